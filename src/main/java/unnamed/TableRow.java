/*
 * List row for one game table. It keeps an owner Key, a TableState, an owner name, a seat text and
 * a VIP flag. tableNumber is compared against maxPlayers as a current count, both for the
 * "(n/max)" info text and for canJoin. setTableNumber is the only place infoText is rebuilt, so it
 * must run after status, owner or maxPlayers change. paint draws the highlight, icon, separator,
 * seat text with "G", a key icon for ACTIVE tables, the info text and the owner name.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;
import screen.GameImages;
import screen.Resources;

public final class TableRow extends LinkedWidget {
    private int tableNumber;
    private int width3;
    private int height3;
    public Image icon;
    private int drawX;
    private int drawY;
    private int offsetX;
    private int offsetY;
    private TableState status;
    private String ownerName;
    private Key owner;
    private String infoText;
    private String seatText;
    private int maxPlayers;
    private boolean vip;

    public TableRow(int tableNumber, int rowWidth, int posX, int posY, int boxHeight, String ownerName, int maxPlayers, Key owner, TableState status, int seatCount) {
        this.maxPlayers = 2;
        this.infoText = "";
        this.seatText = "";
        this.vip = false;
        this.tableNumber = tableNumber;
        this.width3 = rowWidth;
        this.height3 = 30;
        this.offsetX = 0;
        this.offsetY = 0;
        this.ownerName = ownerName;
        this.owner = owner;
        this.status = status;
        // The maxPlayers argument becomes the seat text, and seatCount becomes maxPlayers. For
        // example, maxPlayers 500 and seatCount 4 with tableNumber 3 and status 0 give seatText
        // "500" and "(3/4)". status and owner must be non-null before setTableNumber runs.
        this.setSeatCount(maxPlayers);
        this.maxPlayers = seatCount;
        this.setTableNumber(this.tableNumber);
    }

    public final void setName(String name) {
        this.ownerName = name;
    }

    public final void setVip(boolean vip) {
        // Both branches together amount to assigning vip as given.
        if (vip) {
            this.vip = vip;
        } else if (!vip) {
            this.vip = false;
        }
    }

    public final void setStatus(TableState status) {
        this.status = status;
    }

    public final void paint(Painter painter, boolean highlight) {
        this.drawX = this.width + this.getLayoutWidth() + this.x * this.width3 + this.offsetX * (this.x + 1);
        // Rows are 30 px apart. offsetY 0 adds no gap.
        this.drawY = this.height + this.getLayoutHeight() + this.y * this.height3 + this.offsetY * (this.y + 1);
        if (highlight) {
            painter.setColor(11053224);
            // The highlight covers drawY+10 to drawY+40. The 1 px separator at drawY+39 sits on
            // its last line.
            painter.fillRect(this.drawX, this.drawY + 10, this.width3, this.height3);
        }
        painter.drawImage(this.icon, this.drawX + 5, this.drawY + 8, 0);
        painter.setColor(15007487);
        painter.fillRect(this.drawX, this.drawY + 39, this.width3, 1);
        // Placement uses the whiteFont width, so the seat text ends about 22 px in from the row's
        // right edge, just left of the "G" at 20 px in.
        Resources.boldFont.drawString(painter, this.seatText, this.drawX + this.width3 - 22 - Resources.whiteFont.stringWidth(this.seatText), this.drawY + 10);
        if (this.status.getCode() == TableState.ACTIVE.getCode()) {
            // The key icon is placed from Display.width, not from drawX.
            painter.drawImage(GameImages.keyIcon, Display.width - 15, this.drawY + 23, 24);
        }
        Resources.yellowFont.drawString(painter, "G", this.drawX + this.width3 - 20, this.drawY + 10);
        // A full table with status 0 uses yellow without a VIP tag. Status other than 0 or 1 uses
        // yellow with an optional [VIP]. Status 0 not full, or status 1, uses bold with an
        // optional [VIP].
        if (this.tableNumber == this.maxPlayers && this.status.getCode() == 0) {
            Resources.yellowFont.drawString(painter, this.infoText, this.drawX + 50, this.drawY + 10);
        } else if (this.status.getCode() != 0 && this.status.getCode() != 1) {
            if (this.vip) {
                Resources.yellowFont.drawString(painter, new StringBuffer("[VIP]").append(this.infoText).toString(), this.drawX + 50, this.drawY + 10);
            } else {
                Resources.yellowFont.drawString(painter, this.infoText, this.drawX + 50, this.drawY + 10);
            }
        } else if (this.vip) {
            Resources.boldFont.drawString(painter, new StringBuffer("[VIP]").append(this.infoText).toString(), this.drawX + 50, this.drawY + 10);
        } else {
            Resources.boldFont.drawString(painter, this.infoText, this.drawX + 50, this.drawY + 10);
        }
        Resources.whiteFont.drawString(painter, this.ownerName, this.drawX + 50, this.drawY + 23);
    }

    public final void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
        if (this.tableNumber == this.maxPlayers && this.status.getCode() == 0) {
            // Example: owner index 5 with tableNumber 4 and maxPlayers 4, status 0, gives "Bàn số
            // 5 (Đã đầy)". With 2 of 4 it gives "Bàn số 5 (2/4)". Status 1 takes the "(Đã khóa)"
            // suffix, and any other non-zero status takes "(Đang chơi)".
            this.infoText = new StringBuffer("Bàn số ").append(this.owner.getIndex()).append(" (Đã đầy)").toString();
        } else if (this.status.getCode() == 1) {
            this.infoText = new StringBuffer("Bàn số ").append(this.owner.getIndex()).append(" (Đã khóa)").toString();
        } else if (this.status.getCode() != 0) {
            this.infoText = new StringBuffer("Bàn số ").append(this.owner.getIndex()).append(" (Đang chơi)").toString();
        } else {
            this.infoText = new StringBuffer("Bàn số ").append(this.owner.getIndex()).append(" (").append(this.tableNumber).append("/").append(this.maxPlayers).append(")").toString();
        }
    }

    public final void setSeatCount(int seatCount) {
        this.seatText = new StringBuffer(String.valueOf(seatCount)).toString();
    }

    public final Key getOwner() {
        return this.owner;
    }

    public final boolean canJoin() {
        // Only status code 0 with tableNumber below or above maxPlayers can be joined. Equal
        // counts are refused.
        if (this.status.getCode() == 0 && this.tableNumber != this.maxPlayers) {
            return true;
        }
        return false;
    }

    public final void setMaxPlayers(int maxPlayers) {
        // Changing this does not refresh infoText until setTableNumber is called again.
        this.maxPlayers = maxPlayers;
    }

    public final void prependTag(String rank) {
        // Each call adds another prefix. "A" on "Host" gives "[A]Host", and a second call gives
        // "[A][A]Host".
        this.ownerName = new StringBuffer("[").append(rank).append("]").append(this.ownerName).toString();
    }
}
