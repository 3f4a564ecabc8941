/*
 * Runs a vertical egg-jumping game on a SurfaceView: the egg rests in the lowest of a stack of
 * moving baskets and, on touch, jumps and falls, scoring when it lands in a higher basket and
 * losing a life when it drops off screen. surfaceCreated resets all state through initial() and
 * starts a draw thread whose loop spawns clouds and awards, then draws background, awards,
 * baskets, egg and clouds in that order about every 50 ms plus draw time. The basket, cloud and
 * award lists, egg state, score and level count are shared by that thread and the public entry
 * points triggerTouch, setPause and gameBack. Victory or game over is posted through a Handler,
 * whose endGame stops and joins the draw thread, frees bitmaps, saves a weighted score to a
 * top-ten list in SharedPreferences and opens the end screen.
 */
package com.minefen.egg.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belriren.egg.EggsMainActivity;
import com.belriren.egg.R;
import com.minefen.egg.model.Award;
import com.minefen.egg.model.Basket;
import com.minefen.egg.model.Basket.MoveType;
import com.minefen.egg.model.Basket.Orientation;
import com.minefen.egg.model.Basket.Type;
import com.minefen.egg.model.Cloud;
import com.minefen.egg.model.Egg;
import com.minefen.egg.util.GameUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EggsView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * JUMP_A is computed once from JUMP_V at class load (26 / 13 = 2.0); assigning JUMP_V later
	 * leaves JUMP_A unchanged. These public statics are shared by every instance.
	 */
	public static float JUMP_V = 26.0f;
	private static final int JUMP_COUNT = 13;
	public static float JUMP_A = JUMP_V / JUMP_COUNT;
	/**
	 * Vertical pixels per pixel of horizontal travel for OBLIQUE baskets; at MIDDLE speed 4 a
	 * basket moves 4 × 0.29 = 1.16 px up or down per frame.
	 */
	private static final float SPAN_OBLIQUE = 0.29f;
	public static float SPAN_PER_DOWN = 0.5f;
	
	/**
	 * Threshold for basketDownCount: one unit scrolls the stack by one slot, twice this value by
	 * two. The counter rises once per basket per frame, so the scroll length depends on the list
	 * size, as traced in basketDraw.
	 */
	private static final int BASKET_MOVE_TO_NEXT = 60;
	
	/**
	 * Horizontal basket speeds in pixels per frame, picked per difficulty in basketGenerate.
	 */
	private static final float SLOW = 2.0f;
	private static final float MIDDLE = 4.0f;
	private static final float FAST = 6.0f;
	
	private static final float CLOUD_SPEED = 1.0f;
	private static final float AWARD_SPEED = 0.5f;
	
	private static final int BACKGROUND_SUN_FRAME_NUM = 5;
	
	private Context context;
	
	private SurfaceHolder holder;
	
	/**
	 * Set per difficulty in initial(): levelEnd is the levelCount that wins, cloudSize caps
	 * cloudBuffer, and meetOffset is the horizontal half-width of the landing window in
	 * fallIntoBasket.
	 */
	private int levelEnd;
	private int cloudSize;
	private int meetOffset;
	
	private EggsMainActivity activity;
	
	/**
	 * Baskets are ordered top to bottom: index 0 is the highest and newest, the last index the
	 * lowest, where the egg starts. New baskets are inserted at 0 and the last is removed.
	 */
	private List<Basket> basketBuffer;
	private List<Cloud> cloudBuffer;
	private List<Award> awardBuffer;
	
	private Thread gameThread;
	
	private Bitmap backgroundBitmap;
	
	private Bitmap backgroundSunNormal;
	private Bitmap backgroundSunSad;
	private Bitmap backgroundSunSmile;
	
	private Bitmap backgroundDownCloud;
	private Bitmap backgroundLife;
	
	private Bitmap[] backgroundSunAnimation;
	
	private Egg egg;
	
	private SharedPreferences eggPref;
	private SharedPreferences.Editor prefEditor;
	
	private int difficulty;
	
	private int levelCount;
	private int score;
	
	private Paint paint;
	
	/**
	 * Either BASKET_MOVE_TO_NEXT or twice it, chosen when the egg lands; it decides whether the
	 * stack scrolls one slot or two.
	 */
	private int basketShouldDown;
	
	/**
	 * Shared by all jump players; stops and releases whichever MediaPlayer finished, so each
	 * player is freed after it plays once.
	 */
	private OnCompletionListener completionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp)
		{
			mp.stop();
			mp.release();
		}
	};
	
	private enum EggStateEnum
	{
		JUMP, 
		DOWN, 
		IN_BASKET, 
		DISAPPEAR;
	};
	
	/**
	 * Coefficient of the quadratic term of the jump; a smaller value gives a higher jump. Set from
	 * the resting basket's type in eggJump.
	 */
	private float spanPerJump = 0.5f;
	
	/**
	 * Pause timestamps from SystemClock.uptimeMillis; totalPauseTime sums every paused span.
	 */
	private long pauseStartTime;
	private long pauseEndTime;
	private long totalPauseTime = 0;
	
	private int jumpDegree = 0;
	private int downDegree = 0;
	
	/**
	 * current indexes backgroundSunAnimation, advancing on each landing and wrapping at
	 * BACKGROUND_SUN_FRAME_NUM; count is the loop counter, set to 1 in initial(), that
	 * awardGenerate reads.
	 */
	private int current = 0;
	private long count;
	
	private float jumpStartY = 0;
	private float downStartY = 0;
	
	private EggStateEnum eggState;
	/**
	 * Volatile because setPause writes it from the caller's thread while the draw thread reads it
	 * on each pass.
	 */
	private volatile boolean pause = false;
	/**
	 * True while the stack scrolls after a landing; it blocks jumps and makes
	 * calculateBasketPosition shift baskets down.
	 */
	private boolean basketDown = false;
	/**
	 * When true, the next top insert in basketDraw is the cup instead of a regular basket.
	 */
	private boolean shouldCupAppear = false;
	
	private int basketDownCount = 0;
	
	private float screenHeight;
	private float ratio = 0;         //Score multiplier for the difficulty
	
	public EggsView(Context context)
	{
		super(context);
		this.context = context;
		
		holder = this.getHolder();
		holder.addCallback(this);
		
		// The view must be created by an EggsMainActivity; any other Context fails this cast with
		// ClassCastException.
		activity = (EggsMainActivity) context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The bottom 50 px are excluded; screenHeight is the floor used for the sun face, the fall
		// limits, award and cloud removal and the bottom strip.
		screenHeight = dm.heightPixels - 50;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
	}

	/**
	 * Each new surface restarts the game: initial() rebuilds every list, bitmap and the egg before
	 * a fresh draw thread starts, so the thread never sees half-built state.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		initial();
		GameDrawRunnable gameRunnable = new GameDrawRunnable(holder);
		gameThread = new Thread(gameRunnable);
		gameThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Thread.interrupted() tests and clears the calling thread's own flag, not gameThread's;
		// the draw thread is interrupted only when the caller's flag was clear.
		if (!Thread.interrupted())
		{
			gameThread.interrupt();
		}
	}
	
	/**
	 * Resets all state for a new round and decodes the view's bitmaps. It must run before the draw
	 * thread starts, because every draw method reads the lists, bitmaps and egg made here.
	 */
	private void initial()
	{
		basketBuffer = new ArrayList<Basket>();
		cloudBuffer = new ArrayList<Cloud>();
		awardBuffer = new ArrayList<Award>();
		eggPref = context.getSharedPreferences("eggSharedPreferences", Context.MODE_PRIVATE);
		prefEditor = eggPref.edit();
		
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/comic.ttf");
		paint = new Paint();
		paint.setColor(GameUtils.COLOR_ORANGE);
		paint.setTextSize(20f);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setTypeface(typeface);
		
		backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.option_background);
		
		backgroundSunNormal = BitmapFactory.decodeResource(getResources(), R.drawable.background_sun_normal);
		backgroundSunSad = BitmapFactory.decodeResource(getResources(), R.drawable.background_sun_sad);
		backgroundSunSmile = BitmapFactory.decodeResource(getResources(), R.drawable.background_sun_smile);
		
		backgroundDownCloud = BitmapFactory.decodeResource(getResources(), R.drawable.background_down_cloud);
		backgroundLife = BitmapFactory.decodeResource(getResources(), R.drawable.background_egg_life);
		
		backgroundSunAnimation = new Bitmap[BACKGROUND_SUN_FRAME_NUM];
		backgroundSunAnimation[0] = BitmapFactory.decodeResource(getResources(), R.drawable.background_sun_0);
		backgroundSunAnimation[1] = BitmapFactory.decodeResource(getResources(), R.drawable.background_sun_2);
		backgroundSunAnimation[2] = BitmapFactory.decodeResource(getResources(), R.drawable.background_sun_4);
		backgroundSunAnimation[3] = BitmapFactory.decodeResource(getResources(), R.drawable.background_sun_6);
		backgroundSunAnimation[4] = BitmapFactory.decodeResource(getResources(), R.drawable.background_sun_8);
		
		levelCount = 0;
		score = 0;
		basketDownCount = 0;
		basketShouldDown = BASKET_MOVE_TO_NEXT;
		spanPerJump = 0.5f;
		totalPauseTime = 0;
		current = 0;
		count = 1;
		
		// A stored value matching no case leaves levelEnd, cloudSize, ratio and meetOffset
		// unchanged, which are zero on a first run.
		difficulty = eggPref.getInt("gameDifficulty", GameUtils.SIMPLE);
		switch (difficulty)
		{
			case GameUtils.NIGHTMARE:
			{
				levelEnd = 100;
				cloudSize = 20;
				ratio = 2.0f;
				meetOffset = 15;
				break;
			}
			case GameUtils.HARD:
			{
				levelEnd = 50;
				cloudSize = 15;
				ratio = 1.5f;
				meetOffset = 15;
				break;
			}
			case GameUtils.MIDDLE:
			{
				levelEnd = 25;
				cloudSize = 10;
				ratio = 1.2f;
				meetOffset = 18;
				break;
			}
			case GameUtils.SIMPLE:
			{
				levelEnd = 10;
				cloudSize = 5;
				ratio = 1.0f;
				meetOffset = 20;
				break;
			}
		}
		
		pause = false;
		basketDown = false;
		shouldCupAppear = false;
		egg = null;
		egg = new Egg(getResources());
		
		// basketGenerate reads the current last basket's orientation, so the list is filled one at
		// a time: the first basket picks a random side and each next takes the opposite.
		basketBuffer.clear();
		for (int i = 0; i < 3; i++)
		{
			basketBuffer.add(basketGenerate());
		}
		
		// Spaces the three starting baskets 100 px apart, index 2 lowest.
		basketBuffer.get(1).setY(basketBuffer.get(1).getY() + 100.0f);
		basketBuffer.get(2).setY(basketBuffer.get(2).getY() + 200.0f);
		
		cloudBuffer.clear();
		awardBuffer.clear();
		
		egg.setWhichBasket(basketBuffer.get(basketBuffer.size() - 1));
		setEggPosition();
		eggState = EggStateEnum.IN_BASKET;
	}
	
	/**
	 * Places the egg relative to its basket's top-left by type: COMMON at (+28, -25), SUPER at
	 * (+16, +0). A CUP basket matches no case, so the egg keeps its position.
	 */
	private void setEggPosition()
	{
		switch (egg.getWhichBasket().getType())
		{
			case COMMON:
			{
				egg.setX(egg.getWhichBasket().getX() + 28);
				egg.setY(egg.getWhichBasket().getY() - 25);
				break;
			}
			case SUPER:
			{
				egg.setX(egg.getWhichBasket().getX() + 16);
				egg.setY(egg.getWhichBasket().getY());
				break;
			}
		}
	}
	
	/**
	 * Builds one regular basket: speed and move type come from the difficulty, and its side is
	 * opposite to the basket currently last in basketBuffer.
	 */
	private Basket basketGenerate()
	{
		Basket basket = new Basket(getResources());
		
		double rand = 0;
		//Set move speed and move type
		switch (difficulty)
		{
			// NIGHTMARE splits each draw 25/50/25: speed SLOW, MIDDLE or FAST, and move WAVE,
			// OBLIQUE or STRAIGHT.
			case GameUtils.NIGHTMARE:
			{
				rand = Math.random();
				if (rand <= 0.25)
				{
					basket.setMoveSpeed(SLOW);
				}
				else if (0.25 < rand && rand < 0.75)
				{
					basket.setMoveSpeed(MIDDLE);
				}
				else
				{
					basket.setMoveSpeed(FAST);
				}
				rand = Math.random();
				if (rand <= 0.25)
				{
					basket.setMoveType(MoveType.WAVE);
				}
				else if (0.25 < rand && rand < 0.75)
				{
					basket.setMoveType(MoveType.OBLIQUE);
				}
				else
				{
					basket.setMoveType(MoveType.STRAIGHT);
				}
				break;
			}
			// HARD gives about a third SLOW and the rest MIDDLE, and an even split of STRAIGHT and
			// OBLIQUE.
			case GameUtils.HARD:
			{
				if (Math.random() < 0.34)
				{
					basket.setMoveSpeed(SLOW);
				}
				else
				{
					basket.setMoveSpeed(MIDDLE);
				}
				if (Math.random() < 0.5)
				{
					basket.setMoveType(MoveType.STRAIGHT);
				}
				else
				{
					basket.setMoveType(MoveType.OBLIQUE);
				}
				break;
			}
			case GameUtils.MIDDLE:
			{
				if (Math.random() < 0.5)
				{
					basket.setMoveSpeed(SLOW);
				}
				else
				{
					basket.setMoveSpeed(MIDDLE);
				}
				basket.setMoveType(MoveType.STRAIGHT);
				break;
			}
			case GameUtils.SIMPLE:
			{
				basket.setMoveSpeed(SLOW);
				basket.setMoveType(MoveType.STRAIGHT);
				break;
			}
		}
		
		// A TO_LEFT basket starts at x = 209, the right bound calculateBasketPosition clamps to; a
		// TO_RIGHT basket keeps the x that Basket's constructor gives it.
		if (basketBuffer.isEmpty())
		{
			if (Math.random() < 0.5)
			{
				basket.setOrientation(Orientation.TO_LEFT);
				basket.setX(209.0f);
			}
			else
			{
				basket.setOrientation(Orientation.TO_RIGHT);
			}
		}
		else
		{
			switch (basketBuffer.get(basketBuffer.size() - 1).getOrientation())
			{
				case TO_LEFT:
				{
					basket.setOrientation(Orientation.TO_RIGHT);
					break;
				}
				case TO_RIGHT:
				{
					basket.setOrientation(Orientation.TO_LEFT);
					basket.setX(209.0f);
					break;
				}
			}
		}
		
		// Shifts an OBLIQUE basket's start height by 30 - x × 60 / 209, which runs from 30 at x =
		// 0 to -30 at x = 209; a TO_LEFT basket at 209 gets y - 30, 30 px higher.
		if (basket.getMoveType().equals(MoveType.OBLIQUE))
		{
			switch (basket.getOrientation())
			{
				case TO_LEFT:
				{
					basket.setY(basket.getY() + (30.0f - basket.getX() * 60.0f / 209.0f));
					break;
				}
				case TO_RIGHT:
				{
					basket.setY(basket.getY() - (30.0f - basket.getX() * 60.0f / 209.0f));
					break;
				}
			}
		}
		
		
		// The cast truncates random × 10 to 0..9, so only 1 gives a SUPER basket: a 1 in 10
		// chance, otherwise COMMON.
		if ((int) (Math.random() * 10) != 1)
		{
			basket.setBasketAnimation(getCommonBasketAnimation());
			basket.setType(Type.COMMON);
		}
		else
		{
			basket.setBasketAnimation(getSuperBasketAnimation());
			basket.setType(Type.SUPER);
		}
		
		return basket;
	}
	
	/**
	 * The cup is the final target: fixed at (121, 100) and STATIC, a move type
	 * calculateBasketPosition has no case for, so it moves only when the stack scrolls.
	 */
	private Basket cupGenerate()
	{
		Basket basket = new Basket(getResources());
		basket.setX(121.0f);
		basket.setY(100.0f);
		basket.setMoveType(MoveType.STATIC);
		basket.setType(Type.CUP);
		basket.setBasketAnimation(getLastBasketAnimation());
		return basket;
	}
	
	private void cloudGenerate()
	{
		if (cloudBuffer.size() <= cloudSize)
		{
			// The chance per frame is 1 / difficulty, e.g. 1 in 20 on the 20 setting. Because the
			// size check uses <=, the list can reach cloudSize + 1.
			if ((int) (difficulty * Math.random()) == 1)
			{
				Cloud cloud = new Cloud(getResources());
				if (Math.random() < 0.5)
				{
					cloud.setOrientation(Cloud.Orientation.TO_LEFT);
				}
				else
				{
					cloud.setOrientation(Cloud.Orientation.TO_RIGHT);
				}
				// New clouds start at x in [0, 180) and y in [20, 180), drifting either way.
				cloud.setX((float)(180 * Math.random()));
				cloud.setY((float)(20 + 160 * Math.random()));
				cloud.setType((int) (Math.random() * Cloud.TYPE_NUM));
				cloudBuffer.add(cloud);
			}
		}
	}
	
	private void awardGenerate()
	{
		// count starts at 1 and the loop increments it after this call, so an award spawns on
		// every 100th loop pass, first when count reaches 100. Awards start at x in [30, 250), y
		// in [40, 110); orientation 0 drifts left, 1 right.
		if (count % 100 == 0)
		{
			Award award = new Award(getResources());
			award.setX((float) (30 + 220 * Math.random()));
			award.setY((float) (40 + 70 * Math.random()));
			award.setType((int) (Math.random() * Award.TYPE_NUM));
			award.setOrientation((Math.random() < 0.5 ? 0 : 1));
			awardBuffer.add(award);
		}
	}
	
	/**
	 * Starts a jump only when the egg rests in a basket and the stack is not scrolling; touches at
	 * other times are ignored.
	 */
	public void triggerTouch(float x, float y)
	{
		if (eggState.equals(EggStateEnum.IN_BASKET) && !basketDown)
		{
			eggJump();
		}
	}
	
	/**
	 * Runs on the handler's thread. It stops and joins the draw thread before freeing bitmaps,
	 * then stores (score + lives × 200) × ratio, e.g. (1000 + 2 × 200) × 1.5 = 2100, while the end
	 * screen receives the raw score and lives.
	 */
	private void endGame(int gameEndType)
	{
		gameThread.interrupt();
		recycleBitmap();
		insertScore((int)((score + egg.getLife() * 200) * ratio));
		activity.startEggsEndActivity(gameEndType, score, egg.getLife(), difficulty);
	}
	
	/**
	 * Stops the draw thread and frees the view's bitmaps when leaving the game; no score is
	 * stored.
	 */
	public void gameBack()
	{
		gameThread.interrupt();
		recycleBitmap();
	}
	
	private void recycleBitmap()
	{
		// The draw thread, interrupted by the caller, must have stopped before its bitmaps go.
		try
		{
			gameThread.join();
		}
		catch (InterruptedException e)
		{
			// The caught InterruptedException cleared the flag, so it is set again; recycling then
			// goes on without waiting further for the thread.
			Thread.currentThread().interrupt();
		}
		// Each bitmap is checked first, so a second call never recycles one twice.
		for (int i = 0; i < backgroundSunAnimation.length; i++)
		{
			if (!backgroundSunAnimation[i].isRecycled())
			{
				backgroundSunAnimation[i].recycle();
			}
		}
		
		if (!backgroundBitmap.isRecycled())
		{
			backgroundBitmap.recycle();
		}
		
		if (!backgroundSunNormal.isRecycled())
		{
			backgroundSunNormal.recycle();
		}
		if (!backgroundSunSad.isRecycled())
		{
			backgroundSunSad.recycle();
		}
		if (!backgroundSunSmile.isRecycled())
		{
			backgroundSunSmile.recycle();
		}
		
		if (!backgroundDownCloud.isRecycled())
		{
			backgroundDownCloud.recycle();
		}
		if (!backgroundLife.isRecycled())
		{
			backgroundLife.recycle();
		}

	}
	
	/**
	 * Sound plays only when the stored "voiceState" is 0, the default when unset. spanPerJump
	 * comes from the basket being left: COMMON 0.64 gives a short jump, SUPER 0.18 a much higher
	 * one, and jumpStartY anchors the parabola in eggDraw.
	 */
	private void eggJump()
	{
		if (eggPref.getInt("voiceState", 0) == 0)
		{
			playJumpSound();
		}
		switch (egg.getWhichBasket().getType())
		{
			case COMMON:
			{
				spanPerJump = 0.64f;
				break;
			}
			case SUPER:
			{
				spanPerJump = 0.18f;
				break;
			}
		}
		jumpStartY = egg.getY();
		eggState = EggStateEnum.JUMP;
		jumpDegree = 0;
	}
	
	/**
	 * The sun face shows the state: smiling while the stack scrolls, sad once the egg is below
	 * screenHeight, otherwise normal.
	 */
	private void backgroundDraw(Canvas canvas)
	{
		//Background bitmap
		canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		canvas.drawBitmap(backgroundSunAnimation[current], 0, 0, null);
		
		//sun bitmap
		if (basketDown)
		{
			canvas.drawBitmap(backgroundSunSmile, 112.5f, 0, null);
		}
		else if (egg.getY() > screenHeight)
		{
			canvas.drawBitmap(backgroundSunSad, 112.5f, 0, null);
		}
		else
		{
			canvas.drawBitmap(backgroundSunNormal, 112.5f, 0, null);
		}
		
		//Cloud bitmap
		canvas.drawBitmap(backgroundDownCloud, 0, screenHeight - 66.0f, null);
		//Life bitmap
		for (int i = 0; i < egg.getLife(); i++)
		{
			canvas.drawBitmap(backgroundLife, 10 + i * 25, screenHeight - 30.0f, null);
		}
		canvas.drawBitmap(backgroundLife, 10, screenHeight - 30.0f, null);
		//Score text
		canvas.drawText("Score: " + score, 190.0f, screenHeight - 10.0f, paint);
	}
	
	/**
	 * Moves every basket through calculateBasketPosition and draws those above y = 450; once a
	 * scroll has gone far enough it rotates the stack, inserting one or two baskets at the top and
	 * recycling and removing the lowest as many times.
	 */
	private void basketDraw(Canvas canvas)
	{
		if (basketBuffer.isEmpty())
		{
			return;
		}
		
		for (Basket i : basketBuffer)
		{
			calculateBasketPosition(i);
			if (i.getY() < 450)
			{
				canvas.drawBitmap(i.nextFrame(), i.getX(), i.getY(), null);
			}
		}
		// With three baskets the counter rises 3 per frame, so a 60 threshold is passed on frame
		// 21 (count 63) after 21 × 5 = 105 px of scroll, and 120 on frame 41 (count 123) after 205
		// px.
		if (basketDownCount > basketShouldDown)
		{
			basketDownCount = 0;
			basketDown = false;
			if (basketShouldDown == BASKET_MOVE_TO_NEXT)
			{
				if (!shouldCupAppear)
				{
					basketBuffer.add(0, basketGenerate());
					basketBuffer.get(basketBuffer.size() - 1).recycleBitmap();
					basketBuffer.remove(basketBuffer.size() - 1);
				}
				else
				{
					basketBuffer.add(0, cupGenerate());
					basketBuffer.get(basketBuffer.size() - 1).recycleBitmap();
					basketBuffer.remove(basketBuffer.size() - 1);
				}
			}
			else if (basketShouldDown == 2 * BASKET_MOVE_TO_NEXT)
			{
				basketBuffer.add(0, basketGenerate());
				basketBuffer.get(basketBuffer.size() - 1).recycleBitmap();
				basketBuffer.remove(basketBuffer.size() - 1);
				if (!shouldCupAppear)
				{
					basketBuffer.add(0, basketGenerate());
					basketBuffer.get(basketBuffer.size() - 1).recycleBitmap();
					basketBuffer.remove(basketBuffer.size() - 1);
				}
				else
				{
					basketBuffer.add(0, cupGenerate());
					basketBuffer.get(basketBuffer.size() - 1).recycleBitmap();
					basketBuffer.remove(basketBuffer.size() - 1);
				}
				basketBuffer.get(1).setY(basketBuffer.get(1).getY() + 100.0f);		
			}
		}
	}
	
	/**
	 * Collected awards flicker: drawn on even counts 0, 2, 4 and 6 with their value text every
	 * frame, then removed once the count passes 6, so seven frames in all.
	 */
	private void awardDraw(Canvas canvas)
	{
		if (awardBuffer.isEmpty())
		{
			return;
		}
		
		for (Iterator<Award> i = awardBuffer.iterator(); i.hasNext();)
		{
			Award award = i.next();
			if (award.isMeetEgg())
			{
				if (award.getFlickerCount() > 6)
				{
					award.recycleBitmap();
					i.remove();
					continue;
				}
				else
				{
					if (award.getFlickerCount() % 2 == 0)
					{
						canvas.drawBitmap(award.getAwardBitmap(), award.getX(), award.getY(), null);
					}
					canvas.drawText((award.getType() + 1) * 10 + "", award.getX(), award.getY(), paint);
					award.setFlickerCount(award.getFlickerCount() + 1);
				}
			}
			else
			{
				// Uncollected awards wander 1 px per frame for moveStep frames (30 to 89), then
				// turn. Going below x = 0 or above 269 clamps and reverses them with a longer run
				// of 150 to 209 frames.
				float x = award.getX();
				if (award.getOrientation() == 0)
				{
					if (award.getMoveCount() < award.getMoveStep())
					{
						x = award.getX() - 1.0f;
						award.setMoveCount(award.getMoveCount() + 1);
					}
					else
					{
						award.setMoveCount(0);
						award.setMoveStep(30 + (int) (Math.random() * 60));
						award.setOrientation(1 - award.getOrientation());
					}
				}
				else if (award.getOrientation() == 1)
				{
					if (award.getMoveCount() < award.getMoveStep())
					{
						x = award.getX() + 1.0f;
						award.setMoveCount(award.getMoveCount() + 1);
					}
					else
					{
						award.setMoveCount(0);
						award.setMoveStep(30 + (int) (Math.random() * 60));
						award.setOrientation(1 - award.getOrientation());
					}
				}
				if (x < 0)
				{
					award.setX(0);
					award.setOrientation(1);
					award.setMoveCount(0);
					award.setMoveStep(150 + (int) (Math.random() * 60));
				}
				else if (x > 269)
				{
					award.setX(269);
					award.setOrientation(0);
					award.setMoveCount(0);
					award.setMoveStep(150 + (int) (Math.random() * 60));
				}
				else
				{
					award.setX(x);
				}
				
				// Awards sink 0.5 px per frame and are freed and removed once the next step would
				// pass screenHeight.
				if (award.getY() + AWARD_SPEED > screenHeight)
				{
					award.recycleBitmap();
					i.remove();
				}
				else
				{
					canvas.drawBitmap(award.getAwardBitmap(), award.getX(), award.getY(), null);
					award.setY(award.getY() + AWARD_SPEED);
				}
			}

		}
	}
	
	/**
	 * Clouds drift 1 px per frame sideways and down; each is freed and removed once it would pass
	 * screenHeight, goes left of -140, or passes SCREEN_WIDTH on the right.
	 */
	private void cloudDraw(Canvas canvas)
	{
		if (cloudBuffer.isEmpty())
		{
			return;
		}
		for (Iterator<Cloud> i = cloudBuffer.iterator(); i.hasNext();)
		{
			Cloud cloud = i.next();
			if (cloud.getY() + CLOUD_SPEED > screenHeight)
			{
				cloud.recycleBitmap();
				i.remove();
			}
			else
			{
				canvas.drawBitmap(cloud.getCloudFrame(), cloud.getX(), cloud.getY(), null);

				float x = 0;
				switch (cloud.getOrientation())
				{
					case TO_LEFT:
					{
						x = cloud.getX() - CLOUD_SPEED;
						if (x < -140.0f)
						{
							cloud.recycleBitmap();
							i.remove();
						}
						else
						{
							cloud.setX(x);
						}
						break;
					}
					case TO_RIGHT:
					{
						x = cloud.getX() + CLOUD_SPEED;
						if (x > GameUtils.SCREEN_WIDTH)
						{
							cloud.recycleBitmap();
							i.remove();
						}
						else
						{
							cloud.setX(x);
						}
						break;
					}
				}
				cloud.setY(cloud.getY() + CLOUD_SPEED);
			}
		}
	}
	
	/**
	 * JUMP follows y = jumpStartY - (26d - spanPerJump × 2 × d²) for d = 0..12; DOWN then follows
	 * y = downStartY + 0.5 × 2 × d², i.e. d² px below the fall's start. Awards are tested in both
	 * states, baskets only while falling.
	 */
	private void eggDraw(Canvas canvas)
	{
		float y = 0;
		
		final Iterator<Award> awardIterator = awardBuffer.iterator();
		switch (eggState)
		{
			case JUMP:
			{
				// With COMMON's 0.64 the rise peaks near d = 26 / (2 × 0.64 × 2) ≈ 10.2, and d =
				// 12 is 312 - 184.32 = 127.68 px up; with SUPER's 0.18, d = 12 is 312 - 51.84 =
				// 260.16 px up and still rising.
				if (jumpDegree < JUMP_COUNT)
				{
					y = jumpStartY - (JUMP_V * jumpDegree - spanPerJump * JUMP_A * jumpDegree * jumpDegree);/////eggJump
					egg.setY(y);
					canvas.drawBitmap(egg.nextJumpFrame(), egg.getX(), egg.getY(), null);
					jumpDegree++;
				}
				else
				{
					// Once d reaches 13 the fall begins at the current height with downDegree 0,
					// so it starts at zero speed.
					jumpDegree = 0;
					eggState = EggStateEnum.DOWN;
					downDegree = 0;
					downStartY = egg.getY();
					canvas.drawBitmap(egg.nextJumpFrame(), egg.getX(), egg.getY(), null);
				}
				while (awardIterator.hasNext())
				{
					Award award = awardIterator.next();
					if (meetAward(egg, award))
					{
						score += (award.getType() + 1) * 10;
						canvas.drawText((award.getType() + 1) * 10 + "", award.getX(), award.getY(), paint);
						award.setMeetEgg(true);
					}
				}
				break;
			}
			case DOWN:
			{
				y = downStartY + SPAN_PER_DOWN * JUMP_A * downDegree * downDegree;
				
				while (awardIterator.hasNext())
				{
					Award award = awardIterator.next();
					if (meetAward(egg, award))
					{
						score += (award.getType() + 1) * 10;
						canvas.drawText((award.getType() + 1) * 10 + "", award.getX(), award.getY(), paint);
						award.setMeetEgg(true);
					}
				}
				
				// The loop stops before the last index, so the basket the egg left is never a
				// target. Landing in index 0, two slots up, adds 2 to levelCount; index 1 adds 1.
				for (int i = 0; i < basketBuffer.size() - 1; i++)
				{
					Basket basket = basketBuffer.get(i);
					if (fallIntoBasket(egg, basket))
					{
						eggState = EggStateEnum.IN_BASKET;
						egg.setWhichBasket(basket);
						
						if (i == 0)
						{
							levelCount += 2;
							// Levels left pick the scroll: more than 2 scrolls two slots; exactly
							// 2 scrolls two with the cup arriving second; exactly 1 scrolls one
							// and brings the cup. E.g. levelEnd 10 and levelCount 7 become 9,
							// leaving 1.
							if (levelEnd - levelCount == 1)
							{
								shouldCupAppear = true;
								basketShouldDown = BASKET_MOVE_TO_NEXT;
							}
							else if (levelEnd - levelCount == 2)
							{
								shouldCupAppear = true;
								basketShouldDown = 2 * BASKET_MOVE_TO_NEXT;
							}
							else if (levelEnd - levelCount > 2)
							{
								basketShouldDown = 2 * BASKET_MOVE_TO_NEXT;
							}
							basketDown = true;
						}
						else 
						if (i == 1)
						{
							// One slot up: more than 2 left scrolls one slot; exactly 2 left
							// scrolls one slot and brings the cup; fewer left does not scroll.
							levelCount++;
							if (levelEnd - levelCount == 2)
							{
								shouldCupAppear = true;
								basketDown = true;
								basketShouldDown = BASKET_MOVE_TO_NEXT;
							}
							else if (levelEnd - levelCount > 2)
							{
								basketDown = true;
								basketShouldDown = BASKET_MOVE_TO_NEXT;
							}
						}
						
						// Reaching levelEnd posts GAME_VICTORY and returns at once, skipping the
						// landing score and sun frame.
						if (levelCount >= levelEnd)
						{
							handler.sendEmptyMessage(GameUtils.GAME_VICTORY);
							return;
						}
						
						current++;
						if (current >= BACKGROUND_SUN_FRAME_NUM)
						{
							current = 0;
						}
						// Landing score is 100 for COMMON and 200 for SUPER; the cup adds nothing.
						switch (basket.getType())
						{
							case COMMON: score += 100; break;
							case SUPER: score += 200; break;
						}
					}
				}
				
				// Below screenHeight the egg keeps falling unseen for 700 px more. Past that it
				// returns to the basket it jumped from, e.g. 3 lives become 2, or with one life
				// left GAME_OVER is posted.
				if (y <= screenHeight)                    ////eggDown
				{
					canvas.drawBitmap(egg.nextDownFrame(), egg.getX(), egg.getY(), null);
					downDegree++;
					egg.setY(y);
				}
				else if (screenHeight < y && y <= screenHeight + 700)
				{
					downDegree++;
					egg.setY(y);
				}
				else if (screenHeight + 700 < y)     
				{
					downDegree = 0;
					if (egg.getLife() - 1 == 0)
					{
						egg.setLife(0);
						handler.sendEmptyMessage(GameUtils.GAME_OVER);
						return;
					}
					else
					{
						egg.setLife(egg.getLife() - 1);
						setEggPosition();
						eggState = EggStateEnum.IN_BASKET;
					}
				}
				break;
			}
			case IN_BASKET:
			{
				setEggPosition();
				canvas.drawBitmap(egg.getEggBitmap(), egg.getX(), egg.getY(), null);
				break;
			}
			case DISAPPEAR:
			{
				break;
			}
		}
	}

	/**
	 * Advances one basket by one frame; every move type bounces horizontally between x = 0 and
	 * 209, flipping orientation at the wall.
	 */
	private void calculateBasketPosition(Basket basket)
	{
		float x = 0;
		float y = 0;
		
		switch (basket.getMoveType())
		{
			case STRAIGHT:
			{
				switch (basket.getOrientation())
				{
					case TO_LEFT:
					{
						x = basket.getX() - basket.getMoveSpeed();
						if (x < 0.0f)
						{
							x = 0.0f;
							basket.setOrientation(Orientation.TO_RIGHT);
						}
						break;
					}
					case TO_RIGHT:
					{
						x = basket.getX() + basket.getMoveSpeed();
						if (x > 209.0f)
						{
							x = 209.0f;
							basket.setOrientation(Orientation.TO_LEFT);
						}
						break;
					}
				}
				basket.setX(x);
				break;
			}
			case OBLIQUE:
			{
				switch (basket.getOrientation())
				{
					case TO_LEFT:
					{
						x = basket.getX() - basket.getMoveSpeed();
						if (x < 0.0f)
						{
							x = 0.0f;
							basket.setOrientation(Orientation.TO_RIGHT);
							basket.setObliqueOrientation(1 - basket.getObliqueOrientation());
						}
						
						break;
					}
					case TO_RIGHT:
					{
						x = basket.getX() + basket.getMoveSpeed();
						if (x > 209.0f)
						{
							x = 209.0f;
							basket.setOrientation(Orientation.TO_LEFT);
							basket.setObliqueOrientation(1 - basket.getObliqueOrientation());
						}
						break;
					}
				}
				// obliqueOrientation 0 moves down and 1 up, flipping on each wall bounce, which
				// gives a zigzag.
				if (basket.getObliqueOrientation() == 0)
				{
					y = basket.getY() + basket.getMoveSpeed() * SPAN_OBLIQUE;
				}
				else if (basket.getObliqueOrientation() == 1)
				{
					y = basket.getY() - basket.getMoveSpeed() * SPAN_OBLIQUE;
				}
				basket.setX(x);
				basket.setY(y);
				break;
			}
			case WAVE:
			{
				switch (basket.getOrientation())
				{
					case TO_LEFT:
					{
						x = basket.getX() - basket.getMoveSpeed();
						if (x < 0.0f)
						{
							x = 0.0f;
							basket.setOrientation(Orientation.TO_RIGHT);
						}
						break;
					}
					case TO_RIGHT:
					{
						x = basket.getX() + basket.getMoveSpeed();
						if (x > 209.0f)
						{
							x = 209.0f;
							basket.setOrientation(Orientation.TO_LEFT);
						}
						break;
					}
				}
				
				// Adds 4 × sin(0.1π × count), rounded to two decimals, each frame; count 5 gives
				// +4.00. The offsets repeat every 20 frames and sum to about zero per period, so
				// the basket bobs without drifting.
				BigDecimal tmp = new BigDecimal(4.0 * Math.sin(Math.PI * 0.1 * basket.getCount()));
				y = basket.getY() + tmp.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				basket.setCount(basket.getCount() + 1);
				basket.setX(x);
				basket.setY(y);
				break;
			}
		}
		
		// While the stack scrolls each basket drops 5 px per frame and the shared counter rises
		// once per basket, for basketDraw to compare with basketShouldDown.
		if (basketDown)
		{
			basketDownCount++;
			basket.setY(basket.getY() + 5.0f);
		}
	}
	
	private boolean fallIntoBasket(Egg egg, Basket basket)
	{
		float x_differ = 0;
		float y_differ = 0;
		
		// Each type has its own opening point from its top-left, compared with the egg's point at
		// (+27.5, +31.5). E.g. on SIMPLE (meetOffset 20), egg x 100 over a COMMON basket at x 50
		// gives 127.5 - 105.5 = 22, outside.
		switch (basket.getType())
		{
			case COMMON:
			{
				x_differ = (egg.getX() + 27.5f) - (basket.getX() + 55.5f);
				y_differ = (egg.getY() + 31.5f) - (basket.getY() + 25.0f);
				break;
			}
			case SUPER:
			{
				x_differ = (egg.getX() + 27.5f) - (basket.getX() + 42.5f);
				y_differ = (egg.getY() + 31.5f) - (basket.getY() + 41.0f);
				break;
			}
			case CUP:
			{
				x_differ = (egg.getX() + 27.5f) - (basket.getX() + 39.0f);
				y_differ = (egg.getY() + 31.5f) - (basket.getY() + 50.0f);
				break;
			}
		}

		// Compares the egg's centre point with the basket's opening. The window is strict: inside
		// ±meetOffset horizontally and ±10 px vertically.
		if (x_differ < meetOffset && x_differ > -meetOffset && y_differ < 10 && y_differ > -10)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * An award already collected never matches again, so each scores once; the hit box is ±20 px
	 * on both axes between the egg's point and the award's (+25.5, +25.5).
	 */
	private boolean meetAward(Egg egg, Award award)
	{
		if (award.isMeetEgg())
		{
			return false;
		}
		float x_differ = (egg.getX() + 27.5f) - (award.getX() + 25.5f);
		float y_differ = (egg.getY() + 31.5f) - (award.getY() + 25.5f);

		if (x_differ < 20 && x_differ > -20 && y_differ < 20 && y_differ > -20)
		{
			return true;
		}
		return false;
	}

	/**
	 * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
	 * view; the draw thread posts GAME_VICTORY or GAME_OVER here, and endGame then runs on that
	 * other thread, where it can join the draw thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			endGame(msg.what);
		}
	};
	
	class GameDrawRunnable implements Runnable
	{
		private SurfaceHolder holder;
		
		public GameDrawRunnable(SurfaceHolder holder)
		{
			this.holder = holder;
		}
		
		@Override
		public void run()
		{
			// Interruption is checked here and ends the sleep below. While paused, the loop skips
			// generation, the frame counter and drawing.
			while (!gameThread.isInterrupted())
			{
				if (pause)
				{
					continue;
				}
				// Spawning precedes drawing each pass; baskets move before eggDraw tests landings,
				// so a landing uses this frame's positions, and clouds are drawn last, over the
				// egg.
				cloudGenerate();
				awardGenerate();
				count++;
				synchronized (holder)
				{
					Canvas canvas = null;
					try
					{
						// The 50 ms sleep paces frames; an interrupt during it ends the loop
						// through the break below. Other exceptions from drawing are logged and
						// the loop goes on, and the finally posts any locked canvas either way.
						Thread.sleep(50);
						canvas = holder.lockCanvas(null);
						
						backgroundDraw(canvas);
						awardDraw(canvas);
						basketDraw(canvas);
						eggDraw(canvas);
						cloudDraw(canvas);
					}
					catch (InterruptedException e)
					{
						break;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						if (canvas != null)
						{
							holder.unlockCanvasAndPost(canvas);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Records only transitions: false to true stamps the start, true to false adds the span, e.g.
	 * paused at 10000 and resumed at 13500 adds 3500 ms. Repeating the same value changes no
	 * times.
	 */
	public void setPause(boolean pause)
	{
		if (this.pause == false && pause == true)
		{
			pauseStartTime = SystemClock.uptimeMillis();
		}
		else if (this.pause == true && pause == false)
		{
			pauseEndTime = SystemClock.uptimeMillis();
			totalPauseTime += (pauseEndTime - pauseStartTime);
		}
		this.pause = pause;
	}

	/**
	 * Keeps a leaderboard as JSON under "scoreJsonStr", sorted highest first and capped at ten
	 * entries, each tagged with the stored "userName" or "default".
	 */
	private void insertScore(int score)
	{
		String jsonStr = eggPref.getString("scoreJsonStr", "{\"scoreArray\":[]}");
		try
		{
			JSONObject scoreJson = new JSONObject(jsonStr);
			JSONArray scoreArray = scoreJson.getJSONArray("scoreArray");
			List<JSONObject> scoreList = new ArrayList<JSONObject>();
			
			if (scoreArray.length() != 0)
			{
				for (int i = 0; i < scoreArray.length(); i++)
				{
					scoreList.add(scoreArray.getJSONObject(i));
				}
				
				// A score above the lowest entry goes before the first entry it equals or beats,
				// so ties rank it higher: [500, 300, 200] plus 300 gives [500, 300 (new), 300,
				// 200]. Otherwise it is appended, and on a full list that eleventh entry is
				// trimmed at once.
				if (score > scoreList.get(scoreList.size() - 1).getInt("score"))
				{
					for (int i = 0; i < scoreList.size(); i++)
					{
						if (score >= scoreList.get(i).getInt("score"))
						{
							JSONObject njo = new JSONObject();
							njo.put("userName", eggPref.getString("userName", "default"));
							njo.put("score", score);
							scoreList.add(i, njo);
							break;
						}
					}
				}
				else
				{
					JSONObject njo = new JSONObject();
					njo.put("userName", eggPref.getString("userName", "default"));
					njo.put("score", score);
					scoreList.add(njo);
				}
				// One entry at most is added per call, so removing one keeps the list at ten.
				if (scoreList.size() > 10)
				{
					scoreList.remove(scoreList.size() - 1);
				}
			}
			else
			{
				JSONObject njo = new JSONObject();
				njo.put("userName", eggPref.getString("userName", "default"));
				njo.put("score", score);
				scoreList.add(njo);
			}
			JSONArray ja = new JSONArray();
			for (JSONObject jo : scoreList)
			{
				ja.put(jo);
			}
			scoreJson.put("scoreArray", ja);
			prefEditor.putString("scoreJsonStr", scoreJson.toString());
			prefEditor.commit();
		}
		catch (JSONException e)
		{
			// Every JSON call comes before putString, so on a JSONException nothing is written and
			// the stored list stays as it was.
			e.printStackTrace();
		}
	}
	
	private void playJumpSound()
	{
		// Each jump creates its own MediaPlayer on a new thread, and the completion listener stops
		// and releases the player that finished. Nothing plays when create fails.
		new Thread(new Runnable(){

			@Override
			public void run()
			{
				MediaPlayer player = MediaPlayer.create(context, R.raw.egg_jump);
				if (player != null)
				{
					player.setOnCompletionListener(completionListener);
					player.start();
				}
			}
			
		}).start();
	}
	
	/**
	 * Twelve frames: each of four images fills three consecutive slots. Every slot is decoded
	 * separately, giving twelve bitmaps per basket.
	 */
	private Bitmap[] getCommonBasketAnimation()
	{
		Bitmap[] basketAnimation = new Bitmap[12];
		
		basketAnimation[0] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_common_0);
		basketAnimation[1] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_common_0);
		basketAnimation[2] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_common_0);
		
		basketAnimation[3] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_common_1);
		basketAnimation[4] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_common_1);
		basketAnimation[5] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_common_1);
		
		basketAnimation[6] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_common_2);
		basketAnimation[7] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_common_2);
		basketAnimation[8] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_common_2);
		
		basketAnimation[9] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_common_3);
		basketAnimation[10] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_common_3);
		basketAnimation[11] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_common_3);
		
		return basketAnimation;
	}
	
	/**
	 * Four frames, one image each, for SUPER baskets.
	 */
	private Bitmap[] getSuperBasketAnimation()
	{
		Bitmap[] basketAnimation = new Bitmap[4];
		
		basketAnimation[0] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_super_0);
		basketAnimation[1] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_super_1);
		basketAnimation[2] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_super_2);
		basketAnimation[3] = BitmapFactory.decodeResource(getResources(), R.drawable.basket_super_3);
		
		return basketAnimation;
	}
	
	/**
	 * A single frame holding the cup image.
	 */
	private Bitmap[] getLastBasketAnimation()
	{
		Bitmap[] basketAnimation = new Bitmap[1];
		
		basketAnimation[0] = BitmapFactory.decodeResource(getResources(), R.drawable.game_cup);
		
		return basketAnimation;
	}


}
