/*
 * Identifies an item by an int generation, a namespace string and an alias string, streamed in the
 * order generation, namespace, alias. equals and hashCode use only generation and namespace, so
 * two keys that differ only in alias are equal.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class Key
  implements Streamable
{
  private int generation;
  public String alias = "";
  private String namespace = "";
  
  /**
   * Leaves generation at 0 and both strings empty.
   */
  public Key() {}
  
  /**
   * alias stays empty; namespace is stored exactly as given, including null.
   */
  public Key(int p_generation, String p_namespace)
  {
    this.generation = p_generation;
    this.namespace = p_namespace;
  }
  
  public Key(int p_generation, String p_alias, String p_namespace)
  {
    this.generation = p_generation;
    this.alias = p_alias;
    this.namespace = p_namespace;
  }
  
  /**
   * The namespace comes before the alias on the wire, matching write.
   */
  public final void read(DataInput p_stream)
    throws IOException
  {
    this.generation = p_stream.readInt();
    this.namespace = p_stream.readUTF();
    this.alias = p_stream.readUTF();
  }
  
  public boolean equals(Object p_other)
  {
    if (this == p_other) {
      return true;
    }
    if (!(p_other instanceof Key)) {
      return false;
    }
    Key k = (Key)p_other;
    // A null namespace on this key throws NullPointerException here.
    if ((this.generation == k.generation) && (this.namespace.equals(k.namespace))) {
      return true;
    }
    return false;
  }
  
  public final String getName()
  {
    return this.namespace;
  }
  
  public final int getIndex()
  {
    return this.generation;
  }
  
  public final String getSuffix()
  {
    return this.alias;
  }
  
  // Callers name the same two values in other ways: the int id and the namespace.
  public final int getId() { return getIndex(); }
  
  public final int getPlayerId() { return getIndex(); }
  
  public final String getExtra() { return getName(); }
  
  public final String getKind() { return getName(); }
  
  public final String getValue() { return getName(); }
  
  // BindingRow's name for getSuffix.
  
  public int hashCode()
  {
    // Agrees with equals, since both depend only on generation and namespace. Generation 3 with
    // namespace "a" hashes to 3 + 97 = 100.
    return this.generation + this.namespace.hashCode();
  }
  
  public final void write(DataOutput p_stream)
    throws IOException
  {
    p_stream.writeInt(this.generation);
    // Null strings are replaced with empty strings in the object itself before writing.
    if (this.namespace == null) {
      this.namespace = "";
    }
    p_stream.writeUTF(this.namespace);
    if (this.alias == null) {
      this.alias = "";
    }
    p_stream.writeUTF(this.alias);
  }
  
  public String toString()
  {
    // Generation 3, alias x and namespace a give {3_x@a}.
    return "{" + this.generation + "_" + this.alias + "@" + this.namespace + "}";
  }
  
  /**
   * True only for a non-null namespace that starts with a lowercase t.
   */
  public final boolean isTagged()
  {
    if ((this.namespace != null) && (this.namespace.startsWith("t"))) {
      return true;
    }
    return false;
  }
}
