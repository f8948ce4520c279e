/*
 * Opens one image in the TuSdk multi-module photo editor and returns the edited copy to the caller
 * as an activity result. onCreate turns the incoming URL into a file path and, on the first launch
 * in the process, waits for the SDK filter manager before calling init; later launches call init
 * at once. init opens the editor if the file exists, or downloads a remote image through
 * TimeImageCache and opens the editor in imageLoaded. onComponentFinished copies the editor output
 * on a worker thread, sets RESULT_OK with a BitmapInfo list and finishes. The boolean flags keep
 * view setup and editor launch to once per instance and let onPause and onResume close this screen
 * after the editor has been shown.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bk.android.time.app.AbsAppActivity;
import com.bk.android.time.app.App;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;
import com.bk.android.widget.image.BaseImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.R;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class ImgTuEffectActivity extends AbsAppActivity implements BaseImageLoader.ImageLoadListener, TuEditMultipleComponent.Callback, TuSdkComponent.TuSdkComponentDelegate
{
    /**
     * 传入图片 URL
     */
    private String mImageUrl;
    private boolean isLocalFile;
    
    /**
     * 图片路径
     */
    String mFilePath;
    
    /**
     * 是否已经初始化
     */
    private static boolean sIsInitTuSdk;
    
    /**
     * Lets onResume tell the first resume apart from returns to this screen.
     */
    private boolean isInitResume;
    
    /**
     * Set only by the save thread after a successful copy. finish reads it to choose between the
     * success result and RESULT_CANCELED.
     */
    boolean isSuccess;
    /**
     * Guards the placeholder layout. The delayed runnable in onPause only swaps the content view
     * when this is set.
     */
    boolean isShowView;
    
    /**
     * Makes showComponent launch the editor at most once.
     */
    private boolean isShowComponent;
    /**
     * Set 500 ms after the first pause that follows the editor launch. onResume finishes only once
     * this is true.
     */
    boolean isShowComponentFinish;
    /**
     * Makes onPause schedule the delayed runnable only once.
     */
    private boolean isClearView;
    
    /**
     * Only the first path in the list is passed on. A null or empty list launches nothing. The
     * request code is used only when the context is an Activity.
     */
    public static void openActivity(Context context, ArrayList<String> imgList,Integer requestCode)
    {
        if (imgList == null || imgList.isEmpty()) return;
        Intent intent = new Intent(context, ImgTuEffectActivity.class);
        intent.putExtra("imgUrl", imgList.get(0));
        if (requestCode != null && context instanceof Activity)
        {
            ((Activity)context).startActivityForResult(intent, requestCode.intValue());
        }
        else
        {
            context.startActivity(intent);
        }
    }
    
    @Override
    public void finish()
    {
        // 0 is reported on success and 1 otherwise. RESULT_OK and its data are already set by the
        // save thread, so only the failure case sets a result here.
        int eventType = 0;
        if (!isSuccess)
        {
            setResult(Activity.RESULT_CANCELED);
            eventType = 1;
        }
        
        EventReporter.trackBeautifyImg(eventType);
        
        // 销毁已弹出的 MessageHub 视图
        TuSdk.messageHub().dismissRightNow();

        super.finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mImageUrl = getIntent().getStringExtra("imgUrl");
        if (mImageUrl == null)
        {
            finish();
            return;
        }
        
        isLocalFile = (mImageUrl.indexOf("http://") == -1 && mImageUrl.indexOf("https://") == -1);
        if (isLocalFile)
        {
            mFilePath = Uri.parse(mImageUrl).getPath();
        }
        else
        {
        	// Every "_min." is replaced, so "photo_min.jpg" becomes "photo.jpg" and the full-size
        	// file is requested and cached.
        	if (mImageUrl.indexOf("_min.") != -1)
        	{
        		mImageUrl = mImageUrl.replace("_min.", ".");
        	}
            // This key is used as a file path: init and imageLoaded test it with sdcardFileExists.
            mFilePath = TimeImageCache.cacheDir().getImageCacheKey(mImageUrl);
        }
        
        // The first instance shows the layout and an initialising status, then waits for
        // mFilterManagerDelegate to call init. Any Exception or Error thrown by the SDK here
        // finishes the activity.
        if (!sIsInitTuSdk)
        {
            showView();

            try
            {
                TuSdk.messageHub().setStatus(this, R.string.lsq_initing);
                TuSdk.checkFilterManager(mFilterManagerDelegate);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                finish();
            }
            catch (Error e)
            {
                e.printStackTrace();
                finish();
            }
        }
        else
        {
            init();
        }
    }
    
    @Override
    protected int getStatusBarTintResource()
    {
        return 0;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // On the first resume the flag is only recorded. A later resume finishes the activity only
        // after the editor was shown and the delayed runnable from onPause has run.
        if (!isInitResume)
        {
            isInitResume = true;
        }
        else if (isShowComponent)
        {
            if (isShowComponentFinish)
            {
                finish();
            }
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // After the editor is shown, the first pause schedules a runnable for 500 ms later. It
        // marks the editor as finished and, if the placeholder was shown, replaces it with an
        // empty View.
        if (!isClearView && isShowComponent)
        {
            isClearView = true;
            App.getMainHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    isShowComponentFinish = true;
                    if (!isFinishing() && isShowView)
                    {
                        setContentView(new View(this_));
                    }
                }
            }, 500);
        }
    }
    
    final void init()
    {
        // The flag is set before the branches, so even a failed file check counts as initialised.
        sIsInitTuSdk = true;
        // There are three cases: the file is already on disk, so the editor opens; the image is
        // remote, so it is downloaded; or it is local and missing, so the activity finishes.
        if (FileUtil.sdcardFileExists(mFilePath))
        {
            showComponent(mFilePath);
        }
        else if (!isLocalFile)
        {
            // Shows "0%" straight away, because loaded 0 of total 100 gives 0.
            onDownloadProgress(mImageUrl, 0, 100);
            TimeImageCache.cacheDir().loadImageAsync(mImageUrl, this, 5);
            showView();
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onDownloadProgress(String url, long loaded, long total)
    {
        if (mImageUrl.equals(url) && !isFinishing())
        {
            // For example, loaded 37 and total 100 gives 37 / 100f * 100 = 37, shown as "37%".
            final String progressStr = ((int)((loaded / (float)total) * 100)) + "%";
            TuSdk.messageHub().setStatus(this, "正在下载原图…" + progressStr);
        }
    }
    
    @Override
    public void imageLoaded(Bitmap image, String url, String key)
    {
        // Callbacks for other URLs are ignored. Success is judged by whether the cache file now
        // exists, not by the bitmap argument.
        if (mImageUrl.equals(url) && !isFinishing())
        {
            if (FileUtil.sdcardFileExists(mFilePath))
            {
                TuSdk.messageHub().showSuccess(this, "下载成功");
                showComponent(mFilePath);
            }
            else
            {
                TuSdk.messageHub().showError(this, "下载失败");
                finish();
            }
        }
    }
    
    private FilterManager.FilterManagerDelegate mFilterManagerDelegate = new FilterManager.FilterManagerDelegate()
    {
        @Override
        public void onFilterManagerInited(FilterManager manager)
        {
            // A delegate callback that arrives after the user has left does not start the editor.
            if (isFinishing()) return;
            TuSdk.messageHub().showSuccess(ImgTuEffectActivity.this, R.string.lsq_inited);
            init();
        }
    };
    
    private void showView()
    {
        // Makes repeated calls from onCreate and init set the layout only once.
        if (!isShowView)
        {
            isShowView = true;
            setContentView(R.layout.tusdk_impl_component_edit_multiple_fragment);
        }
    }
    
    private void showComponent(String filePath)
    {
        if (!isShowComponent)
        {
            // Reports event 8 once, when the editor is first opened.
            EventReporter.trackBeautifyImg(8);
            
            isShowComponent = true;
            TuEditMultipleComponent cmp = TuSdkGeeV1.editMultipleCommponent(this, this);
            cmp.setCallback(this);
            
            TuEditMultipleOption v = cmp.componentOption().editMultipleOption();
            // These options ask for an uncapped, uncompressed output written to a temp file that
            // is not auto-removed and not saved to the album. The save thread later copies that
            // file.
            v.setLimitSideSize(Integer.MAX_VALUE); // 不缩放，输出最大尺寸
            v.setOutputCompress(100); // 不压缩，输出最大尺寸
            v.setLimitForScreen(false);
            v.setSaveToTemp(true);
            v.setAutoRemoveTemp(false);
            v.setSaveToAlbum(false); // 不保存图片到系统相册

            List<TuEditActionType> pushModuleList = v.getModules();
            List<TuEditActionType> modules = new ArrayList<TuEditActionType>();
            modules.add(TuEditActionType.TypeSkin);
            modules.add(TuEditActionType.TypeSticker);
            modules.add(TuEditActionType.TypeFilter);
            modules.add(TuEditActionType.TypeAdjust);
            modules.add(TuEditActionType.TypeCuter);
            modules.add(TuEditActionType.TypeAperture);
            // The list returned by getModules is emptied and refilled in place, giving exactly
            // these six modules in this order.
            pushModuleList.clear();
            pushModuleList.addAll(modules);

            try
            {
                ImageSqlInfo info = new ImageSqlInfo();
                // EXIF orientation defaults to 1 (normal), which maps to 0 degrees. If reading
                // EXIF throws, the catch opens the same file through setTempFilePath without
                // orientation data.
                info.orientation = readPictureDegree(new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
                info.path = filePath;
                cmp.setImageSqlInfo(info).showComponent();  
            }
            catch (Exception e)
            {
                cmp.setTempFilePath(new File(filePath)).showComponent();
            }
          
        }
    }
    
    /**
     * 将 EXIF 方向值转换为角度
     * 
     * @param orientation EXIF 方向值
     * @return 角度
     */
    private static int readPictureDegree(int orientation) {
        int degree = 0;
        switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
            degree = 90;
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            degree = 180;
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            degree = 270;
            break;
        }

        return degree;
    }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, final TuFragment fragment)
    {
        // If this screen is already closing, only the editor is dismissed.
        if (isFinishing())
        {
            if (fragment != null)
            {
                fragment.dismissActivity();
            }
            return;
        }
        if (fragment == null)
        {
            finish();
            return;
        }
        
        // Missing output leaves isSuccess false, so finish reports a cancel.
        if (result == null || result.imageFile == null || mFilePath == null)
        {
            finish();
            fragment.dismissActivity();
            return;
        }

        TuSdk.messageHub().setStatus(this, "正在保存图片…");
        final String pathTemp = result.imageFile.getAbsolutePath();
        // The copy runs off the UI thread. Only its final step posts back to the UI thread.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    Intent data = new Intent();
                    ArrayList<AddImgModel.BitmapInfo> infoList = new ArrayList<AddImgModel.BitmapInfo>();
                    String prefix = CachePaths.getImgCacheDir() + "TuEffectTemp_";
                    // If mFilePath already contains the TuEffectTemp_ prefix in the image cache
                    // dir, the output overwrites that file. Otherwise a new name is built from the
                    // path's hashCode, for example the record cache dir plus "TuEffectTemp_" plus
                    // "-12345".
                    String pathReal = mFilePath.indexOf(prefix) != -1 ? mFilePath : (CachePaths.getRecordImgCacheDir() + "TuEffectTemp_" + mFilePath.hashCode());
                    int[] imageSizeReal = BitmapUtil.getRawImageSize(pathTemp);
                    // A null size or a failed copy leaves no result data and isSuccess false.
                    if (imageSizeReal != null && FileUtil.copyFile(pathTemp, pathReal))
                    {
                        infoList.add(new AddImgModel.BitmapInfo(pathReal, imageSizeReal[0], imageSizeReal[1]));
                        data.putExtra("EXTRA_BITMAPINFO_LIST", infoList);
                        setResult(Activity.RESULT_OK, data);
                        isSuccess = true;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                // In both outcomes the activity finishes and the editor's activity is dismissed,
                // in that order.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!isFinishing()) finish();
                        fragment.dismissActivity();
                    }
                });
            }
        }.start();
        
    }

    @Override
    public void onTuEditMultipleFragmentAction(TuEditActionType action)
    {
        // Each editor module gets its own tracking code. A null action or any other type reports
        // nothing.
        if (action == null) return;
        
        switch (action)
        {
        case TypeCuter:
            EventReporter.trackBeautifyImg(6);
            break;
        case TypeFilter:
            EventReporter.trackBeautifyImg(4);
            break;
        case TypeSticker:
            EventReporter.trackBeautifyImg(3);
            break;
        case TypeSkin:
            EventReporter.trackBeautifyImg(2);
            break;
        case TypeAdjust:
            EventReporter.trackBeautifyImg(5);
            break;
        case TypeAperture:
            EventReporter.trackBeautifyImg(7);
            break;
        default:
            break;
        }
    }
}
