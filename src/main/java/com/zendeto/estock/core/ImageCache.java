/*
 * String-keyed bitmap cache contract with get and put, plus a shared default bitmap built from an
 * application drawable.
 */
package com.zendeto.estock.core;

import android.graphics.Bitmap;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;

/**
 * 图片加载缓存器接口
 *
 */
public interface ImageCache {
	public final static Bitmap mDefaultBitmap=ImageManager.drawableToBitmap(EStockApplication.mContext.getResources().getDrawable(R.drawable.bottom_bar));
	public Bitmap get(String key);
	public void put(String key, Bitmap bmp);
}
