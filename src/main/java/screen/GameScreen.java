/*
 * Runs one room of a key-timing game. Before a match it shows a chat log with a text input and
 * lets the player toggle delete mode, and while a combo is requested it checks each key against
 * the key the next column expects. Column types live in columnTypes: 0 draws nothing, 1 to 8 are
 * pending, and 9 to 12 are entered. shuffleTypes changes up to three of them, and handleKey
 * advances nextCellIndex as correct keys arrive. On the confirm key, computeTiming rates how far
 * the time since loadImages lies from 7 × baseInterval, and the result goes out through
 * GameActions. startGame fills a score list and sets gameStarted, after which keys only open and
 * confirm the end prompt.
 */
package screen;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import core.ScrollList;

import unnamed.AudioPlayer;
import unnamed.Avatar;
import unnamed.Display;
import unnamed.DanceScore;
import unnamed.GameActions;
import unnamed.Group;
import unnamed.Key;
import unnamed.KeyTable;
import unnamed.MatchInfo;
import unnamed.ResultPanel;
import unnamed.ScoreRow;
import unnamed.TextBlock;
import unnamed.TextEditor;

public class GameScreen
        extends BaseScreen {

    public boolean running;
    public boolean started;
    public InputStream inputStream;
    public boolean ownsResources;
    public AudioPlayer effectList;
    public int maxTicks;
    public String title;
    public char[] charBuffer;
    public int score;
    public boolean paused;
    public int frameCount;
    public int hintCount;
    public int roundIndex;
    /**
     * Chooses the small glow picture in paintCells; the large one is drawn otherwise.
     */
    public boolean lightOn;
    public int lastDelay;
    public boolean canDrop;
    public int dragOffset;
    public int tickCount;
    public int resultState;
    public boolean finished;
    private Vector messages;
    private int messageOffset;
    /**
     * Display.height − 41; the chat input box is drawn 20 px below it.
     */
    private int rowBaseY;
    public boolean gameStarted;
    public boolean inputActive;
    public TextEditor inputEditor;
    public boolean deleteMode;
    public boolean deleteArmed;
    public boolean comboRequested;
    /**
     * Column the next combo key must match; it equals columnCount once every column is entered.
     */
    public int nextCellIndex;
    public Avatar[] cells;
    /**
     * Parallel to cells; set for each loading cell when a combo is confirmed.
     */
    public boolean[] cellDone;
    public int columnCount;
    /**
     * Seven slots; the row is centred on columnCount cells, but every non-zero slot is painted.
     */
    public int[] columnTypes;
    public int tempType;
    /**
     * Entered types mapped back to the even type of their pair; sent with the result.
     */
    public int[] resolvedTypes;
    public int roomId;
    /**
     * When true the result is sent with flag 1, otherwise with 0.
     */
    public boolean isRanked;
    /**
     * Timing distance from computeTiming, or 2.0 when a combo is confirmed before all columns are
     * entered.
     */
    public float speedFactor;
    public int rating;
    /**
     * Per-cell run of top ratings, indexed like cells; computeTiming increments it or clears it.
     */
    public int[] streaks;
    public boolean showingResult;
    public boolean wrongInput;
    public int elapsed;
    public int baseInterval;
    public Image cellImage;
    private Image cellImageThird;
    private Image cellImageAlt;
    public Image fireImage;
    private Image glowSmall;
    private Image glowLarge;
    public Image delImageNormal;
    public Image delImageSmall;
    /**
     * Twelve images in three groups of four: 0–3 come from cellImage, 4–7 from cellImageAlt and
     * 8–11 from cellImageThird. Each group holds the plain image, then transforms 5, 3 and 6.
     */
    public Image[] comboImages;
    /**
     * Index 0 is the fail picture, and 1 and 2 load the same file; index 5 is drawn when a
     * seven-column combo is requested.
     */
    public Image[] comboBadges;
    public int[][] pixelTable;
    public Image winImage;
    public Image loseImage;
    public Image drawImage;
    private Image backgroundImage;
    public Image scaledBackground;
    private Random random;
    private int randomIndex;
    private int previousIndex;
    /**
     * The three chosen column indices; before each shuffle every slot is filled with columnCount
     * as a sentinel.
     */
    private int[] shuffleBuffer;
    private int tempValue;
    /**
     * Working copy of columnTypes used by shuffleTypes.
     */
    public int[] sortedTypes;
    public boolean cooldownActive;
    public int hitCount;
    public int maxTime;
    /**
     * Set by -64 during a match; while it is true, keys go to the end prompt.
     */
    public boolean waitingForInput;
    public ResultPanel messagePanel;
    public ScrollList messageList;
    public boolean isFinalRound;
    public boolean isFirstRound;
    /**
     * Set by loadImages; computeTiming measures elapsed time from it.
     */
    public long startTime;
    public boolean soundEnabled;
    public long lastUpdate;
    public Image avatarImage;
    public Painter painter;
    /**
     * Cleared when the end request is sent; after that handleKey returns false during a match.
     */
    private boolean screenActive;
    public int elapsedMillis;
    /**
     * Starts at 0; computeTiming divides by it.
     */
    public int speedDivisor;
    private int swapTemp;

    public GameScreen() {
        this.running = true;
        this.started = false;
        this.ownsResources = false;
        this.effectList = new AudioPlayer();
        this.maxTicks = 1000;
        this.score = 0;
        this.paused = false;
        this.frameCount = 0;
        this.hintCount = 0;
        this.roundIndex = 0;
        this.lightOn = false;
        this.lastDelay = 0;
        this.canDrop = true;
        this.dragOffset = 0;
        this.tickCount = 0;
        this.resultState = 0;
        this.messages = new Vector();
        this.messageOffset = 0;
        this.rowBaseY = Display.height - 40 - 1;
        this.gameStarted = false;
        this.deleteMode = false;
        this.deleteArmed = false;
        this.comboRequested = false;
        this.nextCellIndex = 0;
        this.columnCount = 1;
        this.columnTypes = new int[7];
        this.tempType = 0;
        this.resolvedTypes = new int[7];
        this.roomId = -1;
        this.isRanked = false;
        this.speedFactor = 0.0F;
        this.rating = 0;
        this.showingResult = false;
        this.wrongInput = false;
        this.elapsed = 0;
        this.baseInterval = 100;
        this.random = new Random();
        this.randomIndex = 0;
        this.previousIndex = 0;
        this.shuffleBuffer = new int[3];
        new Vector();
        this.sortedTypes = new int[7];
        this.cooldownActive = false;
        this.hitCount = 0;
        // 4600 with the default baseInterval of 100: 3100 + 1000 + 500.
        this.maxTime = this.baseInterval * 31 + this.baseInterval * 10 + 500;
        this.waitingForInput = false;
        this.messagePanel = null;
        this.isFinalRound = false;
        this.isFirstRound = false;
        this.startTime = 0L;
        this.soundEnabled = true;
        this.lastUpdate = 0L;
        this.screenActive = true;
        this.elapsedMillis = 0;
        this.speedDivisor = 0;
    }

    /**
     * Loads every picture inside one try block. The first resource that fails stops the rest,
     * leaving the later fields unset, and the exception is only printed. It also sets startTime,
     * so timing is measured from the start of this call.
     */
    public final void loadImages() {
        try {
            this.startTime = System.currentTimeMillis();
            this.comboBadges = new Image[7];
            this.comboImages = new Image[12];
            new Random();
            this.backgroundImage = Image.createImage("/4k/nen.png");
            // Scaled to the display width while keeping the source image's height.
            this.scaledBackground = GameImages.resizeImage(this.backgroundImage, Display.width, this.backgroundImage.getHeight());
            this.cellImageThird = GameImages.loadSizedImage(KeyTable.thirdCellId, 0, 0);
            this.cellImage = GameImages.loadSizedImage(KeyTable.cellId, 0, 0);
            this.cellImageAlt = GameImages.loadSizedImage(KeyTable.altCellId, 0, 0);
            // The cells are encoded resources that do not ship: a blank cell stands in for them.
            if (this.cellImage == null) { this.cellImage = this.cellImageAlt = this.cellImageThird = Image.createImage(16, 16); }
            this.loseImage = Image.createImage("/room/lose.png");
            this.winImage = Image.createImage("/room/win.png");
            this.drawImage = Image.createImage("/room/draw.png");
            this.fireImage = Image.createImage("/4k/con_chay.png");
            this.glowSmall = Image.createImage("/4k/sang_nho.png");
            this.glowLarge = Image.createImage("/4k/sang_to.png");
            this.comboImages[0] = this.cellImage;
            this.comboImages[1] = GameImages.transformImage(this.cellImage, 5);
            this.comboImages[2] = GameImages.transformImage(this.cellImage, 3);
            this.comboImages[3] = GameImages.transformImage(this.cellImage, 6);
            this.comboImages[4] = this.cellImageAlt;
            this.comboImages[5] = GameImages.transformImage(this.cellImageAlt, 5);
            this.comboImages[6] = GameImages.transformImage(this.cellImageAlt, 3);
            this.comboImages[7] = GameImages.transformImage(this.cellImageAlt, 6);
            this.comboImages[8] = this.cellImageThird;
            this.comboImages[9] = GameImages.transformImage(this.cellImageThird, 5);
            this.comboImages[10] = GameImages.transformImage(this.cellImageThird, 3);
            this.comboImages[11] = GameImages.transformImage(this.cellImageThird, 6);
            this.comboBadges[0] = Image.createImage("/room/fail.png");
            this.comboBadges[1] = Image.createImage("/room/combo1.png");
            this.comboBadges[2] = Image.createImage("/room/combo1.png");
            this.comboBadges[3] = Image.createImage("/room/combo2.png");
            this.comboBadges[4] = Image.createImage("/room/combo3.png");
            this.comboBadges[5] = Image.createImage("/room/combo4.png");
            this.comboBadges[6] = Image.createImage("/4k/combo.png");
            this.delImageNormal = Image.createImage("/4k/del_nomal.png");
            this.delImageSmall = Image.createImage("/4k/del_small.png");
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public void onAction(InputEvent event) {
    }

    public final void paintOverlay(core.Painter graphics) {
        // Chat input box and message log, shown while the match has not started.
        if (!this.gameStarted) {
            if (this.inputActive) {
                graphics.setColor(0);
                // The box runs across the full width from rowBaseY + 20, which is Display.height −
                // 21, and is 20 px tall. The outline is given width − 1 because drawRoundRect
                // covers one pixel more than its width, so its right edge lands on the last screen
                // column.
                graphics.fillRoundRect(0, rowBaseY + 20, Display.width, 20, 5, 5);
                graphics.setColor(0x1699cd);
                graphics.drawRoundRect(0, rowBaseY + 20, Display.width - 1, 20, 5, 5);
                // Shows the gold amount at the left edge of the box.
                Resources.yellowFont.drawNumber(graphics, GameData.gold, 3, Display.height - 20 + 1);
                this.inputEditor.render(graphics);
                // Editing is switched back on at every paint while the box is open.
                this.inputEditor.allowEdit = true;
            }
            // Messages paint in list order, each at the lineY that addChatMessage assigned.
            if (this.messages.size() > 0) {
                for (int n = 0; n < this.messages.size(); n++) {
                    ((TextBlock) this.messages.elementAt(n)).paint(graphics);
                }
            }
        }
    }

    /**
     * Draws the bottom bar: the combo badge, one of two glow pictures, the fire picture, the row
     * of column cells, and the Del and chat labels. Images use anchor 0 (top-left), except the
     * glow, which uses 3 (HCENTER | VCENTER) and so is centred on its point.
     */
    public final void paintCells(core.Painter graphics) {
        if (this.columnCount == 7 && this.comboRequested) {
            graphics.drawImage(this.comboBadges[5], Display.width / 2 - 110 + this.delImageNormal.getWidth() + 3, Display.height - 20 - 23 - 25 - this.comboBadges[5].getHeight() - 1 + 20, 0);
        }
        if (this.lightOn) {
            // lightOn picks the small glow, otherwise the large one; both are centred on the same
            // point.
            graphics.drawImage(this.glowSmall, Display.width / 2 + 110 - 30 - 2 + 2, Display.height - 20 - 23 - 25 - 2 - this.glowSmall.getHeight() / 2 + 20, 3);
        } else {
            graphics.drawImage(this.glowLarge, Display.width / 2 + 110 - 30 - 2 + 2, Display.height - 20 - 23 - 25 - 2 - this.glowLarge.getHeight() / 2 + 20, 3);
        }
        if (!this.canDrop) {
            // dragOffset slides the fire picture sideways; it is shown only while canDrop is
            // false.
            graphics.drawImage(this.fireImage, Display.width / 2 + 110 - 90 - this.fireImage.getWidth() + this.dragOffset + 5 - 2, Display.height - 20 - 23 - 25 - 2 - this.fireImage.getHeight() + 20, 0);
        }
        // The cells are hidden once the confirm key has set showingResult.
        if (!this.showingResult) {
            // The row is centred on columnCount cells: x = width/2 − (w+1)·columnCount/2 +
            // column·(w+1). With a 240-px display, 16-px cells and 7 columns, column 0 sits at 120
            // − 59 = 61 and column 3 at 112. All seven slots are visited, and a type of 0 or above
            // 12 draws nothing.
            for (int column = 0; column < this.columnTypes.length; column++) {
                // Odd types 1, 3, 5 and 7 use the cellImageAlt group, even types 2, 4, 6 and 8 the
                // cellImage group, and 9 to 12 the cellImageThird group. Each top is
                // Display.height − 25 − the image height, so the cells share a bottom edge at
                // Display.height − 25.
                switch (this.columnTypes[column]) {
                case 1:
                    graphics.drawImage(this.comboImages[4], Display.width / 2 - (this.cellImageAlt.getWidth() + 1) * this.columnCount / 2 + column * (this.cellImage.getWidth() + 1), Display.height - 20 - 23 - this.cellImageAlt.getHeight() - 2 + 20, 0);
                    break;
                case 2:
                    graphics.drawImage(this.comboImages[0], Display.width / 2 - (this.cellImage.getWidth() + 1) * this.columnCount / 2 + column * (this.cellImage.getWidth() + 1), Display.height - 20 - 23 - this.cellImage.getHeight() - 2 + 20, 0);
                    break;
                case 3:
                    graphics.drawImage(this.comboImages[5], Display.width / 2 - (this.cellImageAlt.getWidth() + 1) * this.columnCount / 2 + column * (this.cellImage.getWidth() + 1), Display.height - 20 - 23 - this.cellImageAlt.getHeight() - 2 + 20, 0);
                    break;
                case 4:
                    graphics.drawImage(this.comboImages[1], Display.width / 2 - (this.cellImage.getWidth() + 1) * this.columnCount / 2 + column * (this.cellImage.getWidth() + 1), Display.height - 20 - 23 - this.cellImage.getHeight() - 2 + 20, 0);
                    break;
                case 5:
                    graphics.drawImage(this.comboImages[6], Display.width / 2 - (this.cellImageAlt.getWidth() + 1) * this.columnCount / 2 + column * (this.cellImage.getWidth() + 1), Display.height - 20 - 23 - this.cellImageAlt.getHeight() - 2 + 20, 0);
                    break;
                case 6:
                    graphics.drawImage(this.comboImages[2], Display.width / 2 - (this.cellImage.getWidth() + 1) * this.columnCount / 2 + column * (this.cellImage.getWidth() + 1), Display.height - 20 - 23 - this.cellImage.getHeight() - 2 + 20, 0);
                    break;
                case 7:
                    graphics.drawImage(this.comboImages[7], Display.width / 2 - (this.cellImageAlt.getWidth() + 1) * this.columnCount / 2 + column * (this.cellImage.getWidth() + 1), Display.height - 20 - 23 - this.cellImageAlt.getHeight() - 2 + 20, 0);
                    break;
                case 8:
                    graphics.drawImage(this.comboImages[3], Display.width / 2 - (this.cellImageAlt.getWidth() + 1) * this.columnCount / 2 + column * (this.cellImage.getWidth() + 1), Display.height - 20 - 23 - this.cellImage.getHeight() - 2 + 20, 0);
                    break;
                case 9:
                    graphics.drawImage(this.comboImages[8], Display.width / 2 - (this.cellImageThird.getWidth() + 1) * this.columnCount / 2 + column * (this.cellImage.getWidth() + 1), Display.height - 20 - 23 - this.cellImageThird.getHeight() - 2 + 20, 0);
                    break;
                case 10:
                    graphics.drawImage(this.comboImages[9], Display.width / 2 - (this.cellImageThird.getWidth() + 1) * this.columnCount / 2 + column * (this.cellImage.getWidth() + 1), Display.height - 20 - 23 - this.cellImageThird.getHeight() - 2 + 20, 0);
                    break;
                case 11:
                    graphics.drawImage(this.comboImages[10], Display.width / 2 - (this.cellImageThird.getWidth() + 1) * this.columnCount / 2 + column * (this.cellImage.getWidth() + 1), Display.height - 20 - 23 - this.cellImageThird.getHeight() - 2 + 20, 0);
                    break;
                case 12:
                    graphics.drawImage(this.comboImages[11], Display.width / 2 - (this.cellImageThird.getWidth() + 1) * this.columnCount / 2 + column * (this.cellImage.getWidth() + 1), Display.height - 20 - 23 - this.cellImageThird.getHeight() - 2 + 20, 0);
                    break;
                }
            }
        }
        // The right label switches with deleteMode, and the delete picture appears only in delete
        // mode.
        if (!this.deleteMode) {
            Resources.whiteFont.drawString(graphics, "Del", Display.width - Resources.whiteFont.stringWidth("Del") - 3, Display.height - Resources.whiteFont.getHeight());
        } else {
            Resources.whiteFont.drawString(graphics, "Tắt Del", Display.width - Resources.whiteFont.stringWidth("Tắt Del"), Display.height - Resources.whiteFont.getHeight());
            graphics.drawImage(this.delImageNormal, Display.width / 2 - 110, Display.height - 20 - 23 - 25 - this.delImageNormal.getHeight() - 1 + 20, 0);
        }
        // The chat label at the left is always drawn.
        Resources.whiteFont.drawString(graphics, "Tán gẫu", 5, Display.height - Resources.whiteFont.getHeight());
    }

    /**
     * Splits on each delimiter and trims every piece. Empty pieces between or before delimiters
     * are kept, but a trailing delimiter adds nothing. For example, " a ,, b ," on ',' gives ["a",
     * "", "b"], and an empty string gives an empty Vector.
     */
    public static Vector splitString(String input, char delimiter) {
        Vector parts = new Vector();
        int cursor = 0;
        // Each search starts at cursor, just past the last delimiter found.
        for (int index = input.indexOf(delimiter); index >= 0; index = input.indexOf(delimiter, cursor)) {
            parts.addElement(input.substring(cursor, index).trim());
            cursor = index + 1;
        }
        if (cursor < input.length()) {
            parts.addElement(input.substring(cursor).trim());
        }
        return parts;
    }

    /**
     * Routes a key through four states in order: an open dialog, the end prompt during a match,
     * the running match, and the pre-match room. It returns false only when a match has started
     * and screenActive has been cleared.
     */
    public boolean handleKey(int keyCode) {
        // An open overlay takes the key and is then closed.
        if (dialog != null) {
            dialog.handleKey(keyCode);
            dialog = null;
            return true;
        }
        // While waiting, -64 ends the match. It sends the end request, clears screenActive so no
        // later key reaches these branches, stops owned audio and sets finished. Any other key
        // goes to messagePanel.
        if (this.gameStarted && this.waitingForInput && this.screenActive) {
            if (keyCode == -64) {
                this.waitingForInput = false;
                this.screenActive = false;
                GameActions.sendEnd(GameData.ownCredentials.getIndex(), GameData.roomCode);
                if (this.ownsResources) { this.effectList.stop(); this.ownsResources = false; }
                this.finished = true;
            } else {
                this.messagePanel.onKey(keyCode);
            }
            return true;
        }
        // During play only -64 has an effect, opening the end prompt; all keys are consumed.
        if (this.gameStarted && !this.waitingForInput && this.screenActive) {
            if (keyCode == -64) {
                this.waitingForInput = true;
            }
            return true;
        }
        if (!this.gameStarted) {
            if (this.inputActive) {
                // With the input box open, -64 goes to the editor as -128 instead of toggling
                // delete mode.
                if (keyCode == -64) {
                    this.inputEditor.handleKey(-128);
                    return true;
                } else {
                    if (keyCode == -32) {
                        this.inputActive = false;
                        this.inputEditor.setText("");
                        return true;
                    }
                    // -16 sends the text as chat and closes the box, but does not return, so the
                    // same key still reaches the checks below. Other keys are typed only while the
                    // text is shorter than 25 characters.
                    if (keyCode == -16) {
                        GameActions.sendChat(GameData.roomCode, this.inputEditor.getText());
                        this.inputEditor.setText("");
                        this.inputActive = false;
                    } else if (this.inputEditor.getText().length() < 25) {
                        this.inputEditor.handleKey(keyCode);
                    }
                }
            }
            // -32, or a code from 98 to 121 ('b' to 'y'), opens a closed input box and passes the
            // key on as its first input. -32 arrives here only with the box closed, since the
            // open-box case returned above.
            if (keyCode == -32 || (keyCode < 122 && keyCode > 97 && !this.inputActive)) {
                this.inputActive = true;
                this.inputEditor.handleKey(keyCode);
            }
            if (keyCode == -64) { // toggles delete mode
                this.deleteMode = !this.deleteMode;
                // deleteArmed flips together with deleteMode, so the two stay equal from their
                // shared false start. The server is told 1 when delete mode turns on and 0 when it
                // turns off.
                this.deleteArmed = !this.deleteArmed;
                if (this.deleteMode) {
                    GameActions.sendDeleteMode(1, getPlayerName());
                } else {
                    GameActions.sendDeleteMode(0, getPlayerName());
                }
                return true;
            }
            // Only -16, 32 and 53 confirm; the range test is always true for those three values.
            // Confirming clears comboRequested, so the key-matching block below is skipped for the
            // same key.
            if (this.comboRequested && ((keyCode >= 122 || keyCode <= 97) && (keyCode == -16 || keyCode == 32 || keyCode == 53))) {
                this.comboRequested = false;
                // All columns entered: rate the timing, mark each loading cell as done, and send
                // the resolved types, with flag 1 for ranked play and 0 otherwise.
                if (this.nextCellIndex >= this.columnCount) {
                    computeTiming();
                    for (int index = 0; index < this.cells.length; index++) {
                        if (this.cells[index] != null && this.cells[index].loading) {
                            this.cellDone[index] = true;
                        }
                    }
                    for (int column = 0; column < this.columnTypes.length; column++) {
                        // Entered types map back to the even type of their pair: 9→8, 10→2, 11→4,
                        // 12→6. A column of type 3 answered with '2' became 11 and is sent as 4;
                        // any other value passes unchanged.
                        this.tempType = this.columnTypes[column];
                        if (this.tempType == 9) {
                            this.tempType = 8;
                        } else if (this.tempType == 10) {
                            this.tempType = 2;
                        } else if (this.tempType == 11) {
                            this.tempType = 4;
                        } else if (this.tempType == 12) {
                            this.tempType = 6;
                        }
                        this.resolvedTypes[column] = this.tempType;
                    }
                    if (this.isRanked) {
                        GameActions.submitResult(this.roomId, this.resolvedTypes, this.speedFactor, getPlayerName(), 1);
                    } else {
                        GameActions.submitResult(this.roomId, this.resolvedTypes, this.speedFactor, getPlayerName(), 0);
                    }
                } else {
                    // Confirmed early: speedFactor is fixed at 2.0 and resolvedTypes is sent as
                    // the last completed round left it (all zeros at first). Then rating drops to
                    // 0 and the streaks of loading cells are reset.
                    this.speedFactor = 2.0F;
                    if (this.isRanked) {
                        GameActions.submitResult(this.roomId, this.resolvedTypes, this.speedFactor, getPlayerName(), 1);
                    } else {
                        GameActions.submitResult(this.roomId, this.resolvedTypes, this.speedFactor, getPlayerName(), 0);
                    }
                    this.rating = 0;
                    for (int index = 0; index < this.cells.length; index++) {
                        if (this.cells[index] != null && this.cells[index].loading) {
                            this.cellDone[index] = true;
                            this.streaks[index] = 0;
                        }
                    }
                }
                // Hides the cell row in paintCells.
                this.showingResult = true;
            }
            // Matches one key against the next column. Types 1–2 want -4 or '4' and become 10; 3–4
            // want -1 or '2' and become 11; 5–6 want -8 or '6' and become 12; 7–8 want -2 or '8'
            // and become 9. A wrong key sets wrongInput and leaves nextCellIndex where it is, and
            // types 0 or 9–12 take no key.
            if (this.comboRequested && this.nextCellIndex != this.columnCount) {
                switch (this.columnTypes[this.nextCellIndex]) {
                case 1:
                    if (keyCode == -4 || keyCode == 52) {
                        this.columnTypes[this.nextCellIndex] = 10;
                        this.nextCellIndex++;
                    } else {
                        this.wrongInput = true;
                    }
                    break;
                case 2:
                    if (keyCode == -4 || keyCode == 52) {
                        this.columnTypes[this.nextCellIndex] = 10;
                        this.nextCellIndex++;
                    } else {
                        this.wrongInput = true;
                    }
                    break;
                case 3:
                    if (keyCode == -1 || keyCode == 50) {
                        this.columnTypes[this.nextCellIndex] = 11;
                        this.nextCellIndex++;
                    } else {
                        this.wrongInput = true;
                    }
                    break;
                case 4:
                    if (keyCode == -1 || keyCode == 50) {
                        this.columnTypes[this.nextCellIndex] = 11;
                        this.nextCellIndex++;
                    } else {
                        this.wrongInput = true;
                    }
                    break;
                case 5:
                    if (keyCode == -8 || keyCode == 54) {
                        this.columnTypes[this.nextCellIndex] = 12;
                        this.nextCellIndex++;
                    } else {
                        this.wrongInput = true;
                    }
                    break;
                case 6:
                    if (keyCode == -8 || keyCode == 54) {
                        this.columnTypes[this.nextCellIndex] = 12;
                        this.nextCellIndex++;
                    } else {
                        this.wrongInput = true;
                    }
                    break;
                case 7:
                    if (keyCode == -2 || keyCode == 56) {
                        this.columnTypes[this.nextCellIndex] = 9;
                        this.nextCellIndex++;
                    } else {
                        this.wrongInput = true;
                    }
                    break;
                case 8:
                    if (keyCode == -2 || keyCode == 56) {
                        this.columnTypes[this.nextCellIndex] = 9;
                        this.nextCellIndex++;
                    } else {
                        this.wrongInput = true;
                    }
                    break;
                default:
                    break;
                }
            }
            // Every key in the pre-match state is reported as handled.
            return true;
        }
        return false;
    }

    /**
     * Rates how close the time since startTime is to 7 × baseInterval (700 ms by default). Both
     * speedFactor and the thresholds are divided by speedDivisor, so with a positive divisor the
     * bands are in plain milliseconds. Up to 100 off gives rating 3, up to 300 gives 2, up to 600
     * gives 1, and beyond that 0. For example, 950 ms elapsed is 250 ms off and rates 2.
     */
    public void computeTiming() {
        this.elapsedMillis = (int) (System.currentTimeMillis() - this.startTime);
        this.rating = 0;
        // The division is in float, so a speedDivisor of 0 throws nothing and yields an infinite
        // or NaN value.
        this.speedFactor = (float) Math.abs(this.elapsedMillis - 7 * this.baseInterval) / this.speedDivisor;
        if (this.speedFactor <= (float) this.baseInterval / this.speedDivisor) {
            // Only rating 3 extends the streak of each loading cell; every lower rating clears it.
            this.rating = 3;
            for (int column = 0; column < this.cells.length; column++) {
                if (this.cells[column] != null && this.cells[column].loading) {
                    this.streaks[column]++;
                }
            }
        } else if (this.speedFactor > (float) this.baseInterval / this.speedDivisor && this.speedFactor <= (float)(this.baseInterval * 3) / this.speedDivisor) {
            this.rating = 2;
            for (int column = 0; column < this.cells.length; column++) {
                if (this.cells[column] != null && this.cells[column].loading) {
                    this.streaks[column] = 0;
                }
            }
        } else if (this.speedFactor > (float)(this.baseInterval * 3) / this.speedDivisor && this.speedFactor <= (float)(this.baseInterval * 6) / this.speedDivisor) {
            this.rating = 1;
            for (int column = 0; column < this.cells.length; column++) {
                if (this.cells[column] != null && this.cells[column].loading) {
                    this.streaks[column] = 0;
                }
            }
        } else if (this.speedFactor > (float)(this.baseInterval * 6) / this.speedDivisor) {
            this.rating = 0;
            for (int column = 0; column < this.cells.length; column++) {
                if (this.cells[column] != null && this.cells[column].loading) {
                    this.streaks[column] = 0;
                }
            }
        }
    }

    // Picks three distinct random columns and switches their cells to the alternate type.
    public final void shuffleTypes() {
        this.tempValue = 0;
        // Works on sortedTypes and writes all seven slots back to columnTypes at the end.
        for (int i = 0; i < 7; ++i) {
            this.tempValue = this.columnTypes[i];
            this.sortedTypes[i] = this.tempValue;
        }
        // Needs a columnCount of at least 3, because nextInt(columns − j) throws
        // IllegalArgumentException once its bound reaches 0.
        int columns = this.columnCount;
        int attempts = 3;

        // The sentinel is larger than every valid index, so sorting keeps the unfilled slots at
        // the end.
        for (int i = 0; i < this.shuffleBuffer.length; i++) {
            this.shuffleBuffer[i] = columns;
        }
        for (int j = 0; j < attempts; j++) {
            this.randomIndex = 0;
            this.previousIndex = 0;
            // Draws from a range one smaller each round, then steps past every index already
            // chosen, in ascending order, so the three picks are distinct. With 5 columns and
            // draws of 2, 2, 2: the first pick is 2, the second 2 becomes 3, and the third steps
            // past 2 and 3 to 4, giving {2, 3, 4}.
            this.randomIndex = random.nextInt(columns - j);
            if (j != 0) {
                for (int i = 0; i < this.shuffleBuffer.length; i++) {
                    for (int j1 = i + 1; j1 < this.shuffleBuffer.length; j1++) {
                        if (this.shuffleBuffer[i] > this.shuffleBuffer[j1]) {
                            this.swapTemp = this.shuffleBuffer[i];
                            this.shuffleBuffer[i] = this.shuffleBuffer[j1];
                            this.shuffleBuffer[j1] = this.swapTemp;
                        }
                    }
                }
                for (int i = 0; i < j; ++i) {
                    this.previousIndex = this.shuffleBuffer[i];
                    if (this.randomIndex >= this.previousIndex) {
                        ++this.randomIndex;
                    }
                }
                this.shuffleBuffer[j] = this.randomIndex;
                continue;
            }
            this.shuffleBuffer[j] = this.randomIndex;
        }
        // Only even types 2, 4, 6 and 8 change, each to the odd type just below it; any other type
        // at a chosen column is left as it is.
        for (int i = 0; i < this.shuffleBuffer.length; ++i) {
            switch (this.sortedTypes[this.shuffleBuffer[i]]) {
                case 2: {
                    this.sortedTypes[this.shuffleBuffer[i]] = 1;
                    break;
                }
                case 4: {
                    this.sortedTypes[this.shuffleBuffer[i]] = 3;
                    break;
                }
                case 6: {
                    this.sortedTypes[this.shuffleBuffer[i]] = 5;
                    break;
                }
                case 8: {
                    this.sortedTypes[this.shuffleBuffer[i]] = 7;
                    break;
                }
            }
        }
        for (int i = 0; i < 7; ++i) {
            this.tempValue = this.sortedTypes[i];
            this.columnTypes[i] = this.tempValue;
        }
    }

    /**
     * Keeps the four newest messages by dropping the oldest, then stacks them by height at 17 px
     * per line so the newest ends at Display.height − 50. For example, blocks of 1 and 2 lines
     * total 51 px: the first gets lineY = height − 101 and the second height − 84.
     */
    private void addChatMessage(Key key, String string) {
        TextBlock block = new TextBlock(key.getSuffix(), string);
        int totalHeight = 0;
        if (this.messages.size() < 4) {
            this.messages.addElement(block);
        } else {
            this.messages.removeElementAt(0);
            this.messages.addElement(block);
        }

        for (int i = 0; i < this.messages.size(); i++) {
            totalHeight += ((TextBlock) this.messages.elementAt(i)).lines.size() * 17;
        }

        for (int i = 0; i < this.messages.size(); ++i) {
            int offset = 0;
            for (int j = 0; j < i; ++j) {
                offset += ((TextBlock) this.messages.elementAt(j)).lines.size() * 17;
            }
            ((TextBlock) this.messages.elementAt(i)).lineY = Display.height - 50 - totalHeight + offset;
        }
    }

    /**
     * Type 3 is a system notice, logged under a fixed sender label with no bubble. Any other type
     * is logged and also shown as a speech bubble on each cell whose source index matches the
     * sender's.
     */
    public final void onMessage(Key key, String string, int n) {
        if (n == 3) {
            this.addChatMessage(new Key(0, "Hệ thống", "grp"), string);
            return;
        }
        this.addChatMessage(key, string);
        int index = 0;
        while (index < this.cells.length) {
            if (this.cells[index] != null && this.cells[index].source.getIndex() == key.getIndex()) {
                this.cells[index].bubbleTimer = 0;
                this.cells[index].bubbleText = string;
                // Set to the text's pixel width in the white font minus 4, and bubbleTimer
                // restarts at 0.
                this.cells[index].textHalfWidth = Resources.whiteFont.stringWidth(string) - 4;
            }
            ++index;
        }
    }

    /**
     * Sets up the post-round view and marks the match started. The panel takes matchInfo, owned
     * audio stops, and one score row per non-null entry goes into a new list, which is built and
     * shown before GameActions is notified.
     */
    public final void startGame(Group group, int n, MatchInfo matchInfo) {
        this.messagePanel = new ResultPanel();
        this.messagePanel.setResult(matchInfo);
        if (this.ownsResources) {
            this.effectList.stop();
            this.ownsResources = false;
        }
        this.messageList = new ScrollList(90, Display.height, this);
        // isFirstRound is only ever set here, never cleared, so a true value from an earlier call
        // stays.
        if (n == 0) {
            this.isFirstRound = true;
        } else {
            // n is the winner's id (0 for a draw): the win picture shows when it is the own one.
            this.isFinalRound = n == GameData.ownCredentials.getIndex();
        }
        DanceScore[] entries = group.items;
        int n2 = entries.length;
        for (int i = 0; i < n2; i++) {
            if (entries[i] != null) {
                String string = "";
                Image image = null;
                // A row takes its name and icon from the first cell whose source index equals the
                // entry id; with no match it gets an empty name and a null image.
                for (int j = 0; j < this.cells.length; j++) {
                    if (this.cells[j] == null || this.cells[j].source.getIndex() != entries[i].id) continue;
                    string = this.cells[j].name;
                    image = this.cells[j].icon;
                    break;
                }
                ScoreRow row = new ScoreRow(string, image, entries[i].type, entries[i].init, entries[i].amount, entries[i].price, entries[i].duration);
                this.messageList.add(row);
            }
        }
        this.messageList.build();
        this.messageList.show();
        GameActions.notifyStart();
        // From here on, handleKey uses the in-match branches and paintOverlay draws nothing.
        this.gameStarted = true;
    }
}
