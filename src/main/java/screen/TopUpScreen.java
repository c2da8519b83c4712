/*
 * Shows a sliding panel listing ExchangeButton entries and drives a small step machine from the
 * select key -16. The selected button's getGemCost value becomes selectedIndex and picks the flow,
 * while step tracks progress through an inline text dialog. Flow 7 sends one typed value as
 * message 22. Flow 8 reads an amount, then a recipient name, and sends both as message 23. Flow 2
 * collects two codes for GameActions.submitCard. Flow 1 sends an SMS, and flow 9 sends message
 * 400. Each flow also rewrites the soft-key labels of the current PaymentScreen, and buildMenu
 * must fill the list before selection works.
 */
package screen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import core.ConfigStore;
import core.Painter;
import unnamed.Account;
import unnamed.ExchangeButton;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.Display;
import unnamed.Menu;
import unnamed.NetworkClient;
import unnamed.SlidePanel;
import unnamed.TextEditor;

public final class TopUpScreen extends SlidePanel {
  private Menu             list;
  /**
   * -1 means no flow is active. Otherwise it holds the getGemCost value of the selected button.
   */
  public int               selectedIndex=-1;
  /**
   * True while the dialog box and text editor are shown and take the keys.
   */
  public boolean      inputMode   =false; 
  private TextEditor       inputField;
  /**
   * Centres the 220-pixel dialog horizontally: a display width of 240 gives 10.
   */
  private int              dialogX = (Display.width  - 220)/2;
  private int              dialogY = (Display.height  )/2;
  
  public String     cardCode;
  public String     serialCode;
  public String     productId;
  
  /**
   * 0 means choosing, 1 the first input and 2 the second input of a flow.
   */
  private int   step=0;
  /**
   * Set when back is pressed with no flow in progress.
   */
  public  boolean showMenu = false;
  private String  message;
  /**
   * Read by parseAmount in step 1 of flow 8 and sent in step 2.
   */
  private int transferAmount;
  
  
  
  public TopUpScreen() {
    // The menu is 209 wide with 27-pixel rows, centred horizontally, and tick re-centres it as the
    // panel slides.
    list=new Menu((Display.width -209)/2,yPos+3,1,209,27);
    list.setGrid(1, 5, 0, 2);
    /**
     * vertical space between each item
     */
    list.setSpacing(5);
    list.color   = 0x85AE09;
    // The editor sits 20 pixels below the dialog's top edge.
    inputField = new TextEditor(dialogX, dialogY+20, 120, Resources.whiteFont);
  }
  
  /**
   * The list is always painted. In input mode a 220x40 rounded box with the prompt and editor is
   * drawn over it, and editing is re-enabled on each paint.
   */
  public final void paintContent(Painter g) {
    list.paint(g);
    
    if (inputMode) {
      
      g.setColor(0x000000);
      g.fillRoundRect(dialogX, dialogY, 220, 40, 5, 5);
      g.setColor(0xE4A707);
      
      g.drawRoundRect(dialogX, dialogY, 220, 40, 5, 5);
      
      Resources.yellowFont.drawText(g, message, dialogX + 10, dialogY + 5);
      
      
      inputField.render(g);
      inputField.allowEdit = true;
    }
    
    
  }
  
  /**
   * Casts the current screen to PaymentScreen, which throws if another screen is current. Every
   * path returns true.
   */
  public final boolean isKeyAccepted(int keyCode) {
    
    PaymentScreen h = (PaymentScreen) GameApp.launcher.getManager().getCurrent();
    
    if (keyCode == -16) {
      // Every select press re-reads the flow from the selected button. This works because the list
      // receives no keys while inputMode is true. subtitle becomes the productId that flow 2
      // submits.
      ExchangeButton bt = (ExchangeButton) list.getSelected();
      productId =bt.subtitle;
      selectedIndex=bt.getGemCost();
      // resetInput also sets selectedIndex to -1, which is why each branch reassigns it after the
      // call.
      if (selectedIndex == 7 && step == 0) {
        resetInput();
        h.selectLabel = "Đổi Gold";
        h.backLabel = "Hủy";
        h.priceLabel = "Xóa";
        selectedIndex = 7;
        step = 1;
        message = "Số Ngọc muốn đổi (1 Ngọc = 100G)";
        inputMode = true;
      }
      // ngoc -> gold
      else if (selectedIndex == 7 && step == 1) {

        // The typed text is sent unchecked as a UTF string. IO failures are only printed, and the
        // current screen is marked as loading either way.
        String input = inputField.getText();

        try {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          DataOutputStream dos       = new DataOutputStream(baos);
          dos.writeUTF(input);
          NetworkClient.getInstance(false).send(22,
                                                baos.toByteArray(),
                                                GameData.ownCredentials, null);
        } catch (Exception err) {
          err.printStackTrace();
        }

        GameApp.launcher.getManager().getCurrent().loading = true;
      }
      // TRANSFER GOLD -------------------------------------------
      else if (selectedIndex == 8 && step == 0) {
        resetInput();
        h.selectLabel = "Tiếp";
        h.backLabel = "Hủy";
        h.priceLabel = "Xóa";
        selectedIndex = 8;
        step = 1;
        message = "Số Gold muốn chuyển";
        inputMode = true;
      } else if (selectedIndex == 8 && step == 1) {
        // A non-numeric entry shows a dialog and yields 0, and only a positive amount advances to
        // step 2. The shown fee is amount/4000+1: 10000 gives 3 and 3999 gives 1. The editor is
        // cleared in both cases.
        transferAmount = parseAmount();
        if (transferAmount > 0) {
          h.selectLabel = "Chuyển";
          h.backLabel = "Hủy";
          h.priceLabel = "Xóa";

          selectedIndex = 8;

          step = 2;
          message ="Tên người nhận (phí "+(transferAmount/4000+1)+" Ngọc)";
          inputMode=true;          
        }
        resetInput();
      } else if (selectedIndex == 8 && step == 2) {
        // The payload is the name as UTF followed by the amount as an int. Afterwards the flow
        // returns to step 0 with the default labels.
        String name  = inputField.getText();
        int    gold = transferAmount;

          try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos       = new DataOutputStream(baos);
            dos.writeUTF(name);
            dos.writeInt(gold);
            NetworkClient.getInstance(false).send(23,
                                                  baos.toByteArray(),
                                                  GameData.ownCredentials, null);
          } catch (IOException err) {
            err.printStackTrace();
          }
          step = 0;
          inputMode = false;
          selectedIndex = -1;
          h.priceLabel = "Bảng giá";
          h.selectLabel = "Chọn";
          h.backLabel = "Quay về";
        
        
      }
      
      //card here------------------------------------
      else if (selectedIndex == 2 && step == 0) {
        resetInput();
        h.selectLabel = "Nhập";
        h.backLabel = "Hủy";
        h.priceLabel = "Xóa";
        selectedIndex = 2;
        step = 1;
        message = "Hãy nhập mã số thẻ cào (1/2)";
        inputMode = true;
      } else if (selectedIndex == 2 && step == 1 && isInputValid() ) {
        step = 2;
        cardCode = inputField.getText();
        inputField.setText("");
        message = "Hãy nhập mã seri (2/2)";
      } else if (selectedIndex == 2 && step == 1 && !isInputValid()) {
        GameApp.launcher.getManager().getCurrent().dialog=
            Display.showDialog("Dữ liệu nhập vào không hợp lệ",
                                         GameApp.launcher.getManager().getCurrent(), "", "",
                                         "Đóng", "close");
      } else if (selectedIndex == 2 && step == 2 && isInputValid() ) {
        step = 0;
        serialCode = inputField.getText();
        inputField.setText("");
        this.inputMode=false;
        String serial = serialCode;
        String card = cardCode;
        // Arguments go as productId, serial, then card code.
        GameActions.submitCard(productId, serial, card);
        h.selectLabel = "Nhập";
        h.backLabel = "Quay về";
        h.priceLabel = "";
        GameApp.launcher.getManager().getCurrent().loading = true;
        selectedIndex = -1;
      } 
      else if (selectedIndex == 2 && step == 2 && !isInputValid() ) {
        GameApp.launcher.getManager().getCurrent().dialog=
            Display.showDialog("Dữ liệu nhập vào không hợp lệ",
                                         GameApp.launcher.getManager().getCurrent(), "", "",
                                         "Đóng", "close");
      } else if (selectedIndex == 1) {  // sms
        h.priceLabel = "";
        bt.getSMS();
        // The refcode is appended unless the text contains both "ref-" and "ref2-".
        String content = bt.label;
        
        if (content.indexOf("ref-")==-1){
            
            content = content + " " + ConfigStore.get("refcode");
        } else if (content.indexOf("ref2-")==-1){
            
            content = content + " " + ConfigStore.get("refcode");
        }
        GameData.sendSmsAsync(content, bt.hint, GameApp.launcher.getManager().getCurrent(),
                              "Gửi tin nhắn thành công");
        GameApp.launcher.getManager().getCurrent().loading = true;
        h.priceLabel = "Bảng giá";
      } else if (selectedIndex == 9)
      {
        
            try{
          // Message 400 carries a two-byte payload of zeros.
          NetworkClient.getInstance(false).send(400, new byte[2], GameData.ownCredentials, null);
            }catch(Exception err){err.printStackTrace();}
        
        }
      return true;
    }
    else if (keyCode==-64) {
      // Back with nothing in progress asks for the menu. Otherwise it cancels the flow and
      // restores the default labels.
      if (selectedIndex==-1 && !inputMode && step==0 ) { 
          showMenu=true;
          return true;
      } 
      else {
          h.priceLabel = "Bảng giá";
          h.selectLabel = "Chọn";
          h.backLabel = "Quay về";
          inputMode = false;
          step=0;
          selectedIndex=-1;
      }               
      
      
      
      if(selectedIndex==2 && step!=0) {
           showMenu=false;
           return true;
      }
    }
    
    // During flows 2, 7 and 8, key -32 reaches the editor as -128.
    if (keyCode == -32
        && ( selectedIndex==2 
              || selectedIndex==7 
              || selectedIndex==8 ) 
        ){
        inputField.handleKey(-128);
        return true;
    } else if (inputMode && inputField.getText().length() < 32) {
      inputField.handleKey(keyCode);
      return true;
    } else if (!inputMode) {
      list.handleKey(keyCode);
      return true;
    }
    return true;
  }
  
  /**
   * Shows an error dialog and returns 0 on any parse failure, such as empty or non-numeric text.
   */
  private int parseAmount() {
    try {
      return Integer.parseInt(inputField.getText());
    } catch (Exception err) {
      GameApp.launcher.getManager().getCurrent().dialog = Display.showDialog(
          "Dữ liệu nhập vào không hợp lệ",
          GameApp.launcher.getManager().getCurrent(), "",
          "", "Đóng", "close");
    }

    return 0;
  }
  
  /**
   * Adds the panel's xPos to the centred origin so the list moves with the slide, and only moves
   * the cursor while input is open.
   */
  public final void tick(int delta) 
  {
    super.tick(delta); 
    list.refresh();
    list.setOriginX(xPos + (Display.width - 209) / 2);
    if (inputMode) inputField.updateCursor();
  }
  
  /**
   * Expects every element to be an Account. Card-type rows become buttons built with 1 and 3 when
   * the code ends in "10000", or with 1 and 4 otherwise. Other rows carry their provider and use 2
   * with 6 for one provider name, or 2 with 5 for the rest. Three fixed buttons built with 7, 8
   * and 9 are then appended.
   */
  public final void buildMenu(Vector cardRows) {
      for (int i = 0; i < cardRows.size(); ++i) {
          Account a;
          a = (Account)cardRows.elementAt(i);
          if (a.getType()==Account.CARD_TYPE){
            if (a.getCode().endsWith("10000")) {
                list.addItem(new ExchangeButton(a.getCode() , 0,2, 209,27,
                                                1
                                                ,3
                                                ,a.getValue()
                                                ,a.getDetail()
                                                ,""));
          } else {
                list.addItem(new ExchangeButton( a.getCode() , 0,2, 209,27,
                                                1
                                                ,4
                                                ,a.getValue()
                                                ,a.getDetail()
                                                ,""));
          }
          }       
          else{
            if ( a.getProvider().equals("viettel") ) {
              list.addItem(new ExchangeButton( a.getCode(), 0, 2, 209, 27, 2,
                                               6, "", "", a.getProvider()));
            } else {
              list.addItem(new ExchangeButton( a.getCode(), 0, 2, 209, 27, 2,
                                               5, "", "", a.getProvider()));
            }
          }
        }//exchange ngoc to gold
                ExchangeButton eb = new ExchangeButton("", 0, 2, 209, 27, 
                                                       7, 
                                                       5, 
                                                       "", "", "");
                eb.special=true;
                list.addItem(eb);
        //transfer GOLD
                ExchangeButton eb2 = new ExchangeButton("Chuyển Gold", 0, 2, 209, 27, 
                                                       8, 
                                                       5,
                                                       "", "", "");
                
                list.addItem(eb2);

                ExchangeButton eb3 = new ExchangeButton("Nhận tiền từ pet",
                                                        0, 2, 209, 27,
                                                        9,
                                                        9,
                                                        "", "", "");

                list.addItem(eb3);
        
  }
  
  /**
   * Any non-empty text passes, and no format is checked.
   */
  private boolean isInputValid(){
    if (inputField.getText().equals("")) return false;
    else return true;
  }
  
  /**
   * Also clears selectedIndex, so callers that continue a flow must set it again.
   */
  private void resetInput(){
        this.inputField.setText("");
        this.selectedIndex = -1;
        this.cardCode="";
        this.serialCode="";
  }
}
