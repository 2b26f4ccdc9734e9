import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Game engine / main canvas class
public final class Actor extends Canvas implements Runnable {
    public int posX;
    public int posY;
    public int flags;
    public static int scoreTotal;
    public static int sceneBase;
    public int action;
    public int fallSpeed;
    public int height;
    public int index;
    public int[] bounds;
    public int[] hitBox;
    public int[] targetBox;
    public int[] actionFrames;
    public boolean onGround;
    public Sprite animation;
    public Actor fallbackActor;
    public Actor childSprite;
    public Actor neighborB;
    public int health;
    public int timer;
    public int bboxX;
    public int bboxY;
    public static Actor player;
    public int velX;
    public int velY;
    public int turnRate;
    public int maxSpeed;
    public int posX2;
    public int posY2;
    public boolean dead;
    public boolean alive;
    public boolean activated;
    public boolean paused;
    public boolean airborne;
    public int targetX;
    public int targetY;
    public int cooldown;
    public int burnTimer;
    public boolean facingLeft;
    public int jumpHeight;
    public int type;
    public int state;
    public boolean dead2;
    public int ammo;
    public int anchorX;
    public int countdown;
    public int actionType;
    public int waitTimer;
    public int stunTimer;
    public int groundLevel;
    public int anchorIndex;
    public int variant;
    public int subState;
    public int flipMode;
    public static Actor activeOwner;
    public static int roundCount;
    public static Actor[] enemies;
    public static Actor[] enemyTargets;
    static int fxSeed;
    public static int sceneId;
    public static boolean musicDone;
    public static int frameSlot;
    public static int coinCount;
    public static Graphics graphics;
    public static boolean cheatEnabled;
    public static boolean exitFlag;
    public static boolean deathSoundPlayed;
    public static boolean alarmOn;
    public static boolean bonusActive;
    public static boolean levelCleared;
    public static boolean musicMuted;
    public static boolean canControl;
    public static boolean controlsInverted;
    public static boolean autoSpawn;
    public static int coinCount2;
    public static boolean hintShown;
    public static short[] frameDelays;
    public static byte[] buffer;
    public static int cameraX;
    private int centerX;
    private int centerY;
    static int creatureCount;
    private int aimAngle;
    private int burstTimer;
    private int airTime;
    private int burstCount;
    private int animSpeed;
    private int fallCountRight;
    public static boolean bossAlive;
    public static int cooldown5;
    public static boolean inputLocked;
    private static int buttonHeld;
    private static int buttonPressed;
    private static int buttonReleased;
    public static int difficulty;
    public static int[] armorLevel;
    public static int[] lifeBonuses;
    public static int[] damageBonus;
    public static int[] offsetY;
    public static int barValue;
    private int distance;
    public static int actorCount3;
    public static int bulletCount;
    private static final int[] flashColors;
    private static int animTick;
    public static int baseVelY;
    public static int bestTime;
    public static Actor[] ballList;
    static int frameBase;
    private int barrageCount;
    static int chainLength;
    static int chainCount;
    public static int gameTicks;
    public static int frame;
    public static int comboCount;
    private int cooldown4;
    private int rc4I;
    private int rc4J;
    private int hashWord3;
    private int burstLevel;
    private int bufferLength;
    private byte[] tileMap;

    /**
     * Writes the run's global state into GameWorld.hazards at fixed byte offsets. Shorts take two
     * bytes and the int at 72 takes four (72..75). Values outside the 16-bit range are truncated
     * by the short casts.
     */
    public static final void initLevel() {
        GameWorld.writeByte(GameWorld.hazards, 14, GameWorld.trackedId);
        // Byte 15 is only ever raised to scoreFloor, never lowered.
        if (GameWorld.readByte(GameWorld.hazards, 15) < GameWorld.scoreFloor) {
            GameWorld.writeByte(GameWorld.hazards, 15, GameWorld.scoreFloor);
        }
        GameWorld.writeShort(GameWorld.hazards, 26, (short) difficulty);
        GameWorld.writeShort(GameWorld.hazards, 24, (short) (GameWorld.debugFlag ? 1 : 0));
        int slot = 0;
        while (slot < 2) {
            GameWorld.writeShort(GameWorld.hazards, 28 + 2 * slot, (short) armorLevel[slot]);
            GameWorld.writeShort(GameWorld.hazards, 32 + 2 * slot, (short) lifeBonuses[slot]);
            GameWorld.writeShort(GameWorld.hazards, 36 + 2 * slot, (short) damageBonus[slot]);
            GameWorld.writeShort(GameWorld.hazards, 40 + 2 * slot, (short) offsetY[slot]);
            slot++;
        }
        GameWorld.writeShort(GameWorld.hazards, 60, (short) GameWorld.action);
        GameWorld.writeShort(GameWorld.hazards, 62, (short) GameWorld.cameraY);
        GameWorld.writeShort(GameWorld.hazards, 64, (short) GameWorld.coinsTotal);
        GameWorld.writeShort(GameWorld.hazards, 66, (short) GameWorld.livesLeft);
        GameWorld.writeShort(GameWorld.hazards, 68, (short) GameWorld.health);
        GameWorld.writeShort(GameWorld.hazards, 70, (short) GameWorld.ammoLeft);
        GameWorld.writeInt(GameWorld.hazards, 72, GameWorld.timeLeft);
        // One byte per flag at 653..663, 1 for true and 0 for false. The stage-5 block in
        // saveProgress starts at 664, right after the last flag.
        GameWorld.writeByte(GameWorld.hazards, 653, (int)(byte)(cheatEnabled ? 1 : 0));
        GameWorld.writeByte(GameWorld.hazards, 654, (int)(byte)(exitFlag ? 1 : 0));
        GameWorld.writeByte(GameWorld.hazards, 655, (int)(byte)(deathSoundPlayed ? 1 : 0));
        GameWorld.writeByte(GameWorld.hazards, 656, (int)(byte)(alarmOn ? 1 : 0));
        GameWorld.writeByte(GameWorld.hazards, 657, (int)(byte)(bonusActive ? 1 : 0));
        GameWorld.writeByte(GameWorld.hazards, 658, (int)(byte)(levelCleared ? 1 : 0));
        GameWorld.writeByte(GameWorld.hazards, 659, (int)(byte)(musicMuted ? 1 : 0));
        GameWorld.writeByte(GameWorld.hazards, 660, (int)(byte)(canControl ? 1 : 0));
        GameWorld.writeByte(GameWorld.hazards, 661, (int)(byte)(controlsInverted ? 1 : 0));
        GameWorld.writeByte(GameWorld.hazards, 662, (int)(byte)(autoSpawn ? 1 : 0));
        GameWorld.writeByte(GameWorld.hazards, 663, (int)(byte)(hintShown ? 1 : 0));
        saveTables();
    }

    /**
     * Writes tileScores and the 9 x 30 grid as shorts starting at byte 86.
     */
    public static final void saveTables() {
        int slot;
        // The current stage's entry is refreshed before all nine are written, so the write below
        // always includes it.
        GameWorld.tileScores[GameWorld.trackedId] = (short) GameWorld.stageCount;
        slot = 0;
        while (slot < 9) {
            GameWorld.writeShort(GameWorld.hazards, 86 + 2 * slot, GameWorld.tileScores[slot]);
            slot++;
        }
        slot = 0;
        while (slot < 9) {
            int col = 0;
            while (col < 30) {
                // Row stride is 60 bytes (30 shorts), so slot 2, col 5 lands at 104 + 120 + 10 =
                // 234; the nine rows end at byte 643, right where the stage-3 block at 644 begins.
                GameWorld.writeShort(GameWorld.hazards, 104 + slot * 30 * 2 + col * 2, GameWorld.grid[slot][col]);
                col++;
            }
            slot++;
        }
    }

    private void saveProgress() {
        // Saves only while this actor overlaps packetBuf's bounds. Every other frame returns
        // without touching the buffer.
        if (!intersects(bounds, GameWorld.packetBuf.bounds)) {
            return;
        }
        GameWorld.levelCleared = false;
        // Stored one higher than jumpHeight, so whatever reads offset 16 back has to subtract 1.
        GameWorld.writeShort(GameWorld.hazards, 16, (short) (jumpHeight + 1));
        GameWorld.writeShort(GameWorld.hazards, 18, (short) GameWorld.packetBuf.posX2);
        GameWorld.writeShort(GameWorld.hazards, 20, (short) GameWorld.packetBuf.posY2);
        GameWorld.writeShort(GameWorld.hazards, 22, (short) (GameWorld.packetBuf.facingLeft ? 1 : 0));
        initLevel();
        GameWorld.registerActor(this);
        int idx = 0;
        while (idx < GameWorld.creatureCount) {
            GameWorld.writeByte(GameWorld.hazards, 999 + idx, (int) GameWorld.bonusSlots[idx]);
            idx++;
        }
        if (GameWorld.trackedId == 5) {
            idx = 0;
            while (idx < 3) {
                if (ballList[idx] != null) {
                    frameDelays[idx] = (short) ballList[idx].jumpHeight;
                } else {
                    frameDelays[idx] = -1;
                }
                // Three shorts at 664, 666 and 668. -1 marks an empty ball slot, and saveActor
                // runs only for slots not marked -1.
                GameWorld.writeShort(GameWorld.hazards, 664 + idx * 2, frameDelays[idx]);
                if (frameDelays[idx] != -1) {
                    GameWorld.saveActor(ballList[idx], idx);
                }
                idx++;
            }
            idx = 0;
            while (idx < 54) {
                // 54 raw bytes fill 677..730, so the three shorts that follow start at 731.
                GameWorld.writeByte(GameWorld.hazards, 677 + idx, (int) buffer[idx]);
                idx++;
            }
            GameWorld.writeShort(GameWorld.hazards, 731, (short) GameWorld.stageKind);
            GameWorld.writeShort(GameWorld.hazards, 733, (short) GameWorld.posX);
            GameWorld.writeShort(GameWorld.hazards, 735, (short) GameWorld.stageFlags);
        } else if (GameWorld.trackedId == 3) {
            // Stage-3 block: byte 644, shorts at 645 and 647, int at 649..652. It ends just before
            // the flag bytes at 653, so these offsets can't grow without moving the flags.
            GameWorld.writeByte(GameWorld.hazards, 644, (int)(byte)(bossAlive ? 1 : 0));
            GameWorld.writeShort(GameWorld.hazards, 645, (short) GameWorld.ally.posX2);
            GameWorld.writeShort(GameWorld.hazards, 647, (short) GameWorld.ally.posY2);
            GameWorld.writeInt(GameWorld.hazards, 649, GameWorld.ally.state);
        }
        // Runs after every write above, so it sees the complete buffer.
        GameWorld.reloadState(true);
    }

    /**
     * Despite the name, true means the actor is frozen: updateCamera returns at once and
     * drawSprite skips advanceFrame. In modes 14 and 32 every actor is frozen. Without
     * bonusActive, nothing is.
     */
    public final boolean canBeHit() {
        if (GameWorld.mode == 14 || GameWorld.mode == 32) {
            return true;
        }
        if (GameWorld.bonusActive) {
            switch (GameWorld.stageId) {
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
                    if (this == GameWorld.packetBuf || this == GameWorld.heroAlt || this == player) {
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
        if (activeOwner == this) {
            // This actor carries packetBuf by its own whole-pixel velocity. This runs before the
            // flag check below, so the carrying still happens when 0x400 or 0x4000 ends the
            // update.
            GameWorld.packetBuf.posX2 += velX >> 8;
            GameWorld.packetBuf.posY2 += velY >> 8;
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
        if (groundLevel >= 0) {
            groundLevel -= GameWorld.frameDelta;
        }
        switch (type) {
            case -102:
                handleExit();
                break;
            case -100:
                updateCollapse();
                break;
            case -40:
                updateCoin();
                break;
            case -37:
                updateFrameSlot();
                break;
            case 0:
                updateState();
                if (GameWorld.bonusActive && GameWorld.stageId != 16) {
                    resetMotion();
                }
                break;
            case 1:
                updateRising();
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
                updateBomb();
                break;
            case 18:
                updateSpawnFx();
                break;
            case 19:
                updateTrap();
                break;
            case 20:
                updateState2();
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
                updateNeighbors();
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
                updateWave();
                break;
            case 59:
                applyLinkedMove();
                break;
            case 61:
                if (action < 12) {
                    updateAnchors();
                    break;
                }
                if (action >= 15 && action <= 17) {
                    decayR();
                    setJumpVelocity(0);
                    if (waitTimer < 0) {
                        setAnimation(0);
                    }
                }
                break;
            case 64:
                tickState();
                break;
            case 68:
                updateObstacle();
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
                runStateMachine();
                break;
            case 74:
                updateSpawner();
                break;
            case 75:
                updateSequence();
                break;
            case 78:
                updateBarrier();
                break;
            case 79:
                notifyFinished();
                break;
            case 80:
                updateEntry();
                break;
            case 82:
                runLifecycle();
                break;
            case 89:
                tickMovement();
                break;
            case 90:
                updateSpawn();
                break;
            case 95:
                updateAttack2();
                break;
            case 98:
                checkDone();
                break;
            case 100:
                updateBurst();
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
        // Level type 3 and packetBuf itself skip the bounds clamp.
        if (3 != GameWorld.levelTypes[GameWorld.trackedId] && this != GameWorld.packetBuf) {
            clampToBounds2();
        }
    }

    /**
     * States: 0 waits for packetBuf to touch targetBox. 101 waits out 800. 102 moves out, 103
     * moves back to rest at actionType. ammo picks the direction: 0 up, 1 right, 2 down, 3 left.
     */
    public final void updateAttack2() {
        switch (state) {
            case 0:
                if (intersects(GameWorld.packetBuf.bounds, targetBox) || rectContains(targetBox, GameWorld.packetBuf.bounds)) {
                    activated = true;
                    alive = true;
                    state = 101;
                    waitTimer = 800;
                    break;
                }
                break;
            case 101:
                decayR();
                if (waitTimer <= 0) {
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
                // countdown is the travel distance in pixels. For example, 40 gives 10240 / 2048 =
                // 5 frames at 8 pixels each.
                if (anchorX >= countdown << 8) {
                    switch (ammo) {
                        case 0:
                            GameWorld.playSound(12);
                            velY = 768;
                            break;
                        case 1:
                            GameWorld.playEffect(12, 0);
                            velX = -768;
                            break;
                        case 2:
                            GameWorld.playSound(12);
                            velY = -768;
                            break;
                        case 3:
                            GameWorld.playEffect(12, 0);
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
                        // actionType snaps the position there and re-arms the trap.
                        if (posY2 >= actionType) {
                            posY2 = actionType;
                            velY = 0;
                            state = 0;
                            break;
                        }
                        break;
                    case 1:
                        if (posX2 <= actionType) {
                            posX2 = actionType;
                            velX = 0;
                            state = 0;
                            break;
                        }
                        break;
                    case 2:
                        if (posY2 <= actionType) {
                            posY2 = actionType;
                            velY = 0;
                            state = 0;
                            break;
                        }
                        break;
                    case 3:
                        if (posX2 >= actionType) {
                            posX2 = actionType;
                            velX = 0;
                            state = 0;
                            break;
                        }
                        break;
                }
                break;
        }
        // Contact hurts packetBuf in every state, including while idle in state 0.
        if (intersects(bounds, GameWorld.packetBuf.bounds)) {
            GameWorld.packetBuf.takeHit(4, 10, 0, this);
        }
        int index = 0;
        while (index < GameWorld.maxSprites) {
            Actor other;
            // Actors flagged 0x400 or in states 3, 5, 6 or 7 are spared. Type 70 is hit even when
            // not targetable.
            if ((other = GameWorld.actorList[index]) != null && (other.flags & 0x400) == 0 && other.state != 3 && other.state != 7 && other.state != 5 && other.state != 6
                && ((other.isTargetable() && other.bounds != null && intersects(other.bounds, bounds)) || (other.type == 70 && intersects(other.bounds, bounds)))) {
                other.applyDamage(10, true);
            }
            index++;
        }
    }

    /**
     * Returns false only when there is no animation to draw, or for type 78 with flag 0x80. Every
     * other path returns true, including the ones that draw nothing.
     */
    public final boolean drawSprite() {

        // While packetBuf is in state 1, focusActor is not drawn.
        if (GameWorld.packetBuf.state == 1) {
            if (GameWorld.focusActor == this) {
                return true;
            }
        }
        GameWorld.zoom -= 0;
        GameWorld.posX -= 0;
        if (type == -2) {
            if (animation == GameWorld.animTable[1]) {
                if (action == 2 || action == 3 || action == 28) {
                    animation.flip = (GameWorld.partner ? 1 : 0);
                }
            }
        }
        if (type == 80) {
            if ((flags & 0x80) == 0) {
                GameWorld.drawRotated(posY2 - GameWorld.posX, ammo, posX2 - GameWorld.zoom);
                // posY2 is shifted by ammo only for this one draw and restored right after, so the
                // update logic never sees the offset.
                posY2 += ammo;
                applyForce(GameWorld.zoom, GameWorld.posX);
                posY2 -= ammo;
            }
        }
        if (type == 0) {
            if (cooldown5 > 0) {
                cooldown5 -= GameWorld.frameDelta;
            }
        } else if (animation == GameWorld.animTable[16]) {
            if (action == 1) {
                getBounds();
                if (hitBox != null) {
                    GameWorld.graphics.setColor(16777215);
                    GameWorld.drawOutline(hitBox[0] - GameWorld.zoom, hitBox[1] - GameWorld.posX, hitBox[2] - hitBox[0], hitBox[3] - hitBox[1]);
                }
            }
        } else if (type == 39) {
            if (action == 29) {
                if (countdown < 100) {
                    int pos = posX2 - GameWorld.zoom;
                    GameWorld.fontSprite.alignment = 0;
                    GameWorld.fontSprite.drawText(graphics, "-", pos, posY2 - GameWorld.posX, 0);
                    // Draws "-" then the digits 5 pixels apart, with the tens digit only when it
                    // is nonzero. 42 gives "-", "4", "2"; 7 gives "-", "7". A countdown of 100 or
                    // more draws nothing.
                    if (countdown / 10 != 0) {
                        pos += 5;
                        GameWorld.fontSprite.drawText(graphics, new StringBuffer().append("").append(countdown / 10).append("").toString(), pos, posY2 - GameWorld.posX, 0);
                    }
                    GameWorld.fontSprite.drawText(graphics, new StringBuffer().append("").append(countdown % 10).append("").toString(), pos + 5, posY2 - GameWorld.posX, 0);
                } else {
                    GameWorld.zoom += 0;
                    GameWorld.posX += 0;
                    return true;
                }
            } else if (action == 2 || action == 3 || action == 28) {
                animation.flip = (GameWorld.partner ? 1 : 0);
            }
        } else if (type == 2 || type == 3 || type == 1 || type == 13 || type == 73 || type == 70 || type == 98 || type == 83 || type == 84 || type == 85) {
            animation.flip = flipMode;
        } else if (type == 35) {
            if (state == 100 || state == 101) {
                GameWorld.zoom += 0;
                GameWorld.posX += 0;
                return true;
            }
        } else if (type == 48 && action == 1) {
            GameWorld.zoom += 0;
            GameWorld.posX += 0;
            return true;
        }
        if (type == 78) {
            if ((flags & 0x80) == 0) {
                drawClipped(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
                GameWorld.zoom += 0;
                GameWorld.posX += 0;
                return true;
            }
            GameWorld.zoom += 0;
            GameWorld.posX += 0;
            return false;
        }
        if (type == 45) {
            if (101 == state) {
                GameWorld.zoom += 0;
                GameWorld.posX += 0;
                return true;
            }
            int railStart = bounds[0];
            int railWidth = bounds[2] - bounds[0];
            int spriteOffset = 0;
            // The rail is drawn in 40-pixel segments and any remainder is dropped. A width of 130
            // gives 3 segments.
            while (spriteOffset < railWidth / 40) {
                if (state == 0) {
                    GameWorld.animTable[36].drawFrame(graphics, action, 0, posX2 - GameWorld.zoom + spriteOffset * 40, posY2 - GameWorld.posX, flags, 0, 0);
                } else {
                    int segmentDistance = Math.abs(countdown - (railStart + 40 * spriteOffset)) / 40;
                    int finishedSegments;
                    // The division binds before the shift, so waitTimer 830 gives (830 / 83) >> 1
                    // = 5. A segment's progress falls by one for each 40 pixels it lies from
                    // countdown.
                    if ((finishedSegments = waitTimer / 83 >> 1) - segmentDistance < 0) {
                        GameWorld.animTable[36].drawFrame(graphics, action, 0, posX2 - GameWorld.zoom + spriteOffset * 40, posY2 - GameWorld.posX, flags, 0, 0);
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
                    GameWorld.animTable[36].drawFrame(graphics, 1, finishedSegments, posX2 - GameWorld.zoom + spriteOffset * 40, posY2 - GameWorld.posX + offsetY, 0, 0, 0);
                }
                ++spriteOffset;
            }
            GameWorld.zoom += 0;
            GameWorld.posX += 0;
            return true;
        }
        if (type == 50) {
            int startX = anchorX - GameWorld.zoom;
            int endX = posX2 - GameWorld.zoom;
            int endY = posY2 - GameWorld.posX - 1 + 0;
            int startY = actionType - GameWorld.posX;
            // The upper 16 bits of waitTimer hold the angle. The rope sags by half of |ammo| below
            // its start.
            int angle = waitTimer >> 16;
            int sagY = startY + Math.abs(ammo >> 1);
            int sagYFixed = (startY << 8) + Math.abs(ammo >> 1) * GameWorld.getTileFriction(angle);
            // From state 102 the line collapses onto its start point.
            if (state >= 102) {
                endY = sagY;
                endX = startX;
            }
            GameWorld.drawRay(startX, startY, endX, endY, angle, stunTimer, sagYFixed);
            if (state == 104) {
                GameWorld.zoom += 0;
                GameWorld.posX += 0;
                return true;
            }
        } else if (type == 53) {
            int startX = posX2 - GameWorld.zoom + 1;
            int endX = posX2 - GameWorld.zoom + 1;
            int endY = posY2 - GameWorld.posX;
            int startY;
            int sagY;
            int sagYFixed = (sagY = (startY = actionType - GameWorld.posX) + Math.abs(ammo >> 1)) << 8;
            if (state >= 101) {
                endY = sagY;
                endX = startX;
            }
            GameWorld.drawRay(startX, startY, endX, endY, 0, 0, sagYFixed);
            if (state == 102) {
                GameWorld.zoom += 0;
                GameWorld.posX += 0;
                return true;
            }
            if (variant == -2) {
                GameWorld.zoom += 0;
                GameWorld.posX += 0;
                return true;
            }
        } else if (type == 31) {
            int animState;
            // State 9 is drawn as state 4. States up to 2 use anchorX and the rest use actionType,
            // and states 2 and 8 add 20 per subState.
            if ((animState = stunTimer) == 9) {
                animState = 4;
            }
            int animValue = animState <= 2 ? anchorX : actionType;
            if (animState == 8) {
                animValue += 20 * subState;
            } else if (animState == 2) {
                animValue += 20 * subState;
            }
            setAnimState(animState, animValue);
        } else if (type == 61) {
            if (action != 0 && action != 2 && action < 15) {
                animation.busy = actionFrames;
                animation.partner = true;
            }
        } else if (type == 79) {
            if (action != 1) {
                animation.busy = actionFrames;
                animation.partner = true;
            }
        } else if (type == -37) {
            animation.flip = 1;
        }
        if ((flags & 0x80) == 0) {
            if (type == 37) {
                setAnimState(8, posY2 + barrageCount - (jumpHeight == -1 ? 115 : 98));
            } else if (type == 73) {
                setAnimState(8, anchorIndex);
            } else if (type == 72) {
                setAnimState(8, ammo);
            } else if (type == 70 && subState == 3) {
                if (state == 115 || state == 114) {
                    drawLink(anchorX, actionType, posX2, bounds[3] + bounds[1] >> 1);
                }
            }
            if (animation == null) {
                GameWorld.zoom += 0;
                GameWorld.posX += 0;
                return false;
            }
            // A frame counter past the animation's length wraps to 0.
            if (height > animation.getFrameLength(action)) {
                height = 0;
            }
            if (type == 0) {
                if (3 == GameWorld.levelTypes[GameWorld.trackedId]) {
                    // Layers 0-2 are hidden only for this actor's own draw and are shown again
                    // right after it.
                    if (inputLocked) {
                        int i = 0;
                        while (i < 3) {
                            GameWorld.setLayerVisible(false, i++);
                        }
                    }
                }
                applyForce(GameWorld.zoom, GameWorld.posX);
                if (3 == GameWorld.levelTypes[GameWorld.trackedId]) {
                    if (inputLocked) {
                        int i = 0;
                        while (i < 3) {
                            GameWorld.setLayerVisible(true, i++);
                        }
                    }
                }
                if (barValue > 0) {
                    drawHealthBar();
                }
            } else {
                applyForce(GameWorld.zoom, GameWorld.posX);
            }
        }
        if (animation == null) {
            GameWorld.zoom += 0;
            GameWorld.posX += 0;
            return false;
        }
        animation.target1 = -1;
        animation.target2 = -1;
        animation.target3 = -1;
        animation.partner = false;
        if (type == 39 && action >= 11 && action <= 12) {
            // The circle grows from 0 to 30 pixels across the action. Halfway through, it is 15
            // wide, green for action 11 and blue for 12.
            targetX = height * 30 / animation.getFrameLength(action);
            graphics.setColor(action == 11 ? 65280 : 255);
            GameWorld.fillArc(posX2 - GameWorld.zoom - (targetX >> 1), posY2 - GameWorld.posX - (targetX >> 1), targetX, targetX, 0, 360);
        }
        if (type == 100) {
            if (state == 102) {
                int slot = 0;
                while (slot < 4) {
                    drawStripes(enemies[slot].posX2, enemies[slot].posY2, enemyTargets[slot].posX2, enemyTargets[slot].posY2, 0, flashColors, false);
                    ++slot;
                }
            }
        } else if (type == 10) {
            if (anchorIndex == 1) {
                drawStripes(posX2, posY2, targetX, targetY, 0, flashColors, false);
            }
        } else if (type == 16) {
            if (state == 103) {
                GameWorld.fontSprite.alignment = 1;
                // Shows whole seconds rounded up, so 1500 ms shows 2 and 999 ms shows 1.
                GameWorld.fontSprite.drawText(graphics, new StringBuffer().append(waitTimer / 1000 + 1).append("").toString(), posX2 - GameWorld.zoom, posY2 - GameWorld.posX - 28, 3);
            } else if (state == 105) {
                countdown = height * 70 / animation.getFrameLength(action);
                graphics.setColor(16776960);
                GameWorld.fillArc(posX2 - GameWorld.zoom - (countdown >> 1), posY2 - GameWorld.posX - (countdown >> 1), countdown, countdown, 0, 360);
            }
        } else if (type == -40) {
            countdown = height * 70 / animation.getFrameLength(action);
            graphics.setColor(16776960);
            GameWorld.fillArc(posX2 - GameWorld.zoom - (countdown >> 1), posY2 - GameWorld.posX - (countdown >> 1), countdown, countdown, 0, 360);
        }
        // With the debug overlay on, only type 0 keeps its bounds and frame advancing.
        if (type == 0 || !GameWorld.debugOverlay) {
            getBounds();
            if (!canBeHit()) {
                advanceFrame();
            }
        }
        GameWorld.zoom += 0;
        GameWorld.posX += 0;
        return true;
    }

    /**
     * Tiles are 20 pixels square. Reads the tile one column left of posX2 in the row 4 pixels
     * above the top edge, so posX2 45 with top 64 reads tileAt(1, 3).
     */
    private int getLeftSpace() {
        getBounds();
        int y = bounds[1];
        return GameWorld.tileAt((posX2 / 20) - 1, (y - 4) / 20);
    }

    /**
     * Mirror of getLeftSpace, one column to the right.
     */
    private int getRightSpace() {
        getBounds();
        int y = bounds[1];
        return GameWorld.tileAt((posX2 / 20) + 1, (y - 4) / 20);
    }

}
