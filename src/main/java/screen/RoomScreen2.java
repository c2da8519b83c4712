/*
 * Runs one quiz match of five timed questions and then shows the match results. Each question gets
 * 7000 ms; update counts the clock down, and handleKey turns keys or the menu choice into
 * submitAnswer, which sends the answer to the server and marks the round's slot locally as right
 * (0) or wrong (1). After an answer or a timeout, update waits 2000 ms of feedback and calls
 * advanceRound, which loads the next question's options and audio or, after the fifth, sets ended.
 * onAnswerResult reads server replies to update the score, and enterRound builds the sliding
 * ResultScreen panel. The public questions, players and results fields must be filled before paint
 * runs.
 */
package screen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

import unnamed.AudioPlayer;
import unnamed.Avatar;
import unnamed.Display;
import unnamed.Entity;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.Key;
import unnamed.Level;
import unnamed.MatchInfo;
import unnamed.MenuItem3;
import unnamed.Chunk;
import unnamed.NetworkClient;
import unnamed.ResultPanel;
import unnamed.Room;
import unnamed.SlidePanel;
import unnamed.StatRow;
import unnamed.QuizAnswer;

public final class RoomScreen2 extends core.BaseScreen
{
    private core.ScrollList menu;
    public Entity[] questions;
    private AudioPlayer dataStream;
    private int correctIndex;
    /**
     * Milliseconds left on the current question, counting down from 7000; update can drive it
     * slightly below zero before timeUp is set.
     */
    private int timeLeft;
    public Avatar results;
    private boolean timeUp;
    /**
     * Index of the current question, 0 to 4; it indexes questions, results.slots and
     * GameData.optionData.
     */
    public int round;
    /**
     * Counts server replies for the current round; reset on each new round and by enterRound.
     */
    private int responseCount;
    /**
     * Milliseconds spent showing right or wrong feedback; at 2000 the next round starts.
     */
    private int feedbackTimer;
    /**
     * Key labels shown beside the four options, chosen for the screen orientation in the
     * constructor.
     */
    private String[] optionKeys;
    private boolean ended;
    private boolean answered;
    private boolean correct;
    private boolean needsReset;
    private int selected;
    private Image timeBlueImage;
    private Image timeYellowImage;
    private Image timeCorrectImage;
    private Image timeWrongImage;
    private Image failImage;
    private Image combo1Image;
    private Image combo2Image;
    private Image combo3Image;
    private Image combo4Image;
    private Image combo5Image;
    /**
     * Divisor that turns feedbackTimer into the upward drift, in pixels, of the feedback images.
     */
    private int pixelsPerStep;
    /**
     * Consecutive correct answers; it picks which combo image paint shows.
     */
    private int comboStreak;
    private int tickCount;
    private int[] colorPalette;
    /**
     * Per-column starting row of the decorative block grid, random 0 to 6.
     */
    private int[] cellLevels;
    private int boardTop;
    private int boardLeft;
    private SlidePanel panel;
    public Avatar[] players;
    public ResultPanel scene;
    // cached class of the answer payload, resolved by name on first use
    private static Class answerClass;
    
    public RoomScreen2() {
        this.dataStream = new AudioPlayer();
        this.correctIndex = 0;
        this.timeLeft = 7000;
        this.timeUp = false;
        this.round = 0;
        this.responseCount = 0;
        this.feedbackTimer = 0;
        this.optionKeys = new String[4];
        this.ended = false;
        this.answered = false;
        this.correct = false;
        this.needsReset = false;
        this.selected = 0;
        this.pixelsPerStep = 47;
        this.comboStreak = 0;
        this.tickCount = 0;
        this.colorPalette = new int[20];
        this.cellLevels = new int[20];
        this.boardTop = 80;
        // Centres the 20 columns of 16 pixels (320 pixels) that paint draws; displays narrower
        // than 320 give a negative offset.
        this.boardLeft = (Display.width - 320) / 2;
        this.scene = null;
        try {
            this.combo1Image = Image.createImage("/room/combo.png");
            this.combo2Image = Image.createImage("/room/combo1.png");
            this.combo3Image = Image.createImage("/room/combo2.png");
            this.combo4Image = Image.createImage("/room/combo3.png");
            this.combo5Image = Image.createImage("/room/combo4.png");
            this.timeBlueImage = Image.createImage("/room/time_blue.png");
            this.timeYellowImage = Image.createImage("/room/time_yellow.png");
            this.timeCorrectImage = Image.createImage("/room/time_correct.png");
            this.timeWrongImage = Image.createImage("/room/time_wrong.png");
            this.failImage = Image.createImage("/room/fail.png");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        (this.menu = new core.ScrollList(15, Display.height - 50, this)).setCircular(true);
        // Each label set matches key codes handleKey accepts: '1', '3', '4', '6' are 49, 51, 52,
        // 54 and 'r', 'u', 'f', 'j' are 114, 117, 102, 106.
        final String[] optionKeyList2 = { "r", "u", "f", "j" };
        final String[] optionKeyList3 = { "1", "3", "4", "6" };
        // Portrait screens label options with number keys and landscape ones with letter keys;
        // handleKey accepts both sets in either orientation.
        if (Display.height > Display.width) {
            this.optionKeys = optionKeyList3;
        }
        else {
            this.optionKeys = optionKeyList2;
        }
        // One fill colour per grid column, used by paint's first loop.
        this.colorPalette[0] = 16724736;
        this.colorPalette[1] = 16724736;
        this.colorPalette[2] = 16750848;
        this.colorPalette[3] = 16763904;
        this.colorPalette[4] = 16763904;
        this.colorPalette[5] = 16776960;
        this.colorPalette[6] = 16777062;
        this.colorPalette[7] = 10092288;
        this.colorPalette[8] = 10092288;
        this.colorPalette[9] = 65535;
        this.colorPalette[10] = 65535;
        this.colorPalette[11] = 39423;
        this.colorPalette[12] = 4664826;
        this.colorPalette[13] = 4664826;
        this.colorPalette[14] = 4664826;
        this.colorPalette[15] = 6684896;
        this.colorPalette[16] = 10040217;
        this.colorPalette[17] = 13762686;
        this.colorPalette[18] = 14095284;
        this.colorPalette[19] = 16724736;
        final Random randomGen = new Random();
        for (int i = 0; i < 20; ++i) {
            // nextInt(7) gives 0 to 6, so every column fills at least its bottom four of the ten
            // rows drawn.
            this.cellLevels[i] = randomGen.nextInt(7);
        }
    }
    
    /**
     * Builds a new RoomScreen, attaches a kicked-from-room dialog to it and pushes it, after
     * asking GameActions to join again with the tour key.
     */
    public final void showKickedDialog() {
        final core.BaseScreen back = new RoomScreen();
        GameActions.joinRoom(GameData.ownCredentials, GameData.tourKey);
        this.loading = true;
        back.dialog = Display.createDialog("B\u1ea1n \u0111\u00e3 b\u1ecb k\u00edch kh\u1ecfi ph\u00f2ng", back, "", "close", "\u0110\u00f3ng", "close");
        GameApp.launcher.getNavigator().push(back);
    }
    
    private void submitAnswer(final int n) {
        // No answers after the fifth round or once the match has ended.
        if (this.round == 5 || this.ended) {
            return;
        }
        this.selected = n;
        // Stops the question audio as soon as an answer is chosen.
        this.dataStream.stop();
        // Elapsed time split into whole seconds and tenths: with timeLeft 4650, elapsed is 2350
        // ms, giving 2 and 3, the label 2.3 and the float 2.3.
        final int seconds = (7000 - this.timeLeft) / 1000;
        final int tenths = (7000 - this.timeLeft - seconds * 1000) / 100;
        final String timeText = String.valueOf(seconds) + "." + tenths;
        final float elapsed = Float.parseFloat(timeText);
        final Key key = this.getRoomKey();
        try {
            final QuizAnswer answer = new QuizAnswer(GameData.ownCredentials.getIndex(), this.selected, elapsed);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Payload is the round number as a big-endian int followed by the serialized
            // QuizAnswer; DataOutputStream writes straight into the byte array stream, so
            // toByteArray sees every byte without a flush.
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(this.round);
            dataOutputStream.write(core.ObjectSerializer.writeObject(answer));
            final NetworkClient instance = NetworkClient.getInstance(false);
            final int command = 1007;
            final byte[] array = byteArrayOutputStream.toByteArray();
            final Key user = GameData.ownCredentials;
            // Command 1007 is sent with the player's own key and the room key; a send failure is
            // only printed, and the local result below is still recorded.
            instance.send(command, array, user, key);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Correctness is judged locally against the option index loaded for this round, not taken
        // from the server reply.
        if (this.selected == this.correctIndex) {
            this.correct = true;
            this.results.slots[this.round] = 0;
            this.results.slotLabels[this.round] = timeText;
            ++this.comboStreak;
        }
        else {
            this.correct = false;
            this.results.slots[this.round] = 1;
            this.results.slotLabels[this.round] = timeText;
            this.comboStreak = 0;
        }
        this.answered = true;
    }
    
    /**
     * Gives the ResultScreen created by enterRound this panel as its pending action; called before
     * enterRound, panel is null and the field write throws.
     */
    public final void setScene(final ResultPanel scene) {
        final ResultPanel resultPanel = scene;
        final ResultScreen resultScreen = (ResultScreen)this.panel;
        final ResultPanel resultPanel2 = resultPanel;
        resultScreen.pendingAction = resultPanel2;
    }
    
    /**
     * Switches to the results view: builds a ResultPanel from the match info, makes a ResultScreen
     * panel with one StatRow per room, and parks the panel off-screen to the left for update's
     * slide calls to move. n is compared with 0 for a draw and with the player's own index for a
     * win.
     */
    public final void enterRound(final Level level, final int n, final MatchInfo result) {
        this.scene = new ResultPanel();
        this.scene.setResult(result);
        this.responseCount = 0;
        this.timeUp = false;
        this.dataStream.stop();
        this.panel = new ResultScreen();
        this.getRoomKey();
        // Copies up to four player icons, leaving null where a player or icon is missing; rooms
        // are matched to these by position, so rooms must have at most four entries and players at
        // least four.
        final Image[] avatars = new Image[4];
        for (int i = 0; i < avatars.length; ++i) {
            if (this.players[i] != null && this.players[i].icon != null) {
                avatars[i] = this.players[i].icon;
            }
        }
        final ResultScreen resultScreen = (ResultScreen)this.panel;
        final Room[] rooms = level.getRooms();
        final int round = result.round;
        resultScreen.pendingAction = this.scene;
        if (n == 0) {
            resultScreen.isDraw = true;
        }
        else if (GameData.stage == 0) {
            resultScreen.won = true;
        }
        else {
            resultScreen.won = false;
        }
        try {
            // Experience gained is the match info's round value when n is the player's own index
            // and 0 otherwise.
            resultScreen.expGained = round;
            if (n == GameData.ownCredentials.getIndex()) {
                resultScreen.won = true;
            }
            else {
                resultScreen.expGained = 0;
            }
            // The current screen is cast to RoomScreen2 to read player names, so this must run
            // while a RoomScreen2 is on top.
            final core.BaseScreen currentScreen = GameApp.launcher.getNavigator().getCurrentScreen();
            for (int j = 0; j < rooms.length; ++j) {
                if (rooms[j] != null) {
                    final StatRow row = new StatRow(rooms[j], avatars[j], 220, 25, 0, 1);
                    row.title = ((RoomScreen2)currentScreen).players[j].name;
                    resultScreen.resultPanel.add(row);
                    // The player's own room row is highlighted and supplies the bonus experience.
                    if (rooms[j].getOwnerId() == GameData.ownCredentials.getIndex()) {
                        resultScreen.bonusExp = rooms[j].getBonusExp();
                        row.highlighted = true;
                    }
                }
            }
            GameActions.hideLoading();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Starts the panel one screen width off to the left in phase 0; update calls slide on it
        // every tick.
        this.panel.xPos = -Display.width;
        this.panel.phase = 0;
        SlidePanel.visible = true;
    }
    
    public final boolean handleKey(final int n) {
        // The base class gets the key first; if it reports the key handled, nothing below sees it.
        if (super.handleKey(n)) {
            return true;
        }
        if (this.panel != null) {
            this.panel.isKeyAccepted(n);
        }
        // Once answered, option keys are ignored until advanceRound clears the flag; both the
        // number-key and the letter-key sets work in any orientation.
        if (!this.answered) {
            if (n == 49) {
                this.submitAnswer(0);
            }
            if (n == 51) {
                this.submitAnswer(1);
            }
            if (n == 52) {
                this.submitAnswer(2);
            }
            if (n == 54) {
                this.submitAnswer(3);
            }
            if (n == 114) {
                this.submitAnswer(0);
            }
            if (n == 117) {
                this.submitAnswer(1);
            }
            if (n == 102) {
                this.submitAnswer(2);
            }
            if (n == 106) {
                this.submitAnswer(3);
            }
            // Key -16 submits the option highlighted in the menu, using the index stored on each
            // MenuItem3.
            if (n == -16 && !this.ended) {
                this.submitAnswer(((MenuItem3)this.menu.getSelected()).index);
            }
        }
        // Codes -1 and -2 are passed to the menu whether or not an answer was given.
        if (n == -1) {
            this.menu.handleKey(-1);
        }
        if (n == -2) {
            this.menu.handleKey(-2);
        }
        // Every key is reported as consumed.
        return true;
    }
    
    /**
     * Fills the menu with the first question's options and starts the audio for the current round;
     * truncation and layout match advanceRound.
     */
    public final void loadOptions() {
        final String[] options = this.questions[0].getOptions();
        this.correctIndex = this.questions[0].getCorrectIndex();
        for (int i = 0; i < options.length; ++i) {
            // Options over 32 characters are cut to 31 plus two dots, so a 40-character option
            // becomes 33 characters.
            if (options[i].length() > 32) {
                options[i] = new StringBuffer(String.valueOf(options[i].substring(0, 31))).append("..").toString();
            }
            // Rows are 29 pixels apart starting at y 85; paint's feedback overlays use the same
            // 29-pixel step.
            final MenuItem3 item;
            (item = new MenuItem3(Resources.imgHeart, Resources.imgCoin, null, options[i], Display.width / 2, 85 + i * 29, Display.width / 2, 84 + i * 29, Resources.whiteFont)).index = i;
            // optionKeys holds four labels, so each question must have at most four options.
            item.letter = this.optionKeys[i].charAt(0);
            this.menu.add(item);
        }
        this.menu.build();
        this.menu.reset();
        this.dataStream = new AudioPlayer();
        this.dataStream.play(new ByteArrayInputStream(GameData.optionData[this.round]));
    }
    
    /**
     * Clears the slot results and asks the server to reopen either the tour or the room, depending
     * on GameData.gameType; loading is left set, so paint shows the bottom spinner while waiting.
     */
    public final void restartRound() {
        GameData.resetSlots();
        this.answered = false;
        this.loading = false;
        SlidePanel.visible = true;
        if ("tour".equals(GameData.gameType)) {
            GameActions.openTour(GameData.tourKey);
        }
        else {
            GameActions.openRoom(GameData.ownCredentials, GameData.roomKey);
        }
        this.loading = true;
    }
    
    /**
     * Draws back to front: the decorative grid and checkerboard, the tiled background strip, then
     * the quiz (menu, timer slots, feedback), the results panel or a waiting message, and last the
     * header, score and soft keys.
     */
    public final void paint(final core.Painter painter, final boolean b) {
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 20; ++j) {
                // Column j is filled from row cellLevels[j] down to row 9 in 16-pixel cells; a
                // level of 3 fills rows 3 to 9, seven cells.
                if (i >= this.cellLevels[j]) {
                    painter.setColor(this.colorPalette[j]);
                    painter.fillRect(1 + (j << 4) + this.boardLeft, (i << 4) + this.boardTop, 15, 15);
                }
            }
        }
        for (int k = 0; k < Display.width / 20 + 1; ++k) {
            for (int l = 0; l < 5; ++l) {
                // Alternating colours make a checkerboard of 20-pixel tiles, five rows deep,
                // starting at y 240.
                if ((k + l) % 2 == 0) {
                    painter.setColor(65913);
                    painter.fillRect(k * 20, l * 20 + 240, 18, 19);
                }
                else {
                    painter.setColor(1314800);
                    painter.fillRect(k * 20, l * 20 + 240, 18, 19);
                }
            }
        }
        // The background image is drawn once at every x pixel across the width.
        for (int n = 0; n < Display.width; ++n) {
            painter.drawImage(GameImages.gameLayerBg, n, 57, 0);
        }
        painter.setClip(0, 0, Display.width, Display.height);
        if (!this.ended) {
            this.menu.draw(painter);
            // Each slot is a 42-pixel timer tile, the five together centred in 210 pixels; -1 is
            // unanswered, 0 correct and 1 wrong, and the last two carry the answer time.
            for (int n2 = 0; n2 < this.results.slots.length; ++n2) {
                if (this.results.slots[n2] == -1) {
                    if (this.round == n2) {
                        painter.drawImage(this.timeBlueImage, (Display.width - 210) / 2 + n2 * 42, 65, 0);
                        // Clips the yellow tile to the elapsed share of 42 pixels: with 3500 ms
                        // left it shows 21 pixels, and with 7000 left none.
                        painter.setClip((Display.width - 210) / 2 + n2 * 42, 65, (7000 - this.timeLeft) * 42 / 7000, 20);
                        painter.drawImage(this.timeYellowImage, (Display.width - 210) / 2 + n2 * 42, 65, 0);
                        painter.setClip(0, 0, 320, 320);
                    }
                    else {
                        painter.drawImage(this.timeBlueImage, (Display.width - 210) / 2 + n2 * 42, 65, 0);
                    }
                }
                else if (this.results.slots[n2] == 0) {
                    painter.drawImage(this.timeCorrectImage, (Display.width - 210) / 2 + n2 * 42, 65, 0);
                    Resources.boldFont.drawText(painter, this.results.slotLabels[n2], (Display.width - 210) / 2 + 19 + n2 * 42, 67);
                }
                else if (this.results.slots[n2] == 1) {
                    painter.drawImage(this.timeWrongImage, (Display.width - 210) / 2 + n2 * 42, 65, 0);
                    Resources.boldFont.drawText(painter, this.results.slotLabels[n2], (Display.width - 210) / 2 + 19 + n2 * 42, 67);
                }
            }
            painter.drawImage(GameImages.nameTag, Display.width / 2, 38, 3);
            if (this.answered) {
                if (!this.correct) {
                    // A wrong answer marks the selected row with its text and key label.
                    painter.drawImage(Resources.imgCursor, Display.width / 2, 100 + 29 * this.selected, 3);
                    Resources.whiteFont.drawText(painter, this.questions[this.round].getOptions()[this.selected], Display.width / 2 + 10, 99 + 29 * this.selected, 3);
                    Resources.whiteFont.drawText(painter, new StringBuffer(String.valueOf(this.optionKeys[this.selected])).append(".").toString(), Display.width / 2 + 20 - Resources.imgBadge.getWidth() / 2, 99 + 29 * this.selected, 3);
                    // The fail image rises one pixel per 47 ms for the first 200 ms, reaching 4
                    // pixels, then holds at 4.
                    if (this.feedbackTimer < 200) {
                        painter.drawImage(this.failImage, Display.width / 2, Display.height / 2 - this.feedbackTimer / this.pixelsPerStep, 3);
                    }
                    else {
                        painter.drawImage(this.failImage, Display.width / 2, Display.height / 2 - 4, 3);
                    }
                }
                else {
                    painter.drawImage(Resources.imgBadge, Display.width / 2, 100 + 29 * this.correctIndex, 3);
                    Resources.whiteFont.drawText(painter, this.questions[this.round].getOptions()[this.correctIndex], Display.width / 2 + 10, 99 + 29 * this.correctIndex, 3);
                    Resources.whiteFont.drawText(painter, new StringBuffer(String.valueOf(this.optionKeys[this.correctIndex])).append(".").toString(), Display.width / 2 + 20 - Resources.imgBadge.getWidth() / 2, 99 + 29 * this.correctIndex, 3);
                    // During the 2000 ms feedback window the combo image for streaks 1 to 5 rises
                    // by up to 42 pixels (1999 / 47); streaks above 5 show no combo image.
                    if (this.feedbackTimer < 2000) {
                        switch (this.comboStreak - 1) {
                            case 0: {
                                painter.drawImage(this.combo1Image, Display.width / 2, Display.height / 2 - this.feedbackTimer / this.pixelsPerStep, 3);
                                break;
                            }
                            case 1: {
                                painter.drawImage(this.combo2Image, Display.width / 2, Display.height / 2 - this.feedbackTimer / this.pixelsPerStep, 3);
                                break;
                            }
                            case 2: {
                                painter.drawImage(this.combo3Image, Display.width / 2, Display.height / 2 - this.feedbackTimer / this.pixelsPerStep, 3);
                                break;
                            }
                            case 3: {
                                painter.drawImage(this.combo4Image, Display.width / 2, Display.height / 2 - this.feedbackTimer / this.pixelsPerStep, 3);
                                break;
                            }
                            case 4: {
                                painter.drawImage(this.combo5Image, Display.width / 2, Display.height / 2 - this.feedbackTimer / this.pixelsPerStep, 3);
                                break;
                            }
                        }
                    }
                }
                // Clips to the 28-pixel band of the selected row before drawing the footer image
                // in it, then restores the full clip.
                painter.setClip(0, 100 + 29 * this.selected - 14, Display.width, 28);
                if (GameData.footerImage != null) {
                    painter.drawImage(GameData.footerImage, Display.width / 2 - GameImages.correctBg.getWidth() / 2 + GameData.footerImage.getWidth() / 2 + 3, 100 + 29 * this.selected + 8, 3);
                }
                painter.setClip(0, 0, Display.width, Display.height);
            }
        }
        else if (this.panel != null) {
            this.panel.paint(painter);
        }
        else {
            LoadingAnimation.drawLoading(painter, Display.width / 2, 120, true);
            Resources.whiteFont.drawText(painter, "Ch\u1edd ph\u1ea7n tr\u1ea3 l\u1eddi c\u1ee7a b\u1ea1n ch\u01a1i", Display.width / 2, 160, 3);
        }
        for (int n3 = 0; n3 < Display.width; ++n3) {
            painter.drawImage(GameImages.soloHeader, n3, 1, 0);
        }
        if (GameData.footerImage != null) {
            painter.drawImage(GameData.footerImage, Display.width - 15, 51, 40);
        }
        Resources.titleFont.drawText(painter, GameData.ownCredentials.getSuffix().toUpperCase(), Display.width / 2, 13, 3);
        // results.level holds the score written by onAnswerResult.
        Resources.yellowFont.drawText(painter, "Score : " + this.results.level, Display.width / 2, 30, 3);
        if (this.ended) {
            Display.drawSoftKeys(painter, "", "\u0110\u00f3ng", "");
        }
        else if (!this.loading) {
            Display.drawSoftKeys(painter, "", "", "Tr\u1ea3 l\u1eddi");
        }
        if (this.loading) {
            LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height - 40, false);
        }
    }
    
    /**
     * Resets the per-question state, then either moves to the next of the five questions,
     * rebuilding the menu and switching audio, or, from round 4, sets ended and keeps round at 4.
     */
    private void advanceRound() {
        this.responseCount = 0;
        this.answered = false;
        this.timeLeft = 7000;
        this.timeUp = false;
        if (this.round < 4) {
            ++this.round;
            final String[] options = this.questions[this.round].getOptions();
            this.correctIndex = this.questions[this.round].getCorrectIndex();
            this.menu.clear();
            for (int i = 0; i < options.length; ++i) {
                if (options[i].length() > 32) {
                    options[i] = new StringBuffer(String.valueOf(options[i].substring(0, 31))).append("..").toString();
                }
                final MenuItem3 item;
                (item = new MenuItem3(Resources.imgHeart, Resources.imgCoin, null, options[i], Display.width / 2, 85 + i * 29, Display.width / 2, 84 + i * 29, Resources.whiteFont)).index = i;
                item.letter = this.optionKeys[i].charAt(0);
                this.menu.add(item);
            }
            this.menu.build();
            this.menu.reset();
            this.dataStream.stop();
            // Drops the finished round's audio bytes from GameData before playing the next
            // round's.
            GameData.optionData[this.round - 1] = null;
            this.dataStream.play(new ByteArrayInputStream(GameData.optionData[this.round]));
        }
        else {
            this.round = 4;
            this.ended = true;
        }
    }
    
    /**
     * Handles one server reply: the payload is a serialized QuizAnswer, a boolean, the score and
     * another int, read in that order; only the score is kept, and only when the reply's start key
     * has the player's own index.
     */
    public final void onAnswerResult(final Chunk message) {
        try {
            final Key sender = message.getStartKey();
            final DataInput input = message.openReader();
            Class payloadClass = RoomScreen2.answerClass;
            if (payloadClass == null) {
                try {
                    payloadClass = Class.forName("unnamed.QuizAnswer");
                }
                catch (ClassNotFoundException ex) {
                    // NoClassDefFoundError is an Error, not an Exception, so it passes through the
                    // catch below to the caller.
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                RoomScreen2.answerClass = payloadClass;
            }
            // The answer object and the boolean are read and discarded only to advance the stream
            // to the score.
            core.ObjectSerializer.readObject(input, payloadClass);
            input.readBoolean();
            final int score = input.readInt();
            input.readInt();
            if (GameData.ownCredentials.getIndex() == sender.getIndex()) {
                this.results.level = score;
            }
            ++this.responseCount;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Per-tick driver; n is the elapsed milliseconds since the last tick, used both for the answer
     * clock and for the feedback delay.
     */
    public final void update(final int n) {
        this.menu.update(n);
        // Pins every menu item's x4 to the screen centre each tick, after the menu's own update.
        for (int i = 0; i < this.menu.items.size(); ++i) {
            ((MenuItem3)this.menu.getItem(i)).x4 = Display.width / 2;
        }
        if (this.needsReset) {
            this.timeLeft = 7000;
            this.dataStream.play(new ByteArrayInputStream(GameData.optionData[0]));
            this.needsReset = true;
        }
        if (!this.answered) {
            // The clock stops while an answer is shown; timeUp is set on the first tick that finds
            // it at or below zero.
            if (this.timeLeft > 0) {
                this.timeLeft -= n;
            }
            else {
                this.timeUp = true;
            }
        }
        // A timeout counts as a wrong slot but sends nothing to the server and sets no time label.
        if (this.timeUp) {
            this.results.slots[this.round] = 1;
            this.answered = true;
            this.correct = false;
        }
        if (this.answered) {
            this.timeUp = false;
            // Feedback lasts until 2000 ms accumulate: at 50 ms per tick that is 40 ticks, and the
            // 41st calls advanceRound.
            if (this.feedbackTimer < 2000) {
                this.feedbackTimer += n;
            }
            else {
                this.feedbackTimer = 0;
                this.advanceRound();
                this.answered = false;
            }
        }
        if (this.panel != null) {
            // Moves the results panel created by enterRound each tick.
            this.panel.slide();
        }
    }
    
    public final void handleEvent(final core.InputEvent inputEvent) {
    }
}
