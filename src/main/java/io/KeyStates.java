/*
 * Polls the keyboard and mouse each frame into public flags that KeyMapping reads. Most keys are
 * edge-triggered. A paired ...active latch mirrors whether the key is held, and the one-shot flag
 * is set only on the poll where that latch goes from false to true, so holding a key fires once.
 * Movement keys and Escape are level-triggered and are set on every poll while held. apply_key
 * only sets the one-shot and level flags and never clears them; reset clears them but leaves the
 * latches alone.
 */
package io;

import java.util.Arrays;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class KeyStates {
	
	public  float     mouse_sensitivity = 0.1f;
	
	/**
	 * Key indicator, is shut_down is true we leave the program (properly).
	 */
	public  boolean    shut_down; 		// Esc key
	
	/**
	 * Indicates the rotation directions.
	 */
	public  boolean    rotate_left;
	public  boolean    rotate_right;
	public  float 	   rotate_vertical;
	public  float 	   rotate_horizontal;
	
	/**
	 * Indicates the movement in the respective direction.
	 */
	public  boolean    move_left; 		// A key
	public  boolean    move_right;		// D key
	public  boolean    move_fwd;		// W key
	public  boolean    move_bwd;		// S key
	public  boolean    move_up;			// Q key
	public  boolean    move_down;		// Y key
	
	public  boolean    arrow_up; 
	public  boolean    arrow_down;
	public  boolean    arrow_upactive; 
	public  boolean    arrow_downactive;
	
	public  boolean    arrow_left;
	public  boolean    arrow_right;
	public  boolean    arrow_leftactive;
	public  boolean    arrow_rightactive;
	
	/**
	 * Set once per press of mouse button 0; KeyMapping casts a ray on it.
	 */
	public  boolean    action;
	/**
	 * Stays true while button 0 is held and reset does not clear it, so KeyMapping uses it as the
	 * drag-in-progress flag.
	 */
	public  boolean    actionactive; //lock of action key
	public  boolean    enter;
	public  boolean    enteractive;
	
	public  boolean    v_key; //v-Key
	public  boolean    v_keyactive;
	
	public  boolean    b_key; //b-Key
	public  boolean    b_keyactive;
	
	public  boolean    back_key; //backspace
	public  boolean    back_keyactive;
	
	public  boolean    dot_key; //period
	public  boolean    dot_keyactive;
	
	public  boolean[]    digits; //number row 1---0, positions 0-9
	public  boolean[]    digits_active;
	
	private float	   dx;
	private float	   dy;
	
	/**
	 * Not touched by reset, so once set it stays set.
	 */
	public  boolean    active_loading = false;
	
	public KeyStates()
	{
		arrow_upactive = false;
		arrow_downactive = false;
		arrow_leftactive = false;
		arrow_rightactive = false;
		actionactive = false;
		enteractive = false;
		v_keyactive = false;
		b_keyactive = false;
		back_keyactive = false;
		dot_keyactive = false;
		
		digits = new boolean[10];
		Arrays.fill(digits, false);
		
		digits_active = new boolean[10];
		Arrays.fill(digits_active, false);
		
		// Clears the one-shot and level flags; the arrays must exist first because reset fills
		// digits.
		reset();
	}
	
	/**
	 * Called by KeyMapping at the end of each frame; the latches and actionactive are left alone
	 * so a key that is still held is not seen as a new press.
	 */
	public void reset(){
		shut_down          = false;

		rotate_left        = false;
		rotate_right       = false;

		move_left          = false;
		move_right         = false;
		move_fwd           = false;
		move_bwd           = false;
		move_up            = false;
		move_down          = false;
		
		arrow_up 		   = false;
		arrow_down  	   = false;
		
		arrow_left 		   = false;
		arrow_right 	   = false;
		
		action 			   = false;
		enter			   = false;
		
		v_key			   = false;
		b_key			   = false;
		
		back_key		   = false;
		dot_key			   = false;
		
		Arrays.fill(digits, false);
		
	}
	

	public void apply_key(){
		
		// Releasing the button clears the latch first, so the next press can fire action again.
		if(!Mouse.isButtonDown(0)) actionactive  = false; //action = false is called in key-mapping
		
		
		// Example: with the button held for three polls, action is set on the first poll only;
		// after a release and a new press it is set again.
		if(!actionactive)
		{
			if(Mouse.isButtonDown(0)) 
			{	actionactive = true; action = true; 	}
		}
		
		//Arrow-keys
		if(!Keyboard.isKeyDown(Keyboard.KEY_UP))    arrow_upactive  = false;
		// Same latch pattern as the mouse button, with one pair of fields per key.
		if(!arrow_upactive)
		{ if(Keyboard.isKeyDown(Keyboard.KEY_UP))   { arrow_upactive = true; arrow_up = true;	}  }
		
		if(!Keyboard.isKeyDown(Keyboard.KEY_DOWN))  arrow_downactive  = false;
		if(!arrow_downactive)
		{ if(Keyboard.isKeyDown(Keyboard.KEY_DOWN)) { arrow_downactive  = true; arrow_down = true; 	}  }
		
		if(!Keyboard.isKeyDown(Keyboard.KEY_LEFT))  arrow_leftactive  = false;
		if(!arrow_leftactive)
		{ if(Keyboard.isKeyDown(Keyboard.KEY_LEFT)) { arrow_leftactive  = true; arrow_left = true; 	}  }
		
		if(!Keyboard.isKeyDown(Keyboard.KEY_RIGHT)) arrow_rightactive  = false;
		if(!arrow_rightactive)
		{ if(Keyboard.isKeyDown(Keyboard.KEY_RIGHT)){ arrow_rightactive  = true; arrow_right = true; 	}  }
		
		
		if(!Keyboard.isKeyDown(Keyboard.KEY_RETURN)) enteractive  = false;
		if(!enteractive)
		{ if(Keyboard.isKeyDown(Keyboard.KEY_RETURN)) { enteractive = true; enter = true;	}  }
		
		//V-Key
		if(!Keyboard.isKeyDown(Keyboard.KEY_V)) v_keyactive = false;
		if(!v_keyactive)
		{ if(Keyboard.isKeyDown(Keyboard.KEY_V)) { v_keyactive = true; v_key = true; }  }
		
		//B-Key
		if(!Keyboard.isKeyDown(Keyboard.KEY_B)) b_keyactive = false;
		if(!b_keyactive)
		{ if(Keyboard.isKeyDown(Keyboard.KEY_B)) { b_keyactive = true; b_key = true; }  }
		
		//number keys
		for(int i = 0; i < digits.length; i++) {
			// The number row 1 through 0 has consecutive key codes.
			if(!Keyboard.isKeyDown(Keyboard.KEY_1+i)) digits_active[i] = false;
			// digits_active[i] latches key i+1, with index 9 for key 0, in the same way.
			if(!digits_active[i])
		    { if(Keyboard.isKeyDown(Keyboard.KEY_1+i)) { digits_active[i] = true; digits[i] = true; }  }
		}
		
		//backspace key <--
		if(!Keyboard.isKeyDown(Keyboard.KEY_BACK)) back_keyactive = false;
		if(!back_keyactive)
		{ if(Keyboard.isKeyDown(Keyboard.KEY_BACK)) { back_keyactive = true; back_key = true; }  }
		
		//period
		if(!Keyboard.isKeyDown(Keyboard.KEY_PERIOD)) dot_keyactive = false;
		if(!dot_keyactive)
		{ if(Keyboard.isKeyDown(Keyboard.KEY_PERIOD)) { dot_keyactive = true; dot_key = true; }  }
		
		
		// Exit
		if(Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)){
			// Level-triggered: it is set on every poll while Escape is held, until reset.
			shut_down = true; 
		}
		
		//Translation
		if(Keyboard.isKeyDown(Keyboard.KEY_W))                  move_fwd      = true;
		if(Keyboard.isKeyDown(Keyboard.KEY_S))                  move_bwd      = true;
		if(Keyboard.isKeyDown(Keyboard.KEY_A))                  move_left     = true;
		if(Keyboard.isKeyDown(Keyboard.KEY_D))                  move_right    = true;
		
		if(Keyboard.isKeyDown(Keyboard.KEY_Q))                  move_up       = true;
		if(Keyboard.isKeyDown(Keyboard.KEY_Y))                  move_down     = true;
		
	}
	
}
