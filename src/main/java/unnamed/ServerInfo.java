/*
 * Carries server details as four ints, three strings, an int flag and two more strings, in that
 * wire order, which differs from the declaration order. write replaces each null string field with
 * "" before writing it, so calling write changes the object.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ServerInfo implements Streamable {
  public int port;
  public int maxPlayers;
  public String region;
  public String build;
  public int major;
  public int minor;
  private String host;
  public String name;
  public String motd;
  private int flags;

  /**
   * Reads this server-info from the stream.
   */
  public final void read(DataInput dataInput) throws IOException {
    this.port = dataInput.readInt();
    this.maxPlayers = dataInput.readInt();
    // major and minor follow maxPlayers on the wire, ahead of every string.
    this.major = dataInput.readInt();
    this.minor = dataInput.readInt();
    this.host = dataInput.readUTF();
    this.name = dataInput.readUTF();
    this.motd = dataInput.readUTF();
    // flags sits between motd and region.
    this.flags = dataInput.readInt();
    // region and build come last on the wire even though they are declared third and fourth.
    this.region = dataInput.readUTF();
    this.build = dataInput.readUTF();
  }

  /**
   * Writes this server-info to the stream. Strings are normalized:
   * {@code null} becomes the empty string before writing.
   */
  public final void write(DataOutput dataOutput) throws IOException {
    dataOutput.writeInt(this.port);
    dataOutput.writeInt(this.maxPlayers);
    dataOutput.writeInt(this.major);
    dataOutput.writeInt(this.minor);
    // The "" is stored back into the field itself, so host stays non-null after write returns.
    if (this.host == null) {
      this.host = "";
    }

    dataOutput.writeUTF(this.host);
    if (this.name == null) {
      this.name = "";
    }

    dataOutput.writeUTF(this.name);
    if (this.motd == null) {
      this.motd = "";
    }

    dataOutput.writeUTF(this.motd);
    dataOutput.writeInt(this.flags);
    if (this.region == null) {
      this.region = "";
    }

    dataOutput.writeUTF(this.region);
    if (this.build == null) {
      this.build = "";
    }

    dataOutput.writeUTF(this.build);
  }
}
