package haxe.root;

/**
 * Called for each "<...>" marker in the token string: the plain text since the previous marker (if
 * any) and then the marker itself are appended to the token list, and i0 moves past the marker.
 */
@SuppressWarnings("unchecked")
public class TSF_getTokensArray_50__Fun extends haxe.lang.Function
{
	public    TSF_getTokensArray_50__Fun(Array<Object> tokenArr, Array<String> newTxt, Array<String> matches, Array<Object> i0)
	{
		super(1, 0);
		this.tokenArr = tokenArr;
		this.newTxt = newTxt;
		this.matches = matches;
		this.i0 = i0;
	}
	
	
	@Override public   Object __hx_invoke1_o(double __fn_float1, Object __fn_dyn1)
	{
		EReg e = ((EReg) (__fn_dyn1) );
		Object pos = e.matchedPos();
		int start = haxe.lang.Runtime.toInt(haxe.lang.Runtime.getField(pos, "pos", true));
		int from = haxe.lang.Runtime.toInt(this.i0.__get(0));
		String text = haxe.lang.StringExt.substr(this.newTxt.__get(0), from, start - from);
		Array<String> tokens = ((Array<String>) (this.tokenArr.__get(0)) );
		if ( ! haxe.lang.Runtime.valEq(text, ""))
		{
			tokens.push(text);
		}
		
		String marker = e.matched(0);
		tokens.push(marker);
		this.matches.push(marker);
		this.i0.__set(0, start + haxe.lang.Runtime.toInt(haxe.lang.Runtime.getField(pos, "len", true)));
		return marker;
	}
	
	
	public  Array<Object> tokenArr;
	
	public  Array<String> newTxt;
	
	public  Array<String> matches;
	
	public  Array<Object> i0;
	
}
