/*
 * Hosts a WebView page and connects it to native screens. The page address comes from the fragment
 * arguments, and every load goes through loadUrl, which attaches the client headers built by
 * buildRequestHeaders. When the user follows a link, the WebViewClient decides where it goes:
 * "baby" scheme links go to handleNativeUrl, links with the external marker go to an outside
 * viewer, and all other links are reloaded with the same headers. Page scripts call native code
 * through the JSObject bridge, registered as "client". Its readyCharge stores payType and
 * goodInfos, and the order listener reads them when the order request returns. File-chooser and
 * address-edit results come back through onActivityResult under request codes 1001 and 3001.
 */
package com.bk.android.time.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.WorkInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.DataModel.EmptyDataModelListener;
import com.bk.android.time.model.common.BuyAddsDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.GrowthToolViewModel;
import com.bk.android.data.DataResult;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.pay.OrderModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.LoadableFragment;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.CryptoUtil;
import com.bk.android.util.Logger;
import com.bk.android.util.SystemUtil;
import com.bk.android.util.UrlParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class CommonWebFragment extends LoadableFragment {
    /**
     * Page address read from the arguments when the view is created. The retry button and the 3001
     * result both reload it, and the load-error text shows it.
     */
    String url;
    ProgressBar progressBar;
    View errorTipLayout;
    TextView errorTipText;
    private TextView errorTipButton;
    protected WebView webView;
    /**
     * At most one pending file-chooser callback is held at a time. It is cleared after its result
     * is delivered in onActivityResult, or after it is completed with null when a newer chooser
     * replaces it.
     */
    private ValueCallback<Uri> uploadCallback;
    boolean reloadOnShow;
    /**
     * The order fields are shared between readyCharge, which fills payType and goodInfos before
     * requesting, and the listener, which reads them once the order result arrives.
     */
    OrderModel orderModel;
    private EmptyDataModelListener orderListener;
    String payType;
    OrderInfo orderInfo;
    OrderModel.OrderGoodInfo[] goodInfos;

    /**
     * Set only by the safety_check action. It is passed back to the page on back press, but only
     * when needSafetyCheck is also true.
     */
    private String safetySign;
    boolean needSafetyCheck;
    /**
     * Consulted once, while the view is built. When it is null, the ad layout keeps the visibility
     * set in its layout.
     */
    private AdLayoutCallback adCallback;

    GrowthToolViewModel growthToolModel;

    /**
     * Lets a host fill the ad container. Returning true makes the container visible; returning
     * false leaves it as laid out.
     */
    public static interface AdLayoutCallback {
        public boolean shouldShowAd(ViewGroup adLayout);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Created before binding because the layout is bound to this model.
        growthToolModel = new GrowthToolViewModel(getActivity(), this);

        View root = createBindingView(R.layout.uniq_common_web_lay, null, growthToolModel);

        ViewGroup adLayout = (ViewGroup) root.findViewById(R.id.adLayout);
        // This code only ever shows the ad container; nothing here hides it again.
        if (adCallback != null && adCallback.shouldShowAd(adLayout)) {
            adLayout.setVisibility(View.VISIBLE);
        }

        progressBar = (ProgressBar) root.findViewById(R.id.web_progress);
        errorTipLayout = root.findViewById(R.id.err_tip_lay);
        errorTipText = (TextView) root.findViewById(R.id.err_tip_tv);
        errorTipButton = (TextView) root.findViewById(R.id.err_tip_btn);
        errorTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying reloads the stored url through loadUrl, which also hides the error
                // layout again.
                loadUrl(url);
            }
        });

        webView = (WebView) root.findViewById(R.id.common_web_wv);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setBuiltInZoomControls(false);
        // JavaScript must stay enabled, or the "client" bridge and the javascript: calls made for
        // safety checks cannot reach the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Some Xiaomi "HM" models render the web view incorrectly with hardware layers
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.MANUFACTURER.equals("Xiaomi")
                && Build.MODEL.indexOf("HM") > -1) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A "baby" link never reaches the network, because handleNativeUrl returns true
                // for every link with that scheme.
                if (UrlParser.getScheme(url).equals("baby")) {
                    return handleNativeUrl(url);
                }
                // A link carrying the external marker is consumed here and opened outside the
                // WebView.
                if (openTaobaoLink(url)) {
                    return true;
                }
                // When the WebView reports no hit-test result, returning false lets it load the
                // link itself, without the extra headers.
                if (view.getHitTestResult() == null) {
                    return false;
                }
                // Other links are reloaded by hand so that each followed link also carries the
                // client headers.
                view.loadUrl(url, buildRequestHeaders());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown after a 10 ms delay, and only if progressBar has been assigned.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }, 10);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                // The message uses the fragment's url field, not failingUrl, so it always names
                // the page that was first requested.
                errorTipLayout.setVisibility(View.VISIBLE);
                errorTipText.setText(String.format(
                        getString(R.string.template_tip_load_error), url));
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Picks a file for an <input type="file"> element; the result arrives in onActivityResult
            public void openFileChooser(ValueCallback<Uri> uploadFile,
                    String acceptType) {
                // An earlier chooser that is still open is completed with null before it is
                // replaced, so the page is not left waiting for it.
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }
                uploadCallback = uploadFile;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 1001);
            }

            // The three-argument form behaves exactly like the two-argument one; capture is
            // ignored and only images are offered.
            public void openFileChooser(ValueCallback<Uri> uploadFile,
                    String acceptType, String capture) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }
                uploadCallback = uploadFile;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 1001);
            }
        });

        // Page scripts reach JSObject as window.client. Only its @JavascriptInterface methods can
        // be called from the page.
        webView.addJavascriptInterface(new JSObject(), "client");

        // If the argument is missing, url is null. loadUrl then loads nothing but still hides the
        // error layout.
        url = getArguments().getString("extra_name_url");

        // Such links are opened in the external browser instead
        if (url != null && url.indexOf("banketime=out") > -1) {
            // If the outside viewer starts, the fragment finishes and returns early, so orderModel
            // and its listener are never created. If starting it throws, the exception is
            // swallowed and the page loads in-app instead.
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                getActivity().startActivity(intent);
                finish();
                return root;
            } catch (Exception e) {
            }
        }

        loadUrl(url);
        if (url != null && url.indexOf("ismagazine") > -1) {
            EventReporter.trackMagazineEnter(5);
        }
        // The listener reacts to any request result that carries an OrderInfo, not only the ones
        // started by readyCharge.
        orderModel = new OrderModel();
        orderListener = new EmptyDataModelListener() {
            @Override
            public boolean onRequestResult(String requestKey, Object data, DataResult<?> result) {
                if (data != null && data instanceof OrderInfo) {
                    orderInfo = (OrderInfo) data;
                    // Payment opens 500 ms after the result arrives. If payType is empty at that
                    // point, nothing happens.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(payType)) {
                                return;
                            }
                            // Example: payType "2" with a deliveryType of 1 on the first good
                            // gives code "21", and any other delivery type gives "22". For any
                            // other payType, "1" is joined to its last character, so "13" gives
                            // "13" and "5" gives "15".
                            if (payType.equals("2")) {
                                Navigator.openPayment(getActivity(), orderInfo,
                                        "2"
                                                + (goodInfos[0]
                                                        .getDeliveryType() == 1 ? "1"
                                                        : "2"));
                            } else {
                                Navigator.openPayment(
                                        getActivity(),
                                        orderInfo,
                                        "1"
                                                + String.valueOf(payType
                                                        .charAt(payType
                                                                .length() - 1)));
                            }
                        }
                    }, 500);
                }
                // Always returns false, whatever the result.
                return false;
            }
        };
        orderModel.addListener(orderListener);

        return root;
    }

    private boolean openTaobaoLink(String url) {
        boolean didFound = false;
        int index = url.indexOf("&istaobao=1");
        if (index > -1) {
            String tbUrl = url.substring(0, index);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(tbUrl));
            try {
                getActivity().startActivity(intent);
            } catch (Exception e) {
            }
            didFound = true;
        }

        return didFound;
    }

    /**
     * Null passes straight through, and if decoding fails the input is returned unchanged. The
     * one-argument URLDecoder.decode turns "+" into a space, so "a%20b+c" becomes "a b c".
     */
    private String decodeUrl(String url) {
        if (url != null) {
            try {
                url = URLDecoder.decode(url);
            } catch (Exception e) {
            }
        }
        return url;
    }

    /**
     * Handles "baby" scheme links that open native screens; returns true when the link was consumed.
     */
    private boolean handleNativeUrl(String url) {
        // Starts false, but becomes true for any "baby" link, even one whose action matches
        // nothing below.
        boolean shouldOverrideUrlLoading = false;
        if (UrlParser.getScheme(url).equals("baby")) {
            shouldOverrideUrlLoading = true;
            String action = UrlParser.getHost(url);
            HashMap<String, String> params = UrlParser.getParams(url);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("opennews")) {
                    News news = new News();
                    // The id is used as given, while the text fields are URL-decoded first.
                    news.setId(params.get("id"));
                    news.setTitle(decodeUrl(params.get("title")));
                    news.setIcon(decodeUrl(params.get("iconurl")));
                    news.setUrl(decodeUrl(params.get("url")));
                    news.setContent(decodeUrl(params.get("des")));
                    Navigator.openNews(getActivity(), news, 2);
                } else if (action.equals("openwork")) {
                    WorkInfo work = new WorkInfo();

                    work.setNetId(params.get("wid"));
                    Navigator.openWork(getActivity(), work, 2);
                } else if (action.equals("postsinfo")) {
                    Navigator.openPostInfo(getActivity(), params.get("postId"));
                    // The same postId value is passed as both of the tracking arguments.
                    EventReporter
                            .trackClickPost(4, params.get("postId"), params.get("postId"));
                } else if (action.equals("postslist")) {

                    BoardInfo boardInfo = new BoardInfo();
                    boardInfo.setId(params.get("boardId"));
                    Navigator.openPostList(getActivity(), boardInfo);
                    String closeWindow = params.get("closeWindow");
                    // Only the exact text "true" closes this screen after the list opens.
                    if ("true".equals(closeWindow)) {
                        finish();
                    }
                } else if (action.equals("opentask")) {
                    TaskInfo taskInfo = new TaskInfo();
                    taskInfo.setId(params.get("tid"));
                    taskInfo.setName(params.get("anme"));

                    String screenText = params.get("srceen");
                    String styleText = params.get("style");
                    // Screen and style are set only from non-empty digit-only text. For example,
                    // "3" sets 3, while "-1" or an empty value leaves the TaskInfo default.
                    if (!TextUtils.isEmpty(screenText)
                            && TextUtils.isDigitsOnly(screenText)) {
                        taskInfo.setScreen(Integer.valueOf(screenText));
                    }
                    if (!TextUtils.isEmpty(styleText)
                            && TextUtils.isDigitsOnly(styleText)) {
                        taskInfo.setStyle(Integer.valueOf(styleText));
                    }
                    Navigator.openTask(getActivity(), taskInfo, 2);
                } else if (action.equals("edit_info")) {
                    // These actions close the web screen after opening their native screen;
                    // sign_in only closes it.
                    Navigator.openEditUserInfo(getActivity());
                    finish();
                } else if (action.equals("edit_baby_info")) {
                    Navigator.openEditBabyInfo(getActivity());
                    finish();
                } else if (action.equals("sign_in")) {
                    finish();
                } else if (action.equals("download_app")) {
                    if (params != null) {
                        String downLoadUrl = params.get("url");
                        if (!TextUtils.isEmpty(downLoadUrl)) {
                            Navigator.openUrl(getActivity(),
                                    decodeUrl(downLoadUrl) + "1");
                        }
                    }
                    finish();
                } else if (action.equals("invite_friend")) {
                    if (params != null) {
                        ShareEntity shareInfo = new ShareEntity();
                        // Invitations always use share type 8 and id "0". Only the share type and
                        // the image handling differ from the share branch below.
                        shareInfo.type = 8;
                        shareInfo.id = "0";
                        shareInfo.title = decodeUrl(params.get("title"));
                        shareInfo.summary = decodeUrl(params.get("des"));
                        shareInfo.webUrl = decodeUrl(params.get("url"));
                        ShareDialogViewModel dialogModel = new ShareDialogViewModel(
                                getActivity(), shareInfo);
                        new WXShareDialog(getActivity(), dialogModel);
                        dialogModel.setCancelable(true);
                        dialogModel.setCanceledOnTouchOutside(true);
                        dialogModel.show();
                    }
                } else if (action.equals("friend_share")
                        || action.equals("web_share")) {

                    if (params != null) {
                        ShareEntity shareInfo = new ShareEntity();
                        String typeText = decodeUrl(params.get("type"));
                        // The type is set only from decoded digit-only text; otherwise
                        // ShareEntity's default stays. The icon, when it is not empty, becomes the
                        // only entry in imgUrls.
                        if (!TextUtils.isEmpty(typeText)
                                && TextUtils.isDigitsOnly(typeText)) {
                            shareInfo.type = Integer.valueOf(typeText);
                        }

                        shareInfo.id = "0";
                        shareInfo.title = decodeUrl(params.get("title"));
                        shareInfo.summary = decodeUrl(params.get("des"));
                        shareInfo.webUrl = decodeUrl(params.get("url"));
                        String icon = decodeUrl(params.get("icon"));
                        if (!TextUtils.isEmpty(icon)) {
                            shareInfo.imgUrls = new ArrayList<String>();
                            shareInfo.imgUrls.add(icon);
                        }

                        ShareDialogViewModel dialogModel = new ShareDialogViewModel(
                                getActivity(), shareInfo);
                        // The dialog is built from dialogModel before the model is configured and
                        // shown.
                        new WXShareDialog(getActivity(), dialogModel);
                        dialogModel.setCancelable(true);
                        dialogModel.setCanceledOnTouchOutside(true);
                        dialogModel.show();
                    }
                } else if (action.equals("verify_code")) {
                    if (params != null) {
                        String code = params.get("code");

                    }
                } else if (action.equals("goto_earn")) {
                    Navigator.openEarn(getActivity());
                    EventReporter.trackTaskPointEnter(1);
                } else if (action.equals("goto_mall")) {
                    Navigator.openMall(getActivity());
                    EventReporter.trackStore(1);
                } else if (action.equals("safety_check")) {
                    if (params != null) {
                        try {
                            // MD5 hex of uid + salt + timestamp, handed back to the page
                            String uid = params.get("uid");
                            String timestamp = params.get("timestamp");
                            // The hash input joins uid, the literal text and timestamp. A missing
                            // parameter appears in it as "null", through Java string
                            // concatenation.
                            byte[] buf = MessageDigest.getInstance("MD5")
                                    .digest(
                                            (uid + "SAFETY_CHECK_SALT" + timestamp)
                                                    .getBytes("UTF-8"));
                            StringBuilder sb = new StringBuilder(
                                    buf.length * 2);
                            for (byte b : buf) {
                                // Each byte is masked to the range 0 to 255, and values below 0x10
                                // get a leading zero. For example, 0x0A becomes "0a", so the 16
                                // digest bytes always give 32 hex characters.
                                if ((b & 0xff) < 0x10)
                                    sb.append("0");
                                sb.append(Integer.toHexString(b & 0xff));
                            }
                            safetySign = sb.toString();
                            // The sign goes back to the page by calling its safety_check function
                            // through a javascript: URL. Any failure is swallowed and the page
                            // gets nothing.
                            webView.loadUrl("javascript:safety_check('"
                                    + safetySign + "')");
                        } catch (Exception e) {
                        }
                    }
                } else if (action.equals("exchangeshare")) {
                    if (params != null) {
                        String sname = params.get("name");
                        String sphone = params.get("phone");
                        String saddr = params.get("addr");
                        // The name, phone and address from the link are decoded and prefill the
                        // confirmation dialog. Confirming is handled by ExchangeConfirmListener,
                        // which is given this fragment.
                        BuyAddsDialogViewModel buyAddsModel = new BuyAddsDialogViewModel(
                                getActivity(), decodeUrl(sname),
                                decodeUrl(sphone), decodeUrl(saddr));
                        CommonDialogViewModel dialogModel = DialogFactory
                                .createDialogWithButtonRes(getActivity(),
                                        R.layout.uniq_dialog_comfirm_buy_add_lay,
                                        buyAddsModel,
                                        R.string.btn_text_exchange,
                                        R.string.btn_text_cancel,
                                        new ExchangeConfirmListener(this));
                        dialogModel.setCancelable(true);
                        dialogModel.setCanceledOnTouchOutside(true);
                        dialogModel.show();
                    }
                } else if (action.equals("invite_user")) {
                    // Opens the invite page for the current uid.
                    Navigator.openUrl(getActivity(), UrlProvider.getInstance().getInviteUrl(UserData.getUid()));
                } else if (action.equals("invite_family")) {
                    // nothing to do
                } else if (action.equals("add_post")) {
                    Navigator.openAddPost(getActivity());
                } else if (action.equals("record_import_imgs")) {
                    // record_import_imgs and record_photo open the same picker under request 5001.
                    // onActivityResult passes that code on to the superclass.
                    Intent intent = ImageHandler.buildSelectIntent(100, true, true);
                    Navigator.openImagePicker(getActivity(), 5001, intent);
                } else if (action.equals("record_photo")) {
                    Intent intent = ImageHandler.buildSelectIntent(100, true, true);
                    Navigator.openImagePicker(getActivity(), 5001, intent);

                } else if (action.equals("record_album")) {
                    Navigator.openRecordAlbum(getActivity());
                } else if (action.equals("record_growth")) {
                    Navigator.openRecordGrowth(getActivity());
                } else if (action.equals("record_first")) {
                    Navigator.openRecordEdit(getActivity(), null, true);
                } else if (action.equals("make_magazine")) {
                    // Starts under request 2001 with a decoded title and jsdata. That result also
                    // goes to the superclass.
                    Navigator.openMakeMagazine(getActivity(),
                            2001,
                            decodeUrl(params.get("title")),
                            decodeUrl(params.get("jsdata")));
                } else if (action.equals("buy")) {
                    // Builds a single good from the decoded gid, count, ext and from, then opens
                    // the single-item order confirmation.
                    OrderModel.OrderGoodInfo info = new OrderModel.OrderGoodInfo(
                            decodeUrl(params.get("gid")),
                            decodeUrl(params.get("count")),
                            decodeUrl(params.get("ext")),
                            decodeUrl(params.get("from")), null);
                    Navigator.openOrderConfirmSingle(getActivity(), null, info, null);
                } else if (action.equals("goto_shopping_cart")) {
                    Navigator.openShoppingCart(getActivity());
                }
            }
        }
        return shouldOverrideUrlLoading;
    }

    /**
     * Client identification headers sent with every page load.
     */
    private HashMap<String, String> buildRequestHeaders() {
        // Null device id and version code become empty strings. uid stays "0" while logged out,
        // and bid is empty when no baby is chosen.
        String deviceId = SystemUtil.getDeviceId2(getActivity());
        String clientCode = String.valueOf(SystemUtil.getVersionCode(getActivity()));
        deviceId = deviceId == null ? "" : deviceId;
        clientCode = clientCode == null ? "" : clientCode;
        String uid = "0", bid;
        if (UserData.isLoggedIn()) {
            uid = UserData.getUid();
        }
        String currentBid = BabyInfoManager.getInstance().getChosenBabyId(UserData.getUserId());
        bid = currentBid == null ? "" : currentBid;
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("x-uid", uid);
        extraHeaders.put("x-bid", bid);
        extraHeaders.put("x-client-code", clientCode);
        extraHeaders.put("x-client-type", "1");
        extraHeaders.put("x-device-id", deviceId);
        extraHeaders.put("x-device-name", SystemUtil.getDeviceModel());
        extraHeaders.put("x-system-version", SystemUtil.getSystemVersion());
        extraHeaders.put("x-channel", SystemUtil.getChannelName(getActivity()));
        extraHeaders.put("x-source-type", App.getInstance().getPackageName());
        // x-session and x-token are sent only when the server time is known; otherwise both
        // headers are left out. The token shuffles deviceId, uid and clientCode, joined by a fixed
        // separator, using that time.
        Long sysTime = ApiClient.getServerTime();
        if (sysTime != null) {
            extraHeaders.put("x-session", CryptoUtil.createToken(sysTime));
            extraHeaders.put(
                    "x-token",
                    CryptoUtil.shuffleString(sysTime, deviceId + "-abcdefgh-" + uid
                            + "-abcdefgh-" + clientCode));
        }
        return extraHeaders;
    }

    @Override
    public boolean onBackPressed2() {
        // If both conditions hold, the page's safety function gets the stored sign before the
        // normal back handling runs.
        if (needSafetyCheck && !TextUtils.isEmpty(safetySign)) {
            webView.loadUrl("javascript:safety('" + safetySign + "')");
        }
        return super.onBackPressed2();
    }

    public void loadUrl(String url) {
        // Any load in progress is stopped and the view cleared first, so a retry starts from a
        // blank page.
        webView.stopLoading();
        webView.clearView();
        if (url != null)
            webView.loadUrl(url, buildRequestHeaders());
        errorTipLayout.setVisibility(View.GONE);
    }

    /**
     * Page scripts call these methods off the UI thread, so each UI action is posted to the main
     * thread. It runs only while the activity exists and is not finishing. getClientVersion
     * returns directly.
     */
    public class JSObject {
        @JavascriptInterface
        public void showToast(final String text) {
            App.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ToastUtils.showShortToast(getActivity(), text);
                    }
                }
            });
        }

        @JavascriptInterface
        public void goImages(final String images) {
            App.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        try {
                            // Expected input looks like
                            // {"srcs":[{"src":"a.jpg"},{"src":""}],"index":1}. That opens the
                            // browser with the single entry "a.jpg" at index 1. If srcs is
                            // missing, the loop fails and the exception is only printed.
                            JSONObject imgJson = new JSONObject(images);
                            JSONArray srcsJson = imgJson.optJSONArray("srcs");
                            int index = imgJson.optInt("index");
                            ArrayList<AddImgModel.BitmapInfo> infos = new ArrayList<AddImgModel.BitmapInfo>();
                            for (int i = 0; i < srcsJson.length(); i++) {
                                JSONObject imgInfoJson = srcsJson
                                        .optJSONObject(i);
                                if (imgInfoJson == null) {
                                    continue;
                                }
                                String src = imgInfoJson.optString("src");
                                if (TextUtils.isEmpty(src)) {
                                    continue;
                                }
                                infos.add(new AddImgModel.BitmapInfo(src, 0, 0));
                            }
                            Navigator
                                    .openImageBrowser(getActivity(), infos, index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void editAddress() {
            App.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        try {
                            // Uses request 3001, so onActivityResult reloads the page when address
                            // editing returns.
                            Navigator.openEditAddress(getActivity(), 3001);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void qqCustomerService(final String paramSt) {
            App.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        try {
                            JSONObject paramJson = new JSONObject(paramSt);
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            // The JSON must have a "url" field. If it is missing or the parse
                            // fails, the exception is swallowed and nothing opens.
                            intent.setData(Uri.parse(paramJson.getString("url")));
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public String getClientVersion() {
            // Returns text such as "android:123", where 123 is the app's version code.
            return "android:" + SystemUtil.getVersionCode(getActivity());
        }

        @JavascriptInterface
        public void createTimeBook(final String paramSt) {
            App.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        try {
                            JSONObject paramJson = new JSONObject(paramSt);
                            // All five fields are required; if any is missing, the exception is
                            // printed and nothing opens.
                            Navigator.openCreateTimeBook(getActivity(), paramJson.getInt("gtype"), paramJson.getString("gid"), paramJson.getString("bid"), paramJson.getString("bbirth"), paramJson.getString("ext"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void readyCharge(final String paramSt) {
            Logger.debug("CommonWebFragment", "readyCharge: " + paramSt);
            App.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        try {
                            JSONObject paramJson = new JSONObject(paramSt);
                            // The good is sent without ext. The order result comes back through
                            // orderListener, which opens payment using the payType stored here.
                            OrderModel.OrderGoodInfo goodInfo = new OrderModel.OrderGoodInfo(paramJson.optString("gid"), paramJson.optString("count"), null, paramJson.optString("from"), null);
                            payType = paramJson.optString("paytype");
                            goodInfos = new OrderModel.OrderGoodInfo[]{goodInfo};
                            orderModel.requestOrderConfirm(goodInfos, null);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void photoAlbumPrint(final String paramSt) {
            App.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        try {
                            JSONObject paramJson = new JSONObject(paramSt);
                            // gid is required; without it nothing opens.
                            Navigator.openPhotoAlbumPrint(getActivity(), null, paramJson.getString("gid"));
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onMenuPressed() {
        boolean handled;
        // Steps back through web history first, and hands the key to the superclass only when
        // there is no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else {
            handled = super.onMenuPressed();
        }
        return handled;
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void setReloadOnShow(boolean shouldFlag) {
        reloadOnShow = shouldFlag;
    }

    public String getUrl() {
        return url;
    }

    /**
     * After this runs the WebView is destroyed and must not be used again. It is called when the
     * fragment's view is destroyed.
     */
    public void destroyWebView() {
        webView.stopLoading();
        webView.removeAllViews();
        webView.setVisibility(View.GONE);
        webView.destroy();
    }

    @Override
    public void onViewDestroyed() {
        destroyWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (uploadCallback != null) {
                // The callback gets null when the chooser was cancelled or returned no data. It is
                // then cleared so the next chooser starts fresh. Request 1001 never reaches the
                // superclass.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                        : data.getData();
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        } else {
            // Returning from address editing reloads the page. All other codes, such as 5001 and
            // 2001, go straight to the superclass.
            if (requestCode == 3001) {
                loadUrl(url);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
