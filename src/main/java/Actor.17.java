import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class Actor extends Canvas implements Runnable {

    public static int gameTicks = 0;

    private void countRun() {
        dataCursor++;
    }

    private void update2DIntersects() {

        switch (action2) {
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
                // player checked. A player whose action2 is 9 is never caught.
                if (GameScreen.cameraMode == 3) {
                    if (extraR == 0) {
                        extraR = 50;
                    }
                    if (extraR != 1) {
                        extraR--;
                        break;
                    }
                }
                if (GameScreen.player.action2 != 9 && intersects(GameScreen.player.bounds, bounds)) {
                    GameScreen.setState(15);
                }
            }
            break;
            case 5: {
                dragging = false;
                // This is a 240-wide window starting at the actor's left edge. While the player is
                // inside it, scrolling is pinned there.
                scratchValues[0] = bounds[0];
                scratchValues[2] = bounds[0] + 240;
                scratchValues[1] = bounds[1];
                scratchValues[3] = bounds[3];
                if (intersects(GameScreen.player.bounds, scratchValues)) {
                    animTick = 0;
                    flags |= 0x10;
                    if (!dragging) {
                        dragging = true;
                    }
                    swingDistance += extraR;
                    GameScreen.cameraX2 = bounds[0];
                    GameScreen.clipRect[0] = GameScreen.cameraX2;
                    GameScreen.clipRect[2] = GameScreen.cameraX2 + 240;
                    GameScreen.cursorY = GameScreen.cameraX2;
                    // The player is kept between left + 10 and right - 30. With bounds[0] at 480,
                    // posX2 stays within 490..690.
                    if (GameScreen.player.posX2 < scratchValues[0] + 10) {
                        GameScreen.player.posX2 = scratchValues[0] + 10;
                    }
                    if (GameScreen.player.posX2 > GameScreen.clipRect[2] - 10 - 20) {
                        GameScreen.player.posX2 = (GameScreen.clipRect[2] - 10 - 20);
                    }
                } else {
                    swingDistance = 0;
                    flags &= ~0x10;
                }

            }
            break;
            case 8: {
                if (intersects(GameScreen.player.bounds, bounds)) {
                    activate(extraR, delay);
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

    private void activate(int anchor, int flag) {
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
        GameScreen.switchLevel(GameScreen.findActorById(anchor));
        GameScreen.player.velY = 0;
        GameScreen.player.velX = 0;
        if (player != null) {
            player.velY = 0;
            player.velX = 0;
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
        active = false;
        alive = false;
        activated = false;
        // State 100 is held, 101 is moving and 102 is waiting. barrageCount runs between
        // bufferIndex and dropTimer.
        switch (state) {
            case 100: {
                handleCollision(0, hitBox);
                active = true;
                alive = true;
                activated = true;
                if ((extraR <= 0 && phase != chainCount)
                        || ((hitsPlayerAttack(difficulty, bounds) || hitsPlayerAttack(difficulty, hitBox)) && delay <= 0)) {
                    delay = 500;
                    setAnimation(0);
                    if (focusActor == this) {
                        focusActor = null;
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
                if (!flip && jumpHeight == -1) {
                    // The step is 8 when moving back with jumpHeight at -1, and 2 otherwise.
                    i1 = 8;
                }
                if (type == 37) {
                    posY2 += flip ? -i1 : i1;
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
                if (phase == chainCount || dropTimer == bufferIndex || extraR >= 0 || jumpHeight == -1) {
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
        if ((state == 101 || state == 102) && hitsPlayerAttack(1, bounds) && delay <= 0 && action2 == 0 && type == 37) {
            delay = 500;
            state = 100;
            setAnimation(1);
            extraR = 10000;
        }
    }

    final void syncWithHero() {
        facingLeft = GameScreen.player.facingLeft;
        posX2 = GameScreen.player.posX2;
        posY2 = GameScreen.player.posY2;
    }

    private void updateFollow() {
        if (bounds == null) {
            return;
        }
        // Phase 1 pins the actor to the screen, phase 2 pins only its height, and phase 3 leaves
        // it in place.
        if (phase == 1) {
            posX2 = actionType + GameScreen.cameraX2;
            posY2 = ammo + GameScreen.cameraY;
            return;
        }

        if (phase == 2) {
            posY2 = ammo + GameScreen.cameraY;
            return;
        }

        if (phase == 3) {
            return;
        }
        if (action2 != 36 && action2 != 37) {

            // waitCounter 1 marks that the player has entered. 2 marks that the entry was taken on
            // the matching gameTicks. Either way, the actor is removed once the player leaves,
            // except for action2 17, 18 and 34 while at 1.
            if (intersects(GameScreen.player.bounds, bounds) && extraR != 2) {
                extraR = 1;
            }
            if (delay == 0) {
                if (extraR == 1) {
                    if (!intersects(GameScreen.player.bounds, bounds)) {
                        if (action2 != 17 && action2 != 18 && action2 != 34) {
                            GameScreen.removeActor(this);
                        }
                    }
                }
            }
            if ((action2 == 17 && gameTicks == 0) || (action2 == 18 && gameTicks == 1)) {
                if (intersects(GameScreen.player.bounds, bounds) || contains(bounds, GameScreen.player.bounds)) {
                    extraR = 2;
                }
            }
            if (extraR == 2) {
                if (!intersects(GameScreen.player.bounds, bounds)) {
                    GameScreen.removeActor(this);
                }
            }
            if (action2 == 34) {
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
        posX2 = GameScreen.player.posX2;
        // Types 36 and 37 hover 80 pixels above the player until actorCount drops to 50 or less.
        posY2 = GameScreen.player.posY2 - 80;
        if (actorCount <= 50) {
            GameScreen.removeActor(this);
        }
    }

    // Draws filled circles at (roundX, roundY) and (pivotX, pivotY), then a six-pointed
    // star of two triangles around (roundX, roundY), rotated by angle about that point.
    public final static void drawRing(int pivotX, int pivotY, int roundX, int roundY, int size, int thickness, int angle, boolean corners) {
        // With corners set, colours cycle through blobColors[0..5], so at least six entries are
        // needed.
        if (corners)
            GameScreen.directGraphics.setARGBColor(palette[GameScreen.frameCounter2 % 6]);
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

}
