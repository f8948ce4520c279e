package com.bk.android.time.ui.widget.print;

/**
 * Posted when an editType 3 album lands on its final page. It sends the view back to the page
 * before.
 */
class PreviousPageRunnable implements Runnable{
    final AlbumReadListener owner;
    final int page;

    PreviousPageRunnable(AlbumReadListener owner, int page){
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void run() {
        owner.activity.albumView.gotoPage(page - 1, false);
    }
}
