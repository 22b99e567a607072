package app.core;

/**
 * Stringスクランブルを解くクラス
 */
public class StringDecoder {

    /**
     * スクランブルを解く
     *
     * @param s    スクランブルの文字列
     * @param init スクランブルを解くときに使用する隠しのInt値
     * @return String 正規の文字列
     */
    public static String xorString(String s, int init) {
        int keys = init + 8;
        char[] cs = s.toCharArray();//文字列を文字配列に変換する
        int cslength = cs.length;//文字配列の長さ
        int ix = 0;
        do {
            if (ix != cslength) {
                cs[ix] = (char) (cs[ix] ^ (keys & 0x5f)); //元の文字列を解読して、それぞれのAscii値に変換される
                keys -= 3;
                ix++;
            } else {
                //文字配列から文字列に変換して
                return String.valueOf(cs, 0, cslength).intern();
            }
        } while (true);
    }
}
