/*
 * Robolectric tests that drive the board through activity_main and check both the views and the
 * king3.txt save file. Each test starts the activity, drains the main looper so that posted work
 * and dialogs have run, then acts on the latest AlertDialog or on list cells. The helpers are
 * static and package-visible so FeedbackTest can reuse start, idle, dialog, press and text.
 */
package ru.brimetro.gameboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The board, each case run from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BoardTest {

    /**
     * Value view ids for the three player columns, indexed by the player number 0 to 2 used in
     * cell.
     */
    private static final int[] CELLS = {R.id.layoutGameValue1, R.id.layoutGameValue2, R.id.layoutGameValue3};

    /**
     * setup runs create, start and resume; idle then runs anything they posted, such as the first
     * dialog.
     */
    static activity_main start() {
        activity_main activity = Robolectric.buildActivity(activity_main.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Robolectric's main looper holds posted tasks until it is idled, so every action is followed
     * by this call.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // Tests call this again after each action, because an action may have opened a newer
        // dialog.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog d) {
        return shadowOf(d).getTitle().toString();
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    static void pick(AlertDialog d, int item) {
        shadowOf(d).clickOnItem(item);
        idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(activity_main a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Only fills the fields and checks the dealer radio; the caller chooses which button to press.
     */
    static void typePlayers(AlertDialog d, String n1, String n2, String n3, int dealerId) {
        ((EditText) d.findViewById(R.id.editPlayerName1)).setText(n1);
        ((EditText) d.findViewById(R.id.editPlayerName2)).setText(n2);
        ((EditText) d.findViewById(R.id.editPlayerName3)).setText(n3);
        ((RadioButton) d.findViewById(dealerId)).setChecked(true);
    }

    /**
     * Row index equals the deal number only because all 11 rows are laid out from the top, which
     * the h1000dp screen ensures.
     */
    private static View cell(activity_main a, int deal, int player) {
        ListView list = a.findViewById(R.id.gameList);
        return list.getChildAt(deal).findViewById(CELLS[player]);
    }

    /**
     * The save file is a list of key=value lines, so tests check single lines with contains.
     */
    private static List<String> savedGame(activity_main a) {
        return Fileutils.fileToStringList(a, "king3.txt");
    }

    @Test
    public void startShowsBoardAndAsksForPlayers() {
        activity_main a = start();
        ListView list = a.findViewById(R.id.gameList);
        // With a shorter screen the ListView would lay out only the visible rows, and this count
        // and cell() would fail.
        assertEquals(11, list.getChildCount());
        assertEquals("Взятки", text(list.getChildAt(0), R.id.textViewGameName));
        assertEquals("+Ералаш", text(list.getChildAt(10), R.id.textViewGameName));
        assertEquals("0", text(a, R.id.textViewTotal1));
        assertEquals("Список игроков", title(dialog()));
    }

    @Test
    public void playersDialogStoresNamesAndDealer() {
        activity_main a = start();
        typePlayers(dialog(), "Аня", "Боря", "Вера", R.id.radioDealer2);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Аня", text(a, R.id.textViewName1));
        assertEquals("Вера", text(a, R.id.textViewName3));
        assertTrue(savedGame(a).contains("playerName[1]=Боря"));
        // Choosing the second dealer radio is saved as the zero-based dealer 1.
        assertTrue(savedGame(a).contains("first_game_dealer=1"));

        // Tapping a name reopens the dialog filled with the saved values, and Cancel must leave
        // both names and dealer unchanged.
        a.findViewById(R.id.layoutName1).performClick();
        idle();
        assertEquals("Боря", text(dialog().getWindow().getDecorView(), R.id.editPlayerName2));
        assertTrue(((RadioButton) dialog().findViewById(R.id.radioDealer2)).isChecked());
        typePlayers(dialog(), "X", "Y", "Z", R.id.radioDealer3);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Аня", text(a, R.id.textViewName1));
        assertEquals(1, a.getDataFramework().first_game_dealer);
    }

    @Test
    public void restoreOffersSavedGameOrNewOne() {
        DataFramework saved = new DataFramework();
        saved.playerName[0] = "Аня";
        saved.first_game_dealer = 2;
        saved.Games.get(0).itemPlayerResult[0] = -12;
        // The total for player 0 becomes -12 + 16 = 4, which is checked below.
        saved.Games.get(7).itemPlayerResult[0] = 16;
        saved.fileGameSave(RuntimeEnvironment.getApplication(), "king3.txt");

        activity_main a = start();
        assertEquals("Восстановление игры", title(dialog()));
        // Item 0 restores the saved game. Item 1, below, starts a new game, clears names and
        // totals and asks for players again.
        pick(dialog(), 0);
        assertEquals("Аня", text(a, R.id.textViewName1));
        assertEquals("4", text(a, R.id.textViewTotal1));
        assertEquals("-12", text(cell(a, 0, 0), R.id.textViewGameValue1));
        assertEquals(2, a.getDataFramework().first_game_dealer);

        a = start();
        pick(dialog(), 1);
        assertEquals("", text(a, R.id.textViewName1));
        assertEquals("0", text(a, R.id.textViewTotal1));
        assertEquals("Список игроков", title(dialog()));
    }

    @Test
    public void plainDealScoresPriceTimesCount() {
        activity_main a = start();
        // Cancelling the players dialog leaves an empty board to play on.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        cell(a, 0, 1).performClick();
        idle();
        AlertDialog d = dialog();
        // There are 11 choices: "Нет", then the counts 1 to 10.
        assertEquals(11, d.getListView().getAdapter().getCount());
        assertEquals("Нет", d.getListView().getAdapter().getItem(0));
        assertEquals("10", d.getListView().getAdapter().getItem(10));
        // Picking 3 scores 3 × -4 = -12 in the first deal.
        pick(d, 3);
        assertEquals("-12", text(cell(a, 0, 1), R.id.textViewGameValue2));
        assertEquals("-12", text(a, R.id.textViewTotal2));
        assertTrue(savedGame(a).contains("itemPlayerResult[0][1]=-12"));

        cell(a, 0, 1).performClick();
        idle();
        // Choosing "Нет" empties the cell and takes the total back to 0.
        pick(dialog(), 0);
        assertEquals("", text(cell(a, 0, 1), R.id.textViewGameValue2));
        assertEquals("0", text(a, R.id.textViewTotal2));
    }

    /**
     * Opens the player-0 cell of the given deal, checks each radio id in its dialog and confirms
     * with OK.
     */
    private static void eralash(activity_main a, int deal, int... buttons) {
        cell(a, deal, 0).performClick();
        idle();
        AlertDialog d = dialog();
        for (int id : buttons) {
            ((RadioButton) d.findViewById(id)).setChecked(true);
        }
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void eralashSumsRowCountsTimesPrice() {
        activity_main a = start();
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // 2 tricks (-4 each) and 1 king (-40)
        eralash(a, 6, R.id.rb02, R.id.rb51);
        // Two tricks and one king give 2 × -4 + -40 = -48.
        assertEquals("-48", text(cell(a, 6, 0), R.id.textViewGameValue1));
        eralash(a, 10, R.id.rb02, R.id.rb51);
        assertEquals("48", text(cell(a, 10, 0), R.id.textViewGameValue1));
        // The "+Ералаш" deal scores the same counts as positive 48, so the total is -48 + 48 = 0.
        assertEquals("0", text(a, R.id.textViewTotal1));
        // reopening replaces the score: 3 hearts (-5 each)
        eralash(a, 6, R.id.rb13);
        assertEquals("-15", text(cell(a, 6, 0), R.id.textViewGameValue1));
        // The new total is -15 + 48 = 33.
        assertEquals("33", text(a, R.id.textViewTotal1));
    }

    @Test
    public void dealerCellRotatesFromFirstDealer() {
        activity_main a = start();
        typePlayers(dialog(), "A", "B", "C", R.id.radioDealer3);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        for (int deal = 0; deal < 11; deal++) {
            for (int p = 0; p < 3; p++) {
                // The third dealer radio is player 2, and the dealer moves one player per deal:
                // deal 0 is player 2, deal 1 is player 0, deal 2 is player 1.
                int expected = (2 + deal) % 3 == p ? R.drawable.button_background_dealer : R.drawable.button_background;
                assertEquals("deal " + deal + " player " + p, expected,
                        shadowOf(cell(a, deal, p).getBackground()).getCreatedFromResId());
            }
        }
    }
}
