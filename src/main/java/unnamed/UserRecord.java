/*
 * Wraps a UserInfo with three ints and streams them, with the user nested through
 * ObjectSerializer.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class UserRecord implements Streamable {

   private int slot;
   private int start;
   private int end;
   public UserInfo user;

   public final void read(DataInput dis) {
      try {
         this.slot = dis.readInt();
         this.start = dis.readInt();
         this.end = dis.readInt();
         this.user = (UserInfo) ObjectSerializer.readObjectChecked(dis, UserInfo.class);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public final void write(DataOutput dos) throws IOException {
      // user must be set before write. A missing credentials Key is built from the user's id and
      // name with an empty third argument and stays on the user, so the nested write always has a
      // Key to serialize.
      if (this.user.credentials == null) {
         this.user.credentials = new Key(this.user.userId, this.user.name, "");
      }

      dos.writeInt(this.slot);
      dos.writeInt(this.start);
      dos.writeInt(this.end);
      byte[] bytes = ObjectSerializer.writeObject(this.user);
      dos.write(bytes);
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
