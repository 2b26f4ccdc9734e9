import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A new game through the intro, the level map and the loading screen, then stage 0 played: its
 * energy grant fills the lower bar, a summon spends it on the enemy, and the exit ends the stage.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    @BeforeClass
    public static void startGame() throws Exception {
        assertTrue(Emulator.startToMainMenu());
    }

    private static int playerX() throws Exception {
        Object player = Emulator.get("GameScreen", "player");
        return player.getClass().getField("pixelX").getInt(player);
    }

    @Test
    public void a_newGameGoesThroughIntroMapAndLoadingIntoPlay() throws Exception {
        assertTrue(Emulator.pressTo(Emulator.SELECT, 20));
        assertTrue(Emulator.pressTo(Emulator.LEFT_SOFT, 19));
        // the map takes keys once its world is drawn, the loading screen once its bar is full
        assertTrue(Emulator.pressUntil(Emulator.SELECT, 9));
        assertTrue(Emulator.pressUntil(Emulator.SELECT, 8));
    }

    @Test
    public void b_thePlayerWalksIntoTheEnergyGrantAndThePauseMenuResumes() throws Exception {
        int x = playerX();
        assertEquals(0, Emulator.intValue("energy"));
        Emulator.takeEnergyGrant();
        assertTrue(playerX() > x + 20);
        assertEquals(60, Emulator.intValue("energy"));
        assertTrue(Emulator.pressTo(Emulator.LEFT_SOFT, 14));
        assertTrue(Emulator.pressTo(Emulator.RIGHT_SOFT, 8));
        assertEquals(60, Emulator.intValue("energy"));
    }

    @Test
    public void c_holding0SummonsOnTheGrantedEnergyAndTheSummonsKillTheEnemy() throws Exception {
        Emulator.overTheStepToTheEnemy();
        Object enemy = Emulator.enemy();
        for (int i = 0; i < 200 && Emulator.intField(enemy, "pixelX") - playerX() > 40; i++) {
            Thread.sleep(50);
        }
        // each summon costs 15; the summons kill the enemy, which goes back asleep (flag 0x400)
        Emulator.keyDown(48);
        for (int i = 0; i < 100 && Emulator.intValue("energy") == 60; i++) {
            Thread.sleep(50);
        }
        assertEquals(45, Emulator.intValue("energy"));
        for (int i = 0; i < 100 && (Emulator.intField(enemy, "flags") & 0x400) == 0; i++) {
            Thread.sleep(50);
        }
        Emulator.keyUp(48);
        assertTrue((Emulator.intField(enemy, "flags") & 0x400) != 0);
    }

    @Test
    public void d_reachingTheExitCompletesTheStageAndUnlocksTheNext() throws Exception {
        Object player = Emulator.get("GameScreen", "player");
        // past the step and the enemy, short of the exit at x 900
        player.getClass().getField("pixelX").setInt(player, 700);
        assertTrue(Emulator.holdUntil(Emulator.RIGHT, 19));
        assertTrue(((Integer) Emulator.get("GameScreen", "unlockedStage")).intValue() >= 1);
    }
}
