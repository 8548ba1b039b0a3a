// Stand-in for the Haxe standard library/runtime (not served by any registry): only what haxe.root.TSF
// and _Array.ArrayIterator call.
package haxe.root;

import haxe.lang.Runtime;

public final class Std {

    private Std() {
    }

    public static String string(Object s) {
        return Runtime.toString(s);
    }
}
