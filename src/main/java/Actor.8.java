import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * A Canvas and Runnable that holds one actor's state, alongside static state shared by all actors.
 */
public final class Actor extends Canvas implements Runnable {

    public int posX;
    public int posY;
    public int flags;
    public static int globalTick;
    public int health;
    public int index;
    public int[] bounds;
    public int[] hitBox;
    public int[] targetBox;
    public int[] actionFrames;
    public boolean active;
    public Actor attached;
    public Actor target;
    public Actor neighbor;
    public Actor ally;
    public Actor heldActor;
    public int startX;
    public int startY;
    public int kind;
    public static Actor focusedActor;
    public int velX;
    public int velY;
    public int maxSpeed;
    public int posX2;
    public int posY2;
    public boolean onGround;
    public boolean alive;
    public boolean activated;
    public boolean blocked;
    public boolean airborne;
    public static boolean paused;
    public boolean facingLeft;
    public int type;
    public int action;
    public int state;
    public int swingRadius;
    public int anchorX;
    public int strikeFlag;
    public int hopCount;
    public int targetY;
    public int waitTimer;
    public int delay;
    public int phase;
    public int stunTimer;
    public int anchorIndex;
    public int variant;
    public int[] altBox;
    public int angle;
    public int animFrame;
    public static Actor spawnedSprite;
    public static Actor[] actors;
    public static Actor[] pool;
    public static Actor[] activeSprites;
    static int nextSlot;
    public static boolean transitionDone;
    public static int sceneId;
    public static boolean musicDone;
    public static int frameSlot;
    public static int coinCount;
    public static Graphics graphics;
    public static int combo;
    private int tileBelow;
    private int burstTimer;
    private int airTime;
    private int animSpeed;
    private int fallCountRight;
    public boolean finishedFlag;
    public boolean bumped;
    private boolean edgeGuard;
    private boolean ceilingHit;
    public boolean targetFound;
    public static int barValue;
    public static final int[] spawnFrames;
    public static final int[] bounceOffsets;
    public static final int[] bounceSpeeds;
    private int distance;
    public static int growFrames;
    public static int spinFrames;
    public static int fadeFrames;
    public static int rayCount;
    public static int[] rayStartAngles;
    public static int[] raySweepAngles;
    private static int animTick;
    private int dropTimer;
    private int bufferIndex;
    private int velY2;
    private boolean flip;
    private int cooldown3 = 0;
    private long lastEventTime;
    private static MIDlet midlet;
    private final byte[] byteBuffer = new byte[256];
    private int bufferPos;
    private byte[] tileMap;

    private void updateAi() {
        if (anchorIndex != -1 && target == null) {
            // Links the child only while none is held. The child gets flag 0x20, and its 0x200
            // flag is copied onto this actor.
            setLinkedChild(GameWorld.findByAnchor(anchorIndex));
            if (target != null && (target.flags & 0x200) != 0) flags |= 0x200;
            if (target != null) target.flags |= 0x20;
        }

        switch (state) {
            case 0:
                if (target == null) moveTo(directionalOffset(5), -31);
                int anim = getDirection();
                if (intersects(GameWorld.hero.bounds, targetBox)) {
                    switch (anim) {
                        case 0:
                            changeState2(101);
                            break;
                        case 1:
                            changeState2(105);
                            break;
                        case 2:
                            changeState2(108);
                            break;
                    }
                }
                break;
            case 1:
                maxSpeed = 768;
                if (finishedFlag) {
                    switch (anim = getDirection()) {
                        case 0:
                            changeState2(101);
                            break;
                        case 1:
                            if (target != null) {
                                changeState2(105);
                            } else changeState2(107);
                            break;
                        case 2:
                            changeState2(108);
                            break;
                    }
                }
                break;
            case 2:
                decayR();
                if (isAnimDone()) {
                    switch (anim = getDirection()) {
                        case 0:
                            changeState2(101);
                            break;
                        case 1:
                            if (target != null) {
                                changeState2(105);
                            } else changeState2(107);
                            break;
                        case 2:
                            changeState2(108);
                            break;
                    }
                }
                break;
            case 3:
                if (target != null) {
                    if (target.type == 52) {
                        // Clears the 0x20 flag that was set on the child when it was linked.
                        target.flags &= ~0x20;
                        target.changeState2(103);
                        target.adjustPosition(true, true);
                        setLinkedChild(null);
                    } else if (target.type == 16) setVelocity(0, 0);
                }
                reloadState(true);
                return;
            case 101:
                velX = randomInt(512);
                setVelocityX(512);
                computeDrawRect(spawnFrames);
                if (intersects(GameWorld.hero.bounds, altBox))
                    changeState2(102);
                break;
            case 102:
                if (isAnimDone()) setAnimation(12);
                decayR();
                if (waitTimer <= 0) changeState2(103);
                break;
            case 103:
                decayR();
                if (waitTimer <= 0) changeState2(104);
                break;
            case 104:
                decayR();
                if (waitTimer <= 0) changeState2(101);
                break;
            case 105:
                if (target == null) moveTo(directionalOffset(5), -31);
                checkMovement();
                // Y values are negated before solving. -posY - -7936 is -posY + 7936, and 7936 is
                // 31 * 256, matching the -31 offset the child is placed at. The 3584 here matches
                // the -3584 launch speed in state 106.
                int i1 = solveTimeToTarget(posX + (randomInt(5) << 8), -posY - -7936, GameWorld.hero.posX, -GameWorld.hero.posY, 3584, -512);
                if (target != null && target.type == 16 && target.state == 101 && i1 != 0) {
                    // i1 is the horizontal speed the throw needs. Above 2304 the actor steps
                    // closer; below 1024 it backs away; otherwise it throws with i1 directly.
                    if (absInt(i1) > 2304) {
                        velX = directionalOffset(512);
                        setAnimation(10);
                    } else if (absInt(i1) < 1024) {
                        velX = -directionalOffset(512);
                        setAnimation(11);
                        decayR();
                        if (waitTimer <= 0) {
                            // If backing away runs out of time, the throw uses a fixed 1024 in the
                            // facing direction.
                            delay = (facingLeft) ? -1024 : 1024;
                            if (target != null && target.type == 16 && target.state == 101)
                                changeState2(106);
                        }
                    } else {
                        delay = i1;
                        changeState2(106);
                    }
                }
                break;
            case 106:
                if (isAnimDone()) {
                    setVelocity(delay, -3584);
                    changeState2(107);
                }
                break;
            case 107:
                checkMovement();
                decayR();
                if (target == null && waitTimer <= 0) {
                    moveTo(directionalOffset(5), -31);
                    changeState2(105);
                }
                break;
            case 108:
                velX = (flip) ? -1024 : 1024;
                if (edgeGuard || ceilingHit) changeState2(109);
                break;
        }

        if (isDead()) return;

        if (velX != 0) applyPhysics();

        if (target != null) {
            if (target.type == 16 && target.state == 101) {
                placeChild(target, 5, -31);
            } else if (target.type == 52) {
                placeChild(target, 5, -31);
            }
        }

        if (state != 0 && surfaceContact() == 1) {
            handleLanding(true);
        } else if (finishedFlag) {
            handleLanding(false);
        } else handleLanding(true);

        // Touching the hero in direction 0 resets this actor and returns before the damage check
        // below.
        if (getDirection() == 0 && intersects(GameWorld.hero.bounds, bounds)) {
            cancelPending();
            reloadState(true);
            return;
        } else if (checkBounce()) return;

        if (!checkCollision()) {
            if (intersects(GameWorld.hero.bounds, hitBox)) {
                GameWorld.hero.handleHit(4, lookupFrame(1), 0, this);
            }
        }
    }

    private void trySpawnAbove(int n) {
        if (GameWorld.typeTable[GameWorld.trackedId] == 2) {
            if (isAbove(this)) {
                GameWorld.removeActor(target);
                target = null;
                return;
            }
            // Spawns only while the hero is within n pixels below this actor, and only if no child
            // is linked yet.
            if (GameWorld.hero.posY2 - posY2 <= n && GameWorld.hero.posY2 > posY2) {
                // Vertical distance from this actor to screenBounds[1], plus 18.
                int n2 = GameWorld.screenBounds[1] - posY2 + 18;
                if (target == null) {
                    Actor spawned = spawnActor(21, 18, 14, 0, n2, 100, false);
                    spawned.phase = 2;
                    spawned.swingRadius = spawned.posY2 - GameWorld.cameraY;
                    setLinkedChild(spawned);
                }
            }
        }
    }

    private void updateSimple() {
        trySpawnAbove(320);

        switch (state) {
            case 0:
                if (intersects(GameWorld.hero.bounds, targetBox)) {
                    changeState2(101);
                    action = 81;
                }
                break;
            case 1:
                maxSpeed = 768;
                if (finishedFlag) {
                    velY = 0;
                    changeState2(101);
                }
                break;
            case 2:
                decayR();
                if (isAnimDone()) changeState2(101);
                break;
            case 3:
                setLinkedChild(null);
                // From phase 4 on the actor is not finished off. It waits 5000 in state 5 with
                // 0x400 cleared and 0x80 set, then returns to state 0.
                if (phase >= 4) {
                    state = 5;
                    flags &= ~0x400;
                    flags |= 0x80;
                    waitTimer = 5000;
                }
                reloadState(true);
                return;
            case 5:
                if (phase >= 4) {
                    decayR();
                    if (waitTimer <= 0) changeState2(0);
                    return;
                }
                break;
            case 101:
                setVelocityX(256);
                velX = randomInt(256);
                // Phase 4 and above doubles the wander speed.
                if (phase >= 4) velX = velX << 1;
                computeDrawRect((getDirection() == 1) ? bounceSpeeds : bounceOffsets);
                if (intersects(GameWorld.hero.bounds, altBox)) changeState2(102);
                break;
            case 102:
                if (isAnimDone()) {
                    changeState2(103);
                }
                break;
            case 103:
                decayR();
                if (waitTimer <= 0) changeState2(101);
                break;
        }

        // From phase 4 on, isDead is skipped.
        if (phase < 4) if (isDead()) return;

        if (state != 0) {
            // delay falls by the scroll speed. Once it is negative, a linked child sets animFrame
            // from the direction.
            delay -= GameWorld.scrollSpeed;
            if (target != null && delay < 0)
                animFrame = (getDirection() == 0) ? 0 : 1;
        }

        if (velX != 0 || velY != 0) applyPhysics();

        // A blocked move stops horizontal motion for this frame only and clears the flag.
        if (blocked) {
            velX = 0;
            blocked = false;
        }

        // From phase 4 on, an actor back in state 0 skips landing, bounce and contact damage.
        if (phase < 4 || state != 0) {
            if (state != 0) handleLanding(surfaceContact() == 1);
            if (checkBounce()) return;
        }

        if (phase < 4 || state != 0) {
            if (!checkCollision()) {
                if (intersects(GameWorld.hero.bounds, hitBox)) {
                    GameWorld.hero.handleHit(4, lookupFrame(1), 0, this);
                }
            }
        }
    }

    /**
     * Removed on its first hit on the hero or when its animation ends, so it damages the hero at
     * most once.
     */
    private void updateRetire() {
        if (isAnimDone()) {
            GameWorld.removeActor(this);
            return;
        }
        if (intersects(bounds, GameWorld.hero.bounds)) {
            GameWorld.hero.handleHit(4, lookupFrame(1), 0, this);
            GameWorld.removeActor(this);
        }
    }

    /**
     * Lives until its animation ends. Each frame it damages the hero on overlap and hurts or
     * triggers every other actor it overlaps.
     */
    private void updateInteractions() {
        if (isAnimDone()) {
            GameWorld.removeActor(this);
            return;
        }
        if (intersects(bounds, GameWorld.hero.bounds))
            GameWorld.hero.handleHit(4, lookupFrame(1), 0, this);

        for (int i = 0; i < GameWorld.actorTotal; i++) {
            Actor actor;
            if ((actor = GameWorld.actorList[i]) == null) continue;
            if ((actor.flags & 0x400) != 0) continue;
            // Skips actors flagged 0x400 and actors in states 3, 5, 6 or 7.
            if (actor.state == 3 || actor.state == 7 || actor.state == 5 || actor.state == 6) continue;

            if (actor.isHittable() && actor.bounds != null && intersects(actor.bounds, bounds)) {
                // Type 70 takes this actor as its target instead of taking damage.
                if (actor.type == 70) {
                    actor.target = this;
                    actor.changeState2(2);
                } else {
                    actor.hurt(500);
                }
            } else if (actor.type == 73 && !actor.targetFound && actor.variant == 0 && intersects(actor.bounds, bounds)) {
                // The actor faces left when it lies left of this one, so it turns away from it.
                actor.facingLeft = actor.posX2 < posX2;
                actor.changeState2(105);
            } else if (actor.type == 79 && intersects(actor.bounds, bounds))
                actor.processGridCells(bounds, false, 79);
        }
    }

    private void updateAttack() {
        // Reset every frame from flip; later states may overwrite it.
        if (flip) animFrame = 1;
        else animFrame = 0;

        switch (state) {
            case 0:
                if (variant == 1 || variant == 0) dropUntilLanded();

                if (intersects(GameWorld.hero.bounds, targetBox)
                        || rectContains(targetBox, GameWorld.hero.bounds)) {
                    alive = true;
                    activated = false;

                    switch (variant) {
                        case 0:
                            changeState2(101);
                            break;
                        case 1:
                            changeState2(105);
                            dropUntilLanded();
                            break;
                        case 2:
                        case 3:
                            changeState2(110);
                            break;
                    }
                }
                break;
            case 2:
                maxSpeed = 768;
                adjustPosition(true, true);
                switch (variant) {
                    case 0:
                        if (finishedFlag) changeState2(102);
                        break;
                    case 1:
                    case 2:
                        if (isAnimDone()) {
                            setAnimation(5);
                            strikeFlag = 1;
                        }
                        if (finishedFlag) {
                            resetMotion();
                            if (strikeFlag == 1) changeState2(102);
                        }
                        break;
                }
                break;
            case 3:
                reloadState(true);
                return;
            case 101:
                maxSpeed = 512;
                adjustPosition(true, true);
                if (finishedFlag) {
                    decayR();
                    if (waitTimer <= 0) {
                        // every other hop is a half-height one
                        if (++hopCount > 1) {
                            // Multiplication runs before the shift, so this is -3400 >> 1 = -1700
                            // (or +1700): half the full hop, opposite in sign to the current velY.
                            velY = ((velY >= 0) ? -1 : 1) * 3400 >> 1;
                            velX = 0;
                            if (hopCount > 2) hopCount = 0;
                        } else {
                            velY = ((velY >= 0) ? -1 : 1) * 3400;
                            setVelocityX(1200);
                            velX = directionalOffset(1200);
                        }
                        waitTimer = 1000;
                    }
                } else waitTimer = 0;
                break;
            case 102:
                if (isAnimDone()) changeState2(103);
                else adjustPosition(true, true);
                break;
            case 103:
                adjustPosition(true, true);
                if (flip) {
                    countdown();
                    if (delay <= 0) velX = 0;
                    if (tileBelow <= 1) maxSpeed = 768;
                    else velY = 0;
                    // Each pass counts waitTimer down from 400, showing frame 1 and then frame 2
                    // below 200. After three passes it spawns an effect and goes to state 3.
                    if (dropTimer < 3) {
                        decayR();
                        if (waitTimer <= 400 && waitTimer > 200) animFrame = 1;
                        else if (waitTimer <= 200 && waitTimer > 0) animFrame = 2;
                        else {
                            animFrame = 1;
                            waitTimer = 400;
                            dropTimer++;
                        }
                    } else {
                        spawnActor(-40, 4, 3, 0, 0, 302, false);

                        spawnedSprite.resetAnimation(3);
                        changeState2(3);
                        GameWorld.setTracked(-1);
                    }
                    break;
                } else {
                    decayR();
                    if (waitTimer <= 0) {
                        switch (variant) {
                            case 0:
                                changeState2(104);
                                break;
                            case 1:
                                changeState2(104);
                                break;
                            case 2:
                                changeState2(112);
                                break;
                        }
                    }
                }
                break;
            case 104:
                if (isAnimDone()) {
                    switch (variant) {
                        case 0:
                            changeState2(101);
                            break;
                        case 1:
                            changeState2(108);
                            break;
                    }
                }
                break;
            case 105:
                faceTowardPlayer();
                velX = randomInt(400);
                adjustPosition(true, false);
                if (tileBelow <= 1) {
                    // Tiles are 20 pixels, and this samples 30 pixels below posY2, e.g. posY2 95
                    // gives row 6. A value of 1 or less sets maxSpeed; otherwise velY becomes
                    // 2304.
                    if (GameWorld.tileAt(posX2 / 20, (posY2 + 30) / 20) <= 1) maxSpeed = 768;
                    else {
                        velY = 2304;
                    }
                } else velY = 0;
                distance = GameWorld.distanceSquared(GameWorld.hero.posX - posX, GameWorld.hero.posY - posY) >> 8;
                if (distance < 65) {
                    decayR();
                    if (waitTimer <= 0 && finishedFlag) changeState2(109);
                }
                if (((velX > 0 && fallCountRight < 24 && fallCountRight != 15)
                        || (velX < 0 && animSpeed < 24 && animSpeed != 15)
                        || (tileBelow < 24 && tileBelow != 15)
                        || (velX > 0 && airTime < 24 && airTime != 15 && airTime > 1)
                        || (velX < 0 && burstTimer < 24 && burstTimer != 15 && burstTimer > 1)) && tileBelow > 1)
                    changeState2(107);
                break;
            case 106:
                if (waitTimer > 0) decayR();
                faceTowardPlayer();
                velX = randomInt(400);
                adjustPosition(true, true);
                updateFacing();
                if (tileBelow <= 1) maxSpeed = 768;
                if (fallCountRight >= 24 || fallCountRight == 15) if (animSpeed >= 24 || animSpeed == 15) if (tileBelow >= 24 || tileBelow == 15) if (waitTimer <= 0)
                    changeState2(108);
                break;
            case 107:
                if (isAnimDone()) {
                    waitTimer = 1000;
                    changeState2(106);
                }
                break;
            case 108:
                if (isAnimDone()) changeState2(105);
                break;
            case 109:
                adjustPosition(true, true);
                if (isAnimDone()) {
                    waitTimer = 2048;
                    spawnActor(-37, 1, 33, (facingLeft) ? -1 * 20 : 1 * 20, 0, 302, false);
                    changeState2(105);
                }
                break;
            case 110:
                adjustPosition(true, true);
                faceTowardPlayer();
                velX = randomInt(400);
                // Stops horizontal motion when the side it is moving toward is blocked or has 1 or
                // less space.
                if ((velX < 0 && burstTimer > 1) || (velX > 0 && airTime > 1)
                        || (velX < 0 && getLeftSpace() <= 1) || (velX > 0 && getRightSpace() <= 1)) velX = 0;
                // Horizontal gap scaled down by 256. Variant 3 moves to state 115 within 195;
                // variant 2 strikes within 16, but only when the hero's posY is larger.
                distance = absInt(GameWorld.hero.posX - posX) >> 8;
                if (variant == 3) {
                    if (distance < 195) changeState2(115);
                } else if (variant == 2) {
                    if (distance < 16 && GameWorld.hero.posY > posY) changeState2(111);
                }
                break;
            case 111:
                maxSpeed = 768;
                if (strikeFlag == 0) if (isAnimDone()) {
                    strikeFlag = 1;
                    setAnimation(5);
                }
                adjustPosition(true, true);
                decayR();
                if (waitTimer <= 0) if (tileBelow >= 16) changeState2(102);
                break;
            case 112:
                if (strikeFlag == 0) if (isAnimDone()) {
                    strikeFlag = 1;
                    setAnimation(5);
                }
                adjustPosition(true, true);
                if (bumped) changeState2(113);
                break;
            case 113:
                adjustPosition(true, false);
                if (isAnimDone()) changeState2(110);
                break;
            case 114: {
                // swing on a rope around (anchorX, targetY)
                swing();
                getBounds();
                int radius = Math.abs(swingRadius);
                // + binds tighter than >>, so the whole sum is shifted: ((targetY << 8) + radius *
                // sin) >> 8. Half the box height is then added, e.g. bounds 100..140 add 20.
                int newY = ((targetY << 8) + radius * GameWorld.sinOf(waitTimer >> 16) >> 8) + (bounds[3] - bounds[1] >> 1);
                int newX = (anchorX << 8) + radius * GameWorld.cosOf(waitTimer >> 16) >> 8;
                // The pixel gap to the rope point is scaled by 256, the same scale as the 18 * 256
                // fall cap below.
                velY = newY - posY2 << 8;
                velX = newX - posX2 << 8;
                // The reach box extends 240 past each side and rises bufferIndex above the box
                // top.
                altBox[3] = bounds[3];
                altBox[1] = (bounds[1] - bufferIndex);
                altBox[0] = bounds[0] - 240;
                altBox[2] = bounds[2] + 240;
                break;
            }
            case 115:
                if (strikeFlag == 0) {
                    if (isAnimDone()) {
                        strikeFlag = 1;
                        setAnimation(11);
                    }
                }
                getBounds();
                // Once the box centre hangs more than bufferIndex below targetY, it is pulled back
                // to exactly bufferIndex. For example, centre 150, targetY 100 and bufferIndex 40
                // move posY2 up by 10, then swinging begins.
                if ((bounds[3] + bounds[1] >> 1) - targetY > bufferIndex) {
                    swingRadius = bufferIndex;
                    posY2 -= (bounds[3] + bounds[1] >> 1) - targetY - bufferIndex;
                    velY = 0;
                    // altBox is only allocated here, and the rope break below nulls it, so state
                    // 114 must be entered through 115.
                    if (altBox == null) {
                        altBox = new int[4];
                        getBounds();
                        altBox[3] = bounds[3];
                        altBox[1] = (bounds[1] - bufferIndex);
                        altBox[0] = bounds[0] - 240;
                        altBox[2] = bounds[2] + 240;
                    }

                    changeState2(114);
                }
                break;
        }

        // Caps positive velY at 4608 (18 * 256) before physics runs.
        if (velY > 18 * 256) velY = 18 * 256;

        if (isDead()) return;

        applyPhysics();
        if (variant == 3) {
            if (state == 114 || state == 115) {
                // The hero breaks the rope by touching the body or by crossing the line from the
                // anchor to the box centre. The actor then continues as variant 1 in state 2.
                if (intersects(bounds, GameWorld.hero.hitBox)
                        || lineIntersects(anchorX, targetY, posX2, bounds[3] + bounds[1] >> 1, GameWorld.hero.hitBox)) {
                    actionFrames = null;
                    altBox = null;
                    alive = true;
                    activated = false;
                    variant = 1;
                    changeState2(2);
                }
            }
        } else {
            if (state != 3) {
                if (intersects(bounds, GameWorld.hero.hitBox)) {
                    if (state == 103 || state == 102) {
                        if (!flip) {
                            // Nudges one unit away from the hero: +1 when this actor is to the
                            // hero's right, -1 otherwise.
                            posX2 += ((posX - GameWorld.hero.posX > 0) ? 1 : -1) * 1;
                            adjustPosition(true, true);
                            updateFacing();
                            tryMove(false);
                        } else {
                            // The flipped actor is pushed back against its facing. State 103
                            // clears velX once delay is 0 or below.
                            delay = 400;
                            velX = -directionalOffset(1000);
                        }
                    } else if (state == 110 || state == 113) changeState2(111);
                    else if (state != 2) changeState2(2);
                }
            }
        }

        // States 3, 102 and 103 never damage the hero.
        if (state != 3 && state != 103 && state != 102) {
            if (intersects(bounds, GameWorld.hero.bounds)) {
                GameWorld.hero.handleHit(4, lookupFrame(1), 0, this);
                if (variant == 2) {
                    if (state != 113 && state != 110) changeState2(112);
                }
            }
        }
    }

    public final void drawExplosion() {
        int yOffset = 0;
        int xOffset = 0;
        if (type == 100) {
            yOffset = -50;
        }
        decayR();
        // -2 marks the final call: any held actor is dropped where the effect stands, and focus is
        // released and this actor removed unless its type is 83.
        if (GameWorld.effectFrame == -2) {
            if (type == 100 && heldActor != null) {
                heldActor.posX2 = posX2;
                heldActor.posY2 = posY2;
                heldActor.dropUntilLanded();
                heldActor = null;
            }
            if (type != 83) {
                focusedActor = null;
                GameWorld.clearFocus();
            }
            if (type != 83) {
                GameWorld.removeActor(this);
            }
            GameWorld.endEffect();
        } else if (GameWorld.effectFrame < growFrames) {
            // rays grow outward
            int radius = GameWorld.effectFrame * 320 / growFrames;
            for (int ray = 0; ray < rayCount; ray++) {
                // Integer.MAX_VALUE is 0x7FFFFFFF, which is white at alpha 0x7F.
                GameWorld.directGraphics.setARGBColor(Integer.MAX_VALUE);
                // Subtracting the camera gives screen coordinates, and subtracting the radius
                // centres the arc's bounding box on the actor.
                GameWorld.fillArc(posX2 - GameWorld.cameraX - radius + 0, posY2 - GameWorld.cameraY - radius + yOffset, radius << 1, radius << 1, rayStartAngles[ray], raySweepAngles[ray]);
            }
            // 2130706432 is 0x7F000000, which is black at alpha 0x7F, drawn as a fixed 320-radius
            // disc over the rays.
            GameWorld.directGraphics.setARGBColor(2130706432);
            GameWorld.fillArc(posX2 - GameWorld.cameraX - 320 + 0, posY2 - GameWorld.cameraY - 320 + yOffset, 640, 640, 0, 360);
        } else if (GameWorld.effectFrame < growFrames + spinFrames + fadeFrames) {
            if (GameWorld.soundTimer <= 0) {
                GameWorld.playSound(8);
            }
            int start = 0;
            // The rays turn by spinFrames degrees per frame. With spinFrames 6, the third spin
            // frame is rotated 12 degrees.
            int rotation = (GameWorld.effectFrame - growFrames) * spinFrames;
            for (int ray = 0; ray < rayCount; ray++) {
                GameWorld.directGraphics.setARGBColor(Integer.MAX_VALUE);
                GameWorld.fillArc(posX2 - GameWorld.cameraX - 320 + 0, posY2 - GameWorld.cameraY - 320 + yOffset, 640, 640, rotation + rayStartAngles[ray], raySweepAngles[ray]);
            }
            int rayIndex = 0;
            int ringRadius;
            int ringColor;
            // yellow ring while spinning, then a fading red ring
            if (GameWorld.effectFrame < growFrames + spinFrames) {
                ringRadius = (GameWorld.effectFrame - growFrames) * 320 / spinFrames;
                int alpha;
                // Alpha climbs across the spin. With spinFrames 4 it runs 32, 64, 96, 128, so the
                // ring reaches half opacity just before the fade.
                ringColor = (alpha = ((GameWorld.effectFrame - growFrames) * 128 + 128) / spinFrames) << 24 | 0xffff00;
            } else {
                ringRadius = (GameWorld.effectFrame - growFrames - spinFrames) * 320 / fadeFrames;
                int alpha;
                // Alpha falls across the fade. With fadeFrames 4 the frames give 160, 128, 96, 64.
                ringColor = (alpha = ((growFrames + spinFrames + fadeFrames - GameWorld.effectFrame) * 128 + 128) / fadeFrames) << 24 | 0xff0000;
            }
            GameWorld.directGraphics.setARGBColor(ringColor);
            GameWorld.fillArc(posX2 - GameWorld.cameraX - ringRadius + 0, posY2 - GameWorld.cameraY - ringRadius + yOffset, ringRadius << 1, ringRadius << 1, 0, 360);
            GameWorld.directGraphics.setARGBColor(2130706432);
            GameWorld.fillArc(posX2 - GameWorld.cameraX - 320 + 0, posY2 - GameWorld.cameraY - 320 + yOffset, 640, 640, 0, 360);
            if (!GameWorld.debrisSuppressed) {
                if (GameWorld.randomRange(0, 5) == 0) {
                    spawnDebris(3, bounds);
                }
                // nextInt() can be negative, so % 2 yields -1, 0 or 1. Only 0 sets the flag, which
                // happens about half the time.
                spawnActor(39, 1, debrisFrame(), -GameWorld.randomRange(-20, 20), -GameWorld.randomRange(10, 50), 302, GameWorld.random.nextInt() % 2 == 0);
                spawnedSprite.flags |= 0x1000;
            }
        } else {
            // Set to -3 because the increment at the end of this call makes it -2, so the next
            // call runs the cleanup branch.
            GameWorld.effectFrame = -3;
            GameWorld.effectDone = true;
            if (GameWorld.debrisSuppressed) {
                GameWorld.debrisSuppressed = false;
            }
        }
        GameWorld.effectFrame++;
    }

    private void spawnDebris(int frame, int[] area) {
        spawnActor(39, 1, frame, 0, 0, 302, false);
        spawnedSprite.posX2 = GameWorld.randomRange(bounds[0], bounds[2]);
        spawnedSprite.posY2 = GameWorld.randomRange(bounds[1], bounds[3]);
        spawnedSprite.flags |= 0x1000;
    }

    private void drawBeam(int x1, int y1, int x2, int y2, int mode, int[] colors, boolean doubled) {
        int offset;
        int length;
        if (!doubled) {
            offset = -(colors.length >> 1);
            length = colors.length;
        } else {
            offset = -colors.length;
            length = colors.length << 1;
        }
        // one line per color, stacked across the beam's width
        for (int line = 0; line < length; line++) {
            if (!doubled) {
                graphics.setColor(colors[line]);
            } else {
                graphics.setColor(colors[line >> 1]);
            }
            // The offset goes on the minor axis: y for mostly horizontal beams, x otherwise. Mode
            // 1 leaves the start point unshifted, so the lines fan out from it.
            if (absInt(x1 - x2) > absInt(y1 - y2)) {
                GameWorld.drawLine(x1 - GameWorld.cameraX, y1 - GameWorld.cameraY + (mode == 1 ? 0 : offset), x2 - GameWorld.cameraX, y2 - GameWorld.cameraY + offset);
            } else {
                GameWorld.drawLine(x1 - GameWorld.cameraX + (mode == 1 ? 0 : offset), y1 - GameWorld.cameraY, x2 - GameWorld.cameraX + offset, y2 - GameWorld.cameraY);
            }
            offset++;
        }
    }

    public static final void drawHealthBar() {
        graphics.setColor(0xffffff);
        GameWorld.drawRect((GameWorld.hero.bounds[0] - GameWorld.cameraX), (GameWorld.hero.bounds[1] - GameWorld.cameraY) - 20 + 0, 42, 5);
        graphics.setColor(0xff0000);
        // The fill sits 1 pixel inside the 42-wide outline. (barValue * 40) / 40 equals barValue,
        // so the bar is barValue pixels wide and full at 40.
        GameWorld.fillRect(GameWorld.hero.bounds[0] - GameWorld.cameraX + 1, (GameWorld.hero.bounds[1] - GameWorld.cameraY) - 19 + 0, (barValue * 40) / 40, 4);
    }
}
