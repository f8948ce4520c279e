package com.bk.android.time.ui.widget.print;

class ReloadRunnable implements Runnable{
    final MagazinePrintActivity activity;
    ReloadRunnable(MagazinePrintActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // Wraps reloadPage so it can be posted and run later.
        activity.showTempletTools();
    }
}
