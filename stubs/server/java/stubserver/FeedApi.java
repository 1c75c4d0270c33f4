// Stands in for the mobile support API's feed (/Mobile/feed/...): posts newest first in pages,
// a post with its comments, new posts (text and an optional picture), likes, flags and comments,
// kept in the feed_* tables of service.db. The user is the attendee whose badge comes as badge_id.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.commons.text.StringEscapeUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.imageio.ImageIO;

final class FeedApi {

    static final int PAGE = 5;
    static final int COMMENT_LIMIT = 250;

    private final DataStore store;

    FeedApi(DataStore store) {
        this.store = store;
    }

    MobileApi.Answer answer(MobileApi.Call c) throws Exception {
        String badge = c.get("badge_id");
        JsonObject user = MobileApi.user(store, c.show, badge);
        switch (c.method + " " + c.path) {
            case "GET feed/posts":
                return c.get("post_id") != null ? post(c, num(c.get("post_id"))) : page(c);
            case "POST feed/post":
                return addPost(c, user);
            case "DELETE feed/post":
                return done(user != null && update("delete from feed_posts where id = ? and show_key = ? and badge_id = ?", num(c.get("post_id")), c.show, badge) > 0);
            case "POST feed/like":
            case "POST feed/flag":
                return done(user != null && exists(c, c.get("post_id"))
                        && update("insert or ignore into feed_" + c.path.substring(5) + "s (post_id, badge_id) values (?, ?)", num(c.get("post_id")), badge) >= 0);
            case "DELETE feed/like":
            case "DELETE feed/flag":
                return done(user != null && update("delete from feed_" + c.path.substring(5) + "s where post_id = ? and badge_id = ?", num(c.get("post_id")), badge) >= 0);
            case "POST feed/comments":
            case "PUT feed/comments":
                return comment(c, user);
            case "DELETE feed/comments":
                return done(user != null && update("delete from feed_comments where id = ? and post_id = ? and badge_id = ?",
                        num(c.get("delete_comment_id")), num(c.get("post_id")), badge) > 0);
            default:
                return MobileApi.Answer.error(404, "unknown call " + c.method + " /Mobile/" + c.path);
        }
    }

    private static MobileApi.Answer done(boolean ok) {
        return ok ? MobileApi.Answer.text("1") : MobileApi.Answer.error(403, "not allowed");
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private int update(String sql, Object... args) throws SQLException {
        return store.update(store.serviceDb(), sql, args);
    }

    private boolean exists(MobileApi.Call c, String postId) throws SQLException {
        return store.value(store.serviceDb(), "select id from feed_posts where id = ? and show_key = ?", num(postId), c.show) != null;
    }

    /** Posts at or below position (all when none), newest first. */
    private MobileApi.Answer page(MobileApi.Call c) throws SQLException {
        long below = c.get("position") == null ? Long.MAX_VALUE : num(c.get("position"));
        JsonArray posts = new JsonArray();
        for (List<String> id : store.query(store.serviceDb(), "select id from feed_posts where show_key = ? and id <= ? order by id desc limit " + PAGE, c.show, below))
            posts.add(json(c, Long.parseLong(id.get(0)), false));
        return MobileApi.Answer.json(posts);
    }

    private MobileApi.Answer post(MobileApi.Call c, long id) throws SQLException {
        JsonObject post = json(c, id, true);
        return post == null ? MobileApi.Answer.error(404, "no post " + id) : MobileApi.Answer.json(post);
    }

    private JsonObject json(MobileApi.Call c, long id, boolean withComments) throws SQLException {
        List<List<String>> rows = store.query(store.serviceDb(), "select badge_id, message, image_size, created from feed_posts where id = ? and show_key = ?", id, c.show);
        if (rows.isEmpty())
            return null;
        List<String> r = rows.get(0);
        JsonObject post = new JsonObject(), entity = new JsonObject(), posting = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("position", id);
        post.addProperty("created", Long.parseLong(r.get(3)));
        entity.addProperty("message", r.get(1));
        if (r.get(2) != null) {
            JsonObject media = new JsonObject();
            media.addProperty("url", c.base + "/Mobile/feed/image?id=" + id);
            media.addProperty("size", r.get(2));
            entity.add("media", media);
        }
        post.add("entity", entity);
        posting.add("user", MobileApi.user(store, c.show, r.get(0)));
        posting.add("likes_by", badges("select badge_id from feed_likes where post_id = ? order by rowid", id));
        posting.add("comments_by", badges("select badge_id from feed_comments where post_id = ? order by id", id));
        if (withComments) {
            JsonArray comments = new JsonArray();
            for (List<String> k : store.query(store.serviceDb(), "select id, badge_id, comment, created from feed_comments where post_id = ? order by id", id)) {
                JsonObject comment = new JsonObject();
                comment.addProperty("comment_id", Long.parseLong(k.get(0)));
                comment.addProperty("comment", k.get(2));
                comment.addProperty("created", Long.parseLong(k.get(3)));
                comment.add("user", MobileApi.user(store, c.show, k.get(1)));
                comments.add(comment);
            }
            posting.add("comments", comments);
        }
        post.add("user_posting", posting);
        post.add("problems", badges("select badge_id from feed_flags where post_id = ?", id));
        return post;
    }

    private JsonArray badges(String sql, long id) throws SQLException {
        JsonArray out = new JsonArray();
        for (List<String> b : store.query(store.serviceDb(), sql, id))
            out.add(b.get(0));
        return out;
    }

    /** first_name, last_name, badge_id, message (Java-escaped), file_enabled and the file: the new post. */
    private MobileApi.Answer addPost(MobileApi.Call c, JsonObject user) throws Exception {
        boolean picture = "true".equals(c.get("file_enabled")) && c.file != null;
        String size = null;
        if (picture) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(c.file));
            if (image == null)
                return MobileApi.Answer.error(400, "the file is not a picture");
            size = image.getWidth() + "," + image.getHeight();
        }
        if (user == null || (c.get("message") == null && !picture))
            return MobileApi.Answer.error(403, "a badge of this show and a message or picture are needed");
        long id;
        try (Connection db = DataStore.open(store.serviceDb());
             PreparedStatement ps = db.prepareStatement("insert into feed_posts (show_key, badge_id, message, image, image_size, created) values (?, ?, ?, ?, ?, ?)")) {
            ps.setString(1, c.show);
            ps.setString(2, c.get("badge_id"));
            ps.setString(3, c.params.getOrDefault("message", ""));
            ps.setBytes(4, picture ? c.file : null);
            ps.setString(5, size);
            ps.setLong(6, System.currentTimeMillis() / 1000);
            ps.executeUpdate();
            try (ResultSet rs = db.createStatement().executeQuery("select last_insert_rowid()")) {
                id = rs.getLong(1);
            }
        }
        return post(c, id);
    }

    /** Add (POST) or edit one's own (PUT): the comment comes Java-escaped and URL-encoded; "-1" when refused. */
    private MobileApi.Answer comment(MobileApi.Call c, JsonObject user) throws Exception {
        String text = c.get("comment") == null ? "" : URLDecoder.decode(c.get("comment"), "UTF-8");
        int length = StringEscapeUtils.unescapeJava(text).length();
        if (user == null || length == 0 || length > COMMENT_LIMIT || !exists(c, c.get("post_id")))
            return MobileApi.Answer.text("-1");
        if (c.method.equals("PUT"))
            return MobileApi.Answer.text(update("update feed_comments set comment = ? where id = ? and post_id = ? and badge_id = ?",
                    text, num(c.get("comment_id")), num(c.get("post_id")), c.get("badge_id")) > 0 ? c.get("comment_id") : "-1");
        update("insert into feed_comments (post_id, badge_id, comment, created) values (?, ?, ?, ?)",
                num(c.get("post_id")), c.get("badge_id"), text, System.currentTimeMillis() / 1000);
        return MobileApi.Answer.text(store.value(store.serviceDb(), "select max(id) from feed_comments where post_id = ?", num(c.get("post_id"))));
    }

    /** The post's picture: the uploaded file, or for a sample post one drawn with its caption. */
    MobileApi.Answer image(MobileApi.Call c) throws Exception {
        try (Connection db = DataStore.open(store.serviceDb());
             PreparedStatement ps = db.prepareStatement("select image, caption, image_size from feed_posts where id = ?")) {
            ps.setLong(1, num(c.get("id")));
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next() || rs.getString(3) == null)
                    return MobileApi.Answer.error(404, "no picture");
                byte[] bytes = rs.getBytes(1);
                if (bytes != null)
                    return new MobileApi.Answer(200, bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
                String[] size = rs.getString(3).split(",");
                return new MobileApi.Answer(200, "image/png", Pictures.png(Integer.parseInt(size[0]), Integer.parseInt(size[1]), rs.getString(2), c.get("id"), null));
            }
        }
    }
}
