package support;

import java.lang.reflect.Field;
import java.util.Vector;

import core.MessageDialog;

/** What the player reads in a message box: its lines, joined. */
public final class ItemsSupport {
	public static String text(MessageDialog dialog) {
		try {
			Field lines = MessageDialog.class.getDeclaredField("lines");
			lines.setAccessible(true);
			StringBuilder text = new StringBuilder();
			for (Object line : (Vector<?>) lines.get(dialog)) {
				text.append(text.length() > 0 ? " " : "").append(line);
			}
			return text.toString();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A field the screen keeps to itself (the shop a city has open). */
	public static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
