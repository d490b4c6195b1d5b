/* Stand-in for the campus server's calls and data (see CampusServer). Not the real server. */
package campus;

import campus.CampusServer.Part;
import campus.CampusServer.Reply;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CampusApi {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Set<String> CAMPUS_HOSTS = Set.of("ihome.example", "campus.example", "i.campus.example");
	private static final Pattern NOW = Pattern.compile("now([+-]\\d+)?");
	private static final Pattern DAY = Pattern.compile("day:(\\d+):(\\d+)");
	private static final Map<String, String> LISTS = Map.of("doing", "doings", "blog", "blogs", "share", "shares",
			"album", "albums", "topic", "topics", "thread", "topics");
	private static final Map<String, String> QUOTES = Map.of("doing", "了一条状态", "blog", "了一篇日志", "album", "了一个相册",
			"topic", "了一个话题", "thread", "了一个话题", "pic", "了一张图片");
	private static final int FACE_PAGE = 9;
	private static final Pattern EM = Pattern.compile("\\[em:([1-9]|[12]\\d|30):\\]");
	private static final String[] FACES = ("what nothing breakdown caml coldsweat congratulationsgirl curse dead donot doubt embarrassed"
			+ " envy full furious happy laugh little loveboy no alexander please proud regret shout shyboy sinistersmile spit tears"
			+ " unconcern bored").split(" ");

	private static class Denied extends RuntimeException {
	}

	final Map<String, byte[]> uploads = new HashMap<>();
	private JsonObject db;
	private long nextId;
	private Map<String, String> f;

	CampusApi() {
		reset();
	}

	void reset() {
		try (Reader in = new InputStreamReader(CampusServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
			db = JsonParser.parseReader(in).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		resolveTimes(db);
		uploads.clear();
		nextId = 100000;
	}

	void put(String key, String json) {
		db.add(key, resolve(JsonParser.parseString(json)));
	}

	Reply route(String host, String path, Map<String, String> fields, Map<String, Part> files) {
		f = fields;
		try {
			if ("203.0.113.10".equals(host)) {
				return photoWallAndMail(path.substring(Math.max(0, path.indexOf('/', 1))), files);
			}
			return host != null && CAMPUS_HOSTS.contains(host) ? campus(path, files) : null;
		} catch (Denied e) {
			return new Reply(403, CampusServer.JSON, "{\"sessionid\":null}");
		}
	}

	private Reply campus(String path, Map<String, Part> files) {
		switch (path) {
		case "/plugin/mobile2/do_mobileaccess.php": return login();
		case "/plugin/mobile2/do_getmessages.php": return json(messages(me()));
		case "/plugin/mobile2/do_getallthings_2.php": me(); return json(allThings(num(f.get("count"), 10)));
		case "/plugin/mobile2/do_gettheshare.php": me(); return json(share(find("shares", f.get("shareid"))));
		case "/plugin/mobile2/do_getbloglist.php": me(); return json(blogList());
		case "/plugin/mobile2/do_getuserinfo.php": me(); return json(userInfo(f.get("targetuid")));
		case "/plugin/mobile2/do_getuserthings.php": me(); return json(userFeed(f.get("targetuid")));
		case "/plugin/mobile2/do_getusertopics.php": me(); return json(userTopics(f.get("target_userid")));
		case "/plugin/mobile2/do_getuserphotoalbum.php": me(); return json(albums(f.get("uid")));
		case "/plugin/mobile2/do_getselectphotoalbum.php": me(); return json(albumPhotos(f.get("albumid"), f.get("uid")));
		case "/plugin/mobile2/do_topicreply.php": me(); return json(topicReplies(find("topics", f.get("topic_id"))));
		case "/plugin/mobile/do_addblog.php": return flag(addBlog(me()));
		case "/plugin/mobile2/do_addtrack.php": return flag(addDoing(me(), files));
		case "/plugin/mobile2/do_gettheblog.php": me(); return json(blog(find("blogs", f.get("blogid"))));
		case "/plugin/mobile2/do_getblogreplylist.php": me(); return json(blogReplies(find("blogs", f.get("blogid"))));
		case "/plugin/mobile2/do_getsharereplylist.php": me(); return json(shareReplies(find("shares", f.get("shareid"))));
		case "/plugin/mobile2/do_addsharereply.php": return flag(addShareReply(me()));
		case "/plugin/mobile2/do_addcomplain.php": return flag(addComplaint(me()));
		case "/plugin/mobile3/do_getnewslist.php": me(); return json(newsAsBlogs());
		case "/plugin/mobile3/getnewslist.php": return json(news(null));
		case "/plugin/mobile3/getnews.php": return json(news(f.get("newsid")));
		case "/plugin/mobile3/do_getwalllist.php": me(); return json(walls());
		case "/plugin/mobile3/do_getthewall.php": me(); return json(wallReplies(find("walls", f.get("wallid"))));
		case "/plugin/mobile3/do_addwallreply.php": return flag(addWallReply(me()));
		case "/plugin/mobile2/do_getmontharrange.php": me(); return json(month());
		case "/plugin/mobile/do_gettherecording.php": me(); return json(doing(find("doings", f.get("doingid"))));
		case "/plugin/mobile2/do_getpolllist.php": me(); return json(polls());
		case "/plugin/mobile/do_getthetopic.php": me(); return json(topic(find("topics", f.get("topic_id"))));
		case "/plugin/mobile2/do_getfriendslist.php": return json(friends(me()));
		case "/plugin/iauthClient/api/do_getverifier.php": return json(verifier(me()));
		case "/plugin/mobile2/do_addnewsreply.php": return flag(addReply(me(), find("doings", f.get("doingid"))));
		case "/plugin/mobile2/do_gettherecordingreply.php": me(); return json(doingReplies(find("doings", f.get("doingid"))));
		case "/plugin/mobile/do_addshare.php": return flag(addShare(me()));
		case "/plugin/mobile2/do_addblogreply.php": return flag(addReply(me(), find("blogs", f.get("blogid"))));
		case "/plugin/mobile2/do_getappversion.php": return json(arr(db.get("version")));
		case "/plugin/mobile2/do_search.php": return search(me());
		case "/plugin/mobile/do_cpfriend.php": return flag(cpFriend(me()));
		case "/plugin/mobile2/do_getthepoll.php": return json(pollDetail(find("polls", f.get("pid")), f.get("sess_userid")));
		case "/plugin/mobile3/do_addthepoll.php": return flag(vote(me()));
		case "/plugin/mobile3/upvotefeed.php": return new Reply(200, CampusServer.TEXT, upvote(me()));
		case "/plugin/mobile3/do_getFPnews.php": return json(a("homepics"));
		case "/plugin/mobile3/public.php": return json(f.get("cat") == null ? a("publics") : o("categroies", publicPosts(f.get("cat"))));
		case "/plugin/mobile2/do_opencard.php": return json(activate("students", "未找到该新生，请核对姓名、生日和邮箱", "该新生已开卡", "开卡成功", "name", "birthday", "email"));
		case "/plugin/mobile2/do_activatecard.php": return json(activate("cards", "卡号与身份证号不符", "该一卡通已激活", "激活成功", "cardno", "idno"));
		default: return null;
		}
	}

	private Reply photoWallAndMail(String path, Map<String, Part> files) {
		switch (path) {
		case "/photowallApp/showPhotowall.do": return json(faceWalls());
		case "/photowallApp/addpraise.do": return json(praise(f.get("uid"), find("facewall", f.get("photoId"))));
		case "/photowallApp/upload.do": return flag(faceUpload(f.get("userId"), files.get("photoFile")));
		case "/email/listMailInfos.do": return json(mailList(byKey("mail", "uid", f.get("uid"))));
		case "/user/authenticate.do": return json(mailAuth(byKey("mail", "uid", f.get("uid"))));
		default: return null;
		}
	}

	// ---- account and people

	private Reply login() {
		JsonObject u = byKey("users", "username", f.get("username"));
		if (u == null || f.get("password") == null || !s(u, "password").equalsIgnoreCase(f.get("password"))) {
			return new Reply(200, CampusServer.TEXT, "false");
		}
		String sid = UUID.randomUUID().toString().replace("-", "");
		db.getAsJsonObject("sessions").addProperty(sid, s(u, "uid"));
		return json(o("uid", s(u, "uid"), "username", s(u, "username"), "sessionid", sid));
	}

	private String me() {
		JsonElement uid = db.getAsJsonObject("sessions").get(String.valueOf(f.get("sess_sessionid")));
		if (uid == null || !uid.getAsString().equals(f.get("sess_userid"))) {
			throw new Denied();
		}
		return uid.getAsString();
	}

	private JsonObject userInfo(String uid) {
		JsonObject u = byKey("users", "uid", uid);
		if (u == null) {
			return null;
		}
		return o("user_id", uid, "user_name", s(u, "username"), "user_sex", s(u, "sex"), "user_thumbpic", avatar(uid),
				"user_degree", s(u, "degree"), "user_lastfeed", lastDoing(uid), "user_albumcount", owned("albums", uid).size(),
				"user_blogcount", owned("blogs", uid).size(), "feedviewflag", "1", "friendviewflag", "1", "indexviewflag", "1",
				"user_friendcount", friendIds(uid).size(), "user_topiccount", owned("topics", uid).size());
	}

	private JsonArray messages(String uid) {
		JsonArray r = new JsonArray();
		for (JsonObject m : all("messages")) {
			if (uid.equals(s(m, "to"))) {
				r.add(o("msg_id", s(m, "id"), "msg_username", name(s(m, "from")), "msg_userid", s(m, "from"),
						"msg_content", s(m, "text"), "msg_time", s(m, "time"), "msg_user_pic", avatar(s(m, "from"))));
			}
		}
		return r;
	}

	private List<String> friendIds(String uid) {
		List<String> r = new ArrayList<>();
		for (JsonElement e : a("friends")) {
			JsonArray p = e.getAsJsonArray();
			if (uid.equals(p.get(0).getAsString())) {
				r.add(p.get(1).getAsString());
			} else if (uid.equals(p.get(1).getAsString())) {
				r.add(p.get(0).getAsString());
			}
		}
		return r;
	}

	private JsonArray friends(String uid) {
		JsonArray r = new JsonArray();
		for (String id : friendIds(uid)) {
			r.add(o("user_name", name(id), "user_id", id, "user_thumb_pic", avatar(id), "user_last_message", lastDoing(id)));
		}
		return r;
	}

	private Reply search(String uid) {
		String q = String.valueOf(f.get("QUERY_STRING")).toLowerCase();
		JsonArray r = new JsonArray();
		for (JsonObject u : all("users")) {
			String id = s(u, "uid");
			if (!q.isEmpty() && (s(u, "username").toLowerCase().contains(q) || id.equals(q))) {
				r.add(o("user_name", s(u, "username"), "user_thumbpic", avatar(id), "user_id", id, "user_lastfeed", lastDoing(id)));
			}
		}
		return r.isEmpty() ? new Reply(200, CampusServer.TEXT, "no register") : json(r);
	}

	private String cpFriend(String uid) {
		String to = f.get("targetuid");
		if (uid.equals(to)) {
			return "sameuser";
		}
		if (friendIds(uid).contains(to)) {
			return f.get("type") == null ? "isfriend" : "isfriends";
		}
		if (f.get("type") == null) {
			return "notfriend";
		}
		if (byKey("users", "uid", to) == null) {
			return "nouser";
		}
		for (JsonElement e : a("requests")) {
			if (uid.equals(e.getAsJsonArray().get(0).getAsString()) && to.equals(e.getAsJsonArray().get(1).getAsString())) {
				return "hassended";
			}
		}
		a("requests").add(arr(new JsonPrimitive(uid), new JsonPrimitive(to)));
		return "issending";
	}

	private JsonArray verifier(String uid) {
		JsonObject app = byKey("iauth", "appid", f.get("appid"));
		String verifier = md5(uid + f.get("appid") + f.get("state") + UUID.randomUUID()).substring(0, 16);
		return arr(o("verifier", verifier, "state", f.get("state"), "auth", app == null ? "0" : s(app, "auth"),
				"test", app == null ? "0" : s(app, "test")));
	}

	/** 新生开卡 and 一卡通激活: the record whose fields all match the form's is activated, once. */
	private JsonObject activate(String list, String unknown, String again, String done, String... keys) {
		for (JsonObject e : all(list)) {
			boolean match = true;
			for (String k : keys) {
				match &= s(e, k).equals(f.get(k));
			}
			if (match && e.has("activated")) {
				return o("flag", "fail", "message", again);
			} else if (match) {
				e.addProperty("activated", now());
				return o("flag", "success", "message", done);
			}
		}
		return o("flag", "fail", "message", unknown);
	}

	// ---- feed

	private JsonObject newThing(JsonObject feed) {
		String type = s(feed, "type");
		JsonObject t = find(LISTS.get(type), s(feed, "target"));
		String uid = s(t, "uid");
		String detail = type.equals("doing") ? s(t, "text") : type.equals("share") ? s(t, "message") : s(t, "title");
		String quote = type.equals("share") ? QUOTES.getOrDefault(s(t, "type"), "") : "";
		return o("feed_id", s(feed, "id"), "feed_target_id", s(feed, "target"), "feed_comment_flag", "1",
				"feed_iscomplain", t.has("complain") ? "1" : "0", "feed_upvotes", feed.getAsJsonArray("likers").size(),
				"feed_type", type, "feed_quote", quote, "feed_detail", detail, "feed_name", name(uid), "feed_uid", uid,
				"user_thumbpic", avatar(uid), "feed_image_1", image(type, t), "creat_at", s(t, "time"),
				"replynum", t.has("replies") ? t.getAsJsonArray("replies").size() : 0);
	}

	private String image(String type, JsonObject t) {
		if (t == null) {
			return null;
		}
		switch (type) {
		case "doing": return s(t, "pic");
		case "blog": return "".equals(s(t, "image")) ? null : s(t, "image");
		case "album": return "attachment/" + s(t.getAsJsonArray("photos").get(0).getAsJsonObject(), "pic");
		case "share": return image(s(t, "type"), find(LISTS.get(s(t, "type")), s(t, "typeid")));
		default: return null;
		}
	}

	private List<JsonObject> feedOf(String uid) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject feed : all("feed")) {
			JsonObject n = newThing(feed);
			if (uid == null || uid.equals(s(n, "feed_uid"))) {
				r.add(n);
			}
		}
		r.sort(Comparator.comparingLong((JsonObject n) -> Long.parseLong(s(n, "creat_at")))
				.thenComparingLong(n -> Long.parseLong(s(n, "feed_id"))).reversed());
		return r;
	}

	private JsonArray allThings(int count) {
		JsonArray r = new JsonArray();
		feedOf(null).stream().limit(count).forEach(r::add);
		return r;
	}

	private JsonArray userFeed(String uid) {
		JsonArray r = new JsonArray();
		feedOf(uid).forEach(r::add);
		return r;
	}

	private String addFeed(String type, String target) {
		String id = type.equals("blog") ? target : newId();
		a("feed").add(o("id", id, "type", type, "target", target, "likers", new JsonArray()));
		return id;
	}

	private String upvote(String uid) {
		JsonObject feed = find("feed", f.get("feedid"));
		if (feed == null || uid.equals(s(newThing(feed), "feed_uid")) || feed.getAsJsonArray("likers").contains(new JsonPrimitive(uid))) {
			return "-1";
		}
		feed.getAsJsonArray("likers").add(uid);
		return "1";
	}

	// ---- statuses, blogs, shares, topics, complaints

	private String addDoing(String uid, Map<String, Part> files) {
		Part p = files.get("mobilefile") != null ? files.get("mobilefile") : files.get("upload");
		// posted as [em:N:], shown as [:name]
		String text = EM.matcher(f.getOrDefault("message", "")).replaceAll(m -> "[:" + FACES[Integer.parseInt(m.group(1)) - 1] + "]");
		if (text.isEmpty() && p == null) {
			return "fail";
		}
		String id = newId();
		JsonObject d = o("id", id, "uid", uid, "text", text, "time", now(), "replies", new JsonArray());
		if (p != null) {
			String file = "m" + id + ext(p.fileName());
			uploads.put(file, p.data());
			d.addProperty("pic", "attachment/mobile/" + file);
		}
		a("doings").add(d);
		addFeed("doing", id);
		return "success";
	}

	private String addComplaint(String uid) {
		if (f.getOrDefault("message", "").isEmpty()) {
			return "fail";
		}
		String id = newId();
		a("doings").add(o("id", id, "uid", uid, "text", f.get("message"), "time", now(), "complain", "1", "replies", new JsonArray()));
		addFeed("doing", id);
		return "success";
	}

	private String addBlog(String uid) {
		if (f.getOrDefault("subject", "").isEmpty() || f.getOrDefault("message", "").isEmpty()) {
			return "fail";
		}
		String id = newId();
		a("blogs").add(o("id", id, "uid", uid, "title", f.get("subject"), "text", f.get("message"), "image", "", "time", now(),
				"views", "0", "replies", new JsonArray()));
		addFeed("blog", id);
		return "success";
	}

	private String addShare(String uid) {
		String type = f.get("type");
		if (type == null || (!"pic".equals(type) && (LISTS.get(type) == null || find(LISTS.get(type), f.get("typeid")) == null))) {
			return "fail";
		}
		String id = newId();
		a("shares").add(o("id", id, "uid", uid, "type", type, "typeid", f.get("typeid"), "message", f.getOrDefault("message", ""),
				"time", now(), "replies", new JsonArray()));
		addFeed("share", id);
		return "success";
	}

	private String addShareReply(String uid) {
		JsonObject t = find("shares", f.get("shareid"));
		return addReply(uid, t != null ? t : find("topics", f.get("shareid")));
	}

	private String addReply(String uid, JsonObject t) {
		if (t == null || f.getOrDefault("message", "").isEmpty()) {
			return "fail";
		}
		t.getAsJsonArray("replies").add(o("id", newId(), "uid", uid, "text", f.get("message"), "time", now()));
		return "success";
	}

	private JsonObject share(JsonObject t) {
		if (t == null) {
			return null;
		}
		String uid = s(t, "uid");
		return o("share_text", s(t, "message"), "share_describe", "分享" + QUOTES.getOrDefault(s(t, "type"), ""),
				"share_typeid", s(t, "typeid"), "share_userid", uid, "share_username", name(uid), "share_time", s(t, "time"),
				"share_type", s(t, "type"), "share_authorpic", avatar(uid));
	}

	private JsonArray shareReplies(JsonObject t) {
		JsonArray r = new JsonArray();
		for (JsonObject c : replies(t)) {
			String uid = s(c, "uid");
			r.add(o("share_id", s(c, "id"), "share_text", s(c, "text"), "share_typeid", s(t, "id"), "share_userid", uid,
					"share_username", name(uid), "share_time", s(c, "time"), "share_type", "share", "share_authorpic", avatar(uid)));
		}
		return r;
	}

	private JsonObject doing(JsonObject t) {
		if (t == null) {
			return null;
		}
		String uid = s(t, "uid");
		return o("news_id", s(t, "id"), "news_userid", uid, "news_username", name(uid), "news_userpic", avatar(uid),
				"news_time", s(t, "time"), "news_pic", s(t, "pic"), "news_text", s(t, "text"));
	}

	private JsonArray doingReplies(JsonObject t) {
		JsonArray r = new JsonArray();
		for (JsonObject c : replies(t)) {
			String uid = s(c, "uid");
			r.add(o("news_id", s(c, "id"), "news_userpic", avatar(uid), "news_userid", uid, "news_username", name(uid),
					"news_time", s(c, "time"), "news_text", s(c, "text")));
		}
		return r;
	}

	private JsonArray blogList() {
		List<JsonObject> blogs = owned("blogs", f.get("userid"));
		blogs.sort(Comparator.comparingLong((JsonObject b) -> Long.parseLong(s(b, "time"))).reversed());
		int per = Math.max(1, num(f.get("perpage"), 10));
		int from = (Math.max(1, num(f.get("page"), 1)) - 1) * per;
		JsonArray r = new JsonArray();
		for (int i = from; i < Math.min(blogs.size(), from + per); i++) {
			JsonObject b = blogs.get(i);
			r.add(o("blog_id", s(b, "id"), "blog_title", s(b, "title"), "blog_username", name(s(b, "uid")), "blogtime", s(b, "time"),
					"blog_readcount", s(b, "views"), "blog_replycount", replies(b).size()));
		}
		return r;
	}

	private JsonObject blog(JsonObject b) {
		if (b == null) {
			return null;
		}
		b.addProperty("views", String.valueOf(num(s(b, "views"), 0) + 1));
		String uid = s(b, "uid");
		return o("blog_title", s(b, "title"), "blog_time", s(b, "time"), "blog_text", s(b, "text"), "blog_author", name(uid),
				"blog_authorpic", avatar(uid), "blog_authorid", uid, "blog_image", s(b, "image"), "blog_replynum", replies(b).size(),
				"blog_readnum", s(b, "views"), "blog_noreply", "0", "flag", "success");
	}

	private JsonArray blogReplies(JsonObject b) {
		JsonArray r = new JsonArray();
		for (JsonObject c : b != null && s(b, "uid").equals(f.get("userid")) ? replies(b) : List.<JsonObject>of()) {
			String uid = s(c, "uid");
			r.add(o("comm_id", s(c, "id"), "comm_authorpic", avatar(uid), "comm_userid", uid, "comm_username", name(uid),
					"comm_time", s(c, "time"), "comm_text", s(c, "text")));
		}
		return r;
	}

	private JsonArray userTopics(String uid) {
		JsonArray r = new JsonArray();
		for (JsonObject t : owned("topics", uid)) {
			r.add(o("topic_id", s(t, "id"), "topic_title", s(t, "title"), "create_at", s(t, "time"), "topic_group", s(t, "tagname"),
					"topic_replycount", replies(t).size(), "topic_readcount", s(t, "views"), "author", name(uid),
					"tagid", s(t, "tagid"), "tagname", s(t, "tagname")));
		}
		return r;
	}

	private JsonObject topic(JsonObject t) {
		if (t == null) {
			return null;
		}
		t.addProperty("views", String.valueOf(num(s(t, "views"), 0) + 1));
		String uid = s(t, "uid");
		return o("thread_title", s(t, "title"), "thread_content", s(t, "content"), "thread_tagid", s(t, "tagid"),
				"thread_tagname", s(t, "tagname"), "thread_id", s(t, "id"), "thread_author", name(uid), "thread_pid", s(t, "id"),
				"thread_createtime", s(t, "time"), "thread_replynum", replies(t).size(), "thread_authorpic", avatar(uid),
				"thread_viewnum", s(t, "views"), "thread_viewperm", "0", "thread_postperm", "0", "thread_joinperm", "0",
				"thread_threadperm", "0");
	}

	private JsonArray topicReplies(JsonObject t) {
		JsonArray r = new JsonArray();
		for (JsonObject c : replies(t)) {
			String uid = s(c, "uid");
			r.add(o("reply_pid", s(c, "id"), "reply_uid", uid, "reply_user", name(uid), "reply_time", s(c, "time"),
					"reply_text", s(c, "text"), "reply_userpic", avatar(uid), "topic_groupid", s(t, "tagid"), "topic_id", s(t, "id")));
		}
		return r;
	}

	// ---- albums, polls

	private JsonArray albums(String uid) {
		JsonArray r = new JsonArray();
		for (JsonObject al : owned("albums", uid)) {
			JsonArray photos = al.getAsJsonArray("photos");
			r.add(o("Photoalbum_id", s(al, "id"), "Photoalbum_title", s(al, "title"),
					"Photoalbum_thumb_pic", s(photos.get(0).getAsJsonObject(), "pic"), "Photoalbum_picnum", photos.size(),
					"Photoalbum_createtime", s(al, "time")));
		}
		return r;
	}

	private JsonArray albumPhotos(String albumId, String uid) {
		JsonObject al = find("albums", albumId);
		JsonArray r = new JsonArray();
		if (al != null && s(al, "uid").equals(uid)) {
			JsonArray photos = al.getAsJsonArray("photos");
			for (JsonElement p : photos) {
				r.add(o("Photo_count", photos.size(), "Photo_pic", s(p.getAsJsonObject(), "pic"), "Photo_createtime",
						s(p.getAsJsonObject(), "time")));
			}
		}
		return r;
	}

	private JsonArray polls() {
		JsonArray r = new JsonArray();
		for (JsonObject p : all("polls")) {
			String uid = s(p, "uid");
			r.add(o("poll_id", s(p, "id"), "poll_title", s(p, "title"), "poll_userid", uid, "poll_username", name(uid),
					"poll_time", s(p, "time"), "poll_lastvote", s(p, "lastvote"), "poll_replynum", "0",
					"poll_voternum", p.getAsJsonArray("voters").size(), "poll_userpic", avatar(uid), "poll_sex", s(p, "sex"),
					"poll_multiple", s(p, "multiple"), "poll_maxchoice", s(p, "maxchoice"), "poll_noreply", s(p, "noreply"),
					"poll_expiration", s(p, "expiration")));
		}
		return r;
	}

	private JsonArray pollDetail(JsonObject p, String viewer) {
		if (p == null) {
			return null;
		}
		String uid = s(p, "uid");
		JsonArray r = arr(o("poll_title", s(p, "title"), "poll_username", name(uid), "poll_time", s(p, "time"),
				"poll_lastvote", s(p, "lastvote"), "poll_voternum", p.getAsJsonArray("voters").size(), "poll_replynum", "0",
				"poll_userpic", avatar(uid), "poll_multiple", s(p, "multiple"), "poll_maxchoice", s(p, "maxchoice"),
				"vote", p.getAsJsonArray("voters").contains(new JsonPrimitive(String.valueOf(viewer))) ? "voted" : "novote",
				"poll_noreply", s(p, "noreply"), "poll_expiration", s(p, "expiration"), "poll_sex", s(p, "sex")));
		for (JsonElement e : p.getAsJsonArray("options")) {
			JsonObject op = e.getAsJsonObject();
			r.add(o("optionid", s(op, "id"), "poll_option", s(op, "text"), "poll_votenum", s(op, "votes")));
		}
		return r;
	}

	private String vote(String uid) {
		JsonObject p = find("polls", f.get("pid"));
		if (p == null) {
			return "fail";
		}
		if (p.getAsJsonArray("voters").contains(new JsonPrimitive(uid))) {
			return "voted";
		}
		long exp = Long.parseLong(s(p, "expiration"));
		if (exp > 0 && exp < Long.parseLong(now())) {
			return "expired";
		}
		List<JsonObject> chosen = new ArrayList<>();
		Matcher m = Pattern.compile("\\d+").matcher(String.valueOf(f.get("option")));
		while (m.find()) {
			JsonObject op = null;
			for (JsonElement e : p.getAsJsonArray("options")) {
				if (m.group().equals(s(e.getAsJsonObject(), "id"))) {
					op = e.getAsJsonObject();
				}
			}
			if (op == null || chosen.contains(op)) {
				return "fail";
			}
			chosen.add(op);
		}
		if (chosen.isEmpty() || chosen.size() > num(s(p, "maxchoice"), 1)) {
			return "fail";
		}
		for (JsonObject op : chosen) {
			op.addProperty("votes", String.valueOf(num(s(op, "votes"), 0) + 1));
		}
		p.getAsJsonArray("voters").add(uid);
		p.addProperty("lastvote", now());
		return "success";
	}

	// ---- campus pages

	private JsonArray news(String id) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		JsonArray r = new JsonArray();
		for (JsonObject n : all("news")) {
			if (id == null || id.equals(s(n, "id"))) {
				String time = fmt.format(new Date(Long.parseLong(s(n, "time")) * 1000));
				r.add(o("newsid", s(n, "id"), "title", s(n, "title"), "content", s(n, "content"), "createtime", time,
						"updatetime", time, "imgname", s(n, "img"), "newsimgid", s(n, "imgid")));
			}
		}
		return r;
	}

	private JsonArray newsAsBlogs() {
		JsonArray r = new JsonArray();
		for (JsonObject n : all("news")) {
			r.add(o("blog_id", s(n, "id"), "blog_title", s(n, "title"), "blog_username", "新闻中心", "blogtime", s(n, "time"),
					"blog_readcount", s(n, "views"), "blog_replycount", "0"));
		}
		return r;
	}

	private JsonArray walls() {
		JsonArray r = new JsonArray();
		for (JsonObject w : all("walls")) {
			r.add(o("wall_id", s(w, "id"), "wall_uid", s(w, "uid"), "wall_name", s(w, "name"), "wall_content", s(w, "content"),
					"starttime", s(w, "start"), "endtime", s(w, "end"), "timeline", s(w, "start"), "pass", s(w, "pass"),
					"live", s(w, "live")));
		}
		return r;
	}

	private JsonArray wallReplies(JsonObject w) {
		JsonArray r = new JsonArray();
		for (JsonObject c : replies(w)) {
			r.add(o("message", s(c, "text"), "time", s(c, "time"), "user_name", name(s(c, "uid"))));
		}
		return r;
	}

	private String addWallReply(String uid) {
		JsonObject w = find("walls", f.get("wallid"));
		if (w != null && Long.parseLong(s(w, "end")) < Long.parseLong(now())) {
			return "timeout";
		}
		return addReply(uid, w);
	}

	private JsonArray month() {
		LocalDate today = LocalDate.now();
		int year = num(f.get("year"), today.getYear());
		int month = num(f.get("month"), today.getMonthValue());
		JsonArray r = new JsonArray();
		for (JsonObject ev : all("events")) {
			LocalDate d = LocalDate.ofInstant(Instant.ofEpochSecond(Long.parseLong(s(ev, "time"))), ZoneId.systemDefault());
			if (d.getYear() == year && d.getMonthValue() == month) {
				String uid = s(ev, "uid");
				r.add(o("title", s(ev, "title"), "user_thumbpic", avatar(uid), "viewnum", s(ev, "views"), "name", name(uid),
						"uid", uid, "id", s(ev, "id"), "starttime", s(ev, "time"), "classname", s(ev, "classname"),
						"classid", s(ev, "classid"), "content", s(ev, "content"), "pic", s(ev, "pic"), "replynum", s(ev, "replies")));
			}
		}
		return r;
	}

	private JsonArray publicPosts(String cat) {
		JsonObject pub = byKey("publics", "pub_id", cat);
		JsonArray r = new JsonArray();
		for (JsonObject p : all("public_posts")) {
			if (pub != null && cat.equals(s(p, "pub_id"))) {
				String uid = s(p, "uid");
				r.add(o("name", s(byKey("users", "uid", uid), "realname"), "message", s(p, "message"), "username", name(uid), "uid", uid,
						"avatar", s(byKey("users", "uid", uid), "avatar"), "image", s(p, "image"), "category", pub));
			}
		}
		return r;
	}

	// ---- face wall and mail (203.0.113.10:8080)

	private JsonObject faceBean(JsonObject p, String viewer) {
		String uid = s(p, "uid");
		return o("userImg", avatar(uid), "userId", uid, "userName", name(uid), "imgName", s(p, "name"),
				"imgAddres", "upload/" + s(p, "name"), "time", s(p, "time"), "description", s(p, "desc"),
				"pnum", p.getAsJsonArray("likers").size(), "pId", s(p, "id"),
				"flag", p.getAsJsonArray("likers").contains(new JsonPrimitive(String.valueOf(viewer))) ? "success" : "defeat");
	}

	private JsonArray faceWalls() {
		long since = "week".equals(f.get("type")) ? 7 : "month".equals(f.get("type")) ? 30 : -1;
		long now = Long.parseLong(now());
		List<JsonObject> photos = new ArrayList<>();
		for (JsonObject p : all("facewall")) {
			if (since < 0 || Long.parseLong(s(p, "time")) >= now - since * 86400) {
				photos.add(p);
			}
		}
		Comparator<JsonObject> byId = Comparator.comparingLong((JsonObject p) -> Long.parseLong(s(p, "id")));
		photos.sort("pnum".equals(f.get("way"))
				? Comparator.comparingInt((JsonObject p) -> p.getAsJsonArray("likers").size()).thenComparing(byId).reversed()
				: byId.reversed());
		int from = (Math.max(1, num(f.get("num"), 1)) - 1) * FACE_PAGE;
		JsonArray r = new JsonArray();
		for (int i = from; i < Math.min(photos.size(), from + FACE_PAGE); i++) {
			r.add(faceBean(photos.get(i), f.get("uid")));
		}
		return r;
	}

	private JsonObject praise(String uid, JsonObject p) {
		if (p == null || byKey("users", "uid", uid) == null) {
			return o("flag", "defeat", "pnum", p == null ? 0 : p.getAsJsonArray("likers").size());
		}
		JsonArray likers = p.getAsJsonArray("likers");
		if (!likers.remove(new JsonPrimitive(uid))) {
			likers.add(uid);
		}
		return faceBean(p, uid);
	}

	private String faceUpload(String uid, Part photo) {
		if (photo == null || byKey("users", "uid", uid) == null) {
			return "defeat";
		}
		String id = newId();
		String file = "fw" + id + ext(photo.fileName());
		uploads.put(file, photo.data());
		a("facewall").add(o("id", id, "uid", uid, "name", file, "desc", "", "time", now(), "likers", new JsonArray()));
		return "success";
	}

	private JsonObject mailList(JsonObject account) {
		if (account == null) {
			return o("retCode", "1", "errorInfo", "no such account", "result", new JsonArray());
		}
		return o("retCode", "0", "errorInfo", "", "result", account.getAsJsonArray("mails"));
	}

	private JsonObject mailAuth(JsonObject account) {
		if (account == null || !s(account, "password").equals(md5(String.valueOf(f.get("passworld"))))) {
			return o("retCode", "1", "errorInfo", "wrong user or password", "result", "fail");
		}
		return o("retCode", "0", "errorInfo", "", "result", "success");
	}

	// ---- helpers

	private static Reply json(JsonElement e) {
		return e == null ? new Reply(404, CampusServer.JSON, "{\"flag\":\"notfound\"}") : new Reply(200, CampusServer.JSON, GSON.toJson(e));
	}

	private static Reply flag(String flag) {
		return json(o("flag", flag));
	}

	private static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof JsonElement e) {
				j.add((String) kv[i], e);
			} else if (kv[i + 1] != null) {
				j.addProperty((String) kv[i], kv[i + 1].toString());
			}
		}
		return j;
	}

	private static JsonArray arr(JsonElement... items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	private static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
	}

	private JsonArray a(String list) {
		return db.getAsJsonArray(list);
	}

	private List<JsonObject> all(String list) {
		List<JsonObject> r = new ArrayList<>();
		a(list).forEach(e -> r.add(e.getAsJsonObject()));
		return r;
	}

	private JsonObject byKey(String list, String key, String value) {
		for (JsonObject e : all(list)) {
			if (value != null && value.equals(s(e, key))) {
				return e;
			}
		}
		return null;
	}

	private JsonObject find(String list, String id) {
		return list == null ? null : byKey(list, "id", id);
	}

	private List<JsonObject> owned(String list, String uid) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject e : all(list)) {
			if (s(e, "uid").equals(uid)) {
				r.add(e);
			}
		}
		return r;
	}

	private static List<JsonObject> replies(JsonObject t) {
		List<JsonObject> r = new ArrayList<>();
		if (t != null) {
			t.getAsJsonArray("replies").forEach(e -> r.add(e.getAsJsonObject()));
		}
		return r;
	}

	private String name(String uid) {
		return String.valueOf(s(byKey("users", "uid", uid), "username"));
	}

	private String avatar(String uid) {
		return "http://ihome.example/data/avatar/" + s(byKey("users", "uid", uid), "avatar");
	}

	private String lastDoing(String uid) {
		JsonObject last = null;
		for (JsonObject d : owned("doings", uid)) {
			if (last == null || Long.parseLong(s(d, "time")) >= Long.parseLong(s(last, "time"))) {
				last = d;
			}
		}
		return last == null ? "" : s(last, "text");
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static String ext(String fileName) {
		String n = String.valueOf(fileName).toLowerCase();
		return n.matches(".*\\.(png|jpe?g|gif)") ? n.substring(n.lastIndexOf('.')) : ".jpg";
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private void resolveTimes(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				en.setValue(resolve(en.getValue()));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, resolve(a.get(i)));
			}
		}
	}

	private JsonElement resolve(JsonElement e) {
		if (!e.isJsonPrimitive()) {
			resolveTimes(e);
			return e;
		}
		Matcher m = NOW.matcher(e.getAsString());
		if (m.matches()) {
			return new JsonPrimitive(String.valueOf(Long.parseLong(now()) + (m.group(1) == null ? 0 : Long.parseLong(m.group(1)))));
		}
		m = DAY.matcher(e.getAsString());
		if (m.matches()) {
			LocalDate d = LocalDate.now();
			int day = Integer.parseInt(m.group(1));
			if (day > 0) {
				d = d.withDayOfMonth(Math.min(day, d.lengthOfMonth()));
			}
			return new JsonPrimitive(String.valueOf(d.atTime(Integer.parseInt(m.group(2)), 0).atZone(ZoneId.systemDefault()).toEpochSecond()));
		}
		return e;
	}
}
