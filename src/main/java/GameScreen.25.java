import com.nokia.mid.ui.FullCanvas;

final class GameScreen extends FullCanvas implements Runnable {

    /**
     * Set by a type-35 pickup when its count runs out (state 100 to 101) and cleared again while
     * it plays its last animation (Actor.14 updateAi).
     */
    public static boolean alarmOn;
    /**
     * The player's world position, stored when a held pickup starts event 10 or 11 (Actor.14
     * updateAi, state 103).
     */
    public static int focusX;
    public static int focusY;
    /**
     * Rectangle (left, top, right, bottom) tested with hitsAny when event 10 or 11 starts
     * (Actor.14 updateAi, state 103).
     */
    public static int[] triggerRect;
    /**
     * Water level in world pixels on stage type 3: below it a falling thrown object finds no
     * ground (Actor.15 updateThrownFall).
     */
    public static int waterY;
}
