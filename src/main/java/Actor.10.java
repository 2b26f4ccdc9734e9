import javax.microedition.lcdui.Canvas;

/**
 * Each instance holds one actor's state. The static fields are shared by all actors.
 */
public final class Actor extends Canvas implements Runnable {
    public static int actorCount1;

    private void updateStates() {
        switch (state) {
            case 0:
                if (intersects(GameScreen.clipRect, targetBox)) {
                    ammo = 0;
                    this.dead = true;
                    switch (getDirection()) {
                        case 0:
                            changeState2(101);
                            break;
                        case 1:
                            changeState2(105);
                            targetY = 0;
                            // savedX is stored relative to heroBounds[0]. States 119 and 123 add
                            // heroBounds[0] back, so the return point follows it.
                            savedX = posX2 - GameScreen.clipRect[0];
                            savedY = posY2;
                            player = this;
                            advanceTrack = hitPoints;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
                GameScreen.startEvent(13);
                setSoundEnabled(false);
                break;
            case 101:
                decayR();
                if (extraR <= 0) {
                    changeState2(102);
                }
                break;
            case 102:
                decayR();
                if (extraR <= 0) {
                    // Shot y cycles through actionType, anchorX and baseSpeed for shots 0, 1 and
                    // 2. Kind 8 + ammo % 2 * 2 gives 8, 10, 8.
                    targetY = ammo == 0 ? actionType : ammo == 1 ? anchorX : baseSpeed;
                    spawnBullet(8 + ammo % 2 * 2, GameScreen.clipRect[0] + 160, targetY, 6);
                    // Exactly three shots, with 1000 timer units between them.
                    if (++ammo >= 3) {
                        changeState2(103);
                        break;
                    }
                    extraR = 1000;
                }
                break;
            case 103:
                decayR();
                if (extraR <= 0) {
                    changeState2(104);
                }
                break;
            case 104:
                if (!intersects(GameScreen.clipRect, bounds)) {
                    GameScreen.removeActor(this);
                    return;
                }
                break;
            case 105:
                decayR();
                if (extraR <= 0) {
                    changeState2(106);
                }
                break;
            case 106:
                decayR();
                if (extraR <= 0) {
                    changeState2(107);
                    target2 = spawnChild(animFrames[39], 4);
                    partner = spawnChild(animFrames[39], 8);
                    target2.facingLeft = true;
                    partner.facingLeft = true;
                    target2.lapCount = lookupFrame(2);
                    partner.lapCount = lookupFrame(2);
                    target2.extraR = 400;
                    partner.extraR = 400;
                    target2.delay = 900;
                    partner.delay = 900;
                    target2.flags |= 0x10;
                    partner.flags |= 0x10;
                }
                break;
            case 107:
                decayR();
                if (extraR <= 0) {
                    changeState2(112);
                }
                break;
            case 108:
                velY = stepY(2560);
                if (velY < 0 && bounds[1] < GameScreen.currentLevel.bounds[1] + 20) {
                    velY = 0;
                    // The upper limit keeps the top edge 20 below the arena top. posY2 is placed
                    // one box-height below that, so posY2 acts as the box's bottom edge.
                    posY2 = GameScreen.currentLevel.bounds[1] + (bounds[3] - bounds[1]) + 20;
                } else if (velY > 0 && posY2 > GameScreen.currentLevel.bounds[3] - 10) {
                    velY = 0;
                    posY2 = GameScreen.currentLevel.bounds[3] - 10;
                }
                // velY is zero either after a clamp or when stepY returns 0. Either way the pass
                // ends and the next phase begins.
                if (velY == 0) {
                    spawnActor(-101, 16, 0, 0, 0, 302, false);
                    setTarget(secondaryActor);
                    changeState2(109);
                }
                break;
            case 109:
                decayR();
                if (extraR <= 0) {
                    GameScreen.removeActor(target);
                    spawnActor(-101, 16, 1, 0, 0, 302, false);
                    setTarget(secondaryActor);
                    changeState2(110);
                }
                break;
            case 110:
                velY = stepY(1280);
                if (velY < 0 && bounds[1] < GameScreen.currentLevel.bounds[1] + 20) {
                    velY = 0;
                    posY2 = GameScreen.currentLevel.bounds[1] + (bounds[3] - bounds[1] + 20);
                } else if (velY > 0 && posY2 > GameScreen.currentLevel.bounds[3] - 10) {
                    velY = 0;
                    posY2 = GameScreen.currentLevel.bounds[3] - 10;
                }
                placeChild(childSprite, 0, 0);
                if (target != null && target.isAnimFinished()) {
                    GameScreen.removeActor(target);
                    setTarget((Actor) null);
                    changeState2(111);
                }
                break;
            case 111:
                decayR();
                if (extraR <= 0) {
                    // targetY counts completed passes. After two passes the actor moves on to
                    // state 121 instead of repeating 108.
                    if (++targetY >= 2) {
                        changeState2(121);
                        break;
                    }
                    changeState2(108);
                }
                break;
            case 112:
                decayR();
                if (extraR <= 0) {
                    changeState2(113);
                    enemies = new Actor[6];
                    for (int i = 0; i < 6; i++) {
                        enemies[i] = spawnActor(-102, 17, 0, 0, -37, 302, false);
                        enemies[i].flags |= 0x10;
                        enemies[i].delay = i;
                        enemies[i].extraR = 500;
                        enemies[i].actionType = 0;
                        enemies[i].ammo = lookupFrame(4);
                        enemies[i].changeState2(101);
                    }
                }
                break;
            case 113:
                decayR();
                if (extraR <= 0) {
                    changeState2(114);
                }
                break;
            case 114:
                anchorX = actionType + GameScreen.clipRect[0];
                distance = GameScreen.approxDistance(anchorX - posX2, ammo - posY2);
                if (distance > 4) {
                    // Unit direction scaled to 1024, e.g. an offset of (30, 40) at distance 50
                    // gives (614, 819). The actor stops once within 4.
                    velX = distance != 0 ? (anchorX - posX2) * 1024 / distance : 0;
                    velY = distance != 0 ? (ammo - posY2) * 1024 / distance : 0;
                    break;
                }
                changeState2(115);
                break;
            case 115:
                decayR();
                if (extraR <= 0) {
                    changeState2(116);
                    for (int i = 0; i < 6; i++) {
                        enemies[i].changeState2(102);
                    }
                }
                break;
            case 116:
                decayR();
                placeChild(childSprite, 0, 0);
                if (extraR <= 0) {
                    changeState2(117);
                    for (int i = 0; i < 6; i++) {
                        enemies[i].changeState2(103);
                    }
                }
                break;
            case 117:
                decayR();
                if (extraR <= 0) {
                    changeState2(118);
                }
                break;
            case 118:
                decayR();
                if (extraR <= 0) {
                    changeState2(119);
                }
                break;
            case 119:
                anchorX = savedX + GameScreen.clipRect[0];
                distance = GameScreen.approxDistance(anchorX - posX2, savedY - posY2);
                if (distance > 10) {
                    // Returns to the saved spot at speed 2560. The six ring actors are removed and
                    // their slots set to null only after arrival, because states 115 and 116 still
                    // address them.
                    velX = distance != 0 ? (anchorX - posX2) * 2560 / distance : 0;
                    velY = distance != 0 ? (savedY - posY2) * 2560 / distance : 0;
                    break;
                }
                resetMotion();
                changeState2(120);
                for (int i = 0; i < 6; i++) {
                    GameScreen.removeActor(enemies[i]);
                    enemies[i] = null;
                }
                break;
            case 120:
                decayR();
                if (extraR <= 0) {
                    changeState2(108);
                    targetY = 0;
                }
                break;
            case 121:
                decayR();
                if (extraR <= 0) {
                    changeState2(122);
                    dropItem();
                    GameScreen.removeActor(ally);
                    ally = null;
                    attachItem(27, posX2 - 35, posY2 - 90);
                    break;
                }
                computeDrawRect(gravityLevels);
                // Holding key 0x10020 while the hero is inside dir switches to the 124 branch
                // instead of waiting for the timer.
                if (contains(dir, GameScreen.player.bounds) && GameScreen.isKeyHeld(0x10020)) {
                    GameScreen.player.playSequence(gridRowsD);
                    dropItem();
                    GameScreen.removeActor(ally);
                    ally = null;
                    attachItem(26, posX2 - 35, posY2 - 90);
                    changeState2(124);
                    setMode(0);
                    GameScreen.goalReached = true;
                }
                break;
            case 122:
                decayR();
                if (extraR <= 0) {
                    changeState2(123);
                }
                break;
            case 123:
                anchorX = savedX + GameScreen.clipRect[0];
                distance = GameScreen.approxDistance(anchorX - posX2, savedY - posY2);
                if (distance > 10) {
                    velX = distance != 0 ? (anchorX - posX2) * 2560 / distance : 0;
                    velY = distance != 0 ? (savedY - posY2) * 2560 / distance : 0;
                    break;
                }
                resetMotion();
                changeState2(105);
                targetY = 0;
                break;
            case 124:
                if (!isIntro) {
                    changeState2(125);
                    GameScreen.player.setBounds(pathCosts);
                }
                break;
            case 125:
                if (!isBonus) {
                    changeState2(126);
                    GameScreen.player.velX = animTick << 8;
                    setMode(1);
                }
                break;
            case 126:
                decayR();
                if (extraR <= 0) {
                    changeState2(122);
                    dropItem();
                    barValue = 0;
                    debugOverlay = false;
                    GameScreen.player.setAnimation(0);
                    break;
                }
                if (GameScreen.isKeyPressed(0x10020)) {
                    barValue = 0;
                    debugOverlay = false;
                    changeState2(127);
                    dropItem();
                    GameScreen.goalReached = true;
                    GameScreen.player.setBounds(seqStart);
                }
                break;
            case 127:
                if (!isBonus) {
                    changeState2(128);
                    GameScreen.player.velX = animTick << 8;
                }
                break;
            case 128:
                decayR();
                if (extraR <= 0) {
                    changeState2(123);
                    break;
                }
                if (action2 == 8 && isAnimFinished()) {
                    setAnimation(6);
                    takeDamage(80, false);
                }
                break;
            default:
                break;
        }
        if (attached != null) {
            // While in state 126 the attached item follows the hero, not this actor.
            if (state == 126) {
                attached.posX2 = GameScreen.player.posX2 + 35;
                attached.posY2 = GameScreen.player.posY2 - 100;
            } else {
                placeChild(attached, -35, -90);
                // Items 26 and 27 remove themselves once their animation has played through.
                if ((attached.action2 == 26 || attached.action2 == 27) && attached.isAnimFinished()) {
                    GameScreen.removeActor(attached);
                    attached = null;
                }
            }
        }
        if (ally != null) {
            placeChild(ally, -35, -10);
        }
        if (childSprite != null) {
            placeChild(childSprite, 0, -4);
        }
        // The extra target only exists in states 109 and 110, and touching either box hurts the
        // hero.
        if ((state == 109 || state == 110) && target != null) {
            placeChild(target, -152, -53);
            target.getBounds();
            if (intersects(GameScreen.player.bounds, bounds) || intersects(GameScreen.player.bounds, target.bounds)) {
                GameScreen.player.onEvent(4, lookupFrame(3), 0, this);
            }
        }
        if (getDirection() == 1) {
            if (state >= 124) {
                if (tryTakeHit(false)) {
                    setAnimation(8);
                }
                if (action2 == 8 && isAnimFinished()) {
                    setAnimation(6);
                    return;
                }
            } else {
                tryTakeHit(false);
            }
        }
    }

    public final void handleExit() {
        decayR();
        int step = 0;
        if (state == 101) {
            if (extraR >= 0) {
                // Ring members spread out while timer runs from 500 down to 0, e.g. timer 250
                // gives radius 22. Each member's delay (0 to 5) times 60 spaces the six evenly.
                // The -37 matches the y offset they were spawned with.
                int dist = (500 - extraR) * 45 / 500;
                int angle = delay * 60;
                posX2 = player.posX2 + (dist * GameScreen.cosine(angle) >> 8);
                posY2 = player.posY2 + (dist * GameScreen.sine(angle) >> 8) - 37;
            } else {
                // Once the timer is negative, the radius holds at 45 and actionType adds 10 each
                // tick, rotating the whole ring.
                posX2 = player.posX2 + (45 * GameScreen.cosine(delay * 60 + actionType) >> 8);
                posY2 = player.posY2 + (45 * GameScreen.sine(delay * 60 + actionType) >> 8) - 37;
                actionType += 10;
            }
        } else if (state == 103) {
            // Launches outward at speed 2048 along the member's current ring angle and clears flag
            // 0x10.
            velX = 2048 * GameScreen.cosine(delay * 60 + actionType) >> 8;
            velY = 2048 * GameScreen.sine(delay * 60 + actionType) >> 8;
            flags &= ~0x10;
        } else if (state == 110 || state == 111 || state == 112) {
            int radius;
            if (state == 110) {
                if (extraR >= 0) {
                    // Radius grows from 0 to 50 as the timer drops from 1000, e.g. timer 500 gives
                    // 25. Setting state directly skips changeState2.
                    radius = 50 * (1000 - extraR) / 1000;
                } else {
                    state = 111;
                    radius = 50;
                    player.setAnimation(1);
                }
            } else if (state == 111) {
                radius = 50;
                // Rotates 5 per tick. anchorX counts the same steps, so switching at 180 takes 36
                // ticks.
                actionType += 5;
                anchorX += 5;
                if (anchorX >= 180) {
                    state = 112;
                    extraR = 2000;
                    player.setAnimation(3);
                    // Only the first ring member to get here creates player.neighborB. The null
                    // check stops the other five from spawning duplicates.
                    if (player.neighborB == null) {
                        player.neighborB = player.spawnActor(16, 4, 4, 0, 0, 302, false);
                    }
                }
            } else if (extraR > 0) {
                radius = 50;
            } else {
                player.setAnimation(4);
                GameScreen.removeActor(player.neighborB);
                player.neighborB = null;
                // The timer is negative here, so the radius grows again, e.g. timer -500 gives
                // 150.
                radius = 50 - extraR / 5;
            }
            if (delay < 6) {
                posX2 = player.posX2 + (radius * GameScreen.cosine(delay * 60 + actionType) >> 8);
                posY2 = player.posY2 + (radius * GameScreen.sine(delay * 60 + actionType) >> 8) - 40;
            }
        }
        if (intersects(GameScreen.player.bounds, bounds)) {
            GameScreen.player.onEvent(4, ammo, 0, this);
        }
    }

    private void spawnBullet(int kind, int x, int y, int count) {
        spawnActor(61, 40, kind, 0, 0, 101, false);
        secondaryActor.posX2 = x;
        secondaryActor.posY2 = y;
        getBounds();
        // The new actor's box width goes to actionType, a twentieth of it to anchorX, and its
        // height to ammo, e.g. width 200 gives anchorX 10.
        secondaryActor.actionType = secondaryActor.bounds[2] - secondaryActor.bounds[0];
        secondaryActor.anchorX = secondaryActor.actionType / 20;
        secondaryActor.ammo = secondaryActor.bounds[3] - secondaryActor.bounds[1];
        secondaryActor.actionFrames = new int[count];
        secondaryActor.action = 0x13f;
    }

    private void spawnRow() {
        int startX = bounds[0] + 25;
        int rowY = bounds[1] - 25;
        // three distinct columns get their own heights
        int safe1 = GameScreen.randomRange(1, 6);
        int safe2 = GameScreen.randomRange(1, 6);
        int safe3 = GameScreen.randomRange(1, 6);
        // Rejection sampling: redraw until safe2 differs from safe1, then until safe3 differs from
        // both, so the three special columns are always distinct.
        for (; safe2 == safe1; safe2 = GameScreen.randomRange(1, 6)) {}
        for (; safe3 == safe1 || safe3 == safe2; safe3 = GameScreen.randomRange(1, 6)) {}
        // Seven blocks 51 apart, e.g. column 6 sits at startX + 306. Chosen columns get heights
        // rowY, rowY - 100 and rowY - 300, and every other column rowY - 200.
        for (int i = 0; i < 7; i++) {
            spawnActor(73, 48, 2, 0, rowY, 100, false);
            secondaryActor.posX2 = startX + 51 * i;
            if (i == safe1) {
                secondaryActor.posY2 = rowY;
            } else if (i == safe2) {
                secondaryActor.posY2 = rowY - 100;
            } else if (i == safe3) {
                secondaryActor.posY2 = rowY - 300;
            } else {
                secondaryActor.posY2 = rowY - 200;
            }
            secondaryActor.flags |= 0x10;
            secondaryActor.targetY = 1;
            secondaryActor.changeState2(102);
        }
    }

    private void updateMain() {
        decayR();
        switch (state) {
            case 0:
                if (intersects(GameScreen.clipRect, targetBox)) {
                    player = this;
                    advanceTrack = hitPoints;
                    changeState2(100);
                }
                break;
            case 3:
                GameScreen.startEvent(13);
                break;
            case 100:
                if (isAnimFinished()) {
                    posX2 = GameScreen.currentLevel.bounds[2] + GameScreen.currentLevel.bounds[0] >> 1;
                    posY2 = (GameScreen.currentLevel.bounds[3] + GameScreen.currentLevel.bounds[1] >> 1) + 20;
                    changeState2(101);
                }
                break;
            case 101:
                if (action2 == 10 && isAnimFinished()) {
                    setAnimation(3);
                }
                if (extraR <= 0 && activeSprites == null) {
                    activeSprites = new Actor[4];
                    for (int i = 0; i < 4; i++) {
                        activeSprites[i] = spawnActor(39, 1, 14, 0, 0, 302, false);
                        activeSprites[i].delay = i;
                        activeSprites[i].extraR = 1000;
                        activeSprites[i].actionType = 0;
                        // +1 if the hero is on the left half of the arena, otherwise -1. The shift
                        // binds looser than +, so (right + left) >> 1 is the midpoint.
                        activeSprites[i].ammo = GameScreen.player.posX2 <= (GameScreen.currentLevel.bounds[2] + GameScreen.currentLevel.bounds[0] >> 1) ? 1 : -1;
                        activeSprites[i].anchorX = 0;
                        activeSprites[i].state = 101;
                    }
                }
                break;
            case 102:
                for (int i = 0; i < 4; i++) {
                    // Each beam runs from a sprite to its matching corner target. The hero can be
                    // hit up to four times in one tick.
                    if (rayHitsBox(activeSprites[i].posX2, activeSprites[i].posY2, cornerTargets[i].posX2, cornerTargets[i].posY2, GameScreen.player.bounds)) {
                        GameScreen.player.onEvent(4, lookupFrame(1), 0, this);
                    }
                }
                break;
            case 103:
                maxSpeed = 256;
                // Fall speed is capped at 1536.
                if (velY >= 1536) {
                    velY = 1536;
                }
                adjustPosition(false, true);
                if (aborted) {
                    changeState2(104);
                }
                break;
            case 104:
                if (action2 == 8 && isAnimFinished()) {
                    setAnimation(6);
                }
                if (extraR <= 0) {
                    // Below about two thirds health the pattern moves on to state 105, otherwise
                    // it returns to 100.
                    if (phase > 66) {
                        changeState2(100);
                        break;
                    }
                    changeState2(105);
                }
                break;
            case 105:
                if (isAnimFinished()) {
                    posX2 = GameScreen.currentLevel.bounds[2] + GameScreen.currentLevel.bounds[0] >> 1;
                    posY2 = (GameScreen.currentLevel.bounds[3] + GameScreen.currentLevel.bounds[1] >> 1) + 0;
                    changeState2(108);
                }
                break;
            case 108:
                velX = 0;
                if (extraR >= 3000) {
                    if (activeSprites == null) {
                        setAnimation(4);
                        activeSprites = new Actor[6];
                        // nextInt may be negative, and an odd negative gives -1 % 2 == -1, which
                        // still selects 30. Only exact evens start at 0.
                        int startAngle = GameScreen.random.nextInt() % 2 == 0 ? 0 : 30;
                        for (int i = 0; i < 6; i++) {
                            if (i < 6) {
                                activeSprites[i] = spawnActor(-102, 17, 0, 0, -40, 302, false);
                            }
                            activeSprites[i].flags |= 0x10;
                            activeSprites[i].delay = i;
                            activeSprites[i].extraR = 1000;
                            activeSprites[i].state = 110;
                            activeSprites[i].actionType = startAngle;
                            activeSprites[i].anchorX = 0;
                            activeSprites[i].ammo = lookupFrame(2);
                        }
                    }
                    break;
                }
                // Cleanup waits until slot 0 has reached state 112 and no ring member is inside
                // the arena. All six are removed and the array is set to null, so state 108 can
                // spawn a new ring later.
                if (extraR <= 0 && activeSprites != null && activeSprites[0].state == 112) {
                    int inside = 0;
                    for (int i = 0; i < 6; i++) {
                        if (containsPoint(activeSprites[i].posX2, activeSprites[i].posY2, GameScreen.currentLevel.bounds)) {
                            inside = 1;
                            break;
                        }
                    }
                    if (inside == 0) {
                        if (phase > 33) {
                            changeState2(100);
                        } else {
                            actionType = 0;
                            changeState2(110);
                        }
                        for (int i = 0; i < 6; i++) {
                            GameScreen.removeActor(activeSprites[i]);
                            activeSprites[i] = null;
                        }
                        activeSprites = null;
                    }
                }
                break;
            case 110:
                if (isAnimFinished()) {
                    setAnimation(10);
                    posX2 = GameScreen.currentLevel.bounds[2] + GameScreen.currentLevel.bounds[0] >> 1;
                    posY2 = GameScreen.currentLevel.bounds[1] + 60;
                    changeState2(111);
                }
                break;
            case 111:
                if (action2 == 10) {
                    if (isAnimFinished()) {
                        setAnimation(3);
                        extraR = 400;
                    }
                    break;
                }
                if (action2 != 3 && action2 != 4) {
                    if (extraR <= 0) {
                        delay--;
                        if (delay > 0) {
                            dispatchCommand(111, true);
                            setAnimation(3);
                            extraR = 400;
                            break;
                        }
                        changeState2(100);
                    }
                    break;
                }
                if (extraR < 0) {
                    if (action2 == 3) {
                        GameScreen.currentLevel.spawnRow();
                        setAnimation(4);
                        extraR = 400;
                        break;
                    }
                    setAnimation(1);
                    // Cycles with delay == 2 wait 5000 and all others 6500.
                    if (delay == 2) {
                        extraR = 5000;
                        break;
                    }
                    extraR = 6500;
                }
                break;
            default:
                break;
        }
        if ((state == 103 || state == 104) && tryTakeHit(false)) {
            setAnimation(8);
        }
        if (state != 0) {
            // Remaining health as a percentage of the hit points stored in advanceTrack on
            // engagement, e.g. 45 of 60 gives 75. The state 0 guard means advanceTrack has already
            // been set from hitPoints.
            phase = hitPoints * 100 / advanceTrack;
        }
    }

    public static final void setSoundEnabled(boolean b) {
        if (b) {
            setMode(GameScreen.seqIntro);
        }
        if (obstacles != null) {
            // Exactly three obstacle slots. Empty ones are skipped, then the array is dropped.
            for (int i = 0; i < 3; i++) {
                if (obstacles[i] != null) {
                    GameScreen.removeActor(obstacles[i]);
                }
            }
            obstacles = null;
        }
        markInactive(GameScreen.menuB);
        for (int i = 0; i < GameScreen.maxActors; i++) {
            Actor actor;
            // && binds tighter than ||: this removes every type 39 actor, plus any actor with
            // jumpHeight -1 that is not type 35. The keeper is always kept.
            if ((actor = GameScreen.actors[i]) != null && actor != GameScreen.menuB && (actor.type == 39 || actor.jumpHeight == -1 && actor.type != 35)) {
                GameScreen.removeActor(actor);
            }
        }
    }

    private Actor spawnTrapper() {
        spawnActor(19, 3, 17, facingLeft ? -12 : 12, -27, 302, false);
        secondaryActor.facingLeft = facingLeft;
        secondaryActor.changeState2(101);
        secondaryActor.dead = true;
        return secondaryActor;
    }

    private void updateDropped() {
        switch (state) {
            case 3:
                GameScreen.removeActor(this);
                break;
            case 101:
                if (!intersects(GameScreen.clipRect, bounds)) {
                    GameScreen.removeActor(this);
                }
                break;
            default:
                break;
        }
        // Any contact costs 5 and enters state 3, which removes the actor on its next update.
        if (intersects(GameScreen.player.bounds, bounds)) {
            GameScreen.player.onEvent(4, 5, 0, this);
            changeState2(3);
        }
    }

    private void aimToward() {
        actionType = savedX - posX2;
        ammo = savedY - posY2;
        distance = GameScreen.approxDistance(actionType, ammo);
        if (distance == 0) {
            distance = 1;
        }
        // distance is floored to 1 above, so the divisions never hit zero. A raw distance of 0 or
        // 1 leaves the actor still.
        velX = (distance == 1) ? 0 : actionType * 896 / distance;
        velY = (distance == 1) ? 0 : ammo * 896 / distance;
        // actionType and ammo are reused here and must be overwritten only after velX and velY
        // have read them. If distance returns 50 for dx 30, dy 40, velocity is (537, 716) and the
        // stored offset is (-14, -19), pointing back along the path. Integer division truncates
        // toward zero.
        actionType = actionType * -24 / distance;
        ammo = ammo * -24 / distance;
    }

    private void updateSpawnFx() {
        switch (state) {
            case 3:
                if (isAnimFinished()) {
                    GameScreen.removeActor(this);
                    return;
                }
                // Still able to land on the hero while its finishing animation plays.
                if (target2 == GameScreen.player) {
                    tryLand();
                }
                break;
            case 101:
                decayR();
                countdown();
                if (extraR <= 0) {
                    changeState2(3);
                    return;
                }
                // Re-aims 20 above the partner only while the partner is moving, otherwise keeps
                // its current heading.
                if (partner != null && (partner.velX != 0 || partner.velY != 0)) {
                    savedX = partner.posX2;
                    savedY = partner.posY2 - 20;
                    aimToward();
                }
                // A projectile not tied to the hero dies on hitting the hero or anything found by
                // hitsAny. One tied to the hero only checks through tryLand.
                if (target2 != GameScreen.player) {
                    if (intersects(GameScreen.player.bounds, bounds)) {
                        GameScreen.player.onEvent(4, 5, 0, this);
                        changeState2(3);
                        return;
                    }
                    if (hitsAny(bounds)) {
                        changeState2(3);
                        return;
                    }
                    break;
                }
                tryLand();
                return;
            default:
                break;
        }
    }

    private void tryLand() {
        Actor me;
        // Hits only while the hero is on screen. velX is zeroed so the projectile stops where it
        // hit.
        if ((me = GameScreen.player).isOnScreen() && intersects(me.bounds, bounds)) {
            me.applyDamage(10);
            changeState2(3);
            velX = 0;
        }
    }

    private Actor spawnSeeker() {
        Actor seeker = spawnActor(18, 14, 5, facingLeft ? -27 : 27, -43, 302, !facingLeft);
        // Aims at the hero's centre as it was at spawn time, not a moving target.
        seeker.savedX = GameScreen.player.centerX;
        seeker.savedY = GameScreen.player.centerY;
        seeker.changeState2(101);
        seeker.flags |= 0x10;
        return seeker;
    }

    private void updateAttached() {
        // anchorIndex -1 means no anchor. Otherwise the anchor is looked up lazily, once.
        if (anchorIndex != -1 && target2 == null) {
            target2 = GameScreen.findActorById(anchorIndex);
        }
        if (target2 != null && target2.type == 49) {
            if ((target2.flags & 0x10) != 0) {
                posY2 -= target2.actionType;
                ammo += target2.actionType;
                // Clamped to 4 above heroBounds[3], with the overshoot added to ammo, e.g. limit
                // 236 and posY2 239 adds 3.
                if (posY2 >= GameScreen.clipRect[3] - 4) {
                    int k = posY2 - GameScreen.clipRect[3] + 4;
                    ammo += k;
                    posY2 = GameScreen.clipRect[3] - 4;
                }
                if (GameScreen.stageIndex == 5) {
                    GameScreen.stageFlags = posY2 - GameScreen.cameraY;
                }
                savedX = target2.actionType;
            }
            getBounds();
        }
        if (intersects(GameScreen.player.bounds, bounds)) {
            GameScreen.player.onEvent(4, 500, 0, this);
            // After the hit, the hero is snapped to the top of this box.
            GameScreen.player.posY2 = bounds[1];
        }
        for (int k = 0; k < GameScreen.maxActors; k++) {
            Actor actor2;
            // Skips actors flagged 0x400 and those in states 3, 5, 6 or 7. On-screen or type 70
            // actors that overlap take 500. Type 61 actors that don't qualify for that are passed
            // to processGridCells instead.
            if ((actor2 = GameScreen.actors[k]) != null && (actor2.flags & 0x400) == 0 && actor2.state != 7 && actor2.state != 3 && actor2.state != 5 && actor2.state != 6) {
                if ((actor2.isOnScreen() || actor2.type == 70) && actor2.bounds != null && intersects(actor2.bounds, bounds)) {
                    actor2.applyDamage(500);
                } else if (actor2.type == 61) {
                    actor2.processGridCells(bounds, false, 61);
                }
            }
        }
    }
}
