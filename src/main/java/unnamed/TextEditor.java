/*
 * Single-line text field that turns key codes into an edited string and draws it with a bitmap
 * font. handleKey edits a StringBuffer and a cursor index. In inputMode 1 it types one character
 * per key, and in inputMode 2 it cycles multi-tap choices from CharMap. newCharPending decides
 * whether the next character is inserted or replaces the one before the cursor. update must be
 * called repeatedly, since it handles cursor blinking and commits pending characters by time.
 * render draws the text scrolled so the cursor stays inside the field, with optional masking and a
 * blinking underscore.
 */
package unnamed;

import core.BitmapFont;
import core.Painter;
import core.SceneNode;

public final class TextEditor extends SceneNode {

    /**
     * Height is the font height plus 6 pixels of padding. Devices without a full keyboard get
     * multi-tap mode 2, and the others get mode 1.
     */
    public TextEditor(int x, int y, int weight, BitmapFont font) {
        this.x5 = x;
        this.y5 = y;
        this.width = weight;
        this.height = font.getHeight() + 6;
        this.font = font;
        if (!DeviceInfo.hasFullKeyboard()) {
            this.inputMode = 2;
        } else {
            this.inputMode = 1;
        }
    }
    public final int getTop() {
        return y5;
    }
    /**
     * Only the stored top changes; drawField reads y5 on each render, so the move shows on the
     * next frame.
     */
    public final void setTop(int value) {
        y5 = value;
    }
    public final int getLeft() {
        return x5;
    }
    /**
     * Removes the character just before the cursor and steps the cursor back, so the cursor still
     * precedes the same following character. It does nothing when the text is empty or the cursor
     * is at 0.
     */
    private void deleteChar() {
        if (this.textBuffer.length() > 0 && this.cursor > 0) {
            this.cursor--;
            this.textBuffer.deleteCharAt(this.cursor);
        }
    }
    /**
     * Starts true; while true, handleKey first translates the alternative codes listed in its
     * first switch.
     */
    private boolean useKeyMap = true;
    /**
     * Set to 1 or 2 by the constructor. It selects the typing branch in handleKey, and in mode 1
     * updateCursor commits every character at once.
     */
    private int inputMode;
    private StringBuffer textBuffer = new StringBuffer();
    /**
     * Starts at Integer.MIN_VALUE, so the first digit press cannot match it and always starts a
     * fresh character.
     */
    private int lastKey = -2147483648;
    /**
     * Index into the current digit's choice list; it grows by one for each repeated press of the
     * same digit.
     */
    private int repeatCount = 0;
    /**
     * Time of the last typed character; updateCursor commits the pending character once 800 ms
     * have passed since it.
     */
    private long lastKeyTime = 0L;
    /**
     * Insertion index into textBuffer, from 0 to its length. New characters go in at this index,
     * and deletes remove the character just before it.
     */
    private int cursor = 0;
    private boolean cursorVisible = true;
    private long blinkTime = 0L;
    /**
     * True means the next typed character is inserted as new. False means it overwrites the
     * character before the cursor, which is how multi-tap cycles in place.
     */
    private boolean newCharPending = true;
    private String previousText;
    private int x5;
    private int y5;
    private int width;
    private int height;
    /**
     * Passed to CharMap.keyChoices to choose the character set, and cycled by code 35 in mode 2.
     */
    private int caseMode = CaseMode.LOWER;
    private BitmapFont font;
    private boolean closed = false;
    /**
     * drawField draws the blinking underscore only when this is true.
     */
    public boolean allowEdit = false;
    /**
     * Frame counter for the underscore, running from -20 up to 20; drawField explains the cycle.
     */
    private int blinkCounter = 0;
    public String hint = "";
    /**
     * When true, characters are drawn as dots, except a pending one.
     */
    public boolean masked;
    public final String getText() {
        return this.textBuffer.toString();
    }
    /**
     * A null argument leaves the text unchanged, and the cursor moves to the end. newCharPending
     * is left as it was, so if it is false, a repeated multi-tap press can overwrite the last
     * character of the new text.
     */
    public final void setText(String text) {
        if (text == null)
        return;
        this.textBuffer = new StringBuffer(text);
        this.cursor = text.length();
        
    }

    /**
     * Applies one key code to the text and cursor. Navigation and delete codes are matched on the
     * raw key, and everything else goes through the translated mappedKey. Only positive translated
     * codes type text. allow is only ever assigned false, so the method returns false.
     */
    public final boolean handleKey(int key) {
        int mappedKey;
        int rawKey;
        char ch;
        rawKey = key;
        boolean allow=false;
        // With useKeyMap off, the raw code is used unchanged.
        if (this.useKeyMap) {
            // Translate alternative key codes to the '*', '#' and digit key codes
            switch (key) {
                case -2097152:
                    mappedKey = 42;
                    break;
                case -1048576:
                    mappedKey = 35;
                    break;
                case -524288:
                    mappedKey = 48;
                    break;
                case -262144:
                    mappedKey = 57;
                    break;
                case -131072:
                    mappedKey = 56;
                    break;
                case -65536:
                    mappedKey = 55;
                    break;
                case -32768:
                    mappedKey = 54;
                    break;
                case -16384:
                    mappedKey = 53;
                    break;
                case -8192:
                    mappedKey = 52;
                    break;
                case -4096:
                    mappedKey = 51;
                    break;
                case -2048:
                    mappedKey = 50;
                    break;
                case -1024:
                    mappedKey = 49;
                    break;
                // Codes not in the table pass through unchanged.
                default:
                    mappedKey = rawKey;
            }
        } else {
            mappedKey = rawKey;
        }
        // This switch tests the untranslated key, so translated codes matter only in the default
        // branch.
        switch (key) {
            // These codes are consumed with no effect on text or cursor.
            case -4194304:
            case -16:
            case -10:
                break;
            // Both codes delete the character before the cursor. newCharPending is set so the next
            // key inserts rather than overwrites.
            case -256:
            case -128:
                if (this.cursor > 0) {
                    this.deleteChar();
                    this.newCharPending = true;
                }
                break;
            // Consumed with no change.
            case -32:
                allow = false;
                break;
            // Moves the cursor one step right; for example, text "ab" with cursor 1 gives cursor
            // 2. At the end of the text it only ends any multi-tap cycle by setting
            // newCharPending. previousText keeps a snapshot of the text taken here.
            case -8:
                this.previousText = this.textBuffer.toString();
                if (this.cursor == this.previousText.length()) {
                    if (!this.newCharPending) {
                        this.newCharPending = true;
                    }
                    allow=false;
                    break;
                }
                if (this.cursor < this.previousText.length()) {
                    ++this.cursor;
                    this.newCharPending = true;
                    allow=false;
                }
                break;
            // Moves the cursor one step left unless it is already at 0, which also ends any
            // multi-tap cycle.
            case -4:
                if (this.cursor == 0) {
                    allow=false;
                    break;
                }
                if (this.cursor > 0) {
                    --this.cursor;
                    this.newCharPending = true;
                    allow=false;
                }
                break;
            default:
                // Only positive translated codes reach the typing modes, so unlisted negative
                // codes are ignored.
                if (mappedKey > 0) {
                    int code = mappedKey;
                    TextEditor editor = this;
                    switch (editor.inputMode) {
                        // Direct mode: each code maps to one character through CharMap.typedChar.
                        case 1:
                            int sameCode = code;
                            if ((code == -128 ? 1 : 0) != 0) {
                                editor.deleteChar();
                                editor.newCharPending = true;
                            } else {
                                if (code == -3) {
                                    if (editor.cursor > 0) {
                                        --editor.cursor;
                                        editor.newCharPending = true;
                                    }
                                    break;
                                }
                                if (code == -4) {
                                    if (editor.cursor < editor.textBuffer.length()) {
                                        if (editor.newCharPending) {
                                            ++editor.cursor;
                                        }
                                        editor.newCharPending = true;
                                    }
                                    break;
                                }
                                int charKey = code;
                                TextEditor target = editor;
                                if (charKey != target.lastKey) {
                                    target.lastKey = charKey;
                                }
                                ch = CharMap.typedChar(charKey);
                                String current;
                                if (!(current = target.textBuffer.toString()).endsWith(" ") && ch != 32) {
                                    current.equals("");
                                }
                                // The character is inserted at the cursor when newCharPending is
                                // true; otherwise it replaces the character just before the
                                // cursor.
                                if (target.newCharPending) {
                                    target.textBuffer.insert(target.cursor, ch);
                                    ++target.cursor;
                                } else if (target.cursor > 0) {
                                    target.textBuffer.setCharAt(target.cursor - 1, ch);
                                }
                                // Stamps the time and clears newCharPending. In this mode
                                // updateCursor sets the flag back to true on its next call, so
                                // each key between updates normally adds a new character.
                                target.lastKeyTime = System.currentTimeMillis();
                                target.newCharPending = false;
                            }
                            break;
                        // Multi-tap mode. Non-digit codes are handled first, and codes 48 to 57
                        // fall through to the character cycling below; code 42 is consumed with no
                        // change.
                        case 2:
                            int keyCode = code;
                            if ((code == -8 ? 1 : 0) != 0) {
                                editor.deleteChar();
                                editor.newCharPending = true;
                            } else {
                                if (code < 48 || code > 57) {
                                    if (code == 42) {
                                        break;
                                    }
                                    if (code == -3) {
                                        if (editor.cursor > 0) {
                                            --editor.cursor;
                                            editor.newCharPending = true;
                                        }
                                        break;
                                    }
                                    if (code == -4) {
                                        if (editor.cursor < editor.textBuffer.length()) {
                                            if (editor.newCharPending) {
                                                ++editor.cursor;
                                            }
                                            editor.newCharPending = true;
                                        }
                                        break;
                                    }
                                    // Steps caseMode from LOWER to UPPER to DIGITS and back to
                                    // LOWER. The new mode applies to the choice list of the next
                                    // digit press.
                                    if (code == 35) {
                                        if (editor.caseMode == CaseMode.LOWER) {
                                            editor.caseMode = CaseMode.UPPER;
                                        } else if (editor.caseMode == CaseMode.UPPER) {
                                            editor.caseMode = CaseMode.DIGITS;
                                        } else if (editor.caseMode == CaseMode.DIGITS) {
                                            editor.caseMode = CaseMode.LOWER;
                                        }
                                    }
                                    break;
                                }
                                // Multi-tap: repeated presses of the same digit cycle through its characters
                                int digitKey = code;
                                TextEditor target = editor;
                                // A press counts as a repeat only if it is the same digit while
                                // the previous character is still pending; any other press starts
                                // a new character at choice 0. For example, three quick presses of
                                // one digit give repeatCount 0, 1 and 2 on the same text position.
                                if (!editor.newCharPending && digitKey == target.lastKey) {
                                    ++target.repeatCount;
                                } else {
                                    target.newCharPending = true;
                                    target.lastKey = digitKey;
                                    target.repeatCount = 0;
                                }
                                char[] chars;
                                // If keyChoices returns null, the press changes nothing except
                                // lastKey, repeatCount and possibly newCharPending.
                                if ((chars = CharMap.keyChoices(digitKey, target.caseMode, false)) != null) {
                                    // Wraps the index: with 3 choices, a fourth press gives
                                    // repeatCount 3, which becomes 0 and brings back the first
                                    // character.
                                    if (target.repeatCount >= chars.length) {
                                        target.repeatCount -= chars.length;
                                    }
                                    // The first press inserts at the cursor, and later repeats
                                    // overwrite the character just before it.
                                    if (target.newCharPending) {
                                        target.textBuffer.insert(target.cursor, chars[target.repeatCount]);
                                        ++target.cursor;
                                    } else if (target.cursor > 0) {
                                        target.textBuffer.setCharAt(target.cursor - 1, chars[target.repeatCount]);
                                    }
                                    target.lastKeyTime = System.currentTimeMillis();
                                    // A key with one choice commits at once. With several choices,
                                    // newCharPending stays false, so the next press of the same
                                    // digit within 800 ms overwrites this character.
                                    if (chars.length > 1) {
                                        target.newCharPending = false;
                                    } else {
                                        target.newCharPending = true;
                                    }
                                }
                            }
                    }
                }
        }
        return allow;
    }

    public final void update() {
        updateCursor();
    }

    /**
     * Toggles cursorVisible when more than 500 ms have passed since the last toggle. It commits a
     * pending multi-tap character once 800 ms pass after the last key: a key at t=1000 commits on
     * the first call after t=1800. In mode 1 it commits on every call.
     */
    public final void updateCursor() {
        TextEditor editor = this;
        long now = System.currentTimeMillis();
        if (editor.blinkTime + 500L < now) {
            editor.cursorVisible = editor.cursorVisible == false;
            editor.blinkTime = now;
        }
        if(!editor.newCharPending && editor.lastKeyTime + 800L < now){
            editor.newCharPending = true;
        }
        if (editor.inputMode == 1) {
            editor.newCharPending = true;
        }
    }

    /**
     * The selected flag is ignored; both render overloads draw the same field.
     */
    public final void render(Painter painter, boolean selected) {
        this.drawField(painter, this.font, this.x5, this.y5, this.width, this.height);
    }

    public final void render(Painter painter) {
        this.drawField(painter, this.font, this.x5, this.y5, this.width, this.height);
    }

    /**
     * Draws the text with its left edge shifted so the cursor position stays inside the usable
     * width, then restores a full-screen clip. A border and padding shift the text 7 pixels right
     * of left, and available starts at fieldWidth minus 12.
     */
    private void drawField(Painter painter, BitmapFont textFont, int left, int top, int fieldWidth, int fieldHeight) {
        TextEditor self = this;
        int drawCaret = 0;
        fieldWidth -= 3;
        int caretTop = top;
        int available = fieldWidth - 9;
        left += 3;
        left += 2;
        // Without a full keyboard, the width of one 'A' plus 6 pixels is taken off available. With
        // a full keyboard, drawing is clipped to the field's inner area.
        if (!DeviceInfo.hasFullKeyboard()) {
            if (this.caseMode != CaseMode.UPPER) {
                int mode = this.caseMode;
                int modeA = CaseMode.DIGITS;
            }
            available -= textFont.charWidth('A') + 6;
            painter.setColor(0);
        } else {
            painter.setClip(left - 1, top + 2, fieldWidth - 4, fieldHeight - 4);
        }

        left += 2;
        TextEditor self2 = this;

        int pos;
        String text = this.textBuffer.toString();
        // Clamps the cursor to the text length so the substring call cannot throw.
        if ((pos = this.cursor) > text.length()) {
            pos = text.length();
        }

        String beforeCursor = text.substring(0, pos);
        int textWidth;
        String display = "";
        if (masked) {
            // Masked input shows dots; the last typed character stays visible until it is committed
            if (newCharPending || text.length() <= 0) {
                int k;
                for (k = 0; k < beforeCursor.length(); k++) {
                    display = new StringBuffer(String.valueOf(display)).append(".").toString();
                }
                textWidth = textFont.stringWidth(display);
                display = "";
                for (k = 0; k < text.length(); k++) {
                    display = new StringBuffer(String.valueOf(display)).append(".").toString();
                }
            } else {
                // A pending character just before the cursor is shown as itself. For example, text
                // "abc" with cursor 3 gives display "..c", and textWidth measures "..c".
                int k;
                for (k = 0; k < beforeCursor.length() - 1; k++) {
                    display = new StringBuffer(String.valueOf(display)).append(".").toString();
                }
                textWidth = textFont.stringWidth(new StringBuffer(String.valueOf(display)).append(beforeCursor.charAt(beforeCursor.length() - 1)).toString());
                display = "";
                for (k = 0; k < text.length(); k++) {
                    display = new StringBuffer(String.valueOf(display)).append(k == pos - 1 ? text.charAt(k) : '.').toString();
                }
            }
        } else {
            textWidth = textFont.stringWidth(beforeCursor);
        }
        // From here pos holds a pixel width instead of an index. When it reaches available, the
        // text shifts left by the excess: with available 100 and textWidth 130, left moves 30
        // pixels so the cursor sits at the right edge.
        pos = textWidth;
        if (pos >= available) {
            left += available - pos;
        }

        top += 2;

        if (text.length() > 0) {
            if (!masked) {
                textFont.drawString(painter, text, left, top);
            } else {
                this.hint = text;
                
                textFont.drawString(painter, display, left, top);
                
            }

            // The underscore blinks through blinkCounter, which counts up from -20. It is drawn
            // while the counter is 1 to 19 and resets to -20 on reaching 20, so it shows on 19 of
            // every 41 calls.
            if (allowEdit) {
                if (blinkCounter < 20) {
                    if (blinkCounter > 0) {
                        if (!masked) {
                            // The underscore is placed just past the drawn text, which is the dots
                            // in masked mode.
                            textFont.drawString(painter, "_", left + textFont.stringWidth(text), top);
                        } else {
                            textFont.drawString(painter, "_", left + textFont.stringWidth(display), top);
                        }
                    }
                    ++blinkCounter;
                } else {
                    blinkCounter = -20;
                }
            }
        } else if (allowEdit) {
            if (blinkCounter < 20) {
                if (blinkCounter > 0) {
                    textFont.drawString(painter, "_", left, top);
                }
                ++blinkCounter;
            } else {
                blinkCounter = -20;
            }
        }

        int caretX = left + pos;
        if (drawCaret != 0) {
            painter.setColor(0);
            int lineHeight = textFont.getHeight();
            caretTop = top;
            pos = caretX;
            Painter target = painter;
            TextEditor self3 = this;
            if (self3.cursorVisible) {
                target.drawLine(pos, caretTop, pos, caretTop + lineHeight - 1);
            }
        }

        // Resets the clip to the whole display so the clip set for full-keyboard devices does not
        // cut off later drawing.
        painter.setClip(0, 0, Display.width, Display.height);
    }
}
