// Stand-in for the Haxe standard library/runtime (not served by any registry): only what haxe.root.TSF
// and _Array.ArrayIterator call.
package haxe.lang;

import haxe.root.Array;

/** A method bound to its object, invoked through the object's __hx_invokeField. */
public class Closure extends Function {

    private final Object target;
    private final String method;

    public Closure(Object target, String method) {
        super(-1, -1);
        this.target = target;
        this.method = method;
    }

    @Override
    public Object __hx_invoke1_o(double __fn_float1, Object __fn_dyn1) {
        return Runtime.callField(target, method, new Array<Object>(new Object[]{__fn_dyn1}));
    }

    @Override
    public Object __hx_invoke2_o(double __fn_float1, Object __fn_dyn1, double __fn_float2, Object __fn_dyn2) {
        return Runtime.callField(target, method, new Array<Object>(new Object[]{__fn_dyn1, __fn_dyn2}));
    }
}
