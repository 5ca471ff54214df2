/*
 * Holds all scene geometry in three parallel preallocated arrays sized for ten million vertices:
 * xyz positions, two texture coordinates and rgb colours per vertex. Objects are appended one
 * after another. object_indices and for_raycast record each object's reserved vertex count and
 * ray-cast flag in the same order, so an object's start is the sum of the counts before it.
 * overwriteObject rewrites a range in place, and reorderObjects moves ray-cast objects to the
 * front. addObject and overwriteObject set a modified flag that getVertices clears.
 */
package world;

import java.util.ArrayList;
import java.util.Arrays;

public class VertexData {

	/**
	 * Three floats per vertex; only the first 3*current_size entries belong to objects.
	 */
	public float[] vertices;
	private float[] textCoords;
	private float[] vertColors;
	
	// Vertex count of each added object
	public ArrayList<Integer> object_indices;

	// If raycasting is applied to the object
	public ArrayList<Boolean> for_raycast;
	
	/**
	 * Total reserved vertices, which is also where the next object starts.
	 */
	private int current_size;
	/**
	 * Sum of the reserved counts of ray-cast objects; after reorderObjects, these objects occupy
	 * the first raycast_size vertices.
	 */
	private int raycast_size;
	private int max_size = 10000000;
	
	/**
	 * Set by addObject and overwriteObject, cleared by getVertices.
	 */
	private boolean out_of_sync = false;

	/**
	 * Index 0 holds the start vertex of the point block and index 1 its current point count; both
	 * are written by Scene.
	 */
	public int point_data[];

	
	public VertexData() {
		current_size = 0;
		raycast_size = 0;
		vertices = new float[3*max_size];
		textCoords = new float[2*max_size];
		vertColors = new float[3*max_size];
		object_indices = new ArrayList<Integer>();
		for_raycast = new ArrayList<Boolean>();
		
		point_data = new int[2];
	}
	
	/**
	 * Copies size vertices but reserves v.length / 3, so a caller can reserve more room than it
	 * fills. t needs 2*size floats. With c null, the colour range keeps whatever it held. An
	 * object whose reserved range does not fit is not added.
	 */
	public void addObject(float[] v, float[] t, float[] c, int size, boolean ray_cast) {
		
		if (current_size + v.length / 3 > max_size) {
			System.out.println("ERROR: no room for another " + v.length / 3 + " vertices.");
			return;
		}
		
		// The reserved count is recorded rather than size, so offsets summed from this list match
		// current_size.
		object_indices.add(v.length / 3);
		for_raycast.add(ray_cast);
		
		if (current_size+size <= max_size) {
			for (int i=0; i<size; i++) {
				vertices[3*current_size+3*i] = v[3*i];
				vertices[3*current_size+3*i+1] = v[3*i+1];
				vertices[3*current_size+3*i+2] = v[3*i+2];
			}
			
			for (int i=0; i<size; i++) {
				textCoords[2*current_size+2*i] = t[2*i];
				textCoords[2*current_size+2*i+1] = t[2*i+1];
			}
			
			if (c != null) {
				for (int i=0; i<size; i++) {
					vertColors[3*current_size+3*i] = c[3*i];
					vertColors[3*current_size+3*i+1] = c[3*i+1];
					vertColors[3*current_size+3*i+2] = c[3*i+2];
				}
			}
		}
		
		// Advances by the reserved count; for example, 10000 points passed in a 900000-float array
		// move current_size by 300000.
		current_size += (v.length / 3);
		
		if (ray_cast) {
			raycast_size += (v.length / 3);
		}
		
		out_of_sync = true;
	}
	
	/**
	 * Changes no sizes or lists; the caller must keep start+size inside a range reserved earlier,
	 * otherwise the following vertices are overwritten.
	 */
	public void overwriteObject(float[] v, float[] t, float[] c, 
			int start, int size, boolean ray_cast) {
		
		for (int i=0; i<size; i++) {
			vertices[3*start+3*i] = v[3*i];
			vertices[3*start+3*i+1] = v[3*i+1];
			vertices[3*start+3*i+2] = v[3*i+2];
		}
			
		for (int i=0; i<size; i++) {
			textCoords[2*start+2*i] = t[2*i];
			textCoords[2*start+2*i+1] = t[2*i+1];
		}
			
		if (c != null) {
			for (int i=0; i<size; i++) {
				vertColors[3*start+3*i] = c[3*i];
				vertColors[3*start+3*i+1] = c[3*i+1];
				vertColors[3*start+3*i+2] = c[3*i+2];
			}
		}
		
		out_of_sync = true;
	}
	
	/**
	 * Passes over neighbouring objects: whenever the left one is not ray-cast and the right one
	 * is, the two blocks and their list entries are swapped. A non-ray-cast object can therefore
	 * keep moving right within the same pass, and passes repeat until the ray-cast objects lead.
	 */
	public void reorderObjects() {
		
		System.out.println("ssssssssssssssssize " + object_indices.size() + " array " + vertices.length);
		
		// Start vertex of object i, advanced by the entry at i after any swap, which is the block
		// now in that slot.
		int curr_ind = 0;
		boolean swapped = false;
		
		for (int i=0; i<object_indices.size()-1; i++) {
			
			
			if (!for_raycast.get(i) && for_raycast.get(i+1)) {
				swapped = true;
				int first = object_indices.get(i);
				int second = object_indices.get(i+1);
				
				int offset = first+second;
				
				// The smaller block is saved in a temporary and the larger one is shifted. Take
				// counts [4 non-ray, 2 ray] at curr_ind 0: vertices 4–5 are saved, 0–3 move to
				// 2–5, the saved pair lands at 0–1, and the entries become [2, 4].
				if (first > second) {
					
					float[] tmp_v = new float[3*second];
					float[] tmp_t = new float[2*second];
					float[] tmp_c = Arrays.copyOfRange(vertColors, 3*curr_ind+3*first, 3*curr_ind+3*offset);
					
					for (int j=0; j<second; j++) {
						tmp_v[3*j+0] = vertices[3*curr_ind+3*first+3*j+0];
						tmp_v[3*j+1] = vertices[3*curr_ind+3*first+3*j+1];
						tmp_v[3*j+2] = vertices[3*curr_ind+3*first+3*j+2];
						tmp_t[2*j+0] = textCoords[2*curr_ind+2*first+2*j+0];
						tmp_t[2*j+1] = textCoords[2*curr_ind+2*first+2*j+1];
					}
					
					// From the end backwards, as the block moves right over itself.
					for (int j=0; j<first; j++) {
						vertices[3*curr_ind+3*offset-3*j-1] = vertices[3*curr_ind+3*first-3*j-1];
						vertices[3*curr_ind+3*offset-3*j-2] = vertices[3*curr_ind+3*first-3*j-2];
						vertices[3*curr_ind+3*offset-3*j-3] = vertices[3*curr_ind+3*first-3*j-3];
						
						textCoords[2*curr_ind+2*offset-2*j-1] = textCoords[2*curr_ind+2*first-2*j-1];
						textCoords[2*curr_ind+2*offset-2*j-2] = textCoords[2*curr_ind+2*first-2*j-2];
					}
					// System.arraycopy handles overlapping source and destination, so each colour
					// shift takes one call.
					System.arraycopy(vertColors, 3*curr_ind, vertColors, 3*curr_ind+3*second, 3*first);
					System.arraycopy(tmp_c, 0, vertColors, 3*curr_ind, 3*second);
					
					for (int j=0; j<second; j++) {
						vertices[3*curr_ind+3*j+0] = tmp_v[3*j+0];
						vertices[3*curr_ind+3*j+1] = tmp_v[3*j+1];
						vertices[3*curr_ind+3*j+2] = tmp_v[3*j+2];
						textCoords[2*curr_ind+2*j+0] = tmp_t[2*j+0];
						textCoords[2*curr_ind+2*j+1] = tmp_t[2*j+1];
					}
					
				} else {
					
					// The first block is no larger, so it is saved and the ray-cast block shifts
					// left; a front-to-back copy is correct because the destination lies before
					// the source.
					float[] tmp_v = new float[3*first];
					float[] tmp_t = new float[2*first];
					float[] tmp_c = Arrays.copyOfRange(vertColors, 3*curr_ind, 3*curr_ind+3*first);
					
					for (int j=0; j<first; j++) {
						tmp_v[3*j+0] = vertices[3*curr_ind+3*j+0];
						tmp_v[3*j+1] = vertices[3*curr_ind+3*j+1];
						tmp_v[3*j+2] = vertices[3*curr_ind+3*j+2];
						tmp_t[2*j+0] = textCoords[2*curr_ind+2*j+0];
						tmp_t[2*j+1] = textCoords[2*curr_ind+2*j+1];
					}
					
					for (int j=0; j<second; j++) {
						vertices[3*curr_ind+3*j]   = vertices[3*curr_ind+3*first+3*j];
						vertices[3*curr_ind+3*j+1] = vertices[3*curr_ind+3*first+3*j+1];
						vertices[3*curr_ind+3*j+2] = vertices[3*curr_ind+3*first+3*j+2];
						textCoords[2*curr_ind+2*j]   = textCoords[2*curr_ind+2*first+2*j];
						textCoords[2*curr_ind+2*j+1] = textCoords[2*curr_ind+2*first+2*j+1];
					}
					System.arraycopy(vertColors, 3*curr_ind+3*first, vertColors, 3*curr_ind, 3*second);
					System.arraycopy(tmp_c, 0, vertColors, 3*curr_ind+3*second, 3*first);
					
					for (int j=0; j<first; j++) {
						vertices[3*curr_ind+3*second+3*j] = tmp_v[3*j+0];
						vertices[3*curr_ind+3*second+3*j+1] = tmp_v[3*j+1];
						vertices[3*curr_ind+3*second+3*j+2] = tmp_v[3*j+2];
						textCoords[2*curr_ind+2*second+2*j] = tmp_t[2*j+0];
						textCoords[2*curr_ind+2*second+2*j+1] = tmp_t[2*j+1];
					}
					
				}
				
				int tmp = object_indices.get(i+1);
				object_indices.set(i+1, object_indices.get(i));
				object_indices.set(i, tmp);
				
				boolean btmp = for_raycast.get(i+1);
				for_raycast.set(i+1, for_raycast.get(i));
				for_raycast.set(i, btmp);
				
			}
			
			curr_ind += object_indices.get(i);
		}
		
		// Another full pass runs whenever this one swapped, so recursion depth grows with how far
		// objects have to move.
		if (swapped) reorderObjects();
	}
	
	public boolean was_modified() {
		return out_of_sync;
	}
	
	/**
	 * Clears the modified flag, so any caller that takes the array, including SceneObject's
	 * transform, consumes the change.
	 */
	public float[] getVertices() {
		out_of_sync = false;
		return vertices;
	}
	
	public float[] getTextCoords() {
		return textCoords;
	}
	
	public float[] getVertColors() {
		return vertColors;
	}
	
	public int getVerticesSize() {
		return current_size;
	}
	
	public int getVerticesSizeForRaycast() {
		return raycast_size;
	}
	
	public void print_vertexdata() {
		for (int i=0; i < current_size; i++) {
			System.out.println("Vertex" + i + ": " + vertices[3*i] + "/" + vertices[3*i+1] + "/" + vertices[3*i+2]);
		}
	}
	
	
}
