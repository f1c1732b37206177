/*
 * Reduces Hangul text to its initial consonants. Each precomposed syllable becomes the
 * compatibility jamo of its leading consonant, and every other character is copied unchanged.
 * splitString walks the string and hands each char to splitChar, which uses getCategory to find
 * the Unicode block of the char and rewrites only KOREAN_SYLLABLE chars. The index into
 * INITIAL_PHONEMES follows the standard Hangul syllable layout starting at U+AC00: 19 initials ×
 * 21 medials × 28 finals.
 */
package com.cysanix.tcloud.agent.util;

public class KoreanUtil {
	// 초성
	static final String[] INITIAL_PHONEMES = {
		"\u3131", "\u3132", "\u3134", "\u3137", "\u3138", "\u3139", "\u3141", 
		"\u3142", "\u3143", "\u3145", "\u3146", "\u3147", "\u3148", "\u3149", 
		"\u314a", "\u314b", "\u314c", "\u314d", "\u314e"};
	
	// 중성
	static final String[] MEDIAL_VOWELS    = { 
		"\u314f", "\u3150", "\u3151", "\u3152", "\u3153", "\u3154", "\u3155",
		"\u3156", "\u3157", "\u3158", "\u3159", "\u315a", "\u315b", "\u315c", 
		"\u315d", "\u315e", "\u315f", "\u3160", "\u3161", "\u3162", "\u3163" }; 
	
	// 종성
	static final String[] FINAL_CONSONANTS = {
		" ", "\u3131", "\u3132", "\u3133", "\u3134", "\u3135", "\u3136",
		"\u3137", "\u3139", "\u313a", "\u313b", "\u313c", "\u313d", "\u313e",
		"\u313f", "\u3140", "\u3141", "\u3142", "\u3144", "\u3145", "\u3146",
		"\u3147", "\u3148", "\u314a", "\u314b", "\u314c", "\u314d", "\u314e" }; 
		
    enum Category {
		KOREAN_SYLLABLE,
		KOREAN_COMPATIBILITY_JAMO,
		KOREAN_INITIAL_PHONEME,
		KOREAN_MEDIAL_VOWELS, 
		KOREAN_FINAL_CONSONANT,
		
		ENGLISH_UPPER_CASE,
		ENGLISH_LOWER_CASE,
		NUMERRAL,
		BLANK,
		C_OTHER,
	}
    
    /**
     * The ranges are tested in order and the first match wins. Anything outside them, such as
     * punctuation or other scripts, is C_OTHER.
     */
    private static Category getCategory(char ch) {
	    if ('\uac00' <= ch && ch <= '\uD7a3') { // 한글 음절
	    	return Category.KOREAN_SYLLABLE;
	    }
	    if (('\u3131' <= ch && ch <= '\u318E')) { // 한글 낱자 - 자음, 모음 
	    	return Category.KOREAN_COMPATIBILITY_JAMO;
	    }
	    if (('\u1100' <= ch && ch <= '\u1159')) { // 한글 첫소리
	    	return Category.KOREAN_INITIAL_PHONEME;
	    }
	    if (('\u1161' <= ch && ch <= '\u11A2')) { // 한글 중성
	    	return Category.KOREAN_MEDIAL_VOWELS;
	    }
	    if (('\u11A8' <= ch && ch <= '\u11F9')) { // 한글 끝소리
	    	return Category.KOREAN_FINAL_CONSONANT;
	    }
	    if (('A' <= ch && ch <= 'Z')) {
	    	return Category.ENGLISH_UPPER_CASE;
	    }
	    if (('a' <= ch && ch <= 'z')) {
	    	return Category.ENGLISH_LOWER_CASE;
	    }
	    if (('0' <= ch && ch <= '9')) { 
	    	return Category.NUMERRAL;
	    }
	    if (' ' == ch ) { 
	    	return Category.BLANK;
	    }
	    return Category.C_OTHER;
	}
    
    private static char splitChar(char ch) {
		// A NUL char is returned as NUL before any category lookup.
		if (ch == 0) {
			return 0;
		}

		Category catValue = getCategory(ch);
		char retValue = ch;
		if (catValue == Category.KOREAN_SYLLABLE) {
			// 한글 음절일 경우 초성을 추출해 낸다,자음,모음 등은 그대로 반환하면 된다.
			ch -= 0xac00;
			int finalPos = ch % 28;

			// The final position is subtracted first so the division by 28 is exact. Example:
			// U+AE4C minus U+AC00 is 588; 588 % 28 = 0, 588 / 28 = 21, and 21 / 21 = 1, so
			// INITIAL_PHONEMES[1] is returned.
			int firstPos = ((ch - finalPos) / 28) / 21;
			retValue = INITIAL_PHONEMES[firstPos].toCharArray()[0];
		} else if (catValue == Category.KOREAN_COMPATIBILITY_JAMO) {
			retValue = ch;
		} else if (ch == 0) {
			retValue = 0;
		}
		return retValue;
	}
    
    /**
     * A null or empty input returns "". Otherwise the output has exactly one char for each input
     * char.
     */
    static String splitString(String string) { 
    	String value = "";
		if (string == null) {
			return value;
		}
		int length = string.length();
		if (length == 0) {
			return value;
		}

		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < length; i++) { 
			char ch = string.charAt(i);
			char c = splitChar(ch);
			buf.append(c);
		} 
		return buf.toString();		
    }
}
