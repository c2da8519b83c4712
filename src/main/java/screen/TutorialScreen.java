/*
 * Shows a help menu of four disabled label buttons in a scroll list. Choosing an entry replaces
 * the menu with wrapped help text, or, for the VIP entry, shows the player's VIP benefits or an
 * SMS sign-up dialog. The showHint flag decides whether paint draws the menu or hintLines. Key -64
 * steps back from the text to the menu, or leaves for backScreen when the menu is showing. While a
 * dialog is open, keyPressed hands it every key, and onDialogAction either closes it or sends the
 * sign-up SMS through GameData.
 */
package screen;

import java.util.Vector;

import unnamed.Display;
import unnamed.GameApp;
import unnamed.LabelButton;

public final class TutorialScreen extends core.BaseScreen {

	private core.ScrollList menu;
	private LabelButton beatGuide;
	private LabelButton musicGuide;
	private LabelButton fourKGuide;
	private LabelButton vipGuide;
	/**
	 * True while the menu is showing; false while hintLines is drawn in its place.
	 */
	private boolean showHint = true;
	/**
	 * Lines of help text, wrapped to Display.width - 20 so they fit the screen with the 10 px left
	 * margin used in paint.
	 */
	private Vector hintLines = new Vector();
	/**
	 * Left soft-key label, cleared once an entry is chosen and restored to this value when
	 * returning to the menu.
	 */
	private String leftLabel = "Chọn";
	private String text = "";
	private String rightLabel = "Đóng";

	public TutorialScreen() {
        try {
            this.menu = new core.ScrollList(0, Display.height - 25, this);
            this.beatGuide = new LabelButton(GameImages.wrongBg,
                    GameImages.normalBg, null, "Hướng dẫn chơi BeatUp",
                    Display.width / 2, 70, Display.width / 2, 70,
                    Resources.whiteFont);
            this.musicGuide = new LabelButton(GameImages.wrongBg,
                    GameImages.normalBg, null, "Hướng dẫn chơi Âm nhạc",
                    Display.width / 2, 99, Display.width / 2, 70,
                    Resources.whiteFont);
            this.fourKGuide = new LabelButton(GameImages.wrongBg,
                    GameImages.normalBg, null, "Hướng dẫn chơi 4K",
                    Display.width / 2, 128, Display.width / 2, 70,
					Resources.whiteFont);
            this.vipGuide = new LabelButton(GameImages.wrongBg,
					GameImages.normalBg, null, "Hướng dẫn đăng ký VIP",
					Display.width / 2, 157, Display.width / 2, 70,
					Resources.whiteFont);
            this.beatGuide.enabled = false;
            this.musicGuide.enabled = false;
            this.fourKGuide.enabled = false;
            this.vipGuide.enabled = false;
            // Items are added in this order, and layout runs only after all four are in.
            this.menu.addItem(this.beatGuide);
            this.menu.addItem(this.musicGuide);
            this.menu.addItem(this.fourKGuide);
            this.menu.addItem(this.vipGuide);
            this.menu.layout();
            this.menu.show();
            super.setDialogListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public final void onEvent(core.InputEvent evt) {
	}

	public final void onKey(int key) {
		this.menu.handleScroll(key);
	}

	public final void paint(core.Painter g, boolean repaint) {
		g.setColor(47809);
		g.fillRect(0, 0, Display.width, Display.height);

        int x;
        // Draws gameLayerBg at every pixel column from 0 to Display.width - 1 at y 51, so the
        // image repeats as a band across the whole width.
        for (x = 0; x < Display.width; x++) {
            g.drawImage(GameImages.gameLayerBg, x, 51, 0);
        }

		if (this.showHint) {
			this.menu.paint(g);
		} else {
			Resources.whiteFont.drawLines(g, this.hintLines, 10, 60, 17);
		}
		// The background and soft keys are painted after the menu or text, so they are drawn over
		// them.
		drawBackground(g);
		Display.drawSoftKeys(g, this.leftLabel, this.rightLabel, this.text);
	}

	public final boolean keyPressed(int key) {
		// While a dialog is open it takes every key, so the menu and the back key are ignored
		// until onDialogAction clears it.
		if (this.dialog != null) {
			this.dialog.handleKey(key);
			return true;
		}
		// The menu handles the key first, so getSelected below already reflects any move this key
		// caused.
		this.menu.handleKey(key);
		String code;
		// Either of these two codes confirms the selected entry.
		if (key == -32 || key == -16) {
			if (this.menu.getSelected() == this.vipGuide) {
				if (GameData.userInfo != null) {
                    // The value-2 bit of the user flags marks a VIP, who gets a benefits list
                    // instead of the sign-up dialog. When userInfo is null, nothing is shown.
                    if ((GameData.userInfo.flags & 2) == 2) {
						this.hintLines = Resources.whiteFont
								.wrap(new StringBuffer("Bạn đang là VIP cấp 1\n"
										+ "- Được vào shop đồ VIP \n"
										+ "- Được cộng 5% điểm kinh nghiệm khi chơi\n"
										+ "- Bàn VIP, thảm VIP và item VIP\n"
										+ GameData.vipName
										+ "Cùng nhiều Ưu đãi khác, chi tiết tại ")
										.append(GameData.homeUrl).toString(),
										Display.width - 20);
						this.showHint = false;
					} else {
                        // The syntax shown to the user is cut before its first "ref-" or "ref2-"
                        // marker. For example, "ABC ref-12" becomes "ABC ". Only "ref2-" is tried
                        // when "ref-" is absent.
                        code = GameData.vipSmsSyntax;
						if (code.indexOf("ref-") != -1) {
							code = GameData.vipSmsSyntax.substring(0, code
									.indexOf("ref-"));
                        } else if (code.indexOf("ref2-") != -1) {
							code = GameData.vipSmsSyntax.substring(0, code
									.indexOf("ref2-"));
						}
						// The buttons report "close" and "vipactivate" back to onDialogAction on
						// this screen.
						this.dialog = Display
								.createDialog(
										"Đăng ký VIP để được hưởng nhiều quyền lợi:\n\n("
												+ GameData.vipName
												+ ", bàn ghế VIP, shop VIP, tăng % EXP khi chơi...)\n"
												+ " Soạn " + code + " gửi "
												+ GameData.vipSmsNumber
												+ " để trở thành VIP ?",
										this, "Đóng", "close", "Đăng ký",
										"vipactivate");
					}
				}
			} else if (this.menu.getSelected() == this.beatGuide) {
				this.hintLines = Resources
                        .whiteFont
                        .wrap("Lắng nghe beat nhạc và bấm theo hướng mũi tên khi các mũi tên đã xuất hiện đi đến đúng vị trí đích. Bấm càng chính xác, combo càng cao điểm càng cao. Đạt combo trên 45 sẽ xếp được dòng chữ. Lưu ý : Bạn có thể bấm 2-4-6-5 thay cho lên xuống trái phải.",
								Display.width - 20);
				this.showHint = false;
			} else if (this.menu.getSelected() == this.musicGuide) {
				this.hintLines = Resources
						.whiteFont
						.wrap("Bạn có thể tập luyện một mình hoặc tham gia Trò chơi âm nhạc với 4 bạn chơi cùng lúc. Mỗi ván chơi có 5 câu hỏi, bạn có 7 giây để chọn ra đáp án đúng theo đoạn nhạc nghe được. Đặt cược càng cao, chiến thắng càng vang dội, điểm kinh nghiệm càng tăng. ",
								Display.width - 20);
				this.showHint = false;
			} else if (this.menu.getSelected() == null) {
				this.hintLines = Resources
						.whiteFont
						.wrap("Song đấu Pikachu - xếp hình Bánh kẹo. Nơi bạn có thể hiện sự nhanh tay nhanh mắt trước đối thủ. Càng nhanh tay, combo càng lớn, sát thương càng cao. Hãy hạ gục đối phương trong 90 giây để nhận toàn bộ điểm kinh nghiệm. ",
								Display.width - 20);
				this.showHint = false;
            } else if (this.menu.getSelected() == this.fourKGuide) {
                this.hintLines = Resources
                        .whiteFont
                        .wrap("Bấm phím theo hướng mũi tên, chờ đến khoảng giữa sáng nhất, bấm phím giữa để hoàn thành bước nhảy. Đạt Perfect càng cao, điểm càng cao. Nếu gặp nút Đỏ, hãy bấm hướng theo mũi tên ngược lại.",
                                Display.width - 20);
                this.showHint = false;
			}
			// Cleared after any confirm key, even when no text was shown, for example when
			// userInfo is null.
			this.leftLabel = "";
		}

		// From the text view this returns to the menu; from the menu it leaves for backScreen.
		if (key == -64) {
			if (this.showHint) {
				GameApp.launcher.getDisplay().setScreen(this.backScreen);
			} else {
				this.leftLabel = "Chọn";
				this.showHint = true;
			}
		}

		// Every key counts as handled, whatever branch ran.
		return true;
	}

	public final void onDialogAction(String action, Object[] data) {
		if ("close".equals(action)) {
			// Dropping the dialog reference is what lets keyPressed reach the menu again.
			this.dialog = null;
		}
		if ("vipactivate".equals(action)) {
			if (action.indexOf("ref-") == -1) {
				// Sends the full VIP syntax, a space and the stored "refcode" value to
				// vipSmsNumber, passing this screen and a success message string.
				GameData.sendSmsAsync(GameData.vipSmsSyntax + " "
						+ core.ConfigStore.get("refcode"),
						GameData.vipSmsNumber, this,
						"Gửi tin nhắn đăng ký thành công");
				return;
            } else if (action.indexOf("ref2-") == -1) {
				GameData.sendSmsAsync(GameData.vipSmsSyntax + " "
						+ core.ConfigStore.get("refcode"),
						GameData.vipSmsNumber, this,
						"Gửi tin nhắn đăng ký thành công");
				return;
			} else {
				GameData.sendSmsAsync(GameData.vipSmsSyntax,
						GameData.vipSmsNumber, this,
						"Gửi tin nhắn đăng ký thành công");
				return;
			}
		}
	}

}
