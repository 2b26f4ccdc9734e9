import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Stage 1's scene (LevelWriter.scripts), from a new game: stage 0 completed, stage 1 loaded; its
 * trigger starts the scene, run through its two dialogs; on a second try (the pause menu's restart
 * from the checkpoint) the right soft key skips it; then stage 1 is completed and stage 2 played.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SceneTest {

    @BeforeClass
    public static void startGame() throws Exception {
        assertTrue(Emulator.startToMainMenu());
        assertTrue(Emulator.pressTo(Emulator.SELECT, 20));
        assertTrue(Emulator.pressTo(Emulator.LEFT_SOFT, 19));
        assertTrue(Emulator.pressUntil(Emulator.SELECT, 9));
        assertTrue(Emulator.pressUntil(Emulator.SELECT, 8));
        completeStage();
        assertTrue(Emulator.pressUntil(Emulator.SELECT, 9));
        assertTrue(Emulator.pressUntil(Emulator.SELECT, 8));
        assertEquals(1, Emulator.intValue("stageIndex"));
    }

    private static int playerX() throws Exception {
        Object player = Emulator.get("GameScreen", "player");
        return player.getClass().getField("pixelX").getInt(player);
    }

    /** Whether the scene, script 2 (index 1), runs: its frame is 0 or more. */
    private static boolean scene() throws Exception {
        short[] frames = (short[]) Emulator.get("GameScreen", "scriptFrames");
        return frames[1] >= 0;
    }

    /** Waits up to 10 s for the dialog box with this text and speaker. */
    private static void waitForDialog(String text, String speaker) throws Exception {
        for (int i = 0; i < 200 && Emulator.get("GameScreen", "infoText") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(text, Emulator.get("GameScreen", "infoText"));
        assertEquals(speaker, Emulator.get("GameScreen", "messageTitle"));
        assertEquals(5, Emulator.intValue("currentEvent"));
    }

    /** Walks right from past the enemy, short of the exit at x 900, to the map. */
    private static void completeStage() throws Exception {
        Object player = Emulator.get("GameScreen", "player");
        player.getClass().getField("pixelX").setInt(player, 700);
        assertTrue(Emulator.holdUntil(Emulator.RIGHT, 19));
    }

    /** Walks right into the trigger at x 150 until the scene runs. */
    private static void walkIntoTrigger() throws Exception {
        Emulator.keyDown(Emulator.RIGHT);
        for (int i = 0; i < 100 && !scene(); i++) {
            Thread.sleep(50);
        }
        Emulator.keyUp(Emulator.RIGHT);
        assertTrue(scene());
    }

    @Test
    public void a_theTriggerStartsTheSceneThatRunsThroughItsDialogs() throws Exception {
        walkIntoTrigger();
        // the actors stop: the player does not walk while the scene runs
        int x = playerX();
        Emulator.keyDown(Emulator.RIGHT);
        Thread.sleep(500);
        Emulator.keyUp(Emulator.RIGHT);
        assertEquals(x, playerX());
        waitForDialog("STAGE 2 TEXT 0: SCENE DIALOG AT A POINT (COMMAND 111)", "SPEAKER 0");
        // the camera has panned to the enemy
        assertEquals(340, Emulator.intValue("cameraX"));
        Emulator.press(Emulator.SELECT);
        waitForDialog("STAGE 2 TEXT 1: SCENE DIALOG AT AN ACTOR (COMMAND 116)", "SPEAKER 1");
        Emulator.press(Emulator.SELECT);
        // the scene ends once the camera has panned back, some ten frames after the dialog
        for (int i = 0; i < 100 && scene(); i++) {
            Thread.sleep(50);
        }
        assertEquals(null, Emulator.get("GameScreen", "infoText"));
        assertTrue(!scene());
        // play goes on, and the trigger has taken its script off the queue
        Emulator.keyDown(Emulator.RIGHT);
        Thread.sleep(500);
        Emulator.keyUp(Emulator.RIGHT);
        assertTrue(playerX() > x + 10);
        assertEquals(0, Emulator.intValue("activeScriptCount"));
    }

    @Test
    public void b_onASecondTryTheRightSoftKeySkipsTheScene() throws Exception {
        // the pause menu's second item restarts from the checkpoint; its prompt takes the left soft key
        assertTrue(Emulator.pressTo(Emulator.LEFT_SOFT, 14));
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SELECT);
        assertTrue(Emulator.pressUntil(Emulator.LEFT_SOFT, 8));
        Thread.sleep(1000);
        assertTrue(playerX() < 140);
        walkIntoTrigger();
        Emulator.press(Emulator.RIGHT_SOFT);
        Thread.sleep(300);
        assertTrue(!scene());
        assertEquals(null, Emulator.get("GameScreen", "infoText"));
        Thread.sleep(500);
        assertEquals(0, Emulator.intValue("activeScriptCount"));
    }

    @Test
    public void c_theStageIsCompletedAndTheNextOnePlayed() throws Exception {
        completeStage();
        assertTrue(Emulator.pressUntil(Emulator.SELECT, 9));
        assertTrue(Emulator.pressUntil(Emulator.SELECT, 8));
        assertEquals(2, Emulator.intValue("stageIndex"));
        int x = playerX();
        Emulator.keyDown(Emulator.RIGHT);
        Thread.sleep(1000);
        Emulator.keyUp(Emulator.RIGHT);
        assertTrue(playerX() > x + 20);
    }
}
