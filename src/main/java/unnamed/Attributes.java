/*
 * Holds a stat block of fourteen int fields and moves it to and from a binary stream through the
 * Streamable read and write pair. Each field travels as a four-byte big-endian int.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class Attributes implements Streamable {

   private int version;
   public int id;
   /**
    * The defaults of 100 last only until read replaces every field from the stream.
    */
   public int strength = 100;
   private int agility = 100;
   public int intellect = 100;
   public int stamina = 100;
   private int luck = 100;
   private int charisma = 100;
   public int health;
   public int mana;
   private int armor;
   private int speed;
   private int damage;
   private int bonus = 0;



   /**
    * Reads in exactly the order write emits. That order puts armor, speed and damage ahead of
    * health and mana, unlike the field order, so a new field must go at the same position in both
    * methods.
    */
   public final void read(DataInput dis) throws IOException {
      this.version = dis.readInt();
      this.id = dis.readInt();
      this.strength = dis.readInt();
      this.agility = dis.readInt();
      this.intellect = dis.readInt();
      this.stamina = dis.readInt();
      this.luck = dis.readInt();
      this.charisma = dis.readInt();
      this.armor = dis.readInt();
      this.speed = dis.readInt();
      this.damage = dis.readInt();
      this.health = dis.readInt();
      this.mana = dis.readInt();
      this.bonus = dis.readInt();
   }

   public final void write(DataOutput dos) throws IOException {
      dos.writeInt(this.version);
      dos.writeInt(this.id);
      dos.writeInt(this.strength);
      dos.writeInt(this.agility);
      dos.writeInt(this.intellect);
      dos.writeInt(this.stamina);
      dos.writeInt(this.luck);
      dos.writeInt(this.charisma);
      dos.writeInt(this.armor);
      dos.writeInt(this.speed);
      dos.writeInt(this.damage);
      dos.writeInt(this.health);
      dos.writeInt(this.mana);
      dos.writeInt(this.bonus);
   }
}
