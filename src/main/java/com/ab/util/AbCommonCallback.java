package com.ab.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every callback here does nothing and returns false, so a subclass overrides only the variant it
 * needs. The meaning of the boolean result is left to whichever code invokes it.
 */
public class AbCommonCallback{

    /**
     * 方法描述：执行回调方法
     * @param view
     * @return
     */
    public boolean viewCallback(View view) {
        return false;
    }

    /**
     * 方法描述：执行回调方法
     * @param str
     * @return
     */
    public boolean stringCallback(String str) {
        return false;
    }

    /**
     * 方法描述：执行回调方法
     * @param bm
     * @return
     */
    public boolean bitmapCallback(Bitmap bm) {
        return false;
    }

    /**
     * 图片回调
     * @param bm
     * @param iv
     * @return
     */
    public boolean bitmapWithImageCallback(Bitmap bm, ImageView iv) {
        return false;
    }

    /**
     * 文件回调
     * @param uri
     * @return
     */
    public boolean uriCallback(Uri uri){
        return false;
    }

    /**
     * 方法描述：执行回调方法
     * @param strList
     * @return
     */
    public boolean stringListCallback(ArrayList<String> strList){
        return false;
    }

    /**
     * 方法描述：执行回调方法
     * @param strMap
     * @return
     */
    public boolean stringMapCallback(HashMap<String,String> strMap){
        return false;
    }

}
