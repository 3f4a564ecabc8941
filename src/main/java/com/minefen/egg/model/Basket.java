/*
 * Holds one basket: its position, movement type and speed, direction, kind, a counter and a
 * looping animation. The constructor loads nothing, so setBasketAnimation must be called before
 * nextFrame or recycleBitmap, because both read the array.
 */
package com.minefen.egg.model;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * 篮子类
 * */
public class Basket {
	/*
	 * 篮子的移动类型
	 */
	public enum MoveType {
		STRAIGHT, OBLIQUE, WAVE, STATIC
	}
	/**移动的线路圆分多少份*/
	public static final int PI_DIVISION = 10;
	/* 
	 * 篮子的运动方向
	 */
	public enum Orientation {
		TO_LEFT, TO_RIGHT
	}
	/*
	 * 篮子的种类分类
	 */
	public enum Type {
		COMMON, SUPER, CUP
	}

	/* 篮子的初始高度 */
	private float Y = 150;

	/* 篮子出现的位置 */
	private float X = (float) ((Math.random() + 0.01) * 209);
	/**
	 * Index of the next frame in basketAnimation, which nextFrame advances.
	 */
	private int current = 0;

	/* 篮子的移动变化 */
	private MoveType moveType;
	private float moveSpeed = 0;
	
	/* 篮子的运动方向 */
	private Orientation orientation;
	
	/**使用斜线运动时控制方向*/
	private int ObliqueOrientation = 0;

	/* 篮子的动画 */
	private Bitmap[] basketAnimation;

	/* 篮子的种类 */
	private Type type;
	
	/**
	 * The field is public, so reading it directly skips the reset done in getCount.
	 */
	public int count = 0; 

	/**
	 * The resources argument is not used, and no frames are set here.
	 */
	public Basket(Resources resource) {
	}

	/**
	 * Returns frames in order and goes back to 0 without advancing. With 3 frames the calls return
	 * 0,1,2,0,0,1,2,0…, so frame 0 appears twice in each round after the first.
	 */
	public Bitmap nextFrame() {
		if (current >= basketAnimation.length) {
			current = 0;
			return basketAnimation[current];
		} else {
			return basketAnimation[current++];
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

	public MoveType getMoveType() {
		return moveType;
	}

	public void setMoveType(MoveType moveType) {
		this.moveType = moveType;
	}

	public float getMoveSpeed() {
		return moveSpeed;
	}

	public void setMoveSpeed(float moveSpeed) {
		this.moveSpeed = moveSpeed;
	}
	
	public Orientation getOrientation() {
		return orientation;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public int getObliqueOrientation() {
		return ObliqueOrientation;
	}

	public void setObliqueOrientation(int obliqueOrientation) {
		ObliqueOrientation = obliqueOrientation;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}
	
	// count 超过 20 时归零
	public int getCount() {
		// Any count above 20 is reset to 0 before it is returned, so the getter never returns more
		// than 20; for example, a count of 21 reads as 0 and stays 0.
		if(count>20)
			count = 0;
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**设置篮子动画帧数组*/
	public void setBasketAnimation(Bitmap[] basketAnimation) {
		this.basketAnimation = basketAnimation;
	}

	/**
	 * Recycles the very bitmaps passed to setBasketAnimation, so any other holder of those bitmaps
	 * loses them as well.
	 */
	public void recycleBitmap() {
		for (int i = 0; i < basketAnimation.length; i++) {
			if (!basketAnimation[i].isRecycled()) {
				basketAnimation[i].recycle();
			}
		}
	}
	
}
