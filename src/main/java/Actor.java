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
    public static int frameCounter = -1;
    public static int activeSlot = -1;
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
    public Sprite animation;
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
    public static Hashtable cache = new Hashtable();
    /**
     * The table has 200 rows of two ints each. The first index must be 0 to 199 and the second 0
     * or 1.
     */
    public static int[][] entryTable = new int[200][2];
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
    private static int[] scratchValues = new int[4];
    public static Actor focusActor;
    public static Actor secondaryActor;
    public static Actor[] actorPool;
    public static int roundCount;
    public static Actor[] actors;
    public static Actor[] enemies;
    public static Actor[] activeSprites;
    /**
     * The slots start null until assigned, so readers must check each one before use. The same
     * applies to ballList and obstacles.
     */
    public static Actor[] cornerTargets = new Actor[2];
    public static int actorCount;
    static int healthTimer;
    /**
     * final fixes only the array reference, not the elements. A write to an element changes the
     * table for every reader. 65568 is larger than a short (at most 32767) or a char (at most
     * 65535) can hold, so gridRowsA, animTable and gridRowsC must stay int[].
     */
    static final int[] gridRowsA = { 13, 14, 65568, 65568 };
    static final int[] animTable = { 15, 65568 };
    static final int[] gridRowsC = { 19, 20, 65568, 65568 };
    /**
     * This table has five entries, while gridRowsA and gridRowsC have four. Index 4 is valid here
     * but out of range there.
     */
    static final int[] gridRowsD = { 13, 14, 13, 14, 15 };
    static final int[] pathCosts = { 0, -20, 0, 500 };
    /**
     * There are 24 values, forming three groups of 8. The first two groups are identical, and the
     * third differs only in its last two values (0 and 2000 instead of 20 and 40). An index built
     * as group * 8 + offset stays in range for group 0 to 2 and offset 0 to 7; group 2, offset 7
     * gives 23, the last slot.
     */
    static final int[] seqStart = { 22, 0, 0, 300, 0, 0, 20, 40, 22, 0, 0, 300, 0, 0, 20, 40, 22, 0, 0, 300, 0, 0,
            0, 2000 };
    public static boolean isIntro;
    public static int sceneId;
    public static int[] sequenceData;
    public static boolean isBonus;
    public static int frameSlot;
    public static int[] frameData;
    public static int coinCount;
    public static boolean debugFlag;
    public static boolean debugOverlay;
    /**
     * There are 110 entries, so a lookup key must be 0 to 109. Each entry is either -1 or a value
     * from 0 to 49. If a result is used as an array index, -1 must be tested for first, or the
     * access throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] actorClassMap = { 0, 2, 3, 3, -1, -1, -1, -1, -1, -1, 10, -1, -1, 12, 14, -1, -1, -1, -1,
            -1, -1, 18, -1, -1, -1, -1, -1, -1, 25, -1, 36, 28, 28, 28, 28, 33, 28, 29, 28, 1, -1, -1, -1, 36, 28, 36,
            41, 36, 27, -1, 28, 28, 34, 28, 28, 34, 28, 36, 28, -1, 28, 40, 41, 41, 41, 41, 41, -1, -1, 45, 47, 27, 28,
            48, -1, 1, 48, -1, -1, 49, 1, -1, 28, -1, -1, -1, 1, -1, -1, 28, 15, 1, -1, -1, -1, 28, 0, 0, -1, -1, 15,
            -1, -1, -1, -1, -1, -1, -1, -1 };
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
    /**
     * This is not final, so the three slots can be replaced at run time. Each entry must fit in a
     * short, from -32768 to 32767.
     */
    public static short[] frameDelays = { -1, -1, -1 };
    /**
     * Java bytes are signed, from -128 to 127. Mask a byte with 0xFF to read it as a value from 0
     * to 255.
     */
    public static byte[] buffer = new byte[54];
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
    private static int baseCooldown = 600;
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
    public static boolean isControlled = false;
    public static boolean isFleeing = false;
    public static boolean isSpeedCapped;
    public static int difficulty;
    /**
     * The second half repeats the first (15, 20, 25), so index i and index i + 3 give the same
     * value for i from 0 to 2.
     */
    public static final int[] hopTable = { 15, 20, 25, 15, 20, 25 };
    /**
     * These four arrays each have two slots, valid indices 0 and 1. lifeBonuses is the only one
     * that does not start all-zero: slot 0 is 1 and slot 1 is 0.
     */
    public static int[] armorLevel = { 0, 0 };
    public static int[] lifeBonuses = { 1, 0 };
    public static int[] damageBonus = { 0, 0 };
    public static int[] offsetY = { 0, 0 };
    /**
     * dropDelays is not final and can be rewritten. costTable below is final, but its three
     * elements are still writable.
     */
    public static int[] dropDelays = { 6, 9, 9 };
    public static final int[] costTable = { 15, 15, 15 };
    /**
     * final fixes only the array reference; its elements can still be written. jumpHeights and
     * jumpSpeeds start with equal contents but are separate arrays, so a write to one leaves the
     * other unchanged.
     */
    public static final int[] jumpHeights = { 10, 13, 15, 20 };
    public static final int[] jumpSpeeds = { 10, 13, 15, 20 };
    public boolean targetFound;
    public Actor target3;
    public static boolean engaged = false;
    public static int barValue;
    /**
     * spawnFrames and the five tables below it each hold exactly four entries, as do jumpHeights
     * and jumpSpeeds. An index shared among them must stay within 0 to 3.
     */
    public static final int[] spawnFrames = { 0, 80, 10, 10 };
    public static final int[] pathOffsets = { 15, 10, -15, 0 };
    public static final int[] bounceOffsets = { 0, 13, 10, 10 };
    public static final int[] bounceSpeeds = { 0, 50, 10, 10 };
    public static final int[] fallSpeeds = { 0, 90, 60, 60 };
    public static final int[] gravityLevels = { -65, 50, 15, 15 };
    private int distance;
    /**
     * There is one shared static array, so every writer overwrites the same two slots. A caller
     * that needs a result to survive another write must copy the values out first.
     */
    public static int[] outPos = new int[2];
    public static int actorCount2 = 8;
    /**
     * actorCount3 and bulletCount both start at 30 but are independent fields; changing one leaves
     * the other at 30.
     */
    public static int actorCount3 = 30;
    public static int bulletCount = 30;
    /**
     * This must be set before glowOffsetX and glowOffsetY are created, because their length is
     * read from it during class initialization. They are sized once, so assigning a new
     * historySize later does not resize them. A loop bounded by the new value would then run past
     * their end or stop short of it.
     */
    public static int historySize = 10;
    public static int[] glowOffsetX = new int[historySize];
    public static int[] glowOffsetY = new int[historySize];
    /**
     * Every value is at most 16777215 (0xFFFFFF), so each fits in 24 bits with the top byte zero.
     * The first and third entries are equal, so the sequence starts and ends on the same value.
     */
    private static final int[] waveTable = { 16714752, 16777215, 16714752 };
    public static boolean flashing = false;
    private static int animTick = 0;
    public static int[] bonusTimers = new int[3];
    public static int baseVelY;
    public static int bestTime = 0;
    public static int tuneIndex;
    public static Actor[] ballList = new Actor[3];
    public static int[] hitCounts = new int[4];
    /**
     * This has package access and is not final, so any class in the same package can change it.
     */
    static int frameBase = 3;
    /**
     * The values do not follow a steady step of 10: the fifth entry is 1, not 50. Read them from
     * the table rather than computing them from the index.
     */
    public static final int[] cellTable = { 10, 20, 30, 40, 1 };
    public static boolean dragging;
    public static int swingDistance;
    public static Actor trigger;
    public static Actor[] obstacles = new Actor[3];
    private int dropTimer;
    private int bufferIndex;
    private int barrageCount;
    private boolean flip;
    /**
     * chainLength starts at 0 while chainCount starts at 1. Resetting both to 0 would not restore
     * the initial state.
     */
    static int chainLength = 0;
    static int chainCount = 1;
    /**
     * Both gameTicks and frame start at -1, not 0, so a first increment brings them to 0.
     */
    public static int gameTicks = -1;
    public static int frame = -1;
    public static int comboCount = 0;
    /**
     * Several of these values are negative, so they use all 32 bits, unlike the 24-bit values in
     * waveTable. The sequence is symmetric around entry 3: entries 1 and 5 are equal, as are
     * entries 2 and 4. Stepping through it in order therefore rises and falls back through the
     * same values.
     */
    public static final int[] palette = { -1149781248, -1720206592, 2004335360, 1433910016, 2004335360,
            -1720206592 };
    /**
     * There are 50 entries, so valid indices are 0 to 49. The stored values range from 0 to 30.
     */
    static final int[] animFrames = { 0, 1, 2, 3, 0, 2, 4, 0, 1, 2, 3, 0, 0, 2, 1, 0, 0, 2, 0, 2, 4, 6, 0, 2, 5, 6, 8, 2,
            0, 0, 2, 0, 1, 0, 2, 4, 4, 22, 24, 26, 20, 28, 30, 0, 2, 6, 4, 5, 10, 12 };
    /**
     * The 20 slots start null until filled.
     */
    private static String[] labelStrings = new String[20];
    /**
     * The length, 1083, must match the number of bytes the static initializer writes into this
     * array.
     */
    private static byte[] blobData = new byte[1083];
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
    /**
     * This starts at 0, the first index of blobData.
     */
    private static int dataCursor = 0;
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
