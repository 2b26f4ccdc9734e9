import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class Actor
extends Canvas
implements Runnable {

	public static final boolean segmentIntersectPoint(final int x1, final int y1, int x2, int y2, final int x3, final int y3, final int x4, final int y4, final int ai[]) {
	    // denom is zero for parallel or collinear segments, and both cases report no intersection.
	    // numerA/denom and numerB/denom are the positions along the first and second segment.
	    int denom = -(x2 - x1) * (y4 - y3) + (y2 - y1) * (x4 - x3);
	    if (denom == 0) {
	        return false;
	    }
	    int numerA = -(x3 - x1) * (y4 - y3) + (y3 - y1) * (x4 - x3);
	    int numerB = (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
	    if (!sameSign(denom, numerA)) {
	        return false;
	    }
	    if (!sameSign(denom, numerB)) {
	        return false;
	    }
	    // Only the second segment's parameter is capped at 1. The returned point therefore lies on
	    // the first segment or on its extension past (x2,y2), never before (x1,y1).
	    if (Actor.absInt(numerB) > Actor.absInt(denom)) {
	        return false;
	    }
	    // numerA*(x2-x1) multiplies three coordinate differences in int, so coordinates must stay
	    // small enough for the product to fit in 32 bits. ai needs at least two entries and is
	    // written only when the method returns true.
	    ai[0] = x1 + numerA * (x2 - x1) / denom;
	    ai[1] = y1 + numerA * (y2 - y1) / denom;
	    return true;
	}

	public static final boolean segmentsIntersect(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3, final int x4, final int y4) {
	    int denom = -(x2 - x1) * (y4 - y3) + (y2 - y1) * (x4 - x3);
	    if (denom != 0) {
	        int numerA = -(x3 - x1) * (y4 - y3) + (y3 - y1) * (x4 - x3);
	        int numerB = (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
	        // Both parameters must lie in 0..1, so this tests the closed segments. sameSign
	        // accepts zero and the magnitude checks allow equality, so touching at an endpoint
	        // counts as an intersection.
	        if (sameSign(denom, numerA)) {
	            if (absInt(numerA) > absInt(denom)) {
	                return false;
	            } else if (sameSign(denom, numerB)) {
	                if (absInt(numerB) > absInt(denom)) {
	                    return false;
	                } else {
	                    return true;
	                }
	            } else {
	                return false;
	            }
	        } else {
	            return false;
	        }
	    } else {
	        return false;
	    }
	}

	public   final void applyDash() {
	    if (3 == GameScreen.difficultyTable[GameScreen.stageIndex] && Actor.bossAlive) {
	        // animTick is shifted left 8 bits before it is added to velX.
	        this.velX += Actor.animTick << 8;
	    }
	}

	public   final boolean isStanding() {
	    // Type 1 counts as standing only while anchorIndex is 0 or less. Flag bit 8192 marks any
	    // type as standing.
	    return this.type == 2 || this.type == 3 || this.type == 13 ||
	            this.type == 14 || this.type == 70 || (this.flags & 8192) != 0 ||
	            this.type == 1 && this.anchorIndex <= 0;
	}

	public   final boolean isWalkerType() {
	    return this.type == 3 || this.type == 1 || this.type == 14 ||
	            this.type == 70 || this.type == 73;
	}

	public   final boolean isAttacking() {
	    return this.type == 72 || this.type == 14 &&
	            (this.action2 == 2 || this.action2 == 3) ||
	            this.isLinkedTo(this);
	}

	private void computeDrawRect(final int[] dims) {
	    // dir is placed beside bounds on the facing side. dims[0] is the gap, dims[1] the
	    // width, and dims[2] and dims[3] extend the box above the top and below the bottom.
	    if (this.facingLeft) {
	        this.dir[2] = this.bounds[0] - dims[0];
	        this.dir[0] = this.dir[2] - dims[1];
	    } else {
	        this.dir[0] = this.bounds[2] + dims[0];
	        this.dir[2] = this.dir[0] + dims[1];
	    }

	    this.dir[1] = this.bounds[1] - dims[2];
	    this.dir[3] = this.bounds[3] + dims[3];
	}

	private void decayR() {
	    this.extraR -= GameScreen.frameDelta;
	}

	private void countdown() {
	    this.delay -= GameScreen.frameDelta;
	}

	private void setAnimState(final int mode, final int offset) {
	    this.animation.clipMode = mode;
	    switch (mode) {
	        case 1:
	        case 2:
	            this.animation.clipX = offset - GameScreen.cameraX2;
	            return;
	        case 3:
	        case 5:
	        case 6:
	        case 7:
	        default:
	            break;
	        case 4:
	        case 8:
	            this.animation.clipY = offset - GameScreen.cameraY;
	            break;
	    }
	}

	private void placeChild(final Actor sprite, final int offsetX, final int offsetY) {
	    if (sprite != null) {
	        sprite.facingLeft = this.facingLeft;
	        sprite.posX2 = this.posX2;
	        if (this.facingLeft) {
	            sprite.posX2 -= offsetX;
	        } else {
	            sprite.posX2 += offsetX;
	        }

	        sprite.posY2 = this.posY2 + offsetY;
	    }
	}

	private int lookupFrame(final int offset) {
	    int frameBase = 0;
	    int table = 0;
	    switch (this.type) {
	        case 1:
	            frameBase = 0;
	            table = 3;
	            break;
	        case 2:
	            frameBase = 2;
	            table = 3;
	            break;
	        case 3:
	            frameBase = 3;
	            table = 3;
	            break;
	        case 10:
	            frameBase = 9;
	            table = 4;
	            break;
	        case 13:
	            frameBase = 14;
	            table = 4;
	            break;
	        case 14:
	            frameBase = 12;
	            table = 3;
	            break;
	        case 70:
	            frameBase = 17;
	            table = 3;
	            break;
	        case 90:
	            frameBase = 15;
	            table = 5;
	            break;
	        case 100:
	            frameBase = 16;
	            table = 4;
	    }

	    // table is the number of frames per lap, so each lapCount step moves one block further
	    // along the row. Types not listed use row 0 with stride 0.
	    return GameScreen.tileGrid[frameBase][offset + table * this.lapCount];
	}

	private int getFlagBit() {
	    // This is bit 0 of variant; getDirection reads bits 1 to 4, giving 0 to 15.
	    return this.variant >> 0 & 1;
	}

	public   final int getDirection() {
	    return this.variant >> 1 & 15;
	}

	public static final int absInt(final int value) {
		if (value < 0) {
			return -value;
		}
		return value;
	}

	public static final int maxInt(int v1, final int v2) {
		if (v1 > v2) {
			return v1;
		}
		return v2;
	}

	public static final int minInt(final int v1, final int v2) {
		if (v1 < v2) {
			return v1;
		}
		return v2;
	}

	// Integer square root, computed two decimal digits at a time
	public static final long sqrtLong(long l1) {
		long root;
		if (l1 < 100L) {
			// Below 100 the loop counts down from 9 until root*root no longer exceeds l1, so 50
			// gives 7. The result is the floor of the true root.
			for (root = 9L; l1 < root * root; root--);
		} else {
			long high = sqrtLong(l1 / 100L);
			long remainder = l1 - high * high * 100L;
			long digit;
			// Start from the estimate remainder/(20*high) and step it down until
			// digit*(20*high+digit) fits in the remainder. For 1234: high=3, remainder=334, first
			// guess 5, and 5*65=325 fits, so root=35. Here l1 is at least 100, so high is at least
			// 1 and the division is never by zero.
			for (digit = remainder / (20L * high); digit * (20L * high + digit) > remainder; digit--);

			root = 10L * high + digit;
		}
		return root;
	}

	public   static final void rotatePoint(final int cx, final int cy,
			final int x, final int y, final int angle, final int result[]) {
		// Offsets are shifted up 8 bits and the products brought back down by >>8 and then /256.
		// The net result is the offset times the trig value divided by 256, and dx times that
		// value must fit in an int.
		final int dx = x - cx << 8;
		final int dy = y - cy << 8;
		result[0] = (dx * GameScreen.cosine(angle) - dy * GameScreen.sine(angle) >> 8)
				/ 256;
		result[1] = (dx * GameScreen.sine(angle) + dy * GameScreen.cosine(angle) >> 8)
				/ 256;
		result[0] += cx;
		result[1] += cy;
	}

	/**
	 * Zero matches either sign, so sameSign(0, -5) and sameSign(3, 0) are true. Only one strictly
	 * positive and one strictly negative value give false.
	 */
	public static final boolean sameSign(final int v1, final int v2) {
		if ((v1 < 0 || v2 < 0) && (v1 > 0 || v2 > 0)) {
			return false;
		}
		return true;
	}

	private int directionalOffset(final int i) {
		if (posX - GameScreen.player.posX < 0) {
			return i;
		}
		return -i;
	}

	private void faceTowardPlayer() {
		facingLeft = posX - GameScreen.player.posX > 0;
	}

	private int randomInt(int i) {
		int j;
		// Returns a step of magnitude |i| toward the player on the X axis, or 0 once the player is
		// within |i|.
		if (absInt(j = posX - GameScreen.player.posX) > absInt(i)) {
			if (j < 0) {
				return i;
			}
			return -i;
		}
		return 0;
	}

	private int stepY(int i) {
		int j;
		// Same rule as the X version, applied to the vertical axis.
		if (absInt(j = posY - GameScreen.player.posY) > absInt(i)) {
			if (j < 0) {
				return i;
			}
			return -i;
		}
		return 0;
	}

	private void setVelocityX(final int i) {
		// The actor only turns outside a dead zone of |i|, so an actor level with the player does
		// not flip every frame. The distance uses posX while the facing test compares posX2.
		if (absInt(GameScreen.player.posX - posX) > absInt(i)) {
			facingLeft = GameScreen.player.posX2 < posX2;
		}
	}

	private void resetMotion() {
		maxSpeed = 0;
		turnRate = 0;
		velY = 0;
		velX = 0;
	}

	public   final void setJumpVelocity(final int offset) {
		if (GameScreen.difficultyTable[GameScreen.stageIndex] == 2) {
			velY = offset + baseVelY;
		}
	}

	public   final boolean hitsAlly(int ai[]) {
		if (actors == null) {
			return false;
		}
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] == null) {
				continue;
			}
			if (intersects(actors[i].bounds, ai)) {
				return true;
			}
		}

		return false;
	}

	public   final boolean hitsHazard(int ai[]) {
		if (cornerTargets == null) {
			return false;
		}
		for (int i = 0; i < cornerTargets.length; i++) {
			if (cornerTargets[i] == null) {
				continue;
			}
			if (intersects(cornerTargets[i].hitBox, ai)) {
				return true;
			}
		}

		return false;
	}

	public   final boolean hitsObstacle(int ai[]) {
		if (obstacles == null) {
			return false;
		}
		for (int i = 0; i < obstacles.length; i++) {
			if (obstacles[i] == null) {
				continue;
			}
			if (intersects(obstacles[i].bounds, ai)) {
				return true;
			}
		}

		return false;
	}

	public   final boolean canAttackFrom(int i, int ai[]) {
		// Mode 0 also tests against actor bounds and mode 1 against projectile hit boxes. Any
		// other mode never hits.
		if (i == 0) {
			if (!hitsPlayerAttack(i, ai) && !hitsAlly(ai)) {
				return false;
			}
			return true;
		}
		if (i == 1) {
			if (!hitsPlayerAttack(i, ai) && !hitsHazard(ai)) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	public   final boolean hitsAny(int i[]) {
		if (!hitsAlly(i) && !hitsHazard(i) && !hitsPlayerAttack(difficulty, i)) {
			return false;
		}
		return true;
	}

	public   final boolean overlapsPlayer() {
		if (intersects(GameScreen.player.hitBox, bounds)) {
			return true;
		}
		return false;
	}

	/**
	 * v1 picks the attack window: 0 matches player action2 13 to 15, and 1 matches 19 to 21.
	 * Either window applies only while difficulty equals v1.
	 */
	public   final boolean hitsPlayerAttack(final int v1, final int[] v2) {
	    if (v1 == 0 && Actor.difficulty == 0 && GameScreen.player.action2 >= 13 &&
	            GameScreen.player.action2 <= 15 && intersects(GameScreen.player.hitBox, v2)) {
	        return true;
	    } else {
	        return v1 == 1 && Actor.difficulty == 1 &&
	                GameScreen.player.action2 >= 19 && GameScreen.player.action2 <= 21 &&
	                intersects(GameScreen.player.hitBox, v2);
	    }
	}

	private void decelerate() {
		facingLeft = GameScreen.player.posX2 < posX2;
	}

	public  final void attachItem(final int v1, final int v2, final int v3) {
		if (attached == null) {
			spawnActor(21, 18, v1, 0, 0, 302, false);
			setAttached(secondaryActor);
			attached.posX2 = v2;
			attached.posY2 = v3;
			attached.facingLeft = false;
			// Clears bit 0 of the item's flags.
			attached.flags &= -2;
			attached.delay = 1;
			// attached now holds the item and secondaryActor is cleared, unlike in spawnItem, which
			// leaves it set.
			secondaryActor = null;
		}
	}

	public   final Actor spawnItem(final int i, final int j, final int k) {
		spawnActor(21, 18, i, 0, 0, 302, false);
		secondaryActor.posX2 = j;
		secondaryActor.posY2 = k;
		secondaryActor.facingLeft = false;
		secondaryActor.delay = 1;
		return secondaryActor;
	}

	public  final void dropItem() {
		if (attached != null) {
			GameScreen.removeActor(attached);
			attached = null;
		}
	}

	final void paintRegion(int bbox[], int tile) {
	    // Tiles are 20 units wide, and the 10-unit inset covers only tiles whose centre lies
	    // inside the box. For x from 15 to 65 this gives tiles 1 and 2.
	    int left = (bbox[0] + 10) / 20;
	    int right = (bbox[2] - 10) / 20;
	    int top = (bbox[1] + 10) / 20;
	    int bottom = (bbox[3] - 10) / 20;
	    for (int x = left; x <= right; x++) {
	        for (int y = top; y <= bottom; y++) {
	            GameScreen.setTile(x, y, tile);
	        }
	    }
	}

	final void paintTiles(int bbox[], boolean fill) {
	    if (fill) {
	        paintRegion(bbox, 0);
	    } else {
	        paintRegion(bbox, 24);
	    }
	}

	private boolean moveAlongLedge() {
		int i = 0;
		int j = 0;
		if (facingLeft) {
			i = bounds[0] - 1;
		} else {
			i = bounds[2] + 1;
		}
		// This probes the tile just beyond the leading edge at the current height. Tiles 15 and 24
		// return true without moving the actor. The slope tiles 16 to 21 set posX2 from the height
		// inside the tile; for example, tile 16 with posY2%20 == 7 puts posX2 7 units into the
		// tile. Any other tile returns false.
		switch (j = GameScreen.getTile(i / 20, posY2 / 20)) {
		default:
			return false;

		case 15:
		case 24:
			return true;

		case 16:
			posX2 = i / 20 * 20 + posY2 % 20;

			return true;

		case 17:
			posX2 = i / 20 * 20 + (20 - posY2 % 20);

			return true;

		case 18:
			posX2 = i / 20 * 20 + posY2 % 20 * 2;
			return true;

		case 19:
			// Tile 19 reacts only while posY2%20 is at most 10, and tile 20 only while it is 10 or
			// more.
			if (posY2 % 20 > 10) {
				return false;
			}
			posX2 = i / 20 * 20 + (posY2 % 20 - 10) * 2;
			return true;

		case 20:
			if (posY2 % 20 < 10) {
				return false;
			}
			posX2 = i / 20 * 20 + (20 - posY2 % 20) * 2;
			return true;

		case 21:
			posX2 = i / 20 * 20 + (10 - posY2 % 20) * 2;
			return true;
		}
	}

	private void updateAi() {
	    targetFound = false;
	    for (int i = 0; i < GameScreen.actorCount; i++) {
	        Actor other;
	        // Finds the first type-13 actor in a nonzero state facing direction 1 or 3 within 100
	        // distance units. target3 keeps its old value when none is found.
	        if ((other = GameScreen.actors[i]).type == 13 && other.state != 0 &&
	                (other.getDirection() == 1 || other.getDirection() == 3)) {
	            distance = GameScreen.approxDistance(other.posX2 - posX2, other.posY2 - posY2);
	            if (distance < 100) {
	                targetFound = true;
	                target3 = other;
	                break;
	            }
	        }
	    }

	    switch (state) {
	        default:
	            break;

	        case 100:
	            delay += GameScreen.frameDelta;
	            // Waits until delay reaches 830, unless height is 1.
	            if (delay < 830 && height != 1) {
	                break;
	            }
	            if (actionType > 0) {
	                GameScreen.justJumped = true;
	                switch (action2) {
	                    case 0:
	                        GameScreen.cameraX4 += 6;
	                        if (GameScreen.cameraX4 > GameScreen.cameraY3) {
	                            GameScreen.cameraX4 = GameScreen.cameraY3;
	                        }
	                        // hintShown2 and deathSoundPlayed are static, so each of these scene
	                        // events plays at most once while its flag stays set.
	                        if (!hintShown2) {
	                            hintShown2 = true;
	                            playSceneEvent(0, 57, true);
	                        }
	                        break;

	                    case 2:
	                        GameScreen.barValueB += 6;
	                        if (GameScreen.barValueB > GameScreen.barMaxB) {
	                            GameScreen.barValueB = GameScreen.barMaxB;
	                        }
	                        if (!deathSoundPlayed) {
	                            deathSoundPlayed = true;
	                            playSceneEvent(0, 58, true);
	                        }
	                        break;
	                }
	            }
	            // extraR drops by one per pass through state 100, not by frameDelta. Reaching
	            // zero leads to state 101, otherwise to 102.
	            if (--extraR <= 0) {
	                state = 101;
	                GameScreen.alarmOn = true;
	                return;
	            }
	            state = 102;
	            return;

	        case 0:
	            if (targetFound && (action2 == 0 || action2 == 2)) {
	                distance = GameScreen.approxDistance(target3.posX - posX, target3.posY - posY);
	                // Scaling the offset by 1536/distance gives a velocity of length about 1536
	                // toward the target. A zero distance yields no motion instead of a division by
	                // zero.
	                velX = distance != 0 ? (target3.posX - posX) * 1536 / distance : 0;
	                velY = distance != 0 ? (target3.posY - posY) * 1536 / distance : 0;
	                if (intersects(bounds, target3.bounds)) {
	                    if (target3.getDirection() == 1) {
	                        target3.changeState2(105);
	                    } else if (target3.getDirection() == 3) {
	                        target3.changeState2(107);
	                    }
	                    if (action2 == 0 && target3.actionType < 8) {
	                        target3.actionType++;
	                    } else if (action2 == 2 && target3.anchorX < 8) {
	                        target3.anchorX++;
	                    }
	                    resetState();
	                }
	            } else {
	                int k = GameScreen.player.bounds[3] - GameScreen.player.bounds[1] << 7;
	                // The pull range is four times larger when jumpHeight is -1.
	                if ((distance = GameScreen.approxDistance(
	                		GameScreen.player.posX - posX, GameScreen.player.posY - posY - k - 1)) <=
	                        (jumpHeight == -1 ? 40960 : 10240)) {
	                    velX = distance != 0 ? (GameScreen.player.posX - posX) * 1536 /
	                            distance : 0;
	                    velY = distance != 0 ? (GameScreen.player.posY - k - posY) * 1536 /
	                            distance : 0;
	                    // When the player moves away from this actor, the player's velocity is
	                    // added so the chase keeps pace. Motion toward this actor is not added.
	                    if (GameScreen.player.velX != 0 &&
	                            sameSign(GameScreen.player.velX, GameScreen.player.posX2 - posX2)) {
	                        velX += GameScreen.player.velX;
	                    }
	                    if (GameScreen.player.velY != 0 &&
	                            sameSign(GameScreen.player.velY, GameScreen.player.posY2 - posY2)) {
	                        velY += GameScreen.player.velY;
	                    }
	                }
	            }
	            if (intersects(GameScreen.player.bounds, bounds)) {
	                if (action2 == 3 || action2 == 1) {
	                    state = 103;
	                    if (GameScreen.player.state == 0 || GameScreen.player.state == 2) {
	                        GameScreen.player.setAnimation(25);
	                    }
	                    GameScreen.player.resetMotion();
	                    return;
	                }
	                resetState();
	            }
	            // When anchorX is not -1, actionType acts as a lifetime countdown in frameDelta
	            // units.
	            if (anchorX != -1) {
	                actionType -= GameScreen.frameDelta;
	                if (actionType <= 0) {
	                    resetState();
	                    return;
	                }
	            }
	            break;

	        case 102:
	            if (intersects(GameScreen.player.bounds, bounds)) {
	                resetState();
	                delay = 0;
	                return;
	            }
	            break;

	        case 105:
	            stunTimer -= GameScreen.frameDelta;
	            if (stunTimer <= 0) {
	                state = 0;
	                return;
	            }
	            break;

	        case 106:
	            stunTimer -= GameScreen.frameDelta;
	            if (stunTimer <= 0) {
	                state = 0;
	                // -129 clears flag bit 128.
	                flags &= -129;
	            }
	            return;

	        case 101:
	            GameScreen.alarmOn = false;
	            if (isAnimFinished()) {
	                GameScreen.removeActor(this);
	                return;
	            }
	            break;

	        case 103:
	            int l = GameScreen.player.bounds[3] - GameScreen.player.bounds[1];
	            posX2 = GameScreen.player.posX2;
	            posY2 = GameScreen.player.posY2 - l - 20;
	            GameScreen.focusX = GameScreen.player.posX2;
	            GameScreen.focusY = GameScreen.player.posY2;
	            GameScreen.startEvent(action2 == 1 ? 10 : 11);
	            hitsAny(GameScreen.triggerRect);
	            state = 104;
	            return;

	        case 104:
	            if (!GameScreen.bonusActive) {
	                resetState();
	                delay = 0;
	                velX = 0;
	                velY = 0;
	            }
	            break;
	    }
	}

	final void resetState() {
		state = 100;
		int i;
		// action2/2, capped at 2, selects spawn variant 11, 12 or 13.
		if ((i = action2 >> 1) > 2) {
			i = 2;
		}
		spawnActor(39, 1, 11 + i, 0, 0, 308, false);
	}

	public static final void playSceneEvent(int sceneA, int sceneB,
			boolean flag) {
		GameScreen.infoText = GameScreen.getString(sceneA, sceneB);
		GameScreen.font.setText(GameScreen.infoText, 210);
		GameScreen.cameraX = 0;
		if (flag) {
			if (GameScreen.stageIndex == 3) {
				GameScreen.player.resetMotion();
				GameScreen.extraActorOne.posX2 = GameScreen.extraActorTwo.posX2 =
						GameScreen.player.posX2;
				GameScreen.extraActorOne.posY2 = GameScreen.extraActorTwo.posY2 =
						GameScreen.player.posY2;
			}
			GameScreen.startEvent(14);
		}
	}

	public static final void startScene(int sceneA, int sceneB, boolean flag,
			boolean flag1) {
		GameScreen.infoText = GameScreen.getString(sceneA, sceneB);
		GameScreen.font.setText(GameScreen.infoText, flag1 ? 175 : 210);
		GameScreen.cameraX = 0;
		GameScreen.messageFrames = 0;
		GameScreen.messageArg = 0;
		GameScreen.messageType = 1;
		GameScreen.introStartX = GameScreen.player.posX2 - GameScreen.cameraX2;
		GameScreen.introStartY = GameScreen.player.posY2 - GameScreen.cameraY;
		if (flag) {
			GameScreen.startEvent(5);
		}
	}

	public  final void onFireInput() {
		if ((flags & 256) == 0) {
			if (action2 == 0) {
				setAnimation(1);
			}
			state = 101;
		} else if ((flags & 256) != 0 && actionType == 3) {
			if (action2 == 0) {
				setAnimation(1);
			}
			state = 101;
			baseSpeed = 5;
		}
	}

	public   final void releaseHeldTarget() {
		if (neighborB != null && (
				!intersects(GameScreen.player.bounds, bounds) ||
				GameScreen.player.action2 > 1)) {
			GameScreen.removeActor(neighborB);
			neighborB = null;
			state = 0;
		}
	}

	final void updateBehavior() {
		getBounds();
		active = false;
		if ((flags & 256) != 0) {
			velY = 0;
		}
		// Flags 256 and 32 together force state 0 before the state switch runs.
		if ((flags & 256) != 0 && (flags & 32) != 0) {
			changeState2(0);
			return;
		}
		switch (state) {
		default:
			return;

		case 106:
			if (GameScreen.isKeyPressed(65568)) {
				onFireInput();
				if (neighborB != null) {
					GameScreen.removeActor(neighborB);
					neighborB = null;
				}
			}
			releaseHeldTarget();
			return;

		case 103:
			decayR();
			if (aborted) {
				resetMotion();
				if (extraR <= 0) {
					changeState2(0);
				}
			} else {
				maxSpeed = 768;
				adjustPosition(false, false);
				// Falling speed is capped at 2560.
				if (velY > 2560) {
					velY = 2560;
					maxSpeed = 0;
				}
				if (velY > 0 && aimAngle >= 15) {
					resetVertical();
					resetMotion();
				}
			}
			return;

		case 0:
			adjustPosition(false, false);
			if ((flags & 256) == 0 && !aborted) {
				state = 103;
			}
			if (action2 == 0 && intersects(GameScreen.player.bounds, bounds) &&
					GameScreen.player.action2 <= 1) {
				if (neighborB == null && (flags & 256) == 0) {
					neighborB = spawnActor(21, 18, 25, 0, -80, 0, true);
					neighborB.flags &= -2;
					neighborB.facingLeft = false;
					neighborB.action = 91;
					neighborB.phase = 3;
				}
				state = 106;
			}
			releaseHeldTarget();
			return;

		case 101:
			if (isAnimFinished()) {
				boolean flag = false;
				int i;
				if (actionType < 0) {
					int j;
					// A negative actionType of -5 with pendingStart, or -2 with autoSpawn, is
					// treated as 0. flag then drops the +1 variant offsets.
					if ((j = -actionType) == 5 && pendingStart || j == 2 &&
							autoSpawn) {
						actionType = 0;
						flag = true;
					}
				}
				if (actionType >= 0) {
					boolean flag1 = false;
					if (action2 == 1 && actionType != 2) {
						flag1 = true;
					}
					// Spawn count is 1 when flag1 is set, otherwise 4 to 7. actionType 2 adds a
					// rare roll for 10 to 30.
					i = 1;
					boolean flag2 = false;
					if (!flag1) {
						i = GameScreen.randomRange(4, 7);
					}
					if (actionType == 2) {
						flag2 = true;
						if (GameScreen.randomRange(0, 50) == 1) {
							i = GameScreen.randomRange(10, 30);
						}
					}
					if (flag) {
						flag1 = false;
						flag2 = false;
					}
					for (int k = 0; k < i; k++) {
						// The variant is 2*actionType plus 1 for flag1 and 1 for flag2; for
						// example, actionType 2 with flag2 gives 5.
						spawnActor(
							35,
							33,
							0 + (flag1 ? 1 : 0) +
							2 * actionType + (flag2 ? 1 : 0),
							flag1 ? 0 : GameScreen.randomRange(-40, 40),
							flag1 ? 0 : GameScreen.randomRange(-70, 0), 308,
							false
						);
						secondaryActor.facingLeft = false;
						secondaryActor.phase = frameBase;
					}

				} else if (-actionType == 2) {
					spawnActor(48, 27, -actionType, 0, 0, 308, false);
				} else {
					spawnActor(48, 18, 35, 0, 0, 308, false);
				}
				if (action2 == 1) {
					setAnimation(2);
				}
				extraR = 1000;
				state = 102;
				flags |= 16;
			}
			return;

		case 102:
			decayR();
			if (action2 == 2) {
				if (extraR < 0) {
					setAnimation(3);
				}
			} else if (isAnimFinished()) {
				GameScreen.removeActor(this);
			}
			return;

		case 105:
			if (intersects(GameScreen.player.hitBox, bounds)) {
				setAnimation(1);
				state = 101;
			}
			return;

		case 104:
			decayR();
			if (extraR <= 0) {
				state = 105;
				setAnimation(0);
				return;
			}
			break;
		}
	}
}
