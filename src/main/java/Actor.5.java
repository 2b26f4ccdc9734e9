import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Game engine / main canvas class
public final class Actor extends Canvas implements Runnable {

    /**
     * Writes the run's global state into GameScreen.configBytes at fixed byte offsets. Shorts take two
     * bytes and the int at 72 takes four (72..75). Values outside the 16-bit range are truncated
     * by the short casts.
     */
    public static final void initLevel() {
        GameScreen.writeByte(GameScreen.configBytes, 14, GameScreen.stageIndex);
        // Byte 15 is only ever raised to scoreFloor, never lowered.
        if (GameScreen.readByte(GameScreen.configBytes, 15) < GameScreen.activeSlot) {
            GameScreen.writeByte(GameScreen.configBytes, 15, GameScreen.activeSlot);
        }
        GameScreen.writeShort(GameScreen.configBytes, 26, (short) difficulty);
        GameScreen.writeShort(GameScreen.configBytes, 24, (short) (GameScreen.hardMode ? 1 : 0));
        int slot = 0;
        while (slot < 2) {
            GameScreen.writeShort(GameScreen.configBytes, 28 + 2 * slot, (short) armorLevel[slot]);
            GameScreen.writeShort(GameScreen.configBytes, 32 + 2 * slot, (short) lifeBonuses[slot]);
            GameScreen.writeShort(GameScreen.configBytes, 36 + 2 * slot, (short) damageBonus[slot]);
            GameScreen.writeShort(GameScreen.configBytes, 40 + 2 * slot, (short) offsetY[slot]);
            slot++;
        }
        GameScreen.writeShort(GameScreen.configBytes, 60, (short) GameScreen.cameraY3);
        GameScreen.writeShort(GameScreen.configBytes, 62, (short) GameScreen.cameraX4);
        GameScreen.writeShort(GameScreen.configBytes, 64, (short) GameScreen.level6);
        GameScreen.writeShort(GameScreen.configBytes, 66, (short) GameScreen.barMaxB);
        GameScreen.writeShort(GameScreen.configBytes, 68, (short) GameScreen.barValueB);
        GameScreen.writeShort(GameScreen.configBytes, 70, (short) GameScreen.cameraHeight);
        GameScreen.writeInt(GameScreen.configBytes, 72, GameScreen.cameraZoom);
        // One byte per flag at 653..663, 1 for true and 0 for false. The stage-5 block in
        // saveProgress starts at 664, right after the last flag.
        GameScreen.writeByte(GameScreen.configBytes, 653, (int)(byte)(cheatEnabled ? 1 : 0));
        GameScreen.writeByte(GameScreen.configBytes, 654, (int)(byte)(hintShown2 ? 1 : 0));
        GameScreen.writeByte(GameScreen.configBytes, 655, (int)(byte)(deathSoundPlayed ? 1 : 0));
        GameScreen.writeByte(GameScreen.configBytes, 656, (int)(byte)(alarmOn ? 1 : 0));
        GameScreen.writeByte(GameScreen.configBytes, 657, (int)(byte)(bonusActive ? 1 : 0));
        GameScreen.writeByte(GameScreen.configBytes, 658, (int)(byte)(levelCleared ? 1 : 0));
        GameScreen.writeByte(GameScreen.configBytes, 659, (int)(byte)(musicMuted ? 1 : 0));
        GameScreen.writeByte(GameScreen.configBytes, 660, (int)(byte)(pendingStart ? 1 : 0));
        GameScreen.writeByte(GameScreen.configBytes, 661, (int)(byte)(controlsInverted ? 1 : 0));
        GameScreen.writeByte(GameScreen.configBytes, 662, (int)(byte)(autoSpawn ? 1 : 0));
        GameScreen.writeByte(GameScreen.configBytes, 663, (int)(byte)(hintShown ? 1 : 0));
        saveTables();
    }

    /**
     * Writes GameScreen.animTable and the 9 x 30 GameScreen.frameData grid as shorts starting at byte 86.
     */
    public static final void saveTables() {
        int slot;
        // The current stage's entry is refreshed before all nine are written, so the write below
        // always includes it.
        GameScreen.animTable[GameScreen.stageIndex] = (short) GameScreen.cheatEnabled;
        slot = 0;
        while (slot < 9) {
            GameScreen.writeShort(GameScreen.configBytes, 86 + 2 * slot, GameScreen.animTable[slot]);
            slot++;
        }
        slot = 0;
        while (slot < 9) {
            int col = 0;
            while (col < 30) {
                // Row stride is 60 bytes (30 shorts), so slot 2, col 5 lands at 104 + 120 + 10 =
                // 234; the nine rows end at byte 643, right where the stage-3 block at 644 begins.
                GameScreen.writeShort(GameScreen.configBytes, 104 + slot * 30 * 2 + col * 2, GameScreen.frameData[slot][col]);
                col++;
            }
            slot++;
        }
    }

    private void saveProgress() {
        // Saves only while this actor overlaps the player's bounds. Every other frame returns
        // without touching the buffer.
        if (!intersects(bounds, GameScreen.player.bounds)) {
            return;
        }
        GameScreen.optionEnabled = false;
        // Stored one higher than jumpHeight, so whatever reads offset 16 back has to subtract 1.
        GameScreen.writeShort(GameScreen.configBytes, 16, (short) (jumpHeight + 1));
        GameScreen.writeShort(GameScreen.configBytes, 18, (short) GameScreen.player.posX2);
        GameScreen.writeShort(GameScreen.configBytes, 20, (short) GameScreen.player.posY2);
        GameScreen.writeShort(GameScreen.configBytes, 22, (short) (GameScreen.player.facingLeft ? 1 : 0));
        initLevel();
        GameScreen.removeActor(this);
        int idx = 0;
        while (idx < GameScreen.maxActors) {
            GameScreen.writeByte(GameScreen.configBytes, 999 + idx, (int) GameScreen.tileFlags[idx]);
            idx++;
        }
        if (GameScreen.stageIndex == 5) {
            idx = 0;
            while (idx < 3) {
                if (ballList[idx] != null) {
                    frameDelays[idx] = (short) ballList[idx].jumpHeight;
                } else {
                    frameDelays[idx] = -1;
                }
                // Three shorts at 664, 666 and 668. -1 marks an empty ball slot, and saveActor
                // runs only for slots not marked -1.
                GameScreen.writeShort(GameScreen.configBytes, 664 + idx * 2, frameDelays[idx]);
                if (frameDelays[idx] != -1) {
                    GameScreen.saveActorState(ballList[idx], idx);
                }
                idx++;
            }
            idx = 0;
            while (idx < 54) {
                // 54 raw bytes fill 677..730, so the three shorts that follow start at 731.
                GameScreen.writeByte(GameScreen.configBytes, 677 + idx, (int) buffer[idx]);
                idx++;
            }
            GameScreen.writeShort(GameScreen.configBytes, 731, (short) GameScreen.menuIndex);
            GameScreen.writeShort(GameScreen.configBytes, 733, (short) GameScreen.cameraY);
            GameScreen.writeShort(GameScreen.configBytes, 735, (short) GameScreen.stageFlags);
        } else if (GameScreen.stageIndex == 3) {
            // Stage-3 block: byte 644, shorts at 645 and 647, int at 649..652. It ends just before
            // the flag bytes at 653, so these offsets can't grow without moving the flags.
            GameScreen.writeByte(GameScreen.configBytes, 644, (int)(byte)(bossAlive ? 1 : 0));
            GameScreen.writeShort(GameScreen.configBytes, 645, (short) GameScreen.extraActorOne.posX2);
            GameScreen.writeShort(GameScreen.configBytes, 647, (short) GameScreen.extraActorOne.posY2);
            GameScreen.writeInt(GameScreen.configBytes, 649, GameScreen.extraActorOne.state);
        }
        // Runs after every write above, so it sees the complete buffer.
        GameScreen.accessSave(true);
    }

    /**
     * Despite the name, true means the actor is frozen: updateCamera returns at once and
     * drawSprite skips advanceFrame. In modes 14 and 32 every actor is frozen. Without
     * bonusActive, nothing is.
     */
    public final boolean canBeHit() {
        if (GameScreen.screenState == 14 || GameScreen.screenState == 32) {
            return true;
        }
        if (GameScreen.bonusActive) {
            switch (GameScreen.bonusTimer) {
                case 5:
                case 16:
                    return false;
                case 9:
                case 12:
                    if (type != 83 && type != 84 && type != 85) {
                        return true;
                    }
                    return false;
                case 13:
                    // On stage 13 only the three hero actors are frozen. All others fall through
                    // to false.
                    if (this == GameScreen.player || this == GameScreen.heroAlt || this == player) {
                        return true;
                    }
                    break;
                case 14:
                    return true;
                case 15:
                    if (type != 48 && type != 39 && type != 0 && type != 35 && type != 71) {
                        return true;
                    }
                    break;
                case 17:
                    return true;
                default:
                    if (type != 0 && type != 48 && type != 39 && type != 22) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Per-frame update. posX/posY carry 8 fractional bits and posX2/posY2 are the whole-pixel
     * copies.
     */
    public final void updateCamera() {
        if (canBeHit()) {
            return;
        }
        if (focusActor == this) {
            // This actor carries the player by its own whole-pixel velocity. This runs before the
            // flag check below, so the carrying still happens when 0x400 or 0x4000 ends the
            // update.
            GameScreen.player.posX2 += velX >> 8;
            GameScreen.player.posY2 += velY >> 8;
        }
        if ((flags & 0x400) != 0 || (flags & 0x4000) != 0) {
            return;
        }
        dead2 = true;
        // Takes on any direct write to posX2/posY2 while keeping posX's 8 fractional bits. E.g.
        // posX 0x1280 (pixel 18) with posX2 set to 20 gains 2 << 8, giving 0x1480.
        posX += (posX2 - (posX >> 8)) << 8;
        posY += (posY2 - (posY >> 8)) << 8;
        if (dead) {
            // A dead actor drifts an extra animTick pixels per frame horizontally. cameraX keeps
            // the last horizontal step for other code to read.
            cameraX = velX + (animTick << 8);
        } else {
            cameraX = velX;
        }
        posX += cameraX;
        posY += velY;
        // turnRate and maxSpeed are one-frame accelerations. They are applied after the move, so
        // they affect the next frame's step, and then they are cleared.
        velX += turnRate;
        velY += maxSpeed;
        turnRate = 0;
        maxSpeed = 0;
        posX2 = posX >> 8;
        posY2 = posY >> 8;
        // Counts down by frameDelta only while non-negative, so it stops at its first negative
        // value.
        if (stunTimer >= 0) {
            stunTimer -= GameScreen.frameDelta;
        }
        switch (type) {
            case -102:
                handleExit();
                break;
            case -100:
                updateCollapse();
                break;
            case -40:
                updateInteractions();
                break;
            case -37:
                updateRetire();
                break;
            case 0:
                updateState();
                if (GameScreen.bonusActive && GameScreen.bonusTimer != 16) {
                    resetMotion();
                }
                break;
            case 1:
                updateSimple();
                break;
            case 2:
                updateAi2();
                break;
            case 3:
                updateFlying();
                break;
            case 10:
                updateAttack();
                break;
            case 13:
                updateStrike();
                break;
            case 14:
                updateEnemy();
                break;
            case 16:
                updateThrown();
                break;
            case 18:
                updateSpawnFx();
                break;
            case 19:
                updateDropped();
                break;
            case 20:
                update2DIntersects();
                break;
            case 21:
                updateFollow();
                break;
            case 22:
                clampToBounds();
                break;
            case 23:
                saveProgress();
                break;
            case 28:
                syncWithHero();
                break;
            case 31:
                updateMovement2();
                break;
            case 33:
                update();
                break;
            case 35:
                updateAi();
                break;
            case 37:
                updateSwing();
                break;
            case 39:
                updateAction();
                break;
            case 40:
                updateTrigger();
                break;
            case 45:
                updateIdle();
                break;
            case 48:
                updateInteraction();
                break;
            case 49:
                updateChase();
                break;
            case 50:
                updateMotion();
                break;
            case 52:
                updateBehavior();
                break;
            case 59:
                applyLinkedMove();
                break;
            case 61:
                if (action2 < 12) {
                    updateAnchors();
                    break;
                }
                if (action2 >= 15 && action2 <= 17) {
                    decayR();
                    setJumpVelocity(0);
                    if (extraR < 0) {
                        setAnimation(0);
                    }
                }
                break;
            case 64:
                tickState();
                break;
            case 68:
                updateSpawnPhase();
                break;
            case 69:
                checkLinkedCharacters();
                break;
            case 70:
                updateLanding();
                break;
            case 72:
                updateFollowers();
                break;
            case 73:
                updateFallingObject();
                break;
            case 74:
                updateSpawner();
                break;
            case 75:
                updateSequence();
                break;
            case 78:
                updateAttached();
                break;
            case 79:
                notifyFinished();
                break;
            case 80:
                updateEffect();
                break;
            case 82:
                runLifecycle();
                break;
            case 89:
                tickMovement();
                break;
            case 90:
                updateStates();
                break;
            case 95:
                updateAttack2();
                break;
            case 98:
                checkDone();
                break;
            case 100:
                updateMain();
                break;
            default:
                break;
        }
        if (onGround) {
            getBounds();
        }
        if (facingLeft) {
            flags |= 1;
        } else {
            // -2 is ~1, so this clears only bit 0, the facing-left flag.
            flags &= -2;
        }
        // Level type 3 and the player itself skip the bounds clamp.
        if (3 != GameScreen.difficultyTable[GameScreen.stageIndex] && this != GameScreen.player) {
            clampToBounds2();
        }
    }

    /**
     * States: 0 waits for the player to touch targetBox. 101 waits out 800. 102 moves out, 103
     * moves back to rest at targetY. ammo picks the direction: 0 up, 1 right, 2 down, 3 left.
     */
    public final void updateAttack2() {
        switch (state) {
            case 0:
                if (intersects(GameScreen.player.bounds, targetBox) || contains(targetBox, GameScreen.player.bounds)) {
                    activated = true;
                    alive = true;
                    state = 101;
                    extraR = 800;
                    break;
                }
                break;
            case 101:
                decayR();
                if (extraR <= 0) {
                    state = 102;
                    anchorX = 0;
                    switch (ammo) {
                        case 0:
                            // 2048 is 8 pixels per frame in 8.8 fixed point.
                            velY = -2048;
                            break;
                        case 1:
                            velX = 2048;
                            break;
                        case 2:
                            velY = 2048;
                            break;
                        case 3:
                            velX = -2048;
                            break;
                    }
                }
                break;
            case 102:
                anchorX += 2048;
                // actionType is the travel distance in pixels. For example, 40 gives 10240 / 2048 =
                // 5 frames at 8 pixels each.
                if (anchorX >= actionType << 8) {
                    switch (ammo) {
                        case 0:
                            GameScreen.startShakeY(12);
                            velY = 768;
                            break;
                        case 1:
                            GameScreen.startShake(12, 0);
                            velX = -768;
                            break;
                        case 2:
                            GameScreen.startShakeY(12);
                            velY = -768;
                            break;
                        case 3:
                            GameScreen.startShake(12, 0);
                            velX = 768;
                            break;
                    }
                    state = 103;
                }
                break;
            case 103:
                switch (ammo) {
                    case 0:
                        // The return trip runs at 3 pixels per frame. Reaching or passing
                        // targetY snaps the position there and re-arms the trap.
                        if (posY2 >= targetY) {
                            posY2 = targetY;
                            velY = 0;
                            state = 0;
                            break;
                        }
                        break;
                    case 1:
                        if (posX2 <= targetY) {
                            posX2 = targetY;
                            velX = 0;
                            state = 0;
                            break;
                        }
                        break;
                    case 2:
                        if (posY2 <= targetY) {
                            posY2 = targetY;
                            velY = 0;
                            state = 0;
                            break;
                        }
                        break;
                    case 3:
                        if (posX2 >= targetY) {
                            posX2 = targetY;
                            velX = 0;
                            state = 0;
                            break;
                        }
                        break;
                }
                break;
        }
        // Contact hurts the player in every state, including while idle in state 0.
        if (intersects(bounds, GameScreen.player.bounds)) {
            GameScreen.player.onEvent(4, 10, 0, this);
        }
        int index = 0;
        while (index < GameScreen.maxActors) {
            Actor other;
            // Actors flagged 0x400 or in states 3, 5, 6 or 7 are spared. Type 70 is hit even when
            // not targetable.
            if ((other = GameScreen.actors[index]) != null && (other.flags & 0x400) == 0 && other.state != 3 && other.state != 7 && other.state != 5 && other.state != 6
                && ((other.isOnScreen() && other.bounds != null && intersects(other.bounds, bounds)) || (other.type == 70 && intersects(other.bounds, bounds)))) {
                other.takeDamage(10, true);
            }
            index++;
        }
    }

    /**
     * Returns false only when there is no animation to draw, or for type 78 with flag 0x80. Every
     * other path returns true, including the ones that draw nothing.
     */
    public final boolean drawSprite() {

        // While the player is in state 1, focusActor is not drawn.
        if (GameScreen.player.state == 1) {
            if (focusActor == this) {
                return true;
            }
        }
        GameScreen.cameraX2 -= 0;
        GameScreen.cameraY -= 0;
        if (type == -2) {
            if (animation == GameScreen.sprites[1]) {
                if (action2 == 2 || action2 == 3 || action2 == 28) {
                    animation.style = (GameScreen.paused ? 1 : 0);
                }
            }
        }
        if (type == 80) {
            if ((flags & 0x80) == 0) {
                GameScreen.drawLightning(posY2 - GameScreen.cameraY, ammo, posX2 - GameScreen.cameraX2);
                // posY2 is shifted by ammo only for this one draw and restored right after, so the
                // update logic never sees the offset.
                posY2 += ammo;
                draw(GameScreen.cameraX2, GameScreen.cameraY);
                posY2 -= ammo;
            }
        }
        if (type == 0) {
            if (cooldown5 > 0) {
                cooldown5 -= GameScreen.frameDelta;
            }
        } else if (animation == GameScreen.sprites[16]) {
            if (action2 == 1) {
                getBounds();
                if (hitBox != null) {
                    GameScreen.graphics.setColor(16777215);
                    GameScreen.drawRect(hitBox[0] - GameScreen.cameraX2, hitBox[1] - GameScreen.cameraY, hitBox[2] - hitBox[0], hitBox[3] - hitBox[1]);
                }
            }
        } else if (type == 39) {
            if (action2 == 29) {
                if (actionType < 100) {
                    int pos = posX2 - GameScreen.cameraX2;
                    GameScreen.font.style = 0;
                    GameScreen.font.drawString(graphics, "-", pos, posY2 - GameScreen.cameraY, 0);
                    // Draws "-" then the digits 5 pixels apart, with the tens digit only when it
                    // is nonzero. 42 gives "-", "4", "2"; 7 gives "-", "7". An actionType of 100 or
                    // more draws nothing.
                    if (actionType / 10 != 0) {
                        pos += 5;
                        GameScreen.font.drawString(graphics, new StringBuffer().append("").append(actionType / 10).append("").toString(), pos, posY2 - GameScreen.cameraY, 0);
                    }
                    GameScreen.font.drawString(graphics, new StringBuffer().append("").append(actionType % 10).append("").toString(), pos + 5, posY2 - GameScreen.cameraY, 0);
                } else {
                    GameScreen.cameraX2 += 0;
                    GameScreen.cameraY += 0;
                    return true;
                }
            } else if (action2 == 2 || action2 == 3 || action2 == 28) {
                animation.style = (GameScreen.paused ? 1 : 0);
            }
        } else if (type == 2 || type == 3 || type == 1 || type == 13 || type == 73 || type == 70 || type == 98 || type == 83 || type == 84 || type == 85) {
            animation.style = animFrame;
        } else if (type == 35) {
            if (state == 100 || state == 101) {
                GameScreen.cameraX2 += 0;
                GameScreen.cameraY += 0;
                return true;
            }
        } else if (type == 48 && action2 == 1) {
            GameScreen.cameraX2 += 0;
            GameScreen.cameraY += 0;
            return true;
        }
        if (type == 78) {
            if ((flags & 0x80) == 0) {
                drawTiledStrip(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
                GameScreen.cameraX2 += 0;
                GameScreen.cameraY += 0;
                return true;
            }
            GameScreen.cameraX2 += 0;
            GameScreen.cameraY += 0;
            return false;
        }
        if (type == 45) {
            if (101 == state) {
                GameScreen.cameraX2 += 0;
                GameScreen.cameraY += 0;
                return true;
            }
            int railStart = bounds[0];
            int railWidth = bounds[2] - bounds[0];
            int spriteOffset = 0;
            // The rail is drawn in 40-pixel segments and any remainder is dropped. A width of 130
            // gives 3 segments.
            while (spriteOffset < railWidth / 40) {
                if (state == 0) {
                    GameScreen.sprites[36].drawFrame(graphics, action2, 0, posX2 - GameScreen.cameraX2 + spriteOffset * 40, posY2 - GameScreen.cameraY, flags, 0, 0);
                } else {
                    int segmentDistance = Math.abs(actionType - (railStart + 40 * spriteOffset)) / 40;
                    int finishedSegments;
                    // The division binds before the shift, so extraR 830 gives (830 / 83) >> 1
                    // = 5. A segment's progress falls by one for each 40 pixels it lies from
                    // actionType.
                    if ((finishedSegments = extraR / 83 >> 1) - segmentDistance < 0) {
                        GameScreen.sprites[36].drawFrame(graphics, action2, 0, posX2 - GameScreen.cameraX2 + spriteOffset * 40, posY2 - GameScreen.cameraY, flags, 0, 0);
                    } else {
                        finishedSegments -= segmentDistance;
                    }
                    int offsetY = 0;
                    // From progress 4 on, the piece drops 100 + 20 per extra step and cycles
                    // frames 2, 3, 4. Progress 6 gives a drop of 140 and frame 4.
                    if (finishedSegments >= 4) {
                        offsetY = 0 + ((finishedSegments - 4) * 20 + 100);
                        finishedSegments = (finishedSegments - 4) % 3 + 2;
                    }
                    GameScreen.sprites[36].drawFrame(graphics, 1, finishedSegments, posX2 - GameScreen.cameraX2 + spriteOffset * 40, posY2 - GameScreen.cameraY + offsetY, 0, 0, 0);
                }
                ++spriteOffset;
            }
            GameScreen.cameraX2 += 0;
            GameScreen.cameraY += 0;
            return true;
        }
        if (type == 50) {
            int startX = anchorX - GameScreen.cameraX2;
            int endX = posX2 - GameScreen.cameraX2;
            int endY = posY2 - GameScreen.cameraY - 1 + 0;
            int startY = targetY - GameScreen.cameraY;
            // The upper 16 bits of extraR hold the angle. The rope sags by half of |ammo| below
            // its start.
            int angle = extraR >> 16;
            int sagY = startY + Math.abs(ammo >> 1);
            int sagYFixed = (startY << 8) + Math.abs(ammo >> 1) * GameScreen.sine(angle);
            // From state 102 the line collapses onto its start point.
            if (state >= 102) {
                endY = sagY;
                endX = startX;
            }
            GameScreen.drawChain(startX, startY, endX, endY, angle, phase, sagYFixed);
            if (state == 104) {
                GameScreen.cameraX2 += 0;
                GameScreen.cameraY += 0;
                return true;
            }
        } else if (type == 53) {
            int startX = posX2 - GameScreen.cameraX2 + 1;
            int endX = posX2 - GameScreen.cameraX2 + 1;
            int endY = posY2 - GameScreen.cameraY;
            int startY;
            int sagY;
            int sagYFixed = (sagY = (startY = targetY - GameScreen.cameraY) + Math.abs(ammo >> 1)) << 8;
            if (state >= 101) {
                endY = sagY;
                endX = startX;
            }
            GameScreen.drawChain(startX, startY, endX, endY, 0, 0, sagYFixed);
            if (state == 102) {
                GameScreen.cameraX2 += 0;
                GameScreen.cameraY += 0;
                return true;
            }
            if (anchorIndex == -2) {
                GameScreen.cameraX2 += 0;
                GameScreen.cameraY += 0;
                return true;
            }
        } else if (type == 31) {
            int animState;
            // State 9 is drawn as state 4. States up to 2 use anchorX and the rest use targetY,
            // and states 2 and 8 add 20 per variant.
            if ((animState = phase) == 9) {
                animState = 4;
            }
            int animValue = animState <= 2 ? anchorX : targetY;
            if (animState == 8) {
                animValue += 20 * variant;
            } else if (animState == 2) {
                animValue += 20 * variant;
            }
            setAnimState(animState, animValue);
        } else if (type == 61) {
            if (action2 != 0 && action2 != 2 && action2 < 15) {
                animation.busy = actionFrames;
                animation.partner = true;
            }
        } else if (type == 79) {
            if (action2 != 1) {
                animation.busy = actionFrames;
                animation.partner = true;
            }
        } else if (type == -37) {
            animation.style = 1;
        }
        if ((flags & 0x80) == 0) {
            if (type == 37) {
                setAnimState(8, posY2 + barrageCount - (jumpHeight == -1 ? 115 : 98));
            } else if (type == 73) {
                setAnimState(8, groundLevel);
            } else if (type == 72) {
                setAnimState(8, ammo);
            } else if (type == 70 && variant == 3) {
                if (state == 115 || state == 114) {
                    drawOutlinedLine(anchorX, targetY, posX2, bounds[3] + bounds[1] >> 1);
                }
            }
            if (animation == null) {
                GameScreen.cameraX2 += 0;
                GameScreen.cameraY += 0;
                return false;
            }
            // A frame counter past the animation's length wraps to 0.
            if (height > animation.getFrameLength(action2)) {
                height = 0;
            }
            if (type == 0) {
                if (3 == GameScreen.difficultyTable[GameScreen.stageIndex]) {
                    // Layers 0-2 are hidden only for this actor's own draw and are shown again
                    // right after it.
                    if (fireHeld) {
                        int i = 0;
                        while (i < 3) {
                            GameScreen.setLayerVisible(false, i++);
                        }
                    }
                }
                draw(GameScreen.cameraX2, GameScreen.cameraY);
                if (3 == GameScreen.difficultyTable[GameScreen.stageIndex]) {
                    if (fireHeld) {
                        int i = 0;
                        while (i < 3) {
                            GameScreen.setLayerVisible(true, i++);
                        }
                    }
                }
                if (barValue > 0) {
                    drawHealthBar();
                }
            } else {
                draw(GameScreen.cameraX2, GameScreen.cameraY);
            }
        }
        if (animation == null) {
            GameScreen.cameraX2 += 0;
            GameScreen.cameraY += 0;
            return false;
        }
        animation.clipMode = -1;
        animation.clipX = -1;
        animation.clipY = -1;
        animation.partner = false;
        if (type == 39 && action2 >= 11 && action2 <= 12) {
            // The circle grows from 0 to 30 pixels across the action. Halfway through, it is 15
            // wide, green for action 11 and blue for 12.
            savedX = height * 30 / animation.getFrameLength(action2);
            graphics.setColor(action2 == 11 ? 65280 : 255);
            GameScreen.fillArc(posX2 - GameScreen.cameraX2 - (savedX >> 1), posY2 - GameScreen.cameraY - (savedX >> 1), savedX, savedX, 0, 360);
        }
        if (type == 100) {
            if (state == 102) {
                int slot = 0;
                while (slot < 4) {
                    drawBeam(enemies[slot].posX2, enemies[slot].posY2, activeSprites[slot].posX2, activeSprites[slot].posY2, 0, waveTable, false);
                    ++slot;
                }
            }
        } else if (type == 10) {
            if (groundLevel == 1) {
                drawBeam(posX2, posY2, savedX, savedY, 0, waveTable, false);
            }
        } else if (type == 16) {
            if (state == 103) {
                GameScreen.font.style = 1;
                // Shows whole seconds rounded up, so 1500 ms shows 2 and 999 ms shows 1.
                GameScreen.font.drawString(graphics, new StringBuffer().append(extraR / 1000 + 1).append("").toString(), posX2 - GameScreen.cameraX2, posY2 - GameScreen.cameraY - 28, 3);
            } else if (state == 105) {
                actionType = height * 70 / animation.getFrameLength(action2);
                graphics.setColor(16776960);
                GameScreen.fillArc(posX2 - GameScreen.cameraX2 - (actionType >> 1), posY2 - GameScreen.cameraY - (actionType >> 1), actionType, actionType, 0, 360);
            }
        } else if (type == -40) {
            actionType = height * 70 / animation.getFrameLength(action2);
            graphics.setColor(16776960);
            GameScreen.fillArc(posX2 - GameScreen.cameraX2 - (actionType >> 1), posY2 - GameScreen.cameraY - (actionType >> 1), actionType, actionType, 0, 360);
        }
        // With the debug overlay on, only type 0 keeps its bounds and frame advancing.
        if (type == 0 || !debugOverlay) {
            getBounds();
            if (!canBeHit()) {
                advanceFrame();
            }
        }
        GameScreen.cameraX2 += 0;
        GameScreen.cameraY += 0;
        return true;
    }

    /**
     * Tiles are 20 pixels square. Reads the tile one column left of posX2 in the row 4 pixels
     * above the top edge, so posX2 45 with top 64 reads tileAt(1, 3).
     */
    private int getLeftSpace() {
        getBounds();
        int y = bounds[1];
        return GameScreen.getTile((posX2 / 20) - 1, (y - 4) / 20);
    }

    /**
     * Mirror of getLeftSpace, one column to the right.
     */
    private int getRightSpace() {
        getBounds();
        int y = bounds[1];
        return GameScreen.getTile((posX2 / 20) + 1, (y - 4) / 20);
    }

}
