package hearingaid.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView extends View {

    public byte[] waveform = null;

    public float[] linePoints;
    public final Paint paint = new Paint();

    public final Rect bounds = new Rect();

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(1.7f);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.equalizerSlider));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveform == null)
            return;

        // The buffer holds four floats per segment and grows only when the waveform gets longer.
        if (linePoints == null || linePoints.length < waveform.length * 4) {
            linePoints = new float[waveform.length * 4];
        }

        bounds.set(0, 0, getWidth(), getHeight());

        for (int i = 0; i < waveform.length - 1; i++) {
            // x uses integer division: a width of 1000 and 11 samples puts sample 3 at 300.
            linePoints[i * 4] = bounds.width() * i / (waveform.length - 1);
            // Adding 128 and casting flips the byte's top bit. With a height of 200, a sample of
            // -128 maps to 0 and y 100, the centre, while a sample of 0 maps to -128 and y 0.
            linePoints[i * 4 + 1] = (bounds.height() / 2)
                    + (((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128);
            linePoints[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
            linePoints[i * 4 + 3] = (bounds.height() / 2)
                    + (((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128);
        }
        // A single sample gives a count of 0, so nothing is drawn.
        canvas.drawLines(linePoints, 0, (waveform.length - 1) * 4, paint);
    }
}
