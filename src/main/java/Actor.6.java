import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * Game actor: movement, tile collision and per-frame state handling.
 */
public final class Actor extends Canvas implements Runnable {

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
    int column = posX2 / 20;
    fallTimer = GameScreen.getTile(column, headY / 20);
    cooldown2 = GameScreen.getTile(column, headY / 20 + 1);
    aimAngle = GameScreen.getTile(column, footY / 20);
    lastFrame = GameScreen.getTile(column, footY / 20 - 1);
    burstCount = GameScreen.getTile(column, footY / 20 + 1);
    animSpeed = GameScreen.getTile(column - 1, footY / 20);
    fallCountRight = GameScreen.getTile(column + 1, footY / 20);
    // Kind 82 widens the head sample when its own column is passable: left neighbour first, then
    // right, then two columns left.
    if (type == 82) {
      int leftTile = 0;
      int rightTile = 0;
      int farLeftTile = 0;
      if (fallTimer <= 15) {
        leftTile = GameScreen.getTile(column - 1, headY / 20);
        rightTile = GameScreen.getTile(column + 1, headY / 20);
        farLeftTile = GameScreen.getTile(column - 2, headY / 20);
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
    if (velY <= -5120 && cooldown2 > 15 && fallTimer <= 15) {
      fallTimer = cooldown2;
    }
    if (fallTimer >= 15) {
      isHeadSafe = true;
    }
    // && binds tighter than ||, so there are three alternatives: a foot tile of 15 or more; an
    // empty foot tile under a tile of 24 or more when the actor is at least 20 tall; or an actor
    // wider than 20 with both side foot tiles at 15 or more.
    if (aimAngle >= 15 || aimAngle == 15 || aimAngle == 0 && lastFrame >= 24
            && footY - headY >= 20 || bounds[2] - bounds[0] > 20
            && animSpeed >= 15 && fallCountRight >= 15) {
      offset = footY % 20;
      // If the tile above the feet is solid too, the feet are a whole row deeper. The samples
      // shift up one row so the slope checks below use that upper tile.
      if (lastFrame >= 15) {
        offset += 20;
        burstCount = aimAngle;
        aimAngle = lastFrame;
      }
      if (offset > 0) {
        isHeadSafe = true;
      }
      if (fallTimer >= 24 && cooldown2 >= 24) {
        isHeadSafe = false;
      }
      aborted = true;
      if (aimAngle >= 18 && aimAngle <= 21) {
        // xa is half the offset within the 20-pixel column, 0..9, so tiles 18..21 rise 10 pixels
        // per column. For posX2 = 47, xa = 3, and tiles 18/19/20/21 subtract 3/13/17/7.
        int xa = posX2 % 20 >> 1;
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
        offset -= posX2 % 20;
        isHeadSafe = true;
      } else if (aimAngle == 17) {
        offset -= 20 - (posX2 % 20);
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
    creatureCount = fallTimer;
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
          posY2 -= offset;
        } else if (fallTimer >= 24) {
          bumped = true;
          // The head hit a tile of 24 or more, so the actor is pushed just below that row. For top
          // = 43 it moves down 18 pixels, making top 61.
          posY2 += 20 - (top % 20) + 1;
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
    int rightGuard = GameScreen.getTile(leftEdge / 20 + 1, bottom / 20);
    int leftGuard = GameScreen.getTile(rightEdge / 20 - 1, bottom / 20);
    for (int y1 = top / 20; y1 <= bottom / 20; y1++) {
      // Past the left world edge counts as a full wall unless the tile type at GameScreen.stageIndex
      // is 2.
      if (leftEdge < 0 && GameScreen.difficultyTable[GameScreen.stageIndex] != 2) {
        burstTimer = 24;
        edgeGuard = true;
        break;
      }
      int ti;
      ti = GameScreen.getTile(leftEdge / 20, y1);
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
      ti = GameScreen.getTile(rightEdge / 20, y1);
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
      // posX2.
      if (edgeGuard == ceilingHit) {
        ceilingHit = false;
        edgeGuard = false;
      } else if (velX <= 0) {
        if (edgeGuard) {
          // Moves the left bound to the start of the next column. The +20 keeps the % operand
          // non-negative for leftEdge down to -20. For bounds[0] = 46 (leftEdge 45), xOffset is
          // 15, posX2 grows by 14 and bounds[0] becomes 60.
          xOffset = 20 - ((leftEdge + 20) % 20);
          posX2 += xOffset - 1;
          groundOffset();
        } else {
          // Pulls the right bound back to the last pixel before the blocking column. For bounds[2]
          // = 67 (rightEdge 68), posX2 drops by 8 and bounds[2] becomes 59.
          xOffset = rightEdge % 20;
          posX2 -= xOffset;
          groundOffset();
        }
      } else if (ceilingHit) {
        xOffset = rightEdge % 20;
        posX2 -= xOffset;
        groundOffset();
      } else {
        xOffset = 20 - ((leftEdge + 20) % 20);
        posX2 += xOffset - 1;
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
    switch (GameScreen.player.action2) {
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
    switch (GameScreen.player.action2) {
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
      if (action2 == 1) {
        GameScreen.extraActorOne = this;
      } else {
        GameScreen.extraActorTwo = this;
      }
      // Capture needs overlapping bounds and at most 40 pixels horizontally. Both linked actors
      // then switch to state 100 together.
      if (Actor.intersects(GameScreen.player.bounds, bounds)
              && Actor.absInt(posX2 - GameScreen.player.posX2) <= 40) {
        GameScreen.player.changeState(2);
        GameScreen.player.setAnimation(0);
        bossAlive = true;
        GameScreen.extraActorOne.state = 100;
        GameScreen.extraActorTwo.state = 100;
        GameScreen.player.posX2 = posX2;
        GameScreen.player.posY2 = posY2;
        return;
      }
      break;
    case 100:
      if (GameScreen.player.state != 2) {
        GameScreen.player.changeState(2);
        GameScreen.player.setAnimation(0);
        bossAlive = true;
        GameScreen.extraActorOne.state = 100;
        GameScreen.extraActorTwo.state = 100;
      }
      // In state 100 the actor tracks the selected actor's position every frame.
      posX2 = GameScreen.player.posX2;
      posY2 = GameScreen.player.posY2;
      break;
    default:
      break;
    }
  }

  /**
   * Checks the row above the head. Bit 1 clear starts the scan at posX2; otherwise bit 2 clear ends
   * it at posX2. Direction 3 scans the full width. Any tile over 15 blocks.
   */
  public final boolean canMoveTo(int direction) {
    int leftBound = bounds[0] + 1;
    int rightBound = bounds[2] - 1;
    int maxTile = 0;
    if ((direction & 1) == 0) {
      leftBound = posX2;
    } else if ((direction & 2) == 0) {
      rightBound = posX2;
    }
    for (int i = leftBound / 20; i <= rightBound / 20; i++) {
      int tileID = GameScreen.getTile(i, bounds[1] / 20 - 1);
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
    if (stateFlagC) {
      pendingStart = true;
      autoSpawn = true;
      GameScreen.barValueB = GameScreen.barMaxB;
      if (isControlled) {
        velY = 0;
        velX = 0;
        if (GameScreen.isKeyHeld(4112) || GameScreen.isKeyPressed(4112)) {
          facingLeft = true;
          velX = -5120;
        } else if (GameScreen.isKeyHeld(8256) || GameScreen.isKeyPressed(8256)) {
          velX = 5120;
          facingLeft = false;
        } else if (GameScreen.isKeyHeld(16388) || GameScreen.isKeyPressed(16388)) {
          velY = -5120;
        } else if (GameScreen.isKeyHeld(33024) || GameScreen.isKeyPressed(33024)) {
          velY = 5120;
        }
        return;
      }
    }
    if (actorCount > 0) {
      actorCount -= GameScreen.frameDelta;
    }
    if (targetFound && target3 != null && target3.action2 == 1) {
      onEvent(4, 1, 0, target3);
    }
    // The action2 != 9 guard makes the timeout start action 9 only once.
    if (GameScreen.cameraX4 <= 0 && !isFleeing && action2 != 9) {
      changeState(0);
      switchAnimation(9);
    }
    // Fall speed is capped at 4608. buttonPressed counts consecutive frames that hit the cap.
    if (velY > 4608) {
      velY = 4608;
      buttonPressed++;
    } else {
      buttonPressed = 0;
    }
    if (!stateFlagA && action2 != 9) {
      resolveCollisions();
    }
    adjustPosition(true, true);
    canJump = false;
    canAct = false;
    isBouncing = false;
    // Tile 2 in the head, foot or above-foot sample starts action 9. Tile 3 hurts the actor
    // itself.
    if (aimAngle != 2 && fallTimer != 2 && lastFrame != 2) {
      if (aimAngle == 3 || fallTimer == 3 || lastFrame == 3) {
        onEvent(4, 1, 0, this);
      }
    } else {
      switchAnimation(9);
    }
    if (isIntro) {
      advanceSequence();
      handleInteraction(action2, height, index);
      return;
    }
    if (isBonus) {
      updateSequenceTimer();
      handleInteraction(action2, height, index);
      return;
    }
    if (debugOverlay) {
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
    if (stateFlagA && action2 != 8) {
      switchAnimation(8);
    }
    switch (action2) {
    case 0:
    case 1:
    case 10:
    case 11:
    case 12:
      if (action2 == 1) {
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
        if (action2 == 2) {
          if (facingLeft) {
            velX = -1536;
          } else {
            velX = 1536;
          }
        }
      } else {
        maxSpeed = 768;
        if (action2 == 2) {
          if (facingLeft) {
            velX = -2048;
          } else {
            velX = 2048;
          }
        }
      }
      if (creatureCount >= 24 && velY < 0) {
        setDelay(0);
      }
      if (velY > 0 && (aimAngle >= 15 || focusActor != null || bossAlive)
              && (focusActor == null || focusActor.type != 50)) {
        resetPosition2();
      }
      if (velX != 0 && action2 != 2) {
        setAnimation(2);
      } else if (velX == 0 && action2 != 3) {
        setAnimation(3);
      }
      if (isAnimFinished()) {
        if (velY + maxSpeed > 0) {
          alignTo(4, 36);
          adjustPosition(true, true);
        } else {
          setAnimation(action2);
        }
      }
      break;
    case 4:
    case 5:
      if (action2 == 4 && isAnimFinished()) {
        // frameCounter is restored after setAnimation(5) so the check below still sees its value.
        int savedScore = frameCounter;
        setAnimation(5);
        frameCounter = savedScore;
      }
      canAct = true;
      if (frameCounter == 8) {
        turnRate = 1024 * (velX > 0 ? -1 : 1);
      }
      if (aimAngle >= 15 || focusActor != null || bossAlive) {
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
      if (GameScreen.isKeyHeld(16388)) {
        setAnimation(3);
      } else if ((facingLeft && GameScreen.isKeyHeld(2))
              || (!facingLeft && GameScreen.isKeyHeld(8))) {
        setAnimation(2);
      }
      if (GameScreen.isKeyPressed(127358)) {
        processInput();
        break;
      }
      if (isAnimFinished()) {
        setAnimation(0);
      }
      break;
    case 8:
      if (velX != 0) {
        turnRate = 1024 * (velX > 0 ? -1 : 1);
      }
      velY = 0;
      maxSpeed = 0;
      if (!aborted && focusActor == null && !bossAlive && !stateFlagA) {
        setDelay(0);
      }
      if ((facingLeft ? airTime : burstTimer) >= 24) {
        velX = 0;
      }
      if (!stateFlagA && isAnimFinished()) {
        processInput();
      }
      if (velX > 0) {
        if (bounds[2] >= GameScreen.clipRect[2]) {
          velX = 0;
          posX2 -= bounds[2] - GameScreen.clipRect[2];
        }
      } else if (velX < 0 && bounds[0] <= GameScreen.clipRect[0]) {
        velX = 0;
        posX2 += GameScreen.clipRect[0] - bounds[0];
      }
      break;
    case 9:
      if (height == 1 && index == 0) {
        GameScreen.cameraX4 = 0;
      }
      // Horizontal speed is quartered each frame, for example 2048, then 512, then 128.
      velX >>= 2;
      velY = 0;
      maxSpeed = 0;
      if (isAnimFinished()) {
        flags |= 0x40;
        GameScreen.startShakeY(12);
      }
      return;
    case 15:
    case 21:
      if (isAnimFinished()) {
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
      // && binds tighter than ||: this is (!aborted && focusActor == null) || bossAlive.
      if (!aborted && focusActor == null || bossAlive) {
        // height is compared with the frame count here, so it holds the current frame of the
        // action.
        if (height >= animation.getFrameLength(action2) - 1) {
          actionTimer = 0;
          if (activeSlot != -1) {
            actionTimer = -1;
            setAnimation(activeSlot);
            activeSlot = -1;
            break;
          }
          processInput();
        }
        break;
      }
      if (activeSlot != -1) {
        if (height >= animation.getFrameLength(action2) - 1) {
          actionTimer = -1;
          setAnimation(activeSlot);
          activeSlot = -1;
        }
        break;
      }
      if (isAnimFinished()) {
        actionTimer = 0;
        processInput();
      }
      break;
    case 16:
    case 18:
    case 22:
    case 23:
      canAct = false;
      if (GameScreen.animOffset < 0 && !debugOverlay && isAnimFinished()) {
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
      if (isAnimFinished()) {
        flags |= 0x40;
        if (!GameScreen.bonusActive) {
          setAnimation(0);
        }
        GameScreen.player.resetMotion();
      }
      return;
    default:
      if (isAnimFinished()) {
        processInput();
      }
      break;
    }
    // -1 means no cooldown. Otherwise input stays off for 3 frames (8 for actions 4 and 5), then
    // the counter returns to -1 and input is allowed again.
    if (actionTimer != -1) {
      if (actionTimer < ((action2 != 4 && action2 != 5) ? 3 : 8)) {
        actionTimer++;
        canAct = false;
      } else {
        actionTimer = -1;
        canAct = true;
      }
    }
    if (canAct) {
      if (GameScreen.isKeyHeld(65568)) {
        if (difficulty == 0) {
          GameScreen.playSoundOnce(-1);
          if (state == 2) {
            setAnimation(13);
          } else if (!aborted && focusActor == null) {
            setAnimation(15);
            velX = 0;
            velY = 0;
          } else if (action2 == 10) {
            if (canMoveTo(3)) {
              setAnimation(13);
              velY = 0;
              velX = 0;
            } else {
              GameScreen.playDenied();
            }
          } else {
            setAnimation(13);
            velY = 0;
            velX = 0;
          }
        } else if (difficulty == 1) {
          GameScreen.playSoundOnce(-1);
          if (state == 2) {
            setAnimation(19);
          } else if (!aborted && focusActor == null) {
            setAnimation(21);
            velX = 0;
            velY = 0;
          } else if (action2 == 10) {
            if (canMoveTo(3)) {
              setAnimation(19);
              velY = 0;
              velX = 0;
            } else {
              GameScreen.playDenied();
            }
          } else {
            setAnimation(19);
            velY = 0;
            velX = 0;
          }
        }
      } else if (GameScreen.isKeyHeld(1) && action2 != 10) {
        if (difficulty == 1) {
          if (aborted || focusActor != null || bossAlive) {
            if (GameScreen.barValueB >= costTable[lifeBonuses[difficulty]]) {
              setAnimation(23);
              velY = 0;
              velX = 0;
              GameScreen.animOffset = 0;
            } else if (GameScreen.startTime <= 0L) {
              GameScreen.startTime = 1000L;
            }
          }
        } else if (difficulty == 0 && (actors == null || actors[0] == null)
                && (aborted || focusActor != null || bossAlive)) {
          if (GameScreen.barValueB >= costTable[lifeBonuses[difficulty]]) {
            setAnimation(18);
            velY = 0;
            velX = 0;
            GameScreen.animOffset = 0;
          } else if (GameScreen.startTime <= 0L) {
            GameScreen.startTime = 1000L;
          }
        }
      } else if (GameScreen.isKeyHeld(512) && actorCount <= 0) {
        frame = 1;
        if (difficulty == 0) {
          setMode(1);
          GameScreen.justJumped = true;
        } else if (difficulty == 1) {
          setMode(0);
          GameScreen.justJumped = true;
        }
      }
    }
    if (canJump && state != 2 && GameScreen.isKeyHeld(16398)) {
      if (action2 == 10 && !canMoveTo(3)) {
        return;
      }
      velY = 0;
      if (GameScreen.isKeyHeld(16388)) {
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
      } else if (GameScreen.isKeyHeld(10)) {
        isSpinning = true;
        cheatMode = false;
        setAnimation(2);
        velX = (GameScreen.isKeyHeld(2) ? (-1536) : (1536));
        if (targetFound) {
          velY = -2560;
        } else {
          velY = -4608;
        }
      }
      if (!GameScreen.isKeyHeld(16388)) {
        if (GameScreen.isKeyHeld(8)) {
          facingLeft = false;
        } else {
          facingLeft = true;
        }
      }
      targetFound = false;
      focusActor = null;
    }
    if (isBouncing && GameScreen.isKeyHeld(33024)) {
      setDelay(3584);
    }
    if ((GameScreen.isKeyHeld(12378) || GameScreen.isKeyPressed(12378)) && action2 != 15
            && action2 != 21 && !isFlyingAction() && !aborted && focusActor == null
            && state != 2 && !targetFound) {
      if (GameScreen.isKeyHeld(4114) || GameScreen.isKeyPressed(4114)) {
        velX = -2048;
        if (!facingLeft) {
          facingLeft = true;
          isSpinning = false;
        }
      } else if (GameScreen.isKeyHeld(8264) || GameScreen.isKeyPressed(8264)) {
        velX = 2048;
        if (facingLeft) {
          facingLeft = false;
          isSpinning = false;
        }
      }
    }
    // Airborne actors lose horizontal speed unless spinning or a side button was just pressed.
    if (!aborted && !isSpinning && !GameScreen.isKeyPressed(4114)
            && !GameScreen.isKeyPressed(8264) && state != 2) {
      velX = 0;
    }
    handleInteraction(action2, height, index);
    // Records where movement started. When movement stops, more than 20 pixels travelled with the
    // camera within 2 of its expected x clears the stuck count; otherwise it grows.
    if (velX != 0 && !paused) {
      cycleC = GameScreen.player.posX2;
      paused = true;
    }
    if (velX == 0 && paused) {
      int x;
      endPosX = GameScreen.player.posX2;
      distanceMoved = Math.abs(endPosX - cycleC);
      paused = false;
      x = GameScreen.player.facingLeft ? GameScreen.player.posX2
              - 160 : GameScreen.player.posX2 - 80;
      if (distanceMoved > 20 && Math.abs(GameScreen.cameraX2 - x) <= 2) {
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
    if (stateFlagB) {
      resetMotion();
      if (action2 == 10 || action2 == 12) {
        setAnimation(0);
      }
    }
    // Caps horizontal speed at 1280, with direction taken from facingLeft.
    if (isSpeedCapped && Actor.absInt(velX) >= 1280) {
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
    int speed = GameScreen.randomRange(9, 12);
    if (difficulty == 0) {
      return jumpHeights[armorLevel[difficulty]] * speed / 10;
    }
    if (difficulty == 1) {
      return jumpSpeeds[armorLevel[difficulty]] * speed / 10;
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
   * pendingStart. Modes other than 0 and 1 set difficulty without spawning.
   */
  public static final boolean setMode(int mode) {
    if (mode == difficulty) {
      return false;
    }
    if (mode == 0) {
      actorCount = 450;
      GameScreen.player.spawnActor(21, 18, 36, 0, -80, 300, false);
    } else if (mode == 1) {
      if (!pendingStart) {
        return false;
      }
      actorCount = 450;
      GameScreen.player.spawnActor(21, 18, 37, 0, -80, 300, false);
    }
    difficulty = mode;
    GameScreen.freezeFlag = true;
    GameScreen.justJumped = true;
    activeSlot = -1;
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
    o1.height = 0;
    o1.index = 0;
    o1.flags &= ~0x80;
    o1.flags &= ~0x0400;
    o1.posX2 = GameScreen.player.posX2;
    o1.posY2 = GameScreen.player.posY2;
    o1.facingLeft = GameScreen.player.facingLeft;
  }

  public final void handleInteraction(int aInt, int bInt, int cInt) {
    if (GameScreen.menuB == null) {
      return;
    }
    // On the first frame of actions 13..15 in mode 0, the effect starts frame aInt - 13 (0..2) of
    // animation set 25. Later it is retired once its animation ends.
    if (aInt >= 13 && aInt <= 15) {
      if (bInt == 0 && cInt == 0) {
        if (0 == difficulty) {
          GameScreen.menuB.animation = GameScreen.sprites[25];
          GameScreen.menuB.switchAnimation(aInt - 13);
          attackTarget(GameScreen.menuB);
        }
      } else if (GameScreen.menuB.isAnimFinished()) {
        markInactive(GameScreen.menuB);
      }
    }
    // Any effect not yet flagged 0x80 is retired once its animation ends.
    if ((GameScreen.menuB.flags & 0x80) == 0
            && GameScreen.menuB.isAnimFinished()) {
      markInactive(GameScreen.menuB);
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
