package screen;

import java.io.DataInputStream;

import core.BaseScreen;
import core.ObjectSerializer;
import unnamed.Binding;
import unnamed.Chunk;
import unnamed.GameApp;
import unnamed.Link;
import unnamed.Record;
import unnamed.ServerInfo;
import unnamed.SlotList;
import unnamed.Streamable;
import unnamed.UserInfo;
import unnamed.UserRecord;

/**
 * The answers to the server's packets about friends, mail, rankings and clans.
 */
abstract class SocialReplies extends ItemReplies {

	// type 62
	public void onListUpdate(Chunk chunk) throws Exception {
		// The friend list: records around each friend's profile, the online ones listed first.
		synchronized (GameApp.launcher.getScreenManager()) {
			// The lock is taken before the screen is read, so the screen cannot change between the
			// test and the call.
			BaseScreen screen = current();
			if (screen instanceof FriendScreen) {
				((FriendScreen) screen).onListReceived(ObjectSerializer.readObjectArray(chunk.openReader(), UserRecord.class));
			} else {
				super.onListUpdate(chunk);
			}
		}
	}

	// type 65
	public void onFriendRemoved(Chunk chunk) throws Exception {
		// A friend removed, by the player or by the friend: the new list.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			// Unlike the full list, a removal is dropped on any other screen.
			if (screen instanceof FriendScreen) {
				((FriendScreen) screen).onListReceived(ObjectSerializer.readObjectArray(chunk.openReader(), UserRecord.class));
			}
		}
	}

	// type 34, 36 (ResponseHandlers answers the places' card and hands the others on)
	public void onProfileUpdate(Chunk chunk) throws Exception {
		// 36 a player's profile; 34 what they wear, then two texts for the card's "Music Gold".
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			DataInputStream in = chunk.openReader();
			// Each branch reads the profile or outfit only once its screen has matched. Any other
			// type or screen drops the packet without handing it on.
			if (chunk.getType() == 36 && (screen instanceof FriendScreen || screen instanceof MainMenuScreen || screen instanceof LobbyScreen)) {
				UserInfo info = (UserInfo) ObjectSerializer.readObjectChecked(in, UserInfo.class);
				if (screen instanceof FriendScreen) {
					((FriendScreen) screen).showProfile(info);
				} else if (screen instanceof LobbyScreen) {
					((LobbyScreen) screen).applyPlayerData(info);
				} else {
					((MainMenuScreen) screen).showDetail(info);
				}
			} else if (chunk.getType() == 36 && screen instanceof InfoMenuScreen) {
				// the couples ranking: the profile slides in over the list
				UserInfo info = (UserInfo) ObjectSerializer.readObjectChecked(in, UserInfo.class);
				unnamed.CouplePanel card = new unnamed.CouplePanel();
				// The account line comes from the start key, the level from losses and the group
				// from title.
				card.lines = new String[] {"T\u00e0i kho\u1ea3n : " + chunk.getStartKey().getSuffix(), "Level : " + info.losses, "Nh\u00f3m : " + info.title};
				// visible is static, so the slide panel shows for whichever screen draws it.
				unnamed.SlidePanel.visible = true;
				screen.couplePanel = card;
			} else if (chunk.getType() == 34 && (screen instanceof FriendScreen || screen instanceof MainMenuScreen || screen instanceof LobbyScreen)) {
				// The outfit is read only to reach the two texts after it.
				ObjectSerializer.readObjectChecked(in, unnamed.Outfit.class);
				String first = in.readUTF();
				String second = in.readUTF();
				if (screen instanceof FriendScreen) {
					((FriendScreen) screen).setProfileInfo(first, second);
				} else if (screen instanceof LobbyScreen) {
					((LobbyScreen) screen).showInfo(first, second);
				} else {
					((MainMenuScreen) screen).showAccountInfo(first, second);
				}
			}
		}
	}

	// type 40
	public void onPicture(Chunk chunk) throws Exception {
		// Another player's picture (the id, then its bytes) for the profile card open.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			DataInputStream in = chunk.openReader();
			// The id comes before the bytes, so it is read first on every screen. The chunk
			// itself, not this stream, is what goes on to the superclass.
			int id = in.readInt();
			if (screen instanceof FriendScreen) {
				((FriendScreen) screen).setProfileImage(picture(in), id);
			} else if (screen instanceof MainMenuScreen) {
				((MainMenuScreen) screen).setAvatar(picture(in), id);
			} else if (screen instanceof LobbyScreen) {
				((LobbyScreen) screen).setAvatarImage(picture(in), id);
			} else {
				super.onPicture(chunk);
			}
		}
	}

	// type 57
	public void onTableItems(Chunk chunk) throws Exception {
		// The mailbox.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof MessageScreen) {
				((MessageScreen) screen).loadMailList(ObjectSerializer.readObjectArray(chunk.openReader(), Record.class));
			} else {
				super.onTableItems(chunk);
			}
		}
	}

	// type 51
	public void onImagesWithText(Chunk chunk) throws Exception {
		// A mail's text, then its pictures (a length and PNG bytes each).
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (!(screen instanceof MessageScreen)) {
				super.onImagesWithText(chunk);
				return;
			}
			DataInputStream in = chunk.openReader();
			String text = in.readUTF();
			// The count comes before the pictures. A count of 0 gives an empty array; a negative
			// count throws NegativeArraySizeException.
			javax.microedition.lcdui.Image[] images = new javax.microedition.lcdui.Image[in.readInt()];
			for (int i = 0; i < images.length; i++) {
				images[i] = picture(in);
			}
			((MessageScreen) screen).showMessageContent(text, images);
		}
	}

	// type 87
	public void onMultiList(Chunk chunk) throws Exception {
		// A ranking: players for the main list, couples for the couples' list.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof MainMenuScreen) {
				((MainMenuScreen) screen).setItems(ObjectSerializer.readObjectArray(chunk.openReader(), UserInfo.class));
			} else if (screen instanceof InfoMenuScreen) {
				((InfoMenuScreen) screen).setItems(ObjectSerializer.readObjectArray(chunk.openReader(), ServerInfo.class));
			} else {
				super.onMultiList(chunk);
			}
		}
	}

	// type 190
	public void onRankList(Chunk chunk) throws Exception {
		// The clans, then the player's own clan (0 for none).
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof TopUpScreen3) {
				DataInputStream in = chunk.openReader();
				((TopUpScreen3) screen).populateItems(ObjectSerializer.readObjectArray(in, Link.class));
				// The own clan id follows the list in the same stream, so it is read after the
				// list.
				GameData.clanId = in.readInt();
			} else {
				super.onRankList(chunk);
			}
		}
	}

	// type 191
	public void onSubList(Chunk chunk) throws Exception {
		// A page of the clan's members, then the player's own membership; an empty page is past the last.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (!(screen instanceof ClanScreen)) {
				super.onSubList(chunk);
				return;
			}
			ClanScreen clan = (ClanScreen) screen;
			DataInputStream in = chunk.openReader();
			Streamable[] members = ObjectSerializer.readObjectArray(in, Binding.class);
			Binding own = (Binding) ObjectSerializer.readObjectChecked(in, Binding.class);
			// Membership is read and clanId updated before the empty-page test, so the id is kept
			// even past the last page. A null membership means no clan.
			GameData.clanId = own == null ? 0 : own.init;
			if (members.length == 0) {
				clan.showNoMorePages();
				return;
			}
			clan.setMembers(members);
			clan.buildMenu(own);
		}
	}

	// type 194
	public void onHideLoading() throws Exception {
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof ClanScreen) {
				((ClanScreen) screen).onJoinRequestSent();
			} else {
				super.onHideLoading();
			}
		}
	}

	// type 199
	public void onInvite(Chunk chunk) throws Exception {
		// The attendance's reward.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof ClanScreen) {
				((ClanScreen) screen).onAttendSuccess(ObjectSerializer.readObjectChecked(chunk.openReader(), SlotList.class));
			} else {
				super.onInvite(chunk);
			}
		}
	}

	// type 192
	public void onHideUI() throws Exception {
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof ClanScreen) {
				((ClanScreen) screen).onContributeSuccess();
			} else {
				super.onHideUI();
			}
		}
	}

	// type 201
	public void onGiftSuccess() throws Exception {
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof ClanScreen) {
				((ClanScreen) screen).deductGiftCost();
			} else {
				super.onGiftSuccess();
			}
		}
	}

	// type 197
	public void onHideProgress() throws Exception {
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof ClanScreen) {
				((ClanScreen) screen).onKicked();
			} else {
				super.onHideProgress();
			}
		}
	}

	// type 202
	public void onRefreshUI() throws Exception {
		// The player left the clan; the clan list is usually on screen by now.
		synchronized (GameApp.launcher.getScreenManager()) {
			// clanId is cleared whatever screen is shown.
			GameData.clanId = 0;
			BaseScreen screen = current();
			if (screen instanceof ClanScreen) {
				((ClanScreen) screen).onLeftClan();
			}
		}
	}

	// type 200
	public void onQList(Chunk chunk) throws Exception {
		// Who asks to join the clan.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof LobbyScreen) {
				((LobbyScreen) screen).loadRoomList(ObjectSerializer.readObjectArray(chunk.openReader(), Binding.class));
			} else {
				super.onQList(chunk);
			}
		}
	}

	// type 195, 196
	public void onRetry() throws Exception {
		// A join request approved or refused: the list again.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof LobbyScreen) {
				((LobbyScreen) screen).sendJoinRequest();
			} else {
				super.onRetry();
			}
		}
	}

	// type 135
	public void onLeaderboard(Chunk chunk) throws Exception {
		// The players who can be invited to the table.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof InviteScreen) {
				((InviteScreen) screen).loadInvites(chunk);
			} else {
				super.onLeaderboard(chunk);
			}
		}
	}

	// type 522
	public void onInviteReceived(Chunk chunk) throws Exception {
		// An invitation to play, in a box on the screen the player is on: who asks (the start key),
		// the room and the number of the table they sit at ("" away from a table).
		DataInputStream in = chunk.openReader();
		String room = in.readUTF();
		// The table number is read only when a room is named; with "" nothing more is read.
		show(chunk.getStartKey().getSuffix() + " m\u1eddi b\u1ea1n ch\u01a1i c\u00f9ng" + (room.length() > 0 ? " t\u1ea1i " + room + ", b\u00e0n " + in.readInt() : ""), "", "");
	}
}
