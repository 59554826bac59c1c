/*
 * Helpers for photo files on external storage: naming a new photo file, saving an ImageView's
 * picture as JPEG, and clearing files from a folder tree.
 */
package com.zendeto.estock.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class FileUtils {

	/** 获取照片文件 */
	public static File getPhotoFile() {
		// The external storage root plus a separator; the directory is created if missing, but the
		// photo file itself is not.
		String strPath = Environment.getExternalStorageDirectory()
				+ File.separator; // 获取SD卡路径
		File path = new File(strPath);
		if (!path.exists()) {
			path.mkdirs();
		}
		Date date = new Date();
		String strFileName = String.valueOf(date.getTime()) + "test.jpg"; // 照片命名
		// strPath already ends with a separator, and java.io.File collapses the doubled one; a
		// timestamp of 123 yields a file named "123test.jpg" in the storage root.
		String strFilePath = strPath + "/" + strFileName; // 放入的路径
		return new File(strFilePath);
	}

	/**
	 * save bitmap 2 file
	 * 
	 * save the photo to sd card
	 * 
	 * @param photo
	 * @param filename
	 * @return
	 */
	public static boolean saveBitmap2file(ImageView photo, String filename) {
		// Returns false if there is no view or drawable, the transformed bitmap is null or
		// recycled, or the file cannot be opened; otherwise it returns the compress result.
		boolean result = false;
		if (photo != null) {
			// Precondition: the view must hold a BitmapDrawable, since any other drawable type
			// makes this cast throw ClassCastException.
			BitmapDrawable drawable = (BitmapDrawable) photo.getDrawable();
			if (drawable != null) {
				Bitmap matrixBitmap = StringUtil.matrixPhoto(drawable
						.getBitmap());
				if (matrixBitmap != null && !matrixBitmap.isRecycled()) {
					Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
					int quality = 100;
					OutputStream stream = null;

					try {
						File file = new File(AppConstants.PHOTO_SAVE_PATH);
						if (!file.exists()) {
							file.mkdirs();
						}
						// filename is appended directly to PHOTO_SAVE_PATH, which ends with a
						// slash, so pass a bare name such as "photo_a.jpeg".
						stream = new FileOutputStream(
								AppConstants.PHOTO_SAVE_PATH + filename);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return result;
					}

					result = matrixBitmap.compress(format, quality, stream);
					try {
						// A failed close is only printed; result keeps the compress outcome.
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return result;
	}

	/**
	 * 删除文件夹里面的文件
	 * 
	 * @param path
	 */
	public static boolean delAllFile(String path) {
		// Deletes every file in the tree but leaves the directories themselves in place.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);// 删除子文件夹里面的文件
				// Returns true only when at least one subdirectory was found; it returns false for
				// a missing path, a plain file, or a folder holding only files.
				flag = true;
			}
		}
		return flag;
	}
}
