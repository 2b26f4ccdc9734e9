import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Writes Sprite entries in the format Sprite.load reads (see the comment at the top of Sprite). */
final class SpriteWriter {

    /**
     * palettes: [palette][colour] ARGB; pixels: width * height colour indices (null = all 0);
     * modules: x, y, w, h each; frames: per frame module, dx, dy, flags each; boxes: per frame
     * left, top, right, bottom each (null or a null row = none); anims: per animation frame,
     * duration each.
     */
    static byte[] entry(int width, int height, int[][] palettes, byte[] pixels, int[] modules, int[][] frames, int[][] boxes, int[][] anims) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(width);
            out.writeShort(height);
            out.writeByte(palettes.length);
            out.writeByte(palettes[0].length);
            for (int p = 0; p < palettes.length; p++) {
                for (int c = 0; c < palettes[p].length; c++) {
                    out.writeInt(palettes[p][c]);
                }
            }
            if (palettes[0].length > 0) {
                out.write(pixels != null ? pixels : new byte[width * height]);
            }
            out.writeShort(modules.length / 4);
            for (int i = 0; i < modules.length; i++) {
                out.writeShort(modules[i]);
            }
            out.writeShort(frames.length);
            for (int f = 0; f < frames.length; f++) {
                out.writeByte(frames[f].length / 4);
                for (int i = 0; i < frames[f].length; i += 4) {
                    out.writeShort(frames[f][i]);
                    out.writeShort(frames[f][i + 1]);
                    out.writeShort(frames[f][i + 2]);
                    out.writeByte(frames[f][i + 3]);
                }
                int[] box = boxes != null ? boxes[f] : null;
                out.writeByte(box != null ? box.length / 4 : 0);
                for (int i = 0; box != null && i < box.length; i++) {
                    out.writeShort(box[i]);
                }
            }
            out.writeShort(anims.length);
            for (int a = 0; a < anims.length; a++) {
                out.writeByte(anims[a].length / 2);
                for (int i = 0; i < anims[a].length; i += 2) {
                    out.writeShort(anims[a][i]);
                    out.writeByte(anims[a][i + 1]);
                }
            }
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * A plain image (a backdrop or tile sheet): one colour per palette over the whole image,
     * module 0 = the whole image, frame 0 draws it at the anchor, animation 0 shows frame 0.
     */
    static byte[] plain(int width, int height, int[] colours) {
        int[][] palettes = new int[colours.length][1];
        for (int p = 0; p < colours.length; p++) {
            palettes[p][0] = colours[p];
        }
        return entry(width, height, palettes, null, new int[] {0, 0, width, height},
                new int[][] {{0, 0, 0, 0}}, null, new int[][] {{0, 1}});
    }

    /** A font entry: no image, one text colour per palette (style). */
    static byte[] font(int[] colours) {
        int[][] palettes = new int[colours.length][1];
        for (int p = 0; p < colours.length; p++) {
            palettes[p][0] = colours[p];
        }
        return entry(0, 0, palettes, null, new int[0], new int[0][], null, new int[0][]);
    }

    /** Fills a rectangle of an indexed image with colour index c. */
    static void fill(byte[] pixels, int width, int x, int y, int w, int h, int c) {
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                pixels[j * width + i] = (byte) c;
            }
        }
    }
}
