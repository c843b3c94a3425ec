/*
 * Checks the best-players screen and the high-score boards against a local GameServer seeded with
 * players, ratings and submitted rounds. Each test starts as a returning player whose server
 * record, me, is found by the app's instance id. best() walks from home to BestView and waits for
 * the top-percent label, the sign that the summary reply has landed. rows() reads each board row
 * through the list adapter the way the screen draws it, so assertions compare plain strings. The
 * last test feeds raw reply text straight into the parse methods to pin down the line format.
 */
package com.cydanix.kelimeavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIButton;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.google.android.gms.iid.InstanceID;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/** J14 own rank and rating, J15 leaderboards; the high.php summary, rows and own row they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
	/**
	 * Started fresh for each test by Screens.returningPlayer and stopped in stopServer.
	 */
	GameServer server;
	GameServer.Player me;

	@Before
	public void returningPlayer() throws Exception {
		server = Screens.returningPlayer();
		// The server keys players by the same instance id the app sends, so changes to me show up
		// in the app's replies.
		me = server.player(InstanceID.getInstance(RuntimeEnvironment.getApplication()).getId());
	}

	@After
	public void stopServer() {
		Screens.finish();
		server.stop();
	}

	BestView best(Screens s) {
		ProfileViewTest.home(s);
		s.click("btn_best_click:");
		BestView best = s.front(BestView.class);
		// Blocks for up to 10 s until the summary reply has filled the percent label, so callers
		// read labels that are already filled in.
		s.waitFor(() -> best.lbl_mypercent.getText().length() > 0, 10000);
		return best;
	}

	static View row(HighScoresView hs, int i) {
		// Passes no recycled view, so each call builds a row from the adapter's current data.
		return hs.list_highScores.getAdapter().getView(i, null, hs.list_highScores);
	}

	/** Each row as "rank level name score", the way the list draws it. */
	static List<String> rows(HighScoresView hs) {
		List<String> rows = new ArrayList<>();
		// A null adapter means the board has not loaded yet; it counts as zero rows instead of
		// throwing.
		for (int i = 0; hs.list_highScores.getAdapter() != null && i < hs.list_highScores.getAdapter().getCount(); i++) {
			View row = row(hs, i);
			rows.add(((UILabel) row.findViewById(R.id.hs_rank)).getText() + " " + ((UILabel) row.findViewById(R.id.hs_lvl)).getText()
					+ " " + ((UILabel) row.findViewById(R.id.hs_name)).getText() + " " + ((UILabel) row.findViewById(R.id.hs_score)).getText());
		}
		return rows;
	}

	@Test
	public void bestViewShowsNickRatingRankPlayersAndTopPercent() {
		// Ratings 1600, 1400 and 1300 around the player's own 1500 put the player 2nd of 4
		// players, in the top 50 percent.
		server.player("a").rating = 1600;
		server.player("b").rating = 1400;
		server.player("c").rating = 1300;
		Screens s = Screens.launch();
		BestView best = best(s);
		assertEquals(me.nick, best.lbl_name.getText().toString());
		assertEquals("1500", best.lbl_myrating.getText().toString());
		assertEquals("2", best.lbl_myrank.getText().toString());
		assertEquals("4", best.lbl_players_count.getText().toString());
		assertEquals(H.upperCaseForLang(String.format(Plist.readStringValue("best_toppercent"), 50)), best.lbl_mypercent.getText().toString());
	}

	@Test
	public void fourButtonsOpenTheirBoardsAndTabsReloadByTimeframe() throws Exception {
		server.player("alice").nick = "ALICE";
		server.player("alice").rating = 1700;
		server.player("bob").nick = "BOB";
		// Alice submits one round in each of modes 1, 2 and 3, with XP 4520, 1234 and 77. Bob's
		// classic round is dated ten days back through the server clock, which is reset right
		// after.
		OnlineRoundTest.submit("alice", 1, 1, 4520, 40, 1, "AB", 9);
		OnlineRoundTest.submit("alice", 2, 2, 1234, 10, 1, "AB", 9);
		OnlineRoundTest.submit("alice", 3, 3, 77, 10, 1, "AB", 9);
		long now = System.currentTimeMillis();
		server.clock = () -> now - 10L * 24 * 60 * 60 * 1000;
		OnlineRoundTest.submit("bob", 4, 1, 3980, 30, 1, "AB", 9);
		server.clock = System::currentTimeMillis;
		Screens s = Screens.launch();
		best(s);

		// Classic last: its board stays open for the timeframe tabs.
		String[] buttons = { "btn_rating_Click:", "btn_rasyonel_Click:", "btn_idealist_Click:", "btn_classic_Click:" };
		// The gametype each button must open, in button order, and the top row each board must
		// show: Alice's rating, then her XP in that mode.
		int[] modes = { 0, 2, 3, 1 };
		String[] top = { "1 8 ALICE 1700", "1 8 ALICE 1,234", "1 8 ALICE 77", "1 8 ALICE 4,520" };
		for (int i = 0; i < 4; i++) {
			s.click(buttons[i]);
			HighScoresView hs = s.front(HighScoresView.class);
			// Each board holds three rows: Alice, Bob and the player.
			s.waitFor(() -> rows(hs).size() == 3, 10000);
			assertEquals(modes[i], hs.gametype);
			assertEquals(top[i], rows(hs).get(0));
			// The timeframe tab strip shows on the score boards but stays hidden on the rating
			// board (gametype 0).
			assertEquals(modes[i] == 0 ? View.INVISIBLE : View.VISIBLE, hs.vi_buttons.getVisibility());
			if (i < 3)
				s.back();
		}

		// Bob scored ten days ago: out of the daily and weekly boards, in the monthly and overall ones.
		HighScoresView classic = s.front(HighScoresView.class);
		// The board as first opened leaves out Bob's old round, so he sits 3rd with 0.
		assertTrue(rows(classic).contains("3 6 BOB 0"));
		UIButton[] tabs = { classic.btn_montly, classic.btn_weekly, classic.btn_overall };
		// Monthly, then weekly, then overall: the switch back to weekly shows the tab really
		// reloads, because Bob drops to 0 again.
		String[] bob = { "2 6 BOB 3,980", "3 6 BOB 0", "2 6 BOB 3,980" };
		for (int i = 0; i < tabs.length; i++) {
			String expected = bob[i];
			s.click(tabs[i]);
			s.waitFor(() -> rows(classic).contains(expected), 10000);
			assertTrue(tabs[i].getTag() + ": " + rows(classic), rows(classic).contains(expected));
		}
		// The player never submitted a round, so the own row shows rank 3, 0 XP and level 1 with
		// the non-pro icon.
		assertEquals("3", classic.lbl_myscore_rank.getText().toString());
		assertEquals("0", classic.lbl_myscore_exp.getText().toString());
		assertEquals(H.CAPS(me.nick), classic.lbl_myscore_name.getText().toString());
		assertEquals("1", classic.lbl_myscore_lvl.getText().toString());
		assertTrue(ProfileViewTest.shows(classic.iv_myscore_lvl, "lvl_min_nopro"));
	}

	@Test
	public void aBoardThatCannotBeLoadedCloses() {
		Screens s = Screens.launch();
		best(s);
		// The server is stopped only after BestView has loaded, so the failing request is the
		// classic board's own.
		server.stop();
		s.click("btn_classic_Click:");
		// The board was started, as the last entry in s.started, even though it does not stay on
		// screen.
		assertEquals(HighScoresView.class, s.started.get(s.started.size() - 1));
		s.idle(400);
		assertTrue(s.front() instanceof HomeView); // the best screen closes too when it can't reload
	}

	@Test
	public void highScoreLinesParseIntoSummaryRowsIconsAndTheOwnRow() {
		Screens s = Screens.launch();
		BestView best = best(s);
		// 5000 registered players is the base for the top percent: rank 1234 gives 24 percent, the
		// fraction dropped, and rank 9000, past the total, is capped at 100.
		H.m_setGlobalValue("RegisteredPlayersCount", "5000");
		// The own rank and rating come from the last line, 1234|1523, and the rank is shown
		// grouped as 1,234.
		best.ParseBestResponse("ALICE|1700|1||13|31\n1234|1523");
		assertEquals("1523", best.lbl_myrating.getText().toString());
		assertEquals("1,234", best.lbl_myrank.getText().toString());
		assertEquals(H.upperCaseForLang(String.format(Plist.readStringValue("best_toppercent"), 24)), best.lbl_mypercent.getText().toString());
		best.ParseBestResponse("9000|1400");
		assertEquals(H.upperCaseForLang(String.format(Plist.readStringValue("best_toppercent"), 100)), best.lbl_mypercent.getText().toString());

		s.click("btn_classic_Click:");
		HighScoresView hs = s.front(HighScoresView.class);
		// Waits for the real reply, the player's row alone, before replacing it with a hand-built
		// one.
		s.waitFor(() -> rows(hs).size() == 1, 10000);
		ASIHTTPRequest reply = new ASIHTTPRequest();
		// The blank line and the one-field line x give no rows, and the two-field last line fills
		// the own rank and XP.
		reply.responseString = "ALICE|4520|1|android|13|31\nBOB|3980|0||NOAVATAR|12\n\nCAROL|100|1||NOAVATAR|20\nDAVE|99|1||NOAVATAR|3\nx\n57|880";
		hs.highScoreRequestPass(reply);
		assertEquals(java.util.Arrays.asList("1 31 ALICE 4,520", "2 12 BOB 3,980", "3 20 CAROL 100", "4 3 DAVE 99"), rows(hs));
		assertEquals("57", hs.lbl_myscore_rank.getText().toString());
		assertEquals("880", hs.lbl_myscore_exp.getText().toString());
		// Icons follow the pro flag and the level tier: Alice (level 31) tier 3, Carol (20) tier
		// 2, Dave (3) tier 1, and Bob, with pro flag 0, the non-pro icon.
		String[] icons = { "lvl_min_3", "lvl_min_nopro", "lvl_min_2", "lvl_min_1" };
		for (int i = 0; i < icons.length; i++)
			assertTrue(icons[i], ProfileViewTest.shows((UIImageView) row(hs, i).findViewById(R.id.hs_lvl_icon), icons[i]));
		// Only Alice's row has a non-empty fourth field, and only her cup image loads; it loads in
		// the background, hence the wait.
		UIImageView alice = (UIImageView) row(hs, 0).findViewById(R.id.hs_cup);
		s.waitFor(() -> alice.getDrawable() != null, 10000);
		assertNotNull(alice.getDrawable());
		assertNull(((UIImageView) row(hs, 1).findViewById(R.id.hs_cup)).getDrawable());
	}
}
