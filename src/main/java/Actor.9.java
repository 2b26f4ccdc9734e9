import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class Actor extends Canvas implements Runnable {

    /** Sweep attack: cycles through states 101..110 and drives the beam end while groundLevel is 1. */
    private void updateAttack() {
        switch (state) {
            case 0:
                if (intersects(GameScreen.player.bounds, targetBox)) {
                    if (getDirection() == 0) changeState2(101);
                    else changeState2(102);
                }
                break;

            case 101:
                decayR();
                if (extraR <= 0) changeState2(102);
                break;

            case 102:
                if (isAnimFinished()) changeState2(103);
                break;

            case 103:
                decayR();
                if (extraR <= 0) {
                    if (getDirection() == 0) changeState2(104);
                    else { changeState2(107); groundLevel = 1; }
                }
                break;

            case 104:
                if (lookupFrame(2) > 0) {
                    decayR();
                    if (extraR <= 0) changeState2(105);
                }
                break;

            case 105:
                if (isAnimFinished()) changeState2(106);
                break;

            case 106:
                decayR();
                if (extraR <= 0) changeState2(102);
                break;

            case 107:
            case 109:
                // rotate the beam end around this actor's position
                decayR();
                // Clamping at 0 keeps the final angle exactly at its end value instead of
                // overshooting.
                if (extraR <= 0) extraR = 0;
                int frac;
                // In state 107 the angle grows from 0 to lookupFrame(3) as extraR falls to 0;
                // in 109 it shrinks back. With lookupFrame(3)=90, lookupFrame(1)=1000 and
                // extraR=250, 107 gives 67 and 109 gives 22.
                if (state == 107) frac = (lookupFrame(3) * (lookupFrame(1) - extraR)) / lookupFrame(1);
                else frac = (lookupFrame(3) * extraR) / lookupFrame(1);
                rotatePoint(posX2, posY2, actionType, ammo, frac, outPos);
                savedX = outPos[0]; savedY = outPos[1];
                // The states cycle 107, 108, 109, 110, 107, so the beam swings out, pauses, swings
                // back and pauses again.
                if (extraR <= 0) changeState2(state == 107 ? 108 : 110);
                break;

            case 108:
            case 110:
                decayR();
                if (extraR <= 0) {
                    changeState2(state == 108 ? 109 : 107);
                }
                break;
        }

        // while sweeping, keep the beam sprite at the beam end and test it against the player
        if (groundLevel == 1) {
            // The beam end is pulled back to the clear point first, so both the hit test and the
            // beam sprite use the shortened end.
            findClearPath(posX2, posY2, savedX, savedY, outPos);
            savedX = outPos[0]; savedY = outPos[1];
            if (rayHitsBox(posX2, posY2, savedX, savedY, GameScreen.player.bounds)) {
                GameScreen.player.onEvent(4, lookupFrame(0), 0, this);
            }
            // The beam sprite is created once and reused on later ticks. It is removed only when
            // groundLevel is no longer 1.
            if (fallbackActor == null) {
                spawnActor(39, 1, 13, 0, 0, 302, false);
                fallbackActor = secondaryActor;
            }
            fallbackActor.posX2 = savedX;
            fallbackActor.posY2 = savedY;
        } else {
            if (fallbackActor != null) {
                GameScreen.removeActor(fallbackActor);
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
                    savedY = posY2;
                    changeState2(101);
                } else if (intersects(GameScreen.player.bounds, targetBox)) {
                    switch (dir) {
                        case 1: changeState2(103); break;
                        case 2: changeState2(102); break;
                        case 3:
                            changeState2(106);
                            flags |= 0x10;
                            savedX = posX2;
                            savedY = posY2;
                            auxValue = facingLeft ? 1 : 2;
                            break;
                    }
                }
                break;

            case 2:
                if (dir == 0) {
                    if (isAnimFinished()) changeState2(0);
                } else if (dir == 1) {
                    decayR();
                    if (isAnimFinished()) setAnimation(0);
                    if (extraR <= 0) changeState2(103);
                }
                break;

            case 3:
                // burst into particles
                if (dir == 1 || dir == 3) {
                    int i;
                    // Particle counts are twice actionType and twice anchorX; actionType 3 gives 6
                    // particles.
                    for (i = 0; i < (actionType << 1); i++) {
                        spawnActor(35, 33, 0, GameScreen.randomRange(-20, 20), -GameScreen.randomRange(-40, 10), 308, false);
                    }
                    for (i = 0; i < (anchorX << 1); i++) {
                        spawnActor(35, 33, 2, GameScreen.randomRange(-20, 20), -GameScreen.randomRange(-40, 10), 308, false);
                    }
                    reloadState(true);
                } else {
                    reloadState(true);
                }
                flags &= ~0x10;
                cooldown = 0x0a;
                return;

            case 102:
                if (isAnimFinished()) { snapTo(1792, -256); changeState2(104); }
                break;

            case 103:
                // aim at the player's centre
                distance = GameScreen.approxDistance(GameScreen.player.centerX - posX2, GameScreen.player.centerY - posY2);
                // The direction is scaled to length 256, for example dx 30, dy 40 and distance 50
                // give velX 153 and velY 204. A zero distance gives zero velocity instead of
                // dividing by zero.
                velX = distance == 0 ? 0 : ((GameScreen.player.centerX - posX2) << 8) / distance;
                velY = distance == 0 ? 0 : ((GameScreen.player.centerY - posY2) << 8) / distance;
                break;

            case 104:
                decayR();
                if (extraR <= 0) changeState2(102);
                break;

            case 105:
                if (isAnimFinished()) changeState2(103);
                break;

            // No break here on purpose: state 107 also performs the sideways flight of 106 on the
            // same tick.
            case 107:
                if (isAnimFinished()) changeState2(106);
                // fall through
            case 106:
                // fly sideways along a sine wave around the saved position
                decayR();
                velX = auxValue == 1 ? -512 : 512;
                // The vertical offset is 30 times the lookup value shifted right by 8, so a lookup
                // of 256 puts the actor 30 pixels from savedY.
                posY2 = ((30 * GameScreen.sine(2 * (savedX - posX2))) >> 8) + savedY;
                // Leaving the main target's bounds ends the flight and clears the 0x10 flag that
                // state 0 set.
                if (!intersects(GameScreen.currentLevel.bounds, bounds)) {
                    flags &= ~0x10;
                    reloadState(false);
                    return;
                }
                break;
        }

        if (isDead()) return;

        if (dir == 0) checkHit(); else tryTakeHit(false);

        if (intersects(GameScreen.player.bounds, hitBox) || intersects(GameScreen.player.bounds, bounds)) {
            GameScreen.player.onEvent(4, lookupFrame(1), 0, this);
        }
    }

    /** Moves until its animation ends, then removes itself; hurts the player on contact. */
    private void updateCollapse() {
        if (isAnimFinished()) {
            GameScreen.removeActor(this);
            return;
        }

        // Once velocity has the same sign as the braking force, the actor has slowed past zero, so
        // it stops instead of reversing.
        if (sameSign(velX, actionType)) velX = 0; else turnRate = actionType;
        if (sameSign(velY, ammo)) velY = 0; else maxSpeed = ammo;

        if (intersects(GameScreen.player.bounds, bounds)) {
            GameScreen.player.onEvent(4, delay, 0, this);
        }
    }

    /** Spawns 4 pieces at the edges of the bounds, flying outwards. */
    private void snapTo(int v1, int v2) {
        for (int i = 0; i < 4; i++) {
            spawnActor(-100, 13, 0, 0, 0, 302, facingLeft);
            // For even i the sign is -1 and for odd i it is +1. Pieces 0 and 1 sit on the x edges
            // and pieces 2 and 3 on the y edges, each at the centre of the other axis.
            secondaryActor.posX2 = ((bounds[0] + bounds[2]) >> 1)
                    + ((i / 2 == 1) ? 0 : (((i % 2) << 1) - 1) * ((bounds[0] - bounds[2]) >> 1));
            secondaryActor.posY2 = ((bounds[1] + bounds[3]) >> 1)
                    + ((i / 2 == 0) ? 0 : (((i % 2) << 1) - 1) * ((bounds[1] - bounds[3]) >> 1));
            // With the call snapTo(1792, -256), piece 0 gets velX 1792 and actionType -256. Velocity
            // and force always have opposite signs, so each piece brakes.
            secondaryActor.velX = (i / 2 == 1 ? 0 : ((i % 2) << 1) - 1) * (-v1);
            secondaryActor.velY = (i / 2 == 0 ? 0 : ((i % 2) << 1) - 1) * (-v1);
            secondaryActor.actionType = (i / 2 == 1 ? 0 : ((i % 2) << 1) - 1) * (-v2);
            secondaryActor.ammo = (i / 2 == 0 ? 0 : ((i % 2) << 1) - 1) * (-v2);
            secondaryActor.delay = lookupFrame(2);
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

        trySpawnAbove(440);
        if (target2 == null) target2 = GameScreen.currentLevel;
        countdown();

        switch (state) {
            case 0:
                if (intersects(GameScreen.player.bounds, this.targetBox)) changeState2(101);
                break;

            case 1:
                maxSpeed = 768;
                if (velY > 4608) velY = 4608;
                if (aborted) {
                    onLanded();
                    if (action2 != 2) changeState2(101);
                    else changeState2(104);
                }
                break;

            case 2:
                decayR();
                if (isAnimFinished()) {
                    if (action2 == 2 || action2 == 3) changeState2(targetFound ? 105 : 104);
                    else changeState2(101);
                }
                break;

            case 3:
                if (rider != null) { rider.attachedBy = null; rider = null; }
                if (focusActor == this) focusActor = null;
                reloadState(true);
                return;

            case 101:
                setVelocityX(256);
                velX = randomInt(256);
                computeDrawRect(fallSpeeds);
                if ((delay <= 0) && intersects(GameScreen.player.bounds, dir)) changeState2(102);
                break;

            case 102:
                if (delay <= 0) {
                    // flip keeps spawnSeeker to one call; nothing in this method sets it back to
                    // false.
                    if (!flip) { spawnSeeker(); flip = true; }
                    if (isAnimFinished()) {
                        changeState2(103);
                        // State 101 waits for delay to reach 0 or below before attacking again.
                        delay = 3500;
                    }
                }
                break;

            case 103:
                decayR();
                if (extraR <= 0) changeState2(101);
                break;

            case 104:
                if (aborted) active = true;
                if (targetFound) changeState2(105);
                break;

            case 105:
                // The hanging position is fixed 46 pixels below the top of target3's bounds.
                if (target3 != null && posY2 >= target3.bounds[1] + 46) {
                    posY2 = target3.bounds[1] + 46;
                    changeState2(106);
                }
                break;

            case 106:
                decayR();
                if (canAttackFrom(1, bounds)) {
                    velX = (GameScreen.player.posX2 < posX2 ? 1 : -1) * 768;
                    // The brake force is set opposite to the new velocity, so the push decays at
                    // line 394.
                    actionType = velX > 0 ? -0x40 : 0x40;
                }
                if (sameSign(velX, actionType)) velX = 0; else turnRate = actionType;
                if (target3 != null) posY2 = target3.bounds[1] + 46;
                break;

            case 107:
                if (rider != null) { rider.attachedBy = null; rider = null; }
                if (focusActor == this) focusActor = null;
                reloadState(true);
                return;
        }

        if (isDead()) return;

        if (canAttackFrom(1, bounds) && state != 104 && state != 105 && state != 106) {
            changeState2(targetFound ? 105 : 104);
            stunTimer = 500;
        } else {
            checkHit();
        }

        if (state == 107) return;

        if (state == 104 || state == 105 || state == 106) handleCollision(0, bounds);

        if (!targetFound && attachedBy == null) {
            if (state == 0 || getFlagBit() != 1) handleLanding(false);
            else handleLanding(true);
        } else if (!targetFound) {
            handleLanding(false);
        }

        applyPhysics();
        checkCollisions();

        // target2 holds the main target from the first tick; if the world's main target changes,
        // the actor is reloaded.
        if (target2 != GameScreen.currentLevel) reloadState(false);
    }

    /** Keeps actors that ride on this one attached while they still overlap it. */
    public final void checkCollisions() {
        getBounds();
        for (int s = 0; s < GameScreen.maxActors; s++) {
            Actor child = GameScreen.actors[s];
            if (child == null || child == this) continue;
            child.getBounds();
            if (child.attachedBy == this) {
                child.posY2 = bounds[1] - 1;
                child.aborted = true;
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
                    child.attachedBy = null;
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
                if (intersects(GameScreen.clipRect, targetBox)) {
                    baseSpeed = 0;
                    changeState2(101);
                }
                return;

            case 101:
                velX = animTick << 8;
                direction = getDirection();
                extraR -= GameScreen.frameDelta;
                if (extraR < 0) {
                    switch (direction) {
                        case 11: // three at once
                            target2 = spawnChild(variant, anchorX);
                            partner = spawnChild(variant, anchorX);
                            fallbackActor = spawnChild(variant, anchorX);
                            // Three children spawn on the same tick; extraR staggers them by
                            // 650 each, while delay is the same for all.
                            target2.extraR = 1750;
                            partner.extraR = 1100;
                            fallbackActor.extraR = 450;
                            target2.delay = 2250;
                            partner.delay = 2250;
                            fallbackActor.delay = 2250;
                            changeState2(105);
                            break;

                        case 12: // one at a time
                        case 14:
                        case 15:
                            // baseSpeed picks the slot. After the third spawn, state 102 moves on to
                            // 103.
                            if (baseSpeed == 0) target2 = spawnChild(variant, anchorX);
                            else if (baseSpeed == 1) partner = spawnChild(variant, anchorX);
                            else if (baseSpeed == 2) fallbackActor = spawnChild(variant, anchorX);
                            baseSpeed++;
                            changeState2(102);
                            break;

                        case 13: // three at once with staggered delays
                            target2 = spawnChild(variant, anchorX);
                            partner = spawnChild(variant, anchorX);
                            fallbackActor = spawnChild(variant, anchorX);
                            target2.extraR = 400;
                            partner.extraR = 400;
                            fallbackActor.extraR = 400;
                            // All three share extraR 400; delays step by 400, from 900 to 1700.
                            target2.delay = 900;
                            partner.delay = 1300;
                            fallbackActor.delay = 1700;
                            changeState2(105);
                            break;
                    }
                }
                return;

            case 102:
                if (baseSpeed >= 3) { changeState2(103); return; }
                decayR();
                if (extraR <= 0) { changeState2(101); return; }
                return;

            case 103:
                decayR();
                if (extraR <= 0) { changeState2(104); return; }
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
                if (target == null) { GameScreen.removeActor(this); return; }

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
        GameScreen.removeActor(target);
        setTarget((Actor) null);
        GameScreen.removeActor(this);
    }

    /** True when the actor is missing or still overlaps the screen. */
    private boolean isAbove(Actor pl) {
        if (pl != null) {
            return intersects(pl.bounds, GameScreen.clipRect);
        }
        return true;
    }

    private Actor spawnChild(int variantValue, int dir) {
        spawnActor(2, 3, 0, 0, 0, 0, false);
        secondaryActor.variant = variantValue;
        secondaryActor.lapCount = lapCount;
        secondaryActor.hitPoints = secondaryActor.lookupFrame(0);
        secondaryActor.auxValue = dir;
        switch (dir) {
            case 1:
                secondaryActor.facingLeft = false;
                // Direction 1 places the child one bounds width left of the screen's left edge,
                // and 2 one width right of the right edge. Directions 4 and 8 set only posY2, 4
                // pixels inside the top or bottom.
                secondaryActor.posX2 = GameScreen.clipRect[0] + secondaryActor.bounds[0] - secondaryActor.bounds[2];
                break;

            case 2:
                secondaryActor.facingLeft = true;
                secondaryActor.posX2 = GameScreen.clipRect[2] + secondaryActor.bounds[2] - secondaryActor.bounds[0];
                break;

            case 4:
                secondaryActor.facingLeft = facingLeft;
                secondaryActor.posY2 = GameScreen.clipRect[1] + 4;
                break;

            case 8:
                secondaryActor.facingLeft = facingLeft;
                secondaryActor.posY2 = GameScreen.clipRect[3] + secondaryActor.bounds[3] - secondaryActor.bounds[1] - 4;
                break;
        }

        secondaryActor.action = 81;
        Actor returnVal = secondaryActor;
        // The child's own getDirection, read after its fields are set, picks its starting state.
        switch (secondaryActor.getDirection()) {
            case 11:
                secondaryActor.changeState2(119);
                secondaryActor.animFrame = 0;
                break;

            case 12:
                secondaryActor.changeState2(124);
                break;

            case 13:
                secondaryActor.changeState2(129);
                secondaryActor.animFrame = 0;
                break;

            case 15:
                secondaryActor.changeState2(135);
                break;
        }
        return returnVal;
    }

    private void handleLanding(boolean allowMove) {
        if (GameScreen.player != this) adjustPosition(true, true);
        boolean keepJump = aimAngle >= 16 && aimAngle <= 21;

        if (!keepJump && velY > 0 && aimAngle >= 15 && attachedBy != null) resetVertical();

        updateFacing();
        // Tile codes below 15 stop horizontal motion unless the tile below is in 16..21 or the
        // actor is carried.
        if (!keepJump && ((velX < 0 && animSpeed < 15) || (velX > 0 && fallCountRight < 15)) && attachedBy == null) {
            if (!allowMove) velX = 0;
            else if (!aborted) setVelocityY(velY);
        }
        if (velY == 0 && !aborted && attachedBy == null) setVelocityY(velY);
    }

    /** Snaps the actor onto the 20-pixel tile grid and stops it. */
    private void resetVertical() {
        // Snaps to a 20-pixel row: bounds[3]=57 gives (58/20)*20-1=39, and 59 when the tile test
        // below adds 20.
        posY2 = ((bounds[3] + 1) / 20) * 20;
        posY2--;
        if (aimAngle < 24 && aimAngle != 15 && burstCount >= 24) posY2 += 20;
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
            if (type == 1 && phase >= 4) return false;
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
        if (GameScreen.player != this) alignTo(action2, 32);
        velY = phase;
        maxSpeed = 768;
        if (GameScreen.player != this) {
            // Non-player actors switch to state 1, whose gravity of 768 matches maxSpeed, except
            // while in state 2.
            if (state != 2) changeState2(1);
        }
    }

    /** Keeps the actor inside the main target's bounds, minus a 12-pixel margin. */
    private void clampToBounds2() {
        // Among non-hostile actors, only type 0 in mode 8 or 9 is clamped.
        if (!isHostile() || bounds == null) {
            if (type != 0) return;
            if (!(action2 == 8 || action2 == 9)) return;
        }
        if (GameScreen.currentLevel == null) return;

        if (type == 2 && (getDirection() == 3 || getDirection() == 5 || getDirection() == 6)) {
            if (intersects(bounds, GameScreen.currentLevel.bounds)) return;
            if (getDirection() == 3) {
                // flashing is raised only for the duration of the detach and reset right after
                // it.
                flashing = true;
                detachFromCarrier();
                flashing = false;
            } else {
                reloadState(false);
            }
            return;
        }

        // The allowed area is the main target's bounds shrunk by 12 on each side; a left edge of
        // 100 gives a limit of 112.
        hitCounts[0] = GameScreen.currentLevel.bounds[0] + 12;
        hitCounts[2] = GameScreen.currentLevel.bounds[2] - 12;
        hitCounts[1] = GameScreen.currentLevel.bounds[1] + 12;
        hitCounts[3] = GameScreen.currentLevel.bounds[3] - 12;
        // Only motion further outward is zeroed; movement back inside is kept.
        if (hitCounts[0] > bounds[0] && velX <= 0) velX = 0;
        if (hitCounts[2] < bounds[2] && velX >= 0) velX = 0;
        if (hitCounts[1] > bounds[1] && velY <= 0) velY = 0;
        if (hitCounts[3] < bounds[3] && velY >= 0) velY = 0;
    }

    /** Spawns an effect sprite just above this actor and keeps it in childSprite, replacing the previous one. */
    public final void spawnDustEffect() {
        // Nothing spawns until isBonus is set.
        if (!isBonus) return;
        // Each call uses the next effect variant, 12 plus baseSpeed, so baseSpeed must only grow here.
        spawnActor(61, 40, 12 + baseSpeed, 0, 0, 101, false);
        getBounds();
        secondaryActor.posX2 = posX2 + 0;
        secondaryActor.posY2 = posY2 - 4;
        secondaryActor.actionFrames = new int[10];
        secondaryActor.action = 319;
        baseSpeed++;
        // The previous effect is removed so at most one exists per actor.
        if (childSprite != null) { GameScreen.removeActor(childSprite); childSprite = null; }
        childSprite = secondaryActor;
    }

    /**
     * Called once when the walking enemy lands at the end of its fall (state 1). No routine for
     * this hook was found in any piece, so it does nothing; the state change after it does the
     * work.
     */
    private void onLanded() {
    }
}
