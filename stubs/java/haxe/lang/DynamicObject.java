// Stand-in for the Haxe standard library/runtime (not served by any registry): only what haxe.root.TSF
// and _Array.ArrayIterator call.
package haxe.lang;

import haxe.root.Array;

import java.util.LinkedHashMap;
import java.util.Map;

/** An anonymous Haxe object ({name: value, ...}). */
public class DynamicObject extends HxObject {

    private final Map<String, Object> fields = new LinkedHashMap<>();

    public DynamicObject(Array<String> fieldNames, Array<Object> values, Array<String> floatFieldNames,
                         Array<Object> floatValues) {
        for (int i = 0; i < fieldNames.length; i++) {
            fields.put(fieldNames.__get(i), values.__get(i));
        }
        for (int i = 0; i < floatFieldNames.length; i++) {
            fields.put(floatFieldNames.__get(i), floatValues.__get(i));
        }
    }

    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        return fields.get(field);
    }
}
