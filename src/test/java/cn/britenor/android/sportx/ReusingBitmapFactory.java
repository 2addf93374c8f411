package cn.britenor.android.sportx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

/**
 * Under legacy graphics, decodes into the bitmap that the options name for reuse (inBitmap), as
 * Android does: Robolectric's legacy BitmapFactory returns a new bitmap instead, and Fresco's decoder
 * drops a picture decoded so.
 */
@Implements(value = BitmapFactory.class, shadowPicker = ReusingBitmapFactory.Picker.class)
public class ReusingBitmapFactory extends ShadowBitmapFactory {
    /** Native graphics decodes as Android does and keeps its own shadow. */
    public static class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ReusingBitmapFactory.class, ShadowNativeBitmapFactory.class);
        }
    }

    @Implementation
    protected static Bitmap decodeStream(InputStream stream, Rect padding, BitmapFactory.Options options) {
        Bitmap decoded = ShadowBitmapFactory.decodeStream(stream, padding, options);
        if (decoded == null || options == null || options.inBitmap == null) {
            return decoded;
        }
        options.inBitmap.reconfigure(decoded.getWidth(), decoded.getHeight(), decoded.getConfig());
        return options.inBitmap;
    }
}
