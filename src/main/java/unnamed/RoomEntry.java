/*
 * Describes one room as four ints, a UTF description and two eight-byte longs, streamed in
 * declaration order by both read and write.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class RoomEntry implements Streamable {

   private int createdBy;
   private int flags;
   public int maxPlayers;
   public int playerCount;
   public String description;
   public long createdAt;
   private long updatedAt;

   /**
    * The description starts empty, so a fresh entry can be written without setting it.
    */
   public RoomEntry() {
      this.description = "";
   }

   public final void read(DataInput dis) throws IOException {
      this.createdBy = dis.readInt();
      this.flags = dis.readInt();
      this.maxPlayers = dis.readInt();
      this.playerCount = dis.readInt();
      this.description = dis.readUTF();
      this.createdAt = dis.readLong();
      this.updatedAt = dis.readLong();
   }

   public final void write(DataOutput dos) throws IOException {
      dos.writeInt(this.createdBy);
      dos.writeInt(this.flags);
      dos.writeInt(this.maxPlayers);
      dos.writeInt(this.playerCount);

      // Null becomes an empty string in the field itself before writeUTF.
      if (this.description == null) {
         this.description = "";
      }

      dos.writeUTF(this.description);
      dos.writeLong(this.createdAt);
      dos.writeLong(this.updatedAt);
   }
}
