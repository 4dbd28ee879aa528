/*
 * Shows a list of ImageInfo items as swipeable full-screen pages inside a dialog, with a row of
 * dots marking the current page. Each page is built by ImagePagerAdapter, which looks for the
 * image first under its resource path, then under a path saved in SharedPreferences, and otherwise
 * shows a placeholder and downloads it through OkHttpUtils. Whichever way the file arrives,
 * showImage picks one of three stacked views: a GIF view, a long-image subsampling view, or a
 * PhotoView for ordinary bitmaps. Tapping any page view dismisses the dialog, and a long press
 * hands the image to ImageDialogUtils.
 */
package com.cylalia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.cylalia.R;
import com.cylalia.bean.ImageInfo;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.Md5Hasher;
import com.cylalia.storage.FileStorage;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.FileTypeUtil;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.ScreenUtils;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.widget.MyViewPager;
import com.cylalia.widget.circularprogressview.CircularProgressView;
import com.cylalia.widget.photoview.PhotoGifView;
import com.cylalia.widget.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImagePreviewDialog extends Dialog {

    private ImageView closeImage;
    private MyViewPager viewPager;
    private LinearLayout pointLayout;
    /**
     * One indicator dot per image, in page order, so the index of a dot equals the page index used
     * by onPageSelected.
     */
    private List<View> pointViews = new ArrayList<>();
    /**
     * A single params object shared by every dot, each 5dp square; rebuildPageIndicators sets the
     * same margins on it again for each dot.
     */
    private LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
            DensityUtils.dipFloatToPixels(getContext(), 5),
            DensityUtils.dipFloatToPixels(getContext(), 5));
    private Context context;
    /**
     * Page to open on; it is also read when marking the focused dot, so it must be a valid index
     * into imageInfos.
     */
    private int position;
    private List<ImageInfo> imageInfos;
    private boolean hasLoaded = false;
    /**
     * Overwritten by whichever page was built or download finished most recently, so it does not
     * track the page on screen.
     */
    private String currentImagePath = "";
    private ImagePagerAdapter pagerAdapter;

    public ImagePreviewDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * imageInfos must be non-null before onCreate runs, because rebuildPageIndicators and the
     * adapter read its size.
     */
    public ImagePreviewDialog(Context context, List<ImageInfo> imageInfos, int position) {
        this(context, R.style.Pic_Dialog);
        this.imageInfos = imageInfos;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dialog_pic);
        // Full width with height wrapping the content, instead of the theme's default window size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        closeImage = (ImageView) findViewById(R.id.close_img);
        closeImage.setVisibility(View.GONE);
        viewPager = (MyViewPager) findViewById(R.id.vp);
        pointLayout = (LinearLayout) findViewById(R.id.ll_point);
        // The adapter must be attached before setCurrentItem, otherwise the pager has no pages to
        // move to.
        refreshPager();
        viewPager.setCurrentItem(position);
        viewPager.setOffscreenPageLimit(0);
        setListeners();
    }

    private void setListeners() {
        /*
         * Set listeners for viewpager
         */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Returns early when no dots were built (a single image), so a page change cannot
                // index into an empty list.
                if (pointViews.size() == 0 || pointViews.get(position) == null)
                    return;
                for (int i = 0; i < pointViews.size(); i++) {
                    if (i == position) {
                        pointViews.get(i).setBackgroundResource(R.drawable.point_focus2);
                    } else {
                        pointViews.get(i).setBackgroundResource(R.drawable.point_normal2);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 刷新adapter,适配多图
     */
    private void refreshPager() {
        // Dots are rebuilt from imageInfos before the adapter is created or notified, so dots and
        // pages come from the same list.
        rebuildPageIndicators();
        if (pagerAdapter == null) {
            pagerAdapter = new ImagePagerAdapter();
            if (viewPager != null) {
                viewPager.setAdapter(pagerAdapter);
            }
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void rebuildPageIndicators() {
        pointViews.clear();
        pointLayout.removeAllViews();

        // With exactly one image the dot row is hidden; with an empty list the loop adds nothing
        // and the row stays visible but empty.
        if (imageInfos.size() == 1) {
            pointLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < imageInfos.size(); i++) {
                View view = new View(context);
                // Left 5dp, top 2dp, bottom 5dp, converted with this dialog's own dpToPx rather
                // than DensityUtils.
                pointParams.setMargins(dpToPx(context, 5), dpToPx(context, 2), 0, dpToPx(context, 5));
                view.setLayoutParams(pointParams);
                if (i == position) {
                    view.setBackgroundResource(R.drawable.point_focus2);
                } else {
                    view.setBackgroundResource(R.drawable.point_normal2);
                }
                pointViews.add(view);
                pointLayout.addView(view);
            }
        }
    }

    private int dpToPx(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5 = 8.0, so 8 px; at
        // density 2.0 it gives 10.5, truncated to 10 px.
        return (int) (dp * scale + 0.5f);
    }


    public void showGif(File file, GifImageView giflImage) {
        GifDrawable gifFromFile = null;
        try {
            // On an IOException the trace is printed and the GIF view keeps whatever drawable it
            // already had.
            gifFromFile = new GifDrawable(file);
            giflImage.setImageDrawable(gifFromFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the page's spinner, downloads url to a file and, on success, passes it to showImage;
     * url is the resolved image URL while pageUrl is the raw ImageInfo URL used for the long-image
     * check.
     */
    private void loadImage(final String url, final String pageUrl, final SubsamplingScaleImageView imageView, final PhotoView pic_pv, final GifImageView giflImage, final CircularProgressView progress_bar) {
        progress_bar.setVisibility(View.VISIBLE);
        OkHttpUtils
                .get()
                .tag(this)
                .url(url)
                .build()
                .execute(new FileCallBack(FileStorage.getStorageRoot(context) + FileStorage.resourcesDir, Md5Hasher.hash(url)) {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progress_bar.setVisibility(View.GONE);
                        // On failure the spinner is hidden and a toast is shown, and the
                        // placeholder stays on the page.
                        ErrorToaster.showErrorToast(id, e.getMessage(), context);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        onFileLoaded((File) response, id);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                    }

                    private void onFileLoaded(File file, int id) {
                        // Uses the same resolved url that instantiateItem passes to
                        // getResourcePath, so the lookup key matches the one used when the page
                        // was built.
                        String read_image_path = FileStorage.getResourcePath(url, context);
                        currentImagePath = read_image_path;
                        // The type is judged by the url of the item whose page started the
                        // download.
                        showImage(giflImage, pic_pv, imageView, file, pageUrl, read_image_path);
                        progress_bar.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * * 长按图片产生响应事件
     */

    private void setLongClickListeners(final PhotoView pic_pv, final SubsamplingScaleImageView imageView, final GifImageView giflImage, final int position, final String image_path ) {
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The drawing cache is dropped first so that a later captureScreen builds a fresh
                // bitmap of the current screen rather than reusing an old one.
                getWindow().getDecorView().destroyDrawingCache();
                saveImage(position, image_path);
                return false;
            }
        });

        giflImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getWindow().getDecorView().destroyDrawingCache();
                saveImage(position, image_path);
                return false;
            }
        });
        pic_pv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getWindow().getDecorView().destroyDrawingCache();
                saveImage(position, image_path);
                return false;
            }
        });
    }

    private void saveImage(int position, String image_path) {
        // Long images are handed over as a screenshot of the dialog window, and all others as a
        // bitmap decoded from image_path.
        if (ImageUtils.isLongImage(imageInfos.get(position).getUrl())) {
            ImageDialogUtils.show(ImageUtils.getImageUrl(imageInfos
                    .get(position).getUrl()), context, captureScreen());
        } else {
            ImageDialogUtils.show(ImageUtils.getImageUrl(imageInfos
                    .get(position).getUrl()), context, BitmapFactory
                    .decodeFile(image_path));
        }
    }

    private void setTapListeners(PhotoView pic_pv, final SubsamplingScaleImageView imageView, final PhotoGifView giflImage) {

        //点击图片关闭dialog
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //点击图片关闭dialog
        pic_pv.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dismiss();
            }
        });

        pic_pv.setOnPhotoTapListener(new OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                dismiss();
            }
        });

        giflImage.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dismiss();
            }
        });

        giflImage.setOnPhotoTapListener(new OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                dismiss();
            }
        });
    }


    /**
     * 截图
     *
     * @return Bitmap
     */
    public Bitmap captureScreen() {
        // Turns on the decor view's drawing cache and returns that cached bitmap; on any exception
        // it returns null.
        Bitmap bmp = null;
        try {
            getWindow().getDecorView().setDrawingCacheEnabled(true);
            bmp = getWindow().getDecorView().getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public void showImage(final GifImageView giflImage, final PhotoView pic_pv, final SubsamplingScaleImageView imageView, File file, String url, String read_image_path) {
        // The GIF check is made on the file at its absolute path, while the long-image choice
        // below depends only on the url.
        if (FileTypeUtil.getFileType(file.getAbsolutePath()).equals("gif")) {
            giflImage.setVisibility(View.VISIBLE);
            pic_pv.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            showGif(file, giflImage);
        } else {
            if (ImageUtils.isLongImage(url)) {
                giflImage.setVisibility(View.GONE);
                pic_pv.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // The initial scale comes from ScreenUtils.getFitScale for this url, and the view
                // state is centred on source point (0,0) with no rotation.
                imageView.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(ScreenUtils.getFitScale(context, url), new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
            } else {
                giflImage.setVisibility(View.GONE);
                pic_pv.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                // Decodes from read_image_path, not from file, so both must refer to the same
                // image for the page to be correct.
                pic_pv.setImageBitmap(BitmapFactory.decodeFile(read_image_path));
            }
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates its own layout holding all three image views and a spinner;
            // showImage makes exactly one of the image views visible.
            View view = View.inflate(context, R.layout.item_longpic_show, null);
            final PhotoView pic_pv = (PhotoView) view.findViewById(R.id.pic_pv);
            final PhotoGifView giflImage = (PhotoGifView) view.findViewById(R.id.gifView);
            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(R.id.imageView);
            // A custom minimum scale lets the fit scale from ScreenUtils be the zoom-out limit, up
            // to 10x, with a 200 ms double-tap zoom to 1.35.
            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            imageView.setMinScale(ScreenUtils.getFitScale(context, imageInfos.get(position).getUrl()));
            imageView.setMaxScale(10.0f);
            imageView.setDoubleTapZoomDuration(200);
            imageView.setDoubleTapZoomScale(1.35f);

            final CircularProgressView progress_bar = (CircularProgressView) view.findViewById(R.id.progress_view);

            // The cache lookup key is the resolved image URL, not the raw ImageInfo URL.
            String image_path = FileStorage.getResourcePath(ImageUtils.getImageUrl(imageInfos.get(position).getUrl()), context);
            String page_image_path = image_path;

            // When no resource path is returned, nothing is shown or downloaded, but the tap and
            // long-press listeners are still attached below.
            if (image_path != null) {
                File file = new File(image_path);
                if (file.exists()) {

                    currentImagePath = image_path;
                    showImage(giflImage, pic_pv, imageView, file, imageInfos.get(position).getUrl(), image_path);
                    // 缓存在了本地
                } else {
                    // Second lookup: a path stored in SharedPreferences under the resolved URL,
                    // defaulting to "" when absent.
                    String read_image_path = SharedPrefsUtils.getString(context, ImageUtils.getImageUrl(imageInfos.get(position).getUrl()), "");
                    currentImagePath = read_image_path;
                    File cachefile = new File(read_image_path);
                    if (cachefile.exists()) {
                        page_image_path = read_image_path;
                        showImage(giflImage, pic_pv, imageView, cachefile, imageInfos.get(position).getUrl(), read_image_path);
                    } else {

                        // Neither location has the file, so the placeholder is shown in the
                        // PhotoView and the image is downloaded into this page's views.
                        pic_pv.setImageResource(R.mipmap.default_try);
                        pic_pv.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        giflImage.setVisibility(View.GONE);
                        loadImage(ImageUtils.getImageUrl(imageInfos.get(position).getUrl()), imageInfos.get(position).getUrl(), imageView, pic_pv, giflImage, progress_bar);
                    }
                }
            }

            setTapListeners(pic_pv, imageView, giflImage);
            // This passes the path of this page's own image. A page that is still downloading
            // gets the path its download is saved to.
            setLongClickListeners(pic_pv, imageView, giflImage, position, page_image_path);
            ((ViewPager) container).addView(view);
            return view;
        }
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };
}
