/*
 * Runs a registration form with name, password and confirmation editors drawn over an animated
 * background, plus a menu for switching to login, help and exit. In update the form slides up from
 * 50 pixels below its resting place and moves the editors with it. paint draws the frame and the
 * focus box, and starts rendering the editors only once its own slide counter reaches 12.
 * handleKey moves focus between the three editors, sends typing and deletion to the focused one,
 * and on submit validates the input. It then either calls GameActions.register or stores the
 * credentials in GameData and starts a ConnectThread.
 */
package screen;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.ItemMenu;
import unnamed.MenuItem;
import unnamed.TextEditor;

public final class LoginScreen2 extends BaseScreen {
    private TextEditor nameField;
    private TextEditor passwordField;
    private TextEditor confirmField;
    /**
     * Selects the focused editor: 0 is the name, 1 the password, 2 the confirmation. handleKey
     * keeps the value between 0 and 2, while paint also has branches for 3 and 4.
     */
    private int focusIndex;
    private Image logoImage;
    private Image idBox;
    private Image passwordBox;

    private Image formBottom;
    private Image formTop;
    private Image formMiddle;
    private GardenBackground background;
    /**
     * Paint-driven counter that delays drawing the editors. It goes 0, 3, 6, 9, 12 over four
     * paints, and the editors appear from the fifth paint on.
     */
    private int slideX;
    /**
     * Vertical offset of the whole form, starting at 50 and stepped down to 0 by update; every y
     * position used in paint, show and update is shifted by it.
     */
    private int offsetY;
    private int scrollOffset;
    private int spare;
    /**
     * Accumulates update deltas. Once it reaches 40, each later update at or above 40 takes 20 off
     * and advances scrollOffset.
     */
    private int fadeTimer;
    private boolean pending;
    /**
     * Accumulates update deltas between the 5-pixel slide steps of the form.
     */
    private int moveTimer;
    /**
     * Computed once from the screen height when the object is built; only the constructor's editor
     * positions read it.
     */
    private int top = Display.height - 160;

    public LoginScreen2() {
        this.focusIndex = 0;
        this.slideX = 0;
        this.offsetY = 50;
        this.scrollOffset = 0;
        this.spare = 0;
        this.fadeTimer = 0;
        this.pending = false;
        this.moveTimer = 0;
        try {
            this.logoImage = Image.createImage("/new_login/logogame.png");
            this.idBox = Image.createImage("/new_login/input_id.png");
            this.passwordBox = Image.createImage("/new_login/input_password.png");
            Image.createImage("/new_login/save_pass.png");
            this.formBottom = Image.createImage("/new_login/form_bot.png");
            Image.createImage("/new_login/form_mid.png");
            this.formTop = Image.createImage("/new_login/form_top.png");
            // formMiddle is a blank image 194 pixels wide, as tall as two password boxes plus one
            // id box plus 7 pixels of gaps. paint stacks formBottom under it, so this height
            // decides where the bottom piece lands. If any resource fails to load, the exception
            // is only printed and the fields after it stay unassigned.
            this.formMiddle = Image.createImage(194, this.passwordBox.getHeight() * 2 + this.idBox.getHeight() + 5 + 2);
            this.background = new GardenBackground();
            Image.createImage("/game/login_tick.png");
        } catch (Exception error) {
            error.printStackTrace();
        }

        ItemMenu menu = new ItemMenu();
        // onSelect matches these ids: 200 opens LoginScreen, 1212 opens a phone link through
        // GameData.openUrl, and 0 asks to confirm exiting.
        menu.addItem(new MenuItem(200, "Đăng nhập"));
        menu.addItem(new MenuItem(1212, "Trợ giúp"));
        menu.addItem(new MenuItem(0, "Thoát"));
        this.setMenu(menu);
        // The fields' tops are set again in show and update from the slide offset; the y here
        // includes a third of the top inset.
        this.nameField = new TextEditor(Display.width / 2 - 40 + 5, 112 + this.top / 3, 120, Resources.whiteFont);
        this.passwordField = new TextEditor(Display.width / 2 - 40 + 5, 137 + this.top / 3, 120, Resources.whiteFont);
        this.confirmField = new TextEditor(Display.width / 2 - 40 + 5, 162 + this.top / 3, 120, Resources.whiteFont);
        this.nameField.setText("");
        this.passwordField.setText("");
        this.confirmField.setText("");
        this.passwordField.masked = true;
        this.confirmField.masked = true;
        this.setListener(this);
    }

    public final void onSelect(InputEvent eventInfo) {
        switch (((MenuItem)eventInfo.getSource()).getId()) {
            case 0: {
                // The dialog's two buttons return the ids exit and close, which onAction turns
                // into leaving the application or dismissing the dialog.
                this.dialog = Display.showDialog("Bạn có chắc chắn muốn thoát không?", this, "Có", "exit", "Không", "close", 0);
                break;
            }
            case 200: {
                LoginScreen callback = new LoginScreen();
                GameApp.launcher.getDisplay().show(callback);
                break;
            }
            case 1212: {
                GameData.openUrl("tel:0123456789");
                break;
            }
        }
    }

    public final void onAction(String actionId, Object[] data) {
        if ("close".equals(actionId)) {
            this.dialog = null;
        }
        // active reconnects and turns on the spinner; while loading is set, handleKey swallows
        // every key.
        if ("active".equals(actionId)) {
            GameActions.reconnect();
            this.loading = true;
        }
        // Both login and toLogin copy the typed name into GameData.userName before moving on.
        if ("login".equals(actionId)) {
            this.dialog = null;
            GameData.userName = this.nameField.getText();
            GameActions.login();
        }
        if ("toLogin".equals(actionId)) {
            this.dialog = null;
            GameData.userName = this.nameField.getText();
            GameApp.launcher.getDisplay().show(new LoginScreen());
        }
        if ("cancel".equals(actionId) || "close".equals(actionId)) {
            this.dialog = null;
        }
        if ("exit".equals(actionId)) {
            GameApp.launcher.exit();
        }
    }

    public final void paint(Painter g, boolean transparent) {
        g.setColor(0xFFA0A7);
        g.fillRect(0, 0, Display.width, Display.height);
        this.background.paint(g);
        // The three form pieces stack downward from y = offsetY + height - 160, so as offsetY
        // falls from 50 to 0 the frame rises in step with the editors moved in update.
        g.drawImage(this.formTop, Display.width / 2 - this.formTop.getWidth() / 2, this.offsetY + Display.height - 160, 0);
        g.drawImage(this.formMiddle, Display.width / 2 - this.formMiddle.getWidth() / 2, this.offsetY + Display.height - 160 + this.formTop.getHeight(), 0);
        g.drawImage(this.formBottom, Display.width / 2 - this.formBottom.getWidth() / 2, this.offsetY + Display.height - 160 + this.formTop.getHeight() + this.formMiddle.getHeight(), 0);
        // The id box sits at the top of the middle piece and the two password boxes follow it with
        // 2-pixel gaps, the same layout used for formMiddle's height in the constructor.
        g.drawImage(this.idBox, Display.width / 2 - this.formMiddle.getWidth() / 2 + 3, this.offsetY + Display.height - 160 + this.formTop.getHeight(), 0);
        g.drawImage(this.passwordBox, Display.width / 2 - this.formMiddle.getWidth() / 2 + 5, this.offsetY + Display.height - 160 + this.formTop.getHeight() + this.idBox.getHeight() + 2, 0);
        g.drawImage(this.passwordBox, Display.width / 2 - this.formMiddle.getWidth() / 2 + 5, this.offsetY + Display.height - 160 + this.formTop.getHeight() + this.idBox.getHeight() + this.passwordBox.getHeight() + 2 + 2, 0);
        g.setColor(0xA0DB61);
        // The 123 by 24 focus outline steps down 25 pixels per focus index, the same spacing as
        // the editors' tops in show and update.
        if (this.focusIndex == 0) {
            g.drawRect(Display.width / 2 - 34, this.offsetY + Display.height - 160 + this.formTop.getHeight() - 2, 123, 24);
        } else if (this.focusIndex == 1) {
            g.drawRect(Display.width / 2 - 34, this.offsetY + Display.height - 160 + this.formTop.getHeight() - 2 + 25, 123, 24);
        } else if (this.focusIndex == 2) {
            g.drawRect(Display.width / 2 - 34, this.offsetY + Display.height - 160 + this.formTop.getHeight() - 2 + 25 + 25, 123, 24);
        }
        g.drawImage(this.logoImage, Display.width / 2 - 21, this.offsetY + Display.height - 160 + 23, 36);
        Resources.titleFont.drawString(g, "GP MXH: 122/GXN-TTĐT", 0, 1, 20);
        // Edit permission is assigned here, not in handleKey, so a focus change reaches the
        // editors' allowEdit flags only on the next paint.
        if (this.focusIndex == 0) {
            this.nameField.allowEdit = true;
            this.passwordField.allowEdit = false;
            this.confirmField.allowEdit = false;
        } else if (this.focusIndex == 1) {
            this.nameField.allowEdit = false;
            this.passwordField.allowEdit = true;
            this.confirmField.allowEdit = false;
        } else if (this.focusIndex == 2) {
            this.nameField.allowEdit = false;
            this.passwordField.allowEdit = false;
            this.confirmField.allowEdit = true;
        } else if (this.focusIndex == 3) {
            this.nameField.allowEdit = false;
            this.passwordField.allowEdit = false;
            this.confirmField.allowEdit = false;
            g.setColor(0xFFFFFF);
            g.drawRect(Display.width / 2 - 20 + 8 - this.slideX, 214, 11, 11);
        } else if (this.focusIndex == 4) {
            this.nameField.allowEdit = false;
            this.passwordField.allowEdit = false;
            this.confirmField.allowEdit = false;
            g.drawRect(Display.width / 2 + 20 + 8 - this.slideX, 214, 11, 11);
        }
        // slideX advances only when paint runs, so the delay before the editors appear is counted
        // in frames, not in update time.
        if (this.slideX < 12) {
            this.slideX += 3;
        } else {
            this.nameField.render(g);
            this.passwordField.render(g);
            this.confirmField.render(g);
            this.slideX = 12;
        }
        // For indices above 2 the soft key labels switch to back and choose, matching handleKey,
        // where the clear key then opens LoginScreen.
        if (this.focusIndex < 3) {
            Display.drawSoftKeys(g, "Menu", "Xóa", "Đăng ký");
        } else {
            Display.drawSoftKeys(g, "Menu", "Quay về", "Chọn");
        }
        if (this.loading) {
            LoadingAnimation.drawLoading(g, Display.width / 2, 200, true);
        }
    }

    public final void show() {
        // The offsets 135, 110 and 85 from the bottom place the editors 25 pixels apart inside the
        // frame; update repeats these formulas while the form slides.
        this.nameField.setTop(this.offsetY + Display.height - 135);
        this.passwordField.setTop(this.offsetY + Display.height - 110);
        this.confirmField.setTop(this.offsetY + Display.height - 85);
    }

    public final boolean handleKey(int keyCode) {
        // While loading, every key is consumed and nothing else runs, which blocks a second submit
        // until something clears the flag, for example ConnectThread on a failed connection.
        if (this.loading) {
            return true;
        }
        if (super.handleKey(keyCode)) {
            return true;
        }
        if (keyCode == -16) {
            // The passwords are compared first, so two empty passwords pass this test and are then
            // rejected by the emptiness checks below.
            boolean validRegistration = this.passwordField.getText().equals(this.confirmField.getText());
            if (!validRegistration) {
                this.dialog = Display.showDialog("Mật khẩu không khớp", GameApp.launcher.getDisplay().getCurrent(), "", "", "Đóng", "close");
                this.loading = false;
            } else {
                boolean hasUsername = !this.nameField.getText().equals("");
                boolean hasPassword = hasUsername && !this.passwordField.getText().equals("");
                // rememberEnabled is true only when the name, password and confirmation are all
                // non-empty. For example, an empty name with passwords "a" and "a" makes all three
                // flags false and shows the invalid-information dialog.
                boolean rememberEnabled = hasPassword && !this.confirmField.getText().equals("");
                if (!rememberEnabled) {
                    this.dialog = Display.showDialog("Thông tin đăng ký không hợp lệ", GameApp.launcher.getDisplay().getCurrent(), "", "", "Đóng", "close");
                    this.loading = false;
                } else if (GameData.serverMode != 0) {
                    GameActions.register(this.nameField.getText(), this.passwordField.getText(), "", "", 0);
                    this.loading = true;
                } else {
                    GameData.userName = this.nameField.getText();
                    GameData.password = this.passwordField.getText();
                    new ConnectThread(this).start();
                }
            }
        } else if (keyCode == -64) { // clears a character, or returns to the login screen
            // The focused editor receives key -128 as its delete request; which editor depends on
            // focusIndex alone.
            if (this.focusIndex == 0) {
                this.nameField.handleKey(-128);
            }
            if (this.focusIndex == 1) {
                this.passwordField.handleKey(-128);
            }
            if (this.focusIndex == 2) {
                this.confirmField.handleKey(-128);
            }
            if (this.focusIndex > 2) {
                LoginScreen login = new LoginScreen();
                GameApp.launcher.getDisplay().show(login);
            }
        } else if ((keyCode != -1) && (keyCode != -4)) {
            // Moving down stops at the confirmation editor, index 2.
            if ((keyCode == -2) || (keyCode == -8)) { // focus moves to the next field
                if (this.focusIndex == 2) {
                    this.focusIndex = 2;
                } else {
                    ++this.focusIndex;
                }
            } else {
                // The length is checked before the key is applied, so the name editor takes no
                // more keys once it holds 15 characters. The password editors have no cap here.
                if (this.focusIndex == 0) {
                    if (this.nameField.getText().length() < 15) {
                        this.nameField.handleKey(keyCode);
                    }
                }
                if (this.focusIndex == 1) {
                    this.passwordField.handleKey(keyCode);
                }
                if (this.focusIndex == 2) {
                    this.confirmField.handleKey(keyCode);
                }
            }
        } else if (this.focusIndex == 0) {
            this.focusIndex = 0;
        } else {
            // Keys -1 and -4 end up here and move focus one editor up; at the name editor it stays
            // at 0.
            --this.focusIndex;
        }
        return true;
    }

    public final void update(int delta) {
        this.background.update(delta);
        // With a delta of 10, fadeTimer goes 10, 20, 30, 40, then drops to 20 as scrollOffset
        // becomes 1; two updates later it drops again and scrollOffset becomes 2.
        if (this.fadeTimer < 40) {
            this.fadeTimer += delta;
        } else {
            this.fadeTimer -= 20;
            ++this.scrollOffset;
        }
        if (this.offsetY != 0) {
            // The form moves 5 pixels each time moveTimer reaches 30, which with a delta of 10 is
            // every fourth update, so the 50 pixels take 40 updates. Subtracting 30 instead of
            // resetting to 0 keeps the leftover time.
            if (this.moveTimer < 30) {
                this.moveTimer += delta;
            } else {
                this.moveTimer -= 30;
                this.offsetY -= 5;
                this.nameField.setTop(this.offsetY + Display.height - 135);
                this.passwordField.setTop(this.offsetY + Display.height - 110);
                this.confirmField.setTop(this.offsetY + Display.height - 85);
                // The clamp stops offsetY below 0 if a step overshoots, and puts the editors back
                // at their final position.
                if (this.offsetY <= 0) {
                    this.offsetY = 0;
                    this.nameField.setTop(this.offsetY + Display.height - 135);
                    this.passwordField.setTop(this.offsetY + Display.height - 110);
                    this.confirmField.setTop(this.offsetY + Display.height - 85);
                }
            }
        }
        // Every update advances the cursor of each editor, whether or not it is focused or
        // editable.
        if (this.nameField != null) {
            this.nameField.updateCursor();
        }
        if (this.passwordField != null) {
            this.passwordField.updateCursor();
        }
        if (this.confirmField != null) {
            this.confirmField.updateCursor();
        }
    }
}
