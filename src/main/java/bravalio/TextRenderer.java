package bravalio;

import java.io.IOException;
import java.io.InputStream;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.opengl.Texture;
import org.newdawn.slick.opengl.TextureLoader;
import org.newdawn.slick.util.ResourceLoader;

/**
 * Draws text from a bitmap font: printable ASCII (32 to 126) in a grid of COLUMNS x ROWS cells,
 * white glyphs on transparent. Coordinates are those of the overlay; (x, y) is the lower left
 * corner of the first character, which is 0.075 * scale wide and 0.16 * scale high. The font is
 * kept apart from the list in Textures, whose indices the renderer and the file list rely on.
 */
public class TextRenderer {
	
	private static final int COLUMNS = 16;
	private static final int ROWS = 6;
	private static final float CHAR_WIDTH = 0.075f;
	private static final float CHAR_HEIGHT = 0.16f;
	
	private Texture font;
	
	public TextRenderer(String path, Textures textures){
		try (InputStream in = ResourceLoader.getResourceAsStream(path)) {
			this.font = TextureLoader.getTexture("PNG", in, GL11.GL_LINEAR);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the current glColor. Characters outside the font are skipped but keep their space.
	 */
	public void draw_string(String text, float x, float y, float scale){
		float w = CHAR_WIDTH * scale;
		float h = CHAR_HEIGHT * scale;
		// The texture is padded to a power of two; getWidth/getHeight give the used part.
		float cu = this.font.getWidth() / COLUMNS;
		float cv = this.font.getHeight() / ROWS;
		
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		this.font.bind();
		GL11.glBegin(GL11.GL_QUADS);
		for(int i = 0; i < text.length(); i++){
			int c = text.charAt(i) - 32;
			if(c < 0 || c >= COLUMNS * ROWS) continue;
			float u = (c % COLUMNS) * cu;
			float v = (c / COLUMNS) * cv;
			float left = x + i * w;
			GL11.glTexCoord2f(u,      v + cv); GL11.glVertex2f(left,     y);
			GL11.glTexCoord2f(u + cu, v + cv); GL11.glVertex2f(left + w, y);
			GL11.glTexCoord2f(u + cu, v);      GL11.glVertex2f(left + w, y + h);
			GL11.glTexCoord2f(u,      v);      GL11.glVertex2f(left,     y + h);
		}
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
