/*
 * Describes an HTTP request: its type (TYPE_GET or TYPE_POST), URL, settings and headers, plus
 * either a POST entity or a GET parameter string.
 */
package com.bellerel.framework.http;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public interface RequestPackage {
	
	int getRequesttype();
	
	int TYPE_GET = 1;
	
	int TYPE_POST = 2;
	
	Hashtable<String, Object> getSettings();
	
	/**
	 * 获取URL
	 * 
	 * @return
	 */
	String getUrl();
	
	HttpEntity getPostRequestEntity();
	
	String getGetRequestParams();
	
	Hashtable<String, String> getRequestHeaders();
}
