package support;

import java.util.Vector;

import core.MessageDialog;

/** What the player reads in a message box: its lines, joined. */
public final class ItemsSupport {
	public static String text(MessageDialog dialog) {
		StringBuilder text = new StringBuilder();
		// Lines are joined with one space and nothing before the first; an empty box gives "".
		for (Object line : (Vector<?>) ParkSupport.field(dialog, "lines")) {
			text.append(text.length() > 0 ? " " : "").append(line);
		}
		return text.toString();
	}

	/** A field the screen keeps to itself (the shop a city has open). */
	public static Object field(Object owner, String name) {
		return ParkSupport.field(owner, name);
	}
}
