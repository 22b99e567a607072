package app.core;

import java.util.Locale;

/**
 * The language the lite watch is set to follow: the phone's, named as the watch settings name
 * them ("language_english", ...).
 */
public final class LanguageConfig {
    public static final LanguageConfig instance = new LanguageConfig();

    public String getLanguage() {
        String lang = Locale.getDefault().getLanguage();
        switch (lang) {
            case "en":
                return "language_english";
            case "ru":
                return "language_rusia";
            case "ja":
                return "language_japan";
            case "de":
                return "language_german";
            case "es":
                return "language_spanish";
            case "fr":
                return "language_france";
            case "it":
                return "language_italy";
            default:
                return "language_" + lang;
        }
    }
}
