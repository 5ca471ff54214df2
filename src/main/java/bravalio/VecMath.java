package bravalio;

/**
 * Vector operations on float[3], as used by RayCast's intersection test.
 */
public class VecMath {
	
	public static float[] sub(float[] a, float[] b){
		return new float[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
	}
	
	public static float[] cross(float[] a, float[] b){
		return new float[] {
				a[1] * b[2] - a[2] * b[1],
				a[2] * b[0] - a[0] * b[2],
				a[0] * b[1] - a[1] * b[0]};
	}
	
	public static float dot(float[] a, float[] b){
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}
}
