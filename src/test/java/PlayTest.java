import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new game through the intro, the level map and the loading screen, then stage 0 played. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    @BeforeClass
    public static void startGame() throws Exception {
        assertTrue(Emulator.startToMainMenu());
    }

    private static int playerX() throws Exception {
        Object player = Emulator.get("GameScreen", "player");
        return player.getClass().getField("posX2").getInt(player);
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
    public void b_thePlayerWalksAndThePauseMenuResumes() throws Exception {
        int x = playerX();
        Emulator.keyDown(Emulator.RIGHT);
        Thread.sleep(1000);
        Emulator.keyUp(Emulator.RIGHT);
        assertTrue(playerX() > x + 20);
        assertTrue(Emulator.pressTo(Emulator.LEFT_SOFT, 14));
        assertTrue(Emulator.pressTo(Emulator.RIGHT_SOFT, 8));
    }

    @Test
    public void c_reachingTheExitCompletesTheStageAndUnlocksTheNext() throws Exception {
        Object player = Emulator.get("GameScreen", "player");
        // past the step and the enemy, short of the exit at x 900
        player.getClass().getField("posX2").setInt(player, 700);
        assertTrue(Emulator.holdUntil(Emulator.RIGHT, 19));
        assertTrue(((Integer) Emulator.get("GameScreen", "activeSlot")).intValue() >= 1);
    }
}
