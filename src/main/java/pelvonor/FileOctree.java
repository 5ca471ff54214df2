package pelvonor;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Binary space partition of an N-dimensional volume of shorts kept on disk; nodes[0] is the root,
 * and children are referenced by their index in nodes.
 */
public class FileOctree {
    private static final int MAX_NODE_SIZE = 25000;
    private static final boolean DEBUG = true;
    private ArrayList<FileNode<Short>> nodes;
    /**
     * Indices of the nodes that hold a partition file: a node lands here once a half of it would
     * fall below maximum_size.
     */
    private HashSet<Integer> leaf_indices;
    // internal queries variables
    private ArrayList<Integer> query_nodes;
    // variables for octree config
    private static int maximum_size = MAX_NODE_SIZE;
    // variables for point selection operations ("getPointList")
    private Boundary selection;
    /**
     * Cursor for getNextPointList/writePointList over partitionsIndices; it is reset by
     * initPointListLoad.
     */
    private int currentPartition;
    private int[] partitionsIndices;

    /**
     * Static, so it applies to every instance and to later initFile calls made with
     * max_partition_size <= 0.
     */
    public static void setMaximumSize(int in) {
        maximum_size = in;
    }

    /**
     * Returns false if the file is missing or its header cannot be read. The header is one int for
     * the dimension, then one int per axis size. path is taken next to the code location.
     */
    public boolean initFile(int max_partition_size, String path) {
        // get path of container (this.jar)
        URI uri = null;
        try {
            // The parent of the code source location is the directory the classes or jar sit in.
            uri = new URI("file://"+FileOctree.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        File absolute_path = new File(new File(uri).getParent());

        // set partition size (if provided)
        if (max_partition_size > 0) {
            maximum_size = max_partition_size;
        }

        // set up octree
        File f = new File(absolute_path+"/"+path);
        if (f.exists()){
            // initialize arrays
            this.nodes = new ArrayList<>();
            this.leaf_indices = new HashSet<>();

            int dim[] = null, size[] = null;
            try {
                // read file header
                FileInputStream fileIs = new FileInputStream(f);
                ObjectInputStream is = new ObjectInputStream(new BufferedInputStream(fileIs));

                int dimension = is.readInt();
                dim = new int[dimension];
                size = new int[dimension];
                // save dimension and size values
                for (int d = 0; d < dimension; d++) {
                    // The root boundary always starts at the origin and spans the full size.
                    dim[d] = 0;
                    size[d] = is.readInt();
                }
                
                // close stream to data file
                is.close();
                fileIs.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            // build tree recursively
            addNode(path, true, -1, 0, 0, new Boundary(dim, size));
            // write leaf node data to disk
            writeLeafFiles();

            return true;
        }
        return false;
    }

    // construct octree recursively, split space into child nodes
    private void addNode(String name, boolean left, int previous_node, int level, int index, Boundary b) {
        // stop if maximum size of partitions is obtained; the root is always made, and a parent
        // that became a leaf through its left half gets no right subtree
        if (previous_node != -1 && (b.getNumberOfElements() < maximum_size || leaf_indices.contains(previous_node))) {
            // Both halves report the same parent; the HashSet keeps it once.
            leaf_indices.add(previous_node);
            return;
        }
        // create current node
        FileNode<Short> node = new FileNode<>(name+"_"+level+"_"+index, level, index, b, Short.class);
        nodes.add(node);
        // register left or right child node for parent node
        if (previous_node != -1) {
            // queryRecursion treats -1 as "no child".
            if (left) this.nodes.get(previous_node).left_child = nodes.size()-1;
            if (!left) this.nodes.get(previous_node).right_child = nodes.size()-1;
        }
        // Pre-order insertion means a parent's index is always below its children's.
        previous_node = nodes.size()-1;
        // subdivide space and call recursion
        Boundary[] newBoundaries = b.cutHalf();
        // left child
        addNode(name, true, previous_node, level+1, 2*index, newBoundaries[0]);
        // right child
        addNode(name, false, previous_node, level+1, 2*index+1, newBoundaries[1]);
    }

    /**
     * Streams the root file part by part and appends each voxel to every leaf whose boundary
     * contains it. Cost is voxels × leaves boundary tests. Each leaf receives its voxels in the
     * root's linear order.
     */
    private void writeLeafFiles() {
        // A root below maximum_size is its own only leaf, and its file already holds the values.
        if (leaf_indices.contains(0)) return;

        // obtain set of leaf indices
        Integer[] leaves = leaf_indices.toArray(new Integer[0]);

        // prepare reading data from (file out of core)
        FileNode<Short> root = this.nodes.get(0);
        root.initFileLoad();

        // prepare all writing output files
        for (int i=0; i<leaves.length; i++) {
            FileNode<Short> cur = this.nodes.get(leaves[i]);
            cur.createFile();
            cur.initFileWrite(cur.b.getSize());
        }

        int[] pos;
        // The root file must be open for loading and all leaf files open for writing before this
        // loop.
        for (int p=0; p<root.partition_count; p++) {
            Short[] data = root.loadNextFilePart();
            // the root starts at the origin, so its offset is the position of the part's first value
            int start = LinearNDMapping.toLinear(root.dimension, root.b.getSize(), root.offset);
            for (int i=0; i<root.current_file_part_load; i++) {
                // find linear position and voxel index
                pos = LinearNDMapping.toNDimensional(root.dimension, root.b.getSize(), start + i);

                // write to correct output file(s)
                for (int j=0; j<leaves.length; j++) {
                    FileNode<Short> cur = this.nodes.get(leaves[j]);
                    // if position is contained in boundary
                    if (cur.b.inside(pos)) {
                        cur.writeNextFilePart(data[i]);
                    }
                }
            }
        }

        // close output files again
        for (int i=0; i<leaves.length; i++) {
            FileNode<Short> cur = this.nodes.get(leaves[i]);
            cur.closeWriteFile();
        }
        root.closeLoadFile();
    }

    // fetch boundary information for single node index
    public Boundary getBoundaryOfElement(int element) {
        return nodes.get(element).b;
    }

    /**
     * Returns the indices of leaf nodes whose boundary overlaps area, in tree pre-order. The array
     * is empty if none overlap.
     */
    public int[] queryArea(Boundary area){
        query_nodes = new ArrayList<>();
        queryRecursion (0, area);
        // get reference to leaf nodes
        Integer[] leaves = leaf_indices.toArray(new Integer[0]);
        // check if leaf nodes are in node list
        for (int i=0; i<query_nodes.size(); i++) {
            boolean found = false;
            for (int j=0; j<leaves.length; j++) {
                if (query_nodes.get(i).equals(leaves[j])) {
                    found = true;
                }
            }
            // remove node from list (no leaf)
            if (found == false) {
                // Step back because remove shifts the next element into slot i.
                query_nodes.remove(i);
                i--;
            }
        }

        // copy to output array
        int[] out = new int[query_nodes.size()];
        for (int i=0; i<query_nodes.size(); i++) {
            out[i] = query_nodes.get(i);
        }
        return out;
    }

    /**
     * Prunes subtrees that miss area. A subtree fully inside area is taken whole, without further
     * boundary tests.
     */
    private void queryRecursion(int currentnode, Boundary area){
        if (currentnode == -1) return;

        // check area
        if(nodes.get(currentnode).b.non_overlapping(area)){
            return;
        }
        if(nodes.get(currentnode).b.containedBy(area)) {
            addChilds(currentnode);
        }else{
            query_nodes.add(currentnode);
            queryRecursion(nodes.get(currentnode).left_child, area);
            queryRecursion(nodes.get(currentnode).right_child, area);
        }
    }

    private void addChilds(int current){
        if(current != -1) {
            query_nodes.add(current);
            addChilds(nodes.get(current).left_child);
            addChilds(nodes.get(current).right_child);
        }
    }

    /**
     * Loads a single part of the node's file and closes it again.
     */
    public Short[] getValues(int element) {
        // get data from out of core file
        nodes.get(element).initFileLoad();
        Short[] data = nodes.get(element).loadNextFilePart();
        nodes.get(element).closeLoadFile();

        return data;
    }

    // ======================================
    // ========== FILE FORMAT BELOW =========
    // ======================================

    public void generateNewShort(String filename, int[] si, boolean sphere) {
        Random r = new Random();
        try {
            // open output file stream
            FileOutputStream fileOs = new FileOutputStream(filename+"_0_0");
            ObjectOutputStream os = new ObjectOutputStream(new BufferedOutputStream(fileOs));

            // open input/output stream attached to file (on hard disk)
            FileOutputStream fileOs_second = new FileOutputStream(filename);
            ObjectOutputStream os_second = new ObjectOutputStream(new BufferedOutputStream(fileOs_second));

            // write file header
            int total_size = 1;
            os.writeInt(si.length);
            os_second.writeInt(si.length);
            for (int i=0; i<si.length; i++) {
                total_size *= si[i];
                os.writeInt(si[i]);
                os_second.writeInt(si[i]);
            }

            short val;
            // write file values
            for (int i=0; i<total_size; i++) {
                // uniform random values below 16384
                int rand = r.nextInt(10000);
                // Values range from 6384 to 16383.
                val = (short) (16383 - rand);

                // function: sphere
                if(sphere) {
                    // The sphere test maps i onto a fixed 100³ grid whatever si holds.
                    int[] pos = LinearNDMapping.toNDimensional(3, new int[]{100, 100, 100}, i);

                    // Only the shell with squared distance to (50,50,50) in [2300, 2400] keeps its
                    // value; everything else becomes 0.
                    if (Math.pow(pos[0] - 50, 2) + Math.pow(pos[1] - 50, 2) + Math.pow(pos[2] - 50, 2) > 40 * 60) {
                        val = 0;
                    }else if(Math.pow(pos[0] - 50, 2) + Math.pow(pos[1] - 50, 2) + Math.pow(pos[2] - 50, 2)<2300){
                        val = 0;
                    }
                }

                os.writeShort(val);
                os_second.writeShort(val);
            }

            os.close();
            os_second.close();
            fileOs.close();
            fileOs_second.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 2D two-by-two checkerboard split at si[0]/2 on both axes, with noise subtracted from two
     * levels.
     */
    public void generateNew2DChecker(String filename, int[] si) {
        Random r = new Random();
        try {
            // open output file stream
            FileOutputStream fileOs = new FileOutputStream(filename+"_0_0");
            ObjectOutputStream os = new ObjectOutputStream(new BufferedOutputStream(fileOs));

            // open input/output stream attached to file (on hard disk)
            FileOutputStream fileOs_second = new FileOutputStream(filename);
            ObjectOutputStream os_second = new ObjectOutputStream(new BufferedOutputStream(fileOs_second));

            // write file header
            int total_size = 1;
            os.writeInt(si.length);
            os_second.writeInt(si.length);
            for (int i=0; i<si.length; i++) {
                total_size *= si[i];
                os.writeInt(si[i]);
                os_second.writeInt(si[i]);
            }

            short val;
            // write file values
            for (int i=0; i<total_size; i++) {
                // uniform random noise
                int rand = r.nextInt(3000);

                int[] pos = LinearNDMapping.toNDimensional(2, si, i);
                // pos > half-1 is the same as pos >= half. For si {1000,1000} the top-left and
                // bottom-right quadrants get 21576 to 24575, the others 5192 to 8191.
                if ((pos[0]<(si[0]/2) && pos[1]<(si[0]/2)) || (pos[0]>(si[0]/2)-1 && pos[1]>(si[0]/2)-1)) {
                    val = (short) (24575 - rand);
                } else {
                    val  = (short) (8191 - rand);
                }

                os.writeShort(val);
                os_second.writeShort(val);
            }

            os.close();
            os_second.close();
            fileOs.close();
            fileOs_second.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The image is read, and both files are written, relative to the code location. Each pixel
     * takes 4 bytes and only the second byte of each is used, so the image needs at least
     * total_size such pixels.
     */
    public void generateNew2DFile(String filename, String source_filename, int[] si) {
        // get path of code base
		URI uri = null;
        try {
            uri = new URI("file://"+FileOctree.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
		File absolute_path = new File(new File(uri).getParent());

        BufferedImage img = null;
        try {
            img = ImageIO.read(new File(absolute_path+"/"+source_filename));
        } catch (IOException e) {
            e.printStackTrace();
        }
        DataBufferByte dbb = (DataBufferByte)img.getRaster().getDataBuffer();
        byte[] data = dbb.getData();
        System.out.println("Image size: "+data.length+" s: "+si[0]+"/"+si[1]);

        // define scaling factors
        int lin_size = 1;
        for (int i=0; i<si.length; i++) {
            lin_size *= si[i];
        }
        // With exact halving, max size lin/4 makes the tree stop at level 2. For 1000×1000 that
        // gives 4 leaves of 250,000 values each; the root (1,000,000) and halves (500,000) are not
        // below the limit.
        FileNode.setReadBufferSize(lin_size/2);
        setMaximumSize(lin_size/4);


        short val;
        try {
            // open output file stream
            FileOutputStream fileOs = new FileOutputStream(absolute_path+"/"+filename+"_0_0");
            ObjectOutputStream os = new ObjectOutputStream(new BufferedOutputStream(fileOs));

            // open input/output stream attached to file (on hard disk)
            FileOutputStream fileOs_second = new FileOutputStream(absolute_path+"/"+filename);
            ObjectOutputStream os_second = new ObjectOutputStream(new BufferedOutputStream(fileOs_second));

            // write file header
            int total_size = 1;
            os.writeInt(si.length);
            os_second.writeInt(si.length);
            for (int i=0; i<si.length; i++) {
                total_size *= si[i];
                os.writeInt(si[i]);
                os_second.writeInt(si[i]);
            }

            // write file values
            for (int i=0; i<total_size; i++) {
                // Maps byte 0 to 255 onto (b+1)·127, i.e. 127 to 32512, which stays below
                // Short.MAX_VALUE.
                val = (short) (data[4*i+1] & 0xFF);
                val++;
                val*=127;

                os.writeShort(val);
                os_second.writeShort(val);
            }

            os.close();
            os_second.close();
            fileOs.close();
            fileOs_second.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Output is flat tuples of dimension+1 floats: coordinates over the root size, then the value
     * over getLimit(). Only values strictly above threshold are kept.
     */
    public float[] getPoints (int threshold) {
        FileNode<Short> root = this.nodes.get(0);

        ArrayList<Float> out = new ArrayList<Float>();

        int[] pos;
        root.initFileLoad();

        for (int i=0; i<root.partition_count; i++) {
            // each value in the file
            Short[] data = root.loadNextFilePart();
            int start = LinearNDMapping.toLinear(root.dimension, root.b.getSize(), root.offset);
            // Loops to current_file_part_load, the count loaded into this part, not data.length.
            for (int j=0; j<root.current_file_part_load; j++) {
                // get linear position and voxel index, counted from the part's first value
                pos = LinearNDMapping.toNDimensional(root.dimension, root.b.getSize(), start + j);
                // take only values above threshold
                if (data[j]>threshold) {
                    for (int x=0; x<root.dimension; x++) {
                        out.add((float)pos[x]/root.b.getSize()[x]);
                    }
                    out.add(data[j]/getLimit());

                }
            }
        }
        root.closeLoadFile();

        float[] out_array = new float[out.size()];
        for (int i=0; i<out_array.length; i++) {
            out_array[i] = out.get(i);
        }
        
        return out_array;
    }

    /**
     * Reads only the first part of each selected leaf. Coordinates are divided by a fixed 100,
     * matching the 100³ grid of generateNewShort. Output order follows the leaf set, not
     * active_parts.
     */
    public float[] getPointsOctree (int threshold, int[] active_parts) {
        // obtain set of leaf indices
        Integer[] leaves = leaf_indices.toArray(new Integer[0]);

        int[] pos;
        ArrayList<Float> out = new ArrayList<Float>();
        for (int k=0; k<leaves.length; k++) {
            // check if leaf node is selected
            boolean execute = false;
            for (int j=0; j<active_parts.length; j++) {
                if (leaves[k]==active_parts[j]) {
                    execute = true;
                    break;
                }
            }

            if (execute) {
                // access current leaf node
                FileNode<Short> curr = this.nodes.get(leaves[k]);
                curr.initFileLoad();

                // read data from file
                for (int i=0; i<1; i++) {
                    // each value in the file
                    Short[] data = curr.loadNextFilePart();
                    for (int j=0; j<curr.get_number_of_values(); j++) {
                        // get linear position and voxel index
                        pos = LinearNDMapping.toNDimensional(curr.dimension, curr.b.getSize(), j);
                        for (int off=0; off<curr.dimension; off++) {
                            pos[off] += curr.offset[off];
                        }
                        // take only values above threshold
                        if (data[j]>threshold) {
                            for (int x=0; x<curr.dimension; x++) {
                                out.add(pos[x]/100.0f);
                            }
                            out.add(data[j]/getLimit());
                        }
                    }
                }
                curr.closeLoadFile();
            }
        }

        float[] out_array = new float[out.size()];
        for (int i=0; i<out_array.length; i++) {
            out_array[i] = out.get(i);
        }
        
        return out_array;
    }

    public float[] getPointsOctree2D (int threshold, int[] active_parts) {
        // obtain root node
        FileNode<Short> root = this.nodes.get(0);

        // obtain set of leaf indices
        Integer[] leaves = leaf_indices.toArray(new Integer[0]);

        int[] pos;
        ArrayList<Float> out = new ArrayList<Float>();
        for (int k=0; k<leaves.length; k++) {
            // check if leaf node is selected
            boolean execute = false;
            for (int j=0; j<active_parts.length; j++) {
                if (leaves[k]==active_parts[j]) {
                    execute = true;
                    break;
                }
            }

            if (execute) {
                // access current leaf node
                FileNode<Short> curr = this.nodes.get(leaves[k]);
                // read data from file, all of it, as a leaf may be longer than one part
                Short[] data = curr.getSingleFile();
                for (int j=0; j<data.length; j++) {
                    // get linear position and voxel index
                    pos = LinearNDMapping.toNDimensional(curr.dimension, curr.b.getSize(), j);
                    for (int off=0; off<curr.dimension; off++) {
                        pos[off] += curr.offset[off];
                    }
                    // take only values above threshold
                    if (data[j]>threshold) {
                        for (int x=0; x<curr.dimension; x++) {
                            // Adding 0.5 gives the voxel centre, e.g. x 0 of 1000 becomes 0.0005.
                            out.add((pos[x]+0.5f)/root.b.getSize()[x]);
                        }
                        out.add(data[j]/getLimit());
                    }
                }
                curr.closeLoadFile();
            }
        }

        float[] out_array = new float[out.size()];
        for (int i=0; i<out_array.length; i++) {
            out_array[i] = out.get(i);
        }
        
        return out_array;
    }

    // for data interactions
    public int initPointListLoad(Boundary area) {
        selection = area;
        partitionsIndices = queryArea(area);
        currentPartition = 0;
        if (partitionsIndices.length==0) {
            return 1;
        }
        return partitionsIndices.length;
    }

    public ArrayList<Float> getNextPointList() {
        // initPointListLoad reports one part for an area that overlaps no leaf: it has no points.
        if (partitionsIndices.length == 0) return new ArrayList<Float>();
        int ind = partitionsIndices[this.currentPartition];

        Short[] data = this.nodes.get(ind).getSingleFile();

        // writePointList writes to the partition at currentPartition-1, so it must follow a
        // getNextPointList call.
        this.currentPartition++;

        return PointList.getArrayList(data, this.nodes.get(ind).b, this.selection);
    }

    public void writePointList(ArrayList<Float> points) {
        System.out.println(this.partitionsIndices.length);
        if (partitionsIndices.length == 0) return;
        int ind = this.partitionsIndices[this.currentPartition-1];
        
        Short[] data = PointList.getLinearArrayShort(points, this.nodes.get(ind).b);

        this.nodes.get(ind).setSingleFile(data);
    }

    public Boundary getBoundary() {
        return nodes.get(0).b;
    }

    /**
     * Divisor that maps stored shorts to at most 1.
     */
    public float getLimit() {
        return Short.MAX_VALUE;
    }

    public void debug_draw() {
        for(int i = 0; i < nodes.size(); i++){
            System.out.println(i+": "+nodes.get(i).left_child+"/"+nodes.get(i).right_child);
        }
    }

    /**
     * Indexes nodes 2 and 9 directly, so at least 10 nodes must exist.
     */
    public void printTree(){
        System.out.println(0);
        System.out.println(nodes.get(0).left_child+", "+nodes.get(0).right_child);
        System.out.println(nodes.get(nodes.get(0).left_child).left_child+", "+nodes.get(nodes.get(0).left_child).right_child);
        nodes.get(2).b.printBoundary("2");
        nodes.get(9).b.printBoundary("9");
    }
}
