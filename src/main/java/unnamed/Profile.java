/*
 * Player profile record of ints, three UTF strings and three booleans, streamed in a fixed order
 * that differs from the declaration order. Identity rests on id alone, since equals and hashCode
 * ignore every other field. write replaces null strings with empty ones in the object before
 * writing them.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class Profile
  implements Streamable
{
  public int id;
  public String login = "";
  public String aliases = "";
  private int level;
  private int clanId;
  private int score;
  private int rank;
  public int points;
  private boolean online;
  public String status = "";
  private int avatar;
  public int wins;
  public int losses;
  public int experience;
  public int gold;
  private int health;
  private int weapon;
  private int armor;
  private int speed;
  private int luck;
  private int stamina = 0;
  private int mana;
  private boolean active;
  public boolean banned = false;
  
  /**
   * Wire order: id, level, rank, score, points, login, aliases, online, avatar, wins, losses,
   * status, clanId, banned, active, experience, gold, stamina, mana, health, weapon, armor, speed,
   * luck. Each boolean takes one byte.
   */
  public final void read(DataInput i)
    throws IOException
  {
    this.id = i.readInt();
    this.level = i.readInt();
    this.rank = i.readInt();
    this.score = i.readInt();
    this.points = i.readInt();
    this.login = i.readUTF();
    this.aliases = i.readUTF();
    this.online = i.readBoolean();
    this.avatar = i.readInt();
    this.wins = i.readInt();
    this.losses = i.readInt();
    this.status = i.readUTF();
    this.clanId = i.readInt();
    this.banned = i.readBoolean();
    this.active = i.readBoolean();
    this.experience = i.readInt();
    this.gold = i.readInt();
    this.stamina = i.readInt();
    this.mana = i.readInt();
    this.health = i.readInt();
    this.weapon = i.readInt();
    this.armor = i.readInt();
    this.speed = i.readInt();
    this.luck = i.readInt();
  }
  
  public final void write(DataOutput o)
    throws IOException
  {
    o.writeInt(this.id);
    o.writeInt(this.level);
    o.writeInt(this.rank);
    o.writeInt(this.score);
    o.writeInt(this.points);
    // Changes the object itself: a null login becomes an empty string and stays that way after
    // write.
    if (this.login == null) {
      this.login = "";
    }
    o.writeUTF(this.login);
    if (this.aliases == null) {
      this.aliases = "";
    }
    o.writeUTF(this.aliases);
    o.writeBoolean(this.online);
    o.writeInt(this.avatar);
    o.writeInt(this.wins);
    o.writeInt(this.losses);
    if (this.status == null) {
      this.status = "";
    }
    o.writeUTF(this.status);
    o.writeInt(this.clanId);
    o.writeBoolean(this.banned);
    o.writeBoolean(this.active);
    o.writeInt(this.experience);
    o.writeInt(this.gold);
    o.writeInt(this.stamina);
    o.writeInt(this.mana);
    o.writeInt(this.health);
    o.writeInt(this.weapon);
    o.writeInt(this.armor);
    o.writeInt(this.speed);
    o.writeInt(this.luck);
  }
  
  /**
   * Agrees with equals, which compares only id. Two profiles with id 42 but different logins are
   * equal and both hash to 42.
   */
  public int hashCode()
  {
    return this.id;
  }
  
  public boolean equals(Object e)
  {
    if (this == e) {
      return true;
    }
    if (!(e instanceof Profile)) {
      return false;
    }
    Profile ep = (Profile)e;
    if (this.id == ep.id) {
      return true;
    }
    return false;
  }
}
