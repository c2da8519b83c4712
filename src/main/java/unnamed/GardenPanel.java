/*
 * Runs a timed catching mini-game. A hook swings on a rope; a key press sends it down a straight
 * line and back, while items spawned on a schedule slide leftward until caught or gone. setup must
 * run first: it requests every item image, and cacheImage sets ready once all have arrived, so no
 * drawing or game logic happens before then. The host calls update with elapsed milliseconds,
 * paint each frame and handleKey for input; each timer builds up delta and turns whole intervals
 * into steps. When spawning is done, no items remain and the hook is idle, the panel sends request
 * 502 and paints a result summary.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.ObjectSerializer;
import core.Painter;
import screen.GameData;
import screen.GameImages;
import screen.GardenScreen;
import screen.Resources;

public final class GardenPanel {
	/**
	 * Holds 2n images for n item kinds: slots 0..n-1 take full-size images in arrival order, slots
	 * n..2n-1 take the 20 x 16 icons in itemIds order, which the count bar and result list use.
	 */
	private Image[] itemIcons;
	private Image[] hookFrames;
	private static Random random = new Random();
	/**
	 * Static, so every instance shares it and each setup call replaces it; it holds the item id of
	 * each item to spawn, in spawn order.
	 */
	private static int[] spawnItems;
	/**
	 * Seconds to wait before each spawn, parallel to spawnItems, each 4 or 5.
	 */
	private int[] spawnDelays;
	private Vector items = new Vector();
	/**
	 * Milliseconds per pixel of the slide-in scroll.
	 */
	private int scrollStep;
	/**
	 * Resting y of the hook, 18 px below the rope anchor at Display.height - 215; a returning hook
	 * stops here.
	 */
	private int hookRestY = Display.height - 215 + 18;
	/**
	 * Lowest y of a drop; it equals the aim point's y in handleKey, so a drop ends at the far end
	 * of the aimed line.
	 */
	private int hookMaxY = Display.height + 10;
	private int hookX = Display.width / 2;
	private int hookY = Display.height - 215 + 18;
	/**
	 * Index 0..10 into hookFrames, with 5 the upright hook; it also selects the rope and hookX
	 * offsets.
	 */
	private int swingFrame = 0;
	private boolean dropping = false;
	private int dropTimer = 0;
	private int dropInterval = 20;
	private int swingInterval = 100;
	private int swingTimer = 0;
	private boolean swingBack = false;
	private boolean returning = false;
	private boolean playing = true;
	private int scrollTimer = 0;
	/**
	 * slope and intercept give the drop path y = slope * x + intercept set by handleKey.
	 */
	private float slope;
	private float intercept;
	/**
	 * Milliseconds per 3-px step for the next spawned item; it starts at 50 and never drops below
	 * 12.
	 */
	private int itemInterval = 50;
	private int nextItemId = 0;
	private int spawnSeconds = 0;
	private int spawnTimer = 0;
	private int spawnIndex = 0;
	private boolean spawning = true;
	/**
	 * True while a drop can still catch an item; it is cleared on a catch or at the bottom, so a
	 * rising hook catches nothing.
	 */
	private boolean checkingHit = false;
	private boolean carrying = false;
	/**
	 * Type and id of the item on the hook; caughtId returns to -1 once the item is passed to
	 * GameActions.collectItem.
	 */
	private int caughtType = -1;
	private int caughtId = -1;
	/**
	 * Per item kind, the count from the entries given to setup; the bar shows this plus
	 * caughtCounts.
	 */
	private int[] baseCounts;
	/**
	 * Pixels the panel is still shifted down; it starts at the screen's height beyond 240 and
	 * falls to 0.
	 */
	private int scrollOffset = Display.height - 240;
	private Hashtable imageCache;
	private boolean ready = false;
	private int[] caughtCounts;
	/**
	 * Item id of each kind, parallel to baseCounts and caughtCounts; these are also the keys
	 * cacheImage waits for.
	 */
	private int[] itemIds;
	/**
	 * Items not yet caught or gone, shown at the left of the bar.
	 */
	private int remaining = 0;
	
	public GardenPanel()
	{
		try
		{
			this.itemIcons = new Image[10];
			this.hookFrames = new Image[11];
			this.hookFrames[5] = Image.createImage("/vuondao/moc_bac.png");
			// frames 0-4 and 6-10 are the hook tilted to either side, 5 degrees apart
			this.hookFrames[4] = GameImages.rotateImage(this.hookFrames[5], 5F);
			this.hookFrames[3] = GameImages.rotateImage(this.hookFrames[5], 10F);
			this.hookFrames[2] = GameImages.rotateImage(this.hookFrames[5], 15F);
			this.hookFrames[1] = GameImages.rotateImage(this.hookFrames[5], 20F);
			this.hookFrames[0] = GameImages.rotateImage(this.hookFrames[5], 25F);
			this.hookFrames[6] = GameImages.rotateImage(this.hookFrames[5], -5F);
			this.hookFrames[7] = GameImages.rotateImage(this.hookFrames[5], -10F);
			this.hookFrames[8] = GameImages.rotateImage(this.hookFrames[5], -15F);
			this.hookFrames[9] = GameImages.rotateImage(this.hookFrames[5], -20F);
			this.hookFrames[10] = GameImages.rotateImage(this.hookFrames[5], -25F);
		}
		catch(Exception exception)
		{
			// A failed load is only printed, and the frames not yet assigned stay null.
			exception.printStackTrace();
		}
		
		// Spreads the slide-in over about a second: at height 320 the offset starts at 80, and
		// scrollStep is 1000 / 80 = 12 ms per pixel, 960 ms in all. At height 240 or less
		// scrollStep stays 0.
		if (Display.height > 240)
			scrollStep = 1000 /(Display.height-240);
	}
	
	public final void paint(Painter g)
	{
		// Nothing is drawn until every item image has arrived.
		if (!ready) return;
		if (!playing)
		{
			paintResult(g);
			return;
		}
		g.setColor(0);
		
		// rope from the anchor to the swinging hook
		switch (this.swingFrame)
		{
		// Each case shifts the rope's lower end to meet the top of the tilted sprite; two lines
		// one pixel apart make the rope 2 px thick.
		case 0:
			g.drawLine(Display.width / 2, Display.height - 215 - scrollOffset, hookX + 6, this.hookY - 14 - scrollOffset);
			g.drawLine(Display.width / 2 - 1, Display.height - 215 - scrollOffset, hookX + 5, this.hookY - 14 - scrollOffset);
			break;
		case 1:
			g.drawLine(Display.width / 2, Display.height - 215 - scrollOffset, hookX + 5, this.hookY - 14 - scrollOffset);
			g.drawLine(Display.width / 2 - 1, Display.height - 215 - scrollOffset, hookX + 4, this.hookY - 14 - scrollOffset);
			break;
		case 2:
			g.drawLine(Display.width / 2, Display.height - 215 - scrollOffset, hookX + 4, this.hookY - 14 - scrollOffset);
			g.drawLine(Display.width / 2 - 1, Display.height - 215 - scrollOffset, hookX + 3, this.hookY - 14 - scrollOffset);
			break;
		case 3:
			g.drawLine(Display.width / 2, Display.height - 215 - scrollOffset, hookX + 3, this.hookY - 14 - scrollOffset);
			g.drawLine(Display.width / 2 - 1, Display.height - 215 - scrollOffset, hookX + 2, this.hookY - 14 - scrollOffset);
			break;
		case 4:
			g.drawLine(Display.width / 2, Display.height - 215 - scrollOffset, hookX + 2, this.hookY - 14 - scrollOffset);
			g.drawLine(Display.width / 2 - 1, Display.height - 215 - scrollOffset, hookX + 1, this.hookY - 14 - scrollOffset);
			break;
		case 5:
			g.drawLine(Display.width / 2, Display.height - 215 - scrollOffset, hookX, this.hookY - 14 - scrollOffset);
			g.drawLine(Display.width / 2 - 1, Display.height - 215 - scrollOffset, hookX - 1, this.hookY - 14 - scrollOffset);
			break;
		case 6:
			g.drawLine(Display.width / 2, Display.height - 215 - scrollOffset, hookX - 1, this.hookY - 14 - scrollOffset);
			g.drawLine(Display.width / 2 - 1, Display.height - 215 - scrollOffset, hookX - 2, this.hookY - 14 - scrollOffset);
			break;
		case 7:
			g.drawLine(Display.width / 2, Display.height - 215 - scrollOffset, hookX - 3, this.hookY - 14 - scrollOffset);
			g.drawLine(Display.width / 2 - 1, Display.height - 215 - scrollOffset, hookX - 4, this.hookY - 14 - scrollOffset);
			break;
		case 8:
			g.drawLine(Display.width / 2, Display.height - 215 - scrollOffset, hookX - 4, this.hookY - 14 - scrollOffset);
			g.drawLine(Display.width / 2 - 1, Display.height - 215 - scrollOffset, hookX - 5, this.hookY - 14 - scrollOffset);
			break;
		case 9:
			g.drawLine(Display.width / 2, Display.height - 215 - scrollOffset, hookX - 5, this.hookY - 14 - scrollOffset);
			g.drawLine(Display.width / 2 - 1, Display.height - 215 - scrollOffset, hookX - 6, this.hookY - 14 - scrollOffset);
			break;
		case 10:
			g.drawLine(Display.width / 2, Display.height - 215 - scrollOffset, hookX - 6, this.hookY - 14 - scrollOffset);
			g.drawLine(Display.width / 2 - 1, Display.height - 215 - scrollOffset, hookX - 7, this.hookY - 14 - scrollOffset);
			break;
		default:
			break;
		}
	
		g.drawImage(hookFrames[swingFrame], hookX, hookY - scrollOffset, 3);
		
		if (!items.isEmpty())
		{
			for (int i = 0; i < items.size(); i++)
			{
				Projectile temp = (Projectile) items.elementAt(i);
				// Item images are looked up by type in imageCache, so spawned types are expected
				// to be among the ids loaded in setup.
				g.drawImage((Image)imageCache.get(Integer.toString(temp.type)), temp.x, temp.y, 0);
			}
		}
		
		g.setColor(0xe4e4e4);
		// The bar is 25 px tall at the panel's top edge.
		g.fillRect(0, Display.height - 240 - scrollOffset, Display.width, 25);
		for (int i = 0; i < baseCounts.length; i++)
		{
			// Icons sit 40 px apart around the center: with 3 kinds and width 240 the first x is
			// 120 - 18 - 40 = 62, then 102 and 142; each count sits 20 px right of its icon.
			g.drawImage(this.itemIcons[baseCounts.length + i], Display.width / 2 - 18 - baseCounts.length / 2 * 40 + i * 40, Display.height - 239 - scrollOffset, 0);
			
			Resources.numberFont.drawString(g, "x" + (baseCounts[i] + caughtCounts[i]), Display.width / 2 - 18 - baseCounts.length / 2 * 40 + i*40 + 20 , Display.height - 235 - scrollOffset);
			Resources.numberFont.drawString(g, remaining + "", 4 , Display.height - 235 - scrollOffset);
		}
		
		// While the hook rises, the caught item hangs 12 px below it.
		if (this.carrying)
			g.drawImage((Image) imageCache.get(Integer.toString(this.caughtType)), hookX, hookY + 12 , 3);
		Display.drawSoftKeys(g, "", "", "Th" + "ả");
	}
	
	public final void update(int delta)
	{
		// slide the panel up into view
		if (Display.height > 240)
		{
			if (scrollOffset > 0)
			{
				if (scrollTimer >= scrollStep)
				{
					// Turns the built-up time into whole pixels and keeps the remainder:
					// scrollTimer 30 with scrollStep 12 moves 2 px and leaves 6.
					int time = scrollTimer / scrollStep;
					scrollOffset -= time;
					scrollTimer -= time * scrollStep;
					if (scrollOffset < 0)
						scrollOffset = 0;
				}
				// Time added here is spent on the next call.
				if (scrollTimer < scrollStep) scrollTimer += delta;
			}
		}
		else
		{
			if (scrollOffset > 0)
			{
				if (scrollTimer > 40)
				{
					scrollOffset -= 2;
					scrollTimer -= 100;
					if (scrollOffset < 0)
						scrollOffset = 0;
				}
				else scrollTimer += delta;
			}
		}
		// Scrolling goes on while images load; everything below waits for ready.
		if (!ready) return;
		if (dropping)
		{
			if (dropTimer < dropInterval)
				dropTimer += delta;
			else
			{
				// Each whole dropInterval elapsed moves the hook 5 px, down or up depending on
				// returning.
				int frame = dropTimer / dropInterval;
				dropTimer -= dropInterval * frame;

				if (!returning)
				{
					hookY = (int) (hookY + 5.0F * frame);
				}
				else hookY = (int) (hookY - 5.0F * frame);
				// At frame 5 the aim line is vertical and its slope is infinite, so hookX stays
				// put; otherwise x = (y - intercept) / slope keeps the hook on the aimed line in
				// both directions.
				if (this.swingFrame != 5)
					this.hookX = (int) ((this.hookY - this.intercept) / this.slope);
				// The round trip ends at the rest height, and only then is a caught item reported.
				if (this.hookY <= this.hookRestY && this.returning)
				{
					this.dropping = false;
					this.returning = false;
					this.carrying = false;
					if (this.caughtId >= 0 && this.caughtType >= 0)
					{
						GameActions.collectItem(this.caughtType, this.caughtId);
						this.caughtId = -1;
					}
				}
				else if (this.hookY >= this.hookMaxY && !this.returning)
				{
					// Reaching hookMaxY without a catch turns the hook back empty.
					this.returning = true;
					this.checkingHit = false;
				}
			}
		}
		else
		{
			// While idle the hook swings one frame per swingInterval ms and reverses at 0 and 10,
			// so a full cycle takes 20 steps.
			if (this.swingTimer >= this.swingInterval)
			{
				this.swingTimer -= this.swingInterval;
				if (this.swingBack)
					this.swingFrame--;
				else this.swingFrame++;
				if (this.swingFrame == 10)
				{
					this.swingBack = true;
				}
				else if (this.swingFrame == 0)
				{
					this.swingBack = false;
				}
			}
			if (this.swingTimer < this.swingInterval) this.swingTimer += delta;
			// hookX moves 2 px per frame around the center, from -10 at frame 0 to +10 at frame
			// 10.
			switch (this.swingFrame)
			{
			case 0:
				this.hookX = Display.width/2 - 10;
				break;
			case 1:
				this.hookX = Display.width/2 - 8;
				break;
			case 2:
				this.hookX = Display.width/2 - 6;
				break;
			case 3:
				this.hookX = Display.width/2 - 4;
				break;
			case 4:
				this.hookX = Display.width/2 - 2;
				break;
			case 5:
				this.hookX = Display.width/2;
				break;
			case 6:
				this.hookX = Display.width/2 + 2;
				break;
			case 7:
				this.hookX = Display.width/2 + 4;
				break;
			case 8:
				this.hookX = Display.width/2 + 6;
				break;
			case 9:
				this.hookX = Display.width/2 + 8;
				break;
			case 10:
				this.hookX = Display.width/2 + 10;
				break;
			default:
				break;
			}
		}
		
		if (!items.isEmpty())
		{
			for (int i = 0; i < items.size(); i++) {
				Projectile temp = (Projectile) items.elementAt(i);
				// Each item moves 3 px left per whole interval elapsed; at interval 50 that is 60
				// px per second.
				if (temp.elapsed >= temp.interval) {
					int frame = temp.elapsed / temp.interval;
					temp.elapsed -= temp.interval * frame;
					temp.x -= 3 * frame;
					// Past the left edge an item is dropped uncaught. On screens wider than 320
					// that edge is 200 px left of center, mirroring the spawn point 200 px right
					// of it.
					if (Display.width > 320)
					{
						if (temp.x <= Display.width/2 - 200) {
							items.removeElement(temp);
							remaining--;
						}
					}
					else
					{
						if (temp.x <= -20) {
							items.removeElement(temp);
							remaining--;
						}
					}
				}
				if (temp.elapsed < temp.interval) temp.elapsed += delta;
			}
		}
		// The round ends once spawning is done, no items remain and the hook is not mid-drop.
		// playing is cleared first so this runs once, and a failed request is ignored.
		if (playing && !dropping && !spawning && items.isEmpty())
		{
			playing = false;
			((GardenScreen) GameApp.launcher.getDisplay().getCurrentScreen()).requestSent = false;
			try
			{
				ByteArrayOutputStream os;
				(os = new ByteArrayOutputStream()).write(ObjectSerializer.writeObject(GameData.userInfo));
				NetworkClient.getInstance(false).sendRequest(502, os.toByteArray(), GameData.ownCredentials, null);
			}
			catch (Exception e)
			{
			}
		}
		else if (spawning)
		{
			// spawnSeconds counts whole seconds since the last spawn.
			if (spawnTimer >= 1000) {
				spawnTimer -= 1000;
				spawnSeconds++;
			}
			if (spawnTimer < 1000) spawnTimer += delta;
			
			// spawnDelays[spawnIndex] is read whenever spawning is true, so setup needs a
			// non-empty item list.
			if (spawnSeconds >= spawnDelays[spawnIndex])
			{
				int type = spawnItems[spawnIndex];
				
				Projectile newItem = new Projectile();
				newItem.id = nextItemId;
				nextItemId++;
				newItem.type = type;
				if (Display.width > 320)
					newItem.x = Display.width/2 + 200;
				else newItem.x = Display.width;
				// Items travel along a row 40 px above the bottom.
				newItem.y = Display.height - 40;
				newItem.interval = itemInterval;
				// each new item moves a little faster than the previous one
				if (itemInterval > 12)
					itemInterval--;
				items.addElement(newItem);
				
				spawnSeconds = 0;
				spawnIndex = spawnIndex + 1;
				if (spawnIndex >= spawnItems.length)
				{
					spawning = false;
				}
			}
		}
		// Hits are tested after the hook and items have moved for this call.
		if (checkingHit)
			checkHit();
	}
	
	public final boolean handleKey(int key)
	{
		// An open dialog takes every key first.
		if (GameApp.launcher.getDisplay().getCurrentScreen().dialog != null)
		{
			GameApp.launcher.getDisplay().getCurrentScreen().dialog.handleKey(key);
			return true;
		}
		if (ready)
		{
			// Key -16 starts a drop unless the hook is rising; pressed again mid-descent, it
			// recomputes the same line, since swingFrame does not change during a drop.
			if (key == -16 && !returning)
			{
				int targetX = Display.width/2;
				int targetY = Display.height - 215;

				// The aim point lies 30 px per frame from center at the bottom: frame 0 gives botX
				// = center - 150 and slope 225 / -150 = -1.5, frame 10 gives +150 and 1.5, and
				// frame 5 divides by zero.
				int botX = Display.width/2 - 30 * (5 - this.swingFrame);
				int botY = Display.height + 10;
				
				// line from the rope anchor through the point the current swing aims at
				float min = (float) (botY - targetY) / (botX - targetX);
				this.intercept = targetY - min * targetX;
				this.slope = min;
				this.dropping = true;
				this.checkingHit = true;
				return true;
			}
			// Key -32 is consumed and does nothing.
			if (key == -32)
			{
				return true;
			}
		}
		
		// After the round, key -64 replaces the screen with a new GardenScreen.
		if (!playing && key == -64)
		{
			((GardenScreen) GameApp.launcher.getDisplay().getCurrentScreen()).panel = null;
			GameApp.launcher.getDisplay().setScreen(new GardenScreen());
			return true;
		}
		
		return false;
	}
	
	private void randomizeDelays()
	{
		// Gives each spawn a wait of 4 or 5 whole seconds.
		for (int i = 0; i < spawnItems.length; i++)
		{
			int rand = random.nextInt(2);
			this.spawnDelays[i] = rand + 4;
		}
	}
	
	// check xem co trung muc tieu
	private void checkHit()
	{
		// Tests the hook point against each item's 30 x 24 box from its top-left. The first item
		// hit is removed and carried, and the hook turns back at once.
		if (items.isEmpty() || !dropping) return;
		for (int i = 0; i < this.items.size(); i++)
		{
			Projectile temp = (Projectile) this.items.elementAt(i);
			if (this.hookX >= temp.x && this.hookX <= temp.x + 30
					&& this.hookY >= temp.y && this.hookY <= temp.y + 24)
			{
				this.caughtType = temp.type;
				this.items.removeElement(temp);
				this.remaining--;
				this.returning = true;
				this.carrying = true;
				this.checkingHit = false;
				this.caughtId = temp.id;
				return;
			}
		}
	}
	
	private void paintResult(Painter g)
	{
		g.setColor(0);
		// A 100 x 200 box centered on screen lists each kind's small icon with only its caught
		// count, one row per 30 px.
		g.fillRoundRect(Display.width / 2 - 50, Display.height / 2 - 100, 100, 200, 8, 8);
		for (int i = 0; i < baseCounts.length; i++)
		{
			g.drawImage(this.itemIcons[baseCounts.length + i], Display.width / 2 - 10, Display.height / 2 - 80 + i * 30 + 5, 24);
			Resources.whiteFont.drawString(g, ":   " + this.caughtCounts[i], Display.width / 2, Display.height / 2 - 80 + i * 30 + 6);
		}
		Display.drawSoftKeys(g, "", "Đóng", "");
	}
	
	public final void cacheImage(Image img, int id) {

		// Duplicate ids are ignored, and a new image goes to itemIcons at cache size minus one, in
		// arrival order. imageCache is created in setup, so setup must run first.
		if (!this.imageCache.containsKey(Integer.toString(id))) {
			this.imageCache.put(Integer.toString(id), img);
			this.itemIcons[this.imageCache.size() - 1] = (Image) this.imageCache.get(Integer.toString(id));
		}
		// all item images arrived: build the small icons and start the game
		if (allImagesCached()) {
			// Builds a 20 x 16 icon for each kind in itemIds order.
			for (int i = 0; i < this.baseCounts.length; i++) {
				this.itemIcons[this.baseCounts.length + i] = GameImages.resizeImage((Image) this.imageCache.get(Integer.toString(this.itemIds[i])), 20, 16);
			}
			// Clears the loading flag that setup raised on the screen.
			GameApp.launcher.getDisplay().getCurrentScreen().loading = false;
			this.ready = true;
			return;
		}
	}
	
	private boolean allImagesCached()
	{
		// True when every id in itemIds has an image; with no entries this holds at once.
		for (int i = 0; i < this.itemIds.length; i++)
		{
			if (!this.imageCache.containsKey(Integer.toString(this.itemIds[i])))
				return false;
		}
		return true;
	}
	
	/**
	 * count becomes the drop step time and speed1 the swing step time, both in ms. Each entry's
	 * maxPlayers serves as the item id and its playerCount as the starting count. Images are
	 * requested here and come back through cacheImage.
	 */
	public final void setup(int[] itemList, RoomEntry[] entries, int count, int speed1)
	{
		GameApp.launcher.getDisplay().getCurrentScreen().loading = true;
		
		this.dropInterval = count;
		
		this.swingInterval = speed1;
		this.imageCache = new Hashtable();
		this.baseCounts = new int[entries.length];
		this.caughtCounts = new int[entries.length];
		this.itemIds = new int[entries.length];
		for (int i = 0; i < this.caughtCounts.length; i++)
		{
			this.caughtCounts[i] = 0;
		}
		spawnItems = itemList;
		this.remaining = itemList.length;
		
		for (int i = 0; i < entries.length; i++)
		{
			if (!this.imageCache.containsKey(Integer.toString(entries[i].maxPlayers)))
			{
				GameActions.loadItemImage(entries[i].maxPlayers, 50, 50);
			}
			this.baseCounts[i] = entries[i].playerCount;
			this.itemIds[i] = entries[i].maxPlayers;
		}
		// Replaces the constructor's 10-slot array with 2n slots.
		this.itemIcons = new Image[this.baseCounts.length << 1];
		this.spawnDelays = new int[spawnItems.length];
		
		this.randomizeDelays();
	}
	
	public final void countHit(int inx)
	{
		// Adds one to every kind whose id matches, so a duplicate id counts in each of its slots,
		// and an unknown id changes nothing.
		for (int i = 0; i < this.itemIds.length; i++)
		{
			if (this.itemIds[i] == inx)
				this.caughtCounts[i]++;
		}
	}
}
