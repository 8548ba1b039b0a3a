// Stand-in for the Haxe standard library/runtime (not served by any registry): only what haxe.root.TSF
// and _Array.ArrayIterator call.
package haxe.lang;

/** Marker argument for constructors that skip initialisation. */
public enum EmptyObject {
    EMPTY
}
