/*
 * Pages through photo album templates for the template id given to setTemplateId. createRequest
 * builds each page request from the current baby's birthday and a start position, and the birthday
 * is null when there is no baby info. shouldLoad decides whether another page is fetched, and
 * extractItems unwraps a page's item list for PagedDataModel to collect.
 */
package com.bk.android.time.model.record;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.net.PhotoAlbumTemplateListRequest;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.PhotoAlbumTemplate;
import com.bk.android.time.entity.PhotoAlbumTemplateList;
import com.bk.android.time.entity.PhotoAlbumTemplateListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class PhotoAlbumTemplateModel
  extends PagedDataModel<PhotoAlbumTemplateListData, PhotoAlbumTemplate>
{
  private String templateId;
  
  @Override
  protected BaseDataRequest createRequest(PhotoAlbumTemplateListData paramPhotoAlbumTemplateListData, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
	BabyInfo localBabyInfo = UserData.getBabyInfo();
	String str = null;
	if (localBabyInfo != null) {
		str = localBabyInfo.getBrithday();
	}
    // With no previous page this is the first request, starting at position 0; otherwise it
    // continues from the last page's next start position.
    if (paramPhotoAlbumTemplateListData == null) {
      return new PhotoAlbumTemplateListRequest(this.templateId, str, 0);
    }
    return new PhotoAlbumTemplateListRequest(this.templateId, str, paramPhotoAlbumTemplateListData.getData().getNextStartPos());
  }
  
  @Override
  protected ArrayList<PhotoAlbumTemplate> extractItems(PhotoAlbumTemplateListData paramPhotoAlbumTemplateListData)
  {
    PhotoAlbumTemplateList localPhotoAlbumTemplateList = paramPhotoAlbumTemplateListData.getData();
    if (localPhotoAlbumTemplateList != null) {
      return localPhotoAlbumTemplateList.getDataList();
    }
    // A page whose list wrapper is missing contributes no items.
    return null;
  }
  
  @Override
  protected boolean shouldLoad(PhotoAlbumTemplateListData paramPhotoAlbumTemplateListData, boolean paramBoolean1, boolean paramBoolean2)
  {
    boolean bool2 = true;
    if (paramPhotoAlbumTemplateListData != null)
    {
      PhotoAlbumTemplateList localPhotoAlbumTemplateList = paramPhotoAlbumTemplateListData.getData();
      // With no previous page loading always proceeds. A page whose wrapper is null stops paging.
      // Otherwise paging continues only when the first flag is set and the server reports more
      // items.
      bool2 = localPhotoAlbumTemplateList == null ? false : paramBoolean1 && localPhotoAlbumTemplateList.hasNext();
    }
    return bool2;
  }
  
  public String getTemplateId()
  {
    return this.templateId;
  }
  
  public void setTemplateId(String paramString)
  {
    this.templateId = paramString;
  }
}
