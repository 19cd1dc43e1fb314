/*
 * Shows a score sheet for three players. The top row holds each player's name and total, and below
 * it is a list of games with one cell per player, which GameListBinder fills from the
 * DataFramework's gameListAdapterData. The host activity must implement interface_interaction, and
 * all game data is read and written through the DataFramework it returns. On the first resume,
 * initGame either offers to restore the saved game file or asks for the players. The dialog
 * handlers then load, reset or change the DataFramework, save most changes to its file, and call
 * updateDataControls to refresh the top row and the list.
 */
package ru.brimetro.gameboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;

/**
 * One object handles two kinds of input: onClick takes taps on the name, total and game-value
 * cells, and onItemClick takes taps on whole list rows.
 */
public class fragment_board_king extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    final String LOG_TAG = "snix.board_king";

    /**
     * Top-row views for players 1 to 3; they show playerName and playerResult at indexes 0 to 2
     * and are refreshed only by updateDataControls.
     */
    TextView textViewName1;
    TextView textViewName2;
    TextView textViewName3;
    TextView textViewTotal1;
    TextView textViewTotal2;
    TextView textViewTotal3;
    private ListView gameList;
    /**
     * Built in onCreate, before onCreateView attaches it to gameList. It reads gameListAdapterData
     * directly, so changes to that list appear only after notifyDataSetChanged.
     */
    private SimpleAdapter adapter = null;
    /**
     * Set in onAttach and not cleared in onDetach; every data access in this class, including
     * those inside GameListBinder and the dialog callbacks, goes through its getDataFramework().
     */
    private interface_interaction interaction;

    // Статическое создание фрагмента
    public static Fragment newInstance() {
        // Takes no arguments; all the state this fragment shows comes from the host's
        // DataFramework.
        return new fragment_board_king();
    }

    // Фрагмент присоединился к Activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        // Если активити не может общаться
        if (!(activity instanceof interface_interaction)) {
            // Fails at attach time, so later calls on interaction cannot reach a host of the wrong
            // type.
            throw new RuntimeException(activity.toString() + " must implement interface_interaction");
        }
        this.interaction = (interface_interaction) activity;
    }

    // Фрагмент создан.
    // Здесь можно обратиться к фреймворку и сохраненному состоянию.
    // Но нельзя обратиться к элементам интерфейса
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys and view ids pair up by position. GameListBinder casts the value of every bound
        // column to DataFramework.Game, so all five keys must map to a Game object in each row
        // map.
        String[] from = new String[] {DataFramework.ATTR_GAME_LIST_ADAPTER_LAYOUT, DataFramework.ATTR_GAME_LIST_ADAPTER_NAME,
                DataFramework.ATTR_GAME_LIST_ADAPTER_VALUE1, DataFramework.ATTR_GAME_LIST_ADAPTER_VALUE2, DataFramework.ATTR_GAME_LIST_ADAPTER_VALUE3};
        int[] to = new int[] {R.id.layoutItem, R.id.layoutGameName, R.id.layoutGameValue1, R.id.layoutGameValue2, R.id.layoutGameValue3};
        // Needs interaction, so this relies on onAttach having run before onCreate.
        adapter = new SimpleAdapter(getActivity(), interaction.getDataFramework().gameListAdapterData,
                R.layout.fragment_board_king_listitem, from, to);
        // The binder replaces SimpleAdapter's default text binding for these cells; that default
        // would not accept a Game object.
        adapter.setViewBinder(new GameListBinder(this));
    }

    // Создание View с разметкой для фрагмента
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View fragment_view = inflater.inflate(R.layout.fragment_board_king, container, false);
        textViewName1 = fragment_view.findViewById(R.id.textViewName1);
        // Name cells and total cells both report to onClick, but only the name cells lead to an
        // action there; taps on a total fall through to the default case.
        fragment_view.findViewById(R.id.layoutName1).setOnClickListener(this);
        textViewName2 = fragment_view.findViewById(R.id.textViewName2);
        fragment_view.findViewById(R.id.layoutName2).setOnClickListener(this);
        textViewName3 = fragment_view.findViewById(R.id.textViewName3);
        fragment_view.findViewById(R.id.layoutName3).setOnClickListener(this);
        textViewTotal1 = fragment_view.findViewById(R.id.textViewTotal1);
        fragment_view.findViewById(R.id.layoutTotal1).setOnClickListener(this);
        textViewTotal2 = fragment_view.findViewById(R.id.textViewTotal2);
        fragment_view.findViewById(R.id.layoutTotal2).setOnClickListener(this);
        textViewTotal3 = fragment_view.findViewById(R.id.textViewTotal3);
        fragment_view.findViewById(R.id.layoutTotal3).setOnClickListener(this);

        gameList = fragment_view.findViewById(R.id.gameList);
        // The adapter already exists here because onCreate runs before onCreateView.
        gameList.setAdapter(adapter);
        gameList.setOnItemClickListener(this);

        // The six text views are assigned above, so the top row can be filled before the view is
        // shown.
        updateDataControls();
        return fragment_view;
    }

    // Это состояние, когда Activity, в которой находится Фрагмент создана.
    // В этот момент уже можно получить ссылку на другие фрагменты из Activity
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // Данный фрагмент видим на экране.
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume but acts only once, because king3inited is stored in the
        // DataFramework rather than in the fragment; a recreated fragment will not ask again.
        initGame();
    }

    // Как только начинается отрисовка другого Activity или фрагмента поверх текущего фрагмента
    // то вызывается onPause().
    @Override
    public void onPause() {
        super.onPause();
    }

    // Фрагмент становится невидимым по какой-либо причине
    @Override
    public void onStop() {
        super.onStop();
    }

    // Отсоединяется View от фрагмента
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // Фрагмент уничтожается
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Отсоединение фрагмента от Activity
    @Override
    public void onDetach() {
        super.onDetach();
    }

    // Проверяем инициализацию игры
    public void initGame() {
        // The flag is set before any dialog appears, so dismissing the restore dialog without a
        // choice still counts as initialised, and the dialog does not come back on later resumes.
        if (!interaction.getDataFramework().king3inited) {
            // Помечаем, что игра была инициализированна
            interaction.getDataFramework().king3inited = true;
            //Восстанавливаем файл с игрой, если он существует

            if (Fileutils.fileExists(this.getActivity().getFilesDir()+"/"+interaction.getDataFramework().filename)) {
                // Reached when a saved file exists in the app's internal files directory under the
                // DataFramework's filename; the user then chooses between restoring and starting
                // over.
                AlertDialog.Builder adb = new AlertDialog.Builder(this.getActivity());
                adb.setTitle("Восстановление игры");
                String[] modes = new String[] {"Восстановить", "Новая игра"};
                adb.setItems(modes,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in modes: 0 loads the saved file, and 1 resets the
                        // game and then asks for players.
                        if (which == 0) {
                            // Loading replaces the data in place, so only a refresh is needed and
                            // nothing is saved.
                            interaction.getDataFramework().fileGameLoad(getActivity(), interaction.getDataFramework().filename);
                            updateDataControls();
                        }
                        else {
                            interaction.getDataFramework().resetGame();
                            updateDataControls();
                            // resetGame has already cleared the names, so the player dialog
                            // opens empty.
                            setPlayers();
                        }
                    }
                });
                adb.create().show();
            }
            else {
                // With no saved file, the user goes straight to entering player names.
                setPlayers();
            }
        }
    }

    // Вызываем диалог установки имен игроков
    public void setPlayers()
    {
        // Inflated with a null parent because the dialog takes ownership of it. The fields are
        // prefilled from the DataFramework, so reopening the dialog edits the current names.
        final LinearLayout view_dialog_king_players = (LinearLayout) this.getActivity().getLayoutInflater().inflate(R.layout.dialog_king_players, null);
        final EditText view_dialog_king_players_editPlayerName1 = view_dialog_king_players.findViewById(R.id.editPlayerName1);
        final EditText view_dialog_king_players_editPlayerName2 = view_dialog_king_players.findViewById(R.id.editPlayerName2);
        final EditText view_dialog_king_players_editPlayerName3 = view_dialog_king_players.findViewById(R.id.editPlayerName3);

        view_dialog_king_players_editPlayerName1.setText(interaction.getDataFramework().playerName[0]);
        view_dialog_king_players_editPlayerName2.setText(interaction.getDataFramework().playerName[1]);
        view_dialog_king_players_editPlayerName3.setText(interaction.getDataFramework().playerName[2]);
        final RadioButton view_dialog_king_players_radioDealer1 = view_dialog_king_players.findViewById(R.id.radioDealer1);
        final RadioButton view_dialog_king_players_radioDealer2 = view_dialog_king_players.findViewById(R.id.radioDealer2);
        final RadioButton view_dialog_king_players_radioDealer3 = view_dialog_king_players.findViewById(R.id.radioDealer3);
        // Exactly one dealer radio is checked when first_game_dealer is 0, 1 or 2; any other value
        // leaves all three unchecked.
        view_dialog_king_players_radioDealer1.setChecked(interaction.getDataFramework().first_game_dealer == 0);
        view_dialog_king_players_radioDealer2.setChecked(interaction.getDataFramework().first_game_dealer == 1);
        view_dialog_king_players_radioDealer3.setChecked(interaction.getDataFramework().first_game_dealer == 2);
        AlertDialog.Builder adb = new AlertDialog.Builder(this.getActivity());
        adb.setTitle("Список игроков");
        adb.setView(view_dialog_king_players);
        adb.setPositiveButton("Ок",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                interaction.getDataFramework().playerName[0] = view_dialog_king_players_editPlayerName1.getText().toString();
                interaction.getDataFramework().playerName[1] = view_dialog_king_players_editPlayerName2.getText().toString();
                interaction.getDataFramework().playerName[2] = view_dialog_king_players_editPlayerName3.getText().toString();
                // The chained ternary maps the checked radio to 0, 1 or 2. If none is checked,
                // index 2 is stored.
                interaction.getDataFramework().first_game_dealer = view_dialog_king_players_radioDealer1.isChecked() ? 0 : view_dialog_king_players_radioDealer2.isChecked() ? 1 : 2;
                // Names and dealer are saved at once. Scores are not touched here, so calcResult
                // is not called.
                interaction.getDataFramework().fileGameSave(getActivity(), interaction.getDataFramework().filename);
                updateDataControls();
            }
        });
        // Cancel keeps the old data, since values are copied out of the fields only in the Ok
        // handler.
        adb.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        adb.create().show();
    }

    // Обновляем значения элементов управления
    public void updateDataControls() {
        // Player index 0 to 2 maps to columns 1 to 3 here, in the same order as in the list cells.
        textViewName1.setText(interaction.getDataFramework().playerName[0]);
        textViewName2.setText(interaction.getDataFramework().playerName[1]);
        textViewName3.setText(interaction.getDataFramework().playerName[2]);

        textViewTotal1.setText(String.valueOf(interaction.getDataFramework().playerResult[0]));
        textViewTotal2.setText(String.valueOf(interaction.getDataFramework().playerResult[1]));
        textViewTotal3.setText(String.valueOf(interaction.getDataFramework().playerResult[2]));

        // Rebinds the rows, so cell values and the dealer highlight follow the current data.
        adapter.notifyDataSetChanged();
    }

    // gameList Click
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.d(LOG_TAG, "onItemClick. position: " + position);
        // Row maps come back from the adapter as Object, hence the unchecked cast to the map type
        // that SimpleAdapter was given.
        @SuppressWarnings("unchecked") HashMap<String, Object> map = (HashMap<String, Object>)adapter.getItem(position);
        DataFramework.Game game = (DataFramework.Game) map.get(DataFramework.ATTR_GAME_LIST_ADAPTER_LAYOUT);
        adapter.notifyDataSetChanged();
    }

    // game layout Click
    @Override
    public void onClick(View view) {
        // Name cells open the player dialog. Game-value cells carry their Game in the tag set by
        // GameListBinder, and each case passes its player index, 0, 1 or 2, to setGameValue.
        switch (view.getId()) {
            case R.id.layoutName1:
            case R.id.layoutName2:
            case R.id.layoutName3:
                setPlayers();
                break;
            case R.id.layoutGameValue1:
                // The tag exists only after the binder has run for this cell, and only the binder
                // attaches this listener to value cells, so the tag is always set here.
                DataFramework.Game g1 = (DataFramework.Game) view.getTag();
                Log.d(LOG_TAG, "layoutGameValue1.onClick, "+g1.name);
                setGameValue(g1, 0);
                break;
            case R.id.layoutGameValue2:
                DataFramework.Game g2 = (DataFramework.Game) view.getTag();
                Log.d(LOG_TAG, "layoutGameValue2.onClick, "+g2.name);
                setGameValue(g2, 1);
                break;
            case R.id.layoutGameValue3:
                DataFramework.Game g3 = (DataFramework.Game) view.getTag();
                Log.d(LOG_TAG, "layoutGameValue3.onClick, "+g3.name);
                setGameValue(g3, 2);
                break;
            default:
                break;
        }
    }

    // Вызываем диалог ввода результатов игры
    public void setGameValue(final DataFramework.Game g, final int playerIndex) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        // The title names both the game and the player being scored, e.g. a game name followed by
        // the player's name in brackets.
        adb.setTitle(g.name + " (" + interaction.getDataFramework().playerName[playerIndex] + ")");
        // Eralash games are scored in a grid of radio rows with one row per sub-item; other games
        // use a simple list of counts.
        if (g.isEralash)
        {
            final LinearLayout dialog_king_eralash = (LinearLayout) this.getActivity().getLayoutInflater().inflate(R.layout.dialog_king_eralash, null);
            adb.setView(dialog_king_eralash);

            adb.setPositiveButton("Ок", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Row i lists the buttons for sub-item i, and column j is the count chosen for
                    // it. The row length therefore sets the highest count: row 0 allows 0 to 10,
                    // and row 5 allows only 0 or 1.
                    final int[][] rb = {
                            {R.id.rb00, R.id.rb01, R.id.rb02, R.id.rb03, R.id.rb04, R.id.rb05, R.id.rb06, R.id.rb07, R.id.rb08, R.id.rb09, R.id.rb010},
                            {R.id.rb10, R.id.rb11, R.id.rb12, R.id.rb13, R.id.rb14, R.id.rb15, R.id.rb16, R.id.rb17, R.id.rb18},
                            {R.id.rb20, R.id.rb21, R.id.rb22, R.id.rb23, R.id.rb24, R.id.rb25, R.id.rb26, R.id.rb27, R.id.rb28},
                            {R.id.rb30, R.id.rb31, R.id.rb32, R.id.rb33, R.id.rb34},
                            {R.id.rb40, R.id.rb41, R.id.rb42},
                            {R.id.rb50, R.id.rb51}
                    };

                    // Reset before summing, so reopening the dialog replaces the player's earlier
                    // result for this game instead of adding to it.
                    g.itemPlayerResult[playerIndex] = 0;
                    for (int i=0; i<rb.length; i++)
                    {
                        Log.d(LOG_TAG, "i: "+i);
                        // Only the first checked button in a row counts. A row with nothing
                        // checked adds nothing.
                        for (int j=0; j < rb[i].length; j++)
                        {
                            if (((RadioButton) dialog_king_eralash.findViewById(rb[i][j])).isChecked()) {
                                // Eralash score sums, over each row i, the checked button's column
                                // j times itemPrice[i]; these prices are negative, so game index 6
                                // (-Ералаш) loses points and +Ералаш gains them. Example: j=2 in
                                // row 0 (price -4) gives -8 for index 6, otherwise +8.
                                g.itemPlayerResult[playerIndex] += j * interaction.getDataFramework().itemPrice[i] * (g.index == 6 ? 1 : -1);
                                Log.d(LOG_TAG, "Game: " + i+", Rb:" + j+", Sum: " + g.itemPlayerResult[playerIndex]);
                                // Stops at the first checked button in the row and moves on to the
                                // next sub-item.
                                break;
                            }
                        }
                    }
                    // calcResult runs before the save and the refresh, so both see what it
                    // computes from the updated item result.
                    interaction.getDataFramework().calcResult();
                    interaction.getDataFramework().fileGameSave(getActivity(), interaction.getDataFramework().filename);
                    // The total and this game's cell change on screen only through this call,
                    // since the adapter is told about the change here.
                    updateDataControls();
                }
            });
            // Cancel leaves itemPlayerResult untouched, because the reset and summing happen only
            // in the Ok handler.
            adb.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        else {
            // One entry per count from 0 to itemMaxCount[g.index]; for example, a maximum of 4
            // gives 5 entries, with position 0 shown as the word for none.
            String[] gameValues = new String[interaction.getDataFramework().itemMaxCount[g.index]+1];
            gameValues[0] = "Нет";
            for (int i=1; i<=interaction.getDataFramework().itemMaxCount[g.index]; i++)
                gameValues[i] = String.valueOf(i);
            adb.setItems(gameValues, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which equals the chosen count, so the result is price times count. For
                    // example, count 3 at price -2 stores -6, and position 0 stores 0, which the
                    // binder shows as an empty cell.
                    g.itemPlayerResult[playerIndex] = interaction.getDataFramework().itemPrice[g.index] * which;
                    interaction.getDataFramework().calcResult();
                    interaction.getDataFramework().fileGameSave(getActivity(), interaction.getDataFramework().filename);
                    updateDataControls();
                }
            });
        }
        // Shows whichever dialog was built. Every change happens in its callbacks, after this
        // method has returned.
        adb.create().show();
    }

    /**
     * A non-static inner class, so it reads the enclosing fragment's interaction to find the
     * current dealer.
     */
    class GameListBinder implements SimpleAdapter.ViewBinder {
        /**
         * The same fragment as the enclosing instance; it is set as the click listener on each
         * game-value cell.
         */
        private fragment_board_king v_fragment_board_king;

        public GameListBinder(fragment_board_king fragment) {
            super();
            v_fragment_board_king = fragment;
        }

        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            int id = view.getId();
            DataFramework.Game g = (DataFramework.Game)data;
            // Each bound view gets the row's Game as its tag, which onClick reads back. The dealer
            // for a game rotates from first_game_dealer by the game index modulo 3: with first
            // dealer 1 and game index 4, (1+4)%3 = 2, so the third player's cell is highlighted.
            view.setTag(g);

            // Change cell color
            int current_game_dealer = (interaction.getDataFramework().first_game_dealer + g.index) % 3;
            // Returning true tells SimpleAdapter the view has been handled. Ids not listed return
            // false, which leaves them to the adapter's default binding.
            boolean bound = true;
            switch (id) {
                // The whole-row layout only receives the Game tag.
                case R.id.layoutItem:
                    break;
                case R.id.layoutGameName:
                    TextView textViewGameName = view.findViewById(R.id.textViewGameName);
                    textViewGameName.setText(g.name);
                    break;
                case R.id.layoutGameValue1:
                    TextView textViewGameValue1 = view.findViewById(R.id.textViewGameValue1);
                    // A result of 0 shows as an empty cell, so games not yet scored look blank.
                    textViewGameValue1.setText(g.itemPlayerResult[0] == 0 ? "" : String.valueOf(g.itemPlayerResult[0]));
                    view.setBackgroundResource(current_game_dealer == 0 ? R.drawable.button_background_dealer : R.drawable.button_background);
                    // Set on every bind, so even a recycled row view routes taps to this fragment
                    // with its current tag.
                    view.setOnClickListener(v_fragment_board_king);
                    break;
                case R.id.layoutGameValue2:
                    TextView textViewGameValue2 = view.findViewById(R.id.textViewGameValue2);
                    textViewGameValue2.setText(g.itemPlayerResult[1] == 0 ? "" : String.valueOf(g.itemPlayerResult[1]));
                    view.setBackgroundResource(current_game_dealer == 1 ? R.drawable.button_background_dealer : R.drawable.button_background);
                    view.setOnClickListener(v_fragment_board_king);
                    break;
                case R.id.layoutGameValue3:
                    TextView textViewGameValue3 = view.findViewById(R.id.textViewGameValue3);
                    textViewGameValue3.setText(g.itemPlayerResult[2] == 0 ? "" : String.valueOf(g.itemPlayerResult[2]));
                    view.setBackgroundResource(current_game_dealer == 2 ? R.drawable.button_background_dealer : R.drawable.button_background);
                    view.setOnClickListener(v_fragment_board_king);
                    break;
                default:
                    bound = false;
                    break;
            }
            return bound;
        }
    }
}
