package unnamed;

import javax.microedition.lcdui.Image;
import screen.GameImages;

/**
 * One outfit part drawn on a preview avatar: its image, its offset from the avatar origin, the
 * id of its image and the id of the item it shows.
 */
public class Sprite {
  public Image image;
  public int offsetX;
  public int offsetY;
  public int imageId;
  public int itemId;

  /** A part whose image is already at hand. */
  public Sprite(Image image, int offsetX, int offsetY, int itemId) {
    // imageId stays 0 for this form.
    this.image = image;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.itemId = itemId;
  }

  /**
   * A part built from an avatar part record: the image comes from the image store, or else it is
   * asked of the server and arrives later through the owner's image receiver.
   */
  public Sprite(int offsetX, int offsetY, int imageId, int itemId) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.imageId = imageId;
    this.itemId = itemId;
    // When the store lacks the image, image stays null until the server's reply arrives, so
    // drawing must allow a null image.
    if ((this.image = GameImages.loadImage(imageId)) == null) {
      GameActions.requestImage(imageId, 100, 100);
    }
  }
}
