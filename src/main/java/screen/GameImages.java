/*
 * Loads and holds the game's shared bitmaps, and supplies helpers that derive new images from
 * them. loadImages must run first. It fills the public static fields and arrays from fixed
 * resource paths, and getRangeImage depends on the levelHornIcons array it builds. loadSizedImage
 * instead reads a resource named by an encoded id, optionally under a width/height folder. Each
 * block it reads passes through KeyTable before the collected bytes are decoded as an image. The
 * mirror, transform, resize, shrink and rotate helpers each take an existing Image and return a
 * new one, or the same one when no change is needed.
 */
package screen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import unnamed.KeyTable;
import unnamed.XorTables;

public final class GameImages
{
    public static Image tab2;
    public static Image tab3;
    public static Image shopEquip;
    public static Image soloHeaderVip;
    public static Image khoi1;
    public static Image khoi2;
    public static Image mail;
    public static Image pika;
    public static Image matKhoc;
    public static Image music;
    public static Image beat;
    public static Image vip;
    public static Image gm;
    public static Image nameTag;
    public static Image happy;
    public static Image mana;
    public static Image shadow;
    public static Image soloHeader;
    public static Image loadingBg;
    public static Image arrowGoldDown;
    public static Image arrowGoldUp;
    public static Image comentAmong;
    public static Image comentEnd;
    public static Image comentStart;
    public static Image correctBg;
    public static Image correctIcon;
    public static Image gameLayerBg;
    public static Image headphone;
    public static Image keyIcon;
    public static Image loading1;
    public static Image loading2;
    public static Image loading3;
    public static Image loading4;
    public static Image loading5;
    public static Image loading6;
    public static Image normalBg;
    public static Image offline;
    public static Image online;
    public static Image online2;
    public static Image offline2;
    public static Image wrongBg;
    public static Image wrongIcon;
    public static Image bucKey;
    public static Image bucNormal;
    public static Image npc0;
    public static Image matCuoi;
    // Drawn on a marked Avatar; no image file for it is loaded in the first commit, and nothing
    // sets Avatar.marked yet.
    public static Image markIcon;
    /**
     * Exclusive upper bounds of 12 five-wide bands that match the icon file names: below 6 is band
     * 0 ("1-5"), 6 to 10 is band 1 ("6-10"), and so on up to 56 to 60.
     */
    private static int[] levelThresholds;
    /**
     * Allocated and filled only by loadImages, with one icon per entry of levelThresholds, so it
     * stays null until that call.
     */
    private static Image[] levelHornIcons;
    public static Image gold;
    public static Image diamond;
    public static Image level;
    public static Image clock;
    public static Image button;
    public static Image buttonSelected;
    public static Image block;
    public static Image blockSelected;
    public static Image chatArrow;
    public static Image[] cityRotateFrames;
    public static Image ngoc;
    public static Image tab1;
    public static Image exp;
    public static Image bucNpc;
    public static Image gach;
    public static Image dot1;
    public static Image dot2;
    public static Image dot3;
    public static Image colorChange;
    public static Image load;
    public static Image mapGold;
    /**
     * Index order follows the files loaded into it: 0 holds 10.png, 1 holds 100.png, 2 holds
     * 2000.png, and so on up to 5 holding 100000.png.
     */
    public static Image[] cardValues;
    public static Image[] icons;
    public static Image[] enumCards;
    public static Image[] eloCards;
    /**
     * Built once from XorTables.resourcePrefix and prepended to every path that loadSizedImage
     * opens.
     */
    private static String resourcePrefix;
    
    static {
        GameImages.nameTag = null;
        GameImages.levelThresholds = new int[] { 6, 11, 16, 21, 26, 31, 36, 41, 46, 51, 56, 61 };
        // These three arrays are sized here and filled by loadImages, while enumCards, eloCards
        // and levelHornIcons are created inside loadImages and so stay null before it runs.
        GameImages.cityRotateFrames = new Image[3];
        GameImages.cardValues = new Image[6];
        GameImages.icons = new Image[17];
        GameImages.resourcePrefix = new String(XorTables.resourcePrefix);
    }
    
    /**
     * Every load sits in one try block, so the first createImage that throws stops all later
     * loads. Fields assigned before that point keep their new images, and the rest keep their
     * earlier values, which are null on a first call.
     */
    public static void loadImages() {
        try {
            GameImages.block = Image.createImage("/card/block.png");
            GameImages.blockSelected = Image.createImage("/card/block_sl.png");
            GameImages.load = Image.createImage("/card/load.png");
            GameImages.gold = Image.createImage("/game/gold.png");
            GameImages.button = Image.createImage("/game/bt.png");
            GameImages.buttonSelected = Image.createImage("/game/bt_sl.png");
            Image.createImage("/icon/shop_sale.png");
            Image.createImage("/icon/shop_hot.png");
            Image.createImage("/icon/shop_new.png");
            GameImages.shopEquip = Image.createImage("/icon/shop_equip.png");
            GameImages.npc0 = Image.createImage("/npc/npc_0.png");
            GameImages.diamond = Image.createImage("/game/diamond.png");
            GameImages.tab1 = Image.createImage("/game/tab1.png");
            GameImages.tab2 = Image.createImage("/game/tab2.png");
            GameImages.tab3 = Image.createImage("/game/tab3.png");
            GameImages.nameTag = Image.createImage("/room/name_tag.png");
            GameImages.bucKey = Image.createImage("/room/buc_key.png");
            GameImages.bucNpc = Image.createImage("/room/buc_npc.png");
            GameImages.bucNormal = Image.createImage("/room/buc_normal.png");
            Image.createImage("/room/light.png");
            GameImages.colorChange = Image.createImage("/room/thaydo.png");
            GameImages.shadow = Image.createImage("/shadow.png");
            GameImages.soloHeader = Image.createImage("/game/solo_header.png");
            GameImages.soloHeaderVip = Image.createImage("/game/solo_header_vip.png");
            GameImages.gm = Image.createImage("/room/gm.png");
            GameImages.vip = Image.createImage("/room/vip.png");
            GameImages.beat = Image.createImage("/room/beat.png");
            GameImages.pika = Image.createImage("/room/pika.png");
            GameImages.music = Image.createImage("/room/music.png");
            GameImages.level = Image.createImage("/game/level.png");
            GameImages.clock = Image.createImage("/game/clock.png");
            GameImages.mail = Image.createImage("/game/mail.png");
            GameImages.loadingBg = Image.createImage("/game/loading_bg.png");
            GameImages.arrowGoldDown = Image.createImage("/game/arrow_gold_down.png");
            GameImages.arrowGoldUp = Image.createImage("/game/arrow_gold_up.png");
            GameImages.comentAmong = Image.createImage("/game/coment_among.png");
            GameImages.comentEnd = Image.createImage("/game/coment_end.png");
            GameImages.comentStart = Image.createImage("/game/coment_start.png");
            GameImages.correctBg = Image.createImage("/room/correct_bg.png");
            GameImages.correctIcon = Image.createImage("/room/correct_icon.png");
            GameImages.gameLayerBg = Image.createImage("/game/game_layer_bg.png");
            GameImages.headphone = Image.createImage("/game/headphone.png");
            GameImages.keyIcon = Image.createImage("/room/key_icon.png");
            GameImages.loading1 = Image.createImage("/game/loading_1.png");
            GameImages.loading2 = Image.createImage("/game/loading_2.png");
            GameImages.loading3 = Image.createImage("/game/loading_3.png");
            GameImages.loading4 = Image.createImage("/game/loading_4.png");
            GameImages.loading5 = Image.createImage("/game/loading_5.png");
            GameImages.loading6 = Image.createImage("/game/loading_6.png");
            GameImages.normalBg = Image.createImage("/room/normal_bg.png");
            Image.createImage("/room/normal_sl_bg.png");
            GameImages.offline = Image.createImage("/game/offline.png");
            GameImages.online = Image.createImage("/game/online.png");
            GameImages.online2 = Image.createImage("/game/online2.png");
            GameImages.offline2 = Image.createImage("/game/offline2.png");
            GameImages.mana = Image.createImage("/game/mana.png");
            Image.createImage("/game/heath.png");
            GameImages.happy = Image.createImage("/game/happy.png");
            Image.createImage("/game/room_sttbar.png");
            Image.createImage("/room/thumbup_icon.png");
            GameImages.wrongBg = Image.createImage("/room/wrong_bg.png");
            GameImages.wrongIcon = Image.createImage("/room/wrong_icon.png");
            Image.createImage("/game/item_tag.png");
            Image.createImage("/icon/shop_equip.png");
            GameImages.dot1 = Image.createImage("/bkres/dot_1.png");
            GameImages.dot2 = Image.createImage("/bkres/dot_2.png");
            GameImages.dot3 = Image.createImage("/bkres/dot_3.png");
            Image.createImage("/bkres/boom1.png");
            Image.createImage("/bkres/boom2.png");
            GameImages.khoi1 = Image.createImage("/pet/khoi1.png");
            GameImages.khoi2 = Image.createImage("/pet/khoi2.png");
            // Sized from levelThresholds so that each bucket index that getRangeImage computes has
            // an icon.
            GameImages.levelHornIcons = new Image[GameImages.levelThresholds.length];
            for (int i = 0; i < GameImages.levelThresholds.length; ++i) {
                // The bucket index maps to its file name range: i=0 gives "1-5.png" and i=11 gives
                // "56-60.png".
                final String s = new StringBuffer(String.valueOf(i * 5 + 1)).append("-").append((i + 1) * 5).append(".png").toString();
                GameImages.levelHornIcons[i] = Image.createImage("/game/" + s);
            }
            GameImages.matKhoc = Image.createImage("/npc/mat_khoc.png");
            GameImages.matCuoi = Image.createImage("/npc/mat_cuoi.png");
            for (int j = 0; j < GameImages.icons.length; ++j) {
                // File numbers start at 1, so the 17 slots load /icon/1.png through /icon/17.png.
                GameImages.icons[j] = Image.createImage("/icon/" + (j + 1) + ".png");
            }
            GameImages.gach = Image.createImage("/cities/xoay/gach.png");
            GameImages.cityRotateFrames[0] = Image.createImage("/cities/xoay/0.png");
            GameImages.cityRotateFrames[1] = Image.createImage("/cities/xoay/1.png");
            GameImages.cityRotateFrames[2] = Image.createImage("/cities/xoay/2.png");
            GameImages.chatArrow = Image.createImage("/game/chat_arrow.png");
            GameImages.ngoc = Image.createImage("/map/ngoc.png");
            GameImages.exp = Image.createImage("/map/exp.png");
            GameImages.mapGold = Image.createImage("/map/gold.png");
            GameImages.cardValues[0] = Image.createImage("/card/10.png");
            GameImages.cardValues[1] = Image.createImage("/card/100.png");
            GameImages.cardValues[2] = Image.createImage("/card/2000.png");
            GameImages.cardValues[3] = Image.createImage("/card/10000.png");
            GameImages.cardValues[4] = Image.createImage("/card/50000.png");
            GameImages.cardValues[5] = Image.createImage("/card/100000.png");
            GameImages.enumCards = new Image[5];
            GameImages.enumCards[0] = Image.createImage("/card/enum_1.png");
            GameImages.enumCards[1] = Image.createImage("/card/enum_2.png");
            GameImages.enumCards[2] = Image.createImage("/card/enum_3.png");
            GameImages.enumCards[3] = Image.createImage("/card/enum_4.png");
            GameImages.enumCards[4] = Image.createImage("/card/enum_5.png");
            GameImages.eloCards = new Image[4];
            GameImages.eloCards[0] = Image.createImage("/card/elo_1.png");
            GameImages.eloCards[1] = Image.createImage("/card/elo_2.png");
            GameImages.eloCards[2] = Image.createImage("/card/elo_3.png");
            GameImages.eloCards[3] = Image.createImage("/card/elo_4.png");
        }
        catch (Exception ex) {
            // The exception is only printed and not rethrown, so a caller cannot tell that some
            // images are still null.
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns null if the resource is missing or if reading or decoding throws an IOException.
     * Otherwise it returns the image decoded from the keyed bytes.
     */
    public static Image loadSizedImage(final int id, final int width, final int height) {
        try {
            final String encodeId = XorTables.encodeId(id);
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream input = null;
            // Both sizes must be positive to use the sized folder. For example, width 32 and
            // height 48 give prefix + "32/48/" + the encoded id, while any zero or negative size
            // falls back to prefix + the encoded id.
            if (width > 0 && height > 0) {
                input = "".getClass().getResourceAsStream(String.valueOf(GameImages.resourcePrefix) + width + "/" + height + "/" + encodeId);
            }
            else {
                input = "".getClass().getResourceAsStream(String.valueOf(GameImages.resourcePrefix) + encodeId);
            }
            // getResourceAsStream yields null for an absent resource, and that case reaches the
            // return of null below.
            if (input != null) {
                final byte[] buffer = new byte[2048];
                int count;
                // each block read is decoded with the image id's key before being collected
                while ((count = input.read(buffer)) != -1) {
                    // Only the first count bytes of the result are written, because the last read
                    // can fill the buffer only partly.
                    output.write(KeyTable.apply(id, buffer), 0, count);
                }
                // Decoding happens once, after every block has been collected, because the image
                // decoder needs the full byte sequence.
                return Image.createImage(new ByteArrayInputStream(output.toByteArray()));
            }
            return null;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    public static Image loadImage(final int id) {
        // Width and height of 0 select the unsized resource path.
        return loadSizedImage(id, 0, 0);
    }
    
    public static Image mirrorImage(final Image image) {
        // Transform 2 is Sprite.TRANS_MIRROR, which reflects the whole image left to right.
        return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), 2);
    }
    
    public static Image transformImage(final Image image, final int transform) {
        // The transform is one of the Sprite TRANS_ constants. Those that rotate by 90 or 270
        // degrees give a result whose width and height are swapped.
        return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), transform);
    }
    
    /**
     * Requires loadImages to have run, or levelHornIcons is null. Example: value 7 first falls
     * below 11, at index 1, and returns the "6-10" icon. Value 3 or any negative value returns the
     * "1-5" icon.
     */
    public static Image getRangeImage(final int value) {
        // picks the icon of the first threshold bucket above the value; values past the last threshold use the last icon
        int index = 0;
        for (int i = 0; i < GameImages.levelThresholds.length; ++i) {
            if (value < GameImages.levelThresholds[i]) {
                index = i;
                break;
            }
        }
        // This check is needed because a value of 61 or more finds no larger threshold, so the
        // loop leaves index at 0. Without it such a value would get the first icon instead of the
        // "56-60" one.
        if (value >= GameImages.levelThresholds[GameImages.levelThresholds.length - 1]) {
            return GameImages.levelHornIcons[GameImages.levelThresholds.length - 1];
        }
        return GameImages.levelHornIcons[index];
    }
    
    /**
     * Reads all pixels as ARGB ints and builds a new image of exactly newWidth by newHeight, so
     * both sizes must be positive.
     */
    public static Image resizeImage(final Image image, final int newWidth, final int newHeight) {
        final int[] source = new int[image.getWidth() * image.getHeight()];
        image.getRGB(source, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        final int[] scaled = new int[newWidth * newHeight];
        // nearest-neighbour sampling
        for (int i = 0; i < newHeight; ++i) {
            // Integer division floors the source row. For example, shrinking a height of 50 to 25
            // makes destination row 10 read source row 10*50/25 = 20.
            final int sourceRow = i * image.getHeight() / newHeight;
            for (int j = 0; j < newWidth; ++j) {
                // Columns map the same way: with a width of 100 shrunk to 50, destination column 7
                // reads source column 7*100/50 = 14.
                scaled[newWidth * i + j] = source[sourceRow * image.getWidth() + j * image.getWidth() / newWidth];
            }
        }
        // Passing true keeps each pixel's alpha byte in the result.
        return Image.createRGBImage(scaled, newWidth, newHeight, true);
    }
    
    /**
     * Scales down proportionally only when wider than maxWidth. For example, 200x100 with maxWidth
     * 50 gives a ratio of 4.0 and a 50x25 result. An image already narrow enough is returned as
     * the same object.
     */
    public static Image shrinkToWidth(final Image image, final int maxWidth) {
        if (image.getWidth() > maxWidth) {
            final float ratio = (float)image.getWidth() / maxWidth;
            // The float height is truncated by the int cast.
            return resizeImage(image, maxWidth, (int)(image.getHeight() / ratio));
        }
        return image;
    }
    
    /**
     * Rotates about the image centre into a canvas of the same size. For each destination pixel it
     * computes the matching source position by stepping fixed-point coordinates, so parts that
     * rotate past the frame are cut off.
     */
    public static Image rotateImage(final Image image, final float degrees) {
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int[] source = new int[width * height];
        image.getRGB(source, 0, width, 0, 0, width, height);
        final int[] rotated = new int[width * height];
        final double radians = degrees * 3.141592653589793 / 180.0;
        final float sin = (float)Math.sin(radians);
        final float cos = (float)Math.cos(radians);
        // sine and cosine in 8-bit fixed point
        final int sinFixed = (int)(256.0f * sin);
        final int cosFixed = (int)(256.0f * cos);
        // Row offsets run from -height/2 upward, so the centre row has offset 0.
        int rowOffset = -(height >> 1);
        for (int i = 0; i < height; ++i) {
            int target = i * width;
            // The starting source coordinates are computed for column 0 of this row, scaled by
            // 256. At 0 degrees sinFixed is 0 and cosFixed is 256, so sourceX starts at 0 and
            // sourceY at i*256, and the loop copies the image unchanged.
            int sourceX = rowOffset * sinFixed - (width >> 1) * cosFixed + (width >> 1 << 8);
            int sourceY = rowOffset * cosFixed + (width >> 1) * sinFixed + (height >> 1 << 8);
            for (int j = 0; j < width; ++j) {
                // Shifting right by 8 drops the fraction. The shift is arithmetic, so small
                // negative values become -1 and are then clamped to 0.
                int x = sourceX >> 8;
                int y = sourceY >> 8;
                // Clamping makes positions outside the source repeat the nearest edge pixel rather
                // than become transparent, and it keeps the array index in range.
                if (x < 0) {
                    x = 0;
                }
                if (y < 0) {
                    y = 0;
                }
                if (x > width - 1) {
                    x = width - 1;
                }
                if (y > height - 1) {
                    y = height - 1;
                }
                rotated[target++] = source[x + y * width];
                // One step right in the destination moves the source position by (cos, -sin),
                // which is the inverse rotation applied one column at a time.
                sourceX += cosFixed;
                sourceY -= sinFixed;
            }
            ++rowOffset;
        }
        Image rgbImage = null;
        try {
            // If creating the RGB image throws, the exception is swallowed and the method returns
            // null.
            rgbImage = Image.createRGBImage(rotated, width, height, true);
        }
        catch (Exception ex) {}
        return rgbImage;
    }
}
