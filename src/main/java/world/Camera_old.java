/*
 * Keeps a camera as a 3-float position and a 3x3 rotation stored as three rows of three floats,
 * plus a second rotation that only rotateX_aux changes. rotateX, rotateY and rotateZ each replace
 * the rotation with the axis rotation times the current matrix. The getters return new arrays
 * built from this state: copies, transposes, the product aux times rotation, and the position
 * multiplied by these matrices. translate works in raw position axes, while translate_wrt_rotation
 * first maps the step through the transposed rotation.
 */
package world;

/**
 *  Camera functions.
 *  Previous version
 */
public class Camera_old {

    private float[] position_float;     //0 xTrans, 1 yTrans, 2 zTrans
    private float[] rotation_float;     //0 xx, 1 xy, 2 xz, 3 yx, 4 yy, 5 yz, 6 zx, 7 zy, 8 zz
    private float[] rotation_aux;       //auxiliar matrix to create rotations using rotateX_aux()

    public Camera_old() {
        // Starts at the origin with both rotations at identity, so every getter initially returns
        // the position, its negation or the identity.
        position_float = new float[] {0,0,0};
        rotation_float = new float[] {1,0,0,0,1,0,0,0,1};
        rotation_aux   = new float[] {1,0,0,0,1,0,0,0,1};
    }

    /**
     * @return the translation vector of the camera
     */
    public float[] getTranslation() {
        // Returns the position negated; position (2,0,-5) gives (-2,0,5).
        float[] out = new float[3];
        out[0] = -position_float[0];
        out[1] = -position_float[1];
        out[2] = -position_float[2];
        return out;
    }

    /**
     * @return the inverse translation vector of the camera
     */
    public float[] getInverseTranslation() {
        float[] out = new float[3];
        // Multiplies the rotation with the stored position row by row. Row 0 is entries 0..2, so
        // out[0] is the dot product of that row with the position.
        out[0] = rotation_float[0]*position_float[0] + rotation_float[1]*position_float[1] + rotation_float[2]*position_float[2];
        out[1] = rotation_float[3]*position_float[0] + rotation_float[4]*position_float[1] + rotation_float[5]*position_float[2];
        out[2] = rotation_float[6]*position_float[0] + rotation_float[7]*position_float[1] + rotation_float[8]*position_float[2];
        return out;
    }

    /**
     * @return the inverse translation vector of the camera
     */
    public float[] getInverseTranslation_with_aux() {
        float[] out = new float[3];
        // r is the transpose of aux times rotation. Reading it by columns (r[0], r[3], r[6])
        // multiplies the position by the product itself, so this matches getInverseTranslation
        // with aux applied on top.
        float[] r = getInverseRotation_with_aux();

        out[0] = r[0]*position_float[0] + r[3]*position_float[1] + r[6]*position_float[2];
        out[1] = r[1]*position_float[0] + r[4]*position_float[1] + r[7]*position_float[2];
        out[2] = r[2]*position_float[0] + r[5]*position_float[1] + r[8]*position_float[2];
        return out;
    }



    /**
     * @return the rotation matrix of the camera
     */
    public float[] getRotation() {
        float[] out = new float[9];
        out[0] = rotation_float[0];
        out[1] = rotation_float[1];
        out[2] = rotation_float[2];
        out[3] = rotation_float[3];
        out[4] = rotation_float[4];
        out[5] = rotation_float[5];
        out[6] = rotation_float[6];
        out[7] = rotation_float[7];
        out[8] = rotation_float[8];
        return out;
    }

    /**
     * @return the inverse rotation matrix of the camera
     */
    public float[] getInverseRotation() {
        // Transposes the nine entries. For a pure rotation the transpose is the inverse, which
        // holds only up to the rounding that repeated rotate calls accumulate.
        float[] out = new float[9];
        out[0] = rotation_float[0];
        out[1] = rotation_float[3];
        out[2] = rotation_float[6];
        out[3] = rotation_float[1];
        out[4] = rotation_float[4];
        out[5] = rotation_float[7];
        out[6] = rotation_float[2];
        out[7] = rotation_float[5];
        out[8] = rotation_float[8];
        return out;
    }

    /**
     * @return the rotation matrix of the camera, multiplied with the aux matrix
     */
    public float[] getRotation_with_aux() {
        float[] out = new float[9];
        // Entry (i,j) is row i of rotation_aux dotted with column j of rotation_float, so the
        // result is aux times rotation. While aux is still the identity, it equals getRotation.
        out[0] = rotation_float[0]*rotation_aux[0] + rotation_float[3]*rotation_aux[1] + rotation_float[6]*rotation_aux[2];
        out[1] = rotation_float[1]*rotation_aux[0] + rotation_float[4]*rotation_aux[1] + rotation_float[7]*rotation_aux[2];
        out[2] = rotation_float[2]*rotation_aux[0] + rotation_float[5]*rotation_aux[1] + rotation_float[8]*rotation_aux[2];
        out[3] = rotation_float[0]*rotation_aux[3] + rotation_float[3]*rotation_aux[4] + rotation_float[6]*rotation_aux[5];
        out[4] = rotation_float[1]*rotation_aux[3] + rotation_float[4]*rotation_aux[4] + rotation_float[7]*rotation_aux[5];
        out[5] = rotation_float[2]*rotation_aux[3] + rotation_float[5]*rotation_aux[4] + rotation_float[8]*rotation_aux[5];
        out[6] = rotation_float[0]*rotation_aux[6] + rotation_float[3]*rotation_aux[7] + rotation_float[6]*rotation_aux[8];
        out[7] = rotation_float[1]*rotation_aux[6] + rotation_float[4]*rotation_aux[7] + rotation_float[7]*rotation_aux[8];
        out[8] = rotation_float[2]*rotation_aux[6] + rotation_float[5]*rotation_aux[7] + rotation_float[8]*rotation_aux[8];
        return out;
    }

    /**
     * @return the inverse rotation matrix of the camera, multiplied with the aux matrix
     */
    public float[] getInverseRotation_with_aux() {
        float[] out = new float[9];
        // Computes the same nine sums as getRotation_with_aux but stores them at transposed
        // positions; for example, the sum for entry (0,1) goes to out[3].
        out[0] = rotation_float[0]*rotation_aux[0] + rotation_float[3]*rotation_aux[1] + rotation_float[6]*rotation_aux[2];
        out[3] = rotation_float[1]*rotation_aux[0] + rotation_float[4]*rotation_aux[1] + rotation_float[7]*rotation_aux[2];
        out[6] = rotation_float[2]*rotation_aux[0] + rotation_float[5]*rotation_aux[1] + rotation_float[8]*rotation_aux[2];
        out[1] = rotation_float[0]*rotation_aux[3] + rotation_float[3]*rotation_aux[4] + rotation_float[6]*rotation_aux[5];
        out[4] = rotation_float[1]*rotation_aux[3] + rotation_float[4]*rotation_aux[4] + rotation_float[7]*rotation_aux[5];
        out[7] = rotation_float[2]*rotation_aux[3] + rotation_float[5]*rotation_aux[4] + rotation_float[8]*rotation_aux[5];
        out[2] = rotation_float[0]*rotation_aux[6] + rotation_float[3]*rotation_aux[7] + rotation_float[6]*rotation_aux[8];
        out[5] = rotation_float[1]*rotation_aux[6] + rotation_float[4]*rotation_aux[7] + rotation_float[7]*rotation_aux[8];
        out[8] = rotation_float[2]*rotation_aux[6] + rotation_float[5]*rotation_aux[7] + rotation_float[8]*rotation_aux[8];
        return out;
    }


    /**
     * Modifies position_float.
     * @param x translation in x (screen)
     * @param y translation in y (screen)
     * @param z translation in z (screen)
     */
    public void translate(float x, float y, float z) {
        // Adds the step directly without the rotation, so (x,y,z) is applied in the same axes as
        // the stored position.
        position_float[0] += x;
        position_float[1] += y;
        position_float[2] += z;
    }

    /**
     * Translation in world coordinates using the inverse rotation
     * @param x translation in x (screen)
     * @param y translation in y (screen)
     * @param z translation in z (screen)
     */
    public void translate_wrt_rotation(float x, float y, float z) {
        // Adds the transposed rotation times (x,y,z). After rotateY(π/2) from identity the rows
        // are about (0,0,1), (0,1,0), (-1,0,0), so translate_wrt_rotation(0,0,1) moves the
        // position by about (-1,0,0).
        position_float[0] += rotation_float[0]*x + rotation_float[3]*y + rotation_float[6]*z;
        position_float[1] += rotation_float[1]*x + rotation_float[4]*y + rotation_float[7]*z;
        position_float[2] += rotation_float[2]*x + rotation_float[5]*y + rotation_float[8]*z;
    }


    /**
     * Rotates around x axis using radians
     * @param angle radians
     */
    public void rotateX(float angle) {
        // Left-multiplies by the x-axis rotation: row 0 is kept, and rows 1 and 2 are mixed by cos
        // and sin. Results go to r first because each new row reads both old rows. Writing in
        // place would use the updated row 1 when computing row 2.
        float c = (float)Math.cos(angle);
        float s = (float)Math.sin(angle);
        float[] r = new float[9];
        r[0] = rotation_float[0];
        r[1] = rotation_float[1];
        r[2] = rotation_float[2];
        r[3] = c*rotation_float[3] - s*rotation_float[6];
        r[4] = c*rotation_float[4] - s*rotation_float[7];
        r[5] = c*rotation_float[5] - s*rotation_float[8];
        r[6] = s*rotation_float[3] + c*rotation_float[6];
        r[7] = s*rotation_float[4] + c*rotation_float[7];
        r[8] = s*rotation_float[5] + c*rotation_float[8];

        for (int i=0; i<9; i++)
            rotation_float[i] = r[i];
    }

    /**
     * Rotates the auxiliar matrix around x axis.
     * Modifies rotation_aux.
     * @param angle radians
     */
    public void rotateX_aux(float angle) {
        // Applies the same update as rotateX but to rotation_aux, so the main rotation and both
        // translate methods are unaffected. Only the getters ending in _with_aux see this matrix.
        float c = (float)Math.cos(angle);
        float s = (float)Math.sin(angle);
        float[] r = new float[9];
        r[0] = rotation_aux[0];
        r[1] = rotation_aux[1];
        r[2] = rotation_aux[2];
        r[3] = c*rotation_aux[3] - s*rotation_aux[6];
        r[4] = c*rotation_aux[4] - s*rotation_aux[7];
        r[5] = c*rotation_aux[5] - s*rotation_aux[8];
        r[6] = s*rotation_aux[3] + c*rotation_aux[6];
        r[7] = s*rotation_aux[4] + c*rotation_aux[7];
        r[8] = s*rotation_aux[5] + c*rotation_aux[8];

        for (int i=0; i<9; i++)
            rotation_aux[i] = r[i];
    }

    /**
     * Rotates around y axis using radians
     * @param angle radians
     */
    public void rotateY(float angle) {
        // Keeps row 1 and mixes rows 0 and 2. From identity, rotateY(π/2) gives rows of about
        // (0,0,1), (0,1,0), (-1,0,0), since float cos(π/2) is only near zero.
        float c = (float)Math.cos(angle);
        float s = (float)Math.sin(angle);
        float[] r = new float[9];
        r[0] = c*rotation_float[0] + s*rotation_float[6];
        r[1] = c*rotation_float[1] + s*rotation_float[7];
        r[2] = c*rotation_float[2] + s*rotation_float[8];
        r[3] = rotation_float[3];
        r[4] = rotation_float[4];
        r[5] = rotation_float[5];
        r[6] = -s*rotation_float[0] + c*rotation_float[6];
        r[7] = -s*rotation_float[1] + c*rotation_float[7];
        r[8] = -s*rotation_float[2] + c*rotation_float[8];

        for (int i=0; i<9; i++)
            rotation_float[i] = r[i];
    }

    /**
     * Rotates around z axis using radians
     * @param angle radians
     */
    public void rotateZ(float angle) {
        // Keeps row 2 and mixes rows 0 and 1. From identity with angle π/2, row 0 becomes about
        // (0,-1,0) and row 1 about (1,0,0).
        float c = (float)Math.cos(angle);
        float s = (float)Math.sin(angle);
        float[] r = new float[9];
        r[0] = c*rotation_float[0] - s*rotation_float[3];
        r[1] = c*rotation_float[1] - s*rotation_float[4];
        r[2] = c*rotation_float[2] - s*rotation_float[5];
        r[3] = s*rotation_float[0] + c*rotation_float[3];
        r[4] = s*rotation_float[1] + c*rotation_float[4];
        r[5] = s*rotation_float[2] + c*rotation_float[5];
        r[6] = rotation_float[6];
        r[7] = rotation_float[7];
        r[8] = rotation_float[8];

        for (int i=0; i<9; i++)
            rotation_float[i] = r[i];
    }


}
