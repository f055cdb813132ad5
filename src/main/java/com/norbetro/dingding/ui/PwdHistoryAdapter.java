/*
 * Adapter for CopyOfLockPwdHistoryActivity's password-history list, reading records straight from
 * activity.records. Each record's event id picks its row layout: a footer row, a date section
 * header, or an entry showing hour:minute and a source label. The activity's fetching flag decides
 * which of two footer layouts the footer row gets.
 */
package com.norbetro.dingding.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.model.PwdHistoryRecord;
import com.norbetro.dingding.util.CommonUtils;

import java.util.Date;

class PwdHistoryAdapter extends BaseAdapter{
	final CopyOfLockPwdHistoryActivity activity;
	PwdHistoryAdapter(CopyOfLockPwdHistoryActivity activity) {
		this.activity = activity;
	}
		
		/**
		 * Has no bounds or null check; callers must pass a position below getCount.
		 */
		public PwdHistoryRecord getRecord(int position){
			return activity.records.get(position);
		}

		@Override
		public int getCount() {
			// A null records list counts as empty, so the list shows no rows.
			return activity.records != null ? activity.records.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getRecord(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {	
			PwdHistoryRecord record = activity.records.get(position);
				// 101: list footer row
				if(record.getEventId() == 101){
					// fetching true picks the no-more footer layout; false picks the normal
					// footer.
					if(activity.fetching){
						view = LayoutInflater.from(activity).inflate(R.layout.event_list_bottom_nomore_item, null);

					}else
                    view = LayoutInflater.from(activity).inflate(R.layout.event_list_bottom_item, null);
				// 102: date section header
				}else if(record.getEventId() == 102){
				 view = LayoutInflater.from(activity).inflate(R.layout.lock_pwd_item_section, null);
					TextView textView = (TextView) view.findViewById(R.id.pwd_section_tv);
					Date date = new Date(record.getEventTime());
					Date nowDate = new Date();
					// All three of year, month and day must equal today's to show the today
					// string; otherwise the +1900 and +1 below undo Date's years-since-1900 and
					// zero-based month before the parts are padded.
					if(date.getYear() == nowDate.getYear() && date.getMonth() == nowDate.getMonth()
							&& date.getDate() == nowDate.getDate()){
						textView.setText(R.string.today);
					}else 
					textView.setText(new StringBuilder(date.getYear()+1900 + "/").append(CommonUtils.padTwoDigits(date.getMonth()+1))
							.append("/").append(CommonUtils.padTwoDigits(date.getDate())).toString());
				}else{
					// Entry rows are inflated with the application context rather than the
					// activity.
					view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.lock_pwd_item, null);  
					ImageView userIv = (ImageView) view.findViewById(R.id.userIv);
					TextView timeTv = (TextView) view.findViewById(R.id.timeTv);
					TextView introTv = (TextView) view.findViewById(R.id.msgTv);
					try {
						// Reads the same record as above a second time; the null check covers a
						// null element stored in records.
						PwdHistoryRecord tmpPwdHistroyRecord = activity.records.get(position);
						if(tmpPwdHistroyRecord != null){	
							userIv.setImageResource(R.drawable.lock_pwd_default);
							Date date = new Date(tmpPwdHistroyRecord.getEventTime());
							timeTv.setText(CommonUtils.padTwoDigits(date.getHours())+":"+CommonUtils.padTwoDigits(date.getMinutes()));
				 			
							// A null source label clears the text instead of showing the word
							// null.
							if(tmpPwdHistroyRecord.getSourceLabel() != null){
								introTv.setText(tmpPwdHistroyRecord.getSourceLabel()+"");	
							}else {
								introTv.setText("");
							}
						}	
					}catch (Exception e) {
						// leave the row unfilled
					}
						
					
				}

			// Every branch assigns a newly inflated view, so the passed-in view is always
			// replaced.
			return view;	 
		}

	}
