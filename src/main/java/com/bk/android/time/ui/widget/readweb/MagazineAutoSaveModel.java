/*
 * Keeps the auto-save state for a magazine draft behind a lazily created, process-wide instance.
 * scheduleRestore stamps lastSaveTime and runs a RestoreTask on a single-worker executor, which
 * loads the saved JSON into cachedContent. takeSavedContent later hands that content out once,
 * either for a restore or to a caller that presents the matching timestamp text. startAutoSave
 * attaches a 20-second ElapsedTimer that calls the caller's callback, and stop halts that timer
 * and drops the callback.
 */
package com.bk.android.time.ui.widget.readweb;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bk.android.time.model.DataModel;
import com.bk.android.time.util.CachePaths;
import com.bk.android.util.FileUtil;
import com.bk.android.widget.ElapsedTimer;
import com.bk.android.widget.image.TaskExecutor;

public class MagazineAutoSaveModel extends DataModel {

    private static MagazineAutoSaveModel sInstance;

    /**
     * A single worker, so queued save and restore work runs one task at a time in submission
     * order.
     */
    private TaskExecutor executor = new TaskExecutor(1,1,false);

    private MagazineAutoSaveModel() {}

	public static MagazineAutoSaveModel getInstance() {
        if (sInstance == null) {
            sInstance = new MagazineAutoSaveModel();
        }
        return sInstance;
    }

	String cachedContent;

	Long lastSaveTime;

	/**
	 * While set, saveAsync drops new requests instead of queuing them.
	 */
	boolean saving;
	/**
	 * Async true hands AutoSaveTask to the executor, and false runs it on the current thread. In
	 * both cases saving is set first, so a second call made during the save is ignored.
	 */
	void saveAsync(final PrintInfo printInfo,boolean async){
		if(!saving){
			saving = true;
			Runnable save = new AutoSaveTask(this, printInfo);
			if(async){
				executor.execute(save);
			}else{
				save.run();
			}
		}
	}

	/**
	 * Reads the fixed draft file under the record cache directory. Any exception is printed and
	 * turns into a null result, so callers treat a missing or unreadable draft as null.
	 */
	final String readSavedFile(){
        String result = null;
        try {
            String path = CachePaths.getRecordCacheDir() + "MagazineAutoSave.json";
            result = FileUtil.readTextFile(path);
        }catch (Exception e){
            e.printStackTrace();
        }
		return result;
	}

    public String takeSavedContent(String lastSaveTime, boolean isRestore){
		String tmp = null;
		// A non-restore caller gets content only when its string equals lastSaveTime printed in
		// decimal. For example, lastSaveTime 12345 matches "12345" but not "12346".
		if(isRestore || (MagazineAutoSaveModel.this.lastSaveTime != null && String.valueOf(MagazineAutoSaveModel.this.lastSaveTime).equals(lastSaveTime))){
			tmp = cachedContent;
			if(isRestore){
				// A restore restamps lastSaveTime, so an earlier timestamp string no longer
				// matches.
				MagazineAutoSaveModel.this.lastSaveTime = SystemClock.elapsedRealtime();
				if(tmp == null){
					// When nothing is cached, the draft is read from the file instead. If that
					// text is non-empty, an async save with no PrintInfo is queued.
					tmp = readSavedFile();
					if(!TextUtils.isEmpty(tmp)){
						save(null);
					}
				}
			}
			// Clearing makes the content one-shot, so a second call with the same timestamp
			// returns null.
			cachedContent = null;
		}
		return tmp;
	}

    public void save(PrintInfo printInfo) {
		saveAsync(printInfo, true);
    }
	AutoSaveCallback callback;
	private ElapsedTimer idleTimer;

    public void startAutoSave(AutoSaveCallback callback){
		this.callback = callback;
		// Passes true and 20000 ms to ElapsedTimer. AutoSaveTimerListener then reacts to its start
		// and its ticks.
		idleTimer = new ElapsedTimer(true,20000L);// 20s
		idleTimer.setListener(new AutoSaveTimerListener(this));
		idleTimer.start();
    }

	/**
	 * The timer object is kept after stopping. A later startAutoSave replaces it with a new one.
	 */
	public void stop() {
		if(idleTimer != null){
			idleTimer.stop();
		}
		if(callback != null) {
			callback = null;
		}
	}

	public void scheduleRestore(){
		// Only the first call schedules a restore. Once lastSaveTime is set, here or by a
		// restoring takeSavedContent, later calls do nothing.
		if(this.lastSaveTime == null){
			Long lastSaveTime = SystemClock.elapsedRealtime();
			this.lastSaveTime = lastSaveTime;
			executor.execute(new RestoreTask(this, lastSaveTime));
		}
	}

	public interface AutoSaveCallback{
		public void onSave();
	}
}
