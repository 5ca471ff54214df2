/*
 * Finds the face of a triangle or quad mesh that a ray hits first. The constructor counts the
 * faces and stores bounding boxes for each face. cast_ray tests every face through intersect, once
 * per triangle or twice per quad for its triangles (0, 1, 2) and (2, 3, 0), and keeps the nearest
 * hit in front of the origin.
 */
package bravalio;

public class RayCast {
	private static final float EPSILON = 1e-05f;
	private float[] vertex_data;
	private float[] aabb;
	private int num_faces;
	private boolean quads = false;
	
	public RayCast(float[] vertex_data, int length, int num_per_face) {
		this.vertex_data = vertex_data;
		this.num_faces = length / num_per_face;
		int per_primitive = 6;
		
		if(num_per_face == 4) {
			quads = true;
			// Quads get two six-float boxes per face, one for each of their triangles.
			aabb = new float[12 * num_faces];
			per_primitive = 12;
		} else {
			aabb = new float[6 * num_faces];
		}
		
		for(int i = 0; i < num_faces; i++) {
			float[] minmax = Extremum.getMinMax(vertex_data, 3 * num_per_face * i, 9, false);
			aabb[per_primitive*i + 0] = minmax[0];
			aabb[per_primitive*i + 1] = minmax[1];
			aabb[per_primitive*i + 2] = minmax[2];
			aabb[per_primitive*i + 3] = minmax[3];
			aabb[per_primitive*i + 4] = minmax[4];
			aabb[per_primitive*i + 5] = minmax[5];
			
			if(quads) {
				minmax = Extremum.getMinMax(vertex_data, 3 * num_per_face * i, 9, true);
				aabb[per_primitive*i + 6] = minmax[0];
				aabb[per_primitive*i + 7] = minmax[1];
				aabb[per_primitive*i + 8] = minmax[2];
				aabb[per_primitive*i + 9] = minmax[3];
				aabb[per_primitive*i + 10] = minmax[4];
				aabb[per_primitive*i + 11] = minmax[5];
			}
		}
	}
	
	private float intersect(float[] start, float[] ds, int i, boolean quad_2nd) {
		int offset = 0;
		if(quad_2nd) {
			offset = 6;
		}
		
    	// i counts vertices, so 3*i is the face's first float; for the second triangle an offset
    	// of 6 floats starts it at vertex 2, and the later -6 makes edge2 end at vertex 0.
    	float[] vert0 = new float[] {vertex_data[offset + 3*i + 0], vertex_data[offset + 3*i + 1], vertex_data[offset + 3*i + 2]};
    	float[] edge1 = VecMath.sub(new float[] {vertex_data[offset + 3*i + 3], vertex_data[offset + 3*i + 4], vertex_data[offset + 3*i + 5]}, vert0);		
    	if(quad_2nd) {
			offset = -6;
		}
    	float[] edge2 = VecMath.sub(new float[] {vertex_data[offset + 3*i + 6], vertex_data[offset + 3*i + 7], vertex_data[offset + 3*i + 8]}, vert0);
    	
    	float[] pvec = VecMath.cross(ds, edge2);
    	
    	float det = VecMath.dot(edge1, pvec);
    	
    	// A determinant near zero means the ray is parallel to the triangle; Float.MAX_VALUE marks
    	// a miss here and in the checks below.
    	if(det > -EPSILON && det < EPSILON )
    		return Float.MAX_VALUE;
    	
    	float inv_det = 1f / det;
    	
    	float[] tvec = VecMath.sub(start, vert0);
    	
    	float u = VecMath.dot(tvec, pvec) * inv_det;
    	
    	// The hit lies inside only when u and v are both at least 0 and u + v is at most 1; u =
    	// 0.6 with v = 0.5 fails.
    	if(u < 0.0f || u > 1.0f)
    		return Float.MAX_VALUE;
    	
    	float[] qvec = VecMath.cross(tvec, edge1);
    	
    	float v = VecMath.dot(ds, qvec) * inv_det;
    	
    	if(v < 0.0f || (u + v) > 1.0f)
    		return Float.MAX_VALUE;
    	
    	float dist = VecMath.dot(edge2, qvec) * inv_det;
    	
    	return dist;
	}
	
	public int cast_ray(float[] start, float[] ds) {
    	float distance = Float.MAX_VALUE;
    	// Returns the face number rather than the triangle, or -1 when no face has a positive
    	// distance; on a tie the earlier hit is kept because only strictly smaller distances
    	// replace it.
    	int index = -1;

    	int num_per_face = 3;
    	if(quads)
    		num_per_face = 4;
    	
    	for(int i = 0; i < num_faces; i++) {
    		float d = intersect(start, ds, num_per_face*i, false);
        	if(d < distance  && d > 0f) {
        		distance = d;
        		index = i;
        	}
        	
        	if(quads) {
        		d = intersect(start, ds, num_per_face*i, true);
        		if(d < distance  && d > 0f) {
            		distance = d;
            		index = i;
            	}
        	}
    	}
    	
    	return index;
	}
}
