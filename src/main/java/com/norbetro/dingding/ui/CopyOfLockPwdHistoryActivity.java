/*
 * Shows a lock's password event history as a list, loading older events twenty at a time and
 * letting the user jump to a chosen day. fetchEvents sends an asynchronous request with
 * authentication headers for the lock's UUID, an end time and a count, and hands the reply to
 * LockPwdHistoryEventCallback together with a mode (first page, more, or search). The requesting
 * flag, checked and set under requestLock, keeps a second fetch from starting while one is
 * pending. Two spinners pick one of the last six months and a day in it, held in selectedYear,
 * selectedMonth and selectedDay, which getSearchEndTime turns into the search end time.
 * insertDateHeaders rebuilds records with a header row before each change of day.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.PwdHistoryRecord;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.net.PwdEventHistoryParser;
import com.norbetro.dingding.util.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CopyOfLockPwdHistoryActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener {

    private TitleBar titleBar;
    ProgressBar loadProgressBar;
    TextView noHistoryView;
    private ListView historyList = null;
    /**
     * Events backing the list; insertDateHeaders replaces this reference with a new list rather
     * than editing it in place, and onClick clears it before a search.
     */
    ArrayList<PwdHistoryRecord> records = new ArrayList<PwdHistoryRecord>();
    PwdHistoryAdapter historyAdapter = null;

    private Spinner monthSpinner;
    private ArrayAdapter monthAdapter;
    LinearLayout timeSelectorLayout;
    private Button goButton;
    Spinner dateSpinner;

    ArrayAdapter dateAdapter;
    /**
     * The day picked in the spinners: full year (e.g. 2024), month 1–12, and a day from 1 to that
     * month's length; initViews sets them to today and getSearchEndTime reads them.
     */
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    /**
     * The locker which current activity show lock password history for.
     */
    private Locker deviceLockInfo = null;

    /**
     * Modes passed through fetchEvents to the callback: MODE_INIT from loadFirstPage, MODE_MORE
     * when the list is scrolled to its bottom, MODE_SEARCH from the go button.
     */
    private final int MODE_INIT = 1;
    private final int MODE_MORE = 2;
    private final int MODE_SEARCH = 3;
    protected boolean fetching = false;
    Handler messageHandler = new LockPwdHistoryHandler(this);
    /**
     * Set by fetchEvents under requestLock to block a second request while one is pending.
     */
    boolean requesting = false;
    Object requestLock = new Object();

    /**
     * Day of month (1–31) of a millisecond timestamp, taken in the device's local time zone
     * through the deprecated Date.getDate.
     */
    private int getDayOfMonth(long time) {
        Date date = new Date(time);
        return date.getDate();
    }

    /**
     * Sends message what=1 to messageHandler, with arg1 carrying the caller's hasMoreData value.
     */
    void postUpdateMessage(int hasMoreData) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = hasMoreData;
        messageHandler.sendMessage(message);
    }

    private void fetchEvents(long endTime, int count, int mode) {
        // A second call while a request is outstanding returns without fetching. Only the check
        // and the set are locked, so the HTTP work runs outside the lock. This method clears the
        // flag only when no request can be sent.
        synchronized(requestLock) {
            if (requesting) {
                return;
            }

            requesting = true;
        }

        HashMap<String, String> params = HttpUtils.buildAuthHeaders(this, "fetch_lockevents");
        // When buildAuthHeaders returns null nothing is sent, and notifyFailure is called instead.
        if (params == null) {
            requesting = false;
            notifyFailure();
        } else {
            // Limit carries count and Begin carries endTime, both as decimal strings; the reply is
            // parsed by PwdEventHistoryParser and delivered to a callback that keeps this activity
            // and the mode.
            params.put("UUID", deviceLockInfo.getUuid());
            params.put("Limit", "" + count);
            params.put("Begin", "" + endTime);

            HttpUtils.getAsync(this, "https://device-server.example",
                    "fetch_lockevents",
                    params,
                    new PwdEventHistoryParser(),
                    5000,
                    new LockPwdHistoryEventCallback(this, mode));
        }

    }

    /**
     * Day options for months of 28, 29, 30 and 31 days, latest day first.
     */
    private static final Integer[] dayOptions28 = new Integer[] {28, 27, 26, 25, 24, 23, 22, 21, 20,
                                                    19, 18, 17, 16, 15, 14, 13, 12, 11, 10,
                                                    9, 8, 7, 6, 5, 4, 3, 2, 1};
    private static final Integer[] dayOptions29 = new Integer[] {29, 28, 27, 26, 25, 24, 23, 22, 21,
                                                    20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10,
                                                    9, 8, 7, 6, 5, 4, 3, 2, 1};
    private static final Integer[] dayOptions30 = new Integer[] {30, 29, 28, 27, 26, 25, 24, 23, 22, 21,
                                                    20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10,
                                                    9, 8, 7, 6, 5, 4, 3, 2, 1};
    private static final Integer[] dayOptions31 = new Integer[] {31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21,
                                                    20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10,
                                                    9, 8, 7, 6, 5, 4, 3, 2, 1};


    /**
     * Picks the day list for a month: 31 days for months 1, 3, 5, 7, 8, 10 and 12, 29 or 28 for
     * February by the Gregorian leap rule, and 30 otherwise, including any month outside 1–12.
     * Example: 2000 is divisible by 400, so February gives dayOptions29; 1900 is divisible by 100
     * but not by 400, so it gives dayOptions28.
     */
    Integer[] getDayOptions(int year, int month) {
        Integer[] dayOptions = dayOptions30;

        switch (month) {
            case 2:
                if (((year % 4) ==0) && ((year % 100 != 0) || (year % 400 == 0))) {
                    dayOptions = dayOptions29;
                } else {
                    dayOptions = dayOptions28;
                }
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayOptions = dayOptions31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
            default:
                break;
        }

        return dayOptions;
    }

    /**
     * Same month lengths as getDayOptions, returned as a count; the two must agree because the day
     * lists run downwards, so spinner position = count − day. Example: a 31-day month and day 5
     * give position 26, and dayOptions31[26] is 5.
     */
    final int getDaysInMonth(int year, int month) {
        int dayCount = 30;

        switch (month) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            dayCount = 31;
            break;
        case 4:
        case 6:
        case 9:
        case 11:
            dayCount = 30;
            break;
        case 2:
            if (((year % 4) == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
                dayCount = 29;
            } else {
                dayCount = 28;
            }
            break;
        default:
            break;
        }

        return dayCount;
    }

    /**
     * Builds every view and adapter and then starts the first load; onCreate calls it only when a
     * Locker extra is present.
     */
    private void initViews() {
        titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_LOCKPWD_HISTORY);
        titleBar.setTitle(R.string.lock_pwd_history);
        titleBar.setLeftClickListener(new LockPwdHistoryActionListener(this));
        titleBar.setRightClickListener(new LockPwdHistoryToggleListener(this));


        loadProgressBar = (ProgressBar) findViewById(R.id.load_progressbar);
        loadProgressBar.setVisibility(View.GONE);

        noHistoryView = (TextView) findViewById(R.id.tv_no_history);
        noHistoryView.setVisibility(View.GONE);

        this.historyList = (ListView) findViewById(R.id.pwd_history_list);
        this.historyList.setOnScrollListener(this);
        this.historyList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        monthSpinner = (Spinner) findViewById(R.id.month_spinner);
        // Month labels start at the current month, so position 0 is this month and position i is i
        // months back.
        monthAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                getMonthLabels());
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setOnItemSelectedListener(new LockPwdHistoryMonthSelectedListener(this));
        monthSpinner.setVisibility(View.VISIBLE);
        monthSpinner.setSelection(0);


        dateSpinner = (Spinner) findViewById(R.id.date_spinner);
        // The day list starts with the current month's length, matching month position 0.
        dateAdapter = new ArrayAdapter<Integer>(this,
                android.R.layout.simple_spinner_item,
                getCurrentDayOptions());
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(dateAdapter);
        dateSpinner.setOnItemSelectedListener(new LockPwdHistoryDaySelectedListener(this));
        dateSpinner.setVisibility(View.VISIBLE);

        Date date = new Date();
        // Date.getYear counts from 1900 and getMonth from 0, hence the adjustments. Example: on
        // March 5 the month has 31 days, so index 26 selects day 5.
        selectedYear = date.getYear() + 1900;
        selectedMonth = date.getMonth() + 1;
        selectedDay = date.getDate();
        int dateCnt = getDaysInMonth(selectedYear, selectedMonth);
        int index = dateCnt - selectedDay;

        dateSpinner.setSelection(index);

        Log.d("LockPwdHistoryActivity", "onCreaet index=" + index
                + " year=" + selectedYear
                + " month=" + selectedMonth
                + " date=" + selectedDay
                + " dateCnt=" + dateCnt);

        // Set go button
        goButton = (Button) findViewById(R.id.btn_go);
        goButton.setOnClickListener(this);

        timeSelectorLayout = (LinearLayout) findViewById(R.id.ll_time_selector);
        timeSelectorLayout.setVisibility(View.GONE);

        historyAdapter = new PwdHistoryAdapter(this);
        historyList.setAdapter(historyAdapter);

        // records is still empty here, so getLastEventTime gives the current time as the first
        // page's end.
        this.loadFirstPage();
    }

    /**
     * Rebuilds records with header rows: a new record with event id 102 and the time of the event
     * after it goes before the first event and before each event whose day of month differs from
     * the previous event's. Records whose id is already 101 or 102 get no header before them but
     * still become the comparison point. Example: events on days 5, 5, 4 become header(5), e5, e5,
     * header(4), e4.
     */
    final void insertDateHeaders() {
        if (records == null || records.size() == 0) {
            return;
        }

        List<PwdHistoryRecord> data = new ArrayList<PwdHistoryRecord>();
        PwdHistoryRecord prevRecord = records.get(0);
        Log.d("LockPwdHistoryActivity", "get 0 =" + records.get(0).toString());

        if (records.get(0).getEventId() != 102
                && records.get(0).getEventId() != 101) {
            PwdHistoryRecord record = new PwdHistoryRecord(prevRecord.getEventTime(),
                    102);
            data.add(record);
        }
        // A single record needs no day comparison: the result is the optional header plus that
        // record.
        if (records.size() == 1) {
            data.add(records.get(0));
            records = (ArrayList<PwdHistoryRecord>) data;
            return;
        }

        prevRecord = records.get(0);
        data.add(prevRecord);
        Log.d("LockPwdHistoryActivity", "get 01 =" + records.get(0).toString());

        for (int i = 1; i < records.size(); i++) {
            PwdHistoryRecord record = records.get(i);
            if (record.getEventId() != 102
                && record.getEventId() != 101) {
                if (getDayOfMonth(record.getEventTime()) != getDayOfMonth(prevRecord.getEventTime())) {
                    PwdHistoryRecord historyRecord = new PwdHistoryRecord(record.getEventTime(),
                                102);
                    data.add(historyRecord);
                }
            }
            data.add(record);
            prevRecord = record;
        }

        records = (ArrayList<PwdHistoryRecord>) data;

        Log.d("LockPwdHistoryActivity", "mListdata size =" + records.size());
    }

    private long getLastEventTime() {
        // With no records, paging starts from the current time.
        if (records == null || records.size() == 0) {
            return System.currentTimeMillis();
        } else {
            return records.get(records.size() - 2).getEventTime();
        }
    }

    /**
     * Local midnight at the start of the selected day plus 86,400,000 ms, the start of the
     * following day, so events throughout the selected day fall before it. Example: year 2024,
     * month 3, day 5 gives midnight starting March 6.
     */
    private long getSearchEndTime() {
        Date date = new Date(selectedYear - 1900, selectedMonth - 1, selectedDay);

        return date.getTime() + 86400 * 1000;
    }

    /**
     * Six labels formatted year.MM, from the current month back five months, wrapping into the
     * previous year. Example: in February 2024 they are 2024.02, 2024.01, 2023.12, 2023.11,
     * 2023.10, 2023.09.
     */
    private String[] getMonthLabels() {
        String[] monthLabels = new String[6];
        Date date = new Date();
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;

        for (int i = 0; i < 6; i++) {
            int monthVal = month - i;
            if (monthVal <= 0) {
                monthVal += 12;
                monthLabels[i] = new StringBuilder((String.valueOf(year - 1))).append(".")
                        .append(monthVal < 10? ("0" + monthVal) : ("" + monthVal)).toString();
            } else {
                monthLabels[i] = new StringBuilder(String.valueOf(year)).append(".")
                        .append(monthVal < 10? ("0" + monthVal) : ("" + monthVal)).toString();
            }
        }

        return monthLabels;
    }

    /**
     * Day list for today's month, used before the user has touched the month spinner.
     */
    private Integer[] getCurrentDayOptions() {
        Date date = new Date();
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;

        return getDayOptions(year, month);
    }

    /**
     * Shows the progress bar and loads the first page of events.
     */
    public void loadFirstPage() {
        loadProgressBar.setVisibility(View.VISIBLE);
        fetchEvents(getLastEventTime(), 20, MODE_INIT);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        // The end time is read from the spinners before the list is cleared; clearing and
        // notifying the adapter empties the screen while the search for 20 events with that end
        // time is sent.
        case R.id.btn_go:
            timeSelectorLayout.setVisibility(View.GONE);
            long endTime = getSearchEndTime();
            showOnUiThread("", getString(R.string.loading));
            records.clear();
            historyAdapter.notifyDataSetChanged();
            fetchEvents(endTime, 20, MODE_SEARCH);
            StatService.onEvent(getApplicationContext(), "history_search", "search");
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialized = false;

        // Without a Locker under device_lock_info no layout is set and no views or adapters are
        // created, so later callbacks must cope with null fields, as onResume does.
        deviceLockInfo = (Locker) this.getIntent().getSerializableExtra("device_lock_info");

        if (deviceLockInfo != null) {
            setContentView(R.layout.activity_lock_pwd_history);

            initViews();
        }
    }

    boolean initialized;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int index, long itemId) {
        // Month positions count back from today's month, the same way getMonthLabels builds its
        // labels.
        Date date = new Date();
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;

        switch (parent.getId()) {
        case R.id.month_spinner:
            // Set month according to index
            int monthVal = month - index;
            // Example: in February, position 2 gives 2 − 2 = 0, which wraps to month 12 of the
            // previous year.
            if (monthVal <= 0) {
                monthVal += 12;
                year--;
            }
            selectedYear = year;
            selectedMonth = monthVal;

            // Update day selector according to the month
            int dateCnt = getDaysInMonth(year, monthVal);
            // The day is clamped to the new month's length before the index is computed, so the
            // index stays between 0 and the count minus one. Example: day 31 moving to February of
            // a non-leap year becomes 28, index 0.
            if (dateCnt < selectedDay) {
                selectedDay = dateCnt;
            }
            // A new adapter is built because each month length needs a different array.
            dateAdapter = new ArrayAdapter<Integer>(this,
                    android.R.layout.simple_spinner_item,
                    getDayOptions(year, monthVal));
            Log.d("LockPwdHistoryActivity", "onItemSelected index=" + index
                    + " year=" + year
                    + " month=" + monthVal
                    + " date=" + selectedDay
                    + " dateCnt=" + dateCnt);
            dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dateSpinner.setAdapter(dateAdapter);
            int dateIndex = dateCnt - selectedDay;
            dateSpinner.setSelection(dateIndex);
            break;
        case R.id.date_spinner:
            // Set date according to index
            dateCnt = getDaysInMonth(selectedYear, selectedMonth);
            // Position back to day: in a 30-day month, position 0 gives day 30 and position 29
            // gives day 1.
            selectedDay = dateCnt - index;
            Log.d("LockPwdHistoryActivity", "onItemSelected index=" + index
                    + " date=" + selectedDay);
            break;
        default:
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {}

    @Override
    public void onResume() {
        super.onResume();
        Log.d("LockPwdHistoryActivity", "onResume");
        // historyAdapter is null when onCreate found no Locker and skipped initViews.
        if (this.historyAdapter != null) {
            this.historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only an idle list is checked, so the bottom test runs once a fling or drag ends, not on
        // every scroll frame; an idle at the bottom while a request is pending is dropped by
        // fetchEvents.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            Log.d("LockPwdHistoryActivity", "onScrollStateChanged state IDLE");
            // 判断是否滚动到底部
            if (this.historyList.getLastVisiblePosition() + 1 == this.historyList.getCount()) {
                // An empty list also matches the bottom test, so it is excluded here; the initial
                // load comes from loadFirstPage instead.
                if (this.historyList.getCount() != 0) {
                    Log.d("LockPwdHistoryActivity", "onScrollStateChanged to bottom");
                    fetchEvents(getLastEventTime(), 20, MODE_MORE);
                }
            }
        }
    }
}
