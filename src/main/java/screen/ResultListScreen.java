/*
 * Lists songs the player can pick for a table and reports the pick back to the previous screen.
 * requestData asks the server for the list, using a message code chosen by GameData.gameType. The
 * answer arrives either through onResponse as serialized BeatSong records or through setItems as
 * DanceSong objects, and both paths rebuild the ScrollList and hide the loading spinner. On a
 * select key, handleKey returns to backScreen and sends the chosen row's rank together with that
 * screen's bet, title and key.
 */
package screen;

import java.io.IOException;

import core.BaseScreen;
import core.InputEvent;
import core.ObjectSerializer;
import core.Painter;
import core.ScrollList;
import unnamed.Chunk;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.DanceSong;
import unnamed.Key;
import unnamed.LevelRow;
import unnamed.NetworkClient;
import unnamed.Streamable;
import unnamed.BeatSong;

public final class ResultListScreen extends BaseScreen {

	private ScrollList list;
	/**
	 * Stays true until a song list has been loaded, so paintScreen keeps drawing the loading
	 * animation over the list.
	 */
	private boolean showHint = true;

	public ResultListScreen() {
		try {
			this.list = new ScrollList(25, Display.height - 50, this);
			this.list.layout();
			this.list.reset();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void paintScreen(Painter painter, boolean selected) {
		painter.setColor(47809);
		painter.fillRect(0, 0, Display.width, Display.height);
		this.list.paint(painter);
		Display.drawSoftKeys(painter, "Ch\u1ecdn", "Quay v\u1ec1", "");
		if (this.showHint) {
			LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height / 2, true);
		}
	}

	/**
	 * The "4k" game type sends code 1084 with this screen's key, and every other type sends 1053
	 * with none. A failed send is only printed or dropped, so showHint stays true and the spinner
	 * keeps running.
	 */
	public void requestData() {
		if ("4k".equals(GameData.gameType)) {
			Key game_room_info = getKey();
			try {
				NetworkClient.getInstance(false)
						.send(1084, new byte[2], GameData.ownCredentials, game_room_info);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				NetworkClient.getInstance(false)
						.send(1053, new byte[2], GameData.ownCredentials, null);
			}
			catch (IOException e) {
			}

		}
	}

	public void setItems(final DanceSong[] array) {
		this.list.clear();
		for (int i = 0; i < array.length; ++i) {
			final DanceSong info = array[i];
			// The row's list position i fills the rank slot, so a DanceSong titled "A" with rating
			// 5 placed first becomes row "A (5) " with rank 0, which handleKey sends on.
			final LevelRow levelRow = new LevelRow(GameImages.headphone, info.id, i,
					new StringBuffer(String.valueOf(info.title)).append(" (").append(info.rating).append(") ").toString(), 0);
			this.list.addItem(levelRow);
		}
		this.list.layout();
		this.list.reset();
		this.showHint = false;
	}

	public void selectItem(final int index) {
		this.list.select(this.list.getItem(index));
	}

	public boolean handleKey(int game_room_info) {
		if (game_room_info == -64) {
			GameApp.launcher.getDisplay().setScreen(this.backScreen);
		}
		// Both keys act only when a row is focused; the cast assumes every row is a LevelRow and
		// that the previous screen (backScreen) is a TableRoomScreen.
		if ((game_room_info == -32 || game_room_info == -16) && this.list
				.getSelected() != null) {
			final LevelRow levelRow = (LevelRow) this.list.getSelected();
			GameApp.launcher.getDisplay().setScreen(this.backScreen);
			final TableRoomScreen prevc = (TableRoomScreen) this.backScreen;
			final int rank = levelRow.rank;
			final int level = levelRow.level;
			final String title = levelRow.title;
			// betText must hold a decimal integer; Integer.parseInt throws otherwise, and nothing
			// here catches it.
			GameActions.sendNamedPair122(rank, Integer.parseInt(prevc.betText), prevc.tableTitle, prevc.getKey());
		}
		// Every key, including the ones handled above, also reaches the list, and true is returned
		// so none passes further up.
		this.list.handleKey(game_room_info);
		return true;
	}

	public void onCommand(final InputEvent inputEvent) {

	}

	public void onResponse(Chunk dataBlock) {
		try {
			// Clearing comes before decoding, so a payload that fails to decode leaves an empty
			// list with the spinner still shown.
			this.list.clear();
			Streamable[] array = ObjectSerializer
					.readObjectArrayFromBytes(dataBlock.getPayload(), BeatSong.class);
			for (int i = 0; i < array.length; ++i) {
				final BeatSong track = (BeatSong) array[i];
				// For title "X", color 120 and total 125 this builds the label "X 120 bpms" and
				// the subtitle "2p 5s".
				final StringBuffer buffer = new StringBuffer();
				// track.limit fills the rank slot and track.total the last argument, so selecting
				// one of these rows sends the limit as the rank.
				final LevelRow levelRow = new LevelRow(GameImages.headphone, track.id, track.limit, buffer
						.append(track.title).append(" ").append(new StringBuffer().append((int) track.color).append(" bpms").toString()).toString(), track.total);
				// duration shown as minutes ("p") and seconds ("s")
				levelRow.subtitle = new StringBuffer().append(track.total / 60).append("p ")
						.append(track.total % 60).append("s").toString();
				this.list.addItem(levelRow);
			}
			this.list.layout();
			this.list.reset();
			this.showHint = false;
		}
		catch (Exception where) {
			where.printStackTrace();
		}
	}
}
