/*
 * Carries a titled list of rooms. Title, version and description are streamed directly, and the
 * entries go through ObjectSerializer's array helpers, with RoomEntry supplying each element's own
 * read and write.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class RoomList implements Streamable {

   public String title;
   public String description;
   public int version;
   public RoomEntry[] rooms;

   public RoomList() {}

   public final void read(DataInput dis) {
      try {
         // The title, version, description order here must stay the same as in write.
         this.title = dis.readUTF();
         this.version = dis.readInt();
         this.description = dis.readUTF();
         // The serializer returns Streamable elements, so each one is cast into a new RoomEntry
         // array sized from entries.length.
         Streamable[] entries = ObjectSerializer.readObjectArray(dis, RoomEntry.class);
         this.rooms = new RoomEntry[entries.length];

         for (int i = 0; i < this.rooms.length; ++i) {
            this.rooms[i] = (RoomEntry) entries[i];
         }
      } catch (Throwable t) {
         // Any failure, checked or not, leaves through sneakyThrow, so read declares no
         // IOException yet fails with the original exception.
         throw sneakyThrow(t);
      }
   }

   public final void write(DataOutput dos) throws IOException {
      if (this.title == null) {
         this.title = "";
      }

      dos.writeUTF(this.title);
      dos.writeInt(this.version);

      if (this.description == null) {
         this.description = "";
      }

      dos.writeUTF(this.description);
      byte[] roomBytes = ObjectSerializer.writeObjectArray(this.rooms);
      dos.write(roomBytes);
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
