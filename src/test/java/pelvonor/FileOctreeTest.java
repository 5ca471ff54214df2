package pelvonor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The octree as FilterMain builds it from an image. Runs from the build folder, beside the classes.
 */
public class FileOctreeTest {

	/** An RGBA image whose grey level is x + y, outside data/, where the file list would show it. */
	private static String image(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) img.setRGB(x, y, 0xFF000000 | ((x + y) % 256) * 0x010101);
		ImageIO.write(img, "png", new File("octree_test.png"));
		return "octree_test.png";
	}

	/** Each pixel once, at its place and with its value, as (x + 0.5) / w, (y + 0.5) / h, value. */
	private static void assertEachPixelOnce(float[] points, int w, int h) {
		assertEquals(3 * w * h, points.length);
		boolean[] seen = new boolean[w * h];
		for (int i = 0; i < points.length / 3; i++) {
			int x = (int) (points[3 * i] * w), y = (int) (points[3 * i + 1] * h);
			assertTrue("twice " + x + "/" + y, !seen[x + w * y]);
			seen[x + w * y] = true;
			assertEquals((((x + y) % 256) + 1) * 127, points[3 * i + 2] * Short.MAX_VALUE, 0.5);
		}
	}

	@Test
	public void imagesOfOddSizesGiveEachPixelOnce() throws Exception {
		// Read in parts that don't end on a row, and leaves of different levels.
		for (int[] size : new int[][] {{100, 99}, {101, 99}, {17, 13}}) {
			FilterMain f = new FilterMain(image(size[0], size[1]), size);
			f.initTree(0.05f);
			assertEachPixelOnce(f.getPoints(), size[0], size[1]);
		}
	}

	@Test
	public void aVolumeBelowThePartitionSizeIsItsOwnLeaf() throws Exception {
		FileOctree o = new FileOctree();
		o.generateNew2DFile("data/octree_test", image(20, 10), new int[] {20, 10});
		assertTrue(o.initFile(1000, "data/octree_test"));
		int[] leaves = o.queryArea(o.getBoundary());
		assertArrayEquals(new int[] {0}, leaves);
		assertEachPixelOnce(o.getPointsOctree2D(0, leaves), 20, 10);
		assertEquals(1, o.initPointListLoad(o.getBoundary()));
		assertEquals(3 * 200, o.getNextPointList().size());

		// An area beside the volume: one part, as reported, without points.
		assertEquals(1, o.initPointListLoad(new Boundary(new int[] {50, 50}, new int[] {5, 5})));
		assertEquals(0, o.getNextPointList().size());
		o.writePointList(new ArrayList<Float>());

		assertNull(new FileNode<Short>("data/no_such_file", 0, 0, o.getBoundary(), Short.class).getSingleFile());
	}
}
