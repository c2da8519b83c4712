package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class UserInfo implements Streamable {

   public int userId;
   public int rank;
   public String name;
   public int points;
   public String title;
   public String guild;
   public int wins;
   public int losses;
   public Key credentials;
   private String sessionToken;
   public int sessionId;
   public int flags;
   public String note;
   public int region;
   public static int FLAG_ACTIVE;
   public static int FLAG_NONE;
   public static int UNSET;
   public static String DELIMITER;
   public int kind;

   public UserInfo() {
      this.rank = UNSET;
      this.name = "";
      this.title = "";
      this.guild = "";
      this.sessionToken = "";
      this.flags = 0;
      // Only reads the value; it is not kept.
      UserState state = UserState.ELIMINATED;
      this.note = "";
      this.kind = 0;

   }

   public final void read(DataInput dis) {
      try {
         this.userId = dis.readInt();
         this.kind = dis.readInt();
         this.guild = dis.readUTF();
         this.name = dis.readUTF();
         this.title = dis.readUTF();
         this.rank = dis.readInt();
         this.sessionId = dis.readInt();
         this.sessionToken = dis.readUTF();
         this.credentials = (Key)ObjectSerializer.readObjectChecked(dis, Key.class);
         this.wins = dis.readInt();
         this.losses = dis.readInt();
         this.region = dis.readInt();
         this.note = dis.readUTF();
         this.flags = dis.readInt();
         this.points = dis.readInt();
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public final void write(DataOutput dos) throws IOException {
      dos.writeInt(this.userId);
      dos.writeInt(this.kind);

      if (this.guild == null) {
         this.guild = "";
      }

      dos.writeUTF(this.guild);
      dos.writeUTF(this.name);

      if (this.title == null) {
         this.title = "";
      }

      dos.writeUTF(this.title);
      dos.writeInt(this.rank);
      dos.writeInt(this.sessionId);

      if (this.sessionToken == null) {
         this.sessionToken = "";
      }

      dos.writeUTF(this.sessionToken);
      byte[] ekbytes = ObjectSerializer.writeObject(this.credentials);
      dos.write(ekbytes);
      dos.writeInt(this.wins);
      dos.writeInt(this.losses);
      dos.writeInt(this.region);
      dos.writeUTF(this.note);
      dos.writeInt(this.flags);
      dos.writeInt(this.points);
   }

   public String toString() {
      return new StringBuffer("User ").append(this.name).append(" - TID:").append(this.credentials).toString();
   }

   public final boolean hasFlag(int flag) {
      if ((this.flags & flag) == flag) {
         return true;
      }

      return false;
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }


   static {
      FLAG_ACTIVE = 1;
      FLAG_NONE = 0;
      UNSET = -1;
      DELIMITER = "\u0007";
   }
}
