import javax.microedition.lcdui.Canvas;

public final class Actor extends Canvas implements Runnable {

    /**
     * While set, GameScreen.removeActor does not record the ids of removed 0x200 actors in
     * deadIds. Nothing sets it, so those ids are always recorded.
     */
    public static boolean restoring;
    /**
     * Cleared by GameScreen.unloadLevel together with the other shared actor references. Nothing
     * sets or reads it.
     */
    public static Actor targetRef;
    /**
     * Set by GameScreen.updateKeys while the player is in state 2 or 3: true when the last held key
     * was let go within 2 frames, false when it was held longer. Nothing reads it.
     */
    public static boolean quickTap;
    /**
     * How far GameScreen.restoreLevelState moved this actor down to the saved zone bottom on a
     * stage 5 restore (old posY2 minus the new one). Nothing reads it.
     */
    public int offsetY2;

    /**
     * Script command 100 (GameScreen.executeCommand) places an actor on a point. The per-frame
     * update takes the direct write to posX2/posY2 into its 8.8 position.
     */
    public final void setPosition(int x, int y) {
        posX2 = x;
        posY2 = y;
    }
}
