package backend.stub;

import backend.stub.Accounts.User;
import backend.stub.BackendServer.ApiError;
import backend.stub.BackendServer.Req;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static backend.stub.BackendServer.obj;

/**
 * Part of the backend stand-in: tribes (create, start, end, publish, settings, trail pictures),
 * their streams, likes, comments and shares, signed upload addresses and chat media details.
 */
final class Tribes {

    static final class Tribe {
        final String id;
        final User host;
        String title;
        String description;
        String type;
        String identity;
        String state = "SETUP";
        final Set<String> participants = new LinkedHashSet<>();
        Long startTime;
        Integer duration;
        /** Likers with the key of their like, oldest first. */
        final Map<String, Long> likes = new LinkedHashMap<>();
        /** Comments, newest first. */
        final List<Comment> comments = new ArrayList<>();
        String visibleTo = "PARTICIPANTS";
        final List<String> customIds = new ArrayList<>();
        boolean deleted;
        String featuredType = "NORMAL";
        long featuredSeq;
        long publishedSeq;
        boolean skipPost;
        final Set<String> boosters = new LinkedHashSet<>();
        User boostedBy;
        int shares;
        String croppedCoverUri;
        String fullCoverUri;
        String fullContentUri;
        final ArrayNode pictures = BackendServer.JSON.createArrayNode();
        final List<JsonNode> mediaStats = new ArrayList<>();
        final List<JsonNode> userEvents = new ArrayList<>();

        Tribe(String id, User host) {
            this.id = id;
            this.host = host;
        }
    }

    static final class Comment {
        final String id;
        final long seq;
        final User author;
        final String text;
        final long date = System.currentTimeMillis();
        final Map<String, Long> likes = new LinkedHashMap<>();

        Comment(String id, long seq, User author, String text) {
            this.id = id;
            this.seq = seq;
            this.author = author;
            this.text = text;
        }
    }

    private final BackendServer server;
    private final Map<String, Tribe> tribes = new LinkedHashMap<>();
    private final Map<String, JsonNode> chatMedia = new HashMap<>();

    Tribes(BackendServer server) {
        this.server = server;
    }

    private Accounts accounts() {
        return server.accounts;
    }

    void register() {
        String mgmt = "tribeManagementOperations/v1/";
        server.route("POST", mgmt + "tribes", this::create);
        server.route("POST", mgmt + "tribes/{t}/start", this::start);
        server.route("POST", mgmt + "tribes/{t}/end", this::end);
        server.route("DELETE", mgmt + "tribes/{t}", this::delete);
        server.route("POST", mgmt + "tribes/{t}/publish", this::publish);
        server.route("POST", mgmt + "tribes/{t}/set_trail_cover", this::setTrailCover);
        server.route("POST", mgmt + "tribes/{t}/user_event", this::userEvent);
        server.route("POST", mgmt + "tribes/{t}/update_tribe_info", this::updateInfo);
        server.route("POST", mgmt + "tribes/{t}/update_settings", this::updateSettings);
        server.route("POST", mgmt + "tribes/{t}/export_media_stats", this::mediaStats);
        server.route("GET", mgmt + "tribes/{t}/visibility_group", this::visibilityGroup);
        server.route("POST", mgmt + "tribes/{t}/add_trail_pictures", this::addTrailPictures);
        server.route("POST", mgmt + "tribes/{t}/edit_caption", this::editCaption);
        server.route("POST", mgmt + "tribe_admin_ops/boost_tribe_to_all_Users", this::boost);
        server.route("POST", mgmt + "tribe_admin_ops/feature_tribe", this::feature);

        String ops = "tribeUserOperations/v1/";
        server.route("GET", ops + "me/tribe_stream/{identity}", r -> stream(r, t -> true));
        server.route("GET", ops + "{user}/user_tribes/{identity}", r -> {
            User u = r.user(r.path("user"));
            return stream(r, t -> t.host == u || t.participants.contains(u.id));
        });
        server.route("GET", ops + "common/featured_tribes", this::featured);
        server.route("GET", ops + "tribes/{t}", r -> render(visible(r), r.user()));
        server.route("GET", ops + "tribes/{t}/likes", this::likers);
        server.route("POST", ops + "tribes/{t}/likes", this::like);
        server.route("DELETE", ops + "tribes/{t}/likes", this::unlike);
        server.route("POST", ops + "tribes/{t}/shares", this::share);
        server.route("GET", ops + "tribes/{t}/comments", this::comments);
        server.route("POST", ops + "tribes/{t}/comments", this::comment);
        server.route("DELETE", ops + "tribes/{t}/comments/{c}", this::deleteComment);
        server.route("GET", ops + "tribes/{t}/comments/{c}/likes", this::commentLikers);
        server.route("POST", ops + "tribes/{t}/comments/{c}/likes", this::likeComment);
        server.route("DELETE", ops + "tribes/{t}/comments/{c}/likes", this::unlikeComment);

        server.route("GET", "chatMediaOps/v1/media/{m}", this::getChatMedia);
        server.route("POST", "chatMediaOps/v1/media", this::postChatMedia);

        String files = "fileUploadOps/v1/";
        server.route("POST", files + "tribes/{p}/cropped_cover/signed_uri", r -> signed(r, "tribes/" + name(r.path("p")) + "/cropped_cover/"));
        server.route("POST", files + "tribes/{p}/content_img/signed_uri", r -> signed(r, "tribes/" + name(r.path("p")) + "/content_img/"));
        server.route("POST", files + "chat_media/{t}/{c}/signed_uri", r -> signed(r, "chat_media/" + name(r.path("t")) + "/" + name(r.path("c")) + "/"));
        server.route("POST", files + "gcs_ops/mark_file_as_public_read", r -> {
            r.user();
            return obj().put("value", server.markPublic(r.text("uri")));
        });
    }

    // ---- lookups and rules ----

    private Tribe tribe(String id) {
        Tribe t = tribes.get(id);
        if (t == null) {
            throw new ApiError(404, "No such tribe: " + id);
        }
        return t;
    }

    boolean visibleTo(Tribe t, User viewer) {
        if (t.host == viewer || t.participants.contains(viewer.id)) {
            return true;
        }
        for (JsonNode e : t.userEvents) {   // a user the tribe reached (invited, missed, ...) sees it
            if (viewer.id.equals(e.path("userId").asText())) {
                return true;
            }
        }
        if (!"PUBLISHED".equals(t.state)) {
            return false;
        }
        switch (t.visibleTo) {
            case "PUBLIC":
                return true;
            case "CONNECTIONS":
                return accounts().connected(t.host, viewer);
            case "CUSTOM":
                return t.customIds.contains(viewer.id);
            default:
                return false;
        }
    }

    /** The path's tribe when the signed-in user may see it and it is not deleted. */
    private Tribe visible(Req r) {
        Tribe t = tribe(r.path("t"));
        if (!visibleTo(t, r.user())) {
            throw new ApiError(403, "Tribe " + t.id + " is not visible to this user");
        }
        if (t.deleted && t.host != r.user()) {
            throw new ApiError(404, "Tribe " + t.id + " was deleted");
        }
        return t;
    }

    /** The path's live tribe when the signed-in user hosts it. */
    private Tribe hosted(Req r) {
        Tribe t = tribe(r.path("t"));
        if (t.host != r.user()) {
            throw new ApiError(403, "Only the host may change tribe " + t.id);
        }
        if (t.deleted) {
            throw new ApiError(404, "Tribe " + t.id + " was deleted");
        }
        return t;
    }

    private static String bool(boolean b) {
        return b ? "TRUE" : "FALSE";
    }

    ObjectNode render(Tribe t, User viewer) {
        boolean visible = visibleTo(t, viewer);
        List<User> people = new ArrayList<>();
        for (String id : t.participants) {
            people.add(accounts().get(id));
        }
        ObjectNode o = obj().put("tribeId", t.id);
        o.set("host", accounts().profile(t.host, viewer));
        o.put("title", t.title).put("description", t.description).put("type", t.type).put("identity", t.identity)
                .put("numOfParticipants", t.participants.size()).put("state", t.state);
        o.set("participants", accounts().profiles(people, viewer));
        if (t.startTime != null) {
            o.put("startTime", t.startTime);
        }
        o.put("duration", t.duration).put("numLikes", t.likes.size()).put("numComments", t.comments.size())
                .put("hasLiked", bool(t.likes.containsKey(viewer.id)))
                .put("canLike", bool(visible && !t.deleted)).put("canComment", bool(visible && !t.deleted))
                .put("canShowInterest", bool(visible && t.host != viewer && !t.participants.contains(viewer.id)))
                .put("visibleTo", t.visibleTo).put("deleted", bool(t.deleted)).put("visibleToMe", bool(visible))
                .put("featuredType", t.featuredType).put("guestContribution", bool(!t.participants.isEmpty()))
                .put("hasBoosted", bool(t.boosters.contains(viewer.id))).put("boostCount", t.boosters.size())
                .put("boostedByUserId", t.boostedBy == null ? null : t.boostedBy.id)
                .put("boostedByUserName", t.boostedBy == null ? null : t.boostedBy.displayName)
                .put("croppedCoverUri", t.croppedCoverUri).put("fullCoverUri", t.fullCoverUri)
                .put("fullContentUri", t.fullContentUri).put("trailPicCount", t.pictures.size());
        return o;
    }

    private static String enumValue(String value, String what, String... allowed) {
        for (String a : allowed) {
            if (a.equals(value)) {
                return value;
            }
        }
        throw new ApiError(400, "Unknown " + what + ": " + value);
    }

    // ---- management ----

    private Object create(Req r) {
        User me = r.user();
        long seq = server.nextSeq();
        Tribe t = new Tribe(String.valueOf(seq), me);
        t.type = enumValue(r.text("type"), "tribe type", "VOICE", "PICTURE", "LIVE", "SELFIE", "PLAYLIST_POST", "MUSIC", "PROMO");
        t.identity = enumValue(r.text("tribeIdentity") == null ? "SOCIAL" : r.text("tribeIdentity"), "tribe identity", "SOCIAL", "PROFESSIONAL");
        tribes.put(t.id, t);
        return render(t, me);
    }

    private Object start(Req r) {
        Tribe t = hosted(r);
        if (!"SETUP".equals(t.state)) {
            throw new ApiError(409, "Tribe " + t.id + " is " + t.state);
        }
        t.state = "ONGOING";
        t.startTime = System.currentTimeMillis();
        return render(t, r.user());
    }

    private Object end(Req r) {
        Tribe t = hosted(r);
        if (!"SETUP".equals(t.state) && !"ONGOING".equals(t.state)) {
            throw new ApiError(409, "Tribe " + t.id + " is " + t.state);
        }
        t.duration = t.startTime == null ? 0 : (int) ((System.currentTimeMillis() - t.startTime) / 1000);
        t.state = "ENDED";
        return render(t, r.user());
    }

    private Object delete(Req r) {
        Tribe t = hosted(r);
        t.deleted = true;
        return "";
    }

    private void setVisibility(Tribe t, JsonNode body) {
        if (body.hasNonNull("visibility")) {
            t.visibleTo = enumValue(body.get("visibility").asText(), "visibility", "PARTICIPANTS", "CONNECTIONS", "PUBLIC", "CUSTOM");
        }
        if (body.has("userIdList")) {
            t.customIds.clear();
            for (JsonNode id : body.path("userIdList")) {
                t.customIds.add(accounts().get(id.asText()).id);
            }
        }
    }

    private Object publish(Req r) {
        Tribe t = hosted(r);
        if ("SETUP".equals(t.state) || "ONGOING".equals(t.state)) {
            throw new ApiError(409, "Tribe " + t.id + " has not ended");
        }
        JsonNode b = r.body == null ? obj() : r.body;
        if (b.hasNonNull("title")) {
            t.title = b.get("title").asText();
        }
        if (b.hasNonNull("description")) {
            t.description = b.get("description").asText();
        }
        setVisibility(t, b);
        t.croppedCoverUri = b.hasNonNull("croppedCoverUri") ? b.get("croppedCoverUri").asText() : t.croppedCoverUri;
        t.fullCoverUri = b.hasNonNull("fullCoverUri") ? b.get("fullCoverUri").asText() : t.fullCoverUri;
        t.fullContentUri = b.hasNonNull("fullContentUri") ? b.get("fullContentUri").asText() : t.fullContentUri;
        byte[] playlist = server.fileBytes(t.fullContentUri);
        if (playlist != null) {
            try {
                JsonNode list = BackendServer.JSON.readTree(playlist).path("pictureList");
                t.pictures.removeAll();
                list.forEach(t.pictures::add);
            } catch (java.io.IOException e) {
                throw new ApiError(400, "fullContentUri is not a playlist: " + e.getMessage());
            }
        }
        t.skipPost = b.path("skipPost").asBoolean();
        t.state = "PUBLISHED";
        t.publishedSeq = server.nextSeq();
        return render(t, r.user());
    }

    private Object setTrailCover(Req r) {
        Tribe t = hosted(r);
        t.croppedCoverUri = r.text("cropperCoverUri");
        t.fullCoverUri = r.text("fullCoverUri");
        return "";
    }

    /** A participant's event: JOINED adds, REMOVED takes away, MISSED tells the user; all are kept. */
    private Object userEvent(Req r) {
        Tribe t = tribe(r.path("t"));
        User me = r.user();
        User who = accounts().get(r.text("userIdentity"));
        if (me != t.host && me != who) {
            throw new ApiError(403, "Only the host or the user may report this event");
        }
        String event = enumValue(r.text("userEvent"), "user event", "JOINED", "LEFT", "MISSED", "CALLED_BACK",
                "REJECTED", "BUSY", "REMOVED", "NOT_REACHABLE", "DROPPED_OUT", "HOST_REJECTED");
        if ("JOINED".equals(event) && who != t.host) {
            t.participants.add(who.id);
        } else if ("REMOVED".equals(event) || "HOST_REJECTED".equals(event)) {
            t.participants.remove(who.id);
        } else if ("MISSED".equals(event)) {
            accounts().notify(who, "MISSED_TRIBE", t.host, render(t, who), null, "Missed a tribe of " + t.host.displayName);
        }
        t.userEvents.add(obj().put("userId", who.id).put("event", event).put("time", System.currentTimeMillis()));
        return render(t, me);
    }

    private Object updateInfo(Req r) {
        Tribe t = hosted(r);
        t.title = r.text("title");
        t.description = r.text("description");
        for (String id : t.participants) {
            accounts().notify(accounts().get(id), "TRIBE_EDIT", t.host, render(t, t.host), null, t.host.displayName + " edited the tribe");
        }
        return render(t, r.user());
    }

    private Object updateSettings(Req r) {
        Tribe t = hosted(r);
        setVisibility(t, r.body == null ? obj() : r.body);
        return render(t, r.user());
    }

    private Object mediaStats(Req r) {
        Tribe t = tribe(r.path("t"));
        User me = r.user();
        if (me != t.host && !t.participants.contains(me.id)) {
            throw new ApiError(403, "Only who took part may report media stats");
        }
        t.mediaStats.add(r.body);
        return render(t, me);
    }

    private Object visibilityGroup(Req r) {
        Tribe t = hosted(r);
        ObjectNode o = obj();
        ArrayNode ids = o.putArray("userIdList");
        t.customIds.forEach(ids::add);
        return o;
    }

    /** Rewrites the tribe's playlist (a PlaylistInDrive JSON file) and points fullContentUri at it. */
    private String writePlaylist(Tribe t) {
        ObjectNode playlist = obj();
        playlist.set("pictureList", t.pictures);
        try {
            t.fullContentUri = server.putPublic("tribes/" + t.id + "/playlist-" + server.nextSeq() + ".json",
                    BackendServer.JSON.writeValueAsBytes(playlist), "application/json");
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
        return t.fullContentUri;
    }

    private Object addTrailPictures(Req r) {
        Tribe t = tribe(r.path("t"));
        User me = r.user();
        if (me != t.host && !t.participants.contains(me.id) || t.deleted) {
            throw new ApiError(403, "Only who took part may add pictures to tribe " + t.id);
        }
        for (JsonNode p : r.body.path("pictureList")) {
            if (!p.hasNonNull("imageURL")) {
                throw new ApiError(400, "A picture needs imageURL");
            }
            t.pictures.add(p);
        }
        return obj().put("value", writePlaylist(t));
    }

    private Object editCaption(Req r) {
        Tribe t = hosted(r);
        String uri = r.text("imageUri");
        for (JsonNode p : t.pictures) {
            if (p.path("imageURL").asText().equals(uri)) {
                ((ObjectNode) p).put("imageCaption", r.text("imageCaption"));
                writePlaylist(t);
                return render(t, r.user());
            }
        }
        throw new ApiError(404, "No picture " + uri + " in tribe " + t.id);
    }

    private Object boost(Req r) {
        User me = r.user();
        Tribe t = tribe(r.text("tribeId"));
        t.boosters.add(me.id);
        t.boostedBy = me;
        if (r.body.path("featuredTribe").asBoolean()) {
            featureTribe(t);
        }
        if (r.body.path("sendNotification").asBoolean()) {
            for (User u : accounts().all()) {
                accounts().notify(u, "TRIBE_SPECIAL", me, render(t, u), null, t.title);
            }
        }
        return "";
    }

    private void featureTribe(Tribe t) {
        t.featuredType = "FEATURED";
        t.featuredSeq = server.nextSeq();
    }

    private Object feature(Req r) {
        r.user();
        featureTribe(tribe(r.text("tribeId")));
        return "";
    }

    // ---- streams ----

    private List<Tribe> published(User viewer, Predicate<Tribe> which) {
        List<Tribe> out = new ArrayList<>();
        for (Tribe t : tribes.values()) {
            if ("PUBLISHED".equals(t.state) && !t.deleted && visibleTo(t, viewer) && which.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private Object stream(Req r, Predicate<Tribe> which) {
        enumValue(r.path("identity"), "tribe identity", "SOCIAL", "PROFESSIONAL");
        User me = r.user();
        List<Tribe> list = published(me, t -> t.identity.equals(r.path("identity")) && which.test(t));
        list.sort((a, b) -> Long.compare(b.publishedSeq, a.publishedSeq));
        return BackendServer.page(list, t -> t.publishedSeq, t -> render(t, me),
                r.q("maxResults"), r.q("pageToken"), r.q("order"), "items");
    }

    private Object featured(Req r) {
        User me = r.user();
        List<Tribe> list = published(me, t -> "FEATURED".equals(t.featuredType));
        list.sort((a, b) -> Long.compare(b.featuredSeq, a.featuredSeq));
        return BackendServer.page(list, t -> t.featuredSeq,
                t -> obj().put("cursor", String.valueOf(t.featuredSeq)).set("tribeDetails", render(t, me)),
                r.q("maxResults"), r.q("pageToken"), r.q("order"), "entryList");
    }

    // ---- likes, shares, comments ----

    private Object userPage(Req r, Map<String, Long> oldestFirst) {
        User me = r.user();
        List<Map.Entry<String, Long>> list = new ArrayList<>(oldestFirst.entrySet());
        java.util.Collections.reverse(list);
        return BackendServer.page(list, Map.Entry::getValue, e -> accounts().profile(accounts().get(e.getKey()), me),
                r.q("maxResults"), r.q("pageToken"), r.q("order"), "items");
    }

    private Object likers(Req r) {
        return userPage(r, visible(r).likes);
    }

    private Object like(Req r) {
        Tribe t = visible(r);
        User me = r.user();
        if (t.likes.containsKey(me.id)) {
            throw new ApiError(409, "Already liked");
        }
        t.likes.put(me.id, server.nextSeq());
        accounts().notify(t.host, "TRIBE_LIKE", me, render(t, t.host), null, me.displayName + " liked your tribe");
        return render(t, me);
    }

    private Object unlike(Req r) {
        Tribe t = visible(r);
        if (t.likes.remove(r.user().id) == null) {
            throw new ApiError(409, "Not liked");
        }
        return render(t, r.user());
    }

    private Object share(Req r) {
        Tribe t = visible(r);
        User me = r.user();
        t.shares++;
        accounts().notify(t.host, "TRIBE_SHARE", me, render(t, t.host), null, me.displayName + " shared your tribe");
        return render(t, me);
    }

    private ObjectNode renderComment(Comment c, User viewer) {
        ObjectNode o = obj();
        o.set("userProfile", accounts().profile(c.author, viewer));
        return o.put("comment", c.text).put("commentId", c.id).put("dateAdded", c.date)
                .put("numLikes", c.likes.size()).put("hasLiked", bool(c.likes.containsKey(viewer.id)));
    }

    private Object comments(Req r) {
        Tribe t = visible(r);
        User me = r.user();
        return BackendServer.page(t.comments, c -> c.seq, c -> renderComment(c, me),
                r.q("maxResults"), r.q("pageToken"), r.q("order"), "items");
    }

    private Object comment(Req r) {
        Tribe t = visible(r);
        User me = r.user();
        String text = r.text("comment");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError(400, "Empty comment");
        }
        long seq = server.nextSeq();
        Comment c = new Comment(String.valueOf(seq), seq, me, text);
        t.comments.add(0, c);
        accounts().notify(t.host, "TRIBE_COMMENT", me, render(t, t.host), renderComment(c, t.host), me.displayName + " commented on your tribe");
        return obj().put("commentId", c.id).put("numComments", t.comments.size());
    }

    private Comment comment(Tribe t, String id) {
        for (Comment c : t.comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new ApiError(404, "No comment " + id + " on tribe " + t.id);
    }

    private Object deleteComment(Req r) {
        Tribe t = visible(r);
        Comment c = comment(t, r.path("c"));
        if (c.author != r.user() && t.host != r.user()) {
            throw new ApiError(403, "Only the author or the host may delete a comment");
        }
        t.comments.remove(c);
        return render(t, r.user());
    }

    private Object commentLikers(Req r) {
        return userPage(r, comment(visible(r), r.path("c")).likes);
    }

    private Object likeComment(Req r) {
        Tribe t = visible(r);
        Comment c = comment(t, r.path("c"));
        User me = r.user();
        if (c.likes.containsKey(me.id)) {
            throw new ApiError(409, "Already liked");
        }
        c.likes.put(me.id, server.nextSeq());
        accounts().notify(c.author, "TRIBE_COMMENT_LIKE", me, render(t, c.author), renderComment(c, c.author), me.displayName + " liked your comment");
        return obj().put("numLikes", c.likes.size());
    }

    private Object unlikeComment(Req r) {
        Comment c = comment(visible(r), r.path("c"));
        if (c.likes.remove(r.user().id) == null) {
            throw new ApiError(409, "Not liked");
        }
        return obj().put("numLikes", c.likes.size());
    }

    // ---- chat media, uploads ----

    private Object getChatMedia(Req r) {
        r.user();
        JsonNode media = chatMedia.get(r.path("m"));
        if (media == null) {
            throw new ApiError(404, "No chat media " + r.path("m"));
        }
        return media;
    }

    private Object postChatMedia(Req r) {
        User me = r.user();
        if (r.body == null || !r.body.hasNonNull("mediaId")) {
            throw new ApiError(400, "mediaId is needed");
        }
        ObjectNode media = (ObjectNode) r.body;
        if (!media.hasNonNull("fromId")) {
            media.put("fromId", me.id);
        }
        chatMedia.put(media.get("mediaId").asText(), media);
        return media;
    }

    private static String name(String segment) {
        if (segment == null || segment.isEmpty() || segment.contains("/") || segment.contains("..")) {
            throw new ApiError(400, "Bad name: " + segment);
        }
        return segment;
    }

    private Object signed(Req r, String folder) {
        r.user();
        return obj().put("uri", server.signedUploadUri(folder + name(r.text("value"))));
    }
}
