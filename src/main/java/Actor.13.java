import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public final class Actor extends Canvas implements Runnable
{

    public int posX;
    public int flags;
    public static int frameCounter;
    public int action;
    public int height;
    public int index;
    public int[] bounds;
    public int[] hitBox;
    public int[] targetBox;
    public int[] actionFrames;
    public boolean onGround;
    public Actor attached;
    public Actor target;
    public Actor target2;
    public int anchorId;    
    public int bboxX;
    public int velX;
    public int velY;
    public int maxSpeed;
    public int posX2;
    public int posY2;
    public boolean airborne;
    public static boolean paused;
    public int burnTimer;
    public boolean facingLeft;
    public int jumpHeight;
    public int type;
    public int action2;
    public int state;
    public int ammo;
    public int anchorX;
    public int baseSpeed;
    public int actionType;
    public int targetY;
    public int timer;
    public int delay;
    public int phase;
    public int anchorIndex;
    public int variant;
    public int[] altBox;
    private static int[] clipBounds;

    /**
     * At most one actor carries packetBuf at a time. handleCollision sets and clears it, and state
     * 103 also clears it.
     */
    public static Actor activeOwner;
    public static Actor newActor;

    public static Actor[] actors;
    public static Actor[] enemies;
    public static Actor[] activeSprites; 

    private int animSpeed;
    private int animStep;
    public boolean aborted;
    private boolean edgeGuard;

    private boolean ceilingHit;
    private static int baseCooldown;
 
    private static int buttonHeld; 
    private static int buttonPressed;
    private static int buttonReleased;

    private static boolean isSpinning;

    static boolean cheatMode;
    private static int actionTimer;
    private int distance;
   public static int actorCount3;

    private static int animTick;
    public static Actor[] ballList;

    public static int[] hitCounts;
    private int barrageCount;    
    private long lastEventTime;
    private static MIDlet midlet;
    private byte[] tileMap;

    // Moves inside targetBox in the direction given by delay, or follows the player when delay >= 8
    public final void update() {
        // Settles landing and leaving against the position before this tick's movement.
        handleCollision(0, bounds);

        if (delay < 8) {
            switch (state) {
                case 0: // Wait out the timer, then start moving
                    timer-=gameWorld.actors;
                    if (timer <=0) {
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
                        // gameWorld.actors each tick in state 0.
                        timer = anchorX;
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
            decayTimer();
            if (activeOwner == null) {
                setAnimation(8);
                int h = bounds[3] - bounds[1];
                if (gameWorld.packetBuf.posY2 >= targetBox[1] + h
                        && gameWorld.packetBuf.posY2 <= targetBox[3] - h) {
                    // Chases vertically in proportion to the gap, shifted 4 left. A gap of 30 with
                    // h 40 gives (30 + 40 + 10) << 4 = 1280.
                    velY = (gameWorld.packetBuf.posY2 - posY2 + h + 10) << 4;
                } else if (gameWorld.packetBuf.posY2 < targetBox[1] + h) {
                    velX = 0;
                    if (posY2 > targetBox[1] + h) {
                        // Outside the reachable band x stops, and y moves at 32 << 4 = 512 until
                        // past the band edge.
                        velY = -32 << 4;
                    } else {
                        velY = 0;
                    }
                } else if (gameWorld.packetBuf.posY2 > targetBox[3] - h) {
                    velX = 0;
                    if (posY2 < targetBox[3]) {
                        velY = 32 << 4;
                    } else {
                        velY = 0;
                    }
                }
            } else if (activeOwner == this) {
                switch (state) {
                    case 0:
                        if (activeOwner == this) {
                            state = 102;
                        }
                        break;

                    case 102:
                        maxSpeed = -16 << 4;
                        // Action 10 of packetBuf switches to state 104 and maxSpeed +256; anything
                        // else keeps state 102 and -256. velY is capped at actionType in the
                        // current direction.
                        if (velY <= -actionType) {
                            velY = -actionType;
                        }
                        if (gameWorld.packetBuf.action == 10) {
                            state = 104;
                        }
                        break;

                    case 104:
                        maxSpeed = 16 << 4;
                        if (velY >= actionType) {
                            velY = actionType;
                        }
                        if (gameWorld.packetBuf.action != 10) {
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
            if (activeOwner == this) {
                // A 10 px dead zone around posX2 keeps the actor still in animation 9.
                if (gameWorld.packetBuf.posX2 <= posX2 - 10) {
                    velX = -32 << 4;
                    setAnimation(10);
                } else if (gameWorld.packetBuf.posX2 >= posX2 + 10) {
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
            if (action == 10 || action == 11) {
                // Vertical speed is halved during animations 10 and 11.
                velY = velY >> 1;
            }
        }
        if (action == 0) {
            if (intersects(gameWorld.packetBuf.bounds, bounds)) {
                gameWorld.packetBuf.handleHit(4, 15, 0, this);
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
        if (activeOwner == null) {
            // fy is packetBuf's y one tick ahead; velY carries 8 fraction bits, so velY 1280 moves
            // 5 px.
            int fy = gameWorld.packetBuf.posY2 + (gameWorld.packetBuf.velY >> 8);
            // A rising packetBuf never lands, so it can pass up through from below.
            if (gameWorld.packetBuf.velY < 0) {
                return;
            }
            // Counts as on top when at most 5 px below the top edge (0 for type 65) and x lies
            // within rect.
            if (gameWorld.packetBuf.posY2 <= (rect[1] + extra) + (type == 65?0:5)
                    && gameWorld.packetBuf.posX2 >= rect[0]
                    && gameWorld.packetBuf.posX2 <= rect[2]) {
                if (fy >= rect[1] + (velY >> 8) || fy >= rect[1]) {
                    if (type == 64) {
                        setAnimation(1);
                        isSpinning = false;
                        cheatMode = false;
                        gameWorld.packetBuf.setAnimation(3);
                        gameWorld.packetBuf.velX = 0;
                        // Type 64 never becomes activeOwner. It throws packetBuf up with velY
                        // -6656, that is -26 px per tick.
                        gameWorld.packetBuf.velY = -6656; 
                        return;
                    }
                    activeOwner = this;
                    if (type == 82 && timer <= 3) {
                        // ballList must hold at least three entries.
                        for (int i2 = 0; i2 < 3; i2++) {
                            resolveOverlap(ballList[i2]);
                        }
                    }
                    gameWorld.packetBuf.setAnimation(6);
                    // One pixel inside the top keeps packetBuf overlapping rect, which stops the
                    // leave check from firing.
                    gameWorld.packetBuf.posY2 = rect[1] + 1;
                    if (type == 50) {
                        // Clearing actionFrames[11] arms a type 50 actor. resetPosition sets it
                        // back to 1, so the actor idles until landed on again.
                        actionFrames[11] = 0;
                    }

                }
            }
        } else if (activeOwner == this) {
            if (type == 82 && timer <= 3) {
                for (int i = 0; i < 3; i++) {
                    resolveOverlap(ballList[i]);
                }
            }
            gameWorld.packetBuf.getBounds();
            // && binds tighter than ||, so packetBuf leaves when all of these hold: not in action
            // 4 or 5, no longer overlapping, and rising relative to the platform. It also leaves
            // as soon as its x passes either side of rect, whatever else is true.
            if (gameWorld.packetBuf.action != 4 && gameWorld.packetBuf.action != 5
                    && !intersects(gameWorld.packetBuf.bounds, rect)
                    && gameWorld.packetBuf.velY - velY < 0
                    || gameWorld.packetBuf.posX2 > rect[2]
                    || gameWorld.packetBuf.posX2 < rect[0]) {
                activeOwner = null;
                gameWorld.packetBuf.velX = 0;
                gameWorld.packetBuf.velY = 0;
                return;
            }
            // Types 33 and 39 pin packetBuf 1 px into the top and 50 exactly on it; none of them
            // copy velY.
            if (activeOwner.type == 33) {
                gameWorld.packetBuf.posY2 = rect[1] + 1;
                return;
            }
            if (activeOwner.type == 50) {
                gameWorld.packetBuf.posY2 = rect[1];
                return;
            }
            if (activeOwner.type == 39) {
                gameWorld.packetBuf.posY2 = rect[1] + 1;
                if (target2 != null) {
                    gameWorld.packetBuf.velX += target2.velX;
                    return;
                }
                return;
            }
            if (activeOwner.type == 82) {
                Actor floor = activeOwner;
                // Type 82 advances its own fall here so packetBuf takes the new velY in the same
                // tick.
                floor.updateFalling();
                gameWorld.packetBuf.velY = floor.velY;
                gameWorld.packetBuf.posY2 = rect[1] + extra;
                return;
            }
            // Default: packetBuf takes the platform's vertical speed and sits extra px below its
            // top.
            gameWorld.packetBuf.velY = velY;
            gameWorld.packetBuf.posY2 = rect[1] + extra;
            return;
        }
    }

    private void tickState() {
        getBounds();
        handleCollision(0, bounds);
        switch (action) {
            case 0:
                break;
            case 1:
                // Action 1 plays once, then returns to action 0.
                if (isAnimDone()) {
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
                if (activeOwner == this) {
                    if (actionFrames[11] != 1) {
                        state = 101;
                        // Countdown from 2000. Once below zero, the swing resets the next time
                        // timer is exactly 0, unless phase is 1.
                        actionFrames[10] = 2000;
                    }
                }
                checkTrigger();
                break;

            case 101:
                actionFrames[10]-=gameWorld.actors;
                swing();
                // Position on the swing arc around (anchorX, targetY)
                int speed = Math.abs(ammo);
                // timer >> 16 is the table index and |ammo| the radius. newX holds the vertical
                // coordinate around targetY and newY the horizontal one around anchorX. With
                // targetY 100, a table value of 128 and ammo 64: (25600 + 8192) >> 8 = 132.
                int newX = (targetY << 8) + (gameWorld.cosine(timer >> 16) * speed);
                newX = (newX >> 8);
                int newY = (anchorX << 8) + (gameWorld.wheelSprites(timer >> 16) * speed);
                newY = (newY >> 8);
                // Velocity is the distance to the arc point, shifted into the 8-bit fixed-point
                // scale, so one tick of motion lands on the point.
                velY = (newX - posY2) << 8;
                velX = (newY - posX2) << 8;

                if (activeOwner != this) {
                    if (timer == 0 && phase != 1) {
                        resetPosition();
                    }
                }
                if (actionFrames[10] < 0 && timer == 0 && phase != 1) {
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
                if (timer != 0) {
                    swing();
                }

                for (int i = 0; i < gameWorld.maxSprites; i++) {
                    Actor enemy;
                    // Sprites with flag 0x400 are skipped. The break means only one sprite is
                    // crushed or triggered per tick.
                    if ((enemy=gameWorld.sprites[i]) != null && (enemy.flags & 0x400) == 0) {
                        if (enemy.isOnScreen()) {
                            if (intersects(enemy.bounds, bounds)) {
                                // Crushes only from more than 25 px above the sprite's y.
                                if (posY2 < enemy.posY2 - 25) {
                                    enemy.hurt(100);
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
                                gameWorld.playEffect(-1);
                                break;
                            }
                        }
                    }
                }
                adjustPosition(false, true);
                if (aborted) {
                    state = 103;
                    changeAction(12);
                    gameWorld.playEffect(-1);
                    maxSpeed = 0;
                    velY = maxSpeed;
                }
                if (intersects(gameWorld.packetBuf.bounds, bounds)) {
                    // packetBuf is hurt only when this actor is more than 25 px above it.
                    if (posY2 < gameWorld.packetBuf.posY2 - 25) {
                        gameWorld.packetBuf.handleHit(4, getDamage(1), 0, this);
                    }
                }
                break;

            case 103:
                activeOwner = null;
                maxSpeed = 0;
                velY = maxSpeed;
                if (isAnimDone()) {
                    state = 104;
                }
                if (timer != 0) {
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
        timer = 0;
        baseSpeed = actionFrames[7];
        delay = actionFrames[6];
        actionFrames[11] = 1;
        resetMotion();
    }

    public final void setHitRect(int i) {
        switch (i) {
            case 0:
                // Case 0 is a 6 px wide column from targetY down to posY2. clipBounds is a shared
                // static rect that processGridCells also overwrites.
                clipBounds[0] = posX2 - 3;
                clipBounds[2] = posX2 + 3;
                clipBounds[1] = targetY;
                clipBounds[3] = posY2;
                break;

            case 1:
                clipBounds[0] = bounds[0];
                clipBounds[2] = bounds[2];
                clipBounds[1] = bounds[1] - 3;
                clipBounds[3] = bounds[3] - 3;
                break;
        }
    }

    public final void checkTrigger() {
        setHitRect(0);
        if (phase == 0) {
            if (hitsAny(clipBounds)) {
                state = 102;
            }
        }
    }

    /**
     * timer is an angle with 16 fraction bits. baseSpeed 512 adds 512 << 8 = 131072, two table
     * steps per tick. delay 1 runs forward and any other value runs backward.
     */
    public final void swing() {
        int step = 0;
        if (baseSpeed >= 0) {
            step = baseSpeed;
        }
        if (delay == 1) {
            timer += (step << 8);
        } else {
            timer -= (step << 8);
        }
        // At the zero crossing the speed resets to actionFrames[4] only once; actionFrames[8]
        // blocks a repeat until a reversal clears it.
        if (timer == 0 && actionFrames[8] != 1) {
            baseSpeed = actionFrames[4];
            actionType = -actionType;
            actionFrames[9] = 1;
            actionFrames[8] = 1;
        }
        // Reverses when the angle reaches +(actionFrames[0] << 16) or -(actionFrames[0] << 16), or
        // when baseSpeed is no longer positive. Amplitude 3 gives a limit of 196608.
        if (timer < (actionFrames[0] << 16) && baseSpeed > 0) {
            if (timer <= -(actionFrames[0] << 16) || baseSpeed <= 0) {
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
        // Maps packetBuf's height above this actor's bottom proportionally onto target2. 10 px up
        // a 40 px actor: (10 << 8)/40 = 64, and on an 80 px target2 that is 80*64 >> 8 = 20 px up.
        // This actor's height must be nonzero.
        int buf = bounds[3] - gameWorld.packetBuf.posY2;
        int scale = bounds[3] - bounds[1];
        buf = (buf << 8) / scale;
        buf = (target2.bounds[3] - target2.bounds[1]) * buf;
        buf >>= 8;
        gameWorld.packetBuf.posY2 = target2.bounds[3] - buf;
    }

    private void applyLinkedMove() {
        if (anchorIndex != -1) {
            if (target2 == null) {
                target2 = gameWorld.fallingSprite(anchorIndex);
            }
        }
        if (intersects(gameWorld.packetBuf.bounds, bounds)) {
            boolean moved = false;
            // timer - 1 picks the entry side: 0 needs packetBuf facing and moving left, 1 facing
            // and moving right, 3 moving up, 7 moving down. Any other value moves nothing.
            switch (timer - 1) {
                case 0:
                    if (gameWorld.packetBuf.facingLeft) {
                        if (gameWorld.packetBuf.velX < 0) {
                            gameWorld.packetBuf.posX2 = target2.posX2;
                            // Steps one pixel at a time until clear of target2. The loop relies on
                            // getBounds recomputing the rect from the new posX2.
                            while (intersects(gameWorld.packetBuf.getBounds(), target2.bounds)) {
                                gameWorld.packetBuf.posX2--;
                            }
                            snapToPlatform();
                            moved = true;
                        }
                    }
                    break;
                case 1:
                    if (!gameWorld.packetBuf.facingLeft) {
                        if (gameWorld.packetBuf.velX > 0) {
                            gameWorld.packetBuf.posX2 = target2.posX2;
                            while (intersects(gameWorld.packetBuf.getBounds(), target2.bounds)) {
                                gameWorld.packetBuf.posX2++;
                            }
                            snapToPlatform();
                            moved = true;
                        }
                    }
                    break;
                case 3:
                    if (gameWorld.packetBuf.velY < 0) {
                        // Keeps packetBuf's x offset from the left edge while moving it onto
                        // target2.
                        gameWorld.packetBuf.posX2 = target2.bounds[0] + (gameWorld.packetBuf.posX2 - bounds[0]);
                        gameWorld.packetBuf.posY2 = target2.bounds[3];
                        while (intersects(gameWorld.packetBuf.getBounds(), target2.bounds)) {
                            gameWorld.packetBuf.posY2--;
                        }
                        moved = true;
                    }
                    break;
                case 7:
                    if (gameWorld.packetBuf.velY > 0) {
                        gameWorld.packetBuf.posX2 = target2.bounds[0] + (gameWorld.packetBuf.posX2 - bounds[0]);
                        gameWorld.packetBuf.posY2 = target2.bounds[3];
                        while (intersects(gameWorld.packetBuf.getBounds(), target2.bounds)) {
                            gameWorld.packetBuf.posY2++;
                        }
                        moved = true;
                    }
                    break;
            }
            if (moved) {
                // A completed transfer cancels packetBuf's target and gameWorld's automatic
                // movement.
                gameWorld.packetBuf.targetFound = false;
                gameWorld.packetBuf.target3 = null;
                gameWorld.autoMove = false;
                gameWorld.kind = -1;
                if (!gameWorld.frozen) {
                    gameWorld.refreshView();
                }
            }
        }
    }

    private void notifyFinished() {
        if (action == 1 && isAnimDone()) {
            gameWorld.removeActor(this);
        }
    }

    private void updateAnchors() {
        // Actions 0 and 2 only wait for their animation to finish before removal.
        if (action != 0 && action != 2) {
            if (anchorIndex != -1 && target == null) {
                setLinkedChild(gameWorld.fallingSprite(anchorIndex));
            }
            if (anchorId != -1 && target2 == null) {
                target2 = gameWorld.fallingSprite(anchorId);
            }
            if (intersects(gameWorld.packetBuf.hitBox, bounds)) {
                processGridCells(gameWorld.packetBuf.hitBox, false, 61);
            } else if (3 == gameWorld.attackModes[gameWorld.trackedId]) {
                // hitCounts is a shared scratch rect. Mode 3 reaches 20 px above, 10 below and 20
                // right of packetBuf.
                hitCounts[1] = gameWorld.packetBuf.bounds[1] - 20;
                hitCounts[3] = gameWorld.packetBuf.bounds[3] + 10;
                hitCounts[0] = gameWorld.packetBuf.bounds[0];
                hitCounts[2] = gameWorld.packetBuf.bounds[2] + 20;
                if (intersects(hitCounts, bounds)) {
                    if (processGridCells(hitCounts, false, 61)) {
                        gameWorld.packetBuf.handleHit(4, 5, 0, this);
                    }
                }
            } else if (2 == gameWorld.attackModes[gameWorld.trackedId]) {
                gameWorld.packetBuf.getBounds();
                hitCounts[1] = gameWorld.packetBuf.bounds[1] - 3;
                hitCounts[3] = gameWorld.packetBuf.bounds[3];
                hitCounts[0] = gameWorld.packetBuf.bounds[0];
                hitCounts[2] = gameWorld.packetBuf.bounds[2];
                if (contains(hitCounts, bounds)) {
                    if (processGridCells(hitCounts, false, 61)) {
                        gameWorld.packetBuf.handleHit(4, 5, 0, this);
                    }
                }
            }
            if (target != null) {
                // When no intact cell overlaps target, target goes to state 103. anchorIndex -1
                // stops it from being looked up again.
                if (!processGridCells(target.bounds, true, 61)) {
                    target.changeState2(103);
                    setLinkedChild(null);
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
                gameWorld.removeActor(this);
            }
            if (action == 8 || action == 10) {
                if (isAnimDone()) {
                    setAnimation(action + 1);
                }
            }
        } else if (isAnimDone()) {
            gameWorld.removeActor(this);
        }
    }

    private void onStateEnd() {
        if (action == 23 || action == 21) {
            state = 103;
            setAnimation(25);
            facingLeft = gameWorld.packetBuf.facingLeft;
        } else if (action == 24) {
            state = 102;
            setAnimation(20);
        }
    }

    private void updateSequence() {
        switch (state) {
            case 0:
                if (intersects(gameWorld.packetBuf.hitBox, bounds)) {
                    onStateEnd();
                } else if (intersects(gameWorld.packetBuf.bounds, bounds)) {
                    gameWorld.packetBuf.handleHit(4, 10, 0, this);
                    onStateEnd();
                } else if (variant == 1) {
                    // Variant 1 wakes when packetBuf is within 100 px horizontally and has a
                    // larger y, then waits 500 in state 109.
                    if (absInt(gameWorld.packetBuf.posX2 - posX2) < 100 && gameWorld.packetBuf.posY2 > posY2) {
                        state = 109;
                        timer = 500;
                    }
                } else if (variant == 2) {
                    for (int i = 0; i < gameWorld.maxSprites; i++) {
                        Actor sprite = gameWorld.sprites[i];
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
                    newActor.variant = 2;
                }
                if (variant == 4) {
                    state = 110;
                } else {
                    state = 106;
                    timer = 2200;
                }
                setAnimation(20);
                break;

            case 103:
                if (isAnimDone()) {
                    setAnimation(19);
                    // Variants 3 and 5 stay in state 103 after the animation.
                    if (variant != 3 && variant != 5) {
                        state = 106;
                        timer = 2200;
                    }
                }
                break;

            case 104:
                if (isAnimDone()) {
                    state = 0;
                    if (action == 21) {
                        setAnimation(23);
                    } else {
                        setAnimation(24);
                    }
                    facingLeft = false;
                }
                break;

            case 106:
                decayTimer();
                // Variant 2 never leaves state 106 by timer.
                if (timer <= 0 && variant != 2) {
                    state = 104;
                    if (action == 19) {
                        setAnimation(21);
                    } else {
                        setAnimation(22);
                    }
                }
                break;

            case 109:
                decayTimer();
                if (timer <= 0) {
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
            clipBounds[0] = bounds[0] + 20 * col;
            clipBounds[1] = bounds[1] + 20 * row;
            clipBounds[2] = clipBounds[0] + 20;
            clipBounds[3] = clipBounds[1] + 20;

            // remove false breaks overlapping intact cells. remove true only queries, returning
            // true at the first intact overlapping cell when param is 61. In break mode the result
            // is true only when param is 61 and at least one cell broke.
            if (remove == false) {
                // Every cell is painted with true, and cells still intact are painted again with
                // false below.
                paintTiles(clipBounds, true);
                if (actionFrames[i] == 0) {
                    if (intersects(indices, clipBounds)) {
                        actionFrames[i] = 1;
                        if (param == 61) {
                            spawned = true;
                        }
                        if (param == 61) {
                            spawnActor(61, 40, 0, (clipBounds[0] - posX2) + gameWorld.target(-10, 10), (clipBounds[1] - posY2) + (gameWorld.target(-10, 10)), 302, false);
                        } else {
                            spawnActor(79, 49, 1, (clipBounds[0] - posX2) + gameWorld.target(-10, 10), (clipBounds[1] - posY2) + (gameWorld.target(-10, 10)), 302, false);
                            gameWorld.playEffect(-1);
                        }
                    }
                }
                if (actionFrames[i] == 0) {
                    paintTiles(clipBounds, false);
                }
            } else if (intersects(indices, clipBounds)) {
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
        int tile = gameWorld.entryTable(col, row);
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
                    tile = gameWorld.entryTable(col, row);
                    escaped = true;
                }
            } else if (segmentIntersectPoint(fromX, fromY, toX, toY,
                    (col + 1) * 20, row * 20, (col + 1) * 20, (row + 1) * 20,
                    dest)) {
                col++;
                tile = gameWorld.entryTable(col, row);
                escaped = true;
            }
            if (escaped == false) {
                if (goingUp) {
                    if (segmentIntersectPoint(fromX, fromY, toX, toY,
                            col * 20, row * 20, (col + 1) * 20, row * 20, dest)) {
                        row--;
                        tile = gameWorld.entryTable(col, row);
                        escaped = true;
                    }
                } else if (segmentIntersectPoint(fromX, fromY, toX, toY,
                        col * 20, (row + 1) * 20, (col + 1) * 20,
                        (row + 1) * 20, dest)) {
                    row++;
                    tile = gameWorld.entryTable(col, row);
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
