// Stand-in for the Haxe standard library/runtime (not served by any registry): only what haxe.root.TSF
// and _Array.ArrayIterator call.
package haxe;

import haxe.lang.Function;
import haxe.lang.Runtime;

/** trace(value, posInfos) prints "file:line: value" to standard output, as Haxe does. */
public class Log {

    public static Function trace = new Function(2, 0) {
        @Override
        public Object __hx_invoke2_o(double f1, Object value, double f2, Object infos) {
            System.out.println(Runtime.toString(Runtime.getField(infos, "fileName", false)) + ":"
                    + Runtime.toString(Runtime.getField(infos, "lineNumber", false)) + ": " + Runtime.toString(value));
            return null;
        }
    };
}
