package com.cylalia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylalia.storage.FileStorage;
import com.cylalia.tools.ToastUtil;
import com.cylalia.widget.NineGridlayout;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Image urls and image view sizes. An image as the server sends it is its url, optionally
 * followed by its pixel size as "@width@height", e.g. "https://img.example/a.jpg@750@400".
 * Sizes named "design" are on the 750 pixel wide design and scaled to the screen width.
 */
public class ImageUtils {

    private static final Pattern SIZE = Pattern.compile("@(\\d+)@(\\d+)$");

    // The url to load, without the size
    public static String getImageUrl(String image) {
        if (image == null) {
            return "";
        }
        Matcher m = SIZE.matcher(image);
        return m.find() ? image.substring(0, m.start()) : image;
    }

    // "width@height", or "" when the image carries no size
    public static String getImageSize(String image) {
        Matcher m = image == null ? null : SIZE.matcher(image);
        return m != null && m.find() ? m.group(1) + "@" + m.group(2) : "";
    }

    // Taller than the screen when shown at the screen width
    public static boolean isLongImage(String image) {
        String size = getImageSize(image);
        if (StringUtils.isEmpty(size)) {
            return false;
        }
        String[] wh = size.split("@");
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Compares height/width with screen height/width by multiplying crosswise in long, so
        // there is no division and no overflow. A 750 x 2000 image on a 1080 x 1920 screen gives
        // 2000*1080 = 2160000 > 750*1920 = 1440000, so it is long.
        return Long.parseLong(wh[1]) * dm.widthPixels > Long.parseLong(wh[0]) * dm.heightPixels;
    }

    public static void setViewHeight(Context context, View view, int design) {
        setHeight(view, DensityUtils.scaleWidth(design, ScreenUtils.getScreenWidth(context)));
    }

    public static void setViewWidth(Context context, View view, int design) {
        setWidth(view, DensityUtils.scaleWidth(design, ScreenUtils.getScreenWidth(context)));
    }

    /**
     * Already pixels, so no scaling to the screen.
     */
    public static void setViewHeightPixels(Context context, View view, int pixels) {
        setHeight(view, pixels);
    }

    // Full-width banner, 750 x 400 on the design
    public static void resizeBanner(Context context, View view) {
        // The height keeps 400/750 of the screen width. On a screen 1080 pixels wide that is 576.
        setViewHeight(context, view, 400);
    }

    // One column of a two-column grid (17dp outer and inner margins)
    public static void fitColumnWidth(Context context, View view) {
        setWidth(view, columnWidth(context));
    }

    // One column wide, as high as width x height of the image gives
    public static void resizeToRatio(Context context, View view, int width, int height) {
        int column = columnWidth(context);
        setWidth(view, column);
        // Multiplied in long before dividing so large image sizes cannot overflow int. A width of
        // 0 throws ArithmeticException.
        setHeight(view, (int) ((long) column * height / width));
    }

    // Square cell of the three-column grid in the home gallery (23 design pixels each side)
    public static void resizeImageArea(Context context, View view) {
        int cell = galleryCell(context);
        setWidth(view, cell);
        setHeight(view, cell);
    }

    public static void resizeItemLayout(Context context, View view) {
        setWidth(view, galleryCell(context));
    }

    // Splash: the advert takes the screen above the bottom bar, which is 230 of 1334 design pixels
    public static void fitAdImage(Context context, View view) {
        int height = ScreenUtils.getScreenHeight(context);
        // fitBottomLayout gives exactly the part taken off here, so the two views together fill
        // the screen height.
        setHeight(view, height - DensityUtils.scaleHeight(230, height));
    }

    public static void fitBottomLayout(Context context, View view) {
        setHeight(view, DensityUtils.scaleHeight(230, ScreenUtils.getScreenHeight(context)));
    }

    // A single image of unknown size in a nine-grid shows as a 400 design pixel square
    public static void resizeGrid(Context context, NineGridlayout grid) {
        int side = DensityUtils.scaleWidth(400, ScreenUtils.getScreenWidth(context));
        grid.setDefaultWidth(side);
        grid.setDefaultHeight(side);
    }

    // A single image of known size: its longer side 400 design pixels, its shape kept
    public static void resizeLargeImage(Context context, View view, String image) {
        // Only for an image that carries its size. Without one, the split gives a single empty
        // string and parsing throws.
        String[] wh = getImageSize(image).split("@");
        int width = Integer.parseInt(wh[0]);
        int height = Integer.parseInt(wh[1]);
        int max = DensityUtils.scaleWidth(400, ScreenUtils.getScreenWidth(context));
        // A square image goes this way. With max 576, a 600 x 300 image becomes 576 x 288, and 300
        // x 600 becomes 288 x 576.
        if (width >= height) {
            setWidth(view, max);
            setHeight(view, (int) ((long) max * height / width));
        } else {
            setWidth(view, (int) ((long) max * width / height));
            setHeight(view, max);
        }
    }

    // Full screen below the status bar
    public static void adjustLayout(Context context, View view, ViewGroup.LayoutParams params) {
        params.width = ScreenUtils.getScreenWidth(context);
        // The view starts below the status bar, so that bar's height is taken off.
        params.height = ScreenUtils.getScreenHeight(context) - ScreenUtils.getStatusBarHeight(context);
        view.setLayoutParams(params);
    }

    // The sign-in screens' background fills the screen
    public static void loadLoginBackground(Context context, ImageView imageView) {
        setWidth(imageView, ScreenUtils.getScreenWidth(context));
        setHeight(imageView, ScreenUtils.getScreenHeight(context));
    }

    // Shows the first of the two local files that exists, if any
    public static void loadImage(Context context, ImageView imageView, String path, String fallbackPath) {
        File file = localFile(path, fallbackPath);
        if (file != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        }
    }

    // Copies the already downloaded image of url into the photo album
    public static void saveImage(Context context, String url) {
        // First the resource path FileStorage gives for the url, then a path stored in the
        // preferences under the url itself.
        File file = localFile(FileStorage.getResourcePath(url, context), SharedPrefsUtils.getString(context, url, ""));
        if (file == null) {
            ToastUtil.showToast(context, "保存失败");
        } else {
            // The extension comes from the file's first bytes; an unrecognised file gives "."
            // alone.
            ImageSaver.getInstance(context).saveImageToAlbum(file, "." + FileTypeUtil.getFileType(file.getPath()));
        }
    }

    // File path of a picked image
    public static String getImagePath(Context context, Uri uri) {
        // A file or other non-content uri is read as a path directly.
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Asks the media store for the DATA column. The result is null when the query returns no
        // row or no cursor.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    private static File localFile(String... paths) {
        for (String path : paths) {
            // Empty paths, missing files and directories are skipped.
            if (!StringUtils.isEmpty(path) && new File(path).isFile()) {
                return new File(path);
            }
        }
        return null;
    }

    private static int columnWidth(Context context) {
        // Integer division rounds down. On a 1080-pixel screen at density 3, 34dp is 102 pixels
        // and gives (1080 - 102) / 2 = 489.
        return (ScreenUtils.getScreenWidth(context) - DensityUtils.dipFloatToPixels(context, 34)) / 2;
    }

    private static int galleryCell(Context context) {
        int width = ScreenUtils.getScreenWidth(context);
        // Screen width less two 23-design-pixel margins, split into three cells.
        return (width - 2 * DensityUtils.scaleWidth(23, width)) / 3;
    }

    private static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = layoutParams(view);
        params.width = width;
        view.setLayoutParams(params);
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = layoutParams(view);
        params.height = height;
        view.setLayoutParams(params);
    }

    private static ViewGroup.LayoutParams layoutParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet placed in a layout has no params. New wrap_content params let a width or
        // height still be set on it.
        return params != null ? params : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
