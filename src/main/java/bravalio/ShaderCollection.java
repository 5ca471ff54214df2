/*
 * Holds two shader programs, a basic one and a particle one, and stores the uniform locations each
 * needs, looked up once in the constructor. Callers select a shader with bind, push per-draw
 * values through the matching set method, then unbind. Each stored location is a handle from the
 * Shader's initValue calls and is passed back to that same Shader's setValue calls.
 */
package bravalio;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

public class ShaderCollection {
	
	/**
	 * These values are list indices into shaders, valid only because the constructor adds the
	 * default shader first and the particle shader second.
	 */
	public final static int BASIC = 0;
	public final static int PARTICLE = 1;

	//shader list
	private ArrayList<Shader> shaders = new ArrayList<Shader>();
	
	/**
	 * Locations from the default shader; they are only meaningful with shaders.get(BASIC).
	 */
	private int basic_model_rotation;
	private int basic_model_translation;
	private int basic_viewMatrix;
	private int basic_projMatrix;
	private int basic_color;
	
	/**
	 * Locations from the particle shader; same-named basic fields are separate handles and cannot
	 * be swapped.
	 */
	private int particle_model_rotation;
	private int particle_model_translation;
	private int particle_viewMatrix;
	private int particle_projMatrix;
	private int particle_selection;
	private int particle_mode;
	private int particle_scale;
	
	public ShaderCollection(){
		
		// BASIC SHADER +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		
		//initialize shader, create id on gpu
		//store uniform locations at parameters below
		this.shaders.add(new Shader("/shader/default"));
		
		this.basic_model_rotation = this.shaders.get(BASIC).initValueMat3f("model_rotation");
		this.basic_model_translation = this.shaders.get(BASIC).initValueVec3f("model_translation");
		this.basic_viewMatrix = this.shaders.get(BASIC).initValueMat4f("viewMatrix");
		this.basic_projMatrix = this.shaders.get(BASIC).initValueMat4f("projMatrix");
		this.basic_color = this.shaders.get(BASIC).initValueVec3f("color");
		
		// PARTICLE SHADER ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		
		this.shaders.add(new Shader("/shader/particle"));
		
		this.particle_model_rotation = this.shaders.get(PARTICLE).initValueMat3f("model_rotation");
		this.particle_model_translation = this.shaders.get(PARTICLE).initValueVec3f("model_translation");
		this.particle_viewMatrix = this.shaders.get(PARTICLE).initValueMat4f("viewMatrix");
		// The particle shader's projection uniform is looked up as "projMat", not "projMatrix", so
		// this string must match that shader's source.
		this.particle_projMatrix = this.shaders.get(PARTICLE).initValueMat4f("projMat");
		// The particle shader's "sel_pos" uniform is stored here as particle_selection.
		this.particle_selection = this.shaders.get(PARTICLE).initValueVec3f("sel_pos");
		this.particle_mode = this.shaders.get(PARTICLE).initValue1f("particle_mode");
		this.particle_scale = this.shaders.get(PARTICLE).initValue1f("particle_scale");
	}
	
	public void setBasicParameters( float[] model_rotation, float[] model_translation, FloatBuffer viewMatrix, FloatBuffer projMatrix, float[] color){
		
		this.shaders.get(BASIC).setValueMat3f(basic_model_rotation, model_rotation);
		// Only indices 0 to 2 are read, so an array shorter than three throws
		// ArrayIndexOutOfBoundsException and longer arrays are truncated.
		this.shaders.get(BASIC).setValueVec3f(basic_model_translation, model_translation[0], model_translation[1], model_translation[2]);
		this.shaders.get(BASIC).setValueMat4f(basic_viewMatrix, viewMatrix);
		this.shaders.get(BASIC).setValueMat4f(basic_projMatrix, projMatrix);	
		
		// Color is read as r, g, b from the first three entries, with the same length rule as the
		// translation.
		this.shaders.get(BASIC).setValueVec3f(basic_color, color[0], color[1], color[2]);
	}
	
	public void setParticleParameters( float[] model_rotation, float[] model_translation, FloatBuffer viewMatrix, FloatBuffer projMatrix, float[] selection, float mode, float scale){
		
		this.shaders.get(PARTICLE).setValueMat3f(particle_model_rotation, model_rotation);
		this.shaders.get(PARTICLE).setValueVec3f(particle_model_translation, model_translation[0], model_translation[1], model_translation[2]);
		this.shaders.get(PARTICLE).setValueMat4f(particle_viewMatrix, viewMatrix);
		this.shaders.get(PARTICLE).setValueMat4f(particle_projMatrix, projMatrix);	
		
		
		// The selection position follows the same three-entry rule.
		this.shaders.get(PARTICLE).setValueVec3f(particle_selection, selection[0], selection[1], selection[2]);	
		this.shaders.get(PARTICLE).setValue1f(particle_mode, mode);
		this.shaders.get(PARTICLE).setValue1f(particle_scale, scale);
	}
	
	/**
	 * Aktiviert Shader zur weiteren Verwendung 
	 * @param index
	 * @param drawingmode 0 = wireframe, otherwise filled
	 */
	public void bind(int index, int drawingmode){
		
		// Only 0 gives wireframe; any other value, such as 1 or -1, gives filled. The polygon mode
		// is global GL state and unbind does not restore it, so it carries over to later draws.
		if(drawingmode == 0){
			GL11.glPolygonMode ( GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);	
		}else{
			GL11.glPolygonMode ( GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);	
		}				
		
		// Index must be BASIC (0) or PARTICLE (1); anything else makes ArrayList.get throw
		// IndexOutOfBoundsException.
		this.shaders.get(index).bind();
	}
	/**
	 * deaktiviert Shader
	 * @param index
	 */
	public void unbind(int index){
		this.shaders.get(index).unbind();
	}
	
}
