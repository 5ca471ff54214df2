/*
 * A leaf holding one point, whose last coordinate carries its value. query adds this leaf to the
 * results with a sample weight.
 */
package pelvonor;

import java.util.ArrayList;
import java.util.Arrays;

public class GKDLeafNode extends GKDNode{

    public float[] pos;
    public float value, weight;

    public GKDLeafNode(float[] position) {
        pos = position;
        value = 0;
        weight = 1;
    }

    @Override
    public void applyScale(float[] scale) {
        this.scale = scale.clone();
        for (int i = 0; i < pos.length; i++)
            pos[i] *= scale[i];
    }
    @Override
    public void undoScale() {
        for (int i = 0; i < pos.length; i++)
            pos[i] /= scale[i];
        Arrays.fill(scale, 1f);
    }

    @Override
    public void applyValue() {
        // The value accumulated for this point, divided by its weight, which starts at 1, becomes
        // the point's last coordinate.
        pos[pos.length - 1] = value / weight;
    }

    @Override
    public void query(float[] pos, float sigma, int num_samples,
            ArrayList<Result> results, float p, ArrayList<GKDNode> nodes) {

        float distance = Distance.euclidean(pos, this.pos);
        float correctP = (float)Math.exp(-distance*distance/(2*sigma*sigma));

        // The count is weighted by the Gaussian of the distance and divided by p, the probability
        // of reaching this leaf.
        results.add(new Result(this, num_samples*correctP/p));
    }
}
