// 替身: andbase 库的 com.ab.fragment.AbAlertDialogFragment, 只含本 app 调用的成员
package com.ab.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 提示对话框: 标题, 内容, "确定"/"取消" 两个按钮
 */
public class AbAlertDialogFragment extends AbDialogFragment {

	/**
	 * 按钮点击回调
	 */
	public interface AbDialogOnClickListener {
		void onPositiveClick();
		void onNegativeClick();
	}

	private String strTitle;
	private String strMessage;
	private AbDialogOnClickListener mOnClickListener;

	public static AbAlertDialogFragment newInstance(String title, String message,
			AbDialogOnClickListener listener) {
		AbAlertDialogFragment f = new AbAlertDialogFragment();
		f.strTitle = title;
		f.strMessage = message;
		f.mOnClickListener = listener;
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// 标题为 "" 时 AlertDialog 不显示标题栏
		builder.setTitle(strTitle);
		builder.setMessage(strMessage);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mOnClickListener.onPositiveClick();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mOnClickListener.onNegativeClick();
			}
		});
		return builder.create();
	}
}
