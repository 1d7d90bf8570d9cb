// 替身: andbase 库的 com.ab.cache.image.AbImageBaseCache, 只含本 app 调用的成员
package com.ab.cache.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存: 按字节数计的 LRU, 容量为最大内存的 1/8
 */
public class AbImageBaseCache {

	private final LruCache<String, Bitmap> mCache;

	public AbImageBaseCache() {
		int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public Bitmap getBitmap(String key) {
		return mCache.get(key);
	}

	public void putBitmap(String key, Bitmap bitmap) {
		mCache.put(key, bitmap);
	}
}
