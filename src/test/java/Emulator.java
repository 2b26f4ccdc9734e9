import java.io.InputStream;
import java.util.Vector;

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
}
