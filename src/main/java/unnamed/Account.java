package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One SMS or card top-up entry, and the SMS that a password recovery asks the player to send: a
 * caption (code), the SMS text (value) sent to a number (detail), and the card provider for card
 * rows. The wire order is type, code, value, detail, provider.
 */
public class Account implements Streamable {
  /**
   * The type of the rows that TopUpScreen.buildMenu turns into SMS buttons.
   */
  public static final int CARD_TYPE = 1;

  private int type;
  private String code = "";
  private String value = "";
  private String detail = "";
  private String provider = "";

  /**
   * Reading and writing use the same order. The strings start as "", so an entry that was never
   * read writes empty strings.
   */
  public final void read(DataInput dataInput) throws IOException {
    // The int takes four bytes and each string has a two-byte length before its bytes. A row whose
    // four strings are all empty is 4 + 4 × 2 = 12 bytes.
    this.type = dataInput.readInt();
    this.code = dataInput.readUTF();
    this.value = dataInput.readUTF();
    this.detail = dataInput.readUTF();
    this.provider = dataInput.readUTF();
  }

  public final void write(DataOutput dataOutput) throws IOException {
    dataOutput.writeInt(this.type);
    dataOutput.writeUTF(this.code);
    dataOutput.writeUTF(this.value);
    dataOutput.writeUTF(this.detail);
    dataOutput.writeUTF(this.provider);
  }

  public final int getType() {
    return this.type;
  }

  /**
   * The caption shown on the entry.
   */
  public final String getCode() {
    return this.code;
  }

  /**
   * The SMS text.
   */
  public final String getValue() {
    return this.value;
  }

  /**
   * The number the SMS goes to.
   */
  public final String getDetail() {
    return this.detail;
  }

  public final String getProvider() {
    return this.provider;
  }

  // LoginScreen.showSendConfirm's names for the caption, the SMS text and its number.
  public final String getContent() { return getCode(); }

  /**
   * This returns the SMS text (value); it only renames getValue.
   */
  public final String getSender() { return getValue(); }

  /**
   * This returns the number (detail); it only renames getDetail.
   */
  public final String getRecipient() { return getDetail(); }
}
