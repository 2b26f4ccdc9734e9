// Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves:
// the extra drawing calls on a Graphics, here only the one the game makes.
package com.nokia.mid.ui;

public interface DirectGraphics {

    /** Sets the colour of the wrapped Graphics; MIDP draws opaque, so the alpha byte is dropped. */
    void setARGBColor(int argb);
}
