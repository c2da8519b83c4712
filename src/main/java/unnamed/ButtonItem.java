/*
 * Draws a selectable 80x20 box right of the screen centre that shows its Key's suffix text. The
 * box is black, with a yellow inset fill when selected, and the node's x field gives its top edge.
 */
package unnamed;

import core.Painter;
import core.SceneNode;
import screen.Resources;

public final class ButtonItem extends SceneNode{
    public ButtonItem(Key handler)
    {
        target=handler;
    }
    public final void update()
    {
        y=19;
    }
    public final void render(Painter g, boolean isSelected)
    {
        g.setColor(0);
        g.fillRect(Display.width/2+40,x,80,20);
        if(isSelected)
        {
            g.setColor(0xFFD200);
            g.fillRect(Display.width/2+41,x+1,78,18);
        }
        Resources.whiteFont.drawString(g,target.getSuffix(),Display.width/2+80,x+10,3);
    }
    public Key target;
}
