/*
 * Shows a lock's event history as a pull-to-refresh list, fetched 20 records per request and
 * optionally filtered to a chosen day. onCreate needs a Locker extra, then initViews builds the
 * title bar, list and month and day spinners and starts the first load. Every request goes through
 * fetchLockEvents, where the requesting flag under requestLock lets only one run at a time, and
 * LockPwdHistoryLoadCallback receives the load mode. The year, month and day fields are shared
 * between the spinner handler and getSelectedEndTime.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.model.PwdHistoryRecord;
import com.norbetro.dingding.net.PwdEventHistoryParser;
import com.norbetro.dingding.ui.lib.XListView;
import com.norbetro.dingding.ui.lib.XListViewListener;
import com.norbetro.dingding.util.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 门锁操作历史记录Activity
 */
public class LockPwdHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, XListViewListener {
    /** 二月 */
	private static final Integer[] DAYS_28 = { 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18,
            17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };
    /** 二月 */
	private static final Integer[] DAYS_29 = { 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19,
            18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };
    /** 四月六月九月十一月 */
	private static final Integer[] DAYS_30 = { 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20,
            19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };
    /** 一月三月五月七月八月十月十二月 */
	private static final Integer[] DAYS_31 = { 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21,
            20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };

    private TitleBar titleBar;
    /** 进度条View */
    ProgressBar loadProgressBar;
    /** 无记录提示文本View */
    TextView noHistoryView;
    /** 选择月的Adapter */
    private ArrayAdapter monthAdapter;

    /** 选择日期的Adapter */
    ArrayAdapter dateAdapter;
    /** 选择的年 */
    int year;
    /** 选择的月 */
    int month;
    /** 选择的日 */
    int day;

    private Spinner monthSpinner;
    Spinner dateSpinner;
    private Button goButton;
    /** 设置时间View的容器 */
    LinearLayout timeSelectorLayout;
    boolean initialized;

    XListView listView = null;
    /**
     * Untyped list of PwdHistoryRecord entries. insertDateDividers swaps in a new list instead of
     * editing this one, so any reference taken before that call no longer sees later changes.
     */
    ArrayList dataList = new ArrayList();
    /** 适配器 */
    LockPwdHistoryAdapter adapter = null;
    /** 门锁信息 */
    private Locker lockInfo = null;

    /** 请求类型：刷新 */
    private final int refreshMode = 1;

    /** 请求类型：加载更多 */
    private final int loadMoreMode = 2;

    /** 请求类型：初始化 */
    private final int initMode = 3;

    /** 是否正在加载 */
    protected boolean loading = false;

    /** 分页偏移量，每次进入页面时从0开始 */
    int offsetIndex = 0;

    /**
     * Formats the pull-to-refresh time label in finishRefresh; the pattern has month, day, hour
     * and minute but no year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日   HH:mm");

    /** 界面消息Handler */
	Handler handler20=new LockPwdHistoryRefreshHandler(this);

    /** 是否正在请求的标记 */
    boolean requesting = false;

    /** 请求锁 */
    Object requestLock = new Object();

    /**
     * 获取月份中的某一天
     * @param dateTime long值的时间戳
     * @return int值:1-31
     */
    private int getDayOfMonth(long dateTime) {
        // Day of month in the device's default time zone, as Date.getDate computes it;
        // insertDateDividers uses it to spot a change of day between neighbouring records.
        return new Date(dateTime).getDate();
    }

    /**
     * 发送消息给Handler
     * @param position 位置
     */
    void notifyListDataSetChanged(int position) {
        // Passes the position to handler20 as message code 1 in arg1 instead of updating the list
        // here; LockPwdHistoryRefreshHandler decides what to do with it.
        Message message = new Message();
        message.what = 1;
        message.arg1 = position;
        handler20.sendMessage(message);
    }

    /**
     * 获取门锁操作记录
     * @param timeStamp 时间戳
     * @param length 长度
     * @param offset 偏移量
     * @param loadMode 加载模式
     */
    private void fetchLockEvents(long timeStamp, int length, final int offset, final int loadMode) {
        // Check-and-set under requestLock, so of two overlapping calls only the first goes on; a
        // later call returns at once with no callback and no failure notice, and its refresh or
        // page is dropped.
        synchronized (requestLock) {
            if (requesting) {
                return;
            }
            requesting = true;
        }
        HashMap headers = HttpUtils.buildAuthHeaders(this, "fetch_lockevents");
        // Without auth headers no request is sent; notifyFailure runs instead, and requesting
        // is cleared here.
        if (headers == null) {
            requesting = false;
            notifyFailure();
            return;
        }
        // The query travels in headers: the lock's uuid, the page size, End as a millisecond
        // timestamp (from the current time, getLastEventTime or getSelectedEndTime), and Offset.
        headers.put("UUID", lockInfo.getUuid());
        headers.put("Limit", length + "");
        headers.put("End", timeStamp + "");
        headers.put("Offset", "" + offset);

        // Only loadMode reaches the callback, so the day search in onClick, which also passes
        // loadMoreMode, is handled the same way as a load-more.
        HttpUtils.getAsync(this, "https://device-server.vendor.example", "fetch_lockevents", headers,
                new PwdEventHistoryParser(), 5000, new LockPwdHistoryLoadCallback(this, loadMode));
    }

    /**
     * 获取月份天数选项
     * @param year 年
     * @param month 月
     * @return 月份天数选项数组
     */
    Integer[] getDayOptions(final int year, final int month) {
        // Returns one of the descending tables, so position n holds day (length - n) and position
        // 0 is the month's last day. February follows the Gregorian rule: divisible by 4 but not
        // by 100, or divisible by 400, gives 29 days. Any month outside 1 to 12 falls through to
        // 30.
        Integer[] days = DAYS_30;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = DAYS_31;
                break;
            case 2:
                if ((year % 4 == 0 && (year % 100) != 0) || (year % 400 == 0)) {
                    days = DAYS_29;
                } else {
                    days = DAYS_28;
                }
                break;
            default:
                days = DAYS_30;
        }
        return days;
    }

    /**
     * 获取月天数
     * @param year 年
     * @param month 月
     * @return int值
     */
    final int getDaysInMonth(final int year, final int month) {
        // Takes the first entry of the table getDayOptions would pick, which equals the month's
        // length, so both stay in step; the spinner code converts between day and position with
        // length - day.
        int days = DAYS_30[0];
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = DAYS_31[0];
                break;
            case 2:
                if ((year % 4 == 0 && (year % 100) != 0) || (year % 400 == 0)) {
                    days = DAYS_29[0];
                } else {
                    days = DAYS_28[0];
                }
                break;
            default:
                days = DAYS_30[0];
        }
        return days;
    }

    /** 初始化View */
    private void initViews() {
        //1.标题栏
        titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_LOCKPWD_HISTORY);
        titleBar.setTitle(R.string.lock_pwd_history);
        titleBar.setLeftClickListener(new LockPwdHistoryBackListener(this));
        titleBar.setRightClickListener(new LockPwdFilterToggleListener(this));

        //2.api进度条
        loadProgressBar = (ProgressBar) findViewById(R.id.load_progressbar);
        loadProgressBar.setVisibility(View.GONE);

        //3.无记录提示
        noHistoryView = (TextView) findViewById(R.id.tv_no_history);
        noHistoryView.setVisibility(View.GONE);

        //4.列表初始化
        listView = (XListView) findViewById(R.id.pwd_history_list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        //5.筛选uI 1.选择月
        monthSpinner = (Spinner) findViewById(R.id.month_spinner);
        monthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
        		getRecentMonthLabels());
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setOnItemSelectedListener(new LockPwdMonthSelectedListener(this));
        monthSpinner.setVisibility(View.VISIBLE);
        monthSpinner.setSelection(0);

        //6.筛选ui 2.选择日
        dateSpinner = (Spinner) findViewById(R.id.date_spinner);
        // Built for the current month before year, month and day are set below; the month handler
        // replaces this adapter whenever the month changes.
        dateAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                getDayOptionsForNow());
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(dateAdapter);
        dateSpinner.setOnItemSelectedListener(new LockPwdDaySelectedListener(this));
        dateSpinner.setVisibility(View.VISIBLE);

        Date date = new Date();
        year = date.getYear() + 1900;
        month = date.getMonth() + 1;
        day = date.getDate();
        int dateCnt = getDaysInMonth(year, month);
        // In a 30-day month on the 12th, index is 30 - 12 = 18, and DAYS_30[18] is 12, so the
        // spinner opens on today.
        int index = dateCnt - day;
        dateSpinner.setSelection(index);
        Log.d("LockPwdHistoryActivity", "onCreaet index=" + index + " year="
                + year + " month=" + month + " date="
                + day + " dateCnt=" + dateCnt);

        //7.筛选ui 3.确定按钮
        goButton = (Button) findViewById(R.id.btn_go);
        goButton.setOnClickListener(this);
        //8.筛选选择器容器
        timeSelectorLayout = (LinearLayout) findViewById(R.id.ll_time_selector);
        timeSelectorLayout.setVisibility(View.GONE);

        //9.配置事件列表的Adapter
        adapter = new LockPwdHistoryAdapter(this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Runs last, so the progress bar, list and adapter the request path touches already exist.
        loadFirstPage();
    }

    /** 添加日期分割条 */
    final void insertDateDividers() {
        // Builds a new list where a divider, a PwdHistoryRecord with event id 102 and the time of
        // the record it precedes, sits before the first record and before each record whose day
        // differs from the entry before it. Records with id 101 or 102 never get one. Example:
        // records on the 5th, 5th and 4th become divider, 5th, 5th, divider, 4th. A null or empty
        // list is left unchanged.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        List newList = new ArrayList();
        PwdHistoryRecord recordFirst = (PwdHistoryRecord) dataList.get(0);
        Log.d("LockPwdHistoryActivity", "get 0 =" + recordFirst.toString());
        // 第一条记录不是102或101事件时，在前面插入日期指示条
        if ((((PwdHistoryRecord) dataList.get(0)).getEventId() != 102)
                && (((PwdHistoryRecord) dataList.get(0)).getEventId() != 101)) {
            PwdHistoryRecord dividerRecord = new PwdHistoryRecord(recordFirst.getEventTime(),
                    102);
            newList.add(dividerRecord);
        }
        if (dataList.size() == 1) {
            newList.add(((PwdHistoryRecord) dataList.get(0)));
            dataList = (ArrayList) newList;
            return;
        }
        // Rerunning on a list that already has dividers adds none, since each divider carries the
        // time of the record after it and that record then sees no change of day.
        PwdHistoryRecord recordPrev = (PwdHistoryRecord) dataList.get(0);
        newList.add(recordPrev);
        Log.d("LockPwdHistoryActivity", "get 01 =" + recordFirst.toString());
        for (int i = 1; i < dataList.size(); i++) {
            PwdHistoryRecord recordCurr = (PwdHistoryRecord) dataList.get(i);
            // 当前记录不是102或101事件，且与前一条记录的日期不同时，插入日期指示条
            if (recordCurr.getEventId() != 102
                    && recordCurr.getEventId() != 101
                    && (getDayOfMonth(recordCurr.getEventTime()) != getDayOfMonth(recordPrev
                            .getEventTime()))) {
                PwdHistoryRecord dividerRecord = new PwdHistoryRecord(recordCurr.getEventTime(),
                        102);
                newList.add(dividerRecord);
            }
            newList.add(recordCurr);
            recordPrev = recordCurr;
        }
        dataList = (ArrayList) newList;
        Log.d("LockPwdHistoryActivity", "mListdata size =" + dataList.size());
    }

    /**
     * 获取最后一条事件的操作时间，无数据时返回当前时间
     * @return long值的时间戳
     */
    private long getLastEventTime() {
        // Dividers are only placed before a record, so after insertDateDividers the last entry is
        // a real record. A null or empty list yields the current time.
        long lastTime = System.currentTimeMillis();
        if (dataList != null && dataList.size() != 0) {
            PwdHistoryRecord record = (PwdHistoryRecord) dataList.get(dataList.size() - 1);
            lastTime = record.getEventTime();
        }
        return lastTime;
    }

    /**
     * 获取所选日期的结束时间
     * @return 所选日期当天结束时的时间戳
     */
    private long getSelectedEndTime() {
        // The deprecated Date constructor takes years since 1900 and a zero-based month and yields
        // local midnight at the start of the selected day; adding 86,400,000 ms moves to the next
        // midnight. Example: month 3, day 15 becomes Date(year - 1900, 2, 15), and the result is
        // midnight starting the 16th.
        Date end = new Date(year - 1900, month - 1, day);
        return end.getTime() + 24 * 60 * 60 * 1000;
    }

    /**
     * 获取近期年月列表，固定6个
     * @return 月份label的String数组
     */
    private String[] getRecentMonthLabels() {
        // Six yyyy.MM labels from the current month backwards, with the month padded to two
        // digits; a month of zero or less gets 12 added and takes the previous year. Example: in
        // month 2, i = 2 gives 0 + 12 = 12 of last year and i = 5 gives 09.
        String[] months = new String[6];
        Date date = new Date();
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;

        for (int i = 0; i < 6; i++) {
        	int dis = month - i;
            if (dis <= 0) {
                dis = dis + 12;
                months[i] = (year - 1) + "." + (dis < 10 ? ("0" + dis) : ("" + dis));
            } else {
                months[i] = year + "." + (dis < 10 ? ("0" + dis) : ("" + dis));
            }
        }
        return months;
    }

    /**
     * 获取当前系统月份的天数选项
     * @return 天数选项数组
     */
    private Integer[] getDayOptionsForNow() {
        Date now = new Date();
        int year = now.getYear() + 1900;
        int month = now.getMonth() + 1;
        return getDayOptions(year, month);
    }

    /** 完成刷新 */
    final void finishRefresh() {
        // Stops both the header and the footer animation whichever request finished, then stamps
        // the header with the current time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(dateFormat.format(new Date()));
    }

    public void loadFirstPage() {
        loadProgressBar.setVisibility(View.VISIBLE);
        // On first entry dataList is empty, so End is the current time, and offsetIndex is still 0
        // from onCreate.
        fetchLockEvents(getLastEventTime(), 20, offsetIndex, refreshMode);
    }

    @Override
    public void onRefresh() {
        Log.d("LockPwdHistoryActivity", "上拉");
        offsetIndex = 0;
        // Refresh ignores any chosen day and starts again from the current time at offset 0.
        fetchLockEvents(System.currentTimeMillis(), 20,
                0, refreshMode);
    }

    @Override
    public void onLoadMore() {
        Log.d("LockPwdHistoryActivity", "下拉");
        // Paging goes by time: End is the last shown record's time and Offset stays 0, so
        // offsetIndex plays no part here.
        fetchLockEvents(getLastEventTime(), 20, 0,
                loadMoreMode);
    }

    @Override
    public void onBackPressed() {
    	finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                // The list is cleared and redrawn before the request, so old records are gone from
                // the screen while the chosen day loads.
                timeSelectorLayout.setVisibility(View.GONE);
                //1.偏移量设置为0
                offsetIndex = 0;
                //2.获取查询的结束时间戳
                long phoneTime = getSelectedEndTime();
                Log.d("LockPwdHistoryActivity", "timestamp =" + phoneTime);
                //3.页面加载
                showOnUiThread("", getString(R.string.loading));
                //4.清空数据
                dataList.clear();
                adapter.notifyDataSetChanged();
                //5.数据请求，从特定时间点开始请求
                fetchLockEvents(phoneTime, 20, 0, loadMoreMode);
                StatService.onEvent(getApplicationContext(), "history_search", "search");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offsetIndex = 0;
        initialized = false;
        // The Locker arrives as a serializable extra under device_lock_info; its uuid goes into
        // each request's headers.
        lockInfo = (Locker) getIntent().getSerializableExtra("device_lock_info");
        // Without lock info the layout is never set and initViews is skipped, so the activity
        // finishes.
        if (lockInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_lock_pwd_history);

        initViews();
    }

    @Override
    public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position,
            long id) {
        Date now = new Date();
        int currYear = now.getYear() + 1900;
        int currMonth = now.getMonth() + 1;
        switch (parent.getId()) {
            case R.id.month_spinner:
            	// Month labels run newest first, so position p is the current month minus p,
            	// wrapping into last year. Example: in month 2, position 3 gives 2 - 3 = -1, which
            	// becomes month 11 of the previous year.
            	int dis = currMonth - position;
                if (dis <= 0) {
                    year = currYear - 1;
                    dis = dis + 12;
                    month = dis;
                } else {
                    year = currYear;
                    month = dis;
                }
                int dateCnt = getDaysInMonth(year, month);
                // Clamp the day to the new month's length so the index below cannot go negative;
                // picking a 30-day month with day 31 makes day 30 and index 0.
                if (dateCnt < day) {
                    day = dateCnt;
                }
                dateAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                        getDayOptions(year, month));
                Log.d("LockPwdHistoryActivity", "onItemSelected index=" + position + " year=" + year
                        + " month=" + month + " date=" + day + " dateCnt="
                        + dateCnt);
                dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // A fresh adapter each time because the number of days changes with the month; the
                // selection keeps the current day through length - day.
                dateSpinner.setAdapter(dateAdapter);
                int index = dateCnt - day;
                dateSpinner.setSelection(index);
                break;
            case R.id.date_spinner:
                dateCnt = getDaysInMonth(year, month);
                // Position maps back to day through the descending table; for March, position 0
                // gives 31 - 0 = 31.
                day = dateCnt - position;
                Log.d("LockPwdHistoryActivity", "onItemSelected index=" + position + " date=" + day);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("LockPwdHistoryActivity", "onResume");
        // onResume assumes initViews ran; if lock info was missing, the activity finished in onCreate.
        adapter.notifyDataSetChanged();
    }
}
