/*
 * Holds the score state of a three-player game: a fixed list of eleven games, each with one result
 * per player, plus the player names, the first dealer and the per-player totals. The constructor
 * builds the game list and a parallel list of maps for a list adapter. fileGameSave flattens the
 * state into key/value strings through Fileutils, and fileGameLoad reads them back. resetGame
 * zeroes the same fields. Both fileGameLoad and resetGame end with calcResult, so after either
 * returns playerResult matches the per-game values.
 */
package ru.brimetro.gameboard;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataFramework {

	public String filename = "king3.txt";

	public String[] game_types = { "\u041a\u0418\u041d\u0413" };
	public String[] game_king_types = { "3 \u0438\u0433\u0440\u043e\u043a\u0430" };

	public int first_game_dealer = 0;
	public String[] playerName = { "", "", "" };
	public int[] playerResult = { 0, 0, 0 };

	/**
	 * Both arrays have eleven entries and line up by position with the eleven games added in the
	 * constructor.
	 */
	public int[] itemMaxCount = { 10, 8, 8, 4, 2, 1, 0, 10, 10, 10, 0 };
	public int[] itemPrice = { -4, -5, -5, -10, -20, -40, 0, 8, 8, 8, 0 };

	public static final String ATTR_GAME_LIST_ADAPTER_LAYOUT = "layout";
	public static final String ATTR_GAME_LIST_ADAPTER_NAME = "name";
	public static final String ATTR_GAME_LIST_ADAPTER_VALUE1 = "value1";
	public static final String ATTR_GAME_LIST_ADAPTER_VALUE2 = "value2";
	public static final String ATTR_GAME_LIST_ADAPTER_VALUE3 = "value3";

	public ArrayList<Game> Games = null;
	public ArrayList<Map<String, Object>> gameListAdapterData = null;

	private static final String TAG = "gameboard.DataFramework";

	public boolean king3inited = false;

	public DataFramework() {

		Games = new ArrayList<Game>();
		// Each Game receives Games.size() before it is added, so its index equals its position in
		// the list (0 to 10). The save and load keys are built from this index.
		Games.add(new Game(Games.size(), "\u0412\u0437\u044f\u0442\u043a\u0438", false));
		Games.add(new Game(Games.size(), "\u0427\u0435\u0440\u0432\u0438", false));
		Games.add(new Game(Games.size(), "\u041c\u0430\u043b\u044c\u0447\u0438\u043a\u0438", false));
		Games.add(new Game(Games.size(), "\u0414\u0435\u0432\u043e\u0447\u043a\u0438", false));
		Games.add(new Game(Games.size(), "2 \u043f\u043e\u0441\u043b", false));
		Games.add(new Game(Games.size(), "\u041a\u0438\u043d\u0433", false));
		Games.add(new Game(Games.size(), "-\u0415\u0440\u0430\u043b\u0430\u0448", true));
		Games.add(new Game(Games.size(), "\u041e\u0442\u044b\u0433\u0440\u044b\u0448 1", false));
		Games.add(new Game(Games.size(), "\u041e\u0442\u044b\u0433\u0440\u044b\u0448 2", false));
		Games.add(new Game(Games.size(), "\u041e\u0442\u044b\u0433\u0440\u044b\u0448 3", false));
		Games.add(new Game(Games.size(), "+\u0415\u0440\u0430\u043b\u0430\u0448", true));

		gameListAdapterData = new ArrayList<Map<String, Object>>();
		Map<String, Object> m;
		for (Game g : Games) {
			m = new HashMap<String, Object>();
			// All five keys map to the same Game object, so a row binding any of them reads the
			// live game rather than a snapshot.
			m.put(DataFramework.ATTR_GAME_LIST_ADAPTER_LAYOUT, g);
			m.put(DataFramework.ATTR_GAME_LIST_ADAPTER_NAME, g);
			m.put(DataFramework.ATTR_GAME_LIST_ADAPTER_VALUE1, g);
			m.put(DataFramework.ATTR_GAME_LIST_ADAPTER_VALUE2, g);
			m.put(DataFramework.ATTR_GAME_LIST_ADAPTER_VALUE3, g);

			gameListAdapterData.add(m);
		}

	}

	/**
	 * Rebuilds each total from zero as the sum of that player's column over all games. For
	 * example, results 8, -4 and 0 give 4. The player count is fixed at three here.
	 */
	void calcResult() {
		for (int p = 0; p < 3; p++) {
			playerResult[p] = 0;
			for (Game g : Games) {
				playerResult[p] += g.itemPlayerResult[p];
			}
		}
	}

	public void fileGameSave(Context context, String filename) {

		Log.d(TAG, "fileGameSave");

		Map<String, String> dataMap = new HashMap<String, String>();

		// A save writes 37 entries: the dealer, three names and 11 × 3 results, with keys such as
		// "itemPlayerResult[3][1]" for game 3, player 1.
		dataMap.put("first_game_dealer", String.valueOf(first_game_dealer));
		dataMap.put("playerName[0]", playerName[0]);
		dataMap.put("playerName[1]", playerName[1]);
		dataMap.put("playerName[2]", playerName[2]);
		for (Game g : Games) {
			for (int i = 0; i < 3; i++) {
				dataMap.put("itemPlayerResult[" + g.index + "][" + i + "]",
						String.valueOf(g.itemPlayerResult[i]));
			}
		}

		Fileutils.keyValueHashToFile(context, filename, dataMap);

	}

	public void fileGameLoad(Context context, String filename) {
		Log.d(TAG, "fileGameLoad");

		Map<String, String> dataMap = Fileutils.fileToKeyValueHash(context,
				filename);

		// A missing key hands StrToIntDef an empty string together with the default 0.
		first_game_dealer = Utils.StrToIntDef(
				dataMap.containsKey("first_game_dealer") ? dataMap
						.get("first_game_dealer") : "", 0);
		// A missing name becomes the empty string, the same value resetGame uses.
		playerName[0] = dataMap.containsKey("playerName[0]") ? dataMap
				.get("playerName[0]") : "";
		playerName[1] = dataMap.containsKey("playerName[1]") ? dataMap
				.get("playerName[1]") : "";
		playerName[2] = dataMap.containsKey("playerName[2]") ? dataMap
				.get("playerName[2]") : "";
		for (Game g : Games) {
			for (int i = 0; i < 3; i++) {
				String key = "itemPlayerResult[" + g.index + "][" + i + "]";
				g.itemPlayerResult[i] = Utils.StrToIntDef(
						dataMap.containsKey(key) ? dataMap.get(key) : "", 0);
			}
		}
		// Totals are not written to the file, so they are rebuilt from the loaded per-game values.
		calcResult();
	}

	public void resetGame() {
		first_game_dealer = 0;
		playerName[0] = "";
		playerName[1] = "";
		playerName[2] = "";
		for (Game g : Games) {
			for (int i = 0; i < 3; i++) {
				g.itemPlayerResult[i] = 0;
			}
		}
		calcResult();
	}

	public class Game {

		public int index;
		public String name;
		boolean isEralash = false;
		/**
		 * Indexed by player 0 to 2, in the same order as playerName and playerResult.
		 */
		public int[] itemPlayerResult = { 0, 0, 0 };

		public Game(int _index, String _name, boolean _isEralash) {

			index = _index;
			name = _name;
			isEralash = _isEralash;

		}
	}
}
