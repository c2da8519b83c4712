package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Stat changes of one side after a step of the match-3 battle: attack, defence, health, power,
 * speed and critical. A value of 0 means no change.
 */
public class StatChange
  implements Streamable
{
  public int atk;
  public int def;
  public int hp;
  public int pow;
  public int spd;
  public int crit;

  /**
   * Six ints make 24 bytes, in the order atk, def, hp, pow, spd, crit. write must keep the same
   * order.
   */
  public final void read(DataInput input)
    throws IOException
  {
    this.atk = input.readInt();
    this.def = input.readInt();
    this.hp = input.readInt();
    this.pow = input.readInt();
    this.spd = input.readInt();
    this.crit = input.readInt();
  }

  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.atk);
    output.writeInt(this.def);
    output.writeInt(this.hp);
    output.writeInt(this.pow);
    output.writeInt(this.spd);
    output.writeInt(this.crit);
  }
}
