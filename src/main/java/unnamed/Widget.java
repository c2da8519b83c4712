/*
 * A positioned drawable element with either a single image or a set of offset frames, optional
 * text drawn over it, and a bounding box. paint picks the single image or the frames by mode, then
 * draws the text with the renderer if one is set, else with the font. updateBounds derives the
 * edges from position, size and padding. Because the edges are stored, it has to be called again
 * after x, y or the size change.
 */
package unnamed;

import core.BitmapFont;
import core.Painter;
import javax.microedition.lcdui.Image;
import screen.Resources;

public final class Widget {

   public int x;
   public int y;
   private int width;
   public int height;
   private Image[] images;
   private int frameIndex;
   private int frameCount;
   public int left;
   public int right;
   public int top;
   public int bottom;
   public int offsetX;
   public int offsetY;
   public int padLeft;
   public int padRight;
   public int padTop;
   public int padBottom;
   public int type;
   /**
    * -10 selects the single-image path in paint, which needs setImage to have run first; any other
    * value draws the frames from setFrames.
    */
   public int mode = -10;
   private String text;
   private int textX;
   private int textY;
   /**
    * This default holds until setText replaces it, and it is used only while textRenderer is null.
    */
   private BitmapFont font = Resources.whiteFont;
   private unnamed.BitmapFont textRenderer;
   private int frameTotal;
   private int[] frameOffsetsX;
   private int[] frameOffsetsY;
   private Image[] frameImages;


   public Widget() {}

   /**
    * The font is used only while no renderer has been set, because paint prefers the renderer
    * once one exists.
    */
   public final void setText(String text, int x, int y, BitmapFont point) {
      this.text = text;
      this.textX = x;
      this.textY = y;
      this.font = point;
   }

   /**
    * Once set, the renderer wins over any font in paint, and nothing in this class clears it.
    */
   public final void setText(String text, int x, int y, unnamed.BitmapFont angle) {
      this.text = text;
      this.textX = x;
      this.textY = y;
      this.textRenderer = angle;
   }

   public Widget(int x, int y) {
      this.x = x;
      this.y = y;
   }

   /**
    * Copies the first count entries of each array, so each array must hold at least count
    * elements. The size is taken from the caller, not measured. mode is left as it is, so the
    * frames show only when it is not -10.
    */
   public final void setFrames(int count, int[] offsetsX, int[] offsetsY, Image[] images, int width, int height) {
      this.frameTotal = count;
      this.frameOffsetsX = new int[this.frameTotal];
      this.frameOffsetsY = new int[this.frameTotal];
      this.frameImages = new Image[this.frameTotal];

      for (int fill = 0; fill < this.frameTotal; ++fill) {
         this.frameOffsetsX[fill] = offsetsX[fill];
         this.frameOffsetsY[fill] = offsetsY[fill];
         this.frameImages[fill] = images[fill];
      }

      this.width = width;
      this.height = height;
   }

   // Uses a single image as the only frame and takes its size.
   public final void setImage(Image image) {
      // frameCount and frameIndex are set here, but paint reads only images[0].
      this.frameCount = 1;
      this.frameIndex = 0;
      this.images = new Image[this.frameCount];
      this.images[0] = image;
      this.width = this.images[0].getWidth();
      this.height = this.images[0].getHeight();
   }
   
   // Always moves 4 pixels; the argument is not used.
   public final void shiftLeft(int amount) {
      this.x -= 4;
   }

   public final void paint(Painter p) {
      if (this.mode != -10) {
         int o;
         for (o = 0; o < this.frameTotal; ++o) {
            if (this.frameImages[o] != null) {
               // A frame at offset (5, -2) on a widget at (100, 40) with offset (0, 0) is drawn at
               // (105, 38); null frames are skipped.
               p.drawImage(this.frameImages[o], this.x + this.offsetX + this.frameOffsetsX[o], this.y + this.offsetY + this.frameOffsetsY[o], 0);
            }
         }
      } else if (this.images[0] != null) {
         p.drawImage(this.images[0], this.x + this.offsetX, this.y + this.offsetY, 0);
      }

      // Text is drawn after the image or frames, so it lies on top, at its own position moved by
      // the same widget offset.
      if (this.text != null && this.textRenderer == null) {
         this.font.drawText(p, this.text, this.textX + this.offsetX, this.textY + this.offsetY);
      } else if (this.text != null) {
         this.textRenderer.drawText(p, this.text, this.textX + this.offsetX, this.textY + this.offsetY);
      }
   }

   /**
    * Indices 0 to 3 all give the same box, and any other index leaves the edges unchanged. With x
    * 10, width 40, padLeft 2 and padRight 3, left is 12 and right is 47.
    */
   public final void updateBounds(int index) {
      switch(index) {
      case 0:
         this.left = this.x + this.padLeft;
         this.right = this.x + this.width - this.padRight;
         this.top = this.y + this.padTop;
         this.bottom = this.y + this.height - this.padBottom;
         break;
      case 1:
         this.left = this.x + this.padLeft;
         this.right = this.x + this.width - this.padRight;
         this.top = this.y + this.padTop;
         this.bottom = this.y + this.height - this.padBottom;
         break;
      case 2:
         this.left = this.x + this.padLeft;
         this.right = this.x + this.width - this.padRight;
         this.top = this.y + this.padTop;
         this.bottom = this.y + this.height - this.padBottom;
         break;
      case 3:
         this.left = this.x + this.padLeft;
         this.right = this.x + this.width - this.padRight;
         this.top = this.y + this.padTop;
         this.bottom = this.y + this.height - this.padBottom;
      }
   }
}
