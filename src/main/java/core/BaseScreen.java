package core;

import unnamed.ItemMenu;
import unnamed.Key;
import unnamed.MenuController;
import unnamed.StoryDialog;

/**
 * Base of every screen. ScreenManager calls enter, render, update, keyPressed, keyReleased,
 * pointerPressed, pause, resume and dispose. The screens override these hooks under many names
 * (paint or paintScreen, handleKey or onKeyPressed, show or onEnter, ...). Each name below hands
 * the call on to the next name of the same hook, so the name a screen overrides is the one that
 * runs, and a screen's super call goes on down to the base behaviour at the end of the line.
 * The base draws the soft-key menu and the message box over the screen and gives them the keys
 * first.
 */
public class BaseScreen implements Listener, MenuListener, CommandListener, InputListener {
	/** Set at startup when the screen is wider than it is high. */
	public static boolean wideScreen;

	/** The message box over the screen: drawn last, and it takes the keys while it is open. */
	public MessageDialog dialog;

	/** The lucky wheel open over this screen, or null. */
	public unnamed.LuckyWheel popup;

	/** The story dialog; the screens that use it draw it and pass it the keys themselves. */
	public StoryDialog storyDialog;

	/** Set while a reply is awaited; LoadingAnimation clears it when none comes in time. */
	public boolean loading;

	/** The item-exchange or fruit-bag panel open over this screen, or null. */
	public unnamed.ItemBagScreen itemBag;

	/** The couple panel open over this screen, or null; closing it ends the pending pairing. */
	public unnamed.CouplePanel couplePanel;

	/** While set, the soft-key menu takes its keys. */
	public boolean keysEnabled = true;

	/** The screen that going back returns to. */
	public BaseScreen backScreen;

	/** The place the screen was opened from ("city", "stadium", "park", ...). */
	public String locationId;

	/**
	 * The menu controller is built once with this screen and lives as long as it does; setMenu
	 * only swaps the menu it shows.
	 */
	private final MenuController menuController = new MenuController(this);

	public final void setMenu(ItemMenu menu) {
		menuController.setMenu(menu);
	}

	/** The listener (the screen itself) told of the menu item chosen. */
	public final void setListener(EventListener listener) {
		// setMenuListener, setCommandListener and setDialogListener all end here, on the same
		// controller.
		menuController.addListener(listener);
	}

	public final void setMenuListener(EventListener listener) {
		setListener(listener);
	}

	public final void setCommandListener(EventListener listener) {
		setListener(listener);
	}

	public final void setDialogListener(EventListener listener) {
		setListener(listener);
	}

	/**
	 * An open box is replaced, not stacked: the old one is no longer drawn, ticked or given keys.
	 */
	public final void showDialog(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public final void hideDialog() {
		// With no box, keys go to the soft-key menu again and render draws no box.
		dialog = null;
	}

	public void setBackScreen(BaseScreen screen) {
		backScreen = screen;
	}

	public BaseScreen getBackScreen() {
		return backScreen;
	}

	public final BaseScreen getReturnScreen() {
		return getBackScreen();
	}

	public final BaseScreen getTop() {
		return getBackScreen();
	}

	/**
	 * The key of the table or room the screen belongs to, which the requests about it are sent
	 * to. A screen opened over a table asks the screen it was opened from; the table screen
	 * itself answers with its own key.
	 */
	public Key getKey() {
		// Walks up the backScreen links until a screen that overrides getKey answers, or gives
		// null when none does. The links must not form a loop, or this recurses without end.
		return backScreen != null ? backScreen.getKey() : null;
	}

	/**
	 * These names all return the same key; none reads a level, name or seed of its own.
	 */
	public final Key getRoomKey() { return getKey(); }
	public final Key getContext() { return getKey(); }
	public final Key getLevel() { return getKey(); }
	public final Key getPlayerName() { return getKey(); }
	public final Key getRoundSeed() { return getKey(); }

	public final void setReturnScreen(BaseScreen screen) {
		setBackScreen(screen);
	}

	public final void setParent(BaseScreen screen) {
		setBackScreen(screen);
	}

	public final void setPrevious(BaseScreen screen) {
		setBackScreen(screen);
	}

	/** None of the screens animates its entrance, so ScreenManager takes no snapshot. */
	public Object getTransition() {
		return null;
	}

	/** The soft-key menu, where a screen draws it below its own overlays. */
	public final void paintMenu(Painter painter) {
		menuController.render(painter);
	}

	public final void drawBackground(Painter painter) {
		paintMenu(painter);
	}

	public final void drawChrome(Painter painter) {
		paintMenu(painter);
	}

	public final void paintBase(Painter painter) {
		paintMenu(painter);
	}

	// ---- enter: the screen is shown ----

	public void enter() { show(); }
	/**
	 * A screen that overrides a hook here without calling super cuts off every later name, down to
	 * startGame.
	 */
	public void show() { onShow(); }
	public void onShow() { onEnter(); }
	public void onEnter() { onStart(); }
	public void onStart() { start(); }
	public void start() { startLoading(); }
	public void startLoading() { requestData(); }
	public void requestData() { openNext(); }
	public void openNext() { refresh(); }
	public void refresh() { init(); }
	public void init() { enterBeach(); }
	public void enterBeach() { startMatch(); }
	public void startMatch() { startGame(); }

	/** End of the enter hooks: the base has nothing to load. */
	public void startGame() {
	}

	// ---- draw ----

	/** The screen, then the soft-key menu and the message box over it. */
	public final void render(Painter painter, boolean full) {
		// The order sets the layering: the screen at the bottom, the menu over it, and the box on
		// top of both.
		paint(painter, full);
		menuController.render(painter);
		if (dialog != null) {
			dialog.paint(painter);
		}
	}

	public void paint(Painter painter, boolean full) { paintScreen(painter, full); }
	public void paintScreen(Painter painter, boolean full) { drawScreen(painter, full); }
	public void drawScreen(Painter painter, boolean full) { paintGame(painter, full); }
	public void paintGame(Painter painter, boolean full) { renderScreen(painter, full); }
	public void renderScreen(Painter painter, boolean full) { drawScene(painter, full); }
	public void drawScene(Painter painter, boolean full) { renderScene(painter, full); }

	/** End of the draw hooks: the base draws nothing of its own under the screen. */
	public void renderScene(Painter painter, boolean full) {
	}

	// ---- tick: elapsed milliseconds ----

	public void update(int elapsed) { updateTick(elapsed); }
	/**
	 * Several tick names are also key or hide words (onHide, onKeyRelease, onKey, releaseKey).
	 * Here they carry elapsed milliseconds, and onHide(int) is not the pause hook onHide().
	 */
	public void updateTick(int elapsed) { updateTimer(elapsed); }
	public void updateTimer(int elapsed) { tick(elapsed); }
	public void tick(int elapsed) { onHide(elapsed); }
	public void onHide(int elapsed) { updateScene(elapsed); }
	public void updateScene(int elapsed) { updateScroll(elapsed); }
	public void updateScroll(int elapsed) { advance(elapsed); }
	public void advance(int elapsed) { setScroll(elapsed); }
	public void setScroll(int elapsed) { onKeyRelease(elapsed); }
	public void onKeyRelease(int elapsed) { onKey(elapsed); }
	public void onKey(int elapsed) { releaseKey(elapsed); }

	/** End of the tick hooks: the message box runs its countdown and scrolling. */
	public void releaseKey(int elapsed) {
		if (dialog != null) {
			// The box's countdown runs only while it is open, and only if the chain reaches this
			// end.
			dialog.tick(elapsed);
		}
	}

	// ---- keys: true when the key was used ----

	public boolean keyPressed(int key) { return handleKey(key); }
	public boolean handleKey(int key) { return onKeyPressed(key); }
	public boolean onKeyPressed(int key) { return handleKeyPress(key); }

	/** End of the key hooks: an open message box takes the key, else the soft-key menu. */
	public boolean handleKeyPress(int key) {
		if (dialog != null) {
			// An open box swallows every key, used or not, so the menu gets none while it is up.
			dialog.handleKey(key);
			return true;
		}
		// Otherwise the menu's own answer says whether the key was used.
		return menuController.handleKey(key);
	}

	/** A held key, repeated by the phone. */
	public boolean keyRepeated(int key) { return handleKeyHold(key); }
	protected boolean handleKeyHold(int key) { return onKeyRepeat(key); }
	protected boolean onKeyRepeat(int key) { return consumeKey(key); }

	/** End of the held-key hooks: without one, a held key does nothing more. */
	protected boolean consumeKey(int key) {
		return false;
	}

	public boolean keyReleased(int key) { return onKeyUp(key); }
	public boolean onKeyUp(int key) { return handleKeyRelease(key); }
	public boolean handleKeyRelease(int key) { return forwardKey(key); }
	public boolean forwardKey(int key) { return handleScroll(key); }
	public boolean handleScroll(int key) { return dragCamera(key); }

	/** End of the key-release hooks: nothing of the base waits for a release. */
	public boolean dragCamera(int key) {
		return false;
	}

	/** The canvas turns a tap on the soft-key bar into that soft key. */
	public void pointerPressed(int key) {
		// Going through keyPressed lets a tap reach the screen's overridden key hook and the box
		// first, like a real key.
		keyPressed(key);
	}

	// ---- the application is hidden and shown again, and the screen is left ----

	public void pause() { onHide(); }

	/** End of the pause hooks: nothing of the base runs while hidden. */
	public void onHide() {
	}

	public void resume() { onResume(); }

	/** End of the resume hooks: the next render draws everything again. */
	public void onResume() {
	}

	/** Called when another screen replaces this one; the base holds nothing to free. */
	public void dispose() {
	}

	// ---- the message box's button: its action name and arguments ----

	public void onAction(String action, Object[] args) { handleAction(action, args); }
	public void handleAction(String action, Object[] args) { onCallback(action, args); }
	public void onCallback(String action, Object[] args) { onEvent(action, args); }
	public void onEvent(String action, Object[] args) { onMessage(action, args); }
	public void onMessage(String action, Object[] args) { onDialogClosed(action, args); }
	public void onDialogClosed(String action, Object[] args) { onDialogAction(action, args); }
	public void onDialogAction(String action, Object[] args) { onCommand(action, args); }
	public void onCommand(String action, Object[] args) { handleCommand(action, args); }
	public void handleCommand(String action, Object[] args) { onDialogResult(action, args); }

	/** End of the dialog hooks: a screen that takes no action just closes the box. */
	public void onDialogResult(String action, Object[] args) {
		// A screen that overrides a dialog hook without calling super must close the box itself;
		// left open, the box keeps taking every key.
		hideDialog();
	}

	// ---- the soft-key menu's chosen item ----

	public void onEvent(InputEvent event) { onMenuItemSelected(event); }
	/**
	 * onEvent, onCommand, onEnter and onAction are overloaded. The InputEvent forms here are menu
	 * hooks, separate from the dialog and enter hooks of the same names.
	 */
	public void onMenuItemSelected(InputEvent event) { onMenuAction(event); }
	public void onMenuAction(InputEvent event) { onSelect(event); }
	public void onSelect(InputEvent event) { onMenuCommand(event); }
	public void onMenuCommand(InputEvent event) { onMenuSelect(event); }
	public void onMenuSelect(InputEvent event) { onItemSelected(event); }
	public void onItemSelected(InputEvent event) { onCommand(event); }
	public void onCommand(InputEvent event) { confirm(event); }
	public void confirm(InputEvent event) { handleMenuAction(event); }
	public void handleMenuAction(InputEvent event) { onEnter(event); }
	public void onEnter(InputEvent event) { onAction(event); }
	public void onAction(InputEvent event) { handleEvent(event); }
	public void handleEvent(InputEvent event) { onInput(event); }

	/** End of the menu hooks: a screen without a menu has nothing to do. */
	public void onInput(InputEvent event) {
	}
}
