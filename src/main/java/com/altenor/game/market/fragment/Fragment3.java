/*
 * Shows a web page in a WebView tab. It uses the "url" argument when arguments were set and the
 * class default otherwise, and it builds the view once and reuses it.
 */
package com.altenor.game.market.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altenor.game.market.main.R;

public class Fragment3 extends Fragment {
	private View mRootView;
	private WebView mWebView = null;
	private static final String HOME_URL = "http://172.16.8.121/forum.php?mobile=yes";

	private String mHomeUrl = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mRootView!=null){
			return mRootView;
		}else{
			Bundle bundle = getArguments();
			if(bundle!=null){
				mHomeUrl = bundle.getString("url");
			}else{
				mHomeUrl = HOME_URL;
			}
			System.out.println("mhomeurl is "+mHomeUrl);
			mRootView = inflater.inflate(R.layout.fragment3, null);
			mWebView = (WebView) mRootView.findViewById(R.id.fragment3_webview);
			// Script and DOM storage are enabled. From API 16, pages loaded from file URLs are
			// denied access to other file URLs and to other origins.
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setAllowFileAccess(true);
			mWebView.getSettings().setAllowContentAccess(true);
			mWebView.getSettings().setDomStorageEnabled(true);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
				mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			}
			
			// Keeps all navigation inside this WebView. A null URL, or any URL starting with file:
			// in any letter case, is consumed without loading; every other URL is loaded here.
			mWebView.setWebViewClient(new WebViewClient(){
				@Override
				   public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            	if(url == null || url.regionMatches(true, 0, "file:", 0, 5)){
		            		return true;
		            	}
		            	view.loadUrl(url);
						return true;
						}
				});
			mWebView.loadUrl(mHomeUrl);
		}
		return mRootView;
	}
	/**
	 * Returns 1 after stepping back in the page history, and -1 when there is no history, leaving
	 * the back press to the caller.
	 */
	public int onBackPress(){
		if(mWebView.canGoBack()){
			mWebView.goBack();
			return 1;
		}else{
			return -1;
		}
	}

}
