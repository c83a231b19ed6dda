package com.bellerel.framework.base;

/**
 * 框架层异常：网络请求失败时由 McHttpClient 抛出，各个 Task 的 request 方法向上声明。
 */
public class RxAppException extends Exception {

	/**
	 * A fixed id keeps the serialized form stable when fields change.
	 */
	private static final long serialVersionUID = -2730164598361238765L;

	public RxAppException(String message, Throwable cause) {
		super(message, cause);
	}
}
