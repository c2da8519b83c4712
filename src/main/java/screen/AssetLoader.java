/*
 * Background thread that loads the room images into static Resources fields and GameImages' set,
 * then clears the owner's ready flag, which LoadingScreen.update treats as the cue to start
 * connecting.
 */
package screen;

import javax.microedition.lcdui.Image;

final class AssetLoader extends Thread
{
    private LoadingScreen owner;
    
    AssetLoader(final LoadingScreen owner) {
        this.owner = owner;
    }
    
    public final void run() {
        try {
            Resources.imgBadge = Image.createImage("/room/correct_bg.png");
            Resources.imgArrow = Image.createImage("/room/correct_icon.png");
            Resources.imgCursor = Image.createImage("/room/wrong_bg.png");
            Resources.imgButton = Image.createImage("/room/wrong_icon.png");
            Resources.imgFrame = Image.createImage("/room/thumbup_icon.png");
            Resources.imgBackground = Image.createImage("/room/key_icon.png");
            Resources.imgHeart = Image.createImage("/room/normal_bg.png");
            Resources.imgCoin = Image.createImage("/room/normal_sl_bg.png");
            GameImages.loadImages();
            // Reached only if every load above succeeded; on any exception ready stays true and no
            // connection attempt is started.
            this.owner.ready = false;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
