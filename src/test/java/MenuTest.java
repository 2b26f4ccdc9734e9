/*
 * Drives the main menu in the headless emulator, reached once per class, by moving the cursor with
 * DOWN, pressing keys and asserting the screen state Emulator reports. Game fields are read by
 * reflection through Emulator. All tests share one running game, so name-ascending order matters:
 * the exit test ends the game and must run last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu's help, about and exit, played in the headless host. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void startGame() throws Exception {
        assertTrue(Emulator.startToMainMenu());
    }

    private static void down(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Emulator.press(Emulator.DOWN);
        }
    }

    @Test
    public void a_helpPagesTurnAndBackReturnsToTheMenu() throws Exception {
        down(2);
        // On the help screen (state 5), menuSelection holds the page index, starting at 0.
        assertTrue(Emulator.pressTo(Emulator.SELECT, 5));
        assertEquals(0, ((Integer) Emulator.get("GameScreen", "menuSelection")).intValue());
        // Raw key code -4 turns to the next page, so menuSelection goes from 0 to 1.
        Emulator.press(-4);
        assertEquals(1, ((Integer) Emulator.get("GameScreen", "menuSelection")).intValue());
        assertTrue(Emulator.pressTo(Emulator.RIGHT_SOFT, 2));
    }

    @Test
    public void b_aboutShowsTheDescriptorsVersion() throws Exception {
        down(3);
        assertTrue(Emulator.pressTo(Emulator.SELECT, 6));
        String[][] strings = (String[][]) Emulator.get("GameScreen", "strings");
        // The failed string is the assertion message.
        assertTrue(strings[0][28], strings[0][28].indexOf(" 1.0.0") != -1);
        assertTrue(Emulator.pressTo(Emulator.RIGHT_SOFT, 2));
    }

    @Test
    public void c_exitAsksAndThenEndsTheGame() throws Exception {
        down(4);
        Emulator.press(Emulator.SELECT);
        // Exit first asks for confirmation, so the state stays at the main menu's 2.
        assertEquals(2, Emulator.state());
        java.lang.reflect.Field screenState = Emulator.field("GameScreen", "screenState");
        Emulator.press(Emulator.LEFT_SOFT);
        // state 11 ends the run loop, which destroys the MIDlet: the canvas leaves the display
        for (int i = 0; i < 100 && Emulator.gameScreen() != null; i++) {
            Thread.sleep(50);
        }
        // screenState is static, so it can still be read after the canvas is gone.
        assertEquals(11, screenState.getInt(null));
        assertEquals(null, Emulator.gameScreen());
    }
}
