import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The stages' resources: the packs "/3".."/11" of stages 0..8, their sprite slots of "/2", the
 * tile sets 3 and 4 of "/16" (stages 0, 1, 5 and 8; stages 2..4 use the map's 7/8, 6 and 7 its
 * 11/12, see GameScreen.tileSpriteIds) and the rows of the path table "/18" that the placed types read.
 */
final class LevelWriter {

    /** Map size in 20-pixel tiles. */
    static final int W = 48;
    static final int H = 16;

    /**
     * Level objects: the player, a camera zone over the whole map (type 22: the camera's limits
     * minX..maxX come from it), a checkpoint (type 23) under the player's start, so that the
     * stage's first save is written as it begins, an enemy (type 1, woken inside its box; on
     * stages 7 and 8 the bosses take its place) and the exit (type 20 with animation 10: the level ends once it is on screen). Stage 6 also has a
     * catcher (type 20 with animation 4: the continue prompt once the player is inside its box, 20
     * pixels high, to be jumped over; the exit, which ends the level once the camera is near, far
     * enough away);
     * stage 3 its linked pair (type 69, animation 1 then 0), which its checkpoint save reads;
     * stage 0 the grants of the energy and of the companion.
     */
    static byte[] objects(int stage) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // type, id, x, y (feet), animation, flags (bit 3: box at [6..9]), ...; ids are not 0,
        // which the save's empty dead-id list would match
        record(out, new int[] {0, 1, 60, 259, 0, 0});
        record(out, new int[] {22, 5, 0, 0, 0, 8, 0, 0, stage == 7 ? 480 : W * 20, H * 20, 0, 0});
        record(out, new int[] {23, 2, 60, 259, 0, 8, -10, -40, 20, 40});
        if (stage < 7) {
            record(out, new int[] {1, 3, 440, 259, 0, 8, -140, -60, 280, 80, 0, 0, 0});
        }
        record(out, new int[] {20, 4, 900, 259, 10, 8, -10, -60, 20, 60, 0, 0});
        if (stage == 6) {
            record(out, new int[] {20, 8, 360, 259, 4, 8, -10, -20, 20, 20, 0, 0});
        }
        if (stage == 0) {
            // the grants (type 48): the energy (animation 2) before the step, the companion (35)
            // past the enemy
            record(out, new int[] {48, 11, 120, 259, 2, 0});
            record(out, new int[] {48, 12, 600, 259, 35, 0});
        }
        if (stage == 1) {
            // a trigger (type 40) at x 150, before the step: condition 1, the player (id 1) in its
            // box; action 0 with delay 1 queues script 1 and, once it has ended, takes it off the
            // queue and removes the trigger
            record(out, new int[] {40, 10, 150, 259, 0, 8, -10, -60, 20, 60, 1, 1, 0, 1, -1, -1, 1, -1, -1});
        }
        if (stage == 3) {
            record(out, new int[] {69, 6, 600, 259, 1, 0});
            record(out, new int[] {69, 7, 600, 259, 0, 0});
        }
        if (stage == 2) {
            pickups(out);
        }
        if (stage == 5) {
            platforms(out);
        }
        if (stage == 7) {
            bossRecords(out);
        }
        if (stage == 8) {
            finalBossRecords(out);
        }
        return out.toByteArray();
    }

    /**
     * Stage 2's pickups (type 35, centred at the player's middle height): a health refill
     * (animation 0), an energy refill (2), and pieces of meter 1 (3) and of meter 0 (1), four of
     * those, so that the fourth raises the meter's maximum; the pieces 80 pixels apart, past the
     * pull range of 40, so that one piece's beam and dial end before the next is pulled.
     */
    static void pickups(ByteArrayOutputStream out) {
        record(out, new int[] {35, 51, 120, 239, 0, 0});
        record(out, new int[] {35, 52, 160, 239, 2, 0});
        record(out, new int[] {35, 53, 320, 239, 1, 0});
        record(out, new int[] {35, 54, 400, 239, 1, 0});
        record(out, new int[] {35, 55, 480, 239, 1, 0});
        record(out, new int[] {35, 56, 560, 239, 1, 0});
        record(out, new int[] {35, 57, 640, 239, 3, 0});
    }

    /**
     * Stage 5's rising platforms (type 82, animation 20, [5] = 0, [6] the mode): the starter (2)
     * between the left (1) and right (3) members of its group, 40 wide, their tops 46 pixels over
     * the ground, out of reach of a player walking under them (the starter wakes when the player
     * touches its box grown 40 pixels up and sideways), within a jump; the ledge of stagePack,
     * out of a jump's reach, stops them.
     */
    static void platforms(ByteArrayOutputStream out) {
        record(out, new int[] {82, 61, 560, 224, 20, 0, 2});
        record(out, new int[] {82, 62, 520, 224, 20, 0, 1});
        record(out, new int[] {82, 63, 600, 224, 20, 0, 3});
    }

    /**
     * Stage 7's boss: the camera zone above ends at x 480 on this stage; its arena, one screen
     * wide, is the next zone (the boss takes its place from the zone's middle, where its effects
     * stay near the screen's centre and so are drawn and played out); a third holds the exit; the
     * type-28 object that the death event flags; the type-100 boss, engaged once its box [6..9]
     * comes into view, its lap [10] 0 in path-table row 16.
     */
    static void bossRecords(ByteArrayOutputStream out) {
        record(out, new int[] {22, 31, 480, 0, 0, 8, 0, 0, 240, H * 20, 0, 0});
        record(out, new int[] {22, 33, 720, 0, 0, 8, 0, 0, W * 20 - 720, H * 20, 0, 0});
        record(out, new int[] {28, 32, 60, 259, 0, 0});
        record(out, new int[] {100, 30, 600, 259, 0, 8, -20, -40, 40, 40, 0});
    }

    /**
     * Stage 8's final boss and the game end: a type-2 object kept asleep (flag 0x20) that loads
     * slot 3 for the boss's spawns; the type-90 boss facing left (its box [6..9] beside it on the
     * right, so that it is engaged once it is well on screen; [10] 2: the boss; [11..13] the
     * shot heights of the other kinds, unused; [14] its lap 0 in path-table row 15); a trigger
     * (type 40: condition [10] 3, its partner [13] removed; delay [11] 1 and action [12] 0 queue
     * the script of id [16]); the type-28 object that the boss's death event flags.
     */
    static void finalBossRecords(ByteArrayOutputStream out) {
        record(out, new int[] {2, 41, 20, 259, 0, 32, 0, 0, 0, 0, 0, 0, -1});
        record(out, new int[] {90, 40, 400, 259, 0, 9, 60, -40, 40, 40, 2, 0, 0, 0, 0});
        record(out, new int[] {40, 42, 400, 259, 0, 8, -10, -10, 20, 20, 3, 1, 0, 40, -1, -1, 50, -1, -1});
        record(out, new int[] {28, 43, 60, 259, 0, 0});
    }

    /**
     * Stage 8's scripts: 50, the trigger's, starts 51 (command 101) on its first frame; 51, the
     * closing scene, shows the stage's text 0 by the boss's place (command 111: group 10, text 0,
     * portrait 0, pose 0, s16 x 400, y 200), then ends the game (command 121). Each has one
     * camera track.
     */
    static byte[] finalScripts() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        script(out, 50, new int[][] {{0, 101, 51, 0}});
        script(out, 51, new int[][] {{0, 111, 10, 0, 0, 0, 400 & 255, 400 >> 8, 200, 0}, {1, 121}});
        return out.toByteArray();
    }

    /**
     * One script with one camera track: u16 id, u8 track count, 2 bytes; the track's kind 1, a
     * byte, u16 block count; each block {key frame, command, argument bytes...} as u16 key frame,
     * u8 command count 1, the command and its bytes.
     */
    private static void script(ByteArrayOutputStream out, int id, int[][] blocks) {
        out.write(id & 255);
        out.write(id >> 8);
        out.write(1);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(0);
        out.write(blocks.length);
        out.write(0);
        for (int b = 0; b < blocks.length; b++) {
            out.write(blocks[b][0]);
            out.write(0);
            out.write(1);
            for (int i = 1; i < blocks[b].length; i++) {
                out.write(blocks[b][i]);
            }
        }
    }

    /** s8 count, then count s16 little-endian. */
    private static void record(ByteArrayOutputStream out, int[] fields) {
        out.write(fields.length);
        for (int i = 0; i < fields.length; i++) {
            out.write(fields[i] & 255);
            out.write((fields[i] >> 8) & 255);
        }
    }

    /**
     * Scripts (pack entry 1), little-endian: u8 count; each script u16 id, u8 tracks, 2 bytes; each
     * track u8 kind (1 camera, 2 a level actor and its u16 record id), 1 byte, u16 blocks; each
     * block u16 key frame, u8 commands, the commands. Stage 1 has two: script 1, the trigger's,
     * starts the scene (command 101, script 2) and ends; script 2 pans the camera to the enemy
     * (command 11, reached on key frame 10), opens a dialog there (111: text group 3, text 0,
     * speaker 0, pose 0, x, y), then one at the player (116: text 1, speaker 1, key frame 11) and
     * pans back (key frame 20) before it ends: the end of a script closes a dialog still open.
     * Stage 8 has its closing scene (finalScripts); the others have none.
     */
    static byte[] scripts(int stage) {
        if (stage == 8) {
            return finalScripts();
        }
        if (stage != 1) {
            return new byte[] {0};
        }
        return new byte[] {
            2,
            1, 0, 1, 0, 0,
            1, 0, 1, 0, 0, 0, 1, 101, 2, 0,
            2, 0, 2, 0, 0,
            1, 0, 2, 0, 10, 0, 2, 11, 84, 1, 0, 0, 111, 3, 0, 0, 0, (byte) 184, 1, (byte) 220, 0,
            20, 0, 1, 11, 0, 0, 0, 0,
            2, 0, 1, 0, 1, 0, 11, 0, 1, 116, 3, 1, 1, 0};
    }

    /** A stage pack ("/3" for stage 0): 0 objects, 1 scripts, 2/3 collision and size, 5/6 back ids and size, 7 flips, 8/9 front, 10 flips. */
    static byte[] stagePack(int stage) {
        byte[] collision = new byte[W * H];
        byte[] back = new byte[W * H];
        byte[] front = new byte[W * H];
        for (int row = 0; row < H; row++) {
            for (int col = 0; col < W; col++) {
                int i = col + row * W;
                // ground from row 13 down, and a step of two tiles at columns 10..12
                boolean solid = row >= 13 || row >= 11 && col >= 10 && col <= 12;
                // stage 5: a ledge (columns 21..24 of row 5) that the rising platforms stop beside
                solid |= stage == 5 && row == 5 && col >= 21 && col <= 24;
                collision[i] = (byte) (solid ? 24 : 0);
                back[i] = (byte) (solid ? 1 : 0);
                front[i] = (byte) 255;
            }
        }
        byte[] size = {(byte) W, (byte) (W >> 8), (byte) H, (byte) (H >> 8)};
        byte[] flips = new byte[(W * H + 3) / 4];
        return ResourceWriter.pack(new byte[][] {
            objects(stage), scripts(stage), collision, size, null, back, size, flips, front, size, flips});
    }

    /** Tile set: 20x20 tiles in a row; tile 0 sky, tile 1 ground, tile 2 spare. */
    static byte[] tileSet(int[] colours) {
        int w = 20 * colours.length;
        byte[] pixels = new byte[w * 20];
        int[][] palette = new int[1][colours.length + 1];
        for (int t = 0; t < colours.length; t++) {
            SpriteWriter.fill(pixels, w, t * 20, 0, 20, 20, t + 1);
            palette[0][t + 1] = colours[t];
        }
        palette[0][0] = 0xFF000000;
        return SpriteWriter.entry(w, 20, palette, pixels, new int[] {0, 0, w, 20},
                new int[][] {{0, 0, 0, 0}}, null, new int[][] {{0, 1}});
    }

    /**
     * An actor sprite: a w x h rectangle anchored at its bottom centre, one frame per animation,
     * box 0 the rectangle; a 4x4 mark shows the facing side. Body colour 1 for animation 0, 2 for
     * 1, 3 for 2..5, 4 for the rest. Box 1 (the hit box) is the rectangle, but a 20-pixel reach in
     * front in animation 2 (a type-1 enemy's attack), or for the player (attack true) a 20-pixel
     * reach in front in the attacks 13..15 and 19..21, and out of reach above the head otherwise;
     * the attacks last three frames.
     */
    static byte[] actor(int w, int h, int[] colours, int anims, boolean attack) {
        int sheet = w * 4 + 4;
        byte[] pixels = new byte[sheet * h];
        int[] modules = new int[5 * 4];
        for (int m = 0; m < 4; m++) {
            SpriteWriter.fill(pixels, sheet, m * w, 0, w, h, m + 1);
            modules[m * 4] = m * w;
            modules[m * 4 + 2] = w;
            modules[m * 4 + 3] = h;
        }
        SpriteWriter.fill(pixels, sheet, w * 4, 0, 4, 4, 5);
        modules[16] = w * 4;
        modules[18] = 4;
        modules[19] = 4;
        int[][] frames = new int[anims][];
        int[][] boxes = new int[anims][];
        int[][] seqs = new int[anims][];
        for (int a = 0; a < anims; a++) {
            int body = a == 0 ? 0 : a == 1 ? 1 : a >= 2 && a <= 5 ? 2 : 3;
            boolean hits = a >= 13 && a <= 15 || a >= 19 && a <= 21;
            frames[a] = new int[] {body, -w / 2, -h, 0, 4, w / 2 - 5, -h + 3 + (hits ? 10 : 0), 0};
            int[] reach = !attack ? new int[] {a == 2 ? w / 2 : -w / 2, -h, w / 2 + (a == 2 ? 20 : 0), 0}
                    : hits ? new int[] {w / 2, -h, w / 2 + 20, 0} : new int[] {0, -1000, 0, -1000};
            boxes[a] = new int[] {-w / 2, -h, w / 2, 0, reach[0], reach[1], reach[2], reach[3]};
            seqs[a] = attack && hits ? new int[] {a, 2, a, 2, a, 2} : new int[] {a, 2};
        }
        int[][] palette = {{0, colours[0], colours[1], colours[2], colours[3], 0xFFFFFFFF}};
        return SpriteWriter.entry(sheet, h, palette, pixels, modules, frames, boxes, seqs);
    }

    /** Sets the duration of the given one-frame animations of an actor sprite (its last bytes: 4 per animation, the duration last). */
    static byte[] lasting(byte[] sprite, int anims, int[] which, int ticks) {
        for (int i = 0; i < which.length; i++) {
            sprite[sprite.length - (anims - which[i]) * 4 + 3] = (byte) ticks;
        }
        return sprite;
    }

    /** Path table rows 0..17 (Actor.lookupStat): each row 15 values, in threes: hit points 3, damage 10, 0. */
    static byte[] pathTable() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(18);
        for (int row = 0; row < 18; row++) {
            out.writeInt(15);
            for (int i = 0; i < 15; i++) {
                out.writeInt(row == 15 || row == 16 ? bossRow(row, i) : i % 3 == 0 ? 3 : i % 3 == 1 ? 10 : 0);
            }
        }
        out.close();
        return bytes.toByteArray();
    }

    /**
     * The bosses' rows at lap 0: row 15 the final boss (5 a lap: hit points 150, which outlast
     * the hero's hits in its finish up to its 80-damage blow, 10, its spawns' lap 0, touch damage
     * 10, ring damage 10), row 16 the boss (4 a lap: hit points 30, beam damage 10, ring damage
     * 10, 0).
     */
    static int bossRow(int row, int i) {
        int[] values = row == 15 ? new int[] {150, 10, 0, 10, 10} : new int[] {30, 10, 10, 0};
        return i < values.length ? values[i] : 0;
    }

    /** Adds stage 0's slots to the sprites of "/2" and rewrites it; writes "/3", "/16" and "/18". */
    static void write(File dir, byte[][] sprites) throws IOException {
        sprites[0] = actor(16, 40, new int[] {0xFF4080FF, 0xFF40C040, 0xFFFFFF00, 0xFFFF4040}, 26, true);
        int[] grey = {0xFFA0A0A0, 0xFFA0A0A0, 0xFFA0A0A0, 0xFFA0A0A0};
        int[] red = {0xFFE04040, 0xFFE04040, 0xFFE04040, 0xFFE04040};
        // stage 0's slots, then those that later stages flag (41: stages 2 and 4; 30 and 48: 5..8;
        // 45: stage 3's pair)
        int[] slots = {1, 4, 18, 27, 28, 40, 30, 41, 48, 45};
        for (int i = 0; i < slots.length; i++) {
            sprites[slots[i]] = actor(10, 10, grey, 40, false);
        }
        sprites[2] = actor(20, 30, red, 40, false);
        // slot 1's effects: animations 11 and 12 (a pickup's, removed when it ends) outlast the
        // 39 ticks of a piece's beam
        sprites[1] = lasting(actor(10, 10, grey, 40, false), 40, new int[] {11, 12}, 45);
        // slot 28: type 82's rising platforms (animations 19..22), box 0 a platform's width
        sprites[28] = actor(40, 10, grey, 40, false);
        // the bosses (slot 15), their shots and rings (16, 17), the type-28 object (25) and the
        // final boss's spawns (3)
        sprites[15] = actor(40, 40, new int[] {0xFFC040C0, 0xFFC040C0, 0xFFC040C0, 0xFFC040C0}, 40, false);
        int[] bossSlots = {16, 17, 25, 3};
        for (int i = 0; i < bossSlots.length; i++) {
            sprites[bossSlots[i]] = actor(10, 10, grey, 40, false);
        }
        byte[][] tiles = new byte[13][];
        tiles[3] = tileSet(new int[] {0xFF6090D0, 0xFF806040, 0xFF40A040});
        tiles[4] = tileSet(new int[] {0xFF000000});
        save(dir, "2", ResourceWriter.pack(sprites));
        // stages 0..8 are the packs "/3".."/11", all with stage 0's layout
        for (int stage = 0; stage <= 8; stage++) {
            save(dir, String.valueOf(3 + stage), stagePack(stage));
        }
        save(dir, "16", ResourceWriter.pack(tiles));
        save(dir, "18", ResourceWriter.pack(new byte[][] {pathTable()}));
    }

    private static void save(File dir, String name, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        out.write(data);
        out.close();
    }
}
