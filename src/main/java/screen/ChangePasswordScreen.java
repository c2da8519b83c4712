/*
 * Shows a form with three text editors (old value, new value, repeated new value) and sends the
 * entered values to the server, either to change the account password or, in code mode, to create
 * or change a wardrobe lock code. The constructor builds the soft-key menu, the profile strings
 * and the editors. paint draws the fields for the current mode and sets which editor may edit.
 * keyPressed moves the selection between editors, forwards other keys to the selected one and, on
 * submit, checks the fields before writing them as UTF strings into a server message. Callers set
 * codeMode, firstSetup and targetId on the public fields to choose the mode and the screen that
 * back navigation opens.
 */
package screen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.ItemMenu;
import unnamed.MenuItem;
import unnamed.NetworkClient;
import unnamed.TextEditor;

/**
 * Public fields are read by paint and keyPressed on every call, so changing codeMode or firstSetup
 * after construction takes effect at the next repaint or key press.
 */
public final class ChangePasswordScreen extends BaseScreen {
    private ItemMenu menu;
    public String title = "Đổi mật khẩu";
    private String leftLabel = "Menu";
    private String rightLabel = "Xóa";
    /**
     * Set to true as the last step of the constructor, after all three editors exist; paint,
     * onHide and keyPressed check it before touching them.
     */
    private boolean ready = false;
    /**
     * Index of the active editor: 0 is the old field, 1 the new field, 2 the confirm field. Key
     * handling keeps it within 0..2, or 1..2 when moving up in firstSetup mode.
     */
    public int selectedIndex = 0;
    private String levelText = "";
    private String accountText = "";
    private String experienceText = "";
    private String groupText = "";
    private String pairText = "";
    private Image avatar;
    private int textX = 0;
    private int[] colors;
    private int[] colorIndices;
    private TextEditor oldField;
    private TextEditor newField;
    private TextEditor confirmField;
    private Image idIcon;
    private Image passwordIcon;
    /**
     * Id passed to WardrobeScreen when the back menu item is chosen in code mode.
     */
    public int targetId;
    public boolean codeMode = false;
    public boolean firstSetup = false;
    /**
     * Vertical slack left over from a 160-pixel layout; a third of it shifts the form down. For
     * example, with a screen height of 320 this is 160, so the form moves down by 53 pixels.
     */
    private int contentHeight = Display.height - 160;

    public ChangePasswordScreen() {
        // If either icon fails to load, the exception is ignored and that icon field stays unset.
        try {
            this.idIcon = Image.createImage("/new_login/input_id.png");
            this.passwordIcon = Image.createImage("/new_login/input_password.png");
        } catch (IOException e) {
        }

        // The item ids 1, 2 and 3 added here are the cases that onMenuSelect switches on.
        this.menu = new ItemMenu();
        this.menu.addItem(new MenuItem(2, "Nạp tiền"));
        this.menu.addItem(new MenuItem(3, "Reset"));
        this.menu.addItem(new MenuItem(1, "Quay về"));
        this.setMenu(this.menu);
        super.setListener(this);
        this.colors = new int[20];
        this.colors[0] = 16724736;
        this.colors[1] = 16724736;
        this.colors[2] = 16750848;
        this.colors[3] = 16763904;
        this.colors[4] = 16763904;
        this.colors[5] = 16776960;
        this.colors[6] = 16777062;
        this.colors[7] = 10092288;
        this.colors[8] = 10092288;
        this.colors[9] = 65535;
        this.colors[10] = 65535;
        this.colors[11] = 39423;
        this.colors[12] = 4664826;
        this.colors[13] = 4664826;
        this.colors[14] = 4664826;
        this.colors[15] = 6684896;
        this.colors[16] = 10040217;
        this.colors[17] = 13762686;
        this.colors[18] = 14095284;
        this.colors[19] = 16724736;
        // One random index in 0..6 per colour entry, taken from a fresh Random, so the values
        // differ on each construction.
        this.colorIndices = new int[this.colors.length];
        Random random = new Random();

        for (int i = 0; i < this.colorIndices.length; ++i) {
            this.colorIndices[i] = random.nextInt(7);
        }

        this.levelText = (new StringBuffer()).append("Level : ").append(GameData.level).toString();
        this.accountText = (new StringBuffer()).append("Tài khoản : ").append(GameData.userName).toString();
        this.experienceText = (new StringBuffer()).append("Kinh nghiệm : ").append(GameData.experience).toString();
        int group = GameData.group;
        this.groupText = "Nhóm : ";
        this.pairText = "Kết đôi : ";
        // Registers the index from the player's own credentials as the current user id before any
        // message is sent from this screen.
        GameActions.setUserId(GameData.ownCredentials.getIndex());
        this.avatar = GameData.avatarImage;
        // Profile text starts to the right of the avatar when there is one. With a screen width of
        // 240 and a 40-pixel avatar: (240-220)/2 + 40 + 40 = 90; without an avatar it is 10 + 20 =
        // 30.
        if (this.avatar != null) {
            this.textX = (Display.width - 220) / 2 + 40 + this.avatar.getWidth();
        } else {
            this.textX = (Display.width - 220) / 2 + 20;
        }

        int screenHeight = Display.height;
        // Each editor is 120 pixels wide and starts at width/2 - 30. Its y value is 25 pixels
        // below the previous one, plus the shared contentHeight/3 offset.
        this.oldField = new TextEditor(Display.width / 2 - 45 + 15, 112 + contentHeight / 3 + 1, 120, Resources.whiteFont);
        this.newField = new TextEditor(Display.width / 2 - 45 + 15, 137 + contentHeight / 3 + 2, 120, Resources.whiteFont);
        this.confirmField = new TextEditor(Display.width / 2 - 45 + 15, 162 + contentHeight / 3 + 2, 120, Resources.whiteFont);
        this.ready = true;
    }

    /**
     * Everything is redrawn from scratch: the background fill is done first so that earlier frames
     * do not show through.
     */
    public final void paint(Painter painter, boolean redraw) {
        painter.setColor(47809);
        painter.fillRect(0, 0, Display.width, Display.height);
        if (!this.ready) {
            if (this.avatar != null) {
                painter.drawImage(this.avatar, (Display.width - 220) / 2 + 20, (Display.height - 160) / 2 + 50, 0);
            }

            Resources.yellowFont.drawText(painter, "Thông Tin Tài Khoản", (Display.width - Resources.yellowFont.getTextWidth("Thông Tin Tài Khoản")) / 2, (Display.height - 160) / 2 + 10);
            Resources.whiteFont.drawText(painter, this.accountText, this.textX, (Display.height - 160) / 2 + 30);
            Resources.yellowFont.drawText(painter, "G", this.textX + Resources.whiteFont.getTextWidth(this.accountText) + 3, (Display.height - 160) / 2 + 30);
            Resources.whiteFont.drawText(painter, this.levelText, this.textX, (Display.height - 160) / 2 + 45);
            Resources.whiteFont.drawText(painter, this.experienceText, this.textX, (Display.height - 160) / 2 + 60);
            Resources.whiteFont.drawText(painter, this.groupText, this.textX, (Display.height - 160) / 2 + 75);
            Resources.whiteFont.drawText(painter, this.pairText, this.textX, (Display.height - 160) / 2 + 90);
        }

        if (this.ready) {
            // The heading depends on the mode. Password mode always has one heading; code mode has
            // one heading for first setup and another for changing an existing code.
            if (!this.codeMode) {
                Resources.yellowFont.drawText(painter, "THAY ĐỔI MẬT KHẨU", (Display.width - Resources.yellowFont.getTextWidth("THAY ĐỔI MẬT KHẨU")) / 2, 80 + contentHeight / 3);
            } else if (this.firstSetup) {
                Resources.yellowFont.drawText(painter, "TẠO MÃ TỦ ĐỒ", (Display.width - Resources.yellowFont.getTextWidth("TẠO MÃ TỦ ĐỒ")) / 2, 80 + contentHeight / 3);
            } else {
                Resources.yellowFont.drawText(painter, "THAY ĐỔI MÃ TỦ ĐỒ", (Display.width - Resources.yellowFont.getTextWidth("THAY ĐỔI MÃ TỦ ĐỒ")) / 2, 80 + contentHeight / 3);
            }

            // In firstSetup mode there is no old code, so the first row's icon, and in code mode
            // its label, are left out.
            if (!this.firstSetup) {
                painter.drawImage(this.idIcon, Display.width / 2 - 101 - 12 + 20, 114 + contentHeight / 3 - 2, 0);
            }

            painter.drawImage(this.passwordIcon, Display.width / 2 - 100 - 12 + 21, 139 + contentHeight / 3 - 2, 0);
            painter.drawImage(this.passwordIcon, Display.width / 2 - 100 - 12 + 21, 164 + contentHeight / 3 - 2, 0);
            painter.setColor(47809);
            // Paints over the label column before the labels are drawn, so the text of one mode
            // does not remain under the other mode's labels.
            painter.fillRect(Display.width / 2 - 101 - 6, 110 + contentHeight / 3, 70, 70);
            if (!this.codeMode) {
                Resources.whiteFont.drawText(painter, "Mật khẩu cũ", Display.width / 2 - 101 - 6, 114 + contentHeight / 3, 0);
                Resources.whiteFont.drawText(painter, "Mật khẩu mới", Display.width / 2 - 127 - 12 + 21, 139 + contentHeight / 3 + 2, 0);
                Resources.whiteFont.drawText(painter, "Mật khẩu mới", Display.width / 2 - 127 - 12 + 21, 164 + contentHeight / 3 + 2, 0);
            } else {
                if (!this.firstSetup) {
                    Resources.whiteFont.drawText(painter, "Khóa hòm cũ", Display.width / 2 - 101 - 6, 114 + contentHeight / 3, 0);
                }

                Resources.whiteFont.drawText(painter, "Khóa hòm mới", Display.width / 2 - 127 - 12 + 21, 139 + contentHeight / 3 + 2, 0);
                Resources.whiteFont.drawText(painter, "Khóa hòm mới", Display.width / 2 - 127 - 12 + 21, 164 + contentHeight / 3 + 2, 0);
            }

            painter.setColor(10541921);
            // Only the selected editor gets allowEdit, and it is outlined with a 123-pixel
            // rectangle that starts 3 pixels left of the editors' x position. Because this happens
            // during paint, a change to selectedIndex takes effect at the next repaint.
            if (this.selectedIndex == 0) {
                this.oldField.allowEdit = true;
                this.newField.allowEdit = false;
                this.confirmField.allowEdit = false;
                painter.drawRect(Display.width / 2 - 33, 114 + contentHeight / 3 - 4, 123, 24);
            } else if (this.selectedIndex == 1) {
                this.oldField.allowEdit = false;
                this.newField.allowEdit = true;
                this.confirmField.allowEdit = false;
                painter.drawRect(Display.width / 2 - 33, 114 + contentHeight / 3 - 4 + 27, 123, 24);
            } else if (this.selectedIndex == 2) {
                this.oldField.allowEdit = false;
                this.newField.allowEdit = false;
                this.confirmField.allowEdit = true;
                painter.drawRect(Display.width / 2 - 33, 114 + contentHeight / 3 - 6 + 54, 123, 24);
            }

            this.oldField.render(painter);
            this.newField.render(painter);
            this.confirmField.render(painter);
        }

        painter.setColor(16777215);
        painter.drawLine(0, Display.height - 25, Display.width, Display.height - 25);
        Display.drawSoftKeys(painter, this.leftLabel, this.rightLabel, this.title);
    }

    /**
     * When ready, calls updateCursor on each editor that exists; the int argument is not used.
     */
    public final void onHide(int value) {
        if (this.ready) {
            if (this.oldField != null) {
                this.oldField.updateCursor();
            }

            if (this.newField != null) {
                this.newField.updateCursor();
            }

            if (this.confirmField != null) {
                this.confirmField.updateCursor();
            }
        }

    }

    /**
     * Keys go to the base class first; if it handles them, for example for the menu, nothing else
     * happens here. Otherwise the key is always reported as handled, including when the screen is
     * not ready or loading is set.
     */
    public final boolean keyPressed(int keyCode) {
        if (super.keyPressed(keyCode)) {
            return true;
        } else {
            if (this.ready && !this.loading) {
                // Codes -1 and -4 move the selection back one row and codes -2 and -8 move it
                // forward one row; every other code is handled inside this branch.
                if (keyCode != -1 && keyCode != -4) {
                    if (keyCode != -2 && keyCode != -8) {
                        // Code -64 is passed to the selected editor as -128 rather than as itself.
                        if (keyCode == -64) {
                            if (this.selectedIndex == 0) {
                                this.oldField.handleKey(-128);
                            }

                            if (this.selectedIndex == 1) {
                                this.newField.handleKey(-128);
                            }

                            if (this.selectedIndex == 2) {
                                this.confirmField.handleKey(-128);
                            }
                        } else if (keyCode == -16) {
                            // submit the form
                            String oldText;
                            String newText;
                            String confirmText;
                            // Password mode requires all three fields and a matching repeat. It
                            // then sends message 43 carrying the old text and then the new text,
                            // each as a 2-byte length followed by modified UTF-8 bytes (for
                            // example, "abc" takes 5 bytes).
                            if (!this.codeMode) {
                                if (!this.isFormFilled()) {
                                    this.dialog = Display.showDialog("Hãy điền đầy đủ thông tin", this, "", "", "Đóng", "close");
                                    this.loading = false;
                                    return true;
                                }

                                if (!this.passwordsMatch()) {
                                    this.dialog = Display.showDialog("Mật khẩu không khớp", GameApp.launcher.getNavigator().getCurrent(), "", "", "Đóng", "close");
                                    this.loading = false;
                                    return true;
                                }

                                oldText = this.oldField.getText();
                                newText = this.newField.getText();
                                confirmText = oldText;
                                String password = newText;

                                try {
                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                    DataOutputStream out = new DataOutputStream(bytes);
                                    out.writeUTF(confirmText);
                                    out.writeUTF(password);
                                    NetworkClient.getInstance(false).sendMessage(43, bytes.toByteArray(), GameData.ownCredentials, null);
                                } catch (IOException e) {
                                }

                                // Setting loading makes the check at the top of keyPressed ignore
                                // all further keys until it is cleared elsewhere.
                                this.loading = true;
                                return true;
                            }

                            // In code mode, firstSetup skips the filled check, so a first code can
                            // be sent with the old field empty, but the new and repeated values
                            // must still be equal.
                            if (this.isFormFilled() || this.firstSetup) {
                                if (!this.passwordsMatch()) {
                                    this.dialog = Display.showDialog("Mật khẩu không khớp", GameApp.launcher.getNavigator().getCurrent(), "", "", "Đóng", "close");
                                    this.loading = false;
                                    return true;
                                }

                                oldText = this.oldField.getText();
                                newText = this.newField.getText();
                                confirmText = this.confirmField.getText();
                                String newCode = newText;
                                String oldCode = oldText;

                                // Message 551 carries three UTF strings in this order: the old
                                // code, the new code and the repeated new code. Unlike message 43,
                                // this path does not set loading, so keys stay active while a
                                // reply is awaited.
                                try {
                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                    DataOutputStream out = new DataOutputStream(bytes);
                                    out.writeUTF(oldCode);
                                    out.writeUTF(newCode);
                                    out.writeUTF(confirmText);
                                    NetworkClient.getInstance(false).sendMessage(551, bytes.toByteArray(), GameData.ownCredentials, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return true;
                            }

                            // Reached only in code mode without firstSetup when one of the fields
                            // is empty.
                            this.dialog = Display.showDialog("Hãy điền đầy đủ thông tin", this, "", "", "Đóng", "close");
                            this.loading = false;
                            return true;
                        } else {
                            // Any other key is passed unchanged to whichever editor is selected.
                            if (this.selectedIndex == 0) {
                                this.oldField.handleKey(keyCode);
                            }

                            if (this.selectedIndex == 1) {
                                this.newField.handleKey(keyCode);
                            }

                            if (this.selectedIndex == 2) {
                                this.confirmField.handleKey(keyCode);
                            }
                        }
                    } else if (this.selectedIndex == 2) {
                        this.selectedIndex = 2;
                    } else {
                        ++this.selectedIndex;
                    }
                } else if (!this.firstSetup) {
                    if (this.selectedIndex == 0) {
                        this.selectedIndex = 0;
                    } else {
                        --this.selectedIndex;
                    }
                } else if (this.selectedIndex == 1) {
                    this.selectedIndex = 1;
                } else {
                    --this.selectedIndex;
                }
            }

            return true;
        }
    }

    /**
     * Every dialog opened by this screen uses the action "close", so closing it drops the screen's
     * reference to the dialog.
     */
    public final void onDialogClosed(String action, Object[] args) {
        if ("close".equals(action)) {
            this.dialog = null;
        }

    }

    /**
     * Returns true only when all three editors hold non-empty text; the checks are done in the
     * order old, new, confirm.
     */
    private boolean isFormFilled() {
        boolean allFilled = false;
        boolean firstTwoFilled = false;
        boolean oldFilled = !this.oldField.getText().equals("");
        if (oldFilled && !this.newField.getText().equals("")) {
            firstTwoFilled = true;
        }

        if (firstTwoFilled && !this.confirmField.getText().equals("")) {
            allFilled = true;
        }

        return allFilled;
    }

    /**
     * Compares the new and confirm texts exactly, including case; two empty texts count as a
     * match.
     */
    private boolean passwordsMatch() {
        return this.newField.getText().equals(this.confirmField.getText());
    }

    /**
     * The ids here match the items added in the constructor; any other id is ignored. Back (1)
     * opens the wardrobe for targetId in code mode and the city screen otherwise. Top-up (2) opens
     * the payment screen, which returns to this screen. Reset (3) empties all three editors.
     */
    public final void onMenuSelect(InputEvent event) {
        switch (((MenuItem)event.getItem()).getId()) {
            case 1:
                if (this.codeMode) {
                    GameApp.launcher.getNavigator().pushScreen(new WardrobeScreen(this.targetId));
                } else {
                    GameApp.launcher.getNavigator().pushScreen(new CityScreen2(false, 0, 0));
                }
                break;
            case 2:
                PaymentScreen paymentScreen;
                (paymentScreen = new PaymentScreen()).setBackScreen(this);
                GameApp.launcher.getNavigator().pushScreen(paymentScreen);
                break;
            case 3:
                this.oldField.setText("");
                this.newField.setText("");
                this.confirmField.setText("");
        }

    }

    /**
     * Rebuilds the profile strings from the current GameData values in the same way the
     * constructor does, so updated level, name or experience appear at the next paint.
     */
    public final void reloadInfo() {
        this.levelText = (new StringBuffer()).append("Level : ").append(GameData.level).toString();
        this.accountText = (new StringBuffer()).append("Tài khoản : ").append(GameData.userName).toString();
        this.experienceText = (new StringBuffer()).append("Kinh nghiệm : ").append(GameData.experience).toString();
        int group = GameData.group;
        this.groupText = "Nhóm : ";
        this.pairText = "Kết đôi : ";
    }

    /**
     * Empties all three editors but leaves selectedIndex and loading as they are.
     */
    public final void clearFields() {
        this.oldField.setText("");
        this.newField.setText("");
        this.confirmField.setText("");
    }
}
