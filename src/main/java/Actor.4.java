import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class Actor extends Canvas implements Runnable {
    public int fixedX;
    public int fixedY;
    public int flags;
    public static int globalValue;
    public static int currentSequenceAction;
    public int action;
    public int lastAction;
    public int auxValue;
    public int auxIndex;
    public int[] bounds;
    public int[] savedBounds;
    public int[] targetBox;
    public int[] paramTable;
    public boolean boundsDirty;
    public Animation animation;
    public Actor attached;
    public Actor rider;
    public Actor partner;
    public int firstParam;
    public int secondParam;
    public int thirdParam;
    public int fourthParam;
    public int fifthParam;
    public int sixthParam;
    public static Actor player;
    public static int globalIndex;
    public int velX;
    public int velY;
    public int decelX;
    public int decelY;
    public int posX;
    public int posY;
    public boolean dead;
    public boolean active;
    public boolean activated;
    public boolean alive;
    public Actor linkedActor;
    public static boolean paused;
    public int savedX;
    public int savedY;
    public static Hashtable cache;
    public static int[][] entryTable;
    public static int savedCount;
    public int cooldown;
    public int burnTimer;
    public boolean facingLeft;
    public int entityId;
    public int type;
    public int drawOrder;
    public int state;
    public int health;
    public boolean suspended;
    public int extraY;
    public int extraX;
    public int animTick;
    public int amount;
    public int rangeTop;
    public int variant;
    public int setting;
    public int subKind;
    public int invincibleTimer;
    public int trackedId;
    public int behavior;
    public int rank;
    public int[] extraBox;
    public int direction;
    public int phase;
    public static boolean specialMode;
    public static boolean secondaryMode;
    public static Actor activeOwner;
    public static Actor newActor;
    public static Actor[] actorPool;
    public static Actor[] enemyList;
    public static Actor[] projectiles;
    public static int actorCount;
    static final int[] frameTable;
    public static boolean sequenceActive;
    public static int sequenceIndex;
    public static int[] sequence;
    public static int patternIndex;
    public static int[] movePattern;
    public static int patternDuration;
    public static boolean patternDone;
    public static final int[] animationIds;
    public static Graphics graphics;
    public static int globalTick;
    private int delayCounter;
    public boolean grounded;
    public static int stageTimer;
    public static boolean hasTarget;
    public static int difficulty;
    public static int[] armorLevel;
    public static int[] lifeBonuses;
    public static final int[] slotIds;
    public boolean targetFound;
    public static int barValue;
    public static boolean flashing;
    public static Actor[] ballList;
    public static boolean eventPending;
    public static Actor triggerActor;
    private int targetIndex;
    private int travelDistance;
    private int liftOffset;
    private boolean movingRight;
    static int selectedKind;
    public static int totalCount;
    static final int[] behaviorTable;
    private static MIDlet midlet;
    private final byte[] keyState = new byte[256];
    private byte[] dataBuffer;

    // Applies the current movement pattern entry: action, velocity x, velocity y and duration.
    public final void applyMovePattern() {
    	setAction(movePattern[patternIndex * 4 + 0]);
        // Pattern entries hold whole pixels and are shifted into 8.8 fixed point. For example, 3
        // becomes 768.
        velX = movePattern[patternIndex * 4 + 1] << 8;
        velY = movePattern[patternIndex * 4 + 2] << 8;
        // Each pattern entry is four ints: action, x speed, y speed and duration. A duration of 0
        // or less marks the pattern as done at once.
        patternDuration = movePattern[patternIndex * 4 + 3];
        // applyDash runs after velX and velY are written, so it sees this entry's velocities.
        applyDash();
        if (patternDuration <= 0) {
            patternDone = true;
        } else {
            patternDone = false;
        }
        // Pattern action 22 also fires a projectile. Only the two newest are kept: the previous
        // one moves to slot 1 and the older one drops out of the array.
        if (movePattern[patternIndex * 4 + 0] == 22) {
            if (projectiles == null) {
                projectiles = new Actor[2];
            }
            if (projectiles[0] != null) {
                projectiles[1] = projectiles[0];
            }
            projectiles[0] = spawnActor(39, 1, 7, !facingLeft ? 10 : -10, -48, 302, false);
            projectiles[0].flags |= 0x10;
            // 2560 is 10 px per tick in 8.8 fixed point, with the sign following the projectile's
            // own facing.
            projectiles[0].velX = projectiles[0].facingLeft ? -2560 : 2560;
        }
    }

    private boolean advanceSequence() {
        // The index advances only once the current animation has finished. It is checked against
        // the length before indexing, so running off the end stops the sequence and returns false.
        if (isAnimDone()) {
            sequenceIndex++;
            if (sequenceIndex >= sequence.length) {
                sequenceActive = false;
                currentSequenceAction = -1;
                return false;
            }
            setAction(sequence[sequenceIndex]);
            currentSequenceAction = sequence[sequenceIndex];
        }
        return true;
    }

    private boolean tryTakeHit(boolean notify) {
        // State 3, an active invincibility timer, and the flag bits 0x4000 and 0x400 each block
        // damage.
        if (state == 3 || invincibleTimer > 0 || (flags & 0x4000) != 0 || (flags & 0x400) != 0) {
            return false;
        }
        if (overlapsPlayer() || hitsObstacle(bounds)) {
            // Integer division truncates the result. For example, speed 7 and friction 30 give 210
            // / 100 = 2 damage.
            int damage = (getMoveSpeed() * getTileFriction(difficulty, type)) / 100;
            takeDamage(damage, notify);
            return true;
        }
        return false;
    }

    private boolean checkHit() {
        return tryTakeHit(true);
    }

    private void takeDamage(int amount, boolean showMsg) {
        spawnActor(39, 1, 29, 0, -50, 302, false);
        // newActor is the popup spawned just above. It must be read before any other spawn
        // replaces it.
        newActor.variant = 1000;
        newActor.amount = amount;
        int percent = 100;
        if (armorLevel[difficulty] == 3) percent -= 10;
        if (lifeBonuses[difficulty] == 4) percent -= 15;
        // The two reductions add up. Armor level 3 together with life bonus 4 leaves 75%, so an
        // amount of 40 removes 30 health. Integer division drops any fraction. The popup spawned
        // above still shows the full amount.
        int deduction = (amount * percent) / 100;
        health -= deduction;
        // For type 14, actions other than 2 and 3 spawn a type-18 actor in state 3 instead of the
        // usual hit effect. An even random number chooses its facing.
        if (type == 14 && action != 2 && action != 3) {
            spawnActor(18, 14, 6, 0, -GameWorld.randomRange(10, 50), 302, GameWorld.random.nextInt() % 2 == 0);
            newActor.state = 3;
        } else {
            spawnActor(39, 1, hitEffectAction(), 0, -GameWorld.randomRange(10, 50), 302, true);
        }
        if (health <= 0) {
            // A type 14 actor dying during action 2 or 3 goes to state 107, unless it is already
            // there. Every other death goes to state 3.
            if (type == 14 && state != 107 && (action == 2 || action == 3)) {
                changeState(107);
            } else {
                changeState(3);
            }
            if (type == 2 || type == 3) {
                setVelocity(0, 0);
            }
        } else {
            if (showMsg) {
                playFeedback(2, true);
            }
            // While invincibleTimer is above zero, tryTakeHit refuses every hit. A hit that leaves
            // the actor alive therefore grants 200 ticks of immunity.
            invincibleTimer = 200;
        }
        GameWorld.playSound(-1);
    }

    private int hitEffectAction() {
        return 2;
    }

    private void applyDamage(int damage) {
        takeDamage(damage, true);
    }

    public static final void resetGlobals() {
        totalCount = 0;
        hasTarget = false;
        actorCount = 0;
        activeOwner = null;
        newActor = null;
        specialMode = false;
        secondaryMode = false;
        currentSequenceAction = -1;
        stageTimer = 0;
        GameWorld.hudMode = 7;
        GameWorld.levelLimit = 34;
        GameWorld.levelOffset = 0;
        GameWorld.packetBuf = null;
        player = null;
        barValue = 0;
        resetShared();
        eventPending = false;
        triggerActor = null;
        savedCount = 0;
        GameWorld.bonusCount = 0;
        // All three GameWorld slots are set to -1.
        for (int i = 0; i < 3; i++) {
            GameWorld.slotIds[i] = -1;
        }
        GameWorld.hitTotal = 0;
        GameWorld.hitStreak = 0;
    }

    public Actor(short[] data, int i, int j) {
        action = -1;
        lastAction = -1;
        savedX = 0;
        savedY = 0;
        // These defaults are set before loadFromData so that the per-type cases can overwrite
        // them. For example, type 40 sets burnTimer to -1.
        cooldown = 10;
        burnTimer = 1;
        suspended = false;
        targetFound = false;
        loadFromData(data, true, i, j);
    }

    public final void loadFromData(short[] data, boolean isEnemy, int i, int j) {
        if (isEnemy) {
            entityId = data[1];
        }
        // Coordinates are read as unsigned 16-bit values, so a short of -1 becomes 65535. fixedX
        // and fixedY are taken from these raw values, before any per-type case moves posY.
        posX = data[2] & 0x0000FFFF;
        posY = data[3] & 0x0000FFFF;
        fixedX = posX << 8;
        fixedY = posY << 8;
        type = data[0];
        facingLeft = (data[5] & 1) != 0;
        flags = data[5];
        // Each linked enemy takes the next entryTable row and stores [i, j] in it. The row is
        // cached under its entityId, and a repeated id replaces the earlier entry. savedCount must
        // stay below the number of rows and is reset by resetGlobals.
        if (isEnemy && isLinkedTo()) {
            int[] storeData;
            (storeData = entryTable[savedCount])[0] = i;
            storeData[1] = j;
            savedCount++;
            cache.put(new Integer(entityId), storeData);
        }
        // A table value of -1 means no animation is loaded for this type. setAnimation is still
        // called.
        if (animationIds[type] != -1) {
            animation = GameWorld.loadAnimation(animationIds[type]);
        }
        setAnimation(data[4]);
        if (type == 3) {
            settleOnGround();
        }
        // data[6] to data[9] give an x,y offset and a width and height relative to the position.
        // For example, posX 100, offset -10 and width 50 give the span 90 to 140.
        if ((flags & 8) != 0) {
            if (targetBox == null) {
                targetBox = new int[4];
            }
            targetBox[0] = data[6] + posX;
            targetBox[1] = data[7] + posY;
            targetBox[2] = targetBox[0] + data[8];
            targetBox[3] = targetBox[1] + data[9];
        }
        switch (type) {
            case 0:
                drawOrder = 101;
                GameWorld.respawnX = GameWorld.checkpointX;
                GameWorld.respawnY = GameWorld.checkpointY;
                break;
            case 1:
                subKind = data[10];
                // Subkinds 4 and up reuse the behavior of subKind - 4 and gain flag 128. Because
                // the flag is set here, the startMoving check below needs only a nonzero
                // liftOffset for them. Only subkinds below 4 start activated.
                behavior = behaviorTable[subKind < 4 ? subKind : subKind - 4];
                if (subKind >= 4) {
                    flags |= 128;
                }
                rank = data[11];
                health = lookupFrame(0);
                liftOffset = lookupFrame(2);
                if (liftOffset != 0 && (flags & 128) != 0) {
                    startMoving();
                }
                extraBox = new int[4];
                trackedId = data[12];
                drawOrder = 81;
                if (subKind < 4) {
                    activated = true;
                }
                break;
            case 2:
                behavior = behaviorTable[data[10]];
                rank = data[11];
                health = lookupFrame(0);
                liftOffset = lookupFrame(2);
                if (liftOffset != 0 && (flags & 128) != 0) {
                    startMoving();
                }
                savedY = posY;
                extraBox = new int[4];
                drawOrder = 81;
                movingRight = !facingLeft;
                setAction(data[4]);
                trackedId = data[12];
                if (getDirection() == 3 || getDirection() == 2) {
                    setAction(1);
                }
                if (3 != GameWorld.stageTypes[GameWorld.stageIndex] && getDirection() != 5 && getDirection() != 6) {
                    activated = true;
                }
                break;
            case 3:
                behavior = behaviorTable[data[10]];
                rank = data[11];
                health = lookupFrame(0);
                liftOffset = lookupFrame(2);
                if (liftOffset != 0 && (flags & 128) != 0) {
                    startMoving();
                }
                extraBox = new int[4];
                drawOrder = 2;
                trackedId = data[12];
                movingRight = !facingLeft;
                if (3 != GameWorld.stageTypes[GameWorld.stageIndex]) {
                    activated = true;
                }
                switch (getDirection()) {
                    case 0:
                        phase = 0;
                        break;

                    case 1:
                        phase = 0;
                        break;

                    default:
                        break;
                }
                break;
            case 10:
                behavior = behaviorTable[data[10]];
                rank = data[11];
                amount = posX + data[12];
                extraY = posY + data[13];
                savedX = amount;
                savedY = extraY;
                drawOrder = 81;
                // Maps the initial animation onto a direction. Animation 4 chooses by facing, and
                // any other value leaves direction at 0.
                if (data[4] == 0) {
                    direction = 8;
                } else if (data[4] == 8) {
                    direction = 4;
                } else if (data[4] == 4) {
                    direction = facingLeft ? 2 : 1;
                }
                break;
            case 13:
                behavior = behaviorTable[data[10]];
                rank = data[11];
                health = lookupFrame(0);
                drawOrder = 102;
                if (getDirection() == 1 || getDirection() == 3) {
                    phase = 0;
                } else if (getDirection() == 2) {
                    phase = 0;
                }
                break;
            case 14:
                behavior = behaviorTable[data[10]];
                rank = data[11];
                health = lookupFrame(0);
                liftOffset = lookupFrame(2);
                extraBox = new int[4];
                drawOrder = 102;
                activated = true;
                if (action == 2) {
                    state = 104;
                } else if (liftOffset != 0 && (flags & 128) != 0) {
                    startMoving();
                }
                break;
            case 20:
                drawOrder = 300;
                flags |= 128;
                setting = data[11];
                variant = data[10];
                break;
            case 22:
                flags |= 0x10;
                variant = data[10];
                setting = data[11];
                break;
            case 28:
                drawOrder = 102;
                flags |= 128;
                break;
            case 31:
                {
                    getBounds();

                    // Actions 4 and 14 give behavior 4 and a travel of 80. Everything else gives 5
                    // and 100.
                    behavior = action != 4 && action != 14 ? 5 : 4;
                    travelDistance = 20 * behavior;
                    subKind = data[6];
                    rangeTop = posY;
                    extraX = posX;
                    if (data[6] == 9) {
                        state = 104;
                        // Subkind 9 starts in state 104, with rangeTop pushed down by the actor's
                        // height.
                        rangeTop += bounds[3] - bounds[1];
                    }
                    if (targetBox == null) {
                        targetBox = new int[4];
                    }
                    // targetBox gets copied values, so later getBounds calls do not move it.
                    targetBox[0] = bounds[0];
                    targetBox[1] = bounds[1];
                    targetBox[2] = bounds[2];
                    targetBox[3] = bounds[3];
                    fourthParam = data[7];
                    fifthParam = data[8];
                    registerArea(targetBox, false);
                    break;
                }
            case 33:
                setting = data[10];
                variant = extraX = data[12];
                amount = data[11] << 8;
                drawOrder = 3;
                break;
            case 35:
                drawOrder = 75;
                amount = 1;
                extraX = -1;
                variant = 1;
                break;
            case 37:
                subKind = data[6];
                targetIndex = data[7];
                travelDistance = data[8];
                liftOffset = data[9];
                movingRight = true;
                posY += 98;
                posY -= liftOffset;
                // Only the entry whose subKind equals the static selectedKind starts in state 101.
                state = subKind == selectedKind ? 101 : 100;
                break;
            case 40:
                flags |= 128;
                burnTimer = -1;
                variant = data[10];
                setting = data[11];
                amount = data[12];
                extraX = -1;
                firstParam = data[13];
                secondParam = data[14];
                thirdParam = data[15];
                fourthParam = data[16];
                fifthParam = data[17];
                sixthParam = data[18];
                break;
            case 45:
                drawOrder = 2;
                burnTimer = 4;
                break;
            case 48:
                drawOrder = 99;
                break;
            case 49:
                variant = data[10];
                trackedId = data[11];
                setting = data[12];
                amount = data[13];
                break;
            case 50:
                burnTimer = 4;
                extraX = posX;
                extraY = data[6];
                rangeTop = posY + extraY;
                paramTable = new int[12];
                paramTable[5] = paramTable[4] = data[7];
                paramTable[0] = paramTable[1] = data[9];
                paramTable[3] = paramTable[2] = data[8];
                subKind = data[10];
                drawOrder = 2;
                if (subKind == 1) {
                    state = 101;
                }
                variant = 0;
                // updateActivationBox reads rangeTop, so rangeTop must be set before this point.
                paramTable[6] = setting = data[11];
                amount = 1;
                paramTable[7] = animTick = paramTable[4];
                updateActivationBox();
                break;
            case 52:
                burnTimer = 2;
                amount = data[6];
                if (amount <= 1 && amount >= 0 && action == 0) {
                    flags |= 0x200;
                }
                drawOrder = 75;
                break;
            case 53:
                burnTimer = 2;
                extraY = data[6];
                rangeTop = posY + extraY;
                trackedId = data[7];
                updateActivationBox();
                break;
            case 59:
                flags |= 0x80;
                trackedId = data[10];
                variant = data[11];
                break;
            case 61:
            case 79:
                {
                    burnTimer = 3;
                    getBounds();

                    amount = bounds[2] - bounds[0];
                    extraX = amount / 20;
                    extraY = bounds[3] - bounds[1];
                    // The area is split into 20-px cells with one entry per cell. For example,
                    // 100x60 gives 5 * 3 = 15. A side under 20 px gives an empty table.
                    paramTable = new int[extraX * (extraY / 20)];
                    if (type == 61) {
                        variant = data[8];
                        trackedId = data[6];
                        firstParam = data[7];
                    }
                    if (type == 61) {
                        drawOrder = 76;
                        break;
                    }
                    drawOrder = -2;
                    break;
                }
            case 64:
                drawOrder = 5;
                break;
            case 68:
                behavior = behaviorTable[data[10]];
                rank = data[12];
                extraX = data[11];
                variant = data[13];
                break;
            case 69:
                if (action == 0) {
                    drawOrder = 100;
                } else if (action == 1) {
                    drawOrder = 102;
                }
                flags |= 0x10;
                break;
            case 70:
                behavior = data[10];
                movingRight = data[11] == 1;
                travelDistance = data[12] * 20;
                // travelDistance counts 20-px tiles. Behavior 3 with no distance falls back to 4
                // tiles, which is 80 px.
                if (behavior == 3 && travelDistance == 0) {
                    travelDistance = 80;
                }
                rank = data[13];
                health = lookupFrame(0);
                liftOffset = lookupFrame(2);
                if (liftOffset != 0 && (flags & 128) != 0) {
                    startMoving();
                }
                drawOrder = 81;
                switch (behavior) {
                    case 1:
                        setAnimation(0);
                        // Rounds to the nearest multiple of 20. For example, 47 becomes 40 and 51
                        // becomes 60.
                        posY = (posY + 10) / 20 * 20;
                        break;
                    case 2:
                    case 3:
                        setAnimation(9);
                        posY = posY / 20 * 20;
                        // Snap onto the nearest ground tile.
                        while (GameWorld.tileAt(posX / 20, posY / 20) >= 15) {
                            posY += 20;
                        }
                        // When both loops finish, the tile at posY is below 15 and the tile
                        // directly above it is 15 or more.
                        while (GameWorld.tileAt(posX / 20, posY / 20 - 1) < 15) {
                            posY -= 20;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 72:
                {
                    trackedId = data[6];
                    active = true;
                    getBounds();
                    extraY = posY;
                    rangeTop = posY + bounds[3] - bounds[1];
                    break;
                }
            case 73:
                behavior = data[10];
                animTick = data[11] << 8;
                active = true;
                rangeTop = 0;
                drawOrder = 100;
                break;
            case 74:
                behavior = data[12];
                animTick = data[13] << 8;
                direction = data[10];
                setting = data[11];
                trackedId = data[14];
                // -2 is read as "no tracked id", and it sets subKind 1.
                if (trackedId == -2) {
                    trackedId = -1;
                    subKind = 1;
                }
                extraY = data[15];
                break;
            case 75:
                behavior = data[6];
                break;
            case 78:
                drawOrder = 320;
                burnTimer = 14;
                trackedId = data[12];
                targetIndex = data[11];
                break;
            case 80:
                {
                    extraY = data[6];

                    // Clearing targetBox forces a new array, so it is never shared with another
                    // box.
                    targetBox = null;
                    getBounds();

                    if (targetBox == null) {
                        targetBox = new int[4];
                    }
                    targetBox[0] = bounds[0];
                    targetBox[1] = bounds[1];
                    targetBox[2] = bounds[2];
                    targetBox[3] = bounds[3] + extraY;
                    flags |= 0x80;
                    break;
                }
            case 82:
                active = true;
                drawOrder = 104;
                variant = data[6];
                // Variant 2 takes ballList slot 2 and gets a box grown 40 px on the left, top and
                // right, with its bottom raised 10 px. Variants 1 and 3 take slots 0 and 1.
                // ballList needs at least three entries.
                if (2 == variant) {
                    getBounds();

                    if (targetBox == null) {
                        targetBox = new int[4];
                    }
                    targetBox[0] = bounds[0] - 40;
                    targetBox[1] = bounds[1] - 40;
                    targetBox[2] = bounds[2] + 40;
                    targetBox[3] = bounds[3] - 10;
                    ballList[2] = this;
                    break;
                }
                if (variant >= 7) {
                    flags |= 0x80;
                    break;
                }
                if (variant == 1) {
                    ballList[0] = this;
                    break;
                }
                if (variant == 3) {
                    ballList[1] = this;
                }
                break;
            case 89:
                subKind = data[6];
                behavior = action == 25 ? 0 : 1;
                amount = data[7];
                extraX = data[8];
                break;
            case 90:
                behavior = behaviorTable[data[10]];
                rank = data[14];
                health = lookupFrame(0);
                amount = data[11];
                extraX = data[12];
                animTick = data[13];
                extraBox = new int[4];
                activated = true;
                alive = true;
                break;
            case 95:
                setAnimation(0);
                extraY = data[4];
                // Even data[4] values track posY, and odd ones track posX.
                rangeTop = extraY % 2 == 0 ? posY : posX;
                amount = data[10];
                break;
            case 100:
                rank = data[10];
                health = lookupFrame(0);
                activated = true;
                alive = true;
                drawOrder = 50;
                break;
            default:
                break;
        }
        // Bounds are refreshed last so they reflect every change made in the switch.
        getBounds();
    }

    public final void updateActivationBox() {
        getBounds();
        if (targetBox == null) {
            targetBox = new int[4];
        }
        // The box is the actor's bounds widened by 120 px on each side, running from rangeTop down
        // to the bounds' bottom. rangeTop must be set first.
        targetBox[0] = bounds[0] - 120;
        targetBox[1] = rangeTop;
        targetBox[2] = bounds[2] + 120;
        targetBox[3] = bounds[3];
    }

    // Moves down one tile at a time until the actor stands on ground.
    private void settleOnGround() {
        while (true) {
            // 256 is one pixel in 8.8 fixed point. velY is cleared again after every pass, so the
            // actor leaves this method with no vertical speed.
            velY = 256;
            adjustPosition(false, true);
            velY = 0;
            if (grounded) {
                return;
            }
            posY += 20;
        }
    }

    public final void refreshArea(short data[]) {
        if (type == 61 || type == 79) {
            registerArea(bounds, false);
        }
    }

    final void handleCommand(int i, int j) {
        switch (i) {
            // Command 0 adds j to drawOrder, and j of 0 changes nothing. Command 1 clears 0x20 for
            // j 1, sets it for j 0, and sets 0x10 for j 2. Command 2 removes the actor.
            case 0:
                if (j != 0) {
                    drawOrder += j;
                    return;
                }
                break;
            case 1:
                if (j == 1) {
                    flags &= ~0x20;
                    return;
                }
                if (j == 0) {
                    flags |= 0x20;
                    return;
                }
                if (j == 2) {
                    flags |= 0x10;
                    return;
                }
                break;
            case 2:
                GameWorld.removeActor(this);
                break;
            default:
                break;
        }
    }

    // Draws sprite 48 tiled horizontally across the visible part of the given rectangle.
    public final void drawTiledStrip(int x1, int y1, int x2, int y2) {
        int screenX = x1 - GameWorld.cameraX;
        int screenY = y1 - GameWorld.cameraY - 0;
        // The last two arguments act as width and height, not as a second corner. For example,
        // screenX -50 with width 300 gives right 250, which is clipped to clipX 0 and clipW 240 on
        // the 240x320 screen.
        int right = screenX + x2;
        int bottom = screenY + y2;
        int clipX = Math.max(screenX, 0);
        int clipW = Math.min(240, Math.min(240, right) - clipX);
        int clipY = Math.max(screenY, 0);
        int clipH = Math.min(320, Math.min(320, bottom) - clipY);
        if (clipX > 240 || clipY > 340 || clipW <= 0 || clipH <= 0) {
            return;
        }
        graphics.setColor(0xFF0000);
        GameWorld.setClip(0, 0, 240, 320);
        GameWorld.clipRect(clipX, clipY + 0, clipW, clipH);
        GameWorld.sprites[48].loopMode = 1;
        if (GameWorld.gameState != 14) {
            animTick++;
        }
        // Aligns the first tile to the strip's own 40-px grid. For example, screenX -50 gives
        // clipX 0 and start max(-50, 0 - 10) = -10, so tiles sit at -10, 30, 70 and so on, the
        // same as starting at -50. When screenX is 0 or more, the start is screenX itself.
        int startX = maxInt(screenX, clipX - absInt(screenX) % 40);
        // The frame advances every two ticks and freezes while gameState is 14.
        int frame = (animTick >> 1) % GameWorld.sprites[48].getFrameCount(4);
        for (int tileX = startX; tileX < clipX + clipW; tileX += 40) {
            // The last tile is clipped to the strip's right edge, and the full-screen clip is
            // restored right after it is drawn.
            if (tileX + 40 > clipX + clipW) {
                GameWorld.setClip(tileX, 0, clipX + clipW - tileX, 320);
            }
            GameWorld.sprites[48].draw(graphics, 4, frame, tileX + 20, y1, flags, 0, GameWorld.cameraY);
            if (tileX + 40 > clipX + clipW) {
                GameWorld.setClip(0, 0, 240, 320);
            }
        }
        GameWorld.setClip(0, 0, 240, 320);
    }

    public final void drawOutlinedLine(int x1, int y1, int x2, int y2) {
        getBounds();
        graphics.setColor(0x888888);
        GameWorld.drawLine(x1 - GameWorld.cameraX - 1, y1 - GameWorld.cameraY, x2 - GameWorld.cameraX - 1, y2 - GameWorld.cameraY);
        GameWorld.drawLine(x1 - GameWorld.cameraX + 1, y1 - GameWorld.cameraY, x2 - GameWorld.cameraX + 1, y2 - GameWorld.cameraY);
        // The white line is drawn last so that it covers the centre, with the grey copies one
        // pixel to each side.
        graphics.setColor(0xFFFFFF);
        GameWorld.drawLine(x1 - GameWorld.cameraX, y1 - GameWorld.cameraY, x2 - GameWorld.cameraX, y2 - GameWorld.cameraY);
    }

    public final void onEvent(int type, int damage, int extra, Actor actor) {
        switch (type) {
            case 4:
            case 42:
                if (GameWorld.packetBuf.action == 9) {
                    return;
                }
                if (3 == GameWorld.stageTypes[GameWorld.stageIndex] && hasTarget) {
                    return;
                }
                if (GameWorld.gamePhase >= 6 && GameWorld.gamePhase <= 8) {
                    return;
                }
                // soundId is 0 during action 8 outside specialMode, and also when isSolid(damage)
                // is false. In that case only a type-10 source with lookupFrame(2) 0 and direction
                // 4 or more gets past the next check.
                int soundId = action == 8 && !specialMode || !isSolid(damage) ? 0 : 1;
                if (soundId == 0 && (actor.type != 10 || actor.lookupFrame(2) != 0 || actor.direction < 4)) {
                    return;
                }
                if (soundId != 0) {
                    GameWorld.playSound(-1);
                }
                if (state == 0 || state == 2) {
                    setAnimation(8);
                    hitsAny(GameWorld.attackBox);
                }
                if (soundId != 0) {
                    spawnActor(39, 1, hitEffectAction(), 0, -GameWorld.randomRange(10, 50), 302, GameWorld.random.nextInt() % 2 == 0);
                }
                int offset = 0;
                // facingLeft is true when the source is to the left. The default knockback of
                // 3072, which is 12 px in 8.8 fixed point, then pushes the actor right, away from
                // the source. A nonzero extra replaces the magnitude.
                facingLeft = actor.posX < posX;
                // For a type-10 source, the comparison is shifted 15 px, and the side of the shift
                // depends on whether its direction is 1.
                if (actor.type == 10 && actor.getDirection() == 0 && actor.direction < 8) {
                    if (actor.direction == 1) {
                        facingLeft = actor.posX + 15 < posX;
                    } else {
                        facingLeft = actor.posX - 15 < posX;
                    }
                }
                if (extra == 0) {
                    velX = facingLeft ? 3072 : -3072;
                } else {
                    velX = facingLeft ? -extra : extra;
                }
                if (isBlockedAhead()) {
                    velX = 0;
                }
                // The braking always points against velX. For example, velX 3072 gets decelX
                // -1024. If isBlockedAhead zeroed velX, decelX becomes +1024.
                decelX = 1024 * (velX > 0 ? -1 : 1);
                return;

            // For this event, damage is the action to set, extra is the new x, and y is copied
            // from the other actor. All motion is stopped.
            case 6:
                setAction(damage);
                posX = extra;
                posY = actor.posY;
                decelY = 0;
                velY = 0;
                velX = 0;
                break;

            default:
                break;
        }
    }

    public final boolean checkBounce() {
        // This only applies in stage type 3 while hasTarget is set. Type 16 goes to state 105, and
        // every other type goes to state 3.
        if (3 == GameWorld.stageTypes[GameWorld.stageIndex] && hasTarget) {
            if (boxesOverlap(GameWorld.packetBuf.bounds, bounds)) {
                if (type == 16) {
                    changeState(105);
                } else {
                    changeState(3);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * newActor is shared and static, so the next spawn overwrites it. Callers that need the actor
     * later must keep the returned reference.
     */
    public final Actor spawnActor(int type, int kind, int action, int x, int y,
            int frame, boolean isEnemy) {
        initSpawn(type, kind, action, x, y, frame, isEnemy);
        GameWorld.addActor(newActor);
        return newActor;
    }

    public final void initSpawn(int type, int kind, int action, int x, int y, int frame, boolean isEnemy) {
        newActor = new Actor();
        newActor.entityId = -1;
        newActor.trackedId = -1;
        newActor.cooldown = 1;
        newActor.type = type;
        newActor.animation = GameWorld.loadAnimation(kind);
        newActor.setAnimation(action);
        if (type == 35) {
            newActor.amount = 6000;
            newActor.extraX = 0;
            if (isEnemy) {
                newActor.state = 105;
                newActor.invincibleTimer = 500;
                // Type 35 enemy spawns get a random speed from randomRange(2, 4) in whole pixels
                // on each axis. A roll of 0 from randomRange(0, 2) flips the sign.
                newActor.velX = (GameWorld.randomRange(2, 4) << 8);
                if (GameWorld.randomRange(0, 2) == 0) {
                    newActor.velX = -newActor.velX;
                }
                newActor.velY = (GameWorld.randomRange(2, 4) << 8);
                if (GameWorld.randomRange(0, 2) == 0) {
                    newActor.velY = -newActor.velY;
                }
            }
        }
        newActor.drawOrder = frame;
        // The offset is relative to the spawning actor. isEnemy mirrors the facing, and bit 0 of
        // flags is kept in step with it (-2 clears only that bit).
        newActor.posX = posX + x;
        newActor.posY = posY + y;
        newActor.facingLeft = isEnemy ? !facingLeft : facingLeft;
        if (newActor.facingLeft) {
            newActor.flags |= 1;
        } else {
            newActor.flags &= -2;
        }
        newActor.getBounds();
    }
}
