// Stand-in for the Haxe standard library/runtime (not served by any registry): only what haxe.root.TSF
// and _Array.ArrayIterator call.
package haxe.root;

import haxe.lang.DynamicObject;
import haxe.lang.Function;
import haxe.lang.HxObject;
import haxe.lang.Runtime;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Haxe regular expression on java.util.regex. Options: g (all matches), i, m, s; u is ignored. */
public class EReg extends HxObject {

    private final Pattern pattern;
    private final boolean global;
    /** The match the map callback is looking at, per calling thread: tokenizers share TSF's static ERegs. */
    private final ThreadLocal<Matcher> matcher = new ThreadLocal<>();

    public EReg(String r, String opt) {
        int flags = 0;
        if (opt.contains("i")) {
            flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        }
        if (opt.contains("m")) {
            flags |= Pattern.MULTILINE;
        }
        if (opt.contains("s")) {
            flags |= Pattern.DOTALL;
        }
        pattern = Pattern.compile(r, flags);
        global = opt.contains("g");
    }

    /** Group n of the current match, null when the group took no part in it. */
    public String matched(int n) {
        return matcher.get().group(n);
    }

    /** {pos, len} of the current match. */
    public Object matchedPos() {
        final Matcher m = matcher.get();
        return new DynamicObject(new Array<String>(new String[]{}), new Array<Object>(new Object[]{}),
                new Array<String>(new String[]{"len", "pos"}),
                new Array<Object>(new Object[]{(double) (m.end() - m.start()), (double) m.start()}));
    }

    /** Replaces each match (only the first without g) by what f returns when called with this EReg. */
    public String map(String s, Function f) {
        final Matcher previous = matcher.get();
        final Matcher m = pattern.matcher(s);
        final StringBuilder sb = new StringBuilder();
        int last = 0;
        try {
            while (m.find()) {
                matcher.set(m);
                sb.append(s, last, m.start()).append(Runtime.toString(f.__hx_invoke1_o(0.0, this)));
                last = m.end();
                if (!global) {
                    break;
                }
            }
        } finally {
            matcher.set(previous);
        }
        return sb.append(s.substring(last)).toString();
    }

    /** Haxe replacement rules: "$n" is group n, "$$" a literal "$", anything else literal. */
    public String replace(String s, String by) {
        final Matcher m = pattern.matcher(s);
        final StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            sb.append(s, last, m.start());
            for (int i = 0; i < by.length(); i++) {
                final char c = by.charAt(i);
                final char next = i + 1 < by.length() ? by.charAt(i + 1) : 0;
                if (c == '$' && next == '$') {
                    sb.append('$');
                    i++;
                } else if (c == '$' && next >= '0' && next <= '9' && next - '0' <= m.groupCount()) {
                    final String g = m.group(next - '0');
                    sb.append(g == null ? "" : g);
                    i++;
                } else {
                    sb.append(c);
                }
            }
            last = m.end();
            if (!global) {
                break;
            }
        }
        return sb.append(s.substring(last)).toString();
    }
}
