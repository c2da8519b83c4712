/*
 * Draws a six-frame loading spinner from static state that every calling screen shares, advancing
 * the animation once per call. A static countdown also drops by 47 on each call. Once it falls
 * below zero, it clears the loading flag of the current screen and restarts at 10000. That happens
 * on the 426th call the first time and every 213 calls after.
 */
package screen;

import core.Painter;
import unnamed.Display;
import unnamed.GameApp;

public final class LoadingAnimation {
    private static int frameIndex = 0;
    private static int frameTick = 0;
    private static int idleTimer = 20000;

    public static void drawLoading(Painter painter, int x, int y, boolean withBackground) {
        idleTimer -= 47;
        if (withBackground) {
            // Tiles the shadow image at every x across the display width.
            for (int i = 0; i < Display.width; i++) {
                painter.drawImage(GameImages.shadow, i, 0, 0);
            }
            painter.drawImage(GameImages.loadingBg, x, y + 5, 3);
        }
        if (frameIndex == 0) {
            painter.drawImage(GameImages.loading1, x, y, 3);
        }
        if (frameIndex == 1) {
            painter.drawImage(GameImages.loading2, x, y, 3);
        }
        if (frameIndex == 2) {
            painter.drawImage(GameImages.loading3, x, y, 3);
        }
        if (frameIndex == 3) {
            painter.drawImage(GameImages.loading4, x, y, 3);
        }
        if (frameIndex == 4) {
            painter.drawImage(GameImages.loading5, x, y, 3);
        }
        if (frameIndex == 5) {
            painter.drawImage(GameImages.loading6, x, y, 3);
        }
        // the first frame is held for four ticks, the others for two
        if (frameIndex != 0) {
            if (frameTick <= 0) {
                frameTick++;
            } else {
                frameTick = 0;
                if (frameIndex < 5) {
                    frameIndex++;
                } else {
                    frameIndex = 0;
                }
            }
        } else if (frameTick < 3) {
            frameTick++;
        } else {
            frameTick = 0;
            // The index is always 0 here, so this moves to frame 1. A full cycle takes 4 + 5 * 2 =
            // 14 calls.
            if (frameIndex < 3) {
                frameIndex++;
            } else {
                frameIndex = 0;
            }
        }
        if (idleTimer < 0) {
            // This acts on the screen manager's current screen, which need not be the screen that
            // called this method.
            GameApp.launcher.getScreenManager().getCurrentScreen().loading = false;
            idleTimer = 10000;
        }
    }
}
