/*
 * Converts chat message text into one string of angle-bracket tokens, such as <B:START>,
 * <CODE:END> or <LINE:BREAK>, and can split that string into a list. In NORMAL mode,
 * getTokensString first hides each "<...>" span behind a placeholder and escapes the angle
 * brackets that remain. It then passes pre, code, italic, bold, long-quote, quote, emoji and
 * hex-colour patterns through callback objects, turns newlines, tabs and double spaces into
 * tokens, and restores the placeholders. placeholdStr names placeholders with the static counter
 * placeholder_cnt, swapOutPlaceholders restores them, and the static field mode holds the mode of
 * the latest accepted call. getTokensArray walks the token string with a "<...>" pattern and a
 * callback that fills a list, and setUpTests and runTests check both functions against a table of
 * inputs with expected tokens.
 */
package haxe.root;

/**
 * Every member that does work is static, and the class declares no instance fields. The
 * constructors and the two __hx_create factories only build plain instances that none of the
 * static methods read.
 */
public class TSF extends haxe.lang.HxObject
{
	/**
	 * Calls __hx_ctor__TSF on the new instance, and that method has an empty body, so construction
	 * sets nothing.
	 */
	public    TSF()
	{
		haxe.root.TSF.__hx_ctor__TSF(this);
	}
	
	
	/**
	 * Takes the EmptyObject marker and skips even the empty __hx_ctor__TSF call; __hx_createEmpty
	 * builds instances through this constructor.
	 */
	public    TSF(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * Ignores args entirely and always returns a fresh instance from the no-argument constructor.
	 */
	public static   Object __hx_create(Array args)
	{
		return new haxe.root.TSF();
	}
	
	
	public static   Object __hx_createEmpty()
	{
		return new haxe.root.TSF(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Has an empty body, so an instance of TSF carries nothing that getTokensString or the test
	 * methods depend on.
	 */
	public static   void __hx_ctor__TSF(haxe.root.TSF self)
	{
	}
	
	
	/**
	 * Replaces each ":name:" run whose name is one or more ASCII letters, digits, "_", "-" or "+"
	 * with whatever the TSF_doEmoji_181__Fun callback returns for that match. EReg.map with the
	 * "g" flag visits the matches left to right and leaves the text between them as it is.
	 * getTokensString passes linkPlaceholders here, so anything stored during this pass comes back
	 * in the final link swap. The test table expects ":tangerine: _italic_" to give "<EMOJI:COLONS
	 * :tangerine:>", a space, then the italic span.
	 */
	public static   String doEmoji(String body, Array<Object> placeholders)
	{
		// The list is wrapped in a one-element Array so the callback object holds the very list
		// the caller passed; any entry pushed through it lands in the caller's list.
		Array<Object> placeholdersRef = new Array<Object>(new Array[]{placeholders});
		// A name with a space, as in ":two words:", does not match, and "::" does not either,
		// because the character class needs at least one character. Emoji names may hold "_", so
		// ":_custom_:" also fits the italic pattern, which runs earlier; the test table still
		// expects it as the single token "<EMOJI:COLONS :_custom_:>".
		return new EReg(((String) (":[a-zA-Z0-9_\\-+]+:") ), ((String) ("g") )).map(body, new haxe.root.TSF_doEmoji_181__Fun(placeholdersRef));
	}
	
	
	public static   String doMarkup(String body, Array<Object> placeholders, Array<Object> linkPlaceholders)
	{
		// Both lists get the same one-element wrapper as in doEmoji, so the callback shares them
		// with getTokensString, which restores markup placeholders before link placeholders.
		Array<Object> linkPlaceholdersRef = new Array<Object>(new Array[]{linkPlaceholders});
		Array<Object> placeholdersRef = new Array<Object>(new Array[]{placeholders});
		return new EReg(((String) ("<(.*?)>") ), ((String) ("g") )).map(body, new haxe.root.TSF_doMarkup_192__Fun(linkPlaceholdersRef, placeholdersRef));
	}
	
	
	/**
	 * The order matters. Pre blocks go first so "```" is not read as code delimiters. Code spans
	 * go before italic and bold so "_" and "*" inside them stay literal ("`_*ddd*_`" stays code).
	 * Long quotes go before quotes because "&gt;&gt;&gt;" would otherwise match quote_rx.
	 */
	public static   String doSpecials(String body, Array<Object> placeholders)
	{
		// One wrapper is shared by the four callbacks that take placeholders, so pre, code, italic
		// and bold entries all go into the same specialPlaceholders list, in the order they are
		// created.
		Array<Object> placeholdersRef = new Array<Object>(new Array[]{placeholders});
		// Runs on the already escaped body, so the text of a pre block holds "&lt;" and "&gt;"
		// wherever an angle bracket was not part of "<...>" markup.
		body = haxe.root.TSF.pre_rx.map(body, new haxe.root.TSF_doSpecials_268__Fun(placeholdersRef));
		// code_rx checks nothing after the closing backtick, so "`d`s" still yields a code span
		// followed by "s". The opening backtick, though, must follow the start, whitespace or a
		// listed punctuation mark, so in "d`ab` `cd`" only "`cd`" becomes code and "d`ab` " stays
		// plain, as the test table expects.
		body = haxe.root.TSF.code_rx.map(body, new haxe.root.TSF_doSpecials_283__Fun(placeholdersRef));
		// For "_huh_huh_" the lazy content first stops at "huh", but the next "h" is not an
		// allowed closing character, so matching extends to "huh_huh" before the final "_" at the
		// end. "perform_complicated_task" stays plain because each underscore follows a letter,
		// which is not an allowed opening character.
		body = haxe.root.TSF.i_rx.map(body, new haxe.root.TSF_doSpecials_308__Fun(placeholdersRef));
		// For "*a* *b*" the first match ends at the closing "*" and leaves the space in place.
		// That space then opens the second match, so both become bold, as the test table expects.
		body = haxe.root.TSF.bold_rx.map(body, new haxe.root.TSF_doSpecials_328__Fun(placeholdersRef));
		// The two quote callbacks take no placeholder list. Each is created on first use, cached
		// in its class's static __hx_current field and reused by every later call.
		body = haxe.root.TSF.long_quote_rx.map(body, haxe.root.TSF_doSpecials_346__Fun.__hx_current != null?haxe.root.TSF_doSpecials_346__Fun.__hx_current:( haxe.root.TSF_doSpecials_346__Fun.__hx_current = new haxe.root.TSF_doSpecials_346__Fun()));
		// For "&gt;quote\nstuff\n&gt;quote" the test table expects two separate quotes. The
		// "stuff" line does not start with "&gt;", so it ends the first match, and the second
		// match starts at the "\n" before the next "&gt;".
		body = haxe.root.TSF.quote_rx.map(body, haxe.root.TSF_doSpecials_379__Fun.__hx_current != null?haxe.root.TSF_doSpecials_379__Fun.__hx_current:( haxe.root.TSF_doSpecials_379__Fun.__hx_current = new haxe.root.TSF_doSpecials_379__Fun()));
		return body;
	}
	
	
	/**
	 * Escapes a plain string for display in a pre block: null becomes the empty string, "<" and
	 * ">" become "&lt;" and "&gt;", and each "\n" becomes LINE_BREAK. For "a<b\nc" the result is
	 * "a&lt;b<LINE:BREAK>c". Ampersands are not touched, so text that already holds "&lt;" keeps
	 * it as is.
	 */
	public static   String encodeForPre(String txt)
	{
		if (txt == null)
		{
			// Null is treated as an empty string, so the three replaces below run on "" and the
			// method returns "".
			txt = "";
		}
		
		txt = new EReg(((String) ("<") ), ((String) ("g") )).replace(txt, "&lt;");
		txt = new EReg(((String) (">") ), ((String) ("g") )).replace(txt, "&gt;");
		// Runs after the bracket escapes because LINE_BREAK itself contains "<" and ">". Done
		// first, those would be turned into "&lt;LINE:BREAK&gt;".
		txt = new EReg(((String) ("\n") ), ((String) ("g") )).replace(txt, haxe.root.TSF.LINE_BREAK);
		return txt;
	}
	
	
	/**
	 * Builds the token string with getTokensString and then cuts it into a list. EReg.map hands
	 * each "<...>" match to TSF_getTokensArray_50__Fun together with the shared holders tokenArr,
	 * newTxt, matches and i0. The string that map returns is thrown away, so only what the
	 * callback writes into those holders counts. An unrecognized mode yields one token,
	 * "UNRECOGNIZED MODE:" plus the mode, because that text has no "<...>" span, so the callback
	 * never runs and the whole string becomes the tail pushed below.
	 */
	public static   Array<String> getTokensArray(String txt, String mode)
	{
		// Each local here is a one-element Array so the callback object can read and update it;
		// the value always sits at index 0.
		Array<String> newTxt = new Array<String>(new String[]{getTokensString(txt, mode)});
		// The offset starts at 0, so if the callback never moves it, the tail taken below is the
		// whole token string.
		Array<Object> i0 = new Array<Object>(new Object[]{0});
		Array<Object> tokenArr = new Array<Object>(new Array[]{new Array<String>(new String[]{})});
		Array<String> matches = new Array<String>(new String[]{});
		// Because ".*?" stops at the first ">", "<B:START>bold<B:END>" has two matches,
		// "<B:START>" and "<B:END>", and "bold" lies between them.
		new EReg(((String) ("<(.*?)>") ), ((String) ("g") )).map(newTxt.__get(0), new haxe.root.TSF_getTokensArray_50__Fun(tokenArr, newTxt, matches, i0));
		// i0 is read as the offset where unconsumed text begins; substr with a null length takes
		// everything from that offset to the end of the string.
		txt = haxe.lang.StringExt.substr(newTxt.__get(0), ((int) (haxe.lang.Runtime.toInt(i0.__get(0))) ), null);
		// An empty tail is not pushed, so a token string that ends in a "<...>" token gets no
		// trailing "" entry, and an empty token string gives an empty list.
		if ( ! haxe.lang.Runtime.valEq(txt,""))
		{
			((Array<String>) tokenArr.__get(0) ).push(txt);
		}
		
		// log when the joined tokens differ from the token string
		if ( ! haxe.lang.Runtime.valEq(((Array<Object>) tokenArr.__get(0) ).join(""),newTxt.__get(0)))
		{
			// Five traces follow: a separator, the token string, the joined tokens, the token list
			// itself and a closing separator. Each passes a position record that names the class,
			// file, method and a fixed line.
			haxe.Log.trace.__hx_invoke2_o(0.0, "---------------------------------------------------------------", 0.0, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("className") ), ((String) ("fileName") ), ((String) ("methodName") )}), new Array<Object>(new Object[]{((String) ("TSF") ), ((String) ("TSF.hx") ), ((String) ("getTokensArray") )}), new Array<String>(new String[]{((String) ("lineNumber") )}), new Array<Object>(new Object[]{((double) (68) )})));
			haxe.Log.trace.__hx_invoke2_o(0.0, "new_txt:" + newTxt.__get(0), 0.0, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("className") ), ((String) ("fileName") ), ((String) ("methodName") )}), new Array<Object>(new Object[]{((String) ("TSF") ), ((String) ("TSF.hx") ), ((String) ("getTokensArray") )}), new Array<String>(new String[]{((String) ("lineNumber") )}), new Array<Object>(new Object[]{((double) (69) )})));
			haxe.Log.trace.__hx_invoke2_o(0.0, "A.join: " + ((Array<Object>) tokenArr.__get(0) ).join(""), 0.0, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("className") ), ((String) ("fileName") ), ((String) ("methodName") )}), new Array<Object>(new Object[]{((String) ("TSF") ), ((String) ("TSF.hx") ), ((String) ("getTokensArray") )}), new Array<String>(new String[]{((String) ("lineNumber") )}), new Array<Object>(new Object[]{((double) (70) )})));
			haxe.Log.trace.__hx_invoke2_o(0.0, "A:      " + Std.string(((Array<Object>) tokenArr.__get(0) )), 0.0, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("className") ), ((String) ("fileName") ), ((String) ("methodName") )}), new Array<Object>(new Object[]{((String) ("TSF") ), ((String) ("TSF.hx") ), ((String) ("getTokensArray") )}), new Array<String>(new String[]{((String) ("lineNumber") )}), new Array<Object>(new Object[]{((double) (71) )})));
			haxe.Log.trace.__hx_invoke2_o(0.0, "---------------------------------------------------------------", 0.0, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("className") ), ((String) ("fileName") ), ((String) ("methodName") )}), new Array<Object>(new Object[]{((String) ("TSF") ), ((String) ("TSF.hx") ), ((String) ("getTokensArray") )}), new Array<String>(new String[]{((String) ("lineNumber") )}), new Array<Object>(new Object[]{((double) (72) )})));
		}
		
		// The list is returned even when the check above fails; a mismatch is only written to the
		// trace output.
		return ((Array<String>) tokenArr.__get(0) );
	}
	
	
	/**
	 * Produces the token string for txt. NORMAL runs every pass. NOMRKDWN skips doSpecials but
	 * still escapes and converts emoji, hex colours, newlines and spaces. EDIT and GROWL only hide
	 * "<...>" spans behind placeholders and restore them. The placeholder lists are local to each
	 * call, while the counter that names the placeholders is static and keeps growing across
	 * calls.
	 */
	public static   String getTokensString(String txt, String mode)
	{
		// Mode names are compared by value and are case-sensitive, so "normal" or a null mode gets
		// the error string, which is returned as an ordinary result rather than thrown.
		if (( ! haxe.lang.Runtime.valEq(mode,"EDIT") && ! haxe.lang.Runtime.valEq(mode,"GROWL") ) && ! haxe.lang.Runtime.valEq(mode,"NOMRKDWN") && ! haxe.lang.Runtime.valEq(mode,"NORMAL"))
		{
			// getTokensArray turns this error text into a single token, because the text has no
			// "<...>" span.
			return "UNRECOGNIZED MODE:" + mode;
		}
		
		// Stored before any pass runs, because the branch below tests the static field and not the
		// parameter. An unrecognized mode returns before this line, so the previous value stays in
		// place.
		haxe.root.TSF.mode = mode;
		// txt must not be null, since trim is called on it directly. trim drops leading and
		// trailing spaces and control characters, so " test ```pre```" starts its tokens with
		// "test ".
		String body = txt.trim();
		// Whitespace-only input returns "" before any callback runs, so the placeholder counter
		// does not move.
		if (body.length() == 0)
		{
			return "";
		}
		
		// Both lists go to doMarkup's callback; linkPlaceholders is also passed to doEmoji, so
		// emoji entries and link entries are restored together in the last swap.
		Array<Object> markupPlaceholders = new Array<Object>(new Object[]{});
		Array<Object> linkPlaceholders = new Array<Object>(new Object[]{});
		// Angle-bracket markup is turned into placeholders before the "<" and ">" escaping below.
		// Otherwise "<...>" would become "&lt;...&gt;" and no longer match "<(.*?)>".
		body = haxe.root.TSF.doMarkup(body, markupPlaceholders, linkPlaceholders);
		// The condition reduces to mode being NORMAL or NOMRKDWN. EDIT and GROWL skip the whole
		// block, so their output keeps newlines, tabs and any "<" or ">" outside a matched span
		// exactly as typed.
		if (( ( ! haxe.lang.Runtime.valEq(haxe.root.TSF.mode,"GROWL") && ! haxe.lang.Runtime.valEq(haxe.root.TSF.mode,"EDIT") ) && haxe.lang.Runtime.valEq(haxe.root.TSF.mode,"NORMAL")) || haxe.lang.Runtime.valEq(haxe.root.TSF.mode,"NOMRKDWN"))
		{
			// Escaping runs after doMarkup, so only angle brackets left in plain text are escaped.
			// From here on, quote detection must look for "&gt;", not ">".
			body = new EReg(((String) ("<") ), ((String) ("g") )).replace(body, "&lt;");
			// "&" is never escaped, so text already written as "&gt;" behaves like ">" from here
			// on; the quote and emoticon cases in the test table rely on this for their input.
			body = new EReg(((String) (">") ), ((String) ("g") )).replace(body, "&gt;");
			// specialPlaceholders is local to this branch, and its entries are restored on the hex
			// line below, before the marker rewrites that follow.
			Array<Object> specialPlaceholders = new Array<Object>(new Object[]{});
			// NOMRKDWN stops here, so "*bold*" stays as typed in that mode while escaping, emoji
			// and the line and space tokens still apply.
			if ( ! haxe.lang.Runtime.valEq(haxe.root.TSF.mode,"NOMRKDWN"))
			{
				body = haxe.root.TSF.doSpecials(body, specialPlaceholders);
			}
			
			// Runs after doSpecials, and the special placeholders are restored only on the next
			// line. So any text doSpecials stored there is hidden from the emoji pattern, and the
			// test table expects "`:apple:`" to keep ":apple:" as plain code text.
			body = haxe.root.TSF.doEmoji(body, linkPlaceholders);
			// Java evaluates the arguments left to right, so the hex-colour pattern runs over body
			// first and the special placeholders are then restored into its result. The pattern
			// needs the start or a non-word character before "#" and a word boundary after six hex
			// digits. "#cc0000" matches, but "#cc00000" does not, because the seventh digit leaves
			// no boundary, and "#cc000" and "#cx0000" fail on length and on digits. The test table
			// expects "#cc0000<HEX:BLOCK #cc0000>".
			body = haxe.root.TSF.swapOutPlaceholders((specialPlaceholders), new EReg(((String) ("(\\W|^)(#[A-Fa-f0-9]{6})(\\b)") ), ((String) ("g") )).map(body, haxe.root.TSF_getTokensString_118__Fun.__hx_current != null?haxe.root.TSF_getTokensString_118__Fun.__hx_current:( haxe.root.TSF_getTokensString_118__Fun.__hx_current = new haxe.root.TSF_getTokensString_118__Fun())));
			// The newline right after a quote end is absorbed. Otherwise it would become an extra
			// LINE_BREAK, and "&gt;quote\nstuff" would show a break after the quote.
			body = new EReg(((String) ("<QUOTE:END>\n") ), ((String) ("g") )).replace(body, haxe.root.TSF.QUOTE_END);
			// Same rule for pre blocks: the test table expects "```pre1```\n```pre2```" to give
			// two pre blocks with no line break between them. Both search strings copy QUOTE_END
			// and PRE_END as literal text, so they must change together with those fields.
			body = new EReg(((String) ("<PRE:END>\n") ), ((String) ("g") )).replace(body, haxe.root.TSF.PRE_END);
			// One space just inside each edge of a code span becomes SPACE_HARD, so "` code `"
			// gives CODE_START, SPACE_HARD, "code", SPACE_HARD, CODE_END in the test table. Only
			// one space per edge is handled here, and longer runs fall to the double-space rule
			// below.
			body = new EReg(((String) ("<CODE:START> ") ), ((String) ("g") )).replace(body, haxe.root.TSF.CODE_START + haxe.root.TSF.SPACE_HARD);
			// These literals repeat CODE_START and CODE_END as they are now; changing either field
			// without them stops edge spaces in code spans from being converted.
			body = new EReg(((String) (" <CODE:END>") ), ((String) ("g") )).replace(body, haxe.root.TSF.SPACE_HARD + haxe.root.TSF.CODE_END);
			// Two "&nbsp;" in a row become a space and a line break.
			body = new EReg(((String) ("&nbsp;&nbsp;") ), ((String) ("g") )).replace(body, " " + haxe.root.TSF.LINE_BREAK);
			// The longer newline sequences must be replaced first. If "\n" ran before them, every
			// newline would already be LINE_BREAK and no PARA_BREAK could form. For "a\n\nb" this
			// chain gives "a<PARA:BREAK>b".
			body = new EReg(((String) ("\n\r\n\r") ), ((String) ("g") )).replace(body, haxe.root.TSF.PARA_BREAK);
			// "\n\r\n" is tried before "\n\n", so that sequence becomes one paragraph break rather
			// than a LINE_BREAK, a stray "\r" and a second LINE_BREAK.
			body = new EReg(((String) ("\n\r\n") ), ((String) ("g") )).replace(body, haxe.root.TSF.PARA_BREAK);
			body = new EReg(((String) ("\n\n") ), ((String) ("g") )).replace(body, haxe.root.TSF.PARA_BREAK);
			// Every newline left after the paragraph rules becomes LINE_BREAK, so "
			// test\n```pre```" gives "test", LINE_BREAK, then the pre block.
			body = new EReg(((String) ("\n") ), ((String) ("g") )).replace(body, haxe.root.TSF.LINE_BREAK);
			// A tab becomes four SPACE_HARD markers. This runs before the space rules and the
			// markers contain no spaces, so the expansion is left alone by them.
			body = new EReg(((String) ("\t") ), ((String) ("g") )).replace(body, haxe.root.TSF.SPACE_HARD + haxe.root.TSF.SPACE_HARD + haxe.root.TSF.SPACE_HARD + haxe.root.TSF.SPACE_HARD);
			// Pairs are taken from the left without overlap, so three spaces give " <SPACE:HARD> "
			// and ten spaces give five " <SPACE:HARD>" pairs, matching the test for a code span of
			// ten spaces.
			body = new EReg(((String) ("  ") ), ((String) ("g") )).replace(body, " " + haxe.root.TSF.SPACE_HARD);
			// With no multiline flag, "^" only matches at the very start of the body, so at most
			// one leading space is converted.
			body = new EReg(((String) ("^ ") ), ((String) ("g") )).replace(body, haxe.root.TSF.SPACE_HARD);
		}
		
		// Markup placeholders are restored before link placeholders. If a stored markup string
		// contains a link placeholder, this order puts it back into body in time for the next
		// swap, while the reverse order would leave it in the output.
		body = haxe.root.TSF.swapOutPlaceholders((markupPlaceholders), body);
		// Emoji entries from doEmoji sit in this list too, so they are restored last of all.
		body = haxe.root.TSF.swapOutPlaceholders((linkPlaceholders), body);
		return body;
	}
	
	
	/**
	 * Reorders the characters of placeholder_base with the TSF_main_34__Fun comparator and stores
	 * the result back, so every placeholder created afterwards starts from the reordered base. It
	 * then builds and runs the test table and traces the report.
	 */
	public static   void main()
	{
		// Splitting on "" gives one string per character of the base, which the comparator then
		// orders.
		Array<String> baseChars = haxe.lang.StringExt.split(haxe.root.TSF.placeholder_base, "");
		baseChars.sort(haxe.root.TSF_main_34__Fun.__hx_current != null?haxe.root.TSF_main_34__Fun.__hx_current:( haxe.root.TSF_main_34__Fun.__hx_current = new haxe.root.TSF_main_34__Fun()));
		haxe.root.TSF.placeholder_base = baseChars.join("");
		// test() fills the table and returns the report text, which haxe.Log.trace prints along
		// with a position record naming TSF.main.
		haxe.Log.trace.__hx_invoke2_o(0.0, haxe.root.TSF.test(), 0.0, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("className") ), ((String) ("fileName") ), ((String) ("methodName") )}), new Array<Object>(new Object[]{((String) ("TSF") ), ((String) ("TSF.hx") ), ((String) ("main") )}), new Array<String>(new String[]{((String) ("lineNumber") )}), new Array<Object>(new Object[]{((double) (39) )})));
	}
	
	
	/**
	 * Ignores args and runs the no-argument main.
	 */
	public static   void main(String[] args)
	{
		haxe.root.TSF.main();
	}
	
	
	// stores str under a fresh placeholder and returns the placeholder
	public static   String placeholdStr(Object placeholders, String str)
	{
		// Null and "" return "" and store nothing, and the counter does not advance, so an empty
		// match leaves no entry in the list.
		if (str == null || haxe.lang.Runtime.valEq(str,""))
		{
			return "";
		}
		
		// Only a newline at index 0 counts. The placeholder then starts with "\n" as well, so
		// patterns anchored on a line start, such as the "(^|\n)" of quote_rx, still find one
		// there. The swap later replaces the whole placeholder, newline included, with str, so the
		// newline is not doubled.
		String newline = haxe.lang.StringExt.indexOf(str,"\n", null) == 0?"\n":"";
		// The static counter is read and then incremented, and nothing in this class resets it, so
		// the numbers keep rising across calls and lists. The trailing "-" stops one placeholder
		// from being a prefix of another: the one for 1 ends in "1-", which does not occur inside
		// the one for 10, ending in "10-".
		String newPlaceholder = newline + haxe.root.TSF.placeholder_base + haxe.root.TSF.placeholder_cnt++ + "-";
		// The entry is an anonymous record with "placeholder" and "str" fields, pushed through a
		// dynamic call. So placeholders may be any object with a push method, and
		// swapOutPlaceholders reads the same two field names back.
		haxe.lang.Runtime.callField(placeholders, "push", new Array(new Object[]{new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("placeholder") ), ((String) ("str") )}), new Array<Object>(new Object[]{((String) (newPlaceholder) ), ((String) (str) )}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))}));
		return newPlaceholder;
	}
	
	
	/**
	 * Runs getTokensString and getTokensArray in NORMAL mode on every entry of tests and returns a
	 * text report. setUpTests must run first, because tests is null until then. A case passes only
	 * if the joined expected tokens equal the token string and the joined getTokensArray list
	 * equals it too. So the report shows whether the split loses or adds text, not where the cuts
	 * fall.
	 */
	public static   String runTests()
	{
		String logSuccess = "";
		String logErrors = "";
		int successes_cnt = 0;
		int errors_cnt = 0;
		// test_cnt is tests.length itself, so the header and the summary both read "N of N".
		int test_cnt = haxe.root.TSF.tests.length;
		String header = "running " + test_cnt + " of " + haxe.root.TSF.tests.length + " tests\n" + "\n\n";
		int next = 0;
		while (next < test_cnt)
		{
			// Cases run in table order; i is zero-based, and the report numbers each case as i +
			// 1.
			int i = next++;
			Object test = haxe.root.TSF.tests.__get(i);
			// Expected tokens are joined with no separator, so B_START, "b", B_END is compared as
			// "<B:START>b<B:END>".
			String expected = haxe.lang.Runtime.toString(haxe.lang.Runtime.callField(haxe.lang.Runtime.getField(test, "tokens", true), "join", new Array(new Object[]{""})));
			String result = haxe.root.TSF.getTokensString(haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(test, "text", true)), "NORMAL");
			// getTokensArray runs getTokensString a second time on the same text, with the
			// placeholder counter already higher, and both results must still agree for the case
			// to pass.
			String result_joined = haxe.root.TSF.getTokensArray(haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(test, "text", true)), "NORMAL").join("");
			if (haxe.lang.Runtime.valEq(expected,result) && haxe.lang.Runtime.valEq(result_joined,result))
			{
				successes_cnt++;
				logSuccess = logSuccess + "---------------------------------------------------- #" + (i + 1) + " PASS\n";
				logSuccess = logSuccess + "test.text:     " + haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(test, "text", true)) + "\n";
				logSuccess = logSuccess + "expected:      " + expected + "\n";
				logSuccess = logSuccess + "result:        " + result + "\n";
				logSuccess = logSuccess + "result_joined: " + result_joined + "\n";
			}
			else
			{
				// Each failure records the input text, the expected string and both results, so a
				// wrong token and a lossy split can be told apart.
				errors_cnt++;
				logErrors = logErrors + "------------------------------------------------------------------------------ #" + (i + 1) + " FAIL\n";
				logErrors = logErrors + "test.text:     " + haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(test, "text", true)) + "\n";
				logErrors = logErrors + "expected:      " + expected + "\n";
				logErrors = logErrors + "result:        " + result + "\n";
				logErrors = logErrors + "result_joined: " + result_joined + "\n";
			}
			
		}
		
		// The report holds the header, the failure entries and a closing line with the counts of
		// passes and failures.
		return header + logErrors + "\n\nran " + test_cnt + " of " + haxe.root.TSF.tests.length + " tests. passed:" + successes_cnt + " failed:" + errors_cnt + "\n";
	}
	
	
	/**
	 * Rebuilds tests from scratch on each call: first the literal table, then generated cases for
	 * a list of words and for punctuation around each markup style. Expected tokens are built from
	 * the marker fields, so a change to a marker's text carries over to these cases.
	 */
	public static   void setUpTests()
	{
		// The whole setup runs only while this static flag is false, which is its initial value;
		// this class never assigns it.
		if ( ! haxe.root.TSF.WHYTHEFUCKANTIDELETETHIS)
		{
			// Each case is an anonymous record: "text" is the input, and "tokens" lists the pieces
			// whose concatenation the token string must equal. Quote and emoticon inputs are
			// written with "&gt;" and "&lt;", because the real ">" becomes "&gt;" before quote
			// matching and "&" itself is never escaped.
			haxe.root.TSF.tests = new Array<Object>(new Object[]{new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("#cc0000") ), new Array(new String[]{"#cc0000", "<HEX:BLOCK #cc0000>"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("#cc0000 #ff0000") ), new Array(new String[]{"#cc0000", "<HEX:BLOCK #cc0000>", " #ff0000", "<HEX:BLOCK #ff0000>"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("#cc00000") ), new Array(new String[]{"#cc00000"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("#cc000") ), new Array(new String[]{"#cc000"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("#cx0000") ), new Array(new String[]{"#cx0000"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<@U1111|name>") ), new Array(new String[]{"<@U1111|name>"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<!everyone>") ), new Array(new String[]{"<!everyone>"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<! _sd_ >") ), new Array(new String[]{"<! _sd_ >"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<#C0000|channel-0>") ), new Array(new String[]{"<#C0000|channel-0>"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*<#C0001|channel-1>*") ), new Array(new String[]{haxe.root.TSF.B_START, "<#C0001|channel-1>", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<#C0002| _channel-2_ >") ), new Array(new String[]{"<#C0002| _channel-2_ >"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;_&lt;") ), new Array(new String[]{"&gt;_&lt;"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;.&lt;") ), new Array(new String[]{"&gt;.&lt;"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;.&gt;") ), new Array(new String[]{"&gt;.&gt;"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;-(") ), new Array(new String[]{"&gt;-("})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;:(") ), new Array(new String[]{"&gt;:("})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;:)") ), new Array(new String[]{"&gt;:)"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;:]") ), new Array(new String[]{"&gt;:]"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;:[") ), new Array(new String[]{"&gt;:["})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;-{") ), new Array(new String[]{"&gt;-{"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;\u2013{") ), new Array(new String[]{"&gt;\u2013{"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;\u2014{") ), new Array(new String[]{"&gt;\u2014{"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;_{") ), new Array(new String[]{"&gt;_{"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;-\\") ), new Array(new String[]{"&gt;-\\"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;-/") ), new Array(new String[]{"&gt;-/"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;-|") ), new Array(new String[]{"&gt;-|"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;-|\n&gt;quote") ), new Array(new String[]{"&gt;-|", haxe.root.TSF.QUOTE_START, haxe.root.TSF.QUOTE_PREFIX, "quote", haxe.root.TSF.QUOTE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;|") ), new Array(new String[]{haxe.root.TSF.QUOTE_START, haxe.root.TSF.QUOTE_PREFIX, "|", haxe.root.TSF.QUOTE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("hi!\n&gt;.&lt;") ), new Array(new String[]{"hi!", haxe.root.TSF.LINE_BREAK, "&gt;.&lt;"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("hi &gt;.&lt;") ), new Array(new String[]{"hi &gt;.&lt;"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;quote\nstuff\n&gt;quote") ), new Array(new String[]{haxe.root.TSF.QUOTE_START, haxe.root.TSF.QUOTE_PREFIX, "quote", haxe.root.TSF.QUOTE_END, "stuff", haxe.root.TSF.QUOTE_START, haxe.root.TSF.QUOTE_PREFIX, "quote", haxe.root.TSF.QUOTE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;quote\n\n&gt;quote") ), new Array(new String[]{haxe.root.TSF.QUOTE_START, haxe.root.TSF.QUOTE_PREFIX, "quote", haxe.root.TSF.QUOTE_END, haxe.root.TSF.QUOTE_START, haxe.root.TSF.QUOTE_PREFIX, "quote", haxe.root.TSF.QUOTE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt;quote") ), new Array(new String[]{haxe.root.TSF.QUOTE_START, haxe.root.TSF.QUOTE_PREFIX, "quote", haxe.root.TSF.QUOTE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt; quote\n&gt; quote") ), new Array(new String[]{haxe.root.TSF.QUOTE_START, haxe.root.TSF.QUOTE_PREFIX, " quote", haxe.root.TSF.LINE_BREAK, haxe.root.TSF.QUOTE_PREFIX, " quote", haxe.root.TSF.QUOTE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("&gt; quote") ), new Array(new String[]{haxe.root.TSF.QUOTE_START, haxe.root.TSF.QUOTE_PREFIX, " quote", haxe.root.TSF.QUOTE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("` ```m``` `") ), new Array(new String[]{"` ", haxe.root.TSF.PRE_START, "m", haxe.root.TSF.PRE_END, " `"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("` `") ), new Array(new String[]{"` `"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`\t`") ), new Array(new String[]{"`", haxe.root.TSF.SPACE_HARD, haxe.root.TSF.SPACE_HARD, haxe.root.TSF.SPACE_HARD, haxe.root.TSF.SPACE_HARD, "`"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`  `") ), new Array(new String[]{"` ", haxe.root.TSF.SPACE_HARD, "`"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`          `") ), new Array(new String[]{"` ", haxe.root.TSF.SPACE_HARD, " ", haxe.root.TSF.SPACE_HARD, " ", haxe.root.TSF.SPACE_HARD, " ", haxe.root.TSF.SPACE_HARD, " ", haxe.root.TSF.SPACE_HARD, "`"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`a`=`b`") ), new Array(new String[]{haxe.root.TSF.CODE_START, "a", haxe.root.TSF.CODE_END, "=", haxe.root.TSF.CODE_START, "b", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`a`  `b`") ), new Array(new String[]{haxe.root.TSF.CODE_START, "a", haxe.root.TSF.CODE_END, " ", haxe.root.TSF.SPACE_HARD, haxe.root.TSF.CODE_START, "b", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`a` `b`") ), new Array(new String[]{haxe.root.TSF.CODE_START, "a", haxe.root.TSF.CODE_END, " ", haxe.root.TSF.CODE_START, "b", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("e `b`") ), new Array(new String[]{"e ", haxe.root.TSF.CODE_START, "b", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`ab` `cd`") ), new Array(new String[]{haxe.root.TSF.CODE_START, "ab", haxe.root.TSF.CODE_END, " ", haxe.root.TSF.CODE_START, "cd", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("d`ab` `cd`") ), new Array(new String[]{"d`ab` ", haxe.root.TSF.CODE_START, "cd", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`ab` f `cd`") ), new Array(new String[]{haxe.root.TSF.CODE_START, "ab", haxe.root.TSF.CODE_END, " f ", haxe.root.TSF.CODE_START, "cd", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`a` f `cd`") ), new Array(new String[]{haxe.root.TSF.CODE_START, "a", haxe.root.TSF.CODE_END, " f ", haxe.root.TSF.CODE_START, "cd", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`ab` f `d`") ), new Array(new String[]{haxe.root.TSF.CODE_START, "ab", haxe.root.TSF.CODE_END, " f ", haxe.root.TSF.CODE_START, "d", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("` code `") ), new Array(new String[]{haxe.root.TSF.CODE_START, haxe.root.TSF.SPACE_HARD, "code", haxe.root.TSF.SPACE_HARD, haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`code `") ), new Array(new String[]{haxe.root.TSF.CODE_START, "code", haxe.root.TSF.SPACE_HARD, haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("` code`") ), new Array(new String[]{haxe.root.TSF.CODE_START, haxe.root.TSF.SPACE_HARD, "code", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`code code`") ), new Array(new String[]{haxe.root.TSF.CODE_START, "code code", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`code`") ), new Array(new String[]{haxe.root.TSF.CODE_START, "code", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*a* *b*") ), new Array(new String[]{haxe.root.TSF.B_START, "a", haxe.root.TSF.B_END, " ", haxe.root.TSF.B_START, "b", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*ab* *cd*") ), new Array(new String[]{haxe.root.TSF.B_START, "ab", haxe.root.TSF.B_END, " ", haxe.root.TSF.B_START, "cd", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*ab* f *cd*") ), new Array(new String[]{haxe.root.TSF.B_START, "ab", haxe.root.TSF.B_END, " f ", haxe.root.TSF.B_START, "cd", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*a* f *cd*") ), new Array(new String[]{haxe.root.TSF.B_START, "a", haxe.root.TSF.B_END, " f ", haxe.root.TSF.B_START, "cd", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*ab* f *d*") ), new Array(new String[]{haxe.root.TSF.B_START, "ab", haxe.root.TSF.B_END, " f ", haxe.root.TSF.B_START, "d", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("* bold *") ), new Array(new String[]{"* bold *"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*bold *") ), new Array(new String[]{haxe.root.TSF.B_START, "bold ", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("* bold*") ), new Array(new String[]{haxe.root.TSF.B_START, " bold", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*bold bold*") ), new Array(new String[]{haxe.root.TSF.B_START, "bold bold", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*bold*") ), new Array(new String[]{haxe.root.TSF.B_START, "bold", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("SELECT * FROM `messages` WHERE `team_id` =2151868190 AND `channel_id`=2151942943 AND `timestamp` =1387513920000040") ), new Array(new String[]{"SELECT * FROM ", haxe.root.TSF.CODE_START, "messages", haxe.root.TSF.CODE_END, " WHERE ", haxe.root.TSF.CODE_START, "team_id", haxe.root.TSF.CODE_END, " =2151868190 AND ", haxe.root.TSF.CODE_START, "channel_id", haxe.root.TSF.CODE_END, "=2151942943 AND ", haxe.root.TSF.CODE_START, "timestamp", haxe.root.TSF.CODE_END, " =1387513920000040"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`:apple:`") ), new Array(new String[]{haxe.root.TSF.CODE_START, ":apple:", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`*:*` *:*") ), new Array(new String[]{haxe.root.TSF.CODE_START, "*:*", haxe.root.TSF.CODE_END, " ", haxe.root.TSF.B_START, ":", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`*:*` (q=*:*)") ), new Array(new String[]{haxe.root.TSF.CODE_START, "*:*", haxe.root.TSF.CODE_END, " (q=", haxe.root.TSF.B_START, ":", haxe.root.TSF.B_END, ")"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("``````") ), new Array(new String[]{"``````"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("```<http://example.com>```") ), new Array(new String[]{haxe.root.TSF.PRE_START, "<LINK:START http://example.com>", "http://example.com", haxe.root.TSF.LINK_END, haxe.root.TSF.PRE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("```<http://example.com|example>```") ), new Array(new String[]{haxe.root.TSF.PRE_START, "<LINK:START http://example.com>", "example", haxe.root.TSF.LINK_END, haxe.root.TSF.PRE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("```<http://example.com|example.com>```") ), new Array(new String[]{haxe.root.TSF.PRE_START, "<LINK:START http://example.com>", "example.com", haxe.root.TSF.LINK_END, haxe.root.TSF.PRE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("````_*ddd*_````") ), new Array(new String[]{haxe.root.TSF.PRE_START, "`_*ddd*_`", haxe.root.TSF.PRE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("```_*`ddd`*_```") ), new Array(new String[]{haxe.root.TSF.PRE_START, "_*`ddd`*_", haxe.root.TSF.PRE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`_*ddd*_`") ), new Array(new String[]{haxe.root.TSF.CODE_START, "_*ddd*_", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`_**_`") ), new Array(new String[]{haxe.root.TSF.CODE_START, "_**_", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_**_") ), new Array(new String[]{"_**_"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_**d_") ), new Array(new String[]{haxe.root.TSF.I_START, "**d", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*-*") ), new Array(new String[]{haxe.root.TSF.B_START, "-", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*_*") ), new Array(new String[]{"*_*"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*__*") ), new Array(new String[]{"*__*"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*_____*") ), new Array(new String[]{"*_____*"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*`____*") ), new Array(new String[]{"*`____*"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_*ddd*_") ), new Array(new String[]{haxe.root.TSF.I_START, haxe.root.TSF.B_START, "ddd", haxe.root.TSF.B_END, haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*_ddd_*") ), new Array(new String[]{haxe.root.TSF.B_START, haxe.root.TSF.I_START, "ddd", haxe.root.TSF.I_END, haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_huh_huh_") ), new Array(new String[]{haxe.root.TSF.I_START, "huh_huh", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_ italic _") ), new Array(new String[]{haxe.root.TSF.I_START, " italic ", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_italic _") ), new Array(new String[]{haxe.root.TSF.I_START, "italic ", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_ italic_") ), new Array(new String[]{haxe.root.TSF.I_START, " italic", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_italic italic_") ), new Array(new String[]{haxe.root.TSF.I_START, "italic italic", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_italic_") ), new Array(new String[]{haxe.root.TSF.I_START, "italic", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<@U0000> *this and that*") ), new Array(new String[]{"<@U0000>", " ", haxe.root.TSF.B_START, "this and that", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<https://company.example/f_g| *this and that*> *this and that*") ), new Array(new String[]{"<LINK:START https://company.example/f_g>", haxe.root.TSF.B_START, "this and that", haxe.root.TSF.B_END, haxe.root.TSF.LINK_END, " ", haxe.root.TSF.B_START, "this and that", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<https://company.example/f_g| *this and that*>*this and that*") ), new Array(new String[]{"<LINK:START https://company.example/f_g>", haxe.root.TSF.B_START, "this and that", haxe.root.TSF.B_END, haxe.root.TSF.LINK_END, haxe.root.TSF.B_START, "this and that", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<https://company.example/f_g| _this and that_> _this and that_") ), new Array(new String[]{"<LINK:START https://company.example/f_g>", haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END, haxe.root.TSF.LINK_END, " ", haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<https://company.example/f_g| this and that_> _this and that_") ), new Array(new String[]{"<LINK:START https://company.example/f_g>", "this and that_", haxe.root.TSF.LINK_END, " ", haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<https://company.example/f_g|_this and that> _this and that_") ), new Array(new String[]{"<LINK:START https://company.example/f_g>", "_this and that", haxe.root.TSF.LINK_END, " ", haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<https://company.example/f_g| _this and that> _this and that_") ), new Array(new String[]{"<LINK:START https://company.example/f_g>", "_this and that", haxe.root.TSF.LINK_END, " ", haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_this and that_ *this and that* _this and that_") ), new Array(new String[]{haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END, " ", haxe.root.TSF.B_START, "this and that", haxe.root.TSF.B_END, " ", haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_this and that_ <https://company.example/f_g| _this and that_>") ), new Array(new String[]{haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END, " ", "<LINK:START https://company.example/f_g>", haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END, haxe.root.TSF.LINK_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_this and that_ <https://company.example/f_g|_this and that_>") ), new Array(new String[]{haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END, " ", "<LINK:START https://company.example/f_g>", haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END, haxe.root.TSF.LINK_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<https://company.example/f_g| this and that> _this and that_") ), new Array(new String[]{"<LINK:START https://company.example/f_g>", "this and that", haxe.root.TSF.LINK_END, " ", haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<https://company.example/f_g| this and that> *this and that*") ), new Array(new String[]{"<LINK:START https://company.example/f_g>", "this and that", haxe.root.TSF.LINK_END, " ", haxe.root.TSF.B_START, "this and that", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<https://company.example/f_g| _this and that_>\n_this and that_") ), new Array(new String[]{"<LINK:START https://company.example/f_g>", haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END, haxe.root.TSF.LINK_END, haxe.root.TSF.LINE_BREAK, haxe.root.TSF.I_START, "this and that", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<https://company.example/f_g|:grinning:>") ), new Array(new String[]{"<LINK:START https://company.example/f_g>", "<EMOJI:COLONS :grinning:>", haxe.root.TSF.LINK_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("__") ), new Array(new String[]{"__"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("___") ), new Array(new String[]{"___"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("____") ), new Array(new String[]{"____"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_____") ), new Array(new String[]{"_____"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_ _") ), new Array(new String[]{"_ _"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_\t_") ), new Array(new String[]{"_", haxe.root.TSF.SPACE_HARD, haxe.root.TSF.SPACE_HARD, haxe.root.TSF.SPACE_HARD, haxe.root.TSF.SPACE_HARD, "_"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_  _") ), new Array(new String[]{"_ ", haxe.root.TSF.SPACE_HARD, "_"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_          _") ), new Array(new String[]{"_ ", haxe.root.TSF.SPACE_HARD, " ", haxe.root.TSF.SPACE_HARD, " ", haxe.root.TSF.SPACE_HARD, " ", haxe.root.TSF.SPACE_HARD, " ", haxe.root.TSF.SPACE_HARD, "_"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_i_") ), new Array(new String[]{haxe.root.TSF.I_START, "i", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_italic_") ), new Array(new String[]{haxe.root.TSF.I_START, "italic", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_italic__") ), new Array(new String[]{"_italic__"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("__italic_") ), new Array(new String[]{"__italic_"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("__italic__") ), new Array(new String[]{"__italic__"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("tangerine _italic_") ), new Array(new String[]{"tangerine ", haxe.root.TSF.I_START, "italic", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (":tangerine: _italic_") ), new Array(new String[]{"<EMOJI:COLONS :tangerine:>", " ", haxe.root.TSF.I_START, "italic", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (":tangerine:_italic_") ), new Array(new String[]{"<EMOJI:COLONS :tangerine:>", haxe.root.TSF.I_START, "italic", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("perform_complicated_task") ), new Array(new String[]{"perform_complicated_task"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`d``") ), new Array(new String[]{haxe.root.TSF.CODE_START, "d", haxe.root.TSF.CODE_END, "`"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`d`s") ), new Array(new String[]{haxe.root.TSF.CODE_START, "d", haxe.root.TSF.CODE_END, "s"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("``d`") ), new Array(new String[]{"``d`"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("``") ), new Array(new String[]{"``"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("**") ), new Array(new String[]{"**"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("***") ), new Array(new String[]{"***"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*****") ), new Array(new String[]{"*****"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*b*") ), new Array(new String[]{haxe.root.TSF.B_START, "b", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*bold*") ), new Array(new String[]{haxe.root.TSF.B_START, "bold", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("**bold**") ), new Array(new String[]{"**bold**"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (":_custom_:") ), new Array(new String[]{"<EMOJI:COLONS :_custom_:>"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (":apple: *bold*") ), new Array(new String[]{"<EMOJI:COLONS :apple:>", " ", haxe.root.TSF.B_START, "bold", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (":apple:*bold*") ), new Array(new String[]{"<EMOJI:COLONS :apple:>", haxe.root.TSF.B_START, "bold", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("* apple\n* banana") ), new Array(new String[]{"* apple", haxe.root.TSF.LINE_BREAK, "* banana"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("* *") ), new Array(new String[]{"* *"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*\t*") ), new Array(new String[]{"*", haxe.root.TSF.SPACE_HARD, haxe.root.TSF.SPACE_HARD, haxe.root.TSF.SPACE_HARD, haxe.root.TSF.SPACE_HARD, "*"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*  *") ), new Array(new String[]{"* ", haxe.root.TSF.SPACE_HARD, "*"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*          *") ), new Array(new String[]{"* ", haxe.root.TSF.SPACE_HARD, " ", haxe.root.TSF.SPACE_HARD, " ", haxe.root.TSF.SPACE_HARD, " ", haxe.root.TSF.SPACE_HARD, " ", haxe.root.TSF.SPACE_HARD, "*"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`code`") ), new Array(new String[]{haxe.root.TSF.CODE_START, "code", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("```pre```") ), new Array(new String[]{haxe.root.TSF.PRE_START, "pre", haxe.root.TSF.PRE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("```pre1```\n```pre2```") ), new Array(new String[]{haxe.root.TSF.PRE_START, "pre1", haxe.root.TSF.PRE_END, haxe.root.TSF.PRE_START, "pre2", haxe.root.TSF.PRE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (" test ```pre```") ), new Array(new String[]{"test ", haxe.root.TSF.PRE_START, "pre", haxe.root.TSF.PRE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (" test\n```pre```") ), new Array(new String[]{"test", haxe.root.TSF.LINE_BREAK, haxe.root.TSF.PRE_START, "pre", haxe.root.TSF.PRE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (" test\n```pre\n```") ), new Array(new String[]{"test", haxe.root.TSF.LINE_BREAK, haxe.root.TSF.PRE_START, "pre", haxe.root.TSF.LINE_BREAK, haxe.root.TSF.PRE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
			, new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("<https://twitter.com/AppTeam|@AppTeam> Hmmm, \u2318:leftwards_arrow_with_hook: no longer works in the Mac app to add a new line in the current comment") ), new Array(new String[]{"<LINK:START https://twitter.com/AppTeam>", "@AppTeam", haxe.root.TSF.LINK_END, " Hmmm, \u2318", "<EMOJI:COLONS :leftwards_arrow_with_hook:>", " no longer works in the Mac app to add a new line in the current comment"})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))});
			// Each word below gets five cases: plain, bold, italic, code and pre. The expected
			// text is the word with "<" and ">" escaped, because "<@U0000" has no closing ">" and
			// so is not markup; it comes out as "&lt;@U0000".
			Array<String> bad_words = new Array<String>(new String[]{"test_highlight_word", "testhighlightword", "@jdoe", "jdoe", "<@U0000"});
			{
				int next = 0;
				int count = bad_words.length;
				while (next < count)
				{
					int i = next++;
					String bad_word = bad_words.__get(i);
					// This repeats the escaping done in getTokensString, "<" first and then ">",
					// so the expected text matches what the body holds after that step.
					String escaped = new EReg(((String) ("<") ), ((String) ("g") )).replace(bad_word, "&lt;");
					escaped = new EReg(((String) (">") ), ((String) ("g") )).replace(escaped, "&gt;");
					haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (bad_word) ), new Array(new String[]{escaped})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{})));
					haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*" + bad_word + "*") ), new Array(new String[]{haxe.root.TSF.B_START, escaped, haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{})));
					haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_" + bad_word + "_") ), new Array(new String[]{haxe.root.TSF.I_START, escaped, haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{})));
					haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`" + bad_word + "`") ), new Array(new String[]{haxe.root.TSF.CODE_START, escaped, haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{})));
					haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("```" + bad_word + "```") ), new Array(new String[]{haxe.root.TSF.PRE_START, escaped, haxe.root.TSF.PRE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{})));
				}
				
			}
			
			{
				// Each character of this string is placed directly before a bold, an italic, a
				// code and a pre span. Each character must be accepted as an opening character,
				// and the expected tokens keep it as plain text ahead of the start marker. All of
				// them appear in the opening groups of bold_rx, i_rx, code_rx and pre_rx.
				String pre_chars = "?.,-!;:{(^[%$#+\"";
				int count = pre_chars.length();
				int next = 0;
				while (next < count)
				{
					int i1 = next++;
					// charAt gives a one-character String, used both inside the input and as its
					// own expected token.
					String pre_char = haxe.lang.StringExt.charAt(pre_chars,i1);
					{
						// "?*punc*" expects "?", B_START, "punc", B_END; the three cases after it
						// follow the same shape for italic, code and pre.
						haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (pre_char + "*punc*") ), new Array(new String[]{pre_char, haxe.root.TSF.B_START, "punc", haxe.root.TSF.B_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
						);
						haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (pre_char + "_punc_") ), new Array(new String[]{pre_char, haxe.root.TSF.I_START, "punc", haxe.root.TSF.I_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
						);
						haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (pre_char + "`punc`") ), new Array(new String[]{pre_char, haxe.root.TSF.CODE_START, "punc", haxe.root.TSF.CODE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
						);
						haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (pre_char + "```punc```") ), new Array(new String[]{pre_char, haxe.root.TSF.PRE_START, "punc", haxe.root.TSF.PRE_END})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
						);
					}
					
				}
				
			}
			
			{
				// Each character here goes right after the closing mark of each style and must be
				// accepted as a following character, the ellipsis U+2026 among them. All of them
				// appear in the closing groups of bold_rx, i_rx and pre_rx, while code_rx checks
				// nothing after its closing backtick.
				String post_chars = "?.,-!;:})^]%$#+\u2026\"";
				int count = post_chars.length();
				int next = 0;
				while (next < count)
				{
					int i2 = next++;
					String post_char = haxe.lang.StringExt.charAt(post_chars,i2);
					{
						// "*punc*?" expects B_START, "punc", B_END, "?", with the trailing
						// character left as plain text after the end marker.
						haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("*punc*" + post_char) ), new Array(new String[]{haxe.root.TSF.B_START, "punc", haxe.root.TSF.B_END, post_char})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
						);
						haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("_punc_" + post_char) ), new Array(new String[]{haxe.root.TSF.I_START, "punc", haxe.root.TSF.I_END, post_char})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
						);
						haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("`punc`" + post_char) ), new Array(new String[]{haxe.root.TSF.CODE_START, "punc", haxe.root.TSF.CODE_END, post_char})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
						);
						haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) ("```punc```" + post_char) ), new Array(new String[]{haxe.root.TSF.PRE_START, "punc", haxe.root.TSF.PRE_END, post_char})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
						);
					}
					
				}
				
			}
			
			{
				// Opening and closing characters are paired by index, so "{" goes with "}", "("
				// with ")", "[" with "]" and a double quote with a double quote. Both strings have
				// four characters, which keeps charAt in range.
				String open_chars = "{([\"";
				int count = open_chars.length();
				int next = 0;
				while (next < count)
				{
					int i3 = next++;
					String pre_char = haxe.lang.StringExt.charAt(open_chars,i3);
					String post_char = haxe.lang.StringExt.charAt("})]\"",i3);
					{
						// "(*punc*)" expects "(", B_START, "punc", B_END, ")", so a span wrapped
						// on both sides must be recognized at both of its edges.
						haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (pre_char + "*punc*" + post_char) ), new Array(new String[]{pre_char, haxe.root.TSF.B_START, "punc", haxe.root.TSF.B_END, post_char})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
						);
						haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (pre_char + "_punc_" + post_char) ), new Array(new String[]{pre_char, haxe.root.TSF.I_START, "punc", haxe.root.TSF.I_END, post_char})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
						);
						haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (pre_char + "`punc`" + post_char) ), new Array(new String[]{pre_char, haxe.root.TSF.CODE_START, "punc", haxe.root.TSF.CODE_END, post_char})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
						);
						haxe.root.TSF.tests.push(new haxe.lang.DynamicObject(new Array<String>(new String[]{((String) ("text") ), ((String) ("tokens") )}), new Array<Object>(new Object[]{((String) (pre_char + "```punc```" + post_char) ), new Array(new String[]{pre_char, haxe.root.TSF.PRE_START, "punc", haxe.root.TSF.PRE_END, post_char})}), new Array<String>(new String[]{}), new Array<Object>(new Object[]{}))
						);
					}
					
				}
				
			}
			
		}
		
	}
	
	
	// replaces placeholders with their stored strings, newest first
	public static   String swapOutPlaceholders(Array<Object> placeholders, String body)
	{
		// Iterates from the last entry down to index 0, and an empty list leaves body unchanged. A
		// stored string may hold a placeholder created before it. Restoring the newer entry first
		// puts that older placeholder back into body, where a later iteration still replaces it.
		int i = placeholders.length;
		while (--i >= 0)
		{
			Object placeholder = placeholders.__get(i);
			// StringTools.replace substitutes every occurrence as plain text, not as a pattern. A
			// placeholder that no longer appears in body, for instance because a later pass
			// rewrote part of it, is simply left unreplaced.
			body = StringTools.replace(body, haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(placeholder, "placeholder", true)), new EReg(((String) ("\\$") ), ((String) ("g") )).replace(haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(placeholder, "str", true)), "$$"));
		}
		
		return body;
	}
	
	
	/**
	 * setUpTests must run before runTests, which reads the tests field; the returned value is the
	 * report text from runTests.
	 */
	public static   String test()
	{
		haxe.root.TSF.setUpTests();
		return haxe.root.TSF.runTests();
	}
	
	/**
	 * Shared by every placeholder list and every call; it starts at 0, only grows, and
	 * placeholdStr is the one place that changes it.
	 */
	public static int placeholder_cnt = 0;
	
	/**
	 * Null until setUpTests runs; each entry is a record with "text" and "tokens" fields.
	 */
	public static Array<Object> tests;
	
	/**
	 * LINE_BREAK and the other marker fields are the output tokens. getTokensArray's pattern ends
	 * each match at the first ">", so a marker is only seen whole if it contains no ">" of its
	 * own.
	 */
	public static String LINE_BREAK = "<LINE:BREAK>";
	
	/**
	 * The literal " <CODE:END>" in getTokensString repeats this text, so both must change
	 * together.
	 */
	public static String CODE_END = "<CODE:END>";
	
	/**
	 * The "$" marks where the emoji text goes; the test table expects ":apple:" to appear as
	 * "<EMOJI:COLONS :apple:>".
	 */
	public static String EMOJI_COLONS = "<EMOJI:COLONS $>";
	
	/**
	 * Paired with I_END; the test table expects "_italic_" as I_START, "italic", I_END.
	 */
	public static String I_START = "<I:START>";
	
	/**
	 * getTokensString also spells this out as "<PRE:END>\n", so the field and that literal must
	 * change together.
	 */
	public static String PRE_END = "<PRE:END>";
	
	/**
	 * Every placeholder starts with this base, after an optional leading newline. main reorders
	 * its characters before running the tests. Message text that happens to contain a full
	 * placeholder string would be replaced during the swap.
	 */
	public static String placeholder_base = "\ue022~\ue022";
	
	/**
	 * Used for a space at the edge of a code span, for the second space of each pair, for a
	 * leading space, and four at a time for each tab.
	 */
	public static String SPACE_HARD = "<SPACE:HARD>";
	
	public static String I_END = "<I:END>";
	
	/**
	 * The test table expects "#cc0000" to be followed by "<HEX:BLOCK #cc0000>", which is this
	 * template with "$" taken by the colour.
	 */
	public static String HEX_BLOCK = "<HEX:BLOCK $>";
	
	/**
	 * The opening backtick must follow the start, whitespace or a listed punctuation mark. The
	 * content, if any, must end with a non-space followed by optional spaces, so "` `" cannot
	 * match and stays as typed. The lazy ".*?" ends a span at the first closing backtick that fits
	 * and does not cross newlines, so "`a`=`b`" gives two spans, the "=" opening the second.
	 */
	public static EReg code_rx = new EReg(((String) ("(^|\\s|[\\?\\.,\\-!\\^;:{(\\[%$#+=\"])`(.*?\\S *)?`") ), ((String) ("g") ));
	
	/**
	 * Matches "&gt;" at a line start, because it runs after escaping. The lookahead rejects
	 * emoticons such as "&gt;.&lt;", "&gt;:(" and "&gt;-|": one non-word character or "_" followed
	 * by "&lt;", "&gt;", or a single bracket, slash, bar, D, p or b before whitespace or the end.
	 * "&gt;|" alone is still a quote. Following lines that also start with "&gt;" join the same
	 * match.
	 */
	public static EReg quote_rx = new EReg(((String) ("(^|\n)&gt;(?![\\W_](?:&lt;|&gt;|[\\|/\\\\\\[\\]{}\\(\\)Dpb](?=\\s|$)))(([^\n]*)(\n&gt;[^\n]*)*)") ), ((String) ("ug") ));
	
	public static String LINK_START = "<LINK:START $>";
	
	/**
	 * Opens like code_rx, and the closing "_" must be followed by the end, whitespace or a listed
	 * punctuation mark. That trailing character is captured in group 3 rather than checked by
	 * lookahead, so it belongs to the match and cannot also open the next one. ".*?" does not
	 * cross newlines, so italic spans stay on one line.
	 */
	public static EReg i_rx = new EReg(((String) ("(^|\\s|[\\?\\.,\\-!\\^;:{(\\[%$#+=\"])_(.*?\\S *)?_($|\\s|[\\?\\.,\\-!\\^;:})\\]%$#+=\u2026\"])") ), ((String) ("g") ));
	
	/**
	 * The test table expects each quoted line to start with this marker: "&gt; quote\n&gt; quote"
	 * gives QUOTE_START, QUOTE_PREFIX, " quote", LINE_BREAK, QUOTE_PREFIX, " quote", QUOTE_END,
	 * keeping the space after "&gt;".
	 */
	public static String QUOTE_PREFIX = "<QUOTE:PREFIX>";
	
	public static String LINK_END = "<LINK:END>";
	
	public static String QUOTE_START = "<QUOTE:START>";
	
	public static String LONGQUOTE_PREFIX = "<LONGQUOTE:PREFIX>";
	
	/**
	 * Opens like i_rx, but the closing side is a lookahead, so the character after the closing "*"
	 * stays in the body for the next match. The content must end with a non-space, so "* *" cannot
	 * match and stays as typed in the test table.
	 */
	public static EReg bold_rx = new EReg(((String) ("(^|\\s|[\\?\\.,\\-!\\^;:{(\\[%$#+=\"])\\*(.*?\\S *)?\\*(?=$|\\s|[\\?\\.,\\-!\\^;:})\\]%$#+=\u2026\"])") ), ((String) ("g") ));
	
	public static String B_START = "<B:START>";
	
	/**
	 * Set by each call of getTokensString that passes the mode check and read only inside that
	 * call; a rejected mode leaves the previous value.
	 */
	public static String mode;
	
	/**
	 * This pattern has no "g" flag, and "[\s\S]*$" runs to the end of the body. So only the first
	 * "&gt;&gt;&gt;" at a line start counts, and everything after it belongs to that one long
	 * quote.
	 */
	public static EReg long_quote_rx = new EReg(((String) ("(^|\n)&gt;&gt;&gt;([\\s\\S]*$)") ), ((String) ("") ));
	
	/**
	 * getTokensString also spells this out as "<QUOTE:END>\n" to absorb the following newline, so
	 * the two must change together.
	 */
	public static String QUOTE_END = "<QUOTE:END>";
	
	public static String B_END = "<B:END>";
	
	public static String PRE_START = "<PRE:START>";
	
	/**
	 * "[\s\S]" matches newlines too, so a pre block may span lines, unlike code, bold and italic.
	 * The lazy content ends at the first "```" followed by the end, whitespace or a listed
	 * punctuation mark. So "````_*ddd*_````" yields one block holding "`_*ddd*_`": the "```" right
	 * after "ddd*_" is followed by a backtick and is passed over.
	 */
	public static EReg pre_rx = new EReg(((String) ("(^|\\s|[\\?\\.,\\-!\\^;:{(\\[%$#+=\"])```([\\s\\S]*?)?```(?=$|\\s|[\\?\\.,\\-!\\^;:})\\]%$#+=\u2026\"])") ), ((String) ("g") ));
	
	/**
	 * Read only by setUpTests; while it is false, its initial value, the test table is built.
	 */
	public static boolean WHYTHEFUCKANTIDELETETHIS = false;
	
	/**
	 * Produced for "\n\n", "\n\r\n" and "\n\r\n\r"; a single "\n" gives LINE_BREAK instead.
	 */
	public static String PARA_BREAK = "<PARA:BREAK>";
	
	/**
	 * getTokensString also spells this out as "<CODE:START> ", so the field and that literal must
	 * change together.
	 */
	public static String CODE_START = "<CODE:START>";
	
	
}
