/*
 * Builds a scene on its own thread. Every mesh and point set is appended to one shared VertexData,
 * and each SceneObject records the vertex range it owns, along with a shader, colour and pending
 * transform. run first calls loadScene, which adds fixed quads, a cube and one filter input, then
 * bakes every transform into the vertex array. After that, the thread polls for requests posted
 * through activateLoading and runs loadFilterInput for each on this thread. The main point set is
 * rewritten in place inside the range reserved by the first load, while the tree objects are
 * appended again on each load.
 */
package world;

import bravalio.ShaderCollection;
import pelvonor.FilterMain;
import pelvonor.FilterParameters;

import java.util.ArrayList;

import loader.ObjectLoader;

import org.lwjgl.opengl.GL11;

public class Scene extends Thread{
	
	VertexData vd;

	ArrayList<SceneObject> objects;

	CameraFPS c;
	
	/**
	 * Set at the end of loadScene; volatile so that other threads see it once the base scene is
	 * complete.
	 */
	public volatile boolean was_Load = false;
	/**
	 * True from an accepted activateLoading call until run finishes that load; while it is true,
	 * new requests are dropped.
	 */
	private volatile boolean active_loading = false;
	/**
	 * Chooses between reserving a new point range and overwriting the one already reserved;
	 * cleared after the first load.
	 */
	private boolean first_points_load = true;
	
	/**
	 * Position in objects of the point-set SceneObject, so later loads can replace that entry.
	 */
	private int points_index;
	/**
	 * Vertex count before the latest append, used as the start index of the next SceneObject.
	 */
	private int previous_size;

	
	/**
	 * Pending request, read by run once active_loading is seen true.
	 */
	private String f_name;
	private int[] f_size;
	private boolean f_filter;
	private float f_sig_s;
	private float f_sig_r;
	
	public Scene(float sx, float sy) {
		
		vd = new VertexData();
		
		objects = new ArrayList<SceneObject>();

		c = new CameraFPS(sx, sy);
	}

	/**
	 * Adds four SceneObjects: tree leaves, the KD drawing as quads, the point set, and the leaves
	 * again; only the point set is visible. Each object spans from the vertex count before its
	 * addObject call to the count after it.
	 */
	public void loadFilterInput(String filename, int[] size, boolean filter,
			float sig_s, float sig_r) {
		
		// The point range holds 300000 points; a larger input is not loaded.
		if (size[0] * size[1] > 300000) {
			System.out.println("ERROR: " + filename + " has more than 300000 points.");
			return;
		}
		
		FilterMain f = new FilterMain(filename, size);
		
		f.initTree(sig_s);

		previous_size = vd.getVerticesSize();
		
		float[] leaves = f.getTreeLeaves();
		float[] leaves_color = f.getTreeLeavesColor();
		
		vd.addObject(leaves, leaves, leaves_color, leaves.length / 3, false);
		SceneObject s = new SceneObject(GL11.GL_POINTS, SceneObject.PARTICLE_R,
				previous_size, vd.getVerticesSize());
		s.shader = ShaderCollection.PARTICLE;
		// Once baked, (x,y,z) becomes (2x-1, 2y-1, 2z-4); for example, (0.5,0.5,0.5) becomes
		// (0,0,-3).
		s.translate(-1.0f, -1.0f, -4.0f);
		s.scale(2.0f);
		s.visible = false;
		objects.add(s);
		
		// Runs after the first leaves were copied and before the KD drawing and points are read.
		if (filter) {
			f.apply_Bilateral_Filter(sig_s, sig_r);
		}
		
		previous_size = vd.getVerticesSize();
		
		vd.addObject(f.getKDDrawing(), f.getKDDrawingUV(),
				f.getKDDrawingColor(), f.getKDDrawing().length / 3, false);
		s = new SceneObject(GL11.GL_QUADS, SceneObject.WIREFRAME,
				previous_size, vd.getVerticesSize());
		s.shader = ShaderCollection.BASIC;
		s.color = new float[] { 0.4f, 0.8f, 0.8f };
		s.translate(-1.0f, -1.0f, -4.0f);
		s.scale(2.0f);
		s.visible = false;
		objects.add(s);
		
		float[] data = f.getPoints();
		// Number of points; each point is f.dimension floats.
		int length = data.length / f.dimension;
		
		System.out.println("size: " + length);
		
		// Fixed-size buffers, so later loads can overwrite the same vertex range
		float[] v_data = new float[3 * 300000];
		float[] t_data = new float[3 * 300000];
		float[] c_data = new float[3 * 300000];

		// The position comes from the first three components, and the last component fills both
		// texture coordinates and all colour channels. With dimension 4, (x,y,z,v) becomes vertex
		// (x,y,z), uv (v,v) and colour (v,v,v).
		for (int i = 0; i < length; i++) {
			v_data[3 * i] = data[f.dimension * i];
			v_data[3 * i + 1] = data[f.dimension * i + 1];
			v_data[3 * i + 2] = data[f.dimension * i + 2];

			t_data[2 * i] = data[f.dimension * i + f.dimension - 1];
			t_data[2 * i + 1] = data[f.dimension * i + f.dimension - 1];

			c_data[3 * i] = data[f.dimension * i + f.dimension - 1];
			c_data[3 * i + 1] = data[f.dimension * i + f.dimension - 1];
			c_data[3 * i + 2] = data[f.dimension * i + f.dimension - 1];
		}
		
		previous_size = vd.getVerticesSize();
		
		if (first_points_load) {
			
			// Start of the reserved point block, kept so that later loads overwrite the same
			// vertices instead of growing vd.
			vd.point_data[0] = previous_size;
			
			points_index = objects.size();
			// addObject reserves v_data.length/3 = 300000 vertices but copies only length of them,
			// so this object's draw range is 300000 long.
			vd.addObject(v_data, t_data, c_data, length, false);
			s = new SceneObject(GL11.GL_POINTS, SceneObject.PARTICLE_R,
					previous_size, vd.getVerticesSize());
			
		} else {
			
			// Leaves vd's size and object lists unchanged; the new object draws only the first
			// length vertices of the block.
			vd.overwriteObject(v_data, t_data, c_data, vd.point_data[0], length, false);
			s = new SceneObject(GL11.GL_POINTS,
					SceneObject.PARTICLE_R, vd.point_data[0], vd.point_data[0]+length);
			
		}
		
		
		s.shader = ShaderCollection.PARTICLE;
		// The baked result is (2x-1, -2y+1, 2z-4), up to rounding, because rotateY(π) negates x
		// and z and scale(-2) then negates all three and doubles them. For example, (0.5,0.25,0)
		// becomes (0,0.5,-4).
		s.translate(-1.0f, 1.0f, -4.0f);
		s.rotateY((float) Math.PI);
		s.visible = true;
		s.scale(-2.0f);
		
		if (!first_points_load) {
			objects.set(points_index, s);
		} else {
			objects.add(s);
		}
		
		if (!first_points_load) {
			// Only the replaced point object is transformed here, because the overwritten vertices
			// arrive in raw coordinates. On the first load, made from loadScene, every object is
			// transformed after this method returns.
			objects.get(points_index).apply_object_transformation(vd);
		} else {
			previous_size = vd.getVerticesSize();
		}
		
		// Point count of the latest load.
		vd.point_data[1] = length;
		
		if (first_points_load) {
			first_points_load = false;
		}
		
		leaves = f.getTreeLeaves();
		leaves_color = f.getTreeLeavesColor();
		vd.addObject(leaves, leaves, leaves_color, leaves.length / 3, false);
		s = new SceneObject(GL11.GL_POINTS, SceneObject.PARTICLE_R,
				previous_size, vd.getVerticesSize());
		s.shader = ShaderCollection.PARTICLE;
		s.translate(-1.0f, -1.0f, -4.0f);
		s.scale(2.0f);
		s.visible = false;
		objects.add(s);
		
	}
	
	/**
	 * Appends six quads and a cube, all marked for ray casting, then loads the 100×100 test image,
	 * and bakes each transform only after everything is added. Each object bakes exactly once,
	 * because apply_object_transformation resets it to identity.
	 */
	private void loadScene() {
		
		ObjectLoader o = new ObjectLoader("quad");
		previous_size = vd.getVerticesSize();
		vd.addObject(o.getVertices(), o.getTextCoords(), null, o.getSize(), true);
		SceneObject s = new SceneObject(GL11.GL_QUADS, SceneObject.WIREFRAME, previous_size, vd.getVerticesSize());
		s.shader = ShaderCollection.BASIC;
		s.translate(0.0f, 0.0f, -4.0f);
		objects.add(s);
		
		o = new ObjectLoader("quad");
		previous_size = vd.getVerticesSize();
		vd.addObject(o.getVertices(), o.getTextCoords(), null, o.getSize(), true);
		s = new SceneObject(GL11.GL_QUADS, SceneObject.WIREFRAME, previous_size, vd.getVerticesSize());
		s.shader = ShaderCollection.BASIC;
		s.translate(0.0f, 0.0f, -2.0f);
		objects.add(s);
		
		o = new ObjectLoader("quad");
		previous_size = vd.getVerticesSize();
		vd.addObject(o.getVertices(), o.getTextCoords(), null, o.getSize(), true);
		s = new SceneObject(GL11.GL_QUADS, SceneObject.WIREFRAME, previous_size, vd.getVerticesSize());
		s.shader = ShaderCollection.BASIC;
		s.rotateY((float) (Math.PI / 2));
		s.translate(1.0f, 0.0f, -3.0f);
		objects.add(s);
		
		o = new ObjectLoader("quad");
		previous_size = vd.getVerticesSize();
		vd.addObject(o.getVertices(), o.getTextCoords(), null, o.getSize(), true);
		s = new SceneObject(GL11.GL_QUADS, SceneObject.WIREFRAME, previous_size, vd.getVerticesSize());
		s.shader = ShaderCollection.BASIC;
		s.rotateY((float) (Math.PI / 2));
		s.translate(-1.0f, 0.0f, -3.0f);
		objects.add(s);
		
		o = new ObjectLoader("quad");
		previous_size = vd.getVerticesSize();
		vd.addObject(o.getVertices(), o.getTextCoords(), null, o.getSize(), true);
		s = new SceneObject(GL11.GL_QUADS, SceneObject.WIREFRAME, previous_size, vd.getVerticesSize());
		s.shader = ShaderCollection.BASIC;
		s.color = new float[]{0.9f, 0.3f, 0.3f};
		// Scale comes before rotateY so that the diagonal-only scale acts as a true uniform scale.
		s.scale(0.4f);
		s.rotateY((float) (Math.PI / 2));
		s.translate(-1.01f, 0.0f, -3.0f);
		objects.add(s);
		
		o = new ObjectLoader("quad");
		previous_size = vd.getVerticesSize();
		vd.addObject(o.getVertices(), o.getTextCoords(), null, o.getSize(), true);
		s = new SceneObject(GL11.GL_QUADS, SceneObject.WIREFRAME, previous_size, vd.getVerticesSize());
		s.shader = ShaderCollection.BASIC;
		s.color = new float[]{0.9f, 0.3f, 0.3f};
		s.scale(0.4f);
		s.translate(0.0f, 0.0f, -1.99f);
		objects.add(s);
		
		
		
		o = new ObjectLoader("cube");
		previous_size = vd.getVerticesSize();
		vd.addObject(o.getVertices(), o.getTextCoords(), null, o.getSize(), true);
		s = new SceneObject(GL11.GL_QUADS, SceneObject.WIREFRAME, previous_size, vd.getVerticesSize());
		s.shader = ShaderCollection.BASIC;
		s.color = new float[]{0.9f, 0.3f, 0.3f};
		s.scale(0.4f);
		s.translate(0.0f, 0.0f, -3.0f);
		objects.add(s);
		
		loadFilterInput("data/test.png", new int[]{100,100}, false, 0.05f, 0.4f);
		
		for(int i=0; i<objects.size(); i++) {
			objects.get(i).apply_object_transformation(vd);
		}
		
		
		// Set last, so that run never serves requests before the base scene exists.
		was_Load = true;
	}

	public VertexData get_vertex_data() {
		return vd;
	}
	
	public CameraFPS get_current_camera() {
		return c;
	}

	public ArrayList<SceneObject> get_scene_object() {
		return this.objects;
	}

	/**
	 * Requests made while one is pending are ignored. The parameters are copied so the loader
	 * thread reads one fixed set; they are written before active_loading, which publishes them.
	 */
	public synchronized void activateLoading(FilterParameters fp, boolean filter) {
		
		if (!active_loading) {
			
			f_name = fp.filename;
			// The size array is stored by reference, so the caller's array must not change before
			// the load runs.
			f_size = fp.size;
			f_filter = filter;
			f_sig_s = fp.sigma_s;
			f_sig_r = fp.sigma_r;
			
			active_loading = true;
		}
	}
	
	public boolean isLoading() {
		return active_loading;
	}

	@Override
	public void run() {
		// Spins until interrupted; the first pass builds the base scene, and each later pass
		// checks for a pending request.
		while (!isInterrupted()) {
			if (!was_Load) {
				loadScene();
				
				System.out.println("Scene: Done loading.");
			} else {
				if (active_loading) {
					System.out.println("Started a loading process...");
					loadFilterInput(f_name, f_size, f_filter, f_sig_s, f_sig_r);
					System.out.println("Done with loading.");
					// Cleared only after the load finishes, so requests that arrive during a load
					// are dropped rather than queued.
					active_loading = false;
				}
			}
		}
	}
}
