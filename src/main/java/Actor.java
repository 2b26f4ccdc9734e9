import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.lcdui.Display;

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
    public static int previousPlayerAnim = -1;
    public static int nextPlayerAnim = -1;
    public int animId;
    public int queuedAnimId;
    public int frameIndex;
    public int index;
    public int[] bounds;
    public int[] hitBox;
    public int[] baseBox;
    public int[] targetBox;
    public int[] actionFrames;
    public boolean boundsDirty;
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
    public int partnerId;
    public int fallbackActorId;
    public int childSpriteId;
    public int neighborBId;
    public int allyId;
    public static Actor boss;
    public static int bossMaxHitPoints;
    public int velX;
    public int velY;
    public int accelX;
    public int accelY;
    public int pixelX;
    public int pixelY;
    public boolean dead;
    public boolean solid;
    public boolean alive;
    public boolean immovable;
    public boolean awake;
    public boolean contactLeft;
    public boolean contactRight;
    public Actor rider;
    public Actor attachedBy;
    public static boolean playerMoving;
    public static boolean cameraPanPending;
    public static int cameraPanStage;
    public static int cameraPanSpeed;
    public static int moveStartX;
    public static int moveEndX;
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
    public int screenDistance;
    public int activeRange;
    public boolean facingLeft;
    public int uniqueId;
    public int type;
    public int drawDepth;
    public int state;
    public int hitPoints;
    public boolean updatedThisFrame;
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
    public int[] detectionBox;
    public int paletteIndex;
    public int auxValue;
    public static boolean stateFlagA;
    public static boolean stateFlagB;
    public static boolean godMode;
    private static int[] scratchValues = new int[4];
    public static Actor playerPlatform;
    public static Actor lastSpawned;
    public static Actor[] orbiters;
    public static int orbiterCount;
    public static Actor[] actors;
    public static Actor[] bossOrbs;
    public static Actor[] orbLinks;
    /**
     * The slots start null until assigned, so readers must check each one before use. The same
     * applies to platformGroup and obstacles.
     */
    public static Actor[] playerShots = new Actor[2];
    public static int modeSwitchTimer;
    static int healthTimer;
    /**
     * final fixes only the array reference, not the elements. A write to an element changes the
     * table for every reader. 65568 is larger than a short (at most 32767) or a char (at most
     * 65535) can hold, so comboTableMode0, animTable and comboTableMode1 must stay int[].
     */
    static final int[] comboTableMode0 = { 13, 14, 65568, 65568 };
    static final int[] animTable = { 15, 65568 };
    static final int[] comboTableMode1 = { 19, 20, 65568, 65568 };
    /**
     * This table has five entries, while comboTableMode0 and comboTableMode1 have four. Index 4 is valid here
     * but out of range there.
     */
    static final int[] attackComboSequence = { 13, 14, 13, 14, 15 };
    static final int[] dashLeftPattern = { 0, -20, 0, 500 };
    /**
     * There are 24 values, forming three groups of 8. The first two groups are identical, and the
     * third differs only in its last two values (0 and 2000 instead of 20 and 40). An index built
     * as group * 8 + offset stays in range for group 0 to 2 and offset 0 to 7; group 2, offset 7
     * gives 23, the last slot.
     */
    static final int[] tripleShotPattern = { 22, 0, 0, 300, 0, 0, 20, 40, 22, 0, 0, 300, 0, 0, 20, 40, 22, 0, 0, 300, 0, 0,
            0, 2000 };
    public static boolean sequencePlaying;
    public static int sequenceStep;
    public static int[] sequenceData;
    public static boolean movePatternActive;
    public static int movePatternStep;
    public static int[] movePattern;
    public static int movePatternTimer;
    public static boolean movePatternWaitsForAnim;
    public static boolean worldFrozen;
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
    public static boolean lifeRefillHintShown;
    public static boolean energyRefillHintShown;
    public static boolean alarmOn;
    public static boolean bonusActive;
    public static boolean levelCleared;
    public static boolean musicMuted;
    public static boolean companionUnlocked;
    public static boolean controlsInverted;
    public static boolean energyUnlocked;
    public static int coinCount2;
    public static boolean hintShown;
    /**
     * This is not final, so the three slots can be replaced at run time. Each entry must fit in a
     * short, from -32768 to 32767.
     */
    public static short[] platformGroupIds = { -1, -1, -1 };
    /**
     * Java bytes are signed, from -128 to 127. Mask a byte with 0xFF to read it as a value from 0
     * to 255.
     */
    public static byte[] buffer = new byte[54];
    public static int lastStepX;
    private int centerX;
    private int centerY;
    static int lastHeadTile;
    private int headTile;
    private int footTile;
    private int leftWallTile;
    private int rightWallTile;
    private int belowHeadTile;
    private int aboveFootTile;
    private int belowFootTile;
    private int footLeftTile;
    private int footRightTile;
    public boolean supported;
    public static boolean playerCaptured;
    public boolean bumped;
    private boolean blockedLeft;
    private boolean blockedRight;
    private boolean snapVertically;
    private static int baseCooldown = 600;
    public static int drainCooldown;
    public static boolean fireHeld;
    private static int fallStartY;
    private static int buttonPressed;
    private static int runFrames;
    private static boolean canJump;
    private static boolean isSpinning;
    private static boolean canAct;
    static boolean cheatMode;
    private static int actionTimer;
    private static boolean isBouncing;
    public static boolean isControlled = false;
    public static boolean ignoreEmptyGauge = false;
    public static boolean isSpeedCapped;
    public static int currentMode;
    /**
     * The second half repeats the first (15, 20, 25), so index i and index i + 3 give the same
     * value for i from 0 to 2.
     */
    public static final int[] specialDamage = { 15, 20, 25, 15, 20, 25 };
    /**
     * These four arrays each have two slots, valid indices 0 and 1. specialLevels is the only one
     * that does not start all-zero: slot 0 is 1 and slot 1 is 0.
     */
    public static int[] modeLevels = { 0, 0 };
    public static int[] specialLevels = { 1, 0 };
    public static int[] damageBonus = { 0, 0 };
    public static int[] offsetY = { 0, 0 };
    /**
     * summonCounts is not final and can be rewritten. costTable below is final, but its three
     * elements are still writable.
     */
    public static int[] summonCounts = { 6, 9, 9 };
    public static final int[] costTable = { 15, 15, 15 };
    /**
     * final fixes only the array reference; its elements can still be written. mode0Damage and
     * mode1Damage start with equal contents but are separate arrays, so a write to one leaves the
     * other unchanged.
     */
    public static final int[] mode0Damage = { 10, 13, 15, 20 };
    public static final int[] mode1Damage = { 10, 13, 15, 20 };
    public boolean targetFound;
    public Actor foundTarget;
    public static boolean engaged = false;
    public static int chargeLevel;
    /**
     * type3ReachBox and the five tables below it each hold exactly four entries, as do mode0Damage
     * and mode1Damage. An index shared among them must stay within 0 to 3.
     */
    public static final int[] type3ReachBox = { 0, 80, 10, 10 };
    public static final int[] type2ReachBox = { 15, 10, -15, 0 };
    public static final int[] type1ReachBox = { 0, 13, 10, 10 };
    public static final int[] type1WideReachBox = { 0, 50, 10, 10 };
    public static final int[] type14ReachBox = { 0, 90, 60, 60 };
    public static final int[] type90ReachBox = { -65, 50, 15, 15 };
    private int distance;
    /**
     * There is one shared static array, so every writer overwrites the same two slots. A caller
     * that needs a result to survive another write must copy the values out first.
     */
    public static int[] outPos = new int[2];
    public static int explosionGrowFrames = 8;
    /**
     * explosionSpinFrames and explosionFadeFrames both start at 30 but are independent fields; changing one leaves
     * the other at 30.
     */
    public static int explosionSpinFrames = 30;
    public static int explosionFadeFrames = 30;
    /**
     * This must be set before rayStartAngles and raySweepAngles are created, because their length is
     * read from it during class initialization. They are sized once, so assigning a new
     * rayCount later does not resize them. A loop bounded by the new value would then run past
     * their end or stop short of it.
     */
    public static int rayCount = 10;
    public static int[] rayStartAngles = new int[rayCount];
    public static int[] raySweepAngles = new int[rayCount];
    /**
     * Every value is at most 16777215 (0xFFFFFF), so each fits in 24 bits with the top byte zero.
     * The first and third entries are equal, so the sequence starts and ends on the same value.
     */
    private static final int[] beamColors = { 16714752, 16777215, 16714752 };
    public static boolean flashing = false;
    private static int scrollSpeed = 0;
    public static int[] dropColumns = new int[3];
    public static int platformGroupVelY;
    public static int riderCount = 0;
    public static int tuneIndex;
    public static Actor[] platformGroup = new Actor[3];
    public static int[] scratchBox = new int[4];
    /**
     * This has package access and is not final, so any class in the same package can change it.
     */
    static int frameBase = 3;
    /**
     * The values do not follow a steady step of 10: the fifth entry is 1, not 50. Read them from
     * the table rather than computing them from the index.
     */
    public static final int[] contactDamage = { 10, 20, 30, 40, 1 };
    public static boolean screenPinned;
    public static int pinnedScrollX;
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
     * beamColors. The sequence is symmetric around entry 3: entries 1 and 5 are equal, as are
     * entries 2 and 4. Stepping through it in order therefore rises and falls back through the
     * same values.
     */
    public static final int[] palette = { -1149781248, -1720206592, 2004335360, 1433910016, 2004335360,
            -1720206592 };
    /**
     * There are 50 entries, so valid indices are 0 to 49. The stored values range from 0 to 30.
     */
    static final int[] variantTable = { 0, 1, 2, 3, 0, 2, 4, 0, 1, 2, 3, 0, 0, 2, 1, 0, 0, 2, 0, 2, 4, 6, 0, 2, 5, 6, 8, 2,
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


    // ==================== Static Initializer ====================

    static {
        int[] shadeLevelsA = { 102, 136, 170 };
        int[] shadeLevelsB = { 119, 153, 170 };
        int[] shadeLevelsC = { 221, 238, 255 };
        int[] sizeSteps = { 25, 30, 40, 50 };
        int[] stepsA = { 2, 3, 0, 0 };
        int[] stepsB = { 0, 100, 0, 0 };
        int[] stepsC = { -5, 10, 15, 0 };
        int[] stepsD = { -5, 240, 15, 0 };
        int[] stepsE = { 0, 100, 0, 0 };
        int[] stepsF = { 0, 100, 0, 0 };
        int[] gradientColors = { 16714752, 16736768, 16755968, 16777215, 16755968, 16736768, 16714752 };
        int[] levelSteps = { 1, 2, 3, 5 };
        Object holder = null;
        byte[] scratch = new byte[1083];
        // bloque de datos empaquetados
        blobData[0] = 2;
        // Every index from 0 through 1082 is written exactly once, which fills the 1083-byte
        // blobData with no slot left at zero by default. Adding or removing bytes means changing
        // the array length in the blobData declaration as well. Otherwise the last writes throw
        // ArrayIndexOutOfBoundsException, or trailing slots stay 0. Java bytes are signed, so a
        // source value above 127 appears here as that value minus 256; for example, 200 is written
        // as -56.
        blobData[1] = 72;
        blobData[2] = -127;
        blobData[3] = 56;
        blobData[4] = 124;
        blobData[5] = 93;
        blobData[6] = 120;
        blobData[7] = 112;
        blobData[8] = -114;
        blobData[9] = -112;
        blobData[10] = 78;
        blobData[11] = -112;
        blobData[12] = -62;
        blobData[13] = -87;
        blobData[14] = 72;
        blobData[15] = -93;
        blobData[16] = -23;
        blobData[17] = -58;
        blobData[18] = -35;
        blobData[19] = -36;
        blobData[20] = 107;
        blobData[21] = 54;
        blobData[22] = 111;
        blobData[23] = -119;
        blobData[24] = -110;
        blobData[25] = 9;
        blobData[26] = 5;
        blobData[27] = 110;
        blobData[28] = 64;
        blobData[29] = -38;
        blobData[30] = 100;
        blobData[31] = -94;
        blobData[32] = 106;
        blobData[33] = -69;
        blobData[34] = -88;
        blobData[35] = 53;
        blobData[36] = -103;
        blobData[37] = 66;
        blobData[38] = 58;
        blobData[39] = -88;
        blobData[40] = -20;
        blobData[41] = -63;
        blobData[42] = 42;
        blobData[43] = -101;
        blobData[44] = -50;
        blobData[45] = -118;
        blobData[46] = -38;
        blobData[47] = -101;
        blobData[48] = -43;
        blobData[49] = 126;
        blobData[50] = 45;
        blobData[51] = -32;
        blobData[52] = 100;
        blobData[53] = 30;
        blobData[54] = -47;
        blobData[55] = 35;
        blobData[56] = 117;
        blobData[57] = -94;
        blobData[58] = 90;
        blobData[59] = 117;
        blobData[60] = 74;
        blobData[61] = 125;
        blobData[62] = -109;
        blobData[63] = -48;
        blobData[64] = 66;
        blobData[65] = 40;
        blobData[66] = -4;
        blobData[67] = 88;
        blobData[68] = -108;
        blobData[69] = 75;
        blobData[70] = 10;
        blobData[71] = 78;
        blobData[72] = -61;
        blobData[73] = -128;
        blobData[74] = -11;
        blobData[75] = -62;
        blobData[76] = -54;
        blobData[77] = 102;
        blobData[78] = 115;
        blobData[79] = -69;
        blobData[80] = -62;
        blobData[81] = -68;
        blobData[82] = -28;
        blobData[83] = 89;
        blobData[84] = 53;
        blobData[85] = 41;
        blobData[86] = 105;
        blobData[87] = -10;
        blobData[88] = -128;
        blobData[89] = -123;
        blobData[90] = 32;
        blobData[91] = -124;
        blobData[92] = -36;
        blobData[93] = 82;
        blobData[94] = 49;
        blobData[95] = -78;
        blobData[96] = 121;
        blobData[97] = 12;
        blobData[98] = -21;
        blobData[99] = -60;
        blobData[100] = 23;
        blobData[101] = 87;
        blobData[102] = -108;
        blobData[103] = -126;
        blobData[104] = 119;
        blobData[105] = -98;
        blobData[106] = 61;
        blobData[107] = 51;
        blobData[108] = 2;
        blobData[109] = 110;
        blobData[110] = -32;
        blobData[111] = -103;
        blobData[112] = -119;
        blobData[113] = -111;
        blobData[114] = -86;
        blobData[115] = 16;
        blobData[116] = 65;
        blobData[117] = -42;
        blobData[118] = -118;
        blobData[119] = -61;
        blobData[120] = -101;
        blobData[121] = 25;
        blobData[122] = 113;
        blobData[123] = -45;
        blobData[124] = -67;
        blobData[125] = 56;
        blobData[126] = -11;
        blobData[127] = 59;
        blobData[128] = -34;
        blobData[129] = -26;
        blobData[130] = 33;
        blobData[131] = -89;
        blobData[132] = -17;
        blobData[133] = -100;
        blobData[134] = 0;
        blobData[135] = -91;
        blobData[136] = -96;
        blobData[137] = -76;
        blobData[138] = -125;
        blobData[139] = -119;
        blobData[140] = 125;
        blobData[141] = 40;
        blobData[142] = -15;
        blobData[143] = -75;
        blobData[144] = -3;
        blobData[145] = -18;
        blobData[146] = -80;
        blobData[147] = -68;
        blobData[148] = -102;
        blobData[149] = -54;
        blobData[150] = -93;
        blobData[151] = -108;
        blobData[152] = -102;
        blobData[153] = 2;
        blobData[154] = -104;
        blobData[155] = 92;
        blobData[156] = 85;
        blobData[157] = -65;
        blobData[158] = 81;
        blobData[159] = -45;
        blobData[160] = -23;
        blobData[161] = 9;
        blobData[162] = -20;
        blobData[163] = -57;
        blobData[164] = -60;
        blobData[165] = -52;
        blobData[166] = -3;
        blobData[167] = 57;
        blobData[168] = -79;
        blobData[169] = -44;
        blobData[170] = 71;
        blobData[171] = 80;
        blobData[172] = 0;
        blobData[173] = -3;
        blobData[174] = 113;
        blobData[175] = 102;
        blobData[176] = -117;
        blobData[177] = -112;
        blobData[178] = 120;
        blobData[179] = 3;
        blobData[180] = -119;
        blobData[181] = -123;
        blobData[182] = -47;
        blobData[183] = -28;
        blobData[184] = 63;
        blobData[185] = -74;
        blobData[186] = 59;
        blobData[187] = -63;
        blobData[188] = -80;
        blobData[189] = -97;
        blobData[190] = 80;
        blobData[191] = 97;
        blobData[192] = 5;
        blobData[193] = 65;
        blobData[194] = 117;
        blobData[195] = -102;
        blobData[196] = 52;
        blobData[197] = 10;
        blobData[198] = -16;
        blobData[199] = -122;
        blobData[200] = 101;
        blobData[201] = -114;
        blobData[202] = -78;
        blobData[203] = -7;
        blobData[204] = 81;
        blobData[205] = -13;
        blobData[206] = -96;
        blobData[207] = 10;
        blobData[208] = -62;
        blobData[209] = 118;
        blobData[210] = -77;
        blobData[211] = 38;
        blobData[212] = 61;
        blobData[213] = 55;
        blobData[214] = -102;
        blobData[215] = 73;
        blobData[216] = 92;
        blobData[217] = 21;
        blobData[218] = -111;
        blobData[219] = 102;
        blobData[220] = 108;
        blobData[221] = 93;
        blobData[222] = -123;
        blobData[223] = -56;
        blobData[224] = 123;
        blobData[225] = 48;
        blobData[226] = 44;
        blobData[227] = -95;
        blobData[228] = 117;
        blobData[229] = 116;
        blobData[230] = -107;
        blobData[231] = -119;
        blobData[232] = 83;
        blobData[233] = 83;
        blobData[234] = -18;
        blobData[235] = 73;
        blobData[236] = 80;
        blobData[237] = 113;
        blobData[238] = 38;
        blobData[239] = 64;
        blobData[240] = -23;
        blobData[241] = 113;
        blobData[242] = 13;
        blobData[243] = 28;
        blobData[244] = 39;
        blobData[245] = -83;
        blobData[246] = -90;
        blobData[247] = -24;
        blobData[248] = -116;
        blobData[249] = 18;
        blobData[250] = 74;
        blobData[251] = -25;
        blobData[252] = 66;
        blobData[253] = 80;
        blobData[254] = -27;
        blobData[255] = -68;
        blobData[256] = -69;
        blobData[257] = 66;
        blobData[258] = 76;
        blobData[259] = 104;
        blobData[260] = -81;
        blobData[261] = 29;
        blobData[262] = 122;
        blobData[263] = 42;
        blobData[264] = 105;
        blobData[265] = -62;
        blobData[266] = -101;
        blobData[267] = 31;
        blobData[268] = -92;
        blobData[269] = -70;
        blobData[270] = 75;
        blobData[271] = 123;
        blobData[272] = -126;
        blobData[273] = -118;
        blobData[274] = -79;
        blobData[275] = 96;
        blobData[276] = 15;
        blobData[277] = 72;
        blobData[278] = -47;
        blobData[279] = 126;
        blobData[280] = 31;
        blobData[281] = 83;
        blobData[282] = -90;
        blobData[283] = 52;
        blobData[284] = -77;
        blobData[285] = -72;
        blobData[286] = -5;
        blobData[287] = 106;
        blobData[288] = -66;
        blobData[289] = -7;
        blobData[290] = 46;
        blobData[291] = 92;
        blobData[292] = -65;
        blobData[293] = 88;
        blobData[294] = 15;
        blobData[295] = -86;
        blobData[296] = 96;
        blobData[297] = -99;
        blobData[298] = 22;
        blobData[299] = -6;
        blobData[300] = 54;
        blobData[301] = 88;
        blobData[302] = 25;
        blobData[303] = -56;
        blobData[304] = 62;
        blobData[305] = -27;
        blobData[306] = -121;
        blobData[307] = -56;
        blobData[308] = 86;
        blobData[309] = -79;
        blobData[310] = -106;
        blobData[311] = -105;
        blobData[312] = -29;
        blobData[313] = -33;
        blobData[314] = -6;
        blobData[315] = -67;
        blobData[316] = -97;
        blobData[317] = 111;
        blobData[318] = 53;
        blobData[319] = -13;
        blobData[320] = 111;
        blobData[321] = -39;
        blobData[322] = 102;
        blobData[323] = 26;
        blobData[324] = -85;
        blobData[325] = -15;
        blobData[326] = -114;
        blobData[327] = 68;
        blobData[328] = 32;
        blobData[329] = -2;
        blobData[330] = 116;
        blobData[331] = -84;
        blobData[332] = -128;
        blobData[333] = 30;
        blobData[334] = 86;
        blobData[335] = -79;
        blobData[336] = 27;
        blobData[337] = -5;
        blobData[338] = -4;
        blobData[339] = 30;
        blobData[340] = -42;
        blobData[341] = 75;
        blobData[342] = -63;
        blobData[343] = -7;
        blobData[344] = -83;
        blobData[345] = -10;
        blobData[346] = 110;
        blobData[347] = 9;
        blobData[348] = 71;
        blobData[349] = 33;
        blobData[350] = -3;
        blobData[351] = -21;
        blobData[352] = 11;
        blobData[353] = -126;
        blobData[354] = 80;
        blobData[355] = -84;
        blobData[356] = 68;
        blobData[357] = 14;
        blobData[358] = 14;
        blobData[359] = -21;
        blobData[360] = 35;
        blobData[361] = 124;
        blobData[362] = -5;
        blobData[363] = -26;
        blobData[364] = 35;
        blobData[365] = -112;
        blobData[366] = 84;
        blobData[367] = -2;
        blobData[368] = 98;
        blobData[369] = -16;
        blobData[370] = 92;
        blobData[371] = 18;
        blobData[372] = 48;
        blobData[373] = 97;
        blobData[374] = 45;
        blobData[375] = -68;
        blobData[376] = 111;
        blobData[377] = -7;
        blobData[378] = 32;
        blobData[379] = -78;
        blobData[380] = -44;
        blobData[381] = 14;
        blobData[382] = -22;
        blobData[383] = 115;
        blobData[384] = -28;
        blobData[385] = -34;
        blobData[386] = 97;
        blobData[387] = -56;
        blobData[388] = 79;
        blobData[389] = -2;
        blobData[390] = 103;
        blobData[391] = 95;
        blobData[392] = -39;
        blobData[393] = -78;
        blobData[394] = -17;
        blobData[395] = -56;
        blobData[396] = -3;
        blobData[397] = 106;
        blobData[398] = 0;
        blobData[399] = -54;
        blobData[400] = 60;
        blobData[401] = 86;
        blobData[402] = 47;
        blobData[403] = 42;
        blobData[404] = 92;
        blobData[405] = 52;
        blobData[406] = 106;
        blobData[407] = 18;
        blobData[408] = -105;
        blobData[409] = -113;
        blobData[410] = 77;
        blobData[411] = -23;
        blobData[412] = -16;
        blobData[413] = 62;
        blobData[414] = -118;
        blobData[415] = 42;
        blobData[416] = -82;
        blobData[417] = 38;
        blobData[418] = -52;
        blobData[419] = -68;
        blobData[420] = 55;
        blobData[421] = -110;
        blobData[422] = -90;
        blobData[423] = 102;
        blobData[424] = 28;
        blobData[425] = -81;
        blobData[426] = 93;
        blobData[427] = -89;
        blobData[428] = 44;
        blobData[429] = 10;
        blobData[430] = 19;
        blobData[431] = -123;
        blobData[432] = 39;
        blobData[433] = 126;
        blobData[434] = -96;
        blobData[435] = 26;
        blobData[436] = -15;
        blobData[437] = 86;
        blobData[438] = 24;
        blobData[439] = 17;
        blobData[440] = -124;
        blobData[441] = 50;
        blobData[442] = 20;
        blobData[443] = 20;
        blobData[444] = -118;
        blobData[445] = -6;
        blobData[446] = -54;
        blobData[447] = -106;
        blobData[448] = 62;
        blobData[449] = -25;
        blobData[450] = -36;
        blobData[451] = -54;
        blobData[452] = 78;
        blobData[453] = 16;
        blobData[454] = -6;
        blobData[455] = -38;
        blobData[456] = 0;
        blobData[457] = 99;
        blobData[458] = 107;
        blobData[459] = 125;
        blobData[460] = -17;
        blobData[461] = -63;
        blobData[462] = -52;
        blobData[463] = 11;
        blobData[464] = 111;
        blobData[465] = -89;
        blobData[466] = -73;
        blobData[467] = -8;
        blobData[468] = 8;
        blobData[469] = -63;
        blobData[470] = -83;
        blobData[471] = -92;
        blobData[472] = -47;
        blobData[473] = -27;
        blobData[474] = -124;
        blobData[475] = -106;
        blobData[476] = -115;
        blobData[477] = -35;
        blobData[478] = 24;
        blobData[479] = 16;
        blobData[480] = -108;
        blobData[481] = -37;
        blobData[482] = -81;
        blobData[483] = 106;
        blobData[484] = 32;
        blobData[485] = -4;
        blobData[486] = -55;
        blobData[487] = 70;
        blobData[488] = -78;
        blobData[489] = -84;
        blobData[490] = -71;
        blobData[491] = -110;
        blobData[492] = 95;
        blobData[493] = 22;
        blobData[494] = 83;
        blobData[495] = 35;
        blobData[496] = -70;
        blobData[497] = -36;
        blobData[498] = -57;
        blobData[499] = 104;
        blobData[500] = 76;
        blobData[501] = -33;
        blobData[502] = 54;
        blobData[503] = 38;
        blobData[504] = 12;
        blobData[505] = -36;
        blobData[506] = 102;
        blobData[507] = 34;
        blobData[508] = -122;
        blobData[509] = 92;
        blobData[510] = -27;
        blobData[511] = -51;
        blobData[512] = 13;
        blobData[513] = 58;
        blobData[514] = 64;
        blobData[515] = -110;
        blobData[516] = -26;
        blobData[517] = 18;
        blobData[518] = -74;
        blobData[519] = -64;
        blobData[520] = 80;
        blobData[521] = 3;
        blobData[522] = 0;
        blobData[523] = -71;
        blobData[524] = 2;
        blobData[525] = -102;
        blobData[526] = 16;
        blobData[527] = -127;
        blobData[528] = -122;
        blobData[529] = 45;
        blobData[530] = -57;
        blobData[531] = -104;
        blobData[532] = -67;
        blobData[533] = -4;
        blobData[534] = -42;
        blobData[535] = -51;
        blobData[536] = 91;
        blobData[537] = -86;
        blobData[538] = 42;
        blobData[539] = -70;
        blobData[540] = 83;
        blobData[541] = 31;
        blobData[542] = -10;
        blobData[543] = 68;
        blobData[544] = -46;
        blobData[545] = -96;
        blobData[546] = 104;
        blobData[547] = -14;
        blobData[548] = 9;
        blobData[549] = 71;
        blobData[550] = 49;
        blobData[551] = -89;
        blobData[552] = 71;
        blobData[553] = 89;
        blobData[554] = -45;
        blobData[555] = 103;
        blobData[556] = 117;
        blobData[557] = -47;
        blobData[558] = -88;
        blobData[559] = 6;
        blobData[560] = 104;
        blobData[561] = 8;
        blobData[562] = 94;
        blobData[563] = -15;
        blobData[564] = 56;
        blobData[565] = 115;
        blobData[566] = -43;
        blobData[567] = 111;
        blobData[568] = -63;
        blobData[569] = 72;
        blobData[570] = 73;
        blobData[571] = -120;
        blobData[572] = 36;
        blobData[573] = -22;
        blobData[574] = 122;
        blobData[575] = 64;
        blobData[576] = -71;
        blobData[577] = -32;
        blobData[578] = -98;
        blobData[579] = -122;
        blobData[580] = 108;
        blobData[581] = -5;
        blobData[582] = 54;
        blobData[583] = -113;
        blobData[584] = 125;
        blobData[585] = -17;
        blobData[586] = -72;
        blobData[587] = 29;
        blobData[588] = 124;
        blobData[589] = -65;
        blobData[590] = 38;
        blobData[591] = -109;
        blobData[592] = -1;
        blobData[593] = -82;
        blobData[594] = -79;
        blobData[595] = 37;
        blobData[596] = 43;
        blobData[597] = -46;
        blobData[598] = -88;
        blobData[599] = -24;
        blobData[600] = 92;
        blobData[601] = -32;
        blobData[602] = -39;
        blobData[603] = 84;
        blobData[604] = 126;
        blobData[605] = -85;
        blobData[606] = -112;
        blobData[607] = 18;
        blobData[608] = 116;
        blobData[609] = -78;
        blobData[610] = 80;
        blobData[611] = 75;
        blobData[612] = 53;
        blobData[613] = -49;
        blobData[614] = -14;
        blobData[615] = 124;
        blobData[616] = 37;
        blobData[617] = -12;
        blobData[618] = -7;
        blobData[619] = -98;
        blobData[620] = 104;
        blobData[621] = -14;
        blobData[622] = 15;
        blobData[623] = -91;
        blobData[624] = -56;
        blobData[625] = -80;
        blobData[626] = 120;
        blobData[627] = 99;
        blobData[628] = 28;
        blobData[629] = 46;
        blobData[630] = -92;
        blobData[631] = -43;
        blobData[632] = -102;
        blobData[633] = 13;
        blobData[634] = -36;
        blobData[635] = 81;
        blobData[636] = -45;
        blobData[637] = -59;
        blobData[638] = -81;
        blobData[639] = -97;
        blobData[640] = 43;
        blobData[641] = 43;
        blobData[642] = 35;
        blobData[643] = 26;
        blobData[644] = 57;
        blobData[645] = -109;
        blobData[646] = 33;
        blobData[647] = 75;
        blobData[648] = -12;
        blobData[649] = -38;
        blobData[650] = 43;
        blobData[651] = -62;
        blobData[652] = 125;
        blobData[653] = 82;
        blobData[654] = -127;
        blobData[655] = -21;
        blobData[656] = 30;
        blobData[657] = -113;
        blobData[658] = -10;
        blobData[659] = -39;
        blobData[660] = 68;
        blobData[661] = 71;
        blobData[662] = -23;
        blobData[663] = 121;
        blobData[664] = 120;
        blobData[665] = -70;
        blobData[666] = 124;
        blobData[667] = 66;
        blobData[668] = -113;
        blobData[669] = -89;
        blobData[670] = -55;
        blobData[671] = -6;
        blobData[672] = -47;
        blobData[673] = -100;
        blobData[674] = 81;
        blobData[675] = -68;
        blobData[676] = -8;
        blobData[677] = 91;
        blobData[678] = -103;
        blobData[679] = 81;
        blobData[680] = 106;
        blobData[681] = -127;
        blobData[682] = 57;
        blobData[683] = -99;
        blobData[684] = 107;
        blobData[685] = -39;
        blobData[686] = -64;
        blobData[687] = -4;
        blobData[688] = -66;
        blobData[689] = 91;
        blobData[690] = 63;
        blobData[691] = -15;
        blobData[692] = 39;
        blobData[693] = 74;
        blobData[694] = -74;
        blobData[695] = 60;
        blobData[696] = -36;
        blobData[697] = 87;
        blobData[698] = 126;
        blobData[699] = -46;
        blobData[700] = -30;
        blobData[701] = 93;
        blobData[702] = 23;
        blobData[703] = 117;
        blobData[704] = -88;
        blobData[705] = 52;
        blobData[706] = 17;
        blobData[707] = 27;
        blobData[708] = -103;
        blobData[709] = 113;
        blobData[710] = -2;
        blobData[711] = -53;
        blobData[712] = -92;
        blobData[713] = 120;
        blobData[714] = 26;
        blobData[715] = -62;
        blobData[716] = -14;
        blobData[717] = 59;
        blobData[718] = -43;
        blobData[719] = 42;
        blobData[720] = -88;
        blobData[721] = -108;
        blobData[722] = 126;
        blobData[723] = 34;
        blobData[724] = 104;
        blobData[725] = 25;
        blobData[726] = -14;
        blobData[727] = 86;
        blobData[728] = -78;
        blobData[729] = 53;
        blobData[730] = 113;
        blobData[731] = -97;
        blobData[732] = -89;
        blobData[733] = 118;
        blobData[734] = 64;
        blobData[735] = 127;
        blobData[736] = -55;
        blobData[737] = -113;
        blobData[738] = -73;
        blobData[739] = -97;
        blobData[740] = -126;
        blobData[741] = -123;
        blobData[742] = -18;
        blobData[743] = -12;
        blobData[744] = -30;
        blobData[745] = 16;
        blobData[746] = 39;
        blobData[747] = 14;
        blobData[748] = -118;
        blobData[749] = -30;
        blobData[750] = -80;
        blobData[751] = 92;
        blobData[752] = 119;
        blobData[753] = 49;
        blobData[754] = 112;
        blobData[755] = 75;
        blobData[756] = 62;
        blobData[757] = -68;
        blobData[758] = 43;
        blobData[759] = 17;
        blobData[760] = 122;
        blobData[761] = 7;
        blobData[762] = 90;
        blobData[763] = 75;
        blobData[764] = 117;
        blobData[765] = -87;
        blobData[766] = 126;
        blobData[767] = -94;
        blobData[768] = 56;
        blobData[769] = -98;
        blobData[770] = -62;
        blobData[771] = 65;
        blobData[772] = -41;
        blobData[773] = -97;
        blobData[774] = -118;
        blobData[775] = 8;
        blobData[776] = -9;
        blobData[777] = -111;
        blobData[778] = -88;
        blobData[779] = -78;
        blobData[780] = -64;
        blobData[781] = -11;
        blobData[782] = 95;
        blobData[783] = 9;
        blobData[784] = 64;
        blobData[785] = -53;
        blobData[786] = -13;
        blobData[787] = 68;
        blobData[788] = -94;
        blobData[789] = -91;
        blobData[790] = -3;
        blobData[791] = 109;
        blobData[792] = -73;
        blobData[793] = 1;
        blobData[794] = -112;
        blobData[795] = -88;
        blobData[796] = -53;
        blobData[797] = -91;
        blobData[798] = 80;
        blobData[799] = -60;
        blobData[800] = -43;
        blobData[801] = -44;
        blobData[802] = -79;
        blobData[803] = 29;
        blobData[804] = 6;
        blobData[805] = 113;
        blobData[806] = 40;
        blobData[807] = -26;
        blobData[808] = 35;
        blobData[809] = -110;
        blobData[810] = 68;
        blobData[811] = -34;
        blobData[812] = -22;
        blobData[813] = -125;
        blobData[814] = -127;
        blobData[815] = -41;
        blobData[816] = 36;
        blobData[817] = -84;
        blobData[818] = 94;
        blobData[819] = -97;
        blobData[820] = 17;
        blobData[821] = 11;
        blobData[822] = 68;
        blobData[823] = -65;
        blobData[824] = -46;
        blobData[825] = 15;
        blobData[826] = 85;
        blobData[827] = 79;
        blobData[828] = 123;
        blobData[829] = -7;
        blobData[830] = 31;
        blobData[831] = 114;
        blobData[832] = 3;
        blobData[833] = -119;
        blobData[834] = 120;
        blobData[835] = -76;
        blobData[836] = -99;
        blobData[837] = 125;
        blobData[838] = 72;
        blobData[839] = -45;
        blobData[840] = 125;
        blobData[841] = -35;
        blobData[842] = 36;
        blobData[843] = 78;
        blobData[844] = -41;
        blobData[845] = -78;
        blobData[846] = 108;
        blobData[847] = 8;
        blobData[848] = -86;
        blobData[849] = 118;
        blobData[850] = 62;
        blobData[851] = 125;
        blobData[852] = -20;
        blobData[853] = -122;
        blobData[854] = 93;
        blobData[855] = -122;
        blobData[856] = 42;
        blobData[857] = -5;
        blobData[858] = 99;
        blobData[859] = -93;
        blobData[860] = 70;
        blobData[861] = -57;
        blobData[862] = -45;
        blobData[863] = 79;
        blobData[864] = 111;
        blobData[865] = 43;
        blobData[866] = -33;
        blobData[867] = 82;
        blobData[868] = 22;
        blobData[869] = 14;
        blobData[870] = 20;
        blobData[871] = -72;
        blobData[872] = -77;
        blobData[873] = -1;
        blobData[874] = 101;
        blobData[875] = 67;
        blobData[876] = -120;
        blobData[877] = 111;
        blobData[878] = 113;
        blobData[879] = -34;
        blobData[880] = 57;
        blobData[881] = 35;
        blobData[882] = 27;
        blobData[883] = -65;
        blobData[884] = 30;
        blobData[885] = 41;
        blobData[886] = 116;
        blobData[887] = 36;
        blobData[888] = -53;
        blobData[889] = 59;
        blobData[890] = -108;
        blobData[891] = 112;
        blobData[892] = -87;
        blobData[893] = 30;
        blobData[894] = -98;
        blobData[895] = -95;
        blobData[896] = -65;
        blobData[897] = -37;
        blobData[898] = -53;
        blobData[899] = -39;
        blobData[900] = 30;
        blobData[901] = 26;
        blobData[902] = -15;
        blobData[903] = 86;
        blobData[904] = 15;
        blobData[905] = -52;
        blobData[906] = -64;
        blobData[907] = 90;
        blobData[908] = -87;
        blobData[909] = -111;
        blobData[910] = 9;
        blobData[911] = -104;
        blobData[912] = 47;
        blobData[913] = -80;
        blobData[914] = 114;
        blobData[915] = 66;
        blobData[916] = -35;
        blobData[917] = 5;
        blobData[918] = -126;
        blobData[919] = -103;
        blobData[920] = 47;
        blobData[921] = 68;
        blobData[922] = 76;
        blobData[923] = 87;
        blobData[924] = -108;
        blobData[925] = 64;
        blobData[926] = -100;
        blobData[927] = 33;
        blobData[928] = 59;
        blobData[929] = -28;
        blobData[930] = 104;
        blobData[931] = 122;
        blobData[932] = 106;
        blobData[933] = 103;
        blobData[934] = -12;
        blobData[935] = -100;
        blobData[936] = -29;
        blobData[937] = 71;
        blobData[938] = -105;
        blobData[939] = -13;
        blobData[940] = 79;
        blobData[941] = -64;
        blobData[942] = 91;
        blobData[943] = -113;
        blobData[944] = -85;
        blobData[945] = -71;
        blobData[946] = -60;
        blobData[947] = 41;
        blobData[948] = -94;
        blobData[949] = -19;
        blobData[950] = 112;
        blobData[951] = -121;
        blobData[952] = -114;
        blobData[953] = -27;
        blobData[954] = 126;
        blobData[955] = 7;
        blobData[956] = 85;
        blobData[957] = 89;
        blobData[958] = 34;
        blobData[959] = 71;
        blobData[960] = 37;
        blobData[961] = 125;
        blobData[962] = -107;
        blobData[963] = 5;
        blobData[964] = -36;
        blobData[965] = 60;
        blobData[966] = 30;
        blobData[967] = 67;
        blobData[968] = -35;
        blobData[969] = -87;
        blobData[970] = 52;
        blobData[971] = 11;
        blobData[972] = -2;
        blobData[973] = -114;
        blobData[974] = 114;
        blobData[975] = -37;
        blobData[976] = 122;
        blobData[977] = 103;
        blobData[978] = 88;
        blobData[979] = 118;
        blobData[980] = -48;
        blobData[981] = 63;
        blobData[982] = 19;
        blobData[983] = -65;
        blobData[984] = -97;
        blobData[985] = 45;
        blobData[986] = 3;
        blobData[987] = -76;
        blobData[988] = -40;
        blobData[989] = 39;
        blobData[990] = -101;
        blobData[991] = -82;
        blobData[992] = -108;
        blobData[993] = -28;
        blobData[994] = 46;
        blobData[995] = -56;
        blobData[996] = 120;
        blobData[997] = -106;
        blobData[998] = 68;
        blobData[999] = -92;
        blobData[1000] = 39;
        blobData[1001] = 105;
        blobData[1002] = -52;
        blobData[1003] = -44;
        blobData[1004] = -84;
        blobData[1005] = -100;
        blobData[1006] = -96;
        blobData[1007] = -77;
        blobData[1008] = 44;
        blobData[1009] = 120;
        blobData[1010] = -33;
        blobData[1011] = -122;
        blobData[1012] = 6;
        blobData[1013] = -98;
        blobData[1014] = 79;
        blobData[1015] = -19;
        blobData[1016] = 105;
        blobData[1017] = 26;
        blobData[1018] = -75;
        blobData[1019] = 96;
        blobData[1020] = 109;
        blobData[1021] = -96;
        blobData[1022] = -14;
        blobData[1023] = 35;
        blobData[1024] = -13;
        blobData[1025] = 116;
        blobData[1026] = 37;
        blobData[1027] = 96;
        blobData[1028] = -58;
        blobData[1029] = -102;
        blobData[1030] = 70;
        blobData[1031] = -58;
        blobData[1032] = 78;
        blobData[1033] = 35;
        blobData[1034] = -85;
        blobData[1035] = -59;
        blobData[1036] = -122;
        blobData[1037] = -120;
        blobData[1038] = 32;
        blobData[1039] = -103;
        blobData[1040] = -60;
        blobData[1041] = -83;
        blobData[1042] = -31;
        blobData[1043] = 41;
        blobData[1044] = 27;
        blobData[1045] = -21;
        blobData[1046] = -108;
        blobData[1047] = 72;
        blobData[1048] = 82;
        blobData[1049] = 32;
        blobData[1050] = 80;
        blobData[1051] = 31;
        blobData[1052] = -117;
        blobData[1053] = -10;
        blobData[1054] = -53;
        blobData[1055] = 113;
        blobData[1056] = -71;
        blobData[1057] = 0;
        blobData[1058] = -99;
        blobData[1059] = -59;
        blobData[1060] = -12;
        blobData[1061] = -107;
        blobData[1062] = 51;
        blobData[1063] = -117;
        blobData[1064] = -97;
        blobData[1065] = 55;
        blobData[1066] = 15;
        blobData[1067] = -29;
        blobData[1068] = -9;
        blobData[1069] = 56;
        blobData[1070] = -128;
        blobData[1071] = -110;
        blobData[1072] = -114;
        blobData[1073] = -53;
        blobData[1074] = -46;
        blobData[1075] = 114;
        blobData[1076] = 42;
        blobData[1077] = -95;
        blobData[1078] = -41;
        blobData[1079] = -76;
        blobData[1080] = -54;
        blobData[1081] = -110;
        blobData[1082] = -29;
    }

    // spawnDrops: may spawn drops depending on the player's life and energy.
    public final void spawnDrops(boolean active) {
        int ratio = GameScreen.life * 100 / GameScreen.maxLife;
        // The chance out of 10000 is 10000 + ratio² − ratio·187.5, where ratio is life as a
        // percent of GameScreen.maxLife. At 50 percent this gives 10000 + 2500 − 9375 = 3125, about 31
        // percent; at 100 percent it gives 1250. GameScreen.maxLife must not be zero.
        if (GameScreen.randomRange(0, 10000) < 10000 + ratio * ratio - (ratio * 1500 >> 3)) {
            spawnActor(35, 33, 0, GameScreen.randomRange(-40, 40), GameScreen.randomRange(-20, -100), 308, false);
            lastSpawned.startDropDelay();
        }

        if (GameScreen.energy <= GameScreen.maxEnergy * 40 / 100 && energyUnlocked) {
            // Only reached at 40 percent energy or less. Energy 40 of 100 gives 100 − 24 = 76
            // percent chance; energy 0 gives 100. GameScreen.maxEnergy must not be zero.
            int healthRatio = 100 - GameScreen.energy * 60 / GameScreen.maxEnergy;

            if (GameScreen.randomRange(0, 100) < healthRatio) {
                spawnActor(35, 33, 2, GameScreen.randomRange(-40, 40), GameScreen.randomRange(-20, -100), 308, false);
                lastSpawned.startDropDelay();
            }
        }
    }

    // updateRespawn: runs the states 5..7; returns false for any other state.
    public final boolean updateRespawn() {
        switch (this.state) {
            case 5:
                decayR();
                // extraR starts at 1500 from startRespawn; state 6 begins once it is 800 or
                // less.
                if (this.extraR <= 800) {
                    this.state = 6;
                }
                return true;

            case 6:
                spawnActor(39, 1, 28, 0, 0, 302, false);
                // Lifts the spawned actor by half of this actor's box height; bounds must already
                // be computed.
                lastSpawned.pixelY -= (bounds[3] - bounds[1]) >> 1;
                this.state = 7;
                return true;

            case 7:
                decayR();
                if (this.extraR <= 0) {
                    if (this.targetBox != null) {
                        // targetBox takes the player's box, which getBounds then returns for the
                        // fixed-box types.
                        System.arraycopy(GameScreen.player.bounds, 0, this.targetBox, 0, 4);
                    }
                    this.enterState(0);
                    // Clears the 0x80 mark that startRespawn set.
                    this.flags &= ~0x80;
                }
                return true;

            default:
                return false;
        }
    }

    // reloadState: reload / reset the actor's animation to a default state.
    final void reloadState(boolean z1) { loadState(z1, false); }
    // loadState: reloads the actor's data from the cache, or removes it from the world.
    final void loadState(boolean isSummon, boolean initial) {
        int dir = 0;

        if (isSummon) {
            spawnDrops(initial);
        }

        alive = false;
        rider = null;
        attachedBy = null;

        int life = 0, saved = 0, addr = 0;

        if (isSummon) {
            // The count drops on every summon and stops at −1. A count of 0 or more, or flag 4,
            // makes this reload a respawn (dir = 1).
            life = --dropTimer;
            if (life < -1) {
                life = -1;
            }
        }

        boolean byLife = ((flags & 4) != 0) || (life >= 0);

        if (byLife && isSummon) {
            dir = 1;
        }

        state = 0;

        if (type == 31 && phase == 9) {
            paintTiles(bounds, true);
        }

        velX = 0;
        velY = 0;
        accelX = 0;
        accelY = 0;

        if ((flags & 0x200) != 0) {
            // Flag 0x200 is captured here and set again after both paths below, so whatever the
            // reload writes to flags cannot clear it.
            saved = 1;
        }

        // ---- Cached actors ----
        if (uniqueId >= 0 && isStanding()) {
            int[] cosTablePrototype;

            cosTablePrototype = (int[]) cache.get(new Integer(uniqueId));

            if (cosTablePrototype != null) {
                addr = cosTablePrototype[0];

                // little-endian 16-bit values
                for (int i = 0; i < cosTablePrototype[1]; i++) {
                    // Each value takes two bytes, low byte first, and the short cast sign-extends
                    // it; bytes 0x34, 0x12 give 0x1234. The entry's count must fit in
                    // GameScreen.recordFields.
                    GameScreen.recordFields[i] = (short)((GameScreen.levelBytes[addr++] & 0xFF) + (GameScreen.levelBytes[addr++] << 8));
                }

                loadFromData(
                        GameScreen.recordFields,
                        false,
                        cosTablePrototype[0],
                        cosTablePrototype[1]
                );

                if (dir != 0) {
                    flags &= ~0x20;

                    if (type == 70) {
                        if (variant == 0 || variant == 1) {
                            settleOnGround();
                        }
                    }
                }

                if (isSummon) {
                    // Assigned after loadFromData, so the decremented count wins over any value
                    // the load writes.
                    dropTimer = life;
                }
            }

        } else {
            if (saved != 0) {
                flags |= 0x200;
            }

            GameScreen.removeActor(this);
        }

        if (saved != 0) {
            flags |= 0x200;
        }

        // For a respawn, startRespawn below clears 0x400 again, so this line must stay before it.
        flags |= 0x400;

        if ((flags & 0x800) != 0) {
            // A summon that is not a respawn is removed from the world when flag 0x800 is set,
            // whichever path ran above.
            if (isSummon && (dir == 0)) {
                GameScreen.removeActor(this);
            }
        }

        if (dir != 0) {
            startRespawn();
        }
    }

    /**
     * Marks a spawned drop with flag 0x80, state 106 and stunTimer 1162.
     */
    public final void startDropDelay() { flags |= 0x80; state = 106; stunTimer = 1162; }

    // startRespawn: enter state 5 with a fade timer of 1500.
    public final void startRespawn() { state = 5; flags &= ~0x400; flags |= 0x80; extraR = 1500; }

    // trySpend: takes n from the player's energy if there is enough.
    public static final boolean trySpend(int n) {
        GameScreen.hudRequested = true;

        // Spending exactly the remaining energy is allowed and leaves 0. With godMode set the
        // check still runs but nothing is taken. hudRequested is set even when the spend fails.
        if (GameScreen.energy >= n) {
            if (godMode) {
                return true;
            } else {
                GameScreen.energy -= n;
                // Restarts the 5000 wait before regenerateEnergy restores energy.
                healthTimer = 0;
                return true;
            }
        }

        return false;
    }

    // regenerateEnergy: regenerate energy over time while the player stands or runs.
    public static final void regenerateEnergy() {
        if (!energyUnlocked) {
            // Until the energy is granted, it is pinned at 0 on every call.
            GameScreen.energy = 0;
            return;
        }

        // The timer grows in every player state, so returning to state 0 or 2 after 5000 or more
        // restores 10 energy at once.
        healthTimer += GameScreen.frameDelta;

        switch (GameScreen.player.state) {
            case 0:
            case 2:
                if (GameScreen.energy != GameScreen.maxEnergy && healthTimer >= 5000) {
                    healthTimer = 0;
                    if (GameScreen.energy < GameScreen.maxEnergy) {
                        GameScreen.energy += 10;
                        if (GameScreen.energy > GameScreen.maxEnergy) {
                            GameScreen.energy = GameScreen.maxEnergy;
                        }
                        GameScreen.hudChanged = true;
                        GameScreen.hudRequested = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void reset() {
        // getBounds allocates bounds and hitBox again when bounds is null, and baseBox when it is
        // null.
        bounds   = null;
        hitBox   = null;
        baseBox  = null;
        attached = null;
        target   = null;
    }

    final void setAttached(Actor attached) {
        if (this.attached != null) {
            this.attached = null;
        }
        if (attached != null) {
            this.attached = attached;
        }
    }

    final void setTarget(Actor target) {
        if (this.target != null) {
            // Only the current target carries flag 0x100; the old one loses it before the new one
            // gets it.
            this.target.flags &= ~0x100;
            this.target = null;
        }
        if (target != null) {
            this.target = target;
            target.flags |= 0x100;
        }
    }

    // forceAnimation: when restart is set and the animation is already playing, queue it again.
    final void forceAnimation(int action, boolean restart) {
        // Asking again for the playing animation with restart queues it, so the next advanceFrame
        // starts it from frame 0. setAnimation below then changes nothing else for it.
        if (action == this.animId && restart) {
            if (type == 0) {
                previousPlayerAnim = this.animId;
            }
            if (this.animId == -1) {
                this.animId = action;
                frameIndex = 0;
                index = 0;
            } else {
                queuedAnimId = action;
            }
            flags &= ~0x40;
            boundsDirty = true;
        }
        setAnimation(action);
    }

    // setAnimation: queue a new animation; it starts at once when none is playing.
    final void setAnimation(int action) {
        // With no AnimationSet any non-negative index passes. An index out of range only logs and
        // leaves the state as it is.
        if (action >= 0 && (animation == null || action < animation.sequences.length)) {
            if (type == 0 && action == 4) {
                fallStartY = pixelY;
            }
            if (action != this.animId) {
                if (type == 0) {
                    previousPlayerAnim = this.animId;
                }
                if (this.animId == -1) {
                    this.animId = action;
                    frameIndex = 0;
                    index = 0;
                } else {
                    // A playing animation is not cut off. The new one waits in queuedAnimId until the
                    // next advanceFrame, and a later call before then replaces it.
                    queuedAnimId = action;
                }
                flags &= ~0x40;
                boundsDirty = true;
            }
            return;
        }
        System.out.println(new StringBuffer().append("ERROR: Anim out of range ! at UID:").append(uniqueId).append(",AType:")
                .append(type).toString());
    }

    // switchAnimation: start an animation at once from its first frame.
    final void switchAnimation(int action) {
        if (action != this.animId) {
            if (type == 0) {
                previousPlayerAnim = this.animId;
            }
            this.animId = action;
            frameIndex = 0;
            index = 0;
            // Drops any queued animation, so the next tick does not undo the switch.
            queuedAnimId = -1;
            flags &= ~0x40;
        }
    }

    // isAnimFinished: true on the last tick of the last frame.
    final boolean isAnimFinished() {
        // A last frame with duration 0 or 1 counts as finished on any tick; with duration 3 it is
        // finished when index is 2.
        if (frameIndex != animation.getFrameLength(animId) - 1) {
            return false;
        }
        int duration;
        if ((duration = animation.getFrameDuration(animId, frameIndex)) > 1 && index != duration - 1) {
            return false;
        }
        return true;
    }

    final void draw(int offsetX, int offsetY) {
        if (animation == null) {
            return;
        }
        try {
            int x = this.pixelX;
            int y = this.pixelY;
            if (!GameScreen.censored) {
                // shake by one pixel, alternating every tick
                int jitter = GameScreen.stateFrames % 2 == 0 ? 1 : -1;
                if (type == 37 && extraR > 50 && extraR < 1000 && animId == 1 || type == 35 || type == 75 && state == 109) {
                    x += jitter;
                }
                if (type == 95 && state == 101) {
                    if (ammo % 2 == 0) {
                        x += jitter;
                    } else {
                        y += jitter;
                    }
                }
            }
            if (index >= 0) {
                // A negative index draws the whole animation when animId is non-negative;
                // otherwise frameIndex is used as the module index.
                animation.drawFrame(graphics, animId, frameIndex, x, y, flags, offsetX, offsetY);
            } else if (animId >= 0) {
                animation.drawAnimation(graphics, animId, x, y, flags);
            } else if (frameIndex >= 0) {
                animation.drawFrame(graphics, frameIndex, x, y, flags, offsetX, offsetY);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // advanceFrame: start a queued animation or step the current one.
    final void advanceFrame() {
        if (queuedAnimId != -1) {
            // Starting a queued animation uses up the tick; the first frame is held until the next
            // call.
            animId = queuedAnimId;
            frameIndex = 0;
            index = 0;
            queuedAnimId = -1;
            return;
        }
        // Flag 0x40 pauses stepping. A negative index means a whole animation or a single module
        // is shown, and neither is stepped.
        if ((flags & 0x40) == 0 && animation != null && index >= 0) {
            int duration;
            // Duration 0 holds the frame indefinitely.
            if ((duration = animation.getFrameDuration(animId, frameIndex)) == 0) {
                return;
            }
            index++;
            // With duration 3, index goes 1, 2, then wraps to 0 on the next frame, so each frame
            // lasts 3 ticks.
            if (duration > index) {
                return;
            }
            index = 0;
            frameIndex++;
            if (frameIndex >= animation.getFrameLength(animId)) {
                // Animations loop, so callers use isAnimFinished to catch the last tick.
                frameIndex = 0;
            }
            return;
        }
    }

    // getBounds: recompute the collision boxes in world coordinates.
    public final int[] getBounds() {
        boundsDirty = false;
        if (bounds == null) {
            bounds = new int[4];
            hitBox = new int[4];
        }
        if (targetBox != null) {
            if (type == 22 || type == 21 || type == 40 || type == 45 || type == 49 || type == 20 || type == 23 || type == 59 || type == 68
                    || type == 74 || type == 87 || type == 80) {
                // These types return targetBox unchanged, with no position added; hitBox and
                // baseBox are not updated.
                bounds[0] = targetBox[0];
                bounds[1] = targetBox[1];
                bounds[2] = targetBox[2];
                bounds[3] = targetBox[3];
                return bounds;
            }
            if (type == 78) {
                bounds[0] = targetBox[0];
                // Type 78 raises the top edge by ammo pixels.
                bounds[1] = targetBox[1] - ammo;
                bounds[2] = targetBox[2];
                bounds[3] = targetBox[3];
                return bounds;
            }
        }
        if (animation != null) {
            if (index >= 0) {
                // Boxes come back relative to the actor, and the position is added below. Box 0 is
                // the main box, 1 the hit box and −1 the base box.
                animation.getFrameBox(bounds, animId, frameIndex, 0, flags, 0, 0);
            } else if (animId >= 0) {
                animation.getAnimationBox(bounds, animId, flags);
            } else if (frameIndex >= 0) {
                animation.getSequenceBox(bounds, frameIndex, 0, flags, 0, 0);
            }
            if (index >= 0) {
                animation.getFrameBox(hitBox, animId, frameIndex, 1, flags, 0, 0);
            } else {
                animation.getSequenceBox(hitBox, animId, 1, flags, 0, 0);
            }
            if (baseBox == null) {
                baseBox = new int[4];
            }
            if (index >= 0) {
                animation.getFrameBox(baseBox, animId, frameIndex, -1, flags, 0, 0);
            } else {
                animation.getSequenceBox(baseBox, animId, -1, flags, 0, 0);
            }
            // The position goes into baseBox before the fallback below copies it, so the copied
            // box is not offset twice.
            baseBox[0] += pixelX;
            baseBox[1] += pixelY;
            baseBox[2] += pixelX;
            baseBox[3] += pixelY;
        }
        bounds[0] += pixelX;
        bounds[1] += pixelY;
        bounds[2] += pixelX;
        bounds[3] += pixelY;
        // an empty main box falls back to the base box
        if (bounds[0] == bounds[2] && bounds[1] == bounds[3]) {
            for (int i = 0; i < 4; i++) {
                bounds[i] = baseBox[i];
            }
        }
        hitBox[0] += pixelX;
        hitBox[1] += pixelY;
        hitBox[2] += pixelX;
        hitBox[3] += pixelY;
        if (type == -101 && animId == 1) {
            // Type −101 in action 1 reaches 30 pixels further left.
            hitBox[0] -= 30;
        }
        return bounds;
    }

    // contains: test if outer completely contains inner.
    // Both are in (x1, y1, x2, y2) format.
    static final boolean contains(int[] outer, int[] inner) {
        try {
            // Edges are inclusive, so a box contains itself. A short array returns false instead
            // of throwing.
            if (outer[0] > inner[0]) {
                return false;
            }
            if (outer[2] < inner[2]) {
                return false;
            }
            if (outer[1] > inner[1]) {
                return false;
            }
            if (outer[3] >= inner[3]) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // intersects: boxes touch or overlap; empty boxes never intersect.
    static final boolean intersects(int[] box, int[] other) {
        if (box != null && other != null) {
            try {
                // Touching edges count, so (0,0,10,10) and (10,0,20,10) intersect.
                if (box[0] > other[2]) {
                    return false;
                }
                if (box[2] < other[0]) {
                    return false;
                }
                if (box[1] > other[3]) {
                    return false;
                }
                if (box[3] < other[1]) {
                    return false;
                }
                // A box whose two corners coincide never intersects, on either side; a box of zero
                // width but some height still can.
                if (box[0] == box[2] && box[1] == box[3]) {
                    return false;
                }
                if (other[0] != other[2] || other[1] != other[3]) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    // overlapsStrict: like intersects, but touching edges do not count.
    static final boolean overlapsStrict(int[] box, int[] other) {
        if (box != null && other != null) {
            try {
                // Here (0,0,10,10) and (10,0,20,10) do not overlap.
                if (box[0] >= other[2]) {
                    return false;
                }
                if (box[2] <= other[0]) {
                    return false;
                }
                if (box[1] >= other[3]) {
                    return false;
                }
                if (box[3] <= other[1]) {
                    return false;
                }
                if (box[0] == box[2] && box[1] == box[3]) {
                    return false;
                }
                if (other[0] != other[2] || other[1] != other[3]) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    static final boolean containsPoint(int x, int y, int[] box) {
        // Left and top edges are exclusive, right and bottom inclusive: for (0,0,10,10), x 0 is
        // outside and x 10 inside.
        if (x <= box[0]) {
            return false;
        }
        if (x > box[2]) {
            return false;
        }
        if (y <= box[1]) {
            return false;
        }
        if (y > box[3]) {
            return false;
        }
        return true;
    }

    public final boolean isLinkedTo(Actor actor) {
        // platformGroup must hold at least three entries.
        for (int i = 0; i < 3; i++) {
            if (platformGroup[i] == actor) {
                return true;
            }
        }

        return false;
    }

    // applyPhysics: push this actor out of the others and handle riding;
    // returns 2 when pushed left, 1 when pushed right.
    private int applyPhysics() {
        int col = 0;
        for (int i = GameScreen.maxActors - 1; i >= 0; --i) {
            Actor other = GameScreen.actors[i];

            if (other == null || other == this || !other.solid) {
                continue; // skip
            }

            other.getBounds();

            if (type == 0) {
                if (other == playerPlatform || other.type == 82) {
                    continue; // skip
                }

                if (intersects(other.bounds, bounds)) {
                    // The player is pushed sideways only while its position is below the other
                    // box's top and the other actor is not alive; blockedLeft and blockedRight reverse
                    // the push.
                    if (pixelY > other.bounds[1] && !other.alive) {
                        if (pixelX <= other.pixelX && bounds[2] - other.bounds[0] > 0) {
                            if (!blockedLeft) {
                                pixelX -= bounds[2] - other.bounds[0];
                            } else {
                                pixelX += other.bounds[2] - bounds[0];
                            }
                        } else if (pixelX >= other.pixelX && other.bounds[2] - bounds[0] > 0) {
                            if (!blockedRight) {
                                pixelX += other.bounds[2] - bounds[0];
                            } else {
                                pixelX -= bounds[2] - other.bounds[0];
                            }
                        }
                    }
                }
            } else if (other.type == 37) {
                if (other.alive && type == 0) {
                    continue; // skip
                }

                // No intersects test runs in this branch, so type 37 pushes whenever the
                // horizontal overlap is positive, whatever the vertical positions.
                if (pixelX <= other.pixelX && bounds[2] - other.bounds[0] > 0) {
                    if (!blockedLeft) {
                        pixelX -= bounds[2] - other.bounds[0];
                    } else {
                        pixelX += other.bounds[2] - bounds[0];
                    }
                } else if (pixelX >= other.pixelX && other.bounds[2] - bounds[0] > 0) {
                    if (!blockedRight) {
                        pixelX += other.bounds[2] - bounds[0];
                    } else {
                        pixelX -= bounds[2] - other.bounds[0];
                    }
                }
            } else {
                if (type == 0) {
                    if (other == playerPlatform) {
                        // The player has walked off the actor it stood on. Except for type 50,
                        // startFalling then sets animation 4 centred vertically, velY 0 and accelY
                        // 768.
                        if (bounds[0] > other.bounds[2] || bounds[2] < other.bounds[0]) {
                            if (playerPlatform.type != 50) {
                                playerPlatform = null;
                                startFalling(0);
                            }
                        }
                    }
                }

                int diff;

                if (isCarrierType() && other.isWalkerType() && other.velY > 0 && other.velY > velY) {
                    // Precedence makes this (posY + velY) >> 8, the other actor's next Y in pixels
                    // from 8.8 fixed point; 0x1280 plus 0x80 gives 19.
                    int otherY = other.posY + other.velY >> 8;

                    if (other.pixelY <= bounds[1]) {
                        if ((other.bounds[2] > bounds[0]) && (other.bounds[0] < bounds[2])) {
                            // The other actor becomes a rider only when its next position reaches
                            // this box's top, shifted by this actor's own fall this tick.
                            if (otherY >= bounds[1] + (velY >> 8)) {
                                other.rider = this;

                                if (!isLinkedTo(this)) {
                                    attachedBy = other;
                                }

                                other.velY = 0;
                            }
                        }
                    }
                } else if (other.isCarrierType() && isWalkerType() && velY > 0 && velY > other.velY) {
                    int myY = posY + velY >> 8;

                    if (pixelY <= other.bounds[1]) {
                        if ((bounds[2] > other.bounds[0]) && (bounds[0] < other.bounds[2])) {
                            if (myY >= other.bounds[1] + (other.velY >> 8)) {
                                rider = other;

                                if (!isLinkedTo(this)) {
                                    other.attachedBy = this;
                                }

                                velY = 0;
                            }
                        }
                    }
                }

                if (intersects(other.bounds, bounds)) {
                    // Rider pairs and type 82 are never pushed apart sideways.
                    if (other.type != 82 && other.rider != this && rider != other) {
                        if (pixelX < other.pixelX) {
                            diff = bounds[2] - other.bounds[0];
                            if (diff >= 0) {
                                pixelX -= diff;
                                // Both bits can end up set when actors on each side push in the
                                // same pass.
                                col |= 0x2;
                            }
                        } else if (pixelX > other.pixelX) {
                            diff = other.bounds[2] - bounds[0];
                            if (diff >= 0) {
                                pixelX += diff;
                                col |= 0x1;
                            }
                        }
                    }
                }
            }
        }

        return col;
    }

    // isNearView: true if the actor is close enough to the screen to be processed
    // and its box touches the view (or the player, for some types).
    public final boolean isNearView() {
        int distanceOne = pixelX - (GameScreen.cameraX + 120);
        int distanceTwo = pixelY - (GameScreen.cameraY + 160);

        if (distanceOne < 0) {
            distanceOne = -distanceOne; // Take the absolute value //
        }

        if (distanceTwo < 0) {
            distanceTwo = -distanceTwo; // Take the absolute value //
        }

        // Integer division floors: 250 pixels across and 100 down give 2 + 0 = 2, and anything
        // within 119 by 159 pixels of the centre gives 0.
        screenDistance = distanceOne / 120 + distanceTwo / 160; // distance from the screen centre in screen sizes //

        if (screenDistance <= activeRange) {
            // These types count as near whenever they are in range, with no box test.
            if (type == 39 && animId == 29 || type == -2) {
                return true;
            }

            if (type == 28) {
                return true;
            }

            if (type == -101) {
                getBounds();
                return true;
            }

            if (type == 21 && uniqueId == -1) {
                return true;
            }

            getBounds();

            if (type == 21 || type == 22 || type == 23) {
                if (bounds == null) {
                    return true;
                }

                if (type == 21 && (animId == 17 || animId == 18)) {
                    return intersects(GameScreen.clipRect, bounds);
                } else {
                    return intersects(GameScreen.player.bounds, bounds);
                }
            } else if (type == 45 || type == 49 || type == 78 || type == 80) {
                return intersects(GameScreen.clipRect, bounds);
            } else if (baseBox != null) {
                if (type == 50 || type == 53) {
                    return intersects(targetBox, GameScreen.clipRect);
                } else if (type == 10) {
                    return true;
                } else if (type == 70 && variant == 3 && state == 114) {
                    return intersects(GameScreen.clipRect, detectionBox);
                } else {
                    return intersects(GameScreen.clipRect, baseBox);
                }
            } else {
                return intersects(GameScreen.clipRect, bounds);
            }
        } else if (type == 10 && fallbackActor != null) {
            fallbackActor.getBounds();
            return intersects(GameScreen.clipRect, fallbackActor.bounds);
        }

        return false;
    }

    // alignTo: set an animation and snap the position to its box as the flags say.
    private void alignTo(int aPos, int aFlag) {
        if ((aFlag & 0x1) == 0) { // set the animation first so its box is used //
            setAnimation(aPos);
            getBounds();
        }

        // With flag 0x1 set, the box used here is whatever getBounds last computed, from the
        // previous animation.
        if ((aFlag & 0x800) != 0) {
            pixelX = bounds[0];
        } else if ((aFlag & 0x1000) != 0) {
            pixelX = bounds[2];
        } else if ((aFlag & 0x4) != 0) { // Left and Right //
            int mid = bounds[0] + bounds[2] >> 1;
            pixelX += centerX - mid;
        } else if ((aFlag & 0x8) != 0) {
            // Moves X to the middle of its 20-pixel cell: 45 becomes 50.
            pixelX -= pixelX % 20 - 10;
        }

        if ((aFlag & 0x40) != 0) { // Up and Down //
            pixelY = bounds[1];
        } else if ((aFlag & 0x80) != 0) {
            pixelY = bounds[3];
        } else if ((aFlag & 0x2000) != 0) {
            // Snaps to the last row before the cell holding the bottom edge: a bottom of 57 gives
            // 39.
            pixelY = (bounds[3]) / 20 * 20 - 1;
        } else if ((aFlag & 0x4000) != 0) {
            // Rounds the bottom edge to the nearest cell line first: 57 gives 59, 47 gives 39.
            pixelY = (bounds[3] + 10) / 20 * 20 - 1;
        } else if ((aFlag & 0x100) != 0) {
            pixelY = (bounds[1]) / 20 * 20 - 1;
        } else if ((aFlag & 0x200) != 0) {
            // Last row of the cell holding the top edge: a top of 45 gives 59.
            pixelY = (bounds[1] / 20 + 1) * 20 - 1;
        } else if ((aFlag & 0x20) != 0) {
            int mid = bounds[1] + bounds[3] >> 1;
            pixelY += centerY - mid;
        } else if ((aFlag & 0x400) != 0) {
            // Moves Y down by its distance from the top edge.
            pixelY += pixelY - bounds[1];
        }

        if ((aFlag & 0x10) != 0) {
            // The same cell-middle snap as flag 0x8, applied to Y.
            pixelY -= pixelY % 20 - 10;
        }

        if ((aFlag & 0x1) != 0) { // set the animation after snapping //
            setAnimation(aPos);
        }
    }

    private void startFalling(int d2) {
        // Flag 32 (0x20) centres the box vertically on centerY once animation 4 is set.
        alignTo(4, 32);
        velY = d2;
        accelY = 768;
    }

    // drainLife: drain n from the player's life, scaled by GameScreen.maxLife.
    // Returns false while the cooldown runs, unless n is at least 500.
    public static final boolean drainLife(int n) {
        GameScreen.hudRequested = true;

        // Drains of 500 or more ignore the cooldown. Every accepted call restarts it, doubled
        // while the player's targetFound is set, and returns true even when energy is already
        // zero.
        if (drainCooldown > 0 && n < 500) {
            return false;
        }

        if (GameScreen.player.targetFound) {
            drainCooldown = baseCooldown << 1;
        } else {
            drainCooldown = baseCooldown;
        }

        if (GameScreen.life > 0) {
            // Precedence gives ((maxLife − 60) << 7) / 60, so n is scaled by 0.5 at maxLife 0, 1.0
            // at 60 and 1.5 at 120; n 100 at maxLife 120 drains 150.
            int progress = (GameScreen.maxLife - 60 << 7) / 60;
            int thisDrain = n * (256 + progress) >> 8;

            GameScreen.life -= thisDrain;
            if (GameScreen.life < 0) {
                GameScreen.life = 0;
            }
        }

        return true;
    }

    public Actor() {
        // −1 means no animation, so the first setAnimation starts at once instead of queuing.
        animId = -1;
        queuedAnimId = -1;
        savedX = 0;
        savedY = 0;
        // Starts above activeRange until isNearView measures the real distance.
        screenDistance = 10;
        activeRange = 1;
        updatedThisFrame = false;
        targetFound = false;
    }

    // matchComboInput: the first half of the table holds player actions, the second half
    // the values passed to GameScreen.isKeyPressed.
    private static boolean matchComboInput(int[] table, int limit) {
        int m = 0;
        int n = (table.length + 1) / 2;
        for (int i = 0; i < Math.min(n - 1, limit); ++i) {
            if (GameScreen.player.animId == table[i] && GameScreen.isKeyPressed(table[i + n])) {
                // nextPlayerAnim takes table[i + 1], the following entry in the first half. With a
                // limit of 0 or less, or a table of fewer than three entries, nothing is checked.
                nextPlayerAnim = table[i + 1];
                return true;
            }
        }

        return false;
    }

    // ---- AI target picker ----
    private static void chooseComboAction() {
        if (nextPlayerAnim != -1) {
            return;
        }

        if (currentMode == 0) {
            if (!GameScreen.player.supported && playerPlatform == null && !playerCaptured) {
                matchComboInput(animTable, 0);
                return;
            }
            matchComboInput(comboTableMode0, (comboTableMode0.length >> 1) - 1);
            return;
        }

        if (currentMode == 1 && matchComboInput(comboTableMode1, (comboTableMode0.length >> 1) - 1)) {
            return;
        }
    }

    // playSequence: play an animation sequence from a data array.
    public final void playSequence(int[] aAnim) { sequenceData = aAnim; sequencePlaying = true; sequenceStep = 0; setAnimation(sequenceData[0]); }

    public static final void resetSequences() { movePatternActive = false; movePatternStep = 0; movePatternTimer = 0; movePatternWaitsForAnim = false; worldFrozen = false; sequencePlaying = false; sequenceStep = 0; }


    // startMovePattern: start the frame sequence in aData.
    public final void startMovePattern(int[] aData) {
        movePattern = aData;
        movePatternActive = true;
        movePatternStep          = 0;
        applyMovePattern();
    }

    // updateMovePattern: step the frame sequence; each step takes four entries.
    public final void updateMovePattern() {
        movePatternTimer -= GameScreen.frameDelta;

        // With movePatternWaitsForAnim set the timer still counts down but is ignored; the step ends on the last
        // tick of the current animation.
        if (!movePatternWaitsForAnim && movePatternTimer <= 0 || movePatternWaitsForAnim && isAnimFinished()) {
            movePatternStep++;

            // Each step is four entries, so a 12-entry array has steps 0 to 2 and ends when
            // movePatternStep reaches 3.
            if (movePatternStep << 2 >= movePattern.length) {
                movePatternActive = false;
                resetMotion();
                return;
            }

            applyMovePattern();
        }
    }

    // Applies the current movement pattern entry: action, velocity x, velocity y and duration.
    public final void applyMovePattern() {
    	setAnimation(movePattern[movePatternStep * 4 + 0]);
        // Pattern entries hold whole pixels and are shifted into 8.8 fixed point. For example, 3
        // becomes 768.
        velX = movePattern[movePatternStep * 4 + 1] << 8;
        velY = movePattern[movePatternStep * 4 + 2] << 8;
        // Each pattern entry is four ints: action, x speed, y speed and duration. A duration of 0
        // or less marks the pattern as done at once.
        movePatternTimer = movePattern[movePatternStep * 4 + 3];
        // addScrollSpeed runs after velX and velY are written, so it sees this entry's velocities.
        addScrollSpeed();
        if (movePatternTimer <= 0) {
            movePatternWaitsForAnim = true;
        } else {
            movePatternWaitsForAnim = false;
        }
        // Pattern action 22 also fires a projectile. Only the two newest are kept: the previous
        // one moves to slot 1 and the older one drops out of the array.
        if (movePattern[movePatternStep * 4 + 0] == 22) {
            if (playerShots == null) {
                playerShots = new Actor[2];
            }
            if (playerShots[0] != null) {
                playerShots[1] = playerShots[0];
            }
            playerShots[0] = spawnActor(39, 1, 7, !facingLeft ? 10 : -10, -48, 302, false);
            playerShots[0].flags |= 0x10;
            // 2560 is 10 px per tick in 8.8 fixed point, with the sign following the projectile's
            // own facing.
            playerShots[0].velX = playerShots[0].facingLeft ? -2560 : 2560;
        }
    }

    private boolean advanceSequence() {
        // The index advances only once the current animation has finished. It is checked against
        // the length before indexing, so running off the end stops the sequence and returns false.
        if (isAnimFinished()) {
            sequenceStep++;
            if (sequenceStep >= sequenceData.length) {
                sequencePlaying = false;
                nextPlayerAnim = -1;
                return false;
            }
            setAnimation(sequenceData[sequenceStep]);
            nextPlayerAnim = sequenceData[sequenceStep];
        }
        return true;
    }

    private boolean tryTakeHit(boolean notify) {
        // State 3, an active invincibility timer, and the flag bits 0x4000 and 0x400 each block
        // damage.
        if (state == 3 || stunTimer > 0 || (flags & 0x4000) != 0 || (flags & 0x400) != 0) {
            return false;
        }
        if (overlapsPlayerHitBox() || hitsObstacle(bounds)) {
            // Integer division truncates the result. For example, speed 7 and friction 30 give 210
            // / 100 = 2 damage.
            takeDamage((rollDamage() * getDamagePercent(currentMode, type)) / 100, notify);
            return true;
        }
        return false;
    }

    private boolean checkHit() {
        return tryTakeHit(true);
    }

    private void takeDamage(int amount, boolean showMsg) {
        spawnActor(39, 1, 29, 0, -50, 302, false);
        // lastSpawned is the popup spawned just above. It must be read before any other spawn
        // replaces it.
        lastSpawned.extraR = 1000;
        lastSpawned.actionType = amount;
        int percent = 100;
        if (modeLevels[currentMode] == 3) percent -= 10;
        if (specialLevels[currentMode] == 4) percent -= 15;
        // The two reductions add up. Armor level 3 together with life bonus 4 leaves 75%, so an
        // amount of 40 removes 30 health. Integer division drops any fraction. The popup spawned
        // above still shows the full amount.
        hitPoints -= (amount * percent) / 100;
        // For type 14, actions other than 2 and 3 spawn a type-18 actor in state 3 instead of the
        // usual hit effect. An even random number chooses its facing.
        if (type == 14 && animId != 2 && animId != 3) {
            spawnActor(18, 14, 6, 0, -GameScreen.randomRange(10, 50), 302, GameScreen.random.nextInt() % 2 == 0);
            lastSpawned.state = 3;
        } else {
            spawnActor(39, 1, hitEffectAction(), 0, -GameScreen.randomRange(10, 50), 302, true);
        }
        if (hitPoints <= 0) {
            // A type 14 actor dying during action 2 or 3 goes to state 107, unless it is already
            // there. Every other death goes to state 3.
            if (type == 14 && state != 107 && (animId == 2 || animId == 3)) {
                enterState(107);
            } else {
                enterState(3);
            }
            if (type == 2 || type == 3) {
                releaseHeld(0, 0);
            }
        } else {
            if (showMsg) {
                forceAnimation(2, true);
            }
            // While stunTimer is above zero, tryTakeHit refuses every hit. A hit that leaves
            // the actor alive therefore grants 200 ticks of immunity.
            stunTimer = 200;
        }
        GameScreen.playSoundOnce(-1);
    }

    private int hitEffectAction() {
        return 2;
    }

    private void applyDamage(int damage) {
        takeDamage(damage, true);
    }

    public static final void resetGlobals() {
        gameTicks = 0;
        fireHeld = false;
        modeSwitchTimer = 0;
        playerPlatform = null;
        lastSpawned = null;
        stateFlagA = false;
        stateFlagB = false;
        nextPlayerAnim = -1;
        drainCooldown = 0;
        GameScreen.fadeFrames = 7;
        GameScreen.fadeStep = 34;
        GameScreen.fadeBlackFrames = 0;
        GameScreen.player = null;
        boss = null;
        chargeLevel = 0;
        resetSequences();
        screenPinned = false;
        trigger = null;
        savedCount = 0;
        GameScreen.bonusCount = 0;
        // All three platformGroupIds slots are set to -1.
        for (int i = 0; i < 3; i++) {
            platformGroupIds[i] = -1;
        }
        GameScreen.hitTotal = 0;
        GameScreen.hitStreak = 0;
    }

    public Actor(short[] data, int i, int j) {
        animId = -1;
        queuedAnimId = -1;
        savedX = 0;
        savedY = 0;
        // These defaults are set before loadFromData so that the per-type cases can overwrite
        // them. For example, type 40 sets activeRange to -1.
        screenDistance = 10;
        activeRange = 1;
        updatedThisFrame = false;
        targetFound = false;
        loadFromData(data, true, i, j);
    }

    public final void loadFromData(short[] data, boolean isEnemy, int i, int j) {
        if (isEnemy) {
            uniqueId = data[1];
        }
        // Coordinates are read as unsigned 16-bit values, so a short of -1 becomes 65535. posX
        // and posY are taken from these raw values, before any per-type case moves pixelY.
        pixelX = data[2] & 0x0000FFFF;
        pixelY = data[3] & 0x0000FFFF;
        posX = pixelX << 8;
        posY = pixelY << 8;
        type = data[0];
        facingLeft = (data[5] & 1) != 0;
        flags = data[5];
        // Each linked enemy takes the next entryTable row and stores [i, j] in it. The row is
        // cached under its uniqueId, and a repeated id replaces the earlier entry. savedCount must
        // stay below the number of rows and is reset by resetGlobals.
        if (isEnemy && isStanding()) {
            int[] storeData;
            (storeData = entryTable[savedCount])[0] = i;
            storeData[1] = j;
            savedCount++;
            cache.put(new Integer(uniqueId), storeData);
        }
        // A table value of -1 means no animation is loaded for this type. setAnimation is still
        // called.
        if (actorClassMap[type] != -1) {
            animation = GameScreen.getSprite(actorClassMap[type]);
        }
        setAnimation(data[4]);
        if (type == 3) {
            settleOnGround();
        }
        // data[6] to data[9] give an x,y offset and a width and height relative to the position.
        // For example, pixelX 100, offset -10 and width 50 give the span 90 to 140.
        if ((flags & 8) != 0) {
            if (targetBox == null) {
                targetBox = new int[4];
            }
            targetBox[0] = data[6] + pixelX;
            targetBox[1] = data[7] + pixelY;
            targetBox[2] = targetBox[0] + data[8];
            targetBox[3] = targetBox[1] + data[9];
        }
        switch (type) {
            case 0:
                drawDepth = 101;
                GameScreen.respawnX = GameScreen.checkpointX;
                GameScreen.respawnY = GameScreen.checkpointY;
                break;
            case 1:
                phase = data[10];
                // Subkinds 4 and up reuse the behavior of phase - 4 and gain flag 128. Because
                // the flag is set here, the startRespawn check below needs only a nonzero
                // barrageCount for them. Only subkinds below 4 start activated.
                variant = variantTable[phase < 4 ? phase : phase - 4];
                if (phase >= 4) {
                    flags |= 128;
                }
                lapCount = data[11];
                hitPoints = lookupStat(0);
                barrageCount = lookupStat(2);
                if (barrageCount != 0 && (flags & 128) != 0) {
                    startRespawn();
                }
                detectionBox = new int[4];
                anchorIndex = data[12];
                drawDepth = 81;
                if (phase < 4) {
                    immovable = true;
                }
                break;
            case 2:
                variant = variantTable[data[10]];
                lapCount = data[11];
                hitPoints = lookupStat(0);
                barrageCount = lookupStat(2);
                if (barrageCount != 0 && (flags & 128) != 0) {
                    startRespawn();
                }
                savedY = pixelY;
                detectionBox = new int[4];
                drawDepth = 81;
                flip = !facingLeft;
                setAnimation(data[4]);
                anchorIndex = data[12];
                if (getDirection() == 3 || getDirection() == 2) {
                    setAnimation(1);
                }
                if (3 != GameScreen.stageTypes[GameScreen.stageIndex] && getDirection() != 5 && getDirection() != 6) {
                    immovable = true;
                }
                break;
            case 3:
                variant = variantTable[data[10]];
                lapCount = data[11];
                hitPoints = lookupStat(0);
                barrageCount = lookupStat(2);
                if (barrageCount != 0 && (flags & 128) != 0) {
                    startRespawn();
                }
                detectionBox = new int[4];
                drawDepth = 2;
                anchorIndex = data[12];
                flip = !facingLeft;
                if (3 != GameScreen.stageTypes[GameScreen.stageIndex]) {
                    immovable = true;
                }
                switch (getDirection()) {
                    case 0:
                        paletteIndex = 0;
                        break;

                    case 1:
                        paletteIndex = 0;
                        break;

                    default:
                        break;
                }
                break;
            case 10:
                variant = variantTable[data[10]];
                lapCount = data[11];
                actionType = pixelX + data[12];
                ammo = pixelY + data[13];
                savedX = actionType;
                savedY = ammo;
                drawDepth = 81;
                // Maps the initial animation onto a direction. Animation 4 chooses by facing, and
                // any other value leaves auxValue at 0.
                if (data[4] == 0) {
                    auxValue = 8;
                } else if (data[4] == 8) {
                    auxValue = 4;
                } else if (data[4] == 4) {
                    auxValue = facingLeft ? 2 : 1;
                }
                break;
            case 13:
                variant = variantTable[data[10]];
                lapCount = data[11];
                hitPoints = lookupStat(0);
                drawDepth = 102;
                if (getDirection() == 1 || getDirection() == 3) {
                    paletteIndex = 0;
                } else if (getDirection() == 2) {
                    paletteIndex = 0;
                }
                break;
            case 14:
                variant = variantTable[data[10]];
                lapCount = data[11];
                hitPoints = lookupStat(0);
                barrageCount = lookupStat(2);
                detectionBox = new int[4];
                drawDepth = 102;
                immovable = true;
                if (animId == 2) {
                    state = 104;
                } else if (barrageCount != 0 && (flags & 128) != 0) {
                    startRespawn();
                }
                break;
            case 20:
                drawDepth = 300;
                flags |= 128;
                delay = data[11];
                extraR = data[10];
                break;
            case 22:
                flags |= 0x10;
                extraR = data[10];
                delay = data[11];
                break;
            case 28:
                drawDepth = 102;
                flags |= 128;
                break;
            case 31:
                {
                    getBounds();

                    // Actions 4 and 14 give behavior 4 and a travel of 80. Everything else gives 5
                    // and 100.
                    variant = animId != 4 && animId != 14 ? 5 : 4;
                    bufferIndex = 20 * variant;
                    phase = data[6];
                    targetY = pixelY;
                    anchorX = pixelX;
                    if (data[6] == 9) {
                        state = 104;
                        // Subkind 9 starts in state 104, with targetY pushed down by the actor's
                        // height.
                        targetY += bounds[3] - bounds[1];
                    }
                    if (targetBox == null) {
                        targetBox = new int[4];
                    }
                    // targetBox gets copied values, so later getBounds calls do not move it.
                    targetBox[0] = bounds[0];
                    targetBox[1] = bounds[1];
                    targetBox[2] = bounds[2];
                    targetBox[3] = bounds[3];
                    childSpriteId = data[7];
                    neighborBId = data[8];
                    paintTiles(targetBox, false);
                    break;
                }
            case 33:
                delay = data[10];
                extraR = anchorX = data[12];
                actionType = data[11] << 8;
                drawDepth = 3;
                break;
            case 35:
                drawDepth = 75;
                actionType = 1;
                anchorX = -1;
                extraR = 1;
                break;
            case 37:
                phase = data[6];
                dropTimer = data[7];
                bufferIndex = data[8];
                barrageCount = data[9];
                flip = true;
                pixelY += 98;
                pixelY -= barrageCount;
                // Only the entry whose phase equals the static chainCount starts in state 101.
                state = phase == chainCount ? 101 : 100;
                break;
            case 40:
                flags |= 128;
                activeRange = -1;
                extraR = data[10];
                delay = data[11];
                actionType = data[12];
                anchorX = -1;
                anchorId = data[13];
                partnerId = data[14];
                fallbackActorId = data[15];
                childSpriteId = data[16];
                neighborBId = data[17];
                allyId = data[18];
                break;
            case 45:
                drawDepth = 2;
                activeRange = 4;
                break;
            case 48:
                drawDepth = 99;
                break;
            case 49:
                extraR = data[10];
                anchorIndex = data[11];
                delay = data[12];
                actionType = data[13];
                break;
            case 50:
                activeRange = 4;
                anchorX = pixelX;
                ammo = data[6];
                targetY = pixelY + ammo;
                actionFrames = new int[12];
                actionFrames[5] = actionFrames[4] = data[7];
                actionFrames[0] = actionFrames[1] = data[9];
                actionFrames[3] = actionFrames[2] = data[8];
                phase = data[10];
                drawDepth = 2;
                if (phase == 1) {
                    state = 101;
                }
                extraR = 0;
                // updateActivationBox reads targetY, so targetY must be set before this point.
                actionFrames[6] = delay = data[11];
                actionType = 1;
                actionFrames[7] = baseSpeed = actionFrames[4];
                updateActivationBox();
                break;
            case 52:
                activeRange = 2;
                actionType = data[6];
                if (actionType <= 1 && actionType >= 0 && animId == 0) {
                    flags |= 0x200;
                }
                drawDepth = 75;
                break;
            case 53:
                activeRange = 2;
                ammo = data[6];
                targetY = pixelY + ammo;
                anchorIndex = data[7];
                updateActivationBox();
                break;
            case 59:
                flags |= 0x80;
                anchorIndex = data[10];
                extraR = data[11];
                break;
            case 61:
            case 79:
                {
                    activeRange = 3;
                    getBounds();

                    actionType = bounds[2] - bounds[0];
                    anchorX = actionType / 20;
                    ammo = bounds[3] - bounds[1];
                    // The area is split into 20-px cells with one entry per cell. For example,
                    // 100x60 gives 5 * 3 = 15. A side under 20 px gives an empty table.
                    actionFrames = new int[anchorX * (ammo / 20)];
                    if (type == 61) {
                        extraR = data[8];
                        anchorIndex = data[6];
                        anchorId = data[7];
                    }
                    if (type == 61) {
                        drawDepth = 76;
                        break;
                    }
                    drawDepth = -2;
                    break;
                }
            case 64:
                drawDepth = 5;
                break;
            case 68:
                variant = variantTable[data[10]];
                lapCount = data[12];
                anchorX = data[11];
                extraR = data[13];
                break;
            case 69:
                if (animId == 0) {
                    drawDepth = 100;
                } else if (animId == 1) {
                    drawDepth = 102;
                }
                flags |= 0x10;
                break;
            case 70:
                variant = data[10];
                flip = data[11] == 1;
                bufferIndex = data[12] * 20;
                // bufferIndex counts 20-px tiles. Behavior 3 with no distance falls back to 4
                // tiles, which is 80 px.
                if (variant == 3 && bufferIndex == 0) {
                    bufferIndex = 80;
                }
                lapCount = data[13];
                hitPoints = lookupStat(0);
                barrageCount = lookupStat(2);
                if (barrageCount != 0 && (flags & 128) != 0) {
                    startRespawn();
                }
                drawDepth = 81;
                switch (variant) {
                    case 1:
                        setAnimation(0);
                        // Rounds to the nearest multiple of 20. For example, 47 becomes 40 and 51
                        // becomes 60.
                        pixelY = (pixelY + 10) / 20 * 20;
                        break;
                    case 2:
                    case 3:
                        setAnimation(9);
                        pixelY = pixelY / 20 * 20;
                        // Snap onto the nearest ground tile.
                        while (GameScreen.getTile(pixelX / 20, pixelY / 20) >= 15) {
                            pixelY += 20;
                        }
                        // When both loops finish, the tile at pixelY is below 15 and the tile
                        // directly above it is 15 or more.
                        while (GameScreen.getTile(pixelX / 20, pixelY / 20 - 1) < 15) {
                            pixelY -= 20;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 72:
                {
                    anchorIndex = data[6];
                    solid = true;
                    getBounds();
                    ammo = pixelY;
                    targetY = pixelY + bounds[3] - bounds[1];
                    break;
                }
            case 73:
                variant = data[10];
                baseSpeed = data[11] << 8;
                solid = true;
                targetY = 0;
                drawDepth = 100;
                break;
            case 74:
                variant = data[12];
                baseSpeed = data[13] << 8;
                auxValue = data[10];
                delay = data[11];
                anchorIndex = data[14];
                // -2 is read as "no tracked id", and it sets phase 1.
                if (anchorIndex == -2) {
                    anchorIndex = -1;
                    phase = 1;
                }
                ammo = data[15];
                break;
            case 75:
                variant = data[6];
                break;
            case 78:
                drawDepth = 320;
                activeRange = 14;
                anchorIndex = data[12];
                dropTimer = data[11];
                break;
            case 80:
                {
                    ammo = data[6];

                    // Clearing targetBox forces a new array, so it is never shared with another
                    // box.
                    targetBox = null;
                    getBounds();

                    if (targetBox == null) {
                        targetBox = new int[4];
                    }
                    targetBox[0] = bounds[0];
                    targetBox[1] = bounds[1];
                    targetBox[2] = bounds[2];
                    targetBox[3] = bounds[3] + ammo;
                    flags |= 0x80;
                    break;
                }
            case 82:
                solid = true;
                drawDepth = 104;
                extraR = data[6];
                // Variant 2 takes platformGroup slot 2 and gets a box grown 40 px on the left, top and
                // right, with its bottom raised 10 px. Variants 1 and 3 take slots 0 and 1.
                // platformGroup needs at least three entries.
                if (2 == extraR) {
                    getBounds();

                    if (targetBox == null) {
                        targetBox = new int[4];
                    }
                    targetBox[0] = bounds[0] - 40;
                    targetBox[1] = bounds[1] - 40;
                    targetBox[2] = bounds[2] + 40;
                    targetBox[3] = bounds[3] - 10;
                    platformGroup[2] = this;
                    break;
                }
                if (extraR >= 7) {
                    flags |= 0x80;
                    break;
                }
                if (extraR == 1) {
                    platformGroup[0] = this;
                    break;
                }
                if (extraR == 3) {
                    platformGroup[1] = this;
                }
                break;
            case 89:
                phase = data[6];
                variant = animId == 25 ? 0 : 1;
                actionType = data[7];
                anchorX = data[8];
                break;
            case 90:
                variant = variantTable[data[10]];
                lapCount = data[14];
                hitPoints = lookupStat(0);
                actionType = data[11];
                anchorX = data[12];
                baseSpeed = data[13];
                detectionBox = new int[4];
                immovable = true;
                alive = true;
                break;
            case 95:
                setAnimation(0);
                ammo = data[4];
                // Even data[4] values track pixelY, and odd ones track pixelX.
                targetY = ammo % 2 == 0 ? pixelY : pixelX;
                actionType = data[10];
                break;
            case 100:
                lapCount = data[10];
                hitPoints = lookupStat(0);
                immovable = true;
                alive = true;
                drawDepth = 50;
                break;
            default:
                break;
        }
        // Bounds are refreshed last so they reflect every change made in the switch.
        getBounds();
    }

    public final void updateActivationBox() {
        getBounds();
        if (targetBox == null) {
            targetBox = new int[4];
        }
        // The box is the actor's bounds widened by 120 px on each side, running from targetY down
        // to the bounds' bottom. targetY must be set first.
        targetBox[0] = bounds[0] - 120;
        targetBox[1] = targetY;
        targetBox[2] = bounds[2] + 120;
        targetBox[3] = bounds[3];
    }

    // Moves down one tile at a time until the actor stands on ground.
    private void settleOnGround() {
        while (true) {
            // 256 is one pixel in 8.8 fixed point. velY is cleared again after every pass, so the
            // actor leaves this method with no vertical speed.
            velY = 256;
            adjustPosition(false, true);
            velY = 0;
            if (supported) {
                return;
            }
            pixelY += 20;
        }
    }

    public final void refreshArea(short data[]) {
        if (type == 61 || type == 79) {
            paintTiles(bounds, false);
        }
    }

    final void handleCommand(int i, int j) {
        switch (i) {
            // Command 0 adds j to drawDepth, and j of 0 changes nothing. Command 1 clears 0x20 for
            // j 1, sets it for j 0, and sets 0x10 for j 2. Command 2 removes the actor.
            case 0:
                if (j != 0) {
                    drawDepth += j;
                    return;
                }
                break;
            case 1:
                if (j == 1) {
                    flags &= ~0x20;
                    return;
                }
                if (j == 0) {
                    flags |= 0x20;
                    return;
                }
                if (j == 2) {
                    flags |= 0x10;
                    return;
                }
                break;
            case 2:
                GameScreen.removeActor(this);
                break;
            default:
                break;
        }
    }

    // Draws sprite 48 tiled horizontally across the visible part of the given rectangle.
    public final void drawTiledStrip(int x1, int y1, int x2, int y2) {
        int screenX = x1 - GameScreen.cameraX;
        int screenY = y1 - GameScreen.cameraY - 0;
        // The last two arguments act as width and height, not as a second corner. For example,
        // screenX -50 with width 300 gives right 250, which is clipped to clipX 0 and clipW 240 on
        // the 240x320 screen.
        int right = screenX + x2;
        int bottom = screenY + y2;
        int clipX = Math.max(screenX, 0);
        int clipW = Math.min(240, Math.min(240, right) - clipX);
        int clipY = Math.max(screenY, 0);
        int clipH = Math.min(320, Math.min(320, bottom) - clipY);
        if (clipX > 240 || clipY > 340 || clipW <= 0 || clipH <= 0) {
            return;
        }
        graphics.setColor(0xFF0000);
        GameScreen.setClip(0, 0, 240, 320);
        GameScreen.setClip(clipX, clipY + 0, clipW, clipH);
        GameScreen.sprites[48].style = 1;
        if (GameScreen.screenState != 14) {
            baseSpeed++;
        }
        // Aligns the first tile to the strip's own 40-px grid. For example, screenX -50 gives
        // clipX 0 and start max(-50, 0 - 10) = -10, so tiles sit at -10, 30, 70 and so on, the
        // same as starting at -50. When screenX is 0 or more, the start is screenX itself.
        int startX = maxInt(screenX, clipX - absInt(screenX) % 40);
        // The frame advances every two ticks and freezes while gameState is 14.
        int frame = (baseSpeed >> 1) % GameScreen.sprites[48].getFrameLength(4);
        for (int tileX = startX; tileX < clipX + clipW; tileX += 40) {
            // The last tile is clipped to the strip's right edge, and the full-screen clip is
            // restored right after it is drawn.
            if (tileX + 40 > clipX + clipW) {
                GameScreen.setClip(tileX, 0, clipX + clipW - tileX, 320);
            }
            GameScreen.sprites[48].drawFrame(graphics, 4, frame, tileX + 20, y1, flags, 0, GameScreen.cameraY);
            if (tileX + 40 > clipX + clipW) {
                GameScreen.setClip(0, 0, 240, 320);
            }
        }
        GameScreen.setClip(0, 0, 240, 320);
    }

    public final void drawOutlinedLine(int x1, int y1, int x2, int y2) {
        getBounds();
        graphics.setColor(0x888888);
        GameScreen.drawLine(x1 - GameScreen.cameraX - 1, y1 - GameScreen.cameraY, x2 - GameScreen.cameraX - 1, y2 - GameScreen.cameraY);
        GameScreen.drawLine(x1 - GameScreen.cameraX + 1, y1 - GameScreen.cameraY, x2 - GameScreen.cameraX + 1, y2 - GameScreen.cameraY);
        // The white line is drawn last so that it covers the centre, with the grey copies one
        // pixel to each side.
        graphics.setColor(0xFFFFFF);
        GameScreen.drawLine(x1 - GameScreen.cameraX, y1 - GameScreen.cameraY, x2 - GameScreen.cameraX, y2 - GameScreen.cameraY);
    }

    public final void onEvent(int type, int damage, int extra, Actor actor) {
        switch (type) {
            case 4:
            case 42:
                if (GameScreen.player.animId == 9) {
                    return;
                }
                if (3 == GameScreen.stageTypes[GameScreen.stageIndex] && fireHeld) {
                    return;
                }
                if (GameScreen.currentEvent >= 6 && GameScreen.currentEvent <= 8) {
                    return;
                }
                // soundId is 0 during action 8 outside stateFlagA, and also when drainLife(damage)
                // is false. In that case only a type-10 source with lookupStat(2) 0 and auxValue
                // 4 or more gets past the next check.
                int soundId = animId == 8 && !stateFlagA || !drainLife(damage) ? 0 : 1;
                if (soundId == 0 && (actor.type != 10 || actor.lookupStat(2) != 0 || actor.auxValue < 4)) {
                    return;
                }
                if (soundId != 0) {
                    GameScreen.playSoundOnce(-1);
                }
                if (state == 0 || state == 2) {
                    setAnimation(8);
                    hitsAny(GameScreen.attackBox);
                }
                if (soundId != 0) {
                    spawnActor(39, 1, hitEffectAction(), 0, -GameScreen.randomRange(10, 50), 302, GameScreen.random.nextInt() % 2 == 0);
                }
                int offset = 0;
                // facingLeft is true when the source is to the left. The default knockback of
                // 3072, which is 12 px in 8.8 fixed point, then pushes the actor right, away from
                // the source. A nonzero extra replaces the magnitude.
                facingLeft = actor.pixelX < pixelX;
                // For a type-10 source, the comparison is shifted 15 px, and the side of the shift
                // depends on whether its auxValue is 1.
                if (actor.type == 10 && actor.getDirection() == 0 && actor.auxValue < 8) {
                    if (actor.auxValue == 1) {
                        facingLeft = actor.pixelX + 15 < pixelX;
                    } else {
                        facingLeft = actor.pixelX - 15 < pixelX;
                    }
                }
                if (extra == 0) {
                    velX = facingLeft ? 3072 : -3072;
                } else {
                    velX = facingLeft ? -extra : extra;
                }
                if (isBlockedAhead()) {
                    velX = 0;
                }
                // The braking always points against velX. For example, velX 3072 gets accelX
                // -1024. If isBlockedAhead zeroed velX, accelX becomes +1024.
                accelX = 1024 * (velX > 0 ? -1 : 1);
                return;

            // For this event, damage is the action to set, extra is the new x, and y is copied
            // from the other actor. All motion is stopped.
            case 6:
                setAnimation(damage);
                pixelX = extra;
                pixelY = actor.pixelY;
                accelY = 0;
                velY = 0;
                velX = 0;
                break;

            default:
                break;
        }
    }

    public final boolean checkBounce() {
        // This only applies in stage type 3 while fireHeld is set. Type 16 goes to state 105, and
        // every other type goes to state 3.
        if (3 == GameScreen.stageTypes[GameScreen.stageIndex] && fireHeld) {
            if (overlapsStrict(GameScreen.player.bounds, bounds)) {
                if (type == 16) {
                    enterState(105);
                } else {
                    enterState(3);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * lastSpawned is shared and static, so the next spawn overwrites it. Callers that need the actor
     * later must keep the returned reference.
     */
    public final Actor spawnActor(int type, int kind, int action, int x, int y,
            int frame, boolean isEnemy) {
        initSpawn(type, kind, action, x, y, frame, isEnemy);
        GameScreen.addActor(lastSpawned);
        return lastSpawned;
    }

    public final void initSpawn(int type, int kind, int action, int x, int y, int frame, boolean isEnemy) {
        lastSpawned = new Actor();
        lastSpawned.uniqueId = -1;
        lastSpawned.anchorIndex = -1;
        lastSpawned.screenDistance = 1;
        lastSpawned.type = type;
        lastSpawned.animation = GameScreen.getSprite(kind);
        lastSpawned.setAnimation(action);
        if (type == 35) {
            lastSpawned.actionType = 6000;
            lastSpawned.anchorX = 0;
            if (isEnemy) {
                lastSpawned.state = 105;
                lastSpawned.stunTimer = 500;
                // Type 35 enemy spawns get a random speed from randomRange(2, 4) in whole pixels
                // on each axis. A roll of 0 from randomRange(0, 2) flips the sign.
                lastSpawned.velX = (GameScreen.randomRange(2, 4) << 8);
                if (GameScreen.randomRange(0, 2) == 0) {
                    lastSpawned.velX = -lastSpawned.velX;
                }
                lastSpawned.velY = (GameScreen.randomRange(2, 4) << 8);
                if (GameScreen.randomRange(0, 2) == 0) {
                    lastSpawned.velY = -lastSpawned.velY;
                }
            }
        }
        lastSpawned.drawDepth = frame;
        // The offset is relative to the spawning actor. isEnemy mirrors the facing, and bit 0 of
        // flags is kept in step with it (-2 clears only that bit).
        lastSpawned.pixelX = pixelX + x;
        lastSpawned.pixelY = pixelY + y;
        lastSpawned.facingLeft = isEnemy ? !facingLeft : facingLeft;
        if (lastSpawned.facingLeft) {
            lastSpawned.flags |= 1;
        } else {
            lastSpawned.flags &= -2;
        }
        lastSpawned.getBounds();
    }

    /**
     * Writes the run's global state into GameScreen.saveBuffer at fixed byte offsets. Shorts take two
     * bytes and the int at 72 takes four (72..75). Values outside the 16-bit range are truncated
     * by the short casts.
     */
    public static final void saveGlobals() {
        GameScreen.writeByte(GameScreen.saveBuffer, 14, GameScreen.stageIndex);
        // Byte 15 is only ever raised to scoreFloor, never lowered.
        if (GameScreen.readByte(GameScreen.saveBuffer, 15) < GameScreen.unlockedStage) {
            GameScreen.writeByte(GameScreen.saveBuffer, 15, GameScreen.unlockedStage);
        }
        GameScreen.writeShort(GameScreen.saveBuffer, 26, (short) currentMode);
        GameScreen.writeShort(GameScreen.saveBuffer, 24, (short) (GameScreen.stageCleared ? 1 : 0));
        int slot = 0;
        while (slot < 2) {
            GameScreen.writeShort(GameScreen.saveBuffer, 28 + 2 * slot, (short) modeLevels[slot]);
            GameScreen.writeShort(GameScreen.saveBuffer, 32 + 2 * slot, (short) specialLevels[slot]);
            GameScreen.writeShort(GameScreen.saveBuffer, 36 + 2 * slot, (short) damageBonus[slot]);
            GameScreen.writeShort(GameScreen.saveBuffer, 40 + 2 * slot, (short) offsetY[slot]);
            slot++;
        }
        GameScreen.writeShort(GameScreen.saveBuffer, 60, (short) GameScreen.maxLife);
        GameScreen.writeShort(GameScreen.saveBuffer, 62, (short) GameScreen.life);
        GameScreen.writeShort(GameScreen.saveBuffer, 64, (short) GameScreen.lifePieces);
        GameScreen.writeShort(GameScreen.saveBuffer, 66, (short) GameScreen.maxEnergy);
        GameScreen.writeShort(GameScreen.saveBuffer, 68, (short) GameScreen.energy);
        GameScreen.writeShort(GameScreen.saveBuffer, 70, (short) GameScreen.energyPieces);
        GameScreen.writeInt(GameScreen.saveBuffer, 72, GameScreen.cameraZoom);
        // One byte per flag at 653..663, 1 for true and 0 for false. The stage-5 block in
        // saveProgress starts at 664, right after the last flag.
        GameScreen.writeByte(GameScreen.saveBuffer, 653, cheatEnabled ? 1 : 0);
        GameScreen.writeByte(GameScreen.saveBuffer, 654, lifeRefillHintShown ? 1 : 0);
        GameScreen.writeByte(GameScreen.saveBuffer, 655, energyRefillHintShown ? 1 : 0);
        GameScreen.writeByte(GameScreen.saveBuffer, 656, alarmOn ? 1 : 0);
        GameScreen.writeByte(GameScreen.saveBuffer, 657, bonusActive ? 1 : 0);
        GameScreen.writeByte(GameScreen.saveBuffer, 658, levelCleared ? 1 : 0);
        GameScreen.writeByte(GameScreen.saveBuffer, 659, musicMuted ? 1 : 0);
        GameScreen.writeByte(GameScreen.saveBuffer, 660, companionUnlocked ? 1 : 0);
        GameScreen.writeByte(GameScreen.saveBuffer, 661, controlsInverted ? 1 : 0);
        GameScreen.writeByte(GameScreen.saveBuffer, 662, energyUnlocked ? 1 : 0);
        GameScreen.writeByte(GameScreen.saveBuffer, 663, hintShown ? 1 : 0);
        saveTables();
    }

    /**
     * Writes GameScreen.stageDeadIdCounts and the 9 x 30 GameScreen.stageDeadIds grid as shorts starting at byte 86.
     */
    public static final void saveTables() {
        int slot;
        // The current stage's entry is refreshed before all nine are written, so the write below
        // always includes it.
        GameScreen.stageDeadIdCounts[GameScreen.stageIndex] = (short) GameScreen.deadIdCount;
        slot = 0;
        while (slot < 9) {
            GameScreen.writeShort(GameScreen.saveBuffer, 86 + 2 * slot, GameScreen.stageDeadIdCounts[slot]);
            slot++;
        }
        slot = 0;
        while (slot < 9) {
            int col = 0;
            while (col < 30) {
                // Row stride is 60 bytes (30 shorts), so slot 2, col 5 lands at 104 + 120 + 10 =
                // 234; the nine rows end at byte 643, right where the stage-3 block at 644 begins.
                GameScreen.writeShort(GameScreen.saveBuffer, 104 + slot * 30 * 2 + col * 2, GameScreen.stageDeadIds[slot][col]);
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
        GameScreen.skipSavedPosition = false;
        // Stored one higher than uniqueId, so whatever reads offset 16 back has to subtract 1.
        GameScreen.writeShort(GameScreen.saveBuffer, 16, (short) (uniqueId + 1));
        GameScreen.writeShort(GameScreen.saveBuffer, 18, (short) GameScreen.player.pixelX);
        GameScreen.writeShort(GameScreen.saveBuffer, 20, (short) GameScreen.player.pixelY);
        GameScreen.writeShort(GameScreen.saveBuffer, 22, (short) (GameScreen.player.facingLeft ? 1 : 0));
        saveGlobals();
        GameScreen.removeActor(this);
        int idx = 0;
        while (idx < GameScreen.maxActors) {
            GameScreen.writeByte(GameScreen.saveBuffer, 999 + idx, GameScreen.slotStates[idx]);
            idx++;
        }
        if (GameScreen.stageIndex == 5) {
            idx = 0;
            while (idx < 3) {
                if (platformGroup[idx] != null) {
                    platformGroupIds[idx] = (short) platformGroup[idx].uniqueId;
                } else {
                    platformGroupIds[idx] = -1;
                }
                // Three shorts at 664, 666 and 668. -1 marks an empty ball slot, and saveActor
                // runs only for slots not marked -1.
                GameScreen.writeShort(GameScreen.saveBuffer, 664 + idx * 2, platformGroupIds[idx]);
                if (platformGroupIds[idx] != -1) {
                    GameScreen.saveActorState(platformGroup[idx], idx);
                }
                idx++;
            }
            idx = 0;
            while (idx < 54) {
                // 54 raw bytes fill 677..730, so the three shorts that follow start at 731.
                GameScreen.writeByte(GameScreen.saveBuffer, 677 + idx, buffer[idx]);
                idx++;
            }
            GameScreen.writeShort(GameScreen.saveBuffer, 731, (short) GameScreen.cameraLockId);
            GameScreen.writeShort(GameScreen.saveBuffer, 733, (short) GameScreen.cameraY);
            GameScreen.writeShort(GameScreen.saveBuffer, 735, (short) GameScreen.savedScreenY);
        } else if (GameScreen.stageIndex == 3) {
            // Stage-3 block: byte 644, shorts at 645 and 647, int at 649..652. It ends just before
            // the flag bytes at 653, so these offsets can't grow without moving the flags.
            GameScreen.writeByte(GameScreen.saveBuffer, 644, playerCaptured ? 1 : 0);
            GameScreen.writeShort(GameScreen.saveBuffer, 645, (short) GameScreen.extraActorOne.pixelX);
            GameScreen.writeShort(GameScreen.saveBuffer, 647, (short) GameScreen.extraActorOne.pixelY);
            GameScreen.writeInt(GameScreen.saveBuffer, 649, GameScreen.extraActorOne.state);
        }
        // Runs after every write above, so it sees the complete buffer.
        GameScreen.accessSave(true);
    }

    /**
     * True means the actor is frozen: updateFrame returns at once and drawSprite skips
     * advanceFrame. In modes 14 and 32 every actor is frozen. Without GameScreen.eventActive,
     * nothing is.
     */
    public final boolean isFrozen() {
        if (GameScreen.screenState == 14 || GameScreen.screenState == 32) {
            return true;
        }
        if (GameScreen.eventActive) {
            switch (GameScreen.currentEvent) {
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
                    if (this == GameScreen.player || this == GameScreen.heroAlt || this == boss) {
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
     * Per-frame update. posX/posY carry 8 fractional bits and pixelX/pixelY are the whole-pixel
     * copies.
     */
    public final void updateFrame() {
        if (isFrozen()) {
            return;
        }
        if (playerPlatform == this) {
            // This actor carries the player by its own whole-pixel velocity. This runs before the
            // flag check below, so the carrying still happens when 0x400 or 0x4000 ends the
            // update.
            GameScreen.player.pixelX += velX >> 8;
            GameScreen.player.pixelY += velY >> 8;
        }
        if ((flags & 0x400) != 0 || (flags & 0x4000) != 0) {
            return;
        }
        updatedThisFrame = true;
        // Takes on any direct write to pixelX/pixelY while keeping posX's 8 fractional bits. E.g.
        // posX 0x1280 (pixel 18) with pixelX set to 20 gains 2 << 8, giving 0x1480.
        posX += (pixelX - (posX >> 8)) << 8;
        posY += (pixelY - (posY >> 8)) << 8;
        if (dead) {
            // A dead actor drifts an extra scrollSpeed pixels per frame horizontally. lastStepX keeps
            // the last horizontal step for other code to read.
            lastStepX = velX + (scrollSpeed << 8);
        } else {
            lastStepX = velX;
        }
        posX += lastStepX;
        posY += velY;
        // accelX and accelY are one-frame accelerations. They are applied after the move, so
        // they affect the next frame's step, and then they are cleared.
        velX += accelX;
        velY += accelY;
        accelX = 0;
        accelY = 0;
        pixelX = posX >> 8;
        pixelY = posY >> 8;
        // Counts down by frameDelta only while non-negative, so it stops at its first negative
        // value.
        if (stunTimer >= 0) {
            stunTimer -= GameScreen.frameDelta;
        }
        switch (type) {
            case -102:
                updateRingMember();
                break;
            case -100:
                updateCollapse();
                break;
            case -40:
                updateBlast();
                break;
            case -37:
                updateRetire();
                break;
            case 0:
                updatePlayer();
                if (GameScreen.eventActive && GameScreen.currentEvent != 16) {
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
                updateThrower();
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
                updateSeeker();
                break;
            case 19:
                updateDropped();
                break;
            case 20:
                updateEventZone();
                break;
            case 21:
                updateFollow();
                break;
            case 22:
                updateCameraZone();
                break;
            case 23:
                saveProgress();
                break;
            case 28:
                syncWithHero();
                break;
            case 31:
                updateSlidingDoor();
                break;
            case 33:
                updateMovingPlatform();
                break;
            case 35:
                updateHomingPickup();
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
                updateCameraLock();
                break;
            case 50:
                updateSwingingPlatform();
                break;
            case 52:
                updateChest();
                break;
            case 59:
                applyLinkedMove();
                break;
            case 61:
                if (animId < 12) {
                    updateBreakableBlock();
                    break;
                }
                if (animId >= 15 && animId <= 17) {
                    decayR();
                    matchGroupVelY(0);
                    if (extraR < 0) {
                        setAnimation(0);
                    }
                }
                break;
            case 64:
                updateSpringboard();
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
                updatePressurePlate();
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
                updateRisingHazard();
                break;
            case 79:
                removeDebrisWhenDone();
                break;
            case 80:
                updateEffect();
                break;
            case 82:
                updateRisingPlatform();
                break;
            case 89:
                updateTimedSwitch();
                break;
            case 90:
                updateStates();
                break;
            case 95:
                updateCrusher();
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
        if (boundsDirty) {
            getBounds();
        }
        if (facingLeft) {
            flags |= 1;
        } else {
            // -2 is ~1, so this clears only bit 0, the facing-left flag.
            flags &= -2;
        }
        // Level type 3 and the player itself skip the bounds clamp.
        if (3 != GameScreen.stageTypes[GameScreen.stageIndex] && this != GameScreen.player) {
            clampToCameraZone();
        }
    }

    /**
     * States: 0 waits for the player to touch targetBox. 101 waits out 800. 102 moves out, 103
     * moves back to rest at targetY. ammo picks the direction: 0 up, 1 right, 2 down, 3 left.
     */
    public final void updateCrusher() {
        switch (state) {
            case 0:
                if (intersects(GameScreen.player.bounds, targetBox) || contains(targetBox, GameScreen.player.bounds)) {
                    immovable = true;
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
                        if (pixelY >= targetY) {
                            pixelY = targetY;
                            velY = 0;
                            state = 0;
                            break;
                        }
                        break;
                    case 1:
                        if (pixelX <= targetY) {
                            pixelX = targetY;
                            velX = 0;
                            state = 0;
                            break;
                        }
                        break;
                    case 2:
                        if (pixelY <= targetY) {
                            pixelY = targetY;
                            velY = 0;
                            state = 0;
                            break;
                        }
                        break;
                    case 3:
                        if (pixelX >= targetY) {
                            pixelX = targetY;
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
                && ((other.isTargetable() && other.bounds != null && intersects(other.bounds, bounds)) || (other.type == 70 && intersects(other.bounds, bounds)))) {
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

        // While the player is in state 1, playerPlatform is not drawn.
        if (GameScreen.player.state == 1) {
            if (playerPlatform == this) {
                return true;
            }
        }
        GameScreen.cameraX -= 0;
        GameScreen.cameraY -= 0;
        if (type == -2) {
            if (animation == GameScreen.sprites[1]) {
                if (animId == 2 || animId == 3 || animId == 28) {
                    animation.style = (GameScreen.censored ? 1 : 0);
                }
            }
        }
        if (type == 80) {
            if ((flags & 0x80) == 0) {
                GameScreen.drawLightning(pixelY - GameScreen.cameraY, ammo, pixelX - GameScreen.cameraX);
                // pixelY is shifted by ammo only for this one draw and restored right after, so the
                // update logic never sees the offset.
                pixelY += ammo;
                draw(GameScreen.cameraX, GameScreen.cameraY);
                pixelY -= ammo;
            }
        }
        if (type == 0) {
            if (drainCooldown > 0) {
                drainCooldown -= GameScreen.frameDelta;
            }
        } else if (animation == GameScreen.sprites[16]) {
            if (animId == 1) {
                getBounds();
                if (hitBox != null) {
                    GameScreen.graphics.setColor(16777215);
                    GameScreen.drawRect(hitBox[0] - GameScreen.cameraX, hitBox[1] - GameScreen.cameraY, hitBox[2] - hitBox[0], hitBox[3] - hitBox[1]);
                }
            }
        } else if (type == 39) {
            if (animId == 29) {
                if (actionType < 100) {
                    int pos = pixelX - GameScreen.cameraX;
                    GameScreen.font.style = 0;
                    GameScreen.font.drawString(graphics, "-", pos, pixelY - GameScreen.cameraY, 0);
                    // Draws "-" then the digits 5 pixels apart, with the tens digit only when it
                    // is nonzero. 42 gives "-", "4", "2"; 7 gives "-", "7". An actionType of 100 or
                    // more draws nothing.
                    if (actionType / 10 != 0) {
                        pos += 5;
                        GameScreen.font.drawString(graphics, new StringBuffer().append("").append(actionType / 10).append("").toString(), pos, pixelY - GameScreen.cameraY, 0);
                    }
                    GameScreen.font.drawString(graphics, new StringBuffer().append("").append(actionType % 10).append("").toString(), pos + 5, pixelY - GameScreen.cameraY, 0);
                } else {
                    GameScreen.cameraX += 0;
                    GameScreen.cameraY += 0;
                    return true;
                }
            } else if (animId == 2 || animId == 3 || animId == 28) {
                animation.style = (GameScreen.censored ? 1 : 0);
            }
        } else if (type == 2 || type == 3 || type == 1 || type == 13 || type == 73 || type == 70 || type == 98 || type == 83 || type == 84 || type == 85) {
            animation.style = paletteIndex;
        } else if (type == 35) {
            if (state == 100 || state == 101) {
                GameScreen.cameraX += 0;
                GameScreen.cameraY += 0;
                return true;
            }
        } else if (type == 48 && animId == 1) {
            GameScreen.cameraX += 0;
            GameScreen.cameraY += 0;
            return true;
        }
        if (type == 78) {
            if ((flags & 0x80) == 0) {
                drawTiledStrip(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
                GameScreen.cameraX += 0;
                GameScreen.cameraY += 0;
                return true;
            }
            GameScreen.cameraX += 0;
            GameScreen.cameraY += 0;
            return false;
        }
        if (type == 45) {
            if (101 == state) {
                GameScreen.cameraX += 0;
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
                    GameScreen.sprites[36].drawFrame(graphics, animId, 0, pixelX - GameScreen.cameraX + spriteOffset * 40, pixelY - GameScreen.cameraY, flags, 0, 0);
                } else {
                    int segmentDistance = Math.abs(actionType - (railStart + 40 * spriteOffset)) / 40;
                    int finishedSegments;
                    // The division binds before the shift, so extraR 830 gives (830 / 83) >> 1
                    // = 5. A segment's progress falls by one for each 40 pixels it lies from
                    // actionType.
                    if ((finishedSegments = extraR / 83 >> 1) - segmentDistance < 0) {
                        GameScreen.sprites[36].drawFrame(graphics, animId, 0, pixelX - GameScreen.cameraX + spriteOffset * 40, pixelY - GameScreen.cameraY, flags, 0, 0);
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
                    GameScreen.sprites[36].drawFrame(graphics, 1, finishedSegments, pixelX - GameScreen.cameraX + spriteOffset * 40, pixelY - GameScreen.cameraY + offsetY, 0, 0, 0);
                }
                ++spriteOffset;
            }
            GameScreen.cameraX += 0;
            GameScreen.cameraY += 0;
            return true;
        }
        if (type == 50) {
            int startX = anchorX - GameScreen.cameraX;
            int endX = pixelX - GameScreen.cameraX;
            int endY = pixelY - GameScreen.cameraY - 1 + 0;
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
                GameScreen.cameraX += 0;
                GameScreen.cameraY += 0;
                return true;
            }
        } else if (type == 53) {
            int startX = pixelX - GameScreen.cameraX + 1;
            int endX = pixelX - GameScreen.cameraX + 1;
            int endY = pixelY - GameScreen.cameraY;
            int startY;
            int sagY;
            int sagYFixed = (sagY = (startY = targetY - GameScreen.cameraY) + Math.abs(ammo >> 1)) << 8;
            if (state >= 101) {
                endY = sagY;
                endX = startX;
            }
            GameScreen.drawChain(startX, startY, endX, endY, 0, 0, sagYFixed);
            if (state == 102) {
                GameScreen.cameraX += 0;
                GameScreen.cameraY += 0;
                return true;
            }
            if (anchorIndex == -2) {
                GameScreen.cameraX += 0;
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
            setAnimClip(animState, animValue);
        } else if (type == 61) {
            if (animId != 0 && animId != 2 && animId < 15) {
                animation.busy = actionFrames;
                animation.partner = true;
            }
        } else if (type == 79) {
            if (animId != 1) {
                animation.busy = actionFrames;
                animation.partner = true;
            }
        } else if (type == -37) {
            animation.style = 1;
        }
        if ((flags & 0x80) == 0) {
            if (type == 37) {
                setAnimClip(8, pixelY + barrageCount - (uniqueId == -1 ? 115 : 98));
            } else if (type == 73) {
                setAnimClip(8, groundLevel);
            } else if (type == 72) {
                setAnimClip(8, ammo);
            } else if (type == 70 && variant == 3) {
                if (state == 115 || state == 114) {
                    drawOutlinedLine(anchorX, targetY, pixelX, bounds[3] + bounds[1] >> 1);
                }
            }
            if (animation == null) {
                GameScreen.cameraX += 0;
                GameScreen.cameraY += 0;
                return false;
            }
            // A frame counter past the animation's length wraps to 0.
            if (frameIndex > animation.getFrameLength(animId)) {
                frameIndex = 0;
            }
            if (type == 0) {
                if (3 == GameScreen.stageTypes[GameScreen.stageIndex]) {
                    // Layers 0-2 are hidden only for this actor's own draw and are shown again
                    // right after it.
                    if (fireHeld) {
                        int i = 0;
                        while (i < 3) {
                            GameScreen.setLayerVisible(false, i++);
                        }
                    }
                }
                draw(GameScreen.cameraX, GameScreen.cameraY);
                if (3 == GameScreen.stageTypes[GameScreen.stageIndex]) {
                    if (fireHeld) {
                        int i = 0;
                        while (i < 3) {
                            GameScreen.setLayerVisible(true, i++);
                        }
                    }
                }
                if (chargeLevel > 0) {
                    drawChargeBar();
                }
            } else {
                draw(GameScreen.cameraX, GameScreen.cameraY);
            }
        }
        if (animation == null) {
            GameScreen.cameraX += 0;
            GameScreen.cameraY += 0;
            return false;
        }
        animation.clipMode = -1;
        animation.clipX = -1;
        animation.clipY = -1;
        animation.partner = false;
        if (type == 39 && animId >= 11 && animId <= 12) {
            // The circle grows from 0 to 30 pixels across the action. Halfway through, it is 15
            // wide, green for action 11 and blue for 12.
            savedX = frameIndex * 30 / animation.getFrameLength(animId);
            graphics.setColor(animId == 11 ? 65280 : 255);
            GameScreen.fillArc(pixelX - GameScreen.cameraX - (savedX >> 1), pixelY - GameScreen.cameraY - (savedX >> 1), savedX, savedX, 0, 360);
        }
        if (type == 100) {
            if (state == 102) {
                int slot = 0;
                while (slot < 4) {
                    drawBeam(bossOrbs[slot].pixelX, bossOrbs[slot].pixelY, orbLinks[slot].pixelX, orbLinks[slot].pixelY, 0, beamColors, false);
                    ++slot;
                }
            }
        } else if (type == 10) {
            if (groundLevel == 1) {
                drawBeam(pixelX, pixelY, savedX, savedY, 0, beamColors, false);
            }
        } else if (type == 16) {
            if (state == 103) {
                GameScreen.font.style = 1;
                // Shows whole seconds rounded up, so 1500 ms shows 2 and 999 ms shows 1.
                GameScreen.font.drawString(graphics, new StringBuffer().append(extraR / 1000 + 1).append("").toString(), pixelX - GameScreen.cameraX, pixelY - GameScreen.cameraY - 28, Graphics.HCENTER | Graphics.VCENTER);
            } else if (state == 105) {
                actionType = frameIndex * 70 / animation.getFrameLength(animId);
                graphics.setColor(16776960);
                GameScreen.fillArc(pixelX - GameScreen.cameraX - (actionType >> 1), pixelY - GameScreen.cameraY - (actionType >> 1), actionType, actionType, 0, 360);
            }
        } else if (type == -40) {
            actionType = frameIndex * 70 / animation.getFrameLength(animId);
            graphics.setColor(16776960);
            GameScreen.fillArc(pixelX - GameScreen.cameraX - (actionType >> 1), pixelY - GameScreen.cameraY - (actionType >> 1), actionType, actionType, 0, 360);
        }
        // With the debug overlay on, only type 0 keeps its bounds and frame advancing.
        if (type == 0 || !worldFrozen) {
            getBounds();
            if (!isFrozen()) {
                advanceFrame();
            }
        }
        GameScreen.cameraX += 0;
        GameScreen.cameraY += 0;
        return true;
    }

    /**
     * Tiles are 20 pixels square. Reads the tile one column left of pixelX in the row 4 pixels
     * above the top edge, so pixelX 45 with top 64 reads tileAt(1, 3).
     */
    private int getLeftSpace() {
        getBounds();
        return GameScreen.getTile((pixelX / 20) - 1, (bounds[1] - 4) / 20);
    }

    /**
     * Mirror of getLeftSpace, one column to the right.
     */
    private int getRightSpace() {
        getBounds();
        return GameScreen.getTile((pixelX / 20) + 1, (bounds[1] - 4) / 20);
    }

  /**
   * Samples the tiles around the head and feet and returns how far the
   * actor has sunk into the ground (including slope tiles 16..21).
   */
  private int groundOffset() {
    getBounds();
    int offset = 0;
    int headY = bounds[1];
    int footY = bounds[3] + 1;
    // supported ends up true only when the feet rest on a solid tile; updatePlayer reads it as
    // standing.
    supported = false;
    snapVertically = velY != 0;
    int column = pixelX / 20;
    headTile = GameScreen.getTile(column, headY / 20);
    belowHeadTile = GameScreen.getTile(column, headY / 20 + 1);
    footTile = GameScreen.getTile(column, footY / 20);
    aboveFootTile = GameScreen.getTile(column, footY / 20 - 1);
    belowFootTile = GameScreen.getTile(column, footY / 20 + 1);
    footLeftTile = GameScreen.getTile(column - 1, footY / 20);
    footRightTile = GameScreen.getTile(column + 1, footY / 20);
    // Kind 82 widens the head sample when its own column is passable: left neighbour first, then
    // right, then two columns left.
    if (type == 82) {
      int leftTile = 0;
      int rightTile = 0;
      int farLeftTile = 0;
      if (headTile <= 15) {
        leftTile = GameScreen.getTile(column - 1, headY / 20);
        rightTile = GameScreen.getTile(column + 1, headY / 20);
        farLeftTile = GameScreen.getTile(column - 2, headY / 20);
        if (leftTile > 15) {
          headTile = leftTile;
        } else if (rightTile > 15) {
          headTile = rightTile;
        } else {
          headTile = farLeftTile;
        }
      }
    }
    // When rising at 5120 or faster through a passable head tile, the tile one row lower is used
    // instead.
    if (velY <= -5120 && belowHeadTile > 15 && headTile <= 15) {
      headTile = belowHeadTile;
    }
    if (headTile >= 15) {
      snapVertically = true;
    }
    // && binds tighter than ||, so there are three alternatives: a foot tile of 15 or more; an
    // empty foot tile under a tile of 24 or more when the actor is at least 20 tall; or an actor
    // wider than 20 with both side foot tiles at 15 or more.
    if (footTile >= 15 || footTile == 15 || footTile == 0 && aboveFootTile >= 24
            && footY - headY >= 20 || bounds[2] - bounds[0] > 20
            && footLeftTile >= 15 && footRightTile >= 15) {
      offset = footY % 20;
      // If the tile above the feet is solid too, the feet are a whole row deeper. The samples
      // shift up one row so the slope checks below use that upper tile.
      if (aboveFootTile >= 15) {
        offset += 20;
        belowFootTile = footTile;
        footTile = aboveFootTile;
      }
      if (offset > 0) {
        snapVertically = true;
      }
      if (headTile >= 24 && belowHeadTile >= 24) {
        snapVertically = false;
      }
      supported = true;
      if (footTile >= 18 && footTile <= 21) {
        // xa is half the offset within the 20-pixel column, 0..9, so tiles 18..21 rise 10 pixels
        // per column. For pixelX = 47, xa = 3, and tiles 18/19/20/21 subtract 3/13/17/7.
        int xa = pixelX % 20 >> 1;
        if (footTile == 18) {
          offset -= xa;
        } else if (footTile == 19) {
          offset -= xa + 10;
        } else if (footTile == 20) {
          offset -= (10 - xa) + 10;
        } else if (footTile == 21) {
          offset -= 10 - xa;
        }
        snapVertically = true;
      } else if (footTile == 16) {
        offset -= pixelX % 20;
        snapVertically = true;
      } else if (footTile == 17) {
        offset -= 20 - (pixelX % 20);
        snapVertically = true;
      }
    }
    return offset;
  }

  /**
   * Adjusts the actor's position when it collides with the ground or walls.
   */
  public final void adjustPosition(boolean snapToGround,
          boolean applyMotion) {
    int offset = groundOffset();
    // Keeps the head-tile sample for updatePlayer, which checks it against 24 while rising.
    lastHeadTile = headTile;
    // The edges are widened by one pixel so the probe samples the neighbouring columns rather than
    // the actor's own.
    int leftEdge = bounds[0] - 1;
    int rightEdge = bounds[2] + 1;
    int top = bounds[1];
    // The probe stops 10 pixels above the feet so ground and slope tiles under the feet are not
    // taken as walls. Short actors are clamped to a single row.
    int bottom = bounds[3] - 10;
    if (bottom < top) {
      bottom = top;
    }
    blockedLeft = false;
    blockedRight = false;
    bumped = false;
    leftWallTile = 0;
    rightWallTile = 0;
    // The vertical snap runs first and the bounds are re-read, so the wall probe below uses the
    // corrected height.
    if (applyMotion) {
      if (snapVertically) {
        if (velY >= 0 && footTile >= 15) {
          pixelY -= offset;
        } else if (headTile >= 24) {
          bumped = true;
          // The head hit a tile of 24 or more, so the actor is pushed just below that row. For top
          // = 43 it moves down 18 pixels, making top 61.
          pixelY += 20 - (top % 20) + 1;
        }
      }
      getBounds();
      leftEdge = bounds[0] - 1;
      rightEdge = bounds[2] + 1;
      top = bounds[1];
      bottom = bounds[3] - 10;
    }
    if (!snapToGround) {
      return;
    }
    int rightGuard = GameScreen.getTile(leftEdge / 20 + 1, bottom / 20);
    int leftGuard = GameScreen.getTile(rightEdge / 20 - 1, bottom / 20);
    for (int y1 = top / 20; y1 <= bottom / 20; y1++) {
      // Past the left world edge counts as a full wall unless the tile type at GameScreen.stageIndex
      // is 2.
      if (leftEdge < 0 && GameScreen.stageTypes[GameScreen.stageIndex] != 2) {
        leftWallTile = 24;
        blockedLeft = true;
        break;
      }
      int ti;
      ti = GameScreen.getTile(leftEdge / 20, y1);
      if (ti > leftWallTile) {
        leftWallTile = ti;
        if (leftWallTile >= 24) {
          blockedLeft = true;
          // A wall at the foot row is ignored when the tile beside the left probe is slope 16, 18
          // or 19, so the slope is not treated as a wall.
          if (y1 == bottom / 20 && (rightGuard == 16 || rightGuard == 18
                  || rightGuard == 19)) {
            blockedLeft = false;
          }
        }
      }
      ti = GameScreen.getTile(rightEdge / 20, y1);
      if (ti > rightWallTile) {
        rightWallTile = ti;
        if (rightWallTile >= 24) {
          blockedRight = true;
          if (y1 == bottom / 20 && (leftGuard == 17 || leftGuard == 20 || leftGuard == 21)) {
            blockedRight = false;
          }
        }
      }
      if (blockedLeft || blockedRight) {
        break;
      }
    }
    getBounds();
    int xOffset;
    if (snapToGround) {
      // No push happens when both sides or neither side is blocked. Otherwise the actor is pushed
      // away from the blocked side, and groundOffset is re-run so the tile samples match the new
      // pixelX.
      if (blockedLeft == blockedRight) {
        blockedRight = false;
        blockedLeft = false;
      } else if (velX <= 0) {
        if (blockedLeft) {
          // Moves the left bound to the start of the next column. The +20 keeps the % operand
          // non-negative for leftEdge down to -20. For bounds[0] = 46 (leftEdge 45), xOffset is
          // 15, pixelX grows by 14 and bounds[0] becomes 60.
          xOffset = 20 - ((leftEdge + 20) % 20);
          pixelX += xOffset - 1;
          groundOffset();
        } else {
          // Pulls the right bound back to the last pixel before the blocking column. For bounds[2]
          // = 67 (rightEdge 68), pixelX drops by 8 and bounds[2] becomes 59.
          xOffset = rightEdge % 20;
          pixelX -= xOffset;
          groundOffset();
        }
      } else if (blockedRight) {
        xOffset = rightEdge % 20;
        pixelX -= xOffset;
        groundOffset();
      } else {
        xOffset = 20 - ((leftEdge + 20) % 20);
        pixelX += xOffset - 1;
        groundOffset();
      }
    }
    getBounds();
    centerX = ((bounds[0] + bounds[2]) >> 1);
    centerY = ((bounds[1] + bounds[3]) >> 1);
  }

  private boolean isBlockedAhead() {
    if (facingLeft) {
      return blockedRight;
    }
    return blockedLeft;
  }

  private static boolean canPassTile(int tile) {
    return false;
  }

  private static boolean isAttackAction() {
    switch (GameScreen.player.animId) {
    case 13:
    case 14:
    case 15:
    case 19:
    case 20:
    case 21:
      return true;
    default:
      return false;
    }
  }

  private static boolean isSpecialAction() {
    switch (GameScreen.player.animId) {
    case 16:
    case 18:
    case 22:
    case 23:
      return true;
    default:
      return false;
    }
  }

  private void checkLinkedCharacters() {
    switch (state) {
    case 0:
      if (animId == 1) {
        GameScreen.extraActorOne = this;
      } else {
        GameScreen.extraActorTwo = this;
      }
      // Capture needs overlapping bounds and at most 40 pixels horizontally. Both linked actors
      // then switch to state 100 together.
      if (Actor.intersects(GameScreen.player.bounds, bounds)
              && Actor.absInt(pixelX - GameScreen.player.pixelX) <= 40) {
        GameScreen.player.changeState(2);
        GameScreen.player.setAnimation(0);
        playerCaptured = true;
        GameScreen.extraActorOne.state = 100;
        GameScreen.extraActorTwo.state = 100;
        GameScreen.player.pixelX = pixelX;
        GameScreen.player.pixelY = pixelY;
        return;
      }
      break;
    case 100:
      if (GameScreen.player.state != 2) {
        GameScreen.player.changeState(2);
        GameScreen.player.setAnimation(0);
        playerCaptured = true;
        GameScreen.extraActorOne.state = 100;
        GameScreen.extraActorTwo.state = 100;
      }
      // In state 100 the actor tracks the selected actor's position every frame.
      pixelX = GameScreen.player.pixelX;
      pixelY = GameScreen.player.pixelY;
      break;
    default:
      break;
    }
  }

  /**
   * Checks the row above the head. Bit 1 clear starts the scan at pixelX; otherwise bit 2 clear ends
   * it at pixelX. Direction 3 scans the full width. Any tile over 15 blocks.
   */
  public final boolean hasHeadroom(int direction) {
    int leftBound = bounds[0] + 1;
    int rightBound = bounds[2] - 1;
    int maxTile = 0;
    if ((direction & 1) == 0) {
      leftBound = pixelX;
    } else if ((direction & 2) == 0) {
      rightBound = pixelX;
    }
    for (int i = leftBound / 20; i <= rightBound / 20; i++) {
      int tileID = GameScreen.getTile(i, bounds[1] / 20 - 1);
      if (tileID > maxTile) {
        maxTile = tileID;
      }
    }
    return maxTile <= 15;
  }

  private void updatePlayer() {
    if (comboCount > 0) {
      comboCount--;
    } else {
      gameTicks = -1;
    }
    // In this mode health is refilled every frame. When controlled, one direction applies per
    // frame (left, right, up, down), and the rest of the update is skipped.
    if (godMode) {
      companionUnlocked = true;
      energyUnlocked = true;
      GameScreen.energy = GameScreen.maxEnergy;
      if (isControlled) {
        velY = 0;
        velX = 0;
        if (GameScreen.isKeyHeld(4112) || GameScreen.isKeyPressed(4112)) {
          facingLeft = true;
          velX = -5120;
        } else if (GameScreen.isKeyHeld(8256) || GameScreen.isKeyPressed(8256)) {
          velX = 5120;
          facingLeft = false;
        } else if (GameScreen.isKeyHeld(16388) || GameScreen.isKeyPressed(16388)) {
          velY = -5120;
        } else if (GameScreen.isKeyHeld(33024) || GameScreen.isKeyPressed(33024)) {
          velY = 5120;
        }
        return;
      }
    }
    if (modeSwitchTimer > 0) {
      modeSwitchTimer -= GameScreen.frameDelta;
    }
    if (targetFound && foundTarget != null && foundTarget.animId == 1) {
      onEvent(4, 1, 0, foundTarget);
    }
    // The animId != 9 guard makes the timeout start action 9 only once.
    if (GameScreen.life <= 0 && !ignoreEmptyGauge && animId != 9) {
      changeState(0);
      switchAnimation(9);
    }
    // Fall speed is capped at 4608. buttonPressed counts consecutive frames that hit the cap.
    if (velY > 4608) {
      velY = 4608;
      buttonPressed++;
    } else {
      buttonPressed = 0;
    }
    if (!stateFlagA && animId != 9) {
      resolveCollisions();
    }
    adjustPosition(true, true);
    canJump = false;
    canAct = false;
    isBouncing = false;
    // Tile 2 in the head, foot or above-foot sample starts action 9. Tile 3 hurts the actor
    // itself.
    if (footTile != 2 && headTile != 2 && aboveFootTile != 2) {
      if (footTile == 3 || headTile == 3 || aboveFootTile == 3) {
        onEvent(4, 1, 0, this);
      }
    } else {
      switchAnimation(9);
    }
    if (sequencePlaying) {
      advanceSequence();
      updateAttackEffect(animId, frameIndex, index);
      return;
    }
    if (movePatternActive) {
      updateMovePattern();
      updateAttackEffect(animId, frameIndex, index);
      return;
    }
    if (worldFrozen) {
      return;
    }
    switch (state) {
    case 2:
      handleSteering(true);
      break;
    default:
      break;
    }
    regenerateEnergy();
    if (state == 1) {
      return;
    }
    if (stateFlagA && animId != 8) {
      switchAnimation(8);
    }
    switch (animId) {
    case 0:
    case 1:
    case 10:
    case 11:
    case 12:
      if (animId == 1) {
        runFrames++;
      }
      if (state == 2) {
        canAct = true;
        break;
      }
      processInput();
      break;
    case 2:
    case 3:
      canAct = true;
      if (cheatMode) {
        accelY = 1536;
        if (animId == 2) {
          if (facingLeft) {
            velX = -1536;
          } else {
            velX = 1536;
          }
        }
      } else {
        accelY = 768;
        if (animId == 2) {
          if (facingLeft) {
            velX = -2048;
          } else {
            velX = 2048;
          }
        }
      }
      if (lastHeadTile >= 24 && velY < 0) {
        startFalling(0);
      }
      if (velY > 0 && (footTile >= 15 || playerPlatform != null || playerCaptured)
              && (playerPlatform == null || playerPlatform.type != 50)) {
        landOnGround();
      }
      if (velX != 0 && animId != 2) {
        setAnimation(2);
      } else if (velX == 0 && animId != 3) {
        setAnimation(3);
      }
      if (isAnimFinished()) {
        if (velY + accelY > 0) {
          alignTo(4, 36);
          adjustPosition(true, true);
        } else {
          setAnimation(animId);
        }
      }
      break;
    case 4:
    case 5:
      if (animId == 4 && isAnimFinished()) {
        // previousPlayerAnim is restored after setAnimation(5) so the check below still sees its value.
        int savedScore = previousPlayerAnim;
        setAnimation(5);
        previousPlayerAnim = savedScore;
      }
      canAct = true;
      if (previousPlayerAnim == 8) {
        accelX = 1024 * (velX > 0 ? -1 : 1);
      }
      if (footTile >= 15 || playerPlatform != null || playerCaptured) {
        landOnGround();
      } else {
        accelY = 768;
      }
      break;
    case 6:
    case 7:
      velX = 0;
      velY = 0;
      accelY = 0;
      if (GameScreen.isKeyHeld(16388)) {
        setAnimation(3);
      } else if ((facingLeft && GameScreen.isKeyHeld(2))
              || (!facingLeft && GameScreen.isKeyHeld(8))) {
        setAnimation(2);
      }
      if (GameScreen.isKeyPressed(127358)) {
        processInput();
        break;
      }
      if (isAnimFinished()) {
        setAnimation(0);
      }
      break;
    case 8:
      if (velX != 0) {
        accelX = 1024 * (velX > 0 ? -1 : 1);
      }
      velY = 0;
      accelY = 0;
      if (!supported && playerPlatform == null && !playerCaptured && !stateFlagA) {
        startFalling(0);
      }
      if ((facingLeft ? rightWallTile : leftWallTile) >= 24) {
        velX = 0;
      }
      if (!stateFlagA && isAnimFinished()) {
        processInput();
      }
      if (velX > 0) {
        if (bounds[2] >= GameScreen.clipRect[2]) {
          velX = 0;
          pixelX -= bounds[2] - GameScreen.clipRect[2];
        }
      } else if (velX < 0 && bounds[0] <= GameScreen.clipRect[0]) {
        velX = 0;
        pixelX += GameScreen.clipRect[0] - bounds[0];
      }
      break;
    case 9:
      if (frameIndex == 1 && index == 0) {
        GameScreen.life = 0;
      }
      // Horizontal speed is quartered each frame, for example 2048, then 512, then 128.
      velX >>= 2;
      velY = 0;
      accelY = 0;
      if (isAnimFinished()) {
        flags |= 0x40;
        GameScreen.startShakeY(12);
      }
      return;
    case 15:
    case 21:
      if (isAnimFinished()) {
        actionTimer = 0;
        startFalling(0);
        accelY = 768;
      } else {
        velX = 0;
        velY = 0;
      }
      if (supported) {
        landOnGround();
        break;
      }
      // falls through to the shared attack handling
    case 13:
    case 14:
    case 19:
    case 20:
      decayR();
      canAct = false;
      if (!targetFound) {
        chooseComboAction();
      }
      // && binds tighter than ||: this is (!supported && playerPlatform == null) || playerCaptured.
      if (!supported && playerPlatform == null || playerCaptured) {
        // frameIndex is compared with the frame count here, so it holds the current frame of the
        // action.
        if (frameIndex >= animation.getFrameLength(animId) - 1) {
          actionTimer = 0;
          if (nextPlayerAnim != -1) {
            actionTimer = -1;
            setAnimation(nextPlayerAnim);
            nextPlayerAnim = -1;
            break;
          }
          processInput();
        }
        break;
      }
      if (nextPlayerAnim != -1) {
        if (frameIndex >= animation.getFrameLength(animId) - 1) {
          actionTimer = -1;
          setAnimation(nextPlayerAnim);
          nextPlayerAnim = -1;
        }
        break;
      }
      if (isAnimFinished()) {
        actionTimer = 0;
        processInput();
      }
      break;
    case 16:
    case 18:
    case 22:
    case 23:
      canAct = false;
      if (GameScreen.animOffset < 0 && !worldFrozen && isAnimFinished()) {
        processInput();
      }
      velX = 0;
      addScrollSpeed();
      break;
    case 24:
      if (!followLeader()) {
        processInput();
      }
      break;
    case 25:
      if (isAnimFinished()) {
        flags |= 0x40;
        if (!GameScreen.eventActive) {
          setAnimation(0);
        }
        GameScreen.player.resetMotion();
      }
      return;
    default:
      if (isAnimFinished()) {
        processInput();
      }
      break;
    }
    // -1 means no cooldown. Otherwise input stays off for 3 frames (8 for actions 4 and 5), then
    // the counter returns to -1 and input is allowed again.
    if (actionTimer != -1) {
      if (actionTimer < ((animId != 4 && animId != 5) ? 3 : 8)) {
        actionTimer++;
        canAct = false;
      } else {
        actionTimer = -1;
        canAct = true;
      }
    }
    if (canAct) {
      if (GameScreen.isKeyHeld(65568)) {
        if (currentMode == 0) {
          GameScreen.playSoundOnce(-1);
          if (state == 2) {
            setAnimation(13);
          } else if (!supported && playerPlatform == null) {
            setAnimation(15);
            velX = 0;
            velY = 0;
          } else if (animId == 10) {
            if (hasHeadroom(3)) {
              setAnimation(13);
              velY = 0;
              velX = 0;
            } else {
              GameScreen.playDenied();
            }
          } else {
            setAnimation(13);
            velY = 0;
            velX = 0;
          }
        } else if (currentMode == 1) {
          GameScreen.playSoundOnce(-1);
          if (state == 2) {
            setAnimation(19);
          } else if (!supported && playerPlatform == null) {
            setAnimation(21);
            velX = 0;
            velY = 0;
          } else if (animId == 10) {
            if (hasHeadroom(3)) {
              setAnimation(19);
              velY = 0;
              velX = 0;
            } else {
              GameScreen.playDenied();
            }
          } else {
            setAnimation(19);
            velY = 0;
            velX = 0;
          }
        }
      } else if (GameScreen.isKeyHeld(1) && animId != 10) {
        if (currentMode == 1) {
          if (supported || playerPlatform != null || playerCaptured) {
            if (GameScreen.energy >= costTable[specialLevels[currentMode]]) {
              setAnimation(23);
              velY = 0;
              velX = 0;
              GameScreen.animOffset = 0;
            } else if (GameScreen.lowEnergyTimer <= 0L) {
              GameScreen.lowEnergyTimer = 1000L;
            }
          }
        } else if (currentMode == 0 && (orbiters == null || orbiters[0] == null)
                && (supported || playerPlatform != null || playerCaptured)) {
          if (GameScreen.energy >= costTable[specialLevels[currentMode]]) {
            setAnimation(18);
            velY = 0;
            velX = 0;
            GameScreen.animOffset = 0;
          } else if (GameScreen.lowEnergyTimer <= 0L) {
            GameScreen.lowEnergyTimer = 1000L;
          }
        }
      } else if (GameScreen.isKeyHeld(512) && modeSwitchTimer <= 0) {
        frame = 1;
        if (currentMode == 0) {
          setMode(1);
          GameScreen.hudRequested = true;
        } else if (currentMode == 1) {
          setMode(0);
          GameScreen.hudRequested = true;
        }
      }
    }
    if (canJump && state != 2 && GameScreen.isKeyHeld(16398)) {
      if (animId == 10 && !hasHeadroom(3)) {
        return;
      }
      velY = 0;
      if (GameScreen.isKeyHeld(16388)) {
        isSpinning = false;
        cheatMode = false;
        setAnimation(3);
        velX = 0;
        if (targetFound) {
          // A found target gives a weaker jump, -2560 instead of -4608.
          velY = -2560;
        } else {
          velY = -4608;
        }
      } else if (GameScreen.isKeyHeld(10)) {
        isSpinning = true;
        cheatMode = false;
        setAnimation(2);
        velX = (GameScreen.isKeyHeld(2) ? (-1536) : (1536));
        if (targetFound) {
          velY = -2560;
        } else {
          velY = -4608;
        }
      }
      if (!GameScreen.isKeyHeld(16388)) {
        if (GameScreen.isKeyHeld(8)) {
          facingLeft = false;
        } else {
          facingLeft = true;
        }
      }
      targetFound = false;
      playerPlatform = null;
    }
    if (isBouncing && GameScreen.isKeyHeld(33024)) {
      startFalling(3584);
    }
    if ((GameScreen.isKeyHeld(12378) || GameScreen.isKeyPressed(12378)) && animId != 15
            && animId != 21 && !isAttackAction() && !supported && playerPlatform == null
            && state != 2 && !targetFound) {
      if (GameScreen.isKeyHeld(4114) || GameScreen.isKeyPressed(4114)) {
        velX = -2048;
        if (!facingLeft) {
          facingLeft = true;
          isSpinning = false;
        }
      } else if (GameScreen.isKeyHeld(8264) || GameScreen.isKeyPressed(8264)) {
        velX = 2048;
        if (facingLeft) {
          facingLeft = false;
          isSpinning = false;
        }
      }
    }
    // Airborne actors lose horizontal speed unless spinning or a side button was just pressed.
    if (!supported && !isSpinning && !GameScreen.isKeyPressed(4114)
            && !GameScreen.isKeyPressed(8264) && state != 2) {
      velX = 0;
    }
    updateAttackEffect(animId, frameIndex, index);
    // Records where movement started. When movement stops, more than 20 pixels travelled with the
    // camera within 2 of its expected x clears the stuck count; otherwise it grows.
    if (velX != 0 && !playerMoving) {
      moveStartX = GameScreen.player.pixelX;
      playerMoving = true;
    }
    if (velX == 0 && playerMoving) {
      int x;
      moveEndX = GameScreen.player.pixelX;
      distanceMoved = Math.abs(moveEndX - moveStartX);
      playerMoving = false;
      x = GameScreen.player.facingLeft ? GameScreen.player.pixelX
              - 160 : GameScreen.player.pixelX - 80;
      if (distanceMoved > 20 && Math.abs(GameScreen.cameraX - x) <= 2) {
        cameraPanStage = 0;
        cameraPanPending = false;
      } else {
        cameraPanStage++;
        cameraPanPending = true;
      }
    }
    applyPhysics();
    contactLeft = false;
    contactRight = false;
    if (stateFlagB) {
      resetMotion();
      if (animId == 10 || animId == 12) {
        setAnimation(0);
      }
    }
    // Caps horizontal speed at 1280, with direction taken from facingLeft.
    if (isSpeedCapped && Actor.absInt(velX) >= 1280) {
      if (facingLeft) {
        velX = -1280;
      } else {
        velX = 1280;
      }
    }
  }

  /**
   * speed comes from GameScreen.randomRange(9, 12) and scales the table entry in tenths,
   * truncating. For an entry of 50 and speed 12 the result is 60. Other modes return speed itself.
   */
  public static final int rollDamage() {
    int speed = GameScreen.randomRange(9, 12);
    if (currentMode == 0) {
      return mode0Damage[modeLevels[currentMode]] * speed / 10;
    }
    if (currentMode == 1) {
      return mode1Damage[modeLevels[currentMode]] * speed / 10;
    }
    return (10 * speed) / 10;
  }

  /**
   * Percentage factor: 20 for tile 0 over tile 14, otherwise 100.
   */
  public static final int getDamagePercent(int tileA, int tileB) {
    int result = 0;
    if (tileA == 0 && tileB == 14) {
      result = 80;
    }
    return 100 - result;
  }

  /**
   * Returns false and changes nothing when the mode is already active, or for mode 1 without
   * companionUnlocked. Modes other than 0 and 1 set currentMode without spawning.
   */
  public static final boolean setMode(int mode) {
    if (mode == currentMode) {
      return false;
    }
    if (mode == 0) {
      modeSwitchTimer = 450;
      GameScreen.player.spawnActor(21, 18, 36, 0, -80, 300, false);
    } else if (mode == 1) {
      if (!companionUnlocked) {
        return false;
      }
      modeSwitchTimer = 450;
      GameScreen.player.spawnActor(21, 18, 37, 0, -80, 300, false);
    }
    currentMode = mode;
    GameScreen.hudChanged = true;
    GameScreen.hudRequested = true;
    nextPlayerAnim = -1;
    return true;
  }

  /**
   * Rewinds the effect to frame 0, clears the two bits markInactive sets, and places it on the
   * selected actor facing the same way.
   */
  public static final void placeEffectAtPlayer(Actor o1) {
    if (o1 == null) {
      return;
    }
    o1.frameIndex = 0;
    o1.index = 0;
    o1.flags &= ~0x80;
    o1.flags &= ~0x0400;
    o1.pixelX = GameScreen.player.pixelX;
    o1.pixelY = GameScreen.player.pixelY;
    o1.facingLeft = GameScreen.player.facingLeft;
  }

  public final void updateAttackEffect(int aInt, int bInt, int cInt) {
    if (GameScreen.attackEffect == null) {
      return;
    }
    // On the first frame of actions 13..15 in mode 0, the effect starts frame aInt - 13 (0..2) of
    // animation set 25. Later it is retired once its animation ends.
    if (aInt >= 13 && aInt <= 15) {
      if (bInt == 0 && cInt == 0) {
        if (0 == currentMode) {
          GameScreen.attackEffect.animation = GameScreen.sprites[25];
          GameScreen.attackEffect.switchAnimation(aInt - 13);
          placeEffectAtPlayer(GameScreen.attackEffect);
        }
      } else if (GameScreen.attackEffect.isAnimFinished()) {
        markInactive(GameScreen.attackEffect);
      }
    }
    // Any effect not yet flagged 0x80 is retired once its animation ends.
    if ((GameScreen.attackEffect.flags & 0x80) == 0
            && GameScreen.attackEffect.isAnimFinished()) {
      markInactive(GameScreen.attackEffect);
    }
  }

  public static final void markInactive(Actor o1) {
    if (o1 == null) {
      return;
    }
    o1.flags |= 0x80;
    o1.flags |= 0x400;
  }

    public final void changeState(int newState) {
        // Re-entering the current state is ignored, so state 0 never reloads its animation or
        // spawns twice in a row.
        if (newState == state) return;
        state = newState;
        switch (newState) {
            case 0:
                animation = GameScreen.getSprite(actorClassMap[0]);
                // -65 is ~0x40, clearing just that bit.
                flags &= -65;
                if (supported || playerPlatform != null) {
                    switchAnimation(0);
                } else {
                    switchAnimation(4);
                }
                spawnActor(39, 1, 3, 0, -25, 302, facingLeft);
                return;
            case 2:
                return;
            case 3:
                flags |= 0x80;
                resetMotion();
                // Pending key state is cleared so input held on entry is not replayed in state 3.
                GameScreen.clearKeys();
                break;
        }
    }

    private void landOnGround() {
        // Snaps pixelY to one unit above a 20-unit row boundary. With bounds[3] = 57, (58 / 20) *
        // 20 = 40, so pixelY becomes 39.
        pixelY = ((bounds[3] + 1) / 20) * 20;
        pixelY -= 1;
        velY = 256;
        if (GameScreen.player.pixelY - fallStartY > 85) {
            setAnimation(7);
        } else {
            setAnimation(6);
        }
        isSpinning = false;
        cheatMode = false;
        velX = 0;
    }

    private boolean processInput() {
        canJump = true;
        canAct = true;
        if (state == 2) {
            setAnimation(0);
            return true;
        }
        // Velocity is zeroed only from animId 0, so other actions keep their momentum until set
        // again.
        if (animId == 0) {
            velX = 0;
            velY = 0;
        }
        // Holding the key in the direction already faced drives. The first frame of the opposite
        // key only turns, with no velocity change.
        if (GameScreen.isKeyHeld(4112)) {
            if (facingLeft) {
                // In animId 10 or 12 the actor halts, and hasHeadroom must succeed before any
                // driving starts.
                if (animId == 10 || animId == 12) {
                    velX = 0;
                    if (!hasHeadroom(1)) {
                        return false;
                    }
                }
                return startWalking();
            } else {
                facingLeft = true;
                flip = true;
                actionType = 0;
            }
        } else if (GameScreen.isKeyHeld(8256)) {
            if (!facingLeft) {
                if (animId == 10 || animId == 12) {
                    velX = 0;
                    if (!hasHeadroom(2)) {
                        return false;
                    }
                }
                return startWalking();
            } else {
                facingLeft = false;
                flip = true;
                actionType = 0;
            }
        } else if (animId == 1 && runFrames >= 8 && animId != 0) {
            setAnimation(0);
            velX = 0;
            return true;
        }
        return updateGroundIdle();
    }
    private boolean updateGroundIdle() {
        // Idle handling runs only while supported, playerPlatform or playerCaptured holds. Otherwise it
        // reports false and disables jump and act.
        if (supported || playerPlatform != null || playerCaptured) {
            if (animId == 10) {
                velX = 0;
                if (GameScreen.isKeyHeld(16388) || GameScreen.isKeyPressed(16388)) {
                    if (hasHeadroom(3)) {
                        setAnimation(11);
                    }
                    // Keys are cleared whether or not hasHeadroom succeeds, so one press is acted on
                    // at most once.
                    GameScreen.clearKeys();
                } else if ((GameScreen.isKeyPressed(33024) || GameScreen.isKeyHeld(33024))
                        && (footTile == 15 || playerPlatform != null)) {
                    // Owners of types 50, 33, 82, 14, 72 and 73 keep this actor attached. Any
                    // other owner, or none, releases it 20 units lower.
                    if (playerPlatform == null
                            || (playerPlatform.type != 50 && playerPlatform.type != 33 && playerPlatform.type != 82
                                    && playerPlatform.type != 14 && playerPlatform.type != 72 && playerPlatform.type != 73)) {
                        startFalling(0);
                        pixelY += 20;
                        playerPlatform = null;
                    }
                } else if (GameScreen.isKeyHeld(4112)) {
                }
            } else if (animId == 12) {
                velX = 0;
                if (isAnimFinished()) {
                    setAnimation(10);
                }
            } else if (animId == 11) {
                velX = 0;
                if (isAnimFinished()) {
                    setAnimation(0);
                }
            } else if (GameScreen.isKeyHeld(33024) || GameScreen.isKeyPressed(33024)) {
                setAnimation(12);
                GameScreen.clearKeys();
            } else if (animId == 0 && GameScreen.stateFrames % 100 == 0) {
                setAnimation(0);
            } else if (animId == 0) {
                if (velX != 0) {
                    followSlope();
                }
                if (isAnimFinished()) {
                    setAnimation(0);
                }
            } else if (animId == 0 && !isAnimFinished()) {
            } else {
                setAnimation(canPassTile(animId) ? 10 : 0);
            }
            return true;
        } else {
            startFalling(0);
            canJump = false;
            canAct = false;
            return false;
        }
    }
    // Starts or speeds up walking in the facing direction.
    private boolean startWalking() {
        velY = 0;
        // Same fall-through as updateGroundIdle: without supported, playerPlatform or playerCaptured, the delay
        // is zeroed, both ability flags are cleared and no movement happens.
        if (!supported && playerPlatform == null && !playerCaptured) {
            startFalling(0);
            canJump = false;
            canAct = false;
            return false;
        }
        if (animId != 1) {
            runFrames = 0;
        }
        setAnimation(1);
        int speed = Math.abs(velX);
        // Below 0x500 the speed jumps straight to 0x500. From there each call adds 320 until the
        // 0xa00 cap: 1280, 1600, 1920, 2240, 2560.
        if (speed < 0x500) {
            speed = 0x500;
        } else if (speed < 0xa00) {
            speed += 320;
        }
        if (speed > 0xa00) {
            speed = 0xa00;
        }
        if (facingLeft) {
            velX = -speed;
        } else {
            velX = speed;
        }
        followSlope();
        return true;
    }

    public final boolean checkDirection(boolean wantRight) {
        boolean result = false;
        // True when velX has the sign that matches the slope angle, or when foundTarget is in
        // state 105. Passing false inverts the answer.
        if (footTile == 18 || footTile == 19 || footTile == 16) {
            if (velX < 0) {
                result = true;
            }
        } else if ((footTile == 21 || footTile == 20 || footTile == 17) && velX > 0) {
            result = true;
        }
        if (foundTarget != null && 105 == foundTarget.state) {
            result = true;
        }
        if (!wantRight) {
            result = !result;
        }
        return result;
    }

    public final int collisionFlags() {
        int flags = applyPhysics();
        for (int i = GameScreen.activeCount - 1; i >= 0; --i) {
            Actor other = GameScreen.activeActors[i];
            // Self, non-hostile actors and one whose rider is this actor are skipped.
            if (other != null && other != this && other.isHostileKind() && intersects(other.bounds, bounds) && other.rider != this) {
                // Bit 2 marks a hostile actor at a greater pixelX and bit 1 one at an equal or
                // lower pixelX. Both are OR'ed onto the applyPhysics result.
                if (pixelX < other.pixelX) {
                    flags |= 2;
                } else {
                    flags |= 1;
                }
            }
        }
        return flags;
    }

    public final void followActor(Actor other) {
        if (other == playerPlatform) return;
        int otherFlags = other.collisionFlags();
        if (pixelX < other.pixelX) {
            if (velX >= 0) {
                if (other.blockedRight || (otherFlags & 2) != 0) {
                    // The overlap bounds[2] - other.bounds[0] is read from bounds arrays that
                    // writing pixelX does not refresh. So the pushed actor and its attachedBy move
                    // by the same amount even after other.pixelX has changed.
                    pixelX -= bounds[2] - other.bounds[0];
                } else {
                    other.pixelX += bounds[2] - other.bounds[0];
                    if (other.attachedBy != null) {
                        other.attachedBy.pixelX += bounds[2] - other.bounds[0];
                    }
                    // isSpeedCapped is set only when this actor pushes the other one and
                    // targetFound is false. resolveCollisions clears it at the start of every
                    // pass.
                    if (targetFound) return;
                    isSpeedCapped = true;
                }
            }
        } else {
            if (pixelX < other.pixelX || velX > 0) return;
            if (other.blockedLeft || (otherFlags & 1) != 0) {
                if (contactLeft) return;
                pixelX += other.bounds[2] - bounds[0];
            } else {
                other.pixelX -= other.bounds[2] - bounds[0];
                if (other.attachedBy != null) {
                    other.attachedBy.pixelX -= other.bounds[2] - bounds[0];
                }
                if (targetFound) return;
                isSpeedCapped = true;
            }
        }
    }

    public final void resolveCollisions() {
        getBounds();
        // Reset here so the flag reflects only contacts found in this pass.
        isSpeedCapped = false;
        int rangeX = minInt(9, 2560);
        int rangeY = maxInt(9, 2560);
        // Types 37 and 80 are resolved in their own pass before everyone else, with the other
        // limit. collideWith moves pixelX, so this order decides which pushes the later contacts
        // see.
        for (int i = GameScreen.actorCount - 1; i >= 0; --i) {
            Actor other = GameScreen.actors[i];
            if (other == null) continue;
            if ((other.type == 37 || other.type == 80) && (other.flags & 0x400) == 0 && other.alive) {
                collideWith(other, rangeY);
            }
        }
        for (int i = GameScreen.actorCount - 1; i >= 0; --i) {
            Actor other = GameScreen.actors[i];
            if (other != null && other != this) {
                if (other.type != 37 && other.type != 80 && (other.flags & 0x400) == 0 && other.alive) {
                    // Actors in states 5, 6 or 7 take no part in the second pass.
                    if (!(other.state == 5 || other.state == 6 || other.state == 7)) {
                        collideWith(other, rangeX);
                    }
                }
            }
        }
    }

    public final void collideWith(Actor other, int limit) {
        other.getBounds();
        if (!intersects(other.bounds, bounds)) return;
        // No horizontal push when pixelY is at or above the other actor's top edge, so standing on
        // it is left alone.
        if (pixelY <= other.bounds[1]) return;
        // Type 14 in animId 2 or 3 is pushed or carried through followActor instead of the
        // generic rules below.
        if (other.type == 14 && (other.animId == 2 || other.animId == 3)) {
            followActor(other);
            return;
        }
        if (pixelX < other.pixelX) {
            if (velX <= 0 && supported && !other.immovable) {
                if (other.blockedRight) {
                    if (!contactRight) {
                        pixelX -= bounds[2] - other.bounds[0];
                    }
                } else if (!other.immovable) {
                    other.pixelX += minInt(limit, bounds[2] - other.bounds[0]);
                } else if (blockedLeft) {
                    pixelX += minInt(limit, other.bounds[2] - bounds[0]);
                }
            } else {
                if (!blockedLeft && !contactLeft) {
                    if (velX > 0 && other.velX < 0 && !other.immovable) {
                        // Head-on contact: each actor undoes its own step of velX >> 8, since
                        // velocities are in 1/256 units. A velX of 0x500 moves back 5.
                        pixelX -= velX >> 8;
                        other.pixelX -= other.velX >> 8;
                    } else {
                        pixelX -= minInt(limit, bounds[2] - other.bounds[0]);
                    }
                } else if (!other.immovable) {
                    other.pixelX += minInt(limit, bounds[2] - other.bounds[0]);
                } else if (blockedLeft) {
                    pixelX += minInt(limit, other.bounds[2] - bounds[0]);
                }
            }
            // These two flags record which side a contact came from. They are read by later
            // contacts, through this actor or the other one, to decide who yields.
            contactRight = true;
        } else if (pixelX >= other.pixelX) {
            if (velX >= 0 && supported && !other.immovable) {
                if (other.blockedLeft) {
                    if (!contactLeft) {
                        pixelX += other.bounds[2] - bounds[0];
                    }
                } else if (!other.immovable) {
                    other.pixelX -= minInt(limit, other.bounds[2] - bounds[0]);
                } else if (blockedRight) {
                    pixelX -= minInt(limit, bounds[2] - other.bounds[0]);
                }
            } else {
                if (blockedRight || contactRight) {
                    if (!other.immovable) {
                        other.pixelX -= minInt(limit, other.bounds[2] - bounds[0]);
                    } else if (blockedRight) {
                        pixelX -= minInt(limit, bounds[2] - other.bounds[0]);
                    }
                } else if (velX < 0 && other.velX > 0 && !other.immovable) {
                    pixelX -= velX >> 8;
                    other.pixelX -= other.velX >> 8;
                } else {
                    pixelX += minInt(limit, other.bounds[2] - bounds[0]);
                }
            }
            contactLeft = true;
        }
        // Any contact that passes the early returns wakes the other actor.
        other.awake = true;
    }

    private void followSlope() {
        switch (footTile) {
            case 18:
            case 19:
                // Slope following: angles 18/19 and 20/21 give half the horizontal speed
                // vertically, and 16/17 give the full amount. With velX 0x800 at angle 18, velY is
                // 0x400.
                velY = velX >> 1;
                break;
            case 20:
            case 21:
                // Unary minus binds before >>, so this is (-velX) >> 1, which rounds toward
                // negative infinity. A velX of 3 gives -2, not -1.
                velY = -velX >> 1;
                break;
            case 16:
                velY = velX;
                break;
            case 17:
                velY = -velX;
                break;
            default:
                return;
        }
        // Type 70 is the only kind that keeps an upward slope velocity.
        if (velY < 0 && type != 70) {
            velY = 0;
        }
    }

    private void handleSteering(boolean held) {
        if (!held) {
            return;
        }
        if (!isAttackAction() && !isSpecialAction() && animId != 25) {
            if (scrollSpeed >= 12) {
                setAnimation(0);
            }
        }
        // The base horizontal speed comes from scrollSpeed in 1/256 units. The keys below add or
        // subtract 0x800 on top of it.
        int speed = scrollSpeed << 8;
        // Reset on every held call, before any key is checked.
        facingLeft = false;

        // any direction key held
        if (GameScreen.isKeyHeld(61780)) {
            if (GameScreen.isKeyHeld(4112)) {
                velX = speed - 0x800;
                velY = 0;
            } else if (GameScreen.isKeyHeld(8256)) {
                velX = speed + 0x800;
                velY = 0;
            } else if (GameScreen.isKeyHeld(16388)) {
                velX = speed;
                velY = -0x800;
                // In animId 25 this key moves the hero onto the checkpoint instead of climbing.
                if (animId == 25) {
                    GameScreen.player.pixelX = GameScreen.cursorActor.pixelX;
                    GameScreen.player.pixelY = GameScreen.cursorActor.pixelY;
                    velY = 0;
                }
            } else if (GameScreen.isKeyHeld(33024)) {
                velX = speed;
                velY = 0x800;
            }
        } else {
            velX = speed;
            velY = 0;
        }
    }

    private boolean followLeader() {
        canJump = true;
        canAct = true;
        if (!targetFound || foundTarget == null) {
            return false;
        }
        setAnimation(24);
        // Engaged once this actor's top is at least 10 below foundTarget's top. Until then it is
        // held 35 below that top.
        if (bounds[1] >= foundTarget.bounds[1] + 10) {
            engaged = true;
        } else if (!engaged) {
            pixelY = foundTarget.bounds[1] + 35;
        }
        if (GameScreen.isKeyPressed(4112) || GameScreen.isKeyHeld(4112)) {
            // A key against the facing direction only turns. Moving at 768 needs the key that
            // matches the facing.
            if (facingLeft) {
                velX = -768;
            } else {
                facingLeft = true;
            }
        } else if (GameScreen.isKeyPressed(8256) || GameScreen.isKeyHeld(8256)) {
            if (facingLeft) {
                facingLeft = false;
            } else {
                velX = 768;
            }
        } else {
            velX = 0;
        }
        if (engaged) {
            // Rising above foundTarget's top disengages and resets to 30 below it.
            if (bounds[1] < foundTarget.bounds[1]) {
                engaged = false;
                pixelY = foundTarget.bounds[1] + 30;
            } else {
                if (GameScreen.isKeyPressed(16388) || GameScreen.isKeyHeld(16388)) {
                    velY = -1280;
                } else if (GameScreen.isKeyPressed(33024) || GameScreen.isKeyHeld(33024)) {
                    velY = 1280;
                } else {
                    accelY = -256;
                    // With no vertical key held, any velY whose magnitude is 1280 or more is
                    // forced to -1280, whatever its sign.
                    if (absInt(velY) >= 1280) {
                        velY = -1280;
                    }
                }
            }
        }
        return true;
    }

    private boolean updateCharge(int key) {
        if (GameScreen.isKeyPressed(key)) {
            // chargeLevel is static and shared by all actors. Each pressed frame adds 8 and every
            // other frame removes 1, floored at 0, so five presses in a row reach 40. Only the
            // lower bound is clamped.
            chargeLevel += 8;
        } else {
            chargeLevel -= 1;
        }
        if (chargeLevel < 0) {
            chargeLevel = 0;
        }
        return chargeLevel >= 40;
    }

    private void updateCameraZone() {
        if (GameScreen.currentCameraZone == this && GameScreen.stageTypes[GameScreen.stageIndex] == 3) {
            // Scroll mode 3 keeps the hero at least 55 below the view top. Mode 2 clamps hero x to
            // this zone's horizontal bounds.
            if (GameScreen.player.pixelY - 55 <= GameScreen.clipRect[1]) {
                GameScreen.player.pixelY = GameScreen.clipRect[1] + 55;
            } else if (GameScreen.player.bounds[3] > bounds[3]) {
                GameScreen.player.pixelY = GameScreen.clipRect[3];
            }
        }
        if (GameScreen.currentCameraZone == this && GameScreen.stageTypes[GameScreen.stageIndex] == 2) {
            if (GameScreen.player.pixelX <= bounds[0]) {
                GameScreen.player.pixelX = bounds[0];
            } else if (GameScreen.player.pixelX > bounds[2]) {
                GameScreen.player.pixelX = bounds[2];
            }
        }
        // enterCameraZone runs even while the camera is locked. Only the limit copy is skipped
        // then.
        if (!containsPoint(GameScreen.player.pixelX, GameScreen.player.pixelY, bounds)) {
            return;
        }
        GameScreen.enterCameraZone(this);
        if (!GameScreen.autoScroll) {
            GameScreen.minX = bounds[0];
            GameScreen.maxX = bounds[2];
            GameScreen.minY = bounds[1];
            GameScreen.maxY = bounds[3];
        }
    }

    private void updateAi2() {
        // The anchor link is resolved lazily while target is null, and the 0x200 flag is inherited
        // from it.
        if (anchorIndex != -1 && target == null) {
            setTarget(GameScreen.findActorById(anchorIndex));
            if (target != null && (target.flags & 0x200) != 0) {
                flags |= 0x200;
            }
        }
        int direction;
        switch (state) {
            case 0:
                direction = getDirection();
                if (target == null && direction == 2) {
                    spawnHeld(directionalOffset(3), 6);
                }
                if (intersects(GameScreen.player.bounds, targetBox)) {
                    switch (direction) {
                        case 0:
                            enterState(101);
                            break;
                        case 2:
                            enterState(112);
                            break;
                        case 3:
                            enterState(116);
                            break;
                        case 6:
                            enterState(138);
                            savedX = pixelX;
                            savedY = pixelY;
                            auxValue = facingLeft ? 2 : 1;
                            flags |= 0x10;
                            break;
                    }
                } else {
                    if (direction == 10 && intersects(GameScreen.clipRect, targetBox)) {
                        enterState(132);
                    }
                }
                break;
            case 2:
                decayR();
                if (isAnimFinished()) {
                    switch (direction = getDirection()) {
                        case 0:
                            enterState(101);
                            break;
                        case 2:
                            enterState(112);
                            break;
                        case 3:
                            enterState(116);
                            break;
                        case 6:
                            savedX = pixelX;
                            savedY = pixelY;
                            enterState(138);
                            break;
                    }
                }
                break;
            case 3:
                if (target != null && target.type == 52) {
                    target.enterState(103);
                    target.adjustPosition(true, true);
                    setTarget(null);
                }
                // State 3 releases a type 52 child first. The return skips all contact and damage
                // checks this frame.
                reloadState(true);
                if (uniqueId < 0) {
                    removeFromLevel();
                }
                return;
            case 101:
                faceTowardPlayer();
                distance = GameScreen.approxDistance(GameScreen.player.posX - posX, (GameScreen.player.posY - 6400) - posY);
                // The velocity points at a spot 6400 above the hero with magnitude 768. With dx
                // 3000 and distance 5000, velX is 460. The zero check avoids dividing by zero when
                // exactly on target.
                velX = distance == 0 ? 0 : ((GameScreen.player.posX - posX) * 768) / distance;
                velY = distance == 0 ? 0 : (((GameScreen.player.posY - 6400) - posY) * 768) / distance;
                computeFrontBox(type2ReachBox);
                if (intersects(GameScreen.player.bounds, detectionBox)) {
                    enterState(200);
                }
                break;
            case 102:
                if (isAnimFinished()) {
                    enterState(103);
                }
                break;
            case 103:
                decayR();
                if (extraR <= 0) {
                    enterState(101);
                }
                break;
            case 111:
                distance = GameScreen.approxDistance(GameScreen.player.posX - posX, (GameScreen.player.posY - 23040) - posY);
                // Within 768 of the target the actor stops rather than dividing by a tiny
                // distance.
                if (distance > 768) {
                    velX = ((GameScreen.player.posX - posX) * 768) / distance;
                    velY = (((GameScreen.player.posY - 23040) - posY) * 768) / distance;
                    faceTowardPlayerIfFar(velX);
                } else {
                    resetMotion();
                }
                decayR();
                if (extraR <= 0 && target == null) {
                    enterState(112);
                }
                break;
            case 112:
                distance = GameScreen.approxDistance(GameScreen.player.posX - posX, (GameScreen.player.posY - 23040) - posY);
                if (distance > 768) {
                    if (GameScreen.player.supported || playerPlatform != null) {
                        velX = ((GameScreen.player.posX - posX) * 768) / distance;
                        velY = (((GameScreen.player.posY - 23040) - posY) * 768) / distance;
                    } else {
                        velX = stepX(768);
                        velY = 0;
                    }
                    faceTowardPlayerIfFar(velX);
                } else {
                    resetMotion();
                }
                countdown();
                if (target == null) {
                    spawnHeld(directionalOffset(3), 6);
                }
                if (distance <= 1280 && delay <= 0) {
                    enterState(113);
                }
                break;
            case 113:
                decayR();
                if (extraR <= 0) {
                    enterState(114);
                }
                break;
            case 114:
                if (isAnimFinished()) {
                    enterState(115);
                }
                break;
            case 115:
                decayR();
                if (extraR <= 0) {
                    enterState(111);
                }
                break;
            case 116:
                velX = flip ? -768 : 768;
                velY = -512;
                break;
            case 119:
                decayR();
                countdown();
                if (extraR <= 0) {
                    enterState(120);
                }
                break;
            case 120:
                countdown();
                if (delay <= 0) {
                    enterState(121);
                }
                break;
            case 121:
                decayR();
                if (extraR <= 0) {
                    if (!flip) {
                        releaseLinks();
                        flip = true;
                    }
                    if (isAnimFinished()) {
                        enterState(122);
                    }
                }
                break;
            case 122:
                decayR();
                if (extraR <= 0) {
                    enterState(123);
                }
                break;
            case 123:
                if (intersects(GameScreen.clipRect, bounds)) {
                    return;
                }
                GameScreen.removeActor(this);
                return;
            case 125:
                decayR();
                if (extraR <= 0) {
                    enterState(126);
                }
                break;
            case 126:
                if (isAnimFinished()) {
                    enterState(127);
                }
                break;
            case 127:
                decayR();
                if (extraR <= 0) {
                    enterState(128);
                }
                break;
            case 128:
                if (!intersects(GameScreen.clipRect, bounds)) {
                    GameScreen.removeActor(this);
                    return;
                }
                break;
            case 129:
                decayR();
                countdown();
                if (extraR <= 0) {
                    enterState(130);
                }
                break;
            case 130:
                countdown();
                if (delay <= 0) {
                    enterState(131);
                }
                break;
            case 131:
                if (!intersects(GameScreen.clipRect, bounds) || pixelX < -20 || pixelY < -20 || pixelY > GameScreen.mapPixelHeight + 20) {
                    GameScreen.removeActor(this);
                    return;
                }
                break;
            case 132:
                decayR();
                if (extraR <= 0) {
                    enterState(133);
                }
                break;
            case 133:
                if (intersects(GameScreen.clipRect, bounds) || (target != null && intersects(GameScreen.clipRect, target.bounds))) {
                    break;
                }
                if (target != null) {
                    GameScreen.removeActor(target);
                    setTarget(null);
                }
                reloadState(false);
                return;
            case 135:
                decayR();
                velX = auxValue == 1 ? 1280 : -1280;
                // pixelY is recomputed from horizontal distance to a reference x plus savedY. The
                // height follows position, not velY.
                pixelY = ((GameScreen.sine((GameScreen.clipRect[auxValue == 1 ? 0 : 2] - pixelX) * 2) * 30) >> 8) + savedY;
                if (extraR <= 0 && !intersects(GameScreen.clipRect, bounds)) {
                    GameScreen.removeActor(this);
                    return;
                }
                break;
            case 138:
            case 139:
                decayR();
                if (state == 138) {
                    computeFrontBox(type2ReachBox);
                    if (intersects(GameScreen.player.bounds, detectionBox)) {
                        enterState(139);
                    }
                } else if (state == 139 && isAnimFinished()) {
                    enterState(138);
                }
                velX = auxValue == 1 ? 768 : -768;
                pixelY = ((GameScreen.sine((savedX - pixelX) * 2) * 30) >> 8) + savedY;
                // GameScreen.currentCameraZone must be non-null in states 138 and 139. Leaving it clears
                // bit 0x10 (-17 is ~0x10) and reloads the state.
                if (!intersects(GameScreen.currentCameraZone.bounds, bounds)) {
                    flags &= -17;
                    reloadState(false);
                    return;
                }
                break;
            case 200:
                decayR();
                if (extraR <= 0) {
                    enterState(102);
                }
                break;
        }
        if (updateRespawn()) {
            return;
        }
        // In scroll mode 3, with no player set, these directions mark the actor dead.
        if (3 == GameScreen.stageTypes[GameScreen.stageIndex]
                && ((direction = getDirection()) >= 11 || direction == 10 && state == 133 || direction == 5
                        || direction == 6) && boss == null) {
            dead = true;
        }
        if (target != null) {
            if (target.type == 16 && target.state == 101) {
                placeChild(target, 3, 6);
            } else if (target.type == 52) {
                placeChild(target, 3, 21);
            }
        }
        if (checkBounce()) {
            return;
        }
        if (getDirection() != 10) {
            checkHit();
        }
        // && binds tighter than ||, so this fires in two cases: direction 0, 1, 5 or 6 with the
        // hero touching bounds or hitBox and overlapsPlayerHitBox() false; or scroll mode 3, direction
        // not 10 and the hero touching bounds. Any extra condition must be bracketed into the
        // intended side.
        if ((getDirection() == 0 || getDirection() == 1 || getDirection() == 5 || getDirection() == 6)
                && ((intersects(GameScreen.player.bounds, bounds) || intersects(GameScreen.player.bounds, hitBox))
                        && !overlapsPlayerHitBox())
                || 3 == GameScreen.stageTypes[GameScreen.stageIndex] && getDirection() != 10 && intersects(GameScreen.player.bounds, bounds)) {
            GameScreen.player.onEvent(4, lookupStat(1), 0, this);
        }
        // Runs after all checks, so the child's camera update sees this frame's final position.
        if (uniqueId < 0 && target != null && !target.updatedThisFrame) {
            target.updateFrame();
        }
    }

    private void removeFromLevel() {
        // The back-reference from whichever actor links to this one is cleared before removal. Its
        // target also loses bit 0x100 (-257 is ~0x100).
        lastSpawned = GameScreen.findActorOwnedBy(this);
        if (lastSpawned != null) {
            lastSpawned.target = null;
            if (target != null) {
                target.flags &= -257;
            }
        }
        GameScreen.removeActor(this);
    }

    private void updateThrower() {
        if (anchorIndex != -1 && target == null) {
            // Links the child only while none is held. The child gets flag 0x20, and its 0x200
            // flag is copied onto this actor.
            setTarget(GameScreen.findActorById(anchorIndex));
            if (target != null && (target.flags & 0x200) != 0) flags |= 0x200;
            if (target != null) target.flags |= 0x20;
        }

        switch (state) {
            case 0:
                if (target == null) spawnHeld(directionalOffset(5), -31);
                int anim = getDirection();
                if (intersects(GameScreen.player.bounds, targetBox)) {
                    switch (anim) {
                        case 0:
                            enterState(101);
                            break;
                        case 1:
                            enterState(105);
                            break;
                        case 2:
                            enterState(108);
                            break;
                    }
                }
                break;
            case 1:
                accelY = 768;
                if (supported) {
                    switch (anim = getDirection()) {
                        case 0:
                            enterState(101);
                            break;
                        case 1:
                            if (target != null) {
                                enterState(105);
                            } else enterState(107);
                            break;
                        case 2:
                            enterState(108);
                            break;
                    }
                }
                break;
            case 2:
                decayR();
                if (isAnimFinished()) {
                    switch (anim = getDirection()) {
                        case 0:
                            enterState(101);
                            break;
                        case 1:
                            if (target != null) {
                                enterState(105);
                            } else enterState(107);
                            break;
                        case 2:
                            enterState(108);
                            break;
                    }
                }
                break;
            case 3:
                if (target != null) {
                    if (target.type == 52) {
                        // Clears the 0x20 flag that was set on the child when it was linked.
                        target.flags &= ~0x20;
                        target.enterState(103);
                        target.adjustPosition(true, true);
                        setTarget(null);
                    } else if (target.type == 16) releaseHeld(0, 0);
                }
                reloadState(true);
                return;
            case 101:
                velX = stepX(512);
                faceTowardPlayerIfFar(512);
                computeFrontBox(type3ReachBox);
                if (intersects(GameScreen.player.bounds, detectionBox))
                    enterState(102);
                break;
            case 102:
                if (isAnimFinished()) setAnimation(12);
                decayR();
                if (extraR <= 0) enterState(103);
                break;
            case 103:
                decayR();
                if (extraR <= 0) enterState(104);
                break;
            case 104:
                decayR();
                if (extraR <= 0) enterState(101);
                break;
            case 105:
                if (target == null) spawnHeld(directionalOffset(5), -31);
                turnTowardPlayer();
                // Y values are negated before solving. -posY - -7936 is -posY + 7936, and 7936 is
                // 31 * 256, matching the -31 offset the child is placed at. The 3584 here matches
                // the -3584 launch speed in state 106.
                int i1 = horizontalSpeedFor(posX + (stepX(5) << 8), -posY - -7936, GameScreen.player.posX, -GameScreen.player.posY, 3584, -512);
                if (target != null && target.type == 16 && target.state == 101 && i1 != 0) {
                    // i1 is the horizontal speed the throw needs. Above 2304 the actor steps
                    // closer; below 1024 it backs away; otherwise it throws with i1 directly.
                    if (absInt(i1) > 2304) {
                        velX = directionalOffset(512);
                        setAnimation(10);
                    } else if (absInt(i1) < 1024) {
                        velX = -directionalOffset(512);
                        setAnimation(11);
                        decayR();
                        if (extraR <= 0) {
                            // If backing away runs out of time, the throw uses a fixed 1024 in the
                            // facing direction.
                            delay = (facingLeft) ? -1024 : 1024;
                            if (target != null && target.type == 16 && target.state == 101)
                                enterState(106);
                        }
                    } else {
                        delay = i1;
                        enterState(106);
                    }
                }
                break;
            case 106:
                if (isAnimFinished()) {
                    releaseHeld(delay, -3584);
                    enterState(107);
                }
                break;
            case 107:
                turnTowardPlayer();
                decayR();
                if (target == null && extraR <= 0) {
                    spawnHeld(directionalOffset(5), -31);
                    enterState(105);
                }
                break;
            case 108:
                velX = (flip) ? -1024 : 1024;
                if (blockedLeft || blockedRight) enterState(109);
                break;
        }

        if (updateRespawn()) return;

        if (velX != 0) applyPhysics();

        if (target != null) {
            if (target.type == 16 && target.state == 101) {
                placeChild(target, 5, -31);
            } else if (target.type == 52) {
                placeChild(target, 5, -31);
            }
        }

        if (state != 0 && getFlagBit() == 1) {
            handleLanding(true);
        } else if (supported) {
            handleLanding(false);
        } else handleLanding(true);

        // Touching the hero in direction 0 resets this actor and returns before the damage check
        // below.
        if (getDirection() == 0 && intersects(GameScreen.player.bounds, bounds)) {
            dropHeld();
            reloadState(true);
            return;
        } else if (checkBounce()) return;

        if (!checkHit()) {
            if (intersects(GameScreen.player.bounds, hitBox)) {
                GameScreen.player.onEvent(4, lookupStat(1), 0, this);
            }
        }
    }

    private void trySpawnAbove(int n) {
        if (GameScreen.stageTypes[GameScreen.stageIndex] == 2) {
            if (isNullOrOnScreen(this)) {
                GameScreen.removeActor(target);
                target = null;
                return;
            }
            // Spawns only while the hero is within n pixels below this actor, and only if no child
            // is linked yet.
            if (GameScreen.player.pixelY - pixelY <= n && GameScreen.player.pixelY > pixelY) {
                // Vertical distance from this actor to clipRect[1], plus 18.
                int n2 = GameScreen.clipRect[1] - pixelY + 18;
                if (target == null) {
                    Actor spawned = spawnActor(21, 18, 14, 0, n2, 100, false);
                    spawned.phase = 2;
                    spawned.hitPoints = spawned.pixelY - GameScreen.cameraY;
                    setTarget(spawned);
                }
            }
        }
    }

    private void updateSimple() {
        trySpawnAbove(320);

        switch (state) {
            case 0:
                if (intersects(GameScreen.player.bounds, targetBox)) {
                    enterState(101);
                    drawDepth = 81;
                }
                break;
            case 1:
                accelY = 768;
                if (supported) {
                    velY = 0;
                    enterState(101);
                }
                break;
            case 2:
                decayR();
                if (isAnimFinished()) enterState(101);
                break;
            case 3:
                setTarget(null);
                // From phase 4 on the actor is not finished off. It waits 5000 in state 5 with
                // 0x400 cleared and 0x80 set, then returns to state 0.
                if (phase >= 4) {
                    state = 5;
                    flags &= ~0x400;
                    flags |= 0x80;
                    extraR = 5000;
                }
                reloadState(true);
                return;
            case 5:
                if (phase >= 4) {
                    decayR();
                    if (extraR <= 0) enterState(0);
                    return;
                }
                break;
            case 101:
                faceTowardPlayerIfFar(256);
                velX = stepX(256);
                // Phase 4 and above doubles the wander speed.
                if (phase >= 4) velX = velX << 1;
                computeFrontBox((getDirection() == 1) ? type1WideReachBox : type1ReachBox);
                if (intersects(GameScreen.player.bounds, detectionBox)) enterState(102);
                break;
            case 102:
                if (isAnimFinished()) {
                    enterState(103);
                }
                break;
            case 103:
                decayR();
                if (extraR <= 0) enterState(101);
                break;
        }

        // From phase 4 on, updateRespawn is skipped.
        if (phase < 4) if (updateRespawn()) return;

        if (state != 0) {
            // delay falls by the scroll speed. Once it is negative, a linked child sets paletteIndex
            // from the direction.
            delay -= GameScreen.frameDelta;
            if (target != null && delay < 0)
                paletteIndex = (getDirection() == 0) ? 0 : 1;
        }

        if (velX != 0 || velY != 0) applyPhysics();

        // A blocked move stops horizontal motion for this frame only and clears the flag.
        if (contactLeft) {
            velX = 0;
            contactLeft = false;
        }

        // From phase 4 on, an actor back in state 0 skips landing, bounce and contact damage.
        if (phase < 4 || state != 0) {
            if (state != 0) handleLanding(getFlagBit() == 1);
            if (checkBounce()) return;
        }

        if (phase < 4 || state != 0) {
            if (!checkHit()) {
                if (intersects(GameScreen.player.bounds, hitBox)) {
                    GameScreen.player.onEvent(4, lookupStat(1), 0, this);
                }
            }
        }
    }

    /**
     * Removed on its first hit on the hero or when its animation ends, so it damages the hero at
     * most once.
     */
    private void updateRetire() {
        if (isAnimFinished()) {
            GameScreen.removeActor(this);
            return;
        }
        if (intersects(bounds, GameScreen.player.bounds)) {
            GameScreen.player.onEvent(4, lookupStat(1), 0, this);
            GameScreen.removeActor(this);
        }
    }

    /**
     * Lives until its animation ends. Each frame it damages the hero on overlap and hurts or
     * triggers every other actor it overlaps.
     */
    private void updateBlast() {
        if (isAnimFinished()) {
            GameScreen.removeActor(this);
            return;
        }
        if (intersects(bounds, GameScreen.player.bounds))
            GameScreen.player.onEvent(4, lookupStat(1), 0, this);

        for (int i = 0; i < GameScreen.actorCount; i++) {
            Actor actor;
            if ((actor = GameScreen.actors[i]) == null) continue;
            if ((actor.flags & 0x400) != 0) continue;
            // Skips actors flagged 0x400 and actors in states 3, 5, 6 or 7.
            if (actor.state == 3 || actor.state == 7 || actor.state == 5 || actor.state == 6) continue;

            if (actor.isTargetable() && actor.bounds != null && intersects(actor.bounds, bounds)) {
                // Type 70 takes this actor as its target instead of taking damage.
                if (actor.type == 70) {
                    actor.target = this;
                    actor.enterState(2);
                } else {
                    actor.applyDamage(500);
                }
            } else if (actor.type == 73 && !actor.targetFound && actor.variant == 0 && intersects(actor.bounds, bounds)) {
                // The actor faces left when it lies left of this one, so it turns away from it.
                actor.facingLeft = actor.pixelX < pixelX;
                actor.enterState(105);
            } else if (actor.type == 79 && intersects(actor.bounds, bounds))
                actor.processGridCells(bounds, false, 79);
        }
    }

    private void updateLanding() {
        // Reset every frame from flip; later states may overwrite it.
        if (flip) paletteIndex = 1;
        else paletteIndex = 0;

        switch (state) {
            case 0:
                if (variant == 1 || variant == 0) settleOnGround();

                if (intersects(GameScreen.player.bounds, targetBox)
                        || contains(targetBox, GameScreen.player.bounds)) {
                    alive = true;
                    immovable = false;

                    switch (variant) {
                        case 0:
                            enterState(101);
                            break;
                        case 1:
                            enterState(105);
                            settleOnGround();
                            break;
                        case 2:
                        case 3:
                            enterState(110);
                            break;
                    }
                }
                break;
            case 2:
                accelY = 768;
                adjustPosition(true, true);
                switch (variant) {
                    case 0:
                        if (supported) enterState(102);
                        break;
                    case 1:
                    case 2:
                        if (isAnimFinished()) {
                            setAnimation(5);
                            baseSpeed = 1;
                        }
                        if (supported) {
                            resetMotion();
                            if (baseSpeed == 1) enterState(102);
                        }
                        break;
                }
                break;
            case 3:
                reloadState(true);
                return;
            case 101:
                accelY = 512;
                adjustPosition(true, true);
                if (supported) {
                    decayR();
                    if (extraR <= 0) {
                        // every other hop is a half-height one
                        if (++actionType > 1) {
                            // Multiplication runs before the shift, so this is -3400 >> 1 = -1700
                            // (or +1700): half the full hop, opposite in sign to the current velY.
                            velY = ((velY >= 0) ? -1 : 1) * 3400 >> 1;
                            velX = 0;
                            if (actionType > 2) actionType = 0;
                        } else {
                            velY = ((velY >= 0) ? -1 : 1) * 3400;
                            faceTowardPlayerIfFar(1200);
                            velX = directionalOffset(1200);
                        }
                        extraR = 1000;
                    }
                } else extraR = 0;
                break;
            case 102:
                if (isAnimFinished()) enterState(103);
                else adjustPosition(true, true);
                break;
            case 103:
                adjustPosition(true, true);
                if (flip) {
                    countdown();
                    if (delay <= 0) velX = 0;
                    if (footTile <= 1) accelY = 768;
                    else velY = 0;
                    // Each pass counts extraR down from 400, showing frame 1 and then frame 2
                    // below 200. After three passes it spawns an effect and goes to state 3.
                    if (dropTimer < 3) {
                        decayR();
                        if (extraR <= 400 && extraR > 200) paletteIndex = 1;
                        else if (extraR <= 200 && extraR > 0) paletteIndex = 2;
                        else {
                            paletteIndex = 1;
                            extraR = 400;
                            dropTimer++;
                        }
                    } else {
                        spawnActor(-40, 4, 3, 0, 0, 302, false);

                        lastSpawned.switchAnimation(3);
                        enterState(3);
                        GameScreen.playSoundOnce(-1);
                    }
                    break;
                } else {
                    decayR();
                    if (extraR <= 0) {
                        switch (variant) {
                            case 0:
                                enterState(104);
                                break;
                            case 1:
                                enterState(104);
                                break;
                            case 2:
                                enterState(112);
                                break;
                        }
                    }
                }
                break;
            case 104:
                if (isAnimFinished()) {
                    switch (variant) {
                        case 0:
                            enterState(101);
                            break;
                        case 1:
                            enterState(108);
                            break;
                    }
                }
                break;
            case 105:
                faceTowardPlayer();
                velX = stepX(400);
                adjustPosition(true, false);
                if (footTile <= 1) {
                    // Tiles are 20 pixels, and this samples 30 pixels below pixelY, e.g. pixelY 95
                    // gives row 6. A value of 1 or less sets accelY; otherwise velY becomes
                    // 2304.
                    if (GameScreen.getTile(pixelX / 20, (pixelY + 30) / 20) <= 1) accelY = 768;
                    else {
                        velY = 2304;
                    }
                } else velY = 0;
                distance = GameScreen.approxDistance(GameScreen.player.posX - posX, GameScreen.player.posY - posY) >> 8;
                if (distance < 65) {
                    decayR();
                    if (extraR <= 0 && supported) enterState(109);
                }
                if (((velX > 0 && footRightTile < 24 && footRightTile != 15)
                        || (velX < 0 && footLeftTile < 24 && footLeftTile != 15)
                        || (footTile < 24 && footTile != 15)
                        || (velX > 0 && rightWallTile < 24 && rightWallTile != 15 && rightWallTile > 1)
                        || (velX < 0 && leftWallTile < 24 && leftWallTile != 15 && leftWallTile > 1)) && footTile > 1)
                    enterState(107);
                break;
            case 106:
                if (extraR > 0) decayR();
                faceTowardPlayer();
                velX = stepX(400);
                adjustPosition(true, true);
                followSlope();
                if (footTile <= 1) accelY = 768;
                if (footRightTile >= 24 || footRightTile == 15) if (footLeftTile >= 24 || footLeftTile == 15) if (footTile >= 24 || footTile == 15) if (extraR <= 0)
                    enterState(108);
                break;
            case 107:
                if (isAnimFinished()) {
                    extraR = 1000;
                    enterState(106);
                }
                break;
            case 108:
                if (isAnimFinished()) enterState(105);
                break;
            case 109:
                adjustPosition(true, true);
                if (isAnimFinished()) {
                    extraR = 2048;
                    spawnActor(-37, 1, 33, (facingLeft) ? -1 * 20 : 1 * 20, 0, 302, false);
                    enterState(105);
                }
                break;
            case 110:
                adjustPosition(true, true);
                faceTowardPlayer();
                velX = stepX(400);
                // Stops horizontal motion when the side it is moving toward is blocked or has 1 or
                // less space.
                if ((velX < 0 && leftWallTile > 1) || (velX > 0 && rightWallTile > 1)
                        || (velX < 0 && getLeftSpace() <= 1) || (velX > 0 && getRightSpace() <= 1)) velX = 0;
                // Horizontal gap scaled down by 256. Variant 3 moves to state 115 within 195;
                // variant 2 strikes within 16, but only when the hero's posY is larger.
                distance = absInt(GameScreen.player.posX - posX) >> 8;
                if (variant == 3) {
                    if (distance < 195) enterState(115);
                } else if (variant == 2) {
                    if (distance < 16 && GameScreen.player.posY > posY) enterState(111);
                }
                break;
            case 111:
                accelY = 768;
                if (baseSpeed == 0) if (isAnimFinished()) {
                    baseSpeed = 1;
                    setAnimation(5);
                }
                adjustPosition(true, true);
                decayR();
                if (extraR <= 0) if (footTile >= 16) enterState(102);
                break;
            case 112:
                if (baseSpeed == 0) if (isAnimFinished()) {
                    baseSpeed = 1;
                    setAnimation(5);
                }
                adjustPosition(true, true);
                if (bumped) enterState(113);
                break;
            case 113:
                adjustPosition(true, false);
                if (isAnimFinished()) enterState(110);
                break;
            case 114: {
                // swing on a rope around (anchorX, targetY)
                swing();
                getBounds();
                int radius = Math.abs(hitPoints);
                // + binds tighter than >>, so the whole sum is shifted: ((targetY << 8) + radius *
                // sin) >> 8. Half the box height is then added, e.g. bounds 100..140 add 20.
                int newY = ((targetY << 8) + radius * GameScreen.sine(extraR >> 16) >> 8) + (bounds[3] - bounds[1] >> 1);
                int newX = (anchorX << 8) + radius * GameScreen.cosine(extraR >> 16) >> 8;
                // The pixel gap to the rope point is scaled by 256, the same scale as the 18 * 256
                // fall cap below.
                velY = newY - pixelY << 8;
                velX = newX - pixelX << 8;
                // The reach box extends 240 past each side and rises bufferIndex above the box
                // top.
                detectionBox[3] = bounds[3];
                detectionBox[1] = (bounds[1] - bufferIndex);
                detectionBox[0] = bounds[0] - 240;
                detectionBox[2] = bounds[2] + 240;
                break;
            }
            case 115:
                if (baseSpeed == 0) {
                    if (isAnimFinished()) {
                        baseSpeed = 1;
                        setAnimation(11);
                    }
                }
                getBounds();
                // Once the box centre hangs more than bufferIndex below targetY, it is pulled back
                // to exactly bufferIndex. For example, centre 150, targetY 100 and bufferIndex 40
                // move pixelY up by 10, then swinging begins.
                if ((bounds[3] + bounds[1] >> 1) - targetY > bufferIndex) {
                    hitPoints = bufferIndex;
                    pixelY -= (bounds[3] + bounds[1] >> 1) - targetY - bufferIndex;
                    velY = 0;
                    // detectionBox is only allocated here, and the rope break below nulls it, so state
                    // 114 must be entered through 115.
                    if (detectionBox == null) {
                        detectionBox = new int[4];
                        getBounds();
                        detectionBox[3] = bounds[3];
                        detectionBox[1] = (bounds[1] - bufferIndex);
                        detectionBox[0] = bounds[0] - 240;
                        detectionBox[2] = bounds[2] + 240;
                    }

                    enterState(114);
                }
                break;
        }

        // Caps positive velY at 4608 (18 * 256) before physics runs.
        if (velY > 18 * 256) velY = 18 * 256;

        if (updateRespawn()) return;

        applyPhysics();
        if (variant == 3) {
            if (state == 114 || state == 115) {
                // The hero breaks the rope by touching the body or by crossing the line from the
                // anchor to the box centre. The actor then continues as variant 1 in state 2.
                if (intersects(bounds, GameScreen.player.hitBox)
                        || rayHitsBox(anchorX, targetY, pixelX, bounds[3] + bounds[1] >> 1, GameScreen.player.hitBox)) {
                    actionFrames = null;
                    detectionBox = null;
                    alive = true;
                    immovable = false;
                    variant = 1;
                    enterState(2);
                }
            }
        } else {
            if (state != 3) {
                if (intersects(bounds, GameScreen.player.hitBox)) {
                    if (state == 103 || state == 102) {
                        if (!flip) {
                            // Nudges one unit away from the hero: +1 when this actor is to the
                            // hero's right, -1 otherwise.
                            pixelX += ((posX - GameScreen.player.posX > 0) ? 1 : -1) * 1;
                            adjustPosition(true, true);
                            followSlope();
                            tryTakeHit(false);
                        } else {
                            // The flipped actor is pushed back against its facing. State 103
                            // clears velX once delay is 0 or below.
                            delay = 400;
                            velX = -directionalOffset(1000);
                        }
                    } else if (state == 110 || state == 113) enterState(111);
                    else if (state != 2) enterState(2);
                }
            }
        }

        // States 3, 102 and 103 never damage the hero.
        if (state != 3 && state != 103 && state != 102) {
            if (intersects(bounds, GameScreen.player.bounds)) {
                GameScreen.player.onEvent(4, lookupStat(1), 0, this);
                if (variant == 2) {
                    if (state != 113 && state != 110) enterState(112);
                }
            }
        }
    }

    public final void drawExplosion() {
        int yOffset = 0;
        int xOffset = 0;
        if (type == 100) {
            yOffset = -50;
        }
        decayR();
        // -2 marks the final call: any held actor is dropped where the effect stands, and focus is
        // released and this actor removed unless its type is 83.
        if (GameScreen.eventFrame == -2) {
            if (type == 100 && neighborB != null) {
                neighborB.pixelX = pixelX;
                neighborB.pixelY = pixelY;
                neighborB.settleOnGround();
                neighborB = null;
            }
            if (type != 83) {
                boss = null;
                GameScreen.recenterCamera();
            }
            if (type != 83) {
                GameScreen.removeActor(this);
            }
            GameScreen.endEvent();
        } else if (GameScreen.eventFrame < explosionGrowFrames) {
            // rays grow outward
            int radius = GameScreen.eventFrame * 320 / explosionGrowFrames;
            for (int ray = 0; ray < rayCount; ray++) {
                // Integer.MAX_VALUE is 0x7FFFFFFF, which is white at alpha 0x7F.
                GameScreen.directGraphics.setARGBColor(Integer.MAX_VALUE);
                // Subtracting the camera gives screen coordinates, and subtracting the radius
                // centres the arc's bounding box on the actor.
                GameScreen.fillArc(pixelX - GameScreen.cameraX - radius + 0, pixelY - GameScreen.cameraY - radius + yOffset, radius << 1, radius << 1, rayStartAngles[ray], raySweepAngles[ray]);
            }
            // 2130706432 is 0x7F000000, which is black at alpha 0x7F, drawn as a fixed 320-radius
            // disc over the rays.
            GameScreen.directGraphics.setARGBColor(2130706432);
            GameScreen.fillArc(pixelX - GameScreen.cameraX - 320 + 0, pixelY - GameScreen.cameraY - 320 + yOffset, 640, 640, 0, 360);
        } else if (GameScreen.eventFrame < explosionGrowFrames + explosionSpinFrames + explosionFadeFrames) {
            if (GameScreen.shakeFramesY <= 0) {
                GameScreen.startShakeY(8);
            }
            int start = 0;
            // The rays turn by explosionSpinFrames degrees per frame. With explosionSpinFrames 6, the third spin
            // frame is rotated 12 degrees.
            int rotation = (GameScreen.eventFrame - explosionGrowFrames) * explosionSpinFrames;
            for (int ray = 0; ray < rayCount; ray++) {
                GameScreen.directGraphics.setARGBColor(Integer.MAX_VALUE);
                GameScreen.fillArc(pixelX - GameScreen.cameraX - 320 + 0, pixelY - GameScreen.cameraY - 320 + yOffset, 640, 640, rotation + rayStartAngles[ray], raySweepAngles[ray]);
            }
            int rayIndex = 0;
            int ringRadius;
            int ringColor;
            // yellow ring while spinning, then a fading red ring
            if (GameScreen.eventFrame < explosionGrowFrames + explosionSpinFrames) {
                ringRadius = (GameScreen.eventFrame - explosionGrowFrames) * 320 / explosionSpinFrames;
                int alpha;
                // Alpha climbs across the spin. With explosionSpinFrames 4 it runs 32, 64, 96, 128, so the
                // ring reaches half opacity just before the fade.
                ringColor = (alpha = ((GameScreen.eventFrame - explosionGrowFrames) * 128 + 128) / explosionSpinFrames) << 24 | 0xffff00;
            } else {
                ringRadius = (GameScreen.eventFrame - explosionGrowFrames - explosionSpinFrames) * 320 / explosionFadeFrames;
                int alpha;
                // Alpha falls across the fade. With explosionFadeFrames 4 the frames give 160, 128, 96, 64.
                ringColor = (alpha = ((explosionGrowFrames + explosionSpinFrames + explosionFadeFrames - GameScreen.eventFrame) * 128 + 128) / explosionFadeFrames) << 24 | 0xff0000;
            }
            GameScreen.directGraphics.setARGBColor(ringColor);
            GameScreen.fillArc(pixelX - GameScreen.cameraX - ringRadius + 0, pixelY - GameScreen.cameraY - ringRadius + yOffset, ringRadius << 1, ringRadius << 1, 0, 360);
            GameScreen.directGraphics.setARGBColor(2130706432);
            GameScreen.fillArc(pixelX - GameScreen.cameraX - 320 + 0, pixelY - GameScreen.cameraY - 320 + yOffset, 640, 640, 0, 360);
            if (!GameScreen.debrisSuppressed) {
                if (GameScreen.randomRange(0, 5) == 0) {
                    spawnDebris(3, bounds);
                }
                // nextInt() can be negative, so % 2 yields -1, 0 or 1. Only 0 sets the flag, which
                // happens about half the time.
                spawnActor(39, 1, hitEffectAction(), -GameScreen.randomRange(-20, 20), -GameScreen.randomRange(10, 50), 302, GameScreen.random.nextInt() % 2 == 0);
                lastSpawned.flags |= 0x1000;
            }
        } else {
            // Set to -3 because the increment at the end of this call makes it -2, so the next
            // call runs the cleanup branch.
            GameScreen.eventFrame = -3;
            GameScreen.drawOverlay = true;
            if (GameScreen.debrisSuppressed) {
                GameScreen.debrisSuppressed = false;
            }
        }
        GameScreen.eventFrame++;
    }

    private void spawnDebris(int frame, int[] area) {
        spawnActor(39, 1, frame, 0, 0, 302, false);
        lastSpawned.pixelX = GameScreen.randomRange(bounds[0], bounds[2]);
        lastSpawned.pixelY = GameScreen.randomRange(bounds[1], bounds[3]);
        lastSpawned.flags |= 0x1000;
    }

    private void drawBeam(int x1, int y1, int x2, int y2, int mode, int[] colors, boolean doubled) {
        int offset;
        int length;
        if (!doubled) {
            offset = -(colors.length >> 1);
            length = colors.length;
        } else {
            offset = -colors.length;
            length = colors.length << 1;
        }
        // one line per color, stacked across the beam's width
        for (int line = 0; line < length; line++) {
            if (!doubled) {
                graphics.setColor(colors[line]);
            } else {
                graphics.setColor(colors[line >> 1]);
            }
            // The offset goes on the minor axis: y for mostly horizontal beams, x otherwise. Mode
            // 1 leaves the start point unshifted, so the lines fan out from it.
            if (absInt(x1 - x2) > absInt(y1 - y2)) {
                GameScreen.drawLine(x1 - GameScreen.cameraX, y1 - GameScreen.cameraY + (mode == 1 ? 0 : offset), x2 - GameScreen.cameraX, y2 - GameScreen.cameraY + offset);
            } else {
                GameScreen.drawLine(x1 - GameScreen.cameraX + (mode == 1 ? 0 : offset), y1 - GameScreen.cameraY, x2 - GameScreen.cameraX + offset, y2 - GameScreen.cameraY);
            }
            offset++;
        }
    }

    public static final void drawChargeBar() {
        graphics.setColor(0xffffff);
        GameScreen.drawRect((GameScreen.player.bounds[0] - GameScreen.cameraX), (GameScreen.player.bounds[1] - GameScreen.cameraY) - 20 + 0, 42, 5);
        graphics.setColor(0xff0000);
        // The fill sits 1 pixel inside the 42-wide outline. (chargeLevel * 40) / 40 equals chargeLevel,
        // so the bar is chargeLevel pixels wide and full at 40.
        GameScreen.fillRect(GameScreen.player.bounds[0] - GameScreen.cameraX + 1, (GameScreen.player.bounds[1] - GameScreen.cameraY) - 19 + 0, (chargeLevel * 40) / 40, 4);
    }

    /** Sweep attack: cycles through states 101..110 and drives the beam end while groundLevel is 1. */
    private void updateAttack() {
        switch (state) {
            case 0:
                if (intersects(GameScreen.player.bounds, targetBox)) {
                    if (getDirection() == 0) enterState(101);
                    else enterState(102);
                }
                break;

            case 101:
                decayR();
                if (extraR <= 0) enterState(102);
                break;

            case 102:
                if (isAnimFinished()) enterState(103);
                break;

            case 103:
                decayR();
                if (extraR <= 0) {
                    if (getDirection() == 0) enterState(104);
                    else { enterState(107); groundLevel = 1; }
                }
                break;

            case 104:
                if (lookupStat(2) > 0) {
                    decayR();
                    if (extraR <= 0) enterState(105);
                }
                break;

            case 105:
                if (isAnimFinished()) enterState(106);
                break;

            case 106:
                decayR();
                if (extraR <= 0) enterState(102);
                break;

            case 107:
            case 109:
                // rotate the beam end around this actor's position
                decayR();
                // Clamping at 0 keeps the final angle exactly at its end value instead of
                // overshooting.
                if (extraR <= 0) extraR = 0;
                int frac;
                // In state 107 the angle grows from 0 to lookupStat(3) as extraR falls to 0;
                // in 109 it shrinks back. With lookupStat(3)=90, lookupStat(1)=1000 and
                // extraR=250, 107 gives 67 and 109 gives 22.
                if (state == 107) frac = (lookupStat(3) * (lookupStat(1) - extraR)) / lookupStat(1);
                else frac = (lookupStat(3) * extraR) / lookupStat(1);
                rotatePoint(pixelX, pixelY, actionType, ammo, frac, outPos);
                savedX = outPos[0]; savedY = outPos[1];
                // The states cycle 107, 108, 109, 110, 107, so the beam swings out, pauses, swings
                // back and pauses again.
                if (extraR <= 0) enterState(state == 107 ? 108 : 110);
                break;

            case 108:
            case 110:
                decayR();
                if (extraR <= 0) {
                    enterState(state == 108 ? 109 : 107);
                }
                break;
        }

        // while sweeping, keep the beam sprite at the beam end and test it against the player
        if (groundLevel == 1) {
            // The beam end is pulled back to the clear point first, so both the hit test and the
            // beam sprite use the shortened end.
            findClearPath(pixelX, pixelY, savedX, savedY, outPos);
            savedX = outPos[0]; savedY = outPos[1];
            if (rayHitsBox(pixelX, pixelY, savedX, savedY, GameScreen.player.bounds)) {
                GameScreen.player.onEvent(4, lookupStat(0), 0, this);
            }
            // The beam sprite is created once and reused on later ticks. It is removed only when
            // groundLevel is no longer 1.
            if (fallbackActor == null) {
                spawnActor(39, 1, 13, 0, 0, 302, false);
                fallbackActor = lastSpawned;
            }
            fallbackActor.pixelX = savedX;
            fallbackActor.pixelY = savedY;
        } else {
            if (fallbackActor != null) {
                GameScreen.removeActor(fallbackActor);
                fallbackActor = null;
            }
        }
    }

    /** Melee enemy; the behaviour depends on getDirection(). */
    private void updateStrike() {
        int dir = getDirection();

        switch (state) {
            case 0:
                if (dir == 0) {
                    savedY = pixelY;
                    enterState(101);
                } else if (intersects(GameScreen.player.bounds, targetBox)) {
                    switch (dir) {
                        case 1: enterState(103); break;
                        case 2: enterState(102); break;
                        case 3:
                            enterState(106);
                            flags |= 0x10;
                            savedX = pixelX;
                            savedY = pixelY;
                            auxValue = facingLeft ? 1 : 2;
                            break;
                    }
                }
                break;

            case 2:
                if (dir == 0) {
                    if (isAnimFinished()) enterState(0);
                } else if (dir == 1) {
                    decayR();
                    if (isAnimFinished()) setAnimation(0);
                    if (extraR <= 0) enterState(103);
                }
                break;

            case 3:
                // burst into particles
                if (dir == 1 || dir == 3) {
                    int i;
                    // Particle counts are twice actionType and twice anchorX; actionType 3 gives 6
                    // particles.
                    for (i = 0; i < (actionType << 1); i++) {
                        spawnActor(35, 33, 0, GameScreen.randomRange(-20, 20), -GameScreen.randomRange(-40, 10), 308, false);
                    }
                    for (i = 0; i < (anchorX << 1); i++) {
                        spawnActor(35, 33, 2, GameScreen.randomRange(-20, 20), -GameScreen.randomRange(-40, 10), 308, false);
                    }
                    reloadState(true);
                } else {
                    reloadState(true);
                }
                flags &= ~0x10;
                screenDistance = 0x0a;
                return;

            case 102:
                if (isAnimFinished()) { spawnBurstPieces(1792, -256); enterState(104); }
                break;

            case 103:
                // aim at the player's centre
                distance = GameScreen.approxDistance(GameScreen.player.centerX - pixelX, GameScreen.player.centerY - pixelY);
                // The direction is scaled to length 256, for example dx 30, dy 40 and distance 50
                // give velX 153 and velY 204. A zero distance gives zero velocity instead of
                // dividing by zero.
                velX = distance == 0 ? 0 : ((GameScreen.player.centerX - pixelX) << 8) / distance;
                velY = distance == 0 ? 0 : ((GameScreen.player.centerY - pixelY) << 8) / distance;
                break;

            case 104:
                decayR();
                if (extraR <= 0) enterState(102);
                break;

            case 105:
                if (isAnimFinished()) enterState(103);
                break;

            // No break here on purpose: state 107 also performs the sideways flight of 106 on the
            // same tick.
            case 107:
                if (isAnimFinished()) enterState(106);
                // fall through
            case 106:
                // fly sideways along a sine wave around the saved position
                decayR();
                velX = auxValue == 1 ? -512 : 512;
                // The vertical offset is 30 times the lookup value shifted right by 8, so a lookup
                // of 256 puts the actor 30 pixels from savedY.
                pixelY = ((30 * GameScreen.sine(2 * (savedX - pixelX))) >> 8) + savedY;
                // Leaving the main target's bounds ends the flight and clears the 0x10 flag that
                // state 0 set.
                if (!intersects(GameScreen.currentCameraZone.bounds, bounds)) {
                    flags &= ~0x10;
                    reloadState(false);
                    return;
                }
                break;
        }

        if (updateRespawn()) return;

        if (dir == 0) checkHit(); else tryTakeHit(false);

        if (intersects(GameScreen.player.bounds, hitBox) || intersects(GameScreen.player.bounds, bounds)) {
            GameScreen.player.onEvent(4, lookupStat(1), 0, this);
        }
    }

    /** Moves until its animation ends, then removes itself; hurts the player on contact. */
    private void updateCollapse() {
        if (isAnimFinished()) {
            GameScreen.removeActor(this);
            return;
        }

        // Once velocity has the same sign as the braking force, the actor has slowed past zero, so
        // it stops instead of reversing.
        if (sameSign(velX, actionType)) velX = 0; else accelX = actionType;
        if (sameSign(velY, ammo)) velY = 0; else accelY = ammo;

        if (intersects(GameScreen.player.bounds, bounds)) {
            GameScreen.player.onEvent(4, delay, 0, this);
        }
    }

    /** Spawns 4 pieces at the edges of the bounds, flying outwards. */
    private void spawnBurstPieces(int v1, int v2) {
        for (int i = 0; i < 4; i++) {
            spawnActor(-100, 13, 0, 0, 0, 302, facingLeft);
            // For even i the sign is -1 and for odd i it is +1. Pieces 0 and 1 sit on the x edges
            // and pieces 2 and 3 on the y edges, each at the centre of the other axis.
            lastSpawned.pixelX = ((bounds[0] + bounds[2]) >> 1)
                    + ((i / 2 == 1) ? 0 : (((i % 2) << 1) - 1) * ((bounds[0] - bounds[2]) >> 1));
            lastSpawned.pixelY = ((bounds[1] + bounds[3]) >> 1)
                    + ((i / 2 == 0) ? 0 : (((i % 2) << 1) - 1) * ((bounds[1] - bounds[3]) >> 1));
            // With the call spawnBurstPieces(1792, -256), piece 0 gets velX 1792 and actionType -256. Velocity
            // and force always have opposite signs, so each piece brakes.
            lastSpawned.velX = (i / 2 == 1 ? 0 : ((i % 2) << 1) - 1) * (-v1);
            lastSpawned.velY = (i / 2 == 0 ? 0 : ((i % 2) << 1) - 1) * (-v1);
            lastSpawned.actionType = (i / 2 == 1 ? 0 : ((i % 2) << 1) - 1) * (-v2);
            lastSpawned.ammo = (i / 2 == 0 ? 0 : ((i % 2) << 1) - 1) * (-v2);
            lastSpawned.delay = lookupStat(2);
        }
    }

    /** Enemy that walks, attacks and can hang from another actor (foundTarget). */
    private void updateEnemy() {
        // A hang target survives only in states 5, 6 and 7. Elsewhere both foundTarget and targetFound
        // are reset every tick.
        if (!(state == 5 || state == 6 || state == 7) || foundTarget == null) {
            targetFound = false;
            foundTarget = null;
        }

        trySpawnAbove(440);
        if (target2 == null) target2 = GameScreen.currentCameraZone;
        countdown();

        switch (state) {
            case 0:
                if (intersects(GameScreen.player.bounds, this.targetBox)) enterState(101);
                break;

            case 1:
                accelY = 768;
                if (velY > 4608) velY = 4608;
                if (supported) {
                    onLanded();
                    if (animId != 2) enterState(101);
                    else enterState(104);
                }
                break;

            case 2:
                decayR();
                if (isAnimFinished()) {
                    if (animId == 2 || animId == 3) enterState(targetFound ? 105 : 104);
                    else enterState(101);
                }
                break;

            case 3:
                if (rider != null) { rider.attachedBy = null; rider = null; }
                if (playerPlatform == this) playerPlatform = null;
                reloadState(true);
                return;

            case 101:
                faceTowardPlayerIfFar(256);
                velX = stepX(256);
                computeFrontBox(type14ReachBox);
                if ((delay <= 0) && intersects(GameScreen.player.bounds, detectionBox)) enterState(102);
                break;

            case 102:
                if (delay <= 0) {
                    // flip keeps spawnSeeker to one call; nothing in this method sets it back to
                    // false.
                    if (!flip) { spawnSeeker(); flip = true; }
                    if (isAnimFinished()) {
                        enterState(103);
                        // State 101 waits for delay to reach 0 or below before attacking again.
                        delay = 3500;
                    }
                }
                break;

            case 103:
                decayR();
                if (extraR <= 0) enterState(101);
                break;

            case 104:
                if (supported) solid = true;
                if (targetFound) enterState(105);
                break;

            case 105:
                // The hanging position is fixed 46 pixels below the top of foundTarget's bounds.
                if (foundTarget != null && pixelY >= foundTarget.bounds[1] + 46) {
                    pixelY = foundTarget.bounds[1] + 46;
                    enterState(106);
                }
                break;

            case 106:
                decayR();
                if (isStruck(1, bounds)) {
                    velX = (GameScreen.player.pixelX < pixelX ? 1 : -1) * 768;
                    // The brake force is set opposite to the new velocity, so the push decays at
                    // line 394.
                    actionType = velX > 0 ? -0x40 : 0x40;
                }
                if (sameSign(velX, actionType)) velX = 0; else accelX = actionType;
                if (foundTarget != null) pixelY = foundTarget.bounds[1] + 46;
                break;

            case 107:
                if (rider != null) { rider.attachedBy = null; rider = null; }
                if (playerPlatform == this) playerPlatform = null;
                reloadState(true);
                return;
        }

        if (updateRespawn()) return;

        if (isStruck(1, bounds) && state != 104 && state != 105 && state != 106) {
            enterState(targetFound ? 105 : 104);
            stunTimer = 500;
        } else {
            checkHit();
        }

        if (state == 107) return;

        if (state == 104 || state == 105 || state == 106) handleCollision(0, bounds);

        if (!targetFound && attachedBy == null) {
            if (state == 0 || getFlagBit() != 1) handleLanding(false);
            else handleLanding(true);
        } else if (!targetFound) {
            handleLanding(false);
        }

        applyPhysics();
        updateRiders();

        // target2 holds the main target from the first tick; if the world's main target changes,
        // the actor is reloaded.
        if (target2 != GameScreen.currentCameraZone) reloadState(false);
    }

    /** Keeps actors that ride on this one attached while they still overlap it. */
    public final void updateRiders() {
        getBounds();
        for (int s = 0; s < GameScreen.maxActors; s++) {
            Actor child = GameScreen.actors[s];
            if (child == null || child == this) continue;
            child.getBounds();
            if (child.attachedBy == this) {
                child.pixelY = bounds[1] - 1;
                child.supported = true;
                // scratchBox is a shared static scratch array, also overwritten by clampToCameraZone,
                // so its contents are only valid until the next such call.
                scratchBox[1] = child.bounds[1];
                scratchBox[0] = child.bounds[0];
                // The test box is the rider's bounds extended one pixel down, two for type 14 in
                // state 106, because a rider sits one pixel above this actor's top. Without the
                // extension a resting rider would be detached.
                scratchBox[3] = child.bounds[3] + 1;
                if (type == 14 && state == 106) scratchBox[3]++;
                scratchBox[2] = child.bounds[2];
                if (!intersects(bounds, scratchBox)) {
                    child.attachedBy = null;
                    rider = null;
                }
            }
        }
    }

    /** Spawner: spawns up to three children depending on getDirection() and removes everything when they leave. */
    private void updateSpawnPhase() {
        int direction;

        switch (state) {
            case 0:
                if (intersects(GameScreen.clipRect, targetBox)) {
                    baseSpeed = 0;
                    enterState(101);
                }
                return;

            case 101:
                velX = scrollSpeed << 8;
                direction = getDirection();
                extraR -= GameScreen.frameDelta;
                if (extraR < 0) {
                    switch (direction) {
                        case 11: // three at once
                            target2 = spawnChild(variant, anchorX);
                            partner = spawnChild(variant, anchorX);
                            fallbackActor = spawnChild(variant, anchorX);
                            // Three children spawn on the same tick; extraR staggers them by
                            // 650 each, while delay is the same for all.
                            target2.extraR = 1750;
                            partner.extraR = 1100;
                            fallbackActor.extraR = 450;
                            target2.delay = 2250;
                            partner.delay = 2250;
                            fallbackActor.delay = 2250;
                            enterState(105);
                            break;

                        case 12: // one at a time
                        case 14:
                        case 15:
                            // baseSpeed picks the slot. After the third spawn, state 102 moves on to
                            // 103.
                            if (baseSpeed == 0) target2 = spawnChild(variant, anchorX);
                            else if (baseSpeed == 1) partner = spawnChild(variant, anchorX);
                            else if (baseSpeed == 2) fallbackActor = spawnChild(variant, anchorX);
                            baseSpeed++;
                            enterState(102);
                            break;

                        case 13: // three at once with staggered delays
                            target2 = spawnChild(variant, anchorX);
                            partner = spawnChild(variant, anchorX);
                            fallbackActor = spawnChild(variant, anchorX);
                            target2.extraR = 400;
                            partner.extraR = 400;
                            fallbackActor.extraR = 400;
                            // All three share extraR 400; delays step by 400, from 900 to 1700.
                            target2.delay = 900;
                            partner.delay = 1300;
                            fallbackActor.delay = 1700;
                            enterState(105);
                            break;
                    }
                }
                return;

            case 102:
                if (baseSpeed >= 3) { enterState(103); return; }
                decayR();
                if (extraR <= 0) { enterState(101); return; }
                return;

            case 103:
                decayR();
                if (extraR <= 0) { enterState(104); return; }
                return;

            case 104:
                direction = getDirection();
                switch (direction) {
                    case 12:
                        if (target2 != null) target2.enterState(125);
                        if (partner != null) partner.enterState(125);
                        if (fallbackActor != null) fallbackActor.enterState(125);
                        enterState(105);
                        break;

                    case 14:
                    case 15:
                        enterState(105);
                        break;
                }
                return;

            case 105:
                // Without a target the spawner removes only itself; its children are left in
                // place.
                if (target == null) { GameScreen.removeActor(this); return; }

                // isNullOrOnScreen returns true for a null child, so the flag reads below run only when
                // target2, partner and fallbackActor are all non-null. Keep isNullOrOnScreen first in this
                // chain or a missing child would throw.
                if (isNullOrOnScreen(target2) || isNullOrOnScreen(partner) || isNullOrOnScreen(fallbackActor)
                 || ((target2.flags & 0x400) != 0) || ((partner.flags & 0x400) != 0)
                 || ((fallbackActor.flags & 0x400) != 0)) {
                    removeWithTarget();
                }
                return;
        }
    }

    /**
     * The target is removed and the child link cleared before this actor is removed.
     */
    public final void removeWithTarget() {
        GameScreen.removeActor(target);
        setTarget(null);
        GameScreen.removeActor(this);
    }

    /** True when the actor is missing or still overlaps the screen. */
    private boolean isNullOrOnScreen(Actor pl) {
        if (pl != null) {
            return intersects(pl.bounds, GameScreen.clipRect);
        }
        return true;
    }

    private Actor spawnChild(int variantValue, int dir) {
        spawnActor(2, 3, 0, 0, 0, 0, false);
        lastSpawned.variant = variantValue;
        lastSpawned.lapCount = lapCount;
        lastSpawned.hitPoints = lastSpawned.lookupStat(0);
        lastSpawned.auxValue = dir;
        switch (dir) {
            case 1:
                lastSpawned.facingLeft = false;
                // Direction 1 places the child one bounds width left of the screen's left edge,
                // and 2 one width right of the right edge. Directions 4 and 8 set only pixelY, 4
                // pixels inside the top or bottom.
                lastSpawned.pixelX = GameScreen.clipRect[0] + lastSpawned.bounds[0] - lastSpawned.bounds[2];
                break;

            case 2:
                lastSpawned.facingLeft = true;
                lastSpawned.pixelX = GameScreen.clipRect[2] + lastSpawned.bounds[2] - lastSpawned.bounds[0];
                break;

            case 4:
                lastSpawned.facingLeft = facingLeft;
                lastSpawned.pixelY = GameScreen.clipRect[1] + 4;
                break;

            case 8:
                lastSpawned.facingLeft = facingLeft;
                lastSpawned.pixelY = GameScreen.clipRect[3] + lastSpawned.bounds[3] - lastSpawned.bounds[1] - 4;
                break;
        }

        lastSpawned.drawDepth = 81;
        Actor returnVal = lastSpawned;
        // The child's own getDirection, read after its fields are set, picks its starting state.
        switch (lastSpawned.getDirection()) {
            case 11:
                lastSpawned.enterState(119);
                lastSpawned.paletteIndex = 0;
                break;

            case 12:
                lastSpawned.enterState(124);
                break;

            case 13:
                lastSpawned.enterState(129);
                lastSpawned.paletteIndex = 0;
                break;

            case 15:
                lastSpawned.enterState(135);
                break;
        }
        return returnVal;
    }

    private void handleLanding(boolean allowMove) {
        if (GameScreen.player != this) adjustPosition(true, true);
        boolean keepJump = footTile >= 16 && footTile <= 21;

        if (!keepJump && velY > 0 && footTile >= 15 && attachedBy != null) resetVertical();

        followSlope();
        // Tile codes below 15 stop horizontal motion unless the tile below is in 16..21 or the
        // actor is carried.
        if (!keepJump && ((velX < 0 && footLeftTile < 15) || (velX > 0 && footRightTile < 15)) && attachedBy == null) {
            if (!allowMove) velX = 0;
            else if (!supported) setVelocityY(velY);
        }
        if (velY == 0 && !supported && attachedBy == null) setVelocityY(velY);
    }

    /** Snaps the actor onto the 20-pixel tile grid and stops it. */
    private void resetVertical() {
        // Snaps to a 20-pixel row: bounds[3]=57 gives (58/20)*20-1=39, and 59 when the tile test
        // below adds 20.
        pixelY = ((bounds[3] + 1) / 20) * 20;
        pixelY--;
        if (footTile < 24 && footTile != 15 && belowFootTile >= 24) pixelY += 20;
        velY = 0;
        velX = 0;
    }

    public final boolean isHostile() {
        if (type == 2 || type == 3 || type == 1 || type == 14 || type == 70) return true;
        return false;
    }

    public final boolean isTargetable() {
        // Actors with flag 0x4000 or in states 3, 5, 6 or 7 never count, whatever their type.
        if ((flags & 0x4000) != 0) return false;
        if (state == 5 || state == 6 || state == 7 || state == 3) return false;
        if (state == 0) {
            if (type == 1 && phase >= 4) return false;
        }
        if (!(type == 2 || type == 3 || type == 14 || type == 13)) {
            if (type == 1) return true;
            if (type == 90 && state >= 105 && state < 124) return true;
            if (type == 100 && (state == 104 || state == 103)) return true;
            if (type == 70 && state == 103 && !flip) return true;
            return false;
        }
        return true;
    }

    private boolean isHostileKind() {
        if (type == 2 || type == 3 || type == 1 || type == 14 || type == 70) return true;
        return false;
    }

    private void setVelocityY(int phase) {
        if (GameScreen.player != this) alignTo(animId, 32);
        velY = phase;
        accelY = 768;
        if (GameScreen.player != this) {
            // Non-player actors switch to state 1, whose gravity of 768 matches accelY, except
            // while in state 2.
            if (state != 2) enterState(1);
        }
    }

    /** Keeps the actor inside the main target's bounds, minus a 12-pixel margin. */
    private void clampToCameraZone() {
        // Among non-hostile actors, only type 0 in mode 8 or 9 is clamped.
        if (!isHostile() || bounds == null) {
            if (type != 0) return;
            if (!(animId == 8 || animId == 9)) return;
        }
        if (GameScreen.currentCameraZone == null) return;

        if (type == 2 && (getDirection() == 3 || getDirection() == 5 || getDirection() == 6)) {
            if (intersects(bounds, GameScreen.currentCameraZone.bounds)) return;
            if (getDirection() == 3) {
                // flashing is raised only for the duration of the detach and reset right after
                // it.
                flashing = true;
                removeWithTarget();
                flashing = false;
            } else {
                reloadState(false);
            }
            return;
        }

        // The allowed area is the main target's bounds shrunk by 12 on each side; a left edge of
        // 100 gives a limit of 112.
        scratchBox[0] = GameScreen.currentCameraZone.bounds[0] + 12;
        scratchBox[2] = GameScreen.currentCameraZone.bounds[2] - 12;
        scratchBox[1] = GameScreen.currentCameraZone.bounds[1] + 12;
        scratchBox[3] = GameScreen.currentCameraZone.bounds[3] - 12;
        // Only motion further outward is zeroed; movement back inside is kept.
        if (scratchBox[0] > bounds[0] && velX <= 0) velX = 0;
        if (scratchBox[2] < bounds[2] && velX >= 0) velX = 0;
        if (scratchBox[1] > bounds[1] && velY <= 0) velY = 0;
        if (scratchBox[3] < bounds[3] && velY >= 0) velY = 0;
    }

    /** Spawns an effect sprite just above this actor and keeps it in childSprite, replacing the previous one. */
    public final void spawnDustEffect() {
        // Nothing spawns until movePatternActive is set.
        if (!movePatternActive) return;
        // Each call uses the next effect variant, 12 plus baseSpeed, so baseSpeed must only grow here.
        spawnActor(61, 40, 12 + baseSpeed, 0, 0, 101, false);
        getBounds();
        lastSpawned.pixelX = pixelX + 0;
        lastSpawned.pixelY = pixelY - 4;
        lastSpawned.actionFrames = new int[10];
        lastSpawned.drawDepth = 319;
        baseSpeed++;
        // The previous effect is removed so at most one exists per actor.
        if (childSprite != null) { GameScreen.removeActor(childSprite); childSprite = null; }
        childSprite = lastSpawned;
    }

    /**
     * Called once when the walking enemy lands at the end of its fall (state 1). It does nothing;
     * the state change after it does the work.
     */
    private void onLanded() {
    }
    public static int actorCount1;

    private void updateStates() {
        switch (state) {
            case 0:
                if (intersects(GameScreen.clipRect, targetBox)) {
                    ammo = 0;
                    this.dead = true;
                    switch (getDirection()) {
                        case 0:
                            enterState(101);
                            break;
                        case 1:
                            enterState(105);
                            targetY = 0;
                            // savedX is stored relative to heroBounds[0]. States 119 and 123 add
                            // heroBounds[0] back, so the return point follows it.
                            savedX = pixelX - GameScreen.clipRect[0];
                            savedY = pixelY;
                            boss = this;
                            bossMaxHitPoints = hitPoints;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
                GameScreen.startEvent(13);
                clearSpawnedActors(false);
                break;
            case 101:
                decayR();
                if (extraR <= 0) {
                    enterState(102);
                }
                break;
            case 102:
                decayR();
                if (extraR <= 0) {
                    // Shot y cycles through actionType, anchorX and baseSpeed for shots 0, 1 and
                    // 2. Kind 8 + ammo % 2 * 2 gives 8, 10, 8.
                    targetY = ammo == 0 ? actionType : ammo == 1 ? anchorX : baseSpeed;
                    spawnBullet(8 + ammo % 2 * 2, GameScreen.clipRect[0] + 160, targetY, 6);
                    // Exactly three shots, with 1000 timer units between them.
                    if (++ammo >= 3) {
                        enterState(103);
                        break;
                    }
                    extraR = 1000;
                }
                break;
            case 103:
                decayR();
                if (extraR <= 0) {
                    enterState(104);
                }
                break;
            case 104:
                if (!intersects(GameScreen.clipRect, bounds)) {
                    GameScreen.removeActor(this);
                    return;
                }
                break;
            case 105:
                decayR();
                if (extraR <= 0) {
                    enterState(106);
                }
                break;
            case 106:
                decayR();
                if (extraR <= 0) {
                    enterState(107);
                    target2 = spawnChild(variantTable[39], 4);
                    partner = spawnChild(variantTable[39], 8);
                    target2.facingLeft = true;
                    partner.facingLeft = true;
                    target2.lapCount = lookupStat(2);
                    partner.lapCount = lookupStat(2);
                    target2.extraR = 400;
                    partner.extraR = 400;
                    target2.delay = 900;
                    partner.delay = 900;
                    target2.flags |= 0x10;
                    partner.flags |= 0x10;
                }
                break;
            case 107:
                decayR();
                if (extraR <= 0) {
                    enterState(112);
                }
                break;
            case 108:
                velY = stepY(2560);
                if (velY < 0 && bounds[1] < GameScreen.currentCameraZone.bounds[1] + 20) {
                    velY = 0;
                    // The upper limit keeps the top edge 20 below the arena top. pixelY is placed
                    // one box-height below that, so pixelY acts as the box's bottom edge.
                    pixelY = GameScreen.currentCameraZone.bounds[1] + (bounds[3] - bounds[1]) + 20;
                } else if (velY > 0 && pixelY > GameScreen.currentCameraZone.bounds[3] - 10) {
                    velY = 0;
                    pixelY = GameScreen.currentCameraZone.bounds[3] - 10;
                }
                // velY is zero either after a clamp or when stepY returns 0. Either way the pass
                // ends and the next phase begins.
                if (velY == 0) {
                    spawnActor(-101, 16, 0, 0, 0, 302, false);
                    setTarget(lastSpawned);
                    enterState(109);
                }
                break;
            case 109:
                decayR();
                if (extraR <= 0) {
                    GameScreen.removeActor(target);
                    spawnActor(-101, 16, 1, 0, 0, 302, false);
                    setTarget(lastSpawned);
                    enterState(110);
                }
                break;
            case 110:
                velY = stepY(1280);
                if (velY < 0 && bounds[1] < GameScreen.currentCameraZone.bounds[1] + 20) {
                    velY = 0;
                    pixelY = GameScreen.currentCameraZone.bounds[1] + (bounds[3] - bounds[1] + 20);
                } else if (velY > 0 && pixelY > GameScreen.currentCameraZone.bounds[3] - 10) {
                    velY = 0;
                    pixelY = GameScreen.currentCameraZone.bounds[3] - 10;
                }
                placeChild(childSprite, 0, 0);
                if (target != null && target.isAnimFinished()) {
                    GameScreen.removeActor(target);
                    setTarget(null);
                    enterState(111);
                }
                break;
            case 111:
                decayR();
                if (extraR <= 0) {
                    // targetY counts completed passes. After two passes the actor moves on to
                    // state 121 instead of repeating 108.
                    if (++targetY >= 2) {
                        enterState(121);
                        break;
                    }
                    enterState(108);
                }
                break;
            case 112:
                decayR();
                if (extraR <= 0) {
                    enterState(113);
                    actors = new Actor[6];
                    for (int i = 0; i < 6; i++) {
                        actors[i] = spawnActor(-102, 17, 0, 0, -37, 302, false);
                        actors[i].flags |= 0x10;
                        actors[i].delay = i;
                        actors[i].extraR = 500;
                        actors[i].actionType = 0;
                        actors[i].ammo = lookupStat(4);
                        actors[i].enterState(101);
                    }
                }
                break;
            case 113:
                decayR();
                if (extraR <= 0) {
                    enterState(114);
                }
                break;
            case 114:
                anchorX = actionType + GameScreen.clipRect[0];
                distance = GameScreen.approxDistance(anchorX - pixelX, ammo - pixelY);
                if (distance > 4) {
                    // Unit direction scaled to 1024, e.g. an offset of (30, 40) at distance 50
                    // gives (614, 819). The actor stops once within 4.
                    velX = distance != 0 ? (anchorX - pixelX) * 1024 / distance : 0;
                    velY = distance != 0 ? (ammo - pixelY) * 1024 / distance : 0;
                    break;
                }
                enterState(115);
                break;
            case 115:
                decayR();
                if (extraR <= 0) {
                    enterState(116);
                    for (int i = 0; i < 6; i++) {
                        actors[i].enterState(102);
                    }
                }
                break;
            case 116:
                decayR();
                placeChild(childSprite, 0, 0);
                if (extraR <= 0) {
                    enterState(117);
                    for (int i = 0; i < 6; i++) {
                        actors[i].enterState(103);
                    }
                }
                break;
            case 117:
                decayR();
                if (extraR <= 0) {
                    enterState(118);
                }
                break;
            case 118:
                decayR();
                if (extraR <= 0) {
                    enterState(119);
                }
                break;
            case 119:
                anchorX = savedX + GameScreen.clipRect[0];
                distance = GameScreen.approxDistance(anchorX - pixelX, savedY - pixelY);
                if (distance > 10) {
                    // Returns to the saved spot at speed 2560. The six ring actors are removed and
                    // their slots set to null only after arrival, because states 115 and 116 still
                    // address them.
                    velX = distance != 0 ? (anchorX - pixelX) * 2560 / distance : 0;
                    velY = distance != 0 ? (savedY - pixelY) * 2560 / distance : 0;
                    break;
                }
                resetMotion();
                enterState(120);
                for (int i = 0; i < 6; i++) {
                    GameScreen.removeActor(actors[i]);
                    actors[i] = null;
                }
                break;
            case 120:
                decayR();
                if (extraR <= 0) {
                    enterState(108);
                    targetY = 0;
                }
                break;
            case 121:
                decayR();
                if (extraR <= 0) {
                    enterState(122);
                    dropItem();
                    GameScreen.removeActor(ally);
                    ally = null;
                    attachItem(27, pixelX - 35, pixelY - 90);
                    break;
                }
                computeFrontBox(type90ReachBox);
                // Holding key 0x10020 while the hero is inside detectionBox switches to the 124 branch
                // instead of waiting for the timer.
                if (contains(detectionBox, GameScreen.player.bounds) && GameScreen.isKeyHeld(0x10020)) {
                    GameScreen.player.playSequence(attackComboSequence);
                    dropItem();
                    GameScreen.removeActor(ally);
                    ally = null;
                    attachItem(26, pixelX - 35, pixelY - 90);
                    enterState(124);
                    setMode(0);
                    GameScreen.goalReached = true;
                }
                break;
            case 122:
                decayR();
                if (extraR <= 0) {
                    enterState(123);
                }
                break;
            case 123:
                anchorX = savedX + GameScreen.clipRect[0];
                distance = GameScreen.approxDistance(anchorX - pixelX, savedY - pixelY);
                if (distance > 10) {
                    velX = distance != 0 ? (anchorX - pixelX) * 2560 / distance : 0;
                    velY = distance != 0 ? (savedY - pixelY) * 2560 / distance : 0;
                    break;
                }
                resetMotion();
                enterState(105);
                targetY = 0;
                break;
            case 124:
                if (!sequencePlaying) {
                    enterState(125);
                    GameScreen.player.startMovePattern(dashLeftPattern);
                }
                break;
            case 125:
                if (!movePatternActive) {
                    enterState(126);
                    GameScreen.player.velX = scrollSpeed << 8;
                    setMode(1);
                }
                break;
            case 126:
                decayR();
                if (extraR <= 0) {
                    enterState(122);
                    dropItem();
                    chargeLevel = 0;
                    worldFrozen = false;
                    GameScreen.player.setAnimation(0);
                    break;
                }
                if (GameScreen.isKeyPressed(0x10020)) {
                    chargeLevel = 0;
                    worldFrozen = false;
                    enterState(127);
                    dropItem();
                    GameScreen.goalReached = true;
                    GameScreen.player.startMovePattern(tripleShotPattern);
                }
                break;
            case 127:
                if (!movePatternActive) {
                    enterState(128);
                    GameScreen.player.velX = scrollSpeed << 8;
                }
                break;
            case 128:
                decayR();
                if (extraR <= 0) {
                    enterState(123);
                    break;
                }
                if (animId == 8 && isAnimFinished()) {
                    setAnimation(6);
                    takeDamage(80, false);
                }
                break;
            default:
                break;
        }
        if (attached != null) {
            // While in state 126 the attached item follows the hero, not this actor.
            if (state == 126) {
                attached.pixelX = GameScreen.player.pixelX + 35;
                attached.pixelY = GameScreen.player.pixelY - 100;
            } else {
                placeChild(attached, -35, -90);
                // Items 26 and 27 remove themselves once their animation has played through.
                if ((attached.animId == 26 || attached.animId == 27) && attached.isAnimFinished()) {
                    GameScreen.removeActor(attached);
                    attached = null;
                }
            }
        }
        if (ally != null) {
            placeChild(ally, -35, -10);
        }
        if (childSprite != null) {
            placeChild(childSprite, 0, -4);
        }
        // The extra target only exists in states 109 and 110, and touching either box hurts the
        // hero.
        if ((state == 109 || state == 110) && target != null) {
            placeChild(target, -152, -53);
            target.getBounds();
            if (intersects(GameScreen.player.bounds, bounds) || intersects(GameScreen.player.bounds, target.bounds)) {
                GameScreen.player.onEvent(4, lookupStat(3), 0, this);
            }
        }
        if (getDirection() == 1) {
            if (state >= 124) {
                if (tryTakeHit(false)) {
                    setAnimation(8);
                }
                if (animId == 8 && isAnimFinished()) {
                    setAnimation(6);
                    return;
                }
            } else {
                tryTakeHit(false);
            }
        }
    }

    public final void updateRingMember() {
        decayR();
        int step = 0;
        if (state == 101) {
            if (extraR >= 0) {
                // Ring members spread out while timer runs from 500 down to 0, e.g. timer 250
                // gives radius 22. Each member's delay (0 to 5) times 60 spaces the six evenly.
                // The -37 matches the y offset they were spawned with.
                int dist = (500 - extraR) * 45 / 500;
                int angle = delay * 60;
                pixelX = boss.pixelX + (dist * GameScreen.cosine(angle) >> 8);
                pixelY = boss.pixelY + (dist * GameScreen.sine(angle) >> 8) - 37;
            } else {
                // Once the timer is negative, the radius holds at 45 and actionType adds 10 each
                // tick, rotating the whole ring.
                pixelX = boss.pixelX + (45 * GameScreen.cosine(delay * 60 + actionType) >> 8);
                pixelY = boss.pixelY + (45 * GameScreen.sine(delay * 60 + actionType) >> 8) - 37;
                actionType += 10;
            }
        } else if (state == 103) {
            // Launches outward at speed 2048 along the member's current ring angle and clears flag
            // 0x10.
            velX = 2048 * GameScreen.cosine(delay * 60 + actionType) >> 8;
            velY = 2048 * GameScreen.sine(delay * 60 + actionType) >> 8;
            flags &= ~0x10;
        } else if (state == 110 || state == 111 || state == 112) {
            int radius;
            if (state == 110) {
                if (extraR >= 0) {
                    // Radius grows from 0 to 50 as the timer drops from 1000, e.g. timer 500 gives
                    // 25. Setting state directly skips enterState.
                    radius = 50 * (1000 - extraR) / 1000;
                } else {
                    state = 111;
                    radius = 50;
                    boss.setAnimation(1);
                }
            } else if (state == 111) {
                radius = 50;
                // Rotates 5 per tick. anchorX counts the same steps, so switching at 180 takes 36
                // ticks.
                actionType += 5;
                anchorX += 5;
                if (anchorX >= 180) {
                    state = 112;
                    extraR = 2000;
                    boss.setAnimation(3);
                    // Only the first ring member to get here creates boss.neighborB. The null
                    // check stops the other five from spawning duplicates.
                    if (boss.neighborB == null) {
                        boss.neighborB = boss.spawnActor(16, 4, 4, 0, 0, 302, false);
                    }
                }
            } else if (extraR > 0) {
                radius = 50;
            } else {
                boss.setAnimation(4);
                GameScreen.removeActor(boss.neighborB);
                boss.neighborB = null;
                // The timer is negative here, so the radius grows again, e.g. timer -500 gives
                // 150.
                radius = 50 - extraR / 5;
            }
            if (delay < 6) {
                pixelX = boss.pixelX + (radius * GameScreen.cosine(delay * 60 + actionType) >> 8);
                pixelY = boss.pixelY + (radius * GameScreen.sine(delay * 60 + actionType) >> 8) - 40;
            }
        }
        if (intersects(GameScreen.player.bounds, bounds)) {
            GameScreen.player.onEvent(4, ammo, 0, this);
        }
    }

    private void spawnBullet(int kind, int x, int y, int count) {
        spawnActor(61, 40, kind, 0, 0, 101, false);
        lastSpawned.pixelX = x;
        lastSpawned.pixelY = y;
        getBounds();
        // The new actor's box width goes to actionType, a twentieth of it to anchorX, and its
        // height to ammo, e.g. width 200 gives anchorX 10.
        lastSpawned.actionType = lastSpawned.bounds[2] - lastSpawned.bounds[0];
        lastSpawned.anchorX = lastSpawned.actionType / 20;
        lastSpawned.ammo = lastSpawned.bounds[3] - lastSpawned.bounds[1];
        lastSpawned.actionFrames = new int[count];
        lastSpawned.drawDepth = 0x13f;
    }

    private void spawnRow() {
        int startX = bounds[0] + 25;
        int rowY = bounds[1] - 25;
        // three distinct columns get their own heights
        int safe1 = GameScreen.randomRange(1, 6);
        int safe2 = GameScreen.randomRange(1, 6);
        int safe3 = GameScreen.randomRange(1, 6);
        // Rejection sampling: redraw until safe2 differs from safe1, then until safe3 differs from
        // both, so the three special columns are always distinct.
        for (; safe2 == safe1; safe2 = GameScreen.randomRange(1, 6)) {}
        for (; safe3 == safe1 || safe3 == safe2; safe3 = GameScreen.randomRange(1, 6)) {}
        // Seven blocks 51 apart, e.g. column 6 sits at startX + 306. Chosen columns get heights
        // rowY, rowY - 100 and rowY - 300, and every other column rowY - 200.
        for (int i = 0; i < 7; i++) {
            spawnActor(73, 48, 2, 0, rowY, 100, false);
            lastSpawned.pixelX = startX + 51 * i;
            if (i == safe1) {
                lastSpawned.pixelY = rowY;
            } else if (i == safe2) {
                lastSpawned.pixelY = rowY - 100;
            } else if (i == safe3) {
                lastSpawned.pixelY = rowY - 300;
            } else {
                lastSpawned.pixelY = rowY - 200;
            }
            lastSpawned.flags |= 0x10;
            lastSpawned.targetY = 1;
            lastSpawned.enterState(102);
        }
    }

    private void updateMain() {
        decayR();
        switch (state) {
            case 0:
                if (intersects(GameScreen.clipRect, targetBox)) {
                    boss = this;
                    bossMaxHitPoints = hitPoints;
                    enterState(100);
                }
                break;
            case 3:
                GameScreen.startEvent(13);
                break;
            case 100:
                if (isAnimFinished()) {
                    pixelX = GameScreen.currentCameraZone.bounds[2] + GameScreen.currentCameraZone.bounds[0] >> 1;
                    pixelY = (GameScreen.currentCameraZone.bounds[3] + GameScreen.currentCameraZone.bounds[1] >> 1) + 20;
                    enterState(101);
                }
                break;
            case 101:
                if (animId == 10 && isAnimFinished()) {
                    setAnimation(3);
                }
                if (extraR <= 0 && bossOrbs == null) {
                    bossOrbs = new Actor[4];
                    for (int i = 0; i < 4; i++) {
                        bossOrbs[i] = spawnActor(39, 1, 14, 0, 0, 302, false);
                        bossOrbs[i].delay = i;
                        bossOrbs[i].extraR = 1000;
                        bossOrbs[i].actionType = 0;
                        // +1 if the hero is on the left half of the arena, otherwise -1. The shift
                        // binds looser than +, so (right + left) >> 1 is the midpoint.
                        bossOrbs[i].ammo = GameScreen.player.pixelX <= (GameScreen.currentCameraZone.bounds[2] + GameScreen.currentCameraZone.bounds[0] >> 1) ? 1 : -1;
                        bossOrbs[i].anchorX = 0;
                        bossOrbs[i].state = 101;
                    }
                }
                break;
            case 102:
                for (int i = 0; i < 4; i++) {
                    // Each beam runs from a sprite to its matching corner target. The hero can be
                    // hit up to four times in one tick.
                    if (rayHitsBox(bossOrbs[i].pixelX, bossOrbs[i].pixelY, orbLinks[i].pixelX, orbLinks[i].pixelY, GameScreen.player.bounds)) {
                        GameScreen.player.onEvent(4, lookupStat(1), 0, this);
                    }
                }
                break;
            case 103:
                accelY = 256;
                // Fall speed is capped at 1536.
                if (velY >= 1536) {
                    velY = 1536;
                }
                adjustPosition(false, true);
                if (supported) {
                    enterState(104);
                }
                break;
            case 104:
                if (animId == 8 && isAnimFinished()) {
                    setAnimation(6);
                }
                if (extraR <= 0) {
                    // Below about two thirds health the pattern moves on to state 105, otherwise
                    // it returns to 100.
                    if (phase > 66) {
                        enterState(100);
                        break;
                    }
                    enterState(105);
                }
                break;
            case 105:
                if (isAnimFinished()) {
                    pixelX = GameScreen.currentCameraZone.bounds[2] + GameScreen.currentCameraZone.bounds[0] >> 1;
                    pixelY = (GameScreen.currentCameraZone.bounds[3] + GameScreen.currentCameraZone.bounds[1] >> 1) + 0;
                    enterState(108);
                }
                break;
            case 108:
                velX = 0;
                if (extraR >= 3000) {
                    if (bossOrbs == null) {
                        setAnimation(4);
                        bossOrbs = new Actor[6];
                        // nextInt may be negative, and an odd negative gives -1 % 2 == -1, which
                        // still selects 30. Only exact evens start at 0.
                        int startAngle = GameScreen.random.nextInt() % 2 == 0 ? 0 : 30;
                        for (int i = 0; i < 6; i++) {
                            if (i < 6) {
                                bossOrbs[i] = spawnActor(-102, 17, 0, 0, -40, 302, false);
                            }
                            bossOrbs[i].flags |= 0x10;
                            bossOrbs[i].delay = i;
                            bossOrbs[i].extraR = 1000;
                            bossOrbs[i].state = 110;
                            bossOrbs[i].actionType = startAngle;
                            bossOrbs[i].anchorX = 0;
                            bossOrbs[i].ammo = lookupStat(2);
                        }
                    }
                    break;
                }
                // Cleanup waits until slot 0 has reached state 112 and no ring member is inside
                // the arena. All six are removed and the array is set to null, so state 108 can
                // spawn a new ring later.
                if (extraR <= 0 && bossOrbs != null && bossOrbs[0].state == 112) {
                    int inside = 0;
                    for (int i = 0; i < 6; i++) {
                        if (containsPoint(bossOrbs[i].pixelX, bossOrbs[i].pixelY, GameScreen.currentCameraZone.bounds)) {
                            inside = 1;
                            break;
                        }
                    }
                    if (inside == 0) {
                        if (phase > 33) {
                            enterState(100);
                        } else {
                            actionType = 0;
                            enterState(110);
                        }
                        for (int i = 0; i < 6; i++) {
                            GameScreen.removeActor(bossOrbs[i]);
                            bossOrbs[i] = null;
                        }
                        bossOrbs = null;
                    }
                }
                break;
            case 110:
                if (isAnimFinished()) {
                    setAnimation(10);
                    pixelX = GameScreen.currentCameraZone.bounds[2] + GameScreen.currentCameraZone.bounds[0] >> 1;
                    pixelY = GameScreen.currentCameraZone.bounds[1] + 60;
                    enterState(111);
                }
                break;
            case 111:
                if (animId == 10) {
                    if (isAnimFinished()) {
                        setAnimation(3);
                        extraR = 400;
                    }
                    break;
                }
                if (animId != 3 && animId != 4) {
                    if (extraR <= 0) {
                        delay--;
                        if (delay > 0) {
                            applyStateChange(111, true);
                            setAnimation(3);
                            extraR = 400;
                            break;
                        }
                        enterState(100);
                    }
                    break;
                }
                if (extraR < 0) {
                    if (animId == 3) {
                        GameScreen.currentCameraZone.spawnRow();
                        setAnimation(4);
                        extraR = 400;
                        break;
                    }
                    setAnimation(1);
                    // Cycles with delay == 2 wait 5000 and all others 6500.
                    if (delay == 2) {
                        extraR = 5000;
                        break;
                    }
                    extraR = 6500;
                }
                break;
            default:
                break;
        }
        if ((state == 103 || state == 104) && tryTakeHit(false)) {
            setAnimation(8);
        }
        if (state != 0) {
            // Remaining health as a percentage of the hit points stored in bossMaxHitPoints on
            // engagement, e.g. 45 of 60 gives 75. The state 0 guard means bossMaxHitPoints has already
            // been set from hitPoints.
            phase = hitPoints * 100 / bossMaxHitPoints;
        }
    }

    public static final void clearSpawnedActors(boolean b) {
        if (b) {
            setMode(GameScreen.scriptStartMode);
        }
        if (obstacles != null) {
            // Exactly three obstacle slots. Empty ones are skipped, then the array is dropped.
            for (int i = 0; i < 3; i++) {
                if (obstacles[i] != null) {
                    GameScreen.removeActor(obstacles[i]);
                }
            }
            obstacles = null;
        }
        markInactive(GameScreen.attackEffect);
        for (int i = 0; i < GameScreen.maxActors; i++) {
            Actor actor;
            // && binds tighter than ||: this removes every type 39 actor, plus any actor with
            // uniqueId -1 that is not type 35. The keeper is always kept.
            if ((actor = GameScreen.actors[i]) != null && actor != GameScreen.attackEffect && (actor.type == 39 || actor.uniqueId == -1 && actor.type != 35)) {
                GameScreen.removeActor(actor);
            }
        }
    }

    private Actor spawnTrapper() {
        spawnActor(19, 3, 17, facingLeft ? -12 : 12, -27, 302, false);
        lastSpawned.facingLeft = facingLeft;
        lastSpawned.enterState(101);
        lastSpawned.dead = true;
        return lastSpawned;
    }

    private void updateDropped() {
        switch (state) {
            case 3:
                GameScreen.removeActor(this);
                break;
            case 101:
                if (!intersects(GameScreen.clipRect, bounds)) {
                    GameScreen.removeActor(this);
                }
                break;
            default:
                break;
        }
        // Any contact costs 5 and enters state 3, which removes the actor on its next update.
        if (intersects(GameScreen.player.bounds, bounds)) {
            GameScreen.player.onEvent(4, 5, 0, this);
            enterState(3);
        }
    }

    private void aimToward() {
        actionType = savedX - pixelX;
        ammo = savedY - pixelY;
        distance = GameScreen.approxDistance(actionType, ammo);
        if (distance == 0) {
            distance = 1;
        }
        // distance is floored to 1 above, so the divisions never hit zero. A raw distance of 0 or
        // 1 leaves the actor still.
        velX = (distance == 1) ? 0 : actionType * 896 / distance;
        velY = (distance == 1) ? 0 : ammo * 896 / distance;
        // actionType and ammo are reused here and must be overwritten only after velX and velY
        // have read them. If distance returns 50 for dx 30, dy 40, velocity is (537, 716) and the
        // stored offset is (-14, -19), pointing back along the path. Integer division truncates
        // toward zero.
        actionType = actionType * -24 / distance;
        ammo = ammo * -24 / distance;
    }

    private void updateSeeker() {
        switch (state) {
            case 3:
                if (isAnimFinished()) {
                    GameScreen.removeActor(this);
                    return;
                }
                // Still able to land on the hero while its finishing animation plays.
                if (target2 == GameScreen.player) {
                    tryHitPlayer();
                }
                break;
            case 101:
                decayR();
                countdown();
                if (extraR <= 0) {
                    enterState(3);
                    return;
                }
                // Re-aims 20 above the partner only while the partner is moving, otherwise keeps
                // its current heading.
                if (partner != null && (partner.velX != 0 || partner.velY != 0)) {
                    savedX = partner.pixelX;
                    savedY = partner.pixelY - 20;
                    aimToward();
                }
                // A projectile not tied to the hero dies on hitting the hero or anything found by
                // hitsAny. One tied to the hero only checks through tryHitPlayer.
                if (target2 != GameScreen.player) {
                    if (intersects(GameScreen.player.bounds, bounds)) {
                        GameScreen.player.onEvent(4, 5, 0, this);
                        enterState(3);
                        return;
                    }
                    if (hitsAny(bounds)) {
                        enterState(3);
                        return;
                    }
                    break;
                }
                tryHitPlayer();
                return;
            default:
                break;
        }
    }

    private void tryHitPlayer() {
        Actor me;
        // Hits only while the hero is on screen. velX is zeroed so the projectile stops where it
        // hit.
        if ((me = GameScreen.player).isTargetable() && intersects(me.bounds, bounds)) {
            me.applyDamage(10);
            enterState(3);
            velX = 0;
        }
    }

    private Actor spawnSeeker() {
        Actor seeker = spawnActor(18, 14, 5, facingLeft ? -27 : 27, -43, 302, !facingLeft);
        // Aims at the hero's centre as it was at spawn time, not a moving target.
        seeker.savedX = GameScreen.player.centerX;
        seeker.savedY = GameScreen.player.centerY;
        seeker.enterState(101);
        seeker.flags |= 0x10;
        return seeker;
    }

    private void updateRisingHazard() {
        // anchorIndex -1 means no anchor. Otherwise the anchor is looked up lazily, once.
        if (anchorIndex != -1 && target2 == null) {
            target2 = GameScreen.findActorById(anchorIndex);
        }
        if (target2 != null && target2.type == 49) {
            if ((target2.flags & 0x10) != 0) {
                pixelY -= target2.actionType;
                ammo += target2.actionType;
                // Clamped to 4 above heroBounds[3], with the overshoot added to ammo, e.g. limit
                // 236 and pixelY 239 adds 3.
                if (pixelY >= GameScreen.clipRect[3] - 4) {
                    ammo += pixelY - GameScreen.clipRect[3] + 4;
                    pixelY = GameScreen.clipRect[3] - 4;
                }
                if (GameScreen.stageIndex == 5) {
                    GameScreen.savedScreenY = pixelY - GameScreen.cameraY;
                }
                savedX = target2.actionType;
            }
            getBounds();
        }
        if (intersects(GameScreen.player.bounds, bounds)) {
            GameScreen.player.onEvent(4, 500, 0, this);
            // After the hit, the hero is snapped to the top of this box.
            GameScreen.player.pixelY = bounds[1];
        }
        for (int k = 0; k < GameScreen.maxActors; k++) {
            Actor actor2;
            // Skips actors flagged 0x400 and those in states 3, 5, 6 or 7. On-screen or type 70
            // actors that overlap take 500. Type 61 actors that don't qualify for that are passed
            // to processGridCells instead.
            if ((actor2 = GameScreen.actors[k]) != null && (actor2.flags & 0x400) == 0 && actor2.state != 7 && actor2.state != 3 && actor2.state != 5 && actor2.state != 6) {
                if ((actor2.isTargetable() || actor2.type == 70) && actor2.bounds != null && intersects(actor2.bounds, bounds)) {
                    actor2.applyDamage(500);
                } else if (actor2.type == 61) {
                    actor2.processGridCells(bounds, false, 61);
                }
            }
        }
    }
    public int slotIndex;

    private void updateEffect()
    {
        switch (state)
        {
            case 0:
                // State 0 keeps all three flags set until the animation ends, then moves to 102
                // with animation 14.
                solid = true;
                alive = true;
                immovable = true;
                if (isAnimFinished())
                {
                    state = 102;
                    setAnimation(14);
                }
                break;

            case 101:
                if (isAnimFinished())
                {
                    GameScreen.removeActor(this);
                    solid = false;
                    alive = false;
                    immovable = false;
                    return;
                }
                break;

            default:
                break;
        }
    }

    private void updateSlidingDoor()
    {
        if (childSpriteId != -1 && childSprite == null)
        {
            childSprite = GameScreen.findActorById(childSpriteId);
        }
        if (neighborBId != -1 && neighborB == null)
        {
            neighborB = GameScreen.findActorById(neighborBId);
        }
        // States: 0 waits for the linked actors to reach 101, 102 moves, 105 waits for them to
        // leave 101, 106 snaps back to anchorX or targetY, and 107 returns to 0.
        switch (state)
        {
            case 0:
                if (childSprite != null)
                {
                    // With one linked actor, its state alone decides; with two, both must be in
                    // 101. A neighborB without childSprite is ignored.
                    if (neighborB == null)
                    {
                        if (childSprite.state == 101)
                        {
                            state = 102;
                            return;
                        }
                        break;
                    }
                    if (childSprite.state == 101 && neighborB.state == 101)
                    {
                        state = 102;
                        return;
                    }
                }
                break;

            case 102:
                alive = true;
                immovable = true;
                updateDoorTiles(phase);
                // Each movement update uses up 4, so a reload of 20 * variant gives 5 * variant
                // updates at speed 1024. For example, variant 3 loads 60 and moves for 15 updates.
                if (bufferIndex > 0)
                {
                    bufferIndex -= 4;
                    // phase 4 and above moves vertically (4 up, otherwise down). Below 4, 1
                    // moves left and anything else moves right.
                    if (phase >= 4)
                    {
                        velY = phase == 4 ? -1024 : 1024;
                        return;
                    }
                    velX = phase == 1 ? -1024 : 1024;
                    return;
                }
                velY = 0;
                velX = 0;
                state = 105;
                return;

            case 103:
                velY = 0;
                velX = 0;
                paintTiles(targetBox, true);
                return;

            case 104:
                velY = 0;
                velX = 0;
                updateDoorTiles(phase);
                break;

            case 105:
                if (childSprite != null)
                {
                    if (neighborB == null)
                    {
                        if (childSprite.state != 101)
                        {
                            state = 106;
                            return;
                        }
                        break;
                    }
                    if (childSprite.state == 101 && neighborB.state == 101)
                    {
                        break;
                    }
                    state = 106;
                    return;
                }
                break;

            case 106:
                if (phase >= 4)
                {
                    if (pixelY != targetY)
                    {
                        pixelY = targetY;
                        bufferIndex = 20 * variant;
                        state = 107;
                    }
                } else if (pixelX != anchorX)
                {
                    pixelX = anchorX;
                    bufferIndex = 20 * variant;
                    state = 107;
                }
                // An actor already at its rest point still passes through 107 back to 0.
                if (pixelY == targetY && pixelX == anchorX)
                {
                    state = 107;
                }
                updateDoorTiles(phase);
                return;

            case 107:
                state = 0;
                alive = false;
                return;

            default:
                break;
        }
    }

    public final void updateDoorTiles(int side)
    {
        // side picks one edge to take from targetBox instead of bounds: 1 left, 2 right, 4 top,
        // 8 bottom. Any other value keeps bounds whole. The same bit values name edges in the
        // camera zone's delay.
        getBounds();
        if (side == 1)
        {
            scratchValues[0] = targetBox[0];
        } else
        {
            scratchValues[0] = bounds[0];
        }
        if (side == 2)
        {
            scratchValues[2] = targetBox[2];
        } else
        {
            scratchValues[2] = bounds[2];
        }
        if (side == 4)
        {
            scratchValues[1] = targetBox[1];
        } else
        {
            scratchValues[1] = bounds[1];
        }
        if (side == 8)
        {
            scratchValues[3] = targetBox[3];
        } else
        {
            scratchValues[3] = bounds[3];
        }
        // targetBox is painted with true first and scratchValues with false second, so where they
        // overlap the false paint wins. side 9 skips the first paint. scratchValues is static, so its
        // contents last only until the next call.
        if (side != 9)
        {
            paintTiles(targetBox, true);
        }
        paintTiles(scratchValues, false);
    }

    private void updateIdle()
    {
        switch (state)
        {
            case 0:
                delay += GameScreen.frameDelta;
                // delay cycles through 0 to 1659 by frameDelta. The wrap drops the remainder
                // rather than carrying it over.
                if (delay >= 1660)
                {
                    delay = 0;
                }
                paintTiles(bounds, false);
                return;

            case 100:
                extraR += GameScreen.frameDelta;
                // The lifetime before removal is 498 for animId 0 and 1660 otherwise, counted in
                // frameDelta units.
                if (extraR >= (animId == 0 ? 498 : 1660))
                {
                    state = 101;
                    return;
                }
                break;

            case 101:
                GameScreen.removeActor(this);
                break;

            default:
                break;
        }
    }

    private void updateInteraction()
    {
        // animId 0 and 1 never reach the state machine. animId 0 removes itself on touching the
        // player; animId 1 removes itself once the player is at or past its pixelX.
        if (animId == 0 && intersects(bounds, GameScreen.player.bounds))
        {
            playerCaptured = true;
            // The sound flags are static, so each of these sounds plays once across all actors
            // until the flags are reset.
            if (!hintShown)
            {
                hintShown = true;
                playSceneEvent(0, 63, true);
            }
            GameScreen.removeActor(this);
            return;
        }
        if (animId == 1)
        {
            if (GameScreen.player.pixelX >= pixelX)
            {
                playerCaptured = false;
                GameScreen.removeActor(this);
            }
            return;
        }
        switch (state)
        {
            case 0:
                if (intersects(GameScreen.player.bounds, bounds))
                {
                    state = 102;
                    if (animId == 35)
                    {
                        if (!companionUnlocked)
                        {
                            companionUnlocked = true;
                            playSceneEvent(0, 56, false);
                        }
                        GameScreen.beamColorIndex = 1;
                    } else if (animId == 2)
                    {
                        if (!energyUnlocked && GameScreen.stageIndex == 0)
                        {
                            playSceneEvent(0, 64, false);
                            energyUnlocked = true;
                            GameScreen.energy = GameScreen.maxEnergy;
                        }
                        GameScreen.beamColorIndex = 1;
                    }
                    // Only a player in state 0 or 2 is given animation 25.
                    if (GameScreen.player.state == 0 || GameScreen.player.state == 2)
                    {
                        GameScreen.player.switchAnimation(25);
                    }
                    GameScreen.takeCoins = true;
                    setMode(1);
                    GameScreen.player.resetMotion();
                    return;
                }
                break;

            case 100:
                {
                    velY = -2048;
                    // restY sits the player's height plus 15 above the player's pixelY. For
                    // example, pixelY 200, bounds[1] 150 and bounds[3] 200 give restY 135.
                    int restY = GameScreen.player.pixelY - GameScreen.player.bounds[3] + GameScreen.player.bounds[1] - 15;
                    if (pixelY < restY)
                    {
                        pixelY = restY;
                        velY = 0;
                    }
                    // While carried, the actor lives only as long as GameScreen.eventActive stays set.
                    if (!GameScreen.eventActive)
                    {
                        GameScreen.removeActor(this);
                        return;
                    }
                    break;
                }

            case 102:
                distance = GameScreen.approxDistance(GameScreen.player.posX - posX, GameScreen.player.posY - posY);
                if (distance <= 40960)
                {
                    // Each velocity component is the offset times 2048 over distance; for example,
                    // dx 4096 over distance 8192 gives velX 1024. The zero check avoids a division
                    // by zero, because the snap test below runs after this. Beyond 40960, the
                    // previous velocity is kept.
                    velX = distance == 0 ? 0 : (GameScreen.player.posX - posX) * 2048 / distance;
                    velY = distance == 0 ? 0 : (GameScreen.player.posY - posY) * 2048 / distance;
                }
                // Within 2048, the actor snaps to the player, records the pickup point and
                // switches to the carried state 100.
                if (distance < 2048)
                {
                    pixelX = GameScreen.player.pixelX;
                    pixelY = GameScreen.player.pixelY;
                    velX = 0;
                    velY = 0;
                    facingLeft = GameScreen.player.facingLeft;
                    GameScreen.beamX = GameScreen.player.pixelX;
                    GameScreen.beamY = GameScreen.player.pixelY;
                    GameScreen.startEvent(3);
                    state = 100;
                    setMode(1);
                    return;
                }
                break;

            case 103:
                {
                    velY = -2048;
                    int restY = GameScreen.player.pixelY - GameScreen.player.bounds[3] + GameScreen.player.bounds[1] - 15;
                    if (pixelY < restY)
                    {
                        pixelY = restY;
                        velY = 0;
                        GameScreen.startShake(8, 11);
                        GameScreen.removeActor(this);
                    }
                    break;
                }

            default:
                break;
        }
    }

    public final boolean overlapsActor(Actor other)
    {
        // other's bounds are refreshed first so the test uses its current position; null gives
        // false.
        if (other != null)
        {
            other.getBounds();
            if (intersects(other.bounds, bounds))
            {
                return true;
            }
        }
        return false;
    }

    public final boolean isMarked(Actor other)
    {
        if (other != null && (other.flags & 0x400) != 0)
        {
            return true;
        }
        return false;
    }

    public final boolean isSlotDone(int slot, int id, boolean whenUnset)
    {
        // A missing partner (id -1) yields whenUnset. Mode 3 passes false, so a missing partner
        // cannot satisfy the any-of test. Mode 4 passes true, so it cannot block the all-of test.
        // slot -1 is checked before slotStates is indexed.
        if (id == -1)
        {
            if (whenUnset)
            {
                return true;
            }
            return false;
        }
        // -99 marks a finished slot
        if (slot != -1 && GameScreen.slotStates[slot] == -99)
        {
            return true;
        }
        if (slot == 0)
        {
            return true;
        }
        return false;
    }

    private void updateTrigger()
    {
        if (anchorId != -1 && target2 == null)
        {
            target2 = GameScreen.findActorById(anchorId);
            if (target2 != null)
            {
                // baseSpeed, ammo and targetY hold the partners' slot indices here, and stay
                // -1 while a partner is unresolved.
                baseSpeed = target2.slotIndex;
            } else
            {
                baseSpeed = -1;
                // In mode 4, an id that fails to resolve is cleared to -1, so isSlotDone treats it
                // as absent and it stops holding back the all-of test.
                if (extraR == 4)
                {
                    anchorId = -1;
                }
            }
        } else if (target2 == null)
        {
            baseSpeed = -1;
        }
        if (partnerId != -1 && partner == null)
        {
            partner = GameScreen.findActorById(partnerId);
            if (partner != null)
            {
                ammo = partner.slotIndex;
            } else
            {
                ammo = -1;
            }
        } else if (partner == null)
        {
            ammo = -1;
        }
        if (fallbackActorId != -1 && fallbackActor == null)
        {
            fallbackActor = GameScreen.findActorById(fallbackActorId);
            if (fallbackActor != null)
            {
                targetY = fallbackActor.slotIndex;
            } else
            {
                targetY = -1;
            }
        } else if (fallbackActor == null)
        {
            targetY = -1;
        }
        if (delay == 0)
        {
            if (childSpriteId != -1 && childSprite == null)
            {
                childSprite = GameScreen.findActorById(childSpriteId);
            }
            if (neighborBId != -1 && neighborB == null)
            {
                neighborB = GameScreen.findActorById(neighborBId);
            }
            if (allyId != -1 && ally == null)
            {
                ally = GameScreen.findActorById(allyId);
            }
        }
        int triggered = 0;
        // extraR selects the trigger condition
        switch (extraR)
        {
            case 0:
                // Mode 0 sets or clears flag 0x10 on every update to mirror the focus actor's
                // overlap.
                if (intersects(bounds, GameScreen.cursorActor.bounds))
                {
                    triggered = 1;
                    flags |= 0x10;
                    break;
                }
                flags &= ~0x10;
                break;

            case 1:
                // Overlap and mark tests on a null partner are false. So modes 2 and 6 need all
                // three partners present, while modes 1 and 5 need any one.
                if (!overlapsActor(target2) && !overlapsActor(partner) && !overlapsActor(fallbackActor))
                {
                    break;
                }
                triggered = 1;
                break;

            case 2:
                if (overlapsActor(target2) && overlapsActor(partner) && overlapsActor(fallbackActor))
                {
                    triggered = 1;
                }
                break;

            case 3:
                if (!isSlotDone(baseSpeed, anchorId, false) && !isSlotDone(ammo, partnerId, false) && !isSlotDone(targetY, fallbackActorId, false))
                {
                    break;
                }
                triggered = 1;
                break;

            case 4:
                if (isSlotDone(baseSpeed, anchorId, true) && isSlotDone(ammo, partnerId, true) && isSlotDone(targetY, fallbackActorId, true))
                {
                    triggered = 1;
                }
                break;

            case 5:
                if (!isMarked(target2) && !isMarked(partner) && !isMarked(fallbackActor))
                {
                    break;
                }
                triggered = 1;
                break;

            case 6:
                if (isMarked(target2) && isMarked(partner) && isMarked(fallbackActor))
                {
                    triggered = 1;
                }
                break;

            default:
                break;
        }
        // actionType selects what happens to the linked actors
        if (triggered != 0)
        {
            switch (actionType)
            {
                // Actions 0 (with delay 0) and 3 to 6 call releaseLinks, which removes this
                // trigger, so they fire once, and switchCameraZone (action 8) removes it too. Actions 2
                // and 7 repeat on every triggered update.
                case 0:
                    if (delay == 0)
                    {
                        enable(childSprite);
                        enable(neighborB);
                        enable(ally);
                        releaseLinks();
                        break;
                    }
                    queueSlot((byte) 1);
                    checkQueued();
                    break;

                case 1:
                    queueSlot((byte) 0);
                    break;

                case 2:
                    reveal(childSprite);
                    reveal(neighborB);
                    reveal(ally);
                    break;

                case 3:
                    disable(childSprite);
                    disable(neighborB);
                    disable(ally);
                    releaseLinks();
                    break;

                case 4:
                    mark(childSprite);
                    mark(neighborB);
                    mark(ally);
                    releaseLinks();
                    break;

                case 5:
                    removeOrStop(childSprite);
                    removeOrStop(neighborB);
                    removeOrStop(ally);
                    releaseLinks();
                    break;

                case 6:
                    clearLock(childSprite);
                    clearLock(neighborB);
                    clearLock(ally);
                    releaseLinks();
                    break;

                case 7:
                    markFinished(childSprite);
                    markFinished(neighborB);
                    markFinished(ally);
                    break;

                case 8:
                    switchCameraZone(childSpriteId, neighborBId);
                    break;

                default:
                    break;
            }
            return;
        }
        // While not triggered, action 0 keeps polling its queued slot, action 1 cancels its queue
        // entry, and action 2 hides the linked actors again. Action 2 therefore follows the
        // condition on each update.
        switch (actionType)
        {
            case 0:
                checkQueued();
                return;

            case 1:
                if (delay != 0)
                {
                    cancelSlot((byte) 0);
                    return;
                }
                break;

            case 2:
                disable(childSprite);
                disable(neighborB);
                disable(ally);
                break;

            default:
                break;
        }
    }

    public final void markFinished(Actor other)
    {
        if (other != null)
        {
            // State 101 is what updateEffect waits for before removal, and what updateSlidingDoor
            // waits for on its linked actors.
            other.state = 101;
            other.setAnimation(31);
        }
    }

    public final void clearLock(Actor other)
    {
        if (other != null)
        {
            other.flags &= ~0x2000;
        }
    }

    public final void releaseLinks()
    {
        target2 = null;
        partner = null;
        fallbackActor = null;
        childSprite = null;
        neighborB = null;
        ally = null;
        GameScreen.removeActor(this);
    }

    public final void queueSlot(byte queueMode)
    {
        // anchorX doubles as the queued flag: -1 means not queued, 1 means queued. It keeps the
        // same trigger from queuing its slot twice.
        if (childSpriteId != -1 && anchorX == -1)
        {
            int slot = GameScreen.indexOfId(childSpriteId);
            GameScreen.activeScripts[GameScreen.activeScriptCount] = slot;
            GameScreen.activeScriptModes[GameScreen.activeScriptCount] = queueMode;
            GameScreen.activeScriptCount++;
            GameScreen.startScript(slot);
            anchorX = 1;
        }
    }

    public final void checkQueued()
    {
        if (anchorX == 1)
        {
            int slot = GameScreen.indexOfId(childSpriteId);
            // Once the slot status reaches -2, the slot is stopped and the entry is dequeued with
            // mode 1, which also removes this trigger.
            if (GameScreen.scriptFrames[slot] == -2)
            {
                GameScreen.endScript(slot);
                dequeue((byte) 1);
            }
        }
    }

    public final void cancelSlot(byte queueMode)
    {
        if (childSpriteId != -1 && anchorX == 1)
        {
            int slot;
            GameScreen.endScript(slot = GameScreen.indexOfId(childSpriteId));
            dequeue(queueMode);
        }
    }

    public final void dequeue(byte queueMode)
    {
        // Only the queue count and this trigger's flag change here.
        GameScreen.activeScriptCount--;
        anchorX = -1;
        if (queueMode == 1)
        {
            GameScreen.removeActor(this);
        }
    }

    public final void reveal(Actor other)
    {
        if (other != null)
        {
            other.flags &= ~0x20;
            if ((other.flags & 0x10) == 0)
            {
                other.flags |= 0x10;
            }
        }
    }

    public final void enable(Actor other)
    {
        if (other != null)
        {
            other.flags &= ~0x20;
            // An actor in state 5 keeps flag 0x80.
            if (other.state != 5)
            {
                other.flags &= ~0x80;
            }
            if (other.type == 20)
            {
                other.flags |= 0x10;
            }
            if (other.type == 52)
            {
                other.spawnActor(39, 1, 28, 0, 0, 302, false);
            }
        }
    }

    public final void disable(Actor other)
    {
        if (other != null)
        {
            if (other.type == 49)
            {
                other.releaseCamera();
            }
            // disable and reveal are opposites on flags 0x20 and 0x10.
            other.flags |= 0x20;
            other.flags &= ~0x10;
        }
    }

    public final void mark(Actor other)
    {
        if (other != null)
        {
            other.flags |= 0x400;
        }
    }

    public final void removeOrStop(Actor other)
    {
        if (other != null && other.type == 49)
        {
            other.releaseCamera();
            return;
        }
        GameScreen.removeActor(other);
    }

    // Camera zone: keeps the view on the player and the linked actor, or scrolls past the zone edges
    private void updateCameraLock()
    {
        if (GameScreen.scriptRunning)
        {
            return;
        }
        if (anchorIndex != -1 && childSprite == null)
        {
            childSprite = GameScreen.findActorById(anchorIndex);
            if (childSprite != null)
            {
                baseSpeed = childSprite.slotIndex;
            }
        }
        // When the linked actor's slot state reaches -99, the zone ends. baseSpeed is only set
        // once childSprite resolves, so it is indexed only while childSprite is non-null.
        if (childSprite != null && GameScreen.slotStates[baseSpeed] == -99)
        {
            releaseCamera();
            return;
        }
        if (contains(GameScreen.player.bounds, bounds))
        {
            GameScreen.autoScroll = true;
            flags |= 0x10;
        } else
        {
            // Another zone holds the lock, so this one leaves it alone; otherwise overlapping
            // zones would undo each other on every update.
            if (GameScreen.cameraLockId != uniqueId && GameScreen.autoScroll)
            {
                return;
            }
            GameScreen.autoScroll = false;
            if (GameScreen.cameraLockId == uniqueId)
            {
                GameScreen.cameraLockId = -1;
                // For scrolling zones (mode 4 and up), delay bits 1, 2, 4 and 8 name the left,
                // right, top and bottom edges. If the player leaves past a flagged edge, the zone
                // is released for good.
                if (extraR >= 4 && ((delay & 1) != 0 && GameScreen.player.bounds[0] <= bounds[0] || (delay & 2) != 0 && GameScreen.player.bounds[2] >= bounds[2]
                        || (delay & 4) != 0 && GameScreen.player.bounds[1] <= bounds[1] || (delay & 8) != 0 && GameScreen.player.bounds[3] <= bounds[3]))
                {
                    releaseCamera();
                }
            }
            flags &= ~0x10;
        }
        GameScreen.cameraMode = extraR;
        // Mode 0 frames the player together with childSprite, so without a linked actor the lock is
        // dropped before that case runs.
        if (GameScreen.cameraMode == 0 && childSprite == null)
        {
            GameScreen.autoScroll = false;
            GameScreen.cameraLockId = -1;
        }
        if (GameScreen.autoScroll)
        {
            switch (extraR)
            {
                case 0:
                case 3:
                    {
                        childSprite.getBounds();
                        // The frame box spans both actors, 10 to each side and 50 above the higher
                        // one, and the 240 by 320 view is centred on it. For example, player x 100
                        // and linked x 300 give left 90, right 310, midX 200 and cameraX 80.
                        int left = GameScreen.player.pixelX - 10 < childSprite.pixelX - 10 ? GameScreen.player.pixelX - 10 : childSprite.pixelX - 10;
                        int right = GameScreen.player.pixelX + 10 > childSprite.pixelX + 10 ? GameScreen.player.pixelX + 10 : childSprite.pixelX + 10;
                        int top = GameScreen.player.pixelY - 50 < childSprite.pixelY - 50 ? GameScreen.player.pixelY - 50 : childSprite.pixelY - 50;
                        int bottom = GameScreen.player.pixelY > childSprite.pixelY ? GameScreen.player.pixelY : childSprite.pixelY;
                        int midX = left + (right - left >> 1);
                        int midY = top + (bottom - top >> 1);
                        // Recentring happens only while the player moves, or always in mode 3, so
                        // a standing player keeps the current view.
                        if (GameScreen.player.velX != 0 || GameScreen.player.velY != 0 || extraR == 3)
                        {
                            GameScreen.cameraX = midX - 120;
                            GameScreen.cameraY = midY - 160;
                        }
                        if (GameScreen.cameraX + 240 > GameScreen.player.pixelX + 10 && GameScreen.cameraX < GameScreen.player.pixelX - 10 && GameScreen.cameraY + 320 > GameScreen.player.pixelY && GameScreen.cameraY < GameScreen.player.pixelY - 50)
                        {
                            GameScreen.cameraLockId = uniqueId;
                            return;
                        }
                        // Mode 0 gives up the lock once the player leaves the view. Mode 3 instead
                        // drags the camera until the player is back in view, fixing one edge per
                        // update.
                        if (0 == extraR)
                        {
                            GameScreen.autoScroll = false;
                            GameScreen.cameraLockId = -1;
                            return;
                        }
                        GameScreen.cameraLockId = uniqueId;
                        if (GameScreen.cameraX + 240 <= GameScreen.player.pixelX + 10)
                        {
                            GameScreen.cameraX = GameScreen.player.pixelX + 10 - 240;
                            return;
                        }
                        if (GameScreen.cameraX >= GameScreen.player.pixelX - 10)
                        {
                            GameScreen.cameraX = GameScreen.player.pixelX - 10;
                            return;
                        }
                        if (GameScreen.cameraY + 320 <= GameScreen.player.pixelY)
                        {
                            GameScreen.cameraY = GameScreen.player.pixelY - 320;
                            return;
                        }
                        if (GameScreen.cameraY >= GameScreen.player.pixelY - 50)
                        {
                            GameScreen.cameraY = GameScreen.player.pixelY - 50;
                        }
                        return;
                    }

                case 1:
                    // Mode 1 follows only while the player moves down (positive velY); any other
                    // motion unlocks.
                    if (GameScreen.player.velY > 0)
                    {
                        GameScreen.cameraY = GameScreen.player.pixelY - 160;
                        GameScreen.cameraLockId = uniqueId;
                        break;
                    }
                    GameScreen.autoScroll = false;
                    GameScreen.cameraLockId = -1;
                    break;

                // Modes 1 and 2 leave the switch and reach the edge clamping below; the other
                // modes return first.
                case 2:
                    break;

                case 4:
                case 5:
                    {
                        GameScreen.player.getBounds();
                        GameScreen.cameraLockId = uniqueId;
                        int leaving = 0;
                        // The scroll offset is actionType, or the linked actor's horizontal speed
                        // shifted down by 8 bits. For example, childSprite.velX -3072 gives scroll 12,
                        // the value that also resets a standing player to animation 0.
                        int scroll = actionType;
                        if (childSprite != null)
                        {
                            scroll = Math.abs(childSprite.velX >> 8);
                        }
                        scrollSpeed = scroll;
                        if (scrollSpeed == 12 && !isAttackAction() && !isSpecialAction())
                        {
                            GameScreen.player.setAnimation(0);
                        }
                        if ((delay & 1) != 0)
                        {
                            GameScreen.cameraX = GameScreen.cameraTargetX - scroll;
                            if (GameScreen.player.bounds[0] > bounds[0])
                            {
                                if (GameScreen.player.pixelX > GameScreen.clipRect[2] - 10)
                                {
                                    // The player is held at the edge while the tile right of its
                                    // feet is 21 or less (open or slope). Otherwise being wholly
                                    // past the limit counts as leaving the zone. Area type 3 keeps
                                    // the player's velocity when held.
                                    if (GameScreen.player.footRightTile <= 21)
                                    {
                                        GameScreen.player.pixelX = GameScreen.clipRect[2] - 10;
                                        if (3 != GameScreen.stageTypes[GameScreen.stageIndex] && GameScreen.player.velX > 0)
                                        {
                                            GameScreen.player.velX = 0;
                                        }
                                    } else if (GameScreen.player.bounds[0] >= GameScreen.clipRect[2])
                                    {
                                        leaving = 1;
                                    } else if (3 != GameScreen.stageTypes[GameScreen.stageIndex])
                                    {
                                        GameScreen.player.velX = 0;
                                    }
                                } else if (GameScreen.player.pixelX < GameScreen.cameraTargetX + 10)
                                {
                                    GameScreen.player.pixelX = GameScreen.cameraTargetX + 10;
                                }
                                GameScreen.scrollHorizontal = true;
                            }
                        }
                        if ((delay & 2) != 0 && GameScreen.player.bounds[2] < bounds[2])
                        {
                            GameScreen.cameraX = GameScreen.cameraTargetX + scroll;
                            if (GameScreen.player.pixelX < GameScreen.clipRect[0] + 30)
                            {
                                if (GameScreen.player.footLeftTile <= 21)
                                {
                                    GameScreen.player.pixelX = GameScreen.clipRect[0] + 30;
                                    if (3 != GameScreen.stageTypes[GameScreen.stageIndex] && GameScreen.player.velX < 0)
                                    {
                                        GameScreen.player.velX = 0;
                                    }
                                } else if (GameScreen.player.pixelX <= GameScreen.clipRect[0])
                                {
                                    leaving = 1;
                                } else
                                {
                                    GameScreen.player.velX = 0;
                                }
                            } else if (GameScreen.player.pixelX > GameScreen.clipRect[2] - 10)
                            {
                                GameScreen.player.pixelX = GameScreen.clipRect[2] - 10;
                            }
                            GameScreen.scrollHorizontal = true;
                        }
                        if ((delay & 4) != 0 && GameScreen.player.bounds[1] > bounds[1])
                        {
                            GameScreen.cameraY = GameScreen.cameraTargetY - scroll;
                            if (GameScreen.player.pixelY > GameScreen.clipRect[3])
                            {
                                leaving = 1;
                            } else if (GameScreen.player.pixelY < GameScreen.clipRect[1])
                            {
                                GameScreen.player.pixelY = GameScreen.clipRect[1];
                            }
                            GameScreen.scrollHorizontal = false;
                        }
                        if ((delay & 8) != 0 && GameScreen.player.bounds[3] < bounds[3])
                        {
                            GameScreen.cameraY = GameScreen.cameraTargetY + scroll;
                            if (GameScreen.player.pixelY < GameScreen.clipRect[1])
                            {
                                leaving = 1;
                            } else if (GameScreen.player.pixelY > GameScreen.clipRect[3])
                            {
                                GameScreen.player.pixelY = GameScreen.clipRect[3];
                            }
                            GameScreen.scrollHorizontal = false;
                        }
                        // Leaving a scrolling zone applies a hit of 10000, sets exitCode to -100
                        // and ends the zone.
                        if (leaving != 0)
                        {
                            GameScreen.player.onEvent(4, 10000, 0, this);
                            GameScreen.exitCode = -100;
                            releaseCamera();
                        }
                        return;
                    }

                default:
                    return;
            }
            if ((delay & 1) != 0)
            {
                GameScreen.minX = bounds[0];
            }
            if ((delay & 2) != 0)
            {
                GameScreen.maxX = bounds[2];
            }
            if ((delay & 4) != 0)
            {
                GameScreen.minY = bounds[1];
            }
            if ((delay & 8) != 0)
            {
                GameScreen.maxY = bounds[3];
            }
            if (GameScreen.player.pixelX > bounds[2])
            {
                GameScreen.player.pixelX = bounds[2];
            }
            if (GameScreen.player.pixelX < bounds[0])
            {
                GameScreen.player.pixelX = bounds[0];
            }
            return;
        }
        GameScreen.cameraLockId = -1;
    }

    /**
     * Ends a camera zone for good: it drops the link, removes this actor, and clears the global
     * lock and active zone. disable() and removeOrStop() send type 49 actors here, so the lock is
     * not left set.
     */
    private void releaseCamera()
    {
        childSprite = null;
        anchorIndex = -1;
        GameScreen.removeActor(this);
        GameScreen.autoScroll = false;
        GameScreen.cameraLockId = -1;
    }

    private void updatePressurePlate()
    {
        if (anchorIndex != -1 && target == null)
        {
            setTarget(GameScreen.findActorById(anchorIndex));
        }
        int carrying = 0;
        // Bounds are refreshed before the loop, so riders are snapped to and tested against this
        // update's position.
        handleCollision(0, bounds);
        getBounds();
        for (int n = 0; n < GameScreen.actorCount; n++)
        {
            Actor other;
            if ((other = GameScreen.actors[n]) != null && other != this)
            {
                other.getBounds();
                if (other.rider == this)
                {
                    // Each rider is carried by snapping its pixelY to one less than this
                    // platform's top edge on every update.
                    other.pixelY = bounds[1] - 1;
                    other.supported = true;
                    // scratchBox is static scratch space shared by all actors. Here it holds a
                    // left, top, right, bottom box only for this test.
                    scratchBox[1] = other.bounds[1];
                    scratchBox[0] = other.bounds[0];
                    // The test box reaches 2 past the rider's bottom edge, so a small gap after
                    // snapping still counts as contact. With no overlap, both the rider link and
                    // attachedBy are cleared.
                    scratchBox[3] = other.bounds[3] + 2;
                    scratchBox[2] = other.bounds[2];
                    if (!intersects(bounds, scratchBox))
                    {
                        other.rider = null;
                        attachedBy = null;
                    }
                    if (other.rider == this)
                    {
                        carrying = 1;
                    }
                }
            }
        }
        // The two conditions here are complements, so exactly one branch runs. While this is
        // playerPlatform or still carrying a rider, pixelY steps by 1 per update toward targetY - 7
        // and target goes to 102 unless it is in 103. Otherwise pixelY steps back toward
        // ammo and target goes to 106.
        if (playerPlatform == this || carrying != 0)
        {
            if (pixelY < targetY - 7)
            {
                pixelY++;
            }
            if (target.state != 103)
            {
                target.state = 102;
            }
        }
        if (playerPlatform != this && carrying == 0)
        {
            if (pixelY > ammo)
            {
                pixelY--;
            }
            target.state = 106;
        }
    }

    private void checkDone()
    {
        if (isAnimFinished())
        {
            GameScreen.removeActor(this);
        }
    }

    private void updateFallingObject() {
        this.targetFound = false;
        this.foundTarget = null;

        for (int idx = 0; idx < GameScreen.maxActors; idx++) {
            Actor other;
            // Only the first overlapping type-78 actor is taken. Finding one also sets supported,
            // which 104/105 read as the moving branch.
            if ((other = GameScreen.actors[idx]) != null && other.type == 78 && intersects(this.bounds, other.bounds)) {
                this.targetFound = true;
                this.foundTarget = other;
                this.supported = true;
                break;
            }
        }

        switch (state) {
            case 0:
                switch (this.variant) {
                    case 0:
                        if (this.targetFound) {
                            enterState(107);
                        } else if (this.variant == 0) {
                            handleCollision(0, this.bounds);
                        }
                        break;
                }
                break;

            case 100:
                if (this.variant == 5 || this.variant == 4 || this.variant == 2) {
                    // savedX and savedY are offsets from GameScreen.cameraX and GameScreen.cameraY, so the
                    // object follows them while rising 4 each tick.
                    this.pixelX = GameScreen.cameraX + this.savedX;
                    this.savedY -= 4;
                    this.pixelY = this.savedY + GameScreen.cameraY;
                }
                if (!intersects(GameScreen.clipRect, this.bounds)) {
                    enterState(101);
                    resetMotion();
                }
                break;

            case 101:
                if (this.variant != 5 && this.variant != 4) {
                    if (this.variant == 2) {
                        this.pixelX = this.ammo;
                    }
                } else {
                    this.pixelX = GameScreen.cameraX + this.savedX;
                }

                decayR();
                if (this.extraR <= 0) {

                    enterState(102);

                    this.pixelY = GameScreen.clipRect[1] + bounds[1] - bounds[3];
                    this.velY = 2048;

                    if (this.variant == 4) {
                        // The first object picks three drop columns around the player
                        if (this.actionType == 0) {
                            // dropColumns is static and written only by the actionType 0 object.
                            // Its siblings read the columns it left, so it must reach this point
                            // before them. Example: t1 = 1, player at 500, t2 = 0 gives columns
                            // 400, 500, 600.
                            int t1 = GameScreen.randomRange(0, 3);
                            this.dropColumns[t1] = GameScreen.player.pixelX;
                            int t2;
                            if (t1 == 0) {
                                t2 = GameScreen.randomRange(0, 2);
                                this.dropColumns[1] = this.dropColumns[0] + (t2 == 0 ? -100 : 100);
                                this.dropColumns[2] = this.dropColumns[0] + (t2 == 0 ? 100 : -100);
                            } else if (t1 == 1) {
                                t2 = GameScreen.randomRange(0, 2);
                                this.dropColumns[0] = this.dropColumns[1] + (t2 == 0 ? -100 : 100);
                                this.dropColumns[2] = this.dropColumns[1] + (t2 == 0 ? 100 : -100);
                            } else if (t1 == 2) {
                                t2 = GameScreen.randomRange(0, 2);
                                this.dropColumns[0] = this.dropColumns[2] + (t2 == 0 ? -100 : 100);
                                this.dropColumns[1] = this.dropColumns[2] + (t2 == 0 ? 100 : -100);
                            }
                        }
                        this.pixelX = this.dropColumns[this.actionType];
                    }
                }
                break;

            case 102:
                this.accelY = 768;
                if (this.velY > 2048) this.velY = 2048;

                if (GameScreen.stageIndex == 8) {
                    if (this.bounds[1] > GameScreen.currentCameraZone.bounds[1]) {
                        adjustPosition(false, false);
                    }
                } else {
                    adjustPosition(true, true);
                }

                if (this.targetY == 1) {
                    if (GameScreen.stageIndex == 8) {
                        if (this.velY > 0
                                && ((this.footTile >= 15 && this.footTile != 15) || this.blockedLeft || this.blockedRight)) {
                            enterState(103);
                        }
                    } else {
                        if (this.velY > 0
                                && (this.footTile >= 15 || this.blockedLeft || this.blockedRight)) {
                            enterState(103);
                        }
                    }
                } else if (this.targetFound) {
                    resetMotion();
                    enterState(108);
                }
                break;

            case 103:
                // Return at once so a removed actor gets no collision or physics this tick.
                GameScreen.removeActor(this);
                return;

            case 104: case 105:
                if (!this.targetFound) {
                    adjustPosition(true, true);

                    if (this.supported) {
                        resetMotion();

                        decayR();
                        if (this.extraR <= 0) {
                            this.velX = this.facingLeft ? -this.baseSpeed : this.baseSpeed;
                        }
                        followSlope();
                    } else {
                        this.velX = 0;
                        this.accelY = 768;
                        if (this.velY > 2048) {
                            this.velY = 2048;
                            this.accelY = 0;
                        }
                        this.extraR = 100;
                    }
                }

                if (this.delay < 0) {
                    if (this.blockedLeft) {
                        this.facingLeft = false;
                    }
                    if (this.blockedRight) {
                        this.facingLeft = true;
                    }
                    if (!intersects(GameScreen.currentCameraZone.bounds, this.bounds)) {
                        GameScreen.removeActor(this.childSprite);
                        this.childSprite = null;
                        GameScreen.removeActor(this);
                        return;
                    }
                }

                if (this.rider == null) {
                    // Land on top of the first projectile while falling onto it
                    if (playerShots != null
                            && playerShots[0] != null
                            && 2 != GameScreen.stageTypes[GameScreen.stageIndex]
                            && playerShots[0].animId == 9
                            && intersects(playerShots[0].bounds, this.bounds)
                            && this.velY > 0
                            && this.bounds[3] - (this.velY >> 8) < playerShots[0].bounds[1]
                            && (this.bounds[2] >= playerShots[0].bounds[0]
                              || bounds[0] <= playerShots[0].bounds[2])
                            ) {
                        this.rider = playerShots[0];
                        // bounds[1] is the top and bounds[3] the bottom, so this places pixelY half
                        // the own height above the rider's top. A height of 20 gives an offset of
                        // -10.
                        this.pixelY = rider.bounds[1] + ((this.bounds[1] - this.bounds[3]) >> 1);
                        velY = 0;
                        accelY = 0;
                        this.velX=this.facingLeft ? -this.baseSpeed : this.baseSpeed;
                        playerShots[0].target2 = this;
                    }
                } else {
                    // The landing is undone once the first projectile stops being in action 9
                    // while still pointing back at this actor.
                    if (playerShots != null
                            && playerShots[0] != null
                            && playerShots[0].animId != 9
                            && playerShots[0].target2 == this) {

                        rider.target2 = null;
                        rider = null;
                    } else if (rider !=null && rider.type == 39){
                    this.pixelY = rider.bounds[1] + ((this.bounds[1] - this.bounds[3]) >> 1);
                    velY = 0;
                    accelY = 0;
                    velX=this.facingLeft ? -this.baseSpeed : this.baseSpeed;
                    if ((playerShots == null
                            || playerShots[0] == null
                            || playerShots[0].animId != 9
                            || !intersects(playerShots[0].bounds, this.bounds))
                            && rider == playerShots[0]) {
                        rider.target2 = null;
                        rider = null;
                    }
                    }
                }

                countdown();
                break;

            case 107:
                decayR();
                if (this.targetFound && this.foundTarget != null) {
                    floatOnSurface();
                }
                if (intersects(GameScreen.player.bounds, this.targetBox)) {
                    enterState(108);
                    this.velX = this.baseSpeed;
                }
                break;

            case 108:
                decayR();
                if (this.targetFound && this.foundTarget != null) {
                    floatOnSurface();
                    if (this.blockedLeft || this.blockedRight) {
                        this.velX = -this.velX;
                    }
                } else {
                    enterState(102);
                }
                break;

            default:
                break;
        }

        // A falling object (targetY 1) whose top has passed below the matched type-78 actor's top
        // is removed together with its child.
        if (this.targetY == 1 && this.targetFound && this.foundTarget != null && bounds[1] > this.foundTarget.bounds[1]) {
            GameScreen.removeActor(childSprite);
            childSprite = null;
            GameScreen.removeActor(this);
            return;
        }

        if (this.targetFound && this.foundTarget != null) {
            groundLevel = this.foundTarget.bounds[1];
        } else {
            groundLevel = GameScreen.mapPixelHeight;
        }

        getBounds();

        // No damage or interaction while rising (100) or waiting (101), or while flag 128 is set.
        if (state != 100 && this.state != 101 && (flags & 128) == 0) {
            if (this.targetY == 1 && intersects(GameScreen.player.bounds, bounds)) {
                // Variants 4 and 2 hit once for 20, remove themselves and reset score and slot.
                // Other variants stay and may hit again.
                if (this.variant == 4 || this.variant == 2) {
                    GameScreen.player.onEvent(4, 20, 0, this);
                    enterState(103);
                    GameScreen.score = 0;
                    GameScreen.slot = 0;
                    return;
                }

                if (boss == null || boss.type != 100) {
                    GameScreen.player.onEvent(4, 500, 0, this);
                } else {
                    GameScreen.player.onEvent(4, boss.lookupStat(3), 0, this);
                }
            }
            interactWithActors();
        }

        applyPhysics();
    }

    private void floatOnSurface() {
        // Small bobbing offset driven by the timer
        int amplitude = (-extraR / 500) % 4;
        int offset = amplitude < 2 ? amplitude : 4 - amplitude;
        offset--;

        this.pixelY = foundTarget.bounds[1] + 0 + offset;
        adjustPosition(true,false);
        handleCollision(0,this.bounds);
    }

    private void interactWithActors() {
        Actor act;
        for (int index = 0; index < GameScreen.maxActors; index++) {
            // Actors flagged 1024 or in states 3, 5, 6 or 7 are ignored. In the branches below,
            // only the first match applies per actor.
            if ((act = GameScreen.actors[index]) != null
                    && act != this
                    && (act.flags & 1024) == 0
                    && act.state != 7
                    && act.state != 3
                    && act.state != 5
                    && act.state != 6) {
                if (this.targetY == 1
                        && (act.isTargetable() || act.type == 70)
                        && act.bounds != null
                        && intersects(act.bounds, bounds)) {
                    act.applyDamage(20);
                } else if (this.targetY == 1
                        && act.type == 75
                        && act.bounds != null
                        && intersects(act.bounds, bounds)) {
                    if (act.state == 0) {
                        act.variant = 5;
                        act.onTriggered();
                    }
                } else if (this.targetY == 1
                        && act.type == 73
                        && (this.state == 105 || this.state == 104)
                        && (act.state == 105 || act.state == 104)
                        && intersects(act.bounds, bounds)) {
                    enterState(103);
                    act.enterState(103);
                } else if (this.targetY == 0
                        && act.type == 73
                        && (this.state == 107 || this.state == 108)
                        && (act.state == 107 || act.state == 108)
                        && intersects(act.bounds, bounds)) {
                    this.velX = -this.velX;
                    act.velX = -act.velX;
                } else if (this.targetY == 1
                        && act.type == 79 ) {
                    // scratchBox[] becomes the own bounds grown by 10 on each side
                    this.scratchBox[1] = this.bounds[1] - 10;
                    this.scratchBox[3] = this.bounds[3] + 10;

                    this.scratchBox[0] = this.bounds[0] - 10;
                    this.scratchBox[2] = this.bounds[2] + 10;

                    if (intersects(act.bounds, this.scratchBox)) {
                        act.processGridCells(this.scratchBox, false, 79);
                    }
                }
            }
        }
    }

    private void updateSpawner() {
        switch (state) {
            case 0:
                // Variants 5, 4 and 2 start at once; the others wait for the player to overlap
                // targetBox.
                if (variant != 5 && variant != 4 && variant != 2) {
                    if (intersects(GameScreen.player.bounds, targetBox)) {
                        enterState(100);
                        anchorX = 0;
                        return;
                    }
                    break;
                }
                enterState(100);
                anchorX = 0;
                return;
            case 100:
                // Variant 4 spawns one object per pass, 400 apart, with anchorX counting 0, 1, 2.
                // After the third the spawner waits delay.
                if (variant == 4) {
                    setupSpawned(auxValue, anchorX);
                    anchorX++;
                    if (anchorX >= 3) {
                        extraR = delay;
                        enterState(101);
                        return;
                    }
                    extraR = 400;
                    enterState(102);
                    return;
                }
                spawnFallingObject(auxValue);
                extraR = delay;
                enterState(101);
                return;
            case 101:
                decayR();
                // With delay 0 or less the spawner never re-arms and stays in 101.
                if (delay > 0 && extraR <= 0) {
                    enterState(0);
                }
                break;
            case 102:
                decayR();
                if (this.extraR <= 0) {
                    enterState(100);
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void setupSpawned(int id, int i) {
        Actor a = spawnFallingObject(id);
        a.actionType = i;
        a.ammo = i * 500;
    }

    private Actor spawnFallingObject(int actorType) {
        Actor act = spawnActor(73, 48, 0, 0, 0, 100, false);

        // Variant 1 yields targetY 0 objects, which bounce off each other instead of falling to
        // hurt.
        if (variant == 1) {
            act.targetY = 0;
            act.paletteIndex = 0;
        } else {
            act.targetY = 1;
            act.paletteIndex = 1;
        }
        act.variant = variant;
        act.baseSpeed = baseSpeed;
        act.flags |= 16;

        if (actorType == 4) {
            if (variant == 1) {
                act.pixelY = GameScreen.clipRect[1] + bounds[1] - bounds[3];
                act.solid = true;
                act.enterState(102);
            } else if (variant == 5 || variant == 4 || variant == 2) {
                act.ammo = ammo;
                // Maps tuneIndex linearly between 13 and tuneMax onto one zoom span, then shifts
                // by zoom; the vertical line does the same with 17 and tickMax.
                act.pixelX += GameScreen.cameraX * (tuneIndex - 13) / (GameScreen.tuneMax - 13) + GameScreen.cameraX;
                act.pixelY += GameScreen.cameraY * (GameScreen.tickCounter - 17) / (GameScreen.tickMax - 17) + GameScreen.cameraY;

                // Store the position relative to zoom and posX, so state 100 can rebuild it each
                // tick.
                act.savedX = act.pixelX - GameScreen.cameraX;
                act.savedY = act.pixelY - GameScreen.cameraY;
                act.enterState(100);
            }
        } else {
            act.facingLeft = actorType == 2;
            act.phase = phase;
            act.enterState(104);
        }
        lastSpawned = null;
        return act;
    }

    public final void updateTimedSwitch() {
        Actor anchor = GameScreen.findActorById(anchorX);

        decayR();

        switch (state) {
            case 0:
                if (isAnimFinished() && animId == 27 && variant == 0) {
                    setAnimation(25);
                }

                if (isStruck(0, bounds)) {
                    enterState(101);
                    extraR = actionType;
                    break;
                }
                break;
            case 101:
                if (isStruck(0, bounds)) {
                    if (variant != 0) {
                        extraR = actionType;
                        break;
                    }
                    setAnimation(26);
                    extraR = actionType;
                    break;
                } else if (actionType == -1) {
                    break;
                }
                // Phase 1 waits until the anchor actor is in state 102 or 105. Otherwise it drops
                // back to 0, and actionType -1 keeps it waiting.
                if (phase == 0 || (phase == 1 && (anchor.state == 102 || anchor.state == 105))) {
                    if (this.extraR <= 0) {
                        enterState(102);
                        break;
                    } else if (this.extraR <= 1000) {
                        if (variant == 0) {
                            setAnimation(27);
                        }
                        break;
                    } else if (isAnimFinished() && variant == 0) {
                        setAnimation(26);
                        break;
                    } else {
                        break;
                    }
                }
                this.state = 0;
                if (variant == 0) {
                    setAnimation(27);
                    break;
                }
                break;
            case 102:
                if (isAnimFinished()) {
                    if (variant == 0) {
                        setAnimation(25);
                    }
                    this.state = 0;
                }
                break;
        }
    }

    public static final boolean anyPlatformNearBottom() {
        for (int i = 0; i < 3; i++) {
            // True when any group member's pixelY is more than 200 past GameScreen.cameraY.
            if (platformGroup[i] != null && platformGroup[i].pixelY - GameScreen.cameraY > 200) {
                return true;
            }
        }
        return false;
    }

    public static final void resolveOverlap(Actor candidate) {
        if ((candidate == null || candidate == playerPlatform)
            ) {
            return;
        }
        // Ownership passes only while the player's x lies within the candidate's horizontal span.
        // Null or the current owner is ignored.
        if (GameScreen.player.pixelX >= candidate.bounds[0] && GameScreen.player.pixelX <= candidate.bounds[2]) {
            playerPlatform = candidate;
        }
    }

    public final void refreshLinks() {
        if (state == 101 || state == 0) {
            updateCarriedActors();
        }
    }

    public final void setStateAndVelocity(int newState, int newVelY) {
        state = newState;
        velY = newVelY;
        for (int i = 0; i < 3; i++) {
            if (platformGroup[i] != this && platformGroup[i] != null) {
                platformGroup[i].state = newState;
                // Other members also take this pixelY, so the group moves as one.
                platformGroup[i].pixelY = pixelY;
                platformGroup[i].velY = newVelY;
            }
        }
    }

    public final void setStateSync(int newState) {
        state = newState;
        for (int i = 0; i < 3; i++) {
            if (platformGroup[i] != this && platformGroup[i] != null) {
                // Copy position and speed from the first other member so the newcomer matches the
                // group.
                pixelY = platformGroup[i].pixelY;
                velY = platformGroup[i].velY;
                break;
            }
        }
    }

    public final void claimPlatformSlot() {
        boolean overlap = false;
        for (int i = 0; i < 3; i++) {
            // Joining or leaving happens only within a few pixels of an existing member: pixelY
            // from that member's pixelY - 1 up to + 4. With no members at all nothing is claimed.
            if (platformGroup[i] != null && pixelY + 1 >= platformGroup[i].pixelY && pixelY - 5 < platformGroup[i].pixelY) {
                overlap = true;
                break;
            }
        }
        if (!overlap) {
            return;
        }
        // Timer codes 4, 5, 6 claim slots 0, 2, 1 and become 1, 3, 2 so they cannot claim again.
        // Codes 7, 8, 9 retire those slots, and the owner link is dropped with the slot.
        switch (extraR) {
            case 4:
                platformGroup[0] = this;
                extraR = 1;
                setStateSync(101);
                break;
            case 5:
                platformGroup[2] = this;
                extraR = 2;
                setStateSync(101);
                break;
            case 6:
                platformGroup[1] = this;
                extraR = 3;
                setStateSync(101);
                break;
            case 7:
                if (platformGroup[0] != null) {
                    platformGroup[0].state = 103;
                    if (playerPlatform == platformGroup[0]) {
                        playerPlatform = null;
                    }
                    platformGroup[0] = null;
                }
                break;
            case 8:
                if (platformGroup[2] != null) {
                    platformGroup[2].state = 103;
                    if (playerPlatform == platformGroup[2]) {
                        playerPlatform = null;
                    }
                    platformGroup[2] = null;
                }
                break;
            case 9:
                if (platformGroup[1] != null) {
                    platformGroup[1].state = 103;
                    if (playerPlatform == platformGroup[1]) {
                        playerPlatform = null;
                    }
                    platformGroup[1] = null;
                }
                break;
        }
        // A releasing actor (code 7 or more) moves to 104, so updateRisingPlatform removes it.
        if (extraR >= 7) {
            state = 104;
        }
    }

    public final void updateCarriedActors() {
        int i = 0;
        getBounds();
        while (i < GameScreen.maxActors) {
            Actor a;
            if ((a = GameScreen.actors[i]) != this
                    && a != null
                    && a != platformGroup[0]
                    && a != platformGroup[2]
                    && a != platformGroup[1]) {
                a.getBounds();
                // Carried actors snap onto this top edge, and each one adds 64 to the group's
                // shared fall speed.
                if (a.rider == this) {
                    a.pixelY = bounds[1] - 1;
                    if (a.type == 73) {
                        a.pixelY = bounds[1] - 1 + ((a.bounds[1] - a.bounds[3]) >> 1);
                        a.velY = 0;
                        a.accelY = 0;
                        a.velX = a.facingLeft ? -a.baseSpeed : a.baseSpeed;
                    }
                    a.supported = true;
                    a.getBounds();
                    scratchBox[1] = a.bounds[1];
                    scratchBox[0] = a.bounds[0];
                    // One pixel taller than the actor, so one standing exactly on top still
                    // touches the clip area.
                    scratchBox[3] = a.bounds[3] + 1;
                    scratchBox[2] = a.bounds[2];
                    platformGroupVelY += 64;
                    riderCount++;
                    computeGroupBounds();
                    if (!intersects(scratchValues, scratchBox)) {
                        // A carried actor off the combined group area is released. Otherwise it is
                        // handed to whichever member it overlaps.
                        a.rider = null;
                    } else if (platformGroup[2] != null && isLinkedTo(this)) {
                        int j = 0;
                        while (j < 3) {
                            if (platformGroup[j] != null && intersects(platformGroup[j].bounds, scratchBox)) {
                                a.rider = platformGroup[j];
                                break;
                            }
                            j++;
                        }
                    }
                }
            }
            i++;
        }
    }

    public final void clearPlatformVelocity() {
        for (int i = 0; i < 3; i++) {
            if (platformGroup[i] != null) {
                platformGroup[i].velY = 0;
            }
        }
    }

    public final void updateFalling() {
        int yTmp = pixelY;
        // Shifts bind looser than addition, so this is (posY + velY) >> 8: positions and speeds
        // carry 8 fractional bits. posY 25600 with velY -512 gives 25088 >> 8 = 98.
        pixelY = posY + velY >> 8;
        adjustPosition(false, true);
        // Only this actor's headTile or the player's (above 15) stops the whole group. Its shared
        // vertical speed and the carried-weight total are cleared, and only the active owner also
        // zeroes the player's fall.
        if (headTile > 15) {
            clearPlatformVelocity();
            setStateAndVelocity(101, 0);
            platformGroupVelY = 0;
        } else if (GameScreen.player.headTile > 15) {
            clearPlatformVelocity();
            setStateAndVelocity(101, 0);
            platformGroupVelY = 0;
            if (this == playerPlatform) {
                GameScreen.player.velY = 0;
                return;
            }
        } else {
            // The trial position is kept only when the group stops; otherwise pixelY reverts to its
            // value on entry.
            pixelY = yTmp;
        }
    }

    public final void computeGroupBounds() {
        getBounds();
        for (int i = 0; i < 4; i++) {
            scratchValues[i] = bounds[i];
        }
        // When linked, the clip spans from slot 0's left edge to slot 1's right edge, with slot 2
        // used for any missing side.
        if (platformGroup[2] != null && isLinkedTo(this)) {
            if (platformGroup[0] != null) {
                scratchValues[0] = platformGroup[0].bounds[0];
            } else {
                scratchValues[0] = platformGroup[2].bounds[0];
            }
            if (platformGroup[1] != null) {
                scratchValues[2] = platformGroup[1].bounds[2];
                return;
            }
            scratchValues[2] = platformGroup[2].bounds[2];
        }
    }

    public final void handleGroupCollision() {
        // Releasing actors (code 7 or more) skip collision.
        if (extraR < 7) {
            computeGroupBounds();
            handleCollision(1, scratchValues);
        }
    }

    public final void updateRisingPlatform() {
        handleGroupCollision();
        switch (state) {
            case 0:
                setAnimation(20);
                if (extraR == 2) {
                    if (intersects(GameScreen.player.bounds, targetBox)) {
                        setStateAndVelocity(101, -512);
                        return;
                    }
                    return;
                } else if (extraR > 3) {
                    claimPlatformSlot();
                    return;
                } else {
                    return;
                }
            case 101:
                // The fall speed comes from the carried-weight total built by updateCarriedActors.
                velY = platformGroupVelY;
                updateFalling();
                if (velY == 0) {
                    setAnimation(22);
                    return;
                } else if (velY > -512) {
                    setAnimation(21);
                    return;
                } else {
                    setAnimation(19);
                    return;
                }
            case 103:
                setAnimation(20);
                velY = 0;
                // A retired member stays until it is 320 past GameScreen.cameraY, then is removed on a
                // later tick.
                if (pixelY >= GameScreen.cameraY + 320) {
                    state = 104;
                    return;
                }
                return;
            case 104:
                GameScreen.removeActor(this);
                return;
            default:
                return;
        }
    }

    // Moves inside targetBox in the direction given by delay, or follows the player when delay >= 8
    public final void updateMovingPlatform() {
        // Settles landing and leaving against the position before this tick's movement.
        handleCollision(0, bounds);

        if (delay < 8) {
            switch (state) {
                case 0: // Wait out the timer, then start moving
                    extraR-=GameScreen.frameDelta;
                    if (extraR <=0) {
                        state = 105;
                        if (delay < 2) {
                            // delay encodes the direction: 0 and 1 are horizontal, 2 and 3
                            // vertical, 4 to 7 diagonal. With actionType 256, delay 0 gives velX
                            // 256 and delay 1 gives 256 - 512 = -256.
                            velX = actionType - (actionType * 2 * delay);
                        } else if (delay < 4) {
                            // Here delay 3 gives +actionType and delay 2 gives -actionType, which
                            // match the bottom and top stop checks in state 105.
                            velY = actionType - (actionType * 2 * (3 - delay));
                        } else if (delay < 6) {
                            velX = actionType - (actionType * 2 * (delay - 4));
                            // The diagonal speed scales actionType by targetBox width over height.
                            // A 100 wide, 50 high box with actionType 256 gives 256*100/50 = 512
                            // before the sign. The box height must be nonzero.
                            velY = (actionType * (targetBox[2] - targetBox[0]));
                            velY = velY / (targetBox[3] - targetBox[1]);
                            velY = velY - (velY * 2 * (delay - 4));
                        } else {
                            velX = actionType - (actionType * 2 * (delay - 6));
                            // The same box gives 512 here too. The height must again be nonzero.
                            velY = (actionType * (targetBox[2] - targetBox[0]));
                            velY = velY / (targetBox[3] - targetBox[1]);
                            velY = velY - (velY * 2 * (7 - delay));
                        }
                    }
                    break;
 
                case 105: // Perimeter movement
                    boolean state2 = false;
                    // A straight move stops when the edge it travels toward reaches the same edge
                    // of targetBox. A diagonal stops when either of its two edges does.
                    if (delay == 0 && bounds[2] >= targetBox[2]
                            || delay == 1 && bounds[0] <= targetBox[0]
                            || delay == 2 && bounds[1] <= targetBox[1]
                            || delay == 3 && bounds[3] >= targetBox[3]) {
                        state2 = true;
                    } else if (delay > 3) {
                        if (delay == 4 && (bounds[2]>= targetBox[2] || bounds[3] >= targetBox[3])
                                || delay == 5
                                        && (bounds[0] <= targetBox[0] || bounds[1] <= targetBox[1])
                                || delay == 6
                                        && (bounds[2]>= targetBox[2] || bounds[1] <= targetBox[1])
                                || delay == 7
                                        && (bounds[0] <= targetBox[0] || bounds[3] >= targetBox[3])) {
                            state2 = true;
                        }
                    }
                    if (state2) {
                        state = 0;
                        velY = 0;
                        velX = velY;
                        // The pause before moving back is anchorX, counted down by
                        // GameScreen.frameDelta each tick in state 0.
                        extraR = anchorX;
                        // Reverse the direction
                        if (delay < 2) {
                            delay = 1 - delay;
                        } else if (delay < 4) {
                            // 3 - delay + 2 swaps within the pair, so 2 becomes 3 and 3 becomes 2.
                            // The other branches swap 0/1, 4/5 and 6/7 the same way.
                            delay = 3 - delay;
                            delay += 2;
                        } else if (delay < 6) {
                            delay = 5 - delay;
                            delay += 4;
                        } else {
                            delay = 7 - delay;
                            delay += 6;
                        }
                    }
                    break;
            }
        } else {
            adjustPosition(true, true);
            decayR();
            if (playerPlatform == null) {
                setAnimation(8);
                int h = bounds[3] - bounds[1];
                if (GameScreen.player.pixelY >= targetBox[1] + h
                        && GameScreen.player.pixelY <= targetBox[3] - h) {
                    // Chases vertically in proportion to the gap, shifted 4 left. A gap of 30 with
                    // h 40 gives (30 + 40 + 10) << 4 = 1280.
                    velY = (GameScreen.player.pixelY - pixelY + h + 10) << 4;
                } else if (GameScreen.player.pixelY < targetBox[1] + h) {
                    velX = 0;
                    if (pixelY > targetBox[1] + h) {
                        // Outside the reachable band x stops, and y moves at 32 << 4 = 512 until
                        // past the band edge.
                        velY = -32 << 4;
                    } else {
                        velY = 0;
                    }
                } else if (GameScreen.player.pixelY > targetBox[3] - h) {
                    velX = 0;
                    if (pixelY < targetBox[3]) {
                        velY = 32 << 4;
                    } else {
                        velY = 0;
                    }
                }
            } else if (playerPlatform == this) {
                switch (state) {
                    case 0:
                        if (playerPlatform == this) {
                            state = 102;
                        }
                        break;

                    case 102:
                        accelY = -16 << 4;
                        // Action 10 of player switches to state 104 and accelY +256; anything
                        // else keeps state 102 and -256. velY is capped at actionType in the
                        // current direction.
                        if (velY <= -actionType) {
                            velY = -actionType;
                        }
                        if (GameScreen.player.animId == 10) {
                            state = 104;
                        }
                        break;

                    case 104:
                        accelY = 16 << 4;
                        if (velY >= actionType) {
                            velY = actionType;
                        }
                        if (GameScreen.player.animId != 10) {
                            state = 102;
                        }
                        break;
                }
            }
        }
        // Box edges block only the outward direction, so the actor can always move back inside.
        if (delay >= 8 && (velX != 0 || velY != 0)) {
            if (bounds[1] <= targetBox[1] && velY < 0) {
                velY = 0;
            } else if (bounds[3] >= targetBox[3] && velY > 0) {
                velY = 0;
            }
            if (playerPlatform == this) {
                // A 10 px dead zone around pixelX keeps the actor still in animation 9.
                if (GameScreen.player.pixelX <= pixelX - 10) {
                    velX = -32 << 4;
                    setAnimation(10);
                } else if (GameScreen.player.pixelX >= pixelX + 10) {
                    velX = 32 << 4;
                    setAnimation(11);
                } else {
                    velX = 0;
                    setAnimation(9);
                }
            }
            if ((bounds[2] > targetBox[2] || blockedRight) && velX > 0) {
                velX = 0;
            } else if ((bounds[0] < targetBox[0] || blockedLeft) && velX < 0) {
                velX = 0;
            }
            if (animId == 10 || animId == 11) {
                // Vertical speed is halved during animations 10 and 11.
                velY = velY >> 1;
            }
        }
        if (animId == 0) {
            if (intersects(GameScreen.player.bounds, bounds)) {
                GameScreen.player.onEvent(4, 15, 0, this);
            }
            if (target != null) {
                // target sits on the right edge when facing left and on the left edge otherwise,
                // ammo px below pixelY.
                if (target.facingLeft) {
                    target.pixelX = bounds[2];
                } else {
                    target.pixelX = bounds[0];
                }
                target.pixelY = pixelY + ammo; 
            }
        }
        // Runs again after moving so a rider is re-pinned to the new top in the same tick.
        handleCollision(0, bounds);
    }

    // Lets the player land on this platform and carries them along with it
    private void handleCollision(int extra, int[] rect) {
        getBounds();
        if (bounds == null) {
            return;
        }
        if (playerPlatform == null) {
            // fy is player's y one tick ahead; velY carries 8 fraction bits, so velY 1280 moves
            // 5 px.
            int fy = GameScreen.player.pixelY + (GameScreen.player.velY >> 8);
            // A rising player never lands, so it can pass up through from below.
            if (GameScreen.player.velY < 0) {
                return;
            }
            // Counts as on top when at most 5 px below the top edge (0 for type 65) and x lies
            // within rect.
            if (GameScreen.player.pixelY <= (rect[1] + extra) + (type == 65?0:5)
                    && GameScreen.player.pixelX >= rect[0]
                    && GameScreen.player.pixelX <= rect[2]) {
                if (fy >= rect[1] + (velY >> 8) || fy >= rect[1]) {
                    if (type == 64) {
                        setAnimation(1);
                        isSpinning = false;
                        cheatMode = false;
                        GameScreen.player.setAnimation(3);
                        GameScreen.player.velX = 0;
                        // Type 64 never becomes playerPlatform. It throws player up with velY
                        // -6656, that is -26 px per tick.
                        GameScreen.player.velY = -6656; 
                        return;
                    }
                    playerPlatform = this;
                    if (type == 82 && extraR <= 3) {
                        // platformGroup must hold at least three entries.
                        for (int i2 = 0; i2 < 3; i2++) {
                            resolveOverlap(platformGroup[i2]);
                        }
                    }
                    GameScreen.player.setAnimation(6);
                    // One pixel inside the top keeps player overlapping rect, which stops the
                    // leave check from firing.
                    GameScreen.player.pixelY = rect[1] + 1;
                    if (type == 50) {
                        // Clearing actionFrames[11] arms a type 50 actor. resetPosition sets it
                        // back to 1, so the actor idles until landed on again.
                        actionFrames[11] = 0;
                    }

                }
            }
        } else if (playerPlatform == this) {
            if (type == 82 && extraR <= 3) {
                for (int i = 0; i < 3; i++) {
                    resolveOverlap(platformGroup[i]);
                }
            }
            GameScreen.player.getBounds();
            // && binds tighter than ||, so player leaves when all of these hold: not in action
            // 4 or 5, no longer overlapping, and rising relative to the platform. It also leaves
            // as soon as its x passes either side of rect, whatever else is true.
            if (GameScreen.player.animId != 4 && GameScreen.player.animId != 5
                    && !intersects(GameScreen.player.bounds, rect)
                    && GameScreen.player.velY - velY < 0
                    || GameScreen.player.pixelX > rect[2]
                    || GameScreen.player.pixelX < rect[0]) {
                playerPlatform = null;
                GameScreen.player.velX = 0;
                GameScreen.player.velY = 0;
                return;
            }
            // Types 33 and 39 pin player 1 px into the top and 50 exactly on it; none of them
            // copy velY.
            if (playerPlatform.type == 33) {
                GameScreen.player.pixelY = rect[1] + 1;
                return;
            }
            if (playerPlatform.type == 50) {
                GameScreen.player.pixelY = rect[1];
                return;
            }
            if (playerPlatform.type == 39) {
                GameScreen.player.pixelY = rect[1] + 1;
                if (target2 != null) {
                    GameScreen.player.velX += target2.velX;
                    return;
                }
                return;
            }
            if (playerPlatform.type == 82) {
                Actor floor = playerPlatform;
                // Type 82 advances its own fall here so player takes the new velY in the same
                // tick.
                floor.updateFalling();
                GameScreen.player.velY = floor.velY;
                GameScreen.player.pixelY = rect[1] + extra;
                return;
            }
            // Default: player takes the platform's vertical speed and sits extra px below its
            // top.
            GameScreen.player.velY = velY;
            GameScreen.player.pixelY = rect[1] + extra;
            return;
        }
    }

    private void updateSpringboard() {
        getBounds();
        handleCollision(0, bounds);
        switch (animId) {
            case 0:
                break;
            case 1:
                // Action 1 plays once, then returns to action 0.
                if (isAnimFinished()) {
                    setAnimation(0);
                }
                break;
        }
    }

    private void updateSwingingPlatform() {

        // In states 103 and 104 nothing can land on it.
        if (state != 103 && state != 104) {
            handleCollision(1, bounds);
        }
        switch (state) {
            case 0:
                if (playerPlatform == this) {
                    if (actionFrames[11] != 1) {
                        state = 101;
                        // Countdown from 2000. Once below zero, the swing resets the next time
                        // extraR is exactly 0, unless phase is 1.
                        actionFrames[10] = 2000;
                    }
                }
                checkTrigger();
                break;

            case 101:
                actionFrames[10]-=GameScreen.frameDelta;
                swing();
                // Position on the swing arc around (anchorX, targetY)
                int speed = Math.abs(ammo);
                // extraR >> 16 is the table index and |ammo| the radius. newX holds the vertical
                // coordinate around targetY and newY the horizontal one around anchorX. With
                // targetY 100, a table value of 128 and ammo 64: (25600 + 8192) >> 8 = 132.
                int newX = (targetY << 8) + (GameScreen.cosine(extraR >> 16) * speed);
                newX = (newX >> 8);
                int newY = (anchorX << 8) + (GameScreen.sine(extraR >> 16) * speed);
                newY = (newY >> 8);
                // Velocity is the distance to the arc point, shifted into the 8-bit fixed-point
                // scale, so one tick of motion lands on the point.
                velY = (newX - pixelY) << 8;
                velX = (newY - pixelX) << 8;

                if (playerPlatform != this) {
                    if (extraR == 0 && phase != 1) {
                        resetPosition();
                    }
                }
                if (actionFrames[10] < 0 && extraR == 0 && phase != 1) {
                    resetPosition();
                }
                checkTrigger();
                break;

            case 102:
                // velY is capped at 18 << 8 = 4608, and accelY drops to 0 once the cap is hit.
                accelY = 3 << 8;
                if (velY >= 18 << 8) {
                    velY = 18 << 8;
                    accelY = 0;
                }
                if (extraR != 0) {
                    swing();
                }

                for (int i = 0; i < GameScreen.maxActors; i++) {
                    Actor enemy;
                    // Sprites with flag 0x400 are skipped. The break means only one sprite is
                    // crushed or triggered per tick.
                    if ((enemy=GameScreen.actors[i]) != null && (enemy.flags & 0x400) == 0) {
                        if (enemy.isTargetable()) {
                            if (intersects(enemy.bounds, bounds)) {
                                // Crushes only from more than 25 px above the sprite's y.
                                if (pixelY < enemy.pixelY - 25) {
                                    enemy.applyDamage(100);
                                    velX = 0 ;
                                    break;
                                }
                            }
                        }

                        if (enemy.type == 45 && enemy.state == 0) {
                            // A type 45 trigger area reaches 17 px above its top.
                            int h[] = new int[4];
                            h[0] = enemy.bounds[0];
                            h[2] = enemy.bounds[2];
                            h[1] = enemy.bounds[1] - 17;
                            h[3] = enemy.bounds[3];
                            if (intersects(h, bounds)) {
                                enemy.actionType = pixelX;
                                paintTiles(enemy.bounds, true);
                                enemy.state = 100;
                                GameScreen.playSoundOnce(-1);
                                break;
                            }
                        }
                    }
                }
                adjustPosition(false, true);
                if (supported) {
                    state = 103;
                    switchAnimation(12);
                    GameScreen.playSoundOnce(-1);
                    accelY = 0;
                    velY = accelY;
                }
                if (intersects(GameScreen.player.bounds, bounds)) {
                    // player is hurt only when this actor is more than 25 px above it.
                    if (pixelY < GameScreen.player.pixelY - 25) {
                        GameScreen.player.onEvent(4, lookupStat(1), 0, this);
                    }
                }
                break;

            case 103:
                playerPlatform = null;
                accelY = 0;
                velY = accelY;
                if (isAnimFinished()) {
                    state = 104;
                }
                if (extraR != 0) {
                    swing();
                }
                break;

            case 104:
                pixelY = targetY;
                break;
        }
    }

    public final void resetPosition() {
        state = 0;
        // Restores the working slots from their copies: 0 from 1, 2 from 3, 4 from 5. Slots 6 and
        // 7 hold the starting delay and baseSpeed.
        actionFrames[0] = actionFrames[1];
        actionFrames[2] = actionFrames[3];
        actionFrames[4] = actionFrames[5];
        pixelX = anchorX;
        pixelY = targetY - ammo;
        actionType = 1;
        extraR = 0;
        baseSpeed = actionFrames[7];
        delay = actionFrames[6];
        actionFrames[11] = 1;
        resetMotion();
    }

    public final void setHitRect(int i) {
        switch (i) {
            case 0:
                // Case 0 is a 6 px wide column from targetY down to pixelY. scratchValues is a shared
                // static rect that processGridCells also overwrites.
                scratchValues[0] = pixelX - 3;
                scratchValues[2] = pixelX + 3;
                scratchValues[1] = targetY;
                scratchValues[3] = pixelY;
                break;

            case 1:
                scratchValues[0] = bounds[0];
                scratchValues[2] = bounds[2];
                scratchValues[1] = bounds[1] - 3;
                scratchValues[3] = bounds[3] - 3;
                break;
        }
    }

    public final void checkTrigger() {
        setHitRect(0);
        if (phase == 0) {
            if (hitsAny(scratchValues)) {
                state = 102;
            }
        }
    }

    /**
     * extraR is an angle with 16 fraction bits. baseSpeed 512 adds 512 << 8 = 131072, two table
     * steps per tick. delay 1 runs forward and any other value runs backward.
     */
    public final void swing() {
        int step = 0;
        if (baseSpeed >= 0) {
            step = baseSpeed;
        }
        if (delay == 1) {
            extraR += (step << 8);
        } else {
            extraR -= (step << 8);
        }
        // At the zero crossing the speed resets to actionFrames[4] only once; actionFrames[8]
        // blocks a repeat until a reversal clears it.
        if (extraR == 0 && actionFrames[8] != 1) {
            baseSpeed = actionFrames[4];
            actionType = -actionType;
            actionFrames[9] = 1;
            actionFrames[8] = 1;
        }
        // Reverses when the angle reaches +(actionFrames[0] << 16) or -(actionFrames[0] << 16), or
        // when baseSpeed is no longer positive. Amplitude 3 gives a limit of 196608.
        if (extraR < (actionFrames[0] << 16) && baseSpeed > 0) {
            if (extraR <= -(actionFrames[0] << 16) || baseSpeed <= 0) {
                delay = -delay;
                actionType = -actionType;
                if (baseSpeed > 0) {
                    actionFrames[9] = 1;
                }
                actionFrames[8] = 0;
            }
        } else {
            delay = -delay;
            actionType = -actionType;
            if (baseSpeed > 0) {
                actionFrames[9] = 1;
            }
            actionFrames[8] = 0;
        }
        // actionFrames[9] skips one speed change right after a reset or reversal. Otherwise
        // baseSpeed changes by actionFrames[2] each tick, with the sign taken from actionType.
        if (actionFrames[9] != 1) {
            baseSpeed -= actionType * actionFrames[2];
        } else {
            actionFrames[9] = 0;
        }
    }
    
    private void mapHeightOntoTarget() {
        // Maps player's height above this actor's bottom proportionally onto target2. 10 px up
        // a 40 px actor: (10 << 8)/40 = 64, and on an 80 px target2 that is 80*64 >> 8 = 20 px up.
        // This actor's height must be nonzero.
        int buf = bounds[3] - GameScreen.player.pixelY;
        buf = (buf << 8) / (bounds[3] - bounds[1]);
        buf = (target2.bounds[3] - target2.bounds[1]) * buf;
        buf >>= 8;
        GameScreen.player.pixelY = target2.bounds[3] - buf;
    }

    private void applyLinkedMove() {
        if (anchorIndex != -1) {
            if (target2 == null) {
                target2 = GameScreen.findActorById(anchorIndex);
            }
        }
        if (intersects(GameScreen.player.bounds, bounds)) {
            boolean moved = false;
            // extraR - 1 picks the entry side: 0 needs player facing and moving left, 1 facing
            // and moving right, 3 moving up, 7 moving down. Any other value moves nothing.
            switch (extraR - 1) {
                case 0:
                    if (GameScreen.player.facingLeft) {
                        if (GameScreen.player.velX < 0) {
                            GameScreen.player.pixelX = target2.pixelX;
                            // Steps one pixel at a time until clear of target2. The loop relies on
                            // getBounds recomputing the rect from the new pixelX.
                            while (intersects(GameScreen.player.getBounds(), target2.bounds)) {
                                GameScreen.player.pixelX--;
                            }
                            mapHeightOntoTarget();
                            moved = true;
                        }
                    }
                    break;
                case 1:
                    if (!GameScreen.player.facingLeft) {
                        if (GameScreen.player.velX > 0) {
                            GameScreen.player.pixelX = target2.pixelX;
                            while (intersects(GameScreen.player.getBounds(), target2.bounds)) {
                                GameScreen.player.pixelX++;
                            }
                            mapHeightOntoTarget();
                            moved = true;
                        }
                    }
                    break;
                case 3:
                    if (GameScreen.player.velY < 0) {
                        // Keeps player's x offset from the left edge while moving it onto
                        // target2.
                        GameScreen.player.pixelX = target2.bounds[0] + (GameScreen.player.pixelX - bounds[0]);
                        GameScreen.player.pixelY = target2.bounds[3];
                        while (intersects(GameScreen.player.getBounds(), target2.bounds)) {
                            GameScreen.player.pixelY--;
                        }
                        moved = true;
                    }
                    break;
                case 7:
                    if (GameScreen.player.velY > 0) {
                        GameScreen.player.pixelX = target2.bounds[0] + (GameScreen.player.pixelX - bounds[0]);
                        GameScreen.player.pixelY = target2.bounds[3];
                        while (intersects(GameScreen.player.getBounds(), target2.bounds)) {
                            GameScreen.player.pixelY++;
                        }
                        moved = true;
                    }
                    break;
            }
            if (moved) {
                // A completed transfer cancels player's target and GameScreen's automatic
                // movement.
                GameScreen.player.targetFound = false;
                GameScreen.player.foundTarget = null;
                GameScreen.exitOpen = false;
                GameScreen.cameraLockId = -1;
                if (!GameScreen.scriptRunning) {
                    GameScreen.recenterCamera();
                }
            }
        }
    }

    private void removeDebrisWhenDone() {
        if (animId == 1 && isAnimFinished()) {
            GameScreen.removeActor(this);
        }
    }

    private void updateBreakableBlock() {
        // Actions 0 and 2 only wait for their animation to finish before removal.
        if (animId != 0 && animId != 2) {
            if (anchorIndex != -1 && target == null) {
                setTarget(GameScreen.findActorById(anchorIndex));
            }
            if (anchorId != -1 && target2 == null) {
                target2 = GameScreen.findActorById(anchorId);
            }
            if (intersects(GameScreen.player.hitBox, bounds)) {
                processGridCells(GameScreen.player.hitBox, false, 61);
            } else if (3 == GameScreen.stageTypes[GameScreen.stageIndex]) {
                // scratchBox is a shared scratch rect. Mode 3 reaches 20 px above, 10 below and 20
                // right of player.
                scratchBox[1] = GameScreen.player.bounds[1] - 20;
                scratchBox[3] = GameScreen.player.bounds[3] + 10;
                scratchBox[0] = GameScreen.player.bounds[0];
                scratchBox[2] = GameScreen.player.bounds[2] + 20;
                if (intersects(scratchBox, bounds)) {
                    if (processGridCells(scratchBox, false, 61)) {
                        GameScreen.player.onEvent(4, 5, 0, this);
                    }
                }
            } else if (2 == GameScreen.stageTypes[GameScreen.stageIndex]) {
                GameScreen.player.getBounds();
                scratchBox[1] = GameScreen.player.bounds[1] - 3;
                scratchBox[3] = GameScreen.player.bounds[3];
                scratchBox[0] = GameScreen.player.bounds[0];
                scratchBox[2] = GameScreen.player.bounds[2];
                if (contains(scratchBox, bounds)) {
                    if (processGridCells(scratchBox, false, 61)) {
                        GameScreen.player.onEvent(4, 5, 0, this);
                    }
                }
            }
            if (target != null) {
                // When no intact cell overlaps target, target goes to state 103. anchorIndex -1
                // stops it from being looked up again.
                if (!processGridCells(target.bounds, true, 61)) {
                    target.enterState(103);
                    setTarget(null);
                    anchorIndex = -1;
                }
            }
            if (target2 != null) {
                if (!processGridCells(target2.bounds, true, 61)) {
                    target2 = null;
                    anchorId = -1;
                }
            }
            // The block is removed once no cell is left at 0.
            boolean allFilled = true;
            for (int i = 0; i < actionFrames.length; i++) {
                if (actionFrames[i] == 0) {
                    allFilled = false;
                }
            }

            if (allFilled) {
                GameScreen.removeActor(this);
            }
            if (animId == 8 || animId == 10) {
                if (isAnimFinished()) {
                    setAnimation(animId + 1);
                }
            }
        } else if (isAnimFinished()) {
            GameScreen.removeActor(this);
        }
    }

    private void onTriggered() {
        if (animId == 23 || animId == 21) {
            state = 103;
            setAnimation(25);
            facingLeft = GameScreen.player.facingLeft;
        } else if (animId == 24) {
            state = 102;
            setAnimation(20);
        }
    }

    private void updateSequence() {
        switch (state) {
            case 0:
                if (intersects(GameScreen.player.hitBox, bounds)) {
                    onTriggered();
                } else if (intersects(GameScreen.player.bounds, bounds)) {
                    GameScreen.player.onEvent(4, 10, 0, this);
                    onTriggered();
                } else if (variant == 1) {
                    // Variant 1 wakes when player is within 100 px horizontally and has a
                    // larger y, then waits 500 in state 109.
                    if (absInt(GameScreen.player.pixelX - pixelX) < 100 && GameScreen.player.pixelY > pixelY) {
                        state = 109;
                        extraR = 500;
                    }
                } else if (variant == 2) {
                    for (int i = 0; i < GameScreen.maxActors; i++) {
                        Actor sprite = GameScreen.actors[i];
                        if (sprite != null) {
                            if (sprite.type == 83 || sprite.type == 84 || sprite.type == 85) {
                                if (intersects(sprite.bounds, bounds)) {
                                    state = 109;
                                }
                            }
                        }
                    }
                }
                break;

            case 102:
                spawnActor(39, 1, 26, 0, 0, 302, false);
                if (variant == 2) {
                    lastSpawned.variant = 2;
                }
                if (variant == 4) {
                    state = 110;
                } else {
                    state = 106;
                    extraR = 2200;
                }
                setAnimation(20);
                break;

            case 103:
                if (isAnimFinished()) {
                    setAnimation(19);
                    // Variants 3 and 5 stay in state 103 after the animation.
                    if (variant != 3 && variant != 5) {
                        state = 106;
                        extraR = 2200;
                    }
                }
                break;

            case 104:
                if (isAnimFinished()) {
                    state = 0;
                    if (animId == 21) {
                        setAnimation(23);
                    } else {
                        setAnimation(24);
                    }
                    facingLeft = false;
                }
                break;

            case 106:
                decayR();
                // Variant 2 never leaves state 106 by timer.
                if (extraR <= 0 && variant != 2) {
                    state = 104;
                    if (animId == 19) {
                        setAnimation(21);
                    } else {
                        setAnimation(22);
                    }
                }
                break;

            case 109:
                decayR();
                if (extraR <= 0) {
                    state = 102;
                    setAnimation(20);
                }
                break;
        }
    }

    // Checks the 20x20 cells of this block against the given rect; breaks hit cells unless remove is set
    private boolean processGridCells(int[] indices, boolean remove, int param) {
        if (actionFrames == null) {
            return false;
        }
        boolean spawned = false;
        for (int i = 0; i < actionFrames.length; i++) {
            // Cells are row-major with anchorX cells per row, so anchorX must be positive. With
            // anchorX 3, index 4 is row 1, column 1, at offset (20, 20). actionFrames[i] is 0
            // while the cell is intact and 1 once broken.
            int row = i / anchorX; 
            int col = i % anchorX;
            scratchValues[0] = bounds[0] + 20 * col;
            scratchValues[1] = bounds[1] + 20 * row;
            scratchValues[2] = scratchValues[0] + 20;
            scratchValues[3] = scratchValues[1] + 20;

            // remove false breaks overlapping intact cells. remove true only queries, returning
            // true at the first intact overlapping cell when param is 61. In break mode the result
            // is true only when param is 61 and at least one cell broke.
            if (remove == false) {
                // Every cell is painted with true, and cells still intact are painted again with
                // false below.
                paintTiles(scratchValues, true);
                if (actionFrames[i] == 0) {
                    if (intersects(indices, scratchValues)) {
                        actionFrames[i] = 1;
                        if (param == 61) {
                            spawned = true;
                        }
                        if (param == 61) {
                            spawnActor(61, 40, 0, (scratchValues[0] - pixelX) + GameScreen.randomRange(-10, 10), (scratchValues[1] - pixelY) + (GameScreen.randomRange(-10, 10)), 302, false);
                        } else {
                            spawnActor(79, 49, 1, (scratchValues[0] - pixelX) + GameScreen.randomRange(-10, 10), (scratchValues[1] - pixelY) + (GameScreen.randomRange(-10, 10)), 302, false);
                            GameScreen.playSoundOnce(-1);
                        }
                    }
                }
                if (actionFrames[i] == 0) {
                    paintTiles(scratchValues, false);
                }
            } else if (intersects(indices, scratchValues)) {
                if (actionFrames[i] == 0 && param == 61) {
                    return true;
                }
            }
        }
        return spawned;
    }

    // Walks the tile grid along the line from (fromX, fromY) to (toX, toY) and stores where it stops in dest
    public static final void findClearPath(int fromX, int fromY, int toX,
            int toY, int[] dest) {
        dest[0] = toX;
        dest[1] = toY;
        // Division truncates toward zero, so x from -19 to 19 all fall in column 0.
        int col = fromX / 20;
        int row = fromY / 20;
        int tile = GameScreen.getTile(col, row);
        // Starting inside a tile of 24 or more returns the start point.
        if (tile >= 24 && tile != 15) {
            dest[0] = fromX;
            dest[1] = fromY;
            return;
        }
        boolean goingLeft = fromX > toX;
        boolean goingUp = fromY > toY;
        int tries = 0;
        do {
            boolean escaped = false;
            // Each pass crosses one edge, trying the side edge before the top or bottom one.
            if (goingLeft) {
                if (segmentIntersectPoint(fromX, fromY, toX, toY, col * 20,
                        row * 20, col * 20, (row + 1) * 20, dest)) {
                    col--;
                    tile = GameScreen.getTile(col, row);
                    escaped = true;
                }
            } else if (segmentIntersectPoint(fromX, fromY, toX, toY,
                    (col + 1) * 20, row * 20, (col + 1) * 20, (row + 1) * 20,
                    dest)) {
                col++;
                tile = GameScreen.getTile(col, row);
                escaped = true;
            }
            if (escaped == false) {
                if (goingUp) {
                    if (segmentIntersectPoint(fromX, fromY, toX, toY,
                            col * 20, row * 20, (col + 1) * 20, row * 20, dest)) {
                        row--;
                        tile = GameScreen.getTile(col, row);
                        escaped = true;
                    }
                } else if (segmentIntersectPoint(fromX, fromY, toX, toY,
                        col * 20, (row + 1) * 20, (col + 1) * 20,
                        (row + 1) * 20, dest)) {
                    row++;
                    tile = GameScreen.getTile(col, row);
                    escaped = true;
                }
            }
            // Continues only while the new tile is 15 or lower, for at most 57 crossings.
            if ((tile < 15 || tile == 15) && escaped) {
                tries++;
                if (tries <= 56) {
                    continue;
                }
            }
            break;
        } while (true);
    }

    public static final boolean rayHitsBox(int startX, int startY, int endX,
            int endY, int[] box) {
        int left = box[0];
        int top = box[1];
        int right = box[2];
        int bottom = box[3];
        // A segment lying entirely inside the box crosses none of the four edges and counts as a
        // miss.
        if (segmentsIntersect(startX, startY, endX, endY, left, top, right,
                top) || segmentsIntersect(startX, startY, endX, endY, left,
                        top, left, bottom) || segmentsIntersect(startX, startY,
                                endX, endY, right, bottom, right, top)
                || segmentsIntersect(startX, startY, endX, endY, right,
                        bottom, left, bottom)) {
            return true;
        }
        return false;
    }

	public static final boolean segmentIntersectPoint(final int x1, final int y1, int x2, int y2, final int x3, final int y3, final int x4, final int y4, final int ai[]) {
	    // denom is zero for parallel or collinear segments, and both cases report no intersection.
	    // numerA/denom and numerB/denom are the positions along the first and second segment.
	    int denom = -(x2 - x1) * (y4 - y3) + (y2 - y1) * (x4 - x3);
	    if (denom == 0) {
	        return false;
	    }
	    int numerA = -(x3 - x1) * (y4 - y3) + (y3 - y1) * (x4 - x3);
	    int numerB = (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
	    if (!sameSign(denom, numerA)) {
	        return false;
	    }
	    if (!sameSign(denom, numerB)) {
	        return false;
	    }
	    // Only the second segment's parameter is capped at 1. The returned point therefore lies on
	    // the first segment or on its extension past (x2,y2), never before (x1,y1).
	    if (Actor.absInt(numerB) > Actor.absInt(denom)) {
	        return false;
	    }
	    // numerA*(x2-x1) multiplies three coordinate differences in int, so coordinates must stay
	    // small enough for the product to fit in 32 bits. ai needs at least two entries and is
	    // written only when the method returns true.
	    ai[0] = x1 + numerA * (x2 - x1) / denom;
	    ai[1] = y1 + numerA * (y2 - y1) / denom;
	    return true;
	}

	public static final boolean segmentsIntersect(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3, final int x4, final int y4) {
	    int denom = -(x2 - x1) * (y4 - y3) + (y2 - y1) * (x4 - x3);
	    if (denom != 0) {
	        int numerA = -(x3 - x1) * (y4 - y3) + (y3 - y1) * (x4 - x3);
	        int numerB = (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
	        // Both parameters must lie in 0..1, so this tests the closed segments. sameSign
	        // accepts zero and the magnitude checks allow equality, so touching at an endpoint
	        // counts as an intersection.
	        if (sameSign(denom, numerA)) {
	            if (absInt(numerA) > absInt(denom)) {
	                return false;
	            } else if (sameSign(denom, numerB)) {
	                if (absInt(numerB) > absInt(denom)) {
	                    return false;
	                } else {
	                    return true;
	                }
	            } else {
	                return false;
	            }
	        } else {
	            return false;
	        }
	    } else {
	        return false;
	    }
	}

	public   final void addScrollSpeed() {
	    if (3 == GameScreen.stageTypes[GameScreen.stageIndex] && Actor.playerCaptured) {
	        // scrollSpeed is shifted left 8 bits before it is added to velX.
	        this.velX += Actor.scrollSpeed << 8;
	    }
	}

	public   final boolean isStanding() {
	    // Type 1 counts as standing only while anchorIndex is 0 or less. Flag bit 8192 marks any
	    // type as standing.
	    return this.type == 2 || this.type == 3 || this.type == 13 ||
	            this.type == 14 || this.type == 70 || (this.flags & 8192) != 0 ||
	            this.type == 1 && this.anchorIndex <= 0;
	}

	public   final boolean isWalkerType() {
	    return this.type == 3 || this.type == 1 || this.type == 14 ||
	            this.type == 70 || this.type == 73;
	}

	public   final boolean isCarrierType() {
	    return this.type == 72 || this.type == 14 &&
	            (this.animId == 2 || this.animId == 3) ||
	            this.isLinkedTo(this);
	}

	private void computeFrontBox(final int[] dims) {
	    // detectionBox is placed beside bounds on the facing side. dims[0] is the gap, dims[1] the
	    // width, and dims[2] and dims[3] extend the box above the top and below the bottom.
	    if (this.facingLeft) {
	        this.detectionBox[2] = this.bounds[0] - dims[0];
	        this.detectionBox[0] = this.detectionBox[2] - dims[1];
	    } else {
	        this.detectionBox[0] = this.bounds[2] + dims[0];
	        this.detectionBox[2] = this.detectionBox[0] + dims[1];
	    }

	    this.detectionBox[1] = this.bounds[1] - dims[2];
	    this.detectionBox[3] = this.bounds[3] + dims[3];
	}

	private void decayR() {
	    this.extraR -= GameScreen.frameDelta;
	}

	private void countdown() {
	    this.delay -= GameScreen.frameDelta;
	}

	private void setAnimClip(final int mode, final int offset) {
	    this.animation.clipMode = mode;
	    switch (mode) {
	        case 1:
	        case 2:
	            this.animation.clipX = offset - GameScreen.cameraX;
	            return;
	        case 3:
	        case 5:
	        case 6:
	        case 7:
	        default:
	            break;
	        case 4:
	        case 8:
	            this.animation.clipY = offset - GameScreen.cameraY;
	            break;
	    }
	}

	private void placeChild(final Actor sprite, final int offsetX, final int offsetY) {
	    if (sprite != null) {
	        sprite.facingLeft = this.facingLeft;
	        sprite.pixelX = this.pixelX;
	        if (this.facingLeft) {
	            sprite.pixelX -= offsetX;
	        } else {
	            sprite.pixelX += offsetX;
	        }

	        sprite.pixelY = this.pixelY + offsetY;
	    }
	}

	private int lookupStat(final int offset) {
	    int frameBase = 0;
	    int table = 0;
	    switch (this.type) {
	        case 1:
	            frameBase = 0;
	            table = 3;
	            break;
	        case 2:
	            frameBase = 2;
	            table = 3;
	            break;
	        case 3:
	            frameBase = 3;
	            table = 3;
	            break;
	        case 10:
	            frameBase = 9;
	            table = 4;
	            break;
	        case 13:
	            frameBase = 14;
	            table = 4;
	            break;
	        case 14:
	            frameBase = 12;
	            table = 3;
	            break;
	        case 70:
	            frameBase = 17;
	            table = 3;
	            break;
	        case 90:
	            frameBase = 15;
	            table = 5;
	            break;
	        case 100:
	            frameBase = 16;
	            table = 4;
	    }

	    // table is the number of frames per lap, so each lapCount step moves one block further
	    // along the row. Types not listed use row 0 with stride 0.
	    return GameScreen.pathTable[frameBase][offset + table * this.lapCount];
	}

	private int getFlagBit() {
	    // This is bit 0 of variant; getDirection reads bits 1 to 4, giving 0 to 15.
	    return this.variant >> 0 & 1;
	}

	public   final int getDirection() {
	    return this.variant >> 1 & 15;
	}

	public static final int absInt(final int value) {
		if (value < 0) {
			return -value;
		}
		return value;
	}

	public static final int maxInt(int v1, final int v2) {
		if (v1 > v2) {
			return v1;
		}
		return v2;
	}

	public static final int minInt(final int v1, final int v2) {
		if (v1 < v2) {
			return v1;
		}
		return v2;
	}

	// Integer square root, computed two decimal digits at a time
	public static final long sqrtLong(long l1) {
		long root;
		if (l1 < 100L) {
			// Below 100 the loop counts down from 9 until root*root no longer exceeds l1, so 50
			// gives 7. The result is the floor of the true root.
			for (root = 9L; l1 < root * root; root--);
		} else {
			long high = sqrtLong(l1 / 100L);
			long remainder = l1 - high * high * 100L;
			long digit;
			// Start from the estimate remainder/(20*high) and step it down until
			// digit*(20*high+digit) fits in the remainder. For 1234: high=3, remainder=334, first
			// guess 5, and 5*65=325 fits, so root=35. Here l1 is at least 100, so high is at least
			// 1 and the division is never by zero.
			for (digit = remainder / (20L * high); digit * (20L * high + digit) > remainder; digit--);

			root = 10L * high + digit;
		}
		return root;
	}

	public   static final void rotatePoint(final int cx, final int cy,
			final int x, final int y, final int angle, final int result[]) {
		// Offsets are shifted up 8 bits and the products brought back down by >>8 and then /256.
		// The net result is the offset times the trig value divided by 256, and dx times that
		// value must fit in an int.
		final int dx = x - cx << 8;
		final int dy = y - cy << 8;
		result[0] = (dx * GameScreen.cosine(angle) - dy * GameScreen.sine(angle) >> 8)
				/ 256;
		result[1] = (dx * GameScreen.sine(angle) + dy * GameScreen.cosine(angle) >> 8)
				/ 256;
		result[0] += cx;
		result[1] += cy;
	}

	/**
	 * Zero matches either sign, so sameSign(0, -5) and sameSign(3, 0) are true. Only one strictly
	 * positive and one strictly negative value give false.
	 */
	public static final boolean sameSign(final int v1, final int v2) {
		if ((v1 < 0 || v2 < 0) && (v1 > 0 || v2 > 0)) {
			return false;
		}
		return true;
	}

	private int directionalOffset(final int i) {
		if (posX - GameScreen.player.posX < 0) {
			return i;
		}
		return -i;
	}

	private void faceTowardPlayer() {
		facingLeft = posX - GameScreen.player.posX > 0;
	}

	private int stepX(int i) {
		int j;
		// Returns a step of magnitude |i| toward the player on the X axis, or 0 once the player is
		// within |i|.
		if (absInt(j = posX - GameScreen.player.posX) > absInt(i)) {
			if (j < 0) {
				return i;
			}
			return -i;
		}
		return 0;
	}

	private int stepY(int i) {
		int j;
		// Same rule as the X version, applied to the vertical axis.
		if (absInt(j = posY - GameScreen.player.posY) > absInt(i)) {
			if (j < 0) {
				return i;
			}
			return -i;
		}
		return 0;
	}

	private void faceTowardPlayerIfFar(final int i) {
		// The actor only turns outside a dead zone of |i|, so an actor level with the player does
		// not flip every frame. The distance uses posX while the facing test compares pixelX.
		if (absInt(GameScreen.player.posX - posX) > absInt(i)) {
			facingLeft = GameScreen.player.pixelX < pixelX;
		}
	}

	private void resetMotion() {
		accelY = 0;
		accelX = 0;
		velY = 0;
		velX = 0;
	}

	public   final void matchGroupVelY(final int offset) {
		if (GameScreen.stageTypes[GameScreen.stageIndex] == 2) {
			velY = offset + platformGroupVelY;
		}
	}

	public   final boolean hitsAlly(int ai[]) {
		if (actors == null) {
			return false;
		}
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] == null) {
				continue;
			}
			if (intersects(actors[i].bounds, ai)) {
				return true;
			}
		}

		return false;
	}

	public   final boolean hitsHazard(int ai[]) {
		if (playerShots == null) {
			return false;
		}
		for (int i = 0; i < playerShots.length; i++) {
			if (playerShots[i] == null) {
				continue;
			}
			if (intersects(playerShots[i].hitBox, ai)) {
				return true;
			}
		}

		return false;
	}

	public   final boolean hitsObstacle(int ai[]) {
		if (obstacles == null) {
			return false;
		}
		for (int i = 0; i < obstacles.length; i++) {
			if (obstacles[i] == null) {
				continue;
			}
			if (intersects(obstacles[i].bounds, ai)) {
				return true;
			}
		}

		return false;
	}

	public   final boolean isStruck(int i, int ai[]) {
		// Mode 0 also tests against actor bounds and mode 1 against projectile hit boxes. Any
		// other mode never hits.
		if (i == 0) {
			if (!hitsPlayerAttack(i, ai) && !hitsAlly(ai)) {
				return false;
			}
			return true;
		}
		if (i == 1) {
			if (!hitsPlayerAttack(i, ai) && !hitsHazard(ai)) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	public   final boolean hitsAny(int i[]) {
		if (!hitsAlly(i) && !hitsHazard(i) && !hitsPlayerAttack(currentMode, i)) {
			return false;
		}
		return true;
	}

	public   final boolean overlapsPlayerHitBox() {
		if (intersects(GameScreen.player.hitBox, bounds)) {
			return true;
		}
		return false;
	}

	/**
	 * v1 picks the attack window: 0 matches player animId 13 to 15, and 1 matches 19 to 21.
	 * Either window applies only while currentMode equals v1.
	 */
	public   final boolean hitsPlayerAttack(final int v1, final int[] v2) {
	    if (v1 == 0 && Actor.currentMode == 0 && GameScreen.player.animId >= 13 &&
	            GameScreen.player.animId <= 15 && intersects(GameScreen.player.hitBox, v2)) {
	        return true;
	    } else {
	        return v1 == 1 && Actor.currentMode == 1 &&
	                GameScreen.player.animId >= 19 && GameScreen.player.animId <= 21 &&
	                intersects(GameScreen.player.hitBox, v2);
	    }
	}

	private void turnTowardPlayer() {
		facingLeft = GameScreen.player.pixelX < pixelX;
	}

	public  final void attachItem(final int v1, final int v2, final int v3) {
		if (attached == null) {
			spawnActor(21, 18, v1, 0, 0, 302, false);
			setAttached(lastSpawned);
			attached.pixelX = v2;
			attached.pixelY = v3;
			attached.facingLeft = false;
			// Clears bit 0 of the item's flags.
			attached.flags &= -2;
			attached.delay = 1;
			// attached now holds the item and lastSpawned is cleared, unlike in spawnItem, which
			// leaves it set.
			lastSpawned = null;
		}
	}

	public   final Actor spawnItem(final int i, final int j, final int k) {
		spawnActor(21, 18, i, 0, 0, 302, false);
		lastSpawned.pixelX = j;
		lastSpawned.pixelY = k;
		lastSpawned.facingLeft = false;
		lastSpawned.delay = 1;
		return lastSpawned;
	}

	public  final void dropItem() {
		if (attached != null) {
			GameScreen.removeActor(attached);
			attached = null;
		}
	}

	final void paintRegion(int bbox[], int tile) {
	    // Tiles are 20 units wide, and the 10-unit inset covers only tiles whose centre lies
	    // inside the box. For x from 15 to 65 this gives tiles 1 and 2.
	    int left = (bbox[0] + 10) / 20;
	    int right = (bbox[2] - 10) / 20;
	    int top = (bbox[1] + 10) / 20;
	    int bottom = (bbox[3] - 10) / 20;
	    for (int x = left; x <= right; x++) {
	        for (int y = top; y <= bottom; y++) {
	            GameScreen.setTile(x, y, tile);
	        }
	    }
	}

	final void paintTiles(int bbox[], boolean fill) {
	    if (fill) {
	        paintRegion(bbox, 0);
	    } else {
	        paintRegion(bbox, 24);
	    }
	}

	private boolean moveAlongLedge() {
		int i = 0;
		int j = 0;
		if (facingLeft) {
			i = bounds[0] - 1;
		} else {
			i = bounds[2] + 1;
		}
		// This probes the tile just beyond the leading edge at the current height. Tiles 15 and 24
		// return true without moving the actor. The slope tiles 16 to 21 set pixelX from the height
		// inside the tile; for example, tile 16 with pixelY%20 == 7 puts pixelX 7 units into the
		// tile. Any other tile returns false.
		switch (j = GameScreen.getTile(i / 20, pixelY / 20)) {
		default:
			return false;

		case 15:
		case 24:
			return true;

		case 16:
			pixelX = i / 20 * 20 + pixelY % 20;

			return true;

		case 17:
			pixelX = i / 20 * 20 + (20 - pixelY % 20);

			return true;

		case 18:
			pixelX = i / 20 * 20 + pixelY % 20 * 2;
			return true;

		case 19:
			// Tile 19 reacts only while pixelY%20 is at most 10, and tile 20 only while it is 10 or
			// more.
			if (pixelY % 20 > 10) {
				return false;
			}
			pixelX = i / 20 * 20 + (pixelY % 20 - 10) * 2;
			return true;

		case 20:
			if (pixelY % 20 < 10) {
				return false;
			}
			pixelX = i / 20 * 20 + (20 - pixelY % 20) * 2;
			return true;

		case 21:
			pixelX = i / 20 * 20 + (10 - pixelY % 20) * 2;
			return true;
		}
	}

	private void updateHomingPickup() {
	    targetFound = false;
	    for (int i = 0; i < GameScreen.actorCount; i++) {
	        Actor other;
	        // Finds the first type-13 actor in a nonzero state facing direction 1 or 3 within 100
	        // distance units. foundTarget keeps its old value when none is found.
	        if ((other = GameScreen.actors[i]) != null && other.type == 13 && other.state != 0 &&
	                (other.getDirection() == 1 || other.getDirection() == 3)) {
	            distance = GameScreen.approxDistance(other.pixelX - pixelX, other.pixelY - pixelY);
	            if (distance < 100) {
	                targetFound = true;
	                foundTarget = other;
	                break;
	            }
	        }
	    }

	    switch (state) {
	        default:
	            break;

	        case 100:
	            delay += GameScreen.frameDelta;
	            // Waits until delay reaches 830, unless height is 1.
	            if (delay < 830 && frameIndex != 1) {
	                break;
	            }
	            if (actionType > 0) {
	                GameScreen.hudRequested = true;
	                switch (animId) {
	                    case 0:
	                        GameScreen.life += 6;
	                        if (GameScreen.life > GameScreen.maxLife) {
	                            GameScreen.life = GameScreen.maxLife;
	                        }
	                        // lifeRefillHintShown and energyRefillHintShown are static, so each of these scene
	                        // events plays at most once while its flag stays set.
	                        if (!lifeRefillHintShown) {
	                            lifeRefillHintShown = true;
	                            playSceneEvent(0, 57, true);
	                        }
	                        break;

	                    case 2:
	                        GameScreen.energy += 6;
	                        if (GameScreen.energy > GameScreen.maxEnergy) {
	                            GameScreen.energy = GameScreen.maxEnergy;
	                        }
	                        if (!energyRefillHintShown) {
	                            energyRefillHintShown = true;
	                            playSceneEvent(0, 58, true);
	                        }
	                        break;
	                }
	            }
	            // extraR drops by one per pass through state 100, not by frameDelta. Reaching
	            // zero leads to state 101, otherwise to 102.
	            if (--extraR <= 0) {
	                state = 101;
	                GameScreen.alarmOn = true;
	                return;
	            }
	            state = 102;
	            return;

	        case 0:
	            if (targetFound && (animId == 0 || animId == 2)) {
	                distance = GameScreen.approxDistance(foundTarget.posX - posX, foundTarget.posY - posY);
	                // Scaling the offset by 1536/distance gives a velocity of length about 1536
	                // toward the target. A zero distance yields no motion instead of a division by
	                // zero.
	                velX = distance != 0 ? (foundTarget.posX - posX) * 1536 / distance : 0;
	                velY = distance != 0 ? (foundTarget.posY - posY) * 1536 / distance : 0;
	                if (intersects(bounds, foundTarget.bounds)) {
	                    if (foundTarget.getDirection() == 1) {
	                        foundTarget.enterState(105);
	                    } else if (foundTarget.getDirection() == 3) {
	                        foundTarget.enterState(107);
	                    }
	                    if (animId == 0 && foundTarget.actionType < 8) {
	                        foundTarget.actionType++;
	                    } else if (animId == 2 && foundTarget.anchorX < 8) {
	                        foundTarget.anchorX++;
	                    }
	                    startVanish();
	                }
	            } else {
	                int k = GameScreen.player.bounds[3] - GameScreen.player.bounds[1] << 7;
	                // The pull range is four times larger when uniqueId is -1.
	                if ((distance = GameScreen.approxDistance(
	                		GameScreen.player.posX - posX, GameScreen.player.posY - posY - k - 1)) <=
	                        (uniqueId == -1 ? 40960 : 10240)) {
	                    velX = distance != 0 ? (GameScreen.player.posX - posX) * 1536 /
	                            distance : 0;
	                    velY = distance != 0 ? (GameScreen.player.posY - k - posY) * 1536 /
	                            distance : 0;
	                    // When the player moves away from this actor, the player's velocity is
	                    // added so the chase keeps pace. Motion toward this actor is not added.
	                    if (GameScreen.player.velX != 0 &&
	                            sameSign(GameScreen.player.velX, GameScreen.player.pixelX - pixelX)) {
	                        velX += GameScreen.player.velX;
	                    }
	                    if (GameScreen.player.velY != 0 &&
	                            sameSign(GameScreen.player.velY, GameScreen.player.pixelY - pixelY)) {
	                        velY += GameScreen.player.velY;
	                    }
	                }
	            }
	            if (intersects(GameScreen.player.bounds, bounds)) {
	                if (animId == 3 || animId == 1) {
	                    state = 103;
	                    if (GameScreen.player.state == 0 || GameScreen.player.state == 2) {
	                        GameScreen.player.setAnimation(25);
	                    }
	                    GameScreen.player.resetMotion();
	                    return;
	                }
	                startVanish();
	            }
	            // When anchorX is not -1, actionType acts as a lifetime countdown in frameDelta
	            // units.
	            if (anchorX != -1) {
	                actionType -= GameScreen.frameDelta;
	                if (actionType <= 0) {
	                    startVanish();
	                    return;
	                }
	            }
	            break;

	        case 102:
	            if (intersects(GameScreen.player.bounds, bounds)) {
	                startVanish();
	                delay = 0;
	                return;
	            }
	            break;

	        case 105:
	            stunTimer -= GameScreen.frameDelta;
	            if (stunTimer <= 0) {
	                state = 0;
	                return;
	            }
	            break;

	        case 106:
	            stunTimer -= GameScreen.frameDelta;
	            if (stunTimer <= 0) {
	                state = 0;
	                // -129 clears flag bit 128.
	                flags &= -129;
	            }
	            return;

	        case 101:
	            GameScreen.alarmOn = false;
	            if (isAnimFinished()) {
	                GameScreen.removeActor(this);
	                return;
	            }
	            break;

	        case 103:
	            int l = GameScreen.player.bounds[3] - GameScreen.player.bounds[1];
	            pixelX = GameScreen.player.pixelX;
	            pixelY = GameScreen.player.pixelY - l - 20;
	            GameScreen.focusX = GameScreen.player.pixelX;
	            GameScreen.focusY = GameScreen.player.pixelY;
	            GameScreen.startEvent(animId == 1 ? 10 : 11);
	            hitsAny(GameScreen.triggerRect);
	            state = 104;
	            return;

	        case 104:
	            if (!GameScreen.eventActive) {
	                startVanish();
	                delay = 0;
	                velX = 0;
	                velY = 0;
	            }
	            break;
	    }
	}

	final void startVanish() {
		state = 100;
		int i;
		// animId/2, capped at 2, selects spawn variant 11, 12 or 13.
		if ((i = animId >> 1) > 2) {
			i = 2;
		}
		spawnActor(39, 1, 11 + i, 0, 0, 308, false);
	}

	public static final void playSceneEvent(int sceneA, int sceneB,
			boolean flag) {
		GameScreen.infoText = GameScreen.getString(sceneA, sceneB);
		GameScreen.font.setText(GameScreen.infoText, 210);
		GameScreen.messageBoxFrame = 0;
		if (flag) {
			if (GameScreen.stageIndex == 3) {
				GameScreen.player.resetMotion();
				GameScreen.extraActorOne.pixelX = GameScreen.extraActorTwo.pixelX =
						GameScreen.player.pixelX;
				GameScreen.extraActorOne.pixelY = GameScreen.extraActorTwo.pixelY =
						GameScreen.player.pixelY;
			}
			GameScreen.startEvent(14);
		}
	}

	public static final void startScene(int sceneA, int sceneB, boolean flag,
			boolean flag1) {
		GameScreen.infoText = GameScreen.getString(sceneA, sceneB);
		GameScreen.font.setText(GameScreen.infoText, flag1 ? 175 : 210);
		GameScreen.messageBoxFrame = 0;
		GameScreen.messageFirstLine = 0;
		GameScreen.messageArg = 0;
		GameScreen.messageType = 1;
		GameScreen.messageStartX = GameScreen.player.pixelX - GameScreen.cameraX;
		GameScreen.messageStartY = GameScreen.player.pixelY - GameScreen.cameraY;
		if (flag) {
			GameScreen.startEvent(5);
		}
	}

	public  final void onFireInput() {
		if ((flags & 256) == 0) {
			if (animId == 0) {
				setAnimation(1);
			}
			state = 101;
		} else if ((flags & 256) != 0 && actionType == 3) {
			if (animId == 0) {
				setAnimation(1);
			}
			state = 101;
			baseSpeed = 5;
		}
	}

	public   final void removePrompt() {
		if (neighborB != null && (
				!intersects(GameScreen.player.bounds, bounds) ||
				GameScreen.player.animId > 1)) {
			GameScreen.removeActor(neighborB);
			neighborB = null;
			state = 0;
		}
	}

	final void updateChest() {
		getBounds();
		solid = false;
		if ((flags & 256) != 0) {
			velY = 0;
		}
		// Flags 256 and 32 together force state 0 before the state switch runs.
		if ((flags & 256) != 0 && (flags & 32) != 0) {
			enterState(0);
			return;
		}
		switch (state) {
		default:
			return;

		case 106:
			if (GameScreen.isKeyPressed(65568)) {
				onFireInput();
				if (neighborB != null) {
					GameScreen.removeActor(neighborB);
					neighborB = null;
				}
			}
			removePrompt();
			return;

		case 103:
			decayR();
			if (supported) {
				resetMotion();
				if (extraR <= 0) {
					enterState(0);
				}
			} else {
				accelY = 768;
				adjustPosition(false, false);
				// Falling speed is capped at 2560.
				if (velY > 2560) {
					velY = 2560;
					accelY = 0;
				}
				if (velY > 0 && footTile >= 15) {
					resetVertical();
					resetMotion();
				}
			}
			return;

		case 0:
			adjustPosition(false, false);
			if ((flags & 256) == 0 && !supported) {
				state = 103;
			}
			if (animId == 0 && intersects(GameScreen.player.bounds, bounds) &&
					GameScreen.player.animId <= 1) {
				if (neighborB == null && (flags & 256) == 0) {
					neighborB = spawnActor(21, 18, 25, 0, -80, 0, true);
					neighborB.flags &= -2;
					neighborB.facingLeft = false;
					neighborB.drawDepth = 91;
					neighborB.phase = 3;
				}
				state = 106;
			}
			removePrompt();
			return;

		case 101:
			if (isAnimFinished()) {
				boolean flag = false;
				int i;
				if (actionType < 0) {
					int j;
					// A negative actionType of -5 with companionUnlocked, or -2 with energyUnlocked, is
					// treated as 0. flag then drops the +1 variant offsets.
					if ((j = -actionType) == 5 && companionUnlocked || j == 2 &&
							energyUnlocked) {
						actionType = 0;
						flag = true;
					}
				}
				if (actionType >= 0) {
					boolean flag1 = false;
					if (animId == 1 && actionType != 2) {
						flag1 = true;
					}
					// Spawn count is 1 when flag1 is set, otherwise 4 to 7. actionType 2 adds a
					// rare roll for 10 to 30.
					i = 1;
					boolean flag2 = false;
					if (!flag1) {
						i = GameScreen.randomRange(4, 7);
					}
					if (actionType == 2) {
						flag2 = true;
						if (GameScreen.randomRange(0, 50) == 1) {
							i = GameScreen.randomRange(10, 30);
						}
					}
					if (flag) {
						flag1 = false;
						flag2 = false;
					}
					for (int k = 0; k < i; k++) {
						// The variant is 2*actionType plus 1 for flag1 and 1 for flag2; for
						// example, actionType 2 with flag2 gives 5.
						spawnActor(
							35,
							33,
							0 + (flag1 ? 1 : 0) +
							2 * actionType + (flag2 ? 1 : 0),
							flag1 ? 0 : GameScreen.randomRange(-40, 40),
							flag1 ? 0 : GameScreen.randomRange(-70, 0), 308,
							false
						);
						lastSpawned.facingLeft = false;
						lastSpawned.phase = frameBase;
					}

				} else if (-actionType == 2) {
					spawnActor(48, 27, -actionType, 0, 0, 308, false);
				} else {
					spawnActor(48, 18, 35, 0, 0, 308, false);
				}
				if (animId == 1) {
					setAnimation(2);
				}
				extraR = 1000;
				state = 102;
				flags |= 16;
			}
			return;

		case 102:
			decayR();
			if (animId == 2) {
				if (extraR < 0) {
					setAnimation(3);
				}
			} else if (isAnimFinished()) {
				GameScreen.removeActor(this);
			}
			return;

		case 105:
			if (intersects(GameScreen.player.hitBox, bounds)) {
				setAnimation(1);
				state = 101;
			}
			return;

		case 104:
			decayR();
			if (extraR <= 0) {
				state = 105;
				setAnimation(0);
				return;
			}
			break;
		}
	}

    private void dealContactDamage(Actor entity) {
    // Type 70 outside state 103 is knocked into state 2. In state 103 it takes contact damage only
    // while this actor is attached.
    if (entity.type == 70) {
        if (entity.state != 103) {
            entity.enterState(2);
            return;
        }
        if (!flip) {
            entity.takeDamage(contactDamage[damageIndex(animId)], true);
            return;
        }
    } else {
        entity.takeDamage(contactDamage[damageIndex(animId)], true);
    }
}

    private void attackTargets(int numDir) {
    if (bounds == null) {
        return;
    }
    for (int i2 = 0; i2 < GameScreen.actorCount; i2++) {
        Actor entity = GameScreen.actors[i2];
        if (entity == null || entity == this) {
            continue;
        }
        // States 5, 6 and 7 and flag 0x400 exclude an actor from every reaction below.
        if (entity.bounds != null && entity.state != 5 && entity.state != 6 && entity.state != 7 && (intersects(entity.bounds, bounds) || intersects(entity.bounds, hitBox))) {
            if ((entity.flags & 0x400) != 0) {
                continue;
            }
            if (entity.stunTimer <= 0 && entity.isTargetable()) {
                // Flag 0x80 on this actor suppresses melee-range hits. Action 16 clears it when
                // its orbit timer runs out.
                if (numDir == 0 && (flags & 0x80) == 0) {
                    if (animId == 16 || animId == 17) {
                        if (flip) {
                            entity.takeDamage(specialDamage[0], true);
                            resetMotion();
                            setAnimation(17);
                            GameScreen.playSoundOnce(-1);
                        } else if (entity.type != 90 && entity.type != 100) {
                            // Damage is scaled as a percentage by getDamagePercent. DAMAGE holds
                            // weapon 0 levels from index 0 and weapon 1 levels from index 3, so
                            // each level must keep its index inside the array. Types 90 and 100
                            // pass false as the second argument.
                            entity.takeDamage(specialDamage[0 + modeLevels[0]] * getDamagePercent(0, entity.type) / 100, true);
                        } else {
                            entity.takeDamage(specialDamage[0 + modeLevels[0]] * getDamagePercent(0, entity.type) / 100, false);
                        }
                    }
                } else if (numDir == 1 && animId == 7) {
                    if (entity.type != 90 && entity.type != 100) {
                        entity.takeDamage(specialDamage[3 + modeLevels[1]] * getDamagePercent(1, entity.type) / 100, true);
                    } else {
                        entity.takeDamage(specialDamage[3 + modeLevels[1]] * getDamagePercent(1, entity.type) / 100, false);
                    }
                    setAnimation(1);
                    velX = 0;
                }
            } else if (numDir == 1 && entity.type == 90 && entity.state >= 126 && entity.state <= 128) {
                entity.spawnDustEffect();
                setAnimation(1);
                velX = scrollSpeed << 8;
            } else if (entity.type == 14) {
                if (numDir == 1) {
                    setAnimation(1);
                    velX = 0;
                    if (entity.state != 104 && entity.state != 105 && entity.state != 106) {
                        entity.enterState(entity.targetFound ? 105 : 104);
                    }
                }
            } else if (entity.type == 37) {
                if (numDir == 1 && (intersects(entity.bounds, bounds) || intersects(entity.hitBox, bounds))) {
                    if (entity.state != 100) {
                        entity.state = 100;
                        entity.setAnimation(1);
                        entity.extraR = 10000;
                        entity.delay = 500;
                    }
                    setAnimation(1);
                    velX = 0;
                }
            } else if (entity.type == 75) {
                if (entity.state == 0 && (intersects(entity.bounds, bounds) || intersects(entity.hitBox, bounds))) {
                    entity.onTriggered();
                }
            } else if (entity.type == 33 && entity.animId == 0 && intersects(entity.bounds, hitBox) && numDir == 1) {
                // Grab onto the platform and ride it
                switchAnimation(8);
                entity.setTarget(this);
                target2 = entity;
                // The grabber snaps to the platform's near edge for its facing. offsetY keeps its
                // height relative to the platform so it can ride it.
                if (facingLeft) {
                    pixelX = entity.bounds[2];
                } else {
                    pixelX = entity.bounds[0];
                }
                ammo = pixelY - entity.pixelY;
                velX = 0;
                velY = 0;
            } else if (entity.type == 89) {
                if (numDir == 0 && entity.state == 0) {
                    entity.enterState(101);
                    entity.extraR = entity.actionType;
                }
            } else if (entity.type == 16 && numDir == 0) {
                if (entity.state == 103 || (entity.extraR <= 0 && entity.state == 102)) {
                    entity.enterState(104);
                }
            } else if (entity.type == 61 && numDir == 0 && (flags & 0x80) == 0) {
                if (entity.animId < 12 && entity.processGridCells(bounds, false, 61)) {
                }
            } else if (entity.type == 70) {
                if (entity.state != 2) {
                    if (entity.variant == 2) {
                        if (entity.state == 111) {
                            entity.enterState(2);
                        } else if (entity.state == 110 || entity.state == 0) {
                            entity.enterState(111);
                        }
                    } else if (entity.variant == 3) {
                        entity.actionFrames = null;
                        entity.alive = true;
                        entity.variant = 1;
                        entity.enterState(2);
                    } else {
                        entity.takeDamage(specialDamage[5] * getDamagePercent(1, entity.type) / 100, true);
                    }
                }
                if (numDir == 1) {
                    setAnimation(1);
                    velX = 0;
                }
            } else if (entity.type == 45 && entity.state == 0 && entity.animId == 0) {
                // Only the top edge of the ledge counts
                int[] ledge = new int[4];
                ledge[0] = entity.bounds[0];
                ledge[2] = entity.bounds[2];
                ledge[1] = entity.bounds[1] - 3;
                ledge[3] = entity.bounds[3];
                if (intersects(ledge, bounds)) {
                    entity.actionType = pixelX;
                    paintTiles(entity.bounds, true);
                    entity.state = 100;
                    GameScreen.playSoundOnce(-1);
                    if (flip) {
                        resetMotion();
                        setAnimation(17);
                    }
                }
            }
        }
        // This ray check runs for every type 70 actor in modes 114 and 115, whatever the overlap
        // or hurtTimer. Any line from its anchor to its centre crossing these bounds returns it to
        // mode 1.
        if (entity.type == 70 && entity.variant == 3 && (entity.state == 114 || entity.state == 115)) {
            entity.getBounds();
            if (rayHitsBox(entity.anchorX, entity.targetY, entity.pixelX, entity.bounds[3] + entity.bounds[1] >> 1, bounds)) {
                entity.actionFrames = null;
                entity.alive = true;
                entity.variant = 1;
                entity.enterState(2);
            }
        }
    }
}

    // Index into CONTACT_DAMAGE for the given action.
    static final int damageIndex(int actionId) {
    switch (actionId) {
        case 7:
        case 16:
            return 4;
        default:
            return 0;
    }
}

    private void updateAction() {
    decayR();
    getBounds();
    switch (animId) {
        case 2:
        case 27:
            matchGroupVelY(0);
        // Actions 2 and 27 deliberately fall through to the default case, so they are also removed
        // once their animation ends.
        default:
            if (isAnimFinished()) {
                GameScreen.removeActor(this);
                return;
            }
            return;
        case 17:
            if (!flip) {
                if (isAnimFinished()) {
                    // Clears this orbiter's slot first so the shared array holds no reference to a
                    // removed actor.
                    if (orbiters != null) {
                        for (int i2 = 0; i2 < orbiterCount; i2++) {
                            if (orbiters[i2] == this) {
                                orbiters[i2] = null;
                                break;
                            }
                        }
                    }
                    GameScreen.removeActor(this);
                    return;
                }
                attackTargets(0);
                return;
            } else if (isAnimFinished() && animId == 17) {
                GameScreen.removeActor(this);
                return;
            } else {
                return;
            }
        case 13:
            return;
        case 14:
            if (boss == null) {
                return;
            }
            if (boss.type != 100) {
                return;
            }
            if (state == 101) {
                if (baseSpeed < 30) {
                    baseSpeed += 5;
                } else {
                    if (boss.state == 101) {
                        boss.enterState(102);
                    }
                    state = 102;
                }
            } else if (state == 102) {
                baseSpeed = 30;
                if (extraR <= 0) {
                    actionType += ammo;
                    anchorX += absInt(ammo);
                }
                // The orbit ends after 270 degrees of travel at strength 0, 180 at 33 and 90 at
                // 66. Strength is capped at 98, so 98 / 33 = 2 and the threshold never falls below
                // 90.
                if (anchorX >= (3 - (Math.min(boss.phase, 98) / 33)) * 90) {
                    state = 103;
                    extraR = 1000;
                }
            } else if (state == 103 && extraR <= 0) {
                for (int i3 = 0; i3 < 4; i3++) {
                    GameScreen.removeActor(bossOrbs[i3]);
                    GameScreen.removeActor(orbLinks[i3]);
                }
                bossOrbs = null;
                orbLinks = null;
                boss.enterState(103);
                return;
            }
            // Four orbs sit 90 degrees apart by slot around a centre 40 above the boss. Each link
            // is then placed on the clear path from that centre to its orb.
            pixelX = boss.pixelX + ((baseSpeed * GameScreen.cosine(((delay * 360) / 4) + actionType)) >> 8);
            pixelY = boss.pixelY + ((baseSpeed * GameScreen.sine(((delay * 360) / 4) + actionType)) >> 8) - 40;
            if (orbLinks != null) {
                findClearPath(boss.pixelX, boss.pixelY - 40, pixelX, pixelY, outPos);
                orbLinks[delay].pixelX = outPos[0];
                orbLinks[delay].pixelY = outPos[1];
                return;
            }
            return;
        case 16:
            if (flip) {
                // adjustPosition runs only to refresh the contact flags, and the saved position is
                // put back. The shot therefore ends on any contact without being pushed out of it.
                savedX = pixelX;
                savedY = pixelY;
                adjustPosition(false, false);
                pixelX = savedX;
                pixelY = savedY;
                if (supported || bumped || blockedLeft || blockedRight) {
                    setAnimation(17);
                    GameScreen.playSoundOnce(-1);
                    resetMotion();
                    return;
                }
            } else {
                if (baseSpeed < 30) {
                    baseSpeed = 30;
                    actionType += 10;
                    extraR = 0;
                } else {
                    baseSpeed += 3;
                    actionType += 3;
                }
                // Orbiters are spread evenly by slot around a point 22 above packetBuf.
                int i4 = ((delay * 360) / orbiterCount) + actionType;
                pixelX = GameScreen.player.pixelX + ((baseSpeed * GameScreen.cosine(i4)) >> 8);
                pixelY = GameScreen.player.pixelY + ((baseSpeed * GameScreen.sine(i4)) >> 8) - 22;
                if (extraR <= 0) {
                    setAnimation(17);
                    flags &= ~0x80;
                    GameScreen.playSoundOnce(-1);
                }
            }
            attackTargets(0);
            return;
        case 8:
            if (isAnimFinished()) {
                setAnimation(9);
                extraR = 10000;
                return;
            }
            return;
        case 9:
            // The hold ends when the timer runs out or the wall contact for the current facing is
            // lost.
            if (extraR < 0 || !isBlockedAhead() && (!blockedLeft || !facingLeft) && (!blockedRight || facingLeft)) {
                setAnimation(10);
                extraR = 1000;
            }
            handleCollision(0, bounds);
            adjustPosition(true, false);
            return;
        case 10:
            // The platform and grab links are dropped on both sides on every tick of action 10.
            // Removal then waits for the timer and the animation.
            if (target2 != null) {
                target2.rider = null;
                target2.setTarget(null);
                target2 = null;
            }
            if (playerPlatform == this) {
                playerPlatform = null;
            }
            if (extraR < 0 && animId == 10 && isAnimFinished()) {
                GameScreen.removeActor(this);
                return;
            }
            return;
        case 26:
            adjustPosition(true, true);
            velY = 3584;
            // Objects are scanned from lastObjectIndex down to 0. Every overlapping hit stops the
            // fall and restarts animation 27.
            for (int i5 = GameScreen.paintCount; i5 >= 0; i5--) {
                Actor entity = GameScreen.paintList[i5];
                if (entity != null && entity != this && entity.bounds != null && bounds != null && intersects(entity.bounds, bounds)) {
                    if (entity.isTargetable() && (entity.flags & 0x400) == 0 && entity.stunTimer <= 0) {
                        dealContactDamage(entity);
                        velY = 0;
                        switchAnimation(27);
                    } else if (entity == GameScreen.player) {
                        GameScreen.player.onEvent(4, 10, 0, this);
                        velY = 0;
                        switchAnimation(27);
                    }
                }
            }
            if (supported) {
                velY = 0;
                // In mode 2 a grounded drop keeps falling until it overlaps a hit box or an actor
                // of type 83, 84 or 85.
                if (variant != 2) {
                    switchAnimation(27);
                    GameScreen.playSoundOnce(-1);
                    return;
                } else if (hitsAny(bounds)) {
                    switchAnimation(27);
                    return;
                } else {
                    for (int i6 = 0; i6 < GameScreen.actorCount; i6++) {
                        Actor entity2 = GameScreen.actors[i6];
                        if (entity2 != null && (entity2.type == 83 || entity2.type == 84 || entity2.type == 85) && intersects(entity2.bounds, bounds)) {
                            switchAnimation(27);
                            return;
                        }
                    }
                }
            }
            return;
        case 7:
            attackTargets(1);
            // Leaving the GameScreen.clipRect rectangle removes the shot. Within one pixel of the
            // buffer's left or right edge it neither checks walls nor moves.
            if (!intersects(bounds, GameScreen.clipRect)) {
                GameScreen.removeActor(this);
                return;
            } else if (bounds[0] <= GameScreen.currentCameraZone.bounds[0] + 1 || bounds[2] >= GameScreen.currentCameraZone.bounds[2] - 1) {
                return;
            } else {
                if (isBlockedAhead() || (blockedLeft && facingLeft) || (blockedRight && !facingLeft)) {
                    // Only the shot in projectiles[0] sticks into a wall, through action 8 then 9.
                    // Any other shot is removed.
                    if (playerShots[0] == this) {
                        setAnimation(8);
                        velX = 0;
                    } else {
                        GameScreen.removeActor(this);
                    }
                }
                adjustPosition(true, false);
                return;
            }
        case 29:
            decayR();
            velY = -1024;
            matchGroupVelY(velY);
            if (extraR < 0) {
                GameScreen.removeActor(this);
                return;
            }
            return;
    }
}

    private void updateThrown() {
        switch (state) {
            case 102:
                decayR();
                updateThrownFall();
                if (intersects(GameScreen.player.bounds, bounds)) {
                    enterState(105);
                    break;
                }
                if (extraR <= 0 && intersects(GameScreen.player.hitBox, bounds)) {
                    enterState(104);
                }
                break;
            case 103:
                decayR();
                if (extraR <= 0) {
                    enterState(105);
                    break;
                }
                if (intersects(GameScreen.player.bounds, bounds)) {
                    enterState(105);
                    break;
                }
                if (intersects(GameScreen.player.hitBox, bounds)) {
                    enterState(104);
                }
                break;
            case 104:
                accelX = facingLeft ? 32 : -32;
                // Downward acceleration is applied only while the vertical speed is under 3584 in
                // either direction.
                if (absInt(velY) < 3584) {
                    accelY = 512;
                }
                updateRolling();
                break;
            case 105:
                if (isAnimFinished()) {
                    replaceWithSpawn(1000);
                    break;
                }
                if (intersects(GameScreen.player.bounds, bounds)) {
                    GameScreen.player.onEvent(4, 15, 0, this);
                }
                updateRolling();
                break;
            default:
                break;
        }
        if (checkBounce()) {
            return;
        }
    }

    private void spawnHeld(int launchX, int launchY) {
        // Flag 0x10 moves from the holder to the held actor, so only one of the pair carries it.
        spawnActor(16, 4, 0, 0, 0, 101, false);
        lastSpawned.enterState(101);
        setTarget(lastSpawned);
        lastSpawned.placeChild(target, launchX, launchY);
        flags &= ~0x10;
        lastSpawned.flags |= 0x10;
    }

    private void replaceWithSpawn(int slotValue) {
        lastSpawned = GameScreen.findActorOwnedBy(this);
        if (lastSpawned != null) {
            lastSpawned.delay = slotValue;
            // The replacement starts with no linked child, and this actor is removed whether or
            // not the spawn succeeded.
            lastSpawned.target = null;
        }
        GameScreen.removeActor(this);
    }

    private void releaseHeld(int releaseVelX, int releaseVelY) {
        // Only a held type 16 actor in state 101 is released, so calling this otherwise does
        // nothing.
        if (target != null && target.type == 16 && target.state == 101) {
            target.enterState(102);
            target.resetMotion();
            target.velX = releaseVelX;
            target.velY = releaseVelY;
            target.flags |= 0x10;
            setTarget(null);
        }
    }

    private void dropHeld() {
        if (target != null && target.type == 16 && target.state == 101) {
            target.enterState(105);
        }
    }

    // Horizontal speed needed to travel from the start to the end point, given the
    // initial vertical speed and gravity; 0 when the end point cannot be reached.
    private int horizontalSpeedFor(int startX, int startY, int endX, int endY, int speedY, int gravity) {
        // Solves the vertical motion for flight time with the quadratic formula, using half the
        // gravity as the t² coefficient. With gravity 512 the coefficient is 256. The discriminant
        // test returns 0 when the end height is never reached.
        long halfGravity = gravity >> 1;
        long vertical = speedY;
        long heightDiff = startY - endY;
        long discriminant;
        if ((discriminant = vertical * vertical - 4L * halfGravity * heightDiff) < 0L) {
            return 0;
        }
        long time = (-vertical - sqrtLong(vertical * vertical - 4L * halfGravity * heightDiff)) / (2L * halfGravity);
        // A zero flight time would divide by zero below, so it reports no speed instead.
        if (time == 0L) {
            return 0;
        }
        return (int) ((endX - startX) / time);
    }

    private void updateThrownFall() {
        accelX = facingLeft ? 32 : -32;
        // Vertical speed is capped at 3584 while falling.
        if (velY < 3584) {
            accelY = 512;
        } else {
            velY = 3584;
        }
        if (facingLeft) {
            if (velX > 0) {
                velX = 0;
            }
        } else if (velX < 0) {
            velX = 0;
        }
        // blockedRight blocks movement to the right and blockedLeft blocks movement to the left, as in
        // actions 7 and 9. A blocked object turns round and keeps half its speed.
        if (velX > 0 && blockedRight || velX < 0 && blockedLeft) {
            facingLeft = !facingLeft;
            velX = -velX / 2;
        }
        adjustPosition(true, false);
        if (velY < 0) {
            if (headTile >= 24) {
                // Pushes the top edge just below the tile row it entered. With bounds[1] = 47, 47
                // % 20 = 7, so posY moves down 14 and the top lands at 61, one pixel into the next
                // row.
                pixelY += 20 - bounds[1] % 20 + 1;
                velY = -velY / 2;
                return;
            }
        } else if (velY >= 0) {
            int tile = GameScreen.getTile(pixelX / 20, pixelY / 20);
            // In level type 3, anything below waterY is treated as empty, so the object keeps
            // sinking instead of landing.
            if (3 == GameScreen.stageTypes[GameScreen.stageIndex] && pixelY >= GameScreen.waterY) {
                tile = 0;
            }
            if (tile >= 15) {
                getBounds();
                // Snaps the bottom to the last pixel row above the tile that was hit. With
                // bounds[3] = 58, (59 / 20) * 20 = 40, and after the decrement posY is 39. The
                // loop then lifts by whole 20-pixel tiles while still inside a tile of 24 or more.
                pixelY = (bounds[3] + 1) / 20 * 20;
                pixelY--;
                while (GameScreen.getTile(pixelX / 20, pixelY / 20) >= 24) {
                    pixelY -= 20;
                }
                // Landing faster than 2048 bounces back at half speed. Only once the speed drops
                // under 1280 does the object stop and count as grounded.
                if (velY > 2048) {
                    velY = -velY / 2;
                } else if (GameScreen.approxDistance(velX, velY) < 1280) {
                    accelY = 0;
                    accelX = 0;
                    velY = 0;
                    velX = 0;
                    supported = true;
                    if (type != 1) {
                        enterState(103);
                    }
                } else {
                    velY = 0;
                }
                if (GameScreen.approxDistance(velX, velY) < 1280) {
                    // Settle onto sloped tiles
                    int offset = 0;
                    // half runs 0 to 9 across a 20-pixel tile. With posX = 47 it is 3, so tile 19
                    // gives an offset of -13 and posY moves down 13. Tiles 16 and 17 apply a
                    // full-tile ramp on top of this.
                    int half = pixelX % 20 >> 1;
                    if (footTile == 18) {
                        offset = 0 - half;
                    } else if (footTile == 19) {
                        offset = 0 - (half + 10);
                    } else if (footTile == 20) {
                        offset = 0 - (10 - half + 10);
                    } else if (footTile == 21) {
                        offset = 0 - (10 - half);
                    }
                    if (footTile == 16) {
                        offset -= pixelX % 20;
                    } else if (footTile == 17) {
                        offset -= 20 - pixelX % 20;
                    }
                    pixelY -= offset;
                    accelY = 0;
                    accelX = 0;
                    velY = 0;
                    velX = 0;
                    supported = true;
                    if (type != 1) {
                        enterState(103);
                        return;
                    }
                }
                return;
            }
        }
    }

    private void updateRolling() {
        if (state != 105) {
            adjustPosition(true, false);
            // Touching a tile of 24 or more on any side ends the roll. When landing on a floor
            // tile, posY is first corrected by the slope offset.
            if (headTile >= 24 || footTile >= 24 || leftWallTile >= 24 || rightWallTile >= 24) {
                int slope = groundOffset();
                if (velY >= 0 && footTile >= 15) {
                    pixelY -= slope;
                }
                enterState(105);
            }
        }
        for (int i1 = 0; i1 < GameScreen.actorCount; i1++) {
            Actor other;
            // The same exclusions as attackTargets apply here, plus state 3. Any on-screen overlap
            // stuns for 500 and ends the roll.
            if ((other = GameScreen.actors[i1]) != null && (other.flags & 0x400) == 0 && other.state != 7 && other.state != 3 && other.state != 5 && other.state != 6) {
                if (other.isTargetable() && other.bounds != null && intersects(other.bounds, bounds)) {
                    other.applyDamage(500);
                    if (state != 105) {
                        enterState(105);
                    }
                } else if (other.type == 79 && intersects(other.bounds, bounds)) {
                    other.processGridCells(bounds, false, 79);
                    if (state != 105) {
                        enterState(105);
                    }
                } else if (other.type == 45 && other.animId == 0 && intersects(other.bounds, bounds)) {
                    paintTiles(other.bounds, true);
                    other.state = 100;
                    GameScreen.playSoundOnce(-1);
                }
            }
        }
    }

    public final void enterState(int newState) {
        applyStateChange(newState, false);
    }

	/**
	 * Runs only when the command differs from the current state, or when forced. So a repeated
	 * command is ignored unless forceExecute is set. State is written last, so every case below
	 * still sees the previous command in this.state.
	 */
	private void applyStateChange(int commandId, boolean forceExecute) {
		if (forceExecute || commandId != this.state) {
			switch (this.type) {
			case 2:
				switch (commandId) {
				case 2:
					if (getDirection() != 0
							&& getDirection() != 1) {
						forceAnimation(8, true);
					} else {
						forceAnimation(7, true);
					}
					turnTowardPlayer();
					resetMotion();
					// Adds a push of 256 away from the player (none within 256 of it) to the reset motion.
					velX = -stepX(256);
					break;
				case 3:
					this.spawnActor(39, 1, 3,
							0, -5,
							302, facingLeft);
					break;
				case 101:
					setAnimation(2);
					break;
				case 102:
					setAnimation(4);
					resetMotion();
					break;
				case 103:
					setAnimation(2);
					extraR = 500;
					break;
				case 111:
					setAnimation(6);
					break;
				case 112:
					setAnimation(1);
					extraR = 500;
					break;
				case 113:
					setAnimation(3);
					resetMotion();
					extraR = 800;
					break;
				case 114:
					// test collisions with the hit box in place of the bounds
					scratchBox[0] = bounds[0];
					scratchBox[2] = bounds[2];
					scratchBox[1] = bounds[1];
					scratchBox[3] = bounds[3];
					bounds[0] = hitBox[0];
					bounds[2] = hitBox[2];
					bounds[1] = hitBox[1];
					bounds[3] = hitBox[3];
					adjustPosition(true, false);
					// Put the normal bounds back right after the test, so all later code uses the
					// regular box. tempBox is shared static scratch and is only valid between
					// these two copies.
					bounds[0] = scratchBox[0];
					bounds[2] = scratchBox[2];
					bounds[1] = scratchBox[1];
					bounds[3] = scratchBox[3];
					if (!supported && !blockedLeft && !blockedRight) {
						if (target != null && target.state == 101) {
							setAnimation(6);
							releaseHeld(0, 0);
							resetMotion();
						}
						break;
					}
					// If the hit-box test set supported, blockedLeft or blockedRight, this falls back to
					// command 112. The return is required: breaking out instead would let the
					// final assignment overwrite the state 112 with 114.
					applyStateChange(112, true);
					return;
				case 115:
					setAnimation(6);
					extraR = 2000;
					resetMotion();
					break;
				case 116:
					setAnimation(3);
					facingLeft = flip;
					velX = flip ? -768 : 768;
					break;
				case 119:
					switchAnimation(2);
					// Heading 4 moves down, with positive velY. Every other heading moves up.
					this.velY = (this.auxValue == 4) ? 3072 : -3072;
					break;
				case 120:
					resetMotion();
					extraR = 500;
					break;
				case 121:
					setAnimation(16);
					flip = false;
					extraR = 600;
					break;
				case 122:
					setAnimation(2);
					extraR = 400;
					break;
				case 123:
					this.velX = facingLeft ? 3072 : -3072;
					break;
				case 124:
					switchAnimation(3);
					velX = ((this.auxValue == 1)) ? 1536 : -1536;
					
					if (target == null) {
						spawnHeld(directionalOffset(3), 6);
						lastSpawned.dead = true;
					}
					break;
				case 125:
					resetMotion();
					extraR = 500;
					break;
				case 126:
					if (target != null && target.state == 101) {
						setAnimation(6);
						releaseHeld(0, 0);
						resetMotion();
					}
					break;
				case 127:
					extraR = 400;
					break;
				case 128:
					this.velX = facingLeft ? -2560 : 2560;
					break;
				case 129:
					switchAnimation(2);
					velY = (this.auxValue == 4) ? 1536 : -1536;
					break;
				case 130:
					resetMotion();
					break;
				case 131:
					switchAnimation(5);
					this.turnTowardPlayer();
					this.distance = GameScreen.approxDistance(
							GameScreen.player.centerX - pixelX,
							GameScreen.player.centerY - pixelY);
					// Both components are scaled by the same value returned from approxDistance, and a
					// zero result gives no motion instead of a division by zero. For example,
					// offsets 30 and 40 with a result of 50 give velX = 30 * 3072 / 50 = 1843 and
					// velY = 2457.
					this.velX = this.distance == 0 ? 0
							: (GameScreen.player.centerX - pixelX) * 3072
									/ distance;
					this.velY = this.distance == 0 ? 0
							: (GameScreen.player.centerY - pixelY) * 3072
									/ distance;
					break;
				case 132:
					extraR = 1500;
					break;
				case 133:
					facingLeft = !facingLeft;
					this.velX = facingLeft ? -384
							: 384;
					this.velY = -384;
					break;
				case 135:
					switchAnimation(2);
					this.savedX = pixelX;
					this.savedY = pixelY;
					extraR = 2000;
					break;
				case 138:
					switchAnimation(2);
					break;
				case 139:
					switchAnimation(4);
					break;
				case 200:
					setAnimation(2);
					resetMotion();
					extraR = 500;
					break;
				}
				break;
			case 1:
				switch (commandId) {
				case 1:
					setAnimation(1);
					break;
				case 2:
					forceAnimation(3, true);
					turnTowardPlayer();
					resetMotion();
					velX = -stepX(256);
					break;
				case 3:
					spawnActor(39, 1, 3,
							0, -20,
							302, facingLeft);
					break;
				case 101:
					setAnimation(1);
					break;
				case 102:
					if (getDirection() 
							== 0) {
						this.setAnimation(2);
					}
					velX = 0;
					break;
				case 103:
					setAnimation(0);
					resetMotion();
					if (getDirection() == 1) {
						extraR = 500;
						break;
					}
					extraR = 400;
					break;
				}
				break;
			case 3:
				switch (commandId) {
				case 2:
					forceAnimation(13, true);
					turnTowardPlayer();
					resetMotion();
					velX = -stepX(256);
					break;
				case 3:
					spawnActor(39, 1, 3,
							0, -5,
							302, facingLeft);
					break;
				case 101:
					faceTowardPlayer();
					setAnimation(10);
					break;
				case 102:
					setAnimation(15);
					extraR = 700;
					resetMotion();
					break;
				case 103:
					setAnimation(12);
					velX = facingLeft ? -2048 : 2048;
					extraR = 1000;
					break;
				case 104:
					setAnimation(9);
					extraR = 500;
					resetMotion();
					break;
				case 105:
					setAnimation(10);
					extraR = 1500;
					break;
				case 106:
					setAnimation(14);
					resetMotion();
					break;
				case 107:
					extraR = 1800;
					setAnimation(9);
					resetMotion();
					break;
				case 108:
					setAnimation(12);
					facingLeft = flip;
					velX = flip ? -1024 : 1024;
					break;
				case 109:
					setAnimation(9);
					facingLeft = !flip;
					resetMotion();
					break;
				}
				break;
			case 14:
				switch (commandId) {
				case 105:
					setAnimation(3);
					this.resetMotion();
					velY = 512;
					solid = true;
					break;
				case 104:
					setAnimation(2);
					this.resetMotion();
					break;
				case 101:
					setAnimation(1);
					break;
				case 102:
					setAnimation(4);
					this.resetMotion();
					delay = 100;
					flip = false;
					break;
				case 103:
					setAnimation(0);
					extraR = 800;
					this.resetMotion();
					break;
				case 106:
					resetMotion();
					break;
				case 3:
					solid = false;
					setAnimation(7);
					this.turnTowardPlayer();
					this.resetMotion();
					break;
				case 2:
					if (animId != 2
							&& animId != 3) {
						forceAnimation(8, true);
					}
					this.turnTowardPlayer();
					this.resetMotion();
					velX = -stepX(256);
					break;
				case 107:
					solid = false;
					spawnActor(61, 40, 2, 0,
							0, 302, false);
					break;
				}
				break;
				// These cases belong to the outer switch on type, despite the deeper indentation.
				case 100:
					switch (commandId) {
						case 110:
							this.delay = 2;
							setAnimation(9);
							break;
						case 100:
							this.velY = 0;
							this.velX = 0;
							accelY = 0;
							accelX = 0;
							setAnimation(9);
							this.extraR = 1000;
							break;

						case 103:
							extraR = 1000;
							setAnimation(3);
							break;
						case 108:
							setAnimation(1);
							if (childSprite != null) {
								childSprite.setAnimation(1);
							}
							extraR = 6000;
							// this.state is still the previous command at this point, so this
							// shift of 60 applies only when coming from 106.
							if (this.state == 106) {
								this.pixelX -= 60;
							}
							break;
						case 102:
							setAnimation(4);
							// A fresh array is created on each entry. The loop reads
							// orbLinks[0] to [3], so orbLinks must hold at least four
							// non-null entries here.
							orbLinks = new Actor[4];
							for (int i = 0; i < 4; i++) {
								orbLinks[i] = spawnActor(39,
										1, 13, 0, 0,
										302, false);
								findClearPath(pixelX, this.pixelY - 40,
										Actor.bossOrbs[i].pixelX,
										Actor.bossOrbs[i].pixelY, Actor.outPos);
								orbLinks[i].pixelX = outPos[0];
								orbLinks[i].pixelY = outPos[1];
							}
							break;
						case 104:

							this.velY = 0;
							this.velX = 0;
							accelY = 0;
							accelX = 0;
							setAnimation(6);
							this.extraR = 4000;
							break;
						case 105:
							setAnimation(9);
							extraR = 1000;
							break;
						case 101:
							setAnimation(10);
							this.extraR = 1000;
							break;
						case 111:
							this.extraR = 400;
							break;
					}
					break;
					
					case 13:
						switch (commandId) {
						case 104:
							setAnimation(0);
							break;
						case 103:
							setAnimation(0);
							break;
						case 107:
							setAnimation(3);
							break;
						case 105:
							setAnimation(3);
							break;
						case 102:
							setAnimation(2);
							this.extraR = lookupStat(3);
							break;
						case 106:
							setAnimation(0);
							break;
						case 101:
							setAnimation(1);
							break;
						case 2:
							setAnimation(2);
							this.resetMotion();
							spawnBurstPieces(1536, -256);
							if (getDirection() == 1) {
								this.extraR = 1000;
							}
							break;
						case 3:
							setAnimation(2);
							spawnActor(39,
									1, 3,
									0, -20,
									302, facingLeft);
							break;
						}
						break;
					case 10:
						switch (commandId) {
						// Heading picks the frame group: 8 uses frames 0 to 3, 4 uses 8 to 11, and
						// any other value uses 4 to 7. The command then picks the frame within the
						// group.
						case 104:
							setAnimation(
									auxValue == 8 ? 3
											: auxValue == 4 ? 11 : 7);
							extraR = lookupStat(1);
							groundLevel = 1;
							break;
						case 108:
						case 110:
							extraR = lookupStat(2);
							break;
						case 105:
							setAnimation(
									auxValue == 8 ? 1
											: auxValue == 4 ? 9 : 5);
							groundLevel = 0;
							break;
						case 106:
							setAnimation(
									auxValue == 8 ? 0
											: auxValue == 4 ? 8 : 4);
							extraR = lookupStat(2);
							break;
						case 107:
						case 109:
							setAnimation(
									auxValue == 8 ? 3
											: auxValue == 4 ? 11 : 7);
							extraR = lookupStat(1);
							break;
						case 103:
							setAnimation(
									auxValue == 8 ? 2
											: auxValue == 4 ? 10 : 6);
							extraR = 500;
							break;
						case 102:
							setAnimation(
									auxValue == 8 ? 1
											: auxValue == 4 ? 9 : 5);
							break;
						case 101:
							extraR = lookupStat(3);
							break;
						}
						break;
					case 16:
						switch (commandId) {
						case 105:
							switchAnimation(3);
							resetMotion();
							actionType = 0;
							break;
						case 104:
							setAnimation(2);
							velX = -directionalOffset(3328);
							velY = -3328;
							break;
						case 103:
							setAnimation(2);
							extraR = 3000;
							break;
						case 102:
							setAnimation(1);
							extraR = 800;
							break;
						}
						break;
					case 18:
						switch (commandId) {
						case 3:
							setAnimation(6);
							// The back-link on GameScreen.player is cleared only when it points at
							// that object. Then both local links are dropped.
							if (target2 == GameScreen.player) {
								target2.partner = null;
							}
							target2 = null;
							partner = null;
							resetMotion();
							break;
						case 101:
							setAnimation(5);
							aimToward();
							extraR = 5000;
							break;
						}
						break;
					case 19:
						switch (commandId) {
						case 101:
							velX = facingLeft ? -3584 : 3584;
							break;
						}
						break;
					case 52:
						switch (commandId) {
						case 103:
							extraR = 500;
							break;
						}
						break;
					case 68:
						switch (commandId) {
						case 101: {
							int offsetX = 0;
							int offsetY = 0;
							// anchorX holds the side to spawn from
							switch (anchorX) {
							case 1:
								offsetX = GameScreen.clipRect[0] - pixelX + 18;
								break;
							case 2:
								offsetX = GameScreen.clipRect[2] - pixelX - 36;
								break;
							case 4:
								offsetY = GameScreen.clipRect[1] - pixelY + 18;
								break;
							case 8:
								offsetY = GameScreen.clipRect[3] - pixelY - 18;
								break;
							}
							if (target == null) {
								Actor spawned = spawnActor(21, 18, 14,
										offsetX, offsetY, 100, false);
								spawned.phase = 1;
								// These store the spawned actor's position relative to the camera.
								spawned.actionType = spawned.pixelX - GameScreen.cameraX;
								spawned.ammo = spawned.pixelY - GameScreen.cameraY;
								setTarget(spawned);
							}
							break;
						}
						case 102:
							switch (getDirection()) {
							case 12:
								extraR = 600;
								break;
							case 14:
							case 15:
								extraR = 300;
								break;
							}
							break;
						case 103:
							switch (getDirection()) {
							case 12:
								extraR = 400;
								break;
							}
							break;
						}
						break;
					case 89:
						switch (commandId) {
						case 101:
							if (variant == 0) {
								setAnimation(26);
							}
							break;
						case 102:
							if (variant == 0) {
								setAnimation(25);
							}
							break;
						}
						break;
					case 70:
						this.faceTowardPlayer();
						switch (commandId) {
						case 2:
							velY = -1700;
							if (target == null) {
								faceTowardPlayerIfFar(1200);
								velX = -directionalOffset(1200);
							} else {
								// Knocks the actor away from the target. If posX is left of
								// target.posX, velX is -1200, otherwise +1200. target is cleared
								// afterwards, so it is used for one knockback only.
								if (absInt(this.target.posX - this.posX) > absInt(1200)) {
									facingLeft = target.pixelX < this.pixelX;
								}
								velX = ((this.posX - this.target.posX) < 0 ? -1
										: 1) * 1200;
								target = null;
							}
							if (variant == 1) {
								// Variant 3 is turned into variant 1 here, so later hits take the
								// variant 1 branch.
								if (this.state == 106) {
									baseSpeed = 1;
								} else {
									setAnimation(1);
									baseSpeed = 0;
								}
							} else if (variant == 3) {
								detectionBox = null;
								alive = true;
								variant = 1;
							}
							break;
						case 101:
							velX = stepX(1200);
							actionType = 0;
							extraR = 0;
							setAnimation(5);
							break;
						case 102:
							// Rounds pixelY to the nearest multiple of 20, the grid that tileAt
							// indexes with /20. For example, 47 becomes 40 and 51 becomes 60.
							// Integer division truncates toward zero, so negative values round
							// differently.
							pixelY = (((pixelY + 10) / 20) * 20);
							resetMotion();
							setAnimation(4);
							break;
						case 103:
							pixelY = (((pixelY + 10) / 20) * 20);
							this.setAnimation(7);
							if (flip) {
								extraR = 400;
								dropTimer = 0;
							} else {
								extraR = 2000;
							}
							break;
						case 105:
							extraR = 1024;
							this.pixelY = ((this.pixelY + 10) / 20) * 20;
							this.setAnimation(0);
							break;
						case 114:
							setAnimation(6);
							resetMotion();
							// A new array is created on every entry. The layout is [0],[1]=45,
							// [2],[3]=32, [4],[5]=1024, [6]=1, [7]=1024 (also copied to
							// baseSpeed), and [8]=0.
							actionFrames = new int[10];
							actionFrames[8] = 0;
							actionFrames[4] = (actionFrames[5] = 1024);
							actionFrames[1] = (actionFrames[0] = 45);
							actionFrames[2] = (actionFrames[3] = 32);
							this.extraR = 0;
							this.delay = 1;
							actionFrames[6] = 1;
							actionType = 1;
							actionFrames[7] = (baseSpeed = actionFrames[4]);
							break;
						case 113:
							resetMotion();
							this.switchAnimation(10);
							// The 27-pixel vertical shifts in 111, 113 and 115 pair up. Changing
							// one without the others makes the actor drift vertically across these
							// commands.
							pixelY -= 27;
							break;
						case 112:
							resetMotion();
							// Looks at the tile one row above the actor's cell. A value of 15 or
							// more gives a much smaller upward velocity.
							if (GameScreen.getTile((pixelX / 20),
									(pixelY / 20) - 1) >= 15) {
								velY = -425;
							} else {
								velY = -3400;
							}
							// The previous state decides whether the animation restarts. Coming
							// from 111 keeps the current animation and sets baseSpeed 1.
							if (this.state != 111) {
								baseSpeed = 0;
								setAnimation(2);
							} else {
								baseSpeed = 1;
							}
							break;
						case 104:
							setAnimation(2);
							break;
						case 110:
							this.resetMotion();
							pixelY = (((pixelY + 10) / 20) * 20);
							this.setAnimation(9);
							break;
						case 109:
							setAnimation(8);
							break;
						case 106:
							setAnimation(5);
							break;

						case 111:
							baseSpeed = 0;
							resetMotion();
							extraR = 200;
							switchAnimation(2);
							pixelY += 27;
							break;
						case 107:
							resetMotion();
							setAnimation(1);
							break;

						case 115:
							resetMotion();
							baseSpeed = 0;
							this.anchorX = pixelX;
							targetY = pixelY;
							switchAnimation(2);
							velY = 850;
							this.pixelY += 27;
							break;
						case 108:
							resetMotion();
							setAnimation(3);
							break;
						case 0:
							// 0xFFFFFF7F clears only bit 0x80, the same bit that commands 100 and
							// 101 of type 73 set.
							flags &= 0xFFFFFF7F;
							break;
						default:
							resetMotion();
							break;
						}
						break;

					case 73:
						switch (commandId) {
						case 101:
							extraR = 2000 + ammo;
							flags |= 128;
							break;
						case 102:
							switchAnimation(2);
							paletteIndex = 1;
							flags &= 0xFFFFFF7F;
							solid = true;
							break;
						case 103:
							GameScreen.playSoundOnce(-1);
							spawnActor(98, 30, 0,
									0, 0, -1, false);
							lastSpawned.paletteIndex = 0;
							lastSpawned.flags |= 0x10;
							this.resetMotion();
							GameScreen.startShake(12, 8);
							// Released first, then nulled, so no later command reuses a released
							// actor. The same order is used at every releaseActor call.
							GameScreen.removeActor(childSprite);
							childSprite = null;
							break;
						case 104:
							switchAnimation(3);
							this.getBounds();
							if (GameScreen.stageTypes[GameScreen.stageIndex] != 2) {
								// Pushes the actor out beside the overlapping rectangle, half its
								// width past the edge. For example, a width of 40 with
								// clipRect[2]=200 gives pixelX=220.
								if (intersects(bounds, GameScreen.clipRect)) {
									if (phase != 1) {
										if (facingLeft) {
											pixelX = GameScreen.clipRect[2]
													+ (bounds[2] - bounds[0] >> 1);
										} else {
											pixelX = GameScreen.clipRect[0]
													- (bounds[2] - bounds[0] >> 1);
										}
									}
								}
								// Bounds are recomputed because pixelX may have just changed, and
								// the drop must use the new box.
								this.getBounds();
								this.settleOnGround();
							}
							// Reset again, since the drop may have run with other motion or
							// animation in between.
							switchAnimation(3);
							targetY = 1;
							paletteIndex = 1;
							flags |= 0x10;
							break;
						case 105:
							switchAnimation(3);
							targetY = 1;
							paletteIndex = 1;
							flags |= 0x10;
							break;
						case 100:
							flags |= 0x80;
							break;
						}
						break;
					case 90:
						switch (commandId) {
						case 2:
							setAnimation(8);
							break;
						case 3:
							setAnimation(0);
							resetMotion();
							extraR = 2500;
							dropItem();
							GameScreen.removeActor(ally);
							ally = null;
							updateScene();
							break;
						case 101:
							setAnimation(0);
							extraR = 500;
							break;
						case 102:
							setAnimation(5);
							extraR = 100;
							break;
						case 103:
							setAnimation(0);
							extraR = 1000;
							break;
						case 104:
							setAnimation(2);
							velX = 2048;
							break;
						case 105:
							setAnimation(0);
							extraR = 500;
							break;
						case 106:
							setAnimation(5);
							extraR = 800;
							break;
						case 107:
							setAnimation(0);
							extraR = 2000;
							break;
						case 109:
							setAnimation(5);
							extraR = 800;
							childSprite = spawnActor(16, 4, 4, 0, 0, 302, false);
							resetMotion();
							break;
						case 110:
							setAnimation(5);
							resetMotion();
							break;
						case 111:
							setAnimation(0);
							extraR = 1000;
							resetMotion();
							GameScreen.removeActor(childSprite);
							childSprite = null;
							break;
						case 112:
							setAnimation(4);
							extraR = 600;
							break;
						case 113:
							extraR = 800;
							break;
						case 114:
							setAnimation(0);
							actionType = 120;
							// Picks one of three spaced values. For example, a result of -1 gives
							// 117, 0 gives 197, and 1 gives 277.
							ammo = 197 + GameScreen.randomRange(-1, 2) * 80;
							break;
						case 115:
							extraR = 500;
							resetMotion();
							break;
						case 116:
							setAnimation(3);
							extraR = 1000;
							childSprite = spawnActor(16, 4, 4, 0, 0, 302, false);
							break;
						case 117:
							setAnimation(4);
							extraR = 500;
							GameScreen.removeActor(childSprite);
							childSprite = null;
							break;
						case 118:
							setAnimation(0);
							extraR = 0;
							break;
						case 119:
							setAnimation(2);
							break;
						case 120:
							setAnimation(0);
							extraR = 1000;
							break;
						case 121:
							setAnimation(6);
							extraR = 3000;
							dropItem();
							attachItem(25, pixelX - 35, pixelY - 90);
							ally = spawnItem(14, pixelX - 35, pixelY - 10);
							break;
						case 122:
							setAnimation(7);
							extraR = 1000;
							break;
						case 123:
							setAnimation(0);
							break;
						case 124:
							GameScreen.player.pixelX = pixelX - 35;
							GameScreen.player.pixelY = pixelY - 10;
							GameScreen.player.resetMotion();
							break;
						case 126:
							extraR = 3000;
							// This is a static flag, so it affects every actor, not just this one.
							worldFrozen = true;
							baseSpeed = 0;
							dropItem();
							attachItem(25, GameScreen.player.pixelX - 35, GameScreen.player.pixelY - 90);
							GameScreen.player.setAnimation(23);
							break;
						case 128:
							setAnimation(8);
							extraR = 1500;
							GameScreen.removeActor(childSprite);
							childSprite = null;
							for (int i = 0; i < 6; i++) {
								spawnActor(61, 40, 0, 0, 0, 101, false);
								// i % 2 * 2 - 1 alternates -1 and +1, giving two columns 15 pixels
								// either side. i / 2 * 30 stacks three rows at 0, 30 and 60 pixels
								// up. Both are then jittered.
								lastSpawned.pixelX = pixelX + (i % 2 * 2 - 1) * 15
										+ GameScreen.randomRange(-7, 7);
								lastSpawned.pixelY = pixelY - i / 2 * 30
										+ GameScreen.randomRange(-15, 15);
								lastSpawned.drawDepth = 319;
								// Shifting left by 8 multiplies by 256. For example, scrollSpeed 3
								// gives velX 768.
								lastSpawned.velX = scrollSpeed << 8;
							}
							break;
						}
						break;
					default:
						break;
			}
			// Recorded even for commands with no case, so an unknown command still blocks its own
			// repeat.
			this.state = commandId;
		}
	}

	/**
	 * Called once when a type-90 actor enters command 3, after its marker and attachment are
	 * released. Nothing in the callers reads a result or a field written here.
	 */
	private void updateScene() {
	}

    private void countRun() {
        dataCursor++;
    }

    private void updateEventZone() {

        switch (animId) {
            case 0: {
                if (intersects(GameScreen.player.bounds, bounds)) {
                    boolean flag = false;
                    // Bit 0x20 selects a scene start instead of a trigger and forces the low four
                    // bits to 0xF. The actor is removed afterwards, so it fires only once.
                    if ((extraR & 0x20) != 0) {
                        extraR |= 0xF;
                        flag = true;
                    }
                    if (!flag) {
                        playSceneEvent(extraR, delay, true);
                    } else {
                        startScene(extraR, delay, true, true);
                    }
                    GameScreen.removeActor(this);
                    return;
                }
            }
            break;
            case 4: {
                // In gameMode 3, the countdown restarts at 50 and stops at 1. Only then is the
                // player checked. A player whose animId is 9 is never caught.
                if (GameScreen.cameraMode == 3) {
                    if (extraR == 0) {
                        extraR = 50;
                    }
                    if (extraR != 1) {
                        extraR--;
                        break;
                    }
                }
                if (GameScreen.player.animId != 9 && intersects(GameScreen.player.bounds, bounds)) {
                    GameScreen.setState(15);
                }
            }
            break;
            case 5: {
                screenPinned = false;
                // This is a 240-wide window starting at the actor's left edge. While the player is
                // inside it, scrolling is pinned there.
                scratchValues[0] = bounds[0];
                scratchValues[2] = bounds[0] + 240;
                scratchValues[1] = bounds[1];
                scratchValues[3] = bounds[3];
                if (intersects(GameScreen.player.bounds, scratchValues)) {
                    scrollSpeed = 0;
                    flags |= 0x10;
                    if (!screenPinned) {
                        screenPinned = true;
                    }
                    pinnedScrollX += extraR;
                    GameScreen.cameraX = bounds[0];
                    GameScreen.clipRect[0] = GameScreen.cameraX;
                    GameScreen.clipRect[2] = GameScreen.cameraX + 240;
                    GameScreen.cameraTargetX = GameScreen.cameraX;
                    // The player is kept between left + 10 and right - 30. With bounds[0] at 480,
                    // pixelX stays within 490..690.
                    if (GameScreen.player.pixelX < scratchValues[0] + 10) {
                        GameScreen.player.pixelX = scratchValues[0] + 10;
                    }
                    if (GameScreen.player.pixelX > GameScreen.clipRect[2] - 10 - 20) {
                        GameScreen.player.pixelX = (GameScreen.clipRect[2] - 10 - 20);
                    }
                } else {
                    pinnedScrollX = 0;
                    flags &= ~0x10;
                }

            }
            break;
            case 8: {
                if (intersects(GameScreen.player.bounds, bounds)) {
                    switchCameraZone(extraR, delay);
                    return;
                }
            }
            break;
            case 10: {
                GameScreen.setState(12);
                return;
            }
        }
    }

    private void switchCameraZone(int anchor, int flag) {
        GameScreen.player.facingLeft = facingLeft;
        if (facingLeft) {
            GameScreen.player.flags |= 1;
        } else {
            GameScreen.player.flags &= ~1;
        }
        // A flag of 0 or -1 inverts the controls; any other value restores them.
        if (flag == 0 || flag == -1) {
            controlsInverted = true;
        } else {
            controlsInverted = false;
        }
        GameScreen.enterCameraZone(GameScreen.findActorById(anchor));
        GameScreen.player.velY = 0;
        GameScreen.player.velX = 0;
        if (boss != null) {
            boss.velY = 0;
            boss.velX = 0;
        }
        // Types 100 and 90 stay in the world and can activate again.
        if (type != 100 && type != 90) {
            GameScreen.removeActor(this);
        }
        if (animTable != null) {
            hitsAny(animTable);
        }
    }

    private void updateSwing() {
        decayR();
        countdown();
        getBounds();
        solid = false;
        alive = false;
        immovable = false;
        // State 100 is held, 101 is moving and 102 is waiting. barrageCount runs between
        // bufferIndex and dropTimer.
        switch (state) {
            case 100: {
                handleCollision(0, hitBox);
                solid = true;
                alive = true;
                immovable = true;
                if ((extraR <= 0 && phase != chainCount)
                        || ((hitsPlayerAttack(currentMode, bounds) || hitsPlayerAttack(currentMode, hitBox)) && delay <= 0)) {
                    delay = 500;
                    setAnimation(0);
                    if (playerPlatform == this) {
                        playerPlatform = null;
                        GameScreen.player.setAnimation(4);
                    }
                    if (phase == chainCount) {
                        state = 102;
                        phase = chainLength;
                        extraR = 1000;
                    } else if (barrageCount <= bufferIndex || barrageCount >= dropTimer) {
                        state = 102;
                        extraR = 1000;
                    } else {
                        state = 101;
                    }
                }
            }
            break;
            case 101: {
                int i1 = 2;
                if (!flip && uniqueId == -1) {
                    // The step is 8 when moving back with uniqueId at -1, and 2 otherwise.
                    i1 = 8;
                }
                if (type == 37) {
                    pixelY += flip ? -i1 : i1;
                }
                barrageCount += flip ? i1 : -i1;
                if (barrageCount >= dropTimer || barrageCount <= bufferIndex) {
                    state = 102;
                    extraR = 1000;
                }
            }
            break;
            case 102: {
                // Waiting lasts until waitCounter falls below zero. It never ends when both limits
                // are equal, or when phase has reached chainCount.
                if (phase == chainCount || dropTimer == bufferIndex || extraR >= 0 || uniqueId == -1) {
                    break;
                }
                state = 101;
                if (barrageCount <= bufferIndex) {
                    flip = true;
                    break;
                }
                if (barrageCount >= dropTimer) {
                    flip = false;
                }
            }
            break;
        }
        // A hit while moving or waiting sends type 37 back to state 100. delay at 500 blocks an
        // immediate repeat.
        if ((state == 101 || state == 102) && hitsPlayerAttack(1, bounds) && delay <= 0 && animId == 0 && type == 37) {
            delay = 500;
            state = 100;
            setAnimation(1);
            extraR = 10000;
        }
    }

    final void syncWithHero() {
        facingLeft = GameScreen.player.facingLeft;
        pixelX = GameScreen.player.pixelX;
        pixelY = GameScreen.player.pixelY;
    }

    private void updateFollow() {
        if (bounds == null) {
            return;
        }
        // Phase 1 pins the actor to the screen, phase 2 pins only its height, and phase 3 leaves
        // it in place.
        if (phase == 1) {
            pixelX = actionType + GameScreen.cameraX;
            pixelY = ammo + GameScreen.cameraY;
            return;
        }

        if (phase == 2) {
            pixelY = ammo + GameScreen.cameraY;
            return;
        }

        if (phase == 3) {
            return;
        }
        if (animId != 36 && animId != 37) {

            // waitCounter 1 marks that the player has entered. 2 marks that the entry was taken on
            // the matching gameTicks. Either way, the actor is removed once the player leaves,
            // except for animId 17, 18 and 34 while at 1.
            if (intersects(GameScreen.player.bounds, bounds) && extraR != 2) {
                extraR = 1;
            }
            if (delay == 0) {
                if (extraR == 1) {
                    if (!intersects(GameScreen.player.bounds, bounds)) {
                        if (animId != 17 && animId != 18 && animId != 34) {
                            GameScreen.removeActor(this);
                        }
                    }
                }
            }
            if ((animId == 17 && gameTicks == 0) || (animId == 18 && gameTicks == 1)) {
                if (intersects(GameScreen.player.bounds, bounds) || contains(bounds, GameScreen.player.bounds)) {
                    extraR = 2;
                }
            }
            if (extraR == 2) {
                if (!intersects(GameScreen.player.bounds, bounds)) {
                    GameScreen.removeActor(this);
                }
            }
            if (animId == 34) {
                if (frame == 1) {
                    GameScreen.removeActor(this);
                    return;
                }
                // frame is cleared every tick, so only a frame set to 1 between two ticks removes
                // this actor.
                frame = 0;
            }
            return;
        }
        pixelX = GameScreen.player.pixelX;
        // Types 36 and 37 hover 80 pixels above the player until modeSwitchTimer drops to 50 or less.
        pixelY = GameScreen.player.pixelY - 80;
        if (modeSwitchTimer <= 50) {
            GameScreen.removeActor(this);
        }
    }

    // Draws filled circles at (roundX, roundY) and (pivotX, pivotY), then a six-pointed
    // star of two triangles around (roundX, roundY), rotated by angle about that point.
    public final static void drawRing(int pivotX, int pivotY, int roundX, int roundY, int size, int thickness, int angle, boolean corners) {
        // With corners set, colours cycle through blobColors[0..5], so at least six entries are
        // needed.
        if (corners)
            GameScreen.directGraphics.setARGBColor(palette[GameScreen.stateFrames % 6]);
        else
            GameScreen.directGraphics.setARGBColor(palette[0]);
        GameScreen.fillArc(roundX - thickness, roundY - thickness, thickness * 2, thickness * 2, 0, 360);
        GameScreen.fillArc(pivotX - size, pivotY - size, size * 2, size * 2, 0, 360);

        int[] ret = new int[2];
        int px = roundX;
        int py = roundY - thickness;
        // The product is shifted right by 8, so cos is read as a value scaled by 256.
        int px1 = roundX - (thickness * GameScreen.cosine(60) >> 8);
        int py1 = roundY + (thickness >> 1);

        int px2 = roundX + (thickness * GameScreen.cosine(60) >> 8);
        int py2 = roundY + (thickness >> 1);

        // ret is reused by every rotatePoint call, so both coordinates must be read before the
        // next call.
        rotatePoint(roundX, roundY, px, py, angle, ret);

        int px_ = ret[0];
        int py_ = ret[1];
        rotatePoint(roundX, roundY, px1, py1, angle, ret);

        int px1_ = ret[0];
        int py1_ = ret[1];
        rotatePoint(roundX, roundY, px2, py2, angle, ret);

        int px2_ = ret[0];
        int py2_ = ret[1];

        int px3 = roundX;
        int py3 = roundY + thickness;

        int px11 = roundX - (thickness * GameScreen.cosine(60) >> 8);
        int py11 = roundY - (thickness >> 1);

        int px21 = roundX + (thickness * GameScreen.cosine(60) >> 8);
        int py21 = roundY - (thickness >> 1);

        rotatePoint(roundX, roundY, px3, py3, angle, ret);

        int px3_ = ret[0];
        int py3_ = ret[1];
        rotatePoint(roundX, roundY, px11, py11, angle, ret);

        int px11_ = ret[0];
        int py11_ = ret[1];
        rotatePoint(roundX, roundY, px21, py21, angle, ret);

        int px21_ = ret[0];
        int py21_ = ret[1];

        GameScreen.drawLine(px_, py_, px1_, py1_);
        GameScreen.drawLine(px_, py_, px2_, py2_);
        GameScreen.drawLine(px1_, py1_, px2_, py2_);

        GameScreen.drawLine(px3_, py3_, px11_, py11_);
        GameScreen.drawLine(px3_, py3_, px21_, py21_);
        GameScreen.drawLine(px11_, py11_, px21_, py21_);

    }

/////////////////////// RC4

    private void initCipher(byte[] key) {
        for (int i = 0; i < 256; i++) {
            keyState[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // Key bytes and state bytes are signed, but masking with 0xFF keeps j in 0..255. An
            // empty key throws on the modulo.
            j = (j + keyState[i] + key[i % key.length]) & 0xFF;
            byte s = keyState[i];
            keyState[i] = keyState[j];
            keyState[j] = s;
        }
        rc4I = 0;
        rc4J = 0;
    }

    /**
     * rc4I and rc4J carry over between calls, so successive calls continue one keystream.
     * Splitting the data differently yields the same output.
     */
    private void rc4Process(byte[] in, int inOffset, byte[] out, int outOffset, int length) {
        int i = rc4I;
        int j = rc4J;
        for (int k = 0; k < length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + keyState[i]) & 0xFF;
            byte s = keyState[i];
            keyState[i] = keyState[j];
            keyState[j] = s;
            out[outOffset + k] = (byte) (in[inOffset + k] ^ keyState[(keyState[i] + keyState[j]) & 0xFF]);
        }
        rc4I = i;
        rc4J = j;
    }

///////////////

    private static final int hashString(String string) {
        byte[] data = string.getBytes();
        int hash = 147;
        try {
            // Bytes are folded from last to first as hash * 147 ^ byte, starting at 147. Bytes are
            // signed, so values of 0x80 and above are sign-extended. For the single byte 65 the
            // result is 21609 ^ 65 = 21544.
            for (int i = data.length; i > 0; hash = (hash * 147) ^ data[--i]) {
            }
        } catch (Exception ex) {
        }

        return hash;
    }

    // Returns 0 until the splash loop has finished.
    public static long getTimeMillis() {
        // This stays 0 until run has finished its splash loop.
        if (dataCursor >= 1)
            return System.currentTimeMillis();
        return 0;
    }

    private String transformText(String input) {
        char[] chars = new char[input.length()];
        input.getChars(0, input.length(), chars, 0);
        int mask = (char) 0;
        for (int j = 0; j < chars.length; j++) {
            // Each char is reduced by one and then XORed with its index. For example, 0x62 at
            // index 3 gives 0x61 ^ 3 = 0x62.
            chars[j] = (char) ((char) (chars[j] - 1) ^ mask++);
        }
        return new String(chars);
    }

///////////////
// SHA1

    private final void resetSha1() {
        hashWord0 = 0x67452301;
        hashWord1 = 0xefcdab89;
        hashWord2 = 0x98badcfe;
        hashWord3 = 0x10325476;
        burstLevel = 0;

        byteCount = 0;
        bufferLength = 0;

        // This last assignment is the H4 value the blocks start from.
        burstLevel = 0xc3d2e1f0;
        tileMap = new byte[64];
        cellBuf = new int[80];
    }

    private static void writeInt(byte[] out, int off, int val) {
        out[off] = (byte) (val >>> 24);
        out[off + 1] = (byte) (val >>> 16);
        out[off + 2] = (byte) (val >>> 8);
        out[off + 3] = (byte) val;
    }

    private static int readInt(byte[] in, int off) {
        return ((in[off] & 0xFF) << 24)
                | ((in[off + 1] & 0xFF) << 16)
                | ((in[off + 2] & 0xFF) << 8)
                | (in[off + 3] & 0xFF);
    }

    private void processBlock(byte[] in, int inOffset) {
        int[] w = cellBuf;
        for (int i = 0; i < 16; i++, inOffset += 4) {
            // The first byte is not masked because shifting it by 24 already drops its
            // sign-extended bits.
            w[i] = ((in[inOffset] << 24)
                    | ((in[inOffset + 1] & 0xFF) << 16)
                    | ((in[inOffset + 2] & 0xFF) << 8)
                    | (in[inOffset + 3] & 0xFF));
        }
        for (int i = 16; i < 80; i++) {
            int x = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
            w[i] = (x << 1) | (x >>> 31);
        }

        int a = hashWord0, b = hashWord1, c = hashWord2, d = hashWord3, e = burstLevel;
        int i = 0;

        // Round 1
        for (; i < 20; i++) {
            int x = (a << 5 | a >>> 27) + ((b & c) | (~b & d)) + e + w[i] + 0x5a827999;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = x;
        }
        // Round 2
        for (; i < 40; i++) {
            int x = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] + 0x6ed9eba1;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = x;
        }
        // Round 3
        for (; i < 60; i++) {
            int x = (a << 5 | a >>> 27) + ((b & c) | (b & d) | (c & d)) + e + w[i] + 0x8f1bbcdc;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = x;
        }
        // Round 4
        for (; i < 80; i++) {
            int x = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] + 0xca62c1d6;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = x;
        }

        hashWord0 += a;
        hashWord1 += b;
        hashWord2 += c;
        hashWord3 += d;
        burstLevel += e;
        byteCount += 512;
    }

    private final void finishDigest(byte[] out, int outOff) {
        byte[] x = tileMap;
        if (x != null) {
            int off = bufferLength;
            // bitLen counts the hashed blocks plus the buffered bytes, in bits. It must be taken
            // before the 0x80 pad byte is written.
            long bitLen = byteCount + (off << 3);
            x[off++] = (byte) 0x80;
            // With 56 bytes buffered, the pad byte pushes off to 57, so the length no longer fits
            // and an extra block is hashed. With 55 buffered, it still fits.
            if (off > 56) {
                while (off < 64) {
                    x[off++] = 0;
                }
                // Process Block
                processBlock(x, 0);
                off = 0;
            }
            while (off < 56) {
                x[off++] = 0;
            }
            // Write Bit Length
            writeInt(x, 56, (int) (bitLen >> 32));
            writeInt(x, 60, (int) bitLen);
            // final block
            processBlock(x, 0);

            // The buffers are dropped after finishing. Call resetSha1 before the next
            // updateDigest, otherwise it writes into null.
            tileMap = null;
            cellBuf = null;
        }
        writeInt(out, outOff, hashWord0);
        writeInt(out, outOff + 4, hashWord1);
        writeInt(out, outOff + 8, hashWord2);
        writeInt(out, outOff + 12, hashWord3);
        writeInt(out, outOff + 16, burstLevel);
    }

    private final byte[] digestResult() {
        byte[] ret = new byte[20];
        finishDigest(ret, 0);
        return ret;
    }

    private final void updateDigest(byte[] in, int inOffset, int length) {
        int off = bufferLength;
        // Top up a partly filled buffer first. Whole 64-byte blocks are then hashed directly from
        // the input, and the remainder is kept for later.
        if (off > 0) {
            int rem = 64 - off;
            if (length < rem) {
                System.arraycopy(in, inOffset, tileMap, off, length);
                bufferLength += length;
                return;
            }
            System.arraycopy(in, inOffset, tileMap, off, rem);
            inOffset += rem;
            length -= rem;
            processBlock(tileMap, 0);
            bufferLength = 0;
        }
        while (length >= 64) {
            processBlock(in, inOffset);
            inOffset += 64;
            length -= 64;
        }
        System.arraycopy(in, inOffset, tileMap, 0, length);
        bufferLength = length;
    }

///////////////

    // Layout: version byte, 7 salt bytes, then RC4 data holding size, marker, payload and SHA-1 digest.
    private byte[] decryptPayload(byte[] password, byte[] input) {
        final int length = input.length;
        // The smallest accepted input is 36 bytes: an 8-byte header, the 8-byte size and marker,
        // and the 20-byte SHA-1 digest. The first byte must equal receivedSeed.
        if (length < 8 + 8 + 20 || input[0] != cipherHeader) {
            throw new IllegalArgumentException();
        }
        // The RC4 key is the SHA-1 of the 7 salt bytes followed by the password. Changing the
        // order or the range changes the key and breaks decryption.
        resetSha1();
        updateDigest(input, 1, 7);
        updateDigest(password, 0, password.length);
        initCipher(digestResult());

        byte[] in = new byte[length - 8];
        rc4Process(input, 8, in, 0, length - 8);

        // The check digest covers the raw 8-byte header plus the decrypted bytes minus their last
        // 20. Those last 20 bytes must match it.
        resetSha1();
        updateDigest(input, 0, 8);
        updateDigest(in, 0, length - 20 - 8);
        byte[] digest = digestResult();
        for (int i = 0; i < 20; i++) {
            if (digest[i] != in[(length - 20 - 8) + i]) {
                throw new IllegalArgumentException();
            }
        }
        // The first decrypted int is the output size and the second must be -1. For a 136-byte
        // input, 100 bytes are decrypted and 64 bytes are copied out, so destLength must be at
        // least 64 or the copy throws.
        int destLength = readInt(in, 0);
        int checksum = readInt(in, 4);
        byte[] out = new byte[destLength];
        if (checksum != -1) {
            throw new IllegalArgumentException();
        }
        System.arraycopy(in, 8, out, 0, length - 8 - 8 - 20);
        return out;
    }

    /**
     * The 16-byte password is built from two 8-char texts. Each must still give at least 8 bytes
     * after transformText. Any failure returns null, and loadResources then ends the MIDlet.
     */
    private byte[] loadKeyBlob() {
        try {
            byte[] password = new byte[16];
            byte[] pass1 = transformText("g2d8c115").getBytes();
            byte[] pass2 = transformText("6c2b2=he").getBytes();
            System.arraycopy(pass1, 0, password, 0, 8);
            System.arraycopy(pass2, 0, password, 8, 8);
            return decryptPayload(password, blobData);
        } catch (Exception ex) {
        }
        return null;
    }

    // The decrypted blob starts with 20 ints kept as strings; the splash image follows at byte 80.
    private void loadResources() {
        try {
            int i = 0;
            int offset = 0;
            blobData = loadKeyBlob();
            // Each int is read big-endian and stored as decimal text. strings.length must not
            // exceed 20, because the image begins at byte 80.
            for (; i < labelStrings.length; i++) {
                StringBuffer sb = new StringBuffer();
                sb.append("");
                sb.append(((blobData[offset] & 0xFF) << 24)
                        | (((blobData[offset + 1] & 0xFF) << 16))
                        | (((blobData[offset + 2] & 0xFF) << 8))
                        | ((blobData[offset + 3] & 0xFF)));
                offset += 4;
                labelStrings[i] = sb.toString();
            }
            i = 80;
            // A failed image decode throws into the catch below, which also ends the MIDlet.
            image = Image.createImage(blobData, i, (blobData.length - i));
            blobData = null;
            if (image == null) {
                midlet.notifyDestroyed();
            }
        } catch (Exception ex) {
            blobData = null;
            midlet.notifyDestroyed();
        }
    }

    public void releaseResources() {
        ((GloftSOFD) midlet).initGame();
        ((GloftSOFD) midlet).startGame();
    }

    private void tick() {

    }

    public Actor(MIDlet caller, int canvasWidth, int canvasHeight, int i) {
        cooldown4 = 64;
        lastEventTime = (long) 2048;
        // accumulatedTime is static and must restart here, or a second canvas would skip its
        // splash.
        elapsedMillis = 0;
        this.midlet = caller;
        loadResources();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    public void run() {
        // With timer7 at 64 and lastTime at 2048, this takes 32 frames that were actually shown.
        // Time only advances while the canvas is shown.
        while (elapsedMillis < lastEventTime) {
            if (isShown()) {
                long time = System.currentTimeMillis();
                tick();
                repaint();
                serviceRepaints();
                int lastTimer7 = (int) (System.currentTimeMillis() - time);
                if (lastTimer7 < cooldown4) {
                    try {
                        Thread.sleep(cooldown4 - lastTimer7);
                    } catch (Exception ex) {
                    }
                    elapsedMillis += cooldown4;
                } else {
                    elapsedMillis += cooldown4;
                }
            }
        }
        // Until this runs, getTimeMillis returns 0 and paint keeps drawing the splash.
        countRun();
        try {
            releaseResources();
        } catch (Exception ex) {
        }
    }

    public void startThread() {
        Thread t = new Thread(this);
        t.start();
    }

    public void paint(Graphics g) {
        if (dataCursor < 1) {
            // Decode one stored string per frame while the splash is shown.
            if (cooldown3 < 20) {
                // One string is converted per painted frame. checkHashA and checkHashB read
                // indices 18 and 8, so they expect those to be converted already.
                labelStrings[cooldown3] = transformText(labelStrings[cooldown3]);
                cooldown3++;
            }
            g.setColor(0x0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xffffff);
            if (image != null) {
                g.drawImage(image, (getWidth() / 2), (getHeight() / 2), 3);
            }
            return;
        }

    }

    // Integrity checks: compare stored values against hashes of the decoded strings.
    public static boolean checkHashA() {
        // This returns true when the stored value differs from the hash less accumulatedTime, so
        // its result depends on the time accumulated on the splash.
        return seedE != hashString(labelStrings[18]) - elapsedMillis;
    }

    public static boolean checkHashB() {
        return seedD != hashString(labelStrings[8]) - elapsedMillis;
    }

    /**
     * Set by GameScreen.paintBurst when a special move spawns its actors: kind 0 for the orbiting
     * summons, 1 for the projectile, and state 2 in both cases. Nothing else reads them.
     */
    public static int summonKind;
    public static int summonState;
    /**
     * While set, updateCamera leaves cameraX where it is instead of adding the horizontal step.
     */
    public static boolean lockCameraX;
    /**
     * While both are set, updateCamera centres the view on the player (x - 120, y - 160).
     */
    public static boolean focusLocked;
    public static boolean focusReady;
    /**
     * Given to each summon by paintBurst: counter starts at 0, kind is the mode's level
     * (specialLevels[currentMode]).
     */
    public int counter;
    public int kind;
    /**
     * Read by updateCamera on the player: cameraHeld stops the horizontal follow from being
     * re-targeted, forcedMove lets the vertical dead zone shift while the player stands still.
     */
    public boolean cameraHeld;
    public boolean forcedMove;
    /**
     * Read by updateActors on the player: while set, a type-33 platform under the player has its
     * wait timer cleared every frame.
     */
    public boolean holding;
    /**
     * Drawn by paintWorld after every actor of the paint list, so it appears above them all; null
     * draws nothing.
     */
    public Actor overlay;

    /**
     * Called by paintBurst on each summon and on the projectile once it is set up.
     */
    public final void start() {
    }

    /**
     * Called by paintActors for an actor that was updated this frame but is off screen.
     */
    public final void hide() {
    }

    /**
     * updateActors asks this on an area change; it then drops the link with setAttached(null).
     */
    public final boolean isAttached() {
        return attached != null;
    }

    /**
     * Cleared by GameScreen.unloadLevel together with the other shared actor references. Nothing
     * sets or reads it.
     */
    public static Actor targetRef;
    /**
     * Set by GameScreen.updateKeys while the player is in state 2 or 3: true when the last held key
     * was let go within 2 frames, false when it was held longer. Nothing reads it.
     */
    public static boolean quickTap;
    /**
     * How far GameScreen.restoreLevelState moved this actor down to the saved zone bottom on a
     * stage 5 restore (old pixelY minus the new one). Nothing reads it.
     */
    public int offsetY2;
}
