/*
 * Runs a five-slot match screen. The constructor zeroes the per-slot arrays and loads images, and
 * buildBackground renders a full-screen image with each slot's icon and name. paint draws that
 * cached image and then one of two views: while gameStarted is false, names, scores, badges and a
 * red/blue score bar; after that, a results table or the message panel. update receives the
 * elapsed tick each frame and drives several counters: a countdown, a blink flag, round loading
 * through advanceRound and loadRound, a speed-stepped offset, and per-slot badge animations.
 * updateSlot and setSlotState feed per-slot results in; the badges they start are aged by update
 * and drawn by drawSlotIcon.
 */
package screen;

import javax.microedition.lcdui.Image;

import core.InputEvent;
import core.Painter;
import unnamed.BitmapFont;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.ResultPanel;
import unnamed.TextEditor;

public final class BattleScreen extends GameScreen {
	/**
	 * Marker drawn at the boundary between the red and blue parts of the score bar.
	 */
	private Image scrollImage;
	private BitmapFont nameFont;
	/**
	 * Per-slot arrays share the slot index of cells. slotIds holds each cell's source index for
	 * setSlotState, slotStates value 1 draws the small delete image beside a name, slotFrames
	 * holds the badge type shown for other players, and slotScores holds the last reported score.
	 */
	private int[] slotIds,
				  slotStates = new int[5],
				  slotFrames,
				  slotScores;
	/**
	 * slotTicks counts toward the badge's next one-pixel lift; slotElapsed counts the badge's
	 * whole lifetime until it reaches maxTicks.
	 */
	private int[] slotTicks,
	  			  slotElapsed;
	/**
	 * Pixels each badge has risen so far, subtracted from its y in drawSlotImage.
	 */
	private int[] slotFrameCount;
	/**
	 * Seconds left, decremented in update once per 1000 accumulated ticks and formatted by
	 * buildTitle.
	 */
	public int timeLeft;
	/**
	 * maxNameWidth is the widest uppercased name measured in buildBackground. nameWidth keeps the
	 * width of the last name measured there, and paint offsets every row by that same value.
	 */
	private int  maxNameWidth = 0,
				 nameWidth = 0;
	public int bpm;
	/**
	 * Scratch holder used while copying row values into columnTypes.
	 */
	private int frameValue = 0;
	public String title2;
	private BitmapFont smallFont;	// font chữ nhỏ
	/**
	 * teamScore sums slotScores of non-loading cells, playerScore is the loading cell's score, and
	 * totalScore is their sum.
	 */
	private int teamScore = 0,
				totalScore = 0,
				playerScore = 0;
	/**
	 * Blue share of the 220-pixel score bar, recomputed in updateSlot.
	 */
	private int scoreBarWidth = 0;
	
	public BattleScreen(){
        nameFont = new BitmapFont("/npc_font.png", GameData.charset, 8, GameData.charWidths);

		smallFont = new BitmapFont("/font.png", GameData.charset, 8,
				GameData.charWidths);
        
        // The editor starts after the pixel width of a "1" plus the credential suffix and ": ". It
        // sits 21 pixels above the screen bottom and is 150 wide.
        inputEditor = new TextEditor(Resources.whiteFont.stringWidth(String.valueOf(1) + GameData.ownCredentials.getSuffix() + ": "), Display.height - 21, 150, Resources.whiteFont);
        bpm = 100;
        // The arrays are allocated before any image loads, so a failing load, which is only
        // printed, still leaves them allocated; scrollImage stays null in that case.
        try{
        	slotIds = new int[5];
        	cellDone = new boolean[5];
        	slotFrames = new int[5];
        	slotElapsed = new int[5];
        	slotScores = new int[5];
        	slotFrameCount = new int[5];
        	slotTicks = new int[5];
        	for (int f = 0; f < 5; f++){
        		slotScores[f] = 0;
        	}
        	streaks = new int[5];
        	for (int f = 0; f < 5; f++){
        		streaks[f] = 0;
        	}
        	for (int f = 0; f < 5; f++){
        		slotElapsed[f] = 0;
        	}
        	for (int f = 0; f < 5; f++){
        		cellDone[f] = false;
        	}
        	for (int f = 0; f < 5; f++){
        		slotFrames[f] = 0;
        		slotFrameCount[f] = 0;
        		slotTicks[f] = 0;
        	}
        	for (int f = 0; f < 5; f++)
        	{
        		slotStates[f] = 0;
        	}
        	loadImages();
        	scrollImage = Image.createImage("/4k/scoll.png");
        }catch (Exception ex){
        	ex.printStackTrace();
        }
	}
	
	public final void paint(Painter painter, boolean aHigh){
		// Draws the background cached by buildBackground first, so everything below paints over
		// it.
		painter.drawImage(avatarImage, 0, 0, 0);
		if (loading){
			LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height - 40, false);
		} else {
			if (!gameStarted){
				paintCells(painter);
				for (int i = 0; i < cells.length; i ++){
					// Non-loading cells are listed one per text line in the top right. The score
					// is right-aligned, and the name ends before a column as wide as "9999999"
					// plus margins. With a line height of 10, row 2's name is at y 2*10+28+5 = 53.
					// The loading cell is drawn instead at a fixed spot top left, with
					// playerScore.
					if (cells[i] != null && !cells[i].loading){
						if (slotStates[i] == 1)
							painter.drawImage(delImageSmall, (Display.width - Resources.whiteFont.stringWidth("9999999") - 5) - nameWidth - 12 - 3, i * Resources.whiteFont.lineHeight() + 26 + 5, 0);
						nameFont.drawText(painter, cells[i].name.toUpperCase(), (Display.width - Resources.whiteFont.stringWidth("9999999") - 5) - nameWidth - 3, i * Resources.whiteFont.lineHeight() + 28 + 5);
						Resources.whiteFont.drawText(painter, "" + slotScores[i], (Display.width - Resources.whiteFont.stringWidth("" + slotScores[i])) - 3, i * Resources.whiteFont.lineHeight() + 25 + 5);
					} else if (cells[i] != null && cells[i].loading){
						if (slotStates[i] == 1)
							painter.drawImage(delImageSmall, 5, 32, 0);
						nameFont.drawText(painter, cells[i].name.toUpperCase(), 5 + 13, 33);
						Resources.whiteFont.drawText(painter, "" + playerScore, 5 + Resources.whiteFont.stringWidth(cells[i].name) + 3 + 10, 30);
					}
				}
				// A badge shows only while cellDone is set. The loading cell uses rating as its
				// badge type, and the other cells use slotFrames.
				for (int i = 0; i < cells.length; i ++){
					if (cells != null && cellDone[i]){
						if (cells[i].loading)
							this.drawSlotIcon(painter, i, rating);
						else
							this.drawSlotIcon(painter, i, slotFrames[i]);
					}
				}
				// vẽ điểm của người chơi và đội của người chơi
				if (playerScore == teamScore){
					// Equal scores, including both zero, split the bar in the middle: blue on the
					// right half, red on the left, marker at the centre.
					painter.setColor(0x1dd8fd);	// xanh
					painter.fillRect(Display.width / 2, 20, 110, 7);
					painter.setColor(0xfd1d35);	// đỏ
					painter.fillRect(Display.width / 2 - 110, 20, 110, 7);
					painter.drawImage(scrollImage, Display.width / 2, 24, 3);
				} else {
					// Otherwise blue takes scoreBarWidth pixels ending at the bar's right end, red
					// fills the remaining 220 - scoreBarWidth from the left end, and the marker
					// sits at the join. With team 300 and player 100, blue is 165 and red 55.
					painter.setColor(0x1dd8fd);	// xanh
					painter.fillRect((Display.width / 2 + 110) - scoreBarWidth, 20, scoreBarWidth, 7);
					painter.setColor(0xfd1d35);	// đỏ
					painter.fillRect(Display.width / 2 - 110, 20, 220 - scoreBarWidth, 7);
					painter.drawImage(scrollImage, (Display.width / 2 + 110) - scoreBarWidth, 24, 3);
				}			
				// The player score sits above the bar's left end; the team score is right-aligned
				// above its right end.
				Resources.whiteFont.drawText(painter, "" + playerScore, Display.width / 2 - 110, 20 - Resources.whiteFont.lineHeight());
				Resources.whiteFont.drawText(painter, "" + teamScore, (Display.width / 2 + 110) - Resources.whiteFont.stringWidth("" + teamScore), 20 - Resources.whiteFont.lineHeight());
			}else {
				if (!waitingForInput)
				{
					// Tiles gameLayerBg across the full width, one pixel column at a time, at y
					// 57.
					for (int i = 0; i < Display.width; i ++){
						painter.drawImage(GameImages.gameLayerBg, i, 57, 0);
					}
					Resources.yellowFont.drawText(painter, "Score", Display.width - 10, 75, 24);
					Resources.yellowFont.drawText(painter, "M", Display.width - 50, 75, 24);
					Resources.yellowFont.drawText(painter, "C", Display.width - 80, 75, 24);
					Resources.yellowFont.drawText(painter, "G", Display.width - 110, 75, 24);
					Resources.yellowFont.drawText(painter, "P", Display.width - 140, 75, 24);
					Resources.yellowFont.drawText(painter, "Player", 80, 75, 24);
					// Picks the banner from the two round flags. If not first and final, winImage;
					// if not first and not final, loseImage; if first, drawImage.
					if (!isFirstRound && isFinalRound){
						painter.drawImage(this.winImage, Display.width / 2, 65, 3);
					} else if (!isFirstRound && !isFinalRound){
						painter.drawImage(this.loseImage, Display.width / 2, 65, 3);
					} else if (isFirstRound){
						painter.drawImage(this.drawImage, Display.width / 2, 65, 3);
					}
					Display.drawSoftKeys(painter, "", "Đóng", "");
					messageList.render(painter);
				} else {
					messagePanel.paint(painter);
					Display.drawSoftKeys(painter, "", "Đóng", "");
				}
			}
			// The overlay is drawn last in both views, so it sits above everything else.
			this.paintOverlay(painter);
		}
	}
	
	public final void update(int tick){	
		lastUpdate += (long) tick;
		if (messagePanel != null)
		{
			ResultPanel panel = messagePanel;
		}
		// hitCount keeps its remainder past maxTime, so the next period starts on time.
		// advanceRound does nothing unless paused is set.
		hitCount += tick;
		if (hitCount >= maxTime)
		{
			hitCount -= maxTime;
			advanceRound();
		}

		if (inputActive)
		{
			inputEditor.updateCursor();
		}
		this.frameCount += tick;
		this.roundIndex += tick;
		// lightOn flips every 500 accumulated ticks.
		if (this.roundIndex >= 500){
			this.lightOn = !this.lightOn;
			this.roundIndex = 0;
		}
		// The counter resets to 0 rather than subtracting 1000, so any excess over 1000 is not
		// carried into the next second.
		if (timeLeft > 0 && this.frameCount >= 1000){
			this.frameCount = 0;
			timeLeft --;
			this.buildTitle();
		}
		// On wrong input the ranked layout with fewer than 7 active columns is restored from the 7
		// sortedTypes entries. Any other layout is reloaded from pixelTable. The flag is cleared
		// so this happens once.
		if (wrongInput){
			nextCellIndex = 0;
			if (isRanked && columnCount != 7){
				if (isRanked){
					for (int i = 0; i < 7; i ++){
						frameValue = sortedTypes[i];
						columnTypes[i] = frameValue;
					}
				}
			} else {
				this.loadRound();
			}
			wrongInput = false;
		}
		// Once dragOffset passes 80, the pre-start branch removes 80 from it and starts the
		// running phase. deleteArmed toggles cooldownActive once per arming, in either phase.
		if (dragOffset > 80 && !finished)
		{
			if (!gameStarted)
			{
				running = true;
				dragOffset -= 80;
				elapsed = 0;
				canDrop = true;
				if (comboRequested)
				{
					computeTiming();
					// Codes 9 to 12 are folded to 8, 2, 4 and 6; every other code passes through
					// unchanged. They are sent with speed 2, the level, and 1 for ranked or 0
					// otherwise.
					for (int i = 0; i < columnTypes.length; i ++)
					{
						tempType = columnTypes[i];
						if (tempType == 9)
							tempType = 8;
						else if (tempType == 10)
							tempType = 2;
						else if (tempType == 11)
							tempType = 4;
						else if (tempType == 12)
							tempType = 6;
						resolvedTypes[i] = tempType;
					}
					speedFactor = (float) 2;
					if (isRanked)
					{
						GameActions.sendScore(roomId, resolvedTypes, speedFactor , getLevel(),1);
					} else
					{
						GameActions.sendScore(roomId, resolvedTypes, speedFactor ,getLevel(),0);
					}
				}
				// Starts the badge animation for the loading cell, with rating reset so badge type
				// 0 is shown.
				if (comboRequested){
					rating = 0;
					for (int i = 0; i < cells.length; i ++){
						if (cells[i] != null && cells[i].loading){
							cellDone[i] = true;
						}
					}
				}
				showingResult = true;
				comboRequested = false;
			}

			if (deleteArmed)
			{
				cooldownActive = !cooldownActive;
				deleteArmed = false;
			}
		}
		// After 500 ticks of running, the excess over 500 is carried into resultState. paused is
		// set so the advanceRound call just below loads the next round right away.
		if (running){
			lastDelay += tick;
			if (lastDelay >= 500)
			{
				running = false;
				comboRequested = true;
				showingResult = false;
				canDrop = false;
				resultState = lastDelay - 500;
				lastDelay = 0;
				paused = true;
				soundEnabled = true;
				advanceRound();
			}
		}
		// resultState only accumulates while canDrop is false, so dragOffset stops moving during
		// the running phase.
		if (!canDrop){
			this.resultState += tick;
		}
		// Each frame at most one of four bands of resultState applies: [b/2, b) steps by 1, [b,
		// 1.5b) by 2, [1.5b, 2b) by 3, and 2b or more by 4, where b is baseInterval. The band's
		// lower bound is subtracted. With b 100 and resultState 130, dragOffset gains 2 and
		// resultState becomes 30. Below b/2 nothing moves. elapsed counts steps only once
		// dragOffset exceeds 16, and tickCount alternates between 0 and 1 on every step.
		if (resultState >= baseInterval / 2 && resultState < baseInterval){
			dragOffset ++;
			if (dragOffset > 16){
				elapsed ++;
			}
			if (tickCount == 1){
				tickCount = 0;
			}else {
				tickCount = 1;
			}
			resultState -= baseInterval / 2;
			if (elapsed >= 37 && soundEnabled)
			{
				// startTime is set once when elapsed first reaches 37, backdated from the current
				// clock. soundEnabled then blocks it until the running phase re-enables it.
				startTime = System.currentTimeMillis() - resultState;
				soundEnabled = false;
			}
		} else if (resultState >= baseInterval && resultState < (int)(baseInterval * 1.5f)){
			dragOffset += 2;
			if (dragOffset > 16){
				elapsed += 2;
			}
			if (tickCount == 1){
				tickCount = 0;
			}else {
				tickCount = 1;
			}
			resultState -= baseInterval;
			if (elapsed >= 37 && soundEnabled)
			{
				startTime = System.currentTimeMillis() - resultState - baseInterval;
				soundEnabled = false;
			}
		}else if (resultState >= (int)(baseInterval * 1.5f) && resultState < baseInterval << 1){
			dragOffset += 3;
			if (dragOffset > 16){
				elapsed += 3;
			}
			if (tickCount == 1){
				tickCount = 0;
			}else {
				tickCount = 1;
			}
			resultState = (int)(resultState - baseInterval * 1.5f);
			if (elapsed >= 37 && soundEnabled)
			{
				startTime = System.currentTimeMillis() - resultState - (int)(baseInterval * 1.5f);
				soundEnabled = false;
			}
		}else if (resultState >= baseInterval << 1){
			dragOffset += 4;
			if (dragOffset > 16){
				elapsed += 4;
			}
			if (tickCount == 1){
				tickCount = 0;
			}else {
				tickCount = 1;
			}
			resultState -= baseInterval << 1;
			if (elapsed >= 37 && soundEnabled)
			{
				startTime = System.currentTimeMillis() - resultState - (baseInterval << 1);
				soundEnabled = false;
			}
		}
		// A live badge rises one pixel every maxTicks/20 ticks. After maxTicks in total it is
		// reset and cellDone cleared, so paint stops drawing it. With maxTicks 2000 it lifts every
		// 100 ticks, about 20 pixels over its life.
		for (int i = 0; i < cells.length; i ++){
			if (cellDone[i]){
				this.slotTicks[i] += tick;
				this.slotElapsed[i] += tick;
				if (this.slotTicks[i] >= maxTicks / 20){
					this.slotTicks[i] = 0;
					this.slotFrameCount[i] ++;
				}
				if (this.slotElapsed[i] >= maxTicks){
					this.slotFrameCount[i] = 0;
					this.slotTicks[i] = 0;
					cellDone[i] = false;
					this.slotElapsed[i] = 0;
				}
			}
		}
	}

	/*
	 * Lấy id của từng ô, đo tên và vẽ sẵn nền màn hình
	 */
	public final void buildBackground(){
		// Empty slots get id 0; setSlotState also checks for null, so an empty slot never matches.
		// Only non-loading names are measured.
		for (int i = 0; i < cells.length; i ++){
			if (cells[i] != null && !cells[i].loading){
				nameWidth = nameFont.stringWidth(cells[i].name.toUpperCase());
				slotIds[i] = cells[i].source.getIndex();
				if (nameWidth > maxNameWidth)
					maxNameWidth = nameWidth;
			} else if (cells[i] != null && cells[i].loading){
				slotIds[i] = cells[i].source.getIndex();
			} else {
				slotIds[i] = 0;
			}
		}
		// Renders once into a display-sized offscreen image that paint blits every frame. Later
		// changes to cells appear in it only after another call.
		painter = new Painter();
		avatarImage = Image.createImage(Display.width, Display.height);
		painter.setGraphics(avatarImage.getGraphics());
		painter.setColor(0x000000);
		painter.fillRect(0, 0, Display.width, Display.height);
		painter.drawImage(scaledBackground, 0, Display.height - scaledBackground.getHeight(), 0);
		for (int i = 0; i < cells.length; i ++){
			if (cells[i] != null && cells[i].icon != null){
				// Slots 0 to 3 step up and left from the bottom-right, each icon centred on its x
				// with its name 14 pixels above the icon's top. Slot 4 is mirrored and placed near
				// the left end of the bottom panel, 15 pixels higher.
				switch (i){
					case 0:
						painter.drawImage(cells[i].icon, (Display.width - 148) - (cells[i].icon.getWidth() / 2), Display.height - 105, 36);
						Resources.whiteFont.drawText(painter, cells[i].name,(Display.width - 148) - (Resources.whiteFont.stringWidth(cells[i].name) / 2), (Display.height - 105) - 14 - cells[i].icon.getHeight());
						break;
					case 1:
						painter.drawImage(cells[i].icon, (Display.width - 109) - (cells[i].icon.getWidth() / 2), Display.height - 89, 36);
						Resources.whiteFont.drawText(painter, cells[i].name,(Display.width - 109) - (Resources.whiteFont.stringWidth(cells[i].name) / 2), (Display.height - 89) - 14 - cells[i].icon.getHeight());
						break;
					case 2:
						painter.drawImage(cells[i].icon, (Display.width - 72) - (cells[i].icon.getWidth() / 2), Display.height - 69, 36);
						Resources.whiteFont.drawText(painter, cells[i].name,(Display.width - 72) - (Resources.whiteFont.stringWidth(cells[i].name) / 2), (Display.height - 69) - 14 - cells[i].icon.getHeight());
						break;
					case 3:
						painter.drawImage(cells[i].icon, (Display.width - 36) - (cells[i].icon.getWidth() / 2), Display.height - 50, 36);
						Resources.whiteFont.drawText(painter, cells[i].name,(Display.width - 36) - (Resources.whiteFont.stringWidth(cells[i].name) / 2), (Display.height - 50) - 14 - cells[i].icon.getHeight());
						break;
					case 4:
						painter.drawImage(GameImages.mirrorImage(cells[i].icon), (Display.width / 2 - 110) + delImageNormal.getWidth(), (Display.height - 50) - 15, 36);
						Resources.whiteFont.drawText(painter, cells[i].name, (Display.width / 2 - 110) + delImageNormal.getWidth() +  (cells[i].icon.getWidth() / 2)-(Resources.whiteFont.stringWidth(cells[i].name) / 2), (Display.height - 50) - 14 - cells[i].icon.getHeight() - 15);
						break;
				}
			}
		}
		// The 220-wide bottom panel is centred, and a 100-wide box sits near its right end.
		painter.setColor(0x655a64);
		painter.fillRoundRect(Display.width / 2 - 110, Display.height-20 - 23 - 25 + 20, 220, 26,20,18);
		painter.setColor(0x401aff);
		painter.drawRoundRect(Display.width / 2 - 110 , Display.height-20 - 23 - 25 + 20, 220, 25,20,18);
		painter.setColor(0x0e0054);
		painter.fillRoundRect( (Display.width / 2 + 110) - 100 - 2 , Display.height-20 - 23 - 25 - 10 - 3 + 20, 100, 11,10,9);
		painter.setColor(0x401aff);
		painter.drawRoundRect((Display.width / 2 + 110) - 100 - 2, Display.height-20 - 23 - 25 - 10 - 3 + 20, 100, 10,10,9);
	}
	
	/*
	 * Tăng Id round lên 1, nạp round mới và đổi vị trí sort nếu cần
	 */
	private void advanceRound(){
		// Acts only while paused and clears it, so repeated calls in the same pause advance the
		// round once. loadRound runs before the ranked check, so isRanked reflects the new row.
		if (paused)
		{
			roomId ++;
			this.loadRound();
			if (isRanked && cooldownActive)
			{
				this.shuffleTypes();
			}
			paused = false;
		}
	}
	
	/*
	 * Nạp các cột của round hiện tại và đếm số cột khác 0
	 */
	private void loadRound(){
		// Past the last row, roomId is clamped to the last row and the finished state is set.
		// effectList is stopped only once, guarded by ownsResources.
		if (roomId >= pixelTable.length)
		{
			roomId = pixelTable.length - 1;
			paused = false;
			showingResult = true;
			comboRequested = false;
			finished = true;
			canDrop = true;
			if (ownsResources)
			{
				effectList.stop();
				ownsResources = false;
			}
		}
		for (int i = 0; i < resolvedTypes.length; i ++)
		{
			resolvedTypes[i] = 0;
		}
		nextCellIndex = 0;
		for (int i = 0; i < columnTypes.length; i ++){
			frameValue = pixelTable[roomId][i];
			columnTypes[i] = frameValue;
		}
		int[] coord = columnTypes;
		int active = 0;
		// Counts non-zero columns. For example, a row with 4 non-zero entries becomes ranked only
		// if cooldownActive is set, since the ranked range is 3 to 6 inclusive.
		for (int i = 0; i < coord.length; i ++){
			if (coord[i] != 0){
				active ++;
			}
		}
		columnCount = active;
		if (cooldownActive){
			if (columnCount > 2 && columnCount < 7)
			{
				isRanked = true;
			}
			else
			{
				isRanked = false;
			}
		}
		else
		{
			isRanked = false;
		}
	}
	
	/*
	 * Dựng chuỗi tiêu đề bài hát
	 */
	public final void buildTitle(){
		String timeText;
		// Under a minute the seconds are not padded, so 5 gives "0:5". From 60 up the seconds are
		// zero-padded, so 125 gives "2:05".
		if (timeLeft < 60){
			timeText = (new StringBuffer("0:").append(timeLeft)).toString();
		} else {
			int minutes = this.timeLeft / 60;
			int seconds  = this.timeLeft % 60;
			if (seconds < 10){
				timeText = (new StringBuffer().append(minutes).append(":0").append(seconds)).toString();
			}else {
				timeText = (new StringBuffer().append(minutes).append(":").append(seconds)).toString();
			}
		}
		new StringBuffer(String.valueOf(title2)).append(" ").append(bpm).append(
				"bpms(").append(timeText).append("s)").toString();
	}
	
	private void drawSlotImage(Painter painter, Image img, int index, int state, int x, int y){
		// State 0 draws the badge centred at the lifted point. Any other state draws it at the
		// same point with comboBadges[6] beside it and the streak count above.
		if (state == 0){
			painter.drawImage(img, x, y - slotFrameCount[index], 3);
		}else {
			painter.drawImage(img, x, y - slotFrameCount[index], 40);
			painter.drawImage(comboBadges[6], x, y - slotFrameCount[index], 36);
			smallFont.drawText(painter, Integer.toString(streaks[index]), x + 13 - 2, y - 18 - slotFrameCount[index]);
		}
	}
	
	private void drawSlotIcon(Painter painter, int index, int type){
		// Positive types shift up by one, so type 0 uses comboBadges[0] and type 2 uses
		// comboBadges[3]. The badge is centred above the slot's icon, with a streak of 2 or more
		// using the streak variant.
		if (type > 0)
			type ++;
		switch (index){
			case 0:
				if (streaks[index] <= 1)
					drawSlotImage(painter, comboBadges[type], index, 0, (Display.width - 148) , (Display.height - 105) - cells[index].icon.getHeight() - comboBadges[type].getHeight() / 2);
				else
					drawSlotImage(painter, comboBadges[type], index, 1, (Display.width - 148) , (Display.height - 105) - cells[index].icon.getHeight() - comboBadges[type].getHeight() / 2);
				break;
			case 1:
				if (streaks[index] <= 1)
					drawSlotImage(painter, comboBadges[type], index, 0, (Display.width - 109) , (Display.height - 89) - cells[index].icon.getHeight() - comboBadges[type].getHeight() / 2);
				else
					drawSlotImage(painter, comboBadges[type], index, 1, (Display.width - 109) , (Display.height - 89) - cells[index].icon.getHeight() - comboBadges[type].getHeight() / 2);
				break;
			case 2:
				if (streaks[index] <= 1)
					drawSlotImage(painter, comboBadges[type], index, 0, (Display.width - 72) , (Display.height - 69) - cells[index].icon.getHeight() - comboBadges[type].getHeight() / 2);
				else
					drawSlotImage(painter, comboBadges[type], index, 1, (Display.width - 72) , (Display.height - 69) - cells[index].icon.getHeight() - comboBadges[type].getHeight() / 2);
				break;
			case 3:
				if (streaks[index] <= 1)
					drawSlotImage(painter, comboBadges[type], index, 0, (Display.width - 36) , (Display.height - 50) - cells[index].icon.getHeight() - comboBadges[type].getHeight() / 2);
				else
					drawSlotImage(painter, comboBadges[type], index, 1, (Display.width - 36) , (Display.height - 50) - cells[index].icon.getHeight() - comboBadges[type].getHeight() / 2);
				break;
			case 4:
				if (streaks[index] <= 1)
					drawSlotImage(painter, comboBadges[type], index, 0, (Display.width / 2 - 110) + delImageNormal.getWidth() + (cells[index].icon.getHeight() / 2),(Display.height - 50 ) - 15 - cells[index].icon.getHeight() - comboBadges[type].getHeight() / 2 );
				else
					drawSlotImage(painter, comboBadges[type], index, 1, (Display.width / 2 - 110) + delImageNormal.getWidth() + (cells[index].icon.getHeight() / 2),(Display.height - 50 )- 15 - cells[index].icon.getHeight() - comboBadges[type].getHeight() / 2 );
				break;
		}
	}
	
	public final void onAction(InputEvent arg){
	}
	
	public final void setSlotState(int id, int state){
		// Matches against slotIds filled by buildBackground, so it has effect only after that ran.
		// Every matching non-empty slot is updated.
		for (int i = 0; i < cells.length; i ++)
			if (cells[i] != null && id == slotIds[i])
				slotStates[i] = state;
	}
	
	public final void updateSlot(int id, int type, int score, int streak){
		for (int i = 0; i < cells.length; i ++){
			// Matches the live source index rather than slotIds, and returns after the first
			// match.
			if (cells[i] != null && id == cells[i].source.getIndex()){
				if (!cells[i].loading){
					slotFrames[i] = type;
					cellDone[i] = true;
					slotFrameCount[i] = 0;
					slotTicks[i] = 0;
					streaks[i] = streak;
				}
				if (!cells[i].loading){
					// Replaces this slot's old contribution: a team of 300 whose slot goes from
					// 100 to 250 becomes 300 - 100 + 250 = 450.
					teamScore -= slotScores[i];
					slotScores[i] = score;
					teamScore += slotScores[i];
				}else {
					slotScores[i] = score;
					playerScore = slotScores[i];
				}
				totalScore = teamScore + playerScore;
				// Blue share out of 220 pixels: team 300 of a 400 total gives 75% of 220, so 165.
				scoreBarWidth = (int)(( 100f * teamScore / totalScore ) * 220f / 100f);
				return;
			}
		}
	}
}
