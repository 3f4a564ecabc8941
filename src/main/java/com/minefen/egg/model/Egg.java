/*
 * Holds the player's egg: its position, its remaining lives (starting from GameUtils.EGG_LIFE),
 * the basket it belongs to, and three sets of images. These are a five-frame jump loop, a
 * one-frame fall-to-ground animation and a still image for a falling egg, all decoded in the
 * constructor. setLife stores any value without bounds, and whichBasket is null until
 * setWhichBasket is called.
 */
package com.minefen.egg.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belriren.egg.R;
import com.minefen.egg.util.GameUtils;

/**
 * 鸡蛋类
 */
public class Egg {
	/** 鸡蛋的位置 */
	private float X = 0;
	private float Y = 0;

	/** 鸡蛋的当前渲染到那一帧 */
	private int jumpCurrent = 0;	//鸡蛋跳动的动画
	/**
	 * With a single frame, nextDownFrame returns downAnimation[0] on every call. The index goes
	 * 0→1, then it is reset to 0 without advancing, and the two steps repeat.
	 */
	private int downCurrent = 0;	//鸡蛋掉在地上的动画
	
	/** 鸡蛋命数 */
	private int life = GameUtils.EGG_LIFE;
	
	/** 跳动鸡蛋动画 */
	public final static int JUMP_EGG_FRAME_NUM = 5;
	private Bitmap[] jumpAnimation;
	
	/** 鸡蛋摔到地上的动画 */
	public final static int DOWN_EGG_FRAME_NUM = 1;
	private Bitmap[] downAnimation;
	
	/** 鸡蛋掉下的图片 */
	private Bitmap eggBitmap;
	
	/**
	 * 鸡蛋所在的篮子 
	 */
	private Basket whichBasket;

	public Egg(Resources resource) {
		jumpAnimation = new Bitmap[JUMP_EGG_FRAME_NUM];
		jumpAnimation[0] = BitmapFactory.decodeResource(resource, R.drawable.egg_jump_0);
		jumpAnimation[1] = BitmapFactory.decodeResource(resource, R.drawable.egg_jump_1);
		jumpAnimation[2] = BitmapFactory.decodeResource(resource, R.drawable.egg_jump_2);
		jumpAnimation[3] = BitmapFactory.decodeResource(resource, R.drawable.egg_jump_3);
		jumpAnimation[4] = BitmapFactory.decodeResource(resource, R.drawable.egg_jump_4);
		
		downAnimation = new Bitmap[DOWN_EGG_FRAME_NUM];
		downAnimation[0] = BitmapFactory.decodeResource(resource, R.drawable.egg_down);
		
		eggBitmap = BitmapFactory.decodeResource(resource, R.drawable.egg);
	}

	/**
	 * Returns jump frames 0,1,2,3,4, then resets and returns 0 without advancing, giving
	 * 0,1,2,3,4,0,0,1…
	 */
	public Bitmap nextJumpFrame() {
		if (jumpCurrent >= JUMP_EGG_FRAME_NUM) {
			jumpCurrent = 0;
			return jumpAnimation[jumpCurrent];
		} else {
			return jumpAnimation[jumpCurrent++];
		}
	}

	public Bitmap nextDownFrame() {
		if (downCurrent >= DOWN_EGG_FRAME_NUM) {
			downCurrent = 0;
			return downAnimation[downCurrent];
		} else {
			return downAnimation[downCurrent++];
		}
	}
	
	public Bitmap getEggBitmap() {
		return eggBitmap;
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

	public int getLife() {
		return life;
	}

	public void setLife(int life) {
		this.life = life;
	}

	public Basket getWhichBasket() {
		return whichBasket;
	}

	/**
	 * Stores only a reference, so later changes to that Basket are seen through getWhichBasket.
	 */
	public void setWhichBasket(Basket whichBasket) {
		this.whichBasket = whichBasket;
	}
}
