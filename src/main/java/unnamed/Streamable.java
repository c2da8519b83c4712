/*
 * Contract for records that stream their own fields; each read must consume exactly what the
 * matching write produces.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract interface Streamable
{
  public abstract void read(DataInput input)
    throws IOException;
  
  public abstract void write(DataOutput output)
    throws IOException;
}
