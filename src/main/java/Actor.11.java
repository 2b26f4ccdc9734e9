import javax.microedition.lcdui.Canvas;

public final class Actor extends Canvas implements Runnable
{
    public int slotIndex;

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
                if (isAnimFinished())
                {
                    state = 102;
                    setAnimation(14);
                }
                break;

            case 101:
                if (isAnimFinished())
                {
                    GameScreen.removeActor(this);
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
        if (bboxX != -1 && childSprite == null)
        {
            childSprite = GameScreen.findActorById(bboxX);
        }
        if (bboxY != -1 && neighborB == null)
        {
            neighborB = GameScreen.findActorById(bboxY);
        }
        // States: 0 waits for the linked actors to reach 101, 102 moves, 105 waits for them to
        // leave 101, 106 snaps back to anchorX or targetY, and 107 returns to 0.
        switch (state)
        {
            case 0:
                if (childSprite != null)
                {
                    // With one linked actor, its state alone decides; with two, both must be in
                    // 101. A neighborB without childSprite is ignored.
                    if (neighborB == null)
                    {
                        if (childSprite.state == 101)
                        {
                            state = 102;
                            return;
                        }
                        break;
                    }
                    if (childSprite.state == 101 && neighborB.state == 101)
                    {
                        state = 102;
                        return;
                    }
                }
                break;

            case 102:
                alive = true;
                activated = true;
                selectFrame(phase);
                // Each movement update uses up 4, so a reload of 20 * variant gives 5 * variant
                // updates at speed 1024. For example, variant 3 loads 60 and moves for 15 updates.
                if (bufferIndex > 0)
                {
                    bufferIndex -= 4;
                    // phase 4 and above moves vertically (4 up, otherwise down). Below 4, 1
                    // moves left and anything else moves right.
                    if (phase >= 4)
                    {
                        velY = phase == 4 ? -1024 : 1024;
                        return;
                    }
                    velX = phase == 1 ? -1024 : 1024;
                    return;
                }
                velY = 0;
                velX = 0;
                state = 105;
                return;

            case 103:
                velY = 0;
                velX = 0;
                paintTiles(targetBox, true);
                return;

            case 104:
                velY = 0;
                velX = 0;
                selectFrame(phase);
                break;

            case 105:
                if (childSprite != null)
                {
                    if (neighborB == null)
                    {
                        if (childSprite.state != 101)
                        {
                            state = 106;
                            return;
                        }
                        break;
                    }
                    if (childSprite.state == 101 && neighborB.state == 101)
                    {
                        break;
                    }
                    state = 106;
                    return;
                }
                break;

            case 106:
                if (phase >= 4)
                {
                    if (posY2 != targetY)
                    {
                        posY2 = targetY;
                        bufferIndex = 20 * variant;
                        state = 107;
                    }
                } else if (posX2 != anchorX)
                {
                    posX2 = anchorX;
                    bufferIndex = 20 * variant;
                    state = 107;
                }
                // An actor already at its rest point still passes through 107 back to 0.
                if (posY2 == targetY && posX2 == anchorX)
                {
                    state = 107;
                }
                selectFrame(phase);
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
        // side picks one edge to take from targetBox instead of bounds: 1 left, 2 right, 4 top,
        // 8 bottom. Any other value keeps bounds whole. The same bit values name edges in the
        // camera zone's delay.
        getBounds();
        if (side == 1)
        {
            scratchValues[0] = targetBox[0];
        } else
        {
            scratchValues[0] = bounds[0];
        }
        if (side == 2)
        {
            scratchValues[2] = targetBox[2];
        } else
        {
            scratchValues[2] = bounds[2];
        }
        if (side == 4)
        {
            scratchValues[1] = targetBox[1];
        } else
        {
            scratchValues[1] = bounds[1];
        }
        if (side == 8)
        {
            scratchValues[3] = targetBox[3];
        } else
        {
            scratchValues[3] = bounds[3];
        }
        // targetBox is painted with true first and scratchValues with false second, so where they
        // overlap the false paint wins. side 9 skips the first paint. scratchValues is static, so its
        // contents last only until the next call.
        if (side != 9)
        {
            paintTiles(targetBox, true);
        }
        paintTiles(scratchValues, false);
    }

    private void updateIdle()
    {
        switch (state)
        {
            case 0:
                delay += GameScreen.frameDelta;
                // delay cycles through 0 to 1659 by frameDelta. The wrap drops the remainder
                // rather than carrying it over.
                if (delay >= 1660)
                {
                    delay = 0;
                }
                paintTiles(bounds, false);
                return;

            case 100:
                extraR += GameScreen.frameDelta;
                // The lifetime before removal is 498 for action2 0 and 1660 otherwise, counted in
                // frameDelta units.
                if (extraR >= (action2 == 0 ? 498 : 1660))
                {
                    state = 101;
                    return;
                }
                break;

            case 101:
                GameScreen.removeActor(this);
                break;

            default:
                break;
        }
    }

    private void updateInteraction()
    {
        // action2 0 and 1 never reach the state machine. action2 0 removes itself on touching the
        // player; action2 1 removes itself once the player is at or past its posX2.
        if (action2 == 0 && intersects(bounds, GameScreen.player.bounds))
        {
            bossAlive = true;
            // The sound flags are static, so each of these sounds plays once across all actors
            // until the flags are reset.
            if (!hintShown)
            {
                hintShown = true;
                playSceneEvent(0, 63, true);
            }
            GameScreen.removeActor(this);
            return;
        }
        if (action2 == 1)
        {
            if (GameScreen.player.posX2 >= posX2)
            {
                bossAlive = false;
                GameScreen.removeActor(this);
            }
            return;
        }
        switch (state)
        {
            case 0:
                if (intersects(GameScreen.player.bounds, bounds))
                {
                    state = 102;
                    if (action2 == 35)
                    {
                        if (!pendingStart)
                        {
                            pendingStart = true;
                            playSceneEvent(0, 56, false);
                        }
                        GameScreen.ammo = 1;
                    } else if (action2 == 2)
                    {
                        if (!autoSpawn && GameScreen.stageIndex == 0)
                        {
                            playSceneEvent(0, 64, false);
                            autoSpawn = true;
                            GameScreen.barValueB = GameScreen.barMaxB;
                        }
                        GameScreen.ammo = 1;
                    }
                    // Only a player in state 0 or 2 is given animation 25.
                    if (GameScreen.player.state == 0 || GameScreen.player.state == 2)
                    {
                        GameScreen.player.switchAnimation(25);
                    }
                    GameScreen.takeCoins = true;
                    setMode(1);
                    GameScreen.player.resetMotion();
                    return;
                }
                break;

            case 100:
                {
                    velY = -2048;
                    // restY sits the player's height plus 15 above the player's posY2. For
                    // example, posY2 200, bounds[1] 150 and bounds[3] 200 give restY 135.
                    int restY = GameScreen.player.posY2 - GameScreen.player.bounds[3] + GameScreen.player.bounds[1] - 15;
                    if (posY2 < restY)
                    {
                        posY2 = restY;
                        velY = 0;
                    }
                    // While carried, the actor lives only as long as GameScreen.bonusActive stays set.
                    if (!GameScreen.bonusActive)
                    {
                        GameScreen.removeActor(this);
                        return;
                    }
                    break;
                }

            case 102:
                distance = GameScreen.approxDistance(GameScreen.player.posX - posX, GameScreen.player.posY - posY);
                if (distance <= 40960)
                {
                    // Each velocity component is the offset times 2048 over distance; for example,
                    // dx 4096 over distance 8192 gives velX 1024. The zero check avoids a division
                    // by zero, because the snap test below runs after this. Beyond 40960, the
                    // previous velocity is kept.
                    velX = distance == 0 ? 0 : (GameScreen.player.posX - posX) * 2048 / distance;
                    velY = distance == 0 ? 0 : (GameScreen.player.posY - posY) * 2048 / distance;
                }
                // Within 2048, the actor snaps to the player, records the pickup point and
                // switches to the carried state 100.
                if (distance < 2048)
                {
                    posX2 = GameScreen.player.posX2;
                    posY2 = GameScreen.player.posY2;
                    velX = 0;
                    velY = 0;
                    facingLeft = GameScreen.player.facingLeft;
                    GameScreen.cursorA = GameScreen.player.posX2;
                    GameScreen.cursor = GameScreen.player.posY2;
                    GameScreen.startEvent(3);
                    state = 100;
                    setMode(1);
                    return;
                }
                break;

            case 103:
                {
                    velY = -2048;
                    int restY = GameScreen.player.posY2 - GameScreen.player.bounds[3] + GameScreen.player.bounds[1] - 15;
                    if (posY2 < restY)
                    {
                        posY2 = restY;
                        velY = 0;
                        GameScreen.startShake(8, 11);
                        GameScreen.removeActor(this);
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
        // slot -1 is checked before tileFlags is indexed.
        if (id == -1)
        {
            if (whenUnset)
            {
                return true;
            }
            return false;
        }
        // -99 marks a finished slot
        if (slot != -1 && GameScreen.tileFlags[slot] == -99)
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
        if (anchorId != -1 && target2 == null)
        {
            target2 = GameScreen.findActorById(anchorId);
            if (target2 != null)
            {
                // baseSpeed, ammo and targetY hold the partners' slot indices here, and stay
                // -1 while a partner is unresolved.
                baseSpeed = target2.slotIndex;
            } else
            {
                baseSpeed = -1;
                // In mode 4, an id that fails to resolve is cleared to -1, so isSlotDone treats it
                // as absent and it stops holding back the all-of test.
                if (extraR == 4)
                {
                    anchorId = -1;
                }
            }
        } else if (target2 == null)
        {
            baseSpeed = -1;
        }
        if (health != -1 && partner == null)
        {
            partner = GameScreen.findActorById(health);
            if (partner != null)
            {
                ammo = partner.slotIndex;
            } else
            {
                ammo = -1;
            }
        } else if (partner == null)
        {
            ammo = -1;
        }
        if (timer != -1 && fallbackActor == null)
        {
            fallbackActor = GameScreen.findActorById(timer);
            if (fallbackActor != null)
            {
                targetY = fallbackActor.slotIndex;
            } else
            {
                targetY = -1;
            }
        } else if (fallbackActor == null)
        {
            targetY = -1;
        }
        if (delay == 0)
        {
            if (bboxX != -1 && childSprite == null)
            {
                childSprite = GameScreen.findActorById(bboxX);
            }
            if (bboxY != -1 && neighborB == null)
            {
                neighborB = GameScreen.findActorById(bboxY);
            }
            if (fallSpeed2 != -1 && ally == null)
            {
                ally = GameScreen.findActorById(fallSpeed2);
            }
        }
        int triggered = 0;
        // extraR selects the trigger condition
        switch (extraR)
        {
            case 0:
                // Mode 0 sets or clears flag 0x10 on every update to mirror the focus actor's
                // overlap.
                if (intersects(bounds, GameScreen.cursorActor.bounds))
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
                if (!overlapsActor(target2) && !overlapsActor(partner) && !overlapsActor(fallbackActor))
                {
                    break;
                }
                triggered = 1;
                break;

            case 2:
                if (overlapsActor(target2) && overlapsActor(partner) && overlapsActor(fallbackActor))
                {
                    triggered = 1;
                }
                break;

            case 3:
                if (!isSlotDone(baseSpeed, anchorId, false) && !isSlotDone(ammo, health, false) && !isSlotDone(targetY, timer, false))
                {
                    break;
                }
                triggered = 1;
                break;

            case 4:
                if (isSlotDone(baseSpeed, anchorId, true) && isSlotDone(ammo, health, true) && isSlotDone(targetY, timer, true))
                {
                    triggered = 1;
                }
                break;

            case 5:
                if (!isMarked(target2) && !isMarked(partner) && !isMarked(fallbackActor))
                {
                    break;
                }
                triggered = 1;
                break;

            case 6:
                if (isMarked(target2) && isMarked(partner) && isMarked(fallbackActor))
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
                // Actions 0 (with delay 0) and 3 to 6 call releaseLinks, which removes this
                // trigger, so they fire once, and activate (action 8) removes it too. Actions 2
                // and 7 repeat on every triggered update.
                case 0:
                    if (delay == 0)
                    {
                        enable(childSprite);
                        enable(neighborB);
                        enable(ally);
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
                    reveal(childSprite);
                    reveal(neighborB);
                    reveal(ally);
                    break;

                case 3:
                    disable(childSprite);
                    disable(neighborB);
                    disable(ally);
                    releaseLinks();
                    break;

                case 4:
                    mark(childSprite);
                    mark(neighborB);
                    mark(ally);
                    releaseLinks();
                    break;

                case 5:
                    removeOrStop(childSprite);
                    removeOrStop(neighborB);
                    removeOrStop(ally);
                    releaseLinks();
                    break;

                case 6:
                    clearLock(childSprite);
                    clearLock(neighborB);
                    clearLock(ally);
                    releaseLinks();
                    break;

                case 7:
                    markFinished(childSprite);
                    markFinished(neighborB);
                    markFinished(ally);
                    break;

                case 8:
                    activate(bboxX, bboxY);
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
                if (delay != 0)
                {
                    cancelSlot((byte) 0);
                    return;
                }
                break;

            case 2:
                disable(childSprite);
                disable(neighborB);
                disable(ally);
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
        target2 = null;
        partner = null;
        fallbackActor = null;
        childSprite = null;
        neighborB = null;
        ally = null;
        GameScreen.removeActor(this);
    }

    public final void queueSlot(byte queueMode)
    {
        // anchorX doubles as the queued flag: -1 means not queued, 1 means queued. It keeps the
        // same trigger from queuing its slot twice.
        if (bboxX != -1 && anchorX == -1)
        {
            int slot = GameScreen.indexOfId(bboxX);
            GameScreen.cellTimers[GameScreen.mapCursor] = slot;
            GameScreen.cellStates[GameScreen.mapCursor] = queueMode;
            GameScreen.mapCursor++;
            GameScreen.startLevel(slot);
            anchorX = 1;
        }
    }

    public final void checkQueued()
    {
        if (anchorX == 1)
        {
            int slot = GameScreen.indexOfId(bboxX);
            // Once the slot status reaches -2, the slot is stopped and the entry is dequeued with
            // mode 1, which also removes this trigger.
            if (GameScreen.levelData[slot] == -2)
            {
                GameScreen.openLevel(slot);
                dequeue((byte) 1);
            }
        }
    }

    public final void cancelSlot(byte queueMode)
    {
        if (bboxX != -1 && anchorX == 1)
        {
            int slot;
            GameScreen.openLevel(slot = GameScreen.indexOfId(bboxX));
            dequeue(queueMode);
        }
    }

    public final void dequeue(byte queueMode)
    {
        // Only the queue count and this trigger's flag change here.
        GameScreen.mapCursor--;
        anchorX = -1;
        if (queueMode == 1)
        {
            GameScreen.removeActor(this);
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
                other.spawnActor(39, 1, 28, 0, 0, 302, false);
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
        GameScreen.removeActor(other);
    }

    // Camera zone: keeps the view on the player and the linked actor, or scrolls past the zone edges
    private void updateChase()
    {
        if (GameScreen.bossAlive)
        {
            return;
        }
        if (anchorIndex != -1 && childSprite == null)
        {
            childSprite = GameScreen.findActorById(anchorIndex);
            if (childSprite != null)
            {
                baseSpeed = childSprite.slotIndex;
            }
        }
        // When the linked actor's slot state reaches -99, the zone ends. baseSpeed is only set
        // once childSprite resolves, so it is indexed only while childSprite is non-null.
        if (childSprite != null && GameScreen.tileFlags[baseSpeed] == -99)
        {
            releaseCamera();
            return;
        }
        if (contains(GameScreen.player.bounds, bounds))
        {
            GameScreen.autoScroll = true;
            flags |= 0x10;
        } else
        {
            // Another zone holds the lock, so this one leaves it alone; otherwise overlapping
            // zones would undo each other on every update.
            if (GameScreen.menuIndex != jumpHeight && GameScreen.autoScroll)
            {
                return;
            }
            GameScreen.autoScroll = false;
            if (GameScreen.menuIndex == jumpHeight)
            {
                GameScreen.menuIndex = -1;
                // For scrolling zones (mode 4 and up), delay bits 1, 2, 4 and 8 name the left,
                // right, top and bottom edges. If the player leaves past a flagged edge, the zone
                // is released for good.
                if (extraR >= 4 && ((delay & 1) != 0 && GameScreen.player.bounds[0] <= bounds[0] || (delay & 2) != 0 && GameScreen.player.bounds[2] >= bounds[2]
                        || (delay & 4) != 0 && GameScreen.player.bounds[1] <= bounds[1] || (delay & 8) != 0 && GameScreen.player.bounds[3] <= bounds[3]))
                {
                    releaseCamera();
                }
            }
            flags &= ~0x10;
        }
        GameScreen.cameraMode = extraR;
        // Mode 0 frames the player together with childSprite, so without a linked actor the lock is
        // dropped before that case runs.
        if (GameScreen.cameraMode == 0 && childSprite == null)
        {
            GameScreen.autoScroll = false;
            GameScreen.menuIndex = -1;
        }
        if (GameScreen.autoScroll)
        {
            switch (extraR)
            {
                case 0:
                case 3:
                    {
                        childSprite.getBounds();
                        // The frame box spans both actors, 10 to each side and 50 above the higher
                        // one, and the 240 by 320 view is centred on it. For example, player x 100
                        // and linked x 300 give left 90, right 310, midX 200 and cameraX2 80.
                        int left = GameScreen.player.posX2 - 10 < childSprite.posX2 - 10 ? GameScreen.player.posX2 - 10 : childSprite.posX2 - 10;
                        int right = GameScreen.player.posX2 + 10 > childSprite.posX2 + 10 ? GameScreen.player.posX2 + 10 : childSprite.posX2 + 10;
                        int top = GameScreen.player.posY2 - 50 < childSprite.posY2 - 50 ? GameScreen.player.posY2 - 50 : childSprite.posY2 - 50;
                        int bottom = GameScreen.player.posY2 > childSprite.posY2 ? GameScreen.player.posY2 : childSprite.posY2;
                        int midX = left + (right - left >> 1);
                        int midY = top + (bottom - top >> 1);
                        // Recentring happens only while the player moves, or always in mode 3, so
                        // a standing player keeps the current view.
                        if (GameScreen.player.velX != 0 || GameScreen.player.velY != 0 || extraR == 3)
                        {
                            GameScreen.cameraX2 = midX - 120;
                            GameScreen.cameraY = midY - 160;
                        }
                        if (GameScreen.cameraX2 + 240 > GameScreen.player.posX2 + 10 && GameScreen.cameraX2 < GameScreen.player.posX2 - 10 && GameScreen.cameraY + 320 > GameScreen.player.posY2 && GameScreen.cameraY < GameScreen.player.posY2 - 50)
                        {
                            GameScreen.menuIndex = jumpHeight;
                            return;
                        }
                        // Mode 0 gives up the lock once the player leaves the view. Mode 3 instead
                        // drags the camera until the player is back in view, fixing one edge per
                        // update.
                        if (0 == extraR)
                        {
                            GameScreen.autoScroll = false;
                            GameScreen.menuIndex = -1;
                            return;
                        }
                        GameScreen.menuIndex = jumpHeight;
                        if (GameScreen.cameraX2 + 240 <= GameScreen.player.posX2 + 10)
                        {
                            GameScreen.cameraX2 = GameScreen.player.posX2 + 10 - 240;
                            return;
                        }
                        if (GameScreen.cameraX2 >= GameScreen.player.posX2 - 10)
                        {
                            GameScreen.cameraX2 = GameScreen.player.posX2 - 10;
                            return;
                        }
                        if (GameScreen.cameraY + 320 <= GameScreen.player.posY2)
                        {
                            GameScreen.cameraY = GameScreen.player.posY2 - 320;
                            return;
                        }
                        if (GameScreen.cameraY >= GameScreen.player.posY2 - 50)
                        {
                            GameScreen.cameraY = GameScreen.player.posY2 - 50;
                        }
                        return;
                    }

                case 1:
                    // Mode 1 follows only while the player moves down (positive velY); any other
                    // motion unlocks.
                    if (GameScreen.player.velY > 0)
                    {
                        GameScreen.cameraY = GameScreen.player.posY2 - 160;
                        GameScreen.menuIndex = jumpHeight;
                        break;
                    }
                    GameScreen.autoScroll = false;
                    GameScreen.menuIndex = -1;
                    break;

                // Modes 1 and 2 leave the switch and reach the edge clamping below; the other
                // modes return first.
                case 2:
                    break;

                case 4:
                case 5:
                    {
                        GameScreen.player.getBounds();
                        GameScreen.menuIndex = jumpHeight;
                        int leaving = 0;
                        // The scroll offset is actionType, or the linked actor's horizontal speed
                        // shifted down by 8 bits. For example, childSprite.velX -3072 gives scroll 12,
                        // the value that also resets a standing player to animation 0.
                        int scroll = actionType;
                        if (childSprite != null)
                        {
                            scroll = Math.abs(childSprite.velX >> 8);
                        }
                        animTick = scroll;
                        if (animTick == 12 && !isFlyingAction() && !isSlideAction())
                        {
                            GameScreen.player.setAnimation(0);
                        }
                        if ((delay & 1) != 0)
                        {
                            GameScreen.cameraX2 = GameScreen.cursorY - scroll;
                            if (GameScreen.player.bounds[0] > bounds[0])
                            {
                                if (GameScreen.player.posX2 > GameScreen.clipRect[2] - 10)
                                {
                                    // The player is held at the edge while the tile right of its
                                    // feet is 21 or less (open or slope). Otherwise being wholly
                                    // past the limit counts as leaving the zone. Area type 3 keeps
                                    // the player's velocity when held.
                                    if (GameScreen.player.fallCountRight <= 21)
                                    {
                                        GameScreen.player.posX2 = GameScreen.clipRect[2] - 10;
                                        if (3 != GameScreen.difficultyTable[GameScreen.stageIndex] && GameScreen.player.velX > 0)
                                        {
                                            GameScreen.player.velX = 0;
                                        }
                                    } else if (GameScreen.player.bounds[0] >= GameScreen.clipRect[2])
                                    {
                                        leaving = 1;
                                    } else if (3 != GameScreen.difficultyTable[GameScreen.stageIndex])
                                    {
                                        GameScreen.player.velX = 0;
                                    }
                                } else if (GameScreen.player.posX2 < GameScreen.cursorY + 10)
                                {
                                    GameScreen.player.posX2 = GameScreen.cursorY + 10;
                                }
                                GameScreen.firstRun = true;
                            }
                        }
                        if ((delay & 2) != 0 && GameScreen.player.bounds[2] < bounds[2])
                        {
                            GameScreen.cameraX2 = GameScreen.cursorY + scroll;
                            if (GameScreen.player.posX2 < GameScreen.clipRect[0] + 30)
                            {
                                if (GameScreen.player.animSpeed <= 21)
                                {
                                    GameScreen.player.posX2 = GameScreen.clipRect[0] + 30;
                                    if (3 != GameScreen.difficultyTable[GameScreen.stageIndex] && GameScreen.player.velX < 0)
                                    {
                                        GameScreen.player.velX = 0;
                                    }
                                } else if (GameScreen.player.posX2 <= GameScreen.clipRect[0])
                                {
                                    leaving = 1;
                                } else
                                {
                                    GameScreen.player.velX = 0;
                                }
                            } else if (GameScreen.player.posX2 > GameScreen.clipRect[2] - 10)
                            {
                                GameScreen.player.posX2 = GameScreen.clipRect[2] - 10;
                            }
                            GameScreen.firstRun = true;
                        }
                        if ((delay & 4) != 0 && GameScreen.player.bounds[1] > bounds[1])
                        {
                            GameScreen.cameraY = GameScreen.cursorZ - scroll;
                            if (GameScreen.player.posY2 > GameScreen.clipRect[3])
                            {
                                leaving = 1;
                            } else if (GameScreen.player.posY2 < GameScreen.clipRect[1])
                            {
                                GameScreen.player.posY2 = GameScreen.clipRect[1];
                            }
                            GameScreen.firstRun = false;
                        }
                        if ((delay & 8) != 0 && GameScreen.player.bounds[3] < bounds[3])
                        {
                            GameScreen.cameraY = GameScreen.cursorZ + scroll;
                            if (GameScreen.player.posY2 < GameScreen.clipRect[1])
                            {
                                leaving = 1;
                            } else if (GameScreen.player.posY2 > GameScreen.clipRect[3])
                            {
                                GameScreen.player.posY2 = GameScreen.clipRect[3];
                            }
                            GameScreen.firstRun = false;
                        }
                        // Leaving a scrolling zone applies a hit of 10000, sets exitCode to -100
                        // and ends the zone.
                        if (leaving != 0)
                        {
                            GameScreen.player.onEvent(4, 10000, 0, this);
                            GameScreen.exitCode = -100;
                            releaseCamera();
                        }
                        return;
                    }

                default:
                    return;
            }
            if ((delay & 1) != 0)
            {
                GameScreen.minX = bounds[0];
            }
            if ((delay & 2) != 0)
            {
                GameScreen.maxX = bounds[2];
            }
            if ((delay & 4) != 0)
            {
                GameScreen.minY = bounds[1];
            }
            if ((delay & 8) != 0)
            {
                GameScreen.maxY = bounds[3];
            }
            if (GameScreen.player.posX2 > bounds[2])
            {
                GameScreen.player.posX2 = bounds[2];
            }
            if (GameScreen.player.posX2 < bounds[0])
            {
                GameScreen.player.posX2 = bounds[0];
            }
            return;
        }
        GameScreen.menuIndex = -1;
    }

    /**
     * Ends a camera zone for good: it drops the link, removes this actor, and clears the global
     * lock and active zone. disable() and removeOrStop() send type 49 actors here, so the lock is
     * not left set.
     */
    private void releaseCamera()
    {
        childSprite = null;
        anchorIndex = -1;
        GameScreen.removeActor(this);
        GameScreen.autoScroll = false;
        GameScreen.menuIndex = -1;
    }

    private void updateFollowers()
    {
        if (anchorIndex != -1 && target == null)
        {
            setTarget(GameScreen.findActorById(anchorIndex));
        }
        int carrying = 0;
        // Bounds are refreshed before the loop, so riders are snapped to and tested against this
        // update's position.
        handleCollision(0, bounds);
        getBounds();
        for (int n = 0; n < GameScreen.actorCount; n++)
        {
            Actor other;
            if ((other = GameScreen.actors[n]) != null && other != this)
            {
                other.getBounds();
                if (other.rider == this)
                {
                    // Each rider is carried by snapping its posY2 to one less than this
                    // platform's top edge on every update.
                    other.posY2 = bounds[1] - 1;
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
        // focusActor or still carrying a rider, posY2 steps by 1 per update toward targetY - 7
        // and target goes to 102 unless it is in 103. Otherwise posY2 steps back toward
        // ammo and target goes to 106.
        if (focusActor == this || carrying != 0)
        {
            if (posY2 < targetY - 7)
            {
                posY2++;
            }
            if (target.state != 103)
            {
                target.state = 102;
            }
        }
        if (focusActor != this && carrying == 0)
        {
            if (posY2 > ammo)
            {
                posY2--;
            }
            target.state = 106;
        }
    }

    private void checkDone()
    {
        if (isAnimFinished())
        {
            GameScreen.removeActor(this);
        }
    }
}
