/*
 * Shows a quest window: a scrolling column of quest titles on the left, and on the right the
 * selected quest's description, its rewards and a progress line. setQuests must run first, because
 * it fills the titles, ids and completion flags, sets the visible row count and loads the first
 * rewards that paint and handleKey rely on. Up and Down move three linked values so that
 * currentIndex always equals scrollOffset plus selectedRow; every move reloads rewards and
 * progress for the new index. handleKey also sends a claim request for a finished quest, and it
 * closes the panel by dropping the screen's reference to it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import core.Font2;
import core.Painter;
import screen.Resources;
import screen.GameImages;
import screen.GameData;

public final class QuestPanel {

    // Panel bounds
    private int top;
    /**
     * Panel edges in screen pixels; the constructor centres them, so the panel is always 224 wide
     * and 203 tall.
     */
    private int bottom;
    private int left;
    private int right;
    /**
     * Built lazily by paint for the first quest, then rebuilt by handleKey on each move.
     */
    private String progressText;
    private String[] titles;
    private int[] questIds;
    private TextWrapper textRenderer;
    private Font2 font;
    /**
     * One flag per quest, parallel to titles and questIds.
     */
    private boolean[] completed;
    private Image  formImage;
    private Image  doneIcon;
    private Image  slotBackground;
    /**
     * Highlighted row within the visible window, from 0 to visibleCount minus 1.
     */
    private int    selectedRow = 0;
    /**
     * Index of the quest shown in the top visible row.
     */
    private int    scrollOffset = 0;
    private int    visibleCount = 0;
    /**
     * Index into quests of the selected quest.
     */
    private int    currentIndex = 0;
    private boolean active = true;
    /**
     * Width of the title column; the divider line and all right-hand content start at this offset
     * from left.
     */
    private int   contentWidth = 92;
    private Image tabSelected;
    private Image tabUnselected;
    private boolean needsProgressText = true;
    private boolean hasQuests = false;
    private int rewardCount = 0;
    private Image rewardIcon1, rewardIcon2, rewardIcon3, coinIcon, goldIcon;
    private int  expReward, coinReward, goldReward;
    private int rewardCount1, rewardCount2, rewardCount3;
    private Snapshot[] quests;

    /**
     * Loads the five images in order; an IOException prints its stack trace and leaves the failing
     * image and every later one null.
     */
    public QuestPanel() {
        try {
            formImage = Image.createImage("/card/form.png");
            doneIcon = Image.createImage("/new_login/xong.png");
            slotBackground = Image.createImage("/card/block.png");
            tabSelected = Image.createImage("/new_login/tab_select.png");
            tabUnselected = Image.createImage("/new_login/tab_unslect.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On a 240x320 display this gives top 57, bottom 260, left 8 and right 232.
        top = Display.height / 2 - 103;
        bottom = Display.height / 2 + 100;
        left = Display.width / 2 - 112;
        right = Display.width / 2 + 112;
        textRenderer = new TextWrapper();
        font = Resources.whiteFont;
    }

    private void drawContent(Painter g) {
        g.setClip(this.left - 5, 0, this.contentWidth + 5, this.bottom);

        int i;
        for(i = 0; i < this.visibleCount; ++i) {
            g.drawImage(this.tabUnselected, this.left - 3, this.top + i * 29 + 4 + 17 - 1, 0);
        }

        // Drawn after the unselected tabs and 2 px further left, so it covers the tab of the
        // highlighted row.
        g.drawImage(this.tabSelected, this.left - 5, this.top + this.selectedRow * 29 + 4 + 17 - 1, 0);

        for(i = 0; i < this.visibleCount; ++i) {
            // This index stays in range because scrollOffset only grows when the last visible row
            // is selected, which keeps scrollOffset + visibleCount - 1 no greater than
            // currentIndex.
            this.font.drawText(g, this.titles[this.scrollOffset + i], this.left, this.top + i * 30 + 4 + 17 + 5);
            if (this.completed[this.scrollOffset + i]) {
                g.drawImage(this.doneIcon, this.left - 5, this.top + i * 30 + 17 + 4 + 2, 0);
            }
        }

        g.setClip(0, 0, Display.width, Display.height);
        g.setColor(11369642);
        g.drawLine(this.left + this.contentWidth, this.top + 17, this.left + this.contentWidth, this.bottom - 2);

        // Mô tả nhiệm vụ
        g.setColor(16777215);
        if (quests != null && quests[currentIndex].alias != null) {
            // The description area is 114 px wide (224 - 10 - 100) and begins just right of the
            // divider.
            this.textRenderer.wrapText(g, this.quests[this.currentIndex].alias, currentIndex + "infomation", this.left + 5 + this.contentWidth, this.right - this.left - 10 - 100, this.top + 5 + this.font.getHeight() + 8, this.font, 3);
        }

        Resources.yellowFont.drawText(g, "Phần thưởng:", this.left + 5 + this.contentWidth - 2, this.top + 5 + (this.font.getHeight() << 2) + 15 + 20 + 2);
        int ii = 0;
        int tmpJ = 0;

        if (this.rewardIcon1 != null) {
            // The first item slot sits 65 px left of the right edge; counts are drawn only when
            // above 1, for example "x3".
            int j = this.right - 25 - 40;
            g.drawImage(slotBackground, j + 3, this.bottom - 55, 3);
            g.drawImage(this.rewardIcon1, j + 3, this.bottom - 55, 3);
            if(rewardCount1> 1)
                Resources.whiteFont.drawAnchored(g, new StringBuffer("x").append(this.rewardCount1).toString(), j + 18 + 3, this.bottom - 55 + 16, 40);
            ++ii;
        }

        if (this.rewardIcon2 != null) {
            // ii is 1 only when the first icon was drawn, so a missing first item lets the second
            // take the first slot instead of leaving a gap.
            int j = this.right - 25 - 40 + ii * 40;
            g.drawImage(slotBackground, j+ 3, this.bottom - 55, 3);
            g.drawImage(this.rewardIcon2, j + 3, this.bottom - 55, 3);
            if(rewardCount2> 1)
                Resources.whiteFont.drawAnchored(g, new StringBuffer("x").append(this.rewardCount2).toString(), j + 18 + 3, this.bottom - 55 + 16, 40);
            }

        if (this.rewardIcon3 != null) {
            // right - 25 + 40 - 80 equals right - 65, so the third item sits 35 px below the first
            // slot.
            int ix = this.right - 25 + 40 - 80;
            g.drawImage(slotBackground, ix+ 3, this.bottom - 55 + 35, 3);
            g.drawImage(this.rewardIcon3, ix + 3, this.bottom - 55 + 35, 3);
            if(rewardCount3> 1)
                Resources.whiteFont.drawAnchored(g, new StringBuffer("x").append(this.rewardCount3).toString(), ix + 18 + 3, this.bottom - 55 + 16 + 35, 40);
        }

        if (this.goldReward > 0) {
            // tmpJ counts the money rows already drawn, which pushes the coin row 18 px lower when
            // gold is shown.
            g.drawImage(this.goldIcon, this.left + this.contentWidth + 2, this.top + 5 + 40 + 15 + 30 + 15 + 5 + 4 - 3 + 15 + 7, 0);
            this.font.drawAnchored(g, new StringBuffer().append(this.goldReward).toString(), this.left + this.contentWidth + 2 + 5 + this.goldIcon.getWidth(), this.top + 5 + 40 + 15 + 30 + 15 + 4 + tmpJ * 18 + 15 + 7, 0);
            ++tmpJ;
        }

        if (this.coinReward > 0) {
            g.drawImage(this.coinIcon, this.left + this.contentWidth + 2, this.top + 5 + 40 + 15 + 30 + 15 + 5 + 4 + tmpJ * 18 - 3 + 15 + 7, 0);
            this.font.drawAnchored(g, new StringBuffer().append(this.coinReward).toString(), this.left + this.contentWidth + 2 + 5 + this.coinIcon.getWidth(), this.top + 5 + 40 + 15 + 30 + 15 + 4 + tmpJ * 18 + 15 + 7, 0);
        }

        if (this.expReward > 0) {
            this.font.drawAnchored(g, new StringBuffer("Kinh nghiệm : ").append(this.expReward).toString(), this.left + this.contentWidth + 4, this.top + 5 + 40 + 15 + 30 + 19, 0);
        }

        // The progress line is drawn in bold font at a fixed 122 px above the bottom edge.
        this.textRenderer.wrapText(g, this.progressText, "request", this.left + this.contentWidth + 3, this.right - this.left - 10, this.bottom - 122, Resources.boldFont, 1);
    }

    public final void paint(Painter g) {
        // Runs once, on the first paint after quests exist; for example startY 3 and count 5 give
        // "Tiến độ :   3 / 5".
        if (needsProgressText && quests != null && quests.length > 0) {
            this.progressText = new StringBuffer("Tiến độ :   ").append(quests[currentIndex].startY).append(" / ").append(quests[currentIndex].count).toString();
            needsProgressText = false;
        }

        g.drawImage(this.formImage, Display.width / 2 - this.formImage.getWidth() / 2, this.top - 7, 0);
        if (quests != null && quests.length > 0) {
            // titles becomes null after the close key, so nothing is drawn in the frame that
            // remains before the panel is dropped.
            if (active && this.titles != null) {
                font.drawText(g, "Nhiệm vụ > ", this.left, this.top - 2);
                this.textRenderer.wrapText(g, titles[currentIndex], currentIndex + "title", this.left + 62, 100, this.top - 2, this.font, 1);
                this.drawContent(g);
                // The claim label appears only for a finished quest, matching the -16 branch in
                // handleKey.
                if (completed[currentIndex]) {
                    Display.drawSoftKeys(g, "", "Thoát", "Nhận thưởng");
                } else {
                    Display.drawSoftKeys(g, "", "Thoát", "");
                }

            }
        } else {
            Display.drawSoftKeys(g, "", "Thoát", "");
        }
    }

    /**
     * Returns true when the key was consumed; all keys are ignored while the panel is inactive.
     */
    public final boolean handleKey(int keyCode) {
        if (active) {
            if(this.quests != null && this.quests.length > 0 && hasQuests) {
                // Key -1 moves up and -2 moves down. Each move shifts the highlight, or scrolls
                // the list when the highlight is already at the window edge, so currentIndex stays
                // equal to scrollOffset + selectedRow.
                if(this.currentIndex > 0 && keyCode == -1) {
                    if (selectedRow != 0) {
                        --selectedRow;
                    } else {
                        --scrollOffset;
                    }
                    --currentIndex;
                    // Rewards and progress are refreshed together so the right side always
                    // describes currentIndex.
                    loadRewards(this.quests[this.currentIndex].payload);
                    this.progressText = new StringBuffer("Tiến độ :   ").append(this.quests[this.currentIndex].startY).append(" / ").append(this.quests[this.currentIndex].count).toString();
                    return true;
                } else if(this.currentIndex < this.quests.length - 1 && keyCode == -2) {
                    if (selectedRow != visibleCount - 1) {
                        ++selectedRow;
                    } else {
                        ++scrollOffset;
                    }
                    ++currentIndex;

                    loadRewards(this.quests[this.currentIndex].payload);
                    this.progressText = new StringBuffer("Tiến độ :   ").append(this.quests[this.currentIndex].startY).append(" / ").append(this.quests[this.currentIndex].count).toString();
                    return true;
                } else if (completed[currentIndex]) {
                    // Sends request 301 whose body is the quest id written as four big-endian
                    // bytes by writeInt; send errors are printed and the screen is still marked as
                    // loading.
                    if(keyCode == -16) {
                        int questId = questIds[currentIndex];
                        try {
                            ByteArrayOutputStream arrOut = new ByteArrayOutputStream();
                            DataOutputStream dOut;
                            (dOut = new DataOutputStream(arrOut)).writeInt(questId);
                            NetworkClient.getInstance(false).sendRequest(301, arrOut.toByteArray(), GameData.ownCredentials, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        GameApp.launcher.getDisplay().getCurrentScreen().loading = true;
                        return true;
                    }
                }
            }

            // Also reached when there are no quests or when the key did not match a navigation
            // branch. The cast requires the current screen to be a MiniGameScreen.
            if (keyCode == -64) {
                this.textRenderer.clearLines();
                this.titles = null;
                this.questIds = null;
                ((core.MiniGameScreen) GameApp.launcher.getDisplay().getCurrentScreen()).questPanel = null;
                return true;
            }
        }
        return false;
    }

    /**
     * Clears every reward field first so nothing carries over from the previous quest. The next
     * six checks set, in order, experience from bracketSize, gold from round, diamonds from seed,
     * and three items whose image id is homePoints and whose count is awayPoints, each scaled to
     * 25x25.
     */
    private void loadRewards(MatchInfo card) {
        this.rewardIcon1 = this.rewardIcon2 = this.rewardIcon3 = null;
        this.expReward = this.coinReward = this.goldReward = 0;
        this.rewardCount1 = this.rewardCount2 = this.rewardCount3 = 0;

        if (card.bracketSize > 0) {
            this.expReward = card.bracketSize;
            rewardCount++;
        }
        if (card.round > 0) {
            // The gold and coin icons are set only when the amount is positive, and drawContent
            // checks the same amount before drawing, so an unset icon is never drawn.
            goldIcon = GameImages.gold;
            this.goldReward = card.round;
            rewardCount++;
        }
        if (card.seed > 0) {
            this.coinIcon = GameImages.diamond;
            this.coinReward = card.seed;
            rewardCount++;
        }
        if (card.homeScore != null) {
            this.rewardIcon1 = GameImages.resizeImage(GameImages.loadImage(card.homeScore.homePoints), 25, 25);
            rewardCount1 = card.homeScore.awayPoints;
            rewardCount++;
        }
        if (card.awayScore != null) {
            this.rewardIcon2 = GameImages.resizeImage(GameImages.loadImage(card.awayScore.homePoints), 25, 25);
            rewardCount2 = card.awayScore.awayPoints;
            rewardCount++;
        }
        if (card.tieBreak != null) {
            this.rewardIcon3 = GameImages.resizeImage(GameImages.loadImage(card.tieBreak.homePoints), 25, 25);
            rewardCount3 = card.tieBreak.awayPoints;
            rewardCount++;
        }
    }

    /**
     * quests must be non-null. The rewards loaded below use the current currentIndex, which is 0
     * on a new panel, because setQuests resets only scrollOffset.
     */
    public final void setQuests(Snapshot[] quests) {
        this.quests = quests;
        if(quests.length > 0) hasQuests = true;
        // The selected quest's reward shows at once, as Up and Down show it (its progress line is
        // built on the panel's first paint).
        if (hasQuests) {
            loadRewards(this.quests[this.currentIndex].payload);
        }

        this.titles = new String[this.quests.length];
        this.questIds = new int[this.quests.length];

        int i;
        for(i = 0; i < this.quests.length; ++i) {
            this.titles[i] = this.quests[i].name;
        }

        for(i = 0; i < this.quests.length; ++i) {
            // The id sent in the claim request is taken from each quest's startX.
            this.questIds[i] = this.quests[i].startX;
        }

        this.completed = new boolean[this.quests.length];

        for(i = 0; i < this.quests.length; ++i) {
            // A quest counts as finished once startY reaches count, so both 5 / 5 and 6 / 5 are
            // finished.
            if (this.quests[i].startY < quests[i].count) {
                this.completed[i] = false;
            } else {
                this.completed[i] = true;
            }
        }

        this.scrollOffset = 0;
        // Rows that fit below the header, 30 px each
        if(this.quests.length < (this.bottom - this.top - 17) / 30) {
            // Because the panel height is fixed, (203 - 17) / 30 gives 6 rows: 4 quests show all
            // 4, and 9 quests show 6 at a time and scroll.
            this.visibleCount = this.quests.length;
        } else {
            this.visibleCount = (this.bottom - this.top - 17) / 30;
        }
    }
}
