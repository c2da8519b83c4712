/*
 * Builds and runs a wedding-hall scene: the constructor paints a static hall once into an
 * off-screen image, and renderScreen copies that image every frame before drawing guests, chat
 * bubbles, menus, a gift-amount box, the ceremony dialogue and a ring of hearts on top. setGuests
 * seats guests from Building records and writes a six-line script from the first two guests'
 * labels, while setGiftItems and setGuestImage feed in more data. update advances everything by
 * elapsed milliseconds: a 180-second countdown that ends in beginScript, a typewriter reveal of
 * each script line, and then the heart ring, which after 30 seconds pushes a CityScreen2.
 * handleKeyPress routes keys to chat typing, the gift list, the amount picker or leaving, and
 * sends chat text and gift choices through NetworkClient.
 */
package screen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import core.ScrollList;
import unnamed.Building;
import unnamed.ButtonItem;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.Display;
import unnamed.Key;
import unnamed.NetworkClient;
import unnamed.Streamable;
import unnamed.TextBox;
import unnamed.TextEditor;
import unnamed.TextWrapper;
import unnamed.UserRecord;

public final class WeddingScreen extends BaseScreen

{

	private Image chairImage;

	private Image brickTile;

	private Image brickTileAlt;

	private Image pathImage;

	private Image flowerPotImage;

	private Image flowerImage;

	private Image flowerArchImage;

	/**
	 * Off-screen image at screen size holding the static hall; renderScreen draws it first each
	 * frame so only moving parts are repainted.
	 */
	private Image backBuffer;

	/**
	 * Painter bound to backBuffer's graphics and used only by the constructor to paint the hall.
	 */
	private Painter canvas;

	/**
	 * Labels of guests[0] and guests[1] once setGuests has run; they are drawn either side of the
	 * screen centre and spliced into the script.
	 */
	private String groomName;

	private String brideName;

	/**
	 * flowerArchImage passed through GameImages.transformImage with argument 2; it is drawn just
	 * right of centre, against the left half.
	 */
	private Image mirroredArchImage;

	/**
	 * One TextBox per guest in the order setGuests received them; every loop over this array skips
	 * null entries.
	 */
	private TextBox[] guests;

	/**
	 * Next free index into guests, slotX and slotY while setGuests runs.
	 */
	private int guestCount;

	/**
	 * Seat position of each guest, parallel to guests; setGuests also copies it into the TextBox
	 * fields that the chat-bubble drawing reads.
	 */
	private int[] slotX;

	private int[] slotY;

	/**
	 * Adds elapsed milliseconds only while the hearts are shown and elapsedPaused is false.
	 */
	private int elapsedTicks;

	private boolean elapsedPaused;

	/**
	 * Set when the last script line has been shown; turns on the heart orbit in update and
	 * drawOrbitHearts in renderScreen.
	 */
	private boolean heartsActive;

	/**
	 * Milliseconds since the hearts started; at 30000 they stop and a CityScreen2 is pushed.
	 */
	private int heartsTimer;

	private TextEditor inputField;

	/**
	 * Set to 100 by the constructor; handleKeyPress handles seat, list and gift keys only in that
	 * state.
	 */
	private int state;

	private ScrollList giftList;

	/**
	 * The constructor's isWedding flag: when true the countdown runs and the guest soft keys are
	 * offered, when false the gift-amount box can appear.
	 */
	private boolean guestsReady;

	private boolean giftListOpen;

	private boolean typing;

	/**
	 * Set by handleKeyPress for keys outside its listed set; while true the key -16 no longer
	 * sends a request.
	 */
	private boolean menuOpen;

	private Image arrowDownImage;

	private Image arrowUpImage;

	private Image heartImage;

	/**
	 * Set by beginScript; stops the countdown and hides its number, and update then clears
	 * interactive.
	 */
	private boolean finished;

	/**
	 * While true, renderScreen shows the amount box (if guestsReady is false), update counts
	 * seconds toward leaving and handleKeyPress cycles amounts.
	 */
	public boolean giftMode;

	private boolean confirmed;

	/**
	 * Index 0..3 into giftAmounts; handleKeyPress wraps it around at both ends.
	 */
	private int selectedGiftIndex;

	/**
	 * Starts true and is cleared once the script plays after finished is set, which swaps the
	 * guest soft keys for the reduced set.
	 */
	private boolean interactive;

	/**
	 * Whole seconds left before the script starts; drawn at y 120 while counting.
	 */
	private int countdown;

	private int countdownTick;

	/**
	 * Milliseconds toward the next whole second in gift mode; coinCount counts those seconds and
	 * at 10 the screen leaves.
	 */
	private int coinProgress;

	private int coinCount;

	/**
	 * Amount labels for the picker; only the chosen index is sent to the server, not the text.
	 */
	private String[] giftAmounts;

	public Key giftItem;

	/**
	 * Radius of the heart ring, pulsing between 40 and 60 pixels, one pixel each time pulseTick
	 * reaches 100 ms.
	 */
	private int orbitRadius;

	private int pulseTick;

	private boolean pulseGrowing;

	private int orbitCenterX;

	private int orbitCenterY;

	/**
	 * Per-heart offset from the orbit centre; update steps one coordinate by a pixel and
	 * recomputes the other from the circle equation.
	 */
	private int[] orbitOffsetX;

	private int[] orbitOffsetY;

	/**
	 * These three flags together select which quarter of the circle each heart is travelling
	 * along; update switches them at half-radius thresholds.
	 */
	private boolean[] orbitReturning;

	private boolean[] orbitAscending;

	private boolean[] orbitActive;

	/**
	 * Index of the script line being revealed; charIndex is how many of its characters are
	 * visible.
	 */
	private int lineIndex;

	private int charIndex;

	/**
	 * Milliseconds toward the next revealed character; lineTick counts the 3000 ms pause after a
	 * line is complete.
	 */
	private int charTick;

	private int lineTick;

	/**
	 * Point moved each 20 ms step by update and kept on a circle by updateWalk.
	 */
	private int walkX;

	private int walkY;

	private boolean walkHorizontal;

	private boolean movingRight;

	private String[] script;

	private boolean scriptPlaying;

	private boolean lineComplete;

	/**
	 * Prefix of the current script line, rebuilt from charIndex on every render.
	 */
	private String visibleText;

	private TextWrapper textRenderer;

	/**
	 * Milliseconds toward the next 20 ms walk step.
	 */
	private int animTick;

	private Image heartSpecialImage;

	/**
	 * Written first in both outgoing messages, chat (268) and gift choice (270).
	 */
	public int playerId;

	/**
	 * Keeps the walk point on a circle of radius 40 (1600 is 40 squared) around (x, 60):
	 * horizontally walkY is derived from walkX, vertically walkX from walkY. With x = 120, walkX
	 * 80 gives (80 - 120)^2 = 1600, a root of 0 and walkY 60; walkX 120 gives walkY 100. Because
	 * sqrt is never negative, results lie on the lower half when horizontal and the right half
	 * when vertical.
	 */
	private void updateWalk(int x, int y, int r)

	{

		if (walkHorizontal)

		{

			// y = sqrt((r*r) - x*x) + 60

			walkY = (int) (Math.sqrt(1600 - (walkX - x * 1) * (walkX - x * 1)) + 60);

		} else

		{

			// x = (sqrt((r*r) - y*y) + midX) ; y = giữa nhân vật

			walkX = (int) (Math.sqrt(1600 - (walkY - 60) * (walkY - 60)) + x * 1);

		}

	}

	/**
	 * Sets all defaults, loads images, then paints the hall into backBuffer once. Loading and
	 * painting share one try block; an exception there is printed and construction still
	 * completes.
	 */
	public WeddingScreen(boolean isWedding)

	{

		this.elapsedPaused = true;

		// Three minutes, counted down one per 1000 ms in update.
		this.countdown = 180;

		this.guests = new TextBox[8];

		this.slotX = new int[8];

		this.slotY = new int[8];

		this.orbitRadius = 40;

		// Shifted 3 pixels left of the screen centre so the centred heart images sit over the
		// hall's middle.
		this.orbitCenterX = Display.width / 2 - 3;

		this.orbitCenterY = 68;

		// Vị trí ban đầu của 12 trái tim quanh vòng tròn

		this.orbitOffsetX = new int[] { -this.orbitRadius, -2 * this.orbitRadius / 3, -this.orbitRadius / 3, 0, this.orbitRadius / 3, 2 * this.orbitRadius / 3,
				this.orbitRadius, 2 * this.orbitRadius / 3, this.orbitRadius / 3, 0, -this.orbitRadius / 3, -2 * this.orbitRadius / 3 };

		// Twelve starting points around a radius-40 circle using integer thirds (13 and 26): for
		// example index 0 is (-40, 0), index 3 is (0, 40) and index 9 is (0, -40). They lie only
		// roughly on the circle; update snaps them onto it as they move.
		this.orbitOffsetY = new int[] { 0, this.orbitRadius / 3, 2 * this.orbitRadius / 3, this.orbitRadius, 2 * this.orbitRadius / 3, this.orbitRadius / 3,
				0, -this.orbitRadius / 3, -2 * this.orbitRadius / 3, -this.orbitRadius, -2 * this.orbitRadius / 3, -this.orbitRadius / 3 };

		// Hướng chuyển động ban đầu của từng trái tim

		this.orbitReturning = new boolean[] { true, false, false, false, false, false, false, true, true, true, true, true };

		// Per-heart flags matching each starting quarter; a heart whose flags disagree with its
		// position is corrected by the threshold checks in update on the first step.
		this.orbitAscending = new boolean[] { true, true, true, false, false, false, false, false, false, true, true, true };

		this.orbitActive = new boolean[] { true, true, false, false, false, true, true, true, false, false, false, true };

		this.animTick = 0;

		this.textRenderer = new TextWrapper();

		// Exactly four entries, which is why handleKeyPress wraps selectedGiftIndex at 3.
		this.giftAmounts = new String[] { "500", "1000", "5000", "10000" };

		this.giftMode = false;

		this.countdownTick = 0;

		this.coinProgress = 0;

		this.coinCount = 0;

		this.selectedGiftIndex = 0;

		this.confirmed = false; // giữ trạng thái đã bấm chưa

		this.interactive = true; // Biến để kiểm tra xem màn hình có thể tương tác không

		this.heartsTimer = 0;

		this.movingRight = true;

		this.walkHorizontal = true;

		this.pulseTick = 0;

		this.pulseGrowing = true;

		this.lineTick = 0;

		this.finished = false;

		this.scriptPlaying = false;

		this.script = new String[6];

		this.lineIndex = 0;

		this.charIndex = 0;

		this.charTick = 0;

		this.visibleText = "";

		this.lineComplete = false;

		try

		{

			// Starts the walk point 40 pixels left of centre, the circle's leftmost point, and
			// derives walkY from it.
			this.walkX = Display.width / 2 - 40;

			updateWalk(Display.width / 2, 60, 40);

			this.brideName = "";

			this.groomName = "";

			// Same rectangle as the black box renderScreen draws behind it while typing.
			this.inputField = new TextEditor(10, Display.height - 50, Display.width - 20, Resources.whiteFont);

			this.canvas = new Painter();

			this.heartSpecialImage = Image.createImage("/new_login/heart.png");

			Image.createImage("/new_login/heart_2.png");

			// Created at Display.width by Display.height, so later Display.width-based positions
			// match backBuffer's own width.
			this.backBuffer = Image.createImage(Display.width, Display.height);

			this.brickTile = Image.createImage("/damcuoi/gach_1.png");

			this.brickTileAlt = Image.createImage("/damcuoi/gach_2.png");

			this.chairImage = Image.createImage("/damcuoi/ghe_1.png");

			Image.createImage("/damcuoi/ghe_2.png");

			this.flowerImage = Image.createImage("/damcuoi/hoa.png");

			this.pathImage = Image.createImage("/damcuoi/duong-di.png");

			this.flowerPotImage = Image.createImage("/damcuoi/chau-hoa.png");

			this.flowerArchImage = Image.createImage("/damcuoi/cong-hoa.png");

			// Mirrored copy made once here rather than every frame.
			this.mirroredArchImage = GameImages.transformImage(this.flowerArchImage, 2);

			this.heartImage = Image.createImage("/damcuoi/heart.png");

			this.arrowDownImage = Image.createImage("/game/arrow_gold_down.png");

			this.arrowUpImage = Image.createImage("/game/arrow_gold_up.png");

			this.guestsReady = isWedding;

			this.state = 100;

			int i = 0;

			int j = 0;

			int k = 0;

			// From here on every draw goes into backBuffer, not the screen.
			this.canvas.setGraphics(this.backBuffer.getGraphics());

			// Fills the buffer with brickTile; the row count has +1 so a partly covered last row
			// is still painted, while columns use plain division.
			for (i = 0; i < this.backBuffer.getHeight() / this.brickTile.getHeight() + 1; ++i)

			{

				for (j = 0; j < this.backBuffer.getWidth() / this.brickTile.getWidth(); ++j)

				{

					this.canvas.drawImage(this.brickTile, j * this.brickTile.getWidth(), i * this.brickTile.getHeight(), 0);

				}

			}

			/* Vẽ trần nhà trên cùng */

			for (i = 1; i <= 3; ++i)

			{

				// Left edges at centre minus 2.5, 3.5 and 4.5 tile widths; together with the right
				// loop this leaves a three-tile gap centred on the screen.
				this.canvas.drawImage(this.brickTileAlt, this.backBuffer.getWidth() / 2 - (i + 1) * this.brickTileAlt.getWidth() - this.brickTileAlt.getWidth() / 2, 32, 0);

			}

			// Right tiles start at centre plus 1.5, 2.5 and 3.5 widths, mirroring the left three.
			for (i = 0; i < 3; ++i)

			{

				this.canvas.drawImage(this.brickTileAlt, this.backBuffer.getWidth() / 2 + (i + 1) * this.brickTileAlt.getWidth() + this.brickTileAlt.getWidth() / 2, 32, 0);

			}

			/* Vẽ trần nhà thứ 2 */

			for (i = 0; i <= 4; ++i)

			{

				// Second row: five tiles per side with left edges from centre minus 1.5 widths
				// outward, leaving a one-tile gap at the centre.
				this.canvas.drawImage(this.brickTileAlt, this.backBuffer.getWidth() / 2 - (i + 1) * this.brickTileAlt.getWidth() - this.brickTileAlt.getWidth() / 2, 32 + this.brickTileAlt.getHeight(), 0);

			}

			// Starting at -1 puts the first right tile at centre plus half a width, mirroring the
			// left's first tile.
			i = -1;

			while (i < 4)

			{

				this.canvas.drawImage(this.brickTileAlt, this.backBuffer.getWidth() / 2 + (i + 1) * this.brickTileAlt.getWidth() + this.brickTileAlt.getWidth() / 2, 32 + this.brickTileAlt.getHeight(), 0);

				++i;

			}

			/* Vẽ trần nhà dưới */

			for (i = 1; i <= 5; ++i)

			{

				// Five rows of six tiles per side below the second row, keeping the one-tile
				// centre gap.
				for (j = 0; j <= 5; ++j)

				{

					this.canvas.drawImage(this.brickTileAlt, this.backBuffer.getWidth() / 2 - (j + 1) * this.brickTileAlt.getWidth() - this.brickTileAlt.getWidth() / 2, 32 + this.brickTileAlt.getHeight() + i * this.brickTileAlt.getHeight(), 0);

				}

			}

			for (i = 1; i <= 5; ++i)

			{

				j = -1;

				while (j < 5)

				{

					this.canvas.drawImage(this.brickTileAlt, this.backBuffer.getWidth() / 2 + (j + 1) * this.brickTileAlt.getWidth() + this.brickTileAlt.getWidth() / 2, 32 + this.brickTileAlt.getHeight() + i * this.brickTileAlt.getHeight(), 0);

					++j;

				}

			}

			/* Vẽ trần nhà dưới hẹp dần */

			for (i = 1; i <= 5; ++i)

			{

				// Five more rows whose tile count per side falls 5, 4, 3, 2, 1 as i rises,
				// narrowing toward the bottom.
				for (j = 0; j <= 5 - i; ++j)

				{

					this.canvas.drawImage(this.brickTileAlt, this.backBuffer.getWidth() / 2 - (j + 1) * this.brickTileAlt.getWidth() - this.brickTileAlt.getWidth() / 2, 32 + this.brickTileAlt.getHeight() + (i + 5) * this.brickTileAlt.getHeight(), 0);

				}

			}

			for (i = 1; i <= 5; ++i)

			{

				j = -1;

				// j runs from -1 to 4 - i, giving the same 5, 4, 3, 2, 1 counts as the left side.
				while (j < 5 - i)

				{

					this.canvas.drawImage(this.brickTileAlt, this.backBuffer.getWidth() / 2 + (j + 1) * this.brickTileAlt.getWidth() + this.brickTileAlt.getWidth() / 2, 32 + this.brickTileAlt.getHeight() + (i + 5) * this.brickTileAlt.getHeight(), 0);

					++j;

				}

			}

			/* Vẽ ghế bên trái */

			this.canvas.drawImage(this.chairImage, this.backBuffer.getWidth() / 2 - 5 * this.brickTileAlt.getWidth() - 4, 32 + this.brickTileAlt.getHeight() + 3 * this.brickTileAlt.getHeight() + 8, 0);

			/* Vẽ chậu hoa bên trái */

			this.canvas.drawImage(this.flowerPotImage, this.backBuffer.getWidth() / 2 - 7 * this.brickTileAlt.getWidth() + 2 - 4, 32 + this.brickTileAlt.getHeight() + 1 * this.brickTileAlt.getHeight() - 3, 0);

			/* Vẽ 2 bó hoa trên trần nhà */

			this.canvas.drawImage(this.flowerImage, this.backBuffer.getWidth() / 2 - 3 * this.brickTileAlt.getWidth() + 2 + 3 + 2 - 4 - 3, 16, 0);

			this.canvas.drawImage(this.flowerImage, this.backBuffer.getWidth() / 2 - 4 * this.brickTileAlt.getWidth() - 4 + 3 - 4 - 3, 16, 0);

			/* Vẽ bó hoa nổi bên trái */

			this.canvas.drawImage(this.flowerImage, this.backBuffer.getWidth() / 2 - 5 * this.brickTileAlt.getWidth() - 8 + 3 - 4 - 3 - 1 - 3, 16 + this.brickTileAlt.getHeight(), 0);

			this.canvas.drawImage(this.flowerImage, this.backBuffer.getWidth() / 2 - 6 * this.brickTileAlt.getWidth() - 8 + 1 + 3 - 4 - 3 - 4, 16 + 2 * this.brickTileAlt.getHeight(), 0);

			this.canvas.drawImage(this.flowerImage, this.backBuffer.getWidth() / 2 - this.flowerImage.getWidth() + 2 + 3 + 2 - 4 - 3, 16, 0);

			this.canvas.drawImage(this.flowerImage, this.backBuffer.getWidth() / 2 - this.flowerImage.getWidth() + 2 + 3 + 2 - 4 - 3, 16 + this.brickTileAlt.getHeight(), 0);

			this.canvas.drawImage(GameImages.mirrorImage(this.chairImage), this.backBuffer.getWidth() / 2 + 2 * this.brickTileAlt.getWidth() - 1, 32 + this.brickTileAlt.getHeight() + 3 * this.brickTileAlt.getHeight() + 8, 0);

			this.canvas.drawImage(GameImages.mirrorImage(this.flowerPotImage), this.backBuffer.getWidth() / 2 + 6 * this.brickTileAlt.getWidth() + 2 - 4, 32 + this.brickTileAlt.getHeight() + 1 * this.brickTileAlt.getHeight() - 3, 0);

			/* Vẽ 2 bó hoa trên trần nhà */

			this.canvas.drawImage(this.flowerImage, this.backBuffer.getWidth() / 2 + this.brickTileAlt.getWidth() / 2 + this.brickTileAlt.getWidth() + 2 * this.brickTileAlt.getWidth() - 10, 16, 0);

			this.canvas.drawImage(this.flowerImage, this.backBuffer.getWidth() / 2 + this.brickTileAlt.getWidth() / 2 + this.brickTileAlt.getWidth() + 2, 16, 0);

			/* Vẽ bó hoa nổi bên phải */

			this.canvas.drawImage(this.flowerImage, this.backBuffer.getWidth() / 2 + 5 * this.brickTileAlt.getWidth() - 8 + 3 - 4 - 3 + 4, 16 + this.brickTileAlt.getHeight(), 0);

			this.canvas.drawImage(this.flowerImage, this.backBuffer.getWidth() / 2 + 6 * this.brickTileAlt.getWidth() - 8 + 1 + 3 - 4 - 3 + 4, 16 + 2 * this.brickTileAlt.getHeight(), 0);

			/* Vẽ 2 bó hoa dưới trần nhà */

			this.canvas.drawImage(this.flowerImage, this.backBuffer.getWidth() / 2, 16, 0);

			this.canvas.drawImage(this.flowerImage, this.backBuffer.getWidth() / 2, 16 + this.brickTileAlt.getHeight(), 0);

			/* Vẽ đường đi dọc theo chiều cao */

			for (i = 0; i < 11; ++i)

			{

				// Each aisle tile sits at centre minus half a width, exactly filling the one-tile
				// gap left by the rows above.
				this.canvas.drawImage(this.brickTileAlt, Display.width / 2 - this.brickTileAlt.getWidth() / 2, 32 + (i + 2) * this.brickTileAlt.getHeight(), 0);

			}

			// Vẽ đường thảm đỏ

			for (i = 0; i < 2; ++i)

			{

				// Two path tiles stacked flush from the bottom edge upward.
				this.canvas.drawImage(this.pathImage, Display.width / 2 - this.pathImage.getWidth() / 2, Display.height - (i + 1) * this.pathImage.getHeight(), 0);

			}

			// Third path tile starts 20 pixels lower than a flush stack would place it,
			// overlapping the second.
			this.canvas.drawImage(this.pathImage, Display.width / 2 - this.pathImage.getWidth() / 2, Display.height - 3 * this.pathImage.getHeight() + 20, 0);

			// A 22-pixel-wide strip just left of centre runs from 30 pixels below the third tile's
			// top down past the screen bottom.
			this.canvas.setColor(16774125);

			// x,y,rong,cao

			this.canvas.fillRect(Display.width / 2 - 12, Display.height - 3 * this.pathImage.getHeight() + 30, 22, 3 * this.pathImage.getHeight() + 30);

			this.canvas.setColor(8095118);

			// Larger ellipse first, then a slightly smaller one with the same top drawn over it,
			// leaving a rim 2 pixels wide at the sides and 5 at the bottom.
			this.canvas.fillArc(Display.width / 2 - 60, 32 + 1 * this.brickTileAlt.getHeight(), 120, 80, 0, 360);

			this.canvas.setColor(16774125);

			this.canvas.fillArc(Display.width / 2 - 58, 32 + 1 * this.brickTileAlt.getHeight(), 116, 75, 0, 360);

			this.canvas.drawImage(this.flowerImage, Display.width / 2 - 40, 32 + 1 * this.brickTileAlt.getHeight() + 26, 0);

			this.canvas.drawImage(this.flowerImage, Display.width / 2 + 20, 32 + 1 * this.brickTileAlt.getHeight() + 21, 0);

			// The two arch halves meet exactly at the screen centre.
			this.canvas.drawImage(this.flowerArchImage, Display.width / 2 - this.flowerArchImage.getWidth(), 0, 0);

			this.canvas.drawImage(this.mirroredArchImage, Display.width / 2, 0, 0);

			// Six flowers: k 0 to 2 form a column left of the path and k 3 to 5 a column right of
			// it, each flower height plus 2 pixels apart.
			k = 0;

			while (k < 6)

			{

				if (k < 3)

				{

					this.canvas.drawImage(this.flowerImage, Display.width / 2 - this.pathImage.getWidth() / 2 - this.flowerImage.getWidth(), 32 + 11 * this.brickTileAlt.getHeight() + k * (this.flowerImage.getHeight() + 2) + 2, 0);

				} else

				{

					this.canvas.drawImage(this.flowerImage, Display.width / 2 + this.pathImage.getWidth() / 2, 32 + 11 * this.brickTileAlt.getHeight() + (k - 3) * (this.flowerImage.getHeight() + 2) + 2, 0);

				}

				++k;

			}

			// Heart centred horizontally near the top, behind where the names are drawn.
			this.canvas.drawImage(this.heartImage, Display.width / 2 - this.heartImage.getWidth() / 2, 8, 0);

		} catch (Exception e)

		{

			e.printStackTrace();

		}

	}

	@Override

	public final void onHide()

	{

	}

	@Override

	public final void renderScreen(Painter painter, boolean isLastPartialFrame)

	{

		// While loading is set only the loading animation is drawn.
		if (!this.loading)

		{

			painter.drawImage(this.backBuffer, 0, 0, 0);

			// The groom's name ends 7 pixels left of centre and the bride's starts 7 pixels right
			// of it, so they flank the middle.
			Resources.whiteFont.drawString(painter, this.groomName, Display.width / 2 - Resources.whiteFont.stringWidth(this.groomName) - 7, 6);

			Resources.whiteFont.drawString(painter, this.brideName, Display.width / 2 + 7, 6);

			for (int i = 0; i < this.guests.length; ++i)

			{

				TextBox slot = this.guests[i];

				if (slot != null)

				{

					slot.paint(painter, this.slotX[i], this.slotY[i]);

					// Nếu là 2 người sau thì hiện text

					if (i > 1)

					{

						Resources.boldFont.drawString(painter, slot.text, this.slotX[i] + slot.maxWidth / 2, this.slotY[i] - 17, 3);

					}

				}

			}

			// Menus, chat and soft keys appear only while the script is not playing; the dialogue
			// takes their place.
			if (!this.scriptPlaying)

			{

				if (this.giftMode && !this.guestsReady)

				{

					painter.setColor(0xffffff);
					// A 100 by 40 box 66 pixels above the bottom, with arrows at its left and
					// right edges; the amount is drawn 4 pixels left of centre and the G suffix
					// just past half its width, so both read as one centred unit.
					painter.fillRoundRect(Display.width / 2 - 50, Display.height - 66, 100, 40, 5, 5);
					painter.setColor(0xe77269);
					painter.drawRoundRect(Display.width / 2 - 50, Display.height - 66, 99, 40, 5, 5);

					// Caption "Tiền mừng"
					Resources.yellowFont.drawString(painter, "Tiền mừng", Display.width / 2, Display.height - 66 + 8, 3);

					// Mũi tên
					int rx = (Display.width / 2 - 50) + 7;
					painter.drawImage(this.arrowDownImage, rx, Display.height - 66 + 20, 0);
					rx = (Display.width / 2 - 50) + 100 - 15;
					painter.drawImage(this.arrowUpImage, rx, Display.height - 66 + 20, 0);

					// bold font
					Resources.boldFont.drawString(painter, this.giftAmounts[this.selectedGiftIndex], Display.width / 2 - 4, Display.height - 66 + 23, 3);

					// yellow font
					Resources.yellowFont.drawString(painter, "G", Display.width / 2 + Resources.boldFont.stringWidth(this.giftAmounts[this.selectedGiftIndex]) / 2 + 3, (Display.height - 66) + 23, 3);
					Display.drawSoftKeys(painter, "", "Rời khỏi", "Gửi tiền mừng");

				} else {
					// Draws a chat bubble above every guest whose wrapped flag is set, stopping
					// only at null entries.
					for (int j = 0; j < this.guests.length; ++j) {

						if (this.guests[j] != null) {

							TextBox slot = this.guests[j];

							if (slot.wrapped) {

								painter.setColor(0xffffff);

								// Bubble height is 2 + 13 per line and its top is placed so that
								// its bottom is always 19 pixels above the seat y, whatever the
								// line count; the x term centres it over the slot using the cursor
								// offset from setGuests.
								painter.fillRect(slot.selected + (slot.maxWidth - slot.maxLineWidth - 4 - slot.cursor) / 2, slot.timer - (15 + 13 * slot.lineCount) - 6, slot.maxLineWidth + 14,

										2 + 13 * slot.lineCount);

								painter.setColor(0);

								painter.drawRoundRect(slot.selected + (slot.maxWidth - slot.maxLineWidth - 4 - slot.cursor) / 2, slot.timer - (15 + 13 * slot.lineCount) - 6, slot.maxLineWidth + 14,

										2 + 13 * slot.lineCount, 5, 5);

								// The pointer sits at the bubble's bottom edge, halfway along the
								// widest line.
								painter.drawImage(GameImages.chatArrow, slot.selected + (slot.maxWidth - slot.maxLineWidth - 4 - slot.cursor) / 2 + slot.maxLineWidth / 2,

										slot.timer - (15 + 13 * slot.lineCount) - 6 + 2 + 13 * slot.lineCount, 0);

								for (int z = 0; z < slot.lineCount; ++z)

								{

									// Lines are 13 pixels apart, each centred on its own width and
									// starting 1 pixel below the bubble top.
									Resources.boldFont.drawString(painter, slot.lines[z],

											slot.selected + (slot.maxWidth - Resources.boldFont.stringWidth(slot.lines[z]) - slot.cursor) / 2 + 6, slot.timer - (14 + 13 * slot.lineCount) + z * 13 - 6, 0);

								}

							}

						}

					}

					if (!this.typing)

					{

						// Soft keys depend on the state: full guest menu, the open list, or a
						// reduced set once guestsReady or interactive is false.
						if (this.guestsReady && this.interactive && !this.giftListOpen)

						{

							Display.drawSoftKeys(painter, "Tán gẫu", "Quay về", "Mời bạn bè");

						} else if (this.guestsReady && this.giftListOpen && this.interactive)

						{

							// The list paints within an 80 by 120 area right of centre; the clip
							// is reset afterwards so later drawing is not cut off.
							painter.clipRect(Display.width / 2 + 40, Display.height / 2 - 64, 80, 120);

							this.giftList.paint(painter);

							painter.setClip(0, 0, Display.width, Display.height);

							Display.drawSoftKeys(painter, "", "Đóng", "Chọn");

						} else

						{

							Display.drawSoftKeys(painter, "Tán gẫu", "Quay về", "");

						}

					} else

					{

						// Khi đang ở chế độ typing, vẽ texteditor + thanh gửi

						if (this.typing)

						{
							// Box drawn at the same rectangle given to inputField in the
							// constructor.
							painter.setColor(0x000000);// đen
							painter.fillRoundRect(10, Display.height - 50, Display.width - 20, 20, 6, 6);

							painter.setColor(0xfff100); // vàng
							painter.drawRoundRect(10, Display.height - 50, Display.width - 20, 20, 6, 6);

							// Re-enabled every frame while typing, so editing stays on for as long
							// as typing is true.
							inputField.allowEdit = true;

							inputField.render(painter);


						}

						Display.drawSoftKeys(painter, "", "Xóa", "Gửi");

					}

					if (this.loading)

					{

						LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height / 2, true);

					}

				}

			}

			// The dialogue box is 220 by 62 and sits above the bottom soft-key area.
			if (this.scriptPlaying)

			{

				// Vẽ hộp thoại ở giữa màn hình

				painter.setColor(0); // đen

				painter.fillRoundRect(Display.width / 2 - 110, Display.height - 30 - 40 + 2 - 20, 220, 62, 10, 10);

				painter.setColor(0xFFFFFF);

				painter.drawRoundRect(Display.width / 2 - 110 - 1, Display.height - 30 - 40 + 2 - 1 - 20, 220 + 2, 62 + 2, 10, 10);

				// Vẽ text trong khung

				this.visibleText = this.script[this.lineIndex].substring(0, this.charIndex);

				// The third argument is built from charIndex and lineIndex, so it differs for
				// every newly revealed prefix.
				textRenderer.wrapText(painter, this.visibleText, this.charIndex + "s" + this.lineIndex + "Show", Display.width / 2 - 100, 200, Display.height - 30 - 35 - 20, Resources.whiteFont, 5);



			}

			if (this.heartsActive)

			{

				drawOrbitHearts(painter);

			}

			// The countdown number is visible only before beginScript and only in wedding mode.
			if (!this.finished && this.guestsReady)

			{

				Resources.boldFont.drawString(painter, String.valueOf(this.countdown), Display.width / 2, 120, 3);

			}

		} else

		{

			LoadingAnimation.drawLoading(painter, Display.width / 2, 200, true);

		}

	}

	/**
	 * Xử lý sự kiện phím bấm
	 */
	public final boolean handleKeyPress(int key)

	{

		// Returns true on every path, so each key is consumed by this screen. Order matters: an
		// open dialog first, then chat typing, then state-100 handling of seats, the list, the
		// amount picker and leaving.
		int keyCode = key;

		// An open dialog takes every key, leaving the rest of the screen untouched.
		if (this.dialog != null)

		{

			this.dialog.handleKey(key);

			return true;

		}

		// Kiểm tra nếu đang mở cửa sổ mini game/gift

		if (this.giftMode || this.giftListOpen)

		{

		} else

		{

			// Typing is reachable only outside gift mode and with the list closed. Key -32 or a
			// lowercase ASCII letter (97 to 122) opens an empty editor; a letter is also passed on
			// so it becomes the first character.
			if (!this.typing && (keyCode == -32 || (keyCode >= 97 && keyCode <= 122)))

			{

				this.typing = true;

				this.inputField.allowEdit = true;

				this.inputField.setText("");

				if (keyCode >= 97 && keyCode <= 122)

				{

					this.inputField.handleKey(keyCode);

				}

				return true;

			}

			// EDIT TEXT + Keyboard

			if (this.typing && (keyCode == -8 || keyCode == -16))

			{

				// Keys -8 or -16 while typing end typing and send the text even if it is empty.
				this.typing = false;

				try

				{

					// Payload: the player id as a 4-byte int, then the text via writeUTF, a 2-byte
					// length followed by modified UTF-8.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					DataOutputStream dos = new DataOutputStream(bos);

					dos.writeInt(this.playerId);

					dos.writeUTF(this.inputField.getText());

					NetworkClient.instance(false).send(268, bos.toByteArray(), GameData.ownCredentials, null);

				} catch (IOException e)

				{

					e.printStackTrace();

				}

				// Shows the sent text in the bubble of the first guest whose style equals this
				// client's own index; if none matches, nothing is shown locally.
				for (int i = 0; i < this.guests.length; ++i)

				{

					if (this.guests[i] != null && this.guests[i].style == GameData.ownCredentials.getIndex())

					{

						this.guests[i].wrapText(this.inputField.getText());

						break;

					}

				}

				this.inputField.setText("");

				this.inputField.allowEdit = false;

				return true;

			}

			// Key -64 is passed to the editor as -128 rather than as itself.
			if (this.typing && keyCode == -64)

			{

				this.inputField.handleKey(-128);

				return true;

			}

			if (this.typing)

			{

				// Further characters are dropped once the text reaches 22 characters, yet the key
				// is still consumed.
				if (this.inputField.getText().length() < 22)

					this.inputField.handleKey(keyCode);

				return true;

			}

		}

		if (this.state == 100)

		{

			// Wedding mode with interactive still true takes this branch; gift-mode handling runs
			// only when that condition is false.
			if (this.guestsReady && this.interactive)

			{

				// With the list or menu open, or after the script has started, keys fall through
				// to the list handling and leaving checks below.
				if (this.giftListOpen || this.menuOpen || this.finished)

				{

				} else if (keyCode == -16)

				{

					// Set before the request so the loading animation shows until setGiftItems
					// clears it.
					this.loading = true;

					GameActions.sendRequest();

					this.loading = true;

					return true;

				} else if (keyCode != -16 && keyCode != -4 && keyCode != -8 && keyCode != -1 && keyCode != -2 && keyCode != -32 && keyCode != -64)

				{

					this.menuOpen = true;

					return true;

				}

				if (this.giftListOpen)

				{

					if (keyCode == -16)

					{

						ButtonItem si;

						// An empty or missing list makes -16 do nothing here.
						if (this.giftList != null && this.giftList.items != null && this.giftList.items.size() > 0)

						{

							si = (ButtonItem) this.giftList.getSelected();

							GameActions.sendGift(2, false, si.target);

						}

					} else if (keyCode == -64)

					{

						// -64 closes the list and returns, so it does not also leave the screen.
						this.giftListOpen = false;

					} else

					{

						this.giftList.handleKey(keyCode);

					}

					return true;

				}

			} else if (this.giftMode)

			{

				// -4 steps down and -8 up through the four amounts, wrapping: -4 at 0 gives 3 and
				// -8 at 3 gives 0.
				if (keyCode == -4)

				{

					if (this.selectedGiftIndex > 0)

					{

						this.selectedGiftIndex--;

					} else if (this.selectedGiftIndex == 0)

					{

						this.selectedGiftIndex = 3;

					}

					return true;

				} else if (keyCode == -8)

				{

					if (this.selectedGiftIndex < 3)

					{

						this.selectedGiftIndex++;

					} else if (this.selectedGiftIndex == 3)

					{

						this.selectedGiftIndex = 0;

					}

					return true;

				} else if (keyCode == -16)

				{

					// The confirmed flag stays true once set and is sent as the third field.
					this.confirmed = true;

					// Gửi mã xác nhận tới server

					int giftIndex = this.selectedGiftIndex;

					int pid = this.playerId;

					boolean isConfirmed = this.confirmed;

					try

					{

						ByteArrayOutputStream bos = new ByteArrayOutputStream();

						DataOutputStream dos = new DataOutputStream(bos);

						// Payload of 9 bytes: player id (4), amount index (4) and the confirmed
						// boolean (1).
						dos.writeInt(pid);

						dos.writeInt(giftIndex);

						dos.writeBoolean(isConfirmed);

						NetworkClient.instance(false).send(270, bos.toByteArray(), GameData.ownCredentials, null);

					} catch (IOException e)

					{

					}

					// Leaving gift mode hides the box and stops the second count in update.
					this.giftMode = false;

				} else if (keyCode == -64)

				{

					// Leaving the amount box also sends code 3 with giftItem; giftMode is still
					// true, so the leave check below does not push a second screen.
					GameActions.sendGift(3, false, this.giftItem);

					CityScreen2 screen = new CityScreen2(false, 0, 0);

					GameApp.launcher.getScreens().push(screen);

				}

			}

			// -64 leaves to a CityScreen2 when neither gift mode nor the script is running and no
			// earlier branch took the key.
			if (!this.giftMode && !this.scriptPlaying && keyCode == -64)

			{

				final CityScreen2 cityScreen = new CityScreen2(false, 0, 0);

				GameApp.launcher.getScreens().push(cityScreen);

				return true;

			}

		}

		return true;

	}

	/**
	 * Passes text to wrapText on the first guest whose style equals id; other guests are untouched
	 * and no match does nothing.
	 */
	public final void setGuestName(final int id, final String name) {

		for (int i = 0; i < this.guests.length; ++i)

		{

			if (this.guests[i] != null && this.guests[i].style == id)

			{

				this.guests[i].wrapText(name);

				return;

			}

		}

	}

	@Override

	public final void onAction(InputEvent inputEvent)

	{

	}

	/**
	 * Each Building becomes one guest TextBox, placed by its cost value (0–7) into a fixed seat.
	 * Portrait and landscape have separate seat tables. Each call brings the whole hall (at most 8)
	 * and replaces the guests shown before, so a guest who left is no longer drawn.
	 */
	public final void setGuests(final Building[] buildings) {
		// A fresh array drops guests from earlier calls; slotX and slotY are reused and
		// overwritten index by index.
		this.guests = new TextBox[8];
		this.guestCount = 0;

		for (int i = 0; i < buildings.length; ++i)

		{

			final Building building = buildings[i];

			final TextBox slot = new TextBox();

			slot.style = building.kind;

			slot.text = building.label;

			// Builds the guest's parts from the outfit data before maxWidth is read just below.
			slot.loadFromData(building.outfit);

			// Extra width beyond 44 pixels, halved: maxWidth 60 gives 8, and anything up to 44
			// gives 0. The bubble drawing subtracts it to stay centred.
			slot.cursor = ((slot.maxWidth <= 44) ? 0 : ((slot.maxWidth - 44) / 2));

			slot.align = building.slots;

			// Slot value 1 faces the guest the other way by replacing each of the seven part
			// images with its GameImages.mirrorImage result, skipping missing parts.
			if (slot.align == 1)

			{

				if (slot.leftEdge != null && slot.leftEdge.image != null)

				{

					slot.leftEdge.image = GameImages.mirrorImage(slot.leftEdge.image);

				}

				if (slot.topLeft != null && slot.topLeft.image != null)

				{

					slot.topLeft.image = GameImages.mirrorImage(slot.topLeft.image);

				}

				if (slot.bottomRight != null && slot.bottomRight.image != null)

				{

					slot.bottomRight.image = GameImages.mirrorImage(slot.bottomRight.image);

				}

				if (slot.centerPiece != null && slot.centerPiece.image != null)

				{

					slot.centerPiece.image = GameImages.mirrorImage(slot.centerPiece.image);

				}

				if (slot.rightEdge != null && slot.rightEdge.image != null)

				{

					slot.rightEdge.image = GameImages.mirrorImage(slot.rightEdge.image);

				}

				if (slot.topRight != null && slot.topRight.image != null)

				{

					slot.topRight.image = GameImages.mirrorImage(slot.topRight.image);

				}

				if (slot.bottomLeft != null && slot.bottomLeft.image != null)

				{

					slot.bottomLeft.image = GameImages.mirrorImage(slot.bottomLeft.image);

				}

			}

			final int quad = building.cost;

			// Portrait seats: cost 0 and 1 share row y 60 either side of centre, then pairs 2-3,
			// 4-5 and 6-7 at rows 120, 180 and 240, 35 pixels out from centre. With width 240 and
			// maxWidth 40, cost 2 sits at x 45 and cost 3 at x 155. A cost outside 0 to 7 leaves
			// the previous values at this index.
			if (Display.width < Display.height)

			{

				switch (quad)

				{

					case 0:

					{

						this.slotX[this.guestCount] = Display.width / 2 - 5 - slot.maxWidth;

						this.slotY[this.guestCount] = 60;

						this.groomName = building.label;

						break;

					}

					case 1:

					{

						this.slotX[this.guestCount] = Display.width / 2 + 5;

						this.slotY[this.guestCount] = 60;

						this.brideName = building.label;

						break;

					}

					case 2:

					{

						this.slotX[this.guestCount] = Display.width / 2 - 35 - slot.maxWidth;

						this.slotY[this.guestCount] = 120;

						break;

					}

					case 3:

					{

						this.slotX[this.guestCount] = Display.width / 2 + 35;

						this.slotY[this.guestCount] = 120;

						break;

					}

					case 4:

					{

						this.slotX[this.guestCount] = Display.width / 2 - 35 - slot.maxWidth;

						this.slotY[this.guestCount] = 180;

						break;

					}

					case 5:

					{

						this.slotX[this.guestCount] = Display.width / 2 + 35;

						this.slotY[this.guestCount] = 180;

						break;

					}

					case 6:

					{

						this.slotX[this.guestCount] = Display.width / 2 - 35 - slot.maxWidth;

						this.slotY[this.guestCount] = 240;

						break;

					}

					case 7:

					{

						this.slotX[this.guestCount] = Display.width / 2 + 35;

						this.slotY[this.guestCount] = 240;

						break;

					}

				}

			} else

			{

				// Landscape seats use shorter rows (120, 144, 182) and push later pairs further
				// out: with width 320, cost 5 starts at x 219 and cost 7 at x 257.
				switch (quad)

				{

					case 0:

					{

						this.slotX[this.guestCount] = Display.width / 2 - 5 - slot.maxWidth;

						this.slotY[this.guestCount] = 60;

						this.groomName = building.label;

						break;

					}

					case 1:

					{

						this.slotX[this.guestCount] = Display.width / 2 + 5;

						this.slotY[this.guestCount] = 60;

						this.brideName = building.label;

						break;

					}

					case 2:

					{

						this.slotX[this.guestCount] = Display.width / 2 - 30 - slot.maxWidth + 7;

						this.slotY[this.guestCount] = 120;

						break;

					}

					case 3:

					{

						this.slotX[this.guestCount] = Display.width / 2 + 35 - 7;

						this.slotY[this.guestCount] = 120;

						break;

					}

					case 4:

					{

						this.slotX[this.guestCount] = Display.width / 2 - 35 - slot.maxWidth - 20 - 4;

						this.slotY[this.guestCount] = 144;

						break;

					}

					case 5:

					{

						this.slotX[this.guestCount] = Display.width / 2 + 35 + 20 + 4;

						this.slotY[this.guestCount] = 144;

						break;

					}

					case 6:

					{

						this.slotX[this.guestCount] = Display.width / 2 - 35 - slot.maxWidth - 40 - 22;

						this.slotY[this.guestCount] = 182;

						break;

					}

					case 7:

					{

						this.slotX[this.guestCount] = Display.width / 2 + 35 + 40 + 22;

						this.slotY[this.guestCount] = 182;

						break;

					}

				}

			}

			// Copied into timer and selected because renderScreen positions the chat bubble from
			// those two fields.
			slot.timer = this.slotY[this.guestCount];

			slot.selected = this.slotX[this.guestCount];

			this.guests[this.guestCount] = slot;

			++this.guestCount;

		}

		// Names come from the first two buildings in array order, whatever their cost; at least
		// two are needed because guests[0] and guests[1] are read without a null check.
		this.groomName = this.guests[0].text;

		this.brideName = this.guests[1].text;

		// Six lines built from the names; update reveals them in order and starts the hearts after
		// the last.
		this.script[0] = "Cha sứ: " + this.groomName + " con có đồng ý làm chồng của " + this.brideName + ",nguyện sống chung thủy và yêu thương nhau mãi mãi hay không?";

		this.script[1] = this.groomName + ": Thưa cha, con đồng ý ạ.";

		this.script[2] = "Cha sứ: Còn con " + this.brideName + ", con có đồng ý lấy " + this.groomName + " làm chồng và nguyện sống chung thủy , yêu thương nhau suốt đời hay không?";

		this.script[3] = this.brideName + ": Dạ thưa cha, con đồng ý ạ.";

		this.script[4] = "Cha sứ: Nếu như 2 con đã quyết định như vậy, ta tuyên bố kể từ giờ phút này 2 con là vợ chồng của nhau.";

		this.script[5] = "Cha sứ: Ta chúc 2 con mãi mãi hạnh phúc, và không có thứ gì thay đổi được trái tim của 2 con.*Tung hoa* *Tung hoa*";

	}

	/**
	 * Offers the image to every non-null guest; each TextBox's setImageForSlot decides from
	 * customPlayerId whether it applies.
	 */
	public final void setGuestImage(final Image image, final int customPlayerId) {

		for (int i = 0; i < this.guests.length; ++i)

		{

			final TextBox slot = this.guests[i];

			if (slot != null)

			{

				slot.setImageForSlot(customPlayerId, image);

			}

		}

	}

	public final void update(int elapsedMs) {

		// gift mode

		if (this.giftMode) {

			// Subtracting 1000 keeps the remainder: steps of 300 ms reach 1200 after four calls,
			// giving one second counted and 200 carried. At most one second is counted per call.
			this.coinProgress += elapsedMs;

			if (this.coinProgress >= 1000) {

				++this.coinCount;

				this.coinProgress -= 1000;

			}

			// After ten counted seconds in gift mode, code 3 is sent with giftItem and a
			// CityScreen2 is pushed.
			if (this.coinCount >= 10) {

				GameActions.sendGift(3, false, this.giftItem);

				CityScreen2 screen = new CityScreen2(false, 0, 0);

				GameApp.launcher.getScreens().push(screen);

			}

		}

		// walk

		this.animTick += elapsedMs;

		// At most one walk step per call; the leftover beyond 20 ms carries into the next call.
		if (this.animTick > 20) {

			this.animTick -= 20;

			if (this.walkHorizontal && this.movingRight)

			{

				++this.walkX;

			} else if (this.walkHorizontal && !this.movingRight)

			{

				--this.walkX;

			} else if (!this.walkHorizontal)

			{

				--this.walkY;

			}

			// Moving right past centre + 50 switches to climbing and flips direction; moving left
			// past centre - 50 only flips back to rightward.
			if (this.walkHorizontal && this.movingRight && this.walkX >= Display.width / 2 + 50)

			{

				this.walkHorizontal = false;

				this.movingRight = !this.movingRight;

			} else if (!this.movingRight && this.walkHorizontal && this.walkX <= Display.width / 2 - 50)

			{

				this.movingRight = !this.movingRight;

			}

			// Climbing ends once walkY drops to 50 above mid-height, returning to horizontal
			// movement.
			if (!this.walkHorizontal && this.walkY <= Display.height / 2 - 50)

			{

				this.walkHorizontal = true;

			}

			// Re-derives the free coordinate after every step so the point stays on the circle.
			updateWalk(Display.width / 2, 60, 40);

		}

		// Ticks only in wedding mode and before beginScript.
		if (!this.finished && this.guestsReady)

		{

			this.countdownTick += elapsedMs;

			if (this.countdownTick >= 1000)

			{

				--this.countdown;

				this.countdownTick -= 1000;

				// The script starts when the count drops below zero, one second after 0 is shown;
				// the value is clamped back to 0.
				if (this.countdown < 0)

				{

					this.beginScript();

					this.countdownTick = 0;

					this.countdown = 0;

				}

			}

		}

		// Characters are revealed from this accumulator further down in update.
		if (this.scriptPlaying)

		{

			this.charTick += elapsedMs;

		}

		if (this.heartsActive) {

			if (!this.elapsedPaused)

				this.elapsedTicks += elapsedMs;

			// pulseTick increases until it reaches 100, and the radius changes on the following
			// call; the direction reverses at 60 and at 40.
			if (this.pulseGrowing) {

				if (this.pulseTick >= 100) {

					++this.orbitRadius;

					this.pulseTick -= 100;

				} else {

					this.pulseTick += elapsedMs;

				}

				if (this.orbitRadius >= 60) {

					this.pulseGrowing = false;

				}

			} else {

				if (this.pulseTick >= 100) {

					--this.orbitRadius;

					this.pulseTick -= 100;

				} else {

					this.pulseTick += elapsedMs;

				}

				if (this.orbitRadius <= 40) {

					this.pulseGrowing = true;

				}

			}

			// Each heart follows four phases: lower arc moving toward +x, right side moving toward
			// -y, upper arc moving toward -x, left side moving toward +y. It moves one pixel per
			// call whatever elapsedMs is. With radius 40, a heart on the lower arc at x 20 gets y
			// = (int)sqrt(1600 - 400) = 34, then switches to the right side, where y 33 gives x =
			// (int)sqrt(511) = 22.
			for (int i = 0; i < this.orbitOffsetX.length; ++i)

			{

				// Each phase ends once the stepped coordinate passes half the radius in its
				// direction of travel; at most one switch happens per heart per call.
				if (!this.orbitActive[i] && !this.orbitAscending[i] && this.orbitOffsetY[i] >= this.orbitRadius / 2)

				{

					this.orbitActive[i] = true;

					this.orbitReturning[i] = false;

				} else if (this.orbitActive[i] && !this.orbitReturning[i] && this.orbitOffsetX[i] >= this.orbitRadius / 2)

				{

					this.orbitActive[i] = false;

					this.orbitAscending[i] = true;

				} else if (!this.orbitActive[i] && this.orbitAscending[i] && this.orbitOffsetY[i] <= -this.orbitRadius / 2)

				{

					this.orbitActive[i] = true;

					this.orbitReturning[i] = true;

				} else if (this.orbitActive[i] && this.orbitReturning[i] && this.orbitOffsetX[i] <= -this.orbitRadius / 2)

				{

					this.orbitActive[i] = false;

					this.orbitAscending[i] = false;

				}

				// The sign given to the recomputed coordinate fixes which half of the circle the
				// heart is on in each phase.
				if (this.orbitActive[i]) {

					if (this.orbitReturning[i]) {

						--this.orbitOffsetX[i];

						this.orbitOffsetY[i] = (int) (-Math.abs(Math.sqrt(this.orbitRadius * this.orbitRadius - this.orbitOffsetX[i] * this.orbitOffsetX[i])));

					} else {

						++this.orbitOffsetX[i];

						this.orbitOffsetY[i] = (int) (Math.abs(Math.sqrt(this.orbitRadius * this.orbitRadius - this.orbitOffsetX[i] * this.orbitOffsetX[i])));

					}

				} else if (this.orbitAscending[i]) {

					--this.orbitOffsetY[i];

					this.orbitOffsetX[i] = (int) (Math.abs(Math.sqrt(this.orbitRadius * this.orbitRadius - this.orbitOffsetY[i] * this.orbitOffsetY[i])));

				} else {

					++this.orbitOffsetY[i];

					this.orbitOffsetX[i] = (int) (-Math.abs(Math.sqrt(this.orbitRadius * this.orbitRadius - this.orbitOffsetY[i] * this.orbitOffsetY[i])));

				}

			}

			this.heartsTimer += elapsedMs;

			// Ends the hearts 30 seconds after they start and leaves to the city screen.
			if (this.heartsTimer >= 30000) // sau 30 s, ẩn hiệu ứng trái tim

			{

				// 1) Ẩn hiệu ứng

				this.heartsActive = false;

				// 2) Chuyển sang City

				final CityScreen2 cityScreen = new CityScreen2(false, 0, 0);

				GameApp.launcher.getScreens().push(cityScreen);

			}

		}

		// While the script plays, the list, chat typing and the editor's text are cleared every
		// call. beginScript sets finished together with scriptPlaying, so interactive is cleared
		// on the script's first update.
		if (this.scriptPlaying) {

			// 1) Tắt danh sách quà và ô nhập chat

			this.giftListOpen = false;

			if (this.finished)

			{

				this.interactive = false;

			}

			this.typing = false;

			this.inputField.setText("");

			this.inputField.allowEdit = false;

		}

		// update gift

		if (this.giftListOpen && this.giftList != null) {

			this.giftList.update(elapsedMs);

		}

		// A bubble counts 80 update calls, not milliseconds, then hides and its counter resets.
		for (int i = 0; i < this.guests.length; ++i)

		{

			if (this.guests[i] != null)

			{

				final TextBox chat = this.guests[i];

				if (chat.wrapped)

				{

					if (chat.scrollPos < 80)

					{

						++chat.scrollPos;

					} else

					{

						chat.scrollPos = 0;

						chat.wrapped = false;

					}

				}

			}

		}

		if (this.typing)

		{

			this.inputField.updateCursor();

		}

		if (this.scriptPlaying)

		{

			// Completion is checked before the next character is added, so the full line is
			// visible for one call before the 3000 ms pause begins.
			if (!this.lineComplete && this.charIndex >= this.script[this.lineIndex].length())

			{

				this.charIndex = this.script[this.lineIndex].length();

				this.lineComplete = true;

			}

			if (this.lineComplete)

			{

				this.lineTick += elapsedMs;

				// After a 3000 ms pause the overshoot carries into charTick: lineTick 3040 leaves
				// 40, which reveals one character on each of the next two calls.
				if (this.lineTick >= 3000)

				{

					// chuyển sang câu tiếp theo

					this.charTick = this.lineTick - 3000;

					this.lineTick = 0;

					this.lineComplete = false;

					this.lineIndex++;

					this.charIndex = 0;

					// Hết mảng thì dừng lại

					if (this.lineIndex >= this.script.length)

					{

						// Không cho thoát ra khỏi mảng

						this.lineIndex = this.script.length - 1;

						// After the sixth line, lineIndex stays at the last valid index, the
						// dialogue stops and the hearts begin; the early return skips the
						// character step.
						this.scriptPlaying = false;

						this.heartsActive = true;

						return;

					}

				}

			} else if (this.charTick >= 20)

			{ // hiện thêm 1 ký tự mỗi 20 ms

				// Reveals one character per call at most, even when charTick holds several 20 ms
				// steps.
				this.charTick -= 20;

				this.charIndex++;

			}

		}

	}

	/**
	 * Starts the dialogue and marks the countdown as finished; update calls it when the countdown
	 * passes zero.
	 */
	public final void beginScript()

	{

		this.scriptPlaying = true;

		this.finished = true;

		return;

	}

	/**
	 * Draws all twelve hearts at the orbit centre plus each heart's current offset.
	 */
	private void drawOrbitHearts(final Painter painter) {

		for (int i = 0; i < this.orbitOffsetX.length; ++i)

		{

			painter.drawImage(this.heartSpecialImage, this.orbitCenterX + this.orbitOffsetX[i], this.orbitCenterY + this.orbitOffsetY[i], 3);

		}

	}

	/**
	 * Rebuilds the list from scratch on each call, 120 pixels tall and centred on mid-height,
	 * owned by the current screen. Each entry must be a UserRecord, and a ButtonItem is made from
	 * its user's credentials.
	 */
	public final void setGiftItems(final Streamable[] users) {

		this.giftList = new ScrollList(Display.height / 2 - 64, 120, GameApp.launcher.getScreens().getCurrentScreen());

		this.giftList.clear();

		for (int i = 0; i < users.length; ++i)

		{

			final UserRecord record = (UserRecord) users[i];

			ButtonItem si;

			si = new ButtonItem(record.user.credentials);

			this.giftList.addItem(si);

		}

		// Lays the items out and then resets the list before it is shown.
		this.giftList.layout();

		this.giftList.reset();

		this.giftListOpen = true;

		// Clears the loading flag that was set when the request was sent.
		this.loading = false;

	}

}
