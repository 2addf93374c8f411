/*
 * Shows a Fresco image that can be zoomed and panned: the attacher it creates handles this view's
 * touches and keeps a matrix, and onDraw applies that matrix before the normal drawing.
 */
package cn.britenor.android.sportx.widget.photoview;

import android.content.Context;
import android.graphics.Canvas;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A SimpleDraweeView that can be zoomed and panned; the attacher's matrix is applied when drawing.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private final PhotoViewAttacher mAttacher;

    public PhotoDraweeView(Context context) {
        super(context);
        mAttacher = new PhotoViewAttacher(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring around concat keeps the zoom transform off the canvas once this
        // view has drawn.
        int saveCount = canvas.save();
        canvas.concat(mAttacher.getDrawMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }
}
