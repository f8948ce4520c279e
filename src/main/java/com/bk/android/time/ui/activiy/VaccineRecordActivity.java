/*
 * Shows a baby's vaccination schedule page and works out a reminder for the next scheduled dose. A
 * static table, in ascending month order, lists each dose by the baby's age in months. onCreate
 * passes the stored birthday and name as query parameters to a web page shown in a fragment.
 * checkVaccine uses the same birthday to find the next scheduled month and checks whether that
 * date falls within the coming week. It then stores that month in preferences, so the tip is given
 * once per month value.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.CommonWebFragment;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.LogUtil;
import com.google.gson.annotations.SerializedName;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class VaccineRecordActivity extends BaseAppActivity {
    /**
     * One scheduled dose. month is the age in whole months when it is due. maxMonth is set only on
     * entries given as a range and stays 0 otherwise. The remaining fields are display text, with
     * Gson names for JSON mapping.
     */
    public static class VaccineItem {
        public int month;
        public int maxMonth;
        @SerializedName(value = "age") public String age;
        @SerializedName(value = "vaccine") public String vaccine;
        @SerializedName(value = "des") public String description;
    }

    /**
     * Keyed by month, so entries that share a month replace one another and only the last one
     * added for that month remains.
     */
    public static final HashMap<Integer, VaccineItem> vaccinesByMonth = new HashMap<>();
    /**
     * Every entry, in ascending month order; findNextVaccineMonth stops at the first match, so new
     * entries must keep this order.
     */
    public static final ArrayList<VaccineItem> vaccineList = new ArrayList<>();
    static{
        VaccineItem item = new VaccineItem();
        item.month = 0;
        item.age = "出生时";
        item.vaccine = "卡介苗";
        item.description = "初种";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 0;
        item.age = "出生时";
        item.vaccine = "乙肝疫苗";
        item.description = "第一针";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 1;
        item.age = "1月足";
        item.vaccine = "乙肝疫苗";
        item.description = "第二针";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 2;
        item.age = "2月足";
        item.vaccine = "脊髓灰质炎活疫苗";
        item.description = "第一次";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 3;
        item.age = "3月足";
        item.vaccine = "卡介苗";
        item.description = "OT复查";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 3;
        item.age = "3月足";
        item.vaccine = "脊髓灰质炎活疫苗";
        item.description = "第二次";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 3;
        item.age = "3月足";
        item.vaccine = "百白破制剂";
        item.description = "第一次";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 4;
        item.age = "4月足";
        item.vaccine = "脊髓灰质炎活疫苗";
        item.description = "第三次";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 4;
        item.age = "4月足";
        item.vaccine = "百白破制剂";
        item.description = "第二次";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 5;
        item.age = "5月足";
        item.vaccine = "百白破制剂";
        item.description = "第三次";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 6;
        item.age = "6月足";
        item.vaccine = "乙肝疫苗";
        item.description = "第三针";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 8;
        item.age = "8月足";
        item.vaccine = "麻疹活疫";
        item.description = "第一针";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 12;
        item.age = "1岁";
        item.vaccine = "乙脑疫苗";
        item.description = "初免两针";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 18;
        item.maxMonth = 24;
        item.age = "1岁半至2岁";
        item.vaccine = "脊髓灰质炎活疫苗";
        item.description = "加强";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 18;
        item.maxMonth = 24;
        item.age = "1岁半至2岁";
        item.vaccine = "百白破制剂";
        item.description = "加强";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 18;
        item.maxMonth = 24;
        item.age = "1岁半至2岁";
        item.vaccine = "乙脑疫苗";
        item.description = "加强";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 48;
        item.age = "4岁";
        item.vaccine = "脊髓灰质炎活疫苗";
        item.description = "加强";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 48;
        item.age = "4岁";
        item.vaccine = "麻疹活疫";
        item.description = "加强";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 84;
        item.age = "7岁";
        item.vaccine = "百白破制剂";
        item.description = "加强(白破)";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 84;
        item.age = "7岁";
        item.vaccine = "麻疹活疫";
        item.description = "加强";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 84;
        item.age = "7岁";
        item.vaccine = "乙脑疫苗";
        item.description = "初免两针";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);

        item = new VaccineItem();
        item.month = 144;
        item.age = "12岁";
        item.vaccine = "卡介苗";
        item.description = "加强(农村)";
        vaccinesByMonth.put(item.month,item);
        vaccineList.add(item);
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a context that is not an activity, such as
     * the application.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VaccineRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private BabyInfo babyInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tag_vaccine);
        babyInfo = UserData.getBabyInfo();
        // Fallback birthday used when no baby profile or no stored birthday exists, so the page
        // always gets a birthday parameter.
        String birthDay = "2011-7-4";
        if (babyInfo != null && !TextUtils.isEmpty(babyInfo.getBrithday())){
            birthDay = babyInfo.getBrithday();
        }
        String name = "宝宝";
        if (babyInfo != null && !TextUtils.isEmpty(babyInfo.getName())){
            name = babyInfo.getName();
        }
        // The birthday is appended as stored, while the name is URL-encoded because it may contain
        // non-ASCII characters; reload-on-show makes the page reload whenever the fragment is
        // shown again.
        CommonWebFragment fragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_name_url",
                UrlProvider.getInstance().getYumiaoUrl() + "?birthday=" + birthDay + "&name=" + URLEncoder.encode(name));
        fragment.setArguments(bundle);
        fragment.setReloadOnShow(true);
        getSupportFragmentManager().beginTransaction().add(getRootId(), fragment).commit();
        UserTrackModel.getInstance().track(64);

        EventReporter.trackNewUserPath(25);
    }

    // Returns a tip text when the next scheduled vaccination is due within a week, otherwise null
    public static String checkVaccine(){
        // Returns null when no birthday is stored, when the tip for this next month was already
        // given, or when the due date is past or more than a week away.
        BabyInfo info = UserData.getBabyInfo();
        if (info == null || TextUtils.isEmpty(info.getBrithday())){
            return null;
        }
        int nextMonth = findNextVaccineMonth(info.getBrithday());
        // The stored state is the month value of the last tip returned, so a match means this
        // reminder was already shown.
        if (AppPreferences.getInstance().getVaccineState() == nextMonth){
            return null;
        }
        if (TextUtils.isEmpty(info.getName())){

        }
        // Expects year-month-day separated by dashes, with a 1-based month; a different format
        // throws while parsing.
        String[] dateNums = info.getBrithday().split("-");
        int year = Integer.valueOf(dateNums[0]);
        // Yields a zero-based month plus carried years. For example, birth month 11 with nextMonth
        // 3 gives 13, so nextYear is year + 1 and month becomes 1, which is February.
        int month = Integer.valueOf(dateNums[1]) + nextMonth - 1;
        int day = Integer.valueOf(dateNums[2]);
        int nextYear = year + month / 12;
        month = month % 12;

        Calendar calendar = Calendar.getInstance();
        // A Calendar from getInstance keeps the current time of day, so diff runs from now to the
        // same clock time on the due day.
        calendar.set(nextYear,month,day);
        long diff = calendar.getTimeInMillis() - System.currentTimeMillis();

        // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms and fits in an int. A tip is given only when
        // the due moment is between now and seven days ahead.
        if (diff < 0 || diff > 7 * 24 * 60 * 60 * 1000){
            LogUtil.log("Vaccine","checkVaccine");
            return null;
        }

        LogUtil.log("Vaccine","checkVaccine: " + diff);
        LogUtil.log("Vaccine","checkVaccine: " + diff / (24 * 60 * 60 * 1000));

        // nextMonth is always a month taken from vaccineList, or 0, which is also listed, so this
        // list has at least one entry and get(0) holds.
        ArrayList<VaccineItem> items = getVaccinesForMonth(nextMonth);

        LogUtil.log("Vaccine","checkVaccine: " + items.get(0).vaccine);
        // Joins the names of all doses due that month with the Chinese enumeration comma, for
        // example two names become "A、B".
        StringBuilder vaccines = new StringBuilder();
        for (int i=0; i < items.size(); i++){
            vaccines.append(items.get(i).vaccine);
            if (i < items.size() - 1){
                vaccines.append("、");
            }
        }
        // Saved before returning, so later calls return null until findNextVaccineMonth yields a
        // different month.
        AppPreferences.getInstance().setVaccineState(nextMonth);

        // month is zero-based, hence +1 for display; the resource string receives "M-d" and the
        // joined vaccine names.
        return App.getInstance().getString(R.string.tip_vaccine_msg,(month+1) + "-" + day,vaccines.toString());
    }

    /**
     * Linear scan that keeps list order; returns an empty list when no entry has this month.
     */
    private static ArrayList<VaccineItem> getVaccinesForMonth(int month) {
        ArrayList<VaccineItem> result = new ArrayList<>();
        for (VaccineItem item : vaccineList){
            if (item.month == month){
                result.add(item);
            }
        }

        LogUtil.log("Vaccine", "find month: " + month);
        return result;
    }

    /**
     * Counts calendar months between birth and now, ignoring the day of month, then returns the
     * first listed month at or after that count. Example: born in month 3 and now month 10 of the
     * same year gives 7, so the result is 8. Past 144 nothing matches and 0 is returned.
     */
    private static int findNextVaccineMonth(String date) {
        Calendar calendar = Calendar.getInstance();
        String[] dateNums = date.split("-");
        // Calendar months are zero-based, hence the -1 on the parsed month.
        calendar.set(Integer.valueOf(dateNums[0]),Integer.valueOf(dateNums[1]) - 1,Integer.valueOf(dateNums[2]));

        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTime(new Date());
        int months = ((calendarCurrent.get(Calendar.YEAR) - calendar.get(Calendar.YEAR)) * 12) +
                (calendarCurrent.get(Calendar.MONTH) - calendar.get(Calendar.MONTH));

        System.out.println("cur months:" + calendarCurrent.get(Calendar.MONTH));
        System.out.println("months:" + months);
        System.out.println("months:" + months);
        int result = 0;
        for(VaccineItem item : vaccineList){
            if (item.month >= months){
                result = item.month;
                break;
            }
        }
        return result;
    }
}
