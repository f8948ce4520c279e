/*
 * Dialog view model that offers share targets for one ShareEntity through its own ShareHelper.
 * Each share command calls the matching helper method, closes the dialog and then notifies the
 * optional click listener with a null view. Cancel notifies the listener before closing.
 * bIsShowQZone starts true and is then set from isShareAvailable, which is false only for a
 * type-16 entity with no QZone activity found.
 */
package com.bk.android.time.model.common;

import android.content.Context;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.thridparty.ShareEntity;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class ShareDialogViewModel extends BaseDialogViewModel
{
    public final StringObservable bTitle = new StringObservable();
    public final BooleanObservable bIsShowQZone = new BooleanObservable(true);
    /**
     * The helper's return value is ignored: the dialog closes and the listener fires even when the
     * share returned false after a toast.
     */
    public final ClickCommand bWXClickCommand = new ClickCommand()
    {
        @Override
        public void onClick(View command)
        {
            shareHelper.shareToWeixin();
            finish();
            if(clickListener!=null)
            {
                clickListener.onClick(null);
            }
        }
    };
    public final ClickCommand bFriendnClickCommand = new ClickCommand()
    {

        @Override
        public void onClick(View view)
        {
            shareHelper.shareToWeixinFriends();
            finish();
            if(clickListener!=null)
            {
                clickListener.onClick(null);
            }
        }
    };
    public final ClickCommand bQQClickCommand = new ClickCommand()
    {
        @Override
        public void onClick(View view)
        {
            shareHelper.shareToQQ();
            finish();
            if(clickListener!=null)
            {
                clickListener.onClick(null);
            }
        }
    };
    public final ClickCommand bWeiboClickCommand = new ClickCommand()
    {
        @Override
        public void onClick(View view)
        {
            shareHelper.shareToWeibo();
            finish();
            if(clickListener!=null)
            {
                clickListener.onClick(null);
            }
        }
    };
    public final ClickCommand bQZoneClickCommand = new ClickCommand()
    {
        @Override
        public void onClick(View view)
        {
            shareHelper.shareToQZone();
            finish();
            if(clickListener!=null)
            {
                clickListener.onClick(null);
            }
        }
    };
    /**
     * Here the listener runs before finish, the reverse of the share commands.
     */
    public final ClickCommand bCancelClickCommand = new ClickCommand()
    {
        @Override
        public void onClick(View view)
        {
            if(clickListener!=null)
            {
                clickListener.onClick(null);
            }
            finish();
        }
    };
    /**
     * May be null; every command checks it before calling.
     */
    View.OnClickListener clickListener;
    ShareHelper shareHelper;
    public ShareDialogViewModel(Context context, ShareEntity shareEntity)
    {
        // Delegates with no title and no listener, so a click only closes the dialog.
        this(context, null, shareEntity, null);
    }
    public ShareDialogViewModel(Context context, String title, ShareEntity shareEntity, View.OnClickListener clickListener)
    {
        super(context);
        this.bTitle.set(title);
        // The helper is built before bIsShowQZone is set because isShareAvailable reads its entity
        // and its QZone lookup; shareEntity must be non-null for that call.
        this.shareHelper = new ShareHelper(context, shareEntity);
        this.clickListener = clickListener;
        this.bIsShowQZone.set(shareHelper.isShareAvailable());
    }
}
