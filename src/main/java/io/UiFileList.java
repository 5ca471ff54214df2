/*
 * Lists the PNG files of a data folder beside the running code, loads each one as a texture and
 * draws the names as a selectable list with a preview of the chosen image. The arrow keys move
 * current_selection with wrap-around, and the selection plus texture_start_index gives the texture
 * index used for the preview and the size. It also holds flags that KeyMapping sets through blur,
 * unblur, swapMode and setLoadingBar, and that are read back through isBlurred and getMode.
 */
package io;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

import bravalio.TextRenderer;
import bravalio.Textures;

public class UiFileList {

	private ArrayList<String> filenames;
	private int current_selection = 0;
	private int texture_start_index;
	private boolean loadingbar = false;
	
	private int draw_mode = 0;
	private boolean blur = false;
	
	public UiFileList(Textures t){
		blur = false;
		filenames = new ArrayList<String>();
		getFiles(t);
	}

	
	private void getFiles(Textures t){
		
		URI uri = null;
		try {
			// Location of the running code; its parent directory holds the data folder.
			uri = new URI("file://" + UiFileList.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		File absolute_path = new File(new File(uri).getParent());
		String path = "/data/";
		
		File folder = new File(absolute_path + path);
		// A missing folder gives an empty list.
		File[] listOfFiles = folder.listFiles(); 
		if (listOfFiles == null) listOfFiles = new File[0];
		 		
		for (int i = 0; i < listOfFiles.length; i++){
			
			if (listOfFiles[i].isFile()){
				
				String name = listOfFiles[i].getName();
				
				// Only the exact suffixes .png and .PNG match; listFiles gives no guaranteed
				// order, so the list order follows the file system.
				if (name.endsWith(".png") || name.endsWith(".PNG")){
					filenames.add(name);
				}
				
			}
		}
		
		// Prints the names separated by commas, with a newline after the last one.
		for(int i = 0; i < filenames.size()-1; i++) System.out.print(filenames.get(i)+", ");
		if (filenames.size() > 0) System.out.println(filenames.get(filenames.size()-1));
		
		// Keeps the value returned for the first texture and -1 if there are none. Entry i is then
		// addressed as texture_start_index + i.
		texture_start_index = -1; 
		for (int i = 0; i < filenames.size(); i++){
			if(texture_start_index == -1) texture_start_index = t.add_Texture_Full_Name(filenames.get(i));
			else                                    t.add_Texture_Full_Name(filenames.get(i));
		}
		

		
	}
	
	public void move(boolean up){
		if(up){
			current_selection--;
			// Wraps around: with three files, up from 0 goes to 2 and down from 2 goes back to 0.
			if(current_selection == -1) current_selection = filenames.size() - 1;
		}else{
			current_selection++;
			if(current_selection == filenames.size()) current_selection = 0;
		}
	}
	
	public void setLoadingBar(){
		loadingbar = true;
	}
	
	public void swapMode(){
		draw_mode++;
		// Cycles 0, 1, 0.
		if(draw_mode == 2) draw_mode = 0;
	}
	
	public float getMode(){
		if(draw_mode == 0) return 0;
		return 1;
	}
	
	public void blur(){
		blur = true;
	}
	
	public void unblur(){
		blur = false;
	}
	
	public boolean isBlurred(){
		return blur;
	}

	
	public String getFilename(){
		return filenames.get(current_selection);
	}
	
	public int getCurrentImageIndex(){
		return current_selection+texture_start_index;
	}
	
	
	public int[] getSize(Textures t){
		if(texture_start_index != -1){
			int texture_index = current_selection+texture_start_index;
			return t.getSize(texture_index);
		}
		// Returns {0, 0} when no image was loaded.
		return new int[2];
	}
	
	public int getFilenameIndex(String name){
		// Returns the last matching position, and 0 when nothing matches, which is the same as a
		// match at position 0.
		int out = 0;
		for(int i = 0; i < filenames.size(); i++){
			if(filenames.get(i).equals(name)){
				out = i;
			}
		}
		return out;
	}
	
	public void renderList(TextRenderer textrenderer, Textures t){
		
		if(loadingbar){
			textrenderer.draw_string("Loading file...", -0.07f, 0.90f, 0.3f);
			// Cleared after drawing, so the message appears for one frame per setLoadingBar call.
			loadingbar = false;
		}
		
		float o = 0.45f;
		textrenderer.draw_string("Arrow-keys to select:", -1.23f, o, 0.27f);
		
		GL11.glColor3f(0.2f, 0.2f, 0.2f);
		
		// Entries before the selection draw in the grey set above, the selection draws in the
		// highlight colour, and the colour returns to grey on the entry after it.
		for(int i = 0; i < filenames.size(); i++){
			
			//Highlight the current selection:
			if(i == current_selection) GL11.glColor3f(0.99f, 0.99f, 0.90f);
			//... and set the entries after it back to default:
			if(i-1 == current_selection) GL11.glColor3f(0.2f, 0.2f, 0.2f);
			// Rows step down by 0.07 from o: entry 0 at 0.38, entry 2 at 0.24.
			textrenderer.draw_string(filenames.get(i), -1.20f, o - 0.07f - i*0.07f, 0.4f);
			
		}
		
		
		if(texture_start_index != -1){
		
			int texture_index = current_selection+texture_start_index;
			
			// White so the preview is not tinted by the list colours.
			GL11.glColor3f(1f, 1f, 1f);
			if(blur)textrenderer.draw_string("blurred", -0.0f, -0.80f, 0.29f);
			textrenderer.draw_string(getSize(t)[0]+"   x "+getSize(t)[1], -1.20f, 0.515f, 0.2f);
			
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			t.bind_texture(texture_index);

			// uv holds the largest texture coordinates, so the quad maps only the part of the
			// texture from 0 to uv onto a fixed 0.4 by 0.4 area.
			float[] uv = t.getOffset(texture_index);
			
			GL11.glBegin(GL11.GL_QUADS);
				GL11.glTexCoord2f(0.0f,   0.0f); GL11.glVertex2f(-1.2f, 0.95f);
	        	GL11.glTexCoord2f(uv[0],  0.0f); GL11.glVertex2f(-0.8f, 0.95f);
	        	GL11.glTexCoord2f(uv[0], uv[1]); GL11.glVertex2f(-0.8f, 0.55f);
	        	GL11.glTexCoord2f(0.0f,  uv[1]); GL11.glVertex2f(-1.2f, 0.55f);
	   		GL11.glEnd();
	   		
	   		GL11.glDisable(GL11.GL_TEXTURE_2D);
	   		
		}
	}
	
	
	
	
}
