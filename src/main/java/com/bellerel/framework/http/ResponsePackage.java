package com.bellerel.framework.http;

/**
 * 响应数据包，需要继承该类并且重写{@link #setContext(byte[])},{@link #getResponseData(Object)}
 */
public interface ResponsePackage<T> {
	
	/**
	 * 能够被自己解读的上下文文本内容
	 * @param context
	 */
	void setContext(byte[] context);
	
	/**
	 * Receives the result parsed from the bytes given to setContext.
	 */
	void getResponseData(T t);
	
}
