/*
 * Runs a 16-cell lucky-wheel popup through three states in order: WAITING, RESULT and WIN. setup
 * fills the cells and fee text from Slot data, handleKey asks GameActions for a spin, and
 * applyResult charges the fee, reads the chosen cell from the reply and switches to RESULT.
 * advance then steps a highlight around the ring each time the interval passes, slowing over the
 * final steps, and when it is done moves to WIN and calls GameActions.wheelStopped. paint draws
 * the cells, the blinking border or three lit trail segments, the fee, the soft keys and, in WIN,
 * the prize box.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import core.ObjectSerializer;
import core.Painter;
import screen.GameData;
import screen.GameImages;
import screen.Resources;

public final class LuckyWheel
{
	/**
	 * Sixteen cells in ring order, created by setup; paint skips null entries, so it can run
	 * before setup has filled them.
	 */
	private StatusCell[]		slots;

	private StatusCell			selected;							// cell hien tai dc chon

	/**
	 * Cell indices of the lit trail: the highlight and the two cells behind it, wrapping from 0
	 * back to 15; paint reads them only in RESULT.
	 */
	private int[]				reelIndices;

	/**
	 * Per-cell offsets from the origin that place the 16 cells clockwise: indices 0-5 along the
	 * top, 6-8 down the right side, 9-13 back along the bottom and 14-15 up the left side.
	 */
	private int[]				slotXOffsets;
	private int[]				slotYOffsets;
	private int					originX;
	private int					originY;
	private int					highlight;							// cell dang focus trong qua trinh quay

	private String				feeText;

	/**
	 * Half the fee label's drawn width plus 5, so the fee icon lands just right of the centred
	 * text.
	 */
	private int					feeIconOffset;
	
	/**
	 * Set by handleKey: true for the quick spin, which makes applyResult aim at the result cell
	 * directly instead of after three extra laps.
	 */
	private boolean fastMode;

	private Image currentIcon;

	/**
	 * Border dot image, swapped between dot1 and dot2 by advance every 80 time units outside
	 * RESULT, which makes the border blink.
	 */
	private Image blinkImage;

	private int				centerX;

	private int					centerY;

	private static final int	WAITING		= 1;				// cho bat dau quay

	private static final int	RESULT		= 2;				// dang quay, cho ket qua

	private static final int	WIN			= 3;				// hien ket qua

	/**
	 * True when the fee is shown with the diamond icon, false for the gold icon; feeGems and
	 * feeGold are the amounts deducted in applyResult.
	 */
	private boolean feeEnabled;

	private int feeGems;

	private int feeGold;

	private int					state;				// trang thai

	private int					elapsed;

	private int					targetSpins;						// resultIndex
																					// hoac
																					// 48 + resultIndex

	private int					spinsDone;						// so lan di chuyen den

	private int					spinInterval;						// thoi gian dung o moi khung,
																					// khoi tao ve 100

	private int					blinkTimer;

	/**
	 * Set once a spin is requested, so a second start key while waiting for the reply sends no new
	 * request.
	 */
	private boolean actionPressed;

	/**
	 * Cell index read from the server reply; it indexes slots, so it must be 0 to 15.
	 */
	private int resultIndex;

	private String itemText;

	private String itemName;

	/**
	 * When non-empty, replaces the item image in the WIN box with the converted reward;
	 * applyResult sets it from the reply's second integer.
	 */
	private String rewardText;

	public LuckyWheel()
	{
		reelIndices = new int[3];
		slotXOffsets = new int[] { 0, 40, 80, 120, 160, 200, 200, 200, 200, 160, 120, 80, 40, 0, 0, 0 };
		slotYOffsets = new int[] { 0, 0, 0, 0, 0, 0, 36, 72, 108, 108, 108, 108, 108, 108, 72, 36 };
		originX = Display.width / 2 - 120 + GameImages.block.getWidth() / 2;
		originY = Display.height / 2 - 70;
		// -1 so that the first step in advance lands on cell 0.
		highlight = -1;
		fastMode = false;
		blinkImage = GameImages.dot2;
		centerX = Display.width / 2;
		centerY = Display.height / 2 - 20;
		state = WAITING;
		feeEnabled = false;
		elapsed = 0;
		spinsDone = 0;
		targetSpins = 0;
		spinInterval = 60;
		actionPressed = false;
		resultIndex = 0;
		itemText = "";
		itemName = "";
		rewardText = "";
		// Slots start empty; setup must run before any cell is drawn.
		slots = new StatusCell[16];
	}

	public final void paint(Painter g)
	{
		g.setColor(0x00);
		// Black backdrop slightly larger than the 240x140 wheel area.
		g.fillRect((Display.width - 240) / 2 - 5, (Display.height - 140) / 2 - 20 - 1, 240 + 10, 140 + 10);
		for (int i = 0; i < slots.length; i++)
		{
			if (slots[i] != null)
			{
				slots[i].render(g, highlight == i);
			}
		}
		// Outside RESULT the whole border is dotted with the blinking image: 20 dots across the
		// top and bottom, 10 down each side.
		if(state != RESULT)
		{
			//horizontal top
			for(int i= 0;i<20;i++)
			{
				g.drawImage(blinkImage, i*(blinkImage.getWidth() + 1) + ((Display.width - 240) / 2) + 45, ((Display.height - 100) / 2), Graphics.HCENTER | Graphics.VCENTER);
			}
			//vertical right
			for(int i= 0;i<10;i++)
			{
				g.drawImage(blinkImage, ((Display.width - 240) / 2) + 45 + 152,(Display.height - 100) / 2 + i*blinkImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			}
			//bottom
			for(int i= 0;i<20;i++)
			{
				g.drawImage(blinkImage, i*(blinkImage.getWidth() + 1) + ((Display.width - 240) / 2) + 45, ((Display.height - 100) / 2) + 68, Graphics.HCENTER | Graphics.VCENTER);
			}
			//vertical left
			for(int i= 0;i<10;i++)
			{
				g.drawImage(blinkImage, ((Display.width - 240) / 2) + 42, (Display.height - 100) / 2 + 3 + i*blinkImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		// While spinning, each of the three trail cells lights its own five-dot border segment,
		// dot1 for the head and dot2, dot3 behind it. Top cells 1-4 map to the four top segments
		// (cell 3 starts 10 dots in), right cells 6-7 to the two right ones, bottom cells 12 down
		// to 9 run left to right, left cells 15 and 14 run top to bottom; corner cells 0, 5, 8 and
		// 13 light nothing.
		if(state == RESULT)
		{
			for(int i = 0;i < 3;i++)
			{
				if(i == 0)
					currentIcon = GameImages.dot1;
				else if(i == 1)
					currentIcon = GameImages.dot2;
				else
					currentIcon = GameImages.dot3;
				
				if(reelIndices[i] >= 0 && reelIndices[i] <= 5 && reelIndices[i] != 0 && reelIndices[i] != 5)
				{
					for(int j = 0;j < 5;j++)
					{
						g.drawImage(currentIcon, j*(currentIcon.getWidth() + 1) + ((Display.width - 240) / 2) + 45 + ((reelIndices[i] - 1) * (currentIcon.getWidth() + 1) * 5), (Display.height - 100) / 2, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
				if(reelIndices[i] > 5 && reelIndices[i] <= 8 && reelIndices[i] != 8)
				{
					for(int j = 0;j < 5;j++)
					{
						g.drawImage(currentIcon, ((Display.width - 240) / 2) + 45 + 152, (Display.height - 100) / 2 + ((reelIndices[i] - 6) * currentIcon.getHeight()*5) + j*currentIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
					}
				}
				if(reelIndices[i] >= 9 && reelIndices[i] <= 13 && reelIndices[i] != 13)
				{
					for(int j = 0;j < 5;j++)
					{
						g.drawImage(currentIcon, j*(currentIcon.getWidth() + 1) + ((Display.width - 240) / 2) + 45 + ((12 - reelIndices[i]) * ((currentIcon.getWidth() + 1) * 5)), ((Display.height - 100) / 2) + 68, Graphics.HCENTER | Graphics.VCENTER);
					}
					
				}
				if(reelIndices[i] >= 13 && reelIndices[i] > 13 && reelIndices[i] <= 15)
				{
					for(int j = 0;j < 5;j++)
					{
						g.drawImage(currentIcon, ((Display.width - 240)/2) + 42, ((Display.height - 100) / 2) + 3 + ((15 - reelIndices[i]) * currentIcon.getHeight()*5) + j*currentIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}
		}
		// draw noi dung phan tren

		Resources.whiteFont.drawString(g, "Vòng Quay May Mắn", Display.width / 2, Display.height / 2 - 20 - 8, Graphics.HCENTER | Graphics.VCENTER);
		Resources.whiteFont.drawString(g, feeText, Display.width / 2, Display.height / 2 - 20 + 5, Graphics.HCENTER | Graphics.VCENTER);
		
		if (feeEnabled)
		{
			g.drawImage(GameImages.diamond, Display.width / 2 + feeIconOffset + 2, Display.height / 2 - 20 + 6, Graphics.HCENTER | Graphics.VCENTER);
		}
		else
		{
			g.drawImage(GameImages.gold, Display.width / 2 + feeIconOffset + 2, Display.height / 2 - 20 + 6, Graphics.HCENTER | Graphics.VCENTER);
		}

		// In RESULT the soft keys are blank apart from the waiting text, matching handleKey, which
		// ignores start and close keys then.
		switch (state)
		{
			case WAITING:
				Display.drawSoftKeys(g, "Quay nhanh", "Đóng", "Bắt đầu");
				break;

			case RESULT:
				Display.drawSoftKeys(g, "", "", "Chờ kết quả...");
				break;

			case WIN:
				Display.drawSoftKeys(g, "", "Đóng", "Tiếp tục");
				break;
		}
		// The prize box reads selected, which applyResult sets before RESULT and therefore before
		// WIN can be reached.
		if (state == WIN)  // LUC NAY MO CELL RA
		{
			g.setColor(0xFF_FF_FF);
			g.fillRect(centerX - 75 - 1, centerY - 50 - 1, 150 + 2, 100 + 2);
			g.setColor(0x00);
			g.fillRect(centerX - 75, centerY - 50, 150, 100);

			// Cell types drawn: -1 an empty prize, 0 a gold amount, 2 a diamond amount, 3 an item;
			// any other type leaves the box blank.
			if (selected.type == -1)
			{
				Resources.whiteFont.drawString(g, "Xịt", centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
			}

			if (selected.type == 0)
			{
				Resources.whiteFont.drawString(g, selected.countText, centerX, centerY - 7, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(GameImages.gold, centerX, centerY + 7, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (selected.type == 2)
			{

				Resources.whiteFont.drawString(g, selected.priceText, centerX, centerY - 5, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(GameImages.diamond, centerX, centerY + 5, Graphics.HCENTER | Graphics.VCENTER);
			}

			if (selected.type == 3)
			{

				// A non-empty rewardText means the item was already owned and converted, so the
				// converted amount is shown instead of the item.
				if (rewardText.length() > 0)
				{
					Resources.whiteFont.drawString(g, "Bạn đã có đồ này", Display.width / 2, Display.height / 2 - 40, Graphics.HCENTER | Graphics.VCENTER);
					Resources.whiteFont.drawString(g, "Món đồ đổi được", Display.width / 2, Display.height / 2 - 25, Graphics.HCENTER | Graphics.VCENTER);
					Resources.whiteFont.drawString(g, rewardText, Display.width / 2, Display.height / 2 - 10, Graphics.HCENTER | Graphics.VCENTER);
				}
				else
				{
					// Until setSlotImage supplies the item image, the loading image is drawn in
					// its place.
					if (selected.image != null)
					{
						Resources.whiteFont.drawString(g, itemName, Display.width / 2, Display.height / 2 - 40, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(selected.image, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
						Resources.whiteFont.drawString(g, itemText, Display.width / 2, Display.height / 2, Graphics.HCENTER | Graphics.VCENTER);
					}

					else
					{
						g.drawImage(GameImages.load, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
					}
				}

			}
		}
	}

	/**
	 * Expects cells to hold at least 16 non-null entries, one per ring position, since every
	 * entry's col is read.
	 */
	public final void setup(int gold, int gem, Slot[] cells)
	{
		// A non-null first entry clears the current scene's loading flag.
		if (cells[0] != null)
		{
			GameApp.launcher.getScreenManager().currentScene().loading = false;
		}

		feeGold = gold;
		feeGems = gem;
		feeText = "";
		// Any gem fee shows the gem amount with a diamond; with no gems and no gold the gem amount
		// (0) still shows with a diamond; otherwise the gold amount shows with a gold icon.
		if (feeGems > 0)
		{
			feeText = "Phí: " + gem;
			feeEnabled = true;
 		}
		else
			if (feeGold == 0)
			{
				feeText = "Phí: " + gem;
				feeEnabled = true;
			}
			else
			{
				feeText = "Phí: " + gold;
				feeEnabled = false;
			}

		feeIconOffset = Resources.whiteFont.stringWidth(feeText) / 2 + 5;
		// tao ra cac StatusCell

		int i = 0;
		while (i < slots.length)
		{
			slots[i] = new StatusCell(cells[i].col);
			slots[i].countText = new StringBuffer(String.valueOf(cells[i].layer)).toString();
			slots[i].priceText = new StringBuffer(String.valueOf(cells[i].layer)).toString();
			// Type 3 cells carry an item whose image id is in row; the image comes from the cache
			// or is requested, and setSlotImage later fills it in by matching index.
			if (cells[i].col == 3)
			{
				// row = idhangduong
				slots[i].index = cells[i].row;
				if (GameImages.getRangeImage(cells[i].row) != null)
				{
					slots[i].image = GameImages.getRangeImage(cells[i].row);
					// Wide images are scaled to 35 pixels wide keeping the aspect ratio: a 70x50
					// image gives scale 2.0 and becomes 35x25.
					if (slots[i].image.getWidth() > 35)
					{
						float i_scale = (float) slots[i].image.getWidth() / 35;
						float new_h = (float) slots[i].image.getHeight() / i_scale;

						slots[i].image = GameImages.resizeImage(slots[i].image, 35, (int) new_h);
					}
				}
				else
				{
					GameActions.requestImage(cells[i].row, 100, 100);
				}

			}
			slots[i].cellX = slotXOffsets[i] + originX;
			slots[i].cellY = slotYOffsets[i] + originY;
			i++;
		}
	}

	public final void advance(int dt)
	{
		if (state == RESULT)
		{
			// 0 1 2 3 4 5 __ 1,2,3 led

			elapsed += dt;
			// Fast phase: one step per interval while at least ten steps remain. The spin ends
			// after targetSpins + 1 steps, and since highlight starts at -1 it then rests on
			// targetSpins mod 16, which is resultIndex because 48 is three full laps. Example:
			// resultIndex 5, normal mode, target 53: fast steps until spinsDone reaches 44, ten
			// slow steps to 54, then WIN on cell 5.
			if (spinsDone <= (targetSpins - 10))
			{
				if (elapsed > spinInterval)
				{

					highlight++;
					spinsDone++;
					elapsed = 0;
					if (highlight == 16)
					{
						highlight = 0;
					}

					// The trail wraps around the ring: highlight 0 gives 0, 15, 14 and highlight 1
					// gives 1, 0, 15.
					reelIndices[0] = highlight;
					if (highlight >= 2)
					{
						reelIndices[1] = highlight - 1;
						reelIndices[2] = highlight - 2;
					}
					else
						if (highlight == 0)
						{
							reelIndices[1] = 15;
							reelIndices[2] = 14;
						}
						if (highlight == 1)
						{
							reelIndices[1] = 0;
							reelIndices[2] = 15;
						}
					return;
				}
			}
			else
				if (spinsDone > targetSpins)
				{
					state = WIN;

					GameActions.wheelStopped();
					return;
				}
				else
				{
					// slow:
					if (elapsed > spinInterval)
					{
						// Each slow step waits 50 longer than the one before, starting from the
						// 100 set in applyResult. In quick mode with resultIndex 0, a single slow
						// step lands on cell 0 and the next call stops.
						spinInterval += 50;

						highlight++;
						spinsDone++;
						elapsed = 0;
						if (highlight == 16)
						{
							highlight = 0;
						}

						reelIndices[0] = highlight;
						if (highlight >= 2)
						{
							reelIndices[1] = highlight - 1;
							reelIndices[2] = highlight - 2;
						}
						else
							if (highlight == 0)
							{
								reelIndices[1] = 15;
								reelIndices[2] = 14;
							}
							if (highlight == 1)
							{
								reelIndices[1] = 0;
								reelIndices[2] = 15;
							}

					}
				}
		}
		else
		{
			// Outside RESULT the counters are held at zero, so a new spin starts fresh, and only
			// the border blink runs.
			elapsed = 0;
			spinsDone = 0;
			blinkTimer += dt;
			if (blinkTimer > 80)
			{
				if (blinkImage == GameImages.dot1)
				{
					blinkImage = GameImages.dot2;
				}
				else
				{
					blinkImage = GameImages.dot1;
				}
				blinkTimer = 0;
			}
		}
	}

	/**
	 * Key -16 starts a normal spin or, after a win, closes the popup and continues; -32 starts a
	 * quick spin; -64 closes the popup unless spinning. It returns true for every key.
	 */
	public final boolean handleKey(int keycode)
	{
		if (keycode == -16)
		{


			if (state == WAITING && !actionPressed)
			{
				GameActions.requestSpin();
				fastMode = false;
				actionPressed = true;
			}
			else
				if (state == WIN)
				{
					GameApp.launcher.getScreenManager().currentScene().popup = null;
					GameActions.continueWheel();
				}
		}
		if (keycode == -32)
		{
			if(state == WAITING && !actionPressed)
			{
				GameActions.requestSpin();
				fastMode = true;
				actionPressed = true;
			}
				
		}
		if (keycode == -64)
		{
			if(state != RESULT)
				GameApp.launcher.getScreenManager().currentScene().popup = null;
		}
		return true;

	}

	/**
	 * Reads the server reply: an int result index, an int reward amount and, for item cells, a
	 * WheelPrize. Any exception is printed, and fields set before it keep their new values.
	 */
	public final void applyResult(Chunk data)
	{

		try
		{
			// The fee is taken from the stored balance strings before the reply is read, gems
			// first and gold only when no gem fee is set.
			if (feeGems > 0)
			{
				GameData.gemBalance = new StringBuffer(String.valueOf(Integer.parseInt(GameData.gemBalance) - feeGems)).toString();
			}
			else
				if (feeGold != 0)
				{
					GameData.goldBalance = new StringBuffer(String.valueOf(Integer.parseInt(GameData.goldBalance) - feeGold)).toString();
				}

			DataInputStream dis = data.openReader();
			resultIndex = dis.readInt(); // result 0 => 15
			selected = slots[resultIndex];

			// Quick mode aims straight at the cell; normal mode adds 48 steps, three full laps of
			// 16.
			if (fastMode)
			{
				targetSpins = resultIndex;
			}
			else
			{
				targetSpins = 48 + resultIndex;
			}
			itemText = "";
			itemName = "";
			// Timing restarts at 100 with the highlight before cell 0, ready for advance.
			spinInterval = 100;
			highlight = -1;
			int contreward = dis.readInt();
			// Amounts from 1 to 1000 label the conversion as gems and larger ones as gold; 0 or
			// less leaves rewardText as it was.
			if (contreward > 0 && contreward <= 1000)
			{
				rewardText = contreward + " Ngọc";
			}
			if (contreward > 1000)
			{
				rewardText = contreward + " Gold";
			}
			// RESULT is set before the optional prize object is read, so the spin goes ahead even
			// if that read fails.
			state = RESULT;

			if (slots[resultIndex].type != 3)
				return;

			WheelPrize arrHangduong = (WheelPrize) ObjectSerializer.readObjectChecked(dis, WheelPrize.class);
			
			itemText = "Ha\u0323n du\u0300ng " + arrHangduong.tag;
			itemName = arrHangduong.profile.login;
		}
		catch (Exception ex2)
		{
			ex2.printStackTrace();
		}
	}

	/**
	 * Attaches a late-arriving image to the first cell whose index equals id, scaled as in setup;
	 * a null image leaves that cell as it is but still ends the search.
	 */
	public final void setSlotImage(Image img, int id) 
	{
		for (int i = 0; i < slots.length; i++)
		{

			if (slots[i] != null && slots[i].index == id)
			{
				if (img != null)
				{
					slots[i].image = img;
					if (slots[i].image.getWidth() > 35)
					{
						float i_scale = (float) slots[i].image.getWidth() / 35;
						float new_h = (float) slots[i].image.getHeight() / i_scale;
						slots[i].image = GameImages.resizeImage(slots[i].image, 35, (int) new_h);
					}
				}

				break;
			}

		}
	}
}
