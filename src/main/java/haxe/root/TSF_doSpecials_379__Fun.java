package haxe.root;

/**
 * Quote: consecutive "&gt;" lines become one quote, each line starting with QUOTE_PREFIX. The newline
 * before it is dropped (the quote starts its own block).
 */
public class TSF_doSpecials_379__Fun extends haxe.lang.Function
{
	public    TSF_doSpecials_379__Fun()
	{
		super(1, 0);
	}
	
	
	@Override public   Object __hx_invoke1_o(double __fn_float1, Object __fn_dyn1)
	{
		EReg e = ((EReg) (__fn_dyn1) );
		return haxe.root.TSF.QUOTE_START + haxe.root.TSF.QUOTE_PREFIX + haxe.root.StringTools.replace(e.matched(2), "\n&gt;", "\n" + haxe.root.TSF.QUOTE_PREFIX) + haxe.root.TSF.QUOTE_END;
	}
	
	
	public static  haxe.root.TSF_doSpecials_379__Fun __hx_current;
	
}
