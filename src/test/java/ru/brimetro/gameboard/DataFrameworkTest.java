/*
 * Tests DataFramework's save, reset and load cycle against files in the app's files directory
 * under Robolectric. A saved game is cleared by resetGame and brought back by fileGameLoad, which
 * also recomputes the player totals. A file with a bad line or no file at all leaves the reset
 * defaults for whatever cannot be read.
 */
package ru.brimetro.gameboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game file: save, reset and load through Fileutils' key=value files. */
@RunWith(RobolectricTestRunner.class)
public class DataFrameworkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void saveResetLoadRoundTrip() {
        DataFramework df = new DataFramework();
        df.first_game_dealer = 2;
        // A name that contains the = separator of the key=value format must survive the round trip
        // unchanged.
        df.playerName[0] = "a=b";
        df.playerName[2] = "Вера";
        df.Games.get(10).itemPlayerResult[1] = 48;
        df.Games.get(3).itemPlayerResult[1] = -20;
        df.fileGameSave(context, "game.txt");

        df.resetGame();
        assertEquals(0, df.first_game_dealer);
        assertArrayEquals(new String[] {"", "", ""}, df.playerName);
        assertEquals(0, df.Games.get(10).itemPlayerResult[1]);

        df.fileGameLoad(context, "game.txt");
        assertEquals(2, df.first_game_dealer);
        assertArrayEquals(new String[] {"a=b", "", "Вера"}, df.playerName);
        assertEquals(48, df.Games.get(10).itemPlayerResult[1]);
        assertEquals(-20, df.Games.get(3).itemPlayerResult[1]);
        // playerResult is recomputed on load: player 1 gets 48 + (-20) = 28.
        assertArrayEquals(new int[] {0, 28, 0}, df.playerResult);
    }

    @Test
    public void missingOrBadFileLeavesResetValues() {
        // The dealer value x is not a number, so the dealer stays at the reset 0 while the valid
        // name line still loads.
        Fileutils.stringToFile("first_game_dealer=x\nplayerName[0]=Аня\n", context.getFilesDir() + "/bad.txt");
        DataFramework df = new DataFramework();
        df.first_game_dealer = 1;
        df.Games.get(0).itemPlayerResult[0] = -4;
        df.fileGameLoad(context, "bad.txt");
        assertEquals(0, df.first_game_dealer);
        assertEquals("Аня", df.playerName[0]);
        // Load resets the game before reading, so the earlier -4 does not survive.
        assertEquals(0, df.Games.get(0).itemPlayerResult[0]);

        df.playerName[0] = "X";
        // A missing file still resets every field, clearing the name X and all totals.
        df.fileGameLoad(context, "missing.txt");
        assertEquals("", df.playerName[0]);
        assertArrayEquals(new int[] {0, 0, 0}, df.playerResult);
    }
}
