package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Record of a version value and twelve {@link ea} references.
 */
public class Outfit implements Streamable {
  /**
   * The wire format is version, then the twelve ea fields in declaration order. write emits the
   * same sequence.
   */
  public int version;
  public ea header;
  public ea body;
  public ea footer;
  public ea extra;
  public ea tail;
  private ea spare;
  /**
   * These six default to null until read fills them in.
   */
  public ea left = null;
  public ea right = null;
  public ea top = null;
  public ea bottom = null;
  public ea front = null;
  public ea back = null;
  private static Class eaClass;

  /**
   * Deserializes the version followed by the twelve references in
   * declaration order.
   */
  public final void read(DataInput dataInput) {
    try {
      // version is the only plain int and is read before any reference.
      this.version = dataInput.readInt();
      Class cls;
      // Every lookup uses the same cached ea Class. Only the first one can fail, and that failure
      // surfaces as NoClassDefFoundError.
      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.ea");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      // Each readObjectChecked call consumes exactly what the matching writeObject produced.
      // Skipping or reordering one misaligns the rest.
      this.header = (ea) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.ea");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.body = (ea) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.ea");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.footer = (ea) ObjectSerializer
          .readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.ea");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.extra = (ea) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.ea");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.tail = (ea) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.ea");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      // spare is private but still travels in sixth position. Removing it breaks the layout.
      this.spare = (ea) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.ea");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.left = (ea) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.ea");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.right = (ea) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.ea");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.top = (ea) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.ea");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.bottom = (ea) ObjectSerializer
          .readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.ea");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.front = (ea) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.ea");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      // back is the last field read, and nothing follows it in the stream.
      this.back = (ea) ObjectSerializer.readObjectChecked(dataInput, cls);
    } catch (Throwable th) {
      // Any failure in the chain is rethrown unchanged. Fields already assigned keep their new
      // values.
      throw rethrowUnchecked(th);
    }
  }

  // Symmetric serialization: mirrors read field-for-field in the same order.
  public final void write(DataOutput dataOutput) throws IOException {
    dataOutput.writeInt(this.version);
    // Null references are passed to writeObject as-is, so how null is encoded is decided there.
    dataOutput.write(ObjectSerializer.writeObject(this.header));
    dataOutput.write(ObjectSerializer.writeObject(this.body));
    dataOutput.write(ObjectSerializer.writeObject(this.footer));
    dataOutput.write(ObjectSerializer.writeObject(this.extra));
    dataOutput.write(ObjectSerializer.writeObject(this.tail));
    dataOutput.write(ObjectSerializer.writeObject(this.spare));
    dataOutput.write(ObjectSerializer.writeObject(this.left));
    dataOutput.write(ObjectSerializer.writeObject(this.right));
    dataOutput.write(ObjectSerializer.writeObject(this.top));
    dataOutput.write(ObjectSerializer.writeObject(this.bottom));
    dataOutput.write(ObjectSerializer.writeObject(this.front));
    dataOutput.write(ObjectSerializer.writeObject(this.back));
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(
      Throwable thrown) throws T {
    throw (T) thrown;
  }
}
