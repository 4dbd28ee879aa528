/*
 * Lets the user write a post with up to nine pictures and publish it. Picked pictures arrive in
 * takeSuccess and are uploaded through handler message 12. On success, the names the server
 * returns go to uploadedNames and the local paths go to selectedPaths, which drives the grid.
 * Publishing joins uploadedNames into a comma list and posts it with the emoji-filtered text. On
 * success it sends a refresh broadcast and finishes. The submit button is enabled only while there
 * is text or at least one picture, and this is rechecked after every text change and list change.
 */
package com.cylalia.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jph.takephoto.model.TResult;
import com.cylalia.R;
import com.cylalia.adapter.ImageGridAdapter2;
import com.cylalia.bean.ProtocolImage;
import com.cylalia.bean.ProtocolMsg;
import com.cylalia.dialog.SureCancelDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.listener.ClickCallback;
import com.cylalia.tools.LogUtil;
import com.cylalia.tools.PhotoPicker;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.FileTypeUtil;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.ContainsEmojiEditText;
import com.cylalia.widget.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 
 * @description: 发表图文
 */
public class ReleaseImgTextActivity extends TakePhotoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ClickCallback {

	private TextView backView, titleCenterView, titleRightView;
	private DDApplication app;
	private InputMethodManager inputMethodManager;
	private MyGridView gridView;
	private ImageGridAdapter2 adapter;
	private RelativeLayout autographLayout;
	private ContainsEmojiEditText contentEditText;
	/**
	 * selectedPaths feeds the grid adapter and the submit check, uploadedNames holds server names
	 * sent on publish, and compressedPaths holds the files of the latest pick until its upload
	 * succeeds. click removes the same index from the first two, so they must stay aligned.
	 */
	private List<String> selectedPaths = new ArrayList<>(), uploadedNames = new ArrayList<>(),
			compressedPaths = new ArrayList<>();
	/**
	 * Remaining slots are maxImageCount minus selectedPaths.size(); with 4 pictures chosen, 9 - 4
	 * = 5 is passed to the picker.
	 */
	private int maxImageCount = 9;
	private LinearLayout photoLayout, cameraLayout;
	private int screenHeight, screenWidth;
	/**
	 * Rebuilt on every takeSuccess and keyed by path, so a path picked twice gives one file entry
	 * while compressedPaths keeps both; LinkedHashMap keeps the pick order.
	 */
	private LinkedHashMap<String, File> filesByPath;
	private String currentType = "0";
	PhotoPicker picker;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TakePhoto restores its own state from the same bundle before any picker call can reach
		// it.
		getTakePhoto().onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_img_txt);
		app = (DDApplication) getApplication();
		picker = PhotoPicker.getInstance();
		try {
			// Without extras, getExtras() returns null, the exception is caught and currentItem
			// keeps "", which later selects the second broadcast.
			currentItem = getIntent().getExtras().getString("current_item", "");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		initViews();
		initListeners();
		updateSubmitState();
	}

	private void initViews() {
		gridView = (MyGridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		contentEditText = (ContainsEmojiEditText) findViewById(R.id.input_et);
		backView = (TextView) findViewById(R.id.back);
		titleCenterView = (TextView) findViewById(R.id.title_center);
		titleCenterView.setText(R.string.release_dynamic);
		titleRightView = (TextView) findViewById(R.id.title_right);
		photoLayout = (LinearLayout) findViewById(R.id.photo);
		cameraLayout = (LinearLayout) findViewById(R.id.camera);
		titleRightView.setText(R.string.dymic);
		// 默认为可见
		titleRightView.setVisibility(View.VISIBLE);
		// Must run after contentEditText and titleRightView are looked up, since it reads and
		// writes both.
		updateSubmitState();
		titleRightView.setOnClickListener(this);
		contentEditText.addTextChangedListener(textWatcher);
		autographLayout = (RelativeLayout) findViewById(R.id.autograph_input);
	}

	private void initListeners() {
		backView.setOnClickListener(this);
		autographLayout.setOnClickListener(this);
		cameraLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		adapter = new ImageGridAdapter2(this, selectedPaths, this,
				(screenWidth - DensityUtils.dipFloatToPixels(ReleaseImgTextActivity.this, 36.0F)) / 3);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void updateSubmitState() {

		// Either text or one picture is enough to enable submit, so a picture-only or text-only
		// post is allowed.
		if (StringUtils.isEmpty(contentEditText.getText().toString()) && selectedPaths.size() <= 0) {
			// 不可用
			titleRightView.setEnabled(false);
			titleRightView.setTextColor(getResources().getColor(R.color._999999));
		} else {
			// 可用
			titleRightView.setEnabled(true);
			titleRightView.setTextColor(getResources().getColor(R.color._D0B168));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			inputMethodManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
			confirmExit();
			break;
		case R.id.title_right:
			inputMethodManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
			String input_et_text = StringUtils.filterEmoji(contentEditText.getText().toString());
			String ss = uploadedNames.toString();
			// Publishes server names, not local paths: "[a.jpg, b.png]" loses its brackets and
			// every space to become "a.jpg,b.png", and an empty list gives "".
			String pictures_path = ss.substring(1, ss.length() - 1).replace(" ", "");
			// The loading dialog is closed only in the publishDynamic callbacks.
			showLoadingDialog();
			LogUtil.logInfo("info", pictures_path);
			publishDynamic(pictures_path, input_et_text);
			break;
		case R.id.autograph_input:
			contentEditText.requestFocus();
			inputMethodManager.showSoftInput(contentEditText, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.camera:
			// At nine pictures a toast is shown instead of opening the camera.
			if ((maxImageCount - selectedPaths.size()) == 0) {
				ToastUtil.showToast(ReleaseImgTextActivity.this, "最多可以选择9张图片");
			} else {
				picker.openCamera(getTakePhoto(), maxImageCount - selectedPaths.size());
			}
			break;
		case R.id.photo:
			picker.openAlbum(getTakePhoto(), maxImageCount - selectedPaths.size());
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 上传图片
	 */
	private void uploadImages(Map<String, File> files) {
		Map<String, Object> params = new HashMap<String, Object>();
		((PostFormBuilder) OkHttpUtils.post().tag(ReleaseImgTextActivity.this)).params(RequestSigner.addSignature(ReleaseImgTextActivity.this, params))
				.filesUnkey("upload-friend", files).url("https://api.service.example/friends/upload-many-file").build().execute(new FastCallback<ProtocolImage>(new GsonGenericsSerializator()) {

					@Override
					public void onResponse(ProtocolImage response, int id) {
						handleUploadResponse(response, id);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// On failure the lists are untouched, so the picked pictures never appear
						// in the grid.
						hideLoadingDialogSafely();
						ErrorToaster.showErrorToast(id, e.getMessage(), ReleaseImgTextActivity.this);
					}

					public void handleUploadResponse(ProtocolImage response, int id) {
						hideLoadingDialogSafely();
						// Only code "0" commits the pick: server names and local paths are
						// appended in one step, so index i of both lists names the same picture
						// only if the server returns one name per file in order; any other code
						// closes the dialog silently.
						if ((response != null) && response.getCode().equals("0")) {
							uploadedNames.addAll(response.getData().getName());
							selectedPaths.addAll(compressedPaths);
							adapter.notifyDataSetChanged();
							updateSubmitState();
						}
					}
				});
	}

	/**
	 * @Description: 发布动态
	 */
	private void publishDynamic(String filename, String content) {
		Map<String, Object> params = new HashMap<String, Object>();
		// filename carries the comma-joined server names built in onClick.
		params.put("filename", filename);
		params.put("content", content);
		LogUtil.logError("info", "content:" + content);
		((PostFormBuilder) OkHttpUtils.post().tag(ReleaseImgTextActivity.this).url("https://api.service.example/friends/publish-message")).params(RequestSigner.addSignature(ReleaseImgTextActivity.this, params))
				.build().execute(new FastCallback<ProtocolMsg>(new GsonGenericsSerializator()) {

					@Override
					public void onResponse(ProtocolMsg response, int id) {
						handleMessageResponse(response, id);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						hideLoadingDialogSafely();
						ErrorToaster.showErrorToast(id, e.getMessage(), ReleaseImgTextActivity.this);
					}

					public void handleMessageResponse(ProtocolMsg response, int id) {
						hideLoadingDialogSafely();
						// The server message is shown for any response; only code "0" broadcasts
						// and closes the screen, otherwise the user stays to retry.
						if (response != null) {
							ToastUtil.showToast(ReleaseImgTextActivity.this, response.getMsg());
							if (response.getCode().equals("0")) {
								// currentItem "0" sends action4; any other value, including the
								// default "", sends action5.
								if (currentItem.equals("0")) {
									sendNewDynamicBroadcast();
								} else {
									sendNewDynamicBroadcastAlt();
								}
								finishWithCleanup();
							}
						}
					}
				});
	}

	/**
	 * @Description: 发送好友动态刷新广播
	 */
	private void sendNewDynamicBroadcast() {
		Bundle bundle = new Bundle();

		// Both broadcasts carry the same "987" extra and differ only in action string.
		bundle.putString("dynamic_refresh_type", "987");
		Intent intent = new Intent("demo.broadcast.action4");
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	/**
	 * @Description: 发送好友动态刷新广播
	 */
	private void sendNewDynamicBroadcastAlt() {
		Bundle bundle = new Bundle();

		bundle.putString("dynamic_refresh_type", "987");
		Intent intent = new Intent("demo.broadcast.action5");
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		inputMethodManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
		// Only the cell whose position equals the picture count, the one right after the last
		// picture, opens the album; tapping a picture does nothing here.
		if ((position == getSelectedCount()) && !isFinishing()) {
			picker.openAlbum(getTakePhoto(), maxImageCount - selectedPaths.size());
		}
	}

	/** Return count of selected album pictures list. */
	private int getSelectedCount() {
		// Guards against a null list and reports 0 in that case.
		return (selectedPaths == null) ? 0 : selectedPaths.size();
	}

	@Override
	public void click(View v) {
		// Expects the adapter to tag each delete view with its item index as an Integer; unboxing
		// fails on any other tag.
		int tag = (int) v.getTag();

		// Because tag is an int, remove(int) removes by index, not by matching an element.
		selectedPaths.remove(tag);
		uploadedNames.remove(tag);
		adapter.notifyDataSetChanged();
		updateSubmitState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			// Consuming the key stops the default finish, so confirmExit decides whether to ask
			// first.
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	private void confirmExit() {
		String input_et_text = StringUtils.filterEmoji(contentEditText.getText().toString());

		// Same join as onClick but over local paths; it is "" only with no pictures, so only a
		// fully empty post exits without asking.
		String ss = selectedPaths.toString();
		String pictures_path = ss.substring(1, ss.length() - 1).replace(" ", "");
		if (StringUtils.isEmpty(input_et_text) && StringUtils.isEmpty(pictures_path)) {
			finishWithCleanup();
		} else {
			try {
				if (!isFinishing()) {
					// The handler is handed to the dialog; a message with what 1 finishes the
					// screen. The isFinishing check avoids showing a dialog on a closing window.
					SureCancelDialog normalDialog = new SureCancelDialog(ReleaseImgTextActivity.this, getResources().getString(R.string.give_up_edit_hint), handler);
					normalDialog.show();
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// getCurrentFocus can return null when no view has focus; the resulting exception is
			// caught.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateSubmitState();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// TakePhoto writes its pending state into the bundle before the base class saves.
		getTakePhoto().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the upload and publish requests tagged with this activity, so their callbacks do
		// not run against a destroyed screen.
		OkHttpUtils.getInstance().cancelTag(ReleaseImgTextActivity.this);
	}

	@Override
	public void takeSuccess(TResult result) {
		try {
			// Each pick replaces the previous pending batch; pictures already uploaded stay in
			// selectedPaths.
			compressedPaths.clear();
			filesByPath = new LinkedHashMap<String, File>();
			for (int i = 0; i < result.getImages().size(); i++) {

				// GIF 使用原图上传，其余使用压缩图
				if (FileTypeUtil.getFileType(result.getImages().get(i).getOriginalPath()).equals("gif")) {
					compressedPaths.add(result.getImages().get(i).getOriginalPath());
					filesByPath.put(result.getImages().get(i).getOriginalPath(), new File(result.getImages().get(i).getOriginalPath()));
				} else {
					compressedPaths.add(result.getImages().get(i).getCompressPath());
					filesByPath.put(result.getImages().get(i).getCompressPath(), new File(result.getImages().get(i).getCompressPath()));
				}
			}
			// The upload starts through the handler's message 12, which shows the loading dialog
			// first.
			handler.sendEmptyMessage(12);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void takeFail(TResult result, String msg) {
	}

	@Override
	public void takeCancel() {

	}

	/**
	 * Created on the main thread with the activity. Message 1 finishes the screen; message 12
	 * shows the loading dialog and uploads filesByPath.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				finishWithCleanup();
				break;
			case 12:
				showLoadingDialog();
				uploadImages(filesByPath);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Field initialisers run at construction, before onCreate, so currentItem is "" rather than
	 * null until the intent is read.
	 */
	private String currentItem = "";
}
