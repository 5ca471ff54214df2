/*
 * Runs the display and all OpenGL drawing on its own thread. run first calls init to create the
 * display and renderer, then loops: it applies the latest key states to the camera and geometry,
 * casts a ray from the camera, and draws either the loading screen or the scene, debug ray and
 * overlay. Other threads set its data, replace the key states, and signal it by interrupt or
 * shut_down.
 */
package main;

import pelvonor.FilterParameters;

import io.KeyMapping;
import io.KeyStates;

import java.util.ArrayList;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

import bravalio.RayCast;
import bravalio.RendererMain;
import bravalio.Timer;

import world.CameraFPS;
import world.SceneObject;
import world.VertexData;

public class Window extends Thread {
	/**
	 * Volatile because the main thread polls it while this thread sets it.
	 */
	private volatile boolean is_Created = false; 
	private String window_name;
	private boolean fullscreen;
	private volatile boolean running;
	
	private float aspect;
	private int px, py;
	private float sx, sy;
	
	private boolean loading;
	private RendererMain renderer;
	private boolean done_loading;
	private Timer timer;
	private KeyStates key_states;
	private KeyMapping key_mapping;
	
	private VertexData vertexData;
	private ArrayList<SceneObject> sceneObjects;
	private CameraFPS camera;
	private RayCast rayCast;
	
	private boolean active_raycasting = false;
	
	private float[] debug_dir = new float[]{0f, 0f, 0f, 0f, 0f ,1f};
	
	public Window(String name, boolean fullscreen, int sx, int sy){
		this.window_name = name;
		this.fullscreen = fullscreen;
		this.px = sx;
		this.py = sy;
		this.loading = true;
		this.done_loading = false;
		this.timer = new Timer();
		this.key_states = new KeyStates();
		this.key_mapping = new KeyMapping();
	}
	
	private void init(){
		
		this.aspect = (float) this.px / this.py;
		
		// The shorter side spans 1 and the longer side spans the aspect ratio: 1920 by 1080 gives
		// sx 1.78 and sy 1, while 1080 by 1920 gives sx 1 and sy 1.78.
		if(this.aspect > 1.0){
			this.sx = this.aspect;
			this.sy = 1;
		} else {
			this.sx = 1;
			this.sy = 1 / this.aspect;
		}
		
		this.running = true;
		
		System.out.println("1: Open window");
		Display.setTitle(this.window_name);
		
		try {
			Display.setFullscreen(this.fullscreen);
			Display.create();
		} catch (LWJGLException e) {
			e.printStackTrace();
		}
		
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
		
		System.out.println("2: Done window");
		
		System.out.println("3: Creating renderer");
		this.renderer = new RendererMain(this.sx, this.sy);
		
		System.out.println("4: Init done.");
		this.is_Created = true;
	}
	
	public void init_raycasting() {
		// Treats the vertex data as quads, and runs on the calling thread rather than this one.
		rayCast = new RayCast(vertexData.getVertices(), vertexData.getVerticesSizeForRaycast(), 4);
		active_raycasting = true;
	} 
	
	public void set_vertex_data(VertexData vd, ArrayList<SceneObject> so, CameraFPS c){
		this.vertexData = vd;
		this.sceneObjects = so;
		this.camera = c;
	}
	
	public void apply_Keys(KeyStates key_states) {
		this.key_states = key_states;
	}
	
	public boolean is_Created(){
		return this.is_Created;
	}
	
	@Override
	public void run(){
		this.init();
		System.out.println("Starting the render loop");
		while(this.running){
			this.timer.startMeasure();
			
			if(active_raycasting) {
				// This waits for init_raycasting, which runs only after set_vertex_data has
				// supplied the camera and geometry used here.
				key_mapping.apply_key(key_states, camera, rayCast, vertexData, sceneObjects, renderer.getUiFileList(), timer.dt());
			
				if(key_states.actionactive) {
					renderer.set_Selection_Pos(key_mapping.get_selection_position());
					renderer.update_geometry(vertexData, 48, 8);
				}
				
				if(vertexData.was_modified()) {
					System.out.println("Out of synch: " + vertexData.point_data[0] + "/" + vertexData.point_data[1]);
					
					renderer.update_geometry(vertexData, vertexData.point_data[0], vertexData.point_data[1] + vertexData.point_data[0]);
				}
			}
			
			debug_dir = key_mapping.get_debug_dir();
			
			if(active_raycasting) {
				// Shows the hit face number, or -1 for no hit, as debug text.
				String ray_hit = String.valueOf(rayCast.cast_ray(camera.get_position(), camera.get_direction()));
				renderer.set_debug_text(ray_hit);
			}
			
			if(this.loading) {
				renderer.draw_loading();
			}
			else {
				// Geometry is uploaded once, on the first frame after loading ends and before
				// draw_scene, which needs the objects and camera it sets.
				if(!done_loading) {
					renderer.upload_geometry(vertexData, this.sceneObjects, this.camera);
					this.done_loading = true;
				}
				
				renderer.draw_scene();
				renderer.draw_debug_dir(debug_dir);
				renderer.draw_ui(timer.getFPS(), key_mapping.sActive(), key_mapping.getTypingSString(), key_mapping.getTypingRString());
			}
			
			// Thread.interrupted also clears the flag, so the single interrupt from
			// RuntimeManager.start ends loading at the end of this frame.
			if(Thread.interrupted()){
				System.out.println("Scene ready!");
				this.loading = false;
			}
			
			Display.update();
			this.timer.endMeasure();
		}
		// Runs after shut_down clears running and the current frame finishes.
		Display.destroy();
	}

	public FilterParameters getFilterParams() {
		return renderer.getFilterParams();
	}

	public void shut_down(){
		System.out.println("Window: Shutting down...");
		this.running = false;
	}

}
