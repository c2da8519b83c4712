package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An outfit part image fetched by id (from the image store or the server) and shared through the
 * scenes' image caches: its image id, its drawing offset (x, y) on the avatar, the avatar slot it
 * belongs to, the image once it has arrived, whether it has been asked for, and how many avatars
 * use it.
 */
public class CachedImage {
  public int id;
  public int x;
  public int y;
  public int slot;
  public Image image;
  public boolean loading;
  public int refCount;

  /**
   * Every field stays 0, null or false until it is set.
   */
  public CachedImage() {
  }

  public CachedImage(int x, int y, int id, int slot) {
    // The argument order (x, y, id, slot) differs from the field order: new CachedImage(2, 5, 100,
    // 1) gives offset 2, 5, id 100 and slot 1.
    this.x = x;
    this.y = y;
    this.id = id;
    this.slot = slot;
  }
}
