/*
 * Empty abstract Streamable base; subclasses such as BattleSide supply read and write.
 */
package unnamed;

public abstract class BaseEntry
  implements Streamable
{}
