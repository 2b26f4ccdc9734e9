import javax.microedition.lcdui.Canvas;

public final class Actor extends Canvas implements Runnable {

    /**
     * Set by GameScreen.paintBurst when a special move spawns its actors: kind 0 for the orbiting
     * summons, 1 for the projectile, and state 2 in both cases. Nothing else reads them.
     */
    public static int summonKind;
    public static int summonState;
    /**
     * While set, updateCamera leaves cameraX2 where it is instead of adding the horizontal step.
     */
    public static boolean lockCameraX;
    /**
     * While both are set, updateCamera centres the view on the player (x - 120, y - 160).
     */
    public static boolean focusLocked;
    public static boolean focusReady;
    /**
     * Given to each summon by paintBurst: counter starts at 0, kind is the mode's level
     * (lifeBonuses[difficulty]).
     */
    public int counter;
    public int kind;
    /**
     * Read by updateCamera on the player: cameraHeld stops the horizontal follow from being
     * re-targeted, forcedMove lets the vertical dead zone shift while the player stands still.
     */
    public boolean cameraHeld;
    public boolean forcedMove;
    /**
     * Read by updateActors on the player: while set, a type-33 platform under the player has its
     * wait timer cleared every frame.
     */
    public boolean holding;
    /**
     * Drawn by paintWorld after every actor of the paint list, so it appears above them all; null
     * draws nothing.
     */
    public Actor overlay;

    /**
     * Called by paintBurst on each summon and on the projectile once it is set up.
     */
    public final void start() {
    }

    /**
     * Called by paintActors for an actor that was updated this frame but is off screen.
     */
    public final void hide() {
    }

    /**
     * updateActors asks this on an area change; it then drops the link with setAttached(null).
     */
    public final boolean isAttached() {
        return attached != null;
    }
}
