/*
 * A rhythm-game screen for several players. loadSongInfo and loadNotes turn a serialized song
 * header and a string of direction characters, one per beat, into timed DirectionArrow notes and
 * size scoreTracker. update advances the clock, starts playback after one second, derives the
 * current beat index and scrolls the notes. It also grades notes that pass unhit, while
 * onKeyPressed grades presses through hitNote, which feeds timings to scoreTracker and
 * advanceNote. startResults builds the result list and starts a three-second delay, after which
 * update sets finished and paintGame switches to the result view.
 */
package screen;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.Font2;
import core.InputEvent;
import core.ObjectSerializer;
import core.Painter;
import core.ScrollList;
import unnamed.AudioPlayer;
import unnamed.Bundle;
import unnamed.Display;
import unnamed.DirectionArrow;
import unnamed.FloatArray;
import unnamed.GameActions;
import unnamed.PlayerScore;
import unnamed.MatchInfo;
import unnamed.BeatSong;
import unnamed.Avatar;
import unnamed.ResultPanel;
import unnamed.ScoreRow;

public final class GameScreen2 extends BaseScreen {
	private AudioPlayer noteParser = new AudioPlayer();
	public Avatar[] players;
	public boolean songStarted = false;
	private Image greenNote, greenNoteX3, greenNoteX5, greenNoteX6;
	private Image grayNote, grayNoteX3, grayNoteX5, grayNoteX6;
	private Image missImage;
	private Image textBarImage;
	private DirectionArrow[] notes;
	private Image textImages[];
	private Image textImagesShadow[];
	private int combo = 0;
	private InputStream songStream;

	private int colorTable[] = new int[20];
	private int elapsedTime = 0;
	/**
	 * update stops advancing elapsedTime, and with it note movement, once it reaches this many
	 * milliseconds.
	 */
	private int maxTime = 70000;
	/**
	 * Created by loadNotes with one slot per note that is not '0'; its length counts recorded
	 * timings, and keys are graded only while length is below data.length.
	 */
	private FloatArray scoreTracker = null;

	/**
	 * Cell positions for up to four players in a two-by-two grid at the bottom: x is 0 or 80, y is
	 * 70 or 35 above the bottom edge.
	 */
	private int laneX[] = {0, 80, 0, 80};
	private int laneY[] = {Display.height - 70, Display.height - 70, Display.height - 35, Display.height - 35};

	private int noteIndex = 0;
	private boolean showFeedback = false;
	private int feedbackTimer = 0;
	private int feedbackResult = 0;
	private boolean running = true;
	private String notePattern = "";

	/**
	 * Set to bpm * 40 / 60 / 1000, so a note moves 40 pixels per beat; at bpm 120 that is 0.08 px
	 * per ms.
	 */
	private float pixelsPerMs = 0.0F;
	private int currentNote = 0;
	private int feedbackX = 30;
	private Font2 numberFont = new Font2("/w_18_number.bmf");
	private float songLength;
	private float bpm = 0.0F;
	/**
	 * The frame delta from the last update, kept because paintGame advances feedbackTimer but gets
	 * no delta of its own.
	 */
	private int lastDelta = 0;
	private int hitCounter = 0;
	private int firstNoteIndex = 0;
	private boolean finished = false;
	private boolean isWin = false;
	private boolean isDraw = false;

	private String songTitle = "";
	private Image bannerImage, drawImage;
	private Image winImage, loseImage;
	private Image failImage;

	private Image combo1Image, combo2Image, combo3Image, combo4Image;

	private int endTimer = 0;
	private boolean ending = false;
	private boolean menuOpen = false;
	private ScrollList resultPanel;
	public ResultPanel dialog = null;

	/**
	 * A single handler covers every load, so a failing image leaves it and every image after it
	 * null.
	 */
	public GameScreen2() {
		try {
			loseImage = Image.createImage("/room/lose.png");
			winImage = Image.createImage("/room/win.png");
			drawImage = Image.createImage("/room/draw.png");
			Image.createImage("/room/bangten.png");
			bannerImage = Image.createImage("/room/room_5sq.png");
			Image.createImage("/room/room_notnhac1.png");
			Image.createImage("/room/room_notnhac2.png");
			Image.createImage("/room/room_top.png");
			Image.createImage("/room/den.png");
			Image.createImage("/game/bubg.png");
			failImage = Image.createImage("/room/fail.png");
			combo1Image = Image.createImage("/room/combo1.png");
			combo2Image = Image.createImage("/room/combo2.png");
			combo3Image = Image.createImage("/room/combo3.png");
			combo4Image = Image.createImage("/room/combo4.png");
			missImage = Image.createImage("/game/xoe.png");
			greenNote = Image.createImage("/game/xanh.png");
			// Each direction gets its own variant of the base image, chosen in loadNotes: '2' uses
			// X3, '4' X5, '6' X6 and '8' the base.
			greenNoteX3 = GameImages.transformImage(greenNote, 3);
			greenNoteX5 = GameImages.transformImage(greenNote, 5);
			greenNoteX6 = GameImages.transformImage(greenNote, 6);
			grayNote = Image.createImage("/game/xam.png");
			grayNoteX3 = GameImages.transformImage(grayNote, 3);
			grayNoteX5 = GameImages.transformImage(grayNote, 5);
			grayNoteX6 = GameImages.transformImage(grayNote, 6);
			colorTable[0] = 0xff3300;
			colorTable[1] = 0xff3300;
			colorTable[2] = 0xff9900;
			colorTable[3] = 0xffcc00;
			colorTable[4] = 0xffcc00;
			colorTable[5] = 0xffff00;
			colorTable[6] = 0xffff66;
			colorTable[7] = 0x99ff00;
			colorTable[8] = 0x99ff00;
			colorTable[9] = 0x00ffff;
			colorTable[10] = 0x00ffff;
			colorTable[11] = 0x0099ff;
			colorTable[12] = 0x472dfa;
			colorTable[13] = 0x472dfa;
			colorTable[14] = 0x472dfa;
			colorTable[15] = 0x6600e0;
			colorTable[16] = 0x993399;
			colorTable[17] = 0xd2007e;
			colorTable[18] = 0xd713b4;
			colorTable[19] = 0xff3300;

			// Nine letter images with shadow twins; paintGame lights letter i once combo exceeds
			// (i + 1) * 5.
			textImagesShadow = new Image[9];
			textImages = new Image[9];

			textBarImage = Image.createImage("/game/text_bar.png");
			textImagesShadow[0] = Image.createImage("/game/text_m_2.png");
			textImagesShadow[1] = Image.createImage("/game/text_u_2.png");
			textImagesShadow[2] = Image.createImage("/game/text_s_2.png");
			textImagesShadow[3] = Image.createImage("/game/text_i_2.png");
			textImagesShadow[4] = Image.createImage("/game/text_c_2.png");
			textImagesShadow[5] = Image.createImage("/game/text_c_2.png");
			textImagesShadow[6] = Image.createImage("/game/text_i_2.png");
			textImagesShadow[7] = Image.createImage("/game/text_t_2.png");
			textImagesShadow[8] = Image.createImage("/game/text_y_2.png");

			textImages[0] = Image.createImage("/game/text_m.png");
			textImages[1] = Image.createImage("/game/text_u.png");
			textImages[2] = Image.createImage("/game/text_s.png");
			textImages[3] = Image.createImage("/game/text_i.png");
			textImages[4] = Image.createImage("/game/text_c.png");
			textImages[5] = Image.createImage("/game/text_c.png");
			textImages[6] = Image.createImage("/game/text_i.png");
			textImages[7] = Image.createImage("/game/text_t.png");
			textImages[8] = Image.createImage("/game/text_y.png");
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void onResume() {
	}

	// Grades a key press: 3 best, 2 and 1 lower, 0 miss, 4 when no nearby note matches.
	// 'w' marks a note that passed without being hit.
	private int hitNote(char direction) {
		// 1000 marks a candidate as not tried; at most one branch below replaces its value, so the
		// smallest value picks the tested note.
		float difference = 1000F;
		float difference2 = 1000F;
		float difference3 = 1000F;
		// Neighbours at currentNote - 1 and + 1 are read, so the first and last indexes are
		// excluded and fall through to return 0 without scoring.
		if(currentNote > 0 && currentNote < notes.length - 1) {
			if(notes[currentNote].direction == direction && !notes[currentNote].visible) {
				// Absolute distance in ms from the note's target moment, five beat lengths after
				// its stored time; at bpm 120 a beat is 500 ms, so the target is scale + 2500.
				difference = (float) elapsedTime - 5F * (60000F / bpm) - notes[currentNote].scale;
				if(difference < 0.0F)
					difference = -difference;
				// Marking the note visible consumes it, so neither a second press nor the pass
				// check in update grades it again.
				notes[currentNote].visible = true;
			} else if(notes[currentNote + 1].direction == direction && !notes[currentNote + 1].visible) {
				difference2 = (float) elapsedTime - 5F * (60000F / bpm) - notes[currentNote + 1].scale;
				if(difference2 < 0.0F)
					difference2 = -difference2;
				notes[currentNote + 1].visible = true;
			} else if(notes[currentNote - 1].direction == direction && !notes[currentNote - 1].visible) {
				difference3 = (float) elapsedTime - 5F * (60000F / bpm) - notes[currentNote - 1].scale;
				if(difference3 < 0.0F)
					difference3 = -difference3;
				notes[currentNote - 1].visible = true;
			} else {
				if(direction == 'w') {
					if(combo >= 45) {
						combo = 0;
					} else {
						// Drops combo to the multiple of five below its current block: 23 gives (4
						// - 1) * 5 = 15, while 4 gives -5, clamped to 0; 45 or more resets to 0.
						combo = (combo / 5 - 1) * 5;
						if(combo < 0)
							combo = 0;
					}
					notes[currentNote].visible = true;
					// A miss is recorded as 2000 rather than as a real timing.
					scoreTracker.add(2000F);
					advanceNote();
					return 0;
				}
				return 4;
			}
			float discrepancy;
			// A neighbour note chosen here is still accepted only within two beats (120000 / bpm
			// ms); outside that the press returns 4 and nothing is scored.
			if(difference <= difference2) {
				if(difference <= difference3)
					discrepancy = difference;
				else if(difference3 <= 120000F / bpm)
					discrepancy = difference3;
				else
					return 4;
			} else if(difference2 <= difference3)
				discrepancy = difference2;
			else if(difference3 <= 120000F / bpm)
				discrepancy = difference3;
			else
				return 4;
			// Grades at one third of a beat, one beat and two beats; at bpm 120 the limits are
			// about 166, 500 and 1000 ms.
			if(discrepancy < 20000F / bpm) {
				combo++;
				scoreTracker.add(discrepancy);
				advanceNote();
				return 3;
			}
			if(discrepancy < 60000F / bpm) {
				combo++;
				scoreTracker.add(discrepancy);
				advanceNote();
				return 2;
			}
			if(discrepancy < 120000F / bpm) {
				combo++;
				scoreTracker.add(discrepancy);
				advanceNote();
				return 1;
			} else {
				// A press more than two beats off counts as a miss, with the same combo cut and
				// 2000 entry as a passed note.
				if(combo >= 45) {
					combo = 0;
				} else {
					combo = (combo / 5 - 1) * 5;
					if(combo < 0)
						combo = 0;
				}
				scoreTracker.add(2000F);
				advanceNote();
				return 0;
			}
		}
		return 0;
	}

	// Sends the collected timings on the last note and after every eleventh note.
	private void advanceNote() {
		noteIndex++;
		// scoreTracker holds one slot per playable note; from its last index on every note sends
		// the batch, so the last timing goes too.
		if(noteIndex >= scoreTracker.data.length - 1) {
			GameActions.sendScores(scoreTracker, getContext());
		} else if(noteIndex < scoreTracker.data.length - 1)
			if(hitCounter < 10) {
				hitCounter++;
			} else {
				hitCounter = 0;
				GameActions.sendScores(scoreTracker, getContext());
			}
	}

	public final boolean onKeyPressed(int keyCode) {
		// While returning to the room, all keys are swallowed.
		if(loading)
			return true;
		if(super.onKeyPressed(keyCode))
			return true;
		// Three key codes map to each direction; feedbackX centres the marker over that
		// direction's 60-pixel column inside a 240-pixel field centred on screen. A result of 4
		// shows nothing.
		if((keyCode == -4 || keyCode == 52 || keyCode == 102) && scoreTracker.length < scoreTracker.data.length) {
			feedbackResult = hitNote('4');
			if(feedbackResult != 4) {
				feedbackTimer = 0;
				showFeedback = true;
				feedbackX = 30 + (Display.width - 240) / 2;
			}
		}
		if((keyCode == -8 || keyCode == 54 || keyCode == 104) && scoreTracker.length < scoreTracker.data.length) {
			feedbackResult = hitNote('6');
			if(feedbackResult != 4) {
				feedbackTimer = 0;
				showFeedback = true;
				feedbackX = 90 + (Display.width - 240) / 2;
			}
		}
		if((keyCode == -1 || keyCode == 50 || keyCode == 116) && scoreTracker.length < scoreTracker.data.length) {
			feedbackResult = hitNote('2');
			if(feedbackResult != 4) {
				feedbackTimer = 0;
				showFeedback = true;
				feedbackX = 150 + (Display.width - 240) / 2;
			}
		}
		if((keyCode == -2 || keyCode == 53 || keyCode == 103) && scoreTracker.length < scoreTracker.data.length) {
			feedbackResult = hitNote('8');
			if(feedbackResult != 4) {
				feedbackTimer = 0;
				showFeedback = true;
				feedbackX = 210 + (Display.width - 240) / 2;
			}
		}
		// After the match, -64 first opens the dialog; pressed again it leaves for the room and
		// sets loading, which blocks every later key. Other keys go to the dialog.
		if(finished) {
			if(menuOpen && running) {
				if(keyCode == -64) {
					menuOpen = false;
					dialog = null;
					running = false;
					GameActions.returnToRoom(GameData.roomId, GameData.tableId);
					loading = true;
				} else {
					dialog.onKey(keyCode);
				}
				return true;
			}
			if(!menuOpen) {
				if(keyCode == -64)
					menuOpen = true;
				return true;
			}
		}
		// Every key is reported as handled.
		return true;
	}

	public final void paintGame(Painter g, boolean flag) {
		g.setColor(0);
		g.fillRect(0, 0, Display.width, Display.height);
		g.setColor(0xf7572a);
		// Three coloured bands, 18, 14 and 111 pixels high, stacked from 145 pixels above the
		// bottom.
		g.fillRect(0, (Display.height - 25) - 120, Display.width, 18);
		g.setColor(0xfae2ff);
		g.fillRect(0, (Display.height - 25 - 120) + 18, Display.width, 14);
		g.setColor(0xff72fe);
		g.fillRect(0, (Display.height - 25 - 120) + 18 + 14, Display.width, 111);
		for(int i = 0; i < 5; i++)
			g.drawImage(bannerImage, (Display.width / 6) * (i + 1) - 5, (Display.height - 25 - 120) + 2, 0);

		g.setColor(0xee36ed);
		for(int i = 0; i < 5; i++)
			if(i % 2 == 0)
				g.fillRoundRect((Display.width / 6) * (i + 1) - 10, Display.height - 25 - 50, 40, 20, 50, 50);
			else
				g.fillRoundRect((Display.width / 6) * (i + 1) - 10, Display.height - 25 - 80, 40, 20, 50, 50);

		Resources.titleFont.drawString(g, songTitle, Display.width / 2, 8, 0x2 | 0x1);
		if(finished) {
			// The background image is drawn at every x column across the width.
			for(int i = 0; i < Display.width; i++)
				g.drawImage(GameImages.gameLayerBg, i, 57, 0);

			if(!menuOpen) {
				Resources.titleFont.drawString(g, "Score", Display.width - 10, 75, 0x10 | 0x8);
				Resources.titleFont.drawString(g, "M", Display.width - 50, 75, 0x10 | 0x8);
				Resources.titleFont.drawString(g, "C", Display.width - 80, 75, 0x10 | 0x8);
				Resources.titleFont.drawString(g, "G", Display.width - 110, 75, 0x10 | 0x8);
				Resources.titleFont.drawString(g, "P", Display.width - 140, 75, 0x10 | 0x8);
				Resources.titleFont.drawString(g, "Player", 80, 75, 0x10 | 0x8);
				// isDraw is checked first, so a draw never shows the win or lose image.
				if(!isDraw && isWin)
					g.drawImage(winImage, Display.width / 2, 65, 0x2 | 0x1);
				else if(!isDraw && !isWin)
					g.drawImage(loseImage, Display.width / 2, 65, 0x2 | 0x1);
				else if(isDraw)
					g.drawImage(drawImage, Display.width / 2, 65, 0x2 | 0x1);
				Display.drawSoftKeys(g, "", "Đóng", "");
				resultPanel.paint(g);
			} else {
				dialog.paint(g);
				Display.drawSoftKeys(g, "", "Đóng", "");
			}
		} else {
			// Each player cell is clipped to 80 by 28 so icon and text stay inside it, then the
			// clip is reset to the full screen.
			for(int i = 0; i < players.length; i++)
				if(players[i] != null) {
					g.clipRect(laneX[i], laneY[i], 80, 28);
					g.drawImage(players[i].icon, laneX[i] + 20, laneY[i] + players[i].icon.getHeight() / 2, 0x2 | 0x1);
					Resources.whiteFont.drawString(g, players[i].name, laneX[i] + 80, laneY[i], 0x10 | 0x8);
					Resources.whiteFont.drawString(g, new StringBuffer(String.valueOf(players[i].level)).toString(), laneX[i] + 80, laneY[i] + 15, 0x10 | 0x8);
					g.setClip(0, 0, Display.width, Display.height);
					// anim holds the value passed to setPlayerScore as score; above 45 the first
					// letter image is drawn over the cell.
					if(players[i].anim > 45)
						g.drawImage(textImages[0], laneX[i] + 30, laneY[i], 0x2 | 0x1);
				}

			g.setColor(0xc2e6ec);
			// On screens at least 320 high the column lines stop 70 pixels above the bottom, where
			// the player cells begin.
			if(Display.height >= 320) {
				g.drawLine((Display.width - 240) / 2 + 1, 40, (Display.width - 240) / 2 + 1, Display.height - 70);
				g.drawLine((Display.width - 240) / 2 + 60, 40, (Display.width - 240) / 2 + 60, Display.height - 70);
				g.drawLine((Display.width - 240) / 2 + 120, 40, (Display.width - 240) / 2 + 120, Display.height - 70);
				g.drawLine((Display.width - 240) / 2 + 180, 40, (Display.width - 240) / 2 + 180, Display.height - 70);
				g.drawLine((Display.width - 240) / 2 + 239, 40, (Display.width - 240) / 2 + 239, Display.height - 70);
			} else {
				g.drawLine((Display.width - 240) / 2 + 1, 40, (Display.width - 240) / 2 + 1, Display.height);
				g.drawLine((Display.width - 240) / 2 + 60, 40, (Display.width - 240) / 2 + 60, Display.height);
				g.drawLine((Display.width - 240) / 2 + 120, 40, (Display.width - 240) / 2 + 120, Display.height);
				g.drawLine((Display.width - 240) / 2 + 180, 40, (Display.width - 240) / 2 + 180, Display.height);
				g.drawLine((Display.width - 240) / 2 + 239, 40, (Display.width - 240) / 2 + 239, Display.height);
			}
			g.drawLine((Display.width - 240) / 2 + 1, 40, (240 + (Display.width - 240) / 2) - 2, 40);
			g.drawLine((Display.width - 240) / 2 + 1, 80, (240 + (Display.width - 240) / 2) - 2, 80);
			g.drawImage(textBarImage, Display.width / 2, 24, 0x2 | 0x1);
			if(Display.height >= 320)
				g.drawLine((Display.width - 240) / 2 + 1, Display.height - 70, (240 + (Display.width - 240) / 2) - 2, Display.height - 70);
			// Example: combo 12 lights letters 0 and 1 (12 > 5, 12 > 10) and shows shadows for the
			// rest.
			for(int i = 0; i < textImagesShadow.length; i++)
				if(combo > (i + 1) * 5)
					g.drawImage(textImages[i], (Display.width / 2 - 61) + i * 16, 25, 0x2 | 0x1);
				else
					g.drawImage(textImagesShadow[i], (Display.width / 2 - 61) + i * 16, 25, 0x2 | 0x1);

			// Fixed gray markers at y 60 show where each column's notes are graded.
			g.drawImage(grayNoteX5, 31 + (Display.width - 240) / 2, 60, 0x2 | 0x1);
			g.drawImage(grayNoteX6, 87 + (Display.width - 240) / 2, 60, 0x2 | 0x1);
			g.drawImage(grayNoteX3, 148 + (Display.width - 240) / 2, 62, 0x2 | 0x1);
			g.drawImage(grayNote, 210 + (Display.width - 240) / 2, 60, 0x2 | 0x1);
			// A note is drawn only once its start time has passed; update sets its offset.
			for(int i = 0; i < notes.length; i++)
				if(notes[i] != null && notes[i].scale < elapsedTime)
					notes[i].render(g);

			if(showFeedback) {
				// Feedback lasts 500 ms, timed by adding lastDelta on each paint.
				if(feedbackTimer < 500) {
					if(feedbackTimer <= 100)
						g.drawImage(missImage, feedbackX, 50, 0x2 | 0x1);
					else if(feedbackTimer <= 200)
						g.drawImage(missImage, feedbackX, 50, 0x2 | 0x1);
					switch(feedbackResult) {
						case 3:
							g.drawImage(combo3Image, Display.width / 2, 100, 0x2 | 0x1);
							break;
						case 2:
							g.drawImage(combo2Image, Display.width / 2, 100, 0x2 | 0x1);
							break;
						case 1:
							g.drawImage(combo1Image, Display.width / 2, 100, 0x2 | 0x1);
							break;
						case 0:
							g.drawImage(failImage, Display.width / 2, 100, 0x2 | 0x1);
							break;
						default:
							break;
					}
					// The combo count is shown only for graded hits, not for misses or ignored
					// presses.
					if(feedbackResult != 4 && feedbackResult != 0)
						numberFont.drawString(g, new StringBuffer().append(combo).toString(), Display.width / 2, 120, 0x2 | 0x1);
					feedbackTimer += lastDelta;
					// This image appears only while combo is exactly 46.
					if(combo == 46)
						g.drawImage(combo4Image, Display.width / 2, 80, 0x2 | 0x1);
				} else {
					showFeedback = false;
					feedbackTimer = 0;
					feedbackResult = 0;
				}
			}
		}
		if(loading)
			LoadingAnimation.drawLoading(g, Display.width / 2, Display.height - 40, false);
	}

	public final void update(int delta) {
		if(finished)
			if(!menuOpen)
				resultPanel.update(delta);
		// startResults sets ending; 3000 ms later the screen becomes finished and shows results.
		if(ending)
			if(endTimer < 3000)
				endTimer += delta;
			else {
				finished = true;
				ending = false;
				endTimer = 0;
			}
		if(elapsedTime < maxTime) {
			elapsedTime += delta;
			// A note whose time has passed while still unhit is graded as missed with 'w';
			// feedbackX -1000 places the marker off-screen while the fail image still shows.
			if(scoreTracker.length < scoreTracker.data.length)
				if(elapsedTime < songLength && songStarted && currentNote > 0 && currentNote < notes.length && notes[currentNote].direction != '0' && !notes[currentNote].visible)
					if(elapsedTime > notes[currentNote].scale) {
						feedbackResult = hitNote('w');
						feedbackTimer = 0;
						showFeedback = true;
						feedbackX = -1000;
						notes[currentNote].visible = true;
					}
			// After one second the song starts and the clock is clamped to 1000, the base that
			// note times include; scoreTracker.length is reset so earlier entries are dropped.
			if(!songStarted) {
				if(elapsedTime > 1000) {
					if(songStream != null)
						noteParser.play(songStream);
					elapsedTime = 1000;
					songStarted = true;
					scoreTracker.length = 0;
				}
			} else {
				// Beats elapsed since the start, plus the lead time 200 / pixelsPerMs, minus five.
				// At bpm 120 the lead is 2500 ms, so at elapsedTime 3500 it gives (2500 + 2500) *
				// 120 / 60000 - 5 = 5.
				currentNote = (int) (((float) (elapsedTime - 1000) + 200F / pixelsPerMs) * bpm / 60000F) - 5;
			}
			lastDelta = delta;
			// The offset is the distance a note has moved since its start time: (elapsedTime -
			// scale) * pixelsPerMs.
			for(int i = 0; i < notes.length; i++)
				if(notes[i] != null && notes[i].scale < elapsedTime)
					notes[i].setOffset((int) ((float) elapsedTime * pixelsPerMs - notes[i].scale * pixelsPerMs));

		}
	}

	public final void onInput(InputEvent inputevent) {
	}

	/**
	 * bpm is twice metrics.color and songLength is metrics.total times 1000; pixelsPerMs depends
	 * on bpm, so both are set together.
	 */
	public final void loadSongInfo(Bundle b) {
		try {
			bpm = b.metrics.color * 2.0F;
			pixelsPerMs = (bpm * 40F / 60F) / 1000F;
			songLength = b.metrics.total * 1000;
			songTitle = b.metrics.title;
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Reads a BeatSong header, then the pattern as a UTF string; the header sets timing only if
	 * loadSongInfo has not already set bpm. With keepStream the rest of the stream is kept and
	 * played when the song starts.
	 */
	public final void loadNotes(DataInputStream slots, boolean keepStream) {
		try {
			BeatSong metrics = (BeatSong) ObjectSerializer.readObjectChecked(slots, BeatSong.class);
			if(bpm == 0.0F) {
				bpm = metrics.color * 2.0F;
				pixelsPerMs = (bpm * 40F / 60F) / 1000F;
				songLength = metrics.total * 1000;
				songTitle = metrics.title;
			}
			notePattern = slots.readUTF();
			if(keepStream)
				songStream = slots;
			// One note per character and beat; '0' rests still get an object, with a null image,
			// so indexes match beat numbers.
			char[] charArray = notePattern.toCharArray();
			notes = new DirectionArrow[charArray.length];
			int numHits = 0;
			for(int i = 0; i < notes.length; i++) {
				char direction = charArray[i];
				Image image = null;
				if(direction == '2')
					image = greenNoteX3;
				else if(direction == '8')
					image = greenNote;
				else if(direction == '4')
					image = greenNoteX5;
				else if(direction == '6')
					image = greenNoteX6;
				if(direction != '0') {
					if(firstNoteIndex == 0)
						firstNoteIndex = i;
					// Start time is 1000 + i beats - the lead time; at bpm 120 with i = 4 that is
					// 1000 + 2000 - 2500 = 500 ms.
					DirectionArrow directionArrow = new DirectionArrow(direction, image, 1000F + (float) i * (60000F / bpm) - 200F / pixelsPerMs);
					notes[i] = directionArrow;
					numHits++;
					continue;
				}
				DirectionArrow directionArrow1 = new DirectionArrow(direction, image, 1000F + (float) i * (60000F / bpm) - 200F / pixelsPerMs);
				notes[i] = directionArrow1;
			}

			// Sized to the count of notes that are not '0', which sets when batches are sent and
			// when keys stop being graded.
			scoreTracker = new FloatArray(numHits);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Finds the player whose source id equals resultCode and stores slot as level and score as
	 * anim; if none matches, nothing changes.
	 */
	public final void setPlayerScore(int slot, int resultCode, int score) {
		for(int i = 0; i < players.length; i++)
			if(players[i] != null && players[i].source.getId() == resultCode) {
				players[i].level = slot;
				players[i].anim = score;
				break;
			}
	}

	/**
	 * won 0 is a draw; a value equal to the own credentials index is a win; any other value is a
	 * loss.
	 */
	public final void startResults(Bundle b, int won, MatchInfo result) {
		dialog = new ResultPanel();
		dialog.setResult(result);
		resultPanel = new ScrollList(90, Display.height, this);
		if(won == 0)
			isDraw = true;
		else if(won == GameData.ownCredentials.getIndex())
			isWin = true;
		else
			isWin = false;
		// Null items are skipped; a row whose id matches no player gets an empty name and a null
		// avatar.
		PlayerScore resultScores[] = b.items;
		for(int j = 0; j < resultScores.length; j++)
			if(resultScores[j] != null) {
				String playerName = "";
				Image playerAvatar = null;
				for(int i = 0; i < players.length; i++)
					if(players[i] != null && players[i].source.getId() == resultScores[j].id) {
						playerName = players[i].name;
						playerAvatar = players[i].icon;
						break;
					}

				ScoreRow playerScore = new ScoreRow(playerName, playerAvatar, resultScores[j].type, resultScores[j].init, resultScores[j].amount,
						resultScores[j].price, resultScores[j].duration);
				resultPanel.addItem(playerScore);
			}

		resultPanel.layoutItems();
		resultPanel.resetScroll();
		// update counts the three-second delay from here before showing the results.
		ending = true;
		GameActions.onGameEnded();
	}
}
