/*
 * Draws each frame: the visible scene objects from one vertex buffer with a shader per object, a
 * debug ray line, and a 2D overlay of text and the image file list. upload_geometry must run
 * before draw_scene or draw_debug_dir, since both use the scene objects and camera it stores. The
 * image picked in the file list reaches the particle scale in two steps: getFilterParams records
 * it as pending, and update_geometry makes it active.
 */
package bravalio;

import pelvonor.FilterParameters;

import io.UiFileList;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

import world.CameraFPS;
import world.SceneObject;
import world.VertexData;

public class RendererMain{
	/**
	 * sx and sy are the half-extents of the orthographic overlay view and also give the
	 * perspective aspect sx/sy.
	 */
	private float sx;
	private float sy;
	
	private VBO vbo;
	private Textures textures;
	ShaderCollection shader;
	ArrayList<SceneObject> sceneobjects;
	CameraFPS camera;
	TextRenderer textrenderer;
	UiFileList uiFileList;
	
	int active_image = 0;
	int active_image_tmp = 0;
	
	//DEBUG
	String debug_text = "";
	float[] selection = new float[]{0, 0, -3};
	float f_sigma_s;
	float f_sigma_r;
	
	public RendererMain(float sx, float sy){
		
		this.sx = sx;
		this.sy = sy;
		
		this.vbo = new VBO();
		this.textures = new Textures();		
		this.textures.add_Texture("IMG_1969_2");
		this.textrenderer = new TextRenderer("content/images/font.png", this.textures);
		this.shader = new ShaderCollection();
		this.uiFileList = new UiFileList(this.textures);
		
		this.active_image = this.uiFileList.getFilenameIndex("test.png") + 1;
		// Because both values start out equal, the first update_geometry keeps the same image.
		this.active_image_tmp = active_image;
		// The list starts on the image that the scene loads first.
		for(int i = 0; i < this.uiFileList.getFilenameIndex("test.png"); i++) this.uiFileList.move(false);
		
		this.f_sigma_s = 0.1f;
		this.f_sigma_r = 0.1f;
	}
	
	public void upload_geometry(VertexData vd, ArrayList<SceneObject> so, CameraFPS c){
		this.vbo.init(vd.getVertices(), vd.getTextCoords(), vd.getVertColors(), vd.getVerticesSize());
		this.sceneobjects = so;
		this.camera = c;
	}
	
	public void update_geometry(VertexData vd, int start, int size) {
		this.vbo.update(vd.getVertices(), vd.getVertColors(), start, size);
		this.active_image = this.active_image_tmp;
	}
	
	/**
	 * dir holds the ray's origin (0..2) and direction (3..5); it is drawn 10 units long.
	 */
	public void draw_debug_dir(float[] dir) {
		// The SHADED drawing mode keeps polygons filled for the overlay drawn next.
		shader.bind(ShaderCollection.BASIC, SceneObject.SHADED);
		// With an identity rotation and a zero position, the line is drawn in world coordinates,
		// in light yellow.
		shader.setBasicParameters(new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, new float[3],
				camera.get_viewMatrix(), camera.get_projMatrix(), new float[] {1f, 1f, 0.5f});
		GL11.glBegin(GL11.GL_LINES);
		GL11.glVertex3f(dir[0], dir[1], dir[2]);
		GL11.glVertex3f(dir[0] + 10 * dir[3], dir[1] + 10 * dir[4], dir[2] + 10 * dir[5]);
		GL11.glEnd();
		shader.unbind(ShaderCollection.BASIC);
	}
	
	//Create Projection Matrix
	public void draw_scene(){
		GL11.glMatrixMode( GL11.GL_PROJECTION );
		GL11.glLoadIdentity();
		// The view uses a 75 degree vertical field of view, a near plane at 0.001 and a far plane
		// at 100.
		GLU.gluPerspective(75f, sx/sy , 0.001f, 100 );
		GL11.glMatrixMode( GL11.GL_MODELVIEW );
	    GL11.glHint( GL11.GL_LINE_SMOOTH_HINT , GL11.GL_NICEST );
	    GL11.glEnable( GL11.GL_LINE_SMOOTH );
	    GL11.glEnable( GL11.GL_BLEND );
	    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	    GL11.glClearColor(0.6f, 0.65f, 0.65f, 1.0f);
	    
	    GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
	    // The texture at index 0 is bound once here, before the object loop.
	    this.textures.bind_texture(0);
	    
	    for(int i = 0; i < sceneobjects.size(); i++){
	    	if(sceneobjects.get(i).visible){
		    	shader.bind(sceneobjects.get(i).shader, sceneobjects.get(i).drawingmode);
		    	
		    	shader.setBasicParameters(
		    			sceneobjects.get(i).rotation, 
		    			sceneobjects.get(i).position, 
		    			camera.get_viewMatrix(), 
		    			camera.get_projMatrix(),
		    			sceneobjects.get(i).color);
		    	
		    	// PARTICLE_R scales particles by the active image's width. A width of 300 gives
		    	// 1.5/300 = 0.005.
		    	if(sceneobjects.get(i).drawingmode == SceneObject.PARTICLE_R) {
		    		// A width of 0 would make this float division give Infinity rather than throw.
		    		float out = 1.5f / textures.getSize(active_image)[0];
	    			shader.setParticleParameters(sceneobjects.get(i).rotation, 
			    			sceneobjects.get(i).position, 
			    			camera.get_viewMatrix(), 
			    			camera.get_projMatrix(), 
			    			selection, 
			    			uiFileList.getMode(),
			    			out);
			    }
		    	// Each object draws its own index range of the shared buffer, using its type.
		    	vbo.render(sceneobjects.get(i).getType(), sceneobjects.get(i).startIndex, sceneobjects.get(i).endIndex);
				shader.unbind(sceneobjects.get(i).shader);
	    	}
	    }
	    
	    // Polygons are set back to filled for whatever is drawn next in the frame.
	    GL11.glPolygonMode( GL11.GL_FRONT_AND_BACK, GL11.GL_FILL );
	}
	
	public void draw_ui(String fps, boolean s_active, String sigma_s, String sigma_r){
		// Parsed only when both fields are non-empty; otherwise the previous values (initially
		// 0.1) stay. Parsing stops at the first field that is not a number yet, such as "."; that
		// field and any after it keep their previous values.
		if(sigma_s.length() > 0 && sigma_r.length() > 0) {
			try {
				f_sigma_s = Float.valueOf(sigma_s);
				f_sigma_r = Float.valueOf(sigma_r);
			} catch (NumberFormatException e) {
			}
		}
		
		// The overlay is drawn without depth testing or texturing; both are switched back on at
		// the end, restoring the state Window.init sets for the next frame's scene.
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	    GL11.glMatrixMode( GL11.GL_PROJECTION );
		GL11.glLoadIdentity();
		// The view spans -sx to sx and -sy to sy, so on a 1920 by 1080 screen x runs from about
		// -1.78 to 1.78 and y from -1 to 1.
		GL11.glOrtho( -sx, sx, -sy, sy, 1, -1 );
		GL11.glMatrixMode( GL11.GL_MODELVIEW );
		GL11.glLoadIdentity();
		
		GL11.glColor3f(1f, 1f, 1f);
		this.textrenderer.draw_string("FPS:   " + fps, 1, 0.92f, 0.3f);
		this.textrenderer.draw_string(debug_text, 1, 0.85f, 0.3f);
		
		// The field being typed into is drawn white and the other one dark grey; s_active selects
		// the spatial field.
		if(s_active) {
			GL11.glColor3f(1f, 1f, 1f);
		} else {
			GL11.glColor3f(0.2f, 0.2f, 0.2f);
		}
		this.textrenderer.draw_string("Sigma   spatial:   " + sigma_s, -1, -0.9f, 0.35f);
		
		if(s_active) {
			GL11.glColor3f(0.2f, 0.2f, 0.2f);
		} else {
			GL11.glColor3f(1f, 1f, 1f);
		}
		this.textrenderer.draw_string("Sigma   range:   " + sigma_r, -0.35f, -0.9f, 0.35f);
		
		//Keys
		GL11.glColor3f(1f, 1f, 1f);
		
		this.textrenderer.draw_string("Display mode ... 'V'", 0.9f, -0.5f, 0.28f);
		this.textrenderer.draw_string("Blur ... 'B'", 0.9f, -0.55f, 0.28f);
		
		uiFileList.renderList(this.textrenderer, this.textures);
		
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
	}
	
	public void draw_loading(){
		GL11.glMatrixMode( GL11.GL_PROJECTION );
		GL11.glLoadIdentity();
		// The loading screen only clears the buffers, under the same overlay projection.
		GL11.glOrtho( -sx, sx, -sy, sy, 1, -1 );
		GL11.glMatrixMode( GL11.GL_MODELVIEW );
		
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT); 
	}
	
	public void set_Selection_Pos(float[] pos) {
		// Keeps the caller's array itself, so later changes the caller makes to it move the
		// selection.
		this.selection = pos;
	}
	
	public UiFileList getUiFileList() {
		return this.uiFileList;
	}
	
	public FilterParameters getFilterParams() {
		// The chosen image waits here until the next update_geometry; the file path is the list's
		// filename under data/.
		this.active_image_tmp = uiFileList.getCurrentImageIndex();
		return new FilterParameters("data/" + uiFileList.getFilename(), 
				uiFileList.getSize(textures), uiFileList.isBlurred(), 
				f_sigma_s, f_sigma_r);
	}
	
	public void set_debug_text(String text) {
		this.debug_text = text;
	}
}
