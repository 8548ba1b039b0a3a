package haxe.root;

/**
 * Pre block: the content is placeholded so code, italic, bold and emoji leave it alone. An empty
 * block ("``````") stays as it is.
 */
public class TSF_doSpecials_268__Fun extends haxe.lang.Function
{
	public    TSF_doSpecials_268__Fun(Array<Object> placeholdersRef)
	{
		super(1, 0);
		this.placeholdersRef = placeholdersRef;
	}
	
	
	@Override public   Object __hx_invoke1_o(double __fn_float1, Object __fn_dyn1)
	{
		EReg e = ((EReg) (__fn_dyn1) );
		String content = e.matched(2);
		if (content == null || haxe.lang.Runtime.valEq(content, ""))
		{
			return e.matched(0);
		}
		
		return e.matched(1) + haxe.root.TSF.placeholdStr(this.placeholdersRef.__get(0), haxe.root.TSF.PRE_START + content + haxe.root.TSF.PRE_END);
	}
	
	
	public  Array<Object> placeholdersRef;
	
}
