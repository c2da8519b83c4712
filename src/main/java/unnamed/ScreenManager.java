/*
 * Owns the active scene and at most one queued scene, and routes frame updates, drawing and input
 * to the active one. A queued scene takes effect only at the next flush, which snapshots the old
 * scene when the new one has a transition, disposes it, enters the new one and passes the time
 * spent to game.adjustTime. While the active scene has a popup, key presses go to the popup
 * instead, and update and draw run the popup after the scene. update also advances a progress
 * counter shared through GameData.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.Painter;
import screen.GameData;
import screen.LoginScreen;

public final class ScreenManager
{
	private static GameApp	game;

	private BaseScreen		activeScene;

	private BaseScreen		pendingScene;

	private boolean			sceneChanged;

	public ScreenManager(GameApp parent)
	{
		game = parent;
		activeScene = null;
		pendingScene = null;
	}

	/**
	 * Only the first scene queued since the last flush is kept; later calls are ignored until
	 * flush clears pendingScene, and the login flag follows only an accepted scene.
	 */
	public final synchronized void queueScene(BaseScreen scene)
	{
		if (pendingScene == null)
		{
			if (scene instanceof LoginScreen)
				GameData.onLoginScreen = true;
			else
				GameData.onLoginScreen = false;
			pendingScene = scene;
		}
	}

	public final synchronized void flush()
	{
		if (pendingScene != null)
		{
			// co giao dien <-> chuyen
			try
			{

				Image curHook = null;

				Painter bg = null;
				long checkTime = System.currentTimeMillis();
				// With a transition, the old scene is rendered into an off-screen image the size
				// of the display and handed to the canvas as a snapshot before it is disposed.
				if (pendingScene.getTransition() != null)
				{
					Image.createImage(Display.width, Display.height);
					curHook = Image.createImage(Display.width, Display.height);
					bg = new Painter();
					bg.setGraphics(curHook.getGraphics());
				}

				// delete current scene if exist
				if (activeScene != null)
				{
					// draw old scene
					if (bg != null)
					{
						activeScene.render(bg, true);

						game.getCanvas().setSnapshot(curHook);
					}
					activeScene.dispose();
				}

				// set currentscene
				activeScene = pendingScene;

				if (activeScene != null)
				{
					activeScene.enter();
				}

				long endTime = System.currentTimeMillis();
				game.adjustTime(endTime - checkTime);

				// Makes the next draw pass true to render once.
				sceneChanged = true;
				// Cleared only after a successful swap, so if the swap throws, the same scene is
				// tried again at the next flush.
				pendingScene = null;
			}
			catch (Throwable e2)
			{
				e2.printStackTrace();
			}

			GameApp.frameTime = 0;

		}
	}

	public final synchronized void clearScene()
	{
		if (activeScene != null)
			activeScene.dispose();
		activeScene = null;
	}

	public final synchronized void update(int dt)
	{
		if (activeScene != null)
		{
			activeScene.update(dt);
			if (activeScene.popup != null)
				activeScene.popup.advance(dt);
		}
		if (GameData.progress != null)
		{
			GameData.elapsedMs += dt;
			// With autoIncrement on, every 5000 the counter rises by one, clamped to total: 9 of
			// 10 becomes 10 and stays there.
			if (GameData.autoIncrement && GameData.elapsedMs >= 5000)
			{
				GameData.elapsedMs = 0;
				if (GameData.progress.counter + 1 >= GameData.progress.total)
				{
					GameData.progress.counter = GameData.progress.total;
				}
				else
					GameData.progress.counter++;
			}
			GameData.counterText = new StringBuffer(String.valueOf(GameData.progress.counter)).toString();
			GameData.totalText = new StringBuffer(String.valueOf(GameData.progress.total)).toString();
		}
	}

	public final synchronized void draw(Painter g)
	{
		if (activeScene != null)
		{
			if (this.sceneChanged)
			{
				activeScene.render(g, true);
				this.sceneChanged = false;
			}
			else
				activeScene.render(g, false);
			// the lucky wheel over the scene
			if (activeScene.popup != null)
				activeScene.popup.paint(g);
		}
	}

	/**
	 * A popup takes every key press, while repeats, releases and pointer presses still go to the
	 * scene.
	 */
	public final synchronized void keyPressed(int k)
	{
		if (activeScene != null && activeScene.popup != null)
			activeScene.popup.handleKey(k);
		else if (activeScene != null)
			activeScene.keyPressed(k);
	}

	/** A key held down, repeated by the phone. */
	public final synchronized void keyRepeated(int k)
	{
		if (activeScene != null)
			activeScene.keyRepeated(k);
	}

	public final synchronized void keyReleased(int k)
	{
		if (activeScene != null)
			activeScene.keyReleased(k);
	}

	public final synchronized void pointerPressed(int k)
	{
		if (activeScene != null)
			activeScene.pointerPressed(k);
	}

	public final synchronized void pause()
	{
		if (activeScene != null)
			activeScene.pause();
	}

	public final synchronized void resume()
	{
		if (activeScene != null)
		{
			// After resume the next draw renders with true, as after a scene change.
			this.sceneChanged = true;
			activeScene.resume();
		}
	}

	/**
	 * LuckyWheel and UpgradeCard reach the current scene through this to set its popup, dialog and
	 * loading fields.
	 */
	public final BaseScreen currentScene()
	{
		return activeScene;
	}

	/** The scene that becomes current at the next flush, or null. */
	public final synchronized BaseScreen getPendingScene()
	{
		return pendingScene;
	}

	/** Makes scene the current screen at the next frame's flush. */
	public final void show(BaseScreen scene)
	{
		queueScene(scene);
	}

	/**
	 * push, pushScreen, setScreen and setCurrent all queue a replacement for the single active
	 * scene; nothing is stacked.
	 */
	public final void push(BaseScreen scene)
	{
		show(scene);
	}

	public final void pushScreen(BaseScreen scene)
	{
		show(scene);
	}

	public final void setScreen(BaseScreen scene)
	{
		show(scene);
	}

	public final void setCurrent(BaseScreen scene)
	{
		show(scene);
	}

	public final BaseScreen getCurrent()
	{
		return currentScene();
	}

	public final BaseScreen getCurrentScreen()
	{
		return currentScene();
	}

	/** Restarts the frame clock, as a screen swap does, so the next update starts from 0 ms. */
	public final void reset()
	{
		GameApp.frameTime = 0;
	}
}
