/*
 * Grid cell for one exchange option, holding a cost string and two integer amounts read through
 * getters. paint places the cell on a 209x27 grid, using the inherited x and y as column and row.
 * The highlight flag picks the background image and font colour. The no-argument constructor makes
 * a special cell that draws a fixed caption in place of text.
 */
package unnamed;

import core.Painter;
import screen.GameImages;
import screen.Resources;

public final class ExchangeButton extends LinkedWidget {
    private String text;
    private int marginX;
    private int marginY;
    private int itemWidth;
    private int itemHeight;
    private int drawX;
    private int drawY;
    private int gemCost;
    private int goldAmount;
    public boolean special;
    public String label;
    public String hint;
    public String subtitle;

    public ExchangeButton(String cost, int posX, int posY, int boxWidth, int boxHeight, int gemValue, int goldValue, String label, String hint, String subtitle) {
        this.special = false;
        this.text = cost;
        this.marginX = 0;
        // marginY 2 adds 2 px per row on top of the 27 px pitch. marginX 0 adds nothing between
        // columns.
        this.marginY = 2;
        this.itemWidth = 209;
        this.itemHeight = 27;
        this.gemCost = gemValue;
        this.goldAmount = goldValue;
        this.label = label;
        this.hint = hint;
        this.subtitle = subtitle;
    }

    public ExchangeButton() {
        this.special = false;
        // Only special is set here. text and label stay null and both amounts stay 0, so the
        // getters return those defaults.
        this.special = true;
    }

    public final String getSMS() {
        // Returns the label constructor argument.
        return this.label;
    }

    public final int getGemCost() {
        return this.gemCost;
    }

    public final int getGoldAmount() {
        return this.goldAmount;
    }

    public final void paint(Painter painter, boolean highlight) {
        if (this.special) {
            // Example: column 1 with base width 5 and layout width 0 gives drawX 5+0+209+0 = 214.
            // Row 2 with base height 10 gives drawY 10+54+2*3 = 70.
            this.drawX = this.width + this.getLayoutWidth() + this.x * this.itemWidth + this.marginX * (this.x + 1);
            this.drawY = this.height + this.getLayoutHeight() + this.y * this.itemHeight + this.marginY * (this.y + 1);
            if (highlight) {
                painter.drawImage(GameImages.normalBg, this.drawX, this.drawY, 0);
                // Text starts 29 px into the cell and 5 px down, which leaves room for the diamond
                // drawn at 17 px after the branches.
                Resources.yellowFont.drawString(painter, "Đổi ngọc thành Gold", 19 + this.drawX + 10, this.drawY + 5);
            } else {
                painter.drawImage(GameImages.wrongBg, this.drawX, this.drawY, 0);
                Resources.whiteFont.drawString(painter, "Đổi ngọc thành Gold", 19 + this.drawX + 10, this.drawY + 5);
            }
        } else {
            this.drawX = this.width + this.getLayoutWidth() + this.x * this.itemWidth + this.marginX * (this.x + 1);
            this.drawY = this.height + this.getLayoutHeight() + this.y * this.itemHeight + this.marginY * (this.y + 1);
            if (highlight) {
                painter.drawImage(GameImages.normalBg, this.drawX, this.drawY, 0);
                Resources.yellowFont.drawString(painter, this.text, 19 + this.drawX + 10, this.drawY + 5);
            } else {
                painter.drawImage(GameImages.wrongBg, this.drawX, this.drawY, 0);
                Resources.whiteFont.drawString(painter, this.text, 19 + this.drawX + 10, this.drawY + 5);
            }
        }
        // The diamond is drawn in every case, after the background, so it sits on top of it.
        painter.drawImage(GameImages.diamond, 7 + this.drawX + 10, this.drawY + 7, 0);
    }

}
