/*
 * Turns one frame's polled key and mouse flags into actions. It moves and turns the camera, casts
 * a ray on click to pick an object, drags the picked handle objects within a box, drives the file
 * list and edits the two sigma strings. apply_key reads a KeyStates filled by KeyStates.apply_key
 * and ends by calling its reset, so it must run once after each poll. One-shot flags are consumed
 * there, while the held mouse latch actionactive survives reset and keeps a drag going across
 * frames.
 */
package io;

import java.util.ArrayList;

import org.lwjgl.input.Mouse;

import bravalio.RayCast;

import world.CameraFPS;
import world.SceneObject;
import world.VertexData;

public class KeyMapping {
	
	private float mouseSensitivity = 0.001f;	
	private float dx, dy;
	/**
	 * Ray of the last click: three position values followed by three direction values.
	 */
	private float[] debug_dir = {0,0,0,0,0,-1};
	/**
	 * Running sum of accepted drag steps, starting at the selection centre (0,0,-3);
	 * get_selection_position hands out this same array, so callers see later changes.
	 */
	private float[] selection_position = {0,0,-3}; 
	/**
	 * Index returned by the last ray cast; it persists between clicks, so a drag acts on whatever
	 * the last click hit, and only 4 and 5 have handlers.
	 */
	private int active_object;
	
	private boolean sigma_s_mode;
	private boolean sigma_r_mode;
	
	private String  typing_s_string;
	private String  typing_r_string;
	/**
	 * True when the active sigma string already holds a period; it starts true to match both
	 * defaults.
	 */
	private boolean has_period;
	
	public KeyMapping(){
		Mouse.setGrabbed(true);
		
		sigma_s_mode = true;
		sigma_r_mode = false;
		
		typing_s_string = "0.05";	//default sigma_s
		typing_r_string = "0.4";	//default sigma_r
		
		has_period = true;
	}

	
	public void apply_key(KeyStates s, CameraFPS c, RayCast rc, VertexData vd, ArrayList<SceneObject> so, UiFileList ufl, float dt){
		
		
		if(s.active_loading) ufl.setLoadingBar();
		
		// Speed is 3.5 units per second scaled by frame time: dt = 0.02 moves 0.07 per frame.
		if(s.move_fwd)    	c.translate( 0,     0, dt * -3.5f);
		if(s.move_bwd)    	c.translate( 0,     0, dt *  3.5f);
		if(s.move_left)   	c.translate( dt * -3.5f, 0, 0);
		if(s.move_right)  	c.translate( dt *  3.5f, 0, 0);

		if(s.move_up)     	c.translate( 0,  dt *  3.5f, 0);
		if(s.move_down)     c.translate( 0,  dt * -3.5f, 0);

		if(s.rotate_left)   c.rotY( dt *  1.3f);
		if(s.rotate_right)  c.rotY( dt * -1.3f);
		
		
		// getDX and getDY give the movement since the previous call, so these are this frame's
		// deltas, and they are reused below for dragging.
		dx = Mouse.getDX();                            
		dy = Mouse.getDY();
		c.rotX(dy * mouseSensitivity);
	    c.rotY(-dx * mouseSensitivity);
	    
	    if(s.action){
	    	float[] direction = new float[2*3];
	    	direction[0] = c.get_position()[0];
	    	direction[1] = c.get_position()[1];
	    	direction[2] = c.get_position()[2];
	    	
	    	direction[3] = c.get_direction()[0];
	    	direction[4] = c.get_direction()[1];
	    	direction[5] = c.get_direction()[2];
	    	
	    	debug_dir = direction;
	    	
	    	active_object = rc.cast_ray(c.get_position(), c.get_direction());
	    }
	    
	    /**
	     * Apply translation to the selected object,
	     * kept within the range of the selection area.
	     */
	    if(s.actionactive){	    
	    	
    		if(active_object == 4){
    			// Vertical mouse motion drives y and horizontal drives z at twice the look
    			// sensitivity: dx = 50 gives nz = 0.1.
    			float ny = 2 * dy * mouseSensitivity;
    		    float nz = 2 * dx * mouseSensitivity;
    		    // A step that would take y outside [-0.6025, 0.6] is dropped whole, not clipped:
    		    // at y = 0.55 a step of 0.1 gives 0.65 - 0.6 > 0, so y stays 0.55.
    		    if((selection_position[1] + ny - 0.6 > 0) || (selection_position[1] + ny + 0.6025 < 0)) ny  = 0;
    		    // Same rule for z, centred on -3: z must stay within [-3.6025, -2.4].
    		    if((selection_position[2] + nz - 0.6 > -3) || (selection_position[2] + nz + 0.6025 < -3)) nz = 0;
    			so.get(4).translate(0, ny, nz);
    			so.get(5).translate(0, ny, 0);
    			so.get(6).translate(0, ny, nz);
    			
    			so.get(4).apply_object_transformation(vd);
    			so.get(5).apply_object_transformation(vd);
    			
    			selection_position[1] += ny;
    			selection_position[2] += nz;
	    	}
	    	
	    	if(active_object == 5){
	    		// Handle 5 maps horizontal mouse motion to x and vertical motion to y, with the
	    		// same drop-the-whole-step limits.
	    		float nx = 2 * dx * mouseSensitivity;
	    		float ny = 2 * dy * mouseSensitivity;
	    		if((selection_position[0] + nx - 0.6 > 0) || (selection_position[0] + nx + 0.6025 < 0)) nx = 0;
	    		if((selection_position[1] + ny - 0.6 > 0) || (selection_position[1] + ny + 0.6025 < 0)) ny = 0;
    			so.get(4).translate(0, ny, 0);
    			so.get(5).translate(nx, ny, 0);
    			so.get(6).translate(nx, ny, 0);
    			
    			so.get(4).apply_object_transformation(vd);
    			so.get(5).apply_object_transformation(vd);
    			
    			selection_position[0] += nx;
    			selection_position[1] += ny;
	    	}
	    	    	
	    }
	    
    	if(s.arrow_up){
    		ufl.move(true);
    	}
    	
    	if(s.arrow_down){
    		ufl.move(false);
    	}
		
    	if(s.arrow_left || s.arrow_right){
    		swapSigmaMode();
    	}
    	
    	if(s.enter){
    		System.out.println("Enter pressed.");
    		ufl.unblur();
    	}
    	
    	if(s.v_key){
    		System.out.println("V pressed.");
    		ufl.swapMode();
    	}
    	
    	if(s.b_key){
    		System.out.println("B pressed.");
    		ufl.blur();
    	}
    	
    	/**
    	 * Edit the typed string of the active sigma:
    	 * digits are appended, backspace removes the last character,
    	 * a period is only accepted once.
    	 */

    	if(sigma_s_mode || sigma_r_mode){
    		
    		String typing_string = "";
    		if(sigma_s_mode) typing_string = typing_s_string;
    		else             typing_string = typing_r_string;
    		
    		// Index i is key i+1 and index 9 is key 0, so (1 + i) % 10 gives the digit; several
    		// digits pressed in one frame are appended in the order 1 to 9, then 0.
    		for(int i = 0; i < s.digits.length; i++)
        		if(s.digits[i])    typing_string = typing_string + (1 + i) % 10;
    		
    		// Runs after the digits are appended, so a digit and a backspace in the same frame
    		// cancel out.
    		if(s.back_key){
    			int length = typing_string.length();
    			if(length > 0){
    				// Removing the period lets a new one be typed.
    				if(typing_string.charAt(length - 1) == '.') has_period = false;
    				  typing_string = typing_string.substring(0, length - 1);
    			}
    		}
    		
    		if(s.dot_key && !has_period){
    			typing_string = typing_string + ".";
    			has_period = true;
    		}
    		
    		if(sigma_s_mode) typing_s_string = typing_string;
    		else             typing_r_string = typing_string;
    		
    	}
    	
	   // Clears the one-shot flags so each press acts once; the latches stay set while keys are
	   // held.
	   s.reset();
		
	}
	
	public String getTypingSString(){
		return typing_s_string;
	}
	
	public String getTypingRString(){
		return typing_r_string;
	}

	/**
	 * Both flip together. Starting from s on and r off, exactly one stays active. has_period
	 * follows the string that is now active.
	 */
	public void swapSigmaMode(){
		sigma_s_mode = !sigma_s_mode;
		sigma_r_mode = !sigma_r_mode;
		has_period = (sigma_s_mode ? typing_s_string : typing_r_string).contains(".");
	}
	
	public boolean sActive(){
		return sigma_s_mode;
	}
	
	public float[] get_debug_dir(){
		return this.debug_dir;
	}
	
	public float[] get_selection_position(){
		return this.selection_position;
	}
	
	
}
