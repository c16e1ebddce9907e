package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The short-video server (api.example / api.news.example:9001 blog/*, search/getMyVideoInfo,
 * activities/ comment paths, userFans/addUserFans) and its media (/shortvideo/ files, any host):
 * videos, likes, fans and comments seeded from data/video.json, every answer computed from them.
 */
public final class VideoApi {
    static final class User {
        int user_id;
        String person_name;
        String portraitUrl;
    }

    static final class Video {
        int auto_id;
        int user_id;
        String content;
        List<String> videos;
    }

    static final class Pair {
        int blogId;
        int userId;
        int fansId;
    }

    /** type 4: on a video (pid = auto_id); 1: reply to a comment, 3: reply to a reply (pid = the first-level comment). */
    static final class Comment {
        int commentId;
        int pid;
        int type;
        int userId;
        int receiverId;
        String username;
        String content;
        String commentTime;
        Set<Integer> likes = new HashSet<>();
    }

    static final class Seed {
        List<User> users;
        List<Video> videos;
        List<Pair> likes;
        List<Pair> fans;
        List<Comment> comments;
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Video> videos;
    private final Set<String> likes = new HashSet<>();
    private final Set<String> fans = new HashSet<>();
    private final List<Comment> comments;

    VideoApi(StubServer server) {
        Seed seed = new Gson().fromJson(StubServer.readData("video.json"), Seed.class);
        for (User u : seed.users) {
            users.put(u.user_id, u);
        }
        videos = seed.videos;
        comments = seed.comments;
        for (Pair p : seed.likes) {
            likes.add(p.blogId + ":" + p.userId);
        }
        for (Pair p : seed.fans) {
            fans.add(p.userId + ":" + p.fansId);
        }
        server.videoApi = this;
        server.route("/blog/getBlogVedio", this::videos);
        server.route("/search/getMyVideoInfo", this::videos);
        server.route("/blog/likeBlog", r -> like(r, true));
        server.route("/blog/cancelLikeBlog", r -> like(r, false));
        server.route("/activities/getActivitiesComments", r -> commentPage(r, "pid", 4));
        server.route("/activities/getCommentById", r -> commentPage(r, "commentId", 1));
        server.route("/activities/addComment", this::addComment);
        server.route("/activities/commentLike", this::commentLike);
        server.route("/activities/deleteComments", this::deleteComment);
        server.route("/userFans/addUserFans", this::addFan);
        server.route("/shortvideo/", this::media);
    }

    /** Whether the user likes the video. */
    public synchronized boolean likes(int blogId, int userId) {
        return likes.contains(blogId + ":" + userId);
    }

    /** Whether fansId follows userId. */
    public synchronized boolean follows(int userId, int fansId) {
        return fans.contains(userId + ":" + fansId);
    }

    /** The contents of the comments under pid (a video's first-level comments, or a comment's replies), oldest first. */
    public synchronized List<String> comments(int pid) {
        List<String> found = new ArrayList<>();
        for (Comment c : comments) {
            if (c.pid == pid) {
                found.add(c.content);
            }
        }
        return found;
    }

    /** Whether the user likes the comment. */
    public synchronized boolean likesComment(int commentId, int userId) {
        Comment c = comment(commentId);
        return c != null && c.likes.contains(userId);
    }

    private synchronized Response videos(Request r) {
        JsonObject q = r.json();
        int page = num(q, "pageNum", 1);
        int size = num(q, "pageSize", 10);
        int login = num(q, "loginUserId", -1);
        boolean mine = r.path.endsWith("getMyVideoInfo");
        List<Video> list = new ArrayList<>();
        for (Video v : videos) {
            if (!mine || v.user_id == num(q, "user_id", -1)) {
                list.add(v);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(list.size(), page * size); i++) {
            Video v = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("auto_id", v.auto_id);
            o.addProperty("user_id", v.user_id);
            o.addProperty("content", v.content);
            o.addProperty("blog_info_videos", new Gson().toJson(v.videos));
            o.addProperty("comment_num", count(v.auto_id, 4));
            int likeNum = 0;
            for (String like : likes) {
                likeNum += like.startsWith(v.auto_id + ":") ? 1 : 0;
            }
            o.addProperty("newLikes_num", likeNum);
            o.addProperty("newLike", likes(v.auto_id, login));
            o.addProperty("focus", follows(v.user_id, login));
            data.add(o);
        }
        return answer(true, data);
    }

    private synchronized Response like(Request r, boolean like) {
        JsonObject q = r.json();
        String key = num(q, "blogId", -1) + ":" + num(q, "userId", -1);
        boolean changed = like ? likes.add(key) : likes.remove(key);
        return answer(changed, new JsonArray());
    }

    /** One page of the comments whose pid is the key's value: first-level ones newest first, replies oldest first. */
    private synchronized Response commentPage(Request r, String key, int type) {
        JsonObject q = r.json();
        int pid = num(q, key, -1);
        int login = num(q, "userId", -1);
        int pageNo = num(q, "pageNo", 1);
        int size = num(q, "pageSize", 10);
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.pid == pid && (c.type == 4) == (type == 4)) {
                list.add(type == 4 ? 0 : list.size(), c);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * size; i >= 0 && i < Math.min(list.size(), pageNo * size); i++) {
            page.add(json(list.get(i), login));
        }
        JsonArray data = new JsonArray();
        if (page.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("commentId", pid);
            group.add("commentsList", page);
            data.add(group);
        }
        return answer(true, data);
    }

    private synchronized Response addComment(Request r) {
        JsonObject q = r.json();
        String content = str(q, "content");
        if (content.isEmpty()) {
            return answer(false, new JsonArray());
        }
        Comment c = new Comment();
        for (Comment other : comments) {
            c.commentId = Math.max(c.commentId, other.commentId);
        }
        c.commentId++;
        c.pid = num(q, "pid", -1);
        c.type = num(q, "type", 4);
        c.userId = num(q, "userId", -1);
        c.receiverId = num(q, "receiverId", -1);
        c.username = str(q, "username");
        c.content = content;
        c.commentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        comments.add(c);
        JsonArray data = new JsonArray();
        data.add(json(c, c.userId));
        return answer(true, data);
    }

    /** Likes the comment (secondCommentId for a reply), or takes the like back. */
    private synchronized Response commentLike(Request r) {
        JsonObject q = r.json();
        Comment c = comment(num(q, q.has("secondCommentId") ? "secondCommentId" : "commentId", -1));
        int user = num(q, "userId", -1);
        if (c == null) {
            return answer(false, new JsonArray());
        }
        if (!c.likes.remove(user)) {
            c.likes.add(user);
        }
        return answer(true, new JsonArray());
    }

    /** Only the writer may delete a comment; a first-level comment takes its replies with it. */
    private synchronized Response deleteComment(Request r) {
        JsonObject q = r.json();
        Comment c = comment(num(q, "commentId", -1));
        if (c == null || c.userId != num(q, "userId", -1)) {
            return answer(false, new JsonArray());
        }
        comments.remove(c);
        if (c.type == 4) {
            comments.removeIf(reply -> reply.pid == c.commentId && reply.type != 4);
        }
        return answer(true, new JsonArray());
    }

    private synchronized Response addFan(Request r) {
        JsonObject q = r.json();
        int user = num(q, "userId", -1);
        int fan = num(q, "fansId", -1);
        if (!users.containsKey(user) || user == fan) {
            return answer(false, new JsonArray());
        }
        fans.add(user + ":" + fan);
        return answer(true, new JsonArray());
    }

    private Response media(Request r) throws Exception {
        File file = StubServer.dataFile("media" + r.path);
        if (!file.isFile() || r.path.contains("..")) {
            return Response.status(404, "no such file " + r.path);
        }
        return Response.file(file, r.path.endsWith(".png") ? "image/png" : "video/mp4");
    }

    private JsonObject json(Comment c, int login) {
        JsonObject o = new JsonObject();
        User writer = users.get(c.userId);
        String name = writer != null ? writer.person_name : c.username;
        o.addProperty("commentId", c.commentId);
        o.addProperty("pid", c.pid);
        o.addProperty("type", c.type);
        o.addProperty("content", c.content);
        o.addProperty("commentTime", c.commentTime);
        o.addProperty("userId", c.userId);
        o.addProperty("username", name);
        o.addProperty("portraitUrl", writer != null ? writer.portraitUrl : "");
        o.add("commentUser", person(name));
        o.addProperty("receiverId", c.receiverId);
        User receiver = users.get(c.receiverId);
        if (c.type != 4 && receiver != null) {
            o.add("receiverUser", person(receiver.person_name));
        }
        o.addProperty("newLike", c.likes.contains(login));
        o.addProperty("newLikeNum", c.likes.size());
        o.addProperty("commentNum", c.type == 4 ? count(c.commentId, 1) : 0);
        return o;
    }

    private static JsonObject person(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("personName", name);
        return o;
    }

    /** Comments under pid: first-level ones (type 4) or replies (any other type). */
    private int count(int pid, int type) {
        int n = 0;
        for (Comment c : comments) {
            n += c.pid == pid && (c.type == 4) == (type == 4) ? 1 : 0;
        }
        return n;
    }

    private Comment comment(int id) {
        for (Comment c : comments) {
            if (c.commentId == id) {
                return c;
            }
        }
        return null;
    }

    private static Response answer(boolean success, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.add("data", data);
        return Response.json(o);
    }

    private static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject q, String key, int fallback) {
        String s = str(q, key);
        try {
            return s.isEmpty() ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
