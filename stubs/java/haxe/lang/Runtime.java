// Stand-in for the Haxe standard library/runtime (not served by any registry): only what haxe.root.TSF
// and _Array.ArrayIterator call.
package haxe.lang;

import haxe.root.Array;

/** Dynamic operations emitted by the Haxe compiler. */
public final class Runtime {

    private Runtime() {
    }

    public static int toInt(Object o) {
        return o == null ? 0 : ((Number) o).intValue();
    }

    static double toDouble(Object o) {
        return o == null ? 0.0 : ((Number) o).doubleValue();
    }

    public static boolean valEq(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    public static Object callField(Object obj, String field, Array args) {
        return ((HxObject) obj).__hx_invokeField(field, args);
    }

    public static Object getField(Object obj, String field, boolean throwErrors) {
        if (obj == null) {
            throw new NullPointerException("Cannot read field " + field + " of null");
        }
        return ((HxObject) obj).__hx_getField(field, throwErrors, false, false);
    }

    public static String toString(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return String.valueOf(o);
    }
}
