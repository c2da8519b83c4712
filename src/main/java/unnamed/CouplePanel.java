package unnamed;

/**
 * The couple panel a place shows over itself after a pairing request; Back closes it only while
 * the player is neither typing nor sending nor waiting for the answer.
 */
public class CouplePanel extends SlidePanel {
	public boolean editing;
	public boolean sending;
	public boolean waiting;
}
