package unnamed;

/**
 * cells holds one Tile per position. The one-argument constructor leaves every cell null.
 */
public final class Line {
  public final Tile[] cells;

  public Line(int size) {
    this.cells = new Tile[size];
  }

  public Line(int size, int state) {
    this.cells = new Tile[size];
    for (int i = 0; i < this.cells.length; i++) {
      // Each cell gets its own index i as its last argument and the given state.
      this.cells[i] = new Tile(0, state, i);
    }
  }

  public final String toString() {
    String str = "Line[";
    for (int i = 0; i < this.cells.length; i++) {
      if (this.cells[i] == null) {
        // A null cell prints as " ( ) ". A filled cell prints its state between spaces.
        str = new StringBuffer(String.valueOf(str)).append(" ( ) ").toString();
      } else {
        str = new StringBuffer(String.valueOf(str)).append(" ")
            .append(this.cells[i].state).append(" ").toString();
      }
    }
    return new StringBuffer(String.valueOf(str)).append("]").toString();
  }

  public final int[][] getRunIndices(int lineIndex, int targetIndex,
      int axisIndex) {
    // targetIndex must be a valid index holding a non-null Tile. A state of 0 or below returns
    // null.
    int state = this.cells[targetIndex].state;
    int[][] result = null;
    if (state > 0) {
      // Walk backwards to find the left boundary of the contiguous run
      // of cells sharing `state`.
      int i;
      // The scans reach every cell in the run, so a null cell inside a run throws
      // NullPointerException.
      for (i = targetIndex; i >= 0 && this.cells[i].state == state; i--) {
      }
      int left = i + 1;
      // Walk forwards to find the right boundary of the same run.
      for (i = targetIndex; i < this.cells.length
          && this.cells[i].state == state; i++) {
      }
      int right = i - 1;
      // right minus left is the run length minus one, because the target is left out. For example,
      // a run from 2 to 5 with target 3 gives 3 slots.
      result = new int[2][right - left];
      int idx = -1;
      // Emit (line, position) coords for cells left of target (exclusive),
      // then cells right of target (exclusive). lineIndex sits on axisIndex.
      for (int pos = left; pos <= targetIndex - 1; pos++) {
        // Row axisIndex holds lineIndex and the other row holds positions. axisIndex must be 0 or
        // 1.
        result[axisIndex][++idx] = lineIndex;
        result[1 - axisIndex][idx] = pos;
      }
      for (int pos = targetIndex + 1; pos <= right; pos++) {
        result[axisIndex][++idx] = lineIndex;
        result[1 - axisIndex][idx] = pos;
      }
    }
    return result;
  }
}
