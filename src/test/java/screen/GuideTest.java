/*
 * Tests the guide screen behind city door 123, the VIP request by SMS, and the battle rules
 * screen, in a fixed order on a shared server and client. Each guide test ends back on
 * CityScreen2, so the next one can open the door again. The rules test paints a RulesScreen onto a
 * 240x320 image before showing it, then leaves it for MissionMapScreen.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import core.Painter;
import standin.GameServer;
import support.Game;
import support.TopUpSupport;
import unnamed.GameApp;

/** The guides from the city's portal, VIP by SMS, and the battle's rules. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GuideTest {
	/**
	 * Shared by the ordered tests; set once in start.
	 */
	static GameServer server;

	@BeforeAll
	static void start() throws Exception {
		server = GameServer.start(0);
		Game.city(server.getPort(), "demo", "123456");
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Opens door 123 and waits up to 5 s for the TutorialScreen.
	 */
	static TutorialScreen guides() throws Exception {
		TopUpSupport.cityDoor(123);
		Game.waitFor(() -> Game.current() instanceof TutorialScreen, 5000);
		return (TutorialScreen) Game.current();
	}

	/**
	 * showHint is true while the guide list is shown rather than a guide's text.
	 */
	static boolean listShown(TutorialScreen screen) throws Exception {
		return (Boolean) TopUpSupport.field(screen, "showHint");
	}

	@Test
	@Order(1)
	void eachGuideSwapsTheListForItsTextAndBack() throws Exception {
		TutorialScreen screen = guides();
		assertNotNull(GameImages.gameLayerBg);
		// Three guides in turn: -5 swaps the list for non-empty hintLines, -7 swaps back, and -2
		// moves to the next.
		for (int guide = 0; guide < 3; guide++) {
			Game.press(-5);
			assertFalse(listShown(screen));
			assertFalse(((Vector<?>) TopUpSupport.field(screen, "hintLines")).isEmpty());
			Game.press(-7);
			assertTrue(listShown(screen));
			Game.press(-2);
		}
		Game.press(-7);
		Game.waitFor(() -> Game.current() instanceof CityScreen2, 5000);
	}

	@Test
	@Order(2)
	void vipIsAskedForBySmsAndNotGranted() throws Exception {
		// The SMS log is read once here, and later polled until it holds the VIP request.
		TopUpSupport.smsLog();
		TutorialScreen screen = guides();
		// The VIP entry sits three rows below the first guide.
		for (int i = 0; i < 3; i++) {
			Game.press(-2);
		}
		Game.press(-5);
		Game.waitFor(() -> Game.current().dialog != null, 5000);
		assertTrue(TopUpSupport.dialogText().contains("So\u1ea1n VIP MC g\u1eedi 8700"), TopUpSupport.dialogText());
		Game.press(-7);
		Game.waitFor(() -> TopUpSupport.smsLog().contains("[sms] to=sms://8700 text=VIP MC 0"), 10000);
		Game.waitFor(() -> "G\u1eedi tin nh\u1eafn \u0111\u0103ng k\u00fd th\u00e0nh c\u00f4ng".equals(safeText()), 5000);
		Game.press(-7);
		assertNull(screen.dialog);
		// Bit 2 of the server's flags stays clear, so asking by SMS grants nothing.
		assertEquals(0, server.profile("demo").flags & 2);

		// A VIP player reads the benefits instead.
		GameData.userInfo.flags |= 2;
		// With bit 2 set on the client, -5 opens the text directly and no dialog appears.
		Game.press(-5);
		assertFalse(listShown(screen));
		assertNull(screen.dialog);
		Game.press(-7);
		Game.press(-7);
		Game.waitFor(() -> Game.current() instanceof CityScreen2, 5000);
	}

	/**
	 * Wraps the checked exception in an IllegalStateException, so the text can be read inside a
	 * waitFor lambda.
	 */
	static String safeText() {
		try {
			return TopUpSupport.dialogText();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	@Order(3)
	void theBattleRulesShowAndGoBackToTheMap() throws Exception {
		RulesScreen rules = new RulesScreen();
		Image image = Image.createImage(240, 320);
		Painter painter = new Painter();
		painter.setGraphics(image.getGraphics());
		// Painting onto an image's graphics runs the screen's paint without any display involved.
		rules.paint(painter, true);
		// The screen is switched while holding the screen manager's lock.
		synchronized (GameApp.launcher.getScreenManager()) {
			GameApp.launcher.getScreenManager().setScreen(rules);
		}
		Game.waitFor(() -> Game.current() == rules, 5000);
		Game.press(-7);
		Game.waitFor(() -> Game.current() instanceof MissionMapScreen, 5000);
	}
}
