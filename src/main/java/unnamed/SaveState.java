/*
 * Stores twenty-one fields as twenty-two values: ints, one boolean and three UTF strings, with
 * timer occupying two slots. read and write use one fixed wire order that differs from the
 * declaration order, so the methods must be changed together.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * State record serialized as a fixed sequence of integer, boolean and UTF
 * string fields.
 */
public class SaveState implements Streamable {
  public int level;
  public int flags;
  public int gold;
  public int score;
  public int lives;
  public int timer;
  public int kills;
  public int deaths;
  public int combo;
  public int mode = 0;
  public int hits;
  public int misses;
  public int rank;
  private boolean active;
  /**
   * The "" default gives writeUTF a string on a fresh instance. title, author and notes all start
   * this way.
   */
  public String title = "";
  public int width;
  public int height;
  public String author = "";
  public String notes = "";
  public int rounds;
  public int turns;

  /**
   * Reads this save-state from stream. Field order mirrors write exactly.
   */
  public final void read(DataInput dataInput) throws IOException {
    this.level = dataInput.readInt();
    this.flags = dataInput.readInt();
    this.gold = dataInput.readInt();
    this.score = dataInput.readInt();
    this.lives = dataInput.readInt();
    this.timer = dataInput.readInt();
    this.kills = dataInput.readInt();
    this.deaths = dataInput.readInt();
    this.combo = dataInput.readInt();
    // On the wire, rank follows combo directly, ahead of the second timer slot, even though it is
    // declared after misses.
    this.rank = dataInput.readInt();
    // timer is stored twice; the second value wins
    this.timer = dataInput.readInt();
    this.title = dataInput.readUTF();
    // mode comes after title, and active follows as a single boolean.
    this.mode = dataInput.readInt();
    this.active = dataInput.readBoolean();
    this.width = dataInput.readInt();
    this.height = dataInput.readInt();
    this.hits = dataInput.readInt();
    this.misses = dataInput.readInt();
    this.author = dataInput.readUTF();
    this.notes = dataInput.readUTF();
    this.rounds = dataInput.readInt();
    this.turns = dataInput.readInt();
  }

  /**
   * Writes this save-state to stream.
   */
  public final void write(DataOutput dataOutput) throws IOException {
    dataOutput.writeInt(this.level);
    dataOutput.writeInt(this.flags);
    dataOutput.writeInt(this.gold);
    dataOutput.writeInt(this.score);
    dataOutput.writeInt(this.lives);
    dataOutput.writeInt(this.timer);
    dataOutput.writeInt(this.kills);
    dataOutput.writeInt(this.deaths);
    dataOutput.writeInt(this.combo);
    dataOutput.writeInt(this.rank);
    // Both timer slots carry the same value, so a stream produced by write reads back the same
    // timer whichever slot wins.
    dataOutput.writeInt(this.timer);
    dataOutput.writeUTF(this.title);
    dataOutput.writeInt(this.mode);
    dataOutput.writeBoolean(this.active);
    dataOutput.writeInt(this.width);
    dataOutput.writeInt(this.height);
    dataOutput.writeInt(this.hits);
    dataOutput.writeInt(this.misses);
    dataOutput.writeUTF(this.author);
    dataOutput.writeUTF(this.notes);
    dataOutput.writeInt(this.rounds);
    dataOutput.writeInt(this.turns);
  }
}
