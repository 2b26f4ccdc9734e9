import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Writes the placeholder resources the game needs to boot to its main menu, into the folder
 * args[0] (e.g. src/main/resources). Run on the desktop JVM, with SpriteWriter on the classpath.
 *
 * Pack container ("/1", "/2", "/15", ...), little-endian: u16 entry count, u16 chunks (1),
 * u16 first entry index (0), (count + 1) u32 offsets from the start of the file, then the
 * entries, each one pad byte and its payload. Equal consecutive offsets mark an empty entry
 * (read back as null).
 */
public final class ResourceWriter {

    private static File dir;

    public static void main(String[] args) throws IOException {
        dir = new File(args[0]);
        dir.mkdirs();
        png("cm", 0x3060A0);
        png("qq", 0x30A060);
        png("logo.png", 0xC06020);
        write("FL12", new byte[] {0, 0, 0, 0});

        // font: text palettes 0 (plain), 1 (titles, pause-menu cursor), 2 (main-menu cursor)
        write("1", pack(new byte[][] {
            SpriteWriter.font(new int[] {0xFFFFFFFF, 0xFFFFFF00, 0xFFFFA000}),
            SpriteWriter.plain(240, 320, new int[] {0xFF203050})}));

        byte[][] ui = new byte[53][];
        ui[33] = dialPieces();
        ui[35] = interfaceSprite();
        write("2", pack(ui));

        byte[][] groups = new byte[11][];
        groups[0] = strings(mainStrings());
        for (int g = 2; g <= 10; g++) {
            String[] s = new String[4];
            for (int k = 0; k < s.length; k++) {
                s[k] = "STAGE " + (g - 1) + " TEXT " + k;
            }
            if (g == 3) {
                // stage 1's scene (LevelWriter.scripts): its two dialogs
                s[0] = "STAGE 2 TEXT 0: SCENE DIALOG AT A POINT (COMMAND 111)";
                s[1] = "STAGE 2 TEXT 1: SCENE DIALOG AT AN ACTOR (COMMAND 116)";
            }
            if (g == 10) {
                s[0] = "CLOSING SCENE TEXT AFTER THE FINAL BOSS";
            }
            groups[g] = strings(s);
        }
        write("15", pack(groups));

        // sine of i * 360 / 256 degrees in 8.8 fixed point, s32 little-endian
        byte[] sine = new byte[256 * 4];
        for (int i = 0; i < 256; i++) {
            int v = (int) Math.round(Math.sin(i * 2 * Math.PI / 256) * 256);
            for (int b = 0; b < 4; b++) {
                sine[i * 4 + b] = (byte) (v >> (8 * b));
            }
        }
        write("17", pack(new byte[][] {sine}));

        // path table: big-endian s32 row count, no rows
        write("18", pack(new byte[][] {{0, 0, 0, 0}}));

        byte[][] music = new byte[5][];
        for (int t = 0; t < music.length; t++) {
            music[t] = midi(60 + 2 * t);
        }
        write("19", pack(music));
        LevelWriter.write(dir, ui);
        MapWriter.write(dir);
    }

    /** Main string group: every index the code reads, in the order it reads them. */
    static String[] mainStrings() {
        String[] s = new String[89];
        for (int i = 0; i < s.length; i++) {
            s[i] = "STRING " + i;
        }
        // menu item labels (codes of menuItems); 4 and 5 are never drawn
        s[0] = "QUIT TO MAIN MENU";
        s[1] = "NEW GAME";
        s[2] = "CONTINUE";
        s[3] = "LEVEL SELECT";
        s[6] = "SOUND";
        s[7] = "HELP";
        s[8] = "ABOUT";
        s[9] = "EXIT";
        s[10] = "PRESS ANY KEY";
        s[12] = "RESUME";
        s[13] = "RESTART FROM CHECKPOINT";
        s[14] = "ARE YOU SURE?";
        s[15] = "YES";
        s[16] = "NO";
        s[17] = "OK";
        s[18] = "BACK";
        s[20] = "SKIP";
        s[21] = "SELECT";
        s[22] = "ENABLE SOUND?";
        s[23] = "ON";
        s[24] = "OFF";
        s[26] = "LOADING...";
        s[27] = "CONTINUE FROM THE LAST CHECKPOINT?";
        s[28] = "ABOUT THIS GAME\nVERSION X.X.X";
        s[29] = "LEFT SOFT KEY";
        s[31] = "CONTROLS";
        s[32] = "MORE CONTROLS";
        s[33] = "LEFT OR 4, RIGHT OR 6: WALK. #SK: PAUSE MENU.";
        s[34] = "UP OR 2: JUMP. 1 OR 3: JUMP LEFT OR RIGHT. DOWN OR 8: CROUCH OR CLIMB DOWN.";
        s[35] = "FIRE OR 5: ACTION. HOLD 0: SUMMON, OR IN MODE 1 A COMPANION (LOWER BAR). 9: SWITCH MODE.";
        s[36] = "MENUS: UP OR 2 AND DOWN OR 8 MOVE THE CURSOR. LEFT SOFT KEY, FIRE OR 5 SELECTS.";
        s[37] = "HELP: LEFT SOFT KEY, RIGHT OR 6: NEXT PAGE. LEFT OR 4: PREVIOUS PAGE. RIGHT SOFT KEY: BACK.";
        s[38] = "MESSAGES: LEFT SOFT KEY, FIRE, 5, DOWN OR 8 SHOWS THE TEXT FASTER, THEN CLOSES IT. RIGHT SOFT KEY SKIPS A SCENE.";
        s[41] = "START A NEW GAME? THE SAVED GAME WILL BE LOST.";
        s[43] = "INTRO TEXT OF A NEW GAME.";
        s[44] = "LEVEL #";
        for (int n = 0; n < 9; n++) {
            s[45 + n] = "NAME OF LEVEL " + (n + 1);
        }
        s[56] = "COMPANION GRANTED: IN MODE 1, HOLDING 0 LAUNCHES IT. 9 SWITCHES THE MODE.";
        s[57] = "A PICKUP REFILLED THE TOP BAR";
        s[58] = "A PICKUP REFILLED THE LOWER BAR";
        s[59] = "# MORE PIECES RAISE THE TOP BAR";
        s[60] = "# MORE PIECES RAISE THE LOWER BAR";
        s[61] = "TOP BAR RAISED";
        s[62] = "LOWER BAR RAISED";
        s[64] = "ENERGY GRANTED: THE LOWER BAR. HOLD 0 TO SUMMON. #SK: PAUSE MENU.";
        for (int n = 0; n < 7; n++) {
            s[65 + n] = "LOADING TIP " + (n + 1);
        }
        s[65] = "LOADING TIP 1: #SK OPENS THE PAUSE MENU.";
        s[67] = "LOADING TIP 3: #SK OPENS THE PAUSE MENU.";
        for (int n = 0; n < 7; n++) {
            s[80 + n] = "SPEAKER " + n;
        }
        s[87] = "GAME OVER";
        s[88] = "PRESS FIRE TO RESUME";
        return s;
    }

    /** A string group: 6 ignored bytes, a big-endian short count, then each string as writeUTF. */
    static byte[] strings(String[] s) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[6]);
        out.writeShort(s.length);
        for (int i = 0; i < s.length; i++) {
            out.writeUTF(s[i]);
        }
        out.close();
        return bytes.toByteArray();
    }

    /**
     * sprites[35], the interface: frames 0 (HUD panel), 2 and 3 (HUD icon, 2 + Actor flag),
     * 5 (hint marker), 7 (map path dot), 17 (dial slot); animations 0 (map cursor, 8 aframes),
     * 2 (marker over the player, 2), 4 (message box "more" arrow, 3), 5 (menu cursor, 3).
     */
    static byte[] interfaceSprite() {
        int w = 64;
        int h = 68;
        int[] modules = {
            0, 0, 54, 28,    // 0 HUD panel
            0, 28, 20, 20,   // 1 HUD icon
            20, 28, 20, 20,  // 2 HUD icon, other colour
            40, 28, 8, 8,    // 3 arrow
            48, 28, 10, 10,  // 4 hint marker
            58, 28, 4, 4,    // 5 path dot
            0, 48, 10, 14,   // 6 map cursor
            10, 48, 12, 12,  // 7 marker over the player
            22, 48, 20, 20,  // 8 dial slot
            42, 48, 10, 10}; // 9 menu cursor
        byte[] pixels = new byte[w * h];
        for (int m = 0; m < modules.length / 4; m++) {
            SpriteWriter.fill(pixels, w, modules[m * 4], modules[m * 4 + 1], modules[m * 4 + 2], modules[m * 4 + 3], m + 1);
        }
        int[][] palettes = {{0, 0xFF303040, 0xFF40C040, 0xFF4080FF, 0xFFFFFFFF, 0xFFFFFF00,
            0xFFFFFFFF, 0xFFFF4040, 0xFFFFFF00, 0xFF808080, 0xFFFFA000}};
        int[][] frames = new int[21][];
        frames[0] = new int[] {0, 0, 0, 0};
        frames[1] = new int[] {7, -6, -46, 0};
        frames[2] = new int[] {1, 4, 4, 0};
        frames[3] = new int[] {2, 4, 4, 0};
        frames[4] = new int[] {3, -8, -10, 0};
        frames[5] = new int[] {4, 0, -5, 0};
        frames[6] = new int[] {3, -8, -8, 0};
        frames[7] = new int[] {5, -2, -2, 0};
        int[] bob = {0, -1, -2, -1, 0, 1, 2, 1};
        for (int i = 0; i < 8; i++) {
            frames[8 + i] = new int[] {6, -5, -14 + bob[i], 0};
        }
        frames[16] = new int[] {7, -6, -44, 0};
        frames[17] = new int[] {8, -10, -10, 0};
        for (int i = 0; i < 3; i++) {
            frames[18 + i] = new int[] {9, 2 + 2 * i, -5, 0};
        }
        int[][] anims = {
            {8, 1, 9, 1, 10, 1, 11, 1, 12, 1, 13, 1, 14, 1, 15, 1},
            {0, 1},
            {16, 1, 1, 1},
            {2, 1},
            {4, 1, 6, 1, 4, 1},
            {18, 1, 19, 1, 20, 1},
            {7, 1},
            {17, 1}};
        return SpriteWriter.entry(w, h, palettes, pixels, modules, frames, null, anims);
    }

    /**
     * sprites[33], the pickups (type 35) and dial pieces: animation n shows frame n, a 16x16
     * square centred on the anchor, box 0 the square; 0 and 2 refill, 1 and 3 are the pieces of
     * meters 0 and 1, which the dial draws.
     */
    static byte[] dialPieces() {
        byte[] pixels = new byte[64 * 16];
        int[] modules = new int[16];
        int[][] frames = new int[4][];
        int[][] anims = new int[4][];
        int[][] boxes = new int[4][];
        for (int i = 0; i < 4; i++) {
            SpriteWriter.fill(pixels, 64, i * 16, 0, 16, 16, i + 1);
            modules[i * 4] = i * 16;
            modules[i * 4 + 2] = 16;
            modules[i * 4 + 3] = 16;
            frames[i] = new int[] {i, -8, -8, 0};
            anims[i] = new int[] {i, 1};
            boxes[i] = new int[] {-8, -8, 8, 8};
        }
        int[][] palettes = {{0, 0xFFC0C0C0, 0xFFFF4040, 0xFFC0C0C0, 0xFF4080FF}};
        return SpriteWriter.entry(64, 16, palettes, pixels, modules, frames, boxes, anims);
    }

    /** A format-0 standard MIDI file: four quarter notes from base upwards, then end of track. */
    static byte[] midi(int base) throws IOException {
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        int[] steps = {0, 4, 7, 12};
        for (int i = 0; i < steps.length; i++) {
            track.write(new byte[] {0, (byte) 0x90, (byte) (base + steps[i]), 100});
            track.write(new byte[] {96, (byte) 0x80, (byte) (base + steps[i]), 0});
        }
        track.write(new byte[] {0, (byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("MThd");
        out.writeInt(6);
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(96);
        out.writeBytes("MTrk");
        out.writeInt(track.size());
        track.writeTo(out);
        out.close();
        return bytes.toByteArray();
    }

    /** One-chunk pack of the entries; a null entry is empty. */
    static byte[] pack(byte[][] entries) {
        int count = entries.length;
        int[] offsets = new int[count + 1];
        offsets[0] = 6 + 4 * (count + 1);
        for (int i = 0; i < count; i++) {
            offsets[i + 1] = offsets[i] + (entries[i] != null ? 1 + entries[i].length : 0);
        }
        byte[] out = new byte[offsets[count]];
        int pos = le(out, le(out, le(out, 0, count, 2), 1, 2), 0, 2);
        for (int i = 0; i <= count; i++) {
            pos = le(out, pos, offsets[i], 4);
        }
        for (int i = 0; i < count; i++) {
            if (entries[i] != null) {
                System.arraycopy(entries[i], 0, out, offsets[i] + 1, entries[i].length);
            }
        }
        return out;
    }

    private static int le(byte[] buf, int pos, int value, int size) {
        for (int b = 0; b < size; b++) {
            buf[pos++] = (byte) (value >> (8 * b));
        }
        return pos;
    }

    private static void png(String name, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 120, 60);
        g.dispose();
        ImageIO.write(image, "png", new File(dir, name));
    }

    private static void write(String name, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        out.write(data);
        out.close();
    }
}
