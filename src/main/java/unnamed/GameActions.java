/*
 * Connects the game client to its server connection in both directions. Incoming chunks enter
 * through dispatch, which picks a handler callback by numeric chunk type and prints any exception
 * instead of passing it on. Outgoing requests are static methods. Most of them build a short
 * big-endian payload with DataOutputStream, or use a two-byte zero placeholder, and pass it to the
 * NetworkClient instance with a message type and up to two keys. Most senders read shared state
 * from screen.GameData, usually ownCredentials, and a few also write to it, so calls that change
 * userName, password or userKey must come before the senders that read them.
 */
package unnamed;

import core.ConfigStore;
import core.ObjectSerializer;
import core.RecordStorage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GameActions {

    /**
     * Callback target for dispatch. It is set only by the one-argument constructor, and the static
     * senders never use it.
     */
    private PacketHandler handler;

    /**
     * Binds dispatch to one handler. Each case in dispatch that is not empty, apart from type 120,
     * calls through this reference.
     */
    public GameActions(PacketHandler handler) {
        this.handler = handler;
    }

    /**
     * Routes one received chunk by chunk.getType(). Types with no case do nothing, and so do the
     * types with an empty block (42, 94, 132, 160 to 164, 166, 1004, 1009, 1010, 1051, 1052). Some
     * types share a callback: 34 and 36 both go to onProfileUpdate, 38 and 93 to onRefresh, 113
     * and 115 to onTableList, 116 and 119 to onJoinRoom, and 195 and 196 to onRetry. An exception
     * thrown inside any callback is caught and printed below, so it never reaches the caller of
     * dispatch.
     */
    public final void dispatch(Chunk chunk) {
        // A null chunk returns here, before getType() could throw.
        if (chunk == null) {
            return;
        }
        try {
            switch (chunk.getType()) {
                case 0 -> handler.onNotice(chunk);
                // Type 1 does not read the chunk. The handler's sendPing is called instead.
                case 1 -> handler.sendPing();
                case 2 -> handler.onDialog(chunk);
                case 5 -> handler.onGameAction(chunk);
                case 6 -> handler.onHandleAck(chunk);
                // The version is stored in the shared GameData before the branch, so it is
                // recorded even when it is zero. For example, version 5 is stored and then goes to
                // onHandshake. Version 0 is also stored, but the handler is asked to
                // sendClientInfo and no handshake callback runs.
                case 10 -> {
                    screen.GameData.version = chunk.getVersion();
                    if (screen.GameData.version != 0) handler.onHandshake(chunk);
                    else handler.sendClientInfo();
                }
                case 11 -> handler.onConnectFail();
                case 18 -> handler.onFlagMessage(chunk);
                case 19 -> handler.onFinish();
                case 20 -> handler.onNoop();
                case 21 -> handler.onFriendInfo(chunk);
                case 22 -> handler.onReset();
                case 23 -> handler.onChangeSuccess();
                case 30 -> handler.onRoomInfo(chunk);
                case 31 -> handler.resetState();
                case 32 -> handler.onLoginRequest();
                case 33 -> handler.onSettlement(chunk);
                case 34 -> handler.onProfileUpdate(chunk);
                case 36 -> handler.onProfileUpdate(chunk);
                case 38 -> handler.onRefresh();
                case 40 -> handler.onPicture(chunk);
                case 42 -> { }
                case 43 -> handler.onPasswordChanged();
                case 44 -> handler.onDialogConfirm(chunk);
                case 45 -> handler.onTableStatus(chunk);
                case 46 -> handler.onVipExpire(chunk);
                case 50 -> handler.onChatMessage(chunk);
                case 51 -> handler.onImagesWithText(chunk);
                case 55 -> handler.onSwitchAd();
                case 57 -> handler.onTableItems(chunk);
                case 62 -> handler.onListUpdate(chunk);
                case 63 -> handler.onTableAction(chunk);
                case 64 -> handler.onFriendAccepted(chunk);
                case 65 -> handler.onFriendRemoved(chunk);
                case 66 -> handler.onFriendDeclined(chunk);
                case 70 -> handler.onServerStats(chunk);
                case 71 -> handler.onBankLog(chunk);
                case 78 -> handler.onGiftReceived(chunk);
                case 79 -> handler.onUserMessage(chunk);
                case 81 -> handler.onEffectList(chunk);
                case 82 -> handler.onSearchResult(chunk);
                case 86 -> handler.onBuyItem(chunk);
                case 87 -> handler.onMultiList(chunk);
                case 88 -> handler.onGiftDone();
                case 89 -> handler.onRefreshShop();
                case 90 -> handler.onAvatarImage(chunk);
                case 93 -> handler.onRefresh();
                case 94 -> { }
                case 95 -> handler.onSellSuccess();
                case 96 -> handler.onStatusSync(chunk);
                case 97 -> handler.onCardImage(chunk);
                case 111 -> handler.onVerify(chunk);
                case 112 -> handler.onRoomList(chunk);
                case 113 -> handler.onTableList(chunk);
                case 115 -> handler.onTableList(chunk);
                case 116 -> handler.onJoinRoom(chunk);
                case 119 -> handler.onJoinRoom(chunk);
                // Type 120 does not go to the handler. It is answered right away with an outgoing
                // type 119. ownCredentials goes in the third send argument and the chunk's start
                // key in the fourth, because sendPairedOrder swaps its parameters.
                case 120 -> sendPairedOrder(chunk.getStartKey(), screen.GameData.ownCredentials);
                case 122 -> handler.onQuestResult(chunk);
                case 123 -> handler.onCardResult(chunk);
                case 131 -> handler.onTurnTimer();
                case 132 -> { }
                case 134 -> handler.onTurnEnd(chunk);
                case 135 -> handler.onLeaderboard(chunk);
                case 136 -> handler.onInviteSent();
                case 137 -> handler.onRefreshRoom();
                case 147 -> handler.onFrameTick();
                case 148 -> handler.onTableUpdate(chunk);
                case 149 -> handler.onChallengeData(chunk);
                case 160 -> { }
                case 161 -> { }
                case 162 -> { }
                case 163 -> { }
                case 164 -> { }
                case 166 -> { }
                case 170 -> handler.onDealTable(chunk);
                case 171 -> handler.onItemRemove(chunk);
                case 180 -> handler.onShopList(chunk);
                case 182 -> handler.onBetUpdate(chunk);
                case 183 -> handler.onSingleShop(chunk);
                case 184 -> handler.onLevelList(chunk);
                case 190 -> handler.onRankList(chunk);
                case 191 -> handler.onSubList(chunk);
                case 192 -> handler.onHideUI();
                case 194 -> handler.onHideLoading();
                case 195 -> handler.onRetry();
                case 196 -> handler.onRetry();
                case 197 -> handler.onHideProgress();
                case 199 -> handler.onInvite(chunk);
                case 200 -> handler.onQList(chunk);
                case 201 -> handler.onGiftSuccess();
                case 202 -> handler.onRefreshUI();
                case 203 -> handler.onAcceptInvite(chunk);
                case 230 -> handler.onDdList(chunk);
                case 240 -> handler.onDoUpdate(chunk);
                case 260 -> handler.onMatchRequest(chunk);
                case 261 -> handler.onBuyReply(chunk);
                case 262 -> handler.onSetInfo(chunk);
                case 264 -> handler.onCouple(chunk);
                case 265 -> handler.onWeddingInvite(chunk);
                case 267 -> handler.onAdShown();
                case 268 -> handler.onMessageUpdate(chunk);
                case 269 -> handler.onWeddingReply(chunk);
                case 271 -> handler.onDtUpdate(chunk);
                case 272 -> handler.onConfirm(chunk);
                case 273 -> handler.onDrList(chunk);
                case 274 -> handler.onStateUpdate(chunk);
                case 275 -> handler.onFlagUpdate(chunk);
                case 300 -> handler.onDpList(chunk);
                case 301 -> handler.onClearCache();
                case 500 -> handler.onDnUpdate(chunk);
                case 501 -> handler.onResetBuffer(chunk);
                case 503 -> handler.onDnSet(chunk);
                case 505 -> handler.onDfUpdateIfEmpty(chunk);
                case 506 -> handler.onDfUpdate(chunk);
                case 507 -> handler.onEkList(chunk);
                case 510 -> handler.onDnList(chunk);
                case 511 -> handler.onBoolUpdate(chunk);
                case 520 -> handler.onLoginResult(chunk);
                case 522 -> handler.onInviteReceived(chunk);
                case 524 -> handler.onRoomJoin(chunk);
                case 526 -> handler.onFlagSet();
                case 528 -> handler.onTimeUpdate(chunk);
                case 550 -> handler.onShowIcon();
                case 552 -> handler.onUpdateWindow();
                case 553 -> handler.onHideIcon();
                case 1004 -> { }
                case 1007 -> handler.onForwardMessage(chunk);
                case 1009 -> { }
                case 1010 -> { }
                case 1020 -> handler.onRoundData(chunk);
                case 1051 -> { }
                case 1052 -> { }
                case 1053 -> handler.onFlag(chunk);
                case 1054 -> handler.onEntity(chunk);
                case 1055 -> handler.onTextUpdate(chunk);
                case 1060 -> handler.onSeatInfo(chunk);
                case 1061 -> handler.onKickInfo(chunk);
                case 1070 -> handler.onTicketList(chunk);
                case 1071 -> handler.onPowerStats(chunk);
                case 1073 -> handler.onRefreshList();
                case 1074 -> handler.onRefreshScreen();
                case 1075 -> handler.onIntList(chunk);
                case 1077 -> handler.onImageList(chunk);
                case 1078 -> handler.onScreenShow();
                case 1079 -> handler.onStreamObject(chunk);
                case 1081 -> handler.onStatsUpdate(chunk);
                case 1083 -> handler.onGiftReceivedN(chunk);
                case 1084 -> handler.onExList(chunk);
                case 1085 -> handler.onRoomSelect(chunk);
                case 1090 -> handler.onEuList(chunk);
                case 1091 -> handler.onBackgroundUpdate(chunk);
                case 1092 -> handler.onBackgroundImage(chunk);
                case 1093 -> handler.onChatRoom(chunk);
                case 1096 -> handler.onJoinRequest(chunk);
                case 1097 -> handler.onLoadBackground(chunk);
                case 1098 -> handler.onRemoveItem(chunk);
                case 1100 -> handler.onDataForwarded(chunk);
                case 1110 -> handler.onChatVariant(chunk);
                case 1111 -> handler.onAppend(chunk);
            }
        } catch (Exception ex) {
            // This catch covers every case above, so a failing callback leaves only a stack trace.
            ex.printStackTrace();
        }
    }

    /**
     * Leaves handler null. The static senders work without it, but dispatch needs a handler for
     * nearly every type it acts on.
     */
    public GameActions() {}

    /**
     * Sends type 111 with a two-byte zero payload and no third key. The fourth key is built from
     * GameData.token at call time.
     */
    public static void sendPing() {
        try {
            NetworkClient.getInstance(false).send(111, new byte[2], null, new Key(0, "", screen.GameData.token));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends type 18 with GameData.userName as a single writeUTF string, which is a two-byte length
     * followed by modified UTF-8. A null userName makes writeUTF throw NullPointerException, and
     * that exception is not an IOException, so it reaches the caller.
     */
    public static void sendUserName() {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeUTF(screen.GameData.userName);
            NetworkClient.getInstance(false).send(18, ba.toByteArray(), null, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 118 with the caller's key as the fourth argument and nothing in the third.
     */
    public static void sendToTarget(final Key key) {
        try {
            NetworkClient.getInstance(false).send(118, new byte[2], null, key);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The parameters are passed to send in reverse order: errorKey becomes the third argument and
     * targetKey the fourth. Callers such as joinRoom(table, room) therefore end up with room third
     * and table fourth.
     */
    public static void sendPairedOrder(final Key targetKey, final Key errorKey) {
        try {
            NetworkClient.getInstance(false).send(119, new byte[2], errorKey, targetKey);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same key order as sendPairedOrder, but with type 132. Incoming type 132 has an empty case in
     * dispatch.
     */
    public static void sendPairedReply(final Key targetKey, final Key errorKey) {
        try {
            NetworkClient.getInstance(false).send(132, new byte[2], errorKey, targetKey);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 32 login. The payload is the user name (writeUTF), the password as an int byte count
     * plus raw UTF-8 bytes, deviceInfo, token, a zero int, then gameID and channelID read from
     * ConfigStore, and finally refcode. The channelId argument is not written; the ConfigStore
     * value is written instead.
     */
    public static void sendLogin(String username, String password, String deviceInfo, String token, int channelId) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            // The globals are set before the payload is built, because the writes below read them
            // back from GameData rather than from the parameters.
            screen.GameData.userName = username;
            screen.GameData.password = password;
            // The credentials are saved to RecordStorage before anything is sent, so they stay
            // saved even if building or sending the payload fails later.
            RecordStorage.getInstance().writeUser(username);
            RecordStorage.getInstance().writePass(password);
            out.writeUTF(screen.GameData.userName);
            // The password is framed as a four-byte length plus standard UTF-8, not writeUTF. For
            // example, "pw1" becomes 00 00 00 03 followed by its three bytes. This avoids
            // writeUTF's modified encoding and its 65535-byte limit.
            byte[] passBytes = screen.GameData.password.getBytes("UTF-8");
            out.writeInt(passBytes.length);
            out.write(passBytes);
            out.writeUTF(deviceInfo);
            out.writeUTF(token);
            out.writeInt(0);
            // If a ConfigStore value is missing or not numeric, parseInt throws
            // NumberFormatException. The broad catch below absorbs it, so nothing is sent, but the
            // name and password have already been stored.
            out.writeInt(Integer.parseInt(ConfigStore.get("gameID")));
            out.writeInt(Integer.parseInt(ConfigStore.get("channelID")));
            out.writeUTF(ConfigStore.get("refcode"));
            NetworkClient.getInstance(false).send(32, ba.toByteArray(), null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call creates and starts a new MessageSender. No reference is kept here, so repeated
     * calls each start another one.
     */
    public static void startWorker() {
        new MessageSender().start();
    }

    /**
     * Type 1100, with ownCredentials third and the target fourth. throwBrick, removeItem and
     * kickPlayer all send exactly this message. Incoming 1100 goes to onDataForwarded in dispatch.
     */
    public static void sendQuery(Key target) {
        try {
            NetworkClient.getInstance(false).send(1100, new byte[2], screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The payload is always the one-character string "m", encoded by writeUTF as 00 01 6D. The
     * two-argument sendChat overload sends a different message type.
     */
    public static void sendChat(Key target) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeUTF("m");
            NetworkClient.getInstance(false).send(79, ba.toByteArray(), screen.GameData.ownCredentials, target);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 30 with the same name and length-prefixed password framing as sendLogin. A null stored
     * password throws at getBytes and is caught, so nothing is sent.
     */
    public static void sendLogoutAndReset() {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeUTF(screen.GameData.userName);
            byte[] passBytes = screen.GameData.password.getBytes("UTF-8");
            out.writeInt(passBytes.length);
            out.write(passBytes);
            NetworkClient.getInstance(false).send(30, ba.toByteArray(), null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This runs after the try, so the four default clothing images are rebuilt as new
        // CachedImage objects whether or not the send succeeded.
        screen.GameData.defaultShirtFemale = new CachedImage(5, 25, 105, 2);
        screen.GameData.defaultShirtMale = new CachedImage(5, 25, 107, 2);
        screen.GameData.defaultPantsFemale = new CachedImage(6, 33, 104, 3);
        screen.GameData.defaultPantsMale = new CachedImage(6, 33, 106, 3);
    }

    /**
     * Type 62 with no keys at all. requestFriendList forwards here.
     */
    public static void sendRequest62() {
        try {
            NetworkClient.getInstance(false).send(62, new byte[2], null, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses sendText rather than send: message type 0 with the name string, ownCredentials third
     * and the target fourth. The text framing is left to NetworkClient.
     */
    public static void sendNamed(Key target, String name) {
        try {
            NetworkClient.getInstance(false).sendText(0, name, screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 86 with one int. buyItem passes the item id through as this count.
     */
    public static void sendCounter(int count) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(count);
            NetworkClient.getInstance(false).send(86, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The local reset comes first: a fresh ChatScreen, the list view reset only if it exists, and
     * the pending counters cleared. Type 31 is sent last, so an IOException from the send leaves
     * the local state reset while the server is never told.
     */
    public static void resetState() {
        try {
            screen.GameData.chatScreen = null;
            screen.GameData.chatScreen = new screen.ChatScreen();
            // listView can be null here, so it is reset only when present. Otherwise the whole
            // reset would abort at this point.
            if (screen.GameData.listView != null) {
                screen.GameData.listView.reset();
            }
            screen.GameData.pendingCount = 0;
            screen.GameData.pending = false;
            NetworkClient.getInstance(false).send(31, new byte[2], null, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 116, with errKey third and targetKey fourth in the same order as the parameters, unlike
     * sendPairedOrder.
     */
    public static void sendPairedUpdate(final Key errKey, final Key targetKey) {
        try {
            NetworkClient.getInstance(false).send(116, new byte[2], errKey, targetKey);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 115 with the parameter order kept. openRoom(from, room) and the one-key openRoom
     * forward here.
     */
    public static void sendPairedNotify(final Key errKey, final Key targetKey) {
        try {
            NetworkClient.getInstance(false).send(115, new byte[2], errKey, targetKey);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 33 to one target, with no payload beyond the two-byte placeholder.
     */
    public static void sendTargetUpdate33(Key target) {
        try {
            NetworkClient.getInstance(false).send(33, new byte[2], screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 81 with one int. unequip forwards its item id here.
     */
    public static void sendLevel81(int level) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(level);
            NetworkClient.getInstance(false).send(81, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 87 with two ints in parameter order. For example, (3, 7) gives the 8 bytes 00 00 00 03
     * 00 00 00 07. Many screen names below, such as openTab, requestCards and setPart, reach this
     * same message.
     */
    public static void sendPair87(int id1, int id2) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(id1);
            out.writeInt(id2);
            NetworkClient.getInstance(false).send(87, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 90 with three ints (12 bytes). The three-argument requestImage, loadCard and loadImage
     * all come here.
     */
    public static void sendTriple90(int id1, int id2, int id3) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(id1);
            out.writeInt(id2);
            out.writeInt(id3);
            NetworkClient.getInstance(false).send(90, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 97 with five ints (20 bytes) in parameter order. The five-argument requestImage maps
     * id, width, height, a and b onto x, y, w, h and flag.
     */
    public static void sendBox97(int x, int y, int w, int h, int flag) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(x);
            out.writeInt(y);
            out.writeInt(w);
            out.writeInt(h);
            out.writeInt(flag);
            NetworkClient.getInstance(false).send(97, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 40. The payload is the id followed by an int that is always written as 0.
     */
    public static void sendFlag40(int id, int flag) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(id);
            out.writeInt(0);
            NetworkClient.getInstance(false).send(40, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads GameData.gold at call time and sends it as type 45. An IOException is dropped here
     * without a stack trace.
     */
    public static void sendGold45() {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(screen.GameData.gold);
            NetworkClient.getInstance(false).send(45, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
        }
    }

    /**
     * The same type 45 as sendGold45, but with a caller-supplied value. Failures are dropped
     * silently here too.
     */
    public static void sendValue45(int value) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(value);
            NetworkClient.getInstance(false).send(45, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
        }
    }

    /**
     * Type 122, written as id, value, then label (writeUTF), to the target. A null label throws
     * NullPointerException, which this IOException catch does not cover.
     */
    public static void sendNamedPair122(int id, int value, String label, Key target) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(id);
            out.writeInt(value);
            out.writeUTF(label);
            NetworkClient.getInstance(false).send(122, ba.toByteArray(), screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 72. Unlike sendLogin, the password goes out as writeUTF, followed by deviceInfo, the
     * current GameData.gold and refcode. None of this is stored locally. A null string throws
     * NullPointerException, which escapes this IOException catch.
     */
    public static void sendRegistration72(String user, String pass, String deviceInfo) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeUTF(user);
            out.writeUTF(pass);
            out.writeUTF(deviceInfo);
            out.writeInt(screen.GameData.gold);
            out.writeUTF(ConfigStore.get("refcode"));
            NetworkClient.getInstance(false).send(72, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 170 with one int. loadCategory forwards here.
     */
    public static void sendCode170(int code) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(code);
            NetworkClient.getInstance(false).send(170, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 93 with one int. equip forwards here.
     */
    public static void sendCode93(int code) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(code);
            NetworkClient.getInstance(false).send(93, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The whole payload is the byte array from ObjectSerializer.writeUserInfo, with no framing
     * added. updateStatus and applySelection both send this same type 42.
     */
    public static void sendItemData42(UserInfo item) {
        try {
            byte[] data = ObjectSerializer.writeUserInfo(item);
            NetworkClient.getInstance(false).send(42, data, screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 126. The keys are swapped: toKey goes third and fromKey fourth. leaveRoom(lobby, room)
     * therefore sends room third and lobby fourth.
     */
    public static void sendPairedCall126(Key fromKey, Key toKey) {
        try {
            NetworkClient.getInstance(false).send(126, new byte[2], toKey, fromKey);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the shared GameData.targetKey as the fourth argument, so that key must be set before
     * goBack or restoreScreen is called.
     */
    public static void sendPosition135() {
        try {
            NetworkClient.getInstance(false).send(135, new byte[2], screen.GameData.ownCredentials, screen.GameData.targetKey);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 63 to one player. addFriend, unfriend and removeFriend all send this identical message.
     */
    public static void sendTarget63(Key target) {
        try {
            NetworkClient.getInstance(false).send(63, new byte[2], screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 64. acceptFriend and confirmFriend both come here.
     */
    public static void sendTarget64(Key target) {
        try {
            NetworkClient.getInstance(false).send(64, new byte[2], screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 66. rejectFriend forwards here.
     */
    public static void sendTarget66(Key target) {
        try {
            NetworkClient.getInstance(false).send(66, new byte[2], screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 127 to one target with only the placeholder payload.
     */
    public static void sendTarget127(Key target) {
        try {
            NetworkClient.getInstance(false).send(127, new byte[2], screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 44 with one writeUTF string. An IOException is dropped without printing.
     */
    public static void sendChatText44(String text) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeUTF(text);
            NetworkClient.getInstance(false).send(44, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
        }
    }

    /**
     * The payload is exactly the bytes from ObjectSerializer.writeFloatArray, sent as type 1054 to
     * the target. sendScores forwards here.
     */
    public static void sendEntity1054(FloatArray data, Key target) {
        try {
            byte[] bytes = ObjectSerializer.writeFloatArray(data);
            NetworkClient.getInstance(false).send(1054, bytes, screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
        }
    }

    /**
     * Type 89 with one int. requestShop passes its shop id here.
     */
    public static void sendCode89(int code) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(code);
            NetworkClient.getInstance(false).send(89, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 96 with one int. sell passes its item id here.
     */
    public static void sendCode96(int code) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(code);
            NetworkClient.getInstance(false).send(96, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 180 with two -1 ints as payload, addressed to a key built from the name. For example,
     * name "Lake" gives a key value of "z1#Lake". The separate catches for IOException and for any
     * other Exception both only print.
     */
    public static void sendNameRequest180(String name) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(-1);
            out.writeInt(-1);
            Key target = new Key(0, "T$F$", "z1#" + name);
            new Key(0, "T$F$", "r1#" + target.getValue());
            NetworkClient.getInstance(false).send(180, ba.toByteArray(), screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The same type 180 as sendNameRequest180, but to a key the caller already holds, with the
     * two-byte placeholder instead of the two -1 ints.
     */
    public static void sendTarget180(Key target) {
        try {
            NetworkClient.getInstance(false).send(180, new byte[2], screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends type 181 addressed to the current GameData.userKey, then clears userKey and
     * selectionData. Both are cleared only if send returns normally. If it throws, they keep their
     * values and nothing is printed.
     */
    public static void clearSelection181() {
        try {
            NetworkClient.getInstance(false).send(181, new byte[2], screen.GameData.ownCredentials, screen.GameData.userKey);
            screen.GameData.userKey = null;
            screen.GameData.selectionData = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Sends nothing while no userKey is set, for example right after clearSelection181. The ints
     * are written as type, first, second, which is not the parameter order: sendSelection182(10,
     * 20, 1) sends 1, 10, 20.
     */
    public static void sendSelection182(int first, int second, int type) {
        try {
            if (screen.GameData.userKey == null) {
                return;
            }
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(type);
            out.writeInt(first);
            out.writeInt(second);
            NetworkClient.getInstance(false).send(182, ba.toByteArray(), screen.GameData.ownCredentials, screen.GameData.userKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 1060 with two ints to the target. placeBet, sendBet, sendChallenge and challengeRps all
     * send this same message.
     */
    public static void sendTarget1060(Key target, int first, int second) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(first);
            out.writeInt(second);
            NetworkClient.getInstance(false).send(1060, ba.toByteArray(), screen.GameData.ownCredentials, target);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 191 with one int. requestClanMembers passes its page number as this value.
     */
    public static void sendTarget191(Key target, int type) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(type);
            NetworkClient.getInstance(false).send(191, ba.toByteArray(), screen.GameData.ownCredentials, target);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 55 with one int and no target.
     */
    public static void sendRequest55(int code) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(code);
            NetworkClient.getInstance(false).send(55, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 1081, sent through sendAlternate rather than send. The payload is idx, the bytes from
     * ObjectSerializer.writeIntArray, the float as four IEEE 754 bytes, then opt.
     */
    public static void sendArrayTarget1081(int idx, int[] data, float decay, Key target, int opt) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(idx);
            byte[] raw = ObjectSerializer.writeIntArray(data);
            // This write lands after idx because DataOutputStream passes bytes straight to ba
            // without buffering, so the array bytes stay between the two ints and the float.
            out.write(raw);
            out.writeFloat(decay);
            out.writeInt(opt);
            NetworkClient.getInstance(false).sendAlternate(1081, ba.toByteArray(), screen.GameData.ownCredentials, target);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 1083 with one int, sent through sendAlternate. sendDeleteMode forwards here.
     */
    public static void sendTarget1083(int id, Key target) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(id);
            NetworkClient.getInstance(false).sendAlternate(1083, ba.toByteArray(), screen.GameData.ownCredentials, target);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 1110 with only the placeholder payload. wheelStopped forwards here.
     */
    public static void sendRequest1110() {
        try {
            NetworkClient.getInstance(false).send(1110, new byte[2], screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 1111, sent like 1110. continueWheel forwards here.
     */
    public static void sendRequest1111() {
        try {
            NetworkClient.getInstance(false).send(1111, new byte[2], screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 1097 with kind and then id, sent through sendAlternate.
     */
    public static void sendPair1097(int kind, int id) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(kind);
            out.writeInt(id);
            NetworkClient.getInstance(false).sendAlternate(1097, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 36 to one player. Several profile-loading names below all send this same request.
     */
    public static void sendTarget36(Key target) {
        try {
            NetworkClient.getInstance(false).send(36, new byte[2], screen.GameData.ownCredentials, target);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The boolean is widened to a full four-byte int. For example, (12, true) gives 00 00 00 0C 00
     * 00 00 01. Senders 260, 264 and 265 instead use writeBoolean, which writes one byte.
     */
    public static void sendFlag240(int value, boolean flag) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            int flagInt = flag ? 1 : 0;
            out.writeInt(value);
            out.writeInt(flagInt);
            NetworkClient.getInstance(false).send(240, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
        }
    }

    /**
     * Type 260. The payload is the id int followed by a single boolean byte, which makes 5 bytes.
     */
    public static void sendFlagged260(Key target, int id, boolean state) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(id);
            out.writeBoolean(state);
            NetworkClient.getInstance(false).send(260, ba.toByteArray(), screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 261 to one player. requestPair, requestCouple, challenge and invitePair all come here.
     */
    public static void sendTarget261(Key target) {
        try {
            NetworkClient.getInstance(false).send(261, new byte[2], screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 263 with only the placeholder payload. sendRequest() forwards here.
     */
    public static void sendRequest263() {
        try {
            NetworkClient.getInstance(false).send(263, new byte[2], screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 264 whose whole payload is one boolean byte. answerWedding, confirmWedding and
     * setWeddingReady all send this.
     */
    public static void sendToggle264(boolean state) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeBoolean(state);
            NetworkClient.getInstance(false).send(264, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 265 with id and then one boolean byte, to the target. The three-argument sendGift and
     * sendInvite both come here.
     */
    public static void sendFlagged265(int id, boolean flag, Key target) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(id);
            out.writeBoolean(flag);
            NetworkClient.getInstance(false).send(265, ba.toByteArray(), screen.GameData.ownCredentials, target);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 300 with only the placeholder payload. loadQuests and requestQuests forward here.
     */
    public static void sendRequest300() {
        try {
            NetworkClient.getInstance(false).send(300, new byte[2], screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 274. The payload is always the int 3 followed by a true byte, which makes 5 bytes.
     */
    public static void sendFlagStart274(boolean flag) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(3);
            out.writeBoolean(true);
            NetworkClient.getInstance(false).send(274, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
        }
    }

    /**
     * Works only while the displayed screen is a GardenScreen with a targetPlayer. Otherwise it
     * returns without sending anything. The payload is the serialized targetPlayer followed by
     * playerId and slot. Any exception is swallowed without printing.
     */
    public static void sendItemList501(int playerId, int slot) {
        try {
            core.BaseScreen currentScreen = GameApp.launcher.getDisplay().getCurrentScreen();
            if (!(currentScreen instanceof screen.GardenScreen) || ((screen.GardenScreen) currentScreen).targetPlayer == null) {
                return;
            }
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            byte[] players = ObjectSerializer.writeObject(((screen.GardenScreen) currentScreen).targetPlayer);
            // Writing to ba directly and then through out keeps the order, because
            // DataOutputStream does not buffer. The object bytes therefore come before the two
            // ints.
            ba.write(players);
            out.writeInt(playerId);
            out.writeInt(slot);
            NetworkClient.getInstance(false).send(501, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
        }
    }

    /**
     * The current screen's loading flag is set only after send returns. If the send throws, the
     * flag stays as it was.
     */
    public static void sendRequest503() {
        try {
            NetworkClient.getInstance(false).send(503, new byte[2], screen.GameData.ownCredentials, null);
            GameApp.launcher.getDisplay().getCurrentScreen().loading = true;
        } catch (Exception ex) {
        }
    }

    /**
     * Type 522. The payload is the constant 101, then subType, then state as one byte, which makes
     * 9 bytes.
     */
    public static void sendFlagged522(int id, int subType, boolean state) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(101);
            out.writeInt(subType);
            out.writeBoolean(state);
            NetworkClient.getInstance(false).send(522, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 550 with only the placeholder payload. reload forwards here.
     */
    public static void sendRequest550() {
        try {
            NetworkClient.getInstance(false).send(550, new byte[2], screen.GameData.ownCredentials, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // The names the screens call. Where an existing sender above fits (shape and message type),
    // the name is a one-line delegate to it; the senders after these are the ones no sender
    // above covered.


    public static void buyItem(int itemId) { sendCounter(itemId); }

    /**
     * updateStatus and applySelection both send the same type 42 serialized UserInfo message.
     */
    public static void updateStatus(UserInfo info) { sendItemData42(info); }

    public static void applySelection(UserInfo user) { sendItemData42(user); }

    public static void requestClanMembers(Key clan, int page) { sendTarget191(clan, page); }

    /**
     * This five-argument overload sends type 97. The three-argument requestImage further down
     * sends type 90, so the number of arguments decides which message goes out.
     */
    public static void requestImage(int id, int width, int height, int a, int b) { sendBox97(id, width, height, a, b); }

    public static void sendScores(FloatArray scores, Key room) { sendEntity1054(scores, room); }

    /**
     * sendPattern and sendScore both go through this method, so all three send the identical type
     * 1081 message.
     */
    public static void submitResult(int roomId, int[] types, float speed, Key room, int ranked) { sendArrayTarget1081(roomId, types, speed, room, ranked); }

    public static void sendPattern(int roomId, int[] types, float speed, Key room, int ranked) { submitResult(roomId, types, speed, room, ranked); }

    public static void sendScore(int roomId, int[] types, float speed, Key room, int ranked) { submitResult(roomId, types, speed, room, ranked); }

    public static void sendDeleteMode(int mode, Key room) { sendTarget1083(mode, room); }

    public static void sendGift(int kind, boolean accept, Key target) { sendFlagged265(kind, accept, target); }

    public static void sendInvite(int kind, boolean accept, Key target) { sendFlagged265(kind, accept, target); }

    /**
     * This overload sends the given text as a type 0 text message. The one-argument sendChat sends
     * type 79 with the fixed "m".
     */
    public static void sendChat(Key target, String text) { sendNamed(target, text); }

    public static void sendEmote(Key target, String text) { sendNamed(target, text); }

    // Entering a place by name (type 180 to the "z1#" key), or the place chosen beforehand.
    public static void joinMap(String name) { sendNameRequest180(name); }

    public static void enterScene(String name) { sendNameRequest180(name); }

    public static void enterCity(String name) { sendNameRequest180(name); }

    /**
     * rejoinMap, openScene, visitGarden, enterRoom and requestChannel all send type 180 to a key
     * the caller supplies. The name-based entries above build the key from a name instead.
     */
    public static void rejoinMap(Key place) { sendTarget180(place); }

    public static void openScene(Key place) { sendTarget180(place); }

    public static void visitGarden(Key place) { sendTarget180(place); }

    public static void enterRoom(Key place) { sendTarget180(place); }

    public static void requestChannel(Key channel) { sendTarget180(channel); }

    // Leaving the current place (type 181) before another screen is shown.
    public static void leaveMap() { clearSelection181(); }

    public static void leaveScene() { clearSelection181(); }

    public static void leaveCity() { clearSelection181(); }

    public static void prepareTransition() { clearSelection181(); }

    public static void prepareJoin() { clearSelection181(); }

    public static void clear() { clearSelection181(); }

    /**
     * x becomes first, y becomes second and id becomes the type int, so the ints go out in the
     * order id, x, y. Nothing is sent while GameData.userKey is null.
     */
    public static void sendPosition(int x, int y, int id) { sendSelection182(x, y, id); }

    /**
     * Outside a GardenScreen that has a targetPlayer, this does nothing at all.
     */
    public static void collectItem(int type, int id) { sendItemList501(type, id); }

    /**
     * The boolean goes out as a four-byte int, 0 or 1, in type 240.
     */
    public static void applyUpgrade(int id, boolean boosted) { sendFlag240(id, boosted); }

    public static void acceptFriend(Key friend) { sendTarget64(friend); }

    public static void confirmFriend(Key friend) { sendTarget64(friend); }

    public static void rejectFriend(Key friend) { sendTarget66(friend); }

    public static void addFriend(Key player) { sendTarget63(player); }

    public static void unfriend(Key player) { sendTarget63(player); }

    public static void removeFriend(Key player) { sendTarget63(player); }

    /**
     * Because sendPairedOrder swaps its parameters, room goes third and table fourth.
     * joinRoom(int) further down sends a different type, 113.
     */
    public static void joinRoom(Key table, Key room) { sendPairedOrder(table, room); }

    public static void openRoom(Key from, Key room) { sendPairedNotify(from, room); }

    /**
     * Fills the third key with the player's own credentials and sends type 115 to the room.
     * openTour reaches it too.
     */
    public static void openRoom(Key room) { openRoom(screen.GameData.ownCredentials, room); }

    public static void openTour(Key tour) { openRoom(tour); }

    /**
     * sendPairedCall126 swaps the keys, so room goes third and lobby fourth.
     */
    public static void leaveRoom(Key lobby, Key room) { sendPairedCall126(lobby, room); }

    public static void placeBet(Key opponent, int bet, int hand) { sendTarget1060(opponent, bet, hand); }

    public static void sendBet(Key opponent, int bet, int hand) { sendTarget1060(opponent, bet, hand); }

    public static void sendChallenge(Key opponent, int bet, int hand) { sendTarget1060(opponent, bet, hand); }

    public static void challengeRps(Key opponent, int bet, int hand) { sendTarget1060(opponent, bet, hand); }

    public static void answerWedding(boolean accept) { sendToggle264(accept); }

    public static void confirmWedding(boolean accept) { sendToggle264(accept); }

    public static void setWeddingReady(boolean accept) { sendToggle264(accept); }

    // The couple ("Cặp đôi") request.
    public static void requestPair(Key player) { sendTarget261(player); }

    public static void requestCouple(Key player) { sendTarget261(player); }

    public static void challenge(Key player) { sendTarget261(player); }

    public static void invitePair(Key player) { sendTarget261(player); }

    /**
     * Both arguments are passed on, but sendFlag40 writes 0 as its second int.
     */
    public static void loadAvatar(int id, int flag) { sendFlag40(id, flag); }

    public static void requestImage(int id, int width, int height) { sendTriple90(id, width, height); }

    public static void requestItemImage(int id, int width, int height) { sendTriple90(id, width, height); }

    public static void loadItemImage(int id, int width, int height) { sendTriple90(id, width, height); }

    public static void loadCard(int id, int width, int height) { sendTriple90(id, width, height); }

    public static void loadImage(int id, int width, int height) { sendTriple90(id, width, height); }

    // The (kind, id) list request sent before a card panel opens.
    public static void request(int kind, int id) { sendPair87(kind, id); }

    public static void loadCards(int kind, int id) { sendPair87(kind, id); }

    public static void requestCards(int kind, int id) { sendPair87(kind, id); }

    public static void requestList(int kind, int id) { sendPair87(kind, id); }

    public static void requestItems(int kind, int id) { sendPair87(kind, id); }

    public static void openTab(int kind, int id) { sendPair87(kind, id); }

    /**
     * Uses -1 as the id in the two-int type 87 request.
     */
    public static void openTab(int kind) { sendPair87(kind, -1); }

    public static void setPart(int kind, int id) { sendPair87(kind, id); }

    public static void setUpgrade(int kind, int id) { sendPair87(kind, id); }

    public static void openScreen(int kind, int id) { sendPair87(kind, id); }

    // A player's profile by key (type 36), and its second half (type 34); both reply to onProfileUpdate.
    public static void requestProfile(Key player) { sendTarget36(player); }

    public static void requestUserInfo(Key player) { sendTarget36(player); }

    public static void loadProfile(Key player) { sendTarget36(player); }

    public static void prepare(Key player) { sendTarget36(player); }

    public static void attachImageListener(Key player) { sendTarget36(player); }

    public static void loadInfo(Key player) { sendTarget36(player); }

    public static void openUpgrade(Key player) { sendTarget36(player); }

    public static void requestUserDetails(Key player) { sendTarget34(player); }

    public static void loadInventory(Key player) { sendTarget34(player); }

    public static void load(Key player) { sendTarget34(player); }

    public static void attachCardListener(Key player) { sendTarget34(player); }

    // A player's card by user id (type 21, onFriendInfo).
    public static void requestInfo(int userId) { sendUserId21(userId); }

    /**
     * Overloads with the same name take different routes: the int versions of requestUserInfo and
     * loadProfile send type 21 by user id, while the Key versions send type 36.
     */
    public static void requestUserInfo(int userId) { sendUserId21(userId); }

    public static void loadProfile(int userId) { sendUserId21(userId); }

    /**
     * requestList(int) sends type 21, whereas requestList(int, int) sends type 87.
     */
    public static void requestList(int userId) { sendUserId21(userId); }

    public static void openPanel(int userId) { sendUserId21(userId); }

    public static void submit(int userId) { sendUserId21(userId); }

    public static void requestPart(int userId) { sendUserId21(userId); }

    public static void setUserId(int userId) { sendUserId21(userId); }

    /**
     * throwBrick, removeItem and kickPlayer all send the identical type 1100 message to the
     * player.
     */
    public static void throwBrick(Key player) { sendQuery(player); }

    public static void removeItem(Key player) { sendQuery(player); }

    public static void kickPlayer(Key player) { sendQuery(player); }

    public static void requestFriendList() { sendRequest62(); }

    public static void sendRequest() { sendRequest263(); }

    public static void requestSpin() { sendRequest503(); }

    public static void wheelStopped() { sendRequest1110(); }

    public static void continueWheel() { sendRequest1111(); }

    public static void loadQuests() { sendRequest300(); }

    public static void requestQuests() { sendRequest300(); }

    public static void reset() { resetState(); }

    public static void logout() { sendLogoutAndReset(); }

    /**
     * All three names send the same fixed type 274 payload.
     */
    public static void confirmNotice() { sendFlagStart274(true); }

    public static void acceptOffer() { sendFlagStart274(true); }

    public static void confirmAction() { sendFlagStart274(true); }

    /**
     * goBack and restoreScreen both target the shared GameData.targetKey.
     */
    public static void goBack() { sendPosition135(); }

    public static void restoreScreen() { sendPosition135(); }

    public static void reload() { sendRequest550(); }

    public static void requestShop(int shopId) { sendCode89(shopId); }

    public static void loadCategory(int category) { sendCode170(category); }

    public static void sell(int itemId) { sendCode96(itemId); }

    public static void equip(int itemId) { sendCode93(itemId); }

    /**
     * Sends type 81 with the item id, while equip sends type 93.
     */
    public static void unequip(int itemId) { sendLevel81(itemId); }

    /**
     * Logs in again with the stored name and password and empty deviceInfo and token. sendLogin
     * also writes these back to GameData and RecordStorage, so they are re-saved unchanged.
     */
    public static void connect() { sendLogin(screen.GameData.userName, screen.GameData.password, "", "", 0); }

    public static void login() { connect(); }

    /**
     * Only user, pass and deviceInfo reach the type 72 payload.
     */
    public static void register(String user, String pass, String deviceInfo, String token, int channelId) { sendRegistration72(user, pass, deviceInfo); }

    /**
     * Overwrites the shared GameData.userName before sending. The new name stays in place
     * afterwards and is read later by sendLogoutAndReset and by connect.
     */
    public static void sendMessageTo(String name) {
        screen.GameData.userName = name;
        sendUserName();
    }

    /**
     * refresh and reconnect both send an empty type 46 with ownCredentials. Incoming 46 goes to
     * onVipExpire in dispatch.
     */
    public static void refresh() { activate(); }

    public static void reconnect() { activate(); }

    /**
     * notifyStart and onGameEnded both send the empty type 194 message.
     */
    public static void notifyStart() { hideLoading(); }

    public static void onGameEnded() { hideLoading(); }

    public static void answerInvite(boolean accept) { sendAnswer269(accept); }

    public static void setAccepting(boolean accept) { sendAnswer269(accept); }

    public static void inviteToPlay(Key friend) { sendInvite136(friend); }

    /**
     * This one-key overload sends type 136. The three-argument sendGift sends type 265.
     */
    public static void sendGift(Key friend) { sendInvite136(friend); }

    public static void redeemCard(String productId, String serial, String code) { sendCard123(productId, serial, code); }

    public static void submitCard(String productId, String serial, String code) { sendCard123(productId, serial, code); }

    /**
     * Type 34 to a player with the placeholder payload. requestUserDetails, loadInventory, load
     * and attachCardListener all use it.
     */
    public static void sendTarget34(Key target) {
        try {
            NetworkClient.getInstance(false).send(34, new byte[2], screen.GameData.ownCredentials, target);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 21 with one int user id and no target. Eight of the screen-facing names above reach
     * this method.
     */
    public static void sendUserId21(int userId) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(userId);
            NetworkClient.getInstance(false).send(21, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 1061 with the player id int, addressed to the room key.
     */
    public static void sendEnd(int playerId, Key room) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(playerId);
            NetworkClient.getInstance(false).send(1061, ba.toByteArray(), screen.GameData.ownCredentials, room);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 136 to the friend key with the placeholder payload.
     */
    public static void sendInvite136(Key friend) {
        try {
            NetworkClient.getInstance(false).send(136, new byte[2], screen.GameData.ownCredentials, friend);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the same type 181 as clearSelection181, but with explicit keys (from third, channel
     * fourth). It leaves GameData.userKey and selectionData untouched.
     */
    public static void leaveChannel(Key channel, Key from) {
        try {
            NetworkClient.getInstance(false).send(181, new byte[2], from, channel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 269 whose whole payload is one boolean byte. answerInvite and setAccepting both come
     * here.
     */
    public static void sendAnswer269(boolean accept) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeBoolean(accept);
            NetworkClient.getInstance(false).send(269, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 194 through sendEmpty, so it carries ownCredentials and no target.
     */
    public static void hideLoading() { sendEmpty(194); }

    /**
     * Type 46 through sendEmpty.
     */
    public static void activate() { sendEmpty(46); }

    /**
     * Type 123 with three writeUTF strings in parameter order. A null argument throws
     * NullPointerException, which the broad catch absorbs.
     */
    public static void sendCard123(String productId, String serial, String code) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeUTF(productId);
            out.writeUTF(serial);
            out.writeUTF(code);
            NetworkClient.getInstance(false).send(123, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 57 with one int mail id.
     */
    public static void deleteMail(int mailId) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(mailId);
            NetworkClient.getInstance(false).send(57, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 1085 with id then option, built by sendPair.
     */
    public static void joinArea(int id, int option) {
        sendPair(1085, id, option);
    }

    /**
     * Type 1020 with id then option.
     */
    public static void saveEquip(int id, int option) {
        sendPair(1020, id, option);
    }

    /**
     * Type 137 with roomId then tableId.
     */
    public static void returnToRoom(int roomId, int tableId) {
        sendPair(137, roomId, tableId);
    }

    /**
     * Shared two-int form: first and second as big-endian ints, ownCredentials third, no target.
     * For example, (1085, 4, 0) sends type 1085 with 00 00 00 04 00 00 00 00.
     */
    private static void sendPair(int type, int first, int second) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(first);
            out.writeInt(second);
            NetworkClient.getInstance(false).send(type, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 112 with the current GameData.gameType as a writeUTF string. A null gameType throws
     * inside writeUTF and is caught, so nothing is sent.
     */
    public static void requestRoomList() {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeUTF(screen.GameData.gameType);
            NetworkClient.getInstance(false).send(112, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 113 with one int room id. This is not the two-key joinRoom, which sends type 119.
     */
    public static void joinRoom(int roomId) {
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(ba);
            out.writeInt(roomId);
            NetworkClient.getInstance(false).send(113, ba.toByteArray(), screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * refreshBag, pickUpItem, openMenu and notifyCurtainClosed each send only their type (1098,
     * 171, 511, 192) through sendEmpty.
     */
    public static void refreshBag() { sendEmpty(1098); }

    public static void pickUpItem() { sendEmpty(171); }

    public static void openMenu() { sendEmpty(511); }

    public static void notifyCurtainClosed() { sendEmpty(192); }

    /**
     * Common form for messages that carry no data: the two-byte zero placeholder, ownCredentials
     * third and no target. This differs from sendRequest62, which passes no keys at all.
     */
    private static void sendEmpty(int type) {
        try {
            NetworkClient.getInstance(false).send(type, new byte[2], screen.GameData.ownCredentials, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
