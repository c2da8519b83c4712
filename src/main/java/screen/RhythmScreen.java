/*
 * Runs a one-lane rhythm tutorial. init paints a fixed backdrop offscreen and parses the digit
 * pattern into rows of seven cell types. tick drives the beat clock, opens and closes input
 * windows and steps the tutorial dialog. handleKey checks direction keys against the current row
 * and rates the action key through computeTiming. paint draws the backdrop, the rated note and a
 * hint overlay for each dialog line. While waiting is true every game timer is frozen, and chosen
 * dialog lines only advance on key -64 or through pendingAdvance.
 */
package screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import core.InputEvent;
import core.Painter;
import unnamed.Avatar;
import unnamed.BitmapFont;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.Display;
import unnamed.DanceSong;
import unnamed.StoryDialog;
import unnamed.TextEditor;

public final class RhythmScreen extends GameScreen {
    /**
     * Four zeros that are never changed; paint uses timeTable[0] as the note type only when
     * cells[0] is not loading, and init sets loading to true.
     */
    private int[] timeTable;
    private String songName;
    /**
     * Counted down once per 1000 ms in tick while above 0; init sets it to 0, so the countdown
     * stays idle unless something raises it.
     */
    private int remainingSeconds;
    /**
     * The constructor sets 100 and init replaces it with 80. init divides baseInterval by bpm/80,
     * so 80 leaves the interval as it is, while 100 would turn 400 into 320.
     */
    private int bpm;

    /**
     * Both stay 0 until init sets 50 and 70; every position drawNote computes depends on them.
     */
    private int noteHeight = 0;
    private int noteWidth = 0;
    private int[] laneScores;
    private BitmapFont digitFont;
    private int[] laneFlags = new int[4];
    private Image arrowImage;

    /**
     * Each piece between separators becomes one row, and each digit character becomes a cell type
     * from 0 to 8. The longest piece here has seven digits, so every piece fits a seven-cell row.
     */
    private String pattern = "0-2-48-224-2418-24266-426842-1614678-";

    // đang chờ đọc xong hội thoại
    private boolean waiting = false;

    /**
     * Milliseconds since the hit on this lane; when it reaches maxTicks the hit effect ends.
     */
    private int[] laneHitTimers; // cho unvisible e lúc hit
    /**
     * Rises once every maxTicks/20 ms after a hit. drawNote subtracts it from the note's y, so the
     * note climbs one pixel per step.
     */
    private int[] laneBlinkCounts; // cho blink eff lúc hit

    /**
     * Interval timer for laneBlinkCounts; only slot 0 is read.
     */
    private int[] laneTimers; // cho timer blink eff lúc hit

    /**
     * True at the start and after every rated press in computeTiming. When tick closes a gap it
     * then loads the next row; a miss in handleKey clears it, so the same row is replayed.
     */
    private boolean firstRound = true;
    private boolean initialCheck = true; // chỉ kiểm tra trạng thái hội thoại lần đầu

    private boolean pendingAdvance = false;

    // mũi tên mặc định
    private int arrowBob = 0;
    /**
     * Milliseconds toward the next arrowBob step; tick drives it below zero and refills it.
     */
    private int arrowTimer = 0;

    /**
     * Scratch value used while copying row values into columnTypes.
     */
    private int tempValue3 = 0;

    // kết thúc game: GameScreen.finished

    public RhythmScreen() {

        // Used only to draw the streak number beside the combo frame in drawNote.
        this.digitFont = new BitmapFont("/font.png", GameData.charset, 8, GameData.charWidths);

        this.inputEditor = new TextEditor(Resources.whiteFont.format(String.valueOf(1) + GameData.ownCredentials.getSuffix() + ": "),
                Display.height - 21, 150, Resources.whiteFont);

        this.bpm = 100;

        try {
            arrowImage = Image.createImage("/cities/muiten.png");

            this.cellDone = new boolean[4];

            this.timeTable = new int[4];
            this.laneHitTimers = new int[4];
            this.laneScores = new int[4];
            this.laneBlinkCounts = new int[4];
            this.laneTimers = new int[5];

            // ban đầu streams = 0 cho từng lane
            for (int i = 0; i < 4; i++) {
                laneScores[i] = 0;
            }

            this.streaks = new int[4];
            // gán giá trị cho mảng streaks[]
            for (int i = 0; i < 4; i++) {
                streaks[i] = 0;
            }

            // ban đầu laneHitTimers = 0 cho từng lane
            for (int i = 0; i < 4; i++) {
                laneHitTimers[i] = 0;
            }

            // ban đầu cellDone = false cho từng lane
            for (int i = 0; i < 4; ++i) {
                this.cellDone[i] = false;
            }

            // ban đầu timeTable, laneBlinkCounts, laneTimers = 0 cho từng lane
            for (int i = 0; i < 4; i++) {
                timeTable[i] = 0;
                laneBlinkCounts[i] = 0;
                laneTimers[i] = 0;
            }

            // set mặc định cờ hiệu flag cho mỗi lane = 0
            for (int i = 0; i < 4; i++) {
                laneFlags[i] = 0;
            }

            // Runs after the arrays are allocated. Any exception in this block is printed and
            // construction goes on, so storyDialog is still created below.
            loadImages();

        } catch (Exception e) {
            e.printStackTrace();
        }

        this.storyDialog = new StoryDialog(3);
        this.storyDialog.yOffset = -45;
    }

    @Override
    public void paint(Painter g, boolean repaintAll) {
        // avatarImage holds the backdrop baked in init; drawing it at 0,0 first covers the whole
        // previous frame.
        g.drawImage(avatarImage, 0, 0, 0);
        if (!loading) {
            if (!gameStarted) {
                paintCells(g);

                // Lane/track + note
                for (int i = 0; i <= 0; i++) {
                    if (cells != null && cellDone[0]) {
                        if (cells[0].loading) {
                            // rating is 0 to 3 from computeTiming; drawNote maps it to a badge
                            // slot.
                            drawNote(g, 0, rating);
                        } else {
                            drawNote(g, 0, timeTable[0]);
                        }
                    }
                }
            }

            // Vẽ hội thoại hướng dẫn và gợi ý theo từng dòng
            if (this.storyDialog != null) {
                this.storyDialog.draw(g);

                g.setColor(0xFF0000);

                if (this.storyDialog.lineIndex == 2 || this.storyDialog.lineIndex == 3) {
                    g.drawImage(this.comboImages[0], Display.width / 2,
                            Display.height - 43 - this.cellImage.getHeight() / 2 + 18,
                            Graphics.VCENTER | Graphics.HCENTER);

                    // arrowBob cycles through 2, 4 and 6, so the arrow moves down and back every
                    // few hundred milliseconds.
                    g.drawImage(arrowImage,
                            Display.width / 2 - (int) (this.cellImage.getWidth() / 2.0f) + 6,
                            Display.height - 32 - this.cellImage.getHeight() + arrowBob,
                            Graphics.BOTTOM | Graphics.LEFT);

                    // A start of 0 and an arc of 360 degrees draw the ring as a full circle.
                    g.drawEllipse(Display.width / 2 - (int) (this.cellImage.getWidth() / 2.0f) - 3,
                            Display.height - 28 - this.cellImage.getHeight(),
                            30, 30,
                            0, 360);

                    if (this.storyDialog.lineIndex == 3) {
                        Display.drawSoftKeys(g, "", "", "");
                    }

                    g.setColor(0x000000);
                    return;
                } else if (this.storyDialog.lineIndex == 4) {
                    g.drawImage(this.comboImages[9], Display.width / 2,
                            Display.height - 43 - this.cellImage.getHeight() / 2 + 18,
                            Graphics.VCENTER | Graphics.HCENTER);

                    g.drawImage(arrowImage,
                            Display.width / 2 - (int) (this.cellImage.getWidth() / 2.0f) + 6,
                            Display.height - 32 - this.cellImage.getHeight() + arrowBob,
                            Graphics.BOTTOM | Graphics.LEFT);

                    g.drawEllipse(Display.width / 2 - (int) (this.cellImage.getWidth() / 2.0f) - 3,
                            Display.height - 28 - this.cellImage.getHeight(),
                            30, 30,
                            0, 360);

                    return;
                } else if (this.storyDialog.lineIndex == 5) {
                    g.setColor(0xFFFF00);
                    g.drawImage(this.comboImages[9], Display.width / 2,
                            Display.height - 43 - this.cellImage.getHeight() / 2 + 18,
                            Graphics.VCENTER | Graphics.HCENTER);

                    g.drawImage(this.fireImage,
                            Display.width / 2 + 23 - this.fireImage.getWidth(),
                            Display.height - 50 - this.fireImage.getHeight(),
                            0);

                    g.drawImage(arrowImage,
                            Display.width / 2 + 70 - this.fireImage.getWidth(),
                            Display.height - 62 - this.fireImage.getHeight() + arrowBob,
                            Graphics.BOTTOM | Graphics.LEFT);

                    g.drawRect(Display.width / 2 + 15 - this.fireImage.getWidth(),
                            Display.height - 56 - this.fireImage.getHeight(),
                            114,
                            18);

                    return;

                } else if (this.storyDialog.lineIndex == 6) {
                    g.drawImage(this.comboImages[9], Display.width / 2,
                            Display.height - 43 - this.cellImage.getHeight() / 2 + 18,
                            Graphics.VCENTER | Graphics.HCENTER);

                    g.drawImage(this.fireImage,
                            Display.width / 2 + 88 - this.fireImage.getWidth(),
                            Display.height - 50 - this.fireImage.getHeight(),
                            0);

                    g.setColor(0xFFFF00);
                    g.drawImage(arrowImage,
                            Display.width / 2 + 86 - this.fireImage.getWidth(),
                            Display.height - 62 - this.fireImage.getHeight() + arrowBob,
                            Graphics.BOTTOM | Graphics.LEFT);

                    g.drawRect(Display.width / 2 + 78 - this.fireImage.getWidth(),
                            Display.height - 56 - this.fireImage.getHeight(),
                            28,
                            18);

                    return;

                } else if (this.storyDialog.lineIndex == 7) {
                    g.setColor(0xFFFF00);
                    g.drawImage(this.comboImages[9], Display.width / 2,
                            Display.height - 43 - this.cellImage.getHeight() / 2 + 18,
                            Graphics.VCENTER | Graphics.HCENTER);

                    Display.drawSoftKeys(g, "", "", "Nhảy");

                    g.setColor(0xFFFF00);
                    g.drawImage(arrowImage,
                            Display.width / 2 + 86 - this.fireImage.getWidth(),
                            Display.height - 62 - this.fireImage.getHeight() + arrowBob,
                            Graphics.BOTTOM | Graphics.LEFT);

                    g.drawRect(Display.width / 2 + 78 - this.fireImage.getWidth(),
                            Display.height - 56 - this.fireImage.getHeight(),
                            28,
                            18);

                    return;
                } else if (this.storyDialog.lineIndex == 8) {
                    Display.drawSoftKeys(g, "", "Bắt đầu", "");
                    return;
                } else if (this.storyDialog.lineIndex == 9) {
                    Display.drawSoftKeys(g, "", "", "Nhảy");

                    g.setColor(0xFFFF00);
                    g.drawImage(arrowImage,
                            Display.width / 2 + 86 - this.fireImage.getWidth(),
                            Display.height - 62 - this.fireImage.getHeight() + arrowBob,
                            Graphics.BOTTOM | Graphics.LEFT);

                    g.drawRect(Display.width / 2 + 78 - this.fireImage.getWidth(),
                            Display.height - 56 - this.fireImage.getHeight(),
                            28,
                            18);
                    return;

                } else if (this.storyDialog.lineIndex == 11) {
                    Display.drawSoftKeys(g, "", "Del",
                            "");
                    return;
                } else if (this.storyDialog.lineIndex == 12) {

                    Display.drawSoftKeys(g, "", "Del",
                            "");

                    g.setColor(0xFFFF00);
                    g.drawImage(arrowImage,
                            Display.width / 2 - 107, Display.height - 76 + arrowBob,
                            Graphics.BOTTOM | Graphics.LEFT);

                    g.drawRect(Display.width / 2 - 113,
                            Display.height - 70,
                            25,
                            25);
                    return;
                } else if (this.storyDialog.lineIndex == 13) {
                    Display.drawSoftKeys(g, "", "Bắt đầu", "");
                    return;
                } else if (this.storyDialog.lineIndex == 14) {
                    if (cooldownActive) {
                        Display.drawSoftKeys(g, "", "Del",
                                "Nhảy");
                        return;
                    } else {
                        Display.drawSoftKeys(g, "", "Del",
                                "Nhảy");
                        return;
                    }
                } else if (this.storyDialog.lineIndex == 15) {
                    Display.drawSoftKeys(g, "", "Hoàn thành", "");
                    return;
                }
            }
        } else {
            // While loading is true only the backdrop and the loading animation are drawn.
            LoadingAnimation.drawLoading(g, Display.width / 2, Display.height - 40, false);
        }
    }

    @Override
    public void tick(int deltaTime) {
        if (this.storyDialog != null) {
            // Typing keeps going even while waiting, so the player can read the line that paused
            // play.
            this.storyDialog.updateTyping(deltaTime);
            // waiting is copied from the dialog's finished flag only on the first tick; after that
            // only line changes and key handling alter it.
            if (initialCheck) {
                if (this.storyDialog.finished) {
                    waiting = false;
                } else {
                    waiting = true;
                }
                initialCheck = false;
            }

            // dòng 7: cho phép chơi trong lúc hội thoại đang hiện
            if (this.storyDialog.lineIndex == 7) {
                waiting = false;
            }
        }

        // The timer passes 100, drops by 300 and then refills. With 50 ms ticks that is one step
        // every six ticks, about 300 ms. arrowBob goes 2, 4, 6, then resets to 0 and adds 2,
        // giving 2 again.
        if (arrowTimer > 100) {
            arrowTimer -= 300;

            if (arrowBob >= 6) {
                arrowBob = 0;
            }
            arrowBob += 2;
        }

        if (arrowTimer < 300) {
            arrowTimer += deltaTime;
        }

        // Nothing below runs while waiting, so the beat clock, input windows, countdown and hit
        // blink all freeze together.
        if (!waiting) {
            this.lastUpdate += deltaTime;

            // The stream plays once per screen, with loopCount set before play is called.
            if (!started) {
                if (inputStream != null) {
                    this.effectList.loopCount = 3;
                    this.effectList.play(inputStream);
                }
                started = true;
            }

            // đến maxTime thì chuyển sang hàng kế tiếp
            this.hitCount += deltaTime;
            // Subtracting maxTime instead of zeroing keeps the overshoot. nextStep does nothing
            // unless paused is set.
            if (this.hitCount >= this.maxTime) {
                this.hitCount -= this.maxTime;
                nextStep();
            }

            if (inputActive) {
                inputEditor.updateCursor();
            }

            this.frameCount += deltaTime;
            this.hintCount += deltaTime;

            this.roundIndex += deltaTime;
            // lightOn flips every 500 ms of unpaused time.
            if (this.roundIndex >= 500) {
                lightOn = !lightOn;
                this.roundIndex -= 500;
            }

            if (this.remainingSeconds > 0 && this.frameCount >= 1000) {
                this.frameCount -= 1000;
                this.remainingSeconds--;
                updateTimeText();
            }

            // nhập sai: đặt lại hàng hiện tại
            if (this.wrongInput) {
                // A wrong key restarts the row from its first cell.
                nextCellIndex = 0;
                // A ranked row that is not full is restored from sortedTypes. Any other row is
                // reloaded from pixelTable, which undoes the 9 to 12 hit marks; for example 10,4
                // goes back to 2,4.
                if (isRanked && this.columnCount != 7) {
                    if (isRanked) {
                        for (int i = 0; i < 7; i++) {
                            tempValue3 = sortedTypes[i];
                            columnTypes[i] = tempValue3;
                        }
                    }
                } else {
                    loadStep();
                }
                this.wrongInput = false;
            }

            // mỗi khi dragOffset vượt 80 thì bắt đầu một lượt mới
            if (this.dragOffset > 80 && !finished) {
                // dragOffset passing 80 ends the input window. 80 is subtracted, not zeroed, so a
                // few half-beats of overshoot carry into the next count.
                if (!gameStarted) {
                    running = true;
                    this.dragOffset -= 80;
                    elapsed = 0;
                    canDrop = true;

                    // vòng đầu tiên bắt đầu vào
                    if (firstRound) {
                        // comboRequested is still true here only if the action key never came, so
                        // the round is rated at the moment the window closes.
                        if (comboRequested) {
                            computeTiming();
                            for (int i = 0; i < columnTypes.length; i++) {
                                // A hit cell holds 9 to 12 and collapses to the even type of its
                                // pair. A 3 pressed correctly became 11 and resolves to 4; an
                                // unpressed 3 stays 3.
                                tempType = this.columnTypes[i];

                                if (tempType == 9) {
                                    tempType = 8;
                                } else if (tempType == 10) {
                                    tempType = 2;
                                } else if (tempType == 11) {
                                    tempType = 4;
                                } else if (tempType == 12) {
                                    tempType = 6;
                                }

                                this.resolvedTypes[i] = this.tempType;
                            }
                        }

                        if (comboRequested) {
                            // The rating from computeTiming is replaced with 0 here, while its
                            // streak and pendingAdvance changes remain.
                            this.rating = 0;
                            if (cells[0] != null && cells[0].loading) {
                                this.cellDone[0] = true;
                            }
                        }

                        showingResult = true;
                        comboRequested = false;

                        if (this.storyDialog != null &&
                                this.storyDialog.lineIndex == 7) {
                            this.storyDialog.lineIndex++;
                            this.storyDialog.typeProgress = 0;
                            this.storyDialog.lineDone = false;
                            this.storyDialog.visibleChars = 0;
                            waiting = true;
                        }
                    }
                }

                // A -64 press arms deleteArmed once, and it is used up at the next window close,
                // so cooldownActive flips once per press.
                if (this.deleteArmed) {
                    cooldownActive = !cooldownActive;
                    this.deleteArmed = false;
                }
            }

            // running covers the 500 ms gap between a closed window and the next open one.
            if (running) {
                if (this.storyDialog != null && this.storyDialog.lineIndex == 9 && this.columnCount == 3 && pendingAdvance) {
                    pendingAdvance = false;
                    this.storyDialog.lineIndex++;
                    this.storyDialog.typeProgress = 0;
                    this.storyDialog.lineDone = false;
                    this.storyDialog.visibleChars = 0;
                    waiting = true;
                } else if (this.storyDialog != null && this.storyDialog.lineIndex == 14 && this.columnCount == 4 && pendingAdvance) {
                    pendingAdvance = false;
                    this.storyDialog.lineIndex++;
                    this.storyDialog.typeProgress = 0;
                    this.storyDialog.lineDone = false;
                    this.storyDialog.visibleChars = 0;
                    waiting = true;
                } else {
                    lastDelay += deltaTime;

                    if (lastDelay >= 500) {
                        soundEnabled = true;
                        running = false;

                        comboRequested = true;

                        // The overshoot carries into the beat clock to keep its phase; lastDelay
                        // 520 leaves resultState at 20.
                        resultState = lastDelay - 500;
                        lastDelay = 0;
                        canDrop = false;
                        showingResult = false;

                        // paused must be set first, or nextStep ignores the call. When firstRound
                        // is false the same row stays loaded.
                        if (firstRound) {
                            paused = true;

                            nextStep();
                        }

                        firstRound = false;
                    }
                }
            }

            if (!canDrop) {
                // resultState grows only while the window is open, after canDrop is cleared, so
                // half-beats are counted only there.
                resultState += deltaTime;
            }

            // Beat catch-up: resultState counts ms since the last half-beat. Whole half-beats (1
            // to 4) are consumed in one step, and dragOffset/elapsed grow by the same count. With
            // baseInterval 400 and resultState 650, the 1.5x band is skipped and the 400 band is
            // taken: dragOffset += 2 and 250 ms remain.
            if (resultState >= baseInterval / 2 && resultState < baseInterval) {
                this.dragOffset++;

                if (this.dragOffset > 16) {
                    elapsed++;
                }

                // tickCount flips once per catch-up step, however many half-beats that step took.
                if (this.tickCount == 1) {
                    this.tickCount = 0;
                } else {
                    this.tickCount = 1;
                }

                resultState -= baseInterval / 2;

                // When the window starts with dragOffset at 0, elapsed reaches 37 at half-beat 53.
                // startTime is set back by the leftover milliseconds, and soundEnabled limits this
                // to once per window.
                if (elapsed >= 37 && soundEnabled) {
                    startTime = System.currentTimeMillis() - resultState;
                    soundEnabled = false;
                }
            } else if (resultState >= baseInterval && resultState < (int) (1.5f * baseInterval)) {
                this.dragOffset += 2;

                if (this.dragOffset > 16) {
                    elapsed += 2;
                }

                if (this.tickCount == 1) {
                    this.tickCount = 0;
                } else {
                    this.tickCount = 1;
                }

                resultState -= baseInterval;

                if (elapsed >= 37 && soundEnabled) {
                    startTime = System.currentTimeMillis() - resultState - baseInterval;
                    soundEnabled = false;
                }
            } else if (resultState >= (int) (1.5f * baseInterval) && resultState < 2.0f * baseInterval) {
                this.dragOffset += 3;

                if (this.dragOffset > 16) {
                    elapsed += 3;
                }

                if (this.tickCount == 1) {
                    this.tickCount = 0;
                } else {
                    this.tickCount = 1;
                }

                resultState -= 1.5f * baseInterval;

                if (elapsed >= 37 && soundEnabled) {
                    startTime = System.currentTimeMillis() - resultState - (int) (1.5f * baseInterval);
                    soundEnabled = false;
                }
            } else if (resultState >= 2.0f * baseInterval) {
                this.dragOffset += 4;

                if (this.dragOffset > 16) {
                    elapsed += 4;
                }

                if (this.tickCount == 1) {
                    this.tickCount = 0;
                } else {
                    this.tickCount = 1;
                }

                resultState -= 2.0f * baseInterval;

                if (elapsed >= 37 && soundEnabled) {
                    // Like the branches above, this one subtracts its consumed amount.
                    startTime = System.currentTimeMillis() - resultState - (2 * baseInterval);
                    soundEnabled = false;
                }
            }

            // hiệu ứng nhấp nháy của nốt sau khi trúng
            for (int i = 0; i <= 0; i++) {
                // The loop runs only for lane 0. Both timers run until the hit effect is over.
                if (cellDone[0]) {
                    laneTimers[0] += deltaTime;
                    laneHitTimers[0] += deltaTime;

                    // Reset to 0 rather than reduced, so each step takes at least maxTicks/20 ms
                    // and up to about twenty steps fit in one effect.
                    if (laneTimers[0] >= maxTicks / 20) {
                        laneTimers[0] = 0;
                        laneBlinkCounts[0]++;
                    }

                    // Clearing cellDone[0] makes paint stop drawing the note until the next
                    // rating.
                    if (laneHitTimers[0] >= maxTicks) {
                        laneBlinkCounts[0] = 0;
                        laneTimers[0] = 0;
                        cellDone[0] = false;
                        laneHitTimers[0] = 0;

                    }
                }
            }
        }
    }

    @Override
    public void init() {
        GameScreen game = this;
        // Clears the display's state before the backdrop is rebuilt.
        GameApp.launcher.getDisplay().reset();

        this.noteHeight = 50;
        this.noteWidth = 70;

        // Everything drawn through this painter is baked into avatarImage, which paint draws every
        // frame.
        game.painter = new Painter();

        game.avatarImage = Image.createImage(Display.width, Display.height);
        game.painter.setGraphics(game.avatarImage.getGraphics());

        // clrscr
        game.painter.setColor(0x000000);
        game.painter.fillRect(0, 0, Display.width, Display.height);

        // The background is bottom-aligned, so on a taller display the black fill shows above it.
        game.painter.drawImage(game.scaledBackground, 0, Display.height - game.scaledBackground.getHeight(),
                0);

        game.painter.setColor(0x655A64);
        // The panel sits at y = height - 48: 20+23+25 = 68 up, then 20 down. It is 220 wide and
        // centred.
        game.painter.fillRoundRect(Display.width / 2 - 110,
                Display.height - 20 - 23 - 25 + (48 - 28),
                220,
                26,
                20, 18);

        game.painter.setColor(0x401AFF);
        // In MIDP an outline covers width+1 by height+1 pixels, so a height of 25 lines up with
        // the filled height of 26.
        game.painter.drawRoundRect(Display.width / 2 - 110,
                Display.height - 20 - 23 - 25 + (48 - 28), 220, 25,
                20, 18);

        game.painter.setColor(0x0E0054);
        // A 100x11 bar sits at y = height - 61. Its right edge is at width/2 + 108, two pixels
        // inside the panel.
        game.painter.fillRoundRect(Display.width / 2 + 110 - 100 - 2, Display.height - 20 - 23 - 25 - 10 - 3 + (48 - 28),
                100, 11,
                10, 9);

        game.painter.setColor(0x401AFF);
        game.painter.drawRoundRect(Display.width / 2 + 110 - 100 - 2, Display.height - 20 - 23 - 25 - 10 - 3 + (48 - 28),
                100, 10,
                10, 9);

        // --------------

        String pattern = this.pattern;
        // callName is a literal, so songName is always set from it.
        String callName = "aaa";
        final float fallSpeed = 80.0f;

        RhythmScreen rhythm = this;

        // One avatar with loading set to true makes paint draw rating, and lets the hit paths set
        // cellDone[0] and the streak.
        rhythm.cells = new Avatar[1];

        rhythm.cells[0] = new Avatar(GameData.ownCredentials);
        rhythm.cells[0].loading = true;

        if (callName == null) {
            rhythm.songName = "";
        } else {
            rhythm.songName = callName;
        }

        rhythm.remainingSeconds = 0;
        // With bpm at 80, the baseInterval scaling below leaves the interval unchanged.
        rhythm.bpm = (int) fallSpeed;

        rhythm.updateTimeText();

        Vector columns = GameScreen.splitString(pattern, DanceSong.SEPARATOR.charAt(0));
        // One row of seven cell types per piece; new int rows start as all zeros.
        rhythm.pixelTable = new int[columns.size()][7];

        for (int j = 0; j < columns.size(); j++) {
            // score đếm số phần tử đã điền trong hàng, quay về 0 khi đủ 7
            if (rhythm.score >= 7) {
                rhythm.score = 0;
            }

            rhythm.title = (String) columns.elementAt(j);
            rhythm.charBuffer = new char[rhythm.title.length()];
            rhythm.charBuffer = rhythm.title.toCharArray();

            for (int k = 0; k < 7; k++) {
                if (rhythm.score < rhythm.charBuffer.length) {
                    // Subtracting '0' turns a digit character into its number, so '6' becomes 6.
                    rhythm.pixelTable[j][k] = rhythm.charBuffer[k] - '0';
                    rhythm.score++;
                } else {
                    // để đủ 7 phần tử cho mỗi hàng
                    if (rhythm.score < 7) {
                        rhythm.pixelTable[j][rhythm.score] = 0;
                        rhythm.score++;
                    }
                }
            }
        }

        game = rhythm;
        // The float division keeps fractions; with bpm 100 an interval of 400 becomes 320.
        game.baseInterval = (int) (game.baseInterval / (rhythm.bpm / 80.0f)); // Scale baseInterval

        // speedDivisor being six intervals makes computeTiming's bands equal to 1, 3 and 6
        // intervals of error. With an interval of 400, maxTime is 41*400 + 500 = 16900 ms.
        game.speedDivisor = game.baseInterval * 6;
        game.maxTime = game.baseInterval * 31 + game.baseInterval * 10 + 500;
    }

    // chuyển sang hàng kế tiếp của pixelTable
    private void nextStep() {
        // The paused guard makes the step happen once: later calls from the hitCount timer do
        // nothing until tick sets paused again.
        if (paused) {
            this.roomId++;

            loadStep();

            // Ranked rows are shuffled only after loadStep has set isRanked from the new row.
            if (isRanked && cooldownActive) {
                shuffleTypes();
            }

            paused = false;
        }
    }

    // map 1 hàng từ pixelTable sang cho columnTypes
    private void loadStep() {
        RhythmScreen self = this;
        // Past the last row, the index is clamped so the row copy below stays in bounds. The game
        // is marked finished, which stops tick from closing any more windows.
        if (this.roomId >= this.pixelTable.length) {
            this.roomId = this.pixelTable.length - 1;
            this.paused = false;
            this.showingResult = true;
            this.comboRequested = false;
            this.finished = true;
            this.canDrop = true;

            // ownsResources is cleared, so the music is stopped only once.
            if (ownsResources) {
                self.effectList.stop();
                ownsResources = false;
            }
        }

        // Clearing resolvedTypes and nextCellIndex means input checks start at the first cell of
        // the fresh row.
        for (int i = 0; i < this.resolvedTypes.length; i++) {
            resolvedTypes[i] = 0;
        }
        this.nextCellIndex = 0;

        // This copies columnTypes.length cells; rows are seven wide, so that length must not
        // exceed 7.
        for (int i = 0; i < this.columnTypes.length; i++) {
            tempValue3 = pixelTable[this.roomId][i];
            columnTypes[i] = this.tempValue3;
        }

        int[] types = this.columnTypes;
        GameScreen game = this;

        // Đếm cells != 0 trong cả 7 phần tử
        int count = 0;
        // columnCount is the number of non-zero cells; the piece "24266" gives 5.
        for (int j = 0; j < types.length; j++) {
            if (types[j] != 0) {
                count++;
            }
        }
        game.columnCount = count;

        // Quyết định ranked khi cooldownActive
        if (game.cooldownActive) {
            if (game.columnCount > 2 && game.columnCount < 7) {
                game.isRanked = true;
            } else {
                game.isRanked = false;
            }
        } else {
            game.isRanked = false;
        }
    }

    private void updateTimeText() {
        String timeText;

        // Under a minute the seconds are not padded: 5 gives "0:5", while 125 gives "2:05" and 130
        // gives "2:10".
        if (this.remainingSeconds < 60) {
            timeText = "0:" + this.remainingSeconds;
        } else {
            int minutes = this.remainingSeconds / 60;
            int seconds = this.remainingSeconds % 60;

            if (seconds < 10) {
                timeText = minutes + ":0" + seconds;
            } else {
                timeText = minutes + ":" + seconds;
            }
        }

        new StringBuffer(String.valueOf(songName)).append(" ").append(bpm).append(" bpms (").append(timeText).append("s) ")
                .toString();
    }

    // vẽ nốt của lane; khi streak > 1 thì vẽ thêm khung và số combo
    private void drawNote(Painter g, int laneIndex, int typeId) {
        // Type ids above 0 are shifted by one to index comboBadges, so slot 1 is never used and
        // slot 6 also serves as the combo frame.
        if (typeId > 0) {
            // Rating 0 uses slot 0, and ratings 1 to 3 use slots 2 to 4.
            typeId += 1;
        }

        // With a streak of 0 or 1 only the badge is drawn, centred at x = width/2 - 45. With
        // noteHeight 50 its y is height - 149 - badgeHeight/2 - laneBlinkCounts[0].
        if (this.streaks[0] <= 1) {
            g.drawImage(this.comboBadges[typeId],

                    Display.width / 2
                            - (int) (this.noteWidth / 2.0f) - 10,
                    Display.height - 20 - 23 - 25 - 2
                            - 14
                            - ((this.noteHeight << 2) / 5 - 5
                                    + this.noteHeight / 2)
                            - this.noteHeight / 2
                            - this.comboBadges[typeId].getHeight() / 2
                            - laneBlinkCounts[0]
                            + (48 - 28),
                    Graphics.VCENTER | Graphics.HCENTER);
        } else {
            // From a streak of 2, the badge ends at the anchor point and comboBadges[6] starts
            // there, so the two sit side by side.
            g.drawImage(this.comboBadges[typeId],
                    Display.width / 2 - (int) (this.noteWidth / 2.0f) - 10,
                    Display.height - 20 - 23 - 25 - 2 - 14
                            - ((this.noteHeight << 2) / 5 - 5 + this.noteHeight / 2)
                            - this.noteHeight / 2
                            - this.comboBadges[typeId].getHeight() / 2 - laneBlinkCounts[0]
                            + (48 - 28),
                    Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(this.comboBadges[6], Display.width / 2 - (int) (this.noteWidth / 2.0f) - 10,
                    Display.height - 20 - 23 - 25 - 2 - 14
                            - ((this.noteHeight << 2) / 5 - 5 + this.noteHeight / 2)
                            - this.noteHeight / 2
                            - this.comboBadges[typeId].getHeight() / 2 - laneBlinkCounts[0]
                            + (48 - 28),
                    Graphics.BOTTOM | Graphics.LEFT);
            // The streak number goes at x = width/2 - 34 and y = height - 167 - badgeHeight/2 -
            // laneBlinkCounts[0], on the frame image.
            digitFont.drawText(g, Integer.toString(streaks[0]),
                    Display.width / 2
                            - (int) (this.noteWidth / 2.0f)
                            - 10 + 13 - 2,
                    Display.height - 20 - 25 - 25 - 2
                            - 14 - ((this.noteHeight << 2) / 5 - 5 + this.noteHeight / 2)
                            - this.noteHeight / 2 - this.comboBadges[typeId].getHeight() / 2 -
                            laneBlinkCounts[0] - 17 + (48 - 28) + 1);
        }
    }

    @Override
    public void onAction(InputEvent action) {
    }

    @Override
    public boolean handleKey(int id) {
        // An open message box takes the key once and is then closed.
        if (this.dialog != null) {
            this.dialog.handleKey(id);
            this.dialog = null;
            return true;
        }

        // hội thoại được xử lý phím trước (trừ dòng cuối)
        if (this.storyDialog != null &&
                this.storyDialog.lineIndex != 15 && this.storyDialog.handleKey(id)) {
            return true;
        }

        if (this.waiting && this.storyDialog != null) {
            if (this.storyDialog.lineIndex == 8) {
                if (id == -64) {
                    this.storyDialog.lineIndex++;
                    this.storyDialog.typeProgress = 0;
                    this.storyDialog.lineDone = false;
                    this.storyDialog.visibleChars = 0;

                    waiting = false;

                    return true;
                }
            } else if (this.storyDialog.lineIndex == 11) {
                if (id == -64) {
                    this.deleteMode = !this.deleteMode;
                    this.deleteArmed = !this.deleteArmed;
                    this.storyDialog.lineIndex++;
                    this.storyDialog.typeProgress = 0;
                    this.storyDialog.lineDone = false;
                    this.storyDialog.visibleChars = 0;

                    return true;
                }
            } else if (this.storyDialog.lineIndex == 13) {
                if (id == -64) {
                    this.storyDialog.lineIndex++;
                    this.storyDialog.typeProgress = 0;
                    this.storyDialog.lineDone = false;
                    this.storyDialog.visibleChars = 0;

                    waiting = false;

                    return true;
                }
            }
            // nhảy tập hướng dẫn xong
            else if (this.storyDialog.lineIndex == 15) {
                if (id == -64) {
                    // Key -64 on the last line resets the game actions, enables the display and
                    // replaces this screen with a new CityScreen2.
                    GameActions.reset();
                    Display.enabled = true;
                    CityScreen2 next = new CityScreen2(false, 0, 0);
                    GameApp.launcher.getDisplay().setScreen(next);
                    return true;
                }
            }
        }

        // In open play every key is consumed by returning true, even when it has no effect.
        if (!this.waiting && !gameStarted) {
            if (id == -64) {
                if (this.storyDialog != null &&
                        this.storyDialog.lineIndex > 9) {
                    this.deleteMode = !this.deleteMode;
                    this.deleteArmed = !this.deleteArmed;
                }
                return true;
            } else {

                // Of the conditions, only the three codes -16, 32 and 53 (space and KEY_NUM5)
                // decide; each of them already passes the range test.
                if (this.comboRequested && (id >= 122 || id <= 97) && (id == -16 || id == 32 || id == 53)) {
                    this.comboRequested = false;

                    // All cells matched: the press is rated and the hit marks are resolved, in the
                    // same way as at a window close.
                    if (nextCellIndex >= this.columnCount) {
                        computeTiming();
                        for (int i = 0; i <= 0; i++) {
                            if (cells[0] != null && cells[0].loading) {
                                this.cellDone[0] = true;
                            }
                        }

                        for (int i = 0; i < columnTypes.length; i++) {
                            tempType = this.columnTypes[i];

                            if (tempType == 9) {
                                tempType = 8;
                            } else if (tempType == 10) {
                                tempType = 2;
                            } else if (tempType == 11) {
                                tempType = 4;
                            } else if (tempType == 12) {
                                tempType = 6;
                            }

                            this.resolvedTypes[i] = this.tempType;

                        }
                    } else {
                        // The action key came too early: no timing is rated, the streak resets and
                        // firstRound is cleared, so the same row is played again.
                        this.speedFactor = 2.00f;
                        this.firstRound = false;

                        this.rating = 0;

                        for (int i = 0; i <= 0; i++) {
                            if (cells[0] != null && cells[0].loading) {
                                this.cellDone[0] = true;
                                this.streaks[0] = 0;
                            }
                        }
                    }
                }
            }

            // kiểm tra phím theo loại ô kế tiếp
            if (this.comboRequested && nextCellIndex != this.columnCount) {
                // Each pair of types needs one key: 1 and 2 need -4 or KEY_NUM4 (52), 3 and 4 need
                // -1 or KEY_NUM2 (50), 5 and 6 need -8 or KEY_NUM6 (54), and 7 and 8 need -2 or
                // KEY_NUM8 (56). A hit turns the cell into 10, 11, 12 or 9. A wrong key sets
                // wrongInput, and tick then restarts the row.
                switch (columnTypes[nextCellIndex]) {
                    case 1:
                        if (id != -4 && id != 52) {
                            this.wrongInput = true;
                        } else {
                            columnTypes[nextCellIndex] = 10;
                            nextCellIndex++;
                        }

                        break;

                    case 2:
                        if (id != -4 && id != 52) {
                            this.wrongInput = true;
                        } else {
                            columnTypes[nextCellIndex] = 10;
                            nextCellIndex++;
                        }

                        break;

                    case 3:
                        if (id != -1 && id != 50) {
                            this.wrongInput = true;
                        } else {
                            columnTypes[nextCellIndex] = 11;
                            nextCellIndex++;
                        }

                        break;

                    case 4:
                        if (id != -1 && id != 50) {
                            this.wrongInput = true;
                        } else {
                            columnTypes[nextCellIndex] = 11;
                            nextCellIndex++;
                        }

                        break;

                    case 5:
                        if (id != -8 && id != 54) {
                            this.wrongInput = true;
                        } else {
                            columnTypes[nextCellIndex] = 12;
                            nextCellIndex++;
                        }

                        break;

                    case 6:
                        if (id != -8 && id != 54) {
                            this.wrongInput = true;
                        } else {
                            columnTypes[nextCellIndex] = 12;
                            nextCellIndex++;
                        }

                        break;

                    case 7:
                        if (id != -2 && id != 56) {
                            this.wrongInput = true;
                        } else {
                            columnTypes[nextCellIndex] = 9;
                            nextCellIndex++;
                        }
                        break;

                    case 8:
                        if (id != -2 && id != 56) {
                            this.wrongInput = true;
                        } else {
                            columnTypes[nextCellIndex] = 9;
                            nextCellIndex++;
                        }
                        break;

                    // Type 0 and cells already marked 9 to 12 ignore the key.
                    default:
                        break;
                }
            }

            return true;
        }

        return false;
    }

    // chấm điểm theo độ lệch thời gian so với nhịp chuẩn
    public void computeTiming() {

        // startTime is set by tick's beat clock about half-beat 53 of the window, so the ideal
        // press is seven intervals (14 half-beats) after it.
        this.elapsedMillis = (int) (System.currentTimeMillis() - this.startTime);

        this.rating = 0;

        // The error is measured in units of speedDivisor, six intervals. With an interval of 400,
        // a press at 3100 ms is 300 off the 2800 target, and 300/2400 is within 400/2400, so it
        // rates 3.
        this.speedFactor = (float) Math.abs(this.elapsedMillis - this.baseInterval * 7)
                / this.speedDivisor;

        if (this.speedFactor <= (float) this.baseInterval / this.speedDivisor) {
            this.rating = 3;
            for (int i = 0; i <= 0; i++) {
                if (cells[0] != null && cells[0].loading) {
                    // Only the best rating grows the streak; ratings 2, 1 and 0 reset it to 0.
                    this.streaks[0] = this.streaks[0] + 1;
                }
            }
            this.firstRound = true;
            this.showingResult = true;

            if (this.storyDialog != null && (this.columnCount == 3 || this.columnCount == 4)) {
                pendingAdvance = true;
            }
        } else if (this.speedFactor > (float) this.baseInterval / this.speedDivisor
                && speedFactor <= (float) (this.baseInterval * 3)
                        / this.speedDivisor) {
            // With an interval of 400, a press at 3700 ms is 900 off, within 3 intervals (1200),
            // so it rates 2.
            this.rating = 2;
            for (int i = 0; i <= 0; i++) {
                if (cells[0] != null && cells[0].loading) {
                    this.streaks[0] = 0;
                }
            }
            this.firstRound = true;
            this.showingResult = true;

            if (this.storyDialog != null && (this.columnCount == 3 || this.columnCount == 4)) {
                pendingAdvance = true;
            }
        } else if (this.speedFactor > (float) (this.baseInterval * 3)
                / this.speedDivisor
                && speedFactor <= (float) (this.baseInterval * 6)
                        / this.speedDivisor) {
            // Errors over 3 and up to 6 intervals rate 1, and firstRound still lets the next row
            // load.
            this.rating = 1;
            for (int i = 0; i <= 0; i++) {
                if (cells[0] != null && cells[0].loading) {
                    this.streaks[0] = 0;
                }
            }
            this.firstRound = true;
            this.showingResult = true;

            if (this.storyDialog != null && (this.columnCount == 3 || this.columnCount == 4)) {
                pendingAdvance = true;
            }
        } else if (this.speedFactor > (float) (this.baseInterval * 6)
                / this.speedDivisor) {
            // Errors over six intervals rate 0 and leave firstRound and pendingAdvance unchanged.
            this.rating = 0;
            for (int i = 0; i <= 0; i++) {
                if (cells[0] != null && cells[0].loading) {
                    this.streaks[0] = 0;
                }
            }
        }
    }
}
