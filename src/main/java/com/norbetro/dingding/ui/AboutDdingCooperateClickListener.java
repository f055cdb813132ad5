/*
 * Click handler for AboutDdingActivity that opens CooperatePageActivity with the in-from-right and
 * out-to-left animations.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.R;

class AboutDdingCooperateClickListener implements View.OnClickListener
{
  final AboutDdingActivity activity;

  AboutDdingCooperateClickListener(AboutDdingActivity paramAboutDdingActivity)
  {
    this.activity = paramAboutDdingActivity;
  }

  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(activity, CooperatePageActivity.class);
    activity.startActivity(localIntent);
    // overridePendingTransition has to come right after startActivity so these animations replace
    // the default ones for this launch.
    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
  }
}
