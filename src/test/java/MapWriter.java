import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The level-select map: the layers of "/12", "/13", "/14" (worlds 9/11/13, 10 and 12) and the
 * tile sets 7/8 and 11/12 of "/16", added to the entries already written there (3/4, whose tile
 * 0 of each sheet and tile 1 of the back sheet the map uses too). A map pack: 0 back ids and 1
 * its size (u16 w, h), 2 back flips, 3 fore ids and 4 its size, 5 fore flips; ids are
 * col + row * w, 255 empty; flips 2 bits a tile.
 */
final class MapWriter {

    static final int W = 24;
    static final int H = 16;

    static void write(File dir) throws IOException {
        File file = new File(dir, "16");
        byte[][] tiles = file.exists() ? unpack(file) : new byte[13][];
        tiles[7] = sheet(new int[] {0xFFE0C080, 0xFFA08040});
        tiles[8] = sheet(new int[] {0xFF604020});
        tiles[11] = sheet(new int[] {0xFF404060, 0xFF707080});
        tiles[12] = sheet(new int[] {0xFFE0E0E0});
        save(file, ResourceWriter.pack(tiles));
        save(new File(dir, "12"), map(6));
        save(new File(dir, "13"), map(5));
        save(new File(dir, "14"), map(7));
    }

    /** Sky above row horizon (back tile 0), ground below (1), and a winding path of fore tile 0. */
    static byte[] map(int horizon) {
        byte[] back = new byte[W * H];
        byte[] fore = new byte[W * H];
        for (int i = 0; i < W * H; i++) {
            int col = i % W;
            int row = i / W;
            back[i] = (byte) (row < horizon ? 0 : 1);
            fore[i] = (byte) (row == horizon + 1 + col / 4 % 2 || row > horizon && col % 4 == 0 && row <= horizon + 2 ? 0 : 255);
        }
        byte[] size = {W, 0, H, 0};
        byte[] flips = new byte[W * H / 4];
        return ResourceWriter.pack(new byte[][] {back, size, flips, fore, size, flips});
    }

    /** A tile set: 20x20 tiles in a row, one colour each; module 0 is the whole sheet. */
    static byte[] sheet(int[] colours) {
        int w = 20 * colours.length;
        byte[] pixels = new byte[w * 20];
        int[][] palette = new int[1][colours.length];
        for (int t = 0; t < colours.length; t++) {
            SpriteWriter.fill(pixels, w, t * 20, 0, 20, 20, t);
            palette[0][t] = colours[t];
        }
        return SpriteWriter.entry(w, 20, palette, pixels, new int[] {0, 0, w, 20},
                new int[][] {{0, 0, 0, 0}}, null, new int[][] {{0, 1}});
    }

    /** The entries of a one-chunk pack (ResourceWriter.pack), at least 13; an empty one is null. */
    static byte[][] unpack(File file) throws IOException {
        byte[] b = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        in.readFully(b);
        in.close();
        int count = b[0] & 255 | (b[1] & 255) << 8;
        byte[][] entries = new byte[Math.max(count, 13)][];
        for (int i = 0; i < count; i++) {
            int start = le(b, 6 + 4 * i);
            int end = le(b, 10 + 4 * i);
            if (end > start) {
                entries[i] = new byte[end - start - 1];
                System.arraycopy(b, start + 1, entries[i], 0, entries[i].length);
            }
        }
        return entries;
    }

    private static int le(byte[] b, int pos) {
        return b[pos] & 255 | (b[pos + 1] & 255) << 8 | (b[pos + 2] & 255) << 16 | (b[pos + 3] & 255) << 24;
    }

    private static void save(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }
}
