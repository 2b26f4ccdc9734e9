import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public final class Actor extends Canvas implements Runnable
{

    // Moves inside targetBox in the direction given by delay, or follows the player when delay >= 8
    public final void update() {
        // Settles landing and leaving against the position before this tick's movement.
        handleCollision(0, bounds);

        if (delay < 8) {
            switch (state) {
                case 0: // Wait out the timer, then start moving
                    extraR-=GameScreen.frameDelta;
                    if (extraR <=0) {
                        state = 105;
                        if (delay < 2) {
                            // delay encodes the direction: 0 and 1 are horizontal, 2 and 3
                            // vertical, 4 to 7 diagonal. With actionType 256, delay 0 gives velX
                            // 256 and delay 1 gives 256 - 512 = -256.
                            velX = actionType - (actionType * 2 * delay);
                        } else if (delay < 4) {
                            // Here delay 3 gives +actionType and delay 2 gives -actionType, which
                            // match the bottom and top stop checks in state 105.
                            velY = actionType - (actionType * 2 * (3 - delay));
                        } else if (delay < 6) {
                            velX = actionType - (actionType * 2 * (delay - 4));
                            // The diagonal speed scales actionType by targetBox width over height,
                            // shifted 8 left. A 100 wide, 50 high box with actionType 256 gives
                            // 256*100*256/50 = 131072 before the sign. The box height must be
                            // nonzero.
                            velY = (actionType * (targetBox[2] - targetBox[0])) << 8;
                            velY = velY / (targetBox[3] - targetBox[1]);
                            velY = velY - (velY * 2 * (delay - 4));
                        } else {
                            velX = actionType - (actionType * 2 * (7 - delay));
                            // This ratio is not shifted, so the same box gives 256*100/50 = 512.
                            // The height must again be nonzero.
                            velY = (actionType * (targetBox[2] - targetBox[0]));
                            velY = velY / (targetBox[3] - targetBox[1]);
                            velY = velY - (velY * 2 * (7 - delay));
                        }
                    }
                    break;
 
                case 105: // Perimeter movement
                    boolean state2 = false;
                    // A straight move stops when the edge it travels toward reaches the same edge
                    // of targetBox. A diagonal stops when either of its two edges does.
                    if (delay == 0 && bounds[2] >= targetBox[2]
                            || delay == 1 && bounds[0] <= targetBox[0]
                            || delay == 2 && bounds[1] <= targetBox[1]
                            || delay == 3 && bounds[3] >= targetBox[3]) {
                        state2 = true;
                    } else if (delay > 3) {
                        if (delay == 4 && (bounds[2]>= targetBox[2] || bounds[3] >= targetBox[3])
                                || delay == 5
                                        && (bounds[0] <= targetBox[0] || bounds[1] <= targetBox[1])
                                || delay == 6
                                        && (bounds[2]>= targetBox[2] || bounds[1] <= targetBox[1])
                                || delay == 7
                                        && (bounds[0] <= targetBox[0] || bounds[3] >= targetBox[3])) {
                            state2 = true;
                        }
                    }
                    if (state2) {
                        state = 0;
                        velY = 0;
                        velX = velY;
                        // The pause before moving back is anchorX, counted down by
                        // GameScreen.frameDelta each tick in state 0.
                        extraR = anchorX;
                        // Reverse the direction
                        if (delay < 2) {
                            delay = 1 - delay;
                        } else if (delay < 4) {
                            // 3 - delay + 2 swaps within the pair, so 2 becomes 3 and 3 becomes 2.
                            // The other branches swap 0/1, 4/5 and 6/7 the same way.
                            delay = 3 - delay;
                            delay += 2;
                        } else if (delay < 6) {
                            delay = 5 - delay;
                            delay += 4;
                        } else {
                            delay = 7 - delay;
                            delay += 6;
                        }
                    }
                    break;
            }
        } else {
            adjustPosition(true, true);
            decayR();
            if (focusActor == null) {
                setAnimation(8);
                int h = bounds[3] - bounds[1];
                if (GameScreen.player.posY2 >= targetBox[1] + h
                        && GameScreen.player.posY2 <= targetBox[3] - h) {
                    // Chases vertically in proportion to the gap, shifted 4 left. A gap of 30 with
                    // h 40 gives (30 + 40 + 10) << 4 = 1280.
                    velY = (GameScreen.player.posY2 - posY2 + h + 10) << 4;
                } else if (GameScreen.player.posY2 < targetBox[1] + h) {
                    velX = 0;
                    if (posY2 > targetBox[1] + h) {
                        // Outside the reachable band x stops, and y moves at 32 << 4 = 512 until
                        // past the band edge.
                        velY = -32 << 4;
                    } else {
                        velY = 0;
                    }
                } else if (GameScreen.player.posY2 > targetBox[3] - h) {
                    velX = 0;
                    if (posY2 < targetBox[3]) {
                        velY = 32 << 4;
                    } else {
                        velY = 0;
                    }
                }
            } else if (focusActor == this) {
                switch (state) {
                    case 0:
                        if (focusActor == this) {
                            state = 102;
                        }
                        break;

                    case 102:
                        maxSpeed = -16 << 4;
                        // Action 10 of player switches to state 104 and maxSpeed +256; anything
                        // else keeps state 102 and -256. velY is capped at actionType in the
                        // current direction.
                        if (velY <= -actionType) {
                            velY = -actionType;
                        }
                        if (GameScreen.player.action2 == 10) {
                            state = 104;
                        }
                        break;

                    case 104:
                        maxSpeed = 16 << 4;
                        if (velY >= actionType) {
                            velY = actionType;
                        }
                        if (GameScreen.player.action2 != 10) {
                            state = 102;
                        }
                        break;
                }
            }
        }
        // Box edges block only the outward direction, so the actor can always move back inside.
        if (delay >= 8 && (velX != 0 || velY != 0)) {
            if (bounds[1] <= targetBox[1] && velY < 0) {
                velY = 0;
            } else if (bounds[3] >= targetBox[3] && velY > 0) {
                velY = 0;
            }
            if (focusActor == this) {
                // A 10 px dead zone around posX2 keeps the actor still in animation 9.
                if (GameScreen.player.posX2 <= posX2 - 10) {
                    velX = -32 << 4;
                    setAnimation(10);
                } else if (GameScreen.player.posX2 >= posX2 + 10) {
                    velX = 32 << 4;
                    setAnimation(11);
                } else {
                    velX = 0;
                    setAnimation(9);
                }
            }
            if ((bounds[2] > targetBox[2] || ceilingHit) && velX > 0) {
                velX = 0;
            } else if ((bounds[0] < targetBox[0] || edgeGuard) && velX < 0) {
                velX = 0;
            }
            if (action2 == 10 || action2 == 11) {
                // Vertical speed is halved during animations 10 and 11.
                velY = velY >> 1;
            }
        }
        if (action2 == 0) {
            if (intersects(GameScreen.player.bounds, bounds)) {
                GameScreen.player.onEvent(4, 15, 0, this);
            }
            if (target != null) {
                // target sits on the right edge when facing left and on the left edge otherwise,
                // ammo px below posY2.
                if (target.facingLeft) {
                    target.posX2 = bounds[2];
                } else {
                    target.posX2 = bounds[0];
                }
                target.posY2 = posY2 + ammo; 
            }
        }
        // Runs again after moving so a rider is re-pinned to the new top in the same tick.
        handleCollision(0, bounds);
    }

    // Lets the player land on this platform and carries them along with it
    private void handleCollision(int extra, int[] rect) {
        getBounds();
        if (bounds == null) {
            return;
        }
        if (focusActor == null) {
            // fy is player's y one tick ahead; velY carries 8 fraction bits, so velY 1280 moves
            // 5 px.
            int fy = GameScreen.player.posY2 + (GameScreen.player.velY >> 8);
            // A rising player never lands, so it can pass up through from below.
            if (GameScreen.player.velY < 0) {
                return;
            }
            // Counts as on top when at most 5 px below the top edge (0 for type 65) and x lies
            // within rect.
            if (GameScreen.player.posY2 <= (rect[1] + extra) + (type == 65?0:5)
                    && GameScreen.player.posX2 >= rect[0]
                    && GameScreen.player.posX2 <= rect[2]) {
                if (fy >= rect[1] + (velY >> 8) || fy >= rect[1]) {
                    if (type == 64) {
                        setAnimation(1);
                        isSpinning = false;
                        cheatMode = false;
                        GameScreen.player.setAnimation(3);
                        GameScreen.player.velX = 0;
                        // Type 64 never becomes focusActor. It throws player up with velY
                        // -6656, that is -26 px per tick.
                        GameScreen.player.velY = -6656; 
                        return;
                    }
                    focusActor = this;
                    if (type == 82 && extraR <= 3) {
                        // ballList must hold at least three entries.
                        for (int i2 = 0; i2 < 3; i2++) {
                            resolveOverlap(ballList[i2]);
                        }
                    }
                    GameScreen.player.setAnimation(6);
                    // One pixel inside the top keeps player overlapping rect, which stops the
                    // leave check from firing.
                    GameScreen.player.posY2 = rect[1] + 1;
                    if (type == 50) {
                        // Clearing actionFrames[11] arms a type 50 actor. resetPosition sets it
                        // back to 1, so the actor idles until landed on again.
                        actionFrames[11] = 0;
                    }

                }
            }
        } else if (focusActor == this) {
            if (type == 82 && extraR <= 3) {
                for (int i = 0; i < 3; i++) {
                    resolveOverlap(ballList[i]);
                }
            }
            GameScreen.player.getBounds();
            // && binds tighter than ||, so player leaves when all of these hold: not in action
            // 4 or 5, no longer overlapping, and rising relative to the platform. It also leaves
            // as soon as its x passes either side of rect, whatever else is true.
            if (GameScreen.player.action2 != 4 && GameScreen.player.action2 != 5
                    && !intersects(GameScreen.player.bounds, rect)
                    && GameScreen.player.velY - velY < 0
                    || GameScreen.player.posX2 > rect[2]
                    || GameScreen.player.posX2 < rect[0]) {
                focusActor = null;
                GameScreen.player.velX = 0;
                GameScreen.player.velY = 0;
                return;
            }
            // Types 33 and 39 pin player 1 px into the top and 50 exactly on it; none of them
            // copy velY.
            if (focusActor.type == 33) {
                GameScreen.player.posY2 = rect[1] + 1;
                return;
            }
            if (focusActor.type == 50) {
                GameScreen.player.posY2 = rect[1];
                return;
            }
            if (focusActor.type == 39) {
                GameScreen.player.posY2 = rect[1] + 1;
                if (target2 != null) {
                    GameScreen.player.velX += target2.velX;
                    return;
                }
                return;
            }
            if (focusActor.type == 82) {
                Actor floor = focusActor;
                // Type 82 advances its own fall here so player takes the new velY in the same
                // tick.
                floor.updateFalling();
                GameScreen.player.velY = floor.velY;
                GameScreen.player.posY2 = rect[1] + extra;
                return;
            }
            // Default: player takes the platform's vertical speed and sits extra px below its
            // top.
            GameScreen.player.velY = velY;
            GameScreen.player.posY2 = rect[1] + extra;
            return;
        }
    }

    private void tickState() {
        getBounds();
        handleCollision(0, bounds);
        switch (action2) {
            case 0:
                break;
            case 1:
                // Action 1 plays once, then returns to action 0.
                if (isAnimFinished()) {
                    setAnimation(0);
                }
                break;
        }
    }

    private void updateMotion() {

        // In states 103 and 104 nothing can land on it.
        if (state != 103 && state != 104) {
            handleCollision(1, bounds);
        }
        switch (state) {
            case 0:
                if (focusActor == this) {
                    if (actionFrames[11] != 1) {
                        state = 101;
                        // Countdown from 2000. Once below zero, the swing resets the next time
                        // extraR is exactly 0, unless phase is 1.
                        actionFrames[10] = 2000;
                    }
                }
                checkTrigger();
                break;

            case 101:
                actionFrames[10]-=GameScreen.frameDelta;
                swing();
                // Position on the swing arc around (anchorX, targetY)
                int speed = Math.abs(ammo);
                // extraR >> 16 is the table index and |ammo| the radius. newX holds the vertical
                // coordinate around targetY and newY the horizontal one around anchorX. With
                // targetY 100, a table value of 128 and ammo 64: (25600 + 8192) >> 8 = 132.
                int newX = (targetY << 8) + (GameScreen.cosine(extraR >> 16) * speed);
                newX = (newX >> 8);
                int newY = (anchorX << 8) + (GameScreen.sine(extraR >> 16) * speed);
                newY = (newY >> 8);
                // Velocity is the distance to the arc point, shifted into the 8-bit fixed-point
                // scale, so one tick of motion lands on the point.
                velY = (newX - posY2) << 8;
                velX = (newY - posX2) << 8;

                if (focusActor != this) {
                    if (extraR == 0 && phase != 1) {
                        resetPosition();
                    }
                }
                if (actionFrames[10] < 0 && extraR == 0 && phase != 1) {
                    resetPosition();
                }
                checkTrigger();
                break;

            case 102:
                // velY is capped at 18 << 8 = 4608, and maxSpeed drops to 0 once the cap is hit.
                maxSpeed = 3 << 8;
                if (velY >= 18 << 8) {
                    velY = 18 << 8;
                    maxSpeed = 0;
                }
                if (extraR != 0) {
                    swing();
                }

                for (int i = 0; i < GameScreen.maxActors; i++) {
                    Actor enemy;
                    // Sprites with flag 0x400 are skipped. The break means only one sprite is
                    // crushed or triggered per tick.
                    if ((enemy=GameScreen.actors[i]) != null && (enemy.flags & 0x400) == 0) {
                        if (enemy.isOnScreen()) {
                            if (intersects(enemy.bounds, bounds)) {
                                // Crushes only from more than 25 px above the sprite's y.
                                if (posY2 < enemy.posY2 - 25) {
                                    enemy.applyDamage(100);
                                    velX = 0 ;
                                    break;
                                }
                            }
                        }

                        if (enemy.type == 45 && enemy.state == 0) {
                            // A type 45 trigger area reaches 17 px above its top.
                            int h[] = new int[4];
                            h[0] = enemy.bounds[0];
                            h[2] = enemy.bounds[2];
                            h[1] = enemy.bounds[1] - 17;
                            h[3] = enemy.bounds[3];
                            if (intersects(h, bounds)) {
                                enemy.actionType = posX2;
                                paintTiles(enemy.bounds, true);
                                enemy.state = 100;
                                GameScreen.playSoundOnce(-1);
                                break;
                            }
                        }
                    }
                }
                adjustPosition(false, true);
                if (aborted) {
                    state = 103;
                    switchAnimation(12);
                    GameScreen.playSoundOnce(-1);
                    maxSpeed = 0;
                    velY = maxSpeed;
                }
                if (intersects(GameScreen.player.bounds, bounds)) {
                    // player is hurt only when this actor is more than 25 px above it.
                    if (posY2 < GameScreen.player.posY2 - 25) {
                        GameScreen.player.onEvent(4, lookupFrame(1), 0, this);
                    }
                }
                break;

            case 103:
                focusActor = null;
                maxSpeed = 0;
                velY = maxSpeed;
                if (isAnimFinished()) {
                    state = 104;
                }
                if (extraR != 0) {
                    swing();
                }
                break;

            case 104:
                posY2 = targetY;
                break;
        }
    }

    public final void resetPosition() {
        state = 0;
        // Restores the working slots from their copies: 0 from 1, 2 from 3, 4 from 5. Slots 6 and
        // 7 hold the starting delay and baseSpeed.
        actionFrames[0] = actionFrames[1];
        actionFrames[2] = actionFrames[3];
        actionFrames[4] = actionFrames[5];
        posX2 = anchorX;
        posY2 = targetY - ammo;
        actionType = 1;
        extraR = 0;
        baseSpeed = actionFrames[7];
        delay = actionFrames[6];
        actionFrames[11] = 1;
        resetMotion();
    }

    public final void setHitRect(int i) {
        switch (i) {
            case 0:
                // Case 0 is a 6 px wide column from targetY down to posY2. scratchValues is a shared
                // static rect that processGridCells also overwrites.
                scratchValues[0] = posX2 - 3;
                scratchValues[2] = posX2 + 3;
                scratchValues[1] = targetY;
                scratchValues[3] = posY2;
                break;

            case 1:
                scratchValues[0] = bounds[0];
                scratchValues[2] = bounds[2];
                scratchValues[1] = bounds[1] - 3;
                scratchValues[3] = bounds[3] - 3;
                break;
        }
    }

    public final void checkTrigger() {
        setHitRect(0);
        if (phase == 0) {
            if (hitsAny(scratchValues)) {
                state = 102;
            }
        }
    }

    /**
     * extraR is an angle with 16 fraction bits. baseSpeed 512 adds 512 << 8 = 131072, two table
     * steps per tick. delay 1 runs forward and any other value runs backward.
     */
    public final void swing() {
        int step = 0;
        if (baseSpeed >= 0) {
            step = baseSpeed;
        }
        if (delay == 1) {
            extraR += (step << 8);
        } else {
            extraR -= (step << 8);
        }
        // At the zero crossing the speed resets to actionFrames[4] only once; actionFrames[8]
        // blocks a repeat until a reversal clears it.
        if (extraR == 0 && actionFrames[8] != 1) {
            baseSpeed = actionFrames[4];
            actionType = -actionType;
            actionFrames[9] = 1;
            actionFrames[8] = 1;
        }
        // Reverses when the angle reaches +(actionFrames[0] << 16) or -(actionFrames[0] << 16), or
        // when baseSpeed is no longer positive. Amplitude 3 gives a limit of 196608.
        if (extraR < (actionFrames[0] << 16) && baseSpeed > 0) {
            if (extraR <= -(actionFrames[0] << 16) || baseSpeed <= 0) {
                delay = -delay;
                actionType = -actionType;
                if (baseSpeed > 0) {
                    actionFrames[9] = 1;
                }
                actionFrames[8] = 0;
            }
        } else {
            delay = -delay;
            actionType = -actionType;
            if (baseSpeed > 0) {
                actionFrames[9] = 1;
            }
            actionFrames[8] = 0;
        }
        // actionFrames[9] skips one speed change right after a reset or reversal. Otherwise
        // baseSpeed changes by actionFrames[2] each tick, with the sign taken from actionType.
        if (actionFrames[9] != 1) {
            baseSpeed -= actionType * actionFrames[2];
        } else {
            actionFrames[9] = 0;
        }
    }
    
    private void snapToPlatform() {
        // Maps player's height above this actor's bottom proportionally onto target2. 10 px up
        // a 40 px actor: (10 << 8)/40 = 64, and on an 80 px target2 that is 80*64 >> 8 = 20 px up.
        // This actor's height must be nonzero.
        int buf = bounds[3] - GameScreen.player.posY2;
        int scale = bounds[3] - bounds[1];
        buf = (buf << 8) / scale;
        buf = (target2.bounds[3] - target2.bounds[1]) * buf;
        buf >>= 8;
        GameScreen.player.posY2 = target2.bounds[3] - buf;
    }

    private void applyLinkedMove() {
        if (anchorIndex != -1) {
            if (target2 == null) {
                target2 = GameScreen.findActorById(anchorIndex);
            }
        }
        if (intersects(GameScreen.player.bounds, bounds)) {
            boolean moved = false;
            // extraR - 1 picks the entry side: 0 needs player facing and moving left, 1 facing
            // and moving right, 3 moving up, 7 moving down. Any other value moves nothing.
            switch (extraR - 1) {
                case 0:
                    if (GameScreen.player.facingLeft) {
                        if (GameScreen.player.velX < 0) {
                            GameScreen.player.posX2 = target2.posX2;
                            // Steps one pixel at a time until clear of target2. The loop relies on
                            // getBounds recomputing the rect from the new posX2.
                            while (intersects(GameScreen.player.getBounds(), target2.bounds)) {
                                GameScreen.player.posX2--;
                            }
                            snapToPlatform();
                            moved = true;
                        }
                    }
                    break;
                case 1:
                    if (!GameScreen.player.facingLeft) {
                        if (GameScreen.player.velX > 0) {
                            GameScreen.player.posX2 = target2.posX2;
                            while (intersects(GameScreen.player.getBounds(), target2.bounds)) {
                                GameScreen.player.posX2++;
                            }
                            snapToPlatform();
                            moved = true;
                        }
                    }
                    break;
                case 3:
                    if (GameScreen.player.velY < 0) {
                        // Keeps player's x offset from the left edge while moving it onto
                        // target2.
                        GameScreen.player.posX2 = target2.bounds[0] + (GameScreen.player.posX2 - bounds[0]);
                        GameScreen.player.posY2 = target2.bounds[3];
                        while (intersects(GameScreen.player.getBounds(), target2.bounds)) {
                            GameScreen.player.posY2--;
                        }
                        moved = true;
                    }
                    break;
                case 7:
                    if (GameScreen.player.velY > 0) {
                        GameScreen.player.posX2 = target2.bounds[0] + (GameScreen.player.posX2 - bounds[0]);
                        GameScreen.player.posY2 = target2.bounds[3];
                        while (intersects(GameScreen.player.getBounds(), target2.bounds)) {
                            GameScreen.player.posY2++;
                        }
                        moved = true;
                    }
                    break;
            }
            if (moved) {
                // A completed transfer cancels player's target and GameScreen's automatic
                // movement.
                GameScreen.player.targetFound = false;
                GameScreen.player.target3 = null;
                GameScreen.exitOpen = false;
                GameScreen.menuIndex = -1;
                if (!GameScreen.bossAlive) {
                    GameScreen.resetLevelState();
                }
            }
        }
    }

    private void notifyFinished() {
        if (action2 == 1 && isAnimFinished()) {
            GameScreen.removeActor(this);
        }
    }

    private void updateAnchors() {
        // Actions 0 and 2 only wait for their animation to finish before removal.
        if (action2 != 0 && action2 != 2) {
            if (anchorIndex != -1 && target == null) {
                setTarget(GameScreen.findActorById(anchorIndex));
            }
            if (anchorId != -1 && target2 == null) {
                target2 = GameScreen.findActorById(anchorId);
            }
            if (intersects(GameScreen.player.hitBox, bounds)) {
                processGridCells(GameScreen.player.hitBox, false, 61);
            } else if (3 == GameScreen.difficultyTable[GameScreen.stageIndex]) {
                // hitCounts is a shared scratch rect. Mode 3 reaches 20 px above, 10 below and 20
                // right of player.
                hitCounts[1] = GameScreen.player.bounds[1] - 20;
                hitCounts[3] = GameScreen.player.bounds[3] + 10;
                hitCounts[0] = GameScreen.player.bounds[0];
                hitCounts[2] = GameScreen.player.bounds[2] + 20;
                if (intersects(hitCounts, bounds)) {
                    if (processGridCells(hitCounts, false, 61)) {
                        GameScreen.player.onEvent(4, 5, 0, this);
                    }
                }
            } else if (2 == GameScreen.difficultyTable[GameScreen.stageIndex]) {
                GameScreen.player.getBounds();
                hitCounts[1] = GameScreen.player.bounds[1] - 3;
                hitCounts[3] = GameScreen.player.bounds[3];
                hitCounts[0] = GameScreen.player.bounds[0];
                hitCounts[2] = GameScreen.player.bounds[2];
                if (contains(hitCounts, bounds)) {
                    if (processGridCells(hitCounts, false, 61)) {
                        GameScreen.player.onEvent(4, 5, 0, this);
                    }
                }
            }
            if (target != null) {
                // When no intact cell overlaps target, target goes to state 103. anchorIndex -1
                // stops it from being looked up again.
                if (!processGridCells(target.bounds, true, 61)) {
                    target.changeState2(103);
                    setTarget(null);
                    anchorIndex = -1;
                }
            }
            if (target2 != null) {
                if (!processGridCells(target2.bounds, true, 61)) {
                    target2 = null;
                    anchorId = -1;
                }
            }
            // The block is removed once no cell is left at 0.
            boolean allFilled = true;
            for (int i = 0; i < actionFrames.length; i++) {
                if (actionFrames[i] == 0) {
                    allFilled = false;
                }
            }

            if (allFilled) {
                GameScreen.removeActor(this);
            }
            if (action2 == 8 || action2 == 10) {
                if (isAnimFinished()) {
                    setAnimation(action2 + 1);
                }
            }
        } else if (isAnimFinished()) {
            GameScreen.removeActor(this);
        }
    }

    private void onStateEnd() {
        if (action2 == 23 || action2 == 21) {
            state = 103;
            setAnimation(25);
            facingLeft = GameScreen.player.facingLeft;
        } else if (action2 == 24) {
            state = 102;
            setAnimation(20);
        }
    }

    private void updateSequence() {
        switch (state) {
            case 0:
                if (intersects(GameScreen.player.hitBox, bounds)) {
                    onStateEnd();
                } else if (intersects(GameScreen.player.bounds, bounds)) {
                    GameScreen.player.onEvent(4, 10, 0, this);
                    onStateEnd();
                } else if (variant == 1) {
                    // Variant 1 wakes when player is within 100 px horizontally and has a
                    // larger y, then waits 500 in state 109.
                    if (absInt(GameScreen.player.posX2 - posX2) < 100 && GameScreen.player.posY2 > posY2) {
                        state = 109;
                        extraR = 500;
                    }
                } else if (variant == 2) {
                    for (int i = 0; i < GameScreen.maxActors; i++) {
                        Actor sprite = GameScreen.actors[i];
                        if (sprite != null) {
                            if (sprite.type == 83 || sprite.type == 84 || sprite.type == 85) {
                                if (intersects(sprite.bounds, bounds)) {
                                    state = 109;
                                }
                            }
                        }
                    }
                }
                break;

            case 102:
                spawnActor(39, 1, 26, 0, 0, 302, false);
                if (variant == 2) {
                    secondaryActor.variant = 2;
                }
                if (variant == 4) {
                    state = 110;
                } else {
                    state = 106;
                    extraR = 2200;
                }
                setAnimation(20);
                break;

            case 103:
                if (isAnimFinished()) {
                    setAnimation(19);
                    // Variants 3 and 5 stay in state 103 after the animation.
                    if (variant != 3 && variant != 5) {
                        state = 106;
                        extraR = 2200;
                    }
                }
                break;

            case 104:
                if (isAnimFinished()) {
                    state = 0;
                    if (action2 == 21) {
                        setAnimation(23);
                    } else {
                        setAnimation(24);
                    }
                    facingLeft = false;
                }
                break;

            case 106:
                decayR();
                // Variant 2 never leaves state 106 by timer.
                if (extraR <= 0 && variant != 2) {
                    state = 104;
                    if (action2 == 19) {
                        setAnimation(21);
                    } else {
                        setAnimation(22);
                    }
                }
                break;

            case 109:
                decayR();
                if (extraR <= 0) {
                    state = 102;
                    setAnimation(20);
                }
                break;
        }
    }

    // Checks the 20x20 cells of this block against the given rect; breaks hit cells unless remove is set
    private boolean processGridCells(int[] indices, boolean remove, int param) {
        if (actionFrames == null) {
            return false;
        }
        boolean spawned = false;
        for (int i = 0; i < actionFrames.length; i++) {
            // Cells are row-major with anchorX cells per row, so anchorX must be positive. With
            // anchorX 3, index 4 is row 1, column 1, at offset (20, 20). actionFrames[i] is 0
            // while the cell is intact and 1 once broken.
            int row = i / anchorX; 
            int col = i % anchorX;
            scratchValues[0] = bounds[0] + 20 * col;
            scratchValues[1] = bounds[1] + 20 * row;
            scratchValues[2] = scratchValues[0] + 20;
            scratchValues[3] = scratchValues[1] + 20;

            // remove false breaks overlapping intact cells. remove true only queries, returning
            // true at the first intact overlapping cell when param is 61. In break mode the result
            // is true only when param is 61 and at least one cell broke.
            if (remove == false) {
                // Every cell is painted with true, and cells still intact are painted again with
                // false below.
                paintTiles(scratchValues, true);
                if (actionFrames[i] == 0) {
                    if (intersects(indices, scratchValues)) {
                        actionFrames[i] = 1;
                        if (param == 61) {
                            spawned = true;
                        }
                        if (param == 61) {
                            spawnActor(61, 40, 0, (scratchValues[0] - posX2) + GameScreen.randomRange(-10, 10), (scratchValues[1] - posY2) + (GameScreen.randomRange(-10, 10)), 302, false);
                        } else {
                            spawnActor(79, 49, 1, (scratchValues[0] - posX2) + GameScreen.randomRange(-10, 10), (scratchValues[1] - posY2) + (GameScreen.randomRange(-10, 10)), 302, false);
                            GameScreen.playSoundOnce(-1);
                        }
                    }
                }
                if (actionFrames[i] == 0) {
                    paintTiles(scratchValues, false);
                }
            } else if (intersects(indices, scratchValues)) {
                if (actionFrames[i] == 0 && param == 61) {
                    return true;
                }
            }
        }
        return spawned;
    }

    // Walks the tile grid along the line from (fromX, fromY) to (toX, toY) and stores where it stops in dest
    public static final void findClearPath(int fromX, int fromY, int toX,
            int toY, int[] dest) {
        dest[0] = toX;
        dest[1] = toY;
        // Division truncates toward zero, so x from -19 to 19 all fall in column 0.
        int col = fromX / 20;
        int row = fromY / 20;
        int tile = GameScreen.getTile(col, row);
        // Starting inside a tile of 24 or more returns the start point.
        if (tile >= 24 && tile != 15) {
            dest[0] = fromX;
            dest[1] = fromY;
            return;
        }
        boolean goingLeft = fromX > toX;
        boolean goingUp = fromY > toY;
        int tries = 0;
        do {
            boolean escaped = false;
            // Each pass crosses one edge, trying the side edge before the top or bottom one.
            if (goingLeft) {
                if (segmentIntersectPoint(fromX, fromY, toX, toY, col * 20,
                        row * 20, col * 20, (row + 1) * 20, dest)) {
                    col--;
                    tile = GameScreen.getTile(col, row);
                    escaped = true;
                }
            } else if (segmentIntersectPoint(fromX, fromY, toX, toY,
                    (col + 1) * 20, row * 20, (col + 1) * 20, (row + 1) * 20,
                    dest)) {
                col++;
                tile = GameScreen.getTile(col, row);
                escaped = true;
            }
            if (escaped == false) {
                if (goingUp) {
                    if (segmentIntersectPoint(fromX, fromY, toX, toY,
                            col * 20, row * 20, (col + 1) * 20, row * 20, dest)) {
                        row--;
                        tile = GameScreen.getTile(col, row);
                        escaped = true;
                    }
                } else if (segmentIntersectPoint(fromX, fromY, toX, toY,
                        col * 20, (row + 1) * 20, (col + 1) * 20,
                        (row + 1) * 20, dest)) {
                    row++;
                    tile = GameScreen.getTile(col, row);
                    escaped = true;
                }
            }
            // Continues only while the new tile is 15 or lower, for at most 57 crossings.
            if ((tile < 15 || tile == 15) && escaped) {
                tries++;
                if (tries <= 56) {
                    continue;
                }
            }
            break;
        } while (true);
    }

    public static final boolean rayHitsBox(int startX, int startY, int endX,
            int endY, int[] box) {
        int left = box[0];
        int top = box[1];
        int right = box[2];
        int bottom = box[3];
        // A segment lying entirely inside the box crosses none of the four edges and counts as a
        // miss.
        if (segmentsIntersect(startX, startY, endX, endY, left, top, right,
                top) || segmentsIntersect(startX, startY, endX, endY, left,
                        top, left, bottom) || segmentsIntersect(startX, startY,
                                endX, endY, right, bottom, right, top)
                || segmentsIntersect(startX, startY, endX, endY, right,
                        bottom, left, bottom)) {
            return true;
        }
        return false;
    }
}
