/*
 * Lets the player pick one of two characters before entering the game. The constructor loads the
 * icon, card, shadow and glow images and sizes a shared card box. paintScreen draws both columns,
 * with the glow and light shadow under whichever column selectedGender marks. handleKey either
 * toggles that choice or commits it. Committing stores selectedGender in the user info's rank,
 * passes it to GameActions.applySelection and switches to a CityScreen2 carrying a continuing
 * StoryDialog; the -64 code returns to LoginScreen instead.
 */
package screen;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.StoryDialog;

public final class GenderSelectScreen extends BaseScreen {
    /**
     * Loads every image up front. If any load throws, the exception is printed and the constructor
     * returns, so that image and every field assigned after it keep their default values.
     */
    public GenderSelectScreen() {
        try {
            this.boyIcon = Image.createImage("/new_login/icon_boy.png");
            this.girlIcon = Image.createImage("/new_login/icon_girl.png");
            this.lightGlow = Image.createImage("/new_login/light_omi.png");
            this.boyCard = Image.createImage("/card/boy.png");
            this.girlCard = Image.createImage("/card/girl.png");
            this.shadowDark = Image.createImage("/new_login/shadow_dark.png");
            this.shadowLight = Image.createImage("/new_login/shadow_light.png");
            // cardHeight and cardWidth take the larger of the two cards' dimensions so both
            // columns share one box. For example, cards of 70x90 and 80x85 give a box 80 wide and
            // 90 high.
            if(this.boyCard.getHeight() < this.girlCard.getHeight()) {
                this.cardHeight = this.girlCard.getHeight();
            } else {
                this.cardHeight = this.boyCard.getHeight();
            }

            if(this.boyCard.getWidth() < this.girlCard.getWidth()) {
                this.cardWidth = this.girlCard.getWidth();
            } else {
                this.cardWidth = this.boyCard.getWidth();
            }

            // The transformed variants are drawn next to their plain images in paintScreen, each
            // pair from the same x but with a different anchor value.
            this.shadowDarkScaled = GameImages.transformImage(this.shadowDark, 2);
            this.shadowLightScaled = GameImages.transformImage(this.shadowLight, 2);
            this.lightGlowScaled = GameImages.transformImage(this.lightGlow, 2);
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public final void paintScreen(Painter g, boolean flag) {
        g.setColor(15092130);
        g.fillRect(0, 0, Display.width, Display.height);
        // The left (girl) column sits at Display.width/2 - cardWidth/2 - 15 and the right (boy)
        // column at Display.width/2 + cardWidth/2 + 15. With width 240 and cardWidth 80 those are
        // 65 and 175. Value 0 puts the dark shadow under the right column and the light shadow and
        // glow under the left.
        if(this.selectedGender == 0) {
            g.drawImage(this.shadowDark, Display.width / 2 + this.cardWidth / 2 + 15, Display.height / 2 + this.cardHeight + this.shadowDark.getHeight() / 2, 36);
            g.drawImage(this.shadowDarkScaled, Display.width / 2 + this.cardWidth / 2 + 15, Display.height / 2 + this.cardHeight + this.shadowDarkScaled.getHeight() / 2, 40);
            g.drawImage(this.shadowLight, Display.width / 2 - this.cardWidth / 2 - 15, Display.height / 2 + this.cardHeight + this.shadowLight.getHeight() / 2, 36);
            g.drawImage(this.shadowLightScaled, Display.width / 2 - this.cardWidth / 2 - 15, Display.height / 2 + this.cardHeight + this.shadowLightScaled.getHeight() / 2, 40);
            g.drawImage(this.lightGlow, Display.width / 2 - this.cardWidth / 2 - 15, Display.height / 2 + this.cardHeight - this.shadowLight.getHeight() / 2 - 7, 40);
            g.drawImage(this.lightGlowScaled, Display.width / 2 - this.cardWidth / 2 - 15, Display.height / 2 + this.cardHeight - this.shadowLightScaled.getHeight() / 2 - 7, 36);
        } else if(this.selectedGender == 1) {
            g.drawImage(this.shadowLight, Display.width / 2 + this.cardWidth / 2 + 15, Display.height / 2 + this.cardHeight + this.shadowLight.getHeight() / 2, 36);
            g.drawImage(this.shadowLightScaled, Display.width / 2 + this.cardWidth / 2 + 15, Display.height / 2 + this.cardHeight + this.shadowLightScaled.getHeight() / 2, 40);
            g.drawImage(this.shadowDark, Display.width / 2 - this.cardWidth / 2 - 15, Display.height / 2 + this.cardHeight + this.shadowDark.getHeight() / 2, 36);
            g.drawImage(this.shadowDarkScaled, Display.width / 2 - this.cardWidth / 2 - 15, Display.height / 2 + this.cardHeight + this.shadowDarkScaled.getHeight() / 2, 40);
            g.drawImage(this.lightGlow, Display.width / 2 + this.cardWidth / 2 + 15, Display.height / 2 + this.cardHeight - this.shadowLight.getHeight() / 2 - 7, 40);
            g.drawImage(this.lightGlowScaled, Display.width / 2 + this.cardWidth / 2 + 15, Display.height / 2 + this.cardHeight - this.shadowLightScaled.getHeight() / 2 - 7, 36);
        }

        // Cards are drawn after the shadows so they sit on top of them, both with their bottom
        // edge at Display.height/2 + cardHeight.
        g.drawImage(this.girlCard, Display.width / 2 - this.cardWidth / 2 + this.girlCard.getWidth() / 2 - 15, Display.height / 2 + this.cardHeight, 40);
        g.drawImage(this.boyCard, Display.width / 2 + 15 + this.cardWidth / 2 - this.boyCard.getWidth() / 2, Display.height / 2 + this.cardHeight, 36);
        // Icons are centered on the two column x positions, raised 5 pixels plus half their height
        // above the screen middle.
        g.drawImage(this.girlIcon, Display.width / 2 - this.cardWidth / 2 - 15, Display.height / 2 - 5 - this.girlIcon.getHeight() / 2, 3);
        g.drawImage(this.boyIcon, Display.width / 2 + 15 + this.cardWidth / 2, Display.height / 2 - 5 - this.boyIcon.getHeight() / 2, 3);
        Display.drawSoftKeys(g, "", "Quay v\u1EC1", "Ch\u1ECDn");
    }

    public final void onCommand(InputEvent evt) {
    }

    public final void updateTick(int code) {
        super.updateTick(code);
    }

    public final void onShow() {
        super.onShow();
    }

    public final boolean handleKey(int code) {
        // Each of these four codes flips the choice between 0 and 1, so selectedGender only ever
        // holds those two values once a key has been pressed.
        if(code == -8 || code == -4 || code == -1 || code == -2) {
            if(this.selectedGender == 0) {
                this.selectedGender = 1;
            } else {
                this.selectedGender = 0;
            }
        }

        // Committing needs user info; when it is null, code -16 falls through to the else branch
        // and only returns true.
        if(code == -16 && GameData.userInfo != null) {
            // The choice is written into rank before applySelection receives the user info object,
            // so that call sees the new value.
            GameData.userInfo.rank = this.selectedGender;
            GameActions.applySelection(GameData.userInfo);
            Display.dialogOpen = false;
            BaseScreen next = new CityScreen2(false, 0, 0);
            next.storyDialog = new StoryDialog(0);
            next.storyDialog.continues = true;
            GameApp.launcher.getDisplay().setScreen(next);
            return true;
        } else {
            if(code == -64) {
            	GameApp.launcher.getDisplay().setScreen(new LoginScreen());
            }

            // Every key is reported as consumed, including codes this screen ignores.
            return true;
        }
    }

    private Image lightGlow;
    private Image girlIcon;
    private Image boyIcon;
    private Image boyCard;
    private Image girlCard;
    private Image shadowDark;
    private Image shadowLight;
    private Image shadowDarkScaled;
    private Image shadowLightScaled;
    private Image lightGlowScaled;
    private int cardHeight;
    private int cardWidth;
    private int selectedGender;
}
