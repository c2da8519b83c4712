/*
 * One grid position with extra state and kind ints, streamed as five ints in the order state, col,
 * layer, row, kind.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class Slot implements Streamable {

   private int state;
   public int col;
   public int layer;
   public int row;
   private int kind;

   /**
    * Prints col, row and layer between braces: col 2, row 3, layer 1 gives {2_3_1}. Here layer
    * comes last, while on the stream it comes before row.
    */
   public String toString() {
      return new StringBuffer("{").append(this.col).append("_").append(this.row).append("_").append(this.layer).append("}").toString();
   }

   public final void read(DataInput dis) throws IOException {
      this.state = dis.readInt();
      this.col = dis.readInt();
      this.layer = dis.readInt();
      this.row = dis.readInt();
      this.kind = dis.readInt();
   }

   public final void write(DataOutput dos) throws IOException  {
      dos.writeInt(this.state);
      dos.writeInt(this.col);
      dos.writeInt(this.layer);
      dos.writeInt(this.row);
      dos.writeInt(this.kind);
   }
}
