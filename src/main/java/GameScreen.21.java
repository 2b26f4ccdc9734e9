import com.nokia.mid.ui.FullCanvas;

final class GameScreen extends FullCanvas implements Runnable {

    /**
     * Counters that Actor.resetGlobals clears to 0 when a game starts; nothing else reads them.
     */
    public static int bonusCount;
    public static int hitTotal;
    public static int hitStreak;
    /**
     * Respawn point: loading the player record (Actor.loadFromData, type 0) copies checkpointX/Y
     * into respawnX/Y.
     */
    public static int respawnX;
    public static int respawnY;
    public static int checkpointX;
    public static int checkpointY;
    /**
     * Box passed to hitsAny when the player takes a hit (Actor.onEvent, events 4 and 42); null
     * until something assigns it.
     */
    public static int[] attackBox;
    /**
     * Saved as a short at byte 735 of the save buffer on stage 5 (Actor.saveProgress).
     */
    public static int stageFlags;
    /**
     * A second hero actor that is frozen with the player during sub-state 13 (Actor.canBeHit).
     */
    public static Actor heroAlt;
    /**
     * Visibility of the layers 0..2 that Actor.drawSprite hides around the player's own draw on
     * stage type 3 and shows again right after it.
     */
    public static boolean[] layerVisible = {true, true, true};

    public static final void setLayerVisible(boolean visible, int layer) {
        layerVisible[layer] = visible;
    }
}
