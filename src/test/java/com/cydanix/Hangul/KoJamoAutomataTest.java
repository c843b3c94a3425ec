/*
 * Runs strings of compatibility jamo through a KoJamoAutomata built with false and checks the
 * result: composed syllables with compound vowels and double finals, a final that moves on to
 * start the next syllable, and input left as it is when it cannot form a syllable.
 */
package com.cydanix.Hangul;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Composition of Hangul compatibility jamo into syllables, as the Korean game shows its words. */
public class KoJamoAutomataTest {
	static String convert(String jamo) {
		KoHangulAutomata auto = new KoJamoAutomata(false);
		return auto.convert(jamo);
	}

	@Test
	public void composesSyllablesWithCompoundVowelsAndFinals() {
		assertEquals("고감자", convert("ㄱㅗㄱㅏㅁㅈㅏ"));
		assertEquals("전희원", convert("ㅈㅓㄴㅎㅡㅣㅇㅜㅓㄴ"));
		assertEquals("과", convert("ㄱㅗㅏ"));
		assertEquals("닭이", convert("ㄷㅏㄹㄱㅇㅣ"));
		assertEquals("않다", convert("ㅇㅏㄴㅎㄷㅏ"));
		assertEquals("달가", convert("ㄷㅏㄹㄱㅏ"));
		assertEquals("아빠", convert("ㅇㅏㅃㅏ"));
	}

	@Test
	public void leavesWhatCannotFormSyllablesUnchanged() {
		assertEquals("ㅏㄱ", convert("ㅏㄱ"));
		assertEquals("ㄱ", convert("ㄱ"));
		assertEquals("ㄱㅏㅏ", convert("ㄱㅏㅏ"));
		assertEquals("ABC", convert("ABC"));
		// With the constructor flag true, a doubled consonant after an open syllable stays a
		// separate jamo.
		assertEquals("가ㄸ", new KoJamoAutomata(true).convert("ㄱㅏㄸ"));
	}
}
