/*
 * Reads and writes a version int followed by twelve OutfitPart references, always in field
 * declaration order. Each reference goes through ObjectSerializer along with the OutfitPart Class,
 * which is looked up by name once and cached in a static field shared by every instance. read
 * routes any throwable, checked IOException included, through rethrowUnchecked, so it declares no
 * exceptions. write declares IOException instead. Both methods walk the same sequence, so a field
 * added to one must be added to the other at the same position.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Record of a version value and twelve {@link OutfitPart} references.
 */
public class Outfit implements Streamable {
  /**
   * The wire format is version, then the twelve OutfitPart fields in declaration order. write emits the
   * same sequence.
   */
  public int version;
  public OutfitPart header;
  public OutfitPart body;
  public OutfitPart footer;
  public OutfitPart extra;
  public OutfitPart tail;
  /**
   * spare is private but is still the sixth reference on the wire, between tail and left.
   */
  private OutfitPart spare;
  public OutfitPart left = null;
  public OutfitPart right = null;
  public OutfitPart top = null;
  public OutfitPart bottom = null;
  public OutfitPart front = null;
  public OutfitPart back = null;
  /**
   * Null until the first read resolves it. Once set, every later lookup in any instance skips
   * Class.forName.
   */
  private static Class eaClass;

  /**
   * Deserializes the version followed by the twelve references in
   * declaration order.
   */
  public final void read(DataInput dataInput) {
    // The try covers the whole body, so an exception from readInt or from a cast also reaches
    // rethrowUnchecked.
    try {
      // version is taken as a raw int, and nothing here checks its value.
      this.version = dataInput.readInt();
      Class cls;
      // Every lookup uses the same cached OutfitPart Class. Only the first one can fail, and that failure
      // surfaces as NoClassDefFoundError.
      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.OutfitPart");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      // If the serializer returns a non-OutfitPart, the cast throws ClassCastException, which the
      // outer catch rethrows unchanged.
      this.header = (OutfitPart) ObjectSerializer.readObjectChecked(dataInput, cls);

      // By this point the first block has set eaClass, so this check and each later one only
      // reread the field.
      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.OutfitPart");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.body = (OutfitPart) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.OutfitPart");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.footer = (OutfitPart) ObjectSerializer
          .readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.OutfitPart");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.extra = (OutfitPart) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.OutfitPart");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.tail = (OutfitPart) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.OutfitPart");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      // The private spare field is filled in its wire slot, sixth of the twelve.
      this.spare = (OutfitPart) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.OutfitPart");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      // left through back, the six fields that start as null, come next in declaration order.
      this.left = (OutfitPart) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.OutfitPart");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.right = (OutfitPart) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.OutfitPart");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.top = (OutfitPart) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.OutfitPart");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.bottom = (OutfitPart) ObjectSerializer
          .readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.OutfitPart");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.front = (OutfitPart) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = eaClass) == null) {
        try {
          cls = eaClass = Class.forName("unnamed.OutfitPart");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      // back is the twelfth and last reference, so the stream ends up just past it.
      this.back = (OutfitPart) ObjectSerializer.readObjectChecked(dataInput, cls);
    } catch (Throwable th) {
      // rethrowUnchecked itself throws. The throw keyword only tells the compiler that this path
      // ends.
      throw rethrowUnchecked(th);
    }
  }

  // Symmetric serialization: mirrors read field-for-field in the same order.
  public final void write(DataOutput dataOutput) throws IOException {
    // version goes first, matching the first readInt in read.
    dataOutput.writeInt(this.version);
    // Each writeObject result is handed to dataOutput.write, one call per reference, in the order
    // read consumes them.
    dataOutput.write(ObjectSerializer.writeObject(this.header));
    dataOutput.write(ObjectSerializer.writeObject(this.body));
    dataOutput.write(ObjectSerializer.writeObject(this.footer));
    dataOutput.write(ObjectSerializer.writeObject(this.extra));
    dataOutput.write(ObjectSerializer.writeObject(this.tail));
    // spare is written here even though it is private, keeping the twelve slots aligned with read.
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
    // The cast to T is erased at runtime, so the original throwable propagates as is, with no
    // wrapping.
    throw (T) thrown;
  }
}
