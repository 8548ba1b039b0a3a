package haxe.root;

/**
 * Bold: italic is applied inside ("*_ddd_*"). No bold when the content is missing, starts or ends
 * with "*" ("**bold**"), is only markup characters ("*_*", "*`____*") or has spaces on both sides
 * ("* bold *", as in "2 * 3 * 4").
 */
public class TSF_doSpecials_328__Fun extends haxe.lang.Function
{
	public    TSF_doSpecials_328__Fun(Array<Object> placeholdersRef)
	{
		super(1, 0);
		this.placeholdersRef = placeholdersRef;
	}
	
	
	@Override public   Object __hx_invoke1_o(double __fn_float1, Object __fn_dyn1)
	{
		EReg e = ((EReg) (__fn_dyn1) );
		String content = e.matched(2);
		if (content == null || content.startsWith("*") || content.endsWith("*") || content.matches("[*_`]+") || ( content.startsWith(" ") && content.endsWith(" ") ))
		{
			return e.matched(0);
		}
		
		String before = e.matched(1);
		String inner = haxe.root.TSF.i_rx.map(content, new haxe.root.TSF_doSpecials_308__Fun(this.placeholdersRef));
		return before + haxe.root.TSF.placeholdStr(this.placeholdersRef.__get(0), haxe.root.TSF.B_START + inner + haxe.root.TSF.B_END);
	}
	
	
	public  Array<Object> placeholdersRef;
	
}
