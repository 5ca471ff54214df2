/*
 * Both getArrayList variants walk the smallest subregion of b that covers selection with an
 * odometer counter, emitting each element's coordinates and then its value. getLinearArray and
 * getLinearArrayShort read back only the values from such a list, at a stride of dimensionality +
 * 1.
 */
package pelvonor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converts between linear value arrays and point lists in which every point is stored
 * as its coordinates followed by its value.
 */
public class PointList {
	
	public static ArrayList<Float> getArrayList(Float[] in, Boundary b, Boundary selection){
		
		ArrayList<Float> out = new ArrayList<Float>();
		out.addAll(Arrays.asList(in));
		
		Boundary min = b.getMinimalSubregion(selection);
		int[] pos = min.getLower();
				
		int counter[] = new int[min.getDimensionality()];
		// Odometer: when counter[d] reaches the size of dimension d it wraps to 0 and carries into
		// d + 1, which is checked next in the same pass, so carries cascade. With size {2, 3} and
		// lower {5, 7} the points come out as (5,7), (6,7), (5,8), (6,8), and so on.
		for(int d = 0; d < min.getDimensionality(); d++) counter[d] = 0;
		ArrayList<Float> combined = new ArrayList<Float>();

		for(int i = 0; i < min.getNumberOfElements(); i++){
			for(int d = 0; d < min.getDimensionality(); d++){
				if(counter[d] >= min.getSize()[d]){
					counter[d] = 0;
					counter[d+1]++;
				}
				
				combined.add((float) (pos[d] + counter[d]));
			}
			
			// The value is taken by running position i, so in must already be ordered like the
			// subregion, not like b.
			combined.add(out.get(i));
			counter[0]++;
		}

		return combined;
	}
	
	
	public static ArrayList<Float> getArrayList(Short[] in, Boundary b, Boundary selection){
		
		List<Short> out = Arrays.asList(in);

		Boundary min = b.getMinimalSubregion(selection);
		int[] pos = min.getLower();
				
		int counter[] = new int[min.getDimensionality()];
		for(int d = 0; d < min.getDimensionality(); d++) counter[d] = 0;
		ArrayList<Float> combined = new ArrayList<Float>();

		for(int i = 0; i < min.getNumberOfElements(); i++){
			for(int d = 0; d < min.getDimensionality(); d++){
				if(counter[d] >= min.getSize()[d]){
					counter[d] = 0;
					counter[d+1]++;
				}
				
				combined.add((float) (pos[d] + counter[d]));
			}
			
			// in holds all of b in its own order, so the value sits at the element's place in b.
			int[] in_b = new int[min.getDimensionality()];
			for(int d = 0; d < min.getDimensionality(); d++) in_b[d] = pos[d] + counter[d] - b.getLower()[d];
			// in_b is the element shifted into b's own coordinates, so toLinear finds its place in
			// b's layout.
			combined.add((float) out.get(LinearNDMapping.toLinear(in_b.length, b.getSize(), in_b)));
			counter[0]++;
		}

		return combined;
	}
	
	
	public static Float[] getLinearArray(ArrayList<Float> in, Boundary b){
		
		int dim = b.getDimensionality() + 1;
		Float[] out = new Float[b.getNumberOfElements()];
		for(int i = 0; i < b.getNumberOfElements(); i++){
			// Each point holds dimensionality coordinates plus one value; in 2D the stride is 3,
			// and point i's value sits at 3i + 2.
			out[i] = in.get(dim *  i + dim - 1);
		}
		
		return out;
	}
	
	public static Short[] getLinearArrayShort(ArrayList<Float> in, Boundary b){
		
		int dim = b.getDimensionality() + 1;
		Short[] out = new Short[b.getNumberOfElements()];
		for(int i = 0; i < b.getNumberOfElements(); i++){
			// shortValue drops the fractional part and narrows the result to short.
			out[i] = in.get(dim *  i + dim - 1).shortValue();
		}
		
		return out;
	}

}
