package haxe.root;

/**
 * "<@...>", "<#...>" and "<!...>" are kept verbatim. Anything else is a link "<url|label>": the label
 * is tokenised on its own, so its formatting cannot run past the link end; a link without a label
 * shows its url as it is.
 */
public class TSF_doMarkup_192__Fun extends haxe.lang.Function
{
	public    TSF_doMarkup_192__Fun(Array<Object> linkPlaceholdersRef, Array<Object> placeholdersRef)
	{
		super(1, 0);
		this.linkPlaceholdersRef = linkPlaceholdersRef;
		this.placeholdersRef = placeholdersRef;
	}
	
	
	@Override public   Object __hx_invoke1_o(double __fn_float1, Object __fn_dyn1)
	{
		EReg e = ((EReg) (__fn_dyn1) );
		String inner = e.matched(1);
		String first = haxe.lang.StringExt.charAt(inner, 0);
		if (haxe.lang.Runtime.valEq(first, "@") || haxe.lang.Runtime.valEq(first, "#") || haxe.lang.Runtime.valEq(first, "!"))
		{
			return haxe.root.TSF.placeholdStr(this.placeholdersRef.__get(0), e.matched(0));
		}
		
		int bar = haxe.lang.StringExt.indexOf(inner, "|", null);
		String url = bar < 0 ? inner : haxe.lang.StringExt.substr(inner, 0, bar);
		String label = bar < 0 ? url : haxe.root.TSF.getTokensString(haxe.lang.StringExt.substr(inner, bar + 1, null), haxe.root.TSF.mode);
		return haxe.root.TSF.placeholdStr(this.linkPlaceholdersRef.__get(0), haxe.root.StringTools.replace(haxe.root.TSF.LINK_START, "$", url) + label + haxe.root.TSF.LINK_END);
	}
	
	
	public  Array<Object> linkPlaceholdersRef;
	
	public  Array<Object> placeholdersRef;
	
}
