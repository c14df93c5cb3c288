// Stand-in for the app's REST server, for running and testing the app here (the real server can't
// be had). Written from the app's own callers: the Retrofit interfaces, the request bodies the app
// builds and the models/converters that read the answers. Keeps its state in memory.
// Start alone: StubServer <port>; tests start it in-process with StubServer.start(0).
package stubserver;

import static stubserver.Store.*;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import stubserver.Multipart.Part;

public final class StubServer {
  /** Projects an account (or an organization) may hold on the free plan; it stays in force. */
  public static final int DEFAULT_PROJECT_LIMIT = 3;
  static final String COOKIE = "_stub_session";

  static {
    System.setProperty("java.awt.headless", "true");
  }

  private record Req(Map<String, String> query, User user, JsonObject json, Map<String, Part> parts) {}

  private record Resp(int code, String type, byte[] body, String cookie) {}

  private interface Handler {
    Object handle(Req r, String[] g) throws IOException;
  }

  private record Route(String method, Pattern path, boolean open, Handler handler) {}

  private final Store s = new Store();
  private final List<Route> routes = new ArrayList<>();
  private final int projectLimit;
  private HttpServer http;

  private StubServer(int projectLimit) {
    this.projectLimit = projectLimit;
    String p = "/api/projects/(\\d+)", sc = p + "/screens/(\\d+)";
    on("POST /users.json", (r, g) -> signUp(r));
    on("POST /users/sign_in.json", (r, g) -> signIn(r));
    on("POST /users/password.json", (r, g) -> resetPassword(r));
    on("GET /uploads/([^?]+)", (r, g) -> image(g[0], null));
    on("GET /resize/([^/]+)/([^?]+)", (r, g) -> image(g[1], g[0]));
    on("PUT /users", (r, g) -> updateMe(r));
    on("GET /api/users/me.json", (r, g) -> s.user(r.user));
    on("PUT /api/users/me.json", (r, g) -> uploadAvatar(r));
    on("GET /api/organizations.json", (r, g) -> array(s.orgs.values().stream()
        .filter(o -> o.roles.containsKey(r.user.id)).map(o -> s.org(o, r.user, projectLimit)).collect(Collectors.toList())));
    on("GET /api/projects.json", (r, g) -> projects(r));
    on("POST /api/projects.json", (r, g) -> createProject(r, null));
    on("POST /api/organizations/(\\d+)/projects.json", (r, g) -> createProject(r, org(g[0], r.user)));
    on("GET /api/projects/me/invites.json", (r, g) -> array(s.invites.values().stream()
        .filter(i -> i.email().equalsIgnoreCase(r.user.email)).map(s::invite).collect(Collectors.toList())));
    on("GET " + p + ".json", (r, g) -> s.project(mine(r, g), r.user));
    on("PUT " + p + ".json", (r, g) -> updateProject(r, editable(r, g)));
    on("DELETE " + p + ".json", (r, g) -> deleteProject(r, owned(r, g)));
    on("PUT " + p + "/(bookmark|unbookmark).json", (r, g) -> bookmark(r, mine(r, g), g[1]));
    on("POST " + p + "/share/mail.json", (r, g) -> shareByMail(r, mine(r, g)));
    on("PUT " + p + "/copy.json", (r, g) -> copyProject(r, mine(r, g)));
    on("POST " + p + "/invites/multi_invite.json", (r, g) -> invite(r, editable(r, g)));
    on("PUT " + p + "/invites/(\\d+).json", (r, g) -> acceptInvite(r, g[0], g[1]));
    on("DELETE " + p + "/invites/(\\d+)/cancel.json", (r, g) -> cancelInvite(r, g[0], g[1]));
    on("GET " + p + "/memberships.json", (r, g) -> memberships(mine(r, g)));
    on("PUT " + p + "/memberships/(\\d+).json", (r, g) -> changeRole(r, owned(r, g), g[1]));
    on("DELETE " + p + "/memberships/(\\d+).json", (r, g) -> removeMember(r, mine(r, g), g[1]));
    on("GET " + p + "/screen_groups.json", (r, g) -> array(s.of(s.groups, mine(r, g).id(), "seq")));
    on("GET " + p + "/screens.json", (r, g) -> array(s.of(s.screens, mine(r, g).id(), "seq")));
    on("POST " + p + "/screens.json", (r, g) -> createScreen(r, editable(r, g)));
    on("POST " + p + "/screens/sort.json", (r, g) -> sortScreens(r, editable(r, g)));
    on("PUT " + sc + ".json", (r, g) -> updateScreen(r, editable(r, g), g[1]));
    on("DELETE " + sc + ".json", (r, g) -> deleteScreen(r, editable(r, g), g[1]));
    on("PUT " + sc + "/copy.json", (r, g) -> copyScreen(r, editable(r, g), g[1]));
    on("GET " + p + "/transitions.json", (r, g) -> array(s.of(s.transitions, mine(r, g).id(), "created_at")));
    on("POST " + sc + "/transitions.json", (r, g) -> createTransition(r, editable(r, g), g[1]));
    on("PUT " + sc + "/transitions/(\\d+).json", (r, g) -> updateTransition(r, editable(r, g), g[1], g[2]));
    on("DELETE " + sc + "/transitions/(\\d+).json", (r, g) -> deleteTransition(r, editable(r, g), g[1], g[2]));
    on("GET " + p + "/comments.json", (r, g) -> s.comments(mine(r, g).id(), null, r.user));
    on("GET " + sc + "/comments.json", (r, g) -> s.comments(mine(r, g).id(), str(screen(g[0], g[1]), "id"), r.user));
    on("POST " + sc + "/comments.json", (r, g) -> createComment(r, mine(r, g), g[1]));
    on("PUT " + sc + "/comments/(\\d+).json", (r, g) -> editComment(r, mine(r, g), g[1], g[2]));
    on("PUT " + sc + "/comments/(\\d+)/(reopen|close|read).json", (r, g) -> commentState(r, mine(r, g), g[1], g[2], g[3]));
    on("DELETE " + sc + "/comments/(\\d+).json", (r, g) -> deleteComment(r, mine(r, g), g[1], g[2]));
    on("PUT /api/fcm_tokens/([^/]+)", (r, g) -> {
      s.pushTokens.put(g[0], r.user.id);
      return null;
    });
    on("DELETE /api/fcm_tokens/([^/]+)", (r, g) -> {
      s.pushTokens.remove(g[0]);
      return null;
    });
    on("GET /api/payments/current.json", (r, g) -> s.payment); // null: 204, the free plan
    on("GET /webview/projects/(\\d+)/activities", (r, g) -> activities(r, mine(r, g)));
  }

  /** "METHOD /path": groups catch the ids, a dot is a dot; /api/, /webview/ and PUT /users need a session. */
  private void on(String spec, Handler handler) {
    String[] mp = spec.split(" ", 2);
    boolean open = !mp[1].matches("/(api|webview)/.*") && !spec.equals("PUT /users");
    routes.add(new Route(mp[0], Pattern.compile(mp[1].replace(".", "\\.")), open, handler));
  }

  private Project mine(Req r, String[] g) {
    return s.project(g[0], r.user);
  }

  private Project editable(Req r, String[] g) {
    return s.editable(g[0], r.user);
  }

  private Project owned(Req r, String[] g) {
    return s.owned(g[0], r.user);
  }

  // ---- Java API for tests and main ----

  /** Starts on localhost at the port (0 = a free one) with the default project limit. */
  public static StubServer start(int port) throws IOException {
    return start(port, DEFAULT_PROJECT_LIMIT);
  }

  public static StubServer start(int port, int projectLimit) throws IOException {
    StubServer server = new StubServer(projectLimit);
    server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.s.base = "http://127.0.0.1:" + server.http.getAddress().getPort();
    server.http.createContext("/", server::serve);
    server.http.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    StubServer server = start(Integer.parseInt(args[0]));
    System.out.println("Stand-in for the app's REST server at " + server.baseUrl() + " (project limit "
        + server.projectLimit + ")");
  }

  /** e.g. http://127.0.0.1:41234, without a trailing slash. */
  public String baseUrl() {
    return s.base;
  }

  public void stop() {
    http.stop(0);
  }

  /** From now on /api/payments/current.json answers this plan (status e.g. "active" or "trial"). */
  public synchronized void recordPaymentPlan(String paymentPlanId, String status) {
    Instant start = Instant.now().truncatedTo(ChronoUnit.SECONDS);
    s.payment = obj("id", s.newId(), "status", status, "payment_type", "card", "payment_plan_id", paymentPlanId,
        "start_date", start.toString(), "end_date", start.plus(30, ChronoUnit.DAYS).toString(), "active", true);
  }

  /** Adds an account as sign-up would; returns its id. */
  public synchronized String addAccount(String uid, String email, String password) {
    return s.addUser(uid, email, password, "").id;
  }

  /** Adds an organization owned by the first account, with the others as members; returns its id. */
  public synchronized String addOrganization(String name, boolean enterprise, String ownerEmail, String... memberEmails) {
    Org o = new Org();
    o.id = s.newId();
    o.name = name;
    o.enterprise = enterprise;
    o.createdAt = now();
    o.roles.put(found(s.userByEmail(ownerEmail), "Account").id, "owner");
    for (String email : memberEmails) o.roles.put(found(s.userByEmail(email), "Account").id, "member");
    s.orgs.put(o.id, o);
    return o.id;
  }

  /** Adds a screen group to a project (the app only lists them); returns its id. */
  public synchronized String addScreenGroup(String projectId, String name) {
    String id = s.newId();
    s.groups.put(id, obj("id", id, "project_id", found(s.projects.get(projectId), "Project").id(), "name", name,
        "seq", s.of(s.groups, projectId, "seq").size() + 1, "collapsed", false));
    return id;
  }

  /**
   * Calls an endpoint in-process as the account with this e-mail (null = signed out), e.g.
   * call("b@example.com", "POST", "/api/projects.json", "{\"project\":{\"name\":\"B\"}}").
   * Returns the answer's body; throws IllegalStateException with code and body on an error.
   */
  public String call(String email, String method, String pathAndQuery, String json) {
    return call(email, method, pathAndQuery, json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject(), Map.of());
  }

  /** Uploads a file in-process as a multipart part, e.g. part "screen[file]" to POST .../screens.json. */
  public String upload(String email, String method, String pathAndQuery, String part, String fileName, byte[] data) {
    return call(email, method, pathAndQuery, new JsonObject(), Map.of(part, new Part(fileName, data)));
  }

  private synchronized String call(String email, String method, String pathAndQuery, JsonObject json, Map<String, Part> parts) {
    String[] pq = pathAndQuery.split("\\?", 2);
    Resp resp = dispatch(method, pq[0], pq.length > 1 ? pq[1] : null, email == null ? null : s.userByEmail(email), json, parts);
    String body = new String(resp.body, StandardCharsets.UTF_8);
    if (resp.code >= 300) throw new IllegalStateException(resp.code + " " + body);
    return body;
  }

  /** What the password-reset, share-by-mail and invitation calls would have mailed, oldest first. */
  public synchronized List<String> mails() {
    return new ArrayList<>(s.mails);
  }

  /** The push tokens registered now. */
  public synchronized Set<String> pushTokens() {
    return new LinkedHashSet<>(s.pushTokens.keySet());
  }

  // ---- HTTP ----

  private void serve(HttpExchange ex) throws IOException {
    try (ex) {
      String type = ex.getRequestHeaders().getFirst("Content-Type"), path = ex.getRequestURI().getRawPath();
      byte[] body = ex.getRequestBody().readAllBytes();
      Resp resp;
      try {
        JsonObject json = new JsonObject();
        Map<String, Part> parts = Map.of();
        if (type != null && type.startsWith("multipart/")) {
          parts = Multipart.parse(type, body);
        } else if (body.length > 0) {
          JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
          if (e.isJsonObject()) json = e.getAsJsonObject();
        }
        synchronized (this) {
          resp = dispatch(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
              sessionUser(ex.getRequestHeaders().getFirst("Cookie")), json, parts);
        }
      } catch (JsonParseException e) {
        resp = json(400, error(path, "base", "The body is no JSON"), null);
      }
      if (resp.cookie != null) ex.getResponseHeaders().add("Set-Cookie", resp.cookie);
      if (resp.type != null) ex.getResponseHeaders().set("Content-Type", resp.type);
      ex.sendResponseHeaders(resp.code, resp.body.length == 0 ? -1 : resp.body.length);
      if (resp.body.length > 0) ex.getResponseBody().write(resp.body);
    }
  }

  /** The app sends the saved Set-Cookie value back verbatim (attributes included) as "cookie". */
  private User sessionUser(String cookie) {
    for (String pair : cookie == null ? new String[0] : cookie.split(";")) {
      String[] kv = pair.trim().split("=", 2);
      if (kv.length == 2 && kv[0].equals(COOKIE) && s.sessions.containsKey(kv[1])) return s.users.get(s.sessions.get(kv[1]));
    }
    return null;
  }

  private Resp dispatch(String method, String path, String rawQuery, User user, JsonObject json, Map<String, Part> parts) {
    try {
      for (Route route : routes) {
        Matcher m = route.path.matcher(path);
        if (!route.method.equals(method) || !m.matches()) continue;
        if (!route.open && user == null) throw new Fail(401, "base", "You need to sign in first");
        String[] groups = new String[m.groupCount()];
        for (int i = 0; i < groups.length; i++) groups[i] = decode(m.group(i + 1));
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
          String[] kv = pair.split("=", 2);
          query.put(decode(kv[0]), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Object result = route.handler.handle(new Req(query, user, json, parts), groups);
        if (result instanceof Resp r) return r;
        return result == null ? new Resp(204, null, new byte[0], null) : json(200, (JsonElement) result, null);
      }
      throw new Fail(404, "base", "No such endpoint: " + method + " " + path);
    } catch (Fail f) {
      return json(f.code, error(path, f.field, f.getMessage()), null);
    } catch (IOException | RuntimeException e) {
      e.printStackTrace();
      return json(500, error(path, "base", String.valueOf(e)), null);
    }
  }

  /**
   * Retrofit 2 calls and the log-in screen read {"error": "..."}; the other Retrofit 1 calls read
   * {"field": ["message"]}.
   */
  private static JsonObject error(String path, String field, String message) {
    if (path.startsWith("/api/fcm_tokens/") || path.startsWith("/api/payments/")
        || path.equals("/users/sign_in.json")) return obj("error", message);
    JsonArray a = new JsonArray();
    a.add(message);
    return obj(field, a);
  }

  private static Resp json(int code, JsonElement body, String cookie) {
    byte[] bytes = new GsonBuilder().disableHtmlEscaping().create().toJson(body).getBytes(StandardCharsets.UTF_8);
    return new Resp(code, "application/json; charset=utf-8", bytes, cookie);
  }

  private static String decode(String s) {
    return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
  }

  // ---- accounts ----

  private Resp signedIn(User u) {
    String token = UUID.randomUUID().toString().replace("-", "");
    s.sessions.put(token, u.id);
    return json(200, s.user(u), COOKIE + "=" + token + "; path=/; HttpOnly");
  }

  private Object signUp(Req r) {
    JsonObject b = sub(r.json, "user");
    String uid = str(b, "uid"), email = str(b, "email"), password = str(b, "password"), name = str(b, "name");
    if (blank(uid)) throw new Fail(422, "uid", "can't be blank");
    if (blank(email) || !email.contains("@")) throw new Fail(422, "email", "is invalid");
    if (blank(password)) throw new Fail(422, "password", "can't be blank");
    if (s.users.values().stream().anyMatch(u -> u.uid.equalsIgnoreCase(uid))) throw new Fail(422, "uid", "has already been taken");
    if (s.userByEmail(email) != null) throw new Fail(422, "email", "has already been taken");
    return signedIn(s.addUser(uid, email, password, name == null ? "" : name));
  }

  private Object signIn(Req r) {
    JsonObject b = sub(r.json, "user");
    User u = s.userByEmail(String.valueOf(str(b, "email")));
    // 422, not 401: the app also signs in to check an old password, and a 401 there logs it out.
    if (u == null || !u.password.equals(str(b, "password"))) throw new Fail(422, "password", "Invalid e-mail or password");
    return signedIn(u);
  }

  private Object resetPassword(Req r) {
    String email = str(sub(r.json, "user"), "email");
    if (email == null || s.userByEmail(email) == null) throw new Fail(422, "email", "not found");
    s.mails.add("to " + email + ": password reset");
    return new JsonObject();
  }

  private Object updateMe(Req r) {
    JsonObject b = sub(r.json, "user");
    String name = str(b, "name"), email = str(b, "email"), password = str(b, "password");
    if (b.has("email") && (blank(email) || !email.contains("@"))) throw new Fail(422, "email", "is invalid");
    User other = email == null ? null : s.userByEmail(email);
    if (other != null && other != r.user) throw new Fail(422, "email", "has already been taken");
    if (!blank(password) && !password.equals(str(b, "password_confirmation"))) {
      throw new Fail(422, "password_confirmation", "doesn't match Password");
    }
    if (name != null) r.user.name = name;
    if (email != null) r.user.email = email;
    if (!blank(password)) r.user.password = password;
    r.user.updatedAt = now();
    return s.user(r.user);
  }

  private Object uploadAvatar(Req r) {
    r.user.avatarUrl = "/uploads/" + keep(r, "user[avatar]", "users");
    r.user.updatedAt = now();
    return s.user(r.user);
  }

  /** Keeps the uploaded image of the part; returns its path under /uploads/. */
  private String keep(Req r, String partName, String folder) {
    Part part = r.parts.get(partName);
    if (part == null) throw new Fail(422, partName, "can't be blank");
    if (Images.read(part.data()) == null) throw new Fail(422, partName, "is not a PNG, JPEG or GIF image");
    String name = part.fileName() == null ? "image" : part.fileName().replaceAll(".*[/\\\\]", "").replaceAll("[^\\w.-]", "_");
    String key = folder + "/" + s.newId() + "/" + name;
    s.images.put(key, part.data());
    return key;
  }

  private Object image(String key, String resize) throws IOException {
    byte[] data = found(s.images.get(key), "Image");
    return resize == null ? new Resp(200, Images.contentType(key), data, null)
        : new Resp(200, "image/png", Images.resize(data, resize), null);
  }

  // ---- organizations and projects ----

  private Org org(String id, User u) {
    Org o = found(s.orgs.get(id), "Organization");
    if (!o.roles.containsKey(u.id)) throw new Fail(403, "base", "You are not a member of this organization");
    return o;
  }

  private Object projects(Req r) {
    String orgId = r.query.get("organization_id");
    return array(s.projects.values().stream()
        .filter(p -> p.members.containsKey(r.user.id) && (orgId == null || orgId.equals(p.orgId)))
        .sorted(Comparator.comparingLong((Project p) -> -p.data.get("created_at").getAsLong()))
        .map(p -> s.project(p, r.user)).collect(Collectors.toList()));
  }

  /** The project limit: personal projects count per creating account, others per organization. */
  private void checkLimit(User u, String orgId) {
    long count = s.projects.values().stream()
        .filter(p -> orgId == null ? p.orgId == null && p.creatorId.equals(u.id) : orgId.equals(p.orgId)).count();
    if (count >= projectLimit) throw new Fail(422, "limit", "The free plan holds up to " + projectLimit + " projects");
  }

  private Project newProject(User u, String orgId, JsonObject data) {
    Project p = new Project();
    long now = now();
    p.data = put(data, "id", s.newId(), "organization_id", orgId, "prottype_url", s.base + "/prototypes/" + UUID.randomUUID(),
        "created_at", now, "updated_at", now);
    p.creatorId = u.id;
    p.orgId = orgId;
    p.members.put(u.id, new Member(s.newId(), u.id, "owner", now));
    s.projects.put(p.id(), p);
    return p;
  }

  private Object createProject(Req r, Org org) {
    JsonObject b = sub(r.json, "project");
    if (blank(str(b, "name"))) throw new Fail(422, "name", "can't be blank");
    checkLimit(r.user, org == null ? null : org.id);
    JsonObject d = obj("description", "", "device", "pixel3", "orientation", "portrait", "status_bar_style",
        "white-translucent", "device_info", obj("width", 360, "height", 720), "password_protect", false,
        "private", false, "archived", false, "enable_sharing", true, "show_hint", true, "hightlight_tap", true);
    Project p = newProject(r.user, org == null ? null : org.id, d);
    settings(p, b);
    s.log(p, r.user, "created the project");
    return s.project(p, r.user);
  }

  /** Applies the project settings that the app's PUT bodies carry. */
  private void settings(Project p, JsonObject b) {
    JsonObject d = p.data, info = d.getAsJsonObject("device_info"), given = sub(b, "device_info");
    for (String k : List.of("name", "description", "device", "orientation", "status_bar_style")) {
      if (!b.has(k)) continue;
      if (!k.equals("description") && blank(str(b, k))) throw new Fail(422, k, "can't be blank");
      d.addProperty(k, str(b, k));
    }
    for (String k : List.of("enable_sharing", "show_hint", "hightlight_tap", "private")) {
      if (b.has(k)) d.addProperty(k, b.get(k).getAsBoolean());
    }
    for (String k : List.of("width", "height")) if (given.has(k)) info.addProperty(k, given.get(k).getAsInt());
    String device = str(d, "device");
    info.addProperty("device_name", switch (device) {
      case "iphone6" -> "iPhone 8";
      case "iphone6plus" -> "iPhone 8 Plus";
      case "pixel3" -> "Pixel 3";
      default -> device;
    });
    if (b.has("view_hash")) d.addProperty("prottype_url", s.base + "/prototypes/" + UUID.randomUUID());
    if (b.has("password_protect")) {
      boolean on = Set.of("1", "true").contains(str(b, "password_protect"));
      if (on && blank(str(b, "password"))) throw new Fail(422, "password", "can't be blank");
      p.password = on ? str(b, "password") : null;
      d.addProperty("password_protect", on);
    }
  }

  private Object updateProject(Req r, Project p) {
    if (r.parts.containsKey("project[icon]")) {
      String key = keep(r, "project[icon]", "icons");
      BufferedImage img = Images.read(s.images.get(key));
      put(p.data, "icon_url", "/uploads/" + key, "icon_resize_url", s.base + "/resize/sx=0,sy=0,sw=" + img.getWidth()
          + ",sh=" + img.getHeight() + ",dw=120,dh=120,da=l,ds=s/" + key);
      s.log(p, r.user, "changed the icon");
    } else if (r.parts.containsKey("project[splash]")) {
      p.data.addProperty("splash_url", s.base + "/uploads/" + keep(r, "project[splash]", "splashes"));
      s.log(p, r.user, "changed the splash image");
    } else {
      JsonObject b = sub(r.json, "project");
      settings(p, b);
      s.log(p, r.user, "changed the settings " + b.keySet().stream().filter(k -> !k.equals("password")).collect(Collectors.toList()));
    }
    return s.project(p, r.user);
  }

  private Object deleteProject(Req r, Project p) {
    JsonObject answer = s.project(p, r.user);
    String id = p.id();
    s.projects.remove(id);
    for (Map<String, JsonObject> items : List.of(s.screens, s.groups, s.transitions)) items.values().removeIf(x -> in(x, "project_id", id));
    s.comments.values().removeIf(c -> in(c.data, "project_id", id));
    s.invites.values().removeIf(i -> i.projectId().equals(id));
    return answer;
  }

  private Object bookmark(Req r, Project p, String action) {
    if (action.equals("bookmark")) p.bookmarks.add(r.user.id);
    else p.bookmarks.remove(r.user.id);
    return s.project(p, r.user);
  }

  private Object shareByMail(Req r, Project p) {
    List<String> tos = strings(r.json, "tos");
    if (tos.isEmpty() || tos.stream().anyMatch(t -> !t.contains("@"))) throw new Fail(422, "tos", "is invalid");
    for (String to : tos) s.mails.add("to " + to + ": " + str(p.data, "prottype_url"));
    s.log(p, r.user, "shared the project by mail with " + String.join(", ", tos));
    return s.project(p, r.user);
  }

  /** Copies the project with its screen groups, screens and hotspots (ids mapped), not comments. */
  private Object copyProject(Req r, Project source) {
    checkLimit(r.user, source.orgId);
    JsonObject d = source.data.deepCopy();
    d.addProperty("name", str(d, "name") + " copy");
    Project p = newProject(r.user, source.orgId, d);
    p.password = source.password;
    Map<String, String> ids = new HashMap<>();
    for (Map<String, JsonObject> items : List.of(s.groups, s.screens, s.transitions)) {
      for (JsonObject x : s.of(items, source.id(), items == s.transitions ? "created_at" : "seq")) {
        String id = s.newId();
        ids.put(str(x, "id"), id);
        JsonObject c = put(x.deepCopy(), "id", id, "project_id", p.id());
        for (String k : new ArrayList<>(c.keySet())) {
          boolean ref = k.endsWith("navigate_to_id") || k.equals("navigate_from_id") || k.equals("screen_group_id");
          if (ref && ids.containsKey(str(c, k))) c.addProperty(k, ids.get(str(c, k)));
        }
        items.put(id, c);
      }
    }
    s.log(p, r.user, "copied the project from " + str(source.data, "name"));
    return s.project(p, r.user);
  }

  // ---- invitations and memberships ----

  private Object invite(Req r, Project p) {
    JsonObject b = sub(r.json, "invite");
    String role = str(b, "role");
    List<String> emails = strings(b, "emails");
    if (!ROLES.contains(role)) throw new Fail(422, "role", "is not included in the list");
    if (emails.isEmpty() || emails.stream().anyMatch(e -> !e.contains("@"))) throw new Fail(422, "emails", "is invalid");
    List<JsonObject> made = new ArrayList<>();
    for (String email : emails) {
      User invitee = s.userByEmail(email);
      if (invitee != null && p.members.containsKey(invitee.id)) continue;
      s.invites.values().removeIf(i -> i.projectId().equals(p.id()) && i.email().equalsIgnoreCase(email));
      Invite i = new Invite(s.newId(), p.id(), email, role, r.user.id, now());
      s.invites.put(i.id(), i);
      s.mails.add("to " + email + ": invitation to " + str(p.data, "name"));
      s.log(p, r.user, "invited " + email + " as " + role);
      made.add(s.invite(i));
    }
    return array(made);
  }

  private Invite invitation(String projectId, String id) {
    Invite i = found(s.invites.get(id), "Invitation");
    if (!i.projectId().equals(projectId)) throw new Fail(404, "base", "Invitation not found");
    return i;
  }

  private Object acceptInvite(Req r, String projectId, String id) {
    Invite i = invitation(projectId, id);
    if (!i.email().equalsIgnoreCase(r.user.email)) throw new Fail(403, "base", "This invitation is for another account");
    Project p = s.projects.get(projectId);
    p.members.put(r.user.id, new Member(s.newId(), r.user.id, i.role(), now()));
    s.invites.remove(id);
    s.log(p, r.user, "joined the project as " + i.role());
    return s.invite(i);
  }

  /** Declined by the invited account, or cancelled by an owner or editor. */
  private Object cancelInvite(Req r, String projectId, String id) {
    Invite i = invitation(projectId, id);
    if (!i.email().equalsIgnoreCase(r.user.email)) s.editable(projectId, r.user);
    JsonObject answer = s.invite(i);
    s.invites.remove(id);
    s.log(s.projects.get(projectId), r.user, "cancelled the invitation of " + i.email());
    return answer;
  }

  private Object memberships(Project p) {
    return array(p.members.values().stream().map(m -> s.membership(p, m)).collect(Collectors.toList()));
  }

  private Member member(Project p, String membershipId) {
    return found(p.members.values().stream().filter(m -> m.id.equals(membershipId)).findFirst().orElse(null), "Membership");
  }

  private Object changeRole(Req r, Project p, String membershipId) {
    Member m = member(p, membershipId);
    String role = str(sub(r.json, "membership"), "role");
    if (!ROLES.contains(role)) throw new Fail(422, "role", "is not included in the list");
    m.role = role;
    s.log(p, r.user, "made " + s.users.get(m.userId).uid + " " + role);
    return s.membership(p, m);
  }

  /** An owner removes a member, or a member leaves. */
  private Object removeMember(Req r, Project p, String membershipId) {
    Member m = member(p, membershipId);
    if (!m.userId.equals(r.user.id)) s.owned(p.id(), r.user);
    p.members.remove(m.userId);
    p.bookmarks.remove(m.userId);
    s.log(p, r.user, m.userId.equals(r.user.id) ? "left the project" : "removed " + s.users.get(m.userId).uid);
    return s.membership(p, m);
  }

  // ---- screens ----

  private JsonObject screen(String projectId, String id) {
    JsonObject x = found(s.screens.get(id), "Screen");
    if (!in(x, "project_id", projectId)) throw new Fail(404, "base", "Screen not found");
    return x;
  }

  private static String name(JsonObject x) {
    return "\"" + str(x, "name") + "\"";
  }

  private int nextSeq(String projectId) {
    return s.of(s.screens, projectId, "seq").stream().mapToInt(x -> x.get("seq").getAsInt()).max().orElse(0) + 1;
  }

  /** Keeps the uploaded screen[file] as the screen's image; the app reads file_name back. */
  private void setImage(JsonObject x, Req r) {
    String key = keep(r, "screen[file]", "screens");
    BufferedImage img = Images.read(s.images.get(key));
    int w = img.getWidth(), h = img.getHeight();
    put(x, "screenshot", obj("url", s.base + "/uploads/" + key, "width", w, "height", h, "origin_width", w,
        "origin_height", h), "file_name", r.parts.get("screen[file]").fileName(), "updated_at", now());
  }

  private Object createScreen(Req r, Project p) {
    JsonObject x = new JsonObject();
    setImage(x, r);
    String file = str(x, "file_name");
    put(x, "id", s.newId(), "project_id", p.id(), "name", file == null ? "Screen" : file.replaceAll("\\.[^.]*$", ""),
        "description", "", "seq", nextSeq(p.id()), "fixed_header_height", 0, "fixed_footer_height", 0,
        "archived", false, "created_at", now());
    s.screens.put(str(x, "id"), x);
    s.log(p, r.user, "added the screen " + name(x));
    return x;
  }

  private Object updateScreen(Req r, Project p, String id) {
    JsonObject x = screen(p.id(), id), b = sub(r.json, "screen");
    if (r.parts.containsKey("screen[file]")) {
      setImage(x, r);
      s.log(p, r.user, "replaced the image of " + name(x));
      return x;
    }
    if (b.has("name") && blank(str(b, "name"))) throw new Fail(422, "name", "can't be blank");
    for (String k : List.of("name", "description")) if (b.has(k)) x.addProperty(k, str(b, k));
    for (String k : List.of("seq", "fixed_header_height", "fixed_footer_height")) if (b.has(k)) x.addProperty(k, b.get(k).getAsInt());
    if (b.has("screen_group_id")) {
      String group = blank(str(b, "screen_group_id")) ? null : str(b, "screen_group_id");
      if (group != null && !in(found(s.groups.get(group), "Screen group"), "project_id", p.id())) {
        throw new Fail(422, "screen_group_id", "is invalid");
      }
      x.addProperty("screen_group_id", group);
    }
    x.addProperty("updated_at", now());
    s.log(p, r.user, "changed the screen " + name(x));
    return x;
  }

  private Object sortScreens(Req r, Project p) {
    int seq = 1;
    for (String id : strings(r.json, "screen_ids")) {
      JsonObject x = s.screens.get(id);
      if (x != null && in(x, "project_id", p.id())) x.addProperty("seq", seq++);
    }
    s.log(p, r.user, "sorted the screens");
    return array(s.of(s.screens, p.id(), "seq"));
  }

  /** Copies a screen the user can see into the project of the path. */
  private Object copyScreen(Req r, Project target, String id) {
    JsonObject source = found(s.screens.get(id), "Screen");
    s.project(str(source, "project_id"), r.user);
    JsonObject x = source.deepCopy();
    if (!in(x, "project_id", target.id())) x.remove("screen_group_id");
    put(x, "id", s.newId(), "project_id", target.id(), "seq", nextSeq(target.id()), "created_at", now(), "updated_at", now());
    s.screens.put(str(x, "id"), x);
    s.log(target, r.user, "copied the screen " + name(x));
    return x;
  }

  private Object deleteScreen(Req r, Project p, String id) {
    JsonObject x = screen(p.id(), id);
    s.screens.remove(id);
    s.transitions.values().removeIf(t -> in(t, "navigate_from_id", id));
    s.comments.values().removeIf(c -> in(c.data, "screen_id", id));
    s.log(p, r.user, "deleted the screen " + name(x));
    return x;
  }

  // ---- transitions (hotspots) ----

  /** Copies the keys the app sends (style, every gesture's keys); a null value clears a key. */
  private static void merge(JsonObject t, JsonObject b) {
    for (Map.Entry<String, JsonElement> e : b.entrySet()) {
      String k = e.getKey();
      if (!TRANSITION_KEYS.contains(k)) continue;
      if (e.getValue().isJsonNull()) t.remove(k);
      else t.add(k, e.getValue());
      if (k.endsWith("_enable")) {
        String enabledAt = k.replace("_enable", "_enabled_at");
        if (!e.getValue().isJsonNull() && e.getValue().getAsBoolean()) t.addProperty(enabledAt, now());
        else t.remove(enabledAt);
      }
    }
    t.addProperty("updated_at", now());
  }

  private JsonObject transition(String projectId, String screenId, String id) {
    JsonObject t = found(s.transitions.get(id), "Transition");
    if (!in(t, "project_id", projectId) || !in(t, "navigate_from_id", screenId)) throw new Fail(404, "base", "Transition not found");
    return t;
  }

  private Object createTransition(Req r, Project p, String screenId) {
    JsonObject x = screen(p.id(), screenId), b = sub(r.json, "transition");
    if (!b.has("style") || !b.get("style").isJsonObject()) throw new Fail(422, "style", "can't be blank");
    JsonObject t = obj("id", s.newId(), "project_id", p.id(), "navigate_from_id", screenId, "owner_id", r.user.id,
        "created_at", now());
    merge(t, b);
    // The gesture named by "action" takes the hotspot's effect and type unless the body set its own.
    String g = t.has("action") ? str(t, "action") : null;
    if (g != null && List.of(GESTURES).contains(g)) {
      if (!t.has(g + "_effect") && t.has("effect")) t.add(g + "_effect", t.get("effect"));
      if (!t.has(g + "_type") && t.has("type")) t.add(g + "_type", t.get("type"));
    }
    s.transitions.put(str(t, "id"), t);
    s.log(p, r.user, "added a hotspot on " + name(x));
    return t;
  }

  private Object updateTransition(Req r, Project p, String screenId, String id) {
    JsonObject t = transition(p.id(), screenId, id), b = sub(r.json, "transition");
    if (b.has("style") && !b.get("style").isJsonObject()) throw new Fail(422, "style", "is invalid");
    merge(t, b);
    s.log(p, r.user, "changed a hotspot on " + name(screen(p.id(), screenId)));
    return t;
  }

  private Object deleteTransition(Req r, Project p, String screenId, String id) {
    JsonObject t = transition(p.id(), screenId, id);
    s.transitions.remove(id);
    s.log(p, r.user, "deleted a hotspot on " + name(screen(p.id(), screenId)));
    return t;
  }

  // ---- comments ----

  private Comment comment(Project p, String screenId, String id) {
    Comment c = found(s.comments.get(id), "Comment");
    if (!in(c.data, "project_id", p.id()) || !in(c.data, "screen_id", screenId)) throw new Fail(404, "base", "Comment not found");
    return c;
  }

  /** A pin position {"left","top"} in image pixels, kept only when both are given. */
  private static void style(JsonObject c, JsonObject b) {
    JsonObject style = sub(b, "style");
    if (style.has("left") && style.has("top")) {
      c.add("style", obj("left", style.get("left").getAsInt(), "top", style.get("top").getAsInt()));
    }
  }

  private Object createComment(Req r, Project p, String screenId) {
    JsonObject x = screen(p.id(), screenId), b = sub(r.json, "comment");
    String message = str(b, "message"), replyTo = str(b, "reply_from_id");
    if (blank(message)) throw new Fail(422, "message", "can't be blank");
    if (replyTo != null) comment(p, screenId, replyTo);
    Comment c = new Comment();
    c.ownerId = r.user.id;
    c.readBy.add(r.user.id);
    c.data = obj("id", s.newId(), "project_id", p.id(), "screen_id", screenId, "message", message,
        "reply_from_id", replyTo, "deleted", false, "created_at", now(), "updated_at", now());
    style(c.data, b);
    s.comments.put(str(c.data, "id"), c);
    s.log(p, r.user, "commented on " + name(x) + ": " + message);
    return s.comment(c, r.user);
  }

  private Object editComment(Req r, Project p, String screenId, String id) {
    Comment c = comment(p, screenId, id);
    if (!c.ownerId.equals(r.user.id)) throw new Fail(403, "base", "Only the author may edit a comment");
    JsonObject b = sub(r.json, "comment");
    String message = str(b, "message");
    if (b.has("message") && blank(message)) throw new Fail(422, "message", "can't be blank");
    if (message != null && !message.equals(str(c.data, "message"))) put(c.data, "message", message, "edited_at", now());
    style(c.data, b);
    c.data.addProperty("updated_at", now());
    return s.comment(c, r.user);
  }

  private Object commentState(Req r, Project p, String screenId, String id, String action) {
    Comment c = comment(p, screenId, id);
    switch (action) {
      case "read" -> c.readBy.add(r.user.id);
      case "close" -> c.data.addProperty("closed_at", now());
      default -> c.data.remove("closed_at");
    }
    if (!action.equals("read")) {
      s.log(p, r.user, (action.equals("close") ? "resolved" : "reopened") + " a comment on " + name(screen(p.id(), screenId)));
    }
    return s.comment(c, r.user);
  }

  /** The author or an owner deletes; the comment stays listed with "deleted": true. */
  private Object deleteComment(Req r, Project p, String screenId, String id) {
    Comment c = comment(p, screenId, id);
    if (!c.ownerId.equals(r.user.id)) s.owned(p.id(), r.user);
    put(c.data, "deleted", true, "updated_at", now());
    s.log(p, r.user, "deleted a comment on " + name(screen(p.id(), screenId)));
    return s.comment(c, r.user);
  }

  // ---- the project activities page (WebViewActivityFragment) ----

  private Object activities(Req r, Project p) {
    String offset = r.query.getOrDefault("offset_minutes", "0");
    int minutes = offset.matches("-?\\d{1,4}") ? Math.max(-1080, Math.min(1080, Integer.parseInt(offset))) : 0;
    DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    String title = escape(str(p.data, "name"));
    StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
        .append(title).append("</title></head>\n<body><h1>").append(title).append("</h1>\n<ul>\n");
    for (int i = p.log.size() - 1; i >= 0; i--) {
      Act a = p.log.get(i);
      html.append("<li>").append(format.format(Instant.ofEpochMilli(a.at()).atOffset(ZoneOffset.ofTotalSeconds(minutes * 60))))
          .append(' ').append(escape(a.who())).append(' ').append(escape(a.text())).append("</li>\n");
    }
    html.append("</ul></body></html>\n");
    return new Resp(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8), null);
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
