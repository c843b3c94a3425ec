package com.cydanix.kelimeavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.cydanix.UIKit.H;
import com.google.android.gms.iid.InstanceID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/** J20 the achievements screen. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsViewTest {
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

	@Test
	public void gridShowsEarnedTotalPointsAndATappedTileNamesItself() {
		GameServer.Player me = server.player(InstanceID.getInstance(RuntimeEnvironment.getApplication()).getId());
		me.achievements[0] = 1; // one-time, 2 points
		me.achievements[3] = 1; // one-time, 5 points
		me.achievements[15] = 11; // 11 of 55
		Screens s = Screens.launch();
		ProfileViewTest.home(s);
		// Only the two one-time entries count as earned, not the one at 11 of 55, so reaching 2
		// shows the server data has loaded.
		s.waitFor(() -> Achievement.Earned() == 2, 10000);
		s.click("btn_achievements_click:");
		AchievementsView av = s.front(AchievementsView.class);
		s.waitFor(() -> av.lbl_achHeader.getText().length() > 0, 10000);

		// The 7 is the point total of the two earned achievements, 2 plus 5.
		assertEquals(H.F(Plist.readStringValue("profile_ach_txt_leftachivemnts"), 2, 62, 7), av.lbl_achHeader.getText().toString());
		assertEquals(61, av.achViews.size());
		assertEquals(Achievement.getAllAchievements().get(0).name, av.lbl_achDescHeader.getText().toString());
		assertTrue(ProfileViewTest.shows((android.widget.ImageView) av.achViews.get(0).getChildAt(1), "achievementsmall_1"));

		s.click(s.button("btn_ach_Click:", 14)); // tile 14 is achievement 15: achievement 2 has no tile
		Achievement tapped = Achievement.getAllAchievements().get(15);
		assertEquals(tapped.name, av.lbl_achDescHeader.getText().toString());
		assertEquals(tapped.description, av.lbl_achDescDescription.getText().toString());
		// The tapped tile's third child shows its progress: 11 of 55 is 20, after a percent sign.
		assertEquals("%20", ((com.cydanix.UIKit.UILabel) av.achViews.get(14).getChildAt(2)).getText().toString());

		// Coming back to the screen builds the grid again in place of the old one.
		s.leaveAndReturn();
		// Gives the rebuild time to run before the tiles are counted.
		s.idle(200);
		assertEquals(61, av.achViews.size());
		assertEquals(61 + 1, av.sv_ach.contentView.getChildCount()); // the tiles and the header
	}
}
