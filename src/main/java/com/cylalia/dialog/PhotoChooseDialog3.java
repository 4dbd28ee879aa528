/*
 * Shows a full-width dialog with camera, photo and cancel buttons. Its window content is a view
 * inflated here, not the layout set first. Camera and photo clicks pass the clicked view and the
 * caller's TakePhoto to a PhotoPicker2 built from that view with maxNum, then close the dialog;
 * cancel only closes it. All three buttons share one debounced listener.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.jph.takephoto.app.TakePhoto;
import com.cylalia.R;
import com.cylalia.tools.PhotoPicker2;
import com.cylalia.widget.DebounceClickListener;

public class PhotoChooseDialog3 extends Dialog {
    private Context context;

    private TakePhoto takePhoto;
    private PhotoPicker2 photoChooser;

    /**
     * Both picture buttons share one branch. The picker receives the clicked view, so the picker
     * tells the two buttons apart, and the dialog closes right after handing off.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.camera:
                case R.id.photo:
                    photoChooser.handleClick(v, takePhoto);
                    dismiss();
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
            }
        }
    };


    /**
     * The context must be an Activity, because its window manager is reached through a cast; any
     * other Context throws ClassCastException here. maxNum goes only to the picker.
     */
    public PhotoChooseDialog3(Context context, TakePhoto takePhoto, int maxNum) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(R.layout.dialog_auth);

        this.context = context;
        this.takePhoto = takePhoto;

        // Inflated without a parent. This view later replaces the window content, so the buttons
        // found in it are the ones the user sees and taps.
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        photoChooser = PhotoPicker2.create2(view, maxNum);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        Button photo = (Button) view.findViewById(R.id.photo);
        Button camera = (Button) view.findViewById(R.id.camera);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        photo.setOnClickListener(clickListener);
        camera.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);

        // The attributes are edited in place and handed back through onWindowAttributesChanged
        // instead of setAttributes.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.x = 0;
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        this.onWindowAttributesChanged(wl);
        // A tap outside the window closes the dialog the same way cancel does.
        this.setCanceledOnTouchOutside(true);
        getWindow().setContentView(view);
        getWindow().setWindowAnimations(R.style.main_menu_animstyle);
        photo.setOnClickListener(clickListener);
        camera.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
    }


    /**
     * Only delegates to Dialog; each click path ends here after any hand-off to the picker.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
