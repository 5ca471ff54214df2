/*
 * Describes one drawable piece of the shared vertex array: a vertex range [startIndex, endIndex),
 * a GL primitive type, a drawing mode, a shader, a colour and visibility, plus a pending
 * transform. translate, scale and the rotate methods only edit a 3×3 matrix and an offset.
 * apply_object_transformation writes v' = M·v + p into VertexData and then resets both, so a
 * transform takes effect only once it is baked.
 */
package world;

public class SceneObject {
	
	public final static int WIREFRAME = 0;
	public final static int SHADED = 1;
	public final static int PARTICLE_R = 2;
	
	public boolean visible;
	/**
	 * Added after the matrix, so translate calls are never rotated or scaled by other calls,
	 * whatever their order.
	 */
	public float position[];
	/**
	 * Row-major 3×3 matrix, identity by default.
	 */
	public float rotation[];
	public int shader;
	public float color[];
	
	public int drawingmode;
	
	public int startIndex;
	public int endIndex;
	
	
	
	/**
	 * The GL primitive passed in, such as GL_POINTS or GL_QUADS.
	 */
	private int type;
	
	public SceneObject (int type, int drawingmode, int si, int ei) {
		this.type = type;
		this.drawingmode = drawingmode;
		this.startIndex = si;
		this.endIndex = ei;
		
		position = new float[] {0.0f, 0.0f, 0.0f};
		rotation = new float[] {1.0f,0.0f,0.0f,0.0f,1.0f,0.0f,0.0f,0.0f,1.0f};
		
		color = new float[] {0.2f, 0.2f, 0.2f};
		
		visible = true;
	}
	
	/**
	 * Each read and write goes through getVertices(), which clears VertexData's modified flag.
	 */
	public void apply_object_transformation(VertexData vd) {
		float[] currv = new float[3];
		for (int i = startIndex; i < endIndex; i++) {
			currv[0] = vd.getVertices()[3 * i + 0];
			currv[1] = vd.getVertices()[3 * i + 1];
			currv[2] = vd.getVertices()[3 * i + 2];
			vd.getVertices()[3 * i + 0] = currv[0] * rotation[0] + currv[1] * rotation[1]
					+ currv[2] * rotation[2] + position[0];
			vd.getVertices()[3 * i + 1] = currv[0] * rotation[3] + currv[1] * rotation[4]
					+ currv[2] * rotation[5] + position[1];
			vd.getVertices()[3 * i + 2] = currv[0] * rotation[6] + currv[1] * rotation[7]
					+ currv[2] * rotation[8] + position[2];
		}
		// Resetting here means a second call leaves the vertices unchanged.
		position = new float[] {0.0f, 0.0f, 0.0f};
		rotation = new float[] {1.0f,0.0f,0.0f,0.0f,1.0f,0.0f,0.0f,0.0f,1.0f};
	}
	
	public void translate(float x, float y, float z) {
		position[0] += x;
		position[1] += y;
		position[2] += z;
	}
	
	/**
	 * Multiplies only the diagonal, so off-diagonal entries left by an earlier rotation are not
	 * scaled.
	 */
	public void scale(float s) {
		rotation[0] *= s;
		rotation[4] *= s;
		rotation[8] *= s;
	}
	
	/**
	 * Premultiplies by a rotation about x, so it acts after any transform already in the matrix;
	 * rows 1 and 2 mix and row 0 is kept.
	 */
	public void rotateX(float angle) {
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		
		float[] r = new float[9];
		
		r[0] = rotation[0];
		r[1] = rotation[1];
		r[2] = rotation[2];
		r[3] = c*rotation[3] - s*rotation[6];
		r[4] = c*rotation[4] - s*rotation[7];
		r[5] = c*rotation[5] - s*rotation[8];
		r[6] = s*rotation[3] + c*rotation[6];
		r[7] = s*rotation[4] + c*rotation[7];
		r[8] = s*rotation[5] + c*rotation[8];
		
		for (int i=0; i<9; i++) {
			rotation[i] = r[i];
		}
	}
	
	/**
	 * Same scheme about y, with rows 0 and 2 mixing; with angle π, rows 0 and 2 are negated up to
	 * rounding.
	 */
	public void rotateY(float angle) {
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		
		float[] r = new float[9];
		
		r[0] = c*rotation[0] + s*rotation[6];
		r[1] = c*rotation[1] + s*rotation[7];
		r[2] = c*rotation[2] + s*rotation[8];
		
		r[3] = rotation[3];
		r[4] = rotation[4];
		r[5] = rotation[5];
		
		r[6] = -s*rotation[0] + c*rotation[6];
		r[7] = -s*rotation[1] + c*rotation[7];
		r[8] = -s*rotation[2] + c*rotation[8];
		
		for (int i=0; i<9; i++) {
			rotation[i] = r[i];
		}
	}
	
	public void rotateZ(float angle) {
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		
		float[] r = new float[9];
		
		r[0] = c*rotation[0] - s*rotation[3];
		r[1] = c*rotation[1] - s*rotation[4];
		r[2] = c*rotation[2] - s*rotation[5];
		
		r[3] = s*rotation[0] + c*rotation[3];
		r[4] = s*rotation[1] + c*rotation[4];
		r[5] = s*rotation[2] + c*rotation[5];
		
		r[6] = rotation[6];
		r[7] = rotation[7];
		r[8] = rotation[8];
		
		for (int i=0; i<9; i++) {
			rotation[i] = r[i];
		}

	}
	
	public int getType() {
		return type;
	}
	
	public void print_translation() {
		System.out.println(position[0] + "/" + position[1] + "/" + position[2]);
	}
	
	
}
