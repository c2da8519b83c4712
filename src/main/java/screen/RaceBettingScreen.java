/*
 * Runs a horse-race betting round with scrolling scenery and a chat channel. Its state is driven
 * by server callbacks: setRace sets the phase, odds and countdown, setHorses builds six sprites,
 * startRace moves to the track phase, updatePositions advances the horses and the camera target,
 * and finishRace and setScores mark the end and the counts. Phase 0 paints the betting grid with a
 * countdown, phase 1 a waiting text, and phase -1 the track. update eases the scroll and the
 * camera, slides the finish line in after finishRace, and on reaching the leader picks the winner
 * and opens a dialog. A fresh RaceBettingScreen replaces this one on that dialog's "backRace", or
 * 3 s after the finish in phase 1, and the back screen is carried over.
 */
package screen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.InputEvent;
import core.MessageDialog;
import core.Painter;
import unnamed.ActorConfig;
import unnamed.AnimatedSprite;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.Key;
import unnamed.MenuItem;
import unnamed.NetworkClient;
import unnamed.TextBlock;
import unnamed.TextEditor;
import unnamed.Widget;

public final class RaceBettingScreen extends BaseScreen {
  private Image cityImage;
  private Image cityBackImage;
  private Image bushImage;
  private Image spectatorImage;
  private Image riverImage;
  private Image finishImage;
  private Image tvImage;
  /**
   * Decreases 4 px per running update; once the next step would pass -80 it resets to 0 and the
   * tiles that left the screen wrap to the right.
   */
  private int trackOffset;
  /**
   * Vertical shift applied to scenery, lanes and horses; it eases toward targetScrollY by 4 px per
   * update.
   */
  private int scrollY;
  private Widget[] cloudTiles;
  private Widget[] bushTiles;
  private Widget[] spectatorTiles;
  private boolean chatOpen;
  private TextEditor chatInput;
  private boolean raceStarted;
  private AnimatedSprite[] horses;
  private int targetScrollY;
  /**
   * 0 is betting, 1 is racing elsewhere and -1 is the visible track, and it selects both the paint
   * branch and the arrow key behaviour.
   */
  private int phase;
  private boolean oddsShown;
  private Key channel;
  /**
   * Follows targetCameraX 1 px per update and only moves forward; the horses are drawn shifted
   * left by it.
   */
  private int cameraX;
  private int targetCameraX;
  private boolean finished;
  /**
   * Starts 30 px past the right edge and moves 2 px left per update once finished is set.
   */
  private int finishX;
  private String resultText;
  private boolean canBet;
  private int elapsed;
  private int leftMargin;
  private Vector messages;
  /**
   * Cheer cooldown in milliseconds; a cheer is sent only when it is exactly 0 and then resets it
   * to 2000.
   */
  private int scrollDelay;
  private int chatY;
  private int cooldown;
  /**
   * Index into the 3 by 2 betting grid, kept within 0..5 by the arrow handling.
   */
  private int selected;
  /**
   * Stake in G shown during betting and sent with the bet.
   */
  private int odds;
  /**
   * Countdown in milliseconds, set from seconds by setRace.
   */
  private int timeLeft;
  private float multiplier;
  /**
   * Largest targetX reached by any horse; the finish line and the camera are measured against it.
   */
  private int maxPosition;
  /**
   * Width minus 120: the distance by which the leader may lead the camera target before the target
   * jumps.
   */
  private int threshold;

  public RaceBettingScreen() {
    this.chatOpen = false;
    this.targetScrollY = 0;
    this.phase = 0;
    this.cameraX = 0;
    this.targetCameraX = 0;
    this.finished = false;
    this.finishX = Display.width + 30;
    this.resultText = "";
    this.canBet = false;
    this.leftMargin = (Display.width - 240) / 2;
    new Random();
    this.messages = new Vector();
    this.scrollDelay = 0;
    this.chatY = Display.height - 40;
    this.selected = 0;
    this.threshold = Display.width - 120;
    this.cloudTiles = new Widget[6];
    this.bushTiles = new Widget[10];
    this.spectatorTiles = new Widget[6];
    this.horses = new AnimatedSprite[6];
    // Back leads to the place the race was opened from (the park by default); a new round passes its own on.
    BaseScreen from = GameApp.launcher.getDisplay().getCurrent();
    this.backScreen = from instanceof BeachScreen ? new BeachScreen() : from instanceof CityScreen2 ? new CityScreen2(false, 0, 0) : null;

    try {
      // The editor starts just right of the width of the "1" + suffix + ": " prefix and sits 21 px
      // above the bottom.
      this.chatInput = new TextEditor(Resources.whiteFont.stringWidth(String.valueOf(1) + GameData.ownCredentials.getSuffix() + ": "), Display.height - 21, 150, Resources.whiteFont);
      // Takes over the newest queued dialog, if any, and removes it from the queue so it is shown
      // only here.
      if (GameData.dialogQueue.size() > 0) {
        this.dialog = (MessageDialog) GameData.dialogQueue.elementAt(GameData.dialogQueue.size() - 1);
        this.dialog.listener = this;
        GameData.dialogQueue.removeElementAt(GameData.dialogQueue.size() - 1);
      }

      Key raceKey = new Key(0, "T$F$", "z1#race");
      this.channel = new Key(0, "T$F$", "r1#" + raceKey.getName());
      this.cityImage = Image.createImage("/pet/city.png");
      // Even cloud tiles use the image and odd ones this mirrored copy, so neighbours alternate.
      this.cityBackImage = GameImages.mirrorImage(this.cityImage);
      this.bushImage = Image.createImage("/pet/cay.png");
      Image.createImage("/pet/may.png");
      this.spectatorImage = Image.createImage("/pet/nguoixem.png");
      this.riverImage = Image.createImage("/pet/river.png");
      this.finishImage = Image.createImage("/pet/finish.png");
      this.tvImage = Image.createImage("/pet/tv.png");
      this.setListener(this);
    } catch (Exception e) {
      e.printStackTrace();
    }

    Widget tile;
    // Six 80 px tiles span x 0 to 400.
    for (int i = 0; i < 6; ++i) {
      tile = new Widget(i * 80, 12);
      if (i % 2 == 0) {
        tile.setImage(this.cityImage);
      } else {
        tile.setImage(this.cityBackImage);
      }

      this.cloudTiles[i] = tile;
    }

    for (int i = 0; i < 10; ++i) {
      // Bushes sit 40 px apart with their bottom at y 320.
      tile = new Widget(i * 40, 320 - this.bushImage.getHeight());
      tile.setImage(this.bushImage);
      this.bushTiles[i] = tile;
    }

    for (int i = 0; i < 6; ++i) {
      tile = new Widget(i * 80, 64);
      tile.setImage(this.spectatorImage);
      this.spectatorTiles[i] = tile;
    }

  }

  public final void onStart() {
    GameActions.requestChannel(this.channel);
  }

  public final void update(int delta) {
    int i;
    if (this.raceStarted) {
      // Counts down by the frame delta and clamps at 0, because the cheer check requires exactly
      // 0.
      if (this.cooldown > 0) {
        this.cooldown -= delta;
      } else {
        this.cooldown = 0;
      }

      // scroll the scenery left and wrap tiles that left the screen
      if (this.trackOffset - 4 < -80) {
        this.trackOffset = 0;

        // Clouds and spectators that moved past x 0 jump to 320, behind the remaining tiles.
        for (i = 0; i < 6; ++i) {
          if (this.cloudTiles[i].x < 0) {
            this.cloudTiles[i].x = 320;
          }

          if (this.spectatorTiles[i].x < 0) {
            this.spectatorTiles[i].x = 320;
          }
        }

        for (i = 0; i < 10; ++i) {
          // Bushes well off screen go to 360 and those just past the edge to 320, which keeps
          // their spacing.
          if (this.bushTiles[i].x < -50) {
            this.bushTiles[i].x = 360;
          }

          if (this.bushTiles[i].x > -50 && this.bushTiles[i].x < 0) {
            this.bushTiles[i].x = 320;
          }
        }
      } else {
        this.trackOffset -= 4;

        for (i = 0; i < 6; ++i) {
          this.cloudTiles[i].shiftLeft(4);
          this.spectatorTiles[i].shiftLeft(4);
        }

        for (i = 0; i < 10; ++i) {
          this.bushTiles[i].shiftLeft(4);
        }
      }

      // The camera never moves backward and closes any gap at 1 px per update.
      if (this.cameraX != this.targetCameraX && this.cameraX < this.targetCameraX) {
        if (this.cameraX + 1 > this.targetCameraX) {
          this.cameraX = this.targetCameraX;
        } else {
          ++this.cameraX;
        }
      }

      if (this.finished) {
        // The line stops at the leader's on-screen position (maxPosition - targetCameraX); the
        // race then ends and the horse with the largest targetX wins, the first index winning on
        // ties because the test is strict.
        if (this.finishX - 8 < this.maxPosition - this.targetCameraX) {
          this.finishX = this.maxPosition - this.targetCameraX;
          this.raceStarted = false;
          int bestPosition = 0;
          int winner = 0;

          for (int j = 0; j < this.horses.length; ++j) {
            if (bestPosition < this.horses[j].targetX) {
              bestPosition = this.horses[j].targetX;
              winner = j;
            }

            this.horses[j].running = false;
          }

          this.dialog = Display.showDialog(this.horses[winner].name + " đã dành chiến thắng.", this, "", "", "Đóng", "backRace");
          if (this.horses[winner].frames[0] != null) {
            this.dialog.icon = this.horses[winner].frames[0];
          }
        } else {
          this.finishX -= 2;
        }
      }

      for (i = 0; i < this.horses.length; ++i) {
        // Each horse gets the camera offset and vertical scroll before its own update.
        this.horses[i].pointer = -this.cameraX;
        this.horses[i].rowOffset = this.scrollY;
        this.horses[i].update();
      }
    } else if (this.timeLeft > 0) {
      this.timeLeft -= delta;
    } else {
      this.timeLeft = 0;
    }

    // After the finish in phase 1, the delta is accumulated and a new round opens once 3000 ms
    // have passed.
    if (this.finished && this.phase == 1) {
      if (this.elapsed < 3000) {
        this.elapsed += delta;
      } else {
        RaceBettingScreen next;
        (next = new RaceBettingScreen()).setBackScreen(this.backScreen);
        GameApp.launcher.getDisplay().setCurrent(next);
      }
    }

    // Eases by 4 px and snaps when nearer than that; from 0 to -80 this takes 20 updates.
    if (this.scrollY != this.targetScrollY) {
      if (this.scrollY > this.targetScrollY) {
        if (this.scrollY - 4 < this.targetScrollY) {
          this.scrollY = this.targetScrollY;
        } else {
          this.scrollY -= 4;
        }
      }

      if (this.scrollY < this.targetScrollY) {
        if (this.scrollY + 4 > this.targetScrollY) {
          this.scrollY = this.targetScrollY;
        } else {
          this.scrollY += 4;
        }
      }
    }

    for (i = 0; i < this.bushTiles.length; ++i) {
      if (this.bushTiles[i] != null) {
        this.bushTiles[i].offsetY = this.scrollY;
      }
    }

    for (i = 0; i < this.spectatorTiles.length; ++i) {
      if (this.spectatorTiles[i] != null) {
        this.spectatorTiles[i].offsetY = this.scrollY;
      }
    }

    for (i = 0; i < 6; ++i) {
      this.cloudTiles[i].offsetY = this.scrollY;
    }

    if (this.chatOpen) {
      this.chatInput.update();
    }

  }

  public final void paint(Painter painter, boolean repaintAll) {
    painter.setColor(16695377);
    painter.fillRect(0, 0 + this.scrollY, 400, 80);
    int i = 0;

    int x;
    // River tiles are drawn every 5 px across the width plus one extra.
    while (i < Display.width / 5 + 1) {
      x = 5 * i++;
      painter.drawImage(this.riverImage, x, this.scrollY + 55, 0);
    }

    for (i = 0; i < 6; ++i) {
      this.cloudTiles[i].paint(painter);
      this.spectatorTiles[i].paint(painter);
    }

    painter.setColor(13127733);
    painter.fillRect(0, 92 + this.scrollY, 400, 240);
    painter.setColor(16777215);

    // Six lane stripes 37 px apart from y 92, matching the horse rows placed at 92 + i * 37 - 10.
    for (i = 0; i < 6; ++i) {
      painter.fillRect(0, 92 + i * 37 + this.scrollY, 400, 2);
    }

    for (i = 0; i < 10; ++i) {
      this.bushTiles[i].paint(painter);
    }

    painter.drawImage(this.tvImage, Display.width, 0, 24);
    if (this.phase == 0) {
      painter.setColor(0);
      painter.fillRoundRect(30, 0, Display.width - 60, 40, 6, 6);
      painter.setColor(11585606);
      painter.drawRoundRect(30, 0, Display.width - 60, 40, 6, 6);
      // For timeLeft 125000 this gives 2 minutes and 5 seconds.
      int minutes = this.timeLeft / 60000;
      int seconds = this.timeLeft % 60000 / 1000;
      Resources.whiteFont.drawString(painter, "Còn " + minutes + " phút " + seconds + " giây", Display.width / 2, 10, 3);
      Resources.whiteFont.drawString(painter, "Mức dự đoán: " + this.odds + "G", Display.width / 2, 30, 3);
      if (this.oddsShown) {
        for (i = 0; i < this.horses.length; ++i) {
          if (i == this.selected) {
            painter.setColor(16777215);
            // Grid cell from column i % 3 and row i / 3, each 80 px; for i = 4 that is column 1,
            // row 1.
            painter.drawRoundRect(this.leftMargin + i % 3 * 80 + 10, 115 + (i / 3) * 80 + (Display.height - 240) / 2 - 60, 60, 60, 2, 2);
          }

          if (this.horses[i] != null && this.horses[i].frames != null && this.horses[i].frames[0] != null) {
            painter.drawImage(this.horses[i].frames[0], this.leftMargin + i % 3 * 80 + 40, 85 + (i / 3) * 80 + (Display.height - 240) / 2, 3);
          }

          Resources.yellowFont.drawString(painter, this.horses[i].note, this.leftMargin + i % 3 * 80 + 40, 85 + (i / 3) * 80 + (Display.height - 240) / 2 - 25, 3);
          Resources.yellowFont.drawString(painter, this.horses[i].text, this.leftMargin + i % 3 * 80 + 40, 86 + (i / 3) * 80 + (Display.height - 240) / 2 + 20, 3);
        }
      }
    } else if (this.phase == 1) {
      Resources.yellowFont.drawString(painter, "Đang đua.", Display.width / 2, 80 + (Display.height - 240) / 2, 3);
      Resources.yellowFont.drawString(painter, "Còn " + this.timeLeft / 60000 + " phút " + this.timeLeft % 60000 / 1000 + " giây", Display.width / 2, 100 + (Display.height - 240) / 2, 3);
    } else if (this.phase == -1) {
      if (this.finished) {
        // Stacks 24 copies of the finish image 10 px apart down from the first lane.
        for (i = 0; i < 24; ++i) {
          painter.drawImage(this.finishImage, this.finishX, 10 * i + 92 + this.scrollY, 0);
        }
      }

      for (i = 0; i < this.horses.length; ++i) {
        this.horses[i].paint(painter);
      }

      if (this.finished) {
        Resources.yellowFont.drawString(painter, this.resultText, (Display.width - Resources.whiteFont.stringWidth(this.resultText)) / 2, (Display.height - 32) / 2);
      }
    }

    if (!this.raceStarted) {
      Display.drawSoftKeys(painter, "", "Quay về", "Dự đoán");
    } else if (this.raceStarted) {
      if (this.chatOpen) {
        painter.setColor(0);
        painter.fillRoundRect(0, this.chatY + 20, Display.width, 20, 5, 5);
        painter.setColor(1481165);
        painter.drawRoundRect(0, this.chatY + 20, Display.width - 1, 20, 5, 5);
        Resources.yellowFont.drawString(painter, GameData.ownCredentials.getSuffix(), 3, Display.height - 20 + 3);
        this.chatInput.render(painter);
      } else {
        Display.drawSoftKeys(painter, "", "Xóa chat", "Cổ vũ");
      }

      if (this.messages.size() > 0) {
        i = 0;

        // Draws every chat block and then returns from paint.
        while (true) {
          if (i >= this.messages.size()) {
            return;
          }

          ((TextBlock) this.messages.elementAt(i)).paint(painter);
          ++i;
        }
      }
    }

  }

  /**
   * Messages with a null sender are dropped.
   */
  public final void addChatMessage(Key sender, String message) {
    if (sender != null) {
      TextBlock block = new TextBlock(sender.getSuffix(), message);
      // Keeps the newest six messages by removing the oldest once six are held.
      if (this.messages.size() < 6) {
        this.messages.addElement(block);
      } else {
        this.messages.removeElementAt(0);
        this.messages.addElement(block);
      }

      // Restacks the blocks 17 px apart so the newest sits 34 px above the bottom; for height 320
      // and three messages the y values are 252, 269 and 286.
      for (int i = 0; i < this.messages.size(); ++i) {
        ((TextBlock) this.messages.elementAt(i)).lineY = Display.height - 17 - 17 * this.messages.size() + i * 17;
      }

    }
  }

  public final boolean keyPressed(int key) {
    // The base screen, such as an open dialog, gets the key first.
    if (super.keyPressed(key)) {
      return true;
    } else {
      if (this.chatOpen) {
        // -16 sends the typed text to the channel, clears the editor and closes the chat.
        if (key == -16) {
          GameActions.sendChat(this.channel, this.chatInput.getText());
          this.chatInput.setText("");
          this.chatOpen = false;
        } else {
          this.chatInput.handleKey(key);
        }
      } else if (key < 122 && key > 49) {
        // a character key opens the chat input
        this.chatOpen = true;
        this.chatInput.handleKey(key);
        this.chatInput.allowEdit = true;
      } else {
        // -16 opens the bet dialog before the race if betting is allowed, and during the race
        // sends a cheer for GameData.selectedHorse at most once per cooldown.
        if (key == -16 && this.phase != 1) {
          if (!this.raceStarted && this.canBet) {
            this.dialog = Display.showDialog("Bạn dự đoán " + this.horses[this.selected].name + " sẽ dành chiến thắng (phí " + this.odds + "G)", this, "Đồng ý", "bet", "Hủy", "close");
          }

          if (this.raceStarted && this.cooldown == 0) {
            GameActions.sendChat(this.channel, GameData.selectedHorse + " cố lên");
            this.cooldown = 2000;
          }
        }

        // -8 and -4 move the selection one cell right or left within 0..5.
        if (key == -8 && this.selected < 5) {
          ++this.selected;
        }

        if (key == -4 && this.selected > 0) {
          --this.selected;
        }

        // Before the race -64 leaves the channel and the screen; during it, -64 only clears the
        // chat.
        if (key == -64) {
          if (!this.raceStarted) {
            GameData.selectedHorse = "";
            GameActions.leaveChannel(this.channel, GameData.ownCredentials);
            if (this.backScreen != null) {
              GameApp.launcher.getDisplay().setCurrent(this.backScreen);
            } else {
              GameApp.launcher.getDisplay().setCurrent(new GardenScreen());
            }
          } else {
            this.messages = new Vector();
          }
        }

        // On the track, -2 scrolls to the top position; in the grid it moves from the top row to
        // the one below.
        if (key == -2) {
          if (this.phase == -1) {
            this.setTopPosition();
          } else if (this.selected < 3) {
            this.selected += 3;
          }
        }

        // On the track, -1 scrolls back to 0 on short screens; in the grid it moves up a row.
        if (key == -1) {
          if (this.phase == -1) {
            if (Display.height < 250) {
              this.targetScrollY = 0;
            }
          } else if (this.selected >= 3) {
            this.selected -= 3;
          }
        }
      }

      return true;
    }
  }

  /**
   * Only screens shorter than 250 px scroll, moving the view up 80 px so the lanes fit.
   */
  private void setTopPosition() {
    if (Display.height < 250) {
      this.targetScrollY = -80;
    }
  }

  public final void onMessage(String action, Object[] args) {
    if ("close".equals(action)) {
      this.dialog = null;
    }

    if ("bet".equals(action)) {
      this.dialog = null;
      // The bet is sent as the selected horse's id and the stake, each written as a 4-byte int,
      // with message 1078 on the race channel.
      int horseId = this.horses[this.selected].pending;
      int stake = this.odds;
      Key key = this.channel;

      try {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out;
        (out = new DataOutputStream(buffer)).writeInt(horseId);
        out.writeInt(stake);
        NetworkClient.getInstance(false).send(1078, buffer.toByteArray(), GameData.ownCredentials, key);
      } catch (Exception e) {
        e.printStackTrace();
      }

      this.canBet = true;
    }

    if ("backRace".equals(action)) {
      this.dialog = null;
      GameData.selectedHorse = "";
      RaceBettingScreen next;
      (next = new RaceBettingScreen()).setBackScreen(this.backScreen);
      GameApp.launcher.getDisplay().setCurrent(next);
    }

  }

  public final void confirm(InputEvent event) {
    ((Runnable) event.getSource()).run();
  }

  /**
   * Every horse whose id matches gets the frames, since ids are compared one by one.
   */
  public final void setHorseImages(Image[] images, int horseId) {
    for (int i = 0; i < this.horses.length; ++i) {
      if (this.horses[i].pending == horseId) {
        this.horses[i].setFrames(images, images.length);
      }
    }

  }

  /**
   * Reads exactly six configs, so a shorter array throws; each horse is labelled like "1.name" and
   * placed on its lane row.
   */
  public final void setHorses(ActorConfig[] configs) {
    for (int i = 0; i < 6; ++i) {
      ActorConfig config = configs[i];
      AnimatedSprite horse;
      (horse = new AnimatedSprite()).pending = config.id;
      horse.name = config.name;
      horse.note = i + 1 + "." + horse.name;
      horse.text = "0 lượt";
      horse.y = 92 + i * 37 - 10;
      horse.x = 0;
      this.horses[i] = horse;
    }

    this.loading = true;
    this.oddsShown = true;
    this.canBet = true;
  }

  /**
   * seconds becomes milliseconds; phase 0 requests data with message 1070, and any other phase
   * turns betting off and shows the loading state.
   */
  public final void setRace(int phase, int odds, int extra, int seconds, float multiplier) {
    this.odds = odds;
    this.timeLeft = seconds * 1000;
    this.multiplier = multiplier;
    this.phase = phase;
    if (this.phase == 0) {
      try {
        NetworkClient.getInstance(false).send(1070, new byte[2], GameData.ownCredentials, null);
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }
    } else {
      this.canBet = false;
      this.loading = true;
      this.oddsShown = true;
    }

  }

  public final void showBetConfirm() {
    // Payout is (int)(odds * multiplier); for 100 G at 1.5 this gives 150 G. The chosen name is
    // stored so that later cheers use it.
    this.dialog = Display.showDialog("Bạn đã dự đoán " + this.horses[this.selected].name + " sẽ dành chiến thắng. Nếu " + this.horses[this.selected].name + " về nhất bạn sẽ nhận được " + (int) ((float) this.odds * this.multiplier) + "G", this, "", "", "Đóng", "close");
    GameData.selectedHorse = this.horses[this.selected].name;
  }

  public final void startRace() {
    this.raceStarted = true;

    for (int i = 0; i < this.horses.length; ++i) {
      if (this.horses[i] != null) {
        this.horses[i].running = true;
        this.horses[i].visible = true;
      }

      this.phase = -1;
    }

    // Calls setTopPosition below 320 px, though that only scrolls below 250 px.
    if (Display.height < 320) {
      this.setTopPosition();
    }

  }

  /**
   * steps[i] is added to horse i, so steps may not be longer than the horse array, and the largest
   * step (the later index on ties) gets a badge.
   */
  public final void updatePositions(int[] steps) {
    if (this.raceStarted && this.oddsShown) {
      int fastest = 0;
      int fastestStep = 0;

      for (int i = 0; i < steps.length; ++i) {
        this.horses[i].targetX += steps[i];
        if (this.horses[i].targetX >= this.maxPosition) {
          this.maxPosition = this.horses[i].targetX;
        }

        if (steps[i] >= fastestStep) {
          fastestStep = steps[i];
          fastest = i;
        }
      }

      this.horses[fastest].badgeOn = true;
      // move the camera once the leader gets too far ahead
      if (this.maxPosition - this.targetCameraX > this.threshold) {
        // The camera target jumps so the leader sits 100 px ahead of it; with width 240,
        // maxPosition 300 and target 150, the lead 150 exceeds 120 and the target becomes 200.
        this.targetCameraX += this.maxPosition - this.targetCameraX - 100;
      }

    }
  }

  /**
   * Sets finished so update starts moving the finish line in, and if the race is on it turns on
   * every horse's badge.
   */
  public final void finishRace() {
    new Random();
    this.finished = true;
    if (this.raceStarted) {
      for (int i = 0; i < this.horses.length; ++i) {
        this.horses[i].badgeOn = true;
      }

    }
  }

  /**
   * Writes each count as "N lượt" for the horse at the same index, skipping empty slots.
   */
  public final void setScores(int[] scores) {
    for (int i = 0; i < scores.length; ++i) {
      if (this.horses[i] != null) {
        this.horses[i].text = scores[i] + " lượt";
      }
    }

  }
}
