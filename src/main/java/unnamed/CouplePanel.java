package unnamed;

import core.Painter;

/**
 * The couple panel a place shows over itself after a pairing request; Back closes it only while
 * the player is neither typing nor sending nor waiting for the answer. The couples ranking shows a
 * player's profile in it, one line a text.
 */
public class CouplePanel extends SlidePanel {
	public boolean editing;
	public boolean sending;
	public boolean waiting;
	public String[] lines = new String[0];

	public void paintContent(Painter painter) {
		for (int i = 0; i < lines.length; i++) {
			screen.Resources.whiteFont.drawString(painter, lines[i], xPos + 10, yPos + 10 + 15 * i);
		}
	}
}
