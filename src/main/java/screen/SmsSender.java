/*
 * Sends one SMS text on its own thread through the Wireless Messaging API, then shows a dialog on
 * the listener screen. GameData.sendSmsAsync creates and starts it. On success the dialog text is
 * the callback tag; any failure, including a blank number, shows a fixed failure message instead.
 */
package screen;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import core.BaseScreen;
import core.MessageDialog;
import unnamed.Display;

final class SmsSender extends Thread {
	private final String message;
	private final String phone;
	private final String callbackTag;
	private final BaseScreen listener;

	SmsSender(String message, String phone, String callbackTag, BaseScreen listener) {
		this.message = message;
		this.phone = phone;
		this.callbackTag = callbackTag;
		this.listener = listener;
	}

	public final void run() {
		String number = this.phone;
		String text = this.message;
		MessageDialog dialog;
		try {
			int nullOrBlankMsg = -1;

			// A null or blank number is rejected before any connection opens.
			if (number == null || "".equals(number.trim())) {
				throw new IllegalArgumentException("Phone number is invalid");
			}
			MessageConnection smsConnection;
			TextMessage txtMessage = (TextMessage) (smsConnection = (MessageConnection) Connector
					.open("sms://" + number)).newMessage("text");
			txtMessage.setAddress("sms://" + number);
			txtMessage.setPayloadText(text);
			smsConnection.send(txtMessage);
			// Close errors are swallowed, so a message that was already sent still reports
			// success.
			try {
				smsConnection.close();
			} catch (Exception ex) {
			}

			dialog = Display.createDialog(this.callbackTag, this.listener, "", "", "Đóng", "close", 3);
		} catch (Exception ex) {
			dialog = Display.createDialog("Gửi tin nhắn thất bại", this.listener, "", "", "Đóng", "close", 2);
		}

		this.listener.showDialog(dialog);
	}
}
