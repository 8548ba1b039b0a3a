package haxe.root;

/**
 * Long quote: everything from the first "&gt;&gt;&gt;" at a line start to the end is one quote. The
 * newline before it is dropped (the quote starts its own block).
 */
public class TSF_doSpecials_346__Fun extends haxe.lang.Function
{
	public    TSF_doSpecials_346__Fun()
	{
		super(1, 0);
	}
	
	
	@Override public   Object __hx_invoke1_o(double __fn_float1, Object __fn_dyn1)
	{
		EReg e = ((EReg) (__fn_dyn1) );
		return haxe.root.TSF.QUOTE_START + haxe.root.TSF.LONGQUOTE_PREFIX + e.matched(2) + haxe.root.TSF.QUOTE_END;
	}
	
	
	public static  haxe.root.TSF_doSpecials_346__Fun __hx_current;
	
}
