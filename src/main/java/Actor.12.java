import javax.microedition.lcdui.Canvas;

/**
 * Per-actor state lives in public fields. Statics such as ballList, focusActor, bonusTimers,
 * hitCounts and scratchValues are shared by every instance.
 */
public final class Actor extends Canvas implements Runnable {

    private void updateFallingObject() {
        this.targetFound = false;
        this.target3 = null;

        for (int idx = 0; idx < GameScreen.maxActors; idx++) {
            Actor other;
            // Only the first overlapping type-78 actor is taken. Finding one also sets aborted,
            // which 104/105 read as the moving branch.
            if ((other = GameScreen.actors[idx]) != null && other.type == 78 && intersects(this.bounds, other.bounds)) {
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
                            changeState2(107);
                        } else if (this.variant == 0) {
                            handleCollision(0, this.bounds);
                        }
                        break;
                }
                break;

            case 100:
                if (this.variant == 5 || this.variant == 4 || this.variant == 2) {
                    // savedX and savedY are offsets from GameScreen.cameraX2 and GameScreen.cameraY, so the
                    // object follows them while rising 4 each tick.
                    this.posX2 = GameScreen.cameraX2 + this.savedX;
                    this.savedY -= 4;
                    this.posY2 = this.savedY + GameScreen.cameraY;
                }
                if (!intersects(GameScreen.clipRect, this.bounds)) {
                    changeState2(101);
                    resetMotion();
                }
                break;

            case 101:
                if (this.variant != 5 && this.variant != 4) {
                    if (this.variant == 2) {
                        this.posX2 = this.ammo;
                    }
                } else {
                    this.posX2 = GameScreen.cameraX2 + this.savedX;
                }

                decayR();
                if (this.extraR <= 0) {

                    changeState2(102);

                    this.posY2 = GameScreen.clipRect[1] + bounds[1] - bounds[3];
                    this.velY = 2048;

                    if (this.variant == 4) {
                        // The first object picks three drop columns around the player
                        if (this.actionType == 0) {
                            // bonusTimers is static and written only by the actionType 0 object.
                            // Its siblings read the columns it left, so it must reach this point
                            // before them. Example: t1 = 1, player at 500, t2 = 0 gives columns
                            // 400, 500, 600.
                            int t1 = GameScreen.randomRange(0, 3);
                            this.bonusTimers[t1] = GameScreen.player.posX2;
                            int t2;
                            if (t1 == 0) {
                                t2 = GameScreen.randomRange(0, 2);
                                this.bonusTimers[1] = this.bonusTimers[0] + (t2 == 0 ? -100 : 100);
                                this.bonusTimers[2] = this.bonusTimers[0] + (t2 == 0 ? 100 : -100);
                            } else if (t1 == 1) {
                                t2 = GameScreen.randomRange(0, 2);
                                this.bonusTimers[0] = this.bonusTimers[1] + (t2 == 0 ? -100 : 100);
                                this.bonusTimers[2] = this.bonusTimers[1] + (t2 == 0 ? 100 : -100);
                            } else if (t1 == 2) {
                                t2 = GameScreen.randomRange(0, 2);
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

                if (GameScreen.stageIndex == 8) {
                    if (this.bounds[1] > GameScreen.currentLevel.bounds[1]) {
                        adjustPosition(false, false);
                    }
                } else {
                    adjustPosition(true, true);
                }

                if (this.targetY == 1) {
                    if (GameScreen.stageIndex == 8) {
                        if (this.velY > 0
                                && ((this.aimAngle >= 15 && this.aimAngle != 15) || this.edgeGuard || this.ceilingHit)) {
                            changeState2(103);
                        }
                    } else {
                        if (this.velY > 0
                                && (this.aimAngle >= 15 || this.edgeGuard || this.ceilingHit)) {
                            changeState2(103);
                        }
                    }
                } else if (this.targetFound) {
                    resetMotion();
                    changeState2(108);
                }
                break;

            case 103:
                // Return at once so a removed actor gets no collision or physics this tick.
                GameScreen.removeActor(this);
                return;

            case 104: case 105:
                if (!this.targetFound) {
                    adjustPosition(true, true);

                    if (this.aborted) {
                        resetMotion();

                        decayR();
                        if (this.extraR <= 0) {
                            this.velX = this.facingLeft ? -this.baseSpeed : this.baseSpeed;
                        }
                        updateFacing();
                    } else {
                        this.velX = 0;
                        this.maxSpeed = 768;
                        if (this.velY > 2048) {
                            this.velY = 2048;
                            this.maxSpeed = 0;
                        }
                        this.extraR = 100;
                    }
                }

                if (this.delay < 0) {
                    if (this.edgeGuard) {
                        this.facingLeft = false;
                    }
                    if (this.ceilingHit) {
                        this.facingLeft = true;
                    }
                    if (!intersects(GameScreen.currentLevel.bounds, this.bounds)) {
                        GameScreen.removeActor(this.childSprite);
                        this.childSprite = null;
                        GameScreen.removeActor(this);
                        return;
                    }
                }

                if (this.rider == null) {
                    // Land on top of the first projectile while falling onto it
                    if (cornerTargets != null
                            && cornerTargets[0] != null
                            && 2 != GameScreen.difficultyTable[GameScreen.stageIndex]
                            && cornerTargets[0].action2 == 9
                            && intersects(cornerTargets[0].bounds, this.bounds)
                            && this.velY > 0
                            && this.bounds[3] - (this.velY >> 8) < cornerTargets[0].bounds[1]
                            && (this.bounds[2] >= cornerTargets[0].bounds[0]
                              || bounds[0] <= cornerTargets[0].bounds[2])
                            ) {
                        this.rider = cornerTargets[0];
                        // bounds[1] is the top and bounds[3] the bottom, so this places posY2 half
                        // the own height above the rider's top. A height of 20 gives an offset of
                        // -10.
                        this.posY2 = rider.bounds[1] + ((this.bounds[1] - this.bounds[3]) >> 1);
                        velY = 0;
                        maxSpeed = 0;
                        this.velX=this.facingLeft ? -this.baseSpeed : this.baseSpeed;
                        cornerTargets[0].target2 = this;
                    }
                } else {
                    // The landing is undone once the first projectile stops being in action 9
                    // while still pointing back at this actor.
                    if (cornerTargets != null
                            && cornerTargets[0] != null
                            && cornerTargets[0].action2 != 9
                            && cornerTargets[0].target2 == this) {

                        rider.target2 = null;
                        rider = null;
                    } else if (rider !=null && rider.type == 39){
                    this.posY2 = rider.bounds[1] + ((this.bounds[1] - this.bounds[3]) >> 1);
                    velY = 0;
                    maxSpeed = 0;
                    velX=this.facingLeft ? -this.baseSpeed : this.baseSpeed;
                    if ((cornerTargets == null
                            || cornerTargets[0] == null
                            || cornerTargets[0].action2 != 9
                            || !intersects(cornerTargets[0].bounds, this.bounds))
                            && rider == cornerTargets[0]) {
                        rider.target2 = null;
                        rider = null;
                    }
                    }
                }

                countdown();
                break;

            case 107:
                decayR();
                if (this.targetFound && this.target3 != null) {
                    steerTowardTarget();
                }
                if (intersects(GameScreen.player.bounds, this.targetBox)) {
                    changeState2(108);
                    this.velX = this.baseSpeed;
                }
                break;

            case 108:
                decayR();
                if (this.targetFound && this.target3 != null) {
                    steerTowardTarget();
                    if (this.edgeGuard || this.ceilingHit) {
                        this.velX = -this.velX;
                    }
                } else {
                    changeState2(102);
                }
                break;

            default:
                break;
        }

        // A falling object (targetY 1) whose top has passed below the matched type-78 actor's top
        // is removed together with its child.
        if (this.targetY == 1 && this.targetFound && this.target3 != null && bounds[1] > this.target3.bounds[1]) {
            GameScreen.removeActor(childSprite);
            childSprite = null;
            GameScreen.removeActor(this);
            return;
        }

        if (this.targetFound && this.target3 != null) {
            groundLevel = this.target3.bounds[1];
        } else {
            groundLevel = GameScreen.viewBottom;
        }

        getBounds();

        // No damage or interaction while rising (100) or waiting (101), or while flag 128 is set.
        if (state != 100 && this.state != 101 && (flags & 128) == 0) {
            if (this.targetY == 1 && intersects(GameScreen.player.bounds, bounds)) {
                // Variants 4 and 2 hit once for 20, remove themselves and reset score and slot.
                // Other variants stay and may hit again.
                if (this.variant == 4 || this.variant == 2) {
                    GameScreen.player.onEvent(4, 20, 0, this);
                    changeState2(103);
                    GameScreen.score = 0;
                    GameScreen.slot = 0;
                    return;
                }

                if (player == null || player.type != 100) {
                    GameScreen.player.onEvent(4, 500, 0, this);
                } else {
                    GameScreen.player.onEvent(4, player.lookupFrame(3), 0, this);
                }
            }
            interactWithActors();
        }

        applyPhysics();
    }

    private void steerTowardTarget() {
        // Small bobbing offset driven by the timer
        int amplitude = (-extraR / 500) % 4;
        int offset = amplitude < 2 ? amplitude : 4 - amplitude;
        offset--;

        this.posY2 = target3.bounds[1] + 0 + offset;
        adjustPosition(true,false);
        handleCollision(0,this.bounds);
    }

    private void interactWithActors() {
        Actor act;
        for (int index = 0; index < GameScreen.maxActors; index++) {
            // Actors flagged 1024 or in states 3, 5, 6 or 7 are ignored. In the branches below,
            // only the first match applies per actor.
            if ((act = GameScreen.actors[index]) != null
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
                    act.applyDamage(20);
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
                    changeState2(103);
                    act.changeState2(103);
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
                    if (intersects(GameScreen.player.bounds, targetBox)) {
                        changeState2(100);
                        anchorX = 0;
                        return;
                    }
                    break;
                }
                changeState2(100);
                anchorX = 0;
                return;
            case 100:
                // Variant 4 spawns one object per pass, 400 apart, with anchorX counting 0, 1, 2.
                // After the third the spawner waits delay.
                if (variant == 4) {
                    setupSpawned(auxValue, anchorX);
                    anchorX++;
                    if (anchorX >= 3) {
                        extraR = delay;
                        changeState2(101);
                        return;
                    }
                    extraR = 400;
                    changeState2(102);
                    return;
                }
                createActor(auxValue);
                extraR = delay;
                changeState2(101);
                return;
            case 101:
                decayR();
                // With delay 0 or less the spawner never re-arms and stays in 101.
                if (delay > 0 && extraR <= 0) {
                    changeState2(0);
                }
                break;
            case 102:
                decayR();
                if (this.extraR <= 0) {
                    changeState2(100);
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
                act.posY2 = GameScreen.clipRect[1] + bounds[1] - bounds[3];
                act.active = true;
                act.changeState2(102);
            } else if (variant == 5 || variant == 4 || variant == 2) {
                act.ammo = ammo;
                // Maps tuneIndex linearly between 13 and tuneMax onto one zoom span, then shifts
                // by zoom; the vertical line does the same with 17 and tickMax.
                act.posX2 += GameScreen.cameraX2 * (tuneIndex - 13) / (GameScreen.tuneMax - 13) + GameScreen.cameraX2;
                act.posY2 += GameScreen.cameraY * (GameScreen.tickCounter - 17) / (GameScreen.tickMax - 17) + GameScreen.cameraY;

                // Store the position relative to zoom and posX, so state 100 can rebuild it each
                // tick.
                act.savedX = act.posX2 - GameScreen.cameraX2;
                act.savedY = act.posY2 - GameScreen.cameraY;
                act.changeState2(100);
            }
        } else {
            act.facingLeft = actorType == 2;
            act.phase = phase;
            act.changeState2(104);
        }
        secondaryActor = null;
        return act;
    }

    public final void tickMovement() {
        Actor anchor = GameScreen.findActorById(anchorX);

        decayR();

        switch (state) {
            case 0:
                if (isAnimFinished() && action2 == 27 && variant == 0) {
                    setAnimation(25);
                }

                if (canAttackFrom(0, bounds)) {
                    changeState2(101);
                    extraR = actionType;
                    break;
                }
                break;
            case 101:
                if (canAttackFrom(0, bounds)) {
                    if (variant != 0) {
                        extraR = actionType;
                        break;
                    }
                    setAnimation(26);
                    extraR = actionType;
                    break;
                } else if (actionType == -1) {
                    break;
                }
                // Phase 1 waits until the anchor actor is in state 102 or 105. Otherwise it drops
                // back to 0, and actionType -1 keeps it waiting.
                if (phase == 0 || (phase == 1 && (anchor.state == 102 || anchor.state == 105))) {
                    if (this.extraR <= 0) {
                        changeState2(102);
                        break;
                    } else if (this.extraR <= 1000) {
                        if (variant == 0) {
                            setAnimation(27);
                        }
                        break;
                    } else if (isAnimFinished() && variant == 0) {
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
                if (isAnimFinished()) {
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
            // True when any group member's posY2 is more than 200 past GameScreen.cameraY.
            if (ballList[i] != null && ballList[i].posY2 - GameScreen.cameraY > 200) {
                return true;
            }
        }
        return false;
    }

    public static final void resolveOverlap(Actor candidate) {
        if ((candidate == null || candidate == focusActor)
            ) {
            return;
        }
        // Ownership passes only while the player's x lies within the candidate's horizontal span.
        // Null or the current owner is ignored.
        if (GameScreen.player.posX2 >= candidate.bounds[0] && GameScreen.player.posX2 <= candidate.bounds[2]) {
            focusActor = candidate;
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
        switch (extraR) {
            case 4:
                ballList[0] = this;
                extraR = 1;
                setStateSync(101);
                break;
            case 5:
                ballList[2] = this;
                extraR = 2;
                setStateSync(101);
                break;
            case 6:
                ballList[1] = this;
                extraR = 3;
                setStateSync(101);
                break;
            case 7:
                if (ballList[0] != null) {
                    ballList[0].state = 103;
                    if (focusActor == ballList[0]) {
                        focusActor = null;
                    }
                    ballList[0] = null;
                }
                break;
            case 8:
                if (ballList[2] != null) {
                    ballList[2].state = 103;
                    if (focusActor == ballList[2]) {
                        focusActor = null;
                    }
                    ballList[2] = null;
                }
                break;
            case 9:
                if (ballList[1] != null) {
                    ballList[1].state = 103;
                    if (focusActor == ballList[1]) {
                        focusActor = null;
                    }
                    ballList[1] = null;
                }
                break;
        }
        // A releasing actor (code 7 or more) moves to 104, so runLifecycle removes it.
        if (extraR >= 7) {
            state = 104;
        }
    }

    public final void updateCarriedActors() {
        int i = 0;
        getBounds();
        while (i < GameScreen.maxActors) {
            Actor a;
            if ((a = GameScreen.actors[i]) != this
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
                    bestTime++;
                    computeClipBounds();
                    if (!intersects(scratchValues, hitCounts)) {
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
        } else if (GameScreen.player.fallTimer > 15) {
            clearPlatformVelocity();
            setStateAndVelocity(101, 0);
            baseVelY = 0;
            if (this == focusActor) {
                GameScreen.player.velY = 0;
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
            scratchValues[i] = bounds[i];
        }
        // When linked, the clip spans from slot 0's left edge to slot 1's right edge, with slot 2
        // used for any missing side.
        if (ballList[2] != null && isLinkedTo(this)) {
            if (ballList[0] != null) {
                scratchValues[0] = ballList[0].bounds[0];
            } else {
                scratchValues[0] = ballList[2].bounds[0];
            }
            if (ballList[1] != null) {
                scratchValues[2] = ballList[1].bounds[2];
                return;
            }
            scratchValues[2] = ballList[2].bounds[2];
        }
    }

    public final void updateClip() {
        // Releasing actors (code 7 or more) skip collision.
        if (extraR < 7) {
            computeClipBounds();
            handleCollision(1, scratchValues);
        }
    }

    public final void runLifecycle() {
        updateClip();
        switch (state) {
            case 0:
                setAnimation(20);
                if (extraR == 2) {
                    if (intersects(GameScreen.player.bounds, targetBox)) {
                        setStateAndVelocity(101, -512);
                        return;
                    }
                    return;
                } else if (extraR > 3) {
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
                // A retired member stays until it is 320 past GameScreen.cameraY, then is removed on a
                // later tick.
                if (posY2 >= GameScreen.cameraY + 320) {
                    state = 104;
                    return;
                }
                return;
            case 104:
                GameScreen.removeActor(this);
                return;
            default:
                return;
        }
    }
}
