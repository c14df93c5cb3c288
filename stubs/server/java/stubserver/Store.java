// Stand-in for the app's REST server, for running and testing the app here: the in-memory state
// (accounts, sessions, organizations, projects, screens, hotspots, comments, invitations, images)
// and the JSON that the app's models read (snake_case keys, dates as epoch milliseconds).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Store {
  /** Gesture keys of Transition / GestureType; each has <g>_enable, <g>_effect, ... keys. */
  static final String[] GESTURES = {"tap", "doubletap", "hold", "swipeup", "swipedown", "swipeleft",
      "swiperight", "pinchin", "pinchout", "timetransition"};
  /** The transition keys the app sends and reads. */
  static final Set<String> TRANSITION_KEYS = new HashSet<>(List.of("navigate_to_id", "action", "effect",
      "type", "style", "time_duration", "tap_anchorlink_setting"));
  static final List<String> ROLES = List.of("owner", "editor", "viewer");

  static {
    for (String g : GESTURES) {
      for (String k : List.of("enable", "effect", "type", "navigate_to_id", "link_url", "keep_scroll_position",
          "overlay_setting")) {
        TRANSITION_KEYS.add(g + "_" + k);
      }
    }
  }

  /** An error answer: HTTP code, the field it is about, the message. */
  static final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;
    final String field;

    Fail(int code, String field, String message) {
      super(message);
      this.code = code;
      this.field = field;
    }
  }

  static final class User {
    String id, uid, name, email, password, avatarUrl;
    long createdAt, updatedAt;
  }

  static final class Member {
    final String id, userId;
    String role;
    final long joinedAt;

    Member(String id, String userId, String role, long joinedAt) {
      this.id = id;
      this.userId = userId;
      this.role = role;
      this.joinedAt = joinedAt;
    }
  }

  static final class Org {
    String id, name;
    boolean enterprise;
    long createdAt;
    final Map<String, String> roles = new LinkedHashMap<>(); // user id -> owner | member
  }

  record Act(long at, String who, String text) {}

  static final class Project {
    JsonObject data;
    String creatorId, orgId, password;
    final Map<String, Member> members = new LinkedHashMap<>(); // by user id
    final Set<String> bookmarks = new HashSet<>();
    final List<Act> log = new ArrayList<>();

    String id() {
      return str(data, "id");
    }
  }

  record Invite(String id, String projectId, String email, String role, String inviterId, long createdAt) {}

  static final class Comment {
    JsonObject data;
    String ownerId;
    final Set<String> readBy = new HashSet<>();
  }

  String base;
  private long nextId = 1;
  final Map<String, User> users = new LinkedHashMap<>();
  final Map<String, String> sessions = new HashMap<>();
  final Map<String, Org> orgs = new LinkedHashMap<>();
  final Map<String, Project> projects = new LinkedHashMap<>();
  final Map<String, JsonObject> screens = new LinkedHashMap<>();
  final Map<String, JsonObject> groups = new LinkedHashMap<>();
  final Map<String, JsonObject> transitions = new LinkedHashMap<>();
  final Map<String, Comment> comments = new LinkedHashMap<>();
  final Map<String, Invite> invites = new LinkedHashMap<>();
  final Map<String, byte[]> images = new HashMap<>(); // by the path after /uploads/
  final Map<String, String> pushTokens = new LinkedHashMap<>(); // token -> user id
  final List<String> mails = new ArrayList<>();
  JsonObject payment;

  String newId() {
    return Long.toString(nextId++);
  }

  static long now() {
    return System.currentTimeMillis();
  }

  /** Adds key/value pairs (strings, numbers, booleans, JSON, null) to the object. */
  static JsonObject put(JsonObject o, Object... kv) {
    for (int i = 0; i < kv.length; i += 2) {
      Object v = kv[i + 1];
      o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement e ? e
          : v instanceof Boolean b ? new JsonPrimitive(b) : v instanceof Number n ? new JsonPrimitive(n)
          : new JsonPrimitive(v.toString()));
    }
    return o;
  }

  static JsonObject obj(Object... kv) {
    return put(new JsonObject(), kv);
  }

  static String str(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  static JsonObject sub(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
  }

  static List<String> strings(JsonObject o, String key) {
    List<String> list = new ArrayList<>();
    if (o.has(key) && o.get(key).isJsonArray()) o.getAsJsonArray(key).forEach(e -> list.add(e.getAsString()));
    return list;
  }

  static boolean blank(String s) {
    return s == null || s.trim().isEmpty();
  }

  static boolean in(JsonObject o, String key, String value) {
    return value.equals(str(o, key));
  }

  static <T> T found(T item, String what) {
    if (item == null) throw new Fail(404, "base", what + " not found");
    return item;
  }

  static JsonArray array(List<JsonObject> items) {
    JsonArray a = new JsonArray();
    items.forEach(a::add);
    return a;
  }

  User userByEmail(String email) {
    return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
  }

  User addUser(String uid, String email, String password, String name) {
    User u = new User();
    u.id = newId();
    u.uid = uid;
    u.email = email;
    u.password = password;
    u.name = name;
    u.createdAt = u.updatedAt = now();
    users.put(u.id, u);
    return u;
  }

  /** The project, 404 when unknown, 403 when the user is no member. */
  Project project(String id, User u) {
    Project p = found(projects.get(id), "Project");
    if (!p.members.containsKey(u.id)) throw new Fail(403, "base", "You are not a member of this project");
    return p;
  }

  /** The project, 403 unless the user's role may edit it (owner or editor). */
  Project editable(String id, User u) {
    Project p = project(id, u);
    if ("viewer".equals(p.members.get(u.id).role)) throw new Fail(403, "base", "Viewers may not edit this project");
    return p;
  }

  Project owned(String id, User u) {
    Project p = project(id, u);
    if (!"owner".equals(p.members.get(u.id).role)) throw new Fail(403, "base", "Only owners may do this");
    return p;
  }

  List<JsonObject> of(Map<String, JsonObject> items, String projectId, String order) {
    return items.values().stream().filter(x -> in(x, "project_id", projectId))
        .sorted(Comparator.comparingLong(x -> x.get(order).getAsLong())).collect(Collectors.toList());
  }

  void log(Project p, User u, String text) {
    p.log.add(new Act(now(), u.uid, text));
    p.data.addProperty("updated_at", now());
  }

  JsonObject user(User u) {
    return obj("id", u.id, "uid", u.uid, "name", u.name, "email", u.email, "avatar_url", u.avatarUrl,
        "created_at", u.createdAt, "updated_at", u.updatedAt);
  }

  JsonObject org(Org g, User u, int projectLimit) {
    boolean owner = "owner".equals(g.roles.get(u.id));
    long count = projects.values().stream().filter(p -> g.id.equals(p.orgId)).count();
    JsonObject role = obj("name", g.roles.get(u.id), "can_copy", true, "can_edit", owner,
        "can_edit_memberships", owner, "can_edit_team", owner, "can_owner_edit", owner);
    return obj("id", g.id, "owner_id", g.roles.keySet().iterator().next(), "name", g.name, "private", false,
        "enterprise", g.enterprise, "membership_count", g.roles.size(), "ownered_projects_count", count,
        "ownered_active_projects_count", count, "project_limit_count", projectLimit,
        "project_limit_over", count >= projectLimit, "created_at", g.createdAt, "updated_at", g.createdAt,
        "role", role);
  }

  /** The project as the given user sees it with the given role (a member's, or an invitation's). */
  JsonObject project(Project p, String userId, String role, long joinedAt) {
    int count = of(screens, p.id(), "seq").size();
    long unread = comments.values().stream().filter(c -> in(c.data, "project_id", p.id())
        && !c.data.get("deleted").getAsBoolean() && str(c.data, "closed_at") == null
        && !c.readBy.contains(userId)).count();
    boolean owner = role.equals("owner");
    return put(p.data.deepCopy(), "role", obj("name", role.toUpperCase(), "can_review", true,
            "can_edit", !role.equals("viewer"), "can_owner_edit", owner, "can_admin_edit", owner),
        "bookmark", p.bookmarks.contains(userId), "joined", p.members.containsKey(userId), "joined_at", joinedAt,
        "screens_count", count, "active_screens_count", count, "comment_counts", obj("active_unread", unread));
  }

  JsonObject project(Project p, User u) {
    Member m = p.members.get(u.id);
    return project(p, u.id, m.role, m.joinedAt);
  }

  JsonObject invite(Invite i) {
    Project p = projects.get(i.projectId());
    User inviter = users.get(i.inviterId()), invitee = userByEmail(i.email());
    boolean member = invitee != null && p.members.containsKey(invitee.id);
    return obj("id", i.id(), "project_id", i.projectId(), "email", i.email(), "role", i.role(),
        "inviter_uid", inviter.uid, "inviter_email", inviter.email, "inviter_name", inviter.name,
        "created_at", i.createdAt(), "project", member ? project(p, invitee)
            : project(p, invitee == null ? null : invitee.id, i.role(), i.createdAt()));
  }

  JsonObject membership(Project p, Member m) {
    User u = users.get(m.userId);
    return obj("id", m.id, "project_id", p.id(), "user_id", u.id, "user_uid", u.uid, "user_name", u.name,
        "user_avatar_url", u.avatarUrl, "role", m.role, "created_at", m.joinedAt);
  }

  JsonObject comment(Comment c, User viewer) {
    User o = users.get(c.ownerId);
    return put(c.data.deepCopy(), "owner", obj("id", o.id, "name", o.name, "avatar_url", o.avatarUrl, "uid", o.uid),
        "read", c.readBy.contains(viewer.id));
  }

  /** The CommentResponse wrapper the app reads: project_id, screen_id, comments. */
  JsonObject comments(String projectId, String screenId, User viewer) {
    return obj("project_id", projectId, "screen_id", screenId, "comments", array(comments.values().stream()
        .filter(c -> in(c.data, "project_id", projectId) && (screenId == null || in(c.data, "screen_id", screenId)))
        .map(c -> comment(c, viewer)).collect(Collectors.toList())));
  }
}
