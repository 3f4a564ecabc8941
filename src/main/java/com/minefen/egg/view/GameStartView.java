/*
 * Draws the game's start screen on a SurfaceView: first a frame-by-frame logo animation, then a
 * repeating scene of background, big egg, drifting clouds and a moving wind sprite under one of
 * three text menus. A render thread started in surfaceCreated does all drawing, while triggerTouch
 * on the caller's thread only sets press flags and calls activity methods. On its next pass the
 * render thread reads those flags, draws the pressed item in orange for that frame, clears the
 * flag, and may switch menus by flipping optionMenuPress and difficultMenuPress. Voice and
 * difficulty choices persist in SharedPreferences, and setPause makes the loop skip drawing
 * without ending the thread.
 */
package com.minefen.egg.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belriren.egg.EggsStartActivity;
import com.belriren.egg.R;
import com.minefen.egg.model.CloudStart;
import com.minefen.egg.model.GameStart;
import com.minefen.egg.model.Logo;
import com.minefen.egg.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class GameStartView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Baseline of the first menu row; the rows below it sit 40 px apart in the main menu and 50 px
     * apart in the option and difficulty menus. The touch bands in triggerTouch start at 140, just
     * above this baseline.
     */
    public static final int MAIN_MENU_Y = 170;
    public static final int FRAME_NUM = 1;  //動畫幀數

    private EggsStartActivity activity;
    private Context context;
    private SurfaceHolder holder;
    private Thread gameStartDrawThread;

    private GameStart gameStart;
    private List<CloudStart> cloudList;
    private SharedPreferences eggPref;
    private SharedPreferences.Editor prefEditor;
    private Paint paint;		//字型設定
    private Logo logo;

    /**
     * Press flags are set by triggerTouch and cleared by the draw method of the visible menu after
     * one frame, so a press shows as orange exactly once.
     */
    private boolean playPress = false;
    private boolean optionPress = false;
    private boolean highScorePress = false;
    private boolean helpPress = false;
    private boolean quitPress = false;
 
	//設定 Option menu 的按鍵狀態
    private boolean optionMenuPress = false;
    /**
     * These four flags belong to the option menu, which is shown while optionMenuPress is true;
     * difficultMenuPress is only consulted when optionMenuPress is false.
     */
    private boolean diffPress = false;
    private boolean voicePress = false;
    private boolean playerPress = false;
    private boolean backPress = false;

    //設定 Difficulty menu 的按鍵狀態
    private boolean difficultMenuPress = false;
    private boolean simplePress = false;
    private boolean middlePress = false;
    private boolean hardPress = false;
    private boolean nightmarePress = false;

  	//是否播放完logo
    private boolean logoEnd = false;
    	
  	//風吹草動
    private float wind_x = -10;
    
    //from view pause or not
    private volatile boolean pause = false ;
    
    //MediaPlayer OnCompletionListener
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener(){

        // Stops and releases each player when its sound finishes, so the player started in
        // playLogoSound needs no other cleanup.
        @Override
        public void onCompletion(MediaPlayer mp) {

            mp.stop();
            mp.release();
        }
    };
    
    public GameStartView(Context context) {

        super(context);
        this.context = context;
        // The context must be an EggsStartActivity, because menu touches call back into it; any
        // other context fails this cast.
        activity = (EggsStartActivity)context;
        holder = this.getHolder();
        // Registering the callback is what starts and stops the render thread, through
        // surfaceCreated and surfaceDestroyed.
        holder.addCallback(this);

        eggPref = context.getSharedPreferences("eggSharedPreferences",Context.MODE_PRIVATE);
        // One editor is shared by triggerTouch and drawDifficultyMenu, and every put on it is
        // followed by a commit.
        prefEditor = eggPref.edit();

        //初始化 畫面元件
        gameStart = new GameStart(context.getResources());
        
        //設定字型
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/comic.ttf");
        paint = new Paint();
        paint.setTextSize(23);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);	//偽粗體字
        paint.setTypeface(typeface);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        

        //設定雲
        cloudList = new ArrayList<CloudStart>();
        // The positions set below are only starting points; drawCloud keeps each cloud in its own
        // 10 px band, 10–20, 15–25 and 175–185. The second cloud starts at 10, so its first frame
        // clamps it to 15.
        for(int i=0; i<3; i++) {
            CloudStart cloud = new CloudStart(context.getResources());
            cloudList.add(cloud);
        }
        cloudList.get(0).setX(15);
        cloudList.get(0).setY(80);
        cloudList.get(1).setX(10);
        cloudList.get(1).setY(320);
        cloudList.get(2).setX(180);
        cloudList.get(2).setY(350);

        logo = new Logo(context);
    }

    /**
     * Nothing is recomputed on a size change, because every coordinate in this view is a fixed
     * pixel value.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    public void surfaceCreated(SurfaceHolder holder) {
        
        // A new render thread is made each time the surface is created, and the logo sound starts
        // at the same time on its own thread.
        GameStartDrawRunnable gameStartDrawRunnable = new GameStartDrawRunnable(holder);
        gameStartDrawThread = new Thread(gameStartDrawRunnable);
        gameStartDrawThread.start();
        playLogoSound();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    	
        // Thread.interrupted() tests and clears the calling thread's flag, not the render
        // thread's; when it is false, interrupting the render thread ends its loop, either at the
        // while check or through an InterruptedException from sleep.
        if(!Thread.interrupted()) {
        	gameStartDrawThread.interrupt();
        }
    }

    class GameStartDrawRunnable implements Runnable {
        private SurfaceHolder holder;

        public GameStartDrawRunnable(SurfaceHolder holder) {
            this.holder = holder;
        }
        
        public void run() {
        	
            Canvas canvas = null;
            Bitmap logo_temp = null;
            while(!gameStartDrawThread.isInterrupted()){
            	
                //if run from pause
                if(pause)
                {
                    // While paused, the loop repeats at once without sleeping or drawing, but it
                    // still checks for interruption.
                    continue;

                }
                try {
                	// The branch order matters: a non-null frame is a logo frame drawn every 100
                	// ms; a null frame with getCurrent equal to Logo.FRAME_NUM is the one-time
                	// handoff; any other null falls through to the menu scene.
                	logo_temp = logo.nextFrame();
                	
                	

                    if(logo_temp != null) {
                        Thread.sleep(100);
                        canvas = holder.lockCanvas(null);
                        canvas.drawBitmap(logo_temp, 64.5f, 144.5f, null);
                        holder.unlockCanvasAndPost(canvas);
                    }  else if(logo.getCurrent() == Logo.FRAME_NUM){
                    	
                    	Thread.sleep(1000);
                        // Moving current past Logo.FRAME_NUM means this handoff runs once, as long
                        // as nextFrame keeps returning null. Setting logoEnd enables touches, and
                        // the activity starts the background music.
                        logo.setCurrent(logo.getCurrent() + 1);
                        logoEnd = true;
                        activity.startMusicService();
                    }
                    else{
                        Thread.sleep(300);
                        canvas = holder.lockCanvas(null);
                        // Drawing order is paint order: background first, then egg, clouds and
                        // wind, and menu text last so it stays on top.
                        canvas.drawBitmap(gameStart.getBackground(),0,0,null);
                        canvas.drawBitmap(gameStart.getBigEgg(),51,80,null);
                        drawCloud(canvas);
                        drawWind(canvas);

                        if(optionMenuPress == true) {
                            drawOptionMenu(canvas);
                        } else if(difficultMenuPress == true) {
                            drawDifficultyMenu(canvas);
                        } else {
                            drawMainMenu(canvas);
                        }
                        holder.unlockCanvasAndPost(canvas);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including the InterruptedException from sleep during surface
                    // teardown, ends the render thread.
                    break;
                }
            }
        }

    }

    private void drawCloud(Canvas canvas) {
        //雲左右飄動
        float xOffset = (float)(0.5 - Math.random());
        float firstCloud_x = cloudList.get(0).getX() + xOffset;
        if(firstCloud_x > 20) {
            firstCloud_x = 20;
        } else if(firstCloud_x < 10) {
            firstCloud_x = 10;
        }
        cloudList.get(0).setX(firstCloud_x);
        canvas.drawBitmap(cloudList.get(0).nextFrame(),cloudList.get(0).getX(),cloudList.get(0).getY(),null);

        xOffset = (float)(0.5 - Math.random());
        float secondCloud_x = cloudList.get(1).getX() + xOffset;
        if(secondCloud_x > 25) {
            secondCloud_x = 25;
        } else if(secondCloud_x < 15) {
            secondCloud_x = 15;
        }
        cloudList.get(1).setX(secondCloud_x);
        canvas.drawBitmap(cloudList.get(1).nextFrame(),cloudList.get(1).getX(),cloudList.get(1).getY(),null);

        xOffset = (float)(0.5 - Math.random());
        float thirdCloud_x = cloudList.get(2).getX() + xOffset;
        if(thirdCloud_x > 185) {
            thirdCloud_x = 185;
        } else if(thirdCloud_x < 175) {
            thirdCloud_x = 175;
        }
        cloudList.get(2).setX(thirdCloud_x);
        canvas.drawBitmap(cloudList.get(2).nextFrame(),cloudList.get(2).getX(),cloudList.get(2).getY(),null);
    }

    private void drawWind(Canvas canvas) {
        canvas.drawBitmap(gameStart.getWind(),wind_x,150,null);
        // The sprite advances 4 px per menu frame, about every 300 ms, and jumps back to -10 once
        // it passes the screen width.
        wind_x += 4;
        if(wind_x > GameUtils.SCREEN_WIDTH) {
            wind_x = -10;
        }
    }

    /**
     * The chosen difficulty is saved, then the flags switch so the next frame shows the option
     * menu. The remaining rows of this frame are still drawn.
     */
    private void drawDifficultyMenu(Canvas canvas) {

        if(simplePress == true) {
            paint.setColor(GameUtils.COLOR_ORANGE);
            simplePress = false;
            prefEditor.putInt("gameDifficulty", GameUtils.SIMPLE);
            prefEditor.commit();
            difficultMenuPress = false;
            optionMenuPress = true;
        } else {
            paint.setColor(Color.LTGRAY);
        }
        canvas.drawText("EASY",125,GameStartView.MAIN_MENU_Y,paint);

        if(middlePress == true) {
            paint.setColor(GameUtils.COLOR_ORANGE);
            middlePress = false;
            prefEditor.putInt("gameDifficulty", GameUtils.MIDDLE);
            prefEditor.commit();
            difficultMenuPress = false;
            optionMenuPress = true;
        } else {
            paint.setColor(Color.LTGRAY);
        }
        canvas.drawText("NORMAL",110,GameStartView.MAIN_MENU_Y+50,paint);

        if(hardPress == true) {
            paint.setColor(GameUtils.COLOR_ORANGE);
            hardPress = false;
            prefEditor.putInt("gameDifficulty", GameUtils.HARD);
            prefEditor.commit();
            difficultMenuPress = false;
            optionMenuPress = true;
        } else {
            paint.setColor(Color.LTGRAY);
        }
        canvas.drawText("HARD",125,GameStartView.MAIN_MENU_Y+100,paint);

        if(nightmarePress == true) {
            paint.setColor(GameUtils.COLOR_ORANGE);
            nightmarePress = false;
            prefEditor.putInt("gameDifficulty", GameUtils.NIGHTMARE);
            prefEditor.commit();
            difficultMenuPress = false;
            optionMenuPress = true;
        } else {
            paint.setColor(Color.LTGRAY);
        }
        canvas.drawText("GOD-LIKE",100,GameStartView.MAIN_MENU_Y+150,paint);
    }

    /**
     * Rows are drawn PLAYER at the baseline, VOICE at +50, DIFFICULTY at +100 and BACK at +150,
     * matching the 50 px touch bands in triggerTouch.
     */
    private void drawOptionMenu(Canvas canvas) {

        if(voicePress == true) {
            paint.setColor(GameUtils.COLOR_ORANGE);
            voicePress = false;
        } else {
            paint.setColor(Color.LTGRAY);
        }

        String voice_str = null;
        // triggerTouch has already toggled voiceState, so this label shows the new state. A stored
        // value of 1 reads ON, while 0 or a missing key reads OFF.
        if(eggPref.getInt("voiceState", 0) == 1) {
            voice_str = "VOICE_ON";
        } else if(eggPref.getInt("voiceState", 0) == 0) {
            voice_str = "VOICE_OFF";
        }
        canvas.drawText(voice_str,100,GameStartView.MAIN_MENU_Y+50,paint);

        if(playerPress == true) {
            paint.setColor(GameUtils.COLOR_ORANGE);
            playerPress = false;
        } else {
            paint.setColor(Color.LTGRAY);
        }
        canvas.drawText("PLAYER",115,GameStartView.MAIN_MENU_Y,paint);

        if(diffPress == true) {
            paint.setColor(GameUtils.COLOR_ORANGE);
            diffPress = false;
            // Selecting DIFFICULTY takes effect on the next frame, when the run loop sees
            // difficultMenuPress.
            optionMenuPress = false;
            difficultMenuPress = true;
        } else {
            paint.setColor(Color.LTGRAY);
        }
        canvas.drawText("DIFFICULTY",90,GameStartView.MAIN_MENU_Y+100,paint);

        if(backPress == true) {
            paint.setColor(GameUtils.COLOR_ORANGE);
            backPress = false;
            // Clearing this flag returns to the main menu, since difficultMenuPress is already
            // false here.
            optionMenuPress = false;
        } else {
            paint.setColor(Color.LTGRAY);
        }
        canvas.drawText("BACK",130,GameStartView.MAIN_MENU_Y+150,paint);
    }

    /**
     * Only OPTION changes which menu is shown. The other items just flash, because their activity
     * calls were already made in triggerTouch.
     */
    private void drawMainMenu(Canvas canvas) {

        if(playPress == true) {
            paint.setColor(GameUtils.COLOR_ORANGE);
            playPress = false;
        } else {
            paint.setColor(Color.LTGRAY);
        }
        canvas.drawText("PLAY",130,GameStartView.MAIN_MENU_Y,paint);

        if(optionPress == true) {
            paint.setColor(GameUtils.COLOR_ORANGE);
            optionPress = false;
            optionMenuPress = true;
        } else {
            paint.setColor(Color.LTGRAY);
        }
        canvas.drawText("OPTION",110,GameStartView.MAIN_MENU_Y+40,paint);

        if(highScorePress == true) {
            paint.setColor(GameUtils.COLOR_ORANGE);
            highScorePress = false;
        } else {
            paint.setColor(Color.LTGRAY);
        }
        canvas.drawText("HIGH SCORE",77,GameStartView.MAIN_MENU_Y+80,paint);

        if(helpPress == true) {
            paint.setColor(GameUtils.COLOR_ORANGE);
            helpPress = false;
        } else {
            paint.setColor(Color.LTGRAY);
        }
        canvas.drawText("HELP",125,GameStartView.MAIN_MENU_Y+120,paint);

        if(quitPress == true) {
            paint.setColor(GameUtils.COLOR_ORANGE);
            quitPress = false;
        } else {
            paint.setColor(Color.LTGRAY);
        }
        canvas.drawText("QUIT",120,GameStartView.MAIN_MENU_Y+160,paint);
    }

    /**
     * Only y is tested, against 40 px bands in the main menu and 50 px bands in the others. The
     * bounds are exclusive, so y = 190 hits nothing, and y = 200 in the option menu toggles voice.
     * Touches are ignored until the logo handoff sets logoEnd.
     */
    public void triggerTouch(float x, float y) {

        if(logoEnd == true) {
        	
            if(optionMenuPress == true) {
                if(140<y && y<190) {
                    playerPress = true;
                    activity.inputNameDialog();
                } else if(190<y && y<240) {
                    voicePress = true;
                    // The service receives the old state, and the stored value becomes 1 minus it,
                    // so 0 becomes 1 and 1 becomes 0.
                    activity.notifyPlayService(eggPref.getInt("voiceState", 0));
                    prefEditor.putInt("voiceState", 1-eggPref.getInt("voiceState", 0));
                    prefEditor.commit();
                } else if(240<y && y<290) {
                    diffPress = true;
                } else if(290<y && y<340) {
                    backPress = true;
                }
            }  else if(difficultMenuPress == true) {
                if(140<y && y<190) {
                    simplePress = true;
                } else if(190<y && y<240) {
                    middlePress = true;
                } else if(240<y && y<290) {
                    hardPress = true;
                } else if(290<y && y<340) {
                    nightmarePress = true;
                }
            } else {
                if(140<y && y<180) {
                    playPress = true;
                    //play the game
                    activity.startEggMainActivity();

                } else if(180<y && y<220) {
                    optionPress = true;

                } else if(220<y && y<260) {
                    highScorePress = true;
                    activity.startScoreActivity();
                } else if(260<y && y<300) {
                    helpPress = true;
                    activity.startHelpActivity();
                } else if(300<y && y<340) {
                    quitPress = true;
                    activity.quitDialog();
                }
            }
        }
    }

    /**
     * MediaPlayer.create runs off the calling thread so that loading the sound does not hold up
     * surfaceCreated.
     */
    private void playLogoSound(){
        Thread th = new Thread(new Runnable(){
            public void run(){
                // Created on a worker thread. The completion listener stops and releases the
                // player that finished; nothing plays when create fails.
                MediaPlayer player = MediaPlayer.create(context, R.raw.logo_music);
                if (player != null) {
                    player.setOnCompletionListener(completionListener);
                    player.start();
                }

            }
        });
        th.start();
    }

    /**
     * make the view pause or stop
     * @param pause
     */
    public void setPause(boolean pause)
    {
    	// The run loop reads this volatile flag on every pass; true skips drawing, and false
    	// resumes from the current logo or menu state.
    	this.pause = pause;
    }
}
