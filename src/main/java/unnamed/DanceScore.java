package unnamed;

/**
 * Same eight-int layout as PlayerScore, inherited unchanged.
 */
public class DanceScore
  extends PlayerScore
{}
