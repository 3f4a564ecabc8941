/*
 * Stand-in for the device's display, which Robolectric lacks: its SurfaceView holder gives no
 * canvas and it never creates a surface. Here every SurfaceView gets a surface as big as the
 * screen once it is in a window, as a device does, so the game's draw loops run; the frames are
 * drawn into a bitmap.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDisplaySurface extends ShadowSurfaceView {
	private static final List<Screen> LIVE = new ArrayList<>();

	@RealObject
	private SurfaceView view;
	private final Screen screen = new Screen();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return screen;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return screen;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		screen.create(view.getResources().getDisplayMetrics());
	}

	/** Destroys every surface still alive, as the device does when its screens go away. */
	public static void destroyAll() {
		List<Screen> live;
		synchronized (LIVE) {
			live = new ArrayList<>(LIVE);
			LIVE.clear();
		}
		for (Screen screen : live) {
			for (SurfaceHolder.Callback callback : new ArrayList<>(screen.getCallbacks())) {
				callback.surfaceDestroyed(screen);
			}
		}
	}

	/** The surface: each lock gives a new canvas over the screen's bitmap. */
	public static class Screen extends FakeSurfaceHolder {
		private Bitmap bitmap;
		private volatile Canvas posted;

		void create(DisplayMetrics metrics) {
			bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
			synchronized (LIVE) {
				LIVE.add(this);
			}
			for (SurfaceHolder.Callback callback : new ArrayList<>(getCallbacks())) {
				callback.surfaceCreated(this);
			}
		}

		@Override
		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted = canvas;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		/** The canvas of the last frame posted, or null before the first. */
		public Canvas getPostedFrame() {
			return posted;
		}
	}
}
