/*
 * Splits the guard-and-translate pattern into two static steps. GetConnectResponse runs the
 * network and login checks and records the outcome in a new `Response`. The caller then makes its
 * request and passes the reply to GetResponseFromJSON, which reads it only if the first step
 * succeeded. The calls must happen in that order.
 */
package jdyl.gdream.controller;

import jdyl.gdream.business.Response_Code;
import jdyl.gdream.transport.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAndGetResolve {

	public static Response GetConnectResponse(String name) {
		Response tempResponse = new Response(name);
		if (!data.now_status.isNetAccess()) {
			tempResponse.setReason(Response_Code.C100_net_error);
			tempResponse.setResult(false);
		} else if (!data.now_status.getIslogined()) {
			tempResponse.setReason(Response_Code.C11_isnot_login);
			tempResponse.setResult(false);
		} else {
			tempResponse.setResult(true);
		}
		return tempResponse;
	}

	public static void GetResponseFromJSON(Response tempResponse,
			JSONObject resultJSON) {
		// When the checks already failed, the earlier reason is kept and the reply is ignored.
		if (tempResponse.getResult()) {
			if (resultJSON != null) {
				// A reply with no "code" key changes nothing, so the result stays true from the
				// checks.
				if (resultJSON.has("code")) {
					try {
						// get returns the stored object, so a match needs the code to be held as a
						// string equal to success or C8_has_login. Both count as success.
						if (resultJSON.get("code").equals(
								String.valueOf(Response_Code.success))
								|| resultJSON.get("code").equals(
										String.valueOf(Response_Code.C8_has_login))) {
							tempResponse.setResult(true);
						} else {
							tempResponse.setResult(false);
							tempResponse
									.setReason(Integer.parseInt(resultJSON
											.getString("code")));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						tempResponse.setResult(false);
						tempResponse.setReason(Response_Code.C25_json_read_error);
					}

				}
			} else {
				tempResponse.setResult(false);
				tempResponse.setReason(Response_Code.C24_response_null);
			}
		}
	}
}
