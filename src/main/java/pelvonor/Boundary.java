/*
 * Describes an axis-aligned box on an integer grid by its lower corner and per-axis size, with the
 * upper corner exclusive, so a point belongs to it when lower <= p < lower + size on every axis.
 * Boxes are split in two along their longest axis or at a given position, clipped against other
 * boxes and tested for containment or separation, which suits recursive partitioning of an
 * n-dimensional array.
 */
package pelvonor;

public class Boundary {
	
	private int [] lower;
	private int [] size;
	private int dimension;
	
	/**
	 * Keeps the passed arrays themselves rather than copies, unlike the setters, and takes the
	 * dimension from lower, so size must be at least as long.
	 */
	public Boundary(int [] lower, int [] size){
		this.lower = lower;
		this.size  = size;
		this.dimension = lower.length;
	}
	
	public int [] getLower(){
		return lower;
	}
	
	public void setLower(int [] l){
		lower = l.clone();
	}
	
	public int [] getSize(){
		return size;
	}
	
	public void setSize(int [] s){
		size = s.clone();
	}
	
	public int [] getUpper(){
		int [] out = this.lower.clone();
		for (int i = 0; i < dimension; i++){
			out[i] += size [i];
		}
		return out;
	}
	
	public int getDimensionality(){
		return this.dimension;
	}
	
	/**
	 * Returns the index of the longest axis; the strict comparison keeps the first one on ties,
	 * e.g. sizes {4, 6, 6} give 1.
	 */
	private int getMaxExtent(){
		int max = 0;
		for (int i = 0; i < dimension; i++){
			if (this.size[i] > this.size[max]){ max = i; }
		}
		return max;
	}
	
	/**
	 * Coordinate where cutHalf splits, e.g. lower 10 and longest size 7 give 13.
	 */
	public int getHalfSplit(){
		int max = this.getMaxExtent();
		return lower[max]+this.size[max]/2;
	}
	
	public int getNumberOfElements(){
		int num_elements = 1;
		for (int i = 0; i < dimension; i++){
			num_elements = num_elements * this.size[i];
		}
		return num_elements;
	}
	
	/**
	 * Size 7 on the longest axis gives a left part of 3 and a right part of 4 starting 3 past
	 * lower, so the parts tile the box with the odd cell on the right.
	 */
	public Boundary [] cutHalf(){
		// get longest dimension
		int max = this.getMaxExtent();
		
		int [] left_size = this.size.clone();
		left_size[max] = left_size[max]/2;
		Boundary left = new Boundary(this.lower.clone(), left_size);
		
		int [] right_size = left_size.clone();
		if ((left_size[max]+left_size[max]) != size[max]){
			// the dimension is not equally dividable by 2
			right_size[max] = right_size[max] + 1;
		}
		
		int [] right_lower = this.lower.clone();
		right_lower[max] += left_size[max];
		
		Boundary right = new Boundary(right_lower, right_size);
		
		return new Boundary[]{left,right};
	}
	
	public Boundary [] cut (int dim, float cut){
		// the left part ends at the rounded-up cut position
		int [] left_size = this.size.clone();
		// With lower 0, size 10 and cut 3.2 the left part gets size 4 and the right part starts at
		// 4 with size 6; other axes keep their lower corner and size in both parts.
		left_size[dim] = (int)Math.ceil(cut) - this.getLower()[dim];
		Boundary left = new Boundary(this.lower.clone(), left_size);
		
		int [] right_lower = this.lower.clone();
		right_lower[dim] += left_size[dim];
		int [] right_size  = this.getUpper().clone();
		for (int i = 0; i < dimension; i ++){
			right_size[i] -= right_lower[i]; 
		}
		Boundary right = new Boundary(right_lower, right_size);
		return new Boundary[]{left,right};
	}
	
	// returns true if in
	public boolean inside(int[] b){
		// lower smaller equal and upper is bigger as point.
		int [] upper = this.getUpper();
		int counter = 0;
		
		for (int i = 0; i < dimension; i++){
			if (b[i] >= this.lower[i] && b[i] < upper[i]){
				counter += 1;
			}
		}
		if (counter == dimension){
			return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Strict comparisons against the exclusive upper corners mean boxes whose faces touch, where
	 * one upper equals the other lower, return false.
	 */
	public boolean non_overlapping(Boundary b){
		for (int i = 0; i < dimension; i++){
			if (this.lower[i] > b.getUpper()[i]){
				return true;
			}
			if (this.getUpper()[i] < b.getLower()[i]){
				return true;
			}
		}
		return false;
	}
	
	// returns true if this boundary lies completely within b
	public boolean containedBy(Boundary b){
		for (int i = 0; i < this.dimension; i++){
			if (this.lower[i] < b.getLower()[i]) return false;
			if (this.getUpper()[i] > b.getUpper()[i]) return false;
		}
		return true;
	}
	
	// subregion with its lower corner expressed relative to this boundary's lower corner
	public Boundary getAbsoluteSubregion(Boundary subregion){
		int [] l = new int[this.dimension];
		for (int i = 0; i < this.dimension; i++){
			l[i] = subregion.getLower()[i] - this.lower[i];
		}
		return new Boundary(l, subregion.getSize());
	}
	
	/**
	 * Lower becomes the larger of the two lowers and upper the smaller of the two uppers, e.g.
	 * this [0,10) and region [5,15) give lower 5, size 5; disjoint boxes yield a negative size.
	 */
	public Boundary getMinimalSubregion(Boundary region){
		// take the maximum of it
		int [] l = region.getLower().clone();
		
		for (int i = 0; i < dimension; i++){
			if (region.getLower()[i] < this.getLower()[i]){
				l[i] = this.getLower()[i];
			}
		}
		
		int [] s = region.getSize().clone();
		for (int i = 0; i < dimension; i++){
			if (region.getUpper()[i] > this.getUpper()[i]){
				s[i] = this.getUpper()[i]-l[i];
			} else{
				s[i] = region.getUpper()[i]-l[i];
			}
		}
		
		return new Boundary(l, s);
	}
	
	public void printBoundary(String id){
		System.out.print("Boundary ("+id+") lower/upper: ");
		int [] upper = this.getUpper();
		for (int i = 0; i < (dimension-1); i++){
			System.out.print(this.lower[i]+"/"+upper[i]+", ");
		}
		System.out.println(this.lower[dimension-1]+"/"+upper[dimension-1]+".");
	}
}
