/*
 * A small centred box that asks for a table number, sized to the width of its title text.
 * Confirming with key -16 shows a message dialog on the current screen when the field is empty.
 * Otherwise the text goes to joinTable when the current screen is a RoomScreen.
 */
package screen;

import core.Painter;
import unnamed.Display;
import unnamed.GameApp;
import unnamed.SlidePanel;
import unnamed.TextEditor;

public final class TableNumberDialog extends SlidePanel {
    public TextEditor inputField;
    private int titleWidth = Resources.yellowFont.stringWidth("Nhập số bàn");

    public TableNumberDialog() {
        // The field sits under the title, has the same width and is centred, e.g. x = (240 - 100)
        // / 2 = 70.
        inputField = new TextEditor((Display.width - titleWidth) / 2, (Display.height + 15) / 2, titleWidth, Resources.whiteFont);
        inputField.setText("");
        // visible is a static field, so this applies to the SlidePanel class as a whole, not only
        // to this dialog.
        SlidePanel.visible = false;
        hideBackground(false);
    }

    public final void paintContent(Painter painter) {
        painter.setColor(0);
        painter.fillRoundRect((Display.width - titleWidth - 15) / 2, (Display.height - 20) / 2, titleWidth + 15, 40, 5, 5);
        painter.setColor(14984967);
        painter.drawRoundRect((Display.width - titleWidth - 15) / 2, (Display.height - 20) / 2, titleWidth + 15, 40, 5, 5);
        Resources.yellowFont.drawString(painter, "Nhập số bàn", (Display.width - titleWidth) / 2, (Display.height - 20) / 2 + 5);
        inputField.render(painter);
        inputField.allowEdit = true;
    }

    public final boolean isKeyAccepted(int keyCode) {
        // The editor receives every key before -16 is checked, including the confirm key itself.
        inputField.handleKey(keyCode);
        if (keyCode == -16) {
            if (inputField.getText().equals("")) {
                // The message dialog's only button sends "close" to the current screen.
                GameApp.launcher.getScreenManager().getCurrentScreen().dialog = Display.showDialog("Nhập số phòng đi bạn", GameApp.launcher.getScreenManager().getCurrentScreen(), "", "", "Đóng", "close");
            } else {
                String text = inputField.getText();
                if (GameApp.launcher.getScreenManager().getCurrentScreen() instanceof RoomScreen) {
                    ((RoomScreen) GameApp.launcher.getScreenManager().getCurrentScreen()).joinTable(text);
                }
            }
        }
        // Every key is reported as accepted.
        return true;
    }

    public final void tick(int keyCode) {
        super.tick(keyCode);
        // The text cursor is advanced on every tick.
        inputField.updateCursor();
    }
}
