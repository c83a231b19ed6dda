/*
 * Serializable holder for the three common result fields, read and written through plain getters
 * and setters.
 */
package com.bellerel.framework.http;

import java.io.Serializable;

/**
 * 响应结果基类：ok 表示业务成功（Code 为 1），msg 为服务器返回的提示，code 为返回码。
 * 各个 Task 的 CommonResponse 继承该类并加上自己的数据字段。
 */
public class HttpResponse implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 4153327946180218465L;

	private boolean ok;

	private String msg;

	private int code;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
