import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class Actor extends Canvas implements Runnable {

    // Applies the current movement pattern entry: action, velocity x, velocity y and duration.
    public final void applyMovePattern() {
    	setAnimation(frameData[frameSlot * 4 + 0]);
        // Pattern entries hold whole pixels and are shifted into 8.8 fixed point. For example, 3
        // becomes 768.
        velX = frameData[frameSlot * 4 + 1] << 8;
        velY = frameData[frameSlot * 4 + 2] << 8;
        // Each pattern entry is four ints: action, x speed, y speed and duration. A duration of 0
        // or less marks the pattern as done at once.
        coinCount = frameData[frameSlot * 4 + 3];
        // applyDash runs after velX and velY are written, so it sees this entry's velocities.
        applyDash();
        if (coinCount <= 0) {
            debugFlag = true;
        } else {
            debugFlag = false;
        }
        // Pattern action 22 also fires a projectile. Only the two newest are kept: the previous
        // one moves to slot 1 and the older one drops out of the array.
        if (frameData[frameSlot * 4 + 0] == 22) {
            if (cornerTargets == null) {
                cornerTargets = new Actor[2];
            }
            if (cornerTargets[0] != null) {
                cornerTargets[1] = cornerTargets[0];
            }
            cornerTargets[0] = spawnActor(39, 1, 7, !facingLeft ? 10 : -10, -48, 302, false);
            cornerTargets[0].flags |= 0x10;
            // 2560 is 10 px per tick in 8.8 fixed point, with the sign following the projectile's
            // own facing.
            cornerTargets[0].velX = cornerTargets[0].facingLeft ? -2560 : 2560;
        }
    }

    private boolean advanceSequence() {
        // The index advances only once the current animation has finished. It is checked against
        // the length before indexing, so running off the end stops the sequence and returns false.
        if (isAnimFinished()) {
            sceneId++;
            if (sceneId >= sequenceData.length) {
                isIntro = false;
                activeSlot = -1;
                return false;
            }
            setAnimation(sequenceData[sceneId]);
            activeSlot = sequenceData[sceneId];
        }
        return true;
    }

    private boolean tryTakeHit(boolean notify) {
        // State 3, an active invincibility timer, and the flag bits 0x4000 and 0x400 each block
        // damage.
        if (state == 3 || stunTimer > 0 || (flags & 0x4000) != 0 || (flags & 0x400) != 0) {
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
        // secondaryActor is the popup spawned just above. It must be read before any other spawn
        // replaces it.
        secondaryActor.extraR = 1000;
        secondaryActor.actionType = amount;
        int percent = 100;
        if (armorLevel[difficulty] == 3) percent -= 10;
        if (lifeBonuses[difficulty] == 4) percent -= 15;
        // The two reductions add up. Armor level 3 together with life bonus 4 leaves 75%, so an
        // amount of 40 removes 30 health. Integer division drops any fraction. The popup spawned
        // above still shows the full amount.
        int deduction = (amount * percent) / 100;
        hitPoints -= deduction;
        // For type 14, actions other than 2 and 3 spawn a type-18 actor in state 3 instead of the
        // usual hit effect. An even random number chooses its facing.
        if (type == 14 && action2 != 2 && action2 != 3) {
            spawnActor(18, 14, 6, 0, -GameScreen.randomRange(10, 50), 302, GameScreen.random.nextInt() % 2 == 0);
            secondaryActor.state = 3;
        } else {
            spawnActor(39, 1, hitEffectAction(), 0, -GameScreen.randomRange(10, 50), 302, true);
        }
        if (hitPoints <= 0) {
            // A type 14 actor dying during action 2 or 3 goes to state 107, unless it is already
            // there. Every other death goes to state 3.
            if (type == 14 && state != 107 && (action2 == 2 || action2 == 3)) {
                changeState2(107);
            } else {
                changeState2(3);
            }
            if (type == 2 || type == 3) {
                releaseHeld(0, 0);
            }
        } else {
            if (showMsg) {
                forceAnimation(2, true);
            }
            // While stunTimer is above zero, tryTakeHit refuses every hit. A hit that leaves
            // the actor alive therefore grants 200 ticks of immunity.
            stunTimer = 200;
        }
        GameScreen.playSoundOnce(-1);
    }

    private int hitEffectAction() {
        return 2;
    }

    private void applyDamage(int damage) {
        takeDamage(damage, true);
    }

    public static final void resetGlobals() {
        gameTicks = 0;
        fireHeld = false;
        actorCount = 0;
        focusActor = null;
        secondaryActor = null;
        stateFlagA = false;
        stateFlagB = false;
        activeSlot = -1;
        cooldown5 = 0;
        GameScreen.comboCount = 7;
        GameScreen.comboTimer = 34;
        GameScreen.bonusPoints = 0;
        GameScreen.player = null;
        player = null;
        barValue = 0;
        resetSequences();
        dragging = false;
        trigger = null;
        savedCount = 0;
        GameScreen.bonusCount = 0;
        // All three frameDelays slots are set to -1.
        for (int i = 0; i < 3; i++) {
            frameDelays[i] = -1;
        }
        GameScreen.hitTotal = 0;
        GameScreen.hitStreak = 0;
    }

    public Actor(short[] data, int i, int j) {
        action2 = -1;
        fallSpeed = -1;
        savedX = 0;
        savedY = 0;
        // These defaults are set before loadFromData so that the per-type cases can overwrite
        // them. For example, type 40 sets burnTimer to -1.
        cooldown = 10;
        burnTimer = 1;
        dead2 = false;
        targetFound = false;
        loadFromData(data, true, i, j);
    }

    public final void loadFromData(short[] data, boolean isEnemy, int i, int j) {
        if (isEnemy) {
            jumpHeight = data[1];
        }
        // Coordinates are read as unsigned 16-bit values, so a short of -1 becomes 65535. posX
        // and posY are taken from these raw values, before any per-type case moves posY2.
        posX2 = data[2] & 0x0000FFFF;
        posY2 = data[3] & 0x0000FFFF;
        posX = posX2 << 8;
        posY = posY2 << 8;
        type = data[0];
        facingLeft = (data[5] & 1) != 0;
        flags = data[5];
        // Each linked enemy takes the next entryTable row and stores [i, j] in it. The row is
        // cached under its jumpHeight, and a repeated id replaces the earlier entry. savedCount must
        // stay below the number of rows and is reset by resetGlobals.
        if (isEnemy && isStanding()) {
            int[] storeData;
            (storeData = entryTable[savedCount])[0] = i;
            storeData[1] = j;
            savedCount++;
            cache.put(new Integer(jumpHeight), storeData);
        }
        // A table value of -1 means no animation is loaded for this type. setAnimation is still
        // called.
        if (actorClassMap[type] != -1) {
            animation = GameScreen.getSprite(actorClassMap[type]);
        }
        setAnimation(data[4]);
        if (type == 3) {
            settleOnGround();
        }
        // data[6] to data[9] give an x,y offset and a width and height relative to the position.
        // For example, posX2 100, offset -10 and width 50 give the span 90 to 140.
        if ((flags & 8) != 0) {
            if (targetBox == null) {
                targetBox = new int[4];
            }
            targetBox[0] = data[6] + posX2;
            targetBox[1] = data[7] + posY2;
            targetBox[2] = targetBox[0] + data[8];
            targetBox[3] = targetBox[1] + data[9];
        }
        switch (type) {
            case 0:
                action = 101;
                GameScreen.respawnX = GameScreen.checkpointX;
                GameScreen.respawnY = GameScreen.checkpointY;
                break;
            case 1:
                phase = data[10];
                // Subkinds 4 and up reuse the behavior of phase - 4 and gain flag 128. Because
                // the flag is set here, the resetPhysics check below needs only a nonzero
                // barrageCount for them. Only subkinds below 4 start activated.
                variant = animFrames[phase < 4 ? phase : phase - 4];
                if (phase >= 4) {
                    flags |= 128;
                }
                lapCount = data[11];
                hitPoints = lookupFrame(0);
                barrageCount = lookupFrame(2);
                if (barrageCount != 0 && (flags & 128) != 0) {
                    resetPhysics();
                }
                dir = new int[4];
                anchorIndex = data[12];
                action = 81;
                if (phase < 4) {
                    activated = true;
                }
                break;
            case 2:
                variant = animFrames[data[10]];
                lapCount = data[11];
                hitPoints = lookupFrame(0);
                barrageCount = lookupFrame(2);
                if (barrageCount != 0 && (flags & 128) != 0) {
                    resetPhysics();
                }
                savedY = posY2;
                dir = new int[4];
                action = 81;
                flip = !facingLeft;
                setAnimation(data[4]);
                anchorIndex = data[12];
                if (getDirection() == 3 || getDirection() == 2) {
                    setAnimation(1);
                }
                if (3 != GameScreen.difficultyTable[GameScreen.stageIndex] && getDirection() != 5 && getDirection() != 6) {
                    activated = true;
                }
                break;
            case 3:
                variant = animFrames[data[10]];
                lapCount = data[11];
                hitPoints = lookupFrame(0);
                barrageCount = lookupFrame(2);
                if (barrageCount != 0 && (flags & 128) != 0) {
                    resetPhysics();
                }
                dir = new int[4];
                action = 2;
                anchorIndex = data[12];
                flip = !facingLeft;
                if (3 != GameScreen.difficultyTable[GameScreen.stageIndex]) {
                    activated = true;
                }
                switch (getDirection()) {
                    case 0:
                        auxValue = 0;
                        break;

                    case 1:
                        auxValue = 0;
                        break;

                    default:
                        break;
                }
                break;
            case 10:
                variant = animFrames[data[10]];
                lapCount = data[11];
                actionType = posX2 + data[12];
                ammo = posY2 + data[13];
                savedX = actionType;
                savedY = ammo;
                action = 81;
                // Maps the initial animation onto a direction. Animation 4 chooses by facing, and
                // any other value leaves animFrame at 0.
                if (data[4] == 0) {
                    animFrame = 8;
                } else if (data[4] == 8) {
                    animFrame = 4;
                } else if (data[4] == 4) {
                    animFrame = facingLeft ? 2 : 1;
                }
                break;
            case 13:
                variant = animFrames[data[10]];
                lapCount = data[11];
                hitPoints = lookupFrame(0);
                action = 102;
                if (getDirection() == 1 || getDirection() == 3) {
                    auxValue = 0;
                } else if (getDirection() == 2) {
                    auxValue = 0;
                }
                break;
            case 14:
                variant = animFrames[data[10]];
                lapCount = data[11];
                hitPoints = lookupFrame(0);
                barrageCount = lookupFrame(2);
                dir = new int[4];
                action = 102;
                activated = true;
                if (action2 == 2) {
                    state = 104;
                } else if (barrageCount != 0 && (flags & 128) != 0) {
                    resetPhysics();
                }
                break;
            case 20:
                action = 300;
                flags |= 128;
                delay = data[11];
                extraR = data[10];
                break;
            case 22:
                flags |= 0x10;
                extraR = data[10];
                delay = data[11];
                break;
            case 28:
                action = 102;
                flags |= 128;
                break;
            case 31:
                {
                    getBounds();

                    // Actions 4 and 14 give behavior 4 and a travel of 80. Everything else gives 5
                    // and 100.
                    variant = action2 != 4 && action2 != 14 ? 5 : 4;
                    bufferIndex = 20 * variant;
                    phase = data[6];
                    targetY = posY2;
                    anchorX = posX2;
                    if (data[6] == 9) {
                        state = 104;
                        // Subkind 9 starts in state 104, with targetY pushed down by the actor's
                        // height.
                        targetY += bounds[3] - bounds[1];
                    }
                    if (targetBox == null) {
                        targetBox = new int[4];
                    }
                    // targetBox gets copied values, so later getBounds calls do not move it.
                    targetBox[0] = bounds[0];
                    targetBox[1] = bounds[1];
                    targetBox[2] = bounds[2];
                    targetBox[3] = bounds[3];
                    bboxX = data[7];
                    bboxY = data[8];
                    paintTiles(targetBox, false);
                    break;
                }
            case 33:
                delay = data[10];
                extraR = anchorX = data[12];
                actionType = data[11] << 8;
                action = 3;
                break;
            case 35:
                action = 75;
                actionType = 1;
                anchorX = -1;
                extraR = 1;
                break;
            case 37:
                phase = data[6];
                dropTimer = data[7];
                bufferIndex = data[8];
                barrageCount = data[9];
                flip = true;
                posY2 += 98;
                posY2 -= barrageCount;
                // Only the entry whose phase equals the static chainCount starts in state 101.
                state = phase == chainCount ? 101 : 100;
                break;
            case 40:
                flags |= 128;
                burnTimer = -1;
                extraR = data[10];
                delay = data[11];
                actionType = data[12];
                anchorX = -1;
                anchorId = data[13];
                health = data[14];
                timer = data[15];
                bboxX = data[16];
                bboxY = data[17];
                fallSpeed2 = data[18];
                break;
            case 45:
                action = 2;
                burnTimer = 4;
                break;
            case 48:
                action = 99;
                break;
            case 49:
                extraR = data[10];
                anchorIndex = data[11];
                delay = data[12];
                actionType = data[13];
                break;
            case 50:
                burnTimer = 4;
                anchorX = posX2;
                ammo = data[6];
                targetY = posY2 + ammo;
                actionFrames = new int[12];
                actionFrames[5] = actionFrames[4] = data[7];
                actionFrames[0] = actionFrames[1] = data[9];
                actionFrames[3] = actionFrames[2] = data[8];
                phase = data[10];
                action = 2;
                if (phase == 1) {
                    state = 101;
                }
                extraR = 0;
                // updateActivationBox reads targetY, so targetY must be set before this point.
                actionFrames[6] = delay = data[11];
                actionType = 1;
                actionFrames[7] = baseSpeed = actionFrames[4];
                updateActivationBox();
                break;
            case 52:
                burnTimer = 2;
                actionType = data[6];
                if (actionType <= 1 && actionType >= 0 && action2 == 0) {
                    flags |= 0x200;
                }
                action = 75;
                break;
            case 53:
                burnTimer = 2;
                ammo = data[6];
                targetY = posY2 + ammo;
                anchorIndex = data[7];
                updateActivationBox();
                break;
            case 59:
                flags |= 0x80;
                anchorIndex = data[10];
                extraR = data[11];
                break;
            case 61:
            case 79:
                {
                    burnTimer = 3;
                    getBounds();

                    actionType = bounds[2] - bounds[0];
                    anchorX = actionType / 20;
                    ammo = bounds[3] - bounds[1];
                    // The area is split into 20-px cells with one entry per cell. For example,
                    // 100x60 gives 5 * 3 = 15. A side under 20 px gives an empty table.
                    actionFrames = new int[anchorX * (ammo / 20)];
                    if (type == 61) {
                        extraR = data[8];
                        anchorIndex = data[6];
                        anchorId = data[7];
                    }
                    if (type == 61) {
                        action = 76;
                        break;
                    }
                    action = -2;
                    break;
                }
            case 64:
                action = 5;
                break;
            case 68:
                variant = animFrames[data[10]];
                lapCount = data[12];
                anchorX = data[11];
                extraR = data[13];
                break;
            case 69:
                if (action2 == 0) {
                    action = 100;
                } else if (action2 == 1) {
                    action = 102;
                }
                flags |= 0x10;
                break;
            case 70:
                variant = data[10];
                flip = data[11] == 1;
                bufferIndex = data[12] * 20;
                // bufferIndex counts 20-px tiles. Behavior 3 with no distance falls back to 4
                // tiles, which is 80 px.
                if (variant == 3 && bufferIndex == 0) {
                    bufferIndex = 80;
                }
                lapCount = data[13];
                hitPoints = lookupFrame(0);
                barrageCount = lookupFrame(2);
                if (barrageCount != 0 && (flags & 128) != 0) {
                    resetPhysics();
                }
                action = 81;
                switch (variant) {
                    case 1:
                        setAnimation(0);
                        // Rounds to the nearest multiple of 20. For example, 47 becomes 40 and 51
                        // becomes 60.
                        posY2 = (posY2 + 10) / 20 * 20;
                        break;
                    case 2:
                    case 3:
                        setAnimation(9);
                        posY2 = posY2 / 20 * 20;
                        // Snap onto the nearest ground tile.
                        while (GameScreen.getTile(posX2 / 20, posY2 / 20) >= 15) {
                            posY2 += 20;
                        }
                        // When both loops finish, the tile at posY2 is below 15 and the tile
                        // directly above it is 15 or more.
                        while (GameScreen.getTile(posX2 / 20, posY2 / 20 - 1) < 15) {
                            posY2 -= 20;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 72:
                {
                    anchorIndex = data[6];
                    active = true;
                    getBounds();
                    ammo = posY2;
                    targetY = posY2 + bounds[3] - bounds[1];
                    break;
                }
            case 73:
                variant = data[10];
                baseSpeed = data[11] << 8;
                active = true;
                targetY = 0;
                action = 100;
                break;
            case 74:
                variant = data[12];
                baseSpeed = data[13] << 8;
                animFrame = data[10];
                delay = data[11];
                anchorIndex = data[14];
                // -2 is read as "no tracked id", and it sets phase 1.
                if (anchorIndex == -2) {
                    anchorIndex = -1;
                    phase = 1;
                }
                ammo = data[15];
                break;
            case 75:
                variant = data[6];
                break;
            case 78:
                action = 320;
                burnTimer = 14;
                anchorIndex = data[12];
                dropTimer = data[11];
                break;
            case 80:
                {
                    ammo = data[6];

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
                    targetBox[3] = bounds[3] + ammo;
                    flags |= 0x80;
                    break;
                }
            case 82:
                active = true;
                action = 104;
                extraR = data[6];
                // Variant 2 takes ballList slot 2 and gets a box grown 40 px on the left, top and
                // right, with its bottom raised 10 px. Variants 1 and 3 take slots 0 and 1.
                // ballList needs at least three entries.
                if (2 == extraR) {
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
                if (extraR >= 7) {
                    flags |= 0x80;
                    break;
                }
                if (extraR == 1) {
                    ballList[0] = this;
                    break;
                }
                if (extraR == 3) {
                    ballList[1] = this;
                }
                break;
            case 89:
                phase = data[6];
                variant = action2 == 25 ? 0 : 1;
                actionType = data[7];
                anchorX = data[8];
                break;
            case 90:
                variant = animFrames[data[10]];
                lapCount = data[14];
                hitPoints = lookupFrame(0);
                actionType = data[11];
                anchorX = data[12];
                baseSpeed = data[13];
                dir = new int[4];
                activated = true;
                alive = true;
                break;
            case 95:
                setAnimation(0);
                ammo = data[4];
                // Even data[4] values track posY2, and odd ones track posX2.
                targetY = ammo % 2 == 0 ? posY2 : posX2;
                actionType = data[10];
                break;
            case 100:
                lapCount = data[10];
                hitPoints = lookupFrame(0);
                activated = true;
                alive = true;
                action = 50;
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
        // The box is the actor's bounds widened by 120 px on each side, running from targetY down
        // to the bounds' bottom. targetY must be set first.
        targetBox[0] = bounds[0] - 120;
        targetBox[1] = targetY;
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
            if (aborted) {
                return;
            }
            posY2 += 20;
        }
    }

    public final void refreshArea(short data[]) {
        if (type == 61 || type == 79) {
            paintTiles(bounds, false);
        }
    }

    final void handleCommand(int i, int j) {
        switch (i) {
            // Command 0 adds j to action, and j of 0 changes nothing. Command 1 clears 0x20 for
            // j 1, sets it for j 0, and sets 0x10 for j 2. Command 2 removes the actor.
            case 0:
                if (j != 0) {
                    action += j;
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
                GameScreen.removeActor(this);
                break;
            default:
                break;
        }
    }

    // Draws sprite 48 tiled horizontally across the visible part of the given rectangle.
    public final void drawTiledStrip(int x1, int y1, int x2, int y2) {
        int screenX = x1 - GameScreen.cameraX2;
        int screenY = y1 - GameScreen.cameraY - 0;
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
        GameScreen.setClip(0, 0, 240, 320);
        GameScreen.setClip(clipX, clipY + 0, clipW, clipH);
        GameScreen.sprites[48].style = 1;
        if (GameScreen.screenState != 14) {
            baseSpeed++;
        }
        // Aligns the first tile to the strip's own 40-px grid. For example, screenX -50 gives
        // clipX 0 and start max(-50, 0 - 10) = -10, so tiles sit at -10, 30, 70 and so on, the
        // same as starting at -50. When screenX is 0 or more, the start is screenX itself.
        int startX = maxInt(screenX, clipX - absInt(screenX) % 40);
        // The frame advances every two ticks and freezes while gameState is 14.
        int frame = (baseSpeed >> 1) % GameScreen.sprites[48].getFrameLength(4);
        for (int tileX = startX; tileX < clipX + clipW; tileX += 40) {
            // The last tile is clipped to the strip's right edge, and the full-screen clip is
            // restored right after it is drawn.
            if (tileX + 40 > clipX + clipW) {
                GameScreen.setClip(tileX, 0, clipX + clipW - tileX, 320);
            }
            GameScreen.sprites[48].drawFrame(graphics, 4, frame, tileX + 20, y1, flags, 0, GameScreen.cameraY);
            if (tileX + 40 > clipX + clipW) {
                GameScreen.setClip(0, 0, 240, 320);
            }
        }
        GameScreen.setClip(0, 0, 240, 320);
    }

    public final void drawOutlinedLine(int x1, int y1, int x2, int y2) {
        getBounds();
        graphics.setColor(0x888888);
        GameScreen.drawLine(x1 - GameScreen.cameraX2 - 1, y1 - GameScreen.cameraY, x2 - GameScreen.cameraX2 - 1, y2 - GameScreen.cameraY);
        GameScreen.drawLine(x1 - GameScreen.cameraX2 + 1, y1 - GameScreen.cameraY, x2 - GameScreen.cameraX2 + 1, y2 - GameScreen.cameraY);
        // The white line is drawn last so that it covers the centre, with the grey copies one
        // pixel to each side.
        graphics.setColor(0xFFFFFF);
        GameScreen.drawLine(x1 - GameScreen.cameraX2, y1 - GameScreen.cameraY, x2 - GameScreen.cameraX2, y2 - GameScreen.cameraY);
    }

    public final void onEvent(int type, int damage, int extra, Actor actor) {
        switch (type) {
            case 4:
            case 42:
                if (GameScreen.player.action2 == 9) {
                    return;
                }
                if (3 == GameScreen.difficultyTable[GameScreen.stageIndex] && fireHeld) {
                    return;
                }
                if (GameScreen.bonusTimer >= 6 && GameScreen.bonusTimer <= 8) {
                    return;
                }
                // soundId is 0 during action 8 outside stateFlagA, and also when isSolid(damage)
                // is false. In that case only a type-10 source with lookupFrame(2) 0 and animFrame
                // 4 or more gets past the next check.
                int soundId = action2 == 8 && !stateFlagA || !isSolid(damage) ? 0 : 1;
                if (soundId == 0 && (actor.type != 10 || actor.lookupFrame(2) != 0 || actor.animFrame < 4)) {
                    return;
                }
                if (soundId != 0) {
                    GameScreen.playSoundOnce(-1);
                }
                if (state == 0 || state == 2) {
                    setAnimation(8);
                    hitsAny(GameScreen.attackBox);
                }
                if (soundId != 0) {
                    spawnActor(39, 1, hitEffectAction(), 0, -GameScreen.randomRange(10, 50), 302, GameScreen.random.nextInt() % 2 == 0);
                }
                int offset = 0;
                // facingLeft is true when the source is to the left. The default knockback of
                // 3072, which is 12 px in 8.8 fixed point, then pushes the actor right, away from
                // the source. A nonzero extra replaces the magnitude.
                facingLeft = actor.posX2 < posX2;
                // For a type-10 source, the comparison is shifted 15 px, and the side of the shift
                // depends on whether its animFrame is 1.
                if (actor.type == 10 && actor.getDirection() == 0 && actor.animFrame < 8) {
                    if (actor.animFrame == 1) {
                        facingLeft = actor.posX2 + 15 < posX2;
                    } else {
                        facingLeft = actor.posX2 - 15 < posX2;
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
                // The braking always points against velX. For example, velX 3072 gets turnRate
                // -1024. If isBlockedAhead zeroed velX, turnRate becomes +1024.
                turnRate = 1024 * (velX > 0 ? -1 : 1);
                return;

            // For this event, damage is the action to set, extra is the new x, and y is copied
            // from the other actor. All motion is stopped.
            case 6:
                setAnimation(damage);
                posX2 = extra;
                posY2 = actor.posY2;
                maxSpeed = 0;
                velY = 0;
                velX = 0;
                break;

            default:
                break;
        }
    }

    public final boolean checkBounce() {
        // This only applies in stage type 3 while fireHeld is set. Type 16 goes to state 105, and
        // every other type goes to state 3.
        if (3 == GameScreen.difficultyTable[GameScreen.stageIndex] && fireHeld) {
            if (overlapsStrict(GameScreen.player.bounds, bounds)) {
                if (type == 16) {
                    changeState2(105);
                } else {
                    changeState2(3);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * secondaryActor is shared and static, so the next spawn overwrites it. Callers that need the actor
     * later must keep the returned reference.
     */
    public final Actor spawnActor(int type, int kind, int action, int x, int y,
            int frame, boolean isEnemy) {
        initSpawn(type, kind, action, x, y, frame, isEnemy);
        GameScreen.addActor(secondaryActor);
        return secondaryActor;
    }

    public final void initSpawn(int type, int kind, int action, int x, int y, int frame, boolean isEnemy) {
        secondaryActor = new Actor();
        secondaryActor.jumpHeight = -1;
        secondaryActor.anchorIndex = -1;
        secondaryActor.cooldown = 1;
        secondaryActor.type = type;
        secondaryActor.animation = GameScreen.getSprite(kind);
        secondaryActor.setAnimation(action);
        if (type == 35) {
            secondaryActor.actionType = 6000;
            secondaryActor.anchorX = 0;
            if (isEnemy) {
                secondaryActor.state = 105;
                secondaryActor.stunTimer = 500;
                // Type 35 enemy spawns get a random speed from randomRange(2, 4) in whole pixels
                // on each axis. A roll of 0 from randomRange(0, 2) flips the sign.
                secondaryActor.velX = (GameScreen.randomRange(2, 4) << 8);
                if (GameScreen.randomRange(0, 2) == 0) {
                    secondaryActor.velX = -secondaryActor.velX;
                }
                secondaryActor.velY = (GameScreen.randomRange(2, 4) << 8);
                if (GameScreen.randomRange(0, 2) == 0) {
                    secondaryActor.velY = -secondaryActor.velY;
                }
            }
        }
        secondaryActor.action = frame;
        // The offset is relative to the spawning actor. isEnemy mirrors the facing, and bit 0 of
        // flags is kept in step with it (-2 clears only that bit).
        secondaryActor.posX2 = posX2 + x;
        secondaryActor.posY2 = posY2 + y;
        secondaryActor.facingLeft = isEnemy ? !facingLeft : facingLeft;
        if (secondaryActor.facingLeft) {
            secondaryActor.flags |= 1;
        } else {
            secondaryActor.flags &= -2;
        }
        secondaryActor.getBounds();
    }
}
