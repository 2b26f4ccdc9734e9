import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class GameScreen extends FullCanvas implements Runnable
{

	public static final void drawRain()
	{
		// Each method first compares its guardN field with the matching GuardTable entry and, on a
		// mismatch, does nothing or returns false, 0 or null.
		if (guard8 != GuardTable.values[8])
			return;
		if (!isInPlayMode() || bonusTimer == 1)
		{
			return;
		}
		if (!flashEnabled)
		{
			return;
		}
		if (!dataLoaded)
		{

			// The 30 streaks are seeded once. x starts at i*8, which spreads them across the
			// 240-pixel width, and y is random over the 320-pixel height. Speeds are 10-17 down
			// and 7-12 left.
			for (int i = 0; i < 30; i++)
			{
				fxShorts[i] = (short) (i * 8);
				fxShorts2[i] = (short) (randomRange(0, 100) * 320 / 100);
				fxBytes2[i] = (byte) (10 + randomRange(0, 8));
				fxBytes3[i] = (byte) (7 + randomRange(0, 6));
				fxBytes[i] = (byte) (randomRange(0, 3));
			}
			dataLoaded = true;
		}
		setColor(0xAADBDBDB);
		for (int i = 0; i < fxCount; i++)
		{
			// In states 14 and 31 the streaks stay where they are but are still drawn.
			if (screenState != 14 && screenState != 31)
			{
				fxShorts2[i] += fxBytes2[i]; // fall by the streak's own speed
				fxShorts[i] -= fxBytes3[i]; // slight leftward drift
				// Keep y in 0..320 and x in 0..240 so a streak that leaves one edge comes back in
				// at the opposite edge.
				while (fxShorts2[i] < 0)
				{
					fxShorts2[i] += 320;
				}
				while (fxShorts2[i] > 320)
				{
					fxShorts2[i] -= 320;
				}
				while (fxShorts[i] > 240)
				{
					fxShorts[i] -= 240;
				}
				while (fxShorts[i] < 0)
				{
					fxShorts[i] += 240;
				}
			}
			setColor(fxColorsB[fxBytes[i]]);
			drawLine(fxShorts[i], fxShorts2[i], fxShorts[i] - 7, fxShorts2[i] + 13); // draw rain streak

		}
		int roll;
		// random lightning flash trigger
		if ((roll = randomRange(0, 500)) == 40 && !flashActive)
		{
			flashActive = true;
			flashStep = 0;
			flashWide = randomRange(0, 3) == 0;
		}
		// animate lightning flash (2-frame or wide variant)
		if (flashActive && screenState != 14)
		{
			int step = flashStep++;
			if (flashWide)
			{
				// single full-screen flash frame
				directGraphics.setARGBColor(flashColors[0]);
				fillRect(0, 0, 240, 320);
				flashActive = false;
				return;
			}
			// The narrow flash paints flashColors[0], then flashColors[1], on two calls in a row.
			// It ends on the third call.
			if (step <= 1)
			{
				directGraphics.setARGBColor(flashColors[step]); // alternate between two flash colors
				fillRect(0, 0, 240, 320);
			}
			else
			{
				flashActive = false;
			}
		}

	}

	public final static void drawRotatingRings(boolean mirrored, int mode)
	{
		if (guard8 != GuardTable.values[8])
			return;
		directGraphics.setARGBColor(0x33FFFF00);
		int angle;
		int offsetX = 0;
		int offsetY = 0;
		if (mode == 0)
		{
			for (int k = 0; k < 3; k++)
			{
				// Each of the three rings is 15 degrees out of phase. Width rises from 0 to 70 at
				// angle 90 and falls back to 0, e.g. angle 45 gives 35. The half-arc swaps at 90
				// so the ring appears to turn.
				angle = (cameraDX + k * 15) % 180;
				int startAngle;
				if (mirrored)
				{
					if (angle < 90)
					{
						cameraX3 = angle * 70 / 90;
						startAngle = 270;
					}
					else
					{
						cameraX3 = (180 - angle) * 70 / 90;
						startAngle = 90;
					}
				}
				else if (angle < 90)
				{
					cameraX3 = angle * 70 / 90;
					startAngle = 90;
				}
				else
				{
					cameraX3 = ((180 - angle) * 70) / 90;
					startAngle = 270;
				}
				directGraphics.setARGBColor(cameraSteps[k]);
				// Each arc is drawn twice, one pixel apart, to make a 2-pixel line.
				drawArc(player.posX2 - cameraX3 / 2 - cameraX2, player.posY2 - 30 - 35 - cameraY,
						cameraX3, 70, startAngle, 180);

				drawArc(player.posX2 - cameraX3 / 2 + 1 - cameraX2, player.posY2 - 30 - 35 - cameraY,
						cameraX3, 70, startAngle, 180);
			}
			cameraDX = (cameraDX + 3) % 180;
		}
		else if (mode == 1)
		{
			for (int k = 0; k < 3; k++)
			{
				angle = (cameraDY + k * 15) % 180;
				int startAngle;
				if (mirrored)
				{
					if (angle < 90)
					{
						cameraY2 = angle * 70 / 90;
						startAngle = 180;
					}
					else
					{
						cameraY2 = (180 - angle) * 70 / 90;
						startAngle = 0;
					}
				}
				else if (angle < 90)
				{
					cameraY2 = angle * 70 / 90;
					startAngle = 0;
				}
				else
				{
					cameraY2 = ((180 - angle) * 70) / 90;
					startAngle = 180;
				}

				directGraphics.setARGBColor(cameraSteps[k]);
				drawArc(player.posX2 - 35 - cameraX2, player.posY2 - 30 - cameraY2 / 2 - cameraY,
						70, cameraY2, startAngle, 180);

				drawArc(player.posX2 - 35 - cameraX2, player.posY2 - 30 - cameraY2 / 2 + 1 - cameraY,
						70, cameraY2, startAngle, 180);
			}
			cameraDY = (cameraDY + 4) % 180;

		}
		else if (mode == 888)
		{
			// Skipping a zero cosine avoids dividing by zero below. In this mode cameraDY wraps at
			// 45, not at 180 as in mode 1.
			if (cameraDY == 0 || cameraDY == 180 || cosine(cameraDY) == 0)
			{
				cameraDY = (cameraDY + 1) % 45;
				return;
			}
			// The *256 and >>8 treat sine and cosine results as fixed point, with 256 meaning one.
			int radius = 35 * 256 / cosine(cameraDY);
			int offset = (35 * sine(cameraDY) * cosine(45) / cosine(cameraDY)) >> 8;
			System.out.println("r2  " + radius);
			System.out.println("r3  " + offset);

			if (mirrored)
			{
				drawArc(player.posX2 + offset - radius - cameraX2, player.posY2 - 30 + offset - radius - cameraY, radius * 2, radius * 2, (180 - 45) - cameraDY, cameraDY * 2);
			}
			else
			{
				drawArc(player.posX2 - offset - radius - cameraX2, player.posY2 - 30 - offset - radius - cameraY, radius * 2, radius * 2, (360 - 45) - cameraDY, cameraDY * 2);

			}
			cameraDY = (cameraDY + 1) % 45;
		}

	}

	public static final boolean isInPlayMode()
	{
		if (guard11 != GuardTable.values[11])
			return false;
		if (stageIndex == 2 || stageIndex == 3)
		{
			return true;
		}
		return false;
	}

	private static void loadLevelSafely(int sceneId)
	{
		if (guard11 != GuardTable.values[11])
			return;
		try
		{
			loadMapLayers(sceneId, false);
		}
		catch (Exception ignored)
		{
		}
	}

	private static void processEntryRange(int sceneId)
	{
		if (guard13 != GuardTable.values[13])
			return;
		for (int i = 0; i < 9; i++)
		{
			processEntry(sceneId, i);

		}
	}

	private static void processEntry(int variantType, int slot)
	{
		if (guard11 != GuardTable.values[11])
			return;
		try
		{
			// Variants 11 and 13 load sprite set 9, and 12 loads set 11. Other variants load their
			// own number. Load failures are ignored.
			if (variantType == 11)
			{
				loadSprites(slot, variantType - 2);
			}
			else if (variantType == 12)
			{
				loadSprites(slot, variantType - 1);
			}
			else if (variantType == 13)
			{
				loadSprites(slot, variantType - 4);
			}
			else
			{
				loadSprites(slot, variantType);
			}
		}
		catch (Exception ignored)
		{
		}
	}

	private static void drawStripeBorder(int rows, int cols, int yOffset)
	{
		if (guard12 != GuardTable.values[12])
			return;
		// Cap the number of columns the accordion can expand to
		if (cols > 10)
		{
			cols = 10;
		}
		for (int y = 0; y < rows; ++y)
		{
			// Even rows grow from the left edge and odd rows from the right, so the two halves
			// interleave.
			if (y % 2 == 0)
			{
				// Left-aligned row
				drawLine(0, y + yOffset, cols * 24, y + yOffset);
			}
			else
			{
				// Right-aligned row
				drawLine(240 - cols * 24, y + yOffset, 240, y + yOffset);
			}
		}
	}

	private static void drawFramedBox(int x, int y, int w, int h, boolean filled, int borderColor, int fillColor)
	{
		if (guard12 != GuardTable.values[12])
			return;
		// Draw the filled rectangle if desired
		if (filled)
		{
			setColor(fillColor);
			fillRect(x, y, w + 1, h + 2);
		}
		setColor(borderColor);
		// Top, left, bottom and right edges
		drawLine(x, y, x + w, y);
		drawLine(x - 1, y + 1, x - 1, y + 1 + h);

		drawLine(x, y + h + 2, x + w, y + h + 2);
		drawLine(x + w + 1, y + 1, x + w + 1, y + 1 + h);
	}

	private static void drawMenuScreen(boolean drawForeground)
	{
		if (guard8 != GuardTable.values[8])
			return;
		if (shakeY != 2)
		{
			updateViewport(shakeX, 0, true);
			setClip(0, 0, 240, 320);
			// Toggle the level unlock override
			if (isKeyPressed(2048))
			{
				if (drawForeground && cheatEntered)
				{
					hintShown = !hintShown;
					if (hintShown)
					{
						hintTimer = activeSlot;
						activeSlot = 9;
					}
					else
					{
						activeSlot = hintTimer;
					}
				}
			}
		}
		setColor(0x0);
		fillRect(0, 0, 240, 20);
		fillRect(0, 200, 240, 140);
		String levelText;
		if (drawForeground)
		{
			char replacement = ' ';
			// Character 48 is '0'. Below level 10 the one-based number replaces '#'. From
			// rowIndex 9 on, '#' gets the tens digit and '^' the ones, e.g. 9 gives "1" and
			// "0".
			if (GameScreen.rowIndex < 9)
			{
				levelText = getString(0, 44);
				replacement = ((char)(48 + (rowIndex + 1)));
				levelText = levelText.replace('#', replacement);
			}
			else
			{
				levelText = getString(0, 44);
				replacement = ((char)(48 + (rowIndex + 1) / 10));
				levelText = levelText.replace('#', replacement);
				replacement = (char) (48 + (rowIndex - 9));
				levelText = levelText.replace('^', replacement);
			}
			font.style = 0;
			font.drawString(graphics, levelText, 120, 260, 0x3);
		}

		font.style = 1;
		font.drawString(graphics, getString(0, 45 + GameScreen.rowIndex), 120, 280, 0x3);
		// shakeY 1 closes the stripes over 11 frames, 2 loads behind a spinner, 3 reopens them
		// and 0 is idle.
		if (shakeY == 1)
		{
			drawStripeBorder(drawForeground ? 186 : 191, animOffset, 16);
			animOffset++;
			if (animOffset >= 11)
			{
				animOffset = 12;
				shakeY = 2;
				shakeTime = 0;
			}
		}
		else if (shakeY == 3)
		{
			animOffset--;
			drawStripeBorder(drawForeground ? 186 : 191, animOffset, 16);
			if (animOffset <= 0)
			{
				shakeY = 0;
			}
		}
		else if (shakeY == 2 || (shakeY == 1 && animOffset >= 9))
		{
			// Fill background and draw spinner

			fillRect(0, 16, 240, 186 + (drawForeground ? 0 : 50));
			Actor.drawRing(120, drawForeground ? 120 : 145, 120, drawForeground ? 120 : 145, 40, 35, 3 * frameCounter2, true);
			font.style = 0;
			font.drawString(graphics, getString(0, 26), 120, 180 + (drawForeground ? 0 : 25), 0x11);
		}

		// Draw grid/path decorations if requested
		if (drawForeground)
		{
			byte limit = -1;
			// rowCount runs 9..13, so world is 0..4. rowOffsets holds (x, y) pairs per world, and
			// rowGroups holds the path of point indexes.
			int world = GameScreen.rowCount - 9;
			byte[] path = GameScreen.rowGroups[world];
			byte[] points = GameScreen.rowOffsets[world];
			// In the world holding the highest unlocked slot, only points up to that slot's path
			// entry are drawn. This needs activeSlot >= frameThresholds[world].
			if (GameScreen.frameThresholds[world + 1] - 1 >= GameScreen.activeSlot)
			{
				limit = path[GameScreen.activeSlot - GameScreen.frameThresholds[world]];
			}
			int index = activeSlot == 9 ? 0 : (world != 0 ? 0 : 2);
			for (; index < points.length >> 1 && (limit <= 0 || index < limit); ++index)
			{
				int px = 120 + points[index << 1];
				int py = 235 + points[(index << 1) + 1];
				if (GameScreen.soundLevel != 2 && GameScreen.soundIndex == index)
				{
					drawFramedBox(px - 2, py - 2, 3, 3, true, 0x000000, 0xffffff);
				}
				else
				{
					drawFramedBox(px - 1, py - 1, 1, 1, true, 0x000000, 0xffffff);
				}
			}
			for (index = 0; index < path.length - 1; ++index)
			{
				GameScreen.sprites[35].drawFrame(graphics, 7, 120 + points[path[index] << 1], 235 + points[(path[index] << 1) + 1], 0, 0, 0);
			}
			if (GameScreen.soundLevel == 2)
			{
				GameScreen.sprites[35].drawFrame(graphics, 0, shakeX % 8, 120 + baseOffsets[rowIndex << 1], 239 + baseOffsets[(rowIndex << 1) + 1] - 4, 0, 0, 0);
			}
		}

		if (shakeY == 0)
		{
			shakeX++;
		}

		setColor(0xE89D1B);
		// The left arrow shows unless the cursor is on the first level. The right arrow shows only
		// while a later level is unlocked.
		if (rowIndex > 0 || activeSlot == 9)
		{
			fillTriangle(8, 223, 18, 218, 18, 228);
		}
		if (rowIndex < activeSlot || activeSlot == 9)
		{
			fillTriangle(232, 223, 222, 218, 222, 228);
		}

	}

	private static void updateSelection()
	{
		if (guard10 != GuardTable.values[10])
			return;
		int offset = 0;
		int world = GameScreen.rowCount - 9;
		// Count the levels in earlier worlds: worlds 0 and 3 add 2, world 1 adds 3, and worlds 2
		// and 4 add 1. World 2 gives an offset of 5.
		for (int i = 0; i < world; ++i)
		{
			if (i != 0 && i != 3)
			{
				if (i == 2 || i == 4)
				{
					++offset;
				}
				else
				{
					offset += 3;
				}
			}
			else
			{
				offset += 2;
			}
		}
		int index = GameScreen.rowIndex - offset;
		GameScreen.soundIndex = GameScreen.rowGroups[world][index];
		if (index == 0 && soundPlaying)
		{
			GameScreen.soundTimer = 0;
		}
		else if (soundPlaying)
		{
			GameScreen.soundTimer = GameScreen.rowGroups[world][index - 1];
		}
		else
		{
			GameScreen.soundTimer = GameScreen.rowGroups[world][index + 1];
		}
	}

	private static void moveCursor(boolean up)
	{
		if (guard8 != GuardTable.values[8])
			return;
		if (up)
		{
			--rowIndex;
			// Crossing a world boundary wraps rowCount within 9..13 and starts the stripe
			// transition. Past the first or last level the cursor wraps only under slot 9;
			// otherwise it stays at the end and the transition is cancelled.
			if (GameScreen.rowIndex < GameScreen.frameThresholds[GameScreen.rowCount - 9])
			{
				--GameScreen.rowCount;
				if (GameScreen.rowCount < 9)
				{
					GameScreen.rowCount = 13;
				}
				GameScreen.shakeY = 1;
				if (GameScreen.rowIndex < 0)
				{
					if (activeSlot == 9)
					{
						GameScreen.rowIndex = 8;
						return;
					}
					GameScreen.rowCount = 9;
					GameScreen.rowIndex = 0;
					shakeY = 0;
					return;
				}
			}
		}
		else
		{
			++GameScreen.rowIndex;
			if (GameScreen.rowIndex >= GameScreen.frameThresholds[GameScreen.rowCount - 9 + 1])
			{
				++GameScreen.rowCount;
				if (GameScreen.rowCount > 13)
				{
					GameScreen.rowCount = 9;
				}
				GameScreen.shakeY = 1;
				if (GameScreen.rowIndex >= 9)
				{
					if (GameScreen.activeSlot == 9)
					{
						GameScreen.rowIndex = 0;
						return;
					}
					GameScreen.rowCount = 13;
					GameScreen.rowIndex = 8;
					GameScreen.shakeY = 0;
				}
			}
		}
	}

	private static void updateMenuInput()
	{
		if (guard12 != GuardTable.values[12])
			return;
		drawMenuScreen(true);
		if (GameScreen.shakeY != 2)
		{
			showMessage(GameScreen.getString(0, 18),
					GameScreen.getString(0, 17));
		}
		else
		{
			setClip(0, 296, 240, 24);
			GameScreen.setColor(0);
			GameScreen.fillRect(0, 296, 240, 24);
		}
		// The marker walks one path point per frame from soundIndex to soundTimer. On arrival the
		// level changes. If that enters another world, the walk restarts on the new path from its
		// far end; otherwise phase 2 rests the marker.
		if (GameScreen.soundLevel != 2)
		{
			if (GameScreen.soundPlaying)
			{
				--GameScreen.soundIndex;
			}
			else
			{
				++GameScreen.soundIndex;
			}
			if (GameScreen.soundIndex == GameScreen.soundTimer)
			{
				++soundLevel;
				if (soundLevel == 1)
				{
					if (GameScreen.soundPlaying)
					{
						moveCursor(true);
					}
					else
					{
						moveCursor(false);
					}
					if (GameScreen.shakeY == 1)
					{
						if (GameScreen.soundPlaying)
						{
							int length = GameScreen.rowGroups[GameScreen.rowCount - 9].length;
							GameScreen.soundTimer = GameScreen.rowGroups[GameScreen.rowCount - 9][length - 2];
							GameScreen.soundIndex = GameScreen.rowGroups[GameScreen.rowCount - 9][length - 1];
						}
						else
						{
							GameScreen.soundIndex = 0;
							GameScreen.soundTimer = GameScreen.rowGroups[GameScreen.rowCount - 9][0];
						}
					}
					else
					{
						GameScreen.soundLevel = 2;
					}
				}
			}
		}

		if (GameScreen.soundLevel == 0)
		{
			return;
		}
		// Input is read only when idle and after the marker has finished walking.
		if (GameScreen.shakeY == 0)
		{
			if (GameScreen.isKeyPressed(8256))
			{
				// Moving right needs the next level to be unlocked.
				if (activeSlot <= GameScreen.rowIndex)
				{
					return;
				}
				GameScreen.soundLevel = 0;
				GameScreen.soundPlaying = false;
				updateSelection();
			}
			else if (GameScreen.isKeyPressed(4112))
			{
				if (GameScreen.rowIndex == 0 && activeSlot != 9)
				{
					return;
				}
				GameScreen.soundLevel = 0;
				GameScreen.soundPlaying = true;
				updateSelection();
			}
			if (GameScreen.isKeyPressed(327712))
			{
				GameScreen.stageIndex = GameScreen.rowIndex;

				setState(9);

				if (screenChanged)
				{
					checkSaveData();
				}
				Actor.bossAlive = false;
				// The cleared flag is written to offset 644 of configBytes.
				writeByte(configBytes, 644, (byte) (Actor.bossAlive ? 1 : 0)); // store the flag at offset 644

			}
			else if (GameScreen.isKeyPressed(1 << 17))
			{
				setState(2);
				screenChanged = false;
			}
		}
		updateGameTick();

	}

	private static void updateGameTick()
	{
		if (guard10 != GuardTable.values[10])
			return;
		if (GameScreen.shakeY == 2)
		{
			try
			{
				// Loading is spread over 13 frames, one step per call, with the heavy work on
				// steps 2, 5 and 8. After step 12 the stripes reopen.
				if (GameScreen.shakeTime == 2)
				{
					processEntryRange(GameScreen.rowCount);
				}
				else if (GameScreen.shakeTime == 5)
				{
					loadLevelSafely(rowCount);
				}
				else if (GameScreen.shakeTime == 8)
				{
					loadMapLayers(rowCount, false);
				}
				else if (GameScreen.shakeTime == 8)
				{
					processEntry(rowCount, shakeTime);
				}
			}
			catch (Exception exception)
			{
				Exception exception1;
				(exception1 = exception).printStackTrace();
			}
			if (GameScreen.shakeTime == 12)
			{
				shakeX = 0;
				GameScreen.shakeY = 3;
				GameScreen.shakeTime = 0;
			}
			else
			{
				++GameScreen.shakeTime;
			}
		}
	}

	private static void drawPauseScreen()
	{
		if (guard12 != GuardTable.values[12])
			return;
		setClip(0, 0, 240, 320);
		drawRect2(0, 0, 240, 320);

		setClip(0, 20, 240, 266);
		String text = null;
		if (screenState == 20)
		{
			text = GameScreen.getString(0, 43);
		}
		else
		{
			text = GameScreen.getString(0, 28);
		}
		font.style = screenState != 6 ? 0 : 0;
		int result;
		// soundCounter is the text's scroll start. A negative result restarts it at 266, the height of
		// the clip region. A held key scrolls 18 pixels more per frame.
		if ((result = font.drawText(graphics, text, 120, soundCounter, 0x11, 230, 0, -1)) < 0)
		{
			soundCounter = 266;
		}
		else
		{
			soundCounter -= 18;
		}
		if (cursorY2 == 8)
		{
			showMessage(getString(0, 20), "");
		}
		else
		{
			showMessage(getString(0, 18), screenState == 6 ? "" : getString(0, 17));
		}
		if (isKeyPressed(262144) && screenState == 20)
		{
			setState(19);
			optionEnabled = true;
			rowCount = 9;
		}
		if (isKeyHeld(65568) || isKeyHeld(33024))
		{
			soundCounter -= 18;
		}
		else if (isKeyPressed(131072))
		{
			setState(2);
			rowCount = 9;
		}
	}

	private static void loadMusicSafely()
	{
		if (guard12 != GuardTable.values[12])
			return;
		try
		{
			openResource("/19");
			// Track -1 maps to entry 0.
			loadTrack(-1);
			closeResource();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	final public static void loadTrack(int track)
	{
		if (guard9 != GuardTable.values[9])
			return;
		try
		{
			byte[] data;
			openResource("/19");
			// An empty entry leaves the previously loaded soundData in place.
			if ((data = readEntry(mapSoundId(track))) == null)
			{
				return;
			}

			soundData = null;
			soundData = data;
			closeResource();

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
	}

	public final static void playSound(int soundIndex, int loops)
	{
		if (guard13 != GuardTable.values[13])
			return;
		if (soundIndex == -1 || (!soundOn))
		{
			return;
		}

		// Avoid restarting the same track if already playing
		if (soundIndex == musicIndex && musicPlayer != null && musicPlayer.getState() == Player.STARTED)
		{
			return;
		}

		switch (soundIndex)
		{
			case 0:
			case 1:
			case 2:
			case 3:
				musicIndex = soundIndex;
				break;
		}
		// Only one player exists at a time. It is always built from soundData, and soundIndex
		// picks only MIDI (below volume) or WAV.
		stopSound();

		try
		{
			InputStream is;
			(is = new ByteArrayInputStream(soundData)).reset();
			// Choose type based on configured limit
			if (soundIndex < volume)
			{
				musicPlayer = Manager.createPlayer(is, "audio/midi");

			}
			else
			{
				musicPlayer = Manager.createPlayer(is, "audio/x-wav");
			}
			musicPlayer.realize();
			is.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// stopSound cleared the player, so a failed create leaves it null here.
		if (musicPlayer == null)
		{
			return;
		}

		try
		{
			musicPlayer.setLoopCount(loops); // -1 for infinite loop, 1 for single play
			musicPlayer.start();

			currentTrack = -1;

		}
		catch (Exception e)
		{
			ErrorLog.log(e, "play");
			e.printStackTrace();
		}
	}

	final public static void playSoundOnce(int soundIndex)
	{
		if (guard9 != GuardTable.values[9])
			return;
		playSound(soundIndex, 1);
	}

	final public static void stopSound()
	{
		if (guard13 != GuardTable.values[13])
			return;
		try
		{
			if (musicPlayer == null)
			{
				return;
			}

			// Stop, release and close in that order. On an exception the reference is kept.
			if (musicPlayer.getState() == Player.STARTED)
				musicPlayer.stop();
			if (musicPlayer.getState() == Player.PREFETCHED)
				musicPlayer.deallocate();
			musicPlayer.close();
			musicPlayer = null;

		}
		catch (Exception e)
		{
			return;
		}
	}

	final public static int mapSoundId(int sceneId)
	{
		if (guard8 != GuardTable.values[8])
			return 0;
		switch (sceneId)
		{
			case -1:
				return 0;
			case 0:
			case 1:
			case 5:
				return 1;
			case 2:
			case 3:
			case 4:
				return 2;
			case 6:
			case 7:
				return 3;
			case 8:
				return 4;
		}
		// Unknown scenes give -1, which playSound ignores.
		return -1;
	}

	public final static void replaySound()
	{
		if (guard10 != GuardTable.values[10])
			return;
		// Keep the stage's track running instead of restarting it.
		if (mapSoundId(stageIndex) == GameScreen.musicIndex && musicPlayer != null && musicPlayer.getState() == Player.STARTED)
		{
			return;
		}
		playSound(mapSoundId(stageIndex), -1); // loop forever
	}

	final static public String replaceAll(String string, String string2, String string3)
	{
		if (guard13 != GuardTable.values[13])
			return null;
		StringBuffer strBuff = new StringBuffer(string);
		int length = string2.length();
		int[] positions = new int[15];
		int counter = 0;

		// Each position is taken from the buffer after earlier matches were deleted, so it is
		// where that match starts once the previous ones are gone. The list ends with the -1 from
		// indexOf, and the insert loop below stops there.
		while ((positions[counter] = strBuff.toString().indexOf(string2)) != -1)
		{
			for (int j = 0; j < length; j++)
			{
				strBuff.deleteCharAt(positions[counter]);
			}
			counter++;
		}
		counter = 0;
		while (positions[counter] != -1)
		{
			strBuff.insert(positions[counter++], string3).toString();
			if (positions[counter] != -1)
			{
				// Later positions shift right by string3's length for every insertion already
				// made. Example: "aXbXc" with X replaced by YY gives positions 1 and 2; the second
				// becomes 2 + 2*1 = 4, so the result is "aYYbYYc".
				positions[counter] += string3.length() * counter;
			}
		}
		// A -1 in the first slot means nothing matched, so the input string is returned unchanged.
		if (positions[0] != -1)
		{
			return strBuff.toString();
		}
		return string;
	}
}
