/*
 * Draws a menu entry as a normal or selected background image, with a letter label such as "A."
 * and its text, using the font passed to the constructor. onShow clears the entry's press and hold
 * state.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.BitmapFont;
import core.Painter;
import core.SceneNode;

public final class MenuItem3 extends SceneNode {
	
	private boolean selected;

	private boolean active;
	
	private int counter;
	private boolean pressed;
	
	private int holdTicks;
	private int lastKey;
	
	private Image selectedImage;
	private Image normalImage;
	
	private String text;
	
	public int x4;
	private int y4;

	private BitmapFont listener;
	
	public int index;
	
	public MenuItem3(final Image normalImage, final Image selectedImage, final Image icon, final String text, final int x, final int y, final int itemIndex, final int type, final BitmapFont listener) {		
		Display.getFont();
		Display.getFont();
		this.selected = false;
		this.holdTicks = 0;
		this.lastKey = -1;
		this.active = false;
		this.x4 = 0;
		this.y4 = 0;
		this.listener = Display.getFont();
		this.letter = 'A';
		this.pressed = false;
		// The font obtained from Display above is replaced here by the one passed in.
		this.listener = listener;
		this.normalImage = normalImage;
		this.selectedImage = selectedImage;
		this.text = text;
		this.x4 = x;
		this.y4 = y;
	}
	
	public final void render(final Painter painter, boolean arg1) {
		if (arg1) painter.drawImage(this.selectedImage, this.x4, this.y4, 3);
		else painter.drawImage(this.normalImage, this.x4, this.y4, 3);
		// The label sits 20 pixels inside the left edge of the selected image, which is centred on
		// x4, while the text starts 10 pixels right of x4.
		this.listener.drawString(painter, new StringBuffer().append(this.letter).append(".").toString(),
				this.x4 - (this.selectedImage.getWidth() / 2) + 20, this.y4, 3);
		this.listener.drawString(painter, this.text, this.x4 + 10, this.y4, 3);
	}
	
	public final void update() { 
		this.weight = 30;
	}
	
	public final void onEvent(final int id) {}
	
	public final void onShow() {
        this.active = false;
        this.counter = 0;
        this.pressed = false;
        this.holdTicks = 0;
	}
	
	/**
	 * Set to 'A' in the constructor; callers may assign another letter.
	 */
	public char letter;

}
