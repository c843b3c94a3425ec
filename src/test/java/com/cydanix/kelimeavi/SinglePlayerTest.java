/*
 * Drives single-player rounds through the real screens. Each test reaches home as a returning
 * player, closes the Silver Pro popup and opens the training lobby. It then joins a round and
 * plays by feeding touch events into FugooBoard as a finger tracing a word. path searches the 4x4
 * board for a chain of adjacent cells spelling a word, and trace replays that chain as touches.
 * The tests read scores, hint counts, the answer list and the round clock back from GameView's
 * labels. The clock is moved with Screens.idle, so the time assertions count simulated seconds.
 * Words to trace come from GameManager.currentManager.allWords, the answers for the dealt board.
 */
package com.cydanix.kelimeavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UILabel;
import com.cydanix.UIKit.UIView;
import com.cydanix.board.FugooBoard;
import com.cydanix.board.FugooCell;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/** J5 to J8: single-player rounds through the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {
	GameServer server;

	@Before
	public void returningPlayer() throws Exception {
		// Screens.returningPlayer starts the server and sets up the returning-player state; the
		// @After stops that server.
		server = Screens.returningPlayer();
	}

	@After
	public void stopServer() {
		Screens.finish();
		server.stop();
	}

	/** Home online with the boards stored and the Silver Pro popup closed, then the training lobby. */
	static GameView lobby(Screens s) {
		HomeView home = s.front(HomeView.class);
		// Waits until the popup exists and a board text is stored, so the round joined later is
		// dealt from stored boards; the popup is then closed with its exit button.
		s.waitFor(() -> home.silverPopUp != null && !H.gameSettings.getString("boardText", "").isEmpty(), 10000);
		s.click(s.button("btn_Exit_Click"));
		s.click("btn_single_click");
		return s.front(GameView.class);
	}

	/** Traces word on the board as a finger would: down on its first cell, through each, up; returns the flash shown. */
	static int trace(FugooBoard board, String word) {
		List<FugooCell> path = path(board, word, new ArrayList<>());
		// path gives null when no chain of adjacent cells spells the word.
		if (path == null)
			throw new AssertionError("not on the board: " + word);
		long t = SystemClock.uptimeMillis();
		// Sends size+1 events: for a four-letter word, DOWN on cell 0, MOVE on cells 1 to 3, then
		// UP on cell 3 again, since min clamps the last index.
		for (int i = 0; i <= path.size(); i++) {
			FugooCell c = path.get(Math.min(i, path.size() - 1));
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.size() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Every event hits the centre of its cell in board coordinates and shares one
			// timestamp.
			MotionEvent e = MotionEvent.obtain(t, t, action, c.getLeft() + c.getWidth() / 2f, c.getTop() + c.getHeight() / 2f, 0);
			board.onTouchEvent(e);
			e.recycle();
		}
		// The first cell's overlay after the trace is the flash; these tests expect 1 for a new
		// word, 3 for a repeat and 2 for a rejected trace.
		return path.get(0).overlay;
	}

	/**
	 * Depth-first search with backtracking: each step tries every unused cell whose letter is the
	 * next character and that touches the previous cell, diagonals included, and returns the first
	 * full chain found.
	 */
	static List<FugooCell> path(FugooBoard board, String word, List<FugooCell> sofar) {
		if (sofar.size() == word.length())
			return sofar;
		for (FugooCell c : board.allCells) {
			// The letter is compared with a one-character substring, so a cell holding more than
			// one character never matches.
			if (sofar.contains(c) || !c.letter.equals(word.substring(sofar.size(), sofar.size() + 1)))
				continue;
			// For the first cell the previous cell is the cell itself, so the adjacency test
			// always passes there.
			FugooCell last = sofar.isEmpty() ? c : sofar.get(sofar.size() - 1);
			// index/4 and index%4 are the cell's grid coordinates: index 5 (1,1) touches index 10
			// (2,2), while index 0 (0,0) and index 8 (2,0) are two apart and are skipped.
			if (Math.abs(last.index / 4 - c.index / 4) > 1 || Math.abs(last.index % 4 - c.index % 4) > 1)
				continue;
			// A copy for each branch, so a failed branch leaves sofar unchanged for the next
			// candidate.
			List<FugooCell> next = new ArrayList<>(sofar);
			next.add(c);
			List<FugooCell> found = path(board, word, next);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The board's letters in row-major order, as the board line gives them. */
	static String letters(FugooBoard board) {
		// Assumes 16 cells; the cell index is transposed against the board line, so index 1 goes
		// to position 4 and index 4 to position 1.
		char[] rows = new char[16];
		for (FugooCell c : board.allCells)
			rows[(c.index % 4) * 4 + c.index / 4] = c.letter.charAt(0);
		return new String(rows);
	}

	/**
	 * The first word of that length in allWords' order; it fails with the length as the message
	 * when there is none.
	 */
	static String firstWordOfLength(int length) {
		for (String w : GameManager.currentManager.allWords)
			if (w.length() == length)
				return w;
		throw new AssertionError(length);
	}

	/**
	 * Reads "mm:ss" as seconds, for example "01:30" gives 90.
	 */
	static int seconds(UILabel clock) {
		String[] mmss = clock.getText().toString().split(":");
		return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
	}

	/** Lets the round clock run, a second at a time, until cond holds. */
	static void play(Screens s, java.util.function.BooleanSupplier cond, int maxSeconds) {
		// cond is checked before each second, so play stops as soon as it holds and gives up
		// without failing after maxSeconds.
		for (int i = 0; i < maxSeconds && !cond.getAsBoolean(); i++)
			s.idle(1000);
	}

	@Test
	public void lobbySetsModeAndTimeAndJoinDealsAStoredBoard() {
		Screens s = Screens.launch();
		GameView game = lobby(s);
		WaitingSP lobby = (WaitingSP) game.waitingView;
		// The second game-type button sets gameType to 2.
		s.click(s.button("btn_gameType_Click:", 1));
		assertEquals(2, GameManager.currentManager.gameType);
		// The third time button sets a two-minute round; the first one opens the shop instead and
		// leaves roundTime at 120000.
		s.click(s.button("btn_timeType_Click:", 2));
		assertEquals(120000, GameManager.currentManager.roundTime);
		s.click(s.button("btn_timeType_Click:", 0));
		assertEquals(ShopView.class, s.started.get(s.started.size() - 1));
		assertEquals(120000, GameManager.currentManager.roundTime);
		s.back();

		// The chosen time survives leaving and re-entering the lobby, and its button is drawn
		// white.
		game = lobby(s);
		assertEquals(120000, GameManager.currentManager.roundTime);
		assertEquals(android.graphics.Color.WHITE, ((WaitingSP) game.waitingView).btn_yuzyirmi.getCurrentTextColor());
		s.click("btn_joinGame_Click");
		assertFalse(game.waitingView.isVisiable);
		String board = letters(game.board);
		// The dealt board's letters appear in the stored boardText between "~0~" and "|", so the
		// round uses a stored board.
		assertTrue(H.gameSettings.getString("boardText", "").contains("~0~" + board + "|"));
		assertEquals("02:00", game.lbl_timeLeft.getText().toString());
		assertEquals("0", game.lbl_myScore.getText().toString());
		assertEquals(GameManager.currentManager.letterCount.get("3"), game.hintMap.get("3").getText().toString());
	}

	@Test
	public void tracedWordsScoreOnceFlashAndTheClockEndsTheRound() {
		Screens s = Screens.launch();
		GameView game = lobby(s);
		s.click("btn_joinGame_Click");
		String four = firstWordOfLength(4);
		int fours = Integer.parseInt(GameManager.currentManager.letterCount.get("4"));
		// A new four-letter word scores 3, lowers the remaining count for length 4 by one and adds
		// a row with the word and its points as the last child.
		assertEquals(1, trace(game.board, four));
		s.idle(500);
		assertEquals("3", game.lbl_myScore.getText().toString());
		assertEquals(String.valueOf(fours - 1), game.hintMap.get("4").getText().toString());
		UIView top = (UIView) game.sv_wordsMiddle.contentView.getChildAt(game.sv_wordsMiddle.contentView.getChildCount() - 1);
		assertEquals(four, ((UILabel) top.getChildAt(1)).getText().toString());
		assertEquals("3", ((UILabel) top.getChildAt(2)).getText().toString());

		// Tracing the same word again flashes 3 and adds nothing to the score.
		assertEquals(3, trace(game.board, four));
		s.idle(500);
		assertEquals("3", game.lbl_myScore.getText().toString());
		// Board-line positions 0 and 1 are cells 0 and 4, which touch, so the two-letter trace
		// goes through and is rejected with flash 2.
		String two = String.valueOf(letters(game.board).charAt(0)) + letters(game.board).charAt(1);
		assertEquals(2, trace(game.board, two));
		s.idle(500);

		android.content.res.Resources res = game.getResources();
		for (String sound : new String[] { "s4harf", "yanlislide2", "yanlisslide", "countdown_beep" })
			assertTrue(sound, res.openRawResourceFd(res.getIdentifier(sound, "raw", game.getPackageName())).getLength() > 0);
		// Five idle seconds take exactly five seconds off the clock.
		int before = seconds(game.lbl_timeLeft);
		s.idle(5000);
		assertEquals(before - 5, seconds(game.lbl_timeLeft));
		// Runs the round out for at most 100 more seconds; the board is disabled and the clock
		// reads 00:00.
		play(s, () -> game.board.enabled == false, 100);
		assertFalse(game.board.enabled);
		assertEquals("00:00", game.lbl_timeLeft.getText().toString());
	}

	@Test
	public void longestWordModeShowsTheTimeTheLongestWordWasFound() {
		Screens s = Screens.launch();
		GameView game = lobby(s);
		s.click(s.button("btn_gameType_Click:", 2));
		s.click("btn_joinGame_Click");
		// Joining is followed by 3000 ms before the trace, which is why the digit after the
		// leading 0 is 3 or 4.
		s.idle(3000);
		assertEquals(1, trace(game.board, GameManager.currentManager.allWords.get(0)));
		s.idle(500);
		assertTrue(game.lbl_myScore.getText().toString().matches("0[34]\"\\d+"));
	}

	@Test
	public void pauseStopsTheClockAndThePopupResumesRestartsOrQuits() {
		Screens s = Screens.launch();
		GameView game = lobby(s);
		s.click("btn_joinGame_Click");
		// Ten seconds into the round, the exit button pauses it and brings up GamePopupView.
		s.idle(10000);
		s.click(s.button(game, "btn_Exit_Click"));
		s.front(GamePopupView.class);
		int left = seconds(game.lbl_timeLeft);
		List<String> hints = new ArrayList<>();
		for (int i = 3; i < 11; i++)
			hints.add(game.hintMap.get(String.valueOf(i)).getText().toString());
		assertEquals(GameManager.currentManager.letterCount.get("3"), hints.get(0));
		// 20 seconds pass under the popup while the clock stays within one second of its value at
		// pause, and the hints are unchanged after resuming.
		s.idle(20000);
		s.click("btn_Exit_Click");
		s.front(GameView.class);
		assertEquals(left, seconds(game.lbl_timeLeft), 1);
		for (int i = 3; i < 11; i++)
			assertEquals(hints.get(i - 3), game.hintMap.get(String.valueOf(i)).getText().toString());
		s.idle(1000);
		// Once back in the game, the clock moves again: one second off per idle second.
		assertEquals(left - 1, seconds(game.lbl_timeLeft), 1);

		// A marker in foundWords shows whether btn_resume_Click keeps the round; it does not:
		// foundWords is emptied and the clock is back to 90 seconds.
		GameManager.currentManager.foundWords.put("MARK", "FOUND");
		s.click(s.button(game, "btn_Exit_Click"));
		s.click("btn_resume_Click");
		s.front(GameView.class);
		assertTrue(GameManager.currentManager.foundWords.isEmpty());
		assertEquals(90, seconds(game.lbl_timeLeft), 1);

		s.click(s.button(game, "btn_Exit_Click"));
		// btn_newGame_Click leaves the round for the home screen.
		s.click("btn_newGame_Click");
		s.front(HomeView.class);
	}

	@Test
	public void answersListEveryWordByLengthAndPaintTheChosenWord() {
		Screens s = Screens.launch();
		GameView game = lobby(s);
		s.click("btn_joinGame_Click");
		String found = GameManager.currentManager.allWords.get(0);
		trace(game.board, found);
		play(s, () -> !game.board.enabled, 100);
		s.idle(1500);
		// 1500 ms after the round ends, the board carries a ScaleAnimation.
		assertTrue(game.board.getAnimation() instanceof android.view.animation.ScaleAnimation);

		List<String> rows = new ArrayList<>();
		for (int i = 0; i < game.sv_wordsMiddle.contentView.getChildCount(); i++) {
			UIView row = (UIView) game.sv_wordsMiddle.contentView.getChildAt(i);
			// A row's text label is its first child when that child is a UILabel and its second
			// otherwise, covering both heading and word rows.
			rows.add(((UILabel) row.getChildAt(row.getChildAt(0) instanceof UILabel ? 0 : 1)).getText().toString());
		}
		List<String> expected = new ArrayList<>();
		int length = -1;
		// Expects a heading before each run of equal-length words; the assignment inside format
		// updates length, so this assumes allWords is grouped by length.
		for (String w : GameManager.currentManager.allWords) {
			if (w.length() != length)
				expected.add(String.format(Plist.readStringValue("multi_type_b_txt_letter"), length = w.length()));
			expected.add(w);
		}
		assertEquals(expected, rows);
		// The found first answer is grey, and allWords[1] is the chosen word: yellow, shown in
		// tf_sozluk and painted on the board.
		assertEquals(android.graphics.Color.GRAY, label(game, 0).getCurrentTextColor());
		assertEquals(android.graphics.Color.YELLOW, label(game, 1).getCurrentTextColor());
		assertEquals(GameManager.currentManager.allWords.get(1), game.tf_sozluk.getText().toString());
		assertPainted(game, GameManager.currentManager.allWords.get(1));

		String other = GameManager.currentManager.allWords.get(GameManager.currentManager.allWords.size() - 1);
		// Picking the last answer paints it, puts it in tf_sozluk and turns the previously chosen
		// row white.
		s.click(s.button("btn_Word_Click:", GameManager.currentManager.allWords.size() - 1));
		assertPainted(game, other);
		assertEquals(other, game.tf_sozluk.getText().toString());
		assertEquals(android.graphics.Color.WHITE, label(game, 1).getCurrentTextColor());
	}

	/** The answer row of allWords[index]. */
	static UILabel label(GameView game, int index) {
		// Each answer row has the view id of its allWords index plus 100.
		return (UILabel) ((UIView) game.sv_wordsMiddle.contentView.findViewById(index + 100)).getChildAt(0);
	}

	static void assertPainted(GameView game, String word) {
		// Compares sorted letters, so path order does not matter but each letter must be painted
		// as many times as it occurs in the word.
		StringBuilder painted = new StringBuilder();
		for (FugooCell c : game.board.allCells)
			if (c.overlay == 1)
				painted.append(c.letter);
		char[] a = painted.toString().toCharArray(), b = word.toCharArray();
		java.util.Arrays.sort(a);
		java.util.Arrays.sort(b);
		assertEquals(new String(b), new String(a));
	}

	@Test
	public void koreanCellsHoldJamoAndWordsShowAsSyllables() {
		// With langIndex 18 every cell holds one Hangul compatibility jamo (U+3131 to U+3163).
		RuntimeEnvironment.getApplication().getSharedPreferences("global", Context.MODE_PRIVATE).edit()
				.putInt("langIndex", 18).commit();
		Screens s = Screens.launch();
		GameView game = lobby(s);
		s.click("btn_joinGame_Click");
		for (FugooCell c : game.board.allCells)
			assertTrue(c.letter, c.letter.charAt(0) >= 0x3131 && c.letter.charAt(0) <= 0x3163);
		// The word is traced jamo by jamo, and the answer row shows it composed into the syllables
		// 고감자, which score 21.
		assertEquals(1, trace(game.board, "ㄱㅗㄱㅏㅁㅈㅏ"));
		s.idle(500);
		UIView top = (UIView) game.sv_wordsMiddle.contentView.getChildAt(game.sv_wordsMiddle.contentView.getChildCount() - 1);
		assertEquals("고감자", ((UILabel) top.getChildAt(1)).getText().toString());
		assertEquals("21", game.lbl_myScore.getText().toString());
	}
}
