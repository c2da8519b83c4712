/*
 * Lists records fetched from the server and passes the picked one back to the table-room screen it
 * was opened from. onEnter sends request 230 with the key from getKey. populateResults rebuilds
 * the list from the reply and hides the loading animation. Confirming a row rewrites the back
 * screen's npcPlayer key, sets its loading flag, shows it and calls onLevelChosen with the row's
 * rank.
 */
package screen;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import core.ScrollList;
import unnamed.Display;
import unnamed.GameApp;
import unnamed.Key;
import unnamed.LevelRow;
import unnamed.NetworkClient;
import unnamed.RecordData;

public final class ChooseScreen extends BaseScreen {

	/**
	 * Stays true until populateResults runs, so the loading animation covers the list while the
	 * request is outstanding; a failed send leaves it showing.
	 */
	private boolean showHint = true;

	private ScrollList list;
	
	public ChooseScreen() {

		try {
			list = new ScrollList(25, Display.height - 50, this);

			list.layout();
			list.resetSelection();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void paint(Painter painter, boolean isActive) {
		painter.setColor(0x00BAC1);
		painter.fillRect(0, 0, Display.width, Display.height);

		list.paint(painter);
		Display.drawSoftKeys(painter, "Chọn", "Quay về", "");

		if (showHint) {
			LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height / 2, true);
		}
	}

	public final void onEnter() {
		
		Key lv = getKey();

		try {
			NetworkClient.getInstance(false).send(230, new byte[2], GameData.ownCredentials, lv);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void updateTimer(int elapsedTime) {
		list.update(elapsedTime);
	}

	public final void populateResults(RecordData[] result) {
		list.clear();
		for (int i = 0; i < result.length; ++i) {
			RecordData entry = result[i];

			int id = entry.id;
			LevelRow row = new LevelRow(GameImages.headphone, id, i, "" + entry.name + " (Gold mất " + entry.level + "G) ", 0);
			// The title overwrites the label text passed to the constructor. extra keeps the bare
			// name, which handleKey copies into the new Key.
			row.title = "" + entry.name + " (" + entry.level + "G" + " Thắng: " + entry.score + "G)";
			row.extra = entry.name;
			list.addItem(row);
		}
		list.layout();
		list.resetSelection();

		showHint = false;
	}

	public final boolean handleKey(int _cmd) {
		if (_cmd == -64) {
			GameApp.launcher.getNavigator().show(backScreen);
		}
		// Both -32 and -16 confirm. backScreen must be a TableRoomScreen or the cast fails.
		if ((_cmd == -32 || _cmd == -16) && list.getSelected() != null) {
			LevelRow row = (LevelRow) list.getSelected();

			// Only the rank and name are replaced; the old key's name is carried over as the third
			// argument.
			Key textField = ((TableRoomScreen) backScreen).npcPlayer.source;
			((TableRoomScreen) backScreen).npcPlayer.source = new Key(row.rank, row.extra, textField.getName());
			((TableRoomScreen) backScreen).loading = true;
			GameApp.launcher.getNavigator().show(backScreen);

			((TableRoomScreen) backScreen).onLevelChosen(row.rank);
		}
		// Every key also reaches the list, including keys that have just navigated away.
		list.handleKey(_cmd);
		return true;
	}

	public final void onItemSelected(InputEvent event) {
	}
}
