/*
 * Shows the end-of-game screen on a SurfaceView. The constructor reads score, lives, difficulty
 * and end type from the launching activity's intent extras and turns the difficulty into a score
 * multiplier. Each time the surface is created, a background thread redraws about every 50 ms,
 * first sliding the sun down and then showing the score breakdown, the total (score + lives * 200)
 * * multiplier, and the buttons for the end type. Touches arrive through triggerTouch, which sets
 * a press flag the draw thread shows for one frame and then calls the activity to restart, advance
 * the level, or submit the total.
 */
package com.minefen.egg.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.belriren.egg.EggsEndActivity;
import com.belriren.egg.R;
import com.minefen.egg.model.GameEnd;
import com.minefen.egg.util.GameUtils;

public class GameEndView extends SurfaceView implements SurfaceHolder.Callback {
	
	public static final int SUBMIT_SUCCESS = 0;
	public static final int SUBMIT_FAIL = 1;
	
	private SurfaceHolder holder;
	private Paint paint;
	
	private Thread gameEndDrawThread;
	
	private int score;
	private int life;
	
	private int difficulty;
	
	private int gameEndType;
	private float ratio = 0f;
	
	private static final int SCORE_Y = 40;
	private static final int REPLAY_Y = 310;
	private static final int SUBMIT_Y = 360;
	private static final int BUTTON_X = 87;
	private static final int NEXT_Y = 410;
	
	private float sunY;
	
	private boolean replayPress = false;
	private boolean nextPress = false;
	private boolean submitPress = false;
	
	private volatile boolean pause = false;
	
	private EggsEndActivity activity;
	private GameEnd gameEnd;
	private SharedPreferences eggPref;
	private SharedPreferences.Editor prefEditor;
	
	/**
	 * Bound to the looper of the thread that constructs the view; it turns SUBMIT_SUCCESS and
	 * SUBMIT_FAIL messages into long toasts on the activity.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case GameEndView.SUBMIT_SUCCESS:
					Toast.makeText(activity, R.string.score_submit_success, Toast.LENGTH_LONG).show();
					break;
				case GameEndView.SUBMIT_FAIL:
					Toast.makeText(activity, R.string.score_submit_fail, Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
	
	public GameEndView(Context context){
		super(context);
		// The context must be an EggsEndActivity whose intent carries extras. A missing key reads
		// as 0, so an absent end type shows the game-over screen and an unrecognised difficulty
		// leaves ratio at 0, making every total 0.
		activity = (EggsEndActivity)context;
		holder = this.getHolder();
		holder.addCallback(this);
		eggPref = context.getSharedPreferences(GameUtils.EGG_PREF, Context.MODE_PRIVATE);
		prefEditor = eggPref.edit();
		gameEndType = activity.getIntent().getExtras().getInt(GameUtils.GAME_END_TYPE);
		score = activity.getIntent().getExtras().getInt(GameUtils.SCORE);
		life = activity.getIntent().getExtras().getInt(GameUtils.LIFE);
		difficulty = activity.getIntent().getExtras().getInt(GameUtils.DIFFICULTY);
		// ratio is a field because submitScorePressed reuses it to compute the submitted total;
		// it is set here so that a SUBMIT before the score shows sends that same total.
		switch(difficulty){
		case(GameUtils.NIGHTMARE):
			ratio = 2f;
			break;
		case(GameUtils.HARD):
			ratio = 1.5f;
			break;
		case(GameUtils.MIDDLE):
			ratio = 1.2f;
			break;
		case(GameUtils.SIMPLE):
			ratio = 1f;
			break;
		}
		sunY = 0;
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/comic.ttf");
		paint = new Paint();
		paint.setTextSize(18);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setTypeface(typeface);
		
		gameEnd = new GameEnd(context.getResources());
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(this.gameEndDrawThread != null){
			gameEndDrawThread = null;
		}
		GameEndDrawRunnable drawRunnable = new GameEndDrawRunnable(holder);
		gameEndDrawThread = new Thread(drawRunnable);
		gameEndDrawThread.start();
	}
	
	class GameEndDrawRunnable implements Runnable{
		private SurfaceHolder holder;
		public GameEndDrawRunnable(SurfaceHolder holder){
			this.holder = holder;
		}
		public void run(){
			// Runs until interrupted by surfaceDestroyed; an interrupt during the sleep throws,
			// and the catch below then ends the loop.
			while(!Thread.currentThread().isInterrupted()){
				// While paused nothing is drawn, and the loop goes straight back to checking the
				// pause and interrupt flags.
				if(pause){
					//Do nothing.
				}
				else{
					try {
						Thread.sleep(50);
						// If the surface is no longer available the canvas can be null, and the
						// exception that follows also stops the thread.
						Canvas canvas = holder.lockCanvas(null);
						canvas.drawBitmap(gameEnd.getBackground(), 0, 0, null);		
						// The sun falls 10 pixels per frame from 0, so after 14 frames of about 50
						// ms it rests at 140; from then on the score summary and buttons are
						// drawn.
						if(sunY < 140){
							canvas.drawBitmap(gameEnd.getSunBitmap(), 63, sunY, null);
							sunY += 10;
						}
						else{
							canvas.drawBitmap(gameEnd.getSunRadioBitmap(), 0, 0, null);	
							canvas.drawBitmap(gameEnd.getSunBitmap(), 63, sunY, null);
							paint.setColor(GameUtils.COLOR_ORANGE);
							paint.setTextSize(20f);
							canvas.drawText("Score =   "+score, 100, SCORE_Y, paint);	
							canvas.drawText("Life \ufffd\ufffd " + life + " =   " + life*200, 85, SCORE_Y + 30, paint);
							canvas.drawText("Difficulty =   "+ratio, 67, SCORE_Y + 60, paint);
							paint.setStrokeWidth(3);
							canvas.drawLine(45, SCORE_Y + 70, 270, SCORE_Y + 70, paint);
							// The total truncates toward zero: a score of 250 with 2 lives on
							// MIDDLE gives (250 + 400) * 1.2 = 780, the same figure
							// submitScorePressed sends.
							canvas.drawText("Total =   "+ (int)((score + life*200)*ratio), 110, SCORE_Y + 95, paint);
							paint.setColor(Color.LTGRAY);
							paint.setTextSize(18);
							switch(gameEndType){
								case(GameUtils.GAME_OVER):
									canvas.drawBitmap(gameEnd.getGameOverBitmap(), 0, 175+40, null);
									drawGameOverMenu(canvas);
									break;
								case(GameUtils.GAME_VICTORY):
									canvas.drawBitmap(gameEnd.getGameVictoryBitmap(), 0, 175 + 40, null);
									drawVictoryMenu(canvas);
									break;
								
							}
						}
	
						holder.unlockCanvasAndPost(canvas);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The interrupt ends the draw loop at its next check or sleep.
		gameEndDrawThread.interrupt();
		gameEnd.recycleBitmap();
	}
	
	/**
	 * Draws RETRY, SUBMIT and NEXT. A press flag set by the touch path shows its button pressed,
	 * with an orange label, for one frame and is then cleared.
	 */
	private void drawVictoryMenu(Canvas canvas){

		if(replayPress){
			canvas.drawBitmap(gameEnd.getButtonPressedBitmap(), BUTTON_X, REPLAY_Y, null);
			paint.setColor(GameUtils.COLOR_ORANGE);
			replayPress = false;
		}
		else{
			paint.setColor(Color.LTGRAY);
			canvas.drawBitmap(gameEnd.getButtonBitmap(), BUTTON_X, REPLAY_Y, null);
		}
		canvas.drawText(GameUtils.REPLAY, 127, REPLAY_Y + 37, paint);	
		
		if(submitPress){
			canvas.drawBitmap(gameEnd.getButtonPressedBitmap(), BUTTON_X, SUBMIT_Y, null);
			paint.setColor(GameUtils.COLOR_ORANGE);
			submitPress = false;
		}
		else{
			paint.setColor(Color.LTGRAY);
			canvas.drawBitmap(gameEnd.getButtonBitmap(), BUTTON_X, SUBMIT_Y, null);
		}
		canvas.drawText(GameUtils.SUBMIT, 122, SUBMIT_Y +37, paint);	
		
		if(nextPress){
			canvas.drawBitmap(gameEnd.getButtonPressedBitmap(), BUTTON_X, NEXT_Y, null);
			paint.setColor(GameUtils.COLOR_ORANGE);
			nextPress = false;
		}
		else{
			paint.setColor(Color.LTGRAY);
			canvas.drawBitmap(gameEnd.getButtonBitmap(), BUTTON_X, NEXT_Y, null);
		}
		canvas.drawText(GameUtils.NEXT, 132, NEXT_Y + 37, paint);	
	}
	
	/**
	 * Works like drawVictoryMenu but draws only RETRY and SUBMIT, with gray rather than light gray
	 * labels when idle.
	 */
	private void drawGameOverMenu(Canvas canvas){

		if(replayPress){
			canvas.drawBitmap(gameEnd.getButtonPressedBitmap(), BUTTON_X, REPLAY_Y, null);
			paint.setColor(GameUtils.COLOR_ORANGE);
			replayPress = false;
		}
		else{
			paint.setColor(Color.GRAY );
			canvas.drawBitmap(gameEnd.getButtonBitmap(), BUTTON_X, REPLAY_Y, null);
		}
		canvas.drawText(GameUtils.REPLAY, 127, REPLAY_Y + 37, paint);	
		
		if(submitPress){
			canvas.drawBitmap(gameEnd.getButtonPressedBitmap(), BUTTON_X, SUBMIT_Y, null);
			paint.setColor(GameUtils.COLOR_ORANGE);
			submitPress = false;
		}
		else{
			paint.setColor(Color.GRAY );
			canvas.drawBitmap(gameEnd.getButtonBitmap(), BUTTON_X, SUBMIT_Y, null);
		}
		canvas.drawText(GameUtils.SUBMIT, 122, SUBMIT_Y +37, paint);	
	}
	
	/**
	 * Hit-tests on y only and ignores x. Each button owns the 50-pixel band below its top edge,
	 * with exclusive bounds, so y = 385 is SUBMIT and y = 360 exactly hits nothing. The NEXT band,
	 * 410 to 460, is checked only after a victory.
	 */
	public void triggerTouch(float x, float y){
		switch(gameEndType){
			case GameUtils.GAME_OVER:
				if(REPLAY_Y < y && y < SUBMIT_Y){
					replayPressed();
				}
				else if(SUBMIT_Y < y && y < NEXT_Y){
					submitScorePressed();
				}
				break;
			case GameUtils.GAME_VICTORY:
				if(REPLAY_Y < y && y < SUBMIT_Y){
					replayPressed();
				}
				else if(SUBMIT_Y < y && y < NEXT_Y){
					submitScorePressed();
				}
				else if(NEXT_Y < y && y < NEXT_Y+50){
					nextPressed();
				}
				break;
		}
	}
	
	private void replayPressed(){
		// The flag only changes how the next frame is drawn; the restart itself is left to the
		// activity.
		replayPress = true;
		activity.gameStart();
	}
	private void nextPressed(){
		nextPress = true;
		// Advances the level stored in preferences, not the level this game was played at, and
		// defaults to SIMPLE. Each step is committed before gameStart is called. At NIGHTMARE a
		// dialog shows instead and no game starts; an unlisted stored value does nothing beyond
		// the pressed frame.
		int currentDifficulty = eggPref.getInt(GameUtils.GAME_DIFFICULTY, GameUtils.SIMPLE);
		switch(currentDifficulty){
		case (GameUtils.MIDDLE):
			prefEditor.putInt(GameUtils.GAME_DIFFICULTY, GameUtils.HARD);
			prefEditor.commit();
			activity.gameStart();
			break;
		case (GameUtils.SIMPLE):
			prefEditor.putInt(GameUtils.GAME_DIFFICULTY, GameUtils.MIDDLE);
			prefEditor.commit();
			activity.gameStart();
			break;
		case GameUtils.HARD:
			prefEditor.putInt(GameUtils.GAME_DIFFICULTY, GameUtils.NIGHTMARE);
			prefEditor.commit();
			activity.gameStart();
			break;
		case GameUtils.NIGHTMARE:
			AlertDialog.Builder alert = new AlertDialog.Builder(this.getContext());
			alert.setMessage(GameUtils.HIGHEST_DIFFICULT_MESSAGE);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			alert.show();
			break;
		}
	}
	private void submitScorePressed(){
		submitPress = true;
		// Submits the same truncated total shown on screen, using the ratio set in the
		// constructor.
		activity.submitScore((int)((score + life*200)*ratio));
	}

	/**
	 * The flag is volatile because the draw thread reads it while other threads set it.
	 */
	public void setPause(boolean pause) {
		this.pause = pause;
	}
}
