import javax.microedition.lcdui.Canvas;

/**
 * Per-actor state lives in public fields. Statics such as ballList, activeOwner, bonusTimers,
 * hitCounts and clipBounds are shared by every instance.
 */
public final class Actor extends Canvas implements Runnable {
    public int posX;
    public int posY;
    public int flags;
    public int action2;
    public int height;
    public int index;
    public int[] bounds;
    public int[] hitBox;
    public int[] targetBox;
    public boolean onGround;
    public AnimationSet animation;
    public Actor attached;
    public Actor target2;
    public Actor childSprite;
    public int anchorId;
    public int bboxX;
    public static Actor player;
    public int velX;
    public int velY;
    public int maxSpeed;
    public int posX2;
    public int posY2;
    public boolean active;
    public boolean activated;
    public boolean awake;
    public boolean airborne;
    public Actor rider;
    public static boolean paused;
    public static int bonusCount;
    public static int spawnCount;
    public int savedX;
    public int savedY;
    public int gravity;
    public static int stageCount;
    public int cooldown;
    public boolean facingLeft;
    public int type;
    public int state;
    public int ammo;
    public int anchorX;
    public int baseSpeed;
    public int actionType;
    public int targetY;
    public int timer;
    public int delay;
    public int phase;
    public int groundLevel;
    public int anchorIndex;
    public int variant;
    public int dir;
    public int animFrame;
    private static int[] clipBounds;
    public static Actor activeOwner;
    public static Actor newActor;
    public static Actor[] activeSprites;
    public static Actor[] projectiles;
    public static boolean bonusActive;
    public static boolean levelCleared;
    public static byte[] buffer;
    private int fallTimer;
    private int aimAngle;
    private int airTime;
    private int cooldown2;
    private int lastFrame;
    private int burstCount;
    public boolean aborted;
    private boolean edgeGuard;
    private boolean ceilingHit;
    private static int actionTimer;
    public boolean targetFound;
    public Actor target3;
    public static int actorCount3;
    private static int animTick;
    public static int[] bonusTimers;
    public static int baseVelY;
    public static int collisionCount;
    public static Actor[] ballList;
    public static int[] hitCounts;
    static int frameBase;
    private int dropTimer;
    private int barrageCount;
    static int chainCount;
    public static int frame;
    private static String[] labelStrings;
    private byte[] tileMap;

    private void updateFallingObject() {
        this.targetFound = false;
        this.target3 = null;

        for (int idx = 0; idx < GameWorld.maxSprites; idx++) {
            Actor other;
            // Only the first overlapping type-78 actor is taken. Finding one also sets aborted,
            // which 104/105 read as the moving branch.
            if ((other = GameWorld.actors[idx]) != null && other.type == 78 && intersects(this.bounds, other.bounds)) {
                this.targetFound = true;
                this.target3 = other;
                this.aborted = true;
                break;
            }
        }

        switch (state) {
            case 0:
                switch (this.variant) {
                    case 0:
                        if (this.targetFound) {
                            setState(107);
                        } else if (this.variant == 0) {
                            handleCollision(0, this.bounds);
                        }
                        break;
                }
                break;

            case 100:
                if (this.variant == 5 || this.variant == 4 || this.variant == 2) {
                    // savedX and savedY are offsets from GameWorld.zoom and GameWorld.posX, so the
                    // object follows them while rising 4 each tick.
                    this.posX2 = GameWorld.zoom + this.savedX;
                    this.savedY -= 4;
                    this.posY2 = this.savedY + GameWorld.posX;
                }
                if (!intersects(GameWorld.paused, this.bounds)) {
                    setState(101);
                    resetMotion();
                }
                break;

            case 101:
                if (this.variant != 5 && this.variant != 4) {
                    if (this.variant == 2) {
                        this.posX2 = this.ammo;
                    }
                } else {
                    this.posX2 = GameWorld.zoom + this.savedX;
                }

                decayTimer();
                if (this.timer <= 0) {

                    setState(102);

                    this.posY2 = GameWorld.paused[1] + bounds[1] - bounds[3];
                    this.velY = 2048;

                    if (this.variant == 4) {
                        // The first object picks three drop columns around the player
                        if (this.actionType == 0) {
                            // bonusTimers is static and written only by the actionType 0 object.
                            // Its siblings read the columns it left, so it must reach this point
                            // before them. Example: t1 = 1, player at 500, t2 = 0 gives columns
                            // 400, 500, 600.
                            int t1 = GameWorld.randomRange(0, 3);
                            this.bonusTimers[t1] = GameWorld.packetBuf.posX2;
                            int t2;
                            if (t1 == 0) {
                                t2 = GameWorld.randomRange(0, 2);
                                this.bonusTimers[1] = this.bonusTimers[0] + (t2 == 0 ? -100 : 100);
                                this.bonusTimers[2] = this.bonusTimers[0] + (t2 == 0 ? 100 : -100);
                            } else if (t1 == 1) {
                                t2 = GameWorld.randomRange(0, 2);
                                this.bonusTimers[0] = this.bonusTimers[1] + (t2 == 0 ? -100 : 100);
                                this.bonusTimers[2] = this.bonusTimers[1] + (t2 == 0 ? 100 : -100);
                            } else if (t1 == 2) {
                                t2 = GameWorld.randomRange(0, 2);
                                this.bonusTimers[0] = this.bonusTimers[2] + (t2 == 0 ? -100 : 100);
                                this.bonusTimers[1] = this.bonusTimers[2] + (t2 == 0 ? 100 : -100);
                            }
                        }
                        this.posX2 = this.bonusTimers[this.actionType];
                    }
                }
                break;

            case 102:
                this.maxSpeed = 768;
                if (this.velY > 2048) this.velY = 2048;

                if (GameWorld.trackedId == 8) {
                    if (this.bounds[1] > GameWorld.byteTable.bounds[1]) {
                        adjustPosition(false, false);
                    }
                } else {
                    adjustPosition(true, true);
                }

                if (this.targetY == 1) {
                    if (GameWorld.trackedId == 8) {
                        if (this.velY > 0
                                && ((this.aimAngle >= 15 && this.aimAngle != 15) || this.edgeGuard || this.ceilingHit)) {
                            setState(103);
                        }
                    } else {
                        if (this.velY > 0
                                && (this.aimAngle >= 15 || this.edgeGuard || this.ceilingHit)) {
                            setState(103);
                        }
                    }
                } else if (this.targetFound) {
                    resetMotion();
                    setState(108);
                }
                break;

            case 103:
                // Return at once so a removed actor gets no collision or physics this tick.
                GameWorld.removeActor(this);
                return;

            case 104: case 105:
                if (!this.targetFound) {
                    adjustPosition(true, true);

                    if (this.aborted) {
                        resetMotion();

                        decayTimer();
                        if (this.timer <= 0) {
                            this.velX = this.facingLeft ? -this.baseSpeed : this.baseSpeed;
                        }
                        stepMovement();
                    } else {
                        this.velX = 0;
                        this.maxSpeed = 768;
                        if (this.velY > 2048) {
                            this.velY = 2048;
                            this.maxSpeed = 0;
                        }
                        this.timer = 100;
                    }
                }

                if (this.delay < 0) {
                    if (this.edgeGuard) {
                        this.facingLeft = false;
                    }
                    if (this.ceilingHit) {
                        this.facingLeft = true;
                    }
                    if (!intersects(GameWorld.byteTable.bounds, this.bounds)) {
                        GameWorld.removeActor(this.childSprite);
                        this.childSprite = null;
                        GameWorld.removeActor(this);
                        return;
                    }
                }

                if (this.rider == null) {
                    // Land on top of the first projectile while falling onto it
                    if (projectiles != null
                            && projectiles[0] != null
                            && 2 != GameWorld.levelModes[GameWorld.trackedId]
                            && projectiles[0].action2 == 9
                            && intersects(projectiles[0].bounds, this.bounds)
                            && this.velY > 0
                            && this.bounds[3] - (this.velY >> 8) < projectiles[0].bounds[1]
                            && (this.bounds[2] >= projectiles[0].bounds[0]
                              || bounds[0] <= projectiles[0].bounds[2])
                            ) {
                        this.rider = projectiles[0];
                        // bounds[1] is the top and bounds[3] the bottom, so this places posY2 half
                        // the own height above the rider's top. A height of 20 gives an offset of
                        // -10.
                        this.posY2 = rider.bounds[1] + ((this.bounds[1] - this.bounds[3]) >> 1);
                        velY = 0;
                        maxSpeed = 0;
                        this.velX=this.facingLeft ? -this.baseSpeed : this.baseSpeed;
                        projectiles[0].target2 = this;
                    }
                } else {
                    // The landing is undone once the first projectile stops being in action 9
                    // while still pointing back at this actor.
                    if (projectiles != null
                            && projectiles[0] != null
                            && projectiles[0].action2 != 9
                            && projectiles[0].target2 == this) {

                        rider.target2 = null;
                        rider = null;
                    } else if (rider !=null && rider.type == 39){
                    this.posY2 = rider.bounds[1] + ((this.bounds[1] - this.bounds[3]) >> 1);
                    velY = 0;
                    maxSpeed = 0;
                    velX=this.facingLeft ? -this.baseSpeed : this.baseSpeed;
                    if ((projectiles == null
                            || projectiles[0] == null
                            || projectiles[0].action2 != 9
                            || !intersects(projectiles[0].bounds, this.bounds))
                            && rider == projectiles[0]) {
                        rider.target2 = null;
                        rider = null;
                    }
                    }
                }

                countdown();
                break;

            case 107:
                decayTimer();
                if (this.targetFound && this.target3 != null) {
                    steerTowardTarget();
                }
                if (intersects(GameWorld.packetBuf.bounds, this.targetBox)) {
                    setState(108);
                    this.velX = this.baseSpeed;
                }
                break;

            case 108:
                decayTimer();
                if (this.targetFound && this.target3 != null) {
                    steerTowardTarget();
                    if (this.edgeGuard || this.ceilingHit) {
                        this.velX = -this.velX;
                    }
                } else {
                    setState(102);
                }
                break;

            default:
                break;
        }

        // A falling object (targetY 1) whose top has passed below the matched type-78 actor's top
        // is removed together with its child.
        if (this.targetY == 1 && this.targetFound && this.target3 != null && bounds[1] > this.target3.bounds[1]) {
            GameWorld.removeActor(childSprite);
            childSprite = null;
            GameWorld.removeActor(this);
            return;
        }

        if (this.targetFound && this.target3 != null) {
            groundLevel = this.target3.bounds[1];
        } else {
            groundLevel = GameWorld.targetY;
        }

        getBounds();

        // No damage or interaction while rising (100) or waiting (101), or while flag 128 is set.
        if (state != 100 && this.state != 101 && (flags & 128) == 0) {
            if (this.targetY == 1 && intersects(GameWorld.packetBuf.bounds, bounds)) {
                // Variants 4 and 2 hit once for 20, remove themselves and reset score and slot.
                // Other variants stay and may hit again.
                if (this.variant == 4 || this.variant == 2) {
                    GameWorld.packetBuf.applyHit(4, 20, 0, this);
                    setState(103);
                    GameWorld.score = 0;
                    GameWorld.slot = 0;
                    return;
                }

                if (player == null || player.type != 100) {
                    GameWorld.packetBuf.applyHit(4, 500, 0, this);
                } else {
                    GameWorld.packetBuf.applyHit(4, player.lookupFrame(3), 0, this);
                }
            }
            interactWithActors();
        }

        applyPhysics();
    }

    private void steerTowardTarget() {
        // Small bobbing offset driven by the timer
        int amplitude = (-timer / 500) % 4;
        int offset = amplitude < 2 ? amplitude : 4 - amplitude;
        offset--;

        this.posY2 = target3.bounds[1] + 0 + offset;
        adjustPosition(true,false);
        handleCollision(0,this.bounds);
    }

    private void interactWithActors() {
        Actor act;
        for (int index = 0; index < GameWorld.maxSprites; index++) {
            // Actors flagged 1024 or in states 3, 5, 6 or 7 are ignored. In the branches below,
            // only the first match applies per actor.
            if ((act = GameWorld.actors[index]) != null
                    && act != this
                    && (act.flags & 1024) == 0
                    && act.state != 7
                    && act.state != 3
                    && act.state != 5
                    && act.state != 6) {
                if (this.targetY == 1
                        && (act.isOnScreen() || act.type == 70)
                        && act.bounds != null
                        && intersects(act.bounds, bounds)) {
                    act.hurt(20);
                } else if (this.targetY == 1
                        && act.type == 75
                        && act.bounds != null
                        && intersects(act.bounds, bounds)) {
                    if (act.state == 0) {
                        act.variant = 5;
                        act.onStateEnd();
                    }
                } else if (this.targetY == 1
                        && act.type == 73
                        && (this.state == 105 || this.state == 104)
                        && (act.state == 105 || act.state == 104)
                        && intersects(act.bounds, bounds)) {
                    setState(103);
                    act.setState(103);
                } else if (this.targetY == 0
                        && act.type == 73
                        && (this.state == 107 || this.state == 108)
                        && (act.state == 107 || act.state == 108)
                        && intersects(act.bounds, bounds)) {
                    this.velX = -this.velX;
                    act.velX = -act.velX;
                } else if (this.targetY == 1
                        && act.type == 79 ) {
                    // hitCounts[] becomes the own bounds grown by 10 on each side
                    this.hitCounts[1] = this.bounds[1] - 10;
                    this.hitCounts[3] = this.bounds[3] + 10;

                    this.hitCounts[0] = this.bounds[0] - 10;
                    this.hitCounts[2] = this.bounds[2] + 10;

                    if (intersects(act.bounds, this.hitCounts)) {
                        act.processGridCells(this.hitCounts, false, 79);
                    }
                }
            }
        }
    }

    private void updateSpawner() {
        switch (state) {
            case 0:
                // Variants 5, 4 and 2 start at once; the others wait for the player to overlap
                // targetBox.
                if (variant != 5 && variant != 4 && variant != 2) {
                    if (intersects(GameWorld.packetBuf.bounds, targetBox)) {
                        setState(100);
                        anchorX = 0;
                        return;
                    }
                    break;
                }
                setState(100);
                anchorX = 0;
                return;
            case 100:
                // Variant 4 spawns one object per pass, 400 apart, with anchorX counting 0, 1, 2.
                // After the third the spawner waits delay.
                if (variant == 4) {
                    setupSpawned(dir, anchorX);
                    anchorX++;
                    if (anchorX >= 3) {
                        timer = delay;
                        setState(101);
                        return;
                    }
                    timer = 400;
                    setState(102);
                    return;
                }
                createActor(dir);
                timer = delay;
                setState(101);
                return;
            case 101:
                decayTimer();
                // With delay 0 or less the spawner never re-arms and stays in 101.
                if (delay > 0 && timer <= 0) {
                    setState(0);
                }
                break;
            case 102:
                decayTimer();
                if (this.timer <= 0) {
                    setState(100);
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void setupSpawned(int id, int i) {
        Actor a = createActor(id);
        a.actionType = i;
        a.ammo = i * 500;
    }

    private Actor createActor(int actorType) {
        Actor act = spawnActor(73, 48, 0, 0, 0, 100, false);

        // Variant 1 yields targetY 0 objects, which bounce off each other instead of falling to
        // hurt.
        if (variant == 1) {
            act.targetY = 0;
            act.animFrame = 0;
        } else {
            act.targetY = 1;
            act.animFrame = 1;
        }
        act.variant = variant;
        act.baseSpeed = baseSpeed;
        act.flags |= 16;

        if (actorType == 4) {
            if (variant == 1) {
                act.posY2 = GameWorld.paused[1] + bounds[1] - bounds[3];
                act.active = true;
                act.setState(102);
            } else if (variant == 5 || variant == 4 || variant == 2) {
                act.ammo = ammo;
                // Maps tuneIndex linearly between 13 and tuneMax onto one zoom span, then shifts
                // by zoom; the vertical line does the same with 17 and tickMax.
                act.posX2 += GameWorld.zoom * (GameWorld.tuneIndex - 13) / (GameWorld.tuneMax - 13) + GameWorld.zoom;
                act.posY2 += GameWorld.posX * (GameWorld.tickCounter - 17) / (GameWorld.tickMax - 17) + GameWorld.posX;

                // Store the position relative to zoom and posX, so state 100 can rebuild it each
                // tick.
                act.savedX = act.posX2 - GameWorld.zoom;
                act.savedY = act.posY2 - GameWorld.posX;
                act.setState(100);
            }
        } else {
            act.facingLeft = actorType == 2;
            act.phase = phase;
            act.setState(104);
        }
        newActor = null;
        return act;
    }

    public final void tickMovement() {
        Actor anchor = GameWorld.getActor(anchorX);

        decayTimer();

        switch (state) {
            case 0:
                if (isAnimDone() && action2 == 27 && variant == 0) {
                    setAnimation(25);
                }

                if (canAttackFrom(0, bounds)) {
                    setState(101);
                    timer = actionType;
                    break;
                }
                break;
            case 101:
                if (canAttackFrom(0, bounds)) {
                    if (variant != 0) {
                        timer = actionType;
                        break;
                    }
                    setAnimation(26);
                    timer = actionType;
                    break;
                } else if (actionType == -1) {
                    break;
                }
                // Phase 1 waits until the anchor actor is in state 102 or 105. Otherwise it drops
                // back to 0, and actionType -1 keeps it waiting.
                if (phase == 0 || (phase == 1 && (anchor.state == 102 || anchor.state == 105))) {
                    if (this.timer <= 0) {
                        setState(102);
                        break;
                    } else if (this.timer <= 1000) {
                        if (variant == 0) {
                            setAnimation(27);
                        }
                        break;
                    } else if (isAnimDone() && variant == 0) {
                        setAnimation(26);
                        break;
                    } else {
                        break;
                    }
                }
                this.state = 0;
                if (variant == 0) {
                    setAnimation(27);
                    break;
                }
                break;
            case 102:
                if (isAnimDone()) {
                    if (variant == 0) {
                        setAnimation(25);
                    }
                    this.state = 0;
                }
                break;
        }
    }

    public static final boolean anyPlatformAbove() {
        for (int i = 0; i < 3; i++) {
            // True when any group member's posY2 is more than 200 past GameWorld.posX.
            if (ballList[i] != null && ballList[i].posY2 - GameWorld.posX > 200) {
                return true;
            }
        }
        return false;
    }

    public static final void resolveOverlap(Actor candidate) {
        if ((candidate == null || candidate == activeOwner)
            ) {
            return;
        }
        // Ownership passes only while the player's x lies within the candidate's horizontal span.
        // Null or the current owner is ignored.
        if (GameWorld.packetBuf.posX2 >= candidate.bounds[0] && GameWorld.packetBuf.posX2 <= candidate.bounds[2]) {
            activeOwner = candidate;
        }
    }

    public final void refreshLinks() {
        if (state == 101 || state == 0) {
            updateCarriedActors();
        }
    }

    public final void setStateAndVelocity(int newState, int newVelY) {
        state = newState;
        velY = newVelY;
        for (int i = 0; i < 3; i++) {
            if (ballList[i] != this && ballList[i] != null) {
                ballList[i].state = newState;
                // Other members also take this posY2, so the group moves as one.
                ballList[i].posY2 = posY2;
                ballList[i].velY = newVelY;
            }
        }
    }

    public final void setStateSync(int newState) {
        state = newState;
        for (int i = 0; i < 3; i++) {
            if (ballList[i] != this && ballList[i] != null) {
                // Copy position and speed from the first other member so the newcomer matches the
                // group.
                posY2 = ballList[i].posY2;
                velY = ballList[i].velY;
                break;
            }
        }
    }

    public final void claimPlatformSlot() {
        boolean overlap = false;
        for (int i = 0; i < 3; i++) {
            // Joining or leaving happens only within a few pixels of an existing member: posY2
            // from that member's posY2 - 1 up to + 4. With no members at all nothing is claimed.
            if (ballList[i] != null && posY2 + 1 >= ballList[i].posY2 && posY2 - 5 < ballList[i].posY2) {
                overlap = true;
                break;
            }
        }
        if (!overlap) {
            return;
        }
        // Timer codes 4, 5, 6 claim slots 0, 2, 1 and become 1, 3, 2 so they cannot claim again.
        // Codes 7, 8, 9 retire those slots, and the owner link is dropped with the slot.
        switch (timer) {
            case 4:
                ballList[0] = this;
                timer = 1;
                setStateSync(101);
                break;
            case 5:
                ballList[2] = this;
                timer = 2;
                setStateSync(101);
                break;
            case 6:
                ballList[1] = this;
                timer = 3;
                setStateSync(101);
                break;
            case 7:
                if (ballList[0] != null) {
                    ballList[0].state = 103;
                    if (activeOwner == ballList[0]) {
                        activeOwner = null;
                    }
                    ballList[0] = null;
                }
                break;
            case 8:
                if (ballList[2] != null) {
                    ballList[2].state = 103;
                    if (activeOwner == ballList[2]) {
                        activeOwner = null;
                    }
                    ballList[2] = null;
                }
                break;
            case 9:
                if (ballList[1] != null) {
                    ballList[1].state = 103;
                    if (activeOwner == ballList[1]) {
                        activeOwner = null;
                    }
                    ballList[1] = null;
                }
                break;
        }
        // A releasing actor (code 7 or more) moves to 104, so runLifecycle removes it.
        if (timer >= 7) {
            state = 104;
        }
    }

    public final void updateCarriedActors() {
        int i = 0;
        getBounds();
        while (i < GameWorld.maxSprites) {
            Actor a;
            if ((a = GameWorld.actors[i]) != this
                    && a != null
                    && a != ballList[0]
                    && a != ballList[2]
                    && a != ballList[1]) {
                a.getBounds();
                // Carried actors snap onto this top edge, and each one adds 64 to the group's
                // shared fall speed.
                if (a.rider == this) {
                    a.posY2 = bounds[1] - 1;
                    if (a.type == 73) {
                        a.posY2 = bounds[1] - 1 + ((a.bounds[1] - a.bounds[3]) >> 1);
                        a.velY = 0;
                        a.maxSpeed = 0;
                        a.velX = a.facingLeft ? -a.baseSpeed : a.baseSpeed;
                    }
                    a.aborted = true;
                    a.getBounds();
                    hitCounts[1] = a.bounds[1];
                    hitCounts[0] = a.bounds[0];
                    // One pixel taller than the actor, so one standing exactly on top still
                    // touches the clip area.
                    hitCounts[3] = a.bounds[3] + 1;
                    hitCounts[2] = a.bounds[2];
                    baseVelY += 64;
                    collisionCount++;
                    computeClipBounds();
                    if (!intersects(clipBounds, hitCounts)) {
                        // A carried actor off the combined group area is released. Otherwise it is
                        // handed to whichever member it overlaps.
                        a.rider = null;
                    } else if (ballList[2] != null && isLinkedTo(this)) {
                        int j = 0;
                        while (j < 3) {
                            if (ballList[j] != null && intersects(ballList[j].bounds, hitCounts)) {
                                a.rider = ballList[j];
                                break;
                            }
                            j++;
                        }
                    }
                }
            }
            i++;
        }
    }

    public final void clearPlatformVelocity() {
        for (int i = 0; i < 3; i++) {
            if (ballList[i] != null) {
                ballList[i].velY = 0;
            }
        }
    }

    public final void updateFalling() {
        int yTmp = posY2;
        // Shifts bind looser than addition, so this is (posY + velY) >> 8: positions and speeds
        // carry 8 fractional bits. posY 25600 with velY -512 gives 25088 >> 8 = 98.
        posY2 = posY + velY >> 8;
        adjustPosition(false, true);
        // Only this actor's fallTimer or the player's (above 15) stops the whole group. Its shared
        // vertical speed and the carried-weight total are cleared, and only the active owner also
        // zeroes the player's fall.
        if (fallTimer > 15) {
            clearPlatformVelocity();
            setStateAndVelocity(101, 0);
            baseVelY = 0;
        } else if (GameWorld.packetBuf.fallTimer > 15) {
            clearPlatformVelocity();
            setStateAndVelocity(101, 0);
            baseVelY = 0;
            if (this == activeOwner) {
                GameWorld.packetBuf.velY = 0;
                return;
            }
        } else {
            // The trial position is kept only when the group stops; otherwise posY2 reverts to its
            // value on entry.
            posY2 = yTmp;
        }
    }

    public final void computeClipBounds() {
        getBounds();
        for (int i = 0; i < 4; i++) {
            clipBounds[i] = bounds[i];
        }
        // When linked, the clip spans from slot 0's left edge to slot 1's right edge, with slot 2
        // used for any missing side.
        if (ballList[2] != null && isLinkedTo(this)) {
            if (ballList[0] != null) {
                clipBounds[0] = ballList[0].bounds[0];
            } else {
                clipBounds[0] = ballList[2].bounds[0];
            }
            if (ballList[1] != null) {
                clipBounds[2] = ballList[1].bounds[2];
                return;
            }
            clipBounds[2] = ballList[2].bounds[2];
        }
    }

    public final void updateClip() {
        // Releasing actors (code 7 or more) skip collision.
        if (timer < 7) {
            computeClipBounds();
            handleCollision(1, clipBounds);
        }
    }

    public final void runLifecycle() {
        updateClip();
        switch (state) {
            case 0:
                setAnimation(20);
                if (timer == 2) {
                    if (intersects(GameWorld.packetBuf.bounds, targetBox)) {
                        setStateAndVelocity(101, -512);
                        return;
                    }
                    return;
                } else if (timer > 3) {
                    claimPlatformSlot();
                    return;
                } else {
                    return;
                }
            case 101:
                // The fall speed comes from the carried-weight total built by updateCarriedActors.
                velY = baseVelY;
                updateFalling();
                if (velY > -512) {
                    setAnimation(21);
                    return;
                } else if (velY == 0) {
                    setAnimation(22);
                    return;
                } else {
                    setAnimation(19);
                    return;
                }
            case 103:
                setAnimation(20);
                velY = 0;
                // A retired member stays until it is 320 past GameWorld.posX, then is removed on a
                // later tick.
                if (posY2 >= GameWorld.posX + 320) {
                    state = 104;
                    return;
                }
                return;
            case 104:
                GameWorld.removeActor(this);
                return;
            default:
                return;
        }
    }
}
