/*
 * Lets the user edit their nickname, prefilled from DDApplication, and saves it with a signed
 * POST. A text watcher keeps the save button enabled only for lengths of 1 to 12 characters.
 * Saving strips emoji, shows a loading dialog and, on code "0", stores the new name in
 * DDApplication and finishes with RESULT_OK. The save request is tagged with this activity so
 * onDestroy can cancel it if it is still pending.
 */
package com.cylalia.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolUsetInfo;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.ClearEditTextEmoji;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ModifyNicknameActivity extends BaseAppcompatActivity {
    private ImageView backButton;
    private ClearEditTextEmoji nicknameEdit;
    private TextView saveButton;
    private InputMethodManager inputMethodManager;
    private String currentNickname = "";
    private DDApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initStatusBar finds the views that onCancel2 and showCurrentNickname
        // use. Any exception is caught and printed, which can leave the screen only partly set up.
        try {
            setContentView(R.layout.modify_nickname);
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            app = (DDApplication) getApplication();
            // Read once here; the field starts from this value, and DDApplication's copy changes
            // only after a successful save.
            currentNickname = app.getNickname();
            initStatusBar();
            onCancel2();
            showCurrentNickname();// 显示昵称
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onCancel2() {
        backButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
    }

    private void initStatusBar() {
        backButton = (ImageView) findViewById(R.id.back);
        nicknameEdit = (ClearEditTextEmoji) findViewById(R.id.me_nickname_text);
        nicknameEdit.requestFocus();
        saveButton = (TextView) findViewById(R.id.save_tv);
        // The watcher is attached before showCurrentNickname calls setText, so that call also runs
        // updateSaveButton through afterTextChanged.
        nicknameEdit.addTextChangedListener(new NicknameWatcher());
    }

    private void showCurrentNickname() {
        // With an empty stored nickname, the field stays blank and the button keeps its state from
        // the layout until the user types.
        if (!StringUtils.isEmpty(currentNickname)) {
            nicknameEdit.setText(currentNickname);
            try {
                // Puts the cursor after the last character so that typing appends to the name.
                nicknameEdit.setSelection(currentNickname.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateSaveButton(currentNickname);
        }
    }

    public class NicknameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSaveButton(s.toString());
        }
    }


    private void updateSaveButton(String nicknames) {
        // Length counts UTF-16 chars: "Tom" (3) enables the button, while an empty field or a
        // 13-character name disables it and turns it grey.
        if (nicknames.toString().length() >= 1 && nicknames.toString().length() <= 12) {
            saveButton.setEnabled(true);
            saveButton.setBackground(getResources().getDrawable(R.drawable.login_red_button));
        } else {
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(getResources().getColor(R.color._E7E7E7));
        }
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    inputMethodManager.hideSoftInputFromWindow(ModifyNicknameActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    finishWithCleanup();
                    break;
                case R.id.save_tv:
                    inputMethodManager.hideSoftInputFromWindow(ModifyNicknameActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Emoji are removed before sending, so the saved name can be shorter than the
                    // text that passed the length check.
                    String nickname = StringUtils.filterEmoji(nicknameEdit.getText().toString());
                    showLoadingDialog();
                    saveNickname(nickname);
                    break;
            }
        }
    };

    private void saveNickname(final String nick_name) {
        Map<String, String> params=new HashMap<>();
        params.put("nickname",nick_name);
        OkHttpUtils.post().tag(this).url("https://api.service.example/user/set-user-info")
                .params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolUsetInfo>(new GsonGenericsSerializator()) {

            @Override
            public void onResponse(ProtocolUsetInfo o, int i) {
                handleResponse(o, i);
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors only dismiss the dialog; the screen stays open so the user can try again.
                hideLoadingDialogSafely();
            }

            public void handleResponse(ProtocolUsetInfo response, int id) {
                hideLoadingDialogSafely();
                if (response != null) {
                    ToastUtil.showToast(ModifyNicknameActivity.this, response.getMsg());
                    // The server message is shown for every non-null response and again on code
                    // "0"; only that code stores the name and closes the screen.
                    if (response.getCode().equals("0")) {
                        ToastUtil.showToast(ModifyNicknameActivity.this, response.getMsg());
                        app.setNickname(nick_name);
                        finishWithResult();
                    }
                }
            }
        });

    }
    private void finishWithResult() {
        Intent intent = new Intent();
        // Returns RESULT_OK with no extras; the new name is kept only in DDApplication.
        setResult(RESULT_OK, intent);
        finishWithCleanup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity, so its callback does not run after
        // the screen is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
