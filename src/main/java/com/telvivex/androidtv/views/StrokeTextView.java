package com.telvivex.androidtv.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描边文字(飞屏): a one-line TextView that draws its text once as a dark outline, then normally on
 * top. ImageSpan faces in the text are drawn by the layout in both passes.
 */
public class StrokeTextView extends TextView {

	private static final int STROKE_COLOR = Color.BLACK;
	private float strokeWidth;

	public StrokeTextView(Context context) {
		super(context);
		init();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// One line at its natural width: the fly screen scrolls it across the screen.
		setSingleLine(true);
		// 3 dp in pixels, for example 9 px at density 3.0.
		strokeWidth = 3 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		// There is no layout before the first measure, and then only the normal text is drawn.
		if (layout != null) {
			TextPaint paint = getPaint();
			// super.onDraw draws with this same paint, so its style, width and color must be
			// restored after the outline pass.
			int color = paint.getColor();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(STROKE_COLOR);
			canvas.save();
			// This is the same offset TextView applies to its layout, so the outline lines up
			// under the fill.
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
			layout.draw(canvas);
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(color);
		}
		// Drawn last, so the fill covers the inner half of the stroke.
		super.onDraw(canvas);
	}
}
