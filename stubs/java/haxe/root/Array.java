// Stand-in for the Haxe standard library/runtime (not served by any registry): only what haxe.root.TSF
// and _Array.ArrayIterator call.
package haxe.root;

import _Array.ArrayIterator;

import haxe.lang.Function;
import haxe.lang.HxObject;
import haxe.lang.Runtime;

import java.util.Arrays;

/** Haxe's growable Array. */
@SuppressWarnings("unchecked")
public class Array<T> extends HxObject {

    public int length;
    private Object[] items;

    public Array(T[] _native) {
        items = Arrays.copyOf(_native, _native.length, Object[].class);
        length = _native.length;
    }

    /** Out of range reads give null. */
    public T __get(int i) {
        return i >= 0 && i < length ? (T) items[i] : null;
    }

    /** Writing past the end grows the array (gaps read as null). */
    public T __set(int i, T v) {
        if (i >= items.length) {
            items = Arrays.copyOf(items, Math.max(i + 1, items.length * 2));
        }
        if (i >= length) {
            length = i + 1;
        }
        items[i] = v;
        return v;
    }

    public int push(T x) {
        __set(length, x);
        return length;
    }

    public String join(String sep) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(Runtime.toString(items[i]));
        }
        return sb.toString();
    }

    /** cmp returns a negative, zero or positive number, as in Haxe. */
    public void sort(final Function cmp) {
        Arrays.sort(items, 0, length, (a, b) -> (int) cmp.__hx_invoke2_f(0.0, a, 0.0, b));
    }

    public ArrayIterator<T> iterator() {
        return new ArrayIterator<T>(this);
    }

    @Override
    public Object __hx_invokeField(String field, Array dynargs) {
        switch (field) {
            case "push":
                return push((T) dynargs.__get(0));
            case "join":
                return join(Runtime.toString(dynargs.__get(0)));
            default:
                return super.__hx_invokeField(field, dynargs);
        }
    }

    @Override
    public String toString() {
        return "[" + join(",") + "]";
    }
}
