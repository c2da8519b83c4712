package unnamed;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayer {
	/** Volume controller for the sounds player is playing */
	private VolumeControl volumeControl;
	/** Player itself */
	private Player player;
	/** Current volume */
	private int volume;
	/** Media time remembered on pause */
	private long mediaTime;
	/** Number of times the player loops the sound */
	public int loopCount;
	/** Content type of the sound player is playing */
	private String mimeType;
	
	/**
	 * Defaults: full volume, MP3 content type, and a loop count of 1, which plays the sound once.
	 */
	public AudioPlayer() {
		this.volume = 100;
		this.mediaTime = 0L;
		this.mimeType = "audio/mpeg";
		this.loopCount = 1;
	}
	
	/**
	 * Restarts playing with the last remembered position inside media stream.
	 */
	public final synchronized void resume() {
		if (this.player != null) {
			try {
				this.player.setMediaTime(this.mediaTime);
				this.player.start();
			} catch (final MediaException err) {
				err.printStackTrace();
			}
		}
	}
	
	/**
	 * Stops currently playing but doesn't release the buffer.
	 */
	public final synchronized void pause() {
		if (this.player != null) {
			try {
				// The position is read before stopping so resume can seek back to the same point.
				this.mediaTime = this.player.getMediaTime();	// get the position
				this.player.stop();	// stop without any modifications
			} catch (final MediaException err) {
				err.printStackTrace();
			}
		}
	}
	
	/**
	 * Only callable with a non-null player; closing frees the native resources, and both
	 * references are cleared so later calls see no player.
	 */
	private void release() {
		this.player.getMediaTime();
		this.player.close();
		this.player = null;
		this.volumeControl = null;
	}
	
	/**
	 * Sets new sound, prefetches buffer of the new player and starts playing.
	 * 
	 * @param stream New audio stream
	 */
	public final synchronized void play(final InputStream stream) {
		// An existing player is closed first so only one player holds the audio device at a time.
		if (this.player != null) release();
		try {
			this.player = Manager.createPlayer(stream, this.mimeType);
			this.player.realize();
			this.player.prefetch();
			// Realize and prefetch must come first; the volume control is requested from the
			// realized player.
			this.volumeControl = (VolumeControl) ((Controllable) this.player).getControl("VolumeControl");
			this.player.setMediaTime(0L);
			this.player.setLoopCount(this.loopCount);
			this.player.start();
			// Short wait after start before the volume is applied.
			try { Thread.sleep(50L); } catch (final Exception err) {}
			if (this.volumeControl != null) this.volumeControl.setLevel(this.volume);
		} catch (final Exception err) {
			System.err.println(new StringBuffer("Exception on play ").append(err.getMessage()).toString());
			if (this.player != null) this.player.close();
			this.player = null;
			this.volumeControl = null;
		}
	}
	
	/**
	 * Stops current player and releases its buffer.
	 */
	public final synchronized void stop() {
		if (this.player != null) {
			this.release();
			// Short wait after closing before returning to the caller.
			try { Thread.sleep(50L); } catch (final Exception err) {}
		}
	}
	
}
