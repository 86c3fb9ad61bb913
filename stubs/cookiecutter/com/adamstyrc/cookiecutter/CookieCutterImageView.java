// Stand-in for CookieCutter's CookieCutterImageView: a plain ImageView whose getCroppedBitmap returns the
// centre square of the shown image, masked to a circle for the HOLE shape (null when nothing is shown).
package com.adamstyrc.cookiecutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * getCroppedBitmap here always takes the centred square of the image at its own size,
 * circle-masked for HOLE, while the library's view lets the user pan and zoom the image under its
 * cutout and crops what lies inside.
 */
public class CookieCutterImageView extends ImageView {
    private final CookieCutterParams mParams = new CookieCutterParams();

    public CookieCutterImageView(Context context) {
        super(context);
    }

    public CookieCutterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CookieCutterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CookieCutterParams getParams() {
        return mParams;
    }

    /** Shows the image read from the URI through the content resolver (nothing if it can't be read). */
    @Override
    public void setImageURI(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException | RuntimeException e) {
            setImageDrawable(null);
        }
    }

    public Bitmap getCroppedBitmap() {
        Bitmap source = shownBitmap();
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - side) / 2;
        int top = (source.getHeight() - side) / 2;
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mParams.getShape() == CookieCutterShape.HOLE) {
            canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(source, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
        return out;
    }

    private Bitmap shownBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
