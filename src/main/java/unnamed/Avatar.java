/*
 * Represents one avatar in a scene as a SceneNode drawn around the point (x2, y2). Creating it
 * starts a thread running AvatarLoader, which asks GameActions to load data for the source key's
 * index; icon, name, price and the other public fields are filled in from outside. render stacks
 * these layers: base image, icon, name, price with level badge, role and feature badges, selection
 * or hover mark, loading text, caption or tag, rank card, mark and online indicator. setFlags
 * stores the bit set that render reads and packs the feature badges that render lays out.
 * paintBubble draws a speech bubble whose lifetime is counted in paint calls.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;
import core.SceneNode;
import screen.GameImages;
import screen.GameData;
import screen.Resources;
import screen.LoadingAnimation;

public final class Avatar extends SceneNode {
  public int level = 0;
  public boolean selected = false;
  public boolean hovered = false;
  public String name = "";
  public String bubbleText = "";
  public Key source = new Key();
  public int x2 = 0;
  public int y2 = 0;
  public Image icon = null;
  public boolean loading = false;
  public int kind = 0;
  /**
   * Five slot values, each set to -1 with an empty label by the constructor.
   */
  public int[] slots = new int[5];
  public String[] slotLabels = new String[5];
  public String price = "0";
  /**
   * Starts at 1 and becomes 2 once render builds the mirrored icon, so the mirror is built at most
   * once; a later change of icon does not rebuild it.
   */
  private int iconState = 1;
  public Image iconScaled;
  public int badgeOffset = 0;
  /**
   * Computed once at construction; paintBubble reads it as the number of one-pixel middle slices
   * between the bubble's end pieces and does not recompute it.
   */
  public int textHalfWidth = Resources.whiteFont.stringWidth(this.bubbleText) - 4;
  public boolean compact = false;
  /**
   * Starts at -10, so render draws no online or offline indicator until it is set: 1 shows online,
   * any other positive value shows offline.
   */
  private int flashTimer = -10;
  public Image tag;
  public int anim = 0;
  /**
   * Up to three feature badges, packed from index 0 upward by setFlags.
   */
  private Image[] badges = new Image[3];
  public boolean dimmed = false;
  public int rank = 0;
  public int bubbleTimer = 0;
  public boolean loadingFlag = false;
  public boolean doneFlag = false;
  public int color; // was Defaults.avatarColor, a class this commit lacks; nothing reads color
  private String caption = "";
  public String detail = "";
  /**
   * Bit set read by render (1 gm badge; 2 vip badge and key base image) and by setFlags (16, 32,
   * 64 feature badges).
   */
  private int flags = 0;
  public boolean marked;
  public String tooltip;

  /**
   * Marks all five slots empty, then starts AvatarLoader on a new thread, so the load runs
   * alongside the caller.
   */
  public Avatar(Key source) {
    this.source = source;

    for(int i = 0; i < 5; ++i) {
      this.slots[i] = -1;
      this.slotLabels[i] = "";
    }

    (new Thread(new AvatarLoader(this))).start();
  }

  public final void update() {
  }

  /**
   * Packs the set feature bits into badges in the order 64, 32, 16, each taking the next free
   * index; for flags 48 the pika image lands in index 0 and music in index 1.
   */
  public final void setFlags(int flags) {
    this.flags = flags;
    int c = 0;
    if((flags & 64) == 64) {
      this.badges[0] = GameImages.beat;
      ++c;
    }

    if((flags & 32) == 32) {
      this.badges[c] = GameImages.pika;
      ++c;
    }

    if((flags & 16) == 16) {
      this.badges[c] = GameImages.music;
    }

  }

  public final void render(Painter g, boolean isSelected) {
    // Kinds 1 and 3 draw the icon mirrored; the mirror is made on the first render that finds an
    // icon present.
    if(this.iconState == 1 && (this.kind == 1 || this.kind == 3) && this.icon != null) {
      this.iconScaled = GameImages.mirrorImage(this.icon);
      this.iconState++;
    }

    // The key base image for flag bit 2 takes priority over the dimmed one.
    if((this.flags & 2) == 2) {
      g.drawImage(GameImages.bucKey, this.x2, this.y2 + 23, 3);
    } else if(this.dimmed) {
      g.drawImage(GameImages.bucNpc, this.x2, this.y2 + 23, 3);
    } else {
      g.drawImage(GameImages.bucNormal, this.x2, this.y2 + 23, 3);
    }

    if(this.icon != null) {
      if(this.kind != 1 && this.kind != 3) {
        g.drawImage(this.icon, this.x2 + 2 - this.icon.getWidth() / 2, this.y2 + 30, 36);
      } else {
        g.drawImage(this.iconScaled, this.x2 + 2 - this.iconScaled.getWidth() / 2, this.y2 + 30, 36);
      }
    }

    Resources.boldFont.drawString(g, this.name, this.x2 + 1, this.y2 + 46, 3);
    // Dimmed avatars get no price or level badge; without an icon both sit a fixed 23 px above y2
    // instead of half the icon height.
    if(!this.dimmed) {
      if(this.icon != null) {
        if(!this.compact) {
          Resources.whiteFont.drawString(g, this.price, this.x2 + 10, this.y2 - this.icon.getHeight() / 2 - 5, 3);
        } else {
          Resources.whiteFont.drawString(g, this.price, this.x2 + 5, this.y2 - this.icon.getHeight() / 2 - 5, 3);
        }
        // The level badge sits left of x2+6 by half of badgeOffset, mirroring the gm or vip badge
        // drawn right of that point.
        g.drawImage(GameImages.level, this.x2 + 6 - this.badgeOffset / 2 - GameImages.level.getWidth() / 2 - 1, this.y2 - this.icon.getHeight() / 2 - 3, 3);
      } else {
        if(!this.compact) {
          Resources.whiteFont.drawString(g, this.price, this.x2 + 5, this.y2 - 23, 3);
        } else {
          Resources.boldFont.drawString(g, this.price, this.x2 + 5, this.y2 - 23, 3);
        }
        g.drawImage(GameImages.level, this.x2 + 6 - this.badgeOffset / 2 - GameImages.level.getWidth() / 2 - 1, this.y2 - 23 + 1, 3);
      }
    }

    if(this.icon != null) {
      // Bit 1 (gm) wins over bit 2 (vip), so at most one role badge is drawn.
      if((this.flags & 1) == 1) {
        g.drawImage(GameImages.gm, this.x2 + 6 + this.badgeOffset / 2 + GameImages.gm.getWidth() / 2 + 2, this.y2 - this.icon.getHeight() / 2 - 3, 3);
      } else if((this.flags & 2) == 2) {
        g.drawImage(GameImages.vip, this.x2 + 6 + this.badgeOffset / 2 + GameImages.vip.getWidth() / 2 + 2, this.y2 - this.icon.getHeight() / 2 - 3, 3);
      }

      // Badges run leftwards: each step widens offset by the width of a badge, less 1 for the
      // first two and less 2 for the third, which reuses the second badge's width. With three 10
      // px badges the offsets are 9, 18 and 26, so they are drawn at x2-16, x2-25 and x2-33.
      int offset = 0;
      for(int i = 0; i < this.badges.length; ++i) {
        if(i > 1) {
          if(this.badges[i - 1] != null) {
            offset += this.badges[i - 1].getWidth() - 2;
          }
        } else if(this.badges[i] != null) {
          offset += this.badges[i].getWidth() - 1;
        }

        if(this.badges[i] != null) {
          g.drawImage(this.badges[i], this.x2 + 3 - this.badges[i].getWidth() - offset, this.y2 - this.icon.getHeight() / 2 - 3, 3);
        }
      }
    } else {
      if((this.flags & 1) == 1) {
        g.drawImage(GameImages.gm, this.x2 + 6 + this.badgeOffset / 2 + GameImages.gm.getWidth() / 2 + 2, this.y2 - 23 - 3, 3);
      } else if((this.flags & 2) == 2) {
        g.drawImage(GameImages.vip, this.x2 + 6 + this.badgeOffset / 2 + GameImages.vip.getWidth() / 2 + 2, this.y2 - 23 - 3, 3);
      }

      // Same layout as above, with a fixed 23 in place of half the icon height.
      int offset = 0;
      for(int i = 0; i < this.badges.length; ++i) {
        if(i > 1) {
          if(this.badges[i - 1] != null) {
            offset += this.badges[i - 1].getWidth() - 2;
          }
        } else if(this.badges[i] != null) {
          offset += this.badges[i].getWidth() - 1;
        }

        if(this.badges[i] != null) {
          g.drawImage(this.badges[i], this.x2 + 3 - this.badges[i].getWidth() - offset, this.y2 - 23 - 3, 3);
        }
      }
    }

    // The selection mark sits left of the avatar for most kinds and right of it for kinds 1 and 3;
    // the hover mark is placed the same way for both.
    if(this.selected) {
      if(this.kind != 1 && this.kind != 3) {
        g.drawImage(Resources.selectedMark, this.x2 - 30 + 2, this.y2 + 20, 0);
      } else {
        g.drawImage(Resources.selectedMark, this.x2 + 15 + 2, this.y2 + 20, 0);
      }
    } else if(this.hovered) {
      if(this.kind != 1 && this.kind != 3) {
        g.drawImage(Resources.hoverMark, this.x2 + 2, this.y2 + 35, 3);
      } else {
        g.drawImage(Resources.hoverMark, this.x2 + 2, this.y2 + 35, 3);
      }
    }

    // Progress text appears only when the game type is "tcan"; loading chooses between
    // GameData.loadProgress out of 5 and a plain loading label.
    if(this.loadingFlag) {
      LoadingAnimation.drawLoading(g, this.x2, this.y2 + 20, false);
      if("tcan".equals(GameData.gameType)) {
        if(this.loading) {
          Resources.boldFont.drawString(g, "loading " + GameData.loadProgress + "/5", this.x2 + 2, this.y2 + 60, 3);
        } else {
          Resources.boldFont.drawString(g, "loading..", this.x2 + 2, this.y2 + 60, 3);
        }
      }
    } else if(this.doneFlag) {
      Resources.boldFont.drawString(g, "xong", this.x2 + 2, this.y2 + 60, 3);
    }

    // Non-compact avatars show caption; compact ones show tag instead, 10 px lower when dimmed.
    if(!this.compact) {
      Resources.yellowFont.drawString(g, this.caption, this.x2, this.y2 - 42, 3);
    } else if(this.tag != null) {
      int shift = 0;
      if(this.dimmed) {
        shift = 10;
      }

      if(this.icon != null) {
        g.drawImage(this.tag, this.x2, this.y2 - this.icon.getHeight() / 2 - 15 + shift, 3);
      } else {
        g.drawImage(this.tag, this.x2, this.y2 - 23 - 15 + shift, 3);
      }
    }

    // rank counts from 1 into eloCards, so it must lie between 1 and the array length, and tag
    // must be set because its width positions the card.
    if(this.rank > 0) {
      if(this.icon != null) {
        g.drawImage(GameImages.eloCards[this.rank - 1], this.x2 - this.tag.getWidth() / 2 - GameImages.eloCards[this.rank - 1].getWidth() / 2 + 1, this.y2 - this.icon.getHeight() / 2 - 15, 3);
      } else {
        g.drawImage(GameImages.eloCards[this.rank - 1], this.x2 - this.tag.getWidth() / 2 - GameImages.eloCards[this.rank - 1].getWidth() / 2 + 1, this.y2 - 35, 3);
      }
    }

    if(this.marked) {
      g.drawImage(GameImages.markIcon, this.x2, this.y2 + 3, 3);
    }

    // Value 1 draws the online image and returns early, so the offline image below is reached only
    // for other positive values.
    if(this.flashTimer == 1) {
      g.drawImage(GameImages.online, this.x2 - 30 + 2, this.y2 - 32, 0);
      return;
    }

    if(this.flashTimer > 0) {
      g.drawImage(GameImages.offline, this.x2 - 30 + 2, this.y2 - 32, 0);
    }
  }
  
  /**
   * Each call with text showing adds 47 to bubbleTimer, so the bubble is drawn on 86 calls (timer
   * 0 through 3995) and the next call clears the text and the timer. Its lifetime therefore
   * follows the paint rate, not elapsed time.
   */
  public final void paintBubble(Painter g) {
    if(!this.bubbleText.equals("")) {
      if(this.bubbleTimer < 4000) {
        g.drawImage(GameImages.comentStart, this.x2 + 0, this.y2 - 10 - 30, 0);

        // Middle slices start 14 px right of x2, one per pixel, and the end piece follows the last
        // one.
        for(int x = 0; x < this.textHalfWidth; ++x) {
          g.drawImage(GameImages.comentAmong, this.x2 + 14 + x, this.y2 - 10 - 30, 0);
        }

        g.drawImage(GameImages.comentEnd, this.x2 + 14 + this.textHalfWidth + 0, this.y2 - 10 - 30, 0);
        Resources.boldFont.drawString(g, this.bubbleText, this.x2 + 8, this.y2 - 10 - 28, 0);
        this.bubbleTimer += 47;
      } else {
        this.bubbleTimer = 0;
        this.bubbleText = "";
      }

    }
  }
}
