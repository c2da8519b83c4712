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
		String jad = new String(Files.readAllBytes(new File("src/main/jad/MCity.jad").toPath()), "UTF-8")
				.replaceAll("Server-Port: \\d+", "Server-Port: " + port);
		File file = File.createTempFile("mcity", ".jad");
		file.deleteOnExit();
		Files.write(file.toPath(), jad.getBytes("UTF-8"));
		Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", file.getPath(), "screen.MCity"}));
		host.setDaemon(true);
		host.start();
		waitFor(() -> GameApp.launcher != null && current() != null, 10000);
	}

	public static BaseScreen current() {
		return GameApp.launcher.getScreenManager().getCurrentScreen();
	}

	/** A key as the phone's keypad sends it (MicroEmulator's codes: -6 left soft key, -5 select...). */
	public static void press(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}

	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}
}
