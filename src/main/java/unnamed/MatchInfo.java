/*
 * Describes one match: an id, a UTF status, four ints and three nested MatchScore objects, home,
 * away and tie-break. read and write keep one shared order, with the scores delegated to
 * ObjectSerializer so MatchScore controls their layout.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MatchInfo implements Streamable {

   private int matchId;
   public int round;
   public int seed;
   public int bracketSize;
   public MatchScore homeScore;
   public MatchScore awayScore;
   public MatchScore tieBreak;
   private String status = "";
   public int duration;


   public MatchInfo() {}

   /**
    * Every failure leaves through sneakyThrow, so read declares no IOException but still fails
    * with the original exception.
    */
   public final void read(DataInput dis) {
      try {
         this.matchId = dis.readInt();
         this.status = dis.readUTF();
         this.round = dis.readInt();
         this.seed = dis.readInt();
         this.bracketSize = dis.readInt();
         this.duration = dis.readInt();
         // The three scores are read in home, away, tie-break order, matching the order write
         // emits them.
         this.homeScore = (MatchScore) ObjectSerializer.readObjectChecked(dis, MatchScore.class);
         this.awayScore = (MatchScore) ObjectSerializer.readObjectChecked(dis, MatchScore.class);
         this.tieBreak = (MatchScore) ObjectSerializer.readObjectChecked(dis, MatchScore.class);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public final void write(DataOutput dos) throws IOException {
      dos.writeInt(this.matchId);

      // A null status is replaced in the field itself, so writeUTF always gets a string and the
      // object is changed by writing.
      if (this.status == null) {
         this.status = "";
      }

      dos.writeUTF(this.status);
      dos.writeInt(this.round);
      dos.writeInt(this.seed);
      dos.writeInt(this.bracketSize);
      dos.writeInt(this.duration);
      // All three scores are serialized to byte arrays first, then written back to back.
      byte[] actium = ObjectSerializer.writeObject(this.homeScore);
      byte[] potion = ObjectSerializer.writeObject(this.awayScore);
      byte[] leonin = ObjectSerializer.writeObject(this.tieBreak);
      dos.write(actium);
      dos.write(potion);
      dos.write(leonin);
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to the type parameter is erased and checks nothing at run time, so a checked
      // Throwable escapes. The RuntimeException return type lets callers write throw
      // sneakyThrow(t).
      throw (T) thrown;
   }
}
