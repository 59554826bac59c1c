/*
 * Shows the logo of the first image in the list. The logo address is stored in the view's tag,
 * then a GenericTask fetches it through EStockApplication.getApi().getExtension, decodes it off
 * the main thread, and sets the bitmap when done.
 */
package com.zendeto.estock.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.enity.LogoImage;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;

import java.util.List;

/**
 * 在后台下载图片并显示，视图的tag为所显示图片的logo地址
 */
public class SimpleImageLoader {

	public static void display(final ImageView view, List<LogoImage.Image> images) {
		// Only element 0 is used, and an empty list throws here before any task starts.
		final String logo = images.get(0).getLogo();
		view.setTag(logo);
		new GenericTask() {
			private Bitmap bitmap;

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				try {
					bitmap = BitmapFactory.decodeStream(EStockApplication.getApi().getExtension(logo));
				} catch (HttpException e) {
					e.printStackTrace();
				}
				// A failed download and an undecodable stream both leave bitmap null, so the view
				// keeps whatever it already showed.
				return bitmap == null ? TaskResult.FAILED : TaskResult.OK;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				if (bitmap != null)
					view.setImageBitmap(bitmap);
			}
		}.execute((TaskParams[]) null);
	}
}
