/*
 * Times 4x4 matrix by 4-component vector products over millions of vertices and prints the elapsed
 * seconds of each run. The constructor runs the single-threaded flat-array loop first and then the
 * two-thread variant, each on newly allocated arrays. Vertices are packed x, y, z, w at offset
 * 4*i, and the transform is a 16-float row-major array, so transform[0..3] yields the first output
 * component. In the threaded run each MultThread writes only to its own array and only reads the
 * shared transform.
 */
package tests;

import org.jblas.FloatMatrix;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector4f;

/**
 *  CPU tests
 *  Related to matrix-vector multiplications
 */
public class MatrixMultiplication {

    /**
     * Transforms the first size vertices of its own packed array in place. The array must hold at
     * least 4*size floats, or run ends with an ArrayIndexOutOfBoundsException.
     */
    public class MultThread extends Thread {

        private float[] transform;
        private float[] vertices;
        int size;

        public MultThread (float[] transform, float[] vertices, int size) {
            this.transform = transform;
            this.vertices  = vertices;
            this.size = size;
        }
        /**
         * All four components are copied to locals before any write because every output row reads
         * the original x, y, z and w. Storing vertices[4*i] first would feed the new x into the
         * next three rows.
         */
        private void mult_custom (float[] transform, float[] vertices, int i) {
            float x = vertices[4*i];
            float y = vertices[4*i+1];
            float z = vertices[4*i+2];
            float w = vertices[4*i+3];
            vertices[4*i]   =  transform[ 0]*x + transform[ 1]*y + transform[ 2]*z + transform[ 3]*w;
            vertices[4*i+1] =  transform[ 4]*x + transform[ 5]*y + transform[ 6]*z + transform[ 7]*w;
            vertices[4*i+2] =  transform[ 8]*x + transform[ 9]*y + transform[10]*z + transform[11]*w;
            vertices[4*i+3] =  transform[12]*x + transform[13]*y + transform[14]*z + transform[15]*w;
        }
        public void run () {
            for (int i=0; i<size; i++) {
                mult_custom(transform, vertices, i);
            }
        }

    }


    /**
     * Both runs handle 40 million vertices in total: one thread over 40 million, then two threads
     * over 20 million each. Their printed times therefore measure the same amount of work.
     */
    public MatrixMultiplication() {
        execute_selfmade_mult();
        execute_selfmade_multicore_mult();
    }


    /**
     * Inputs stay intact because mmuli writes transform times vertex into the matching
     * preallocated vertices_out entry. For vertex 0, which is (1,1,1,1), the rows give 1+3=4, 1,
     * 7+9=16 and 1, so the result is (4,1,16,1).
     */
    private void execute_jblas_mult() {
        int size = 1000000;
        FloatMatrix transform = new FloatMatrix(new float[][] { {1,0,3,0}, {0,1,0,0}, {7,0,9,0}, {0,0,0,1} });
        FloatMatrix[] vertices = new FloatMatrix[size];
        FloatMatrix[] vertices_out = new FloatMatrix[size];
        float mod = 0.f;
        for (int i=0; i<size; i++) {
            // mod grows by 0.001 per vertex so x and y vary between vertices; vertex 2 starts near
            // (1.002, 0.998, 1, 1). Repeated float addition makes later values only approximate.
            vertices[i] = new FloatMatrix(new float[] { 1+mod,1-mod, 1, 1 });
            mod += 0.001f;
            vertices_out[i] = new FloatMatrix(4);
        }

        System.out.println("Starting JBLAS multiplication...");
        long time = System.currentTimeMillis();

        for (int j=0; j<1; j++) {
            for (int i=0; i<1000000; i++) {
                transform.mmuli(vertices[i], vertices_out[i]);
            }
        }

        float total = (System.currentTimeMillis() - time)/1000.f;
        System.out.println("End: "+total);
    }



    private void execute_lwjgl_mult() {
        int size = 10000000;
        Matrix4f transform = new Matrix4f();
        Vector4f[] vertices = new Vector4f[size];
        float mod = 0.f;
        for (int i=0; i<size; i++) {
            vertices[i] = new Vector4f(1+mod,1-mod, 1, 1 );
            mod += 0.001f;
        }

        System.out.println("Starting LWJGL multiplication...");
        long time = System.currentTimeMillis();

        for (int j=0; j<10; j++) {
            for (int i=0; i<10000000; i++) {
                // The same vector is passed as source and destination, so each of the ten passes
                // transforms the previous pass's output.
                Matrix4f.transform(transform,vertices[i],vertices[i]);
            }
        }

        float total = (System.currentTimeMillis() - time)/1000.f;
        System.out.println("End: "+total);
    }

    private void execute_selfmade_multicore_mult() {
        int size = 20000000;
        float[] transform = {1,0,0,0,
                0,1,0,0,
                0,0,1,0,
                0,0,0,1};
        float[] vertices1 = new float[4*size];
        float[] vertices2 = new float[4*size];
        float mod = 0.f;
        for (int i=0; i<size; i++) {
            vertices1[4*i]   =  1+mod;
            vertices1[4*i+1] =  1-mod;
            vertices1[4*i+2] =  1;
            vertices1[4*i+3] =  1;
            mod += 0.001f;
        }

        // mod is not reset, so vertices2 continues the sequence where vertices1 ended, starting
        // near x = 1 + 0.001*size.
        for (int i=0; i<size; i++) {
            vertices2[4*i]   =  1+mod;
            vertices2[4*i+1] =  1-mod;
            vertices2[4*i+2] =  1;
            vertices2[4*i+3] =  1;
            mod += 0.001f;
        }

        System.out.println("Starting CUSTOM MULTICORE multiplication...");
        long time = System.currentTimeMillis();

        MultThread m1 = new MultThread(transform, vertices1, size);
        MultThread m2 = new MultThread(transform, vertices2, size);

        // Both threads start before either join, so they run at the same time. The timer stops
        // only after both joins return. An interruption prints a trace, and the time is still
        // reported.
        m1.start();
        m2.start();

        try {  m1.join();  m2.join();  } catch (InterruptedException e) { e.printStackTrace(); }
        float total = (System.currentTimeMillis() - time)/1000.f;
        System.out.println("End: "+total);
    }

    private void execute_selfmade_mult() {
        int size = 40000000;
        float[] transform = {1,0,0,0,
                0,1,0,0,
                0,0,1,0,
                0,0,0,1};
        float[] vertices = new float[4*size];
        float mod = 0.f;
        for (int i=0; i<size; i++) {
            vertices[4*i]   =  1+mod;
            vertices[4*i+1] =  1-mod;
            vertices[4*i+2] =  1;
            vertices[4*i+3] =  1;
            mod += 0.001f;
        }

        System.out.println("Starting CUSTOM multiplication...");
        long time = System.currentTimeMillis();

        for (int j=0; j<1; j++) {
            for (int i=0; i<size; i++) {
                float x = vertices[4*i];
                float y = vertices[4*i+1];
                float z = vertices[4*i+2];
                float w = vertices[4*i+3];
                vertices[4*i]   =  transform[ 0]*x + transform[ 1]*y + transform[ 2]*z + transform[ 3]*w;
                vertices[4*i+1] =  transform[ 4]*x + transform[ 5]*y + transform[ 6]*z + transform[ 7]*w;
                vertices[4*i+2] =  transform[ 8]*x + transform[ 9]*y + transform[10]*z + transform[11]*w;
                vertices[4*i+3] =  transform[12]*x + transform[13]*y + transform[14]*z + transform[15]*w;
            }
        }
        float total = (System.currentTimeMillis() - time)/1000.f;
        System.out.println("End: "+total);
    }


}
