// Community: posts with pictures, likes, comments and their replies; the feed's two tabs and the
// user's collected posts. Seeded from shop-data.json "community".
package shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class Community {

    /** Kind of State.marks holding the posts a user collected (collection_type "2"). */
    static final String COLLECTED = "post";
    static final int PAGE = 20;

    static class Post {
        String id, name, logo, content, time;
        State.User author;
        /** Picture paths on this server, with "@width@height" when the size is known. */
        List<String> images = new ArrayList<>();
        Set<String> likers = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String id, name, logo, content, time;
        List<Map<String, Object>> replies = new ArrayList<>();
    }

    /** Newest first. */
    static final List<Post> posts = new ArrayList<>();
    static State state;

    static void register(Map<String, ShopServer.Api> routes, State state) {
        Community.state = state;
        seed(state);
        routes.put("/friends/get-friends-list", r -> {
            List<Post> list = new ArrayList<>(posts);
            if ("1".equals(r.p("type"))) {
                list.sort((a, b) -> b.likers.size() - a.likers.size());
            }
            List<Map<String, Object>> banners = new ArrayList<>();
            JsonObject community = state.data.getAsJsonObject("community");
            for (JsonElement e : community.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                banners.add(map("image", r.url("/img/" + b.get("image").getAsString() + ".png"), "url", b.get("url").getAsString()));
            }
            Map<String, Object> answer = page(r, list);
            answer.put("banner", banners);
            return answer;
        });
        routes.put("/mylike/get-friends-list", r -> {
            List<String> ids = new ArrayList<>(state.marks(COLLECTED, r.user()));
            List<Post> list = new ArrayList<>();
            for (int i = ids.size() - 1; i >= 0; i--) {
                Post post = find(ids.get(i));
                if (post != null) {
                    list.add(post);
                }
            }
            return page(r, list);
        });
        routes.put("/friends/upload-many-file", Users::uploadImages);
        routes.put("/friends/publish-message", r -> {
            State.User user = r.user();
            Post post = new Post();
            post.content = r.p("content").trim();
            for (String name : r.p("filename").split(",")) {
                File file = new File(state.uploads, new File(name).getName());
                if (name.isEmpty() || !file.isFile()) {
                    continue;
                }
                java.awt.image.BufferedImage image = null;
                try {
                    image = ImageIO.read(file);
                } catch (Exception ignored) {
                }
                post.images.add("/files/" + file.getName() + (image == null ? "" : "@" + image.getWidth() + "@" + image.getHeight()));
            }
            if (post.content.isEmpty() && post.images.isEmpty()) {
                throw new ShopServer.ApiError("1", "请输入内容或选择图片");
            }
            post.id = state.nextId("p");
            post.author = user;
            post.time = now();
            posts.add(0, post);
            return map("msg", "发布成功");
        });
        routes.put("/friends/message-detail", r -> {
            Post post = need(r.p("friend_circle_id"));
            Map<String, Object> data = item(r, post);
            List<Map<String, Object>> comments = new ArrayList<>();
            int from = num(r);
            for (int i = from; i < Math.min(from + PAGE, post.comments.size()); i++) {
                Comment c = post.comments.get(i);
                comments.add(map("comment_id", c.id, "comment_logo", pic(r, c.logo), "comment_name", c.name,
                        "comment_content", c.content, "created_at", c.time, "reply_count", "" + c.replies.size()));
            }
            data.put("comment_list", comments);
            return map("msg", "", "next", from + PAGE < post.comments.size() ? "1" : "0", "data", data);
        });
        routes.put("/friends/comment-friend", r -> {
            State.User user = r.user();
            Post post = need(r.p("friend_circle_id"));
            Comment c = new Comment();
            c.content = r.need("comment_content", "评论内容");
            c.id = state.nextId("c");
            c.name = user.nickname;
            c.logo = user.logo;
            c.time = now();
            post.comments.add(0, c);
            return map("msg", "评论成功");
        });
        routes.put("/friends/get-reply-list", r -> {
            Comment c = comment(r.p("comment_id"));
            int from = num(r);
            List<Map<String, Object>> replies = new ArrayList<>();
            for (int i = from; i < Math.min(from + PAGE, c.replies.size()); i++) {
                Map<String, Object> reply = new LinkedHashMap<>(c.replies.get(i));
                reply.put("head_icon", pic(r, (String) reply.get("head_icon")));
                replies.add(reply);
            }
            return map("msg", "", "next", from + PAGE < c.replies.size() ? "1" : "0", "data", replies);
        });
        routes.put("/friends/reply-comment", r -> {
            State.User user = r.user();
            Comment c = comment(r.p("comment_id"));
            c.replies.add(0, map("head_icon", user.logo, "reply_name", user.nickname,
                    "reply_content", r.need("reply_content", "回复内容"), "create_time", now()));
            return map("msg", "回复成功");
        });
        routes.put("/friends/good-action", r -> {
            State.User user = r.user();
            if (!"2".equals(r.p("good_type"))) {
                throw new ShopServer.ApiError("1", "不支持的点赞对象");
            }
            Post post = need(r.p("object_id"));
            boolean like = "1".equals(r.p("type"));
            if (like ? !post.likers.add(user.id) : !post.likers.remove(user.id)) {
                throw new ShopServer.ApiError("2", like ? "已经赞过了" : "已经取消赞了");
            }
            return map("msg", like ? "点赞成功" : "已取消点赞");
        });
        routes.put("/friends/delete-message", r -> {
            State.User user = r.user();
            Post post = need(r.p("friend_circle_id"));
            if (post.author != user) {
                throw new ShopServer.ApiError("1", "只能删除自己发布的动态");
            }
            posts.remove(post);
            return map("msg", "删除成功");
        });
    }

    private static void seed(State state) {
        for (JsonElement e : state.data.getAsJsonObject("community").getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post post = new Post();
            post.id = state.nextId("p");
            post.name = o.get("name").getAsString();
            post.logo = "/img/" + o.get("logo").getAsString() + ".png";
            post.content = o.get("content").getAsString();
            post.time = o.get("time").getAsString();
            for (JsonElement image : o.getAsJsonArray("images")) {
                post.images.add("/img/" + image.getAsString() + ".png@240@240");
            }
            for (JsonElement ce : o.getAsJsonArray("comments")) {
                JsonObject co = ce.getAsJsonObject();
                Comment c = new Comment();
                c.id = state.nextId("c");
                c.name = co.get("name").getAsString();
                c.logo = "/img/" + co.get("logo").getAsString() + ".png";
                c.content = co.get("content").getAsString();
                c.time = co.get("time").getAsString();
                for (JsonElement re : co.getAsJsonArray("replies")) {
                    JsonObject ro = re.getAsJsonObject();
                    c.replies.add(map("head_icon", "/img/" + ro.get("logo").getAsString() + ".png", "reply_name", ro.get("name").getAsString(),
                            "reply_content", ro.get("content").getAsString(), "create_time", ro.get("time").getAsString()));
                }
                post.comments.add(c);
            }
            posts.add(post);
        }
    }

    /** One page of posts from offset "num" (ProtocolCommunityList; banners only on the feed). */
    private static Map<String, Object> page(ShopServer.Request r, List<Post> list) {
        int from = num(r);
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = from; i < Math.min(from + PAGE, list.size()); i++) {
            data.add(item(r, list.get(i)));
        }
        return map("next", from + PAGE < list.size() ? "1" : "0", "data", data, "banner", new ArrayList<>());
    }

    /** A post as ProtocolCommunityList.Data, seen by the signed-in user (if any). */
    private static Map<String, Object> item(ShopServer.Request r, Post post) {
        State.User user = r.userOrNull();
        List<String> images = new ArrayList<>();
        for (String image : post.images) {
            images.add(pic(r, image));
        }
        int collected = 0;
        for (Map.Entry<String, Set<String>> e : state.marks.entrySet()) {
            if (e.getKey().startsWith(COLLECTED + ":") && e.getValue().contains(post.id)) {
                collected++;
            }
        }
        return map("id", post.id,
                "logo", pic(r, post.author != null ? post.author.logo : post.logo),
                "nick_name", post.author != null ? post.author.nickname : post.name,
                "createtime", post.time,
                "content", post.content,
                "images", images,
                "is_my", user != null && post.author == user ? "1" : "2",
                "comment_num", "" + post.comments.size(),
                "good_num", "" + post.likers.size(),
                "is_good_num", user != null && post.likers.contains(user.id) ? "1" : "2",
                "like_num", "" + collected,
                "is_collection", user != null && state.marks(COLLECTED, user).contains(post.id) ? "1" : "2");
    }

    static Post find(String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        return null;
    }

    private static Post need(String id) throws ShopServer.ApiError {
        Post post = find(id);
        if (post == null) {
            throw new ShopServer.ApiError("1", "该动态已删除");
        }
        return post;
    }

    private static Comment comment(String id) throws ShopServer.ApiError {
        for (Post post : posts) {
            for (Comment c : post.comments) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        throw new ShopServer.ApiError("1", "该评论已删除");
    }

    /** A picture path on this server as a URL; "" and outside URLs stay as they are. */
    private static String pic(ShopServer.Request r, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : r.url(path);
    }

    private static int num(ShopServer.Request r) {
        try {
            return Math.max(0, Integer.parseInt(r.p("num")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
