/*
 * Single-method callback interface that receives an OkHttp Response, so a lambda can handle it.
 */
package com.zennerix.component.httpclient.service;

import okhttp3.Response;

@FunctionalInterface
public interface OkHttpDownloadCallback {
	
	void call(Response response);
}
