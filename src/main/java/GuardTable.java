/**
 * The table that GameScreen's guardN fields are checked against: entries 8..13 hold the same
 * values, so every guarded method runs.
 */
final class GuardTable {

    static final int[] values = {0, 0, 0, 0, 0, 0, 0, 0, 494, 24669, 53513, 48152, 44902, 63733};
}
