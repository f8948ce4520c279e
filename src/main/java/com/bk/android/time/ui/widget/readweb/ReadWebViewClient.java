/*
 * Decides which URLs the magazine page may load inside its WebView. Only the fragment's recordId
 * loads in place. A URL containing window.magazine.setWebTitle sets the screen title from its
 * ?title= part, and any other URL opens in CommonWebActivity. When the fragment is not added,
 * every navigation is blocked.
 */
package com.bk.android.time.ui.widget.readweb;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.CommonWebActivity;

class ReadWebViewClient extends WebViewClient {
	final MagazienFragment fragment;

	ReadWebViewClient(MagazienFragment f) {
		this.fragment = f;
	}

	public boolean shouldOverrideUrlLoading(WebView paramWebView,
			String paramString) {
		Object localObject = Boolean.valueOf(true);
		if (this.fragment.isAdded()) {
			if (paramString.equals(this.fragment.recordId)) {
				localObject = Boolean.valueOf(false);
			} else if (paramString.indexOf("window.magazine.setWebTitle") > -1) {
				String strTitle = "?title=";
				int i = paramString.indexOf(strTitle);
				if (i > -1) {
					int pos = i + strTitle.length();
					// For example, "...?title=My%20Book" passes "My%20Book" to fragment.urlDecode
					// before it is set. An empty value sets the edit title, but only in edit mode.
					if (pos < paramString.length()) {
						String title = paramString.substring(pos);
						if (!TextUtils.isEmpty(title)) {
							this.fragment.setTitle(this.fragment
									.urlDecode(title));
						} else if (this.fragment.isEditMode()) {
							this.fragment.setTitle(R.string.btn_text_edit);
						}
					}
				}
				localObject = Boolean.valueOf(true);
			} else {
				CommonWebActivity.start(this.fragment.getActivity(), paramString);
				localObject = Boolean.valueOf(true);
			}
		} else {
			localObject = Boolean.valueOf(true);
		}

		return ((Boolean) localObject).booleanValue();
	}
}
