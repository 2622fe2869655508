/*
 * A Glide transformation that rounds the corners of a bitmap. The constructor converts radius and
 * margin from dp to pixels. transform draws the source through a shader into a bitmap of the same
 * size, taken from the pool when it has one. getId includes both pixel values, so different
 * settings are cached separately.
 */
package com.raldemex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 图片圆角: radius 为圆角半径 (dp), margin 为四周留白 (dp).
 */
public class GlidTransformCorner extends BitmapTransformation {

	private float radius;
	private float margin;

	public GlidTransformCorner(Context context, float radius, float margin) {
		super(context);
		// For example, radius 5 dp at density 2 becomes 10 px.
		float density = context.getResources().getDisplayMetrics().density;
		this.radius = radius * density;
		this.margin = margin * density;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		int w = source.getWidth();
		int h = source.getHeight();
		// The result keeps the source size; outWidth and outHeight are not used.
		Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// With the shader, each pixel keeps its position in the source, so the margin cuts off a
		// strip on every edge rather than shrinking the image.
		new Canvas(result).drawRoundRect(new RectF(margin, margin, w - margin, h - margin), radius, radius, paint);
		return result;
	}

	@Override
	public String getId() {
		return "GlidTransformCorner(" + radius + "," + margin + ")";
	}
}
