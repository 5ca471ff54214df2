package bravalio;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;

public class VBO {

	private IntBuffer vboId;
	
	/**
	 * init the vbo and write the buffer
	 * @param vertices
	 * @param textCoords
	 * @param vertColors
	 * @param size
	 */
	public void init(float[] vertices, float[] textCoords, float[] vertColors, int size){
		
		System.out.println("5: Initializing VBOs...");
		
		// Slot 0 holds positions, 1 colors, 2 texture coordinates; update and render rely on this
		// order.
		int vertexHandle = 0;
		int colorHandle = 1;
		int textureHandle = 2;

		// size is the vertex count: vertices and vertColors need at least 3*size floats,
		// textCoords 2*size, or put throws IndexOutOfBoundsException.
		this.vboId = BufferUtils.createIntBuffer(3);

		//generate Handlers
		GL15.glGenBuffers(this.vboId);

		
		// write vertices data
		FloatBuffer in;
		in = BufferUtils.createFloatBuffer( 3*size );
		in.put( vertices ,0,3*size );														//  [ x,y,z, x,y,z, ... ]
		in.position(0);
				
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.vboId.get(vertexHandle));
		// Positions use stream draw because the update methods rewrite them.
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, in, GL15.GL_STREAM_DRAW);
		
				
		// write color data
		in = BufferUtils.createFloatBuffer( 3*size );
		in.put( vertColors, 0, 3*size ); 													//  [ r,g,b, r,g,b, ... ]
		in.position(0);
		
		// Colors and UVs are filled through the element-array target; a buffer's data store does
		// not depend on the target, so render can later bind these IDs as GL_ARRAY_BUFFER.
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, this.vboId.get(colorHandle));
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, in, GL15.GL_STATIC_DRAW);
		
		
		// write uv data
		in = BufferUtils.createFloatBuffer( 2*size );
		in.put( textCoords, 0, 2*size );													//  [ u,v, u,v, ... ]
		in.position(0);
		
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, this.vboId.get(textureHandle) );
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, in, GL15.GL_STATIC_DRAW);
			
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);	
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		
		System.out.println("6: Done VBO");
	}
	
	/**
	 * call to update by iterating
	 * @param vertices
	 * @param start
	 * @param size
	 */
	public void update(float[] vertices, int start, int size){
		
		// init must have run first; vboId is null until then.
		int vertexHandle = 0;
		
		// write vertices data
		FloatBuffer in;
		in = BufferUtils.createFloatBuffer( 3*size );
		in.put( vertices ,start,3*size );														//  [ x,y,z, x,y,z, ... ]
		in.position(0);
		
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.vboId.get(vertexHandle));
		// start counts floats, not vertices, so the byte offset is 4*start; start 30 with size 2
		// writes floats 30 to 35 at byte 120. The range must fit in the store sized by init.
		GL15.glBufferSubData( GL15.GL_ARRAY_BUFFER, 4*start, in);
		
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
	}
	
	/**
	 * call to update by iterating
	 * @param vertices
	 * @param colors
	 * @param start
	 * @param size
	 */
	public void update(float[] vertices, float[] colors, int start, int size){
		
		int vertexHandle = 0;
		int colorHandle = 1;
		
		// write vertices data
		FloatBuffer in;
		in = BufferUtils.createFloatBuffer( 3*size );
		in.put( vertices ,start,3*size );																//  [ x,y,z, x,y,z, ... ]
		in.position(0);
		
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.vboId.get(vertexHandle));
		GL15.glBufferSubData( GL15.GL_ARRAY_BUFFER, 4*start, in);
		
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);	
		
		// write colors data
		in = BufferUtils.createFloatBuffer( 3*size );
		in.put( colors ,start,3*size );																	//  [ r,g,b, r,g,b, ... ]
		in.position(0);
		
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.vboId.get(colorHandle));
		GL15.glBufferSubData( GL15.GL_ARRAY_BUFFER, 4*start, in);
		
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);	
	}
	
	/**
	 * call in immediate render(matrix translation..) mode 
	 * @param type
	 * @param startIndex
	 * @param endIndex
	 */
	public void render(int type, int startIndex, int endIndex){

		// -- Render data
		
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.vboId.get(0));
		GL11.glEnableClientState( GL11.GL_VERTEX_ARRAY );
	    GL11.glVertexPointer(3, GL11.GL_FLOAT, 0, 0L);
		
		
		// Each pointer call captures the buffer bound at that moment, so every bind must come
		// before its pointer call.
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.vboId.get(1));
		GL11.glEnableClientState( GL11.GL_COLOR_ARRAY );
		GL11.glColorPointer(3, GL11.GL_FLOAT, 0, 0L );
	    
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.vboId.get(2));
		GL11.glEnableClientState( GL11.GL_TEXTURE_COORD_ARRAY );
		GL11.glTexCoordPointer(2, GL11.GL_FLOAT, 0, 0L );
		
		// endIndex is exclusive; the count is endIndex-startIndex vertices. The client states stay
		// enabled after return.
		GL11.glDrawArrays(type, startIndex, endIndex-startIndex );
		
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		     
 	}
}
