// Stand-in for the Haxe standard library/runtime (not served by any registry): only what haxe.root.TSF
// and _Array.ArrayIterator call.
package haxe.root;

public final class StringTools {

    private StringTools() {
    }

    /** Replaces every literal occurrence of sub. */
    public static String replace(String s, String sub, String by) {
        return s.replace(sub, by);
    }
}
