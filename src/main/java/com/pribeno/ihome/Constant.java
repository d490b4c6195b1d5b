/*
 * Shared constants for the app: server base URLs, endpoint file names appended to them, result and
 * status codes, SharedPreferences keys, broadcast action and extra names, and cache file names. As
 * interface fields they are all implicitly public, static and final, so any class can read them
 * through Constant or by implementing it. Most endpoints are bare file names with no host, so
 * callers must join them to the matching base URL; a few are full URLs.
 */
package com.pribeno.ihome;

public interface Constant {

	public static String HOME_URL = "http://campus.example/";
	public static String BASE_URL = "http://campus.example/plugin/mobile/";	
	public static String BASE_URL3 = "http://campus.example/plugin/mobile3/";	
	public static String BASEURL = "http://campus.example/plugin/mobile2/";
	public static String ImageURL = "http://campus.example/attachment/";
	public static String ImageURL2 = "http://campus.example/";
	public static String ImageURL3 = "http://campus.example/ihome/data/avatar/";
	public static String IHome_iauth = "http://campus.example/plugin/iauthClient/api/do_getverifier.php";
	/**
	 * FaceWallURL + "photowallApp/showPhotowall.do" equals do_getFaceWalls, so the photowallApp
	 * paths below (do_upvote, do_uploadface) pair with this base.
	 */
	public static String PRIBENO_URL = "http://203.0.113.10:8080/";
	public static String FaceWallURL = "http://203.0.113.10:8080/WebLog/";
	// 登录数据返回类型和 一些参数
	public static String dingcanAPk = "http://dining.example/idinner/quick_app.apk";
	public static String dingcanHome = "http://dining.example/idinner/";
	/**
	 * Equal to SUCCESS; int fields without a modifier are still public static final here.
	 */
	int containsZz = 0;
	/**
	 * Values overlap across groups: LOGIN_SUCCESS and LOGIN_SECCESS are both 200, NETWORKERROR and
	 * LOGIN_ERROR_ACCOUNT_PASS are both 3, HAS_NEW_VERSION equals FAIL (1) and IS_NEW_VERSION
	 * equals UNKNOWERROR (2), so a bare value cannot tell which group it came from.
	 */
	int SUCCESS = 0;
	int LOGIN_SUCCESS = 200;
	int FAIL = 1;
	int LOGIN_FAIL  = 400;
	int UNKNOWERROR = 2;
	int NETWORKERROR = 3;
	int SERVER_ERROR = 500;
	int SERVER_UNAVAILABLE = 4;
	int LOGIN_SECCESS = 200;
	int LOGIN_ERROR_ACCOUNT_PASS = 3;
	int HAS_NEW_VERSION = 1;
	int IS_NEW_VERSION = 2;
	int LOGIN_ERROR = 5;
	
	/**
	 * pagesize and currentpage are kept as strings, unlike the int CHATPAGER.
	 */
	String pagesize = "1000";
	int CHATPAGER = 60;
	String currentpage = "1";
	String MY_NEWS = "my.news";
	String MY_NEWS_DATE = "my.news.date";
	String PASSWORD = "password";
	String USERNAME = "username";
	String  MSG_TYPE = "broadcast";
	// 登录
	String  LOGIN = "do_mobileaccess.php";
	// 列出所以友
	String DO_GETFRIENDSLIST = "do_getfriendslist.php";
	// 友提出添加好友的信息 （数据库中）
	String ADD_FRIEND_QEQUEST = "好友请求";
	// 系统消息 数据库中message.username ="系统消息";
	String SYS_MSG_DIS ="系统消息"; 
	// 系统消息 插入message表时的msg_type
	String SYS_MSG = "sysMsg"; 
	// 所以好友
	String ALL_FRIEND = "所有好友";
	// 未分组好友
	String NO_GROUP_FRIEND = "未分组好友";
	// 服务设置配置文件名
	String LOGIN_SET = "ihome_login_set";
	// 是否第一次启动时，要用来引用。
	String IS_FIRSTSTART = "isFirstStart";
	// 是否自动监听，要是选了自动登录前提是要保存了密码。
	String IS_AUTOLOGIN = "isAutoLogin";
	String IS_ONLINE = "is_online";
	String IS_REMEMBER = "isRemember";
	// 设置你所以好友的信息
	String DO_GETMESSAGES = "do_getmessages.php";

	
	/**
	 * These names identify local cache files, not server endpoints.
	 */
	String FRIENDSLIST_FILE = "FriendsList_file";// 所有好友缓存文件名称  
	String DO_GETALLTHING_FILE = "allthing_file";// 所有通知/拥挤缓存文件名称
	String DO_GETMESSAGES_FILE = "message_file";// 所有未读/聊天记录条件缓存文件名称
	
	
	String MS_FORMART = "yyyy-MM-dd HH:mm:ss"; // 聊天记录中的格式
	// 服务:信息接收到。
	String NEW_MESSAGE_ACTION = "roster.newmessage";
	// 请求添加好友
	String ROSTER_SUBSCRIPTION = "roster.subscribe";
	String ROSTER_SUB_FROM = "roster.subscribe.from";

	String ROSTER_UPDATED = "roster.updated";
	String ROSTER_UPDATED_KEY = "roster.updated.key";

	// 经常更新用户在线状态。
	String ROSTER_PRESENCE_CHANGED = "roster.presence.changed";
	String ROSTER_PRESENCE_CHANGED_KEY = "roster.presence.changed.key";
	// 删除好友
	String ROSTER_DELETED = "roster.deleted";
	String ROSTER_DELETED_KEY = "roster.deleted.key";
	// 添加好友
	String ROSTER_ADDED = "roster.added";
	String ROSTER_ADDED_KEY = "roster.added.key";
	// 临时的 数据库表名 跟上面的名是互递关系。
	String NOTICE_ID = "notice.id";
	String QUNGROUP_FILE = "group_file";// 创建群组
	
	// 我的动态列表
	String DO_GETALLTHING = "do_getallthings_2.php";
	// 个人动态
	String do_getuserthing = "do_getuserthings.php";
	// 通知列表
	String DO_GETBLOGLIST = "do_getbloglist.php";
	// 通知详情
	String do_getBlogDetail = "do_gettheblog.php";
	// 我的评论
	String do_getuserTopic = "do_getusertopics.php";

	// 日志评论
	String do_getComment = "do_getblogreplylist.php";
	// 发送日志评论
	String do_replayBlog = "do_addblogreply.php";
	String do_getNews="do_getnewslist.php";
	//获取新闻
		String getNewsList="getnewslist.php";
		String getNewsDetail="getnews.php";
		
	String do_sendBlog = "do_addblog.php";
	// 通知相关
	// 通知相关 内容
	String do_getTopicContent = "do_getthetopic.php";
	// 通知相关 回复
	String do_topicreply = "do_topicreply.php";
	// 足迹相关
	// 足迹 内容
	String do_getDoingDeatil = "do_gettherecording.php";
	String do_sendSQ = "do_addcomplain.php";
	// 足迹 回复
	String do_getNewsComment = "do_gettherecordingreply.php";
	// 回复足迹
	String do_sendNewsComment = "do_addnewsreply.php";
	// 足迹/或足迹回复点赞
	String do_upvote = "photowallApp/addpraise.do";
	// 足迹说点儿什么
	String do_sendTalk = "do_addtrack.php";
	// 转发
	// 回复
	String do_getShareComment = "do_getsharereplylist.php";
	// 回复转发
	String do_sendShareComment = "do_addsharereply.php";
	// 转发点赞
	String do_upvotefeed = "upvotefeed.php";
	// 转发
	String do_zhuanfa = "do_addshare.php";
	// 交友主题/交友回复
	String do_getBhWall = "do_getwalllist.php";
	/**
	 * A full URL on the 8080 host, so it is used without a base.
	 */
	String do_getFaceWalls = "http://203.0.113.10:8080/WebLog/photowallApp/showPhotowall.do";
	// 交友回复
	String do_getBhwallInfo = "do_getthewall.php";
	// 交友发帖
	String do_replyWall = "do_addwallreply.php";
	// 投票列表
	String do_getpolllist = "do_getpolllist.php";
	// 投票结果
	String do_getthepoll = "do_getthepoll.php";
	// 投票/回复
	String do_sendpoll = "do_addthepoll.php";
	// 参赛相册
	String do_getalbum = "do_getuserphotoalbum.php";
	// 相册中的照片
	String do_getalbumpic = "do_getselectphotoalbum.php";
	// 投票回复列表
	String do_getpic = "http://campus.example/plugin/mobile3/do_getFPnews.php";
	// 获取静态数据
	String do_getPublic = "/plugin/mobile3/public.php";
	// 获取大赛本校版本和APK下载地址
	String do_getAppVersion = "do_getappversion.php";
	// 参赛照片上传
	String do_sendPhoto = "do_uploadfile.php";
	// 修改头像/照片上传  photowallApp/upload.do
	String do_uploadface = "photowallApp/upload.do";
		// haveLike
	String do_checkFriend = "do_cpfriend.php";
	//搜索
	String do_search = "do_search.php";
	
	//获取用户信息
	String DO_GETUSERINFO = "do_getuserinfo.php";
	//校历
	String do_oneMonthCalendar  = "do_getmontharrange.php";
	// sharePreference中的标识
	
	String IS_NOVISIBLE = "isNovisible";
	/**
	 * Preference key names, not the host, port or service values themselves.
	 */
	String XMPP_HOST = "xmpp_host";
	String XMPP_PORT = "xmpp_port";
	String XMPP_SEIVICE_NAME = "xmpp_service_name";
	String XMPP_CONNECTION_CLOSED = "xmpp_connection_closed";
	String RECONNECT_STATE = "reconnect_state";

	// 临时
	String ACTION_SYS_MSG = "action_sys_msg";
	String ACTION_RECONNECT_STATE = "action_reconnect_state";
	
	String DO_GETTHESHARE = "do_gettheshare.php";
	String news_home ="http://newsstore.example/" ;
	
	/**
	 * Operation codes are two-character strings, so they must be compared as strings: "00" add,
	 * "01" rename, "02" remove.
	 */
	String rename ="01" ;
	String remove ="02" ;
	String add ="00" ;
	
	//首页界面缓存
	String cacheWall = "WallListcache_file";
	String cacheWallComment = "wallComment_file";
	String cacheNews = "newscache_file";
	String cacheSchoolCalendar = "oneMonth_file";
	
	//邮箱
	String mail_checkPassword = "ihome/user/authenticate.do";
	String mail_list = "ihome/email/listMailInfos.do";
	String mail_pwd = "mail_pwd";
	String mail_uid = "mail_uid";
	
	
	
	/**
	 * Boolean values paired with the RECONNECT_STATE key and ACTION_RECONNECT_STATE action.
	 */
	boolean RECONNECT_STATE_SUCCESS = true;
	boolean RECONNECT_STATE_FAIL = false;
	String RELOGIN = "relogin";
	
}
