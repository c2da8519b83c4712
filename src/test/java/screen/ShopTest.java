package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.ObjectSerializer;
import core.ScrollList;
import standin.GameServer;
import standin.Items;
import unnamed.GiftShop;
import unnamed.ItemList;
import unnamed.ItemSlot;
import unnamed.Record;
import unnamed.Streamable;
import support.Game;
import support.ItemsSupport;
import support.Peer;

class ShopTest {
	// data.txt: shop 17 (the girls' sign, first row: wings) sells 4501 "Cánh thiên thần" for 100
	// gold (30 days, "+5 sức mạnh"), 4502 for 3 diamonds, and four more wings; shop 16 (the boys'
	// sign's wings) sells 4511 "Cánh đại bàng" and two more.
	static GiftShop openWings(String name, GameServer server) throws Exception {
		// The city's shop door leads to the ground floor. Sign 112 is the girls' sign, which holds
		// wings 4501 for 100 gold.
		return sign(floor(Game.city(server.getPort(), name, "123456")), 112);
	}

	/** Walking into a sign (112 the girls', 113 the boys') and choosing its first row, the wings. */
	static GiftShop sign(CityScreen shop, int type) throws Exception {
		// The wait is on the sign's menu opening, not on a screen change, because the sign stays
		// on the same CityScreen.
		Game.walkInto(shop, type, () -> (Boolean) ItemsSupport.field(shop, "menuOpen"));
		Game.press(-5);
		// The sub-screen is read only once loading ends. Before that its item list may not be
		// filled.
		Game.waitFor(() -> !shop.loading, 10000);
		return (GiftShop) ItemsSupport.field(shop, "subScreen");
	}

	/** Through the city's shop door: the shop's ground floor. */
	static CityScreen floor(core.MiniGameScreen city) throws InterruptedException {
		// Door 110 replaces the city with a CityScreen, so the wait is on the screen's type.
		Game.walkInto(city, 110, () -> Game.current() instanceof CityScreen);
		return (CityScreen) Game.current();
	}

	private static ItemSlot item(GiftShop shop, int page, int index) throws Exception {
		// Items are paged: the page is an ItemList in the ScrollList, and the index is a slot
		// within that page.
		return ((ItemList) ((ScrollList) ItemsSupport.field(shop, "itemList")).items.get(page)).items[index];
	}

	@Test
	void aShopIsBrowsedTriedOnBoughtAndGifted() throws Exception {
		GameServer server = GameServer.start(0);
		Peer box = new Peer(server.getPort());
		try {
			CityScreen city = floor(Game.city(server.getPort(), "shopper", "123456"));
			// the boys' sign has wings of its own (shop 16)
			assertEquals("C\u00e1nh \u0111\u1ea1i b\u00e0ng", item(sign(city, 113), 0, 0).nameText);
			// Two backs are needed: one closes the boys' shop and one closes its menu. The next
			// sign can only be walked into once the menu is shut.
			Game.press(-7);
			Game.press(-7);
			Game.waitFor(() -> !(Boolean) ItemsSupport.field(city, "menuOpen"), 5000);
			GiftShop shop = sign(city, 112);
			// The six wings of shop 17 are split across two pages.
			assertEquals(2, ((ScrollList) ItemsSupport.field(shop, "itemList")).items.size());
			ItemSlot first = item(shop, 0, 0);
			assertEquals("C\u00e1nh thi\u00ean th\u1ea7n", first.nameText);
			assertEquals("100", first.priceText);
			assertSame(GameImages.gold, first.badge);
			assertEquals("30 ng\u00e0y", first.expiryText);
			assertEquals("+5 s\u1ee9c m\u1ea1nh", first.statText);
			// The picture arrives from the server after the row's text, so it is waited for.
			Game.waitFor(() -> first.image != null, 5000);
			assertEquals("3", item(shop, 0, 1).priceText);
			assertSame(GameImages.diamond, item(shop, 0, 1).badge);
			assertEquals("v\u0129nh vi\u1ec5n", item(shop, 0, 1).expiryText);

			// A first select only tries the wings on: it sets the wing slot and the avatar's
			// pending item without buying anything.
			Game.press(-5);
			assertEquals(4501, shop.wingSlot.itemId);
			assertEquals(4501, city.pendingShoes.id);

			Game.press(-5);
			Game.waitFor(() -> city.dialog != null, 5000);
			assertEquals("B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd mua C\u00e1nh thi\u00ean th\u1ea7n ?", ItemsSupport.text(city.dialog));
			Game.press(-5);
			Game.waitFor(() -> city.dialog != null && ItemsSupport.text(city.dialog).startsWith("Mua"), 10000);
			// shopper starts with 500, so buying the 100-gold wings leaves 400. The server also
			// wears them in slot 45.
			assertEquals(400, server.gold("shopper"));
			assertEquals(1, Items.of(server).owns("shopper", 4501));
			assertEquals(4501, Items.of(server).wears("shopper", 45));
			assertEquals(4501, GameData.myAvatar.outfit.right.kind);
			// the wings beside the avatar, their picture from the server
			Game.waitFor(() -> ((javax.microedition.lcdui.Image[]) ItemsSupport.field(((unnamed.CityView) city.room.player).effect, "frames"))[1] != null, 5000);
			Game.press(-7);
			Game.waitFor(() -> city.dialog == null, 5000);

			// the same wings as a gift to "lan", by name
			Game.press(-6);
			// Confirming with no name typed is refused by a dialog, and nothing is sent.
			Game.press(-5);
			Game.waitFor(() -> city.dialog != null, 5000);
			assertEquals("Dữ liệu rỗng", ItemsSupport.text(city.dialog));
			Game.press(-7);
			Game.waitFor(() -> city.dialog == null, 5000);

			Game.type("lan");
			Game.press(-5);
			Game.waitFor(() -> city.dialog != null, 5000);
			assertEquals("Bạn có muốn gửi tặng Cánh thiên thần cho lan", ItemsSupport.text(city.dialog));
			Game.press(-5);
			Game.waitFor(() -> Items.of(server).owns("lan", 4501) == 1, 10000);
			// A gift costs the giver another 100 (400 to 300), but shopper's own pair stays: it is
			// still owned once.
			assertEquals(300, server.gold("shopper"));
			assertEquals(1, Items.of(server).owns("shopper", 4501));
			Game.waitFor(() -> city.dialog != null && ItemsSupport.text(city.dialog).startsWith("Tặng"), 5000);
			Game.press(-7);
			Game.waitFor(() -> city.dialog == null, 5000);
			// lan's mailbox tells of it
			box.enter("lan", "123456", "main");
			// The two zero bytes ask for lan's mailbox. Its first record names the giver.
			box.send(57, new byte[2], null);
			Streamable[] mail = ObjectSerializer.readObjectArray(box.await(57).openReader(), Record.class);
			assertEquals("shopper", ((Record) mail[0]).sender);

			// and to a friend picked from the list
			Game.press(-6);
			// Two presses open the friend list. The wait is on its field, because the list comes
			// from the server.
			Game.press(-6);
			Game.waitFor(() -> (Boolean) ItemsSupport.field(shop, "friendsShown"), 10000);
			Game.press(-5);
			Game.press(-5);
			Game.waitFor(() -> city.dialog != null, 5000);
			assertEquals("Bạn có muốn gửi tặng Cánh thiên thần cho khoa", ItemsSupport.text(city.dialog));
			Game.press(-5);
			Game.waitFor(() -> Items.of(server).owns("khoa", 4501) == 1, 10000);
		} finally {
			box.close();
			server.stop();
		}
	}
}
