import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// Game loop / screens renderer
final class GameScreen extends FullCanvas implements Runnable {

    static Sprite font;
    private static Image backdrop;
    public static Graphics graphics;
    public static DirectGraphics directGraphics;
    public static boolean suspended;
    public static final int[] lookupTable;
    public static int[] scratchBuffer;
    public static int[] buttonPoints;
    public static boolean flashEnabled;
    public static int cameraX4;
    public static int cheatEnabled;
    public static int cameraY3;
    public static int barValueB;
    public static int barMaxB;
    public static int cameraHeight;
    public static int dialogType;
    public static int returnState;
    public static int screenState;
    public static long frameEnd;
    public static boolean paused;
    public static boolean dirty;
    static int cursor;
    public static int cameraX;
    public static int cameraOffset;
    public static int cameraX2;
    public static int cameraY;
    public static int cursorY;
    public static int cursorZ;
    public static int pendingKey;
    public static int pendingY;
    public static int minX;
    public static int maxX;
    public static int minY;
    public static int maxY;
    public static int colCount;
    public static int panPhase;
    public static int cursorX;
    public static int cursorY2;
    public static boolean bossAlive;
    public static int[] clipRect;
    public static boolean exitOpen;
    public static boolean clampNeeded;
    public static boolean clampLeft;
    public static boolean clampRight;
    public static boolean clampTop;
    public static boolean clampBottom;
    public static boolean followingActor;
    public static boolean bossAlive3;
    public static boolean autoScroll;
    public static int cameraMode;
    public static boolean blink;
    public static int menuIndex;
    public static int lastPick;
    public static boolean firstRun;
    public static int cameraFocusX;
    public static int cursorStep;
    public static int lastAction;
    public static int level;
    public static final int[] paletteA;
    public static Actor currentLevel;
    public static Actor focusSprite;
    public static int bonusPoints;
    public static int killCount;
    public static int enemyCount2;
    static int[] enemyHp;
    static int enemyIndex;
    static int enemyTimer;
    static int enemyCount;
    private static boolean hasSaveData;
    private static Image logoImage;
    private static Sprite loadedSprites;
    public static int animFrame;
    static final int[] difficultyTable;
    public static int stageIndex;
    public static int activeSlot;
    public static final int[] colorTable;
    public static boolean bgmPlaying;
    public static int comboCount;
    public static int comboTimer;
    public static Actor player;
    public static int bulletCount;
    public static int levelFlags;
    public static int level6;
    public static int mapHeightPx;
    private static byte[] keyMapA;
    public static int selectedOption;
    public static int levelNo;
    private static byte[][] levelBytes2;
    static final int resourceCount;
    static byte[] configBytes;
    static boolean specialRoom;
    public static int frameCounter;
    public static int frameIndex;
    public static boolean audioOn;
    // Integrity keys compared against GuardTable on method entry
    public static int guard8 = 494;
    public static int guard9 = 24669;
    public static int guard10 = 53513;
    public static int guard11 = 48152;
    public static int guard12 = 44902;
    public static int guard13 = 63733;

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
        if (hasPendingScript()) {
            isAutoPan = 1;
        }
        if (player == null) {
            return;
        }
        clampNeeded = false;
        clampLeft = false;
        clampRight = false;
        clampBottom = false;
        clampTop = false;
        // currentLevel.bounds is read as left, top, right, bottom. The check is skipped while a
        // menu is open or a script pans the camera.
        if (menuIndex == -1 && isAutoPan == 0 && currentLevel != null) {
            if (cameraX2 + 240 > currentLevel.bounds[2]) {
                clampRight = true;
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
                cursorZ = player.y - 220;
                if (!clampTop && !clampBottom) {
                    if (player.velocityX >= 0 && (player.velocityX != 0 || !player.flipped)) {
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
                cursorZ = player.y - 220;
            }
            // The vertical dead zone starts 100 px below the view top and is 120 px tall. The
            // player moves inside it without the camera following.
            cameraFocusX = cursorZ + 100;
            if (clampLeft || clampRight) {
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
                cursorY = player.flipped ? player.x - 160 : player.x - 80;
                // cursorX: 1 means the target is reached and the horizontal step is zeroed, 2
                // means slow follow at 12 px per frame. cursorY2 keeps the previous frame's value.
                cursorY2 = cursorX;
                cursorX = 0;
                if (!player.cameraHeld && Actor.pendingAction == null) {
                    if (Math.abs(cursorY - cameraX2) <= 0) {
                        if (cursorY2 != 2) {
                            cursorX = 1;
                        } else {
                            cursorX = 2;
                        }
                    } else {
                        cursorX = 2;
                    }
                }
            }
            if (holdY == 0) {
                cursorStep = -1;
                player.updateBounds();
                if (player.bounds[1] <= cameraFocusX) {
                    cursorStep = 0;
                }
                if (player.y >= cameraFocusX + 120) {
                    cursorStep = 1;
                }
                // The dead zone shifts only when the player is moving or forced toward that edge.
                // Standing inside the zone never scrolls vertically.
                if ((player.velocityY < 0 || player.checkVerticalMove(true) || Actor.pendingAction != null || player.forcedMove) && cursorStep == 0
                        || (player.velocityY > 0 || player.checkVerticalMove(false) || Actor.pendingAction != null || player.forcedMove) && cursorStep == 1) {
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
                cursorY = player.flipped ? player.x - 160 : player.x - 80;
                if (cursorY < 0) {
                    cursorY = 0;
                }
                if (difficultyTable[stageIndex] == 3 && stageIndex != 9) {
                    cursorZ = 0;
                } else {
                    cursorZ = player.y - 220;
                }
                if (cursorZ + 320 > mapHeightPx) {
                    cursorZ = mapHeightPx - 320;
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
                if (Actor.panActive && panPhase != 1 && menuIndex == -1) {
                    // Stage 1 either settles on the facing target when already within 40 px, or
                    // first pans to centre the player (x - 120). Stage 3 pans to the facing
                    // target. Each stage ends by clearing panActive.
                    if (Actor.panStep == 1) {
                        int target;
                        if (Math.abs((target = player.flipped ? player.x - 160 : player.x - 80) - cameraX2) < 40) {
                            if (cursorY != target) {
                                cursorY = target;
                                Actor.panSpeedIndex = 0;
                            } else {
                                Actor.panStep++;
                                Actor.panActive = false;
                            }
                        } else if (Math.abs(cameraX2 - player.x + 120) > 2) {
                            cursorY = player.x - 120;
                            Actor.panSpeedIndex = 1;
                        } else {
                            Actor.panStep++;
                            Actor.panActive = false;
                        }
                    } else if (Actor.panStep == 3) {
                        int target = player.flipped ? player.x - 160 : player.x - 80;
                        if (Math.abs(cameraX2 - target) > 2) {
                            cursorY = target;
                            Actor.panSpeedIndex = 2;
                        } else {
                            Actor.panStep++;
                            Actor.panStep = 0;
                            Actor.panActive = false;
                        }
                    } else {
                        Actor.panStep = 0;
                        Actor.panActive = false;
                    }
                }
                // A still player with nothing forcing movement stops the horizontal scroll dead
                // instead of letting it coast.
                if (player.velocityX == 0
                        && (flags & 4) == 0
                        && Actor.pendingAction == null
                        && !player.forcedMove
                        && menuIndex == -1
                        && !exitOpen
                        && !Actor.panActive) {
                    pendingKey = 0;
                } else if (Actor.panActive && menuIndex == -1) {
                    // paletteA holds the max step at panSpeedIndex and the smoothing 3 entries
                    // later, so it needs six entries for speeds 0 to 2.
                    pendingKey = stepToward(pendingKey, cursorY - cameraX2, paletteA[Actor.panSpeedIndex], paletteA[Actor.panSpeedIndex + 3]);
                } else if (cursorX == 2) {
                    pendingKey = stepToward(pendingKey, cursorY - cameraX2, 12, 2);
                } else {
                    pendingKey = stepToward(pendingKey, cursorY - cameraX2, colCount, 2);
                }
                if (cursorX == 1 || cursorX == 0 && cursorY2 == 1) {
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
            cameraX2 = player.x - 120;
            cameraY = player.y - 160;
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
        if (player.x - 80 <= minX
                && player.velocityX > 0
                && menuIndex == -1
                && enemyTimer <= 0) {
            cameraX2 = minX;
        } else if (player.x + 80 > maxX
                && player.velocityX < 0
                && menuIndex == -1
                && enemyTimer <= 0) {
            cameraX2 = maxX - 240;
        }
    }

    /**
     * Shake and bounds pass. enemyCount shakes horizontally and enemyTimer shakes vertically; each
     * counts down by one per call and flips sign on odd counts. Example: enemyCount 6 gives +3,
     * -3, +2, -2, +1, -1, which nets to zero, so the view ends where it started. The vertical
     * amplitude is capped at 10 px. The view is then clamped to the map, 240 wide (level6) and 320
     * high (mapHeightPx).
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
        } else if (cameraX2 > level6 - 240) {
            cameraX2 = level6 - 240;
        }
        if (cameraY < 0) {
            cameraY = 0;
        } else if (cameraY > mapHeightPx - 320) {
            cameraY = mapHeightPx - 320;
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
        comboTimer = 160;
        comboCount = 0;
        focusSprite = currentLevel;
        currentLevel = target;
        bossAlive3 = true;
        bonusPoints = 7;
        killCount = 34;
        enemyCount2 = 2;
        specialRoom = currentLevel.kind == 4;
        lastAction = 1;
        // Refreshes the bounds that updateCamera tests.
        target.updateBounds();
    }

    static final void flushPendingWrites() {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        // Entries are stored as (value, index) pairs, read back from the top
        while (enemyIndex > 0) {
            int i = enemyHp[enemyIndex--];
            keyMapA[i] = (byte) enemyHp[enemyIndex--];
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
            clipTo(0, 296, 240, 24);
            setColor(0x000000);
            fillRect(0, 296, 240, 24);
            setColor(0xEF7204);
            drawRect(0, 296, 239, 22);
        } else {
            clipTo(0, 296, 240, 24);
            setColor(0x000000);
            fillRect(0, 296, 240, 24);
        }

        font.style = 0;
        if (left != null && left != "") {
            font.drawText(graphics, left, 2, 304, 20);
        }
        if (right != null && right != "") {
            font.drawText(graphics, right, 238, 304, 24);
        }
    }

    private static void drawLevelMenu() {
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        // Alpha 0x88 dims the world behind the box rather than hiding it.
        directGraphics.setARGBColor(0x88000000);
        clipTo(0, 0, 240, 320);
        fillRect(0, 0, 240, 320);
        drawSoftRect(0, 100, 240, 100);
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
        // screenState counts frames. Three logos show for 23 frames each (1-22, 23-45, 46-68), and
        // each image loads on the first frame of its slot. From frame 69 the splash ends and state
        // 1 starts.
        if (screenState < 23) {
            if (screenState == 1) {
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
        } else if (screenState < 46) {
            if (screenState == 23) {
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
        } else if (screenState < 69) {
            if (screenState == 46) {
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
            screenState = -1;
            logoImage = null;
            setState(1);
        }
    }

    /**
     * Loading runs one step every 5 frames, keyed on screenState, against a progress total of 47.
     * Frames without a step run the garbage collector. At 47 it moves to state 23.
     */
    private static void runStateMachine() throws Exception {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        clipTo(0, 0, 240, 320);
        setColor(0xFFFFFF);
        fillRect(0, 0, 240, 320);
        if (font != null) {
            font.style = 0;
            font.drawText(graphics, "\u8f7d\u5165\u4e2d", 120, 250, 17);
        }
        drawProgress(screenState, 47);
        if (screenState == 2) {
            loadLevelData();
            loadResources();
            return;
        }
        if (screenState == 7) {
            loadMusicSafely();
            return;
        }
        if (screenState == 12) {
            loadEnemySprites();
            return;
        }
        if (screenState == 17) {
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
        if (screenState == 22) {
            persistSeed(false);
            return;
        }
        if (screenState == 27) {
            loadStrings(0);
            return;
        }
        if (screenState == 32) {
            loadCrcTable();
            return;
        }
        if (screenState == 37) {
            loadPathTable();
            return;
        }
        if (screenState == 42) {
            return;
        }
        if (screenState >= 47) {
            logoImage = null;
            setState(23);
            audioOn = false;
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
                loadedSprites.setFrame(frameIndex, 0, -1, -1);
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
        clipTo(0, 0, 240, 320);
        setColor(0);
        fillRect(0, 0, 240, 320);
        font.drawText(graphics, getString(0, 22), 120, 160, 3);
        showMessage(getString(0, 16), getString(0, 15));
        // Both keys move to state 18. Only the second enables audio and starts the track.
        if (isKeyDown(131072)) {
            audioOn = false;
            setState(18);
            return;
        }
        if (isKeyDown(262144)) {
            audioOn = true;
            setState(18);
            loadTrack(-1);
            playSoundOnce(0);
        }
    }

    private static void saveGame() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        frameIndex = 0;
        frameCounter = 9;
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
        writeShort(configBytes, 60, (short) cheatEnabled);
        writeShort(configBytes, 62, (short) cameraX4);
        writeShort(configBytes, 64, (short) cameraY3);
        writeShort(configBytes, 66, (short) barMaxB);
        writeShort(configBytes, 68, (short) barValueB);
        writeShort(configBytes, 70, (short) cameraHeight);
        persistSeed(true);
        resetCamera();
        Actor.flagOne = false;
        Actor.flagTwo = false;
        Actor.flagThree = false;
    }

    private static void drawHelpScreen() {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        flashEnabled = true;
        paintWorld();
        clipTo(0, 0, 240, 320);
        drawRect2(7, 20, 226, 265);
        font.style = 1;
        if (dialogType == 12) {
            font.drawText(graphics, getString(0, 87), 120, 160, 3);
        }
        font.style = 0;
        font.drawText(graphics, getString(0, 27), 120, 192, 3, 230, 0, -1);
        showMessage(getString(0, 16), getString(0, 15));
        if (isKeyDown(131072)) {
            initSprites();
            persistSeed(true);
            refreshSettings(false);
            setState(19);
            return;
        }
        if (isKeyDown(262144)) {
            playSoundOnce(-1);
            startLevel();
        }
    }

    private static void drawSlotSelect() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        clipTo(0, 0, 240, 320);
        drawRect2(0, 0, 240, 320);
        font.style = 0;

        if (levelNo == 0) {
            font.drawText(graphics, getString(0, 31), 120, 25, 17);
        } else if (levelNo == 1) {
            font.drawText(graphics, getString(0, 32), 120, 25, 17);
        } else {
            font.drawText(graphics, getString(0, 7), 120, 25, 17);
        }
        font.style = 0;
        font.drawText(graphics, getString(0, 33 + levelNo), 120, 160, 3, 200, 0, -1);

        showMessage(getString(0, 18), getString(0, 17));
        font.drawText(graphics, new StringBuffer().append(levelNo + 1).append("/").append(6).toString(), 120, 304, 17, 230, 0, -1);

        if (isKeyDown(270400)) // Next [Down]
        {
            // Pages wrap over 0 to 5. The +6 on the way up turns -1 into 5.
            levelNo = ++levelNo % 6;
            playSoundOnce(-1);
        }
        if (isKeyDown(0x20000)) // confirm
        {
            // levelNo goes back to 0 so the next visit opens on the first page.
            setState(returnState);
            levelNo = 0;
        }
        if (isKeyDown(0x1010)) // Previous [Up]
        {
            levelNo = (--levelNo + 6) % 6;
            playSoundOnce(-1);
        }
    }

    public static final void drawDimmedRect(int left, int top, int right, int bottom, int dummy) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        clipTo(0, 0, 240, 320);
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
        if (hasSaveData) {
            animFrame = 6;
            drawLevelMenu();
        }
        handleKeyAction(1);
        if (!hasSaveData) {
            handleMenuInput(levelBytes2[1].length, false);
        }
    }

}
