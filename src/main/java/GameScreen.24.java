import com.nokia.mid.ui.FullCanvas;

final class GameScreen extends FullCanvas implements Runnable {

    /**
     * Set when the player touches a type-48 unlock pickup (Actor.11 updateInteraction, state 0);
     * nothing clears or reads it.
     */
    public static boolean takeCoins;
    /**
     * Set to -100 when the player is pushed out of a scrolling camera zone and takes the 10000 hit
     * (Actor.11 updateChase); nothing reads it.
     */
    public static int exitCode;
}
