/*
 * Posted by AlbumReadListener.onPageSwitched. It moves one page past toPage in the direction of
 * travel, and equal pages count as moving backwards.
 */
package com.bk.android.time.ui.widget.print;

class PageNavigateRunnable implements Runnable{
    final AlbumReadListener owner;
    final int fromPage;
    final int toPage;

    PageNavigateRunnable(AlbumReadListener owner, int fromPage, int toPage){
        this.owner = owner;
        this.fromPage = fromPage;
        this.toPage = toPage;
    }

    @Override
    public void run() {
        if(fromPage < toPage){
            owner.activity.albumView.gotoPage(toPage + 1, false);
        }else{
            owner.activity.albumView.gotoPage(toPage - 1, false);
        }
    }
}
