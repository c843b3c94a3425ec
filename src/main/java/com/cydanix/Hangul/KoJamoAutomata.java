package com.cydanix.Hangul;

/**
 * Composes compatibility jamo into precomposed syllables (U+AC00..U+D7A3):
 * ㄱㅗㄱㅏㅁㅈㅏ → 고감자. Non-jamo characters pass through unchanged.
 * Jamo that cannot be part of a syllable (a vowel with no initial consonant, a consonant
 * with no vowel) make convert return the input unchanged, unless force is set, in which
 * case they are kept as they are and the rest is composed.
 */
public class KoJamoAutomata extends KoHangulAutomata {

	// Standard index orders: 19 initials, 21 medials, 28 finals (index 0 = no final).
	private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
	private static final String MEDIALS = "ㅏㅐㅑㅒㅓㅔㅕㅖㅗㅘㅙㅚㅛㅜㅝㅞㅟㅠㅡㅢㅣ";
	/**
	 * Index 0 is a placeholder for no final, so a real final always has index 1 or more; isFinal
	 * depends on this.
	 */
	private static final String FINALS = "\0ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ";

	// Each entry: first jamo, second jamo, compound.
	private static final String[] COMPOUND_MEDIALS = {
		"ㅗㅏㅘ", "ㅗㅐㅙ", "ㅗㅣㅚ", "ㅜㅓㅝ", "ㅜㅔㅞ", "ㅜㅣㅟ", "ㅡㅣㅢ"
	};
	private static final String[] COMPOUND_FINALS = {
		"ㄱㅅㄳ", "ㄴㅈㄵ", "ㄴㅎㄶ", "ㄹㄱㄺ", "ㄹㅁㄻ", "ㄹㅂㄼ",
		"ㄹㅅㄽ", "ㄹㅌㄾ", "ㄹㅍㄿ", "ㄹㅎㅀ", "ㅂㅅㅄ"
	};

	/**
	 * When false, one jamo that cannot join a syllable makes convert return the whole input
	 * unchanged.
	 */
	private final boolean force;

	public KoJamoAutomata(boolean force) {
		this.force = force;
	}

	@Override
	public String convert(String text) {
		if (text == null)
			return null;
		StringBuilder out = new StringBuilder();
		int i = 0;
		int n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			if (!isJamo(c)) {
				out.append(c);
				i++;
				continue;
			}
			// A syllable needs an initial consonant followed by a vowel.
			int initial = INITIALS.indexOf(c);
			// A vowel or a compound consonant cannot start a syllable, nor can a consonant without
			// a following vowel. Past the end charAt gives 0, which isMedial rejects.
			if (initial < 0 || !isMedial(charAt(text, i + 1))) {
				if (!force)
					return text;
				out.append(c);
				i++;
				continue;
			}
			i++;

			char medial = text.charAt(i++);
			char compound = combine(COMPOUND_MEDIALS, medial, charAt(text, i));
			if (compound != 0) {
				medial = compound;
				i++;
			}

			// A consonant is a final only if no vowel follows it; otherwise it starts the next syllable.
			char fin = 0;
			char c1 = charAt(text, i);
			// Looking one past the consonant keeps ㄱㅏㄱㅏ as 가가 rather than 각 followed by a lone ㅏ.
			if (isFinal(c1) && !isMedial(charAt(text, i + 1))) {
				fin = c1;
				i++;
				compound = combine(COMPOUND_FINALS, fin, charAt(text, i));
				// A compound final splits again when a vowel follows its second half: ㄷㅏㄹㄱㅣ gives
				// 달기, not 닭 followed by ㅣ.
				if (compound != 0 && !isMedial(charAt(text, i + 1))) {
					fin = compound;
					i++;
				}
			}

			int finalIndex = fin == 0 ? 0 : FINALS.indexOf(fin);
			// Worked example: 가 is 0xAC00 + (0*21 + 0)*28 + 0. 각 adds final index 1, and 개 adds 28
			// for medial ㅐ (index 1).
			out.append((char) (0xAC00 + (initial * 21 + MEDIALS.indexOf(medial)) * 28 + finalIndex));
		}
		return out.toString();
	}

	// The character at index, or 0 past the end.
	private static char charAt(String s, int index) {
		return index < s.length() ? s.charAt(index) : 0;
	}

	private static boolean isJamo(char c) {
		// Compatibility jamo block U+3131..U+3163, consonants and vowels alike.
		return c >= '\u3131' && c <= '\u3163';
	}

	private static boolean isMedial(char c) {
		return c != 0 && MEDIALS.indexOf(c) >= 0;
	}

	private static boolean isFinal(char c) {
		return c != 0 && FINALS.indexOf(c) > 0;
	}

	// The compound of a and b from table, or 0 if they do not combine.
	private static char combine(String[] table, char a, char b) {
		for (String entry : table) {
			if (entry.charAt(0) == a && entry.charAt(1) == b)
				return entry.charAt(2);
		}
		return 0;
	}
}
