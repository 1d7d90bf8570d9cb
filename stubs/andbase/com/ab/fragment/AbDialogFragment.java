// 替身: andbase 库的 com.ab.fragment.AbDialogFragment, 只含本 app 调用的成员
package com.ab.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;

/**
 * andbase 对话框的基类 (框架的 DialogFragment)
 */
public class AbDialogFragment extends DialogFragment {

	/**
	 * 对话框显示后的加载回调
	 */
	public interface AbDialogOnLoadListener {
		void onLoad();
	}

	/** 取消 (返回键) 时的回调 */
	private DialogInterface.OnCancelListener mOnCancelListener;

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mOnCancelListener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mOnCancelListener != null) {
			mOnCancelListener.onCancel(dialog);
		}
	}
}
