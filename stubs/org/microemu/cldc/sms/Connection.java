/*
 * Sending prints the number and text to standard output instead of transmitting anything.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the phone's SMS service (the emulator's own returns no connection): each message
 * sent is logged with its number and text, and reported sent.
 */
public class Connection implements ClosedConnection, MessageConnection {
	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	/**
	 * The type is ignored, so this always gives a text message; the messaging API gives a
	 * BinaryMessage for the binary type.
	 */
	public Message newMessage(String type, String to) {
		Text message = new Text();
		message.setAddress(to);
		return message;
	}

	public void send(Message message) throws IOException, InterruptedIOException {
		System.out.println("[sms] to=" + message.getAddress() + " text=" + ((TextMessage) message).getPayloadText());
	}

	/**
	 * This throws at once, whereas the messaging API's receive waits for a message.
	 */
	public Message receive() throws IOException {
		throw new IOException("no incoming SMS");
	}

	public void setMessageListener(MessageListener listener) {
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	public void close() {
	}

	/** A text message: address and text. */
	static final class Text implements TextMessage {
		private String address;
		private String text;

		public String getAddress() { return address; }
		public void setAddress(String address) { this.address = address; }
		public java.util.Date getTimestamp() { return null; }
		public String getPayloadText() { return text; }
		public void setPayloadText(String text) { this.text = text; }
	}
}
