// Local replacement of the chat server the app talks to (which can't be had here): the web API
// methods. Each answer is computed from State; every change is broadcast as its socket event.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static localserver.State.*;

final class Api {

    /** An API error: answered as {"ok":false,"error":code}. */
    static final class Err extends RuntimeException {
        Err(String code) { super(code, null, false, false); }
    }

    /** A multipart file part. */
    static final class Upload {
        String filename, mime;
        byte[] data;
    }

    private static final Set<String> NO_TOKEN = new HashSet<>(Arrays.asList("auth.findTeam", "auth.findUser",
            "auth.signin", "auth.emailToken", "auth.emailTeams", "auth.createTeam", "auth.joinTeam", "auth.sso"));

    /** The channels.* / groups.* / im.* methods the app's jobs call (the others it declares have no caller). */
    private static final Set<String> CONV_METHODS = new HashSet<>(Arrays.asList(
            "channels.archive", "channels.unarchive", "channels.create", "channels.invite", "channels.kick",
            "channels.join", "channels.leave", "channels.mark", "channels.setPurpose", "channels.setTopic",
            "channels.history", "groups.archive", "groups.unarchive", "groups.leave", "groups.create",
            "groups.mark", "groups.invite", "groups.kick", "groups.open", "groups.history",
            "groups.setPurpose", "groups.setTopic", "im.close", "im.mark", "im.open", "im.history"));

    final State s;
    final String wsBase;
    private Map<String, String> p;
    private String me;

    Api(State s, String wsBase) {
        this.s = s;
        this.wsBase = wsBase;
    }

    JsonObject call(String method, Map<String, String> params, Upload up) {
        synchronized (s) {
            p = params;
            me = null;
            if (!NO_TOKEN.contains(method)) {
                String t = params.get("token");
                if (t == null || t.isEmpty()) throw new Err("not_authed");
                me = s.tokens.get(t);
                if (me == null) throw new Err("invalid_auth");
            }
            JsonObject r = new JsonObject();
            r.addProperty("ok", true);
            dispatch(method, r, up);
            return r;
        }
    }

    private void dispatch(String m, JsonObject r, Upload up) {
        String ns = m.contains(".") ? m.substring(0, m.indexOf('.')) : m;
        char kind = ns.equals("channels") ? 'C' : ns.equals("groups") ? 'G' : 'D';
        String op = m.substring(m.indexOf('.') + 1);
        if (CONV_METHODS.contains(m)) { conversation(kind, op, r); return; }
        switch (m) {
            // ---- sign-in
            case "auth.findTeam": {
                String d = req("domain").trim().toLowerCase(Locale.US).replaceFirst("^https?://", "").replaceFirst("\\..*", "");
                JsonObject t = s.teamByDomain(d);
                if (t == null) throw new Err("team_not_found");
                r.addProperty("team_id", str(t, "id"));
                r.addProperty("domain", str(t, "domain"));
                r.addProperty("name", str(t, "name"));
                for (Map.Entry<String, JsonElement> e : s.teamAuth.get(str(t, "id")).entrySet()) r.add(e.getKey(), e.getValue());
                break;
            }
            case "auth.findUser": {
                String team = team(req("team")), email = email(req("email"));
                String u = s.userByEmail(team, email);
                r.addProperty("found", u != null);
                r.addProperty("can_join", u == null && canJoin(team, email));
                if (u != null) r.addProperty("user_id", u);
                r.addProperty("email", email);
                break;
            }
            case "auth.signin": {
                String team = team(req("team")), u = req("user");
                if (u.contains("@")) u = s.userByEmail(team, u);
                if (u == null || !team.equals(s.teamOf(u)) || !s.passwords.containsKey(u)) throw new Err("user_not_found");
                if (!s.passwords.get(u).equals(p.get("password"))) throw new Err("incorrect_password");
                if (s.pins.containsKey(u)) {
                    String pin = p.get("pin");
                    if (pin == null || pin.isEmpty()) throw new Err("missing_pin");
                    if (!s.pins.get(u).equals(pin.trim())) throw new Err("invalid_pin");
                }
                r.addProperty("user", u);
                r.addProperty("team", team);
                r.addProperty("token", s.issueToken(u));
                break;
            }
            case "auth.emailToken": {
                String team = team(req("team")), u = req("user");
                if (!team.equals(s.teamOf(u))) throw new Err("user_not_found");
                s.mails.add("email_token to=" + email(u) + " team=" + team + " token=" + s.issueToken(u));
                break;
            }
            case "auth.emailTeams": {
                String email = email(req("email"));
                List<String> domains = new ArrayList<>();
                for (String t : s.teams.keySet()) if (s.userByEmail(t, email) != null) domains.add(str(s.teams.get(t), "domain"));
                if (domains.isEmpty()) throw new Err("no_accounts_found");
                s.mails.add("email_teams to=" + email + " teams=" + domains);
                break;
            }
            case "auth.createTeam":
                s.mails.add("create_team to=" + email(req("email")));
                break;
            case "auth.joinTeam": {
                String email = email(req("email")), team = team(req("team"));
                if (s.userByEmail(team, email) != null) throw new Err("already_joined");
                if (!canJoin(team, email)) throw new Err("signup_disabled");
                s.mails.add("join_team to=" + email + " team=" + team);
                break;
            }
            case "auth.sso": {
                String team = team(req("team"));
                if (!bool(s.teamAuth.get(team), "sso")) throw new Err("non_sso_team");
                r.addProperty("url", s.base + "/sso/" + team + "?redir=" + enc(req("redir")));
                break;
            }
            case "auth.test": {
                String t = s.teamOf(me);
                r.addProperty("url", s.base + "/");
                r.addProperty("team", str(s.teams.get(t), "name"));
                r.addProperty("user", name(me));
                r.addProperty("team_id", t);
                r.addProperty("user_id", me);
                break;
            }
            case "auth.signout":
                s.tokens.remove(p.get("token"));
                break;

            case "rtm.start": rtmStart(r); break;
            case "eventlog.history": {
                String start = req("start");
                if (micros(start) < 0) throw new Err("invalid_ts");
                if (start.compareTo(s.startTs) < 0) throw new Err("timestamp_too_old");
                List<JsonObject> evs = s.eventsFor(me, start);
                int count = num("count", 500);
                JsonArray a = new JsonArray();
                for (int i = 0; i < Math.min(count, evs.size()); i++) a.add(evs.get(i));
                r.addProperty("total", evs.size());
                r.add("events", a);
                r.addProperty("has_more", evs.size() > count);
                break;
            }
            case "emoji.list": r.add("emoji", s.emoji.get(s.teamOf(me))); break;
            case "help.issues.create":
                s.issues.add(me + " [" + p.get("tags") + "] " + req("title") + ": " + p.get("text"));
                break;

            // ---- messages
            case "chat.postMessage": {
                Conv c = target(req("channel"));
                JsonObject msg = say(c, text(p.get("text")), null);
                r.addProperty("channel", c.id);
                r.addProperty("ts", str(msg, "ts"));
                r.add("message", s.msgView(c, msg, me));
                break;
            }
            case "chat.update": {
                Conv c = visible(req("channel"), (char) 0);
                JsonObject msg = c.find(req("ts"));
                if (msg == null) throw new Err("message_not_found");
                if (!me.equals(strOrNull(msg, "user")) || msg.has("subtype")) throw new Err("cant_update_message");
                int window = s.teams.get(c.team).getAsJsonObject("prefs").get("msg_edit_window_mins").getAsInt();
                if (window >= 0 && micros(s.nextTs()) - micros(str(msg, "ts")) > window * 60000000L) throw new Err("edit_window_closed");
                msg.addProperty("text", text(p.get("text")));
                JsonObject ed = new JsonObject();
                ed.addProperty("user", me);
                ed.addProperty("ts", s.nextTs());
                msg.add("edited", ed);
                JsonObject ev = event("message", "subtype", "message_changed", "channel", c.id, "ts", s.nextTs());
                ev.addProperty("hidden", true);
                ev.add("message", s.msgView(c, msg, null));
                s.emit(c.team, s.audience(c, false), ev, null);
                r.addProperty("channel", c.id);
                r.addProperty("ts", str(msg, "ts"));
                r.addProperty("text", str(msg, "text"));
                break;
            }
            case "chat.delete": {
                Conv c = visible(req("channel"), (char) 0);
                JsonObject msg = c.find(req("ts"));
                if (msg == null) throw new Err("message_not_found");
                JsonObject prefs = s.teams.get(c.team).getAsJsonObject("prefs");
                boolean own = me.equals(strOrNull(msg, "user"));
                if (!(own && bool(prefs, "allow_message_deletion")) && !admin(me)) throw new Err("cant_delete_message");
                c.msgs.remove(msg);
                for (List<JsonObject> l : s.stars.values()) l.removeIf(it -> c.id.equals(strOrNull(it, "channel")) && str(msg, "ts").equals(strOrNull(it, "ts")));
                JsonObject ev = event("message", "subtype", "message_deleted", "channel", c.id, "ts", s.nextTs(), "deleted_ts", str(msg, "ts"));
                ev.addProperty("hidden", true);
                s.emit(c.team, s.audience(c, false), ev, null);
                r.addProperty("channel", c.id);
                r.addProperty("ts", str(msg, "ts"));
                break;
            }
            case "chat.command": command(visible(req("channel"), (char) 0), req("command").toLowerCase(Locale.US), p.get("text"), r); break;
            case "chat.action": {
                String bot = req("bot");
                JsonObject b = s.bots.get(bot);
                if (b == null || !s.teamOf(me).equals(str(b, "team"))) throw new Err("bot_not_found");
                s.actions.add(me + " -> " + bot + ": " + p.get("payload"));
                break;
            }

            // ---- users, presence, prefs, push
            case "users.counts": counts(r); break;
            case "users.prefs.set": setPref(req("name"), p.get("value")); break;
            case "users.profile.set": {
                JsonObject in;
                try { in = new JsonParser().parse(req("profile")).getAsJsonObject(); } catch (RuntimeException e) { throw new Err("invalid_profile"); }
                JsonObject prof = s.users.get(me).getAsJsonObject("profile");
                for (String k : new String[]{"first_name", "last_name", "title", "skype", "phone"}) if (in.has(k)) prof.add(k, in.get(k));
                s.fillProfile(s.users.get(me));
                JsonObject ev = event("user_change");
                ev.add("user", s.userView(me, false));
                s.emit(s.teamOf(me), null, ev, null);
                r.add("profile", prof);
                break;
            }
            case "presence.set": {
                String pr = req("presence");
                if (!pr.equals("away") && !pr.equals("active")) throw new Err("invalid_presence");
                s.users.get(me).addProperty("presence", pr);
                s.emit(s.teamOf(me), null, event("presence_change", "user", me, "presence", pr), null);
                break;
            }
            case "push.add":
                s.pushTokens.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(p.getOrDefault("app_id", "") + ":" + req("push_token") + ":" + p.getOrDefault("device_id", ""));
                break;
            case "push.remove": {
                String pre = p.getOrDefault("app_id", "") + ":" + req("push_token") + ":";
                s.pushTokens.getOrDefault(me, new HashSet<>()).removeIf(t -> t.startsWith(pre));
                break;
            }
            case "push.setOptions":
                setPref("push_dm_alert", p.get("dm_alert"));
                setPref("push_mention_alert", p.get("mention_alert"));
                setPref("push_everything", p.get("everything"));
                break;

            // ---- stars, mentions, search
            case "stars.add": case "stars.remove": star(m.equals("stars.add")); break;
            case "stars.list": starsList(r); break;
            case "activity.mentions": {
                String after = p.get("after_ts");
                List<Object[]> found = new ArrayList<>();
                for (Conv c : s.convs.values()) {
                    if (!c.members.contains(me) || !s.canSee(c, me)) continue;
                    for (JsonObject msg : c.msgs)
                        if (s.mentions(msg, me) && (after == null || after.isEmpty() || str(msg, "ts").compareTo(after) < 0)) found.add(new Object[]{c, msg});
                }
                found.sort((a, b) -> str((JsonObject) b[1], "ts").compareTo(str((JsonObject) a[1], "ts")));
                int count = num("count", 20);
                JsonArray a = new JsonArray();
                for (Object[] f : found.subList(0, Math.min(count, found.size()))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", "message");
                    o.addProperty("channel", ((Conv) f[0]).id);
                    JsonObject mv = s.msgView((Conv) f[0], (JsonObject) f[1], me);
                    mv.addProperty("channel", ((Conv) f[0]).id);
                    o.add("message", mv);
                    a.add(o);
                }
                r.add("mentions", a);
                r.addProperty("has_more", found.size() > count);
                break;
            }
            case "search.messages": Search.messages(this, r); break;
            case "search.files": Search.files(this, r); break;
            case "search.autocomplete": Search.autocomplete(this, r); break;
            case "search.save": {
                List<String> l = s.savedSearches.computeIfAbsent(me, k -> new ArrayList<>());
                l.remove(req("terms"));
                l.add(0, req("terms"));
                break;
            }
            case "search.delete":
                if (!s.savedSearches.getOrDefault(me, new ArrayList<>()).remove(req("terms"))) throw new Err("not_found");
                break;

            // ---- files
            case "files.uploadAsync": {
                String id = upload(up);
                String ticket = "Ticket" + id;
                s.uploadTickets.put(ticket, id);
                r.addProperty("ticket", ticket);
                break;
            }
            case "files.uploadStatus": {
                String id = s.uploadTickets.get(req("ticket"));
                if (id == null) throw new Err("invalid_ticket");
                r.addProperty("status", "complete");
                r.add("file", s.fileView(id, me, null));
                break;
            }
            case "files.info": {
                FileRec f = file(req("file"));
                r.add("file", s.fileView(str(f.f, "id"), me, null));
                JsonArray cs = new JsonArray();
                for (JsonObject c : f.comments) cs.add(s.commentView(c, me));
                r.add("comments", cs);
                if (f.content != null) r.addProperty("content", f.content);
                r.add("paging", paging(f.comments.size(), 100, 1));
                break;
            }
            case "files.list": filesList(r); break;
            case "files.delete": {
                FileRec f = file(req("file"));
                if (!me.equals(str(f.f, "user")) && !admin(me)) throw new Err("cant_delete_file");
                f.deleted = true;
                for (List<JsonObject> l : s.stars.values()) l.removeIf(it -> str(f.f, "id").equals(strOrNull(it, "file")));
                s.emit(s.teamOf(me), null, event("file_deleted", "file_id", str(f.f, "id")), null);
                break;
            }
            case "files.share": {
                FileRec f = file(req("file"));
                Conv c = member(req("channel"));
                JsonArray shared = f.f.getAsJsonArray("shared");
                JsonPrimitive id = new JsonPrimitive(c.id);
                if (c.archived) throw new Err("is_archived");
                if (shared.contains(id)) throw new Err("already_shared");
                shared.add(id);
                if (c.kind() == 'C') f.f.addProperty("is_public", true);
                JsonObject msg = new JsonObject();
                msg.addProperty("subtype", "file_share");
                msg.addProperty("user", me);
                msg.addProperty("upload", false);
                msg.add("file", s.fileView(str(f.f, "id"), null, null));
                msg.addProperty("text", "<@" + me + "|" + name(me) + "> shared a file: <" + str(f.f, "permalink") + "|" + str(f.f, "title") + ">");
                s.post(c, msg, null);
                s.emit(s.teamOf(me), null, event("file_shared", "file_id", str(f.f, "id")), null);
                break;
            }
            case "files.comments.add": {
                FileRec f = file(req("file"));
                JsonObject c = new JsonObject();
                c.addProperty("id", "Fc" + s.newId('F').substring(1));
                c.addProperty("timestamp", micros(s.nextTs()) / 1000000L);
                c.addProperty("user", me);
                c.addProperty("comment", text(p.get("comment")));
                f.comments.add(c);
                commentEvent("file_comment_added", f, s.commentView(c, null));
                JsonObject msg = new JsonObject();
                msg.addProperty("subtype", "file_comment");
                msg.addProperty("user", me);
                msg.addProperty("text", "<@" + me + "|" + name(me) + "> commented on <@" + str(f.f, "user") + "|" + name(str(f.f, "user")) + ">'s file <" + str(f.f, "permalink") + "|" + str(f.f, "title") + ">: " + str(c, "comment"));
                msg.add("file", s.fileView(str(f.f, "id"), null, null));
                msg.add("comment", c);
                for (JsonElement e : f.f.getAsJsonArray("shared")) s.post(s.convs.get(e.getAsString()), copy(msg), null);
                r.add("comment", s.commentView(c, me));
                break;
            }
            case "files.comments.edit": case "files.comments.delete": {
                FileRec f = file(req("file"));
                JsonObject c = null;
                for (JsonObject x : f.comments) if (str(x, "id").equals(req("id"))) c = x;
                if (c == null) throw new Err("comment_not_found");
                boolean edit = m.equals("files.comments.edit");
                if (!me.equals(str(c, "user")) && (edit || !me.equals(str(f.f, "user")))) throw new Err(edit ? "cant_edit" : "cant_delete");
                if (edit) {
                    c.addProperty("comment", text(p.get("comment")));
                    commentEvent("file_comment_edited", f, s.commentView(c, null));
                    r.add("comment", s.commentView(c, me));
                } else {
                    f.comments.remove(c);
                    JsonObject ev = event("file_comment_deleted", "comment", str(c, "id"));
                    ev.add("file", s.fileView(str(f.f, "id"), null, null));
                    s.emit(s.teamOf(me), null, ev, null);
                }
                break;
            }
            default:
                throw new Err("unknown_method");
        }
    }

    // ---- rtm.start, counts

    private static boolean olderThan(String version, String min) {
        String[] a = version.split("\\."), b = min.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private void rtmStart(JsonObject r) {
        String min = s.minClientVersion, ua = p.getOrDefault("user_agent", "");
        if (min != null && olderThan(ua.replaceFirst("^[^/ ]*/([0-9.]*).*$", "$1"), min)) throw new Err("upgrade_required");
        String team = s.teamOf(me);
        JsonObject self = new JsonObject();
        self.addProperty("id", me);
        self.addProperty("name", name(me));
        self.add("prefs", s.prefs.get(me));
        self.addProperty("created", 1400000000L);
        self.addProperty("manual_presence", str(s.users.get(me), "presence"));
        r.add("self", self);
        r.add("team", s.teams.get(team));
        JsonArray users = new JsonArray(), bots = new JsonArray(), chs = new JsonArray(), grs = new JsonArray(), ims = new JsonArray();
        for (String u : s.teamUsers(team)) users.add(s.userView(u, true));
        for (JsonObject b : s.bots.values()) if (team.equals(str(b, "team"))) { JsonObject v = copy(b); v.remove("team"); bots.add(v); }
        for (Conv c : s.convs.values()) {
            if (!s.canSee(c, me)) continue;
            (c.kind() == 'C' ? chs : c.kind() == 'G' ? grs : ims).add(s.convView(c, me));
        }
        r.add("users", users);
        r.add("bots", bots);
        r.add("channels", chs);
        r.add("groups", grs);
        r.add("ims", ims);
        String latest = s.startTs;
        for (JsonObject rec : s.log) if (team.equals(str(rec, "team"))) latest = str(rec.getAsJsonObject("event"), "event_ts");
        r.addProperty("latest_event_ts", latest);
        r.addProperty("cache_version", s.cacheVersion);
        String token = p.get("token");
        r.addProperty("url", wsBase + "/websocket/" + token);
    }

    private void counts(JsonObject r) {
        JsonArray chs = new JsonArray(), grs = new JsonArray(), ims = new JsonArray();
        for (Conv c : s.convs.values()) {
            if (!c.members.contains(me) || !s.canSee(c, me) || (c.kind() != 'C' && c.closed.contains(me))) continue;
            int[] n = s.unread(c, me);
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            if (c.name != null) o.addProperty("name", c.name);
            o.addProperty("unread_count", n[1]);
            o.addProperty("unread_count_display", n[1]);
            o.addProperty("mention_count", n[2]);
            o.addProperty("mention_count_display", n[2]);
            (c.kind() == 'C' ? chs : c.kind() == 'G' ? grs : ims).add(o);
        }
        r.add("channels", chs);
        r.add("groups", grs);
        r.add("ims", ims);
    }

    // ---- channels.*, groups.*, im.*

    private void conversation(char kind, String op, JsonObject r) {
        String pre = kind == 'C' ? "channel" : kind == 'G' ? "group" : "im";
        switch (op) {
            case "history": {
                Conv c = visible(req("channel"), kind);
                if (kind != 'C' && !c.members.contains(me)) throw new Err("channel_not_found");
                String latest = p.get("latest"), oldest = p.get("oldest");
                if (latest != null && !latest.isEmpty() && micros(latest) < 0) throw new Err("invalid_ts_latest");
                if (oldest != null && !oldest.isEmpty() && micros(oldest) < 0) throw new Err("invalid_ts_oldest");
                boolean incl = "1".equals(p.get("inclusive")) || "true".equals(p.get("inclusive"));
                int count = num("count", 100);
                if (count < 1) count = 100;
                count = Math.min(count, 1000);
                List<JsonObject> in = new ArrayList<>();
                // a team with a history limit sees only its newest msg_history_limit messages per conversation
                JsonElement lim = s.teams.get(c.team).get("msg_history_limit");
                int cut = lim == null ? 0 : Math.max(0, c.msgs.size() - lim.getAsInt());
                for (int i = c.msgs.size() - 1; i >= cut; i--) {
                    String ts = str(c.msgs.get(i), "ts");
                    if (latest != null && !latest.isEmpty() && (incl ? ts.compareTo(latest) > 0 : ts.compareTo(latest) >= 0)) continue;
                    if (oldest != null && !oldest.isEmpty() && (incl ? ts.compareTo(oldest) < 0 : ts.compareTo(oldest) <= 0)) continue;
                    in.add(c.msgs.get(i));
                }
                JsonArray a = new JsonArray();
                for (JsonObject msg : in.subList(0, Math.min(count, in.size()))) a.add(s.msgView(c, msg, me));
                if (latest != null) r.addProperty("latest", latest);
                r.add("messages", a);
                r.addProperty("has_more", in.size() > count);
                r.addProperty("is_limited", cut > 0 && in.size() <= count);
                return;
            }
            case "mark": {
                Conv c = visible(req("channel"), kind);
                if (!c.members.contains(me)) throw new Err(kind == 'C' ? "not_in_channel" : "channel_not_found");
                String ts = req("ts");
                if (micros(ts) < 0) throw new Err("invalid_timestamp");
                c.lastRead.put(me, ts);
                int[] n = s.unread(c, me);
                JsonObject ev = event(pre + "_marked", "channel", c.id, "ts", ts);
                ev.addProperty("unread_count", n[0]);
                ev.addProperty("unread_count_display", n[1]);
                s.emitTo(me, ev);
                return;
            }
            case "create": r.add(kind == 'C' ? "channel" : "group", s.convView(create(kind, req("name")), me)); return;
            case "join": {
                String n = req("name").replaceFirst("^#", "");
                Conv c = s.convByName(s.teamOf(me), n);
                if (c == null) c = create('C', n);
                else {
                    if (c.kind() != 'C' && !c.members.contains(me)) throw new Err("channel_not_found");
                    if (c.archived) throw new Err("is_archived");
                    if (c.members.contains(me)) r.addProperty("already_in_channel", true);
                    else join(c, me, null);
                }
                r.add("channel", s.convView(c, me));
                return;
            }
            case "leave": {
                Conv c = member(kind, req("channel"), true);
                if (c.general) throw new Err("cant_leave_general");
                if (!c.members.contains(me)) { r.addProperty("not_in_channel", true); return; }
                leave(c, me);
                return;
            }
            case "invite": {
                Conv c = member(kind, req("channel"), false);
                String u = req("user");
                if (!s.inTeam(u, s.teamOf(me))) throw new Err("user_not_found");
                if (u.equals(me)) throw new Err("cant_invite_self");
                if (c.archived) throw new Err("is_archived");
                if (c.members.contains(u)) throw new Err("already_in_channel");
                join(c, u, me);
                r.add(kind == 'C' ? "channel" : "group", s.convView(c, me));
                return;
            }
            case "kick": {
                Conv c = member(kind, req("channel"), false);
                String u = req("user");
                if (u.equals(me)) throw new Err("cant_kick_self");
                if (c.general) throw new Err("cant_kick_from_general");
                if (!c.members.contains(u)) throw new Err(kind == 'C' ? "not_in_channel" : "not_in_group");
                leave(c, u);
                return;
            }
            case "archive": case "unarchive": {
                Conv c = member(kind, req("channel"), false);
                boolean arch = op.equals("archive");
                if (c.general) throw new Err("cant_archive_general");
                if (c.archived == arch) throw new Err(arch ? "already_archived" : "not_archived");
                c.archived = arch;
                JsonObject msg = new JsonObject();
                msg.addProperty("subtype", pre + "_" + op);
                msg.addProperty("user", me);
                msg.addProperty("text", "<@" + me + "|" + name(me) + "> " + op + "d the " + (kind == 'C' ? "channel" : "group"));
                s.post(c, msg, null);
                s.emit(c.team, s.audience(c, true), event(pre + "_" + op, "channel", c.id, "user", me), null);
                return;
            }
            case "setTopic": case "setPurpose": {
                Conv c = member(kind, req("channel"), false);
                boolean topic = op.equals("setTopic");
                String v = p.getOrDefault(topic ? "topic" : "purpose", "");
                r.addProperty(topic ? "topic" : "purpose", setTopic(c, topic, v));
                return;
            }
            case "open": {
                if (kind == 'D') {
                    String u = req("user");
                    if (!s.inTeam(u, s.teamOf(me))) throw new Err("user_not_found");
                    Conv c = s.dm(me, u);
                    boolean existed = c != null, wasOpen = existed && !c.closed.contains(me);
                    if (c == null) {
                        c = new Conv();
                        c.id = s.newId('D'); c.team = s.teamOf(me); c.created = micros(s.nextTs()) / 1000000L;
                        c.members.add(me); c.members.add(u);
                        c.lastRead.put(me, ZERO_TS); c.lastRead.put(u, ZERO_TS);
                        c.closed.add(u); c.closed.add(me); // announced as the app expects: created (closed), then opened
                        s.convs.put(c.id, c);
                        JsonObject ev = event("im_created", "user", me);
                        ev.add("channel", s.convView(c, me));
                        s.emitTo(me, ev);
                    }
                    if (c.closed.remove(me)) s.emitTo(me, event("im_open", "channel", c.id, "user", me));
                    r.addProperty("no_op", wasOpen);
                    r.addProperty("already_open", wasOpen);
                    r.add("channel", s.convView(c, me));
                } else {
                    Conv c = member(kind, req("channel"), false);
                    r.addProperty("no_op", !c.closed.contains(me));
                    r.addProperty("already_open", !c.closed.contains(me));
                    if (c.closed.remove(me)) s.emitTo(me, event("group_open", "channel", c.id, "user", me));
                }
                return;
            }
            case "close": {
                Conv c = member(kind, req("channel"), false);
                r.addProperty("no_op", c.closed.contains(me));
                r.addProperty("already_closed", c.closed.contains(me));
                if (c.closed.add(me)) s.emitTo(me, event(pre + "_close", "channel", c.id, "user", me));
                return;
            }
            default:
                throw new Err("unknown_method");
        }
    }

    /** Channel/group creation by `me` (the creator joins it). */
    Conv create(char kind, String name) {
        name = name.trim().toLowerCase(Locale.US).replaceFirst("^#", "").replace(' ', '-');
        if (!name.matches("[a-z0-9][a-z0-9_-]{0,20}")) throw new Err("invalid_name");
        if (s.convByName(s.teamOf(me), name) != null) throw new Err("name_taken");
        JsonObject prefs = s.teams.get(s.teamOf(me)).getAsJsonObject("prefs");
        String who = str(prefs, kind == 'C' ? "who_can_create_channels" : "who_can_create_groups");
        if ((who.equals("admin") && !admin(me)) || (bool(s.users.get(me), "is_restricted") && kind == 'C')) throw new Err("restricted_action");
        Conv c = new Conv();
        c.id = s.newId(kind); c.team = s.teamOf(me); c.name = name; c.creator = me;
        c.created = micros(s.nextTs()) / 1000000L;
        c.members.add(me);
        c.lastRead.put(me, ZERO_TS);
        s.convs.put(c.id, c);
        if (kind == 'C') {
            JsonObject ev = event("channel_created");
            JsonObject ch = new JsonObject();
            ch.addProperty("id", c.id); ch.addProperty("name", c.name); ch.addProperty("created", c.created); ch.addProperty("creator", me);
            ch.addProperty("is_channel", true);
            ev.add("channel", ch);
            s.emit(c.team, null, ev, null);
        }
        JsonObject ev = event(kind == 'C' ? "channel_joined" : "group_joined");
        ev.add("channel", s.convView(c, me));
        s.emitTo(me, ev);
        return c;
    }

    /** u joins c (invited by `inviter`, or by itself): joined event to u, then the join message. */
    void join(Conv c, String u, String inviter) {
        c.members.add(u);
        c.lastRead.put(u, c.latestTs());
        c.closed.remove(u);
        JsonObject ev = event(c.kind() == 'C' ? "channel_joined" : "group_joined");
        ev.add("channel", s.convView(c, u));
        s.emitTo(u, ev);
        JsonObject msg = new JsonObject();
        msg.addProperty("subtype", c.kind() == 'C' ? "channel_join" : "group_join");
        msg.addProperty("user", u);
        if (inviter != null) msg.addProperty("inviter", inviter);
        msg.addProperty("text", "<@" + u + "|" + name(u) + "> has joined the " + (c.kind() == 'C' ? "channel" : "group"));
        s.post(c, msg, null);
    }

    /** u leaves c (or is kicked): the leave message to the members, then the left event to u. */
    void leave(Conv c, String u) {
        JsonObject msg = new JsonObject();
        msg.addProperty("subtype", c.kind() == 'C' ? "channel_leave" : "group_leave");
        msg.addProperty("user", u);
        msg.addProperty("text", "<@" + u + "|" + name(u) + "> has left the " + (c.kind() == 'C' ? "channel" : "group"));
        s.post(c, msg, null);
        c.members.remove(u);
        c.lastRead.remove(u);
        s.emitTo(u, event(c.kind() == 'C' ? "channel_left" : "group_left", "channel", c.id));
    }

    String setTopic(Conv c, boolean topic, String v) {
        if (v.length() > 250) throw new Err("too_long");
        if (c.archived) throw new Err("is_archived");
        JsonObject t = topicObj(v, me, micros(s.nextTs()) / 1000000L);
        if (topic) c.topic = t; else c.purpose = t;
        String pre = c.kind() == 'C' ? "channel" : "group", what = topic ? "topic" : "purpose";
        JsonObject msg = new JsonObject();
        msg.addProperty("subtype", pre + "_" + what);
        msg.addProperty("user", me);
        msg.addProperty(what, v);
        msg.addProperty("text", "<@" + me + "|" + name(me) + "> set the " + pre + " " + what + ": " + v);
        s.post(c, msg, null);
        return v;
    }

    Conv rename(Conv c, String n) {
        String name = n.trim().toLowerCase(Locale.US).replaceFirst("^#", "").replace(' ', '-');
        if (!name.matches("[a-z0-9][a-z0-9_-]{0,20}")) throw new Err("invalid_name");
        Conv other = s.convByName(c.team, name);
        if (other != null && other != c) throw new Err("name_taken");
        String old = c.name, pre = c.kind() == 'C' ? "channel" : "group";
        c.name = name;
        JsonObject ev = event(pre + "_rename");
        JsonObject ch = new JsonObject();
        ch.addProperty("id", c.id); ch.addProperty("name", name); ch.addProperty("created", c.created);
        ev.add("channel", ch);
        s.emit(c.team, s.audience(c, true), ev, null);
        JsonObject msg = new JsonObject();
        msg.addProperty("subtype", pre + "_name");
        msg.addProperty("user", me);
        msg.addProperty("old_name", old);
        msg.addProperty("name", name);
        msg.addProperty("text", "<@" + me + "|" + name(me) + "> renamed the " + pre + " from \"" + old + "\" to \"" + name + "\"");
        s.post(c, msg, null);
        return c;
    }

    // ---- posting (REST and socket), slash commands

    /** Checks that `me` may post in c, then posts (except: the sending socket, which gets an ack). */
    JsonObject say(Conv c, String text, Object except) {
        if (!c.members.contains(me)) throw new Err(c.kind() == 'G' ? "not_in_group" : "not_in_channel");
        if (c.archived) throw new Err("is_archived");
        if (text.length() > 4000) throw new Err("msg_too_long");
        if (c.general && "admin".equals(str(s.teams.get(c.team).getAsJsonObject("prefs"), "who_can_post_general")) && !admin(me)) throw new Err("restricted_action");
        JsonObject msg = new JsonObject();
        msg.addProperty("user", me);
        msg.addProperty("text", text);
        return s.post(c, msg, except);
    }

    /** A chat message sent over the socket by user u: the ack (reply_to, ok, ts, text) or its error. */
    JsonObject socketMessage(String u, JsonObject in, Object conn) {
        synchronized (s) {
            me = u;
            JsonObject ack = new JsonObject();
            ack.addProperty("reply_to", in.has("id") ? in.get("id").getAsLong() : 0);
            try {
                Conv c = s.convs.get(str(in, "channel"));
                if (c == null || !s.canSee(c, u)) throw new Err("channel_not_found");
                JsonObject msg = say(c, text(strOrNull(in, "text")), conn);
                ack.addProperty("ok", true);
                ack.addProperty("ts", str(msg, "ts"));
                ack.addProperty("text", str(msg, "text"));
            } catch (Err e) {
                ack.addProperty("ok", false);
                JsonObject err = new JsonObject();
                err.addProperty("code", 2);
                err.addProperty("msg", e.getMessage());
                ack.add("error", err);
            }
            return ack;
        }
    }

    private void command(Conv c, String cmd, String arg, JsonObject r) {
        arg = arg == null ? "" : arg.trim();
        String response = "";
        switch (cmd) {
            case "/me": {
                if (!c.members.contains(me)) throw new Err("not_in_channel");
                JsonObject msg = new JsonObject();
                msg.addProperty("subtype", "me_message");
                msg.addProperty("user", me);
                msg.addProperty("text", text(arg));
                s.post(c, msg, null);
                break;
            }
            case "/shrug": say(c, (arg + " \u00af\\_(\u30c4)_/\u00af").trim(), null); break;
            case "/who": {
                List<String> names = new ArrayList<>();
                for (String u : c.members) names.add("@" + name(u));
                response = c.kind() == 'D' ? "This is a direct message." : "Members of " + (c.kind() == 'C' ? "#" : "") + c.name + ": " + String.join(", ", names);
                break;
            }
            case "/invite": {
                if (c.kind() == 'D') throw new Err("channel_not_found");
                if (!c.members.contains(me)) throw new Err("not_in_channel");
                String u = s.userByName(c.team, arg.split("\\s+")[0]);
                if (u == null) throw new Err("user_not_found");
                if (c.members.contains(u)) throw new Err("already_in_channel");
                join(c, u, me);
                break;
            }
            case "/purpose":
                if (c.kind() == 'D' || !c.members.contains(me)) throw new Err("not_in_channel");
                setTopic(c, false, arg);
                break;
            case "/rename":
                if (c.kind() == 'D' || !c.members.contains(me)) throw new Err("not_in_channel");
                rename(c, arg);
                break;
            case "/mute": {
                List<String> muted = new ArrayList<>();
                for (String x : str(s.prefs.get(me), "muted_channels").split(",")) if (!x.trim().isEmpty()) muted.add(x.trim());
                boolean now = !muted.remove(c.id);
                if (now) muted.add(c.id);
                setPref("muted_channels", String.join(",", muted));
                response = (now ? "You muted " : "You unmuted ") + (c.name == null ? "this conversation" : "#" + c.name) + ".";
                break;
            }
            default:
                throw new Err("unknown_command");
        }
        r.addProperty("response", response);
    }

    /** Stores a user pref (typed like the existing value) and sends pref_change to the user. */
    void setPref(String name, String value) {
        if (value == null) throw new Err("invalid_value");
        JsonObject prefs = s.prefs.get(me);
        JsonElement old = prefs.get(name), v;
        if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean()) v = new JsonPrimitive(value.equals("1") || value.equalsIgnoreCase("true"));
        else if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
            try { v = new JsonPrimitive(Integer.parseInt(value)); } catch (NumberFormatException e) { throw new Err("invalid_value"); }
        } else v = new JsonPrimitive(value);
        prefs.add(name, v);
        JsonObject ev = event("pref_change", "name", name);
        ev.add("value", v);
        s.emitTo(me, ev);
    }

    // ---- stars

    private void star(boolean add) {
        JsonObject item = new JsonObject();
        if (p.containsKey("file_comment")) {
            String id = p.get("file_comment");
            FileRec f = null;
            for (FileRec x : s.files.values()) for (JsonObject c : x.comments) if (str(c, "id").equals(id)) f = x;
            if (f == null || !s.canSeeFile(f, me)) throw new Err("file_comment_not_found");
            item.addProperty("type", "file_comment");
            item.addProperty("file", str(f.f, "id"));
            item.addProperty("file_comment", id);
        } else if (p.containsKey("file")) {
            FileRec f = file(p.get("file"));
            item.addProperty("type", "file");
            item.addProperty("file", str(f.f, "id"));
        } else if (p.containsKey("channel")) {
            Conv c = visible(p.get("channel"), (char) 0);
            item.addProperty("channel", c.id);
            if (p.containsKey("timestamp")) {
                if (c.find(p.get("timestamp")) == null) throw new Err("message_not_found");
                item.addProperty("type", "message");
                item.addProperty("ts", p.get("timestamp"));
            } else item.addProperty("type", c.kind() == 'C' ? "channel" : c.kind() == 'G' ? "group" : "im");
        } else throw new Err("no_item_specified");
        List<JsonObject> l = s.stars.computeIfAbsent(me, k -> new ArrayList<>());
        JsonObject found = null;
        for (JsonObject x : l) if (str(x, "type").equals(str(item, "type")) && Objects.equals(strOrNull(x, "channel"), strOrNull(item, "channel"))
                && Objects.equals(strOrNull(x, "ts"), strOrNull(item, "ts")) && Objects.equals(strOrNull(x, "file"), strOrNull(item, "file"))
                && Objects.equals(strOrNull(x, "file_comment"), strOrNull(item, "file_comment"))) found = x;
        if (add && found != null) throw new Err("already_starred");
        if (!add && found == null) throw new Err("not_starred");
        if (add) { item.addProperty("date_create", micros(s.nextTs()) / 1000000L); l.add(item); } else l.remove(found);
        JsonObject ev = event(add ? "star_added" : "star_removed", "user", me);
        ev.add("item", itemView(add ? item : found));
        s.emitTo(me, ev);
    }

    JsonObject itemView(JsonObject it) {
        JsonObject v = new JsonObject();
        String type = str(it, "type");
        v.addProperty("type", type);
        if (it.has("channel")) v.addProperty("channel", str(it, "channel"));
        if (type.equals("message")) {
            Conv c = s.convs.get(str(it, "channel"));
            JsonObject m = c.find(str(it, "ts"));
            if (m == null) return null;
            JsonObject mv = s.msgView(c, m, me);
            mv.addProperty("channel", c.id);
            v.add("message", mv);
        }
        if (it.has("file")) {
            FileRec f = s.files.get(str(it, "file"));
            if (f == null || f.deleted) return null;
            v.add("file", s.fileView(str(f.f, "id"), me, null));
            if (it.has("file_comment")) {
                for (JsonObject c : f.comments) if (str(c, "id").equals(str(it, "file_comment"))) v.add("comment", s.commentView(c, me));
                if (!v.has("comment")) return null;
            }
        }
        return v;
    }

    private void starsList(JsonObject r) {
        String u = p.getOrDefault("user", me);
        if (!s.inTeam(u, s.teamOf(me))) throw new Err("user_not_found");
        Set<String> ex = new HashSet<>(Arrays.asList(p.getOrDefault("exclude", "").split(",")));
        List<JsonObject> items = new ArrayList<>();
        List<JsonObject> l = new ArrayList<>(s.stars.getOrDefault(u, new ArrayList<>()));
        Collections.reverse(l);
        for (JsonObject it : l) {
            String t = str(it, "type");
            if ((t.equals("channel") && ex.contains("Ch")) || (t.equals("group") && ex.contains("Gh")) || (t.equals("im") && ex.contains("Dh"))) continue;
            if (it.has("channel") && !s.canSee(s.convs.get(str(it, "channel")), me)) continue;
            JsonObject v = itemView(it);
            if (v != null) items.add(v);
        }
        page(items, "items", r, 100);
    }

    // ---- files

    private void filesList(JsonObject r) {
        String user = p.get("user"), types = p.getOrDefault("types", "all");
        long from = micros(p.getOrDefault("ts_from", "0")) / 1000000L, to = p.containsKey("ts_to") ? micros(p.get("ts_to")) / 1000000L : Long.MAX_VALUE;
        List<JsonObject> l = new ArrayList<>();
        for (FileRec f : s.files.values()) {
            if (!s.canSeeFile(f, me) || (user != null && !user.equals(str(f.f, "user")))) continue;
            long t = f.f.get("timestamp").getAsLong();
            if (t < from || t > to || !typeMatches(f.f, types)) continue;
            l.add(0, s.fileView(str(f.f, "id"), me, null));
        }
        page(l, "files", r, 100);
    }

    static boolean typeMatches(JsonObject f, String types) {
        for (String t : types.split(",")) {
            t = t.trim();
            if (t.equals("all") || t.isEmpty()
                    || (t.equals("images") && str(f, "mimetype").startsWith("image/"))
                    || (t.equals("snippets") && str(f, "mode").equals("snippet"))
                    || (t.equals("posts") && str(f, "mode").equals("post"))
                    || (t.equals("pdfs") && str(f, "filetype").equals("pdf"))
                    || (t.equals("gdocs") && str(f, "filetype").startsWith("gdoc"))) return true;
        }
        return false;
    }

    /** files.uploadAsync: stores the bytes (file part or `content` text), makes thumbnails, shares it. */
    private String upload(Upload up) {
        String content = p.get("content");
        if (up == null && content == null) throw new Err("no_file_data");
        List<Conv> targets = new ArrayList<>();
        for (String ch : p.getOrDefault("channels", "").split(",")) if (!ch.trim().isEmpty()) {
            Conv c = visible(ch.trim(), (char) 0);
            if (!c.members.contains(me)) throw new Err("not_in_channel");
            if (c.archived) throw new Err("is_archived");
            targets.add(c);
        }
        FileRec r = new FileRec();
        String id = s.newId('F');
        String filename = p.getOrDefault("filename", up != null && up.filename != null ? up.filename : "-.txt");
        String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("created", micros(s.nextTs()) / 1000000L);
        f.addProperty("timestamp", String.valueOf(micros(s.nextTs()) / 1000000L));
        f.addProperty("name", filename);
        f.addProperty("title", p.getOrDefault("title", filename));
        f.addProperty("user", me);
        f.addProperty("editable", content != null);
        f.addProperty("is_external", false);
        f.addProperty("is_public", targets.stream().anyMatch(c -> c.kind() == 'C')); // public once in a public channel
        f.addProperty("public_url_shared", false);
        f.add("shared", new JsonArray());
        r.f = f;
        if (content != null) {
            r.content = content;
            r.data = content.getBytes(StandardCharsets.UTF_8);
            f.addProperty("mimetype", "text/plain");
            f.addProperty("filetype", p.getOrDefault("filetype", "text"));
            f.addProperty("pretty_type", "Plain Text");
            f.addProperty("mode", "snippet");
            snippetFields(r);
        } else {
            r.data = up.data;
            String mime = up.mime == null || up.mime.equals("application/octet-stream") ? guessMime(ext) : up.mime;
            f.addProperty("mimetype", mime);
            f.addProperty("filetype", p.getOrDefault("filetype", ext.isEmpty() ? "binary" : ext));
            f.addProperty("pretty_type", ext.isEmpty() ? "Binary" : ext.toUpperCase(Locale.US));
            f.addProperty("mode", "hosted");
            thumbnails(r);
        }
        f.addProperty("size", r.data.length);
        String url = s.base + "/files/" + id + "/" + enc(filename);
        for (String k : new String[]{"url", "url_private"}) f.addProperty(k, url);
        for (String k : new String[]{"url_download", "url_private_download"}) f.addProperty(k, url + "?download=1");
        f.addProperty("permalink", s.base + "/files/" + id);
        if (p.containsKey("initial_comment")) {
            JsonObject c = new JsonObject();
            c.addProperty("id", "Fc" + s.newId('F').substring(1));
            c.addProperty("timestamp", micros(s.nextTs()) / 1000000L);
            c.addProperty("user", me);
            c.addProperty("comment", p.get("initial_comment"));
            f.add("initial_comment", c);
            r.comments.add(c);
        }
        s.files.put(id, r);
        s.emit(s.teamOf(me), Collections.singleton(me), event("file_created", "file_id", id), null);
        for (Conv c : targets) {
            f.getAsJsonArray("shared").add(new JsonPrimitive(c.id));
            JsonObject msg = new JsonObject();
            msg.addProperty("subtype", "file_share");
            msg.addProperty("user", me);
            msg.addProperty("upload", true);
            msg.add("file", s.fileView(id, null, null));
            msg.addProperty("text", "<@" + me + "|" + name(me) + "> uploaded a file: <" + str(f, "permalink") + "|" + str(f, "title") + ">"
                    + (p.containsKey("initial_comment") ? " and commented: " + p.get("initial_comment") : ""));
            s.post(c, msg, null);
        }
        return id;
    }

    static void snippetFields(FileRec r) {
        String[] lines = r.content.split("\n", -1);
        r.f.addProperty("lines", lines.length);
        r.f.addProperty("lines_more", Math.max(0, lines.length - 5));
        r.f.addProperty("preview", String.join("\n", Arrays.asList(lines).subList(0, Math.min(5, lines.length))));
        r.f.addProperty("size", r.data.length);
    }

    /** For images: thumb_64/80/360 PNGs, served under /files/<id>/thumb_<n>.png. */
    private void thumbnails(FileRec r) {
        BufferedImage img;
        try { img = ImageIO.read(new ByteArrayInputStream(r.data)); } catch (IOException | RuntimeException e) { img = null; }
        if (img == null) return;
        String id = str(r.f, "id");
        r.f.addProperty("original_w", img.getWidth());
        r.f.addProperty("original_h", img.getHeight());
        for (int size : new int[]{64, 80, 360}) {
            double k = Math.min(1.0, (double) size / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) Math.round(img.getWidth() * k)), h = Math.max(1, (int) Math.round(img.getHeight() * k));
            BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = t.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(t, "png", out); } catch (IOException e) { return; }
            r.thumbs.put("thumb_" + size + ".png", out.toByteArray());
            r.f.addProperty("thumb_" + size, s.base + "/files/" + id + "/thumb_" + size + ".png");
            if (size == 360) { r.f.addProperty("thumb_360_w", String.valueOf(w)); r.f.addProperty("thumb_360_h", String.valueOf(h)); }
        }
    }

    static String guessMime(String ext) {
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "pdf": return "application/pdf";
            case "txt": return "text/plain";
            default: return "application/octet-stream";
        }
    }

    private void commentEvent(String type, FileRec f, JsonObject comment) {
        JsonObject ev = event(type);
        ev.add("file", s.fileView(str(f.f, "id"), null, null));
        ev.add("comment", comment);
        s.emit(s.teamOf(me), null, ev, null);
    }

    // ---- helpers

    private String req(String k) {
        String v = p.get(k);
        if (v == null || v.isEmpty()) throw new Err(k.equals("channel") ? "channel_not_found" : k.equals("user") ? "user_not_found" : k.equals("file") ? "file_not_found" : "invalid_arguments");
        return v;
    }

    private int num(String k, int def) {
        try { return p.containsKey(k) ? Integer.parseInt(p.get(k).trim()) : def; } catch (NumberFormatException e) { return def; }
    }

    private String team(String id) {
        if (!s.teams.containsKey(id)) throw new Err("team_not_found");
        return id;
    }

    private String email(String e) {
        if (e.startsWith("U") && s.users.containsKey(e)) return str(s.users.get(e).getAsJsonObject("profile"), "email");
        if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Err("invalid_email");
        return e.trim();
    }

    private boolean canJoin(String team, String email) {
        String domain = email.substring(email.indexOf('@') + 1);
        for (JsonElement d : s.teamAuth.get(team).getAsJsonArray("email_domains")) if (d.getAsString().equalsIgnoreCase(domain)) return true;
        return false;
    }

    private static String text(String t) {
        if (t == null || t.trim().isEmpty()) throw new Err("no_text");
        return t;
    }

    String name(String u) { return s.users.containsKey(u) ? str(s.users.get(u), "name") : u; }

    private boolean admin(String u) { return bool(s.users.get(u), "is_admin") || bool(s.users.get(u), "is_owner"); }

    /** A conversation `me` can see (kind 0 = any). */
    Conv visible(String id, char kind) {
        Conv c = s.convs.get(id);
        if (c == null || (kind != 0 && c.kind() != kind) || !s.canSee(c, me)) throw new Err("channel_not_found");
        return c;
    }

    /** A conversation `me` belongs to (leave of a public channel allows non-members). */
    private Conv member(char kind, String id, boolean anyPublic) {
        Conv c = visible(id, kind);
        if (!anyPublic && !c.members.contains(me)) throw new Err(kind == 'G' ? "channel_not_found" : "not_in_channel");
        return c;
    }

    private Conv member(String id) { return member((char) 0, id, false); }

    /** chat.postMessage target: an id, #name or @user (that user's DM). */
    private Conv target(String ch) {
        if (ch.startsWith("#")) { Conv c = s.convByName(s.teamOf(me), ch); if (c != null) ch = c.id; }
        if (ch.startsWith("@")) {
            String u = s.userByName(s.teamOf(me), ch);
            Conv c = u == null ? null : s.dm(me, u);
            if (c != null) ch = c.id;
        }
        return visible(ch, (char) 0);
    }

    private FileRec file(String id) {
        FileRec f = s.files.get(id);
        if (f != null && f.deleted) throw new Err("file_deleted");
        if (f == null || !s.canSeeFile(f, me)) throw new Err("file_not_found");
        return f;
    }

    JsonObject paging(int total, int count, int page) {
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.addProperty("total", total);
        o.addProperty("page", page);
        o.addProperty("pages", Math.max(1, (total + count - 1) / count));
        return o;
    }

    /** Puts page `page` (count per page) of l into r[key], with paging. */
    void page(List<JsonObject> l, String key, JsonObject r, int def) {
        int count = num("count", def), page = Math.max(1, num("page", 1));
        if (count < 1) count = def;
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(l.size(), page * count); i++) a.add(l.get(i));
        r.add(key, a);
        r.add("paging", paging(l.size(), count, page));
    }

    String me() { return me; }
    Map<String, String> params() { return p; }

    static String enc(String s) {
        try { return URLEncoder.encode(s, "UTF-8").replace("+", "%20"); } catch (IOException e) { throw new IllegalStateException(e); }
    }
}
