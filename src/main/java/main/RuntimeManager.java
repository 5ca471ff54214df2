/*
 * Drives the program from the main thread. start launches the window thread and the scene thread
 * and waits for both, and run is called once per main-loop pass to read input and start scene
 * loads. The window draws on its own thread and receives the key states on each pass.
 */
package main;

import io.Input;
import io.KeyStates;

import java.awt.Dimension;
import java.awt.Toolkit;

import world.Scene;

public class RuntimeManager {
	private static Input input;
	private static Scene scene;
	private static Window window;
	
	public boolean run(){
		input.update_Key_States();
		input.draw_User_Interface();
		
		KeyStates keyStates = input.get_Input_State();
		
		// Enter starts an unblurred load and B a blurred one, but only once the scene has loaded;
		// if both are held, both calls run. Otherwise active_loading is cleared once the scene is
		// no longer loading.
		if (!((keyStates.enter || keyStates.b_key) && scene.was_Load)) {
			if (!scene.isLoading()) {
				keyStates.active_loading = false;
			}
		} else {
			if (keyStates.enter) {
				scene.activateLoading(window.getFilterParams(), false);
			}
			if (keyStates.b_key) {
				scene.activateLoading(window.getFilterParams(), true);
			}	
			keyStates.active_loading = true;
		}

		window.apply_Keys(keyStates);
		
		return !keyStates.shut_down;
	}
	
	public void start(){
		System.out.println("RuntimeManager: Starting...");
		
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		
		input = new Input();
		
		window = new Window("MetaSpace", true, screen_size.width, screen_size.height);
		window.start();
		
		scene = new Scene(screen_size.width, screen_size.height);
		scene.start();
		
		// The scene data is handed to the window only after the scene reports that it has loaded,
		// checked every 100 ms.
		while(!scene.was_Load) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
				
		window.set_vertex_data(scene.get_vertex_data(), scene.get_scene_object(), scene.get_current_camera());
		window.init_raycasting();
		// The interrupt tells the window thread that the scene is ready, and its loop then leaves
		// the loading screen.
		window.interrupt();
		
		while(!window.is_Created()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		System.out.println("RuntimeManager: Started.");
	}
	
	public void stop(){
		System.out.println("RuntimeManager: Shutting down...");
		scene.interrupt();
		window.shut_down();
		System.out.println("RuntimeManager: Shut down.");
	}

}
