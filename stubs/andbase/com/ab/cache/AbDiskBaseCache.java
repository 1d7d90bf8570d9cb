// 替身: andbase 库的 com.ab.cache.AbDiskBaseCache, 只含本 app 调用的成员
package com.ab.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

/**
 * 磁盘缓存: 每个 key 一个文件, 文件名为由 key 的 MD5 得出的 UUID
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
		File file = getFileForKey(key);
		// 先写临时文件再换名, 别的线程正在读的旧文件不会被截断
		Path temp = Files.write(new File(file.getPath() + ".tmp").toPath(), data);
		Files.move(temp, file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	private File getFileForKey(String key) {
		return new File(mRootDirectory, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
	}
}
