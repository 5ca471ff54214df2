/*
 * Holds the image file name, its size, whether to filter, and the spatial and range sigmas.
 */
package pelvonor;

public class FilterParameters {    
    public String filename;
    public int[] size = new int[2];
    public boolean filter = false;
    public float sigma_s, sigma_r;
    
    public FilterParameters (String fn, int[] s, boolean f, float sig_s, float sig_r) {
        filename = fn;
        size = s;
        filter = f;
        sigma_s = sig_s;
        sigma_r = sig_r;
    }
}
