/*
 * Streams a score as three ints followed by a UTF comment, with read consuming exactly what write
 * produces.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MatchScore implements Streamable {

   private int bonus;
   public int awayPoints;
   public String comment = "";
   public int homePoints;


   public final void read(DataInput dis) throws IOException {
      this.homePoints = dis.readInt();
      this.awayPoints = dis.readInt();
      this.bonus = dis.readInt();
      this.comment = dis.readUTF();
   }

   public final void write(DataOutput dos) throws IOException {
      dos.writeInt(this.homePoints);
      dos.writeInt(this.awayPoints);
      dos.writeInt(this.bonus);

      // A null comment becomes an empty string in the field before writeUTF.
      if (this.comment == null) {
         this.comment = "";
      }

      dos.writeUTF(this.comment);
   }
}
