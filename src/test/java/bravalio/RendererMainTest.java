package bravalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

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

	private static final int W = 640, H = 400;

	@BeforeClass
	public static void createDisplay() throws Exception {
		Display.setDisplayMode(new DisplayMode(W, H));
		Display.create();
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
	}

	@AfterClass
	public static void destroyDisplay() {
		Display.destroy();
	}

	@Test
	public void bothShaderProgramsLinkWithTheirUniforms() {
		Shader basic = new Shader("/shader/default");
		for (String name : new String[] {"model_rotation", "model_translation", "viewMatrix", "projMatrix", "color"})
			assertNotEquals(name, -1, basic.initValueMat4f(name));
		Shader particle = new Shader("/shader/particle");
		for (String name : new String[] {"model_rotation", "model_translation", "viewMatrix", "projMat", "sel_pos",
				"particle_mode", "particle_scale"})
			assertNotEquals(name, -1, particle.initValue1f(name));
		assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
	}

	/** Pixels near the handles' red (0.9, 0.3, 0.3) in the last frame; the ground is grey. */
	private static int redPixels(RendererMain r) {
		r.draw_scene();
		r.draw_debug_dir(new float[] {0, 0, 0, 0, 0, -1});
		r.draw_ui("60", true, "0.05", "0.4");
		ByteBuffer px = BufferUtils.createByteBuffer(W * H * 4);
		GL11.glReadPixels(0, 0, W, H, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, px);
		int red = 0;
		for (int i = 0; i < W * H; i++)
			if ((px.get(4 * i) & 0xFF) - (px.get(4 * i + 1) & 0xFF) > 60) red++;
		return red;
	}

	@Test
	public void drawsTheLoadedSceneAndMarksTheSelectionInParticleMode() throws InterruptedException {
		Scene scene = new Scene(W, H);
		scene.start();
		while (!scene.was_Load) Thread.sleep(50);
		scene.interrupt();

		RendererMain r = new RendererMain(1.6f, 1f);
		r.upload_geometry(scene.get_vertex_data(), scene.get_scene_object(), scene.get_current_camera());
		int handles = redPixels(r);
		assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
		assertTrue("handles " + handles, handles > 500);

		// V: the points inside the cube turn red.
		r.getUiFileList().swapMode();
		int selected = redPixels(r);
		assertTrue("selected " + selected, selected > 3 * handles);
		assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
	}
}
