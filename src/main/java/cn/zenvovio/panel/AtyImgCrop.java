/*
 * Crops the image file named by the "path" extra in place. initView reads the path and the aspectX
 * and aspectY extras, locks the crop frame to that ratio and loads the bitmap. The rotate buttons
 * turn the image by 90 degrees. Crop writes the cropped bitmap back over the same file and returns
 * its path with RESULT_OK, while Cancel or any key press returns RESULT_CANCELED.
 */
package cn.zenvovio.panel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import cn.zenvovio.R;
import cn.zenvovio.config.Constants;
import cn.zenvovio.debug.Debug;
import cn.zenvovio.utils.ImageUtils;
import cn.zenvovio.widgets.cropper.CropImageView;

import com.ab.util.AbFileUtil;

import java.io.File;

public class AtyImgCrop extends SuperActivity implements View.OnClickListener {
	private final static String TAG = "AtyImgCrop";

	private CropImageView cropView;
	
	/** 旋转操作按钮对象  顺时针和逆时针旋转 */
	
	private Button rotateButton;
	private Button rotateLeftButton;
	private Button rotateRightButton;

	/** 剪切操作按钮对象 */
	private Button cropButton;
	Button cancelButton;

	/** 被剪切图像重新载入到内存里面的位图对象 */
	private Bitmap sourceBitmap;

	/** 剪切后的结果图像 */
	Bitmap croppedBitmap;

	/** 被剪切图像的路径（绝对路径） */
	private String path="";
	
	/**
	 * Display size in pixels, filled by readScreenSize when initView starts.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;
	
	/**
	 * Crop ratio parts: the defaults of 100 and 100 give a square frame, and extras of 4 and 3
	 * give a 4:3 one.
	 */
	int aspectX = 100;
	int aspectY = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_img_crop);
		initView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops this screen's reference to the loaded bitmap once the screen is no longer visible.
		if(sourceBitmap != null){
		    sourceBitmap = null;
	    }
	}
	
	private void initView() {
		readScreenSize();
		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		aspectX = intent.getIntExtra("aspectX", 100);
		aspectY = intent.getIntExtra("aspectY", 100);
		Debug.log(Constants.ZENVOVIO_DEBUG, "将要进行裁剪的图片的路径是 = "+path);
		cropView = (CropImageView) findViewById(R.id.CropImageView);
		cropView.setAspectRatio(aspectX, aspectY);
		cropView.setFixedAspectRatio(true);
		cropView.setGuidelines(CropImageView.GUIDELINES_ON);
		rotateLeftButton = (Button) findViewById(R.id.btnRotateLeft);
		rotateRightButton = (Button) findViewById(R.id.btnRotateRight);
		rotateLeftButton.setOnClickListener(this);
		rotateRightButton.setOnClickListener(this);
		
		File file = new File(path);
		try {
			sourceBitmap = AbFileUtil.getBitmapFromSD(file, 1, aspectX, -1);
			// A null bitmap and any exception while reading both show the same toast and close the
			// screen. finish() does not end this method, so the Crop and Cancel buttons below are
			// still wired.
			if (sourceBitmap != null) {
				showBitmap(sourceBitmap);
			} 
			else {
				Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
				finish();
			}
		} 
		catch (Exception e) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
			finish();
		}
		cropButton = (Button) findViewById(R.id.btnCrop);
		cropButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
	}

	private void readScreenSize() {
		// 获得窗口管理器
		WindowManager wm = getWindowManager();
		// 获得宽 / 高
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private void showBitmap(Bitmap b) {
		cropView.setImageBitmap(b);
	}
	

	@Override
	public void onClick(View view) {
	
		switch (view.getId()) {
		case R.id.btnRotateLeft:
			cropView.rotateImage(-90);
			break;
		case R.id.btnRotateRight:
			cropView.rotateImage(90);
			break;
		case R.id.btnCrop:
			croppedBitmap = cropView.getCroppedBitmap();
			// The format follows the extension, ignoring case. A path ending in .PNG is saved as
			// PNG, and every other ending, such as .jpg, is saved as JPEG.
			if (path.toLowerCase().endsWith(".png")) {
				ImageUtils.savePngFile(croppedBitmap, path);
			} else {
				ImageUtils.saveJpegFile(croppedBitmap, path);
			}
			Debug.log(Constants.ZENVOVIO_DEBUG, "裁剪后图片的路径是 = "+path);
			
			// The result carries the same path it was given, because the crop replaced that file.
			Intent intent = new Intent();
			intent.putExtra("path",path);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btnCancel:
			Debug.log(Constants.ZENVOVIO_DEBUG, "裁剪后图片的路径是 = "+path);
			
			Intent intentCancel = new Intent();
			setResult(RESULT_CANCELED, intentCancel);
			finish();
			break;

	
		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key, not only Back, sets a cancelled result before the default handling runs; for
		// Back, that handling closes the screen.
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		return super.onKeyDown(keyCode, event);
	}

}
