package com.cydanix.kelimeavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cydanix.UIKit.H;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.GameServer;

/** J9: the dictionary on the answers screen of a Turkish game, and the meaning extraction it rests on. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryViewTest {
	GameServer server;

	@Before
	public void returningTurkishPlayer() throws Exception {
		server = GameServer.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putInt("firstOpen", 1).putInt("langIndex", 28).commit();
		// Marks the Silver Pro popup as already shown, so it does not hold the home buttons.
		app.getSharedPreferences("FUGOOPREFSTR", Context.MODE_PRIVATE).edit().putBoolean("SilverPopUpShown", true).commit();
	}

	@After
	public void stopServer() {
		Screens.finish();
		server.stop();
	}

	/** The meanings the stand-in dictionary holds for a word. */
	static List<String> meanings(String word) throws Exception {
		// Reads the file relative to the working directory; each line is the word, a bar, then
		// meanings separated by semicolons, and a word not in the file gives an empty list.
		for (String line : Files.readAllLines(Paths.get("stubs", "standin", "dictionary.txt"), StandardCharsets.UTF_8))
			if (line.startsWith(word + "|"))
				return Arrays.asList(line.substring(word.length() + 1).split(";"));
		return new ArrayList<String>();
	}

	/** Looks the word in the field up and returns the page shown. */
	static String search(Screens s, DictionaryView dict, boolean click) {
		ShadowWebView web = shadowOf(dict.wv_main);
		// The previous load is kept so the wait below ends only when a different page has been
		// loaded.
		ShadowWebView.LoadDataWithBaseURL before = web.getLastLoadDataWithBaseURL();
		if (click)
			s.click("btn_Search_Click");
		else
			s.idle(200); // the screen starts its lookup after 100 ms
		s.waitFor(() -> web.getLastLoadDataWithBaseURL() != before, 10000);
		return web.getLastLoadDataWithBaseURL().data;
	}

	static void assertMeanings(String word, String page) throws Exception {
		assertTrue(page.contains("<h1>" + word + "</h1>"));
		List<String> expected = meanings(word);
		// Splitting on <li> with limit -1 keeps a trailing piece, so pieces minus one is the item
		// count: a page with two items splits into 3 pieces.
		assertEquals(expected.size(), page.split("<li>", -1).length - 1);
		for (String meaning : expected)
			assertTrue(page.contains("<li>" + TextUtils.htmlEncode(meaning) + "</li>"));
	}

	@Test
	public void answersDictionaryButtonShowsTheMeaningsAndLooksUpTypedWords() throws Exception {
		Screens s = Screens.launch();
		HomeView home = s.front(HomeView.class);
		s.waitFor(() -> home.isonline && !H.gameSettings.getString("boardText", "").isEmpty(), 10000);
		s.click("btn_single_click");
		s.back(); // no to the ad SDK's consent screen
		GameView game = s.front(GameView.class);
		s.click("btn_joinGame_Click");
		// Polls every 5 s, for up to 150 s, for the dictionary button that appears with the
		// answers.
		for (int i = 0; i < 30 && game.btn_sozluk.getVisibility() != View.VISIBLE; i++)
			s.idle(5000);
		String word = game.tf_sozluk.getText().toString();
		assertFalse(meanings(word).isEmpty());

		s.click("btn_Sozluk_Click");
		DictionaryView dict = s.front(DictionaryView.class);
		assertMeanings(word, search(s, dict, false));

		dict.tf_word.setText("MASAL");
		assertMeanings("MASAL", search(s, dict, true));
		dict.tf_word.setText("SALATA");
		String page = search(s, dict, true);
		assertMeanings("SALATA", page);
		// The next test shows that getWordMeaning returns nothing for SALATA, and here its page
		// also carries the localised error label.
		assertTrue(page.contains(Plist.readStringValue("lbl_KelimeAnlamlariHata")));

		s.click("btn_Exit_Click");
		s.front(GameView.class);
		assertEquals(View.VISIBLE, game.tf_sozluk.getVisibility());
		assertEquals(View.VISIBLE, game.btn_sozluk.getVisibility());
		assertTrue(game.board.getAnimation() instanceof android.view.animation.ScaleAnimation);
	}

	@Test
	public void meaningsAreTheStrippedRowsOfTheFirstTableAndNeedFiveSettingLines() throws Exception {
		Screens.launch();
		GameManager gm = GameManager.currentManager;
		// With the default settings, the meanings for KALKAN match the file exactly.
		assertEquals(meanings("KALKAN"), gm.getWordMeaning("KALKAN"));
		assertTrue(gm.getWordMeaning("SALATA").isEmpty());

		// Five newline-separated lines: the lookup address with %@ for the word, a block pattern,
		// an unused line, a pattern for each meaning, and a pattern to strip; here the stripping
		// pattern removes tags or AN, so KALKAN becomes KALK.
		gm.dictionary = "http://dict.example/ara?kelime=%@\n<h1>.*?</h1>\nunused\n.+\n<[^>]+>|AN";
		assertEquals(Arrays.asList("KALK"), gm.getWordMeaning("KALKAN"));
		// The same kind of setting with only four lines gives no meanings.
		gm.dictionary = "http://dict.example/ara?kelime=%@\n(?s)<ol class=\"anlam\">.*?</ol>\nunused\n(?s)<li>.*?</li>";
		assertTrue(gm.getWordMeaning("KALKAN").isEmpty());
	}

	@Test(expected = java.io.IOException.class)
	public void aLookupWithoutNetworkFailsInsteadOfFindingNoMeanings() throws Exception {
		Screens.launch();
		GameManager.currentManager.getWordMeaning("KALKAN");
		// The first call succeeds while the server is up; after it stops, the second call must
		// throw rather than return an empty list.
		server.stop();
		GameManager.currentManager.getWordMeaning("KALKAN");
	}
}
