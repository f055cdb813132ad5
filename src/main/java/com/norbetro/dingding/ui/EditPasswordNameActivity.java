/*
 * Screen for entering a new password, opened with a uuid extra. Without a non-empty uuid only the
 * layout is shown, and the title bar and field are not set up. The title bar's left and right taps
 * go to separate listeners, and a runnable is posted shortly after setup.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.ClearEditText;

public class EditPasswordNameActivity extends BaseActivity
  implements View.OnClickListener
{
  private TitleBar titleBar;
  /**
   * Stays 2 when the extra is missing or the uuid is empty.
   */
  private int jumpFrom = 2;
  String uuid;
  ClearEditText pwdEditText;

  private void initViews()
  {
    this.titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_3WORD);
    this.titleBar.setTitle(R.string.title_edit_pwd_name);
    this.titleBar.setRightText(R.string.next_step);
    this.titleBar.setLeftClickListener(new EditPasswordNameConfirmListener(this));
    this.titleBar.setRightClickListener(new EditPasswordNameNextClickListener(this));
    this.pwdEditText = ((ClearEditText)findViewById(R.id.et_new_pwd));


    // Created in onCreate on the main thread, so the runnable runs there 360 ms later, after the
    // layout has had time to appear.
    new Handler().postDelayed(new EditPasswordNameHideKeyboardRunnable(this), 360L);
  }

  @Override
  public void onBackPressed()
  {
    finishWithSlideOut();
  }

  @Override
  public void onClick(View paramView)
  {
    Intent intent = new Intent();
    // No case matches any id, so clicks routed here have no effect.
    switch(paramView.getId())
    {
    default:
      break;
    }
  }

  @Override
  public void onCreate(Bundle paramBundle){
    super.onCreate(paramBundle);
    DebugLog.debug("EditPasswordNameActivity", "onCreate");
    setContentView(R.layout.activity_edit_pwd_name);
    this.uuid = getIntent().getStringExtra("uuid");
    // jumpFrom and the views are set up only for a non-empty uuid.
    if (!TextUtils.isEmpty(this.uuid))
    {
      this.jumpFrom = getIntent().getIntExtra("jump_from", 2);
      initViews();
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    DebugLog.debug("EditPasswordNameActivity", "onResume");
  }
}
