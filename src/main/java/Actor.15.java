import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * One class serves every actor. Statics hold the single boss, the grabbing and last-spawned
 * actors, and the shared orbiter, chain, orb, link and projectile arrays.
 */
public final class Actor extends Canvas implements Runnable {

    private void pushBack2(Actor entity) {
    // Type 70 outside state 103 is knocked into state 2. In state 103 it takes contact damage only
    // while this actor is attached.
    if (entity.type == 70) {
        if (entity.state != 103) {
            entity.changeState2(2);
            return;
        }
        if (!flip) {
            entity.takeDamage(cellTable[damageIndex(action2)], true);
            return;
        }
    } else {
        entity.takeDamage(cellTable[damageIndex(action2)], true);
    }
}

    private void attackTargets(int numDir) {
    if (bounds == null) {
        return;
    }
    for (int i2 = 0; i2 < GameScreen.actorCount; i2++) {
        Actor entity = GameScreen.actors[i2];
        if (entity == null || entity == this) {
            continue;
        }
        // States 5, 6 and 7 and flag 0x400 exclude an actor from every reaction below.
        if (entity.bounds != null && entity.state != 5 && entity.state != 6 && entity.state != 7 && (intersects(entity.bounds, bounds) || intersects(entity.bounds, hitBox))) {
            if ((entity.flags & 0x400) != 0) {
                continue;
            }
            if (entity.stunTimer <= 0 && entity.isOnScreen()) {
                // Flag 0x80 on this actor suppresses melee-range hits. Action 16 clears it when
                // its orbit timer runs out.
                if (numDir == 0 && (flags & 0x80) == 0) {
                    if (action2 == 16 || action2 == 17) {
                        if (flip) {
                            entity.takeDamage(hopTable[0], true);
                            resetMotion();
                            setAnimation(17);
                            GameScreen.playSoundOnce(-1);
                        } else if (entity.type != 90 && entity.type != 100) {
                            // Damage is scaled as a percentage by getTileFriction. DAMAGE holds
                            // weapon 0 levels from index 0 and weapon 1 levels from index 3, so
                            // each level must keep its index inside the array. Types 90 and 100
                            // pass false as the second argument.
                            entity.takeDamage(hopTable[0 + armorLevel[0]] * getTileFriction(0, entity.type) / 100, true);
                        } else {
                            entity.takeDamage(hopTable[0 + armorLevel[0]] * getTileFriction(0, entity.type) / 100, false);
                        }
                    }
                } else if (numDir == 1 && action2 == 7) {
                    if (entity.type != 90 && entity.type != 100) {
                        entity.takeDamage(hopTable[3 + armorLevel[1]] * getTileFriction(1, entity.type) / 100, true);
                    } else {
                        entity.takeDamage(hopTable[3 + armorLevel[1]] * getTileFriction(1, entity.type) / 100, false);
                    }
                    setAnimation(1);
                    velX = 0;
                }
            } else if (numDir == 1 && entity.type == 90 && entity.state >= 126 && entity.state <= 128) {
                entity.spawnDustEffect();
                setAnimation(1);
                velX = animTick << 8;
            } else if (entity.type == 14) {
                if (numDir == 1) {
                    setAnimation(1);
                    velX = 0;
                    if (entity.state != 104 && entity.state != 105 && entity.state != 106) {
                        entity.changeState2(entity.targetFound ? 105 : 104);
                    }
                }
            } else if (entity.type == 37) {
                if (numDir == 1 && (intersects(entity.bounds, bounds) || intersects(entity.hitBox, bounds))) {
                    if (entity.state != 100) {
                        entity.state = 100;
                        entity.setAnimation(1);
                        entity.extraR = 10000;
                        entity.delay = 500;
                    }
                    setAnimation(1);
                    velX = 0;
                }
            } else if (entity.type == 75) {
                if (entity.state == 0 && (intersects(entity.bounds, bounds) || intersects(entity.hitBox, bounds))) {
                    entity.onStateEnd();
                }
            } else if (entity.type == 33 && entity.action2 == 0 && intersects(entity.bounds, hitBox) && numDir == 1) {
                // Grab onto the platform and ride it
                switchAnimation(8);
                entity.setTarget(this);
                target2 = entity;
                // The grabber snaps to the platform's near edge for its facing. offsetY keeps its
                // height relative to the platform so it can ride it.
                if (facingLeft) {
                    posX2 = entity.bounds[2];
                } else {
                    posX2 = entity.bounds[0];
                }
                ammo = posY2 - entity.posY2;
                velX = 0;
                velY = 0;
            } else if (entity.type == 89) {
                if (numDir == 0 && entity.state == 0) {
                    entity.changeState2(101);
                    entity.extraR = entity.actionType;
                }
            } else if (entity.type == 16 && numDir == 0) {
                if (entity.state == 103 || (entity.extraR <= 0 && entity.state == 102)) {
                    entity.changeState2(104);
                }
            } else if (entity.type == 61 && numDir == 0 && (flags & 0x80) == 0) {
                if (entity.action2 < 12 && entity.processGridCells(bounds, false, 61)) {
                }
            } else if (entity.type == 70) {
                if (entity.state != 2) {
                    if (entity.variant == 2) {
                        if (entity.state == 111) {
                            entity.changeState2(2);
                        } else if (entity.state == 110 || entity.state == 0) {
                            entity.changeState2(111);
                        }
                    } else if (entity.variant == 3) {
                        entity.actionFrames = null;
                        entity.alive = true;
                        entity.variant = 1;
                        entity.changeState2(2);
                    } else {
                        entity.takeDamage(hopTable[5] * getTileFriction(1, entity.type) / 100, true);
                    }
                }
                if (numDir == 1) {
                    setAnimation(1);
                    velX = 0;
                }
            } else if (entity.type == 45 && entity.state == 0 && entity.action2 == 0) {
                // Only the top edge of the ledge counts
                int[] ledge = new int[4];
                ledge[0] = entity.bounds[0];
                ledge[2] = entity.bounds[2];
                ledge[1] = entity.bounds[1] - 3;
                ledge[3] = entity.bounds[3];
                if (intersects(ledge, bounds)) {
                    entity.actionType = posX2;
                    paintTiles(entity.bounds, true);
                    entity.state = 100;
                    GameScreen.playSoundOnce(-1);
                    if (flip) {
                        resetMotion();
                        setAnimation(17);
                    }
                }
            }
        }
        // This ray check runs for every type 70 actor in modes 114 and 115, whatever the overlap
        // or hurtTimer. Any line from its anchor to its centre crossing these bounds returns it to
        // mode 1.
        if (entity.type == 70 && entity.variant == 3 && (entity.state == 114 || entity.state == 115)) {
            entity.getBounds();
            if (rayHitsBox(entity.anchorX, entity.targetY, entity.posX2, entity.bounds[3] + entity.bounds[1] >> 1, bounds)) {
                entity.actionFrames = null;
                entity.alive = true;
                entity.variant = 1;
                entity.changeState2(2);
            }
        }
    }
}

    // Index into CONTACT_DAMAGE for the given action.
    static final int damageIndex(int actionId) {
    switch (actionId) {
        case 7:
        case 16:
            return 4;
        default:
            return 0;
    }
}

    private void updateAction() {
    decayR();
    getBounds();
    switch (action2) {
        case 2:
        case 27:
            setJumpVelocity(0);
        // Actions 2 and 27 deliberately fall through to the default case, so they are also removed
        // once their animation ends.
        default:
            if (isAnimFinished()) {
                GameScreen.removeActor(this);
                return;
            }
            return;
        case 17:
            if (!flip) {
                if (isAnimFinished()) {
                    // Clears this orbiter's slot first so the shared array holds no reference to a
                    // removed actor.
                    if (actorPool != null) {
                        for (int i2 = 0; i2 < roundCount; i2++) {
                            if (actorPool[i2] == this) {
                                actorPool[i2] = null;
                                break;
                            }
                        }
                    }
                    GameScreen.removeActor(this);
                    return;
                }
                attackTargets(0);
                return;
            } else if (isAnimFinished() && action2 == 17) {
                GameScreen.removeActor(this);
                return;
            } else {
                return;
            }
        case 13:
            return;
        case 14:
            if (player == null) {
                return;
            }
            if (player.type != 100) {
                return;
            }
            if (state == 101) {
                if (baseSpeed < 30) {
                    baseSpeed += 5;
                } else {
                    if (player.state == 101) {
                        player.changeState2(102);
                    }
                    state = 102;
                }
            } else if (state == 102) {
                baseSpeed = 30;
                if (extraR <= 0) {
                    actionType += ammo;
                    anchorX += absInt(ammo);
                }
                // The orbit ends after 270 degrees of travel at strength 0, 180 at 33 and 90 at
                // 66. Strength is capped at 98, so 98 / 33 = 2 and the threshold never falls below
                // 90.
                if (anchorX >= (3 - (Math.min(player.phase, 98) / 33)) * 90) {
                    state = 103;
                    extraR = 1000;
                }
            } else if (state == 103 && extraR <= 0) {
                for (int i3 = 0; i3 < 4; i3++) {
                    GameScreen.removeActor(enemies[i3]);
                    GameScreen.removeActor(activeSprites[i3]);
                }
                enemies = null;
                activeSprites = null;
                player.changeState2(103);
                return;
            }
            // Four orbs sit 90 degrees apart by slot around a centre 40 above the boss. Each link
            // is then placed on the clear path from that centre to its orb.
            posX2 = player.posX2 + ((baseSpeed * GameScreen.cosine(((delay * 360) / 4) + actionType)) >> 8);
            posY2 = player.posY2 + ((baseSpeed * GameScreen.sine(((delay * 360) / 4) + actionType)) >> 8) - 40;
            if (activeSprites != null) {
                findClearPath(player.posX2, player.posY2 - 40, posX2, posY2, outPos);
                activeSprites[delay].posX2 = outPos[0];
                activeSprites[delay].posY2 = outPos[1];
                return;
            }
            return;
        case 16:
            if (flip) {
                // adjustPosition runs only to refresh the contact flags, and the saved position is
                // put back. The shot therefore ends on any contact without being pushed out of it.
                savedX = posX2;
                savedY = posY2;
                adjustPosition(false, false);
                posX2 = savedX;
                posY2 = savedY;
                if (aborted || bumped || edgeGuard || ceilingHit) {
                    setAnimation(17);
                    GameScreen.playSoundOnce(-1);
                    resetMotion();
                    return;
                }
            } else {
                if (baseSpeed < 30) {
                    baseSpeed = 30;
                    actionType += 10;
                    extraR = 0;
                } else {
                    baseSpeed += 3;
                    actionType += 3;
                }
                // Orbiters are spread evenly by slot around a point 22 above packetBuf.
                int i4 = ((delay * 360) / roundCount) + actionType;
                posX2 = GameScreen.player.posX2 + ((baseSpeed * GameScreen.cosine(i4)) >> 8);
                posY2 = GameScreen.player.posY2 + ((baseSpeed * GameScreen.sine(i4)) >> 8) - 22;
                if (extraR <= 0) {
                    setAnimation(17);
                    flags &= ~0x80;
                    GameScreen.playSoundOnce(-1);
                }
            }
            attackTargets(0);
            return;
        case 8:
            if (isAnimFinished()) {
                setAnimation(9);
                extraR = 10000;
                return;
            }
            return;
        case 9:
            // The hold ends when the timer runs out or the wall contact for the current facing is
            // lost.
            if (extraR < 0 || !isBlockedAhead() && (!edgeGuard || !facingLeft) && (!ceilingHit || facingLeft)) {
                setAnimation(10);
                extraR = 1000;
            }
            handleCollision(0, bounds);
            adjustPosition(true, false);
            return;
        case 10:
            // The platform and grab links are dropped on both sides on every tick of action 10.
            // Removal then waits for the timer and the animation.
            if (target2 != null) {
                target2.rider = null;
                target2.setTarget((Actor) null);
                target2 = null;
            }
            if (focusActor == this) {
                focusActor = null;
            }
            if (extraR < 0 && action2 == 10 && isAnimFinished()) {
                GameScreen.removeActor(this);
                return;
            }
            return;
        case 26:
            adjustPosition(true, true);
            velY = 3584;
            // Objects are scanned from lastObjectIndex down to 0. Every overlapping hit stops the
            // fall and restarts animation 27.
            for (int i5 = GameScreen.effectCount; i5 >= 0; i5--) {
                Actor entity = GameScreen.effects[i5];
                if (entity != null && entity != this && entity.bounds != null && bounds != null && intersects(entity.bounds, bounds)) {
                    if (entity.isOnScreen() && (entity.flags & 0x400) == 0 && entity.stunTimer <= 0) {
                        pushBack2(entity);
                        velY = 0;
                        switchAnimation(27);
                    } else if (entity == GameScreen.player) {
                        GameScreen.player.onEvent(4, 10, 0, this);
                        velY = 0;
                        switchAnimation(27);
                    }
                }
            }
            if (aborted) {
                velY = 0;
                // In mode 2 a grounded drop keeps falling until it overlaps a hit box or an actor
                // of type 83, 84 or 85.
                if (variant != 2) {
                    switchAnimation(27);
                    GameScreen.playSoundOnce(-1);
                    return;
                } else if (hitsAny(bounds)) {
                    switchAnimation(27);
                    return;
                } else {
                    for (int i6 = 0; i6 < GameScreen.actorCount; i6++) {
                        Actor entity2 = GameScreen.actors[i6];
                        if (entity2 != null && (entity2.type == 83 || entity2.type == 84 || entity2.type == 85) && intersects(entity2.bounds, bounds)) {
                            switchAnimation(27);
                            return;
                        }
                    }
                }
            }
            return;
        case 7:
            attackTargets(1);
            // Leaving the GameScreen.clipRect rectangle removes the shot. Within one pixel of the
            // buffer's left or right edge it neither checks walls nor moves.
            if (!intersects(bounds, GameScreen.clipRect)) {
                GameScreen.removeActor(this);
                return;
            } else if (bounds[0] <= GameScreen.currentLevel.bounds[0] + 1 || bounds[2] >= GameScreen.currentLevel.bounds[2] - 1) {
                return;
            } else {
                if (isBlockedAhead() || (edgeGuard && facingLeft) || (ceilingHit && !facingLeft)) {
                    // Only the shot in projectiles[0] sticks into a wall, through action 8 then 9.
                    // Any other shot is removed.
                    if (cornerTargets[0] == this) {
                        setAnimation(8);
                        velX = 0;
                    } else {
                        GameScreen.removeActor(this);
                    }
                }
                adjustPosition(true, false);
                return;
            }
        case 29:
            decayR();
            velY = -1024;
            setJumpVelocity(velY);
            if (extraR < 0) {
                GameScreen.removeActor(this);
                return;
            }
            return;
    }
}

    private void updateThrown() {
        switch (state) {
            case 102:
                decayR();
                updateThrownFall();
                if (intersects(GameScreen.player.bounds, bounds)) {
                    changeState2(105);
                    break;
                }
                if (extraR <= 0 && intersects(GameScreen.player.hitBox, bounds)) {
                    changeState2(104);
                }
                break;
            case 103:
                decayR();
                if (extraR <= 0) {
                    changeState2(105);
                    break;
                }
                if (intersects(GameScreen.player.bounds, bounds)) {
                    changeState2(105);
                    break;
                }
                if (intersects(GameScreen.player.hitBox, bounds)) {
                    changeState2(104);
                }
                break;
            case 104:
                turnRate = facingLeft ? 32 : -32;
                // Downward acceleration is applied only while the vertical speed is under 3584 in
                // either direction.
                if (absInt(velY) < 3584) {
                    maxSpeed = 512;
                }
                updateRolling();
                break;
            case 105:
                if (isAnimFinished()) {
                    replaceWithSpawn(1000);
                    break;
                }
                if (intersects(GameScreen.player.bounds, bounds)) {
                    GameScreen.player.onEvent(4, 15, 0, this);
                }
                updateRolling();
                break;
            default:
                break;
        }
        if (checkBounce()) {
            return;
        }
    }

    private void spawnHeld(int launchX, int launchY) {
        // Flag 0x10 moves from the holder to the held actor, so only one of the pair carries it.
        spawnActor(16, 4, 0, 0, 0, 101, false);
        secondaryActor.changeState2(101);
        setTarget(secondaryActor);
        secondaryActor.placeChild(target, launchX, launchY);
        flags &= ~0x10;
        secondaryActor.flags |= 0x10;
    }

    private void replaceWithSpawn(int slotValue) {
        secondaryActor = GameScreen.findActorOwnedBy(this);
        if (secondaryActor != null) {
            secondaryActor.delay = slotValue;
            // The replacement starts with no linked child, and this actor is removed whether or
            // not the spawn succeeded.
            secondaryActor.target = null;
        }
        GameScreen.removeActor(this);
    }

    private void releaseHeld(int releaseVelX, int releaseVelY) {
        // Only a held type 16 actor in state 101 is released, so calling this otherwise does
        // nothing.
        if (target != null && target.type == 16 && target.state == 101) {
            target.changeState2(102);
            target.resetMotion();
            target.velX = releaseVelX;
            target.velY = releaseVelY;
            target.flags |= 0x10;
            setTarget((Actor) null);
        }
    }

    private void dropHeld() {
        if (target != null && target.type == 16 && target.state == 101) {
            target.changeState2(105);
        }
    }

    // Horizontal speed needed to travel from the start to the end point, given the
    // initial vertical speed and gravity; 0 when the end point cannot be reached.
    private int horizontalSpeedFor(int startX, int startY, int endX, int endY, int speedY, int gravity) {
        // Solves the vertical motion for flight time with the quadratic formula, using half the
        // gravity as the t² coefficient. With gravity 512 the coefficient is 256. The discriminant
        // test returns 0 when the end height is never reached.
        long halfGravity = gravity >> 1;
        long vertical = speedY;
        long heightDiff = startY - endY;
        long discriminant;
        if ((discriminant = vertical * vertical - 4L * halfGravity * heightDiff) < 0L) {
            return 0;
        }
        long time = (-vertical - sqrtLong(vertical * vertical - 4L * halfGravity * heightDiff)) / (2L * halfGravity);
        // A zero flight time would divide by zero below, so it reports no speed instead.
        if (time == 0L) {
            return 0;
        }
        return (int) ((endX - startX) / time);
    }

    private void updateThrownFall() {
        turnRate = facingLeft ? 32 : -32;
        // Vertical speed is capped at 3584 while falling.
        if (velY < 3584) {
            maxSpeed = 512;
        } else {
            velY = 3584;
        }
        if (facingLeft) {
            if (velX > 0) {
                velX = 0;
            }
        } else if (velX < 0) {
            velX = 0;
        }
        // ceilingHit blocks movement to the right and edgeGuard blocks movement to the left, as in
        // actions 7 and 9. A blocked object turns round and keeps half its speed.
        if (velX > 0 && ceilingHit || velX < 0 && edgeGuard) {
            facingLeft = !facingLeft;
            velX = -velX / 2;
        }
        adjustPosition(true, false);
        if (velY < 0) {
            if (fallTimer >= 24) {
                // Pushes the top edge just below the tile row it entered. With bounds[1] = 47, 47
                // % 20 = 7, so posY moves down 14 and the top lands at 61, one pixel into the next
                // row.
                posY2 += 20 - bounds[1] % 20 + 1;
                velY = -velY / 2;
                return;
            }
        } else if (velY >= 0) {
            int tile = GameScreen.getTile(posX2 / 20, posY2 / 20);
            // In level type 3, anything below waterY is treated as empty, so the object keeps
            // sinking instead of landing.
            if (3 == GameScreen.difficultyTable[GameScreen.stageIndex] && posY2 >= GameScreen.waterY) {
                tile = 0;
            }
            if (tile >= 15) {
                getBounds();
                // Snaps the bottom to the last pixel row above the tile that was hit. With
                // bounds[3] = 58, (59 / 20) * 20 = 40, and after the decrement posY is 39. The
                // loop then lifts by whole 20-pixel tiles while still inside a tile of 24 or more.
                posY2 = (bounds[3] + 1) / 20 * 20;
                posY2--;
                while (GameScreen.getTile(posX2 / 20, posY2 / 20) >= 24) {
                    posY2 -= 20;
                }
                // Landing faster than 2048 bounces back at half speed. Only once the speed drops
                // under 1280 does the object stop and count as grounded.
                if (velY > 2048) {
                    velY = -velY / 2;
                } else if (GameScreen.approxDistance(velX, velY) < 1280) {
                    maxSpeed = 0;
                    turnRate = 0;
                    velY = 0;
                    velX = 0;
                    aborted = true;
                    if (type != 1) {
                        changeState2(103);
                    }
                } else {
                    velY = 0;
                }
                if (GameScreen.approxDistance(velX, velY) < 1280) {
                    // Settle onto sloped tiles
                    int offset = 0;
                    // half runs 0 to 9 across a 20-pixel tile. With posX = 47 it is 3, so tile 19
                    // gives an offset of -13 and posY moves down 13. Tiles 16 and 17 apply a
                    // full-tile ramp on top of this.
                    int half = posX2 % 20 >> 1;
                    if (aimAngle == 18) {
                        offset = 0 - half;
                    } else if (aimAngle == 19) {
                        offset = 0 - (half + 10);
                    } else if (aimAngle == 20) {
                        offset = 0 - (10 - half + 10);
                    } else if (aimAngle == 21) {
                        offset = 0 - (10 - half);
                    }
                    if (aimAngle == 16) {
                        offset -= posX2 % 20;
                    } else if (aimAngle == 17) {
                        offset -= 20 - posX2 % 20;
                    }
                    posY2 -= offset;
                    maxSpeed = 0;
                    turnRate = 0;
                    velY = 0;
                    velX = 0;
                    aborted = true;
                    if (type != 1) {
                        changeState2(103);
                        return;
                    }
                }
                return;
            }
        }
    }

    private void updateRolling() {
        if (state != 105) {
            adjustPosition(true, false);
            // Touching a tile of 24 or more on any side ends the roll. When landing on a floor
            // tile, posY is first corrected by the slope offset.
            if (fallTimer >= 24 || aimAngle >= 24 || burstTimer >= 24 || airTime >= 24) {
                int slope = groundOffset();
                if (velY >= 0 && aimAngle >= 15) {
                    posY2 -= slope;
                }
                changeState2(105);
            }
        }
        for (int i1 = 0; i1 < GameScreen.actorCount; i1++) {
            Actor other;
            // The same exclusions as attackTargets apply here, plus state 3. Any on-screen overlap
            // stuns for 500 and ends the roll.
            if ((other = GameScreen.actors[i1]) != null && (other.flags & 0x400) == 0 && other.state != 7 && other.state != 3 && other.state != 5 && other.state != 6) {
                if (other.isOnScreen() && other.bounds != null && intersects(other.bounds, bounds)) {
                    other.applyDamage(500);
                    if (state != 105) {
                        changeState2(105);
                    }
                } else if (other.type == 79 && intersects(other.bounds, bounds)) {
                    other.processGridCells(bounds, false, 79);
                    if (state != 105) {
                        changeState2(105);
                    }
                } else if (other.type == 45 && other.action2 == 0 && intersects(other.bounds, bounds)) {
                    paintTiles(other.bounds, true);
                    other.state = 100;
                    GameScreen.playSoundOnce(-1);
                }
            }
        }
    }

    public final void changeState2(int newState) {
        dispatchCommand(newState, false);
    }
}
