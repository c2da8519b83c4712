/*
 * Holds the shared fonts, images and Insets spacing values that screens read as static fields.
 * loadFonts must run before any screen draws text, because the ranking screens call yellowFont and
 * whiteFont directly. yellowFont is typed core.BitmapFont but is assigned a Font2, so Font2 must
 * be assignable to BitmapFont.
 */
package screen;

import javax.microedition.lcdui.Image;

import unnamed.Insets;

public final class Resources {
	public static core.Font2 boldFont;
	public static core.Font2 whiteFont;
	public static core.Font2 titleFont;
	public static core.Font2 smallFont;
	public static core.BitmapFont yellowFont;
	public static core.Font2 numberFont;
	public static Image imgBackground;
	public static Image imgFrame;
	public static Image imgButton;
	public static Image imgCursor;
	public static Image imgArrow;
	public static Image imgHeart;
	public static Image imgCoin;
	public static Image imgBadge;
	/**
	 * Marks Avatar draws beside a selected figure and under a hovered one. No image file for them is
	 * loaded in the first commit, and nothing sets Avatar.selected or hovered yet.
	 */
	public static Image selectedMark;
	public static Image hoverMark;
	public static int spacing = 4;
	public static final Insets padding = new Insets(6, 4, 8, 4);
	public static Insets margin = new Insets(5, 7, 3, 5);
	public static final Insets border = new Insets(3, 3, 3, 3);
	public static Insets inset = new Insets(3, 5, 3, 5);
	private static final Insets barPadding = new Insets(1, 1, 1, 1);
	private static final Insets barMargin = new Insets(3, 4, 5, 4);
	private static final Insets barBorder = new Insets(0, 5, 0, 5);
	private static final Insets barInset = new Insets(0, 2, 0, 3);
	private static final Insets barItemPadding = new Insets(1, 5, 1, 5);
	private static final Insets barItemBorder = new Insets(0, 5, 0, 5);
	private static final Insets rowPadding = new Insets(1, 2, 2, 2);
	private static final Insets rowMargin = new Insets(1, 10, 2, 10);

	static {
		int[] shades = {5346816, 5214720, 5082624, 4884736, 4752640, 4620544, 4422912, 4290560, 4158464, 3960832,
				3828736};
	}

	public Resources() {
	}

	/**
	 * Fonts load in a fixed order, and an exception skips every assignment after it. For example,
	 * a failure on "/font_y_11.bmf" at smallFont leaves smallFont, yellowFont and boldFont null,
	 * while numberFont, whiteFont and titleFont stay set. whiteFont and titleFont are separate
	 * objects read from the same file.
	 */
	public static void loadFonts() {
		try {
			numberFont = new core.Font2("/w_32_number.bmf");
			whiteFont = new core.Font2("/white_font.bmf");
			titleFont = new core.Font2("/white_font.bmf");
			smallFont = new core.Font2("/font_y_11.bmf");
			new core.Font2("/name.bmf");
			yellowFont = new core.Font2("/font_y_11.bmf");
			new core.Font2("/white_font.bmf");
			boldFont = new core.Font2("/b_11_r.bmf");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
