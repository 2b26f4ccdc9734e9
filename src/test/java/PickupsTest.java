import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Stage 2's pickups: a piece of meter 0 opens the dial, which adds 10 to the meter and returns to
 * play on a key; the fourth piece raises the meter's maximum. Stage 5's rising platforms carry the
 * player who steps on the starter up to the ledge. Stages are reached through the main menu's
 * cheat, as in StagesTest.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PickupsTest {

    @BeforeClass
    public static void startGame() throws Exception {
        assertTrue(Emulator.startToMainMenu());
        Emulator.enterCheat();
    }

    private static void set(String name, int value) throws Exception {
        Emulator.field("GameScreen", name).setInt(null, value);
    }

    /** Picks the stage with '0', loads it with '*' and plays it. */
    private static Object play(int stage) throws Exception {
        assertTrue(Emulator.playStage(stage));
        Thread.sleep(500);
        return Emulator.get("GameScreen", "player");
    }

    private static int y(Object actor) throws Exception {
        return actor.getClass().getField("pixelY").getInt(actor);
    }

    /** The player moved next to a piece of meter 0: the dial opens, shows the change, and a key leaves it. */
    private static void pickPiece(Object player, int x) throws Exception {
        player.getClass().getField("pixelX").setInt(player, x);
        assertTrue(Emulator.holdUntil(Emulator.RIGHT, 32));
        Thread.sleep(1500);
        assertEquals(32, Emulator.state());
        assertTrue(Emulator.pressTo(Emulator.SELECT, 8));
    }

    @Test
    public void a_piecesOpenTheDialAndTheFourthRaisesTheMaximum() throws Exception {
        Object player = play(2);
        set("life", 30);
        pickPiece(player, 280);
        assertEquals(40, Emulator.intValue("life"));
        assertEquals(60, Emulator.intValue("maxLife"));
        assertEquals(1, Emulator.intValue("lifePieces"));
        set("lifePieces", 3);
        pickPiece(player, 360);
        assertEquals(70, Emulator.intValue("maxLife"));
        assertEquals(70, Emulator.intValue("life"));
        assertEquals(0, Emulator.intValue("lifePieces"));
        // on to the exit and back to the menu
        player.getClass().getField("pixelX").setInt(player, 700);
        assertTrue(Emulator.holdUntil(Emulator.RIGHT, 19));
        for (int i = 0; i < 50 && Emulator.state() != 2; i++) {
            Emulator.press(Emulator.RIGHT_SOFT);
        }
        assertTrue(Emulator.waitForState(2));
    }

    @Test
    public void b_theStarterRaisesThePlatformsWithThePlayer() throws Exception {
        Object player = play(5);
        // under the starter, a jump lands on it and the group rises to the ledge on its left
        player.getClass().getField("pixelX").setInt(player, 560);
        Thread.sleep(300);
        Emulator.press(Emulator.UP);
        for (int i = 0; i < 200 && y(player) > 130; i++) {
            Thread.sleep(100);
        }
        assertTrue(y(player) <= 130);
        Object platform = Emulator.get("Actor", "playerPlatform");
        assertEquals(82, platform.getClass().getField("type").getInt(platform));
        // a jump to the left (key 1) reaches the ledge's top at 100
        Thread.sleep(1000);
        Emulator.press(49);
        Thread.sleep(2000);
        assertEquals(99, y(player));
    }
}
