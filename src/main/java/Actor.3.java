import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// An entity in the game world (player, enemies, items, projectiles, etc.).
// Actors are kept in the World's actor list. Each actor has physics properties,
// collision boxes, animation state, and a "type" that selects its behaviour.
public final class Actor extends Canvas implements Runnable {

    // setActive: may spawn drops depending on the player's energy and health.
    public final void setActive(boolean active) {
        int ratio = GameScreen.cameraX4 * 100 / GameScreen.cameraY3;
        // The chance out of 10000 is 10000 + ratio² − ratio·187.5, where ratio is energy as a
        // percent of GameScreen.cameraY3. At 50 percent this gives 10000 + 2500 − 9375 = 3125, about 31
        // percent; at 100 percent it gives 1250. GameScreen.cameraY3 must not be zero.
        if (GameScreen.randomRange(0, 10000) < 10000 + ratio * ratio - (ratio * 1500 >> 3)) {
            spawnActor(35, 33, 0, GameScreen.randomRange(-40, 40), GameScreen.randomRange(-20, -100), 308, false);
            secondaryActor.clearInput();
        }

        if (GameScreen.barValueB <= GameScreen.barMaxB * 40 / 100 && cheatEnabled) {
            // Only reached at 40 percent health or less. Health 40 of 100 gives 100 − 24 = 76
            // percent chance; health 0 gives 100. GameScreen.barMaxB must not be zero.
            int healthRatio = 100 - GameScreen.barValueB * 60 / GameScreen.barMaxB;

            if (GameScreen.randomRange(0, 100) < healthRatio) {
                spawnActor(35, 33, 2, GameScreen.randomRange(-40, 40), GameScreen.randomRange(-20, -100), 308, false);
                secondaryActor.clearInput();
            }
        }
    }

    // isDead: runs the states 5..7; returns false for any other state.
    public final boolean isDead() {
        switch (this.state) {
            case 5:
                decayR();
                // extraR starts at 1500 from resetPhysics; state 6 begins once it is 800 or
                // less.
                if (this.extraR <= 800) {
                    this.state = 6;
                }
                return true;

            case 6:
                spawnActor(39, 1, 28, 0, 0, 302, false);
                // Lifts the spawned actor by half of this actor's box height; bounds must already
                // be computed.
                secondaryActor.posY2 -= (bounds[3] - bounds[1]) >> 1;
                this.state = 7;
                return true;

            case 7:
                decayR();
                if (this.extraR <= 0) {
                    if (this.targetBox != null) {
                        // targetBox takes the player's box, which getBounds then returns for the
                        // fixed-box types.
                        System.arraycopy(GameScreen.player.bounds, 0, this.targetBox, 0, 4);
                    }
                    this.changeState2(0);
                    // Clears the 0x80 mark that resetPhysics set.
                    this.flags &= ~0x80;
                }
                return true;

            default:
                return false;
        }
    }

    // reloadState: reload / reset the actor's animation to a default state.
    final void reloadState(boolean z1) { loadState(z1, false); }
    // loadState: reloads the actor's data from the cache, or removes it from the world.
    final void loadState(boolean isSummon, boolean initial) {
        int dir = 0;

        if (isSummon) {
            setActive(initial);
        }

        alive = false;
        rider = null;
        attachedBy = null;

        int life = 0, saved = 0, addr = 0;

        if (isSummon) {
            // The count drops on every summon and stops at −1. A count of 0 or more, or flag 4,
            // makes this reload a respawn (dir = 1).
            life = --dropTimer;
            if (life < -1) {
                life = -1;
            }
        }

        boolean byLife = ((flags & 4) != 0) || (life >= 0);

        if (byLife && isSummon) {
            dir = 1;
        }

        state = 0;

        if (type == 31 && phase == 9) {
            paintTiles(bounds, true);
        }

        velX = 0;
        velY = 0;
        turnRate = 0;
        maxSpeed = 0;

        if ((flags & 0x200) != 0) {
            // Flag 0x200 is captured here and set again after both paths below, so whatever the
            // reload writes to flags cannot clear it.
            saved = 1;
        }

        // ---- Cached actors ----
        if (jumpHeight >= 0 && isStanding()) {
            int[] cosTablePrototype;

            cosTablePrototype = (int[]) cache.get(new Integer(jumpHeight));

            if (cosTablePrototype != null) {
                addr = cosTablePrototype[0];

                // little-endian 16-bit values
                for (int i = 0; i < cosTablePrototype[1]; i++) {
                    // Each value takes two bytes, low byte first, and the short cast sign-extends
                    // it; bytes 0x34, 0x12 give 0x1234. The entry's count must fit in
                    // GameScreen.spriteTemp.
                    GameScreen.spriteTemp[i] = (short)((GameScreen.levelBytes[addr++] & 0xFF) + (GameScreen.levelBytes[addr++] << 8));
                }

                loadFromData(
                        GameScreen.spriteTemp,
                        false,
                        cosTablePrototype[0],
                        cosTablePrototype[1]
                );

                if (dir != 0) {
                    flags &= ~0x20;

                    if (type == 70) {
                        if (variant == 0 || variant == 1) {
                            settleOnGround();
                        }
                    }
                }

                if (isSummon) {
                    // Assigned after loadFromData, so the decremented count wins over any value
                    // the load writes.
                    dropTimer = life;
                }
            }

        } else {
            if (saved != 0) {
                flags |= 0x200;
            }

            GameScreen.removeActor(this);
        }

        if (saved != 0) {
            flags |= 0x200;
        }

        // For a respawn, resetPhysics below clears 0x400 again, so this line must stay before it.
        flags |= 0x400;

        if ((flags & 0x800) != 0) {
            // A summon that is not a respawn is removed from the world when flag 0x800 is set,
            // whichever path ran above.
            if (isSummon && (dir == 0)) {
                GameScreen.removeActor(this);
            }
        }

        if (dir != 0) {
            resetPhysics();
        }
    }

    /**
     * Marks a spawned drop with flag 0x80, state 106 and stunTimer 1162.
     */
    public final void clearInput() { flags |= 0x80; state = 106; stunTimer = 1162; }

    // resetPhysics: enter state 5 with a fade timer of 1500.
    public final void resetPhysics() { state = 5; flags &= ~0x400; flags |= 0x80; extraR = 1500; }

    // trySpend: takes n from the player's health if there is enough.
    public static final boolean trySpend(int n) {
        GameScreen.justJumped = true;

        // Spending exactly the remaining health is allowed and leaves 0. With stateFlagC set the
        // check still runs but nothing is taken. healthDirty is set even when the spend fails.
        if (GameScreen.barValueB >= n) {
            if (stateFlagC) {
                return true;
            } else {
                GameScreen.barValueB -= n;
                // Restarts the 5000 wait before loadResources2 restores health.
                healthTimer = 0;
                return true;
            }
        }

        return false;
    }

    // loadResources2: regenerate health over time while the player stands or runs.
    public static final void loadResources2() {
        if (!cheatEnabled) {
            // With vitals off, health is pinned at 0 on every call.
            GameScreen.barValueB = 0;
            return;
        }

        // The timer grows in every player state, so returning to state 0 or 2 after 5000 or more
        // restores 10 health at once.
        healthTimer += GameScreen.frameDelta;

        switch (GameScreen.player.state) {
            case 0:
            case 2:
                if (GameScreen.barValueB != GameScreen.barMaxB && healthTimer >= 5000) {
                    healthTimer = 0;
                    if (GameScreen.barValueB < GameScreen.barMaxB) {
                        GameScreen.barValueB += 10;
                        if (GameScreen.barValueB > GameScreen.barMaxB) {
                            GameScreen.barValueB = GameScreen.barMaxB;
                        }
                        GameScreen.freezeFlag = true;
                        GameScreen.justJumped = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void reset() {
        // getBounds allocates bounds and hitBox again when bounds is null, and baseBox when it is
        // null.
        bounds   = null;
        hitBox   = null;
        baseBox  = null;
        attached = null;
        target   = null;
    }

    final void setAttached(Actor attached) {
        if (this.attached != null) {
            this.attached = null;
        }
        if (attached != null) {
            this.attached = attached;
        }
    }

    final void setTarget(Actor target) {
        if (this.target != null) {
            // Only the current target carries flag 0x100; the old one loses it before the new one
            // gets it.
            this.target.flags &= ~0x100;
            this.target = null;
        }
        if (target != null) {
            this.target = target;
            target.flags |= 0x100;
        }
    }

    // forceAnimation: when restart is set and the animation is already playing, queue it again.
    final void forceAnimation(int action, boolean restart) {
        // Asking again for the playing animation with restart queues it, so the next advanceFrame
        // starts it from frame 0. setAnimation below then changes nothing else for it.
        if (action == this.action2 && restart) {
            if (type == 0) {
                frameCounter = this.action2;
            }
            if (this.action2 == -1) {
                this.action2 = action;
                height = 0;
                index = 0;
            } else {
                fallSpeed = action;
            }
            flags &= ~0x40;
            onGround = true;
        }
        setAnimation(action);
    }

    // setAnimation: queue a new animation; it starts at once when none is playing.
    final void setAnimation(int action) {
        // With no AnimationSet any non-negative index passes. An index out of range only logs and
        // leaves the state as it is.
        if (action >= 0 && (animation == null || action < animation.sequences.length)) {
            if (type == 0 && action == 4) {
                buttonHeld = posY2;
            }
            if (action != this.action2) {
                if (type == 0) {
                    frameCounter = this.action2;
                }
                if (this.action2 == -1) {
                    this.action2 = action;
                    height = 0;
                    index = 0;
                } else {
                    // A playing animation is not cut off. The new one waits in fallSpeed until the
                    // next advanceFrame, and a later call before then replaces it.
                    fallSpeed = action;
                }
                flags &= ~0x40;
                onGround = true;
            }
            return;
        }
        System.out.println(new StringBuffer().append("ERROR: Anim out of range ! at UID:").append(jumpHeight).append(",AType:")
                .append(type).toString());
    }

    // switchAnimation: start an animation at once from its first frame.
    final void switchAnimation(int action) {
        if (action != this.action2) {
            if (type == 0) {
                frameCounter = this.action2;
            }
            this.action2 = action;
            height = 0;
            index = 0;
            // Drops any queued animation, so the next tick does not undo the switch.
            fallSpeed = -1;
            flags &= ~0x40;
        }
    }

    // isAnimFinished: true on the last tick of the last frame.
    final boolean isAnimFinished() {
        // A last frame with duration 0 or 1 counts as finished on any tick; with duration 3 it is
        // finished when index is 2.
        if (height != animation.getFrameLength(action2) - 1) {
            return false;
        }
        int duration;
        if ((duration = animation.getFrameDuration(action2, height)) > 1 && index != duration - 1) {
            return false;
        }
        return true;
    }

    final void draw(int offsetX, int offsetY) {
        if (animation == null) {
            return;
        }
        try {
            int x = this.posX2;
            int y = this.posY2;
            if (!GameScreen.paused) {
                // shake by one pixel, alternating every tick
                int jitter = GameScreen.frameCounter2 % 2 == 0 ? 1 : -1;
                if (type == 37 && extraR > 50 && extraR < 1000 && action2 == 1 || type == 35 || type == 75 && state == 109) {
                    x += jitter;
                }
                if (type == 95 && state == 101) {
                    if (ammo % 2 == 0) {
                        x += jitter;
                    } else {
                        y += jitter;
                    }
                }
            }
            if (index >= 0) {
                // A negative index draws the whole animation when action is non-negative;
                // otherwise height is used as the module index.
                animation.drawFrame(graphics, action2, height, x, y, flags, offsetX, offsetY);
            } else if (action2 >= 0) {
                animation.drawAnimation(graphics, action2, x, y, flags);
            } else if (height >= 0) {
                animation.drawFrame(graphics, height, x, y, flags, offsetX, offsetY);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // advanceFrame: start a queued animation or step the current one.
    final void advanceFrame() {
        if (fallSpeed != -1) {
            // Starting a queued animation uses up the tick; the first frame is held until the next
            // call.
            action2 = fallSpeed;
            height = 0;
            index = 0;
            fallSpeed = -1;
            return;
        }
        // Flag 0x40 pauses stepping. A negative index means a whole animation or a single module
        // is shown, and neither is stepped.
        if ((flags & 0x40) == 0 && animation != null && index >= 0) {
            int duration;
            // Duration 0 holds the frame indefinitely.
            if ((duration = animation.getFrameDuration(action2, height)) == 0) {
                return;
            }
            index++;
            // With duration 3, index goes 1, 2, then wraps to 0 on the next frame, so each frame
            // lasts 3 ticks.
            if (duration > index) {
                return;
            }
            index = 0;
            height++;
            if (height >= animation.getFrameLength(action2)) {
                // Animations loop, so callers use isAnimFinished to catch the last tick.
                height = 0;
            }
            return;
        }
    }

    // getBounds: recompute the collision boxes in world coordinates.
    public final int[] getBounds() {
        onGround = false;
        if (bounds == null) {
            bounds = new int[4];
            hitBox = new int[4];
        }
        if (targetBox != null) {
            if (type == 22 || type == 21 || type == 40 || type == 45 || type == 49 || type == 20 || type == 23 || type == 59 || type == 68
                    || type == 74 || type == 87 || type == 80) {
                // These types return targetBox unchanged, with no position added; hitBox and
                // baseBox are not updated.
                bounds[0] = targetBox[0];
                bounds[1] = targetBox[1];
                bounds[2] = targetBox[2];
                bounds[3] = targetBox[3];
                return bounds;
            }
            if (type == 78) {
                bounds[0] = targetBox[0];
                // Type 78 raises the top edge by ammo pixels.
                bounds[1] = targetBox[1] - ammo;
                bounds[2] = targetBox[2];
                bounds[3] = targetBox[3];
                return bounds;
            }
        }
        if (animation != null) {
            if (index >= 0) {
                // Boxes come back relative to the actor, and the position is added below. Box 0 is
                // the main box, 1 the hit box and −1 the base box.
                animation.getFrameBox(bounds, action2, height, 0, flags, 0, 0);
            } else if (action2 >= 0) {
                animation.getAnimationBox(bounds, action2, flags);
            } else if (height >= 0) {
                animation.getSequenceBox(bounds, height, 0, flags, 0, 0);
            }
            if (index >= 0) {
                animation.getFrameBox(hitBox, action2, height, 1, flags, 0, 0);
            } else {
                animation.getSequenceBox(hitBox, action2, 1, flags, 0, 0);
            }
            if (baseBox == null) {
                baseBox = new int[4];
            }
            if (index >= 0) {
                animation.getFrameBox(baseBox, action2, height, -1, flags, 0, 0);
            } else {
                animation.getSequenceBox(baseBox, action2, -1, flags, 0, 0);
            }
            // The position goes into baseBox before the fallback below copies it, so the copied
            // box is not offset twice.
            baseBox[0] += posX2;
            baseBox[1] += posY2;
            baseBox[2] += posX2;
            baseBox[3] += posY2;
        }
        bounds[0] += posX2;
        bounds[1] += posY2;
        bounds[2] += posX2;
        bounds[3] += posY2;
        // an empty main box falls back to the base box
        if (bounds[0] == bounds[2] && bounds[1] == bounds[3]) {
            for (int i = 0; i < 4; i++) {
                bounds[i] = baseBox[i];
            }
        }
        hitBox[0] += posX2;
        hitBox[1] += posY2;
        hitBox[2] += posX2;
        hitBox[3] += posY2;
        if (type == -101 && action2 == 1) {
            // Type −101 in action 1 reaches 30 pixels further left.
            hitBox[0] -= 30;
        }
        return bounds;
    }

    // contains: test if outer completely contains inner.
    // Both are in (x1, y1, x2, y2) format.
    static final boolean contains(int[] outer, int[] inner) {
        try {
            // Edges are inclusive, so a box contains itself. A short array returns false instead
            // of throwing.
            if (outer[0] > inner[0]) {
                return false;
            }
            if (outer[2] < inner[2]) {
                return false;
            }
            if (outer[1] > inner[1]) {
                return false;
            }
            if (outer[3] >= inner[3]) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // intersects: boxes touch or overlap; empty boxes never intersect.
    static final boolean intersects(int[] box, int[] other) {
        if (box != null && other != null) {
            try {
                // Touching edges count, so (0,0,10,10) and (10,0,20,10) intersect.
                if (box[0] > other[2]) {
                    return false;
                }
                if (box[2] < other[0]) {
                    return false;
                }
                if (box[1] > other[3]) {
                    return false;
                }
                if (box[3] < other[1]) {
                    return false;
                }
                // A box whose two corners coincide never intersects, on either side; a box of zero
                // width but some height still can.
                if (box[0] == box[2] && box[1] == box[3]) {
                    return false;
                }
                if (other[0] != other[2] || other[1] != other[3]) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    // overlapsStrict: like intersects, but touching edges do not count.
    static final boolean overlapsStrict(int[] box, int[] other) {
        if (box != null && other != null) {
            try {
                // Here (0,0,10,10) and (10,0,20,10) do not overlap.
                if (box[0] >= other[2]) {
                    return false;
                }
                if (box[2] <= other[0]) {
                    return false;
                }
                if (box[1] >= other[3]) {
                    return false;
                }
                if (box[3] <= other[1]) {
                    return false;
                }
                if (box[0] == box[2] && box[1] == box[3]) {
                    return false;
                }
                if (other[0] != other[2] || other[1] != other[3]) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    static final boolean containsPoint(int x, int y, int[] box) {
        // Left and top edges are exclusive, right and bottom inclusive: for (0,0,10,10), x 0 is
        // outside and x 10 inside.
        if (x <= box[0]) {
            return false;
        }
        if (x > box[2]) {
            return false;
        }
        if (y <= box[1]) {
            return false;
        }
        if (y > box[3]) {
            return false;
        }
        return true;
    }

    public final boolean isLinkedTo(Actor actor) {
        // ballList must hold at least three entries.
        for (int i = 0; i < 3; i++) {
            if (ballList[i] == actor) {
                return true;
            }
        }

        return false;
    }

    // applyPhysics: push this actor out of the others and handle riding;
    // returns 2 when pushed left, 1 when pushed right.
    private int applyPhysics() {
        int col = 0;
        for (int i = GameScreen.maxActors - 1; i >= 0; --i) {
            Actor other = GameScreen.actors[i];

            if (other == null || other == this || !other.active) {
                continue; // skip
            }

            other.getBounds();

            if (type == 0) {
                if (other == focusActor || other.type == 82) {
                    continue; // skip
                }

                if (intersects(other.bounds, bounds)) {
                    // The player is pushed sideways only while its position is below the other
                    // box's top and the other actor is not alive; edgeGuard and ceilingHit reverse
                    // the push.
                    if (posY2 > other.bounds[1] && !other.alive) {
                        if (posX2 <= other.posX2 && bounds[2] - other.bounds[0] > 0) {
                            if (!edgeGuard) {
                                posX2 -= bounds[2] - other.bounds[0];
                            } else {
                                posX2 += other.bounds[2] - bounds[0];
                            }
                        } else if (posX2 >= other.posX2 && other.bounds[2] - bounds[0] > 0) {
                            if (!ceilingHit) {
                                posX2 += other.bounds[2] - bounds[0];
                            } else {
                                posX2 -= bounds[2] - other.bounds[0];
                            }
                        }
                    }
                }
            } else if (other.type == 37) {
                if (other.alive && type == 0) {
                    continue; // skip
                }

                // No intersects test runs in this branch, so type 37 pushes whenever the
                // horizontal overlap is positive, whatever the vertical positions.
                if (posX2 <= other.posX2 && bounds[2] - other.bounds[0] > 0) {
                    if (!edgeGuard) {
                        posX2 -= bounds[2] - other.bounds[0];
                    } else {
                        posX2 += other.bounds[2] - bounds[0];
                    }
                } else if (posX2 >= other.posX2 && other.bounds[2] - bounds[0] > 0) {
                    if (!ceilingHit) {
                        posX2 += other.bounds[2] - bounds[0];
                    } else {
                        posX2 -= bounds[2] - other.bounds[0];
                    }
                }
            } else {
                if (type == 0) {
                    if (other == focusActor) {
                        // The player has walked off the actor it stood on. Except for type 50,
                        // setDelay then sets animation 4 centred vertically, velY 0 and maxSpeed
                        // 768.
                        if (bounds[0] > other.bounds[2] || bounds[2] < other.bounds[0]) {
                            if (focusActor.type != 50) {
                                focusActor = null;
                                setDelay(0);
                            }
                        }
                    }
                }

                int diff;

                if (isAttacking() && other.isWalkerType() && other.velY > 0 && other.velY > velY) {
                    // Precedence makes this (posY + velY) >> 8, the other actor's next Y in pixels
                    // from 8.8 fixed point; 0x1280 plus 0x80 gives 19.
                    int otherY = other.posY + other.velY >> 8;

                    if (other.posY2 <= bounds[1]) {
                        if ((other.bounds[2] > bounds[0]) && (other.bounds[0] < bounds[2])) {
                            // The other actor becomes a rider only when its next position reaches
                            // this box's top, shifted by this actor's own fall this tick.
                            if (otherY >= bounds[1] + (velY >> 8)) {
                                other.rider = this;

                                if (!isLinkedTo(this)) {
                                    attachedBy = other;
                                }

                                other.velY = 0;
                            }
                        }
                    }
                } else if (other.isAttacking() && isWalkerType() && velY > 0 && velY > other.velY) {
                    int myY = posY + velY >> 8;

                    if (posY2 <= other.bounds[1]) {
                        if ((bounds[2] > other.bounds[0]) && (bounds[0] < other.bounds[2])) {
                            if (myY >= other.bounds[1] + (other.velY >> 8)) {
                                rider = other;

                                if (!isLinkedTo(this)) {
                                    other.attachedBy = this;
                                }

                                velY = 0;
                            }
                        }
                    }
                }

                if (intersects(other.bounds, bounds)) {
                    // Rider pairs and type 82 are never pushed apart sideways.
                    if (other.type != 82 && other.rider != this && rider != other) {
                        if (posX2 < other.posX2) {
                            diff = bounds[2] - other.bounds[0];
                            if (diff >= 0) {
                                posX2 -= diff;
                                // Both bits can end up set when actors on each side push in the
                                // same pass.
                                col |= 0x2;
                            }
                        } else if (posX2 > other.posX2) {
                            diff = other.bounds[2] - bounds[0];
                            if (diff >= 0) {
                                posX2 += diff;
                                col |= 0x1;
                            }
                        }
                    }
                }
            }
        }

        return col;
    }

    // isNearPlayer: true if the actor is close enough to the screen to be processed
    // and its box touches the view (or the player, for some types).
    public final boolean isNearPlayer() {
        int distanceOne = posX2 - (GameScreen.cameraX2 + 120);
        int distanceTwo = posY2 - (GameScreen.cameraY + 160);

        if (distanceOne < 0) {
            distanceOne = -distanceOne; // Take the absolute value //
        }

        if (distanceTwo < 0) {
            distanceTwo = -distanceTwo; // Take the absolute value //
        }

        // Integer division floors: 250 pixels across and 100 down give 2 + 0 = 2, and anything
        // within 119 by 159 pixels of the centre gives 0.
        cooldown = distanceOne / 120 + distanceTwo / 160; // distance from the screen centre in screen sizes //

        if (cooldown <= burnTimer) {
            // These types count as near whenever they are in range, with no box test.
            if (type == 39 && action2 == 29 || type == -2) {
                return true;
            }

            if (type == 28) {
                return true;
            }

            if (type == -101) {
                getBounds();
                return true;
            }

            if (type == 21 && jumpHeight == -1) {
                return true;
            }

            getBounds();

            if (type == 21 || type == 22 || type == 23) {
                if (bounds == null) {
                    return true;
                }

                if (type == 21 && (action2 == 17 || action2 == 18)) {
                    return intersects(GameScreen.clipRect, bounds);
                } else {
                    return intersects(GameScreen.player.bounds, bounds);
                }
            } else if (type == 45 || type == 49 || type == 78 || type == 80) {
                return intersects(GameScreen.clipRect, bounds);
            } else if (baseBox != null) {
                if (type == 50 || type == 53) {
                    return intersects(targetBox, GameScreen.clipRect);
                } else if (type == 10) {
                    return true;
                } else if (type == 70 && variant == 3 && state == 114) {
                    return intersects(GameScreen.clipRect, dir);
                } else {
                    return intersects(GameScreen.clipRect, baseBox);
                }
            } else {
                return intersects(GameScreen.clipRect, bounds);
            }
        } else if (type == 10 && fallbackActor != null) {
            fallbackActor.getBounds();
            return intersects(GameScreen.clipRect, fallbackActor.bounds);
        }

        return false;
    }

    // alignTo: set an animation and snap the position to its box as the flags say.
    private void alignTo(int aPos, int aFlag) {
        if ((aFlag & 0x1) == 0) { // set the animation first so its box is used //
            setAnimation(aPos);
            getBounds();
        }

        // With flag 0x1 set, the box used here is whatever getBounds last computed, from the
        // previous animation.
        if ((aFlag & 0x800) != 0) {
            posX2 = bounds[0];
        } else if ((aFlag & 0x1000) != 0) {
            posX2 = bounds[2];
        } else if ((aFlag & 0x4) != 0) { // Left and Right //
            int mid = bounds[0] + bounds[2] >> 1;
            posX2 += centerX - mid;
        } else if ((aFlag & 0x8) != 0) {
            // Moves X to the middle of its 20-pixel cell: 45 becomes 50.
            posX2 -= posX2 % 20 - 10;
        }

        if ((aFlag & 0x40) != 0) { // Up and Down //
            posY2 = bounds[1];
        } else if ((aFlag & 0x80) != 0) {
            posY2 = bounds[3];
        } else if ((aFlag & 0x2000) != 0) {
            // Snaps to the last row before the cell holding the bottom edge: a bottom of 57 gives
            // 39.
            posY2 = (bounds[3]) / 20 * 20 - 1;
        } else if ((aFlag & 0x4000) != 0) {
            // Rounds the bottom edge to the nearest cell line first: 57 gives 59, 47 gives 39.
            posY2 = (bounds[3] + 10) / 20 * 20 - 1;
        } else if ((aFlag & 0x100) != 0) {
            posY2 = (bounds[1]) / 20 * 20 - 1;
        } else if ((aFlag & 0x200) != 0) {
            // Last row of the cell holding the top edge: a top of 45 gives 59.
            posY2 = (bounds[1] / 20 + 1) * 20 - 1;
        } else if ((aFlag & 0x20) != 0) {
            int mid = bounds[1] + bounds[3] >> 1;
            posY2 += centerY - mid;
        } else if ((aFlag & 0x400) != 0) {
            // Moves Y down by its distance from the top edge.
            posY2 += posY2 - bounds[1];
        }

        if ((aFlag & 0x10) != 0) {
            // The same cell-middle snap as flag 0x8, applied to Y.
            posY2 -= posY2 % 20 - 10;
        }

        if ((aFlag & 0x1) != 0) { // set the animation after snapping //
            setAnimation(aPos);
        }
    }

    private void setDelay(int d2) {
        // Flag 32 (0x20) centres the box vertically on centerY once animation 4 is set.
        alignTo(4, 32);
        velY = d2;
        maxSpeed = 768;
    }

    // isSolid: drain n from the player's energy, scaled by GameScreen.cameraY3.
    // Returns false while the cooldown runs, unless n is at least 500.
    public static final boolean isSolid(int n) {
        GameScreen.justJumped = true;

        // Drains of 500 or more ignore the cooldown. Every accepted call restarts it, doubled
        // while the player's targetFound is set, and returns true even when energy is already
        // zero.
        if (cooldown5 > 0 && n < 500) {
            return false;
        }

        if (GameScreen.player.targetFound) {
            cooldown5 = baseCooldown << 1;
        } else {
            cooldown5 = baseCooldown;
        }

        if (GameScreen.cameraX4 > 0) {
            int energy = GameScreen.cameraY3;
            // Precedence gives ((action − 60) << 7) / 60, so n is scaled by 0.5 at action 0, 1.0
            // at 60 and 1.5 at 120; n 100 at action 120 drains 150.
            int progress = (energy - 60 << 7) / 60;
            int thisDrain = n * (256 + progress) >> 8;

            GameScreen.cameraX4 -= thisDrain;
            if (GameScreen.cameraX4 < 0) {
                GameScreen.cameraX4 = 0;
            }
        }

        return true;
    }

    public Actor() {
        // −1 means no animation, so the first setAnimation starts at once instead of queuing.
        action2 = -1;
        fallSpeed = -1;
        savedX = 0;
        savedY = 0;
        // Starts above burnTimer until isNearPlayer measures the real distance.
        cooldown = 10;
        burnTimer = 1;
        dead2 = false;
        targetFound = false;
    }

    // matchTarget: the first half of the table holds player actions, the second half
    // the values passed to GameScreen.isKeyPressed.
    private static boolean matchTarget(int[] table, int limit) {
        int m = 0;
        int n = (table.length + 1) / 2;
        for (int i = 0; i < Math.min(n - 1, limit); ++i) {
            if (GameScreen.player.action2 == table[i] && GameScreen.isKeyPressed(table[i + n])) {
                // activeSlot takes table[i + 1], the following entry in the first half. With a
                // limit of 0 or less, or a table of fewer than three entries, nothing is checked.
                activeSlot = table[i + 1];
                return true;
            }
        }

        return false;
    }

    // ---- AI target picker ----
    private static void chooseTarget() {
        if (activeSlot != -1) {
            return;
        }

        if (difficulty == 0) {
            if (!GameScreen.player.aborted && focusActor == null && !bossAlive) {
                matchTarget(animTable, 0);
                return;
            }
            matchTarget(gridRowsA, (gridRowsA.length >> 1) - 1);
            return;
        }

        if (difficulty == 1 && matchTarget(gridRowsC, (gridRowsA.length >> 1) - 1)) {
            return;
        }
    }

    // playSequence: play an animation sequence from a data array.
    public final void playSequence(int[] aAnim) { sequenceData = aAnim; isIntro = true; sceneId = 0; setAnimation(sequenceData[0]); }

    public static final void resetSequences() { isBonus = false; frameSlot = 0; coinCount = 0; debugFlag = false; debugOverlay = false; isIntro = false; sceneId = 0; }


    // setBounds: start the frame sequence in aData.
    public final void setBounds(int[] aData) {
        frameData = aData;
        isBonus = true;
        frameSlot          = 0;
        applyMovePattern();
    }

    // updateSequenceTimer: step the frame sequence; each step takes four entries.
    public final void updateSequenceTimer() {
        coinCount -= GameScreen.frameDelta;

        // With debugFlag set the timer still counts down but is ignored; the step ends on the last
        // tick of the current animation.
        if (!debugFlag && coinCount <= 0 || debugFlag && isAnimFinished()) {
            frameSlot++;

            // Each step is four entries, so a 12-entry array has steps 0 to 2 and ends when
            // frameSlot reaches 3.
            if (frameSlot << 2 >= frameData.length) {
                isBonus = false;
                resetMotion();
                return;
            }

            applyMovePattern();
        }
    }
}
