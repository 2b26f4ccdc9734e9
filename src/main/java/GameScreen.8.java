import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas whose game state, script interpreter, save buffer and key state are all
 * static. Every method first compares one of the guardN fields with its entry in
 * GuardTable.values and, on a mismatch, returns at once without acting (boolean methods return
 * false, int methods return 0).
 */
final class GameScreen extends FullCanvas implements Runnable
{

	/** Runs every script that is not in the active list, in background mode. */
	public static final void runScripts()
	{
		if (guard11 != GuardTable.values[11])
		{
			return;
		}
		// Key bit 131072 comes from key code -7. Clearing the keys stops the press that skipped
		// the cutscene from also acting as input this frame.
		if (isKeyPressed(131072) && loaded)
		{
			drainInput = true;
			hasPending = false;
			clearKeys();
		}
		if (hasPending)
		{
			return;
		}
		for (int script = 0; script < mapKeys.length; script++)
		{
			boolean found = false;
			for (int n = 0; n < mapCursor; n++)
			{
				if (script == cellTimers[n])
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				// Scripts not in the active list run with active false and mode 1. On completion
				// they take the releaseScript path, never completeScript.
				runScript(script, found, 1);
			}
		}
	}

	public static final void runActiveScripts()
	{
		if (guard9 != GuardTable.values[9])
		{
			return;
		}
		for (int n = 0; n < mapCursor; n++)
		{
			runScript(cellTimers[n], true, cellStates[n]);
		}
	}

	public static final boolean isScriptActive(int script)
	{
		if (guard10 != GuardTable.values[10])
		{
			return false;
		}
		boolean found = false;
		for (int n = 0; n < mapCursor; n++)
		{
			if (script == cellTimers[n])
			{
				found = true;
				break;
			}
		}
		return found;
	}

	/** True if a running script is not in the active list. */
	public static final boolean hasPendingScripts()
	{
		if (guard8 != GuardTable.values[8])
		{
			return false;
		}
		if (levelData != null)
		{
			for (int script = 0; script < levelData.length; script++)
			{
				// A negative frame means the script is not running, so only scripts at frame 0 or
				// later count.
				if (levelData[script] >= 0)
				{
					int active = 0;
					for (int n = 0; n < mapCursor; n++)
					{
						if (script == cellTimers[n])
						{
							active = 1;
							break;
						}
					}
					if (active == 0)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Advances one script by one frame. Each track starts with its type
	 * (1 = camera, 2 = existing actor, 3 = spawned actor) followed by keyed
	 * blocks of commands.
	 */
	public static final void runScript(int scriptIndex, boolean active, int mode)
	{
		if (guard12 != GuardTable.values[12])
		{
			return;
		}
		Actor pendingTarget = null;
		if (levelData[scriptIndex] >= 0)
		{
			int allTracksDone = 1;
			byte[][] tracks = mapTiles[scriptIndex];
			// The post-increment means this call processes the old frame value and the next call
			// sees frame + 1.
			short frame = levelData[scriptIndex]++;
			for (int track = 0; track < tracks.length; track++)
			{
				Actor actor = null;
				int spare = 0;
				byte[] data = tracks[track];
				// A track is finished once its read position is within two bytes of the end. The
				// same test at the end of the loop decides allTracksDone.
				if (mapGrid[scriptIndex][track] < data.length - 2)
				{
					byte trackType = data[0];
					int typeSpare = 0;
					switch (trackType)
					{
						case 2:
						{
							// 16-bit values in script data are little-endian: the low byte comes
							// first, then the high byte shifted left by 8.
							int actorId = (data[2] & 0xff) + ((data[3] & 0xff) << 8);
							actor = findActorById(actorId);
							break;
						}
						case 3:
						{
							short typeId = (short) ((data[2] & 0xff) + ((data[3] & 0xff) << 8));
							// The tag ties a spawned actor to its type, script and track. For
							// example, type 5, script 2, track 3 gives 0x50203. It stays unique
							// only while script and track both fit in 8 bits.
							int tag = (typeId << 16) + (scriptIndex << 8) + track;
							if ((actor = findCineActorById(tag)) == null)
							{
								// A freshly spawned track actor starts hidden, with flag bit 0
								// cleared, until a flag command shows it.
								player.initSpawn(-2, typeId, 0, 0, 0, 200, false);
								actor = Actor.secondaryActor;
								actor.jumpHeight = tag;
								actor.onGround = false;
								actor.flags &= ~1;
								addCineActor(actor);
							}
							break;
						}
						default:
							break;
					}
					int pos = mapGrid[scriptIndex][track];
					int targetX = 0;
					int targetY = 0;
					short moveEndFrame = -1;
					// Each block holds a key frame, a command count and the commands. Blocks whose
					// key frame is still ahead are parsed again every frame, but the position is
					// not advanced.
					short keyFrame = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
					pos += 2;
					byte commandCount = data[pos++];
					for (int n = 0; n < commandCount; n++)
					{
						byte command;
						if ((command = data[pos++]) >= 100)
						{
							// Commands numbered 100 and above always return their argument length,
							// so pos skips them even on frames where they do not run.
							pos += executeCommand(command, data, pos, frame, keyFrame, actor);
						}
						else
						{
							switch (command)
							{
								case 11:
								case 12:
								case 21:
								case 31:
								case 41:
								{
									short valueX = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
									pos += 2;
									short valueY = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
									pos += 2;
									// The target is taken only up to the key frame. After that,
									// moveEndFrame stays -1 and no movement happens.
									if (frame <= keyFrame)
									{
										targetX = valueX;
										targetY = valueY;
										// Command 12 centres the view on the point
										if (command == 12)
										{
											// Subtracting half the 240x320 view puts the point at
											// the centre of the screen.
											targetX -= 120;
											targetY -= 160;
										}
										if (command == 11 || command == 12)
										{
											// Camera targets are clamped so the view stays within
											// 0..mapWidth-240 and 0..mapHeight-320.
											if (targetX < 0)
											{
												targetX = 0;
											}
											else if (targetX > viewRight - 240)
											{
												targetX = viewRight - 240;
											}
											if (targetY < 0)
											{
												targetY = 0;
											}
											else if (targetY > viewBottom - 320)
											{
												targetY = viewBottom - 320;
											}
										}
										moveEndFrame = keyFrame;
									}
									// A spawned actor whose first block sits at frame 0 is placed
									// directly on the point instead of moving there.
									if (trackType == 3 && frame == 0 && keyFrame == 0)
									{
										actor.posX2 = valueX;
										actor.posY2 = valueY;
									}
									continue;
								}
								case 22:
								case 32:
								case 42:
									if (keyFrame <= frame)
									{
										int animation;
										if ((animation = data[pos]) < 0)
										{
											// Reads the byte as unsigned, giving an animation
											// index from 0 to 255.
											animation += 256;
										}
										actor.setAnimation(animation);
									}
									pos++;
									continue;
								case 23:
								case 43:
									if (keyFrame <= frame)
									{
										int bits = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8)
											+ ((data[pos + 2] & 0xff) << 16) + ((data[pos + 3] & 0xff) << 24);
										// Bit 0 is copied into bit 16 so that, after the shift by
										// 16, it also lands on flag bit 0, which drives
										// visibility. For example, bits 1 becomes 0x10001 and
										// shifts down to 1.
										if ((bits & 1) != 0)
										{
											bits |= 0x10000;
										}
										actor.flags |= bits >> 16;
										actor.onGround = (actor.flags & 1) != 0;
									}
									pos += 4;
									continue;
								case 24:
								case 44:
									if (keyFrame <= frame)
									{
										int bits = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8)
											+ ((data[pos + 2] & 0xff) << 16) + ((data[pos + 3] & 0xff) << 24);
										if ((bits & 1) != 0)
										{
											bits |= 0x10000;
										}
										actor.flags &= ~(bits >> 16);
									}
									actor.onGround = (actor.flags & 1) != 0;
									pos += 4;
									continue;
								case 34:
								case 35:
								case 36:
								{
									int actorId = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
									pos += 2;
									pendingTarget = findActorById(actorId);
									break;
								}
								case 37:
								case 38:
								case 39:
									break;
								default:
									// Any other command below 100 consumes no argument bytes, so
									// the bytes after it are read as the next command.
									continue;
							}
							// Commands 34..39 carry one to three 16-bit arguments
							int argCount = (command - 34) % 3 + 1;
							int arg3 = -1;
							int arg2 = -1;
							int arg1 = -1;
							if (argCount >= 1)
							{
								arg1 = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
								pos += 2;
							}
							if (argCount >= 2)
							{
								arg2 = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
								pos += 2;
							}
							if (argCount >= 3)
							{
								arg3 = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
								pos += 2;
							}
							// When the actor id of commands 34 to 36 resolves, its arguments are
							// consumed but no event fires.
							if (pendingTarget != null)
							{
								pendingTarget = null;
							}
							else if (keyFrame == frame)
							{
								handleScriptEvent(arg1, arg2, arg3, argCount);
							}
						}
					}
					if (keyFrame == frame)
					{
						mapGrid[scriptIndex][track] = pos;
					}
					else if (keyFrame < frame)
					{
						mapGrid[scriptIndex][track] = pos;
					}
					if (mapGrid[scriptIndex][track] < data.length - 2)
					{
						allTracksDone = 0;
					}
					else if (trackType == 3)
					{
						removeActor(actor);
					}
					// Move a step towards the target so it is reached on the key frame
					if (moveEndFrame >= 0)
					{
						if (trackType == 1)
						{
							cameraX2 += (targetX - cameraX2) / (moveEndFrame - frame + 1);
							cameraY += (targetY - cameraY) / (moveEndFrame - frame + 1);
							storeViewRect();
						}
						else
						{
							actor.posX2 += (targetX - actor.posX2) / (moveEndFrame - frame + 1);
							actor.posY2 += (targetY - actor.posY2) / (moveEndFrame - frame + 1);
							actor.updateCamera();
						}
					}
				}
			}
			// scriptRetry, set by command 101, ends the script even while tracks still have
			// data. It is cleared here.
			if (allTracksDone != 0 || scriptRetry)
			{
				scriptRetry = false;
				if (mode == 0)
				{
					markLocked(scriptIndex);
					return;
				}
				openLevel(scriptIndex);
				if (awaitingReply)
				{
					awaitingReply = false;
					loaded = false;
					removeActor(player.attached);
					player.attached = null;
					if (replyIsPositive)
					{
						startLevel(indexOfId(replyIdA));
						// On a win the enemy loses a fifth of its hp, rounded down, and is kept at
						// 1 or more. For example, 12 becomes 10.
						Actor.player.hitPoints -= Actor.player.hitPoints / 5;
						if (Actor.player.hitPoints <= 0)
						{
							Actor.player.hitPoints = 1;
							return;
						}
					}
					else
					{
						startLevel(indexOfId(replyIdB));
						// On a loss the player loses a third of their hp, rounded down. For
						// example, 30 becomes 20, while 2 stays 2.
						cameraX4 -= cameraX4 / 3;
					}
				}
			}
		}
	}

	static final void handleScriptEvent(int event, int arg2, int arg3, int argCount)
	{
		if (guard12 != GuardTable.values[12])
		{
			return;
		}
		// Only events that carry exactly two arguments have an effect. The event number is the
		// first argument.
		if (argCount == 1)
		{
			return;
		}
		if (argCount == 2)
		{
			switch (event)
			{
				case 0:
					comboCount = 14;
					comboTimer = 17;
					bonusPoints = 2;
					bossAlive2 = false;
					justJumped = false;
					return;
				case 1:
					bossAlive2 = true;
					killCount = 35;
					return;
				case 2:
					killCount = 0;
					return;
				case 3:
					setState(15);
					break;
				default:
					break;
			}
		}
	}

	static final int getCommandLength(int command)
	{
		if (guard8 != GuardTable.values[8])
		{
			return 0;
		}
		// Indexed by command - 100, so only commands from 100 upwards may be passed.
		return opcodeLengths[command - 100];
	}

	/**
	 * Executes a command numbered 100 or above when the script is on its key
	 * frame, and returns the command's argument length in bytes.
	 */
	static final int executeCommand(int command, byte[] data, int pos, int frame, int keyFrame, Actor actor)
	{
		if (guard12 != GuardTable.values[12])
		{
			return 0;
		}
		int length = getCommandLength(command);
		if (frame != keyFrame)
		{
			return length;
		}
		switch (command)
		{
			case 100:
			{
				short actorId = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				pos += 2;
				short newX = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				pos += 2;
				short newY = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				Actor target = findActorById(actorId);
				target.setPosition(newX, newY);
				break;
			}
			case 101:
			{
				short scene = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				scriptRetry = true;
				startLevel(indexOfId(scene));
				break;
			}
			case 102:
			{
				short music = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				pos += 2;
				byte loops;
				// A stored loop count of 0 is passed to playMusic as -1.
				if ((loops = data[pos]) == 0)
				{
					loops = -1;
				}
				playSound(music, loops);
				break;
			}
			case 103:
				stopSound();
				break;
			case 104:
			{
				short eventId = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				startEvent(eventId);
				break;
			}
			case 106:
			{
				int action = data[pos] & 0xff;
				if (actor.isAnimFinished())
				{
					actor.setAnimation(action);
					break;
				}
				actor.fallSpeed = action;
				break;
			}
			case 107:
			{
				int bits = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8) + ((data[pos + 2] & 0xff) << 16)
					+ ((data[pos + 3] & 0xff) << 24);
				actor.flags |= bits;
				break;
			}
			case 108:
			{
				int bits = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8) + ((data[pos + 2] & 0xff) << 16)
					+ ((data[pos + 3] & 0xff) << 24);
				actor.flags &= ~bits;
				break;
			}
			case 111:
			case 116:
			{
				int textGroup = data[pos] & 0xff;
				pos++;
				int textIndex = data[pos] & 0xff;
				pos++;
				int portrait = data[pos] & 0xff;
				pos++;
				int pose = data[pos] & 0xff;
				pos++;
				int anchorX;
				int anchorY;
				// 111 gives the dialog position, 116 places it at the actor
				if (command == 111)
				{
					anchorX = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
					pos += 2;
					anchorY = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				}
				else
				{
					actor.getBounds();
					anchorX = actor.posX2;
					anchorY = actor.bounds[1];
				}
				// While a dialog is already showing, this command is ignored and its text is
				// dropped.
				if (infoText == null)
				{
					infoText = getString(textGroup, textIndex);
					messageTitle = getString(0, portrait + 80);
					cameraX = 0;
					messageType = portrait;
					messageArg = pose;
					messageType = -1;
					int narrow = messageType != -1 && messageType <= 2 ? 1 : 0;
					int spareLine = 0;
					font.style = 0;
					// The text is prefixed with '}' and wrapped at width 175 for narrow portraits,
					// otherwise at 210.
					font.setText(new StringBuffer().append('}').append(infoText).toString(), narrow != 0 ? 175 : 210);
					messageFrames = 0;
					// The dialog position is stored relative to the view at the moment it opens.
					introStartX = anchorX - cameraX2;
					introStartY = anchorY - cameraY;
					startEvent(5);
				}
				break;
			}
			case 113:
				removeActor(actor);
				break;
			case 114:
				menuChoice = randomRange(0, 5);
				// The challenge actor spawns at the centre of the current view.
				player.attachItem(iconIds[menuChoice], cameraX2 + 120, cameraY + 160);
				replyIdA = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				pos += 2;
				replyIdB = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				awaitingReply = true;
				replyIsPositive = false;
				break;
			case 115:
				loaded = false;
				break;
			case 117:
				cutscene = true;
				cursorA = actor.posX2;
				cursor = actor.posY2;
				hitCount = 0;
				break;
			case 119:
				startEvent(17);
				break;
			case 120:
				actor.animFrame = data[pos] & 0xff;
				break;
			case 121:
				startEvent(18);
				break;
			default:
				break;
		}
		return length;
	}

	/** Writes the save buffer when {@code write} is set, else loads it. */
	public static final void accessSave(boolean write)
	{
		if (guard9 != GuardTable.values[9])
		{
			return;
		}
		try
		{
			RecordStore store;
			// The save is a single record with id 1. The first write adds it, and later writes
			// overwrite it.
			if ((store = RecordStore.openRecordStore("/dvseed.sav", true)).getNumRecords() <= 0)
			{
				// Loading from an empty store returns without touching configBytes, and hasSave
				// keeps its value.
				if (!write)
				{
					store.closeRecordStore();
					return;
				}
				store.addRecord(configBytes, 0, debugFlag);
			}
			else if (write)
			{
				store.setRecord(1, configBytes, 0, debugFlag);
			}
			else
			{
				store.getRecord(1, configBytes, 0);
				hasSave = true;
			}
			store.closeRecordStore();
			return;
		}
		catch (Exception e)
		{
			// Any record store failure is swallowed, so the caller gets no signal that saving or
			// loading failed.
			e.toString();
			return;
		}
	}

	private static void drawSplash2()
	{
		if (guard11 != GuardTable.values[11])
		{
			return;
		}
		setClip(0, 0, 240, 320);
		if (backdrop == null)
		{
			loadSprites(0, true);
		}
		drawImage(backdrop, 0, 0, 0);
		font.style = 0;
		// Blinking prompt
		if (frameCounter2 % 10 > 5)
		{
			// Anchor 17 is Graphics.TOP | Graphics.HCENTER.
			font.drawString(graphics, getString(0, 10), 120, 300, 17);
		}
		if (anyKeyPressed())
		{
			setState(2);
		}
	}

	/** Maps a device key code to the game's key bit. */
	private static int keyCodeToMask(int keyCode)
	{
		if (guard10 != GuardTable.values[10])
		{
			return 0;
		}
		switch (keyCode)
		{
			case -7:
				return 131072;
			case -6:
				return 262144;
			case -5:
				return 65536;
			case -4:
				return 8192;
			case -3:
				return 4096;
			case -2:
				return 32768;
			case -1:
				return 16384;
			case 35:
				return 1024;
			case 42:
				return 2048;
			// Key codes 48 to 57 are the number keys 0 to 9 and map to bits 1 to 512. Codes 35 and
			// 42 are '#' and '*'.
			case 48:
				return 1;
			case 49:
				return 2;
			case 50:
				return 4;
			case 51:
				return 8;
			case 52:
				return 16;
			case 53:
				return 32;
			case 54:
				return 64;
			case 55:
				return 128;
			case 56:
				return 256;
			case 57:
				return 512;
			default:
				return 0;
		}
	}

	private static boolean checkCheatCode()
	{
		if (guard13 != GuardTable.values[13])
		{
			return false;
		}
		// The next expected key advances the sequence. Any other key restarts it from the first
		// step, even if that key is itself the first step.
		if (isKeyPressed(cheatCode[cheatIndex]))
		{
			cheatIndex++;
			if (cheatIndex == cheatCode.length)
			{
				cheatIndex = 0;
				playSoundOnce(-1);
				clearKeys();
				cheatEntered = true;
				return true;
			}
		}
		else if (anyKeyPressed())
		{
			cheatIndex = 0;
		}
		return false;
	}

	/** Latches the key events collected since the last frame. */
	public static final void updateKeys()
	{
		if (guard12 != GuardTable.values[12])
		{
			return;
		}
		// fxC is reset to 0 on a frame with a press and then incremented, so it reads 1 on
		// that frame.
		if (fxX != 0)
		{
			fxC = 0;
		}
		if (fxA != 0)
		{
			fxH = -1;
		}
		fxC++;
		// A change in the held keys, or nothing held, ends the current hold.
		if (fxW != fxZ || fxW == 0)
		{
			// A key held for only a few frames counts as a quick tap
			if (player != null && (player.state == 2 || player.state == 3) && fxH >= 0)
			{
				if (fxH <= 2)
				{
					Actor.quickTap = true;
				}
				else
				{
					Actor.quickTap = false;
				}
			}
			fxH = -1;
		}
		if (fxW != 0)
		{
			fxH++;
		}
		// Pending edges are latched into the current frame and then cleared, so each press or
		// release is reported for exactly one frame.
		fxW = fxZ;
		fxX = fxY;
		fxA = fxB;
		fxY = 0;
		fxB = 0;
	}

	protected final void keyPressed(int keyCode)
	{
		if (guard12 != GuardTable.values[12])
		{
			return;
		}
		fxY |= keyCodeToMask(keyCode);
		int mask = keyCodeToMask(keyCode);
		fxY |= mask;
		// A new direction cancels the other directions
		if ((mask & 0x1010) != 0)
		{
			fxY &= ~0x2040;
			fxY &= ~0x4004;
			fxY &= ~0x8100;
		}
		if ((mask & 0x2040) != 0)
		{
			fxY &= ~0x1010;
			fxY &= ~0x4004;
			fxY &= ~0x8100;
		}
		if ((mask & 0x4004) != 0)
		{
			fxY &= ~0x1010;
			fxY &= ~0x2040;
			fxY &= ~0x8100;
		}
		if ((mask & 0x8100) != 0)
		{
			fxY &= ~0x1010;
			fxY &= ~0x2040;
			fxY &= ~0x4004;
		}
		// Mask 0x10020 (key code -5 or '5') clears every pending direction.
		if ((mask & 0x10020) != 0)
		{
			fxY &= ~0x1010;
			fxY &= ~0x2040;
			fxY &= ~0x8100;
			fxY &= ~0x4004;
		}
		// Held and down bits are set at once, so isKeyHeld sees a press before the next
		// updateKeys.
		fxW |= fxY;
		fxZ |= fxY;
	}

	protected final void keyReleased(int keyCode)
	{
		if (guard12 != GuardTable.values[12])
		{
			return;
		}
		fxB |= keyCodeToMask(keyCode);
		// Released bits leave the held and down sets immediately, while the release edge waits for
		// updateKeys.
		fxZ &= ~fxB;
		fxW &= ~fxB;
	}

	public static final boolean isKeyHeld(int mask)
	{
		if (guard10 != GuardTable.values[10])
		{
			return false;
		}
		if ((fxW & mask) != 0)
		{
			return true;
		}
		return false;
	}

	public static final boolean isKeyPressed(int mask)
	{
		if (guard12 != GuardTable.values[12])
		{
			return false;
		}
		// True only during the frame after updateKeys latched the press.
		if ((fxX & mask) != 0)
		{
			return true;
		}
		return false;
	}

	public static final boolean anyKeyPressed()
	{
		if (guard13 != GuardTable.values[13])
		{
			return false;
		}
		if (fxX != 0)
		{
			return true;
		}
		return false;
	}

	public static final void clearKeys()
	{
		if (guard12 != GuardTable.values[12])
		{
			return;
		}
		// Pending edges are cleared too, so presses that arrived before this call are lost.
		fxZ = 0;
		fxW = 0;
		fxX = 0;
		fxA = 0;
		fxY = 0;
		fxB = 0;
	}
}
