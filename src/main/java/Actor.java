import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * As a Canvas, the platform calls this object's paint and key handlers on its UI thread, and as a
 * Runnable it can also serve as a thread body. None of the fields below is volatile or guarded by
 * a lock.
 */
public final class Actor extends Canvas implements Runnable {

    /**
     * Instance fields left without an initializer start at 0, false or null until they are
     * assigned.
     */
    public int posX;
    public int posY;
    public int flags;
    /**
     * Static fields have a single copy shared by every Actor, so a write through any instance is
     * seen by all of them.
     */
    public static int frameCounter;
    public static int activeSlot;
    public int action2;
    public int fallSpeed;
    public int height;
    public int index;
    public int[] bounds;
    public int[] hitBox;
    public int[] baseBox;
    public int[] targetBox;
    public int[] actionFrames;
    public boolean onGround;
    public AnimationSet animation;
    public Actor attached;
    public Actor target;
    public Actor target2;
    public Actor partner;
    public Actor fallbackActor;
    public Actor childSprite;
    public Actor neighborB;
    public Actor ally;
    public int anchorId;
    public int health;
    public int timer;
    public int bboxX;
    public int bboxY;
    public int fallSpeed2;
    public static Actor player;
    public static int advanceTrack;
    public int velX;
    public int velY;
    public int turnRate;
    public int maxSpeed;
    public int posX2;
    public int posY2;
    public boolean dead;
    public boolean active;
    public boolean alive;
    public boolean activated;
    public boolean awake;
    public boolean blocked;
    public boolean airborne;
    public Actor rider;
    public Actor attachedBy;
    public static boolean paused;
    public static boolean isStuck;
    public static int cycleA;
    public static int cycleB;
    public static int cycleC;
    public static int endPosX;
    public static int distanceMoved;
    public int savedX;
    public int savedY;
    public int gravity;
    /**
     * Hashtable throws NullPointerException on a null key or value, and each of its methods is
     * synchronized on the table.
     */
    public static Hashtable cache;
    public static int[][] entryTable;
    public static int savedCount;
    public int cooldown;
    public int burnTimer;
    public boolean facingLeft;
    public int jumpHeight;
    public int type;
    public int action;
    public int state;
    public int hitPoints;
    public boolean dead2;
    public int ammo;
    public int anchorX;
    public int baseSpeed;
    public int actionType;
    public int targetY;
    public int extraR;
    public int delay;
    public int phase;
    public int stunTimer;
    public int groundLevel;
    public int anchorIndex;
    public int variant;
    public int lapCount;
    public int[] dir;
    public int animFrame;
    public int auxValue;
    public static boolean stateFlagA;
    public static boolean stateFlagB;
    public static boolean stateFlagC;
    private static int[] scratchValues;
    public static Actor focusActor;
    public static Actor secondaryActor;
    public static Actor[] actorPool;
    public static int roundCount;
    public static Actor[] actors;
    public static Actor[] enemies;
    public static Actor[] activeSprites;
    public static Actor[] cornerTargets;
    public static int actorCount;
    static int healthTimer;
    /**
     * final fixes only the array reference, not the elements. A write to an element changes the
     * table for every reader.
     */
    static final int[] gridRowsA;
    static final int[] animTable;
    static final int[] gridRowsC;
    static final int[] gridRowsD;
    static final int[] pathCosts;
    static final int[] seqStart;
    public static boolean isIntro;
    public static int sceneId;
    public static int[] sequenceData;
    public static boolean isBonus;
    public static int frameSlot;
    public static int[] frameData;
    public static int coinCount;
    public static boolean debugFlag;
    public static boolean debugOverlay;
    public static final int[] actorClassMap;
    public static Graphics graphics;
    public static boolean cheatEnabled;
    public static boolean hintShown2;
    public static boolean deathSoundPlayed;
    public static boolean alarmOn;
    public static boolean bonusActive;
    public static boolean levelCleared;
    public static boolean musicMuted;
    public static boolean pendingStart;
    public static boolean controlsInverted;
    public static boolean autoSpawn;
    public static int coinCount2;
    public static boolean hintShown;
    public static short[] frameDelays;
    /**
     * Java bytes are signed, from -128 to 127. Mask a byte with 0xFF to read it as a value from 0
     * to 255.
     */
    public static byte[] buffer;
    public static int cameraX;
    private int centerX;
    private int centerY;
    static int creatureCount;
    private int fallTimer;
    private int aimAngle;
    private int burstTimer;
    private int airTime;
    private int cooldown2;
    private int lastFrame;
    private int burstCount;
    private int animSpeed;
    private int fallCountRight;
    public boolean aborted;
    public static boolean bossAlive;
    public boolean bumped;
    private boolean edgeGuard;
    private boolean ceilingHit;
    private boolean isHeadSafe;
    private static int baseCooldown;
    public static int cooldown5;
    public static boolean fireHeld;
    private static int buttonHeld;
    private static int buttonPressed;
    private static int buttonReleased;
    private static boolean canJump;
    private static boolean isSpinning;
    private static boolean canAct;
    static boolean cheatMode;
    private static int actionTimer;
    private static boolean isBouncing;
    public static boolean isControlled;
    public static boolean isFleeing;
    public static boolean isSpeedCapped;
    public static int difficulty;
    public static final int[] hopTable;
    public static int[] armorLevel;
    public static int[] lifeBonuses;
    public static int[] damageBonus;
    public static int[] offsetY;
    public static int[] dropDelays;
    public static final int[] costTable;
    public static final int[] jumpHeights;
    public static final int[] jumpSpeeds;
    public boolean targetFound;
    public Actor target3;
    public static boolean engaged;
    public static int barValue;
    public static final int[] spawnFrames;
    public static final int[] pathOffsets;
    public static final int[] bounceOffsets;
    public static final int[] bounceSpeeds;
    public static final int[] fallSpeeds;
    public static final int[] gravityLevels;
    private int distance;
    public static int[] outPos;
    public static int actorCount2;
    public static int actorCount3;
    public static int bulletCount;
    public static int historySize;
    public static int[] glowOffsetX;
    public static int[] glowOffsetY;
    private static final int[] waveTable;
    public static boolean flashing;
    private static int animTick;
    public static int[] bonusTimers;
    public static int baseVelY;
    public static int bestTime;
    public static int tuneIndex;
    public static Actor[] ballList;
    public static int[] hitCounts;
    static int frameBase;
    public static final int[] cellTable;
    public static boolean dragging;
    public static int swingDistance;
    public static Actor trigger;
    public static Actor[] obstacles;
    private int dropTimer;
    private int bufferIndex;
    private int barrageCount;
    private boolean flip;
    static int chainLength;
    static int chainCount;
    public static int gameTicks;
    public static int frame;
    public static int comboCount;
    public static final int[] palette;
    static final int[] animFrames;
    private static String[] labelStrings;
    private static byte[] blobData;
    private int cooldown3 = 0;
    private int cooldown4;
    /**
     * This is a long because a millisecond count passes the int limit of 2^31-1 after about 24.8
     * days.
     */
    private long lastEventTime;
    private static long elapsedMillis;
    private static MIDlet midlet;
    private Image image;
    /**
     * This initializer runs for each instance before the constructor body.
     */
    private byte cipherHeader = 2;
    /**
     * Each Actor allocates its own 256 entries, so any index from 0 to 255, such as a byte masked
     * with 0xFF, stays in range. final fixes only the array reference; its contents can still
     * change.
     */
    private final byte[] keyState = new byte[256];
    private int rc4I;
    private int rc4J;
    private int hashWord0;
    private int hashWord1;
    private int hashWord2;
    private int hashWord3;
    private int burstLevel;
    /**
     * This is a long so the count does not wrap past 2^31-1.
     */
    private long byteCount;
    private int bufferLength;
    private byte[] tileMap;
    private int[] cellBuf;
    private static int dataCursor;
    /**
     * These seeds are set once when the class is initialized and are shared by all Actors. A
     * change made at run time carries over to every later instance in the same run.
     */
    private static int seedA = -531976851;
    /**
     * Each of these long fields starts from an int literal, so every starting value lies within
     * int range.
     */
    private static long hashLongA = 815846602;
    private static int seedB = -108681091;
    private static long hashLongB = 1319798952;
    private static int seedC = 456141970;
    private static long hashLongC = 987902690;
    private static int hashWord4 = -500986963;
    private static long hashLongD = 987902690;
    private static int seedD = -1312988850;
    private static long hashLongE = -150754113;
    private static int hashWord5 = 183730398;
    private static long hashLongF = -270746416;
    private static int hashWord6 = 19526;
    private static long hashLongG = -624049017;
    private static int hashWord7 = -664336614;
    private static long hashLongH = -118880052;
    private static int hashWord8 = 911820069;
    private static long hashLongI = 19526;
    private static int seedE = -1634563036;
    private static long hashLongJ = -624049017;

}
