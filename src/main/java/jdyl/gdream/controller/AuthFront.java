/*
 * Wraps the auth API calls for login, registration, SMS verification codes, logout and password
 * changes, and turns each JSON reply into a Response tagged with the action name. Every public
 * call first checks data.now_status for network access, and logout and changePwd also need a
 * logged-in state. A null reply maps to C24_response_null and an unreadable one to
 * C25_json_read_error, while any other server code is parsed into the reason. Successful calls
 * update the shared data.cookie and data.now_status and persist the cookie through TableCookies,
 * which Init.TryLogin later reads to log in again without user input.
 */
package jdyl.gdream.controller;

import android.content.Context;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import jdyl.gdream.business.MD5;
import jdyl.gdream.business.Response_Code;
import jdyl.gdream.business.SendPostAndGet;
import jdyl.gdream.business.auth;
import jdyl.gdream.database.TableAttsAndFans;
import jdyl.gdream.database.TableChat;
import jdyl.gdream.database.TableCollects;
import jdyl.gdream.database.TableComments;
import jdyl.gdream.database.TableCookies;
import jdyl.gdream.database.TableMsg;
import jdyl.gdream.database.TablePerson;
import jdyl.gdream.database.TablePost;
import jdyl.gdream.model.Cookies;
import jdyl.gdream.transport.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthFront {
	public Response login(String tel,String pwd){
		Response response=new Response("login");
		auth authApi=new auth();
		if(data.now_status.isNetAccess()==false){
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}else{
			JSONObject json=authApi.login(tel, pwd);
			if(json!=null){
				try {
					// C8_has_login counts as success, so a login over a session the server still
					// holds goes through the same cookie update as a fresh one.
					if(json.getString("code").equals(String.valueOf(Response_Code.success))||json.getString("code").equals(String.valueOf(Response_Code.C8_has_login))){
						data.cookie.setTel(tel);
						data.cookie.setPwd(pwd);
						data.cookie.setUid(json.getString("uid"));
						//写入数据库
						Cookies ck=new Cookies();
						// The stored record is read back so its other fields survive when the same
						// user logs in again; the Cookies created on the line above is replaced
						// straight away.
						ck=TableCookies.ReadCookies();
						// Same uid: keep the stored record and refresh its session id, phone and
						// password. Other uid: write the in-memory cookie, which holds the fields
						// just set plus the session id.
						if(ck.getUid().equals(data.cookie.getUid())){
							ck.setSid(SendPostAndGet.JSESSIONID);
							ck.setTel(tel);
							ck.setPwd(pwd);
							data.cookie=ck;
							TableCookies.WriteCookies(data.cookie);
						}else {
							data.cookie.setSid(SendPostAndGet.JSESSIONID);
							TableCookies.WriteCookies(data.cookie);
						}
						data.now_status.setIslogined(true);
						// Fetches the user's own profile as part of login; its outcome has no
						// effect on this Response.
						AccountFront af=new AccountFront();
						af.getMyselfInfo();
						response.setResult(true);
					}else{
						data.now_status.setIslogined(false);
						response.setResult(false);
						// The server's code string becomes the numeric reason, e.g. "12" becomes
						// 12.
						response.setReason(Integer.parseInt(json.getString("code")));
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
	public Response reg(String tel,String pwd,String vercode){
		Response response=new Response("reg");
		auth authApi=new auth();
		if(data.now_status.isNetAccess()==false){
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}else{
			JSONObject json=authApi.reg(tel, pwd, vercode);
			if(json!=null){
				try{
					if(json.getString("code").equals(String.valueOf(Response_Code.success))){
						// Registration starts a new cookie from the given phone, password and
						// returned uid, with no session id set, and counts as logged in at once.
						Cookies ck=new Cookies();
						ck.setTel(tel);
						ck.setPwd(pwd);
						ck.setUid(json.getString("uid"));
						TableCookies.WriteCookies(ck);
						data.cookie=ck;
						data.now_status.setIslogined(true);
						response.setResult(true);
					}else{
						data.now_status.setIslogined(false);
						response.setResult(false);
						response.setReason(Integer.parseInt(json.getString("code")));
					}
				}catch(JSONException e){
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
	public Response getVefCode(String tel,Context context ){
		Response response=new Response("hasReg");
		auth authApi = new auth();
		if(data.now_status.isNetAccess()==false){
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}else{
			JSONObject json=authApi.hasReg(tel);
			if(json!=null){
				try {
					// A verification code is sent only for an unregistered number; a registered
					// number fails with C3_tel_has_reg, and any other code is passed through.
					if(json.getString("code").equals(String.valueOf(Response_Code.C7_tell_not_reg))){
						// The handler ignores every callback and is unregistered as soon as
						// getCode returns, so a true result only means the request was made.
						EventHandler eh=new EventHandler(){
							@Override
							public void afterEvent(int event, int result, Object data) {
							}
						};
						authApi.getCode(tel, context, eh);	
						SMSSDK.unregisterEventHandler(eh);
						response.setResult(true);
					}else if(json.getString("code").equals(String.valueOf(Response_Code.C3_tel_has_reg))){
						response.setResult(false);
						response.setReason(Response_Code.C3_tel_has_reg);
						
					}else{
						response.setResult(false);
						response.setReason(Integer.parseInt(json.getString("code")));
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
	 * Mirror of getVefCode for numbers that are already registered: the code is sent only when
	 * hasReg reports C3_tel_has_reg, and an unregistered number fails with C7_tell_not_reg.
	 */
	public Response getVefCode2(String tel,Context context ){
		Response response=new Response("hasReg");
		auth authApi = new auth();
		if(data.now_status.isNetAccess()==false){
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}else{
			JSONObject json=authApi.hasReg(tel);
			if(json!=null){
				try {
					if(json.getString("code").equals(String.valueOf(Response_Code.C3_tel_has_reg))){
						EventHandler eh=new EventHandler(){
							@Override
							public void afterEvent(int event, int result, Object data) {
							}
						};
						authApi.getCode(tel, context, eh);	
						SMSSDK.unregisterEventHandler(eh);
						response.setResult(true);
					}else if(json.getString("code").equals(String.valueOf(Response_Code.C7_tell_not_reg))){
						response.setResult(false);
						response.setReason(Response_Code.C7_tell_not_reg);
						
					}else{
						response.setResult(false);
						response.setReason(Integer.parseInt(json.getString("code")));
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
	public Response logout(){
		Response response=new Response("logout");
		auth authApi =new auth();
		// Needs both network and login; when both are missing, the network error is reported
		// because the else branch checks it first.
		if(data.now_status.isNetAccess()==true&&data.now_status.getIslogined()==true){
			// Sends the MAC string that Init stored in now_status as the device id.
			JSONObject json=authApi.logout(data.now_status.getMac());
			if(json!=null){
				try {
					if(json.getString("code").equals(String.valueOf(Response_Code.success))){
						// Local data is wiped only after the server confirms; a failed logout
						// leaves the session and stored data as they are.
						clearData();
						response.setResult(true);
					}else{
						response.setResult(false);
						response.setReason(Integer.parseInt(json.getString("code")));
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
			if(data.now_status.isNetAccess()==false){
				response.setResult(false);
				response.setReason(Response_Code.C100_net_error);
			}else {
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}
		}
		
		return response;
	}
	/**
	 * Empties the user-data tables (not the CreateDream template tables) and the matching
	 * in-memory lists, replaces the cookie with a new empty Cookies, and drops the login and MQTT
	 * flags.
	 */
	public void clearData(){
		TableAttsAndFans.ClearAttsAndFans();
		TableChat.ClearChat();
		TableCollects.ClearCollects();
		TableComments.ClearComments();
		TablePerson.ClearPerson();
		TablePost.ClearPosts();
		TableCookies.ClearCookies();
		TableMsg.ClearMsgs();
		data.cookie=new Cookies();
		data.msgs.clear();
		data.fans.clear();
		data.follows.clear();
		data.comments.clear();
		data.chats.clear();
		data.FollowPostLists.clear();
		data.msgs.clear();
		data.MyPostlists.clear();
		data.now_status.setIslogined(false);
		data.now_status.setIsMQTTConnected(false);
	}
	public Response changePwd(String newPwd,String oriPwd){
		Response response=new Response("changePwd");
		auth authApi=new auth();
		if(data.now_status.isNetAccess()==true&&data.now_status.getIslogined()==true){
			JSONObject json=authApi.changePwd(newPwd, oriPwd);
			if(json!=null){
				try {
					if(json.getString("code").equals(String.valueOf(Response_Code.success))){
						// Keeps the saved password in step with the server, so the automatic login
						// in Init.TryLogin sends the new one.
						data.cookie.setPwd(newPwd);
						TableCookies.WriteCookies(data.cookie);
						response.setResult(true);
					}else{
						response.setResult(false);
						response.setReason(Integer.parseInt(json.getString("code")));
					}
				} catch (JSONException e) {
					response.setResult(false);
					response.setReason(Response_Code.C25_json_read_error);
				}
			} else {
				response.setResult(false);
				response.setReason(Response_Code.C24_response_null);
			}
		}else{
			if(data.now_status.isNetAccess()==false){
				response.setResult(false);
				response.setReason(Response_Code.C100_net_error);
			}else{
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}
		}
		return response;
	}
	public Response resetPwd(String newPwd,String verCode,String tel){
		Response response=new Response("resetPwd");
		auth authApi=new auth();
		// Unlike changePwd, no logged-in state is checked; the user is identified by tel and
		// verCode.
		if(data.now_status.isNetAccess()==false){
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}else{
			JSONObject json=authApi.resetPwd(newPwd, verCode, tel);
			if(json!=null){
				try {
					if(json.getString("code").equals(String.valueOf(Response_Code.success))){
						// The new password is written into the current in-memory cookie and
						// persisted.
						data.cookie.setPwd(newPwd);
						TableCookies.WriteCookies(data.cookie);
						response.setResult(true);
					}else{
						response.setResult(false);
						response.setReason(Integer.parseInt(json.getString("code")));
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
}
