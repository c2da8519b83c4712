/*
 * Checks that TextWrapper breaks text at spaces to fit a width and keeps no more lines than the
 * limit it is given.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

import core.Font2;
import core.Painter;
import support.Emulator;

class TextWrapperTest {
	@Test
	void breaksAtSpacesAndStopsAtTheLastAllowedLine() throws Exception {
		Emulator.init();
		Font2 font = new Font2("/white_font.bmf");
		Painter painter = new Painter();
		painter.setGraphics(Image.createImage(240, 320).getGraphics());
		// One pixel wider than "alpha beta", so those two words fit on the first line and "gamma"
		// has to start the second.
		int width = font.stringWidth("alpha beta") + 1;

		TextWrapper wrapper = new TextWrapper();
		wrapper.wrapText(painter, "alpha beta gamma delta epsilon", "m", 0, width, 0, font, 2);
		// Wrapped lines are kept under the prefix "m" plus their index; with 2 as the last
		// argument, no "m2" is stored.
		Hashtable lines = (Hashtable) support.ParkSupport.field(wrapper, "lines");
		assertEquals("alpha beta", lines.get("m0"));
		assertTrue(((String) lines.get("m1")).startsWith("gamma"));
		assertTrue(font.stringWidth((String) lines.get("m1")) < width);
		assertNull(lines.get("m2"));
	}
}
