/*
 * Turns a share record into display fields. getShareText reads the session triple, share_type and
 * share_typeid from its input map and builds a request map. For the doing and blog types it then
 * fetches the target through a private loader, which posts the map as JSON with HttpUtil and
 * parses the reply with GsonUtils. The caller gets a new map keyed text, username, userid, image
 * and isavailable.
 */
package com.pribeno.ihome.engine.impl;

import com.pribeno.ihome.bean.BlogDetail;
import com.pribeno.ihome.bean.DoingDetail;
import com.pribeno.ihome.bean.TopicContentInfo;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/*分享时跳转到详情取数据的代码实现*/
public class ShowShareDeatilDataImpl {
	
	/**
	 * share_type must be present, because equalsIgnoreCase is called on it directly and a missing
	 * key throws NullPointerException. The input map is only read; the results go into a fresh
	 * map.
	 */
	public HashMap<String,String> getShareText(HashMap<String,String> shareDeatilMap){
		HashMap<String,String> textMap = new HashMap<String, String>();
		String sess_username = shareDeatilMap.get("s_username");
		String sess_userid = shareDeatilMap.get("s_userid");
		String sess_sessionid = shareDeatilMap.get("s_sessionid");
		String share_type = shareDeatilMap.get("share_type");
		String share_typeid = shareDeatilMap.get("share_typeid");
		if(share_type.equalsIgnoreCase("doing")){
			Map<String,String> datamap = new HashMap<String, String>();
			datamap.put("sess_userid", sess_userid);
			datamap.put("sess_username", sess_username);
			datamap.put("sess_sessionid", sess_sessionid);
			datamap.put("doingid", share_typeid);
			DoingDetail sharedoinginfo = loadTheRecord(datamap);
			// A null bean falls to the else branch, which fills every key with an empty string and
			// sets isavailable to false. This happens when no reply arrives or the reply fails to
			// parse.
			if(sharedoinginfo!=null){
				textMap.put("text", sharedoinginfo.news_text);
				textMap.put("username", sharedoinginfo.news_username);
				textMap.put("userid", sharedoinginfo.news_userid);
				if(sharedoinginfo.news_pic != ""){
					textMap.put("image", sharedoinginfo.news_pic);
				}else{
					textMap.put("image", "");
				}
				textMap.put("isavailable", "true");
			}else{
				textMap.put("text", "");
				textMap.put("username", "");
				textMap.put("userid", "");
				textMap.put("image", "");
				textMap.put("isavailable", "false");
			}
		}else if(share_type.equalsIgnoreCase("blog")){
			Map<String,String> datamap = new HashMap<String, String>();
			datamap.put("sess_userid", sess_userid);
			datamap.put("sess_username", sess_username);
			datamap.put("sess_sessionid", sess_sessionid);
			datamap.put("blogid", share_typeid);
			BlogDetail shareblog = loadTheBlog(datamap);
			if(shareblog!=null){
				// Title and body are joined by a newline, so a blog titled Trip with body Day one
				// yields Trip on the first line and Day one on the next.
				textMap.put("text", shareblog.blog_title+"\n" + shareblog.blog_text);
				textMap.put("username", shareblog.blog_author);
				textMap.put("userid", shareblog.blog_authorid);
				if(shareblog.blog_image !=""){
					System.out.println("分享日志图片......"+shareblog.blog_image);
					textMap.put("image", shareblog.blog_image);
				}else{
					textMap.put("image", "");
				}
				textMap.put("isavailable", "true");
			}else{
				textMap.put("text", "");
				textMap.put("username", "");
				textMap.put("userid", "");
				textMap.put("image", "");
				textMap.put("isavailable", "false");
			}
		}else if(share_type.equalsIgnoreCase("thread")){
			Map<String,String> datamap = new HashMap<String, String>();
			datamap.put("sess_userid", sess_userid);
			datamap.put("sess_username", sess_username);
			datamap.put("sess_sessionid", sess_sessionid);
			datamap.put("topic_id", share_typeid);
			loadTheTopic(datamap);
		}else if(share_type.equalsIgnoreCase("pic")){
			Map<String,String> datamap = new HashMap<String, String>();
			datamap.put("sess_userid", sess_userid);
			datamap.put("sess_username", sess_username);
			datamap.put("sess_sessionid", sess_sessionid);
			datamap.put("picid", share_typeid);
			//Map 转为 JSON 传输   没做。。。。
		}else if(share_type.equalsIgnoreCase("album")){
			
		}else{
			textMap.put("text", "");
			textMap.put("username", "");
			textMap.put("userid", "");
			textMap.put("image", "");
			textMap.put("isavailable", "false");
		}
		
		return textMap;
	}


	private TopicContentInfo loadTheTopic(Map<String, String> params) {
		return null;
	}

	/**
	 * Posts the request map, which carries blogid. A null reply gives null; otherwise the parsed
	 * BlogDetail is returned.
	 */
	private BlogDetail loadTheBlog(Map<String, String> params) {
        String url = "http://ihome.example/plugin/mobile2/do_gettheblog.php";
        String json = HttpUtil.sendPostJson(url,params);
        if(json!=null){
        	return GsonUtils.json2bean(json, BlogDetail.class);
        }else if(json==null){
        	return null;
        }
		return null;
	}

	/**
	 * Works like loadTheBlog, with doingid in the map. Any exception thrown while parsing is
	 * printed and turned into a null result.
	 */
	private DoingDetail loadTheRecord(Map<String, String> params) {
        String url = "http://ihome.example/plugin/mobile/do_gettherecording.php";
        String json = HttpUtil.sendPostJson(url,params);
        if(json!=null){
        	try {
        		return GsonUtils.json2bean(json, DoingDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }else if(json==null){
        	return null;
        }
		return null;
	}
}
