// Plain stand-in for the MobSMS SDK (cn.smssdk): only the members the app calls.
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
