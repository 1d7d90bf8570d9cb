// 替身: andbase 库的 com.ab.task.AbTask, 只含本 app 调用的成员
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 执行 AbTaskItem: 监听器的 get() 在后台线程, 完成后 update() 在主线程
 */
public class AbTask {

	private static final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbTask");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static AbTask newInstance() {
		return new AbTask();
	}

	public void execute(final AbTaskItem item) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final AbTaskListener listener = item.getListener();
				listener.get();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.update();
					}
				});
			}
		});
	}
}
