package screen;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import core.BaseScreen;
import unnamed.Building;
import unnamed.CachedImage;
import unnamed.CityView;
import unnamed.GameApp;
import unnamed.Key;
import unnamed.MenuController;
import unnamed.UserInfo;

/**
 * Global game state shared through static fields.
 */
public final class GameData {
	public static String loadingText = "Đang tải bản đồ";
	public static String setupText = "Thiết lập";
	public static int retryCount = 0;
	public static byte[] buffer = new byte[2];
	public static int pageNumber = 0;
	/**
	 * The five slot arrays are indexed together 0..4.
	 */
	private static String[] slotNames = new String[]{"", "", "", "", ""};
	private static int[] slotLevels = new int[5];
	private static int[] slotCounts = new int[5];
	private static int[] slotFlags = new int[5];
	private static int[] slotTimes = new int[5];
	public static byte[][] optionData;
	public static int selectedSkill;
	public static String statusMessage = "";
	public static String hostName;
	public static String[] storyTexts = new String[]{"Ở sâu trong khu rừng phía sau Thành phố, có những ngôi làng bí ẩn.",
			"Mỗi ngôi làng đều cất giữ một báu vật của riêng mình.", "Chỉ có ta mới có bản đồ tới những ngôi làng " +
			"đó.",
			"Các ngươi đã sẵn sàng để truy lùng những báu vật đó chưa ?", "Hãy bắt đầu khám phá ngôi làng " +
			"đầu tiên"};
	public static String charset = "0123456789+-%$:ABCDEFGHIJKLMNOPQRSTUVWXYZ ";
	/**
	 * Holds one width per character of charset at the same index; both have 42 entries and must
	 * stay in step.
	 */
	public static int[] charWidths = new int[]{5, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 7, 5, 3, 5, 5, 5, 5, 5, 5, 5, 5,
			5, 5, 5, 5, 7, 6, 5, 5, 5, 5, 5, 5, 5, 5, 7, 5, 5, 5, 4};
	public static String pendingText = "";
	public static int hintIndex = 0;
	public static Key ownCredentials;
	public static Key previousKey;
	public static String currentCode = "0";
	public static Key selectedKey;
	public static String playerName = "";
	public static Image mapImage;
	public static boolean ready = false;
	public static int mapIndex = 0;
	public static int loadStep = 0;
	public static Image mapTile;
	public static int mapWidth = 0;
	public static int mapHeight;
	public static String gameType = "tcan";
	public static UserInfo userInfo = new UserInfo();
	public static int stage = 0;
	public static String[] skillNames = new String[]{"Hồi phục 10% máu", "Tăng 25% đòn đánh", "Kháng 25% đòn đánh",
			"Phản lại 25% đòn", "Hồi phục 20% máu", "Tăng 50% đòn đánh", "Kháng 50% đòn đánh", "Phản lại 50% đòn"};
	public static String infoTitle;
	public static String infoText;
	public static boolean active;
	public static boolean pending = false;

	public static String[] skillCosts = new String[]{"200", "200", "500", "500", "5", "5", "10", "10"};
	public static int lives = 0;
	public static String userIdText = "0";
	public static Key pendingKey;
	public static int selectedTab;
	public static boolean enabled = true;
	public static String notice = "";
	public static int rank = 0;
	public static Vector dialogQueue = new Vector();
	public static int combo = 0;
	public static String ackText;
	public static String connectedText = "";
	public static Key lastKey;
	public static int timer = 0;
	public static String serverPort = "8733";
	public static String clanText = "";
	public static String friendText = "";
	public static boolean soundOn = false;
	public static Key targetKey = null;
	public static byte[] packetA;
	public static byte[] packetB;
	public static Building myAvatar;
	public static boolean buildingMode;
	public static int buildingLevel = 0;
	public static String cityName = "";
	public static String cityTitle = "";

	public static int cityLevel = 0;
	public static boolean cityLocked = false;
	public static boolean cityOpen;
	public static int cityStars = 0;
	public static String cityDesc = "";
	public static String cityLabel;
	public static String cityIcon;
	public static boolean cityFlag;
	public static String cityKey;
	public static String tipA = "";
	public static String tipB = "";
	public static String tipC = "";
	public static String tipD = "";
	public static CachedImage defaultShirtFemale;
	public static CachedImage defaultShirtMale;
	public static CachedImage defaultPantsFemale;
	public static CachedImage defaultPantsMale;
	public static CityView cityView;
	public static Building cityData;
	public static Image bannerImage;
	public static Image logoImage;
	public static ChatScreen chatScreen = new ChatScreen();

	// The logged-in player. ownCredentials is the player's key (id, display name); screens read the
	// own id as ownCredentials.getIndex() and the own name as ownCredentials.getSuffix().
	public static String userName;
	public static String password;
	public static String token;
	public static int level;
	public static int experience;
	public static int group;
	public static int gold;
	public static int clanId;
	/**
	 * Gender chosen on GenderSelectScreen: 0 girl, 1 boy; picks the default shirt and pants.
	 */
	public static int side;
	public static Image avatarImage;
	/**
	 * Balances as decimal text; LuckyWheel parses them and writes back the result of the fee.
	 */
	public static String gemBalance = "0";
	public static String goldBalance = "0";
	public static boolean dirty;
	public static boolean hasNewMessage;
	/**
	 * Set while the own card's couple ("Cặp đôi") request waits for its reply, so the reply handler tells a
	 * pairing reply from a plain profile view; cleared when the profile popup closes.
	 */
	public static boolean pairingPending;

	// Settings MCity sets from the JAD (channelID, MOD) and per MOD.
	public static String channelId;
	public static String mod;
	public static String homeUrl;
	public static String supportPhone;
	public static String promoText;
	public static String updateUrl;
	public static String vipName;
	public static String vipSmsSyntax;
	public static String vipSmsNumber;

	// Connection state: the framing counters, the server's version from the handshake, and
	// whether the socket is already open (serverMode != 0) or was lost.
	public static int sequenceNumber = 0;
	public static int cipherCounter = 0;
	public static int version;
	public static int serverMode = 0;
	public static boolean connected = false;
	public static boolean disconnected = false;
	public static boolean onLoginScreen;
	public static String targetName;
	public static int pendingCount = 0;
	public static core.ScrollList listView;

	/**
	 * Key of the map instance the player is in: chat goes to it, moves and leaving are sent to it,
	 * and the beach shop requests carry it.
	 */
	public static Key userKey;
	/**
	 * Map instance chosen on RoomSelectScreen; the next place screen rejoins it instead of the
	 * default one.
	 */
	public static Key selectedRoom;
	public static Object selectionData;
	public static int areaId;
	public static String locationName;
	public static String missionTitle = "";
	public static String[] tipStrings;
	public static Image sharedCellImage;
	public static Image sharedFinalImage;
	public static MenuController menuPanel;
	public static boolean nightMode;
	public static boolean startupFlag;
	public static boolean inputLocked;

	// Rooms and games.
	public static Key roomKey;
	public static Key tourKey;
	public static Key lobbyKey;
	public static Key targetTableKey;
	public static Key upgradeKey;
	public static Key roomCode;
	public static String roomName;
	public static String roomCaption;
	public static int roomId;
	public static int tableId;
	public static boolean chatVisible;
	public static int loadProgress;
	public static Image footerImage;
	public static String selectedHorse = "";
	public static int opponentMaxHp;

	/**
	 * A counter that ScreenManager.update raises by one every 5000 ms while autoIncrement is set,
	 * up to total; counterText and totalText hold both as text.
	 */
	public static final class Counter {
		public int counter;
		public int total;
	}

	public static Counter progress;
	public static boolean autoIncrement;
	public static int elapsedMs;
	public static String counterText;
	public static String totalText;

	static {
		int[] thresholds = {25, 100, 200, 375, 600};
	}

	public GameData() {
	}

	/**
	 * Sends on its own thread so the caller does not block on the messaging connection.
	 */
	public static void sendSmsAsync(String message, String telecom, BaseScreen listener, String condition) {
		SmsSender smsSender = new SmsSender(message, telecom, condition, listener);
		smsSender.start();
	}

	/**
	 * slotFlags and slotTimes are zeroed in place while the other arrays are replaced.
	 */
	public static void resetSlots() {
		pageNumber = 0;
		optionData = new byte[5][];
		slotNames = new String[5];
		slotLevels = new int[5];
		slotCounts = new int[5];

		for (int i = 0; i < 5; ++i) {
			slotNames[i] = "";
			slotLevels[i] = 0;
			slotCounts[i] = 0;
			slotFlags[i] = 0;
			slotTimes[i] = 0;
		}

	}

	public static void logClass(Object target) {
		target.getClass().getName();
	}

	public static void openUrl(String url) {
		try {
			MIDlet midlet = (MIDlet) GameApp.launcher.getMidlet();
			midlet.platformRequest(url);
		} catch (ConnectionNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the text after the last '#' in the key name, for "a#b#c" that is "c"; null for a
	 * null key or a name without '#'.
	 */
	public static String getItemSuffix(Key key) {
		if (key == null) {
			return null;
		}
		int i = -1;
		for (int n = 0; n < key.getName().length(); ++n) {
			char c = key.getName().charAt(n);
			if (c == '#') {
				i = n;
			}
		}

		String itemSuffix;
		if (i == -1) {
			itemSuffix = null;
		} else {
			itemSuffix = key.getName().substring(i + 1, key.getName().length());
		}

		return itemSuffix;
	}
}
