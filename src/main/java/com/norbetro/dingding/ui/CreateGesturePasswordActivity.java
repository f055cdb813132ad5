/*
 * Lets the user draw and confirm a gesture unlock pattern, moving through GestureStage values by
 * way of updateStage, which sets the prompt text, whether input is allowed and the display mode
 * for each stage. A wrong or too-short pattern is wiped after a delay by clearRunnable.
 * saveAndFinish hands chosenPattern to the application's gesture controller and writes per-user
 * flags whose keys are the user name plus a suffix, then finishes. The stage ordinal and the
 * serialized pattern survive recreation through onSaveInstanceState and onCreate, and the back and
 * menu keys are handled in onKeyDown.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.NorbetroApplication;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.way.view.DisplayMode;
import com.norbetro.way.view.LockPatternView;
import com.norbetro.way.view.OnPatternListener;
import com.norbetro.way.view.PatternCell;
import com.norbetro.way.view.PatternSerializer;

import java.util.ArrayList;
import java.util.List;

public class CreateGesturePasswordActivity extends BaseActivity implements View.OnClickListener {
    LockPatternView patternView;
    protected TextView messageView;
    Button rightButton;
    Button resetButton;

    private TitleBar titleBar;
    private String deviceUuid;
    String jumpFrom;

    protected OnPatternListener patternListener = new PatternListener(this);

    /**
     * The pattern chosen by the user.
     */
    protected List<PatternCell> chosenPattern = null;
    /**
     * Preview cells showing the chosen pattern.
     */
    private View[][] lookupCells = new View[3][3];

    /**
     * Cells (0,0), (0,1), (1,1), (2,1), (2,2) in row, column order, added in onCreate and animated
     * on the HelpScreen stage.
     */
    private final List<PatternCell> demoPattern = new ArrayList<PatternCell>();
    private Boolean centerSort = false;
    private int sourceType = AppConstants.STATUS_OFFLINE;

    Runnable clearRunnable = new ClearPatternTask(this);

    /**
     * stage is stored before any view work, so onSaveInstanceState and onKeyDown see the new
     * value.
     */
    final void updateStage(GestureStage newStage) {
        stage = newStage;


        // ChoiceTooShort is the only stage whose message is a format string; it is filled here
        // with 4.
        if (stage == GestureStage.ChoiceTooShort) {
            messageView.setText(
                    getResources().getString(
                            stage.messageId,
                            4));
        } else {
            messageView.setText(
                    stage.messageId);
        }

        // whether the pattern is enabled
        if (stage.patternEnabled) {
            patternView.enableInput();
        } else {
            patternView.disableInput();
        }

        // the patten view
        patternView.setDisplayMode(DisplayMode.Correct);
        // Display mode was just reset to Correct for every stage, so only ChoiceTooShort and
        // ConfirmWrong show Wrong, and those two also queue the pattern to be cleared.
        switch (stage) {
            case Introduction:
                patternView.clearPattern();
                break;
            case HelpScreen:
                patternView.setPattern(DisplayMode.Animate, demoPattern);
                break;
            case ChoiceTooShort:
                patternView.setDisplayMode(DisplayMode.Wrong);
                scheduleClearPattern();
                break;
            case FirstChoiceValid:
                break;
            case NeedToConfirm:
                // NeedToConfirm clears the drawing and marks the chosen cells in the small preview
                // grid; the preview shows nothing if chosenPattern is still null.
                patternView.clearPattern();
                showChosenPreview();
                break;
            case ConfirmWrong:
                patternView.setDisplayMode(DisplayMode.Wrong);
                scheduleClearPattern();
                break;
            default:
                break;
        }
    }

    /**
     * The states of the pattern.
     */
    GestureStage stage = GestureStage.Introduction;

    /**
     * Preview ids 0–8 fill the grid row by row: id n sits at row n / 3, column n % 3, matching
     * PatternCell row and column.
     */
    private void initPreviewCells() {
        this.lookupCells = new View[3][3];
        this.lookupCells[0][0] = findViewById(R.id.gesturepwd_setting_preview_0);
        this.lookupCells[0][1] = findViewById(R.id.gesturepwd_setting_preview_1);
        this.lookupCells[0][2] = findViewById(R.id.gesturepwd_setting_preview_2);
        this.lookupCells[1][0] = findViewById(R.id.gesturepwd_setting_preview_3);
        this.lookupCells[1][1] = findViewById(R.id.gesturepwd_setting_preview_4);
        this.lookupCells[1][2] = findViewById(R.id.gesturepwd_setting_preview_5);
        this.lookupCells[2][0] = findViewById(R.id.gesturepwd_setting_preview_6);
        this.lookupCells[2][1] = findViewById(R.id.gesturepwd_setting_preview_7);
        this.lookupCells[2][2] = findViewById(R.id.gesturepwd_setting_preview_8);
    }
    private void showChosenPreview() {
        if(chosenPattern != null) {
            Log.i("way", "result = " + chosenPattern.toString());

            for (PatternCell cell : chosenPattern) {
                Log.i("way", "cell.getRow() = " + cell.getRow() + ", cell.getColumn() = " + cell.getColumn());
                // A cell row or column outside 0–2 would index past the 3×3 array.
                this.lookupCells[cell.getRow()][cell.getColumn()].setBackgroundResource(R.drawable.gesture_small_selected);
            }
        }
    }

    private void scheduleClearPattern() {
        // Removing any pending clear first leaves at most one queued, and each wrong attempt
        // restarts the 2-second delay.
        patternView.removeCallbacks(clearRunnable);
        patternView.postDelayed(clearRunnable, 2000);
    }

    /**
     * Make a chosen pattern persistent.
     */
    final void saveAndFinish() {
        // The pattern is stored under the current user name before the flags are written.
        NorbetroApplication.getInstance().getWayController().saveGesturePattern(this.chosenPattern, AccountUtils.getUserName(getApplicationContext()));
        showToast("密码设置成功");
        CommonUtils.saveBooleanConfig(
                getApplicationContext(),
                AccountUtils.getUserName(getApplicationContext())
                        + "gesture_confirm",
                true);
        CommonUtils.saveBooleanConfig(
                getApplicationContext(),
                AccountUtils.getUserName(getApplicationContext())
                        + "jump_from_unlock",
                true);
        CommonUtils.saveBooleanConfig(
                getApplicationContext(),
                AccountUtils.getUserName(getApplicationContext())
                        + "is_first_set",
                false);
        CommonUtils.saveBooleanConfig(
                getApplicationContext(),
                AccountUtils.getUserName(getApplicationContext())
                        + "getsture_pwd_is_open",
                true);

        // In the GestureActivity case a confirm time is recorded and jump_from_unlock, written
        // true above, is written again as false, so the later write wins.
        if(jumpFrom != null && jumpFrom.equalsIgnoreCase("GestureActivity")) {
            CommonUtils.saveLongConfig(
                    getApplicationContext(),
                    AccountUtils.getUserName(getApplicationContext())
                            + "confirm_time",
                    System.currentTimeMillis());
            CommonUtils.saveBooleanConfig(
                    getApplicationContext(),
                    AccountUtils.getUserName(getApplicationContext())
                            + "jump_from_unlock",
                    false);
        }

        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Intent i = getIntent();
        // Missing extras fall back to false, null and STATUS_OFFLINE.
        this.centerSort = i.getBooleanExtra("center_sor", false);
        this.deviceUuid = i.getStringExtra("uuid");
        this.sourceType = i.getIntExtra(
                AppConstants.DEVICE_TYPE_SORT_KEY, AppConstants.STATUS_OFFLINE);
        this.jumpFrom = i.getStringExtra("jump_from");

        setContentView(R.layout.gesturepassword_create);

        // Create the title bar
        this.titleBar = new TitleBar(this,
                TitleBarType.TITLE_VIEW_SET_GESTURE_PWD);
        this.titleBar.setLeftClickListener(new GestureConfirmClickListener(this));
        // Right title text depends on the caller: a label for AuthUserListActivity, empty for
        // GestureActivity, otherwise whatever the title bar type sets.
        if (jumpFrom != null && jumpFrom.equalsIgnoreCase("AuthUserListActivity")) {
            this.titleBar.setRightText("跳过");
        }
        if (jumpFrom != null && jumpFrom.equalsIgnoreCase("GestureActivity")) {
            this.titleBar.setRightText("");
        }
        this.titleBar.setRightClickListener(new GestureResetClickListener(this));

        demoPattern.add(PatternCell.of(0, 0));
        demoPattern.add(PatternCell.of(0, 1));
        demoPattern.add(PatternCell.of(1, 1));
        demoPattern.add(PatternCell.of(2, 1));
        demoPattern.add(PatternCell.of(2, 2));

        patternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        messageView = (TextView) findViewById(R.id.gesturepwd_create_text);

        patternView.setOnPatternListener(patternListener);

        patternView.setTactileFeedbackEnabled(true);
        rightButton = (Button) findViewById(R.id.right_btn);
        resetButton = (Button) findViewById(R.id.reset_btn);
        rightButton.setVisibility(View.INVISIBLE);
        rightButton.setOnClickListener(this);
        resetButton.setVisibility(View.INVISIBLE);
        resetButton.setOnClickListener(this);

        initPreviewCells();
        // The pattern is restored before updateStage so a restored NeedToConfirm stage can draw
        // its preview; on a fresh start updateStage is not called here and stage stays
        // Introduction.
        if (icicle != null) {
            // restore from previous state
            final String patternString = icicle.getString("chosenPattern");
            if (patternString != null) {
                chosenPattern = PatternSerializer.deserialize(patternString);
            }
            // The saved int is a GestureStage ordinal, so reordering that enum would restore a
            // different stage.
            updateStage(GestureStage.values()[icicle.getInt("uiStage")]);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Certain keys on the phone require the UI screens to react.
        // I.e. the menu key or the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            // Back on the help screen returns to the introduction and consumes the key; otherwise
            // gesture_confirm is cleared and the activity finishes.
            if (stage == GestureStage.HelpScreen) {
                updateStage(GestureStage.Introduction);
                return true;
            } else {
                CommonUtils.saveBooleanConfig(getApplicationContext(),
                        AccountUtils.getUserName(getApplicationContext()) + "gesture_confirm", false);
                // Any named caller other than GestureActivity goes on to MainListActivity; a null
                // jumpFrom or GestureActivity instead sets getsture_pwd_is_open to match the
                // controller's isGestureEnabled.
                if (jumpFrom != null && !jumpFrom.equalsIgnoreCase("GestureActivity")) {
                    Intent tologin = new Intent(CreateGesturePasswordActivity.this, MainListActivity.class);
                    startActivity(tologin);
                } else {
                    if (NorbetroApplication.getInstance().getWayController().isGestureEnabled()) {
                        CommonUtils.saveBooleanConfig(
                                getApplicationContext(),
                                AccountUtils.getUserName(getApplicationContext())
                                        + "getsture_pwd_is_open",
                                true);
                    } else {
                        CommonUtils.saveBooleanConfig(
                                getApplicationContext(),
                                AccountUtils.getUserName(getApplicationContext())
                                        + "getsture_pwd_is_open",
                                false);
                    }
                }
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }

        // The back branch falls through to here after finishing and then returns false, since its
        // key code is not MENU.
        if (keyCode == KeyEvent.KEYCODE_MENU &&
                stage == GestureStage.Introduction) {
            updateStage(GestureStage.HelpScreen);
        } else {
            return false;
        }

        return true;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written as an ordinal and read back in onCreate through GestureStage.values().
        outState.putInt("uiStage", stage.ordinal());
        if (chosenPattern != null) {
            outState.putString("chosenPattern",
                    PatternSerializer.serialize(chosenPattern));
        }
    }
}
