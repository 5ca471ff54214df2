/*
 * Computes an axis-aligned bounding box over vertex coordinates stored as consecutive x, y, z
 * floats and returns it as {minX, maxX, minY, maxY, minZ, maxZ}. Triangles are read as runs of
 * nine floats. A quad of twelve floats goes through a separate branch that bounds only its second
 * triangle.
 */
package bravalio;

import java.util.Arrays;

public class Extremum {
	
	public static float[] getMinMax(float[] vertex_data, int start, int size, boolean quads) {
		// Each minimum starts at Float.MAX_VALUE and each maximum at -Float.MAX_VALUE, so the
		// first vertex read replaces all six; if no vertex is read, these start values are
		// returned unchanged.
		float out[] = {
				Float.MAX_VALUE,
				-Float.MAX_VALUE,
				Float.MAX_VALUE,
				-Float.MAX_VALUE,
				Float.MAX_VALUE,
				-Float.MAX_VALUE,
		};
		
		if(!quads) {
			// Each step of nine floats is one triangle; for example start 12 and size 9 reads
			// floats 12 to 20, with vertices at 12, 15 and 18.
			for(int i = start; i < start + size; i+=9) {
				for(int v = 0; v < 3; v++) {
					if(vertex_data[i + 3*v] < out[0])
						out[0] = vertex_data[i + 3*v]; 
					if(vertex_data[i + 3*v] > out[1])
						out[1] = vertex_data[i + 3*v];
					
					if(vertex_data[i + 3*v+1] < out[2])
						out[2] = vertex_data[i + 3*v+1]; 
					if(vertex_data[i + 3*v+1] > out[3])
						out[3] = vertex_data[i + 3*v+1];
					
					if(vertex_data[i + 3*v+2] < out[4])
						out[4] = vertex_data[i + 3*v+2]; 
					if(vertex_data[i + 3*v+2] > out[5])
						out[5] = vertex_data[i + 3*v+2];
				}
			}
		} else {
			// Covers vertices 2, 3 and 0, the quad's second triangle. Indices count from the
			// quad at start; size is not used here.
			vertex_data = Arrays.copyOfRange(vertex_data, start, start + 12);
			for(int v = 2; v < 4; v++) {
				if(vertex_data[3*v] < out[0])
					out[0] = vertex_data[3*v]; 
				if(vertex_data[3*v] > out[1])
					out[1] = vertex_data[3*v];
				
				if(vertex_data[3*v+1] < out[2])
					out[2] = vertex_data[3*v+1]; 
				if(vertex_data[3*v+1] > out[3])
					out[3] = vertex_data[3*v+1];
				
				if(vertex_data[3*v+2] < out[4])
					out[4] = vertex_data[3*v+2]; 
				if(vertex_data[3*v+2] > out[5])
					out[5] = vertex_data[3*v+2];
			}
			
			if(vertex_data[0] < out[0])
				out[0] = vertex_data[0]; 
			if(vertex_data[0] > out[1])
				out[1] = vertex_data[0];
			
			if(vertex_data[1] < out[2])
				out[2] = vertex_data[1]; 
			if(vertex_data[1] > out[3])
				out[3] = vertex_data[1];
			
			if(vertex_data[2] < out[4])
				out[4] = vertex_data[2]; 
			if(vertex_data[2] > out[5])
				out[5] = vertex_data[2];
		}
		
		return out;
	}
}
