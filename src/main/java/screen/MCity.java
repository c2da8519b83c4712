/*
 * Prepares the program at start-up. It loads fonts, copies five settings from ConfigStore into
 * GameData, picks the portal link and support number by the MOD setting, and then makes a
 * LoadingScreen the current screen. Only the MA setting also changes the server host and port. Any
 * value other than TPAN or MA, including a missing one, gets the promotional text.
 */
package screen;

import core.BaseScreen;
import core.ConfigStore;
import core.IMainMIDlet;

import unnamed.Display;
import unnamed.GameApp;
import unnamed.ServerConfig;

public class MCity
        extends IMainMIDlet {

    protected final void setupGame() {
        Resources.loadFonts();
        GameData.channelId = ConfigStore.read("channelID");
        GameData.mod = ConfigStore.read("MOD");
        GameData.vipName = ConfigStore.read("vipName");
        GameData.vipSmsSyntax = ConfigStore.read("vipSmsSyntax");
        GameData.vipSmsNumber = ConfigStore.read("vipSmsNumber");
        if ("TPAN".equals(GameData.mod)) {
            GameData.homeUrl = "http://portal-one.example";
            GameData.supportPhone = "tel:0900000001";
        } else if ("MA".equals(GameData.mod)) {
            ServerConfig.host = "203.0.113.10";
            ServerConfig.port = "8086";
            GameData.homeUrl = "http://portal-two.example";
            GameData.supportPhone = "tel:0900000002";
        } else {
            GameData.promoText = "- Ưu đãi thêm +20% khi NẠP THẺ\n";
            GameData.homeUrl = "http://portal-three.example";
            GameData.supportPhone = "tel:0900000001";
        }
        // The screen counts as wide only when its width exceeds its height; a square display does
        // not.
        if (Display.width > Display.height) {
            BaseScreen.wideScreen = true;
        }
        // Five option slots, each left null here.
        GameData.optionData = new byte[5][];
        LoadingScreen menu = new LoadingScreen();
        GameApp.launcher.getScreenManager().setScreen(menu);
    }
}
