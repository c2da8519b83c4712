/*
 * Opens the login screen's recovery entry and checks that submitting the empty form shows a
 * dialog. It then submits "demo" and confirms, expecting the client to print the outgoing SMS line
 * to System.out.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

class RecoverTest {
	@Test
	void theRecoveryTextGoesOutBySmsAfterTheConfirmation() throws Exception {
		GameServer server = GameServer.start(0);
		// The original System.out is kept so that finally can restore it and later tests print
		// normally.
		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		try {
			Game.launch(server.getPort());
			Game.waitFor(() -> Game.current() instanceof LoginScreen, 20000);
			Game.menu(2);
			Game.press(-5);
			assertNotNull(Game.current().dialog);
			Game.press(-7);

			// Output is captured only from here on, and the stream autoflushes so each println
			// reaches the buffer while waitFor polls it.
			System.setOut(new PrintStream(log, true));
			Game.type("demo");
			Game.press(-5);
			Game.waitFor(() -> Game.current().dialog != null, 10000);
			// one press of the box's left key ("Đồng ý") sends it
			Game.press(-6);
			Game.waitFor(() -> log.toString().contains("[sms] to=sms://8100 text=MK demo"), 10000);
		} finally {
			System.setOut(console);
			server.stop();
		}
	}
}
