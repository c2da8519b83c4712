/*
 * Draws a side-scrolling garden scene and animates it over time. The constructor loads every image
 * once and prepares a Wanderer layer. paint() then draws tiled sky, grass, trees, path, water and
 * corridor strips back to front, each shifted by offset. update() moves offset back and forth by 2
 * px per call and flips the night flag on a timer. Only night changes the picture besides the
 * scroll: it swaps which water tile goes on even columns.
 */
package screen;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import core.Painter;
import unnamed.Display;
import unnamed.Wanderer;

public final class GardenBackground
{
    /**
     * Adds up the deltaTime values passed to update() until it reaches 1200, then resets to 0 and
     * flips night.
     */
    private int timer;
    private boolean night;
    /**
     * Pan direction: false moves the scene left (progress rising), true moves it back right.
     */
    private boolean rising;
    private unnamed.Wanderer layer;
    private Image blossomTree;
    private Image blossomTreeAlt;
    private Image stairs;
    private Image pillar;
    private Image path;
    private Image bench;
    private Image grass;
    private Image corridor;
    private Image sky;
    private Image skyAlt;
    private Image lampOff;
    private Image water;
    private Image corridorAlt;
    private Image waterAlt;
    private Image boyImage;
    private Image girlImage;
    /**
     * Stays within 0..maxProgress. offset starts at 0 and moves opposite to it, so offset always
     * equals -progress, ranging from 0 down to -400.
     */
    private int progress;
    private int offset;
    private int maxProgress = 400;

    public GardenBackground()
    {
        try
        {
            // The Wanderer is drawn last in paint() and advanced first in update(), so it moves on
            // the same clock as the scene.
            layer = new Wanderer(100, 50);
            girlImage = Image.createImage("/card/girl.png");
            boyImage = Image.createImage("/card/boy.png");
            blossomTree = Image.createImage("/vuondao/blossom-tree.png");
            // Mirrored copies alternate with the originals on odd and even tile columns.
            blossomTreeAlt = GameImages.mirrorImage(blossomTree);
            sky = Image.createImage("/vuondao/sky.png");
            skyAlt = GameImages.mirrorImage(sky);
            grass = Image.createImage("/vuondao/grass.png");
            lampOff = Image.createImage("/vuondao/light_off.png");
            bench = Image.createImage("/vuondao/ghe-da.png");
            path = Image.createImage("/vuondao/duong-di.png");
            water = Image.createImage("/vuondao/water.png");
            corridor = Image.createImage("/vuondao/hanh-lang.png");
            corridorAlt = GameImages.mirrorImage(corridor);
            pillar = Image.createImage("/vuondao/cot-ben-phai.png");
            stairs = Image.createImage("/vuondao/cau-thang.png");
            waterAlt = GameImages.mirrorImage(water);
            Image image = Image.createImage("/map/cay.png");
            // Keeps the layer 40 px from the right edge and 50 px from the bottom edge of the
            // screen.
            layer.setBounds(Display.width - 40, Display.height - 50);
            layer.setFrame(GameImages.loadImage(402), 0);
            layer.setFrame(GameImages.loadSizedImage(402, 1, 1), 1);
        }
        catch(IOException ioexception)
        {
            // A failed load leaves this image and all images loaded after it null; most layers in
            // paint() are skipped when their image is null.
            ioexception.printStackTrace();
        }
        new Painter();
    }

    public final void paint(Painter graphics)
    {
        int x = offset;
        int y = 0;
        GardenBackground gardenBackground = this;
        if(blossomTree != null)
        {
            // Draws only the columns that overlap the screen. For example, with x = -100 and a 64
            // px sky, i starts at 1 and the first tile lands at 64 - 100 = -36.
            for(int i = -x / sky.getWidth(); i <= (Display.width - x) / sky.getWidth(); i++)
            {
                if(i % 2 == 0)
                    graphics.drawImage(sky, i * sky.getWidth() + x, 0, 0);
                else
                    graphics.drawImage(skyAlt, i * sky.getWidth() + x, 0, 0);
            }

        }
        if(grass != null)
        {
            for(int j = -x / grass.getWidth(); j <= (Display.width - x) / grass.getWidth(); j++)
                graphics.drawImage(grass, j * grass.getWidth() + x, 174, 0);

        }
        if(blossomTree != null)
        {
            // Each tree takes one slot of its width plus 30 px. The bench and lamp are drawn in
            // the same slot, so they repeat with the trees.
            for(int k = -x / (blossomTree.getWidth() + 30); k <= (Display.width - x) / (blossomTree.getWidth() + 30); k++)
            {
                if(k % 2 == 0)
                    graphics.drawImage(blossomTree, 30 + k * (blossomTree.getWidth() + 30) + x, 110, 0);
                else
                    graphics.drawImage(blossomTreeAlt, 30 + k * (blossomTree.getWidth() + 30) + x, 110, 0);
                if(bench != null)
                    graphics.drawImage(bench, 20 + k * (blossomTree.getWidth() + 30) + x, 175, 0);
                if(lampOff != null)
                    graphics.drawImage(lampOff, 125 + k * (blossomTree.getWidth() + 30) + x, 151, 0);
            }

        }
        if(path != null)
        {
            for(int l = -x / path.getWidth(); l <= (Display.width - x) / path.getWidth(); l++)
                graphics.drawImage(path, l * path.getWidth() + x, 194, 0);

        }
        // Both figures are placed relative to offset, so they scroll with the scene rather than
        // staying fixed on screen.
        if(girlImage != null)
            graphics.drawImage(girlImage, x + 100, Display.height - 60, 36);
        if(boyImage != null)
            graphics.drawImage(boyImage, x + 300, Display.height - 60, 36);
        // the water tiles swap their mirrored halves to animate the surface
        if(water != null)
            if(night)
            {
                for(int i1 = -x / water.getWidth(); i1 <= (Display.width - x) / water.getWidth(); i1++)
                {
                    // Three rows of water are stacked downward from y 288, each one tile high.
                    for(int k1 = 0; k1 < 3; k1++)
                        if(i1 % 2 == 0)
                            graphics.drawImage(water, i1 * water.getWidth() + x, 288 + k1 * water.getHeight(), 0);
                        else
                            graphics.drawImage(waterAlt, i1 * water.getWidth() + x, 288 + k1 * water.getHeight(), 0);

                }

            } else
            {
                for(int j1 = -x / water.getWidth(); j1 <= (Display.width - x) / water.getWidth(); j1++)
                {
                    for(int l1 = 0; l1 < 3; l1++)
                        if(j1 % 2 == 1)
                            graphics.drawImage(water, j1 * water.getWidth() + x, 288 + l1 * water.getHeight(), 0);
                        else
                            graphics.drawImage(waterAlt, j1 * water.getWidth() + x, 288 + l1 * water.getHeight(), 0);

                }
            }
        // The corridor is not tiled to the screen width: exactly five copies start at the scene
        // origin.
        if(corridor != null)
            for(int l = 0; l < 5; l++)
                graphics.drawImage(corridor, corridor.getWidth() * l + x, 249, 0);

        // Mirrored corridor copies start 263 px into the scene; their count is 391 / width + 1.
        for(int i2 = 0; i2 <= 391 / corridor.getWidth(); i2++)
            graphics.drawImage(corridorAlt, 263 + corridor.getWidth() * i2 + x, 249, 0);

        if(pillar != null)
        {
            graphics.drawImage(pillar, x + 139, 238, 0);
            graphics.drawImage(pillar, x + 260, 238, 0);
        }
        if(stairs != null)
            graphics.drawImage(stairs, x + 138, 278, 0);
        // Drawn at 0,0 with no offset, so this layer stays put on screen and covers the scene.
        layer.draw(graphics, 0, 0);
    }

    public final void update(int deltaTime)
    {
        layer.update(deltaTime);
        // For example, with deltaTime 100, twelve calls bring timer to 1200 and the thirteenth
        // flips night. The call that flips does not add its delta.
        if(timer < 1200)
        {
            timer += deltaTime;
        } else
        {
            timer = 0;
            if(!night)
                night = true;
            else
                night = false;
        }
        // pan the scene back and forth between 0 and maxProgress
        if(progress <= maxProgress)
            if(!rising)
            {
                progress += 2;
                offset -= 2;
            } else
            {
                progress -= 2;
                offset += 2;
            }
        // For example, from 398 the next step makes progress 400 and offset -400. This clamp then
        // turns the pan around, and later calls count back down to 0.
        if(progress >= maxProgress)
        {
            progress = maxProgress;
            rising = true;
        }
        if(progress <= 0)
            rising = false;
    }
}
