/*
 * A grid cell for an inventory item. The constructor loads the item image by id, or requests it at
 * 100x100 from GameActions when it is missing or no item is given. Images with shape 1 are scaled
 * to 75%; other images are shrunk only when wider than 75% of the block, keeping their aspect
 * ratio. setImage applies the same rule to an image that arrives later. paintCell draws the block,
 * image or placeholder, mark and count, and paintDetails draws the labelled detail lines at the
 * bottom of the screen.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;
import core.SceneNode;
import screen.GameImages;
import screen.Resources;

public class ItemSlot extends SceneNode {
  public Image image;
  public int cellX;
  public int cellY;
  public int imageId = 0;
  public int itemId = 0;
  public Image scaledImage;
  /**
   * Shape 1 selects plain 75% scaling; other values only shrink images wider than 75% of the
   * block.
   */
  private int shape;
  public SaveState data;
  public String countText = "1";
  public int count = 0;
  public boolean visible = true;
  private boolean showCount = false;
  public boolean usable;
  public int limit;
  public boolean locked = false;
  public String nameText = "";
  public String priceText = "";
  public String expiryText = "";
  public String statText = "";
  public String extraText = "";
  public Image badge;
  public boolean marked;

  public ItemSlot(int id, int cellX, int cellY, int index, int shape, SaveState item, int slot) {
    this.imageId = id;
    // Target width is 75% of the block image: with a 60 px block this is 45, so a 90x60 image with
    // shape 0 gets ratio 2.0 and becomes 45x30.
    int width = GameImages.block.getWidth() * 75 / 100;
    this.shape = shape;
    // When there is no item, or no image is cached for id, the image is requested and the cell
    // shows the load placeholder until an image is assigned.
    if(item != null && GameImages.loadImage(id) != null) {
      this.image = GameImages.loadImage(id);
      if(this.shape == 1) {
        this.scaledImage = GameImages.resizeImage(this.image, this.image.getWidth() * 75 / 100, this.image.getHeight() * 75 / 100);
      } else if(this.image.getWidth() > width) {
        float ratio = (float) this.image.getWidth() / width;
        float targetHeight = this.image.getHeight() / ratio;
        this.scaledImage = GameImages.resizeImage(this.image, width, (int) targetHeight);
      }
    } else {
      GameActions.requestItemImage(id, 100, 100);
    }

    // count and countText come from the item's mode; a count above 1 turns on the count label.
    if(item != null) {
      this.data = item;
      this.count = item.mode;
      this.countText = "x" + this.data.mode;
    }

    // itemId holds the slot argument, not id.
    this.itemId = slot;
    this.cellX = cellX;
    this.cellY = cellY;
    if(this.count > 1) {
      this.showCount = true;
    }

  }

  /**
   * Shows the count label even for a count of 1 or less.
   */
  public final void enableCount() {
    this.showCount = true;
  }

  public void update() {
  }

  /**
   * badge must be set, since its width places the price text to its left; labels are drawn left of
   * centre and values at centre plus 105 with anchor 24.
   */
  public final void paintDetails(Painter g) {
    Resources.yellowFont.drawString(g, "Tên", Display.width / 2 - 30, Display.height - 95, 0);
    Resources.yellowFont.drawString(g, "Giá", Display.width / 2 - 30, Display.height - 79, 0);
    Resources.yellowFont.drawString(g, "Hạn dùng", Display.width / 2 - 30, Display.height - 63, 0);
    Resources.yellowFont.drawString(g, "Tính ẩn", Display.width / 2 - 30, Display.height - 47, 0);
    Resources.whiteFont.drawString(g, this.nameText, Display.width / 2 + 105, Display.height - 95, 24);
    g.drawImage(this.badge, Display.width / 2 + 105, Display.height - 77, 24);
    Resources.whiteFont.drawString(g, this.priceText, Display.width / 2 + 103 - this.badge.getWidth(), Display.height - 79, 24);
    Resources.whiteFont.drawString(g, this.expiryText, Display.width / 2 + 105, Display.height - 63, 24);
    Resources.whiteFont.drawString(g, this.statText, Display.width / 2 + 105, Display.height - 47, 24);
  }

  public void render(Painter g, boolean isSelected) {
  }

  /**
   * Every layer is centred on (x+20, y+17); the scaled image is drawn instead of the original when
   * present.
   */
  public void paintCell(Painter g, int x, int y, boolean isSelected) {
    if(isSelected) {
      g.drawImage(GameImages.blockSelected, x + 20, y + 17, 3);
    } else {
      g.drawImage(GameImages.block, x + 20, y + 17, 3);
    }

    if(this.image != null) {
      if(this.scaledImage != null) {
        g.drawImage(this.scaledImage, x + 20, y + 17, 3);
      } else {
        g.drawImage(this.image, x + 20, y + 17, 3);
      }
    } else {
      g.drawImage(GameImages.load, x + 20, y + 17, 3);
    }

    if(this.marked) {
      g.drawImage(GameImages.shopEquip, x + 20 - 5, y + 17 - 4, 3);
    }

    if(this.showCount) {
      Resources.whiteFont.drawString(g, this.countText, x + 20 + 13, y + 18 + 13, 3);
    }

  }

  /**
   * img must not be null; shape decides between 75% scaling and width-capped shrinking.
   */
  public final void setImage(Image img) {
    this.image = img;
    int width = GameImages.block.getWidth() * 75 / 100;
    if(this.shape == 1) {
      this.scaledImage = GameImages.resizeImage(img, img.getWidth() * 75 / 100, img.getHeight() * 75 / 100);
    } else if(img.getWidth() > width) {
      float ratio = (float) img.getWidth() / width;
      float scaledHeight = img.getHeight() / ratio;
      this.scaledImage = GameImages.resizeImage(img, width, (int) scaledHeight);
    }
  }
}
