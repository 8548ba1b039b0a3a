package haxe.root;

/**
 * Italic: bold is applied inside ("_*ddd*_"), and the consumed closing character (group 3) is put
 * back. No italic when the content is missing, starts or ends with "_" ("_italic__", "__italic_")
 * or is only markup characters ("_**_"), and none inside an emoji code (":_custom_:").
 */
public class TSF_doSpecials_308__Fun extends haxe.lang.Function
{
	public    TSF_doSpecials_308__Fun(Array<Object> placeholdersRef)
	{
		super(1, 0);
		this.placeholdersRef = placeholdersRef;
	}
	
	
	@Override public   Object __hx_invoke1_o(double __fn_float1, Object __fn_dyn1)
	{
		EReg e = ((EReg) (__fn_dyn1) );
		String content = e.matched(2);
		String before = e.matched(1);
		String after = e.matched(3);
		if (content == null || content.startsWith("_") || content.endsWith("_") || content.matches("[*_`]+") || ( before.equals(":") && after.equals(":") && content.matches("[a-zA-Z0-9_\\-+]+") ))
		{
			return e.matched(0);
		}
		
		String inner = haxe.root.TSF.bold_rx.map(content, new haxe.root.TSF_doSpecials_328__Fun(this.placeholdersRef));
		return before + haxe.root.TSF.placeholdStr(this.placeholdersRef.__get(0), haxe.root.TSF.I_START + inner + haxe.root.TSF.I_END) + after;
	}
	
	
	public  Array<Object> placeholdersRef;
	
}
