/*
 * Builds the label "bonus x count" and a thumbnail shrunk to width 35; when the image is not yet
 * loaded it requests it and leaves thumb null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import screen.GameImages;

public final class ItemThumb {
  public String label = "";
  public int itemId;
  public Image thumb;

  public ItemThumb(int id, int count, String bonus) {
    this.itemId = id;
    this.label = bonus + " x " + count;

    Image image;
    if((image = GameImages.loadImage(this.itemId)) == null) {
      GameActions.requestItemImage(id, 100, 100);
      return;
    }
    this.thumb = GameImages.shrinkToWidth(image, 35);
  }
}
