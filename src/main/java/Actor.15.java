import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * One class serves every actor. Statics hold the single boss, the grabbing and last-spawned
 * actors, and the shared orbiter, chain, orb, link and projectile arrays.
 */
public final class Actor extends Canvas implements Runnable {

    public int kind;
    public int flags;
    public static int globalState;
    public int action;
    public int frame;
    public int width;
    public int height;
    public int[] bounds;
    public int[] attackBounds;
    public int[] waypoints;
    public boolean active;
    public Actor linkedChild;
    public Actor platform;
    public Actor target;
    public Actor parent;
    public int spriteId;
    public int paletteId;
    public int layer;
    public static Actor boss;
    public int velX;
    public int velY;
    public int accelX;
    public int accelY;
    public int posX;
    public int posY;
    public boolean dirty;
    public boolean visible;
    public boolean solid;
    public Actor rider;
    public int savedX;
    public int savedY;
    public boolean facingRight;
    public int type;
    public int state;
    public int offsetY;
    public int travel;
    public int radius;
    public int angle;
    public int anchorY;
    public int timer;
    public int slot;
    public int strength;
    public int hurtTimer;
    public int mode;
    public static Actor grabbing;
    public static Actor spawned;
    public static Actor[] orbiters;
    public static int orbiterCount;
    public static Actor[] chain;
    public static Actor[] bossOrbs;
    public static Actor[] bossLinks;
    public static Actor[] projectiles;
    public static boolean gamePaused;
    public static boolean soundEnabled;
    public static byte[] levelData;
    private int tileAbove;
    private int tileBelow;
    private int tileLeft;
    private int tileRight;
    public boolean onGround;
    public boolean bumpedHead;
    private boolean edgeGuard;
    private boolean ceilingHit;
    private static int tick;
    public static final int[] DAMAGE;
    public static int[] weaponLevels;
    public boolean flipped;
    public static int[] tempPoint;
    public static int stageIndex;
    public static int stageCount;
    private static int bounceSpeed;
    public static final int[] CONTACT_DAMAGE;
    private int deathTimer;
    private boolean detached;
    private long lastUpdate;
    private static MIDlet midlet;
    private int frameTimer;
    private int blinkTimer;
    private int flashTimer;
    private int shakeTimer;
    private int comboCount;
    private byte[] cache;

    private void pushBack2(Actor entity) {
    // Type 70 outside state 103 is knocked into state 2. In state 103 it takes contact damage only
    // while this actor is attached.
    if (entity.type == 70) {
        if (entity.state != 103) {
            entity.changeState2(2);
            return;
        }
        if (!detached) {
            entity.applyDamage(CONTACT_DAMAGE[damageIndex(action)], true);
            return;
        }
    } else {
        entity.applyDamage(CONTACT_DAMAGE[damageIndex(action)], true);
    }
}

    private void attackTargets(int numDir) {
    if (bounds == null) {
        return;
    }
    for (int i2 = 0; i2 < GameWorld.actorCount; i2++) {
        Actor entity = GameWorld.actors[i2];
        if (entity == null || entity == this) {
            continue;
        }
        // States 5, 6 and 7 and flag 0x400 exclude an actor from every reaction below.
        if (entity.bounds != null && entity.state != 5 && entity.state != 6 && entity.state != 7 && (intersects(entity.bounds, bounds) || intersects(entity.bounds, attackBounds))) {
            if ((entity.flags & 0x400) != 0) {
                continue;
            }
            if (entity.hurtTimer <= 0 && entity.isOnScreen()) {
                // Flag 0x80 on this actor suppresses melee-range hits. Action 16 clears it when
                // its orbit timer runs out.
                if (numDir == 0 && (flags & 0x80) == 0) {
                    if (action == 16 || action == 17) {
                        if (detached) {
                            entity.applyDamage(DAMAGE[0], true);
                            resetMotion();
                            setAnimation(17);
                            GameWorld.playEffect(-1);
                        } else if (entity.type != 90 && entity.type != 100) {
                            // Damage is scaled as a percentage by getTileFriction. DAMAGE holds
                            // weapon 0 levels from index 0 and weapon 1 levels from index 3, so
                            // each level must keep its index inside the array. Types 90 and 100
                            // pass false as the second argument.
                            entity.applyDamage(DAMAGE[0 + weaponLevels[0]] * getTileFriction(0, entity.type) / 100, true);
                        } else {
                            entity.applyDamage(DAMAGE[0 + weaponLevels[0]] * getTileFriction(0, entity.type) / 100, false);
                        }
                    }
                } else if (numDir == 1 && action == 7) {
                    if (entity.type != 90 && entity.type != 100) {
                        entity.applyDamage(DAMAGE[3 + weaponLevels[1]] * getTileFriction(1, entity.type) / 100, true);
                    } else {
                        entity.applyDamage(DAMAGE[3 + weaponLevels[1]] * getTileFriction(1, entity.type) / 100, false);
                    }
                    setAnimation(1);
                    velX = 0;
                }
            } else if (numDir == 1 && entity.type == 90 && entity.state >= 126 && entity.state <= 128) {
                entity.spawnDustEffect();
                setAnimation(1);
                velX = bounceSpeed << 8;
            } else if (entity.type == 14) {
                if (numDir == 1) {
                    setAnimation(1);
                    velX = 0;
                    if (entity.state != 104 && entity.state != 105 && entity.state != 106) {
                        entity.changeState2(entity.flipped ? 105 : 104);
                    }
                }
            } else if (entity.type == 37) {
                if (numDir == 1 && (intersects(entity.bounds, bounds) || intersects(entity.attackBounds, bounds))) {
                    if (entity.state != 100) {
                        entity.state = 100;
                        entity.setAnimation(1);
                        entity.timer = 10000;
                        entity.slot = 500;
                    }
                    setAnimation(1);
                    velX = 0;
                }
            } else if (entity.type == 75) {
                if (entity.state == 0 && (intersects(entity.bounds, bounds) || intersects(entity.attackBounds, bounds))) {
                    entity.onStateEnd();
                }
            } else if (entity.type == 33 && entity.action == 0 && intersects(entity.bounds, attackBounds) && numDir == 1) {
                // Grab onto the platform and ride it
                resetAnimation(8);
                entity.setLinkedChild(this);
                platform = entity;
                // The grabber snaps to the platform's near edge for its facing. offsetY keeps its
                // height relative to the platform so it can ride it.
                if (facingRight) {
                    posX = entity.bounds[2];
                } else {
                    posX = entity.bounds[0];
                }
                offsetY = posY - entity.posY;
                velX = 0;
                velY = 0;
            } else if (entity.type == 89) {
                if (numDir == 0 && entity.state == 0) {
                    entity.changeState2(101);
                    entity.timer = entity.angle;
                }
            } else if (entity.type == 16 && numDir == 0) {
                if (entity.state == 103 || (entity.timer <= 0 && entity.state == 102)) {
                    entity.changeState2(104);
                }
            } else if (entity.type == 61 && numDir == 0 && (flags & 0x80) == 0) {
                if (entity.action < 12 && entity.processGridCells(bounds, false, 61)) {
                }
            } else if (entity.type == 70) {
                if (entity.state != 2) {
                    if (entity.mode == 2) {
                        if (entity.state == 111) {
                            entity.changeState2(2);
                        } else if (entity.state == 110 || entity.state == 0) {
                            entity.changeState2(111);
                        }
                    } else if (entity.mode == 3) {
                        entity.waypoints = null;
                        entity.dirty = true;
                        entity.mode = 1;
                        entity.changeState2(2);
                    } else {
                        entity.applyDamage(DAMAGE[5] * getTileFriction(1, entity.type) / 100, true);
                    }
                }
                if (numDir == 1) {
                    setAnimation(1);
                    velX = 0;
                }
            } else if (entity.type == 45 && entity.state == 0 && entity.action == 0) {
                // Only the top edge of the ledge counts
                int[] ledge = new int[4];
                ledge[0] = entity.bounds[0];
                ledge[2] = entity.bounds[2];
                ledge[1] = entity.bounds[1] - 3;
                ledge[3] = entity.bounds[3];
                if (intersects(ledge, bounds)) {
                    entity.angle = posX;
                    moveAlongLedge(entity.bounds, true);
                    entity.state = 100;
                    GameWorld.playEffect(-1);
                    if (detached) {
                        resetMotion();
                        setAnimation(17);
                    }
                }
            }
        }
        // This ray check runs for every type 70 actor in modes 114 and 115, whatever the overlap
        // or hurtTimer. Any line from its anchor to its centre crossing these bounds returns it to
        // mode 1.
        if (entity.type == 70 && entity.mode == 3 && (entity.state == 114 || entity.state == 115)) {
            entity.getBounds();
            if (rayHitsBox(entity.travel, entity.anchorY, entity.posX, entity.bounds[3] + entity.bounds[1] >> 1, bounds)) {
                entity.waypoints = null;
                entity.dirty = true;
                entity.mode = 1;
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
    switch (action) {
        case 2:
        case 27:
            setJumpVelocity(0);
        // Actions 2 and 27 deliberately fall through to the default case, so they are also removed
        // once their animation ends.
        default:
            if (isAnimDone()) {
                GameWorld.remove(this);
                return;
            }
            return;
        case 17:
            if (!detached) {
                if (isAnimDone()) {
                    // Clears this orbiter's slot first so the shared array holds no reference to a
                    // removed actor.
                    if (orbiters != null) {
                        for (int i2 = 0; i2 < orbiterCount; i2++) {
                            if (orbiters[i2] == this) {
                                orbiters[i2] = null;
                                break;
                            }
                        }
                    }
                    GameWorld.remove(this);
                    return;
                }
                attackTargets(0);
                return;
            } else if (isAnimDone() && action == 17) {
                GameWorld.remove(this);
                return;
            } else {
                return;
            }
        case 13:
            return;
        case 14:
            if (boss == null) {
                return;
            }
            if (boss.type != 100) {
                return;
            }
            if (state == 101) {
                if (radius < 30) {
                    radius += 5;
                } else {
                    if (boss.state == 101) {
                        boss.changeState2(102);
                    }
                    state = 102;
                }
            } else if (state == 102) {
                radius = 30;
                if (timer <= 0) {
                    angle += offsetY;
                    travel += abs(offsetY);
                }
                // The orbit ends after 270 degrees of travel at strength 0, 180 at 33 and 90 at
                // 66. Strength is capped at 98, so 98 / 33 = 2 and the threshold never falls below
                // 90.
                if (travel >= (3 - (Math.min(boss.strength, 98) / 33)) * 90) {
                    state = 103;
                    timer = 1000;
                }
            } else if (state == 103 && timer <= 0) {
                for (int i3 = 0; i3 < 4; i3++) {
                    GameWorld.remove(bossOrbs[i3]);
                    GameWorld.remove(bossLinks[i3]);
                }
                bossOrbs = null;
                bossLinks = null;
                boss.changeState2(103);
                return;
            }
            // Four orbs sit 90 degrees apart by slot around a centre 40 above the boss. Each link
            // is then placed on the clear path from that centre to its orb.
            posX = boss.posX + ((radius * GameWorld.cos(((slot * 360) / 4) + angle)) >> 8);
            posY = boss.posY + ((radius * GameWorld.sin(((slot * 360) / 4) + angle)) >> 8) - 40;
            if (bossLinks != null) {
                findClearPath(boss.posX, boss.posY - 40, posX, posY, tempPoint);
                bossLinks[slot].posX = tempPoint[0];
                bossLinks[slot].posY = tempPoint[1];
                return;
            }
            return;
        case 16:
            if (detached) {
                // adjustPosition runs only to refresh the contact flags, and the saved position is
                // put back. The shot therefore ends on any contact without being pushed out of it.
                savedX = posX;
                savedY = posY;
                adjustPosition(false, false);
                posX = savedX;
                posY = savedY;
                if (onGround || bumpedHead || edgeGuard || ceilingHit) {
                    setAnimation(17);
                    GameWorld.playEffect(-1);
                    resetMotion();
                    return;
                }
            } else {
                if (radius < 30) {
                    radius = 30;
                    angle += 10;
                    timer = 0;
                } else {
                    radius += 3;
                    angle += 3;
                }
                // Orbiters are spread evenly by slot around a point 22 above packetBuf.
                int i4 = ((slot * 360) / orbiterCount) + angle;
                posX = GameWorld.packetBuf.posX + ((radius * GameWorld.cos(i4)) >> 8);
                posY = GameWorld.packetBuf.posY + ((radius * GameWorld.sin(i4)) >> 8) - 22;
                if (timer <= 0) {
                    setAnimation(17);
                    flags &= ~0x80;
                    GameWorld.playEffect(-1);
                }
            }
            attackTargets(0);
            return;
        case 8:
            if (isAnimDone()) {
                setAnimation(9);
                timer = 10000;
                return;
            }
            return;
        case 9:
            // The hold ends when the timer runs out or the wall contact for the current facing is
            // lost.
            if (timer < 0 || !hitsWall() && (!edgeGuard || !facingRight) && (!ceilingHit || facingRight)) {
                setAnimation(10);
                timer = 1000;
            }
            handleCollision(0, bounds);
            adjustPosition(true, false);
            return;
        case 10:
            // The platform and grab links are dropped on both sides on every tick of action 10.
            // Removal then waits for the timer and the animation.
            if (platform != null) {
                platform.rider = null;
                platform.setLinkedChild((Actor) null);
                platform = null;
            }
            if (grabbing == this) {
                grabbing = null;
            }
            if (timer < 0 && action == 10 && isAnimDone()) {
                GameWorld.remove(this);
                return;
            }
            return;
        case 26:
            adjustPosition(true, true);
            velY = 3584;
            // Objects are scanned from lastObjectIndex down to 0. Every overlapping hit stops the
            // fall and restarts animation 27.
            for (int i5 = GameWorld.lastObjectIndex; i5 >= 0; i5--) {
                Actor entity = GameWorld.objects[i5];
                if (entity != null && entity != this && entity.bounds != null && bounds != null && intersects(entity.bounds, bounds)) {
                    if (entity.isOnScreen() && (entity.flags & 0x400) == 0 && entity.hurtTimer <= 0) {
                        pushBack2(entity);
                        velY = 0;
                        resetAnimation(27);
                    } else if (entity == GameWorld.packetBuf) {
                        GameWorld.packetBuf.handleHit(4, 10, 0, this);
                        velY = 0;
                        resetAnimation(27);
                    }
                }
            }
            if (onGround) {
                velY = 0;
                // In mode 2 a grounded drop keeps falling until it overlaps a hit box or an actor
                // of type 83, 84 or 85.
                if (mode != 2) {
                    resetAnimation(27);
                    GameWorld.playEffect(-1);
                    return;
                } else if (hitsAny(bounds)) {
                    resetAnimation(27);
                    return;
                } else {
                    for (int i6 = 0; i6 < GameWorld.actorCount; i6++) {
                        Actor entity2 = GameWorld.actors[i6];
                        if (entity2 != null && (entity2.type == 83 || entity2.type == 84 || entity2.type == 85) && intersects(entity2.bounds, bounds)) {
                            resetAnimation(27);
                            return;
                        }
                    }
                }
            }
            return;
        case 7:
            attackTargets(1);
            // Leaving the GameWorld.paused rectangle removes the shot. Within one pixel of the
            // buffer's left or right edge it neither checks walls nor moves.
            if (!intersects(bounds, GameWorld.paused)) {
                GameWorld.remove(this);
                return;
            } else if (bounds[0] <= GameWorld.buffer.bounds[0] + 1 || bounds[2] >= GameWorld.buffer.bounds[2] - 1) {
                return;
            } else {
                if (hitsWall() || (edgeGuard && facingRight) || (ceilingHit && !facingRight)) {
                    // Only the shot in projectiles[0] sticks into a wall, through action 8 then 9.
                    // Any other shot is removed.
                    if (projectiles[0] == this) {
                        setAnimation(8);
                        velX = 0;
                    } else {
                        GameWorld.remove(this);
                    }
                }
                adjustPosition(true, false);
                return;
            }
        case 29:
            decayR();
            velY = -1024;
            setJumpVelocity(velY);
            if (timer < 0) {
                GameWorld.remove(this);
                return;
            }
            return;
    }
}

    private void updateThrown() {
        switch (state) {
            case 102:
                decayR();
                updateFalling();
                if (intersects(GameWorld.packetBuf.bounds, bounds)) {
                    changeState2(105);
                    break;
                }
                if (timer <= 0 && intersects(GameWorld.packetBuf.attackBounds, bounds)) {
                    changeState2(104);
                }
                break;
            case 103:
                decayR();
                if (timer <= 0) {
                    changeState2(105);
                    break;
                }
                if (intersects(GameWorld.packetBuf.bounds, bounds)) {
                    changeState2(105);
                    break;
                }
                if (intersects(GameWorld.packetBuf.attackBounds, bounds)) {
                    changeState2(104);
                }
                break;
            case 104:
                accelX = facingRight ? 32 : -32;
                // Downward acceleration is applied only while the vertical speed is under 3584 in
                // either direction.
                if (abs(velY) < 3584) {
                    accelY = 512;
                }
                updateRolling();
                break;
            case 105:
                if (isAnimDone()) {
                    replaceWithSpawn(1000);
                    break;
                }
                if (intersects(GameWorld.packetBuf.bounds, bounds)) {
                    GameWorld.packetBuf.handleHit(4, 15, 0, this);
                }
                updateRolling();
                break;
            default:
                break;
        }
        if (checkDespawn()) {
            return;
        }
    }

    private void spawnHeld(int launchX, int launchY) {
        // Flag 0x10 moves from the holder to the held actor, so only one of the pair carries it.
        spawnActor(16, 4, 0, 0, 0, 101, false);
        spawned.changeState2(101);
        setLinkedChild(spawned);
        spawned.launchFrom(linkedChild, launchX, launchY);
        flags &= ~0x10;
        spawned.flags |= 0x10;
    }

    private void replaceWithSpawn(int slotValue) {
        spawned = GameWorld.spawnFrom(this);
        if (spawned != null) {
            spawned.slot = slotValue;
            // The replacement starts with no linked child, and this actor is removed whether or
            // not the spawn succeeded.
            spawned.linkedChild = null;
        }
        GameWorld.remove(this);
    }

    private void releaseHeld(int releaseVelX, int releaseVelY) {
        // Only a held type 16 actor in state 101 is released, so calling this otherwise does
        // nothing.
        if (linkedChild != null && linkedChild.type == 16 && linkedChild.state == 101) {
            linkedChild.changeState2(102);
            linkedChild.resetMotion();
            linkedChild.velX = releaseVelX;
            linkedChild.velY = releaseVelY;
            linkedChild.flags |= 0x10;
            setLinkedChild((Actor) null);
        }
    }

    private void dropHeld() {
        if (linkedChild != null && linkedChild.type == 16 && linkedChild.state == 101) {
            linkedChild.changeState2(105);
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
        long time = (-vertical - sqrt(vertical * vertical - 4L * halfGravity * heightDiff)) / (2L * halfGravity);
        // A zero flight time would divide by zero below, so it reports no speed instead.
        if (time == 0L) {
            return 0;
        }
        return (int) ((endX - startX) / time);
    }

    private void updateFalling() {
        accelX = facingRight ? 32 : -32;
        // Vertical speed is capped at 3584 while falling.
        if (velY < 3584) {
            accelY = 512;
        } else {
            velY = 3584;
        }
        if (facingRight) {
            if (velX > 0) {
                velX = 0;
            }
        } else if (velX < 0) {
            velX = 0;
        }
        // ceilingHit blocks movement to the right and edgeGuard blocks movement to the left, as in
        // actions 7 and 9. A blocked object turns round and keeps half its speed.
        if (velX > 0 && ceilingHit || velX < 0 && edgeGuard) {
            facingRight = !facingRight;
            velX = -velX / 2;
        }
        adjustPosition(true, false);
        if (velY < 0) {
            if (tileAbove >= 24) {
                // Pushes the top edge just below the tile row it entered. With bounds[1] = 47, 47
                // % 20 = 7, so posY moves down 14 and the top lands at 61, one pixel into the next
                // row.
                posY += 20 - bounds[1] % 20 + 1;
                velY = -velY / 2;
                return;
            }
        } else if (velY >= 0) {
            int tile = GameWorld.tileAt(posX / 20, posY / 20);
            // In level type 3, anything below waterY is treated as empty, so the object keeps
            // sinking instead of landing.
            if (3 == GameWorld.levelTypes[GameWorld.levelIndex] && posY >= GameWorld.waterY) {
                tile = 0;
            }
            if (tile >= 15) {
                getBounds();
                // Snaps the bottom to the last pixel row above the tile that was hit. With
                // bounds[3] = 58, (59 / 20) * 20 = 40, and after the decrement posY is 39. The
                // loop then lifts by whole 20-pixel tiles while still inside a tile of 24 or more.
                posY = (bounds[3] + 1) / 20 * 20;
                posY--;
                while (GameWorld.tileAt(posX / 20, posY / 20) >= 24) {
                    posY -= 20;
                }
                // Landing faster than 2048 bounces back at half speed. Only once the speed drops
                // under 1280 does the object stop and count as grounded.
                if (velY > 2048) {
                    velY = -velY / 2;
                } else if (GameWorld.magnitude(velX, velY) < 1280) {
                    accelY = 0;
                    accelX = 0;
                    velY = 0;
                    velX = 0;
                    onGround = true;
                    if (type != 1) {
                        changeState2(103);
                    }
                } else {
                    velY = 0;
                }
                if (GameWorld.magnitude(velX, velY) < 1280) {
                    // Settle onto sloped tiles
                    int offset = 0;
                    // half runs 0 to 9 across a 20-pixel tile. With posX = 47 it is 3, so tile 19
                    // gives an offset of -13 and posY moves down 13. Tiles 16 and 17 apply a
                    // full-tile ramp on top of this.
                    int half = posX % 20 >> 1;
                    if (tileBelow == 18) {
                        offset = 0 - half;
                    } else if (tileBelow == 19) {
                        offset = 0 - (half + 10);
                    } else if (tileBelow == 20) {
                        offset = 0 - (10 - half + 10);
                    } else if (tileBelow == 21) {
                        offset = 0 - (10 - half);
                    }
                    if (tileBelow == 16) {
                        offset -= posX % 20;
                    } else if (tileBelow == 17) {
                        offset -= 20 - posX % 20;
                    }
                    posY -= offset;
                    accelY = 0;
                    accelX = 0;
                    velY = 0;
                    velX = 0;
                    onGround = true;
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
            if (tileAbove >= 24 || tileBelow >= 24 || tileLeft >= 24 || tileRight >= 24) {
                int slope = slopeOffset();
                if (velY >= 0 && tileBelow >= 15) {
                    posY -= slope;
                }
                changeState2(105);
            }
        }
        for (int i1 = 0; i1 < GameWorld.actorCount; i1++) {
            Actor other;
            // The same exclusions as attackTargets apply here, plus state 3. Any on-screen overlap
            // stuns for 500 and ends the roll.
            if ((other = GameWorld.actors[i1]) != null && (other.flags & 0x400) == 0 && other.state != 7 && other.state != 3 && other.state != 5 && other.state != 6) {
                if (other.isOnScreen() && other.bounds != null && intersects(other.bounds, bounds)) {
                    other.stun(500);
                    if (state != 105) {
                        changeState2(105);
                    }
                } else if (other.type == 79 && intersects(other.bounds, bounds)) {
                    other.processGridCells(bounds, false, 79);
                    if (state != 105) {
                        changeState2(105);
                    }
                } else if (other.type == 45 && other.action == 0 && intersects(other.bounds, bounds)) {
                    moveAlongLedge(other.bounds, true);
                    other.state = 100;
                    GameWorld.playEffect(-1);
                }
            }
        }
    }

    public final void changeState2(int newState) {
        dispatchCommand(newState, false);
    }
}
