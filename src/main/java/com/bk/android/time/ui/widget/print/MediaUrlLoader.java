/*
 * Upload task tied to one MediaData. When the inherited upload reports its network URL, onResult
 * writes it into that media's src, so later serialization of the media points at the uploaded
 * file.
 */
package com.bk.android.time.ui.widget.print;

import android.content.Context;

import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.data.http.RequestData;

import java.util.ArrayList;

class MediaUrlLoader extends RecordFlieNetUrlData.UploadTask{
    final MagazinePrintActivity.PrintLoader owner;
    final MixDataInfo.MediaData media;

    MediaUrlLoader(MagazinePrintActivity.PrintLoader owner, String filePath, Context context,
                   ArrayList fileList2D, RequestData.ProgressListener listener,
                   MixDataInfo.MediaData media){
        super(filePath, context, fileList2D, listener);
        this.owner = owner;
        this.media = media;
    }

    @Override
    protected void onResult(String netUrl) {
        // A null result, such as a failed upload, leaves the media's existing src untouched.
        if(netUrl != null){
            media.setSrc(netUrl);
        }
    }
}
