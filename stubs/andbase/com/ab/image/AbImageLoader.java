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

import java.io.ByteArrayOutputStream;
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
 * 图片加载: 在后台读取 http 地址或本地文件 (先查内存缓存和磁盘缓存), 在主线程解码并设置到 ImageView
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
		load(imageView, url, -1, null, -1, null, -1, -1);
	}

	/**
	 * @param defaultResId	加载中, 失败或地址为空时显示的图片
	 */
	public void display(ImageView imageView, String url, int defaultResId) {
		load(imageView, url, defaultResId, null, -1, null, -1, -1);
	}

	/**
	 * @param desiredWidth	解码的目标宽度, -1 为原图
	 * @param desiredHeight	解码的目标高度, -1 为原图
	 */
	public void display(ImageView imageView, String url, int desiredWidth, int desiredHeight) {
		load(imageView, url, -1, null, -1, null, desiredWidth, desiredHeight);
	}

	/**
	 * @param defaultResId	加载中, 失败或地址为空时显示的图片, -1 为无
	 * @param loadingView	加载中显示, 完成后隐藏, 可为 null
	 * @param animResId		图片设置后播放的动画, -1 为无
	 * @param callback		加载成功后调用 bitmapWithImageCallback(bitmap, imageView), 可为 null
	 */
	public void display(ImageView imageView, String url, int defaultResId, View loadingView,
			int animResId, AbCommonCallback callback) {
		load(imageView, url, defaultResId, loadingView, animResId, callback, -1, -1);
	}

	private void load(final ImageView imageView, final String url, final int defaultResId,
			final View loadingView, final int animResId, final AbCommonCallback callback,
			final int desiredWidth, final int desiredHeight) {
		mapTargets.put(imageView, url);

		if (TextUtils.isEmpty(url)) {
			showDefault(imageView, defaultResId);
			setVisibility(loadingView, View.GONE);
			return;
		}

		final String key = url + "#" + desiredWidth + "x" + desiredHeight;
		Bitmap cached = mMemCache == null ? null : mMemCache.getBitmap(key);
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
						Bitmap result = bytes == null ? null : decode(bytes, desiredWidth, desiredHeight);
						if (result != null && mMemCache != null) {
							mMemCache.putBitmap(key, result);
						}
						if (result != null) {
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

	/** 后台线程: http 地址经磁盘缓存读取, 其他当作本地文件路径 */
	private byte[] loadBytes(String url) throws IOException {
		String path;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			AbDiskBaseCache diskCache = mDiskCache;
			if (diskCache == null) {
				return download(url);
			}
			File file = diskCache.get(url);
			if (file == null) {
				diskCache.put(url, download(url));
				file = diskCache.get(url);
			}
			path = file.getPath();
		} else if (url.startsWith("file://")) {
			path = url.substring("file://".length());
		} else {
			path = url;
		}
		return Files.readAllBytes(new File(path).toPath());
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
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/** 按目标大小取 2 的幂的采样率解码 */
	private static Bitmap decode(byte[] data, int desiredWidth, int desiredHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (desiredWidth > 0 || desiredHeight > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			while ((desiredWidth <= 0 || opts.outWidth / (sample * 2) >= desiredWidth)
					&& (desiredHeight <= 0 || opts.outHeight / (sample * 2) >= desiredHeight)) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
