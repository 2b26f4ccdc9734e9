import com.nokia.mid.ui.FullCanvas;

final class GameScreen extends FullCanvas implements Runnable {

    /**
     * The mode that Actor.setSoundEnabled(true) switches the player to with setMode when a script
     * starts (GameScreen.startLevel calls it as Actor.reset(true)). Nothing assigns it, so it
     * stays at mode 0.
     */
    public static int seqIntro;
    /**
     * Cleared to 0 when a falling object of variant 2 or 4 hits the player (Actor
     * updateFallingObject); nothing else reads or writes them.
     */
    public static int score;
    public static int slot;
    /**
     * Screen-fixed falling objects (variants 2, 4 and 5) are spawned at
     * cameraX2 * (tuneIndex - 13) / (tuneMax - 13) + cameraX2 across and
     * cameraY * (tickCounter - 17) / (tickMax - 17) + cameraY down, added to the spawner's
     * position (Actor createActor). Nothing assigns these three.
     */
    public static int tuneMax;
    public static int tickCounter;
    public static int tickMax;
}
