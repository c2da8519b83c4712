package screen;

import java.util.Vector;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import unnamed.Display;
import unnamed.GameApp;
import unnamed.IconAnimator;

public final class RulesScreen extends BaseScreen {
   private String message = "";
   private IconAnimator renderer;
   private static String[] rulesText = new String[]{"Luật chơi:", "- Một lượt đi phải xếp ít nhất 3 biểu tượng cùng loại nằm sát nhau theo hàng ngang hoặc dọc.", "- Xếp          để gây 150% sát thương thường .", "- Xếp          để gây sát thương thường.", "- Xếp          tăng 25% giáp ở lượt tiếp theo của đối phương", "- Xếp          tăng 2% x số ô trái tim ăn được máu", "- Xếp          để gây sát thương thường.", "- Xếp          để gây sát thương thường.", "- Sau 4 lượt sẽ sử dụng phép hỗ trợ"};
   private Vector[] wrappedLines;
   private int[] lineY = new int[rulesText.length - 1];

   public RulesScreen() {
      this.message = GameData.loadingText;
      this.renderer = new IconAnimator();
      this.wrappedLines = new Vector[rulesText.length - 1];
      this.renderer.loadIcons();

      for(int i = 0; i < this.wrappedLines.length; ++i) {
         this.wrappedLines[i] = Resources.whiteFont.wrap(rulesText[i + 1], Display.width - 2 * 5);
      }

   }

   public final void onMenuItemSelected(InputEvent event) {
   }

   public final boolean handleKey(int keyCode) {
      if (keyCode == -64) {
         GameApp.launcher.getManager().show(new MissionMapScreen());
      }

      return true;
   }

   public final void paint(Painter painter, boolean active) {
      if (this.loading) {
         painter.setColor(0);painter.fillRect(0, 0, Display.width, Display.height);
         Resources.whiteFont.drawText(painter, this.message, Display.width / 2, Display.height / 2, 3);
      } else {
         painter.setColor(0);
         painter.fillRect(0, 0, Display.width, Display.height);
         Resources.titleFont.draw(painter, rulesText[0], 5, 10);
         Resources.whiteFont.drawLines(painter, this.wrappedLines[0], 5, 25, 15);
         this.lineY[0] = 25;

         int[] positions;
         int slot;
         int top;
         // each rule after the first starts below the previous block and its icon
         for(int i = 0; i < this.lineY.length - 2; ++i) {
            this.renderer.drawIcon(painter, i + 1, 5 + 15 * 2, this.lineY[i] + 15 * this.wrappedLines[i].size());
            positions = this.lineY;
            slot = i + 1;
            top = this.lineY[i] + 15 * this.wrappedLines[i].size();
            positions[slot] = top + 26 - 18;
            Resources.whiteFont.drawLines(painter, this.wrappedLines[i + 1], 5, this.lineY[i + 1], 15);
         }

         positions = this.lineY;
         slot = this.lineY.length - 1;
         top = this.lineY[this.lineY.length - 2] + 15 * this.wrappedLines[this.lineY.length - 2].size();
         positions[slot] = top + 26 - 23;
         Resources.whiteFont.drawLines(painter, this.wrappedLines[this.lineY.length - 1], 5, this.lineY[this.lineY.length - 1], 15);
         Display.drawSoftKeys(painter, "", "Trở lại", "");
      }
   }

   public final void onKeyRelease(int keyCode) {
   }
}
