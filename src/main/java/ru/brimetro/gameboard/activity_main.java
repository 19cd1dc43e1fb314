/*
 * Hosts the game board as the launcher activity. onCreate sets up Globals and adds the board
 * fragment only on a fresh start. The activity owns the one DataFramework that fragments reach
 * through interface_interaction. Its options menu swaps the feedback fragment in over the board.
 */
package ru.brimetro.gameboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class activity_main extends Activity implements interface_interaction {
    private static final int MENU_FEEDBACK = 1;

    // Один фреймворк на все фрагменты; создается до их присоединения, и при пересоздании тоже
    private final DataFramework dataFramework = new DataFramework();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Globals.Init(this);
        // A non-null bundle means the fragment manager is restoring the fragments it already had,
        // so adding the board again would put a second copy on top.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment_board_king.newInstance())
                    .commit();
        }
    }

    @Override
    public DataFramework getDataFramework() {
        return dataFramework;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_FEEDBACK, Menu.NONE, "Обратная связь");
        return true;
    }

    // Экран обратной связи заменяет доску; Back возвращает к ней
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_FEEDBACK) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment_feedback.newInstance())
                    .addToBackStack(null)
                    .commit();
            // Returning true marks the item as handled, so the superclass is not asked.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
