package pelvonor;

/*
 * Calculate linear values to ND Values and otherwise
 */
public class LinearNDMapping {

	/** Get ND value from linear index. **/
	public static int[] toNDimensional(int dimension, int[] data_size,
			int linear) {
		int[] out = new int[dimension];

		for (int i = 0; i < dimension; i++) {
			// value per index in linear is shifted from order of the dimension
			int size_div = 1;
			for (int j = 0; j < i; j++) {
				size_div = size_div * data_size[j];
			}
			int tmp_linear = linear / size_div;

			// index within this dimension
			out[i] = tmp_linear % data_size[i];
		}

		return out;
	}

	/** Get linear index from ND value. **/
	public static int toLinear(int dimension, int[] data_size, int[] ndimensional) {
		int lin_index = 0;

		for (int i = 0; i < dimension; i++) {
			int size_mult = 1;
			for (int j = 0; j < i; j++) {
				size_mult = size_mult * data_size[j];
			}
			lin_index += size_mult * ndimensional[i];
		}

		return lin_index;
	}
}
