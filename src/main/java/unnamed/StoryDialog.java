/*
 * Shows a chapter of scripted lines in a rounded box with a portrait, revealing each line one
 * character at a time. The constructor loads both portraits and then fills lines through
 * loadChapter. updateTyping advances the reveal from elapsed time, draw paints the revealed
 * prefix, and handleKey on key -64 either completes a line still typing or moves to the next one.
 * Passing the last line sets finished, after which the next updateTyping detaches the dialog from
 * the current screen. Outside chapter 3, with continues set, finishing also replaces the screen
 * with the next stop of a fixed tour, each stop given its own continuing dialog.
 */
package unnamed;

import core.BaseScreen;
import core.Painter;
import javax.microedition.lcdui.Image;
import screen.BeachScreen;
import screen.CityScreen;
import screen.CityScreen2;
import screen.GardenScreen;
import screen.RhythmScreen;
import screen.StadiumScreen;
import screen.Resources;

public final class StoryDialog {
   private Image girlImage;
   private Image boyImage;
   /**
    * Selects the text in loadChapter and, in handleKey, whether the chapter 3 tutorial rules or
    * the default advance-and-chain rules apply.
    */
   private int chapter;
   /**
    * When true, confirming past the last line outside chapter 3 swaps the current screen for the
    * next one in the tour.
    */
   public boolean continues = false;
   /**
    * Set when the confirm key passes the last line; from then on updateTyping only removes this
    * dialog from the current screen.
    */
   public boolean finished = false;
   public int mode = 0;
   private boolean hidden = false;
   private boolean typing = true;
   /**
    * Index into lines of the line being shown; passing the last line clamps it back to
    * lines.length - 1 so draw can still index it.
    */
   public int lineIndex = 0;
   /**
    * Characters of the current line revealed so far, from 0 up to that line's length; draw shows
    * exactly this prefix.
    */
   public int visibleChars = 0;
   /**
    * Elapsed time banked toward the next character; each 20 units reveals one.
    */
   public int typeProgress = 0;
   private String[] lines;
   private String shownText = "";
   /**
    * True once the whole current line is visible; a confirm key then advances instead of
    * completing the line.
    */
   public boolean lineDone = false;
   private TextWrapper textRenderer = new TextWrapper();
   /**
    * Added to every y coordinate in draw, so -45 lifts the box, portrait and text 45 pixels above
    * their base positions.
    */
   public int yOffset = -45;
   /**
    * Chooses the boy portrait when true; every chapter in loadChapter except 2 and 3 sets it
    * false.
    */
   private boolean isBoy = true;

   public StoryDialog(int chapter) {
      this.chapter = chapter;

      // Images load before the chapter text, so a failed image load also skips loadChapter; any
      // exception is swallowed and the dialog is still built.
      try {
         this.girlImage = Image.createImage("/card/girl.png");
         this.boyImage = Image.createImage("/card/boy.png");
         this.loadChapter(chapter);
      } catch (Exception e) {
      }
   }

   public final void draw(Painter painter) {
      painter.setColor(0);
      // The box top is height - 88 + yOffset, so a 320-pixel-high display with offset -45 gives
      // 320 - 88 - 45 = 187; the 220-wide box is centred horizontally.
      painter.fillRoundRect(Display.width / 2 - 110, Display.height - 30 - 40 + 2 - 20 + this.yOffset, 220, 62, 10, 10);
      painter.setColor(16777215);
      // The white border sits one pixel outside the fill on every side, hence the -1 shifts and
      // the 222 by 64 size.
      painter.drawRoundRect(Display.width / 2 - 110 - 1, Display.height - 30 - 40 + 2 - 1 - 20 + this.yOffset, 222, 64, 10, 10);
      if (this.isBoy) {
         // The portrait's anchor point is the box's right edge at the border's top y, height - 89
         // + yOffset.
         painter.drawImage(this.boyImage, Display.width / 2 + 110, Display.height - 89 + this.yOffset, 40);
      } else {
         painter.drawImage(this.girlImage, Display.width / 2 + 110, Display.height - 89 + this.yOffset, 40);
      }

      // Only the revealed prefix is drawn; updateTyping keeps visibleChars within the line length,
      // so substring does not run past the end.
      this.shownText = this.lines[this.lineIndex].substring(0, this.visibleChars);
      this.textRenderer
         .wrapText(
            painter,
            this.shownText,
            new StringBuffer(String.valueOf(this.visibleChars)).append("s").append(this.lineIndex).append("Show").toString(),
            Display.width / 2 - 100,
            200,
            Display.height - 30 - 35 - 20 + this.yOffset,
            Resources.whiteFont,
            5
         );
      Display.drawSoftKeys(painter, "", "Ti\u1ebfp", "");
   }

   /**
    * elapsed is added to typeProgress, but at most one character is revealed per call: with
    * typeProgress 15 and elapsed 50 the total 65 reveals one character and leaves 45 banked for
    * later calls.
    */
   public final void updateTyping(int elapsed) {
      if (!this.finished) {
         if (this.typing) {
            this.typeProgress += elapsed;
         }

         if (this.typing) {
            // The length check runs before the reveal step, so a line becomes done on the call
            // after its last character appears, and an empty line is done on the first call.
            if (!this.lineDone && this.visibleChars >= this.lines[this.lineIndex].length()) {
               this.visibleChars = this.lines[this.lineIndex].length();
               this.lineDone = true;
            }

            if (!this.lineDone && this.typeProgress >= 20) {
               this.typeProgress -= 20;
               this.visibleChars++;
            }
         }
      } else {
         // Once finished, the dialog removes itself by clearing storyDialog on the screen
         // currently shown.
         GameApp.launcher.getDisplay().getCurrent().storyDialog = null;
      }
   }

   /**
    * Returns true when the key was consumed, by completing a typing line or advancing past a
    * finished one; any other key or state returns false.
    */
   public final boolean handleKey(int keyCode) {
      switch(this.chapter) {
         case 3:
            // 4K tutorial: some lines wait for a gameplay action instead of the confirm key
            if (!this.finished && this.lineDone) {
               if (this.lineIndex != 3 && this.lineIndex != 7 && this.lineIndex != 8 && this.lineIndex != 9 && this.lineIndex != 11 && this.lineIndex != 13 && this.lineIndex != 14) {
                  if (keyCode == -64) {
                     this.typeProgress = 0;
                     this.lineDone = false;
                     this.lineIndex++;
                     this.visibleChars = 0;
                     // Passing the last line, index 15, clamps lineIndex back to 15 and sets
                     // finished; unlike the default branch, no screen change follows.
                     if (this.lineIndex >= this.lines.length) {
                        this.lineIndex = this.lines.length - 1;
                        this.finished = true;
                     }

                     return true;
                  }
               } else {
                  if (this.lineIndex == 3 && (keyCode == -4 || keyCode == 50)) {
                     this.typeProgress = 0;
                     this.lineDone = false;
                     this.lineIndex++;
                     this.visibleChars = 0;
                     return true;
                  }
                  break;
               }
            } else if (!this.lineDone && keyCode == -64) {
               this.lineDone = true;
               this.typeProgress = 0;
               this.visibleChars = this.lines[this.lineIndex].length();
               this.typing = true;
               return true;
            }
            break;
         default:
            if (!this.finished && this.lineDone) {
               if (keyCode == -64) {
                  this.typeProgress = 0;
                  this.lineDone = false;
                  this.lineIndex++;
                  this.visibleChars = 0;
                  if (this.lineIndex >= this.lines.length) {
                     this.lineIndex = this.lines.length - 1;
                     this.finished = true;
                     if (this.continues && this.finished) {
                        BaseScreen current;
                        // Each screen type maps to the next stop: CityScreen2 to CityScreen with
                        // chapter 7, CityScreen to GardenScreen with 4, GardenScreen to
                        // BeachScreen with 5, BeachScreen to StadiumScreen with 1, and
                        // StadiumScreen to RhythmScreen.
                        if ((current = GameApp.launcher.getDisplay().getCurrent()) instanceof CityScreen2) {
                           // GameActions.clear() leaves the current place before every hop to the next screen in the
                           // chain.
                           GameActions.clear();
                           BaseScreen next;
                           (next = new CityScreen(0)).storyDialog = new StoryDialog(7);
                           // The new dialog also continues, so finishing it triggers the following
                           // hop.
                           next.storyDialog.continues = true;
                           GameApp.launcher.getDisplay().setCurrent(next);
                        } else if (current instanceof GardenScreen) {
                           GameActions.clear();
                           BaseScreen next;
                           (next = new BeachScreen()).storyDialog = new StoryDialog(5);
                           next.storyDialog.continues = true;
                           GameApp.launcher.getDisplay().setCurrent(next);
                        } else if (current instanceof BeachScreen) {
                           GameActions.clear();
                           BaseScreen next;
                           (next = new StadiumScreen()).storyDialog = new StoryDialog(1);
                           next.storyDialog.continues = true;
                           GameApp.launcher.getDisplay().setCurrent(next);
                        } else if (current instanceof StadiumScreen) {
                           GameActions.clear();
                           // The rhythm screen gets no dialog, which ends the chain.
                           RhythmScreen rhythmScreen = new RhythmScreen();
                           GameApp.launcher.getDisplay().setCurrent(rhythmScreen);
                        } else if (current instanceof CityScreen) {
                           GameActions.clear();
                           BaseScreen next;
                           (next = new GardenScreen()).storyDialog = new StoryDialog(4);
                           next.storyDialog.continues = true;
                           GameApp.launcher.getDisplay().setCurrent(next);
                        }
                     }
                  }

                  return true;
               }
            } else if (!this.lineDone && keyCode == -64) {
               this.lineDone = true;
               this.typeProgress = 0;
               this.visibleChars = this.lines[this.lineIndex].length();
               this.typing = true;
               return true;
            }
      }

      return false;
   }

   /**
    * Fills lines by copying the chapter's local text array into a fresh array of the same length;
    * chapter 2 leaves both lines and isBoy untouched.
    */
   private void loadChapter(int chapter) {
      switch(chapter) {
         case 0:
            this.isBoy = false;
            String[] text;
            (text = new String[6])[0] = "Chào mừng bạn đến với Thành phố của chúng tôi";
            text[1] = "...";
            text[2] = "Đây là Khu Trung Tâm, ngã rẽ qua các khu vực: Bãi biển, Công viên, Đấu trường, Cửa hàng, Bảo vật...";
            text[3] = "Bạn có thể gặp Hạt mít hoặc Vật phẩm để có được các items quý hiếm";
            text[4] = "Hòm thư sẽ là nơi bạn nhận thông tin từ Hệ thống";
            text[5] = "...";
            this.lines = null;
            this.lines = new String[text.length];

            for(int i = 0; i < text.length; i++) {
               this.lines[i] = text[i];
            }
            break;
         // Stadium text, also used for the dialog handleKey attaches to the StadiumScreen it opens
         // from BeachScreen.
         case 1:
            this.isBoy = false;
            // The variant follows continues as it stands when this method runs; the continuing
            // text adds a sixth line pointing to the practice room.
            if (this.continues) {
               (text = new String[6])[0] = "Chào bạn!!";
               text[1] = "Đây là Đấu trường, nơi bạn thể hiện đẳng cấp âm nhạc của mình";
               text[2] = "Rất nhiều phần thưởng sau mỗi ván chơi đang chờ bạn";
               text[3] = "Bạn có thể so tài 4K, BeatUp hay thể hiện hiểu biết qua Âm nhạc. Mỗi ngày sẽ diễn ra 2 cuộc thi đấu xếp hạng.";
               text[4] = "...";
               text[5] = "Bây giờ hãy đến phòng Luyện tập";
            } else {
               (text = new String[5])[0] = "Chào bạn!!";
               text[1] = "Đây là Đấu trường, nơi bạn thể hiện đẳng cấp âm nhạc của mình";
               text[2] = "Rất nhiều phần thưởng sau mỗi ván chơi đang chờ bạn";
               text[3] = "Bạn có thể so tài 4K, BeatUp hay thể hiện hiểu biết qua Âm nhạc. Mỗi ngày sẽ diễn ra 2 cuộc thi đấu xếp hạng.";
               text[4] = "...";
            }

            this.lines = null;
            this.lines = new String[text.length];

            for(int i = 0; i < text.length; i++) {
               this.lines[i] = text[i];
            }
            break;
         case 2:
            break;
         // Handles any chapter outside 0 to 7, such as 9, with a single welcome line; its own
         // break keeps it from running into case 3 below.
         default:
            this.isBoy = false;
            (text = new String[1])[0] = "Chào mừng bạn đến bới Thành Phố Âm Nhạc";
            this.lines = null;
            this.lines = new String[text.length];

            for(int i = 0; i < text.length; i++) {
               this.lines[i] = text[i];
            }
            break;
         // Tutorial text for handleKey's chapter 3 rules, where indices 3, 7, 8, 9, 11, 13 and 14
         // are the gameplay steps; isBoy is not set here, so its initial true value shows the boy
         // portrait.
         case 3:
            (text = new String[16])[0] = "Chào mừng đến với MusicCity!";
            text[1] = "Sau đây là hướng dẫn chơi 4K";
            text[2] = "Nhiệm vụ của bạn là bấm đúng hướng các mũi tên bên dưới";
            text[3] = "Bây giờ hãy thứ ấn nút sang trái, phải, lên, xuống (Hoặc 2, 4, 6, 8)";
            text[4] = "Great! Mũi tên sẽ chuyển sang màu xanh khi bạn bấm đúng hướng";
            text[5] = "Sau khi bạn đã ấn đúng các phím mũi tên hãy quan sát con chạy phía dưới";
            text[6] = "Bạn cần phải bấm phím giữa(hoặc phím 5) khi con chạy đi đến điểm sáng nhấp nháy";
            text[7] = "Bạn hãy thử xem";
            text[8] = "Wow, thật tuyệt vời, hãy hoàn thành bài nhảy.";
            text[9] = "Hãy cố gắng nhảy 3 nhịp!";
            text[10] = "Year! tiếp tục đến phần khó hơn";
            text[11] = "Ở chế độ \"Del\", bật bằng cách bấm phím menu phải, hãy kích hoạt nó.";
            text[12] = "Ở chế độ Del điểm của bạn sẽ được x1,5";
            text[13] = "Hãy thử chơi ở chế độ này.";
            text[14] = "Nếu gặp mũi tên màu đỏ, bạn phải bấm phím ngược lại";
            text[15] = "Perfect, bạn đã hoàn thành khoá Luyện tập 4K. Bạn được tặng 5000Gold.";
            this.lines = null;
            this.lines = new String[text.length];

            for(int i = 0; i < text.length; i++) {
               this.lines[i] = text[i];
            }
            break;
         // Park text for the dialog handleKey attaches to the GardenScreen it opens from
         // CityScreen.
         case 4:
            this.isBoy = false;
            (text = new String[7])[0] = "Đây là Công viên.";
            text[1] = "Nơi rất phù hợp để hẹn hò";
            text[2] = "Hoặc chụp ảnh";
            text[3] = "Hay đỏ đen với NPC Đua thú";
            text[4] = "Cũng có thể tìm đến NPC Kết hôn để tổ chức Đám cưới";
            text[5] = "...";
            text[6] = "Trên cây cầu này, bạn còn có thể tham gia hoạt động Gắp quả";
            this.lines = null;
            this.lines = new String[text.length];

            for(int i = 0; i < text.length; i++) {
               this.lines[i] = text[i];
            }
            break;
         // Beach text for the dialog handleKey attaches to the BeachScreen it opens from
         // GardenScreen.
         case 5:
            this.isBoy = false;
            (text = new String[5])[0] = "Đây là bãi biển";
            text[1] = "Nơi các bạn bày bán vật phẩm";
            text[2] = "Hay đổi quà ở NPC Ngư ông";
            text[3] = "Hoặc tỏ tình ở đây thì cũng khá hiệu quả";
            text[4] = "...";
            this.lines = null;
            this.lines = new String[text.length];

            for(int i = 0; i < text.length; i++) {
               this.lines[i] = text[i];
            }
            break;
         case 6:
            this.isBoy = false;
            (text = new String[5])[0] = "Aaaaaa, lạc đường rồi";
            text[1] = "Có vẻ như chúng ta đang ở Rừng Bảo Vật";
            text[2] = "Chủ của các khu Làng nơi đây rất hung dữ";
            text[3] = "Hãy trang bị cho mình vũ khí cao cấp để hạ gục họ";
            text[4] = "Bạn sẽ có cơ hội sỡ hữu nhiều vật phẩm quý hiếm ở đây.";
            this.lines = null;
            this.lines = new String[text.length];

            for(int i = 0; i < text.length; i++) {
               this.lines[i] = text[i];
            }
            break;
         // Shop text for the dialog handleKey attaches to the CityScreen it opens from
         // CityScreen2; as the last case it needs no break.
         case 7:
            this.isBoy = false;
            (text = new String[6])[0] = "Khu vực hấp dẫn nhất Thành phố";
            text[1] = "Rất nhiều quần áo thời trang đang chờ bạn ở đây";
            text[2] = "Khu vực có 2 tầng, tầng 2 dành riêng cho VIP với nhiều hàng hiệu cực độc";
            text[3] = "Quần, Áo, Cánh, Mặt và Pet ở đây sẽ không làm bạn thất vọng.";
            text[4] = "Nếu chưa đủ thoả mãn, hãy tìm đến Hạt mít để có nhiều đồ Độc hơn ai hết!";
            text[5] = "...Bí mật, nếu bạn nâng cấp cánh lên level cao, cánh sẽ tiến hoá sang một dạng mới nhé !";
            this.lines = null;
            this.lines = new String[text.length];

            for(int i = 0; i < text.length; i++) {
               this.lines[i] = text[i];
            }
      }

   }
}
