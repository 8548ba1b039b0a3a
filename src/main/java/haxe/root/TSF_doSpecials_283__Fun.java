package haxe.root;

/**
 * Inline code: the content is placeholded so italic, bold and emoji leave it alone. No code span
 * when the content is missing, starts with a backtick ("``d`") or holds a pre block placeholded
 * just before ("` ```m``` `"); the placeholder list holds only pre blocks at this point.
 */
public class TSF_doSpecials_283__Fun extends haxe.lang.Function
{
	public    TSF_doSpecials_283__Fun(Array<Object> placeholdersRef)
	{
		super(1, 0);
		this.placeholdersRef = placeholdersRef;
	}
	
	
	@Override public   Object __hx_invoke1_o(double __fn_float1, Object __fn_dyn1)
	{
		EReg e = ((EReg) (__fn_dyn1) );
		String content = e.matched(2);
		if (content == null || content.startsWith("`"))
		{
			return e.matched(0);
		}
		
		Array<Object> placeholders = ((Array<Object>) (this.placeholdersRef.__get(0)) );
		for (int i = 0; i < placeholders.length; i++)
		{
			if (haxe.lang.StringExt.indexOf(content, haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(placeholders.__get(i), "placeholder", true)), null) >= 0)
			{
				return e.matched(0);
			}
			
		}
		
		return e.matched(1) + haxe.root.TSF.placeholdStr(placeholders, haxe.root.TSF.CODE_START + content + haxe.root.TSF.CODE_END);
	}
	
	
	public  Array<Object> placeholdersRef;
	
}
