import javax.microedition.lcdui.Canvas;

public final class Actor extends Canvas implements Runnable
{
    public int posX;

    public int posY;

    public int flags;

    public static int sharedCounter;

    public int action2;

    public int fallSpeed;

    public int height;

    public int index;

    public int[] bounds;

    public int[] savedBounds;

    public int[] targetBounds;

    public boolean onGround;

    public Actor attached;

    public Actor target;

    public Actor partner;

    public Actor secondPartner;

    public Actor thirdPartner;

    public Actor linked;

    public Actor secondLinked;

    public Actor thirdLinked;

    public int partnerId;

    public int secondPartnerId;

    public int thirdPartnerId;

    public int linkedId;

    public int secondLinkedId;

    public int thirdLinkedId;

    public int velX;

    public int velY;

    public int accelX;

    public int accelY;

    public int worldX;

    public int worldY;

    public boolean active;

    public boolean alive;

    public boolean activated;

    public Actor rider;

    public Actor attachedBy;

    public int slotIndex;

    public boolean facingLeft;

    public int zoneId;

    public int type;

    public int state;

    public int lowerLimit;

    public int anchorX;

    public int watchSlot;

    public int actionType;

    public int targetY;

    public int mode;

    public int subMode;

    public int direction;

    public int linkId;

    public int variant;

    private static int[] tempBounds;

    public static Actor activeOwner;

    public static Actor[] actorPool;

    public static boolean firstSwitch;

    public static boolean secondSwitch;

    public static boolean sound56Played;

    public static boolean sound64Played;

    public static boolean sound63Played;

    public static byte[] buffer;

    private int centerX;

    private int fallTimer;

    private int burstTimer;

    private int holdTimer;

    private int rightPushTime;

    public boolean aborted;

    public static boolean hitFlag;

    private int distance;

    public static int actorCount3;

    private static int animTick;

    public static int[] hitCounts;

    private int bufferIndex;

    static int gameTicks;

    public static int frame;

    public static int comboCount;

    public static int stageCounter;

    private static long elapsedMillis;

    private void updateEffect()
    {
        switch (state)
        {
            case 0:
                // State 0 keeps all three flags set until the animation ends, then moves to 102
                // with animation 14.
                active = true;
                alive = true;
                activated = true;
                if (isAnimDone())
                {
                    state = 102;
                    setAnimation(14);
                }
                break;

            case 101:
                if (isAnimDone())
                {
                    World.removeActor(this);
                    active = false;
                    alive = false;
                    activated = false;
                    return;
                }
                break;

            default:
                break;
        }
    }

    private void updateMovement2()
    {
        if (linkedId != -1 && linked == null)
        {
            linked = World.findActor(linkedId);
        }
        if (secondLinkedId != -1 && secondLinked == null)
        {
            secondLinked = World.findActor(secondLinkedId);
        }
        // States: 0 waits for the linked actors to reach 101, 102 moves, 105 waits for them to
        // leave 101, 106 snaps back to anchorX or targetY, and 107 returns to 0.
        switch (state)
        {
            case 0:
                if (linked != null)
                {
                    // With one linked actor, its state alone decides; with two, both must be in
                    // 101. A secondLinked without linked is ignored.
                    if (secondLinked == null)
                    {
                        if (linked.state == 101)
                        {
                            state = 102;
                            return;
                        }
                        break;
                    }
                    if (linked.state == 101 && secondLinked.state == 101)
                    {
                        state = 102;
                        return;
                    }
                }
                break;

            case 102:
                alive = true;
                activated = true;
                selectFrame(direction);
                // Each movement update uses up 4, so a reload of 20 * variant gives 5 * variant
                // updates at speed 1024. For example, variant 3 loads 60 and moves for 15 updates.
                if (bufferIndex > 0)
                {
                    bufferIndex -= 4;
                    // direction 4 and above moves vertically (4 up, otherwise down). Below 4, 1
                    // moves left and anything else moves right.
                    if (direction >= 4)
                    {
                        velY = direction == 4 ? -1024 : 1024;
                        return;
                    }
                    velX = direction == 1 ? -1024 : 1024;
                    return;
                }
                velY = 0;
                velX = 0;
                state = 105;
                return;

            case 103:
                velY = 0;
                velX = 0;
                paintTiles(targetBounds, true);
                return;

            case 104:
                velY = 0;
                velX = 0;
                selectFrame(direction);
                break;

            case 105:
                if (linked != null)
                {
                    if (secondLinked == null)
                    {
                        if (linked.state != 101)
                        {
                            state = 106;
                            return;
                        }
                        break;
                    }
                    if (linked.state == 101 && secondLinked.state == 101)
                    {
                        break;
                    }
                    state = 106;
                    return;
                }
                break;

            case 106:
                if (direction >= 4)
                {
                    if (worldY != targetY)
                    {
                        worldY = targetY;
                        bufferIndex = 20 * variant;
                        state = 107;
                    }
                } else if (worldX != anchorX)
                {
                    worldX = anchorX;
                    bufferIndex = 20 * variant;
                    state = 107;
                }
                // An actor already at its rest point still passes through 107 back to 0.
                if (worldY == targetY && worldX == anchorX)
                {
                    state = 107;
                }
                selectFrame(direction);
                return;

            case 107:
                state = 0;
                alive = false;
                return;

            default:
                break;
        }
    }

    public final void selectFrame(int side)
    {
        // side picks one edge to take from targetBounds instead of bounds: 1 left, 2 right, 4 top,
        // 8 bottom. Any other value keeps bounds whole. The same bit values name edges in the
        // camera zone's subMode.
        getBounds();
        if (side == 1)
        {
            tempBounds[0] = targetBounds[0];
        } else
        {
            tempBounds[0] = bounds[0];
        }
        if (side == 2)
        {
            tempBounds[2] = targetBounds[2];
        } else
        {
            tempBounds[2] = bounds[2];
        }
        if (side == 4)
        {
            tempBounds[1] = targetBounds[1];
        } else
        {
            tempBounds[1] = bounds[1];
        }
        if (side == 8)
        {
            tempBounds[3] = targetBounds[3];
        } else
        {
            tempBounds[3] = bounds[3];
        }
        // targetBounds is painted with true first and tempBounds with false second, so where they
        // overlap the false paint wins. side 9 skips the first paint. tempBounds is static, so its
        // contents last only until the next call.
        if (side != 9)
        {
            paintTiles(targetBounds, true);
        }
        paintTiles(tempBounds, false);
    }

    private void updateIdle()
    {
        switch (state)
        {
            case 0:
                subMode += World.frameTime;
                // subMode cycles through 0 to 1659 by frameTime. The wrap drops the remainder
                // rather than carrying it over.
                if (subMode >= 1660)
                {
                    subMode = 0;
                }
                paintTiles(bounds, false);
                return;

            case 100:
                mode += World.frameTime;
                // The lifetime before removal is 498 for action2 0 and 1660 otherwise, counted in
                // frameTime units.
                if (mode >= (action2 == 0 ? 498 : 1660))
                {
                    state = 101;
                    return;
                }
                break;

            case 101:
                World.removeActor(this);
                break;

            default:
                break;
        }
    }

    private void updateAttack()
    {
        // action2 0 and 1 never reach the state machine. action2 0 removes itself on touching the
        // player; action2 1 removes itself once the player is at or past its worldX.
        if (action2 == 0 && intersects(bounds, World.player.bounds))
        {
            hitFlag = true;
            // The sound flags are static, so each of these sounds plays once across all actors
            // until the flags are reset.
            if (!sound63Played)
            {
                sound63Played = true;
                playSceneEvent(0, 63, true);
            }
            World.removeActor(this);
            return;
        }
        if (action2 == 1)
        {
            if (World.player.worldX >= worldX)
            {
                hitFlag = false;
                World.removeActor(this);
            }
            return;
        }
        switch (state)
        {
            case 0:
                if (intersects(World.player.bounds, bounds))
                {
                    state = 102;
                    if (action2 == 35)
                    {
                        if (!sound56Played)
                        {
                            sound56Played = true;
                            playSceneEvent(0, 56, false);
                        }
                        World.pickupState = 1;
                    } else if (action2 == 2)
                    {
                        if (!sound64Played && World.currentArea == 0)
                        {
                            playSceneEvent(0, 64, false);
                            sound64Played = true;
                            World.music = World.altMusic;
                        }
                        World.pickupState = 1;
                    }
                    // Only a player in state 0 or 2 is given animation 25.
                    if (World.player.state == 0 || World.player.state == 2)
                    {
                        World.player.resetAnimation(25);
                    }
                    World.takeCoins = true;
                    setMode(World.CHASE);
                    World.player.resetMotion();
                    return;
                }
                break;

            case 100:
                {
                    velY = -2048;
                    // restY sits the player's height plus 15 above the player's worldY. For
                    // example, worldY 200, bounds[1] 150 and bounds[3] 200 give restY 135.
                    int restY = World.player.worldY - World.player.bounds[3] + World.player.bounds[1] - 15;
                    if (worldY < restY)
                    {
                        worldY = restY;
                        velY = 0;
                    }
                    // While carried, the actor lives only as long as World.carrying stays set.
                    if (!World.carrying)
                    {
                        World.removeActor(this);
                        return;
                    }
                    break;
                }

            case 102:
                distance = World.length(World.player.posX - posX, World.player.posY - posY);
                if (distance <= 40960)
                {
                    // Each velocity component is the offset times 2048 over distance; for example,
                    // dx 4096 over distance 8192 gives velX 1024. The zero check avoids a division
                    // by zero, because the snap test below runs after this. Beyond 40960, the
                    // previous velocity is kept.
                    velX = distance == 0 ? 0 : (World.player.posX - posX) * 2048 / distance;
                    velY = distance == 0 ? 0 : (World.player.posY - posY) * 2048 / distance;
                }
                // Within 2048, the actor snaps to the player, records the pickup point and
                // switches to the carried state 100.
                if (distance < 2048)
                {
                    worldX = World.player.worldX;
                    worldY = World.player.worldY;
                    velX = 0;
                    velY = 0;
                    facingLeft = World.player.facingLeft;
                    World.pickupX = World.player.worldX;
                    World.pickupY = World.player.worldY;
                    World.triggerEvent(3);
                    state = 100;
                    setMode(World.CHASE);
                    return;
                }
                break;

            case 103:
                {
                    velY = -2048;
                    int restY = World.player.worldY - World.player.bounds[3] + World.player.bounds[1] - 15;
                    if (worldY < restY)
                    {
                        worldY = restY;
                        velY = 0;
                        World.turnSlow(8, 11);
                        World.removeActor(this);
                    }
                    break;
                }

            default:
                break;
        }
    }

    public final boolean overlapsActor(Actor other)
    {
        // other's bounds are refreshed first so the test uses its current position; null gives
        // false.
        if (other != null)
        {
            other.getBounds();
            if (intersects(other.bounds, bounds))
            {
                return true;
            }
        }
        return false;
    }

    public final boolean isMarked(Actor other)
    {
        if (other != null && (other.flags & 0x400) != 0)
        {
            return true;
        }
        return false;
    }

    public final boolean isSlotDone(int slot, int id, boolean whenUnset)
    {
        // A missing partner (id -1) yields whenUnset. Mode 3 passes false, so a missing partner
        // cannot satisfy the any-of test. Mode 4 passes true, so it cannot block the all-of test.
        // slot -1 is checked before slotStates is indexed.
        if (id == -1)
        {
            if (whenUnset)
            {
                return true;
            }
            return false;
        }
        // -99 marks a finished slot
        if (slot != -1 && World.slotStates[slot] == -99)
        {
            return true;
        }
        if (slot == 0)
        {
            return true;
        }
        return false;
    }

    private void updateTrigger()
    {
        if (partnerId != -1 && partner == null)
        {
            partner = World.findActor(partnerId);
            if (partner != null)
            {
                // watchSlot, lowerLimit and targetY hold the partners' slot indices here, and stay
                // -1 while a partner is unresolved.
                watchSlot = partner.slotIndex;
            } else
            {
                watchSlot = -1;
                // In mode 4, an id that fails to resolve is cleared to -1, so isSlotDone treats it
                // as absent and it stops holding back the all-of test.
                if (mode == 4)
                {
                    partnerId = -1;
                }
            }
        } else if (partner == null)
        {
            watchSlot = -1;
        }
        if (secondPartnerId != -1 && secondPartner == null)
        {
            secondPartner = World.findActor(secondPartnerId);
            if (secondPartner != null)
            {
                lowerLimit = secondPartner.slotIndex;
            } else
            {
                lowerLimit = -1;
            }
        } else if (secondPartner == null)
        {
            lowerLimit = -1;
        }
        if (thirdPartnerId != -1 && thirdPartner == null)
        {
            thirdPartner = World.findActor(thirdPartnerId);
            if (thirdPartner != null)
            {
                targetY = thirdPartner.slotIndex;
            } else
            {
                targetY = -1;
            }
        } else if (thirdPartner == null)
        {
            targetY = -1;
        }
        if (subMode == 0)
        {
            if (linkedId != -1 && linked == null)
            {
                linked = World.findActor(linkedId);
            }
            if (secondLinkedId != -1 && secondLinked == null)
            {
                secondLinked = World.findActor(secondLinkedId);
            }
            if (thirdLinkedId != -1 && thirdLinked == null)
            {
                thirdLinked = World.findActor(thirdLinkedId);
            }
        }
        int triggered = 0;
        // mode selects the trigger condition
        switch (mode)
        {
            case 0:
                // Mode 0 sets or clears flag 0x10 on every update to mirror the focus actor's
                // overlap.
                if (intersects(bounds, World.focusActor.bounds))
                {
                    triggered = 1;
                    flags |= 0x10;
                    break;
                }
                flags &= ~0x10;
                break;

            case 1:
                // Overlap and mark tests on a null partner are false. So modes 2 and 6 need all
                // three partners present, while modes 1 and 5 need any one.
                if (!overlapsActor(partner) && !overlapsActor(secondPartner) && !overlapsActor(thirdPartner))
                {
                    break;
                }
                triggered = 1;
                break;

            case 2:
                if (overlapsActor(partner) && overlapsActor(secondPartner) && overlapsActor(thirdPartner))
                {
                    triggered = 1;
                }
                break;

            case 3:
                if (!isSlotDone(watchSlot, partnerId, false) && !isSlotDone(lowerLimit, secondPartnerId, false) && !isSlotDone(targetY, thirdPartnerId, false))
                {
                    break;
                }
                triggered = 1;
                break;

            case 4:
                if (isSlotDone(watchSlot, partnerId, true) && isSlotDone(lowerLimit, secondPartnerId, true) && isSlotDone(targetY, thirdPartnerId, true))
                {
                    triggered = 1;
                }
                break;

            case 5:
                if (!isMarked(partner) && !isMarked(secondPartner) && !isMarked(thirdPartner))
                {
                    break;
                }
                triggered = 1;
                break;

            case 6:
                if (isMarked(partner) && isMarked(secondPartner) && isMarked(thirdPartner))
                {
                    triggered = 1;
                }
                break;

            default:
                break;
        }
        // actionType selects what happens to the linked actors
        if (triggered != 0)
        {
            switch (actionType)
            {
                // Actions 0 (with subMode 0) and 3 to 6 call releaseLinks, which removes this
                // trigger, so they fire once. Actions 2, 7 and 8 repeat on every triggered update.
                case 0:
                    if (subMode == 0)
                    {
                        enable(linked);
                        enable(secondLinked);
                        enable(thirdLinked);
                        releaseLinks();
                        break;
                    }
                    queueSlot((byte) 1);
                    checkQueued();
                    break;

                case 1:
                    queueSlot((byte) 0);
                    break;

                case 2:
                    reveal(linked);
                    reveal(secondLinked);
                    reveal(thirdLinked);
                    break;

                case 3:
                    disable(linked);
                    disable(secondLinked);
                    disable(thirdLinked);
                    releaseLinks();
                    break;

                case 4:
                    mark(linked);
                    mark(secondLinked);
                    mark(thirdLinked);
                    releaseLinks();
                    break;

                case 5:
                    removeOrStop(linked);
                    removeOrStop(secondLinked);
                    removeOrStop(thirdLinked);
                    releaseLinks();
                    break;

                case 6:
                    clearLock(linked);
                    clearLock(secondLinked);
                    clearLock(thirdLinked);
                    releaseLinks();
                    break;

                case 7:
                    markFinished(linked);
                    markFinished(secondLinked);
                    markFinished(thirdLinked);
                    break;

                case 8:
                    swapLinks(linkedId, secondLinkedId);
                    break;

                default:
                    break;
            }
            return;
        }
        // While not triggered, action 0 keeps polling its queued slot, action 1 cancels its queue
        // entry, and action 2 hides the linked actors again. Action 2 therefore follows the
        // condition on each update.
        switch (actionType)
        {
            case 0:
                checkQueued();
                return;

            case 1:
                if (subMode != 0)
                {
                    cancelSlot((byte) 0);
                    return;
                }
                break;

            case 2:
                disable(linked);
                disable(secondLinked);
                disable(thirdLinked);
                break;

            default:
                break;
        }
    }

    public final void markFinished(Actor other)
    {
        if (other != null)
        {
            // State 101 is what updateEffect waits for before removal, and what updateMovement2
            // waits for on its linked actors.
            other.state = 101;
            other.setAnimation(31);
        }
    }

    public final void clearLock(Actor other)
    {
        if (other != null)
        {
            other.flags &= ~0x2000;
        }
    }

    public final void releaseLinks()
    {
        partner = null;
        secondPartner = null;
        thirdPartner = null;
        linked = null;
        secondLinked = null;
        thirdLinked = null;
        World.removeActor(this);
    }

    public final void queueSlot(byte queueMode)
    {
        // anchorX doubles as the queued flag: -1 means not queued, 1 means queued. It keeps the
        // same trigger from queuing its slot twice.
        if (linkedId != -1 && anchorX == -1)
        {
            int slot = World.slotOf(linkedId);
            World.queueSlots[World.queueSize] = slot;
            World.queueModes[World.queueSize] = queueMode;
            World.queueSize++;
            World.startSlot(slot);
            anchorX = 1;
        }
    }

    public final void checkQueued()
    {
        if (anchorX == 1)
        {
            int slot = World.slotOf(linkedId);
            // Once the slot status reaches -2, the slot is stopped and the entry is dequeued with
            // mode 1, which also removes this trigger.
            if (World.slotStatus[slot] == -2)
            {
                World.stopSlot(slot);
                dequeue((byte) 1);
            }
        }
    }

    public final void cancelSlot(byte queueMode)
    {
        if (linkedId != -1 && anchorX == 1)
        {
            int slot;
            World.stopSlot(slot = World.slotOf(linkedId));
            dequeue(queueMode);
        }
    }

    public final void dequeue(byte queueMode)
    {
        // Only the queue count and this trigger's flag change here.
        World.queueSize--;
        anchorX = -1;
        if (queueMode == 1)
        {
            World.removeActor(this);
        }
    }

    public final void reveal(Actor other)
    {
        if (other != null)
        {
            other.flags &= ~0x20;
            if ((other.flags & 0x10) == 0)
            {
                other.flags |= 0x10;
            }
        }
    }

    public final void enable(Actor other)
    {
        if (other != null)
        {
            other.flags &= ~0x20;
            // An actor in state 5 keeps flag 0x80.
            if (other.state != 5)
            {
                other.flags &= ~0x80;
            }
            if (other.type == 20)
            {
                other.flags |= 0x10;
            }
            if (other.type == 52)
            {
                other.startAction(39, 1, 28, 0, 0, 302, false);
            }
        }
    }

    public final void disable(Actor other)
    {
        if (other != null)
        {
            if (other.type == 49)
            {
                other.releaseCamera();
            }
            // disable and reveal are opposites on flags 0x20 and 0x10.
            other.flags |= 0x20;
            other.flags &= ~0x10;
        }
    }

    public final void mark(Actor other)
    {
        if (other != null)
        {
            other.flags |= 0x400;
        }
    }

    public final void removeOrStop(Actor other)
    {
        if (other != null && other.type == 49)
        {
            other.releaseCamera();
            return;
        }
        World.removeActor(other);
    }

    // Camera zone: keeps the view on the player and the linked actor, or scrolls past the zone edges
    private void updateCamera()
    {
        if (World.cameraFrozen)
        {
            return;
        }
        if (linkId != -1 && linked == null)
        {
            linked = World.findActor(linkId);
            if (linked != null)
            {
                watchSlot = linked.slotIndex;
            }
        }
        // When the linked actor's slot state reaches -99, the zone ends. watchSlot is only set
        // once linked resolves, so it is indexed only while linked is non-null.
        if (linked != null && World.slotStates[watchSlot] == -99)
        {
            releaseCamera();
            return;
        }
        if (contains(World.player.bounds, bounds))
        {
            World.cameraLocked = true;
            flags |= 0x10;
        } else
        {
            // Another zone holds the lock, so this one leaves it alone; otherwise overlapping
            // zones would undo each other on every update.
            if (World.activeZone != zoneId && World.cameraLocked)
            {
                return;
            }
            World.cameraLocked = false;
            if (World.activeZone == zoneId)
            {
                World.activeZone = -1;
                // For scrolling zones (mode 4 and up), subMode bits 1, 2, 4 and 8 name the left,
                // right, top and bottom edges. If the player leaves past a flagged edge, the zone
                // is released for good.
                if (mode >= 4 && ((subMode & 1) != 0 && World.player.bounds[0] <= bounds[0] || (subMode & 2) != 0 && World.player.bounds[2] >= bounds[2]
                        || (subMode & 4) != 0 && World.player.bounds[1] <= bounds[1] || (subMode & 8) != 0 && World.player.bounds[3] <= bounds[3]))
                {
                    releaseCamera();
                }
            }
            flags &= ~0x10;
        }
        World.zoneMode = mode;
        // Mode 0 frames the player together with linked, so without a linked actor the lock is
        // dropped before that case runs.
        if (World.zoneMode == 0 && linked == null)
        {
            World.cameraLocked = false;
            World.activeZone = -1;
        }
        if (World.cameraLocked)
        {
            switch (mode)
            {
                case 0:
                case 3:
                    {
                        linked.getBounds();
                        // The frame box spans both actors, 10 to each side and 50 above the higher
                        // one, and the 240 by 320 view is centred on it. For example, player x 100
                        // and linked x 300 give left 90, right 310, midX 200 and cameraX 80.
                        int left = World.player.worldX - 10 < linked.worldX - 10 ? World.player.worldX - 10 : linked.worldX - 10;
                        int right = World.player.worldX + 10 > linked.worldX + 10 ? World.player.worldX + 10 : linked.worldX + 10;
                        int top = World.player.worldY - 50 < linked.worldY - 50 ? World.player.worldY - 50 : linked.worldY - 50;
                        int bottom = World.player.worldY > linked.worldY ? World.player.worldY : linked.worldY;
                        int midX = left + (right - left >> 1);
                        int midY = top + (bottom - top >> 1);
                        // Recentring happens only while the player moves, or always in mode 3, so
                        // a standing player keeps the current view.
                        if (World.player.velX != 0 || World.player.velY != 0 || mode == 3)
                        {
                            World.cameraX = midX - 120;
                            World.cameraY = midY - 160;
                        }
                        if (World.cameraX + 240 > World.player.worldX + 10 && World.cameraX < World.player.worldX - 10 && World.cameraY + 320 > World.player.worldY && World.cameraY < World.player.worldY - 50)
                        {
                            World.activeZone = zoneId;
                            return;
                        }
                        // Mode 0 gives up the lock once the player leaves the view. Mode 3 instead
                        // drags the camera until the player is back in view, fixing one edge per
                        // update.
                        if (0 == mode)
                        {
                            World.cameraLocked = false;
                            World.activeZone = -1;
                            return;
                        }
                        World.activeZone = zoneId;
                        if (World.cameraX + 240 <= World.player.worldX + 10)
                        {
                            World.cameraX = World.player.worldX + 10 - 240;
                            return;
                        }
                        if (World.cameraX >= World.player.worldX - 10)
                        {
                            World.cameraX = World.player.worldX - 10;
                            return;
                        }
                        if (World.cameraY + 320 <= World.player.worldY)
                        {
                            World.cameraY = World.player.worldY - 320;
                            return;
                        }
                        if (World.cameraY >= World.player.worldY - 50)
                        {
                            World.cameraY = World.player.worldY - 50;
                        }
                        return;
                    }

                case 1:
                    // Mode 1 follows only while the player moves down (positive velY); any other
                    // motion unlocks.
                    if (World.player.velY > 0)
                    {
                        World.cameraY = World.player.worldY - 160;
                        World.activeZone = zoneId;
                        break;
                    }
                    World.cameraLocked = false;
                    World.activeZone = -1;
                    break;

                // Modes 1 and 2 leave the switch and reach the edge clamping below; the other
                // modes return first.
                case 2:
                    break;

                case 4:
                case 5:
                    {
                        World.player.getBounds();
                        World.activeZone = zoneId;
                        int leaving = 0;
                        // The scroll offset is actionType, or the linked actor's horizontal speed
                        // shifted down by 8 bits. For example, linked.velX -3072 gives scroll 12,
                        // the value that also resets a standing player to animation 0.
                        int scroll = actionType;
                        if (linked != null)
                        {
                            scroll = Math.abs(linked.velX >> 8);
                        }
                        animTick = scroll;
                        if (animTick == 12 && !isMovingLeft() && !isMovingRight())
                        {
                            World.player.setAnimation(0);
                        }
                        if ((subMode & 1) != 0)
                        {
                            World.cameraX = World.scrollOriginX - scroll;
                            if (World.player.bounds[0] > bounds[0])
                            {
                                if (World.player.worldX > World.limits[2] - 10)
                                {
                                    // The player is held at the edge for a push time up to 21.
                                    // Pushing longer past the limit counts as leaving the zone.
                                    // Area type 3 keeps the player's velocity when held.
                                    if (World.player.rightPushTime <= 21)
                                    {
                                        World.player.worldX = World.limits[2] - 10;
                                        if (3 != World.areaTypes[World.currentArea] && World.player.velX > 0)
                                        {
                                            World.player.velX = 0;
                                        }
                                    } else if (World.player.bounds[0] >= World.limits[2])
                                    {
                                        leaving = 1;
                                    } else if (3 != World.areaTypes[World.currentArea])
                                    {
                                        World.player.velX = 0;
                                    }
                                } else if (World.player.worldX < World.scrollOriginX + 10)
                                {
                                    World.player.worldX = World.scrollOriginX + 10;
                                }
                                World.horizontalScroll = true;
                            }
                        }
                        if ((subMode & 2) != 0 && World.player.bounds[2] < bounds[2])
                        {
                            World.cameraX = World.scrollOriginX + scroll;
                            if (World.player.worldX < World.limits[0] + 30)
                            {
                                if (World.player.leftPushTime <= 21)
                                {
                                    World.player.worldX = World.limits[0] + 30;
                                    if (3 != World.areaTypes[World.currentArea] && World.player.velX < 0)
                                    {
                                        World.player.velX = 0;
                                    }
                                } else if (World.player.worldX <= World.limits[0])
                                {
                                    leaving = 1;
                                } else
                                {
                                    World.player.velX = 0;
                                }
                            } else if (World.player.worldX > World.limits[2] - 10)
                            {
                                World.player.worldX = World.limits[2] - 10;
                            }
                            World.horizontalScroll = true;
                        }
                        if ((subMode & 4) != 0 && World.player.bounds[1] > bounds[1])
                        {
                            World.cameraY = World.scrollOriginY - scroll;
                            if (World.player.worldY > World.limits[3])
                            {
                                leaving = 1;
                            } else if (World.player.worldY < World.limits[1])
                            {
                                World.player.worldY = World.limits[1];
                            }
                            World.horizontalScroll = false;
                        }
                        if ((subMode & 8) != 0 && World.player.bounds[3] < bounds[3])
                        {
                            World.cameraY = World.scrollOriginY + scroll;
                            if (World.player.worldY < World.limits[1])
                            {
                                leaving = 1;
                            } else if (World.player.worldY > World.limits[3])
                            {
                                World.player.worldY = World.limits[3];
                            }
                            World.horizontalScroll = false;
                        }
                        // Leaving a scrolling zone applies a hit of 10000, sets exitCode to -100
                        // and ends the zone.
                        if (leaving != 0)
                        {
                            World.player.applyHit(4, 10000, 0, this);
                            World.exitCode = -100;
                            releaseCamera();
                        }
                        return;
                    }

                default:
                    return;
            }
            if ((subMode & 1) != 0)
            {
                World.boundLeft = bounds[0];
            }
            if ((subMode & 2) != 0)
            {
                World.boundRight = bounds[2];
            }
            if ((subMode & 4) != 0)
            {
                World.boundTop = bounds[1];
            }
            if ((subMode & 8) != 0)
            {
                World.boundBottom = bounds[3];
            }
            if (World.player.worldX > bounds[2])
            {
                World.player.worldX = bounds[2];
            }
            if (World.player.worldX < bounds[0])
            {
                World.player.worldX = bounds[0];
            }
            return;
        }
        World.activeZone = -1;
    }

    /**
     * Ends a camera zone for good: it drops the link, removes this actor, and clears the global
     * lock and active zone. disable() and removeOrStop() send type 49 actors here, so the lock is
     * not left set.
     */
    private void releaseCamera()
    {
        linked = null;
        linkId = -1;
        World.removeActor(this);
        World.cameraLocked = false;
        World.activeZone = -1;
    }

    private void updateFollowers()
    {
        if (linkId != -1 && target == null)
        {
            setLinkedChild(World.findActor(linkId));
        }
        int carrying = 0;
        // Bounds are refreshed before the loop, so riders are snapped to and tested against this
        // update's position.
        computeBounds(0, bounds);
        getBounds();
        for (int n = 0; n < World.actorCount; n++)
        {
            Actor other;
            if ((other = World.actors[n]) != null && other != this)
            {
                other.getBounds();
                if (other.rider == this)
                {
                    // Each rider is carried by snapping its worldY to one less than this
                    // platform's top edge on every update.
                    other.worldY = bounds[1] - 1;
                    other.aborted = true;
                    // hitCounts is static scratch space shared by all actors. Here it holds a
                    // left, top, right, bottom box only for this test.
                    hitCounts[1] = other.bounds[1];
                    hitCounts[0] = other.bounds[0];
                    // The test box reaches 2 past the rider's bottom edge, so a small gap after
                    // snapping still counts as contact. With no overlap, both the rider link and
                    // attachedBy are cleared.
                    hitCounts[3] = other.bounds[3] + 2;
                    hitCounts[2] = other.bounds[2];
                    if (!intersects(bounds, hitCounts))
                    {
                        other.rider = null;
                        attachedBy = null;
                    }
                    if (other.rider == this)
                    {
                        carrying = 1;
                    }
                }
            }
        }
        // The two conditions here are complements, so exactly one branch runs. While this is
        // activeOwner or still carrying a rider, worldY steps by 1 per update toward targetY - 7
        // and target goes to 102 unless it is in 103. Otherwise worldY steps back toward
        // lowerLimit and target goes to 106.
        if (activeOwner == this || carrying != 0)
        {
            if (worldY < targetY - 7)
            {
                worldY++;
            }
            if (target.state != 103)
            {
                target.state = 102;
            }
        }
        if (activeOwner != this && carrying == 0)
        {
            if (worldY > lowerLimit)
            {
                worldY--;
            }
            target.state = 106;
        }
    }

    private void checkDone()
    {
        if (isAnimDone())
        {
            World.removeActor(this);
        }
    }
}
