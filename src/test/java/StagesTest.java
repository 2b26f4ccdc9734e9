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

    private static final int KEY_0 = 48;
    private static final int KEY_3 = 51;
    private static final int STAR = 42;

    private static int field(Object actor, String name) throws Exception {
        return actor.getClass().getField(name).getInt(actor);
    }

    private static int intValue(String name) throws Exception {
        return ((Integer) Emulator.get("GameScreen", name)).intValue();
    }

    @Test
    public void stagesOfOtherTypesLoadArePlayedAndCompleted() throws Exception {
        assertTrue(Emulator.startToMainMenu());
        int[] cheat = {49, 48, 48, 51, 57, 55, 49};
        for (int i = 0; i < cheat.length; i++) {
            Emulator.press(cheat[i]);
        }
        assertEquals(Boolean.TRUE, Emulator.get("GameScreen", "cheatEntered"));
        int[] stages = {3, 5};
        for (int k = 0; k < stages.length; k++) {
            int stage = stages[k];
            for (int i = 0; i < 9 && intValue("stageIndex") != stage; i++) {
                Emulator.press(KEY_0);
            }
            assertEquals(stage, intValue("stageIndex"));
            assertTrue(Emulator.pressTo(STAR, 9));
            for (int i = 0; i < 100 && Emulator.state() != 8; i++) {
                Emulator.press(Emulator.SELECT);
            }
            assertTrue("stage " + stage + " loads", Emulator.waitForState(8));
            Object player = Emulator.get("GameScreen", "player");
            Thread.sleep(500);
            int x = field(player, "posX2");
            int y = field(player, "posY2");
            Emulator.keyDown(Emulator.RIGHT);
            Thread.sleep(1000);
            Emulator.keyUp(Emulator.RIGHT);
            assertTrue("stage " + stage + " walks", field(player, "posX2") > x + 20);
            Thread.sleep(500);
            Emulator.keyDown(Emulator.UP);
            int top = y;
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                top = Math.min(top, field(player, "posY2"));
            }
            Emulator.keyUp(Emulator.UP);
            assertTrue("stage " + stage + " jumps", top < y - 20);
            Thread.sleep(1500);
            assertEquals(y, field(player, "posY2"));
            // a forward jump (key 3) clears the step; then past the enemy, short of the exit at 900
            Emulator.press(KEY_3);
            Thread.sleep(1500);
            assertTrue("stage " + stage + " jumps forward", field(player, "posX2") > x + 120);
            player.getClass().getField("posX2").setInt(player, 700);
            Emulator.keyDown(Emulator.RIGHT);
            boolean mapShown = Emulator.waitForState(19);
            Emulator.keyUp(Emulator.RIGHT);
            assertTrue("stage " + stage + " completes", mapShown);
            assertTrue(intValue("activeSlot") >= stage + 1);
            if (k == 0) {
                // once the map takes keys, '*' unlocks every stage and the cursor walks right
                for (int i = 0; i < 100 && intValue("activeSlot") != 9; i++) {
                    Emulator.press(STAR);
                }
                int row = intValue("rowIndex");
                for (int i = 0; i < 20 && intValue("rowIndex") == row; i++) {
                    Emulator.press(Emulator.RIGHT);
                }
                assertEquals(row + 1, intValue("rowIndex"));
            }
            // back to the menu once the map takes keys again
            for (int i = 0; i < 50 && Emulator.state() != 2; i++) {
                Emulator.press(Emulator.RIGHT_SOFT);
            }
            assertTrue(Emulator.waitForState(2));
        }
    }
}
