package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import standin.Items;
import support.Game;
import support.ItemsSupport;

/** A refusal for too little money offers the top-up ("Nạp tiền"), here an upgrade's. */
class TopUpOfferTest {
	@Test
	void tooLittleGoldOffersTheTopUp() throws Exception {
		// data.txt: "poor" (10 gold) owns the shirt 1001 at level 1 (20 gold an upgrade).
		GameServer server = GameServer.start(0);
		try {
			// "poor" has 10 gold and the upgrade costs 20, so it is refused.
			UpgradeMenuScreen menu = UpgradeTest.firstItem(server, "poor");
			Game.press(-5);
			// The refusal dialog's action "naptien" is what offers the top-up. A plain refusal
			// would not carry it.
			Game.waitFor(() -> menu.dialog != null && "naptien".equals(ItemsSupport.field(menu.dialog, "actionName")), 10000);
			// The refusal leaves the item's level and the gold untouched.
			assertEquals(1, Items.of(server).level("poor", 1001));
			assertEquals(10, server.gold("poor"));
			// Taking the offer opens PaymentScreen. Back returns to the same upgrade menu.
			Game.press(-6);
			Game.waitFor(() -> Game.current() instanceof PaymentScreen && !Game.current().loading, 10000);
			Game.press(-7);
			Game.waitFor(() -> Game.current() == menu, 5000);
		} finally {
			server.stop();
		}
	}
}
