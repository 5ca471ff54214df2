package bravalio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RayCastTest {

	// Two unit quads facing z, the first at z = -5, the second nearer at z = -2.
	private static final float[] QUADS = {
			-1, -1, -5,   1, -1, -5,   1, 1, -5,   -1, 1, -5,
			-1, -1, -2,   1, -1, -2,   1, 1, -2,   -1, 1, -2 };

	@Test
	public void hitsTheNearerQuadOnEitherTriangle() {
		RayCast rc = new RayCast(QUADS, 8, 4);
		// (0.5, -0.5) lies in the first triangle (v0, v1, v2), (-0.5, 0.5) in the second (v2, v3, v0).
		assertEquals(1, rc.cast_ray(new float[] {0.5f, -0.5f, 0}, new float[] {0, 0, -1}));
		assertEquals(1, rc.cast_ray(new float[] {-0.5f, 0.5f, 0}, new float[] {0, 0, -1}));
		// From between the two, only the far one lies ahead.
		assertEquals(0, rc.cast_ray(new float[] {0, 0, -3}, new float[] {0, 0, -1}));
	}

	@Test
	public void missesBesideBehindAndParallel() {
		RayCast rc = new RayCast(QUADS, 8, 4);
		assertEquals(-1, rc.cast_ray(new float[] {2, 0, 0}, new float[] {0, 0, -1}));
		assertEquals(-1, rc.cast_ray(new float[] {0, 0, 0}, new float[] {0, 0, 1}));
		assertEquals(-1, rc.cast_ray(new float[] {0, 0, 0}, new float[] {1, 0, 0}));
	}
}
