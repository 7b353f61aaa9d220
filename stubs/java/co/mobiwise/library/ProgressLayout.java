// Stand-in for the ProgressLayout library (not served here): a view whose background fills the
// given share of its width.
package co.mobiwise.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressLayout extends View {
    private final Paint paint = new Paint();
    private int progress;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub fixes the fill colour and ignores the view's XML attributes, which the library
        // reads for its colours.
        paint.setColor(Color.rgb(0xBB, 0xDE, 0xFB));
    }

    /** 0 to 100. */
    public void setCurrentProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** Stops at the current fill. */
    public void stop() {
    }

    /** Clears the fill. */
    public void cancel() {
        setCurrentProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
