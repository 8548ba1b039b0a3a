/*
 * A two-argument function object that returns the sign of String.compareTo on the string forms of
 * its arguments, usable as a sort comparator.
 */
package haxe.root;

/**
 * Orders two one-character strings: -1, 0 or 1.
 */
public class TSF_main_34__Fun extends haxe.lang.Function
{
	public    TSF_main_34__Fun()
	{
		super(2, 1);
	}
	
	
	@Override public   double __hx_invoke2_f(double __fn_float1, Object __fn_dyn1, double __fn_float2, Object __fn_dyn2)
	{
		int cmp = haxe.lang.Runtime.toString(__fn_dyn1).compareTo(haxe.lang.Runtime.toString(__fn_dyn2));
		// compareTo may return any magnitude ("a" against "c" gives -2); this clamps the result to
		// -1, 0 or 1.
		return cmp < 0 ? -1 : ( cmp > 0 ? 1 : 0 );
	}
	
	
	public static  haxe.root.TSF_main_34__Fun __hx_current;
	
}
