import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class Actor extends Canvas implements Runnable {
    public int spriteId;
    public int flags;
    public static int globalCounter;
    public static int globalTimer;
    public int mode;
    public int frame;
    public int frameTimer;
    public int[] bounds;
    public int[] hitBox;
    public int[] targetBox;
    public boolean visible;
    public Actor target;
    public Actor target2;
    public Actor partner;
    public Actor fallbackActor;
    public Actor childSprite;
    public int offsetX;
    public int offsetY;
    public int layer;
    public int velX;
    public int velY;
    public int accelX;
    public int accelY;
    public int posX;
    public int posY;
    public boolean solid;
    public boolean active;
    public boolean blocked;
    public boolean hidden;
    public boolean paused;
    public boolean invulnerable;
    public Actor carrier;
    public Actor rider;
    public static boolean frozen;
    public static int spawnCount;
    public int savedX;
    public int savedY;
    public int cooldown;
    public boolean facingLeft;
    public int type;
    public int action;
    public int state;
    public int hitPoints;
    public int forceY;
    public int extraParam;
    public int counter;
    public int forceX;
    public int remaining;
    public int delay;
    public int score;
    public int stunTimer;
    public int sweepMode;
    public int variant;
    public int subVariant;
    public int[] altBox;
    public int side;
    public int animFrame;
    public static Actor activeOwner;
    public static Actor spawnedSprite;
    public static Actor[] actorPool;
    public static Actor[] effectPool;
    public static boolean musicDone;
    public static boolean cameraLocked;
    public static boolean inputLocked;
    public static boolean bossActive;
    public static short[] shortTable;
    public static int tickCount;
    static int stageIndex;
    private int tileBelow;
    private int tileBelowNext;
    private int tileLeft;
    private int tileRight;
    public boolean onGround;
    public static int scoreTotal;
    public static int levelIndex;
    public boolean targetFound;
    public Actor target3;
    public static int bossCount;
    public static final int[] pathTable;
    private int distance;
    public static int[] outPos;
    public static int cameraX;
    public static int cameraY;
    public static boolean quietDespawn;
    private static int animTick;
    public static int[] hitCounts;
    private int lastTileX;
    private int lastTileY;
    private boolean flip;
    private static byte[] sharedData;
    private long lastTime;
    private Image image;
    private final byte[] buffer = new byte[256];

    /** Sweep attack: cycles through states 101..110 and drives the beam end while sweepMode is 1. */
    private void updateAttack() {
        switch (state) {
            case 0:
                if (intersects(GameWorld.player.bounds, targetBox)) {
                    if (getDirection() == 0) changeState2(101);
                    else changeState2(102);
                }
                break;

            case 101:
                decayR();
                if (remaining <= 0) changeState2(102);
                break;

            case 102:
                if (isAnimDone()) changeState2(103);
                break;

            case 103:
                decayR();
                if (remaining <= 0) {
                    if (getDirection() == 0) changeState2(104);
                    else { changeState2(107); sweepMode = 1; }
                }
                break;

            case 104:
                if (lookupFrame(2) > 0) {
                    decayR();
                    if (remaining <= 0) changeState2(105);
                }
                break;

            case 105:
                if (isAnimDone()) changeState2(106);
                break;

            case 106:
                decayR();
                if (remaining <= 0) changeState2(102);
                break;

            case 107:
            case 109:
                // rotate the beam end around this actor's position
                decayR();
                // Clamping at 0 keeps the final angle exactly at its end value instead of
                // overshooting.
                if (remaining <= 0) remaining = 0;
                int frac;
                // In state 107 the angle grows from 0 to lookupFrame(3) as remaining falls to 0;
                // in 109 it shrinks back. With lookupFrame(3)=90, lookupFrame(1)=1000 and
                // remaining=250, 107 gives 67 and 109 gives 22.
                if (state == 107) frac = (lookupFrame(3) * (lookupFrame(1) - remaining)) / lookupFrame(1);
                else frac = (lookupFrame(3) * remaining) / lookupFrame(1);
                rotatePoint(posX, posY, forceX, forceY, frac, outPos);
                savedX = outPos[0]; savedY = outPos[1];
                // The states cycle 107, 108, 109, 110, 107, so the beam swings out, pauses, swings
                // back and pauses again.
                if (remaining <= 0) changeState2(state == 107 ? 108 : 110);
                break;

            case 108:
            case 110:
                decayR();
                if (remaining <= 0) {
                    changeState2(state == 108 ? 109 : 107);
                }
                break;
        }

        // while sweeping, keep the beam sprite at the beam end and test it against the player
        if (sweepMode == 1) {
            // The beam end is pulled back to the clear point first, so both the hit test and the
            // beam sprite use the shortened end.
            findClearPath(posX, posY, savedX, savedY, outPos);
            savedX = outPos[0]; savedY = outPos[1];
            if (rayHitsBox(posX, posY, savedX, savedY, GameWorld.player.bounds)) {
                GameWorld.player.handleHit(4, lookupFrame(0), 0, this);
            }
            // The beam sprite is created once and reused on later ticks. It is removed only when
            // sweepMode is no longer 1.
            if (fallbackActor == null) {
                spawnActor(39, 1, 13, 0, 0, 302, false);
                fallbackActor = spawnedSprite;
            }
            fallbackActor.posX = savedX;
            fallbackActor.posY = savedY;
        } else {
            if (fallbackActor != null) {
                GameWorld.removeActor(fallbackActor);
                fallbackActor = null;
            }
        }
    }

    /** Melee enemy; the behaviour depends on getDirection(). */
    private void updateStrike() {
        int dir = getDirection();

        switch (state) {
            case 0:
                if (dir == 0) {
                    savedY = posY;
                    changeState2(101);
                } else if (intersects(GameWorld.player.bounds, targetBox)) {
                    switch (dir) {
                        case 1: changeState2(103); break;
                        case 2: changeState2(102); break;
                        case 3:
                            changeState2(106);
                            flags |= 0x10;
                            savedX = posX;
                            savedY = posY;
                            side = facingLeft ? 1 : 2;
                            break;
                    }
                }
                break;

            case 2:
                if (dir == 0) {
                    if (isAnimDone()) changeState2(0);
                } else if (dir == 1) {
                    decayR();
                    if (isAnimDone()) setAnimation(0);
                    if (remaining <= 0) changeState2(103);
                }
                break;

            case 3:
                // burst into particles
                if (dir == 1 || dir == 3) {
                    int i;
                    // Particle counts are twice forceX and twice extraParam; forceX 3 gives 6
                    // particles.
                    for (i = 0; i < (forceX << 1); i++) {
                        spawnActor(35, 33, 0, GameWorld.randomRange(-20, 20), -GameWorld.randomRange(-40, 10), 308, false);
                    }
                    for (i = 0; i < (extraParam << 1); i++) {
                        spawnActor(35, 33, 2, GameWorld.randomRange(-20, 20), -GameWorld.randomRange(-40, 10), 308, false);
                    }
                    reloadState(true);
                } else {
                    reloadState(true);
                }
                flags &= ~0x10;
                cooldown = 0x0a;
                return;

            case 102:
                if (isAnimDone()) { snapTo(1792, -256); changeState2(104); }
                break;

            case 103:
                // aim at the player's centre
                distance = GameWorld.pointDistance(GameWorld.player.centerX - posX, GameWorld.player.centerY - posY);
                // The direction is scaled to length 256, for example dx 30, dy 40 and distance 50
                // give velX 153 and velY 204. A zero distance gives zero velocity instead of
                // dividing by zero.
                velX = distance == 0 ? 0 : ((GameWorld.player.centerX - posX) << 8) / distance;
                velY = distance == 0 ? 0 : ((GameWorld.player.centerY - posY) << 8) / distance;
                break;

            case 104:
                decayR();
                if (remaining <= 0) changeState2(102);
                break;

            case 105:
                if (isAnimDone()) changeState2(103);
                break;

            // No break here on purpose: state 107 also performs the sideways flight of 106 on the
            // same tick.
            case 107:
                if (isAnimDone()) changeState2(106);
                // fall through
            case 106:
                // fly sideways along a sine wave around the saved position
                decayR();
                velX = side == 1 ? -512 : 512;
                // The vertical offset is 30 times the lookup value shifted right by 8, so a lookup
                // of 256 puts the actor 30 pixels from savedY.
                posY = ((30 * GameWorld.sinLookup(2 * (savedX - posX))) >> 8) + savedY;
                // Leaving the main target's bounds ends the flight and clears the 0x10 flag that
                // state 0 set.
                if (!intersects(GameWorld.mainTarget.bounds, bounds)) {
                    flags &= ~0x10;
                    reloadState(false);
                    return;
                }
                break;
        }

        if (checkDefeated()) return;

        if (dir == 0) checkCollision(); else tryMove(false);

        if (intersects(GameWorld.player.bounds, hitBox) || intersects(GameWorld.player.bounds, bounds)) {
            GameWorld.player.handleHit(4, lookupFrame(1), 0, this);
        }
    }

    /** Moves until its animation ends, then removes itself; hurts the player on contact. */
    private void updateCollapse() {
        if (isAnimDone()) {
            GameWorld.removeActor(this);
            return;
        }

        // Once velocity has the same sign as the braking force, the actor has slowed past zero, so
        // it stops instead of reversing.
        if (sameSign(velX, forceX)) velX = 0; else accelX = forceX;
        if (sameSign(velY, forceY)) velY = 0; else accelY = forceY;

        if (intersects(GameWorld.player.bounds, bounds)) {
            GameWorld.player.handleHit(4, delay, 0, this);
        }
    }

    /** Spawns 4 pieces at the edges of the bounds, flying outwards. */
    private void snapTo(int v1, int v2) {
        for (int i = 0; i < 4; i++) {
            spawnActor(-100, 13, 0, 0, 0, 302, facingLeft);
            // For even i the sign is -1 and for odd i it is +1. Pieces 0 and 1 sit on the x edges
            // and pieces 2 and 3 on the y edges, each at the centre of the other axis.
            spawnedSprite.posX = ((bounds[0] + bounds[2]) >> 1)
                    + ((i / 2 == 1) ? 0 : (((i % 2) << 1) - 1) * ((bounds[0] - bounds[2]) >> 1));
            spawnedSprite.posY = ((bounds[1] + bounds[3]) >> 1)
                    + ((i / 2 == 0) ? 0 : (((i % 2) << 1) - 1) * ((bounds[1] - bounds[3]) >> 1));
            // With the call snapTo(1792, -256), piece 0 gets velX 1792 and forceX -256. Velocity
            // and force always have opposite signs, so each piece brakes.
            spawnedSprite.velX = (i / 2 == 1 ? 0 : ((i % 2) << 1) - 1) * (-v1);
            spawnedSprite.velY = (i / 2 == 0 ? 0 : ((i % 2) << 1) - 1) * (-v1);
            spawnedSprite.forceX = (i / 2 == 1 ? 0 : ((i % 2) << 1) - 1) * (-v2);
            spawnedSprite.forceY = (i / 2 == 0 ? 0 : ((i % 2) << 1) - 1) * (-v2);
            spawnedSprite.delay = lookupFrame(2);
        }
    }

    /** Enemy that walks, attacks and can hang from another actor (target3). */
    private void updateEnemy() {
        // A hang target survives only in states 5, 6 and 7. Elsewhere both target3 and targetFound
        // are reset every tick.
        if (!(state == 5 || state == 6 || state == 7) || target3 == null) {
            targetFound = false;
            target3 = null;
        }

        setCooldown(440);
        if (target2 == null) target2 = GameWorld.mainTarget;
        countdown();

        switch (state) {
            case 0:
                if (intersects(GameWorld.player.bounds, this.targetBox)) changeState2(101);
                break;

            case 1:
                accelY = 768;
                if (velY > 4608) velY = 4608;
                if (onGround) {
                    onLanded();
                    if (mode != 2) changeState2(101);
                    else changeState2(104);
                }
                break;

            case 2:
                decayR();
                if (isAnimDone()) {
                    if (mode == 2 || mode == 3) changeState2(targetFound ? 105 : 104);
                    else changeState2(101);
                }
                break;

            case 3:
                if (rider != null) { rider.carrier = null; rider = null; }
                if (activeOwner == this) activeOwner = null;
                reloadState(true);
                return;

            case 101:
                setVelocityX(256);
                velX = randomInt(256);
                followPath(pathTable);
                if ((delay <= 0) && intersects(GameWorld.player.bounds, altBox)) changeState2(102);
                break;

            case 102:
                if (delay <= 0) {
                    // flip keeps findTarget to one call; nothing in this method sets it back to
                    // false.
                    if (!flip) { findTarget(); flip = true; }
                    if (isAnimDone()) {
                        changeState2(103);
                        // State 101 waits for delay to reach 0 or below before attacking again.
                        delay = 3500;
                    }
                }
                break;

            case 103:
                decayR();
                if (remaining <= 0) changeState2(101);
                break;

            case 104:
                if (onGround) active = true;
                if (targetFound) changeState2(105);
                break;

            case 105:
                // The hanging position is fixed 46 pixels below the top of target3's bounds.
                if (target3 != null && posY >= target3.bounds[1] + 46) {
                    posY = target3.bounds[1] + 46;
                    changeState2(106);
                }
                break;

            case 106:
                decayR();
                if (canAttackFrom(1, bounds)) {
                    velX = (GameWorld.player.posX < posX ? 1 : -1) * 768;
                    // The brake force is set opposite to the new velocity, so the push decays at
                    // line 394.
                    forceX = velX > 0 ? -0x40 : 0x40;
                }
                if (sameSign(velX, forceX)) velX = 0; else accelX = forceX;
                if (target3 != null) posY = target3.bounds[1] + 46;
                break;

            case 107:
                if (rider != null) { rider.carrier = null; rider = null; }
                if (activeOwner == this) activeOwner = null;
                reloadState(true);
                return;
        }

        if (isDead()) return;

        if (canAttackFrom(1, bounds) && state != 104 && state != 105 && state != 106) {
            changeState2(targetFound ? 105 : 104);
            stunTimer = 500;
        } else {
            checkCollision();
        }

        if (state == 107) return;

        if (state == 104 || state == 105 || state == 106) handleCollision(0, bounds);

        if (!targetFound && carrier == null) {
            if (state == 0 || getFlagBit() != 1) handleLanding(false);
            else handleLanding(true);
        } else if (!targetFound) {
            handleLanding(false);
        }

        applyPhysics();
        checkCollisions();

        // target2 holds the main target from the first tick; if the world's main target changes,
        // the actor is reloaded.
        if (target2 != GameWorld.mainTarget) reloadState(false);
    }

    /** Keeps actors that ride on this one attached while they still overlap it. */
    public final void checkCollisions() {
        getBounds();
        for (int s = 0; s < GameWorld.maxSprites; s++) {
            Actor child = GameWorld.actors[s];
            if (child == null || child == this) continue;
            child.getBounds();
            if (child.carrier == this) {
                child.posY = bounds[1] - 1;
                child.onGround = true;
                // hitCounts is a shared static scratch array, also overwritten by clampToBounds2,
                // so its contents are only valid until the next such call.
                hitCounts[1] = child.bounds[1];
                hitCounts[0] = child.bounds[0];
                // The test box is the rider's bounds extended one pixel down, two for type 14 in
                // state 106, because a rider sits one pixel above this actor's top. Without the
                // extension a resting rider would be detached.
                hitCounts[3] = child.bounds[3] + 1;
                if (type == 14 && state == 106) hitCounts[3]++;
                hitCounts[2] = child.bounds[2];
                if (!intersects(bounds, hitCounts)) {
                    child.carrier = null;
                    rider = null;
                }
            }
        }
    }

    /** Spawner: spawns up to three children depending on getDirection() and removes everything when they leave. */
    private void updateSpawnPhase() {
        int direction;

        switch (state) {
            case 0:
                if (intersects(GameWorld.screenBounds, targetBox)) {
                    counter = 0;
                    changeState2(101);
                }
                return;

            case 101:
                velX = animTick << 8;
                direction = getDirection();
                remaining -= GameWorld.frameStep;
                if (remaining < 0) {
                    switch (direction) {
                        case 11: // three at once
                            target2 = spawnChild(variant, extraParam);
                            partner = spawnChild(variant, extraParam);
                            fallbackActor = spawnChild(variant, extraParam);
                            // Three children spawn on the same tick; remaining staggers them by
                            // 650 each, while delay is the same for all.
                            target2.remaining = 1750;
                            partner.remaining = 1100;
                            fallbackActor.remaining = 450;
                            target2.delay = 2250;
                            partner.delay = 2250;
                            fallbackActor.delay = 2250;
                            changeState2(105);
                            break;

                        case 12: // one at a time
                        case 14:
                        case 15:
                            // counter picks the slot. After the third spawn, state 102 moves on to
                            // 103.
                            if (counter == 0) target2 = spawnChild(variant, extraParam);
                            else if (counter == 1) partner = spawnChild(variant, extraParam);
                            else if (counter == 2) fallbackActor = spawnChild(variant, extraParam);
                            counter++;
                            changeState2(102);
                            break;

                        case 13: // three at once with staggered delays
                            target2 = spawnChild(variant, extraParam);
                            partner = spawnChild(variant, extraParam);
                            fallbackActor = spawnChild(variant, extraParam);
                            target2.remaining = 400;
                            partner.remaining = 400;
                            fallbackActor.remaining = 400;
                            // All three share remaining 400; delays step by 400, from 900 to 1700.
                            target2.delay = 900;
                            partner.delay = 1300;
                            fallbackActor.delay = 1700;
                            changeState2(105);
                            break;
                    }
                }
                return;

            case 102:
                if (counter >= 3) { changeState2(103); return; }
                decayR();
                if (remaining <= 0) { changeState2(101); return; }
                return;

            case 103:
                decayR();
                if (remaining <= 0) { changeState2(104); return; }
                return;

            case 104:
                direction = getDirection();
                switch (direction) {
                    case 12:
                        if (target2 != null) target2.changeState2(125);
                        if (partner != null) partner.changeState2(125);
                        if (fallbackActor != null) fallbackActor.changeState2(125);
                        changeState2(105);
                        break;

                    case 14:
                    case 15:
                        changeState2(105);
                        break;
                }
                return;

            case 105:
                // Without a target the spawner removes only itself; its children are left in
                // place.
                if (target == null) { GameWorld.removeActor(this); return; }

                // isAbove returns true for a null child, so the flag reads below run only when
                // target2, partner and fallbackActor are all non-null. Keep isAbove first in this
                // chain or a missing child would throw.
                if (isAbove(target2) || isAbove(partner) || isAbove(fallbackActor)
                 || ((target2.flags & 0x400) != 0) || ((partner.flags & 0x400) != 0)
                 || ((fallbackActor.flags & 0x400) != 0)) {
                    detachFromCarrier();
                }
                return;
        }
    }

    /**
     * The target is removed and the child link cleared before this actor is removed.
     */
    public final void detachFromCarrier() {
        GameWorld.removeActor(target);
        setLinkedChild((Actor) null);
        GameWorld.removeActor(this);
    }

    /** True when the actor is missing or still overlaps the screen. */
    private boolean isAbove(Actor pl) {
        if (pl != null) {
            return intersects(pl.bounds, GameWorld.screenBounds);
        }
        return true;
    }

    private Actor spawnChild(int variantValue, int dir) {
        spawnActor(2, 3, 0, 0, 0, 0, false);
        spawnedSprite.variant = variantValue;
        spawnedSprite.subVariant = subVariant;
        spawnedSprite.hitPoints = spawnedSprite.lookupFrame(0);
        spawnedSprite.side = dir;
        switch (dir) {
            case 1:
                spawnedSprite.facingLeft = false;
                // Direction 1 places the child one bounds width left of the screen's left edge,
                // and 2 one width right of the right edge. Directions 4 and 8 set only posY, 4
                // pixels inside the top or bottom.
                spawnedSprite.posX = GameWorld.screenBounds[0] + spawnedSprite.bounds[0] - spawnedSprite.bounds[2];
                break;

            case 2:
                spawnedSprite.facingLeft = true;
                spawnedSprite.posX = GameWorld.screenBounds[2] + spawnedSprite.bounds[2] - spawnedSprite.bounds[0];
                break;

            case 4:
                spawnedSprite.facingLeft = facingLeft;
                spawnedSprite.posY = GameWorld.screenBounds[1] + 4;
                break;

            case 8:
                spawnedSprite.facingLeft = facingLeft;
                spawnedSprite.posY = GameWorld.screenBounds[3] + spawnedSprite.bounds[3] - spawnedSprite.bounds[1] - 4;
                break;
        }

        spawnedSprite.action = 81;
        Actor returnVal = spawnedSprite;
        // The child's own getDirection, read after its fields are set, picks its starting state.
        switch (spawnedSprite.getDirection()) {
            case 11:
                spawnedSprite.changeState2(119);
                spawnedSprite.animFrame = 0;
                break;

            case 12:
                spawnedSprite.changeState2(124);
                break;

            case 13:
                spawnedSprite.changeState2(129);
                spawnedSprite.animFrame = 0;
                break;

            case 15:
                spawnedSprite.changeState2(135);
                break;
        }
        return returnVal;
    }

    private void handleLanding(boolean allowMove) {
        if (GameWorld.player != this) updateMotion(true, true);
        boolean keepJump = tileBelow >= 16 && tileBelow <= 21;

        if (!keepJump && velY > 0 && tileBelow >= 15 && carrier != null) resetVertical();

        updateDirection();
        // Tile codes below 15 stop horizontal motion unless the tile below is in 16..21 or the
        // actor is carried.
        if (!keepJump && ((velX < 0 && tileLeft < 15) || (velX > 0 && tileRight < 15)) && carrier == null) {
            if (!allowMove) velX = 0;
            else if (!onGround) setVelocityY(velY);
        }
        if (velY == 0 && !onGround && carrier == null) setVelocityY(velY);
    }

    /** Snaps the actor onto the 20-pixel tile grid and stops it. */
    private void resetVertical() {
        // Snaps to a 20-pixel row: bounds[3]=57 gives (58/20)*20-1=39, and 59 when the tile test
        // below adds 20.
        posY = ((bounds[3] + 1) / 20) * 20;
        posY--;
        if (tileBelow < 24 && tileBelow != 15 && tileBelowNext >= 24) posY += 20;
        velY = 0;
        velX = 0;
    }

    public final boolean isHostile() {
        if (type == 2 || type == 3 || type == 1 || type == 14 || type == 70) return true;
        return false;
    }

    public final boolean isOnScreen() {
        // Actors with flag 0x4000 or in states 3, 5, 6 or 7 never count, whatever their type.
        if ((flags & 0x4000) != 0) return false;
        if (state == 5 || state == 6 || state == 7 || state == 3) return false;
        if (state == 0) {
            if (type == 1 && score >= 4) return false;
        }
        if (!(type == 2 || type == 3 || type == 14 || type == 13)) {
            if (type == 1) return true;
            if (type == 90 && state >= 105 && state < 124) return true;
            if (type == 100 && (state == 104 || state == 103)) return true;
            if (type == 70 && state == 103 && !flip) return true;
            return false;
        }
        return true;
    }

    private boolean isHostileKind() {
        if (type == 2 || type == 3 || type == 1 || type == 14 || type == 70) return true;
        return false;
    }

    private void setVelocityY(int phase) {
        if (GameWorld.player != this) alignTo(mode, 32);
        velY = phase;
        accelY = 768;
        if (GameWorld.player != this) {
            // Non-player actors switch to state 1, whose gravity of 768 matches accelY, except
            // while in state 2.
            if (state != 2) changeState2(1);
        }
    }

    /** Keeps the actor inside the main target's bounds, minus a 12-pixel margin. */
    private void clampToBounds2() {
        // Among non-hostile actors, only type 0 in mode 8 or 9 is clamped.
        if (!isHostile() || bounds == null) {
            if (type != 0) return;
            if (!(mode == 8 || mode == 9)) return;
        }
        if (GameWorld.mainTarget == null) return;

        if (type == 2 && (getDirection() == 3 || getDirection() == 5 || getDirection() == 6)) {
            if (intersects(bounds, GameWorld.mainTarget.bounds)) return;
            if (getDirection() == 3) {
                // quietDespawn is raised only for the duration of the detach and reset right after
                // it.
                quietDespawn = true;
                detachFromCarrier();
                quietDespawn = false;
            } else {
                reloadState(false);
            }
            return;
        }

        // The allowed area is the main target's bounds shrunk by 12 on each side; a left edge of
        // 100 gives a limit of 112.
        hitCounts[0] = GameWorld.mainTarget.bounds[0] + 12;
        hitCounts[2] = GameWorld.mainTarget.bounds[2] - 12;
        hitCounts[1] = GameWorld.mainTarget.bounds[1] + 12;
        hitCounts[3] = GameWorld.mainTarget.bounds[3] - 12;
        // Only motion further outward is zeroed; movement back inside is kept.
        if (hitCounts[0] > bounds[0] && velX <= 0) velX = 0;
        if (hitCounts[2] < bounds[2] && velX >= 0) velX = 0;
        if (hitCounts[1] > bounds[1] && velY <= 0) velY = 0;
        if (hitCounts[3] < bounds[3] && velY >= 0) velY = 0;
    }

    /** Spawns an effect sprite just above this actor and keeps it in childSprite, replacing the previous one. */
    public final void spawnDustEffect() {
        // Nothing spawns until musicDone is set.
        if (!musicDone) return;
        // Each call uses the next effect variant, 12 plus counter, so counter must only grow here.
        spawnActor(61, 40, 12 + counter, 0, 0, 101, false);
        getBounds();
        spawnedSprite.posX = posX + 0;
        spawnedSprite.posY = posY - 4;
        spawnedSprite.effectData = new int[10];
        spawnedSprite.action = 319;
        counter++;
        // The previous effect is removed so at most one exists per actor.
        if (childSprite != null) { GameWorld.removeActor(childSprite); childSprite = null; }
        childSprite = spawnedSprite;
    }
}
