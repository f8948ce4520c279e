/*
 * Hosts a web view that plays a video through an embedded remote player page, with a loading
 * overlay (progress bar plus error panel) laid over the web view. The constructor inflates and
 * positions the overlay; onFinishInflate then calls initWebView, which enables JavaScript,
 * registers JSObject as "android" and installs clients that toggle the overlay and drive the
 * progress bar. loadVideoHtml builds the player page with a signed embed parameter and loads it.
 * The page calls back into JSObject, while Java controls the player by loading "javascript:" URLs
 * that name the page's functions. Fullscreen is exited through the chrome client on pause, clear
 * and detach.
 */
package com.bk.android.time.ui.widget.binding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.widget.media.FullscreenChromeClient;
import com.bk.android.ui.widget.binding.WebViewContainer;
import com.bk.android.util.DimensionUtil;

import java.security.MessageDigest;

/**
 * 系统Browser播放优酷视频
 */
public class BVideoWebView extends WebViewContainer implements Runnable {
    /**
     * Created in initWebView. clearContent and pauseWebView skip it while it is still null.
     */
    private FullscreenChromeClient chromeClient;
    String pageUrl;
    String pageTitle;
  
    View errorView;
    TextView errorText;
    private TextView errorButton;
    ProgressBar progressBar;
    
    public BVideoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity both here and in onFinishInflate, so this view must be
        // created with an Activity context.
        View loadView = ((Activity) context).getLayoutInflater().inflate(
                R.layout.com_web_load_lay, null);
        progressBar = (ProgressBar) loadView.findViewById(R.id.web_progress);
        errorView = loadView.findViewById(R.id.err_tip_lay);
        errorText = (TextView) loadView.findViewById(R.id.err_tip_tv);
        errorButton = (TextView) loadView.findViewById(R.id.err_tip_btn);
        errorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Retry hides the error panel, shows the web view, resumes it on API 11 and up
                // (where WebView.onResume exists) and reloads.
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    webView.onResume();
                if (webView.getUrl() == null) {
                    webView.reload();
                } else {
                    webView.reload();
                }
            }
        });

        // The overlay is full width and aligned to the web view's top and bottom through
        // webViewId, so it covers exactly the web view's area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, webViewId);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, webViewId);
        addView(loadView, layoutParams);
        // Turns on hardware acceleration for the whole host window on API 14 and up, which affects
        // every view in that activity, not just this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((Activity) context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * 
     * @param videoId
     * @param client_id
     *            客户ID
     * @param client_secret
     *            客户密钥
     * @return
     */
    public static String buildPlayerHtml(Context context, String videoId, String client_id, String client_secret) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts pixels to density-independent units by dividing by densityDpi/160. For example,
        // 1080 px at 480 dpi gives 1080 / 3 = 360, and videoHeight is then 360 / 1.333333 = 270, a
        // 4:3 frame.
        int width = (int) (dm.widthPixels / (dm.densityDpi * 1.0f / 160));
        int height = (int) (dm.heightPixels / (dm.densityDpi * 1.0f / 160));
        int videoHeight = (int) (width / 1.333333F);
        // 以宽做为基准，高度大于实际高度
        if ((width - width) * videoHeight / width > videoHeight - height) {
            height = videoHeight * width / width;
        } else {
            // 以高做为基准
            width = width * height / videoHeight;
        }

        StringBuffer buffer = new StringBuffer();
        // The page defines fullScreen, playVideo, pauseVideo, seekTo and currentTime as globals
        // that Java reaches through "javascript:" URLs, so those names must match onPlayFinished,
        // pauseVideo2 and dispatchTouchEvent. Its events call the "android" object registered in
        // initWebView.
        buffer.append("<html>")
                .append("<script type='text/javascript'>")
                .append("function fullScreen(){")
                .append("video = document.getElementsByTagName('video')[0];")
                .append("if (!document.webkitFullScreen && video.webkitEnterFullscreen) {")
                .append("video.webkitEnterFullscreen();").append("}").append("}")
                .append("</script>")
                .append("<style type='text/css'>")
                .append("*{margin:0;padding:0;-webkit-transform:translate3d(0, 0, 0);}").append("</style>")
                .append("<div id='youkuplayer' style='background-color: black;margin:0 auto;width:").append(width)
                .append("px;height:").append(height)
                .append("px;'></div>")
                .append("<script type='text/javascript' src='https://player.youku.com/jsapi'></script><script type='text/javascript'>")
                .append("player = new YKU.Player('youkuplayer',{").append("styleid: '6',")
                .append("client_id: '").append(escapeJsString(client_id)).append("',").append("vid: '").append(escapeJsString(videoId)).append("',")
                .append(buildEmbedSignature(videoId, client_secret)).append(",").append("show_related: false ,")
                .append("events:{").append("onPlayEnd:function(){")
                .append("javascript:android.onPlayEnd();").append("},")
                .append("onPlayStart:function(){").append("javascript:android.onPlayStart();").append("},")
                .append("onPlayerReady:function(){").append("javascript:android.onPlayerReady();").append("}")
                .append("}").append("});").append("function playVideo(){").append("player.playVideo();").append("}")
                .append("function pauseVideo(){").append("player.pauseVideo();").append("}")
                .append("function seekTo(s){").append("player.seekTo(s);").append("}")
                .append("function currentTime(){").append("return player.currentTime();").append("}")
                .append("</script>").append("</html>");
        return buffer.toString();
    }

    private static String escapeJsString(String value) {
        String str = String.valueOf(value);
        StringBuilder out = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.') {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    /**
     * 参数
     * 
     * @param videoId
     * @param client_secret
     * @return
     */
    public static String buildEmbedSignature(String videoId, String client_secret) {
        StringBuffer buffer = new StringBuffer();
        // Seconds since the epoch, e.g. 5,500 ms gives "5". The same timestamp appears both in the
        // output and inside the hashed text, so the signature is rebuilt on every page build.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String clientVer = "1";
        // Produces embsig:'1_<seconds>_<md5 of videoId_seconds_secret>'. The md5 is hexadecimal,
        // so it needs no escaping.
        buffer.append("embsig:'").append(clientVer).append("_").append(timeStamp).append("_")
                .append(md5Hex(videoId + "_" + timeStamp + "_" + client_secret)).append("'");
        return buffer.toString();
    }

    /*
     * 传入字符串，使用MD5算法，返回MD5摘要
     */
    public static String md5Hex(String str) {
        StringBuffer hex = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] digest = md.digest(str.getBytes());
            int value = 0;

            for (byte b : digest) {
                // Each signed byte is mapped to 0–255 (-1 becomes 255, written "ff") and padded to
                // two digits (10 becomes "0a"), giving 32 lowercase hex characters for the 16-byte
                // digest.
                value = b;
                if (value < 0) {
                    value += 256;
                }
                if (Integer.toHexString(value).length() == 1) {
                    hex.append("0");
                }

                hex.append(Integer.toHexString(value));
            }

        } catch (Exception e) {

        }
        return hex.toString();
    }

    /**
     * js接口，用于在java端接收js执行的方法回调及与js通信
     */
    public class JSObject {

        @JavascriptInterface
        public void onPlayEnd() {// 播放完毕
            // JavaScript interface methods run on a background bridge thread, so this only
            // delegates to onPlayFinished, which hops to the UI thread.
            onPlayFinished();
        }

        @JavascriptInterface
        public void onPlayerReady() {
        }

        @JavascriptInterface
        public void onPlayStart() {
        }
    }

    final void onPlayFinished() {
        // Posts to the view's thread because the callback arrives off it. It pauses and then seeks
        // to 0, leaving the player at the start.
        post(new Runnable() {

            @Override
            public void run() {
                loadUrl("javascript:pauseVideo()");
                loadUrl("javascript:seekTo(0)");
            }
        });
    }

    @Override
    public void clearContent() {
        // Leaves fullscreen before the base class clears the content.
        if (chromeClient != null) {
            chromeClient.exitFullscreen();
        }
        super.clearContent();
    }

    public void initWebView(Activity activity) {
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = getSettings();

        settings.setNeedInitialFocus(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        // The name "android" must match the callbacks written into the page by buildPlayerHtml.
        addJsInterface(new JSObject(), "android");

        setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On an error the page is paused, the error panel shown and the web view hidden.
                // The progress bar stays visible, so run() keeps ticking.
                pauseWebView();
                progressBar.setVisibility(View.VISIBLE); // 显示加载进度条
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                errorView.setVisibility(View.GONE);// 隐藏遮罩布局
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Starts the simulated progress in run(), which ticks until onPageFinished hides
                // the bar or progress reaches 99.
                post(BVideoWebView.this);
                super.onPageStarted(view, url, favicon);
            }

           
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Jumps to 100 and hides the bar, which also stops run() at its next tick because
                // isShown() is then false.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
            }

        });
        chromeClient=new FullscreenChromeClient(activity) {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Real progress from the chrome client replaces the simulated value, and run()
                // continues counting from there.
                progressBar.setProgress(progress);
                super.onProgressChanged(view, progress);
            }
        };
        setWebChromeClient(chromeClient);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // loadUrl is also used for "javascript:" calls, so each of those also hides the error
        // panel and shows the web view.
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载优酷html视频到WebView上
     * 
     * @param clientSecret
     *            客户密钥
     * @param clientId
     *            客户ID
     * @param videoId
     *            优酷视频id
     */
    public void loadVideoHtml(String clientSecret, String clientId, String videoId) {
        String htmlData = buildPlayerHtml(getContext(), videoId, clientId, clientSecret);
        loadHtmlData(htmlData,"text/html; charset=UTF-8",null);
    }

    @Override
    public void pauseWebView() {
        if(chromeClient!=null){
            chromeClient.exitFullscreen();
        }
        super.pauseWebView();
    }
    
    /**
     * 加载要显示的网页数据
     * 
     * @param htmlData
     * @param mimeType
     * @param encoding
     */
    @Override
    public void loadHtmlData(String htmlData, String mimeType, String encoding) {
        super.loadHtmlData(htmlData, mimeType, encoding);
        errorView.setVisibility(View.GONE);// 隐藏遮罩布局
        webView.setVisibility(View.VISIBLE);
    }

    public boolean exitFullScreenIfShowing() {
        boolean exit = false;
        // Requires initWebView to have run so chromeClient exists. Returns true only when a
        // fullscreen custom view was showing and has now been closed.
        if (chromeClient.isCustomViewShowing()) {
            chromeClient.exitFullscreen();
            exit = true;
        }
        return exit;
    }
    
    public void pauseVideo2() {
        // Calls the page's pauseVideo directly on the inner web view, bypassing this class's
        // loadUrl override, so the overlay's visibility is left untouched.
        webView.loadUrl("javascript:pauseVideo()");
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean retValue = false;
        try {
            retValue = super.dispatchTouchEvent(ev);
            // Runs only on API 19 and up, and only after super has dispatched the event.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // a tap in the bottom-right corner switches the player to full screen
                    int size = DimensionUtil.dpToPxInt(40.0F);
                    if (ev.getX() > getWidth() - size
                            && ev.getY() > getHeight() - size) {
                        loadUrl("javascript:fullScreen()");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during dispatch makes the event count as not handled.
            retValue = false;
        }
        return retValue;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clearContent's override leaves fullscreen before content is cleared on detach.
        clearContent();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Within this class initWebView is called only from here.
        initWebView((Activity) getContext());
    }
    
    @Override
    public void run() {
        // Stops as soon as the bar is not shown. Otherwise it adds 1 per tick up to 99 and slows
        // as it rises: 150 ms below 30, 300 ms below 60, 500 ms below 80, then 1 s. Going from 0
        // to 30 takes about 4.5 s.
        if (!progressBar.isShown()) {
            return;
        }
        if (progressBar.getProgress() < 99) {
            progressBar.setProgress(progressBar.getProgress() + 1);
            if (progressBar.getProgress() < 30) {
                postDelayed(this, 150);
            } else if (progressBar.getProgress() < 60) {
                postDelayed(this, 300);
            } else if (progressBar.getProgress() < 80) {
                postDelayed(this, 500);
            } else {
                postDelayed(this, 1000);
            }
        }
    }
}
