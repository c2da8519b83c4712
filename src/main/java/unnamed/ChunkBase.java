package unnamed;

/**
 * Base type of every packet (Chunk and its typed subclasses); it adds no members.
 */
public abstract class ChunkBase
{}
