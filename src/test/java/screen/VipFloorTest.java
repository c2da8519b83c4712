package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.ScrollList;
import standin.GameServer;
import unnamed.GiftShop;
import unnamed.ItemList;
import support.Game;
import support.ItemsSupport;
import support.TopUpSupport;

/** The shop's upper floor is for VIP accounts: others are offered the registration SMS (unpaid). */
class VipFloorTest {
	@Test
	void theStairsAskForVipAndTheVipFloorSellsItsOwn() throws Exception {
		// data.txt: the VIP floor's girls' sign (shop 117) sells 4507 "Cánh VIP".
		GameServer server = GameServer.start(0);
		try {
			TopUpSupport.smsLog();
			CityScreen floor = ShopTest.floor(Game.city(server.getPort(), "shopper", "123456"));
			Game.walkInto(floor, 111, () -> floor.dialog != null);
			assertTrue(ItemsSupport.text(floor.dialog).startsWith("Ch\u1ec9 c\u00f3 t\u00e0i kho\u1ea3n VIP"));
			Game.press(-7);
			// -7 on the VIP notice sends the registration SMS; the test waits until the log shows
			// it.
			Game.waitFor(() -> TopUpSupport.smsLog().contains("[sms] to=sms://8700 text=VIP MC 0"), 10000);
			// sent, and nothing granted: the player stays on this floor
			Game.waitFor(() -> floor.dialog != null, 5000);
			Game.press(-7);
			Game.waitFor(() -> floor.dialog == null, 5000);
			assertSame(floor, Game.current());
			// Bit 2 of the profile flags marks VIP; the server must still have it clear after the
			// SMS.
			assertEquals(0, server.profile("shopper").flags & 2);

			// a VIP account (the test's own call) goes up, and the sign there asks for the VIP shop
			GameData.userInfo.flags |= 2;
			Game.walkInto(floor, 111, () -> Game.current() instanceof CityScreen && Game.current() != floor);
			CityScreen vip = (CityScreen) Game.current();
			// Waits until the sign's menu is open before selecting its entry.
			Game.walkInto(vip, 112, () -> (Boolean) ItemsSupport.field(vip, "menuOpen"));
			Game.press(-5);
			Game.waitFor(() -> !vip.loading, 10000);
			GiftShop shop = (GiftShop) ItemsSupport.field(vip, "subScreen");
			assertEquals("C\u00e1nh VIP", ((ItemList) ((ScrollList) ItemsSupport.field(shop, "itemList")).items.get(0)).items[0].nameText);
		} finally {
			server.stop();
		}
	}
}
