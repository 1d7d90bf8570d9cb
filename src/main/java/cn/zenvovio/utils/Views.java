/*
 * Static helpers for sizing views, converting between pixel and density units, reading resources
 * through App.getIns() with fallback values, and validating text input with a toast. Resource
 * lookups swallow exceptions and return a default instead of throwing.
 */
package cn.zenvovio.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.app.App;
import cn.zenvovio.app.Device;

import com.ab.util.AbAppUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;

public class Views {

    public static void setViewWidthAndHeightByRatio(final View v, final float ratio) {
        final int screenWidth = Device.SCREEN_WIDTH;
        final int widthLp = screenWidth;
        // Width always equals the screen width and height is that width times ratio, truncated:
        // with a screen width of 1080 and ratio 0.5 the view becomes 1080 by 540.
        final int heightLp = (int) (screenWidth * ratio);
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        // A view built in code may have no LayoutParams yet; then, or when ratio is 0, only an
        // error is logged and the view is untouched.
        if (params == null) {
            AbLogUtil.e(AbViewUtil.class, "setViewHeightByRatio出错,如果是代码new出来的View，需要设置一个适合的LayoutParams");
        } else if (ratio == 0) {
            AbLogUtil.e(AbViewUtil.class, "setViewHeightByRatio出错,ratio为0");
        } else {
            if (widthLp != Integer.MIN_VALUE) {
                params.width = widthLp;
            }
            if (heightLp != Integer.MIN_VALUE) {
                params.height = heightLp;
            }
            v.setLayoutParams(params);
        }
    }

    public static LinearLayout.LayoutParams genLLParams(int widthLp, int heightLp) {
        // Only positive sizes go through px2dip; zero and the negative constants MATCH_PARENT (-1)
        // and WRAP_CONTENT (-2) pass through unchanged.
        if (widthLp > 0) widthLp = (int) AbViewUtil.px2dip(App.getIns(), widthLp);
        if (heightLp > 0) heightLp = (int) AbViewUtil.px2dip(App.getIns(), heightLp);
        return new LinearLayout.LayoutParams(widthLp, heightLp);
    }

    public static RelativeLayout.LayoutParams genRLParams(int widthLp, int heightLp) {
        if (widthLp > 0) widthLp = (int) AbViewUtil.px2dip(App.getIns(), widthLp);
        if (heightLp > 0) heightLp = (int) AbViewUtil.px2dip(App.getIns(), heightLp);
        return new RelativeLayout.LayoutParams(widthLp, heightLp);
    }

    public static void addTitleBar(final Activity activity) {
    }

    public static int dp2px(final int dpValue) {
        final DisplayMetrics mDisplayMetrics = AbAppUtil.getDisplayMetrics(App.getIns());
        // Multiplies by display density and truncates, e.g. 10 at density 2.0 gives 20.
        return (int) applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mDisplayMetrics);
    }

    public static int px2dp(final int pxValue) {
        final DisplayMetrics mDisplayMetrics = AbAppUtil.getDisplayMetrics(App.getIns());
        // Divides by density and truncates toward zero, e.g. 45 px at density 2.0 gives 22.
        return (int) (pxValue / mDisplayMetrics.density);
    }

    /**
     * TypedValue
     * 
     * @param unit
     * @param value
     * @param metrics
     * @return
     */
    public static float applyDimension(final int unit, final float value, final DisplayMetrics metrics) {
        switch (unit) {
        case TypedValue.COMPLEX_UNIT_PX:
            return value;
        case TypedValue.COMPLEX_UNIT_DIP:
            return value * metrics.density;
        case TypedValue.COMPLEX_UNIT_SP:
            return value * metrics.scaledDensity;
        case TypedValue.COMPLEX_UNIT_PT:
            // A point is 1/72 inch, so 36 pt at an xdpi of 320 gives 160 px; physical units use
            // the horizontal dpi.
            return value * metrics.xdpi * (1.0f / 72);
        case TypedValue.COMPLEX_UNIT_IN:
            return value * metrics.xdpi;
        case TypedValue.COMPLEX_UNIT_MM:
            return value * metrics.xdpi * (1.0f / 25.4f);
        }
        return 0;
    }

    public static float fromDimens(final int resId) {
        float result = 0;
        try {
            result = App.getIns().getResources().getDimension(resId);
        } catch (final Exception e) {
        }
        return result;
    }

    public static int fromColors(final int resId) {
        int result;
        try {
            result = App.getIns().getResources().getColor(resId);
        } catch (final Exception e) {
            // When the id cannot be resolved, black from the app's own resources is used instead.
            result = App.getIns().getResources().getColor(R.color.black);
        }

        return result;
    }

    public static String fromStrings(final int resId) {
        String result = "";
        try {
            result = App.getIns().getResources().getString(resId);
        } catch (final Exception e) {
        }

        return result;
    }

    public static <T> T getTag(final View view, final int tag, final T def) {
        T res = def;
        final Object obj = view.getTag(tag);
        if (obj != null) {
            // The cast is unchecked, so a tag of another type only fails with ClassCastException
            // where the caller uses the result.
            res = (T) obj;
        }
        return res;
    }

    public static void freezeViewUtilTime(final View view, final int mills) {
        view.setClickable(false);
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; the view is re-enabled on that thread after mills milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, mills);
    }

    public static String getTextFromView(final TextView et) {
        return et.getText().toString().trim();
    }

    public static boolean checkTextAndToast(final Activity act, final String str, final int infoResId) {
        boolean result = false;
        if (StringUtils.isEmpty(str)) {
            AbToastUtil.showToast(act, infoResId, false);
        } else {
            result = true;
        }
        return result;
    }

    public static boolean checkNumberAndToast(final Activity act, final String str, final int infoResId) {
        boolean result = false;
        // Rejects empty text and any parsed value not strictly positive, so "0" and "-3" both show
        // the toast and return false; the negated comparison also rejects NaN.
        if (StringUtils.isEmpty(str) || !(StringUtils.parse(str, 0D).doubleValue() > 0)) {
            AbToastUtil.showToast(act, infoResId, false);
        } else {
            result = true;
        }
        return result;
    }

}
