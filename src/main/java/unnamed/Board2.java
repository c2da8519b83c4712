/*
 * Game board record of three ints, a BattleSide array and a 7 by 7 int grid streamed row by row.
 * The grid size is fixed in the constructor and is not on the wire, so reader and writer must
 * agree on 49 ints. The BattleSide array goes through core.ObjectSerializer, with its class cached
 * in a static field.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Board of three ints, an BattleSide array and a fixed 7 by 7 int grid.
 */
public class Board2
  extends BaseRecord
{
  private int state;
  private int turn;
  public int score;
  public BattleSide[] cells;
  public int[][] grid;
  /**
   * rows and columns are set only in the constructor and are never serialized.
   */
  private int rows;
  private int columns;
  private static Class cellClass;
  
  public Board2()
  {
    TableState ad = TableState.WAITING;
    this.rows = 7;
    this.columns = 7;
    this.grid = new int[this.rows][this.columns];
    // Before any read, cells has two null slots; read replaces the whole array.
    this.cells = new BattleSide[2];
  }
  
  public final void read(DataInput input)
  {
    try
    {
      this.state = input.readInt();
      this.turn = input.readInt();
      this.score = input.readInt();
      Class cls;
      if ((cls = Board2.cellClass) == null)
      {
        try
        {
          cls = Class.forName("unnamed.BattleSide");
        }
        catch (ClassNotFoundException ex)
        {
          throw new NoClassDefFoundError(ex.getMessage());
        }
        Board2.cellClass = cls;
      }
      final Streamable[] i;
      // Each element is cast into a new BattleSide[] of the same length as the array the
      // serializer returns.
      BattleSide[] vars = new BattleSide[(i = ObjectSerializer.readObjectArray(input, cls)).length];
      for (int j = 0; j < i.length; j++) {
        vars[j] = ((BattleSide)i[j]);
      }
      this.cells = vars;
      // The grid is reallocated before it is filled, so an array a caller obtained earlier is not
      // modified.
      this.grid = new int[this.rows][this.columns];
      // Row-major order: with rows = columns = 7 this reads 49 ints, grid[0][0] through
      // grid[6][6], matching write.
      for (int j = 0; j < this.rows; j++) {
        for (int k = 0; k < this.columns; k++) {
          this.grid[j][k] = input.readInt();
        }
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.state);
    output.writeInt(this.turn);
    output.writeInt(this.score);
    output.write(ObjectSerializer.writeObjectArray(this.cells));
    // Writes exactly rows × columns ints, so grid must be at least 7 by 7 or an
    // ArrayIndexOutOfBoundsException is thrown.
    for (int i = 0; i < this.rows; i++) {
      for (int j = 0; j < this.columns; j++) {
        output.writeInt(this.grid[i][j]);
      }
    }
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable x)
    throws T
  {
    throw ((T)x);
  }
}
