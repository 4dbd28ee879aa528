/*
 * Displays a text string passed in the intent and, when it is a web address, offers to open it in
 * another app. onCreate shows the text extra. For http or https text it also shows a NormalDialog
 * that is given messageHandler. The handler opens the stored url with a view intent when it
 * receives the one message code it handles.
 */
package com.cylalia.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.dialog.NormalDialog;
import com.cylalia.view.base.BaseAppcompatActivity;

public class TextActivity extends BaseAppcompatActivity {
    /**
     * Empty by default, so the startsWith checks fail and no dialog shows when no text is passed.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_text);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("text", "");
        }
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView scan_text = (TextView) findViewById(R.id.scan_text);
        TextView title_center = (TextView) findViewById(R.id.title_center);
        scan_text.setText(url);
        title_center.setText(R.string.app_name);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithCleanup();
            }
        });

        // Only http and https text asks for confirmation before opening; url is empty when the
        // intent had no extras.
        if ((url.startsWith("http://") || url.startsWith("https://")) && !isFinishing()) {
            // The dialog receives messageHandler, which is the only path by which the link is
            // opened.
            NormalDialog hintDialog = new NormalDialog(TextActivity.this, messageHandler, getResources().getString(R.string.risk), "确认");
            hintDialog.show();
        }
    }

    /**
     * Created with the activity on the main thread, so its messages run there and can start
     * activities.
     */
    Handler messageHandler = new Handler() {
        @SuppressLint({"NewApi"})
        @Override
        public void dispatchMessage(Message msg) {
            msg.getData();
            switch (msg.what) {

                // Only this message code opens the link; other codes are ignored.
                case 13432:
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // Reads the url field when the message arrives; onCreate has already set it by
                    // then.
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    break;
            }
        }
    };
}
