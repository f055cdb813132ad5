/*
 * Shows a device's event history as a paged, day-grouped list, with a month and day picker for
 * jumping to a given day and an owner-only edit mode for deleting one event, one day or
 * everything. Reads go through loadEvents, which sends an async request with auth headers; deletes
 * go through deleteEventOnServer or deleteEventsInScope. The results come back to callback and
 * listener classes built with this activity, which edit the shared events list and the selection
 * fields. The requesting flag under lock allows only one load in flight, and the day spinner's
 * index is always derived from selectedYear, selectedMonth and selectedDay.
 */
package com.norbetro.dingding.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.model.TimedValue;
import com.norbetro.dingding.net.EventHistoryParser;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.HttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.HashMap;

public class EventHistoryActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, AbsListView.OnScrollListener {

    /**
     * The day arrays count down from the month's last day to 1, so spinner index i means day (days
     * in month − i). For example, index 0 of DAYS_31 is day 31.
     */
    private static final Integer[] DAYS_30 = new Integer[] { 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18,
            17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };
    private static final Integer[] DAYS_29 = new Integer[] { 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17,
            16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };
    private static final Integer[] DAYS_31 = new Integer[] { 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19,
            18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };
    private static final Integer[] DAYS_28 = new Integer[] { 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16,
            15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };
    
    private ListView listView;
    private TitleBar titleBar;
    
    EventHistoryAdapter eventAdapter = new EventHistoryAdapter(this);
    List<TimedValue> events = new ArrayList<TimedValue>();
    
    TextView noHistoryView;
    private TextView listTitleView;
    DeviceInfo device;
    protected boolean pending = false;
    
    private LinearLayout timeSelectorLayout;
    private ImageView searchIcon;
    private Spinner monthSpinner;
    Spinner dateSpinner;
    
    private Button goButton;
    private ArrayAdapter monthAdapter;
    ArrayAdapter dateAdapter;
    
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    
    private final int ACTION_INIT = 1;
    private final int ACTION_MORE = 2;
    private final int ACTION_SEARCH = 3;
    
    /**
     * Always posts what = ACTION_INIT, with the caller's action (init, more or search) carried in
     * arg1, so the handler must read arg1 to tell the three apart.
     */
    void refreshUiOnThread(int action) {
        Message message = new Message();
        message.what = ACTION_INIT;
        message.arg1 = action;
        messageHandler.sendMessage(message);
    }
    
    Handler messageHandler = new EventHistoryHandler(this);
    
    protected boolean editMode = false;
    
    private AdapterView.OnItemClickListener itemClickListener = new EventHistoryItemClickListener(
            this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new EventHistoryItemLongClickListener(
            this);

    private void initViews() {
        showOnUiThread("", getString(R.string.loading));
        listView = (ListView) findViewById(R.id.device_list);
        listView.setAdapter(eventAdapter);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setOnScrollListener(this);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        // set up the header of history list
        listTitleView = (TextView) findViewById(R.id.tv_list_title);
        
        noHistoryView = (TextView) findViewById(R.id.tv_no_history);
        noHistoryView.setVisibility(View.GONE);
        
        titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_EVENT_HISTORY);
        titleBar.setLeftClickListener(new EventHistoryBottomButtonListener(this));
        
        // Only owners get the right title-bar action, which leads into edit mode; for other users
        // both its button and its text are hidden.
        if (device.isOwner()) {
            titleBar.setRightClickListener(new EventHistoryTopButtonListener(this));
        } else {
            titleBar.setRightButtonVisibility(View.GONE);
            titleBar.setRightTextVisibility(View.GONE);
        }
        
        monthSpinner = (Spinner) findViewById(R.id.month_spinner);
        monthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, recentMonths());
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setOnItemSelectedListener(new EventHistoryYearSpinnerListener(this));
        monthSpinner.setVisibility(View.VISIBLE);
        monthSpinner.setSelection(0);
        
        dateSpinner = (Spinner) findViewById(R.id.date_spinner);
        dateAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, currentDays());
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(dateAdapter);
        dateSpinner.setOnItemSelectedListener(new EventHistoryDateSpinnerListener(this));
        dateSpinner.setVisibility(View.VISIBLE);
        
        Date today = new Date();
        
        // Date's getYear counts from 1900 and getMonth from 0, hence the adjustments, which keep
        // the selection fields in calendar numbering.
        selectedYear = today.getYear() + 1900;
        selectedMonth = today.getMonth() +1;
        selectedDay = today.getDate();
        
        int dateCnt = daysInMonth(selectedYear, selectedMonth);
        // Turns the day into a position in the descending day list. For today the 5th of a 31-day
        // month, the index is 31 − 5 = 26.
        int index = dateCnt - selectedDay;
        dateSpinner.setSelection(index);
        DebugLog.debug("EventHistoryActivity", "onCreaet index=" + index + 
                " year=" + selectedYear + " month=" + selectedMonth + " date=" + selectedDay + " dateCnt=" + dateCnt);

        
        timeSelectorLayout = (LinearLayout) findViewById(R.id.ll_time_selector);
        // The time selector starts hidden; the search icon toggles it, and scrolling or Back hides
        // it.
        timeSelectorLayout.setVisibility(View.GONE);
        
        goButton = (Button) findViewById(R.id.btn_go);
        goButton.setOnClickListener(this);
        
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(this);
    }

    final void showDeleteAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                EventHistoryActivity.this);

        builder.setMessage(R.string.delete_event_all_hint_message)
                .setCancelable(true)
                .setPositiveButton(R.string.delete,
                        new EventHistoryClearListener(this))
                .setNegativeButton(R.string.cancel,
                        new EventHistoryCancelListener(this));
        // Create the AlertDialog object and show it
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Rebuilds events with a marker TimedValue of count 102 before the first event and before each
     * event whose day of month differs from the entry just before it. The result replaces events;
     * an empty or null list is left as it is.
     */
    final void groupEventsByDay() {
        if (events != null && events.size() != 0) {
            List<TimedValue> newEvents = new ArrayList<TimedValue>();

            TimedValue firstEvent = events.get(0);
            
            // An entry that already has count 102 or 101 gets no marker in front of it.
            if (firstEvent.getCount() != 102
                    && events.get(0).getCount() != 101) {
                newEvents.add(new TimedValue(102, firstEvent.getTimestamp()));
            }
            
            if (events.size() == 1) {
                newEvents.add(events.get(0));
                events = newEvents;
            } else {
                TimedValue event1 = events.get(0);
                newEvents.add(event1);
                
                for (int i = 1; i < events.size(); i++) {
                    TimedValue event2 = events.get(i);
                    
                    if (event2.getCount() != 102
                            && event2.getCount() != 101) {
                        // Only the day-of-month numbers are compared, taken from Date in the
                        // default time zone.
                        if (dayOfMonth(event2.getTimestamp()) != dayOfMonth(event1
                                .getTimestamp())) {
                            newEvents.add(new TimedValue(102, event2
                                    .getTimestamp()));
                        }
                    }
                    
                    newEvents.add(event2);
                    
                    // The previous entry advances even when it is a marker, so the next event is
                    // compared against the marker's timestamp.
                    event1 = event2;
                }
                
                events = newEvents;
            }
        }
    }
        
    /**
     * With no events, returns the current time, so the first load starts from now. Otherwise
     * returns the timestamp of the entry before the last one.
     */
    private long lastEventTime() {
        if (events == null || events.size() == 0) {
            return System.currentTimeMillis();
        } else {
            TimedValue event = events.get(events.size() - 2);
            return event.getTimestamp();
        }
    }
        
    /**
     * Local midnight at the start of the selected day plus 24 hours, i.e. the start of the next
     * day. Used as the begin value for a search.
     */
    private long endOfSelectedDay() {
        Date dayStart = new Date(selectedYear - 1900, selectedMonth - 1, selectedDay);
        return dayStart.getTime() + 86400 * 1000;
    }
    
    /**
     * Builds six labels of the form year.MM, from the current month backwards. The label index
     * matches the month spinner index that onItemSelected decodes.
     */
    private String[] recentMonths() {
        String[] months = new String[6];
        
        Date today = new Date();
        int curYear = today.getYear() + 1900;
        int curMonth = today.getMonth() + 1;
        
        for (int i = 0; i < months.length; i++) {
            int todoMonth = curMonth - i;
            // Wraps into the previous year. For example, if the current month is 2, then i = 3
            // gives −1 + 12 = 11, labelled with the previous year.
            if (todoMonth <= 0) {
               todoMonth = todoMonth + 12;
               months[i] = (curYear-1) + "." + (todoMonth < 10 ? "0" + todoMonth : todoMonth + "");
            } else {
                months[i] = curYear + "." + (todoMonth < 10 ? "0" + todoMonth : todoMonth + "");
            }
        }
        
        return months;
    }
    
    private Integer[] currentDays() {
        Date today = new Date();
        int curYear = today.getYear() + 1900;
        int curMonth = today.getMonth() + 1;
        
        return daysArray(curYear, curMonth);
    }
    
    /**
     * Returns one of the shared static arrays rather than a new one, so callers must not change
     * the result.
     */
    Integer[] daysArray(int year, int month) {
        Integer[] days = null;
        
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
            // Leap rule: a year divisible by 4 but not by 100, or divisible by 400, gets 29 days.
            // A year divisible by 100 but not by 400 gets 28.
            days = (year%4==0 && year%100!=0)||(year%400==0)?DAYS_29:DAYS_28;
            break;
        default:
            days = DAYS_30;
            break;
        }
        
        return days;
    }
    
    /**
     * Must agree with daysArray, since index-to-day conversions use this count while the spinner
     * shows that array.
     */
    int daysInMonth(int year, int month) {
        int days = 0;
        switch (month) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            days = 31;
            break;
        case 2:
            days = (year%4==0 && year%100!=0)||(year%400==0)?29:28;
            break;
        default:
            days = 30;
            break;
        }
        
        return days;
    }

    void showDeleteDayDialog(long dayStart) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                EventHistoryActivity.this);

        builder.setMessage(R.string.delete_event_day_hint_message)
                .setCancelable(true)
                .setPositiveButton(R.string.delete,
                        new EventHistoryDeleteConfirmListener(this, dayStart))
                .setNegativeButton(R.string.cancel,
                        new EventHistoryDismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Uses the default time zone, the same as endOfSelectedDay.
     */
    private int dayOfMonth(long timestamp) {
        return new Date(timestamp).getDate();
    }

    /**
     * Rebuilding the list and notifying the adapter makes rows redraw for edit mode. Leaving edit
     * mode mirrors this.
     */
    protected void enterEditMode() {
        editMode = true;
        titleBar.setRightText(getString(R.string.complete));
        titleBar.setLeftButtonText(getString(R.string.clear));
        
        refreshEventList();
        eventAdapter.notifyDataSetChanged();
    }
    
    protected void deleteDay(long dayStart) {
        // Rounds down to a day boundary where seconds since the epoch plus 8 × 3600 is a multiple
        // of 86400, and not to the device's local midnight. For example, 100000000 ms gives
        // (100000 + 28800) % 86400 = 42400 s, so the start is 57600000 and the end is 144000000.
        long todayStart = dayStart - (dayStart/1000+3600*8)%(3600*24)*1000;
        long todayEnd = todayStart + 3600 * 24 * 1000;
        deleteEventsInScope(todayStart, todayEnd);
        StatService.onEvent(getApplicationContext(), "delete_history", "single");
    }

    /**
     * If auth headers can't be built, reports failure at once and sends nothing. Otherwise posts
     * the device id and range, and the callback receives the same start and end.
     */
    protected void deleteEventsInScope(long todayStart, long todayEnd) {
        HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this, "master_delete_deviceevent_scope");
        
        if (headers == null) {
            notifyFailure();
        } else {
            headers.put("DeviceID", device.getId());
            headers.put("time_start", todayStart + "");
            headers.put("time_end", todayEnd + "");
            HttpUtils.postAsync(this,
                    "https://api.lockcloud.example:443",
                    "master_delete_deviceevent_scope",
                    headers, new ReqIdParser(),
                    5000, new EventHistoryDeleteCallback(this, todayStart, todayEnd));
        }
    }

    protected void showDeleteEventDialog(final TimedValue event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                EventHistoryActivity.this);
        
        builder.setMessage(R.string.delete_event_hint_message)
                .setCancelable(true)
                .setPositiveButton(R.string.delete,
                        new EventHistoryItemDeleteListener(this, event))
                .setNegativeButton(R.string.cancel,
                        new EventHistoryCancelListener(this));
        // Create the AlertDialog object and show it
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void exitEditMode() {
        editMode = false;
        titleBar.setRightText(getString(R.string.edit));
        titleBar.setLeftButtonText(null);
        
        refreshEventList();
        eventAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps only the events outside the half-open range [begin, end). With begin 1000 and end
     * 2000, an event at 1000 is removed and one at 2000 is kept. Marker entries are filtered by
     * timestamp like any other.
     */
    protected void removeEventsInRange(long begin, long end) {
        if (events == null || events.size() == 0) {
            return;
        }
        
        List<TimedValue> newEvents = new ArrayList<TimedValue>();
        
        for (int i = 0; i < events.size(); i++) {
            TimedValue event = events.get(i);
            long timestamp = event.getTimestamp();
            if (timestamp < begin || timestamp >= end) {
                newEvents.add(event);
            }
        }
        
        events = newEvents;
        
        return;
    }
    
    /**
     * requesting, guarded by lock, makes a second call return at once while one load is marked in
     * progress. This method clears it only when headers can't be built, never after a request is
     * sent.
     */
    boolean requesting = false;
    Object lock = new Object();
    private void loadEvents(long timeStart, int limit, final int action) {
        synchronized (lock) {
            if (requesting) {
                return;
            }

            requesting = true;
        }
        
        // The request id depends on two flags: position 1 selects the inhome variants, and
        // non-owners get the slave_ variants, so there are four possible ids.
        boolean inHome = device.getPosition() == 1;
        String reqId = "device_all_events_ms";
        
        if (inHome) {
            reqId = "device_all_events_ms_inhome";
        }
        
        if (!device.isOwner()) {
            reqId = inHome ? "slave_device_all_events_ms_inhome" : "slave_device_all_events_ms";
        }
        
        HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this, reqId);
        
        // Clearing the flag here keeps a header failure from blocking every later load.
        if (headers == null) {
            requesting = false;
            notifyFailure();
        } else {
            headers.put("DeviceID", device.getId());
            headers.put("Limit", limit + "");
            headers.put("begin", timeStart + "");
            HttpUtils.getAsync(this, "https://api.lockcloud.example:443",
                    reqId, headers, new EventHistoryParser(),
                    5000, new EventHistoryLoadCallback(this, action));
        }
    }


    /**
     * The event's timestamp is what identifies it to the server, and the callback receives the
     * same TimedValue.
     */
    protected void deleteEventOnServer(final TimedValue event) {
        HashMap<String, String> headers = HttpUtils
                .buildAuthHeaders(this,
                        "master_delete_deviceevent");
        
        if (headers == null) {
            notifyFailure();
        } else {
            headers.put("DeviceID", device.getId());
            headers.put("time", event.getTimestamp() + "");
            
            HttpUtils.postAsync(this, "https://api.lockcloud.example:443",
                    "master_delete_deviceevent", headers,
                    new ReqIdParser(), 5000, new EventHistorySingleDeleteCallback(this, event));
        }
    }

    /**
     * Replaces events with a new list holding the same elements, and turns null into an empty
     * list, so callers can then notify the adapter.
     */
    protected void refreshEventList() {
        if (events == null) {
            events = new ArrayList<TimedValue>();
        }
        
        List<TimedValue> newEvents = new ArrayList<TimedValue>();
        for (TimedValue e : events) {
            newEvents.add(e);
        }
        
        events = newEvents;
    }
    
    /**
     * Deletes from a fixed early calendar point up to now. The month passed to Calendar.set is
     * zero-based.
     */
    protected void deleteAllEvents() {
        long todayEnd = Calendar.getInstance().getTimeInMillis();
        Calendar oneYearBefore = Calendar.getInstance();
        oneYearBefore.set(2014, 4, 20);
        long futureStart = oneYearBefore.getTimeInMillis();
        deleteEventsInScope(futureStart, todayEnd);
        StatService.onEvent(getApplicationContext(), "delete_history", "all");
    }


    /**
     * Back closes an open time selector first and finishes only when it is already hidden.
     */
    @Override
    public void onBackPressed() {
        if (timeSelectorLayout != null && timeSelectorLayout.getVisibility() == View.VISIBLE) {
            timeSelectorLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_search:
            if (timeSelectorLayout.getVisibility() == View.GONE) {
                timeSelectorLayout.setVisibility(View.VISIBLE);
            } else {
                timeSelectorLayout.setVisibility(View.GONE);
            }
            break;
        // Clears the shown list before the search, then loads 20 events starting from the end of
        // the selected day with ACTION_SEARCH. The load is dropped if another one is already in
        // flight.
        case R.id.btn_go:
            timeSelectorLayout.setVisibility(View.GONE);
            long dayEnd = endOfSelectedDay();
            showOnUiThread("", getString(R.string.loading));
            events.clear();
            refreshEventList();
            eventAdapter.notifyDataSetChanged();
            loadEvents(dayEnd, 20, ACTION_SEARCH);
            StatService.onEvent(getApplicationContext(), "history_search", "search");
        default:
            break;
        }
    }

    /**
     * The activity needs a DeviceInfo extra under "device_info". Without one it finishes before
     * any view or load is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("EventHistoryActivity", "onCreate");
        setContentView(R.layout.activity_event_history);
        Intent intent = getIntent();

        device = (DeviceInfo) intent.getSerializableExtra("device_info");
        if (device == null) {
            DebugLog.error("EventHistoryActivity",
                    "Device info is null, finish.");
            finishWithSlideOut();
        } else {
            initViews();
            // events is still empty here, so lastEventTime yields the current time.
            loadEvents(lastEventTime(), 20, ACTION_INIT);
        }

    }

    /**
     * Both spinners report here. Both decode the index against the current date and the stored
     * selection.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int index, long id) {
        Date today = new Date();
        int curYear = today.getYear() + 1900;
        int curMonth = today.getMonth() + 1;
        
        switch (parent.getId()) {
        // Month index i means i months before the current one, the same as recentMonths. Moving to
        // another month rebuilds the day adapter, because the month length may change.
        case R.id.month_spinner:
            int todoMonth = curMonth - index;
            if (todoMonth <= 0) {
               todoMonth = todoMonth + 12;
               curYear = curYear - 1;
            }
            
            selectedYear = curYear;
            selectedMonth = todoMonth;
            
            int daysInMonth = daysInMonth(curYear, todoMonth);
            
            // Clamps the kept day to the new month's length. For example, day 31 moving to a
            // 30-day month becomes 30.
            if (daysInMonth < selectedDay) {
                selectedDay = daysInMonth;
            }
            
            Integer[] days = daysArray(curYear, todoMonth);
            dateAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, days);
            DebugLog.debug("EventHistoryActivity", "onItemSelected index=" + index + 
                    " year=" + curYear + " month=" + todoMonth + " date=" + selectedDay + " dateCnt=" + daysInMonth);
            dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dateSpinner.setAdapter(dateAdapter);
            int dateCnt = daysInMonth(curYear, todoMonth);
            // Reselects the same day in the new descending list. Setting a new adapter would
            // otherwise leave the index pointing at a different day.
            int itemIndex = dateCnt - selectedDay;
            dateSpinner.setSelection(itemIndex);
            
            
            break;
        // Relies on selectedYear and selectedMonth already matching the adapter currently shown.
        case R.id.date_spinner:
            int dateCnt2 = daysInMonth(selectedYear, selectedMonth);
            // the day list runs from the last day of the month down to 1
            int dayToSelect = dateCnt2 - index;
            selectedDay = dayToSelect;
            DebugLog.debug("EventHistoryActivity", "onItemSelected index=" + index + 
                    " date=" + dayToSelect);
            break;
        default:
            break;
        }
        
    }
    
    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * Rebuilds and redraws on every return to the screen, so edits made while away show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("EventHistoryActivity", "onResume");
        refreshEventList();
        eventAdapter.notifyDataSetChanged();
    }

    /**
     * Any scroll hides the time selector.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
         if (timeSelectorLayout != null) {
             timeSelectorLayout.setVisibility(View.GONE);
         }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
     // 当不滚动时
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            DebugLog.debug("EventHistoryActivity", "onScrollStateChanged state IDLE");
            // 判断是否滚动到最底部
    
            if ((listView.getLastVisiblePosition() + 1) == listView.getCount() && listView.getCount() != 0) {
                DebugLog.debug("EventHistoryActivity", "onScrollStateChanged to bottom");
                
                // Paging continues from lastEventTime with ACTION_MORE. The requesting flag drops
                // repeats while one load is still in progress.
                loadEvents(lastEventTime(), 20, ACTION_MORE);
            }
        }
    
    }
}
