import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

final class GameScreen extends FullCanvas implements Runnable {

    /**
     * Rebuilds actors from levelBytes, one record at a time. When restoring, saved tileFlags are
     * kept so records marked -99 can be skipped; otherwise every flag is cleared first. Only
     * records with a non-zero type or a dead id use up a slot, so slot numbers follow that order.
     */
    private static void loadLevelObjects(boolean restoring) {
        if (GameScreen.guard12 != GuardTable.values[12]) return;
        int pos = 0;
        if (!restoring) {
            for (int index = 0; index < maxActors; ++index) {
                tileFlags[index] = 0;
            }
        }

        int slot = 0;

        // Each record is a count byte followed by that many little-endian shorts.
        while (pos < levelBytes.length) {
            byte count = levelBytes[pos++];
            int start = pos;

            for (int field = 0; field < count; ++field) {
                // The low byte is masked and the high byte is shifted in, e.g. bytes 0x34, 0x12
                // give 0x1234 = 4660. spriteTemp must hold at least count entries. A count byte
                // above 127 reads as negative, so that record reads no fields.
                spriteTemp[field] = (short) ((levelBytes[pos++] & 255) + (levelBytes[pos++] << 8));
            }

            boolean dead = false;

            // The bound is inclusive, so cheatEnabled + 1 entries of deadIds are scanned. deadIds
            // is a 30-entry row of frameData, so cheatEnabled must stay below 30.
            for (int index = 0; index <= cheatEnabled; ++index) {
                if (deadIds[index] == spriteTemp[1]) {
                    dead = true;
                    break;
                }
            }

            // A dead record still uses up its slot, so later records keep the same slot numbers as
            // in a full load.
            if (dead) {
                ++slot;
            } else {
                Actor actor = null;
                short type = spriteTemp[0];
                if (type != 0) {
                    int actorSlot = slot++;
                    if (!restoring) {
                        actor = new Actor(spriteTemp, start, count);
                        actor.slotIndex = actorSlot;
                    } else {
                        // slot - 1 is this record's actorSlot. Skipping here leaves its flag at
                        // -99, and the record's bytes have already been consumed.
                        if (tileFlags[slot - 1] == -99 && isSpecialType(type)) {
                            continue;
                        }

                        tileFlags[slot - 1] = 0;
                        actor = new Actor(spriteTemp, start, count);
                        actor.slotIndex = actorSlot;
                    }
                }

                // Only the first type-0 record becomes the player, and only the first two type-69
                // records are kept. Further ones are ignored.
                if (type == 0) {
                    if (player == null) {
                        player = new Actor(spriteTemp, start, count);
                    }
                } else if (type == 69) {
                    if (extraActorOne == null) {
                        extraActorOne = new Actor(spriteTemp, start, count);
                    } else if (extraActorTwo == null) {
                        extraActorTwo = new Actor(spriteTemp, start, count);
                    }
                } else {
                    addActor(actor);
                    // Only the first kind-28 actor becomes cursorActor.
                    if (actor.type == 28 && cursorActor == null) {
                        cursorActor = actor;
                    }

                    actors[actorCount - 1].slotIndex = slot - 1;
                    actor.refreshArea(spriteTemp);
                }
            }
        }

    }

    /**
     * Releases every actor and clears every shared actor reference, so nothing from the old level
     * stays reachable. A menuIndex of -1 means none, which restoreLevelState tests for.
     */
    public static final void unloadLevel() {
        if (GameScreen.guard9 != GuardTable.values[9]) return;

        int index;
        for (index = 0; index < actorCount; ++index) {
            if (actors[index] != null) {
                actors[index].reset();
                actors[index] = null;
            }
        }

        clearEffects();
        endEvent();
        Actor.focusActor = null;
        Actor.secondaryActor = null;
        actorCount = 0;
        freeCount = 0;
        player = null;
        extraActorOne = null;
        extraActorTwo = null;
        menuB = null;
        currentLevel = null;
        cursorActor = null;
        Actor.trigger = null;
        Actor.player = null;
        Actor.targetRef = null;
        menuIndex = -1;
        autoScroll = false;
        flushPendingWrites();
    }

    private static void loadTitleSprite() throws Exception {
        if (GameScreen.guard11 != GuardTable.values[11]) return;
        openResource("/1");
        font = loadSprite(0);
        font.activate(2);
        Sprite.prepareSlot(2, 30);
        closeResource();
    }

    private static void loadEnemySprites() throws Exception {
        if (GameScreen.guard12 != GuardTable.values[12]) return;
        openResource("/2");
        sprites[35] = loadSprite(35);
        sprites[33] = loadSprite(33);
        Sprite.registry[0] = sprites[33];
        Sprite.registry[0].activate(0);
        sprites[35].activate(3);
        Sprite.prepareSlot(3, 10);
        closeResource();
    }

    /**
     * Entry 0 becomes levelBytes, which steps 17 and 79 parse later, and entry 1 goes to
     * loadScripts.
     */
    private static void loadResourceSet(int stage) throws Exception {
        if (GameScreen.guard11 != GuardTable.values[11]) return;
        openResource(fontNames[stage]);
        byte[] objectData = readEntry(0);
        byte[] scriptData = readEntry(1);
        closeResource();
        levelBytes = objectData;
        loadScripts(scriptData);
    }

    /**
     * Returns whether the current stageIndex appears in the stage list for kind. A kind with no
     * list always gives false.
     */
    public static final boolean isInTriggerList(int kind) {
        if (GameScreen.guard13 != GuardTable.values[13]) return false;
        int[] stages = null;
        switch (kind) {
            case 4:
                stages = indexMap;
                break;
            case 27:
                stages = triggerIdsA;
                break;
            case 28:
                stages = indexMapSmall;
                break;
            case 41:
                stages = indexPair;
                break;
            case 48:
                stages = indexQuad;
        }

        if (stages != null) {
            for (int index = 0; index < stages.length; ++index) {
                if (stages[index] == stageIndex) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Flags which sprite slots the current level needs. pixelCache is cleared first, then each
     * record's type is mapped through Actor.actorClassMap.
     */
    private static void buildUnlockFlags() {
        if (GameScreen.guard10 != GuardTable.values[10]) return;
        for (int index = 0; index < 53; ++index) {
            pixelCache[index] = 0;
        }

        int pos = 0;
        // Records are parsed the same way as in loadLevelObjects, but into a 20-entry array, so no
        // record may hold more than 20 fields.
        short[] record = new short[20];

        while (pos < levelBytes.length) {
            int count = levelBytes[pos++];

            for (int field = 0; field < count; ++field) {
                record[field] = (short) ((levelBytes[pos++] & 255) + (levelBytes[pos++] << 8));
            }

            if (record[0] < Actor.actorClassMap.length && Actor.actorClassMap[record[0]] != -1) {
                pixelCache[Actor.actorClassMap[record[0]]] = 1;
            }
        }

        // Some slots are always loaded whatever the level contains. The -1 calls do nothing
        // because markUnlock ignores negatives.
        markUnlock(1);
        markUnlock(33);
        markUnlock(-1);
        markUnlock(18);
        markUnlock(40);
        markUnlock(-1);
        markUnlock(40);
        if (pixelCache[Actor.actorClassMap[73]] == 1) {
            markUnlock(30);
        }

        if (pixelCache[Actor.actorClassMap[13]] == 1) {
            markUnlock(13);
        }

        if (pixelCache[Actor.actorClassMap[90]] == 1) {
            markUnlock(16);
        }

        if (pixelCache[Actor.actorClassMap[90]] == 1) {
            markUnlock(17);
        }

        if (isInTriggerList(27)) {
            markUnlock(27);
        }

        if (isInTriggerList(4)) {
            markUnlock(4);
        }

        if (isInTriggerList(28)) {
            markUnlock(28);
        }

        if (isInTriggerList(41)) {
            markUnlock(41);
        }

        if (isInTriggerList(48)) {
            markUnlock(48);
            markUnlock(30);
        }

    }

    public static final void markUnlock(int slot) {
        if (GameScreen.guard12 != GuardTable.values[12]) return;
        // Negative slots are ignored.
        if (slot >= 0) {
            pixelCache[slot] = 1;
        }
    }

    /**
     * Runs one loading step per call and returns true only once step passes 79. A step that throws
     * prints the error and returns false, the same as a step that completes. Steps with no branch
     * of their own only run the collector.
     */
    private static boolean handleEvent(int step) {
        if (GameScreen.guard9 != GuardTable.values[9]) return false;

        try {
            if (step == 1) {
                hardMode = false;
                loadStrings(2 + stageIndex);
                if (stageIndex == 6 || stageIndex == 9) {
                }
                return false;
            }

            if (step == 3) {
                loadTrack(stageIndex);
                createBuffer();
                return false;
            }

            int slot;
            if (step < 14) {
                loadSprites(slot = step - 4, stageIndex);
                return false;
            }

            if (step < 15) {
                loadMapLayers(stageIndex, true);
                return false;
            }

            if (step == 15) {
                loadResourceSet(stageIndex);
                return false;
            }

            // The resource opened here stays open through the sprite steps and is closed at step
            // 71. levelBytes must already be set by step 15, because buildUnlockFlags parses it.
            if (step == 17) {
                openResource("/2");
                buildUnlockFlags();
                return false;
            }

            // Steps 18..70 load one sprite slot each.
            if (step < 71 && step > 17) {
                // Steps 18..70 give slots 0..52, the same 53 entries as pixelCache and sprites.
                // Only slots flagged by buildUnlockFlags are loaded.
                slot = step - 18;
                if (pixelCache[slot] == 1) {
                    sprites[slot] = loadSprite(slot);
                    if (slot == 0 || slot == 25) {
                        try {
                            sprites[slot].setAnimation(0, 0, -1, -1);
                            sprites[slot].reset();
                        } catch (Exception error) {
                            System.out.println("s_sprites[idx]----error=====  " + slot);
                        }
                        return false;
                    }

                    if (slot == 2 || slot == 4 || slot == 3 || slot == 10 || slot == 18 || slot == 28 || slot == 34 ||
                        slot == 36 || slot == 14 || slot == 29 || slot == 41 || slot == 12 || slot == 13 || slot == 15 ||
                        slot == 27 || slot == 40 || slot == 47 || slot == 16 || slot == 17 || slot == 30 ||
                        slot == 49 || slot == 48 || slot == -1) {
                        int registryIndex = -1;
                        switch (slot) {
                            case -1:
                                registryIndex = 22;
                                break;
                            case 2:
                                registryIndex = 1;
                                break;
                            case 3:
                                registryIndex = 3;
                                break;
                            case 4:
                                registryIndex = 2;
                                break;
                            case 10:
                                registryIndex = 4;
                                break;
                            case 12:
                                registryIndex = 11;
                                break;
                            case 13:
                                registryIndex = 12;
                                break;
                            case 14:
                                registryIndex = 8;
                                break;
                            case 15:
                                registryIndex = 13;
                                break;
                            case 16:
                                registryIndex = 17;
                                break;
                            case 17:
                                registryIndex = 18;
                                break;
                            case 18:
                                registryIndex = 5;
                                break;
                            case 27:
                                registryIndex = 14;
                                break;
                            case 28:
                                registryIndex = 6;
                                break;
                            case 29:
                                registryIndex = 9;
                                break;
                            case 30:
                                registryIndex = 19;
                                break;
                            case 34:
                                registryIndex = 0;
                                break;
                            case 36:
                                registryIndex = 7;
                                break;
                            case 40:
                                registryIndex = 15;
                                break;
                            case 41:
                                registryIndex = 10;
                                break;
                            case 47:
                                registryIndex = 16;
                                break;
                            case 48:
                                registryIndex = 21;
                                break;
                            case 49:
                                registryIndex = 20;
                        }

                        // Sprite.registry has 23 entries, and 22 is the largest index this switch
                        // assigns.
                        Sprite.registry[registryIndex] = sprites[slot];
                        Sprite.registry[registryIndex].activate(0);
                        return false;
                    }

                    return false;
                }

                return false;
            }

            if (step == 71) {
                Sprite.prepareSlot(0, 40);
                System.gc();
                closeResource();
                return false;
            }

            if (step == 76) {
                return false;
            }

            if (step == 77) {
                System.gc();
                return false;
            }

            if (step == 78) {
                return false;
            }

            if (step == 79) {
                loadConfigTables();
                if (dataReady) {
                    restoreLevelState(true);
                    restoreSavedState();
                    updateSpecialActors();
                    dataReady = false;
                } else {
                    loadLevelObjects(false);
                }

                return false;
            }

            if (step > 79) {
                return true;
            }

            System.gc();
        } catch (Exception error) {
            Exception failure = error;
            error.printStackTrace();
        }

        return false;
    }

    /**
     * Sprites 35 and 33 are kept because loadEnemySprites loads them apart from the per-level
     * steps. Strings 2..10 match the sets loaded by loadStrings(2 + stageIndex).
     */
    private static void resetGameState() {
        if (GameScreen.guard10 != GuardTable.values[10]) return;
        unloadLevel();
        levelBytes = null;
        dataLoaded = false;
        Actor.resetGlobals();
        unloadScripts();
        unloadSprites();
        clearMapLayers();
        overlaySprite = null;
        panelSprite = null;

        int index;
        for (index = 0; index < 53; ++index) {
            if (index != 35 && index != 33) {
                sprites[index] = null;
            }
        }

        for (index = 2; index < 11; ++index) {
            releaseStrings(index);
        }

        for (index = 0; index < 23; ++index) {
            Sprite.registry[index] = null;
        }

        Sprite.clearSlot(0);
        Sprite.clearSlot(1);
        System.gc();
    }

    /**
     * Each loop runs to the array's capacity rather than its count, so stale entries past the
     * count are cleared too. childSprite is cut before the entry is dropped so the entries no longer
     * point at each other.
     */
    public static final void clearEffects() {
        if (GameScreen.guard9 != GuardTable.values[9]) return;
        int index;
        for (index = 0; index < mapCount; ++index) {
            if (effects[index] != null) {
                effects[index].childSprite = null;
                effects[index] = null;
            }
        }

        effectCount = 0;
        activeCount = 0;
        for (index = 0; index < mapObjectCount; ++index) {
            if (activeActors[index] != null) {
                activeActors[index].childSprite = null;
                activeActors[index] = null;
            }
        }

        bulletCount = 0;
        for (index = 0; index < maxCineActors; ++index) {
            if (bullets[index] != null) {
                bullets[index].childSprite = null;
                bullets[index] = null;
            }
        }

    }

    /**
     * configBytes layout: 9 shorts from offset 86, one per stage; then 9 rows of 30 shorts from
     * 104, ending at 104 + 9*30*2 = 644; then maxActors flag bytes from 999.
     */
    public static final void loadConfigTables() {
        if (GameScreen.guard10 != GuardTable.values[10]) return;

        int index;
        for (index = 0; index < 9; ++index) {
            animTable[index] = readShort(configBytes, 86 + 2 * index);
        }

        cheatEnabled = animTable[stageIndex];

        for (index = 0; index < 9; ++index) {
            for (int column = 0; column < 30; ++column) {
                frameData[index][column] = readShort(configBytes, 104 + index * 30 * 2 + column * 2);
            }
        }

        // deadIds points at the row itself, not a copy, so later writes to frameData show through.
        deadIds = frameData[stageIndex];

        for (index = 0; index < maxActors; ++index) {
            tileFlags[index] = readByte(configBytes, 999 + index);
        }

    }

    private static void resetCamera() {
        if (GameScreen.guard13 != GuardTable.values[13]) return;
        cameraX4 = 60;
        cameraY3 = 60;
        barValueB = 60;
        barMaxB = 60;
        level6 = 0;
        cameraHeight = 0;
        cameraZoom = 0;
    }

    /**
     * Stage 3 reads a flag at 644, two positions at 645 and 647, and a value at 649. Player
     * position and facing come from offsets 18..24 unless optionEnabled is set. Stage 5 lifts the
     * player 20 up after loading.
     */
    private static void restoreSavedState() {
        if (GameScreen.guard10 != GuardTable.values[10]) return;
        if (stageIndex == 3) {
            Actor.bossAlive = readByte(configBytes, 644) == 1;
            if (extraActorOne != null && Actor.bossAlive) {
                extraActorTwo.posX2 = extraActorOne.posX2 = readShort(configBytes, 645);
                extraActorTwo.posY2 = extraActorOne.posY2 = readShort(configBytes, 647);
                extraActorTwo.state = extraActorOne.state = readInt2(configBytes, 649);
            }
        }

        if (player != null && !optionEnabled) {
            player.posX2 = readShort(configBytes, 18);
            player.posY2 = readShort(configBytes, 20);
            player.facingLeft = readShort(configBytes, 22) == 1;
            hardMode = readShort(configBytes, 24) == 1;
            if (stageIndex == 5) {
                player.posY2 -= 20;
            }
        }

        restoreWorldState();
    }

    /**
     * Saved arrays sit at 28..43 and camera values at 60..73. Event flags are one byte each at
     * 653..663; note that 657 feeds bonusActive and 658 feeds levelCleared.
     */
    public static final void restoreWorldState() {
        if (GameScreen.guard12 != GuardTable.values[12]) return;
        Actor.difficulty = readShort(configBytes, 26);

        int index;
        for (index = 0; index < 2; ++index) {
            Actor.armorLevel[index] = readShort(configBytes, 28 + 2 * index);
            Actor.lifeBonuses[index] = readShort(configBytes, 32 + 2 * index);
            Actor.damageBonus[index] = readShort(configBytes, 36 + 2 * index);
            Actor.offsetY[index] = readShort(configBytes, 40 + 2 * index);
        }

        cameraY3 = readShort(configBytes, 60);
        cameraX4 = readShort(configBytes, 62);
        level6 = readShort(configBytes, 64);
        barMaxB = readShort(configBytes, 66);
        barValueB = readShort(configBytes, 68);
        cameraHeight = readShort(configBytes, 70);
        cameraZoom = readInt2(configBytes, 72);
        Actor.cheatEnabled = readByte(configBytes, 653) == 1;
        Actor.hintShown2 = readByte(configBytes, 654) == 1;
        Actor.deathSoundPlayed = readByte(configBytes, 655) == 1;
        Actor.alarmOn = readByte(configBytes, 656) == 1;
        Actor.bonusActive = readByte(configBytes, 657) == 1;
        Actor.levelCleared = readByte(configBytes, 658) == 1;
        Actor.musicMuted = readByte(configBytes, 659) == 1;
        Actor.pendingStart = readByte(configBytes, 660) == 1;
        Actor.controlsInverted = readByte(configBytes, 661) == 1;
        Actor.autoSpawn = readByte(configBytes, 662) == 1;
        Actor.hintShown = readByte(configBytes, 663) == 1;
    }

    /**
     * Stage 5 companion ids are three shorts at 664, and its 54 saved states run from 677 to 730.
     * If dataReady is set, objects are rebuilt from scratch and saved tileFlags are ignored.
     */
    private static void restoreLevelState(boolean restoring) {
        if (GameScreen.guard13 != GuardTable.values[13]) return;
        int index;
        if (stageIndex == 5 && restoring) {
            for (index = 0; index < 3; ++index) {
                Actor.frameDelays[index] = readShort(configBytes, 664 + index * 2);
            }

            for (index = 0; index < 54; ++index) {
                Actor.buffer[index] = readByte(configBytes, 677 + index);
            }
        }

        if (dataReady) {
            loadLevelObjects(false);
        } else {
            loadLevelObjects(restoring);
        }

        if (stageIndex == 5 && restoring) {
            menuIndex = readShort(configBytes, 731);

            for (index = 0; index < actorCount; ++index) {
                Actor actor = actors[index];

                for (int slot = 0; slot < 3; ++slot) {
                    // An id of -1 marks an empty companion place, and those are cleared after the
                    // loop.
                    if (Actor.frameDelays[slot] != -1 && Actor.frameDelays[slot] == actor.jumpHeight) {
                        Actor.ballList[slot] = actor;
                        loadActorState(Actor.ballList[slot], slot);
                    }
                }

                if (menuIndex != -1) {
                    if (menuIndex == actor.jumpHeight) {
                        // Sets bit 16 and clears bit 32, since -33 is ~32.
                        actor.flags |= 16;
                        actor.flags &= -33;
                    }

                    if (actor.anchorIndex == menuIndex) {
                        short top = readShort(configBytes, 733);
                        // bottom is the saved top plus a saved height. For example, top 100 and
                        // height 40 give bottom 140, cameraY 98 and clipRect[3] 418. offsetY2
                        // records how far the actor was moved.
                        int bottom = top + readShort(configBytes, 735);
                        int viewTop = top - 2;
                        cameraY = viewTop;
                        cursorZ = viewTop;
                        clipRect[1] = viewTop;
                        actor.offsetY2 = actor.posY2 - bottom;
                        actor.posY2 = bottom;
                        clipRect[3] = cameraY + 320;
                        actor.flags |= 16;
                        actor.flags &= -33;
                        cameraMode = 4;
                    }
                }
            }

            for (index = 0; index < 3; ++index) {
                if (Actor.frameDelays[index] == -1) {
                    Actor.ballList[index] = null;
                }
            }

        }
    }

    /**
     * The order matters: config tables set deadIds and tileFlags, which restoreLevelState and
     * loadLevelObjects then read. cameraX4 is copied only after restoreWorldState has loaded
     * cameraY3.
     */
    private static void startLevel() {
        if (GameScreen.guard12 != GuardTable.values[12]) return;
        unloadLevel();
        Actor.resetGlobals();
        loadConfigTables();
        restoreLevelState(true);
        restoreSavedState();
        cameraX4 = cameraY3;
        initStates();
        resetLevelState();
        enemyCount2 = 0;
        killCount = 0;
        for (int index = 0; index < Sprite.cache[0].length; ++index) {
            Sprite.cache[0][index] = null;
        }

        setState(8);
        freezeFlag = true;
    }

    /**
     * The header in the following entry holds two unsigned shorts, the width and the height in
     * tiles. Each call overwrites viewLeft and viewTop, so the last block read sets the size
     * used for every layer.
     */
    private static byte[] loadMapBlock(int entry) throws Exception {
        if (GameScreen.guard13 != GuardTable.values[13]) return null;
        byte[] block = readEntry(entry);
        seekEntry(entry + 1);
        viewLeft = readUnsignedShort();
        viewTop = readUnsignedShort();
        return block;
    }

    private static byte[] loadRawBlock(int entry) throws Exception {
        if (GameScreen.guard10 != GuardTable.values[10]) return null;
        byte[] block = null;
        return block = readEntry(entry);
    }

    /**
     * Stages 11 and 13 both use fontNames[9], and stage 12 uses fontNames[11]. With tiles, every
     * entry number moves up by 5 and the tile layer is read from entry 2.
     */
    private static void loadMapLayers(int stage, boolean withTiles) throws Exception {
        if (GameScreen.guard10 != GuardTable.values[10]) return;
        if (stage == 11) {
            openResource(fontNames[stage - 2]);
        } else if (stage == 12) {
            openResource(fontNames[stage - 1]);
        } else if (stage == 13) {
            openResource(fontNames[stage - 4]);
        } else {
            openResource(fontNames[stage]);
        }

        if (withTiles) {
            layerBytes1 = loadMapBlock(2);
        }

        layerBytes2 = loadMapBlock(!withTiles ? 0 : 5);
        layerBytes3 = loadRawBlock(!withTiles ? 2 : 7);
        layerBytes4 = loadMapBlock(!withTiles ? 3 : 8);
        layerBytes5 = loadRawBlock(!withTiles ? 5 : 10);
        mapHeight = viewLeft;
        mapWidth = viewLeft;
        tileSize = viewTop;
        // Tiles are 20 pixels, so a map 30 tiles wide gives 600.
        viewRight = viewLeft * 20;
        viewBottom = viewTop * 20;
        closeResource();
        if (withTiles) {
            // Tile bytes of -1 are stored as 0.
            for (int index = 0; index < layerBytes1.length; ++index) {
                if (layerBytes1[index] == -1) {
                    layerBytes1[index] = 0;
                }
            }
        }

        enemyIndex = -1;
    }

    private static void clearMapLayers() {
        if (GameScreen.guard10 != GuardTable.values[10]) return;
        layerBytes2 = null;
        layerBytes3 = null;
        layerBytes4 = null;
        layerBytes5 = null;
        layerBytes1 = null;
    }

    public static final int getTile(int column, int row) {
        if (GameScreen.guard9 != GuardTable.values[9]) return 0;
        // Cells outside the map fall back to 0 or 24 depending on the stage's edge type.
        if (column < 0 || column >= viewLeft || row >= viewTop) {
            if (difficultyTable[stageIndex] == 2) return 0;
            return 24;
        }

        if (difficultyTable[stageIndex] == 3) {
            if (row < 0) {
                return 0;
            }
        } else if (row < 0) {
            return 24;
        }

        return layerBytes1[column + row * viewLeft];
    }

    /**
     * Writes outside the map are dropped. The tile is stored as a byte, so values above 127 read
     * back negative.
     */
    public static final void setTile(int column, int row, int tile) {
        if (GameScreen.guard8 != GuardTable.values[8]) return;
        if (column >= 0 && row >= 0 && column < viewLeft && row < viewTop) {
            layerBytes1[column + row * viewLeft] = (byte) tile;
        }
    }

    /**
     * Reads 256 ints from entry 0 of "/17".
     */
    private static void loadCrcTable() throws Exception {
        if (GameScreen.guard12 != GuardTable.values[12]) return;
        openResource("/17");
        seekEntry(0);
        tileIndices = new int[256];

        int index;
        for (index = 0; index < 256; ++index) {
            tileIndices[index] = readIntValue();
        }

        closeResource();
    }

    /**
     * Format: an int row count, then for each row an int length followed by that many ints.
     * DataInputStream reads them big-endian, unlike the little-endian level records.
     */
    private static void loadPathTable() throws Exception {
        if (GameScreen.guard10 != GuardTable.values[10]) return;
        openResource("/18");
        byte[] data = readEntry(0);
        closeResource();
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream input = new DataInputStream(byteStream);
        tileGrid = new int[input.readInt()][];

        for (int row = 0; row < tileGrid.length; ++row) {
            tileGrid[row] = new int[input.readInt()];

            for (int column = 0; column < tileGrid[row].length; ++column) {
                tileGrid[row][column] = input.readInt();
            }
        }

    }

}
