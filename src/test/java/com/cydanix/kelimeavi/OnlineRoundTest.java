/*
 * Plays online rounds end to end against a local GameServer: joining from home, tracing words on
 * the board, letting the round timer run to the results screen and on into the next round. Other
 * players' scores reach the server through submit(), which sends the same submit request the game
 * sends. cycleAt() ties the server's 120-second round cycle to the app's uptime clock so
 * countdowns can be predicted. banner and labelShown search the view tree to find ads and popups
 * without knowing their ids. The error tests stop the server or feed bad board replies and check
 * that the game screen closes.
 */
package com.cydanix.kelimeavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UILabel;
import com.google.android.gms.iid.InstanceID;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/** J10 online rounds, J11 results, J19 achievements in play. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRoundTest {
	GameServer server;

	@Before
	public void returningPlayer() throws Exception {
		server = Screens.returningPlayer();
	}

	@After
	public void stopServer() {
		Screens.finish();
		server.stop();
	}

	/** Runs the server's round cycle on the app's clock, with secondsLeft seconds left in the current cycle now. */
	void cycleAt(int secondsLeft) {
		// Server time is set to 1000 whole 120000 ms cycles plus the part already gone;
		// secondsLeft 100 puts it 20 s into a cycle. Taking away the uptime now and adding it back
		// in the lambda keeps server time moving with the app's clock.
		long base = 1000 * 120000L + (120 - secondsLeft) * 1000L - SystemClock.uptimeMillis();
		server.clock = () -> base + SystemClock.uptimeMillis();
	}

	/** Another player's score for a game, sent as the game sends it. */
	static void submit(String udid, long gameId, int mode, int xp, int classic, int words, String longest, int time) throws Exception {
		// The URL is built by plain concatenation, so every argument must already be URL-safe.
		try (InputStream in = new URL("http://wordsen.service.example/servicesV2_EN/submit.php?xp=" + xp + "&gameid=" + gameId
				+ "&gametype=MP&gamemode=" + mode + "&classicscore=" + classic + "&totalwords=" + words + "&longestword=" + longest
				+ "&longestwordtime=" + time + "&cds=1%7C0%7C0&levelcheck=0&tid=1&udid=" + udid).openStream()) {
			// Reading the whole body waits until the server has handled the submit before the
			// caller goes on.
			in.readAllBytes();
		}
	}

	/** Whether the ad banner is in the view tree. */
	static boolean banner(android.view.View v) {
		// Depth-first search that returns true at the first ad view found.
		if (v instanceof com.inneractive.api.ads.sdk.InneractiveAdView)
			return true;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (banner(((android.view.ViewGroup) v).getChildAt(i)))
					return true;
		return false;
	}

	static boolean achievementShown(android.view.View v) {
		// The achievement popup is recognised by its congratulations label, read from the current
		// language's strings.
		return labelShown(v, Plist.readStringValue("pass_pop_txt_congrats"));
	}

	static boolean labelShown(android.view.View v, String text) {
		if (v instanceof UILabel && ((UILabel) v).getText().toString().equals(text))
			return true;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (labelShown(((android.view.ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** From home, past the welcome screen into the online lobby, and joins the round in mode tab. */
	GameView joinOnline(Screens s, int tab) {
		ProfileViewTest.home(s);
		// Leaves 100 s in the current cycle, so the join happens well before the round ends.
		cycleAt(100);
		// Marking the first online visit as done skips the welcome screen, so the online button
		// goes straight to GameView.
		H.m_setGlobalValue("k_firstMulti", "false");
		s.click("btn_online_click:");
		GameView game = s.front(GameView.class);
		// Gives the lobby a second to load before the mode tab is clicked.
		s.idle(1000);
		s.click(s.button("btn_gameType_Click:", tab));
		s.click("btn_joinGame_Click");
		return game;
	}

	@Test
	public void onlineRoundPlaysSubmitsShowsResultsAndGoesOnToTheNextRound() throws Exception {
		Screens s = Screens.launch();
		ProfileViewTest.home(s);
		cycleAt(100);
		s.click("btn_online_click:");
		WelcomeView welcome = s.front(WelcomeView.class);
		// With k_firstMulti not cleared, the first visit shows the welcome screen with the guest
		// name.
		assertEquals("GUEST10001", welcome.lbl_username_welcome.getText().toString());
		s.click("btn_startgame_click");
		GameView game = s.front(GameView.class);
		WaitingMP lobby = (WaitingMP) game.waitingView;
		s.idle(1000);
		// The lobby countdown must drop by exactly 2 over 2 s of idle time.
		int countdown = Integer.parseInt(lobby.lbl_time.getText().toString());
		s.idle(2000);
		assertEquals(countdown - 2, Integer.parseInt(lobby.lbl_time.getText().toString()));
		s.click(s.button("btn_gameType_Click:", 0));
		assertEquals(1, GameManager.currentManager.gameType);
		s.click("btn_joinGame_Click");
		assertFalse(game.waitingView.isVisiable);
		// The board's letters must appear in the stored game data between ~0~ and the first |.
		assertTrue(GameManager.currentManager.gameData.contains("~0~" + SinglePlayerTest.letters(game.board) + "|"));
		long gameId = GameManager.currentManager.gameID;

		String six = SinglePlayerTest.firstWordOfLength(6);
		// The same six-letter word traced twice gives 1 and then 3; the first find also brings up
		// the achievement popup.
		assertEquals(1, SinglePlayerTest.trace(game.board, six));
		s.waitFor(() -> achievementShown(game.getWindow().getDecorView()), 3000);
		assertTrue(achievementShown(game.getWindow().getDecorView()));
		assertEquals(3, SinglePlayerTest.trace(game.board, six));
		// A second player's score, so the results list holds two rows.
		submit("other1", gameId, 1, 5, 5, 2, "EAT", 90000);

		SinglePlayerTest.play(s, () -> s.front() instanceof ResultView, 120);
		// The app's own submit carries the game id, classic score 13 and a tid with only the bit
		// at the found word's index set.
		assertEquals(String.valueOf(gameId), server.lastSubmit.get("gameid"));
		assertEquals("13", server.lastSubmit.get("classicscore"));
		assertEquals("1|0|1", server.lastSubmit.get("cds"));
		assertEquals(String.valueOf(1 << GameManager.currentManager.allWords.indexOf(six)), server.lastSubmit.get("tid"));
		assertEquals(13, GameManager.currentManager.xp, 0);
		ResultView results = s.front(ResultView.class);
		assertEquals(2, results.list_results.getAdapter().getCount());
		assertEquals(1, results.myRanka);

		// Playing on past the results returns to the game screen with the next game id, gameId +
		// 1.
		SinglePlayerTest.play(s, () -> s.front() instanceof GameView, 60);
		s.idle(1000);
		assertEquals(gameId + 1, GameManager.currentManager.gameID);
		assertFalse(game.waitingView.isVisiable);
		GameServer.Player me = server.players.values().iterator().next();
		assertEquals(1, me.achievements[1]);
		assertEquals(1, me.achievements[3]);
	}

	@Test
	public void longestWordRoundKeepsTheXpAndLevelStartAndShowsPercentAndWinAchievements() throws Exception {
		server.player(InstanceID.getInstance(RuntimeEnvironment.getApplication()).getId()).xp = 47000; // level 22: 46200 to 50600, more than a round's XP
		Screens s = Screens.launch();
		GameView game = joinOnline(s, 2);
		GameManager gm = GameManager.currentManager;
		assertEquals(1, SinglePlayerTest.trace(game.board, gm.allWords.get(0)));
		assertTrue(gm.xp > 47000);
		// Achievement 51 must complete while the round is still running, hence the wait.
		Achievement percent = Achievement.getAllAchievements().get(51); // longest word with over 66% of the time left
		s.waitFor(percent::isComplete, 3000);
		assertTrue(percent.isComplete());

		SinglePlayerTest.play(s, () -> s.front() instanceof ResultView, 120);
		// The level start stays 46200, level 22's, after the round.
		assertEquals(46200, gm.xpofcurrentlevel);
		ResultView results = s.front(ResultView.class);
		assertEquals(1, results.myRanka);
		String won = Achievement.getAllAchievements().get(57).description; // first place once
		// Polls up to 100 times at 200 ms for the win achievement's label, which appears some time
		// after the results screen.
		for (int i = 0; i < 100 && !labelShown(results.getWindow().getDecorView(), won); i++)
			s.idle(200);
		assertTrue(labelShown(results.getWindow().getDecorView(), won));
	}

	@Test
	public void tenPlayersGetTopRowsOwnRowAndRatingArrowAndExitGoesHome() throws Exception {
		Screens s = Screens.launch();
		GameView game = joinOnline(s, 0);
		SinglePlayerTest.trace(game.board, SinglePlayerTest.firstWordOfLength(3));
		// Eleven other players score 10 to 20 against this player's one three-letter word, which
		// puts the player 12th.
		for (int i = 0; i < 11; i++)
			submit("other" + i, GameManager.currentManager.gameID, 1, 10 + i, 10 + i, 3, "EAT", 90000);
		SinglePlayerTest.play(s, () -> s.front() instanceof ResultView, 120);
		ResultView results = s.front(ResultView.class);
		assertEquals(12, results.myRanka);
		android.widget.ListAdapter rows = results.list_results.getAdapter();
		// Row 0 is drawn with the rv_1000 layout and row 3 with rv_2000.
		assertEquals(R.id.rv_1000, rows.getView(0, null, results.list_results).getId());
		assertEquals(R.id.rv_2000, rows.getView(3, null, results.list_results).getId());
		assertTrue(results.iv_ratingDiff.getDrawable() != null);
		// Gives the banner 200 ms to be added before the view tree is searched.
		s.idle(200);
		assertTrue(banner(results.getWindow().getDecorView()));

		s.click("btn_Exit_Click");
		s.front(HomeView.class);
		// Leaving the results removes the banner from that screen's view tree.
		assertFalse(banner(results.getWindow().getDecorView()));
	}

	@Test
	public void unreachableOrUndecryptableBoardsCloseTheGame() throws Exception {
		Screens s = Screens.launch();
		HomeView home = ProfileViewTest.home(s);
		H.m_setGlobalValue("k_firstMulti", "false");
		// The port is kept so the restarted server answers on the same port the app uses.
		int port = server.port();
		server.stop();
		s.click("btn_online_click:");
		// With no server, the online button's request fails and home stays in front.
		s.idle(2000);
		s.front(HomeView.class);

		server = GameServer.start(port);
		// Home shows its refresh button after the failed sync; tapping it connects to the
		// restarted server.
		s.waitFor(() -> home.btn_refresh.getVisibility() == android.view.View.VISIBLE, 10000);
		s.click(home.btn_refresh);
		s.waitFor(() -> HomeViewTest.online(home), 10000);
		s.click("btn_online_click:");
		GameView game = s.front(GameView.class);
		ASIHTTPRequest garbage = new ASIHTTPRequest();
		garbage.responseString = "not a board";
		// A reply that is not an encrypted board must finish the game screen at once.
		GameManager.currentManager.InfoRequestFinished(garbage);
		assertTrue(game.isFinishing());
	}

	static String clock(int ms) {
		// Formats milliseconds as seconds and milliseconds, the way the results show them: 12345
		// becomes 12"345.
		return String.format("%02d\"%03d", ms / 1000, ms % 1000);
	}

	@Test
	public void longestWordResultsShowTimesOfTenSecondsAndMoreWithEveryDigit() throws Exception {
		Screens s = Screens.launch();
		GameView game = joinOnline(s, 2);
		// Waiting 15 s before the find makes the player's own longest-word time at least ten
		// seconds.
		s.idle(15000);
		SinglePlayerTest.trace(game.board, GameManager.currentManager.allWords.get(0));
		s.idle(500);
		int mine = GameManager.currentManager.longestWordTime;
		for (int i = 0; i < 4; i++)
			submit("other" + i, GameManager.currentManager.gameID, 3, 5, 5, 3, "EAT", 12345 + 11111 * i);
		SinglePlayerTest.play(s, () -> s.front() instanceof ResultView, 120);
		ResultView results = s.front(ResultView.class);
		android.widget.ListAdapter rows = results.list_results.getAdapter();
		assertEquals(5, rows.getCount());
		for (int i = 0; i < rows.getCount(); i++)
			assertEquals(clock(Integer.parseInt(((String[]) rows.getItem(i))[8])),
					((UILabel) rows.getView(i, null, results.list_results).findViewById(R.id.rv_7)).getText().toString());
		// The own row, rv_3000, shows this player's time in the same form.
		assertEquals(clock(mine), ((UILabel) results.findViewById(R.id.rv_3000).findViewById(R.id.rv_7)).getText().toString());
	}

	@Test
	public void aBoardWithMissingFieldsClosesTheGameOnJoin() throws Exception {
		Screens s = Screens.launch();
		ProfileViewTest.home(s);
		H.m_setGlobalValue("k_firstMulti", "false");
		s.click("btn_online_click:");
		GameView game = s.front(GameView.class);
		s.idle(1000);
		// The server's private encrypt is called through reflection to build a reply in the
		// server's own encoding.
		java.lang.reflect.Method encrypt = GameServer.class.getDeclaredMethod("encrypt", String.class);
		encrypt.setAccessible(true);
		ASIHTTPRequest info = new ASIHTTPRequest();
		// A board line with counts but no letters and no words.
		info.responseString = (String) encrypt.invoke(null, "8\n3:5|4:2~36~0\n100");
		try {
			GameManager.currentManager.InfoRequestFinished(info);
		} catch (RuntimeException expected) {
			// newGame fails on the board without letters and words, as the request thread swallows it
		}
		// Joining with that broken board closes the game.
		s.click("btn_joinGame_Click");
		assertTrue(game.isFinishing());
	}
}
