package unnamed;

/**
 * columns[x].cells[y] is cell (x, y). getColumn collects the y-th cell of each Line.
 */
public class CellGrid {

   private int rowCount;
   private int columnCount;
   public Line[] columns;


   // The grid is always 7 x 7; the argument is not used.
   public CellGrid(int count) {
      this.columns = new Line[7];

      for(int index = 0; index < 7; ++index) {
         this.columns[index] = new Line(7, index);
      }

      this.columnCount = this.rowCount = 7;
   }

   /**
    * Leaves columns null and both counts at zero, so getCell throws until the grid is built.
    */
   public CellGrid() {}

   public final void fillValues(int[][] values) {
      for (int xx = 0; xx < this.rowCount; ++xx) {
         for (int yy = 0; yy < this.columnCount; ++yy) {
            Tile cell = this.getCell(xx, yy);
            // values must be at least 7 x 7 and is indexed as values[x][y].
            cell.state = values[xx][yy];
         }
      }
   }

   public final Line getColumn(int index) {
      Line column = new Line(this.columnCount);

      for(int cell = 0; cell < this.columnCount; ++cell) {
         // The returned Line shares its Tile objects with the grid, so changes made through it
         // reach the grid.
         column.cells[cell] = this.columns[cell].cells[index];
      }

      return column;
   }

   public final Tile getCell(int x, int y) {
      return this.columns[x].cells[y];
   }

   // BattleScreen's name for getCell.
   public final Tile cellAt(int x, int y) {
      return this.getCell(x, y);
   }

   public static void swapValues(Tile a, Tile b) {
      int temp = a.state;
      a.state = b.state;
      b.state = temp;
   }
}
