/*
 * Shows a mission map of up to eight fixed cell positions and lets the player pick a cell and a
 * bonus before fighting. The constructor loads the static art and sets loading, so paint() shows
 * only a title and spinner at first. start() either takes a background from RecordStorage and
 * calls setBackground(), which sends request 1091, or sends request 1092. loadCells() fills cells,
 * score and the cell images from a Chunk and clears loading. Input then moves through state 2 (map
 * browsing), state 3 (cell card) and state 4 (bonus grid).
 */
package screen;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.InputEvent;
import core.ObjectSerializer;
import core.Painter;
import core.RecordStorage;
import unnamed.BattleScreen;
import unnamed.Chunk;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.MapCell;
import unnamed.NetworkClient;
import unnamed.RecordData;
import unnamed.Streamable;

/**
 * Screen state lives in state. 2 browses the map, 3 shows a card for the selected cell, and 4
 * shows the bonus grid whose choice is sent via GameActions.saveEquip. Any other value only draws
 * default soft keys.
 */
public final class MissionMapScreen extends BaseScreen
{
    private static final int halfWidth = Display.width / 2;
    private static final int halfHeight = Display.height / 2;
    private Image background;
    private Image cellImage;
    private Image finalCellImage;
    private Image mapSprite;
    private Image barImage;
    private Image headerIcon;
    private Image skillDame;
    private Image skillAmor;
    private Image skillHeart;
    private Image skillReatt;
    private int tick = 0;
    private String hpText;
    private int state;
    private String title;
    /**
     * Fixed x (cellXs) and y (cellYs) positions for the eight cells. A cell's row is used as its x
     * coordinate and its column as its y coordinate.
     */
    private int[] cellXs;
    private int[] cellYs;
    /**
     * Horizontal map scroll, 0..80 px, changed in steps of 5 by updateScroll(). It is subtracted
     * from the background x and from each cell's row.
     */
    private int scrollOffset;
    private int selectedIndex;
    private MapCell[] cells;
    /**
     * Index of the final cell. Confirming a bonus on it sets BattleScreen.useAltSprite.
     */
    private int lastIndex;
    private int score;
    private String scoreText;
    /**
     * Position in the 2x4 bonus grid, 0..7. Indices 0-3 are the top row and 4-7 the bottom row.
     */
    private int subIndex;

    public MissionMapScreen()
    {
        String[]
        tips = GameData.tipStrings;
        Vector
        list = new Vector();
        hpText = "M\u00e1u : 0";
        state = 2;
        title = "";
        cellXs = (new int[] {
            28, 85, 126, 155, 195, 235, 275, 300
        });
        cellYs = (new int[] {
            152, 95, 186, 130, 70, 130, 185, 85
        });
        scrollOffset = 0;
        selectedIndex = 0;
        subIndex = 0;
        title = GameData.missionTitle;
        loading = true;
        try
        {
            if(GameData.userInfo != null)
                hpText = (new StringBuffer("M\u00e1u : ")).append(GameData.userInfo.name).toString();
            mapSprite = Image.createImage("/map/vs.png");
            barImage = Image.createImage("/map/bar.png");
            Image image = Image.createImage("/cities/hatmit.png");
            image = Image.createImage("/shadow.png");
            skillDame = Image.createImage("/kc/skill/dame.png");
            skillAmor = Image.createImage("/kc/skill/amor.png");
            skillHeart = Image.createImage("/kc/skill/heart.png");
            skillReatt = Image.createImage("/kc/skill/reatt.png");
            headerIcon = GameImages.loadImage(221);
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    public final void start()
    {
        GameActions.loadInfo(GameData.ownCredentials);
        // use the stored background if there is one, otherwise request it
        if(RecordStorage.getInstance().loadImage((new StringBuffer("bjbg")).append(GameData.areaId).toString()) != null)
        {
            setBackground(RecordStorage.getInstance().loadImage((new StringBuffer("bjbg")).append(GameData.areaId).toString()));
            return;
        }
        int gmapId = GameData.areaId;
        try
        {
            java.io.ByteArrayOutputStream byteArrayOutputStream;
            DataOutputStream requestStream;
            (requestStream = new DataOutputStream(byteArrayOutputStream = new ByteArrayOutputStream())).writeInt(gmapId);
            NetworkClient.getInstance(false).send(1092, byteArrayOutputStream.toByteArray(), GameData.ownCredentials, null);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final boolean keyPressed(int button)
    {
        // An open dialog takes every key until a "close" event clears it.
        if(dialog != null)
        {
            dialog.handleKey(button);
            return true;
        }
        if(state == 4)
        {
            // Key -64 saves with bonus 0, while -16 below saves with subIndex + 1, so stored
            // bonuses are 1..8. Both set the opponent's HP to the cell's level.
            if(button == -64)
            {
                GameActions.saveEquip(cells[selectedIndex].id, 0);
                if(selectedIndex == lastIndex)
                    BattleScreen.useAltSprite = true;
                GameData.opponentMaxHp = cells[selectedIndex].level;
                return true;
            }
            if(button == -16)
            {
                GameActions.saveEquip(cells[selectedIndex].id, subIndex + 1);
                if(selectedIndex == lastIndex)
                    BattleScreen.useAltSprite = true;
                GameData.opponentMaxHp = cells[selectedIndex].level;
                return true;
            }
            if(button == -32)
            {
                state = 2;
                return true;
            }
            // the bonus grid has two rows of four
            if(button == -8 && subIndex < 7)
                subIndex++;
            if(button == -4 && subIndex > 0)
                subIndex--;
            if(button == -1 && subIndex >= 4)
                subIndex -= 4;
            if(button == -2 && subIndex < 4)
                subIndex += 4;
        }
        if(state == 2)
        {
            // The right cap is the last loaded cell, within the eight fixed positions; the left cap is 0.
            if(button == -8 && selectedIndex < 7 && (cells == null || selectedIndex < cells.length - 1))
                selectedIndex++;
            if(button == -4)
                if(selectedIndex == 0)
                    selectedIndex = 0;
                else
                    selectedIndex--;
            // Only an enabled cell (selected flag set) opens the card. The immediate return keeps
            // this same key press from reaching the state 3 block below, which would jump straight
            // to state 4.
            if(button == -16 && cells != null && cells.length != 0 && cells[selectedIndex].selected)
            {
                state = 3;
                return true;
            }
            if(button == -64)
                GameApp.launcher.getDisplay().setScreen(new MapScreen2());
            if(button == -32)
                GameApp.launcher.getDisplay().setScreen(new RulesScreen());
        }
        if(state == 3)
        {
            // As in state 2, returning right away keeps this press from being handled again by a
            // later block.
            if(button == -16 && cells[selectedIndex].selected)
            {
                state = 4;
                return true;
            }
            if(button == -64)
            {
                state = 2;
                return true;
            }
        }
        return true;
    }

    /**
     * Clearing dialog is the only reaction; any other event name is ignored.
     */
    public final void onEvent(String eventName, Object eventData[])
    {
        if(eventName.equals("close"))
        {
            MissionMapScreen missionMapScreen = this;
            dialog = null;
        }
    }

    public final void paint(Painter graphics, boolean flush)
    {
        // Until loadCells() succeeds, only the title and the loading animation are drawn.
        if(loading)
        {
            graphics.setColor(0);
            graphics.fillRect(0, 0, Display.width, Display.height);
            Resources.whiteFont.drawString(graphics, title, Display.width / 2, Display.height / 2, 3);
            LoadingAnimation.drawLoading(graphics, Display.width / 2, Display.height / 2 + 20, false);
            return;
        }
        graphics.setColor(0x02b5ec);
        graphics.fillRect(0, 0, Display.width, Display.height);
        if(background != null)
            graphics.drawImage(background, -scrollOffset, 0, 0);
        // Each cell's icon is drawn 20 px above its position, and the selection marker is drawn at
        // the position itself. The marker shifts by 5,15 for the final cell.
        for(int i = 0; i < cells.length; i++)
        {
            MapCell cell;
            boolean isSelected;
            Painter painter;
            if(selectedIndex != i)
                isSelected = false;
            else
                isSelected = true;
            painter = graphics;
            cell = cells[i];
            if(isSelected)
            {
                if(cell.highlighted)
                    painter.drawImage(cell.selectIcon, cell.row + 5, cell.column + 15, 3);
                else
                    painter.drawImage(cell.selectIcon, cell.row, cell.column, 3);
            }
            painter.drawImage(cell.icon, cell.row, cell.column - 20, 3);
            // These markers apply to every cell but the final one. The red icon marks the locked
            // cell chosen in loadCells(); the wait icon marks any disabled cell.
            if(!cell.highlighted)
            {
                if(cell.locked)
                    painter.drawImage(cell.redIcon, cell.row - 9, cell.column + 9, 3);
                if(!cell.selected)
                    painter.drawImage(cell.waitIcon, cell.row - 9, cell.column + 9, 3);
            }
        }
        Resources.whiteFont.drawString(graphics, GameData.locationName, 5, 5);
        graphics.setColor(0xff0000);
        graphics.fillRect(Display.width - 40, 6, 40, 13);
        Resources.whiteFont.drawString(graphics, scoreText, Display.width - 15, 6);
        if(headerIcon != null)
            graphics.drawImage(headerIcon, Display.width - 30, 15, 3);
        Painter painter1 = graphics;
        switch(state)
        {
        case 2:
            // The fight label on the right soft key appears only when the selected cell is
            // enabled.
            if(!cells[selectedIndex].selected)
                Display.drawSoftKeys(painter1, "H\u01B0\u1EDBng d\u1EABn", "Tr\u1EDF l\u1EA1i", "");
            else
                Display.drawSoftKeys(painter1, "H\u01B0\u1EDBng d\u1EABn", "Tr\u1EDF l\u1EA1i", "\u0110\u00E1nh");
            break;

        case 3:
            Display.drawSoftKeys(painter1, "", "Tr\u1EDF l\u1EA1i", "\u0110\u00E1nh");
            painter1.drawImage(barImage, Display.width / 2, Display.height / 2 - barImage.getHeight() / 2 - 2, 3);
            // A transformed copy of the bar is drawn mirroring the top bar below the sprite.
            painter1.drawImage(GameImages.transformImage(barImage, 1), Display.width / 2, Display.height / 2 + barImage.getHeight() / 2 + 2, 3);
            painter1.drawImage(mapSprite, Display.width / 2, Display.height / 2, 3);
            // The avatar is scaled to three quarters; a 64x48 image becomes 48x36.
            if(GameData.avatarImage != null)
                painter1.drawImage(GameImages.resizeImage(GameData.avatarImage, (GameData.avatarImage.getWidth() * 3) / 4, (GameData.avatarImage.getHeight() * 3) / 4), Display.width / 2 - 40, Display.height / 2 + 30, 3);
            Resources.yellowFont.drawString(painter1, hpText, Display.width / 2 + 20, Display.height / 2 + 35, 3);
            Resources.yellowFont.drawString(painter1, GameData.ownCredentials.getName(), Display.width / 2 + 20, Display.height / 2 + 20, 3);
            if(cells[selectedIndex].highlighted)
                painter1.drawImage(finalCellImage, Display.width / 2 - 40, Display.height / 2 - 32, 3);
            else
                painter1.drawImage(cellImage, Display.width / 2 - 40, Display.height / 2 - 32, 3);
            Resources.whiteFont.drawString(painter1, cells[selectedIndex].label, Display.width / 2 + 20, Display.height / 2 - 44, 3);
            Resources.whiteFont.drawString(painter1, (new StringBuffer("M\u00E1u : ")).append(String.valueOf(cells[selectedIndex].level)).toString(), Display.width / 2 + 20, Display.height / 2 - 30, 3);
            Resources.whiteFont.drawString(painter1, cells[selectedIndex].tag, Display.width / 2 + 20, Display.height / 2 - 15, 3);
            break;

        case 4:
            Painter painter3 = graphics;
            MissionMapScreen missionMapScreen = this;
            Display.drawSoftKeys(painter3, "Tr\u1EDF v\u1EC1", "B\u1ECF qua", "Ch\u1ECDn");
            painter3.setColor(0x0099ff);
            // The frame is 204x148 around the center. It holds a 20 px title strip, a 100 px grid
            // area and a 20 px footer, each inset 2 px.
            painter3.fillRect(halfWidth - 102, halfHeight - 74, 204, 148);
            painter3.setColor(0x330033);
            painter3.fillRect(halfWidth - 100, halfHeight - 72, 200, 20);
            painter3.fillRect(halfWidth - 100, halfHeight - 50, 200, 100);
            painter3.fillRect(halfWidth - 100, halfHeight + 52, 200, 20);
            Resources.whiteFont.drawString(painter3, "Ch\u1ECDn ph\u00E9p b\u1ED5 tr\u1EE3", Display.width / 2, Display.height / 2 - 62, 3);
            painter3.setColor(0x0099ff);
            // The highlight is 50 px per step. For subIndex 5 (column 1, row 1) it lands at
            // halfWidth - 42, halfHeight + 8, 1 px outside the icon drawn at halfWidth - 41,
            // halfHeight + 9.
            painter3.drawRect(halfWidth - 92 + 50 * (missionMapScreen.subIndex % 4), halfHeight - 42 + 50 * (missionMapScreen.subIndex / 4), 34, 34);
            Resources.whiteFont.drawString(painter3, GameData.skillNames[missionMapScreen.subIndex], Display.width / 2 - 95, Display.height / 2 + 55, 0);
            // Costs for the top row are shown with the gold icon and those for the bottom row with
            // the diamond icon.
            if(missionMapScreen.subIndex <= 3)
            {
                Resources.whiteFont.drawString(painter3, GameData.skillCosts[missionMapScreen.subIndex], Display.width / 2 + 85, Display.height / 2 + 55, 24);
                painter3.drawImage(GameImages.gold, Display.width / 2 + 90, Display.height / 2 + 63, 3);
            } else
            {
                Resources.whiteFont.drawString(painter3, GameData.skillCosts[missionMapScreen.subIndex], Display.width / 2 + 85, Display.height / 2 + 55, 24);
                painter3.drawImage(GameImages.diamond, Display.width / 2 + 90, Display.height / 2 + 62, 3);
            }
            // Both rows show the same four skill icons in the same order. Only the cost currency
            // and the saved index differ between rows.
            painter3.drawImage(missionMapScreen.skillHeart, halfWidth - 91, halfHeight - 41, 0);
            painter3.drawImage(missionMapScreen.skillDame, halfWidth - 41, halfHeight - 41, 0);
            painter3.drawImage(missionMapScreen.skillAmor, halfWidth + 9, halfHeight - 41, 0);
            painter3.drawImage(missionMapScreen.skillReatt, halfWidth + 59, halfHeight - 41, 0);
            painter3.drawImage(missionMapScreen.skillHeart, halfWidth - 91, halfHeight + 9, 0);
            painter3.drawImage(missionMapScreen.skillDame, halfWidth - 41, halfHeight + 9, 0);
            painter3.drawImage(missionMapScreen.skillAmor, halfWidth + 9, halfHeight + 9, 0);
            painter3.drawImage(missionMapScreen.skillReatt, halfWidth + 59, halfHeight + 9, 0);
            break;

        default:
            Display.drawSoftKeys(painter1, "", "B\u1ecf qua", "Ti\u1ebfp");
            break;
        }
    }

    public final void onEnter(InputEvent inputevent)
    {
    }

    /**
     * The delta argument is not read. Each call moves the scroll by a fixed 5 px.
     */
    public final void updateScroll(int delta)
    {
        // on 240 px wide screens the map scrolls to keep the selected cell visible
        if(state == 2 && Display.width == 240)
        {
            // Selecting a cell at index 4 or higher scrolls toward 80. At 80, cell 7 at x 300 is
            // drawn at 220, inside a 240 px screen.
            if(selectedIndex >= 4 && scrollOffset < 80)
            {
                scrollOffset += 5;
                for(int i = 0; i < cells.length; i++)
                    if(cells[i] != null)
                        cells[i].row = cellXs[i] - scrollOffset;

            }
            // Selecting indices 0-3 scrolls back toward 0. Each step recomputes every row from
            // cellXs, so rows never drift.
            if(selectedIndex <= 3 && scrollOffset > 0)
            {
                scrollOffset -= 5;
                for(int j = 0; j < cells.length; j++)
                    if(cells[j] != null)
                        cells[j].row = cellXs[j] - scrollOffset;

            }
        }
    }

    public final void setBackground(Image bg)
    {
        // loading is left true here; only a successful loadCells() clears it.
        title = GameData.loadingText;
        background = bg;
        int gmapId = GameData.areaId;
        try
        {
            java.io.ByteArrayOutputStream byteArrayOutputStream;
            DataOutputStream requestStream;
            (requestStream = new DataOutputStream(byteArrayOutputStream = new ByteArrayOutputStream())).writeInt(gmapId);
            NetworkClient.getInstance(false).send(1091, byteArrayOutputStream.toByteArray(), GameData.ownCredentials, null);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Only area ids 1-3 set a name. Any other id leaves the previous locationName.
        switch(GameData.areaId)
        {
        default:
            break;

        case 1:
            GameData.locationName = "L\u00E0ng l\u00E1";
            break;

        case 2:
            GameData.locationName = "L\u00E0ng gi\u00F3";
            break;

        case 3:
            GameData.locationName = "L\u00E0ng c\u00E1t";
            break;
        }
    }

    /**
     * Reads, in order: an object array of RecordData, an int length with the final-cell image
     * bytes (kept in bg), an int length with the regular cell image bytes, and an int score.
     */
    public final void loadCells(Chunk dataChunk)
    {
        try
        {
            DataInputStream stream = dataChunk.openReader();
            Streamable streamables[] = ObjectSerializer.readObjectArray(stream, RecordData.class);
            byte bg[] = new byte[stream.readInt()];
            stream.readFully(bg);
            byte cell1[] = new byte[stream.readInt()];
            stream.readFully(cell1);
            finalCellImage = Image.createImage(bg, 0, bg.length);
            cellImage = Image.createImage(cell1, 0, cell1.length);
            score = stream.readInt();
            scoreText = (new StringBuffer()).append(score).toString();
            // The two decoded images are also stored in GameData for use outside this screen.
            GameData.sharedCellImage = cellImage;
            GameData.sharedFinalImage = finalCellImage;
            lastIndex = streamables.length - 1;
            cells = new MapCell[streamables.length];
            // Cell positions come from the eight-entry tables. An empty or longer array throws
            // here or below, so the catch leaves loading set.
            for(int i = 0; i < streamables.length; i++)
            {
                RecordData
                dData = (RecordData)streamables[i];
                MapCell
                mapCell = new MapCell(dData.name, dData.count, dData.title);
                mapCell.id = dData.id;
                mapCell.selected = dData.enabled;
                mapCell.row = cellXs[i];
                mapCell.column = cellYs[i];
                cells[i] = mapCell;
                // The last record becomes the final cell: it gets the final image and the
                // highlighted flag, which changes its marker offset and card image.
                if(i == streamables.length - 1)
                {
                    mapCell.icon = finalCellImage;
                    mapCell.highlighted = true;
                } else
                {
                    mapCell.icon = cellImage;
                }
            }

            // select the last open cell, or the final one once everything is open
            if(!cells[cells.length - 1].selected)
            {
                // For example, with enabled flags T,T,F,F, j = 1 is locked and selected. If cell 0
                // is disabled no match is found and selectedIndex keeps its earlier value.
                for(int j = 0; j < cells.length - 1; j++)
                {
                    if(cells[j].selected && !cells[j + 1].selected)
                    {
                        cells[j].locked = true;
                        selectedIndex = j;
                        break;
                    }
                }

            } else
            {
                selectedIndex = cells.length - 1;
            }
            // This is the only place loading becomes false, which switches paint() from the
            // loading screen to the map.
            loading = false;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
