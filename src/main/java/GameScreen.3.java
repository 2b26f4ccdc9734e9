import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// Game loop / screens renderer
final class GameScreen extends FullCanvas implements Runnable {

    /**
     * Moves the 240x320 view, whose top-left is cameraX2/cameraY, toward the player.
     * cursorY/cursorZ hold the X/Y target and pendingKey/pendingY the per-frame X/Y step. Bit 1 of
     * flags recomputes the target at once, and bit 4 keeps horizontal motion alive while the
     * player is still.
     */
    public static final void updateCamera(int flags) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        int isAutoPan = 0;
        if (hasPendingScripts()) {
            isAutoPan = 1;
        }
        if (player == null) {
            return;
        }
        clampNeeded = false;
        clampLeft = false;
        musicOn = false;
        clampBottom = false;
        clampTop = false;
        // currentLevel.bounds is read as left, top, right, bottom. The check is skipped while a
        // menu is open or a script pans the camera.
        if (menuIndex == -1 && isAutoPan == 0 && currentLevel != null) {
            if (cameraX2 + 240 > currentLevel.bounds[2]) {
                musicOn = true;
                clampNeeded = true;
            }
            if (cameraX2 < currentLevel.bounds[0]) {
                clampLeft = true;
                clampNeeded = true;
            }
            if (cameraY + 320 > currentLevel.bounds[3]) {
                clampBottom = true;
                clampNeeded = true;
            }
            if (cameraY < currentLevel.bounds[1]) {
                clampTop = true;
                clampNeeded = true;
            }
        }

        if (clampNeeded) {
            // Set by switchLevel. The camera jumps to the area edge on the side the player faces:
            // minX when moving or facing right, the right edge otherwise. Vertically it jumps to
            // the violated edge.
            if (bossAlive3) {
                cursorZ = player.posY2 - 220;
                if (!clampTop && !clampBottom) {
                    if (player.velX >= 0 && (player.velX != 0 || !player.facingLeft)) {
                        cursorY = minX;
                    } else {
                        cursorY = maxX - 240;
                    }
                } else if (clampTop) {
                    cursorZ = minY;
                } else {
                    cursorZ = maxY - 320;
                }
                followingActor = true;
            } else if (enemyTimer == 0) {
                cursorZ = player.posY2 - 220;
            }
            // The vertical dead zone starts 100 px below the view top and is 120 px tall. The
            // player moves inside it without the camera following.
            cameraFocusX = cursorZ + 100;
            if (clampLeft || musicOn) {
                cameraX2 = cursorY;
            }
            if (clampTop || clampBottom) {
                cameraY = cursorZ;
            }
            if (enemyTimer <= 0 && enemyCount <= 0) {
                snapCamera();
            }
        } else {
            followingActor = false;
        }

        if (!bossAlive && isAutoPan == 0) {
            int holdX = 0;
            int holdY = 0;
            if (followingActor) {
                holdX = 1;
                holdY = 1;
            }
            if (menuIndex != -1) {
                if (cameraMode == 0 || cameraMode == 3 || cameraMode >= 4 && firstRun) {
                    holdX = 1;
                }
                if (stageIndex != 3) {
                    holdY = 1;
                }
            }
            if (stageIndex == 9) {
                if (menuIndex != -1 && cameraMode >= 4 && firstRun) {
                    holdX = 1;
                    holdY = 0;
                }
                if (menuIndex != -1 && cameraMode >= 4 && (!firstRun || blink)) {
                    holdX = 1;
                    holdY = 1;
                    blink = false;
                }
            }
            if (holdX == 0) {
                // The player sits 160 px from the left edge when flipped and 80 px otherwise,
                // leaving more of the 240 px view ahead of them.
                cursorY = player.facingLeft ? player.posX2 - 160 : player.posX2 - 80;
                // panState: 1 means the target is reached and the horizontal step is zeroed, 2
                // means slow follow at 12 px per frame. prevPanState keeps the previous frame's value.
                prevPanState = panState;
                panState = 0;
                if (!player.cameraHeld && Actor.focusActor == null) {
                    if (Math.abs(cursorY - cameraX2) <= 0) {
                        if (prevPanState != 2) {
                            panState = 1;
                        } else {
                            panState = 2;
                        }
                    } else {
                        panState = 2;
                    }
                }
            }
            if (holdY == 0) {
                cursorStep = -1;
                player.getBounds();
                if (player.bounds[1] <= cameraFocusX) {
                    cursorStep = 0;
                }
                if (player.posY2 >= cameraFocusX + 120) {
                    cursorStep = 1;
                }
                // The dead zone shifts only when the player is moving or forced toward that edge.
                // Standing inside the zone never scrolls vertically.
                if ((player.velY < 0 || player.checkDirection(true) || Actor.focusActor != null || player.forcedMove) && cursorStep == 0
                        || (player.velY > 0 || player.checkDirection(false) || Actor.focusActor != null || player.forcedMove) && cursorStep == 1) {
                    if (cursorStep == 0) {
                        cameraFocusX = player.bounds[1];
                    } else {
                        cameraFocusX = player.bounds[3] - 120;
                    }
                    cursorZ = cameraFocusX - 100;
                }
            }
            colCount = 20;
            if ((flags & 1) != 0 && (menuIndex == -1 || difficultyTable[stageIndex] != 2)) {
                cursorY = player.facingLeft ? player.posX2 - 160 : player.posX2 - 80;
                if (cursorY < 0) {
                    cursorY = 0;
                }
                if (difficultyTable[stageIndex] == 3 && stageIndex != 9) {
                    cursorZ = 0;
                } else {
                    cursorZ = player.posY2 - 220;
                }
                if (cursorZ + 320 > viewBottom) {
                    cursorZ = viewBottom - 320;
                }
                if (cursorZ < 0) {
                    cursorZ = 0;
                }
                // With level 0 the camera snaps straight to the target with no easing. Line 353
                // resets level to 0.
                if (level == 0) {
                    cameraY = cursorZ;
                    cameraX2 = cursorY;
                    pendingKey = 0;
                    pendingY = 0;
                } else {
                    pendingKey = stepToward(pendingKey, cursorY - cameraX2, colCount, 2);
                    pendingY = stepToward(pendingY, cursorZ - cameraY, 32, 2);
                }
                cameraFocusX = cursorZ + 100;
            } else {
                // Scripted horizontal pan in steps
                if (Actor.isStuck && panPhase != 1 && menuIndex == -1) {
                    // Stage 1 either settles on the facing target when already within 40 px, or
                    // first pans to centre the player (x - 120). Stage 3 pans to the facing
                    // target. Each stage ends by clearing isStuck.
                    if (Actor.cycleA == 1) {
                        int target;
                        if (Math.abs((target = player.facingLeft ? player.posX2 - 160 : player.posX2 - 80) - cameraX2) < 40) {
                            if (cursorY != target) {
                                cursorY = target;
                                Actor.cycleB = 0;
                            } else {
                                Actor.cycleA++;
                                Actor.isStuck = false;
                            }
                        } else if (Math.abs(cameraX2 - player.posX2 + 120) > 2) {
                            cursorY = player.posX2 - 120;
                            Actor.cycleB = 1;
                        } else {
                            Actor.cycleA++;
                            Actor.isStuck = false;
                        }
                    } else if (Actor.cycleA == 3) {
                        int target = player.facingLeft ? player.posX2 - 160 : player.posX2 - 80;
                        if (Math.abs(cameraX2 - target) > 2) {
                            cursorY = target;
                            Actor.cycleB = 2;
                        } else {
                            Actor.cycleA++;
                            Actor.cycleA = 0;
                            Actor.isStuck = false;
                        }
                    } else {
                        Actor.cycleA = 0;
                        Actor.isStuck = false;
                    }
                }
                // A still player with nothing forcing movement stops the horizontal scroll dead
                // instead of letting it coast.
                if (player.velX == 0
                        && (flags & 4) == 0
                        && Actor.focusActor == null
                        && !player.forcedMove
                        && menuIndex == -1
                        && !exitOpen
                        && !Actor.isStuck) {
                    pendingKey = 0;
                } else if (Actor.isStuck && menuIndex == -1) {
                    // paletteA holds the max step at cycleB and the smoothing 3 entries
                    // later, so it needs six entries for speeds 0 to 2.
                    pendingKey = stepToward(pendingKey, cursorY - cameraX2, paletteA[Actor.cycleB], paletteA[Actor.cycleB + 3]);
                } else if (panState == 2) {
                    pendingKey = stepToward(pendingKey, cursorY - cameraX2, 12, 2);
                } else {
                    pendingKey = stepToward(pendingKey, cursorY - cameraX2, colCount, 2);
                }
                if (panState == 1 || panState == 0 && prevPanState == 1) {
                    pendingKey = 0;
                }
                pendingY = stepToward(pendingY, cursorZ - cameraY, 32, 2);
                if (menuIndex != -1 && cameraMode == 1) {
                    // Replaces the step just computed, giving a faster, stiffer vertical follow
                    // for this menu mode.
                    pendingY = stepToward(pendingY, cursorZ - cameraY, 40, 15);
                }
                if (!followingActor && !Actor.lockCameraX) {
                    cameraX2 += pendingKey;
                }
                cameraY += pendingY;
                if (menuIndex != -1 && cameraMode >= 4) {
                    if (firstRun) {
                        cameraX2 = cursorY;
                    } else {
                        cameraY = cursorZ;
                    }
                }
            }
        }
        // Centres the player exactly: half of 240 and half of 320.
        if (Actor.focusLocked && Actor.focusReady) {
            cameraX2 = player.posX2 - 120;
            cameraY = player.posY2 - 160;
        }
        // A scripted pan skips clamping and storeViewRect, so clipRect keeps the previous frame's
        // rectangle.
        if (isAutoPan != 0) {
            applyShake();
            return;
        }
        if ((flags & 1) != 0 && level != 1 && !bossAlive3) {
            // Clamping waits until both shakes have ended, so shake offsets are not cut off.
            if (enemyCount <= 0 && enemyTimer <= 0 && currentLevel != null) {
                clampCamera();
            }
        } else {
            snapCamera();
            level = 0;
        }
        storeViewRect();
    }

    /**
     * clipRect is left, top, right, bottom of the view. Call it after every camera move for the
     * frame.
     */
    public static final void storeViewRect() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        clipRect[0] = cameraX2;
        clipRect[1] = cameraY;
        clipRect[2] = cameraX2 + 240;
        clipRect[3] = cameraY + 320;
    }

    /**
     * A bound of 0 or less disables that side. When the area is smaller than the view, the min
     * side wins because it is tested first.
     */
    public static final void clampCamera() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        if (minX > 0 && cameraX2 < minX) {
            cameraX2 = minX;
        } else if (maxX > 0 && cameraX2 > maxX - 240) {
            cameraX2 = maxX - 240;
        }
        if (minY > 0 && cameraY < minY) {
            cameraY = minY;
        } else if (maxY > 0 && cameraY > maxY - 320) {
            cameraY = maxY - 320;
        }
    }

    public static final void snapCamera() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        clampCamera();
        applyShake();
        // Pins the view to an edge when the player nears it and is moving away from that edge's
        // wall, but only outside menus and vertical shake.
        if (player.posX2 - 80 <= minX
                && player.velX > 0
                && menuIndex == -1
                && enemyTimer <= 0) {
            cameraX2 = minX;
        } else if (player.posX2 + 80 > maxX
                && player.velX < 0
                && menuIndex == -1
                && enemyTimer <= 0) {
            cameraX2 = maxX - 240;
        }
    }

    /**
     * Shake and bounds pass. enemyCount shakes horizontally and enemyTimer shakes vertically; each
     * counts down by one per call and flips sign on odd counts. Example: enemyCount 6 gives +3,
     * -3, +2, -2, +1, -1, which nets to zero, so the view ends where it started. The vertical
     * amplitude is capped at 10 px. The view is then clamped to the map, 240 wide (viewRight) and 320
     * high (viewBottom).
     */
    private static void applyShake() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        int shakeX;
        int shakeY;
        if (enemyCount > 0) {
            shakeX = enemyCount / 2;
            shakeY = shakeX + enemyCount % 2;
            if ((enemyCount & 0x1) != 0) {
                shakeY = -shakeY;
            }
            cameraX2 += shakeY;
            --enemyCount;
        }
        if (enemyTimer > 0) {
            shakeY = enemyTimer / 2;
            if (shakeY > 10) {
                shakeY = 10;
            }
            shakeX = shakeY + enemyCount % 2;
            if ((enemyTimer & 0x1) != 0) {
                shakeX = -shakeX;
            }
            cameraY += shakeX;
            --enemyTimer;
        }
        if (cameraX2 < 0) {
            cameraX2 = 0;
        } else if (cameraX2 > viewRight - 240) {
            cameraX2 = viewRight - 240;
        }
        if (cameraY < 0) {
            cameraY = 0;
        } else if (cameraY > viewBottom - 320) {
            cameraY = viewBottom - 320;
        }
    }

    /**
     * Returns the camera velocity for this frame, or 0 when guard12 does not match, which stops
     * the camera. The previous velocity grows by smoothing toward the target, but never past half
     * the remaining distance, and is then capped at ±maxStep. Example: current 0, distance 100,
     * maxStep 20, smoothing 2 gives 2, then 4, 6 and so on up to 20. With distance 3 and current
     * 10 it gives 1, so the camera eases in. A distance of ±1 halves to 0, so the camera can stop
     * 1 px short.
     */
    private static int stepToward(int current, int distance, int maxStep, int smoothing) {
        if (guard12 != GuardTable.values[12]) {
            return 0;
        }
        int n2;
        if (distance < 0) {
            n2 = current - smoothing;
        } else {
            n2 = current + smoothing;
        }
        int n3 = distance / 2;
        if (Math.abs(n2) < Math.abs(n3)) {
            n3 = n2;
        }
        if (n3 > maxStep) {
            n3 = maxStep;
        } else if (n3 < -maxStep) {
            n3 = -maxStep;
        }
        return n3;
    }

    /**
     * Calling with the current area still clears bossAlive3, which cancels a pending edge jump. On
     * a real change bossAlive3 triggers it on the next updateCamera.
     */
    public static final void switchLevel(Actor target) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        bossAlive3 = false;
        if (currentLevel == target) {
            return;
        }
        enemyCount2 = 160;
        killCount = 0;
        focusSprite = currentLevel;
        currentLevel = target;
        bossAlive3 = true;
        comboCount = 7;
        comboTimer = 34;
        bonusPoints = 2;
        flashEnabled = currentLevel.extraR == 4;
        lastAction = 1;
        // Refreshes the bounds that updateCamera tests.
        target.getBounds();
    }

    static final void flushPendingWrites() {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        // Entries are stored as (value, index) pairs, read back from the top
        while (enemyIndex > 0) {
            int i = enemyHp[enemyIndex--];
            layerBytes1[i] = (byte) enemyHp[enemyIndex--];
        }
    }

    static final void startShakeY(int shake) {
        if (guard12 != GuardTable.values[12]) {
            return;
        }
        if (enemyTimer <= 0) {
            if (shake > 0) {
                enemyTimer = shake;
            } else {
                enemyTimer = -shake;
            }
        }
    }

    static final void startShake(int duration, int shake) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        // Clears the low bit so the horizontal shake runs an even number of frames and its
        // alternating offsets cancel out. Example: 7 becomes 6.
        int evenDuration = duration >> 1 << 1;
        // A running shake is not extended or restarted. A negative argument is used by its
        // magnitude.
        if (enemyCount <= 0) {
            if (evenDuration > 0) {
                enemyCount = evenDuration;
            } else {
                enemyCount = -evenDuration;
            }
        }
        if (enemyTimer <= 0) {
            if (shake > 0) {
                enemyTimer = shake;
            } else {
                enemyTimer = -shake;
            }
        }
    }

    /**
     * The arguments land swapped: msg2 is drawn right-aligned and msg left-aligned.
     */
    static final void showMessage(String msg2, String msg) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        showDialog(msg2, msg, false);
    }

    // Help bar at the bottom of the screen
    static final void showDialog(String s1, String s2, boolean inGame) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        String left = s2, right = s1;
        if (!inGame) {
            setClip(0, 296, 240, 24);
            setColor(0x000000);
            fillRect(0, 296, 240, 24);
            setColor(0xEF7204);
            drawRect(0, 296, 239, 22);
        } else {
            setClip(0, 296, 240, 24);
            setColor(0x000000);
            fillRect(0, 296, 240, 24);
        }

        font.style = 0;
        if (left != null && left != "") {
            font.drawString(graphics, left, 2, 304, 20);
        }
        if (right != null && right != "") {
            font.drawString(graphics, right, 238, 304, 24);
        }
    }

    private static void drawLevelMenu() {
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        // Alpha 0x88 dims the world behind the box rather than hiding it.
        directGraphics.setARGBColor(0x88000000);
        setClip(0, 0, 240, 320);
        fillRect(0, 0, 240, 320);
        drawRect2(0, 100, 240, 100);
        font.style = 0;
        // Only animFrame 6 and 7 have text; other values draw an empty box.
        switch (animFrame) {
            case 6:
                font.drawText(graphics, getString(0, 14), 120, 150, 3, 210, 0, -1);
                break;
            case 7:
                font.drawText(graphics, getString(0, 41), 120, 150, 3, 210, 0, -1);
                break;
            default:
                break;
        }
        showMessage(getString(0, 16), getString(0, 15));
    }

    static final void loadLevelData() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        // Reads the whole "/FL12" resource into Sprite.packData. On failure the exception is
        // printed and packData is left unset.
        InputStream is = null;
        try {
            is = "".getClass().getResourceAsStream("/FL12");
            Sprite.reader = new DataReader();
            DataReader.open(is);
            Sprite.packData = DataReader.readAll();
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static void drawSplash() throws Exception {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        // frameCounter2 counts frames. Three logos show for 23 frames each (1-22, 23-45, 46-68), and
        // each image loads on the first frame of its slot. From frame 69 the splash ends and state
        // 1 starts.
        if (frameCounter2 < 23) {
            if (frameCounter2 == 1) {
                setColor(0xFFFFFF);
                fillRect(0, 0, 240, 320);
                try {
                    logoImage = Image.createImage("/cm");
                } catch (Exception ignored) {
                }
                drawImage(logoImage, 120, 160, 3);
            }
            if (logoImage != null) {
                drawImage(logoImage, 120, 160, 3);
            }
        } else if (frameCounter2 < 46) {
            if (frameCounter2 == 23) {
                setColor(0xFFFFFF);
                fillRect(0, 0, 240, 320);
                try {
                    logoImage = Image.createImage("/qq");
                } catch (Exception ignored) {
                }
                drawImage(logoImage, 120, 160, 3);
            }
            if (logoImage != null) {
                drawImage(logoImage, 120, 160, 3);
            }
        } else if (frameCounter2 < 69) {
            if (frameCounter2 == 46) {
                setColor(0xFFFFFF);
                fillRect(0, 0, 240, 320);
                try {
                    logoImage = Image.createImage("/logo.png");
                } catch (Exception ignored) {
                }
                drawImage(logoImage, 120, 160, 3);
            }
            if (logoImage != null) {
                drawImage(logoImage, 120, 160, 3);
            }
        } else {
            frameCounter2 = -1;
            logoImage = null;
            setState(1);
        }
    }

    /**
     * Loading runs one step every 5 frames, keyed on frameCounter2, against a progress total of 47.
     * Frames without a step run the garbage collector. At 47 it moves to state 23.
     */
    private static void runStateMachine() throws Exception {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        setClip(0, 0, 240, 320);
        setColor(0xFFFFFF);
        fillRect(0, 0, 240, 320);
        if (font != null) {
            font.style = 0;
            font.drawString(graphics, "\u8f7d\u5165\u4e2d", 120, 250, 17);
        }
        drawProgress(frameCounter2, 47);
        if (frameCounter2 == 2) {
            loadLevelData();
            loadTitleSprite();
            return;
        }
        if (frameCounter2 == 7) {
            loadMusicSafely();
            return;
        }
        if (frameCounter2 == 12) {
            loadEnemySprites();
            return;
        }
        if (frameCounter2 == 17) {
            String s1;
            // If GL-Censored is present, BLOOD is never read. paused becomes true for a trimmed,
            // case-insensitive "true" or "0" respectively.
            if ((s1 = ((MIDlet) GloftSOFD.midlet).getAppProperty("GL-Censored")) != null) {
                String s2 = s1.trim();
                s2 = s2.toLowerCase();
                paused = s2.compareTo("true") == 0;
                return;
            }
            if ((s1 = ((MIDlet) GloftSOFD.midlet).getAppProperty("BLOOD")) != null) {
                String s2 = s1.trim();
                s2 = s2.toLowerCase();
                paused = s2.compareTo("0") == 0;
                return;
            }
            return;
        }
        if (frameCounter2 == 22) {
            accessSave(false);
            return;
        }
        if (frameCounter2 == 27) {
            loadStrings(0);
            return;
        }
        if (frameCounter2 == 32) {
            loadCrcTable();
            return;
        }
        if (frameCounter2 == 37) {
            loadPathTable();
            return;
        }
        if (frameCounter2 == 42) {
            return;
        }
        if (frameCounter2 >= 47) {
            logoImage = null;
            setState(23);
            soundOn = false;
        } else {
            System.gc();
        }
    }

    private static void loadSprites(int frameIndex, boolean assign) {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        try {
            openResource("/1");
            if (assign) {
                loadedSprites = loadSprite(1);
                loadedSprites.setAnimation(frameIndex, 0, -1, -1);
                // backdrop keeps its own reference to the frame, so clearing the slot and
                // loadedSprites below leaves it usable.
                backdrop = loadedSprites.frames[frameIndex][0];
            }
            loadedSprites.frames[0][0] = null;
            loadedSprites = null;
            closeResource();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void drawTitleScreen() {
        if (guard12 != GuardTable.values[12]) {
            return;
        }
        setClip(0, 0, 240, 320);
        setColor(0);
        fillRect(0, 0, 240, 320);
        font.drawString(graphics, getString(0, 22), 120, 160, 3);
        showMessage(getString(0, 16), getString(0, 15));
        // Both keys move to state 18. Only the second enables audio and starts the track.
        if (isKeyPressed(131072)) {
            soundOn = false;
            setState(18);
            return;
        }
        if (isKeyPressed(262144)) {
            soundOn = true;
            setState(18);
            loadTrack(-1);
            playSoundOnce(0);
        }
    }

    private static void saveGame() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        rowIndex = 0;
        rowCount = 9;
        stageIndex = 0;
        activeSlot = 0;
        setState(20);
        // The buffer is zeroed first and filled after restoreSavedState, so these offsets hold the
        // current values. The short casts keep only the low 16 bits.
        for (int i1 = 0; i1 < configBytes.length; i1++) {
            writeByte(configBytes, i1, 0);
        }
        restoreSavedState();
        writeShort(configBytes, 32, (short) 1);
        writeShort(configBytes, 60, (short) cameraY3);
        writeShort(configBytes, 62, (short) cameraX4);
        writeShort(configBytes, 64, (short) level6);
        writeShort(configBytes, 66, (short) barMaxB);
        writeShort(configBytes, 68, (short) barValueB);
        writeShort(configBytes, 70, (short) cameraHeight);
        accessSave(true);
        resetCamera();
        Actor.debugFlag = false;
        Actor.hintShown2 = false;
        Actor.deathSoundPlayed = false;
    }

    private static void drawHelpScreen() {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        freezeFlag = true;
        paintWorld();
        setClip(0, 0, 240, 320);
        drawRect2(7, 20, 226, 265);
        font.style = 1;
        if (screenState == 12) {
            font.drawString(graphics, getString(0, 87), 120, 160, 3);
        }
        font.style = 0;
        font.drawText(graphics, getString(0, 27), 120, 192, 3, 230, 0, -1);
        showMessage(getString(0, 16), getString(0, 15));
        if (isKeyPressed(131072)) {
            resetGameState();
            accessSave(true);
            updateRank(false);
            setState(19);
            return;
        }
        if (isKeyPressed(262144)) {
            playSoundOnce(-1);
            startLevel();
        }
    }

    private static void drawSlotSelect() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        setClip(0, 0, 240, 320);
        drawRect2(0, 0, 240, 320);
        font.style = 0;

        if (levelNo == 0) {
            font.drawString(graphics, getString(0, 31), 120, 25, 17);
        } else if (levelNo == 1) {
            font.drawString(graphics, getString(0, 32), 120, 25, 17);
        } else {
            font.drawString(graphics, getString(0, 7), 120, 25, 17);
        }
        font.style = 0;
        font.drawText(graphics, getString(0, 33 + levelNo), 120, 160, 3, 200, 0, -1);

        showMessage(getString(0, 18), getString(0, 17));
        font.drawText(graphics, new StringBuffer().append(levelNo + 1).append("/").append(6).toString(), 120, 304, 17, 230, 0, -1);

        if (isKeyPressed(270400)) // Next [Down]
        {
            // Pages wrap over 0 to 5. The +6 on the way up turns -1 into 5.
            levelNo = ++levelNo % 6;
            playSoundOnce(-1);
        }
        if (isKeyPressed(0x20000)) // confirm
        {
            // levelNo goes back to 0 so the next visit opens on the first page.
            setState(cursorY2);
            levelNo = 0;
        }
        if (isKeyPressed(0x1010)) // Previous [Up]
        {
            levelNo = (--levelNo + 6) % 6;
            playSoundOnce(-1);
        }
    }

    public static final void drawDimmedRect(int left, int top, int right, int bottom, int dummy) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        setClip(0, 0, 240, 320);
        directGraphics.setARGBColor(0xDD000000);
        fillRect(left, top, right, bottom);
        setColor(0xEF7204);
        // The outline is drawn 1 px outside the filled area on every side.
        drawRect(left - 1, top - 1, right + 1, bottom + 1);
    }

    private static void drawMainMenu() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        paintWorld();
        drawDimmedRect(0x35, 0x50, 0x86, 0x9d, 0xbb);
        drawMenuItems(1, 0x78, 0x6e);

        // With save data the overlay is drawn on top and list input is not handled. The list
        // length comes from levelBytes2[1].
        if (initDone) {
            animFrame = 6;
            drawLevelMenu();
        }
        handleKeyAction(1);
        if (!initDone) {
            handleMenuInput(levelBytes2[1].length, false);
        }
    }

}
