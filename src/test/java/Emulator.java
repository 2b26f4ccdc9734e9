import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator's headless host for tests: what org.microemu.app.Headless does, with a 240x320
 * device and no window. start() sets up the device once, so Image, Graphics and Font work;
 * start("GloftSOFD") also launches that MIDlet from target/classes through MicroEmulator's MIDlet
 * class loader, as the README's start command does, with the properties of GloftSOFD.jad.
 */
final class Emulator {

    /** the phone's key codes: directions, select and the soft keys */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int RIGHT = -4;
    static final int SELECT = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    private static Common common;
    /** the host; context.getDisplayComponent().getDisplayImage() is the screen once a MIDlet runs */
    static EmulatorContext context;

    static synchronized Common start() {
        if (common == null) {
            System.setProperty("java.awt.headless", "true");
            context = new EmulatorContext() {
                private DisplayComponent displayComponent = new NoUiDisplayComponent();
                private InputMethod inputMethod = new J2SEInputMethod();
                private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private FontManager fontManager = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() {
                    return displayComponent;
                }

                public InputMethod getDeviceInputMethod() {
                    return inputMethod;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fontManager;
                }

                public InputStream getResourceAsStream(String name) {
                    return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    return false;
                }
            };
            common = new Common(context);
            Vector params = new Vector();
            params.addElement("--rms");
            params.addElement("memory");
            params.addElement("--resizableDevice");
            params.addElement("240");
            params.addElement("320");
            common.initParams(params, null, J2SEDevice.class);
        }
        return common;
    }

    /** Starts the MIDlet of the given class in the headless host (for a test of the whole game). */
    static synchronized void start(String midletClass) {
        Vector params = new Vector();
        params.addElement("--appclasspath");
        params.addElement("target/classes");
        params.addElement("--propertiesjad");
        params.addElement("GloftSOFD.jad");
        params.addElement(midletClass);
        start().initParams(params, null, J2SEDevice.class);
        common.initMIDlet(true);
    }

    /** The canvas on show, if it is the GameScreen. */
    static Displayable gameScreen() {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        Displayable current = display == null ? null : display.getCurrent();
        return current != null && current.getClass().getName().equals("GameScreen") ? current : null;
    }

    /** A static field of a game class as the MIDlet's class loader holds it. */
    static java.lang.reflect.Field field(String className, String name) throws Exception {
        java.lang.reflect.Field field = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader()
                .loadClass(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Object get(String className, String name) throws Exception {
        return field(className, name).get(null);
    }

    static int state() throws Exception {
        return ((Integer) get("GameScreen", "screenState")).intValue();
    }

    /** Waits up to 60 s for the game canvas to reach the state. */
    static boolean waitForState(int wanted) throws Exception {
        for (int i = 0; i < 1200 && (gameScreen() == null || state() != wanted); i++) {
            Thread.sleep(50);
        }
        if (gameScreen() == null || state() != wanted) {
            System.out.println("waited for state " + wanted + ", canvas "
                    + MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent()
                    + (gameScreen() == null ? "" : ", state " + state()));
            return false;
        }
        return true;
    }

    static void keyDown(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
    }

    static void keyUp(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
    }

    /** A key held over a few frames, then let go. */
    static void press(int keyCode) throws Exception {
        keyDown(keyCode);
        Thread.sleep(200);
        keyUp(keyCode);
        Thread.sleep(200);
    }

    /** Starts the game and answers the sound prompt and the title, to the main menu. */
    static boolean startToMainMenu() throws Exception {
        start("GloftSOFD");
        return waitForState(23) && pressTo(-7, 18) && pressTo(-5, 2);
    }

    /** Presses the key until the state is reached (100 presses at most), then waits for it. */
    static boolean pressUntil(int keyCode, int wanted) throws Exception {
        for (int i = 0; i < 100 && state() != wanted; i++) {
            press(keyCode);
        }
        return waitForState(wanted);
    }

    /** Holds the key until the state is reached (60 s at most), e.g. walking right to the exit. */
    static boolean holdUntil(int keyCode, int wanted) throws Exception {
        keyDown(keyCode);
        boolean reached = waitForState(wanted);
        keyUp(keyCode);
        return reached;
    }

    /**
     * Walks right from stage 0's start into its energy grant; once the grant's text shows (event
     * 14, the info box), a key closes it.
     */
    static void takeEnergyGrant() throws Exception {
        keyDown(RIGHT);
        for (int i = 0; i < 100 && intValue("currentEvent") != 14; i++) {
            Thread.sleep(50);
        }
        keyUp(RIGHT);
        Thread.sleep(1000);
        press(SELECT);
    }

    /** The stage's enemy (type 1). */
    static Object enemy() throws Exception {
        Object[] actors = (Object[]) get("GameScreen", "actors");
        for (int i = 0; i < actors.length; i++) {
            if (actors[i] != null && intField(actors[i], "type") == 1) {
                return actors[i];
            }
        }
        return null;
    }

    /** From before stage 0's step, a forward jump (key 3) clears it; then on until the enemy wakes. */
    static void overTheStepToTheEnemy() throws Exception {
        press(51);
        Thread.sleep(1500);
        keyDown(RIGHT);
        for (int i = 0; i < 100 && intField(enemy(), "state") == 0; i++) {
            Thread.sleep(50);
        }
        keyUp(RIGHT);
    }

    /** An int field of an actor. */
    static int intField(Object actor, String name) throws Exception {
        return actor.getClass().getField(name).getInt(actor);
    }

    /** A static int field of GameScreen. */
    static int intValue(String name) throws Exception {
        return ((Integer) get("GameScreen", name)).intValue();
    }

    /** The main menu's cheat: keys 1 0 0 3 9 7 1. */
    static void enterCheat() throws Exception {
        int[] cheat = {49, 48, 48, 51, 57, 55, 49};
        for (int i = 0; i < cheat.length; i++) {
            press(cheat[i]);
        }
    }

    /** After the cheat, from the main menu: '0' picks the stage, '*' loads it, select starts it. */
    static boolean playStage(int stage) throws Exception {
        for (int i = 0; i < 9 && intValue("stageIndex") != stage; i++) {
            press(48);
        }
        return intValue("stageIndex") == stage && pressTo(42, 9) && pressUntil(SELECT, 8);
    }

    /** Presses the key and waits for the state. */
    static boolean pressTo(int keyCode, int wanted) throws Exception {
        press(keyCode);
        return waitForState(wanted);
    }
}
