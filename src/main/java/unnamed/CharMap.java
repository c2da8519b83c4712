package unnamed;

/**
 * The characters behind a phone key: one per key on a full keyboard, several per digit key for
 * multi-tap.
 */
public final class CharMap {
	private static final String[] LETTERS = {" ", ".,?!'\"-@/:", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

	/** On a full keyboard the key code is the character typed. */
	public static char typedChar(int keyCode) {
		return (char) keyCode;
	}

	/**
	 * The choices of a digit key in the case mode, the digit itself only in digit mode unless
	 * withDigit adds it after the letters; null for a key that is no digit.
	 */
	public static char[] keyChoices(int keyCode, int caseMode, boolean withDigit) {
		// Only '0' to '9' index LETTERS, so any other key code, '*' and '#' included, gets null.
		if (keyCode < '0' || keyCode > '9') {
			return null;
		}
		String digit = String.valueOf((char) keyCode);
		if (caseMode == CaseMode.DIGITS) {
			return digit.toCharArray();
		}
		// Subtracting '0' turns the key into an index: key 2 gives "abc", key 0 a space and key 1
		// the punctuation.
		String letters = LETTERS[keyCode - '0'];
		if (caseMode == CaseMode.UPPER) {
			letters = letters.toUpperCase();
		}
		// With withDigit, key 2 in lower case gives a, b, c, 2.
		return (withDigit ? letters + digit : letters).toCharArray();
	}
}
