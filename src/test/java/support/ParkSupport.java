package support;

import java.lang.reflect.Field;
import java.util.Map;

import standin.GameServer;

/** What the tests of the park, the beach and the wedding hall read or set on the stand-in and on panels. */
public final class ParkSupport {

	/** The stand-in's part for the park (its Park area). */
	public static Object park(GameServer server) {
		for (Object area : (Object[]) field(server, "areas")) {
			// Matched by simple class name, so a Park of any package counts; the first match is
			// returned.
			if (area.getClass().getSimpleName().equals("Park")) {
				return area;
			}
		}
		throw new AssertionError("no Park area");
	}

	/**
	 * Reads a field even when private, searching superclasses too; a missing field fails the test
	 * as an AssertionError.
	 */
	public static Object field(Object of, String name) {
		try {
			Field field = find(of.getClass(), name);
			field.setAccessible(true);
			return field.get(of);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Same lookup as field, but writes the value, private fields included.
	 */
	public static void set(Object of, String name, Object value) {
		try {
			Field field = find(of.getClass(), name);
			field.setAccessible(true);
			field.set(of, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field find(Class<?> type, String name) throws NoSuchFieldException {
		// Starts at the runtime class, so a subclass field hides a superclass field of the same
		// name.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException next) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** How many of the item the player's fruit bag holds on the stand-in. */
	@SuppressWarnings("unchecked")
	public static int bag(GameServer server, String name, int item) {
		// Locks the server object, as the server's own test hooks do, while its maps are read.
		synchronized (server) {
			Object player = ((Map<String, Object>) field(server, "accounts")).get(name);
			Map<Object, Map<Integer, Integer>> bags = (Map<Object, Map<Integer, Integer>>) field(park(server), "bags");
			Map<Integer, Integer> bag = bags.get(player);
			Integer n = bag == null ? null : bag.get(item);
			// No bag for the player, or no entry for the item, counts as zero.
			return n == null ? 0 : n;
		}
	}

	/** Puts items in the player's fruit bag on the stand-in, as the claw game would. */
	@SuppressWarnings("unchecked")
	public static void give(GameServer server, String name, int item, int count) {
		synchronized (server) {
			Object player = ((Map<String, Object>) field(server, "accounts")).get(name);
			Object park = park(server);
			try {
				// getDeclaredMethod needs the exact runtime type of the player and two ints; an
				// unknown name makes player null and fails here.
				java.lang.reflect.Method add = park.getClass().getDeclaredMethod("add", player.getClass(), int.class, int.class);
				add.setAccessible(true);
				add.invoke(park, player, item, count);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Whether the player has a stall open on the stand-in. */
	@SuppressWarnings("unchecked")
	public static boolean hasStall(GameServer server, String name) {
		synchronized (server) {
			// Stalls are keyed by the player's user id.
			return ((Map<Integer, Object>) field(park(server), "stalls")).containsKey(server.profile(name).userId);
		}
	}

	/** The text of the message box the screen shows (its lines joined, spaces left out), or null. */
	public static String dialogText(core.BaseScreen screen) {
		if (screen.dialog == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (Object line : (java.util.Vector<?>) field(screen.dialog, "lines")) {
			text.append(line);
		}
		// Lines are joined with no separator and every space removed, so "Hello " and "world" give
		// "Helloworld".
		return text.toString().replace(" ", "");
	}

	/** Makes the two a couple (and friends) on the stand-in, as the city's couple request would. */
	@SuppressWarnings("unchecked")
	public static void couple(GameServer server, String a, String b, boolean couple) {
		synchronized (server) {
			Map<String, Object> accounts = (Map<String, Object>) field(server, "accounts");
			Object one = accounts.get(a);
			Object other = accounts.get(b);
			// Friends are added either way; the flag only decides whether both partners are set.
			if (couple) {
				set(one, "partner", other);
				set(other, "partner", one);
			}
			((java.util.Set<Integer>) field(one, "friends")).add(server.profile(b).userId);
			((java.util.Set<Integer>) field(other, "friends")).add(server.profile(a).userId);
		}
	}

	/** Who sits in the open wedding's seats (null where none), or null when no wedding is open. */
	public static String[] seats(GameServer server) {
		synchronized (server) {
			Object wedding = field(park(server), "wedding");
			if (wedding == null) {
				return null;
			}
			Object[] sessions = (Object[]) field(wedding, "seats");
			String[] names = new String[sessions.length];
			for (int i = 0; i < names.length; i++) {
				// An empty seat stays null; a taken one gives its player's name.
				names[i] = sessions[i] == null ? null : (String) field(field(sessions[i], "player"), "name");
			}
			return names;
		}
	}
}
