package com.bribemex.corpcamera.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bribemex.corpcamera.R;
import com.bribemex.corpcamera.app.MyApplication;

import java.util.Random;

/**
 * Draws a validate code as a captcha picture: each character in its own colour, slightly moved
 * and turned, crossed by a few lines and sprinkled with dots. It touches no view, so it may run
 * off the UI thread.
 */
public final class ValidateCodeUtil
{
	private static final int BACKGROUND_COLOR = 0xFFEEEEEE;
	private static final int LINE_COUNT = 4;
	private static final int DOT_COUNT = 60;
	/**
	 * 字符最大旋转角度
	 */
	private static final int MAX_DEGREES = 20;

	private final Random mRandom = new Random();

	/**
	 * The picture's size comes from the dimens validate_code_image_width and
	 * validate_code_image_height.
	 */
	public Bitmap createValidateCodeBitMap(String code)
	{
		Resources res = MyApplication.getInstance().getResources();
		int width = res.getDimensionPixelSize(R.dimen.validate_code_image_width);
		int height = res.getDimensionPixelSize(R.dimen.validate_code_image_height);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(BACKGROUND_COLOR);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);
		paint.setTextSize(height * 0.65f);

		int len = code.length();
		float cellWidth = (float) width / len;
		float baseY = (height + paint.getTextSize() * 0.7f) / 2;
		for (int i = 0; i < len; i++)
		{
			float x = cellWidth * (i + 0.5f) + randomOffset(cellWidth / 6);
			float y = baseY + randomOffset(height / 10f);
			paint.setColor(randomDarkColor());
			canvas.save();
			canvas.rotate(mRandom.nextInt(MAX_DEGREES * 2 + 1) - MAX_DEGREES, x, y);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
			canvas.restore();
		}

		paint.setStrokeWidth(Math.max(1f, height / 30f));
		for (int i = 0; i < LINE_COUNT; i++)
		{
			paint.setColor(randomDarkColor());
			canvas.drawLine(mRandom.nextInt(width), mRandom.nextInt(height),
					mRandom.nextInt(width), mRandom.nextInt(height), paint);
		}

		paint.setStrokeWidth(Math.max(1f, height / 20f));
		for (int i = 0; i < DOT_COUNT; i++)
		{
			paint.setColor(randomDarkColor());
			canvas.drawPoint(mRandom.nextInt(width), mRandom.nextInt(height), paint);
		}

		return bitmap;
	}

	/**
	 * A value between -range and range.
	 */
	private float randomOffset(float range)
	{
		return (mRandom.nextFloat() * 2 - 1) * range;
	}

	/**
	 * Dark enough to read on the light background.
	 */
	private int randomDarkColor()
	{
		return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
	}
}
