import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Stage 7's boss and stage 8's final boss with the game end, picked with the menu's cheat. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BossTest {

    @BeforeClass
    public static void startGame() throws Exception {
        assertTrue(Emulator.startToMainMenu());
        Emulator.enterCheat();
    }

    static void set(Object actor, String name, int value) throws Exception {
        actor.getClass().getField(name).setInt(actor, value);
    }

    /** Walks the hero right from x until a boss engages (tries x 50 ms at most); returns Actor.boss. */
    static Object engage(Object hero, int x, int tries) throws Exception {
        set(hero, "pixelX", x);
        Emulator.keyDown(Emulator.RIGHT);
        for (int i = 0; i < tries && Emulator.get("Actor", "boss") == null; i++) {
            Thread.sleep(50);
        }
        Emulator.keyUp(Emulator.RIGHT);
        return Emulator.get("Actor", "boss");
    }

    /** Waits up to 60 s for the actor's state. */
    static boolean waitFor(Object actor, int state) throws Exception {
        for (int i = 0; i < 600 && Emulator.intField(actor, "state") != state; i++) {
            Thread.sleep(100);
        }
        return Emulator.intField(actor, "state") == state;
    }

    /** Puts the hero beside the boss, facing it. */
    static void hit(Object hero, Object boss) throws Exception {
        set(hero, "pixelX", Emulator.intField(boss, "pixelX") + 30);
        hero.getClass().getField("facingLeft").setBoolean(hero, true);
    }

    static void log(Object boss) throws Exception {
        Object hero = Emulator.get("GameScreen", "player");
        if (hero == null) {
            System.out.println("no hero, state " + Emulator.state() + " boss " + Emulator.intField(boss, "state"));
            return;
        }
        System.out.println("boss " + Emulator.intField(boss, "state") + " hp " + Emulator.intField(boss, "hitPoints") + " at " + Emulator.intField(boss, "pixelX") + "," + Emulator.intField(boss, "pixelY")
            + " hero " + Emulator.intField(hero, "pixelX") + "," + Emulator.intField(hero, "pixelY") + " a " + Emulator.intField(hero, "animId") + " st " + Emulator.intField(hero, "state")
            + " hb " + java.util.Arrays.toString((int[]) hero.getClass().getField("hitBox").get(hero))
            + " bb " + java.util.Arrays.toString((int[]) boss.getClass().getField("bounds").get(boss))
            + " sub " + Emulator.get("GameScreen", "eventActive") + "/" + Emulator.intValue("currentEvent") + " state " + Emulator.state() + " cam " + Emulator.intValue("cameraX"));
    }

    @Test
    public void a_theBossFightsTakesHitsAndDiesInItsExplosion() throws Exception {
        assertTrue(Emulator.playStage(7));
        Object hero = Emulator.get("GameScreen", "player");
        // walks up until the boss's box comes into view: it becomes Actor.boss, with its bar
        Object boss = engage(hero, 400, 100);
        assertEquals(100, Emulator.intField(boss, "type"));
        // its beams (state 102), then its fall to the ground (104), where it takes hits
        assertTrue(waitFor(boss, 102));
        assertTrue(waitFor(boss, 104));
        log(boss);
        int hp = Emulator.intField(boss, "hitPoints");
        hit(hero, boss);
        for (int i = 0; i < 10 && Emulator.intField(boss, "hitPoints") == hp; i++) {
            Emulator.press(Emulator.SELECT);
        }
        log(boss);
        assertTrue(Emulator.intField(boss, "hitPoints") < hp);
        Emulator.field("GameScreen", "life").setInt(null, 60);
        assertTrue(waitFor(boss, 104));
        set(boss, "hitPoints", 1);
        hit(hero, boss);
        for (int i = 0; i < 10 && Emulator.intField(boss, "state") != 3; i++) {
            Emulator.press(Emulator.SELECT);
        }
        log(boss);
        assertEquals(13, Emulator.intValue("currentEvent"));
        for (int i = 0; i < 200 && Emulator.get("Actor", "boss") != null; i++) {
            Thread.sleep(100);
        }
        log(boss);
        assertEquals(null, Emulator.get("Actor", "boss"));
        assertEquals(Boolean.FALSE, Emulator.get("GameScreen", "eventActive"));
        assertTrue(Emulator.holdUntil(Emulator.RIGHT, 19));
        for (int i = 0; i < 50 && Emulator.state() != 2; i++) {
            Emulator.press(Emulator.RIGHT_SOFT);
        }
        assertTrue(Emulator.waitForState(2));
    }

    @Test
    public void b_theFinalBossFallsToItsHeldFireFinishAndTheGameEnds() throws Exception {
        for (int i = 0; i < 50 && Emulator.state() != 2; i++) {
            Emulator.press(Emulator.RIGHT_SOFT);
        }
        assertTrue(Emulator.playStage(8));
        Object hero = Emulator.get("GameScreen", "player");
        Object boss = engage(hero, 300, 300);
        assertEquals(90, Emulator.intField(boss, "type"));
        // its sequence of states, the hero's health kept up, to its finish (state 121)
        for (int i = 0; i < 600 && Emulator.intField(boss, "state") != 121; i++) {
            Emulator.field("GameScreen", "life").setInt(null, 60);
            Thread.sleep(100);
        }
        assertEquals(121, Emulator.intField(boss, "state"));
        // the hero inside its finish zone, holding fire
        set(hero, "pixelX", Emulator.intField(boss, "pixelX") + 16);
        Emulator.keyDown(Emulator.SELECT);
        boolean held = waitFor(boss, 124);
        Emulator.keyUp(Emulator.SELECT);
        assertTrue(held);
        assertTrue(waitFor(boss, 126));
        set(boss, "hitPoints", Math.min(80, Emulator.intField(boss, "hitPoints")));
        Emulator.press(Emulator.SELECT);
        // its 80-damage blow (state 128), its death and explosion, then its removal
        assertTrue(waitFor(boss, 128));
        assertTrue(waitFor(boss, 3));
        for (int i = 0; i < 200 && Emulator.get("Actor", "boss") != null; i++) {
            Thread.sleep(100);
        }
        assertEquals(null, Emulator.get("Actor", "boss"));
        // the trigger's closing scene: its dialog, then the credits (state 6)
        for (int i = 0; i < 50 && Emulator.state() != 6; i++) {
            Emulator.press(Emulator.SELECT);
        }
        assertEquals(6, Emulator.state());
        for (int i = 0; i < 50 && Emulator.state() != 2; i++) {
            Emulator.press(Emulator.RIGHT_SOFT);
        }
        assertTrue(Emulator.waitForState(2));
        // the save holds stage 8, finished: the menu offers CONTINUE
        byte[] save = (byte[]) Emulator.get("GameScreen", "saveBuffer");
        assertEquals(8, save[14]);
        assertEquals(2, Emulator.intValue("menuGroup"));
    }
}
