import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * A Canvas and Runnable that holds one actor's state, alongside static state shared by all actors.
 */
public final class Actor extends Canvas implements Runnable {

    private void updateFlying() {
        if (anchorIndex != -1 && target == null) {
            // Links the child only while none is held. The child gets flag 0x20, and its 0x200
            // flag is copied onto this actor.
            setTarget(GameScreen.findActorById(anchorIndex));
            if (target != null && (target.flags & 0x200) != 0) flags |= 0x200;
            if (target != null) target.flags |= 0x20;
        }

        switch (state) {
            case 0:
                if (target == null) spawnHeld(directionalOffset(5), -31);
                int anim = getDirection();
                if (intersects(GameScreen.player.bounds, targetBox)) {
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
                if (aborted) {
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
                if (isAnimFinished()) {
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
                        setTarget(null);
                    } else if (target.type == 16) releaseHeld(0, 0);
                }
                reloadState(true);
                return;
            case 101:
                velX = randomInt(512);
                setVelocityX(512);
                computeDrawRect(spawnFrames);
                if (intersects(GameScreen.player.bounds, dir))
                    changeState2(102);
                break;
            case 102:
                if (isAnimFinished()) setAnimation(12);
                decayR();
                if (extraR <= 0) changeState2(103);
                break;
            case 103:
                decayR();
                if (extraR <= 0) changeState2(104);
                break;
            case 104:
                decayR();
                if (extraR <= 0) changeState2(101);
                break;
            case 105:
                if (target == null) spawnHeld(directionalOffset(5), -31);
                decelerate();
                // Y values are negated before solving. -posY - -7936 is -posY + 7936, and 7936 is
                // 31 * 256, matching the -31 offset the child is placed at. The 3584 here matches
                // the -3584 launch speed in state 106.
                int i1 = horizontalSpeedFor(posX + (randomInt(5) << 8), -posY - -7936, GameScreen.player.posX, -GameScreen.player.posY, 3584, -512);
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
                        if (extraR <= 0) {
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
                if (isAnimFinished()) {
                    releaseHeld(delay, -3584);
                    changeState2(107);
                }
                break;
            case 107:
                decelerate();
                decayR();
                if (target == null && extraR <= 0) {
                    spawnHeld(directionalOffset(5), -31);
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

        if (state != 0 && getFlagBit() == 1) {
            handleLanding(true);
        } else if (aborted) {
            handleLanding(false);
        } else handleLanding(true);

        // Touching the hero in direction 0 resets this actor and returns before the damage check
        // below.
        if (getDirection() == 0 && intersects(GameScreen.player.bounds, bounds)) {
            dropHeld();
            reloadState(true);
            return;
        } else if (checkBounce()) return;

        if (!checkHit()) {
            if (intersects(GameScreen.player.bounds, hitBox)) {
                GameScreen.player.onEvent(4, lookupFrame(1), 0, this);
            }
        }
    }

    private void trySpawnAbove(int n) {
        if (GameScreen.difficultyTable[GameScreen.stageIndex] == 2) {
            if (isAbove(this)) {
                GameScreen.removeActor(target);
                target = null;
                return;
            }
            // Spawns only while the hero is within n pixels below this actor, and only if no child
            // is linked yet.
            if (GameScreen.player.posY2 - posY2 <= n && GameScreen.player.posY2 > posY2) {
                // Vertical distance from this actor to clipRect[1], plus 18.
                int n2 = GameScreen.clipRect[1] - posY2 + 18;
                if (target == null) {
                    Actor spawned = spawnActor(21, 18, 14, 0, n2, 100, false);
                    spawned.phase = 2;
                    spawned.hitPoints = spawned.posY2 - GameScreen.cameraY;
                    setTarget(spawned);
                }
            }
        }
    }

    private void updateSimple() {
        trySpawnAbove(320);

        switch (state) {
            case 0:
                if (intersects(GameScreen.player.bounds, targetBox)) {
                    changeState2(101);
                    action = 81;
                }
                break;
            case 1:
                maxSpeed = 768;
                if (aborted) {
                    velY = 0;
                    changeState2(101);
                }
                break;
            case 2:
                decayR();
                if (isAnimFinished()) changeState2(101);
                break;
            case 3:
                setTarget(null);
                // From phase 4 on the actor is not finished off. It waits 5000 in state 5 with
                // 0x400 cleared and 0x80 set, then returns to state 0.
                if (phase >= 4) {
                    state = 5;
                    flags &= ~0x400;
                    flags |= 0x80;
                    extraR = 5000;
                }
                reloadState(true);
                return;
            case 5:
                if (phase >= 4) {
                    decayR();
                    if (extraR <= 0) changeState2(0);
                    return;
                }
                break;
            case 101:
                setVelocityX(256);
                velX = randomInt(256);
                // Phase 4 and above doubles the wander speed.
                if (phase >= 4) velX = velX << 1;
                computeDrawRect((getDirection() == 1) ? bounceSpeeds : bounceOffsets);
                if (intersects(GameScreen.player.bounds, dir)) changeState2(102);
                break;
            case 102:
                if (isAnimFinished()) {
                    changeState2(103);
                }
                break;
            case 103:
                decayR();
                if (extraR <= 0) changeState2(101);
                break;
        }

        // From phase 4 on, isDead is skipped.
        if (phase < 4) if (isDead()) return;

        if (state != 0) {
            // delay falls by the scroll speed. Once it is negative, a linked child sets animFrame
            // from the direction.
            delay -= GameScreen.frameDelta;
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
            if (state != 0) handleLanding(getFlagBit() == 1);
            if (checkBounce()) return;
        }

        if (phase < 4 || state != 0) {
            if (!checkHit()) {
                if (intersects(GameScreen.player.bounds, hitBox)) {
                    GameScreen.player.onEvent(4, lookupFrame(1), 0, this);
                }
            }
        }
    }

    /**
     * Removed on its first hit on the hero or when its animation ends, so it damages the hero at
     * most once.
     */
    private void updateRetire() {
        if (isAnimFinished()) {
            GameScreen.removeActor(this);
            return;
        }
        if (intersects(bounds, GameScreen.player.bounds)) {
            GameScreen.player.onEvent(4, lookupFrame(1), 0, this);
            GameScreen.removeActor(this);
        }
    }

    /**
     * Lives until its animation ends. Each frame it damages the hero on overlap and hurts or
     * triggers every other actor it overlaps.
     */
    private void updateInteractions() {
        if (isAnimFinished()) {
            GameScreen.removeActor(this);
            return;
        }
        if (intersects(bounds, GameScreen.player.bounds))
            GameScreen.player.onEvent(4, lookupFrame(1), 0, this);

        for (int i = 0; i < GameScreen.actorCount; i++) {
            Actor actor;
            if ((actor = GameScreen.actors[i]) == null) continue;
            if ((actor.flags & 0x400) != 0) continue;
            // Skips actors flagged 0x400 and actors in states 3, 5, 6 or 7.
            if (actor.state == 3 || actor.state == 7 || actor.state == 5 || actor.state == 6) continue;

            if (actor.isOnScreen() && actor.bounds != null && intersects(actor.bounds, bounds)) {
                // Type 70 takes this actor as its target instead of taking damage.
                if (actor.type == 70) {
                    actor.target = this;
                    actor.changeState2(2);
                } else {
                    actor.applyDamage(500);
                }
            } else if (actor.type == 73 && !actor.targetFound && actor.variant == 0 && intersects(actor.bounds, bounds)) {
                // The actor faces left when it lies left of this one, so it turns away from it.
                actor.facingLeft = actor.posX2 < posX2;
                actor.changeState2(105);
            } else if (actor.type == 79 && intersects(actor.bounds, bounds))
                actor.processGridCells(bounds, false, 79);
        }
    }

    private void updateLanding() {
        // Reset every frame from flip; later states may overwrite it.
        if (flip) animFrame = 1;
        else animFrame = 0;

        switch (state) {
            case 0:
                if (variant == 1 || variant == 0) settleOnGround();

                if (intersects(GameScreen.player.bounds, targetBox)
                        || contains(targetBox, GameScreen.player.bounds)) {
                    alive = true;
                    activated = false;

                    switch (variant) {
                        case 0:
                            changeState2(101);
                            break;
                        case 1:
                            changeState2(105);
                            settleOnGround();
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
                        if (aborted) changeState2(102);
                        break;
                    case 1:
                    case 2:
                        if (isAnimFinished()) {
                            setAnimation(5);
                            baseSpeed = 1;
                        }
                        if (aborted) {
                            resetMotion();
                            if (baseSpeed == 1) changeState2(102);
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
                if (aborted) {
                    decayR();
                    if (extraR <= 0) {
                        // every other hop is a half-height one
                        if (++actionType > 1) {
                            // Multiplication runs before the shift, so this is -3400 >> 1 = -1700
                            // (or +1700): half the full hop, opposite in sign to the current velY.
                            velY = ((velY >= 0) ? -1 : 1) * 3400 >> 1;
                            velX = 0;
                            if (actionType > 2) actionType = 0;
                        } else {
                            velY = ((velY >= 0) ? -1 : 1) * 3400;
                            setVelocityX(1200);
                            velX = directionalOffset(1200);
                        }
                        extraR = 1000;
                    }
                } else extraR = 0;
                break;
            case 102:
                if (isAnimFinished()) changeState2(103);
                else adjustPosition(true, true);
                break;
            case 103:
                adjustPosition(true, true);
                if (flip) {
                    countdown();
                    if (delay <= 0) velX = 0;
                    if (aimAngle <= 1) maxSpeed = 768;
                    else velY = 0;
                    // Each pass counts extraR down from 400, showing frame 1 and then frame 2
                    // below 200. After three passes it spawns an effect and goes to state 3.
                    if (dropTimer < 3) {
                        decayR();
                        if (extraR <= 400 && extraR > 200) animFrame = 1;
                        else if (extraR <= 200 && extraR > 0) animFrame = 2;
                        else {
                            animFrame = 1;
                            extraR = 400;
                            dropTimer++;
                        }
                    } else {
                        spawnActor(-40, 4, 3, 0, 0, 302, false);

                        secondaryActor.switchAnimation(3);
                        changeState2(3);
                        GameScreen.playSoundOnce(-1);
                    }
                    break;
                } else {
                    decayR();
                    if (extraR <= 0) {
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
                if (isAnimFinished()) {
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
                if (aimAngle <= 1) {
                    // Tiles are 20 pixels, and this samples 30 pixels below posY2, e.g. posY2 95
                    // gives row 6. A value of 1 or less sets maxSpeed; otherwise velY becomes
                    // 2304.
                    if (GameScreen.getTile(posX2 / 20, (posY2 + 30) / 20) <= 1) maxSpeed = 768;
                    else {
                        velY = 2304;
                    }
                } else velY = 0;
                distance = GameScreen.approxDistance(GameScreen.player.posX - posX, GameScreen.player.posY - posY) >> 8;
                if (distance < 65) {
                    decayR();
                    if (extraR <= 0 && aborted) changeState2(109);
                }
                if (((velX > 0 && fallCountRight < 24 && fallCountRight != 15)
                        || (velX < 0 && animSpeed < 24 && animSpeed != 15)
                        || (aimAngle < 24 && aimAngle != 15)
                        || (velX > 0 && airTime < 24 && airTime != 15 && airTime > 1)
                        || (velX < 0 && burstTimer < 24 && burstTimer != 15 && burstTimer > 1)) && aimAngle > 1)
                    changeState2(107);
                break;
            case 106:
                if (extraR > 0) decayR();
                faceTowardPlayer();
                velX = randomInt(400);
                adjustPosition(true, true);
                updateFacing();
                if (aimAngle <= 1) maxSpeed = 768;
                if (fallCountRight >= 24 || fallCountRight == 15) if (animSpeed >= 24 || animSpeed == 15) if (aimAngle >= 24 || aimAngle == 15) if (extraR <= 0)
                    changeState2(108);
                break;
            case 107:
                if (isAnimFinished()) {
                    extraR = 1000;
                    changeState2(106);
                }
                break;
            case 108:
                if (isAnimFinished()) changeState2(105);
                break;
            case 109:
                adjustPosition(true, true);
                if (isAnimFinished()) {
                    extraR = 2048;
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
                distance = absInt(GameScreen.player.posX - posX) >> 8;
                if (variant == 3) {
                    if (distance < 195) changeState2(115);
                } else if (variant == 2) {
                    if (distance < 16 && GameScreen.player.posY > posY) changeState2(111);
                }
                break;
            case 111:
                maxSpeed = 768;
                if (baseSpeed == 0) if (isAnimFinished()) {
                    baseSpeed = 1;
                    setAnimation(5);
                }
                adjustPosition(true, true);
                decayR();
                if (extraR <= 0) if (aimAngle >= 16) changeState2(102);
                break;
            case 112:
                if (baseSpeed == 0) if (isAnimFinished()) {
                    baseSpeed = 1;
                    setAnimation(5);
                }
                adjustPosition(true, true);
                if (bumped) changeState2(113);
                break;
            case 113:
                adjustPosition(true, false);
                if (isAnimFinished()) changeState2(110);
                break;
            case 114: {
                // swing on a rope around (anchorX, targetY)
                swing();
                getBounds();
                int radius = Math.abs(hitPoints);
                // + binds tighter than >>, so the whole sum is shifted: ((targetY << 8) + radius *
                // sin) >> 8. Half the box height is then added, e.g. bounds 100..140 add 20.
                int newY = ((targetY << 8) + radius * GameScreen.sine(extraR >> 16) >> 8) + (bounds[3] - bounds[1] >> 1);
                int newX = (anchorX << 8) + radius * GameScreen.cosine(extraR >> 16) >> 8;
                // The pixel gap to the rope point is scaled by 256, the same scale as the 18 * 256
                // fall cap below.
                velY = newY - posY2 << 8;
                velX = newX - posX2 << 8;
                // The reach box extends 240 past each side and rises bufferIndex above the box
                // top.
                dir[3] = bounds[3];
                dir[1] = (bounds[1] - bufferIndex);
                dir[0] = bounds[0] - 240;
                dir[2] = bounds[2] + 240;
                break;
            }
            case 115:
                if (baseSpeed == 0) {
                    if (isAnimFinished()) {
                        baseSpeed = 1;
                        setAnimation(11);
                    }
                }
                getBounds();
                // Once the box centre hangs more than bufferIndex below targetY, it is pulled back
                // to exactly bufferIndex. For example, centre 150, targetY 100 and bufferIndex 40
                // move posY2 up by 10, then swinging begins.
                if ((bounds[3] + bounds[1] >> 1) - targetY > bufferIndex) {
                    hitPoints = bufferIndex;
                    posY2 -= (bounds[3] + bounds[1] >> 1) - targetY - bufferIndex;
                    velY = 0;
                    // dir is only allocated here, and the rope break below nulls it, so state
                    // 114 must be entered through 115.
                    if (dir == null) {
                        dir = new int[4];
                        getBounds();
                        dir[3] = bounds[3];
                        dir[1] = (bounds[1] - bufferIndex);
                        dir[0] = bounds[0] - 240;
                        dir[2] = bounds[2] + 240;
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
                if (intersects(bounds, GameScreen.player.hitBox)
                        || rayHitsBox(anchorX, targetY, posX2, bounds[3] + bounds[1] >> 1, GameScreen.player.hitBox)) {
                    actionFrames = null;
                    dir = null;
                    alive = true;
                    activated = false;
                    variant = 1;
                    changeState2(2);
                }
            }
        } else {
            if (state != 3) {
                if (intersects(bounds, GameScreen.player.hitBox)) {
                    if (state == 103 || state == 102) {
                        if (!flip) {
                            // Nudges one unit away from the hero: +1 when this actor is to the
                            // hero's right, -1 otherwise.
                            posX2 += ((posX - GameScreen.player.posX > 0) ? 1 : -1) * 1;
                            adjustPosition(true, true);
                            updateFacing();
                            tryTakeHit(false);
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
            if (intersects(bounds, GameScreen.player.bounds)) {
                GameScreen.player.onEvent(4, lookupFrame(1), 0, this);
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
        if (GameScreen.hitCount == -2) {
            if (type == 100 && neighborB != null) {
                neighborB.posX2 = posX2;
                neighborB.posY2 = posY2;
                neighborB.settleOnGround();
                neighborB = null;
            }
            if (type != 83) {
                player = null;
                GameScreen.resetLevelState();
            }
            if (type != 83) {
                GameScreen.removeActor(this);
            }
            GameScreen.endEvent();
        } else if (GameScreen.hitCount < actorCount2) {
            // rays grow outward
            int radius = GameScreen.hitCount * 320 / actorCount2;
            for (int ray = 0; ray < historySize; ray++) {
                // Integer.MAX_VALUE is 0x7FFFFFFF, which is white at alpha 0x7F.
                GameScreen.directGraphics.setARGBColor(Integer.MAX_VALUE);
                // Subtracting the camera gives screen coordinates, and subtracting the radius
                // centres the arc's bounding box on the actor.
                GameScreen.fillArc(posX2 - GameScreen.cameraX2 - radius + 0, posY2 - GameScreen.cameraY - radius + yOffset, radius << 1, radius << 1, glowOffsetX[ray], glowOffsetY[ray]);
            }
            // 2130706432 is 0x7F000000, which is black at alpha 0x7F, drawn as a fixed 320-radius
            // disc over the rays.
            GameScreen.directGraphics.setARGBColor(2130706432);
            GameScreen.fillArc(posX2 - GameScreen.cameraX2 - 320 + 0, posY2 - GameScreen.cameraY - 320 + yOffset, 640, 640, 0, 360);
        } else if (GameScreen.hitCount < actorCount2 + actorCount3 + bulletCount) {
            if (GameScreen.enemyTimer <= 0) {
                GameScreen.startShakeY(8);
            }
            int start = 0;
            // The rays turn by actorCount3 degrees per frame. With actorCount3 6, the third spin
            // frame is rotated 12 degrees.
            int rotation = (GameScreen.hitCount - actorCount2) * actorCount3;
            for (int ray = 0; ray < historySize; ray++) {
                GameScreen.directGraphics.setARGBColor(Integer.MAX_VALUE);
                GameScreen.fillArc(posX2 - GameScreen.cameraX2 - 320 + 0, posY2 - GameScreen.cameraY - 320 + yOffset, 640, 640, rotation + glowOffsetX[ray], glowOffsetY[ray]);
            }
            int rayIndex = 0;
            int ringRadius;
            int ringColor;
            // yellow ring while spinning, then a fading red ring
            if (GameScreen.hitCount < actorCount2 + actorCount3) {
                ringRadius = (GameScreen.hitCount - actorCount2) * 320 / actorCount3;
                int alpha;
                // Alpha climbs across the spin. With actorCount3 4 it runs 32, 64, 96, 128, so the
                // ring reaches half opacity just before the fade.
                ringColor = (alpha = ((GameScreen.hitCount - actorCount2) * 128 + 128) / actorCount3) << 24 | 0xffff00;
            } else {
                ringRadius = (GameScreen.hitCount - actorCount2 - actorCount3) * 320 / bulletCount;
                int alpha;
                // Alpha falls across the fade. With bulletCount 4 the frames give 160, 128, 96, 64.
                ringColor = (alpha = ((actorCount2 + actorCount3 + bulletCount - GameScreen.hitCount) * 128 + 128) / bulletCount) << 24 | 0xff0000;
            }
            GameScreen.directGraphics.setARGBColor(ringColor);
            GameScreen.fillArc(posX2 - GameScreen.cameraX2 - ringRadius + 0, posY2 - GameScreen.cameraY - ringRadius + yOffset, ringRadius << 1, ringRadius << 1, 0, 360);
            GameScreen.directGraphics.setARGBColor(2130706432);
            GameScreen.fillArc(posX2 - GameScreen.cameraX2 - 320 + 0, posY2 - GameScreen.cameraY - 320 + yOffset, 640, 640, 0, 360);
            if (!GameScreen.debrisSuppressed) {
                if (GameScreen.randomRange(0, 5) == 0) {
                    spawnDebris(3, bounds);
                }
                // nextInt() can be negative, so % 2 yields -1, 0 or 1. Only 0 sets the flag, which
                // happens about half the time.
                spawnActor(39, 1, hitEffectAction(), -GameScreen.randomRange(-20, 20), -GameScreen.randomRange(10, 50), 302, GameScreen.random.nextInt() % 2 == 0);
                secondaryActor.flags |= 0x1000;
            }
        } else {
            // Set to -3 because the increment at the end of this call makes it -2, so the next
            // call runs the cleanup branch.
            GameScreen.hitCount = -3;
            GameScreen.drawOverlay = true;
            if (GameScreen.debrisSuppressed) {
                GameScreen.debrisSuppressed = false;
            }
        }
        GameScreen.hitCount++;
    }

    private void spawnDebris(int frame, int[] area) {
        spawnActor(39, 1, frame, 0, 0, 302, false);
        secondaryActor.posX2 = GameScreen.randomRange(bounds[0], bounds[2]);
        secondaryActor.posY2 = GameScreen.randomRange(bounds[1], bounds[3]);
        secondaryActor.flags |= 0x1000;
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
                GameScreen.drawLine(x1 - GameScreen.cameraX2, y1 - GameScreen.cameraY + (mode == 1 ? 0 : offset), x2 - GameScreen.cameraX2, y2 - GameScreen.cameraY + offset);
            } else {
                GameScreen.drawLine(x1 - GameScreen.cameraX2 + (mode == 1 ? 0 : offset), y1 - GameScreen.cameraY, x2 - GameScreen.cameraX2 + offset, y2 - GameScreen.cameraY);
            }
            offset++;
        }
    }

    public static final void drawHealthBar() {
        graphics.setColor(0xffffff);
        GameScreen.drawRect((GameScreen.player.bounds[0] - GameScreen.cameraX2), (GameScreen.player.bounds[1] - GameScreen.cameraY) - 20 + 0, 42, 5);
        graphics.setColor(0xff0000);
        // The fill sits 1 pixel inside the 42-wide outline. (barValue * 40) / 40 equals barValue,
        // so the bar is barValue pixels wide and full at 40.
        GameScreen.fillRect(GameScreen.player.bounds[0] - GameScreen.cameraX2 + 1, (GameScreen.player.bounds[1] - GameScreen.cameraY) - 19 + 0, (barValue * 40) / 40, 4);
    }
}
