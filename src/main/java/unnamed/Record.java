package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One mail of the inbox list. The wire order is id, sender, time, content, status, isNew.
 */
public class Record implements Streamable {
  public int id;
  public String sender = "";
  public String time = "";
  public String content = "";
  /**
   * 0 for a mail not read yet.
   */
  public int status;
  public boolean isNew;

  /**
   * The order must match write: three strings between id and status, then a one-byte flag.
   */
  public final void read(DataInput dataInput) throws IOException {
    this.id = dataInput.readInt();
    this.sender = dataInput.readUTF();
    this.time = dataInput.readUTF();
    this.content = dataInput.readUTF();
    this.status = dataInput.readInt();
    this.isNew = dataInput.readBoolean();
  }

  /**
   * Unlike Profile, null strings are not replaced here. sender, time and content must be non-null
   * or writeUTF throws NullPointerException.
   */
  public final void write(DataOutput dataOutput) throws IOException {
    dataOutput.writeInt(this.id);
    dataOutput.writeUTF(this.sender);
    dataOutput.writeUTF(this.time);
    dataOutput.writeUTF(this.content);
    dataOutput.writeInt(this.status);
    dataOutput.writeBoolean(this.isNew);
  }
}
