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
        int[] cheat = {49, 48, 48, 51, 57, 55, 49};
        for (int i = 0; i < cheat.length; i++) {
            Emulator.press(cheat[i]);
        }
    }

    static int intValue(String cls, String name) throws Exception {
        return ((Integer) Emulator.get(cls, name)).intValue();
    }

    static int field(Object actor, String name) throws Exception {
        return actor.getClass().getField(name).getInt(actor);
    }

    static void set(Object actor, String name, int value) throws Exception {
        actor.getClass().getField(name).setInt(actor, value);
    }

    /** From the menu: '0' picks the stage, '*' loads it, select starts it. */
    static void play(int stage) throws Exception {
        for (int i = 0; i < 9 && intValue("GameScreen", "stageIndex") != stage; i++) {
            Emulator.press(48);
        }
        assertEquals(stage, intValue("GameScreen", "stageIndex"));
        assertTrue(Emulator.pressTo(42, 9));
        for (int i = 0; i < 100 && Emulator.state() != 8; i++) {
            Emulator.press(Emulator.SELECT);
        }
        assertTrue(Emulator.waitForState(8));
    }

    /** Waits up to 60 s for the actor's state. */
    static boolean waitFor(Object actor, int state) throws Exception {
        for (int i = 0; i < 600 && field(actor, "state") != state; i++) {
            Thread.sleep(100);
        }
        return field(actor, "state") == state;
    }

    /** Puts the hero beside the boss, facing it. */
    static void hit(Object hero, Object boss) throws Exception {
        set(hero, "posX2", field(boss, "posX2") + 30);
        hero.getClass().getField("facingLeft").setBoolean(hero, true);
    }

    static void log(Object boss) throws Exception {
        Object hero = Emulator.get("GameScreen", "player");
        if (hero == null) {
            System.out.println("no hero, state " + Emulator.state() + " boss " + field(boss, "state"));
            return;
        }
        System.out.println("boss " + field(boss, "state") + " hp " + field(boss, "hitPoints") + " at " + field(boss, "posX2") + "," + field(boss, "posY2")
            + " hero " + field(hero, "posX2") + "," + field(hero, "posY2") + " a " + field(hero, "action2") + " st " + field(hero, "state")
            + " hb " + java.util.Arrays.toString((int[]) hero.getClass().getField("hitBox").get(hero))
            + " bb " + java.util.Arrays.toString((int[]) boss.getClass().getField("bounds").get(boss))
            + " sub " + Emulator.get("GameScreen", "bonusActive") + "/" + intValue("GameScreen", "bonusTimer") + " state " + Emulator.state() + " cam " + intValue("GameScreen", "cameraX2"));
    }

    @Test
    public void a_theBossFightsTakesHitsAndDiesInItsExplosion() throws Exception {
        play(7);
        Object hero = Emulator.get("GameScreen", "player");
        // walks up until the boss's box comes into view: it becomes Actor.player, with its bar
        set(hero, "posX2", 400);
        Emulator.keyDown(Emulator.RIGHT);
        for (int i = 0; i < 100 && Emulator.get("Actor", "player") == null; i++) {
            Thread.sleep(50);
        }
        Emulator.keyUp(Emulator.RIGHT);
        Object boss = Emulator.get("Actor", "player");
        assertEquals(100, field(boss, "type"));
        // its beams (state 102), then its fall to the ground (104), where it takes hits
        assertTrue(waitFor(boss, 102));
        assertTrue(waitFor(boss, 104));
        log(boss);
        int hp = field(boss, "hitPoints");
        hit(hero, boss);
        for (int i = 0; i < 10 && field(boss, "hitPoints") == hp; i++) {
            Emulator.press(Emulator.SELECT);
        }
        log(boss);
        assertTrue(field(boss, "hitPoints") < hp);
        Emulator.field("GameScreen", "cameraX4").setInt(null, 60);
        assertTrue(waitFor(boss, 104));
        set(boss, "hitPoints", 1);
        hit(hero, boss);
        for (int i = 0; i < 10 && field(boss, "state") != 3; i++) {
            Emulator.press(Emulator.SELECT);
        }
        log(boss);
        assertEquals(13, intValue("GameScreen", "bonusTimer"));
        for (int i = 0; i < 200 && Emulator.get("Actor", "player") != null; i++) {
            Thread.sleep(100);
        }
        log(boss);
        assertEquals(null, Emulator.get("Actor", "player"));
        assertEquals(Boolean.FALSE, Emulator.get("GameScreen", "bonusActive"));
        Emulator.keyDown(Emulator.RIGHT);
        boolean mapShown = Emulator.waitForState(19);
        Emulator.keyUp(Emulator.RIGHT);
        assertTrue(mapShown);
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
        play(8);
        Object hero = Emulator.get("GameScreen", "player");
        set(hero, "posX2", 300);
        Emulator.keyDown(Emulator.RIGHT);
        for (int i = 0; i < 300 && Emulator.get("Actor", "player") == null; i++) {
            Thread.sleep(50);
        }
        Emulator.keyUp(Emulator.RIGHT);
        Object boss = Emulator.get("Actor", "player");
        assertEquals(90, field(boss, "type"));
        // its sequence of states, the hero's health kept up, to its finish (state 121)
        for (int i = 0; i < 600 && field(boss, "state") != 121; i++) {
            Emulator.field("GameScreen", "cameraX4").setInt(null, 60);
            Thread.sleep(100);
        }
        assertEquals(121, field(boss, "state"));
        // the hero inside its finish zone, holding fire
        set(hero, "posX2", field(boss, "posX2") + 16);
        Emulator.keyDown(Emulator.SELECT);
        boolean held = waitFor(boss, 124);
        Emulator.keyUp(Emulator.SELECT);
        assertTrue(held);
        assertTrue(waitFor(boss, 126));
        set(boss, "hitPoints", Math.min(80, field(boss, "hitPoints")));
        Emulator.press(Emulator.SELECT);
        // its 80-damage blow (state 128), its death and explosion, then its removal
        assertTrue(waitFor(boss, 128));
        assertTrue(waitFor(boss, 3));
        for (int i = 0; i < 200 && Emulator.get("Actor", "player") != null; i++) {
            Thread.sleep(100);
        }
        assertEquals(null, Emulator.get("Actor", "player"));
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
        byte[] save = (byte[]) Emulator.get("GameScreen", "configBytes");
        assertEquals(8, save[14]);
        assertEquals(2, intValue("GameScreen", "dataIndex"));
    }
}
