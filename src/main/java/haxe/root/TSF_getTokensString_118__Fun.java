package haxe.root;

/**
 * A "#rrggbb" colour keeps its text and gets a "<HEX:BLOCK #rrggbb>" token after it.
 */
public class TSF_getTokensString_118__Fun extends haxe.lang.Function
{
	public    TSF_getTokensString_118__Fun()
	{
		super(1, 0);
	}
	
	
	@Override public   Object __hx_invoke1_o(double __fn_float1, Object __fn_dyn1)
	{
		EReg e = ((EReg) (__fn_dyn1) );
		return e.matched(1) + e.matched(2) + haxe.root.StringTools.replace(haxe.root.TSF.HEX_BLOCK, "$", e.matched(2)) + e.matched(3);
	}
	
	
	public static  haxe.root.TSF_getTokensString_118__Fun __hx_current;
	
}
