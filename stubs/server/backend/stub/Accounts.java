package backend.stub;

import backend.stub.BackendServer.ApiError;
import backend.stub.BackendServer.Req;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

import static backend.stub.BackendServer.obj;

/**
 * Part of the backend stand-in: sign-in and sessions, profiles and pictures, search, follows,
 * connections, notifications, settings, client software versions and the client's reports.
 */
final class Accounts {

    static final class User {
        final String id;
        final long seq;
        final String account;
        final long memberSince = System.currentTimeMillis();
        String source;
        String displayName;
        String fbId;
        String session;
        String deviceId;
        String clientRegId;
        String connectionsVisibility = "PUBLIC";
        /** Followed / following user ids with the key of the follow, newest last. */
        final Map<String, Long> following = new LinkedHashMap<>();
        final Map<String, Long> followers = new LinkedHashMap<>();
        final List<String> invitedFbIds = new ArrayList<>();
        /** World notifications, newest first. */
        final List<Notice> notices = new ArrayList<>();

        User(String id, long seq, String account) {
            this.id = id;
            this.seq = seq;
            this.account = account;
        }
    }

    /** A connection between two users: a request from {@code from} until it is accepted. */
    static final class Link {
        final String from;
        final String to;
        long seq;
        final long time = System.currentTimeMillis();
        boolean connected;
        boolean read;
        String type = "FRIEND";

        Link(String from, String to, long seq) {
            this.from = from;
            this.to = to;
            this.seq = seq;
        }

        String other(String userId) {
            return from.equals(userId) ? to : from;
        }
    }

    static final class Notice {
        final long seq;
        final long time = System.currentTimeMillis();
        final ObjectNode body;

        Notice(long seq, ObjectNode body) {
            this.seq = seq;
            this.body = body;
        }
    }

    private static final String[] PICTURE_SIZES = {"NANO", "50", "MICRO", "72", "MINI", "128", "SMALL", "192", "MEDIUM", "256", "BIG", "512"};

    private final BackendServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byAccount = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, ObjectNode> aecParams = new HashMap<>();
    private final Map<String, ObjectNode> softwareVersions = new LinkedHashMap<>();
    final List<JsonNode> reports = new ArrayList<>();

    Accounts(BackendServer server) {
        this.server = server;
    }

    void register() {
        String auth = "userAuthApi/v1/users/";
        server.route("POST", auth + "authentication/fblogin", r -> signIn(r, "facebook", "fbAuthToken", "fb."));
        server.route("POST", auth + "authentication/google_login", r -> signIn(r, "google", "googleAuthToken", "g."));
        server.route("POST", auth + "authentication/logout", this::signOut);
        server.route("POST", auth + "track/android_install_log", r -> report(r, "install"));
        server.route("POST", auth + "track/user_location_log", r -> report(r, "location:" + r.user().id));

        String prof = "userProfileApi/v1/users/";
        server.route("GET", prof + "{user}/profile/{identity}", r -> profile(r.user(r.path("user")), r.user(), r.path("identity")));
        server.route("GET", prof + "{user}/profilepicture/{identity}", this::profilePicture);
        server.route("POST", prof + "me/resync_profile", this::resyncProfile);
        server.route("POST", prof + "me/following", this::follow);
        server.route("GET", prof + "me/following", r -> userPage(r, new ArrayList<>(r.user().following.entrySet())));
        server.route("GET", prof + "me/followers", r -> userPage(r, new ArrayList<>(r.user().followers.entrySet())));
        server.route("GET", prof + "me/privacy_settings", r -> obj().put("connectionsVisibility", r.user().connectionsVisibility));
        server.route("POST", prof + "me/privacy_settings", this::savePrivacy);
        server.route("GET", prof + "me/account_settings", this::accountSettings);
        server.route("GET", "userSearchApi/v1/users/search_by_name", this::search);

        String conn = "connectionsApi/v1/users/";
        server.route("POST", conn + "me/connections/invite_facebook_friends", this::inviteFacebookFriends);
        server.route("POST", conn + "me/connections/{identity}", this::connect);
        server.route("POST", conn + "me/connections/acceptIncomingRequest/{identity}", this::accept);
        server.route("POST", conn + "me/connections/rejectIncomingRequest/{identity}", this::reject);
        server.route("GET", conn + "{user}/connections/{identity}", this::connections);
        server.route("GET", conn + "me/connections/incomingRequests/{identity}", this::incomingRequests);
        server.route("GET", conn + "me/c57fbfriends", this::facebookFriends);
        server.route("GET", conn + "me/default_following", this::suggestions);
        server.route("GET", conn + "me/mutualconnections/{identity}/{user}", this::mutualConnections);

        String note = "notificationEP/v1/users/me/";
        server.route("GET", note + "world_notifications", this::worldNotifications);
        server.route("GET", note + "unread_notification_count", this::unreadCount);
        server.route("POST", note + "connection_notifications/clear", this::clearConnectionNotifications);
        server.route("POST", note + "world_notifications/clear", this::clearWorldNotifications);

        String set = "settingsApi/v1/";
        server.route("POST", set + "tribeway_rating/user_rating", r -> report(r, "rating:" + r.user().id));
        server.route("GET", set + "settings/client/rating", r -> ratingSettings());
        server.route("GET", set + "settings/client/misc", r -> miscSettings());
        server.route("GET", set + "settings/client/trigger", r -> triggerSettings());
        server.route("POST", set + "settings/client/aec", this::saveAec);
        server.route("GET", set + "settings/client/aec", this::fetchAec);
        server.route("GET", "softwareDetails/v1/client_software/{name}", this::clientSoftware);
    }

    // ---- sign-in ----

    User bySession(String token) {
        return token == null ? null : sessions.get(token);
    }

    User get(String id) {
        User user = users.get(id);
        if (user == null) {
            throw new ApiError(404, "No such user: " + id);
        }
        return user;
    }

    /**
     * Finds or creates the user of the sign-in token ("fb." / "g." + base64url(account) + "." + ...,
     * as the sign-in stand-ins make them) and opens a session. One login at a time: another device's
     * live session is a conflict (409) unless forceLogin, and an account first signed up through the
     * other source is a login-source conflict (412) unless forceLogInSource.
     */
    private Object signIn(Req r, String source, String tokenField, String prefix) {
        String account = accountOf(r.text(tokenField), prefix);
        String deviceId = r.text("androidDeviceId");
        User user = byAccount.get(account);
        boolean first = user == null;
        if (first) {
            long seq = server.nextSeq();
            // 16 digits, as the app reads a user id from the chat room's notices (never its fixed admin id)
            user = new User(String.valueOf(1000000000000000L + seq), seq, account);
            user.source = source;
            user.displayName = nameOf(account);
            users.put(user.id, user);
            byAccount.put(account, user);
        } else {
            if (!user.source.equals(source) && !r.body.path("forceLogInSource").asBoolean()) {
                throw new ApiError(412, "Account is signed up through " + user.source);
            }
            if (user.session != null && user.deviceId != null && !user.deviceId.equals(deviceId)
                    && !r.body.path("forceLogin").asBoolean()) {
                throw new ApiError(409, "A login already exists on another device");
            }
            sessions.remove(user.session);
            user.source = source;
        }
        if ("facebook".equals(source)) {
            user.fbId = String.valueOf(UUID.nameUUIDFromBytes(("facebook:" + account).getBytes(StandardCharsets.UTF_8))
                    .getMostSignificantBits() & Long.MAX_VALUE);
            if (first) {
                for (User other : users.values()) {
                    if (other.invitedFbIds.contains(user.fbId)) {
                        notify(other, "FB_FRIEND_JOINED", user, null, null, user.displayName + " joined");
                    }
                }
            }
        }
        user.session = UUID.randomUUID().toString();
        user.deviceId = deviceId;
        user.clientRegId = r.text("clientRegId");
        sessions.put(user.session, user);
        return obj().put("userId", user.id).put("sessionId", user.session).put("firstSignIn", first)
                .put("introVideoUri", miscSettings().path("introVideoUri").asText(null));
    }

    private static String accountOf(String token, String prefix) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2 || !token.startsWith(prefix)) {
            throw new ApiError(401, "Sign-in token not accepted");
        }
        try {
            String account = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            if (account.isEmpty()) {
                throw new IllegalArgumentException("empty account");
            }
            return account;
        } catch (IllegalArgumentException e) {
            throw new ApiError(401, "Sign-in token not accepted");
        }
    }

    private static String nameOf(String account) {
        int at = account.indexOf('@');
        return at > 0 ? account.substring(0, at) : account;
    }

    private Object signOut(Req r) {
        User user = r.user();
        if (!r.token.equals(r.text("sessionId"))) {
            throw new ApiError(400, "Session id does not match the signed-in session");
        }
        sessions.remove(user.session);
        user.session = null;
        return "";
    }

    private Object report(Req r, String kind) {
        reports.add(obj().put("kind", kind).put("time", System.currentTimeMillis()).set("body", r.body));
        return "";
    }

    // ---- profiles ----

    ObjectNode profile(User target, User viewer, String identity) {
        ObjectNode facet = facet(target, viewer);
        ObjectNode out = obj().put("userId", target.id);
        switch (identity(identity)) {
            case "SOCIAL":
                out.set("social", facet);
                break;
            case "PROFESSIONAL":
                out.set("professional", facet);
                break;
            default:
                out.set("social", facet);
                out.set("professional", facet.deepCopy());
        }
        return out;
    }

    ObjectNode profile(User target, User viewer) {
        return profile(target, viewer, "SOCIAL");
    }

    private ObjectNode facet(User target, User viewer) {
        Link link = link(target.id, viewer.id);
        String status = target == viewer ? "SELF" : link == null ? "PUBLIC" : link.connected ? "CONNECTED"
                : link.from.equals(viewer.id) ? "REQUEST_SENT" : "REQUEST_RECEIVED";
        ObjectNode f = obj().put("displayName", target.displayName)
                .put("useDefaultProfilePicture", "TRUE")
                .put("profilePictureUri", pictureUri(target, "256"))
                .put("connectionStatus", status)
                .put("connectionType", link != null && link.connected ? link.type : "NOT_APPLICABLE")
                .put("follower", target.following.containsKey(viewer.id))
                .put("following", viewer.following.containsKey(target.id))
                // the social profile's gender, which the app requires (UserProfileLoadTask); the
                // sign-in tokens of the stand-ins carry none, so every account reads as MALE
                .put("gender", "MALE");
        String[] names = target.displayName.split("[ ._]+", 2);
        f.put("firstName", names[0]);
        if (names.length > 1) {
            f.put("lastName", names[1]);
        }
        f.put("numberOfMutualConnections", mutual(target, viewer).size())
                .put("numberOfConnections", connectionsOf(target).size())
                .put("memberSince", target.memberSince)
                .put("numFollowers", target.followers.size())
                .put("numFollowing", target.following.size());
        if (target == viewer && target.account.contains("@")) {
            f.putArray("emailIds").addObject().put("mailId", target.account).put("status", "VERIFIED")
                    .put("isPrimary", "TRUE").put("dateAdded", target.memberSince)
                    .put("visibility", "SELF").put("identity", "SOCIAL");
        }
        return f;
    }

    private static String identity(String identity) {
        if (!"SOCIAL".equals(identity) && !"PROFESSIONAL".equals(identity) && !"BOTH".equals(identity)) {
            throw new ApiError(400, "Unknown user identity: " + identity);
        }
        return identity;
    }

    private String pictureUri(User user, String px) {
        return server.base + "/pictures/" + user.id + "/" + px + ".png";
    }

    private Object profilePicture(Req r) {
        User target = r.user(r.path("user"));
        identity(r.path("identity"));
        String size = r.q("size") == null ? "MEDIUM" : r.q("size");
        for (int i = 0; i < PICTURE_SIZES.length; i += 2) {
            if (PICTURE_SIZES[i].equals(size)) {
                return obj().put("imgUrl", pictureUri(target, PICTURE_SIZES[i + 1]));
            }
        }
        throw new ApiError(400, "Unknown picture size: " + size);
    }

    /** The default picture of a user ("{userId}/{px}.png"): a square in a colour of the user's own. */
    byte[] picture(String rest) {
        String[] parts = rest.split("/");
        if (parts.length != 2 || !parts[1].matches("\\d{1,3}\\.png")) {
            throw new ApiError(404, "No such picture: " + rest);
        }
        User user = get(parts[0]);
        int px = Integer.parseInt(parts[1].substring(0, parts[1].length() - 4));
        if (px < 1 || px > 512) {
            throw new ApiError(404, "No such picture size: " + px);
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (user.account.hashCode() & 0xbfbfbf);
        for (int y = 0; y < px; y++) {
            for (int x = 0; x < px; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Refreshes the user's name from a Facebook sign-in token when one is sent; answers the profile. */
    private Object resyncProfile(Req r) {
        User me = r.user();
        String token = r.text("fbAuthToken");
        if (token != null && token.startsWith("fb.")) {
            String account = accountOf(token, "fb.");
            if (!account.equals(me.account)) {
                throw new ApiError(403, "Token belongs to another account");
            }
            me.displayName = nameOf(account);
        }
        return profile(me, me);
    }

    private Object follow(Req r) {
        User me = r.user();
        User target = get(r.text("userId"));
        if (target == me) {
            throw new ApiError(400, "Cannot follow oneself");
        }
        if (me.following.containsKey(target.id)) {
            throw new ApiError(409, "Already following " + target.id);
        }
        long seq = server.nextSeq();
        me.following.put(target.id, seq);
        target.followers.put(me.id, seq);
        return profile(target, me);
    }

    /** A page of users given as (userId, key) pairs in the order kept (oldest first). */
    private Object userPage(Req r, List<Map.Entry<String, Long>> oldestFirst) {
        User me = r.user();
        List<Map.Entry<String, Long>> newestFirst = new ArrayList<>(oldestFirst);
        java.util.Collections.reverse(newestFirst);
        return BackendServer.page(newestFirst, Map.Entry::getValue, e -> profile(users.get(e.getKey()), me),
                r.q("count"), r.q("nextToken"), r.q("sortBy"), "items");
    }

    private Object search(Req r) {
        User me = r.user();
        String name = r.q("name");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(400, "A name to search for is needed");
        }
        List<Map.Entry<String, Long>> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u != me && u.displayName.toLowerCase().contains(name.trim().toLowerCase())) {
                found.add(Map.entry(u.id, u.seq));
            }
        }
        return userPage(r, found);
    }

    private Object savePrivacy(Req r) {
        User me = r.user();
        String v = r.text("connectionsVisibility");
        if (v != null) {
            if (!v.equals("SELF") && !v.equals("CONNECTIONS") && !v.equals("PUBLIC")) {
                throw new ApiError(400, "Unknown visibility: " + v);
            }
            me.connectionsVisibility = v;
        }
        return "";
    }

    /** No subscription is sold here, so an account has no expiry date. */
    private Object accountSettings(Req r) {
        r.user();
        return obj();
    }

    // ---- connections ----

    private static String key(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    Link link(String a, String b) {
        return links.get(key(a, b));
    }

    List<User> connectionsOf(User user) {
        List<User> out = new ArrayList<>();
        for (Link l : links.values()) {
            if (l.connected && (l.from.equals(user.id) || l.to.equals(user.id))) {
                out.add(users.get(l.other(user.id)));
            }
        }
        return out;
    }

    boolean connected(User a, User b) {
        Link l = link(a.id, b.id);
        return l != null && l.connected;
    }

    private List<User> mutual(User a, User b) {
        List<User> out = new ArrayList<>();
        if (a == b) {
            return out;
        }
        for (User u : connectionsOf(a)) {
            if (connected(u, b)) {
                out.add(u);
            }
        }
        return out;
    }

    /** Asks the user for a connection; when that user already asked, this accepts instead. */
    private Object connect(Req r) {
        identity(r.path("identity"));
        User me = r.user();
        User target = get(r.text("userId"));
        if (target == me) {
            throw new ApiError(400, "Cannot connect to oneself");
        }
        Link l = link(me.id, target.id);
        if (l == null) {
            l = new Link(me.id, target.id, server.nextSeq());
            if (r.text("connectionType") != null) {
                l.type = r.text("connectionType");
            }
            links.put(key(me.id, target.id), l);
        } else if (!l.connected && l.to.equals(me.id)) {
            acceptLink(l, me);
        } else {
            throw new ApiError(409, l.connected ? "Already connected" : "Request already sent");
        }
        return obj();
    }

    private void acceptLink(Link l, User me) {
        l.connected = true;
        l.seq = server.nextSeq();
        User requester = users.get(l.from);
        notify(requester, "CONNECTION_ACCEPT", me, null, null, me.displayName + " accepted your request");
    }

    private Link incoming(Req r) {
        identity(r.path("identity"));
        User me = r.user();
        User from = get(r.text("userId"));
        Link l = link(me.id, from.id);
        if (l == null || l.connected || !l.to.equals(me.id)) {
            throw new ApiError(409, "No request from " + from.id);
        }
        return l;
    }

    private Object accept(Req r) {
        Link l = incoming(r);
        if (r.text("connectionType") != null) {
            l.type = r.text("connectionType");
        }
        acceptLink(l, r.user());
        return profile(users.get(l.from), r.user());
    }

    private Object reject(Req r) {
        Link l = incoming(r);
        links.remove(key(l.from, l.to));
        return profile(users.get(l.from), r.user());
    }

    private Object inviteFacebookFriends(Req r) {
        User me = r.user();
        for (JsonNode id : r.body.path("fbUserIdList")) {
            if (!me.invitedFbIds.contains(id.asText())) {
                me.invitedFbIds.add(id.asText());
            }
        }
        return "";
    }

    private Object connections(Req r) {
        identity(r.path("identity"));
        User me = r.user();
        User target = r.user(r.path("user"));
        if (target != me && ("SELF".equals(target.connectionsVisibility)
                || "CONNECTIONS".equals(target.connectionsVisibility) && !connected(me, target))) {
            throw new ApiError(403, "Connections of " + target.id + " are not visible");
        }
        return linkedPage(r, connectionsOf(target), target);
    }

    /** A page of users ordered by the key of their link with {@code owner}, newest first. */
    private Object linkedPage(Req r, List<User> people, User owner) {
        List<Map.Entry<String, Long>> entries = new ArrayList<>();
        for (User u : people) {
            entries.add(Map.entry(u.id, link(u.id, owner.id).seq));
        }
        entries.sort((a, b) -> Long.compare(a.getValue(), b.getValue()));
        return userPage(r, entries);
    }

    private Object incomingRequests(Req r) {
        identity(r.path("identity"));
        User me = r.user();
        List<Link> requests = new ArrayList<>();
        for (Link l : links.values()) {
            if (!l.connected && l.to.equals(me.id)) {
                requests.add(l);
            }
        }
        requests.sort((a, b) -> Long.compare(b.seq, a.seq));
        return BackendServer.page(requests, l -> l.seq,
                l -> obj().put("read", l.read).set("userProfile", profile(users.get(l.from), me)),
                r.q("count"), r.q("nextToken"), r.q("sortBy"), "items");
    }

    /** Users on the app who are the user's Facebook friends as far as invitations tell. */
    private Object facebookFriends(Req r) {
        User me = r.user();
        List<Map.Entry<String, Long>> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u != me && u.fbId != null && (me.invitedFbIds.contains(u.fbId) || me.fbId != null && u.invitedFbIds.contains(me.fbId))) {
                found.add(Map.entry(u.id, u.seq));
            }
        }
        return userPage(r, found);
    }

    /** Users to follow: everyone the user does not follow yet. */
    private Object suggestions(Req r) {
        User me = r.user();
        List<Map.Entry<String, Long>> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u != me && !me.following.containsKey(u.id)) {
                found.add(Map.entry(u.id, u.seq));
            }
        }
        return userPage(r, found);
    }

    private Object mutualConnections(Req r) {
        identity(r.path("identity"));
        User me = r.user();
        User other = get(r.path("user"));
        return linkedPage(r, mutual(me, other), me);
    }

    // ---- notifications ----

    /** Adds a world notification for {@code to} about what {@code from} did (nothing for one's own acts). */
    void notify(User to, String type, User from, ObjectNode tribe, ObjectNode comment, String msg) {
        if (to == null || to == from) {
            return;
        }
        long seq = server.nextSeq();
        ObjectNode n = obj().put("notificationId", String.valueOf(seq)).put("notificationType", type)
                .put("timeStamp", System.currentTimeMillis()).put("userID", from.id).put("userName", from.displayName)
                .put("msg", msg).put("read", false);
        if (tribe != null) {
            n.put("tribeID", tribe.path("tribeId").asText()).put("tribeTitle", tribe.path("title").asText(null));
        }
        if (comment != null) {
            n.put("commentID", comment.path("commentId").asText()).put("commentText", comment.path("comment").asText(null));
        }
        to.notices.add(0, new Notice(seq, n));
    }

    private Object worldNotifications(Req r) {
        User me = r.user();
        ObjectNode page = BackendServer.page(me.notices, n -> n.seq, n -> n.body, r.q("count"), r.q("nextToken"), r.q("sortBy"), "items");
        page.put("itemsInThisPage", page.path("items").size());
        return page;
    }

    private Object unreadCount(Req r) {
        User me = r.user();
        int world = 0;
        for (Notice n : me.notices) {
            if (!n.body.path("read").asBoolean()) {
                world++;
            }
        }
        int connection = 0;
        for (Link l : links.values()) {
            if (!l.connected && l.to.equals(me.id) && !l.read) {
                connection++;
            }
        }
        return obj().put("connection", connection).put("world", world);
    }

    private static long clearedUpTo(Req r) {
        String stamp = r.text("timeStamp");
        if (stamp == null) {
            throw new ApiError(400, "timeStamp is needed");
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(stamp).getTime();
        } catch (ParseException e) {
            throw new ApiError(400, "Bad timeStamp: " + stamp);
        }
    }

    private Object clearConnectionNotifications(Req r) {
        User me = r.user();
        long upTo = clearedUpTo(r);
        for (Link l : links.values()) {
            if (!l.connected && l.to.equals(me.id) && l.time <= upTo) {
                l.read = true;
            }
        }
        return obj();
    }

    private Object clearWorldNotifications(Req r) {
        User me = r.user();
        long upTo = clearedUpTo(r);
        for (Notice n : me.notices) {
            if (n.time <= upTo) {
                n.body.put("read", true);
            }
        }
        return obj();
    }

    // ---- settings, versions ----

    /** Server-side client settings; each can be set with a system property "backend.<field>". */
    private static ObjectNode settings(Object... pairs) {
        ObjectNode out = obj();
        for (int i = 0; i < pairs.length; i += 2) {
            String name = (String) pairs[i];
            String value = System.getProperty("backend." + name, pairs[i + 1] == null ? null : String.valueOf(pairs[i + 1]));
            if (value == null) {
                continue;
            }
            if (pairs[i + 1] instanceof Boolean) {
                out.put(name, Boolean.parseBoolean(value));
            } else if (pairs[i + 1] instanceof Integer) {
                out.put(name, Integer.parseInt(value));
            } else if (pairs[i + 1] instanceof Double) {
                out.put(name, Double.parseDouble(value));
            } else {
                out.put(name, value);
            }
        }
        return out;
    }

    private ObjectNode miscSettings() {
        return settings("introVideoUri", null, "fbPostEnabled", Boolean.FALSE);
    }

    private ObjectNode ratingSettings() {
        return settings("paramRequestFreq", 7, "tribewayRatingFreq", 5, "appstoreRatingFreq", 10,
                "criteriaWeightsForTribewayRating", 0.5, "criteriaWeightsForTribeAverageDuration", 0.25,
                "criteriaWeightsForNumTribesInMonth", 0.25, "confidenceFactor", 0.8, "numTribewayRatingsForAvg", 5,
                "normalizedTribewayRatingThreshold", 0.7, "nominalTribeDurationExpected", 300,
                "nominalTribesExpectedPerMonth", 4, "minTribeDuration", 60);
    }

    private ObjectNode triggerSettings() {
        return settings("resyncPeriod", 86400, "clicksToContactView", 3, "contactViewPeriod", 7,
                "clientHomeView", "TRAILS", "launchImageuri", null);
    }

    private static String aecKey(String device, String os, String build) {
        return device + "|" + os + "|" + build;
    }

    private Object saveAec(Req r) {
        if (r.text("deviceName") == null) {
            throw new ApiError(400, "deviceName is needed");
        }
        aecParams.put(aecKey(r.text("deviceName"), r.text("osVersion"), r.text("buildNumber")), (ObjectNode) r.body);
        return "";
    }

    private Object fetchAec(Req r) {
        ObjectNode params = aecParams.get(aecKey(r.q("deviceName"), r.q("osVersion"), r.q("buildNumber")));
        if (params == null) {
            throw new ApiError(404, "No calibration for " + r.q("deviceName"));
        }
        return params;
    }

    /**
     * Versions that clients ask about are registered (active, deployed when first asked, supported
     * for "backend.supportDays" days, 365 unless set); a later
     * version known to the server is answered as the latest one. More can be registered with the
     * system property "backend.latestClient" (a version that the server offers as the newest).
     */
    private Object clientSoftware(Req r) {
        ObjectNode queried = version(r.path("name"));
        ObjectNode latest = queried;
        String offered = System.getProperty("backend.latestClient");
        if (offered != null) {
            version(offered);
        }
        for (ObjectNode v : softwareVersions.values()) {
            if (compareVersions(v.path("clientVersion").asText(), latest.path("clientVersion").asText()) > 0) {
                latest = v;
            }
        }
        ObjectNode out = obj();
        out.set("queried", queried);
        if (latest != queried) {
            out.set("latest", latest);
        }
        return out;
    }

    private ObjectNode version(String name) {
        return softwareVersions.computeIfAbsent(name, n -> {
            long now = System.currentTimeMillis();
            return obj().put("clientVersion", n).put("webServiceUri", server.base + "/_ah/api/")
                    .put("deploymentDate", now).put("status", "ACTIVE").put("addedAt", now).put("modifiedAt", now)
                    .put("expiryDate", now + Long.getLong("backend.supportDays", 365) * 86400000L);
        });
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Iterable<User> all() {
        return users.values();
    }

    ArrayNode profiles(List<User> people, User viewer) {
        ArrayNode out = BackendServer.JSON.createArrayNode();
        for (User u : people) {
            out.add(profile(u, viewer));
        }
        return out;
    }
}
