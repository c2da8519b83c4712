package unnamed;

import core.IMainMIDlet;

/**
 * The running game: the MIDlet, the full-screen canvas, the screen manager and the loop thread
 * that swaps in a queued screen, updates and draws the current one about 25 times a second.
 */
public final class GameApp implements Runnable
{
	/** The game that runs; screens reach the screen manager, the canvas and the MIDlet through it. */
	public static GameApp	launcher;

	/** Milliseconds since the previous frame, handed to the screen's update; a screen swap sets it to 0. */
	public static int		frameTime;

	/** 40 ms a frame, 25 frames a second. */
	private static final int	FRAME_MS	= 40;

	private final IMainMIDlet	midlet;

	private final ScreenManager	screens;

	private final AppCanvas		canvas;

	/**
	 * It is volatile so that stop() called from another thread ends the loop at its next check.
	 */
	private volatile boolean	running;

	private long				lastTick;

	/** Shows the canvas on the MIDlet's display; the loop starts with start(). */
	public GameApp(IMainMIDlet midlet)
	{
		// This is set first, so launcher already points here while the ScreenManager and AppCanvas
		// constructors run.
		launcher = this;
		this.midlet = midlet;
		screens = new ScreenManager(this);
		canvas = new AppCanvas(screens);
		javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(canvas);
	}

	public final void start()
	{
		running = true;
		lastTick = System.currentTimeMillis();
		new Thread(this).start();
	}

	public final void run()
	{
		while (running)
		{
			long now = System.currentTimeMillis();
			// The first frame is counted from the time start() recorded.
			frameTime = (int) (now - lastTick);
			lastTick = now;
			try
			{
				// flush sets frameTime to 0 when it swaps screens, so the new screen starts from 0.
				screens.flush();
				screens.update(frameTime);
				canvas.repaint();
				canvas.serviceRepaints();
			}
			catch (Throwable e)
			{
				// A failing frame is only logged and the loop goes on, so one error does not stop
				// the game.
				e.printStackTrace();
			}
			long spent = System.currentTimeMillis() - now;
			try
			{
				// The loop sleeps for the rest of the 40 ms: a 30 ms frame sleeps 10 ms, and a
				// frame of 40 ms or more still sleeps 1 ms.
				Thread.sleep(spent < FRAME_MS ? FRAME_MS - spent : 1);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the loop without clearing running.
				return;
			}
		}
	}

	/** Time spent swapping screens is moved out of the next frame's time. */
	public final void adjustTime(long ms)
	{
		// Moving lastTick forward shortens the next frameTime by ms.
		lastTick += ms;
	}

	public final void pause()
	{
		screens.pause();
	}

	public final void resume()
	{
		screens.resume();
	}

	/** Ends the loop; the MIDlet's destroyApp calls it. */
	public final void stop()
	{
		running = false;
	}

	public final IMainMIDlet getMidlet()
	{
		return midlet;
	}

	public final AppCanvas getCanvas()
	{
		return canvas;
	}

	/** The screen stack: every screen change and the current screen go through it. */
	public final ScreenManager getScreenManager()
	{
		return screens;
	}

	public final ScreenManager getDisplay()
	{
		return getScreenManager();
	}

	public final ScreenManager getNavigator()
	{
		return getScreenManager();
	}

	public final ScreenManager getScreens()
	{
		return getScreenManager();
	}

	public final ScreenManager getManager()
	{
		return getScreenManager();
	}

	public final ScreenManager getController()
	{
		return getScreenManager();
	}

	public final ScreenManager getRoot()
	{
		return getScreenManager();
	}

	/** Stops the loop and ends the MIDlet. */
	public final void exitApp()
	{
		stop();
		midlet.notifyDestroyed();
	}

	public final void quit()
	{
		exitApp();
	}

	public final void exit()
	{
		exitApp();
	}

	/** After the update link is opened the game ends, as LoadingScreen's "update" does. */
	public final void restart()
	{
		exitApp();
	}
}
