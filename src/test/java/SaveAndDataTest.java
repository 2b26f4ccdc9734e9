/*
 * Checks the save path through the MIDP record store and the readers the loading steps use.
 * Writing goes through Actor.saveGlobals or Actor.saveTables and then GameScreen.accessSave(true).
 * Reading goes through accessSave(false), which fills saveBuffer, and then restoreWorldState or
 * loadConfigTables unpacks the buffer. setWorldState and worldState set and snapshot the same
 * twenty values, so one array comparison covers the whole world state. dropSave runs before and
 * after every test, so each test starts without a record left by another.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The save record, the string table and the whole-stream reader the loading steps rest on. */
public class SaveAndDataTest {

    /**
     * MIDP throws when deleting a store that does not exist, so the exception is ignored.
     */
    @Before
    @After
    public void dropSave() {
        Emulator.start();
        try {
            RecordStore.deleteRecordStore("/dvseed.sav");
        } catch (Exception none) {
            // no save yet
        }
    }

    /** the run's world state, set to values that differ per field and need all 16 or 32 bits */
    private static void setWorldState(int seed) {
        Actor.currentMode = 1;
        Actor.modeLevels = new int[] {seed + 1, seed + 2};
        Actor.specialLevels = new int[] {seed + 3, -seed - 4};
        Actor.damageBonus = new int[] {seed + 5, seed + 6};
        Actor.offsetY = new int[] {-seed - 7, seed + 8};
        GameScreen.maxLife = seed + 9;
        GameScreen.life = seed + 10;
        GameScreen.lifePieces = seed + 11;
        GameScreen.maxEnergy = seed + 12;
        GameScreen.energy = seed + 13;
        GameScreen.energyPieces = -seed - 14;
        GameScreen.cameraZoom = 0x12345678 + seed;
        // The flags are true, true, false, true, and the restore test flips three of them
        // afterwards, so a flag read from the wrong place shows up.
        Actor.cheatEnabled = true;
        Actor.alarmOn = true;
        Actor.levelCleared = false;
        Actor.hintShown = true;
    }

    /**
     * Booleans become 1 or 0, so the snapshot is one int array in a fixed order.
     */
    private static int[] worldState() {
        return new int[] {Actor.currentMode, Actor.modeLevels[0], Actor.modeLevels[1], Actor.specialLevels[0],
            Actor.specialLevels[1], Actor.damageBonus[0], Actor.damageBonus[1], Actor.offsetY[0], Actor.offsetY[1],
            GameScreen.maxLife, GameScreen.life, GameScreen.lifePieces, GameScreen.maxEnergy, GameScreen.energy,
            GameScreen.energyPieces, GameScreen.cameraZoom, Actor.cheatEnabled ? 1 : 0, Actor.alarmOn ? 1 : 0,
            Actor.levelCleared ? 1 : 0, Actor.hintShown ? 1 : 0};
    }

    @Test
    public void loadingWithNoSaveLeavesTheBufferAndHasSaveAloneAndCreatesNoSave() {
        // The fill of 7 shows any write by the load in the last byte. The second load would find a
        // record if the first had created one.
        GameScreen.hasSave = false;
        Arrays.fill(GameScreen.saveBuffer, (byte) 7);
        GameScreen.accessSave(false);
        GameScreen.accessSave(false);
        assertFalse(GameScreen.hasSave);
        assertEquals(7, GameScreen.saveBuffer[GameScreen.saveBuffer.length - 1]);
    }

    @Test
    public void worldStateWrittenBySaveIsRestoredFromTheRecordAndTheLastSaveWins() {
        GameScreen.stageIndex = 0;
        Arrays.fill(GameScreen.saveBuffer, (byte) 0);
        setWorldState(100);
        // There are two save cycles, with seeds 100 and 200. The snapshot is taken after the
        // second, so the restore must give back the seed 200 values.
        Actor.saveGlobals();
        GameScreen.accessSave(true);
        setWorldState(200);
        Actor.saveGlobals();
        GameScreen.accessSave(true);
        int[] saved = worldState();
        // The buffer is zeroed and every field moved to seed 300, so restored values can only come
        // from the record store.
        Arrays.fill(GameScreen.saveBuffer, (byte) 0);
        setWorldState(300);
        Actor.cheatEnabled = false;
        Actor.hintShown = false;
        Actor.levelCleared = true;
        GameScreen.hasSave = false;

        GameScreen.accessSave(false);
        GameScreen.restoreWorldState();

        assertTrue(GameScreen.hasSave);
        assertArrayEquals(saved, worldState());
    }

    @Test
    public void stageTablesWrittenBySaveAreRestoredFromTheBuffer() {
        GameScreen.stageIndex = 4;
        // A negative count checks that its sign survives the round trip.
        GameScreen.deadIdCount = -3;
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 30; col++) {
                // Each cell differs: row 8, column 29 gives 8000 - 203 = 7797, and row 0 runs from
                // 0 down to -203.
                GameScreen.stageDeadIds[row][col] = (short) (row * 1000 - col * 7);
            }
        }
        // Copies are kept because the rows are zeroed in place before the reload.
        short[][] saved = new short[9][];
        for (int row = 0; row < 9; row++) {
            saved[row] = GameScreen.stageDeadIds[row].clone();
        }
        Actor.saveTables();
        for (int row = 0; row < 9; row++) {
            Arrays.fill(GameScreen.stageDeadIds[row], (short) 0);
        }
        GameScreen.deadIdCount = 0;

        GameScreen.loadConfigTables();

        // the current stage's entry of stageDeadIdCounts carries deadIdCount
        assertEquals(-3, GameScreen.deadIdCount);
        assertArrayEquals(saved, GameScreen.stageDeadIds);
        assertArrayEquals(saved[4], GameScreen.deadIds);
    }

    @Test
    public void stringTableEntriesAreReadAfterASixByteHeaderUppercasedAndTrimmed() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Six bytes of 9 fill the header that parseStrings skips. A short count and writeUTF
        // entries follow, each a two-byte length plus modified UTF-8.
        out.write(new byte[] {9, 9, 9, 9, 9, 9});
        out.writeShort(2);
        out.writeUTF("  New game ");
        out.writeUTF("press #sk to go");
        GameScreen.parseStrings(10, bytes.toByteArray());
        // Outer spaces are dropped and letters uppercased, so "  New game " becomes "NEW GAME",
        // while inner spaces and '#' stay.
        assertEquals("NEW GAME", GameScreen.getString(10, 0));
        assertEquals("PRESS #SK TO GO", GameScreen.getString(10, 1));
        GameScreen.clearStrings(10);
    }

    @Test
    public void softKeyMarkerReplacesEveryOccurrenceAndNoneLeavesTheText() {
        // The adjacent pair "#SK#SK" becomes "OKOK", so the search resumes right after each
        // replacement.
        assertEquals("OK TO GO, OK OKOK", GameScreen.replaceAll("#SK TO GO, #SK #SK#SK", "#SK", "OK"));
        assertEquals("NO MARKER", GameScreen.replaceAll("NO MARKER", "#SK", "OK"));
    }

    @Test
    public void readAllReturnsAStreamLongerThanItsFirstBuffer() throws Exception {
        // The i * 31 pattern keeps only its low byte; for example, i = 9 gives 279, stored as 23.
        // A dropped or repeated block would then not match.
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        DataReader.open(new ByteArrayInputStream(data));
        assertArrayEquals(data, DataReader.readAll());
    }
}
