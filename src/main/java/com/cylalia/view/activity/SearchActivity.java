/*
 * Shows a search box and the saved search history as tags. A search starts either from the
 * keyboard's search action or from a tapped history tag. Either way the term is saved through
 * SearchHistoryDao, SearchResultActivity is opened with it under "category_material_keyword", and
 * this screen finishes with a fade. The history list is a single object shared with the tag
 * adapter. It is refilled from the database on every resume and emptied when the clear dialog
 * reports back through the handler.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.adapter.TagAdapter;
import com.cylalia.database.SearchHistoryDao;
import com.cylalia.database.SearchRecord;
import com.cylalia.dialog.NormalDialog;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.ClearEditText;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.flaglayout.FlowTagLayout;
import com.cylalia.widget.flaglayout.OnTagClickListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description: 搜索界面
 */

public class SearchActivity extends BaseAppcompatActivity implements View.OnTouchListener {

	private TextView backView;
	private InputMethodManager mInputMethodManager;
	private String keyword,initialText,hintText;
	private ClearEditText searchEdit;
	private LinearLayout historyLayout;
	private FlowTagLayout tagLayout;
	private TagAdapter tagAdapter;
	/**
	 * This instance is handed to TagAdapter in initStatusBar, so later changes must modify it in
	 * place rather than replace it.
	 */
	private List<SearchRecord> historyList = new ArrayList<SearchRecord>();
	private ImageView clearHistoryView;

	private DDApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Window window = getWindow();

		// Stretches the window to fill the screen in both directions.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		app = (DDApplication) getApplication();
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initStatusBar();
	}

	/**
	 * @Description: 初始化界面控件
	 */
	private void initStatusBar() {
		clearHistoryView = (ImageView) findViewById(R.id.clear_hoistory);
		backView = (TextView) findViewById(R.id.back);
		searchEdit = (ClearEditText) findViewById(R.id.search_edit);
		searchEdit.setCompoundDrawablePadding(DensityUtils.dipFloatToPixels(SearchActivity.this, 5.0F));
		historyLayout = (LinearLayout) findViewById(R.id.history_ll);
		
		if(!StringUtils.isEmpty(hintText)){
			searchEdit.setHint(hintText);
		}
		if(!StringUtils.isEmpty(initialText)){
			searchEdit.setText(initialText);
			searchEdit.setSelection(initialText.length());
		}
		
		// The list is replaced here, before the adapter is built, so the adapter receives this
		// loaded instance.
		historyList = SearchHistoryDao.getRecords(SearchActivity.this);
		updateHistoryVisibility();
		tagLayout = (FlowTagLayout) findViewById(R.id.single_click_flow_layout);
		tagAdapter = new TagAdapter(SearchActivity.this, historyList);
		tagLayout.setAdapter(tagAdapter);
		tagAdapter.notifyDataSetChanged();
		tagLayout.setOnTagClickListener(new OnTagClickListener() {
			@Override
			public void onTagClick(FlowTagLayout parent, View view, int position) {
				try {
					mInputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					// A tapped tag is saved again before launching the results screen.
					SearchHistoryDao.saveRecord(SearchActivity.this, historyList.get(position).getContent());
					Bundle bundle = new Bundle();
					bundle.putString("category_material_keyword", historyList.get(position).getContent());
					BaseAppcompatActivity.launchActivity(SearchActivity.this, SearchResultActivity.class, bundle);
					finishWithCleanup();
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// 点击搜索时调用
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				try {
					// 隐藏软键盘
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						mInputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
						// keyword is reset on every search action; empty input shows a toast and
						// keeps the screen open.
						if (StringUtils.isEmpty(searchEdit.getText().toString())) {
							keyword = "";
						} else {
							keyword = searchEdit.getText().toString();
						}

						if (!StringUtils.isEmpty(keyword)) {
							// 保存历史记录

							SearchHistoryDao.saveRecord(SearchActivity.this, keyword);
							Bundle bundle = new Bundle();
							bundle.putString("category_material_keyword", keyword);
							BaseAppcompatActivity.launchActivity(SearchActivity.this, SearchResultActivity.class, bundle);
							finishWithCleanup();
							overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
						} else {
							ToastUtil.showToast(SearchActivity.this, getResources().getString(R.string.un_input_keyword));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Returning false even after handling the search lets the editor's default action
				// handling run as well.
				return false;
			}
		});
		clearHistoryView.setOnClickListener(clickListener);
		backView.setOnClickListener(clickListener);
	}

	public void updateHistoryVisibility() {
		// The whole history section is hidden when there are no records.
		if (historyList.size() <= 0) {
			historyLayout.setVisibility(View.GONE);
		} else {
			historyLayout.setVisibility(View.VISIBLE);
		}
	}

	DebounceClickListener clickListener = new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View view) {
			switch (view.getId()) {
			case R.id.back:
				mInputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				finishWithCleanup();
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				break;
			case R.id.clear_hoistory:
				if (!isFinishing()) {
					// The handler is passed to the dialog; a message with what 13432 performs the
					// clear.
					NormalDialog hintDialog = new NormalDialog(SearchActivity.this, handler, getResources().getString(R.string.is_clear_history), "确认");
					hintDialog.show();

				}
				break;
			}
		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Clears the in-memory list and refreshes the tags first, then deletes the stored
			// records and hides the empty section.
			case 13432:
				historyList.clear();
				tagAdapter.notifyDataSetChanged();
				SearchHistoryDao.clearRecords(SearchActivity.this);
				updateHistoryVisibility();
				break;
			}
		}
	};

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		boolean on = false;

		try {
			// Returns true only when the keyboard was actually hidden; with no focused view the
			// exception is caught and false is returned.
			on = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return on;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This refills historyList in place, because tagAdapter keeps the list it got in
		// initStatusBar, so notifyDataSetChanged shows the reloaded records.
		List<SearchRecord> records = SearchHistoryDao.getRecords(SearchActivity.this);
		historyList.clear();
		historyList.addAll(records);
		updateHistoryVisibility();
		tagAdapter.notifyDataSetChanged();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing, the key event still goes on to the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mInputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

			finishWithCleanup();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Cancels any network requests tagged with this activity.
		OkHttpUtils.getInstance().cancelTag(SearchActivity.this);
	}

}
