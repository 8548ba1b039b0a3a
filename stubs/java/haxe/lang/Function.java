// Stand-in for the Haxe standard library/runtime (not served by any registry): only what haxe.root.TSF
// and _Array.ArrayIterator call.
package haxe.lang;

/** A Haxe function value; subclasses override the invoke variant for their arity. */
public class Function {

    public Function(int arity, int type) {
    }

    public Object __hx_invoke1_o(double __fn_float1, Object __fn_dyn1) {
        throw new UnsupportedOperationException("Wrong number of arguments");
    }

    public Object __hx_invoke2_o(double __fn_float1, Object __fn_dyn1, double __fn_float2, Object __fn_dyn2) {
        throw new UnsupportedOperationException("Wrong number of arguments");
    }

    public double __hx_invoke2_f(double __fn_float1, Object __fn_dyn1, double __fn_float2, Object __fn_dyn2) {
        return Runtime.toDouble(__hx_invoke2_o(__fn_float1, __fn_dyn1, __fn_float2, __fn_dyn2));
    }
}
