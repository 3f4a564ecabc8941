/*
 * Holds the start menu images, a background, a large egg and a wind picture. The constructor
 * decodes them once and the getters return them. This class has no method to recycle them.
 */
package com.minefen.egg.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belriren.egg.R;

public class GameStart {
	public static final int CLOUD_FRAME_NUM = 3;
	
	/** 草坪、天空 */
	private Bitmap background;
	
	/** 巨大鸡蛋 */
	private Bitmap bigEgg;
	
	/** 风 */
	private Bitmap wind;
	
	public GameStart(Resources resource) {
		background = BitmapFactory.decodeResource(resource, R.drawable.option_background);
		bigEgg = BitmapFactory.decodeResource(resource, R.drawable.start_big_egg);
		wind = BitmapFactory.decodeResource(resource, R.drawable.start_wind);
	}
	
	public Bitmap getBackground() {
		return background;
	}
	
	public Bitmap getBigEgg() {
		return bigEgg;
	}
	
	public Bitmap getWind() {
		return wind;
	}
}
