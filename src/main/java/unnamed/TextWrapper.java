/*
 * Word-wraps text to a pixel width. Each line is drawn at indent and stored in a Hashtable under
 * key plus its line index, and output stops at maxLines lines. lineCount is instance state that
 * the method resets on return. lines keeps entries until clearLines, so calls with the same key
 * overwrite indices that are reused.
 */
package unnamed;

import java.util.Hashtable;

import core.Font2;
import core.Painter;

public final class TextWrapper {
    private Hashtable lines;
    private StringBuffer buffer;
    private int lineCount;

    public TextWrapper() {
        this.lines = new Hashtable();
        this.buffer = new StringBuffer();
        this.lineCount = 0;
    }

    // Breaks the text into lines narrower than maxWidth, draws each one and stores it under key + line index
    public final void wrapText(Painter painter, String text, String key, int indent, int maxWidth, int y, Font2 font, int maxLines) {
        // A candidate grows one character at a time from start. Once it reaches maxWidth, a line
        // is cut off and start moves past it. Empty or all-space text draws nothing.
        String lastWord = "";
        String trimmed = text.trim();
        int start = 0;
        for (int i = 0; i < trimmed.length(); i++) {
            String candidate = trimmed.substring(start, i + 1);
            int width = font.stringWidth(candidate);
            // The last character never triggers a cut. It always falls to the final branch, which
            // draws the remainder even if it is too wide.
            if (width >= maxWidth && i != trimmed.length() - 1) {
                if (trimmed.charAt(i) != ' ') {
                    // This scans back from the second-to-last candidate character for a space.
                    // Example: if "hello worl" is too wide at the "l", the space at index 5 gives
                    // the line "hello". start moves to that space, and trim later removes it from
                    // the next line.
                    for (int j = candidate.length() - 2; j > 0; j--) {
                        if (candidate.charAt(j) == ' ') {
                            lastWord = trimmed.substring(start, start + j);
                            start += j;
                            break;
                        }
                        // With no space in the candidate, the whole candidate, including character
                        // i, becomes the line.
                        if (j == 1) {
                            lastWord = trimmed.substring(start, start + candidate.length());
                            start += candidate.length();
                            break;
                        }
                    }
                } else {
                    // A cut that lands on a space takes the text before it and starts the next
                    // line after it.
                    lastWord = trimmed.substring(start, i);
                    start = i + 1;
                }
                this.buffer.delete(0, this.buffer.length());
                // On the last allowed line, that line is drawn and the loop ends, so the remaining
                // text is dropped. maxLines 1 stops after the first line. With maxLines 0 this
                // never matches, so there is no limit.
                if (this.lineCount == maxLines - 1) {
                    String s = lastWord.substring(0, lastWord.length());
                    this.buffer.append(s.trim());
                    this.lines.put(new StringBuffer(String.valueOf(key)).append(this.lineCount).toString(), this.buffer.toString());
                    // Lines are spaced by the font height plus 2. With height 12 they sit at y,
                    // y+14 and y+28.
                    font.drawString(painter, this.buffer.toString(), indent, y + this.lineCount * (font.getHeight() + 2));
                    break;
                }
                this.buffer.append(lastWord.trim());
                this.lines.put(new StringBuffer(String.valueOf(key)).append(this.lineCount).toString(), this.buffer.toString());
                font.drawString(painter, this.buffer.toString(), indent, y + this.lineCount * (font.getHeight() + 2));
                this.lineCount++;
            } else if (i >= trimmed.length() - 1) {
                lastWord = trimmed.substring(start, trimmed.length());
                this.buffer.delete(0, this.buffer.length());
                this.buffer.append(lastWord.trim());
                this.lines.put(new StringBuffer(String.valueOf(key)).append(this.lineCount).toString(), this.buffer.toString());
                font.drawString(painter, this.buffer.toString(), indent, y + this.lineCount * (font.getHeight() + 2));
            }
        }
        this.lineCount = 0;
    }

    public final void clearLines() {
        this.lines.clear();
    }
}
