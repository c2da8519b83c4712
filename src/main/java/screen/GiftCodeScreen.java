/*
 * Shows a centred box with a prompt and a one-line text field, and sends the typed code to the
 * server. Every key first goes to the field. Key -16 either warns about an empty entry or sends
 * the code as a UTF string with command 77 and clears the field; key -64 only clears it. tick
 * keeps the field's cursor updating.
 */
package screen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import core.BaseScreen;
import core.Painter;
import unnamed.Display;
import unnamed.GameApp;
import unnamed.NetworkClient;
import unnamed.SlidePanel;
import unnamed.TextEditor;

public final class GiftCodeScreen extends SlidePanel{
	private TextEditor inputField;			// trường nhập

	/**
	 * The prompt's pixel width sizes both the field and its surrounding box.
	 */
	private int inputWidth = Resources.yellowFont.stringWidth("Hãy nhập GiftCode");
	
	public GiftCodeScreen(){
		this.inputField = new TextEditor((Display.width - inputWidth) / 2, (Display.height + 15) / 2, inputWidth, Resources.whiteFont);
		this.inputField.setText("");
		SlidePanel.visible = true;
		this.hideBackground(false);
	}
	public final void paintContent(Painter painter){
		painter.setColor(0x000000);
		painter.fillRoundRect((Display.width - inputWidth - 15) / 2, (Display.height - 20) / 2, inputWidth + 15, 40, 5, 5);
		painter.setColor(0xe4a707);
		painter.drawRoundRect((Display.width - inputWidth - 15) / 2, (Display.height - 20) / 2, inputWidth + 15, 40, 5, 5);
		Resources.yellowFont.drawText(painter, "Hãy nhập GiftCode", (Display.width - inputWidth) / 2, (Display.height - 20) / 2 + 5);
		inputField.render(painter);
		inputField.allowEdit = true;
	}
	public final boolean isKeyAccepted(int key) {
		BaseScreen screen = GameApp.launcher.getDisplay().getCurrentScreen();
		inputField.handleKey(key);
		if (key == -16){
			if (inputField.getText().equals("")){
				screen.dialog = Display.createDialog("Điền GiftCode đi bạn", screen, "", "", "Đóng", "close");
			} else {
				String code = inputField.getText();
				try {
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					DataOutputStream stream = new DataOutputStream(data);
					// Written as DataOutputStream's length-prefixed UTF form.
					stream.writeUTF(code);
					NetworkClient cl = NetworkClient.getInstance(false);
					cl.send(77, data.toByteArray(), GameData.ownCredentials, null);
				}catch (Exception ex){
					ex.printStackTrace();
				}
				// Cleared after the send attempt, whether it succeeded or its exception was only
				// printed.
				inputField.setText("");
			}
		} else if (key == -64){
			inputField.setText("");
		}
		// Always reports the key as accepted.
		return true;
	}
	public final void tick(int ttick){
		super.tick(ttick);
		inputField.updateCursor();
	}
}
