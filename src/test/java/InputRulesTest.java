/*
 * Checks GameScreen's static key state and the menu cursor built on it, with a fresh GameScreen
 * per test. keyPressed and keyReleased change the held bits at once, and each updateKeys call
 * latches new presses as one-frame edges. menuStep sets the menu group and cursor through
 * reflection, presses a key, then calls the private handleMenuInput directly to run one frame of
 * menu input.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.Before;
import org.junit.Test;

/** GameScreen's key latch and the menu cursor that reads it. */
public class InputRulesTest {

    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;
    /**
     * Masks as isKeyPressed and isKeyHeld take them; OR-ing several checks any of those keys at
     * once.
     */
    private static final int UP_BITS = 0x4004, DOWN_BITS = 0x8100, LEFT_BITS = 0x1010, RIGHT_BITS = 0x2040;
    private static final int SELECT_BITS = 0x10020;

    private GameScreen screen;

    @Before
    public void setUp() {
        Emulator.start();
        screen = new GameScreen();
        // The key state is static and outlives each test's GameScreen, so it is reset before every
        // test.
        GameScreen.clearKeys();
    }

    /** a press latched by the next frame's key update */
    private void press(int keyCode) {
        screen.keyPressed(keyCode);
        GameScreen.updateKeys();
    }

    @Test
    public void aPressIsAnEdgeForOneFrameWhileHeldLastsUntilRelease() {
        screen.keyPressed(UP);
        assertTrue(GameScreen.isKeyHeld(UP_BITS));
        // Before updateKeys runs, a press is held but not yet an edge.
        assertFalse(GameScreen.isKeyPressed(UP_BITS));
        GameScreen.updateKeys();
        assertTrue(GameScreen.isKeyPressed(UP_BITS));
        assertFalse(GameScreen.isKeyPressed(DOWN_BITS));
        GameScreen.updateKeys();
        // The second update clears the edge, while the key stays held until released.
        assertFalse(GameScreen.isKeyPressed(UP_BITS));
        assertFalse(GameScreen.anyKeyPressed());
        assertTrue(GameScreen.isKeyHeld(UP_BITS));
        screen.keyReleased(UP);
        assertFalse(GameScreen.isKeyHeld(UP_BITS));
    }

    @Test
    public void aNewDirectionCancelsTheOtherPendingDirections() {
        screen.keyPressed(UP);
        screen.keyPressed(LEFT);
        // UP and LEFT are still pending, not yet latched, when RIGHT arrives.
        press(RIGHT);
        assertTrue(GameScreen.isKeyPressed(RIGHT_BITS));
        assertFalse(GameScreen.isKeyPressed(UP_BITS | LEFT_BITS | DOWN_BITS));
    }

    @Test
    public void selectCancelsAllFourPendingDirections() {
        screen.keyPressed(DOWN);
        press(SELECT);
        assertTrue(GameScreen.isKeyPressed(SELECT_BITS));
        assertFalse(GameScreen.isKeyPressed(UP_BITS | DOWN_BITS | LEFT_BITS | RIGHT_BITS));
        // the digit 5 is select too
        press('5');
        assertTrue(GameScreen.isKeyPressed(SELECT_BITS));
    }

    private static Field field(String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** one frame of menu input in menu group `group` (0: main menu) from item `from` */
    private int menuStep(int group, int from, int keyCode) throws Exception {
        // menuGroup is set before the press so that handleMenuInput reads the right group.
        field("menuGroup").setInt(null, group);
        GameScreen.menuSelection = from;
        press(keyCode);
        // The group's item count is passed to handleMenuInput; it must match the group so that
        // wrapping lands on the group's last item.
        int count = ((byte[][]) field("menuItems").get(null))[group].length;
        Method m = GameScreen.class.getDeclaredMethod("handleMenuInput", int.class, boolean.class);
        m.setAccessible(true);
        m.invoke(null, count, false);
        return GameScreen.menuSelection;
    }

    @Test
    public void menuCursorSkipsHiddenCodes4And5AndWrapsAtBothEnds() throws Exception {
        // main menu {1, 4, 5, 6, 7, 8, 9}: items 1 and 2 are hidden
        assertEquals(3, menuStep(0, 0, DOWN));
        assertEquals(0, menuStep(0, 3, UP));
        // Up from item 0 wraps to item 6, the main menu's last of seven.
        assertEquals(6, menuStep(0, 0, UP));
        assertEquals(0, menuStep(0, 6, DOWN));
        // group 2 {1, 2, 3, 4, 5, 6, 7, 8, 9}: items 3 and 4 are hidden
        assertEquals(5, menuStep(2, 2, DOWN));
        assertEquals(2, menuStep(2, 5, UP));
        // the digit 8 moves down like the arrow
        assertEquals(4, menuStep(0, 3, '8'));
    }
}
