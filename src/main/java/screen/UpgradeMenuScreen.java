/*
 * Presents seven upgrade categories over a map background and opens a CardPanel for the chosen
 * one. handleKey moves selectedItem with wrap-around. On confirm it creates the panel, tells
 * GameActions which upgrade id to use and requests data with loading set. While the panel exists,
 * keys, menu callbacks, commands, item lists and preview images are all forwarded to it, and
 * updateItems clears loading once items arrive.
 */
package screen;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import unnamed.CardPanel;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.SaveState;

public final class UpgradeMenuScreen extends BaseScreen {
    /**
     * Centers the panel on a 200 by 100 box: a 240 by 320 screen gives panelX 20 and panelY 110.
     * If any image load throws, the exception is swallowed and the fields assigned after it,
     * including background, keep their defaults.
     */
    public UpgradeMenuScreen(int displayY) {
        this.selectedItem = 0;
        this.upgradeNames = (new String[] {"N\u00e2ng c\u1ea5p m\u0169", "N\u00e2ng c\u1ea5p \u00e1o", "N\u00e2ng c\u1ea5p qu\u1ea7n", "N\u00e2ng c\u1ea5p c\u00e1nh", "N\u00e2ng c\u1ea5p v\u0169 kh\u00ed", "N\u00e2ng c\u1ea5p \u0111\u1ed3 b\u1ed9", "N\u00e2ng c\u1ea5p Pet"});
        this.menuEnabled = true;
        this.panelX = (Display.width - 200) / 2;
        this.panelY = (Display.height - 100) / 2;
        // upgradeIds has one more entry than upgradeNames, and selection i sends upgradeIds[i +
        // 1]. So the first name sends 3, the last sends 50, and entry 0 is never sent from this
        // screen.
        this.upgradeIds = new int[] {2, 3, 5, 6, 45, 10, 1, 50};

        try {
             windowImage = Image.createImage("/cities/window.png");
             Image.createImage("/cities/tudo.png");
             sandImage = Image.createImage("/cities/san.png");
             GameImages.mirrorImage(windowImage);
             Image.createImage("/cities/bong_cuaso.png");
             Image.createImage("/cities/door4.png");
             Image.createImage("/cities/clock.png");
             Image.createImage("/cities/door.png");
             Image.createImage("/cities/mu_treo.png");
             Image.createImage("/cities/bank.png");
             sandImage.getHeight();
             Image.createImage("/cities/treo_ao.png");
             this.background = Image.createImage("/map/kbv.png");
             return;
        } catch (Exception e) {
             return;
        }
     }
     public final void onShow() {
     }
     public final void updateTick(int delta) {
        if(this.subMenu != null) {
            this.subMenu.tick(delta);
        }
     }
     public final void paintScreen(Painter g, boolean flag) {
        g.setColor(10530478);
        g.fillRect(0, 0, Display.width + 5, Display.height);
        g.drawImage(this.background, 0, 0, 0);
        if(this.menuEnabled) {
            g.setColor(0);
            g.fillRoundRect(this.panelX, this.panelY, 200, 115, 6, 6);
            g.setColor(16774400);
            g.drawRoundRect(this.panelX, this.panelY, 200, 115, 6, 6);
            g.setColor(12123508);
            // Rows are 15 pixels tall, starting 5 pixels below panelY. The highlight bar is drawn
            // first, then every unselected name in yellow, then the selected name in white over
            // the bar. The card panel, spinner and paintBase come after the soft keys, so they are
            // drawn over them.
            g.fillRect(this.panelX, this.selectedItem * 15 + 5 + this.panelY, 200, 15);

            for(int i = 0; i < this.upgradeNames.length; i++) {
                if(i != this.selectedItem) {
                    Resources.yellowFont.drawString(g, this.upgradeNames[i], this.panelX + (200 - Resources.yellowFont.getStringWidth(this.upgradeNames[i])) / 2, this.panelY + 5 + i * 15);
                }
            }

            Resources.whiteFont.drawString(g, this.upgradeNames[this.selectedItem], this.panelX + (200 - Resources.whiteFont.getStringWidth(this.upgradeNames[this.selectedItem])) / 2, this.panelY + 5 + this.selectedItem * 15);
        }

        Display.drawSoftKeys(g, "Ch\u1ecdn", "Quay v\u1ec1", "");
        if(this.subMenu != null) {
            this.subMenu.paint(g);
        }

        if(loading) {
            LoadingAnimation.drawLoading(g, Display.width / 2, Display.height - 40, true);
        }

        paintBase(g);
     }
     /**
      * Input goes to an open dialog first, then to the card panel, and only then to the category
      * list. Every key is reported as consumed.
      */
     public final boolean handleKey(int code) {
        if(dialog != null) {
            dialog.handleKey(code);
            return true;
        } else if(this.subMenu != null) {
            // Code -64 closes the panel only while its upgrader is null; otherwise the panel
            // receives the key.
            if(code == -64 && this.subMenu.upgrader == null) {
                this.subMenu = null;
                return true;
            } else {
                this.subMenu.onKeyPressed(code);
                return true;
            }
        } else {
            if(this.menuEnabled) {
                if(code == -64) {
                    // Before going back, a TableRoomScreen on top of the display is told to leave
                    // its room. Then the back screen is restored followed by
                    // GameActions.restoreScreen, or a new MapScreen2 opens when no back screen was
                    // set.
                    if(GameApp.launcher.getDisplay().getCurrent().getTop() instanceof TableRoomScreen) {
                        ((TableRoomScreen)GameApp.launcher.getDisplay().getCurrent().getTop()).leaveRoom();
                    }

                    if(this.backScreen != null) {
                        GameApp.launcher.getDisplay().setScreen(this.getBackScreen());
                        GameActions.restoreScreen();
                    } else {
                        GameApp.launcher.getDisplay().setScreen(new MapScreen2());
                    }
                }

                if(code == -2 || code == -8) {
                    // The index wraps within 0 to 6, matching the seven names: stepping past 6
                    // goes to 0, and stepping down from 0 goes to 6.
                    if(this.selectedItem < 6) {
                        ++this.selectedItem;
                    } else {
                        this.selectedItem = 0;
                    }
                }

                if(code == -1 || code == -4) {
                    if(this.selectedItem > 0) {
                        --this.selectedItem;
                    } else {
                        this.selectedItem = 6;
                    }
                }

                if(code == -16 || code == -32) {
                    // Starts a fresh CardPanel in selecting mode, with slotIndex one above the
                    // list index. It sends the matching upgrade id, opens the upgrade with
                    // GameData.upgradeKey and shows the spinner until updateItems runs.
                    this.subMenu = new CardPanel();
                    this.subMenu.selecting = true;
                    this.subMenu.slotIndex = this.selectedItem + 1;
                    GameActions.setUpgrade(1, this.upgradeIds[this.selectedItem + 1]);
                    GameActions.openUpgrade(GameData.upgradeKey);
                    loading = true;
                }
            }

            return true;
        }
     }
     public final void onCallback(String callback, Object[] params) {
        if(this.subMenu != null) {
            this.subMenu.onMenuAction(callback);
        }

     }
     public final void onCommand(InputEvent evt) {
        if(this.subMenu != null) {
            this.subMenu.onButtonClick(evt);
        }

     }

     /**
      * loading is cleared even when no panel is open to receive the items.
      */
     public final void updateItems(SaveState[] items) {
        if(this.subMenu != null) {
            this.subMenu.loadItems(items);
        }

        loading = false;
     }

     /**
      * The image is dropped when no card panel is open.
      */
     public final void setPreview(Image image, int type) {
        if(this.subMenu != null) {
            this.subMenu.setItemImage(type, image);
        }

     }

    private int selectedItem;
     private String[] upgradeNames;
     private boolean menuEnabled;
     private Image background;
     private int panelX;
     private int panelY;
     public CardPanel subMenu;
     private int[] upgradeIds;
     private Image sandImage;
     private Image windowImage;
}
