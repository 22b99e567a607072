package app.core;

import java.util.UUID;

/** Message ids and a digit test for recognized text. */
public final class IdGenerator {

    private IdGenerator() {
    }

    /** A new random id without dashes. */
    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** True when text holds an ASCII or full-width digit; false for null. */
    public static boolean containsNumber(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
