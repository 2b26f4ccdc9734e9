import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen extends FullCanvas implements Runnable {

    // Integer approximation of sqrt(dx * dx + dy * dy).
    public static final int approxDistance(int dx, int dy) {
        if (guard12 == GuardTable.values[12]) {
            if (dx < 0) {
                dx = -dx;
            }
            if (dy < 0) {
                dy = -dy;
            }
            int small;
            int big;
            if (dx < dy) {
                small = dx;
                big = dy;
            } else {
                small = dy;
                big = dx;
            }
            // Weights of about 0.983 and 0.431 in 1/1024 units; the subtraction below applies when
            // the axes are within a factor of 16. For example, dx = 3, dy = 4 gives 4028 + 1323 -
            // 160 = 5191, and (5191 + 512) >> 10 = 5.
            int dist = big * 1007 + small * 441;
            if (big < small << 4) {
                dist -= big * 40;
            }
            // Adding 512 rounds to nearest when dropping the 1/1024 scale. Inputs above about
            // 2,000,000 overflow the products.
            return dist + 512 >> 10;
        }
        return 0;
    }

    public static final int sine(int angle) {
        if (guard8 == GuardTable.values[8]) {
            // Lifts negative angles into 0..359 one turn at a time, so very negative angles cost
            // one loop pass per turn.
            for (; angle < 0; angle += 360)
                ;
            // Maps degrees onto a 256-entry table, so 90 gives index 64.
            return tileIndices[angle % 360 * 256 / 360];
        }
        return 0;
    }

    public static final int cosine(int angle) {
        if (guard11 == GuardTable.values[11]) {
            return sine(90 - angle);
        }
        return 0;
    }

    public static final int randomRange(int min, int max) {
        if (guard9 == GuardTable.values[9]) {
            if (max == min) {
                return max;
            }
            int rnd;
            if ((rnd = random.nextInt()) < 0) {
                rnd *= -1;
            }
            // The result lies in [min, max), with max excluded. When min == max, max is returned
            // without consuming a random value.
            return min + rnd % (max - min);
        }
        return 0;
    }

    public static final int roughMagnitude(int dx, int dy) {
        if (guard10 == GuardTable.values[10]) {
            if (dx == 0 && dy == 0) {
                return 0;
            }
            if (dx < 0) {
                dx = -dx;
            }
            if (dy < 0) {
                dy = -dy;
            }
            int lo = dx > dy ? dy : dx;
            // This is max + about 0.375 * min. For example, dx = 8, dy = 6 gives 14 - 3 - 1 + 0 =
            // 10.
            return dx + dy - (lo >> 1) - (lo >> 2) + (lo >> 3);
        }
        return 0;
    }

    private static Sprite loadSprite(int index) throws Exception {
        if (guard10 == GuardTable.values[10]) {
            Sprite sprite = new Sprite();
            sprite.load(readEntry(index), 0);
            return sprite;
        }
        return null;
    }

    public static final Sprite getSprite(int index) {
        if (guard9 == GuardTable.values[9]) {
            return sprites[index];
        }
        return null;
    }

    /**
     * Always rewrites group 0, so group 0 must be loaded by the time this runs. Entry 29 of group
     * 0 replaces every "#SK" in the entries listed by `keyCodes` and is then cleared, so a second
     * run finds no replacement text.
     */
    private static void loadStrings(int index) throws Exception {
        if (guard12 == GuardTable.values[12]) {
            openResource("/15");
            byte[] bytes = readEntry(index);
            closeResource();
            parseStrings(index, bytes);
            String marker = strings[0][29];
            for (int i = 0; i < keyCodes.length; i++) {
                int k = keyCodes[i];
                strings[0][k] = replaceAll(strings[0][k], "#SK", marker);
            }
            strings[0][29] = null;
            return;
        }
    }

    private static void releaseStrings(int index) {
        if (guard8 == GuardTable.values[8]) {
            clearStrings(index);
            return;
        }
    }

    static final void parseStrings(int index, byte[] bytes) {
        if (guard10 == GuardTable.values[10]) {
            if (bytes == null) {
                return;
            }
            try {
                InputStream stream = new ByteArrayInputStream(bytes);
                DataInputStream stream1;
                (stream1 = new DataInputStream(stream)).skip(6L);
                short count = stream1.readShort();
                strings[index] = new String[count];
                for (int i = 0; i < count; i++) {
                    // Strings are stored uppercased and trimmed. Any exception is swallowed and
                    // may leave the group partly filled; null input leaves the group as it was.
                    strings[index][i] = stream1.readUTF().toUpperCase().trim();
                }
                stream1.close();
                stream.close();
                return;
            } catch (Exception e1) {
                return;
            }
        }
        return;
    }

    static final void clearStrings(int index) {
        if (guard9 == GuardTable.values[9]) {
            strings[index] = null;
            return;
        }
    }

    static final String getString(int index, int sub) {
        if (guard9 == GuardTable.values[9]) {
            return strings[index][sub];
        }
        return null;
    }

    static final int writeByte(byte[] buf, int pos, int value) {
        if (guard10 == GuardTable.values[10]) {
            buf[pos++] = (byte) value;
            return pos;
        }
        return 0;
    }

    /**
     * Writes little-endian and returns the position after the last byte written.
     */
    static final int writeShort(byte[] buf, int pos, short value) {
        if (guard9 == GuardTable.values[9]) {
            buf[pos++] = (byte) (value & 255);
            buf[pos++] = (byte) (value >>> 8 & 255);
            return pos;
        }
        return 0;
    }

    static final int writeInt(byte[] buf, int pos, int value) {
        if (guard9 == GuardTable.values[9]) {
            buf[pos++] = (byte) (value & 255);
            buf[pos++] = (byte) (value >>> 8 & 255);
            buf[pos++] = (byte) (value >>> 16 & 255);
            buf[pos++] = (byte) (value >>> 24 & 255);
            return pos;
        }
        return 0;
    }

    static final byte readByte(byte[] buf, int pos) {
        if (guard8 == GuardTable.values[8]) {
            return buf[pos];
        }
        return 0;
    }

    /**
     * Little-endian; the cast sign-extends values above 32767.
     */
    static final short readShort(byte[] buf, int pos) {
        if (guard12 == GuardTable.values[12]) {
            return (short) (buf[pos++] & 255 | (buf[pos] & 255) << 8);
        }
        return 0;
    }

    static final int readInt2(byte[] buf, int pos) {
        if (guard8 == GuardTable.values[8]) {
            return buf[pos++] & 255 | (buf[pos++] & 255) << 8 | (buf[pos++] & 255) << 16 | (buf[pos] & 255) << 24;
        }
        return 0;
    }

    /**
     * Opening the name that is already current is a no-op, so the header is not read twice. Any
     * other open stream is closed first, and only one resource is open at a time.
     */
    static final void openResource(String name) throws Exception {
        if (guard9 == GuardTable.values[9]) {
            if (resourceName != null && name.compareTo(resourceName) == 0) {
                return;
            }
            if (dataStream != null) {
                closeResource();
            }
            resourceName = name;
            dataStream = resourceName.getClass().getResourceAsStream(resourceName);
            // All header fields are little-endian unsigned 16-bit values.
            dataChecksum = (short) readUnsignedShort();
            dataHeader = (short) readUnsignedShort();
            dataSlots = new short[dataHeader];
            for (int i = 0; i < dataHeader; i++) {
                dataSlots[i] = (short) readUnsignedShort();
            }
            dataSize = 0;
            readEntryHeader();
            return;
        }
    }

    /**
     * Reads the offset table of chunk `dataSize`: its entry count is the next chunk's first index
     * minus this one, or the total count minus this one for the last chunk. It reads count + 1
     * offsets so every entry has an end.
     */
    private static void readEntryHeader() throws Exception {
        if (guard12 == GuardTable.values[12]) {
            int count;
            if (dataSize == dataHeader - 1) {
                count = dataChecksum - dataSlots[dataSize];
            } else {
                count = dataSlots[dataSize + 1] - dataSlots[dataSize];
            }
            dataOffsets = new int[count + 1];
            for (int i = 0; i < count + 1; i++) {
                dataOffsets[i] = readIntValue();
            }
            return;
        }
    }

    static final void closeResource() throws Exception {
        if (guard11 == GuardTable.values[11]) {
            if (dataStream != null) {
                dataStream.close();
                dataStream = null;
            }
            dataOffset = 0;
            return;
        }
    }

    /**
     * Finds the last chunk whose first entry index is not above `index`, switches to that chunk's
     * stream if needed, and leaves the stream just past the entry's first byte. Returns the entry
     * length, which is -1 when two consecutive offsets are equal.
     */
    static final int seekEntry(int index) throws Exception {
        if (guard9 == GuardTable.values[9]) {
            int i;
            // `dataSlots` must be ascending for this backward scan to stop at the owning chunk.
            for (i = dataHeader - 1; i >= 0 && dataSlots[i] > index; i--)
                ;
            if (dataSize != i) {
                dataSize = i;
                closeResource();
                // Chunk 0 lives in the base file after its header, so the header (2 + 2 + 2 *
                // dataHeader bytes) is read again to reach the offset table; other chunks are in
                // "name.N" files that start with their offset table.
                if (dataSize == 0) {
                    dataStream = resourceName.getClass().getResourceAsStream(resourceName);
                    readUnsignedShort();
                    readUnsignedShort();
                    for (int j = 0; j < dataHeader; j++) {
                        readUnsignedShort();
                    }
                } else {
                    dataStream = resourceName.getClass().getResourceAsStream(new StringBuffer().append(resourceName).append(".").append(dataSize).toString());
                }
                readEntryHeader();
            } else if (dataStream == null) {
                if (dataSize == 0) {
                    dataStream = resourceName.getClass().getResourceAsStream(resourceName);
                } else {
                    dataStream = resourceName.getClass().getResourceAsStream(new StringBuffer().append(resourceName).append(".").append(dataSize).toString());
                }
            }
            // Offsets are measured from the start of the chunk's file, including any header bytes
            // read before them.
            int j = index - dataSlots[dataSize];
            int start = dataOffsets[j];
            // One less than the offset gap because the first byte of every entry is read and
            // dropped below. For example, offsets 120 and 131 give a 10-byte entry.
            int len = dataOffsets[j + 1] - dataOffsets[j] - 1;
            seekStream(start);
            readUnsignedByte();
            return len;
        }
        return 0;
    }

    static final byte[] readEntry(int index) throws Exception {
        if (guard12 == GuardTable.values[12]) {
            int size;
            // A negative length means the entry has no data, and null is returned without reading.
            if ((size = seekEntry(index)) < 0) {
                return null;
            }
            byte[] buf;
            readFully(buf = new byte[size], 0, buf.length);
            return buf;
        }
        return null;
    }

    /**
     * Streams only move forward: a target behind the current position reopens the current chunk's
     * file and skips from 0, so `target` stays absolute in that branch.
     */
    static final void seekStream(int target) throws Exception {
        if (guard11 == GuardTable.values[11]) {
            if (dataOffset == target) {
                return;
            }
            if (dataOffset > target) {
                closeResource();
                if (dataSize == 0) {
                    dataStream = resourceName.getClass().getResourceAsStream(resourceName);
                } else {
                    dataStream = resourceName.getClass().getResourceAsStream(new StringBuffer().append(resourceName).append(".").append(dataSize).toString());
                }
            } else {
                target -= dataOffset;
            }
            skipBytes(target);
            return;
        }
    }

    /**
     * Skipping reads into a shared 256-byte scratch buffer, so `dataOffset` advances through
     * readFully like any other read.
     */
    static final void skipBytes(int count) throws Exception {
        if (guard12 == GuardTable.values[12]) {
            if (count == 0) {
                return;
            }
            if (dataBuffer == null) {
                dataBuffer = new byte[256];
            }
            for (; count > 256; count -= 256) {
                readFully(dataBuffer, 0, 256);
            }
            if (count > 0) {
                readFully(dataBuffer, 0, count);
            }
            return;
        }
    }

    /**
     * At end of stream this returns -1 and leaves `dataOffset` unchanged. The callers mask with
     * 255, so end of stream reads as 0xFF per byte.
     */
    static final int readUnsignedByte() throws Exception {
        if (guard9 == GuardTable.values[9]) {
            int value;
            if ((value = dataStream.read()) >= 0) {
                dataOffset++;
            }
            return value;
        }
        return 0;
    }

    static final int readUnsignedShort() throws Exception {
        if (guard8 == GuardTable.values[8]) {
            return readUnsignedByte() & 255 | (readUnsignedByte() & 255) << 8;
        }
        return 0;
    }

    static final int readIntValue() throws Exception {
        if (guard13 == GuardTable.values[13]) {
            return readUnsignedByte() & 255 | (readUnsignedByte() & 255) << 8 | (readUnsignedByte() & 255) << 16 | (readUnsignedByte() & 255) << 24;
        }
        return 0;
    }

    static final int readFully(byte[] buf, int off, int len) throws Exception {
        if (guard11 == GuardTable.values[11]) {
            int pos = off;
            int remaining = len;
            for (int unused = 0; remaining > 0; ) {
                int read = dataStream.read(buf, pos, remaining);
                remaining -= read;
                pos += read;
            }
            // Advances by the requested length, not by a running total of bytes read.
            dataOffset += len;
            return len;
        }
        return 0;
    }

    private void paintMenu() {
        if (guard12 == GuardTable.values[12]) {
            checkCheatCode();
            // Clips to the full 240x320 screen before drawing.
            setClip(0, 0, 240, 320);
            if (backdrop == null) {
                loadSprites(0, true);
            }
            drawImage(backdrop, 0, 0, 0);
            drawDimmedRect(23, 110, 194, 177, 217);
            if (cheatEntered) {
                font.style = 0;
                font.drawString(graphics, "is GOD MODULE!", 237, 20, 9);
            }
            if (cheatEntered) {
                graphics.setColor(16777215);
                graphics.drawString(new StringBuffer().append("level :").append(stageIndex + 1).toString(), 0, 10, 0);
                if (isKeyPressed(1)) {
                    stageIndex++;
                }
                // Stage selection cycles through 0..8.
                if (stageIndex > 8) {
                    stageIndex = 0;
                }
                if (isKeyPressed(2048)) {
                    backdrop = null;
                    setState(9);
                }
            }
            font.style = 0;
            drawMenuItems(dataIndex, 120, 125 + menuOffset() * 9);
            font.style = 0;
            if (initDone) {
                drawLevelMenu();
            } else {
                handleMenuInput(levelBytes2[dataIndex].length, false);
            }
            handleKeyAction(dataIndex);
        }
    }

    private static String menuLabel(int group, int item) {
        if (guard11 == GuardTable.values[11]) {
            return getString(0, levelBytes2[group][item]);
        }
        return null;
    }

    /**
     * Group 0 is drawn one 18-pixel row lower (2 * 9).
     */
    private static int menuOffset() {
        if (guard8 == GuardTable.values[8]) {
            int offset = 0;
            if (dataIndex == 0) {
                offset += 2;
            }
            return offset;
        }
        return 0;
    }

    private static void drawMenuItems(int group, int x, int y) {
        if (guard9 == GuardTable.values[9]) {
            int row = 0;
            for (int i = 0; i < levelBytes2[group].length; i++) {
                // In groups 0 and 2, items coded 4 or 5 are not drawn and take no row, but they
                // still count toward `levelNo`.
                if ((group != 0 && group != 2) || (levelBytes2[group][i] != 4 && levelBytes2[group][i] != 5)) {
                    int px = x;
                    String label = menuLabel(group, i);
                    if ((group == 0 || group == 2) && levelBytes2[group][i] == 4) {
                        font.style = (levelNo == i ? 2 : 1);
                    } else if ((group == 0 || group == 2) && levelBytes2[group][i] == 5) {
                        font.style = (levelNo == i ? 2 : 1);
                    } else if (group == 1) {
                        font.style = (levelNo == i ? 1 : 0);
                    } else {
                        font.style = (levelNo == i ? 2 : 0);
                    }
                    if (levelBytes2[group][i] == 6) {
                        // Code 6 items show the audio setting using string 23 or 24.
                        font.drawString(graphics, new StringBuffer().append(label).append(": ").append(soundOn ? getString(0, 23) : getString(0, 24)).toString(), px, 18 * row + y, 3);
                    } else {
                        font.drawString(graphics, label, px, 18 * row + y, 3);
                    }
                    if (levelNo == i) {
                        // The cursor frame cycles 0, 0, 1, 1, 2, 2.
                        sprites[35].drawFrame(graphics, 5, frameCounter2 % 6 >> 1, screenState == 14 ? 60 : 45, y + row * 18, 1, 0, 0);
                    }
                    row++;
                }
            }
            showMessage(group == 1 ? getString(0, 18) : "", getString(0, 21));
            return;
        }
    }

    private static void handleMenuInput(int count, boolean wrap) {
        if (guard10 == GuardTable.values[10]) {
            if (count <= 0) {
                return;
            }
            if (isKeyPressed(wrap ? 4112 : 16388)) {
                playSoundOnce(-1);
                // Adding count - 1 and taking the remainder steps back one without going negative;
                // for example, count 5 and levelNo 0 give 4.
                levelNo += count - 1;
                levelNo %= count;
                // In groups 0 and 2, landing on code 5 moves one more up, and landing on code 4
                // while going down jumps two. This assumes code 5 directly follows code 4.
                if ((dataIndex == 0 || dataIndex == 2) && levelBytes2[dataIndex][levelNo] == 5) {
                    levelNo += count - 2;
                    levelNo %= count;
                }
            } else if (isKeyPressed(wrap ? 8256 : 33024)) {
                playSoundOnce(-1);
                levelNo++;
                levelNo %= count;
                if ((dataIndex == 0 || dataIndex == 2) && levelBytes2[dataIndex][levelNo] == 4) {
                    levelNo += 2;
                    levelNo %= count;
                }
            }
            return;
        }
    }

    // Splits the packed script data into one byte array per entry; each copy ends with its code offset as two little-endian bytes.
    public static final void loadScripts(byte[] bytes) {
        if (guard11 == GuardTable.values[11]) {
            int pos = 0;
            pos++;
            short count;
            // The count is a signed byte, so a first byte above 127 gives a negative array size.
            mapTiles = new byte[count = (short) bytes[0]][][];
            mapKeys = new short[count];
            mapGrid = new int[count][];
            for (int i = 0; i < count; i++) {
                mapKeys[i] = (short) ((bytes[pos] & 255) + ((bytes[pos + 1] & 255) << 8));
                pos += 2;
                // Each entry has a 2-byte little-endian id, a 1-byte sub count and two skipped
                // bytes. Each sub has a kind byte and one more byte, plus two extra bytes for
                // kinds 2 and 3, then a 2-byte op count.
                byte subCount = bytes[pos++];
                pos += 2;
                mapTiles[i] = new byte[subCount][];
                mapGrid[i] = new int[subCount];
                for (int j = 0; j < subCount; j++) {
                    int start = pos;
                    byte kind = bytes[pos++];
                    pos++;
                    switch (kind) {
                        case 2:
                            pos += 2;
                            break;
                        case 3:
                            pos += 2;
                    }
                    short opCount = (short) ((bytes[pos] & 255) + ((bytes[pos + 1] & 255) << 8));
                    pos += 2;
                    int codeStart = pos;
                    for (int k = 0; k < opCount; k++) {
                        pos += 2;
                        byte cmdCount = bytes[pos++];
                        for (int c = 0; c < cmdCount; c++) {
                            byte op;
                            // Opcodes are signed bytes, so only 100–127 take their length from
                            // getCommandLength. Raw values 128–255 are negative and, like unlisted
                            // codes below 100, carry no operand bytes.
                            if ((op = bytes[pos++]) >= 100) {
                                pos += getCommandLength(op);
                            } else {
                                switch (op) {
                                    case 11:
                                    case 12:
                                    case 21:
                                    case 31:
                                    case 41:
                                        pos += 2;
                                        pos += 2;
                                        break;
                                    case 22:
                                    case 32:
                                    case 42:
                                        pos++;
                                        break;
                                    case 23:
                                    case 24:
                                    case 43:
                                    case 44:
                                        pos += 4;
                                        break;
                                    // Operand sizes are 34 → 4, 35 → 6 and 36 → 8 bytes.
                                    case 34:
                                    case 35:
                                    case 36:
                                        pos += ((op - 34) % 3 + 1 << 1) + 2;
                                        break;
                                    // Operand sizes are 37 → 2, 38 → 4 and 39 → 6 bytes.
                                    case 37:
                                    case 38:
                                    case 39:
                                        pos += (op - 34) % 3 + 1 << 1;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    int len = pos - start;
                    mapTiles[i][j] = new byte[len + 2];
                    // The offset of the op list inside the copy. It is also stored as the copy's
                    // last two bytes so initStates and the mark methods can reset `mapGrid`
                    // without reparsing.
                    mapGrid[i][j] = codeStart - start;
                    System.arraycopy(bytes, start, mapTiles[i][j], 0, len);
                    mapTiles[i][j][len] = (byte) (mapGrid[i][j] & 255);
                    mapTiles[i][j][len + 1] = (byte) (mapGrid[i][j] >> 8 & 255);
                }
            }
            levelData = new short[count];
            initStates();
            return;
        }
    }

    /**
     * Sets every `levelData` slot to -1 and reloads each sub's `mapGrid` value from the trailer
     * bytes. loadScripts must have run first.
     */
    public static final void initStates() {
        if (guard12 == GuardTable.values[12]) {
            hasPending = false;
            for (int i = 0; i < levelData.length; i++) {
                levelData[i] = -1;
            }
            for (int i = 0; i < mapKeys.length; i++) {
                byte[][] subs = mapTiles[i];
                for (int j = 0; j < subs.length; j++) {
                    byte[] sub = subs[j];
                    mapGrid[i][j] = (sub[sub.length - 2] & 255) + (sub[sub.length - 1] << 8 & 255);
                }
            }
            return;
        }
    }

    public static final void unloadScripts() {
        if (guard12 == GuardTable.values[12]) {
            mapTiles = (byte[][][]) null;
            mapKeys = null;
            levelData = null;
            mapGrid = (int[][]) null;
            return;
        }
    }

    public static final void startLevel(int index) {
        if (guard9 == GuardTable.values[9]) {
            drawOverlay = false;
            bossAlive = true;
            levelData[index] = 0;
            killCount = 35;
            clearKeys();
            Actor.actorCount = 0;
            Actor.setSoundEnabled(true);
            return;
        }
    }

    public static final void markReady(int index) {
        if (guard10 == GuardTable.values[10]) {
            levelData[index] = 0;
            return;
        }
    }

    public static final void markLocked(int index) {
        if (guard12 == GuardTable.values[12]) {
            levelData[index] = -2;
            byte[][] subs = mapTiles[index];
            for (int j = 0; j < subs.length; j++) {
                byte[] sub = subs[j];
                mapGrid[index][j] = (sub[sub.length - 2] & 255) + (sub[sub.length - 1] << 8 & 255);
            }
            return;
        }
    }

    public static final void markOpen(int index) {
        if (guard9 == GuardTable.values[9]) {
            levelData[index] = 0;
            byte[][] subs = mapTiles[index];
            for (int j = 0; j < subs.length; j++) {
                byte[] sub = subs[j];
                mapGrid[index][j] = (sub[sub.length - 2] & 255) + (sub[sub.length - 1] << 8 & 255);
            }
            return;
        }
    }

    public static final void openLevel(int index) {
        if (guard10 == GuardTable.values[10]) {
            drawOverlay = true;
            bossAlive = false;
            levelData[index] = -2;
            // `killCount` is kept in screen state 15, `level` is kept on stages 3 and 9, and
            // leaveState is skipped when `bonusTimer` is 17 or 18.
            if (screenState != 15) {
                killCount = 0;
            }
            if (!isScriptActive(index)) {
                lastAction = 1;
            }
            if (stageIndex != 9 && stageIndex != 3) {
                level = 1;
            }
            loaded = true;
            cutscene = false;
            clearCineActors();
            if (bonusTimer != 17 && bonusTimer != 18) {
                endEvent();
            }
            bossAlive2 = false;
            return;
        }
    }

    /**
     * Linear search that returns -1 when the id is absent.
     */
    public static final int indexOfId(int id) {
        if (guard9 == GuardTable.values[9]) {
            for (int i = 0; i < mapKeys.length; i++) {
                if (mapKeys[i] == id) {
                    return i;
                }
            }
            return -1;
        }
        // A failed guard returns 0, which is also a valid index.
        return 0;
    }
}
