/*
 * Checks Actor's static geometry and arithmetic helpers against hand-worked numbers, and drives
 * damage, moving-platform and collision rules on actors built from tiny sprites that SpriteWriter
 * encodes in memory. Boxes are {left, top, right, bottom} arrays. The tests share GameScreen and
 * Actor static fields, so each test sets the statics it relies on before calling in: the sine
 * table is rebuilt by sineTable(), and godMode, energy and the level arrays are assigned per test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;
import org.junit.Test;

/** Actor's box, segment, motion, collision and number rules and the health meter. */
public class ActorRulesTest {

    private static final int[] BOX = {0, 0, 10, 10};

    /** boxes right, left, below and above BOX that share its edge */
    private static final int[][] TOUCHING = {{10, 0, 20, 10}, {-10, 0, 0, 10}, {0, 10, 10, 20}, {0, -10, 10, 0}};

    @Test
    public void touchingEdgesCountForIntersectsButNotForOverlapsStrict() {
        // For side 0 the boxes tried are {10,0,20,10} touching, {11,0,21,10} apart and {9,0,19,10}
        // inside; dx and dy step only along the axis of the tested side.
        for (int side = 0; side < 4; side++) {
            int[] touching = TOUCHING[side];
            assertTrue(Actor.intersects(BOX, touching));
            assertFalse(Actor.overlapsStrict(BOX, touching));
            // one pixel further out on the same side
            int dx = side == 0 ? 1 : side == 1 ? -1 : 0;
            int dy = side == 2 ? 1 : side == 3 ? -1 : 0;
            int[] apart = {touching[0] + dx, touching[1] + dy, touching[2] + dx, touching[3] + dy};
            assertFalse(Actor.intersects(BOX, apart));
            // one pixel further in
            int[] inside = {touching[0] - dx, touching[1] - dy, touching[2] - dx, touching[3] - dy};
            assertTrue(Actor.overlapsStrict(BOX, inside));
        }
    }

    @Test
    public void aPointBoxNeverMeetsABoxButALineBoxCan() {
        // A zero-area box meets nothing, even one lying inside BOX, while a zero-width line
        // through BOX does; a null box meets nothing.
        assertFalse(Actor.intersects(BOX, new int[] {5, 5, 5, 5}));
        assertFalse(Actor.intersects(new int[] {5, 5, 5, 5}, BOX));
        assertFalse(Actor.overlapsStrict(BOX, new int[] {5, 5, 5, 5}));
        assertTrue(Actor.intersects(BOX, new int[] {5, 5, 5, 20}));
        assertFalse(Actor.intersects(BOX, null));
    }

    @Test
    public void containsIsInclusiveOnEveryEdge() {
        assertTrue(Actor.contains(BOX, BOX));
        assertFalse(Actor.contains(BOX, new int[] {-1, 0, 10, 10}));
        assertFalse(Actor.contains(BOX, new int[] {0, 0, 11, 10}));
        assertFalse(Actor.contains(BOX, new int[] {0, -1, 10, 10}));
        assertFalse(Actor.contains(BOX, new int[] {0, 0, 10, 11}));
    }

    @Test
    public void containsPointExcludesLeftAndTopAndIncludesRightAndBottom() {
        // Points on the right and bottom edges count as inside, points on the left and top edges
        // do not: (10, 10) is in, (0, 5) is out.
        assertTrue(Actor.containsPoint(10, 10, BOX));
        assertTrue(Actor.containsPoint(1, 1, BOX));
        assertFalse(Actor.containsPoint(0, 5, BOX));
        assertFalse(Actor.containsPoint(5, 0, BOX));
        assertFalse(Actor.containsPoint(11, 5, BOX));
        assertFalse(Actor.containsPoint(5, 11, BOX));
    }

    @Test
    public void segmentsIntersectOnClosedSegmentsOnly() {
        assertTrue(Actor.segmentsIntersect(0, 0, 10, 10, 0, 10, 10, 0));
        // touching at an end counts
        assertTrue(Actor.segmentsIntersect(0, 0, 10, 0, 10, 0, 10, 10));
        // the lines cross, but beyond the end of one segment or the other
        assertFalse(Actor.segmentsIntersect(0, 0, 4, 4, 0, 10, 10, 0));
        assertFalse(Actor.segmentsIntersect(0, 10, 10, 0, 0, 0, 4, 4));
        // parallel
        assertFalse(Actor.segmentsIntersect(0, 0, 10, 0, 0, 5, 10, 5));
    }

    @Test
    public void segmentIntersectPointGivesTheCrossingOnTheEdge() {
        int[] at = {-1, -1};
        // The line from (0,0) to (40,20) reaches x = 20 at y = 10, which lies within the edge
        // running from y 0 to 20.
        assertTrue(Actor.segmentIntersectPoint(0, 0, 40, 20, 20, 0, 20, 20, at));
        assertArrayEquals(new int[] {20, 10}, at);
        // the edge ends before the line reaches it
        assertFalse(Actor.segmentIntersectPoint(0, 0, 40, 40, 20, 0, 20, 10, at));
        // the crossing lies behind the start
        assertFalse(Actor.segmentIntersectPoint(30, 0, 40, 0, 20, -5, 20, 5, at));
    }

    @Test
    public void sqrtLongIsTheFloorOfTheSquareRoot() {
        // Every n below 200000 is compared with the floor of the double-precision square root.
        for (long n = 0; n < 200000; n++) {
            assertEquals("sqrt " + n, (long) Math.floor(Math.sqrt(n)), Actor.sqrtLong(n));
        }
    }

    /** the /17 table: 256 sines in 8.8 fixed point, index = degrees * 256 / 360 */
    private static void sineTable() {
        // Entry i is round(256 * sin(2πi/256)), so entry 64 is 256 and entry 192 is -256.
        GameScreen.sineTable = new int[256];
        for (int i = 0; i < 256; i++) {
            GameScreen.sineTable[i] = (int) Math.round(256 * Math.sin(2 * Math.PI * i / 256));
        }
    }

    @Test
    public void sineAndCosineReadTheTableAtDegreesTimes256Over360ForAnyAngle() {
        sineTable();
        // 90 degrees maps to index 90 * 256 / 360 = 64; the calls with 90 - 720 and 30 + 360 show
        // that angles outside 0..359 land on the same entry.
        assertEquals(256, GameScreen.sine(90));
        assertEquals(256, GameScreen.sine(90 - 720));
        assertEquals(-256, GameScreen.sine(270));
        assertEquals(GameScreen.sineTable[30 * 256 / 360], GameScreen.sine(30 + 360));
        assertEquals(256, GameScreen.cosine(0));
        assertEquals(-256, GameScreen.cosine(180));
    }

    @Test
    public void rotatePointTurnsAboutTheCentreClockwiseOnScreen() {
        sineTable();
        int[] out = new int[2];
        // Rotating (150, 60) by 90 degrees about (50, 60) turns the offset (100, 0) into (0, 100),
        // which points down the screen; 180 degrees gives (-100, 0).
        Actor.rotatePoint(50, 60, 150, 60, 90, out);
        assertArrayEquals(new int[] {50, 160}, out);
        Actor.rotatePoint(50, 60, 150, 60, 180, out);
        assertArrayEquals(new int[] {-50, 60}, out);
        // The point (50, 160), at offset (0, 100), turns to offset (-100, 0) at 90 degrees, which
        // gives (-50, 60).
        Actor.rotatePoint(50, 60, 50, 160, 90, out);
        assertArrayEquals(new int[] {-50, 60}, out);
    }

    @Test
    public void trySpendTakesHealthOnlyWhenThereIsEnoughAndRestartsTheRegenerationWait() {
        Actor.godMode = false;
        GameScreen.energy = 30;
        Actor.healthTimer = 4000;
        // 31 exceeds the 30 of energy, so nothing is taken and healthTimer keeps 4000; exactly 30
        // is allowed, empties the energy and zeroes the timer.
        assertFalse(Actor.trySpend(31));
        assertEquals(30, GameScreen.energy);
        assertEquals(4000, Actor.healthTimer);
        assertTrue(Actor.trySpend(30));
        assertEquals(0, GameScreen.energy);
        assertEquals(0, Actor.healthTimer);
    }

    @Test
    public void trySpendUnderStateFlagCChecksButTakesNothing() {
        Actor.godMode = true;
        GameScreen.energy = 30;
        // Under godMode, 20 passes and 31 fails against the energy of 30, yet the energy is never
        // reduced.
        assertTrue(Actor.trySpend(20));
        assertEquals(30, GameScreen.energy);
        assertFalse(Actor.trySpend(31));
        // Reset because godMode is static and the other tests expect spending to take energy.
        Actor.godMode = false;
    }

    /** an actor of a type with no state rules of its own, after a hit of `amount` */
    private static Actor hit(int hitPoints, int amount) throws Exception {
        Emulator.start();
        // the popup and hit effect spawned from sprite 1 need 30 animations with a box
        int[][] anims = new int[30][];
        // One shared {0, 1} array serves as all 30 animations: frame 0, held for 1 tick.
        Arrays.fill(anims, new int[] {0, 1});
        GameScreen.sprites = new Sprite[40];
        GameScreen.sprites[1] = new Sprite();
        GameScreen.sprites[1].load(SpriteWriter.entry(1, 1, new int[][] {{0, -1}}, null, new int[] {0, 0, 1, 1},
            new int[][] {{0, 0, 0, 0}}, new int[][] {{0, 0, 1, 1}}, anims), 0);
        GameScreen.random = new Random(1);
        Actor actor = new Actor();
        actor.type = 5;
        actor.hitPoints = hitPoints;
        // applyDamage is private, so it is reached by reflection and made accessible.
        Method applyDamage = Actor.class.getDeclaredMethod("applyDamage", int.class);
        applyDamage.setAccessible(true);
        applyDamage.invoke(actor, amount);
        return actor;
    }

    @Test
    public void armourLevel3AndLifeBonus4EachCutDamageAndASurvivorIsImmuneFor200() throws Exception {
        Actor.currentMode = 1;
        Actor.modeLevels = new int[] {0, 3};
        Actor.specialLevels = new int[] {0, 0};
        // From 100 hit points, 40 damage leaves 64 with armour 3 (36 taken), 70 with armour 3 and
        // bonus 4 (30 taken), and 66 with bonus 4 alone (34 taken): the cuts of 4 and 6 add up.
        assertEquals(64, hit(100, 40).hitPoints);
        Actor.specialLevels = new int[] {0, 4};
        Actor survivor = hit(100, 40);
        assertEquals(70, survivor.hitPoints);
        assertEquals(200, survivor.stunTimer);
        assertEquals(0, survivor.state);
        Actor.modeLevels = new int[] {0, 0};
        assertEquals(66, hit(100, 40).hitPoints);
    }

    @Test
    public void damageThatEmptiesHealthPutsTheActorInState3WithoutImmunity() throws Exception {
        Actor.modeLevels = new int[] {0, 0};
        Actor.specialLevels = new int[] {0, 0};
        // 10 damage on 10 hit points, with no armour or bonus, leaves exactly 0.
        Actor dead = hit(10, 10);
        assertEquals(0, dead.hitPoints);
        assertEquals(3, dead.state);
        assertEquals(0, dead.stunTimer);
    }

    /** an actor standing at (x, y) whose animation 0 has a 20 by 20 box above its feet */
    private static Actor boxed(int type, int x, int y) {
        Emulator.start();
        Sprite sprite = new Sprite();
        // The frame's box {-10, -20, 10, 0} is taken from the anchor, so an actor at (95, 100)
        // covers x 85..105 and y 80..100.
        sprite.load(SpriteWriter.entry(1, 1, new int[][] {{0, -1}}, null, new int[] {0, 0, 1, 1},
            new int[][] {{0, 0, 0, 0}}, new int[][] {{-10, -20, 10, 0}}, new int[][] {{0, 1}}), 0);
        Actor actor = new Actor();
        actor.type = type;
        actor.animation = sprite;
        actor.switchAnimation(0);
        actor.pixelX = x;
        actor.pixelY = y;
        actor.alive = true;
        return actor;
    }

    @Test
    public void aDiagonalMoverHeadsForTheTwoEdgesItsStopCheckWatchesAtTheBoxSlope() {
        GameScreen.player = boxed(0, 500, 500);
        Actor.playerPlatform = null;
        // delays 4..7 stop at the right and bottom, left and top, right and top, left and bottom
        int[][] directions = {{1, 1}, {-1, -1}, {1, -1}, {-1, 1}};
        // Each delay from 4 to 7 picks one row of directions; a speed of 256 on each axis means
        // one pixel down or up for every pixel across.
        for (int delay = 4; delay < 8; delay++) {
            Actor mover = boxed(33, 50, 60);
            mover.targetBox = new int[] {0, 0, 100, 100};
            mover.actionType = 256;
            mover.delay = delay;
            mover.getBounds();
            mover.updateMovingPlatform();
            assertEquals(105, mover.state);
            // a square box: one pixel up or down for each pixel across
            assertEquals("delay " + delay, 256 * directions[delay - 4][0], mover.velX);
            assertEquals("delay " + delay, 256 * directions[delay - 4][1], mover.velY);
        }
    }

    @Test
    public void overlappingWalkersTakeBackTheirStepsOnlyWhenTheyMeetHeadOn() {
        // the player (on the right) and a walker overlap by 15 px; the push out is 9 px at most
        Actor walker = boxed(5, 95, 100);
        // With boxes 20 wide, x 100 and x 95 give boxes spanning 90..110 and 85..105.
        Actor player = boxed(0, 100, 100);
        GameScreen.actors = new Actor[] {walker};
        GameScreen.actorCount = 1;
        player.velX = 0x500;
        walker.velX = -0x500;
        // Moving apart, only the player is pushed: 9 px to the right, to 109, while the walker
        // stays at 95.
        player.resolveCollisions();
        assertEquals(109, player.pixelX);
        assertEquals(95, walker.pixelX);

        walker = boxed(5, 95, 100);
        player = boxed(0, 100, 100);
        GameScreen.actors = new Actor[] {walker};
        player.velX = -0x500;
        walker.velX = 0x500;
        // Meeting head on, each takes back its step of 0x500 >> 8 = 5 px: the player goes from 100
        // to 105 and the walker from 95 to 90.
        player.resolveCollisions();
        assertEquals(105, player.pixelX);
        assertEquals(90, walker.pixelX);
    }
}
