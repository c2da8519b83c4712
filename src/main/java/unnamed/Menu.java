/*
 * Lays out LinkedWidget cells in a grid of perRow columns and moves a selection through it with
 * key codes, scrolling the view a page at a time. handleKey updates col, row and selected (row *
 * perRow + col). When the selection crosses a page edge, it also sets a target distance, a
 * direction flag and moving. update then steps scrollX or scrollY toward anchor plus or minus
 * target, speeding up as it goes, and makes the end position the new anchor. Keys are ignored
 * while moving is set, and layout must run first because it sets the pitches and visible counts
 * they use.
 */
package unnamed;

import java.util.Vector;

import core.ItemList;
import core.Painter;
import javax.microedition.lcdui.Image;

public class Menu {
	/**
	 * Both list and items receive every widget in the same order; list serves painting and
	 * selection, and items is what getItems returns.
	 */
	public ItemList list;
	public Vector items;
	private int perRow;
	/**
	 * Scroll distance for one column or row: the cell size plus its gap.
	 */
	private int pitchX;
	private int pitchY;
	private int gapX;
	private int gapY;
	private int originX;
	private int originY;
	/**
	 * Steps taken in the current animation, reset when it ends; every tenth step adds 2 to the
	 * speed.
	 */
	private int frames;
	/**
	 * Viewport size from layout, also used as the clip; for example, 3 visible columns of width 40
	 * with gap 5 give 3*40 + 4*5 = 140.
	 */
	public int posX;
	public int posY;
	private int scrollX;
	private int scrollY;
	// scroll position at which the current animation started
	private int anchorX;
	private int anchorY;
	private int cellWidth;
	private int cellHeight;
	public int selected;
	private int speedY;
	private int speedX;
	public int col;
	public int row;
	public int columns;
	public int rows;
	public int visibleColumns;
	public int visibleRows;

	private int targetX;
	private int targetY;
	/**
	 * Set while a scroll animation runs; until update clears it, handleKey returns false without
	 * acting.
	 */
	private boolean moving;
	/**
	 * Named for the scroll direction, not the selection: key -8 advances col and sets movingLeft,
	 * so scrollX decreases.
	 */
	private boolean movingRight;
	private boolean movingLeft;
	private boolean movingDown;
	private boolean movingUp;
	public int itemCount;
	private Image image;
	/**
	 * Track the last, incomplete page of rows or columns: Pending means it has not been scrolled
	 * in yet, and Shown means the view currently sits on it.
	 */
	private boolean rowPartialShown;
	private boolean rowPartialPending;
	private boolean colPartialShown;
	private boolean colPartialPending;
	public int color;
	public boolean clipEnabled;
	public int defaultSpeedY;
	public int defaultSpeedX;

	public int getScrollX() {
		return this.scrollX;
	}

	public int getScrollY() {
		return this.scrollY;
	}

	public Menu(final int originX, final int originY, final int perRow, final int cellWidth, final int cellHeight) {
		this.items = new Vector();
		this.scrollX = 0;
		this.scrollY = 0;
		this.selected = 0;
		this.itemCount = 0;
		this.image = null;
		this.rowPartialShown = false;
		this.rowPartialPending = true;
		this.colPartialShown = false;
		this.colPartialPending = true;
		this.clipEnabled = true;
		this.defaultSpeedY = 10;
		this.defaultSpeedX = 10;
		this.list = new ItemList();
		this.originX = originX;
		this.originY = originY;
		this.perRow = perRow;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.reset();
	}

	public void reset() {
		this.scrollX = this.anchorX;
		this.scrollY = this.anchorY;
		final int perRow = this.perRow;
		final int gapX = this.gapX;
	}

	public void setOriginX(final int originX) {
		this.originX = originX;
	}

	public void layout(final int visibleColumns, final int visibleRows, final int gapX, final int gapY) {
		this.gapX = gapX;
		this.gapY = gapY;
		this.pitchY = this.gapY + this.cellHeight;
		this.pitchX = this.gapX + this.cellWidth;
		this.speedY = this.defaultSpeedY;
		this.speedX = this.defaultSpeedX;
		this.visibleColumns = visibleColumns;
		this.visibleRows = visibleRows;
		this.columns = this.perRow;
		this.posX = this.visibleColumns * this.cellWidth + (this.visibleColumns + 1) * this.gapX;
		this.posY = this.visibleRows * this.cellHeight + (this.visibleRows + 1) * this.gapY;
	}

	/**
	 * Placement follows the current count: with perRow 3, the eighth widget (count 7) goes to row
	 * 2, col 1, and rows becomes 3.
	 */
	public void addItem(final LinkedWidget linkedWidget) {
		final int row = this.list.size() / this.perRow;
		final int col = this.list.size() - row * this.perRow;
		this.list.add(linkedWidget);
		this.items.addElement(linkedWidget);
		linkedWidget.setX(col);
		linkedWidget.setY(row);
		linkedWidget.setLayout(this);
		linkedWidget.setWidth(this.originX);
		linkedWidget.setHeight(this.originY);
		this.rows = row + 1;
		++this.itemCount;
	}

	public void add(final LinkedWidget linkedWidget) {
		this.addItem(linkedWidget);
	}

	public void addTile(final LinkedWidget linkedWidget) {
		this.addItem(linkedWidget);
	}

	public Vector getItems() {
		return this.items;
	}

	public void setGrid(final int visibleColumns, final int visibleRows, final int gapX, final int gapY) {
		this.layout(visibleColumns, visibleRows, gapX, gapY);
	}

	public void setLayout(final int visibleColumns, final int visibleRows, final int gapX, final int gapY) {
		this.layout(visibleColumns, visibleRows, gapX, gapY);
	}

	public void setSpacing(final int posY) {
		this.shiftDown(posY);
	}

	public void shiftDown(final int posY) {
		this.posY += 5;
	}

	/**
	 * The clip limits drawing to the viewport and is widened to the whole screen afterwards; the
	 * widget at index selected is painted as selected.
	 */
	public void paint(final Painter painter) {
		if (this.clipEnabled) {
			painter.setClip(this.originX, this.originY, this.posX, this.posY);
		}
		int index = 0;
		this.paintSelection(painter, false);
		LinkedWidget linkedWidget = (LinkedWidget) this.list.first();
		if (linkedWidget != null) {
			while (linkedWidget != null) {
				if (this.selected == index) {
					linkedWidget.paint(painter, true);
				}
				else {
					linkedWidget.paint(painter, false);
				}
				linkedWidget = (LinkedWidget) linkedWidget.getNext();
				++index;
			}
		}
		painter.setClip(0, 0, Display.width, Display.height);
	}

	public void draw(final Painter painter) {
		this.paint(painter);
	}

	public void paintSelection(final Painter painter, final boolean highlighted) {
		if (highlighted) {
			painter.setColor(this.color);
			painter.fillRect(this.originX, this.originY, this.getPosX(), this.getPosY());
		}
	}

	public void clearDirections() {
		this.movingRight = false;
		this.movingLeft = false;
		this.movingDown = false;
		this.movingUp = false;
	}

	public LinkedWidget getSelected() {
		return (LinkedWidget) this.list.get(this.selected);
	}

	public LinkedWidget getFocused() {
		return (LinkedWidget) this.list.get(this.selected);
	}

	public boolean keyPressed(final int keyCode) {
		return this.handleKey(keyCode);
	}

	public boolean handleKey(final int keyCode) {
		if (this.moving) {
			return false;
		}
		// A full page is scrolled when col reaches a multiple of visibleColumns with a full page
		// still ahead; otherwise only the remainder is scrolled, once. With 7 columns, 3 visible
		// and pitch 45, col 3 scrolls 135, and col 6 scrolls (7 - 6) * 45 = 45 and marks the
		// partial page shown.
		if (keyCode == -8) {
			this.movingRight = false;
			this.movingDown = false;
			this.movingUp = false;
			this.movingLeft = true;
			if (this.col < this.columns - 1 && this.selected + 1 < this.itemCount) {
				++this.col;
				++this.selected;
				if (this.col % this.visibleColumns == 0 && this.col / this.visibleColumns < this.columns / this.visibleColumns) {
					this.targetX = this.visibleColumns * this.pitchX;
					this.moving = true;
				}
				else if (this.col == this.columns / this.visibleColumns * this.visibleColumns && this.colPartialPending) {
					this.targetX = (this.columns - this.col) * this.pitchX;
					this.colPartialPending = false;
					this.colPartialShown = true;
					this.moving = true;
				}
			}
		}
		if (keyCode == -4) {
			this.movingRight = true;
			this.movingLeft = false;
			this.movingDown = false;
			this.movingUp = false;
			if (this.col > 0) {
				--this.col;
				--this.selected;
				this.notifyItems(1);
				// col + 1 is the column just left, so stepping from 3 to 2 scrolls back a full
				// page. With 7 columns and 3 visible, reaching col 3 while the partial page is
				// shown scrolls back only (7 - 6) * 45 = 45.
				if ((this.col + 1) % this.visibleColumns == 0 && (this.col + 1) / this.visibleColumns < this.columns / this.visibleColumns) {
					this.targetX = this.visibleColumns * this.pitchX;
					this.moving = true;
				}
				else if (this.col == this.columns - this.visibleColumns - 1 && this.colPartialShown) {
					this.colPartialShown = false;
					this.targetX = (this.columns - this.columns / this.visibleColumns * this.visibleColumns) * this.pitchX;
					this.moving = true;
					this.colPartialPending = true;
				}
			}
		}
		if (keyCode == -2) {
			this.movingRight = false;
			this.movingLeft = false;
			this.movingDown = false;
			this.movingUp = true;
			if (this.row < this.rows - 1 && this.selected + this.perRow < this.itemCount) {
				++this.row;
				this.selected += this.perRow;
				if (this.row % this.visibleRows == 0 && this.row / this.visibleRows < this.rows / this.visibleRows) {
					this.targetY = this.visibleRows * this.pitchY;
					this.moving = true;
				}
				else if (this.row == this.rows / this.visibleRows * this.visibleRows && this.rowPartialPending) {
					this.targetY = (this.rows - this.row) * this.pitchY;
					// The partial scroll runs only once at least one page lies above; otherwise
					// the target is set but nothing moves.
					if (this.row >= this.visibleRows) {
						this.rowPartialPending = false;
						this.rowPartialShown = true;
						this.moving = true;
					}
				}
			}
			// past the last row: wrap back to the first one
			else if (this.row >= this.rows / this.visibleRows * this.visibleRows && this.rows / this.visibleRows > 0) {
				this.movingRight = false;
				this.movingLeft = false;
				this.movingDown = true;
				this.movingUp = false;
				// Subtracting row * perRow keeps the column, so perRow 4, row 3 and selected 14
				// give 2. The view scrolls back over every row past the first page at speed 50.
				this.selected -= this.row * this.perRow;
				if (this.row >= this.visibleRows) {
					this.targetY = (this.row + 1 - this.visibleRows) * this.pitchY;
				}
				else {
					this.targetY = 0;
				}
				this.speedY = 50;
				this.row = 0;
				this.rowPartialPending = true;
				this.rowPartialShown = false;
				this.moving = true;
			}
			else if (this.row >= this.rows / this.visibleRows * this.visibleRows && this.rows / this.visibleRows == 0) {
				this.row = 0;
				final int rowStart = this.selected / this.perRow * this.perRow;
				this.selected -= rowStart;
			}
			else if (this.row + 1 == this.rows && this.rows % this.visibleRows == 0) {
				this.movingRight = false;
				this.movingLeft = false;
				this.movingDown = true;
				this.movingUp = false;
				this.selected -= this.row * this.perRow;
				this.targetY = (this.row - this.visibleRows + 1) * this.pitchY;
				this.speedY = 50;
				if (this.row >= this.visibleRows) {
					this.moving = true;
				}
				this.rowPartialPending = true;
				this.rowPartialShown = false;
				this.row = 0;
			}
		}
		if (keyCode == -1) {
			this.movingRight = false;
			this.movingLeft = false;
			this.movingDown = true;
			this.movingUp = false;
			if (this.row > 0) {
				--this.row;
				this.selected -= this.perRow;
				// Mirrors the down key: it scrolls a full page back when leaving a page's top row,
				// or only the remainder when leaving the partial last page.
				if ((this.row + 1) % this.visibleRows == 0 && (this.row + 1) / this.visibleRows < this.rows / this.visibleRows) {
					this.targetY = this.visibleRows * this.pitchY;
					this.moving = true;
				}
				else if (this.row == this.rows - this.visibleRows - 1 && this.rowPartialShown) {
					this.rowPartialShown = false;
					this.targetY = (this.rows - this.rows / this.visibleRows * this.visibleRows) * this.pitchY;
					this.moving = true;
					this.rowPartialPending = true;
				}
			}
		}
		return true;
	}

	public LinkedWidget notifyItems(final int index) {
		for (int i = 0; i < this.items.size(); ++i) {
			this.items.elementAt(i);
		}
		return null;
	}

	// advances the scroll animation; speed grows every 10 frames
	public void update() {
		// Each direction steps until the scroll reaches anchor plus or minus target, snapping
		// there once the gap is below the speed; the next call sees the exact value and ends the
		// animation. Moving 135 left at speed 10 takes ten steps to -100 (speed then 12), two more
		// to -124, a snap to -135 and one finishing call.
		if (this.moving) {
			if (this.movingLeft) {
				if (this.scrollX > this.anchorX - this.targetX) {
					this.scrollX -= this.speedX;
					++this.frames;
					if (this.frames % 10 == 0) {
						this.speedX += 2;
					}
					if (this.scrollX - (this.anchorX - this.targetX) < this.speedX) {
						this.scrollX = this.anchorX - this.targetX;
					}
				}
				else if (this.scrollX == this.anchorX - this.targetX) {
					this.anchorX = this.scrollX;
					this.moving = false;
					this.frames = 0;
					this.speedX = this.defaultSpeedX;
					this.clearDirections();
				}
			}
			if (this.movingRight) {
				if (this.scrollX < this.anchorX + this.targetX) {
					this.scrollX += this.speedX;
					++this.frames;
					if (this.frames % 10 == 0) {
						this.speedX += 2;
					}
					if (this.anchorX + this.targetX - this.scrollX < this.speedX) {
						this.scrollX = this.anchorX + this.targetX;
					}
				}
				else if (this.scrollX == this.anchorX + this.targetX) {
					this.anchorX = this.scrollX;
					this.moving = false;
					this.frames = 0;
					this.speedX = this.defaultSpeedX;
					this.clearDirections();
				}
			}
			if (this.movingUp) {
				if (this.scrollY > this.anchorY - this.targetY) {
					this.scrollY -= this.speedY;
					++this.frames;
					if (this.frames % 10 == 0) {
						this.speedY += 2;
					}
					if (this.scrollY - (this.anchorY - this.targetY) < this.speedY) {
						this.scrollY = this.anchorY - this.targetY;
					}
				}
				else if (this.scrollY == this.anchorY - this.targetY) {
					this.anchorY = this.scrollY;
					this.moving = false;
					this.frames = 0;
					this.speedY = this.defaultSpeedY;
					this.clearDirections();
				}
			}
			if (this.movingDown) {
				if (this.scrollY < this.anchorY + this.targetY) {
					this.scrollY += this.speedY;
					++this.frames;
					if (this.frames % 10 == 0) {
						this.speedY += 2;
					}
					if (this.anchorY + this.targetY - this.scrollY < this.speedY) {
						this.scrollY = this.anchorY + this.targetY;
					}
				}
				else if (this.scrollY == this.anchorY + this.targetY) {
					this.anchorY = this.scrollY;
					this.moving = false;
					this.frames = 0;
					this.speedY = this.defaultSpeedY;
					this.clearDirections();
				}
			}
		}
		// Every update hands originX and originY to each widget again, so a change from setOriginX
		// reaches the widgets on the next update.
		for (int i = 0; i < this.list.size(); ++i) {
			if ((LinkedWidget) this.list.get(i) != null) {
				this.list.get(i);
				((LinkedWidget) this.list.get(i)).setWidth(this.originX);
				((LinkedWidget) this.list.get(i)).setHeight(this.originY);
				this.list.get(i);
			}
		}
		if (this.frames == 100) {
			this.frames = 0;
		}
	}

	public void refresh() {
		this.update();
	}

	public int getPosX() {
		return this.posX;
	}

	public int getPosY() {
		return this.posY;
	}

	public ItemList getItemList() {
		return this.list;
	}
}
