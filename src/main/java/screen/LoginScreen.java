/*
 * Runs the login form, where id and password editors and a remember-password tick box are chosen
 * by selectedIndex 0 to 2. The form slides up as update lowers yOffset from 50 to 0, and paint
 * redraws it at the new offset. Confirming on a field copies both texts into GameData, then either
 * calls GameActions.connect or starts a LoginConnectThread, depending on GameData.serverMode, and
 * sets the inherited loading flag, which swallows later keys. A recovery prompt opened from the
 * menu takes a name and sends it the same two ways. Dialogs answer through onCallback by string
 * tag.
 */
package screen;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import core.BaseScreen;
import core.InputEvent;
import core.Listener;
import core.Painter;
import core.RecordStorage;
import unnamed.Account;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.ItemMenu;
import unnamed.MenuItem;
import unnamed.TextEditor;

public final class LoginScreen extends BaseScreen
{
    private TextEditor idField;
    private TextEditor passwordField;
    private TextEditor nameField;
    /**
     * True while the recovery name prompt is shown. Menu item 15 sets it, and key -32 or the okrcp
     * and notokrcp callbacks clear it. While it is true, paint gives editing to nameField and
     * handleKey routes every key there.
     */
    public boolean nameInputActive = false;
    private Image logoImage;
    private Image idFieldImage;
    private Image passwordFieldImage;
    private Image formBottomImage;
    private Image formTopImage;
    private Image formMiddleImage;
    private Image savePassImage;
    /**
     * Draws into formImage once in the constructor, so paint can blit the form's middle band as
     * one image.
     */
    private Painter formBuffer;
    private Image formImage;
    private GardenBackground background;
    /**
     * 0 is the id field, 1 the password field and 2 the tick box. The up and down keys keep it in
     * that range, and paint uses it both for the highlight and for which editor may take text.
     */
    private int selectedIndex = 0;
    /**
     * Mirrors the record store's tick value: a stored "yes" turns it on at start, and each toggle
     * writes "yes" or "no" back.
     */
    private boolean rememberPassword = false;
    private Image tickImage;
    /**
     * Added to every form position. It starts at 50 and update lowers it by 5 per step until 0, so
     * the form slides up in ten steps.
     */
    private int yOffset;
    private int frameCount;
    private int slideStep;
    private int blinkTimer;
    private boolean connecting;
    /**
     * Time accumulated toward the next 5-pixel slide step, spent 30 units at a time.
     */
    private int scrollTimer;
    /**
     * Recipient and sender from the last showSendConfirm, kept for the okrcp callback.
     */
    private String receiver;
    private String sender;
    
    public LoginScreen() {
        this.yOffset = 50;
        this.frameCount = 0;
        this.slideStep = 0;
        this.blinkTimer = 0;
        this.connecting = false;
        this.scrollTimer = 0;
        this.receiver = "";
        this.sender = "";
        try {
            final int h = Display.height;
            // The item ids here are the case labels that onMenuAction switches on.
            final ItemMenu menu = new ItemMenu();
            menu.addItem(new MenuItem(200, "\u0110\u0103ng k\u00fd m\u1edbi"));
            menu.addItem(new MenuItem(1, "\u0110\u0103ng nh\u1eadp"));
            menu.addItem(new MenuItem(15, "L\u1ea5y l\u1ea1i m\u1eadt kh\u1ea9u"));
            menu.addItem(new MenuItem(14, "S\u1ef1 ki\u1ec7n"));
            menu.addItem(new MenuItem(1212, "Hotline"));
            menu.addItem(new MenuItem(0, "Tho\u00e1t"));
            super.setMenu(menu);
            // Both editors start 35 pixels left of center. Their y values are only initial,
            // because onShow and update move them to rows measured from the bottom of the screen.
            this.idField = new TextEditor(Display.width / 2 - 40 + 5, this.yOffset + 160 + 1, 120, Resources.whiteFont);
            this.passwordField = new TextEditor(Display.width / 2 - 40 + 5, this.yOffset + 160 + 24, 120, Resources.whiteFont);
            this.passwordField.masked = true;
            final String s;
            RecordStorage recordStorage;
            // A non-empty stored user name prefills both editors from the record store. A null or
            // empty one leaves both blank.
            if ((s = (recordStorage = RecordStorage.getInstance()).readUser()) != null && s.length() > 0) {
                this.idField.setText(RecordStorage.getInstance().readUser());
                this.passwordField.setText(RecordStorage.getInstance().readPass());
            }
            else {
                this.idField.setText("");
                this.passwordField.setText("");
            }
            // Placed right after the "Sample ID: " label that paint draws at x 5, so x is 5 plus
            // the label width and the width is the remaining space minus a 10-pixel margin.
            this.nameField = new TextEditor(5 + Resources.whiteFont.measure("Sample ID: "), Display.height - 50, Display.width - Resources.whiteFont.measure("Sample ID: ") - 10, Resources.whiteFont);
            // Any stored tick value other than "yes", including none, starts with the box
            // unticked.
            if ("yes".equals(RecordStorage.getInstance().readTick())) {
                this.rememberPassword = true;
            }
            else {
                this.rememberPassword = false;
            }
            // After a dropped connection the screen opens with a notice dialog whose button sends
            // "close".
            if (GameData.disconnected) {
                this.dialog = Display.showDialog("\u0110\u1ee9t k\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7", this, "", "", "\u0110\u00f3ng", "close");
            }
            // Image loading has its own catch: a failure stops the remaining loads and the
            // background creation, but the listener below is still registered.
            try {
                this.logoImage = Image.createImage("/new_login/logogame.png");
                this.idFieldImage = Image.createImage("/new_login/input_id.png");
                this.passwordFieldImage = Image.createImage("/new_login/input_password.png");
                this.savePassImage = Image.createImage("/new_login/save_pass.png");
                this.formBottomImage = Image.createImage("/new_login/form_bot.png");
                this.formMiddleImage = Image.createImage("/new_login/form_mid.png");
                this.formTopImage = Image.createImage("/new_login/form_top.png");
                this.formBuffer = new Painter();
                // 194 pixels wide and as tall as the id and password field images plus 5 pixels.
                this.formImage = Image.createImage(194, this.passwordFieldImage.getHeight() + this.idFieldImage.getHeight() + 5);
                final int width = this.formImage.getWidth();
                final int height = this.formImage.getHeight();
                this.formBuffer.setGraphics(this.formImage.getGraphics());
                this.formBuffer.drawImage(this.formTopImage, 0, 0, 0);
                this.formBuffer.drawImage(this.formBottomImage, 0, height, 36);
                for (int i = 0; i < width; ++i) {
                    this.formBuffer.drawImage(this.formMiddleImage, 0, i, 0);
                }
                Image.createImage("/musiccity.png");
                this.tickImage = Image.createImage("/game/login_tick.png");
                this.background = new GardenBackground();
            }
            catch (Exception thrown) {
                thrown.printStackTrace();
            }
            // Registering last means an exception outside the image block, which the outer catch
            // swallows, leaves the screen without a listener.
            super.setListener((Listener)this);
        }
        catch (Exception ex) {}
    }
    
    public final void onShow() {
        // The rows sit 135 and 110 pixels above the bottom edge, plus yOffset. update applies the
        // same formula while the form slides.
        this.idField.setTop(this.yOffset + Display.height - 135);
        this.passwordField.setTop(this.yOffset + Display.height - 110);
    }
    
    public final void paint(final Painter painter, final boolean b) {
        painter.setColor(16752807);
        painter.fillRect(0, 0, Display.width, Display.height);
        this.background.paint(painter);
        // The form is stacked from yOffset + height - 160: the top image, the prebuilt middle band
        // below it, then the bottom image, each centered. With height 320 and yOffset 0 the top
        // starts at y 160.
        painter.drawImage(this.formTopImage, Display.width / 2 - this.formTopImage.getWidth() / 2, this.yOffset + Display.height - 160, 0);
        painter.drawImage(this.formImage, Display.width / 2 - this.formImage.getWidth() / 2, this.yOffset + Display.height - 160 + this.formTopImage.getHeight(), 0);
        painter.drawImage(this.formBottomImage, Display.width / 2 - this.formBottomImage.getWidth() / 2, this.yOffset + Display.height - 160 + this.formTopImage.getHeight() + this.formImage.getHeight(), 0);
        painter.drawImage(this.idFieldImage, Display.width / 2 - this.formImage.getWidth() / 2 + 3, this.yOffset + Display.height - 160 + this.formTopImage.getHeight(), 0);
        Resources.whiteFont.drawText(painter, "\u0110\u0103ng nh\u1eadp", Display.width / 2 - this.formTopImage.getWidth() / 2 + 8, this.yOffset + Display.height - 160 + 1);
        painter.drawImage(this.passwordFieldImage, Display.width / 2 - this.formImage.getWidth() / 2 + 5, this.yOffset + Display.height - 160 + this.formTopImage.getHeight() + this.idFieldImage.getHeight() + 2, 0);
        painter.drawImage(this.savePassImage, Display.width / 2 - 32, this.yOffset + Display.height - 160 + this.formTopImage.getHeight() + this.idFieldImage.getHeight() + this.passwordFieldImage.getHeight() + 2 + 1, 0);
        painter.setColor(10541921);
        // Highlight rows are 25 pixels apart: a 123x24 frame around the id or password row, or a
        // 12x11 frame on the tick box two rows down.
        if (this.selectedIndex == 0) {
            painter.drawRect(Display.width / 2 - 34, this.yOffset + Display.height - 160 + this.formTopImage.getHeight() - 2, 123, 24);
        }
        else if (this.selectedIndex == 1) {
            painter.drawRect(Display.width / 2 - 34, this.yOffset + Display.height - 160 + this.formTopImage.getHeight() - 2 + 25, 123, 24);
        }
        else if (this.selectedIndex == 2) {
            painter.drawRect(Display.width / 2 - 34, this.yOffset + Display.height - 160 + this.formTopImage.getHeight() - 2 + 25 + 25, 12, 11);
        }
        painter.drawImage(this.logoImage, Display.width / 2 - 21, this.yOffset + Display.height - 160 + 23, 36);
        Resources.titleFont.drawText(painter, "GP MXH: 122/GXN-TT\u0110T", 0, 1, 20);
        // Paint also sets which editor accepts text from the current selection, so a focus change
        // takes effect on the next frame. An open name prompt overrides this.
        if (this.selectedIndex == 0) {
            if (!this.nameInputActive) {
                this.idField.allowEdit = true;
                this.passwordField.allowEdit = false;
            }
        }
        else if (this.selectedIndex == 1) {
            if (!this.nameInputActive) {
                this.idField.allowEdit = false;
                this.passwordField.allowEdit = true;
            }
        }
        else if (this.selectedIndex == 2 && !this.nameInputActive) {
            this.idField.allowEdit = false;
            this.passwordField.allowEdit = false;
        }
        if (this.rememberPassword) {
            painter.drawImage(this.tickImage, Display.width / 2 - 33 + 2, this.yOffset + Display.height - 87, 0);
        }
        // the text fields are drawn only once the form has finished sliding in
        if (this.slideStep < 12) {
            // Over four paints it goes 0, 3, 6, 9, 12. The fifth paint is the first to draw the
            // fields, and the value stays at 12 after that.
            this.slideStep += 3;
        }
        else {
            this.idField.render(painter);
            this.passwordField.render(painter);
            this.slideStep = 12;
        }
        // Set while a connect or send is pending; the spinner sits 60 pixels above the bottom.
        if (super.loading) {
            LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height - 60, true);
        }
        // On the tick box the right soft key label depends on whether the box is ticked.
        if (this.selectedIndex != 2) {
            Display.drawSoftKeys(painter, "Menu", "X\u00f3a", "\u0110\u0103ng nh\u1eadp");
        }
        else if (this.rememberPassword) {
            Display.drawSoftKeys(painter, "Menu", "\u0110\u0103ng k\u00fd", "B\u1ecf");
        }
        else {
            Display.drawSoftKeys(painter, "Menu", "\u0110\u0103ng k\u00fd", "Ch\u1ecdn");
        }
        // The prompt is a 30-pixel band 55 pixels above the bottom. While it is up, only nameField
        // may take text, and the prompt's own soft keys replace the form's.
        if (this.nameInputActive) {
            painter.setColor(0);
            painter.fillRoundRect(0, Display.height - 55, Display.width - 1, 30, 7, 7);
            painter.setColor(16036635);
            painter.drawRoundRect(0, Display.height - 55, Display.width - 1, 30, 7, 7);
            Resources.whiteFont.drawText(painter, "Sample ID: ", 5, Display.height - 55 + 7);
            this.nameField.allowEdit = true;
            this.idField.allowEdit = false;
            this.passwordField.allowEdit = false;
            this.nameField.render(painter);
            Display.drawSoftKeys(painter, "Quay v\u1ec1", "X\u00f3a", "L\u1ea5y l\u1ea1i m\u1eadt kh\u1ea9u");
            this.nameInputActive = true;
        }
        Resources.whiteFont.drawText(painter, "ver 1.3.0", Display.width - 5, 2, 24);
    }
    
    public final boolean handleKey(int keyCode) {
        // While the name prompt is open, key -32 clears and closes it before the base class or the
        // busy flag can take the key.
        // A box open over the prompt (the recovery's confirmation) takes the key first.
        if (keyCode == -32 && this.nameInputActive && this.dialog == null) {
            this.nameField.setText("");
            this.nameInputActive = false;
            return true;
        }
        if (super.handleKey(keyCode)) {
            return true;
        }
        // While a connect or send is pending every key is swallowed, so a second request cannot
        // start.
        if (super.loading) {
            return true;
        }
        if (!this.nameInputActive) {
            // On a field, -16 logs in with both editors' texts. On the tick box it toggles the box
            // and stores the choice.
            if (keyCode == -16) {
                if (this.selectedIndex != 2) {
                    GameData.userName = this.idField.getText();
                    GameData.password = this.passwordField.getText();
                    // Zero serverMode connects on a LoginConnectThread, which clears loading again
                    // only if connecting fails.
                    if (GameData.serverMode != 0) {
                        GameActions.connect();
                    }
                    else {
                        new LoginConnectThread(this).start();
                    }
                    super.loading = true;
                }
                else {
                    this.rememberPassword = !this.rememberPassword;
                    if (this.rememberPassword) {
                        RecordStorage.getInstance().writeTick("yes");
                    }
                    else {
                        RecordStorage.getInstance().writeTick("no");
                    }
                }
            }
            else if (keyCode == -1 || keyCode == -4) {
                // -1 or -4 moves up and -2 or -8 moves down, stopping at 0 and 2 rather than
                // wrapping. From 2, two ups reach 0 and a third leaves it at 0.
                if (this.selectedIndex == 0) {
                    this.selectedIndex = 0;
                }
                else {
                    --this.selectedIndex;
                }
            }
            else if (keyCode == -2 || keyCode == -8) {
                if (this.selectedIndex == 2) {
                    this.selectedIndex = 2;
                }
                else {
                    ++this.selectedIndex;
                }
            }
            else if (keyCode == -64) {
                // -64 sends -128 to the focused editor. On the tick box it opens LoginScreen2,
                // like menu item 200.
                if (this.selectedIndex == 0) {
                    this.idField.handleKey(-128);
                }
                else if (this.selectedIndex == 1) {
                    this.passwordField.handleKey(-128);
                }
                else if (this.selectedIndex == 2) {
                    final LoginScreen2 loginScreen2 = new LoginScreen2();
                    GameApp.launcher.getScreens().show(loginScreen2);
                }
            }
            else {
                // Any other key goes to the focused editor; on the tick box it is dropped.
                if (this.selectedIndex == 0) {
                    this.idField.handleKey(keyCode);
                }
                if (this.selectedIndex == 1) {
                    this.passwordField.handleKey(keyCode);
                    // Emptying the password turns masking back on.
                    if (this.passwordField.getText().length() == 0) {
                        this.passwordField.masked = true;
                    }
                }
            }
        }
        else {
            // In the prompt every key reaches nameField first, and -64 also sends it -128.
            this.nameField.handleKey(keyCode);
            if (keyCode == -64) {
                this.nameField.handleKey(-128);
            }
            if (keyCode == -16) {
                // An empty name gets a notice dialog instead of a request.
                if (this.nameField.getText().equals("")) {
                    this.dialog = Display.showDialog("\u0110i\u1ec1n t\u00ean ng\u01b0\u1eddi s\u1eed d\u1ee5ng", this, "", "", "\u0110\u00f3ng", "close");
                }
                else {
                    // This uses the same split as login: GameActions.sendMessageTo for non-zero
                    // serverMode, otherwise GameData.targetName plus a SendConnectThread. The
                    // prompt stays open with its text cleared.
                    if (GameData.serverMode != 0) {
                        GameActions.sendMessageTo(this.nameField.getText());
                    }
                    else {
                        GameData.targetName = this.nameField.getText();
                        new SendConnectThread(this).start();
                    }
                    super.loading = true;
                    this.nameField.setText("");
                }
            }
        }
        // Every key that reaches here is reported as handled, even one that no branch used.
        return true;
    }
    
    public final void update(final int n) {
        // Both editors' cursors tick every frame, and nameField's ticks only while the prompt is
        // open.
        super.update(n);
        this.background.update(n);
        if (this.idField != null) {
            this.idField.updateCursor();
        }
        if (this.passwordField != null) {
            this.passwordField.updateCursor();
        }
        if (this.nameInputActive && this.nameField != null) {
            this.nameField.updateCursor();
        }
        // Once frameCount reaches 40 it drops by 20, so from then on blinkTimer advances about
        // once per 20 units of time.
        if (this.frameCount < 40) {
            this.frameCount += n;
        }
        else {
            this.frameCount -= 20;
            ++this.blinkTimer;
        }
        if (this.yOffset != 0) {
            // Each 30 units of time lower yOffset by 5 and move both editors to match. From 50
            // this takes ten steps, about 300 units.
            if (this.scrollTimer < 30) {
                this.scrollTimer += n;
            }
            else {
                this.scrollTimer -= 30;
                this.yOffset -= 5;
                this.idField.setTop(this.yOffset + Display.height - 135);
                this.passwordField.setTop(this.yOffset + Display.height - 110);
                // Clamps an overshoot to 0 and re-places the editors, so the slide ends exactly at
                // rest.
                if (this.yOffset <= 0) {
                    this.yOffset = 0;
                    this.idField.setTop(this.yOffset + Display.height - 135);
                    this.passwordField.setTop(this.yOffset + Display.height - 110);
                }
            }
        }
    }
    
    public final void onCallback(final String s, final Object[] data) {
        // Tags are tested one after another, not as alternatives. "close" matches two checks, and
        // both only drop the dialog.
        if ("close".equals(s)) {
            this.dialog = null;
        }
        if ("active".equals(s)) {
            GameActions.activate();
            super.loading = true;
        }
        if ("okrcp".equals(s)) {
            this.dialog = null;
            // A confirmed send uses the sender and receiver saved by showSendConfirm and passes
            // this screen and the success text along, then closes the prompt.
            GameData.sendSmsAsync(this.sender, this.receiver, this, "G\u1eedi tin nh\u1eafn th\u00e0nh c\u00f4ng");
            this.nameField.setText("");
            this.nameInputActive = false;
        }
        if ("update".equals(s)) {
            this.dialog = null;
            // Opens GameData.updateUrl through the platform and then quits. If the platform
            // refuses, the trace is printed and the app keeps running.
            try {
                ((MIDlet)GameApp.launcher.getMidlet()).platformRequest(GameData.updateUrl);
                GameApp.launcher.quit();
            }
            catch (ConnectionNotFoundException value) {
                value.printStackTrace();
            }
        }
        if ("notokrcp".equals(s)) {
            // A declined send closes the prompt without sending anything.
            this.dialog = null;
            this.nameField.setText("");
            this.nameInputActive = false;
        }
        if ("cancel".equals(s) || "close".equals(s)) {
            this.dialog = null;
        }
        if ("exit".equals(s)) {
            final int serverMode = GameData.serverMode;
            GameApp.launcher.quit();
        }
    }
    
    public final void onMenuAction(final InputEvent inputEvent) {
        switch (((MenuItem)inputEvent.getItem()).getId()) {
            // Logs in like the -16 key, but always through GameActions.connect, whatever
            // serverMode is.
            case 1: {
                GameData.userName = this.idField.getText();
                GameData.password = this.passwordField.getText();
                GameActions.connect();
                super.loading = true;
                return;
            }
            default: {
                // Any id without its own case gets an info dialog. Every item added in the
                // constructor has a case of its own.
                this.dialog = Display.showDialog("Ch\u1ee9c n\u0103ng n\u00e0y s\u1ebd ho\u1ea1t \u0111\u1ed9ng trong phi\u00ean b\u1ea3n t\u1edbi", this, "", "", "\u0110\u00f3ng", "close", 0);
                return;
            }
            case 0: {
                // Asks for confirmation; the yes button sends "exit", which quits.
                this.dialog = Display.showDialog("B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n tho\u00e1t kh\u00f4ng?", this, "C\u00f3", "exit", "Kh\u00f4ng", "close", 0);
                return;
            }
            case 200: {
                final LoginScreen2 loginScreen2 = new LoginScreen2();
                GameApp.launcher.getScreens().show(loginScreen2);
                return;
            }
            case 1212: {
                GameData.openUrl(GameData.supportPhone);
                return;
            }
            case 15: {
                // Only raises the flag; the next paint draws the prompt and makes nameField
                // editable.
                this.nameInputActive = true;
                return;
            }
            case 14: {
                // Opens GameData.homeUrl and quits. If the platform refuses, the app stays open.
                try {
                    ((MIDlet)GameApp.launcher.getMidlet()).platformRequest(GameData.homeUrl);
                    GameApp.launcher.quit();
                    return;
                }
                catch (ConnectionNotFoundException value) {
                    value.printStackTrace();
                    return;
                }
            }
        }
    }
    
    /**
     * Stores the recipient and sender for okrcp and asks for confirmation, so nothing is sent
     * until the okrcp tag comes back.
     */
    public final void showSendConfirm(final Account account) {
        this.receiver = account.getRecipient();
        this.sender = account.getSender();
        this.dialog = Display.showDialog(String.valueOf(account.getContent()) + " : " + this.sender + " g\u1eedi t\u1edbi : " + this.receiver, this, "\u0110\u1ed3ng \u00fd", "okrcp", "Kh\u00f4ng", "notokrcp");
    }
}
