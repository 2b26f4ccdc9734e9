/*
 * Draws a small two-colour sprite and a three-style font, both built with SpriteWriter, onto a
 * black 240 by 100 image, then reads the pixels back. rgb reads one pixel and ink gives the
 * bounding box of everything drawn, so each case checks colours at points or the painted
 * rectangle. Tests call setUp again between cases to clear the image and reload both sprites,
 * because fields such as style and clipMode are changed in place.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

public class SpriteTest {

    private static final int RED = 0xFF0000;
    private static final int GREEN = 0x00FF00;
    private static final int BLUE = 0x0000FF;

    private Image image;
    private Graphics g;
    private Sprite sprite;
    private Sprite font;

    @Before
    public void setUp() {
        Emulator.start();
        image = Image.createImage(240, 100);
        g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 100);
        // 4x2 image: left half colour 1, right half colour 2; palette 1 recolours both
        byte[] pixels = new byte[8];
        // The indices are row-major over 4 by 2: columns 0 and 1 get index 1, and columns 2 and 3
        // get index 2.
        SpriteWriter.fill(pixels, 4, 0, 0, 2, 2, 1);
        SpriteWriter.fill(pixels, 4, 2, 0, 2, 2, 2);
        // Palette 0 maps indices 1 and 2 to red and green; palette 1 maps them to blue and yellow.
        int[][] palettes = {{0, 0xFF000000 | RED, 0xFF000000 | GREEN}, {0, 0xFF000000 | BLUE, 0xFFFFFF00}};
        // Module 0 is the whole image, module 1 the left 2 by 2 half and module 2 the right half.
        int[] modules = {0, 0, 4, 2, 0, 0, 2, 2, 2, 0, 2, 2};
        // Frame 0 draws module 0 at offset (-1, -2). Frame 1 draws module 1 at (0, 0) and module 2
        // at (4, 0).
        int[][] frames = {{0, -1, -2, 0}, {1, 0, 0, 0, 2, 4, 0, 0}};
        int[][] boxes = {{0, -2, 2, 0}, null};
        int[][] anims = {{0, 3, 1, 0}, {}};
        sprite = new Sprite();
        sprite.load(SpriteWriter.entry(4, 2, palettes, pixels, modules, frames, boxes, anims), 0);
        font = new Sprite();
        font.load(SpriteWriter.font(new int[] {0xFFFFFFFF, 0xFF00FFFF, 0xFF808080}), 0);
    }

    private int rgb(int x, int y) {
        int[] px = new int[1];
        image.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }

    /** {left, top, right, bottom} of the non-black pixels, or null. */
    private int[] ink() {
        int[] box = null;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 240; x++) {
                if (rgb(x, y) != 0) {
                    if (box == null) {
                        box = new int[] {x, y, x, y};
                    }
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        return box;
    }

    private int[] inkOf(String s, int anchor) {
        setUp();
        font.drawString(g, s, 120, 50, anchor);
        return ink();
    }

    @Test
    public void drawsAFrameAtTheAnchorMirroredByBit0() {
        // At (10, 10), the offset (-1, -2) puts the 4 by 2 image at x 9 to 12 and y 8 to 9.
        sprite.drawFrame(g, 0, 10, 10, 0, 0, 0);
        assertEquals(RED, rgb(9, 8));
        assertEquals(GREEN, rgb(12, 9));
        assertArrayEquals(new int[] {9, 8, 12, 9}, ink());
        setUp();
        // animation 0, aframe 0 is frame 0; higher flag bits are ignored; (ox, oy) is subtracted
        sprite.drawFrame(g, 0, 0, 15, 13, 0x11, 5, 3);
        assertEquals(GREEN, rgb(7, 8));
        assertEquals(RED, rgb(10, 9));
        assertArrayEquals(new int[] {7, 8, 10, 9}, ink());
        setUp();
        // Flag 2 turns dy -2 into +2, so the image covers y 10 to 11.
        sprite.drawFrame(g, 0, 10, 10, 2, 0, 0);
        assertArrayEquals(new int[] {9, 10, 12, 11}, ink());
        setUp();
        // The ink is green alone, 2 by 2, ending at x 9 just left of the point.
        sprite.drawAnimation(g, 2, 10, 10, 1);
        assertArrayEquals(new int[] {8, 10, 9, 11}, ink());
        assertEquals(GREEN, rgb(8, 10));
    }

    @Test
    public void drawsInTheCurrentPaletteAndBuildsPalettes() {
        sprite.setAnimation(1, 0, -1, -1);
        sprite.reset();
        int[] px = new int[1];
        sprite.frames[1][0].getRGB(px, 0, 1, 0, 0, 1, 1);
        assertEquals(BLUE, px[0] & 0xFFFFFF);
        // With style 1, the pixel that was red under palette 0 comes out blue.
        sprite.style = 1;
        sprite.drawFrame(g, 0, 10, 10, 0, 0, 0);
        assertEquals(BLUE, rgb(9, 8));
    }

    @Test
    public void masksModulesAndClips() {
        sprite.busy = new int[] {0, 1};
        sprite.partner = true;
        // With partner set and this busy array, only module 1 is inked, at x 20 to 21. Clearing
        // partner brings module 2 back at x 24.
        sprite.drawFrame(g, 1, 20, 20, 0, 0, 0);
        assertArrayEquals(new int[] {20, 20, 21, 21}, ink());
        sprite.partner = false;
        sprite.drawFrame(g, 1, 20, 20, 0, 0, 0);
        assertEquals(GREEN, rgb(24, 20));
        setUp();
        // Mode 1 keeps x from clipX on and mode 2 keeps x below it. Mode 8 keeps y below clipY and
        // mode 4 keeps y from it on. The Graphics clip returns to the full 240 width afterwards.
        sprite.clipMode = 1;
        sprite.clipX = 11;
        sprite.drawFrame(g, 0, 10, 10, 0, 0, 0);
        assertArrayEquals(new int[] {11, 8, 12, 9}, ink());
        assertEquals(240, g.getClipWidth());
        setUp();
        sprite.clipMode = 2;
        sprite.clipX = 11;
        sprite.drawFrame(g, 0, 10, 10, 0, 0, 0);
        assertArrayEquals(new int[] {9, 8, 10, 9}, ink());
        setUp();
        sprite.clipMode = 8;
        sprite.clipY = 9;
        sprite.drawFrame(g, 0, 10, 10, 0, 0, 0);
        assertArrayEquals(new int[] {9, 8, 12, 8}, ink());
        setUp();
        sprite.clipMode = 4;
        sprite.clipY = 9;
        sprite.drawFrame(g, 0, 10, 10, 0, 0, 0);
        assertArrayEquals(new int[] {9, 9, 12, 9}, ink());
    }

    @Test
    public void boxesAreMirroredAndOffset() {
        int[] out = new int[4];
        sprite.getSequenceBox(out, 0, 0, 0, 0, 0);
        assertArrayEquals(new int[] {0, -2, 2, 0}, out);
        // Bit 0 of 0x41 mirrors x 0..2 to -2..0. Subtracting (5, 1) then gives x -7..-5 and y
        // -3..-1.
        sprite.getFrameBox(out, 0, 0, 0, 0x41, 5, 1);
        assertArrayEquals(new int[] {-7, -3, -5, -1}, out);
        sprite.getSequenceBox(out, 0, -1, 1, 0, 0);
        assertArrayEquals(new int[] {-3, -2, 1, 0}, out);
        sprite.getFrameBox(out, 0, 1, -1, 2, 0, 0);
        assertArrayEquals(new int[] {0, -2, 6, 0}, out);
        // This matches what drawAnimation(g, 2, 10, 10, 1) inked relative to (10, 10), x -2..-1
        // and y 0..1, with right and bottom one past the last pixel.
        sprite.getAnimationBox(out, 2, 1);
        assertArrayEquals(new int[] {-2, 0, 0, 2}, out);
        // a missing box has no area
        sprite.getSequenceBox(out, 0, 1, 1, 3, 4);
        assertTrue(out[0] == out[2] && out[1] == out[3]);
    }

    @Test
    public void countsFramesAndDurations() {
        assertEquals(2, sprite.getFrameLength(0));
        assertEquals(3, sprite.getFrameDuration(0, 0));
        assertEquals(0, sprite.getFrameDuration(0, 1));
        assertTrue(sprite.getFrameLength(1) > 0);
    }

    @Test
    public void readsAnchors() {
        // The anchors are MIDP Graphics bits. 9 draws like 24 (RIGHT | TOP), so RIGHT wins over
        // HCENTER, and with no vertical bit the text hangs below the point.
        int[] box = inkOf("WWW", 0);
        assertTrue(box[0] >= 120 && box[1] >= 50);
        box = inkOf("WWW", 9);
        assertTrue(box[2] < 120 && box[2] > 114 && box[1] >= 50);
        assertArrayEquals(inkOf("WWW", 24), inkOf("WWW", 9));
        box = inkOf("WWW", 17);
        assertTrue(box[0] < 120 && box[2] > 120 && box[1] >= 50);
        box = inkOf("WWW", 3);
        assertTrue(box[1] < 50 && box[3] > 50);
        box = inkOf("WWW", 40);
        assertTrue(box[2] < 120 && box[3] < 50);
    }

    @Test
    public void drawsTextInThePaletteColour() {
        font.style = 1;
        font.drawString(g, "WWW", 0, 0, 0);
        boolean cyan = false;
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                cyan |= rgb(x, y) == 0x00FFFF;
                assertEquals(0, rgb(x, y) & 0xFF0000);
            }
        }
        assertTrue(cyan);
    }

    @Test
    public void wrapsText() {
        int w = Font.getDefaultFont().stringWidth("AAA BBB");
        // w fits "AAA BBB", so the text wraps to two lines of 18 pixels, and the call returns the
        // y below them: 10 + 36.
        assertEquals(10 + 36, font.drawText(g, "AAA BBB CCC", 0, 10, 20, w, 0, -1));
        assertTrue(ink()[3] < 10 + 36);
        setUp();
        assertEquals(10 + 18, font.drawText(g, "AAA BBB CCC", 0, 10, 20, w, 1, -1));
        assertTrue(ink()[2] < Font.getDefaultFont().stringWidth("CCC"));
        setUp();
        assertEquals(10 + 18, font.drawText(g, "AAA BBB CCC", 0, 10, 20, w, 0, 1));
        assertTrue(ink()[3] < 10 + 18);
        setUp();
        // Starting past the last line draws nothing and returns y unchanged.
        assertEquals(10, font.drawText(g, "AAA BBB CCC", 0, 10, 20, w, 5, 3));
        assertNull(ink());
        // The return is y plus the height drawn: -100 + 36 = -64.
        assertEquals(-64, font.drawText(g, "AAA BBB CCC", 120, -100, 17, w, 0, -1));
        assertEquals(10 + 36, font.drawText(g, "AAA\nB", 0, 10, 0, 500, 0, -1));
        assertEquals(10 + 54, font.drawText(g, "AAA AAA AAA", 0, 10, 0, Font.getDefaultFont().stringWidth("AAA AA"), 0, -1));
        // A word wider than the limit is split, so eight A's in a three-A width take three lines.
        assertEquals(10 + 54, font.drawText(g, "AAAAAAAA", 0, 10, 0, Font.getDefaultFont().stringWidth("AAA"), 0, -1));
        // VCENTER centres the block of lines drawn: one line, from 50 - 9
        assertEquals(50 - 9 + 18, font.drawText(g, "AAA BBB CCC", 120, 50, 3, w, 1, -1));
    }

    @Test
    public void dialogTextDropsItsLeadingMark() {
        // The leading '}' is not drawn: after setText, the marked text leaves the same ink as the
        // plain one.
        font.setText("}AAA BBB", 210);
        font.drawText(g, "}AAA BBB", 0, 10, 20, 210, 0, -1);
        int[] marked = ink();
        setUp();
        font.drawText(g, "AAA BBB", 0, 10, 20, 210, 0, -1);
        assertArrayEquals(ink(), marked);
    }
}
