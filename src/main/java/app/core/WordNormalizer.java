package app.core;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Words as the offline grammar takes them: no whitespace, emoji or punctuation, lower case.
 */
public final class WordNormalizer {
    public static final Pattern REMOVED = Pattern.compile(
            "[\\s\\p{Punct}\\p{IsPunctuation}\\p{So}]|[\ud83c\udc04-\ud83e\udde6]");

    private WordNormalizer() {
    }

    /**
     * prio is the word's weight in the grammar (the compiler's own business); words are cleaned
     * the same way whatever it is. English words keep their inner spaces as single spaces.
     */
    public static String normalize(String word, int prio) {
        if (word == null) {
            return "";
        }
        String trimmed = word.trim().toLowerCase(Locale.ROOT);
        if (SpeechConfig.isEnglish()) {
            return trimmed.replaceAll("[^\\p{L}\\p{Nd} ]", "").replaceAll(" +", " ").trim();
        }
        return REMOVED.matcher(trimmed).replaceAll("");
    }
}
