/*
 * Tests the renderer in a real GL display: the two shader programs and their uniforms, textures
 * added through Textures, how draw_ui handles sigma text, and the drawn frame read back as pixels.
 * One 640 x 400 display is made before all tests and destroyed after them, so every test shares
 * its context and GL state. The scene test lets the Scene thread load, interrupts it, uploads its
 * data, and counts reddish pixels before and after the file list's mode is switched.
 */
package bravalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

import world.Scene;

/**
 * Draws frames as the window thread does, into a 640 x 400 display (sx = 1.6, sy = 1). Runs from
 * the build folder, with data/ beside the classes.
 */
public class RendererMainTest {

	/**
	 * Has to match the display, since redPixels reads back W x H pixels.
	 */
	private static final int W = 640, H = 400;

	@BeforeClass
	public static void createDisplay() throws Exception {
		Display.setDisplayMode(new DisplayMode(W, H));
		Display.create();
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		// Lets vertex shaders set the size of points, which the particle program draws.
		GL11.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
	}

	@AfterClass
	public static void destroyDisplay() {
		Display.destroy();
	}

	@Test
	public void bothShaderProgramsLinkWithTheirUniforms() {
		// The leading "/" makes Shader look for /shader/default.vert and .frag at the classpath
		// root.
		Shader basic = new Shader("/shader/default");
		// initValueMat4f and initValue1f do the same lookup, so either one works for any uniform
		// type, and -1 means the uniform is absent.
		for (String name : new String[] {"model_rotation", "model_translation", "viewMatrix", "projMatrix", "color"})
			assertNotEquals(name, -1, basic.initValueMat4f(name));
		Shader particle = new Shader("/shader/particle");
		for (String name : new String[] {"model_rotation", "model_translation", "viewMatrix", "projMat", "sel_pos",
				"particle_mode", "particle_scale"})
			assertNotEquals(name, -1, particle.initValue1f(name));
		// Checks that none of the GL calls above left an error set.
		assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
	}

	@Test
	public void eachTextureIsBoundByTheIndexThatAddingItReturned() throws Exception {
		Textures t = new Textures();
		// The returned index is the one that getSize and bind_texture take.
		int image = t.add_Texture("IMG_1969_2");
		BufferedImage png = ImageIO.read(RendererMainTest.class.getResource("/content/images/IMG_1969_2.png"));
		assertArrayEquals(new int[] {png.getWidth(), png.getHeight()}, t.getSize(image));

		// Two 2 x 2 float textures, one red and one green.
		float[][] colours = {{1, 0, 0}, {0, 1, 0}};
		// Each texture is 2 x 2 RGB, so 12 floats, where component i is colours[c][i % 3], e.g.
		// 1,0,0,1,0,0,... for red.
		int[] index = new int[2];
		for (int c = 0; c < 2; c++) {
			float[] data = new float[12];
			for (int i = 0; i < 12; i++) data[i] = colours[c][i % 3];
			index[c] = t.add_Texture(data, 2, 2);
		}
		for (int c = 0; c < 2; c++) {
			t.bind_texture(index[c]);
			FloatBuffer texels = BufferUtils.createFloatBuffer(12);
			// Reads level 0 of the bound texture back as RGB floats; a wrong index would show the
			// other colour in the first texel.
			GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB, GL11.GL_FLOAT, texels);
			float[] first = {texels.get(0), texels.get(1), texels.get(2)};
			assertArrayEquals(colours[c], first, 0);
		}
	}

	@Test
	public void aSigmaBeingTypedKeepsTheLastValues() {
		RendererMain r = new RendererMain(1.6f, 1f);
		r.draw_ui("60", true, "0.05", "0.4");
		// Right after typing "." alone, or a second "." that was let through.
		r.draw_ui("60", true, ".", "0.4");
		// Neither "." nor "0.4." is a number, yet both sigmas keep the values of the first call,
		// and the next valid text, 0.7, is taken.
		r.draw_ui("60", false, "0.05", "0.4.");
		assertEquals(0.05f, r.getFilterParams().sigma_s, 0);
		assertEquals(0.4f, r.getFilterParams().sigma_r, 0);
		r.draw_ui("60", false, "0.05", "0.7");
		assertEquals(0.7f, r.getFilterParams().sigma_r, 0);
	}

	/** Pixels near the handles' red (0.9, 0.3, 0.3) in the last frame; the ground is grey. */
	private static int redPixels(RendererMain r) {
		r.draw_scene();
		r.draw_debug_dir(new float[] {0, 0, 0, 0, 0, -1});
		r.draw_ui("60", true, "0.05", "0.4");
		ByteBuffer px = BufferUtils.createByteBuffer(W * H * 4);
		// Reads the whole frame as RGBA bytes, 4 per pixel.
		GL11.glReadPixels(0, 0, W, H, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, px);
		int red = 0;
		// Counts a pixel when its red byte exceeds its green byte by more than 60: the handle red
		// (0.9, 0.3, 0.3) gives about 230 - 77 = 153, and grey gives 0.
		for (int i = 0; i < W * H; i++)
			if ((px.get(4 * i) & 0xFF) - (px.get(4 * i + 1) & 0xFF) > 60) red++;
		return red;
	}

	@Test
	public void drawsTheLoadedSceneAndMarksTheSelectionInParticleMode() throws InterruptedException {
		Scene scene = new Scene(W, H);
		scene.start();
		while (!scene.was_Load) Thread.sleep(50);
		// The scene thread is interrupted once its first load is done, before its data is uploaded
		// and drawn.
		scene.interrupt();

		RendererMain r = new RendererMain(1.6f, 1f);
		r.upload_geometry(scene.get_vertex_data(), scene.get_scene_object(), scene.get_current_camera());
		int handles = redPixels(r);
		assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
		assertTrue("handles " + handles, handles > 500);

		// V: the points inside the cube turn red.
		r.getUiFileList().swapMode();
		// After swapMode the selected points are drawn red too, so the count must exceed three
		// times that of the handles alone.
		int selected = redPixels(r);
		assertTrue("selected " + selected, selected > 3 * handles);
		assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
	}
}
