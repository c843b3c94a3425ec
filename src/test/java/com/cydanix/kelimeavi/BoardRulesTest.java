/*
 * Starts a returning player's single-player game, then calls GameManager and GameView directly
 * with board strings to check parsing, scoring, hint counts, grid adjacency and how found words
 * are traced. Every test uses the same setup, which launches home, enters the lobby and joins, so
 * gm is the manager of a running game.
 */
package com.cydanix.kelimeavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.cydanix.board.FugooCell;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** The board format, scoring and hints, adjacency and path tracing that single-player rounds rest on. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
	/**
	 * Fields are split by tildes: per-length word counts such as 5:2, the round's maximum score of
	 * 36, a third field, then the 16 grid letters followed by the word list, all joined by bars.
	 */
	static final String BOARD = "3:4|4:6|5:2~36~0~STAREATENRSLDOPE|STARE|TEARS|DOPE|EAST|RATE|ROPE|SEAT|STAR|ARE|EAT|ROD|TEA";
	GameServer server;
	GameView game;
	GameManager gm;

	@Before
	public void gameScreen() throws Exception {
		server = Screens.returningPlayer();
		Screens s = Screens.launch();
		game = SinglePlayerTest.lobby(s);
		s.click("btn_joinGame_Click");
		gm = GameManager.currentManager;
	}

	@After
	public void stopServer() {
		Screens.finish();
		server.stop();
	}

	@Test
	public void newGameParsesIdCountsScoreWordsAndRoundEnd() {
		// newGame takes the id, the board and the time in seconds on three lines.
		gm.newGame("4711\n" + BOARD + "\n95", false);
		assertEquals(4711, gm.gameID);
		assertEquals(36, gm.maxRoundScore);
		assertEquals("2", gm.letterCount.get("5"));
		assertEquals("6", gm.letterCount.get("4"));
		assertEquals(Arrays.asList("STARE", "TEARS", "DOPE", "EAST", "RATE", "ROPE", "SEAT", "STAR", "ARE", "EAT", "ROD", "TEA"), gm.allWords);
		assertTrue(gm.isValidWord("rod"));
		// The grid letters come first among the bar fields but are not a word.
		assertFalse(gm.isValidWord("STAREATENRSLDOPE"));
		assertEquals(95, gm.timeLeft(), 1);
		// With the second argument true, a time of 95 gives 215 signed seconds, while 130 stays
		// 130.
		gm.newGame("4712\n" + BOARD + "\n95", true);
		assertEquals(215, gm.timeLeftSigned(), 1);
		gm.newGame("4713\n" + BOARD + "\n130", true);
		assertEquals(130, gm.timeLeftSigned(), 1);
	}

	@Test
	public void wordsScoreByLengthAndCountDownTheirHint() {
		gm.gameType = 1;
		// The board has one word of each length 10, 8, 5, 4, 3 and 1, so each length's score can
		// be read off on its own.
		gm.newGame("0\n1:1|3:1|4:1|5:1|8:1|10:1~0~0~ABCDEFGHIJKLMNOP|ABCDEFGHIJ|ABCDEFGH|ABCDE|ABCD|ABC|A\n120", false);
		// Under game type 1, length 10 scores 57, 8 scores 31, 5 scores 7, 4 scores 3, 3 scores 1
		// and a one-letter word scores 0.
		int[] expected = { 57, 31, 7, 3, 1, 0 };
		int total = 0;
		for (int i = 0; i < expected.length; i++) {
			String w = gm.allWords.get(i);
			assertEquals(w, expected[i], gm.setWordAsFound(w));
			// Each find lowers that length's hint count from 1 to 0.
			assertEquals("0", gm.letterCount.get(String.valueOf(w.length())));
			total += expected[i];
		}
		assertEquals(total, gm.roundScore);
		assertEquals("ABCDEFGHIJ", gm.longestWord);
		assertTrue(gm.foundBefore("ABCD"));

		// Other game types score differently: under type 2 the five-letter STARE gives 1, and
		// under type 3 ROPE gives 0 and TEARS gives 1.
		gm.gameType = 2;
		gm.newGame("0\n" + BOARD + "\n120", false);
		assertEquals(1, gm.setWordAsFound("STARE"));
		gm.gameType = 3;
		gm.newGame("0\n" + BOARD + "\n120", false);
		assertEquals(0, gm.setWordAsFound("ROPE"));
		assertEquals(1, gm.setWordAsFound("TEARS"));
	}

	@Test
	public void neighboursAndTracedPathsFollowTheGrid() {
		// Cells 0 to 15 form a 4 by 4 grid read row by row: 5 touches 10 and 0 diagonally but not
		// 7, and 3 and 4 sit at opposite row ends.
		assertTrue(game.isNeighbor(5, 10));
		assertTrue(game.isNeighbor(5, 0));
		assertFalse(game.isNeighbor(5, 7));
		assertFalse(game.isNeighbor(3, 4));
		assertFalse(game.isNeighbor(0, 15));

		game.board.init("STAREATENRSLDOPE", 272, 272);
		for (String word : new String[] { "TEARS", "ROD", "DOPE" }) {
			game.ShowWordInTouchsquare(word);
			FugooCell previous = null;
			for (int k = 0; k < word.length(); k++) {
				// ShowWordInTouchsquare marks the cell of letter k with 10 + k in isAvailable. The
				// scan finds that cell and checks both its letter and its adjacency to the
				// previous cell.
				int cell = -1;
				for (int i = 0; i < 16; i++)
					if (game.isAvailable[i] == 10 + k)
						cell = i;
				assertEquals(word.substring(k, k + 1), game.board.allCells.get(cell).letter);
				if (previous != null)
					assertTrue(game.isNeighbor(previous.index, cell));
				previous = game.board.allCells.get(cell);
			}
		}
	}
}
