/*
 * Wraps an HTTP response for a file download and hands out its body as a stream, unwrapping gzip
 * when the Content-Encoding header asks for it. As a side effect, asStream stores the entity's
 * reported length in fileSize, so getFileSize reads 0 until asStream has got past the null checks.
 */
package com.zendeto.estock.http;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class FileResponse extends Response {
	private String fileName;
	private long fileSize;
	
	public FileResponse(HttpResponse res) {
		super(res);
	}
	
	/**
	 * The file name is only set here; the other constructor leaves it null.
	 */
	public FileResponse(HttpResponse res, String fileName){
		super(res);
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public long getFileSize() {
		return fileSize;
	}
	
	@Override
	public InputStream asStream() throws ResponseException{
		InputStream is = null;
		if(mResponse == null){
			Log.i("Main", "mResponse is null");
			return is;
		}
		HttpEntity entity = mResponse.getEntity();
		if(entity == null){
			Log.i("Main", "entity is null");
			return is;
		}
		Log.i("Main", "entity is not null");
		// HttpEntity reports -1 when the length is unknown, so fileSize can be negative.
		fileSize = mResponse.getEntity().getContentLength();
		if((int)fileSize == 0){
			return is;
		}
		
		
		try {
			is = entity.getContent();
			Header ceheader = entity.getContentEncoding();
			if (ceheader != null
					&& ceheader.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}
		} catch (IllegalStateException e) {
			throw new ResponseException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ResponseException(e.getMessage(), e);
		}
		// Dropping the response makes every later call return null, so the stream can be taken
		// once.
		mResponse = null;
		return is;
	}
}
