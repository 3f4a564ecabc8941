package com.minefen.egg.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belriren.egg.R;

/**
 * 游戏中飘过的云. Holds one bitmap per cloud type; type picks the one drawn.
 */
public class Cloud {
	/*
	 * 云的飘动方向
	 */
	public enum Orientation {
		TO_LEFT, TO_RIGHT
	}

	public static final int TYPE_NUM = 3;
	private float X = 0;
	private float Y = 0;
	/**
	 * Must stay within 0 to TYPE_NUM - 1, since getCloudFrame indexes the array with it.
	 */
	private int type;
	private Orientation orientation;

	private Bitmap cloudBMArray[];

	public Cloud(Resources resource) {
		cloudBMArray = new Bitmap[TYPE_NUM];
		cloudBMArray[0] = BitmapFactory.decodeResource(resource, R.drawable.cloud_0);
		cloudBMArray[1] = BitmapFactory.decodeResource(resource, R.drawable.cloud_1);
		cloudBMArray[2] = BitmapFactory.decodeResource(resource, R.drawable.cloud_2);
	}

	public Bitmap getCloudFrame() {
		return cloudBMArray[type];
	}

	public float getX() {
		return X;
	}

	public void setX(float x) {
		X = x;
	}

	public float getY() {
		return Y;
	}

	public void setY(float y) {
		Y = y;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	/**
	 * Skipping already recycled bitmaps makes a second call harmless.
	 */
	public void recycleBitmap() {
		for (int i = 0; i < cloudBMArray.length; i++) {
			if (!cloudBMArray[i].isRecycled()) {
				cloudBMArray[i].recycle();
			}
		}
	}
}
