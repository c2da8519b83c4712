package unnamed;

/**
 * Same eight-int layout as er, inherited unchanged.
 */
public class ew
  extends er
{}
