import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * Game actor: movement, tile collision and per-frame state handling.
 */
public final class Actor extends Canvas implements Runnable {
  public int score;
  public int flags;
  public static int scoreTotal;
  public static int pendingAnim;
  public int action;
  public int variant;
  public int health;
  public int index;
  public int[] bounds;
  public int[] hitBox;
  public int[] targetBox;
  public boolean awake;
  public AnimationSet animator;
  public Actor owner;
  public Actor target2;
  public int trackedId;
  public static int actorCount2;
  public int velX;
  public int velY;
  public int turnRate;
  public int maxSpeed;
  public int posX;
  public int posY;
  public boolean inAir2;
  public boolean blocked;
  public boolean airborne;
  public static boolean paused;
  public static boolean isStuck;
  public static int cycleA;
  public static int cycleB;
  public static int cycleC;
  public static int endPosX;
  public static int distanceMoved;
  public static int[][] entryTable;
  public boolean facingLeft;
  public int kind;
  public int state;
  public int frameOffset;
  public int state2;
  public int fallSpeed;
  public int damageBonus;
  public static boolean paused2;
  public static boolean motionRequested;
  public static boolean checkPassedB;
  public static Actor self;
  public static Actor[] actors;
  public static Actor[] enemyTargets;
  public static int actorCount;
  public static boolean checkPassedA;
  public static boolean musicDone;
  public static boolean inputLocked;
  public static boolean levelDone;
  public static boolean canControl;
  public static boolean autoSpawn;
  public static short[] frameDelays;
  private int centerX;
  private int centerY;
  static int fallSpeed2;
  private int fallTimer;
  private int aimAngle;
  private int burstTimer;
  private int airTime;
  private int headTileBelow;
  private int lastFrame;
  private int footTileBelow;
  private int footTileLeft;
  private int footTileRight;
  public boolean aborted;
  public static boolean bossAlive;
  public boolean bumped;
  private boolean edgeGuard;
  private boolean ceilingHit;
  private boolean isHeadSafe;
  private static int buttonPressed;
  private static int buttonReleased;
  private static boolean jumpQueued;
  private static boolean isSpinning;
  private static boolean canAct;
  static boolean cheatMode;
  private static int actionTimer;
  private static boolean isBouncing;
  public static boolean isControlled;
  public static boolean invincible;
  public static boolean slowMode;
  public static int difficulty;
  public static int[] indexTable;
  public static int[] costIndices;
  public static final int[] costTable;
  public static final int[] jumpHeights;
  public static final int[] jumpSpeeds;
  public boolean targetFound;
  public Actor target3;
  private static int chargeState;
  private int fleeTimer;
  public static int gameTicks;
  public static int frame;
  public static int comboCount;
  private static MIDlet midlet;
  private final byte[] keyState = new byte[256];
  private byte[] keyBuffer;

  /**
   * Samples the tiles around the head and feet and returns how far the
   * actor has sunk into the ground (including slope tiles 16..21).
   */
  private int groundOffset() {
    getBounds();
    int offset = 0;
    int headY = bounds[1];
    int footY = bounds[3] + 1;
    // aborted ends up true only when the feet rest on a solid tile; updateState reads it as
    // standing.
    aborted = false;
    isHeadSafe = velY != 0;
    int column = posX / 20;
    fallTimer = GameWorld.tileAt(column, headY / 20);
    headTileBelow = GameWorld.tileAt(column, headY / 20 + 1);
    aimAngle = GameWorld.tileAt(column, footY / 20);
    lastFrame = GameWorld.tileAt(column, footY / 20 - 1);
    footTileBelow = GameWorld.tileAt(column, footY / 20 + 1);
    footTileLeft = GameWorld.tileAt(column - 1, footY / 20);
    footTileRight = GameWorld.tileAt(column + 1, footY / 20);
    // Kind 82 widens the head sample when its own column is passable: left neighbour first, then
    // right, then two columns left.
    if (kind == 82) {
      int leftTile = 0;
      int rightTile = 0;
      int farLeftTile = 0;
      if (fallTimer <= 15) {
        leftTile = GameWorld.tileAt(column - 1, headY / 20);
        rightTile = GameWorld.tileAt(column + 1, headY / 20);
        farLeftTile = GameWorld.tileAt(column - 2, headY / 20);
        if (leftTile > 15) {
          fallTimer = leftTile;
        } else if (rightTile > 15) {
          fallTimer = rightTile;
        } else {
          fallTimer = farLeftTile;
        }
      }
    }
    // When rising at 5120 or faster through a passable head tile, the tile one row lower is used
    // instead.
    if (velY <= -5120 && headTileBelow > 15 && fallTimer <= 15) {
      fallTimer = headTileBelow;
    }
    if (fallTimer >= 15) {
      isHeadSafe = true;
    }
    // && binds tighter than ||, so there are three alternatives: a foot tile of 15 or more; an
    // empty foot tile under a tile of 24 or more when the actor is at least 20 tall; or an actor
    // wider than 20 with both side foot tiles at 15 or more.
    if (aimAngle >= 15 || aimAngle == 15 || aimAngle == 0 && lastFrame >= 24
            && footY - headY >= 20 || bounds[2] - bounds[0] > 20
            && footTileLeft >= 15 && footTileRight >= 15) {
      offset = footY % 20;
      // If the tile above the feet is solid too, the feet are a whole row deeper. The samples
      // shift up one row so the slope checks below use that upper tile.
      if (lastFrame >= 15) {
        offset += 20;
        footTileBelow = aimAngle;
        aimAngle = lastFrame;
      }
      if (offset > 0) {
        isHeadSafe = true;
      }
      if (fallTimer >= 24 && headTileBelow >= 24) {
        isHeadSafe = false;
      }
      aborted = true;
      if (aimAngle >= 18 && aimAngle <= 21) {
        // xa is half the offset within the 20-pixel column, 0..9, so tiles 18..21 rise 10 pixels
        // per column. For posX = 47, xa = 3, and tiles 18/19/20/21 subtract 3/13/17/7.
        int xa = posX % 20 >> 1;
        if (aimAngle == 18) {
          offset -= xa;
        } else if (aimAngle == 19) {
          offset -= xa + 10;
        } else if (aimAngle == 20) {
          offset -= (10 - xa) + 10;
        } else if (aimAngle == 21) {
          offset -= 10 - xa;
        }
        isHeadSafe = true;
      } else if (aimAngle == 16) {
        offset -= posX % 20;
        isHeadSafe = true;
      } else if (aimAngle == 17) {
        offset -= 20 - (posX % 20);
        isHeadSafe = true;
      }
    }
    return offset;
  }

  /**
   * Adjusts the actor's position when it collides with the ground or walls.
   */
  public final void adjustPosition(boolean snapToGround,
          boolean applyMotion) {
    int offset = groundOffset();
    // Keeps the head-tile sample for updateState, which checks it against 24 while rising.
    fallSpeed2 = fallTimer;
    // The edges are widened by one pixel so the probe samples the neighbouring columns rather than
    // the actor's own.
    int leftEdge = bounds[0] - 1;
    int rightEdge = bounds[2] + 1;
    int top = bounds[1];
    // The probe stops 10 pixels above the feet so ground and slope tiles under the feet are not
    // taken as walls. Short actors are clamped to a single row.
    int bottom = bounds[3] - 10;
    if (bottom < top) {
      bottom = top;
    }
    edgeGuard = false;
    ceilingHit = false;
    bumped = false;
    burstTimer = 0;
    airTime = 0;
    // The vertical snap runs first and the bounds are re-read, so the wall probe below uses the
    // corrected height.
    if (applyMotion) {
      if (isHeadSafe) {
        if (velY >= 0 && aimAngle >= 15) {
          posY -= offset;
        } else if (fallTimer >= 24) {
          bumped = true;
          // The head hit a tile of 24 or more, so the actor is pushed just below that row. For top
          // = 43 it moves down 18 pixels, making top 61.
          posY += 20 - (top % 20) + 1;
        }
      }
      getBounds();
      leftEdge = bounds[0] - 1;
      rightEdge = bounds[2] + 1;
      top = bounds[1];
      bottom = bounds[3] - 10;
    }
    if (!snapToGround) {
      return;
    }
    int rightGuard = GameWorld.tileAt(leftEdge / 20 + 1, bottom / 20);
    int leftGuard = GameWorld.tileAt(rightEdge / 20 - 1, bottom / 20);
    for (int y1 = top / 20; y1 <= bottom / 20; y1++) {
      // Past the left world edge counts as a full wall unless the tile type at GameWorld.trackedId
      // is 2.
      if (leftEdge < 0 && GameWorld.tileTypes[GameWorld.trackedId] != 2) {
        burstTimer = 24;
        edgeGuard = true;
        break;
      }
      int ti;
      ti = GameWorld.tileAt(leftEdge / 20, y1);
      if (ti > burstTimer) {
        burstTimer = ti;
        if (burstTimer >= 24) {
          edgeGuard = true;
          // A wall at the foot row is ignored when the tile beside the left probe is slope 16, 18
          // or 19, so the slope is not treated as a wall.
          if (y1 == bottom / 20 && (rightGuard == 16 || rightGuard == 18
                  || rightGuard == 19)) {
            edgeGuard = false;
          }
        }
      }
      ti = GameWorld.tileAt(rightEdge / 20, y1);
      if (ti > airTime) {
        airTime = ti;
        if (airTime >= 24) {
          ceilingHit = true;
          if (y1 == bottom / 20 && (leftGuard == 17 || leftGuard == 20 || leftGuard == 21)) {
            ceilingHit = false;
          }
        }
      }
      if (edgeGuard || ceilingHit) {
        break;
      }
    }
    getBounds();
    int xOffset;
    if (snapToGround) {
      // No push happens when both sides or neither side is blocked. Otherwise the actor is pushed
      // away from the blocked side, and groundOffset is re-run so the tile samples match the new
      // posX.
      if (edgeGuard == ceilingHit) {
        ceilingHit = false;
        edgeGuard = false;
      } else if (velX <= 0) {
        if (edgeGuard) {
          // Moves the left bound to the start of the next column. The +20 keeps the % operand
          // non-negative for leftEdge down to -20. For bounds[0] = 46 (leftEdge 45), xOffset is
          // 15, posX grows by 14 and bounds[0] becomes 60.
          xOffset = 20 - ((leftEdge + 20) % 20);
          posX += xOffset - 1;
          groundOffset();
        } else {
          // Pulls the right bound back to the last pixel before the blocking column. For bounds[2]
          // = 67 (rightEdge 68), posX drops by 8 and bounds[2] becomes 59.
          xOffset = rightEdge % 20;
          posX -= xOffset;
          groundOffset();
        }
      } else if (ceilingHit) {
        xOffset = rightEdge % 20;
        posX -= xOffset;
        groundOffset();
      } else {
        xOffset = 20 - ((leftEdge + 20) % 20);
        posX += xOffset - 1;
        groundOffset();
      }
    }
    getBounds();
    centerX = ((bounds[0] + bounds[2]) >> 1);
    centerY = ((bounds[1] + bounds[3]) >> 1);
  }

  private boolean isBlockedAhead() {
    if (facingLeft) {
      return ceilingHit;
    }
    return edgeGuard;
  }

  private static boolean canPassTile(int tile) {
    return false;
  }

  private static boolean isFlyingAction() {
    switch (GameWorld.selectedActor.action) {
    case 13:
    case 14:
    case 15:
    case 19:
    case 20:
    case 21:
      return true;
    default:
      return false;
    }
  }

  private static boolean isSlideAction() {
    switch (GameWorld.selectedActor.action) {
    case 16:
    case 18:
    case 22:
    case 23:
      return true;
    default:
      return false;
    }
  }

  private void checkLinkedCharacters() {
    switch (state) {
    case 0:
      if (action == 1) {
        GameWorld.leftMate = this;
      } else {
        GameWorld.gridRowsA = this;
      }
      // Capture needs overlapping bounds and at most 40 pixels horizontally. Both linked actors
      // then switch to state 100 together.
      if (Actor.intersects(GameWorld.selectedActor.bounds, bounds)
              && Actor.absInt(posX - GameWorld.selectedActor.posX) <= 40) {
        GameWorld.selectedActor.changeState(2);
        GameWorld.selectedActor.setAnimation(0);
        bossAlive = true;
        GameWorld.leftMate.state = 100;
        GameWorld.gridRowsA.state = 100;
        GameWorld.selectedActor.posX = posX;
        GameWorld.selectedActor.posY = posY;
        return;
      }
      break;
    case 100:
      if (GameWorld.selectedActor.state != 2) {
        GameWorld.selectedActor.changeState(2);
        GameWorld.selectedActor.setAnimation(0);
        bossAlive = true;
        GameWorld.leftMate.state = 100;
        GameWorld.gridRowsA.state = 100;
      }
      // In state 100 the actor tracks the selected actor's position every frame.
      posX = GameWorld.selectedActor.posX;
      posY = GameWorld.selectedActor.posY;
      break;
    default:
      break;
    }
  }

  /**
   * Checks the row above the head. Bit 1 clear starts the scan at posX; otherwise bit 2 clear ends
   * it at posX. Direction 3 scans the full width. Any tile over 15 blocks.
   */
  public final boolean canMoveTo(int direction) {
    int leftBound = bounds[0] + 1;
    int rightBound = bounds[2] - 1;
    int maxTile = 0;
    if ((direction & 1) == 0) {
      leftBound = posX;
    } else if ((direction & 2) == 0) {
      rightBound = posX;
    }
    for (int i = leftBound / 20; i <= rightBound / 20; i++) {
      int tileID = GameWorld.tileAt(i, bounds[1] / 20 - 1);
      if (tileID > maxTile) {
        maxTile = tileID;
      }
    }
    return maxTile <= 15;
  }

  private void updateState() {
    if (comboCount > 0) {
      comboCount--;
    } else {
      gameTicks = -1;
    }
    // In this mode health is refilled every frame. When controlled, one direction applies per
    // frame (left, right, up, down), and the rest of the update is skipped.
    if (checkPassedB) {
      canControl = true;
      autoSpawn = true;
      GameWorld.health = GameWorld.maxHealth;
      if (isControlled) {
        velY = 0;
        velX = 0;
        if (GameWorld.isHeld(4112) || GameWorld.wasPressed(4112)) {
          facingLeft = true;
          velX = -5120;
        } else if (GameWorld.isHeld(8256) || GameWorld.wasPressed(8256)) {
          velX = 5120;
          facingLeft = false;
        } else if (GameWorld.isHeld(16388) || GameWorld.wasPressed(16388)) {
          velY = -5120;
        } else if (GameWorld.isHeld(33024) || GameWorld.wasPressed(33024)) {
          velY = 5120;
        }
        return;
      }
    }
    if (actorCount > 0) {
      actorCount -= GameWorld.frameStep;
    }
    if (targetFound && target3 != null && target3.action == 1) {
      handleHit(4, 1, 0, target3);
    }
    // The action != 9 guard makes the timeout start action 9 only once.
    if (GameWorld.exitTimer <= 0 && !invincible && action != 9) {
      changeState(0);
      resetAnimation(9);
    }
    // Fall speed is capped at 4608. buttonPressed counts consecutive frames that hit the cap.
    if (velY > 4608) {
      velY = 4608;
      buttonPressed++;
    } else {
      buttonPressed = 0;
    }
    if (!paused2 && action != 9) {
      resolveCollisions();
    }
    adjustPosition(true, true);
    jumpQueued = false;
    canAct = false;
    isBouncing = false;
    // Tile 2 in the head, foot or above-foot sample starts action 9. Tile 3 hurts the actor
    // itself.
    if (aimAngle != 2 && fallTimer != 2 && lastFrame != 2) {
      if (aimAngle == 3 || fallTimer == 3 || lastFrame == 3) {
        handleHit(4, 1, 0, this);
      }
    } else {
      resetAnimation(9);
    }
    if (checkPassedA) {
      runIntro();
      handleInteraction(action, health, index);
      return;
    }
    if (musicDone) {
      updateSequenceTimer();
      handleInteraction(action, health, index);
      return;
    }
    if (inputLocked) {
      return;
    }
    switch (state) {
    case 2:
      handleSteering(true);
      break;
    default:
      break;
    }
    loadResources2();
    if (state == 1) {
      return;
    }
    if (paused2 && action != 8) {
      resetAnimation(8);
    }
    switch (action) {
    case 0:
    case 1:
    case 10:
    case 11:
    case 12:
      if (action == 1) {
        buttonReleased++;
      }
      if (state == 2) {
        canAct = true;
        break;
      }
      processInput();
      break;
    case 2:
    case 3:
      canAct = true;
      if (cheatMode) {
        maxSpeed = 1536;
        if (action == 2) {
          if (facingLeft) {
            velX = -1536;
          } else {
            velX = 1536;
          }
        }
      } else {
        maxSpeed = 768;
        if (action == 2) {
          if (facingLeft) {
            velX = -2048;
          } else {
            velX = 2048;
          }
        }
      }
      if (fallSpeed2 >= 24 && velY < 0) {
        setDelay(0);
      }
      if (velY > 0 && (aimAngle >= 15 || self != null || bossAlive)
              && (self == null || self.kind != 50)) {
        resetPosition2();
      }
      if (velX != 0 && action != 2) {
        setAnimation(2);
      } else if (velX == 0 && action != 3) {
        setAnimation(3);
      }
      if (isAnimDone()) {
        if (velY + maxSpeed > 0) {
          alignTo(4, 36);
          adjustPosition(true, true);
        } else {
          setAnimation(action);
        }
      }
      break;
    case 4:
    case 5:
      if (action == 4 && isAnimDone()) {
        // scoreTotal is restored after setAnimation(5) so the check below still sees its value.
        int savedScore = scoreTotal;
        setAnimation(5);
        scoreTotal = savedScore;
      }
      canAct = true;
      if (scoreTotal == 8) {
        turnRate = 1024 * (velX > 0 ? -1 : 1);
      }
      if (aimAngle >= 15 || self != null || bossAlive) {
        resetPosition2();
      } else {
        maxSpeed = 768;
      }
      break;
    case 6:
    case 7:
      velX = 0;
      velY = 0;
      maxSpeed = 0;
      if (GameWorld.isHeld(16388)) {
        setAnimation(3);
      } else if ((facingLeft && GameWorld.isHeld(2))
              || (!facingLeft && GameWorld.isHeld(8))) {
        setAnimation(2);
      }
      if (GameWorld.wasPressed(127358)) {
        processInput();
        break;
      }
      if (isAnimDone()) {
        setAnimation(0);
      }
      break;
    case 8:
      if (velX != 0) {
        turnRate = 1024 * (velX > 0 ? -1 : 1);
      }
      velY = 0;
      maxSpeed = 0;
      if (!aborted && self == null && !bossAlive && !paused2) {
        setDelay(0);
      }
      if ((facingLeft ? airTime : burstTimer) >= 24) {
        velX = 0;
      }
      if (!paused2 && isAnimDone()) {
        processInput();
      }
      if (velX > 0) {
        if (bounds[2] >= GameWorld.worldBounds[2]) {
          velX = 0;
          posX -= bounds[2] - GameWorld.worldBounds[2];
        }
      } else if (velX < 0 && bounds[0] <= GameWorld.worldBounds[0]) {
        velX = 0;
        posX += GameWorld.worldBounds[0] - bounds[0];
      }
      break;
    case 9:
      if (health == 1 && index == 0) {
        GameWorld.exitTimer = 0;
      }
      // Horizontal speed is quartered each frame, for example 2048, then 512, then 128.
      velX >>= 2;
      velY = 0;
      maxSpeed = 0;
      if (isAnimDone()) {
        flags |= 0x40;
        GameWorld.playEffect(12);
      }
      return;
    case 15:
    case 21:
      if (isAnimDone()) {
        actionTimer = 0;
        setDelay(0);
        maxSpeed = 768;
      } else {
        velX = 0;
        velY = 0;
      }
      if (aborted) {
        resetPosition2();
        break;
      }
      // falls through to the shared attack handling
    case 13:
    case 14:
    case 19:
    case 20:
      decayR();
      canAct = false;
      if (!targetFound) {
        chooseTarget();
      }
      // && binds tighter than ||: this is (!aborted && self == null) || bossAlive.
      if (!aborted && self == null || bossAlive) {
        // health is compared with the frame count here, so it holds the current frame of the
        // action.
        if (health >= animator.frameCount(action) - 1) {
          actionTimer = 0;
          if (pendingAnim != -1) {
            actionTimer = -1;
            setAnimation(pendingAnim);
            pendingAnim = -1;
            break;
          }
          processInput();
        }
        break;
      }
      if (pendingAnim != -1) {
        if (health >= animator.frameCount(action) - 1) {
          actionTimer = -1;
          setAnimation(pendingAnim);
          pendingAnim = -1;
        }
        break;
      }
      if (isAnimDone()) {
        actionTimer = 0;
        processInput();
      }
      break;
    case 16:
    case 18:
    case 22:
    case 23:
      canAct = false;
      if (GameWorld.dropTimer < 0 && !inputLocked && isAnimDone()) {
        processInput();
      }
      velX = 0;
      applyDash();
      break;
    case 24:
      if (!followLeader()) {
        processInput();
      }
      break;
    case 25:
      if (isAnimDone()) {
        flags |= 0x40;
        if (!GameWorld.bonusActive) {
          setAnimation(0);
        }
        GameWorld.selectedActor.applyMotion();
      }
      return;
    default:
      if (isAnimDone()) {
        processInput();
      }
      break;
    }
    // -1 means no cooldown. Otherwise input stays off for 3 frames (8 for actions 4 and 5), then
    // the counter returns to -1 and input is allowed again.
    if (actionTimer != -1) {
      if (actionTimer < ((action != 4 && action != 5) ? 3 : 8)) {
        actionTimer++;
        canAct = false;
      } else {
        actionTimer = -1;
        canAct = true;
      }
    }
    if (canAct) {
      if (GameWorld.isHeld(65568)) {
        if (difficulty == 0) {
          GameWorld.playSound(-1);
          if (state == 2) {
            setAnimation(13);
          } else if (!aborted && self == null) {
            setAnimation(15);
            velX = 0;
            velY = 0;
          } else if (action == 10) {
            if (canMoveTo(3)) {
              setAnimation(13);
              velY = 0;
              velX = 0;
            } else {
              GameWorld.playDenied();
            }
          } else {
            setAnimation(13);
            velY = 0;
            velX = 0;
          }
        } else if (difficulty == 1) {
          GameWorld.playSound(-1);
          if (state == 2) {
            setAnimation(19);
          } else if (!aborted && self == null) {
            setAnimation(21);
            velX = 0;
            velY = 0;
          } else if (action == 10) {
            if (canMoveTo(3)) {
              setAnimation(19);
              velY = 0;
              velX = 0;
            } else {
              GameWorld.playDenied();
            }
          } else {
            setAnimation(19);
            velY = 0;
            velX = 0;
          }
        }
      } else if (GameWorld.isHeld(1) && action != 10) {
        if (difficulty == 1) {
          if (aborted || self != null || bossAlive) {
            if (GameWorld.health >= costTable[costIndices[difficulty]]) {
              setAnimation(23);
              velY = 0;
              velX = 0;
              GameWorld.dropTimer = 0;
            } else if (GameWorld.messageTimer <= 0L) {
              GameWorld.messageTimer = 1000L;
            }
          }
        } else if (difficulty == 0 && (actors == null || actors[0] == null)
                && (aborted || self != null || bossAlive)) {
          if (GameWorld.health >= costTable[costIndices[difficulty]]) {
            setAnimation(18);
            velY = 0;
            velX = 0;
            GameWorld.dropTimer = 0;
          } else if (GameWorld.messageTimer <= 0L) {
            GameWorld.messageTimer = 1000L;
          }
        }
      } else if (GameWorld.isHeld(512) && actorCount <= 0) {
        frame = 1;
        if (difficulty == 0) {
          setMode(1);
          GameWorld.needRedraw = true;
        } else if (difficulty == 1) {
          setMode(0);
          GameWorld.needRedraw = true;
        }
      }
    }
    if (jumpQueued && state != 2 && GameWorld.isHeld(16398)) {
      if (action == 10 && !canMoveTo(3)) {
        return;
      }
      velY = 0;
      if (GameWorld.isHeld(16388)) {
        isSpinning = false;
        cheatMode = false;
        setAnimation(3);
        velX = 0;
        if (targetFound) {
          // A found target gives a weaker jump, -2560 instead of -4608.
          velY = -2560;
        } else {
          velY = -4608;
        }
      } else if (GameWorld.isHeld(10)) {
        isSpinning = true;
        cheatMode = false;
        setAnimation(2);
        velX = (GameWorld.isHeld(2) ? (-1536) : (1536));
        if (targetFound) {
          velY = -2560;
        } else {
          velY = -4608;
        }
      }
      if (!GameWorld.isHeld(16388)) {
        if (GameWorld.isHeld(8)) {
          facingLeft = false;
        } else {
          facingLeft = true;
        }
      }
      targetFound = false;
      self = null;
    }
    if (isBouncing && GameWorld.isHeld(33024)) {
      setDelay(3584);
    }
    if ((GameWorld.isHeld(12378) || GameWorld.wasPressed(12378)) && action != 15
            && action != 21 && !isFlyingAction() && !aborted && self == null
            && state != 2 && !targetFound) {
      if (GameWorld.isHeld(4114) || GameWorld.wasPressed(4114)) {
        velX = -2048;
        if (!facingLeft) {
          facingLeft = true;
          isSpinning = false;
        }
      } else if (GameWorld.isHeld(8264) || GameWorld.wasPressed(8264)) {
        velX = 2048;
        if (facingLeft) {
          facingLeft = false;
          isSpinning = false;
        }
      }
    }
    // Airborne actors lose horizontal speed unless spinning or a side button was just pressed.
    if (!aborted && !isSpinning && !GameWorld.wasPressed(4114)
            && !GameWorld.wasPressed(8264) && state != 2) {
      velX = 0;
    }
    handleInteraction(action, health, index);
    // Records where movement started. When movement stops, more than 20 pixels travelled with the
    // camera within 2 of its expected x clears the stuck count; otherwise it grows.
    if (velX != 0 && !paused) {
      cycleC = GameWorld.selectedActor.posX;
      paused = true;
    }
    if (velX == 0 && paused) {
      int x;
      endPosX = GameWorld.selectedActor.posX;
      distanceMoved = Math.abs(endPosX - cycleC);
      paused = false;
      x = GameWorld.selectedActor.facingLeft ? GameWorld.selectedActor.posX
              - 160 : GameWorld.selectedActor.posX - 80;
      if (distanceMoved > 20 && Math.abs(GameWorld.cameraX - x) <= 2) {
        cycleA = 0;
        isStuck = false;
      } else {
        cycleA++;
        isStuck = true;
      }
    }
    applyPhysics();
    blocked = false;
    airborne = false;
    if (motionRequested) {
      applyMotion();
      if (action == 10 || action == 12) {
        setAnimation(0);
      }
    }
    // Caps horizontal speed at 1280, with direction taken from facingLeft.
    if (slowMode && Actor.absInt(velX) >= 1280) {
      if (facingLeft) {
        velX = -1280;
      } else {
        velX = 1280;
      }
    }
  }

  /**
   * speed comes from randomInt(9, 12) and scales the table entry in tenths, truncating. For an
   * entry of 50 and speed 12 the result is 60. Other modes return speed itself.
   */
  public static final int getMoveSpeed() {
    int speed = GameWorld.randomInt(9, 12);
    if (difficulty == 0) {
      return jumpHeights[indexTable[difficulty]] * speed / 10;
    }
    if (difficulty == 1) {
      return jumpSpeeds[indexTable[difficulty]] * speed / 10;
    }
    return (10 * speed) / 10;
  }

  /**
   * Percentage factor: 20 for tile 0 over tile 14, otherwise 100.
   */
  public static final int getTileFriction(int tileA, int tileB) {
    int result = 0;
    if (tileA == 0 && tileB == 14) {
      result = 80;
    }
    return 100 - result;
  }

  /**
   * Returns false and changes nothing when the mode is already active, or for mode 1 without
   * canControl. Modes other than 0 and 1 set difficulty without spawning.
   */
  public static final boolean setMode(int mode) {
    if (mode == difficulty) {
      return false;
    }
    if (mode == 0) {
      actorCount = 450;
      GameWorld.selectedActor.spawnActor(21, 18, 36, 0, -80, 300, false);
    } else if (mode == 1) {
      if (!canControl) {
        return false;
      }
      actorCount = 450;
      GameWorld.selectedActor.spawnActor(21, 18, 37, 0, -80, 300, false);
    }
    difficulty = mode;
    GameWorld.needsRepaint = true;
    GameWorld.needRedraw = true;
    pendingAnim = -1;
    return true;
  }

  /**
   * Rewinds the effect to frame 0, clears the two bits markInactive sets, and places it on the
   * selected actor facing the same way.
   */
  public static final void attackTarget(Actor o1) {
    if (o1 == null) {
      return;
    }
    o1.health = 0;
    o1.index = 0;
    o1.flags &= ~0x80;
    o1.flags &= ~0x0400;
    o1.posX = GameWorld.selectedActor.posX;
    o1.posY = GameWorld.selectedActor.posY;
    o1.facingLeft = GameWorld.selectedActor.facingLeft;
  }

  public final void handleInteraction(int aInt, int bInt, int cInt) {
    if (GameWorld.effectActor == null) {
      return;
    }
    // On the first frame of actions 13..15 in mode 0, the effect starts frame aInt - 13 (0..2) of
    // animation set 25. Later it is retired once its animation ends.
    if (aInt >= 13 && aInt <= 15) {
      if (bInt == 0 && cInt == 0) {
        if (0 == difficulty) {
          GameWorld.effectActor.animator = GameWorld.animations[25];
          GameWorld.effectActor.resetAnimation(aInt - 13);
          attackTarget(GameWorld.effectActor);
        }
      } else if (GameWorld.effectActor.isAnimDone()) {
        markInactive(GameWorld.effectActor);
      }
    }
    // Any effect not yet flagged 0x80 is retired once its animation ends.
    if ((GameWorld.effectActor.flags & 0x80) == 0
            && GameWorld.effectActor.isAnimDone()) {
      markInactive(GameWorld.effectActor);
    }
  }

  public static final void markInactive(Actor o1) {
    if (o1 == null) {
      return;
    }
    o1.flags |= 0x80;
    o1.flags |= 0x400;
  }
}
