package support;

import core.MiniGameScreen;
import screen.StadiumScreen;

/** From the start to the stadium and to a room of one of its games. */
public final class StadiumSupport {
	/** Logs in, goes from the city into the stadium, and waits until the player can walk there. */
	public static StadiumScreen stadium(int port, String name) throws Exception {
		return stadium(Game.city(port, name, "123456"));
	}

	/** From the city into the stadium, until the player can walk there. */
	public static StadiumScreen stadium(MiniGameScreen city) throws Exception {
		Game.walkInto(city, 111, () -> Game.current() instanceof StadiumScreen);
		Game.waitFor(() -> ((MiniGameScreen) Game.current()).curtainClosed, 10000);
		return (StadiumScreen) Game.current();
	}

	/** At a door of the stadium (110 4k, 111 beatup, 112 tcan, 113 tour): the room list comes from the server. */
	public static StadiumScreen door(StadiumScreen stadium, int door) throws Exception {
		// first onto the free row between the doors' NPCs and the region sign, then along it
		for (int i = 0; i < 40; i++) {
			int below = below(stadium, door);
			if ((Boolean) field(stadium, "loadingRoom")) {
				// the step off the last door walked into it again: its list is closed, as a player would
				Game.waitFor(() -> (Boolean) field(stadium, "roomListOpen"), 5000);
				Game.press(-7);
				Game.waitFor(() -> !(Boolean) field(stadium, "roomListOpen"), 3000);
			} else if (below > 65 || below < 40) {
				// Holds -1 while more than 65 below, -2 while less than 40, 45 each time, until it
				// lies within 40..65.
				Game.hold(below > 65 ? -1 : -2, 45);
			} else {
				break;
			}
		}
		Game.walkInto(stadium, door, () -> (Boolean) field(stadium, "roomListOpen"));
		return stadium;
	}

	/** How far the player's feet are below the door's foot. */
	private static int below(StadiumScreen stadium, int door) {
		unnamed.Widget widget = Game.widget(stadium, door);
		widget.updateBounds(2);
		// Player's bottom (y plus height) minus the door's bottom edge: positive when the feet are
		// lower.
		return stadium.room.player.y + stadium.room.player.height - widget.bottom;
	}

	/** Chooses the first room in the door's list: the room's tables come from the server. */
	public static screen.RoomScreen room(StadiumScreen stadium) throws Exception {
		Game.press(-5);
		// Waits for at least one table, since the list fills only after the server answers.
		Game.waitFor(() -> Game.current() instanceof screen.RoomScreen && tables((screen.RoomScreen) Game.current()).items.size() > 0, 5000);
		return (screen.RoomScreen) Game.current();
	}

	/**
	 * Plays one row of the arrow dance as a player does: waits for the row, types its arrows
	 * ('4' left, '2' up, '6' right, '8' down) and jumps ('5') on the beat.
	 */
	public static void playRow(screen.GameScreen game, int row) throws InterruptedException {
		// Indexed by column type: types 1 and 2 give '4', 3 and 4 '2', 5 and 6 '6', 7 and 8 '8'.
		char[] keys = {0, '4', '4', '2', '2', '6', '6', '8', '8'};
		Game.waitFor(() -> game.roomId == row && game.comboRequested && game.soundEnabled, 10000);
		for (int i = 0; i < game.columnCount; i++) {
			Game.press(keys[game.columnTypes[i]]);
		}
		Game.waitFor(() -> !game.soundEnabled, 5000);
		// Jumps at startTime plus 7 intervals: start 1000, interval 500 gives 4500; a time already
		// passed means no wait.
		Thread.sleep(Math.max(0, game.startTime + 7 * game.baseInterval - System.currentTimeMillis()));
		Game.press('5');
	}

	/** At the table: the song and the stake level with these ids, chosen from the server's lists. */
	public static void choose(screen.TableRoomScreen table, int song, int stake) throws InterruptedException {
		Game.press('1');
		Game.waitFor(() -> Game.current() instanceof screen.ResultListScreen && ((core.ScrollList) field(Game.current(), "list")).getSelected() != null, 5000);
		// Steps with -2 until the selected rank equals the id; an id not in the list never ends
		// this loop.
		while (((unnamed.LevelRow) ((core.ScrollList) field(Game.current(), "list")).getSelected()).rank != song) {
			Game.press(-2);
		}
		Game.press(-5);
		Game.waitFor(() -> Game.current() == table && table.songTitle.length() > 0, 5000);
		Game.press('2');
		Game.waitFor(() -> Game.current() instanceof screen.ChooseScreen && ((core.ScrollList) field(Game.current(), "list")).getSelected() != null, 5000);
		while (((unnamed.LevelRow) ((core.ScrollList) field(Game.current(), "list")).getSelected()).rank != stake) {
			Game.press(-2);
		}
		Game.press(-5);
		Game.waitFor(() -> Game.current() == table && !table.loading, 5000);
	}

	/** The key of a table of a room, from the room's list of tables (a 113 or 115 answer). */
	public static unnamed.Key table(unnamed.Chunk tables, int number) {
		// Gives null when no table in the answer has that index.
		for (unnamed.Streamable table : core.ObjectSerializer.readObjectArrayFromBytes(tables.getPayload(), unnamed.TableInfo.class)) {
			if (((unnamed.TableInfo) table).getOwner().getIndex() == number) {
				return ((unnamed.TableInfo) table).getOwner();
			}
		}
		return null;
	}

	/** The rows a room shows: its tables. */
	public static unnamed.Menu tables(screen.RoomScreen room) {
		return (unnamed.Menu) field(room, "tableList");
	}

	/** A field of a screen that the screen keeps to itself, as it would paint it. */
	public static Object field(Object screen, String name) {
		return ParkSupport.field(screen, name);
	}
}
