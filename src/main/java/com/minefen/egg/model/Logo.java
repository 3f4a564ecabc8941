package com.minefen.egg.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * logo 类 ，需要显示33帧动画
 */
public class Logo {
	public static final int FRAME_NUM = 33;

	private int current;
	private Context context;
	
	public Logo(Context context) {
		this.context = context;
		current = 0;
	}

	/**
	 * Reads asset "logo/minefen_<n>.png" with n from 0 to 32, one per call. The counter advances
	 * before the file is opened, so a missing or unreadable frame still uses up its slot and
	 * returns null. After 33 calls it always returns null.
	 */
	public Bitmap nextFrame() {
		Bitmap image = null;
		if (current < FRAME_NUM) {
			try {
				AssetManager am = context.getAssets();
				InputStream is = am.open("logo/minefen_" + current++ + ".png");
				image = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
			}
		}
		return image;
	}

	public int getCurrent() {
		return current;
	}

	/**
	 * Setting 0 lets the logo animation play again.
	 */
	public void setCurrent(int current) {
		this.current = current;
	}
}
