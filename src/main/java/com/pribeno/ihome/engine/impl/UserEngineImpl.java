/*
 * Implements UserEngine as a set of synchronous HTTP POST calls. Most go to the community server's
 * mobile plugin scripts; a few go to a second server for the photo wall and mail. Nearly every
 * method takes the same path: build a form map that starts with the session fields sess_userid,
 * sess_username and sess_sessionid, pass it to HttpUtil.sendPostJson, and turn the returned text
 * into beans with Gson, org.json or a "flag" check. Several reads store the raw response text in
 * SharedPreferences under a fixed key before parsing it. The class has no fields, so
 * SharedPreferences is the only state its methods share.
 */
package com.pribeno.ihome.engine.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribeno.ihome.Constant;
import com.pribeno.ihome.bean.AlbumDetail;
import com.pribeno.ihome.bean.AppVersion;
import com.pribeno.ihome.bean.BHWall;
import com.pribeno.ihome.bean.BHWallDetail;
import com.pribeno.ihome.bean.Blog;
import com.pribeno.ihome.bean.BlogDetail;
import com.pribeno.ihome.bean.CalendarBean;
import com.pribeno.ihome.bean.CateGroies;
import com.pribeno.ihome.bean.Comment;
import com.pribeno.ihome.bean.DoingComment;
import com.pribeno.ihome.bean.DoingDetail;
import com.pribeno.ihome.bean.FaceWallBean;
import com.pribeno.ihome.bean.Friends;
import com.pribeno.ihome.bean.HomePicBean;
import com.pribeno.ihome.bean.IauthBean;
import com.pribeno.ihome.bean.Mail;
import com.pribeno.ihome.bean.MailBase;
import com.pribeno.ihome.bean.MailList;
import com.pribeno.ihome.bean.NewThing;
import com.pribeno.ihome.bean.News;
import com.pribeno.ihome.bean.News2;
import com.pribeno.ihome.bean.PollBean;
import com.pribeno.ihome.bean.PollDetail;
import com.pribeno.ihome.bean.PublicBean;
import com.pribeno.ihome.bean.Share;
import com.pribeno.ihome.bean.ShareComment;
import com.pribeno.ihome.bean.TopicContentInfo;
import com.pribeno.ihome.bean.TopicDetail;
import com.pribeno.ihome.bean.TopicReply;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.bean.UserAlbum;
import com.pribeno.ihome.bean.UserFeed;
import com.pribeno.ihome.bean.Userinfo;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.HttpUtil;
import com.pribeno.ihome.utils.MD5;
import com.pribeno.ihome.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引擎层的实现类 业务逻辑的处理
 */
public class UserEngineImpl implements UserEngine {

	/**
	 * Returns one of three Constant codes: LOGIN_FAIL, LOGIN_SUCCESS or SERVER_ERROR. Only the raw
	 * response text is stored on success; the parsed User is not kept.
	 */
	@Override
	public int login(Context context, String username, String password) {

		// Starts as SERVER_ERROR so any path that leaves without reassigning it still reports a
		// server error.
		int stateCode = Constant.SERVER_ERROR;
		try {
			// The password variable is replaced by its MD5 result before the map is built, so only
			// that result is put in the request.
			password = MD5.getMD5(password);
			
			Map<String, String> nameValuePairs = new HashMap<String, String>();
			nameValuePairs.put("username", username);
			nameValuePairs.put("password", password);
			
			String url_login = "http://ihome.example/plugin/mobile2/do_mobileaccess.php";
			String file_name = "userinfo";
			// If sendPostJson returns null, the length() call below throws NullPointerException,
			// and the catch block turns that into SERVER_ERROR.
			String str_json = HttpUtil.sendPostJson(url_login, nameValuePairs, false);
			if (str_json.length() == 5) {// 返回长度为5表示登录失败
				stateCode = Constant.LOGIN_FAIL;
			} else {
				// 解析json格式采用gson
				User user = GsonUtils.json2bean(str_json, User.class);
				// Saving happens only in the success branch. A failed login therefore leaves
				// whatever was stored earlier under "userinfo" unchanged.
				SharedPreferencesUtils.saveString(context, file_name, str_json);
				stateCode = Constant.LOGIN_SUCCESS;
			}
		} catch (Exception e) {
			// This catches every Exception, from hashing, networking or parsing, so login never
			// throws and reports all of them as SERVER_ERROR.
			e.printStackTrace();
			stateCode = Constant.SERVER_ERROR;
		}
		return stateCode;
	}

	@Override
	public void getUserMessageList(Context context, String uid,
			String username, String sessionid) {
		// The response is neither returned, parsed nor stored; the method only fires the request
		// with the session fields.
		String url_msg = "http://ihome.example/plugin/mobile2/do_getmessages.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		HttpUtil.sendPostJson(url_msg, nameValuePairs, false);
	}

	@Override
	public List<NewThing> getAllthings(Context context, String uid,
			String username, String sessionid, String count) {
		// The count argument is forwarded unchanged as the "count" form field; the server applies
		// it, not this method.
		String url_msg = "http://ihome.example/plugin/mobile2/do_getallthings_2.php";// 接口
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("count", count);
		String str_json = HttpUtil.sendPostJson(url_msg, nameValuePairs, false);
		// The raw text is saved under "allthing_file" before Gson runs. The stored copy is
		// therefore replaced even when parsing then fails. Gson exceptions are not caught here and
		// reach the caller.
		if (str_json != null) {
			String file_name = "allthing_file";
			SharedPreferencesUtils.saveString(context, file_name, str_json);
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic type List<NewThing>, which
			// erasure would otherwise drop. Without it Gson would build generic maps instead of
			// NewThing objects.
			return gson.fromJson(str_json, new TypeToken<List<NewThing>>() {
			}.getType());
		}
		return null;
	}

	@Override
	public Share getShareContent(Context context, String uid, String username,
			String sessionid, String feed_id) {
		// The share is looked up by feed_id, which is sent under the "shareid" key.
		String url_msg = "http://ihome.example/plugin/mobile2/do_gettheshare.php";// 接口
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("shareid", feed_id);
		String str_json = HttpUtil.sendPostJson(url_msg, nameValuePairs, false);
		System.out.println("分享内容-----------"+str_json);
		if (str_json != null) {

			// The "sharecontent" key is written with an empty string, not with the response. Each
			// non-null response therefore clears whatever was stored under that key.
			SharedPreferencesUtils.saveString(context, "sharecontent", "");
			return GsonUtils.json2bean(str_json, Share.class);
		}
		return null; 
	}
	/**
	 * 个人博客
	 */
	@Override
	public List<Blog> getUserBlogList(Context context, String uid,
			String username, String sessionid, String touid, String page,
			String perpage) {
		String url_msg = "http://ihome.example/plugin/mobile2/do_getbloglist.php";// 接口
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("userid", touid);// 博客中要传这个参数，即博客主人的ID
		nameValuePairs.put("page", page);
		nameValuePairs.put("perpage", perpage);
		// Paging is done entirely on the server. page and perpage are forwarded as the strings
		// given, with no range check here.
		String str_json = HttpUtil.sendPostJson(url_msg, nameValuePairs, false);
		if (str_json != null) {
			Gson gson = new Gson();
			List<Blog> list = gson.fromJson(str_json,
					new TypeToken<List<Blog>>() {
					}.getType());
			System.out.println("list___" + list.size());
			return list;
		}
		return null;
	}

	@Override
	public Userinfo getUserInfo(Context context, String uid, String username,
			String sessionid, String userid) {
		// The caller's own id travels in sess_userid and the profile being viewed in "targetuid".
		String url = "http://ihome.example/plugin/mobile2/do_getuserinfo.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("targetuid", userid);
		
		String str_json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		if (str_json != null) {
			// Only one profile is kept under "userdetail". Each call overwrites the profile
			// fetched before it.
			SharedPreferencesUtils.saveString(context, "userdetail", str_json);
			return GsonUtils.json2bean(str_json, Userinfo.class);
		}
		return null;
	}

	@Override
	public List<UserFeed> getUserNewFeed(String uid, String username,
			String sessionid, String tragetid) {
		// Takes no Context and writes no cache. A null response gives null, and Gson parse errors
		// propagate to the caller.
		String url = "http://ihome.example/plugin/mobile2/do_getuserthings.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("targetuid", tragetid);
		
		String str_json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		if (str_json != null) {
			Gson gson = new Gson();
			return gson.fromJson(str_json, new TypeToken<List<UserFeed>>(){}.getType());
		}
		return null;
	}

	@Override
	public List<TopicContentInfo> getuserTopics(Context context, String uid,
			String username, String sessionid, String tragetid) {
		// The endpoints disagree on the key for the target user: "targetuid" in the methods above,
		// "target_userid" here, "uid" in the album calls. A new call must use the key its own
		// endpoint expects. context is accepted but not used.
		String url = "http://ihome.example/plugin/mobile2/do_getusertopics.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("target_userid", tragetid);
		
		String str_json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		if (str_json != null) {
			Gson gson = new Gson();
			return gson.fromJson(str_json, new TypeToken<List<TopicContentInfo>>(){}.getType());
		}
		return null;
	}

	@Override
	public List<UserAlbum> getuseralbums(Context context, String uid,
			String username, String sessionid, String targetid) {
		// The album owner's id goes under "uid". Parse failures are caught here and return null,
		// unlike getUserNewFeed, where they propagate.
		String url = "http://ihome.example/plugin/mobile2/do_getuserphotoalbum.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("uid", targetid);
		String str_json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		if (str_json != null) {
			Gson gson = new Gson();
			try {
				return gson.fromJson(str_json, new TypeToken<List<UserAlbum>>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public List<AlbumDetail> getAlbumDetail(Context context, String uid,
			String username, String sessionid, String albumid, String userid) {
		// Both the album id and the owner's id are sent, under "albumid" and "uid". Gson errors
		// are not caught and reach the caller.
		String url = "http://ihome.example/plugin/mobile2/do_getselectphotoalbum.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("albumid", albumid);
		nameValuePairs.put("uid", userid);
		String str_json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		if (str_json != null) {
			Gson gson = new Gson();
			return gson.fromJson(str_json, new TypeToken<List<AlbumDetail>>(){}.getType());
		}
		
		return null;
	}

	@Override
	public List<TopicReply> getTopicReply(Context context, String uid,
			String username, String sessionid, String topicid) {
		// Replies are selected by "topic_id". A null response returns null; a malformed one throws
		// from Gson.
		String url = "http://ihome.example/plugin/mobile2/do_topicreply.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("topic_id", topicid);
		String str_json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		if (str_json != null) {
			Gson gson = new Gson();
			return gson.fromJson(str_json, new TypeToken<List<TopicReply>>(){}.getType());
		}
		
		return null;
	}

	@Override
	public boolean sendBlog(String sess_userid, String sess_username,
			String sess_sessionid, String user_id, String subject,
			String message, String type) {
		// Uses the older "mobile" plugin path rather than "mobile2". Returns true only when the
		// response is a JSON object whose "flag" equals "success", ignoring case. The same test
		// appears in the other send and reply methods below.
		final String URL = "http://ihome.example/plugin/mobile/do_addblog.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", sess_userid);
		nameValuePairs.put("sess_username", sess_username);
		nameValuePairs.put("sess_sessionid", sess_sessionid);
		nameValuePairs.put("user_id", user_id);
		nameValuePairs.put("subject", subject);
		nameValuePairs.put("message", message);
		nameValuePairs.put("type", type);
		String json = HttpUtil.sendPostJson(URL , nameValuePairs, false);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// getString throws JSONException when "flag" is absent. The catch below turns
				// that, or non-JSON text, into false.
				if ("success".equalsIgnoreCase(jsonObject.getString("flag"))) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean sendTalk(String sess_userid, String sess_username,
			String sess_sessionid, String message) {
		
		// Unlike sendBlog, this sends only the message with the session fields: no user_id,
		// subject or type.
		final String URL = "http://ihome.example/plugin/mobile2/do_addtrack.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", sess_userid);
		nameValuePairs.put("sess_username", sess_username);
		nameValuePairs.put("sess_sessionid", sess_sessionid);
		nameValuePairs.put("message", message);
		String json = HttpUtil.sendPostJson(URL , nameValuePairs, false);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if ("success".equalsIgnoreCase(jsonObject.getString("flag"))) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * 博客详情
	 */
	@Override
	public BlogDetail getBlogDetail(String sess_userid, String sess_username,
			String sess_sessionid, String blogid) {
		// The whole response is read as a single BlogDetail object through GsonUtils.json2bean.
		// How that helper handles bad input decides what reaches the caller.
		final String URL1 = "http://ihome.example/plugin/mobile2/do_gettheblog.php";
		Map<String, String> nameValuePairs1 = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs1.put("sess_userid", sess_userid);
		nameValuePairs1.put("sess_username", sess_username);
		nameValuePairs1.put("sess_sessionid", sess_sessionid);
		nameValuePairs1.put("blogid", blogid);
		String detail = HttpUtil.sendPostJson(URL1, nameValuePairs1, false);
		if (detail != null) {
			return GsonUtils.json2bean(detail, BlogDetail.class);
		}
		return null ;
	}
	/**
	 * 获取博客评论
	 */
	@Override
	public List<Comment> getComment(String sess_userid, String sess_username,
			String sess_sessionid, String blogid, String uid) {
		// The blog owner's id goes under "userid" together with "blogid". Parse failures are
		// caught and return null.
		final String URL2 = "http://ihome.example/plugin/mobile2/do_getblogreplylist.php";
		Map<String, String> nameValuePairs2 = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs2.put("sess_userid", sess_userid);
		nameValuePairs2.put("sess_username", sess_username);
		nameValuePairs2.put("sess_sessionid", sess_sessionid);
		nameValuePairs2.put("userid", uid);
		nameValuePairs2.put("blogid", blogid);
		String comment = HttpUtil.sendPostJson(URL2, nameValuePairs2, false);
		if (comment != null) {
			Gson gson = new Gson();
			try {
				return gson.fromJson(comment, new TypeToken<List<Comment>>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 获取转发评论
	 */
	@Override
	public List<ShareComment> getShareComment(String sess_userid,
			String sess_username, String sess_sessionid, String shareid) {
		// Replies to a share are selected by "shareid". Gson errors here are not caught.
		final String URL2 = "http://ihome.example/plugin/mobile2/do_getsharereplylist.php";
		Map<String, String> nameValuePairs2 = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs2.put("sess_userid", sess_userid);
		nameValuePairs2.put("sess_username", sess_username);
		nameValuePairs2.put("sess_sessionid", sess_sessionid);
		nameValuePairs2.put("shareid", shareid);
		String comment = HttpUtil.sendPostJson(URL2, nameValuePairs2, false);
		if (comment != null) {
			Gson gson = new Gson();
			return gson.fromJson(comment, new TypeToken<List<ShareComment>>(){}.getType());
		}
		return null;
	}
	
	@Override
	public boolean sendComment(String sess_userid, String sess_username,
			String sess_sessionid,  String userid , String message, String shareid) {
		// Adds a reply to the share named by shareid; the reply text goes under "message". It is
		// judged by the same case-insensitive "success" flag test as sendBlog.
		final String URL3 = "http://ihome.example/plugin/mobile2/do_addsharereply.php";
		Map<String, String> nameValuePairs3 = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs3.put("sess_userid", sess_userid);
		nameValuePairs3.put("sess_username", sess_username);
		nameValuePairs3.put("sess_sessionid", sess_sessionid);
		nameValuePairs3.put("user_id", userid);
		nameValuePairs3.put("message", message);
		nameValuePairs3.put("shareid", shareid);
		String json = HttpUtil.sendPostJson(URL3, nameValuePairs3, false);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if ("success".equalsIgnoreCase(jsonObject.getString("flag"))) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean sendCommplain(String sess_userid, String sess_username,
			String sess_sessionid, String user_id, String message,
			String fromdevice) {
		// fromdevice is forwarded unchanged under "fromdevice". The result uses the same "flag"
		// test, so null or malformed responses give false.
		final String URL5 = "http://ihome.example/plugin/mobile2/do_addcomplain.php";
		Map<String, String> nameValuePairs5 = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs5.put("sess_userid", sess_userid);
		nameValuePairs5.put("sess_username", sess_username);
		nameValuePairs5.put("sess_sessionid", sess_sessionid);
		nameValuePairs5.put("user_id", user_id);
		nameValuePairs5.put("message", message);
		nameValuePairs5.put("fromdevice", fromdevice);
		String json = HttpUtil.sendPostJson(URL5, nameValuePairs5, false);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if ("success".equalsIgnoreCase(jsonObject.getString("flag"))) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/***************** get 新闻内容 */
	@Override
	public List<News> getNews(Context context , String sess_userid,
			String sess_username, String sess_sessionid) {
		// Uses the "mobile3" plugin path. The raw response is saved under "newscache_file" before
		// parsing, so that key changes even if parsing fails.
		final String URL6 = "http://ihome.example/plugin/mobile3/do_getnewslist.php";
		Map<String, String> nameValuePairs5 = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs5.put("sess_userid", sess_userid);
		nameValuePairs5.put("sess_username", sess_username);
		nameValuePairs5.put("sess_sessionid", sess_sessionid);
		String json = HttpUtil.sendPostJson(URL6, nameValuePairs5, false);
		if (json != null) {
			//保存到文件
			SharedPreferencesUtils.saveString(context, "newscache_file", json);
			
			Gson gson = new Gson();
			try {
				return gson.fromJson(json, new TypeToken<List<News>>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public List<News2> getNewsList(Context context) {
		// The form map stays empty, so this request carries no session fields and no parameters at
		// all.
		final String URL6 = "http://ihome.example/plugin/mobile3/getnewslist.php";
		Map<String, String> nameValuePairs5 = new HashMap<String, String>();
		String json = HttpUtil.sendPostJson(URL6, nameValuePairs5, false);
		if (json != null) {
			Gson gson = new Gson();
			try {
				return gson.fromJson(json, new TypeToken<List<News2>>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/***************Bh Wall */
	@Override
	public List<BHWall> getBhWallList(Context context , String sess_userid,
			String sess_username, String sess_sessionid) {
		// The raw list is saved under "WallListcache_file" before parsing. Parse failures are
		// caught and return null.
		final String URL6 = "http://ihome.example/plugin/mobile3/do_getwalllist.php";
		Map<String, String> nameValuePairs5 = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs5.put("sess_userid", sess_userid);
		nameValuePairs5.put("sess_username", sess_username);
		nameValuePairs5.put("sess_sessionid", sess_sessionid);
		String json = HttpUtil.sendPostJson(URL6, nameValuePairs5, false);
		if (json != null) {
			SharedPreferencesUtils.saveString(context, "WallListcache_file", json);
			Gson gson = new Gson();
			try {
				return gson.fromJson(json, new TypeToken<List<BHWall>>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	
	@Override
	public List<BHWallDetail> getWallCommentList(Context context , String sess_userid,
			String sess_username, String sess_sessionid, String wall_id) {
		// A single wall's thread is chosen by "wallid". The response is saved under
		// "wallComment_file", which holds only the wall most recently opened. Gson errors
		// propagate.
		final String URL6 = "http://ihome.example/plugin/mobile3/do_getthewall.php";
		Map<String, String> nameValuePairs5 = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs5.put("sess_userid", sess_userid);
		nameValuePairs5.put("sess_username", sess_username);
		nameValuePairs5.put("sess_sessionid", sess_sessionid);
		nameValuePairs5.put("wallid", wall_id);
		String json = HttpUtil.sendPostJson(URL6, nameValuePairs5, false);
		
		if (json != null) {
			SharedPreferencesUtils.saveString(context, "wallComment_file", json);
			Gson gson = new Gson();
			return gson.fromJson(json, new TypeToken<List<BHWallDetail>>(){}.getType());
		}
		return null;
	}

	/**************** 创建新的评论    */
	@Override
	public boolean replyWall(String sess_userid, String sess_username,
			String sess_sessionid,  String wallid, String pass,
			String message) {
		
		// pass and message are forwarded as given. The outcome uses the same "success" flag test
		// as the other send methods.
		final String URL3 = "http://ihome.example/plugin/mobile3/do_addwallreply.php";
		Map<String, String> nameValuePairs3 = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs3.put("sess_userid", sess_userid);
		nameValuePairs3.put("sess_username", sess_username);
		nameValuePairs3.put("sess_sessionid", sess_sessionid);
		nameValuePairs3.put("wallid", wallid);
		nameValuePairs3.put("message", message);
		nameValuePairs3.put("pass", pass);
		String json = HttpUtil.sendPostJson(URL3, nameValuePairs3, false);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if ("success".equalsIgnoreCase(jsonObject.getString("flag"))) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 获取一个月的日程安排
	 */
	@Override
	public List<CalendarBean> getOneMonth(Context context, String sess_userid,
			String sess_username, String sess_sessionid, String month,
			String year) {
		// month and year are sent as strings with no validation. For example, month "13" reaches
		// the server unchanged. The raw response is stored under "oneMonth_file" before Gson
		// parses it.
		final String URL3 = "http://ihome.example/plugin/mobile2/do_getmontharrange.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", sess_userid);
		nameValuePairs.put("sess_username", sess_username);
		nameValuePairs.put("sess_sessionid", sess_sessionid);
		nameValuePairs.put("year", year);
		nameValuePairs.put("month", month);

		String json = HttpUtil.sendPostJson(URL3, nameValuePairs, false);
		if (json != null) {
			Gson gson = new Gson();
			SharedPreferencesUtils.saveString(context, "oneMonth_file", json);
			return gson.fromJson(json, new TypeToken<List<CalendarBean>>() {
			}.getType());
		}
		return null;
	}

	/************** 分享详情    */
	@Override
	public DoingDetail getDoingDetail(String uid, String username,
			String sessionid, String doingid) {
		// The caller's uid is sent twice, as "sess_userid" and as "user_id". Only the doing is
		// chosen by the doingid argument.
		String url = "http://ihome.example/plugin/mobile/do_gettherecording.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("user_id", uid);
		nameValuePairs.put("doingid", doingid);
		String json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		System.out.println("分享内容----------"+json);
		if (json != null) {
			return GsonUtils.json2bean(json, DoingDetail.class);
		}
		return null;
	}

	/**************** 获取投票列表    */

	@Override
	public List<PollBean> getpollList(Context context, String uid,
			String username, String sessionid) {
		// Needs only the session fields. Parse failures are caught and return null; a null
		// response also returns null.
		String url = "http://ihome.example/plugin/mobile2/do_getpolllist.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		String json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		
		if (json != null) {
			Gson gson = new Gson();
			try {
				return gson.fromJson(json, new TypeToken<List<PollBean>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	
	/*****
	 * 获取活动详情
	 */

	@Override
	public TopicDetail getTheTopicDetail(String uid, String username,
			String sessionid, String topic_id) {
		// Uses the older "mobile" plugin path. The response is read as one TopicDetail object
		// through GsonUtils.json2bean.
		String url = "http://ihome.example/plugin/mobile/do_getthetopic.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("topic_id", topic_id);
		String json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		
		if (json != null) {
			return GsonUtils.json2bean(json, TopicDetail.class);
		}
		return null;
	}

	@Override
	public List<Friends> getFriendsList(Context context, String uid,
			String username, String sessionid) {
		
		// The raw list is stored under "FriendsList_file" before parsing. Gson errors are not
		// caught here.
		String url = "http://ihome.example/plugin/mobile2/do_getfriendslist.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		String json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		if (json != null) {
			SharedPreferencesUtils.saveString(context, "FriendsList_file", json);
			Gson gson = new Gson();
			return gson.fromJson(json, new TypeToken<List<Friends>>() {
			}.getType());
		}
		return null;
	}

	@Override
	public IauthBean getverifier(String uid, String username,
			String sessionid, String appId, String state) {
		// Everything, including building the map, sits inside a try that catches Throwable. Any
		// failure therefore ends in a null return rather than an exception.
		String url = "http://ihome.example/plugin/iauthClient/api/do_getverifier.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		try {
			nameValuePairs.put("sess_userid", uid);
			nameValuePairs.put("sess_username", username);
			nameValuePairs.put("sess_sessionid", sessionid);
			nameValuePairs.put("appid", appId);
			nameValuePairs.put("state", state);
			String json = HttpUtil.sendPostJson(url, nameValuePairs, false);//verifier,state
			if (json != null) {
				IauthBean model = new IauthBean();
				JSONArray jArray = new JSONArray(json);
				// Each array element overwrites the same four fields. With two elements, the
				// second one's values are the ones returned. An empty array returns a bean whose
				// fields were never set.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					// A missing key in any element makes getString throw JSONException. That lands
					// in the Throwable catch, so the method returns null instead of a partly
					// filled bean.
					model.verifier = jObject.getString("verifier");
					model.state = jObject.getString("state");	
					model.auth = jObject.getString("auth");
					model.test = jObject.getString("test");
				}
				System.out.println("state--user---impl--" + model.state);
				return model;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} 
		return null;
	}

	@Override
	public boolean sendNewsComment(String uid, String username,
			String sessionid, String commentContent, String doingId) {
		
		// The news item is identified under the "doingid" key. getNewsComment reads replies using
		// that same key.
		String url = "http://ihome.example/plugin/mobile2/do_addnewsreply.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("message", commentContent);
		nameValuePairs.put("doingid", doingId);
		String json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if ("success".equalsIgnoreCase(jsonObject.getString("flag"))) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public List<DoingComment> getNewsComment(String uid, String username,
			String sessionid, String doingId) {
		// Reads the replies posted through sendNewsComment, matched by the same "doingid" value.
		// Gson errors propagate.
		String url = "http://ihome.example/plugin/mobile2/do_gettherecordingreply.php";
		Map<String, String> nameValuePairs = new HashMap<String,String>();
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("doingid", doingId);
		String json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		if (json != null) {
		Gson gson = new Gson();	
		return gson.fromJson(json, new TypeToken<List<DoingComment>>(){}.getType());
		}
		return null;
	}

	@Override
	public boolean zhuanfa(String uid, String username, String sessionid,
			String type, String typeid, String message, String subject) {
		// type, typeid, message and subject are forwarded unchanged to the older "mobile" path.
		// The outcome uses the "success" flag test.
		String url = "http://ihome.example/plugin/mobile/do_addshare.php";
		Map<String, String> nameValuePairs = new HashMap<String,String>();
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("type", type);
		nameValuePairs.put("typeid", typeid);
		nameValuePairs.put("message", message);
		nameValuePairs.put("subject", subject);
		String json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if ("success".equalsIgnoreCase(jsonObject.getString("flag"))) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean sendBlogComment(String uid, String username,
			String sessionid, String commentContent, String blogid) {
		
		// Posts a reply under "blogid". getComment reads these replies back for the same blog id.
		String url = "http://ihome.example/plugin/mobile2/do_addblogreply.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();// 其中一个为用户的ID 传递参数
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("message", commentContent);
		nameValuePairs.put("blogid", blogid);
		String json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if ("success".equalsIgnoreCase(jsonObject.getString("flag"))) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public AppVersion getVersion(String type) {
		// No session fields are sent; only the "type" argument goes with the request.
		String url = "http://ihome.example/plugin/mobile2/do_getappversion.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("type", type);
		String json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		if (json != null) {
			try {
				AppVersion version = new AppVersion();
				// The response must be a JSON array. An object or non-JSON text throws here, which
				// is caught below and returns null.
				JSONArray jArray = new JSONArray(json);
				// 只取第一个版本信息
				if (jArray.length() > 0) {
					// Any missing key throws before the return, so the caller gets null rather
					// than a half-filled AppVersion. An empty array also skips this block and ends
					// in null.
					JSONObject jObject = jArray.getJSONObject(0);
					version.app_address = jObject.getString("app_address");
					version.description = jObject.getString("description");
					version.date = jObject.getString("date");
					version.type = jObject.getString("type");	
					version.version = jObject.getString("version");
					return version;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public List<News2> getNewsDetail(Context context, String newsid) {
		// The response is parsed as an array, so even the single item chosen by newsid arrives as
		// a list.
		final String URL6 = "http://ihome.example/plugin/mobile3/getnews.php";
		Map<String, String> nameValuePairs5 = new HashMap<String, String>();
		nameValuePairs5.put("newsid", newsid);
		String json = HttpUtil.sendPostJson(URL6, nameValuePairs5, false);
		if (json != null) {
			Gson gson = new Gson();
			try {
				return gson.fromJson(json, new TypeToken<List<News2>>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public List<Friends> SearchFriends(String uid, String username,
			String sessionid, String search_info) {

		// Uses the two-argument overload of sendPostJson. The search text goes under
		// "QUERY_STRING".
		String url = "http://ihome.example/plugin/mobile2/do_search.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("QUERY_STRING", search_info);
		String resultStr = HttpUtil.sendPostJson(url, nameValuePairs);
		System.out.println("搜索结果----" + resultStr);
		
		// Outcomes: null when there is no response or it contains "no register"; a list of at most
		// one Friends when the array has an element; an empty list when the array is empty or
		// parsing fails.
		List<Friends> data_list = new ArrayList<Friends>();
		if (resultStr != null) {

			// The "no register" check runs before any JSON parsing. Text that contains this marker
			// therefore returns null even if it would also parse.
			if (CommonUtil.hasMatched("no register", resultStr)) {
				System.out.println("no register------" + resultStr);
				data_list = null;
			} else {
				JSONArray data;
				try {
					data = new JSONArray(resultStr);
					if (data != null) {
						for (int i = 0; i < data.length(); i++) {
							JSONObject d = data.getJSONObject(i);
							if (d != null) {
								Friends friends = new Friends();
								String friendname = d.getString("user_name");
								// Only the thumbnail URL goes through CommonUtil.picurldecode;
								// name, id and last feed are stored exactly as received.
								String friendpic = CommonUtil.picurldecode(d
										.getString("user_thumbpic"));
								String friendid = d.getString("user_id");
								String last_feed = d.getString("user_lastfeed");

								friends.user_id = friendid;
								friends.user_name = friendname;
								friends.user_thumb_pic = friendpic;
								friends.user_last_message = last_feed;
								// Returning inside the loop stops after the first element. Any
								// later matches in the array are never read.
								data_list.add(friends);
								// 只返回第一个结果
								return data_list;
							}
						}
					}
				} catch (Exception e) {
					// Every throwing call comes before the add, so an exception leaves data_list
					// empty. That empty list is what gets returned.
					e.printStackTrace();
				}

			}
		} else {
			data_list = null;
		}
		return data_list;
	}

	@Override
	public boolean checkFriend(String uid, String username, String sessionid,
			String touserid) {
		// Same endpoint as addFriend but without a "type" field. Returns true only when "flag"
		// equals "isfriend" ignoring case; every other outcome, including errors, gives false.
		String url = "http://ihome.example/plugin/mobile/do_cpfriend.php";
		Map<String, String> nameValuePairs = new HashMap<String,String>();
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("targetuid", touserid);
		String json = HttpUtil.sendPostJson(url, nameValuePairs);
		System.out.println("是否是好友---" + json);
		if(json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if ("isfriend".equalsIgnoreCase(jsonObject.getString("flag"))) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}

	@Override
	public String addFriend(String uid, String username, String sessionid,
			String type, String touserid) {
		
		// Unlike checkFriend, this returns the raw "flag" string so the caller can tell the
		// outcomes apart. The result is null when there is no response, it is not JSON, or it has
		// no flag.
		String url = "http://ihome.example/plugin/mobile/do_cpfriend.php";
		Map<String, String> nameValuePairs = new HashMap<String,String>();
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("targetuid", touserid);
		nameValuePairs.put("type", type);
		
		String resultStr = HttpUtil.sendPostJson(url, nameValuePairs);
		String flagStr = null;
		if (resultStr != null) {
			try {
				JSONObject jsonObject = new JSONObject(resultStr);
				flagStr = jsonObject.getString("flag");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flagStr;
	}

	@Override
	public PollDetail getPollDetail(String uid, String username, String pid) {
		// Sends the user id, user name and poll id, and no sess_sessionid field.
		String url = "http://ihome.example/plugin/mobile2/do_getthepoll.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("pid", pid);
		String json = HttpUtil.sendPostJson(url, nameValuePairs, false);
		if (json != null) {
			// Starts as an empty bean. An empty array therefore still returns a non-null
			// PollDetail, with voter_sum "0".
			PollDetail details = new PollDetail();
			int sum = 0;//总投票数
			try {
				// Element 0 holds the poll itself; elements 1 and onward are its options, and each
				// is parsed separately.
				JSONArray baseArray = new JSONArray(json);
				if (baseArray.length() > 0) {
					details = GsonUtils.json2bean(baseArray.getString(0), PollDetail.class);
				}
				
				
				if (baseArray.length() > 1) {
					for (int i = 1; i < baseArray.length(); i++) {
						// Example: options whose poll_votenum values are "3" and "5" give sum 8,
						// so voter_sum becomes "8". An option with a null count is still added to
						// the list but does not add to the sum.
						PollDetail.PollOption option = GsonUtils.json2bean(baseArray.getString(i), PollDetail.PollOption.class);
						details.optionList.add(option);
						if (option.poll_votenum != null) {
							// Integer.valueOf throws NumberFormatException for a non-numeric
							// count. The catch then leaves only the options added so far, and
							// voter_sum is not assigned.
							sum += Integer.valueOf(option.poll_votenum);
						}
					}
				}	
				details.voter_sum = String.valueOf(sum);
			} catch (Exception e) {
				e.printStackTrace();
			}		
			// Returned even after a caught exception, so the caller may get a partly filled object
			// rather than null.
			return details;
		}
		
		return null;
	}

	@Override
	public String sendPoll(String uid, String username, String sessionid,
			String pid, String option, String sex) {
		// option and sex are forwarded unchanged. The raw "flag" string is returned, or null when
		// the response is missing or has no flag.
		String url = "http://ihome.example/plugin/mobile3/do_addthepoll.php";
		Map<String, String> nameValuePairs = new HashMap<String,String>();
		nameValuePairs.put("sess_userid", uid);
		nameValuePairs.put("sess_username", username);
		nameValuePairs.put("sess_sessionid", sessionid);
		nameValuePairs.put("pid", pid);
		nameValuePairs.put("option", option);
		nameValuePairs.put("sex", sex);
		String json = HttpUtil.sendPostJson(url, nameValuePairs);
		System.out.println("投票结果：" + json);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String flag = jsonObject.getString("flag");
				System.out.println("flag_" + flag);
				return flag;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public List<FaceWallBean> getSmailFaceWalls(String num, String uid,
			String way, String type) {
		
		// Talks to the separate photo-wall server without the session fields. num, uid, way and
		// type are forwarded as given, and parse failures return null.
		String URL = "http://203.0.113.10:8080/PribenoWebLog/photowallApp/showPhotowall.do";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("num", num);
		paramsMap.put("uid", uid);
		paramsMap.put("way", way);
		paramsMap.put("type", type);
		
		String json = HttpUtil.sendPostJson(URL, paramsMap);
		if (json != null) {
			Gson gson = new Gson();
			try {
				return gson.fromJson(json, new TypeToken<List<FaceWallBean>>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public int upvotefeed(String uid, String username, String sessionid,
			String feedid){
		// The response is plain number text, not JSON, and is parsed directly as an int.
		String URL = "http://ihome.example/plugin/mobile3/upvotefeed.php";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sess_userid", uid);
		paramsMap.put("sess_username", username);
		paramsMap.put("sess_sessionid", sessionid);
		paramsMap.put("feedid", feedid);
		String returnNum = HttpUtil.sendPostJson(URL, paramsMap);
		System.out.println("点赞结果:" + returnNum);
		try {
			return Integer.parseInt(returnNum);
		} catch (NumberFormatException e) {// 请求失败(null)或返回的不是数字
			return 0;
		}
	}

	@Override
	public FaceWallBean faceWallUpvote(String uid, String nickName,
			String photoId) {
		// The response is read as a single FaceWallBean. A null response returns null.
		String URL = "http://203.0.113.10:8080/PribenoWebLog/photowallApp/addpraise.do";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", uid);
		paramsMap.put("nickName", nickName);
		paramsMap.put("photoId", photoId);
		String json = HttpUtil.sendPostJson(URL, paramsMap);
		if (json != null) {
			return GsonUtils.json2bean(json, FaceWallBean.class);
		}
		return null;
	}
	/**
	 * 获取首页图片列表
	 */
	@Override
	public List<HomePicBean> getPicList() {
		// Passes a null map, so no form fields are sent. Gson returns null for a null response;
		// malformed text throws and is not caught.
		String URL = "http://ihome.example/plugin/mobile3/do_getFPnews.php";
		String json = HttpUtil.sendPostJson(URL, null);
		Gson gson = new Gson();
		return gson.fromJson(json,
				new TypeToken<List<HomePicBean>>() {
				}.getType());
	}
	
	/**
	 * 获取PublicBean列表
	 */
	@Override
	public List<PublicBean> getAllPublic() {
		// Posts to the same script as getCategroiesList, but without "cat". The response is read
		// directly as a JSON array of PublicBean.
		String URL = "http://ihome.example//plugin/mobile3/public.php";
		String json = HttpUtil.sendPostJson(URL, null);
		Gson gson = new Gson();
		return gson.fromJson(json,
				new TypeToken<List<PublicBean>>() {}.getType());
	}
	
	/**
	 * 抓取小类别
	 */
	@Override
	public List<CateGroies> getCategroiesList(String cate) {
		String URL = "http://ihome.example//plugin/mobile3/public.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("cat", cate);
		// Here the response is an object whose "categroies" member holds the array; the key is
		// spelled exactly as the server sends it.
		String json = HttpUtil.sendPostJson(URL, nameValuePairs);
		Gson gson = new Gson();
		try {
			// Parsing takes two passes: org.json pulls out the member as text, then Gson converts
			// that text to the list. Any failure, including a null response, ends in the catch
			// below and returns null.
			String categrios = (new JSONObject(json)).getString("categroies");
			return  gson.fromJson(categrios, new TypeToken<List<CateGroies>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<Mail> getMailList(String uid) {
		String URL = "http://203.0.113.10:8080/ihome/email/listMailInfos.do";
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("uid", uid);
		// The options value is sent as one literal form field. This method does not split it into
		// separate parameters.
		nameValuePairs.put("options", "limit=100&format=xml");
		String json = HttpUtil.sendPostJson(URL, nameValuePairs, true);
		try {
			Gson gson = new Gson();
			MailList mailList = gson.fromJson(json, MailList.class);
			// A null or empty response leaves mailList null, so this line throws
			// NullPointerException. The catch below turns that into a null return.
			if(mailList.result != null){
				return mailList.result;
			}else return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String checkMailPwd(String uid, String pwd) {
		// The password goes under the key "passworld", exactly as written here. The result is
		// MailBase.result, or null when the response is missing or unreadable.
		String URL = "http://203.0.113.10:8080/ihome/user/authenticate.do";
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("uid", uid);
		nameValuePairs.put("passworld", pwd);
		String json = HttpUtil.sendPostJson(URL, nameValuePairs, true);
		
		try {
			Gson gson = new Gson();
			MailBase mailBase = gson.fromJson(json, MailBase.class);
			return mailBase.result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String openCard(String name, String birthday, String email) {
		// The response goes through cardMessage, so the caller receives only the server's
		// "message" text.
		String url = "http://ihome.example/plugin/mobile2/do_opencard.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("name", name);
		nameValuePairs.put("birthday", birthday);
		nameValuePairs.put("email", email);
		return cardMessage(HttpUtil.sendPostJson(url, nameValuePairs));
	}

	@Override
	public String activateCard(String cardNo, String idNo) {
		// Uses the same cardMessage path as openCard, with the card and id numbers forwarded
		// unchanged.
		String url = "http://ihome.example/plugin/mobile2/do_activatecard.php";
		Map<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("cardno", cardNo);
		nameValuePairs.put("idno", idNo);
		return cardMessage(HttpUtil.sendPostJson(url, nameValuePairs));
	}

	/* 开卡和激活的答复：{"flag":..,"message":..}，取其message */
	private String cardMessage(String json) {
		// Returns null for a missing response, non-JSON text, or a reply without "message". The
		// "flag" field is not checked.
		if (json != null) {
			try {
				return new JSONObject(json).getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
