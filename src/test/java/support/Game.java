package support;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import core.BaseScreen;
import unnamed.GameApp;

/** The game's MIDlet started under MicroEmulator's Headless host, against a server port of the test's choosing. */
public final class Game {

	/** Starts screen.MCity with the game's JAD, its server address pointed at this machine's port. */
	public static void launch(int port) throws Exception {
		// Only the port changes; the JAD's other entries stay, and the copy is deleted on exit.
		String jad = new String(Files.readAllBytes(new File("src/main/jad/MCity.jad").toPath()), "UTF-8")
				.replaceAll("Server-Port: \\d+", "Server-Port: " + port);
		File file = File.createTempFile("mcity", ".jad");
		file.deleteOnExit();
		Files.write(file.toPath(), jad.getBytes("UTF-8"));
		// the device of start.sh: a 240x320 screen
		String devices = new File("emulator").getAbsoluteFile().toURI().toString();
		// Headless.main blocks, so it runs on a daemon thread that does not keep the JVM alive.
		Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--classpath", devices, "-d", "devices/qvga/device.xml", "--propertiesjad", file.getPath(), "screen.MCity"}));
		host.setDaemon(true);
		host.start();
		// Ready once the launcher has a screen manager with a current screen.
		waitFor(() -> GameApp.launcher != null && GameApp.launcher.getScreenManager() != null && current() != null, 10000);
	}

	public static BaseScreen current() {
		return GameApp.launcher.getScreenManager().getCurrentScreen();
	}

	/** A key as the phone's keypad sends it (MicroEmulator's codes: -6 left soft key, -5 select...). */
	public static void press(int key) {
		// Press and release at once, a single tap.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
		// a frame or two passes between two keys, as between a player's presses
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the caller.
			Thread.currentThread().interrupt();
		}
	}

	/** A key held down for a while, as a player walks. */
	public static void hold(int key, long millis) throws InterruptedException {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		Thread.sleep(millis);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
		Thread.sleep(100);
	}

	/** Typed text, one key a character (a full keyboard sends each character's code). */
	public static void type(String text) throws InterruptedException {
		for (int i = 0; i < text.length(); i++) {
			// Each character's code is sent as the key code, e.g. 'a' as 97.
			press(text.charAt(i));
		}
	}

	/** Starts the game against the stand-in and logs in from the login screen's form. */
	public static void login(int port, String name, String password) throws Exception {
		launch(port);
		waitFor(() -> current() instanceof screen.LoginScreen, 30000);
		fillLogin(name, password);
	}

	/** On the login screen: the name, the password, then select. */
	public static void fillLogin(String name, String password) throws InterruptedException {
		// Two presses up first, to the top of the form.
		press(-1);
		press(-1);
		type(name);
		press(-2);
		type(password);
		press(-5);
	}

	/** In a place: the nearby players' list, its first name, then the action at the index. */
	public static void actionBar(int action) {
		press(-5);
		press(-5);
		for (int i = 0; i < action; i++) {
			press(-4);
		}
		press(-5);
	}

	/** Logs in and waits until the city is on screen and the player can walk. */
	public static core.MiniGameScreen city(int port, String name, String password) throws Exception {
		login(port, name, password);
		waitFor(() -> current() instanceof screen.CityScreen2 && ((core.MiniGameScreen) current()).curtainClosed, 30000);
		return (core.MiniGameScreen) current();
	}

	/** Puts the screen on, as the screen that opens it does, and waits until it is current. */
	public static <T extends BaseScreen> T open(T screen) throws InterruptedException {
		// Set under the screen manager's lock, the same lock the tests hold to step screens.
		synchronized (GameApp.launcher.getScreenManager()) {
			GameApp.launcher.getScreenManager().setScreen(screen);
		}
		waitFor(() -> current() == screen, 10000);
		return screen;
	}

	/** Opens the screen's soft-key menu and chooses its entry at the index. */
	public static void menu(int index) {
		press(-6);
		for (int i = 0; i < index; i++) {
			press(-2);
		}
		press(-5);
	}

	/**
	 * Walks the player in the place into the widget of the type (a door, sign or NPC), steering
	 * with the arrows as a player does: along the floor until under or over it, then up or down
	 * into it, until the condition holds.
	 */
	public static void walkInto(core.MiniGameScreen place, int type, BooleanSupplier until) throws InterruptedException {
		// A CityScreen is accepted without its curtain closed.
		waitFor(() -> widget(place, type) != null && place.room.player != null && (place.curtainClosed || place instanceof screen.CityScreen), 10000);
		unnamed.Widget target = widget(place, type);
		long end = System.currentTimeMillis() + 30000;
		while (!until.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("did not reach " + type + " from " + place.room.player.x + "," + place.room.player.y);
			}
			unnamed.BaseSprite me = place.room.player;
			// Refreshes the widget's bounds before they are read each round.
			target.updateBounds(2);
			// the player's middle under or over the widget's, near enough for a narrow one
			int middle = me.x + me.width / 2;
			int aim = (target.left + target.right) / 2;
			// At least 8 px, else half the widget's width less 2: 60 px wide gives 28, 10 px gives
			// 8.
			int slack = Math.max((target.right - target.left) / 2 - 2, 8);
			// -4 right or -3 left while off the middle, then -1 up if the player's bottom is below
			// the widget's, else -2 down.
			int key = middle < aim - slack ? -4 : middle > aim + slack ? -3 : me.y + me.height > target.bottom ? -1 : -2;
			if (current() == place) {
				int x = me.x;
				int y = me.y;
				// short steps when near, so as not to walk past it
				boolean near = key < -2 && Math.abs(middle - aim) < slack + 40;
				hold(key, near ? 45 : 200);
				// Checked only after a long step, as a short one may not move the player.
				if (!near && me.x == x && me.y == y) {
					// stopped against something: a step back, down (or up if going down), and on again
					hold(key == -2 ? -1 : -2, 200);
				}
			} else {
				// While another screen is on, no key is sent.
				Thread.sleep(100);
			}
		}
	}

	static unnamed.Widget widget(core.MiniGameScreen place, int type) {
		for (Object widget : (Object[]) ParkSupport.field(place.room, "objects")) {
			if (widget != null && ((unnamed.Widget) widget).type == type) {
				return (unnamed.Widget) widget;
			}
		}
		return null;
	}

	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// Fails the test on timeout; the condition is checked every 50 ms.
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}
}
