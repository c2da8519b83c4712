/*
 * A button node centred at (x3, y3) that draws the normal or hover background by selection. When
 * enabled, the text starts near the left edge of the hover image, 10 px above centre, and the icon
 * sits near the right edge. When disabled, the text is centred and no icon is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.BitmapFont;
import core.Painter;
import core.SceneNode;

public final class LabelButton extends SceneNode {
  private Image normalImage;
  private Image hoverImage;
  private Image icon;
  private String text;
  private int x3 = 0;
  private int y3 = 0;
  /**
   * Replaced by the font passed to the constructor.
   */
  private BitmapFont font = Display.getFont();
  public boolean enabled = true;

  public LabelButton(Image normalImage, Image hoverImage, Image icon, String text, int x, int y, int width, int height, BitmapFont font) {
    Display.getFont();
    Display.getFont();
    this.font = font;
    this.normalImage = normalImage;
    this.hoverImage = hoverImage;
    // The icon argument is kept for the enabled render path.
    this.icon = icon;
    this.text = text;
    this.x3 = x;
    this.y3 = y;
  }

  /**
   * Resets the inherited y to 30 on each call.
   */
  public final void update() {
    this.y = 30;
  }

  /**
   * The enabled path needs hoverImage and icon set. Example: hover width 100 and x3 50 put the
   * text at x 5; an icon 20 px wide is centred at 50+50-5-10 = 85.
   */
  public final void render(Painter g, boolean isSelected) {
    if(this.enabled) {
      if(isSelected) {
        g.drawImage(this.hoverImage, this.x3, this.y3, 3);
      } else {
        g.drawImage(this.normalImage, this.x3, this.y3, 3);
      }

      this.font.drawString(g, this.text, this.x3 - this.hoverImage.getWidth() / 2 + 5, this.y3 - 10, 0);
      g.drawImage(this.icon, this.x3 + this.hoverImage.getWidth() / 2 - 5 - this.icon.getWidth() / 2, this.y3, 3);
    } else {
      if(isSelected) {
        g.drawImage(this.hoverImage, this.x3, this.y3, 3);
      } else {
        g.drawImage(this.normalImage, this.x3, this.y3, 3);
      }

      this.font.drawString(g, this.text, this.x3, this.y3, 3);
    }
  }

  public final void onEvent(int e) {
  }

  public final void onShow() {
  }
}
