/*
 * Wraps one KeyStates, polling the keyboard and mouse into it on each update_Key_States call.
 */
package io;

public class Input {
	
	KeyStates keystates;
	
	public Input(){
		keystates = new KeyStates();
	}
	
	public void update_Key_States(){
		keystates.apply_key();
	}
	
	
	public KeyStates get_Input_State(){		
		return keystates;
	}
	
	
	public void draw_User_Interface(){
		
		
		
	}

}
