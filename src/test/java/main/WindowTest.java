package main;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.lwjgl.opengl.Display;

/**
 * The window thread as RuntimeManager starts and stops it. Runs from the build folder, with data/
 * beside the classes.
 */
public class WindowTest {

	@Test(timeout = 60000)
	public void shutDownEndsTheRenderLoopAndClosesTheDisplay() throws InterruptedException {
		Window window = new Window("MetaSpace", false, 320, 200);
		window.start();
		while (!window.is_Created()) Thread.sleep(50);

		window.shut_down();
		window.join(10000);
		assertFalse(window.isAlive());
		assertFalse(Display.isCreated());
	}
}
