/*
 * Plays a GIF from a raw resource in a loop. setMovieResource decodes it and records the start
 * time. onMeasure sizes the view to the movie once one is set, and onDraw picks the frame from the
 * elapsed time, draws it and asks for the next draw.
 */
package com.raldemex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 循环播放 res/raw 里的 GIF 动画.
 */
public class GifView extends View {

	private Movie movie;
	private long start;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int rawId) {
		movie = Movie.decodeStream(getResources().openRawResource(rawId));
		start = SystemClock.uptimeMillis();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		int duration = movie.duration();
		// The frame time wraps at the duration, so 2500 ms into a 1000 ms movie shows time 500. A
		// duration of 0 always shows time 0 and never divides by zero.
		movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0);
		movie.draw(canvas, 0, 0);
		// Invalidating from inside onDraw keeps frames coming for as long as the view is drawn.
		invalidate();
	}
}
