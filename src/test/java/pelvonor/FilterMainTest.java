package pelvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;

public class FilterMainTest {

	private static final int W = 100, H = 100;

	private static boolean inDisc(int x, int y) {
		return Math.hypot(x - 25, y - 25) < 15;
	}

	/** {spread outside the disc, spread inside, inside mean - outside mean}, in grey levels. */
	private static double[] regions(float[] points) {
		double[] sum = new double[2], sq = new double[2];
		int[] n = new int[2];
		for (int i = 0; i < points.length / 3; i++) {
			int side = inDisc((int) (points[3 * i] * W), (int) (points[3 * i + 1] * H)) ? 1 : 0;
			double g = points[3 * i + 2] * Short.MAX_VALUE / 127.0;
			sum[side] += g; sq[side] += g * g; n[side]++;
		}
		double[] out = new double[3];
		for (int s = 0; s < 2; s++) out[s] = Math.sqrt(sq[s] / n[s] - Math.pow(sum[s] / n[s], 2));
		out[2] = sum[1] / n[1] - sum[0] / n[0];
		return out;
	}

	@Test
	public void bilateralFilterSmoothsNoiseAndKeepsTheEdge() throws Exception {
		// A bright disc on a grey ground, both noisy, the step above the range sigma; RGBA as the
		// octree reads it.
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_4BYTE_ABGR);
		Random r = new Random(7);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				int g = (int) Math.max(0, Math.min(255, (inDisc(x, y) ? 225 : 110) + Math.round(r.nextGaussian() * 14)));
				img.setRGB(x, y, 0xFF000000 | g << 16 | g << 8 | g);
			}
		// Kept out of data/, where the file list would show it.
		ImageIO.write(img, "png", new File("filter_test.png"));

		FilterMain plain = new FilterMain("filter_test.png", new int[] {W, H});
		plain.initTree(0.05f);
		double[] before = regions(plain.getPoints());

		FilterMain f = new FilterMain("filter_test.png", new int[] {W, H});
		// The sigmas that the program starts with.
		f.initTree(0.05f);
		f.apply_Bilateral_Filter(0.05f, 0.4f);
		double[] after = regions(f.getPoints());

		assertTrue(before[0] > 8 && before[1] > 8);
		assertTrue("outside spread " + after[0], after[0] < before[0] / 2);
		assertTrue("inside spread " + after[1], after[1] < 0.75 * before[1]);
		assertTrue("edge " + after[2], after[2] > 0.85 * before[2]);
	}

	@Test
	public void treeQueryWeighsEachLeafByItsGaussian() {
		// Leaves at -3 and -1 under an inner node at -2, and at 2, on the line [-4, 4].
		ArrayList<GKDNode> nodes = new ArrayList<GKDNode>();
		GKDInnerNode root = new GKDInnerNode(0, -4, 4, 0), left = new GKDInnerNode(0, -4, 0, -2);
		nodes.add(root); nodes.add(left);
		float[] at = {2, -3, -1};
		for (float x : at) nodes.add(new GKDLeafNode(new float[] {x}));
		root.setLeftNode(1); root.setRightNode(2); left.setLeftNode(3); left.setRightNode(4);

		ArrayList<GKDNode.Result> results = new ArrayList<GKDNode.Result>();
		int samples = 100000;
		float sigma = 2;
		root.query(new float[] {0.5f}, sigma, samples, results, 1, nodes);
		assertEquals(3, results.size());
		// Each leaf's weight per sample estimates its Gaussian, whatever the path to it.
		for (GKDNode.Result res : results) {
			double d = res.node.pos[0] - 0.5;
			assertEquals("leaf " + res.node.pos[0], Math.exp(-d * d / (2 * sigma * sigma)), res.weight / samples, 0.01);
		}
	}
}
