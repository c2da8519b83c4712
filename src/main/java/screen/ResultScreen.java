/*
 * A sliding panel that shows a round's outcome: a win, lose or draw image, a menu panel, and the
 * expGained and bonusExp counters labelled G and EXP. Phase 0 slides the panel in from the left,
 * and phase 1 holds it. The first -64 key shows the details with pendingAction. A second -64 sets
 * phase 2, which slides the panel out to the right. It then restarts the round on the current room
 * screen and parks in phase 100.
 */
package screen;

import javax.microedition.lcdui.Image;

import core.Painter;
import unnamed.Display;
import unnamed.GameApp;
import unnamed.Menu;
import unnamed.ResultPanel;
import unnamed.SlidePanel;

public final class ResultScreen extends SlidePanel {
    private int resultState = 0;
    public int expGained = 0;
    private Image drawImage;
    public Menu resultPanel;
    public boolean won = false;
    public int bonusExp = 0;
    public boolean isDraw = false;
    public ResultPanel pendingAction = null;
    private int ticks = 0;
    private Image loseImage;
    private Image winImage;
    private boolean showingDetails = false;

    public final void slide() {
        if (phase == 0) {
            // Moves by width / 12 per call and snaps to 0 on the last step. With width 240, the
            // panel goes from -240 to -20 in 11 steps, to 0 on the next call, and to phase 1 on
            // the call after that.
            if (xPos < -Display.width / 12) {
                xPos += Display.width / 12;
            } else if (xPos < 0) {
                xPos = 0;
            } else {
                phase = 1;
            }
        }
        if (phase == 2) {
            if (xPos < Display.width) {
                xPos += Display.width / 12;
            } else {
                ((RoomScreen2) GameApp.launcher.getScreenManager().getCurrentScreen()).restartRound();
                ticks = 0;
                phase = 100;
            }
        }
        // The panel is re-centred on every call: origin x = xPos + (width - 220) / 2.
        resultPanel.setOriginX(xPos + (Display.width - 220) / 2);
        resultPanel.update();
    }

    public ResultScreen() {
        try {
            drawImage = Image.createImage("/room/draw.png");
            loseImage = Image.createImage("/room/lose.png");
            winImage = Image.createImage("/room/win.png");
        } catch (Exception e) {
            Exception e2 = e;
            e.printStackTrace();
        }
        resultPanel = new Menu(xPos + 50, 75, 1, 220, 25);
        resultPanel.setLayout(1, 4, 0, 1);
    }

    public final void paintContent(Painter painter) {
        resultPanel.paint(painter);
        if (!isDraw && won) {
            painter.drawImage(winImage, Display.width / 2, 65, 3);
        } else if (!isDraw && !won) {
            painter.drawImage(loseImage, Display.width / 2, 65, 3);
        } else if (isDraw) {
            painter.drawImage(drawImage, Display.width / 2, 65, 3);
        }
        if (!showingDetails) {
            // The four pieces are placed from the right edge at width - 20 + xPos. Each piece's x
            // is measured back from the widths of the pieces that follow it, so the line moves
            // with the slide.
            Resources.whiteFont.drawString(painter, new StringBuffer("+ ").append(expGained).toString(), (Display.width - 20 - Resources.whiteFont.stringWidth(new StringBuffer("G + ").append(bonusExp).append(" EXP").toString())) + xPos - 10, 195, 24);
            Resources.yellowFont.drawString(painter, "G", (Display.width - 20 - Resources.whiteFont.stringWidth(new StringBuffer("+ ").append(bonusExp).append(" EXP").toString())) + xPos - 10, 195, 24);
            Resources.whiteFont.drawString(painter, new StringBuffer("+ ").append(bonusExp).toString(), ((Display.width - 20) + xPos) - Resources.whiteFont.stringWidth(" EXP"), 195, 24);
            Resources.yellowFont.drawString(painter, " EXP", (Display.width - 20) + xPos, 195, 24);
            // ticks counts painted frames up to 10 and is reset when the panel has slid out.
            if (ticks < 10) {
                ticks++;
                return;
            }
        } else {
            // The details view redraws the panel and outcome image, then draws pendingAction on
            // top, so pendingAction must be set before the details are shown.
            resultPanel.paint(painter);
            if (!isDraw && won) {
                painter.drawImage(winImage, Display.width / 2, 65, 3);
            } else if (!isDraw && !won) {
                painter.drawImage(loseImage, Display.width / 2, 65, 3);
            } else if (isDraw) {
                painter.drawImage(drawImage, Display.width / 2, 65, 3);
            }
            Resources.whiteFont.drawString(painter, new StringBuffer("+ ").append(expGained).toString(), (Display.width - 20 - Resources.whiteFont.stringWidth(new StringBuffer("G + ").append(bonusExp).append(" EXP").toString())) + xPos - 10, 195, 24);
            Resources.yellowFont.drawString(painter, "G", (Display.width - 20 - Resources.whiteFont.stringWidth(new StringBuffer("+ ").append(bonusExp).append(" EXP").toString())) + xPos - 10, 195, 24);
            Resources.whiteFont.drawString(painter, new StringBuffer("+ ").append(bonusExp).toString(), ((Display.width - 20) + xPos) - Resources.whiteFont.stringWidth(" EXP"), 195, 24);
            Resources.yellowFont.drawString(painter, " EXP", (Display.width - 20) + xPos, 195, 24);
            if (ticks < 10) {
                ticks++;
            }
            pendingAction.paint(painter);
        }
    }

    public final boolean isKeyAccepted(int keyCode) {
        // While the details are shown, -64 hides them and starts the slide-out, and every other
        // key goes to pendingAction. Otherwise -64 shows them. Every key is reported as accepted.
        if (showingDetails) {
            if (keyCode == -64) {
                showingDetails = false;
                phase = 2;
            } else {
                pendingAction.onKey(keyCode);
            }
            return true;
        }
        if (!showingDetails) {
            if (keyCode == -64) {
                showingDetails = true;
            }
            return true;
        }
        return true;
    }

    public final void tick(int keyCode) {
        super.tick(keyCode);
        if (!showingDetails && pendingAction != null) {
            ResultPanel resultPanel = pendingAction;
        }
    }
}
