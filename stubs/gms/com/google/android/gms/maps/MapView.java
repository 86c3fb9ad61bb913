// Stand-in for Google Maps' MapView (no map renderer here): a plain FrameLayout usable in layouts that
// owns one recording GoogleMap, hands it to getMapAsync callbacks on the main looper, and paints a flat
// background with a dot at the centre while the map has markers.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GoogleMap mMap = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    });

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xDF));
        mMarkerPaint.setColor(Color.rgb(0xEA, 0x43, 0x35));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mMap.getMarkers().isEmpty()) {
            float radius = Math.min(getWidth(), getHeight()) / 16f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mMarkerPaint);
        }
    }
}
