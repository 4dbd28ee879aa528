/*
 * Shows a full-screen pager of images passed in the launching intent, with a row of dot indicators
 * and, when a video URL is given, a video player in place of the first page's photo. onCreate
 * reads the extras, finds the views and calls setupViewPager, which builds the dots and the
 * ImagePagerAdapter. The page-change listener then keeps the focused dot and currentPosition in
 * step with the pager. Each page loads its image from a local file, then from a path saved in
 * shared preferences, and otherwise downloads it through loadImage. currentPosition is written to
 * the saved state so a recreated activity can restore it.
 */
package com.cylalia.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.dialog.ImageDialogUtils;
import com.cylalia.http.ErrorToaster;
import com.cylalia.listener.HomeKeyWatcher;
import com.cylalia.http.Md5Hasher;
import com.cylalia.storage.FileStorage;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.ScreenUtils;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.MyViewPager;
import com.cylalia.widget.circularprogressview.CircularProgressView;
import com.cylalia.widget.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.h;
import com.xiao.nicevideoplayer.i;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class PicShowDetailActivity extends CompatHomeKeyActivity
{
    private MyViewPager viewPager;

    private LinearLayout pointLayout;

    /**
     * One dot view per image, in page order, so onPageSelected can index it by page position; it
     * stays empty when there is only one image.
     */
    private List<View> pointViews = new ArrayList();

    /**
     * A single 10 by 10 pixel params object shared by every dot; initPoints sets its margins
     * before each dot uses it.
     */
    private LinearLayout.LayoutParams pointParams;

    Handler handler;

    DebounceClickListener clickListener;

    private ImageView closeImage;

    /**
     * Page to open on: set from the saved state first, then replaced by the image_index extra
     * whenever extras exist (0 if that key is absent).
     */
    private int imageIndex;

    /**
     * Image URLs from the intent; the page count and the dot count both come from its length.
     */
    private String[] imageUrls;

    private ImagePagerAdapter pagerAdapter;

    /**
     * Reassigned by instantiateItem on every page it builds, so it refers to the player of the
     * page inflated most recently.
     */
    private NiceVideoPlayer videoPlayer;

    private String videoUrl;

    private boolean startPlay;

    /**
     * Passed to each page controller's setVisibleImage; defaults to empty when the extra is
     * missing.
     */
    private String mediaType = "";

    /**
     * Last selected page, written under the tabitem key in onSaveInstanceState.
     */
    private int currentPosition = 0;

    private HomeKeyWatcher homeKeyWatcher;

    private boolean loadingDone;

    private boolean unusedFlag = false;

    public PicShowDetailActivity() {

        this.pointParams = new LinearLayout.LayoutParams(10, 10);

        this.handler = new Handler(){
            public void handleMessage(Message msg){

            }
        };
        this.clickListener = new DebounceClickListener(){

            @Override
            public void onDebouncedClick(View view){

                // Only the close button is handled here; any other view id matches no case and
                // does nothing.
                switch (view.getId()){

                    case R.id.close_img:

                        finish();
                        break;
                }
            }
        };
    }

    /**
     * 初始化viewPager
     */
    private void setupViewPager(){
        initPoints();
        // The adapter is created and attached on the first call only; later calls just notify it
        // so the pager re-reads getCount from imageUrls.
        if (this.pagerAdapter == null){

            this.pagerAdapter = new ImagePagerAdapter();
            if (this.viewPager != null)
                this.viewPager.setAdapter(this.pagerAdapter);
        }else{
            this.pagerAdapter.notifyDataSetChanged();
        }
    }

    private void initPoints(){

        this.pointViews.clear();
        this.pointLayout.removeAllViews();
        // With a single image the dot row is hidden and no dots are created, so pointViews stays
        // empty.
        if (this.imageUrls.length == 1)
        {
            this.pointLayout.setVisibility(View.GONE);
        }
        else
        {
            for (int i = 0; i < imageUrls.length; i = i + 1)
            {
                View pointView = new View(this);
                // Margins are converted from dp on each pass; at density 2.0, 5 dp gives 0.5 + 10
                // = 10.5, cast to 10 px, and 2 dp gives 4.5, cast to 4 px.
                pointParams.setMargins(dpToPx(this, 5.0F), dpToPx(this, 2.0F), 0, dpToPx(this, 5.0F));
                pointView.setLayoutParams(pointParams);
                // The dot for the starting page gets the focused drawable and every other dot the
                // normal one.
                if (i == this.imageIndex)
                {
                    pointView.setBackgroundResource(R.drawable.point_focus2);
                }
                else
                {
                    pointView.setBackgroundResource(R.drawable.point_normal2);
                }
                this.pointViews.add(pointView);
                this.pointLayout.addView(pointView);
            }
        }
    }

    private int dpToPx(Context context, float dpValue){
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; at density
        // 1.5, 5 dp gives 0.5 + 7.5 = 8 px.
        return (int)(0.5F + dpValue * context.getResources().getDisplayMetrics().density);
    }

    private void loadImage(String imageUrl, final ImageView imageView, final CircularProgressView progressBar){


        // Downloads the URL into the resources directory under a file name made by Md5Hasher.hash
        // from the URL, tagging the request with this activity.
        OkHttpUtils.get()
                .tag(this)
                .url(imageUrl)
                .build()
                .execute(new FileCallBack(FileStorage.getStorageRoot(this)+ FileStorage.resourcesDir,
                        Md5Hasher.hash(imageUrl)) {
                    @Override
                    public void onBefore(Request request, int id) {
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the spinner is hidden and the error shown as a toast; the
                        // view keeps its current image, which is the default placeholder when
                        // called from instantiateItem.
                        progressBar.setVisibility(View.GONE);
                        ErrorToaster.showErrorToast(id,e.getMessage(),PicShowDetailActivity.this);

                    }

                    @Override
                    public void onResponse(File response, int id) {
                        showImage(response, id);

                    }

                    public void showImage(File file, int id) {
                        // The bitmap is decoded from the path FileStorage.getResourcePath gives
                        // for the URL, not from the callback's File, so that path must be where
                        // the download was written.
                        String path = FileStorage.getResourcePath(imageUrl, PicShowDetailActivity.this);
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(path);
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            imageView.setImageBitmap(bitmap);
                            progressBar.setVisibility(View.GONE);
                        } catch (FileNotFoundException e) {
                            // If the file cannot be opened the spinner stays visible and the view
                            // keeps its current image.
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void saveImage(int position, Bitmap bitmap){

        // Hands the page's image URL, as resolved by ImageUtils.getImageUrl, together with the
        // given bitmap to the image dialog.
        ImageDialogUtils.show(ImageUtils.getImageUrl(this.imageUrls[position]), this,bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, since Android rejects feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_dialog_pic);
        // Restores the page saved in onSaveInstanceState; the image_index extra read below still
        // replaces imageIndex, while currentPosition keeps the saved value.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("tabitem");
            this.imageIndex = currentPosition;
        }

        homeKeyWatcher = new HomeKeyWatcher(this);
        // A home press only sets loadingDone to true; the watcher is registered here and
        // unregistered in onDestroy.
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomePressed() {
                loadingDone = true;
            }
        });
        loadingDone = false;
        homeKeyWatcher.register();

        // Any exception while reading extras is only logged, and the fields not yet assigned keep
        // their previous values.
        try
        {
            Bundle extras = getIntent().getExtras();
            this.imageIndex = extras.getInt("image_index");
            this.imageUrls = extras.getStringArray("image_urls");
            videoUrl = extras.getString("video_url");
            startPlay = extras.getBoolean("is_start");
            mediaType = extras.getString("audio_video_type", "");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        closeImage = ((ImageView)findViewById(R.id.close_img));
        closeImage.setOnClickListener(clickListener);
        viewPager = ((MyViewPager)findViewById(R.id.vp));
        pointLayout = ((LinearLayout)findViewById(R.id.ll_point));

        setupViewPager();

        // Selected after the adapter is attached; an index past the last image is clamped by
        // ViewPager to the last page.
        viewPager.setCurrentItem(this.imageIndex);

        // Keeps up to 20 pages on each side of the current one alive; pages further away are
        // destroyed and built again through instantiateItem when revisited.
        viewPager.setOffscreenPageLimit(20);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            public void onPageScrollStateChanged(int state){

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

            }

            public void onPageSelected(int position){

                currentPosition = position;
                // Page 0, the only page that can show the video, calls a different method on h.a()
                // than every other page.
                if (position != 0)
                    h.a().b();
                else
                    h.a().c();
                // pointViews is empty when only one image was given, so the dot update is skipped
                // in that case.
                if ((pointViews.size() != 0) && (pointViews.get(position) != null)) {
                    for (int i = 0; i < pointViews.size(); i = i + 1) {
                        if (i == position)
                            pointViews.get(i).setBackgroundResource(R.drawable.point_focus2);
                        else
                            pointViews.get(i).setBackgroundResource(R.drawable.point_normal2);
                    }
                }
            }
        });
    }

    /**
     * Enables the decor view's drawing cache and returns its bitmap, or null if capturing throws;
     * the long-press handler destroys the old cache first so the capture reflects the current
     * screen.
     */
    public Bitmap captureScreen(){
        Bitmap bitmap = null;
        try
        {
            getWindow().getDecorView().setDrawingCacheEnabled(true);
            bitmap = getWindow().getDecorView().getDrawingCache();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    protected void onDestroy(){
        super.onDestroy();
        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
        }

        // An exception from h.a().d() during teardown is only logged, so onDestroy still
        // completes.
        try
        {
            h.a().d();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Saved under tabitem, the key onCreate reads back into currentPosition and imageIndex.
        outState.putInt("tabitem", this.currentPosition);
    }

    /**
     * Builds one page per imageUrls entry from the activity's fields, showing the video player
     * instead of the photo on page 0 when a video URL was given.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ImagePagerAdapter(){  }

        public int getCount(){
            return imageUrls.length;
        }

        public boolean isViewFromObject(View view, Object object){
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, final int position){

            View itemView = View.inflate(PicShowDetailActivity.this, R.layout.item_pic_detail_show, null);
            PhotoView pic_pv = (PhotoView)((View)itemView).findViewById(R.id.pic_pv);
            // The photo is sized by ImageUtils.adjustLayout; the player gets full screen width and
            // screen height minus the status bar, e.g. 1080 by 1920 with a 72 px status bar gives
            // 1080 by 1848.
            FrameLayout.LayoutParams picParams = (FrameLayout.LayoutParams)pic_pv.getLayoutParams();
            ImageUtils.adjustLayout(PicShowDetailActivity.this,pic_pv,picParams);
            videoPlayer = ((NiceVideoPlayer)((View)itemView).findViewById(R.id.nice_video_player));
            ViewGroup.LayoutParams playerParams = PicShowDetailActivity.this.videoPlayer.getLayoutParams();
            playerParams.width = getResources().getDisplayMetrics().widthPixels;
            playerParams.height = ScreenUtils.getScreenHeight(PicShowDetailActivity.this)
                    - ScreenUtils.getStatusBarHeight(PicShowDetailActivity.this);
            PicShowDetailActivity.this.videoPlayer.setLayoutParams((ViewGroup.LayoutParams)playerParams);
            final CircularProgressView progressBar =
                    ((CircularProgressView)((View)itemView).findViewById(R.id.progress_view));

            // Lookup order is the resource file for this URL, then a path stored in shared
            // preferences under the URL, and only then a download; an empty resource path skips
            // image loading entirely.
            String path = FileStorage.getResourcePath(ImageUtils.getImageUrl(imageUrls[position]),
                    PicShowDetailActivity.this);
            if(!StringUtils.isEmpty(path)) {
                File file = new File(path);
                //缓存目录下不存在，先检查有没下载放于页面开始时的路径
                if (file.exists()) {
                    pic_pv.setImageBitmap(BitmapFactory.decodeFile(path));
                } else {

                    //检查开始页面是否下载好的缓存数据
                    String cachedpath = SharedPrefsUtils.getString(PicShowDetailActivity.this,
                            ImageUtils.getImageUrl(imageUrls[position]), "");
                    File cachefile = new File(cachedpath);
                    if (cachefile.exists()) {
                        pic_pv.setImageBitmap(BitmapFactory.decodeFile(cachedpath));
                    } else {
                        pic_pv.setImageResource(R.mipmap.shop_default_try);
                        // On page 0 of a video entry the photo view is hidden, so the spinner is
                        // hidden too, although the download still runs.
                        if (position == 0 && !StringUtils.isEmpty(videoUrl)) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        loadImage(ImageUtils.getImageUrl(imageUrls[position]), pic_pv, progressBar);
                    }
                }
            }
            //设置播放器类型
            videoPlayer.setPlayerType(111);
            // Every page's player receives the video URL, but only page 0 with a non-empty URL
            // makes the player visible.
            videoPlayer.a(videoUrl, null);

            i controller1 = new i(PicShowDetailActivity.this);
            //控制视频显示的图标
            controller1.setVisibleImage(mediaType);
            controller1.setTitle("");
            RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams)controller1.i()
                    .getLayoutParams();
            ImageUtils.adjustLayout(PicShowDetailActivity.this,controller1.i(),itemParams);

            // Photo mode applies to every page except page 0 when a video URL exists; there the
            // photo is hidden and the controller's image view gets the picture through Glide with
            // a placeholder.
            if (position != 0 || StringUtils.isEmpty(videoUrl)){
                pic_pv.setVisibility(View.VISIBLE);
                videoPlayer.setVisibility(View.GONE);

            }else{
                pic_pv.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                Glide.with(PicShowDetailActivity.this).
                        load(ImageUtils.getImageUrl(imageUrls[position])).
                        placeholder(R.mipmap.shop_default_try).crossFade().
                        into(controller1.i());
                videoPlayer.setController(controller1);

                // videoPlayer.a() is called only when the is_start extra was true.
                if (startPlay) {
                    videoPlayer.a();
                }
            }

            // Taps on the photo or on the view area around it both close the viewer.
            pic_pv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            pic_pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){

                @Override
                public void onViewTap(View view, float x, float y){
                    finish();
                }
            });
            pic_pv.setOnLongClickListener(new View.OnLongClickListener(){
                public boolean onLongClick(View view){

                    // The old drawing cache is destroyed first so captureScreen reads the screen
                    // as it is now; returning false leaves the long press unconsumed.
                    getWindow().getDecorView().destroyDrawingCache();
                    saveImage(position, captureScreen());

                    return false;
                }
            });
            ((View)itemView).setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    finish();
                    return;
                }
            });
            ((ViewPager)container).addView((View)itemView);
            return itemView;
        }

        /**
         * Removes the view that instantiateItem returned for this position.
         */
        public void destroyItem(ViewGroup container, int position, Object object){
            ((ViewPager)container).removeView((View)object);
        }
    }
}
