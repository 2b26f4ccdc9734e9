import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The stages whose type differs from stage 0's (3: type 3 with its linked pair; 5: type 2),
 * reached through the main menu's cheat (keys 1 0 0 3 9 7 1, then '0' picks the stage and '*'
 * loads it): each loads, its player walks and jumps, and its exit completes it to the map (the
 * player is moved past the enemy, as in PlayTest); after the first the map's '*' unlocks every
 * stage.
 */
public class StagesTest {

    private static final int KEY_3 = 51;
    private static final int STAR = 42;

    @Test
    public void stagesOfOtherTypesLoadArePlayedAndCompleted() throws Exception {
        assertTrue(Emulator.startToMainMenu());
        Emulator.enterCheat();
        assertEquals(Boolean.TRUE, Emulator.get("GameScreen", "cheatEntered"));
        int[] stages = {3, 5};
        for (int k = 0; k < stages.length; k++) {
            int stage = stages[k];
            assertTrue("stage " + stage + " loads", Emulator.playStage(stage));
            Object player = Emulator.get("GameScreen", "player");
            Thread.sleep(500);
            int x = Emulator.intField(player, "pixelX");
            int y = Emulator.intField(player, "pixelY");
            Emulator.keyDown(Emulator.RIGHT);
            Thread.sleep(1000);
            Emulator.keyUp(Emulator.RIGHT);
            assertTrue("stage " + stage + " walks", Emulator.intField(player, "pixelX") > x + 20);
            Thread.sleep(500);
            Emulator.keyDown(Emulator.UP);
            int top = y;
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                top = Math.min(top, Emulator.intField(player, "pixelY"));
            }
            Emulator.keyUp(Emulator.UP);
            assertTrue("stage " + stage + " jumps", top < y - 20);
            Thread.sleep(1500);
            assertEquals(y, Emulator.intField(player, "pixelY"));
            // a forward jump (key 3) clears the step; then past the enemy, short of the exit at 900
            Emulator.press(KEY_3);
            Thread.sleep(1500);
            assertTrue("stage " + stage + " jumps forward", Emulator.intField(player, "pixelX") > x + 120);
            player.getClass().getField("pixelX").setInt(player, 700);
            Emulator.keyDown(Emulator.RIGHT);
            boolean mapShown = Emulator.waitForState(19);
            Emulator.keyUp(Emulator.RIGHT);
            assertTrue("stage " + stage + " completes", mapShown);
            assertTrue(Emulator.intValue("unlockedStage") >= stage + 1);
            if (k == 0) {
                // once the map takes keys, '*' unlocks every stage and the cursor walks right
                for (int i = 0; i < 100 && Emulator.intValue("unlockedStage") != 9; i++) {
                    Emulator.press(STAR);
                }
                int row = Emulator.intValue("selectedStage");
                for (int i = 0; i < 20 && Emulator.intValue("selectedStage") == row; i++) {
                    Emulator.press(Emulator.RIGHT);
                }
                assertEquals(row + 1, Emulator.intValue("selectedStage"));
            }
            // back to the menu once the map takes keys again
            for (int i = 0; i < 50 && Emulator.state() != 2; i++) {
                Emulator.press(Emulator.RIGHT_SOFT);
            }
            assertTrue(Emulator.waitForState(2));
        }
    }
}
