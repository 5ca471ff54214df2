package pelvonor;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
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
		// A bright disc on a grey ground, both noisy; RGBA as the octree reads it.
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_4BYTE_ABGR);
		Random r = new Random(7);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				int g = (int) Math.max(0, Math.min(255, (inDisc(x, y) ? 225 : 128) + Math.round(r.nextGaussian() * 14)));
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
}
