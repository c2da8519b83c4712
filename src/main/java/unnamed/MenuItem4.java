/*
 * Image button drawn at a fixed posX, posY. It draws the selected or normal button image, then the
 * caption in the title font at the same point. value keeps the image name given to the
 * constructor.
 */
package unnamed;

import core.Painter;
import core.SceneNode;
import screen.GameImages;
import screen.Resources;

public final class MenuItem4 extends SceneNode{

    public MenuItem4(String text,String imgName,int x,int y)
    {
        this.caption=text;
        this.value=imgName;
        this.posX=x;
        this.posY=y;
    }
    public final void update()
    {
        y=25;
    }
    /**
     * The code argument is ignored; hiding only sets y to 0.
     */
    public final void hide(int code)
    {
        y=0;
    }

    public final void render(Painter g, boolean selected) {
        
        if(selected)
        {
            g.drawImage(GameImages.buttonSelected, posX, posY, 3);
        } else {
            g.drawImage(GameImages.button, posX, posY, 3);
        }
        Resources.titleFont.drawString(g, caption, posX, posY, 3);
    }
    private String caption;
    public String value;
    private int posX;
    private int posY;
}
