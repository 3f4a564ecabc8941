/*
 * Holds the images for the end screen: a button in normal and pressed form, a sun, its rays, a
 * background, and the game-over and victory pictures. The constructor decodes them all at once,
 * the getters return them unchanged, and recycleBitmap frees them together. After recycling, the
 * getters return bitmaps that can no longer be drawn.
 */
package com.minefen.egg.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belriren.egg.R;

/**游戏结束场景，模型*/
public class GameEnd {
	/** 按钮动画【正常图片，按下按钮后的图片】 */
	private Bitmap[] buttonAnimation;
	
	/**游戏结束或胜利时 太阳图*/
	private Bitmap sunBitmap;
	
	/**太阳射线图*/
	private Bitmap sunRadioBitmap;
	
	/**游戏背景*/
	private Bitmap background;
	
	/**游戏gameover*/
	private Bitmap gameOverBitmap;
	
	/**游戏胜利*/
	private Bitmap gameVictoryBitmap;
	
	
	public GameEnd(Resources resource) {
		buttonAnimation = new Bitmap[2];
		buttonAnimation[0] = BitmapFactory.decodeResource(resource, R.drawable.end_button);
		buttonAnimation[1] = BitmapFactory.decodeResource(resource, R.drawable.end_button_pressed);
		
		sunBitmap = BitmapFactory.decodeResource(resource, R.drawable.end_sun);
		
		// Uses the same drawable as GameStart's background, but each class decodes its own Bitmap,
		// so recycling this one leaves GameStart's copy usable.
		background = BitmapFactory.decodeResource(resource, R.drawable.option_background);
		
		gameOverBitmap = BitmapFactory.decodeResource(resource, R.drawable.end_game_over);
		
		gameVictoryBitmap = BitmapFactory.decodeResource(resource, R.drawable.end_game_victory);
		
		sunRadioBitmap = BitmapFactory.decodeResource(resource, R.drawable.end_sun_radio);
		
	}
	
	public Bitmap getSunBitmap() {
		return sunBitmap;
	}
	
	public Bitmap getGameOverBitmap() {
		return gameOverBitmap;
	}
	
	public Bitmap getGameVictoryBitmap() {
		return gameVictoryBitmap;
	}
	
	public Bitmap getSunRadioBitmap() {
		return sunRadioBitmap;
	}
	
	public Bitmap getBackground() {
		return background;
	}
	
	public Bitmap getButtonBitmap() {
		return buttonAnimation[0];
	}
	
	public Bitmap getButtonPressedBitmap() {
		return buttonAnimation[1];
	}
	
	/**
	 * Each bitmap is checked with isRecycled first, so calling this method a second time does
	 * nothing more.
	 */
	public void recycleBitmap() {
		for (int i = 0; i < buttonAnimation.length; i++) {
			if (!buttonAnimation[i].isRecycled()) {
				buttonAnimation[i].recycle();
			}
		}
		
		if (!background.isRecycled()) {
			background.recycle();
		}
		
		if (!gameOverBitmap.isRecycled()) {
			gameOverBitmap.recycle();
		}
		
		if (!gameVictoryBitmap.isRecycled()) {
			gameVictoryBitmap.recycle();
		}
		
		if (!sunBitmap.isRecycled()) {
			sunBitmap.recycle();
		}
		
		if (!sunRadioBitmap.isRecycled()) {
			sunRadioBitmap.recycle();
		}
	}
}
