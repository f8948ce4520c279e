/*
 * Groups the device's non-video photos by day and picks groups for display, while queuing a face
 * check for each photo. buildGroups first calls loadPhotos, which copies the scanned list from
 * LocalMediaLoadTask. If that copy differs from the last one, loadPhotos rebuilds groupsByDay,
 * keyed by whole days since local 1970-01-01, and submits one PhotoLoadTask per photo to a small
 * thread pool. buildGroups then returns either one same-date group from a past year or up to ten
 * day groups from the given time onward. A single lazily created instance holds all this state.
 */
package com.bk.android.time.ui.photo;

import com.bk.android.concurrent.AbsThreadPool;
import com.bk.android.time.model.lightweight.AddImgModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class PhotoManager {
    /**
     * Created on first use in getInstance, without any locking.
     */
    private static PhotoManager instance;

    private PhotoThreadPool threadPool;

    private long epochMillis;
    /**
     * Static and kept between calls; loadPhotos compares it with the fresh copy to decide whether
     * to regroup.
     */
    private static ArrayList<AddImgModel.BitmapInfo> allPhotos;
    private HashMap<Integer, ArrayList<AddImgModel.BitmapInfo>> groupsById = new HashMap<Integer, ArrayList<AddImgModel.BitmapInfo>>();
    private HashMap<String, ArrayList<AddImgModel.BitmapInfo>> groupsByDate = new HashMap<String, ArrayList<AddImgModel.BitmapInfo>>();
    private HashMap<Integer, ArrayList<AddImgModel.BitmapInfo>> groupsByDay = new HashMap<Integer, ArrayList<AddImgModel.BitmapInfo>>();

    /**
     * yyyyMMdd text is used both for logging in PhotoLoadTask and for the year arithmetic in
     * buildGroups.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * detectTotal and detectedCount are reset by loadPhotos and updated by PhotoLoadTask on pool
     * threads; detectStartTime is never reset here.
     */
    int detectTotal;
    Integer detectedCount = 0;

    Long detectStartTime = 0L;

    private PhotoManager() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time of day first, so epochMillis is local midnight of
        // 1970-01-01 and day numbers follow the local calendar.
        c.clear();
        c.set(1970, 0, 1);
        epochMillis = c.getTimeInMillis();
        threadPool = new PhotoThreadPool();
    }

    public static PhotoManager getInstance() {
        if (instance == null) {
            instance = new PhotoManager();
        }
        return instance;
    }

    /**
     * The returned map is keyed by position starting at 1, and it is empty when there are no
     * photos.
     */
    public HashMap<Integer, ArrayList<AddImgModel.BitmapInfo>> buildGroups(long timeStamp) {
        HashMap<Integer, ArrayList<AddImgModel.BitmapInfo>> groups = new HashMap<Integer, ArrayList<AddImgModel.BitmapInfo>>();
        loadPhotos();
        if (allPhotos == null || allPhotos.isEmpty()) {
            return groups;
        }

        // dayCount is the number of whole days from timeStamp to now. daySinceEpoch is timeStamp's
        // day number, on the same scale as the groupsByDay keys.
        int dayCount = (int) ((System.currentTimeMillis() - timeStamp) / (1000 * 60 * 60 * 24));
        int daySinceEpoch = (int) ((timeStamp - epochMillis) / (1000 * 60 * 60 * 24));

        ArrayList<Integer> keys = new ArrayList<Integer>(groupsByDay.keySet());
        Collections.sort(keys, new IntKeyComparator(this));

        // When timeStamp is at least a year back, this looks for the same month and day in a past
        // year.
        if (dayCount >= 365) {

            String startDateStr = dateFormat.format(new Date(timeStamp));
            String endDateStr = dateFormat.format(new Date(System.currentTimeMillis()));
            int s = Integer.valueOf(startDateStr);
            int e = Integer.valueOf(endDateStr);

            // Because dates are yyyyMMdd integers, adding 10000 adds one year. Example: s=20150310
            // and e=20170512 give y=2, so 20170310 is tried first and then 20160310.
            int y = (e - s) / 10000;

            if (y > 0) {
                while (y > 0) {
                    int startDay = Integer.valueOf(String.valueOf(s + 10000 * y));
                    try {
                        Date startDate = dateFormat.parse(String.valueOf(startDay));
                        long time = startDate.getTime();
                        int day = (int) ((time - epochMillis) / (1000 * 60 * 60 * 24));
                        // Only a day with more than five photos qualifies; the first match, newest
                        // year first, becomes the single group under key 1.
                        if (groupsByDay.containsKey(day) && groupsByDay.get(day).size() > 5) {
                            groups.put(1, groupsByDay.get(day));
                            break;
                        }
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    --y;
                }
            }
        }

        // Fallback: the first ten days with photos on or after timeStamp's day, in ascending
        // order, keyed 1 to 10.
        if (groups.size() == 0) {
            int i = 1;
            for (int key : keys) {
                if (key >= daySinceEpoch && i <= 10) {
                    groups.put(i, groupsByDay.get(key));
                    ++i;
                    if (i > 10) {
                        break;
                    }
                }
            }
        }
        return groups;
    }

    /**
     * Takes the photos the device scan has found so far (LocalMediaLoadTask), groups them by day since
     * 1970-01-01, and queues a face check for each one that is new.
     */
    private void loadPhotos() {
        LocalMediaLoadTask.registerObservers();
        ArrayList<AddImgModel.BitmapInfo> photos = new ArrayList<AddImgModel.BitmapInfo>();
        // Holds the lock on loadedPhotos while copying, so the iteration does not interleave with
        // other code that synchronizes on the same list.
        synchronized (LocalMediaLoadTask.loadedPhotos) {
            for (AddImgModel.BitmapInfo info : LocalMediaLoadTask.loadedPhotos) {
                if (!info.isVideo()) {
                    photos.add(info);
                }
            }
        }
        // An equal list, compared element by element with equals, returns early, so the grouping
        // is reused and no photo is queued for detection again.
        if (allPhotos != null && allPhotos.equals(photos)) {
            return;
        }
        allPhotos = photos;
        groupsByDay.clear();
        detectTotal = photos.size();
        detectedCount = 0;
        for (AddImgModel.BitmapInfo info : photos) {
            // Integer division drops the partial day. Example: a photo modified 36 hours after
            // epochMillis lands in day 1.
            int day = (int) ((info.mLastModified - epochMillis) / (1000 * 60 * 60 * 24));
            if (!groupsByDay.containsKey(day)) {
                groupsByDay.put(day, new ArrayList<AddImgModel.BitmapInfo>());
            }
            groupsByDay.get(day).add(info);
            PhotoLoadTask task = new PhotoLoadTask();
            task.model = info;
            task.manager = this;
            threadPool.execute(task);
        }
    }

    /**
     * Pool settings passed to AbsThreadPool: 3 core threads, at most 10, idle threads kept for 1
     * second, and an unbounded queue.
     */
    private static class PhotoThreadPool extends AbsThreadPool {

        @Override
        protected int getCorePoolSize() {
            return 3;
        }

        @Override
        protected int getMaximumPoolSize() {
            return 10;
        }

        @Override
        protected long getKeepAliveTime() {
            return 1;
        }

        @Override
        protected TimeUnit getTimeUnit() {
            return TimeUnit.SECONDS;
        }

        @Override
        protected BlockingQueue<Runnable> createQueue() {
            return new LinkedBlockingQueue<Runnable>();
        }

        @Override
        protected ThreadFactory createThreadFactory() {
            return new AbsThreadPool.NamedThreadFactory(5);
        }
    }

}
