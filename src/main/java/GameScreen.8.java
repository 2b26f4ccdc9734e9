import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas whose game state, script interpreter, save buffer and key state are all
 * static. Every method first compares one of the guardKey fields with its entry in
 * GuardTable.guards and, on a mismatch, returns at once without acting (boolean methods return
 * false, int methods return 0).
 */
final class GameScreen extends FullCanvas implements Runnable
{

	static TextRenderer textRenderer;

	private static Image splashImage;

	public static Graphics graphics;

	public static DirectGraphics directGraphics;

	public static boolean running;

	public static final int[] valueTable;

	public static int[] pointBuffer;

	public static int[] rectBuffer;

	public static int gameState;

	public static int playerHp;

	public static int pendingState;

	public static int menuIndex;

	public static int levelNumber;

	public static long startTime;

	public static int score;

	public static int lives;

	public static int gameFrameCount;

	public static long frameStartTime;

	public static long frameDuration;

	public static boolean paused;

	public static boolean soundEnabled;

	static int followTimer;

	static int followX;

	static int followY;

	public static int dialogScroll;

	public static int viewOffsetX;

	public static int viewOffsetY;

	public static int combo;

	public static int shakeAmount;

	public static boolean shakeEnabled;

	public static boolean vibrationEnabled;

	public static int bonusPoints;

	public static int bonusTimer;

	public static final int[] bonusTable;

	public static int panelX;

	public static int panelY;

	public static int panelMode;

	public static int panelFrame;

	public static int effectTimer;

	public static boolean effectActive;

	public static boolean panelVisible;

	public static String dialogText;

	public static String dialogSpeaker;

	public static int dialogOffsetX;

	public static int dialogOffsetY;

	public static int dialogPortrait;

	public static int dialogPose;

	public static int dialogProgress;

	public static Actor player;

	public static int mapWidth;

	public static int mapHeight;

	// ###########################################################################
	// -- Script interpreter -------------------------------------------------
	// ###########################################################################

	/** Per script, per track: packed command data. */
	public static byte[][][] scriptData;

	public static short[] scriptTable;

	/** Current frame of each script; negative means the script is not running. */
	public static short[] scriptFrames;

	/** Read position inside each track of each script. */
	public static int[][] trackPositions;

	public static boolean scriptsHalted;

	public static boolean cutsceneSkipped;

	public static boolean cutsceneSkippable;

	public static boolean followingActor;

	public static int activeScriptCount;

	public static int[] activeScripts;

	public static byte[] activeScriptModes;

	/**
	 * Byte length of each script command. Index = command - 100.
	 */
	static final int[] commandLength;

	static int challengeIndex;

	static boolean challengePending;

	static boolean challengeWon;

	static int winScene;

	static int loseScene;

	static final int[] challengeTypes;

	static boolean forceScriptEnd;

	// ###########################################################################
	// -- Save / persistence -------------------------------------------------
	// ###########################################################################

	static final int SAVE_SIZE;

	static byte[] saveData;

	public static boolean saveLoaded;

	// ###########################################################################
	// -- Input state --------------------------------------------------------
	// ###########################################################################

	static int keysPressed;

	static int keysPressedPending;

	static int keysDown;

	static int keysHeld;

	static int holdFrames;

	static int keysReleased;

	static int keysReleasedPending;

	static int idleFrames;

	// ###########################################################################
	// -- Cheat code ---------------------------------------------------------
	// ###########################################################################

	static int cheatProgress;

	static boolean cheatActivated;

	static final int[] cheatSequence;

	public static int guardKey8 = 494;
	public static int guardKey9 = 24669;
	public static int guardKey10 = 53513;
	public static int guardKey11 = 48152;
	public static int guardKey12 = 44902;
	public static int guardKey13 = 63733;

	/** Runs every script that is not in the active list, in background mode. */
	public static final void runScripts()
	{
		if (guardKey11 != GuardTable.guards[11])
		{
			return;
		}
		// Key bit 131072 comes from key code -7. Clearing the keys stops the press that skipped
		// the cutscene from also acting as input this frame.
		if (isKeyPressed(131072) && cutsceneSkippable)
		{
			cutsceneSkipped = true;
			scriptsHalted = false;
			clearKeys();
		}
		if (scriptsHalted)
		{
			return;
		}
		for (int script = 0; script < scriptTable.length; script++)
		{
			boolean found = false;
			for (int n = 0; n < activeScriptCount; n++)
			{
				if (script == activeScripts[n])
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
		if (guardKey9 != GuardTable.guards[9])
		{
			return;
		}
		for (int n = 0; n < activeScriptCount; n++)
		{
			runScript(activeScripts[n], true, activeScriptModes[n]);
		}
	}

	public static final boolean isScriptActive(int script)
	{
		if (guardKey10 != GuardTable.guards[10])
		{
			return false;
		}
		boolean found = false;
		for (int n = 0; n < activeScriptCount; n++)
		{
			if (script == activeScripts[n])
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
		if (guardKey8 != GuardTable.guards[8])
		{
			return false;
		}
		if (scriptFrames != null)
		{
			for (int script = 0; script < scriptFrames.length; script++)
			{
				// A negative frame means the script is not running, so only scripts at frame 0 or
				// later count.
				if (scriptFrames[script] >= 0)
				{
					int active = 0;
					for (int n = 0; n < activeScriptCount; n++)
					{
						if (script == activeScripts[n])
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
		if (guardKey12 != GuardTable.guards[12])
		{
			return;
		}
		Actor pendingTarget = null;
		if (scriptFrames[scriptIndex] >= 0)
		{
			int allTracksDone = 1;
			byte[][] tracks = scriptData[scriptIndex];
			// The post-increment means this call processes the old frame value and the next call
			// sees frame + 1.
			short frame = scriptFrames[scriptIndex]++;
			for (int track = 0; track < tracks.length; track++)
			{
				Actor actor = null;
				int spare = 0;
				byte[] data = tracks[track];
				// A track is finished once its read position is within two bytes of the end. The
				// same test at the end of the loop decides allTracksDone.
				if (trackPositions[scriptIndex][track] < data.length - 2)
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
							actor = findActor(actorId);
							break;
						}
						case 3:
						{
							short typeId = (short) ((data[2] & 0xff) + ((data[3] & 0xff) << 8));
							// The tag ties a spawned actor to its type, script and track. For
							// example, type 5, script 2, track 3 gives 0x50203. It stays unique
							// only while script and track both fit in 8 bits.
							int tag = (typeId << 16) + (scriptIndex << 8) + track;
							if ((actor = findActorByTag(tag)) == null)
							{
								// A freshly spawned track actor starts hidden, with flag bit 0
								// cleared, until a flag command shows it.
								player.spawn(-2, typeId, 0, 0, 0, 200, false);
								actor = Actor.lastSpawned;
								actor.tag = tag;
								actor.visible = false;
								actor.flags &= ~1;
								addActor(actor);
							}
							break;
						}
						default:
							break;
					}
					int pos = trackPositions[scriptIndex][track];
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
											else if (targetX > mapWidth - 240)
											{
												targetX = mapWidth - 240;
											}
											if (targetY < 0)
											{
												targetY = 0;
											}
											else if (targetY > mapHeight - 320)
											{
												targetY = mapHeight - 320;
											}
										}
										moveEndFrame = keyFrame;
									}
									// A spawned actor whose first block sits at frame 0 is placed
									// directly on the point instead of moving there.
									if (trackType == 3 && frame == 0 && keyFrame == 0)
									{
										actor.x = valueX;
										actor.y = valueY;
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
										actor.visible = (actor.flags & 1) != 0;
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
									actor.visible = (actor.flags & 1) != 0;
									pos += 4;
									continue;
								case 34:
								case 35:
								case 36:
								{
									int actorId = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
									pos += 2;
									pendingTarget = findActor(actorId);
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
						trackPositions[scriptIndex][track] = pos;
					}
					else if (keyFrame < frame)
					{
						trackPositions[scriptIndex][track] = pos;
					}
					if (trackPositions[scriptIndex][track] < data.length - 2)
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
							viewOffsetX += (targetX - viewOffsetX) / (moveEndFrame - frame + 1);
							viewOffsetY += (targetY - viewOffsetY) / (moveEndFrame - frame + 1);
							updateCamera();
						}
						else
						{
							actor.x += (targetX - actor.x) / (moveEndFrame - frame + 1);
							actor.y += (targetY - actor.y) / (moveEndFrame - frame + 1);
							actor.updatePosition();
						}
					}
				}
			}
			// forceScriptEnd, set by command 101, ends the script even while tracks still have
			// data. It is cleared here.
			if (allTracksDone != 0 || forceScriptEnd)
			{
				forceScriptEnd = false;
				if (mode == 0)
				{
					completeScript(scriptIndex);
					return;
				}
				releaseScript(scriptIndex);
				if (challengePending)
				{
					challengePending = false;
					cutsceneSkippable = false;
					removeActor(player.linkedActor);
					player.linkedActor = null;
					if (challengeWon)
					{
						startScene(lookupScene(winScene));
						// On a win the enemy loses a fifth of its hp, rounded down, and is kept at
						// 1 or more. For example, 12 becomes 10.
						Actor.currentEnemy.hp -= Actor.currentEnemy.hp / 5;
						if (Actor.currentEnemy.hp <= 0)
						{
							Actor.currentEnemy.hp = 1;
							return;
						}
					}
					else
					{
						startScene(lookupScene(loseScene));
						// On a loss the player loses a third of their hp, rounded down. For
						// example, 30 becomes 20, while 2 stays 2.
						playerHp -= playerHp / 3;
					}
				}
			}
		}
	}

	static final void handleScriptEvent(int event, int arg2, int arg3, int argCount)
	{
		if (guardKey12 != GuardTable.guards[12])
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
					panelX = 14;
					panelY = 17;
					panelMode = 2;
					effectActive = false;
					panelVisible = false;
					return;
				case 1:
					effectActive = true;
					effectTimer = 35;
					return;
				case 2:
					effectTimer = 0;
					return;
				case 3:
					setScreen(15);
					break;
				default:
					break;
			}
		}
	}

	static final int getCommandLength(int command)
	{
		if (guardKey8 != GuardTable.guards[8])
		{
			return 0;
		}
		// Indexed by command - 100, so only commands from 100 upwards may be passed.
		return commandLength[command - 100];
	}

	/**
	 * Executes a command numbered 100 or above when the script is on its key
	 * frame, and returns the command's argument length in bytes.
	 */
	static final int executeCommand(int command, byte[] data, int pos, int frame, int keyFrame, Actor actor)
	{
		if (guardKey12 != GuardTable.guards[12])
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
				Actor target = findActor(actorId);
				target.setPosition(newX, newY);
				break;
			}
			case 101:
			{
				short scene = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				forceScriptEnd = true;
				startScene(lookupScene(scene));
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
				playMusic(music, loops);
				break;
			}
			case 103:
				stopMusic();
				break;
			case 104:
			{
				short eventId = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				triggerEvent(eventId);
				break;
			}
			case 106:
			{
				int action = data[pos] & 0xff;
				if (actor.isIdle())
				{
					actor.setAction(action);
					break;
				}
				actor.pendingAction = action;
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
					actor.computeBounds();
					anchorX = actor.x;
					anchorY = actor.bounds[1];
				}
				// While a dialog is already showing, this command is ignored and its text is
				// dropped.
				if (dialogText == null)
				{
					dialogText = getString(textGroup, textIndex);
					dialogSpeaker = getString(0, portrait + 80);
					dialogScroll = 0;
					dialogPortrait = portrait;
					dialogPose = pose;
					dialogPortrait = -1;
					int narrow = dialogPortrait != -1 && dialogPortrait <= 2 ? 1 : 0;
					int spareLine = 0;
					textRenderer.firstLine = 0;
					// The text is prefixed with '}' and wrapped at width 175 for narrow portraits,
					// otherwise at 210.
					textRenderer.setText(new StringBuffer().append('}').append(dialogText).toString(), narrow != 0 ? 175 : 210);
					dialogProgress = 0;
					// The dialog position is stored relative to the view at the moment it opens.
					dialogOffsetX = anchorX - viewOffsetX;
					dialogOffsetY = anchorY - viewOffsetY;
					setSubState(5);
				}
				break;
			}
			case 113:
				removeActor(actor);
				break;
			case 114:
				challengeIndex = randomRange(0, 5);
				// The challenge actor spawns at the centre of the current view.
				player.spawnAt(challengeTypes[challengeIndex], viewOffsetX + 120, viewOffsetY + 160);
				winScene = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				pos += 2;
				loseScene = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
				challengePending = true;
				challengeWon = false;
				break;
			case 115:
				cutsceneSkippable = false;
				break;
			case 117:
				followingActor = true;
				followX = actor.x;
				followY = actor.y;
				followTimer = 0;
				break;
			case 119:
				setSubState(17);
				break;
			case 120:
				actor.style = data[pos] & 0xff;
				break;
			case 121:
				setSubState(18);
				break;
			default:
				break;
		}
		return length;
	}

	/** Writes the save buffer when {@code write} is set, else loads it. */
	public static final void accessSave(boolean write)
	{
		if (guardKey9 != GuardTable.guards[9])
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
				// Loading from an empty store returns without touching saveData, and saveLoaded
				// keeps its value.
				if (!write)
				{
					store.closeRecordStore();
					return;
				}
				store.addRecord(saveData, 0, SAVE_SIZE);
			}
			else if (write)
			{
				store.setRecord(1, saveData, 0, SAVE_SIZE);
			}
			else
			{
				store.getRecord(1, saveData, 0);
				saveLoaded = true;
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

	private static void drawSplash()
	{
		if (guardKey11 != GuardTable.guards[11])
		{
			return;
		}
		clearRect(0, 0, 240, 320);
		if (splashImage == null)
		{
			loadImages(0, true);
		}
		drawImage(splashImage, 0, 0, 0);
		textRenderer.firstLine = 0;
		// Blinking prompt
		if (gameFrameCount % 10 > 5)
		{
			// Anchor 17 is Graphics.TOP | Graphics.HCENTER.
			textRenderer.drawString(graphics, getString(0, 10), 120, 300, 17);
		}
		if (anyKeyPressed())
		{
			setScreen(2);
		}
	}

	/** Maps a device key code to the game's key bit. */
	private static int keyCodeToMask(int keyCode)
	{
		if (guardKey10 != GuardTable.guards[10])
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
		if (guardKey13 != GuardTable.guards[13])
		{
			return false;
		}
		// The next expected key advances the sequence. Any other key restarts it from the first
		// step, even if that key is itself the first step.
		if (isKeyPressed(cheatSequence[cheatProgress]))
		{
			cheatProgress++;
			if (cheatProgress == cheatSequence.length)
			{
				cheatProgress = 0;
				applyCheat(-1);
				clearKeys();
				cheatActivated = true;
				return true;
			}
		}
		else if (anyKeyPressed())
		{
			cheatProgress = 0;
		}
		return false;
	}

	/** Latches the key events collected since the last frame. */
	public static final void updateKeys()
	{
		if (guardKey12 != GuardTable.guards[12])
		{
			return;
		}
		// idleFrames is reset to 0 on a frame with a press and then incremented, so it reads 1 on
		// that frame.
		if (keysPressed != 0)
		{
			idleFrames = 0;
		}
		if (keysReleased != 0)
		{
			holdFrames = -1;
		}
		idleFrames++;
		// A change in the held keys, or nothing held, ends the current hold.
		if (keysHeld != keysDown || keysHeld == 0)
		{
			// A key held for only a few frames counts as a quick tap
			if (player != null && (player.state == 2 || player.state == 3) && holdFrames >= 0)
			{
				if (holdFrames <= 2)
				{
					Actor.quickTap = true;
				}
				else
				{
					Actor.quickTap = false;
				}
			}
			holdFrames = -1;
		}
		if (keysHeld != 0)
		{
			holdFrames++;
		}
		// Pending edges are latched into the current frame and then cleared, so each press or
		// release is reported for exactly one frame.
		keysHeld = keysDown;
		keysPressed = keysPressedPending;
		keysReleased = keysReleasedPending;
		keysPressedPending = 0;
		keysReleasedPending = 0;
	}

	protected final void keyPressed(int keyCode)
	{
		if (guardKey12 != GuardTable.guards[12])
		{
			return;
		}
		keysPressedPending |= keyCodeToMask(keyCode);
		int mask = keyCodeToMask(keyCode);
		keysPressedPending |= mask;
		// A new direction cancels the other directions
		if ((mask & 0x1010) != 0)
		{
			keysPressedPending &= ~0x2040;
			keysPressedPending &= ~0x4004;
			keysPressedPending &= ~0x8100;
		}
		if ((mask & 0x2040) != 0)
		{
			keysPressedPending &= ~0x1010;
			keysPressedPending &= ~0x4004;
			keysPressedPending &= ~0x8100;
		}
		if ((mask & 0x4004) != 0)
		{
			keysPressedPending &= ~0x1010;
			keysPressedPending &= ~0x2040;
			keysPressedPending &= ~0x8100;
		}
		if ((mask & 0x8100) != 0)
		{
			keysPressedPending &= ~0x1010;
			keysPressedPending &= ~0x2040;
			keysPressedPending &= ~0x4004;
		}
		// Mask 0x10020 (key code -5 or '5') clears every pending direction.
		if ((mask & 0x10020) != 0)
		{
			keysPressedPending &= ~0x1010;
			keysPressedPending &= ~0x2040;
			keysPressedPending &= ~0x8100;
			keysPressedPending &= ~0x4004;
		}
		// Held and down bits are set at once, so isKeyHeld sees a press before the next
		// updateKeys.
		keysHeld |= keysPressedPending;
		keysDown |= keysPressedPending;
	}

	protected final void keyReleased(int keyCode)
	{
		if (guardKey12 != GuardTable.guards[12])
		{
			return;
		}
		keysReleasedPending |= keyCodeToMask(keyCode);
		// Released bits leave the held and down sets immediately, while the release edge waits for
		// updateKeys.
		keysDown &= ~keysReleasedPending;
		keysHeld &= ~keysReleasedPending;
	}

	public static final boolean isKeyHeld(int mask)
	{
		if (guardKey10 != GuardTable.guards[10])
		{
			return false;
		}
		if ((keysHeld & mask) != 0)
		{
			return true;
		}
		return false;
	}

	public static final boolean isKeyPressed(int mask)
	{
		if (guardKey12 != GuardTable.guards[12])
		{
			return false;
		}
		// True only during the frame after updateKeys latched the press.
		if ((keysPressed & mask) != 0)
		{
			return true;
		}
		return false;
	}

	public static final boolean anyKeyPressed()
	{
		if (guardKey13 != GuardTable.guards[13])
		{
			return false;
		}
		if (keysPressed != 0)
		{
			return true;
		}
		return false;
	}

	public static final void clearKeys()
	{
		if (guardKey12 != GuardTable.guards[12])
		{
			return;
		}
		// Pending edges are cleared too, so presses that arrived before this call are lost.
		keysDown = 0;
		keysHeld = 0;
		keysPressed = 0;
		keysReleased = 0;
		keysPressedPending = 0;
		keysReleasedPending = 0;
	}
}
