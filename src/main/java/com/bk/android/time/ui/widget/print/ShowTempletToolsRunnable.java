package com.bk.android.time.ui.widget.print;

class ShowTempletToolsRunnable implements Runnable{
    final MagazinePrintActivity activity;
    ShowTempletToolsRunnable(MagazinePrintActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // Handed to the print dialog, which runs it once the templets have loaded.
        activity.showTempletTools();
    }
}
