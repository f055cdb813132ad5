/*
 * Keeps a single checked RadioButton among buttons found anywhere in its view tree, tracked by id
 * in checkedId, which is -1 for none. attachRadioButtons walks the tree and makes the group each
 * button's OnCheckedChangeListener, so checks by the user arrive at onCheckedChanged, which
 * unchecks the previous id. The protectFromCheckedChange flag is raised around every programmatic
 * setChecked, so the callback that follows is ignored instead of being taken as a new choice.
 */
package com.norbetro.dingding.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose radio buttons may sit at any depth inside it (for example each in its own
 * row layout): checking one unchecks the one checked before, and the
 * {@link RadioCheckListener} is told the id of the newly checked button.
 */
public class NestRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    /**
     * Buttons are looked up by this id with findViewById, so each radio button needs its own id.
     */
    private int checkedId = -1;
    /**
     * Set while the group itself changes a button, so that the change is not taken as the user's.
     */
    private boolean protectFromCheckedChange = false;
    private RadioCheckListener onCheckedChangeListener;

    public NestRadioGroup(Context context) {
        super(context);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the children are inflated, so buttons declared in the layout are found and the
        // one checked there is recorded.
        attachRadioButtons(this);
    }

    /**
     * Watches every radio button below the view and takes a checked one as the checked id.
     */
    private void attachRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // Replaces any listener the button had, because the group must own this callback to
            // keep a single selection.
            button.setOnCheckedChangeListener(this);
            if (button.isChecked()) {
                protectFromCheckedChange = true;
                // When several buttons are checked in the layout, the one met last in the walk
                // stays checked and the earlier ones are unchecked.
                if (checkedId != -1 && checkedId != button.getId()) {
                    setCheckedStateForView(checkedId, false);
                }
                protectFromCheckedChange = false;
                checkedId = button.getId();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachRadioButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * Checks the radio button with the id, unchecking the one checked before; -1 clears the
     * selection.
     */
    public void check(int id) {
        // don't even bother
        if (id != -1 && (id == checkedId)) {
            return;
        }
        // Walks the tree again, so buttons added after inflation are watched and can be found.
        attachRadioButtons(this);
        if (checkedId != -1) {
            setCheckedStateForView(checkedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        // Notifies even for -1, so check(-1) reports an empty selection to the listener.
        setCheckedId(id);
    }

    public void setOnCheckedChangeListener(RadioCheckListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // prevents from infinite recursion
        if (protectFromCheckedChange || !isChecked) {
            return;
        }
        // Unchecking the previous button fires this method again for that button; the flag and the
        // isChecked test both drop that call.
        protectFromCheckedChange = true;
        if (checkedId != -1) {
            setCheckedStateForView(checkedId, false);
        }
        protectFromCheckedChange = false;
        setCheckedId(buttonView.getId());
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, which is how nested buttons are reached; an id
        // that is missing or is not a RadioButton is ignored.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) checkedView).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }
}
