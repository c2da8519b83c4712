/*
 * Streams an int count, an array of Slot objects through ObjectSerializer's array helpers, and a
 * trailing UTF label, in that order in both read and write.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SlotList implements Streamable {

   public Slot[] slots;
   private int count;
   private String label = "";

   public final void read(DataInput input) {
      try {
         // The count is kept and written separately from the array; slots is sized from the
         // entries actually decoded.
         this.count = input.readInt();
         Streamable[] entries = ObjectSerializer.readObjectArray(input, Slot.class);
         this.slots = new Slot[entries.length];

         for (int i = 0; i < entries.length; ++i) {
            this.slots[i] = (Slot) entries[i];
         }

         // The label follows the array, so it can be read only after readObjectArray has consumed
         // every slot.
         this.label = input.readUTF();
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public final void write(DataOutput dos) throws IOException {
      dos.writeInt(this.count);
      byte[] slotBytes = ObjectSerializer.writeObjectArray(this.slots);
      dos.write(slotBytes);
      dos.writeUTF(this.label);
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
