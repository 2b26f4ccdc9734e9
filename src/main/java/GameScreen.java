/*
 * Runs the game on a full-screen canvas whose state is almost all static. run() paces frames at 83
 * ms and waits on framePainted. paint() dispatches on screenState to the splash, loading, menus,
 * stage select, dialogs or play, then latches input with updateKeys. In play, updateGame advances
 * cutscene scripts or actors, paintWorld draws the tile map from a wrapping back buffer plus
 * sorted actors, effects, bars and HUD, and updateCamera moves the view. Resources load through
 * openResource, seekEntry and readEntry, and accessSave moves saveBuffer to and from a record
 * store. Most methods first compare a guard field with GuardTable.values and return early when
 * they differ.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.rms.RecordStore;
import javax.microedition.media.Manager;

final class GameScreen extends FullCanvas implements Runnable {
    /**
     * Text sprite for the strings drawn on screen. loadFont fills it at loading step 2 from entry
     * 0 of resource "/1", so runStartupLoading and drawProgress test it for null before that step
     * has run. Callers set its style field before each draw.
     */
    static Sprite font;
    /**
     * Sprites holding the back and fore tile sheets of the current map. loadTilesetStep loads them
     * at steps 2 and 3 and takes their frame images at steps 7 and 8; resetGameState drops them.
     */
    private static Sprite backTileSprite;
    private static Sprite foreTileSprite;
    /**
     * initSprites creates 53 slots. Slots 33 and 35 are filled once at startup by
     * loadCommonSprites and survive resetGameState. The other slots are filled per stage by
     * loadStageStep, but only those that markNeededSprites flags.
     */
    public static Sprite[] sprites; // game sprites list
    /**
     * Title image for the menu and start screen. loadBackdrop loads it when it is null. setState
     * clears it on entering state 9, which frees it during stage loading and forces a reload on
     * the next menu.
     */
    private static Image backdrop;
    /**
     * Seeded from the clock in the constructor; randomRange draws every random number from it.
     */
    public static Random random;
    /**
     * paint sets it to the frame's Graphics and clears it after the state handler returns. The
     * static draw helpers below therefore work only while paint is running.
     */
    public static Graphics graphics;
    /**
     * DirectGraphics view of graphics, fetched on each paint. It is used wherever a colour needs
     * an alpha channel, through setARGBColor.
     */
    public static DirectGraphics directGraphics;

    /**
     * Handshake with run(): run clears it, calls repaint and sleeps in 10 ms steps until paint
     * sets it, so each loop pass paints one frame. paint sets it even when a handler throws, so
     * run never waits forever.
     */
    public static boolean framePainted = false; 
    /**
     * Milliseconds one frame stands for. updateHudSlide adds it to hudIdleTime and paintWorld
     * subtracts it from lowEnergyTimer.
     */
    static int frameDelta;

    /**
     * ARGB ring colours for drawDial. Entry meterIndex * 2 is the middle ring and meterIndex * 2 +
     * 1 the two outer rings, so meter 0 uses entries 0 and 1 and meter 1 uses entries 2 and 3.
     */
    public static final int[] palette = {-16711936, -16733696, -16261377, -16759862};

    /**
     * Three rows of ten values, one row per ring offset -1, 0 and 1. Each row is five (x, y)
     * points whose last equals its first, so drawDial draws four closed diamond edges from
     * consecutive point pairs. Each row sits one pixel further in than the one before.
     */
    public static int[] dialLinePoints = {
        73, 120, 120, 73, 167, 120, 120, 167, 73, 120,
        74, 120, 120, 74, 166, 120, 120, 166, 74, 120,
        75, 120, 120, 75, 165, 120, 120, 165, 75, 120
    };
    /**
     * Four (x, y) points, the corners of the dial's diamond at 64 and 176 around the centre 120.
     * drawDial draws a button frame at each and a collected piece in the first filledCount of
     * them.
     */
    public static int[] buttonPoints = {
        64, 120, 120, 64, 176, 120, 120, 176
    };
    /**
     * Set whenever the HUD must be drawn again; drawHud clears it. Outside plain play, paintWorld
     * redraws the HUD only while it is set, so screens that paint over the HUD set it to bring the
     * bars back.
     */
    public static boolean hudChanged = true;
    public static boolean showHud = false;
    public static int hudOffsetY = -41;
    /**
     * Milliseconds the HUD has waited to hide. updateHudSlide builds it from frameDelta and resets
     * it to 0 whenever the HUD is asked to show.
     */
    public static int hudIdleTime;
    /**
     * Pixel spacing of the segment marks drawGauge draws across a gauge.
     */
    public static int gridStep = 5;
    /**
     * Gauge value for meter 0, with maxLife as its maximum. drawDial caps the maximum at 120 and
     * keeps the value at or below it.
     */
    public static int life = 60;
    public static int maxLife = 60;
    /**
     * Pieces collected toward the next maxLife increase. endEvent adds one for event 10 and opens
     * the dial. When the dial finds four, it resets this to 0 and raises maxLife by 10.
     * energyPieces works the same way for event 11 and maxEnergy.
     */
    public static int lifePieces = 0;
    /**
     * Gauge value for meter 1, with maxEnergy as its maximum, capped the same way.
     */
    public static int energy = 60;
    public static int maxEnergy = 60;
    public static int energyPieces = 0;
    /**
     * Saved as an int at offset 72 and reloaded by restoreWorldState. updateGame sets it to 50000
     * when god mode turns on, and resetPlayerStats clears it.
     */
    public static int cameraZoom = 0;
    /**
     * While it is positive, paintWorld counts it down by frameDelta each frame and draws a
     * blinking sprite at the player. The keys are cleared once when it runs out.
     */
    public static long lowEnergyTimer = 0L;
    /**
     * Dial state: dialTicks counts frames since the dial opened, dialMeter picks meter 0 or 1, and
     * dialDone records that the maximum was raised. endEvent resets all three when it opens the
     * dial in state 32.
     */
    private static int dialTicks;
    private static int dialMeter;
    private static boolean dialDone;
    /**
     * Current screen number. paint switches on it, and run() leaves its loop when it becomes 11.
     * setState changes it, though endEvent and handleKeyAction also assign it directly.
     */
    public static int screenState;
    public static int previousState;
    /**
     * Frames since the last setState, counted up by paint. Loading steps, splash timing and
     * blinking prompts key on it. showNotify resets it, except on the splash and loading screens
     * and state 15, whose steps depend on it.
     */
    public static int stateFrames;
    /**
     * Frame timing in run(): frameStart is the wall-clock time the frame began and frameElapsed is
     * how long painting took, which sets how long run() then sleeps.
     */
    public static long frameElapsed;
    public static long frameStart;
    public static boolean censored;
    public static boolean suspended;


    /**
     * Frame counter of the running event effect; paintBeam and paintInfoBox animate from it.
     * startEvent resets it to 0 unless cutscene is set, so a beam started by script command 117
     * keeps its own count.
     */
    static int eventFrame = -1;
    /**
     * World position of the beam's base, copied from the actor by script command 117. paintBeam
     * converts it to screen space by subtracting the camera.
     */
    static int beamX;
    static int beamY;
    /**
     * Shared animation counter. paintBurst adds its step and draws while the value is 0..240, then
     * sets -1 to mark the burst done. The stage select reuses it as the stripe column count of its
     * closing and opening transition.
     */
    public static int animOffset;


    /**
     * Beam core colours with alpha, indexed by the side argument of paintBeam (0..2).
     * beamEdgeColors holds the matching edge colour for each side.
     */
    static final int[] beamCoreColors = {-1996488960, -2013224961, -1996554240};

    static final int[] beamEdgeColors = {1157627648, 1149292543, 1157562368};
    /**
     * Frames since the dialog box opened. Script command 111 or 116 resets it to 0, and
     * paintMessageBox grows the box over frames 0..4.
     */
    public static int messageBoxFrame;
    /**
     * Top-left corner of the 240x320 view in world pixels. cameraTarget is where the camera is
     * heading and cameraStep is the signed number of pixels it moves per frame, both kept per
     * axis.
     */
    public static int cameraX;
    public static int cameraY;
    public static int cameraTargetX;
    public static int cameraTargetY;
    public static int cameraStepX;
    public static int cameraStepY;
    /**
     * Area bounds used by clampCamera and snapCamera. clampCamera skips a bound of 0 or less, so
     * an unset bound does not restrict the view.
     */
    public static int minX;

    public static int maxX;

    public static int minY;

    public static int maxY;

    /**
     * Largest horizontal camera step per frame for the follow logic. updateCamera sets it to 20 on
     * every pass and recenterCamera sets it to 0.
     */
    public static int maxCameraStepX;


    public static int panPhase;
    public static int panState;
    public static int prevPanState;
    /**
     * Set by startScript and cleared by endScript and recenterCamera. While it is set,
     * updateCamera skips its follow logic and leaves the camera to the script tracks.
     */
    public static boolean scriptRunning;
    /**
     * View rectangle as left, top, right, bottom in world pixels, refreshed by storeViewRect after
     * the camera moves. Right and bottom are always left + 240 and top + 320 there.
     */
    public static int[] clipRect = new int[4];
    /**
     * When set, updateCamera keeps stepping horizontally even while the player stands still.
     */
    public static boolean exitOpen;
    /**
     * Results of the area check at the start of each updateCamera: which view edges lie outside
     * currentCameraZone, and whether any do. All five are cleared before the check runs.
     */
    public static boolean clampNeeded;
    public static boolean clampLeft;
    public static boolean clampRight;
    public static boolean clampTop;
    public static boolean clampBottom;
    /**
     * Set when the camera jumps to an area edge after a zone change. While it is set, updateCamera
     * holds both axes and does not add cameraStepX. It clears once the view is back inside the
     * area.
     */
    public static boolean followingActor;
    /**
     * Set by enterCameraZone on a real zone change, and cleared by updateActors after the
     * zone-bound actors have been switched. While it is set, a view outside the area jumps to the
     * area edge.
     */
    public static boolean cameraZoneChanged;
    public static boolean autoScroll;
    /**
     * Camera behaviour while cameraLockId is set. Modes 0 and 3 hold the horizontal axis, mode 1
     * eases vertically with steps up to 40 and smoothing 15, and modes 4 and above snap to the
     * target on the axis scrollHorizontal picks.
     */
    public static int cameraMode;
    /**
     * On stage 9, with a locked camera in mode 4 or above, a set value holds both axes for one
     * updateCamera pass, which then clears it.
     */
    public static boolean blink;
    /**
     * Unique id of the actor that locks the camera, or -1 for none. Stage 5 restores it from
     * offset 731 of the save, and unloadLevel sets it back to -1.
     */
    public static int cameraLockId = -1;
    public static int lastPick = -1;
    /**
     * Axis on which a locked camera in mode 4 or above scrolls: true snaps X to its target, false
     * snaps Y.
     */
    public static boolean scrollHorizontal = true;
    /**
     * Top edge, in world pixels, of a 120-pixel-high vertical dead zone. The vertical target stays
     * put while the player is inside it; when the target moves, the view top goes 100 pixels above
     * the zone.
     */
    public static int deadZoneTop;
    /**
     * Side of the dead zone the player has left: -1 none, 0 above its top, 1 below its bottom.
     */
    public static int deadZoneSide = -1;
    /**
     * Flags for the next updateCamera, or -1 for none. updateGame passes them once in place of the
     * usual 2 and then resets the field.
     */
    public static int pendingCameraFlags = -1;
    /**
     * Camera jump flag. With 0, a bit-1 recompute in updateCamera moves the camera straight to its
     * target. With 1, the end of a bit-1 pass snaps the view instead of clamping it. Every snap at
     * the end resets it to 0, and endScript sets it to 1 outside stages 3 and 9.
     */
    public static int level;


    public static final int[] panStepTable = {4, 12, 12, 1, 4, 4};
    /**
     * Zone actor whose bounds (left, top, right, bottom) restrict the view. enterCameraZone swaps
     * it in and keeps the old one in previousCameraZone, which updateActors uses to decide which
     * actors leave.
     */
    public static Actor currentCameraZone;
    public static Actor previousCameraZone;
    /**
     * Full-screen fade. fadeBlackFrames opaque black frames come first, then black at alpha
     * fadeFrames × fadeStep, with fadeFrames counting down every frame. enterCameraZone's 7, 34
     * and 2 give two black frames, then alpha 170, 136, 102, 68 and 34.
     */
    public static int fadeFrames;
    public static int fadeStep;
    public static int fadeBlackFrames;
    /**
     * Stack of pending collision-tile writes, pushed as value then index. flushPendingWrites pops
     * the pairs and applies them, and loadMapLayers empties the stack by setting enemyIndex to -1.
     */
    static int[] enemyHp = new int[500];
    static int enemyIndex = -1;
    /**
     * Shake frames left on each axis. applyShake counts each down by one per camera pass, and the
     * start methods only set a new length once the old shake has run out.
     */
    static int shakeFramesY;
    static int shakeFramesX;

    /**
     * While set, the menu keys answer a confirmation box instead of moving the selection.
     * handleKeyAction opens and closes it.
     */
    private static boolean confirmOpen;
    private static Image logoImage;
    private static Sprite loadedSprites;
    /**
     * Text of the confirmation box: 6 and 7 pick string 14 or 41 of group 0.
     */
    public static int confirmKind;


    /**
     * Kind of each stage 0..8. Kind 2 freezes a locked camera, returns tile 0 outside the map and
     * moves the three platformGroup actors together. Kind 3 adds the two extra actors, scrolls the
     * background at an eighth of the camera speed and treats rows above the map as tile 0.
     */
    static final int[] stageTypes = {0, 0, 0, 3, 0, 2, 0, 0, 0};

    public static int stageIndex;
    /**
     * Highest stage number the stage select lets the player reach. finishStage raises it, and 9
     * makes every stage reachable and lets the cursor wrap.
     */
    public static int unlockedStage;

    public static boolean stageCleared;
    /**
     * setState sets it for states 12, 13, 14, 15, 31 and 32 and clears it for every other state.
     */
    public static boolean pauseRequested;

    /**
     * Six fill-line colours for drawProgress, drawn as the bottom rows of its bar.
     */
    public static final int[] colorTable = {15488768, 16746240, 16760953,
        -19877, 16746240, 16736768};

    /**
     * Picks string 65 + this value as the stage loading text: 0 for the first stage, otherwise a
     * random 0..6 chosen by setState.
     */
    private static int loadingTextIndex;
    /**
     * Set once loadStageStep reports the last step; runStageLoading then waits for a key before
     * starting play.
     */
    public static boolean stageLoaded;
    /**
     * Set when the stage select is opened from menu entry 3. Picking a stage then runs
     * checkSaveData, which clears it.
     */
    private static boolean screenChanged;
    /**
     * Letterbox bars: letterboxHeight is the current height of each bar and letterboxTarget the
     * height it moves toward. letterboxGrowing makes the bars grow without a limit during a
     * script.
     */
    public static int letterboxTarget;
    public static int letterboxHeight;
    public static boolean letterboxGrowing;
    /**
     * On stage 8, makes paintTransitionBars grow the bars by 20 pixels per call with no target.
     */
    public static boolean goalReached;
    public static int letterboxDelay = 2;

    /**
     * Asks updateHudSlide to show the HUD on its next call. updateHudSlide consumes it, and script
     * event 0 clears it.
     */
    public static boolean hudRequested;
    public static boolean eventActive;
    public static int beamColorIndex;
    /**
     * Text of the open dialog or info box, or null when none is open. Clearing it is what closes
     * the box, and script command 111 or 116 only opens a new dialog while it is null.
     */
    public static String infoText;
    public static String messageTitle;

    public static int messageStartX;
    public static int messageStartY;
    public static int messageType;
    public static int messageArg;
    public static int messageFirstLine;
    /**
     * Id of the running event, or -1 after endEvent. paintWorld draws bursts for 6..8, the boss
     * explosion for 13, beams for 3, 10 and 11, the info box for 14 and the dialog for 5; event 18
     * ends the bonus.
     */
    public static int currentEvent;
    /**
     * Lines of dialog text still to reveal. Each confirm press while it is above 3 takes 3 off and
     * scrolls messageFirstLine by 3; at 3 or less the press closes the box.
     */
    public static int bonusLevel;
    /**
     * Actor that endEvent removes from the list when an event ends.
     */
    public static Actor gameBoard;

    /**
     * Frame line colours shared by drawProgress and drawHealthBar, drawn as the top rows of the
     * bar.
     */
    public static final int[] barColors = {2631720, 6710886, 10066329,
        9276813, 4737096, 3750201};
    /**
     * Fill colours for the boss health bar. drawHealthBar uses the high set from 133 pixels wide,
     * the mid set from 66 and the low set below that.
     */
    public static final int[] healthHighColors = {41472, 63488, 4783944,
        6029147, 33617920, 41472};

    public static final int[] healthMidColors = {15305728, 13930240, 15269753,
        14942043, 13930240, 15305728};

    public static final int[] healthLowColors = {15466503, 16720128, 16747129,
        16740443, 16720128, 16711684};

    /**
     * Per-mille factors that stretch each lightning segment; a stretch of 6 with 1200 gives a
     * 7-pixel step.
     */
    private static int[] jitterTable = {
        300, 350, 400, 500, 600, 700, 800, 900, 1000, 1200
    };
    /**
     * Colours drawLightning picks from at random for each bolt.
     */
    private static int[] lightningColors = {-65536, -570425345,
        -576192496};

    /**
     * Tile sheets that drawTile cuts into 20x20 cells. loadTilesetStep sets them at steps 7 and 8,
     * and unloadTileImages drops them.
     */
    private static Image backTileImage;
    private static Image foreTileImage;

    /**
     * Four bytes per level; entries 2 and 3 name the sprite entries of the back and fore tile
     * sheets in resource "/16". tileAnimIds uses the same layout and gives the animation whose
     * first frame becomes the sheet image.
     */
    static byte[] tileSpriteIds = {-1, -1, 3, 4, -1, -1, 3, 4, -1, -1, 7, 8, -1, -1, 7, 8, -1, -1, 7, 8, -1, -1, 3, 4, -1, -1, 11, 12, -1, -1, 11, 12, -1, -1, 3, 4, -1, -1, 3, 4, -1, -1, 7, 8, -1, -1, 11, 12};
    static byte[] tileAnimIds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Off-screen tile cache of 260x340 pixels, 13 columns by 17 rows of 20-pixel tiles, one tile
     * wider and taller than the screen. Tiles land at their map position modulo that size, and
     * drawWrapped copies the visible part to the screen.
     */
    private static Image backBuffer;
    private static Graphics backGraphics;
    /**
     * Requests a redraw of the whole visible tile range on the next updateViewport, as after a new
     * tileset or a jump too far for a strip update.
     */
    private static boolean fullRedraw;

    /**
     * Tile range, inclusive, that the back buffer holds. updateViewport compares the new range
     * with it so that only newly exposed strips are drawn.
     */
    private static int drawnStartCol;
    private static int drawnStartRow;
    private static int drawnEndCol;
    private static int drawnEndRow;
    public static Actor player;
    public static Actor attackEffect;
    public static Actor extraActorOne;
    public static Actor extraActorTwo;
    public static Actor cursorActor;
    /**
     * Read once while the class initializes, to size actors, freeSlots, slotStates and saveBuffer.
     * Assigning it later leaves those arrays at their first length; the same holds for maxPaintActors,
     * maxActiveActors and maxCineActors.
     */
    public static int maxActors = 250;
    public static int maxPaintActors = 50;
    public static int maxActiveActors = 70;
    public static Actor[] actors = new Actor[maxActors];
    /**
     * Number of slots in use in actors, including nulls left by removeActor. Freed indexes go onto
     * freeSlots and addActor reuses them before actorCount grows, so every loop over actors checks
     * for null.
     */
    public static int actorCount;
    /**
     * Actors to paint this frame, kept in ascending drawDepth by addToPaintList; paintCount is the
     * number of entries.
     */
    public static Actor[] paintList = new Actor[maxPaintActors];
    public static int paintCount;
    /**
     * Actors updated this frame, rebuilt by updateActors. removeActor nulls entries without
     * compacting, so activeCount can include nulls.
     */
    public static Actor[] activeActors = new Actor[maxActiveActors];
    public static int activeCount;
    /**
     * Stack of freed indexes into actors; freeCount is its size.
     */
    public static int[] freeSlots = new int[maxActors];
    public static int freeCount = 0;
    public static int maxCineActors = 20;
    /**
     * Actors spawned by type-3 script tracks. findCineActorById finds them by their tag id, and
     * endScript clears the list.
     */
    public static Actor[] cineActors = new Actor[maxCineActors];
    public static int cineActorCount;
    /**
     * One byte per spawn-table slot, saved at offset 999. -99 marks an actor removed from play,
     * which loadLevelObjects uses to keep some types away when restoring.
     */
    public static byte[] slotStates = new byte[maxActors];
    /**
     * Scratch holding the fields of one level record while loadLevelObjects parses it.
     */
    static short[] recordFields = new short[20];
    /**
     * Object records of the current stage, taken from entry 0 of its stage resource.
     * loadLevelObjects builds actors from them and markNeededSprites scans their types.
     */
    public static byte[] levelBytes;
    private static String[] stageResources = {"/3", "/4", "/5", "/6", "/7", "/8", "/9", "/10", "/11", "/12", "/13", "/14"};
    private static int[] spritesNeeded = new int[53];
    public static short[][] stageDeadIds = new short[9][30];
    public static short[] deadIds;
    public static int deadIdCount;

    public static short[] stageDeadIdCounts = new short[9];
    public static int[] sprite27Stages = {0};
    public static int[] sprite4Stages = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    public static int[] sprite28Stages = {0, 1, 2, 3, 4, 5, 6, 7};
    public static int[] sprite41Stages = {2, 4};
    public static int[] sprite48Stages = {6, 7, 5, 8};
    private static boolean resumingSave;
    public static boolean skipSavedPosition;
    public static int mapColumns;
    public static int mapRows;
    public static int mapPixelWidth;
    public static int mapPixelHeight;
    private static byte[] collisionTiles;
    private static byte[] backTiles;
    private static byte[] backFlips;
    private static byte[] foreTiles;
    private static byte[] foreFlips;
    public static int mapWidth;
    public static int backdropColumns;
    public static int mapHeightInTiles;
    static int[] sineTable;
    public static int[][] pathTable;
    private static String[][] strings = new String[11][];
    public static final int[] softKeyStringIds = new int[]{33, 64, 67, 65};
    private static String resourceName;
    private static InputStream dataStream;
    private static int streamPosition;
    private static short entryCount;
    private static int[] entryOffsets;
    private static short chunkCount;
    private static short[] chunkFirstEntries;
    private static int currentChunk;
    private static byte[] dataBuffer;
    private static int menuGroup = 0;
    public static int menuSelection;
    private static byte[][] menuItems = {{1, 4, 5, 6, 7, 8, 9}, {12, 13, 6, 7, 0, 9}, {1, 2, 3, 4, 5, 6, 7, 8, 9}};
    public static byte[][][] scriptTracks;
    public static short[] scriptIds;
    public static short[] scriptFrames;
    public static int[][] trackPositions;

    public static boolean scriptsPaused;

    public static boolean fastForwardScripts;
    public static boolean scriptSkippable = true;
    public static boolean cutscene = false;
    public static int activeScriptCount;
    public static int[] activeScripts = new int[3];
    public static byte[] activeScriptModes = new byte[3];
    public static boolean drawOverlay = true;
    static final int[] opcodeLengths;
    static {
        opcodeLengths = new int[]{6, 2, 3, 0, 2, 1, 1, 4, 4, 0, 0, 8, 1, 0, 4, 0, 4, 2, 0, 0, 1, 0};
    }
    static int iconChoice = 0;
    static boolean awaitingChallenge = false;
    static boolean challengeWon = false;
    static int winScriptId = 0;
    static int lossScriptId = 0;
    static final int[] iconIds;
    static {
        iconIds = new int[]{25, 22, 28, 31, 19};
    }
    static boolean endScriptRequested;
    static final int saveSize;
    static {
        // Static initializers run in source order, so maxActors is already 250 here and this is
        // 999 + 250 + 64 = 1313, the length of saveBuffer.
        saveSize = 999 + maxActors + 64;
    }
    static byte[] saveBuffer = new byte[saveSize];
    public static boolean hasSave = false;
    static int keysPressed;
    static int pendingPresses;
    static int keysDown;
    static int keysHeld;
    static int holdFrames;
    static int keysReleased;
    static int pendingReleases;
    static int fxC;
    static int cheatIndex = 0;
    static boolean cheatEntered = false;
    static final int[] cheatCode;
    static {
        cheatCode = new int[]{2, 1, 1, 8, 512, 128, 2};
    }
    static short[] rainX = new short[30];
    static byte[] rainShade = new byte[30];
    static short[] rainY = new short[30];
    static byte[] rainFall = new byte[30];
    static byte[] rainDrift = new byte[30];
    static boolean rainSeeded = false;
    static int rainCount = 20;
    static boolean rainEnabled = false;
    static boolean flashActive = false;
    static int flashStep;
    static boolean flashSingleFrame = false;
    static final int[] flashColors;
    static {
        flashColors = new int[]{-1996488705, -1426063361};
    }

    public static final int[] rainShades = {-1428431909, -1145324613, 2004318071};
    public static int ringWidth = 70;
    public static int ringHeight = 70;
    public static int ringPhaseX = 0;
    public static int ringPhaseY = 180;
    public static int[] ringColors = {872414976, 1728052992, -1711276288};
    public static int levelSelectTicks = 0;
    public static int transitionPhase = 0;
    public static int transitionStep = 0;
    private static int savedUnlockedStage = 0;
    private static boolean allStagesUnlocked = false;
    public static int worldMapStage = 9;
    public static final int[] worldFirstStages = {0, 2, 5, 6, 8, 9, 11};

    public static int selectedStage;
    public static final byte[] stageMarkerOffsets = {-30, 0, 30, 0, -43, 0, 6, 0, 54, 0, 1, 0, -29, 0, 37, 0, 1, 0};

    public static final byte[][] worldPaths = {{2, 6, 8}, {1, 4, 7, 9}, {4, 8}, {2, 6, 8}, {4, 8}};
    private static final byte[][] worldPathPoints = {
        {-61, 0, -46, 0, -30, 0, -15, 0, 1, 0, 15, 0, 30, 0, 45, 0, 60, 0},
        {-58, 0, -43, 0, -29, 0, -8, 0, 6, 0, 22, 0, 37, 0, 54, 0, 62, 0},
        {-61, 0, -46, 0, -30, 0, -15, 0, 1, 0, 15, 0, 30, 0, 45, 0, 60, 0},
        {-58, 0, -43, 0, -29, 0, -8, 0, 6, 0, 22, 0, 37, 0, 54, 0, 62, 0},
        {-61, 0, -46, 0, -30, 0, -15, 0, 1, 0, 15, 0, 30, 0, 45, 0, 60, 0}
    };

    private static int markerPoint = 0;
    private static int markerTarget = 0;
    private static int markerPhase = 2;
    private static boolean markerBackward;
    private static int textScrollY;
    private static Player musicPlayer;
    public static boolean soundOn = true;
    private static int musicIndex;
    private static int resumeTrack = -1;
    private static int resumeDelay;
    private static int midiSoundLimit = 20;
    private static byte[] soundData;
    public static int guard8 = 494;
    public static int guard9 = 24669;
    public static int guard10 = 53513;
    public static int guard11 = 48152;
    public static int guard12 = 44902;
    public static int guard13 = 63733;

    GameScreen() {
        int pair[] = {0, 1};
        this.suspended = false;

        random = new Random(System.currentTimeMillis());


        this.screenState = 0;
        this.previousState = -1;

        this.stateFrames = 0;
    }

    /**
     * On a guard mismatch the whole paint is skipped: nothing is drawn, stateFrames does not
     * advance, updateKeys does not run and framePainted is left as it was.
     */
    public final void paint(Graphics g) {
        // integrity check against the guard table
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        try {
            graphics = g;
            directGraphics = DirectUtils.getDirectGraphics(graphics);
            stateFrames++;
            // Fixed at 83 per paint. updateHudSlide adds it to frame, so 4000 is first reached on
            // the 49th addition (83 * 48 = 3984, 83 * 49 = 4067).
            frameDelta = 83;

            // States without a case draw nothing this frame but still reach updateKeys.
            switch (this.screenState) {
                case 0:
                    initSprites();
                    break;
                case 1:
                    runStartupLoading();
                    break;
                case 2:
                    paintMenu();
                    break;
                case 5:
                    drawHelpPages();
                    break;
                case 6:
                case 20:
                    drawScrollingText();
                    break;
                case 8:
                    Actor.graphics = graphics;
                    updateGame();
                    break;
                case 9:
                    runStageLoading();
                    break;
                case 12:
                    finishStage();
                    break;
                case 14:
                    drawPauseMenu();
                    break;
                case 15:
                    paintTransitionBars();
                    // drawContinuePrompt runs only once letterboxTarget equals letterboxHeight; until then only
                    // the bars are painted.
                    if (letterboxTarget == letterboxHeight) {
                        drawContinuePrompt();
                    }
                    break;
                case 18:
                    drawStartScreen();
                    break;
                case 19:
                    updateStageSelect();
                    break;
                case 23:
                    drawSoundPrompt();
                    break;
                case 30:
                    startNewGame();
                    break;
                case 32:
                    drawDial(dialMeter);
                    break;
                case 33:
                    drawSplash();
            }

            graphics = null;
            updateKeys();
        } catch (Exception ex) {
            Exception caught = ex;
            ex.printStackTrace();
        }
        framePainted = true;
    }

    // Slides the HUD in while the player acts and out again after a while idle.
    private static void updateHudSlide() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        // Player actions 8 (hit) and 13 to 25 (attacks and specials), or a pending hudRequested, keep
        // the HUD shown and restart the idle timer. hudRequested is consumed here.
        if (GameScreen.player.animId == 8 || (GameScreen.player.animId >= 13 && GameScreen.player.animId <= 25) || GameScreen.hudRequested) {
            GameScreen.showHud = true;
            GameScreen.hudIdleTime = 0;
            GameScreen.hudRequested = false;
        } else {
            GameScreen.showHud = false;
        }

        // hudOffsetY is the HUD's vertical offset: 0 is fully shown and -41 fully hidden. It moves
        // 5 per call, so sliding in from -41 takes nine calls (-1 after eight, then clamped to 0).
        if (GameScreen.showHud && GameScreen.hudOffsetY < 0) {
            GameScreen.hudOffsetY += 5;
            if (GameScreen.hudOffsetY > 0) {
                GameScreen.hudOffsetY = 0;
            }
        }

        if (!GameScreen.showHud && GameScreen.hudOffsetY > -41) {
            GameScreen.hudIdleTime += GameScreen.frameDelta;

            if (GameScreen.hudIdleTime >= 4000) {
                GameScreen.hudOffsetY -= 5;
            } else if (GameScreen.hudOffsetY < 0) {
                GameScreen.hudOffsetY += 5;
                if (GameScreen.hudOffsetY > 0) {
                    GameScreen.hudOffsetY = 0;
                }
            }

            if (GameScreen.hudOffsetY < -41) {
                GameScreen.hudOffsetY = -41;
            }
        }

    }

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
     * Two stacked bars, offset by hudOffsetY so they slide with the HUD. The top bar shows
     * life against the maximum maxLife, the lower one energy against maxEnergy. Each frame
     * box is the maximum's width plus 14.
     */
    private static void drawHud() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        GameScreen.hudChanged = false;

        GameScreen.sprites[35].drawFrame(GameScreen.graphics, 0, 0, GameScreen.hudOffsetY, 0, 0, 0);

        setColor(15773760);
        drawRect(56, 8 + GameScreen.hudOffsetY, ((GameScreen.maxLife * 61) / 60) + 14, 8);
        setColor(0);

        fillRect(70, 9 + GameScreen.hudOffsetY, ((GameScreen.maxLife * 61) / 60), 7);
        drawGauge(1611800, 63488, 70, 10 + GameScreen.hudOffsetY, 5, GameScreen.life);
        setColor(8402944);
        drawRect(70, 17 + GameScreen.hudOffsetY, ((GameScreen.maxLife * 61) / 60), 1);
        setColor(15773760);
        drawRect(56, 18 + GameScreen.hudOffsetY, ((GameScreen.maxEnergy * 61) / 60) + 14, 8);
        setColor(0);
        fillRect(70, 19 + GameScreen.hudOffsetY, ((GameScreen.maxEnergy * 61) / 60), 7);
        setColor(2132128);

        fillRect(70, 20 + GameScreen.hudOffsetY, ((GameScreen.energy * 61) / 60), 5);
        setColor(3725552);

        fillRect(71, 21 + GameScreen.hudOffsetY, ((GameScreen.energy * 61) / 60) - 2, 3);
        drawGauge(2132128, 3725552, 70, 20 + GameScreen.hudOffsetY, 5, GameScreen.energy);

        GameScreen.sprites[35].drawFrame(GameScreen.graphics, 2 + Actor.currentMode, -1, GameScreen.hudOffsetY, 0,
                0, 0);
    }

    public static final void drawHint() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        // Drawn only when Actor.currentMode is not 2, drawOverlay is on and letterboxHeight is below
        // 5.
        if (Actor.currentMode != 2 && drawOverlay && GameScreen.letterboxHeight < 5) {
            GameScreen.sprites[35].drawFrame(GameScreen.graphics, 5, 10, 307, 0, 0, 0);
        }
    }

    /**
     * Dial drawn over the world for one meter. Meter 0 works on lifePieces and the life/maxLife
     * gauge; meter 1 works on energyPieces and the energy/maxEnergy gauge. Only 0 and 1 are
     * valid: palette has four entries, so 2 would index past its end.
     */
    private static void drawDial(int meterIndex) {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        GameScreen.paintWorld();
        GameScreen.hudChanged = true;

        GameScreen.directGraphics.setARGBColor(-587202560);

        GameScreen.setClip(9, 30, 222, 252);
        GameScreen.fillRect(9, 30, 222, 252);
        GameScreen.setColor(15692292);

        GameScreen.drawRect(9, 30, 221, 251);
        int filledCount = meterIndex == 0 ? GameScreen.lifePieces : GameScreen.energyPieces;

        if (GameScreen.dialDone) {
            filledCount = 4;
        }

        ++GameScreen.dialTicks;
        if (!GameScreen.dialDone && GameScreen.dialTicks == 5) {
            if (meterIndex == 0) {
                if (filledCount == 4) {
                    GameScreen.lifePieces = 0;
                    GameScreen.maxLife += 10;
                    if (GameScreen.maxLife > 120) {
                        GameScreen.maxLife = 120;
                    }

                    GameScreen.life = GameScreen.maxLife;
                    GameScreen.dialDone = true;
                    GameScreen.hudChanged = true;
                } else {
                    GameScreen.life += 10;
                    if (GameScreen.life > GameScreen.maxLife) {
                        GameScreen.life = GameScreen.maxLife;
                    }
                }
            } else if (meterIndex == 1) {
                if (filledCount == 4) {
                    GameScreen.energyPieces = 0;
                    GameScreen.maxEnergy += 10;
                    if (GameScreen.maxEnergy > 120) {
                        GameScreen.maxEnergy = 120;
                    }

                    GameScreen.energy = GameScreen.maxEnergy;
                    GameScreen.dialDone = true;
                    GameScreen.hudChanged = true;
                } else {
                    if (Actor.energyUnlocked) {
                        GameScreen.energy += 10;
                    }

                    if (GameScreen.energy > GameScreen.maxEnergy) {
                        GameScreen.energy = GameScreen.maxEnergy;
                    }
                }
            }
        }

        for (int ring = -1; ring <= 1; ++ring) {
            GameScreen.directGraphics.setARGBColor(palette[(ring == 0 ? 0 : 1) + meterIndex * 2]);
            GameScreen.drawArc(55 + ring, 55 + ring, 65 - ring << 1, 65 - ring << 1, 0, 360);

            GameScreen.drawRect(74 + ring, 74 + ring, 46 - ring << 1, 46 - ring << 1);
            GameScreen.drawArc(74 + ring, 74 + ring, 46 - ring << 1, 46 - ring << 1, 0, 360);

            for (int slot = 0; slot < 4; ++slot) {
                GameScreen.drawLine(dialLinePoints[slot * 2 + (ring + 1) * 10],
                        dialLinePoints[slot * 2 + 1 + (ring + 1) * 10],
                        dialLinePoints[slot * 2 + 2 + (ring + 1) * 10],
                        dialLinePoints[slot * 2 + 3 + (ring + 1) * 10]);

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
            label = (template = getString(0, 59 + meterIndex)).replace('#', (char) (52 - filledCount));
        } else {
            label = getString(0, 61 + meterIndex);
        }

        GameScreen.font.drawText(GameScreen.graphics, label, 120, 195, Graphics.TOP | Graphics.HCENTER, 200, 0, -1);
        if (GameScreen.dialTicks > 10) {
            if (GameScreen.stateFrames % 10 < 5) {
                GameScreen.font.drawText(GameScreen.graphics, getString(0, 10), 120, 262, Graphics.TOP | Graphics.HCENTER, 230, 0, -1);
            }

            if (anyKeyPressed()) {
                GameScreen.screenState = 8;
                GameScreen.hudChanged = true;
                GameScreen.dialDone = false;
                GameScreen.drawOverlay = true;
            }
        }

    }


    protected final void hideNotify() {
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        if (musicIndex >= 0 && musicPlayer != null && musicPlayer.getState() == Player.STARTED) {
            resumeTrack = musicIndex;
        }
        stopSound();
        // suspended stops run() from painting while hidden.
        suspended = true;
    }

    protected final void showNotify() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        hudChanged = true;
        suspended = false;
        if (screenState != 0 && screenState != 33 && screenState != 1 && screenState != 9 && screenState != 15) {
            stateFrames = 0;
        }
        if (screenState == 8 && !eventActive && !hasPendingScripts()) {
            menuSelection = 0;
            setState(14);
        }
        if (resumeTrack >= 0 && screenState != 14) {
            resumeDelay = 3;
        }
        clearKeys();
    }

    private void paintResumePrompt() {
        if (guard12 != GuardTable.values[12]) {
            return;
        }
        hudChanged = true;
        paintWorld();
        fillRect(0, 0, 240, 320);
        drawSoftKeys("", getString(0, 17));
        setClip(0, 0, 240, 320);
        font.drawString(graphics, getString(0, 88), 120, 160, Graphics.TOP | Graphics.HCENTER);
        if (isKeyPressed(327712)) {
            letterboxHeight = 0;
            letterboxTarget = 0;
            resumeGame();
        }
    }

    public static final void placeMapCursor(boolean bonus) {
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        selectedStage = stageIndex + (bonus ? 1 : 0);
        if (stageIndex + (bonus ? 1 : 0) == 9) {
            selectedStage = 0;
            worldMapStage = 9;
            return;
        }
        // Thresholds are read from worldMapStage - 8. worldMapStage moves up while the next threshold is
        // at or below the progress, so the table needs an entry above selectedStage past the
        // current index.
        while (worldFirstStages[worldMapStage - 9 + 1] <= selectedStage) {
            worldMapStage++;
        }
    }

    public static final void setState(int state) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        if (state == 9) {
            stopSound();
            loadingTextIndex = stageIndex == 0 ? 0 : randomRange(0, 7);
            resumeDelay = 0;
        } else if (state == 12) {
            stopSound();
            playSoundOnce(-1);
        } else if (state == 15) {
            stopSound();
            playSoundOnce(-1);
            letterboxHeight = 1;
            letterboxTarget = 160;
        } else if (state == 8 && screenState == 9) {
            resumeDelay = 0;
            replaySound();
        }
        if (state == 20) {
            selectedStage = 0;
            levelSelectTicks = 0;
            textScrollY = 240;
            worldMapStage = 10;
            animOffset = 12;
        }
        if (state == 19 || state == 20) {
            menuGroup = 0;
            transitionPhase = 2;
            transitionStep = 0;
            animOffset = 12;
            createBuffer();
        }
        if (state == 6) {
            textScrollY = 266;
            String about = getString(0, 28);
            String version;
            if ((version = GloftSOFD.instance.getAppProperty("MIDlet-Version")) == null) {
                version = "0.0.0";
            }
            // Put the installed version in place of the "X.X.X" marker
            int indexOf;
            if ((indexOf = about.indexOf("X.X.X")) != -1) {
                strings[0][28] = new StringBuffer().append(about.substring(0, indexOf)).append(" ").append(version)
                        .append(about.substring(indexOf + 5)).toString();
            }
            transitionPhase = 0;
        }
        if (state == 2) {
            menuSelection = 0;
            // A nonzero save value at offset 16 starts the menu on entry 2 with menuSelection 1.
            if (readShort(saveBuffer, 16) == 0) {
                menuGroup = 0;
            } else {
                menuGroup = 2;
                menuSelection = 1;
            }
            switch (screenState) {
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 18:
                case 19:
                case 20:
                case 30:
                    break;
                default:
                    stopSound();
                    break;
            }
            loadTrack(-1);
            playSoundOnce(0);
        }
        if (state == 14) {
            menuGroup = 1;
        }
        if (state == 14 || state == 7) {
            stopSound();
        }
        if (state == 9) {
            backdrop = null;
        }
        pauseRequested = false;
        if (state == 13 || state == 12 || state == 14 || state == 31 || state == 15 || state == 32) {
            pauseRequested = true;
        }
        if (state == 8 && (screenState == 14 || screenState == 12)) {
            replaySound();
        }
        // Everything above reads the old screenState, so it must run before the state is
        // overwritten. previousState keeps the previous state, which run() checks.
        stateFrames = 0;
        previousState = screenState;
        screenState = state;
        clearKeys();
    }

    public final void run() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        while (screenState != 11) {
            frameStart = System.currentTimeMillis();
            // While suspended (hidden or paused), nothing is painted, but the loop still keeps frame
            // timing.
            if (!suspended) {
                if ((screenState != 14 && screenState != 8 && screenState != 9 || screenState == 8 && eventActive)
                        && (screenState != 5 || previousState != 14) && resumeDelay > 0) {
                    // resumeDelay counts down once per frame, and the saved sound restarts on the
                    // frame it reaches zero. The next decrement makes it -1, which ends the loop
                    // and stops further counting.
                    while (--resumeDelay == 0) {
                        playSound(resumeTrack, -1);
                    }
                }
                framePainted = false;
                repaint();
                // Wait until the frame has been painted
                while (!framePainted) {
                    try {
                        Thread.sleep(10L);
                    } catch (Exception ex) {
                    }
                }
            }
            frameStart = Math.min(frameStart, System.currentTimeMillis());
            frameElapsed = System.currentTimeMillis() - frameStart;
            boolean pending = hasPendingScripts();
            try {
                Thread.sleep(Math.max(1L, (pending ? 83 : 83) - frameElapsed));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        GloftSOFD.instance.destroyApp(true);
    }

    public final void resume() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        if (suspended) {
            suspended = false;
        }
    }

    public final void pause() {
        if (guard12 != GuardTable.values[12]) {
            return;
        }
        suspended = true;
    }

    private static void setClipArea(int x, int y, int w, int h) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }

        graphics.setClip(x, y, w, h);
    }

    public static final void setClip(int x, int y, int w, int h) {
        if (guard11 != GuardTable.values[11]) {
            return;
        }

        graphics.setClip(x, y, w, h);
    }

    public static final void setColor(int color) {
        if (guard13 != GuardTable.values[13]) {
            return;
        }

        graphics.setColor(color);
    }

    public static final void fillRect(int x, int y, int w, int h) {
        if (guard8 != GuardTable.values[8]) {
            return;
        }

        graphics.fillRect(x, y, w, h);
    }

    public static final void drawRect(int x, int y, int w, int h) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }

        graphics.drawRect(x, y, w, h);
    }

    public static final void drawLine(int x1, int y1, int x2, int y2) {
        if (guard8 != GuardTable.values[8]) {
            return;
        }

        graphics.drawLine(x1, y1, x2, y2);
    }

    public static final void drawImage(Image image, int x, int y, int anchor) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }

        graphics.drawImage(image, x, y, anchor);
    }

    public static final void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }

        graphics.fillArc(x, y, w, h, startAngle, arcAngle);
    }

    public static final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }

        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public static final void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        if (guard13 != GuardTable.values[13]) {
            return;
        }

        graphics.drawArc(x, y, w, h, startAngle, arcAngle);
    }

    static final void updateInfoBox() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        if (infoText != null) {
            // eventFrame drives the box's opening animation; once infoText is cleared, the state is
            // left.
            paintInfoBox(0);
            eventFrame++;
        } else {
            endEvent();
        }

    }

    static final void paintBeam(int side, boolean advance, int delay) {
        if (guard12 != GuardTable.values[12]) {
            return;
        }

        hudChanged = true;
        int centerX = beamX - cameraX + 0;
        int centerY = beamY - cameraY + 0;
        // With advance false and a bonus active, eventFrame does not move, so the beam holds its
        // current frame.
        if (advance || !eventActive) {
            eventFrame++;
        }
        // Beam phase 1 (eventFrame 1..5) grows the beam up from centerY by centerY/5 per frame in
        // 8.8 fixed point. With centerY 200 the step is 10240, and at eventFrame 3 the beam is 120
        // px tall.
        if (eventFrame <= 5) {
            int step = (centerY << 8) / 5;
            int offset = eventFrame * step >> 8;
            directGraphics.setARGBColor(beamCoreColors[side]);
            fillRect(centerX - 15, centerY - offset, 30, offset);
            directGraphics.setARGBColor(beamEdgeColors[side]);
            fillRect(centerX - 15 - 16, centerY - offset, 16, offset);
            fillRect(centerX + 15, centerY - offset, 16, offset);
        } else if (eventFrame <= 19 + delay) {
            int step;
            int offset = (step = eventFrame - 5 - delay - 1) % 8;
            if (offset > 3) {
                offset = 7 - offset;
            }
            int shade = 3840 * offset / 14 >> 8;
            int inset = 2048 * offset / 14 >> 8;
            directGraphics.setARGBColor(beamCoreColors[side]);
            fillRect(centerX - 15 + shade, 0, (15 - shade) * 2, centerY);
            directGraphics.setARGBColor(beamEdgeColors[side]);
            fillRect(centerX - 15 - (8 - inset) * 2 + shade, 0, (8 - inset) * 2, centerY);
            fillRect(centerX + 15 - shade, 0, (8 - inset) * 2, centerY);
        } else if (eventFrame <= 33 + delay * 2) {
            int step;
            int offset = (step = eventFrame - 19 - 1 - delay * 2);
            int shade = 3840 * offset / 14 >> 8;
            int inset = 2048 * offset / 14 >> 8;
            directGraphics.setARGBColor(beamCoreColors[side]);
            fillRect(centerX - 15 + shade, 0, (15 - shade) * 2, centerY);
            directGraphics.setARGBColor(beamEdgeColors[side]);
            fillRect(centerX - 15 - (8 - inset) * 2 + shade, 0, (8 - inset) * 2, centerY);
            fillRect(centerX + 15 - shade, 0, (8 - inset) * 2, centerY);
        } else if (eventFrame <= 38 + delay * 2) {
            int step;
            int drop = (step = eventFrame - 33 - delay * 2) * ((centerY << 8) / 5) >> 8;
            directGraphics.setARGBColor(beamCoreColors[side]);
            fillRect(centerX - 1, 0, 2, centerY - drop);
        } else if (advance) {
            if (infoText != null) {
                eventActive = false;
                startEvent(14);
            } else {
                endEvent();
            }
        } else {
            cutscene = false;
        }
    }

    public static final void drawFrame(int x, int y, int w, int h) {
        if (guard13 != GuardTable.values[13]) {
            return;
        }

        setColor(0);
        fillRect(x, y, w, h);
        setColor(15244571);
        drawRect(x, y, w - 1, h - 1);
        setColor(0);
        drawRect(x + 1, y + 1, w - 2 - 1, h - 2 - 1);
        setColor(10374921);
        drawRect(x + 2, y + 2, w - 4 - 1, h - 4 - 1);
    }

    public static final void paintInfoBox(int frame) {
        if (guard11 != GuardTable.values[11]) {
            return;
        }

        int t;
        if ((t = eventFrame - frame) <= 8) {
            drawFrame(120 - 15 * t, 160 - 20 * t, 15 * t * 2, 4 * t);
        } else {
            drawFrame(0, 0, 240, 75);
            font.style = 0;
            font.drawText(graphics, infoText, 15, 7, Graphics.TOP | Graphics.LEFT, 210, messageFirstLine, 3);
            sprites[35].drawFrame(graphics, 4, stateFrames % 6 >> 1, 228, 63, 0, 0, 0);
            if (isKeyPressed(327712)
                    || isKeyPressed(33024)) {
                // A key press first speeds up the text reveal, 3 frames at a time. Only when
                // bonusLevel is 3 or less does it dismiss the box.
                if (bonusLevel > 3) {
                    bonusLevel -= 3;
                    messageFirstLine += 3;
                } else {
                    infoText = null;
                    clearKeys();
                }
            }
        }
        drawSoftKeys("", getString(0, 17));
    }

    public static final void paintMessageBox() {
        if (guard12 != GuardTable.values[12]) {
            return;
        }

        int frame = messageBoxFrame;
        setClipArea(0, 0, 240, 320);
        int x0 = 0;
        int y0 = 0;
        if (frame <= 4) {
            // Over frames 0..4 the box grows from messageStartX/Y toward 120,37. With messageStartX
            // 20, frame 2 is at x 60.
            int px = messageStartX + (120 - messageStartX) * frame / 5;
            int py = messageStartY + (37 - messageStartY) * frame / 5;
            int pw = 24 * frame;
            int ph = 7 * frame;
            drawFrame(px - pw, py - ph, pw * 2, ph * 2);
        } else {
            boolean small = (messageType != -1 && messageType <= 2);
            drawFrame(0, 0, 240, 75);
            if (messageArg == 0) {
                font.drawString(graphics, messageTitle, (small) ? 50 : 5, 7, Graphics.TOP | Graphics.LEFT);
                font.style = 0;
                font.drawText(graphics, infoText, (small) ? 50 : 5, 23, Graphics.TOP | Graphics.LEFT, (small) ? 175 : 210,
                        messageFirstLine, 3);
            } else {
                if (small) {
                    sprites[-1].drawFrame(graphics, messageType, 237, 4, 1, 0, 0);
                }
                font.drawString(graphics, messageTitle, 5, 7, Graphics.TOP | Graphics.LEFT);
                font.style = 0;
                font.drawText(graphics, infoText, 5, 23, Graphics.TOP | Graphics.LEFT, (small) ? 175 : 210,
                        messageFirstLine, 3);
            }
            sprites[35].drawFrame(graphics, 4, stateFrames % 6 >> 1,
                    (messageArg == 0) ? 230 : 190, 63, 0, 0, 0);
        }
        messageBoxFrame++;
        if (screenState == 14) {
            return;
        }
        if (isKeyPressed(327712)
                || isKeyPressed(33024)) {
            if (bonusLevel > 3) {
                bonusLevel -= 3;
                messageFirstLine += 3;
            } else {
                infoText = null;
                endEvent();
                clearKeys();
            }
        }
    }

    public static final void paintBurst(int kind, int cx, int cy, int step) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }

        if (animOffset < 0) {
            return;
        }
        if (animOffset <= 240) {
            animOffset += step;
            int r = 240 - animOffset;
            int colorTmp;
            int argb = colorTmp = 60928 - 54 * animOffset << 16 & ~0xffffff;
            directGraphics.setARGBColor(argb);
            int x = cx - r;
            int y = cy - r;
            int width = 0 + 2 * r;
            int height = 0 + 2 * r;
            if (kind >= 0 && kind <= 2) {
                fillArc(x, y, width, height, 0, 360);
            }
            int ring = r >> 2;
            if (kind == 4 || kind == 1) {
                directGraphics.setARGBColor(-10895105);
            } else {
                directGraphics.setARGBColor(-9150);
            }
            setClip(0, 0, 240, 320);
            for (int k = 0; k < 20; k++) {
                int rad = ring + randomRange(0, ring >> 1);
                fillArc(cx - rad, cy - rad, rad * 2, rad * 2, 9 + k * 360 / 20, 2);
            }
            setClip(0, 0, 240, 320);
            return;
        }
        if (kind == 3) {
            if (Actor.trySpend(Actor.costTable[Actor.specialLevels[Actor.currentMode]])) {
                Actor.summonKind = 0;
                Actor.summonState = 2;
                player.setAnimation(16);
                Actor.orbiterCount = Actor.summonCounts[Actor.specialLevels[Actor.currentMode]];
                Actor.orbiters = new Actor[Actor.orbiterCount];
                for (int k = 0; k < Actor.orbiterCount; k++) {
                    Actor.orbiters[k] = player.spawnActor(39, 1, 16, 0, -22, 302, false);
                    Actor.orbiters[k].flags |= 0x1000;
                    Actor.orbiters[k].delay = k;
                    Actor.orbiters[k].extraR = 600;
                    Actor.orbiters[k].counter = 0;
                    Actor.orbiters[k].kind = Actor.specialLevels[Actor.currentMode];
                    Actor.orbiters[k].phase = 0;
                    Actor.orbiters[k].start();
                    Actor.orbiters[k].flags |= 16;
                }
            }
            if (currentEvent != 14) {
                endEvent();
            }
        } else if (kind == 4) {
            Actor.summonKind = 1;
            Actor.summonState = 2;
            if (Actor.trySpend(Actor.costTable[Actor.specialLevels[Actor.currentMode]])) {
                player.setAnimation(22);
                if (Actor.playerShots == null) {
                    Actor.playerShots = new Actor[2];
                }
                if (Actor.playerShots[0] != null) {
                    Actor.playerShots[1] = Actor.playerShots[0];
                    if (Actor.playerShots[1].animId == 8 || Actor.playerShots[1].animId == 9
                            || Actor.playerShots[1].animId == 10) {
                        Actor.playerShots[1].setAnimation(10);
                    }
                    Actor.playerShots[1].extraR = 1000;
                }
                Actor.playerShots[0] = player.spawnActor(39, 1, 7, (player.facingLeft ? 10 : -10), -50, 302, false);
                Actor.playerShots[0].flags |= 0x10;
                Actor.playerShots[0].velX = ((Actor.playerShots[0].facingLeft) ? -2560 : 2560);
                Actor.playerShots[0].start();
            }
            endEvent();
        }
        animOffset = -1;
    }

    public static final void paintSparkle(int variant, int cx, int cy) {
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        int radiusBase = 100 * (450 - Actor.modeSwitchTimer) / 450;
        int zero = 0;
        int baseColor = (variant == 1) ? 5882111 : 16768066;
        int argb;
        // Fade in over the first half of the effect, out over the second
        if (Actor.modeSwitchTimer > 225) {
            argb = baseColor | 255 * (450 - Actor.modeSwitchTimer) / 225 << 24;
        } else {
            argb = baseColor | 255 * Actor.modeSwitchTimer / 225 << 24;
        }
        directGraphics.setARGBColor(argb);
        int k = 0;
        while (k < 20) {
            int rad = radiusBase + randomRange(0, radiusBase >> 1);
            fillArc(cx - rad, cy - rad, rad * 2, rad * 2, 9 + k * 360 / 20, 2);
            ++k;
        }
    }

    static void recenterCamera() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        // In stages whose stageTypes entry is 2, the camera is left as it is whenever cameraLockId is
        // set.
        if (cameraLockId != -1 && stageTypes[stageIndex] == 2) {
            return;
        }
        cameraY = 0;
        cameraX = 0;
        cameraTargetY = 0;
        cameraTargetX = 0;
        cameraStepY = 0;
        cameraStepX = 0;
        scriptRunning = false;
        maxCameraStepX = 0;
        updateCamera(1);
    }

    /**
     * Leaves the resume prompt for play (state 8), as the pause menu's resume item does.
     */
    private static void resumeGame() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        setState(8);
    }

    /**
     * Moves the 240x320 view, whose top-left is cameraX/cameraY, toward the player.
     * cameraTargetX/cameraTargetY hold the X/Y target and cameraStepX/cameraStepY the per-frame X/Y step. Bit 1 of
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
        clampRight = false;
        clampBottom = false;
        clampTop = false;
        // currentCameraZone.bounds is read as left, top, right, bottom. The check is skipped while a
        // menu is open or a script pans the camera.
        if (cameraLockId == -1 && isAutoPan == 0 && currentCameraZone != null) {
            if (cameraX + 240 > currentCameraZone.bounds[2]) {
                clampRight = true;
                clampNeeded = true;
            }
            if (cameraX < currentCameraZone.bounds[0]) {
                clampLeft = true;
                clampNeeded = true;
            }
            if (cameraY + 320 > currentCameraZone.bounds[3]) {
                clampBottom = true;
                clampNeeded = true;
            }
            if (cameraY < currentCameraZone.bounds[1]) {
                clampTop = true;
                clampNeeded = true;
            }
        }

        if (clampNeeded) {
            // Set by enterCameraZone. The camera jumps to the area edge on the side the player faces:
            // minX when moving or facing right, the right edge otherwise. Vertically it jumps to
            // the violated edge.
            if (cameraZoneChanged) {
                cameraTargetY = player.pixelY - 220;
                if (!clampTop && !clampBottom) {
                    if (player.velX >= 0 && (player.velX != 0 || !player.facingLeft)) {
                        cameraTargetX = minX;
                    } else {
                        cameraTargetX = maxX - 240;
                    }
                } else if (clampTop) {
                    cameraTargetY = minY;
                } else {
                    cameraTargetY = maxY - 320;
                }
                followingActor = true;
            } else if (shakeFramesY == 0) {
                cameraTargetY = player.pixelY - 220;
            }
            deadZoneTop = cameraTargetY + 100;
            if (clampLeft || clampRight) {
                cameraX = cameraTargetX;
            }
            if (clampTop || clampBottom) {
                cameraY = cameraTargetY;
            }
            if (shakeFramesY <= 0 && shakeFramesX <= 0) {
                snapCamera();
            }
        } else {
            followingActor = false;
        }

        if (!scriptRunning && isAutoPan == 0) {
            int holdX = 0;
            int holdY = 0;
            if (followingActor) {
                holdX = 1;
                holdY = 1;
            }
            if (cameraLockId != -1) {
                if (cameraMode == 0 || cameraMode == 3 || cameraMode >= 4 && scrollHorizontal) {
                    holdX = 1;
                }
                if (stageIndex != 3) {
                    holdY = 1;
                }
            }
            if (stageIndex == 9) {
                if (cameraLockId != -1 && cameraMode >= 4 && scrollHorizontal) {
                    holdX = 1;
                    holdY = 0;
                }
                if (cameraLockId != -1 && cameraMode >= 4 && (!scrollHorizontal || blink)) {
                    holdX = 1;
                    holdY = 1;
                    blink = false;
                }
            }
            if (holdX == 0) {
                cameraTargetX = player.facingLeft ? player.pixelX - 160 : player.pixelX - 80;
                // panState: 1 means the target is reached and the horizontal step is zeroed, 2
                // means slow follow at 12 px per frame. prevPanState keeps the previous frame's value.
                prevPanState = panState;
                panState = 0;
                if (!player.cameraHeld && Actor.playerPlatform == null) {
                    if (Math.abs(cameraTargetX - cameraX) <= 0) {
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
                deadZoneSide = -1;
                player.getBounds();
                if (player.bounds[1] <= deadZoneTop) {
                    deadZoneSide = 0;
                }
                if (player.pixelY >= deadZoneTop + 120) {
                    deadZoneSide = 1;
                }
                if ((player.velY < 0 || player.checkDirection(true) || Actor.playerPlatform != null || player.forcedMove) && deadZoneSide == 0
                        || (player.velY > 0 || player.checkDirection(false) || Actor.playerPlatform != null || player.forcedMove) && deadZoneSide == 1) {
                    if (deadZoneSide == 0) {
                        deadZoneTop = player.bounds[1];
                    } else {
                        deadZoneTop = player.bounds[3] - 120;
                    }
                    cameraTargetY = deadZoneTop - 100;
                }
            }
            maxCameraStepX = 20;
            if ((flags & 1) != 0 && (cameraLockId == -1 || stageTypes[stageIndex] != 2)) {
                cameraTargetX = player.facingLeft ? player.pixelX - 160 : player.pixelX - 80;
                if (cameraTargetX < 0) {
                    cameraTargetX = 0;
                }
                if (stageTypes[stageIndex] == 3 && stageIndex != 9) {
                    cameraTargetY = 0;
                } else {
                    cameraTargetY = player.pixelY - 220;
                }
                if (cameraTargetY + 320 > mapPixelHeight) {
                    cameraTargetY = mapPixelHeight - 320;
                }
                if (cameraTargetY < 0) {
                    cameraTargetY = 0;
                }
                if (level == 0) {
                    cameraY = cameraTargetY;
                    cameraX = cameraTargetX;
                    cameraStepX = 0;
                    cameraStepY = 0;
                } else {
                    cameraStepX = stepToward(cameraStepX, cameraTargetX - cameraX, maxCameraStepX, 2);
                    cameraStepY = stepToward(cameraStepY, cameraTargetY - cameraY, 32, 2);
                }
                deadZoneTop = cameraTargetY + 100;
            } else {
                // Scripted horizontal pan in steps
                if (Actor.cameraPanPending && panPhase != 1 && cameraLockId == -1) {
                    // Stage 1 either settles on the facing target when already within 40 px, or
                    // first pans to centre the player (x - 120). Stage 3 pans to the facing
                    // target. Each stage ends by clearing cameraPanPending.
                    if (Actor.cameraPanStage == 1) {
                        int target;
                        if (Math.abs((target = player.facingLeft ? player.pixelX - 160 : player.pixelX - 80) - cameraX) < 40) {
                            if (cameraTargetX != target) {
                                cameraTargetX = target;
                                Actor.cameraPanSpeed = 0;
                            } else {
                                Actor.cameraPanStage++;
                                Actor.cameraPanPending = false;
                            }
                        } else if (Math.abs(cameraX - player.pixelX + 120) > 2) {
                            cameraTargetX = player.pixelX - 120;
                            Actor.cameraPanSpeed = 1;
                        } else {
                            Actor.cameraPanStage++;
                            Actor.cameraPanPending = false;
                        }
                    } else if (Actor.cameraPanStage == 3) {
                        int target = player.facingLeft ? player.pixelX - 160 : player.pixelX - 80;
                        if (Math.abs(cameraX - target) > 2) {
                            cameraTargetX = target;
                            Actor.cameraPanSpeed = 2;
                        } else {
                            Actor.cameraPanStage++;
                            Actor.cameraPanStage = 0;
                            Actor.cameraPanPending = false;
                        }
                    } else {
                        Actor.cameraPanStage = 0;
                        Actor.cameraPanPending = false;
                    }
                }
                if (player.velX == 0
                        && (flags & 4) == 0
                        && Actor.playerPlatform == null
                        && !player.forcedMove
                        && cameraLockId == -1
                        && !exitOpen
                        && !Actor.cameraPanPending) {
                    cameraStepX = 0;
                } else if (Actor.cameraPanPending && cameraLockId == -1) {
                    // panStepTable holds the max step at cameraPanSpeed and the smoothing 3 entries
                    // later, so it needs six entries for speeds 0 to 2.
                    cameraStepX = stepToward(cameraStepX, cameraTargetX - cameraX, panStepTable[Actor.cameraPanSpeed], panStepTable[Actor.cameraPanSpeed + 3]);
                } else if (panState == 2) {
                    cameraStepX = stepToward(cameraStepX, cameraTargetX - cameraX, 12, 2);
                } else {
                    cameraStepX = stepToward(cameraStepX, cameraTargetX - cameraX, maxCameraStepX, 2);
                }
                if (panState == 1 || panState == 0 && prevPanState == 1) {
                    cameraStepX = 0;
                }
                cameraStepY = stepToward(cameraStepY, cameraTargetY - cameraY, 32, 2);
                if (cameraLockId != -1 && cameraMode == 1) {
                    cameraStepY = stepToward(cameraStepY, cameraTargetY - cameraY, 40, 15);
                }
                if (!followingActor && !Actor.lockCameraX) {
                    cameraX += cameraStepX;
                }
                cameraY += cameraStepY;
                if (cameraLockId != -1 && cameraMode >= 4) {
                    if (scrollHorizontal) {
                        cameraX = cameraTargetX;
                    } else {
                        cameraY = cameraTargetY;
                    }
                }
            }
        }
        if (Actor.focusLocked && Actor.focusReady) {
            cameraX = player.pixelX - 120;
            cameraY = player.pixelY - 160;
        }
        if (isAutoPan != 0) {
            applyShake();
            return;
        }
        if ((flags & 1) != 0 && level != 1 && !cameraZoneChanged) {
            if (shakeFramesX <= 0 && shakeFramesY <= 0 && currentCameraZone != null) {
                clampCamera();
            }
        } else {
            snapCamera();
            level = 0;
        }
        storeViewRect();
    }

    public static final void storeViewRect() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        clipRect[0] = cameraX;
        clipRect[1] = cameraY;
        clipRect[2] = cameraX + 240;
        clipRect[3] = cameraY + 320;
    }

    public static final void clampCamera() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        if (minX > 0 && cameraX < minX) {
            cameraX = minX;
        } else if (maxX > 0 && cameraX > maxX - 240) {
            cameraX = maxX - 240;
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
        if (player.pixelX - 80 <= minX
                && player.velX > 0
                && cameraLockId == -1
                && shakeFramesY <= 0) {
            cameraX = minX;
        } else if (player.pixelX + 80 > maxX
                && player.velX < 0
                && cameraLockId == -1
                && shakeFramesY <= 0) {
            cameraX = maxX - 240;
        }
    }

    /**
     * Shake and bounds pass. shakeFramesX shakes horizontally and shakeFramesY shakes vertically; each
     * counts down by one per call and flips sign on odd counts. Example: shakeFramesX 6 gives +3,
     * -3, +2, -2, +1, -1, which nets to zero, so the view ends where it started. The vertical
     * amplitude is capped at 10 px. The view is then clamped to the map, 240 wide (mapPixelWidth) and 320
     * high (mapPixelHeight).
     */
    private static void applyShake() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        int shakeX;
        int shakeY;
        if (shakeFramesX > 0) {
            shakeX = shakeFramesX / 2;
            shakeY = shakeX + shakeFramesX % 2;
            if ((shakeFramesX & 0x1) != 0) {
                shakeY = -shakeY;
            }
            cameraX += shakeY;
            --shakeFramesX;
        }
        if (shakeFramesY > 0) {
            shakeY = shakeFramesY / 2;
            if (shakeY > 10) {
                shakeY = 10;
            }
            shakeX = shakeY + shakeFramesY % 2;
            if ((shakeFramesY & 0x1) != 0) {
                shakeX = -shakeX;
            }
            cameraY += shakeX;
            --shakeFramesY;
        }
        if (cameraX < 0) {
            cameraX = 0;
        } else if (cameraX > mapPixelWidth - 240) {
            cameraX = mapPixelWidth - 240;
        }
        if (cameraY < 0) {
            cameraY = 0;
        } else if (cameraY > mapPixelHeight - 320) {
            cameraY = mapPixelHeight - 320;
        }
    }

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
     * Calling with the current area still clears cameraZoneChanged, which cancels a pending edge jump. On
     * a real change cameraZoneChanged triggers it on the next updateCamera.
     */
    public static final void enterCameraZone(Actor target) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        cameraZoneChanged = false;
        if (currentCameraZone == target) {
            return;
        }
        letterboxHeight = 160;
        letterboxTarget = 0;
        previousCameraZone = currentCameraZone;
        currentCameraZone = target;
        cameraZoneChanged = true;
        fadeFrames = 7;
        fadeStep = 34;
        fadeBlackFrames = 2;
        rainEnabled = currentCameraZone.extraR == 4;
        pendingCameraFlags = 1;
        target.getBounds();
    }

    static final void flushPendingWrites() {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        // Entries are stored as (value, index) pairs, read back from the top
        while (enemyIndex > 0) {
            int i = enemyHp[enemyIndex--];
            collisionTiles[i] = (byte) enemyHp[enemyIndex--];
        }
    }

    static final void startShakeY(int shake) {
        if (guard12 != GuardTable.values[12]) {
            return;
        }
        if (shakeFramesY <= 0) {
            if (shake > 0) {
                shakeFramesY = shake;
            } else {
                shakeFramesY = -shake;
            }
        }
    }

    static final void startShake(int duration, int shake) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        int evenDuration = duration >> 1 << 1;
        if (shakeFramesX <= 0) {
            if (evenDuration > 0) {
                shakeFramesX = evenDuration;
            } else {
                shakeFramesX = -evenDuration;
            }
        }
        if (shakeFramesY <= 0) {
            if (shake > 0) {
                shakeFramesY = shake;
            } else {
                shakeFramesY = -shake;
            }
        }
    }

    static final void drawSoftKeys(String msg2, String msg) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        drawSoftKeyBar(msg2, msg, false);
    }

    // Help bar at the bottom of the screen
    static final void drawSoftKeyBar(String s1, String s2, boolean inGame) {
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
            font.drawString(graphics, left, 2, 304, Graphics.TOP | Graphics.LEFT);
        }
        if (right != null && right != "") {
            font.drawString(graphics, right, 238, 304, Graphics.TOP | Graphics.RIGHT);
        }
    }

    private static void drawConfirmBox() {
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        directGraphics.setARGBColor(0x88000000);
        setClip(0, 0, 240, 320);
        fillRect(0, 0, 240, 320);
        drawPanel(0, 100, 240, 100);
        font.style = 0;
        // Only confirmKind 6 and 7 have text; other values draw an empty box.
        switch (confirmKind) {
            case 6:
                font.drawText(graphics, getString(0, 14), 120, 150, Graphics.HCENTER | Graphics.VCENTER, 210, 0, -1);
                break;
            case 7:
                font.drawText(graphics, getString(0, 41), 120, 150, Graphics.HCENTER | Graphics.VCENTER, 210, 0, -1);
                break;
            default:
                break;
        }
        drawSoftKeys(getString(0, 16), getString(0, 15));
    }

    static final void loadLevelData() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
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
        // stateFrames counts frames. Three logos show for 23 frames each (1-22, 23-45, 46-68), and
        // each image loads on the first frame of its slot. From frame 69 the splash ends and state
        // 1 starts.
        if (stateFrames < 23) {
            if (stateFrames == 1) {
                setColor(0xFFFFFF);
                fillRect(0, 0, 240, 320);
                try {
                    logoImage = Image.createImage("/cm");
                } catch (Exception ignored) {
                }
                drawImage(logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (logoImage != null) {
                drawImage(logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else if (stateFrames < 46) {
            if (stateFrames == 23) {
                setColor(0xFFFFFF);
                fillRect(0, 0, 240, 320);
                try {
                    logoImage = Image.createImage("/qq");
                } catch (Exception ignored) {
                }
                drawImage(logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (logoImage != null) {
                drawImage(logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else if (stateFrames < 69) {
            if (stateFrames == 46) {
                setColor(0xFFFFFF);
                fillRect(0, 0, 240, 320);
                try {
                    logoImage = Image.createImage("/logo.png");
                } catch (Exception ignored) {
                }
                drawImage(logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (logoImage != null) {
                drawImage(logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else {
            stateFrames = -1;
            logoImage = null;
            setState(1);
        }
    }

    /**
     * Loading runs one step every 5 frames, keyed on stateFrames, against a progress total of 47.
     * Frames without a step run the garbage collector. At 47 it moves to state 23.
     */
    private static void runStartupLoading() throws Exception {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        setClip(0, 0, 240, 320);
        setColor(0xFFFFFF);
        fillRect(0, 0, 240, 320);
        if (font != null) {
            font.style = 0;
            font.drawString(graphics, "\u8f7d\u5165\u4e2d", 120, 250, Graphics.TOP | Graphics.HCENTER);
        }
        drawProgress(stateFrames, 47);
        if (stateFrames == 2) {
            loadLevelData();
            loadFont();
            return;
        }
        if (stateFrames == 7) {
            loadMusicSafely();
            return;
        }
        if (stateFrames == 12) {
            loadCommonSprites();
            return;
        }
        if (stateFrames == 17) {
            String s1;
            // If GL-Censored is present, BLOOD is never read. censored becomes true for a trimmed,
            // case-insensitive "true" or "0" respectively.
            if ((s1 = ((MIDlet) GloftSOFD.midlet).getAppProperty("GL-Censored")) != null) {
                String s2 = s1.trim();
                s2 = s2.toLowerCase();
                censored = s2.compareTo("true") == 0;
                return;
            }
            if ((s1 = ((MIDlet) GloftSOFD.midlet).getAppProperty("BLOOD")) != null) {
                String s2 = s1.trim();
                s2 = s2.toLowerCase();
                censored = s2.compareTo("0") == 0;
                return;
            }
            return;
        }
        if (stateFrames == 22) {
            accessSave(false);
            return;
        }
        if (stateFrames == 27) {
            loadStrings(0);
            return;
        }
        if (stateFrames == 32) {
            loadSineTable();
            return;
        }
        if (stateFrames == 37) {
            loadPathTable();
            return;
        }
        if (stateFrames == 42) {
            return;
        }
        if (stateFrames >= 47) {
            logoImage = null;
            setState(23);
            soundOn = false;
        } else {
            System.gc();
        }
    }

    private static void loadBackdrop(int frameIndex, boolean assign) {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        try {
            openResource("/1");
            if (assign) {
                loadedSprites = loadSprite(1);
                loadedSprites.setAnimation(frameIndex, 0, -1, -1);
                backdrop = loadedSprites.frames[frameIndex][0];
                loadedSprites.frames[0][0] = null;
                loadedSprites = null;
            }
            closeResource();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void drawSoundPrompt() {
        if (guard12 != GuardTable.values[12]) {
            return;
        }
        setClip(0, 0, 240, 320);
        setColor(0);
        fillRect(0, 0, 240, 320);
        font.drawString(graphics, getString(0, 22), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        drawSoftKeys(getString(0, 16), getString(0, 15));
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

    private static void startNewGame() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        selectedStage = 0;
        worldMapStage = 9;
        stageIndex = 0;
        unlockedStage = 0;
        setState(20);
        for (int i1 = 0; i1 < saveBuffer.length; i1++) {
            writeByte(saveBuffer, i1, 0);
        }
        restoreSavedState();
        writeShort(saveBuffer, 32, (short) 1);
        writeShort(saveBuffer, 60, (short) maxLife);
        writeShort(saveBuffer, 62, (short) life);
        writeShort(saveBuffer, 64, (short) lifePieces);
        writeShort(saveBuffer, 66, (short) maxEnergy);
        writeShort(saveBuffer, 68, (short) energy);
        writeShort(saveBuffer, 70, (short) energyPieces);
        accessSave(true);
        resetPlayerStats();
        Actor.movePatternWaitsForAnim = false;
        Actor.lifeRefillHintShown = false;
        Actor.energyRefillHintShown = false;
    }

    private static void drawContinuePrompt() {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        hudChanged = true;
        paintWorld();
        setClip(0, 0, 240, 320);
        drawPanel(7, 20, 226, 265);
        font.style = 1;
        if (screenState == 12) {
            font.drawString(graphics, getString(0, 87), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        }
        font.style = 0;
        font.drawText(graphics, getString(0, 27), 120, 192, Graphics.HCENTER | Graphics.VCENTER, 230, 0, -1);
        drawSoftKeys(getString(0, 16), getString(0, 15));
        if (isKeyPressed(131072)) {
            resetGameState();
            accessSave(true);
            placeMapCursor(false);
            setState(19);
            return;
        }
        if (isKeyPressed(262144)) {
            playSoundOnce(-1);
            startLevel();
        }
    }

    private static void drawHelpPages() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        setClip(0, 0, 240, 320);
        drawPanel(0, 0, 240, 320);
        font.style = 0;

        if (menuSelection == 0) {
            font.drawString(graphics, getString(0, 31), 120, 25, Graphics.TOP | Graphics.HCENTER);
        } else if (menuSelection == 1) {
            font.drawString(graphics, getString(0, 32), 120, 25, Graphics.TOP | Graphics.HCENTER);
        } else {
            font.drawString(graphics, getString(0, 7), 120, 25, Graphics.TOP | Graphics.HCENTER);
        }
        font.style = 0;
        font.drawText(graphics, getString(0, 33 + menuSelection), 120, 160, Graphics.HCENTER | Graphics.VCENTER, 200, 0, -1);

        drawSoftKeys(getString(0, 18), getString(0, 17));
        font.drawText(graphics, new StringBuffer().append(menuSelection + 1).append("/").append(6).toString(), 120, 304, Graphics.TOP | Graphics.HCENTER, 230, 0, -1);

        if (isKeyPressed(270400)) // Next [Down]
        {
            menuSelection = ++menuSelection % 6;
            playSoundOnce(-1);
        }
        if (isKeyPressed(0x20000)) // confirm
        {
            // menuSelection goes back to 0 so the next visit opens on the first page.
            setState(previousState);
            menuSelection = 0;
        }
        if (isKeyPressed(0x1010)) // Previous [Up]
        {
            menuSelection = (--menuSelection + 6) % 6;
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
        drawRect(left - 1, top - 1, right + 1, bottom + 1);
    }

    private static void drawPauseMenu() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        paintWorld();
        drawDimmedRect(0x35, 0x50, 0x86, 0x9d, 0xbb);
        drawMenuItems(1, 0x78, 0x6e);

        // With save data the overlay is drawn on top and list input is not handled. The list
        // length comes from menuItems[1].
        if (confirmOpen) {
            confirmKind = 6;
            drawConfirmBox();
        }
        handleKeyAction(1);
        if (!confirmOpen) {
            handleMenuInput(menuItems[1].length, false);
        }
    }
    /**
     * Draws a framed bar filled with horizontal colour lines.
     */
    public static final void drawFrame(int x, int y, int width, int height, int[] topColors, int[] bottomColors) {
        // every method returns early when its guard value does not match the guard table
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        setColor(0);
        fillRect(x, y + 1, width + 1, 9);
        setColor(9794829);
        drawLine(x, y, x + width, y);
        drawLine(x - 1, y + 1, x - 1, y + 7 + 1);
        drawLine(x + width + 1, y + 1, x + width + 1, y + 7 + 1);
        drawLine(x, y + 7 + 2, x + width, y + 7 + 2);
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

    private static void finishStage() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        Actor.playerCaptured = false;
        // Byte 644 of the config stores scriptRunning as 1 or 0. It has just been cleared, so 0 is
        // written.
        writeByte(saveBuffer, 644, Actor.playerCaptured ? 1 : 0);
        // unlockedStage is raised to at least stageIndex + 1 and never lowered here.
        if (unlockedStage < stageIndex + 1) {
            unlockedStage = stageIndex + 1;
        }
        stageCleared = true;
        Actor.saveGlobals();
        accessSave(true);
        resetGameState();
        placeMapCursor(true);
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
        // The paintList array is reused as this frame's paint list. paintWorld later walks the same
        // list to render overlays, so that must happen after this method.
        paintCount = 0;
        for (int index = 0; index < actorCount; index++) {
            if (actors[index] != null && (actors[index].flags & 0x400) == 0) {
                Actor actor;
                if ((actor = actors[index]).isNearView()) {
                    if (actors[index].type != 22 && actors[index].type != 49 && actors[index].type != 20 && actors[index].type != 40 && actors[index].type != 23
                            && actors[index].type != 59 && (actors[index].flags & 0x8000) == 0) {
                        addToPaintList(actor);
                    }
                } else if (actors[index].updatedThisFrame) {
                    actors[index].hide();
                }
            }
        }
        if (hasPendingScripts()) {
            for (int index = 0; index < cineActorCount; index++) {
                Actor actor;
                if (cineActors[index] != null && ((actor = cineActors[index]).flags & 0x80) == 0) {
                    addToPaintList(actor);
                }
            }
        }
        if ((player.flags & 0x80) == 0) {
            addToPaintList(player);
        }
        if (3 == stageTypes[stageIndex]) {
            if (extraActorOne != null && (extraActorOne.flags & 0x80) == 0) {
                addToPaintList(extraActorOne);
            }
            if (extraActorTwo != null && (extraActorTwo.flags & 0x80) == 0) {
                addToPaintList(extraActorTwo);
            }
        }
        for (int index = 0; index < paintCount; index++) {
            Actor actor;
            if ((actor = paintList[index]) != null) {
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
        for (i = 0; i < paintCount && paintList[i].drawDepth <= actor.drawDepth; i++) {
        }
        if (paintCount >= maxPaintActors) {
            for (int j = 0; j < maxPaintActors; j++) {
                System.out.println(new StringBuffer().append("paint out of bound: ").append(paintList[j].type).toString());
            }
        }
        for (int k = paintCount; k > i; k--) {
            paintList[k] = paintList[k - 1];
        }
        paintList[i] = actor;
        paintCount++;
    }

    private static void addToUpdateList(Actor actor) {
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        if (activeCount >= maxActiveActors) {
            for (int index = 0; index < maxActiveActors; index++) {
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
        if ((actor.flags & 0x10) != 0) {
            return true;
        }
        if ((actor.flags & (0x100 | 0x20)) != 0) {
            return false;
        }
        if (currentCameraZone == null && actor.type == 22) {
            return true;
        }
        int limit = 2;
        if (actor.type == 40 || actor.type == 49) {
            limit = 7;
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
        if (actor.screenDistance < limit) {
            return true;
        }
        return false;
    }

    public static final void updateCameraZones() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        for (int index = 0; index < actorCount; index++) {
            Actor actor;
            if ((actor = actors[index]) != null && actor.type == 22 && currentCameraZone != actor) {
                actor.updateFrame();
                // Stops at the first update that sets cameraZoneChanged, so the remaining type 22 actors
                // wait for a later call.
                if (cameraZoneChanged) {
                    return;
                }
            }
        }
    }

    private static void updateActors() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        // A finished death (flag 0x40) goes on to the continue prompt once its shake has run out;
        // the death restarts the shake on the player's update, so this is read before it.
        if (player.state == 0 && player.animId == 9 && (player.flags & 0x40) != 0
                && shakeFramesY <= 0) {
            setState(15);
            return;
        }
        player.updateFrame();
        if (player.state == 0 && player.animId == 9) {
            return;
        }
        if (Actor.playerPlatform != null && Actor.playerPlatform.type == 33 && player.holding) {
            Actor.playerPlatform.extraR = 0;
        }
        if (cameraZoneChanged) {
            for (int index = 0; index < actorCount; index++) {
                Actor actor;
                if ((actor = actors[index]) != null) {
                    if (actor.type == 74) {
                        if (actor.target == null && actor.anchorIndex != -1) {
                            actor.target = findActorById(actor.anchorIndex);
                        }
                        if (actor.target != null) {
                            if (actor.target == currentCameraZone) {
                                actor.flags |= 0x10;
                                actor.flags &= ~0x20;
                                actor.enterState(0);
                            } else {
                                actor.flags &= ~0x10;
                                actor.flags |= 0x20;
                            }
                        }
                    }
                    if (actor.isAttached()) {
                        if (currentCameraZone != null && Actor.intersects(actor.bounds, currentCameraZone.bounds)) {
                            actor.flags &= ~0x400;
                        } else if (previousCameraZone != null && Actor.intersects(actor.bounds, previousCameraZone.bounds)) {
                            actor.spawnDrops(false);
                        }
                        if (actors[index] != null) {
                            actors[index].setAttached(null);
                        }
                    } else if (actor.updateRespawn()) {
                        if (actor.state != 0) {
                            actor.spawnDrops(false);
                        }
                    } else if (actor != null && actor.uniqueId == -1 && actor.type != 84 && actor.type != 85 && (actor.type != 39 || actor.animId != 13)) {
                        removeActor(actor);
                    }
                }
            }
            cameraZoneChanged = false;
        }
        // The update list is rebuilt from scratch every frame. Before that, each candidate's
        // updatedThisFrame flag is cleared, so the linked check further down updates a linked actor at most
        // once.
        activeCount = 0;
        for (int index = 0; index < actorCount; index++) {
            Actor actor;
            if ((actor = actors[index]) != null && (!cameraZoneChanged || actor.type != 22) && actor.type != 0) {
                actor.updatedThisFrame = false;
                if (isActive(actor)) {
                    addToUpdateList(actor);
                }
            }
        }
        for (int index = 0; index < activeCount; index++) {
            Actor actor;
            if ((actor = activeActors[index]) != null && Actor.platformGroup[0] != actor && Actor.platformGroup[1] != actor && Actor.platformGroup[2] != actor
                    && (!cameraZoneChanged || actor.type != 22)) {
                actor.updateFrame();
                if (actor != null && actor.childSprite != null && !actor.childSprite.updatedThisFrame) {
                    actor.childSprite.updateFrame();
                }
            }
        }
        // On stages whose stageTypes entry is 3, and when both extra actors exist, the method
        // returns after updating them, so the group block is skipped.
        if (3 == stageTypes[stageIndex] && extraActorOne != null && extraActorTwo != null) {
            extraActorOne.updateFrame();
            extraActorTwo.updateFrame();
            return;
        }
        if (2 == stageTypes[stageIndex] && !eventActive) {
            // the three group members share one speed, which speeds up while the group can move
            Actor.platformGroupVelY = -512;
            Actor.riderCount = 0;
            for (int index = 0; index < 3; index++) {
                if (Actor.platformGroup[index] != null) {
                    Actor.platformGroup[index].refreshLinks();
                }
            }
            if (Actor.platformGroupVelY >= 0) {
                Actor.platformGroupVelY = 0;
            }
            if (Actor.riderCount == 0) {
                if (Actor.anyPlatformNearBottom()) {
                    // Each frame adds -128 × tuneIndex, and tuneIndex is raised from 0 to 1 when
                    // needed. For example, -512 becomes -640. Once the speed is no longer above
                    // -768, it is pinned at -768 and tuneIndex drops back to 0.
                    if (Actor.platformGroupVelY > -768) {
                        if (Actor.tuneIndex == 0) {
                            Actor.tuneIndex++;
                        }
                        Actor.platformGroupVelY += -128 * Actor.tuneIndex;
                    } else {
                        Actor.platformGroupVelY = -768;
                        Actor.tuneIndex = 0;
                    }
                } else if (Actor.platformGroupVelY != 0) {
                    Actor.platformGroupVelY = -512;
                }
            }
            for (int index = 0; index < 3; index++) {
                if (Actor.platformGroup[index] != null) {
                    Actor.platformGroup[index].updateFrame();
                }
            }
        }
    }

    private static void updateGame() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        if (isKeyPressed(2048) && cheatEntered) {
            // One key toggles godMode and ignoreEmptyGauge together. cameraZoom is set only when turning
            // on, and turning off also clears isControlled.
            if (!Actor.godMode) {
                Actor.godMode = true;
                Actor.ignoreEmptyGauge = true;
                cameraZoom = 50000;
            } else {
                Actor.godMode = false;
                Actor.ignoreEmptyGauge = false;
            }
            if (!Actor.godMode) {
                Actor.isControlled = false;
            }
        }
        if (Actor.godMode && isKeyPressed(1024)) {
            Actor.isControlled = !Actor.isControlled;
        }
        if (currentEvent == 5) {
            scriptsPaused = true;
        }
        if (hasPendingScripts()) {
            runScripts();
            if (Actor.trigger != null) {
                Actor.trigger.updateFrame();
            }
            if (Actor.playerCaptured && extraActorOne != null && extraActorTwo != null
                    && stageIndex == 3) {
                extraActorOne.pixelX = extraActorTwo.pixelX = player.pixelX;
                extraActorOne.pixelY = extraActorTwo.pixelY = player.pixelY;
            }
        } else {
            if (activeScriptCount > 0) {
                runActiveScripts();
            }
            updateActors();
        }
        if (fastForwardScripts) {
            // Runs processPending repeatedly within this single frame. The loop ends only once
            // hasPendingScripts() becomes false.
            while (hasPendingScripts()) {
                if (Actor.playerCaptured && extraActorOne != null && extraActorTwo != null
                        && stageIndex == 3) {
                    extraActorOne.pixelX = extraActorTwo.pixelX = player.pixelX;
                    extraActorOne.pixelY = extraActorTwo.pixelY = player.pixelY;
                }
                runScripts();
            }
            fastForwardScripts = false;
        }
        paintWorld();
        if (isKeyPressed(262144) && !eventActive && !hasPendingScripts()) {
            menuSelection = 0;
            setState(14);
            return;
        }
        if (Actor.godMode && infoText == null) {
            font.style = 0;
            font.drawString(graphics, "is GOD MODULE!", 237, 20, 9);
        }
        // pendingCameraFlags is consumed once. Without it, the camera uses action 2.
        if (pendingCameraFlags != -1) {
            updateCamera(pendingCameraFlags);
            pendingCameraFlags = -1;
            return;
        }
        updateCamera(2);
    }

    private static void paintWorld() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        if (Actor.screenPinned) {
            updateViewport(cameraX + Actor.pinnedScrollX % 240, 0, true);
            clearScreen(cameraX + Actor.pinnedScrollX % 240, 0, 2);
        } else if (stageTypes[stageIndex] == 3) {
            updateViewport(cameraX, cameraY < 0 ? 0 : cameraY, true);
            // The background moves at one eighth of the camera speed and wraps every backdropColumns × 20
            // pixels. For example, cameraX = 800 with backdropColumns = 2 gives 100 % 40 = 20. A negative
            // cameraY is treated as 0.
            clearScreen((cameraX >> 3) % (backdropColumns * 20), cameraY < 0 ? 0 : cameraY, 2);
        } else {
            updateViewport(cameraX, cameraY, true);
            clearScreen(cameraX, cameraY < 0 ? 0 : cameraY, 1);
        }
        setClip(0, 0, 240, 320);
        if (!hasPendingScripts() && !Actor.sequencePlaying && !Actor.movePatternActive && (Actor.boss == null || Actor.boss.state != 3)) {
            if (player.animId == 18) {
                paintBurst(3, player.pixelX - cameraX, player.pixelY - cameraY - 30, 80);
            } else if (player.animId == 23) {
                paintBurst(4, player.pixelX - cameraX + (player.facingLeft ? -40 : 40), player.pixelY - cameraY - 50, 80);
            }
        }
        if (eventActive) {
            if (currentEvent >= 6 && currentEvent <= 8) {
                paintBurst(currentEvent - 6, player.pixelX - cameraX + (player.facingLeft ? -20 : 20), player.pixelY - cameraY - 55, 40);
            } else if (currentEvent == 13) {
                Actor.boss.drawExplosion();
            } else if (currentEvent == 3) {
                paintBeam(beamColorIndex, true, 0);
            } else if (currentEvent == 10 || currentEvent == 11) {
                paintBeam(0, true, 0);
            }
        }
        paintActors();
        if (Actor.modeSwitchTimer > 0) {
            paintSparkle(Actor.currentMode, player.pixelX - cameraX, player.pixelY - cameraY + 0 - 80);
        }
        for (int index = 0; index < paintCount; index++) {
            Actor actor;
            if ((actor = paintList[index]) == null) {
                System.out.println("null actor in s_paintActors");
            }
            if (actor.overlay != null) {
                actor.overlay.drawSprite();
            }
        }
        drawRain();
        if (eventActive && currentEvent == 14) {
            setClip(0, 0, 240, 320);
            updateInfoBox();
        }
        if (lowEnergyTimer > 0L) {
            hudChanged = true;
            // lowEnergyTimer counts down by frameDelta each frame. Keys are cleared once, on the frame
            // it reaches zero or below.
            lowEnergyTimer -= frameDelta;
            if (lowEnergyTimer <= 0L) {
                clearKeys();
            }
            // stateFrames % 4 < 2 switches between frame 0 and frame 1 every two frames.
            sprites[35].drawFrame(graphics, 2, stateFrames % 4 < 2 ? 0 : 1, player.pixelX - cameraX - 0, player.pixelY - cameraY - 0, 0, 0, 0);
        }
        // paintTransitionBars advances the bar height and the letterboxDelay counter on every call. When no
        // script is pending it is called again further down, so the bars step twice per frame.
        paintTransitionBars();
        if (currentEvent == 5 && eventActive) {
            paintMessageBox();
        }
        // currentEvent 18 ends the bonus. The run is written to the save and the game state reset,
        // level data is dropped, and the game moves to state 6.
        if (eventActive && currentEvent == 18) {
            stageCleared = true;
            life = maxLife;
            Actor.saveGlobals();
            accessSave(true);
            resetGameState();
            scriptFrames = null;
            stopSound();
            setState(6);
            endEvent();
        }
        if (hasPendingScripts()) {
            drawSoftKeyBar(currentEvent != 17 && scriptSkippable ? getString(0, 20) : "", currentEvent == 5 ? getString(0, 17) : "", true);
        }
        if (fadeFrames > 0) {
            if (fadeBlackFrames != 0) {
                fadeBlackFrames--;
                directGraphics.setARGBColor(-16777216);
            } else {
                // The alpha is fadeFrames × fadeStep in the top byte. For example, 10 × 20 gives
                // 200. Only the low 8 bits survive the shift, so a product of 256 gives alpha 0.
                directGraphics.setARGBColor(fadeFrames * fadeStep << 24);
            }
            fillRect(0, 0, 240, 320);
            fadeFrames--;
        }
        if (!hasPendingScripts() && infoText == null && letterboxHeight <= 0
                && !eventActive && screenState == 8) {
            if (drawOverlay) {
                updateHudSlide();
                drawHud();
            }
            drawHint();
        } else {
            if (hudChanged && drawOverlay) {
                drawHud();
            }
            drawHint();
        }
        if (!hasPendingScripts()) {
            paintTransitionBars();
        }
        if (!hasPendingScripts() && Actor.boss != null && (Actor.boss.flags & 0x80) == 0 && (Actor.boss.flags & 0x20) == 0) {
            drawHealthBar(Actor.boss.hitPoints, Actor.bossMaxHitPoints);
        }
    }

    static final void drawPanel(int x, int y, int w, int h) {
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
        drawFrame(60, 265, 120, value * 120 / max, barColors, colorTable);
        if (font != null) {
            font.drawString(graphics, new StringBuffer().append("").append(value * 100 / max).append("%").toString(), 120, 280, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private static void drawStageLoadingScreen(boolean flag, int limit) {
        if (guard12 != GuardTable.values[12]) {
            return;
        }
        setClip(0, 0, 240, 320);
        drawPanel(0, 0, 240, 320);
        Actor.drawRing(120, 160, 120, 160, 60, 50, stateFrames * 5, true);
        font.style = 0;
        if (stageIndex != 16) {
            font.drawText(graphics, getString(0, 65 + loadingTextIndex), 120, 30, Graphics.TOP | Graphics.HCENTER, 230, 0, -1);
        }
        if (stateFrames <= limit) {
            drawProgress(stateFrames, limit);
            // While the bar is still filling, stageLoaded is kept false, so runStageLoading cannot
            // accept a key yet.
            stageLoaded = false;
            return;
        }
        // blinking prompt
        if (stateFrames % 10 < 5 && flag) {
            font.drawString(graphics, getString(0, 10), 120, 265, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private static void runStageLoading() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        drawStageLoadingScreen(true, 80);
        // Input is accepted only after loadStageStep has succeeded, which happens only once the
        // progress bar has finished.
        if (!stageLoaded && loadStageStep(stateFrames)) {
            stageLoaded = true;
        }
        if (stageLoaded && anyKeyPressed()) {
            recenterCamera();
            // 160-pixel bars at top and bottom cover the whole 320-pixel screen. A target of 0 and
            // letterboxDelay of 2 make them hold for three calls and then open.
            letterboxHeight = 160;
            letterboxTarget = 0;
            setState(8);
            hudChanged = true;
            letterboxDelay = 2;
        }
        System.gc();
    }

    private static void checkSaveData() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        // A positive short at offset 16 selects restoring the world state. skipSavedPosition is set on
        // both paths.
        if (readShort(saveBuffer, 16) > 0) {
            restoreWorldState();
            skipSavedPosition = true;
        } else {
            resetPlayerStats();
            skipSavedPosition = true;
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
        // menuItems[action][menuSelection].
        if (confirmOpen) {
            if (isKeyPressed(131072)) {
                confirmOpen = false;
                stateFrames = 0;
                clearKeys();
                return;
            } else if (isKeyPressed(262144)) {
                if (menuItems[action][menuSelection] != 13) {
                    playSoundOnce(-1);
                }
                confirmOpen = false;
                if (menuItems[action][menuSelection] == 9) {
                    screenState = 11;
                } else if (menuItems[action][menuSelection] == 13) {
                    startLevel();
                } else if (menuItems[action][menuSelection] == 0) {
                    resetGameState();
                    setState(2);
                } else if (menuItems[action][menuSelection] == 1) {
                    startNewGame();
                }
                clearKeys();
                return;
            }
        } else {
            if (isKeyPressed(131072)) {
                if (action == 1) {
                    setState(8);
                    hudChanged = true;
                }
                clearKeys();
                return;
            } else if (isKeyPressed(327712)) {
                switch (menuItems[action][menuSelection]) {
                    case 0:
                        confirmOpen = true;
                        break;
                    case 1:
                        if (readShort(saveBuffer, 16) > 0) {
                            confirmOpen = true;
                            confirmKind = 7;
                        } else {
                            setState(20);
                        }
                        break;
                    case 2:
                        backdrop = null;
                        stageIndex = readByte(saveBuffer, 14);
                        unlockedStage = readByte(saveBuffer, 15);
                        stageCleared = readShort(saveBuffer, 24) == 1;
                        resumingSave = true;
                        if (stageCleared && stageIndex < 8) {
                            stageIndex++;
                            resumingSave = false;
                        }
                        if (readShort(saveBuffer, 16) > 0) {
                            restoreWorldState();
                        } else {
                            resetPlayerStats();
                        }
                        setState(9);
                        break;
                    case 3:
                        stageIndex = readByte(saveBuffer, 14);
                        worldMapStage = 9;
                        screenChanged = true;
                        placeMapCursor(stageCleared);
                        if (allStagesUnlocked) {
                            unlockedStage = 9;
                        } else {
                            unlockedStage = readByte(saveBuffer, 15);
                        }
                        setState(19);
                        break;
                    case 6:
                        soundOn = !soundOn;
                        stateFrames = 0;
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
                        menuSelection = 0;
                        playSoundOnce(-1);
                        setState(5);
                        break;
                    case 8:
                        setState(6);
                        break;
                    case 9:
                        confirmOpen = true;
                        confirmKind = 6;
                        break;
                    case 12:
                        setState(8);
                        hudChanged = true;
                        break;
                    case 13:
                        confirmOpen = true;
                        break;
                    default:
                        break;
                }
                if (menuItems[action][menuSelection] != 12 && menuItems[action][menuSelection] != 6) {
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
        if (letterboxGrowing && hasPendingScripts()) {
            fillRect(0, 0, 240, letterboxHeight);
            fillRect(0, 320 - letterboxHeight, 240, letterboxHeight);
            letterboxHeight += 20;
            return;
        }
        if (stageIndex == 8 && goalReached) {
            fillRect(0, 0, 240, letterboxHeight);
            fillRect(0, 320 - letterboxHeight, 240, letterboxHeight);
            letterboxHeight += 20;
            return;
        }
        // letterboxHeight is the bar height in pixels and moves toward letterboxTarget in steps of 20,
        // snapping to it once within 20. It does so only after letterboxDelay has dropped below 0, or
        // during a bonus. For example, after a game over restart (160 toward 0), the height goes
        // 140, 120, … down to 0 in 8 calls.
        if ((letterboxDelay < 0 || eventActive) && letterboxTarget != letterboxHeight) {
            int delta;
            if ((delta = letterboxTarget - letterboxHeight) > -20 && delta < 20) {
                letterboxHeight = letterboxTarget;
            } else {
                letterboxHeight += delta > 0 ? 20 : -20;
            }
        }
        if (letterboxHeight > 0) {
            // letterboxDelay is decremented on every call while the bars are visible and reset to 2 once
            // they are gone. Starting from 2, the bars begin moving after three calls.
            letterboxDelay--;
            setClip(0, 0, 240, 320);
            setColor(-587202560);
            fillRect(0, 0, 240, letterboxHeight);
            fillRect(0, 320 - letterboxHeight, 240, letterboxHeight);
        } else {
            letterboxDelay = 2;
        }
    }

   public static final void startEvent(int id) {
      if (guard8 != GuardTable.values[8]) {
         return;
      }
      drawOverlay = false;
      if (id == 18) {
         eventActive = true;
         currentEvent = id;
      }
      if (eventActive) {
         return;
      }
      eventActive = true;
      currentEvent = id;
      if (!cutscene) {
         eventFrame = 0;
      }
      if (id == 13 || id == 16) {
         for (int n = 0; n < 10; n++) {
            Actor.rayStartAngles[n] = randomRange(n * 36, n * 36 + 18);
            Actor.raySweepAngles[n] = randomRange(5, 15);
         }
         // cursorActor must be set for events 13 and 16.
         player.flags |= 0x1000;
         cursorActor.flags |= 0x1000;
      }
   }

   public static final void endEvent() {
      if (guard8 != GuardTable.values[8]) {
         return;
      }
      eventActive = false;
      // drawOverlay stays false after event 5 and after events 10 and 11.
      if (currentEvent != 5) {
         drawOverlay = true;
      }
      if (currentEvent == 10 || currentEvent == 11) {
         // Events 10 and 11 are counted separately and open the dial (state 32).
         screenState = 32;
         if (currentEvent == 10) {
            lifePieces++;
            dialMeter = 0;
         } else {
            energyPieces++;
            dialMeter = 1;
         }
         dialTicks = 0;
         dialDone = false;
         drawOverlay = false;
      }
      currentEvent = -1;
      if (gameBoard != null) {
         removeActor(gameBoard);
         gameBoard = null;
      }
      infoText = null;
      scriptsPaused = false;
   }

   public static final void drawChain(int x, int y, int endX, int endY, int angle, int mode, int hookY) {
      if (guard12 != GuardTable.values[12]) {
         return;
      }
      // positions are kept in 8.8 fixed point
      int stepX = 6 * cosine(angle);
      int stepY = 6 * sine(angle);
      int fx = x << 8;
      boolean hookDrawn = false;
      int nextY;
      for (int fy = y << 8; fy < endY << 8; fy = nextY) {
         int nextX = fx + stepX;
         nextY = fy + stepY;
         int px = fx >> 8;
         int py = fy >> 8;
         int px2 = px;
         int py2 = py + 4;
         boolean drawHook = false;
         if (mode == 0 && fy >= hookY && !hookDrawn) {
            drawHook = true;
         }
         if (drawHook) {
            int phase;
            if ((phase = stateFrames % 14) <= 9) {
               sprites[28].drawFrame(graphics, 13, 0, px, py + 3, 0, 0, 0);
            } else {
               sprites[28].drawFrame(graphics, 13, phase - 9, px, py + 3, 0, 0, 0);
            }
            hookDrawn = true;
            nextY++;
         } else {
            setColor(16777215);
            drawLine(px, py, px2, py2);
            setColor(13027014);
            drawLine(px - 2, py + 2, px2 - 2, py2 + 2);
            drawLine(px + 1, py + 2, px2 + 1, py2 + 2);
            setColor(7631988);
            drawLine(px - 1, py, px2 - 1, py2);
            setColor(6579300);
            drawLine(px - 3, py + 2, px2 - 3, py2 + 2);
            drawLine(px + 2, py + 2, px2 + 2, py2 + 2);
         }
         fx = nextX;
      }
   }

   public static final void drawHealthBar(int current, int max) {
      if (guard11 != GuardTable.values[11]) {
         return;
      }
      if (fadeFrames > 0) {
         return;
      }
      // bar width in pixels, 0..200
      int width = current * (13107200 / max) >> 16;
      if (current == max) {
         width = 200;
      }
      int[] barColors = healthLowColors;
      if (width >= 133) {
         barColors = healthHighColors;
      } else if (width >= 66) {
         barColors = healthMidColors;
      }
      drawFrame(20, 305, 200, width, GameScreen.barColors, barColors);
   }

   public static final void drawLightning(int x, int length, int y) {
      if (guard11 != GuardTable.values[11]) {
         return;
      }
      int endX = x + length;
      if (x <= 320 && endX >= 0 && y > 0 && y <= 240) {
         if (x < 0) {
            x = 0;
         }
         if (endX > 320) {
            endX = 320;
         }
         for (int bolt = 0; bolt < 3; bolt++) {
            directGraphics.setARGBColor(lightningColors[randomRange(0, 3)]);
            int direction = randomRange(0, 2);
            int stretch = randomRange(5, 7);
            int amplitude = randomRange(2, 4);
            int ax = x;
            int ay = y - randomRange(0, 3);
            int bx = x;
            if (direction == 0) {
               while (ax < endX - 5 || bx < endX - 5) {
                  bx = ax + stretch * jitterTable[randomRange(0, 10)] / 1000;
                  int bY = y - amplitude + randomRange(-1, 2);
                  drawLine(ay, ax, bY, bx);
                  if (randomRange(0, 4) == 0) {
                     drawLine(bY, bx, bY, bx + 1);
                     bx++;
                  }
                  ax = bx + stretch * jitterTable[randomRange(0, 10)] / 1000;
                  ay = y + amplitude + randomRange(-1, 2);
                  drawLine(bY, bx, ay, ax);
                  if (randomRange(0, 4) == 0) {
                     drawLine(ay, ax, ay, ax + 1);
                     ax++;
                  }
               }
            } else {
               while (ax < endX - 5 || bx < endX - 5) {
                  bx = ax + stretch * jitterTable[randomRange(0, 10)] / 1000;
                  int bY = y + amplitude + randomRange(-1, 2);
                  drawLine(ay, ax, bY, bx);
                  if (randomRange(0, 4) == 0) {
                     drawLine(bY, bx, bY, bx + 1);
                     bx++;
                  }
                  ax = bx + stretch * jitterTable[randomRange(0, 10)] / 1000;
                  ay = y - amplitude + randomRange(-1, 2);
                  drawLine(bY, bx, ay, ax);
                  if (randomRange(0, 4) == 0) {
                     drawLine(ay, ax, ay, ax + 1);
                     ax++;
                  }
               }
            }
         }
      }
   }

   private static void loadTilesetStep(int step, int level) throws Exception {
      if (guard13 != GuardTable.values[13]) {
         return;
      } else {
         if (step == 0) {
            openResource("/16");
         } else if (step != 1) {
            if (step == 2) {
               // Each level has four entries in tileSpriteIds and tileAnimIds; entries 2 and 3 belong to
               // the back and fore layers.
               backTileSprite = loadSprite(tileSpriteIds[level * 4 + 2]);
            } else if (step == 3) {
               foreTileSprite = loadSprite(tileSpriteIds[level * 4 + 3]);
            } else if (step == 4) {
               fullRedraw = true;
               closeResource();
            } else if (step != 5 && step != 6) {
               if (step == 7) {
                  byte anim = tileAnimIds[level * 4 + 2];
                  backTileSprite.style = anim;
                  backTileSprite.setAnimation(anim, 0, -1, -1);
                  backTileSprite.reset();
                  backTileImage = backTileSprite.frames[anim][0];
               } else if (step == 8) {
                  byte anim = tileAnimIds[level * 4 + 3];
                  foreTileSprite.style = anim;
                  foreTileSprite.setAnimation(anim, 0, -1, -1);
                  foreTileSprite.reset();
                  foreTileImage = foreTileSprite.frames[anim][0];
               }
            }
         }

         System.gc();
         return;
      }
   }

   private static void unloadTileImages() {
      if (guard9 != GuardTable.values[9]) {
         return;
      } else {
         backTileImage = null;
         foreTileImage = null;
         System.gc();
         return;
      }
   }

   private static void createBuffer() {
      if (guard11 != GuardTable.values[11]) {
         return;
      } else {
         if (backBuffer == null) {
            backBuffer = Image.createImage(260, 340);
         }

         if (backGraphics == null) {
            backGraphics = backBuffer.getGraphics();
         }

         fullRedraw = true;
         return;
      }
   }

   private static void updateViewport(int x, int y, boolean wrap) {
      if (guard9 != GuardTable.values[9]) {
         return;
      } else {
         if (y < 0) {
            y -= 20;
         }

         int startCol = x / 20;
         int fromCol = startCol;
         int endCol = (x + 240 - 1) / 20;
         int toCol = endCol;
         int startRow = y / 20;
         int endRow = (y + 320 - 1) / 20;
         if (y < 0) {
            y += 20;
         }

         if (startCol < 0) {
            startCol = 0;
            fromCol = 0;
         } else if (startCol > mapWidth - 1 && !wrap) {
            startCol = mapWidth - 1;
         }

         if (startRow < 0) {
            startRow = 0;
         } else if (startRow > mapHeightInTiles - 1) {
            startRow = mapHeightInTiles - 1;
         }

         if (!fullRedraw && (startCol != drawnStartCol || endCol != drawnEndCol)) {
            if (endCol >= drawnStartCol && startCol <= drawnEndCol) {
               if (startCol < drawnStartCol) {
                  fromCol = drawnStartCol;
                  drawTileRange(startCol, startRow, drawnStartCol - 1, endRow);
               } else if (endCol > drawnEndCol) {
                  toCol = drawnEndCol;
                  drawTileRange(drawnEndCol + 1, startRow, endCol, endRow);
               }
            } else {
               fullRedraw = true;
            }
         }

         if (!fullRedraw && (startRow != drawnStartRow || endRow != drawnEndRow)) {
            if (endRow >= drawnStartRow && startRow <= drawnEndRow) {
               if (startRow < drawnStartRow) {
                  drawTileRange(fromCol, startRow, toCol, drawnStartRow - 1);
               } else if (endRow > drawnEndRow) {
                  drawTileRange(fromCol, drawnEndRow + 1, toCol, endRow);
               }
            } else {
               fullRedraw = true;
            }
         }

         // fullRedraw marks a pending full redraw of the visible range and is cleared once that
         // redraw is done.
         if (fullRedraw) {
            fullRedraw = false;
            drawTileRange(startCol, startRow, endCol, endRow);
         }

         drawnStartCol = startCol;
         drawnStartRow = startRow;
         drawnEndCol = endCol;
         drawnEndRow = endRow;
         drawWrapped(x, y);
      }
   }

   private static void drawTileRange(int fromCol, int fromRow, int toCol, int toRow) {
      if (guard10 != GuardTable.values[10]) {
         return;
      } else {
         // the back buffer holds 13 x 17 tiles and wraps around
         for (int row = fromRow; row <= toRow; ++row) {
            // Buffer rows wrap at 17 and buffer columns at 13, and map columns wrap at mapWidth.
            // Rows are not wrapped, so toRow must stay below mapHeightInTiles. For example, column 14 lands
            // in buffer column 1, at x 20.
            int bufRow = row % 17;

            for (int col = fromCol; col <= toCol; ++col) {
               int bufCol = col % 13;
               drawTile(backGraphics, bufCol * 20, bufRow * 20, col % mapWidth + row * mapWidth);
            }
         }

      }
   }

   private static void clearScreen(int x, int y, int mode) {
      if (guard10 != GuardTable.values[10]) {
         return;
      } else {
         setClip(0, 0, 240, 320);
      }
   }

   private static void drawWrapped(int x, int y) {
      if (guard11 != GuardTable.values[11]) {
         return;
      } else {
         if (y < 0) {
            y = y % 340 + 340;
         }

         int left = x % 260;
         int top = y % 340;
         int right = (x + 240) % 260;
         int bottom = (y + 320) % 340;
         if (right > left) {
            if (bottom > top) {
               copyBufferRegion(left, top, 240, 320, 0, 0);
            } else {
               copyBufferRegion(left, top, 240, 320 - bottom, 0, 0);
               copyBufferRegion(left, 0, 240, bottom, 0, 320 - bottom);
            }
         } else if (bottom > top) {
            copyBufferRegion(left, top, 240 - right, 320, 0, 0);
            copyBufferRegion(0, top, right, 320, 240 - right, 0);
         } else {
            copyBufferRegion(left, top, 240 - right, 320 - bottom, 0, 0);
            copyBufferRegion(left, 0, 240 - right, bottom, 0, 320 - bottom);
            copyBufferRegion(0, top, right, 320 - bottom, 240 - right, 0);
            copyBufferRegion(0, 0, right, bottom, 240 - right, 320 - bottom);
         }

      }
   }

   private static void copyBufferRegion(int srcX, int srcY, int width, int height, int destX, int destY) {
      if (guard11 != GuardTable.values[11]) {
         return;
      } else {
         setClip(destX, destY, width, height);
         drawImage(backBuffer, -srcX + destX, -srcY + destY, 0);
      }
   }

   private static void drawTile(Graphics g, int x, int y, int index) {
      if (guard10 != GuardTable.values[10]) {
         return;
      } else {
         if ((backTiles[index] & 0xff) != 255) {
            int transform = 0;
            int tile = backTiles[index] & 0xff;
            int flip;
            // two flip bits per tile, four tiles per byte
            if ((flip = (backFlips[index >> 2] & 0xff) >> (3 - (index & 3) << 1) & 3) != 0) {
               if ((flip & 1) != 0) {
                  transform = 2;
               }
               if ((flip & 2) != 0) {
                  transform |= 1;
               }
            }
            int srcX = tile * 20 % backTileImage.getWidth();
            int srcY = tile * 20 / backTileImage.getWidth() * 20;
            g.drawRegion(backTileImage, srcX, srcY, 20, 20, transform, x, y, Graphics.TOP | Graphics.LEFT);
         }

         if ((foreTiles[index] & 0xff) != 255) {
            int transform = 0;
            int tile = foreTiles[index] & 0xff;
            int flip;
            if ((flip = (foreFlips[index >> 2] & 0xff) >> (3 - (index & 3) << 1) & 3) != 0) {
               if ((flip & 1) != 0) {
                  transform = 2;
               }
               if ((flip & 2) != 0) {
                  transform |= 1;
               }
            }
            int srcX = tile * 20 % foreTileImage.getWidth();
            int srcY = tile * 20 / foreTileImage.getWidth() * 20;
            g.drawRegion(foreTileImage, srcX, srcY, 20, 20, transform, x, y, Graphics.TOP | Graphics.LEFT);
         }

      }
   }

   public static final void addActor(Actor actor) {
      if (guard9 != GuardTable.values[9]) {
         return;
      }
      // -98 marks an actor that did not come from the spawn table. removeActor writes slotStates
      // only for other values.
      actor.slotIndex = -98;
      if (freeCount > 0) {
         actors[freeSlots[--freeCount]] = actor;
         return;
      }
      if (actorCount >= maxActors) {
         System.out.println(new StringBuffer().append("s_actors_num exceed maxnum").append(maxActors).toString());
         for (int n = 0; n < actorCount; n++) {
            System.out.println(new StringBuffer().append(n).append(" actor == ").append(actors[n].type)
                  .append("   anim: ").append(actors[n].animId).toString());
         }
         return;
      }
      actors[actorCount++] = actor;
   }

   public static final void removeActor(Actor actor) {
      if (guard12 != GuardTable.values[12]) {
         return;
      }
      if (actor == null) {
         return;
      }
      actor.setAttached(null);
      actor.target = null;
      actor.target2 = null;
      actor.partner = null;
      actor.childSprite = null;
      actor.neighborB = null;
      actor.ally = null;
      actor.attachedBy = null;
      actor.rider = null;
      if ((actor.flags & 0x2000) != 0) {
         actor.flags |= 0x400;
         return;
      }
      if (Actor.playerPlatform == actor) {
         Actor.playerPlatform = null;
      }
      int slot = 0;
      while (slot < actorCount) {
         if (actors[slot] != actor) {
            slot++;
            continue;
         }
         if (actor.slotIndex != -98) {
            slotStates[actor.slotIndex] = -99;
         }
         // Ids of 0x200 actors are recorded, except while Actor.flashing is set.
         if ((actors[slot].flags & 0x200) != 0 && !Actor.flashing) {
            deadIds[deadIdCount++] = (short) actors[slot].uniqueId;
         }
         actors[slot].reset();
         actors[slot] = null;
         freeSlots[freeCount++] = slot;
         break;
      }
      for (int n = 0; n < activeCount; n++) {
         if (activeActors[n] == actor) {
            // The entry is nulled, not compacted, so activeCount does not change.
            activeActors[n] = null;
            break;
         }
      }
      if (Actor.bossOrbs != null) {
         for (int n = 0; n < Actor.bossOrbs.length; n++) {
            if (Actor.bossOrbs[n] == actor) {
               Actor.bossOrbs[n] = null;
               break;
            }
         }
      }
      if (Actor.orbLinks != null) {
         for (int n = 0; n < Actor.orbLinks.length; n++) {
            if (Actor.orbLinks[n] == actor) {
               Actor.orbLinks[n] = null;
               break;
            }
         }
      }
      if (Actor.playerShots != null) {
         for (int n = 0; n < Actor.playerShots.length; n++) {
            if (Actor.playerShots[n] == actor) {
               Actor.playerShots[n] = null;
               break;
            }
         }
      }
      if (Actor.trigger == actor) {
         Actor.trigger = null;
      }
   }

   public static final Actor findActorOwnedBy(Actor owner) {
      if (guard12 != GuardTable.values[12]) {
         return null;
      }
      if (owner == null) {
         return null;
      }
      for (int n = 0; n < actorCount; n++) {
         if (actors[n] != null && actors[n].target == owner) {
            return actors[n];
         }
      }
      return null;
   }

   public static final Actor findActorById(int id) {
      if (guard9 != GuardTable.values[9]) {
         return null;
      }
      // The player is checked first, then the list, then extraActorOne and extraActorTwo. With duplicate
      // ids, the first match wins.
      if (player != null && player.uniqueId == id) {
         return player;
      }
      for (int n = 0; n < actorCount; n++) {
         if (actors[n] != null && actors[n].uniqueId == id) {
            return actors[n];
         }
      }
      if (extraActorOne != null && id == extraActorOne.uniqueId) {
         return extraActorOne;
      }
      if (extraActorTwo != null && id == extraActorTwo.uniqueId) {
         return extraActorTwo;
      }
      return null;
   }

   public static final void addCineActor(Actor actor) {
      if (guard12 != GuardTable.values[12]) {
         return;
      }
      if (cineActorCount >= maxCineActors) {
         System.out.print(new StringBuffer().append("s_cine_actors_num exceed maxnum").append(maxCineActors).toString());
         return;
      }
      cineActors[cineActorCount++] = actor;
   }

   public static final void clearCineActors() {
      if (guard9 != GuardTable.values[9]) {
         return;
      }
      for (int n = 0; n < cineActorCount; n++) {
         cineActors[n] = null;
      }
      cineActorCount = 0;
   }

   public static final Actor findCineActorById(int id) {
      if (guard8 != GuardTable.values[8]) {
         return null;
      }
      for (int n = 0; n < cineActorCount; n++) {
         if (cineActors[n] != null && cineActors[n].uniqueId == id) {
            return cineActors[n];
         }
      }
      return null;
   }

   // each saved actor takes 18 bytes of the save buffer
   public static final void saveActorState(Actor actor, int slot) {
      if (guard11 != GuardTable.values[11]) {
         return;
      }
      Actor.buffer[slot * 18] = (byte) actor.animId;
      Actor.buffer[slot * 18 + 1] = (byte) actor.frameIndex;
      writeShort(Actor.buffer, slot * 18 + 2, (short) actor.pixelX);
      writeShort(Actor.buffer, slot * 18 + 4, (short) actor.pixelY);
      writeInt(Actor.buffer, slot * 18 + 6, actor.state);
      writeInt(Actor.buffer, slot * 18 + 10, actor.flags);
      writeInt(Actor.buffer, slot * 18 + 14, actor.ammo);
   }

   public static final void loadActorState(Actor actor, int slot) {
      if (guard9 != GuardTable.values[9]) {
         return;
      }
      actor.animId = Actor.buffer[slot * 18];
      actor.frameIndex = Actor.buffer[slot * 18 + 1];
      actor.pixelX = readShort(Actor.buffer, slot * 18 + 2);
      actor.pixelY = readShort(Actor.buffer, slot * 18 + 4);
      actor.state = readIntAt(Actor.buffer, slot * 18 + 6);
      actor.flags = readIntAt(Actor.buffer, slot * 18 + 10);
      actor.ammo = readIntAt(Actor.buffer, slot * 18 + 14);
   }

   private static boolean isSpecialType(int type) {
      if (guard11 != GuardTable.values[11]) {
         return false;
      }
      if (type != 35 && type != 23 && type != 48 && type != 82) {
         return false;
      }
      return true;
   }

    /**
     * Rebuilds actors from levelBytes, one record at a time. When restoring, saved slotStates are
     * kept so records marked -99 can be skipped; otherwise every flag is cleared first. Only
     * records with a non-zero type or a dead id use up a slot, so slot numbers follow that order.
     */
    private static void loadLevelObjects(boolean restoring) {
        if (GameScreen.guard12 != GuardTable.values[12]) return;
        int pos = 0;
        if (!restoring) {
            for (int index = 0; index < maxActors; ++index) {
                slotStates[index] = 0;
            }
        }

        int slot = 0;

        // Each record is a count byte followed by that many little-endian shorts.
        while (pos < levelBytes.length) {
            byte count = levelBytes[pos++];
            int start = pos;

            for (int field = 0; field < count; ++field) {
                // The low byte is masked and the high byte is shifted in, e.g. bytes 0x34, 0x12
                // give 0x1234 = 4660. recordFields must hold at least count entries. A count byte
                // above 127 reads as negative, so that record reads no fields.
                recordFields[field] = (short) ((levelBytes[pos++] & 255) + (levelBytes[pos++] << 8));
            }

            boolean dead = false;

            // The bound is inclusive, so deadIdCount + 1 entries of deadIds are scanned. deadIds
            // is a 30-entry row of stageDeadIds, so deadIdCount must stay below 30.
            for (int index = 0; index <= deadIdCount; ++index) {
                if (deadIds[index] == recordFields[1]) {
                    dead = true;
                    break;
                }
            }

            if (dead) {
                ++slot;
            } else {
                Actor actor = null;
                short type = recordFields[0];
                if (type != 0) {
                    int actorSlot = slot++;
                    if (!restoring) {
                        actor = new Actor(recordFields, start, count);
                        actor.slotIndex = actorSlot;
                    } else {
                        if (slotStates[slot - 1] == -99 && isSpecialType(type)) {
                            continue;
                        }

                        slotStates[slot - 1] = 0;
                        actor = new Actor(recordFields, start, count);
                        actor.slotIndex = actorSlot;
                    }
                }

                if (type == 0) {
                    if (player == null) {
                        player = new Actor(recordFields, start, count);
                    }
                } else if (type == 69) {
                    if (extraActorOne == null) {
                        extraActorOne = new Actor(recordFields, start, count);
                    } else if (extraActorTwo == null) {
                        extraActorTwo = new Actor(recordFields, start, count);
                    }
                } else {
                    addActor(actor);
                    if (actor.type == 28 && cursorActor == null) {
                        cursorActor = actor;
                    }

                    actors[actorCount - 1].slotIndex = slot - 1;
                    actor.refreshArea(recordFields);
                }
            }
        }

    }

    /**
     * Releases every actor and clears every shared actor reference, so nothing from the old level
     * stays reachable. A cameraLockId of -1 means none, which restoreLevelState tests for.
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

        clearActorLists();
        endEvent();
        Actor.playerPlatform = null;
        Actor.lastSpawned = null;
        actorCount = 0;
        freeCount = 0;
        player = null;
        extraActorOne = null;
        extraActorTwo = null;
        attackEffect = null;
        currentCameraZone = null;
        cursorActor = null;
        Actor.trigger = null;
        Actor.boss = null;
        Actor.targetRef = null;
        cameraLockId = -1;
        autoScroll = false;
        flushPendingWrites();
    }

    private static void loadFont() throws Exception {
        if (GameScreen.guard11 != GuardTable.values[11]) return;
        openResource("/1");
        font = loadSprite(0);
        font.activate(2);
        Sprite.prepareSlot(2, 30);
        closeResource();
    }

    private static void loadCommonSprites() throws Exception {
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

    private static void loadResourceSet(int stage) throws Exception {
        if (GameScreen.guard11 != GuardTable.values[11]) return;
        openResource(stageResources[stage]);
        byte[] objectData = readEntry(0);
        byte[] scriptData = readEntry(1);
        closeResource();
        levelBytes = objectData;
        loadScripts(scriptData);
    }

    public static final boolean stageNeedsSprite(int kind) {
        if (GameScreen.guard13 != GuardTable.values[13]) return false;
        int[] stages = null;
        switch (kind) {
            case 4:
                stages = sprite4Stages;
                break;
            case 27:
                stages = sprite27Stages;
                break;
            case 28:
                stages = sprite28Stages;
                break;
            case 41:
                stages = sprite41Stages;
                break;
            case 48:
                stages = sprite48Stages;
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
     * Flags which sprite slots the current level needs. spritesNeeded is cleared first, then each
     * record's type is mapped through Actor.actorClassMap.
     */
    private static void markNeededSprites() {
        if (GameScreen.guard10 != GuardTable.values[10]) return;
        for (int index = 0; index < 53; ++index) {
            spritesNeeded[index] = 0;
        }

        int pos = 0;
        short[] record = new short[20];

        while (pos < levelBytes.length) {
            int count = levelBytes[pos++];

            for (int field = 0; field < count; ++field) {
                record[field] = (short) ((levelBytes[pos++] & 255) + (levelBytes[pos++] << 8));
            }

            if (record[0] < Actor.actorClassMap.length && Actor.actorClassMap[record[0]] != -1) {
                spritesNeeded[Actor.actorClassMap[record[0]]] = 1;
            }
        }

        // Some slots are always loaded whatever the level contains. The -1 calls do nothing
        // because markSpriteNeeded ignores negatives.
        markSpriteNeeded(1);
        markSpriteNeeded(33);
        markSpriteNeeded(-1);
        markSpriteNeeded(18);
        markSpriteNeeded(40);
        markSpriteNeeded(-1);
        markSpriteNeeded(40);
        if (spritesNeeded[Actor.actorClassMap[73]] == 1) {
            markSpriteNeeded(30);
        }

        if (spritesNeeded[Actor.actorClassMap[13]] == 1) {
            markSpriteNeeded(13);
        }

        if (spritesNeeded[Actor.actorClassMap[90]] == 1) {
            markSpriteNeeded(16);
        }

        if (spritesNeeded[Actor.actorClassMap[90]] == 1) {
            markSpriteNeeded(17);
        }

        if (stageNeedsSprite(27)) {
            markSpriteNeeded(27);
        }

        if (stageNeedsSprite(4)) {
            markSpriteNeeded(4);
        }

        if (stageNeedsSprite(28)) {
            markSpriteNeeded(28);
        }

        if (stageNeedsSprite(41)) {
            markSpriteNeeded(41);
        }

        if (stageNeedsSprite(48)) {
            markSpriteNeeded(48);
            markSpriteNeeded(30);
        }

    }

    public static final void markSpriteNeeded(int slot) {
        if (GameScreen.guard12 != GuardTable.values[12]) return;
        // Negative slots are ignored.
        if (slot >= 0) {
            spritesNeeded[slot] = 1;
        }
    }

    private static boolean loadStageStep(int step) {
        if (GameScreen.guard9 != GuardTable.values[9]) return false;

        try {
            if (step == 1) {
                stageCleared = false;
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
                loadTilesetStep(slot = step - 4, stageIndex);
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
            // 71. levelBytes must already be set by step 15, because markNeededSprites parses it.
            if (step == 17) {
                openResource("/2");
                markNeededSprites();
                return false;
            }

            // Steps 18..70 load one sprite slot each.
            if (step < 71 && step > 17) {
                // Steps 18..70 give slots 0..52, the same 53 entries as spritesNeeded and sprites.
                // Only slots flagged by markNeededSprites are loaded.
                slot = step - 18;
                if (spritesNeeded[slot] == 1) {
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
                if (resumingSave) {
                    restoreLevelState(true);
                    restoreSavedState();
                    updateCameraZones();
                    resumingSave = false;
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
     * Sprites 35 and 33 are kept because loadCommonSprites loads them apart from the per-level
     * steps. Strings 2..10 match the sets loaded by loadStrings(2 + stageIndex).
     */
    private static void resetGameState() {
        if (GameScreen.guard10 != GuardTable.values[10]) return;
        unloadLevel();
        levelBytes = null;
        rainSeeded = false;
        Actor.resetGlobals();
        unloadScripts();
        unloadTileImages();
        clearMapLayers();
        backTileSprite = null;
        foreTileSprite = null;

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
    public static final void clearActorLists() {
        if (GameScreen.guard9 != GuardTable.values[9]) return;
        int index;
        for (index = 0; index < maxPaintActors; ++index) {
            if (paintList[index] != null) {
                paintList[index].childSprite = null;
                paintList[index] = null;
            }
        }

        paintCount = 0;
        activeCount = 0;
        for (index = 0; index < maxActiveActors; ++index) {
            if (activeActors[index] != null) {
                activeActors[index].childSprite = null;
                activeActors[index] = null;
            }
        }

        cineActorCount = 0;
        for (index = 0; index < maxCineActors; ++index) {
            if (cineActors[index] != null) {
                cineActors[index].childSprite = null;
                cineActors[index] = null;
            }
        }

    }

    /**
     * saveBuffer layout: 9 shorts from offset 86, one per stage; then 9 rows of 30 shorts from
     * 104, ending at 104 + 9*30*2 = 644; then maxActors flag bytes from 999.
     */
    public static final void loadConfigTables() {
        if (GameScreen.guard10 != GuardTable.values[10]) return;

        int index;
        for (index = 0; index < 9; ++index) {
            stageDeadIdCounts[index] = readShort(saveBuffer, 86 + 2 * index);
        }

        deadIdCount = stageDeadIdCounts[stageIndex];

        for (index = 0; index < 9; ++index) {
            for (int column = 0; column < 30; ++column) {
                stageDeadIds[index][column] = readShort(saveBuffer, 104 + index * 30 * 2 + column * 2);
            }
        }

        // deadIds points at the row itself, not a copy, so later writes to stageDeadIds show through.
        deadIds = stageDeadIds[stageIndex];

        for (index = 0; index < maxActors; ++index) {
            slotStates[index] = readByte(saveBuffer, 999 + index);
        }

    }

    private static void resetPlayerStats() {
        if (GameScreen.guard13 != GuardTable.values[13]) return;
        life = 60;
        maxLife = 60;
        energy = 60;
        maxEnergy = 60;
        lifePieces = 0;
        energyPieces = 0;
        cameraZoom = 0;
    }

    /**
     * Stage 3 reads a flag at 644, two positions at 645 and 647, and a value at 649. Player
     * position and facing come from offsets 18..24 unless skipSavedPosition is set. Stage 5 lifts the
     * player 20 up after loading.
     */
    private static void restoreSavedState() {
        if (GameScreen.guard10 != GuardTable.values[10]) return;
        if (stageIndex == 3) {
            Actor.playerCaptured = readByte(saveBuffer, 644) == 1;
            if (extraActorOne != null && Actor.playerCaptured) {
                extraActorTwo.pixelX = extraActorOne.pixelX = readShort(saveBuffer, 645);
                extraActorTwo.pixelY = extraActorOne.pixelY = readShort(saveBuffer, 647);
                extraActorTwo.state = extraActorOne.state = readIntAt(saveBuffer, 649);
            }
        }

        if (player != null && !skipSavedPosition) {
            player.pixelX = readShort(saveBuffer, 18);
            player.pixelY = readShort(saveBuffer, 20);
            player.facingLeft = readShort(saveBuffer, 22) == 1;
            stageCleared = readShort(saveBuffer, 24) == 1;
            if (stageIndex == 5) {
                player.pixelY -= 20;
            }
        }

        restoreWorldState();
    }

    /**
     * Saved arrays sit at 28..43 and camera values at 60..73. Event flags are one byte each at
     * 653..663; note that 657 feeds eventActive and 658 feeds levelCleared.
     */
    public static final void restoreWorldState() {
        if (GameScreen.guard12 != GuardTable.values[12]) return;
        Actor.currentMode = readShort(saveBuffer, 26);

        int index;
        for (index = 0; index < 2; ++index) {
            Actor.modeLevels[index] = readShort(saveBuffer, 28 + 2 * index);
            Actor.specialLevels[index] = readShort(saveBuffer, 32 + 2 * index);
            Actor.damageBonus[index] = readShort(saveBuffer, 36 + 2 * index);
            Actor.offsetY[index] = readShort(saveBuffer, 40 + 2 * index);
        }

        maxLife = readShort(saveBuffer, 60);
        life = readShort(saveBuffer, 62);
        lifePieces = readShort(saveBuffer, 64);
        maxEnergy = readShort(saveBuffer, 66);
        energy = readShort(saveBuffer, 68);
        energyPieces = readShort(saveBuffer, 70);
        cameraZoom = readIntAt(saveBuffer, 72);
        Actor.cheatEnabled = readByte(saveBuffer, 653) == 1;
        Actor.lifeRefillHintShown = readByte(saveBuffer, 654) == 1;
        Actor.energyRefillHintShown = readByte(saveBuffer, 655) == 1;
        Actor.alarmOn = readByte(saveBuffer, 656) == 1;
        Actor.bonusActive = readByte(saveBuffer, 657) == 1;
        Actor.levelCleared = readByte(saveBuffer, 658) == 1;
        Actor.musicMuted = readByte(saveBuffer, 659) == 1;
        Actor.companionUnlocked = readByte(saveBuffer, 660) == 1;
        Actor.controlsInverted = readByte(saveBuffer, 661) == 1;
        Actor.energyUnlocked = readByte(saveBuffer, 662) == 1;
        Actor.hintShown = readByte(saveBuffer, 663) == 1;
    }

    /**
     * Stage 5 companion ids are three shorts at 664, and its 54 saved states run from 677 to 730.
     * If resumingSave is set, objects are rebuilt from scratch and saved slotStates are ignored.
     */
    private static void restoreLevelState(boolean restoring) {
        if (GameScreen.guard13 != GuardTable.values[13]) return;
        int index;
        if (stageIndex == 5 && restoring) {
            for (index = 0; index < 3; ++index) {
                Actor.platformGroupIds[index] = readShort(saveBuffer, 664 + index * 2);
            }

            for (index = 0; index < 54; ++index) {
                Actor.buffer[index] = readByte(saveBuffer, 677 + index);
            }
        }

        if (resumingSave) {
            loadLevelObjects(false);
        } else {
            loadLevelObjects(restoring);
        }

        if (stageIndex == 5 && restoring) {
            cameraLockId = readShort(saveBuffer, 731);

            for (index = 0; index < actorCount; ++index) {
                Actor actor = actors[index];

                for (int slot = 0; slot < 3; ++slot) {
                    if (Actor.platformGroupIds[slot] != -1 && Actor.platformGroupIds[slot] == actor.uniqueId) {
                        Actor.platformGroup[slot] = actor;
                        loadActorState(Actor.platformGroup[slot], slot);
                    }
                }

                if (cameraLockId != -1) {
                    if (cameraLockId == actor.uniqueId) {
                        actor.flags |= 16;
                        actor.flags &= -33;
                    }

                    if (actor.anchorIndex == cameraLockId) {
                        short top = readShort(saveBuffer, 733);
                        // bottom is the saved top plus a saved height. For example, top 100 and
                        // height 40 give bottom 140, cameraY 98 and clipRect[3] 418. offsetY2
                        // records how far the actor was moved.
                        int bottom = top + readShort(saveBuffer, 735);
                        int viewTop = top - 2;
                        cameraY = viewTop;
                        cameraTargetY = viewTop;
                        clipRect[1] = viewTop;
                        actor.offsetY2 = actor.pixelY - bottom;
                        actor.pixelY = bottom;
                        clipRect[3] = cameraY + 320;
                        actor.flags |= 16;
                        actor.flags &= -33;
                        cameraMode = 4;
                    }
                }
            }

            for (index = 0; index < 3; ++index) {
                if (Actor.platformGroupIds[index] == -1) {
                    Actor.platformGroup[index] = null;
                }
            }

        }
    }

    /**
     * The order matters: config tables set deadIds and slotStates, which restoreLevelState and
     * loadLevelObjects then read. life is copied only after restoreWorldState has loaded
     * maxLife.
     */
    private static void startLevel() {
        if (GameScreen.guard12 != GuardTable.values[12]) return;
        unloadLevel();
        Actor.resetGlobals();
        loadConfigTables();
        restoreLevelState(true);
        restoreSavedState();
        life = maxLife;
        initStates();
        recenterCamera();
        letterboxHeight = 0;
        letterboxTarget = 0;
        for (int index = 0; index < Sprite.cache[0].length; ++index) {
            Sprite.cache[0][index] = null;
        }

        setState(8);
        hudChanged = true;
    }

    /**
     * The header in the following entry holds two unsigned shorts, the width and the height in
     * tiles. Each call overwrites mapColumns and mapRows, so the last block read sets the size
     * used for every layer.
     */
    private static byte[] loadMapBlock(int entry) throws Exception {
        if (GameScreen.guard13 != GuardTable.values[13]) return null;
        byte[] block = readEntry(entry);
        seekEntry(entry + 1);
        mapColumns = readUnsignedShort();
        mapRows = readUnsignedShort();
        return block;
    }

    private static byte[] loadRawBlock(int entry) throws Exception {
        if (GameScreen.guard10 != GuardTable.values[10]) return null;
        return readEntry(entry);
    }

    /**
     * Stages 11 and 13 both use stageResources[9], and stage 12 uses stageResources[11]. With tiles, every
     * entry number moves up by 5 and the tile layer is read from entry 2.
     */
    private static void loadMapLayers(int stage, boolean withTiles) throws Exception {
        if (GameScreen.guard10 != GuardTable.values[10]) return;
        if (stage == 11) {
            openResource(stageResources[stage - 2]);
        } else if (stage == 12) {
            openResource(stageResources[stage - 1]);
        } else if (stage == 13) {
            openResource(stageResources[stage - 4]);
        } else {
            openResource(stageResources[stage]);
        }

        if (withTiles) {
            collisionTiles = loadMapBlock(2);
        }

        backTiles = loadMapBlock(!withTiles ? 0 : 5);
        backFlips = loadRawBlock(!withTiles ? 2 : 7);
        foreTiles = loadMapBlock(!withTiles ? 3 : 8);
        foreFlips = loadRawBlock(!withTiles ? 5 : 10);
        backdropColumns = mapColumns;
        mapWidth = mapColumns;
        mapHeightInTiles = mapRows;
        mapPixelWidth = mapColumns * 20;
        mapPixelHeight = mapRows * 20;
        closeResource();
        if (withTiles) {
            for (int index = 0; index < collisionTiles.length; ++index) {
                if (collisionTiles[index] == -1) {
                    collisionTiles[index] = 0;
                }
            }
        }

        enemyIndex = -1;
    }

    private static void clearMapLayers() {
        if (GameScreen.guard10 != GuardTable.values[10]) return;
        backTiles = null;
        backFlips = null;
        foreTiles = null;
        foreFlips = null;
        collisionTiles = null;
    }

    public static final int getTile(int column, int row) {
        if (GameScreen.guard9 != GuardTable.values[9]) return 0;
        // Cells outside the map fall back to 0 or 24 depending on the stage's edge type.
        if (column < 0 || column >= mapColumns || row >= mapRows) {
            if (stageTypes[stageIndex] == 2) return 0;
            return 24;
        }

        if (stageTypes[stageIndex] == 3) {
            if (row < 0) {
                return 0;
            }
        } else if (row < 0) {
            return 24;
        }

        return collisionTiles[column + row * mapColumns];
    }

    public static final void setTile(int column, int row, int tile) {
        if (GameScreen.guard8 != GuardTable.values[8]) return;
        if (column >= 0 && row >= 0 && column < mapColumns && row < mapRows) {
            collisionTiles[column + row * mapColumns] = (byte) tile;
        }
    }

    private static void loadSineTable() throws Exception {
        if (GameScreen.guard12 != GuardTable.values[12]) return;
        openResource("/17");
        seekEntry(0);
        sineTable = new int[256];

        int index;
        for (index = 0; index < 256; ++index) {
            sineTable[index] = readIntValue();
        }

        closeResource();
    }

    private static void loadPathTable() throws Exception {
        if (GameScreen.guard10 != GuardTable.values[10]) return;
        openResource("/18");
        byte[] data = readEntry(0);
        closeResource();
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
        pathTable = new int[input.readInt()][];

        for (int row = 0; row < pathTable.length; ++row) {
            pathTable[row] = new int[input.readInt()];

            for (int column = 0; column < pathTable[row].length; ++column) {
                pathTable[row][column] = input.readInt();
            }
        }

    }

    // Integer approximation of sqrt(dx * dx + dy * dy).
    public static final int approxDistance(int dx, int dy) {
        if (guard12 == GuardTable.values[12]) {
            if (dx < 0) {
                dx = -dx;
            }
            if (dy < 0) {
                dy = -dy;
            }
            int small;
            int big;
            if (dx < dy) {
                small = dx;
                big = dy;
            } else {
                small = dy;
                big = dx;
            }
            int dist = big * 1007 + small * 441;
            if (big < small << 4) {
                dist -= big * 40;
            }
            return dist + 512 >> 10;
        }
        return 0;
    }

    public static final int sine(int angle) {
        if (guard8 == GuardTable.values[8]) {
            for (; angle < 0; angle += 360)
                ;
            return sineTable[angle % 360 * 256 / 360];
        }
        return 0;
    }

    public static final int cosine(int angle) {
        if (guard11 == GuardTable.values[11]) {
            return sine(90 - angle);
        }
        return 0;
    }

    public static final int randomRange(int min, int max) {
        if (guard9 == GuardTable.values[9]) {
            if (max == min) {
                return max;
            }
            int rnd;
            if ((rnd = random.nextInt()) < 0) {
                rnd *= -1;
            }
            return min + rnd % (max - min);
        }
        return 0;
    }

    public static final int roughMagnitude(int dx, int dy) {
        if (guard10 == GuardTable.values[10]) {
            if (dx == 0 && dy == 0) {
                return 0;
            }
            if (dx < 0) {
                dx = -dx;
            }
            if (dy < 0) {
                dy = -dy;
            }
            int lo = dx > dy ? dy : dx;
            return dx + dy - (lo >> 1) - (lo >> 2) + (lo >> 3);
        }
        return 0;
    }

    private static Sprite loadSprite(int index) throws Exception {
        if (guard10 == GuardTable.values[10]) {
            Sprite sprite = new Sprite();
            sprite.load(readEntry(index), 0);
            return sprite;
        }
        return null;
    }

    public static final Sprite getSprite(int index) {
        if (guard9 == GuardTable.values[9]) {
            return sprites[index];
        }
        return null;
    }

    /**
     * Always rewrites group 0, so group 0 must be loaded by the time this runs. Entry 29 of group
     * 0 replaces every "#SK" in the entries listed by `softKeyStringIds` and is then cleared, so a second
     * run finds no replacement text.
     */
    private static void loadStrings(int index) throws Exception {
        if (guard12 == GuardTable.values[12]) {
            openResource("/15");
            byte[] bytes = readEntry(index);
            closeResource();
            parseStrings(index, bytes);
            String marker = strings[0][29];
            for (int i = 0; i < softKeyStringIds.length; i++) {
                int k = softKeyStringIds[i];
                strings[0][k] = replaceAll(strings[0][k], "#SK", marker);
            }
            strings[0][29] = null;
            return;
        }
    }

    private static void releaseStrings(int index) {
        if (guard8 == GuardTable.values[8]) {
            clearStrings(index);
            return;
        }
    }

    static final void parseStrings(int index, byte[] bytes) {
        if (guard10 == GuardTable.values[10]) {
            if (bytes == null) {
                return;
            }
            try {
                InputStream stream = new ByteArrayInputStream(bytes);
                DataInputStream stream1;
                (stream1 = new DataInputStream(stream)).skip(6L);
                short count = stream1.readShort();
                strings[index] = new String[count];
                for (int i = 0; i < count; i++) {
                    strings[index][i] = stream1.readUTF().toUpperCase().trim();
                }
                stream1.close();
                stream.close();
                return;
            } catch (Exception e1) {
                return;
            }
        }
        return;
    }

    static final void clearStrings(int index) {
        if (guard9 == GuardTable.values[9]) {
            strings[index] = null;
            return;
        }
    }

    static final String getString(int index, int sub) {
        if (guard9 == GuardTable.values[9]) {
            return strings[index][sub];
        }
        return null;
    }

    static final int writeByte(byte[] buf, int pos, int value) {
        if (guard10 == GuardTable.values[10]) {
            buf[pos++] = (byte) value;
            return pos;
        }
        return 0;
    }

    static final int writeShort(byte[] buf, int pos, short value) {
        if (guard9 == GuardTable.values[9]) {
            buf[pos++] = (byte) (value & 255);
            buf[pos++] = (byte) (value >>> 8 & 255);
            return pos;
        }
        return 0;
    }

    static final int writeInt(byte[] buf, int pos, int value) {
        if (guard9 == GuardTable.values[9]) {
            buf[pos++] = (byte) (value & 255);
            buf[pos++] = (byte) (value >>> 8 & 255);
            buf[pos++] = (byte) (value >>> 16 & 255);
            buf[pos++] = (byte) (value >>> 24 & 255);
            return pos;
        }
        return 0;
    }

    static final byte readByte(byte[] buf, int pos) {
        if (guard8 == GuardTable.values[8]) {
            return buf[pos];
        }
        return 0;
    }

    static final short readShort(byte[] buf, int pos) {
        if (guard12 == GuardTable.values[12]) {
            return (short) (buf[pos++] & 255 | (buf[pos] & 255) << 8);
        }
        return 0;
    }

    static final int readIntAt(byte[] buf, int pos) {
        if (guard8 == GuardTable.values[8]) {
            return buf[pos++] & 255 | (buf[pos++] & 255) << 8 | (buf[pos++] & 255) << 16 | (buf[pos] & 255) << 24;
        }
        return 0;
    }

    static final void openResource(String name) throws Exception {
        if (guard9 == GuardTable.values[9]) {
            if (resourceName != null && name.compareTo(resourceName) == 0) {
                return;
            }
            if (dataStream != null) {
                closeResource();
            }
            resourceName = name;
            dataStream = resourceName.getClass().getResourceAsStream(resourceName);
            entryCount = (short) readUnsignedShort();
            chunkCount = (short) readUnsignedShort();
            chunkFirstEntries = new short[chunkCount];
            for (int i = 0; i < chunkCount; i++) {
                chunkFirstEntries[i] = (short) readUnsignedShort();
            }
            currentChunk = 0;
            readEntryHeader();
            return;
        }
    }

    /**
     * Reads the offset table of chunk `currentChunk`: its entry count is the next chunk's first index
     * minus this one, or the total count minus this one for the last chunk. It reads count + 1
     * offsets so every entry has an end.
     */
    private static void readEntryHeader() throws Exception {
        if (guard12 == GuardTable.values[12]) {
            int count;
            if (currentChunk == chunkCount - 1) {
                count = entryCount - chunkFirstEntries[currentChunk];
            } else {
                count = chunkFirstEntries[currentChunk + 1] - chunkFirstEntries[currentChunk];
            }
            entryOffsets = new int[count + 1];
            for (int i = 0; i < count + 1; i++) {
                entryOffsets[i] = readIntValue();
            }
            return;
        }
    }

    static final void closeResource() throws Exception {
        if (guard11 == GuardTable.values[11]) {
            if (dataStream != null) {
                dataStream.close();
                dataStream = null;
            }
            streamPosition = 0;
            return;
        }
    }

    static final int seekEntry(int index) throws Exception {
        if (guard9 == GuardTable.values[9]) {
            int i;
            // `chunkFirstEntries` must be ascending for this backward scan to stop at the owning chunk.
            for (i = chunkCount - 1; i >= 0 && chunkFirstEntries[i] > index; i--)
                ;
            if (currentChunk != i) {
                currentChunk = i;
                closeResource();
                // Chunk 0 lives in the base file after its header, so the header (2 + 2 + 2 *
                // chunkCount bytes) is read again to reach the offset table; other chunks are in
                // "name.N" files that start with their offset table.
                if (currentChunk == 0) {
                    dataStream = resourceName.getClass().getResourceAsStream(resourceName);
                    readUnsignedShort();
                    readUnsignedShort();
                    for (int j = 0; j < chunkCount; j++) {
                        readUnsignedShort();
                    }
                } else {
                    dataStream = resourceName.getClass().getResourceAsStream(new StringBuffer().append(resourceName).append(".").append(currentChunk).toString());
                }
                readEntryHeader();
            } else if (dataStream == null) {
                if (currentChunk == 0) {
                    dataStream = resourceName.getClass().getResourceAsStream(resourceName);
                } else {
                    dataStream = resourceName.getClass().getResourceAsStream(new StringBuffer().append(resourceName).append(".").append(currentChunk).toString());
                }
            }
            int j = index - chunkFirstEntries[currentChunk];
            int start = entryOffsets[j];
            int len = entryOffsets[j + 1] - entryOffsets[j] - 1;
            seekStream(start);
            readUnsignedByte();
            return len;
        }
        return 0;
    }

    static final byte[] readEntry(int index) throws Exception {
        if (guard12 == GuardTable.values[12]) {
            int size;
            if ((size = seekEntry(index)) < 0) {
                return null;
            }
            byte[] buf;
            readFully(buf = new byte[size], 0, buf.length);
            return buf;
        }
        return null;
    }

    static final void seekStream(int target) throws Exception {
        if (guard11 == GuardTable.values[11]) {
            if (streamPosition == target) {
                return;
            }
            if (streamPosition > target) {
                closeResource();
                if (currentChunk == 0) {
                    dataStream = resourceName.getClass().getResourceAsStream(resourceName);
                } else {
                    dataStream = resourceName.getClass().getResourceAsStream(new StringBuffer().append(resourceName).append(".").append(currentChunk).toString());
                }
            } else {
                target -= streamPosition;
            }
            skipBytes(target);
            return;
        }
    }

    /**
     * Skipping reads into a shared 256-byte scratch buffer, so `streamPosition` advances through
     * readFully like any other read.
     */
    static final void skipBytes(int count) throws Exception {
        if (guard12 == GuardTable.values[12]) {
            if (count == 0) {
                return;
            }
            if (dataBuffer == null) {
                dataBuffer = new byte[256];
            }
            for (; count > 256; count -= 256) {
                readFully(dataBuffer, 0, 256);
            }
            if (count > 0) {
                readFully(dataBuffer, 0, count);
            }
            return;
        }
    }

    /**
     * At end of stream this returns -1 and leaves `streamPosition` unchanged. The callers mask with
     * 255, so end of stream reads as 0xFF per byte.
     */
    static final int readUnsignedByte() throws Exception {
        if (guard9 == GuardTable.values[9]) {
            int value;
            if ((value = dataStream.read()) >= 0) {
                streamPosition++;
            }
            return value;
        }
        return 0;
    }

    static final int readUnsignedShort() throws Exception {
        if (guard8 == GuardTable.values[8]) {
            return readUnsignedByte() & 255 | (readUnsignedByte() & 255) << 8;
        }
        return 0;
    }

    static final int readIntValue() throws Exception {
        if (guard13 == GuardTable.values[13]) {
            return readUnsignedByte() & 255 | (readUnsignedByte() & 255) << 8 | (readUnsignedByte() & 255) << 16 | (readUnsignedByte() & 255) << 24;
        }
        return 0;
    }

    static final int readFully(byte[] buf, int off, int len) throws Exception {
        if (guard11 == GuardTable.values[11]) {
            int pos = off;
            int remaining = len;
            for (int unused = 0; remaining > 0; ) {
                int read = dataStream.read(buf, pos, remaining);
                remaining -= read;
                pos += read;
            }
            streamPosition += len;
            return len;
        }
        return 0;
    }

    private void paintMenu() {
        if (guard12 == GuardTable.values[12]) {
            checkCheatCode();
            setClip(0, 0, 240, 320);
            if (backdrop == null) {
                loadBackdrop(0, true);
            }
            drawImage(backdrop, 0, 0, 0);
            drawDimmedRect(23, 110, 194, 177, 217);
            if (cheatEntered) {
                font.style = 0;
                font.drawString(graphics, "is GOD MODULE!", 237, 20, 9);
            }
            if (cheatEntered) {
                graphics.setColor(16777215);
                graphics.drawString(new StringBuffer().append("level :").append(stageIndex + 1).toString(), 0, 10, 0);
                if (isKeyPressed(1)) {
                    stageIndex++;
                }
                if (stageIndex > 8) {
                    stageIndex = 0;
                }
                if (isKeyPressed(2048)) {
                    backdrop = null;
                    setState(9);
                }
            }
            font.style = 0;
            drawMenuItems(menuGroup, 120, 125 + menuOffset() * 9);
            font.style = 0;
            if (confirmOpen) {
                drawConfirmBox();
            } else {
                handleMenuInput(menuItems[menuGroup].length, false);
            }
            handleKeyAction(menuGroup);
        }
    }

    private static String menuLabel(int group, int item) {
        if (guard11 == GuardTable.values[11]) {
            return getString(0, menuItems[group][item]);
        }
        return null;
    }

    private static int menuOffset() {
        if (guard8 == GuardTable.values[8]) {
            int offset = 0;
            if (menuGroup == 0) {
                offset += 2;
            }
            return offset;
        }
        return 0;
    }

    private static void drawMenuItems(int group, int x, int y) {
        if (guard9 == GuardTable.values[9]) {
            int row = 0;
            for (int i = 0; i < menuItems[group].length; i++) {
                // In groups 0 and 2, items coded 4 or 5 are not drawn and take no row, but they
                // still count toward `menuSelection`.
                if ((group != 0 && group != 2) || (menuItems[group][i] != 4 && menuItems[group][i] != 5)) {
                    String label = menuLabel(group, i);
                    if ((group == 0 || group == 2) && menuItems[group][i] == 4) {
                        font.style = (menuSelection == i ? 2 : 1);
                    } else if ((group == 0 || group == 2) && menuItems[group][i] == 5) {
                        font.style = (menuSelection == i ? 2 : 1);
                    } else if (group == 1) {
                        font.style = (menuSelection == i ? 1 : 0);
                    } else {
                        font.style = (menuSelection == i ? 2 : 0);
                    }
                    if (menuItems[group][i] == 6) {
                        font.drawString(graphics, new StringBuffer().append(label).append(": ").append(soundOn ? getString(0, 23) : getString(0, 24)).toString(), x, 18 * row + y, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        font.drawString(graphics, label, x, 18 * row + y, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    if (menuSelection == i) {
                        sprites[35].drawFrame(graphics, 5, stateFrames % 6 >> 1, screenState == 14 ? 60 : 45, y + row * 18, 1, 0, 0);
                    }
                    row++;
                }
            }
            drawSoftKeys(group == 1 ? getString(0, 18) : "", getString(0, 21));
            return;
        }
    }

    private static void handleMenuInput(int count, boolean wrap) {
        if (guard10 == GuardTable.values[10]) {
            if (count <= 0) {
                return;
            }
            if (isKeyPressed(wrap ? 4112 : 16388)) {
                playSoundOnce(-1);
                // Adding count - 1 and taking the remainder steps back one without going negative;
                // for example, count 5 and menuSelection 0 give 4.
                menuSelection += count - 1;
                menuSelection %= count;
                if ((menuGroup == 0 || menuGroup == 2) && menuItems[menuGroup][menuSelection] == 5) {
                    menuSelection += count - 2;
                    menuSelection %= count;
                }
            } else if (isKeyPressed(wrap ? 8256 : 33024)) {
                playSoundOnce(-1);
                menuSelection++;
                menuSelection %= count;
                if ((menuGroup == 0 || menuGroup == 2) && menuItems[menuGroup][menuSelection] == 4) {
                    menuSelection += 2;
                    menuSelection %= count;
                }
            }
            return;
        }
    }

    // Splits the packed script data into one byte array per entry; each copy ends with its code offset as two little-endian bytes.
    public static final void loadScripts(byte[] bytes) {
        if (guard11 == GuardTable.values[11]) {
            int pos = 0;
            pos++;
            short count;
            scriptTracks = new byte[count = bytes[0]][][];
            scriptIds = new short[count];
            trackPositions = new int[count][];
            for (int i = 0; i < count; i++) {
                scriptIds[i] = (short) ((bytes[pos] & 255) + ((bytes[pos + 1] & 255) << 8));
                pos += 2;
                byte subCount = bytes[pos++];
                pos += 2;
                scriptTracks[i] = new byte[subCount][];
                trackPositions[i] = new int[subCount];
                for (int j = 0; j < subCount; j++) {
                    int start = pos;
                    byte kind = bytes[pos++];
                    pos++;
                    switch (kind) {
                        case 2:
                            pos += 2;
                            break;
                        case 3:
                            pos += 2;
                    }
                    short opCount = (short) ((bytes[pos] & 255) + ((bytes[pos + 1] & 255) << 8));
                    pos += 2;
                    int codeStart = pos;
                    for (int k = 0; k < opCount; k++) {
                        pos += 2;
                        byte cmdCount = bytes[pos++];
                        for (int c = 0; c < cmdCount; c++) {
                            byte op;
                            if ((op = bytes[pos++]) >= 100) {
                                pos += getCommandLength(op);
                            } else {
                                switch (op) {
                                    case 11:
                                    case 12:
                                    case 21:
                                    case 31:
                                    case 41:
                                        pos += 2;
                                        pos += 2;
                                        break;
                                    case 22:
                                    case 32:
                                    case 42:
                                        pos++;
                                        break;
                                    case 23:
                                    case 24:
                                    case 43:
                                    case 44:
                                        pos += 4;
                                        break;
                                    case 34:
                                    case 35:
                                    case 36:
                                        pos += ((op - 34) % 3 + 1 << 1) + 2;
                                        break;
                                    case 37:
                                    case 38:
                                    case 39:
                                        pos += (op - 34) % 3 + 1 << 1;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    int len = pos - start;
                    scriptTracks[i][j] = new byte[len + 2];
                    // The offset of the op list inside the copy. It is also stored as the copy's
                    // last two bytes so initStates and the mark methods can reset `trackPositions`
                    // without reparsing.
                    trackPositions[i][j] = codeStart - start;
                    System.arraycopy(bytes, start, scriptTracks[i][j], 0, len);
                    scriptTracks[i][j][len] = (byte) (trackPositions[i][j] & 255);
                    scriptTracks[i][j][len + 1] = (byte) (trackPositions[i][j] >> 8 & 255);
                }
            }
            scriptFrames = new short[count];
            initStates();
            return;
        }
    }

    /**
     * Sets every `scriptFrames` slot to -1 and reloads each sub's `trackPositions` value from the trailer
     * bytes. loadScripts must have run first.
     */
    public static final void initStates() {
        if (guard12 == GuardTable.values[12]) {
            scriptsPaused = false;
            for (int i = 0; i < scriptFrames.length; i++) {
                scriptFrames[i] = -1;
            }
            for (int i = 0; i < scriptIds.length; i++) {
                byte[][] subs = scriptTracks[i];
                for (int j = 0; j < subs.length; j++) {
                    byte[] sub = subs[j];
                    trackPositions[i][j] = (sub[sub.length - 2] & 255) + (sub[sub.length - 1] << 8 & 255);
                }
            }
            return;
        }
    }

    public static final void unloadScripts() {
        if (guard12 == GuardTable.values[12]) {
            scriptTracks = (byte[][][]) null;
            scriptIds = null;
            scriptFrames = null;
            trackPositions = (int[][]) null;
            return;
        }
    }

    public static final void startScript(int index) {
        if (guard9 == GuardTable.values[9]) {
            drawOverlay = false;
            scriptRunning = true;
            scriptFrames[index] = 0;
            letterboxTarget = 35;
            clearKeys();
            Actor.modeSwitchTimer = 0;
            Actor.clearSpawnedActors(true);
            return;
        }
    }

    public static final void markReady(int index) {
        if (guard10 == GuardTable.values[10]) {
            scriptFrames[index] = 0;
            return;
        }
    }

    public static final void stopAndRewindScript(int index) {
        if (guard12 == GuardTable.values[12]) {
            scriptFrames[index] = -2;
            byte[][] subs = scriptTracks[index];
            for (int j = 0; j < subs.length; j++) {
                byte[] sub = subs[j];
                trackPositions[index][j] = (sub[sub.length - 2] & 255) + (sub[sub.length - 1] << 8 & 255);
            }
            return;
        }
    }

    public static final void markOpen(int index) {
        if (guard9 == GuardTable.values[9]) {
            scriptFrames[index] = 0;
            byte[][] subs = scriptTracks[index];
            for (int j = 0; j < subs.length; j++) {
                byte[] sub = subs[j];
                trackPositions[index][j] = (sub[sub.length - 2] & 255) + (sub[sub.length - 1] << 8 & 255);
            }
            return;
        }
    }

    public static final void endScript(int index) {
        if (guard10 == GuardTable.values[10]) {
            drawOverlay = true;
            scriptRunning = false;
            scriptFrames[index] = -2;
            // `letterboxTarget` is kept in screen state 15, `level` is kept on stages 3 and 9, and
            // leaveState is skipped when `currentEvent` is 17 or 18.
            if (screenState != 15) {
                letterboxTarget = 0;
            }
            if (!isScriptActive(index)) {
                pendingCameraFlags = 1;
            }
            if (stageIndex != 9 && stageIndex != 3) {
                level = 1;
            }
            scriptSkippable = true;
            cutscene = false;
            clearCineActors();
            if (currentEvent != 17 && currentEvent != 18) {
                endEvent();
            }
            letterboxGrowing = false;
            return;
        }
    }

    public static final int indexOfId(int id) {
        if (guard9 == GuardTable.values[9]) {
            for (int i = 0; i < scriptIds.length; i++) {
                if (scriptIds[i] == id) {
                    return i;
                }
            }
            return -1;
        }
        return 0;
    }

	/** Runs every script that is not in the active list, in background mode. */
	public static final void runScripts()
	{
		if (guard11 != GuardTable.values[11])
		{
			return;
		}
		if (isKeyPressed(131072) && scriptSkippable)
		{
			fastForwardScripts = true;
			scriptsPaused = false;
			clearKeys();
		}
		if (scriptsPaused)
		{
			return;
		}
		for (int script = 0; script < scriptIds.length; script++)
		{
			boolean found = false;
			for (int n = 0; n < activeScriptCount; n++)
			{
				if (script == activeScripts[n])
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				runScript(script, found, 1);
			}
		}
	}

	public static final void runActiveScripts()
	{
		if (guard9 != GuardTable.values[9])
		{
			return;
		}
		for (int n = 0; n < activeScriptCount; n++)
		{
			runScript(activeScripts[n], true, activeScriptModes[n]);
		}
	}

	public static final boolean isScriptActive(int script)
	{
		if (guard10 != GuardTable.values[10])
		{
			return false;
		}
		for (int n = 0; n < activeScriptCount; n++)
		{
			if (script == activeScripts[n])
			{
				return true;
			}
		}
		return false;
	}

	/** True if a running script is not in the active list. */
	public static final boolean hasPendingScripts()
	{
		if (guard8 != GuardTable.values[8])
		{
			return false;
		}
		if (scriptFrames != null)
		{
			for (int script = 0; script < scriptFrames.length; script++)
			{
				if (scriptFrames[script] >= 0)
				{
					int active = 0;
					for (int n = 0; n < activeScriptCount; n++)
					{
						if (script == activeScripts[n])
						{
							active = 1;
							break;
						}
					}
					if (active == 0)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Advances one script by one frame. Each track starts with its type
	 * (1 = camera, 2 = existing actor, 3 = spawned actor) followed by keyed
	 * blocks of commands.
	 */
	public static final void runScript(int scriptIndex, boolean active, int mode)
	{
		if (guard12 != GuardTable.values[12])
		{
			return;
		}
		Actor pendingTarget = null;
		if (scriptFrames[scriptIndex] >= 0)
		{
			int allTracksDone = 1;
			byte[][] tracks = scriptTracks[scriptIndex];
			short frame = scriptFrames[scriptIndex]++;
			for (int track = 0; track < tracks.length; track++)
			{
				Actor actor = null;
				int spare = 0;
				byte[] data = tracks[track];
				if (trackPositions[scriptIndex][track] < data.length - 2)
				{
					byte trackType = data[0];
					int typeSpare = 0;
					switch (trackType)
					{
						case 2:
						{
							int actorId = (data[2] & 0xff) + ((data[3] & 0xff) << 8);
							actor = findActorById(actorId);
							break;
						}
						case 3:
						{
							short typeId = (short) ((data[2] & 0xff) + ((data[3] & 0xff) << 8));
							int tag = (typeId << 16) + (scriptIndex << 8) + track;
							if ((actor = findCineActorById(tag)) == null)
							{
								player.initSpawn(-2, typeId, 0, 0, 0, 200, false);
								actor = Actor.lastSpawned;
								actor.uniqueId = tag;
								actor.boundsDirty = false;
								actor.flags &= ~1;
								addCineActor(actor);
							}
							break;
						}
						default:
							break;
					}
					int pos = trackPositions[scriptIndex][track];
					int targetX = 0;
					int targetY = 0;
					short moveEndFrame = -1;
					short keyFrame = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
					pos += 2;
					byte commandCount = data[pos++];
					for (int n = 0; n < commandCount; n++)
					{
						byte command;
						if ((command = data[pos++]) >= 100)
						{
							pos += executeCommand(command, data, pos, frame, keyFrame, actor);
						}
						else
						{
							switch (command)
							{
								case 11:
								case 12:
								case 21:
								case 31:
								case 41:
								{
									short valueX = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
									pos += 2;
									short valueY = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
									pos += 2;
									if (frame <= keyFrame)
									{
										targetX = valueX;
										targetY = valueY;
										// Command 12 centres the view on the point
										if (command == 12)
										{
											targetX -= 120;
											targetY -= 160;
										}
										if (command == 11 || command == 12)
										{
											// Camera targets are clamped so the view stays within
											// 0..mapWidth-240 and 0..backdropColumns-320.
											if (targetX < 0)
											{
												targetX = 0;
											}
											else if (targetX > mapPixelWidth - 240)
											{
												targetX = mapPixelWidth - 240;
											}
											if (targetY < 0)
											{
												targetY = 0;
											}
											else if (targetY > mapPixelHeight - 320)
											{
												targetY = mapPixelHeight - 320;
											}
										}
										moveEndFrame = keyFrame;
									}
									if (trackType == 3 && frame == 0 && keyFrame == 0)
									{
										actor.pixelX = valueX;
										actor.pixelY = valueY;
									}
									continue;
								}
								case 22:
								case 32:
								case 42:
									if (keyFrame <= frame)
									{
										int animation;
										if ((animation = data[pos]) < 0)
										{
											animation += 256;
										}
										actor.setAnimation(animation);
									}
									pos++;
									continue;
								case 23:
								case 43:
									if (keyFrame <= frame)
									{
										int bits = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8)
											+ ((data[pos + 2] & 0xff) << 16) + ((data[pos + 3] & 0xff) << 24);
										if ((bits & 1) != 0)
										{
											bits |= 0x10000;
										}
										actor.flags |= bits >> 16;
										actor.boundsDirty = (actor.flags & 1) != 0;
									}
									pos += 4;
									continue;
								case 24:
								case 44:
									if (keyFrame <= frame)
									{
										int bits = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8)
											+ ((data[pos + 2] & 0xff) << 16) + ((data[pos + 3] & 0xff) << 24);
										if ((bits & 1) != 0)
										{
											bits |= 0x10000;
										}
										actor.flags &= ~(bits >> 16);
									}
									actor.boundsDirty = (actor.flags & 1) != 0;
									pos += 4;
									continue;
								case 34:
								case 35:
								case 36:
								{
									int actorId = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
									pos += 2;
									pendingTarget = findActorById(actorId);
									break;
								}
								case 37:
								case 38:
								case 39:
									break;
								default:
									continue;
							}
							// Commands 34..39 carry one to three 16-bit arguments
							int argCount = (command - 34) % 3 + 1;
							int arg3 = -1;
							int arg2 = -1;
							int arg1 = -1;
							if (argCount >= 1)
							{
								arg1 = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
								pos += 2;
							}
							if (argCount >= 2)
							{
								arg2 = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
								pos += 2;
							}
							if (argCount >= 3)
							{
								arg3 = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
								pos += 2;
							}
							if (pendingTarget != null)
							{
								pendingTarget = null;
							}
							else if (keyFrame == frame)
							{
								handleScriptEvent(arg1, arg2, arg3, argCount);
							}
						}
					}
					if (keyFrame == frame)
					{
						trackPositions[scriptIndex][track] = pos;
					}
					else if (keyFrame < frame)
					{
						trackPositions[scriptIndex][track] = pos;
					}
					if (trackPositions[scriptIndex][track] < data.length - 2)
					{
						allTracksDone = 0;
					}
					else if (trackType == 3)
					{
						removeActor(actor);
					}
					// Move a step towards the target so it is reached on the key frame
					if (moveEndFrame >= 0)
					{
						if (trackType == 1)
						{
							cameraX += (targetX - cameraX) / (moveEndFrame - frame + 1);
							cameraY += (targetY - cameraY) / (moveEndFrame - frame + 1);
							storeViewRect();
						}
						else
						{
							actor.pixelX += (targetX - actor.pixelX) / (moveEndFrame - frame + 1);
							actor.pixelY += (targetY - actor.pixelY) / (moveEndFrame - frame + 1);
							actor.updateFrame();
						}
					}
				}
			}
			// endScriptRequested, set by command 101, ends the script even while tracks still have
			// data. It is cleared here.
			if (allTracksDone != 0 || endScriptRequested)
			{
				endScriptRequested = false;
				if (mode == 0)
				{
					stopAndRewindScript(scriptIndex);
					return;
				}
				endScript(scriptIndex);
				if (awaitingChallenge)
				{
					awaitingChallenge = false;
					scriptSkippable = false;
					removeActor(player.attached);
					player.attached = null;
					if (challengeWon)
					{
						startScript(indexOfId(winScriptId));
						Actor.boss.hitPoints -= Actor.boss.hitPoints / 5;
						if (Actor.boss.hitPoints <= 0)
						{
							Actor.boss.hitPoints = 1;
							return;
						}
					}
					else
					{
						startScript(indexOfId(lossScriptId));
						life -= life / 3;
					}
				}
			}
		}
	}

	static final void handleScriptEvent(int event, int arg2, int arg3, int argCount)
	{
		if (guard12 != GuardTable.values[12])
		{
			return;
		}
		if (argCount == 1)
		{
			return;
		}
		if (argCount == 2)
		{
			switch (event)
			{
				case 0:
					fadeFrames = 14;
					fadeStep = 17;
					fadeBlackFrames = 2;
					letterboxGrowing = false;
					hudRequested = false;
					return;
				case 1:
					letterboxGrowing = true;
					letterboxTarget = 35;
					return;
				case 2:
					letterboxTarget = 0;
					return;
				case 3:
					setState(15);
					break;
				default:
					break;
			}
		}
	}

	static final int getCommandLength(int command)
	{
		if (guard8 != GuardTable.values[8])
		{
			return 0;
		}
		return opcodeLengths[command - 100];
	}

	/**
	 * Executes a command numbered 100 or above when the script is on its key
	 * frame, and returns the command's argument length in bytes.
	 */
	static final int executeCommand(int command, byte[] data, int pos, int frame, int keyFrame, Actor actor)
	{
		if (guard12 != GuardTable.values[12])
		{
			return 0;
		}
		int length = getCommandLength(command);
		if (frame != keyFrame)
		{
			return length;
		}
		switch (command)
		{
			case 100:
			{
				short actorId = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				pos += 2;
				short newX = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				pos += 2;
				short newY = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				findActorById(actorId).handleCommand(newX, newY);
				break;
			}
			case 101:
			{
				short scene = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				endScriptRequested = true;
				startScript(indexOfId(scene));
				break;
			}
			case 102:
			{
				short music = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				pos += 2;
				byte loops;
				if ((loops = data[pos]) == 0)
				{
					loops = -1;
				}
				playSound(music, loops);
				break;
			}
			case 103:
				stopSound();
				break;
			case 104:
			{
				short eventId = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				startEvent(eventId);
				break;
			}
			case 106:
			{
				int action = data[pos] & 0xff;
				if (actor.isAnimFinished())
				{
					actor.setAnimation(action);
					break;
				}
				actor.queuedAnimId = action;
				break;
			}
			case 107:
			{
				int bits = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8) + ((data[pos + 2] & 0xff) << 16)
					+ ((data[pos + 3] & 0xff) << 24);
				actor.flags |= bits;
				break;
			}
			case 108:
			{
				int bits = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8) + ((data[pos + 2] & 0xff) << 16)
					+ ((data[pos + 3] & 0xff) << 24);
				actor.flags &= ~bits;
				break;
			}
			case 111:
			case 116:
			{
				int textGroup = data[pos] & 0xff;
				pos++;
				int textIndex = data[pos] & 0xff;
				pos++;
				int portrait = data[pos] & 0xff;
				pos++;
				int pose = data[pos] & 0xff;
				pos++;
				int anchorX;
				int anchorY;
				// 111 gives the dialog position, 116 places it at the actor
				if (command == 111)
				{
					anchorX = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
					pos += 2;
					anchorY = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				}
				else
				{
					actor.getBounds();
					anchorX = actor.pixelX;
					anchorY = actor.bounds[1];
				}
				if (infoText == null)
				{
					infoText = getString(textGroup, textIndex);
					messageTitle = getString(0, portrait + 80);
					messageBoxFrame = 0;
					messageType = portrait;
					messageArg = pose;
					messageType = -1;
					int narrow = messageType != -1 && messageType <= 2 ? 1 : 0;
					int spareLine = 0;
					font.style = 0;
					font.setText(new StringBuffer().append('}').append(infoText).toString(), narrow != 0 ? 175 : 210);
					messageFirstLine = 0;
					messageStartX = anchorX - cameraX;
					messageStartY = anchorY - cameraY;
					startEvent(5);
				}
				break;
			}
			case 113:
				removeActor(actor);
				break;
			case 114:
				iconChoice = randomRange(0, 5);
				player.attachItem(iconIds[iconChoice], cameraX + 120, cameraY + 160);
				winScriptId = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				pos += 2;
				lossScriptId = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				awaitingChallenge = true;
				challengeWon = false;
				break;
			case 115:
				scriptSkippable = false;
				break;
			case 117:
				cutscene = true;
				beamX = actor.pixelX;
				beamY = actor.pixelY;
				eventFrame = 0;
				break;
			case 119:
				startEvent(17);
				break;
			case 120:
				actor.paletteIndex = data[pos] & 0xff;
				break;
			case 121:
				startEvent(18);
				break;
			default:
				break;
		}
		return length;
	}

	/** Writes the save buffer when {@code write} is set, else loads it. */
	public static final void accessSave(boolean write)
	{
		if (guard9 != GuardTable.values[9])
		{
			return;
		}
		try
		{
			RecordStore store;
			if ((store = RecordStore.openRecordStore("/dvseed.sav", true)).getNumRecords() <= 0)
			{
				// Loading from an empty store returns without touching saveBuffer, and hasSave
				// keeps its value.
				if (!write)
				{
					store.closeRecordStore();
					return;
				}
				store.addRecord(saveBuffer, 0, saveSize);
			}
			else if (write)
			{
				store.setRecord(1, saveBuffer, 0, saveSize);
			}
			else
			{
				store.getRecord(1, saveBuffer, 0);
				hasSave = true;
			}
			store.closeRecordStore();
			return;
		}
		catch (Exception e)
		{
			e.toString();
			return;
		}
	}

	private static void drawStartScreen()
	{
		if (guard11 != GuardTable.values[11])
		{
			return;
		}
		setClip(0, 0, 240, 320);
		if (backdrop == null)
		{
			loadBackdrop(0, true);
		}
		drawImage(backdrop, 0, 0, 0);
		font.style = 0;
		// Blinking prompt
		if (stateFrames % 10 > 5)
		{
			font.drawString(graphics, getString(0, 10), 120, 300, Graphics.TOP | Graphics.HCENTER);
		}
		if (anyKeyPressed())
		{
			setState(2);
		}
	}

	/** Maps a device key code to the game's key bit. */
	private static int keyCodeToMask(int keyCode)
	{
		if (guard10 != GuardTable.values[10])
		{
			return 0;
		}
		switch (keyCode)
		{
			case -7:
				return 131072;
			case -6:
				return 262144;
			case -5:
				return 65536;
			case -4:
				return 8192;
			case -3:
				return 4096;
			case -2:
				return 32768;
			case -1:
				return 16384;
			case 35:
				return 1024;
			case 42:
				return 2048;
			case 48:
				return 1;
			case 49:
				return 2;
			case 50:
				return 4;
			case 51:
				return 8;
			case 52:
				return 16;
			case 53:
				return 32;
			case 54:
				return 64;
			case 55:
				return 128;
			case 56:
				return 256;
			case 57:
				return 512;
			default:
				return 0;
		}
	}

	private static boolean checkCheatCode()
	{
		if (guard13 != GuardTable.values[13])
		{
			return false;
		}
		if (isKeyPressed(cheatCode[cheatIndex]))
		{
			cheatIndex++;
			if (cheatIndex == cheatCode.length)
			{
				cheatIndex = 0;
				playSoundOnce(-1);
				clearKeys();
				cheatEntered = true;
				return true;
			}
		}
		else if (anyKeyPressed())
		{
			cheatIndex = 0;
		}
		return false;
	}

	/** Latches the key events collected since the last frame. */
	public static final void updateKeys()
	{
		if (guard12 != GuardTable.values[12])
		{
			return;
		}
		// fxC is reset to 0 on a frame with a press and then incremented, so it reads 1 on
		// that frame.
		if (keysPressed != 0)
		{
			fxC = 0;
		}
		if (keysReleased != 0)
		{
			holdFrames = -1;
		}
		fxC++;
		if (keysHeld != keysDown || keysHeld == 0)
		{
			// A key held for only a few frames counts as a quick tap
			if (player != null && (player.state == 2 || player.state == 3) && holdFrames >= 0)
			{
				if (holdFrames <= 2)
				{
					Actor.quickTap = true;
				}
				else
				{
					Actor.quickTap = false;
				}
			}
			holdFrames = -1;
		}
		if (keysHeld != 0)
		{
			holdFrames++;
		}
		keysHeld = keysDown;
		keysPressed = pendingPresses;
		keysReleased = pendingReleases;
		pendingPresses = 0;
		pendingReleases = 0;
	}

	protected final void keyPressed(int keyCode)
	{
		if (guard12 != GuardTable.values[12])
		{
			return;
		}
		pendingPresses |= keyCodeToMask(keyCode);
		int mask = keyCodeToMask(keyCode);
		pendingPresses |= mask;
		// A new direction cancels the other directions
		if ((mask & 0x1010) != 0)
		{
			pendingPresses &= ~0x2040;
			pendingPresses &= ~0x4004;
			pendingPresses &= ~0x8100;
		}
		if ((mask & 0x2040) != 0)
		{
			pendingPresses &= ~0x1010;
			pendingPresses &= ~0x4004;
			pendingPresses &= ~0x8100;
		}
		if ((mask & 0x4004) != 0)
		{
			pendingPresses &= ~0x1010;
			pendingPresses &= ~0x2040;
			pendingPresses &= ~0x8100;
		}
		if ((mask & 0x8100) != 0)
		{
			pendingPresses &= ~0x1010;
			pendingPresses &= ~0x2040;
			pendingPresses &= ~0x4004;
		}
		if ((mask & 0x10020) != 0)
		{
			pendingPresses &= ~0x1010;
			pendingPresses &= ~0x2040;
			pendingPresses &= ~0x8100;
			pendingPresses &= ~0x4004;
		}
		keysHeld |= pendingPresses;
		keysDown |= pendingPresses;
	}

	protected final void keyReleased(int keyCode)
	{
		if (guard12 != GuardTable.values[12])
		{
			return;
		}
		pendingReleases |= keyCodeToMask(keyCode);
		keysDown &= ~pendingReleases;
		keysHeld &= ~pendingReleases;
	}

	public static final boolean isKeyHeld(int mask)
	{
		if (guard10 != GuardTable.values[10])
		{
			return false;
		}
		if ((keysHeld & mask) != 0)
		{
			return true;
		}
		return false;
	}

	public static final boolean isKeyPressed(int mask)
	{
		if (guard12 != GuardTable.values[12])
		{
			return false;
		}
		if ((keysPressed & mask) != 0)
		{
			return true;
		}
		return false;
	}

	public static final boolean anyKeyPressed()
	{
		if (guard13 != GuardTable.values[13])
		{
			return false;
		}
		if (keysPressed != 0)
		{
			return true;
		}
		return false;
	}

	public static final void clearKeys()
	{
		if (guard12 != GuardTable.values[12])
		{
			return;
		}
		keysDown = 0;
		keysHeld = 0;
		keysPressed = 0;
		keysReleased = 0;
		pendingPresses = 0;
		pendingReleases = 0;
	}

	public static final void drawRain()
	{
		if (guard8 != GuardTable.values[8])
			return;
		if (!isRainStage() || currentEvent == 1)
		{
			return;
		}
		if (!rainEnabled)
		{
			return;
		}
		if (!rainSeeded)
		{

			for (int i = 0; i < 30; i++)
			{
				rainX[i] = (short) (i * 8);
				rainY[i] = (short) (randomRange(0, 100) * 320 / 100);
				rainFall[i] = (byte) (10 + randomRange(0, 8));
				rainDrift[i] = (byte) (7 + randomRange(0, 6));
				rainShade[i] = (byte) (randomRange(0, 3));
			}
			rainSeeded = true;
		}
		setColor(0xAADBDBDB);
		for (int i = 0; i < rainCount; i++)
		{
			if (screenState != 14 && screenState != 31)
			{
				rainY[i] += rainFall[i]; // fall by the streak's own speed
				rainX[i] -= rainDrift[i]; // slight leftward drift
				while (rainY[i] < 0)
				{
					rainY[i] += 320;
				}
				while (rainY[i] > 320)
				{
					rainY[i] -= 320;
				}
				while (rainX[i] > 240)
				{
					rainX[i] -= 240;
				}
				while (rainX[i] < 0)
				{
					rainX[i] += 240;
				}
			}
			setColor(rainShades[rainShade[i]]);
			drawLine(rainX[i], rainY[i], rainX[i] - 7, rainY[i] + 13); // draw rain streak

		}
		int roll;
		// random lightning flash trigger
		if ((roll = randomRange(0, 500)) == 40 && !flashActive)
		{
			flashActive = true;
			flashStep = 0;
			flashSingleFrame = randomRange(0, 3) == 0;
		}
		// animate lightning flash (2-frame or wide variant)
		if (flashActive && screenState != 14)
		{
			int step = flashStep++;
			if (flashSingleFrame)
			{
				// single full-screen flash frame
				directGraphics.setARGBColor(flashColors[0]);
				fillRect(0, 0, 240, 320);
				flashActive = false;
				return;
			}
			if (step <= 1)
			{
				directGraphics.setARGBColor(flashColors[step]); // alternate between two flash colors
				fillRect(0, 0, 240, 320);
			}
			else
			{
				flashActive = false;
			}
		}

	}

	public final static void drawRotatingRings(boolean mirrored, int mode)
	{
		if (guard8 != GuardTable.values[8])
			return;
		directGraphics.setARGBColor(0x33FFFF00);
		int angle;
		int offsetX = 0;
		int offsetY = 0;
		if (mode == 0)
		{
			for (int k = 0; k < 3; k++)
			{
				angle = (ringPhaseX + k * 15) % 180;
				int startAngle;
				if (mirrored)
				{
					if (angle < 90)
					{
						ringWidth = angle * 70 / 90;
						startAngle = 270;
					}
					else
					{
						ringWidth = (180 - angle) * 70 / 90;
						startAngle = 90;
					}
				}
				else if (angle < 90)
				{
					ringWidth = angle * 70 / 90;
					startAngle = 90;
				}
				else
				{
					ringWidth = ((180 - angle) * 70) / 90;
					startAngle = 270;
				}
				directGraphics.setARGBColor(ringColors[k]);
				drawArc(player.pixelX - ringWidth / 2 - cameraX, player.pixelY - 30 - 35 - cameraY,
						ringWidth, 70, startAngle, 180);

				drawArc(player.pixelX - ringWidth / 2 + 1 - cameraX, player.pixelY - 30 - 35 - cameraY,
						ringWidth, 70, startAngle, 180);
			}
			ringPhaseX = (ringPhaseX + 3) % 180;
		}
		else if (mode == 1)
		{
			for (int k = 0; k < 3; k++)
			{
				angle = (ringPhaseY + k * 15) % 180;
				int startAngle;
				if (mirrored)
				{
					if (angle < 90)
					{
						ringHeight = angle * 70 / 90;
						startAngle = 180;
					}
					else
					{
						ringHeight = (180 - angle) * 70 / 90;
						startAngle = 0;
					}
				}
				else if (angle < 90)
				{
					ringHeight = angle * 70 / 90;
					startAngle = 0;
				}
				else
				{
					ringHeight = ((180 - angle) * 70) / 90;
					startAngle = 180;
				}

				directGraphics.setARGBColor(ringColors[k]);
				drawArc(player.pixelX - 35 - cameraX, player.pixelY - 30 - ringHeight / 2 - cameraY,
						70, ringHeight, startAngle, 180);

				drawArc(player.pixelX - 35 - cameraX, player.pixelY - 30 - ringHeight / 2 + 1 - cameraY,
						70, ringHeight, startAngle, 180);
			}
			ringPhaseY = (ringPhaseY + 4) % 180;

		}
		else if (mode == 888)
		{
			// Skipping a zero cosine avoids dividing by zero below. In this mode ringPhaseY wraps at
			// 45, not at 180 as in mode 1.
			if (ringPhaseY == 0 || ringPhaseY == 180 || cosine(ringPhaseY) == 0)
			{
				ringPhaseY = (ringPhaseY + 1) % 45;
				return;
			}
			int radius = 35 * 256 / cosine(ringPhaseY);
			int offset = (35 * sine(ringPhaseY) * cosine(45) / cosine(ringPhaseY)) >> 8;
			System.out.println("r2  " + radius);
			System.out.println("r3  " + offset);

			if (mirrored)
			{
				drawArc(player.pixelX + offset - radius - cameraX, player.pixelY - 30 + offset - radius - cameraY, radius * 2, radius * 2, (180 - 45) - ringPhaseY, ringPhaseY * 2);
			}
			else
			{
				drawArc(player.pixelX - offset - radius - cameraX, player.pixelY - 30 - offset - radius - cameraY, radius * 2, radius * 2, (360 - 45) - ringPhaseY, ringPhaseY * 2);

			}
			ringPhaseY = (ringPhaseY + 1) % 45;
		}

	}

	public static final boolean isRainStage()
	{
		if (guard11 != GuardTable.values[11])
			return false;
		if (stageIndex == 2 || stageIndex == 3)
		{
			return true;
		}
		return false;
	}

	private static void loadMapLayersSafely(int sceneId)
	{
		if (guard11 != GuardTable.values[11])
			return;
		try
		{
			loadMapLayers(sceneId, false);
		}
		catch (Exception ignored)
		{
		}
	}

	private static void loadTileset(int sceneId)
	{
		if (guard13 != GuardTable.values[13])
			return;
		for (int i = 0; i < 9; i++)
		{
			loadTilesetStepSafely(sceneId, i);

		}
	}

	private static void loadTilesetStepSafely(int variantType, int slot)
	{
		if (guard11 != GuardTable.values[11])
			return;
		try
		{
			if (variantType == 11)
			{
				loadTilesetStep(slot, variantType - 2);
			}
			else if (variantType == 12)
			{
				loadTilesetStep(slot, variantType - 1);
			}
			else if (variantType == 13)
			{
				loadTilesetStep(slot, variantType - 4);
			}
			else
			{
				loadTilesetStep(slot, variantType);
			}
		}
		catch (Exception ignored)
		{
		}
	}

	private static void drawStripeBorder(int rows, int cols, int yOffset)
	{
		if (guard12 != GuardTable.values[12])
			return;
		// Cap the number of columns the accordion can expand to
		if (cols > 10)
		{
			cols = 10;
		}
		for (int y = 0; y < rows; ++y)
		{
			if (y % 2 == 0)
			{
				// Left-aligned row
				drawLine(0, y + yOffset, cols * 24, y + yOffset);
			}
			else
			{
				// Right-aligned row
				drawLine(240 - cols * 24, y + yOffset, 240, y + yOffset);
			}
		}
	}

	private static void drawFramedBox(int x, int y, int w, int h, boolean filled, int borderColor, int fillColor)
	{
		if (guard12 != GuardTable.values[12])
			return;
		// Draw the filled rectangle if desired
		if (filled)
		{
			setColor(fillColor);
			fillRect(x, y, w + 1, h + 2);
		}
		setColor(borderColor);
		// Top, left, bottom and right edges
		drawLine(x, y, x + w, y);
		drawLine(x - 1, y + 1, x - 1, y + 1 + h);

		drawLine(x, y + h + 2, x + w, y + h + 2);
		drawLine(x + w + 1, y + 1, x + w + 1, y + 1 + h);
	}

	private static void drawStageSelect(boolean drawForeground)
	{
		if (guard8 != GuardTable.values[8])
			return;
		if (transitionPhase != 2)
		{
			updateViewport(levelSelectTicks, 0, true);
			setClip(0, 0, 240, 320);
			// Toggle the level unlock override
			if (isKeyPressed(2048))
			{
				if (drawForeground && cheatEntered)
				{
					allStagesUnlocked = !allStagesUnlocked;
					if (allStagesUnlocked)
					{
						savedUnlockedStage = unlockedStage;
						unlockedStage = 9;
					}
					else
					{
						unlockedStage = savedUnlockedStage;
					}
				}
			}
		}
		setColor(0x0);
		fillRect(0, 0, 240, 20);
		fillRect(0, 200, 240, 140);
		String levelText;
		if (drawForeground)
		{
			char replacement = ' ';
			// Character 48 is '0'. Below level 10 the one-based number replaces '#'. From
			// selectedStage 9 on, '#' gets the tens digit and '^' the ones, e.g. 9 gives "1" and
			// "0".
			if (GameScreen.selectedStage < 9)
			{
				levelText = getString(0, 44);
				replacement = ((char)(48 + (selectedStage + 1)));
				levelText = levelText.replace('#', replacement);
			}
			else
			{
				levelText = getString(0, 44);
				replacement = ((char)(48 + (selectedStage + 1) / 10));
				levelText = levelText.replace('#', replacement);
				replacement = (char) (48 + (selectedStage - 9));
				levelText = levelText.replace('^', replacement);
			}
			font.style = 0;
			font.drawString(graphics, levelText, 120, 260, Graphics.HCENTER | Graphics.VCENTER);
		}

		font.style = 1;
		font.drawString(graphics, getString(0, 45 + GameScreen.selectedStage), 120, 280, Graphics.HCENTER | Graphics.VCENTER);
		// transitionPhase 1 closes the stripes over 11 frames, 2 loads behind a spinner, 3 reopens them
		// and 0 is idle.
		if (transitionPhase == 1)
		{
			drawStripeBorder(drawForeground ? 186 : 191, animOffset, 16);
			animOffset++;
			if (animOffset >= 11)
			{
				animOffset = 12;
				transitionPhase = 2;
				transitionStep = 0;
			}
		}
		else if (transitionPhase == 3)
		{
			animOffset--;
			drawStripeBorder(drawForeground ? 186 : 191, animOffset, 16);
			if (animOffset <= 0)
			{
				transitionPhase = 0;
			}
		}
		else if (transitionPhase == 2 || (transitionPhase == 1 && animOffset >= 9))
		{
			// Fill background and draw spinner

			fillRect(0, 16, 240, 186 + (drawForeground ? 0 : 50));
			Actor.drawRing(120, drawForeground ? 120 : 145, 120, drawForeground ? 120 : 145, 40, 35, 3 * stateFrames, true);
			font.style = 0;
			font.drawString(graphics, getString(0, 26), 120, 180 + (drawForeground ? 0 : 25), Graphics.TOP | Graphics.HCENTER);
		}

		// Draw grid/path decorations if requested
		if (drawForeground)
		{
			byte limit = -1;
			// worldMapStage runs 9..13, so world is 0..4. worldPathPoints holds (x, y) pairs per world, and
			// worldPaths holds the path of point indexes.
			int world = GameScreen.worldMapStage - 9;
			byte[] path = GameScreen.worldPaths[world];
			byte[] points = GameScreen.worldPathPoints[world];
			// In the world holding the highest unlocked slot, only points up to that slot's path
			// entry are drawn. This needs unlockedStage >= worldFirstStages[world].
			if (GameScreen.worldFirstStages[world + 1] - 1 >= GameScreen.unlockedStage)
			{
				limit = path[GameScreen.unlockedStage - GameScreen.worldFirstStages[world]];
			}
			int index = unlockedStage == 9 ? 0 : (world != 0 ? 0 : 2);
			for (; index < points.length >> 1 && (limit <= 0 || index < limit); ++index)
			{
				int px = 120 + points[index << 1];
				int py = 235 + points[(index << 1) + 1];
				if (GameScreen.markerPhase != 2 && GameScreen.markerPoint == index)
				{
					drawFramedBox(px - 2, py - 2, 3, 3, true, 0x000000, 0xffffff);
				}
				else
				{
					drawFramedBox(px - 1, py - 1, 1, 1, true, 0x000000, 0xffffff);
				}
			}
			for (index = 0; index < path.length - 1; ++index)
			{
				GameScreen.sprites[35].drawFrame(graphics, 7, 120 + points[path[index] << 1], 235 + points[(path[index] << 1) + 1], 0, 0, 0);
			}
			if (GameScreen.markerPhase == 2)
			{
				GameScreen.sprites[35].drawFrame(graphics, 0, levelSelectTicks % 8, 120 + stageMarkerOffsets[selectedStage << 1], 239 + stageMarkerOffsets[(selectedStage << 1) + 1] - 4, 0, 0, 0);
			}
		}

		if (transitionPhase == 0)
		{
			levelSelectTicks++;
		}

		setColor(0xE89D1B);
		if (selectedStage > 0 || unlockedStage == 9)
		{
			fillTriangle(8, 223, 18, 218, 18, 228);
		}
		if (selectedStage < unlockedStage || unlockedStage == 9)
		{
			fillTriangle(232, 223, 222, 218, 222, 228);
		}

	}

	private static void updateSelection()
	{
		if (guard10 != GuardTable.values[10])
			return;
		int offset = 0;
		int world = GameScreen.worldMapStage - 9;
		for (int i = 0; i < world; ++i)
		{
			if (i != 0 && i != 3)
			{
				if (i == 2 || i == 4)
				{
					++offset;
				}
				else
				{
					offset += 3;
				}
			}
			else
			{
				offset += 2;
			}
		}
		int index = GameScreen.selectedStage - offset;
		GameScreen.markerPoint = GameScreen.worldPaths[world][index];
		if (index == 0 && markerBackward)
		{
			GameScreen.markerTarget = 0;
		}
		else if (markerBackward)
		{
			GameScreen.markerTarget = GameScreen.worldPaths[world][index - 1];
		}
		else
		{
			GameScreen.markerTarget = GameScreen.worldPaths[world][index + 1];
		}
	}

	private static void moveCursor(boolean up)
	{
		if (guard8 != GuardTable.values[8])
			return;
		if (up)
		{
			--selectedStage;
			// Crossing a world boundary wraps worldMapStage within 9..13 and starts the stripe
			// transition. Past the first or last level the cursor wraps only under slot 9;
			// otherwise it stays at the end and the transition is cancelled.
			if (GameScreen.selectedStage < GameScreen.worldFirstStages[GameScreen.worldMapStage - 9])
			{
				--GameScreen.worldMapStage;
				if (GameScreen.worldMapStage < 9)
				{
					GameScreen.worldMapStage = 13;
				}
				GameScreen.transitionPhase = 1;
				if (GameScreen.selectedStage < 0)
				{
					if (unlockedStage == 9)
					{
						GameScreen.selectedStage = 8;
						return;
					}
					GameScreen.worldMapStage = 9;
					GameScreen.selectedStage = 0;
					transitionPhase = 0;
					return;
				}
			}
		}
		else
		{
			++GameScreen.selectedStage;
			if (GameScreen.selectedStage >= GameScreen.worldFirstStages[GameScreen.worldMapStage - 9 + 1])
			{
				++GameScreen.worldMapStage;
				if (GameScreen.worldMapStage > 13)
				{
					GameScreen.worldMapStage = 9;
				}
				GameScreen.transitionPhase = 1;
				if (GameScreen.selectedStage >= 9)
				{
					if (GameScreen.unlockedStage == 9)
					{
						GameScreen.selectedStage = 0;
						return;
					}
					GameScreen.worldMapStage = 13;
					GameScreen.selectedStage = 8;
					GameScreen.transitionPhase = 0;
				}
			}
		}
	}

	private static void updateStageSelect()
	{
		if (guard12 != GuardTable.values[12])
			return;
		drawStageSelect(true);
		if (GameScreen.transitionPhase != 2)
		{
			drawSoftKeys(GameScreen.getString(0, 18),
					GameScreen.getString(0, 17));
		}
		else
		{
			setClip(0, 296, 240, 24);
			GameScreen.setColor(0);
			GameScreen.fillRect(0, 296, 240, 24);
		}
		// The marker walks one path point per frame from markerPoint to markerTarget. On arrival the
		// level changes. If that enters another world, the walk restarts on the new path from its
		// far end; otherwise phase 2 rests the marker.
		if (GameScreen.markerPhase != 2)
		{
			if (GameScreen.markerBackward)
			{
				--GameScreen.markerPoint;
			}
			else
			{
				++GameScreen.markerPoint;
			}
			if (GameScreen.markerPoint == GameScreen.markerTarget)
			{
				++markerPhase;
				if (markerPhase == 1)
				{
					if (GameScreen.markerBackward)
					{
						moveCursor(true);
					}
					else
					{
						moveCursor(false);
					}
					if (GameScreen.transitionPhase == 1)
					{
						if (GameScreen.markerBackward)
						{
							int length = GameScreen.worldPaths[GameScreen.worldMapStage - 9].length;
							GameScreen.markerTarget = GameScreen.worldPaths[GameScreen.worldMapStage - 9][length - 2];
							GameScreen.markerPoint = GameScreen.worldPaths[GameScreen.worldMapStage - 9][length - 1];
						}
						else
						{
							GameScreen.markerPoint = 0;
							GameScreen.markerTarget = GameScreen.worldPaths[GameScreen.worldMapStage - 9][0];
						}
					}
					else
					{
						GameScreen.markerPhase = 2;
					}
				}
			}
		}

		if (GameScreen.markerPhase == 0)
		{
			return;
		}
		if (GameScreen.transitionPhase == 0)
		{
			if (GameScreen.isKeyPressed(8256))
			{
				if (unlockedStage <= GameScreen.selectedStage)
				{
					return;
				}
				GameScreen.markerPhase = 0;
				GameScreen.markerBackward = false;
				updateSelection();
			}
			else if (GameScreen.isKeyPressed(4112))
			{
				if (GameScreen.selectedStage == 0 && unlockedStage != 9)
				{
					return;
				}
				GameScreen.markerPhase = 0;
				GameScreen.markerBackward = true;
				updateSelection();
			}
			if (GameScreen.isKeyPressed(327712))
			{
				GameScreen.stageIndex = GameScreen.selectedStage;

				setState(9);

				if (screenChanged)
				{
					checkSaveData();
				}
				Actor.playerCaptured = false;
				// The cleared flag is written to offset 644 of saveBuffer.
				writeByte(saveBuffer, 644, Actor.playerCaptured ? 1 : 0); // store the flag at offset 644

			}
			else if (GameScreen.isKeyPressed(1 << 17))
			{
				setState(2);
				screenChanged = false;
			}
		}
		updateWorldMapLoading();

	}

	private static void updateWorldMapLoading()
	{
		if (guard10 != GuardTable.values[10])
			return;
		if (GameScreen.transitionPhase == 2)
		{
			try
			{
				if (GameScreen.transitionStep == 2)
				{
					loadTileset(GameScreen.worldMapStage);
				}
				else if (GameScreen.transitionStep == 5)
				{
					loadMapLayersSafely(worldMapStage);
				}
				else if (GameScreen.transitionStep == 8)
				{
					loadMapLayers(worldMapStage, false);
				}
				else if (GameScreen.transitionStep == 8)
				{
					loadTilesetStepSafely(worldMapStage, transitionStep);
				}
			}
			catch (Exception exception)
			{
				Exception exception1;
				(exception1 = exception).printStackTrace();
			}
			if (GameScreen.transitionStep == 12)
			{
				levelSelectTicks = 0;
				GameScreen.transitionPhase = 3;
				GameScreen.transitionStep = 0;
			}
			else
			{
				++GameScreen.transitionStep;
			}
		}
	}

	private static void drawScrollingText()
	{
		if (guard12 != GuardTable.values[12])
			return;
		setClip(0, 0, 240, 320);
		drawPanel(0, 0, 240, 320);

		setClip(0, 20, 240, 266);
		String text = null;
		if (screenState == 20)
		{
			text = GameScreen.getString(0, 43);
		}
		else
		{
			text = GameScreen.getString(0, 28);
		}
		font.style = screenState != 6 ? 0 : 0;
		int result;
		// textScrollY is the text's scroll start. A negative result restarts it at 266, the height of
		// the clip region. A held key scrolls 18 pixels more per frame.
		if ((result = font.drawText(graphics, text, 120, textScrollY, Graphics.TOP | Graphics.HCENTER, 230, 0, -1)) < 0)
		{
			textScrollY = 266;
		}
		else
		{
			textScrollY -= 18;
		}
		if (previousState == 8)
		{
			drawSoftKeys(getString(0, 20), "");
		}
		else
		{
			drawSoftKeys(getString(0, 18), screenState == 6 ? "" : getString(0, 17));
		}
		if (isKeyPressed(262144) && screenState == 20)
		{
			setState(19);
			skipSavedPosition = true;
			worldMapStage = 9;
		}
		if (isKeyHeld(65568) || isKeyHeld(33024))
		{
			textScrollY -= 18;
		}
		else if (isKeyPressed(131072))
		{
			setState(2);
			worldMapStage = 9;
		}
	}

	private static void loadMusicSafely()
	{
		if (guard12 != GuardTable.values[12])
			return;
		try
		{
			openResource("/19");
			loadTrack(-1);
			closeResource();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	final public static void loadTrack(int track)
	{
		if (guard9 != GuardTable.values[9])
			return;
		try
		{
			byte[] data;
			openResource("/19");
			// An empty entry leaves the previously loaded soundData in place.
			if ((data = readEntry(mapSoundId(track))) == null)
			{
				return;
			}

			soundData = null;
			soundData = data;
			closeResource();

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
	}

	public final static void playSound(int soundIndex, int loops)
	{
		if (guard13 != GuardTable.values[13])
			return;
		if (soundIndex == -1 || (!soundOn))
		{
			return;
		}

		// Avoid restarting the same track if already playing
		if (soundIndex == musicIndex && musicPlayer != null && musicPlayer.getState() == Player.STARTED)
		{
			return;
		}

		switch (soundIndex)
		{
			case 0:
			case 1:
			case 2:
			case 3:
				musicIndex = soundIndex;
				break;
		}
		// Only one player exists at a time. It is always built from soundData, and markerPoint
		// picks only MIDI (below midiSoundLimit) or WAV.
		stopSound();

		try
		{
			InputStream is;
			(is = new ByteArrayInputStream(soundData)).reset();
			// Choose type based on configured limit
			if (soundIndex < midiSoundLimit)
			{
				musicPlayer = Manager.createPlayer(is, "audio/midi");

			}
			else
			{
				musicPlayer = Manager.createPlayer(is, "audio/x-wav");
			}
			musicPlayer.realize();
			is.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (musicPlayer == null)
		{
			return;
		}

		try
		{
			musicPlayer.setLoopCount(loops); // -1 for infinite loop, 1 for single play
			musicPlayer.start();

			resumeTrack = -1;

		}
		catch (Exception e)
		{
			ErrorLog.log(e, "play");
			e.printStackTrace();
		}
	}

	final public static void playSoundOnce(int soundIndex)
	{
		if (guard9 != GuardTable.values[9])
			return;
		playSound(soundIndex, 1);
	}

	final public static void stopSound()
	{
		if (guard13 != GuardTable.values[13])
			return;
		try
		{
			if (musicPlayer == null)
			{
				return;
			}

			if (musicPlayer.getState() == Player.STARTED)
				musicPlayer.stop();
			if (musicPlayer.getState() == Player.PREFETCHED)
				musicPlayer.deallocate();
			musicPlayer.close();
			musicPlayer = null;

		}
		catch (Exception e)
		{
			return;
		}
	}

	final public static int mapSoundId(int sceneId)
	{
		if (guard8 != GuardTable.values[8])
			return 0;
		switch (sceneId)
		{
			case -1:
				return 0;
			case 0:
			case 1:
			case 5:
				return 1;
			case 2:
			case 3:
			case 4:
				return 2;
			case 6:
			case 7:
				return 3;
			case 8:
				return 4;
		}
		return -1;
	}

	public final static void replaySound()
	{
		if (guard10 != GuardTable.values[10])
			return;
		if (mapSoundId(stageIndex) == GameScreen.musicIndex && musicPlayer != null && musicPlayer.getState() == Player.STARTED)
		{
			return;
		}
		playSound(mapSoundId(stageIndex), -1); // loop forever
	}

	final static public String replaceAll(String string, String string2, String string3)
	{
		if (guard13 != GuardTable.values[13])
			return null;
		StringBuffer strBuff = new StringBuffer(string);
		int length = string2.length();
		int[] positions = new int[15];
		int counter = 0;

		while ((positions[counter] = strBuff.toString().indexOf(string2)) != -1)
		{
			for (int j = 0; j < length; j++)
			{
				strBuff.deleteCharAt(positions[counter]);
			}
			counter++;
		}
		counter = 0;
		while (positions[counter] != -1)
		{
			strBuff.insert(positions[counter++], string3).toString();
			if (positions[counter] != -1)
			{
				positions[counter] += string3.length() * counter;
			}
		}
		if (positions[0] != -1)
		{
			return strBuff.toString();
		}
		return string;
	}

    /**
     * Counters that Actor.resetGlobals clears to 0 when a game starts; nothing else reads them.
     */
    public static int bonusCount;
    public static int hitTotal;
    public static int hitStreak;
    /**
     * Respawn point: loading the player record (Actor.loadFromData, type 0) copies checkpointX/Y
     * into respawnX/Y.
     */
    public static int respawnX;
    public static int respawnY;
    public static int checkpointX;
    public static int checkpointY;
    /**
     * Box passed to hitsAny when the player takes a hit (Actor.onEvent, events 4 and 42); null
     * until something assigns it.
     */
    public static int[] attackBox;
    /**
     * Saved as a short at byte 735 of the save buffer on stage 5 (Actor.saveProgress).
     */
    public static int savedScreenY;
    /**
     * A second hero actor that is frozen with the player during sub-state 13 (Actor.isFrozen).
     */
    public static Actor heroAlt;
    /**
     * Visibility of the layers 0..2 that Actor.drawSprite hides around the player's own draw on
     * stage type 3 and shows again right after it.
     */
    public static boolean[] layerVisible = {true, true, true};

    public static final void setLayerVisible(boolean visible, int layer) {
        layerVisible[layer] = visible;
    }

    /**
     * While set, the explosion effect spawns no debris; the effect clears it when it ends
     * (Actor.drawExplosion). Nothing sets it, so debris always spawns.
     */
    public static boolean debrisSuppressed;

    /**
     * Feedback when the player asks to stand or attack where hasHeadroom(3) fails
     * (Actor.updatePlayer). It plays sound -1, the no-op id that the other actor sound calls pass.
     */
    static final void playDenied() {
        playSoundOnce(-1);
    }

    /**
     * The mode that Actor.clearSpawnedActors(true) switches the player to with setMode when a
     * script starts (GameScreen.startScript calls it). Nothing assigns it, so it stays at mode 0.
     */
    public static int scriptStartMode;
    /**
     * Cleared to 0 when a falling object of variant 2 or 4 hits the player
     * (Actor.updateFallingObject); nothing else reads or writes them.
     */
    public static int score;
    public static int slot;
    /**
     * Screen-fixed falling objects (variants 2, 4 and 5) are spawned at
     * cameraX * (tuneIndex - 13) / (tuneMax - 13) + cameraX across and
     * cameraY * (tickCounter - 17) / (tickMax - 17) + cameraY down, added to the spawner's
     * position (Actor.spawnFallingObject). Nothing assigns these three.
     */
    public static int tuneMax;
    public static int tickCounter;
    public static int tickMax;

    /**
     * Set when the player touches a type-48 unlock pickup (Actor.updateInteraction, state 0);
     * nothing clears or reads it.
     */
    public static boolean takeCoins;
    /**
     * Set to -100 when the player is pushed out of a scrolling camera zone and takes the 10000 hit
     * (Actor.updateCameraLock); nothing reads it.
     */
    public static int exitCode;

    /**
     * Set by a type-35 pickup when its count runs out (state 100 to 101) and cleared again while
     * it plays its last animation (Actor.updateHomingPickup).
     */
    public static boolean alarmOn;
    /**
     * The player's world position, stored when a held pickup starts event 10 or 11
     * (Actor.updateHomingPickup, state 103).
     */
    public static int focusX;
    public static int focusY;
    /**
     * Rectangle (left, top, right, bottom) tested with hitsAny when event 10 or 11 starts
     * (Actor.updateHomingPickup, state 103).
     */
    public static int[] triggerRect;
    /**
     * Water level in world pixels on stage type 3: below it a falling thrown object finds no
     * ground (Actor.updateThrownFall).
     */
    public static int waterY;
}
