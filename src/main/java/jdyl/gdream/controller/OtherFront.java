/*
 * Wraps each call to the `other` business object in a common guard-and-translate pattern. The
 * guard checks network access and then login state in the shared `data.now_status`, and the JSON
 * reply's "code" is turned into a `Response` result and reason. The request is made only when both
 * checks pass. A null reply gives C24, a JSONException while reading gives C25, and any other code
 * is parsed into the reason. `update` and `fetchTemp` also carry data out of the reply, into an
 * `UpdateApp` object or into `data.msgs` and `TableMsg`. `getLocalChat` reads only local storage.
 */
package jdyl.gdream.controller;

import jdyl.gdream.business.Response_Code;
import jdyl.gdream.business.other;
import jdyl.gdream.database.TableChat;
import jdyl.gdream.database.TableMsg;
import jdyl.gdream.model.Msg1;
import jdyl.gdream.model.UpdateApp;
import jdyl.gdream.transport.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherFront {

	public Response sendMsg(String touserid, String message) {

		Response response = new Response("sendMsg");

		other back = new other();

		// Network is checked before login, so a device that is offline and logged out reports
		// C100, never C11.
		if (!data.now_status.isNetAccess()) {
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		} else {

			if (data.now_status.getIslogined()) {

				// A null reply means no usable answer from the business layer and is reported as
				// C24 below.
				JSONObject jo = back.sendMsg(touserid, message);
				if (jo != null) {
					try {
						// The code is read with getString, so a reply without a "code" key throws
						// JSONException and ends in C25.
						if (jo.getString("code").equals(
								String.valueOf(Response_Code.success))) {
							response.setResult(true);

						} else {
							response.setResult(false);
							// The server's own code becomes the reason, e.g. a reply code "11"
							// gives reason 11.
							response.setReason(Integer.parseInt(jo
									.getString("code")));
						}

					} catch (JSONException e) {
						response.setResult(false);
						response.setReason(Response_Code.C25_json_read_error);
					}
				} else {
					response.setResult(false);
					response.setReason(Response_Code.C24_response_null);
				}

			} else {
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}

		}

		return response;
	}

	public Response update() {

		Response response = new Response("update");

		other back = new other();

		if (!data.now_status.isNetAccess()) {
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		} else {

			if (data.now_status.getIslogined()) {

				JSONObject jo = back.update();
				if (jo != null) {
					try {
						if (jo.getString("code").equals(
								String.valueOf(Response_Code.success))) {
							// The object is attached only after all four getString calls succeed.
							// If any key is missing, the catch sets C25 and the response carries
							// no object.
							UpdateApp u = new UpdateApp();
							u.setUrl(jo.getString("url"));
							u.setDetail(jo.getString("detail"));
							u.setVersion(jo.getString("version"));
							// The "important" flag is stored as the raw string from the reply, not
							// converted to a boolean.
							u.setImportant(jo.getString("important"));

							response.setObject(u);
							response.setResult(true);

						} else {
							response.setResult(false);
							response.setReason(Integer.parseInt(jo
									.getString("code")));
						}

					} catch (JSONException e) {
						response.setResult(false);
						response.setReason(Response_Code.C25_json_read_error);
					}
				} else {
					response.setResult(false);
					response.setReason(Response_Code.C24_response_null);
				}

			} else {
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}

		}

		return response;
	}

	public Response feedback(String message, String platform, String conn) {

		Response response = new Response("feedback");

		other back = new other();

		if (!data.now_status.isNetAccess()) {
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		} else {

			if (data.now_status.getIslogined()) {

				JSONObject jo = back.feedback(message, platform, conn);
				if (jo != null) {
					try {
						if (jo.getString("code").equals(
								String.valueOf(Response_Code.success))) {
							response.setResult(true);

						} else {
							response.setResult(false);
							response.setReason(Integer.parseInt(jo
									.getString("code")));
						}

					} catch (JSONException e) {
						response.setResult(false);
						response.setReason(Response_Code.C25_json_read_error);
					}
				} else {
					response.setResult(false);
					response.setReason(Response_Code.C24_response_null);
				}

			} else {
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}

		}

		return response;
	}

	public Response about() {

		Response response = new Response("about");

		other business = new other();

		if (!data.now_status.isNetAccess()) {
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		} else {

			if (data.now_status.getIslogined()) {

				JSONObject jo = business.about();
				if (jo != null) {
					try {
						if (jo.getString("code").equals(
								String.valueOf(Response_Code.success))) {
							// Only the success flag is reported; no field of the reply is copied
							// into the response.
							response.setResult(true);

						} else {
							response.setResult(false);
							response.setReason(Integer.parseInt(jo
									.getString("code")));
						}

					} catch (JSONException e) {
						response.setResult(false);
						response.setReason(Response_Code.C25_json_read_error);
					}
				} else {
					response.setResult(false);
					response.setReason(Response_Code.C24_response_null);
				}

			} else {
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}

		}
		return response;
	}

	public void getLocalChat(String chatid, String userid) {
		// There is no network or login check, and `data.chats` must already be non-null or clear()
		// throws NullPointerException. The field is then replaced by the table's result for this
		// chat and user pair.
		data.chats.clear();
		data.chats = TableChat.getAllChat(chatid, userid);
	}

	public Response fetchTemp() {

		Response response = new Response("fetchTemp");

		other back = new other();

		if (!data.now_status.isNetAccess()) {
			response.setResult(false);
			response.setReason(Response_Code.C100_net_error);
		} else {

			if (data.now_status.getIslogined()) {

				JSONObject jo = back.fetchTemp();
				if (jo != null) {
					try {
						if (jo.getString("code").equals(
								String.valueOf(Response_Code.success))) {
							// The result is set true before the messages are read. If reading an
							// element throws JSONException partway, the result flips to false with
							// C25, but messages added in earlier iterations stay in `data.msgs`
							// and in storage.
							response.setResult(true);

							JSONArray ja = jo.getJSONArray("msgs");

							for (int i = 0; i < ja.length(); i++) {

								// Each array element is read as a string and given to Msg1. The
								// message is kept in memory and saved to the table in the same
								// iteration, so both stores stay in step.
								Msg1 msg = new Msg1(ja.getString(i));
								data.msgs.add(msg);
								TableMsg.saveMsg(msg);
							}

						} else {
							response.setResult(false);
							response.setReason(Integer.parseInt(jo
									.getString("code")));
						}

					} catch (JSONException e) {
						response.setResult(false);
						response.setReason(Response_Code.C25_json_read_error);
					}
				} else {
					response.setResult(false);
					response.setReason(Response_Code.C24_response_null);
				}

			} else {
				response.setResult(false);
				response.setReason(Response_Code.C11_isnot_login);
			}

		}
		return response;
	}
}
