// Stand-in for the phone's display surface. Robolectric's SurfaceView holder gives no canvas: this
// one draws on a bitmap the size of the view, tells surfaceCreated and surfaceChanged once the view
// is laid out with a size and surfaceDestroyed when it leaves the window, as a phone does. The view
// draws the last posted frame in its place, so a picture of the window shows it.
package phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.locks.ReentrantLock;

@Implements(SurfaceView.class)
public class ShadowSurface extends ShadowSurfaceView {
	private final Surface surface = new Surface();
	private boolean watching = false;

	@Implementation
	protected SurfaceHolder getHolder() {
		return surface;
	}

	@Implementation
	protected void onAttachedToWindow() {
		if (watching) {
			return;
		}
		watching = true;
		realView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				surface.resize(r - l, b - t);
			}
		});
		realView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			public void onViewAttachedToWindow(View v) {
			}

			public void onViewDetachedFromWindow(View v) {
				surface.destroy();
			}
		});
	}

	// A SurfaceView does not draw itself, so a window's draw comes here.
	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		Bitmap shown = surface.shown;
		if (shown != null) {
			canvas.drawBitmap(shown, 0, 0, null);
		}
	}

	/**
	 * A holder whose canvas draws on a back bitmap; posting it makes it the shown frame. As on a
	 * phone, one thread at a time holds the canvas, from lockCanvas to unlockCanvasAndPost.
	 */
	static class Surface extends FakeSurfaceHolder {
		private final ReentrantLock lock = new ReentrantLock();
		private Bitmap back;
		private volatile Bitmap shown;

		void resize(int width, int height) {
			if (width <= 0 || height <= 0 || back != null && back.getWidth() == width && back.getHeight() == height) {
				return;
			}
			boolean created = back != null;
			lock.lock();
			back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			lock.unlock();
			if (!created) {
				for (SurfaceHolder.Callback callback : getCallbacks()) {
					callback.surfaceCreated(this);
				}
			}
			emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
		}

		void destroy() {
			if (back != null) {
				for (SurfaceHolder.Callback callback : getCallbacks()) {
					callback.surfaceDestroyed(this);
				}
				lock.lock();
				back = null;
				lock.unlock();
			}
		}

		@Override
		public Canvas lockCanvas() {
			lock.lock();
			if (back == null) {
				lock.unlock();
				return null;
			}
			return new Canvas(back);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			shown = back.copy(Bitmap.Config.ARGB_8888, false);
			lock.unlock();
		}
	}
}
