/*
 * Holds a cloud that drifts across the start menu: a position and a three-frame animation decoded
 * in the constructor. nextFrame cycles through the frames and returns 0,1,2,0,0,1,2…, because the
 * call that wraps around resets the index but does not advance it.
 */
package com.minefen.egg.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belriren.egg.R;

/**
 * 在开始菜单中，飞过的云
 */
public class CloudStart {
	private static final int CLOUD_FRAME_NUM = 3;
	private float X = 0;
	private float Y = 0;
	private int current = 0;
	private Bitmap[] cloudAnimation;

	public CloudStart(Resources resource) {
		cloudAnimation = new Bitmap[CLOUD_FRAME_NUM];
		cloudAnimation[0] = BitmapFactory.decodeResource(resource, R.drawable.start_cloud_0);
		cloudAnimation[1] = BitmapFactory.decodeResource(resource, R.drawable.start_cloud_1);
		cloudAnimation[2] = BitmapFactory.decodeResource(resource, R.drawable.start_cloud_2);
	}

	public Bitmap nextFrame() {
		if (current >= CLOUD_FRAME_NUM) {
			current = 0;
			return cloudAnimation[current];
		} else {
			return cloudAnimation[current++];
		}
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
}
