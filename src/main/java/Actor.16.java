import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public final class Actor extends Canvas implements Runnable {

	/**
	 * Runs only when the command differs from the current state, or when forced. So a repeated
	 * command is ignored unless forceExecute is set. State is written last, so every case below
	 * still sees the previous command in this.state.
	 */
	private void dispatchCommand(int commandId, boolean forceExecute) {
		if (forceExecute || commandId != this.state) {
			switch (this.type) {
			case 2:
				switch (commandId) {
				case 2:
					if (getDirection() != 0
							&& getDirection() != 1) {
						forceAnimation(8, true);
					} else {
						forceAnimation(7, true);
					}
					decelerate();
					resetMotion();
					// Adds a small random backward push of at most 256 on top of the reset motion.
					velX = -randomInt(256);
					break;
				case 3:
					this.spawnActor(39, 1, 3,
							0, -5,
							302, facingLeft);
					break;
				case 101:
					setAnimation(2);
					break;
				case 102:
					setAnimation(4);
					resetMotion();
					break;
				case 103:
					setAnimation(2);
					extraR = 500;
					break;
				case 111:
					setAnimation(6);
					break;
				case 112:
					setAnimation(1);
					extraR = 500;
					break;
				case 113:
					setAnimation(3);
					resetMotion();
					extraR = 800;
					break;
				case 114:
					// test collisions with the hit box in place of the bounds
					hitCounts[0] = bounds[0];
					hitCounts[2] = bounds[2];
					hitCounts[1] = bounds[1];
					hitCounts[3] = bounds[3];
					bounds[0] = hitBox[0];
					bounds[2] = hitBox[2];
					bounds[1] = hitBox[1];
					bounds[3] = hitBox[3];
					adjustPosition(true, false);
					// Put the normal bounds back right after the test, so all later code uses the
					// regular box. tempBox is shared static scratch and is only valid between
					// these two copies.
					bounds[0] = hitCounts[0];
					bounds[2] = hitCounts[2];
					bounds[1] = hitCounts[1];
					bounds[3] = hitCounts[3];
					if (!aborted && !edgeGuard && !ceilingHit) {
						if (target != null && target.state == 101) {
							setAnimation(6);
							releaseHeld(0, 0);
							resetMotion();
						}
						break;
					}
					// If the hit-box test set aborted, edgeGuard or ceilingHit, this falls back to
					// command 112. The return is required: breaking out instead would let the
					// final assignment overwrite the state 112 with 114.
					dispatchCommand(112, true);
					return;
				case 115:
					setAnimation(6);
					extraR = 2000;
					resetMotion();
					break;
				case 116:
					setAnimation(3);
					facingLeft = flip;
					velX = flip ? -768 : 768;
					break;
				case 119:
					switchAnimation(2);
					// Heading 4 moves down, with positive velY. Every other heading moves up.
					this.velY = (this.auxValue == 4) ? 3072 : -3072;
					break;
				case 120:
					resetMotion();
					extraR = 500;
					break;
				case 121:
					setAnimation(16);
					flip = false;
					extraR = 600;
					break;
				case 122:
					setAnimation(2);
					extraR = 400;
					break;
				case 123:
					this.velX = facingLeft ? 3072 : -3072;
					break;
				case 124:
					switchAnimation(3);
					velX = ((this.auxValue == 1)) ? 1536 : -1536;
					
					if (target == null) {
						spawnHeld(directionalOffset(3), 6);
						secondaryActor.dead = true;
					}
					break;
				case 125:
					resetMotion();
					extraR = 500;
					break;
				case 126:
					if (target != null && target.state == 101) {
						setAnimation(6);
						releaseHeld(0, 0);
						resetMotion();
					}
					break;
				case 127:
					extraR = 400;
					break;
				case 128:
					this.velX = facingLeft ? -2560 : 2560;
					break;
				case 129:
					switchAnimation(2);
					velY = (this.auxValue == 4) ? 1536 : -1536;
					break;
				case 130:
					resetMotion();
					break;
				case 131:
					switchAnimation(5);
					this.decelerate();
					this.distance = GameScreen.approxDistance(
							GameScreen.player.centerX - posX2,
							GameScreen.player.centerY - posY2);
					// Both components are scaled by the same value returned from approxDistance, and a
					// zero result gives no motion instead of a division by zero. For example,
					// offsets 30 and 40 with a result of 50 give velX = 30 * 3072 / 50 = 1843 and
					// velY = 2457.
					this.velX = this.distance == 0 ? 0
							: (GameScreen.player.centerX - posX2) * 3072
									/ distance;
					this.velY = this.distance == 0 ? 0
							: (GameScreen.player.centerY - posY2) * 3072
									/ distance;
					break;
				case 132:
					extraR = 1500;
					break;
				case 133:
					facingLeft = !facingLeft;
					this.velX = facingLeft ? -384
							: 384;
					this.velY = -384;
					break;
				case 135:
					switchAnimation(2);
					this.savedX = posX2;
					this.savedY = posY2;
					extraR = 2000;
					break;
				case 138:
					switchAnimation(2);
					break;
				case 139:
					switchAnimation(4);
					break;
				case 200:
					setAnimation(2);
					resetMotion();
					extraR = 500;
					break;
				}
				break;
			case 1:
				switch (commandId) {
				case 1:
					setAnimation(1);
					break;
				case 2:
					forceAnimation(3, true);
					decelerate();
					resetMotion();
					velX = -randomInt(256);
					break;
				case 3:
					spawnActor(39, 1, 3,
							0, -20,
							302, facingLeft);
					break;
				case 101:
					setAnimation(1);
					break;
				case 102:
					if (getDirection() 
							== 0) {
						this.setAnimation(2);
					}
					velX = 0;
					break;
				case 103:
					setAnimation(0);
					resetMotion();
					if (getDirection() == 1) {
						extraR = 500;
						break;
					}
					extraR = 400;
					break;
				}
				break;
			case 3:
				switch (commandId) {
				case 2:
					forceAnimation(13, true);
					decelerate();
					resetMotion();
					velX = -randomInt(256);
					break;
				case 3:
					spawnActor(39, 1, 3,
							0, -5,
							302, facingLeft);
					break;
				case 101:
					faceTowardPlayer();
					setAnimation(10);
					break;
				case 102:
					setAnimation(15);
					extraR = 700;
					resetMotion();
					break;
				case 103:
					setAnimation(12);
					velX = facingLeft ? -2048 : 2048;
					extraR = 1000;
					break;
				case 104:
					setAnimation(9);
					extraR = 500;
					resetMotion();
					break;
				case 105:
					setAnimation(10);
					extraR = 1500;
					break;
				case 106:
					setAnimation(14);
					resetMotion();
					break;
				case 107:
					extraR = 1800;
					setAnimation(9);
					resetMotion();
					break;
				case 108:
					setAnimation(12);
					facingLeft = flip;
					velX = flip ? -1024 : 1024;
					break;
				case 109:
					setAnimation(9);
					facingLeft = !flip;
					resetMotion();
					break;
				}
				break;
			case 14:
				switch (commandId) {
				case 105:
					setAnimation(3);
					this.resetMotion();
					velY = 512;
					active = true;
					break;
				case 104:
					setAnimation(2);
					this.resetMotion();
					break;
				case 101:
					setAnimation(1);
					break;
				case 102:
					setAnimation(4);
					this.resetMotion();
					delay = 100;
					flip = false;
					break;
				case 103:
					setAnimation(0);
					extraR = 800;
					this.resetMotion();
					break;
				case 106:
					resetMotion();
					break;
				case 3:
					active = false;
					setAnimation(7);
					this.decelerate();
					this.resetMotion();
					break;
				case 2:
					if (action2 != 2
							&& action2 != 3) {
						forceAnimation(8, true);
					}
					this.decelerate();
					this.resetMotion();
					velX = -randomInt(256);
					break;
				case 107:
					active = false;
					spawnActor(61, 40, 2, 0,
							0, 302, false);
					break;
				}
				break;
				// These cases belong to the outer switch on type, despite the deeper indentation.
				case 100:
					switch (commandId) {
						case 110:
							this.delay = 2;
							setAnimation(9);
							break;
						case 100:
							this.velY = 0;
							this.velX = 0;
							maxSpeed = 0;
							turnRate = 0;
							setAnimation(9);
							this.extraR = 1000;
							break;

						case 103:
							extraR = 1000;
							setAnimation(3);
							break;
						case 108:
							setAnimation(1);
							if (childSprite != null) {
								childSprite.setAnimation(1);
							}
							extraR = 6000;
							// this.state is still the previous command at this point, so this
							// shift of 60 applies only when coming from 106.
							if (this.state == 106) {
								this.posX2 -= 60;
							}
							break;
						case 102:
							setAnimation(4);
							// A fresh array is created on each entry. The loop reads
							// activeSprites[0] to [3], so activeSprites must hold at least four
							// non-null entries here.
							activeSprites = new Actor[4];
							for (int i = 0; i < 4; i++) {
								activeSprites[i] = spawnActor(39,
										1, 13, 0, 0,
										302, false);
								findClearPath(posX2, this.posY2 - 40,
										Actor.enemies[i].posX2,
										Actor.enemies[i].posY2, Actor.outPos);
								activeSprites[i].posX2 = outPos[0];
								activeSprites[i].posY2 = outPos[1];
							}
							break;
						case 104:

							this.velY = 0;
							this.velX = 0;
							maxSpeed = 0;
							turnRate = 0;
							setAnimation(6);
							this.extraR = 4000;
							break;
						case 105:
							setAnimation(9);
							extraR = 1000;
							break;
						case 101:
							setAnimation(10);
							this.extraR = 1000;
							break;
						case 111:
							this.extraR = 400;
							break;
					}
					break;
					
					case 13:
						switch (commandId) {
						case 104:
							setAnimation(0);
							break;
						case 103:
							setAnimation(0);
							break;
						case 107:
							setAnimation(3);
							break;
						case 105:
							setAnimation(3);
							break;
						case 102:
							setAnimation(2);
							this.extraR = lookupFrame(3);
							break;
						case 106:
							setAnimation(0);
							break;
						case 101:
							setAnimation(1);
							break;
						case 2:
							setAnimation(2);
							this.resetMotion();
							snapTo(1536, -256);
							if (getDirection() == 1) {
								this.extraR = 1000;
							}
							break;
						case 3:
							setAnimation(2);
							spawnActor(39,
									1, 3,
									0, -20,
									302, facingLeft);
							break;
						}
						break;
					case 10:
						switch (commandId) {
						// Heading picks the frame group: 8 uses frames 0 to 3, 4 uses 8 to 11, and
						// any other value uses 4 to 7. The command then picks the frame within the
						// group.
						case 104:
							setAnimation(
									auxValue == 8 ? 3
											: auxValue == 4 ? 11 : 7);
							extraR = lookupFrame(1);
							groundLevel = 1;
							break;
						case 108:
						case 110:
							extraR = lookupFrame(2);
							break;
						case 105:
							setAnimation(
									auxValue == 8 ? 1
											: auxValue == 4 ? 9 : 5);
							groundLevel = 0;
							break;
						case 106:
							setAnimation(
									auxValue == 8 ? 0
											: auxValue == 4 ? 8 : 4);
							extraR = lookupFrame(2);
							break;
						case 107:
						case 109:
							setAnimation(
									auxValue == 8 ? 3
											: auxValue == 4 ? 11 : 7);
							extraR = lookupFrame(1);
							break;
						case 103:
							setAnimation(
									auxValue == 8 ? 2
											: auxValue == 4 ? 10 : 6);
							extraR = 500;
							break;
						case 102:
							setAnimation(
									auxValue == 8 ? 1
											: auxValue == 4 ? 9 : 5);
							break;
						case 101:
							extraR = lookupFrame(3);
							break;
						}
						break;
					case 16:
						switch (commandId) {
						case 105:
							switchAnimation(3);
							resetMotion();
							actionType = 0;
							break;
						case 104:
							setAnimation(2);
							velX = -directionalOffset(3328);
							velY = -3328;
							break;
						case 103:
							setAnimation(2);
							extraR = 3000;
							break;
						case 102:
							setAnimation(1);
							extraR = 800;
							break;
						}
						break;
					case 18:
						switch (commandId) {
						case 3:
							setAnimation(6);
							// The back-link on GameScreen.player is cleared only when it points at
							// that object. Then both local links are dropped.
							if (target2 == GameScreen.player) {
								target2.partner = null;
							}
							target2 = null;
							partner = null;
							resetMotion();
							break;
						case 101:
							setAnimation(5);
							aimToward();
							extraR = 5000;
							break;
						}
						break;
					case 19:
						switch (commandId) {
						case 101:
							velX = facingLeft ? -3584 : 3584;
							break;
						}
						break;
					case 52:
						switch (commandId) {
						case 103:
							extraR = 500;
							break;
						}
						break;
					case 68:
						switch (commandId) {
						case 101: {
							int offsetX = 0;
							int offsetY = 0;
							// anchorX holds the side to spawn from
							switch (anchorX) {
							case 1:
								offsetX = GameScreen.clipRect[0] - posX2 + 18;
								break;
							case 2:
								offsetX = GameScreen.clipRect[2] - posX2 - 36;
								break;
							case 4:
								offsetY = GameScreen.clipRect[1] - posY2 + 18;
								break;
							case 8:
								offsetY = GameScreen.clipRect[3] - posY2 - 18;
								break;
							}
							if (target == null) {
								Actor spawned = spawnActor(21, 18, 14,
										offsetX, offsetY, 100, false);
								spawned.phase = 1;
								// These store the spawned actor's position relative to the camera.
								spawned.actionType = spawned.posX2 - GameScreen.cameraX2;
								spawned.ammo = spawned.posY2 - GameScreen.cameraY;
								setTarget(spawned);
							}
							break;
						}
						case 102:
							switch (getDirection()) {
							case 12:
								extraR = 600;
								break;
							case 14:
							case 15:
								extraR = 300;
								break;
							}
							break;
						case 103:
							switch (getDirection()) {
							case 12:
								extraR = 400;
								break;
							}
							break;
						}
						break;
					case 89:
						switch (commandId) {
						case 101:
							if (variant == 0) {
								setAnimation(26);
							}
							break;
						case 102:
							if (variant == 0) {
								setAnimation(25);
							}
							break;
						}
						break;
					case 70:
						this.faceTowardPlayer();
						switch (commandId) {
						case 2:
							velY = -1700;
							if (target == null) {
								setVelocityX(1200);
								velX = -directionalOffset(1200);
							} else {
								// Knocks the actor away from the target. If posX is left of
								// target.posX, velX is -1200, otherwise +1200. target is cleared
								// afterwards, so it is used for one knockback only.
								if (absInt(this.target.posX - this.posX) > absInt(1200)) {
									facingLeft = target.posX2 < this.posX2;
								}
								velX = ((this.posX - this.target.posX) < 0 ? -1
										: 1) * 1200;
								target = null;
							}
							if (variant == 1) {
								// Variant 3 is turned into variant 1 here, so later hits take the
								// variant 1 branch.
								if (this.state == 106) {
									baseSpeed = 1;
								} else {
									setAnimation(1);
									baseSpeed = 0;
								}
							} else if (variant == 3) {
								dir = null;
								alive = true;
								variant = 1;
							}
							break;
						case 101:
							velX = randomInt(1200);
							actionType = 0;
							extraR = 0;
							setAnimation(5);
							break;
						case 102:
							// Rounds posY2 to the nearest multiple of 20, the grid that tileAt
							// indexes with /20. For example, 47 becomes 40 and 51 becomes 60.
							// Integer division truncates toward zero, so negative values round
							// differently.
							posY2 = (((posY2 + 10) / 20) * 20);
							resetMotion();
							setAnimation(4);
							break;
						case 103:
							posY2 = (((posY2 + 10) / 20) * 20);
							this.setAnimation(7);
							if (flip) {
								extraR = 400;
								dropTimer = 0;
							} else {
								extraR = 2000;
							}
							break;
						case 105:
							extraR = 1024;
							this.posY2 = ((this.posY2 + 10) / 20) * 20;
							this.setAnimation(0);
							break;
						case 114:
							setAnimation(6);
							resetMotion();
							// A new array is created on every entry. The layout is [0],[1]=45,
							// [2],[3]=32, [4],[5]=1024, [6]=1, [7]=1024 (also copied to
							// baseSpeed), and [8]=0.
							actionFrames = new int[10];
							actionFrames[8] = 0;
							actionFrames[4] = (actionFrames[5] = 1024);
							actionFrames[1] = (actionFrames[0] = 45);
							actionFrames[2] = (actionFrames[3] = 32);
							this.extraR = 0;
							this.delay = 1;
							actionFrames[6] = 1;
							actionType = 1;
							actionFrames[7] = (baseSpeed = actionFrames[4]);
							break;
						case 113:
							resetMotion();
							this.switchAnimation(10);
							// The 27-pixel vertical shifts in 111, 113 and 115 pair up. Changing
							// one without the others makes the actor drift vertically across these
							// commands.
							posY2 -= 27;
							break;
						case 112:
							resetMotion();
							// Looks at the tile one row above the actor's cell. A value of 15 or
							// more gives a much smaller upward velocity.
							if (GameScreen.getTile((posX2 / 20),
									(posY2 / 20) - 1) >= 15) {
								velY = -425;
							} else {
								velY = -3400;
							}
							// The previous state decides whether the animation restarts. Coming
							// from 111 keeps the current animation and sets baseSpeed 1.
							if (this.state != 111) {
								baseSpeed = 0;
								setAnimation(2);
							} else {
								baseSpeed = 1;
							}
							break;
						case 104:
							setAnimation(2);
							break;
						case 110:
							this.resetMotion();
							posY2 = (((posY2 + 10) / 20) * 20);
							this.setAnimation(9);
							break;
						case 109:
							setAnimation(8);
							break;
						case 106:
							setAnimation(5);
							break;

						case 111:
							baseSpeed = 0;
							resetMotion();
							extraR = 200;
							switchAnimation(2);
							posY2 += 27;
							break;
						case 107:
							resetMotion();
							setAnimation(1);
							break;

						case 115:
							resetMotion();
							baseSpeed = 0;
							this.anchorX = posX2;
							targetY = posY2;
							switchAnimation(2);
							velY = 850;
							this.posY2 += 27;
							break;
						case 108:
							resetMotion();
							setAnimation(3);
							break;
						case 0:
							// 0xFFFFFF7F clears only bit 0x80, the same bit that commands 100 and
							// 101 of type 73 set.
							flags &= 0xFFFFFF7F;
							break;
						default:
							resetMotion();
							break;
						}
						break;

					case 73:
						switch (commandId) {
						case 101:
							extraR = 2000 + ammo;
							flags |= 128;
							break;
						case 102:
							switchAnimation(2);
							animFrame = 1;
							flags &= 0xFFFFFF7F;
							active = true;
							break;
						case 103:
							GameScreen.playSoundOnce(-1);
							spawnActor(98, 30, 0,
									0, 0, -1, false);
							secondaryActor.animFrame = 0;
							secondaryActor.flags |= 0x10;
							this.resetMotion();
							GameScreen.startShake(12, 8);
							// Released first, then nulled, so no later command reuses a released
							// actor. The same order is used at every releaseActor call.
							GameScreen.removeActor(childSprite);
							childSprite = null;
							break;
						case 104:
							switchAnimation(3);
							this.getBounds();
							if (GameScreen.difficultyTable[GameScreen.stageIndex] != 2) {
								// Pushes the actor out beside the overlapping rectangle, half its
								// width past the edge. For example, a width of 40 with
								// clipRect[2]=200 gives posX2=220.
								if (intersects(bounds, GameScreen.clipRect)) {
									if (phase != 1) {
										if (facingLeft) {
											posX2 = GameScreen.clipRect[2]
													+ (bounds[2] - bounds[0] >> 1);
										} else {
											posX2 = GameScreen.clipRect[0]
													- (bounds[2] - bounds[0] >> 1);
										}
									}
								}
								// Bounds are recomputed because posX2 may have just changed, and
								// the drop must use the new box.
								this.getBounds();
								this.settleOnGround();
							}
							// Reset again, since the drop may have run with other motion or
							// animation in between.
							switchAnimation(3);
							targetY = 1;
							animFrame = 1;
							flags |= 0x10;
							break;
						case 105:
							switchAnimation(3);
							targetY = 1;
							animFrame = 1;
							flags |= 0x10;
							break;
						case 100:
							flags |= 0x80;
							break;
						}
						break;
					case 90:
						switch (commandId) {
						case 2:
							setAnimation(8);
							break;
						case 3:
							setAnimation(0);
							resetMotion();
							extraR = 2500;
							dropItem();
							GameScreen.removeActor(ally);
							ally = null;
							updateScene();
							break;
						case 101:
							setAnimation(0);
							extraR = 500;
							break;
						case 102:
							setAnimation(5);
							extraR = 100;
							break;
						case 103:
							setAnimation(0);
							extraR = 1000;
							break;
						case 104:
							setAnimation(2);
							velX = 2048;
							break;
						case 105:
							setAnimation(0);
							extraR = 500;
							break;
						case 106:
							setAnimation(5);
							extraR = 800;
							break;
						case 107:
							setAnimation(0);
							extraR = 2000;
							break;
						case 109:
							setAnimation(5);
							extraR = 800;
							childSprite = spawnActor(16, 4, 4, 0, 0, 302, false);
							resetMotion();
							break;
						case 110:
							setAnimation(5);
							resetMotion();
							break;
						case 111:
							setAnimation(0);
							extraR = 1000;
							resetMotion();
							GameScreen.removeActor(childSprite);
							childSprite = null;
							break;
						case 112:
							setAnimation(4);
							extraR = 600;
							break;
						case 113:
							extraR = 800;
							break;
						case 114:
							setAnimation(0);
							actionType = 120;
							// Picks one of three spaced values. For example, a result of -1 gives
							// 117, 0 gives 197, and 1 gives 277.
							ammo = 197 + GameScreen.randomRange(-1, 2) * 80;
							break;
						case 115:
							extraR = 500;
							resetMotion();
							break;
						case 116:
							setAnimation(3);
							extraR = 1000;
							childSprite = spawnActor(16, 4, 4, 0, 0, 302, false);
							break;
						case 117:
							setAnimation(4);
							extraR = 500;
							GameScreen.removeActor(childSprite);
							childSprite = null;
							break;
						case 118:
							setAnimation(0);
							extraR = 0;
							break;
						case 119:
							setAnimation(2);
							break;
						case 120:
							setAnimation(0);
							extraR = 1000;
							break;
						case 121:
							setAnimation(6);
							extraR = 3000;
							dropItem();
							attachItem(25, posX2 - 35, posY2 - 90);
							ally = spawnItem(14, posX2 - 35, posY2 - 10);
							break;
						case 122:
							setAnimation(7);
							extraR = 1000;
							break;
						case 123:
							setAnimation(0);
							break;
						case 124:
							GameScreen.player.posX2 = posX2 - 35;
							GameScreen.player.posY2 = posY2 - 10;
							GameScreen.player.resetMotion();
							break;
						case 126:
							extraR = 3000;
							// This is a static flag, so it affects every actor, not just this one.
							debugOverlay = true;
							baseSpeed = 0;
							dropItem();
							attachItem(25, GameScreen.player.posX2 - 35, GameScreen.player.posY2 - 90);
							GameScreen.player.setAnimation(23);
							break;
						case 128:
							setAnimation(8);
							extraR = 1500;
							GameScreen.removeActor(childSprite);
							childSprite = null;
							for (int i = 0; i < 6; i++) {
								spawnActor(61, 40, 0, 0, 0, 101, false);
								// i % 2 * 2 - 1 alternates -1 and +1, giving two columns 15 pixels
								// either side. i / 2 * 30 stacks three rows at 0, 30 and 60 pixels
								// up. Both are then jittered.
								secondaryActor.posX2 = posX2 + (i % 2 * 2 - 1) * 15
										+ GameScreen.randomRange(-7, 7);
								secondaryActor.posY2 = posY2 - i / 2 * 30
										+ GameScreen.randomRange(-15, 15);
								secondaryActor.action = 319;
								// Shifting left by 8 multiplies by 256. For example, animTick 3
								// gives velX 768.
								secondaryActor.velX = animTick << 8;
							}
							break;
						}
						break;
					default:
						break;
			}
			// Recorded even for commands with no case, so an unknown command still blocks its own
			// repeat.
			this.state = commandId;
		}
	}

	/**
	 * Called once when a type-90 actor enters command 3, after its marker and attachment are
	 * released. Nothing in the callers reads a result or a field written here.
	 */
	private void updateScene() {
	}
}
