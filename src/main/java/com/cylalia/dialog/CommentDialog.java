/*
 * Shows a full-width comment input dialog whose send button is enabled only while the input is
 * filled, and hands the typed text to a caller-supplied Handler. The constructor configures the
 * window, focuses the edit field and hooks a RequiredFieldsWatcher whose validity callback toggles
 * the button's enabled state and text color. Touch events are intercepted so that a down press
 * outside the window hides the keyboard before the default outside-touch handling runs. Sending
 * posts a message with the text in a Bundle and leaves the dialog open.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.utils.RequiredFieldsWatcher;
import com.cylalia.widget.ContainsEmojiEditText;
import com.cylalia.widget.DebounceClickListener;

public class CommentDialog extends Dialog {
    private Context context;
    private Handler handler;
    ContainsEmojiEditText commentEdit;

    public CommentDialog(final Context context, final Handler handler) {
        super(context, R.style.dialog);
        setContentView(R.layout.comment_dialog);
        this.context = context;
        this.handler = handler;
        // ADJUST_RESIZE lets the window resize when the keyboard opens. Clearing
        // FLAG_ALT_FOCUSABLE_IM keeps the window's normal interaction with the input method, so
        // the edit field can bring up the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams wl = getWindow().getAttributes();

        // 设置显示位置
        wl.x = 0;
        // y is the full display height in pixels, e.g. 1920. The cast requires an Activity
        // context.
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

        // 设置宽度
        wl.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);

        // 设置点击外围解散
        setCanceledOnTouchOutside(true);

        getWindow().setWindowAnimations(R.style.main_menu_animstyle);

        commentEdit = (ContainsEmojiEditText) findViewById(R.id.comment_edit);
        // Focus goes to the edit field at construction, so it is the input target once the dialog
        // shows.
        commentEdit.requestFocus();
        final TextView commnet_btn = (TextView) findViewById(R.id.commnet_btn);
        commentEdit.setHint("评论");
        commnet_btn.setOnClickListener(clickListener);

        RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(commentEdit);
        textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
            @Override
            public void onValidityChanged(boolean isComplete) {
                // Until the first validity change the button keeps the state its layout gives it.
                // After that it is enabled with _333333 text when complete, and disabled with
                // _999999 text otherwise.
                if (isComplete) {
                    commnet_btn.setEnabled(true);
                    commnet_btn.setTextColor(context.getResources().getColor(R.color._333333));
                } else {
                    commnet_btn.setEnabled(false);
                    commnet_btn.setTextColor(context.getResources().getColor(R.color._999999));
                }
            }
        });
    }

    /**
     * 点击屏幕外部隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a showing dialog reacts. A qualifying outside touch hides the keyboard, and super
        // still runs afterwards, so the cancel-on-outside-touch enabled in the constructor still
        // applies.
        if (isShowing()) {
            if (isOutsideTouch(getContext(), event)) {
                hideKeyboard();
            }
        }
        return super.onTouchEvent(event);

    }

    public boolean isOutsideTouch(Context context, MotionEvent event) {
        // Outside means an ACTION_DOWN (action 0) beyond the window bounds while the decor view
        // exists. peekDecorView returns null rather than creating the decor view.
        return (event.getAction() == 0) && (isOutOfBounds(context, event)) && (getWindow().peekDecorView() != null);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        // Coordinates are relative to the window, and the slop forgives touches just past an edge.
        // For example, with width 1080 and slop 16, only x above 1096 or below -16 counts as
        // outside.
        return (x < -slop) || (y < -slop) || (x > slop + decorView.getWidth()) || (y > slop + decorView.getHeight());
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input method is asked to hide only when it reports being active, and the edit
        // field's window token identifies the window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        }
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.commnet_btn:
                    Message msg = new Message();
                    // Sends what 0x230b7 with the raw edit text under the key "couunity_content".
                    // The dialog is not dismissed here.
                    msg.what = 0x230b7;
                    Bundle bundle = new Bundle();
                    bundle.putString("couunity_content",commentEdit.getText().toString());
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    break;
            }
        }
    };
}
