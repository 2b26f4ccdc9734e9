import com.nokia.mid.ui.FullCanvas;

final class GameScreen extends FullCanvas implements Runnable {

    /**
     * While set, the explosion effect spawns no debris; the effect clears it when it ends (Actor.8
     * drawExplosion). Nothing sets it, so debris always spawns.
     */
    public static boolean debrisSuppressed;

    /**
     * Feedback when the player asks to stand or attack where canMoveTo(3) fails (Actor.6
     * updateState). It plays sound -1, the no-op id that the other actor sound calls pass.
     */
    static final void playDenied() {
        playSoundOnce(-1);
    }
}
