/*
 * Holds one award item: its position, which of five pictures it shows, whether it has touched the
 * egg, a flicker counter and its movement state. The constructor decodes all five bitmaps at once,
 * and getAwardBitmap picks one by type, so changing the type needs no new decode. The counters are
 * plain getters and setters; this class never changes them itself. recycleBitmap frees all five
 * bitmaps together.
 */
package com.minefen.egg.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belriren.egg.R;

public class Award {
	
	/**
	 * Sets the size of awardBMArray, so valid types run from 0 to 4; any other type makes
	 * getAwardBitmap throw ArrayIndexOutOfBoundsException.
	 */
	public static final int TYPE_NUM = 5;
	private float X = 0;
	private float Y = 0;
	private int type;
	
	private Bitmap awardBMArray[];
	
	private boolean meetEgg = false;	//判断是否碰到蛋
	private int flickerCount = 0;		//显示刷新次数
	private int orientation = 0;
	private int moveCount = 0;		// 0:静止  满足条件就++，一边移动
	
	/**
	 * Math.random() is in [0,1), so each instance gets a value from 30 to 59; for example, 0.5
	 * gives (int) 45.0 = 45.
	 */
	private int moveStep = (int) (Math.random() * 30 + 30);	// 移动每一步所走的步数
	
	public Award(Resources resource) {
		awardBMArray = new Bitmap[TYPE_NUM];
		awardBMArray[0] = BitmapFactory.decodeResource(resource, R.drawable.award_0);
		awardBMArray[1] = BitmapFactory.decodeResource(resource, R.drawable.award_1);
		awardBMArray[2] = BitmapFactory.decodeResource(resource, R.drawable.award_2);
		awardBMArray[3] = BitmapFactory.decodeResource(resource, R.drawable.award_3);
		awardBMArray[4] = BitmapFactory.decodeResource(resource, R.drawable.award_4);
	}
	
	public Bitmap getAwardBitmap() {
		return awardBMArray[type];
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public boolean isMeetEgg() {
		return meetEgg;
	}

	public void setMeetEgg(boolean meetEgg) {
		this.meetEgg = meetEgg;
	}

	public int getFlickerCount() {
		return flickerCount;
	}

	public void setFlickerCount(int flickerCount) {
		this.flickerCount = flickerCount;
	}
	
	/**
	 * After this call, getAwardBitmap hands back recycled bitmaps that can no longer be drawn. The
	 * isRecycled check makes a repeated call harmless.
	 */
	public void recycleBitmap() {
		for (int i = 0; i < awardBMArray.length; i++) {
			if (!awardBMArray[i].isRecycled()) {
				awardBMArray[i].recycle();
			}
		}
	}
	
	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getMoveCount() {
		return moveCount;
	}

	public void setMoveCount(int moveCount) {
		this.moveCount = moveCount;
	}

	public int getMoveStep() {
		return moveStep;
	}

	public void setMoveStep(int moveStep) {
		this.moveStep = moveStep;
	}
}
