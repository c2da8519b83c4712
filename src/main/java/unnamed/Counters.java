/*
 * Keeps six int tallies and streams them as four-byte ints through read and write.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class Counters implements Streamable {

   public int misses;
   public int hits;
   public int deaths;
   public int assists;
   public int captures;
   public int streaks;

   public Counters() {}

   /**
    * Hits come before misses on the stream even though the fields are declared the other way
    * round; write follows the same order.
    */
   public final void read(DataInput dis) throws IOException {
      this.hits = dis.readInt();
      this.misses = dis.readInt();
      this.deaths = dis.readInt();
      this.assists = dis.readInt();
      this.captures = dis.readInt();
      this.streaks = dis.readInt();
   }

   public final void write(DataOutput dos) throws IOException {
      dos.writeInt(this.hits);
      dos.writeInt(this.misses);
      dos.writeInt(this.deaths);
      dos.writeInt(this.assists);
      dos.writeInt(this.captures);
      dos.writeInt(this.streaks);
   }
}
