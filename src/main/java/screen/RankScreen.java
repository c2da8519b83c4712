/*
 * Offers six ranking categories and opens the ranking screen for the chosen one; back goes to a
 * new StadiumScreen. Each entry stores a category code in offset, set to 8, 9, 7, 2, 1, 0 in list
 * order. handleKey maps that code to a title, to an index with codes 0 and 2 swapped, and to the
 * target screen. Code 7 (couples) opens InfoMenuScreen and every other code opens MainMenuScreen.
 */
package screen;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import core.ScrollList;
import unnamed.Display;
import unnamed.GameApp;
import unnamed.IconLabel2;

public final class RankScreen extends BaseScreen {

	private boolean busy = false;
	private String viewMoreLabel = "Xem tiếp";
	private ScrollList list;
	private String title;
	public RankScreen() {
		GameData.ownCredentials.getName().toUpperCase();
		title = new StringBuffer().append(GameData.userName).toString();

		Resources.titleFont.stringWidth(new StringBuffer().append(title).toString());

		try {
			list = new ScrollList(25, Display.height - 50, this);
			String[] topLabels = {
					"TOP tuần thi đấu âm nhạc", 
					"TOP thi đấu âm nhạc",
					"TOP Cặp đôi",
					"TOP Đại gia",
					"TOP Cao thủ",
					"TOP Event"
			};
			String[] rankLabels = {
					"BXH thi đấu Tuần Âm nhạc",
					"BXH thi đấu Âm nhạc", 
					"BXH cặp đôi",
					"BXH Đại gia Tháng",
					"BXH cao thủ Level",
					"BXH Sự kiện"
			};

			String[] blanks = {"", "", "", "", "", "" };

			// Six passes, one per rankLabels entry; the if chain gives each entry the category
			// code handleKey switches on.
			for (int j = 0; j < blanks.length; ++j) {				
				IconLabel2 entry = new IconLabel2(rankLabels[j],null);
				if(j == 0){
					entry.offset = 8;
				}
				else if(j == 1){
					entry.offset = 9 ;
				}
				else if(j == 2){
					entry.offset = 7 ;
				}
				else if(j == 3){
					entry.offset = 2 ;
				}				
				else if(j == 4){
					entry.offset = 1 ;
				}
				else if(j == 5){
					entry.offset = 0 ;
				}
				
				list.addItem(entry);
			}

			list.layout();
			list.resetSelection();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void updateTimer(int elapsedTime) {
		list.update(elapsedTime);
	}

	public final void onEnter() {
	}

	public final void paint(Painter painter, boolean isActive) {
		painter.setColor(0x00BAC1);
		painter.fillRect(0, 0, Display.width, Display.height);

		list.paint(painter);
		Display.drawSoftKeys(painter, "", "Quay về", "Chọn");

		// The header bar is painted after the list, so it covers any rows scrolled into the top 25
		// pixels. It gets a white separator at y 25 and a centered title at y 5.
		painter.setColor(0x00BAC1);
		painter.fillRect(0, 0, Display.width, 25);

		painter.setColor(0xffffff);
		painter.drawLine(0, 25, Display.width, 25);

		Resources.yellowFont.drawString(painter, "Bảng xếp hạng", (Display.width - Resources.yellowFont.stringWidth("Bảng xếp hạng")) / 2, 5);

		Resources.whiteFont.stringWidth(this.viewMoreLabel);
		
		GameImages.arrowGoldDown.getWidth();
		int screenWidth = Display.width;
	}
	
	public final boolean handleKey(int _cmd) {
		// The list sees the key first, so a selection move is applied before the selected entry is
		// read.
		list.handleKey(_cmd);
		IconLabel2 entry;
		if (_cmd == -16 || _cmd == -32) {
			entry = (IconLabel2) list.getSelected();
			MainMenuScreen topScreen = new MainMenuScreen();
			// Code 0 becomes index 2 and code 2 becomes index 0; any other code, for example 9,
			// passes through unchanged.
			int j = entry.offset;

			// the screen index swaps categories 0 and 2
			if(j == 0)
				j = 2;
			else if(j == 2)
				j = 0;

			topScreen.index = j;

			// Titles are chosen by the raw code, not by the swapped index.
			switch (entry.offset) {
			case 0:
				topScreen.title = "TOP SỰ KIỆN";				
				break;
			case 1:
				topScreen.title = "TOP CAO THỦ";
				break;
			case 2:
				topScreen.title = "TOP ĐẠI GIA";
				break;
			case 7:
				topScreen.title = "TOP CẶP ĐÔI";
				break;
			case 8:/*weekly*/
				topScreen.title = "TOP TUẦN THI ĐẤU ÂM NHẠC";
				break;
			case 9:
				topScreen.title = "TOP THI ĐẤU ÂM NHẠC";
				break;
			default:
				break;
			}
			// Code 7 keeps index 7, since only 0 and 2 are swapped, and InfoMenuScreen gets its
			// own title and back screen. The other codes pass the raw code as mode.
			if(entry.offset != 7){
				topScreen.setBackScreen(this);
				topScreen.mode = entry.offset;
				GameApp.launcher.getNavigator().show(topScreen);
			}else{
				InfoMenuScreen coupleScreen = new InfoMenuScreen();
				coupleScreen.index = j;
				coupleScreen.title = "TOP CẶP ĐÔI";
				coupleScreen.setBackScreen(this);
				GameApp.launcher.getNavigator().show(coupleScreen);
			}	

		}
		if (_cmd == -64) {
			// Back builds a fresh StadiumScreen instead of returning to a stored back screen.
			GameApp.launcher.getNavigator().show(new StadiumScreen());
		}
		return true;
	}

	public final void onItemSelected(InputEvent event) {
	}
}
