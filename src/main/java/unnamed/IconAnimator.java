/*
 * Draws one of six 26 x 26 icons by index 1 to 6. Once animating is set from outside, drawFrame
 * plays a five-frame strip from the same image, and advance steps through frames 0 to 4 and then
 * stops.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;

public final  class IconAnimator {
	private Image[] icons;
	public boolean animating;
	private int frame;
	
	public IconAnimator()
	{
		icons = new Image[7];	
		animating = false;
		frame = 0;
	}
	
	public final void loadIcons()
	{
		try
		{
			icons[1] = Image.createImage("/kc/attack.png");
			icons[2] = Image.createImage("/kc/damage.png");
			icons[3] = Image.createImage("/kc/defend.png");
			icons[4] = Image.createImage("/kc/health.png");
			icons[5] = Image.createImage("/kc/spell.png");
			icons[6] = Image.createImage("/kc/toxic.png");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void drawIcon(Painter g, int kc, int x, int y)
	{
		// Index 0 has no image, so a kc of 0 or less draws nothing.
		if (kc > 0) g.drawImageRegion(icons[kc], 0, 0, 26, 26, 0, x, y, 0);
		
	}
	
	public final void drawFrame(Painter g, int kc, int x, int y)
	{
		if (animating)
		g.drawImageRegion(icons[kc], frame * 26, 0, 26, 26, 0, x, y, 0);
		
	}
	
	public final void advance()
	{
		if (animating)
		{
			if (frame < 4) frame++;
			else
			{
				frame = 0;
				animating = false;
			}
		}
	}	
}
