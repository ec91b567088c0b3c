// Stands in for the map screen: the AMap 3D map SDK is not in this build, so instead of map tiles
// this shows the service's coordinates as text and a plain view marking the point.
package com.gallarex.ui.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.R;
import com.gallarex.base.BaseActivity;

/**
 * Where a service is (extras "lat" and "long", strings, from GoodsBuildActivity's address).
 */
public class PolylineActivity extends BaseActivity {

    private ImageView back;
    private TextView tv_title;
    private TextView tv_address;
    private PointView point_view;

    @Override
    public int getLayout() {
        return R.layout.activity_polyline;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        tv_address = findViewById(R.id.tv_address);
        point_view = findViewById(R.id.point_view);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("服务位置");
        // Both extras are strings and may be missing, blank or not numbers. parse turns each of
        // those into null.
        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("long");
        Double latitude = parse(lat);
        Double longitude = parse(lng);
        // Without both values the point view is hidden, so no grid is drawn around a made-up
        // point.
        if (latitude == null || longitude == null) {
            tv_address.setText("暂无位置信息");
            point_view.setVisibility(View.GONE);
            return;
        }
        tv_address.setText("纬度：" + latitude + "\n经度：" + longitude);
        point_view.setPoint(latitude, longitude);
    }

    /**
     * Trims before parsing, so " 30.5 " gives 30.5. Double.valueOf also accepts NaN and Infinity,
     * which come back as numbers, not null.
     */
    private static Double parse(String s) {
        try {
            return s == null || s.trim().equals("") ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A grid of latitude/longitude lines, one degree apart around the point, with the point marked
     * in the middle.
     */
    public static class PointView extends View {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private double latitude;
        private double longitude;
        private boolean hasPoint;

        public PointView(Context context) {
            this(context, null);
        }

        public PointView(Context context, AttributeSet attrs) {
            super(context, attrs);
            linePaint.setColor(Color.LTGRAY);
            linePaint.setStrokeWidth(2);
            textPaint.setColor(Color.GRAY);
            textPaint.setTextSize(28);
            pointPaint.setColor(getResources().getColor(R.color.main_color));
        }

        public void setPoint(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.hasPoint = true;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws nothing until setPoint has been called.
            if (!hasPoint) {
                return;
            }
            int w = getWidth();
            int h = getHeight();
            float cx = w / 2f;
            float cy = h / 2f;
            // One degree is a quarter of the shorter side; the lines sit on whole degrees.
            float unit = Math.min(w, h) / 4f;
            // Seven lines each way, on whole degrees from three below to three above the point.
            // For w 800 and h 1200, unit is 200, and longitude 116.4 puts the 116° line at x 400 +
            // (116 - 116.4) * 200 = 320.
            for (int d = -3; d <= 3; d++) {
                double lngLine = Math.floor(longitude) + d;
                float x = cx + (float) ((lngLine - longitude) * unit);
                canvas.drawLine(x, 0, x, h, linePaint);
                canvas.drawText((int) lngLine + "°", x + 4, h - 8, textPaint);
                double latLine = Math.floor(latitude) + d;
                float y = cy - (float) ((latLine - latitude) * unit);
                canvas.drawLine(0, y, w, y, linePaint);
                canvas.drawText((int) latLine + "°", 4, y - 4, textPaint);
            }
            // The point itself is always at the centre; the grid moves around it.
            canvas.drawCircle(cx, cy, 18, pointPaint);
        }
    }
}
