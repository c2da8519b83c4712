package core;

/**
 * A menu choice handed to the screen's menu listener: the chosen item is its source.
 */
public class InputEvent {
	private final Object source;

	public InputEvent(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	/**
	 * Another name for getSource; both return the chosen menu item.
	 */
	public Object getItem() {
		return getSource();
	}
}
