/*
 * Declares the server calls the app makes, covering login and user info, news and comments,
 * shares, blogs, albums, friends, polls, the calendar, mail and campus card services. Nearly every
 * method takes the logged-in caller's user id, username and session id as strings, so a caller
 * needs those from an earlier login; many list getters also take an Android Context. Identifiers,
 * counts and paging values all travel as strings. Results come back as bean lists, single beans,
 * booleans for send-style actions, or raw server reply strings. The friends list gets an
 * implementation through BeanFactory.getInstance(UserEngine.class) and calls it from an AsyncTask
 * background method.
 */
package com.pribeno.ihome.engine;

import android.content.Context;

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
import com.pribeno.ihome.bean.UserAlbum;
import com.pribeno.ihome.bean.UserFeed;
import com.pribeno.ihome.bean.Userinfo;

import java.util.List;

/**
 * Callers look up an implementation by this interface type rather than constructing one, so any
 * method added here must also be implemented by the class the factory returns for UserEngine.
 */
public interface UserEngine {  // 接口  方法不允许有方法体
	
	/* 获取各个版块的数据      */
	public List<HomePicBean> getPicList();
	
	/* 获取所有公共信息*/
	public List<PublicBean> getAllPublic();
	
	/* 获取所有信息*/
	public List<News> getNews(Context context,String uid, String username, String sessionid);

	/* 获取同步校历信息*/
    public List<NewThing> getAllthings(Context context,String userid, String username, String sessionid, String count);
	
	/*登入接口*/
	public int login(Context context,String username, String password);

	/*获取用户信息*/
	public Userinfo getUserInfo(Context context,String oUserid, String oUsername,String oSessionid,String userid);
	
	/*发送留言接口*/
	public boolean sendTalk(String oUserid, String oUsername, String oSessionid,String message);
	
	/*获取版本信息*/
	public AppVersion getVersion(String type);
	
	/*获取新闻的对象集合*/
	public List<News2> getNewsList(Context context);
	
	/*获取最新评论列表*/
	public List<DoingComment> getNewsComment(String givenuid,String givenusername,String givensessionid,String doingid);
	
	/*获取news详细信息*/
	public List<News2> getNewsDetail(Context context,String newsid);
	
	/* 发送最新动态评论   */
	public boolean sendNewsComment(String uid,String username,String sessionid,String commentContent,String doingId);
	
	/* 获取某用户话题列表*/
	public List<TopicContentInfo> getuserTopics(Context context,String myuid, String username, String sesionid, String touid);
	
	/* 获取Things信息*/
	public List<Comment> getComment(String uid,String username,String sessionid,String blogid, String userid);

	/*发送门户等评论目前支持   看北航门户  */
	public boolean sendComment(String uid,String username,String sessionid,String userid,String message,String shareid);

	/* 获取私信列表 */
	public List<Mail> getMailList(String uid);

	/**
	 * Takes only a user id and a password, with no session id. It hands back the server's reply as
	 * a String rather than a boolean, so the caller decides success by inspecting that text.
	 */
	public String checkMailPwd(String uid, String pwd);

	/* 获取留言板列表 */
	public List<BHWall> getBhWallList(Context context, String uid,String username, String sessionid);
	
	/* 获取留言板评论列表 */
	public List<BHWallDetail> getWallCommentList(Context context, String uid,String username, String sessionid, String wallId);
	
	/*找回密码*/
	public IauthBean getverifier(String uid, String username,String sessionid,String appId,String state);

	/*论坛首页论坛分类*/
	public List<CateGroies> getCategroiesList(String serviceId);

	/*人人操作*/
	public Share getShareContent(Context context,String userid,String username,String sessionid,String shareid);

	/*分享中的该分享的评论的显示*/
	public List<ShareComment> getShareComment(String uId,String uName,String uSessionId,String shareid);

	/*分享评论的回复*/
	boolean sendCommplain(String uid,String username,String sessionid,String user_id,String message,String fromdevice);
	
	/*转发内容*/
	public boolean zhuanfa(String uid,String username,String sessionid,String type,String typeid,String message,String subject);

	/*上传blog的时候调用的接口*/
	public boolean sendBlog(String oUserid,String oUsername,String oSessionid,String user_id,String subject,String message,String type);
	
	/*获取相册列表*/
	public List<UserAlbum> getuseralbums(Context ct , String oUserid,String oUsername, String oSessionid,String touid);
	
	/*获取人人相册明细*/
	public List<AlbumDetail> getAlbumDetail(Context context,String oUserid,String oUsername,String oSessionid,String albumId,String touid);

	/*获取人人朋友列表*/
	public List<Friends> getFriendsList(Context context, String oUserid, String oUsername,String oSessionid);
	
	/*获取doing，主要是转发加评论时候取doing的值*/
	public DoingDetail getDoingDetail(String uid,String username,String sessionid,String doingId);
	
	/*获取住房幸福墙列表*/
	public List<FaceWallBean> getSmailFaceWalls(String num,String uid,String way,String type);
	
	/*住房幸福墙点赞*/
	public FaceWallBean faceWallUpvote(String uid,String nickName,String photoId);
	
	/*住房幸福墙回复*/
	public boolean replyWall(String uid,String username,String sessionid,String wallid,String pass,String message);

	/*获取笑话正文*/
	public TopicDetail getTheTopicDetail(String uid, String username,String sessionid, String topicid);
	
	/*获取笑话评论列表*/
	public List<TopicReply> getTopicReply(Context ct,String uid, String username, String sessionid,String topicid);
	
	/**
	 * Returns an int, unlike the boolean used by the other send-style calls. The meaning of each
	 * value is set by the implementation, so callers should not treat it as a plain success flag.
	 */
	public int upvotefeed(String uid, String username,String sessionid,String feedid);
	
	/*发送blog评论列表*/
	public boolean sendBlogComment(String uid, String username, String sessionid,String message, String articleid);
	
	/*获取blog正文*/
	public BlogDetail getBlogDetail(String oUserid,String oUsername ,String oSessionid , String blogid) ;
	
	/*聊天首页的添加好友的功能*/
	public List<Friends> SearchFriends(String oUserid,String oUsername, String oSessionid,String tag);
	
	/*聊天首页的添加好友的功能*/
	public boolean checkFriend(String oUserid,String oUsername,String oSessionid,String touid);

	/*聊天首页的添加好友的功能*/
	public String addFriend(String oUserid,String oUsername, String oSessionid,String type,String touid);
	
	/*获取投票列表*/
	public List<PollBean> getpollList(Context ct,String uid,String username, String sessionid);
	
	/**
	 * Month and year are passed as separate strings along with the session triple, and the result
	 * holds the CalendarBean entries for that one month.
	 */
	public List<CalendarBean> getOneMonth(Context context,String userId,String userName, String sessionId, String month, String year);
	
	/*获取投票详细*/
	public PollDetail getPollDetail(String loginUid,String loginName,String pollid);
	
	/*发送投票*/
	public String sendPoll(String loginUid,String loginName,String loginSid,String pollId,String choice,String sex);
	
	/*获取用户消息列表*/
	void getUserMessageList(Context ct,String userId,String userName, String sessionId);
	
	/**
	 * The page and rpp paging values are strings, so any numeric checks or page increments happen
	 * in the caller before this call.
	 */
	public List<Blog> getUserBlogList(Context context,String uid, String username, String sessionid, String uuid, String page, String rpp);
	
	/**
	 * Fetches the feed list for touid using the caller's session triple, and takes no Context,
	 * unlike most of the list getters here.
	 */
	public List<UserFeed> getUserNewFeed(String uid, String username, String sesisionid,String touid);

	/*新生开卡，返回服务器的答复*/
	public String openCard(String name, String birthday, String email);

	/*一卡通激活，返回服务器的答复*/
	public String activateCard(String cardNo, String idNo);
}
