/*
 * Drives KeyMapping.apply_key with hand-built KeyStates to check sigma typing, camera motion, mode
 * keys, the file list's wrap over the PNGs in data/, and dragging a handle picked by a ray cast. A
 * 320 x 200 display and one Textures with an image added are made before the tests, because
 * UiFileList loads GL textures. Keys are set by field name through reflection, and mouse motion is
 * written into LWJGL's private Mouse fields. The folder test renames data/ away and restores it in
 * a finally block.
 */
package io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

import bravalio.RayCast;
import bravalio.Textures;
import world.CameraFPS;
import world.Scene;
import world.VertexData;

/**
 * KeyMapping applies one frame's KeyStates, as the window thread does; the file list needs a GL
 * context for its textures. Runs from the build folder, with data/ beside the classes.
 */
public class KeyMappingTest {

	/**
	 * Shared by every UiFileList here, and made only after the display exists, since loading
	 * textures needs the context.
	 */
	private static Textures textures;

	@BeforeClass
	public static void createDisplay() throws Exception {
		Display.setDisplayMode(new DisplayMode(320, 200));
		Display.create();
		textures = new Textures();
		textures.add_Texture("IMG_1969_2");
	}

	@AfterClass
	public static void destroyDisplay() {
		Display.destroy();
	}

	/**
	 * Each name must be a public boolean field of KeyStates, or getField throws. The ray cast,
	 * vertex data and scene objects are null, so only keys that don't use them may be pressed
	 * here.
	 */
	private static KeyStates press(KeyMapping km, UiFileList ufl, CameraFPS c, float dt, String... keys) throws Exception {
		KeyStates s = new KeyStates();
		for (String k : keys) KeyStates.class.getField(k).setBoolean(s, true);
		km.apply_key(s, c, null, null, null, ufl, dt);
		return s;
	}

	/**
	 * Uses a fresh camera and dt 0, so the digit only types.
	 */
	private static void digit(KeyMapping km, UiFileList ufl, int i) {
		KeyStates s = new KeyStates();
		s.digits[i] = true;
		km.apply_key(s, new CameraFPS(1, 1), null, null, null, ufl, 0);
	}

	@Test
	public void typingEditsOnlyTheActiveSigma() throws Exception {
		KeyMapping km = new KeyMapping();
		UiFileList ufl = new UiFileList(textures);
		CameraFPS c = new CameraFPS(1, 1);
		digit(km, ufl, 1);
		// s is active at first, so the digit goes into the s string.
		assertEquals("0.052", km.getTypingSString());
		press(km, ufl, c, 0, "arrow_right");
		assertFalse(km.sActive());
		// With r active, edits reach only r: it reads "0." after backspace and dot, and again
		// after backspace and two dots, so a second dot is not added.
		press(km, ufl, c, 0, "back_key");
		press(km, ufl, c, 0, "dot_key");
		assertEquals("0.", km.getTypingRString());
		press(km, ufl, c, 0, "back_key");
		press(km, ufl, c, 0, "dot_key");
		press(km, ufl, c, 0, "dot_key");
		digit(km, ufl, 9);
		assertEquals("0.0", km.getTypingRString());
		assertEquals("0.052", km.getTypingSString());
		press(km, ufl, c, 0, "arrow_left");
		assertTrue(km.sActive());
		// Flags act once: the frame resets them.
		KeyStates s = press(km, ufl, c, 0);
		assertFalse(s.dot_key || s.back_key || s.digits[9]);
	}

	@Test
	public void keysMoveTheCameraAndSwitchModes() throws Exception {
		KeyMapping km = new KeyMapping();
		UiFileList ufl = new UiFileList(textures);
		CameraFPS c = new CameraFPS(1, 1);
		press(km, ufl, c, 1, "move_fwd", "move_left");
		// With dt = 1, forward and left each move 3.5 units, along -z and -x, without scaling the
		// diagonal.
		assertArrayEquals(new float[] {-3.5f, 0, -3.5f}, c.get_position(), 1e-5f);
		press(km, ufl, c, 0.5f, "move_up");
		// Half a second up gives y = 1.75, the same 3.5 units per second.
		assertEquals(1.75f, c.get_position()[1], 1e-5f);

		// v toggles the mode between 0 and 1, b turns blurring on, and enter turns it off.
		press(km, ufl, c, 0, "v_key");
		assertEquals(1f, ufl.getMode(), 0);
		press(km, ufl, c, 0, "v_key");
		assertEquals(0f, ufl.getMode(), 0);
		press(km, ufl, c, 0, "b_key");
		assertTrue(ufl.isBlurred());
		press(km, ufl, c, 0, "enter");
		assertFalse(ufl.isBlurred());
	}

	@Test
	public void arrowsWrapOverTheDataFilesAndTheSizeFollows() throws Exception {
		KeyMapping km = new KeyMapping();
		UiFileList ufl = new UiFileList(textures);
		CameraFPS c = new CameraFPS(1, 1);
		// The PNGs in data/ under the working folder, the set the list cycles over.
		String[] files = new File("data").list((d, n) -> n.endsWith(".png"));
		String first = ufl.getFilename();
		// Up from the first file wraps to the last one, and down comes back.
		press(km, ufl, c, 0, "arrow_up");
		String last = ufl.getFilename();
		press(km, ufl, c, 0, "arrow_down");
		assertEquals(first, ufl.getFilename());
		// For each file, getSize must match the image's real size on disk.
		for (int i = 0; i < files.length; i++) {
			BufferedImage img = ImageIO.read(new File("data/" + ufl.getFilename()));
			assertArrayEquals(new int[] {img.getWidth(), img.getHeight()}, ufl.getSize(textures));
			press(km, ufl, c, 0, "arrow_down");
		}
		assertEquals(first, ufl.getFilename());
		// files.length - 1 steps down from the first reach the last, so the order is a single
		// cycle.
		for (int i = 1; i < files.length; i++) press(km, ufl, c, 0, "arrow_down");
		assertEquals(last, ufl.getFilename());
	}

	@Test
	public void aMissingOrEmptyDataFolderGivesAnEmptyList() throws Exception {
		File data = new File("data"), kept = new File("data_kept");
		// A missing folder and an empty one must both give size {0, 0}.
		assertTrue(data.renameTo(kept));
		try {
			assertArrayEquals(new int[2], new UiFileList(textures).getSize(textures));
			assertTrue(data.mkdir());
			assertArrayEquals(new int[2], new UiFileList(textures).getSize(textures));
		} finally {
			// Removes the empty folder made by mkdir so that the rename back can succeed.
			data.delete();
			assertTrue(kept.renameTo(data));
		}
	}

	/** The next frame's mouse motion, as LWJGL would have read it from the window. */
	private static void mouseMoves(int dx, int dy) throws Exception {
		// Both fields are static, so null stands for the instance.
		for (String name : new String[] {"dx", "dy"}) {
			Field f = Mouse.class.getDeclaredField(name);
			f.setAccessible(true);
			f.setInt(null, name.equals("dx") ? dx : dy);
		}
	}

	@Test
	public void draggingTheFrontHandleMovesHandlesAndCubeWithinTheFrame() throws Exception {
		Scene scene = new Scene(1280, 800);
		scene.start();
		while (!scene.was_Load) Thread.sleep(50);
		scene.interrupt();
		VertexData vd = scene.get_vertex_data();
		RayCast rc = new RayCast(vd.getVertices(), vd.getVerticesSizeForRaycast(), 4);
		KeyMapping km = new KeyMapping();
		UiFileList ufl = new UiFileList(textures);
		CameraFPS c = scene.get_current_camera();

		// The click hits the front handle; the drag goes on while the button stays down.
		KeyStates s = new KeyStates();
		// Both flags set: this first call casts the click's ray and picks a handle.
		s.action = s.actionactive = true;
		km.apply_key(s, c, rc, vd, scene.get_scene_object(), ufl, 0);
		// Coordinates before the drag: y of vertex 16, where the side handle starts, and x of
		// vertex 20, where the front one starts.
		float sideY = vd.vertices[3 * 16 + 1], frontX = vd.vertices[3 * 20];
		for (int i = 0; i < 10; i++) {
			mouseMoves(35, 25);
			// Set again each frame, since the held button has to be reported in every frame of the
			// drag.
			s.actionactive = true;
			km.apply_key(s, c, rc, vd, scene.get_scene_object(), ufl, 0);
		}
		// Steps of 0.07 in x stop at 0.56: the next would pass 0.6, where the handle meets the
		// frame. y moves 0.05 a step.
		float[] sel = km.get_selection_position();
		// Each frame adds 0.07 in x and 0.05 in y: 8 steps give 0.56, a ninth would give 0.63 and
		// pass 0.6, while 10 steps give 0.5 in y.
		assertEquals(0.56f, sel[0], 1e-4f);
		assertEquals(0.5f, sel[1], 1e-4f);
		assertEquals(-3f, sel[2], 0);
		// The front handle follows the x of the selection, and the side handle its y.
		assertEquals(frontX + sel[0], vd.vertices[3 * 20], 1e-4f);
		assertEquals(sideY + sel[1], vd.vertices[3 * 16 + 1], 1e-4f);
		// The cube, baked at (0, 0, -3), keeps its move as a pending translation, for the shader.
		assertArrayEquals(new float[] {sel[0], sel[1], 0}, scene.get_scene_object().get(6).position, 1e-4f);
		// The click's ray starts at the camera.
		assertArrayEquals(new float[] {0, 0, 0, 0, 0, -1}, km.get_debug_dir(), 1e-6f);
	}
}
