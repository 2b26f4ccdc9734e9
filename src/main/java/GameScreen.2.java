import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

final class GameScreen extends FullCanvas implements Runnable {

    protected final void hideNotify() {
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        // Remember the playing sound so showNotify can restart it.
        if (musicIndex >= 0 && musicPlayer != null && musicPlayer.getState() == Player.STARTED) {
            currentTrack = musicIndex;
        }
        stopSound();
        // dirty stops run() from painting while hidden.
        dirty = true;
    }

    protected final void showNotify() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        freezeFlag = true;
        dirty = false;
        if (screenState != 0 && screenState != 33 && screenState != 1 && screenState != 9 && screenState != 15) {
            frameCounter2 = 0;
        }
        // Returning to play state 8 without a bonus or pending script switches to state 14
        // instead.
        if (screenState == 8 && !bonusActive && !hasPendingScripts()) {
            levelNo = 0;
            setState(14);
        }
        if (currentTrack >= 0 && screenState != 14) {
            // Restart the saved sound 3 frames after showing, except in state 14.
            trackTimer = 3;
        }
        // Drop keys that were held while the screen was hidden.
        clearKeys();
    }

    private void paintResumePrompt() {
        if (guard12 != GuardTable.values[12]) {
            return;
        }
        freezeFlag = true;
        paintWorld();
        fillRect(0, 0, 240, 320);
        showMessage("", getString(0, 17));
        setClip(0, 0, 240, 320);
        font.drawString(graphics, getString(0, 88), 120, 160, 17);
        if (isKeyPressed(327712)) {
            enemyCount2 = 0;
            killCount = 0;
            resumeGame();
        }
    }

    public static final void updateRank(boolean bonus) {
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        rowIndex = stageIndex + (bonus ? 1 : 0);
        // A total of 9 skips the table, resetting progress and fixing the rank at 9.
        if (stageIndex + (bonus ? 1 : 0) == 9) {
            rowIndex = 0;
            rowCount = 9;
            return;
        }
        // Thresholds are read from rowCount - 8. rowCount moves up while the next threshold is
        // at or below the progress, so the table needs an entry above rowIndex past the
        // current index.
        while (frameThresholds[rowCount - 9 + 1] <= rowIndex) {
            rowCount++;
        }
    }

    public static final void setState(int state) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }
        if (state == 9) {
            stopSound();
            // Stage 0 always gets exit code 0; other stages pick one at random.
            pendingScreen = stageIndex == 0 ? 0 : randomRange(0, 7);
            trackTimer = 0;
        } else if (state == 12) {
            stopSound();
            playSoundOnce(-1);
        } else if (state == 15) {
            stopSound();
            playSoundOnce(-1);
            enemyCount2 = 1;
            killCount = 160;
        } else if (state == 8 && screenState == 9) {
            trackTimer = 0;
            replaySound();
        }
        if (state == 20) {
            rowIndex = 0;
            shakeX = 0;
            soundCounter = 240;
            rowCount = 10;
            animOffset = 12;
        }
        if (state == 19 || state == 20) {
            dataIndex = 0;
            shakeY = 2;
            shakeTime = 0;
            animOffset = 12;
            createBuffer();
        }
        if (state == 6) {
            soundCounter = 266;
            String about = getString(0, 28);
            String version;
            if ((version = GloftSOFD.instance.getAppProperty("MIDlet-Version")) == null) {
                // Used when the descriptor has no MIDlet-Version attribute.
                version = "0.0.0";
            }
            // Put the installed version in place of the "X.X.X" marker
            int indexOf;
            // The version replaces the marker with a space in front. "Version X.X.X" with version
            // 1.0.2 becomes "Version  1.0.2".
            if ((indexOf = about.indexOf("X.X.X")) != -1) {
                strings[0][28] = new StringBuffer().append(about.substring(0, indexOf)).append(" ").append(version)
                        .append(about.substring(indexOf + 5)).toString();
            }
            shakeY = 0;
        }
        if (state == 2) {
            levelNo = 0;
            // A nonzero save value at offset 16 starts the menu on entry 2 with levelNo 1.
            if (readShort(configBytes, 16) == 0) {
                dataIndex = 0;
            } else {
                dataIndex = 2;
                levelNo = 1;
            }
            // Music carries on when coming from these menu-like states; from any other state it is
            // stopped.
            switch (screenState) {
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 18:
                case 19:
                case 20:
                case 30:
                    break;
                default:
                    stopSound();
                    break;
            }
            loadTrack(-1);
            playSoundOnce(0);
        }
        if (state == 14) {
            dataIndex = 1;
        }
        if (state == 14 || state == 7) {
            stopSound();
        }
        if (state == 9) {
            backdrop = null;
        }
        pauseRequested = false;
        // These states set pauseRequested; every other state clears it.
        if (state == 13 || state == 12 || state == 14 || state == 31 || state == 15 || state == 32) {
            pauseRequested = true;
        }
        if (state == 8 && (screenState == 14 || screenState == 12)) {
            replaySound();
        }
        // Everything above reads the old screenState, so it must run before the state is
        // overwritten. cursorY2 keeps the previous state, which run() checks.
        frameCounter2 = 0;
        cursorY2 = screenState;
        screenState = state;
        clearKeys();
    }

    public final void run() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        while (screenState != 11) {
            frameEnd = System.currentTimeMillis();
            // While dirty (hidden or paused), nothing is painted, but the loop still keeps frame
            // timing.
            if (!dirty) {
                // Music is not resumed in states 14 and 9, or in 8 unless a bonus is active, or in
                // state 5 entered from 14.
                if ((screenState != 14 && screenState != 8 && screenState != 9 || screenState == 8 && bonusActive)
                        && (screenState != 5 || cursorY2 != 14) && trackTimer > 0) {
                    // trackTimer counts down once per frame, and the saved sound restarts on the
                    // frame it reaches zero. The next decrement makes it -1, which ends the loop
                    // and stops further counting.
                    while (--trackTimer == 0) {
                        playSound(currentTrack, -1);
                    }
                }
                // Clear the flag before repainting so the wait below cannot pass on the previous
                // frame's flag.
                paused2 = false;
                repaint();
                // Wait until the frame has been painted
                while (!paused2) {
                    try {
                        Thread.sleep(10L);
                    } catch (Exception ex) {
                    }
                }
            }
            // Clamping the start time to now keeps frameElapsed from going negative if the clock
            // steps backwards.
            frameEnd = Math.min(frameEnd, System.currentTimeMillis());
            frameElapsed = System.currentTimeMillis() - frameEnd;
            boolean pending = hasPendingScripts();
            try {
                // Aim for one frame about every 83 ms (roughly 12 frames a second), sleeping at
                // least 1 ms. If painting took 30 ms, the sleep is 53 ms.
                Thread.sleep(Math.max(1L, (pending ? 83 : 83) - frameElapsed));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Leaving state 11 ends the loop and closes the application.
        GloftSOFD.instance.destroyApp(true);
    }

    public final void resume() {
        if (guard11 != GuardTable.values[11]) {
            return;
        }
        if (dirty) {
            dirty = false;
        }
    }

    public final void pause() {
        if (guard12 != GuardTable.values[12]) {
            return;
        }
        dirty = true;
    }

    private static void setClipArea(int x, int y, int w, int h) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }

        graphics.setClip(x, y, w, h);
    }

    public static final void setClip(int x, int y, int w, int h) {
        if (guard11 != GuardTable.values[11]) {
            return;
        }

        graphics.setClip(x, y, w, h);
    }

    public static final void setColor(int color) {
        if (guard13 != GuardTable.values[13]) {
            return;
        }

        graphics.setColor(color);
    }

    public static final void fillRect(int x, int y, int w, int h) {
        if (guard8 != GuardTable.values[8]) {
            return;
        }

        graphics.fillRect(x, y, w, h);
    }

    public static final void drawRect(int x, int y, int w, int h) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }

        graphics.drawRect(x, y, w, h);
    }

    public static final void drawLine(int x1, int y1, int x2, int y2) {
        if (guard8 != GuardTable.values[8]) {
            return;
        }

        graphics.drawLine(x1, y1, x2, y2);
    }

    public static final void drawImage(Image image, int x, int y, int anchor) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }

        graphics.drawImage(image, x, y, anchor);
    }

    public static final void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        if (guard10 != GuardTable.values[10]) {
            return;
        }

        graphics.fillArc(x, y, w, h, startAngle, arcAngle);
    }

    public static final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }

        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public static final void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        if (guard13 != GuardTable.values[13]) {
            return;
        }

        graphics.drawArc(x, y, w, h, startAngle, arcAngle);
    }

    static final void updateInfoBox() {
        if (guard9 != GuardTable.values[9]) {
            return;
        }
        if (infoText != null) {
            // hitCount drives the box's opening animation; once infoText is cleared, the state is
            // left.
            paintInfoBox(0);
            hitCount++;
        } else {
            endEvent();
        }

    }

    static final void paintBeam(int side, boolean advance, int delay) {
        if (guard12 != GuardTable.values[12]) {
            return;
        }

        freezeFlag = true;
        int centerX = cursorA - cameraX2 + 0;
        int centerY = cursor - cameraY + 0;
        // With advance false and a bonus active, hitCount does not move, so the beam holds its
        // current frame.
        if (advance || !bonusActive) {
            hitCount++;
        }
        // Beam phase 1 (hitCount 1..5) grows the beam up from centerY by centerY/5 per frame in
        // 8.8 fixed point. With centerY 200 the step is 10240, and at hitCount 3 the beam is 120
        // px tall.
        if (hitCount <= 5) {
            int step = (centerY << 8) / 5;
            int offset = hitCount * step >> 8;
            directGraphics.setARGBColor(colorsA[side]);
            fillRect(centerX - 15, centerY - offset, 30, offset);
            directGraphics.setARGBColor(colorsB[side]);
            fillRect(centerX - 15 - 16, centerY - offset, 16, offset);
            fillRect(centerX + 15, centerY - offset, 16, offset);
        } else if (hitCount <= 19 + delay) {
            int step;
            // Phase 2 pulses the beam: the count modulo 8 folds to 0,1,2,3,3,2,1,0.
            int offset = (step = hitCount - 5 - delay - 1) % 8;
            if (offset > 3) {
                offset = 7 - offset;
            }
            // shade is about 15*offset/14 and inset about 8*offset/14. At offset 3, shade is 3 and
            // inset is 1.
            int shade = 3840 * offset / 14 >> 8;
            int inset = 2048 * offset / 14 >> 8;
            directGraphics.setARGBColor(colorsA[side]);
            fillRect(centerX - 15 + shade, 0, (15 - shade) * 2, centerY);
            directGraphics.setARGBColor(colorsB[side]);
            fillRect(centerX - 15 - (8 - inset) * 2 + shade, 0, (8 - inset) * 2, centerY);
            fillRect(centerX + 15 - shade, 0, (8 - inset) * 2, centerY);
        } else if (hitCount <= 33 + delay * 2) {
            int step;
            // Phase 3 narrows the beam steadily. offset runs 0..13, and at 14 the core width (15 -
            // shade) * 2 would reach 0.
            int offset = (step = hitCount - 19 - 1 - delay * 2);
            int shade = 3840 * offset / 14 >> 8;
            int inset = 2048 * offset / 14 >> 8;
            directGraphics.setARGBColor(colorsA[side]);
            fillRect(centerX - 15 + shade, 0, (15 - shade) * 2, centerY);
            directGraphics.setARGBColor(colorsB[side]);
            fillRect(centerX - 15 - (8 - inset) * 2 + shade, 0, (8 - inset) * 2, centerY);
            fillRect(centerX + 15 - shade, 0, (8 - inset) * 2, centerY);
        } else if (hitCount <= 38 + delay * 2) {
            int step;
            // Phase 4 leaves a 2 px line whose height drops by centerY/5 each frame.
            int drop = (step = hitCount - 33 - delay * 2) * ((centerY << 8) / 5) >> 8;
            directGraphics.setARGBColor(colorsA[side]);
            fillRect(centerX - 1, 0, 2, centerY - drop);
        } else if (advance) {
            if (infoText != null) {
                bonusActive = false;
                startEvent(14);
            } else {
                endEvent();
            }
        } else {
            cutscene = false;
        }
    }

    public static final void drawFrame(int x, int y, int w, int h) {
        if (guard13 != GuardTable.values[13]) {
            return;
        }

        // Three nested 1 px borders are drawn over a black fill. drawRect covers w+1 pixels, hence
        // w - 1.
        setColor(0);
        fillRect(x, y, w, h);
        setColor(15244571);
        drawRect(x, y, w - 1, h - 1);
        setColor(0);
        drawRect(x + 1, y + 1, w - 2 - 1, h - 2 - 1);
        setColor(10374921);
        drawRect(x + 2, y + 2, w - 4 - 1, h - 4 - 1);
    }

    public static final void paintInfoBox(int frame) {
        if (guard11 != GuardTable.values[11]) {
            return;
        }

        int t;
        // For the first 8 frames the box opens out from the screen centre. At t 4 it is at 60,80
        // and 120 by 16.
        if ((t = hitCount - frame) <= 8) {
            drawFrame(120 - 15 * t, 160 - 20 * t, 15 * t * 2, 4 * t);
        } else {
            drawFrame(0, 0, 240, 75);
            font.style = 0;
            font.drawText(graphics, infoText, 15, 7, 20, 210, messageFrames, 3);
            sprites[35].drawFrame(graphics, 4, frameCounter2 % 6 >> 1, 228, 63, 0, 0, 0);
            if (isKeyPressed(327712)
                    || isKeyPressed(33024)) {
                // A key press first speeds up the text reveal, 3 frames at a time. Only when
                // bonusLevel is 3 or less does it dismiss the box.
                if (bonusLevel > 3) {
                    bonusLevel -= 3;
                    messageFrames += 3;
                } else {
                    infoText = null;
                    clearKeys();
                }
            }
        }
        showMessage("", getString(0, 17));
    }

    public static final void paintMessageBox() {
        if (guard12 != GuardTable.values[12]) {
            return;
        }

        int frame = cameraX;
        setClipArea(0, 0, 240, 320);
        int x0 = 0;
        int y0 = 0;
        if (frame <= 4) {
            // Over frames 0..4 the box grows from introStartX/Y toward 120,37. With introStartX
            // 20, frame 2 is at x 60.
            int px = introStartX + (120 - introStartX) * frame / 5;
            int py = introStartY + (37 - introStartY) * frame / 5;
            int pw = 24 * frame;
            int ph = 7 * frame;
            drawFrame(px - pw, py - ph, pw * 2, ph * 2);
        } else {
            // Message types 0..2 indent text to x 50 and narrow it to 175 px.
            boolean small = (messageType != -1 && messageType <= 2);
            drawFrame(0, 0, 240, 75);
            if (messageArg == 0) {
                font.drawString(graphics, messageTitle, (small) ? 50 : 5, 7, 20);
                font.style = 0;
                font.drawText(graphics, infoText, (small) ? 50 : 5, 23, 20, (small) ? 175 : 210,
                        messageFrames, 3);
            } else {
                if (small) {
                    sprites[-1].drawFrame(graphics, messageType, 237, 4, 1, 0, 0);
                }
                font.drawString(graphics, messageTitle, 5, 7, 20);
                font.style = 0;
                font.drawText(graphics, infoText, 5, 23, 20, (small) ? 175 : 210,
                        messageFrames, 3);
            }
            sprites[35].drawFrame(graphics, 4, frameCounter2 % 6 >> 1,
                    (messageArg == 0) ? 230 : 190, 63, 0, 0, 0);
        }
        cameraX++;
        // In state 14 the box is painted but cannot be dismissed by keys.
        if (screenState == 14) {
            return;
        }
        if (isKeyPressed(327712)
                || isKeyPressed(33024)) {
            if (bonusLevel > 3) {
                bonusLevel -= 3;
                messageFrames += 3;
            } else {
                infoText = null;
                endEvent();
                clearKeys();
            }
        }
    }

    public static final void paintBurst(int kind, int cx, int cy, int step) {
        if (guard9 != GuardTable.values[9]) {
            return;
        }

        if (animOffset < 0) {
            return;
        }
        if (animOffset <= 240) {
            animOffset += step;
            // The disc shrinks as animOffset grows and stops drawing once animOffset passes 240.
            int r = 240 - animOffset;
            int colorTmp;
            // Only the alpha byte survives the mask, so the disc is black. Alpha starts at 238 and
            // falls to 187 by animOffset 240; at animOffset 100 it is 216.
            int argb = colorTmp = 60928 - 54 * animOffset << 16 & ~0xffffff;
            directGraphics.setARGBColor(argb);
            int x = cx - r;
            int y = cy - r;
            int width = 0 + 2 * r;
            int height = 0 + 2 * r;
            if (kind >= 0 && kind <= 2) {
                fillArc(x, y, width, height, 0, 360);
            }
            int ring = r >> 2;
            if (kind == 4 || kind == 1) {
                directGraphics.setARGBColor(-10895105);
            } else {
                directGraphics.setARGBColor(-9150);
            }
            setClip(0, 0, 240, 320);
            // Twenty 2-degree spokes, 18 degrees apart from 9 degrees. Each has a radius of r/4
            // plus a random extra of up to r/8.
            for (int k = 0; k < 20; k++) {
                int rad = ring + randomRange(0, ring >> 1);
                fillArc(cx - rad, cy - rad, rad * 2, rad * 2, 9 + k * 360 / 20, 2);
            }
            setClip(0, 0, 240, 320);
            return;
        }
        if (kind == 3) {
            if (Actor.trySpend(Actor.costTable[Actor.lifeBonuses[Actor.difficulty]])) {
                Actor.summonKind = 0;
                Actor.summonState = 2;
                player.setAnimation(16);
                Actor.roundCount = Actor.dropDelays[Actor.lifeBonuses[0]];
                Actor.actorPool = new Actor[Actor.roundCount];
                // Every summon gets its own slot index and a lifetime of 600.
                for (int k = 0; k < Actor.roundCount; k++) {
                    Actor.actorPool[k] = player.spawnActor(39, 1, 16, 0, -22, 302, false);
                    Actor.actorPool[k].flags |= 0x1000;
                    Actor.actorPool[k].delay = k;
                    Actor.actorPool[k].extraR = 600;
                    Actor.actorPool[k].counter = 0;
                    Actor.actorPool[k].kind = Actor.lifeBonuses[Actor.difficulty];
                    Actor.actorPool[k].phase = 0;
                    Actor.actorPool[k].start();
                    Actor.actorPool[k].flags |= 16;
                }
            }
            if (bonusTimer != 14) {
                endEvent();
            }
        } else if (kind == 4) {
            Actor.summonKind = 1;
            Actor.summonState = 2;
            if (Actor.trySpend(Actor.costTable[Actor.lifeBonuses[Actor.difficulty]])) {
                player.setAnimation(22);
                if (Actor.cornerTargets == null) {
                    Actor.cornerTargets = new Actor[2];
                }
                // Only two companions are kept. The newest goes in slot 0, the previous one moves
                // to slot 1 with lifetime 1000, and the older slot-1 companion is dropped.
                if (Actor.cornerTargets[0] != null) {
                    Actor.cornerTargets[1] = Actor.cornerTargets[0];
                    if (Actor.cornerTargets[1].action2 == 8 || Actor.cornerTargets[1].action2 == 9
                            || Actor.cornerTargets[1].action2 == 10) {
                        Actor.cornerTargets[1].setAnimation(10);
                    }
                    Actor.cornerTargets[1].extraR = 1000;
                }
                Actor.cornerTargets[0] = player.spawnActor(39, 1, 7, (player.facingLeft ? 10 : -10), -50, 302, false);
                Actor.cornerTargets[0].flags |= 0x10;
                // Launch the new companion at 2560 in the direction it faces.
                Actor.cornerTargets[0].velX = ((Actor.cornerTargets[0].facingLeft) ? -2560 : 2560);
                Actor.cornerTargets[0].start();
            }
            endEvent();
        }
        // -1 makes every later call return at once until animOffset is set again.
        animOffset = -1;
    }

    public static final void paintSparkle(int variant, int cx, int cy) {
        if (guard13 != GuardTable.values[13]) {
            return;
        }
        // The radius grows as effectTimer falls: 0 at 450, 33 at 300, 100 at 0.
        int radiusBase = 100 * (450 - Actor.actorCount) / 450;
        int zero = 0;
        int baseColor = (variant == 1) ? 5882111 : 16768066;
        int argb;
        // Fade in over the first half of the effect, out over the second
        if (Actor.actorCount > 225) {
            // effectTimer counts down from 450 to 225 here, raising alpha from 0 to 255. At 300,
            // alpha is 170.
            argb = baseColor | 255 * (450 - Actor.actorCount) / 225 << 24;
        } else {
            argb = baseColor | 255 * (Actor.actorCount - 225) / 225 << 24;
        }
        directGraphics.setARGBColor(argb);
        int k = 0;
        while (k < 20) {
            int rad = radiusBase + randomRange(0, radiusBase >> 1);
            fillArc(cx - rad, cy - rad, rad * 2, rad * 2, 9 + k * 360 / 20, 2);
            ++k;
        }
    }

    static void resetLevelState() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        // In stages whose difficulty entry is 2, the camera is left as it is whenever menuIndex is
        // set.
        if (menuIndex != -1 && difficultyTable[stageIndex] == 2) {
            return;
        }
        cameraY = 0;
        cameraX2 = 0;
        cursorZ = 0;
        cursorY = 0;
        pendingY = 0;
        pendingKey = 0;
        bossAlive = false;
        colCount = 0;
        updateCamera(1);
    }

    /**
     * Leaves the resume prompt for play (state 8), as the pause menu's resume item does.
     */
    private static void resumeGame() {
        if (guard8 != GuardTable.values[8]) {
            return;
        }
        setState(8);
    }

}
