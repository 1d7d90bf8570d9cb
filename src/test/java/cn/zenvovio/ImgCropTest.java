/*
 * Runs AtyImgCrop on a 600x400 PNG with a red top half and a blue bottom half, using native
 * graphics so bitmap sizes and pixels are real. start passes the path and the aspect ratio as
 * extras and idles the looper, and click presses a button and idles again. The first test rotates,
 * crops at 1:1 and checks the file written back to the same path. The second checks where the 3:2
 * crop window sits after a rotation and after an upward drag, that cancel returns RESULT_CANCELED,
 * and that a missing file closes the screen with a toast.
 */
package cn.zenvovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.zenvovio.panel.AtyImgCrop;
import cn.zenvovio.utils.ImageUtils;
import cn.zenvovio.widgets.cropper.CropImageView;
import cn.zenvovio.widgets.cropper.Edge;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J19 AtyImgCrop: started with a picture's path and an aspect ratio, it rotates and crops it in place. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgCropTest extends AppTestBase {

	/** A 600x400 picture, red above and blue below. */
	private static String picture() {
		// The bitmap is filled blue, then rows 0 to 199 are painted red, so the colour at a point
		// shows which way the picture was turned.
		Bitmap bm = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLUE);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 600; x++)
				bm.setPixel(x, y, Color.RED);
		String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png").getPath();
		ImageUtils.savePngFile(bm, path);
		return path;
	}

	private static AtyImgCrop start(String path, int aspectX, int aspectY) {
		Intent itt = new Intent(RuntimeEnvironment.getApplication(), AtyImgCrop.class)
				.putExtra("path", path).putExtra("aspectX", aspectX).putExtra("aspectY", aspectY);
		AtyImgCrop act = Robolectric.buildActivity(AtyImgCrop.class, itt).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return act;
	}

	private static void click(Activity act, int id) {
		act.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rotateAndCropInPlace() {
		String path = picture();
		AtyImgCrop act = start(path, 1, 1);
		ImageView shown = find(act.findViewById(R.id.CropImageView), ImageView.class);
		assertEquals(600, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		// left once, right twice: a quarter turn clockwise, red now on the right
		click(act, R.id.btnRotateLeft);
		// Left then right cancel out; the second right leaves one quarter turn clockwise.
		click(act, R.id.btnRotateRight);
		click(act, R.id.btnRotateRight);
		click(act, R.id.btnCrop);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(path, shadowOf(act).getResultIntent().getStringExtra("path"));
		assertTrue(act.isFinishing());
		Bitmap out = BitmapFactory.decodeFile(path);
		// A quarter turn makes the picture 400 wide and 600 high, so a 1:1 crop of it is 400x400;
		// up to 4 pixels of slack cover rounding.
		assertTrue(out.getWidth() + "x" + out.getHeight(), Math.abs(out.getWidth() - 400) <= 4
				&& Math.abs(out.getHeight() - 400) <= 4);
		// Turned clockwise, the red top becomes the right side: at mid height x 50 is blue and x
		// 350 is red.
		assertEquals(Color.BLUE, out.getPixel(50, 200));
		assertEquals(Color.RED, out.getPixel(350, 200));
	}

	@Test
	public void cropWindowAfterRotationAndDragCancelMissingFile() {
		AtyImgCrop act = start(picture(), 3, 2);
		CropImageView view = (CropImageView) act.findViewById(R.id.CropImageView);
		assertRect(new RectF(0, 0, 600, 400), view.getCropRect());
		// on the upright picture the 3:2 window is as wide as the picture and centred
		click(act, R.id.btnRotateRight);
		// Rotated, the picture is 400 wide by 600 high; a 3:2 window 400 wide is 266.7 high, and
		// centring it puts its top at (600 - 266.7) / 2 = 166.7.
		assertRect(new RectF(0, 166.7f, 400, 433.3f), view.getCropRect());
		// dragged far up, the window stops at the picture's top
		View overlay = act.findViewById(R.id.CropOverlayView);
		// The touch starts at the window's centre, read from the static Edge coordinates.
		float x = (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2;
		float y = (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2;
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, -100 },
				{ MotionEvent.ACTION_MOVE, -1000 }, { MotionEvent.ACTION_UP, -1000 } }) {
			// step[1] is the vertical offset from the centre; -1000 goes far beyond the picture's
			// top.
			MotionEvent e = MotionEvent.obtain(0, 0, step[0], x, y + step[1], 0);
			overlay.dispatchTouchEvent(e);
			e.recycle();
		}
		// The window keeps its 400x266.7 size and now starts at the top edge.
		assertRect(new RectF(0, 0, 400, 266.7f), view.getCropRect());
		click(act, R.id.btnCancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
		assertTrue(act.isFinishing());

		AtyImgCrop missing = start(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png").getPath(), 1, 1);
		assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());
		assertTrue(missing.isFinishing());
	}

	private static void assertRect(RectF want, RectF got) {
		// Each side may be off by less than 4 pixels to allow for rounding in layout.
		assertTrue(got.toString(), Math.abs(want.left - got.left) < 4 && Math.abs(want.top - got.top) < 4
				&& Math.abs(want.right - got.right) < 4 && Math.abs(want.bottom - got.bottom) < 4);
	}
}
