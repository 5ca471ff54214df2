/*
 * Builds a 2D short data file from an image, splits it into an on-disk octree and runs a bilateral
 * filter over it through PelvoNor. The constructor's order matters: generateNew2DFile also sets
 * the read buffer to half and the octree partition size to a quarter of the pixel count. initFile
 * then gets -1, so it keeps that partition size. apply_Bilateral_Filter scales the tree, runs
 * downsample, blur and upsample, then undoes the scale.
 */
package pelvonor;

/**
 * Builds the on-disk octree from an image and runs the bilateral filter through PelvoNor on it.
 */
public class FilterMain {
    public int dimension = 3;
    private FileOctree data;
    private PelvoNor gkdt;

    private int[] selected_cells;

    private float[] points;

    // ============================ Setup Paramters ============================
    private int[] data_size = {1200,1200};

    // default scale of the spatial kernel
    private static final float SIGMA_SCALE = 250;
    private float used_sigma = SIGMA_SCALE;

    // ========================================================================

    public FilterMain(String filename, int[] size) {
        data_size = size;
        // The first axis size replaces SIGMA_SCALE as the spatial scale, for example 1200 for a
        // 1200x1200 image.
        used_sigma = size[0];
        data = new FileOctree();

        data.generateNew2DFile("data/testimg_1000x1000", filename, data_size);
        data.initFile(-1, "data/testimg_1000x1000");

        gkdt = new PelvoNor("data/testimg_1000x1000", dimension, data, used_sigma);

        // A zero origin with the full size covers the whole image, so every leaf is selected.
        selected_cells = data.queryArea(new Boundary(new int[2], data_size));
    }

    public void initTree(float sigma_s) {
        // 1/sqrt(11) is about 0.3015; with sigma_s 10 and used_sigma 1200 the tree gets about
        // 0.00251.
        float sig_s = 1f/(float)Math.sqrt(11.0);

        gkdt.initTree(sigma_s*sig_s/used_sigma);
    }

    public void apply_Bilateral_Filter(float sigma_s, float sigma_r) {
        // downsampling factor
        float sig_s = 1f/(float)Math.sqrt(11.0);

        // blur factor
        float sig_b = 3f/(float)Math.sqrt(11.0);

        // Every pass runs on scaled coordinates, so undoScale must follow the last pass.
        gkdt.scale(sigma_s, sigma_r);

        // 1. downsample
        gkdt.downsample(sig_s);

        // 2. blur
        System.out.println("____________________________ BLUR PASS ____________________________");
        gkdt.blur(sig_b);

        // 3. upsample
        System.out.println("____________________________ UPSAMPLE PASS ____________________________");
        gkdt.upsample(sig_s);

        gkdt.undoScale();

        System.out.println("Done.");
        System.out.println();
    }

    public float[] getKDDrawing(){
        return gkdt.get_drawingStructure();
    }

    public float[] getKDDrawingUV(){
        return gkdt.get_drawingStructureUV();
    }

    public float[] getKDDrawingColor(){
        return gkdt.get_drawingStructureColor();
    }

    public float[] getPoints() {
        // Each point is two coordinates plus a value, hence the division by 3.
        points = data.getPointsOctree2D(0, selected_cells);
        System.out.println("num points: "+(points.length/3));
        return points;
    }

    public void setSelection(Boundary b) {
        selected_cells = data.queryArea(b);
        System.out.print("Cell indices: ");
        // selected_cells must hold at least one index, because the last one is printed after the
        // loop.
        for (int i=0; i<selected_cells.length-1; i++) {
            System.out.print(selected_cells[i]+", ");
        }
        System.out.println(selected_cells[selected_cells.length-1]+".");
    }

    public float[] getTreeLeaves() {
        return gkdt.get_Leaves();
    }

    public float[] getTreeLeavesColor() {
        return gkdt.get_LeavesColor();
    }
}
