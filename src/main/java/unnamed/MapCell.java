/*
 * Data holder for one map cell: id, label, level, tag, state flags and grid row and column. Each
 * construction loads three marker images from the /map/ resource folder.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MapCell {
    public int id;
    public String label;
    public Image icon;
    public int level;
    public Image selectIcon;
    public Image redIcon;
    public Image waitIcon;
    public String tag;
    public boolean locked;
    public boolean highlighted;
    public boolean selected;
    public int row;
    public int column;

    public MapCell(String label, int level, String tag) {
        this.highlighted = false;
        this.locked = false;
        this.tag = tag;
        this.label = label;
        this.level = level;
        try {
            // Every new cell loads its own copies of the three images. If one is missing,
            // Image.createImage throws IOException, the trace is printed, and that icon and any
            // after it stay null.
            this.redIcon = Image.createImage(new StringBuffer("/map/").append("red").append(".png").toString());
            this.waitIcon = Image.createImage(new StringBuffer("/map/").append("wait").append(".png").toString());
            this.selectIcon = Image.createImage(new StringBuffer("/map/").append("select").append(".png").toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
