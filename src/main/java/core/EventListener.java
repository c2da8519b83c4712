package core;

/**
 * Told of the item chosen in a screen's soft-key menu (MenuController calls it).
 */
public interface EventListener {
	/**
	 * Called with the chosen menu item as the event's source; nothing is sent back.
	 */
	void onEvent(InputEvent event);
}
