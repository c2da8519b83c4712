package unnamed;

/**
 * Parameters handed to a cipher's init, such as WrappedBytes (a source plus its own bytes).
 */
public interface DataSource {
}
