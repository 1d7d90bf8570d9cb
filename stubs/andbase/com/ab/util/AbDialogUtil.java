// 替身: andbase 库的 com.ab.util.AbDialogUtil, 只含本 app 调用的成员
package com.ab.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.fragment.AbSampleDialogFragment;

import java.util.ArrayList;

/**
 * 对话框工具: 所有对话框都是框架的 DialogFragment, 以标签 "dialog" 加到 Activity 的 getFragmentManager() 中
 */
public class AbDialogUtil {

	/** 对话框的标签, removeDialog 按它查找 */
	private static final String mDialogTag = "dialog";

	/**
	 * 显示 "确定"/"取消" 提示框
	 */
	public static AbAlertDialogFragment showAlertDialog(Context context, String title,
			String message, AbAlertDialogFragment.AbDialogOnClickListener onClickListener) {
		AbAlertDialogFragment f = AbAlertDialogFragment.newInstance(title, message, onClickListener);
		show(context, f);
		return f;
	}

	/**
	 * 居中显示一个视图, 宿主 Activity 取自 view.getContext()
	 */
	public static AbSampleDialogFragment showDialog(View view) {
		return showDialog(view, Gravity.CENTER);
	}

	/**
	 * 按 gravity 显示一个视图, 宿主 Activity 取自 view.getContext()
	 */
	public static AbSampleDialogFragment showDialog(View view, int gravity) {
		AbSampleDialogFragment f = AbSampleDialogFragment.newInstance(
				DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar, gravity);
		f.setContentView(view);
		show(view.getContext(), f);
		return f;
	}

	/**
	 * 加载框
	 */
	public static AbLoadDialogFragment showLoadDialog(Context context, int indeterminateDrawable,
			String message) {
		AbLoadDialogFragment f = AbLoadDialogFragment.newInstance(indeterminateDrawable, message);
		show(context, f);
		return f;
	}

	/**
	 * 加载框, 显示后调用 onLoad
	 */
	public static AbLoadDialogFragment showLoadDialog(Context context, int indeterminateDrawable,
			String message, AbDialogFragment.AbDialogOnLoadListener onLoadListener) {
		AbLoadDialogFragment f = showLoadDialog(context, indeterminateDrawable, message);
		f.setAbDialogOnLoadListener(onLoadListener);
		return f;
	}

	/**
	 * 加载框, 取消 (返回键) 时调用 onCancelListener
	 */
	public static AbLoadDialogFragment showLoadDialog(Context context, int indeterminateDrawable,
			String message, DialogInterface.OnCancelListener onCancelListener) {
		AbLoadDialogFragment f = showLoadDialog(context, indeterminateDrawable, message);
		f.setOnCancelListener(onCancelListener);
		return f;
	}

	/**
	 * 加载框
	 * @param canceledOnTouchOutside	点击对话框外部是否取消
	 */
	public static AbLoadDialogFragment showLoadDialog(Context context, int indeterminateDrawable,
			String message, boolean canceledOnTouchOutside,
			DialogInterface.OnCancelListener onCancelListener) {
		AbLoadDialogFragment f = showLoadDialog(context, indeterminateDrawable, message, onCancelListener);
		f.setCanceledOnTouchOutside(canceledOnTouchOutside);
		return f;
	}

	/**
	 * 关闭这个 Activity 中由本类显示的所有对话框; 没有时什么也不做
	 */
	public static void removeDialog(Context context) {
		FragmentManager fm = ((Activity) context).getFragmentManager();
		executePending(fm);
		for (Fragment f : new ArrayList<Fragment>(fm.getFragments())) {
			if (f instanceof DialogFragment && mDialogTag.equals(f.getTag())) {
				((DialogFragment) f).dismissAllowingStateLoss();
			}
		}
		executePending(fm);
	}

	private static void show(Context context, DialogFragment f) {
		FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
		ft.add(f, mDialogTag);
		ft.commitAllowingStateLoss();
	}

	/** 执行还没执行的事务, 使刚显示/关闭的对话框立即生效; 正在执行事务时跳过 */
	private static void executePending(FragmentManager fm) {
		try {
			fm.executePendingTransactions();
		} catch (IllegalStateException e) {
			// 正在执行事务中
		}
	}
}
