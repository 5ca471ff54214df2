package pelvonor;

/**
 * Distances between points given as float arrays of the same length.
 */
public class Distance {

    public static float euclidean(float[] a, float[] b) {
        float sum = 0f;
        for (int i = 0; i < a.length; i++) {
            float d = a[i] - b[i];
            sum += d * d;
        }
        return (float) Math.sqrt(sum);
    }
}
