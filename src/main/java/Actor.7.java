import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class Actor extends Canvas implements Runnable {

    public final void changeState(int newState) {
        // Re-entering the current state is ignored, so state 0 never reloads its animation or
        // spawns twice in a row.
        if (newState == state) return;
        state = newState;
        switch (newState) {
            case 0:
                animation = GameScreen.getSprite(actorClassMap[0]);
                // -65 is ~0x40, clearing just that bit.
                flags &= -65;
                if (aborted || focusActor != null) {
                    switchAnimation(0);
                } else {
                    switchAnimation(4);
                }
                spawnActor(39, 1, 3, 0, -25, 302, facingLeft);
                return;
            case 2:
                return;
            case 3:
                flags |= 0x80;
                resetMotion();
                // Pending key state is cleared so input held on entry is not replayed in state 3.
                GameScreen.clearKeys();
                break;
        }
    }

    private void resetPosition2() {
        // Snaps posY2 to one unit above a 20-unit row boundary. With bounds[3] = 57, (58 / 20) *
        // 20 = 40, so posY2 becomes 39.
        posY2 = ((bounds[3] + 1) / 20) * 20;
        posY2 -= 1;
        velY = 256;
        if (GameScreen.player.posY2 - buttonHeld > 85) {
            setAnimation(7);
        } else {
            setAnimation(6);
        }
        isSpinning = false;
        cheatMode = false;
        velX = 0;
    }

    private boolean processInput() {
        canJump = true;
        canAct = true;
        if (state == 2) {
            setAnimation(0);
            return true;
        }
        // Velocity is zeroed only from action2 0, so other actions keep their momentum until set
        // again.
        if (action2 == 0) {
            velX = 0;
            velY = 0;
        }
        // Holding the key in the direction already faced drives. The first frame of the opposite
        // key only turns, with no velocity change.
        if (GameScreen.isKeyHeld(4112)) {
            if (facingLeft) {
                // In action2 10 or 12 the actor halts, and canMoveTo must succeed before any
                // driving starts.
                if (action2 == 10 || action2 == 12) {
                    velX = 0;
                    if (!canMoveTo(1)) {
                        return false;
                    }
                }
                return startDriving();
            } else {
                facingLeft = true;
                flip = true;
                actionType = 0;
            }
        } else if (GameScreen.isKeyHeld(8256)) {
            if (!facingLeft) {
                if (action2 == 10 || action2 == 12) {
                    velX = 0;
                    if (!canMoveTo(2)) {
                        return false;
                    }
                }
                return startDriving();
            } else {
                facingLeft = false;
                flip = true;
                actionType = 0;
            }
        } else if (action2 == 1 && buttonReleased >= 8 && action2 != 0) {
            setAnimation(0);
            velX = 0;
            return true;
        }
        return updateIdle2();
    }
    private boolean updateIdle2() {
        // Idle handling runs only while aborted, focusActor or bossAlive holds. Otherwise it
        // reports false and disables jump and act.
        if (aborted || focusActor != null || bossAlive) {
            if (action2 == 10) {
                velX = 0;
                if (GameScreen.isKeyHeld(16388) || GameScreen.isKeyPressed(16388)) {
                    if (canMoveTo(3)) {
                        setAnimation(11);
                    }
                    // Keys are cleared whether or not canMoveTo succeeds, so one press is acted on
                    // at most once.
                    GameScreen.clearKeys();
                } else if ((GameScreen.isKeyPressed(33024) || GameScreen.isKeyHeld(33024))
                        && (aimAngle == 15 || focusActor != null)) {
                    // Owners of types 50, 33, 82, 14, 72 and 73 keep this actor attached. Any
                    // other owner, or none, releases it 20 units lower.
                    if (focusActor == null
                            || (focusActor.type != 50 && focusActor.type != 33 && focusActor.type != 82
                                    && focusActor.type != 14 && focusActor.type != 72 && focusActor.type != 73)) {
                        setDelay(0);
                        posY2 += 20;
                        focusActor = null;
                    }
                } else if (GameScreen.isKeyHeld(4112)) {
                }
            } else if (action2 == 12) {
                velX = 0;
                if (isAnimFinished()) {
                    setAnimation(10);
                }
            } else if (action2 == 11) {
                velX = 0;
                if (isAnimFinished()) {
                    setAnimation(0);
                }
            } else if (GameScreen.isKeyHeld(33024) || GameScreen.isKeyPressed(33024)) {
                setAnimation(12);
                GameScreen.clearKeys();
            } else if (action2 == 0 && GameScreen.frameCounter2 % 100 == 0) {
                setAnimation(0);
            } else if (action2 == 0) {
                if (velX != 0) {
                    updateFacing();
                }
                if (isAnimFinished()) {
                    setAnimation(0);
                }
            } else if (action2 == 0 && !isAnimFinished()) {
            } else {
                setAnimation(canPassTile(action2) ? 10 : 0);
            }
            return true;
        } else {
            setDelay(0);
            canJump = false;
            canAct = false;
            return false;
        }
    }
    // Starts or speeds up walking in the facing direction.
    private boolean startDriving() {
        velY = 0;
        // Same fall-through as updateIdle2: without aborted, focusActor or bossAlive, the delay
        // is zeroed, both ability flags are cleared and no movement happens.
        if (!aborted && focusActor == null && !bossAlive) {
            setDelay(0);
            canJump = false;
            canAct = false;
            return false;
        }
        if (action2 != 1) {
            buttonReleased = 0;
        }
        setAnimation(1);
        int speed = Math.abs(velX);
        // Below 0x500 the speed jumps straight to 0x500. From there each call adds 320 until the
        // 0xa00 cap: 1280, 1600, 1920, 2240, 2560.
        if (speed < 0x500) {
            speed = 0x500;
        } else if (speed < 0xa00) {
            speed += 320;
        }
        if (speed > 0xa00) {
            speed = 0xa00;
        }
        if (facingLeft) {
            velX = -speed;
        } else {
            velX = speed;
        }
        updateFacing();
        return true;
    }

    public final boolean checkDirection(boolean wantRight) {
        boolean result = false;
        // True when velX has the sign that matches the slope angle, or when target3 is in
        // state 105. Passing false inverts the answer.
        if (aimAngle == 18 || aimAngle == 19 || aimAngle == 16) {
            if (velX < 0) {
                result = true;
            }
        } else if ((aimAngle == 21 || aimAngle == 20 || aimAngle == 17) && velX > 0) {
            result = true;
        }
        if (target3 != null && 105 == target3.state) {
            result = true;
        }
        if (!wantRight) {
            result = !result;
        }
        return result;
    }

    public final int collisionFlags() {
        int flags = applyPhysics();
        for (int i = GameScreen.activeCount - 1; i >= 0; --i) {
            Actor other = GameScreen.activeActors[i];
            // Self, non-hostile actors and one whose rider is this actor are skipped.
            if (other != null && other != this && other.isHostileKind() && intersects(other.bounds, bounds) && other.rider != this) {
                // Bit 2 marks a hostile actor at a greater posX2 and bit 1 one at an equal or
                // lower posX2. Both are OR'ed onto the applyPhysics result.
                if (posX2 < other.posX2) {
                    flags |= 2;
                } else {
                    flags |= 1;
                }
            }
        }
        return flags;
    }

    public final void followActor(Actor other) {
        if (other == focusActor) return;
        int otherFlags = other.collisionFlags();
        if (posX2 < other.posX2) {
            if (velX >= 0) {
                if (other.ceilingHit || (otherFlags & 2) != 0) {
                    // The overlap bounds[2] - other.bounds[0] is read from bounds arrays that
                    // writing posX2 does not refresh. So the pushed actor and its attachedBy move
                    // by the same amount even after other.posX2 has changed.
                    posX2 -= bounds[2] - other.bounds[0];
                } else {
                    other.posX2 += bounds[2] - other.bounds[0];
                    if (other.attachedBy != null) {
                        other.attachedBy.posX2 += bounds[2] - other.bounds[0];
                    }
                    // isSpeedCapped is set only when this actor pushes the other one and
                    // targetFound is false. resolveCollisions clears it at the start of every
                    // pass.
                    if (targetFound) return;
                    isSpeedCapped = true;
                }
            }
        } else {
            if (posX2 < other.posX2 || velX > 0) return;
            if (other.edgeGuard || (otherFlags & 1) != 0) {
                if (blocked) return;
                posX2 += other.bounds[2] - bounds[0];
            } else {
                other.posX2 -= other.bounds[2] - bounds[0];
                if (other.attachedBy != null) {
                    other.attachedBy.posX2 -= other.bounds[2] - bounds[0];
                }
                if (targetFound) return;
                isSpeedCapped = true;
            }
        }
    }

    public final void resolveCollisions() {
        getBounds();
        // Reset here so the flag reflects only contacts found in this pass.
        isSpeedCapped = false;
        int rangeX = minInt(9, 2560);
        int rangeY = maxInt(9, 2560);
        // Types 37 and 80 are resolved in their own pass before everyone else, with the other
        // limit. collideWith moves posX2, so this order decides which pushes the later contacts
        // see.
        for (int i = GameScreen.actorCount - 1; i >= 0; --i) {
            Actor other = GameScreen.actors[i];
            if (other == null) continue;
            if ((other.type == 37 || other.type == 80) && (other.flags & 0x400) == 0 && other.alive) {
                collideWith(other, rangeY);
            }
        }
        for (int i = GameScreen.actorCount - 1; i >= 0; --i) {
            Actor other = GameScreen.actors[i];
            if (other != null && other != this) {
                if (other.type != 37 && other.type != 80 && (other.flags & 0x400) == 0 && other.alive) {
                    // Actors in states 5, 6 or 7 take no part in the second pass.
                    if (!(other.state == 5 || other.state == 6 || other.state == 7)) {
                        collideWith(other, rangeX);
                    }
                }
            }
        }
    }

    public final void collideWith(Actor other, int limit) {
        other.getBounds();
        if (!intersects(other.bounds, bounds)) return;
        // No horizontal push when posY2 is at or above the other actor's top edge, so standing on
        // it is left alone.
        if (posY2 <= other.bounds[1]) return;
        // Type 14 in action2 2 or 3 is pushed or carried through followActor instead of the
        // generic rules below.
        if (other.type == 14 && (other.action2 == 2 || other.action2 == 3)) {
            followActor(other);
            return;
        }
        if (posX2 < other.posX2) {
            if (velX <= 0 && aborted && !other.activated) {
                if (other.ceilingHit) {
                    if (!airborne) {
                        posX2 -= bounds[2] - other.bounds[0];
                    }
                } else if (!other.activated) {
                    other.posX2 += minInt(limit, bounds[2] - other.bounds[0]);
                } else if (edgeGuard) {
                    posX2 += minInt(limit, other.bounds[2] - bounds[0]);
                }
            } else {
                if (!edgeGuard && !blocked) {
                    if (velX > 0 && other.velX < 0 && !other.activated) {
                        // Head-on contact: each actor undoes its own step of velX >> 8, since
                        // velocities are in 1/256 units. A velX of 0x500 moves back 5.
                        posX2 -= velX >> 8;
                        other.posX2 -= other.velX >> 8;
                    } else {
                        posX2 -= minInt(limit, bounds[2] - other.bounds[0]);
                    }
                } else if (!other.activated) {
                    other.posX2 += minInt(limit, bounds[2] - other.bounds[0]);
                } else if (edgeGuard) {
                    posX2 += minInt(limit, other.bounds[2] - bounds[0]);
                }
            }
            // These two flags record which side a contact came from. They are read by later
            // contacts, through this actor or the other one, to decide who yields.
            airborne = true;
        } else if (posX2 >= other.posX2) {
            if (velX >= 0 && aborted && !other.activated) {
                if (other.edgeGuard) {
                    if (!blocked) {
                        posX2 += other.bounds[2] - bounds[0];
                    }
                } else if (!other.activated) {
                    other.posX2 -= minInt(limit, other.bounds[2] - bounds[0]);
                } else if (ceilingHit) {
                    posX2 -= minInt(limit, bounds[2] - other.bounds[0]);
                }
            } else {
                if (ceilingHit || airborne) {
                    if (!other.activated) {
                        other.posX2 -= minInt(limit, other.bounds[2] - bounds[0]);
                    } else if (ceilingHit) {
                        posX2 -= minInt(limit, bounds[2] - other.bounds[0]);
                    }
                } else if (velX > 0 && other.velX < 0 && !other.activated) {
                    posX2 -= velX >> 8;
                    other.posX2 -= other.velX >> 8;
                } else {
                    posX2 += minInt(limit, other.bounds[2] - bounds[0]);
                }
            }
            blocked = true;
        }
        // Any contact that passes the early returns wakes the other actor.
        other.awake = true;
    }

    private void updateFacing() {
        switch (aimAngle) {
            case 18:
            case 19:
                // Slope following: angles 18/19 and 20/21 give half the horizontal speed
                // vertically, and 16/17 give the full amount. With velX 0x800 at angle 18, velY is
                // 0x400.
                velY = velX >> 1;
                break;
            case 20:
            case 21:
                // Unary minus binds before >>, so this is (-velX) >> 1, which rounds toward
                // negative infinity. A velX of 3 gives -2, not -1.
                velY = -velX >> 1;
                break;
            case 16:
                velY = velX;
                break;
            case 17:
                velY = -velX;
                break;
            default:
                return;
        }
        // Type 70 is the only kind that keeps an upward slope velocity.
        if (velY < 0 && type != 70) {
            velY = 0;
        }
    }

    private void handleSteering(boolean held) {
        if (!held) {
            return;
        }
        if (!isFlyingAction() && !isSlideAction() && action2 != 25) {
            if (animTick >= 12) {
                setAnimation(0);
            }
        }
        // The base horizontal speed comes from animTick in 1/256 units. The keys below add or
        // subtract 0x800 on top of it.
        int speed = animTick << 8;
        // Reset on every held call, before any key is checked.
        facingLeft = false;

        // any direction key held
        if (GameScreen.isKeyHeld(61780)) {
            if (GameScreen.isKeyHeld(4112)) {
                velX = speed - 0x800;
                velY = 0;
            } else if (GameScreen.isKeyHeld(8256)) {
                velX = speed + 0x800;
                velY = 0;
            } else if (GameScreen.isKeyHeld(16388)) {
                velX = speed;
                velY = -0x800;
                // In action2 25 this key moves the hero onto the checkpoint instead of climbing.
                if (action2 == 25) {
                    GameScreen.player.posX2 = GameScreen.cursorActor.posX2;
                    GameScreen.player.posY2 = GameScreen.cursorActor.posY2;
                    velY = 0;
                }
            } else if (GameScreen.isKeyHeld(33024)) {
                velX = speed;
                velY = 0x800;
            }
        } else {
            velX = speed;
            velY = 0;
        }
    }

    private boolean followLeader() {
        canJump = true;
        canAct = true;
        if (!targetFound || target3 == null) {
            return false;
        }
        setAnimation(24);
        // Engaged once this actor's top is at least 10 below target3's top. Until then it is
        // held 35 below that top.
        if (bounds[1] >= target3.bounds[1] + 10) {
            engaged = true;
        } else if (!engaged) {
            posY2 = target3.bounds[1] + 35;
        }
        if (GameScreen.isKeyPressed(4112) || GameScreen.isKeyHeld(4112)) {
            // A key against the facing direction only turns. Moving at 768 needs the key that
            // matches the facing.
            if (facingLeft) {
                velX = -768;
            } else {
                facingLeft = true;
            }
        } else if (GameScreen.isKeyPressed(8256) || GameScreen.isKeyHeld(8256)) {
            if (facingLeft) {
                facingLeft = false;
            } else {
                velX = 768;
            }
        } else {
            velX = 0;
        }
        if (engaged) {
            // Rising above target3's top disengages and resets to 30 below it.
            if (bounds[1] < target3.bounds[1]) {
                engaged = false;
                posY2 = target3.bounds[1] + 30;
            } else {
                if (GameScreen.isKeyPressed(16388) || GameScreen.isKeyHeld(16388)) {
                    velY = -1280;
                } else if (GameScreen.isKeyPressed(33024) || GameScreen.isKeyHeld(33024)) {
                    velY = 1280;
                } else {
                    maxSpeed = -256;
                    // With no vertical key held, any velY whose magnitude is 1280 or more is
                    // forced to -1280, whatever its sign.
                    if (absInt(velY) >= 1280) {
                        velY = -1280;
                    }
                }
            }
        }
        return true;
    }

    private boolean updateCharge(int key) {
        if (GameScreen.isKeyPressed(key)) {
            // barValue is static and shared by all actors. Each pressed frame adds 8 and every
            // other frame removes 1, floored at 0, so five presses in a row reach 40. Only the
            // lower bound is clamped.
            barValue += 8;
        } else {
            barValue -= 1;
        }
        if (barValue < 0) {
            barValue = 0;
        }
        return barValue >= 40;
    }

    private void clampToBounds() {
        if (GameScreen.currentLevel == this && GameScreen.difficultyTable[GameScreen.stageIndex] == 3) {
            // Scroll mode 3 keeps the hero at least 55 below the view top. Mode 2 clamps hero x to
            // this zone's horizontal bounds.
            if (GameScreen.player.posY2 - 55 <= GameScreen.clipRect[1]) {
                GameScreen.player.posY2 = GameScreen.clipRect[1] + 55;
            } else if (GameScreen.player.bounds[3] > bounds[3]) {
                GameScreen.player.posY2 = GameScreen.clipRect[3];
            }
        }
        if (GameScreen.currentLevel == this && GameScreen.difficultyTable[GameScreen.stageIndex] == 2) {
            if (GameScreen.player.posX2 <= bounds[0]) {
                GameScreen.player.posX2 = bounds[0];
            } else if (GameScreen.player.posX2 > bounds[2]) {
                GameScreen.player.posX2 = bounds[2];
            }
        }
        // enterCameraZone runs even while the camera is locked. Only the limit copy is skipped
        // then.
        if (!containsPoint(GameScreen.player.posX2, GameScreen.player.posY2, bounds)) {
            return;
        }
        GameScreen.switchLevel(this);
        if (!GameScreen.firstRun) {
            GameScreen.minX = bounds[0];
            GameScreen.maxX = bounds[2];
            GameScreen.minY = bounds[1];
            GameScreen.maxY = bounds[3];
        }
    }

    private void updateAi2() {
        // The anchor link is resolved lazily while target is null, and the 0x200 flag is inherited
        // from it.
        if (anchorIndex != -1 && target == null) {
            setTarget(GameScreen.findActorById(anchorIndex));
            if (target != null && (target.flags & 0x200) != 0) {
                flags |= 0x200;
            }
        }
        int direction;
        switch (state) {
            case 0:
                direction = getDirection();
                if (target == null && direction == 2) {
                    spawnHeld(directionalOffset(3), 6);
                }
                if (intersects(GameScreen.player.bounds, targetBox)) {
                    switch (direction) {
                        case 0:
                            changeState2(101);
                            break;
                        case 2:
                            changeState2(112);
                            break;
                        case 3:
                            changeState2(116);
                            break;
                        case 6:
                            changeState2(138);
                            savedX = posX2;
                            savedY = posY2;
                            lapCount = facingLeft ? 2 : 1;
                            flags |= 0x10;
                            break;
                    }
                } else {
                    if (direction == 10 && intersects(GameScreen.clipRect, targetBox)) {
                        changeState2(132);
                    }
                }
                break;
            case 2:
                decayR();
                if (isAnimFinished()) {
                    switch (direction = getDirection()) {
                        case 0:
                            changeState2(101);
                            break;
                        case 2:
                            changeState2(112);
                            break;
                        case 3:
                            changeState2(116);
                            break;
                        case 6:
                            savedX = posX2;
                            savedY = posY2;
                            changeState2(138);
                            break;
                    }
                }
                break;
            case 3:
                if (target != null && target.type == 52) {
                    target.changeState2(103);
                    target.adjustPosition(true, true);
                    setTarget((Actor) null);
                }
                // State 3 releases a type 52 child first. The return skips all contact and damage
                // checks this frame.
                reloadState(true);
                if (jumpHeight < 0) {
                    removeFromLevel();
                }
                return;
            case 101:
                faceTowardPlayer();
                distance = GameScreen.approxDistance(GameScreen.player.posX - posX, (GameScreen.player.posY - 6400) - posY);
                // The velocity points at a spot 6400 above the hero with magnitude 768. With dx
                // 3000 and distance 5000, velX is 460. The zero check avoids dividing by zero when
                // exactly on target.
                velX = distance == 0 ? 0 : ((GameScreen.player.posX - posX) * 768) / distance;
                velY = distance == 0 ? 0 : (((GameScreen.player.posY - 6400) - posY) * 768) / distance;
                computeDrawRect(pathOffsets);
                if (intersects(GameScreen.player.bounds, dir)) {
                    changeState2(200);
                }
                break;
            case 102:
                if (isAnimFinished()) {
                    changeState2(103);
                }
                break;
            case 103:
                decayR();
                if (extraR <= 0) {
                    changeState2(101);
                }
                break;
            case 111:
                distance = GameScreen.approxDistance(GameScreen.player.posX - posX, (GameScreen.player.posY - 23040) - posY);
                // Within 768 of the target the actor stops rather than dividing by a tiny
                // distance.
                if (distance > 768) {
                    velX = ((GameScreen.player.posX - posX) * 768) / distance;
                    velY = (((GameScreen.player.posY - 23040) - posY) * 768) / distance;
                    setVelocityX(velX);
                } else {
                    resetMotion();
                }
                decayR();
                if (extraR <= 0 && target == null) {
                    changeState2(112);
                }
                break;
            case 112:
                distance = GameScreen.approxDistance(GameScreen.player.posX - posX, (GameScreen.player.posY - 23040) - posY);
                if (distance > 768) {
                    if (GameScreen.player.aborted || focusActor != null) {
                        velX = ((GameScreen.player.posX - posX) * 768) / distance;
                        velY = (((GameScreen.player.posY - 23040) - posY) * 768) / distance;
                    } else {
                        velX = randomInt(768);
                        velY = 0;
                    }
                    setVelocityX(velX);
                } else {
                    resetMotion();
                }
                countdown();
                if (target == null) {
                    spawnHeld(directionalOffset(3), 6);
                }
                if (distance <= 1280 && delay <= 0) {
                    changeState2(113);
                }
                break;
            case 113:
                decayR();
                if (extraR <= 0) {
                    changeState2(114);
                }
                break;
            case 114:
                if (isAnimFinished()) {
                    changeState2(115);
                }
                break;
            case 115:
                decayR();
                if (extraR <= 0) {
                    changeState2(111);
                }
                break;
            case 116:
                velX = flip ? -768 : 768;
                velY = -512;
                break;
            case 119:
                decayR();
                countdown();
                if (extraR <= 0) {
                    changeState2(120);
                }
                break;
            case 120:
                countdown();
                if (delay <= 0) {
                    changeState2(121);
                }
                break;
            case 121:
                decayR();
                if (extraR <= 0) {
                    if (!flip) {
                        releaseLinks();
                        flip = true;
                    }
                    if (isAnimFinished()) {
                        changeState2(122);
                    }
                }
                break;
            case 122:
                decayR();
                if (extraR <= 0) {
                    changeState2(123);
                }
                break;
            case 123:
                if (intersects(GameScreen.clipRect, bounds)) {
                    return;
                }
                GameScreen.removeActor(this);
                return;
            case 125:
                decayR();
                if (extraR <= 0) {
                    changeState2(126);
                }
                break;
            case 126:
                if (isAnimFinished()) {
                    changeState2(127);
                }
                break;
            case 127:
                decayR();
                if (extraR <= 0) {
                    changeState2(128);
                }
                break;
            case 128:
                if (!intersects(GameScreen.clipRect, bounds)) {
                    GameScreen.removeActor(this);
                    return;
                }
                break;
            case 129:
                decayR();
                countdown();
                if (extraR <= 0) {
                    changeState2(130);
                }
                break;
            case 130:
                countdown();
                if (delay <= 0) {
                    changeState2(131);
                }
                break;
            case 131:
                if (!intersects(GameScreen.clipRect, bounds) || posX2 < -20 || posY2 < -20 || posY2 > GameScreen.viewBottom + 20) {
                    GameScreen.removeActor(this);
                    return;
                }
                break;
            case 132:
                decayR();
                if (extraR <= 0) {
                    changeState2(133);
                }
                break;
            case 133:
                if (intersects(GameScreen.clipRect, bounds) || (target != null && intersects(GameScreen.clipRect, target.bounds))) {
                    break;
                }
                if (target != null) {
                    GameScreen.removeActor(target);
                    setTarget((Actor) null);
                }
                reloadState(false);
                return;
            case 135:
                decayR();
                velX = lapCount == 1 ? 1280 : -1280;
                // posY2 is recomputed from horizontal distance to a reference x plus savedY. The
                // height follows position, not velY.
                posY2 = ((GameScreen.sine((GameScreen.clipRect[lapCount == 1 ? 0 : 2] - posX2) * 2) * 30) >> 8) + savedY;
                if (extraR <= 0 && !intersects(GameScreen.clipRect, bounds)) {
                    GameScreen.removeActor(this);
                    return;
                }
                break;
            case 138:
            case 139:
                decayR();
                if (state == 138) {
                    computeDrawRect(pathOffsets);
                    if (intersects(GameScreen.player.bounds, dir)) {
                        changeState2(139);
                    }
                } else if (state == 139 && isAnimFinished()) {
                    changeState2(138);
                }
                velX = lapCount == 1 ? 768 : -768;
                posY2 = ((GameScreen.sine((savedX - posX2) * 2) * 30) >> 8) + savedY;
                // GameScreen.currentLevel must be non-null in states 138 and 139. Leaving it clears
                // bit 0x10 (-17 is ~0x10) and reloads the state.
                if (!intersects(GameScreen.currentLevel.bounds, bounds)) {
                    flags &= -17;
                    reloadState(false);
                    return;
                }
                break;
            case 200:
                decayR();
                if (extraR <= 0) {
                    changeState2(102);
                }
                break;
        }
        if (isDead()) {
            return;
        }
        // In scroll mode 3, with no player set, these directions mark the actor dead.
        if (3 == GameScreen.difficultyTable[GameScreen.stageIndex]
                && ((direction = getDirection()) >= 11 || direction == 10 && state == 133 || direction == 5
                        || direction == 6) && player == null) {
            dead = true;
        }
        if (target != null) {
            if (target.type == 16 && target.state == 101) {
                placeChild(target, 3, 6);
            } else if (target.type == 52) {
                placeChild(target, 3, 21);
            }
        }
        if (checkBounce()) {
            return;
        }
        if (getDirection() != 10) {
            checkHit();
        }
        // && binds tighter than ||, so this fires in two cases: direction 0, 1, 5 or 6 with the
        // hero touching bounds or hitBox and overlapsPlayer() false; or scroll mode 3, direction
        // not 10 and the hero touching bounds. Any extra condition must be bracketed into the
        // intended side.
        if ((getDirection() == 0 || getDirection() == 1 || getDirection() == 5 || getDirection() == 6)
                && ((intersects(GameScreen.player.bounds, bounds) || intersects(GameScreen.player.bounds, hitBox))
                        && !overlapsPlayer())
                || 3 == GameScreen.difficultyTable[GameScreen.stageIndex] && getDirection() != 10 && intersects(GameScreen.player.bounds, bounds)) {
            GameScreen.player.onEvent(4, lookupFrame(1), 0, this);
        }
        // Runs after all checks, so the child's camera update sees this frame's final position.
        if (jumpHeight < 0 && target != null && !target.dead2) {
            target.updateCamera();
        }
    }

    private void removeFromLevel() {
        // The back-reference from whichever actor links to this one is cleared before removal. Its
        // target also loses bit 0x100 (-257 is ~0x100).
        secondaryActor = GameScreen.findActorOwnedBy(this);
        if (secondaryActor != null) {
            secondaryActor.target = null;
            if (target != null) {
                target.flags &= -257;
            }
        }
        GameScreen.removeActor(this);
    }

}
