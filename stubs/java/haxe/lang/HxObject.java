// Stand-in for the Haxe standard library/runtime (not served by any registry): only what haxe.root.TSF
// and _Array.ArrayIterator call.
package haxe.lang;

import haxe.root.Array;

/** Base of Haxe-generated classes: dynamic field access that subclasses override by name. */
public class HxObject {

    public HxObject() {
    }

    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        if (throwErrors) {
            throw new RuntimeException("Field not found: " + field);
        }
        return null;
    }

    public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
        return Runtime.toDouble(__hx_getField(field, throwErrors, false, handleProperties));
    }

    public Object __hx_setField(String field, Object value, boolean handleProperties) {
        throw new RuntimeException("Cannot set field: " + field);
    }

    public double __hx_setField_f(String field, double value, boolean handleProperties) {
        __hx_setField(field, value, handleProperties);
        return value;
    }

    public void __hx_getFields(Array<String> baseArr) {
    }

    public Object __hx_invokeField(String field, Array dynargs) {
        throw new RuntimeException("Method not found: " + field);
    }
}
