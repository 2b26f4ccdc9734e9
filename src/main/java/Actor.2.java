import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

/**
 * Nearly all state in this class is static, so every Actor instance, and whatever thread runs it,
 * reads and writes the same fields. Only index belongs to a single instance.
 */
public final class Actor extends Canvas implements Runnable {

    // ==================== Static Fields ====================

    public static int scoreTotal = -1;
    public static int activeSlot = -1;
    /**
     * This is the only field kept per instance; two Actor objects share everything else.
     */
    public int index;
    /**
     * Hashtable throws NullPointerException on a null key or value. Because the field is static,
     * every entry stays reachable until it is removed or the class is unloaded.
     */
    public static Hashtable cache = new Hashtable();
    /**
     * The table has 200 rows of two ints each. The first index must be 0 to 199 and the second 0
     * or 1.
     */
    public static int[][] entryTable = new int[200][2];
    private static int[] clipBounds = new int[4];
    /**
     * The slots start null until assigned, so readers must check each one before use. The same
     * applies to ballList and obstacles.
     */
    public static Actor[] projectiles = new Actor[2];
    /**
     * The 20 slots start null until filled.
     */
    private static String[] labelStrings = new String[20];
    /**
     * The length, 1083, must match the number of bytes the static initializer writes into this
     * array.
     */
    private static byte[] stringData = new byte[1083];
    /**
     * This starts at 0, the first index of stringData.
     */
    private static int stringIndex = 0;
    /**
     * 65568 is larger than a short (at most 32767) or a char (at most 65535) can hold. gridRowsA,
     * animTable and gridRowsC must therefore stay int[].
     */
    final static int[] gridRowsA = { 13, 14, 65568, 65568 };
    final static int[] animTable = { 15, 65568 };
    final static int[] gridRowsC = { 19, 20, 65568, 65568 };
    /**
     * This table has five entries, while gridRowsA and gridRowsC have four. Index 4 is valid here
     * but out of range there.
     */
    final static int[] gridRowsD = { 13, 14, 13, 14, 15 };
    final static int[] pathCosts = { 0, -20, 0, 500 };
    /**
     * There are 24 values, forming three groups of 8. The first two groups are identical, and the
     * third differs only in its last two values (0 and 2000 instead of 20 and 40). An index built
     * as group * 8 + offset stays in range for group 0 to 2 and offset 0 to 7; group 2, offset 7
     * gives 23, the last slot.
     */
    final static int[] waypointData = { 22, 0, 0, 300, 0, 0, 20, 40, 22, 0, 0, 300, 0, 0, 20, 40, 22, 0, 0, 300, 0, 0,
            0, 2000 };
    /**
     * There are 50 entries, so valid indices are 0 to 49. The stored values range from 0 to 30.
     */
    final static int[] animFrames = { 0, 1, 2, 3, 0, 2, 4, 0, 1, 2, 3, 0, 0, 2, 1, 0, 0, 2, 0, 2, 4, 6, 0, 2, 5, 6, 8, 2,
            0, 0, 2, 0, 1, 0, 2, 4, 4, 22, 24, 26, 20, 28, 30, 0, 2, 6, 4, 5, 10, 12 };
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
    /**
     * This is not final, so the three slots can be replaced at run time. Each entry must fit in a
     * short, from -32768 to 32767.
     */
    public static short[] frameDelays = { -1, -1, -1 };
    public static byte[] buffer = new byte[54];
    private static int baseCooldown = 600;
    public static boolean isControlled = false;
    public static boolean isFleeing = false;
    /**
     * The second half repeats the first (15, 20, 25), so index i and index i + 3 give the same
     * value for i from 0 to 2.
     */
    public static final int[] damageTable = { 15, 20, 25, 15, 20, 25 };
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
    public static boolean engaged = false;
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
    private static final int[] flashColors = { 16714752, 16777215, 16714752 };
    public static boolean flashing = false;
    private static int animTick = 0;
    public static int[] bonusTimers = new int[3];
    public static int bestTime = 0;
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
    public static final int[] pointValues = { 10, 20, 30, 40, 1 };
    public static Actor[] obstacles = new Actor[3];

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
     * flashColors. The sequence is symmetric around entry 3: entries 1 and 5 are equal, as are
     * entries 2 and 4. Stepping through it in order therefore rises and falls back through the
     * same values.
     */
    public static final int[] pulseColors = { -1149781248, -1720206592, 2004335360, 1433910016, 2004335360,
            -1720206592 };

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
        stringData[0] = 2;
        // Every index from 0 through 1082 is written exactly once, which fills the 1083-byte
        // stringData with no slot left at zero by default. Adding or removing bytes means changing
        // the array length in the stringData declaration as well. Otherwise the last writes throw
        // ArrayIndexOutOfBoundsException, or trailing slots stay 0. Java bytes are signed, so a
        // source value above 127 appears here as that value minus 256; for example, 200 is written
        // as -56.
        stringData[1] = 72;
        stringData[2] = -127;
        stringData[3] = 56;
        stringData[4] = 124;
        stringData[5] = 93;
        stringData[6] = 120;
        stringData[7] = 112;
        stringData[8] = -114;
        stringData[9] = -112;
        stringData[10] = 78;
        stringData[11] = -112;
        stringData[12] = -62;
        stringData[13] = -87;
        stringData[14] = 72;
        stringData[15] = -93;
        stringData[16] = -23;
        stringData[17] = -58;
        stringData[18] = -35;
        stringData[19] = -36;
        stringData[20] = 107;
        stringData[21] = 54;
        stringData[22] = 111;
        stringData[23] = -119;
        stringData[24] = -110;
        stringData[25] = 9;
        stringData[26] = 5;
        stringData[27] = 110;
        stringData[28] = 64;
        stringData[29] = -38;
        stringData[30] = 100;
        stringData[31] = -94;
        stringData[32] = 106;
        stringData[33] = -69;
        stringData[34] = -88;
        stringData[35] = 53;
        stringData[36] = -103;
        stringData[37] = 66;
        stringData[38] = 58;
        stringData[39] = -88;
        stringData[40] = -20;
        stringData[41] = -63;
        stringData[42] = 42;
        stringData[43] = -101;
        stringData[44] = -50;
        stringData[45] = -118;
        stringData[46] = -38;
        stringData[47] = -101;
        stringData[48] = -43;
        stringData[49] = 126;
        stringData[50] = 45;
        stringData[51] = -32;
        stringData[52] = 100;
        stringData[53] = 30;
        stringData[54] = -47;
        stringData[55] = 35;
        stringData[56] = 117;
        stringData[57] = -94;
        stringData[58] = 90;
        stringData[59] = 117;
        stringData[60] = 74;
        stringData[61] = 125;
        stringData[62] = -109;
        stringData[63] = -48;
        stringData[64] = 66;
        stringData[65] = 40;
        stringData[66] = -4;
        stringData[67] = 88;
        stringData[68] = -108;
        stringData[69] = 75;
        stringData[70] = 10;
        stringData[71] = 78;
        stringData[72] = -61;
        stringData[73] = -128;
        stringData[74] = -11;
        stringData[75] = -62;
        stringData[76] = -54;
        stringData[77] = 102;
        stringData[78] = 115;
        stringData[79] = -69;
        stringData[80] = -62;
        stringData[81] = -68;
        stringData[82] = -28;
        stringData[83] = 89;
        stringData[84] = 53;
        stringData[85] = 41;
        stringData[86] = 105;
        stringData[87] = -10;
        stringData[88] = -128;
        stringData[89] = -123;
        stringData[90] = 32;
        stringData[91] = -124;
        stringData[92] = -36;
        stringData[93] = 82;
        stringData[94] = 49;
        stringData[95] = -78;
        stringData[96] = 121;
        stringData[97] = 12;
        stringData[98] = -21;
        stringData[99] = -60;
        stringData[100] = 23;
        stringData[101] = 87;
        stringData[102] = -108;
        stringData[103] = -126;
        stringData[104] = 119;
        stringData[105] = -98;
        stringData[106] = 61;
        stringData[107] = 51;
        stringData[108] = 2;
        stringData[109] = 110;
        stringData[110] = -32;
        stringData[111] = -103;
        stringData[112] = -119;
        stringData[113] = -111;
        stringData[114] = -86;
        stringData[115] = 16;
        stringData[116] = 65;
        stringData[117] = -42;
        stringData[118] = -118;
        stringData[119] = -61;
        stringData[120] = -101;
        stringData[121] = 25;
        stringData[122] = 113;
        stringData[123] = -45;
        stringData[124] = -67;
        stringData[125] = 56;
        stringData[126] = -11;
        stringData[127] = 59;
        stringData[128] = -34;
        stringData[129] = -26;
        stringData[130] = 33;
        stringData[131] = -89;
        stringData[132] = -17;
        stringData[133] = -100;
        stringData[134] = 0;
        stringData[135] = -91;
        stringData[136] = -96;
        stringData[137] = -76;
        stringData[138] = -125;
        stringData[139] = -119;
        stringData[140] = 125;
        stringData[141] = 40;
        stringData[142] = -15;
        stringData[143] = -75;
        stringData[144] = -3;
        stringData[145] = -18;
        stringData[146] = -80;
        stringData[147] = -68;
        stringData[148] = -102;
        stringData[149] = -54;
        stringData[150] = -93;
        stringData[151] = -108;
        stringData[152] = -102;
        stringData[153] = 2;
        stringData[154] = -104;
        stringData[155] = 92;
        stringData[156] = 85;
        stringData[157] = -65;
        stringData[158] = 81;
        stringData[159] = -45;
        stringData[160] = -23;
        stringData[161] = 9;
        stringData[162] = -20;
        stringData[163] = -57;
        stringData[164] = -60;
        stringData[165] = -52;
        stringData[166] = -3;
        stringData[167] = 57;
        stringData[168] = -79;
        stringData[169] = -44;
        stringData[170] = 71;
        stringData[171] = 80;
        stringData[172] = 0;
        stringData[173] = -3;
        stringData[174] = 113;
        stringData[175] = 102;
        stringData[176] = -117;
        stringData[177] = -112;
        stringData[178] = 120;
        stringData[179] = 3;
        stringData[180] = -119;
        stringData[181] = -123;
        stringData[182] = -47;
        stringData[183] = -28;
        stringData[184] = 63;
        stringData[185] = -74;
        stringData[186] = 59;
        stringData[187] = -63;
        stringData[188] = -80;
        stringData[189] = -97;
        stringData[190] = 80;
        stringData[191] = 97;
        stringData[192] = 5;
        stringData[193] = 65;
        stringData[194] = 117;
        stringData[195] = -102;
        stringData[196] = 52;
        stringData[197] = 10;
        stringData[198] = -16;
        stringData[199] = -122;
        stringData[200] = 101;
        stringData[201] = -114;
        stringData[202] = -78;
        stringData[203] = -7;
        stringData[204] = 81;
        stringData[205] = -13;
        stringData[206] = -96;
        stringData[207] = 10;
        stringData[208] = -62;
        stringData[209] = 118;
        stringData[210] = -77;
        stringData[211] = 38;
        stringData[212] = 61;
        stringData[213] = 55;
        stringData[214] = -102;
        stringData[215] = 73;
        stringData[216] = 92;
        stringData[217] = 21;
        stringData[218] = -111;
        stringData[219] = 102;
        stringData[220] = 108;
        stringData[221] = 93;
        stringData[222] = -123;
        stringData[223] = -56;
        stringData[224] = 123;
        stringData[225] = 48;
        stringData[226] = 44;
        stringData[227] = -95;
        stringData[228] = 117;
        stringData[229] = 116;
        stringData[230] = -107;
        stringData[231] = -119;
        stringData[232] = 83;
        stringData[233] = 83;
        stringData[234] = -18;
        stringData[235] = 73;
        stringData[236] = 80;
        stringData[237] = 113;
        stringData[238] = 38;
        stringData[239] = 64;
        stringData[240] = -23;
        stringData[241] = 113;
        stringData[242] = 13;
        stringData[243] = 28;
        stringData[244] = 39;
        stringData[245] = -83;
        stringData[246] = -90;
        stringData[247] = -24;
        stringData[248] = -116;
        stringData[249] = 18;
        stringData[250] = 74;
        stringData[251] = -25;
        stringData[252] = 66;
        stringData[253] = 80;
        stringData[254] = -27;
        stringData[255] = -68;
        stringData[256] = -69;
        stringData[257] = 66;
        stringData[258] = 76;
        stringData[259] = 104;
        stringData[260] = -81;
        stringData[261] = 29;
        stringData[262] = 122;
        stringData[263] = 42;
        stringData[264] = 105;
        stringData[265] = -62;
        stringData[266] = -101;
        stringData[267] = 31;
        stringData[268] = -92;
        stringData[269] = -70;
        stringData[270] = 75;
        stringData[271] = 123;
        stringData[272] = -126;
        stringData[273] = -118;
        stringData[274] = -79;
        stringData[275] = 96;
        stringData[276] = 15;
        stringData[277] = 72;
        stringData[278] = -47;
        stringData[279] = 126;
        stringData[280] = 31;
        stringData[281] = 83;
        stringData[282] = -90;
        stringData[283] = 52;
        stringData[284] = -77;
        stringData[285] = -72;
        stringData[286] = -5;
        stringData[287] = 106;
        stringData[288] = -66;
        stringData[289] = -7;
        stringData[290] = 46;
        stringData[291] = 92;
        stringData[292] = -65;
        stringData[293] = 88;
        stringData[294] = 15;
        stringData[295] = -86;
        stringData[296] = 96;
        stringData[297] = -99;
        stringData[298] = 22;
        stringData[299] = -6;
        stringData[300] = 54;
        stringData[301] = 88;
        stringData[302] = 25;
        stringData[303] = -56;
        stringData[304] = 62;
        stringData[305] = -27;
        stringData[306] = -121;
        stringData[307] = -56;
        stringData[308] = 86;
        stringData[309] = -79;
        stringData[310] = -106;
        stringData[311] = -105;
        stringData[312] = -29;
        stringData[313] = -33;
        stringData[314] = -6;
        stringData[315] = -67;
        stringData[316] = -97;
        stringData[317] = 111;
        stringData[318] = 53;
        stringData[319] = -13;
        stringData[320] = 111;
        stringData[321] = -39;
        stringData[322] = 102;
        stringData[323] = 26;
        stringData[324] = -85;
        stringData[325] = -15;
        stringData[326] = -114;
        stringData[327] = 68;
        stringData[328] = 32;
        stringData[329] = -2;
        stringData[330] = 116;
        stringData[331] = -84;
        stringData[332] = -128;
        stringData[333] = 30;
        stringData[334] = 86;
        stringData[335] = -79;
        stringData[336] = 27;
        stringData[337] = -5;
        stringData[338] = -4;
        stringData[339] = 30;
        stringData[340] = -42;
        stringData[341] = 75;
        stringData[342] = -63;
        stringData[343] = -7;
        stringData[344] = -83;
        stringData[345] = -10;
        stringData[346] = 110;
        stringData[347] = 9;
        stringData[348] = 71;
        stringData[349] = 33;
        stringData[350] = -3;
        stringData[351] = -21;
        stringData[352] = 11;
        stringData[353] = -126;
        stringData[354] = 80;
        stringData[355] = -84;
        stringData[356] = 68;
        stringData[357] = 14;
        stringData[358] = 14;
        stringData[359] = -21;
        stringData[360] = 35;
        stringData[361] = 124;
        stringData[362] = -5;
        stringData[363] = -26;
        stringData[364] = 35;
        stringData[365] = -112;
        stringData[366] = 84;
        stringData[367] = -2;
        stringData[368] = 98;
        stringData[369] = -16;
        stringData[370] = 92;
        stringData[371] = 18;
        stringData[372] = 48;
        stringData[373] = 97;
        stringData[374] = 45;
        stringData[375] = -68;
        stringData[376] = 111;
        stringData[377] = -7;
        stringData[378] = 32;
        stringData[379] = -78;
        stringData[380] = -44;
        stringData[381] = 14;
        stringData[382] = -22;
        stringData[383] = 115;
        stringData[384] = -28;
        stringData[385] = -34;
        stringData[386] = 97;
        stringData[387] = -56;
        stringData[388] = 79;
        stringData[389] = -2;
        stringData[390] = 103;
        stringData[391] = 95;
        stringData[392] = -39;
        stringData[393] = -78;
        stringData[394] = -17;
        stringData[395] = -56;
        stringData[396] = -3;
        stringData[397] = 106;
        stringData[398] = 0;
        stringData[399] = -54;
        stringData[400] = 60;
        stringData[401] = 86;
        stringData[402] = 47;
        stringData[403] = 42;
        stringData[404] = 92;
        stringData[405] = 52;
        stringData[406] = 106;
        stringData[407] = 18;
        stringData[408] = -105;
        stringData[409] = -113;
        stringData[410] = 77;
        stringData[411] = -23;
        stringData[412] = -16;
        stringData[413] = 62;
        stringData[414] = -118;
        stringData[415] = 42;
        stringData[416] = -82;
        stringData[417] = 38;
        stringData[418] = -52;
        stringData[419] = -68;
        stringData[420] = 55;
        stringData[421] = -110;
        stringData[422] = -90;
        stringData[423] = 102;
        stringData[424] = 28;
        stringData[425] = -81;
        stringData[426] = 93;
        stringData[427] = -89;
        stringData[428] = 44;
        stringData[429] = 10;
        stringData[430] = 19;
        stringData[431] = -123;
        stringData[432] = 39;
        stringData[433] = 126;
        stringData[434] = -96;
        stringData[435] = 26;
        stringData[436] = -15;
        stringData[437] = 86;
        stringData[438] = 24;
        stringData[439] = 17;
        stringData[440] = -124;
        stringData[441] = 50;
        stringData[442] = 20;
        stringData[443] = 20;
        stringData[444] = -118;
        stringData[445] = -6;
        stringData[446] = -54;
        stringData[447] = -106;
        stringData[448] = 62;
        stringData[449] = -25;
        stringData[450] = -36;
        stringData[451] = -54;
        stringData[452] = 78;
        stringData[453] = 16;
        stringData[454] = -6;
        stringData[455] = -38;
        stringData[456] = 0;
        stringData[457] = 99;
        stringData[458] = 107;
        stringData[459] = 125;
        stringData[460] = -17;
        stringData[461] = -63;
        stringData[462] = -52;
        stringData[463] = 11;
        stringData[464] = 111;
        stringData[465] = -89;
        stringData[466] = -73;
        stringData[467] = -8;
        stringData[468] = 8;
        stringData[469] = -63;
        stringData[470] = -83;
        stringData[471] = -92;
        stringData[472] = -47;
        stringData[473] = -27;
        stringData[474] = -124;
        stringData[475] = -106;
        stringData[476] = -115;
        stringData[477] = -35;
        stringData[478] = 24;
        stringData[479] = 16;
        stringData[480] = -108;
        stringData[481] = -37;
        stringData[482] = -81;
        stringData[483] = 106;
        stringData[484] = 32;
        stringData[485] = -4;
        stringData[486] = -55;
        stringData[487] = 70;
        stringData[488] = -78;
        stringData[489] = -84;
        stringData[490] = -71;
        stringData[491] = -110;
        stringData[492] = 95;
        stringData[493] = 22;
        stringData[494] = 83;
        stringData[495] = 35;
        stringData[496] = -70;
        stringData[497] = -36;
        stringData[498] = -57;
        stringData[499] = 104;
        stringData[500] = 76;
        stringData[501] = -33;
        stringData[502] = 54;
        stringData[503] = 38;
        stringData[504] = 12;
        stringData[505] = -36;
        stringData[506] = 102;
        stringData[507] = 34;
        stringData[508] = -122;
        stringData[509] = 92;
        stringData[510] = -27;
        stringData[511] = -51;
        stringData[512] = 13;
        stringData[513] = 58;
        stringData[514] = 64;
        stringData[515] = -110;
        stringData[516] = -26;
        stringData[517] = 18;
        stringData[518] = -74;
        stringData[519] = -64;
        stringData[520] = 80;
        stringData[521] = 3;
        stringData[522] = 0;
        stringData[523] = -71;
        stringData[524] = 2;
        stringData[525] = -102;
        stringData[526] = 16;
        stringData[527] = -127;
        stringData[528] = -122;
        stringData[529] = 45;
        stringData[530] = -57;
        stringData[531] = -104;
        stringData[532] = -67;
        stringData[533] = -4;
        stringData[534] = -42;
        stringData[535] = -51;
        stringData[536] = 91;
        stringData[537] = -86;
        stringData[538] = 42;
        stringData[539] = -70;
        stringData[540] = 83;
        stringData[541] = 31;
        stringData[542] = -10;
        stringData[543] = 68;
        stringData[544] = -46;
        stringData[545] = -96;
        stringData[546] = 104;
        stringData[547] = -14;
        stringData[548] = 9;
        stringData[549] = 71;
        stringData[550] = 49;
        stringData[551] = -89;
        stringData[552] = 71;
        stringData[553] = 89;
        stringData[554] = -45;
        stringData[555] = 103;
        stringData[556] = 117;
        stringData[557] = -47;
        stringData[558] = -88;
        stringData[559] = 6;
        stringData[560] = 104;
        stringData[561] = 8;
        stringData[562] = 94;
        stringData[563] = -15;
        stringData[564] = 56;
        stringData[565] = 115;
        stringData[566] = -43;
        stringData[567] = 111;
        stringData[568] = -63;
        stringData[569] = 72;
        stringData[570] = 73;
        stringData[571] = -120;
        stringData[572] = 36;
        stringData[573] = -22;
        stringData[574] = 122;
        stringData[575] = 64;
        stringData[576] = -71;
        stringData[577] = -32;
        stringData[578] = -98;
        stringData[579] = -122;
        stringData[580] = 108;
        stringData[581] = -5;
        stringData[582] = 54;
        stringData[583] = -113;
        stringData[584] = 125;
        stringData[585] = -17;
        stringData[586] = -72;
        stringData[587] = 29;
        stringData[588] = 124;
        stringData[589] = -65;
        stringData[590] = 38;
        stringData[591] = -109;
        stringData[592] = -1;
        stringData[593] = -82;
        stringData[594] = -79;
        stringData[595] = 37;
        stringData[596] = 43;
        stringData[597] = -46;
        stringData[598] = -88;
        stringData[599] = -24;
        stringData[600] = 92;
        stringData[601] = -32;
        stringData[602] = -39;
        stringData[603] = 84;
        stringData[604] = 126;
        stringData[605] = -85;
        stringData[606] = -112;
        stringData[607] = 18;
        stringData[608] = 116;
        stringData[609] = -78;
        stringData[610] = 80;
        stringData[611] = 75;
        stringData[612] = 53;
        stringData[613] = -49;
        stringData[614] = -14;
        stringData[615] = 124;
        stringData[616] = 37;
        stringData[617] = -12;
        stringData[618] = -7;
        stringData[619] = -98;
        stringData[620] = 104;
        stringData[621] = -14;
        stringData[622] = 15;
        stringData[623] = -91;
        stringData[624] = -56;
        stringData[625] = -80;
        stringData[626] = 120;
        stringData[627] = 99;
        stringData[628] = 28;
        stringData[629] = 46;
        stringData[630] = -92;
        stringData[631] = -43;
        stringData[632] = -102;
        stringData[633] = 13;
        stringData[634] = -36;
        stringData[635] = 81;
        stringData[636] = -45;
        stringData[637] = -59;
        stringData[638] = -81;
        stringData[639] = -97;
        stringData[640] = 43;
        stringData[641] = 43;
        stringData[642] = 35;
        stringData[643] = 26;
        stringData[644] = 57;
        stringData[645] = -109;
        stringData[646] = 33;
        stringData[647] = 75;
        stringData[648] = -12;
        stringData[649] = -38;
        stringData[650] = 43;
        stringData[651] = -62;
        stringData[652] = 125;
        stringData[653] = 82;
        stringData[654] = -127;
        stringData[655] = -21;
        stringData[656] = 30;
        stringData[657] = -113;
        stringData[658] = -10;
        stringData[659] = -39;
        stringData[660] = 68;
        stringData[661] = 71;
        stringData[662] = -23;
        stringData[663] = 121;
        stringData[664] = 120;
        stringData[665] = -70;
        stringData[666] = 124;
        stringData[667] = 66;
        stringData[668] = -113;
        stringData[669] = -89;
        stringData[670] = -55;
        stringData[671] = -6;
        stringData[672] = -47;
        stringData[673] = -100;
        stringData[674] = 81;
        stringData[675] = -68;
        stringData[676] = -8;
        stringData[677] = 91;
        stringData[678] = -103;
        stringData[679] = 81;
        stringData[680] = 106;
        stringData[681] = -127;
        stringData[682] = 57;
        stringData[683] = -99;
        stringData[684] = 107;
        stringData[685] = -39;
        stringData[686] = -64;
        stringData[687] = -4;
        stringData[688] = -66;
        stringData[689] = 91;
        stringData[690] = 63;
        stringData[691] = -15;
        stringData[692] = 39;
        stringData[693] = 74;
        stringData[694] = -74;
        stringData[695] = 60;
        stringData[696] = -36;
        stringData[697] = 87;
        stringData[698] = 126;
        stringData[699] = -46;
        stringData[700] = -30;
        stringData[701] = 93;
        stringData[702] = 23;
        stringData[703] = 117;
        stringData[704] = -88;
        stringData[705] = 52;
        stringData[706] = 17;
        stringData[707] = 27;
        stringData[708] = -103;
        stringData[709] = 113;
        stringData[710] = -2;
        stringData[711] = -53;
        stringData[712] = -92;
        stringData[713] = 120;
        stringData[714] = 26;
        stringData[715] = -62;
        stringData[716] = -14;
        stringData[717] = 59;
        stringData[718] = -43;
        stringData[719] = 42;
        stringData[720] = -88;
        stringData[721] = -108;
        stringData[722] = 126;
        stringData[723] = 34;
        stringData[724] = 104;
        stringData[725] = 25;
        stringData[726] = -14;
        stringData[727] = 86;
        stringData[728] = -78;
        stringData[729] = 53;
        stringData[730] = 113;
        stringData[731] = -97;
        stringData[732] = -89;
        stringData[733] = 118;
        stringData[734] = 64;
        stringData[735] = 127;
        stringData[736] = -55;
        stringData[737] = -113;
        stringData[738] = -73;
        stringData[739] = -97;
        stringData[740] = -126;
        stringData[741] = -123;
        stringData[742] = -18;
        stringData[743] = -12;
        stringData[744] = -30;
        stringData[745] = 16;
        stringData[746] = 39;
        stringData[747] = 14;
        stringData[748] = -118;
        stringData[749] = -30;
        stringData[750] = -80;
        stringData[751] = 92;
        stringData[752] = 119;
        stringData[753] = 49;
        stringData[754] = 112;
        stringData[755] = 75;
        stringData[756] = 62;
        stringData[757] = -68;
        stringData[758] = 43;
        stringData[759] = 17;
        stringData[760] = 122;
        stringData[761] = 7;
        stringData[762] = 90;
        stringData[763] = 75;
        stringData[764] = 117;
        stringData[765] = -87;
        stringData[766] = 126;
        stringData[767] = -94;
        stringData[768] = 56;
        stringData[769] = -98;
        stringData[770] = -62;
        stringData[771] = 65;
        stringData[772] = -41;
        stringData[773] = -97;
        stringData[774] = -118;
        stringData[775] = 8;
        stringData[776] = -9;
        stringData[777] = -111;
        stringData[778] = -88;
        stringData[779] = -78;
        stringData[780] = -64;
        stringData[781] = -11;
        stringData[782] = 95;
        stringData[783] = 9;
        stringData[784] = 64;
        stringData[785] = -53;
        stringData[786] = -13;
        stringData[787] = 68;
        stringData[788] = -94;
        stringData[789] = -91;
        stringData[790] = -3;
        stringData[791] = 109;
        stringData[792] = -73;
        stringData[793] = 1;
        stringData[794] = -112;
        stringData[795] = -88;
        stringData[796] = -53;
        stringData[797] = -91;
        stringData[798] = 80;
        stringData[799] = -60;
        stringData[800] = -43;
        stringData[801] = -44;
        stringData[802] = -79;
        stringData[803] = 29;
        stringData[804] = 6;
        stringData[805] = 113;
        stringData[806] = 40;
        stringData[807] = -26;
        stringData[808] = 35;
        stringData[809] = -110;
        stringData[810] = 68;
        stringData[811] = -34;
        stringData[812] = -22;
        stringData[813] = -125;
        stringData[814] = -127;
        stringData[815] = -41;
        stringData[816] = 36;
        stringData[817] = -84;
        stringData[818] = 94;
        stringData[819] = -97;
        stringData[820] = 17;
        stringData[821] = 11;
        stringData[822] = 68;
        stringData[823] = -65;
        stringData[824] = -46;
        stringData[825] = 15;
        stringData[826] = 85;
        stringData[827] = 79;
        stringData[828] = 123;
        stringData[829] = -7;
        stringData[830] = 31;
        stringData[831] = 114;
        stringData[832] = 3;
        stringData[833] = -119;
        stringData[834] = 120;
        stringData[835] = -76;
        stringData[836] = -99;
        stringData[837] = 125;
        stringData[838] = 72;
        stringData[839] = -45;
        stringData[840] = 125;
        stringData[841] = -35;
        stringData[842] = 36;
        stringData[843] = 78;
        stringData[844] = -41;
        stringData[845] = -78;
        stringData[846] = 108;
        stringData[847] = 8;
        stringData[848] = -86;
        stringData[849] = 118;
        stringData[850] = 62;
        stringData[851] = 125;
        stringData[852] = -20;
        stringData[853] = -122;
        stringData[854] = 93;
        stringData[855] = -122;
        stringData[856] = 42;
        stringData[857] = -5;
        stringData[858] = 99;
        stringData[859] = -93;
        stringData[860] = 70;
        stringData[861] = -57;
        stringData[862] = -45;
        stringData[863] = 79;
        stringData[864] = 111;
        stringData[865] = 43;
        stringData[866] = -33;
        stringData[867] = 82;
        stringData[868] = 22;
        stringData[869] = 14;
        stringData[870] = 20;
        stringData[871] = -72;
        stringData[872] = -77;
        stringData[873] = -1;
        stringData[874] = 101;
        stringData[875] = 67;
        stringData[876] = -120;
        stringData[877] = 111;
        stringData[878] = 113;
        stringData[879] = -34;
        stringData[880] = 57;
        stringData[881] = 35;
        stringData[882] = 27;
        stringData[883] = -65;
        stringData[884] = 30;
        stringData[885] = 41;
        stringData[886] = 116;
        stringData[887] = 36;
        stringData[888] = -53;
        stringData[889] = 59;
        stringData[890] = -108;
        stringData[891] = 112;
        stringData[892] = -87;
        stringData[893] = 30;
        stringData[894] = -98;
        stringData[895] = -95;
        stringData[896] = -65;
        stringData[897] = -37;
        stringData[898] = -53;
        stringData[899] = -39;
        stringData[900] = 30;
        stringData[901] = 26;
        stringData[902] = -15;
        stringData[903] = 86;
        stringData[904] = 15;
        stringData[905] = -52;
        stringData[906] = -64;
        stringData[907] = 90;
        stringData[908] = -87;
        stringData[909] = -111;
        stringData[910] = 9;
        stringData[911] = -104;
        stringData[912] = 47;
        stringData[913] = -80;
        stringData[914] = 114;
        stringData[915] = 66;
        stringData[916] = -35;
        stringData[917] = 5;
        stringData[918] = -126;
        stringData[919] = -103;
        stringData[920] = 47;
        stringData[921] = 68;
        stringData[922] = 76;
        stringData[923] = 87;
        stringData[924] = -108;
        stringData[925] = 64;
        stringData[926] = -100;
        stringData[927] = 33;
        stringData[928] = 59;
        stringData[929] = -28;
        stringData[930] = 104;
        stringData[931] = 122;
        stringData[932] = 106;
        stringData[933] = 103;
        stringData[934] = -12;
        stringData[935] = -100;
        stringData[936] = -29;
        stringData[937] = 71;
        stringData[938] = -105;
        stringData[939] = -13;
        stringData[940] = 79;
        stringData[941] = -64;
        stringData[942] = 91;
        stringData[943] = -113;
        stringData[944] = -85;
        stringData[945] = -71;
        stringData[946] = -60;
        stringData[947] = 41;
        stringData[948] = -94;
        stringData[949] = -19;
        stringData[950] = 112;
        stringData[951] = -121;
        stringData[952] = -114;
        stringData[953] = -27;
        stringData[954] = 126;
        stringData[955] = 7;
        stringData[956] = 85;
        stringData[957] = 89;
        stringData[958] = 34;
        stringData[959] = 71;
        stringData[960] = 37;
        stringData[961] = 125;
        stringData[962] = -107;
        stringData[963] = 5;
        stringData[964] = -36;
        stringData[965] = 60;
        stringData[966] = 30;
        stringData[967] = 67;
        stringData[968] = -35;
        stringData[969] = -87;
        stringData[970] = 52;
        stringData[971] = 11;
        stringData[972] = -2;
        stringData[973] = -114;
        stringData[974] = 114;
        stringData[975] = -37;
        stringData[976] = 122;
        stringData[977] = 103;
        stringData[978] = 88;
        stringData[979] = 118;
        stringData[980] = -48;
        stringData[981] = 63;
        stringData[982] = 19;
        stringData[983] = -65;
        stringData[984] = -97;
        stringData[985] = 45;
        stringData[986] = 3;
        stringData[987] = -76;
        stringData[988] = -40;
        stringData[989] = 39;
        stringData[990] = -101;
        stringData[991] = -82;
        stringData[992] = -108;
        stringData[993] = -28;
        stringData[994] = 46;
        stringData[995] = -56;
        stringData[996] = 120;
        stringData[997] = -106;
        stringData[998] = 68;
        stringData[999] = -92;
        stringData[1000] = 39;
        stringData[1001] = 105;
        stringData[1002] = -52;
        stringData[1003] = -44;
        stringData[1004] = -84;
        stringData[1005] = -100;
        stringData[1006] = -96;
        stringData[1007] = -77;
        stringData[1008] = 44;
        stringData[1009] = 120;
        stringData[1010] = -33;
        stringData[1011] = -122;
        stringData[1012] = 6;
        stringData[1013] = -98;
        stringData[1014] = 79;
        stringData[1015] = -19;
        stringData[1016] = 105;
        stringData[1017] = 26;
        stringData[1018] = -75;
        stringData[1019] = 96;
        stringData[1020] = 109;
        stringData[1021] = -96;
        stringData[1022] = -14;
        stringData[1023] = 35;
        stringData[1024] = -13;
        stringData[1025] = 116;
        stringData[1026] = 37;
        stringData[1027] = 96;
        stringData[1028] = -58;
        stringData[1029] = -102;
        stringData[1030] = 70;
        stringData[1031] = -58;
        stringData[1032] = 78;
        stringData[1033] = 35;
        stringData[1034] = -85;
        stringData[1035] = -59;
        stringData[1036] = -122;
        stringData[1037] = -120;
        stringData[1038] = 32;
        stringData[1039] = -103;
        stringData[1040] = -60;
        stringData[1041] = -83;
        stringData[1042] = -31;
        stringData[1043] = 41;
        stringData[1044] = 27;
        stringData[1045] = -21;
        stringData[1046] = -108;
        stringData[1047] = 72;
        stringData[1048] = 82;
        stringData[1049] = 32;
        stringData[1050] = 80;
        stringData[1051] = 31;
        stringData[1052] = -117;
        stringData[1053] = -10;
        stringData[1054] = -53;
        stringData[1055] = 113;
        stringData[1056] = -71;
        stringData[1057] = 0;
        stringData[1058] = -99;
        stringData[1059] = -59;
        stringData[1060] = -12;
        stringData[1061] = -107;
        stringData[1062] = 51;
        stringData[1063] = -117;
        stringData[1064] = -97;
        stringData[1065] = 55;
        stringData[1066] = 15;
        stringData[1067] = -29;
        stringData[1068] = -9;
        stringData[1069] = 56;
        stringData[1070] = -128;
        stringData[1071] = -110;
        stringData[1072] = -114;
        stringData[1073] = -53;
        stringData[1074] = -46;
        stringData[1075] = 114;
        stringData[1076] = 42;
        stringData[1077] = -95;
        stringData[1078] = -41;
        stringData[1079] = -76;
        stringData[1080] = -54;
        stringData[1081] = -110;
        stringData[1082] = -29;
    }

}
