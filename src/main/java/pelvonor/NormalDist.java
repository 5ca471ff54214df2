/*
 * Computes a normal cumulative probability for x in float arithmetic: it finds the lower-tail
 * value for |x| and mirrors it for positive x.
 */
package pelvonor;

/**
 * Implements non-analytical normal distribution, approximation
 */


public class NormalDist {
	
	public static float normcdf(float x){

		float x_abs = Math.abs(x);
		float exponential,build;
		float result = 0.0f;
		/**
		 * Used for finite cases:
		 */
		
		if (x_abs < 37.0f){
			// For |x| of 37 or more, result stays 0, so x <= -37 returns 0 and x >= 37 returns 1.
			exponential = (float) Math.exp( -(x_abs * x_abs) /2.0f );
			build = 0.0f;
			if(x_abs < 7.071068f){
				
				// Below the cutoff, the tail is the Gaussian factor times a ratio of two
				// polynomials, each evaluated by Horner's rule.
				build = 0.035262495f * x_abs + 0.70038307f;
		        build = build * x_abs + 6.3739624f;
		        build = build * x_abs + 33.912865f;
		        build = build * x_abs + 112.07929f;
		        build = build * x_abs + 221.2136f;
		        build = build * x_abs + 220.20686f;
		        result = exponential * build;
		        
		        build = 0.088388346f * x_abs + 1.7556672f;
		        build = build * x_abs + 16.064178f;
		        build = build * x_abs + 86.78073f;
		        build = build * x_abs + 296.56424f;
		        build = build * x_abs + 637.3336f;
		        build = build * x_abs + 793.82654f;
		        build = build * x_abs + 440.41373f;
		        result /= build;
		        
			}else{
				
		        // Larger |x| uses a continued fraction built from the inside out instead.
		        build = x_abs + 0.65f;
		        build = x_abs + 4.0f / build;
		        build = x_abs + 3.0f / build;
		        build = x_abs + 2.0f / build;
		        build = x_abs + 1.0f / build;
		        result = (exponential / build) / 2.5066283f;
		        
			}
		}
		// For x > 0 the value is 1 minus the tail of |x|; x = 0 gives 220.20686 / 440.41373 = 0.5
		// and is not mirrored.
		if (x > 0.0f)
			 result = 1.0f - result;
      
		return result;
		
	}

}
