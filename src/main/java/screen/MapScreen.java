/*
 * Runs a scrolling top-down map made of a player sprite, a 20-slot array of item sprites and a
 * sized array of widgets. Items and widgets are each kept ordered by their bottom edge, so render
 * can paint back to front with the player slipped in at the right depth. Key presses set a
 * movement mode. Each update then tests the player against widget collision bounds, moves it,
 * clamps the scroll offsets, and copies those offsets into every widget and item. Player positions
 * are sent through GameActions.sendPosition on tick counters and on key events. allocObjects must
 * run before addObject, and setPlayer before update or key handling while active is true.
 */
package screen;

import core.BaseScreen;
import core.MiniGameScreen;
import core.Painter;
import unnamed.BaseSprite;
import unnamed.GameActions;
import unnamed.Widget;

public final class MapScreen {
  /**
   * Screen handed to the player sprite in setPlayer.
   */
  private MiniGameScreen owner;
  
  public int            screenWidth;
  public int            screenHeight;
  
  /**
   * Horizontal scroll. Left and right moves keep it between -(maxX-minX) and 0, and update copies
   * it into every widget and item.
   */
  public int offsetX;
  public int offsetY;
  
  public int            touchX;
  public int            touchY;
  
  /**
   * 0 means idle, 1 left, 2 right, 3 down and 4 up. handleKeyPress sets it, handleKeyRelease
   * clears it, and update passes moveMode-1 as the direction for widget bounds and collision
   * tests.
   */
  private int  moveMode; //=0;
  
  public BaseSprite player;
  public boolean   active;                // =false;
  
  private int           objectCount;
  
  /**
   * Number of item slots every loop scans. It must not exceed the length of items, which the
   * constructor creates with 20 slots.
   */
  private int           itemCapacity;                // =20;
  public BaseSprite[]   items;
  
  /**
   * Widget slots filled in call order by addObject, then re-sorted by bottom edge (y+height).
   */
  private Widget[]     objects;
  
  private int itemCount;                // =0;
  private int nextObjectIndex;          // =0;
  
  public boolean   keyPressed;
  public boolean   paused;                //=false
  
  public boolean keyHandled;              // =false;
  
  /**
   * Cursor into items shared by the passes of one render, so each item is painted once per frame.
   * Render resets it to 0 at the end.
   */
  private int nextItemIndex;            // =0;
  /**
   * Makes the player paint at most once per render. It is cleared at the end of each frame.
   */
  private boolean playerDrawn;          //=false
  /**
   * Counts loop iterations in render and is never reset.
   */
  private int callCount;                // =0;
  /**
   * Static millisecond totals accumulated across all frames and instances.
   */
  private static int itemDrawMillis;    // =0;
  private static int objectDrawMillis;  // =0;
  private static int frameMillis;       // =0;
  
  /**
   * Open band for the player position: scrolling happens only while minX < player.x < maxX (or
   * minY < player.y < maxY), and maxX-minX (or maxY-minY) is the full scroll range.
   */
  int minX;
  int maxX;
  int minY;
  int maxY;
  
  /**
   * Tick counter shared by the moving and the idle position-report schedules in update.
   */
  private int idleTicks;                // =0;
  
  /**
   * Lets the idle report at tick 20 fire once. Each key press clears it again.
   */
  private boolean reported;             // =false
  
  /**
   * Counts key presses in a cycle of 0 to 5. A position is sent only on a press where it is 0.
   */
  private int keyTicks;                 // =0;
  
  /**
   * One-shot flag: after one send from update's idle branch or from a key release, no further send
   * happens through it until other code clears it.
   */
  public boolean positionSent;          //=false
  
  public int lastX;
  public int lastY;
  
  /**
   * Sets a 400x320 screen and 20 empty item slots. itemCapacity below matches that array length.
   */
  public MapScreen(MiniGameScreen scr) {
    this.screenWidth = 400;
    this.screenHeight = 320;
    
    this.moveMode=0;
    this.active=false;
    
    this.items=new BaseSprite[20];
    
    this.itemCount=0;
    this.nextObjectIndex=0;
    
    this.keyHandled=false;
    this.nextItemIndex=0;
    
    this.playerDrawn=false;
    
    this.callCount=0;
    idleTicks=0; 
    reported=false; 
    keyTicks=0; 
    positionSent=false; 

    
    this.itemCapacity = 20;
    this.owner = scr;
  }
  
  /**
   * Replaces the widget array. addObject writes at nextObjectIndex, which is not reset here, so
   * adding more than count widgets overruns the array.
   */
  public final void allocObjects(int count) {
    this.objectCount = count;
    this.objects = new Widget[count];
  }
  
  /**
   * Links the player to the owning screen so the sprite can reach it.
   */
  public final void setPlayer(BaseSprite p) {
    this.player = p;
    this.player.baseScreen = this.owner;
  }
  
  /**
   * Limits the player's horizontal scroll to the screen width minus its own width, for example 400
   * - 32 = 368.
   */
  public final void layoutPlayer() {
    BaseSprite pl = this.player;
    this.player.maxScrollX = this.screenWidth - this.player.width;
    BaseScreen  s0 = owner;
  }
  
  /**
   * Stores the sprite in the first empty slot. When all slots are full the sprite is not stored.
   * sortItems then restores bottom-edge order.
   */
  public final void addItem(BaseSprite it) {
    if (this.items != null) {
      
      for (int i = 0; i < this.itemCapacity; ++i) {
        if (this.items[i] == null) {
          this.items[i] = it;
          break;
        }
      }
      
      ++itemCount;
      
      sortItems();
      
    }
  }
  
  /** adds a widget-object to the Map */
  public final void addObject(Widget obj) {
    // The widget lands in the next free index in call order. The following passes move it into
    // place by bottom edge, the same way sortItems does for items.
    this.objects[nextObjectIndex] = obj;
    ++nextObjectIndex;
    
    int c1 = this.objectCount;
    Widget objTmp;
    
    // Bubble passes over the first objectCount slots. Each non-null widget is compared with the
    // next non-null widget before k and swapped when its bottom edge is lower. Null slots never
    // move.
    for (int k = c1; k >= 0; --k) {
      for (int j = 0; j < k; ++j) {
        if (this.objects[j] != null) {
          int idx = -1;
          Widget objAtIndex = null;
          for (int p = j + 1; p < k; ++p) {
            if (this.objects[p] != null) {
              idx = p;
              objAtIndex = this.objects[p];
              break;
            }
          }
          if (idx != -1) {
            objAtIndex = this.objects[idx];
            Widget oAt  = this.objects[j];
            if (oAt.y + oAt.height > objAtIndex.y + objAtIndex.height) {
              objTmp = new Widget();
              //swap
              objTmp = this.objects[j];
              this.objects[j] = this.objects[idx];
              this.objects[idx] = objTmp;
            }
          }
        }
      }
    }
  }
  
  /**
   * Alias of addObject.
   */
  public final void add(Widget obj) { addObject(obj); }
  
  /**
   * Alias of addObject.
   */
  public final void addWidget(Widget obj) { addObject(obj); }
  
  /**
   * Paints widgets of type -2 first. Then, for each other widget in sorted order, it paints the
   * items whose bottom is at or above that widget's bottom, the player once its bottom qualifies,
   * and finally the widget itself. Leftover items and the player are painted afterwards only while
   * active.
   */
  public final void render(Painter g) {
    
    for (int i = 0; i < this.objectCount; ++i) {
      ++callCount;
      if (this.objects[i] != null && this.objects[i].type == -2) {
        this.objects[i].paint(g);
      }
    }
    
    long millis = System.currentTimeMillis();      
    
    for (int i = 0; i < this.objectCount; ++i) {
      if (this.objects[i] != null && this.objects[i].type != -2) {
        
        int obj_bottom =  this.objects[i].y + this.objects[i].height;
        
        //paint items until reaching the bottom of the current object
        for (int j = nextItemIndex; j < this.itemCapacity; ++j) {
          ++callCount;
          if (this.items[j] == null || ! this.items[j].visible) continue;
          
          if (this.items[j].posY + this.items[j].height > obj_bottom) {
            nextItemIndex = j;
            break;
          }
          
          // The player is painted just before the first item whose bottom is at or below the
          // player's bottom, so that item overlaps the player.
          if (this.active && this.player.y + player.height <= this.items[j].posY  + this.items[j].height && ! playerDrawn) {
            
            millis = java.lang.System.currentTimeMillis();
            this.player.paint(g);
            playerDrawn=true;
            itemDrawMillis+=System.currentTimeMillis() - millis;
            millis = java.lang.System.currentTimeMillis();
            
          }
          
          millis = java.lang.System.currentTimeMillis();
          this.items[j].paint(g);
          itemDrawMillis+=System.currentTimeMillis() - millis;
          millis = java.lang.System.currentTimeMillis();
          
          nextItemIndex = j + 1;
          
        }
        
        // A player not yet painted whose bottom is not below this widget's bottom goes before the
        // widget, so the widget covers it.
        if (this.active && this.player.y + player.height <= obj_bottom && ! playerDrawn) {
          
          millis = System.currentTimeMillis();
          this.player.paint(g);
          playerDrawn=true;
          itemDrawMillis+=System.currentTimeMillis() - millis;
          
          millis = System.currentTimeMillis();
          
        }

        //paint collidable object
        millis = System.currentTimeMillis();
        this.objects[i].paint(g);
        objectDrawMillis+=System.currentTimeMillis() - millis;
        
        millis = java.lang.System.currentTimeMillis();
        
      }
    }

    //draw remaining itemObjects
    if (this.active) {
      
      for (int j = nextItemIndex; j < this.itemCapacity; ++j) {
        ++callCount;
        if (this.items[j] == null || ! this.items[j].visible) continue;
        
        if (this.active && this.player.y + player.height <= this.items[j].posY  + this.items[j].height && ! playerDrawn) {
          
          if (!playerDrawn) {
            
            this.player.paint(g);
            playerDrawn=true;
            
          }
        }

        this.items[j].paint(g);
      }
      if (!playerDrawn) {
        this.player.paint(g);
      }
    }

    // Clears the per-frame state so the next render starts from slot 0 with the player unpainted.
    playerDrawn=false;
    nextItemIndex=0;

    // Adds only the time since the last timestamp was taken, not the whole frame.
    frameMillis+=System.currentTimeMillis() - millis;  
    millis = java.lang.System.currentTimeMillis();  
  }  
  
  /**
   * Speed is 4 when delta is under 45 and 6 otherwise: delta 30 gives 4, delta 50 gives 6. Each
   * directional branch asks every widget not of type -1 to refresh its bounds, and blocks the move
   * if any widget collides.
   */
  public final void update(int delta) {
    
    if (this.active) {
      
      int speedLimit = 6;
      
      if (delta < 45 && player != null) {
        speedLimit=4;
      }
      
      player.speed=speedLimit ;
      
      int c = 0;
      
      if (this.player != null && this.player.visible)
      if (this.player != null && this.player.visible) {
        
        BaseSprite p1 = this.player;

        boolean canMove;
        int indexX;
        int indexY;
        int val;
        
        // Rightward move. Inside the band it scrolls offsetX down by speed, clamped at
        // -(maxX-minX). With minX 100, maxX 300, offsetX -196 and speed 6, the result -202 would
        // pass -200, so it becomes -200. Outside the band it calls moveHorizontal with 0.
        if (moveMode == 2) {
          
          canMove=true;
          
          for (int k = 0; k < this.objectCount; ++k) {
            if (objects[k] != null && objects[k].type != -1) {
              
              objects[k].updateBounds(moveMode - 1);
              
              //CHECK COLLISION:
              canMove&=! p1.collide(objects[k], moveMode-1);
              
            }
          }
          
          indexX=this.player.x;
          
          if (indexX > this.minX && indexX < this.maxX) {
            if (canMove) {
              
              this.player.rightReady=true;
              
              if (this.offsetX-this.player.speed >= -(maxX-minX)) this.offsetX-=player.speed;
              else this.offsetX=-(this.maxX-this.minX);
              
              this.player.moveHorizontal(0, this.player.speed);
              this.player.endRight();
              
            } else {
              this.player.rightReady=false;
            }
          } else {
            if (canMove) {
              
              this.player.rightReady=true;
              this.player.moveHorizontal(0, 0);
              this.player.endRight();
              
            } else {
              this.player.rightReady=false;
            }
            
          }
          
        } else if (moveMode == 1) {
          // Leftward move. The c flag carries canMove through the loop. offsetX rises by speed but
          // is clamped to 0, so -4 with speed 6 gives 0 rather than 2.
          canMove=true;
          
          for (int k = 0; k < this.objectCount; ++k) {
            if (objects[k] != null && objects[k].type != -1) {
              
              //CHECK COLLISION:
              objects[k].updateBounds(moveMode-1);
              c=(canMove && ! p1.collide(objects[k], moveMode-1)?1:0);
              canMove=c==1;
            }
          }
          
          indexX=this.player.x;
          
          if (indexX > this.minX && indexX < this.maxX) {
            if (canMove) {
              this.player.leftReady=true;
              if (this.offsetX+this.player.speed <= 0) this.offsetX+=this.player.speed;
              else this.offsetX=0;
              
              this.player.moveHorizontal(0, this.player.speed);
              this.player.endLeft();
              
            } else {
              
              this.player.leftReady=false;
              
            }
            
          } else {
            
            if (canMove) {
              
              this.player.leftReady=true;
              this.player.moveHorizontal(0, 0);
              this.player.endLeft();
              
            } else {
              this.player.leftReady=false;
              
            }
          }
          
        } else if (moveMode == 4) {
          
          // Upward move, with a fixed step of 4 instead of player.speed. With range 100, offsetY
          // -98 would reach -102, so it is set to -100.
          canMove=true;

          for (int k = 0; k < this.objectCount; ++k) {
            
            //CHECK COLLISION:
            if (this.objects[k] != null && objects[k].type != -1) {
              
              objects[k].updateBounds(moveMode-1);
              c=(canMove && ! this.player.collide(objects[k], moveMode-1)?1:0);
              canMove=c==1;
            }
          }
          indexY=this.player.y;
          
          if (indexY > this.minY && indexY < this.maxY) {
            if (canMove) {
              
              val=this.offsetY-4;
              
              if (val > -(maxY-minY)) this.offsetY-=4;
              else this.offsetY=-(maxY-minY);
              
              this.player.moveVertical(0, 4);
              this.player.endUp();
              
            } else {
              this.player.upReady=false;
              
            }
          } else {
            if (canMove) {
              this.player.upReady=true;
              this.player.moveVertical(0, 0);
              this.player.endUp();
              
            } else {
              this.player.upReady=false;
              
            }
          }
          
        } else if (moveMode == 3) {
          
          // Downward move. offsetY rises by 4 and the player moves only while the result stays
          // below 0. From -4 it is set to 0 and the player does not move.
          canMove=true;
          
          for (int k = 0; k < this.objectCount; ++k) {
            if (this.objects[k] != null && this.objects[k].type != -1) {
              
              objects[k].updateBounds(moveMode-1);
              c=(canMove && ! this.player.collide(objects[k], moveMode-1)?1:0);
              canMove=c==1;
            }
          }
          
          indexY=this.player.y;
          
          if (indexY > this.minY && indexY < this.maxY) {
            if (canMove) {
              val=this.offsetY+4;
              
              if (val < 0) {
                this.offsetY+=4;
                this.player.moveVertical(0, 4);
              } else this.offsetY=0;
              
            } else {
              this.player.downReady=false;
              
            }
            
          } else {
            if (canMove) {
              this.player.moveVertical(0, 0);
              
            } else {
              this.player.downReady=false;
              
            }
            
          } 
          
          // endDown runs whether or not the player moved.
          player.endDown();
        }
        
        // While moving, the counter climbs to 10. From then on a position is sent, and the counter
        // reset, on the first tick where all four ready flags are true.
        if (moveMode != 0) {
          
          sortItems();
          
          if (this.idleTicks < 10) ++this.idleTicks;
          else {
            if (player.leftReady && player.downReady && player.upReady && player.rightReady) {
              GameActions.sendPosition(player.x, player.y, player.id);
              this.idleTicks=0;
            }
          }
        }
        
        // While idle, a position is sent when the counter is 0, once at 20 until the next key
        // press, and at 100, where the counter wraps to 0, so the next tick sends again.
        if (moveMode == 0) {
          if (idleTicks == 0) GameActions.sendPosition(player.x, player.y, player.id);
          if (! reported && this.idleTicks == 20) {
            GameActions.sendPosition(player.x, player.y, player.id);
            reported=true;
          }
          
          if (this.idleTicks < 100) ++this.idleTicks;
          else {
            GameActions.sendPosition(player.x, player.y, player.id);
            this.idleTicks=0;
          }
          
          // Sends once when the player differs from lastX/lastY.
          if (! positionSent && (this.player.x != this.lastX || this.player.y != this.lastY)) {
            GameActions.sendPosition(player.x, player.y, player.id);
            positionSent=true;
          }
          
        }
        
        this.player.update(delta);
      }
    }
    // Offsets are pushed even when inactive, so widgets and items always draw with the current
    // scroll.
    for (int i = 0; i < this.objectCount; ++i) {
      if (this.objects[i] != null) {
        this.objects[i].offsetX=this.offsetX;
        this.objects[i].offsetY=this.offsetY;
      }
    }
    
    // Each item gets the scroll offsets as its base before its own update with the same delta.
    for (int i = 0; i < this.itemCapacity; ++i) {
      if (this.items[i] != null) {
        this.items[i].baseX=offsetX;
        this.items[i].baseY=offsetY;
        this.items[i].update(delta);
      }
    }
    
  }
  
  //*********** EventListener methods *********************************
  
  public final boolean handleKeyPress(int keyCode) {
    
    // Acts only while both active and keyPressed. Keys -4, -8, -1 and -2 start modes 1 to 4.
    // Clearing reported re-arms the idle report at tick 20.
    if (this.active && this.keyPressed) {
      if (keyCode != -32 || keyCode != -64 || keyCode != -16) {
        this.keyHandled=true;
      }
      
      this.reported=false;
      
      if (keyCode == -4) {

        this.moveMode=1;
        this.player.beginLeft();
        
      } else if (keyCode == -8) {

        this.moveMode=2;
        this.player.beginRight();
        
      } else if (keyCode == -1) {
        
        this.moveMode=3;
        this.player.beginDown();
        
      } else if (keyCode == -2) {

        this.moveMode=4;
        this.player.beginUp();
        
      } else if (keyCode == -16) {
        
        BaseSprite current=this.player;
      }
      
      // keyTicks runs 0 to 5 and wraps, so over repeated presses positions are sent on presses 1,
      // 6, 11 and so on, provided all ready flags are true and the key is one of the four
      // direction keys.
      if (this.keyTicks == 5) {
          this.keyTicks=0;
        }
        
        if (this.keyTicks == 0 && this.player.leftReady && this.player.downReady && this.player.upReady && this.player.rightReady) {
          
          if (keyCode == -4 || keyCode == -8 || keyCode == -1 || keyCode == -2) {
            
            GameActions.sendPosition(player.x, player.y, player.id);
            
          }
          
        }
        ++this.keyTicks;

    }
    
    // Always reports the key as consumed.
    return true;    
  }
  
  public final boolean handleKeyRelease(int keyCode) {
    
    // Release stops movement, picks the pose from state 2, and re-arms all four ready flags. It
    // sends a position on a direction key when keyTicks is 0, or once via positionSent, then
    // re-sorts the items.
    if (this.active) {
      this.moveMode=0;
      
      if (this.player.state == 2) {
        player.resetPose();
      } else {
        player.idle();
      }
      
      this.player.leftReady=true;
      this.player.upReady=true;
      this.player.rightReady=true;
      this.player.downReady=true;
      
      if (this.keyTicks == 0 && (keyCode == -4 || keyCode == -8 || keyCode == -1 || keyCode == -2)) 
        GameActions.sendPosition(this.player.x, this.player.y, this.player.id);
      
      if (! positionSent) {
        if (keyCode == -4 || keyCode == -8 || keyCode == -1 || keyCode == -2) 
          GameActions.sendPosition(this.player.x, this.player.y, this.player.id);
        
        positionSent=true;
      }
      
      sortItems();
    }
    
    // Cleared even when inactive.
    this.keyHandled=false;
    
    return true;
  }
  
  //*********************************************************************
  
  /**
   * sorts the items by their bottom edge so they are painted back to front
   */
  public final void sortItems() {
    // Bubble passes over every slot. Each non-null item is compared with the next non-null item
    // before k and swapped when its bottom (posY+height) is larger. Empty slots keep their
    // positions, so [90, null, 40] becomes [40, null, 90]. Ascending bottoms let render paint back
    // to front.
    int c = this.itemCapacity  ;
    BaseSprite t;
    for (int k = c; k >= 0; --k) {
      for (int j = 0; j < k; ++j) {
        if (this.items[j] != null) {
          int idx = -1;
          for (int p = j + 1; p < k; ++p) {
            if (this.items[p] != null) {
              idx = p;
              break;
            }
          }
          
          if (idx != -1) {
            BaseSprite itemAt = this.items[j];
            BaseSprite  itemAtIdx= this.items[idx];
            if ( itemAt.posY + itemAt.height  >  itemAtIdx.posY  + itemAtIdx.height ) {

              t = null;
              //swap
              t=itemAt;
              this.items[j]=itemAtIdx; 
              this.items[idx]=t;
              
            }
          }
          
        }
      }
      
    }
  }
}
