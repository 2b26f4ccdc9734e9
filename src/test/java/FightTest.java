import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Play that can go wrong, in one game: a restart from the pause menu right after the start, the
 * enemy's hits killing the player and the continue prompt's YES after that death, the enemy
 * killed and the stage finished, Continue moving on to the next stage with the energy granted, a
 * new game after quitting, and the catcher's continue prompt on stage 6.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightTest {

    private static final int KEY_5 = 53;

    @BeforeClass
    public static void startGame() throws Exception {
        assertTrue(Emulator.startToMainMenu());
    }

    private static Object player() throws Exception {
        return Emulator.get("GameScreen", "player");
    }

    /** The map, then the loading screen, into play. */
    private static boolean mapToPlay() throws Exception {
        return Emulator.pressUntil(Emulator.SELECT, 9) && Emulator.pressUntil(Emulator.SELECT, 8);
    }

    /** Alive: not in the death animation (action 9), and the life bar full. */
    private static void assertAliveWithFullLife() throws Exception {
        Thread.sleep(500);
        assertTrue(Emulator.intField(player(), "animId") != 9);
        assertEquals(60, Emulator.intValue("life"));
    }

    /** The pause menu's "restart from checkpoint", confirmed. */
    private static void restartFromCheckpoint() throws Exception {
        assertTrue(Emulator.pressTo(Emulator.LEFT_SOFT, 14));
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SELECT);
        Emulator.press(Emulator.LEFT_SOFT);
        assertTrue(Emulator.waitForState(8));
    }

    /** Past the energy grant and over the step until the enemy wakes. */
    private static void overTheStep() throws Exception {
        Emulator.takeEnergyGrant();
        Emulator.overTheStepToTheEnemy();
    }

    /** The pause menu's "quit to main menu", confirmed. */
    private static void quitToMainMenu() throws Exception {
        assertTrue(Emulator.pressTo(Emulator.LEFT_SOFT, 14));
        for (int i = 0; i < 4; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.SELECT);
        assertTrue(Emulator.pressTo(Emulator.LEFT_SOFT, 2));
    }

    @Test
    public void a_aRestartRightAfterTheStartLeavesThePlayerAlive() throws Exception {
        assertTrue(Emulator.pressTo(Emulator.SELECT, 20));
        assertTrue(Emulator.pressTo(Emulator.LEFT_SOFT, 19));
        assertTrue(mapToPlay());
        restartFromCheckpoint();
        assertAliveWithFullLife();
    }

    @Test
    public void b_theEnemysHitsTakeLifeUntilThePlayerDies() throws Exception {
        overTheStep();
        assertEquals(60, Emulator.intValue("life"));
        for (int i = 0; i < 600 && Emulator.intField(player(), "animId") != 9; i++) {
            Thread.sleep(50);
        }
        assertEquals(9, Emulator.intField(player(), "animId"));
        assertEquals(0, Emulator.intValue("life"));
    }

    @Test
    public void c_theDeathOpensTheContinuePromptAndYesRestartsAlive() throws Exception {
        assertTrue(Emulator.waitForState(15));
        // the prompt takes keys once the bars have closed
        Thread.sleep(1000);
        assertTrue(Emulator.pressTo(Emulator.LEFT_SOFT, 8));
        assertAliveWithFullLife();
    }

    @Test
    public void d_theEnemyIsKilledAndPlayGoesOnToTheExit() throws Exception {
        overTheStep();
        Object enemy = Emulator.enemy();
        // a killed enemy goes back to its record, asleep (flag 0x400), and leaves its drop
        for (int i = 0; i < 60 && (Emulator.intField(enemy, "flags") & 0x400) == 0; i++) {
            Emulator.press(KEY_5);
        }
        assertTrue((Emulator.intField(enemy, "flags") & 0x400) != 0);
        // the level goes on: the player walks, then past its drop to the exit at x 900
        int x = Emulator.intField(player(), "pixelX");
        Emulator.keyDown(Emulator.RIGHT);
        Thread.sleep(800);
        assertTrue(Emulator.intField(player(), "pixelX") > x + 20);
        player().getClass().getField("pixelX").setInt(player(), 700);
        boolean mapShown = Emulator.waitForState(19);
        Emulator.keyUp(Emulator.RIGHT);
        assertTrue(mapShown);
    }

    @Test
    public void e_continueLoadsTheStageAfterTheOneFinished() throws Exception {
        // with a save the main menu opens on CONTINUE
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, 2));
        assertTrue(Emulator.pressTo(Emulator.SELECT, 9));
        assertEquals(1, Emulator.intValue("stageIndex"));
        assertTrue(Emulator.pressUntil(Emulator.SELECT, 8));
        // the energy granted on stage 0 is kept
        assertEquals(Boolean.TRUE, Emulator.get("Actor", "energyUnlocked"));
    }

    @Test
    public void f_aNewGameAfterQuittingStartsAlive() throws Exception {
        quitToMainMenu();
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SELECT);
        assertTrue(Emulator.pressTo(Emulator.LEFT_SOFT, 20));
        assertTrue(Emulator.pressTo(Emulator.LEFT_SOFT, 19));
        assertTrue(mapToPlay());
        assertAliveWithFullLife();
    }

    /** Into the catcher on stage 6 (x 360), from past the step; the prompt shows once the bars close. */
    private static void caught() throws Exception {
        player().getClass().getField("pixelX").setInt(player(), 320);
        assertTrue(Emulator.holdUntil(Emulator.RIGHT, 15));
        Thread.sleep(1000);
    }

    @Test
    public void g_theCatchersPromptRestartsOnYesAndGoesToTheMapOnNo() throws Exception {
        quitToMainMenu();
        Emulator.enterCheat();
        assertTrue(Emulator.playStage(6));
        caught();
        assertTrue(Emulator.pressTo(Emulator.LEFT_SOFT, 8));
        assertAliveWithFullLife();
        assertTrue(Emulator.intField(player(), "pixelX") < 100);
        caught();
        // as after the stages before it, which the cheat skipped: the map shows the unlocked ones
        Emulator.field("GameScreen", "unlockedStage").setInt(null, 9);
        assertTrue(Emulator.pressTo(Emulator.RIGHT_SOFT, 19));
    }
}
