// 替身: andbase 库的 com.ab.cache.AbDiskBaseCache, 只含本 app 调用的成员
package com.ab.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存: 每个 key 一个文件, 文件名为 key 的 MD5
 */
public class AbDiskBaseCache {

	private final File mRootDirectory;

	public AbDiskBaseCache(File rootDirectory) {
		mRootDirectory = rootDirectory;
		mRootDirectory.mkdirs();
	}

	/** key 对应的缓存文件, 没有时为 null */
	public synchronized File get(String key) {
		File file = getFileForKey(key);
		return file.exists() ? file : null;
	}

	/** 写入缓存 */
	public synchronized void put(String key, byte[] data) throws IOException {
		mRootDirectory.mkdirs();
		File file = getFileForKey(key);
		File temp = new File(file.getPath() + ".tmp");
		FileOutputStream out = new FileOutputStream(temp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		if (!temp.renameTo(file)) {
			temp.delete();
			throw new IOException("无法写入缓存文件 " + file);
		}
	}

	private File getFileForKey(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return new File(mRootDirectory, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException | IOException e) {
			return new File(mRootDirectory, String.valueOf(key.hashCode()));
		}
	}
}
