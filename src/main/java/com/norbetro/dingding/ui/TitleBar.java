/*
 * Finds an activity's title bar views by id and styles them for one TitleBarType. The constructor
 * stores the activity and an inflater, then calls updateTitle. updateTitle looks up the title
 * text, both button containers, both buttons and both text labels. It then sets the title string,
 * button visibility, backgrounds and container sizes for the chosen type. The setters below work
 * on the views saved in the fields. All of them except the two setTitle overloads use those views
 * without a null check, so the ids must exist in the layout.
 */
package com.norbetro.dingding.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.util.DialogUtil;

public class TitleBar {

	/**
	 * Set only by the constructor, so every call to updateTitle styles the same type.
	 */
	private TitleBarType titleType = TitleBarType.TITLE_VIEW_UNDEF;

	private LinearLayout leftBtnLayout;
	private TextView leftTextView;
	private EditText titleText;
	private LinearLayout rightBtnLayout;
	
	private Button leftButton;
	private Button rightButton;
	
	private RelativeLayout titleBar;
	private TextView rightText;
	
	private LayoutInflater inflater;
	private View titleView = null;
	/**
	 * When true, updateTitle searches under titleView; otherwise it searches the activity's whole
	 * view tree through findView.
	 */
	Boolean useCustomView = false;
	
	/**
	 * Kept alongside being installed on the button containers by the two listener setters.
	 */
	private View.OnClickListener leftClickListener;
	private View.OnClickListener rightClickListener;
	
	private Activity activity;
	
	/**
	 * Searches the activity's entire view hierarchy and gets null for an id the current content
	 * view lacks.
	 */
	protected View findView(int id) {
		return activity.findViewById(id);
	}
	
	/**
	 * The activity's content view should already be set, because updateTitle looks the title views
	 * up right away.
	 */
	public TitleBar(Activity activity, TitleBarType titleType)
	{
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.titleType = titleType;
		this.updateTitle();
	}
	
	/**
	 * Every call looks all view fields up again and reapplies the styling for titleType.
	 * Properties that the chosen case doesn't touch keep their XML or earlier values.
	 */
	public void updateTitle()
	{
		// Nothing is looked up or styled without an inflater, so every view field stays null.
		if (inflater == null)
		{
			DebugLog.error("TitleViewManager", "LayoutInflater error");
			return;
		}	
		
		if (useCustomView)
		{
			titleText = (EditText)titleView.findViewById(R.id.title);
			leftBtnLayout = (LinearLayout)titleView.findViewById(R.id.ll_left_btn);
			leftButton = (Button)titleView.findViewById(R.id.ib_left);
			leftTextView = (TextView)titleView.findViewById(R.id.tv_left);
			
			rightBtnLayout = (LinearLayout)titleView.findViewById(R.id.ll_right_btn);
			rightButton = (Button)titleView.findViewById(R.id.ib_right);
			titleBar = (RelativeLayout)titleView.findViewById(R.id.title_bar);
			rightText = (TextView)titleView.findViewById(R.id.tv_right);
		}
		else
		{
		    titleText = (EditText)this.findView(R.id.title);
		    leftBtnLayout = (LinearLayout)this.findView(R.id.ll_left_btn);
		    leftButton = (Button)this.findView(R.id.ib_left);
		    leftTextView = (TextView)this.findView(R.id.tv_left);
		    
			rightBtnLayout = (LinearLayout)this.findView(R.id.ll_right_btn);
			rightButton = (Button)this.findView(R.id.ib_right);
			titleBar = (RelativeLayout)this.findView(R.id.title_bar);
			rightText = (TextView)this.findView(R.id.tv_right);
		}
		
		// The containers' params are read once here and then changed in place by the cases. They
		// stay null when a container is absent.
		ViewGroup.LayoutParams rightParams = null;
		ViewGroup.LayoutParams leftParams = null;
		
		if(null != rightBtnLayout)
		{
			rightParams = rightBtnLayout.getLayoutParams();
		}
		if(null != leftBtnLayout)
		{
			leftParams = leftBtnLayout.getLayoutParams();
		}
		
		
		switch (titleType) {
		// Login shows only the title, with both buttons hidden.
		case TITLE_VIEW_LOGIN:
			titleText.setText(R.string.login);
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			break;
		case TITLE_VIEW_REGIST:
			titleText.setText(R.string.regist);
			leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			break;
		// The right side becomes a text label. The container is sized to DialogUtil.dipToPx of 62
		// by 30.5 and its padding is cleared, rightText gets the label, and rightButton is hidden.
		// Cases that resize like this need ll_right_btn in the layout, because rightParams is used
		// directly.
		case TITLE_VIEW_WAIT_PRESS:
			titleText.setText(R.string.hint_press_title);
			leftButton.setVisibility(View.VISIBLE);

			rightParams.width = DialogUtil.dipToPx(activity, 62.0f);
			rightParams.height = DialogUtil.dipToPx(activity, 30.5f);
			rightBtnLayout.setLayoutParams(rightParams);
			rightBtnLayout.setPadding(0, 0, 0, 0);
			
			rightText.setText(R.string.next_step);
			rightButton.setVisibility(View.GONE);
			break;
		case TITLE_VIEW_JOIN_NET:
			titleText.setText(R.string.title_net_config_mid);
			leftButton.setVisibility(View.VISIBLE);

			rightParams.width = DialogUtil.dipToPx(activity, 62.0f);
			rightParams.height = DialogUtil.dipToPx(activity, 30.5f);
			rightBtnLayout.setLayoutParams(rightParams);
			rightBtnLayout.setPadding(0, 0, 0, 0);
			
			rightText.setText(R.string.next_step);
			rightButton.setVisibility(View.GONE);
			break;
		// Same text-label pattern with a 43 width. Later cases pick 43, 62 or 82 for this width.
		case TITLE_VIEW_FINISH_CONFIG:
			titleText.setText(R.string.finish_config_title);
			leftButton.setVisibility(View.VISIBLE);

			rightParams.width = DialogUtil.dipToPx(activity, 43.0f);
			rightParams.height = DialogUtil.dipToPx(activity, 30.5f);
			rightBtnLayout.setLayoutParams(rightParams);
			rightBtnLayout.setPadding(0, 0, 0, 0);
			
			rightText.setText(R.string.complete);
			rightButton.setVisibility(View.GONE);
			break;
		case TITLE_VIEW_FIND_PWD:
			titleText.setText(R.string.find_pwd_title);
			leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);
			leftButton.setVisibility(View.VISIBLE);			
			rightButton.setVisibility(View.GONE);
			break;
		case TITLE_VIEW_ABOUT:
			titleText.setText(R.string.setting);
			leftButton.setVisibility(View.VISIBLE);	
			rightParams.width = DialogUtil.dipToPx(activity, 62.0f);
			rightParams.height = DialogUtil.dipToPx(activity, 30.5f);
			rightBtnLayout.setLayoutParams(rightParams);
			rightBtnLayout.setPadding(0, 0, 0, 0);
			
			rightText.setText(R.string.cooperate);
			rightButton.setVisibility(View.GONE);
			break;
		// No title text is set here, so the layout's text or a later setTitle call provides it.
		case TITLE_VIEW_ABOUT_DIKE:
			leftButton.setVisibility(View.VISIBLE);		
			
			rightButton.setVisibility(View.GONE);
			break;
		case TITLE_VIEW_MAIN:
			// One 23 by 23 LinearLayout.LayoutParams object is shared by both buttons, which suits
			// buttons whose parent is a LinearLayout. This case alone checks the buttons for null,
			// and it sets no title.
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(DialogUtil.dipToPx(activity, 23.0f), DialogUtil.dipToPx(activity, 23.0f));
		
			if (rightButton != null) {
				rightButton.setLayoutParams(lparams);
				rightButton.setPadding(0, 0, 0, 0);
				
				rightButton.setBackgroundResource(R.drawable.btn_main_more_selector);
				rightButton.setVisibility(View.VISIBLE);
			}
			if (leftButton != null) {
				leftButton.setLayoutParams(lparams);
				leftButton.setPadding(0, 0, 0, 0);			
				leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);
				leftButton.setVisibility(View.VISIBLE);
			}
			break;	
		// Both buttons stay icons, with the right one showing the home selector.
		case TITLE_VIEW_DEVICE_LIST:
			titleText.setText(R.string.title_device_list);
			leftButton.setVisibility(View.VISIBLE);
		
			rightButton.setBackgroundResource(R.drawable.btn_title_home_selector);
			rightButton.setVisibility(View.VISIBLE);
			break;
		case TITLE_VIEW_EVENT_HISTORY:
			titleText.setText(R.string.title_event_history);
			leftButton.setVisibility(View.VISIBLE);
			
			rightParams.width = DialogUtil.dipToPx(activity, 43.0f);
			rightParams.height = DialogUtil.dipToPx(activity, 30.5f);
			rightBtnLayout.setLayoutParams(rightParams);
			rightBtnLayout.setPadding(0, 0, 0, 0);
			
			rightText.setText(R.string.edit);
			rightButton.setVisibility(View.GONE);
			break;
		case TITLE_VIEW_DEVICE_DETAIL:
			titleText.setText(R.string.title_device_detail);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			break;
		// The right label text is set, but the container keeps its XML size and padding.
		case TITLE_VIEW_LOCKER_AUTH:
			titleText.setText(R.string.title_lock_auth);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			rightText.setText(R.string.generate);
			break;
		case TITLE_VIEW_AUTHORIZE:
			titleText.setText(R.string.title_authorize);

			rightParams.width = DialogUtil.dipToPx(activity, 62.0f);
			rightParams.height = DialogUtil.dipToPx(activity, 30.5f);
			rightBtnLayout.setLayoutParams(rightParams);
			rightBtnLayout.setPadding(0, 0, 0, 0);
			
			rightText.setText(R.string.next_step);
			rightButton.setVisibility(View.GONE);
			break;
			
		case TITLE_VIEW_AUTHORIZE_LIST:
			titleText.setText(R.string.title_auth_device_list);
			leftButton.setVisibility(View.VISIBLE);
			
			rightButton.setBackgroundResource(R.drawable.btn_title_home_selector);
			rightButton.setVisibility(View.VISIBLE);
			break;
			
		// rightText is hidden as well, so the right side shows nothing until
		// setRightTextVisibility makes the label visible.
		case TITLE_VIEW_AUTHORIZE_USER_LIST:
			titleText.setText(R.string.title_auth_user_list);
			leftButton.setVisibility(View.VISIBLE);		
			
			rightParams.width = DialogUtil.dipToPx(activity, 43.0f);
			rightParams.height = DialogUtil.dipToPx(activity, 30.5f);
			rightBtnLayout.setLayoutParams(rightParams);
			rightBtnLayout.setPadding(0, 0, 0, 0);
			
			rightText.setText(R.string.edit);
			rightText.setVisibility(View.GONE);
			
			rightButton.setVisibility(View.GONE);
			break;
			
		case TITLE_VIEW_NICK_NAME_EDIT:
			titleText.setText(R.string.title_edit_nickname);
			leftButton.setVisibility(View.VISIBLE);
			
			rightParams.width = DialogUtil.dipToPx(activity, 43.0f);
			rightParams.height = DialogUtil.dipToPx(activity, 30.5f);
			rightBtnLayout.setLayoutParams(rightParams);
			rightBtnLayout.setPadding(0, 0, 0, 0);
			
			rightText.setText(R.string.save);
			rightButton.setVisibility(View.GONE);			
			break;
			
		case TITLE_VIEW_SET_REMIND:
			titleText.setText(R.string.title_hint_setting);
			leftButton.setVisibility(View.VISIBLE);
			
			rightParams.width = DialogUtil.dipToPx(activity, 43.0f);
			rightParams.height = DialogUtil.dipToPx(activity, 30.5f);
			rightBtnLayout.setLayoutParams(rightParams);
			rightBtnLayout.setPadding(0, 0, 0, 0);
			
			rightText.setText(R.string.delete);
			rightButton.setVisibility(View.GONE);
			break;
		// Both sides become text labels showing cancel. The left button loses its background and
		// is hidden, and leftTextView carries the word. This is the only case that resizes
		// ll_left_btn, to 43 by 30.5, so it needs that container in the layout.
		case TITLE_VIEW_ADD_REMIND:
			titleText.setText(R.string.title_add_hint_setting);
			leftButton.setBackgroundDrawable(null);
			leftButton.setText(R.string.cancel);
			
			leftParams.width = DialogUtil.dipToPx(activity, 43.0f);
			leftParams.height = DialogUtil.dipToPx(activity, 30.5f);
			leftBtnLayout.setLayoutParams(leftParams);
			leftBtnLayout.setPadding(0, 0, 0, 0);
			leftTextView.setText(R.string.cancel);
			leftButton.setVisibility(View.GONE);			
			
			rightParams.width = DialogUtil.dipToPx(activity, 43.0f);
			rightParams.height = DialogUtil.dipToPx(activity, 30.5f);
			rightBtnLayout.setLayoutParams(rightParams);
			rightBtnLayout.setPadding(0, 0, 0, 0);
			
			rightText.setText(R.string.cancel);
			rightButton.setVisibility(View.GONE);
			break;	
		case TITLE_VIEW_SETTING:
			titleText.setText(R.string.setting);
			leftButton.setVisibility(View.VISIBLE);			
			rightButton.setVisibility(View.GONE);
			break;
		
		case TITLE_VIEW_LEFT_ONLY:
			leftButton.setVisibility(View.VISIBLE);			
			rightButton.setVisibility(View.GONE);
			break;
		// Only the container width is prepared (43 here, 82 for the 3WORD case). The label itself
		// comes from setRightText, and the title from setTitle.
		case TITLE_VIEW_2WORD:
			leftButton.setVisibility(View.VISIBLE);

			rightParams.width = DialogUtil.dipToPx(activity, 43.0f);
			rightParams.height = DialogUtil.dipToPx(activity, 30.5f);
			rightBtnLayout.setLayoutParams(rightParams);
			rightBtnLayout.setPadding(0, 0, 0, 0);
			
			rightButton.setVisibility(View.GONE);
			break;
		case TITLE_VIEW_3WORD:
			leftButton.setVisibility(View.VISIBLE);

			rightParams.width = DialogUtil.dipToPx(activity, 82.0f);
			rightParams.height = DialogUtil.dipToPx(activity, 30.5f);
			rightBtnLayout.setLayoutParams(rightParams);
			rightBtnLayout.setPadding(0, 0, 0, 0);
			
			rightButton.setVisibility(View.GONE);
			break;
		// Same effect as TITLE_VIEW_LEFT_ONLY.
		case TITLE_VIEW_ONLY_LEFT:
			leftButton.setVisibility(View.VISIBLE);			
			rightButton.setVisibility(View.GONE);
			break;
		case TITLE_VIEW_LOCKPWD_HISTORY:
			leftButton.setVisibility(View.VISIBLE);	

			rightButton.setBackgroundResource(R.drawable.btn_lock_search_selector);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			break;
		// Both sides show icon selectors and no title text is set.
		case TITLE_VIEW_MAIN_LIST:
			leftButton.setBackgroundResource(R.drawable.btn_main_center_selector);
			rightButton.setBackgroundResource(R.drawable.btn_list_add_selector);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			break;
		// The right container keeps its size and only loses its padding. The title is written
		// last, after the right label.
		case TITLE_VIEW_SET_GESTURE_PWD:
			new LinearLayout.LayoutParams(DialogUtil.dipToPx(activity, 23.0f), DialogUtil.dipToPx(activity, 23.0f));
			
			leftButton.setVisibility(View.VISIBLE);
			rightBtnLayout.setLayoutParams(rightParams);
			rightBtnLayout.setPadding(0, 0, 0, 0);
			
			rightText.setText(R.string.generate);
			rightButton.setVisibility(View.GONE);
			this.titleText.setText(R.string.gesture_password_guide_creat_btn);
			break;
		// rightButton is INVISIBLE rather than GONE, so it still takes up its 23 by 23 slot in the
		// layout.
		case TITLE_VIEW_DRAW_GESTURE_PWD:
			LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(DialogUtil.dipToPx(activity, 23.0f), DialogUtil.dipToPx(activity, 23.0f));
			rightButton.setLayoutParams(lparams1);
			rightButton.setPadding(0, 0, 0, 0);
			
			leftButton.setLayoutParams(lparams1);
			leftButton.setPadding(0, 0, 0, 0);
			leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);
			leftButton.setVisibility(View.VISIBLE);
			
			rightButton.setVisibility(View.INVISIBLE);
			this.titleText.setText(R.string.gesture_password_input);
			break;
		
		// The views are still looked up for these types, so the setters work, but nothing is
		// restyled.
		case TITLE_VIEW_UNDEF:
		case TITLE_VIEW_OTHER:
		default:
			break;
		}
	}
	
	/**
	 * The listener goes on the container ll_left_btn rather than on leftButton.
	 */
	public void setLeftClickListener(View.OnClickListener clickListener) {
		this.leftClickListener = clickListener;
		this.leftBtnLayout.setOnClickListener(this.leftClickListener);
	}
	
	/**
	 * The listener goes on the title text itself, e.g. to rename the device shown.
	 */
	public void setTitleClickListener(View.OnClickListener clickListener) {
		this.titleText.setOnClickListener(clickListener);
	}
	
	/**
	 * Does nothing if updateTitle found no R.id.title view. getTitle has no such check.
	 */
	public void setTitle(String titleText) {
		if (this.titleText != null) {
			this.titleText.setText(titleText);
		}
	}
	
	/**
	 * Returns the EditText's current contents, including anything the user typed.
	 */
	public String getTitle(){
		return this.titleText.getText().toString();
	}
	
	public void setTitle(int stringID) {
		if (this.titleText != null) {
			this.titleText.setText(stringID);
		}
	}
	/**
	 * Like the left side, the listener is put on the container ll_right_btn.
	 */
	public void setRightClickListener(View.OnClickListener clickListener) {
		this.rightClickListener = clickListener;
		this.rightBtnLayout.setOnClickListener(this.rightClickListener);
	}
	/**
	 * Leaves rightText's visibility unchanged. For TITLE_VIEW_AUTHORIZE_USER_LIST, also call
	 * setRightTextVisibility to show it.
	 */
	public void setRightText(String rightText) {
		this.rightText.setText(rightText);
	}
	/**
	 * Turning off focus in touch mode first stops a tap from focusing the title again after
	 * clearFocus.
	 */
	public void clearTitleFocus(){
		this.titleText.setFocusableInTouchMode(false);
		this.titleText.clearFocus();
	}
	public void setRightText(int stringID) {
		this.rightText.setText(stringID);
	}
	
	/**
	 * A null or empty text brings back the back-arrow icon at 27 by 27. Any other text removes the
	 * background and sizes the button to 43 by 30.5 so the word shows. For example, passing ""
	 * gives the icon and passing "Cancel" gives the word.
	 */
	public void setLeftButtonText(String text) {
		ViewGroup.LayoutParams lp = leftButton.getLayoutParams();
		
		if(TextUtils.isEmpty(text)){
			leftButton.setText(text);
			leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);		
			
			lp.width = DialogUtil.dipToPx(activity, 27.0f);
			lp.height = DialogUtil.dipToPx(activity, 27.0f);			
			leftButton.setLayoutParams(lp);
			leftButton.setVisibility(View.VISIBLE);
		}
		else {
			leftButton.setBackgroundDrawable(null);
			leftButton.setText(text);
					
			lp.width = DialogUtil.dipToPx(activity, 43.0f);
			lp.height = DialogUtil.dipToPx(activity, 30.5f);
			leftButton.setLayoutParams(lp);
			leftButton.setPadding(0, 0, 0, 0);
			// Fixes the button's own pixel height at 30 dp's worth, inside the 30.5 layout height
			// set above.
			leftButton.setHeight(DialogUtil.dipToPx(activity, 30.0f));
			leftButton.setVisibility(View.VISIBLE);	
		}
	}
	
	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE and overrides whatever updateTitle chose for the
	 * current type.
	 */
	public void setRightButtonVisibility(int visibility){
		this.rightButton.setVisibility(visibility);
	}
	
	public void setRightTextVisibility(int visibility){
		this.rightText.setVisibility(visibility);
	}
	public void setLeftButtonVisibility(int visibility){
		this.leftButton.setVisibility(visibility);
	}
}
