/*
 * Wraps the server calls for posts (publishing, deleting, collecting, commenting, praising,
 * reporting, detail, comment and post lists, publish and visibility changes) and turns each JSON
 * reply into a Response holding a result flag, a reason code and sometimes an object. Most methods
 * check network access and then login status in data.now_status before calling the matching method
 * on a new post instance. On success some methods also write to the local tables TablePost and
 * TableCollects, or to static fields in data such as GetDetail, comments and the post lists, which
 * other code reads. For list pages, a null last id replaces the stored list, any other value
 * appends to it, and a page shorter than 20 items reports that no more pages remain.
 */
package jdyl.gdream.controller;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.business.Response_Code;
import jdyl.gdream.business.post;
import jdyl.gdream.database.TableCollects;
import jdyl.gdream.database.TableComments;
import jdyl.gdream.database.TablePost;
import jdyl.gdream.model.Comment;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields: each call builds its own post and Response, so all state shared between calls
 * lives in data and in the local tables.
 */
public class PostFront {
	/**
	 * Sends a new post with its thumbnail and original picture files plus their codes and the
	 * ratio; on success the Response object is the new post's "pid" string.
	 */
	public Response save(String content,File thumb,String tcode,File oriPic,String ocode,String ratio){
		Response response = new Response("publish");
		post post = new post();
		// The network check runs before the login check, so a caller that is offline and logged
		// out gets C100_net_error, not C11_isnot_login.
		if(data.now_status.isNetAccess()){
			if(data.now_status.getIslogined()){
				
		// This local JSONObject named data hides the class data for the rest of the block, which
		// is why the status checks above must run before it and why later lines in other methods
		// spell out jdyl.gdream.transport.data in full.
		JSONObject data = post.save(content, thumb, tcode, oriPic, ocode, ratio);
		if(data!=null){
			try {
        		// getString returns the text form even when the server sends the code as a number,
        		// so the reply is compared as text with String.valueOf(Response_Code.success).
        		if(data.getString("code").equals(String.valueOf(Response_Code.success))){
        			response.setObject(data.getString("pid"));
        			response.setResult(true);
        		}else{
        			response.setResult(false);
        			// The server's code becomes the reason, so it must be integer text; parseInt
        			// throws NumberFormatException otherwise, and only JSONException is caught
        			// below.
        			response.setReason(Integer.parseInt(data.getString("code")));
        		}
        	} catch (JSONException e) {
        		response.setResult(false);
        		response.setReason(Response_Code.C25_json_read_error);
        	}
		}else{
			response.setResult(false);
    		response.setReason(Response_Code.C24_response_null);
		}
			}else{
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}
		return response;
	}
	
	/**
	 * Asks the server to delete the post; no local table or shared list is changed here, even on
	 * success.
	 */
	public Response delete(String pid){
		Response response = new Response("delete");
		post post = new post();
		if(data.now_status.isNetAccess()){
			if(data.now_status.getIslogined()){
				
		JSONObject data = post.delete(pid);
		if(data!=null){
			try {
        		if(data.getString("code").equals(String.valueOf(Response_Code.success))){
        			response.setResult(true);
        		}else{
        			response.setResult(false);
        			response.setReason(Integer.parseInt(data.getString("code")));
        		}
        	} catch (JSONException e) {
        		response.setResult(false);
        		response.setReason(Response_Code.C25_json_read_error);
        	}
		}else{
			response.setResult(false);
    		response.setReason(Response_Code.C24_response_null);
		}
			}else{
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}
		return response;
	}
	
	/**
	 * Collects a post on the server, and only after the server reports success records it in
	 * TableCollects under the uid taken from data.cookie.
	 */
	public Response collect(final String ADDpid){
		Response response = new Response("collect");
		post post = new post();
		if(data.now_status.isNetAccess()){
			if(data.now_status.getIslogined()){
				
		JSONObject data = post.collect(ADDpid);
		if(data!=null){
			try {
        		if(data.getString("code").equals(String.valueOf(Response_Code.success))){
        			// The local copy is written only after the server accepts, so a failed request
        			// leaves the local collect table unchanged.
        			TableCollects.AddCollect(ADDpid, jdyl.gdream.transport.data.cookie.getUid());
        			response.setResult(true);
        		}else{
        			response.setResult(false);
        			response.setReason(Integer.parseInt(data.getString("code")));
        		}
        	} catch (JSONException e) {
        		response.setResult(false);
        		response.setReason(Response_Code.C25_json_read_error);
        	}
		}else{
			response.setResult(false);
    		response.setReason(Response_Code.C24_response_null);
		}
			}else{
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}
		return response;
	}
	
	/**
	 * Posts a comment for the given post with the given Uid as the author, and on success returns
	 * the new comment id as the Response object.
	 */
	public Response comment(String pid,String Uid,String content){
		Response response = new Response("comment");
		post post = new post();
	
		if(data.now_status.isNetAccess()){
			if(data.now_status.getIslogined()){
				
		JSONObject data = post.comment(pid, Uid, content);
		if(data!=null){
			try {
        		if(data.getString("code").equals(String.valueOf(Response_Code.success))){
        			response.setResult(true);
        			// data.get returns the raw JSON value, so the object may be a number or a
        			// string, depending on what the server sent. The result is already true here,
        			// so a missing "cid" throws, and the catch sets it back to false with
        			// C25_json_read_error.
        			response.setObject(data.get("cid"));
        		}else{
        			response.setResult(false);
        			response.setReason(Integer.parseInt(data.getString("code")));
        		}
        	} catch (JSONException e) {
        		response.setResult(false);
        		response.setReason(Response_Code.C25_json_read_error);
        	}
		}else{
			response.setResult(false);
    		response.setReason(Response_Code.C24_response_null);
		}
			}else{
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}
		return response;
	}
	
	/**
	 * Praises a post on the server; on success TablePost.Praise updates the stored copy so local
	 * counts follow the server.
	 */
	public Response praise(final String pid){
		Response response = new Response("praise");
		post post = new post();

		
		
		if(data.now_status.isNetAccess()){
			if(data.now_status.getIslogined()){
				
		JSONObject data = post.praise(pid);
		if(data!=null){
			try {
        		if(data.getString("code").equals(String.valueOf(Response_Code.success))){
        			TablePost.Praise(pid);
        			response.setResult(true);
        		}else{
        			response.setResult(false);
        			response.setReason(Integer.parseInt(data.getString("code")));
        		}
        	} catch (JSONException e) {
        		response.setResult(false);
        		response.setReason(Response_Code.C25_json_read_error);
        	}
		}else{
			response.setResult(false);
    		response.setReason(Response_Code.C24_response_null);
		}
			}else{
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}
		return response;
	}
	
	/**
	 * Shows the stored copy first, then refreshes it from the server. The cached step runs before
	 * any network or login check, so an offline user still sees a stored post, though the Response
	 * reports failure.
	 */
	public Response detail(String pid,Context context){
		Response response = new Response("detail");
		post post = new post();
		
		// If the post is in TablePost, this sets GetDetail and broadcasts at once, before the
		// slower server request below.
		TryGetDBPost(pid, context);
		
		if(data.now_status.isNetAccess()){
			if(data.now_status.getIslogined()){
				
		JSONObject data = post.detail(pid);
		if(data!=null){
			try {
        		if(data.getString("code").equals(String.valueOf(Response_Code.success))){
        			
        			// Builds a Post from the reply's top-level fields, then saves it to TablePost
        			// and makes it the shared GetDetail, replacing the cached copy set above.
        			Post d = GetPostFromJson(data);
        			TablePost.UpdataOrAddPost(d);
        			// No broadcast follows on this path; the caller learns of the fresh copy
        			// through the Response result.
        			jdyl.gdream.transport.data.GetDetail = d;
        			
        			response.setResult(true);
        			
        		}else{
        			response.setResult(false);
        			response.setReason(Integer.parseInt(data.getString("code")));
        		}
        	} catch (JSONException e) {
        		response.setResult(false);
        		response.setReason(Response_Code.C25_json_read_error);
        	}
		}else{
			response.setResult(false);
    		response.setReason(Response_Code.C24_response_null);
		}
			}else{
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}
		return response;
	}

	
	/**
	 * Maps one JSON post to a Post, reading each key by the column name that TablePost returns, so
	 * JSON keys and table columns must match. p is created before any key is read, so a missing
	 * required key leaves a partly filled Post, not null.
	 */
	private Post GetPostFromJson(JSONObject json){
		Post p = null;
		try {
			p = new Post();
			p.setPid(json.getString(TablePost.getPid()));
			p.setTime(json.getString(TablePost.getTime()));
			p.setUid(json.getString(TablePost.getUid()));
			p.setNickname(json.getString(TablePost.getNickname()));
			p.setThumb(json.getString(TablePost.getThumb()));
			p.setContent(json.getString(TablePost.getContent()));
			p.setAvator(json.getString(TablePost.getAvator()));
			// Count fields fall back to "0" when empty or when the value is JSON null, which
			// getString returns as the text "null". For example, a numPraise of null becomes "0",
			// while "12" is kept.
			if(!json.getString(TablePost.getNumPraise()).equals("")&&!json.getString(TablePost.getNumPraise()).equals("null")){
    			p.setNumPraise(json.getString(TablePost.getNumPraise()));
    		}else{
    			p.setNumPraise("0");
    		}
    		if(!json.getString(TablePost.getNumComment()).equals("")&&!json.getString(TablePost.getNumComment()).equals("null")){
    			p.setNumComment(json.getString(TablePost.getNumComment()));
    		}else{
    			p.setNumComment("0");
    		}
    		if(!json.getString(TablePost.getNumCollect()).equals("")&&!json.getString(TablePost.getNumCollect()).equals("null")){
    			p.setNumCollect(json.getString(TablePost.getNumCollect()));
    		}else{
    			p.setNumCollect("0");
    		}
			// isPraised, ratio and isCollected have no fallback: if one of them is missing, the
			// catch stops filling and the fields after it stay unset.
			p.setIsPraised(json.getString(TablePost.getIsPraised()));
			p.setRatio(json.getString(TablePost.getRatio()));
			
			p.setIsCollected(json.getString(TablePost.getIsCollected()));
			
			// era is optional: if it is absent, empty or "null" it is set to "2".
			boolean haset = json.has("era");
			if(haset){
				if(!json.getString("era").equals("null")&&!json.getString("era").equals("")){
					p.setEra(json.getString("era"));
				}else{
					p.setEra("2");
				}
			}else{
				p.setEra("2");
			}
			
			// isPublic, isHot and isPublish below follow the same rule as era, with "false" as the
			// fallback.
			boolean hasPublic = json.has("isPublic");
			if(hasPublic){
				if(!json.getString("isPublic").equals("null")&&!json.getString("isPublic").equals("")){
					p.setIsPublic(json.getString("isPublic"));
				}else{
					p.setIsPublic("false");
				}
			}else{
				p.setIsPublic("false");
			}
			
			boolean hasHot = json.has("isHot");
			if(hasHot){
				if(!json.getString("isHot").equals("null")&&!json.getString("isHot").equals("")){
					p.setIsHot(json.getString("isHot"));
				}else{
					p.setIsHot("false");
				}
			}else{
				p.setIsHot("false");
			}
			
			boolean hasPublish = json.has("isPublish");
			if(hasPublish){
				if(!json.getString("isPublish").equals("null")&&!json.getString("isPublish").equals("")){
					p.setIsPublish(json.getString("isPublish"));
				}else{
					p.setIsPublish("false");
				}
			}else{
				p.setIsPublish("false");
			}
			
		} catch (JSONException e) {
			// The error is only printed; the caller still receives p with the fields filled before
			// the failing key.
			e.printStackTrace();
		}
		return p;
		
	}
	
	/**
	 * Reads the post from TablePost and, if found, puts it in GetDetail and broadcasts an intent
	 * with action "GetDetail", so any receiver registered for that action can show the cached
	 * copy. Nothing happens when the post isn't stored.
	 */
	private void TryGetDBPost(String pid,Context context){
		Post d = TablePost.GetPost(pid);
		if(d!=null){
			jdyl.gdream.transport.data.GetDetail = d;
			Intent intent = new Intent();
			intent.setAction("GetDetail");
			context.sendBroadcast(intent);
		}
	}
	
	
	/**
	 * Loads one page of comments after lastCid, or the first page when lastCid is null. Only
	 * network access is checked, so this works for logged-out users. The Response object is "true"
	 * when another page may follow.
	 */
	public Response cmtList(String pid,String lastCid){
		Response response = new Response("cmtList");
		post post = new post();
		
		if(!data.now_status.isNetAccess()){
			if(!data.now_status.isNetAccess()){
				response.setResult(false);
				response.setReason(Response_Code.C100_net_error);
			}
		}else{
			
			JSONObject data = post.cmtList(pid, lastCid);
			if(data!=null){
				
				try {
			
					if(data.getString("code").equals(String.valueOf(Response_Code.success))){

						List<Comment> clist = new ArrayList<Comment>();
						Comment c;
						JSONObject json;
						
						// This works whether "comments" arrives as an array or as a string holding
						// one, since getString returns the array's text in both cases.
						JSONArray jsonarray = new JSONArray(data.getString("comments"));
						for(int i=0;i<jsonarray.length();i++){
							
							json = jsonarray.getJSONObject(i);
							
							c = new Comment();
							
							// Each comment's keys are read by the column names from TableComments;
							// one missing key aborts the whole page with C25_json_read_error.
							c.setPid(json.getString(TableComments.getPid()));
							c.setUid(json.getString(TableComments.getUid()));
							c.setContent(json.getString(TableComments.getContent()));
							c.setNickname(json.getString(TableComments.getNickname()));
							c.setCid(json.getString(TableComments.getCid()));
							c.setTime(json.getString(TableComments.getTime()));
							c.setAvator(json.getString(TableComments.getAvator()));
							// subnickname and subuid are optional and are set only when present,
							// so comments without them leave those fields unset.
							if(json.has(TableComments.getSubnickname())){
								c.setSubnickname(json.getString(TableComments.getSubnickname()));
								
							}
							if(json.has(TableComments.getSubuid())){
								c.setSubuid(json.getString(TableComments.getSubuid()));
							}
							clist.add(c);
						}
						
						
						// A null lastCid marks a first page: the old list is cleared, which also
						// empties it for anyone still holding that object, and then replaced by
						// the new one. Later pages are appended.
						if(lastCid==null){
							jdyl.gdream.transport.data.comments.clear();
							jdyl.gdream.transport.data.comments = clist;
						}else{
							jdyl.gdream.transport.data.comments.addAll(clist);
						}
						
						// Pages hold 20 comments: 7 returned gives "false", 20 gives "true". A
						// last page of exactly 20 still says "true", and the next call then
						// returns 0 and says "false".
						if(clist.size()<20){
							response.setObject("false");
						}else{
							response.setObject("true");
						}
						
						
						response.setResult(true);
						
					}else{
						response.setResult(false);
						response.setReason(Integer.parseInt(data.getString("code")));
					}
				} catch (JSONException e) {
					response.setResult(false);
					response.setReason(Response_Code.C25_json_read_error);
				}
			}else{
				response.setResult(false);
				response.setReason(Response_Code.C24_response_null);
			}
		}
		return response;
	}
	
	
	/**
	 * Fetches one page of posts of the given type ("0" to "9"), after lastPid or from the start
	 * when it is null, for uid where the type needs one. It fills the matching shared list and
	 * also queues a local save.
	 */
	public Response postList(final String type,String lastPid,final String uid){
		Response response = new Response("postList");
		post post = new post();
		
		if(!data.now_status.isNetAccess()){
				response.setResult(false);
				response.setReason(Response_Code.C100_net_error);
		}else{

			// Logged-out users may load only types "0", "1", "6", "7", "8" and "9"; any other
			// type, for example "2", returns C11_isnot_login before any request is sent.
			if(!data.now_status.getIslogined()){
				if(!type.equals("0")){
					if(!type.equals("1")){
						if(!type.equals("6")){
							if(!type.equals("7")){
								if(!type.equals("8")){
									if(!type.equals("9")){
								response.setResult(false);
								response.setReason(Response_Code.C11_isnot_login);
								return response;
										}
									}
								}
							}
						}
					}
				}
			
			
			JSONObject data = post.postlist(type,lastPid,uid);
			if(data!=null){
				try {
					
					if(data.getString("code").equals(String.valueOf(Response_Code.success))){

						List<Post> plist = new ArrayList<Post>();
						Post p;
						JSONObject json;
						
						JSONArray jsonarray = new JSONArray(data.getString("posts"));
						for(int i=0;i<jsonarray.length();i++){
							
							json = jsonarray.getJSONObject(i);
							// Each post goes through GetPostFromJson, so missing optional fields
							// take the defaults set there.
							p = GetPostFromJson(json);
							plist.add(p);
							
						}
							
						// The type selects which shared list receives the page, with the same
						// replace-or-append rule as cmtList. A type outside "0" to "9" fills no
						// list, yet still reports success and is passed to the local save.
						if(type.equals("0")){
							if(lastPid==null){
								jdyl.gdream.transport.data.HotPostLists.clear();
								jdyl.gdream.transport.data.HotPostLists = plist;
							}else{
								jdyl.gdream.transport.data.HotPostLists.addAll(plist);												
							}
						}else if(type.equals("1")){
							if(lastPid==null){
								jdyl.gdream.transport.data.NewPostLists.clear();
								jdyl.gdream.transport.data.NewPostLists = plist;
							}else{
								jdyl.gdream.transport.data.NewPostLists.addAll(plist);
							}
						}else if(type.equals("2")){
							if(lastPid==null){
								jdyl.gdream.transport.data.FollowPostLists.clear();
								jdyl.gdream.transport.data.FollowPostLists = plist;
							}else{
								jdyl.gdream.transport.data.FollowPostLists.addAll(plist);
							}
							
						}else if(type.equals("3")){
							if(lastPid==null){
								jdyl.gdream.transport.data.CollectPostLists.clear();
								jdyl.gdream.transport.data.CollectPostLists = plist;
							}else{
								jdyl.gdream.transport.data.CollectPostLists.addAll(plist);
							}
						
						}else if(type.equals("4")){
							if(lastPid==null){
								jdyl.gdream.transport.data.OnePersonPostlists.clear();
								jdyl.gdream.transport.data.OnePersonPostlists = plist;
							}else{
								jdyl.gdream.transport.data.OnePersonPostlists.addAll(plist);
							}
				
						}else if(type.equals("5")){
							if(lastPid==null){
								jdyl.gdream.transport.data.MyPostlists.clear();
								jdyl.gdream.transport.data.MyPostlists = plist;
							}else{
								jdyl.gdream.transport.data.MyPostlists.addAll(plist);
							}
						
						}else if(type.equals("6")){
							if(lastPid==null){
								jdyl.gdream.transport.data.GuDaiPostLists.clear();
								jdyl.gdream.transport.data.GuDaiPostLists = plist;
							}else{
								jdyl.gdream.transport.data.GuDaiPostLists.addAll(plist);
							}
				
						}else if(type.equals("7")){
							if(lastPid==null){
								jdyl.gdream.transport.data.JinDaiPostLists.clear();
								jdyl.gdream.transport.data.JinDaiPostLists = plist;
							}else{
								jdyl.gdream.transport.data.JinDaiPostLists.addAll(plist);
							}
						
						}else if(type.equals("8")){
							if(lastPid==null){
								jdyl.gdream.transport.data.XianDaiPostLists.clear();
								jdyl.gdream.transport.data.XianDaiPostLists = plist;
							}else{
								jdyl.gdream.transport.data.XianDaiPostLists.addAll(plist);
							}
		
						}else if(type.equals("9")){
							if(lastPid==null){
								jdyl.gdream.transport.data.WeiLaiPostLists.clear();
								jdyl.gdream.transport.data.WeiLaiPostLists = plist;
							}else{
								jdyl.gdream.transport.data.WeiLaiPostLists.addAll(plist);
							}
			
						}
			
						// Uses the same 20-item page rule as cmtList: fewer than 20 posts sets
						// "false", meaning no further page.
						if(plist.size()<20){
							response.setObject("false");
						}else{
							response.setObject("true");
						}
						
						
						
						// The save runs on its own thread and this method does not wait for it. On
						// a first page, plist is the same object the shared list field now holds.
						TryUpdateLocalPostList(type,uid,plist);
						
						response.setResult(true);
					}else{
						response.setResult(false);
						response.setReason(Integer.parseInt(data.getString("code")));
					}
				} catch (JSONException e) {
					response.setResult(false);
					response.setReason(Response_Code.C25_json_read_error);
				}
			}else{
				response.setResult(false);
				response.setReason(Response_Code.C24_response_null);
			}
		}
		
		return response;
	}
	
	/**
	 * Starts a new thread for each call, which writes the page to local storage through
	 * TableCollects keyed by type and uid. Nothing reports when it finishes or whether it failed.
	 */
	public void TryUpdateLocalPostList(final String type,final String uid,final List<Post> plist){
		Thread mThread = new Thread(){
			public void run(){
				TableCollects.TryUpdateLocalPostList(type, uid, plist);
			}
		};
		mThread.start();
	}
	
	/**
	 * Fills the shared list for a type from local storage, for example to show something before a
	 * server page arrives. It returns true whenever TableCollects returns a list, even an empty
	 * one, and for a type outside "0" to "9" it returns true without storing anything.
	 */
	public Boolean TryGetlocalPostList(String type,String uid){
		Boolean found;
		List<Post> plist = TableCollects.GetlocalPostList(type, uid);
		if(plist!=null){
			
			if(type.equals("0")){
				// As in postList, the old list is cleared before the field is pointed at the
				// loaded list.
				jdyl.gdream.transport.data.HotPostLists.clear();
				jdyl.gdream.transport.data.HotPostLists = plist;
			}else if(type.equals("1")){
				jdyl.gdream.transport.data.NewPostLists.clear();
				jdyl.gdream.transport.data.NewPostLists = plist;
			}else if(type.equals("2")){
				jdyl.gdream.transport.data.FollowPostLists.clear();
				jdyl.gdream.transport.data.FollowPostLists = plist;
			}else if(type.equals("3")){
				jdyl.gdream.transport.data.CollectPostLists.clear();
				jdyl.gdream.transport.data.CollectPostLists = plist;
			}else if(type.equals("4")){
				jdyl.gdream.transport.data.OnePersonPostlists.clear();
				jdyl.gdream.transport.data.OnePersonPostlists = plist;
			}else if(type.equals("5")){
				jdyl.gdream.transport.data.MyPostlists.clear();
				jdyl.gdream.transport.data.MyPostlists = plist;
			}else if(type.equals("6")){
				jdyl.gdream.transport.data.GuDaiPostLists.clear();
				jdyl.gdream.transport.data.GuDaiPostLists = plist;
			}else if(type.equals("7")){
				jdyl.gdream.transport.data.JinDaiPostLists.clear();
				jdyl.gdream.transport.data.JinDaiPostLists = plist;
			}else if(type.equals("8")){
				jdyl.gdream.transport.data.XianDaiPostLists.clear();
				jdyl.gdream.transport.data.XianDaiPostLists = plist;
			}else if(type.equals("9")){
				jdyl.gdream.transport.data.WeiLaiPostLists.clear();
				jdyl.gdream.transport.data.WeiLaiPostLists = plist;
			}
			
			found = true;
		}else{
			found = false;
		}
		return found;
	}

	
/**
 * Removes a collect on the server and, only after success, deletes the local TableCollects row for
 * the current cookie uid, mirroring collect.
 */
public Response delCollect(final String pid){
		
		Response response = new Response("delCollect");
		post post = new post();
		
		if(data.now_status.isNetAccess()){
			if(data.now_status.getIslogined()){
				
		JSONObject data = post.delCollect(pid);
		if(data!=null){
			
			try {
        		if(data.getString("code").equals(String.valueOf(Response_Code.success))){
        			
        			TableCollects.delCollect(pid, jdyl.gdream.transport.data.cookie.getUid());
        			
        			response.setResult(true);
        		}else{
        			response.setResult(false);
        			response.setReason(Integer.parseInt(data.getString("code")));    			
        		}
        	} catch (JSONException e) {
        		response.setResult(false);
        		response.setReason(Response_Code.C25_json_read_error);
        	}
		}else{
			response.setResult(false);
    		response.setReason(Response_Code.C24_response_null);
		}
			}else{
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}
		return response;
	}

/**
 * Withdraws a praise on the server and then reverses the local count through TablePost.delPraise,
 * mirroring praise.
 */
public Response delPraise(final String pid){
		
	Response response = new Response("delPraise");
	post post = new post();
	
	if(data.now_status.isNetAccess()){
		if(data.now_status.getIslogined()){
			
	JSONObject data = post.delPraise(pid);
	if(data!=null){
		
		try {
    		if(data.getString("code").equals(String.valueOf(Response_Code.success))){
    			
    			TablePost.delPraise(pid);
    			
    			response.setResult(true);
    		}else{
    			response.setResult(false);
    			response.setReason(Integer.parseInt(data.getString("code")));    			
    		}
    	} catch (JSONException e) {
    		response.setResult(false);
    		response.setReason(Response_Code.C25_json_read_error);
    	}
	}else{
		response.setResult(false);
		response.setReason(Response_Code.C24_response_null);
	}
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C11_isnot_login);
		}
	}else{
		response.setResult(false);
		response.setReason(Response_Code.C100_net_error);
	}
	return response;
}

/**
 * Reports a post to the server; nothing local changes, and the Response object stays unset.
 */
public Response report(final String pid){
	Response response = new Response("report");
	post post = new post();
	if(data.now_status.isNetAccess()){
		if(data.now_status.getIslogined()){
			
	JSONObject data = post.report(pid);
	if(data!=null){
		try {
    		if(data.getString("code").equals(String.valueOf(Response_Code.success))){
    			response.setResult(true);
    		}else{
    			response.setResult(false);
    			response.setReason(Integer.parseInt(data.getString("code")));
    		}
    	} catch (JSONException e) {
    		response.setResult(false);
    		response.setReason(Response_Code.C25_json_read_error);
    	}
	}else{
		response.setResult(false);
		response.setReason(Response_Code.C24_response_null);
	}
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C11_isnot_login);
		}
	}else{
		response.setResult(false);
		response.setReason(Response_Code.C100_net_error);
	}
	return response;
}

/**
 * Publishes an existing post by pid. Its Response uses the tag "publish", the same tag save uses,
 * so callers cannot tell the two apart by name alone.
 */
public Response publish(final String pid){
	Response response = new Response("publish");
	post post = new post();
	if(data.now_status.isNetAccess()){
		if(data.now_status.getIslogined()){
	JSONObject data = post.publish(pid);
	if(data!=null){
		try {
    		if(data.getString("code").equals(String.valueOf(Response_Code.success))){
    			response.setResult(true);
    		}else{
    			response.setResult(false);
    			response.setReason(Integer.parseInt(data.getString("code")));
    		}
    	} catch (JSONException e) {
    		response.setResult(false);
    		response.setReason(Response_Code.C25_json_read_error);
    	}
	}else{
		response.setResult(false);
		response.setReason(Response_Code.C24_response_null);
	}
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C11_isnot_login);
		}
	}else{
		response.setResult(false);
		response.setReason(Response_Code.C100_net_error);
	}
	return response;
}

/**
 * Asks the server to make the post public. No local isPublic value is changed here, so stored
 * copies keep the old value until the next detail or list fetch.
 */
public Response changePublic(final String pid){
	Response response = new Response("changePublic");
	post post = new post();
	if(data.now_status.isNetAccess()){
		if(data.now_status.getIslogined()){
	JSONObject data = post.changePublic(pid);
	if(data!=null){
		try {
    		if(data.getString("code").equals(String.valueOf(Response_Code.success))){
    			response.setResult(true);
    		}else{
    			response.setResult(false);
    			response.setReason(Integer.parseInt(data.getString("code")));
    		}
    	} catch (JSONException e) {
    		response.setResult(false);
    		response.setReason(Response_Code.C25_json_read_error);
    	}
	}else{
		response.setResult(false);
		response.setReason(Response_Code.C24_response_null);
	}
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C11_isnot_login);
		}
	}else{
		response.setResult(false);
		response.setReason(Response_Code.C100_net_error);
	}
	return response;
}

/**
 * Asks the server to make the post private, with the same checks and reply handling as
 * changePublic and no local update.
 */
public Response changePrivate(final String pid){
	Response response = new Response("changePrivate");
	post post = new post();
	if(data.now_status.isNetAccess()){
		if(data.now_status.getIslogined()){
	JSONObject data = post.changePrivate(pid);
	if(data!=null){
		try {
    		if(data.getString("code").equals(String.valueOf(Response_Code.success))){
    			response.setResult(true);
    		}else{
    			response.setResult(false);
    			response.setReason(Integer.parseInt(data.getString("code")));
    		}
    	} catch (JSONException e) {
    		response.setResult(false);
    		response.setReason(Response_Code.C25_json_read_error);
    	}
	}else{
		response.setResult(false);
		response.setReason(Response_Code.C24_response_null);
	}
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C11_isnot_login);
		}
	}else{
		response.setResult(false);
		response.setReason(Response_Code.C100_net_error);
	}
	return response;
}
	
}
