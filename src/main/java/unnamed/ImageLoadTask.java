/*
 * Runnable that MusicPackRow starts on a new thread when it has no image; it passes the row's
 * price and the fixed values 500 and 45 to GameActions.loadImage.
 */
package unnamed;

final class ImageLoadTask implements Runnable {
    private MusicPackRow owner;
    
    ImageLoadTask(final MusicPackRow owner) {
        this.owner = owner;
    }
    
    public final void run() {
        GameActions.loadImage(this.owner.price, 500, 45);
    }
}
