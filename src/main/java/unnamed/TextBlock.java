/*
 * Shows one "title: body" entry at height lineY. The constructor wraps body to the screen width
 * less 10 and the title's width. paint draws the title and ": " in yellow at x 3, then the wrapped
 * lines beside it. When wrapping produced no lines, it draws body as one string instead.
 */
package unnamed;

import java.util.Vector;

import core.Painter;
import screen.Resources;

public final class TextBlock {

  private String title;
  private String body;
  public int lineY;
  public Vector lines;

  public TextBlock(String title, String body) {
    this.title = "";
    this.body = "";
    this.lineY = 0;
    this.lines = new Vector();
    this.title = title;
    this.body = body;
    this.lines = Resources.whiteFont.wrapText(body, Display.width - 10 - Resources.whiteFont.stringWidth(title));
  }

  public final void paint(Painter g) {
      Resources.yellowFont.drawString(g, this.title + ": ", 3, this.lineY);
      // Text starts at the yellow width of "title: ", so values line up after the label.
      if (this.lines.size() > 0) {
          Resources.whiteFont.drawLines(g, this.lines, Resources.yellowFont.stringWidth(this.title + ": "), this.lineY, 17);
      } else {
          Resources.whiteFont.drawString(g, this.body, Resources.yellowFont.stringWidth(this.title + ": "), this.lineY);
      }
  }
}
