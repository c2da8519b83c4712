/*
 * Runs one networked match-three battle on a 7×7 board: it draws the board and HUD, turns
 * keypresses into piece swaps, and replays the results the server reports. A local swap is
 * animated, checked for a run of three or more, and sent with sendMove. The reply comes through
 * receiveMove, which keeps its DataInputStream so that resolveAttack and receiveDrops can read the
 * rest one step at a time. tick drives an integer state (10 idle, 11 selected, 13 swap, 17 clear,
 * 16 fall, 18 pause) and the bar, HP, panel and message animations. When the animation picked by
 * the resultKind fields ends, finishTurn moves the exchange on to its next step.
 */
package unnamed;

import core.ObjectSerializer;
import core.Painter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Image;
import screen.EndScreen;
import screen.GameData;
import screen.GameImages;
import screen.Resources;

/**
 * Keeps all board, turn and HUD state in instance fields. tick must be called every frame for
 * timers and animations to advance. loadBattle must run before any swap is animated, since it
 * creates the PieceAnim objects and the pixel grid.
 */
public final class BattleScreen {
   /**
    * Top-left pixel of the 196-pixel board, set in loadBattle.
    */
   private int originX;
   private int originY;
   /**
    * cursorRow is the horizontal board index and cursorCol the vertical one: boardX is indexed by
    * the row value first, so raising cursorRow moves the cursor 28 pixels right.
    */
   private int cursorRow;
   private int cursorCol;
   /**
    * Board indices of the first piece picked; they are meaningful while selecting is true.
    */
   private int selRow;
   private int selCol;
   /**
    * Shared loop counters reused by loadBattle, render, updateAnims, setAnimsHighlight and the
    * refill loop in tick, so none of these may call another of them from inside its loop.
    */
   private int loopRow;
   private int loopCol;
   /**
    * Swap direction from directionBetween. 1 and 4 are opposite vertical moves and 2 and 3
    * horizontal ones, so 5 - d gives the reverse.
    */
   private int moveDir;
   /**
    * Last used slot in pathRows/pathCols and in dropAnims, or -1 for none, so animIndex + 1 is the
    * number of live drop animations.
    */
   private int pathCount = -1;
   private int animIndex = -1;
   /**
    * Milliseconds since blinkPhase last flipped; receiveMove resets it to zero.
    */
   private int frameTick = 0;
   /**
    * Milliseconds left for the local move. sendMove, finishTurn and the end of a board reset set
    * it back to 20500, and render shows it in whole seconds (20500 / 1000 = 20).
    */
   private int turnTimer = 20500;
   /**
    * Number of entries written to dropTargets during one refill.
    */
   private int dropCount = 0;
   /**
    * Ticks spent in the current animated state: states 13 and 16 end on the 8th tick, and states
    * 17 and 18 on the 7th.
    */
   private int stepCounter;
   /**
    * Skill index of a deferred opponent item use, applied by finishTurn when remoteHpPending is 2.
    */
   private int pendingTarget;
   /**
    * Damage pair from an id-0 report that arrived while waitingRemote was set; finishTurn applies
    * it when remoteHpPending is 1.
    */
   private int pendingHpA;
   private int pendingHpB;
   /**
    * Battle phase. 10 waits for input and 11 has one piece selected; 12 is passed through at once.
    * 13 animates a swap, and 14 waits for the server after a matching swap was sent. 15 is the
    * resolve step, 16 shows pieces falling, 17 shows matched pieces before removal, and 18 pauses
    * before the next resolve step.
    */
   private int state = 10;
   /**
    * Count of clear-and-refill rounds still to read from input. Each receiveDrops lowers it, and
    * resolveAttack reads the damage pair once it reaches zero.
    */
   private int pendingSteps;
   /**
    * Toggles between 0 and 1 every 300 ms to nudge the selection arrows one pixel outward.
    */
   private int blinkPhase = 0;
   /**
    * Pixel position of each slot, 28 px apart; boardX depends only on the first index and boardY
    * only on the second.
    */
   private int[][] boardX = new int[7][7];
   private int[][] boardY = new int[7][7];
   /**
    * Values installed by resetBoard once the old pieces have been cleared.
    */
   private int[][] targetBoard = new int[7][7];
   /**
    * Slots visited while refilling. Each column group adds at most 7 entries and there are at most
    * 7 groups, so 49 entries suffice.
    */
   private int[] pathRows = new int[49];
   private int[] pathCols = new int[49];
   /**
    * Slot indices (loopRow * 7 + column) of the pieces spawned in the last refill.
    */
   private int[] dropTargets = new int[49];
   /**
    * Tiles to clear. enqueueNeighbors fills it for the local match check, and resolveAttack fills
    * it from the server's list.
    */
   private CellList pieceQueue = new CellList();
   /**
    * Slot 0 moves the picked piece and slot 1 the piece it trades places with.
    */
   private PieceAnim[] swapAnims = new PieceAnim[2];
   private PieceAnim[] dropAnims = new PieceAnim[49];
   /**
    * Static switch read once by the constructor to pick the right-hand panel image, then cleared,
    * so it affects only the next BattleScreen built.
    */
   public static boolean useAltSprite = false;
   /**
    * True while local input is accepted and the turn timer runs; turnFlag holds the value myTurn
    * returns to when an animation phase ends.
    */
   public boolean myTurn = false;
   private boolean turnFlag = false;
   /**
    * Set while a move is being played out. Reports arriving meanwhile are stored, and finishTurn
    * replays them one at a time.
    */
   private boolean waitingRemote = false;
   private boolean selecting = false;
   /**
    * When set, the end of the swap animation finishes the turn instead of testing for a match. It
    * is used for the return swap and for an opponent's replayed swap.
    */
   private boolean swapBack = false;
   /**
    * Comes from the constructor. When set, resolveAttack does not slide the right panel and
    * receiveDrops always credits stats to side 1.
    */
   private boolean firstLoad = false;
   /**
    * Marks that the current passes through states 17 and 16 belong to resetBoard, not to a match
    * refill.
    */
   private boolean resetPending = false;
   /**
    * When set, tick starts EndScreen once both HP values stop moving, and render stops drawing the
    * board.
    */
   public boolean endRequested = false;
   private boolean drawBoard = true;
   /**
    * Panel slides that play when an exchange resolves. When a slide reaches its end, panelDone
    * runs the four-frame effect, after which the held-back bar and HP values are applied.
    */
   private boolean leftPanelSliding = false;
   private boolean rightPanelSliding = false;
   private boolean panelDone = false;
   /**
    * Whether a skill icon is shown over each panel; the SkillIdx value modulo 4 picks its image.
    */
   private boolean leftBadgeOn = false;
   private boolean rightBadgeOn = false;
   /**
    * Whether the stat lines float above each panel; tick clears the flag after 11 ticks.
    */
   private boolean leftMsgOn = false;
   private boolean rightMsgOn = false;
   /**
    * Deferred own item use, with its stats held in pendingDm2.
    */
   private boolean pendingRemoteAction = false;
   /**
    * 0 when idle and 1 after a local item use. It becomes 2 once that use's bar or HP animation
    * ends, which makes tick send an empty move.
    */
   private int attackPhase = 0;
   /**
    * 0 when nothing is deferred, 1 for a damage pair in pendingHpA/B, 2 for an opponent item in
    * pendingTarget/pendingDm.
    */
   private int remoteHpPending = 0;
   private Image selectedImg;
   private Image cursorImg;
   private Image[] arrowImgs = new Image[4];
   private CellGrid board = new CellGrid(7);
   private Tile currentCell;
   private IconAnimator effects = new IconAnimator();
   private Board2 battleData;
   private DataInputStream input;
   private StatChange pendingDm;
   private Key remoteSide;
   /**
    * Drawn width in pixels, 0 to 80, of each side's pow bar; it steps 5 px per tick toward the
    * matching BarTarget.
    */
   private int playerHpBarW;
   private int enemyHpBarW;
   private int playerBarTarget;
   private int enemyBarTarget;
   /**
    * +5, -5 or 0 pixels per tick.
    */
   private int playerBarSpeed;
   private int enemyBarSpeed;
   /**
    * Pow bar value held back until a panel slide ends. showStats sets it, and for the enemy
    * receiveMove also sets it to the current target + 20.
    */
   private int playerStatX;
   private int enemyStatX;
   /**
    * HP value currently drawn; it steps toward playerHpMax, the goal set by setPlayerHpTarget.
    */
   private int playerHpShown;
   private int enemyHpShown;
   /**
    * Goal of the HP animation, clamped by setPlayerHpTarget to the range 0 to maximum health.
    */
   private int playerHpMax;
   private int enemyHpMax;
   /**
    * Signed per-tick HP step, one fiftieth of the maximum by integer division, e.g. maximum 1000
    * gives 20.
    */
   private int playerHpSpeed;
   private int enemyHpSpeed;
   /**
    * HP held back until a panel slide ends and then passed to setPlayerHpTarget, which resets it
    * to 0.
    */
   private int playerHpTarget;
   private int enemyHpTarget;
   /**
    * Ticks since each side's stat lines appeared; it also lifts the text one pixel per tick.
    */
   private int leftMsgTimer = 0;
   private int rightMsgTimer = 0;
   /**
    * Which animation end calls finishTurn. For the left side, 1 means enemy HP settling, 2 the
    * player pow bar arriving and 3 the expiry of the right message; the right side mirrors this. 0
    * means none.
    */
   private int leftResultKind = 0;
   private int rightResultKind = 0;
   /**
    * Skill shown on each badge, -1 when none. value % 4 picks the icon and decides when the badge
    * hides; -1 % 4 is -1 in Java, so no rule matches it.
    */
   private int leftSkillIdx = -1;
   private int rightSkillIdx = -1;
   /**
    * Scratch width reused by drawHud for each bar.
    */
   private int barPixels;
   /**
    * Six lines per side: atk, def, hp, pow, crit and spd from showStats. Slot 2 is also
    * overwritten with damage text, and slot 3 with the timeout text.
    */
   private String[] leftMsgLines = new String[]{"", "", "", "", "", ""};
   private String[] rightMsgLines = new String[]{"", "", "", "", "", ""};
   /**
    * Ticks since each badge appeared, used by drawHud for blinking.
    */
   private int rightBadgeTick = 0;
   private int leftBadgeTick = 0;
   /**
    * Index 0 to 3 into the panel frames, advanced about every 100 ms after a slide ends.
    */
   private int panelFrame = 0;
   /**
    * leftPanelImg rests with its left edge at screen width minus its own width, flush right;
    * rightPanelImg rests at x 8. tick moves them and restores these values.
    */
   private int leftPanelX;
   private int rightPanelX = 8;
   private int panelTick = 0;
   private Image hpBarImg;
   private StatChange pendingDm2;
   private Image leftPanelImg;
   private Image rightPanelImg;
   private Image powImg;
   /**
    * Right-hand frames are loaded from files and left-hand ones are mirrored copies. drawHud shows
    * leftPanelFrames during the right panel's effect and rightPanelFrames during the left one's.
    */
   private Image[] leftPanelFrames = new Image[4];
   private Image[] rightPanelFrames = new Image[4];
   /**
    * Indexed by skill index modulo 4, so slots 0 to 3 are used.
    */
   private Image[] skillImgs = new Image[5];

   /**
    * Loads every image. A failing load is printed, and the images after it in the block stay
    * unset. The flag becomes firstLoad.
    */
   public BattleScreen(boolean flag) {
      EndScreen.scene = null;
      this.leftPanelImg = GameData.avatarImage;
      this.leftPanelX = Display.width - this.leftPanelImg.getWidth();
      if (useAltSprite) {
         this.rightPanelImg = GameData.sharedFinalImage;
      } else {
         this.rightPanelImg = GameData.sharedCellImage;
      }

      useAltSprite = false;
      this.firstLoad = flag;

      try {
         this.selectedImg = Image.createImage("/kc/selected.png");
         this.cursorImg = Image.createImage("/kc/cur.png");
         this.arrowImgs[0] = Image.createImage("/kc/arrowfocus.png");
         this.arrowImgs[1] = GameImages.transformImage(this.arrowImgs[0], 5);
         this.arrowImgs[2] = GameImages.transformImage(this.arrowImgs[0], 3);
         this.arrowImgs[3] = GameImages.transformImage(this.arrowImgs[0], 6);
         this.effects.loadIcons();
         this.skillImgs[2] = Image.createImage("/kc/skill/dame.png");
         this.skillImgs[3] = Image.createImage("/kc/skill/amor.png");
         this.skillImgs[1] = Image.createImage("/kc/skill/heart.png");
         this.skillImgs[0] = Image.createImage("/kc/skill/reatt.png");
         this.powImg = Image.createImage("/kc/pow.png");
         this.hpBarImg = Image.createImage("/kc/hpbar.png");

         // Both frame arrays hold 4 entries, loaded from files chem0 to chem3.
         for(int i = 0; i < this.leftPanelFrames.length; ++i) {
            this.rightPanelFrames[i] = Image.createImage("/kc/chem" + i + ".png");
            this.leftPanelFrames[i] = GameImages.mirrorImage(this.rightPanelFrames[i]);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Copies the battle data into the board and HUD, creates the animation objects and builds the
    * pixel grid. It also decides who moves first.
    */
   public final void loadBattle(Board2 data) {
      this.battleData = data;
      int[][] grid = this.battleData.grid;
      this.board.fillValues(grid);
      this.playerHpBarW = this.battleData.cells[0].value;
      this.playerBarTarget = this.playerHpBarW;
      this.enemyHpBarW = this.battleData.cells[1].value;
      this.enemyBarTarget = this.enemyHpBarW;
      this.playerHpShown = this.playerHpMax = GameData.myAvatar.health;
      this.enemyHpShown = this.enemyHpMax = GameData.opponentMaxHp;
      // Centres the 196-pixel board: a 240-pixel wide screen gives (240 - 196) / 2 = 22, so slot
      // [1][0] sits at x 50.
      this.originX = (Display.width - 196) / 2;
      this.originY = 5;
      // Portrait screens get a 10-pixel top margin instead of 5.
      if (Display.width < Display.height) {
         this.originY = 10;
      }

      // Animation objects are created once here and reused by every swap and drop.
      for(this.loopRow = 0; this.loopRow < 2; ++this.loopRow) {
         this.swapAnims[this.loopRow] = new PieceAnim();
      }

      for(this.loopRow = 0; this.loopRow < 49; ++this.loopRow) {
         this.dropAnims[this.loopRow] = new PieceAnim();
      }

      for(this.loopRow = 0; this.loopRow < 7; ++this.loopRow) {
         for(this.loopCol = 0; this.loopCol < 7; ++this.loopCol) {
            this.boardX[this.loopRow][this.loopCol] = this.originX + 28 * this.loopRow;
            this.boardY[this.loopRow][this.loopCol] = this.originY + 28 * this.loopCol;
         }
      }

      this.cursorCol = 3;
      this.cursorRow = 3;
      // The side whose index equals battleData.score moves first; turnFlag gets the same value so
      // that later phases return to it.
      this.turnFlag = this.myTurn = GameData.ownCredentials.getIndex() == this.battleData.score;
   }

   /**
    * Advances one frame by elapsed milliseconds. It runs, in order, the message timers, pow and HP
    * bars, panel slides, end check, turn timer, blink and then the board state machine. A finished
    * animation may call finishTurn according to the resultKind fields, which is how one step of an
    * exchange leads to the next.
    */
   public final void tick(int elapsed) {
      if (this.leftBadgeOn) {
         ++this.leftBadgeTick;
      }

      if (this.rightBadgeOn) {
         ++this.rightBadgeTick;
      }

      // Stat lines drift up one pixel per tick and vanish after 11. An exchange where the right
      // side dealt zero damage (kind 3) ends its turn on this expiry.
      if (this.leftMsgOn) {
         ++this.leftMsgTimer;
         if (this.leftMsgTimer > 11) {
            this.leftMsgOn = false;
            if (this.rightResultKind == 3) {
               this.finishTurn();
            }

            for(int i = 0; i < this.leftMsgLines.length; ++i) {
               this.leftMsgLines[i] = "";
            }
         }
      }

      if (this.rightMsgOn) {
         ++this.rightMsgTimer;
         if (this.rightMsgTimer > 11) {
            this.rightMsgOn = false;
            if (this.leftResultKind == 3) {
               this.finishTurn();
            }

            for(int i = 0; i < this.leftMsgLines.length; ++i) {
               this.rightMsgLines[i] = "";
            }
         }
      }

      // The pow bar moves 5 px per tick and snaps to its target once it reaches or passes it: from
      // 40 toward 0 it reads 35, 30 and so on down to 0, then stops.
      if (this.playerBarSpeed != 0) {
         this.playerHpBarW += this.playerBarSpeed;
         if (this.playerBarSpeed < 0 && this.playerHpBarW <= this.playerBarTarget || this.playerBarSpeed > 0 && this.playerHpBarW >= this.playerBarTarget) {
            this.playerHpBarW = this.playerBarTarget;
            this.playerBarSpeed = 0;
            // After a local item use (attackPhase 1), the end of the drain finishes the turn and
            // makes tick send an empty move further down.
            if (this.leftBadgeOn && this.attackPhase == 1) {
               this.attackPhase = 2;
               this.finishTurn();

            } else if (this.leftResultKind == 2) {
               this.finishTurn();
            }

            // A skill whose index % 4 is 1 hides its badge when the bar stops, but only if HP is
            // no longer moving; otherwise the HP branch hides it later.
            if (this.playerHpSpeed == 0 && this.leftSkillIdx % 4 == 1) {
               this.leftBadgeOn = false;
               this.leftSkillIdx = -1;
            }
         }
      }

      if (this.enemyBarSpeed != 0) {
         this.enemyHpBarW += this.enemyBarSpeed;
         if (this.enemyBarSpeed < 0 && this.enemyHpBarW <= this.enemyBarTarget || this.enemyBarSpeed > 0 && this.enemyHpBarW >= this.enemyBarTarget) {
            this.enemyHpBarW = this.enemyBarTarget;
            this.enemyBarSpeed = 0;
            if (this.rightResultKind == 2) {
               this.finishTurn();
            }

            if (this.enemyHpSpeed == 0 && this.rightSkillIdx % 4 == 1) {
               this.rightBadgeOn = false;
               this.rightSkillIdx = -1;
            }
         }
      }

      // HP steps by its speed and snaps to the goal on arrival: from 1000 toward 985 at -20 it
      // reads 980, which passes the goal and becomes 985.
      if (this.playerHpSpeed != 0) {
         this.playerHpShown += this.playerHpSpeed;
         if (this.playerHpSpeed < 0 && this.playerHpShown <= this.playerHpMax || this.playerHpSpeed > 0 && this.playerHpShown >= this.playerHpMax) {
            this.playerHpShown = this.playerHpMax;
            this.playerHpSpeed = 0;
            if (this.leftBadgeOn && this.attackPhase == 1) {
               this.attackPhase = 2;
            }

            // The player's HP settling ends the opponent's damaging move (rightResultKind 1).
            if (this.rightResultKind == 1) {
               this.finishTurn();
            }

            if (this.leftSkillIdx % 4 == 1 && this.leftBadgeOn) {
               this.leftBadgeOn = false;
               this.leftSkillIdx = -1;
            }
         }
      }

      if (this.enemyHpSpeed != 0) {
         this.enemyHpShown += this.enemyHpSpeed;
         if (this.enemyHpSpeed < 0 && this.enemyHpShown <= this.enemyHpMax || this.enemyHpSpeed > 0 && this.enemyHpShown >= this.enemyHpMax) {
            this.enemyHpShown = this.enemyHpMax;
            this.enemyHpSpeed = 0;
            if (this.leftResultKind == 1) {
               this.finishTurn();
            }

            if (this.rightSkillIdx % 4 == 1 && this.rightBadgeOn) {
               this.rightBadgeOn = false;
               this.rightSkillIdx = -1;
            }
         }
      }

      // The left panel moves 15 px left per tick until its x is 50 or less; an index-2 skill
      // flashes its badge on each step.
      if (this.leftPanelSliding) {
         if (this.leftPanelX > 50) {
            this.leftPanelX -= 15;
            if (this.leftSkillIdx % 4 == 2) {
               this.leftBadgeOn = !this.leftBadgeOn;
            }
         } else {
            this.panelDone = true;
         }
      }

      if (this.rightPanelSliding) {
         // The right panel moves 15 px right until it reaches the screen width minus the left
         // panel's width minus 25.
         if (this.rightPanelX < Display.width - this.leftPanelImg.getWidth() - 25) {
            this.rightPanelX += 15;
            if (this.rightSkillIdx % 4 == 2) {
               this.rightBadgeOn = !this.rightBadgeOn;
            }
         } else {
            this.panelDone = true;
         }
      }

      // Once a slide ends, the four frames play at about 100 ms each, and then the held-back
      // values are applied.
      if (this.panelDone) {
         if (this.panelFrame < 3) {
            this.panelTick += elapsed;
            if (this.panelTick > 100) {
               ++this.panelFrame;
               this.panelTick = 0;
            }
         } else {
            this.panelFrame = 0;
            this.panelDone = false;
            // After the left slide, the enemy HP and player pow values are applied and the
            // player's stat lines shown. A right skill with index % 4 of 3 or 0 is then cleared,
            // and 0 also applies the held player HP.
            if (this.leftPanelSliding) {
               this.leftPanelX = Display.width - this.leftPanelImg.getWidth();
               this.leftPanelSliding = false;
               this.setEnemyHpTarget(this.enemyHpTarget);
               this.setPlayerBarTarget(this.playerStatX);
               this.showStatLine(0);
               if (this.rightSkillIdx % 4 == 3 || this.rightSkillIdx % 4 == 0) {
                  if (this.rightSkillIdx % 4 == 0) {
                     this.setPlayerHpTarget(this.playerHpTarget);
                     this.showStatLine(1);
                  }

                  this.rightBadgeOn = false;
                  this.rightSkillIdx = -1;
               }

               if (this.leftSkillIdx % 4 == 2) {
                  this.leftBadgeOn = false;
                  this.leftSkillIdx = -1;
               }
            } else if (this.rightPanelSliding) {
               this.rightPanelX = 8;
               this.rightPanelSliding = false;
               this.myTurn = true;
               this.turnFlag = true;
               this.setPlayerHpTarget(this.playerHpTarget);
               this.setEnemyBarTarget(this.enemyStatX);
               this.showStatLine(1);
               if (this.leftSkillIdx % 4 == 3 || this.leftSkillIdx % 4 == 0) {
                  if (this.leftSkillIdx % 4 == 0) {
                     this.setEnemyHpTarget(this.enemyHpTarget);
                     this.showStatLine(0);
                  }

                  this.leftBadgeOn = false;
                  this.leftSkillIdx = -1;
               }

               if (this.rightSkillIdx % 4 == 2) {
                  this.rightBadgeOn = false;
                  this.rightSkillIdx = -1;
               }
            }

            // myTurn follows turnFlag once the panel effect ends.
            this.myTurn = this.turnFlag;
         }
      }

      // The end scene waits until both HP animations have stopped, so the final values are seen.
      if (this.endRequested && this.playerHpSpeed == 0 && this.enemyHpSpeed == 0) {
         EndScreen.startScene();
         this.endRequested = false;
         this.drawBoard = false;
      }

      // A finished item use is reported as a move with both indices -1.
      if (this.attackPhase == 2) {
         this.attackPhase = 0;
         this.sendMove(-1, -1);
      }

      // When the timer runs out, the selection is dropped, an empty move is sent and the timeout
      // text is shown on the left. sendMove resets the timer, so this fires once per turn.
      if (this.myTurn) {
         this.turnTimer -= elapsed;
         if (this.turnTimer < 0) {
            this.selecting = false;
            this.state = 10;
            this.sendMove(-1, -1);
            this.leftMsgLines[3] = "Mất lượt";
            this.showStatLine(1);
         }
      }

      this.frameTick += elapsed;
      if (this.frameTick > 300) {
         this.frameTick = 0;
         this.blinkPhase = 1 - this.blinkPhase;
      }

      try {
         // While idle with the player pow bar full and cells[0].owner positive, input stays
         // blocked.
         if (this.state == 10 && this.playerHpBarW == 80 && this.battleData.cells[0].owner > 0) {
            this.myTurn = false;
         }

         // Swap animation: 7 steps of movement, then on the 8th tick the result is decided.
         if (this.state == 13) {
            ++this.stepCounter;
            if (this.stepCounter < 8) {
               this.updateAnims(this.swapAnims, 2);
            } else {
               this.setAnimsHighlight(this.swapAnims, 2, false);
               // First pass: commit the swap in the board, then collect the runs around both
               // slots. Three or more queued tiles count as a match, and both slots are sent as
               // col * 7 + row, so a cursor at row 2, col 3 sends 23.
               if (!this.swapBack) {
                  CellGrid.swapValues(this.board.cellAt(this.selCol, this.selRow), this.board.cellAt(this.cursorCol, this.cursorRow));
                  this.myTurn = false;
                  this.state = 14;
                  this.myTurn = false;
                  this.enqueueNeighbors(this.selRow, this.selCol);
                  this.enqueueNeighbors(this.cursorRow, this.cursorCol);
                  if (this.pieceQueue.size() >= 3) {
                     this.sendMove(this.cursorCol * 7 + this.cursorRow, this.selCol * 7 + this.selRow);
                     this.pieceQueue.clear();
                  } else {
                     // no match: swap the two pieces back
                     this.state = 13;
                     CellGrid.swapValues(this.board.cellAt(this.selCol, this.selRow), this.board.cellAt(this.cursorCol, this.cursorRow));
                     this.swapBack = true;
                     // Directions are exchanged and each animation is aimed at the other's current
                     // position, so the pieces travel back.
                     int direction = this.swapAnims[0].direction;
                     this.swapAnims[0].direction = this.swapAnims[1].direction;
                     this.swapAnims[1].direction = direction;
                     this.swapAnims[0].setTarget(this.swapAnims[1].x, this.swapAnims[1].y);
                     this.swapAnims[1].setTarget(this.swapAnims[0].x, this.swapAnims[0].y);
                     this.setAnimsHighlight(this.swapAnims, 2, true);
                  }
               } else {
                  // The return swap, or an opponent's replayed swap, ends the turn here.
                  this.swapBack = false;
                  this.finishTurn();
               }

               this.stepCounter = 0;
            }
         } else if (this.state == 16) {
            ++this.stepCounter;
            if (this.stepCounter < 8) {
               this.updateAnims(this.dropAnims, this.animIndex + 1);
            } else {
               this.stepCounter = 0;
               this.state = 18;
               this.setAnimsHighlight(this.dropAnims, this.animIndex + 1, false);
               if (this.resetPending) {
                  this.state = 10;
                  this.resetPending = false;
                  this.myTurn = this.turnFlag;
                  this.turnTimer = 20500;
               }
            }
         } else if (this.state == 17) {
            ++this.stepCounter;
            if (this.stepCounter > 6) {
               this.stepCounter = 0;
               if (!this.resetPending) {
                  // The loop below starts a group whenever cell.row differs from the previous
                  // tile's, so it relies on the sort placing equal values next to each other.
                  this.pieceQueue.sort();
                  // State 0 marks an empty slot; the fall code and receiveDrops both test for it.
                  this.pieceQueue.seek(0); for (Tile t = (Tile)this.pieceQueue.current(); t != null; t = (Tile)t.next) t.state = 0;
                  this.animIndex = -1;
                  this.pathCount = -1;
                  this.dropCount = 0;
                  this.pieceQueue.seek(0);
                  Tile cell = (Tile)this.pieceQueue.current();
                  int column = -1;
                  // an empty queue ends the step here with an exception
                  int firstRow = cell.row;
                  int srcX = -1000;

                  while(cell != null) {
                     if (column != cell.row) {
                        column = cell.row;
                        int startRow = cell.column;
                        // fromX and fromY hold where the next falling piece should land, starting
                        // at the group leader's slot.
                        int fromX = this.boardX[column][startRow];
                        int fromY = this.boardY[column][startRow];
                        Line line = this.board.getColumn(column);

                        // Every slot from the leader's cell.column down to index 0 is recorded in
                        // the path.
                        for(; startRow >= 0; --startRow) {
                           ++this.pathCount;
                           this.pathRows[this.pathCount] = column;
                           this.pathCols[this.pathCount] = startRow;
                        }

                        int srcRow = cell.column;
                        int dstRow = srcRow;

                        // let the remaining pieces of this column fall into the gaps
                        while(srcRow >= 0) {
                           srcX = this.boardX[column][srcRow];
                           int srcY = this.boardY[column][srcRow];
                           // A filled source drops into the destination only if that slot is
                           // empty. The landing y then moves up one slot, but never past the
                           // source's own y: fromY 150 with srcY 94 gives 122.
                           if (line.cells[srcRow].state > 0) {
                              if (line.cells[dstRow].state == 0) {
                                 line.cells[dstRow].state = line.cells[srcRow].state;
                                 line.cells[srcRow].state = 0;
                                 ++this.animIndex;
                                 this.currentCell = line.cells[dstRow];
                                 startSwapAnim(this.dropAnims, this.animIndex, this.currentCell, srcX, srcY, fromX, fromY, 4);
                                 fromX = srcX;
                                 fromY = fromY - 28 > srcY ? fromY - 28 : srcY;
                                 --srcRow;
                              }

                              // dstRow moves up one slot after every filled source, whether or not
                              // that piece moved.
                              --dstRow;
                              continue;
                           }

                           --srcRow;
                        }

                        // gap is the distance between the last destination and the last source,
                        // and new pieces start that many slots above their target: dstRow 2 with
                        // srcRow -1 gives gap 3 and a start 84 px higher.
                        int gap = dstRow - srcRow;

                        // new pieces come in from above the board
                        for(this.loopRow = dstRow; this.loopRow >= 0; --this.loopRow) {
                           ++this.animIndex;
                           // A spawned piece is recorded as loopRow * 7 + column, e.g. slot 1 in
                           // column 4 gives 11.
                           this.dropTargets[this.dropCount] = this.loopRow * 7 + column;
                           ++this.dropCount;
                           int targetY = this.boardY[column][this.loopRow];
                           int startY = targetY - gap * 28;
                           startSwapAnim(this.dropAnims, this.animIndex, line.cells[this.loopRow], srcX, startY, fromX, targetY, 4);
                        }

                        // Continues without advancing cell: the next pass sees the same tile,
                        // whose cell.row now equals column, and moves on.
                        continue;
                     }

                     cell = (Tile)cell.next;
                  }

                  // New piece values are read only after every group is laid out, so all emptied
                  // slots exist when they are filled.
                  this.receiveDrops();
               } else {
                  // A board reset skips matching and installs the given values before the fall
                  // animation plays.
                  this.board.fillValues(this.targetBoard);
                  this.state = 16;
               }
            }
         } else if (this.state == 18) {
            ++this.stepCounter;
            if (this.stepCounter > 6) {
               this.stepCounter = 0;
               this.state = 15;
               this.resolveAttack();
            }
         }

         // The icon animator advances every tick, after the state machine.
         this.effects.advance();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Moves the cursor with wraparound on the 7-slot board and handles the select key. Input is
    * ignored unless myTurn is set, and the method always returns false.
    */
   public final boolean handleKey(int keyCode) {
      if (this.myTurn) {
         switch(keyCode) {
            case -8:
            case 54:
               // Going past slot 6 wraps to 0, and below 0 wraps to 6.
               ++this.cursorRow;
               if (this.cursorRow == 7) {
                  this.cursorRow = 0;
               }
               break;
            case -2:
            case 56:
               ++this.cursorCol;
               if (this.cursorCol == 7) {
                  this.cursorCol = 0;
               }
               break;
            case -16:
            case 53:
               // The first press picks a piece; the second press either moves the pick or starts a
               // swap.
               switch(this.state) {
                  case 10:
                     this.selRow = this.cursorRow;
                     this.selCol = this.cursorCol;
                     this.selecting = true;
                     this.state = 11;
                     break;
                  case 11:
                     // A second pick that is not adjacent, including the same slot, just moves the
                     // selection there and stays in state 11.
                     this.moveDir = directionBetween(this.selRow, this.selCol, this.cursorRow, this.cursorCol);
                     if (this.moveDir == -1) {
                        this.selRow = this.cursorRow;
                        this.selCol = this.cursorCol;
                        this.state = 11;
                     }

                     // For a neighbour, two swap animations start in opposite directions (d and 5
                     // - d), and input stays locked until tick settles the swap in state 13.
                     if (this.moveDir > 0) {
                        this.state = 12;
                        this.myTurn = false;
                        startSwapAnim(this.swapAnims, 0, this.board.cellAt(this.selCol, this.selRow), this.boardX[this.selRow][this.selCol], this.boardY[this.selRow][this.selCol], this.boardX[this.cursorRow][this.cursorCol], this.boardY[this.cursorRow][this.cursorCol], this.moveDir);
                        startSwapAnim(this.swapAnims, 1, this.board.cellAt(this.cursorCol, this.cursorRow), this.boardX[this.cursorRow][this.cursorCol], this.boardY[this.cursorRow][this.cursorCol], this.boardX[this.selRow][this.selCol], this.boardY[this.selRow][this.selCol], 5 - this.moveDir);
                        this.currentCell = this.board.cellAt(this.cursorCol, this.cursorRow);
                        this.state = 13;
                        this.myTurn = false;
                        this.selecting = false;
                     }
               }
               break;
            case -4:
            case 52:
               --this.cursorRow;
               if (this.cursorRow < 0) {
                  this.cursorRow = 6;
               }
               break;
            case -1:
            case 50:
               --this.cursorCol;
               if (this.cursorCol < 0) {
                  this.cursorCol = 6;
               }
         }
      }

      return false;
   }

   /**
    * Clears the screen, then draws every slot, the cursor and timer, the selection arrows, any
    * moving pieces and the HUD. With drawBoard false only the cleared background is drawn.
    */
   public final void render(Painter painter) {
      painter.setColor(0);
      painter.fillRect(0, 0, Display.width, Display.height);
      if (this.drawBoard) {
         painter.setColor(3342387);
         painter.fillRect(this.originX, this.originY, 196, 196);
         painter.setColor(39423);
         painter.drawRect(this.originX - 1, this.originY - 2, 197, 199);
         painter.drawRect(this.originX - 2, this.originY - 1, 199, 197);
         painter.setColor(16776960);

         for(this.loopRow = 0; this.loopRow < 7; ++this.loopRow) {
            for(this.loopCol = 0; this.loopCol < 7; ++this.loopCol) {
               // Slots marked visited (moving or matched) are drawn with drawFrame instead of
               // drawIcon; the +1 offset matches the one startSwapAnim adds.
               this.currentCell = this.board.cellAt(this.loopCol, this.loopRow);
               if (!this.currentCell.visited) {
                  this.effects.drawIcon(painter, this.currentCell.state, this.boardX[this.loopRow][this.loopCol] + 1, this.boardY[this.loopRow][this.loopCol] + 1);
               } else {
                  this.effects.drawFrame(painter, this.currentCell.state, this.boardX[this.loopRow][this.loopCol] + 1, this.boardY[this.loopRow][this.loopCol] + 1);
               }
            }
         }

         if (this.myTurn) {
            painter.drawImage(this.cursorImg, this.boardX[this.cursorRow][this.cursorCol], this.boardY[this.cursorRow][this.cursorCol], 0);
            // The clock sits under the board's middle, since originX + 98 is half of the 196-pixel
            // width.
            painter.drawImage(GameImages.clock, this.originX + 98, this.originY + 196 + 12, 3);
            Resources.yellowFont.drawString(painter, "" + this.turnTimer / 1000, this.originX + 98 - 3, this.originY + 196 + 20);
         }

         // loopRow and loopCol briefly hold the selected slot's pixel x and y here.
         if (this.selecting) {
            this.loopRow = this.boardX[this.selRow][this.selCol];
            this.loopCol = this.boardY[this.selRow][this.selCol];
            painter.drawImage(this.selectedImg, this.loopRow, this.loopCol, 0);
            // An arrow is drawn only on sides that have a neighbouring slot, and blinkPhase shifts
            // each one 1 px outward.
            if (this.selCol > 0) {
               painter.drawImage(this.arrowImgs[0], this.loopRow + 9, this.loopCol - this.blinkPhase, 36);
            }

            if (this.selRow < 6) {
               painter.drawImage(this.arrowImgs[1], this.loopRow + 28 + this.blinkPhase, this.loopCol + 9, 20);
            }

            if (this.selCol < 6) {
               painter.drawImage(this.arrowImgs[2], this.loopRow + 9, this.loopCol + 28 + this.blinkPhase, 20);
            }

            if (this.selRow > 0) {
               painter.drawImage(this.arrowImgs[3], this.loopRow - this.blinkPhase, this.loopCol + 9, 24);
            }
         }

         // Moving pieces are drawn over the board at their animated positions.
         if (this.state == 13) {
            for(this.loopRow = 0; this.loopRow < 2; ++this.loopRow) {
               this.effects.drawIcon(painter, this.swapAnims[this.loopRow].tile.state, this.swapAnims[this.loopRow].x, this.swapAnims[this.loopRow].y);
            }
         } else if (this.state == 16) {
            for(this.loopRow = 0; this.loopRow <= this.animIndex; ++this.loopRow) {
               this.effects.drawIcon(painter, this.dropAnims[this.loopRow].tile.state, this.dropAnims[this.loopRow].x, this.dropAnims[this.loopRow].y);
            }
         }

         this.drawHud(painter);
      }
   }

   /**
    * Adds the tile at the given slot, plus the runs through it along both lines, to pieceQueue
    * when either run has more than one entry. The visited flag keeps the tile itself from being
    * queued twice.
    */
   private void enqueueNeighbors(int x, int y) {
      CellGrid grid = this.board;
      Line rowLine = grid.columns[y];
      Line columnLine = this.board.getColumn(x);
      int[][] rowRun = rowLine.getRunIndices(y, x, 0);
      int[][] columnRun = columnLine.getRunIndices(x, y, 1);
      if (rowRun[0].length > 1 || columnRun[0].length > 1) {
         if (!rowLine.cells[x].visited) {
            this.pieceQueue.add(rowLine.cells[x]);
            rowLine.cells[x].visited = true;
         }

         if (rowRun[0].length > 1) {
            this.pieceQueue.addAll(this.board, rowRun);
         }

         if (columnRun[0].length > 1) {
            this.pieceQueue.addAll(this.board, columnRun);
         }
      }

   }

   /**
    * Returns 1 when the target is one step toward smaller Y, 4 for larger Y, 2 for larger X and 3
    * for smaller X. It returns -1 unless the slots are exactly one step apart; e.g. (2,3) to (2,2)
    * gives 1, and 5 minus any result gives the opposite.
    */
   private static int directionBetween(int fromX, int fromY, int toX, int toY) {
      if (Math.abs(toX - fromX) + Math.abs(toY - fromY) == 1) {
         if (toY < fromY) {
            return 1;
         } else if (toY > fromY) {
            return 4;
         } else {
            return toX > fromX ? 2 : 3;
         }
      } else {
         return -1;
      }
   }

   /**
    * Points one PieceAnim at a tile and a path. The +1 pixel offset matches render's slot inset,
    * and marking the tile visited changes how render draws its board slot while it moves.
    */
   private static void startSwapAnim(PieceAnim[] anims, int index, Tile tile, int startX, int startY, int endX, int endY, int direction) {
      PieceAnim anim = anims[index];
      anim.tile = tile;
      anim.x = startX + 1;
      anim.y = startY + 1;
      tile.visited = true;
      anims[index].setTarget(endX + 1, endY + 1);
      anims[index].direction = direction;
   }

   /**
    * Steps the first count animations once each.
    */
   private void updateAnims(PieceAnim[] anims, int count) {
      for(this.loopRow = 0; this.loopRow < count; ++this.loopRow) {
         anims[this.loopRow].step();
      }

   }

   /**
    * Sets or clears the visited flag on the tiles of the first count animations.
    */
   private void setAnimsHighlight(PieceAnim[] anims, int count, boolean visited) {
      for(this.loopRow = 0; this.loopRow < count; ++this.loopRow) {
         anims[this.loopRow].tile.visited = visited;
      }

   }

   /**
    * Applies an item use reported for a side. Player id 0 and other players drive the right-hand
    * side, and the local player the left. Each use drains that side's pow bar to 0, shows the stat
    * change and finishes the turn when the bar arrives (resultKind 2); while waitingRemote is set,
    * the report is stored for finishTurn.
    */
   public final void receiveItem(Key side, int skill, StatChange stats) {
      // Id 0 also hands the turn to the local player.
      if (side.getPlayerId() == 0) {
         if (!this.waitingRemote) {
            this.setEnemyBarTarget(0);
            this.rightResultKind = 2;
            this.myTurn = true;
            this.turnFlag = true;
            this.rightBadgeOn = true;
            this.rightSkillIdx = skill;
            this.rightBadgeTick = 0;
            this.showStats(0, stats);
         } else {
            this.remoteHpPending = 2;
            this.pendingTarget = skill;
            this.pendingDm = stats;
         }
      } else if (side.getPlayerId() == GameData.ownCredentials.getIndex()) {
         this.leftSkillIdx = skill;
         this.leftBadgeTick = 0;
         // attackPhase 1 makes the end of the drain send an empty move from tick.
         if (!this.waitingRemote) {
            this.waitingRemote = true;
            this.leftResultKind = 2;
            this.setPlayerBarTarget(0);
            this.myTurn = false;
            this.turnFlag = false;
            this.attackPhase = 1;
            this.leftBadgeOn = true;
            this.showStats(1, stats);
         } else {
            this.pendingRemoteAction = true;
            this.pendingDm2 = stats;
         }
      } else if (!this.waitingRemote) {
         this.setEnemyBarTarget(0);
         this.waitingRemote = true;
         this.rightResultKind = 2;
         this.rightBadgeOn = true;
         this.rightSkillIdx = skill;
         this.rightBadgeTick = 0;
         this.showStats(0, stats);
      } else {
         this.remoteHpPending = 2;
         this.pendingTarget = skill;
         this.pendingDm = stats;
      }

   }

   /**
    * Entry point for a move report. The stream is kept in input so that later steps can read from
    * it.
    */
   public final void receiveMove(Key side, int from, int to, int steps, DataInputStream in) {
      this.frameTick = 0;
      if (side != null) {
         // Id 0 carries two damage ints at once, the first against the player and the second
         // against the enemy. With 120 and 0 and playerHpMax 900, it holds 780 for the player and
         // shows HP -120.
         if (side.getPlayerId() == 0) {
            // The enemy pow bar will rise 20 px when the right panel slide ends.
            this.enemyStatX = this.enemyBarTarget + 20;

            try {
               int damageA = in.readInt();
               int damageB = in.readInt();
               if (this.waitingRemote) {
                  this.remoteHpPending = 1;
                  this.pendingHpA = damageA;
                  this.pendingHpB = damageB;
               } else {
                  this.turnFlag = true;
                  this.rightPanelSliding = true;
                  this.playerHpTarget = this.playerHpMax - damageA;
                  if (damageA > 0) {
                     this.rightResultKind = 1;
                     this.leftMsgLines[2] = "HP -" + damageA;
                  } else {
                     // Zero damage waits for the enemy bar (kind 2) when cells[1].owner is
                     // positive; otherwise it waits for the left message to expire (kind 3).
                     if (this.battleData.cells[1].owner > 0) {
                        this.rightResultKind = 2;
                     } else {
                        this.rightResultKind = 3;
                     }

                     this.leftMsgLines[2] = "Trượt";
                  }

                  if (damageB > 0) {
                     this.enemyHpTarget = this.enemyHpMax - damageB;
                     this.rightMsgLines[2] = "HP -" + damageB;
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else {
            // Other ids start a multi-step replay, where steps is the number of clear-and-refill
            // rounds that follow in the stream.
            this.remoteSide = side;
            this.input = in;
            this.pendingSteps = steps;
            if (side.getPlayerId() == GameData.ownCredentials.getIndex()) {
               // A negative from is an empty move from the local player, which hands the turn
               // away.
               if (from < 0) {
                  this.myTurn = false;
                  this.turnFlag = false;
                  return;
               }

               this.waitingRemote = true;
               this.turnFlag = true;
               // The local player's own swap goes straight to reading the server's rounds.
               if (this.pendingSteps > 0) {
                  this.resolveAttack();
               }
            } else {
               // An opponent's swap is shown as a round trip, and swapBack makes its end call
               // finishTurn, which plays the server's rounds. Slots decode as from / 7 and from %
               // 7, so 23 gives 3 and 2.
               if (from >= 0) {
                  this.waitingRemote = true;
                  this.turnFlag = false;
                  this.state = 13;
                  this.swapBack = true;
                  int fromRow = from / 7;
                  int fromCol = from % 7;
                  int toRow = to / 7;
                  int toCol = to % 7;
                  Tile fromCell = this.board.cellAt(fromRow, fromCol);
                  Tile toCell = this.board.cellAt(toRow, toCol);
                  int direction = directionBetween(fromCol, fromRow, toCol, toRow);
                  startSwapAnim(this.swapAnims, 0, fromCell, this.boardX[fromCol][fromRow], this.boardY[fromCol][fromRow], this.boardX[toCol][toRow], this.boardY[toCol][toRow], direction);
                  startSwapAnim(this.swapAnims, 1, toCell, this.boardX[toCol][toRow], this.boardY[toCol][toRow], this.boardX[fromCol][fromRow], this.boardY[fromCol][fromRow], 5 - direction);
                  return;
               }

               // An opponent's empty move gives the turn to the local player.
               this.myTurn = true;
               this.turnFlag = true;
            }
         }
      }

   }

   /**
    * Sends both slot indices as big-endian ints under message code 1093 and locks input; an empty
    * move sends -1, -1. Resetting the timer makes a timeout fire only once.
    */
   private void sendMove(int from, int to) {
      this.myTurn = false;
      this.turnFlag = false;
      this.turnTimer = 20500;

      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out;
         (out = new DataOutputStream(bytes)).writeInt(from);
         out.writeInt(to);
         NetworkClient.getInstance(false).send(1093, bytes.toByteArray(), GameData.ownCredentials, null);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads the next part of the stored move stream. While rounds remain, it reads the cleared
    * slots, highlights them and enters state 17. When none remain, it reads the two damage ints,
    * holds the HP values and starts the panel slides.
    */
   private void resolveAttack() {
      this.pieceQueue.reset();
      if (this.pendingSteps <= 0) {
         this.leftPanelSliding = this.turnFlag;
         if (!this.firstLoad) {
            this.rightPanelSliding = !this.turnFlag;
         }

         int damageA = 0;
         int damageB = 0;

         try {
            damageA = this.input.readInt();
            damageB = this.input.readInt();
         } catch (Exception e) {
            e.printStackTrace();
         }

         // For the local player's move the first int hits the enemy and the second the player; for
         // anyone else it is the reverse.
         if (this.remoteSide.getPlayerId() == GameData.ownCredentials.getIndex()) {
            this.enemyHpTarget = this.enemyHpMax - damageA;
            if (damageA > 0) {
               this.leftResultKind = 1;
               this.rightMsgLines[2] = "HP -" + damageA;
            } else {
               if (this.battleData.cells[0].owner > 0) {
                  this.leftResultKind = 2;
               } else {
                  this.leftResultKind = 3;
               }

               this.rightMsgLines[2] = "Trượt";
            }

            if (damageB > 0) {
               this.playerHpTarget = this.playerHpMax - damageB;
               this.leftMsgLines[2] = "HP -" + damageB;
            } else {
               this.playerHpTarget = this.playerHpMax;
            }
         } else {
            this.playerHpTarget = this.playerHpMax - damageA;
            if (damageA > 0) {
               this.leftMsgLines[2] = "HP -" + damageA;
            } else {
               this.leftMsgLines[2] = "Trượt";
            }

            if (damageB > 0) {
               this.enemyHpTarget = this.enemyHpMax - damageB;
               this.rightMsgLines[2] = "HP -" + damageB;
            } else {
               this.enemyHpTarget = this.enemyHpMax;
            }
         }

         // Flipping turnFlag passes the turn once the panels finish.
         this.turnFlag = !this.turnFlag;
      } else {
         try {
            // keeps the IOException handler reachable for the compiler
            if (false) {
               throw (IOException)null;
            }

            int[] cells = ObjectSerializer.readIntArray(this.input);

            for(int i = 0; i < cells.length; ++i) {
               // Each entry decodes as row = v / 7 and col = v % 7, so 17 gives 2 and 3.
               int row = cells[i] / 7;
               int col = cells[i] % 7;
               Tile cell = this.board.cellAt(row, col);
               this.pieceQueue.add(cell);
               cell.visited = true;
            }

            this.state = 17;
            this.effects.animating = true;
         } catch (IOException e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Fills every empty slot (state 0), in cellAt row-major order, from the next int array, then
    * reads this round's StatChange and starts the fall. The array needs at least one value per
    * empty slot, or the exception ends the step.
    */
   private void receiveDrops() {
      try {
         int[] values = ObjectSerializer.readIntArray(this.input);
         int next = 0;

         for(int row = 0; row < 7; ++row) {
            for(int col = 0; col < 7; ++col) {
               this.currentCell = this.board.cellAt(row, col);
               if (this.currentCell.state == 0) {
                  this.currentCell.state = values[next];
                  ++next;
               }
            }
         }

         // One round is consumed here, so resolveAttack later reads either another round or the
         // damage pair.
         --this.pendingSteps;
         StatChange stats = (StatChange)ObjectSerializer.readObjectChecked(this.input, StatChange.class);
         if (!this.firstLoad && this.turnFlag) {
            this.showStats(0, stats);
         } else {
            this.showStats(1, stats);
         }

         this.state = 16;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Runs when the watched animation ends. Remaining rounds are played first, then one deferred
    * report: damage or opponent item, then own item, each returning early. Only when nothing is
    * left does it go idle with a fresh timer and myTurn taken from turnFlag.
    */
   private void finishTurn() {
      if (this.pendingSteps > 0) {
         this.resolveAttack();
      } else {
         if (this.remoteHpPending > 0) {
            if (this.remoteHpPending == 1) {
               this.turnFlag = true;
               this.rightPanelSliding = true;
               this.playerHpTarget = this.playerHpMax - this.pendingHpA;
               if (this.pendingHpA > 0) {
                  this.rightResultKind = 1;
                  this.leftMsgLines[2] = "HP -" + this.pendingHpA;
               } else {
                  if (this.battleData.cells[1].owner > 0) {
                     this.rightResultKind = 2;
                  } else {
                     this.rightResultKind = 3;
                  }

                  this.leftMsgLines[2] = "Trượt";
               }

               if (this.pendingHpB > 0) {
                  this.enemyHpTarget = this.enemyHpMax - this.pendingHpB;
                  this.rightMsgLines[2] = "HP -" + this.pendingHpB;
               }
            } else {
               this.setEnemyBarTarget(0);
               this.rightResultKind = 2;
               this.turnFlag = true;
               this.rightBadgeOn = true;
               this.rightSkillIdx = this.pendingTarget;
               this.rightBadgeTick = 0;
               this.showStats(0, this.pendingDm);
            }

            this.remoteHpPending = 0;
            return;
         }

         if (this.pendingRemoteAction) {
            this.pendingRemoteAction = false;
            this.waitingRemote = true;
            this.leftResultKind = 2;
            this.setPlayerBarTarget(0);
            this.myTurn = false;
            this.turnFlag = false;
            this.attackPhase = 1;
            this.leftBadgeOn = true;
            this.showStats(1, this.pendingDm2);
            return;
         }

         this.rightResultKind = 0;
         this.leftResultKind = 0;
         this.turnTimer = 20500;
         this.waitingRemote = false;
         this.state = 10;
         this.myTurn = this.turnFlag;
      }

   }

   /**
    * Replaces the whole board. Every slot gets a drop from one board height (196 px) above; after
    * state 17's pause the given values are installed, and state 16 plays the fall, ending idle.
    */
   public final void resetBoard(int[][] values) {
      this.resetPending = true;
      this.myTurn = false;
      this.targetBoard = values;
      this.animIndex = -1;

      for(int row = 0; row < 7; ++row) {
         for(int col = 0; col < 7; ++col) {
            Tile cell;
            (cell = this.board.cellAt(row, col)).visited = true;
            ++this.animIndex;
            startSwapAnim(this.dropAnims, this.animIndex, cell, this.boardX[col][row], this.boardY[col][row] - 196, this.boardX[col][row], this.boardY[col][row], 4);
         }
      }

      this.state = 17;
      this.effects.animating = true;
   }

   /**
    * Draws both HP bars under the board and the pow bars 10 px lower, then the panels, blinking
    * badges, panel frames and rising stat lines.
    */
   private void drawHud(Painter painter) {
      if (GameData.myAvatar.health > 0) {
         // HP width is 80 * shown / maximum, so 450 of 900 gives 40; a nonzero HP that rounds down
         // to 0 is drawn 1 px wide.
         this.barPixels = 80 * this.playerHpShown / GameData.myAvatar.health;
      } else {
         this.barPixels = 80;
      }

      if (this.barPixels == 0 && this.playerHpShown > 0) {
         this.barPixels = 1;
      }

      // The player bar is right-aligned on the board edge and takes the right end of the image;
      // the enemy bar uses a mirrored image from the left edge.
      painter.drawImageRegion(this.hpBarImg, 80 - this.barPixels, 0, this.barPixels, 5, 0, this.originX + 196 - this.barPixels, this.originY + 196 + 9, 0);
      if (GameData.opponentMaxHp > 0) {
         this.barPixels = 80 * this.enemyHpShown / GameData.opponentMaxHp;
      }

      if (this.barPixels == 0 && this.enemyHpShown > 0) {
         this.barPixels = 1;
      }

      painter.drawImageRegion(GameImages.mirrorImage(this.hpBarImg), 0, 0, this.barPixels, 5, 0, this.originX, this.originY + 196 + 9, 0);
      painter.drawImageRegion(this.powImg, 0, 0, this.enemyHpBarW, 5, 0, this.originX, this.originY + 196 + 19, 0);
      painter.drawImageRegion(this.powImg, 80 - this.playerHpBarW, 0, this.playerHpBarW, 5, 0, this.originX + 196 - this.playerHpBarW, this.originY + 196 + 19, 0);
      painter.drawImage(this.leftPanelImg, this.leftPanelX, Display.height - 8, 36);
      painter.drawImage(this.rightPanelImg, this.rightPanelX, Display.height - 8, 36);
      // A badge blinks 3 ticks on and 3 off, then stays on after 15 ticks.
      if (this.leftBadgeOn && (this.leftBadgeTick % 6 < 3 || this.leftBadgeTick > 15)) {
         painter.drawImage(this.skillImgs[this.leftSkillIdx % 4], this.leftPanelX + 18, Display.height - 8 - this.leftPanelImg.getHeight(), 36);
      }

      if (this.rightBadgeOn && (this.rightBadgeTick % 6 < 3 || this.rightBadgeTick > 15)) {
         painter.drawImage(this.skillImgs[this.rightSkillIdx % 4], this.rightPanelX, Display.height - 8 - this.rightPanelImg.getHeight(), 36);
      }

      if (this.panelDone && this.rightPanelSliding) {
         painter.drawImage(this.leftPanelFrames[this.panelFrame], this.rightPanelX + 50, Display.height - 30, 3);
      }

      if (this.panelDone && this.leftPanelSliding) {
         painter.drawImage(this.rightPanelFrames[this.panelFrame], this.leftPanelX, Display.height - 30, 3);
      }

      int line;
      // Each line sits 13 px above the one before, and the whole block rises as the message timer
      // grows.
      if (this.leftMsgOn) {
         for(line = 0; line < this.leftMsgLines.length; ++line) {
            Resources.yellowFont.drawString(painter, this.leftMsgLines[line], Display.width - 50, Display.height - this.leftPanelImg.getHeight() - this.leftMsgTimer - line * 13 - 35);
         }
      }

      if (this.rightMsgOn) {
         for(line = 0; line < this.leftMsgLines.length; ++line) {
            Resources.yellowFont.drawString(painter, this.rightMsgLines[line], 8, Display.height - this.rightPanelImg.getHeight() - this.rightMsgTimer - line * 13 - 35);
         }
      }

   }

   /**
    * Fills one side's six message lines from a StatChange and starts the HP animation toward the
    * current goal plus stats.hp; side 1 is the local player. The pow change is held as statX, pow
    * * 20 px on top of the bar target, until a panel slide ends: pow 2 on target 40 gives 80.
    */
   private void showStats(int side, StatChange stats) {
      if (side == 1) {
         this.playerStatX = this.playerBarTarget + stats.pow * 20;
         this.setPlayerHpTarget(this.playerHpMax + stats.hp);
         if (this.playerHpTarget != 0) {
            this.playerHpTarget += stats.hp;
         }

         // Zero leaves the line blank, positive values get " + " and negative ones print their own
         // minus sign, so atk -3 shows Atk -3.
         if (stats.atk == 0) {
            this.leftMsgLines[0] = "";
         } else if (stats.atk >= 0) {
            this.leftMsgLines[0] = "Atk + " + stats.atk;
         } else {
            this.leftMsgLines[0] = "Atk " + stats.atk;
         }

         if (stats.def == 0) {
            this.leftMsgLines[1] = "";
         } else if (stats.def >= 0) {
            this.leftMsgLines[1] = "Def + " + stats.def;
         } else {
            this.leftMsgLines[1] = "Def " + stats.def;
         }

         if (stats.hp == 0) {
            this.leftMsgLines[2] = "";
         } else if (stats.hp >= 0) {
            this.leftMsgLines[2] = "Hp + " + stats.hp;
         } else {
            this.leftMsgLines[2] = "Hp " + stats.hp;
         }

         if (stats.pow == 0) {
            this.leftMsgLines[3] = "";
         } else if (stats.pow >= 0) {
            this.leftMsgLines[3] = "Pow + " + stats.pow;
         } else {
            this.leftMsgLines[3] = "Pow " + stats.pow;
         }

         if (stats.crit == 0) {
            this.leftMsgLines[4] = "";
         } else if (stats.crit >= 0) {
            this.leftMsgLines[4] = "Crit + " + stats.crit + "%";
         } else {
            this.leftMsgLines[4] = "Crit " + stats.crit + "%";
         }

         if (stats.spd == 0) {
            this.leftMsgLines[5] = "";
         } else if (stats.spd >= 0) {
            this.leftMsgLines[5] = "Spd + " + stats.spd;
         } else {
            this.leftMsgLines[5] = "Spd " + stats.spd;
         }
      } else {
         this.enemyStatX = this.enemyBarTarget + stats.pow * 20;
         this.setEnemyHpTarget(this.enemyHpMax + stats.hp);
         if (this.enemyHpTarget != 0) {
            this.enemyHpTarget += stats.hp;
         }

         if (stats.atk == 0) {
            this.rightMsgLines[0] = "";
         } else if (stats.atk >= 0) {
            this.rightMsgLines[0] = "Atk + " + stats.atk;
         } else {
            this.rightMsgLines[0] = "Atk " + stats.atk;
         }

         if (stats.def == 0) {
            this.rightMsgLines[1] = "";
         } else if (stats.def >= 0) {
            this.rightMsgLines[1] = "Def + " + stats.def;
         } else {
            this.rightMsgLines[1] = "Def " + stats.def;
         }

         if (stats.hp == 0) {
            this.rightMsgLines[2] = "";
         } else if (stats.hp >= 0) {
            this.rightMsgLines[2] = "Hp + " + stats.hp;
         } else {
            this.rightMsgLines[2] = "Hp " + stats.hp;
         }

         if (stats.pow == 0) {
            this.rightMsgLines[3] = "";
         } else if (stats.pow >= 0) {
            this.rightMsgLines[3] = "Pow + " + stats.pow;
         } else {
            this.rightMsgLines[3] = "Pow " + stats.pow;
         }

         if (stats.crit == 0) {
            this.rightMsgLines[4] = "";
         } else if (stats.crit >= 0) {
            this.rightMsgLines[4] = "Crit + " + stats.crit + "%";
         } else {
            this.rightMsgLines[4] = "Crit " + stats.crit + "%";
         }

         if (stats.spd == 0) {
            this.rightMsgLines[5] = "";
         } else if (stats.spd >= 0) {
            this.rightMsgLines[5] = "Spd + " + stats.spd;
         } else {
            this.rightMsgLines[5] = "Spd " + stats.spd;
         }
      }

      this.showStatLine(side);
   }

   /**
    * Caps the goal at 80 and picks 5 px per tick in the needed direction; a goal equal to the
    * current width leaves the speed unchanged.
    */
   private void setPlayerBarTarget(int target) {
      this.playerBarTarget = target;
      if (this.playerBarTarget > 80) {
         this.playerBarTarget = 80;
      }

      if (this.playerBarTarget > this.playerHpBarW) {
         this.playerBarSpeed = 5;
      } else if (this.playerBarTarget < this.playerHpBarW) {
         this.playerBarSpeed = -5;
      }

   }

   /**
    * Same as setPlayerBarTarget for the enemy's pow bar.
    */
   private void setEnemyBarTarget(int target) {
      this.enemyBarTarget = target;
      if (this.enemyBarTarget > 80) {
         this.enemyBarTarget = 80;
      }

      if (this.enemyBarTarget > this.enemyHpBarW) {
         this.enemyBarSpeed = 5;
      } else if (this.enemyBarTarget < this.enemyHpBarW) {
         this.enemyBarSpeed = -5;
      }

   }

   /**
    * Sets the HP goal, clamped to the range 0 to maximum health, and the signed step of maximum /
    * 50. It then clears playerHpTarget, so a held-back value is used only once.
    */
   private void setPlayerHpTarget(int target) {
      this.playerHpMax = target;
      int speed = GameData.myAvatar.health / 50;
      if (this.playerHpMax > GameData.myAvatar.health) {
         this.playerHpMax = GameData.myAvatar.health;
      }

      if (this.playerHpMax < 0) {
         this.playerHpMax = 0;
      }

      if (this.playerHpMax > this.playerHpShown) {
         this.playerHpSpeed = speed;
      } else if (this.playerHpMax < this.playerHpShown) {
         this.playerHpSpeed = 0 - speed;
      }

      if (this.playerHpTarget != 0) {
         this.playerHpTarget = 0;
      }

   }

   /**
    * Same as setPlayerHpTarget for the enemy, using the opponent's maximum HP.
    */
   private void setEnemyHpTarget(int target) {
      this.enemyHpMax = target;
      int speed = GameData.opponentMaxHp / 50;
      if (this.enemyHpMax > GameData.opponentMaxHp) {
         this.enemyHpMax = GameData.opponentMaxHp;
      }

      if (this.enemyHpMax < 0) {
         this.enemyHpMax = 0;
      }

      if (this.enemyHpMax > this.enemyHpShown) {
         this.enemyHpSpeed = speed;
      } else if (this.enemyHpMax < this.enemyHpShown) {
         this.enemyHpSpeed = 0 - speed;
      }

      if (this.enemyHpTarget != 0) {
         this.enemyHpTarget = 0;
      }

   }

   /**
    * Starts one side's stat lines at timer 1; side 1 is the left (player) panel and any other
    * value the right.
    */
   private void showStatLine(int side) {
      if (side == 1) {
         this.leftMsgOn = true;
         this.leftMsgTimer = 1;
      } else {
         this.rightMsgOn = true;
         this.rightMsgTimer = 1;
      }

   }

}
