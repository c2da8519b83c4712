/*
 * Empty abstract Streamable base that Board2 and Group extend, each supplying read and write.
 */
package unnamed;

public abstract class BaseRecord
  implements Streamable
{}
