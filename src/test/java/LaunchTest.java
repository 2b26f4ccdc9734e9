import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Starts the MIDlet in MicroEmulator's headless host and plays the way to the main menu. */
public class LaunchTest {

    /** the canvas on show, once it is the GameScreen */
    private static Displayable gameScreen() {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        Displayable current = display == null ? null : display.getCurrent();
        return current != null && current.getClass().getName().equals("GameScreen") ? current : null;
    }

    /** a static field of the game canvas (its class is package-private) */
    private static Object field(String name) throws Exception {
        java.lang.reflect.Field field = gameScreen().getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static int state() throws Exception {
        return ((Integer) field("screenState")).intValue();
    }

    private static void waitForState(int wanted) throws Exception {
        for (int i = 0; i < 600 && (gameScreen() == null || state() != wanted); i++) {
            Thread.sleep(50);
        }
        assertEquals(wanted, state());
    }

    private static void press(int keyCode) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        Thread.sleep(200);
        display.keyReleased(keyCode);
    }

    @Test
    public void launchesThroughSplashLogosLoadingAndTitleToTheMainMenu() throws Exception {
        Emulator.start("GloftSOFD");
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (int i = 0; i < 100 && display.getCurrent() == null; i++) {
            Thread.sleep(50);
        }
        // the splash canvas comes first
        assertEquals("Actor", display.getCurrent().getClass().getName());
        waitForState(23);
        press(-7);
        waitForState(18);
        press(-5);
        waitForState(2);
        assertTrue(field("sprites") != null);
        // the right soft key said no to sound
        assertEquals(Boolean.FALSE, field("soundOn"));
    }
}
