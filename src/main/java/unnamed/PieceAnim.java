package unnamed;

/**
 * A board piece sliding from (x, y) to a target in STEPS steps (the battle's swap and drop
 * animations last that many ticks). direction is the move direction (1 up, 2 right, 3 left,
 * 4 down).
 */
public final class PieceAnim {
  private static final int STEPS = 7;
  public Tile tile;
  public int x;
  public int y;
  public int direction;
  private int targetX;
  private int targetY;
  private int stepsLeft;

  /**
   * This restarts the count at STEPS from the current position, so a new target set mid-slide
   * still takes seven full steps.
   */
  public final void setTarget(int targetX, int targetY) {
    this.targetX = targetX;
    this.targetY = targetY;
    this.stepsLeft = STEPS;
  }

  /**
   * Once stepsLeft is 0, further calls leave x and y unchanged.
   */
  public final void step() {
    // For example, going from 0 to 10 the steps add 1, 1, 1, 1, 2, 2, 2 and reach 10 on the
    // seventh.
    if (this.stepsLeft > 0) {
      // Each step covers an equal share of what is left, so the last one lands on the target.
      this.x += (this.targetX - this.x) / this.stepsLeft;
      this.y += (this.targetY - this.y) / this.stepsLeft;
      --this.stepsLeft;
    }
  }
}
