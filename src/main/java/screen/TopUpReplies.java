package screen;

import core.ObjectSerializer;
import unnamed.Account;
import unnamed.Chunk;
import unnamed.GameApp;

/**
 * The answers to the server's packets about top-up, payment and the guides.
 */
abstract class TopUpReplies extends ForestReplies {

	/**
	 * The result is null whenever another screen is on top. Each handler then passes the packet on
	 * to ForestReplies.
	 */
	private static PaymentScreen payment() {
		return current() instanceof PaymentScreen ? (PaymentScreen) current() : null;
	}

	// type 71
	public void onBankLog(Chunk chunk) throws Exception {
		// The top-up options: SMS and card rows.
		synchronized (GameApp.launcher.getScreenManager()) {
			// The check and the update both happen while the screen manager is held.
			PaymentScreen screen = payment();
			if (screen == null) {
				super.onBankLog(chunk);
				return;
			}
			screen.setEntries(ObjectSerializer.readObjectArray(chunk.openReader(), Account.class));
		}
	}

	// type 82
	public void onSearchResult(Chunk chunk) throws Exception {
		// The price list: label and value lines, each ending in '\n'.
		synchronized (GameApp.launcher.getScreenManager()) {
			PaymentScreen screen = payment();
			if (screen == null) {
				super.onSearchResult(chunk);
				return;
			}
			screen.setText(chunk.openReader().readUTF());
		}
	}

	// type 123
	public void onCardResult(Chunk chunk) throws Exception {
		// The server's answer to a scratch card.
		if (payment() == null) {
			super.onCardResult(chunk);
			return;
		}
		show(chunk.openReader().readUTF(), "", "");
	}

	// type 22
	public void onReset() throws Exception {
		// Gems went to gold; the server's message follows.
		synchronized (GameApp.launcher.getScreenManager()) {
			PaymentScreen screen = payment();
			if (screen == null) {
				super.onReset();
				return;
			}
			// This only clears the loading flag; the server's message arrives in its own packet.
			screen.loading = false;
		}
	}
}
