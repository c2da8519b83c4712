package unnamed;

import core.MiniGameScreen;
import core.Painter;

/**
 * A figure that walks on a MapScreen (CityView is the one kind). x, y is its place in the world;
 * posX, posY is where it is drawn: on screen for the player the map follows, in the world for the
 * others, which the map pans by baseX, baseY. MapScreen drives it through the one-line names below.
 */
public abstract class BaseSprite {
  public int x;
  public int y;
  public int posX;
  public int posY;
  public int baseX;
  public int baseY;
  public int bounceY;
  public int width;
  public int height;
  public int speed;
  /** 0 idle facing left, 1 idle facing right, 2 walking left, 3 walking right, 4 up, 5 down. */
  public int state;
  /** Facing: 2 left, 3 right. */
  public int mode;
  /** How far the map scrolled this step, taken off the drawn position. */
  public int deltaX;
  public int deltaY;
  public int touchX;
  public int touchY;
  /** The largest world x: the map's width less the sprite's. */
  public int maxScrollX;
  public boolean leftReady;
  public boolean rightReady;
  public boolean upReady;
  public boolean downReady;
  public boolean arranged;
  public boolean loaded;
  public boolean visible;
  /** The player's id. */
  public int id;
  public MiniGameScreen baseScreen;

  public abstract void faceLeft();

  public abstract void faceRight();

  public abstract void moveUp();

  public abstract void moveDown();

  public abstract void moveLeft();

  public abstract void moveRight();

  public abstract void stepUp();

  public abstract void stepDown();

  public abstract void standStill();

  public abstract void standStillAlt();

  public abstract boolean checkHit(Widget widget, int direction);

  public abstract void draw(Painter painter);

  public abstract void update(int elapsed);

  /** Sets how far the map scrolls this step (dx) while the sprite walks sideways. */
  public final void moveHorizontal(int dy, int dx) {
    // The first parameter here is dy, the reverse of moveVertical. moveHorizontal(0, 4) sets
    // deltaX 4 and deltaY 0.
    this.deltaY = dy;
    this.deltaX = dx;
  }

  /** Sets how far the map scrolls this step (dy) while the sprite walks up or down. */
  public final void moveVertical(int dx, int dy) {
    // moveVertical(0, 4) sets deltaY 4 and deltaX 0.
    this.deltaX = dx;
    this.deltaY = dy;
  }

  public final void beginLeft() { faceLeft(); }

  public final void beginRight() { faceRight(); }

  // MapScreen's up and down are the other way round: its "down" (key -1, moveMode 3) pans the
  // map toward its top, so the sprite climbs (stepUp), and its "up" walks it down.
  public final void beginUp() { moveDown(); }

  public final void beginDown() { moveUp(); }

  /**
   * Left and right forward straight through. Up and down stay swapped here too: endUp steps down.
   */
  public final void endLeft() { moveLeft(); }

  public final void endRight() { moveRight(); }

  public final void endUp() { stepDown(); }

  public final void endDown() { stepUp(); }

  public final void resetPose() { standStill(); }

  public final void idle() { standStillAlt(); }

  /**
   * The direction is passed to checkHit unchanged.
   */
  public final boolean collide(Widget widget, int direction) { return checkHit(widget, direction); }

  public final void paint(Painter painter) { draw(painter); }
}
