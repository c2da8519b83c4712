/*
 * Holds the display state of a card-upgrade panel. The constructor loads the stat and result
 * images, scales the card image to at most 35 pixels wide, trims the name to 20 characters plus
 * dots, and derives bonus, level, rate and value texts from the card's SaveState. setResult takes
 * the upgrade outcome, falls back to the base card on failure, works out per-step increments for
 * animating bonus, rate and value toward the new card, and picks the icon to show. dismiss ends
 * the result, applies any pending rate reduction and opens a closing dialog on the current scene.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import screen.GameImages;

public final class UpgradeCard
{
	public int cardRow;
	public int cardType;
	public int cardCol;
	public String label;

	public Image icon;									// hinh card upgrade

	public String title;

	public String levelText;

	public String rateText;

	public String valueText;

	public String bonusText;

	public String upgradeText;									

	public boolean selectable;

	public int bonusKind;

	public int bonusAmount;

	public int targetValue;


	SaveState activeCard;

	SaveState baseCard;
	public int startX;

	public int startY;

	int stepTimer;

	public int effectTimer;

	public int elapsed;

	public int cardWidth;

	Image capImage;

	Image armorImage;
		
	Image attackImage;

	Image healthImage;

	Image speedImage;

	Image rateImage;

	Image badgeImage;

	private Image blockImage;

	Image resultImage;

	private Image successImage;

	private Image failImage;

	boolean hidden;

	boolean busy;

	public boolean refundPending;

	public boolean finished;

	int stepBonus;

	int stepRate;

	int stepValue;

	int selectedIndex;

	int flashTimer;

	int phase;

	public boolean iconReady;

	CardPanel listener;

	private static final String CAP_PATH = "/map/cap.png";

	private static final String ARMOR_PATH = "/map/giap.png";

	private static final String ATTACK_PATH = "/map/cong.png";

	private static final String HEALTH_PATH = "/map/mau.png";

	private static final String SPEED_PATH = "/map/tocdo.png";

	private static final String RATE_PATH = "/map/tyle.png";

	private static final String FAIL_PATH = "/card/thatbai.png";

	private static final String SUCCESS_PATH = "/card/thanhcong.png";

	private static final String BLOCK_PATH = "/minigame/khoi.png";

	public UpgradeCard(Image image, String name, int id, SaveState stats, CardPanel listener)
	{
		label = "Loading";
		title = "";
		levelText = "";
		rateText = "";
		valueText = "";
		bonusText = "";
		upgradeText = "";
		selectable = false;
		bonusKind = -1;

		int[] iconPositionsY = { -5, 10, 25, 22, 10, -3 };
		int[] textPositionsY = { 0, 15, 0, 20, 0, 22 };
		// The panel is 150 by 158, centred on the display.
		width = 150;
		height = 150 + 8;
		posX = ((Display.width - width) / 2);
		posY = ((Display.height - height) / 2);
		selectedIndex = -1;
		flashTimer = 0;
		offsets = new int[] { 0, 5, -5 };
		phase = 0;
		totalValue = 0;
		buaImages = new Image[2];

		// All images load in one try block, so a missing file leaves that image and every later
		// one null.
		try
		{
			capImage = Image.createImage(CAP_PATH);
			armorImage = Image.createImage(ARMOR_PATH);
			attackImage = Image.createImage(ATTACK_PATH);
			healthImage = Image.createImage(HEALTH_PATH);
			speedImage = Image.createImage(SPEED_PATH);
			rateImage = Image.createImage(RATE_PATH);
			badgeImage = GameImages.getRangeImage(220);

			blockImage = Image.createImage(BLOCK_PATH);

			successImage = Image.createImage(SUCCESS_PATH);
			failImage = Image.createImage(FAIL_PATH);

			buaImages[0] = Image.createImage("/map/bua_1.png");
			buaImages[1] = Image.createImage("/map/bua_2.png");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		// Images wider than 35 are scaled to width 35 keeping the ratio, so 105x60 becomes 35x20;
		// narrower images and null are kept as given.
		if (image != null && image.getWidth() > 35)
		{
			float i_scale = (float) image.getWidth() / 35;
			float new_h = (float) image.getHeight() / i_scale;

			icon = GameImages.resizeImage(image, 35, (int) new_h);
		}
		else
		{
			icon = image;
		}
		// A 25-character name keeps its first 20 characters followed by three dots.
		if (name.length() > 20)
		{
			name = name.substring(0, 20) + "...";
		}
		title = name;
		// cardType is set from id and then replaced by stats.gold below; setResult compares it
		// with the result card's gold to detect a new icon.
		cardType = id;
		cardRow = stats.level;
		cardCol = stats.gold;
		SaveState card_stats = stats;
		UpgradeCard this_ui_card = this;
		this_ui_card.selectable = true;
		this_ui_card.finished = true;
		this_ui_card.baseCard = card_stats;
		this_ui_card.cardType = card_stats.gold;
		// Later checks override earlier ones, so the bonus comes from the last non-zero of lives,
		// timer, deaths and kills (kinds 0 to 3): lives 5 and kills 2 give kind 3 with amount 2.
		// If all four are zero, the kind stays -1 and the unsupported text is shown.
		if (this_ui_card.baseCard.lives != 0)
		{
			this_ui_card.bonusKind = 0;
			this_ui_card.bonusText = new StringBuffer(String.valueOf(this_ui_card.baseCard.lives)).toString();
			this_ui_card.bonusAmount = this_ui_card.baseCard.lives;
		}
		if (this_ui_card.baseCard.timer != 0)
		{
			this_ui_card.bonusKind = 1;
			this_ui_card.bonusText = new StringBuffer(String.valueOf(this_ui_card.baseCard.timer)).toString();
			this_ui_card.bonusAmount = this_ui_card.baseCard.timer;
		}

		if (this_ui_card.baseCard.deaths != 0)
		{
			this_ui_card.bonusKind = 2;
			this_ui_card.bonusText = new StringBuffer(String.valueOf(this_ui_card.baseCard.deaths)).toString();
			this_ui_card.bonusAmount = this_ui_card.baseCard.deaths;
		}

		if (this_ui_card.baseCard.kills != 0)
		{
			this_ui_card.bonusKind = 3;
			this_ui_card.bonusText = new StringBuffer(String.valueOf(this_ui_card.baseCard.kills)).toString();
			this_ui_card.bonusAmount = this_ui_card.baseCard.kills;
		}

		if (this_ui_card.bonusKind == -1)
		{
			this_ui_card.bonusText = "Không hỗ trợ!";
		}
		
		this_ui_card.levelText = new StringBuffer(String.valueOf(this_ui_card.baseCard.score)).toString();
		this_ui_card.rateText = new StringBuffer(String.valueOf(this_ui_card.baseCard.rank)).append("%").toString();
		this_ui_card.upgradeText = new StringBuffer("Thẻ nâng cấp x ").append(this_ui_card.baseCard.score).toString();
		
		this.listener = listener;
		// Value is height times score; height 10 and score 3 give 30.
		totalValue = stats.height * stats.score;
		valueText = new StringBuffer(String.valueOf(totalValue)).toString();
	}

	/**
	 * Marks the card done and busy until dismiss. success 0 means failure: the fail image is shown
	 * and the base card's stats stay active.
	 */
	public final void setResult(SaveState card, int success)
	{
		done = true;
		busy = true;
		activeCard = card;
		if (success == 0)
		{
			resultImage = failImage;
			activeCard = baseCard;
		}
		else
		{
			resultImage = successImage;
			activeCard = card;
		}

		// startX and startY come from the passed card even on failure.
		startX = card.hits;
		startY = card.misses;
		selectedIndex = 3;
		// Same precedence as the constructor, where the last non-zero field wins; if all four are
		// zero, targetValue keeps its previous value.
		if (activeCard.lives != 0)
		{
			targetValue = activeCard.lives;
		}
		if (activeCard.timer != 0)
		{
			targetValue = activeCard.timer;
		}

		if (activeCard.deaths != 0)
		{
			targetValue = activeCard.deaths;
		}

		if (activeCard.kills != 0)
		{
			targetValue = activeCard.kills;
		}

		// Each gap is split into about ten parts (twenty for value), at least 1 per step: bonus 15
		// to 40 gives 25 / 10 = 2 per step, and any gap under 10 gives 1.
		stepBonus = Math.abs(targetValue - bonusAmount) / 10;
		if (stepBonus == 0)
		{
			stepBonus = 1;
		}

		stepRate = Math.abs(activeCard.rank - baseCard.rank) / 10;
		if (stepRate == 0)
		{
			stepRate = 1;
		}

		stepValue = Math.abs((activeCard.height * activeCard.score) - totalValue) / 20;
		if (stepValue == 0)
		{
			stepValue = 1;
		}

		// Only a success whose card has a different gold id swaps the icon; the new image comes
		// from the cache scaled to width 35, or else is requested, leaving bonusIcon and iconReady
		// unchanged by this call.
		if (success != 0)
		{
			if (card.gold != cardType)
			{
				changedIcon = true;
				cardType = card.gold;
				Image img;
				if ((img = GameImages.getRangeImage(card.gold)) != null)
				{
					iconReady = true;
					if (img.getWidth() > 35)
					{
						float i_scale = (float) img.getWidth() / 35;
						float new_h = (float) img.getHeight() / i_scale;
						bonusIcon = GameImages.resizeImage(img, 35, (int) new_h);
					}
					else
					{
						bonusIcon = img;
					}

					iconReady = true;
				}
				else
				{
					GameActions.requestImage(cardType, 0, 0);
				}
			}
			else
			{
				iconReady = true;
				bonusIcon = icon;
			}
		}
		else
		{
			iconReady = true;
			bonusIcon = icon;
		}

		// Cleared here, so dismiss lowers the rate only if the flag is set again after this call.
		refundPending = false;
	}

	public final void dismiss(String message)
	{
		busy = false;
		activeCard = null;
		hidden = false;
		// A pending change lowers baseCard.rank by score + 1, so a score of 2 takes 3 off.
		if (refundPending)
		{
			baseCard.rank -= (baseCard.score + 1);
			refundPending = false;
		}
		// The dialog goes on the current scene with the message and a single close soft key bound
		// to the close action.
		BaseScreen current_ui;
		(current_ui = GameApp.launcher.getScreenManager().currentScene()).dialog = Display.createDialog(message, current_ui, "", "", "Đóng", "close");
		finished = true;
	}

	/**
	 * Value before the upgrade, height times score, and the baseline that stepValue is measured
	 * from.
	 */
	public int totalValue;

	public boolean done;

	boolean changedIcon;

	public Image bonusIcon;

	public int height;

	public int width;

	public int posX;

	public int posY;

	public int[] offsets;

	Image[] buaImages;

	int buaIndex;

}
