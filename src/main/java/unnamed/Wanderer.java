/*
 * Moves a two-frame sprite along short random straight-line trips and animates it. moveTo sets up
 * a trip, storing the target in fromX/fromY and the time per pixel in stepCount. update advances
 * curX/curY one pixel at a time along the longer axis and derives the other axis by linear
 * interpolation. When a trip ends, update picks the next target at random, either near the point
 * given to setHome or, after setBounds, within 99 px of the current spot and clamped to the
 * bounds. draw uses the mirrored frames while the sprite is right of its trip's start.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

import core.Painter;
import screen.GameImages;

public final class Wanderer {

  public int startX;
  public int startY;
  public int curX;
  public int curY;
  private Image[] frames;
  /**
   * Mirrored copies of frames, filled in by setFrame.
   */
  private Image[] scaledFrames;
  public boolean moving = false;
  private int stepCount = 0;
  private int deltaX = 0;
  private int deltaY = 0;
  /**
   * Holds the target during a trip and the resting point after it, which becomes the next trip's
   * start.
   */
  private int fromX = 0;
  private int fromY = 0;
  private boolean reverse = false;
  /**
   * Total trip time; the trip ends once pauseTime reaches it, whether or not the target was
   * reached.
   */
  private int duration;
  private int frameIndex = 0;
  /**
   * Centre of the wander area; 0 until setHome is called.
   */
  private int homeX;
  private int homeY;
  public int range;
  private boolean flipped = false;
  private boolean wander = true;
  private int maxX;
  private int maxY;
  /**
   * Banked time toward the next one-pixel step, reset each trip.
   */
  private int elapsed = 0;
  private int animTime = 0;
  private int frameDelay = 400;
  private boolean animating = true;
  /**
   * Time spent in the current trip, compared with duration to end it.
   */
  private int pauseTime = 0;
  private static Random rng = new Random();
  private int wanderWidth = 70;
  private int wanderHeight = 40;

  /**
   * Switches update from wandering near home to roaming with targets kept inside 0..x and 0..y.
   */
  public final void setBounds(int x, int y) {
    this.wander = false;
    this.maxX = x;
    this.maxY = y;
  }

  public Wanderer(int x, int y) {
    this.startX = x;
    this.startY = y;
    this.fromX = this.startX;
    this.fromY = this.startY;
    this.curX = this.startX;
    this.curY = this.startY;
    this.frames = new Image[2];
    this.scaledFrames = new Image[2];
  }

  /**
   * index must be 0 or 1, the length of both frame arrays.
   */
  public final void setFrame(Image frame, int index) {
    this.frames[index] = frame;
    // An image the game did not ship (an encoded resource) stays null and is not drawn.
    this.scaledFrames[index] = frame == null ? null : GameImages.mirrorImage(frame);
  }

  /**
   * Starts a trip from (startX, startY) to (x, y): stepCount is the time per pixel along the
   * longer axis, and reverse marks that axis as decreasing. Example: from (0,0) to (30,10) in 3000
   * gives deltaX 30, stepCount 100 and reverse false. A zero distance leaves the sprite still, and
   * the next update chooses another target.
   */
  public final void moveTo(int x, int y, int duration) {
    this.pauseTime = 0;
    this.elapsed = 0;
    this.fromX = x;
    this.fromY = y;
    this.curX = this.startX;
    this.curY = this.startY;
    this.duration = duration;
    this.moving = true;
    this.elapsed = 0;
    this.deltaX = Math.abs(x - this.startX);
    this.deltaY = Math.abs(y - this.startY);
    if(this.deltaX == 0 && this.deltaY == 0) {
      this.stepCount = 0;
      this.moving = false;
    } else {
      // Ties go to the vertical axis, so a trip with equal sides steps in y.
      if(this.deltaX > this.deltaY) {
        this.stepCount = duration / this.deltaX;
        if(this.fromX > this.startX) {
          this.reverse = false;
        } else {
          this.reverse = true;
        }
      } else {
        this.stepCount = duration / this.deltaY;
        if(y > this.startY) {
          this.reverse = false;
        } else {
          this.reverse = true;
        }
      }
    }
  }

  /**
   * Returns true on every call. Within one call the loop takes one step per whole stepCount of
   * banked time, then banks delta again and adds it to the trip clock. With stepCount 100 and
   * delta 250, the first call only banks 250; the next takes two steps, leaving 50, and banks 250
   * more.
   */
  public final boolean update(int delta) {
    if(this.moving) {
      while(true) {
        if(this.elapsed < this.stepCount) {
          this.elapsed += delta;
          if(this.pauseTime < this.duration) {
            this.pauseTime += delta;
            break;
          }

          // Trip over: the current position becomes the resting point, and the counters reset for
          // the next trip.
          this.fromX = this.curX;
          this.fromY = this.curY;
          this.pauseTime = 0;
          this.elapsed = 0;
          this.moving = false;
          break;
        }

        this.elapsed -= this.stepCount;
        if(this.deltaX > this.deltaY) {
          if(this.reverse) {
            --this.curX;
          } else {
            ++this.curX;
          }

          // For the trip (0,0) to (30,10), curX 15 gives curY = 10*15/30 = 5; deltaX exceeding
          // deltaY keeps the divisor non-zero.
          this.curY = this.startY + (this.fromY - this.startY) * (this.curX - this.startX) / (this.fromX - this.startX);
        } else {
          if(this.reverse) {
            --this.curY;
          } else {
            ++this.curY;
          }

          // Interpolates along the line; the vertical distance is non-zero on this axis.
          this.curX = this.startX + (this.fromX - this.startX) * (this.curY - this.startY) / (this.fromY - this.startY);
        }

        // Right of the trip's start selects the mirrored frames in draw.
        if(this.curX > this.startX) {
          this.flipped = true;
        } else {
          this.flipped = false;
        }
      }
    } else {
      // moving is set before moveTo, which clears it again when the chosen target equals the
      // current spot.
      this.moving = true;
      if(this.wander) {
        this.startX = this.fromX;
        this.startY = this.fromY;
        // Offsets fall in -34..35 horizontally and -19..20 vertically: a draw above half the range
        // is folded to a negative value, so 50 becomes 35-50 = -15.
        int offsetX = rng.nextInt(this.wanderWidth);
        int offsetY = rng.nextInt(this.wanderHeight);
        if(offsetX > this.wanderWidth / 2) {
          offsetX = this.wanderWidth / 2 - offsetX;
        }

        if(offsetY > this.wanderHeight / 2) {
          offsetY = this.wanderHeight / 2 - offsetY;
        }

        // Targets are relative to the home point, shifted 5 left and 12 up.
        this.moveTo(this.homeX + offsetX - 5, this.homeY + offsetY - 12, 3000);
      } else {
        this.startX = this.fromX;
        this.startY = this.fromY;
        // Offsets fall in -99..99 before clamping, and an offset that would leave the bounds is
        // cut to land on the edge: fromX 180, offset 50 and maxX 200 give offset 20.
        int offsetX = rng.nextInt(200);
        int offsetY = rng.nextInt(200);
        if(offsetX >= 100) {
          offsetX = 100 - offsetX;
        }

        if(offsetY >= 100) {
          offsetY = 100 - offsetY;
        }

        if(this.fromX + offsetX > this.maxX) {
          offsetX = this.maxX - this.fromX;
        } else if(this.fromX + offsetX < 0) {
          offsetX = 0 - this.fromX;
        }

        if(this.fromY + offsetY > this.maxY) {
          offsetY = this.maxY - this.fromY;
        } else if(this.fromY + offsetY < 0) {
          offsetY = 0 - this.fromY;
        }

        this.moveTo(this.fromX + offsetX, this.fromY + offsetY, 3000);
      }
    }

    // Frames advance once per 400 of accumulated time, wrapping after the second frame; the
    // advance happens on the first call after the threshold, carrying only the excess.
    if(this.animating) {
      if(this.animTime < this.frameDelay) {
        this.animTime += delta;
      } else {
        this.animTime -= this.frameDelay;
        ++this.frameIndex;
        if(this.frameIndex >= this.frames.length) {
          this.frameIndex = 0;
        }
      }
    }

    return true;
  }

  public final void draw(Painter g, int camX, int camY) {
    // Nothing is drawn until both frames are set; positions are shifted by the camera values.
    if(this.frames[0] != null && this.frames[1] != null) {
      if(this.flipped) {
        g.drawImage(this.scaledFrames[this.frameIndex], this.curX + camX, this.curY + camY, 0);
      } else {
        g.drawImage(this.frames[this.frameIndex], this.curX + camX, this.curY + camY, 0);
      }

    }
  }

  public final void setHome(int x, int y) {
    this.homeX = x;
    this.homeY = y;
  }
}
