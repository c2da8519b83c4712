/*
 * Shows a match result box centered on screen: three value rows, a draw, win or lose image, and
 * three reward slots whose selection moves with keys. setResult fills the strings and slots, and
 * setRewardImage adds thumbnails as images arrive. Until setResult runs, paint shows only the
 * placeholder text and onKey swallows every key.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import core.Painter;
import screen.GameData;
import screen.GameImages;
import screen.Resources;

public final class ResultPanel {
	private String playerName = "";
	private String score = "";
	private String bonusText = "";
	private int selected;
	private boolean loading = false;
	private int itemCount = 0;
	private String loadingText = "LOADING";
	private String rewardTitle = "Vật phẩm thưởng";
	private ItemThumb[] rewards;
	private int width = 150;
	private int height = 158;
	/**
	 * Centers the 150 x 158 box; at width 240, left is 45.
	 */
	private int left= (Display.width - width) / 2;
	private int top = (Display.height - height) / 2;
	private Image resultImage;
	private Image winImage;
	private Image loseImage;
	private Image drawImage;
	private BitmapFont loadingFont = new BitmapFont("/npc_font.png", GameData.charset, 8, GameData.charWidths);
	private int resultCount = 0;

	public ResultPanel() {
		try {
			winImage = Image.createImage("/room/win.png");
			loseImage = Image.createImage("/room/lose.png");
			drawImage = Image.createImage("/room/draw.png");
		} catch (IOException ioexception) {
		}
		loading = true;
	}

	public final void paint(Painter painter) {
		painter.setColor(5271947);
		painter.fillRoundRect(left, top, width, height, 7, 7);
		painter.setColor(4610913);
		painter.drawRoundRect(left, top, width, height, 7, 7);
		painter.drawImage(GameImages.ngoc, left + 10, top + 40, 0);
		// Each value is right-aligned 12 px plus the gold icon's width from the box's right edge,
		// so its text ends just left of the icon.
		if (!score.equals("")) {
			painter.drawImage(GameImages.diamond, left + width - 8 - GameImages.gold.getWidth(), top + 40, 0);
			Resources.whiteFont.drawAligned(painter, score, left + width - 12 - GameImages.gold.getWidth()
									 - Resources.whiteFont.stringWidth(score), top + 37, 0);
		}
		painter.drawImage(GameImages.mapGold, left + 10, top + 58, 0);
		if (!playerName.equals("")) {
			painter.drawImage(GameImages.gold, left + width - 8 - GameImages.gold.getWidth(), top + 58, 0);
			Resources.whiteFont.drawAligned(painter, playerName, left + width - 12 - GameImages.gold.getWidth()
										- Resources.whiteFont.stringWidth(playerName), top + 55, 0);
		}
		painter.drawImage(GameImages.exp, left + 10, top + 75, 0);
		if (!bonusText.equals("")) {
			Resources.whiteFont.drawAligned(painter, bonusText, left + width - 12 - GameImages.gold.getWidth()
										- Resources.whiteFont.stringWidth(bonusText), top + 72, 0);
		}
		// Four 1-px separators, 17 px apart, starting at top + 35.
		for (int i = 0; i < 4; i++) {
			painter.setColor(9418183);
			painter.fillRect(left + 8, top + 35 + i * 17, width - 16, 1);
		}
		if (resultImage == null) {
			loadingFont.drawString(painter, loadingText, left + 60, top + 10);
			return;
		}
		painter.drawImage(resultImage, left + (width - resultImage.getWidth()) / 2, top + 10 + 5, 0);

		Resources.smallFont.drawAligned(painter, rewardTitle, left + (width - Resources.smallFont.stringWidth(rewardTitle)) / 2, top + 90, 0);

		// Three slots 45 px apart span 130 px and are centered, so in the 150-px box they start at
		// left + 10, 55 and 100; the selected slot is drawn afterwards with its own image.
		for (int i = 0; i < 3; i++) {
			if (i != selected) {
				painter.drawImage(GameImages.block, left + (width - 130) / 2 + i * 45, top + 105, 0);
			}
		}

		painter.drawImage(GameImages.blockSelected, left + (width - 130) / 2 + selected * 45, top + 105, 0);
		if (rewards != null) {
			if (rewards[selected] != null) {
				Resources.smallFont.drawAligned(painter, rewards[selected].label,
						left + (width - Resources.smallFont.stringWidth(rewards[selected].label)) / 2, top + height - 18, 0);
			}
			for (int i = 0; i < 3; i++) {
				if (rewards[i] == null || rewards[i].thumb == null
						)
					continue;
				// A thumbnail is centered in its slot, across the block's width and within 34 px
				// of height.
				painter.drawImage(rewards[i].thumb,
				left + (width - 130) / 2 + i * 45
					+ (GameImages.block.getWidth() - rewards[i].thumb.getWidth()) / 2,
				top + 105 + (34 - rewards[i].thumb.getHeight()) / 2,
						
						0);
			}
		}
	}

	public final boolean onKey(int key) {
		if (key == -64 && loading) {
			return true;
		}
		// With no result or no rewards, every key is consumed without moving the selection.
		if (resultImage == null
				|| itemCount == 0)
			return true;
		// Keys -8 and -4 step the selection right and left, wrapping over itemCount slots.
		if (key			
				== -8) {
			if (selected < itemCount - 1) {
				selected++;
			} else {
				selected = 0;
			}
		}
		if (key
				== -4) {
			if (selected > 0) {
				selected--;
			} else {
				selected = itemCount - 1;
			}
		}
		return true;
	}

	public final void setResult(MatchInfo result) {

		loading = false;
		resultCount++;
		
		// result.duration picks the image: 0 gives a draw, the player's own index a win, anything
		// else a loss.
		if (result.duration == 0) {
			resultImage = drawImage;
		} else if (result.duration == GameData.ownCredentials.getIndex()) {
			resultImage = winImage;
		} else {
			resultImage = loseImage;
		}

		playerName = new StringBuffer().append(result.round).toString();
		score = new StringBuffer().append(result.seed).toString();

		// With user flag 2 and a positive value, 5% is added in integer math: 250 shows as 250+12.
		if (GameData.userInfo.hasFlag(2) && result.bracketSize > 0) {
			bonusText = new StringBuffer()
					.append(result.bracketSize)
					.append("+")
					.append((result.bracketSize * 5) / 100).toString();
		} else {
			bonusText = new StringBuffer().append(result.bracketSize).toString();
		}

		// Slots are fixed by source: homeScore fills 0, awayScore 1 and tieBreak 2, and itemCount
		// counts each one filled.
		rewards = new ItemThumb[3];
		if (result.homeScore != null) {
			rewards[0] = new ItemThumb(result.homeScore.homePoints, result.homeScore.awayPoints, result.homeScore.comment);
			itemCount++;
		}
		if (result.awayScore != null) {
			rewards[1] = new ItemThumb(result.awayScore.homePoints, result.awayScore.awayPoints, result.awayScore.comment);
			itemCount++;
		}

		if (result.tieBreak != null) {
			rewards[2] = new ItemThumb(result.tieBreak.homePoints, result.tieBreak.awayPoints, result.tieBreak.comment);
			itemCount++;
		}
	}

	public final void setRewardImage(Image img, int itemId) {
		if (rewards == null) return;

		// Every slot whose itemId matches and has no thumbnail yet gets the image shrunk to width
		// 35; before setResult the call does nothing.
		for (int i = 0; i < rewards.length; i++) {
			if (rewards[i] == null
						|| rewards[i].thumb != null
						|| itemId != rewards[i].itemId)
				continue;
			rewards[i].thumb = GameImages.shrinkToWidth(img, 35);
		}
	}
}
