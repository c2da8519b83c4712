package screen;

import core.BaseScreen;
import core.Painter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import unnamed.Avatar;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.NetworkClient;

/**
 * The table a player has joined inside a game room (after RoomScreen). Its pickers come back to
 * it: ChooseScreen (stake level), ResultListScreen (song, sent with the table's bet and title) and
 * ServerSelectScreen (music pack); ChatScreen sends the table chat through it, and the wardrobe
 * and upgrade screens leave the table when they close over it. The table's key is k().
 */
public class TableRoomScreen extends BaseScreen {
	/** The computer opponent's seat; ChooseScreen puts the chosen level into its key. */
	public Avatar npcPlayer;
	/** Shows the loading indicator after a choice until the server answers. */
	public boolean showIndicator;
	/** The table's bet as shown (a decimal number). */
	public String betText = "0";
	public String tableTitle = "";

	/** Tells the server the stake level chosen in ChooseScreen (the list came on message 230). */
	public void onLevelChosen(int level) {
		this.sendInt(230, level);
	}

	/** Joins a seat with the music pack chosen in ServerSelectScreen. */
	public void sendJoinSeat(int pack) {
		this.sendInt(1060, pack);
	}

	/** Leaves the table for its room. */
	public void leaveRoom() {
		GameActions.leaveRoom(GameData.roomKey, this.k());
	}

	/** Sends a chat line to the table shown now. */
	public static void sendChat(String text) {
		GameActions.sendChat(GameApp.launcher.getRoot().getCurrentScreen().k(), text);
	}

	private void sendInt(int type, int value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeInt(value);
			NetworkClient.getInstance(false).send(type, bytes.toByteArray(), GameData.ownCredentials, this.k());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void paint(Painter painter, boolean full) {
		if (this.showIndicator) {
			LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height / 2, true);
		}
	}
}
