/*
 * Runs one round of a four-slot music game and draws it. buildBackground must run first: it sets
 * the layout sizes, records each slot's source index in trackIds and paints the static backdrop
 * into avatarImage, which paint then draws under everything else. advance is called with elapsed
 * milliseconds and drives every clock: the countdown, the light toggle, pattern stepping, the
 * scroll counters and the badge animations. Patterns are rows of pixelTable, loaded by loadPattern
 * and stepped only through advanceStep while paused is set. onNoteHit and setMarker apply
 * per-player updates, matched to slots by source index, and drawLane shows them as badges.
 */
package screen;

import javax.microedition.lcdui.Image;

import core.InputEvent;
import core.Painter;
import unnamed.BitmapFont;
import unnamed.ResultPanel;
import unnamed.GameApp;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.TextEditor;

public final class MusicGameScreen extends GameScreen
{
	/**
	 * Source index of each slot's cell, filled by buildBackground with 0 for empty slots, and used
	 * by setMarker to find the slot.
	 */
	private int[] trackIds;
	/**
	 * Per-slot flag; a value of 1 makes paint draw the small delete icon beside that player's row.
	 */
	private int[] markers;
	/**
	 * barHeight and buttonWidth stay 0 until buildBackground sets them to 50 and 70, and every
	 * slot position in buildBackground and drawLane is derived from them.
	 */
	private int barHeight;
	private int buttonWidth;
	/**
	 * Last score per slot as given to onNoteHit, drawn after the player's name.
	 */
	private int[] scores;
	public String songTitle;
	/**
	 * Counts down by one for every 1000 ms fed to advance and stops at 0; updateStatusText formats
	 * it.
	 */
	public int remainingSeconds;
	public int bpm;
	/**
	 * Line drawn at the top-left of every non-loading frame, rebuilt by updateStatusText.
	 */
	private String statusText;
	/**
	 * Milliseconds since a slot's badge was lit; when it reaches maxTicks the badge is switched
	 * off.
	 */
	private int[] lightTimers;
	/**
	 * Badge index for each slot, taken from onNoteHit and passed to drawLane.
	 */
	private int[] hitFrames;
	/**
	 * Pixels the badge has risen; drawLane subtracts this from the badge's y, so the badge floats
	 * upward while lit.
	 */
	private int[] blinkFrames;
	/**
	 * Milliseconds toward the next one-pixel rise; only the first four entries are read or
	 * written.
	 */
	private int[] blinkTimers;
	private int tempValue2;
	/**
	 * Bitmap font used only for the streak number beside a badge.
	 */
	private BitmapFont numberFont;

	public MusicGameScreen() {
		this.barHeight = 0;
		this.buttonWidth = 0;
		this.markers = new int[4];
		this.tempValue2 = 0;
		this.finished = false;
		this.numberFont = new BitmapFont("/font.png", GameData.charset, 8, GameData.charWidths);
		// The editor starts at the pixel width of the text made from 1, the own suffix and ": ",
		// so it sits just after a prompt of that width; it is 21 pixels above the bottom and 150
		// wide.
		this.inputEditor = new TextEditor(Resources.whiteFont.stringWidth(new StringBuffer().append(1).append(GameData.ownCredentials.getSuffix()).append(": ").toString()), Display.height - 21, 150, Resources.whiteFont);
		this.bpm = 100;
		try {
			this.trackIds = new int[4];
			this.cellDone = new boolean[4];
			this.hitFrames = new int[4];
			this.scores = new int[4];
			this.lightTimers = new int[4];
			this.blinkTimers = new int[5];
			this.blinkFrames = new int[4];
			for (int i = 0; i < 4; ++i) {
				this.scores[i] = 0;
			}
			this.streaks = new int[4];
			for (int i = 0; i < 4; ++i) {
				this.streaks[i] = 0;
			}
			for (int i = 0; i < 4; ++i) {
				this.lightTimers[i] = 0;
			}
			for (int i = 0; i < 4; ++i) {
				this.cellDone[i] = false;
			}
			for (int i = 0; i < 4; ++i) {
				this.hitFrames[i] = 0;
				this.blinkFrames[i] = 0;
				this.blinkTimers[i] = 0;
			}
			for (int i = 0; i < 4; ++i) {
				this.markers[i] = 0;
			}
			// Images load last, inside the try, so a failure is printed and the arrays above are
			// already in place.
			this.loadImages();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void paint(final Painter g, final boolean b) {
		// avatarImage is the backdrop built by buildBackground; without that call there is nothing
		// to draw here.
		g.drawImage(this.avatarImage, 0, 0, 0);
		if (!this.loading) {
			if (!this.gameStarted) {
				this.paintCells(g);
				// Rows are one font height apart starting at y 20; the marker icon is drawn 2
				// pixels lower so it lines up with the text. cells must not be longer than the
				// four-entry arrays.
				for (int i = 0; i < this.cells.length; ++i) {
					if (this.cells[i] != null) {
						if (this.markers[i] == 1) {
							g.drawImage(this.delImageSmall, 5, i * Resources.whiteFont.getHeight() + 22, 0);
						}
						Resources.whiteFont.drawString(g, this.cells[i].name, 5 + this.delImageSmall.getWidth() + 3, i * Resources.whiteFont.getHeight() + 20);
						Resources.whiteFont.drawString(g, " : " + this.scores[i], 5 + this.delImageSmall.getWidth() + 3 + Resources.whiteFont.stringWidth(this.cells[i].name), i * Resources.whiteFont.getHeight() + 20);
					}
				}
				for (int i = 0; i < this.cells.length; ++i) {
					if (this.cells != null && this.cellDone[i]) {
						// A slot whose cell is still loading shows the shared rating as its badge,
						// which advance sets to 0; other slots show their own hitFrames value.
						if (this.cells[i].loading) {
							this.drawLane(g, i, this.rating);
						}
						else {
							this.drawLane(g, i, this.hitFrames[i]);
						}
					}
				}
			}
			else if (!this.waitingForInput) {
				// The strip image is drawn once per pixel column at y 57, so it fills the full
				// screen width.
				for (int i = 0; i < Display.width; ++i) {
					g.drawImage(GameImages.gameLayerBg, i, 57, 0);
				}
				// Anchor 24 is right plus top in MIDP Graphics, so each header's right edge sits
				// at the given x.
				Resources.yellowFont.drawAnchoredString(g, "Score", Display.width - 10, 75, 24);
				Resources.yellowFont.drawAnchoredString(g, "M", Display.width - 50, 75, 24);
				Resources.yellowFont.drawAnchoredString(g, "C", Display.width - 80, 75, 24);
				Resources.yellowFont.drawAnchoredString(g, "G", Display.width - 110, 75, 24);
				Resources.yellowFont.drawAnchoredString(g, "P", Display.width - 140, 75, 24);
				Resources.yellowFont.drawAnchoredString(g, "Player", 80, 75, 24);
				// Banner choice: isFirstRound shows drawImage; otherwise isFinalRound picks
				// winImage and its absence picks loseImage. Anchor 3 centers the image on the
				// point.
				if (!this.isFirstRound && this.isFinalRound) {
					g.drawImage(this.winImage, Display.width / 2, 65, 3);
				}
				else if (!this.isFirstRound && !this.isFinalRound) {
					g.drawImage(this.loseImage, Display.width / 2, 65, 3);
				}
				else if (this.isFirstRound) {
					g.drawImage(this.drawImage, Display.width / 2, 65, 3);
				}
				Display.drawSoftKeys(g, "", "Đóng", "");
				this.messageList.paint(g);
			}
			else {
				this.messagePanel.paint(g);
				Display.drawSoftKeys(g, "", "Đóng", "");
			}
			Resources.whiteFont.drawString(g, this.statusText, 5, 5);
			this.paintOverlay(g);
		}
		else {
			LoadingAnimation.drawLoading(g, Display.width / 2, Display.height - 40, false);
		}
	}

	public final void advance(final int n) {
		// n is elapsed milliseconds, so each counter below measures time.
		this.lastUpdate += n;
		// Playback starts once, on the first call, and is set to loop three times; started blocks
		// any restart.
		if (!this.started) {
			if (this.inputStream != null) {
				(this.effectList).loopCount = 3;
				this.effectList.play(this.inputStream);
			}
			this.started = true;
		}
		if (this.messagePanel != null) {
			final ResultPanel messagePanel = this.messagePanel;
		}
		this.hitCount += n;
		// Only one maxTime is taken per call, so any surplus carries into later calls. advanceStep
		// does nothing unless paused is set.
		if (this.hitCount >= this.maxTime) {
			this.hitCount -= this.maxTime;
			this.advanceStep();
		}
		if (this.inputActive) {
			this.inputEditor.updateCursor();
		}
		this.frameCount += n;
		this.hintCount += n;
		this.roundIndex += n;
		// lightOn flips every 500 ms; the remainder is kept so the period does not drift.
		if (this.roundIndex >= 500) {
			this.lightOn = !this.lightOn;
			this.roundIndex -= 500;
		}
		// At most one second is removed per call, even when n is 1000 or more.
		if (this.remainingSeconds > 0 && this.frameCount >= 1000) {
			this.frameCount -= 1000;
			--this.remainingSeconds;
			this.updateStatusText();
		}
		if (this.wrongInput) {
			this.nextCellIndex = 0;
			// When ranked with other than seven filled columns, the seven saved sortedTypes are
			// copied back; otherwise the current pattern row is reloaded.
			if (this.isRanked && this.columnCount != 7) {
				if (this.isRanked) {
					for (int i = 0; i < 7; ++i) {
						this.tempValue2 = this.sortedTypes[i];
						this.columnTypes[i] = this.tempValue2;
					}
				}
			}
			else {
				this.loadPattern();
			}
			this.wrongInput = false;
		}
		// Once the scroll passes 80 units it is pulled back by 80 and a running phase starts; the
		// leftover above 80 is kept in dragOffset.
		if (this.dragOffset > 80 && !this.finished) {
			if (!this.gameStarted) {
				this.running = true;
				this.dragOffset -= 80;
				this.elapsed = 0;
				this.canDrop = true;
				if (this.comboRequested) {
					this.computeTiming();
					// Types 9, 10, 11 and 12 are sent as 8, 2, 4 and 6; every other type is sent
					// unchanged. Example: columnTypes 9, 0, 3 are sent as 8, 0, 3.
					for (int i = 0; i < this.columnTypes.length; ++i) {
						this.tempType = this.columnTypes[i];
						if (this.tempType == 9) {
							this.tempType = 8;
						}
						else if (this.tempType == 10) {
							this.tempType = 2;
						}
						else if (this.tempType == 11) {
							this.tempType = 4;
						}
						else if (this.tempType == 12) {
							this.tempType = 6;
						}
						this.resolvedTypes[i] = this.tempType;
					}
					// Ranked patterns always go out with speedFactor 2.0 and flag 1; others use
					// the current speedFactor and flag 0.
					if (this.isRanked) {
						this.speedFactor = 2.0f;
						GameActions.sendPattern(this.roomId, this.resolvedTypes, this.speedFactor, this.getRoundSeed(), 1);
					}
					else {
						GameActions.sendPattern(this.roomId, this.resolvedTypes, this.speedFactor, this.getRoundSeed(), 0);
					}
				}
				// Slots whose cells are still loading are lit with badge 0 through rating, which
				// paint uses for exactly those slots.
				if (this.comboRequested) {
					this.rating = 0;
					for (int i = 0; i < 4; ++i) {
						if (this.cells[i] != null && this.cells[i].loading) {
							this.cellDone[i] = true;
						}
					}
				}
				this.showingResult = true;
				this.comboRequested = false;
			}
			// cooldownActive flips once per armed delete and deleteArmed is cleared, so a toggle
			// is never applied twice.
			if (this.deleteArmed) {
				this.cooldownActive = !this.cooldownActive;
				this.deleteArmed = false;
			}
		}
		// After running has lasted 500 ms, the next pattern is armed. Any time past 500 ms is
		// kept in resultState, so the scroll picks up without losing time.
		if (this.running) {
			this.lastDelay += n;
			if (this.lastDelay >= 500) {
				this.running = false;
				this.comboRequested = true;
				this.showingResult = false;
				this.canDrop = false;
				this.resultState = this.lastDelay - 500;
				this.lastDelay = 0;
				// paused must be set before advanceStep, because advanceStep loads the next row
				// only while paused is true and then clears it.
				this.paused = true;
				this.soundEnabled = true;
				this.advanceStep();
			}
		}
		// While canDrop is false, frame time builds up in resultState; during a running phase or
		// after the last row it stays frozen.
		if (!this.canDrop) {
			this.resultState += n;
		}
		// Each branch adds one scroll unit per half interval taken out of resultState, from 1 up
		// to 4 units per call. Example: with baseInterval 100 and resultState 130, the second
		// branch adds 2 to dragOffset and leaves 30. Below half an interval nothing moves and time
		// keeps building up.
		if (this.resultState >= this.baseInterval / 2 && this.resultState < this.baseInterval) {
			++this.dragOffset;
			// elapsed advances only after dragOffset is past 16, so it counts scroll beyond the
			// first 16 units.
			if (this.dragOffset > 16) {
				++this.elapsed;
			}
			// tickCount flips between 0 and 1 on every scroll step.
			if (this.tickCount == 1) {
				this.tickCount = 0;
			}
			else {
				this.tickCount = 1;
			}
			this.resultState -= this.baseInterval / 2;
			// The first time elapsed reaches 37 while input is allowed, startTime is set back by the
			// leftover time. Timing is then measured from the exact crossing rather than from this
			// frame.
			if (this.elapsed >= 37 && this.soundEnabled) {
				this.startTime = System.currentTimeMillis() - this.resultState;
				this.soundEnabled = false;
			}
		}
		else if (this.resultState >= this.baseInterval && this.resultState < (int)(this.baseInterval * 1.5f)) {
			this.dragOffset += 2;
			if (this.dragOffset > 16) {
				this.elapsed += 2;
			}
			if (this.tickCount == 1) {
				this.tickCount = 0;
			}
			else {
				this.tickCount = 1;
			}
			this.resultState -= this.baseInterval;
			if (this.elapsed >= 37 && this.soundEnabled) {
				this.startTime = System.currentTimeMillis() - this.resultState - this.baseInterval;
				this.soundEnabled = false;
			}
		}
		else if (this.resultState >= (int)(this.baseInterval * 1.5f) && this.resultState < this.baseInterval << 1) {
			this.dragOffset += 3;
			if (this.dragOffset > 16) {
				this.elapsed += 3;
			}
			if (this.tickCount == 1) {
				this.tickCount = 0;
			}
			else {
				this.tickCount = 1;
			}
			this.resultState = (int)(this.resultState - this.baseInterval * 1.5f);
			if (this.elapsed >= 37 && this.soundEnabled) {
				this.startTime = System.currentTimeMillis() - this.resultState - (int)(this.baseInterval * 1.5f);
				this.soundEnabled = false;
			}
		}
		else if (this.resultState >= this.baseInterval << 1) {
			this.dragOffset += 4;
			if (this.dragOffset > 16) {
				this.elapsed += 4;
			}
			if (this.tickCount == 1) {
				this.tickCount = 0;
			}
			else {
				this.tickCount = 1;
			}
			this.resultState -= baseInterval << 1;
			if (this.elapsed >= 37 && this.soundEnabled) {
				// Like the three branches above, this one subtracts the leftover and twice the
				// interval. Any change here must keep the four startTime formulas in step with
				// each other.
				this.startTime = System.currentTimeMillis() - this.resultState - (this.baseInterval << 1);
				this.soundEnabled = false;
			}
		}
		// A lit badge rises one pixel every maxTicks/20 ms, about 20 pixels over its maxTicks
		// lifetime. After that all of its timers are cleared and it stops drawing. If maxTicks is
		// below 20, the step threshold is 0 and it rises every call.
		for (int i = 0; i < this.cells.length; ++i) {
			if (this.cellDone[i]) {
				this.blinkTimers[i] += n;
				this.lightTimers[i] += n;
				if (this.blinkTimers[i] >= this.maxTicks / 20) {
					this.blinkTimers[i] = 0;
					++this.blinkFrames[i];
				}
				if (this.lightTimers[i] >= this.maxTicks) {
					this.blinkFrames[i] = 0;
					this.blinkTimers[i] = 0;
					this.cellDone[i] = false;
					this.lightTimers[i] = 0;
				}
			}
		}
	}

	public final void buildBackground() {
		GameApp.launcher.getCanvas().repaint();
		// Slots 0 and 1 sit 30 pixels higher and closer to the center than slots 2 and 3. With
		// these sizes, slot 0's icon center is at x width/2-45 and y height-124, and slot 2's is
		// at width/2-82 and height-94.
		this.barHeight = 50;
		this.buttonWidth = 70;
		// trackIds is captured here once; setMarker compares against these values, so it depends
		// on this call.
		for (int i = 0; i < this.trackIds.length; ++i) {
			if (this.cells[i] != null) {
				this.trackIds[i] = this.cells[i].source.getIndex();
			}
			else {
				this.trackIds[i] = 0;
			}
		}
		this.painter = new Painter();
		// The backdrop is an off-screen image the size of the display. It is painted black, and
		// the scaled background is aligned to the bottom edge.
		this.avatarImage = Image.createImage(Display.width, Display.height);
		this.painter.setGraphics((this.avatarImage).getGraphics());
		this.painter.setColor(0);
		this.painter.fillRect(0, 0, Display.width, Display.height);
		this.painter.drawImage(this.scaledBackground, 0, Display.height - this.scaledBackground.getHeight(), 0);
		for (int i = 0; i < this.cells.length; ++i) {
			if (this.cells[i] != null && this.cells[i].icon != null) {
				final Painter painter = this.painter;
				final Image image = this.cells[i].icon;
				// Left slots 0 and 2 use the mirrored icon. Each name is centered above its icon
				// by taking half its text width off the icon's center x.
				switch (i) {
					case 0: {
						painter.drawImage(GameImages.mirrorImage(image), Display.width / 2 - buttonWidth / 2 - 10, Display.height - 20 - 23 - 25 - 2 - 14 - (barHeight * 4 / 5 - 5 + barHeight / 2) + 20, 3);
						Resources.whiteFont.drawString(painter, this.cells[i].name, Display.width / 2 - Resources.whiteFont.stringWidth(this.cells[i].name) / 2 - buttonWidth / 2 - 10, Display.height - 20 - 23 - 25 - 2 - 14 - (barHeight * 4 / 5 - 5 + barHeight / 2) - barHeight / 2 - 14 + 20);
						continue;
					}
					case 1: {
						painter.drawImage(image, Display.width / 2 + 10 + buttonWidth / 2, Display.height - 20 - 23 - 25 - 2 - 14 - (barHeight * 4 / 5 - 5 + barHeight / 2) + 20, 3);

						Resources.whiteFont.drawString(painter, this.cells[i].name, Display.width / 2 + 10 + buttonWidth / 2 - Resources.whiteFont.stringWidth(this.cells[i].name) / 2, Display.height - 20 - 23 - 25 - 2 - 14 - (barHeight * 4 / 5 - 5 + barHeight / 2) - barHeight / 2 - 14 + 20);
						continue;
					}
					case 2: {
						painter.drawImage(GameImages.mirrorImage(image), Display.width / 2 - buttonWidth * 3 / 2 / 2 - 10 - 20, Display.height - 20 - 23 - 25 - 2 - 14 - 5 - barHeight / 2 + 20, 3);

						Resources.whiteFont.drawString(painter, this.cells[i].name, Display.width / 2 - buttonWidth * 3 / 2 / 2 - 10 - 20 - Resources.whiteFont.stringWidth(this.cells[i].name) / 2, Display.height - 20 - 23 - 25 - 2 - 14 - 5 - barHeight / 2 - barHeight / 2 - 15 + 20);

						continue;
					}
					case 3: {
						painter.drawImage(image, Display.width / 2 + buttonWidth * 3 / 2 / 2 + 10 + 20, Display.height - 20 - 23 - 25 - 2 - 14 - 5 - barHeight / 2 + 20, 3);
						Resources.whiteFont.drawString(painter, this.cells[i].name, Display.width / 2 + buttonWidth * 3 / 2 / 2 + 10 + 20 - Resources.whiteFont.stringWidth(this.cells[i].name) / 2, Display.height - 20 - 23 - 25 - 2 - 14 - 5 - barHeight / 2 - barHeight / 2 - 14 + 20);
						continue;
					}
				}
			}
		}
		this.painter.setColor(6642276);
		// A 220-pixel rounded bar is centered near the bottom. The smaller 100-pixel bar sits
		// inside its right end, each filled first and then outlined.
		this.painter.fillRoundRect(Display.width / 2 - 110, Display.height - 20 - 23 - 25 + 20, 220, 26, 20, 18);
		this.painter.setColor(4201215);
		this.painter.drawRoundRect(Display.width / 2 - 110, Display.height - 20 - 23 - 25 + 20, 220, 25, 20, 18);
		this.painter.setColor(917588);
		this.painter.fillRoundRect(Display.width / 2 + 110 - 100 - 2, Display.height - 20 - 23 - 25 - 10 - 3 + 20, 100, 11, 10, 9);
		this.painter.setColor(4201215);
		this.painter.drawRoundRect(Display.width / 2 + 110 - 100 - 2, Display.height - 20 - 23 - 25 - 10 - 3 + 20, 100, 10, 10, 9);
	}

	private void advanceStep() {
		if (this.paused) {
			// Moves to the next pattern row. While ranked with cooldownActive the column types are
			// shuffled after loading.
			++this.roomId;
			this.loadPattern();
			if (this.isRanked && this.cooldownActive) {
				this.shuffleTypes();
			}
			this.paused = false;
		}
	}

	private void loadPattern() {
		// Past the last row, the index is clamped to it and the round is marked finished. Playback
		// is stopped only while ownsResources is set, so it stops once; the last row is then
		// loaded again below. pixelTable needs at least one row.
		if (this.roomId >= this.pixelTable.length) {
			this.roomId = this.pixelTable.length - 1;
			this.paused = false;
			this.showingResult = true;
			this.comboRequested = false;
			this.finished = true;
			this.canDrop = true;
			if (this.ownsResources) {
				this.effectList.stop();
				this.ownsResources = false;
			}
		}
		for (int i = 0; i < this.resolvedTypes.length; ++i) {
			this.resolvedTypes[i] = 0;
		}
		this.nextCellIndex = 0;
		for (int i = 0; i < this.columnTypes.length; ++i) {
			// Each row must have at least as many entries as columnTypes.
			this.tempValue2 = this.pixelTable[this.roomId][i];
			this.columnTypes[i] = this.tempValue2;
		}
		final int[] columnTypes = this.columnTypes;
		int columnCount = 0;
		for (int i = 0; i < columnTypes.length; ++i) {
			if (columnTypes[i] != 0) {
				++columnCount;
			}
		}
		this.columnCount = columnCount;
		// Ranking applies only while cooldownActive is set and 3 to 6 columns are filled. Example:
		// four nonzero columns give ranked, seven do not.
		if (this.cooldownActive) {
			if (this.columnCount <= 2 || this.columnCount >= 7) {
				this.isRanked = false;
			}
			else {
				this.isRanked = true;
			}
		}
		else {
			this.isRanked = false;
		}
	}

	public final void updateStatusText() {
		String string;
		// Under a minute the seconds are not padded, so 5 gives "0:5"; 125 gives "2:05". The
		// result reads like "title 100 bpms (2:05s) ".
		if (this.remainingSeconds < 60) {
			string = "0:" + this.remainingSeconds;
		}
		else {
			final int n = this.remainingSeconds / 60;
			final int n2 = this.remainingSeconds % 60;
			if (n2 < 10) {
				string = n + ":0" + n2;
			}
			else {
				string = n + ":" + n2;
			}
		}
		this.statusText = this.songTitle + " " + this.bpm + " bpms (" + string + "s) ";
	}

	private void drawLane(final Painter g, final int n, int n2) {
		// Nonzero indices are shifted up by one, so 0 stays 0 and 1 draws comboBadges[2]; an index
		// plus one must stay within comboBadges.
		if (n2 > 0) {
			++n2;
		}
		// Each case uses the same slot center as the matching icon in buildBackground, moved up by
		// half the bar height, half the badge height and blinkFrames.
		switch (n) {
			case 0: {
				if (this.streaks[n] <= 1) {
					g.drawImage(this.comboBadges[n2], Display.width / 2 - buttonWidth / 2 - 10, Display.height - 20 - 23 - 25 - 2 - 14 - (barHeight * 4 / 5 - 5 + barHeight / 2) - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] + 20, 3);
				}
				else {
					// With a streak above 1, the badge is anchored bottom-right (40) and
					// comboBadges[6] bottom-left (36) at the same point. They sit side by side,
					// with the streak number drawn over the right image.
					g.drawImage(this.comboBadges[n2], Display.width / 2 - buttonWidth / 2 - 10, Display.height - 20 - 23 - 25 - 2 - 14 - (barHeight * 4 / 5 - 5 + barHeight / 2) - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] + 20, 40);
					g.drawImage(this.comboBadges[6], Display.width / 2 - buttonWidth / 2 - 10, Display.height - 20 - 23 - 25 - 2 - 14 - (barHeight * 4 / 5 - 5 + barHeight / 2) - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] + 20, 36);
					this.numberFont.drawString(g, Integer.toString(this.streaks[n]), Display.width / 2 - buttonWidth / 2 - 10 + 13 - 2, Display.height - 20 - 25 - 25 - 2 - 14 - (barHeight * 4 / 5 - 5 + barHeight / 2) - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] - 17 + 20 + 1);
				}
				break;
			}
			case 1: {
				if (this.streaks[n] <= 1) {
					g.drawImage(this.comboBadges[n2], Display.width / 2 + 10 + buttonWidth / 2, Display.height - 20 - 23 - 25 - 2 - 14 - (barHeight * 4 / 5 - 5 + barHeight / 2) - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] + 20, 3);
				}
				else {
					g.drawImage(this.comboBadges[n2], Display.width / 2 + 10 + buttonWidth / 2, Display.height - 20 - 23 - 25 - 2 - 14 - (barHeight * 4 / 5 - 5 + barHeight / 2) - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] + 20, 40);
					g.drawImage(this.comboBadges[6], Display.width / 2 + 10 + buttonWidth / 2, Display.height - 20 - 23 - 25 - 2 - 14 - (barHeight * 4 / 5 - 5 + barHeight / 2) - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] + 20, 36);
					this.numberFont.drawString(g, Integer.toString(this.streaks[n]), Display.width / 2 + 10 + buttonWidth / 2 + 13 - 2, Display.height - 20 - 25 - 25 - 2 - 14 - (barHeight * 4 / 5 - 5 + barHeight / 2) - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] - 17 + 20 + 1);
				}
				break;
			}
			case 2: {
				if (this.streaks[n] <= 1) {
					g.drawImage(this.comboBadges[n2], Display.width / 2 - buttonWidth * 3 / 2 / 2 - 10 - 20, Display.height - 20 - 23 - 25 - 2 - 14 - 5 - barHeight / 2 - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] + 20, 3);
				}
				else {
					g.drawImage(this.comboBadges[n2], Display.width / 2 - buttonWidth * 3 / 2 / 2 - 10 - 20, Display.height - 20 - 23 - 25 - 2 - 14 - 5 - barHeight / 2 - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] + 20, 40);
					g.drawImage(this.comboBadges[6], Display.width / 2 - buttonWidth * 3 / 2 / 2 - 10 - 20, Display.height - 20 - 23 - 25 - 2 - 14 - 5 - barHeight / 2 - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] + 20, 36);
					this.numberFont.drawString(g, Integer.toString(this.streaks[n]), Display.width / 2 - buttonWidth * 3 / 2 / 2 - 10 - 20 + 15 - 2, Display.height - 20 - 23 - 25 - 2 - 14 - 5 - barHeight / 2 - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] - 17 + 20 + 1);
				}
				break;
			}
			case 3: {
				if (this.streaks[n] <= 1) {
					g.drawImage(this.comboBadges[n2], Display.width / 2 + buttonWidth * 3 / 2 / 2 + 10 + 20, Display.height - 20 - 23 - 25 - 2 - 14 - 5 - barHeight / 2 - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] + 20, 3);
				}
				else {
					g.drawImage(this.comboBadges[n2], Display.width / 2 + buttonWidth * 3 / 2 / 2 + 10 + 20, Display.height - 20 - 23 - 25 - 2 - 14 - 5 - barHeight / 2 - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] + 20, 40);
					g.drawImage(this.comboBadges[6], Display.width / 2 + buttonWidth * 3 / 2 / 2 + 10 + 20, Display.height - 20 - 23 - 25 - 2 - 14 - 5 - barHeight / 2 - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] + 20, 36);
					this.numberFont.drawString(g, Integer.toString(this.streaks[n]), Display.width / 2 + buttonWidth * 3 / 2 / 2 + 10 + 20 + 13 - 2, Display.height - 20 - 25 - 25 - 2 - 14 - 5 - barHeight / 2 - barHeight / 2 - this.comboBadges[n2].getHeight() / 2 - this.blinkFrames[n] - 17 + 20 + 1);
				}
				break;
			}
		}
	}

	public final void onAction(final InputEvent event) {
	}

	public final void setMarker(final int n, final int n2) {
		// Every slot whose recorded source index matches gets the value; with no match nothing
		// changes.
		for (int i = 0; i < this.cells.length; ++i) {
			if (this.cells[i] != null && n == this.trackIds[i]) {
				this.markers[i] = n2;
			}
		}
	}

	public final void onNoteHit(final int n, final int n2, final int n3, final int n4) {
		// Only the first matching slot is updated. A slot whose cell is loading gets just the
		// score, with no badge or streak change.
		for (int i = 0; i < this.cells.length; ++i) {
			if (this.cells[i] != null && n == this.cells[i].source.getIndex()) {
				if (!this.cells[i].loading) {
					this.hitFrames[i] = n2;
					// The rise animation restarts from zero, but lightTimers keeps running, so the
					// badge still clears maxTicks after it was first lit.
					this.cellDone[i] = true;
					this.blinkFrames[i] = 0;
					this.blinkTimers[i] = 0;
					this.streaks[i] = n4;
				}
				this.scores[i] = n3;
				return;
			}
		}
	}
}
