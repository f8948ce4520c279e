/*
 * Formats and computes calendar values for display: relative "ago" labels, h:m:s durations,
 * today/yesterday day labels, Chinese age and date text, and date arithmetic on "yyyy-MM-dd"
 * strings. Age text flows from formatAge through calcDateDiffAt into calcDateDiff, which returns
 * {years, months, days, startMillis, endMillis}. addDateOffsetMillis uses the recursive
 * calculateDifferenceBetweenDayAndMax to roll overflowing days into later months. Calendars and
 * formatters use the device's default time zone.
 */
package com.bk.android.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * Shared by every caller; SimpleDateFormat keeps mutable state, so concurrent use needs
     * outside synchronization.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * Subtracts the current month's length, moves c to the first of the next month, and repeats
     * until the remainder fits; c is mutated and ends on the month the returned day belongs to.
     * Example: c in January 2023 with 40 gives 40-31=9, c moves to February, and 9 ≤ 28 returns 9.
     */
    private static int calculateDifferenceBetweenDayAndMax(int dayDifference, Calendar c) {
        dayDifference = dayDifference- c.getActualMaximum(Calendar.DAY_OF_MONTH);

        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.add(Calendar.DAY_OF_MONTH, 1);

        if(dayDifference <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return dayDifference;
        }

        return calculateDifferenceBetweenDayAndMax(dayDifference, c);
    }

	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Picks the largest whole unit elapsed: over 3 days shows the date, 1–3 days shows the day
	 * count, then hours, then minutes, and under a minute justTimeStr. Example: 90 minutes ago
	 * gives timeHour=1, so "1"+hourStr+afterStr. A future time makes every unit ≤ 0 and returns
	 * justTimeStr.
	 */
	public static String formatTimeAgo(long time, String dayStr, String hourStr, String minuteStr, String afterStr, String justTimeStr) {
		long d = System.currentTimeMillis() - time;
        final int timeDay = (int) (d / 86400000);
        final int timeHour = (int) (d / 3600000);
        final int timeMin = (int) (d / 60000);
        String frendTime = justTimeStr;
        if (timeDay > 0) {
        	if (timeDay > 3) {
        		frendTime = formatDate("yyyy-MM-dd", time);
			} else {
				frendTime = timeDay + dayStr + afterStr;
			}
        } else if (timeHour > 0) {
            frendTime = timeHour + hourStr + afterStr;
        } else if (timeMin > 0) {
            frendTime = timeMin + minuteStr + afterStr;
        }
        return frendTime;
	}
	
	/**
	 * Splits milliseconds into hours, minutes and seconds, each padded to two digits; hours appear
	 * only when nonzero, or as "00" when path is true. Example: 3723000 ms with ":" gives
	 * "01:02:03"; 65000 ms gives "01:05", or "00:01:05" with path.
	 */
	public static String formatHms(long time, String spliter, boolean path) {
		int ts = (int) (time / 1000);
		int s = ts % 60;
		int m = (ts % 3600) / 60;
		int h = ts / 3600;

		String val = "";
		if (h > 0) {
			if (h < 10) {
				val += "0" + h + spliter;
			} else {
				val += h + spliter;
			}
		} else if (path) {
			val += "00" + spliter;
		}

		if (m < 10) {
			val += "0" + m;
		} else {
			val += m;
		}
		if (s < 10) {
			val += spliter + "0" + s;
		} else {
			val += spliter + s;
		}
		return val;
	}
	
	public static String formatHmsPadded(long time, boolean path) {
		return formatHms(time, ":", path);
	}
	
	/**
	 * Floors 1 and 2 get fixed labels; every other value, including 0 or negatives, becomes the
	 * number followed by "F".
	 */
	public static String getFloorLabel(int floor) {
		if (floor == 1) {
			return "沙发";
		}else if (floor == 2) {
			return "板凳";
		}else {
			return floor + "F";
		}
	}
	
	public static String getAgeText(String birthday) {
		return formatAge(birthday, System.currentTimeMillis());
	}
	
	public static String formatDuration(long time) {
		return formatHms(time, ":", true);
	}
	
	public static String formatDate(String format, long time){
		return new SimpleDateFormat(format).format(new Date(time));
	}

	/**
	 * Parses "y-m-d", applies the offsets and returns local midnight of the resulting day in
	 * millis, or -1 for empty input. A month past 12 is folded into the next year once.
	 */
	public static long addDateOffsetMillis(String dateStr, int yearDiffer, int monthDiffer, int dayDiffer) {
		long milis = -1;
		if (!TextUtils.isEmpty(dateStr)) {
			String[] split = dateStr.split("-");
			int y = Integer.valueOf(split[0]);
			int m = Integer.valueOf(split[1]);
			int d = Integer.valueOf(split[2]);
			Calendar c = Calendar.getInstance();
			m = m + monthDiffer;
			y = y + yearDiffer;
			if (m > 12) {
				m  = m - 12;
				y = y + 1;
			}
			// Day 1 is set first so getActualMaximum measures the target month without the
			// original day rolling it forward.
			c.set(y, m - 1, 1);
			// The -1 counts the start day itself: 2023-01-10 with dayDiffer 1 stays on the 10th.
			// Example overflow: 2023-01-25 with dayDiffer 10 gives 34 > 31, so 34-31=3 and the
			// result is February 3.
			d = d + dayDiffer - 1;
			if (d > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				d = calculateDifferenceBetweenDayAndMax(d, c);
			}
			c.set(Calendar.DAY_OF_MONTH, d);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			milis = c.getTimeInMillis();
		}
		return milis;
	}

	public static String formatRelativeTime(long time) {
		return formatTimeAgo(time, "天", "小时", "分钟", "前", "刚刚");
	}
	
	/**
	 * Builds text such as "1岁2个月3天" from calcDateDiffAt, leaving out zero parts; when nothing was
	 * appended (negative years) it reports days before birth from the two midnights. Any parse
	 * failure or null diff is swallowed and null is returned.
	 */
	public static String formatAge(String birth, long time) {
		String v = null;
		try {
			long[] dickDate = DateUtil.calcDateDiffAt(birth, time);
			int year = (int) dickDate[0];
			int month = (int) dickDate[1];
			int day = (int) dickDate[2];
			long fromTime = dickDate[3];
			long toTime = dickDate[4];
			StringBuilder buf = new StringBuilder();
			if (year >= 0) {
				if (year > 0) {
					buf.append(year).append("岁");
				}
				if (month > 0) {
					buf.append(month).append("个月");
				}
				if (day > 0) {
					buf.append(day).append("天");
				}
			}
			if (buf.length() == 0) {
				int diffDay = (int) Math.ceil(((fromTime - toTime) / 86400000l));
				buf.append("出生前").append(diffDay).append("天");
			}
			v = buf.toString();
		} catch (Exception e) {
		}
		return v;
	}

	public static long[] calcDateDiffNow(String birth) {
		return calcDateDiffAt(birth, System.currentTimeMillis());
	}

	/**
	 * Compares against today's local midnight and the next one; setting DAY_OF_MONTH to day+1
	 * relies on the lenient Calendar rolling into the next month at month end.
	 */
	public static boolean isToday(long time) {
		Calendar tod = Calendar.getInstance();
		tod.set(Calendar.HOUR_OF_DAY, 0);
		tod.set(Calendar.MINUTE, 0);
		tod.set(Calendar.SECOND, 0);
		tod.set(Calendar.MILLISECOND, 0);
		
		Calendar tom = Calendar.getInstance();
		tom.set(Calendar.HOUR_OF_DAY, 0);
		tom.set(Calendar.MINUTE, 0);
		tom.set(Calendar.SECOND, 0);
		tom.set(Calendar.MILLISECOND, 0);
		tom.set(Calendar.DAY_OF_MONTH, tod.get(Calendar.DAY_OF_MONTH) + 1);
		
		long startMili = tod.getTimeInMillis();
		long endMili = tom.getTimeInMillis();
		return time >= startMili && time < endMili;
	}

	/**
	 * The reference time is cut to a "yyyy-MM-dd" string so calcDateDiff compares whole calendar
	 * days.
	 */
	public static long[] calcDateDiffAt(String birth, long date) {
		return calcDateDiff(birth, new SimpleDateFormat("yyyy-MM-dd").format(new Date(date)));
	}
	
	/**
	 * Both inputs are "y-m-d" strings and anything after a space in the second is dropped; either
	 * empty returns null, and malformed parts throw from Integer.valueOf.
	 */
	public static long[] calcDateDiff(String birth, String loremedTime) {
		if (TextUtils.isEmpty(loremedTime)) {
			return null;
		}
		if (TextUtils.isEmpty(birth)) {
			return null;
		}
		int pos = loremedTime.indexOf(" ");
		if (pos != -1) {
			loremedTime = loremedTime.substring(0, pos);
		}
		String[] arr = birth.split("-");
		int lby = Integer.valueOf(arr[0]);
		int lbm = Integer.valueOf(arr[1]);
		int lbd = Integer.valueOf(arr[2]);
		arr = loremedTime.split("-");
		int ldy = Integer.valueOf(arr[0]);
		int ldm = Integer.valueOf(arr[1]);
		int ldd = Integer.valueOf(arr[2]);
		Calendar c = Calendar.getInstance();
		c.set(lby, lbm - 1, lbd);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long lbt = c.getTimeInMillis();
		c = Calendar.getInstance();
		c.set(ldy, ldm - 1, ldd);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long ldt = c.getTimeInMillis();
		int y = ldy - lby;
		int m = ldm - lbm;
		int d = ldd - lbd;
		// The day count is inclusive, so the same date gives d=1. A negative d borrows the length
		// of the month before the reference date: birth 2023-01-20 to 2023-03-05 gives
		// d=-14+28=14, m=1, y=0.
		d++;
		if (d < 0) {
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.DAY_OF_MONTH, -1);
			d = d + c.get(Calendar.DAY_OF_MONTH);
			m--;
		}
		// Negative months borrow a year: birth 2022-11-01 to 2023-10-01 gives m=-1+12=11 and y=0.
		if (m < 0) {
			m = m + 12;// 或取正数，如-1，因12-11
			y--;
		}
		return new long[]{y, m, d, lbt, ldt};
	}

	/**
	 * Returns 今天 or 昨天 for the local day windows, otherwise "MM-dd" within the current year or
	 * "yyyy-MM-dd" for other years; times from tomorrow on also get a date.
	 */
	public static String formatDayLabel(long time) {
		String label;
		Calendar tod = Calendar.getInstance();
		tod.set(Calendar.HOUR_OF_DAY, 0);
		tod.set(Calendar.MINUTE, 0);
		tod.set(Calendar.SECOND, 0);
		tod.set(Calendar.MILLISECOND, 0);
		
		
		Calendar tom = Calendar.getInstance();
		tom.set(Calendar.HOUR_OF_DAY, 0);
		tom.set(Calendar.MINUTE, 0);
		tom.set(Calendar.SECOND, 0);
		tom.set(Calendar.MILLISECOND, 0);
		tom.set(Calendar.DAY_OF_MONTH, tod.get(Calendar.DAY_OF_MONTH) + 1);
		
		Calendar yes = Calendar.getInstance();
		yes.set(Calendar.HOUR_OF_DAY, 0);
		yes.set(Calendar.MINUTE, 0);
		yes.set(Calendar.SECOND, 0);
		yes.set(Calendar.MILLISECOND, 0);
		// On the 1st, day 0 rolls back leniently to the last day of the previous month.
		yes.set(Calendar.DAY_OF_MONTH, tod.get(Calendar.DAY_OF_MONTH) - 1);
		
		long todMili = tod.getTimeInMillis();
		long tomMili = tom.getTimeInMillis();
		long yesMili = yes.getTimeInMillis();
		
		SimpleDateFormat df = null;
		
		Calendar sc = Calendar.getInstance();
		sc.setTimeInMillis(time);
		// 今天
		if(time >= todMili && time < tomMili){
			label = "今天";
		}
		else if(time >= yesMili && time < todMili){
			label = "昨天";
		}else{
			if(sc.get(Calendar.YEAR) == tod.get(Calendar.YEAR)){
				df = new SimpleDateFormat("MM-dd");
			}else{
				df = new SimpleDateFormat("yyyy-MM-dd");
			}
			label = df.format(new Date(time));
		}
		return label;
	}

	public static String formatChineseDate(long time) {
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(time));
	}

	/**
	 * Integer division truncates to whole ten-thousands, e.g. 25999 becomes "2万".
	 */
	public static String formatCompactCount(long amount) {
		String res;
		if(amount < 10000){
			res = amount + "";
		}else{
			res = (amount/10000) + "万";
		}
		return res;
	}
}
