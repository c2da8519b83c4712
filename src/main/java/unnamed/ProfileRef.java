/*
 * Streamable record of a slot, a Profile embedded through core.ObjectSerializer, an amount, an
 * enabled flag and a comment. equals and hashCode depend only on the slot and the embedded
 * profile's id.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Pairs a slot with an embedded Profile record plus amount, flag and comment.
 */
public class ProfileRef
  implements Streamable
{
  private int slot;
  public Profile profile;
  private int amount;
  private boolean enabled;
  public String comment;
  private static Class profileClass;
  
  public final void read(DataInput input)
  {
    try
    {
      this.slot = input.readInt();
      Class cls;
      if ((cls = ProfileRef.profileClass) == null)
      {
        try
        {
          cls = Class.forName("unnamed.Profile");
        }
        catch (ClassNotFoundException ex)
        {
          throw new NoClassDefFoundError(ex.getMessage());
        }
        ProfileRef.profileClass = cls;
      }
      // The Profile class is resolved once and cached; the result is cast to Profile.
      this.profile = ((Profile)ObjectSerializer.readObjectChecked(input, cls));
      this.amount = input.readInt();
      this.enabled = input.readBoolean();
      this.comment = input.readUTF();
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.slot);
    output.write(ObjectSerializer.writeObject(this.profile));
    output.writeInt(this.amount);
    output.writeBoolean(this.enabled);
    // A null comment is replaced by an empty string in the object before writing.
    if (this.comment == null)
    {
      this.comment = "";
    }
    output.writeUTF(this.comment);
  }
  
  /**
   * Two refs are equal only when their slots match and both hold profiles with the same id. A ref
   * with a null profile equals only itself.
   */
  public boolean equals(Object e)
  {
    if (this == e) {
      return true;
    }
    if (!(e instanceof ProfileRef))
    {
      return false;
    }
    ProfileRef eobj = (ProfileRef)e;
    if (this.slot == eobj.slot) {
      if (this.profile != null) {
        if ((eobj.profile != null) && (this.profile.id == eobj.profile.id)) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Adds Profile.hashCode, which is the id, to the slot, so slot 2 with profile id 42 gives 44. A
   * null profile adds the hash of a single space, 32, so slot 2 gives 34.
   */
  public int hashCode()
  {
    if (this.profile != null) {
      return this.slot + this.profile.hashCode();
    }
    return this.slot + new String(" ").hashCode();
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable x)
    throws T
  {
    throw ((T)x);
  }
}
