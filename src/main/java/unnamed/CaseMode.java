package unnamed;

/**
 * The letter case of multi-tap entry; '#' cycles lower, upper and digits.
 */
public final class CaseMode {
	/**
	 * DIGITS is 0, so a field that was never set means digit entry.
	 */
	public static final int DIGITS = 0;
	public static final int UPPER = 1;
	public static final int LOWER = 2;
}
