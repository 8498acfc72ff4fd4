/*
 * Displays a help page bundled in the app's assets in a WebView, titled from a string resource.
 * onCreate initialises Configure so the screen density is ready. onCreateChildView then reads the
 * arguments before building the title and WebView, since both need the title id and URL. When the
 * OEM config reports "false" for Dahua DDNS, each finished page load calls the page's callJS
 * function with 'DahuaDDNS'.
 */
package com.mm.android.direct.gdmsspad.help;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.android.direct.gdmsspad.utility.Configure;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.common.baseClass.BaseFragment;

public class HelpWebViewFragment extends BaseFragment {
    private String mUrl;
	private int mTitleId;
	
	private String helpPathPrefixEN = "file:///android_asset/help/html-en/";
	private WebView mWebview =null;
	private String urlPrefix = helpPathPrefixEN;

	private void initDatas() {
		urlPrefix  = helpPathPrefixEN;
		mTitleId = getArguments().getInt("helpTitle");
		mUrl = urlPrefix + getArguments().getString("helpUrl");
	}

	private void initTitle(View rootView){
		CommonTitle commonTitle = (CommonTitle)rootView.findViewById(R.id.common_title);
		commonTitle.setTheme(1);
		commonTitle.setLeftVisibility(View.INVISIBLE);
		commonTitle.setRightVisibility(View.INVISIBLE);
		commonTitle.setTitleText(getString(mTitleId));
    }
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViewElement(View v) {
        initTitle(v);
        mWebview = (WebView)v.findViewById(R.id.webview);
        // The scale is in percent and follows density, so at density 2.0 the page opens at 210%.
        mWebview.setInitialScale((int) (105 * Configure.screenDensity));
        WebSettings webSettings = mWebview.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		mWebview.loadUrl(mUrl);

		if ("false".equals(OEMConfig.instance().getHasDahuaDDNS())) {
			// onPageFinished fires for every page loaded in this WebView, so the script call
			// repeats after each navigation.
			mWebview.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					mWebview.loadUrl("javascript:callJS('DahuaDDNS')");
				}
			});
		}
	}

	@Override
	public void handleMessege(Message msg) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configure.init(getActivity());
	}

	@Override
	public View onCreateChildView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.help_webview_fragment,
				container, false);
		initDatas();
		initViewElement(rootView);
		return rootView;
	}
}
