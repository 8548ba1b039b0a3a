// Stand-in for the Haxe standard library/runtime (not served by any registry): only what haxe.root.TSF
// and _Array.ArrayIterator call.
package haxe.lang;

import haxe.root.Array;

/** Haxe String methods on java.lang.String. */
public final class StringExt {

    private StringExt() {
    }

    /** len null means to the end; negative pos counts from the end. */
    public static String substr(String s, int pos, Object len) {
        final int l = s.length();
        if (pos < 0) {
            pos = Math.max(0, l + pos);
        }
        int n = len == null ? l : Runtime.toInt(len);
        if (n < 0) {
            n = l + n - pos;
        }
        n = Math.min(n, l - pos);
        return n <= 0 ? "" : s.substring(pos, pos + n);
    }

    public static int indexOf(String s, String sub, Object startIndex) {
        return startIndex == null ? s.indexOf(sub) : s.indexOf(sub, Runtime.toInt(startIndex));
    }

    /** An empty delimiter splits into single characters; empty pieces are kept. */
    public static Array<String> split(String s, String delim) {
        final Array<String> result = new Array<String>(new String[]{});
        if (delim.isEmpty()) {
            for (int i = 0; i < s.length(); i++) {
                result.push(String.valueOf(s.charAt(i)));
            }
            return result;
        }
        int from = 0;
        int at;
        while ((at = s.indexOf(delim, from)) >= 0) {
            result.push(s.substring(from, at));
            from = at + delim.length();
        }
        result.push(s.substring(from));
        return result;
    }

    public static String charAt(String s, int i) {
        return i < 0 || i >= s.length() ? "" : String.valueOf(s.charAt(i));
    }
}
