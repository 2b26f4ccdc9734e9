// Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves:
// hands out a DirectGraphics that works on a MIDP Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void setARGBColor(int argb) {
                g.setColor(argb & 0xFFFFFF);
            }
        };
    }
}
