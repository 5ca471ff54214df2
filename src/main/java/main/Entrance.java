/*
 * Starts the runtime manager, calls run until it returns false, then stops it.
 */
package main;

public class Entrance {
	public final static boolean DEBUG = true;
	
	//Runtime manager
	private static RuntimeManager runtimeManager;
	
	public static void main(String args[]){
		
		runtimeManager = new RuntimeManager();
		runtimeManager.start();
		
		while(runtimeManager.run());
		
		runtimeManager.stop();
	}
}
