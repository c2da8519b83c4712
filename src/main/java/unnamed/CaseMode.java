package unnamed;

/**
 * The letter case of multi-tap entry; '#' cycles lower (c), upper (b) and digits (a).
 */
public final class CaseMode {
	public static final int a = 0;
	public static final int b = 1;
	public static final int c = 2;
}
