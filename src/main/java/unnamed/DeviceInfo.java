package unnamed;

/**
 * What the phone tells of its keys.
 */
public final class DeviceInfo {
	/** True for a full keyboard, where each key types its own character; a phone keypad says so. */
	public static boolean hasFullKeyboard() {
		// A missing property gives null, which also counts as a full keyboard.
		return !"PhoneKeypad".equals(System.getProperty("com.nokia.keyboard.type"));
	}
}
