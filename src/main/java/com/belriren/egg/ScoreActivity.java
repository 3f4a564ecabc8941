/*
 * Shows a score screen drawn on a SurfaceView, with either local scores read as JSON from shared
 * preferences or online scores loaded through a Scoreloop ScoresController. Touches in the band
 * 100 < y < 120 pick the view: the right half starts an online load behind a progress dialog, and
 * the left half redraws the local list. An online load sets the global search list and a range,
 * then asks for the range around the current user. ScoresControllerObserver then dismisses the
 * dialog, moves the user into the tenth slot if they rank lower, and draws the list. The flags
 * onlinePressed, shouldShowDialogs and initialLoadDone are shared between the touch handler, the
 * lifecycle methods and the observers.
 */
package com.belriren.egg;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.minefen.egg.util.GameUtils;
import com.minefen.egg.util.ScoreDateAction;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;
import com.scoreloop.client.android.core.model.Range;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreActivity extends BaseActivity {
	private final static int COLOR_HIGHLIGHT = 0xFF379FD0;
	private final static int COLOR_NORMAL = 0xffffffff;
	/**
	 * Range(0, 25) asks for 25 entries starting at position 0, but drawOnline draws at most 10 of
	 * them.
	 */
	private final static int RANGE_POSITION = 0, RANGE_LENGTH = 25;//分数显示项
	/**
	 * Names of 15 characters or more are cut to their first 15 characters.
	 */
	private final static int NAME_LENGTH = 15;//用户昵称最长长度
	/**
	 * Row i has its baseline at y = 160 + 25 * i, so row 3 is drawn at y = 235.
	 */
	private final static float SCORE_START_Y = 160.0f, TEXT_HEIGHT = 25.0f;//分数开始像素，分数间距

	// 得分排序

	private ScoresController scoresController;//结果控制器

	private SharedPreferences eggPref;
	private highScoreView hsv;
	private ProgressDialog pd;

	/**
	 * Once either scores callback sets this, loadRange loads the range whatever argument it is
	 * given.
	 */
	private boolean initialLoadDone=false;
	/**
	 * Set in onResume and cleared in onPause, so network error dialogs appear only while the
	 * screen is in the foreground.
	 */
	private boolean shouldShowDialogs;////当前页是否是否弹出对话框，如果在其他页面不应该弹出对话框
	/**
	 * Set when the online band is touched and cleared by either scores callback, so repeated taps
	 * during a request start no second load and no second progress dialog.
	 */
	private boolean onlinePressed = false;//是否点击在线成绩

	//显示分数内容
	private List<String[]> nameScoreStr;
	//背景图
	private Bitmap localBitmap, onlineBitmap, background;
	private Paint paint;

	// 设置排名(全局模式）
	private void onSearchListsAvailable() {
		// The search list and range must be set on the controller before loadRangeForUser, because
		// the loaded scores depend on them.
		scoresController.setSearchList(scoresController.getGlobalSearchList());
		scoresController.setRange(new Range(RANGE_POSITION, RANGE_LENGTH));
	}

	/**
	 * Reports failures as a network error dialog when in the foreground; the other callbacks are
	 * ignored.
	 */
	private class UserGenericObserver implements UserControllerObserver {

		@Override
		public void requestControllerDidFail(RequestController aRequestController, Exception anException) {
			if (shouldShowDialogs) {
				showDialog(DIALOG_ERROR_NETWORK);
			}
		}

		@Override
		public void requestControllerDidReceiveResponse(RequestController aRequestController) {
			// DO nothing
		}
		@Override
		public void onEmailAlreadyTaken(UserController aUserController) {

		}

		@Override
		public void onEmailInvalidFormat(UserController aUserController) {

		}

		@Override
		public void onUsernameAlreadyTaken(UserController aUserController) {

		}
	}

	/**
	 * After a successful user update it applies the search list, unless the activity is already
	 * finishing.
	 */
	private class UserUpdateObserver extends UserGenericObserver {

		@Override
		public void requestControllerDidReceiveResponse(RequestController aRequestController) {
			if (!isFinishing()) {
				onSearchListsAvailable();
			}
		}
	}

	/**
	 * The UserController is not kept; its outcome arrives only through UserUpdateObserver.
	 */
	private void requestSearchLists() {
		final UserController userController
		= new UserController(new UserUpdateObserver());
		userController.updateUser();
	}

	/**
	 * An unauthenticated session first updates the user, and the search list is applied later from
	 * the observer callback; an authenticated session applies it at once. onTouchEvent passes
	 * true, so the range is then requested.
	 */
	private void loadRange(boolean aToggleSearchListIfUserIsAuthenticated) {
		if (!Session.getCurrentSession().isAuthenticated()) {
			requestSearchLists();
		} else {
			onSearchListsAvailable();
		}

		if (aToggleSearchListIfUserIsAuthenticated || initialLoadDone) {
			scoresController.loadRangeForUser(Session.getCurrentSession().getUser());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android accepts requestWindowFeature only before
		// content is set.
		setFullScreen();//将窗口设置成全屏
		//得分排序控制器(memory)
		scoresController = new ScoresController(new ScoresControllerObserver());

		hsv = new highScoreView(this);

		setContentView(hsv);

		// Holds "scoreJsonStr", which getLocalScore reads.
		eggPref = getSharedPreferences("eggSharedPreferences",Context.MODE_PRIVATE);

		localBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.score_local);
		onlineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.score_online);
		background = BitmapFactory.decodeResource(getResources(), R.drawable.option_background);
		// One Paint draws all text on both the local and online views.
		Typeface typeface=Typeface.createFromAsset(getAssets(), "fonts/comic.ttf");
		paint = new Paint();
		paint.setTextSize(18f);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setTypeface(typeface);
		paint.setColor(GameUtils.COLOR_ORANGE);
	}


	@Override
	protected void onPause() {
		shouldShowDialogs = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		shouldShowDialogs = true;
	}

	@Override
	protected void onDestroy() {
		// The isRecycled checks keep each bitmap from being recycled twice.
		if(!background.isRecycled()){
			background.recycle();
		}
		if(!localBitmap.isRecycled()){
			localBitmap.recycle();
		}
		if(!onlineBitmap.isRecycled()){
			onlineBitmap.recycle();
		}
		super.onDestroy();
	}

	/***
	 * 设置全屏
	 */
	private void setFullScreen(){
		//去除titleBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The bounds are exclusive, so y = 100 or y = 120 matches neither branch, and neither does
		// x exactly at SCREEN_WIDTH / 2.
		if (GameUtils.SCREEN_WIDTH / 2 < x&&100<y&&y<120) {//点击在线成绩
			if(!onlinePressed){
				loadRange(true);
				// The dialog is indeterminate and cancelable, and either ScoresControllerObserver
				// callback dismisses it.
				pd =ProgressDialog.show(this,getString(R.string.score_pd_title), getString(R.string.score_pd_message),true, true);
			}
			onlinePressed = true;
		}else if(GameUtils.SCREEN_WIDTH / 2 > x&&100<y&&y<120){//点击本地成绩
			// Drawn right away, replacing any online list on the surface.
			hsv.drawLocal();
		}
		return true;
	}


	private List<String[]> getLocalScore() {
		// The default is an empty array, so a first run with no saved scores yields an empty list
		// and the "no score" message.
		String jsonStr = eggPref.getString("scoreJsonStr", "{\"scoreArray\":[]}");
		return jsonConvertToString(jsonStr);
	}

	private List<String[]> getOnlineScore() {
		String jsonStr = ScoreDateAction.getScoreData();
		List<String[]> stringScoreResult;
		if (jsonStr != null) {
			stringScoreResult = jsonConvertToString(jsonStr);
		} else {
			stringScoreResult = new ArrayList<String[]>();
		}
		return stringScoreResult;
	}

	/**
	 *
	 * @param jsonStr
	 * @return 将json格式的分数转换存储
	 */
	private List<String[]> jsonConvertToString(String jsonStr){
		List<String[]> stringScoreResult=new ArrayList<String[]>() ;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonStr);
			JSONArray scoreArray = jsonObject.getJSONArray("scoreArray");
			if(scoreArray.length()!=0){
				for(int i = 0; i < scoreArray.length(); i++){
					String[] textStr = new String[2];
					JSONObject jo = scoreArray.getJSONObject(i);
					String nameStr = jo.getString("userName");
					// For example, a 17-character name keeps its first 15 characters, while a
					// 14-character name is kept whole.
					if(nameStr.toCharArray().length<NAME_LENGTH){
						textStr[0] = nameStr;
					}else {
						textStr[0] = nameStr.substring(0, NAME_LENGTH);
					}
					textStr[1] = new Integer(jo.getInt("score")).toString();
					stringScoreResult.add(textStr);
				}
			}
		} catch (JSONException e){
			e.printStackTrace();
			stringScoreResult = new ArrayList<String[]>();
		}

		return stringScoreResult;

	}

	/**
	 *
	 * 绘制游戏得分模块
	 *
	 */
	class highScoreView extends SurfaceView implements SurfaceHolder.Callback {
		private SurfaceHolder holder;
		/**
		 * Registers itself as its own callback, so the first drawing waits for surfaceCreated,
		 * when the surface exists to lock a canvas.
		 */
		public highScoreView(Context context) {
			super(context);
			holder = this.getHolder();
			holder.addCallback(this);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
		                           int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			drawLocal();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

		/**
		 * Draws every local entry with no row limit, 25 pixels apart, starting at y = 160.
		 */
		public void drawLocal(){
			Canvas canvas = holder.lockCanvas(null);
			canvas.drawBitmap(background, 0, 0, null);
			canvas.drawBitmap(localBitmap, 0, 50f, null);
			nameScoreStr = getLocalScore();//获得本地分数
			if(nameScoreStr.isEmpty()){
				canvas.drawText("Sorry, there is no score", 60, 250f, paint);
			}else {
				for (int i = 0; i < nameScoreStr.size(); i++) {
					canvas.drawText(nameScoreStr.get(i)[0], 70, i * TEXT_HEIGHT
					                + SCORE_START_Y, paint);
					canvas.drawText(nameScoreStr.get(i)[1], 200, i * TEXT_HEIGHT
					                + SCORE_START_Y, paint);
				}
			}
			holder.unlockCanvasAndPost(canvas);
		}

		public void drawOnline(final List<Score> scoresList){
			Canvas canvas = holder.lockCanvas(null);
			canvas.drawBitmap(background, 0, 0, null);
			canvas.drawBitmap(onlineBitmap, 0, 50f, null);
			if (scoresList.isEmpty()) {
				canvas.drawText("Sorry, there is no score", 60, 250f, paint);
			} else {
				int i;
				// Caps the list at 10 rows, so a current user moved to index 9 shows as the last
				// row.
				if (scoresList.size() > 10) {
					i = 10;
				} else {
					i = scoresList.size();
				}
				for (int j = 0; j < i; j++) {
					final Score score = scoresList.get(j);
					canvas.drawText(score.getUser().getLogin(), 70, j
					                * TEXT_HEIGHT + SCORE_START_Y, paint);
					canvas.drawText("" + score.getResult().intValue(), 200, j
					                * TEXT_HEIGHT + SCORE_START_Y, paint);
				}
			}
			holder.unlockCanvasAndPost(canvas);
		}
	}

	private class ScoresControllerObserver implements RequestControllerObserver {

		@Override
		public void requestControllerDidFail(RequestController aRequestController, Exception anException) {
			initialLoadDone = true;
			if(shouldShowDialogs){
				showDialog(DIALOG_ERROR_NETWORK);
			}
			// pd is the dialog created in onTouchEvent just before the load was started.
			pd.dismiss();
			onlinePressed = false;
		}

		@Override
		public void requestControllerDidReceiveResponse(RequestController aRequestController) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			onlinePressed = false;
			List<Score> scores = scoresController.getScores();
			User currentUser = Session.getCurrentSession().getUser();
			// 当前用户排在前10名之外时，把他的成绩放到第10位显示
			for (int i = 0; i < scores.size(); i += 1) {
				Score score = scores.get(i);
				if (score.getUser().equals(currentUser)) {
					if (i >= 10) {
						scores.add(9, score);
					}
					break;
				}
			}

			hsv.drawOnline(scores);
			// Set after drawing, so later calls to loadRange always load the range.
			initialLoadDone = true;
		}
	}


}
