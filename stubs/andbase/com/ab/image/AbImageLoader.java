// 替身: andbase 库的 com.ab.image.AbImageLoader, 只含本 app 调用的成员
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ab.cache.AbDiskBaseCache;
import com.ab.cache.image.AbImageBaseCache;
import com.ab.util.AbCommonCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载: 在后台读取 http 地址 (先查内存缓存和磁盘缓存), 在主线程解码并设置到 ImageView
 * (Robolectric 的原生图形在后台线程首次解码时可能中止进程).
 * 同一个 ImageView 以最后一次 display 的地址为准, 旧的结果不会覆盖新的.
 */
public class AbImageLoader {

	private static AbImageLoader mInstance;

	private AbImageBaseCache mMemCache;
	private AbDiskBaseCache mDiskCache;

	/** 每个 ImageView 当前要显示的地址 (只在主线程读写) */
	private final Map<ImageView, String> mapTargets = new WeakHashMap<ImageView, String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	private AbImageLoader() {
	}

	/** 全局唯一实例, 不持有传入的 Context */
	public static synchronized AbImageLoader getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AbImageLoader();
		}
		return mInstance;
	}

	public void setMemCache(AbImageBaseCache memCache) {
		mMemCache = memCache;
	}

	public void setDiskCache(AbDiskBaseCache diskCache) {
		mDiskCache = diskCache;
	}

	public void display(ImageView imageView, String url) {
		display(imageView, url, -1, null, -1, null);
	}

	/**
	 * @param defaultResId	加载中, 失败或地址为空时显示的图片
	 */
	public void display(ImageView imageView, String url, int defaultResId) {
		display(imageView, url, defaultResId, null, -1, null);
	}

	/** 本 app 只传 -1, -1: 按原图解码 */
	public void display(ImageView imageView, String url, int desiredWidth, int desiredHeight) {
		display(imageView, url, -1, null, -1, null);
	}

	/**
	 * @param defaultResId	加载中, 失败或地址为空时显示的图片, -1 为无
	 * @param loadingView	加载中显示, 完成后隐藏, 可为 null
	 * @param animResId		图片设置后播放的动画, -1 为无
	 * @param callback		加载成功后调用 bitmapWithImageCallback(bitmap, imageView), 可为 null
	 */
	public void display(final ImageView imageView, final String url, final int defaultResId,
			final View loadingView, final int animResId, final AbCommonCallback callback) {
		mapTargets.put(imageView, url);

		if (TextUtils.isEmpty(url)) {
			showDefault(imageView, defaultResId);
			setVisibility(loadingView, View.GONE);
			return;
		}

		Bitmap cached = mMemCache.getBitmap(url);
		if (cached != null) {
			showBitmap(imageView, cached, loadingView, animResId, callback);
			return;
		}

		showDefault(imageView, defaultResId);
		setVisibility(loadingView, View.VISIBLE);

		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] data = null;
				try {
					data = loadBytes(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final byte[] bytes = data;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 这个 ImageView 已经换成别的地址
						if (!url.equals(mapTargets.get(imageView))) {
							return;
						}
						Bitmap result = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						if (result != null) {
							mMemCache.putBitmap(url, result);
							showBitmap(imageView, result, loadingView, animResId, callback);
						} else {
							showDefault(imageView, defaultResId);
							setVisibility(loadingView, View.GONE);
						}
					}
				});
			}
		});
	}

	private void showBitmap(ImageView imageView, Bitmap bitmap, View loadingView, int animResId,
			AbCommonCallback callback) {
		imageView.setImageBitmap(bitmap);
		setVisibility(loadingView, View.GONE);
		if (animResId > 0) {
			imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), animResId));
		}
		if (callback != null) {
			callback.bitmapWithImageCallback(bitmap, imageView);
		}
	}

	private static void showDefault(ImageView imageView, int defaultResId) {
		if (defaultResId > 0) {
			imageView.setImageResource(defaultResId);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	private static void setVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/** 后台线程: 经磁盘缓存读取 */
	private byte[] loadBytes(String url) throws IOException {
		File file = mDiskCache.get(url);
		if (file == null) {
			mDiskCache.put(url, download(url));
			file = mDiskCache.get(url);
		}
		return Files.readAllBytes(file.toPath());
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				return in.readAllBytes();
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
