/*
 * Front-end account actions: each method checks data.now_status for network and login, calls the
 * account or other business class, and turns the JSON reply into a Response. On success the reply
 * is copied into shared state in data (GetInfoPerson, cookie, fans, follows) and saved through the
 * Table* database helpers, sometimes on a new thread. In the Response methods, being offline gives
 * C100, being logged out gives C11, a null reply gives C24, a JSON read failure gives C25, and
 * otherwise the server's own code is used. getInfo first caches and broadcasts the locally stored
 * person, then tries the network.
 */
package jdyl.gdream.controller;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.business.Response_Code;
import jdyl.gdream.business.account;
import jdyl.gdream.business.other;
import jdyl.gdream.database.TableAttsAndFans;
import jdyl.gdream.database.TableChat;
import jdyl.gdream.database.TableCookies;
import jdyl.gdream.database.TablePerson;
import jdyl.gdream.model.Person;
import jdyl.gdream.transport.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFront {
	//获取用户信息：用户Uid
    public Response getInfo(String UserUid,Context context){
        // The Response is labelled with the method name so the caller can tell which request it
        // answers.
        Response response = new Response("getInfo");
        account accountBusiness = new account();
        //首先获取本地数据（第一次用本地的未刷新数据）
        TryGetDBPerson(UserUid,context);
        
        //如果有网络而且已登录，则访问网络，更新本地数据（非第一次用网络数据刷新）
        if(data.now_status.isNetAccess()&&data.now_status.getIslogined()){
        	// A null reply means the server could not be reached; that case is handled in the else
        	// branch with C24.
        	JSONObject JSO = accountBusiness.getInfo(UserUid);
            if(JSO!=null){
                try{
                    // getString throws JSONException when "code" is missing, so that case ends in
                    // the catch with C25 rather than as a server failure.
                    if(JSO.getString("code").equals(String.valueOf(Response_Code.success))){
                        Person person= new Person();
                        person.setUid(UserUid);
                        // Each key comes from a TablePerson getter and falls back to "" when
                        // absent, so a partial reply still yields a full Person with no null
                        // fields.
                        person.setNickname(JSO.has(TablePerson.getNickname())?JSO.getString(TablePerson.getNickname()):"");
                        person.setSex(JSO.has(TablePerson.getSex())?JSO.getString(TablePerson.getSex()):"");
                        person.setBirth(JSO.has(TablePerson.getBirth())?JSO.getString(TablePerson.getBirth()):"");
                        person.setArea(JSO.has(TablePerson.getArea())?JSO.getString(TablePerson.getArea()):"");
                        person.setSign(JSO.has(TablePerson.getSign())?JSO.getString(TablePerson.getSign()):"");
                        person.setFavor(JSO.has(TablePerson.getFavor())?JSO.getString(TablePerson.getFavor()):"");
                        person.setNumfans(JSO.has(TablePerson.getNumfans())?JSO.getString(TablePerson.getNumfans()):"");
                        person.setNumfollows(JSO.has(TablePerson.getNumfollows())?JSO.getString(TablePerson.getNumfollows()):"");
                        person.setIsFollowed(JSO.has(TablePerson.getIsFollowed())?JSO.getString(TablePerson.getIsFollowed()):"");
                        person.setDreamImage(JSO.has(TablePerson.getDreamImage())?JSO.getString(TablePerson.getDreamImage()):"");
                        person.setAvator(JSO.has(TablePerson.getAvator())?JSO.getString(TablePerson.getAvator()):"");
                        //将获取到的用户赋给缓存区
                        data.GetInfoPerson = person;
                        // The fresh person replaces the copy that TryGetDBPerson loaded earlier,
                        // both in memory and in the table.
                        TablePerson.UpdateOrAddPerson(person);
                        //如果获取的是自己的信息，则更新本地cookie
                        if(person.getUid().equals(data.cookie.getUid())){
                            // The cookie is rewritten only when the fetched uid is the logged-in
                            // user's, keeping the saved profile in step with the server.
                            data.cookie.changeInfo(person);
                            TableCookies.WriteCookies(data.cookie);
                        }
                        response.setResult(true);
                    }else{
                        response.setResult(false);
                        // A non-success code is parsed as an int for the reason; for example a
                        // reply code "11" gives reason 11.
                        response.setReason(Integer.parseInt(JSO.getString("code")));
                    }
                }catch(JSONException e){
                    response.setResult(false);
                    response.setReason(Response_Code.C25_json_read_error);   //JSON解析错误
                }
            }else{
                //连接服务器失败的反馈
                response.setResult(false);
                response.setReason(Response_Code.C24_response_null);
            }
        }
        //无网络，则使用本地数据：返回网络连接失败信息(不管本地有没有数据，这里已经不需要判断了)
        else if(!data.now_status.isNetAccess()){
            // The locally cached person may already have been broadcast above, so the caller can
            // still show it despite this failure.
            response.setResult(false);
            response.setReason(Response_Code.C100_net_error);
        }
        //如果没有登录，使用本地数据：(不管本地有没有数据，这里已经不需要判断了)
        else{
            //isnot_login
            response.setResult(false);
            // Reached only when the network is up but the user is not logged in.
            response.setReason(Response_Code.C11_isnot_login);
        }
        return  response;
    }
  //获取我的信息
    public Response getMyselfInfo(){
        Response response = new Response("getMyselfInfo");
        account accountBusiness = new account();
        //如果有网络而且已登录，则访问网络，更新本地cookie
        if(data.now_status.isNetAccess()&&data.now_status.getIslogined()){
        	// Unlike getInfo, there is no local read first and no Person is built; the reply is
        	// written straight into the cookie for the current uid.
        	JSONObject JSO = accountBusiness.getInfo(data.cookie.getUid());
            if(JSO!=null){
                try{
                    if(JSO.getString("code").equals(String.valueOf(Response_Code.success))){
                        // An absent key stores "" in the cookie, so a reply without a field clears
                        // that saved value rather than keeping it.
                        data.cookie.setNickname(JSO.has(TablePerson.getNickname())?JSO.getString(TablePerson.getNickname()):"");
                        data.cookie.setSex(JSO.has(TablePerson.getSex())?JSO.getString(TablePerson.getSex()):"");
                        data.cookie.setBirth(JSO.has(TablePerson.getBirth())?JSO.getString(TablePerson.getBirth()):"");
                        data.cookie.setArea(JSO.has(TablePerson.getArea())?JSO.getString(TablePerson.getArea()):"");
                        data.cookie.setSign(JSO.has(TablePerson.getSign())?JSO.getString(TablePerson.getSign()):"");
                        data.cookie.setFavor(JSO.has(TablePerson.getFavor())?JSO.getString(TablePerson.getFavor()):"");
                        data.cookie.setFans(JSO.has(TablePerson.getNumfans())?JSO.getString(TablePerson.getNumfans()):"");
                        data.cookie.setFollows(JSO.has(TablePerson.getNumfollows())?JSO.getString(TablePerson.getNumfollows()):"");
                        data.cookie.setDreamImage(JSO.has(TablePerson.getDreamImage())?JSO.getString(TablePerson.getDreamImage()):"");
                        data.cookie.setAvator(JSO.has(TablePerson.getAvator())?JSO.getString(TablePerson.getAvator()):"");
                        // The cookie is saved once, after all fields are set, so a JSONException
                        // partway leaves the saved copy unchanged while the in-memory cookie may
                        // be partly updated.
                        TableCookies.WriteCookies(data.cookie);
                        response.setResult(true);
                    }else{
                        response.setResult(false);
                        response.setReason(Integer.parseInt(JSO.getString("code")));
                    }
                }catch(JSONException e){
                    response.setResult(false);
                    response.setReason(Response_Code.C25_json_read_error);   //JSON解析错误
                }
            }else{
                //连接服务器失败的反馈
                response.setResult(false);
                response.setReason(Response_Code.C24_response_null);
            }
        }
        //无网络，返回网络连接失败信息
        else if(!data.now_status.isNetAccess()){
            response.setResult(false);
            response.setReason(Response_Code.C100_net_error);
        }
        //未登录
        else{
            //isnot_login
            response.setResult(false);
            response.setReason(Response_Code.C11_isnot_login);
        }
        return  response;
    }
	
	//获取本地数据并且广播
	public void TryGetDBPerson(String UserUid,Context context){
		// The empty Person is replaced at once by the lookup result, which is null when the uid is
		// not stored.
		Person person = new Person();
		person = TablePerson.GetPersonByUid(UserUid);
		// With no local row nothing is cached and no broadcast is sent, so listeners only hear of
		// data that exists.
		if(person!=null){
			//将获取到的用户赋给缓存区
			data.GetInfoPerson = person;
			//广播
			Intent intent = new Intent();
			intent.setAction("GetInfoPerson");
			// Receivers of the "GetInfoPerson" action read the person from data.GetInfoPerson, so
			// the cache must be set before this broadcast.
			context.sendBroadcast(intent);
		}
	}
	
	//更新我的信息
	public Response updateInfo(File file){
		Response response = new Response("updateInfo");
		account accountBusiness = new account();
		if(!data.now_status.isNetAccess()){
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}else{
			if(data.now_status.getIslogined()){
				// The profile fields sent are read from the cookie, so the caller must place the
				// edited values in data.cookie before calling.
				JSONObject JSO = accountBusiness.updateInfo(file, data.cookie.getNickname(), data.cookie.getSex(), data.cookie.getBirth(), data.cookie.getArea(), data.cookie.getSign(), data.cookie.getFavor());
				if(JSO!=null){
                    try{
                        if(JSO.getString("code").equals(String.valueOf(Response_Code.success))){
                            // Server values replace the cookie's profile fields, with "" for any
                            // missing key; fan, follow and dream-image counts are left as they
                            // were.
                            data.cookie.setNickname(JSO.has(TablePerson.getNickname())?JSO.getString(TablePerson.getNickname()):"");
                            data.cookie.setSex(JSO.has(TablePerson.getSex())?JSO.getString(TablePerson.getSex()):"");
                            data.cookie.setBirth(JSO.has(TablePerson.getBirth())?JSO.getString(TablePerson.getBirth()):"");
                            data.cookie.setArea(JSO.has(TablePerson.getArea())?JSO.getString(TablePerson.getArea()):"");
                            data.cookie.setSign(JSO.has(TablePerson.getSign())?JSO.getString(TablePerson.getSign()):"");
                            data.cookie.setFavor(JSO.has(TablePerson.getFavor())?JSO.getString(TablePerson.getFavor()):"");
                            data.cookie.setAvator(JSO.has(TablePerson.getAvator())?JSO.getString(TablePerson.getAvator()):"");
                            // The cookie is written to storage only after a successful reply, so a
                            // failed update leaves the stored profile untouched.
                            TableCookies.WriteCookies(data.cookie);
                            response.setResult(true);
                        }else{
                            response.setResult(false);
                            response.setReason(Integer.parseInt(JSO.getString("code")));
                        }
                    }catch(JSONException e){
                        response.setResult(false);
                        response.setReason(Response_Code.C25_json_read_error);   //JSON解析错误
                    }
				}else{
					//连接服务器失败的反馈
					response.setResult(false);
					response.setReason(Response_Code.C24_response_null);
				} 
			}else{
				//isnot_login
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}
		}
		return  response;
	}
	
	
	//获取某用户的粉丝列表（粉丝列表专指他人或自己的粉丝）
	public Response getFansList(String uid){
		Response response=new Response("getFansList");
		account accountBusiness = new account();
		if(!data.now_status.isNetAccess()){
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}
		else if(data.now_status.getIslogined()){
			JSONObject JSO = accountBusiness.getFansList(uid);
			if(JSO!=null){
                try{
                    if(JSO.getString("code").equals(String.valueOf(Response_Code.success))){
                        //json转换为person操作
                        List<Person> personlist = new ArrayList<>();
                        // The "fans" value is read as a string and parsed again as an array, so it
                        // may arrive either as a nested array or as encoded text.
                        JSONArray jsonarray = new JSONArray(JSO.getString("fans"));
                        for(int i=0;i<jsonarray.length();i++){
                            JSONObject json = jsonarray.getJSONObject(i);
                            Person person = new Person();
                            // Unlike getInfo there are no defaults here: any entry missing one of
                            // these keys throws, the whole list fails with C25, and data.fans
                            // stays as it was because it is only replaced after the loop.
                            person.setUid(json.getString(TablePerson.getUid()));
                            person.setAvator(json.getString(TablePerson.getAvator()));
                            person.setNickname(json.getString(TablePerson.getNickname()));
                            person.setSex(json.getString(TablePerson.getSex()));
                            person.setArea(json.getString(TablePerson.getArea()));
                            person.setSign(json.getString(TablePerson.getSign()));
                            person.setIsFollowed(json.getString(TablePerson.getIsFollowed()));
                            person.setFavor(json.getString(TablePerson.getFavor()));
                            personlist.add(person);
                        }
                        //将查询到的数据存储到data中，并更新本地数据
                        data.fans.clear();
                        // The clear empties the old list object before the reference is swapped,
                        // so any adapter still holding that old list sees it empty.
                        data.fans = personlist;
                        // The database write runs on a background thread, so this method returns
                        // before the local copy is saved.
                        TryUpdateLocalFansList(uid,personlist);
                    	response.setResult(true);
                    }else{
                        response.setResult(false);
                        response.setReason(Integer.parseInt(JSO.getString("code")));
                    }
                }catch(JSONException e){
                    response.setResult(false);
                    response.setReason(Response_Code.C25_json_read_error);   //JSON解析错误
                }
			}else{
				//连接服务器失败的反馈
				response.setResult(false);
				response.setReason(Response_Code.C24_response_null);
			} 
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C11_isnot_login);
		}
		return response;
	}	
	
	/**
	 * Each call starts its own thread with no ordering, so two quick calls may write the same
	 * uid's fans in either order.
	 */
	public void TryUpdateLocalFansList(final String uid,final List<Person> persons){
		  Thread mThread = new Thread(){
				@Override
			    public void run(){
					TableAttsAndFans.updatefans(persons,uid);
				}   
		  };
		  mThread.start();
	}
	
	/**
	 * Any non-null result, including an empty list, replaces data.fans and returns true; only null
	 * leaves data.fans alone and returns false.
	 */
	public Boolean TryGetLocalFansList(String uid){
		List<Person> persons = TableAttsAndFans.getfansByUid(uid);
		if(persons!=null){
			data.fans=persons;
			return true;
		}
		else
			return false;
	}
	
	//获取某用户的关注列表（关注列表专指他人或自己所关注的用户）
	public Response getFollowsList(String uid){
		Response response=new Response("getFollowsList");
		account accountBusiness = new account();
		if(!data.now_status.isNetAccess()){
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}
		else if(data.now_status.getIslogined()){
			JSONObject JSO = accountBusiness.getFollowsList(uid);
			if(JSO!=null){
                try{
                    if(JSO.getString("code").equals(String.valueOf(Response_Code.success))){
                        //json转换为person操作
                        List<Person> personlist = new ArrayList<>();
                        // Parsed like the fans list but from the "follows" key, and without the
                        // isFollowed field, since every entry is someone this uid follows.
                        JSONArray jsonarray = new JSONArray(JSO.getString("follows"));
                        for(int i=0;i<jsonarray.length();i++){
                            JSONObject json = jsonarray.getJSONObject(i);
                            Person person = new Person();
                            person.setUid(json.getString(TablePerson.getUid()));
                            person.setAvator(json.getString(TablePerson.getAvator()));
                            person.setNickname(json.getString(TablePerson.getNickname()));
                            person.setSex(json.getString(TablePerson.getSex()));
                            person.setArea(json.getString(TablePerson.getArea()));
                            person.setSign(json.getString(TablePerson.getSign()));
                            person.setFavor(json.getString(TablePerson.getFavor()));
                            personlist.add(person);
                        }
                        //将查询到的数据存储到data中，并更新本地数据
                        data.follows.clear();
                        // As with fans, the old list is emptied before the new one takes its
                        // place, and a failed parse leaves data.follows unchanged.
                        data.follows = personlist;
                        TryUpdateLocalFollowsList(uid,personlist);
                    	response.setResult(true);
                    }else{
                        response.setResult(false);
                        response.setReason(Integer.parseInt(JSO.getString("code")));
                    }
                }catch(JSONException e){
                    response.setResult(false);
                    response.setReason(Response_Code.C25_json_read_error);   //JSON解析错误
                }
			}else{
				//连接服务器失败的反馈
				response.setResult(false);
				response.setReason(Response_Code.C24_response_null);
			} 
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C11_isnot_login);
			}
		return response;
	}
	/**
	 * Runs the table update on a new thread; callers get no signal when it has finished.
	 */
	public void TryUpdateLocalFollowsList(final String uid,final List<Person> personlist){
		  Thread mThread = new Thread(){
				@Override
			    public void run(){
					TableAttsAndFans.updatefollows(personlist,uid);
				}   
		  };
		  mThread.start();
	}
	
	/**
	 * True with data.follows replaced when the table returns a list, even an empty one; false and
	 * no change when it returns null.
	 */
	public boolean TryGetLocalFollowsList(String uid){
		List<Person> persons = TableAttsAndFans.getfollowsByUid(uid);
		if(persons!=null){
			data.follows=persons;
			return true;
		}else
			return false;
	}
	
	//关注用户
	public Response follow(Person person){
		Response response = new Response("follow");
		account accountBusiness = new account();
		if(!data.now_status.isNetAccess()){
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}else if(data.now_status.getIslogined()){
			// Only the target's uid is sent; the full Person is kept for the local record written
			// on success.
			JSONObject JSO = accountBusiness.follow(person.getUid());
			if(JSO!=null){
                try{
                    if(JSO.getString("code").equals(String.valueOf(Response_Code.success))){
                        //添加本地关注信息
                        TableAttsAndFans.UpdateOrAddFansOrFollows(person,"1",data.cookie.getUid());
                    	response.setResult(true);
                    }else{
                        response.setResult(false);
                        response.setReason(Integer.parseInt(JSO.getString("code")));
                    }
                }catch(JSONException e){
                    response.setResult(false);
                    response.setReason(Response_Code.C25_json_read_error);   //JSON解析错误
                }
			}else{
				//连接服务器失败的反馈
				response.setResult(false);
				response.setReason(Response_Code.C24_response_null);
			} 
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C11_isnot_login);
		}
		return response;
	}
	
	//取消关注
	public Response unfollow(Person person) {
		Response response = new Response("unfollow");
		account accountBusiness = new account();
		if(!data.now_status.isNetAccess()){
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}else if(data.now_status.getIslogined()){
			JSONObject JSO = accountBusiness.unfollow(person.getUid());
			if(JSO!=null){
                try{
                    if(JSO.getString("code").equals(String.valueOf(Response_Code.success))){
                        //删除本地关注信息
                        TableAttsAndFans.DeleteFansOrFollows(person,"1",data.cookie.getUid());
                    	response.setResult(true);
                    }else{
                        response.setResult(false);
                        response.setReason(Integer.parseInt(JSO.getString("code")));
                    }
                }catch(JSONException e){
                    response.setResult(false);
                    response.setReason(Response_Code.C25_json_read_error);   //JSON解析错误
                }
			}else{
				//连接服务器失败的反馈
				response.setResult(false);
				response.setReason(Response_Code.C24_response_null);
			} 
		}else{
			response.setResult(false);
			response.setReason(Response_Code.C11_isnot_login);
			}
		return response;
		}
	
	//发送信息
	public Response sendMsg(Person person, String content){
		Response response = new Response("sendMsg");
		other otherBusiness = new other();

		if(!data.now_status.isNetAccess()){
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		}else{
			if(data.now_status.getIslogined()){
				// Only the receiver's uid and the text go to the server; the sender is implied by
				// the logged-in session.
				JSONObject JSO = otherBusiness.sendMsg(person.getUid(),content);
				if(JSO!=null){
					try{
						if(JSO.getString("code").equals(String.valueOf(Response_Code.success))){
							// The message is stored locally with flag "0" and both uids only after
							// the server accepts it, so a failed send leaves no chat record.
							TableChat.SaveChat(content, "0",person.getUid(), data.cookie.getUid());
							response.setResult(true);
						}else{
							response.setResult(false);
							response.setReason(Integer.parseInt(JSO.getString("code")));
						}
					}catch(JSONException e){
						response.setResult(false);
						response.setReason(Response_Code.C25_json_read_error);   //JSON解析错误
					}
				}else{
					//连接服务器失败的反馈
					response.setResult(false);
					response.setReason(Response_Code.C24_response_null);
				} 
			}else{
				//如果没有登录，返回isnot_login标识，由页面负责跳转
				response.setResult(false);
				// Not logged in while online: the caller reads C11 and handles the redirect
				// itself.
				response.setReason(Response_Code.C11_isnot_login);
			}
		}
		return response;
	}

}
