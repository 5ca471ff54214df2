package world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import bravalio.RayCast;
import pelvonor.FilterParameters;

/**
 * The scene thread as RuntimeManager runs it: the first load, then reloads through
 * activateLoading, which runs last. Runs from the build folder, with data/ beside the classes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SceneTest {

	private static Scene scene;

	@BeforeClass
	public static void load() throws InterruptedException {
		scene = new Scene(1280, 800);
		scene.start();
		while (!scene.was_Load) Thread.sleep(50);
	}

	@AfterClass
	public static void stop() {
		scene.interrupt();
	}

	private static void reload(String file, int[] size, boolean filter) throws InterruptedException {
		scene.activateLoading(new FilterParameters(file, size, filter, 0.05f, 0.4f), filter);
		while (scene.isLoading()) Thread.sleep(50);
	}

	/** Spread of the point colours within 0.15 of the image centre, mid grey in test.png. */
	private static double centreSpread() {
		VertexData vd = scene.get_vertex_data();
		double sum = 0, sq = 0;
		int n = 0;
		for (int i = vd.point_data[0]; i < vd.point_data[0] + vd.point_data[1]; i++) {
			if (Math.abs(vd.vertices[3 * i]) < 0.15f && Math.abs(vd.vertices[3 * i + 1]) < 0.15f) {
				double c = vd.getVertColors()[3 * i];
				sum += c; sq += c * c; n++;
			}
		}
		return Math.sqrt(sq / n - sum * sum / n / n);
	}

	@Test(timeout = 60000)
	public void aTooLargeImageIsRefusedAndTheLoaderGoesOn() throws Exception {
		// Outside data/, where the file list would show it.
		ImageIO.write(new BufferedImage(601, 500, BufferedImage.TYPE_4BYTE_ABGR), "png", new File("large_test.png"));
		reload("large_test.png", new int[] {601, 500}, false);
		assertEquals(100 * 100, scene.get_vertex_data().point_data[1]);
	}

	@Test
	public void reorderingMovesTheRayCastObjectsToTheFrontWithAllTheirData() {
		VertexData vd = new VertexData();
		// Objects of 3, 1 and 2 vertices; only the last is ray-cast. Vertex k of object o holds
		// 10 * o + k in every position, texture and colour component.
		int[] sizes = {3, 1, 2};
		for (int o = 0; o < 3; o++) {
			float[] v = new float[3 * sizes[o]];
			for (int k = 0; k < v.length; k++) v[k] = 10 * o + k / 3;
			float[] t = new float[2 * sizes[o]];
			for (int k = 0; k < t.length; k++) t[k] = 10 * o + k / 2;
			vd.addObject(v, t, v, sizes[o], o == 2);
		}
		vd.reorderObjects();
		float[] order = {20, 21, 0, 1, 2, 10};
		for (int i = 0; i < order.length; i++) {
			for (int k = 0; k < 3; k++) {
				assertEquals(order[i], vd.vertices[3 * i + k], 0);
				assertEquals(order[i], vd.getVertColors()[3 * i + k], 0);
			}
			assertEquals(order[i], vd.getTextCoords()[2 * i], 0);
			assertEquals(order[i], vd.getTextCoords()[2 * i + 1], 0);
		}
		assertEquals(2, vd.getVerticesSizeForRaycast());

		// Filled up to its 10,000,000 vertices, it takes no further object.
		float[] rest = new float[3 * (10000000 - 6)];
		vd.addObject(rest, rest, null, rest.length / 3, false);
		assertEquals(10000000, vd.getVerticesSize());
		vd.addObject(new float[3], new float[2], null, 1, false);
		assertEquals(10000000, vd.getVerticesSize());
		assertEquals(4, vd.object_indices.size());
	}

	@Test
	public void anOrthographicProjectionKeepsWAtOne() {
		CameraFPS c = new CameraFPS(1280, 800);
		c.set_ortho(800, 800, 0.1f, 100);
		// Row-major: the last row gives w.
		FloatBuffer proj = c.get_projMatrix();
		assertArrayEquals(new float[] {0, 0, 0, 1}, new float[] {proj.get(12), proj.get(13), proj.get(14), proj.get(15)}, 0);
	}

	@Test
	public void firstLoadBuildsFramesHandlesCubeAndPoints() {
		ArrayList<SceneObject> so = scene.get_scene_object();
		VertexData vd = scene.get_vertex_data();
		// 4 frames, 2 handles, the cube, then the filter input's leaves, kd-tree, points, leaves.
		assertEquals(11, so.size());
		int[][] ranges = {{16, 20}, {20, 24}, {24, 40}};
		for (int i = 4; i <= 6; i++) {
			assertArrayEquals(new float[] {0.9f, 0.3f, 0.3f}, so.get(i).color, 0);
			assertEquals(ranges[i - 4][0], so.get(i).startIndex);
			assertEquals(ranges[i - 4][1], so.get(i).endIndex);
		}
		assertEquals(40, vd.getVerticesSizeForRaycast());
		// The side handle lies at x = -1.01, the front one at z = -1.99, both baked.
		assertEquals(-1.01f, vd.vertices[3 * 16], 1e-5);
		assertEquals(-1.99f, vd.vertices[3 * 20 + 2], 1e-5);

		SceneObject points = so.get(9);
		assertTrue(points.visible);
		assertEquals(SceneObject.PARTICLE_R, points.drawingmode);
		assertEquals(vd.point_data[0], points.startIndex);
		assertEquals(100 * 100, vd.point_data[1]);
		// The points fill the space between the frames: x, y in [-1, 1], z in [-4, -2].
		for (int i = points.startIndex; i < points.startIndex + vd.point_data[1]; i++) {
			assertTrue(Math.abs(vd.vertices[3 * i]) < 1 && Math.abs(vd.vertices[3 * i + 1]) < 1);
			assertTrue(vd.vertices[3 * i + 2] > -4 && vd.vertices[3 * i + 2] < -2);
		}
	}

	@Test
	public void rayCastOverTheSceneFindsTheHandles() {
		VertexData vd = scene.get_vertex_data();
		RayCast rc = new RayCast(vd.getVertices(), vd.getVerticesSizeForRaycast(), 4);
		CameraFPS start = new CameraFPS(1280, 800);
		assertEquals(5, rc.cast_ray(start.get_position(), start.get_direction()));
		// From outside the left frame, looking along +x: the side handle is in front of the frame.
		assertEquals(4, rc.cast_ray(new float[] {-2, 0.1f, -3}, new float[] {1, 0, 0}));
		assertEquals(3, rc.cast_ray(new float[] {-2, 0.6f, -3}, new float[] {1, 0, 0}));
		assertEquals(-1, rc.cast_ray(new float[] {-2, 2, -3}, new float[] {1, 0, 0}));
	}

	@Test
	public void reloadReplacesThePointsInPlaceAndBlursOnRequest() throws InterruptedException {
		ArrayList<SceneObject> so = scene.get_scene_object();
		VertexData vd = scene.get_vertex_data();
		int start = vd.point_data[0];

		reload("data/shapes.png", new int[] {160, 120}, false);
		assertEquals(160 * 120, vd.point_data[1]);
		assertEquals(start, vd.point_data[0]);
		assertEquals(start, so.get(9).startIndex);
		assertEquals(start + 160 * 120, so.get(9).endIndex);

		reload("data/test.png", new int[] {100, 100}, false);
		assertEquals(100 * 100, vd.point_data[1]);
		double noisy = centreSpread();
		reload("data/test.png", new int[] {100, 100}, true);
		assertEquals(100 * 100, vd.point_data[1]);
		assertTrue(centreSpread() < noisy / 2);
	}
}
