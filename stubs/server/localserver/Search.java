// Local replacement of the chat server the app talks to (which can't be had here): search.messages,
// search.files and search.autocomplete over what the signed-in user can see.
package localserver;

import com.google.gson.JsonObject;

import java.util.*;

import static localserver.State.*;

final class Search {
    private Search() {}

    static List<String> terms(Api a) {
        // Search modifiers such as in:, from: or quoted phrases are not parsed in this stub: each
        // whitespace-separated lowercased word is only a substring term, whereas the public search
        // API treats them as filters and phrases.
        String q = a.params().getOrDefault("query", "").trim().toLowerCase(Locale.US);
        if (q.isEmpty()) throw new Api.Err("no_query");
        return Arrays.asList(q.split("\\s+"));
    }

    static int score(String text, List<String> terms) {
        String t = text.toLowerCase(Locale.US);
        int n = 0;
        for (String term : terms) {
            int i = t.indexOf(term), k = 0;
            if (i < 0) return 0;
            while (i >= 0) { k++; i = t.indexOf(term, i + 1); }
            n += k;
        }
        return n;
    }

    static void messages(Api a, JsonObject r) {
        State s = a.s;
        String me = a.me();
        List<String> terms = terms(a);
        List<Object[]> hits = new ArrayList<>();
        for (Conv c : s.convs.values()) {
            if (!s.canSee(c, me)) continue;
            for (int i = 0; i < c.msgs.size(); i++) {
                JsonObject m = c.msgs.get(i);
                int sc = bool(m, "hidden") ? 0 : score(str(m, "text"), terms);
                if (sc > 0) hits.add(new Object[]{c, i, sc});
            }
        }
        // Without sort=score this stub puts hits newest first by ts, whereas the public API sorts
        // by score when sort is absent; sort_dir is never read here, so the order is always
        // descending.
        boolean byScore = "score".equals(a.params().get("sort"));
        hits.sort((x, y) -> {
            int d = byScore ? (Integer) y[2] - (Integer) x[2] : 0;
            return d != 0 ? d : str(msg(y), "ts").compareTo(str(msg(x), "ts"));
        });
        List<JsonObject> matches = new ArrayList<>();
        for (Object[] h : hits) {
            Conv c = (Conv) h[0];
            int i = (Integer) h[1];
            JsonObject o = match(a, c, c.msgs.get(i), terms);
            o.addProperty("type", "message");
            JsonObject ch = new JsonObject();
            ch.addProperty("id", c.id);
            ch.addProperty("name", c.name != null ? c.name : a.name(other(c, me)));
            o.add("channel", ch);
            o.addProperty("permalink", s.base + "/archives/" + c.id + "/p" + str(c.msgs.get(i), "ts").replace(".", ""));
            String[] keys = {"previous_2", "previous", "next", "next_2"};
            int[] at = {i - 2, i - 1, i + 1, i + 2};
            for (int k = 0; k < 4; k++) if (at[k] >= 0 && at[k] < c.msgs.size()) o.add(keys[k], match(a, c, c.msgs.get(at[k]), terms));
            matches.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("total", matches.size());
        a.page(matches, "matches", res, 20);
        r.add("messages", res);
    }

    private static JsonObject msg(Object[] h) { return ((Conv) h[0]).msgs.get((Integer) h[1]); }

    private static String other(Conv c, String me) {
        for (String u : c.members) if (!u.equals(me)) return u;
        return me;
    }

    /** A match row: the message fields search shows, the sender's name and a text extract. */
    private static JsonObject match(Api a, Conv c, JsonObject m, List<String> terms) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"ts", "text", "user", "bot_id", "subtype", "username"}) if (m.has(k)) o.add(k, m.get(k));
        if (m.has("icons")) o.add("icons", m.get("icons"));
        if (m.has("attachments")) o.add("attachments", m.get("attachments"));
        if (m.has("user")) o.addProperty("username", a.name(str(m, "user")));
        String text = str(m, "text");
        int at = Math.max(0, text.toLowerCase(Locale.US).indexOf(terms.get(0)) - 50);
        int end = Math.min(text.length(), at + 150);
        JsonObject ex = new JsonObject();
        ex.addProperty("text", text.substring(at, end));
        ex.addProperty("truncated_head", at > 0);
        ex.addProperty("truncated_tail", end < text.length());
        com.google.gson.JsonArray exs = new com.google.gson.JsonArray();
        exs.add(ex);
        o.add("extracts", exs);
        return o;
    }

    static void files(Api a, JsonObject r) {
        State s = a.s;
        String me = a.me();
        List<String> terms = terms(a);
        List<Object[]> hits = new ArrayList<>();
        for (FileRec f : s.files.values()) {
            if (!s.canSeeFile(f, me)) continue;
            int sc = score(str(f.f, "name") + " " + str(f.f, "title") + " " + (f.content == null ? "" : f.content), terms);
            if (sc > 0) hits.add(new Object[]{f, sc});
        }
        boolean byScore = "score".equals(a.params().get("sort"));
        hits.sort((x, y) -> {
            int d = byScore ? (Integer) y[1] - (Integer) x[1] : 0;
            return d != 0 ? d : Long.compare(((FileRec) y[0]).f.get("timestamp").getAsLong(), ((FileRec) x[0]).f.get("timestamp").getAsLong());
        });
        List<JsonObject> matches = new ArrayList<>();
        for (Object[] h : hits) matches.add(s.fileView(str(((FileRec) h[0]).f, "id"), me, null));
        JsonObject res = new JsonObject();
        res.addProperty("total", matches.size());
        a.page(matches, "matches", res, 20);
        r.add("files", res);
    }

    /** Saved searches, then channel names, user names and words from visible messages, by prefix. */
    static void autocomplete(Api a, JsonObject r) {
        State s = a.s;
        String me = a.me(), q = a.params().getOrDefault("query", "").trim().toLowerCase(Locale.US);
        LinkedHashSet<String> out = new LinkedHashSet<>();
        for (String t : s.savedSearches.getOrDefault(me, Collections.emptyList())) if (t.toLowerCase(Locale.US).startsWith(q)) out.add(t);
        for (Conv c : s.convs.values()) if (c.name != null && s.canSee(c, me) && c.name.startsWith(q)) out.add(c.name);
        for (String u : s.teamUsers(s.teamOf(me))) if (a.name(u).toLowerCase(Locale.US).startsWith(q)) out.add(a.name(u));
        for (Conv c : s.convs.values()) {
            if (!s.canSee(c, me)) continue;
            for (JsonObject m : c.msgs)
                for (String w : str(m, "text").toLowerCase(Locale.US).split("[^\\p{L}\\p{N}_'-]+"))
                    if (!q.isEmpty() && w.startsWith(q)) out.add(w);
        }
        List<String> l = new ArrayList<>(out);
        r.add("suggestions", strings(l.subList(0, Math.min(10, l.size()))));
    }
}
