/*
 * Lets the user edit their nickname: the current value arrives as the "nick_name" extra and is
 * shown with the cursor after it. The right title button filters emoji from the entry and rejects
 * an empty result with a toast. Otherwise it shows a loading dialog and calls updateProfile with
 * the app token, the new name and blank values for every other profile field.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.ClearEditTextEmoji;

public class NickNameActivity extends BaseAppcompatActivity {

	private ClearEditTextEmoji nickNameInput;
	private String nickName;
	private DDApplication app;
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_nickname);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			nickName = bundle.getString("nick_name", "");
		}

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		app = (DDApplication) getApplication();
		ImageView back = (ImageView) findViewById(R.id.back);
		TextView title_center = (TextView) findViewById(R.id.title_center);
		TextView title_right = (TextView) findViewById(R.id.title_right);
		nickNameInput = (ClearEditTextEmoji) findViewById(R.id.me_nickname_text);
		// Focus goes to the input at once. Once the old name is filled in, setSelection puts the
		// cursor after its last character, at position 5 for a five-character name.
		nickNameInput.requestFocus();
		title_center.setText(R.string.nickname);
		title_right.setText("保存");

		if (!StringUtils.isEmpty(nickName)) {
			nickNameInput.setText(nickName);
			try {
				nickNameInput.setSelection(nickName.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard using the window token of the focused view before closing.
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				finishWithCleanup();
			}
		});

		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Emoji are removed before the empty check, so a name made only of emoji counts as
				// empty.
				String nickname = StringUtils.filterEmoji(nickNameInput.getText().toString());
				if (StringUtils.isEmpty(nickname)) {
					showToast(getResources().getString(R.string.nickname_unnull));
				} else {
					showLoadingDialog();
					updateProfile(app.getToken(), "", nickname, "", "", "", "", "", "", "");
				}
			}
		});
	}

	private void updateProfile(String token, String profile_img, String nick_name, String name, String sex, String birthday, String country_id, String province_id, String city_id,
							   String district_id) {
	}

}
