/*
 * Shows a top-up menu of accounts and an optional price text page laid out as label/value pairs.
 * onStart sends request 71 and turns on the loading spinner, and setEntries later fills the
 * TopUpScreen menu and clears it. Key -32 either requests the text with message 82 or, once
 * setText has stored it, switches to text mode. Key -64 first leaves text mode and otherwise,
 * while the menu is showing, returns to the back screen. Dialog callbacks arrive in onMessage,
 * which resets the menu selection and drops the dialog, and "cardok" hands the entered card fields
 * to GameActions.redeemCard.
 */
package screen;

import java.io.IOException;
import java.util.Vector;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import unnamed.Account;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.NetworkClient;
import unnamed.SlidePanel;
import unnamed.Streamable;

public final class PaymentScreen extends BaseScreen {
  /**
   * Holds the account list, the selection, the input mode and the card fields; update ticks it and
   * paint draws it under everything else.
   */
  private TopUpScreen menu = new TopUpScreen();
  /**
   * Screen shown when leaving; when null, a new CityScreen2 is opened instead.
   */
  private BaseScreen returnScreen;
  public String selectLabel = "Chọn";
  public String backLabel = "Quay về";
  public String priceLabel = "Bảng giá";
  /**
   * Starts true; while false, keyPressed consumes every key after the -32 check without passing it
   * to the menu.
   */
  private boolean active = true;
  /**
   * While true, the text page is painted over the menu and keys are no longer forwarded to the
   * menu.
   */
  private boolean textMode;
  /**
   * Filled by setText; even indexes hold labels and odd indexes hold the value drawn after the
   * preceding label.
   */
  private Vector lines = new Vector();
  /**
   * Becomes true once setText has run, so a later -32 shows the stored text instead of asking the
   * server again.
   */
  private boolean textReady = false;

  public PaymentScreen() {
    try {
      this.loading = true;
      this.loading = true;
      return;
    } catch (Exception e) {
      return;
    }
  }

  public final void confirm(InputEvent event) {
  }

  public final void update(int delta) {
    if (this.menu != null) {
      this.menu.tick(delta);
    }

  }

  /**
   * Painting order matters: fill, menu, optional text overlay, drawBackground, soft keys, then the
   * loading spinner last so it stays on top.
   */
  public final void paint(Painter painter, boolean repaintAll) {
    painter.setColor(301055);
    painter.fillRect(0, 0, Display.width, Display.height);
    this.menu.paint(painter);
    painter.setClip(0, 0, Display.width, Display.height);
    int i;
    if (this.textMode) {
      painter.setColor(12717589);
      painter.fillRect(0, 0, Display.width, Display.height);
      i = 0;

      // Repeats the layer image at every x across the full width at y 57.
      while (i < Display.width) {
        painter.drawImage(GameImages.gameLayerBg, i, 57, 0);
        ++i;
      }

      if (this.lines.size() != 0) {
        // lines are drawn in pairs: label on the left, value right after it
        for (i = 0; i < this.lines.size(); ++i) {
          painter.setColor(14301240);
          if (i % 2 == 0) {
            // (Display.width - 240) / 2 centres a 240 px column, and each label/value pair shares
            // a row 18 px high; for i = 3 the row is 1, so y = 93.
            Resources.whiteFont.drawString(painter, (String) this.lines.elementAt(i), (Display.width - 240) / 2 + 15, 75 + i / 2 * 18);
          } else {
            // The value starts 15 px after the width of its label, so long labels push their
            // values right.
            Resources.whiteFont.drawString(painter, (String) this.lines.elementAt(i), (Display.width - 240) / 2 + 30 + Resources.whiteFont.stringWidth((String) this.lines.elementAt(i - 1)), 75 + i / 2 * 18);
          }
        }
      }
    }

    drawBackground(painter);
    Display.drawSoftKeys(painter, this.priceLabel, this.backLabel, this.selectLabel);
    if (this.loading) {
      LoadingAnimation.drawLoading(painter, Display.width / 2, 190, true);
    }

  }

  /**
   * Each entry is cast to Account, so any other Streamable type throws; afterwards the menu is
   * reset to x 0, phase 1, and the slide panel is shown.
   */
  public final void setEntries(Streamable[] entries) {
    Vector list = new Vector();

    for (int i = 0; i < entries.length; ++i) {
      list.addElement(((Account) entries[i]));
    }

    this.menu.buildMenu(list);
    this.menu.xPos = 0;
    this.menu.phase = 1;
    SlidePanel.visible = true;
    this.loading = false;
  }

  public final boolean keyPressed(int key) {
    // An open dialog gets the key first, and processing stops only if it consumes it.
    if (this.dialog != null && super.keyPressed(key)) {
      return true;
    } else {
      // Ignored while the menu is taking text input, so typing cannot trigger the request.
      if (key == -32 && !this.menu.inputMode) {
        if (!this.textReady) {
          try {
            // A send failure is swallowed, so text mode stays off until setText is called.
            NetworkClient.getInstance(false).send(82, new byte[2], GameData.ownCredentials, null);
          } catch (IOException e) {
          }
        } else {
          this.textMode = true;
        }
      }

      if (!this.active) {
        return true;
      } else {
        if (!this.textMode) {
          this.menu.isKeyAccepted(key);
        }

        // Back closes the text page first; only with the page closed and the menu showing does it
        // leave the screen.
        if (key == -64 && this.textMode) {
          this.textMode = false;
        } else if (key == -64 && this.menu.showMenu) {
          SlidePanel.visible = false;
          if (this.returnScreen != null) {
            GameApp.launcher.getDisplay().setCurrent(this.returnScreen);
          } else {
            GameApp.launcher.getDisplay().setCurrent(new CityScreen2(true, 210, 120));
          }
        }

        return true;
      }
    }
  }

  public final void onMessage(String action, Object[] args) {
    // "close" clears loading and the dialog but reopens the menu only when it is not in input
    // mode.
    if ("close".equals(action)) {
      if (!this.menu.inputMode) {
        this.menu.showMenu = true;
      }

      this.dialog = null;
      this.loading = false;
    }

    // "smsok" and "smsnotok" are handled identically: the selection is cleared and the menu
    // reopens.
    if ("smsok".equals(action)) {
      this.menu.selectedIndex = -1;
      this.menu.showMenu = true;
      this.loading = false;
      this.dialog = null;
    }

    if ("smsnotok".equals(action)) {
      this.menu.selectedIndex = -1;
      this.menu.showMenu = true;
      this.loading = false;
      this.dialog = null;
    }

    if ("cardok".equals(action)) {
      // The serial and code are read before the selection reset so that redeemCard gets the values
      // the user entered.
      String serial = this.menu.serialCode;
      String code = this.menu.cardCode;
      GameActions.redeemCard(this.menu.productId, serial, code);
      this.menu.selectedIndex = -1;
      this.menu.showMenu = true;
      this.dialog = null;
    }

    if ("cardclose".equals(action)) {
      this.menu.selectedIndex = -1;
      this.menu.showMenu = true;
      this.dialog = null;
    }

  }

  public final BaseScreen getBackScreen() {
    return this.returnScreen;
  }

  public final void setBackScreen(BaseScreen screen) {
    this.returnScreen = screen;
  }

  /**
   * Splits at each '\n' and stores the pieces in order; for "A\nB\nC" only "A" and "B" are stored,
   * since a piece needs a following newline. Earlier pieces are kept, so repeated calls append to
   * the page.
   */
  public final void setText(String text) {
    int start = 0;

    int i;
    for (i = 0; i < text.length(); ++i) {
      if (text.charAt(i) == '\n') {
        String line = text.substring(start, i);
        this.lines.addElement(line);
        start = i + 1;
      }
    }

    for (i = 0; i < this.lines.size(); ++i) {
    }

    // Setting both flags shows the text at once and makes later -32 presses reopen it without
    // another request.
    this.textMode = true;
    this.textReady = true;
  }

  public final void onStart() {
    try {
      NetworkClient.getInstance(false).send(71, new byte[2], GameData.ownCredentials, null);
    } catch (IOException e) {
      e.printStackTrace();
    }

    this.loading = true;
  }
}
