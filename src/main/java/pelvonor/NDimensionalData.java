package pelvonor;

/**
 * NDimensionalData implements an n-dimensional data container and interfaces with the k^d tree.
 * It is modelled to describe real-world data and has a scalable offset. The extent of the data sets
 * the region of the k^d tree.
 */
public class NDimensionalData {
	
	/**
	 * Dimensionality of the input data:
	 * 		0: single pixel/voxel
	 * 		1: time series
	 * 		2: images
	 * 		3: 3d image
	 */
	private int dim;
	
	/**
	 * Size in the particular dimension. Describes the maximum of the boundary.
	 */
	private int[] size;
	
	/**
	 * Offset of the data sets. Describes the minimum of the boundary.
	 */
	private int[] offset;
	
	/**
	 * Linear dataset with size mapping defined in LinearNDMapping
	 */
	private short[] data;

	/**
	 * Only the first dimension entries of data_extent are copied. The data array is kept by
	 * reference, not copied, and the offset starts at zero in every dimension.
	 */
	public NDimensionalData(int dimension, int[] data_extent, short[] data){
		this.dim = dimension;
		size = new int[dim];
		offset = new int[dim];
		this.data = data;
		
		for(int i = 0; i < dimension; i++){
			size[i] = data_extent[i];
			offset[i] = 0;
		}
		
	}
	
	/**
	 * The array is stored as given, so later writes by the caller move the offset too. It needs at
	 * least dim entries.
	 */
	public void defineDataOffset(int[] data_offset){
		offset = data_offset;
	}
	
	/**
	 * Splits position with size, subtracts the offset per dimension and relinearises with the same
	 * size. So a nonzero offset shifts which stored entry a linear position reads.
	 */
	public short getValue(int position){
		
		/**
		 * Translates the linear index to an n-dimensional index
		 * then we apply the position/value query on the positive data side
		 * back to a linear index and extract the data entry from the linear boundary
		 */
		
		int[] nd = LinearNDMapping.toNDimensional(dim, size, position);
		int[] tmp = new int[dim];
		for(int i = 0; i < dim; i++){
			tmp[i] = nd[i] - offset[i];
		}
		
		
		int lin_index = LinearNDMapping.toLinear(dim, size, tmp);
		return data[lin_index];
		
	}
	
	/**
	 * The offset is subtracted in place, so the caller's array holds data-relative coordinates
	 * afterwards. Pass a copy if it is reused.
	 */
	public short getValue(int[] position){
		for(int i = 0; i < dim; i++){
			position[i] -= offset[i];
		}
		
		int lin_index = LinearNDMapping.toLinear(dim, size, position);
		return data[lin_index];
	}
	
	/**
	 * Changes position in place, like getValue(int[]).
	 */
	public void setValue(int[] position, short val){
		for(int i = 0; i < dim; i++){
			position[i] -= offset[i];
		}
		
		int lin_index = LinearNDMapping.toLinear(dim, size, position);
		data[lin_index] = val;
	}
	
	
}
