package pelvonor;

import java.util.ArrayList;

/**
 * Base node of the kd-tree. Children are indices into the tree's flat node list, and -1 means no
 * child. The base methods only print a message or do nothing, so real behaviour comes from
 * subclasses.
 */
public class GKDNode {

    /** In a binary tree, first child. **/
    public int leftChild = -1;

    /** In a binary tree, 2nd child. **/
    public int rightChild = -1;

    /** What dimension is the node cut along? **/
    public int dimension;

    /** At what value is the node cut? **/
    protected float cut;

    protected float[] scale;

    /**
     * Final result queried from one tree. Includes the leaf node and the weight
     * at which the leaf node was found.
     **/
    public class Result {
        public GKDLeafNode node;
        public float weight;

        /**
         * Pairs a leaf with the weight accumulated along the path to it.
         */
        public Result(GKDLeafNode n, float w) {
            node = n;
            weight = w;
        }
    }

    /**
     * Set the index at which the left/1st child is located
     *
     * @param leftChild
     *            The index of the child node.
     */
    public void setLeftChild(int leftChild) {
        this.leftChild = leftChild;
    }

    /**
     * Set the index at which the right/2nd child is located
     *
     * @param rightChild
     *            The index of the 2nd child node.
     */
    public void setRightChild(int rightChild) {
        this.rightChild = rightChild;
    }

    /** Apply a scale. Should not be executed. Corresponds to inner node function **/
    public void applyScale(float[] scale) {
        System.out.println("Should not be executed.");
    }

    /** Undo a scale. Should not be executed. Corresponds to inner node function. **/
    public void undoScale() {
        System.out.println("Should not be executed.");
    }

    /**
     * Applies the accumulated value in leaves; corresponds to the leaves
     * function. Does nothing here.
     **/
    public void applyValue() {
    }

    /**
     * This function is used to query the tree for the leaves near position
     * pos in the voxel volume.
     *
     * @param p
     *            The position in the volume.
     * @param sigma
     *            The width of the filter kernel.
     * @param num_samples
     *            How many leaves shall be returned
     * @param results
     *            returned nodes with respective weights are written into this
     *            list.
     * @param weight
     *            Weight, which leads to the current node.
     * @param nodes
     *            All nodes of the tree.
     */
    protected void query(float[] p, float sigma, int num_samples,
            ArrayList<Result> results, float weight, ArrayList<GKDNode> nodes) {
        // The base version adds nothing to results, so a query that reaches a plain GKDNode
        // returns no samples from it.
        System.out.println("NOT SUPPOSED TO HAPPEN!");

    }
}
