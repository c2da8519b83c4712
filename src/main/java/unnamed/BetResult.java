package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Outcome of a rock-paper-scissors bet: who challenged (ownerId), the winner (-1 for a draw),
 * both hands (0 rock, 1 paper, 2 scissors as the hand images are ordered), the stake and the gold
 * the winner's counter runs up to.
 */
public class BetResult
  implements Streamable
{
  public int ownerId;
  public int winnerId;
  public int ownerHand;
  public int otherHand;
  public int amount;
  public int limit;

  public final void read(DataInput input)
    throws IOException
  {
    // The record is six four-byte ints (24 bytes), read and written in the same order.
    this.ownerId = input.readInt();
    this.winnerId = input.readInt();
    this.ownerHand = input.readInt();
    this.otherHand = input.readInt();
    this.amount = input.readInt();
    this.limit = input.readInt();
  }

  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.ownerId);
    output.writeInt(this.winnerId);
    output.writeInt(this.ownerHand);
    output.writeInt(this.otherHand);
    output.writeInt(this.amount);
    output.writeInt(this.limit);
  }
}
