/*
 * Shows a popup of actions for an image at a given URL, such as saving it. The views are looked up
 * in onCreate, so they exist only after the dialog is created. When the URL is empty, the save
 * action and the image row are hidden. The QR code label starts hidden, and a BroadcastReceiver
 * can toggle it together with the top QR image. Saving dismisses and passes the URL to
 * ImageUtils.saveImage.
 */
package com.cylalia.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cylalia.R;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.StringUtils;

public class ImageSaveDialog extends Dialog {
	private TextView cancelView;
	private TextView saveView;
	private TextView shareView;
	private TextView qrCodeView;
	private ImageView qrTopImage;
	private ImageView imageView;
	private Context context;
	private String url;
	/**
	 * Universal Image Loader display options with disk caching turned on.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).build();
	private Bitmap bitmap;

	/**
	 * Only stores the arguments; the views are bound later, in onCreate.
	 */
	public ImageSaveDialog(String url, Context context,Bitmap bitmap) {
		super(context, R.style.ImageSaveDialog);
		this.context = context;
		this.url = url;
		this.bitmap = bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_image_detail_list_pop_window);
		prepareLayout();
		cancelView = (TextView) findViewById(R.id.pop_cancal);
		saveView = (TextView) findViewById(R.id.pop_savcpic);
		shareView = (TextView) findViewById(R.id.pop_wechat_friend_share);
		qrTopImage = (ImageView) findViewById(R.id.qr_top_image);
		imageView = (ImageView) findViewById(R.id.pop_imgae);
		qrCodeView = (TextView) findViewById(R.id.pop_qrcode);
		qrCodeView.setVisibility(View.GONE);

		// isEmpty decides whether there is anything to save, and the save row and image hide or
		// show together.
		if (StringUtils.isEmpty(url)) {
			saveView.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		} else {
			saveView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
		}
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		bindListeners(context);
	}

	private void prepareLayout() {
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 绑定事件
	 * 
	 */
	private void bindListeners(final Context context) {
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		saveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				// Gets the Context captured by bindListeners, the one passed to the constructor.
				ImageUtils.saveImage(context, url);
			}
		});
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing isshow extra counts as false and hides both QR views.
			if (intent.getBooleanExtra("isshow", false)) {
				qrCodeView.setVisibility(View.VISIBLE);
				qrTopImage.setVisibility(View.VISIBLE);
			} else {
				qrCodeView.setVisibility(View.GONE);
				qrTopImage.setVisibility(View.GONE);
			}
		}
	};

	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
}
