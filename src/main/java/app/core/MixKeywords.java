package app.core;

/**
 * The command words the mixed recognizer looks for, and the name that follows them. The send
 * keyword is optional (null: no offline message command).
 */
public final class MixKeywords {
    public static volatile String callKeyword = "打电话";
    public static volatile String sendKeyword = null;
    public static volatile String smsKeyword = "短信";
    public static volatile String openKeyword = "打开";

    private MixKeywords() {
    }

    public static String getCallKeyword() {
        return callKeyword;
    }

    public static String getSendKeyword() {
        return sendKeyword;
    }

    public static String getSmsKeyword() {
        return smsKeyword;
    }

    public static String getOpenKeyword() {
        return openKeyword;
    }

    /**
     * The name after the first command word found, without a leading "给", e.g. "打电话给张三" gives
     * "张三". Null when there is no command word or nothing follows it.
     */
    public static String extractKeyword(String text) {
        if (text == null) {
            return null;
        }
        for (String keyword : new String[]{callKeyword, sendKeyword, smsKeyword, openKeyword}) {
            if (keyword == null) {
                continue;
            }
            int pos = text.indexOf(keyword);
            if (pos >= 0) {
                String rest = text.substring(pos + keyword.length()).trim();
                if (rest.startsWith("给")) {
                    rest = rest.substring(1);
                }
                return rest.isEmpty() ? null : rest;
            }
        }
        return null;
    }

    /**
     * The online text with the name after its command word replaced by name, e.g. "打电话给张山"
     * with "张三" gives "打电话给张三". Null when the online text has no command word.
     */
    public static String mixText(String onlineText, String name) {
        String onlineName = extractKeyword(onlineText);
        if (onlineName == null) {
            return null;
        }
        return onlineText.substring(0, onlineText.lastIndexOf(onlineName)) + name;
    }
}
