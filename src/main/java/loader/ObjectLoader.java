/*
 * Builds fixed vertex and texture-coordinate arrays for a primitive chosen by name: plane,
 * random_points, quad or cube. Positions are x, y, z triples and texture coordinates are u, v
 * pairs. Any other name leaves both arrays null, and getSize then throws a NullPointerException.
 */
package loader;

import java.util.Random;

public class ObjectLoader {
	private float[] vertices, textCoords;
		
	public ObjectLoader(String type) {
		initializeObject(type);
	}
	
	
	
	private void initializeObject(String type) {
		
	    // Plane
		if (type.equals("plane")) {
			// The plane is 2 wide and 1.332 high, about a 3:2 ratio, and texture v is 1 along its
			// bottom edge.
			vertices = new float[] {
			    -1f, 	-0.666f, 	0f,
			    1f, 	-0.666f, 	0f,
			    1f, 	0.666f,		0f,
			    -1f, 	0.666f,		0f
			};
			
			textCoords = new float[] {
				0f, 	1f,
				1f, 	1f,
				1f, 	0f,
				0f, 	0f
			};
		}
		
		// Point cloud
		if (type.equals("random_points")) {
			
			// Five points with each coordinate in [0, 1), all sampling the texture centre.
			int size = 5;
			vertices = new float[3*size];
			textCoords = new float[2*size];
			Random random = new Random();
			for (int i = 0; i < size; i++) {
				vertices[3*i+0] = random.nextFloat(); 
				vertices[3*i+1] = random.nextFloat(); 
				vertices[3*i+2] = random.nextFloat();
				textCoords[2*i+0] = 0.5f; 
				textCoords[2*i+1] = 0.5f;
			}
		}
		
		// Quad
		if (type.equals("quad")) {
			vertices = new float[] {
			    -1f, 	-1f, 	0f,
			    1f,     -1f, 	0f,
			    1f,     1f,     0f,
			    -1f, 	1f,     0f
			};
			
			textCoords = new float[] {
				0f, 	1f,
				1f, 	1f,
				1f, 	0f,
				0f, 	0f
			};
		}
		
		
		// CUBE
		if (type.equals("cube")) {
			// Four faces of four vertices each, at z = -1, z = 1, x = -1 and x = 1; only the first
			// face gets real texture coordinates.
			vertices = new float[] {//4*4 vertices
					-1f, -1f, -1f,
					1f,  -1f, -1f,
					1f,   1f, -1f,
				    -1f,  1f, -1f,
					
				    -1f, -1f,  1f,
					1f,  -1f,  1f,
					1f,   1f,  1f,
				    -1f,  1f,  1f,
				    
				    -1f, -1f, -1f,
					-1f, -1f,  1f,
					-1f,  1f,  1f,
					-1f,  1f, -1f,
					
					1f,  -1f, -1f,
					1f,  -1f,  1f,
					1f,   1f,  1f,
					1f,   1f, -1f
			};
			
			textCoords = new float[] {
				0f, 	1f,
				1f, 	1f,
				1f, 	0f,
				0f, 	0f,
				
				0f, 	0f,
				0f, 	0f,
				0f, 	0f,
				0f, 	0f,
				
				0f, 	0f,
				0f, 	0f,
				0f, 	0f,
				0f, 	0f,
				
				0f, 	0f,
				0f, 	0f,
				0f, 	0f,
				0f, 	0f
			};
		}
	}	
	

	public float[] getTextCoords() {
		return textCoords;
	}

	public float[] getVertices() {
		return vertices;
	}
	
	public int getSize() {
		// Counts vertices, so the cube's 48 floats give 16.
		return vertices.length/3;
	}
	
}
