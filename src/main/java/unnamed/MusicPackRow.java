/*
 * List row for a purchasable pack with an image, a title, a subtitle and a price in G. Type 2 uses
 * a compact layout. Type 3 draws only a fixed link text and the separator. With no image, the
 * constructor starts a thread running ImageLoadTask. update sets the row height to 47, or 30 for
 * types 2 and 3.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;
import core.SceneNode;
import screen.GameImages;
import screen.LoadingAnimation;
import screen.Resources;

public final class MusicPackRow extends SceneNode {
    public int type;
    private final String title;
    public int count;
    private Image image;
    public int price;
    private String subtitle;
    
    public MusicPackRow(final Image image, final int price, final int type, final String title, final int count) {
        this.type = 0;
        this.price = 0;
        this.subtitle = "";
        this.type = type;
        this.price = price;
        this.title = title;
        this.count = count;
        this.image = image;
        if (this.image == null) {
            // Loading runs on its own thread, so construction does not wait for it. While image is
            // null, render shows a loading animation for every type except 2 and 3.
            new Thread(new ImageLoadTask(this)).start();
        }
    }
    
    public final void render(final Painter painter, final boolean selected) {
        if (selected) {
            this.drawFrame(painter, this.y);
        }
        if (this.type == 3) {
            Resources.boldFont.drawString(painter, ">> Mua thêm Gói nhạc", Display.width - 10, this.x + 7, 24);
        }
        else {
            if (this.image != null) {
                // Type 2 places the icon at x+17 and the title at 40 to fit its 30 px row. Other
                // types use x+23 and 50 for the 47 px row.
                if (this.type == 2) {
                    painter.drawImage(this.image, 25, this.x + 17, 3);
                    Resources.boldFont.drawString(painter, this.title, 40, this.x + 10);
                    Resources.whiteFont.drawString(painter, this.subtitle, 50, this.x + 26);
                }
                else {
                    painter.drawImage(this.image, 25, this.x + 23, 3);
                    Resources.boldFont.drawString(painter, this.title, 50, this.x + 10);
                    Resources.whiteFont.drawString(painter, this.subtitle, 50, this.x + 26);
                }
            }
            else if (this.type != 2) {
                LoadingAnimation.drawLoading(painter, 25, this.x + 23, false);
            }
            // Example: count 250 draws "250 " ending near Display.width-16 and then "G" at
            // Display.width-10. A count of 0 or less draws a fixed label, at x+7 for type 2 and
            // x+15 otherwise.
            if (this.count > 0) {
                Resources.whiteFont.drawString(painter, new StringBuffer(String.valueOf(this.count)).append(" ").toString(), Display.width - 16, this.x + 15, 24);
                Resources.yellowFont.drawString(painter, "G", Display.width - 10, this.x + 15, 24);
            }
            else if (this.type == 2) {
                Resources.whiteFont.drawString(painter, "\u0110\u00e3 mua", Display.width - 10, this.x + 7, 24);
            }
            else {
                Resources.whiteFont.drawString(painter, "\u0110\u00e3 mua", Display.width - 10, this.x + 15, 24);
            }
        }
        painter.setColor(16777215);
        painter.drawLine(0, this.x + this.y, Display.width, this.x + this.y);
    }
    
    public final void update() {
        this.y = 47;
        // Types 2 and 3 share the shorter height. Every other type stays at 47.
        if (this.type == 2 || this.type == 3) {
            this.y = 30;
        }
    }
}
