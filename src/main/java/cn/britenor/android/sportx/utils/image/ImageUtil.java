/*
 * Loads images into drawee views through Fresco, and reads, shrinks, rotates and saves local photo
 * bitmaps. init must run first: it starts Fresco and stores the context and the default
 * placeholder, failure and retry drawables in static fields that setImage and setImageRound read.
 * Each short setImage overload fills in the arguments it lacks from those fields and calls the
 * full setImage. rotaingImage chains readPictureDegree, a downsampled decode and rotaingImageView.
 * saveFile(String) copies a file found by getCachedImageOnDisk out of Fresco's disk caches.
 */
package cn.britenor.android.sportx.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.utils.FileUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    public static final String HTTP_TYPE = "http://";
    public static final String FILE_TYPE = "file://";
    public static String RES_TYPE = "res://";
    /**
     * Set by init; setImage and setImageRound build hierarchies from its resources, so init has to
     * run before them.
     */
    private static Context context = null;
    /**
     * -1 means no drawable for that slot: the hierarchy builders skip any id equal to -1, and all
     * three ids stay -1 until init runs.
     */
    private static int loadResId = -1;
    private static int failResId = -1;
    private static int emptyResId = -1;
    /**
     * Default corner radius in pixels; 0 means no corner rounding, and nothing here changes it.
     */
    private static float roundSize = 0;
    private static int width = 200, height = 200;


    public static void init(Context ctx){
        // Fresco must be initialized before any drawee view is created or used.
        // Pooled bytes in Java memory and Fresco's native code off: its native libraries need not load.
        Fresco.initialize(ctx, ImagePipelineConfig.newBuilder(ctx).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        context = ctx;

        loadResId = R.drawable.image_fail;
        failResId = R.drawable.image_fail;
        emptyResId = R.drawable.image_fail;

        RES_TYPE = RES_TYPE + context.getPackageName() + "/";

    }


    /**
     * Full form behind every setImage overload; a null view makes it a no-op. It replaces the
     * view's hierarchy and controller on each call, so calling it again on the same view simply
     * swaps the image.
     */
    public static void setImage(SimpleDraweeView simpleDraweeView, String url,boolean isRetry, boolean isRound, float roundSize, int loadResId,
                                int failResId, int emptyResId,ScalingUtils.ScaleType scaleType, int width, int height) {
        if (simpleDraweeView != null) {
            // Uri.parse throws on null, so a null url is turned into an empty URI and the view
            // still gets its placeholders.
            if (url == null)
                url = "";
            Uri uri = Uri.parse(url);
            GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(context.getResources());
            // A drawable slot is set only when its id is not -1; all three slots use FIT_XY
            // whatever scaleType is, because scaleType applies only to the loaded image.
            if (loadResId != -1) {
                builder.setPlaceholderImage(getDrawable(context,loadResId), ScalingUtils.ScaleType.FIT_XY);
            }

            if (failResId != -1) {
                builder.setFailureImage(getDrawable(context,failResId), ScalingUtils.ScaleType.FIT_XY);
            }

            if (emptyResId != -1) {
                builder.setRetryImage(getDrawable(context,emptyResId), ScalingUtils.ScaleType.FIT_XY);
            }

            // isRound wins over roundSize: the image is cut to a circle and any corner radius is
            // ignored. BITMAP_ONLY rounds the decoded bitmap itself rather than covering the
            // corners with an overlay color.
            if (isRound) {
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
                builder.setRoundingParams(roundingParams);
            } else {
                // Corners are rounded only when isRound is false and roundSize is nonzero;
                // roundSize 8 gives 8-pixel corners, while the default 0 leaves them square.
                if (roundSize != 0) {
                    RoundingParams roundingParams = RoundingParams.fromCornersRadius(roundSize);
                    builder.setRoundingParams(roundingParams);
                }
            }


            builder.setActualImageScaleType(scaleType);
            simpleDraweeView.setHierarchy(builder.build());

            // ResizeOptions makes Fresco decode the image near width by height rather than at full
            // size; with the defaults, a 3000 by 2000 photo is decoded near 200 by 200.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();

            // setImageRequest runs after setUri and replaces the request that setUri built from
            // the same URI, so the resize options take effect; passing the old controller lets
            // Fresco reuse it.
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setOldController(simpleDraweeView.getController())
                    .setControllerListener(new BaseControllerListener())
                    .setTapToRetryEnabled(isRetry)
                    .setImageRequest(request);
            simpleDraweeView.setController(controller.build());
        }
    }

    /**
     * Context.getDrawable exists only from API 21, so older devices fall back to the Resources
     * method.
     */
    private static Drawable getDrawable(Context context ,int res){
        if (Build.VERSION.SDK_INT >=21){
            return context.getDrawable(res);
        }
        return context.getResources().getDrawable(res);
    }


    /**
     * The only overload without a scaleType that uses CENTER_CROP; the other overloads without one
     * use FOCUS_CROP.
     */
    public static void setImage(SimpleDraweeView simpleDraweeView, String url) {
        setImage(simpleDraweeView, url, false, false, roundSize, loadResId, failResId, emptyResId, ScalingUtils.ScaleType.CENTER_CROP,width,height);
    }

    public static void setImage(SimpleDraweeView simpleDraweeView, String url, int width,int height) {
        setImage(simpleDraweeView, url, false, false, roundSize, loadResId, failResId, emptyResId, ScalingUtils.ScaleType.FOCUS_CROP,width,height);
    }

    /**
     * The only overload that takes a corner radius; it passes isRound as false, so a nonzero
     * radius is applied.
     */
    public static void setImage(SimpleDraweeView simpleDraweeView, String url, float roundSize) {
        setImage(simpleDraweeView, url, false, false, roundSize, loadResId, failResId, emptyResId, ScalingUtils.ScaleType.FOCUS_CROP,width,height);
    }

    public static void setImage(SimpleDraweeView simpleDraweeView, String url, ScalingUtils.ScaleType scaleType) {
        setImage(simpleDraweeView, url, false, false, roundSize, loadResId, failResId, emptyResId, scaleType,width,height);
    }

    public static void setImage(SimpleDraweeView simpleDraweeView, String url, ScalingUtils.ScaleType scaleType,int width,int height) {
        setImage(simpleDraweeView, url, false, false, roundSize, loadResId, failResId, emptyResId, scaleType,width,height);
    }

    public static void setImage(SimpleDraweeView simpleDraweeView, String url, int loadResId, int failResId, int emptyResId, ScalingUtils.ScaleType scaleType) {
        setImage(simpleDraweeView, url, false, false, roundSize, loadResId, failResId, emptyResId, scaleType,width,height);
    }

    public static void setImage(SimpleDraweeView simpleDraweeView, String url, int loadResId, int failResId, int emptyResId, ScalingUtils.ScaleType scaleType, boolean isRound) {
        setImage(simpleDraweeView, url, false, isRound, roundSize, loadResId, failResId, emptyResId, scaleType,width,height);
    }

    public static void setImage(SimpleDraweeView simpleDraweeView, String url, boolean isRound) {
        setImage(simpleDraweeView, url, false, isRound, roundSize, loadResId, failResId, emptyResId, ScalingUtils.ScaleType.FOCUS_CROP,width,height);
    }

    public static void setImage(SimpleDraweeView simpleDraweeView, String url, boolean isRound, ScalingUtils.ScaleType scaleType) {
        setImage(simpleDraweeView, url,false, isRound, roundSize, loadResId, failResId, emptyResId, scaleType,width,height);
    }

    public static void setImage(SimpleDraweeView simpleDraweeView, String url, boolean isRound, int loadResId, int failResId, int emptyResId) {
        setImage(simpleDraweeView, url, false, isRound, roundSize, loadResId, failResId, emptyResId, ScalingUtils.ScaleType.FOCUS_CROP,width,height);
    }

    public static void setImage(SimpleDraweeView simpleDraweeView, String url,boolean isRound, int loadResId, int failResId, int emptyResId, ScalingUtils.ScaleType scaleType) {
        setImage(simpleDraweeView, url, false, isRound, roundSize, loadResId, failResId, emptyResId, scaleType,width,height);
    }

    /**
     * 读取照片旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int readPictureDegree(String path) {
        // Returns 0 for normal orientation, for a missing tag, for mirrored orientations the
        // switch does not list, and for a file that cannot be read, since the IOException is only
        // printed.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将图片按照某个角度进行旋转
     *
     * @param bm     需要旋转的图片
     * @param degree 旋转角度
     * @return 旋转后的图片
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bm) {
        //旋转图片
        Matrix m = new Matrix();
        // The rotation turns about the origin, and createBitmap moves the result back into view,
        // so at 90 or 270 degrees width and height swap: 400 by 300 becomes 300 by 400.
        m.postRotate(degree);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0,bm.getWidth(), bm.getHeight(), m,true);
        return resizedBitmap;
    }

    /**
     * 按目标宽度缩小读取图片，并按拍摄角度旋转
     *
     * @param fileaPath 图片路径
     * @param reqSize 目标宽度
     */
    public static Bitmap rotaingImage(String fileaPath, float reqSize) {
        File file = new File(fileaPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //1.得到旋转角度
        int degree = ImageUtil.readPictureDegree(file.getAbsolutePath());
        //2.压缩图片
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileaPath, opts);
        float imgWidth = opts.outWidth;
        float imgHeight = opts.outHeight;
        // The sample size is the width ratio rounded up: 3000 / 1080 = 2.78 gives 3, which the
        // decoder rounds down to the power of two 2, so the decoded width is 1500. Height plays no
        // part, and a file narrower than reqSize gives 1, which means full size.
        int ratio = (int) Math.ceil(imgWidth / reqSize);
        opts.inSampleSize = ratio;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(fileaPath, opts);
        // An empty or unreadable file decodes to null, and so does the result.
        if (bitmap == null) {
            return null;
        }
        //3.根据角度旋转图片
        Bitmap imageBm = ImageUtil.rotaingImageView(degree, bitmap);
        return imageBm;
    }

    public static void saveFile(Bitmap bm, String fileName)
            throws Exception {
        // Any file already at fileName is deleted, and the JPEG is then written to a new file at
        // the same path.
        File dirFile = new File(fileName);
        if (dirFile.exists()) {
            dirFile.delete();
        }
        File myCaptureFile = new File(fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        // Quality 100 is the highest JPEG setting; any write failure reaches the caller through
        // throws Exception.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
    }

    /**
     * Shorter circle-cropped load using the init defaults, with no resize options and no
     * tap-to-retry. The view and url must be non-null, since neither is checked and Uri.parse
     * throws on null.
     */
    public static void setImageRound(SimpleDraweeView simpleDraweeView, String url) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        if (loadResId != -1)
            builder.setPlaceholderImage(getDrawable(context,loadResId), ScalingUtils.ScaleType.FIT_XY);

        if (failResId != -1)
            builder.setFailureImage(getDrawable(context,failResId), ScalingUtils.ScaleType.FIT_XY);

        if (emptyResId != -1)
            builder.setRetryImage(getDrawable(context,emptyResId), ScalingUtils.ScaleType.FIT_XY);

        builder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        builder.setRoundingParams(roundingParams);

        simpleDraweeView.setHierarchy(builder.build());
        simpleDraweeView.setImageURI(Uri.parse(url));
    }

    /**
     * Inserts _s before the last dot, so a/pic.jpg becomes a/pic_s.jpg. If the last dot is in a
     * directory name, a.b/pic gives a_s.b/pic, and a name with no dot throws
     * StringIndexOutOfBoundsException because substring gets -1.
     */
    public static String getPicSmall(String picName) {
        int index = picName.lastIndexOf(".");
        String picNameBig = picName.substring(0, index);
        picNameBig += "_s";
        picNameBig += picName.substring(index, picName.length());
        return picNameBig;
    }

    /**
     * Copies an image already in Fresco's disk cache to the file that FileUtils.getImageFile
     * returns, and returns that file's path. The result is an empty string when the URL is not
     * cached or an IOException occurs.
     */
    public static String saveFile(String url) {
        String path = "";
        try {
            File f = getCachedImageOnDisk(Uri.parse(url));
            if (f != null) {
                File newPath = FileUtils.getImageFile();
                if (f.exists()) {
                    InputStream inStream = new FileInputStream(f); // 读入原文件
                    FileOutputStream fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1444];
                    int byteread = 0;
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                    inStream.close();
                }
                path = newPath.getPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Returns null unless the URI is non-null and its key is in the main or the small-image disk
     * cache; the main cache is checked first.
     */
    public static File getCachedImageOnDisk(Uri loadUri) {
        File localFile = null;
        if (loadUri != null && isImageDownloaded(loadUri)) {
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(loadUri), null);
            BinaryResource resource = null;
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                // Entries in Fresco's disk caches are file-backed, so the resource is cast to
                // FileBinaryResource to get at the file.
                localFile = ((FileBinaryResource) resource).getFile();
            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                localFile = ((FileBinaryResource) resource).getFile();
            }
        }
        return localFile;
    }

    /**
     * Checks only the two disk caches, not memory, and needs Fresco to be initialized, because
     * ImagePipelineFactory.getInstance fails before that.
     */
    public static boolean isImageDownloaded(Uri loadUri) {
        boolean isCached = false;
        if (loadUri != null) {
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(loadUri), null);
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey) ||
                    ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                isCached = true;
            }
        }
        return isCached;
    }
}
