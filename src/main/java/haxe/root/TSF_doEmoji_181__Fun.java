package haxe.root;

/**
 * ":name:" becomes "<EMOJI:COLONS :name:>", placeholded so the whitespace rewriting leaves it alone.
 */
public class TSF_doEmoji_181__Fun extends haxe.lang.Function
{
	public    TSF_doEmoji_181__Fun(Array<Object> placeholdersRef)
	{
		super(1, 0);
		this.placeholdersRef = placeholdersRef;
	}
	
	
	@Override public   Object __hx_invoke1_o(double __fn_float1, Object __fn_dyn1)
	{
		EReg e = ((EReg) (__fn_dyn1) );
		return haxe.root.TSF.placeholdStr(this.placeholdersRef.__get(0), haxe.root.StringTools.replace(haxe.root.TSF.EMOJI_COLONS, "$", e.matched(0)));
	}
	
	
	public  Array<Object> placeholdersRef;
	
}
