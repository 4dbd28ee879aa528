/*
 * Shows a full-width chooser with photo, camera and cancel buttons that hand the chosen action to
 * a PhotoPicker2 built over the dialog's view. The constructor inflates photo_choose_dialog,
 * creates the picker over that view with the requested selection count, then installs the view as
 * window content with the main_menu_animstyle window animation. Photo and camera clicks both pass
 * the clicked view and the TakePhoto instance to the picker before dismissing. Cancel only
 * dismisses.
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

public class PhotoChooseDialog extends Dialog {
    private Context context;
    private TakePhoto takePhoto;
    private PhotoPicker2 picker;

    public PhotoChooseDialog(Context context, TakePhoto takePhoto, int selectCount) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(R.layout.dialog_auth);
        this.context = context;
        this.takePhoto = takePhoto;
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        // The picker is built over the same view that is later installed as window content, and
        // selectCount is passed through unchanged.
        picker = PhotoPicker2.create2(view, selectCount);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        Button photo = (Button) view.findViewById(R.id.photo);
        Button camera = (Button) view.findViewById(R.id.camera);
        Button cancel = (Button) view.findViewById(R.id.cancel);

        photo.setOnClickListener(clickListener);
        camera.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        // 设置布局
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // 设置显示位置
        wl.x = 0;
        // y is the full display height in pixels. Width matches the parent and height wraps the
        // content.
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        // 设置宽度
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);

        // 设置点击外围解散
        setCanceledOnTouchOutside(true);

        // Installing the inflated view replaces the dialog_auth content set at the start, so the
        // buttons wired here are the visible ones.
        this.getWindow().setContentView(view);
        getWindow().setWindowAnimations(R.style.main_menu_animstyle);

        photo.setOnClickListener(clickListener);
        camera.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.photo:
                    // Photo and camera share this call and differ only in the view passed in. The
                    // picker runs before dismiss.
                    picker.handleClick(v, takePhoto);
                    dismiss();
                    break;
                case R.id.camera:
                    picker.handleClick(v, takePhoto);
                    dismiss();
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
