/*
 * Presents a bottom-sheet style dialog with three buttons for choosing a photo from the gallery,
 * taking one with the camera, or cancelling. The constructor builds the photo_choose_dialog view,
 * hands it to PhotoPicker2.create2, and makes it the window content with full width and wrapped
 * height. Clicks go through one debounced listener: the photo and camera buttons both pass the
 * clicked view and the TakePhoto instance to the picker and then dismiss the dialog, and cancel
 * only dismisses. The context must be an Activity, because it is cast to one to read the display
 * size.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.jph.takephoto.app.TakePhoto;
import com.cylalia.R;
import com.cylalia.tools.PhotoPicker2;
import com.cylalia.widget.DebounceClickListener;

public class PhotoChooseDialog2 extends Dialog {

    private Context context;

    private com.cylalia.tools.PhotoPicker2 chooser;
    private TakePhoto takePhoto;

    public PhotoChooseDialog2(Context context, TakePhoto takePhoto) {
        super(context, R.style.transparentFrameWindowStyle);
        // This content is replaced further down when getWindow().setContentView(view) installs the
        // chooser view.
        setContentView(R.layout.dialog_auth);
        this.context = context;
        this.takePhoto = takePhoto;

        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        // The picker is created from the same inflated view whose buttons are wired below, so
        // handleClick receives those buttons.
        chooser = PhotoPicker2.create2(view, 1);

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

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.x = 0;
        // The vertical offset is set to the full display height taken from the Activity's default
        // display.
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Applies the edited position and size to the window immediately.
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        getWindow().setContentView(view);
        getWindow().setWindowAnimations(R.style.main_menu_animstyle);

        photo.setOnClickListener(clickListener);
        camera.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // Both photo and camera delegate to the same handleClick call, so the picker must tell
            // them apart by the view it is given.
            switch (v.getId()) {
                case R.id.photo:
                    chooser.handleClick(v, takePhoto);
                    PhotoChooseDialog2.this.dismiss();
                    break;
                case R.id.camera:
                    chooser.handleClick(v, takePhoto);
                    PhotoChooseDialog2.this.dismiss();
                    break;
                case R.id.cancel:
                    PhotoChooseDialog2.this.dismiss();
                    break;
                default:
                    return;
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
