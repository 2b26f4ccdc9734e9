import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen extends FullCanvas implements Runnable {
    /**
     * Draws a framed bar filled with horizontal colour lines.
     */
    public static final void drawFrame(int x, int y, int width, int height, int[] topColors, int[] bottomColors) {
        // every method returns early when its guard value does not match the guard table
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        setColor(0);
        // The outline sits one pixel outside a fill that is 9 rows high.
        fillRect(x, y + 1, width + 1, 9);
        setColor(9794829);
        drawLine(x, y, x + width, y);
        drawLine(x - 1, y + 1, x - 1, y + 7 + 1);
        drawLine(x + width + 1, y + 1, x + width + 1, y + 7 + 1);
        drawLine(x, y + 7 + 2, x + width, y + 7 + 2);
        // The top colours fill the full width. The bottom colours are drawn over the same rows,
        // starting at the left, with length height - 2, and only when height exceeds 2.
        drawLines(x + 1, y + 2, width - 2, topColors);
        if (height > 2) {
            drawLines(x + 1, y + 2, height - 2, bottomColors);
        }
    }

    /**
     * Draws one horizontal line per colour, stacked downwards.
     */
    public static final void drawLines(int x, int y, int len, int[] colors) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        for (int row = 0; row < colors.length; row++) {
            setColor(colors[row]);
            drawLine(x, y + row, x + len, y + row);
        }
    }

    private static void restartGame() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        Actor.bossAlive = false;
        // Byte 644 of the config stores bossAlive as 1 or 0. It has just been cleared, so 0 is
        // written.
        writeByte(configBytes, 644, (int) (Actor.bossAlive ? 1 : 0));
        // activeSlot is raised to at least stageIndex + 1 and never lowered here.
        if (activeSlot < stageIndex + 1) {
            activeSlot = stageIndex + 1;
        }
        hardMode = true;
        Actor.resetGlobals();
        accessSave(true);
        resetGameState();
        updateRank(true);
        setState(19);
    }

    /**
     * Collects the visible actors into the depth-sorted paint list and paints them.
     */
    private static void paintActors() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        setClip(0, 0, 240, 320);
        // The effects array is reused as this frame's paint list. paintWorld later walks the same
        // list to render overlays, so that must happen after this method.
        effectCount = 0;
        for (int index = 0; index < actorCount; index++) {
            if (actors[index] != null && (actors[index].flags & 0x400) == 0) {
                Actor actor;
                if ((actor = actors[index]).isNearPlayer()) {
                    if (actors[index].type != 22 && actors[index].type != 49 && actors[index].type != 20 && actors[index].type != 40 && actors[index].type != 23
                            && actors[index].type != 59 && (actors[index].flags & 0x8000) == 0) {
                        addToPaintList(actor);
                    }
                } else if (actors[index].dead2) {
                    actors[index].hide();
                }
            }
        }
        // Bullets are put in the paint list only while a script is pending.
        if (hasPendingScripts()) {
            for (int index = 0; index < bulletCount; index++) {
                Actor actor;
                if (bullets[index] != null && ((actor = bullets[index]).flags & 0x80) == 0) {
                    addToPaintList(actor);
                }
            }
        }
        if ((player.flags & 0x80) == 0) {
            addToPaintList(player);
        }
        if (3 == difficultyTable[stageIndex]) {
            if (extraActorOne != null && (extraActorOne.flags & 0x80) == 0) {
                addToPaintList(extraActorOne);
            }
            if (extraActorTwo != null && (extraActorTwo.flags & 0x80) == 0) {
                addToPaintList(extraActorTwo);
            }
        }
        for (int index = 0; index < effectCount; index++) {
            Actor actor;
            if ((actor = effects[index]) != null) {
                actor.drawSprite();
            }
        }
    }

    /**
     * Inserts the actor into the paint list, keeping it sorted by depth.
     */
    private static void addToPaintList(Actor actor) {
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        int i;
        // Insertion sort by depth. Because the scan stops only at a strictly greater depth, actors
        // of equal depth keep the order in which they were added, and later ones are painted over
        // earlier ones. For example, adding depth 3 to depths [1,3,3,5] gives i = 3, and the 5
        // moves to index 4.
        for (i = 0; i < effectCount && effects[i].action <= actor.action; i++) {
        }
        if (effectCount >= mapCount) {
            for (int j = 0; j < mapCount; j++) {
                System.out.println(new StringBuffer().append("paint out of bound: ").append(effects[j].type).toString());
            }
        }
        // Shifts the tail one slot right, starting from the end, so no entry is overwritten before
        // it has been copied.
        for (int k = effectCount; k > i; k--) {
            effects[k] = effects[k - 1];
        }
        effects[i] = actor;
        effectCount++;
    }

    private static void addToUpdateList(Actor actor) {
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        if (activeCount >= mapObjectCount) {
            for (int index = 0; index < mapObjectCount; index++) {
                System.out.println(new StringBuffer().append("update out of bound: ").append(activeActors[index].type).toString());
            }
        }
        activeActors[activeCount++] = actor;
    }

    /**
     * Tells whether the actor is close enough to be updated this frame.
     */
    private static boolean isActive(Actor actor) {
        if (guard10 != GuardTable.values[10]) {
            return false;
        }
        // Flag 0x10 is checked before the 0x100/0x20 exclusion, so an actor carrying both 0x10 and
        // 0x20 still counts as active. updateActors flips these two bits on type 74 actors to
        // switch them on and off.
        if ((actor.flags & 0x10) != 0) {
            return true;
        }
        if ((actor.flags & (0x100 | 0x20)) != 0) {
            return false;
        }
        if (currentLevel == null && actor.type == 22) {
            return true;
        }
        int limit = 2;
        if (actor.type == 40 || actor.type == 49) {
            limit = 7;
            // A type 49 actor that overlaps the player is active at any distance. Otherwise it
            // uses the wider limit of 7.
            if (actor.type == 49 && Actor.intersects(actor.bounds, player.bounds)) {
                return true;
            }
        } else if (actor.type == 78) {
            limit = 14;
        } else if (actor.type == 45) {
            limit = 4;
        } else if (actor.type == 10) {
            limit = 4;
        } else if (actor.type == 37) {
            limit = 3;
        } else if (actor.type == 89) {
            limit = 3;
        }
        // The distance must be strictly below the limit. With the default limit of 2, only
        // distances 0 and 1 qualify.
        if (actor.cooldown < limit) {
            return true;
        }
        return false;
    }

    public static final void updateSpecialActors() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        for (int index = 0; index < actorCount; index++) {
            Actor actor;
            if ((actor = actors[index]) != null && actor.type == 22 && currentLevel != actor) {
                actor.updateCamera();
                // Stops at the first update that sets bossAlive3, so the remaining type 22 actors
                // wait for a later call.
                if (bossAlive3) {
                    return;
                }
            }
        }
    }

    private static void updateActors() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        player.updateCamera();
        // While the player is in state 0 with action 9, nothing else is updated this frame.
        if (player.state == 0 && player.action2 == 9) {
            return;
        }
        if (Actor.focusActor != null && Actor.focusActor.type == 33 && player.holding) {
            Actor.focusActor.extraR = 0;
        }
        if (bossAlive3) {
            for (int index = 0; index < actorCount; index++) {
                Actor actor;
                if ((actor = actors[index]) != null) {
                    if (actor.type == 74) {
                        if (actor.target == null && actor.anchorIndex != -1) {
                            actor.target = findActorById(actor.anchorIndex);
                        }
                        if (actor.target != null) {
                            if (actor.target == currentLevel) {
                                actor.flags |= 0x10;
                                actor.flags &= ~0x20;
                                actor.changeState2(0);
                            } else {
                                actor.flags &= ~0x10;
                                actor.flags |= 0x20;
                            }
                        }
                    }
                    if (actor.isAttached()) {
                        if (currentLevel != null && Actor.intersects(actor.bounds, currentLevel.bounds)) {
                            actor.flags &= ~0x400;
                        } else if (focusSprite != null && Actor.intersects(actor.bounds, focusSprite.bounds)) {
                            actor.setActive(false);
                        }
                        if (actors[index] != null) {
                            actors[index].setAttached((Actor) null);
                        }
                    } else if (actor.isDead()) {
                        if (actor.state != 0) {
                            actor.setActive(false);
                        }
                    } else if (actor != null && actor.jumpHeight == -1 && actor.type != 84 && actor.type != 85 && (actor.type != 39 || actor.action2 != 13)) {
                        removeActor(actor);
                    }
                }
            }
            bossAlive3 = false;
        }
        // The update list is rebuilt from scratch every frame. Before that, each candidate's
        // dead2 flag is cleared, so the linked check further down updates a linked actor at most
        // once.
        activeCount = 0;
        for (int index = 0; index < actorCount; index++) {
            Actor actor;
            if ((actor = actors[index]) != null && (!bossAlive3 || actor.type != 22) && actor.type != 0) {
                actor.dead2 = false;
                if (isActive(actor)) {
                    addToUpdateList(actor);
                }
            }
        }
        for (int index = 0; index < activeCount; index++) {
            Actor actor;
            // Group members are skipped here. They are updated only in the group block below, so
            // they do not move at all outside that block's stage and bonus condition.
            if ((actor = activeActors[index]) != null && Actor.ballList[0] != actor && Actor.ballList[1] != actor && Actor.ballList[2] != actor
                    && (!bossAlive3 || actor.type != 22)) {
                actor.updateCamera();
                if (actor != null && actor.childSprite != null && !actor.childSprite.dead2) {
                    actor.childSprite.updateCamera();
                }
            }
        }
        // On stages whose difficulty entry is 3, and when both extra actors exist, the method
        // returns after updating them, so the group block is skipped.
        if (3 == difficultyTable[stageIndex] && extraActorOne != null && extraActorTwo != null) {
            extraActorOne.updateCamera();
            extraActorTwo.updateCamera();
            return;
        }
        if (2 == difficultyTable[stageIndex] && !bonusActive) {
            // the three group members share one speed, which speeds up while the group can move
            Actor.baseVelY = -512;
            Actor.bestTime = 0;
            for (int index = 0; index < 3; index++) {
                if (Actor.ballList[index] != null) {
                    Actor.ballList[index].refreshLinks();
                }
            }
            // Speed is non-positive here. Any result at or above 0 is clamped to 0.
            if (Actor.baseVelY >= 0) {
                Actor.baseVelY = 0;
            }
            if (Actor.bestTime == 0) {
                if (Actor.anyPlatformAbove()) {
                    // Each frame adds -128 × tuneIndex, and tuneIndex is raised from 0 to 1 when
                    // needed. For example, -512 becomes -640. Once the speed is no longer above
                    // -768, it is pinned at -768 and tuneIndex drops back to 0.
                    if (Actor.baseVelY > -768) {
                        if (Actor.tuneIndex == 0) {
                            Actor.tuneIndex++;
                        }
                        Actor.baseVelY += -128 * Actor.tuneIndex;
                    } else {
                        Actor.baseVelY = -768;
                        Actor.tuneIndex = 0;
                    }
                } else if (Actor.baseVelY != 0) {
                    Actor.baseVelY = -512;
                }
            }
            for (int index = 0; index < 3; index++) {
                if (Actor.ballList[index] != null) {
                    Actor.ballList[index].updateCamera();
                }
            }
        }
    }

    private static void updateGame() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        if (isKeyPressed(2048) && cheatEntered) {
            // One key toggles stateFlagC and isFleeing together. cameraZoom is set only when turning
            // on, and turning off also clears isControlled.
            if (!Actor.stateFlagC) {
                Actor.stateFlagC = true;
                Actor.isFleeing = true;
                cameraZoom = 50000;
            } else {
                Actor.stateFlagC = false;
                Actor.isFleeing = false;
            }
            if (!Actor.stateFlagC) {
                Actor.isControlled = false;
            }
        }
        if (Actor.stateFlagC && isKeyPressed(1024)) {
            Actor.isControlled = !Actor.isControlled;
        }
        if (bonusTimer == 5) {
            hasPending = true;
        }
        // While a script is pending, ordinary actors are not updated at all; only the script actor
        // runs.
        if (hasPendingScripts()) {
            runScripts();
            if (Actor.trigger != null) {
                Actor.trigger.updateCamera();
            }
            if (Actor.bossAlive && extraActorOne != null && extraActorTwo != null
                    && stageIndex == 3) {
                extraActorOne.posX2 = extraActorTwo.posX2 = player.posX2;
                extraActorOne.posY2 = extraActorTwo.posY2 = player.posY2;
            }
        } else {
            if (mapCursor > 0) {
                runActiveScripts();
            }
            updateActors();
        }
        if (drainInput) {
            // Runs processPending repeatedly within this single frame. The loop ends only once
            // hasPendingScripts() becomes false.
            while (hasPendingScripts()) {
                if (Actor.bossAlive && extraActorOne != null && extraActorTwo != null
                        && stageIndex == 3) {
                    extraActorOne.posX2 = extraActorTwo.posX2 = player.posX2;
                    extraActorOne.posY2 = extraActorTwo.posY2 = player.posY2;
                }
                runScripts();
            }
            drainInput = false;
        }
        // Painting comes after this frame's logic, so what is drawn reflects the updated state.
        paintWorld();
        // This key leaves to state 14 after the frame is painted and before the camera update.
        if (isKeyPressed(262144) && !bonusActive && !hasPendingScripts()) {
            levelNo = 0;
            setState(14);
            return;
        }
        if (Actor.stateFlagC && infoText == null) {
            font.style = 0;
            font.drawString(graphics, "is GOD MODULE!", 237, 20, 9);
        }
        // lastAction is consumed once. Without it, the camera uses action 2.
        if (lastAction != -1) {
            updateCamera(lastAction);
            lastAction = -1;
            return;
        }
        updateCamera(2);
    }

    private static void paintWorld() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        if (Actor.dragging) {
            // The scroll offset wraps every 240 pixels. For example, an offset of 500 adds 20.
            updateViewport(cameraX2 + Actor.swingDistance % 240, 0, true);
            clearScreen(cameraX2 + Actor.swingDistance % 240, 0, 2);
        } else if (difficultyTable[stageIndex] == 3) {
            updateViewport(cameraX2, cameraY < 0 ? 0 : cameraY, true);
            // The background moves at one eighth of the camera speed and wraps every mapHeight × 20
            // pixels. For example, cameraX2 = 800 with mapHeight = 2 gives 100 % 40 = 20. A negative
            // cameraY is treated as 0.
            clearScreen((cameraX2 >> 3) % (mapHeight * 20), cameraY < 0 ? 0 : cameraY, 2);
        } else {
            updateViewport(cameraX2, cameraY, true);
            clearScreen(cameraX2, cameraY < 0 ? 0 : cameraY, 1);
        }
        setClip(0, 0, 240, 320);
        if (!hasPendingScripts() && !Actor.isIntro && !Actor.isBonus && (Actor.player == null || Actor.player.state != 3)) {
            if (player.action2 == 18) {
                paintBurst(3, player.posX2 - cameraX2, player.posY2 - cameraY - 30, 80);
            } else if (player.action2 == 23) {
                paintBurst(4, player.posX2 - cameraX2 + (player.facingLeft ? -40 : 40), player.posY2 - cameraY - 50, 80);
            }
        }
        if (bonusActive) {
            if (bonusTimer >= 6 && bonusTimer <= 8) {
                paintBurst(bonusTimer - 6, player.posX2 - cameraX2 + (player.facingLeft ? -20 : 20), player.posY2 - cameraY - 55, 40);
            } else if (bonusTimer == 13) {
                Actor.player.drawExplosion();
            } else if (bonusTimer == 3) {
                paintBeam(ammo, true, 0);
            } else if (bonusTimer == 10 || bonusTimer == 11) {
                paintBeam(0, true, 0);
            }
        }
        paintActors();
        if (Actor.actorCount > 0) {
            paintSparkle(Actor.difficulty, player.posX2 - cameraX2, player.posY2 - cameraY + 0 - 80);
        }
        // Overlays are rendered after every actor is painted, so each overlay appears above all
        // actors.
        for (int index = 0; index < effectCount; index++) {
            Actor actor;
            if ((actor = effects[index]) == null) {
                System.out.println("null actor in s_paintActors");
            }
            if (actor.overlay != null) {
                actor.overlay.drawSprite();
            }
        }
        drawRain();
        if (bonusActive && bonusTimer == 14) {
            setClip(0, 0, 240, 320);
            updateInfoBox();
        }
        if (startTime > 0L) {
            freezeFlag = true;
            // startTime counts down by frameDelta each frame. Keys are cleared once, on the frame
            // it reaches zero or below.
            startTime -= (long) frameDelta;
            if (startTime <= 0L) {
                clearKeys();
            }
            // frameCounter2 % 4 < 2 switches between frame 0 and frame 1 every two frames.
            sprites[35].drawFrame(graphics, 2, frameCounter2 % 4 < 2 ? 0 : 1, player.posX2 - cameraX2 - 0, player.posY2 - cameraY - 0, 0, 0, 0);
        }
        // paintTransitionBars advances the bar height and the lives counter on every call. When no
        // script is pending it is called again further down, so the bars step twice per frame.
        paintTransitionBars();
        if (bonusTimer == 5 && bonusActive) {
            paintMessageBox();
        }
        // bonusTimer 18 ends the bonus. Statics, the seed and the game state are reset, level data
        // is dropped, and the game moves to state 6.
        if (bonusActive && bonusTimer == 18) {
            hardMode = true;
            cameraX4 = cameraY3;
            Actor.resetGlobals();
            accessSave(true);
            resetGameState();
            levelData = null;
            stopSound();
            setState(6);
            endEvent();
        }
        if (hasPendingScripts()) {
            showDialog(bonusTimer != 17 && loaded ? getString(0, 20) : "", bonusTimer == 5 ? getString(0, 17) : "", true);
        }
        if (comboCount > 0) {
            if (bonusPoints != 0) {
                bonusPoints--;
                directGraphics.setARGBColor(-16777216);
            } else {
                // The alpha is comboCount × comboTimer in the top byte. For example, 10 × 20 gives
                // 200. Only the low 8 bits survive the shift, so a product of 256 gives alpha 0.
                directGraphics.setARGBColor(comboCount * comboTimer << 24);
            }
            fillRect(0, 0, 240, 320);
            comboCount--;
        }
        if (!hasPendingScripts() && infoText == null && enemyCount2 <= 0
                && !bonusActive && screenState == 8) {
            if (drawOverlay) {
                updateMenuSlide();
                drawHud();
            }
            drawHint();
        } else {
            if (freezeFlag && drawOverlay) {
                drawHud();
            }
            drawHint();
        }
        if (!hasPendingScripts()) {
            paintTransitionBars();
        }
        if (!hasPendingScripts() && Actor.player != null && (Actor.player.flags & 0x80) == 0 && (Actor.player.flags & 0x20) == 0) {
            drawHealthBar(Actor.player.hitPoints, Actor.advanceTrack);
        }
    }

    static final void drawRect2(int x, int y, int w, int h) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        drawFrame(x, y, w, h);
    }

    /**
     * Draws the loading bar with its percentage below it.
     */
    static final void drawProgress(int value, int max) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        // The fifth argument to drawFrame is used as the length of the bottom colour lines, so the
        // fill grows in proportion to value. max must not be 0. For example, 40 of 80 gives a
        // length of 60 and shows 50%.
        drawFrame(60, 265, 120, value * 120 / max, barColors, colorTable);
        if (font != null) {
            font.drawString(graphics, new StringBuffer().append("").append(value * 100 / max).append("%").toString(), 120, 280, 17);
        }
    }

    private static void drawResultScreen(boolean flag, int limit) {
        if (guard12 != GuardTable.values[12]) {
            return;
        }
        setClip(0, 0, 240, 320);
        drawRect2(0, 0, 240, 320);
        Actor.drawRing(120, 160, 120, 160, 60, 50, frameCounter2 * 5, true);
        font.style = 0;
        if (stageIndex != 16) {
            String text = getString(0, 65 + pendingScreen);
            font.drawText(graphics, text, 120, 30, 17, 230, 0, -1);
        }
        if (frameCounter2 <= limit) {
            drawProgress(frameCounter2, limit);
            // While the bar is still filling, bgmPlaying is kept false, so handleGameOver cannot
            // accept a key yet.
            bgmPlaying = false;
            return;
        }
        // blinking prompt
        if (frameCounter2 % 10 < 5 && flag) {
            font.drawString(graphics, getString(0, 10), 120, 265, 17);
        }
    }

    private static void handleGameOver() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        drawResultScreen(true, 80);
        // Input is accepted only after handleEvent has succeeded, which happens only once the
        // progress bar has finished.
        if (!bgmPlaying && handleEvent(frameCounter2)) {
            bgmPlaying = true;
        }
        if (bgmPlaying && anyKeyPressed()) {
            resetLevelState();
            // 160-pixel bars at top and bottom cover the whole 320-pixel screen. A target of 0 and
            // lives of 2 make them hold for three calls and then open.
            enemyCount2 = 160;
            killCount = 0;
            setState(8);
            freezeFlag = true;
            lives = 2;
        }
        System.gc();
    }

    private static void checkSaveData() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        // A positive short at offset 16 selects restoring the world state. optionEnabled is set on
        // both paths.
        if (readShort(configBytes, 16) > 0) {
            restoreWorldState();
            optionEnabled = true;
        } else {
            resetCamera();
            optionEnabled = true;
        }
        screenChanged = false;
    }

    /**
     * Handles the keys of a menu; while a confirmation is open, the keys answer it.
     */
    private static void handleKeyAction(int action) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        // While a confirmation is open, key 131072 cancels it and key 262144 confirms the item at
        // levelBytes2[action][levelNo].
        if (initDone) {
            if (isKeyPressed(131072)) {
                initDone = false;
                frameCounter2 = 0;
                clearKeys();
                return;
            } else if (isKeyPressed(262144)) {
                if (levelBytes2[action][levelNo] != 13) {
                    playSoundOnce(-1);
                }
                initDone = false;
                if (levelBytes2[action][levelNo] == 9) {
                    screenState = 11;
                } else if (levelBytes2[action][levelNo] == 13) {
                    startLevel();
                } else if (levelBytes2[action][levelNo] == 0) {
                    resetGameState();
                    setState(2);
                } else if (levelBytes2[action][levelNo] == 1) {
                    saveGame();
                }
                clearKeys();
                return;
            }
        } else {
            if (isKeyPressed(131072)) {
                if (action == 1) {
                    setState(8);
                    freezeFlag = true;
                }
                clearKeys();
                return;
            } else if (isKeyPressed(327712)) {
                switch (levelBytes2[action][levelNo]) {
                    case 0:
                        initDone = true;
                        break;
                    // Item 1 asks for confirmation only when the short at offset 16 is positive.
                    // Otherwise it goes straight to state 20.
                    case 1:
                        if (readShort(configBytes, 16) > 0) {
                            initDone = true;
                            animFrame = 7;
                        } else {
                            setState(20);
                        }
                        break;
                    case 2:
                        backdrop = null;
                        stageIndex = readByte(configBytes, 14);
                        activeSlot = readByte(configBytes, 15);
                        hardMode = readShort(configBytes, 24) == 1;
                        dataReady = true;
                        // Hard mode moves on to the next stage, up to stage 8, and marks the intro
                        // as unseen.
                        if (hardMode && stageIndex < 8) {
                            stageIndex++;
                            dataReady = false;
                        }
                        if (readShort(configBytes, 16) > 0) {
                            restoreWorldState();
                        } else {
                            resetCamera();
                        }
                        setState(9);
                        break;
                    case 3:
                        stageIndex = readByte(configBytes, 14);
                        rowCount = 9;
                        screenChanged = true;
                        updateRank(hardMode);
                        if (hintShown) {
                            activeSlot = 9;
                        } else {
                            activeSlot = readByte(configBytes, 15);
                        }
                        setState(19);
                        break;
                    case 6:
                        soundOn = !soundOn;
                        frameCounter2 = 0;
                        if (!soundOn) {
                            stopSound();
                        } else if (soundOn) {
                            if (action == 1) {
                                replaySound();
                            } else {
                                playSound(0, -1);
                            }
                        }
                        break;
                    case 7:
                        levelNo = 0;
                        playSoundOnce(-1);
                        setState(5);
                        break;
                    case 8:
                        setState(6);
                        break;
                    case 9:
                        initDone = true;
                        animFrame = 6;
                        break;
                    case 12:
                        setState(8);
                        freezeFlag = true;
                        break;
                    case 13:
                        initDone = true;
                        break;
                    default:
                        break;
                }
                // Items 12 and 6 play no selection sound. Item 6 starts or stops audio itself.
                if (levelBytes2[action][levelNo] != 12 && levelBytes2[action][levelNo] != 6) {
                    playSoundOnce(-1);
                }
                clearKeys();
            }
        }
    }

    private static void initSprites() throws Exception {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        // The 53 slots start empty. paintWorld later draws slot 35.
        sprites = new Sprite[53];
        setState(33);
    }

    /**
     * Draws the black bars that slide in from the top and bottom edges.
     */
    private static void paintTransitionBars() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        if (bossAlive2 && hasPendingScripts()) {
            // During a pending script, the bars grow 20 pixels per call with no upper bound set
            // here. Each bar is drawn at the top and mirrored at the bottom edge.
            fillRect(0, 0, 240, enemyCount2);
            fillRect(0, 320 - enemyCount2, 240, enemyCount2);
            enemyCount2 += 20;
            return;
        }
        if (stageIndex == 8 && goalReached) {
            fillRect(0, 0, 240, enemyCount2);
            fillRect(0, 320 - enemyCount2, 240, enemyCount2);
            enemyCount2 += 20;
            return;
        }
        // enemyCount2 is the bar height in pixels and moves toward killCount in steps of 20,
        // snapping to it once within 20. It does so only after lives has dropped below 0, or
        // during a bonus. For example, after a game over restart (160 toward 0), the height goes
        // 140, 120, … down to 0 in 8 calls.
        if ((lives < 0 || bonusActive) && killCount != enemyCount2) {
            int delta;
            if ((delta = killCount - enemyCount2) > -20 && delta < 20) {
                enemyCount2 = killCount;
            } else {
                enemyCount2 += delta > 0 ? 20 : -20;
            }
        }
        if (enemyCount2 > 0) {
            // lives is decremented on every call while the bars are visible and reset to 2 once
            // they are gone. Starting from 2, the bars begin moving after three calls.
            lives--;
            setClip(0, 0, 240, 320);
            setColor(-587202560);
            fillRect(0, 0, 240, enemyCount2);
            fillRect(0, 320 - enemyCount2, 240, enemyCount2);
        } else {
            lives = 2;
        }
    }
}
