package bravalio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.opengl.Texture;
import org.newdawn.slick.opengl.TextureImpl;
import org.newdawn.slick.opengl.TextureLoader;
import org.newdawn.slick.util.ResourceLoader;

public class Textures {
	
	private int current_index;
	private IntBuffer textures = BufferUtils.createIntBuffer(10);
	private ArrayList <Texture> texture_list;
	
	public Textures(){
		// Gen texture objects, get IDs
		GL11.glGenTextures(this.textures);
		this.texture_list = new ArrayList <Texture> ();
	}
	
	/**
	 * Add a texture to the stack and bind it
	 * @param nameOfTextureFile
	 * @return int
	 */
	public int add_Texture(String nameOfTextureFile){
		return add_Texture_At_Path("content/images/"+nameOfTextureFile+".png");
	}
	
	/**
	 * Add a texture to the stack and bind it
	 * @param nameOfTextureFile
	 * @return
	 */
	public int add_Texture_Full_Name(String nameOfTextureFile){
		return this.add_Texture_At_Path("data/"+nameOfTextureFile);
	}
	
	/**
	 * Read the path of the data and add it as texture to the texture object
	 * @param path
	 * @return int
	 */
	private int add_Texture_At_Path( String path ){
		
		try (InputStream in = ResourceLoader.getResourceAsStream(path)) {
			this.texture_list.add(TextureLoader.getTexture("PNG", in, GL11.GL_LINEAR));
			
			// These settings apply to whichever texture is bound to GL_TEXTURE_2D at this point.
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);

            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);

		} catch (IOException e) {
			e.printStackTrace();
			// Nothing was added, so no index is handed out.
			return -1;
		}
		// The index of the new entry in texture_list, as bind_texture and the getters take it.
		return this.current_index++;
	}
	
	/**
	 * Upload float RGB data as texture
	 * @param data
	 * @return this.index
	 */
	public int add_Texture( float[] data, int sx, int sy ){
		
		// Room is 6 floats per texel while GL_RGB with GL_FLOAT reads 3, so data longer than
		// 6*sx*sy throws BufferOverflowException. A 4x4 texture gets room for 96 floats and 48 are
		// read.
		FloatBuffer tex_data = BufferUtils.createFloatBuffer(6*sx*sy);
		tex_data.put(data);
		tex_data.position( 0 );
		
		// Each upload takes the next of the generated IDs and gets its own list entry.
		TextureImpl texture = new TextureImpl("float data", GL11.GL_TEXTURE_2D, textures.get());
		texture.setTextureWidth(sx);
		texture.setTextureHeight(sy);
		texture.setWidth(sx);
		texture.setHeight(sy);
		this.texture_list.add(texture);
		
		// Bind the texture
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.getTextureID());
		
		// Setup filter and wrap mode
		GL11.glTexParameteri( GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR );
		GL11.glTexParameteri( GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR );
		GL11.glTexParameteri( GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT );
		GL11.glTexParameteri( GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT );
		
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB, sx, sy, 0, GL11.GL_RGB, GL11.GL_FLOAT, tex_data);
		
		return this.current_index++;
	}
	
	/**
	 * Bind a loaded texture
	 * @param index
	 */
	public void bind_texture( int index ){
		this.texture_list.get(index).bind();
	}
	
	/**
	 * Returns the used part of the texture (width, height)
	 * @param i
	 * @return
	 */
	public float[] getOffset(int i) {
		float[] out = new float[2];
		out[0] = this.texture_list.get(i).getWidth();
		out[1] = this.texture_list.get(i).getHeight();
		
		return out;
	}
	
	/**
	 * Returns the image size in pixels (width, height)
	 */
	public int[] getSize(int i) {
		int[] out = new int[2];
		out[0] = this.texture_list.get(i).getImageWidth();
		out[1] = this.texture_list.get(i).getImageHeight();
		
		return out;
	}
}
