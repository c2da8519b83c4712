/*
 * Builds a framed box from up to seven sprite pieces and wraps text into short lines for it.
 * loadFromData creates the pieces from an Outfit and records the widest piece. setImageForSlot
 * fills or replaces piece images later, matched by imageId. paint draws the pieces either at their
 * own offsets or mirrored within spanWidth. wrapText splits a string into at most ten lines of
 * about eleven characters and measures the widest one.
 */
package unnamed;

import core.Painter;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import screen.GameImages;

public final class TextBox {

	public int style;

	public String text;

	public int align; // 0 = normal, 1 = mirrored

	/**
	 * Width of the leftEdge image, set when that piece is loaded or replaced; mirrored painting
	 * reflects every other piece within this width.
	 */
	private int spanWidth;

	/**
	 * Fixed ten slots filled by wrapText; slots past lineCount hold empty strings after a wrap.
	 */
	public String[] lines;

	public int lineCount;

	/**
	 * Pixel width of the widest wrapped line, measured with the default font.
	 */
	public int maxLineWidth;

	private Font font;

	public boolean wrapped;

	public int scrollPos;

	public Sprite centerPiece;

	public Sprite leftEdge;

	public Sprite rightEdge;

	public Sprite topRight;

	public Sprite topLeft;

	public Sprite bottomRight;

	public Sprite bottomLeft;

	/**
	 * Widest piece image seen so far; it only grows and is never reset by the shown code.
	 */
	public int maxWidth;

	public int cursor;

	public int selected;

	public int timer;

	private boolean closed;

	public TextBox() {
		spanWidth = 0;
		lines = new String[10];
		lineCount = 0;
		maxLineWidth = 0;
		font = Font.getFont(0,0,0);
		maxWidth = 0;
		cursor = 0;
		selected = 0;
		timer = 0;
		closed = false;
	}

	/**
	 * In mirrored mode each piece's x becomes posX - offsetX + spanWidth - imageWidth, so it is
	 * reflected inside the span. Example: spanWidth 40, offsetX 5, width 10 gives posX + 25
	 * instead of posX + 5. leftEdge always sits at posX because it defines the span. Pieces drawn
	 * later cover earlier ones.
	 */
	public final void paint(Painter g, int posX, int posY) {
		if(this.align == 0) {
			if(this.topLeft != null && this.topLeft.image != null) {
				g.drawImage(this.topLeft.image, (posX + this.topLeft.offsetX), (posY + this.topLeft.offsetY), 0);
			}

			if(this.leftEdge != null && this.leftEdge.image != null) {
				g.drawImage(this.leftEdge.image, (posX + this.leftEdge.offsetX), (posY + this.leftEdge.offsetY), 0);
			}

			if(this.centerPiece != null && this.centerPiece.image != null) {
				g.drawImage(this.centerPiece.image, (posX + this.centerPiece.offsetX), (posY + this.centerPiece.offsetY), 0);
			}

			if(this.bottomLeft != null && this.bottomLeft.image != null) {
				g.drawImage(this.bottomLeft.image, (posX + this.bottomLeft.offsetX), (posY + this.bottomLeft.offsetY), 0);
			}

			if(this.topRight != null && this.topRight.image != null) {
				g.drawImage(this.topRight.image, (posX + this.topRight.offsetX), (posY + this.topRight.offsetY), 0);
			}
			if(this.rightEdge != null && this.rightEdge.image != null) {
				g.drawImage(this.rightEdge.image, (posX + this.rightEdge.offsetX), (posY + this.rightEdge.offsetY), 0);
			}
			if(this.bottomRight != null && this.bottomRight.image != null) {
				g.drawImage(this.bottomRight.image, (posX + this.bottomRight.offsetX), (posY + this.bottomRight.offsetY), 0);
			}

		} else {

			if(this.topLeft != null && this.topLeft.image != null) {
				g.drawImage(this.topLeft.image, ((posX - this.topLeft.offsetX) + this.spanWidth - this.topLeft.image.getWidth()), posY + this.topLeft.offsetY, 0);
			}
			if(this.leftEdge != null && this.leftEdge.image != null) {
				g.drawImage(this.leftEdge.image, posX, (posY + this.leftEdge.offsetY), 0);
			}
			if(this.centerPiece != null && this.centerPiece.image != null) {
				g.drawImage(this.centerPiece.image, ((posX - this.centerPiece.offsetX) + this.spanWidth - this.centerPiece.image.getWidth()), posY + this.centerPiece.offsetY, 0);
			}
			if(this.bottomLeft != null && this.bottomLeft.image != null) {
				g.drawImage(this.bottomLeft.image, ((posX - this.bottomLeft.offsetX) + this.spanWidth - this.bottomLeft.image.getWidth()), posY + this.bottomLeft.offsetY, 0);
			}

			if(this.topRight != null && this.topRight.image != null) {
				g.drawImage(this.topRight.image, ((posX - this.topRight.offsetX) + this.spanWidth - this.topRight.image.getWidth()), posY + this.topRight.offsetY, 0);
			}
			if(this.rightEdge != null && this.rightEdge.image != null) {
				g.drawImage(this.rightEdge.image, ((posX - this.rightEdge.offsetX) + this.spanWidth - this.rightEdge.image.getWidth()), posY + this.rightEdge.offsetY, 0);
			}

			if(this.bottomRight != null && this.bottomRight.image != null) {
				g.drawImage(this.bottomRight.image, ((posX - this.bottomRight.offsetX) + this.spanWidth - this.bottomRight.image.getWidth()), posY + this.bottomRight.offsetY, 0);
			}
		}
	}

	/**
	 * Each Outfit part becomes one piece: body to leftEdge, right to topLeft, top to bottomRight,
	 * footer to centerPiece, header to rightEdge, extra to topRight, tail to bottomLeft. Any
	 * exception is printed, and pieces created before it stay set.
	 */
	public final void loadFromData(Outfit data) {
		try {
			if(data == null) {
				return;
			}
			if(data.body != null) {
				byte[] imageData = data.body.data;
				this.leftEdge = new Sprite(data.body.offset, data.body.stride, data.body.kind, data.body.checksum);
				int i = data.body.offset;
				if(this.leftEdge.image != null) {
					// spanWidth follows the leftEdge image, which paint uses as the mirror width.
					this.spanWidth = this.leftEdge.image.getWidth();
					if(this.leftEdge.image.getWidth() > this.maxWidth) {
						this.maxWidth = this.leftEdge.image.getWidth();
					}
				}
			}
			if(data.right != null) {
				byte[] imageData = data.right.data;
				this.topLeft = new Sprite(data.right.offset, data.right.stride, data.right.kind, data.right.checksum);
				if(this.topLeft.image != null && this.topLeft.image.getWidth() > this.maxWidth) {
					this.maxWidth = this.topLeft.image.getWidth();
				}
			}
			if(data.top != null) {
				byte[] imageData = data.top.data;
				this.bottomRight = new Sprite(data.top.offset, data.top.stride, data.top.kind, data.top.checksum);
			}
			if(data.footer != null) {
				byte[] imageData = data.footer.data;
				this.centerPiece = new Sprite(data.footer.offset, data.footer.stride, data.footer.kind, data.footer.checksum);
				if(this.centerPiece.image != null && this.centerPiece.image.getWidth() > this.maxWidth) {
					this.maxWidth = this.centerPiece.image.getWidth();
				}
			}
			if(data.header != null) {
				byte[] imageData = data.header.data;
				this.rightEdge = new Sprite(data.header.offset, data.header.stride, data.header.kind, data.header.checksum);
				if(this.rightEdge.image != null && this.rightEdge.image.getWidth() > this.maxWidth) {
					this.maxWidth = this.rightEdge.image.getWidth();
				}
			} else {
				if(data.extra != null) {
					byte[] imageData = data.extra.data;
					this.topRight = new Sprite(data.extra.offset, data.extra.stride, data.extra.kind, data.extra.checksum);
					if(this.topRight.image != null && this.topRight.image.getWidth() > this.maxWidth) {
						this.maxWidth = this.topRight.image.getWidth();
					}
				}
			}
			if(data.tail == null) {
				return;
			}
			byte[] imageData = data.tail.data;
			this.bottomLeft = new Sprite(data.tail.offset, data.tail.stride, data.tail.kind, data.tail.checksum);
			if(this.bottomLeft.image != null && this.bottomLeft.image.getWidth() > this.maxWidth) {
				this.maxWidth = this.bottomLeft.image.getWidth();
			}
			return;
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The image is mirrored once, before matching, so every piece with this imageId gets the same
	 * mirrored copy. Several pieces sharing an id are all updated.
	 */
	public final void setImageForSlot(int slot, Image image) {
		if(this.align == 1) {
			image = GameImages.mirrorImage(image);
		}
		if(this.leftEdge != null && this.leftEdge.imageId == slot) {
			this.leftEdge.image = image;
			// Replacing the leftEdge image also resets the mirror span to its new width.
			this.spanWidth = this.leftEdge.image.getWidth();
		}
		if(this.centerPiece != null && this.centerPiece.imageId == slot) {
			this.centerPiece.image = image;
		}
		if(this.bottomLeft != null && this.bottomLeft.imageId == slot) {
			this.bottomLeft.image = image;
		}
		if(this.bottomRight != null && this.bottomRight.imageId == slot) {
			this.bottomRight.image = image;
		}
		if(this.rightEdge != null && this.rightEdge.imageId == slot) {
			this.rightEdge.image = image;
		}
		if(this.topLeft != null && this.topLeft.imageId == slot) {
			this.topLeft.image = image;
		}
		if(this.topRight != null && this.topRight.imageId == slot) {
			this.topRight.image = image;
		}
	}

	/**
	 * Cuts the text into 11-character chunks, breaking after the last space in a chunk when
	 * character 10 is not a space. Example: "hello world foo" gives "hello " (break after the
	 * space at index 5) and then "world foo", because only 9 characters remain. A chunk with no
	 * space is cut hard at 11. Text beyond ten lines is dropped, and empty input leaves lineCount
	 * at 0.
	 */
	public final void wrapText(String inputText) {
		int startIndex = 0;
		// Clears all ten slots so lines from an earlier call cannot affect the width measurement
		// below.
		for(int i = 0; i < 10; i++) {
			this.lines[i] = "";
		}
		this.lineCount = 0;
		while(startIndex < inputText.length() && this.lineCount < this.lines.length) {
			// When 11 or fewer characters remain, the rest becomes the final line.
			if(inputText.length() - 11 <= startIndex) {
				this.lines[this.lineCount] = inputText.substring(startIndex, inputText.length());
				startIndex = inputText.length();
			} else {
				String subText = inputText.substring(startIndex, startIndex + 11);
				if(subText.charAt(10) != ' ') {
					int lastSpaceIndex = -1;
					for(int i = 0; i < subText.length(); i++) {
						if(subText.charAt(i) == ' ') {
							lastSpaceIndex = i;
						}
					}
					if(lastSpaceIndex == -1) {
						this.lines[this.lineCount] = subText;
						startIndex += 11;
					} else {
						// The trailing space stays on the line, and the next line starts just
						// after it.
						this.lines[this.lineCount] = subText.substring(0, lastSpaceIndex + 1);
						startIndex = startIndex + lastSpaceIndex + 1;
					}
				} else {
					this.lines[this.lineCount] = subText;
					startIndex += 11;
				}
			}
			this.lineCount += 1;
		}
		this.maxLineWidth = 0;
		for(int i = 0; i < this.lines.length; i++) {
			// Empty slots are skipped, so maxLineWidth stays 0 when nothing was wrapped.
			if(!this.lines[i].equals("") && this.maxLineWidth < this.font.stringWidth(this.lines[i])) {
				this.maxLineWidth = this.font.stringWidth(this.lines[i]);
			}
		}
		this.wrapped = true;
		// Each new wrap starts scrolled back to the top.
		this.scrollPos = 0;
	}
}
