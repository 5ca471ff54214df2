/*
 * Builds a kd-tree over point data streamed from a FileOctree and uses it to filter the last
 * coordinate of every point, the value dimension, with a kernel of width sigma. initTree must run
 * first: it splits recursively, reading octree chunks until a box's points come from a single
 * chunk, then partitions that chunk in memory, and appends nodes depth-first so the root is index
 * 0 of the shared nodes list. scale rescales the nodes, downsample splats each point's value into
 * leaves, blur spreads leaf values among nearby leaves, and upsample writes weighted leaf values
 * back into the points and the octree. The rest flattens nodes and leaves into float arrays for
 * display.
 */
package pelvonor;

import java.util.ArrayList;

public class PelvoNor {
	/**
	 * Counts calls to split, including calls that stop at the level limit and add no node.
	 */
	private int debug_node_count = 0;
	/** Standard sample number for queries into the tree **/
	public static final int NUM_SAMPLES = 150;

	private static final boolean DEBUG = true;

	/**
	 * Per-dimension factor that maps point coordinates into tree space; all ones until scale()
	 * runs, so downsample and upsample only see scaled positions after it.
	 */
	private float[] scale;
	/**
	 * Spatial extents of the octree boundary, plus a factor for the value dimension that weights
	 * value spans against spatial spans in the split decisions.
	 */
	private float[] vol_size;
	/** Maximum level for recursion. Exit. **/
	public static final int MAX_LEVEL = 10000;
	/**
	 * Floats per point; indices below dimension - 1 are spatial and the last index holds the
	 * value.
	 */
	private int dimension;

	/**
	 * Result of a split decision over octree chunks: the node, how many chunks the box covered,
	 * and the chunk's points when there was only one.
	 */
	private class BBReturnStruct {
		/**
		 * Flat run of dimension floats per point; only set when prev_size is 1, so the children
		 * can partition it in memory.
		 */
		public ArrayList<Float> points;
		public GKDNode node;
		/**
		 * Number of chunks the octree returned for the box; left at 0 when the node is a leaf.
		 */
		public int prev_size;
	}

	/** Data structure with the kd-nodes. **/
	private ArrayList<GKDNode> nodes;

	/** Contains the octree data structure. **/
	private FileOctree octree;

	/** Squared sigma. **/
	private float sigma_sq = 1f;

	private float sigma_spatial = 1f;

	/***********************************************************************
	 * 
	 * Constructors
	 ***********************************************************************/

	/** Set up a tree over the octree data. **/
	public PelvoNor(String filename_base, int dim, FileOctree data, float scale_R) {
		this.dimension = dim;
		this.octree = data;

		this.nodes = new ArrayList<GKDNode>();

		this.scale = new float[dim];
		for (int i = 0; i < dim; i++)
			scale[i] = 1.0f;

		vol_size = new float[dim];
		for (int i = 0; i < dim - 1; i++)
			vol_size[i] = octree.getBoundary().getSize()[i];
		// With scale_R equal to the octree limit this factor is 1, so a value span then counts the
		// same as a spatial span of equal length.
		vol_size[dim - 1] = scale_R / octree.getLimit();

	}

	/***********************************************************************
	 * 
	 * Tree init. Build the tree. Split.
	 ***********************************************************************/

	/** Build the tree. Do all the work. **/
	public void initTree(float sigma) {
		this.sigma_sq = sigma * sigma;

		Boundary b = octree.getBoundary();

		// Parent -1 means no parent link; passing 2 as the previous chunk count forces the root to
		// read from the octree; the value range starts as [0, limit) and elements is null because
		// nothing is in memory yet.
		split(true, -1, 0, 2, b, 0, octree.getLimit(), null);

		System.out.println("Done generating kd-tree.");
	}

	/** Recursive splitting. **/
	private void split(boolean left, int parent, int level,
			int previous_bb_elements, Boundary b, float lower, float upper,
			ArrayList<Float> elements) {

		this.debug_node_count++;
		// On this exit no node is appended, so the parent's child index keeps its default of -1.
		if (level > MAX_LEVEL) {
			System.out.println("maxlevelbreak");
			return;
		}

		// remember node number
		int this_node = nodes.size();

		BBReturnStruct bb = null;

		// Get cut!
		GKDNode node;
		int list_partition_count;

		ArrayList<Float> element_list = elements;
		// A count above 1 means the parent's box spanned several chunks, so the points are read
		// again from the octree for box b; otherwise the in-memory list passed by the parent is
		// used.
		if (previous_bb_elements > 1) {
			bb = getBBMultiList(previous_bb_elements, b, lower, upper);
			node = bb.node;
			list_partition_count = bb.prev_size;
			// Once the box lies in one chunk, its points are kept and split into the children's
			// lists below, and the children switch to the in-memory path.
			if (list_partition_count == 1) {
				element_list = bb.points;
			}
		} else {
			node = getBBList(elements, lower, upper);
			list_partition_count = 1;

		}

		// Append node and connect with parent
		if (parent != -1) {
			// this_node was taken as nodes.size() before the node is appended, so it is the index
			// the node gets; the parent is already in the list, so linking before adding is fine.
			if (left)
				nodes.get(parent).setLeftChild(this_node);
			else
				nodes.get(parent).setRightChild(this_node);
		}

		// Leaves end the recursion here; only inner nodes get a range and children.
		if (!GKDInnerNode.class.isInstance(node)) {
			nodes.add(node);
			return;
		}

		int tmp_d = node.dimension;
		float tmp_cut = node.cut;

		GKDInnerNode inner = (GKDInnerNode) node;
		// A spatial cut stores the box extent along that axis; a value cut stores the current
		// value range, which is not part of the Boundary.
		if (tmp_d < dimension - 1) {
			inner.min = b.getLower()[tmp_d];
			inner.max = b.getUpper()[tmp_d];
		} else {
			inner.min = lower;
			inner.max = upper;
		}

		// The node is appended before either child is built, which keeps parents ahead of children
		// and the root at index 0.
		nodes.add(inner);

		ArrayList<Float> left_elements = null;
		ArrayList<Float> right_elements = null;

		// Get elements for subtree
		if (element_list != null) {
			left_elements = new ArrayList<Float>();
			right_elements = new ArrayList<Float>();

			// Points are flat runs of dimension floats. A point whose coordinate equals the cut
			// goes right, as the boxes of b.cut and the value ranges below take it.
			for (int i = 0; i < element_list.size() / dimension; i++) {
				float th = element_list.get(dimension * i + tmp_d);
				for (int d = 0; d < dimension; d++) {
					if (th < tmp_cut)
						left_elements.add(element_list.get(dimension * i + d));
					else
						right_elements.add(element_list.get(dimension * i + d));
				}
			}
		}

		// Get lower values for z
		Boundary[] b_new = new Boundary[2];
		// The value range only narrows when the cut is on the value dimension; spatial cuts pass
		// the same range to both children.
		float left_lower = lower;
		float left_upper = upper;
		float right_lower = lower;
		float right_upper = upper;

		// Cut the boundary along the axis unless it is the value dimension
		if (tmp_d != dimension - 1) {
			// Two boxes: index 0 goes to the left child and index 1 to the right.
			b_new = b.cut(tmp_d, tmp_cut);
		} else {
			b_new[0] = b;
			b_new[1] = b;
			// For example, range [0, 1000) cut at 400 gives [0, 400) on the left and [400, 1000)
			// on the right, matching how getBB filters values.
			left_upper = tmp_cut;
			right_lower = tmp_cut;
			if (right_lower > right_upper)
				System.out.println("Not supposed to happen: " + right_lower
						+ "/" + right_upper);
		}

		// Left subtree is built fully before the right, so node indices follow a depth-first
		// preorder.
		split(true, this_node, level + 1, list_partition_count, b_new[0],
				left_lower, left_upper, left_elements);
		split(false, this_node, level + 1, list_partition_count, b_new[1],
				right_lower, right_upper, right_elements);

	}

	/** Find a bb and decide whether the splitting is done or not. **/
	private GKDNode getBBList(ArrayList<Float> points, float lower, float upper) {

		// No initial box is given, so the box covers only the listed points whose value lies in
		// [lower, upper).
		float[][] bb = getBB(points, null, lower, upper);
		float[] smallest = bb[0];
		float[] largest = bb[1];

		// Squared diagonal of the box with the value span scaled by vol_size. Example: spans 4 and
		// 3 in space and 0.5 in value with factor 2 give 16 + 9 + 1 = 26; with sigma 5, sigma_sq
		// is 25, so the node is split.
		float distance = 0f;
		for (int d = 0; d < dimension; d++) {
			float val = (largest[d] - smallest[d]);
			if (d == dimension - 1)
				val *= vol_size[d];

			distance += val * val;
		}

		// Leaf, also when no point lies in [lower, upper) and the box stays empty
		if (distance < sigma_sq || points.size() <= 1 || Float.isInfinite(distance)) {

			// Choose center of the bounding box as the value
			float[] pos = new float[dimension];
			for (int d = 0; d < dimension; d++) {
				pos[d] = smallest[d] + (largest[d] - smallest[d]) / 2f;
			}

			return new GKDLeafNode(pos);
		}

		// Inner node
		else {
			// Picks the dimension with the largest weighted span; in the example above x wins with
			// 4, and the cut lies at the box's midpoint, smallest x plus 2.
			float value = 0;
			int largest_dim = -1;
			for (int d = 0; d < dimension; d++) {

				float val = Math.abs((largest[d] - smallest[d]));
				if (d == dimension - 1)
					val *= this.vol_size[d];
				if (val > value) {
					value = val;
					largest_dim = d;
				}
			}
			if (largest_dim == dimension - 1)
				value /= this.vol_size[dimension - 1];

			float split_at = smallest[largest_dim]
					+ (largest[largest_dim] - smallest[largest_dim]) / 2f;
			return new GKDInnerNode(largest_dim, 0, 0, split_at);
		}

	}

	/**
	 * Same split rule as getBBList, but the box is accumulated over every chunk the octree returns
	 * for boundary b, and the chunk count is reported so split knows whether to keep the points.
	 */
	private BBReturnStruct getBBMultiList(int previous_points_size, Boundary b,
			float lower, float upper) {
		BBReturnStruct out = new BBReturnStruct();
		// Must precede getNextPointList, which then yields curr_size chunks in turn.
		int curr_size = this.octree.initPointListLoad(b);

		ArrayList<Float> points = null;
		float[][] bb = null;

		// Each chunk widens the box from the previous one; points ends up holding the last chunk
		// read, which is the only one when curr_size is 1.
		for (int i = 0; i < curr_size; i++) {
			points = this.octree.getNextPointList();
			bb = getBB(points, bb, lower, upper);
		}

		float[] smallest = bb[0];
		float[] largest = bb[1];

		float distance = 0f;
		for (int d = 0; d < dimension; d++) {
			float val = (largest[d] - smallest[d]);
			if (d == dimension - 1)
				val *= vol_size[d];

			distance += val * val;
		}

		// Leaf
		if (distance < sigma_sq || Float.isInfinite(distance)) {

			// Choose center of the bounding box as the value
			float[] pos = new float[dimension];
			for (int d = 0; d < dimension; d++) {
				pos[d] = smallest[d] + (largest[d] - smallest[d]) / 2f;
			}

			out.node = new GKDLeafNode(pos);
			return out;
		}

		// Innernode
		else {
			float value = 0;
			int largest_dim = -1;
			for (int d = 0; d < dimension; d++) {
				float val = Math.abs((largest[d] - smallest[d]));
				if (d == dimension - 1)
					val *= this.vol_size[d];
				if (val > value) {
					value = val;
					largest_dim = d;
				}
			}

			if (largest_dim == dimension - 1)
				value /= this.vol_size[dimension - 1];

			float split_at = smallest[largest_dim]
					+ (largest[largest_dim] - smallest[largest_dim]) / 2f;
			out.node = new GKDInnerNode(largest_dim, 0, 0, split_at);
			out.prev_size = curr_size;
			// With several chunks the children must reload from the octree, so no point list is
			// handed down.
			if (curr_size > 1)
				out.points = null;
			else
				out.points = points;

			return out;
		}
	}

	/**
	 * Returns {smallest, largest} per dimension, starting from initial when given so calls can
	 * chain across chunks; points with a value outside [lower, upper) are ignored.
	 */
	private float[][] getBB(ArrayList<Float> points, float[][] initial,
			float lower, float upper) {
		// Init bb
		float[] smallest = new float[dimension];
		float[] largest = new float[dimension];
		// Sentinels make the first point in range set both bounds; if none is in range they stay
		// inverted and the spans come out infinite.
		if (initial == null) {
			for (int i = 0; i < dimension; i++) {
				smallest[i] = Float.MAX_VALUE;
				largest[i] = -Float.MAX_VALUE;
			}
		} else {
			// Bounds are copied into new arrays, so the caller's previous box is not changed.
			for (int i = 0; i < dimension; i++) {
				smallest[i] = initial[0][i];
				largest[i] = initial[1][i];
			}
		}

		// Get bounding box
		for (int i = 0; i < points.size() / dimension; i++) {
			// Lower and upper value for z dimension
			if (!(points.get(dimension * i + dimension - 1) >= lower
					&& points.get(dimension * i + dimension - 1) < upper))
				continue;

			for (int d = 0; d < dimension; d++) {
				float val = points.get(dimension * i + d);

				// Get new bounding box: smallest, largest
				if (val < smallest[d])
					smallest[d] = val;
				if (val > largest[d])
					largest[d] = val;
			}
		}
		// Final bb
		float[][] bb = new float[2][dimension];
		bb[0] = smallest;
		bb[1] = largest;

		return bb;
	}

	/***********************************************************************
	 * 
	 * Scaling and downsampling
	 **********************************************************************/

	/** Calculate scale for scaling for sigma and apply scaling **/
	public void scale(float sigma_spatial, float sigma_range) {
		// Spatial axes scale by 1/(size * sigma_spatial) and the value axis by 1/(limit *
		// sigma_range), so one sigma in each axis becomes one unit in tree space.
		int[] size = this.octree.getBoundary().getSize();
		for (int i = 0; i < dimension - 1; i++) {
			scale[i] = 1.0f / size[i] / sigma_spatial;
		}
		scale[dimension - 1] = 1.0f / this.octree.getLimit() / sigma_range;
		System.out.println("Scale: ");
		System.out.println(scale[0] + "/" + scale[1] + "/" + scale[2]);

		for (int i = 0; i < nodes.size(); i++)
			nodes.get(i).applyScale(scale);
	}

	/** undo scaling **/
	public void undoScale() {
		for (int i = 0; i < nodes.size(); i++)
			nodes.get(i).undoScale();
	}

	/** downsampling of pointcloud **/
	public void downsample(float sigma) {
		// Streams every point of the full boundary; each position is multiplied by scale, so
		// scale() must have run for positions to match the scaled nodes.
		int data_chunks = octree.initPointListLoad(octree.getBoundary());
		float[] pos;
		int samples = NUM_SAMPLES;
		System.out.println("Samplenumber: " + samples);

		for (int dc = 0; dc < data_chunks; dc++) {
			ArrayList<Float> data = octree.getNextPointList();

			// For every point
			for (int i = 0; i < data.size() / dimension; i++) {
				pos = new float[dimension];
				for (int d = 0; d < dimension; d++)
					pos[d] = data.get(dimension * i + d) * scale[d];

				// Samples into tree
				ArrayList<GKDNode.Result> n = queryIntoTree(pos, sigma, samples);

				// Update found leaves
				for (int j = 0; j < n.size(); j++) {
					GKDLeafNode node = n.get(j).node;

					if (Float.isNaN(n.get(j).weight)
							|| Float.isInfinite(n.get(j).weight))
						continue;

					// Weights of 0.001 or less are dropped along with NaN and infinite ones, so a
					// leaf only gathers noticeable contributions.
					if (n.get(j).weight <= 0.001)
						continue;

					// Accumulates value times weight and the weight sum per leaf; applyValue below
					// runs on every node once all points are in.
					node.value += pos[dimension - 1] * n.get(j).weight;
					node.weight += n.get(j).weight;
				}
			}
		}

		// Normalize leaves
		for (int i = 0; i < nodes.size(); i++)
			this.nodes.get(i).applyValue();

		System.out.println("Downsampling done.");
	}

	/**
	 * Each leaf queries at its own position, already in tree space, and adds its weighted value
	 * coordinate to every leaf found. Inside the loop only value and weight are written, so the
	 * order of leaves does not change the sums.
	 */
	public void blur(float sigma) {
		// Get leaves to blurr
		ArrayList<GKDLeafNode> leaves = this.getLeavesList();

		// For every leaf
		for (int i = 0; i < leaves.size(); i++) {

			// Get pos
			float[] pos = leaves.get(i).pos;

			// Search
			ArrayList<GKDNode.Result> n = this.queryIntoTree(pos, sigma, NUM_SAMPLES);

			// Update
			for (int j = 0; j < n.size(); j++) {
				GKDLeafNode node = n.get(j).node;

				// Check if everything is okay
				if (Float.isNaN(n.get(j).weight)
						|| Float.isInfinite(n.get(j).weight)) {
					// Bad weights are reported and skipped instead of being added.
					System.out.println("ERROR: blur");
					continue;
				}

				// Update
				node.value += n.get(j).weight * pos[dimension - 1];
				node.weight += n.get(j).weight;
			}
		}

		// For every node
		for (int i = 0; i < this.nodes.size(); i++)
			this.nodes.get(i).applyValue();
	}

	/** upsampling and writing into the pointlist **/
	public void upsample(float sigma) {
		// Each chunk is read, its values replaced, then written back before the next chunk is
		// loaded.
		int data_chunks = octree.initPointListLoad(octree.getBoundary());
		System.out.println("number of data chunks " + data_chunks);
		for (int dc = 0; dc < data_chunks; dc++) {

			ArrayList<Float> data = octree.getNextPointList();
			// For every pixel
			for (int i = 0; i < data.size() / dimension; i++) {

				float[] pos = new float[dimension];
				for (int d = 0; d < dimension; d++)
					pos[d] = data.get(dimension * i + d) * scale[d];

				// Sample data
				ArrayList<GKDNode.Result> n = queryIntoTree(pos, sigma, NUM_SAMPLES);

				// Normalized weighted average of the found leaves' value coordinates. Example:
				// weights 1 and 3 on values 0.2 and 0.6 give (0.2 + 1.8) / 4 = 0.5.
				float result_value = 0.0f;
				float result_weight = 0.0f;
				for (int j = 0; j < n.size(); j++) {
					if (Float.isNaN(n.get(j).weight)
							|| Float.isInfinite(n.get(j).weight)) {
						System.out.println("no ok: " + n.get(j).weight);
						continue;
					}

					result_value += n.get(j).weight
							* n.get(j).node.pos[dimension - 1];
					result_weight += n.get(j).weight;
				}
				result_value /= result_weight;
				// Dividing by the value scale returns to data units: with limit 1000 and
				// sigma_range 0.1 the scale is 0.01, so 0.5 becomes 50.
				result_value /= this.scale[dimension - 1];

				// If every weight was skipped or none was found, 0/0 gives NaN and the point keeps
				// its old value.
				if (!Float.isNaN(result_value))
					data.set(dimension * i + dimension - 1, result_value);

				else {
					System.out.println("Error - no write!");
				}
			}

			// Write to disk
			octree.writePointList(data);
		}

	}

	/***********************************************************************
	 * 
	 * Query the tree
	 **********************************************************************/

	/** Query Tree. **/
	public ArrayList<GKDNode.Result> queryIntoTree(float[] pos, float sigma,
			int num_samples) {
		// Traversal starts at the root, index 0, with weight 1, so initTree must have added at
		// least one node.
		ArrayList<GKDNode.Result> results = new ArrayList<GKDNode.Result>();
		nodes.get(0).query(pos, sigma, num_samples, results, 1, nodes);

		return results;
	}

	/***********************************************************************
	 * 
	 * Methods to obtain visual structures.
	 **********************************************************************/

	float[] drawing_structure;

	/**
	 * Gives 12 floats per node, four x, y, z corners of the quad that shows its cut plane. The
	 * returned array is the one filled by drawing_recursion from the unit cube.
	 */
	public float[] get_drawingStructure() {
		System.out.println("Drawing nodes size: " + nodes.size());
		drawing_structure = new float[12 * nodes.size()];
		for (int i = 0; i < nodes.size(); i++) {
			int d = nodes.get(i).dimension;
			// Cut is shifted by half a unit and divided by the extent, mapping into the unit range
			// of the drawing.
			float cut = (nodes.get(i).cut + 0.5f) / vol_size[d];
			if (nodes.get(i).cut == 0.0)
				cut = -10000.0f;

			if (d == this.dimension - 1)
				cut /= (Short.MAX_VALUE / vol_size[d]);

			if (d == 0) {

				drawing_structure[12 * i + 0] = cut;
				drawing_structure[12 * i + 1] = 0.0f;
				drawing_structure[12 * i + 2] = 0.0f;

				drawing_structure[12 * i + 3] = cut;
				drawing_structure[12 * i + 4] = 0.0f;
				drawing_structure[12 * i + 5] = 1.0f;

				drawing_structure[12 * i + 6] = cut;
				drawing_structure[12 * i + 7] = 1.0f;
				drawing_structure[12 * i + 8] = 1.0f;

				drawing_structure[12 * i + 9] = cut;
				drawing_structure[12 * i + 10] = 1.0f;
				drawing_structure[12 * i + 11] = 0.0f;
			}

			if (d == 1) {

				drawing_structure[12 * i + 0] = 0.0f;
				drawing_structure[12 * i + 1] = cut;
				drawing_structure[12 * i + 2] = 0.0f;

				drawing_structure[12 * i + 3] = 0.0f;
				drawing_structure[12 * i + 4] = cut;
				drawing_structure[12 * i + 5] = 1.0f;

				drawing_structure[12 * i + 6] = 1.0f;
				drawing_structure[12 * i + 7] = cut;
				drawing_structure[12 * i + 8] = 1.0f;

				drawing_structure[12 * i + 9] = 1.0f;
				drawing_structure[12 * i + 10] = cut;
				drawing_structure[12 * i + 11] = 0.0f;

			}

			if (d == 2) {

				drawing_structure[12 * i + 0] = 0.0f;
				drawing_structure[12 * i + 1] = 0.0f;
				drawing_structure[12 * i + 2] = cut;

				drawing_structure[12 * i + 3] = 0.0f;
				drawing_structure[12 * i + 4] = 1.0f;
				drawing_structure[12 * i + 5] = cut;

				drawing_structure[12 * i + 6] = 1.0f;
				drawing_structure[12 * i + 7] = 1.0f;
				drawing_structure[12 * i + 8] = cut;

				drawing_structure[12 * i + 9] = 1.0f;
				drawing_structure[12 * i + 10] = 0.0f;
				drawing_structure[12 * i + 11] = cut;

			}
		}

		drawing_structure = new float[12 * nodes.size()];
		drawing_recursion(0, new float[] { 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f });

		return drawing_structure;
	}

	/**
	 * interval holds {xmin, xmax, ymin, ymax, zmin, zmax} in drawing units; the node's quad spans
	 * the interval in the two other axes at its cut. The left child gets the interval with the max
	 * on the cut axis set to cut, the right child the min. A node whose cut is exactly 0 is placed
	 * at -10000; a value-dimension cut is further divided by Short.MAX_VALUE over its factor.
	 */
	private void drawing_recursion(int p_index, float[] interval) {
		int d = nodes.get(p_index).dimension;
		float cut = (nodes.get(p_index).cut + 0.5f) / vol_size[d];

		if (nodes.get(p_index).cut == 0.0)
			cut = -10000.0f;

		if (d == this.dimension - 1)
			cut /= (Short.MAX_VALUE / vol_size[d]);

		if (d == 0) {

			drawing_structure[12 * p_index + 0] = cut;
			drawing_structure[12 * p_index + 1] = interval[2];
			drawing_structure[12 * p_index + 2] = interval[4];

			drawing_structure[12 * p_index + 3] = cut;
			drawing_structure[12 * p_index + 4] = interval[2];
			drawing_structure[12 * p_index + 5] = interval[5];

			drawing_structure[12 * p_index + 6] = cut;
			drawing_structure[12 * p_index + 7] = interval[3];
			drawing_structure[12 * p_index + 8] = interval[5];

			drawing_structure[12 * p_index + 9] = cut;
			drawing_structure[12 * p_index + 10] = interval[3];
			drawing_structure[12 * p_index + 11] = interval[4];

			// Recursion stops at a -1 child index, which leaves keep.
			if (nodes.get(p_index).leftChild != -1)
				drawing_recursion(nodes.get(p_index).leftChild, new float[] {
						interval[0], cut, interval[2], interval[3],
						interval[4], interval[5] });
			if (nodes.get(p_index).rightChild != -1)
				drawing_recursion(nodes.get(p_index).rightChild, new float[] {
						cut, interval[1], interval[2], interval[3],
						interval[4], interval[5] });
		}

		if (d == 1) {

			drawing_structure[12 * p_index + 0] = interval[0];
			drawing_structure[12 * p_index + 1] = cut;
			drawing_structure[12 * p_index + 2] = interval[4];

			drawing_structure[12 * p_index + 3] = interval[0];
			drawing_structure[12 * p_index + 4] = cut;
			drawing_structure[12 * p_index + 5] = interval[5];

			drawing_structure[12 * p_index + 6] = interval[1];
			drawing_structure[12 * p_index + 7] = cut;
			drawing_structure[12 * p_index + 8] = interval[5];

			drawing_structure[12 * p_index + 9] = interval[1];
			drawing_structure[12 * p_index + 10] = cut;
			drawing_structure[12 * p_index + 11] = interval[4];

			if (nodes.get(p_index).leftChild != -1)
				drawing_recursion(nodes.get(p_index).leftChild, new float[] {
						interval[0], interval[1], interval[2], cut,
						interval[4], interval[5] });
			if (nodes.get(p_index).rightChild != -1)
				drawing_recursion(nodes.get(p_index).rightChild, new float[] {
						interval[0], interval[1], cut, interval[3],
						interval[4], interval[5] });
		}

		if (d == 2) {

			drawing_structure[12 * p_index + 0] = interval[0];
			drawing_structure[12 * p_index + 1] = interval[2];
			drawing_structure[12 * p_index + 2] = cut;

			drawing_structure[12 * p_index + 3] = interval[0];
			drawing_structure[12 * p_index + 4] = interval[3];
			drawing_structure[12 * p_index + 5] = cut;

			drawing_structure[12 * p_index + 6] = interval[1];
			drawing_structure[12 * p_index + 7] = interval[3];
			drawing_structure[12 * p_index + 8] = cut;

			drawing_structure[12 * p_index + 9] = interval[1];
			drawing_structure[12 * p_index + 10] = interval[2];
			drawing_structure[12 * p_index + 11] = cut;

			if (nodes.get(p_index).leftChild != -1)
				drawing_recursion(nodes.get(p_index).leftChild, new float[] {
						interval[0], interval[1], interval[2], interval[3],
						interval[4], cut });
			if (nodes.get(p_index).rightChild != -1)
				drawing_recursion(nodes.get(p_index).rightChild, new float[] {
						interval[0], interval[1], interval[2], interval[3], cut,
						interval[5] });
		}
	}

	/**
	 * Eight floats per node, two per quad corner, all 0.5.
	 */
	public float[] get_drawingStructureUV() {
		float[] out = new float[8 * this.nodes.size()];

		for (int i = 0; i < out.length; i++)
			out[i] = 0.5f;
		return out;
	}

	/**
	 * Twelve floats per node, three per quad corner, all 0.5.
	 */
	public float[] get_drawingStructureColor() {

		float[] out = new float[12 * this.nodes.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = 0.5f;
		return out;
	}

	/**
	 * Keeps the leaves in node index order, which is the depth-first order of the tree.
	 */
	private ArrayList<GKDLeafNode> getLeavesList() {
		ArrayList<GKDLeafNode> leaves = new ArrayList<GKDLeafNode>();

		for (int i = 0; i < nodes.size(); i++) {
			if (GKDLeafNode.class.isInstance(nodes.get(i))) {
				leaves.add((GKDLeafNode) nodes.get(i));
			}
		}

		return leaves;
	}

	public float[] get_Leaves() {
		ArrayList<GKDLeafNode> leaves = new ArrayList<GKDLeafNode>();
		for (int i = 0; i < nodes.size(); i++) {
			if (GKDLeafNode.class.isInstance(nodes.get(i))) {
				leaves.add((GKDLeafNode) nodes.get(i));
			}
		}

		// First dims are spatial coordinates, dim-1 is the scalar value
		float[] out = new float[this.dimension * leaves.size()];

		float[] curr;
		float value;

		for (int i = 0; i < leaves.size(); i++) {

			curr = leaves.get(i).pos;
			value = leaves.get(i).value;
			for (int d = 0; d < dimension - 1; d++) {
				// Spatial coordinates use the same half-unit shift and extent division as the cut
				// planes.
				out[dimension * i + d] = (curr[d] + 0.5f) / vol_size[d];
			}
			// Value is divided by a tenth of the octree limit; with limit 1000 a value of 250
			// becomes 2.5.
			out[dimension * i + dimension - 1] = value
					/ (octree.getLimit() / 10f);
		}

		return out;
	}

	public float[] get_LeavesColor() {
		ArrayList<GKDLeafNode> leaves = new ArrayList<GKDLeafNode>();
		for (int i = 0; i < nodes.size(); i++) {
			if (GKDLeafNode.class.isInstance(nodes.get(i))) {
				leaves.add((GKDLeafNode) nodes.get(i));
			}
		}

		float[] out = new float[3 * leaves.size()];

		float[] curr;
		for (int i = 0; i < leaves.size(); i++) {
			curr = leaves.get(i).pos;

			// 2 dim, 1 value
			out[this.dimension * i + 0] = curr[dimension - 1]
					/ octree.getLimit();

			for (int d = 1; d < 3; d++)
				out[dimension * i + d] = 0;
		}

		return out;
	}
}
