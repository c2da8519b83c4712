/*
 * Splash screen that shows a progress bar while assets load and the server connection is made.
 * startLoading launches AssetLoader; update advances a time counter toward 1500 ms, which fills
 * the bar to its halfway cap of 68 pixels, and once the loader has cleared ready it starts
 * RetryConnectTask once. After waitingForServer is set from outside, the counter runs on to 3000
 * ms, filling the bar to 137 pixels, and then LoginScreen is pushed. Connection failures arrive as
 * dialogs whose actions handleAction carries out.
 */
package screen;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Display;
import unnamed.GameApp;

public final class LoadingScreen extends core.BaseScreen
{
    private Image tofuImage;
    public boolean ready;
    /**
     * Elapsed milliseconds, summed from update's tick deltas; 0 to 1500 is the asset phase, 1500
     * to 3000 the server phase.
     */
    private int progress;
    private int barWidth;
    private int spare;
    private int startOffset;
    private int endOffset;
    private int tickDelta;
    /**
     * Guards against starting RetryConnectTask on more than one tick.
     */
    private boolean retrying;
    private boolean finished;
    public boolean waitingForServer;
    
    public LoadingScreen() {
        this.ready = true;
        this.progress = 0;
        this.barWidth = 0;
        this.spare = 0;
        this.startOffset = -Display.width;
        this.endOffset = Display.width;
        this.tickDelta = 47;
        this.retrying = false;
        this.finished = false;
        this.waitingForServer = false;
        try {
            this.tofuImage = Image.createImage("/tofu.png");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final void startLoading() {
        new AssetLoader(this).start();
    }
    
    public final void paint(final core.Painter painter, final boolean b) {
        painter.setColor(16777215);
        painter.fillRect(0, 0, Display.width, Display.height);
        painter.setColor(11447982);
        painter.drawRoundRect(Display.width / 2 - 70, Display.height / 2 + 5, 140, 10, 10, 10);
        painter.fillRoundRect(Display.width / 2 - 70 + 2, Display.height / 2 + 5 + 2, this.barWidth, 7, 10, 10);
        painter.drawImage(this.tofuImage, Display.width / 2, Display.height / 2 - 5 - this.tofuImage.getHeight() / 2, 3);
    }
    
    public final void handleAction(final String s, final Object[] p) {
        if ("exit".equals(s)) {
            this.dialog = null;
            GameApp.launcher.exitApp();
        }
        if ("update".equals(s)) {
            this.dialog = null;
            try {
                final MIDlet midlet = (MIDlet)GameApp.launcher.getMidlet();
                final String upgradeUrl = GameData.updateUrl;
                midlet.platformRequest(upgradeUrl);
                GameApp.launcher.exitApp();
            }
            catch (ConnectionNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        if ("tryagain".equals(s)) {
            this.dialog = null;
            new ConnectTask(this).start();
        }
    }
    
    public final boolean handleKey(final int n) {
        // Always reports the key as consumed, whatever the base class does with it.
        return super.handleKey(n) || true;
    }
    
    public final void update(final int tickDelta) {
        this.tickDelta = tickDelta;
        if (!this.ready && this.progress >= 1500) {
            this.barWidth = 68;
            if (!this.retrying) {
                this.retrying = true;
                new RetryConnectTask(this).start();
            }
        }
        else if (this.progress < 1500) {
            this.progress += this.tickDelta;
            // Maps 3000 ms onto 138 pixels: 1000 ms gives 46, and 1527 ms would give 70, so the
            // cap holds the bar at 68 until the server phase.
            this.barWidth = this.progress * 138 / 3000;
            if (this.barWidth > 68) {
                this.barWidth = 68;
            }
        }
        if (this.waitingForServer && this.progress >= 1500) {
            this.progress += this.tickDelta;
            this.barWidth = this.progress * 138 / 3000;
            // Reaching 138 needs progress of at least 3000, so finished is set on the same tick
            // that the check below pushes the login screen.
            if (this.barWidth > 137) {
                this.barWidth = 137;
                this.finished = true;
            }
        }
        if (this.finished && this.progress >= 3000) {
            GameApp.launcher.getNavigator().push(new LoginScreen());
        }
    }
    
    public final void handleEvent(final core.InputEvent inputEvent) {
    }
}
