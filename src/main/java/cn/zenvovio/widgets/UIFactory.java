/*
 * Builds and wires common screen parts. processTableForPhotos turns three table rows of three
 * image views each into an editable photo grid. It numbers the views 1 to 9 by tag, loads existing
 * photos, reveals one empty slot after each filled one, and gives every slot a PhotoClickListener
 * that shares the same row, view and data lists. processSinglePhoto does the same for one view
 * through a StringBuffer. The setSimpleTitle variants style the title bar with a back image that
 * finishes the activity and a right-hand item. findViewByIds collects views by id.
 */
package cn.zenvovio.widgets;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TableRow;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.app.Device;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.ImageUtils;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;

import com.ab.activity.AbActivity;
import com.ab.image.AbImageLoader;
import com.ab.util.AbCommonCallback;
import com.ab.view.titlebar.AbTitleBar;

import java.util.ArrayList;

/**
 * @ClassName: UIFactory.java
 * @Description: 用户界面工厂
 */
public class UIFactory {

	/**
	 * 处理照片表格显示
	 * 
	 * @param ctx
	 * @param tableView
	 * @param srcPhotos
	 * @return 各照片位置对应的数据
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> processTableForPhotos(
			final SuperActivity ctx, View tableView, String[] srcPhotos) {
		// 行、照片视图及照片数据列表
		final ArrayList<TableRow> listRows = new ArrayList<TableRow>();
		// A view's position in this list must equal its tag number minus 1, because
		// PhotoSaveListener indexes this list by tag to find the next slot.
		final ArrayList<ImageView> listPhotos = new ArrayList<ImageView>();
		final ArrayList<String> listPhotoDatas = new ArrayList<String>();

		final AbImageLoader imageLoader = AbImageLoader.getInstance(ctx);

		// 初始化照片菜单
		for (int i = 0; i < 9; i++) {
			// There are nine entries, one per slot, and each starts empty. An entry becomes "{n}"
			// when that slot's existing photo loads, or becomes a cache file path when the user
			// picks a photo.
			listPhotoDatas.add("");
		}
		// row 1
		TableRow tr = (TableRow) tableView.findViewById(R.id.row_photos1);
		listRows.add(tr);

		ImageView ivPhoto1 = (ImageView) tr.findViewById(R.id.ivPhoto1);
		// Tag numbers start at 1 and follow the add order. The click chain uses them to build file
		// names and to index the lists.
		ivPhoto1.setTag(R.id.id_view_postion_from_1, 1);
		listPhotos.add(ivPhoto1);
		ImageView ivPhoto2 = (ImageView) tr.findViewById(R.id.ivPhoto2);
		ivPhoto2.setTag(R.id.id_view_postion_from_1, 2);
		listPhotos.add(ivPhoto2);
		ImageView ivPhoto3 = (ImageView) tr.findViewById(R.id.ivPhoto3);
		ivPhoto3.setTag(R.id.id_view_postion_from_1, 3);
		listPhotos.add(ivPhoto3);
		// row 2
		tr = (TableRow) tableView.findViewById(R.id.row_photos2);
		listRows.add(tr);

		ImageView ivPhoto4 = (ImageView) tr.findViewById(R.id.ivPhoto4);
		ivPhoto4.setTag(R.id.id_view_postion_from_1, 4);
		listPhotos.add(ivPhoto4);
		ImageView ivPhoto5 = (ImageView) tr.findViewById(R.id.ivPhoto5);
		ivPhoto5.setTag(R.id.id_view_postion_from_1, 5);
		listPhotos.add(ivPhoto5);
		ImageView ivPhoto6 = (ImageView) tr.findViewById(R.id.ivPhoto6);
		ivPhoto6.setTag(R.id.id_view_postion_from_1, 6);
		listPhotos.add(ivPhoto6);

		// row 3
		tr = (TableRow) tableView.findViewById(R.id.row_photos3);
		listRows.add(tr);
		ImageView ivPhoto7 = (ImageView) tr.findViewById(R.id.ivPhoto7);
		ivPhoto7.setTag(R.id.id_view_postion_from_1, 7);
		listPhotos.add(ivPhoto7);
		ImageView ivPhoto8 = (ImageView) tr.findViewById(R.id.ivPhoto8);
		ivPhoto8.setTag(R.id.id_view_postion_from_1, 8);
		listPhotos.add(ivPhoto8);
		ImageView ivPhoto9 = (ImageView) tr.findViewById(R.id.ivPhoto9);
		ivPhoto9.setTag(R.id.id_view_postion_from_1, 9);
		listPhotos.add(ivPhoto9);

		// 初始化照片
		for (int i = 0; i < listPhotos.size(); i++) {
			// srcPhotos may be null or shorter than nine. A missing or empty entry leaves that
			// slot with the default icon.
			if (srcPhotos != null && srcPhotos.length > i
					&& !StringUtils.isEmpty(srcPhotos[i])) {
				imageLoader.display(listPhotos.get(i), srcPhotos[i],
						R.drawable.bg_0006, null, -1, new AbCommonCallback() {
							@Override
							public boolean bitmapWithImageCallback(
									Bitmap bitmap, ImageView iv) {
								// The slot number comes from the callback's view, because the loop
								// index is not available inside this anonymous class.
								int index = Views.getTag(iv,
										R.id.id_view_postion_from_1, 1);
								// 已有照片以 {序号} 占位标记
								listPhotoDatas.set(index - 1, "{" + index + "}");
								return false;
							}
						});

				// 显示下一行照片
				if (i == 2) {
					// Filled slot 3 (i = 2) reveals row 2 and slot 4. Filled slot 6 reveals row 3
					// and slot 7. Slot 9 has no next slot.
					listRows.get(1).setVisibility(View.VISIBLE);
					listPhotos.get(i + 1).setVisibility(View.VISIBLE);
				} else if (i == 5) {
					listRows.get(2).setVisibility(View.VISIBLE);
					listPhotos.get(i + 1).setVisibility(View.VISIBLE);
				} else if (i == 8) {
				} else {
					// Any other filled slot reveals the slot right after it; for example, i = 0
					// makes slot 2 visible.
					listPhotos.get(i + 1).setVisibility(View.VISIBLE);
				}
			} else {
				// 如果没有找到默认图，则初始化默认图标
				listPhotos.get(i).setImageResource(R.drawable.icon_0014);
			}
			// 响应选择图片动作
			listPhotos.get(i).setOnClickListener(
					new PhotoClickListener(ctx, listPhotoDatas, listRows,
							listPhotos));
		}
		// The list is returned before the images finish loading, and the load and pick callbacks
		// change its entries later.
		return listPhotoDatas;
	}

	public static StringBuffer processSinglePhoto(final SuperActivity ctx,
			ImageView photoView, String srcPhoto) {
		final AbImageLoader imageLoader = AbImageLoader.getInstance(ctx);
		final StringBuffer buff = new StringBuffer();
		// With an empty srcPhoto nothing is loaded, and the buffer stays empty until the user
		// picks a photo.
		if (!StringUtils.isEmpty(srcPhoto)) {
			imageLoader.display(photoView, srcPhoto,
					R.drawable.icon_default_user_potrait, null, -1,
					new AbCommonCallback() {
						@Override
						public boolean bitmapWithImageCallback(Bitmap bitmap,
								ImageView iv) {
							// The loaded photo is copied to the same file the pick path writes, so
							// the buffer holds a local file path in both cases.
							final String path = Device.getCachePath()
									+ "temp_single_photo.png";
							ImageUtils.savePngFile(bitmap, path);
							buff.delete(0, buff.length());
							buff.append(path);
							return false;
						}
					});
		}
		photoView.setOnClickListener(new SinglePhotoClickListener(ctx, buff));
		// The caller keeps this buffer and reads the current photo path from it; the callbacks
		// update it in place.
		return buff;
	}

	/**
	 * 设置带返回按钮的简单标题样式
	 * 
	 * @param act
	 * @param titleText
	 * @return 标题栏
	 */
	public static AbTitleBar setSimpleTitle(final AbActivity act,
			String titleText) {
		AbTitleBar title = act.getTitleBar();
		title.setBackgroundColor(Views.fromColors(R.color.title_bg));
		// The 85x45 dp back image on the left finishes the activity when tapped.
		title.setLeftImage(R.drawable.icon_back);
		title.setLeftImageViewSize(Views.dp2px(85), Views.dp2px(45));
		title.setTitleText(titleText);
		title.setTitleTextGravity(Gravity.CENTER);
		title.getLeftImage().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});

		// A transparent 40x45 dp image with no click listener fills the right side.
		ImageView rightViewMore = new ImageView(act);
		rightViewMore.setScaleType(ScaleType.CENTER);
		rightViewMore.setImageResource(R.drawable.bg_small_transparent);
		title.addRightView(rightViewMore);
		// Layout params are read only after addRightView, because a view with no parent has none
		// yet.
		ViewGroup.LayoutParams param = rightViewMore.getLayoutParams();
		param.width = Views.dp2px(40);
		param.height = Views.dp2px(45);
		rightViewMore.setLayoutParams(param);
		return title;
	}

	public static AbTitleBar setSimpleTitle(final AbActivity act,
			String titleText, int rightImageResId,
			OnClickListener rightClickListener) {
		AbTitleBar title = act.getTitleBar();
		title.setBackgroundColor(Views.fromColors(R.color.title_bg));
		title.setLeftImage(R.drawable.icon_back);
		title.setLeftImageViewSize(Views.dp2px(85), Views.dp2px(45));
		title.setTitleText(titleText);
		title.setTitleTextGravity(Gravity.CENTER);
		title.getLeftImage().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});

		ImageView rightViewMore = new ImageView(act);
		rightViewMore.setScaleType(ScaleType.CENTER);
		// Same layout as the first variant, except the right item shows a plus icon and calls
		// rightClickListener.
		rightViewMore.setImageResource(R.drawable.icon_plus);
		rightViewMore.setOnClickListener(rightClickListener);
		title.addRightView(rightViewMore);
		ViewGroup.LayoutParams param = rightViewMore.getLayoutParams();
		param.width = Views.dp2px(40);
		param.height = Views.dp2px(45);
		rightViewMore.setLayoutParams(param);
		return title;
	}

	public static AbTitleBar setSimpleTitle(final AbActivity act,
			String titleText, String strRight,
			OnClickListener rightClickListener) {
		AbTitleBar title = act.getTitleBar();
		title.setBackgroundColor(Views.fromColors(R.color.title_bg));
		title.setLeftImage(R.drawable.icon_back);
		title.setLeftImageViewSize(Views.dp2px(85), Views.dp2px(45));
		title.setTitleText(titleText);
		title.setTitleTextGravity(Gravity.CENTER);
		title.getLeftImage().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});

		// Here the right item is white text showing strRight, sized 40x45 dp like the image
		// variants.
		TextView rightViewMore = new TextView(act);
		rightViewMore.setText(strRight);
		rightViewMore.setTextColor(Color.WHITE);
		title.addRightView(rightViewMore);
		rightViewMore.setGravity(Gravity.CENTER);
		ViewGroup.LayoutParams param = rightViewMore.getLayoutParams();
		param.width = Views.dp2px(40);
		param.height = Views.dp2px(45);
		rightViewMore.setOnClickListener(rightClickListener);
		return title;
	}

	/**
	 * 按 id 批量取得视图
	 * 
	 * @param rootView
	 * @param ids
	 * @param clazz
	 * @return 视图列表
	 */
	public static <T extends View> ArrayList<T> findViewByIds(View rootView,
			int[] ids, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		// Views come back in the same order as ids. An id not found under rootView gives a null
		// entry, and an empty array gives an empty list.
		for (int i = 0; i < ids.length; i++) {
			list.add((T) rootView.findViewById(ids[i]));
		}
		return list;
	}

}
