/*
 * Row node for one player. It draws a status icon, the Key's suffix in bold with statusText after
 * it, and a second line with the table name and messageText. A white rule across the screen closes
 * the row. update sets y to 35, which is both the value passed to drawFrame and the offset of that
 * rule below x.
 */
package unnamed;

import core.Painter;
import core.SceneNode;
import screen.GameImages;
import screen.Resources;

public final class PlayerEntry extends SceneNode{

    public PlayerEntry(Key player,boolean online,String tableName,int duties)
    {
        this.owner=player;
        Resources.whiteFont.stringWidth(player.getSuffix());
        offline=false;
        this.tableName=tableName;
        Resources.whiteFont.stringWidth(tableName);
        this.mode=duties;
        // Measured once here so render can place statusText 4 pixels after the name. For example,
        // a name 40 pixels wide puts statusText at 15 + 40 + 4 = 59.
        nameWidth = Resources.whiteFont.stringWidth(player.getSuffix());
    }
    public final void render(Painter g,boolean selected)
    {
        if(selected)
        {
            drawFrame(g,y);
        }
        
        if(!offline)
        {
            // state 1 picks the online icons and any other value picks the offline ones; mode 0
            // chooses the second variant of each.
            if (state == 1) {
                if (mode == 0) {
                    g.drawImage(GameImages.online2, 2, this.x + 9, 0);
                } else {
                    g.drawImage(GameImages.online, 2, this.x + 9, 0);
                }
            } else {
                if (mode == 0) {
                    g.drawImage(GameImages.offline2, 2, this.x + 9, 0);
                } else {
                    g.drawImage(GameImages.offline, 2, this.x + 9, 0);
                }
            }
            Resources.boldFont.drawString(g, owner.getSuffix(), 15, this.x, 0);

            Resources.yellowFont.drawString(g, statusText, 15 + nameWidth + 4, this.x, 0);

            Resources.whiteFont.drawString(g,messageText,50,this.x+15,0);
            Resources.whiteFont.drawString(g,tableName,28,this.x+15,0);
            g.drawImage(GameImages.level, 15, this.x+18, 0);
        }else{
            Resources.boldFont.drawString(g,statusText,2,this.x+15,0);
        }
        g.setColor(0xFFFFFF);
        // The rule sits at x + y, the bottom edge of the row.
        g.drawLine(0,this.x+y,Display.width,this.x+y);
    }
    public final void update()
    {
        y=35;
    }
    
    public Key owner;
    private boolean offline=false;
    private String tableName="";
    private int mode=0;
    private int nameWidth=0;

    public int state=0;
    public String statusText="Đang offline";
    public String messageText="không có trong bàn chơi";
}
