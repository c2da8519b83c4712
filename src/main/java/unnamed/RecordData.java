/*
 * Holds a record of ints, two strings and a flag, and streams it field by field. read consumes
 * exactly what write produces: five ints, a UTF name, an int count, a one-byte boolean and a UTF
 * title.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class RecordData implements Streamable {

   public int id;
   public int level;
   public int score;
   private int extraA;
   private int extraB;
   public String name;
   public int count;
   public boolean enabled;
   public String title;

   public RecordData() {

   }

   public final void read(DataInput dis) throws IOException {
      this.id = dis.readInt();
      this.level = dis.readInt();
      this.score = dis.readInt();
      this.extraA = dis.readInt();
      this.extraB = dis.readInt();
      this.name = dis.readUTF();
      this.count = dis.readInt();
      this.enabled = dis.readBoolean();
      this.title = dis.readUTF();
   }

   public final void write(DataOutput dos) throws IOException {
      dos.writeInt(this.id);
      dos.writeInt(this.level);
      dos.writeInt(this.score);
      dos.writeInt(this.extraA);
      dos.writeInt(this.extraB);

      // Null strings are replaced in the fields themselves before writeUTF, so writing can change
      // the object.
      if (this.name == null) {
         this.name = "";
      }

      dos.writeUTF(this.name);
      dos.writeInt(this.count);
      dos.writeBoolean(this.enabled);

      if (this.title == null) {
         this.title = "";
      }

      dos.writeUTF(this.title);
   }
}
