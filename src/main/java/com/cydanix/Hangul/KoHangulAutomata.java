package com.cydanix.Hangul;

/**
 * Turns a string of Hangul compatibility jamo (ㄱ…ㅎ, ㅏ…ㅣ), as traced on the Korean board,
 * into the text that is shown and submitted.
 */
public abstract class KoHangulAutomata {

	/**
	 * Returns the text to show and submit, built from the traced jamo.
	 */
	public abstract String convert(String text);
}
