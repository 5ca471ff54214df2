/*
 * Prints the six entries of the Extremum.getMinMax result for a nine-value sample, calling it once
 * per entry over range 0 to 9 with flag false.
 */
package tests;

import bravalio.Extremum;

public class MiscTests {
    public MiscTests() {
        float[] vd = {1, 0, 0, 0.9f, 0, 0, 0.6f, 0, 0};
        System.out.println(Extremum.getMinMax(vd, 0, 9, false)[0]);
        System.out.println(Extremum.getMinMax(vd, 0, 9, false)[1]);
        System.out.println(Extremum.getMinMax(vd, 0, 9, false)[2]);
        System.out.println(Extremum.getMinMax(vd, 0, 9, false)[3]);
        System.out.println(Extremum.getMinMax(vd, 0, 9, false)[4]);
        System.out.println(Extremum.getMinMax(vd, 0, 9, false)[5]);
    }
}
