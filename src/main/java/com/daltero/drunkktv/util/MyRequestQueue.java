/*
 * Lazily builds one Volley request queue for the whole app and returns that same queue on every
 * call.
 */
package com.daltero.drunkktv.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class MyRequestQueue {
	// 在整个APP中，initialize MyRequestQueue only once
	private static RequestQueue requestQueue;
	private MyRequestQueue() {
	}

	public synchronized static RequestQueue getQueue(Context context){
		if(requestQueue== null){
			// The HurlStack passes every outgoing URL through HttpUtil.rewriteUrl before
			// connecting, so every request on this queue gets the same rewrite.
			requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String originalUrl) {
					return HttpUtil.rewriteUrl(originalUrl);
				}
			}));
		}
		return requestQueue;
	}
}
