/*
 * Screen shown after a match: it replays the match on a BattleScreen built from board data, then
 * shows a ResultPanel once startScene runs. Calls must come in order: setBoardEvent creates the
 * board, setRoomInfo marks it finished and stores the match info in a static field, and startScene
 * builds the static result panel from that info. At first two black bars cover the screen, and
 * they shrink toward the edges as update runs.
 */
package screen;

import javax.microedition.lcdui.Image;

import unnamed.BattleScreen;
import unnamed.Board2;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.MatchInfo;
import unnamed.ResultPanel;

public final class EndScreen extends core.BaseScreen
{
    public BattleScreen board;
    public static ResultPanel scene;
    private boolean fading;
    /**
     * Height in pixels of each black bar; it starts at half the screen so the two bars meet in the
     * middle.
     */
    private int fadeHeight;
    private static MatchInfo roomInfo;
    
    public EndScreen() {
        this.board = null;
        this.fading = false;
        this.fadeHeight = Display.height / 2;
    }
    
    public final void setBoardEvent(final Board2 data) {
        this.fading = true;
        (this.board = new BattleScreen(true)).loadBattle(data);
    }
    
    public final boolean handleKey(final int n) {
        if (this.dialog != null) {
            this.dialog.handleKey(n);
        }
        if (this.board != null) {
            this.board.handleKey(n);
        }
        if (EndScreen.scene != null) {
            if (n == -16) {
                GameApp.launcher.getNavigator().push(new MissionMapScreen());
            }
            else {
                EndScreen.scene.onKey(n);
            }
        }
        return false;
    }
    
    public final void update(final int n) {
        if (this.board != null) {
            this.board.tick(n);
        }
        if (EndScreen.scene != null) {
            final ResultPanel scene = EndScreen.scene;
        }
        if (this.fading) {
            // Shrinks 10 pixels per tick whatever the elapsed time; on a 320-pixel-tall display
            // the bars start at 160 and are gone after 16 ticks.
            this.fadeHeight -= 10;
            if (this.fadeHeight <= 0) {
                this.fading = false;
            }
        }
    }
    
    public final void paint(final core.Painter painter, final boolean b) {
        if (this.board != null) {
            this.board.render(painter);
        }
        if (EndScreen.scene != null) {
            EndScreen.scene.paint(painter);
            Resources.whiteFont.drawText(painter, "K\u1ebft th\u00fac", Display.width / 2, Display.height - 10, 3);
        }
        if (this.fading) {
            painter.setColor(0);
            painter.fillRect(0, 0, Display.width, this.fadeHeight);
            painter.fillRect(0, Display.height - this.fadeHeight, Display.width, this.fadeHeight);
        }
        else {
            painter.setClip(0, 4, Display.width, Display.height);
        }
    }
    
    public final void handleEvent(final core.InputEvent inputEvent) {
    }
    
    public static void startScene() {
        (EndScreen.scene = new ResultPanel()).setResult(EndScreen.roomInfo);
        GameActions.hideLoading();
    }
    
    public final void setRoomInfo(final MatchInfo roomInfo) {
        // Needs setBoardEvent first: board is null until then and this line would throw.
        this.board.endRequested = true;
        this.board.myTurn = false;
        EndScreen.roomInfo = roomInfo;
    }
    
    /**
     * Ignored until startScene has created the panel.
     */
    public static void showImage(final int index, final Image image) {
        if (EndScreen.scene != null) {
            EndScreen.scene.setRewardImage(image, index);
        }
    }
}
