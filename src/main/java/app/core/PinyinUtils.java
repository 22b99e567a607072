package app.core;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/** Chinese names as pinyin (lower case, no tones), through pinyin4j's dictionary. */
public final class PinyinUtils {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private PinyinUtils() {
    }

    /**
     * One entry per character: the first reading of a Chinese character, any other character as
     * it is.
     */
    public static List<String> parse(String text) {
        List<String> syllables = new ArrayList<>();
        if (text == null) {
            return syllables;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                SpeechLogger.warn("[SpeechSDK]Pinyin", e.toString());
            }
            syllables.add(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return syllables;
    }

    /** The syllables of parse(text) joined, e.g. "张三" gives "zhangsan"; "" for null. */
    public static String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (String syllable : parse(text)) {
            sb.append(syllable);
        }
        return sb.toString();
    }
}
