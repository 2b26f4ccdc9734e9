import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

final class GameScreen extends FullCanvas implements Runnable {
    static Sprite font;
    private static Sprite overlaySprite;
    private static Sprite panelSprite;
    public static Sprite[] sprites; // game sprites list
    private static Image backdrop;
    public static Random random;
    public static Graphics graphics;
    public static DirectGraphics directGraphics;

    public static boolean paused2 = false; 
    static int frameDelta;

    /**
     * Read in pairs by drawDial: entries 0 and 1 for meter 0, entries 2 and 3 for meter 1.
     */
    public static final int[] palette = {-16711936, -16733696, -16261377, -16759862};

    /**
     * Three rows of ten, one row per ring, with row r starting at r*10. Each row holds five x,y
     * points whose last pair repeats the first, so the four segments drawn per row close the
     * outline; row 0 ends back at (73, 120).
     */
    public static int[] scratchBuffer = {
        73, 120, 120, 73, 167, 120, 120, 167, 73, 120,
        74, 120, 120, 74, 166, 120, 120, 166, 74, 120,
        75, 120, 120, 75, 165, 120, 120, 165, 75, 120
    };
    /**
     * Four x,y pairs where the dial's slot sprites are drawn, indexed by slot.
     */
    public static int[] buttonPoints = {
        64, 120, 120, 64, 176, 120, 120, 176
    };
    public static boolean freezeFlag = true;
    public static boolean active = false;
    /**
     * Starts at -41 so the HUD begins hidden.
     */
    public static int frameCount = -41;
    public static int frame;
    /**
     * Spacing of gauge tick marks, also used as a divisor.
     */
    public static int gridStep = 5;
    /**
     * Gauge value for meter 0, with cameraY3 as its maximum. drawDial caps the maximum at 120 and
     * keeps the value at or below it.
     */
    public static int cameraX4 = 60;
    public static int cameraY3 = 60;
    public static int level6 = 0;
    /**
     * Gauge value for meter 1, with barMaxB as its maximum, capped the same way.
     */
    public static int barValueB = 60;
    public static int barMaxB = 60;
    public static int cameraHeight = 0;
    public static int cameraZoom = 0;
    public static long startTime = 0L;
    private static int dialTicks;
    private static int dialChoice;
    private static boolean dialDone;
    public static int screenState;
    public static int cursorY2;
    public static int frameCounter2;
    public static long frameElapsed;
    public static long frameEnd;
    public static boolean paused;
    public static boolean dirty;


    static int hitCount = -1;
    static int cursorA;
    static int cursor;
    public static int animOffset;


    static final int[] colorsA = {-1996488960, -2013224961, -1996554240};

    static final int[] colorsB = {1157627648, 1149292543, 1157562368};
    public static int cameraX;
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
    public static int panState;
    public static int prevPanState;
    public static boolean bossAlive;
    public static int[] clipRect = new int[4];
    public static boolean exitOpen;
    public static boolean clampNeeded;
    public static boolean clampLeft;
    public static boolean musicOn;
    public static boolean clampTop;
    public static boolean clampBottom;
    public static boolean followingActor;
    public static boolean bossAlive3;
    public static boolean autoScroll;
    public static int cameraMode;
    public static boolean blink;
    public static int menuIndex = -1;
    public static int lastPick = -1;
    public static boolean firstRun = true;
    public static int cameraFocusX;
    public static int cursorStep = -1;
    public static int lastAction = -1;
    public static int level;


    public static final int[] paletteA = {4, 12, 12, 1, 4, 4};
    public static Actor currentLevel;
    public static Actor focusSprite;
    public static int comboCount;
    public static int comboTimer;
    public static int bonusPoints;
    static int[] enemyHp = new int[500];
    static int enemyIndex = -1;
    static int enemyTimer;
    static int enemyCount;

    private static boolean initDone;
    private static Image logoImage;
    private static Sprite loadedSprites;
    public static int animFrame;


    static final int[] difficultyTable = {0, 0, 0, 3, 0, 2, 0, 0, 0};

    public static int stageIndex;
    public static int activeSlot;

    public static boolean hardMode;
    public static boolean pauseRequested;

    public static final int[] colorTable = {15488768, 16746240, 16760953,
        -19877, 16746240, 16736768};

    private static int pendingScreen;
    public static boolean bgmPlaying;
    private static boolean screenChanged;
    public static int killCount;
    public static int enemyCount2;
    public static boolean bossAlive2;
    public static boolean goalReached;
    public static int lives = 2;

    public static boolean justJumped;
    public static boolean bonusActive;
    public static int ammo;
    public static String infoText;
    public static String messageTitle;

    public static int introStartX;
    public static int introStartY;
    public static int messageType;
    public static int messageArg;
    public static int messageFrames;
    public static int bonusTimer;
    public static int bonusLevel;
    public static Actor gameBoard;

    public static final int[] barColors = {2631720, 6710886, 10066329,
        9276813, 4737096, 3750201};
    public static final int[] colorsBright = {41472, 63488, 4783944,
        6029147, 33617920, 41472};

    public static final int[] colorsMid = {15305728, 13930240, 15269753,
        14942043, 13930240, 15305728};

    public static final int[] colorsDefault = {15466503, 16720128, 16747129,
        16740443, 16720128, 16711684};

    private static int[] jitterTable = {
        300, 350, 400, 500, 600, 700, 800, 900, 1000, 1200
    };
    private static int[] levelColors = {-65536, -570425345,
        -576192496};

    private static Image bodyImage;
    private static Image faceImage;

    static byte[] maskA = {-1, -1, 3, 4, -1, -1, 3, 4, -1, -1, 7, 8, -1, -1, 7, 8, -1, -1, 7, 8, -1, -1, 3, 4, -1, -1, 11, 12, -1, -1, 11, 12, -1, -1, 3, 4, -1, -1, 3, 4, -1, -1, 7, 8, -1, -1, 11, 12};
    static byte[] maskB = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private static Image backBuffer;
    private static Graphics backGraphics;
    private static boolean bufferReady;

    private static int touchX;
    private static int touchY;
    private static int dragStart;
    private static int dragEnd;
    public static Actor player;
    public static Actor menuB;
    public static Actor extraActorOne;
    public static Actor extraActorTwo;
    public static Actor cursorActor;
    /**
     * Read once while the class initializes, to size actors, freeSlots, tileFlags and configBytes.
     * Assigning it later leaves those arrays at their first length; the same holds for mapCount,
     * mapObjectCount and maxCineActors.
     */
    public static int maxActors = 250;
    public static int mapCount = 50;
    public static int mapObjectCount = 70;
    public static Actor[] actors = new Actor[maxActors];
    public static int actorCount;
    public static Actor[] effects = new Actor[mapCount];
    public static int effectCount;
    public static Actor[] activeActors = new Actor[mapObjectCount];
    public static int activeCount;
    public static int[] freeSlots = new int[maxActors];
    public static int freeCount = 0;
    public static int maxCineActors = 20;
    public static Actor[] bullets = new Actor[maxCineActors];
    public static int bulletCount;
    public static byte[] tileFlags = new byte[maxActors];
    static short[] spriteTemp = new short[20];
    public static byte[] levelBytes;
    private static String[] fontNames = {"/3", "/4", "/5", "/6", "/7", "/8", "/9", "/10", "/11", "/12", "/13", "/14"};
    private static int[] pixelCache = new int[53];
    public static short[][] frameData = new short[9][30];
    public static short[] deadIds;
    public static int cheatEnabled;

    public static short[] animTable = new short[9];
    public static int[] triggerIdsA = {0};
    public static int[] indexMap = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    public static int[] indexMapSmall = {0, 1, 2, 3, 4, 5, 6, 7};
    public static int[] indexPair = {2, 4};
    public static int[] indexQuad = {6, 7, 5, 8};
    private static boolean dataReady;
    public static boolean optionEnabled;
    public static int viewLeft;
    public static int viewTop;
    public static int viewRight;
    public static int viewBottom;
    private static byte[] layerBytes1;
    private static byte[] layerBytes2;
    private static byte[] layerBytes3;
    private static byte[] layerBytes4;
    private static byte[] layerBytes5;
    public static int mapWidth;
    public static int mapHeight;
    public static int tileSize;
    static int[] tileIndices;
    public static int[][] tileGrid;
    private static String[][] strings = new String[11][];
    public static final int[] keyCodes = new int[]{33, 64, 67, 65};
    private static String resourceName;
    private static InputStream dataStream;
    private static int dataOffset;
    private static short dataChecksum;
    private static int[] dataOffsets;
    private static short dataHeader;
    private static short[] dataSlots;
    private static int dataSize;
    private static byte[] dataBuffer;
    private static int dataIndex = 0;
    public static int levelNo;
    private static byte[][] levelBytes2 = {{1, 4, 5, 6, 7, 8, 9}, {12, 13, 6, 7, 0, 9}, {1, 2, 3, 4, 5, 6, 7, 8, 9}};
    public static byte[][][] mapTiles;
    public static short[] mapKeys;
    public static short[] levelData;
    public static int[][] mapGrid;

    public static boolean hasPending;

    public static boolean drainInput;
    public static boolean loaded = true;
    public static boolean cutscene = false;
    public static int mapCursor;
    public static int[] cellTimers = new int[3];
    public static byte[] cellStates = new byte[3];
    public static boolean drawOverlay = true;
    static final int[] opcodeLengths;
    static {
        opcodeLengths = new int[]{6, 2, 3, 0, 2, 1, 1, 4, 4, 0, 0, 8, 1, 0, 4, 0, 4, 2, 0, 0, 1, 0};
    }
    static int menuChoice = 0;
    static boolean awaitingReply = false;
    static boolean replyIsPositive = false;
    static int replyIdA = 0;
    static int replyIdB = 0;
    static final int[] iconIds;
    static {
        iconIds = new int[]{25, 22, 28, 31, 19};
    }
    static boolean scriptRetry;
    static final int debugFlag;
    static {
        // Static initializers run in source order, so maxActors is already 250 here and this is
        // 999 + 250 + 64 = 1313, the length of configBytes.
        debugFlag = 999 + maxActors + 64;
    }
    static byte[] configBytes = new byte[debugFlag];
    public static boolean hasSave = false;
    static int fxX;
    static int fxY;
    static int fxZ;
    static int fxW;
    static int fxH;
    static int fxA;
    static int fxB;
    static int fxC;
    static int cheatIndex = 0;
    static boolean cheatEntered = false;
    static final int[] cheatCode;
    static {
        cheatCode = new int[]{2, 1, 1, 8, 512, 128, 2};
    }
    static short[] fxShorts = new short[30];
    static byte[] fxBytes = new byte[30];
    static short[] fxShorts2 = new short[30];
    static byte[] fxBytes2 = new byte[30];
    static byte[] fxBytes3 = new byte[30];
    static boolean dataLoaded = false;
    static int fxCount = 20;
    static boolean flashEnabled = false;
    static boolean flashActive = false;
    static int flashStep;
    static boolean flashWide = false;
    static final int[] flashColors;
    static {
        flashColors = new int[]{-1996488705, -1426063361};
    }

    public static final int[] fxColorsB = {-1428431909, -1145324613, 2004318071};
    public static int cameraX3 = 70;
    public static int cameraY2 = 70;
    public static int cameraDX = 0;
    public static int cameraDY = 180;
    public static int[] cameraSteps = {872414976, 1728052992, -1711276288};
    public static int shakeX = 0;
    public static int shakeY = 0;
    public static int shakeTime = 0;
    private static int hintTimer = 0;
    private static boolean hintShown = false;
    public static int rowCount = 9;
    public static final int[] frameThresholds = {0, 2, 5, 6, 8, 9, 11};

    public static int rowIndex;
    public static final byte[] baseOffsets = {-30, 0, 30, 0, -43, 0, 6, 0, 54, 0, 1, 0, -29, 0, 37, 0, 1, 0};

    public static final byte[][] rowGroups = {{2, 6, 8}, {1, 4, 7, 9}, {4, 8}, {2, 6, 8}, {4, 8}};
    private static final byte[][] rowOffsets = {
        {-61, 0, -46, 0, -30, 0, -15, 0, 1, 0, 15, 0, 30, 0, 45, 0, 60, 0},
        {-58, 0, -43, 0, -29, 0, -8, 0, 6, 0, 22, 0, 37, 0, 54, 0, 62, 0},
        {-61, 0, -46, 0, -30, 0, -15, 0, 1, 0, 15, 0, 30, 0, 45, 0, 60, 0},
        {-58, 0, -43, 0, -29, 0, -8, 0, 6, 0, 22, 0, 37, 0, 54, 0, 62, 0},
        {-61, 0, -46, 0, -30, 0, -15, 0, 1, 0, 15, 0, 30, 0, 45, 0, 60, 0}
    };

    private static int soundIndex = 0;
    private static int soundTimer = 0;
    private static int soundLevel = 2;
    private static boolean soundPlaying;
    private static int soundCounter;
    private static Player musicPlayer;
    public static boolean soundOn = true;
    private static int musicIndex;
    private static int currentTrack = -1;
    private static int trackTimer;
    private static int volume = 20;
    private static byte[] soundData;
    /**
     * Each guardN is compared with GuardTable.values[N] at the top of a drawing method; on a
     * mismatch that method returns without drawing.
     */
    public static int guard8 = 494;
    public static int guard9 = 24669;
    public static int guard10 = 53513;
    public static int guard11 = 48152;
    public static int guard12 = 44902;
    public static int guard13 = 63733;

    GameScreen() {
        int pair[] = {0, 1};
        this.dirty = false;

        // Seeded from the clock, so sequences differ between runs.
        random = new Random(System.currentTimeMillis());


        this.screenState = 0;
        this.cursorY2 = -1;

        this.frameCounter2 = 0;
    }

    /**
     * On a guard mismatch the whole paint is skipped: nothing is drawn, frameCounter2 does not
     * advance, updateKeys does not run and paused2 is left as it was.
     */
    public final void paint(Graphics g) {
        // integrity check against the guard table
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        try {
            graphics = g;
            directGraphics = DirectUtils.getDirectGraphics(graphics);
            frameCounter2++;
            // Fixed at 83 per paint. updateMenuSlide adds it to frame, so 4000 is first reached on
            // the 49th addition (83 * 48 = 3984, 83 * 49 = 4067).
            frameDelta = 83;

            // States without a case draw nothing this frame but still reach updateKeys.
            switch (this.screenState) {
                case 0:
                    initSprites();
                    break;
                case 1:
                    runStateMachine();
                    break;
                case 2:
                    paintMenu();
                    break;
                case 5:
                    drawSlotSelect();
                    break;
                case 6:
                case 20:
                    drawPauseScreen();
                    break;
                case 8:
                    Actor.graphics = graphics;
                    updateGame();
                    break;
                case 9:
                    handleGameOver();
                    break;
                case 12:
                    restartGame();
                    break;
                case 14:
                    drawMainMenu();
                    break;
                case 15:
                    paintTransitionBars();
                    // drawHelpScreen runs only once killCount equals enemyCount2; until then only
                    // the bars are painted.
                    if (killCount == enemyCount2) {
                        drawHelpScreen();
                    }
                    break;
                case 18:
                    drawSplash2();
                    break;
                case 19:
                    updateMenuInput();
                    break;
                case 23:
                    drawTitleScreen();
                    break;
                case 30:
                    saveGame();
                    break;
                case 32:
                    drawDial(dialChoice);
                    break;
                case 33:
                    drawSplash();
            }

            // Cleared after each frame, so code that draws through GameScreen.graphics outside
            // paint gets null.
            graphics = null;
            updateKeys();
        } catch (Exception ex) {
            Exception caught = ex;
            ex.printStackTrace();
        }
        paused2 = true;
    }

    // Slides the HUD in while the player acts and out again after a while idle.
    private static void updateMenuSlide() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        // States 8 and 13 to 25, or a pending justJumped, keep the HUD shown and restart the idle
        // timer. justJumped is consumed here.
        if (GameScreen.player.state == 8 || (GameScreen.player.state >= 13 && GameScreen.player.state <= 25) || GameScreen.justJumped) {
            GameScreen.active = true;
            GameScreen.frame = 0;
            GameScreen.justJumped = false;
        } else {
            GameScreen.active = false;
        }

        // frameCount is the HUD's vertical offset: 0 is fully shown and -41 fully hidden. It moves
        // 5 per call, so sliding in from -41 takes nine calls (-1 after eight, then clamped to 0).
        if (GameScreen.active && GameScreen.frameCount < 0) {
            GameScreen.frameCount += 5;
            if (GameScreen.frameCount > 0) {
                GameScreen.frameCount = 0;
            }
        }

        // Idle time counts only while the HUD is not fully hidden. Below 4000 the HUD keeps
        // sliding back in; from 4000 on it slides out 5 per call and stops at -41.
        if (!GameScreen.active && GameScreen.frameCount > -41) {
            GameScreen.frame += GameScreen.frameDelta;

            if (GameScreen.frame >= 4000) {
                GameScreen.frameCount -= 5;
            } else if (GameScreen.frameCount < 0) {
                GameScreen.frameCount += 5;
                if (GameScreen.frameCount > 0) {
                    GameScreen.frameCount = 0;
                }
            }

            if (GameScreen.frameCount < -41) {
                GameScreen.frameCount = -41;
            }
        }

    }

    /**
     * Drawn width is value * 61 / 60, so 60 gives 61 and 120 gives 122. The border is drawn first,
     * then the fill inset by one pixel, then the tick lines over the fill.
     */
    public static final void drawGauge(int borderColor, int fillColor, int x, int y, int height, int value) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        setColor(borderColor);
        fillRect(x, y, ((value * 61) / 60), height);
        setColor(fillColor);
        fillRect(x + 1, y + 1, ((value * 61) / 60) - 2, height - 2);
        setColor(borderColor);
        if (value > 0) {
            // segment marks every gridStep pixels
            for (int tick = 0; tick <= (((value * 61) / 60) - 2) / GameScreen.gridStep; ++tick) {
                drawLine(x + tick * GameScreen.gridStep, y, x + tick * GameScreen.gridStep, y + height - 1);
            }
        }

    }

    /**
     * Two stacked bars, offset by frameCount so they slide with the HUD. The top bar shows
     * cameraX4 against the maximum cameraY3, the lower one barValueB against barMaxB. Each frame
     * box is the maximum's width plus 14.
     */
    private static void drawHud() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        GameScreen.freezeFlag = false;

        GameScreen.sprites[35].drawFrame(GameScreen.graphics, 0, 0, GameScreen.frameCount, 0, 0, 0);

        setColor(15773760);
        drawRect(56, 8 + GameScreen.frameCount, ((GameScreen.cameraY3 * 61) / 60) + 14, 8);
        setColor(0);

        fillRect(70, 9 + GameScreen.frameCount, ((GameScreen.cameraY3 * 61) / 60), 7);
        drawGauge(1611800, 63488, 70, 10 + GameScreen.frameCount, 5, GameScreen.cameraX4);
        setColor(8402944);
        drawRect(70, 17 + GameScreen.frameCount, ((GameScreen.cameraY3 * 61) / 60), 1);
        setColor(15773760);
        drawRect(56, 18 + GameScreen.frameCount, ((GameScreen.barMaxB * 61) / 60) + 14, 8);
        setColor(0);
        fillRect(70, 19 + GameScreen.frameCount, ((GameScreen.barMaxB * 61) / 60), 7);
        setColor(2132128);

        fillRect(70, 20 + GameScreen.frameCount, ((GameScreen.barValueB * 61) / 60), 5);
        setColor(3725552);

        fillRect(71, 21 + GameScreen.frameCount, ((GameScreen.barValueB * 61) / 60) - 2, 3);
        drawGauge(2132128, 3725552, 70, 20 + GameScreen.frameCount, 5, GameScreen.barValueB);

        GameScreen.sprites[35].drawFrame(GameScreen.graphics, 2 + Actor.difficulty, -1, GameScreen.frameCount, 0,
                0, 0);
    }

    public static final void drawHint() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        // Drawn only when Actor.difficulty is not 2, drawOverlay is on and enemyCount2 is below
        // 5.
        if (Actor.difficulty != 2 && drawOverlay && GameScreen.enemyCount2 < 5) {
            GameScreen.sprites[35].drawFrame(GameScreen.graphics, 5, 10, 307, 0, 0, 0);
        }
    }

    /**
     * Dial drawn over the world for one meter. Meter 0 works on level6 and the cameraX4/cameraY3
     * gauge; meter 1 works on cameraHeight and the barValueB/barMaxB gauge. Only 0 and 1 are
     * valid: palette has four entries, so 2 would index past its end.
     */
    private static void drawDial(int meterIndex) {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        GameScreen.paintWorld();
        GameScreen.freezeFlag = true;

        GameScreen.directGraphics.setARGBColor(-587202560);

        // The panel is filled after the world is painted, clipped to its own rectangle.
        GameScreen.setClip(9, 30, 222, 252);
        GameScreen.fillRect(9, 30, 222, 252);
        GameScreen.setColor(15692292);

        GameScreen.drawRect(9, 30, 221, 251);
        int filledCount = meterIndex == 0 ? GameScreen.level6 : GameScreen.cameraHeight;

        // After the upgrade the dial keeps showing all four slots full, even though the counter
        // was reset to 0.
        if (GameScreen.dialDone) {
            filledCount = 4;
        }

        ++GameScreen.dialTicks;
        // The upgrade is applied once, on the paint where dialTicks reaches 5, so the dial shows
        // before the gauges change. A count of exactly 4 resets the counter, raises the maximum by
        // 10 up to 120 and refills the value. Any other count only adds 10 to the value, capped at
        // the maximum.
        if (!GameScreen.dialDone && GameScreen.dialTicks == 5) {
            if (meterIndex == 0) {
                if (filledCount == 4) {
                    GameScreen.level6 = 0;
                    GameScreen.cameraY3 += 10;
                    if (GameScreen.cameraY3 > 120) {
                        GameScreen.cameraY3 = 120;
                    }

                    GameScreen.cameraX4 = GameScreen.cameraY3;
                    GameScreen.dialDone = true;
                    GameScreen.freezeFlag = true;
                } else {
                    GameScreen.cameraX4 += 10;
                    if (GameScreen.cameraX4 > GameScreen.cameraY3) {
                        GameScreen.cameraX4 = GameScreen.cameraY3;
                    }
                }
            } else if (meterIndex == 1) {
                if (filledCount == 4) {
                    GameScreen.cameraHeight = 0;
                    GameScreen.barMaxB += 10;
                    if (GameScreen.barMaxB > 120) {
                        GameScreen.barMaxB = 120;
                    }

                    GameScreen.barValueB = GameScreen.barMaxB;
                    GameScreen.dialDone = true;
                    GameScreen.freezeFlag = true;
                } else {
                    if (Actor.cheatEnabled) {
                        GameScreen.barValueB += 10;
                    }

                    if (GameScreen.barValueB > GameScreen.barMaxB) {
                        GameScreen.barValueB = GameScreen.barMaxB;
                    }
                }
            }
        }

        for (int ring = -1; ring <= 1; ++ring) {
            // Ring 0 uses palette[meterIndex*2]; the outer and inner rings use
            // palette[meterIndex*2 + 1].
            GameScreen.directGraphics.setARGBColor(palette[(ring == 0 ? 0 : 1) + meterIndex * 2]);
            // `65 - ring << 1` groups as (65 - ring) << 1, because shift binds looser than minus.
            // Ring -1 gives x 54 and size 132, ring 0 gives 55 and 130, ring 1 gives 56 and 128.
            // All three circles therefore stay centred on 120, and the inner square and circle
            // below do the same (73/94, 74/92, 75/90).
            GameScreen.drawArc(55 + ring, 55 + ring, 65 - ring << 1, 65 - ring << 1, 0, 360);

            GameScreen.drawRect(74 + ring, 74 + ring, 46 - ring << 1, 46 - ring << 1);
            GameScreen.drawArc(74 + ring, 74 + ring, 46 - ring << 1, 46 - ring << 1, 0, 360);

            for (int slot = 0; slot < 4; ++slot) {
                GameScreen.drawLine(scratchBuffer[slot * 2 + (ring + 1) * 10],
                        scratchBuffer[slot * 2 + 1 + (ring + 1) * 10],
                        scratchBuffer[slot * 2 + 2 + (ring + 1) * 10],
                        scratchBuffer[slot * 2 + 3 + (ring + 1) * 10]);

                GameScreen.sprites[35].drawFrame(GameScreen.graphics, 17, buttonPoints[slot * 2],
                        buttonPoints[slot * 2 + 1], 0, 0, 0);

                if (slot < filledCount) {
                    GameScreen.sprites[33].style = 0;

                    GameScreen.sprites[33].drawFrame(GameScreen.graphics, meterIndex == 0 ? 1 : 3, 0,
                            buttonPoints[slot * 2], buttonPoints[slot * 2 + 1], 0, 0, 0);
                }
            }
        }

        GameScreen.font.style = 0;
        String label;
        if (filledCount < 4) {
            String template;
            // 52 is the char code of '4', so '#' becomes the number of empty slots: filledCount 1
            // shows '3' and 0 shows '4'. This only runs while filledCount is below 4.
            label = (template = getString(0, 59 + meterIndex)).replace('#', (char) (52 - filledCount));
        } else {
            label = getString(0, 61 + meterIndex);
        }

        GameScreen.font.drawText(GameScreen.graphics, label, 120, 195, 17, 200, 0, -1);
        // Keys are ignored for the first ten ticks. The prompt blinks five paints on and five off.
        if (GameScreen.dialTicks > 10) {
            if (GameScreen.frameCounter2 % 10 < 5) {
                GameScreen.font.drawText(GameScreen.graphics, getString(0, 10), 120, 262, 17, 230, 0, -1);
            }

            if (anyKeyPressed()) {
                // Leaving returns to state 8 and clears dialDone, so a later dial can apply its
                // upgrade again.
                GameScreen.screenState = 8;
                GameScreen.freezeFlag = true;
                GameScreen.dialDone = false;
                GameScreen.drawOverlay = true;
            }
        }

    }
}
