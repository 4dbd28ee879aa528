/*
 * Shows a version update prompt with a title, a message, and confirm and cancel buttons; neither
 * back presses nor outside touches can cancel it. Confirm dismisses and starts downloading the
 * given URL, through DownloadService on API 9 and above and otherwise by opening the URL with a
 * view intent. Cancel either ends the whole process or just dismisses, depending on the string
 * passed in as isfocus and stored as exitFlag.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.service.DownloadService;
import com.cylalia.widget.DebounceClickListener;

public class VersionDialog extends Dialog {


    private Context context;
    /**
     * These defaults are overwritten by the constructor's arguments, which may set them to null.
     */
    private String url = "", exitFlag = "",message = "",title = "";
    private TextView titleText;

    public VersionDialog(Context context, String hint, String url, String isfocus, String title) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_version);
        this.context = context;
        this.url = url;
        this.exitFlag = isfocus;
        this.message = hint;
        this.title = title;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int widthPixels = dm.widthPixels;
        final int heightPixels = dm.heightPixels;
        LayoutInflater inflaterDl = LayoutInflater.from(context);
        View layout = inflaterDl.inflate(R.layout.dialog_version, null);

        titleText = (TextView) layout.findViewById(R.id.version_title);
        TextView conner_sure = (TextView) layout.findViewById(R.id.conner_sure);
        TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
        TextView conner_cancel = (TextView) layout.findViewById(R.id.conner_cancel);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Truncated from screen pixels, e.g. 1920 / 3.5 = 548.57 gives a height of 548, and 1080 *
        // 0.75 gives a width of 810.
        params.height = (int) (heightPixels / 3.5);
        params.width = (int) (widthPixels * 0.75);
        getWindow().setAttributes(params);
        getWindow().setContentView(layout);
        // Since neither back presses nor outside touches close the dialog, the two buttons are the
        // only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        conner_sure.setOnClickListener(clickListener);
        conner_cancel.setOnClickListener(clickListener);
        // Title and message are set on the installed layout; null values show empty text.
        titleText.setText(this.title);
        dialog_msg.setText(this.message);
    }

    DebounceClickListener clickListener = new DebounceClickListener() {

        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.conner_sure:
                    dismiss();
                    // The dialog is dismissed first. Any failure while starting the download is
                    // printed and swallowed, leaving the dialog closed with nothing started.
                    try {
                        startDownload(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.conner_cancel:
                    // Only the exact string "1" ends the process with status 0. Any other value
                    // just dismisses, and a null exitFlag throws here.
                    if (exitFlag.equals("1")) {
                        System.exit(0);
                    } else {
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 开始下载
     *
     * @param downloadUrl
     */
    private void startDownload(String downloadUrl) throws Exception {
        // 开启一个下载任务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // On API 9 (GINGERBREAD) and above, the URL goes to DownloadService under the "url"
            // extra.
            Intent service = new Intent(context, DownloadService.class);
            service.putExtra("url", downloadUrl);
            context.startService(service);
        } else {
            // On older versions the parsed URL is opened with ACTION_VIEW. If no activity handles
            // it, startActivity throws, and the click handler's catch absorbs the error.
            Uri uri = Uri.parse(downloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);

        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
