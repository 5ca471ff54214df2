/*
 * An inner node of a sample tree that splits axis dimension at cut within the range min to max.
 * query shares the samples for a position between the children by the Gaussian mass on each side
 * of the cut.
 */
package pelvonor;

import java.util.ArrayList;
import java.util.Arrays;

public class GKDInnerNode extends GKDNode {
    public float min, max;

    public GKDInnerNode(int dimension, float min, float max, float cut) {
        this.dimension = dimension;
        this.min = min;
        this.max = max;
        this.cut = cut;

        leftChild = -1;
        rightChild = -1;
    }

    public void setLeftNode(int index){ leftChild = index; }
    public void setRightNode(int index){ rightChild = index; }

    @Override
    public void applyScale(float[] scale) {
        // The clone keeps the factors for undoScale, which divides by the same component.
        this.scale = scale.clone();
        min *= scale[dimension];
        max *= scale[dimension];
        cut *= scale[dimension];
    }
    @Override
    public void undoScale() {
        min /= scale[dimension];
        max /= scale[dimension];
        cut /= scale[dimension];
        // Resetting the kept factors to 1 makes a second undoScale change nothing.
        Arrays.fill(scale, 1f);
    }

    @Override
    public void query(float[] pos, float sigma, int num_samples,
            ArrayList<Result> results, float p, ArrayList<GKDNode> nodes) {

        // p is the probability of reaching this node; the children's is p times their share.
        float cdfMin = NormalDist.normcdf((min - pos[dimension]) / sigma);
        float cdfMax = NormalDist.normcdf((max - pos[dimension]) / sigma);
        float cdfCut = NormalDist.normcdf((cut - pos[dimension]) / sigma);

        // This is the share of the Gaussian mass over min to max that lies below cut. With pos at
        // cut and min and max far away, it is 0.5.
        float pLeft = (cdfCut - cdfMin) / (cdfMax - cdfMin);

        float expectedLeft = pLeft * num_samples;
        int samplesLeft = (int) expectedLeft;
        int samplesRight = (int) (num_samples - expectedLeft);
        // Truncation can lose one sample. With 5 samples and pLeft 0.3, left gets 1 and right gets
        // 3, so the fifth goes left with probability 0.5.
        if (samplesLeft + samplesRight < num_samples) {
            if ((float) Math.random() < (expectedLeft - samplesLeft))
                samplesLeft++;
            else
                samplesRight++;
        }

        // A child that gets no samples is never visited.
        if (samplesLeft > 0)
            nodes.get(leftChild).query(pos, sigma, samplesLeft, results, p*pLeft, nodes);

        if (samplesRight > 0)
            nodes.get(rightChild).query(pos, sigma, samplesRight, results, p*(1-pLeft), nodes);
    }
}
