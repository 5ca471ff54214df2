/*
 * Keeps a first-person camera as a position plus two angles and rebuilds the camera and view
 * matrices from that state on every translate, rotX and rotY call. The projection is set
 * separately by set_projection or set_ortho, and movement does not touch it. The getters copy the
 * matrices into new float buffers row by row, m00, m10, m20, m30 first, and read position and
 * direction back from the camera matrix.
 */
package world;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;

/**
 *  First Person Shooter camera.
 *  Saves cameraMatrix, viewMatrix and projMatrix from appropriate functions.
 *
 *  Can be represented by a 4x3 matrix related to the camera matrix added with a projection matrix 4x4
 *
 */
public class CameraFPS {
    private Vector3f pos;
    private float rot_x; //rotation around x
    private float rot_y; //rotation around y

    private Matrix4f cameraMatrix;
    private Matrix4f viewMatrix;
    private Matrix4f projMatrix;

    public CameraFPS (float sx, float sy) {
        pos = new Vector3f(0,0,0);
        rot_x = 0;
        rot_y = 0;

        cameraMatrix = new Matrix4f();
        viewMatrix = new Matrix4f();
        projMatrix = new Matrix4f();

        // sx/sy is the aspect ratio; for example, 800 and 600 give about 1.333.
        set_projection(60, sx/sy, 0.001f, 100.f);
    }

    /**
     * f is the cotangent of half the vertical field of view, so 60 degrees gives 1/tan(30°) ≈
     * 1.732. m23 = -1 with m33 = 0 copies -z into w for the perspective divide. Only the same six
     * entries that set_ortho writes are set, so either method fully replaces the other.
     */
    public void set_projection(float fovy, float aspect, float zNear, float zFar) {
        float f = 1.0f/(float)Math.tan(Math.toRadians(fovy)/2.0);

        projMatrix.m00 = f/aspect;
        projMatrix.m11 = f;
        projMatrix.m22 = (zFar + zNear) / (zNear - zFar);
        projMatrix.m32 = (2.0f * zFar * zNear) / (zNear - zFar);
        projMatrix.m23 = -1.f;
        projMatrix.m33 = 0;
    }

    /**
     * With the 400 factor, a width of 800 gives m00 = (2/800)*400 = 1. Depth maps linearly through
     * m22 and m32, and m23 = 0 with m33 = 1 removes the perspective divide.
     */
    public void set_ortho(float w, float h, float zNear, float zFar) {
        projMatrix.m00 = (2.f/w)*400.f;
        projMatrix.m11 = (2.f/h)*400.f;
        projMatrix.m22 = 1.0f/(zNear-zFar);
        projMatrix.m32 = -zNear/(zNear-zFar);
        projMatrix.m23 = 0;
        projMatrix.m33 = 1;
    }


    /**
     * Composes the current position with the yaw rotation, then moves by (x,y,z) in that rotated
     * frame, so motion follows the heading but ignores pitch. The new position is read back from
     * the translation entries m30..m32.
     */
    public void translate(float x, float y, float z) {
        Matrix4f temp = new Matrix4f();
        Matrix4f.translate(pos, temp, temp);
        Matrix4f.rotate(rot_y, new Vector3f(0,1,0), temp, temp);
        Matrix4f.translate(new Vector3f(x,y,z), temp, temp);
        pos.x = temp.m30;
        pos.y = temp.m31;
        pos.z = temp.m32;
        build_matrices();
    }

    /**
     * Wraps once by 2π toward [-π, π]: 3.0 + 0.5 = 3.5 becomes 3.5 - 6.283 ≈ -2.783. A single step
     * larger than 2π can leave the angle outside that range.
     */
    public void rotX(float a) {
        rot_x += a;
        if (rot_x < -(float)Math.PI) rot_x += (float)Math.PI*2.f;
        if (rot_x > (float)Math.PI) rot_x -= (float)Math.PI*2.f;

        build_matrices();
    }

    public void rotY(float a) {
        rot_y += a;
        if (rot_y < -(float)Math.PI) rot_y += (float)Math.PI*2.f;
        if (rot_y > (float)Math.PI) rot_y -= (float)Math.PI*2.f;

        build_matrices();
    }


    /**
     * The camera matrix is translate, then yaw, then pitch. The view matrix applies the negated
     * steps in reverse order, which makes it the inverse of the camera matrix. Both are rebuilt
     * from identity, so only pos and the two angles persist.
     */
    private void build_matrices() {
        cameraMatrix = Matrix4f.setIdentity(cameraMatrix);

        Matrix4f.translate(pos, cameraMatrix, cameraMatrix);
        Matrix4f.rotate(rot_y, new Vector3f(0,1,0), cameraMatrix, cameraMatrix);
        Matrix4f.rotate(rot_x, new Vector3f(1,0,0), cameraMatrix, cameraMatrix);


        viewMatrix = Matrix4f.setIdentity(viewMatrix);
        Matrix4f.rotate(-rot_x, new Vector3f(1,0,0), viewMatrix, viewMatrix);
        Matrix4f.rotate(-rot_y, new Vector3f(0,1,0), viewMatrix, viewMatrix);
        Matrix4f.translate(new Vector3f(-pos.x,-pos.y,-pos.z), viewMatrix, viewMatrix);
    }


    public FloatBuffer get_viewMatrix() {
        // Each call allocates a new direct buffer, and flip leaves it at position 0 with limit 16,
        // ready for reading.
        FloatBuffer out = BufferUtils.createFloatBuffer(16);
        out.clear();
        out.put(viewMatrix.m00);
        out.put(viewMatrix.m10);
        out.put(viewMatrix.m20);
        out.put(viewMatrix.m30);
        out.put(viewMatrix.m01);
        out.put(viewMatrix.m11);
        out.put(viewMatrix.m21);
        out.put(viewMatrix.m31);
        out.put(viewMatrix.m02);
        out.put(viewMatrix.m12);
        out.put(viewMatrix.m22);
        out.put(viewMatrix.m32);
        out.put(viewMatrix.m03);
        out.put(viewMatrix.m13);
        out.put(viewMatrix.m23);
        out.put(viewMatrix.m33);
        out.flip();
        return out;
    }

    /**
     * Uses the same row order as get_viewMatrix but stops after the third row, so the bottom row
     * m03..m33 is left out.
     */
    public FloatBuffer get_viewMatrix4x3() {
        FloatBuffer out = BufferUtils.createFloatBuffer(12);
        out.clear();
        out.put(viewMatrix.m00);
        out.put(viewMatrix.m10);
        out.put(viewMatrix.m20);
        out.put(viewMatrix.m30);
        out.put(viewMatrix.m01);
        out.put(viewMatrix.m11);
        out.put(viewMatrix.m21);
        out.put(viewMatrix.m31);
        out.put(viewMatrix.m02);
        out.put(viewMatrix.m12);
        out.put(viewMatrix.m22);
        out.put(viewMatrix.m32);
        out.flip();
        return out;
    }


    public FloatBuffer get_projMatrix() {
        FloatBuffer out = BufferUtils.createFloatBuffer(16);
        out.clear();
        out.put(projMatrix.m00);
        out.put(projMatrix.m10);
        out.put(projMatrix.m20);
        out.put(projMatrix.m30);
        out.put(projMatrix.m01);
        out.put(projMatrix.m11);
        out.put(projMatrix.m21);
        out.put(projMatrix.m31);
        out.put(projMatrix.m02);
        out.put(projMatrix.m12);
        out.put(projMatrix.m22);
        out.put(projMatrix.m32);
        out.put(projMatrix.m03);
        out.put(projMatrix.m13);
        out.put(projMatrix.m23);
        out.put(projMatrix.m33);
        out.flip();
        return out;
    }


    /**
     * Before any translate or rotate call the camera matrix is still the identity, so this returns
     * (0,0,0), which matches pos.
     */
    public float[] get_position() {
        return new float[] {cameraMatrix.m30, cameraMatrix.m31, cameraMatrix.m32};
    }

    /**
     * Negates the camera's third basis column, so with no rotation the direction is (0,0,-1).
     */
    public float[] get_direction() {
        return new float[] {-cameraMatrix.m20, -cameraMatrix.m21, -cameraMatrix.m22};
    }

}
