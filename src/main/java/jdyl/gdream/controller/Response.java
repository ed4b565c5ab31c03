/*
 * Carries the outcome of one named operation: a result flag, a reason code and an optional payload
 * object.
 */
package jdyl.gdream.controller;

import jdyl.gdream.business.Response_Code;

/**
 * 一次操作的结果。reason defaults to success; callers test success by getReason()==success.
 */
public class Response {
	private String name;
	/**
	 * result starts false and reason starts at success, so these two defaults are independent and
	 * each must be set on its own.
	 */
	private boolean result = false;
	private int reason = Response_Code.success;
	private Object object = null;

	public Response(String name) {
		this.name = name;
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * True only after a non-null payload has been set.
	 */
	public boolean hasObject() {
		return object != null;
	}
}
