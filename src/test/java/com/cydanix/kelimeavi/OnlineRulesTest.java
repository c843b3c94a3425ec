/*
 * Tests the online game manager's rules directly, below the screens: round timing, what
 * submitScore sends, how results rows are placed and how achievement scripts update their
 * counters. The @Before hook opens an online game as a returning player with the welcome screen
 * skipped, and keeps GameManager.currentManager in gm. Each test then sets fields on gm and calls
 * its methods. Results are read back from the server's last submit, from a built ResultView or
 * from the achievement globals.
 */
package com.cydanix.kelimeavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;

import com.cydanix.UIKit.H;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** The cycle timing, submit values, results parse and achievement ops that online rounds rest on. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRulesTest {
	static final String BOARD = BoardRulesTest.BOARD;
	GameServer server;
	Screens s;
	GameManager gm;

	@Before
	public void onlineGame() throws Exception {
		server = Screens.returningPlayer();
		s = Screens.launch();
		ProfileViewTest.home(s);
		H.m_setGlobalValue("k_firstMulti", "false");
		s.click("btn_online_click:");
		s.front(GameView.class);
		gm = GameManager.currentManager;
	}

	@After
	public void stopServer() {
		Screens.finish();
		server.stop();
	}

	@Test
	public void timeLeftWrapsIntoTheNextCycleAndTheTimerWalksTheStages() {
		// An end time 10 s in the past reads -10 signed, but timeLeft wraps it into the next 120 s
		// cycle: 120 - 10 = 110.
		gm.setRoundEndTime(-10);
		assertEquals(110, gm.timeLeft());
		assertEquals(-10, gm.timeLeftSigned());
		gm.newGame("7\n" + BOARD + "\n45", false);
		// With playCount set and the stage forced to IN_GAME, the timer moves the stages on:
		// SHOW_ANSWERS after 16 s, SUBMIT_SCORE 10 s later.
		gm.playCount = 1;
		gm.currentStage = GameManager.GameStage.IN_GAME;
		s.idle(16000);
		assertEquals(GameManager.GameStage.SHOW_ANSWERS, gm.currentStage);
		s.idle(10000);
		assertEquals(GameManager.GameStage.SUBMIT_SCORE, gm.currentStage);
	}

	@Test
	public void submitSendsXpByModeAndTheFoundWordMask() {
		for (int mode = 1; mode <= 3; mode++) {
			gm.gameType = mode;
			gm.newGame("7\n" + BOARD + "\n100", false);
			gm.roundTime = 90000;
			gm.setWordAsFound("STARE");
			gm.setWordAsFound("DOPE");
			gm.submitScore();
			s.waitFor(() -> server.lastSubmit != null && server.lastSubmit.get("gamemode").equals(String.valueOf(gm.gameType)), 5000);
			// XP expected for STARE and DOPE: 10 in mode 1, 36 * 2 / 12 = 6 in mode 2, and in mode
			// 3, 36 scaled by the share of the 90 s round left when the longest word was found.
			int expected = mode == 1 ? 10 : mode == 2 ? 36 * 2 / 12 : 36 * (90000 - gm.longestWordTime) / 90000;
			assertEquals("mode " + mode, String.valueOf(expected), server.lastSubmit.get("xp"));
			// tid 5 is binary 101, marking the found words at indexes 0 and 2 of the word list.
			assertEquals("5", server.lastSubmit.get("tid"));
			assertEquals("STARE", server.lastSubmit.get("longestword"));
		}
		// Forty words W0 to W39; finding W31 sets bit 31, and the mask must print unsigned as
		// 2147483648 rather than as a negative int.
		gm.newGame("7\n40:40~0~0~ABCDEFGHIJKLMNOP|" + String.join("|", Arrays.asList(words(40))) + "\n100", false);
		gm.foundWords.put(words(40)[31], "FOUND");
		assertEquals("2147483648", gm.getTid());
	}

	static String[] words(int n) {
		String[] w = new String[n];
		for (int i = 0; i < n; i++)
			w[i] = "W" + i;
		return w;
	}

	@Test
	public void resultsDropTheTrailerRowsAndPlaceAnAbsentPlayerByScore() {
		gm.gameType = 1;
		gm.roundScore = 15;
		gm.results.clear();
		// Two player rows and two one-field trailer rows; the trailers are dropped and the absent
		// player is placed by roundScore, which gives three rows, the player 2nd and totalPlayers
		// 2.
		for (String row : new String[] { "ALICE|12|1|android|13|30|9|STARE|4200|1", "BOB|7|0||NOAVATAR|10|7|TEARS|6100|1", "2", "2" })
			gm.results.add(row.split("\\|"));
		ResultView results = Robolectric.buildActivity(ResultView.class, new Intent()).setup().get();
		assertEquals(3, results.list_results.getAdapter().getCount());
		assertEquals(2, results.myRanka);
		assertEquals(2, gm.totalPlayers);
	}

	@Test
	public void achievementOpsCountCompareSetAndComplete() {
		Achievement.delegate = (com.cydanix.UIKit.FugoScene) s.front();
		// With WordLength 4 the counter stays at 0; each run with WordLength 5 raises
		// completeCount, and the achievement completes when completeCount reaches the target of 2.
		Achievement a = new Achievement("profile_ach_h_16", "profile_ach_b_16", 2, "Total5a", "achievement_16", 10,
				"WordFound|?WordLength=5~Total5a++|?Total5a>2~DONE");
		Achievement.SET("WordLength", "4");
		a.execute();
		assertEquals("0", Achievement.GET("Total5a"));
		Achievement.SET("WordLength", "5");
		a.execute();
		assertEquals(1, a.completeCount);
		assertFalse(a.isComplete());
		a.execute();
		assertTrue(a.isComplete());
		assertEquals(2, a.completeCount);

		Achievement streak = new Achievement("profile_ach_h_14", "profile_ach_b_14", 3, "Win100", "achievement_14", 10,
				"GameEnd|?RoundScore>100~Win100+|?RoundScore<99~Win100=0");
		Achievement.SET("RoundScore", "100");
		streak.execute();
		streak.execute();
		assertEquals("2", Achievement.GET("Win100"));
		Achievement.SET("RoundScore", "99");
		streak.execute();
		assertEquals("0", Achievement.GET("Win100"));
		assertEquals(0, streak.completeCount);
	}

	@Test
	public void streakAchievementsCountAtTheirScoreAndResetBelowIt() {
		// Built-in achievements 13 and 14 keep the Win100 and Win150 streaks: 150 and then 100
		// raise the first to 2 and reset the second, and 60 resets the first.
		Achievement win100 = Achievement.getAllAchievements().get(13), win150 = Achievement.getAllAchievements().get(14);
		for (String score : new String[] { "150", "100" }) {
			Achievement.SET("RoundScore", score);
			win100.execute();
			win150.execute();
		}
		assertEquals("2", Achievement.GET("Win100"));
		assertEquals("0", Achievement.GET("Win150"));
		Achievement.SET("RoundScore", "60");
		win100.execute();
		assertEquals("0", Achievement.GET("Win100"));
	}
}
