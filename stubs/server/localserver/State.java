// Local replacement of the chat server the app talks to (which can't be had here): the in-memory
// state (teams, users, bots, channels/groups/DMs with their messages, files, stars, prefs, tokens,
// the event log), seeded from seed.json, with the per-user JSON views the web API and the socket send.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.*;

public final class State {

    /** A channel (C…), private group (G…) or DM (D…) with its messages, oldest first. */
    public static final class Conv {
        public String id, team, name, creator;
        public long created;
        public boolean archived, general;
        public JsonObject topic = topicObj("", "", 0), purpose = topicObj("", "", 0);
        public final LinkedHashSet<String> members = new LinkedHashSet<>();
        public final List<JsonObject> msgs = new ArrayList<>();
        public final Map<String, String> lastRead = new HashMap<>();
        /** Users for whom this group / DM is closed. */
        public final Set<String> closed = new HashSet<>();

        public char kind() { return id.charAt(0); }
        public String latestTs() { return msgs.isEmpty() ? ZERO_TS : str(msgs.get(msgs.size() - 1), "ts"); }
        public JsonObject find(String ts) {
            for (JsonObject m : msgs) if (ts != null && ts.equals(str(m, "ts"))) return m;
            return null;
        }
    }

    /** A stored file: its wire JSON (no per-user fields), comments, bytes and thumbnails. */
    public static final class FileRec {
        public JsonObject f;
        public final List<JsonObject> comments = new ArrayList<>();
        public byte[] data;
        public String content;
        public final Map<String, byte[]> thumbs = new HashMap<>();
        public boolean deleted;
    }

    /** Receives every event for the team's sockets (audience null = the whole team). */
    public interface Sink { void deliver(String team, Collection<String> audience, JsonObject event, Object except); }

    public static final String ZERO_TS = "0000000000.000000";

    public final String base;
    public final Map<String, JsonObject> teams = new LinkedHashMap<>();
    /** Per team: sso, sso_type, sso_required, email_domains (never sent with the team). */
    public final Map<String, JsonObject> teamAuth = new HashMap<>();
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, String> userTeam = new HashMap<>(), passwords = new HashMap<>(), pins = new HashMap<>();
    public final Map<String, JsonObject> prefs = new HashMap<>();
    public final Map<String, JsonObject> bots = new LinkedHashMap<>();
    public final Map<String, Conv> convs = new LinkedHashMap<>();
    public final Map<String, FileRec> files = new LinkedHashMap<>();
    /** Per user: starred items {type, channel, ts, file, file_comment}. */
    public final Map<String, List<JsonObject>> stars = new HashMap<>();
    public final Map<String, JsonObject> emoji = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> uploadTickets = new HashMap<>();
    public final Map<String, Set<String>> pushTokens = new HashMap<>();
    public final Map<String, List<String>> savedSearches = new HashMap<>();
    /** Oldest app version rtm.start accepts (dotted, from the User-Agent "<package>/<version> ..."); null = any. */
    public volatile String minClientVersion;
    /** Mail the server "sent" (sign-in links, team creation, join requests), issues and bot actions. */
    public final List<String> mails = new ArrayList<>(), issues = new ArrayList<>(), actions = new ArrayList<>();
    /** Event log: {team, audience (array or null), event}. */
    public final List<JsonObject> log = new ArrayList<>();
    public final String startTs, cacheVersion;
    public Sink sink;
    private long lastMicros, seq;

    public State(String seedJson, String base) {
        this.base = base;
        JsonObject seed = new JsonParser().parse(seedJson.replace("{base}", base)).getAsJsonObject();
        long maxTs = 0;
        for (JsonElement e : seed.getAsJsonArray("teams")) {
            JsonObject t = e.getAsJsonObject();
            teamAuth.put(str(t, "id"), (JsonObject) t.remove("auth"));
            emoji.put(str(t, "id"), t.has("emoji") ? (JsonObject) t.remove("emoji") : new JsonObject());
            teams.put(str(t, "id"), t);
        }
        JsonObject defPrefs = seed.getAsJsonObject("default_prefs");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            String id = str(u, "id");
            userTeam.put(id, u.has("team") ? u.remove("team").getAsString() : null);
            if (u.has("password")) passwords.put(id, u.remove("password").getAsString());
            if (u.has("pin")) pins.put(id, u.remove("pin").getAsString());
            JsonObject p = copy(defPrefs);
            if (u.has("prefs")) for (Map.Entry<String, JsonElement> pe : ((JsonObject) u.remove("prefs")).entrySet()) p.add(pe.getKey(), pe.getValue());
            prefs.put(id, p);
            fillProfile(u);
            users.put(id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("bots")) bots.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("convs")) {
            JsonObject o = e.getAsJsonObject();
            Conv c = new Conv();
            c.id = str(o, "id"); c.team = str(o, "team"); c.name = strOrNull(o, "name"); c.creator = strOrNull(o, "creator");
            c.created = o.get("created").getAsLong();
            c.general = o.has("is_general") && o.get("is_general").getAsBoolean();
            c.archived = o.has("is_archived") && o.get("is_archived").getAsBoolean();
            for (JsonElement m : o.getAsJsonArray("members")) c.members.add(m.getAsString());
            if (o.has("topic")) c.topic = o.getAsJsonObject("topic");
            if (o.has("purpose")) c.purpose = o.getAsJsonObject("purpose");
            if (o.has("messages")) for (JsonElement m : o.getAsJsonArray("messages")) {
                JsonObject mo = m.getAsJsonObject();
                mo.addProperty("type", "message");
                c.msgs.add(mo);
                maxTs = Math.max(maxTs, micros(str(mo, "ts")));
            }
            for (String u : c.members) c.lastRead.put(u, c.latestTs());
            if (o.has("last_read")) for (Map.Entry<String, JsonElement> lr : o.getAsJsonObject("last_read").entrySet()) c.lastRead.put(lr.getKey(), lr.getValue().getAsString());
            if (o.has("closed_for")) for (JsonElement u : o.getAsJsonArray("closed_for")) c.closed.add(u.getAsString());
            convs.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            FileRec r = new FileRec();
            if (f.has("content")) { r.content = f.remove("content").getAsString(); r.data = r.content.getBytes(java.nio.charset.StandardCharsets.UTF_8); }
            if (f.has("comments")) for (JsonElement c : (JsonArray) f.remove("comments")) r.comments.add(c.getAsJsonObject());
            r.f = f;
            files.put(str(f, "id"), r);
        }
        for (JsonElement e : seed.getAsJsonArray("stars")) {
            JsonObject s = e.getAsJsonObject();
            stars.computeIfAbsent(s.remove("user").getAsString(), k -> new ArrayList<>()).add(s);
        }
        lastMicros = Math.max(maxTs, System.currentTimeMillis() * 1000L);
        startTs = nextTs();
        cacheVersion = "v1-" + startTs;
    }

    // ---- clock, ids, tokens

    /** Fixed-width ts ("%010d.%06d"), strictly increasing. */
    public synchronized String nextTs() {
        lastMicros = Math.max(lastMicros + 1, System.currentTimeMillis() * 1000L);
        return String.format(Locale.US, "%010d.%06d", lastMicros / 1000000L, lastMicros % 1000000L);
    }

    public static long micros(String ts) {
        try {
            String[] p = ts.split("\\.");
            return Long.parseLong(p[0]) * 1000000L + (p.length > 1 ? Long.parseLong((p[1] + "000000").substring(0, 6)) : 0);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public synchronized String newId(char prefix) {
        String id;
        do { id = prefix + String.format(Locale.US, "%08X", (++seq * 2654435761L) & 0xffffffffL); }
        while (convs.containsKey(id) || users.containsKey(id) || files.containsKey(id) || bots.containsKey(id));
        return id;
    }

    public synchronized String issueToken(String userId) {
        String t = "xoxs-" + userId.toLowerCase(Locale.US) + "-" + UUID.randomUUID().toString().substring(0, 13);
        tokens.put(t, userId);
        return t;
    }

    // ---- lookups

    public String teamOf(String userId) { return userTeam.get(userId); }

    public boolean inTeam(String u, String team) { return users.containsKey(u) && (teamOf(u) == null || teamOf(u).equals(team)); }

    /** Users of a team; a seed user without a team (the team bot USLACKBOT) belongs to every team. */
    public List<String> teamUsers(String team) {
        List<String> l = new ArrayList<>();
        for (String u : users.keySet()) if (userTeam.get(u) == null || team.equals(userTeam.get(u))) l.add(u);
        return l;
    }

    public JsonObject teamByDomain(String domain) {
        for (JsonObject t : teams.values()) if (str(t, "domain").equalsIgnoreCase(domain)) return t;
        return null;
    }

    public String userByEmail(String team, String email) {
        for (String u : teamUsers(team)) {
            JsonObject p = users.get(u).getAsJsonObject("profile");
            if (p != null && email.equalsIgnoreCase(str(p, "email"))) return u;
        }
        return null;
    }

    public String userByName(String team, String name) {
        if (name.startsWith("@")) name = name.substring(1);
        if (name.startsWith("<@")) name = name.substring(2).replaceAll("[|>].*", "");
        for (String u : teamUsers(team)) if (name.equals(u) || name.equalsIgnoreCase(str(users.get(u), "name"))) return u;
        return null;
    }

    public Conv convByName(String team, String name) {
        if (name.startsWith("#")) name = name.substring(1);
        for (Conv c : convs.values()) if (c.kind() != 'D' && team.equals(c.team) && name.equalsIgnoreCase(c.name)) return c;
        return null;
    }

    public Conv dm(String a, String b) {
        for (Conv c : convs.values()) if (c.kind() == 'D' && c.members.contains(a) && c.members.contains(b) && (a.equals(b) || c.members.size() == 2)) return c;
        return null;
    }

    /** Whether u can read the conversation: a public channel of its team, or a group/DM it belongs to. */
    public boolean canSee(Conv c, String u) {
        return c.team.equals(teamOf(u)) && (c.kind() == 'C' || c.members.contains(u));
    }

    public boolean isStarred(String u, String type, String channel, String ts, String file, String comment) {
        for (JsonObject s : stars.getOrDefault(u, Collections.emptyList())) {
            if (!type.equals(str(s, "type"))) continue;
            if (Objects.equals(channel, strOrNull(s, "channel")) && Objects.equals(ts, strOrNull(s, "ts"))
                    && Objects.equals(file, strOrNull(s, "file")) && Objects.equals(comment, strOrNull(s, "file_comment"))) return true;
        }
        return false;
    }

    public boolean mentions(JsonObject m, String u) {
        String t = str(m, "text");
        if (u.equals(strOrNull(m, "user"))) return false;
        return t.contains("<@" + u + ">") || t.contains("<@" + u + "|") || t.contains("<!channel") || t.contains("<!everyone") || t.contains("<!group");
    }

    /** Messages the unread display counts: plain, bot, /me and file messages from others. */
    public boolean counts(JsonObject m, String u) {
        String st = strOrNull(m, "subtype");
        return !u.equals(strOrNull(m, "user")) && !bool(m, "hidden")
                && (st == null || st.equals("bot_message") || st.equals("me_message") || st.startsWith("file_"));
    }

    public int[] unread(Conv c, String u) {
        String lr = c.lastRead.getOrDefault(u, ZERO_TS);
        int all = 0, display = 0, mentions = 0;
        for (JsonObject m : c.msgs) {
            if (str(m, "ts").compareTo(lr) <= 0) continue;
            all++;
            if (counts(m, u)) { display++; if (mentions(m, u) || c.kind() == 'D') mentions++; }
        }
        return new int[]{all, display, mentions};
    }

    // ---- views (what the wire carries for user u)

    public JsonObject userView(String id, boolean withPresence) {
        JsonObject u = copy(users.get(id));
        if (!withPresence) u.remove("presence");
        return u;
    }

    public JsonObject msgView(Conv c, JsonObject m, String u) {
        JsonObject v = copy(m);
        if (u != null && isStarred(u, "message", c.id, str(m, "ts"), null, null)) v.addProperty("is_starred", true);
        if (v.has("file")) v.add("file", fileView(str(v.getAsJsonObject("file"), "id"), u, v.getAsJsonObject("file")));
        return v;
    }

    public JsonObject convView(Conv c, String u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("created", c.created);
        if (c.kind() == 'D') {
            o.addProperty("is_im", true);
            String other = u;
            for (String m : c.members) if (!m.equals(u)) other = m;
            o.addProperty("user", other);
            o.addProperty("is_open", !c.closed.contains(u));
        } else {
            o.addProperty("name", c.name);
            o.addProperty("creator", c.creator);
            o.addProperty("is_archived", c.archived);
            o.add("members", strings(c.members));
            o.add("topic", c.topic);
            o.add("purpose", c.purpose);
            if (c.kind() == 'C') {
                o.addProperty("is_channel", true);
                o.addProperty("is_general", c.general);
                o.addProperty("is_member", c.members.contains(u));
            } else {
                o.addProperty("is_group", true);
                o.addProperty("is_open", !c.closed.contains(u));
            }
        }
        if (!c.msgs.isEmpty()) o.add("latest", msgView(c, c.msgs.get(c.msgs.size() - 1), u));
        if (c.members.contains(u)) {
            int[] n = unread(c, u);
            o.addProperty("last_read", c.lastRead.getOrDefault(u, ZERO_TS));
            o.addProperty("unread_count", n[0]);
            o.addProperty("unread_count_display", n[1]);
        }
        o.addProperty("is_starred", isStarred(u, c.kind() == 'C' ? "channel" : c.kind() == 'G' ? "group" : "im", c.id, null, null, null));
        return o;
    }

    /** A file as u sees it: where it is shared (only places u can see), star state. */
    public JsonObject fileView(String id, String u, JsonObject fallback) {
        FileRec r = files.get(id);
        if (r == null) return fallback;
        JsonObject f = copy(r.f);
        JsonArray ch = new JsonArray(), gr = new JsonArray(), im = new JsonArray();
        for (JsonElement e : r.f.getAsJsonArray("shared")) {
            Conv c = convs.get(e.getAsString());
            if (c == null || (u != null && !canSee(c, u))) continue;
            (c.kind() == 'C' ? ch : c.kind() == 'G' ? gr : im).add(new JsonPrimitive(c.id));
        }
        f.remove("shared");
        f.add("channels", ch); f.add("groups", gr); f.add("ims", im);
        f.addProperty("comments_count", r.comments.size());
        f.addProperty("is_starred", u != null && isStarred(u, "file", null, null, id, null));
        int n = 0;
        for (List<JsonObject> l : stars.values()) for (JsonObject s : l) if ("file".equals(str(s, "type")) && id.equals(str(s, "file"))) n++;
        f.addProperty("num_stars", n);
        return f;
    }

    public JsonObject commentView(JsonObject c, String u) {
        JsonObject v = copy(c);
        v.addProperty("is_starred", u != null && isStarred(u, "file_comment", null, null, null, str(c, "id")));
        return v;
    }

    public boolean canSeeFile(FileRec r, String u) {
        if (r.deleted || !teamOf(u).equals(userTeam.get(str(r.f, "user")))) return false;
        if (u.equals(str(r.f, "user")) || bool(r.f, "is_public")) return true;
        for (JsonElement e : r.f.getAsJsonArray("shared")) { Conv c = convs.get(e.getAsString()); if (c != null && canSee(c, u)) return true; }
        return false;
    }

    // ---- events

    /** Records the event in the log (with event_ts) and hands it to the team's sockets. */
    public void emit(String team, Collection<String> audience, JsonObject ev, Object except) {
        if (!ev.has("event_ts")) ev.addProperty("event_ts", ev.has("ts") && "message".equals(str(ev, "type")) ? str(ev, "ts") : nextTs());
        JsonObject rec = new JsonObject();
        rec.addProperty("team", team);
        if (audience != null) rec.add("audience", strings(audience));
        rec.add("event", ev);
        log.add(rec);
        if (sink != null) sink.deliver(team, audience == null ? null : new ArrayList<>(audience), ev, except);
    }

    public void emitTo(String user, JsonObject ev) { if (teamOf(user) != null) emit(teamOf(user), Collections.singleton(user), ev, null); }

    /** Conversation-wide audience: members (null for team-wide public channel changes when teamWide). */
    public Collection<String> audience(Conv c, boolean teamWide) {
        return c.kind() == 'C' && teamWide ? null : new ArrayList<>(c.members);
    }

    /** Appends a message to the conversation and sends it to its members as a message event. */
    public JsonObject post(Conv c, JsonObject m, Object except) {
        m.addProperty("type", "message");
        if (!m.has("ts")) m.addProperty("ts", nextTs());
        c.msgs.add(m);
        if (c.members.contains(strOrNull(m, "user"))) c.lastRead.put(str(m, "user"), str(m, "ts")); // posting reads the channel
        if (c.kind() == 'D') for (String u : c.members) if (c.closed.remove(u)) emitTo(u, event("im_open", "channel", c.id, "user", u));
        JsonObject ev = msgView(c, m, null);
        ev.addProperty("channel", c.id);
        emit(c.team, audience(c, false), ev, except);
        return m;
    }

    /** Events the user would get, after ts `start`. */
    public List<JsonObject> eventsFor(String u, String start) {
        List<JsonObject> l = new ArrayList<>();
        String team = teamOf(u);
        for (JsonObject rec : log) {
            JsonObject ev = rec.getAsJsonObject("event");
            if (!team.equals(str(rec, "team")) || str(ev, "event_ts").compareTo(start) <= 0) continue;
            if (rec.has("audience") && !rec.getAsJsonArray("audience").contains(new JsonPrimitive(u))) continue;
            l.add(ev);
        }
        return l;
    }

    public void fillProfile(JsonObject u) {
        JsonObject p = u.getAsJsonObject("profile");
        String real = (str(p, "first_name") + " " + str(p, "last_name")).trim();
        p.addProperty("real_name", real);
        p.addProperty("real_name_normalized", real);
    }

    // ---- JSON helpers

    public static JsonObject event(String type, String... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    public static JsonObject topicObj(String value, String creator, long lastSet) {
        JsonObject t = new JsonObject();
        t.addProperty("value", value);
        t.addProperty("creator", creator);
        t.addProperty("last_set", lastSet);
        return t;
    }

    public static JsonObject copy(JsonObject o) { return new JsonParser().parse(o.toString()).getAsJsonObject(); }

    public static JsonArray strings(Collection<String> l) {
        JsonArray a = new JsonArray();
        for (String s : l) a.add(new JsonPrimitive(s));
        return a;
    }

    public static String str(JsonObject o, String k) { String s = strOrNull(o, k); return s == null ? "" : s; }

    public static String strOrNull(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
