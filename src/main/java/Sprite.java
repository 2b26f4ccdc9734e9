import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprites: actors, tile sets, backdrops, the interface and the font are drawn with this class.
 *
 * One entry of a resource pack (load) is, big-endian:
 * <pre>
 * u16 width, u16 height           the image (0 x 0: no image, e.g. the font entry)
 * u8  palettes P (>= 1), u8 colours C
 * P * C s32 ARGB colours           alpha 0 is transparent
 * width * height u8 pixels         colour indices, row by row (only when C > 0)
 * u16 modules, each:  s16 x, s16 y, u16 w, u16 h                   a rectangle of the image
 * u16 frames, each:   u8 parts,  each: u16 module, s16 dx, s16 dy, u8 flags
 *                                      (dx, dy: the module's top-left from the anchor;
 *                                       flags bit 0 mirrors it left-right, bit 1 up-down)
 *                     u8 boxes,  each: s16 left, top, right, bottom (from the anchor)
 *                                      box 0 is the main box, box 1 the hit box
 * u16 animations, each: u8 length, each: u16 frame, u8 duration (ticks, 0 = hold)
 * </pre>
 * Module 0 of a tile set or backdrop is the whole image: callers take frames[palette][0] as the
 * sheet. Each module is built into one Image per palette (setAnimation, or on the first draw
 * that needs it).
 *
 * Draw flags: bit 0 mirrors left-right about the anchor, bit 1 up-down; higher bits are the
 * actor's own state and are ignored. Everything is drawn at (x - ox, y - oy). An unknown
 * animation, frame or module draws nothing and has a zero box.
 *
 * Clip (clipMode, clipX, clipY in screen pixels, -1 = off), read from the callers
 * (Actor.setAnimClip): mode 1 hides what is left of clipX, mode 2 what is right of it
 * (from clipX on), mode 4 hides what is above clipY, mode 8 what is below it (from clipY on).
 * Other modes draw everything.
 *
 * Text is drawn with the device font, one line per 18 pixels, in the first opaque colour of
 * the palette `style` of this entry (the font entry: one colour per palette), or, for an entry
 * without colours, white, yellow and grey for styles 0, 1 and 2. Anchors are read here, not by
 * Graphics: 0 is TOP | LEFT, RIGHT wins over HCENTER (so 9 is right-aligned), BOTTOM over
 * VCENTER over BASELINE. '\n' breaks a line; a leading '}' (dialog text) is not drawn.
 */
class Sprite {

    static Sprite[] registry = new Sprite[23];
    /** cache pools; the rows start empty so their length can be read before prepareSlot */
    static Object[][] cache = new Object[4][0];
    static byte[] packData;
    static DataReader reader;

    /** current palette, set by callers before a draw */
    int style;
    /** module images per palette, filled by setAnimation(palette, 0, -1, -1) */
    Image[][] frames;
    /** one entry per animation: frame, duration, frame, duration... */
    int[][] sequences;
    /** partial-draw clip: mode and the clip line's screen x and y, -1 = off */
    int clipMode = -1;
    int clipX = -1;
    int clipY = -1;
    /** per-module mask: the frame's module i (its i-th part) is skipped while partner is set and busy[i] != 0 */
    int[] busy;
    boolean partner;

    private static final int LINE_HEIGHT = 18;
    private static final int FAR = 0x4000;
    private static final int[] TEXT_COLOURS = {0xFFFFFF, 0xFFFF00, 0x808080};
    /** game.Sprite transforms for flags & 3: none, TRANS_MIRROR, TRANS_MIRROR_ROT180, TRANS_ROT180 */
    private static final int[] TRANSFORMS = {0, 2, 1, 3};

    private int width;
    private int height;
    private int[][] palettes;
    private byte[] pixels;
    /** x, y, w, h per module */
    private int[] modules;
    /** per frame: module, dx, dy, flags per part */
    private int[][] parts;
    /** per frame: left, top, right, bottom per box */
    private int[][] boxes;

    private int savedClipX;
    private int savedClipY;
    private int savedClipW;
    private int savedClipH;

    private String wrappedText;
    private int wrappedWidth;
    private String[] wrappedLines;

    Sprite() {
    }

    void load(byte[] data, int offset) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, data.length - offset));
            width = in.readUnsignedShort();
            height = in.readUnsignedShort();
            int count = in.readUnsignedByte();
            int colours = in.readUnsignedByte();
            palettes = new int[count][colours];
            for (int p = 0; p < count; p++) {
                for (int c = 0; c < colours; c++) {
                    palettes[p][c] = in.readInt();
                }
            }
            if (colours > 0) {
                pixels = new byte[width * height];
                in.readFully(pixels);
            }
            count = in.readUnsignedShort();
            modules = new int[count * 4];
            for (int i = 0; i < modules.length; i += 4) {
                modules[i] = in.readShort();
                modules[i + 1] = in.readShort();
                modules[i + 2] = in.readUnsignedShort();
                modules[i + 3] = in.readUnsignedShort();
            }
            frames = new Image[palettes.length][count];
            count = in.readUnsignedShort();
            parts = new int[count][];
            boxes = new int[count][];
            for (int f = 0; f < count; f++) {
                parts[f] = new int[in.readUnsignedByte() * 4];
                for (int i = 0; i < parts[f].length; i += 4) {
                    parts[f][i] = in.readUnsignedShort();
                    parts[f][i + 1] = in.readShort();
                    parts[f][i + 2] = in.readShort();
                    parts[f][i + 3] = in.readUnsignedByte();
                }
                boxes[f] = new int[in.readUnsignedByte() * 4];
                for (int i = 0; i < boxes[f].length; i++) {
                    boxes[f][i] = in.readShort();
                }
            }
            count = in.readUnsignedShort();
            sequences = new int[count][];
            for (int a = 0; a < count; a++) {
                sequences[a] = new int[in.readUnsignedByte() * 2];
                for (int i = 0; i < sequences[a].length; i += 2) {
                    sequences[a][i] = in.readUnsignedShort();
                    sequences[a][i + 1] = in.readUnsignedByte();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("bad sprite entry");
        }
    }

    static void prepareSlot(int slot, int size) {
        cache[slot] = new Object[size];
    }

    static void clearSlot(int slot) {
        for (int i = 0; i < cache[slot].length; i++) {
            cache[slot][i] = null;
        }
    }

    /** Readies the sprite for pool `slot`: builds its palette 0 images now rather than on the first draw. */
    void activate(int slot) {
        if (pixels != null && frames.length > 0) {
            setAnimation(0, 0, -1, -1);
        }
    }

    /** Builds the images of modules firstModule..lastModule (-1 = the last) in `palette`. */
    void setAnimation(int palette, int firstModule, int lastModule, int unused) {
        int count = modules.length / 4;
        if (lastModule < 0 || lastModule >= count) {
            lastModule = count - 1;
        }
        for (int m = firstModule; m <= lastModule; m++) {
            frames[palette][m] = buildImage(palette, m);
        }
    }

    /** Drops the pixels; the images built so far stay. */
    void reset() {
        pixels = null;
    }

    /** Frames in animation anim; 1 for an empty or unknown one, since callers divide by it. */
    int getFrameLength(int anim) {
        if (anim < 0 || anim >= sequences.length || sequences[anim].length == 0) {
            return 1;
        }
        return sequences[anim].length / 2;
    }

    /** Ticks aframe is held; 0 (hold) for an unknown one. */
    int getFrameDuration(int anim, int aframe) {
        if (anim < 0 || anim >= sequences.length || aframe < 0 || aframe * 2 >= sequences[anim].length) {
            return 0;
        }
        return sequences[anim][aframe * 2 + 1];
    }

    void drawFrame(Graphics g, int anim, int aframe, int x, int y, int flags, int ox, int oy) {
        if (anim >= 0 && anim < sequences.length && aframe >= 0 && aframe * 2 < sequences[anim].length) {
            drawFrame(g, sequences[anim][aframe * 2], x, y, flags, ox, oy);
        }
    }

    void drawFrame(Graphics g, int frame, int x, int y, int flags, int ox, int oy) {
        if (frame < 0 || frame >= parts.length) {
            return;
        }
        int[] p = parts[frame];
        boolean clipped = beginClip(g);
        for (int i = 0; i < p.length; i += 4) {
            if (partner && busy != null && i / 4 < busy.length && busy[i / 4] != 0) {
                continue;
            }
            int m = p[i];
            int dx = (flags & 1) != 0 ? -p[i + 1] - modules[m * 4 + 2] : p[i + 1];
            int dy = (flags & 2) != 0 ? -p[i + 2] - modules[m * 4 + 3] : p[i + 2];
            drawModule(g, m, x - ox + dx, y - oy + dy, (p[i + 3] ^ flags) & 3);
        }
        endClip(g, clipped);
    }

    void drawAnimation(Graphics g, int module, int x, int y, int flags) {
        if (module < 0 || module * 4 >= modules.length) {
            return;
        }
        boolean clipped = beginClip(g);
        int dx = (flags & 1) != 0 ? -modules[module * 4 + 2] : 0;
        int dy = (flags & 2) != 0 ? -modules[module * 4 + 3] : 0;
        drawModule(g, module, x + dx, y + dy, flags & 3);
        endClip(g, clipped);
    }

    void getFrameBox(int[] out, int anim, int aframe, int box, int flags, int ox, int oy) {
        if (anim >= 0 && anim < sequences.length && aframe >= 0 && aframe * 2 < sequences[anim].length) {
            getSequenceBox(out, sequences[anim][aframe * 2], box, flags, ox, oy);
        } else {
            setBox(out, 0, 0, 0, 0, flags, ox, oy);
        }
    }

    /** Box `box` of a frame; box -1 is the frame's bounding box; a missing box has no area. */
    void getSequenceBox(int[] out, int frame, int box, int flags, int ox, int oy) {
        int l = 0;
        int t = 0;
        int r = 0;
        int b = 0;
        if (frame >= 0 && frame < parts.length) {
            if (box < 0) {
                int[] p = parts[frame];
                for (int i = 0; i < p.length; i += 4) {
                    int pr = p[i + 1] + modules[p[i] * 4 + 2];
                    int pb = p[i + 2] + modules[p[i] * 4 + 3];
                    if (i == 0 || p[i + 1] < l) {
                        l = p[i + 1];
                    }
                    if (i == 0 || p[i + 2] < t) {
                        t = p[i + 2];
                    }
                    if (i == 0 || pr > r) {
                        r = pr;
                    }
                    if (i == 0 || pb > b) {
                        b = pb;
                    }
                }
            } else if (box * 4 < boxes[frame].length) {
                l = boxes[frame][box * 4];
                t = boxes[frame][box * 4 + 1];
                r = boxes[frame][box * 4 + 2];
                b = boxes[frame][box * 4 + 3];
            }
        }
        setBox(out, l, t, r, b, flags, ox, oy);
    }

    void getAnimationBox(int[] out, int module, int flags) {
        if (module >= 0 && module * 4 < modules.length) {
            setBox(out, 0, 0, modules[module * 4 + 2], modules[module * 4 + 3], flags, 0, 0);
        } else {
            setBox(out, 0, 0, 0, 0, flags, 0, 0);
        }
    }

    void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        Font font = Font.getDefaultFont();
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= font.stringWidth(s);
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= font.stringWidth(s) >> 1;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= font.getHeight();
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= font.getHeight() >> 1;
        } else if ((anchor & Graphics.BASELINE) != 0) {
            y -= font.getBaselinePosition();
        }
        int colour = g.getColor();
        Font previous = g.getFont();
        g.setColor(textColour());
        g.setFont(font);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
        g.setFont(previous);
        g.setColor(colour);
    }

    /**
     * Wraps s to width and draws its lines from firstLine on, at most maxLines of them (-1 = all),
     * 18 pixels apart; the anchor's vertical part places the block of lines drawn. Returns the y
     * below the last line drawn.
     */
    int drawText(Graphics g, String s, int x, int y, int anchor, int width, int firstLine, int maxLines) {
        if (s == null) {
            return y;
        }
        String[] lines = wrap(s, width);
        if (firstLine < 0) {
            firstLine = 0;
        }
        int count = lines.length - firstLine;
        if (count < 0) {
            count = 0;
        }
        if (maxLines >= 0 && count > maxLines) {
            count = maxLines;
        }
        int h = count * LINE_HEIGHT;
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= h >> 1;
        }
        for (int i = 0; i < count; i++) {
            drawString(g, lines[firstLine + i], x, y + i * LINE_HEIGHT, (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) | Graphics.TOP);
        }
        return y + h;
    }

    /** Wraps s to width ahead of the drawText calls that draw it. */
    void setText(String s, int width) {
        wrap(s, width);
    }

    private String[] wrap(String s, int width) {
        if (s.length() > 0 && s.charAt(0) == '}') {
            s = s.substring(1);
        }
        if (s.equals(wrappedText) && width == wrappedWidth) {
            return wrappedLines;
        }
        Font font = Font.getDefaultFont();
        Vector lines = new Vector();
        int from = 0;
        while (true) {
            int to = s.indexOf('\n', from);
            wrapParagraph(font, s.substring(from, to < 0 ? s.length() : to), width, lines);
            if (to < 0) {
                break;
            }
            from = to + 1;
        }
        wrappedLines = new String[lines.size()];
        lines.copyInto(wrappedLines);
        wrappedText = s;
        wrappedWidth = width;
        return wrappedLines;
    }

    /** Greedy: breaks at the last space that fits, inside a word when none does (text without spaces). */
    private static void wrapParagraph(Font font, String p, int width, Vector lines) {
        int len = p.length();
        int start = 0;
        do {
            int end = start;
            int wordEnd = -1;
            while (end < len && font.substringWidth(p, start, end + 1 - start) <= width) {
                end++;
                if (end < len && p.charAt(end) == ' ') {
                    wordEnd = end;
                }
            }
            if (end < len) {
                if (wordEnd > start) {
                    end = wordEnd;
                } else if (end == start) {
                    end++;
                }
            }
            lines.addElement(p.substring(start, end));
            start = end;
            while (start < len && p.charAt(start) == ' ') {
                start++;
            }
        } while (start < len);
    }

    private int textColour() {
        int p = style >= 0 && style < palettes.length ? style : 0;
        if (palettes.length > 0) {
            for (int c = 0; c < palettes[p].length; c++) {
                if ((palettes[p][c] & 0xFF000000) != 0) {
                    return palettes[p][c] & 0xFFFFFF;
                }
            }
        }
        return TEXT_COLOURS[style >= 0 && style < TEXT_COLOURS.length ? style : 0];
    }

    private Image buildImage(int palette, int m) {
        int mx = modules[m * 4];
        int my = modules[m * 4 + 1];
        int w = modules[m * 4 + 2];
        int h = modules[m * 4 + 3];
        if (pixels == null || w == 0 || h == 0) {
            return null;
        }
        int[] colours = palettes[palette];
        int[] rgb = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = pixels[(my + j) * width + mx + i] & 0xFF;
                rgb[j * w + i] = c < colours.length ? colours[c] : 0;
            }
        }
        return Image.createRGBImage(rgb, w, h, true);
    }

    /** Draws module m with its top-left at (x, y), built in the current palette if need be. */
    private void drawModule(Graphics g, int m, int x, int y, int flip) {
        int p = style >= 0 && style < frames.length ? style : 0;
        Image image = frames[p][m];
        if (image == null && pixels != null) {
            image = frames[p][m] = buildImage(p, m);
        }
        if (image == null) {
            // reset() came first: fall back to the palette built then
            image = frames[0][m];
        }
        if (image != null) {
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), TRANSFORMS[flip], x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    private boolean beginClip(Graphics g) {
        if (clipMode != 1 && clipMode != 2 && clipMode != 4 && clipMode != 8) {
            return false;
        }
        savedClipX = g.getClipX();
        savedClipY = g.getClipY();
        savedClipW = g.getClipWidth();
        savedClipH = g.getClipHeight();
        if (clipMode == 1) {
            g.clipRect(clipX, -FAR, FAR, 2 * FAR);
        } else if (clipMode == 2) {
            g.clipRect(clipX - FAR, -FAR, FAR, 2 * FAR);
        } else if (clipMode == 4) {
            g.clipRect(-FAR, clipY, 2 * FAR, FAR);
        } else {
            g.clipRect(-FAR, clipY - FAR, 2 * FAR, FAR);
        }
        return true;
    }

    private void endClip(Graphics g, boolean clipped) {
        if (clipped) {
            g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
        }
    }

    private static void setBox(int[] out, int l, int t, int r, int b, int flags, int ox, int oy) {
        if ((flags & 1) != 0) {
            int swap = l;
            l = -r;
            r = -swap;
        }
        if ((flags & 2) != 0) {
            int swap = t;
            t = -b;
            b = -swap;
        }
        out[0] = l - ox;
        out[1] = t - oy;
        out[2] = r - ox;
        out[3] = b - oy;
    }
}
