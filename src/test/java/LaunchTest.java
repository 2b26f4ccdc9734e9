import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Starts the MIDlet in MicroEmulator's headless host and plays the way to the main menu. */
public class LaunchTest {

    @Test
    public void launchesThroughSplashLogosLoadingAndTitleToTheMainMenu() throws Exception {
        Emulator.start("GloftSOFD");
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (int i = 0; i < 100 && display.getCurrent() == null; i++) {
            Thread.sleep(50);
        }
        // the splash canvas comes first
        assertEquals("Actor", display.getCurrent().getClass().getName());
        assertTrue(Emulator.waitForState(23));
        assertTrue(Emulator.pressTo(-7, 18));
        assertTrue(Emulator.pressTo(-5, 2));
        assertTrue(Emulator.get("GameScreen", "sprites") != null);
        // the right soft key said no to sound
        assertEquals(Boolean.FALSE, Emulator.get("GameScreen", "soundOn"));
    }
}
