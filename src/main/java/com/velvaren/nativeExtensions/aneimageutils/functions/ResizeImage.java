/*
 * Resizes an image file for ActionScript on a background thread. It reads the source path,
 * destination path, target width and height, output type and quality, then returns null at once.
 * The worker calls ImageUtils.resizeBitmapFile and reports RESIZE_IMAGE_COMPLETE or
 * RESIZE_IMAGE_ERROR with "source|destination".
 */
package com.velvaren.nativeExtensions.aneimageutils.functions;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ResizeImage implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		String bitmap = null;
		String file = null;
		int targetWidth = 0;
		int targetHeight = 0;
		int type = 0;
		double quality = 1.0;
		
        try 
        {
        	bitmap = args[0].getAsString();
        	file = args[1].getAsString();
        	targetWidth = args[2].getAsInt();
        	targetHeight = args[3].getAsInt();
        	type = args[4].getAsInt();
        	quality = args[5].getAsDouble();
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        	// If any of the six arguments is missing or of the wrong type, no thread starts and no
        	// event is sent.
        	return null;
        } 

        // The application Context is taken on the calling thread, and the worker needs it to open
        // "app:/" paths as assets.
        MyThread myThread = new MyThread(context, bitmap, file, targetWidth, targetHeight, type, quality, context.getActivity().getApplicationContext());
        new Thread(myThread).start();
        
        return null;
    }
	
	private class MyThread implements Runnable 
	{
		private FREContext context = null;
		private String bitmap = null;
		private String file = null;
		private int targetWidth;
		private int targetHeight;
		private int type;
		private double quality;
		private Context applicationContext = null;
		
		public MyThread(FREContext context, String bitmap, String file, int targetWidth, int targetHeight, int type, double quality, Context applicationContext) 
		{
	        this.context = context;
	        this.bitmap = bitmap;
	        this.file = file;
	        this.targetWidth = targetWidth;
	        this.targetHeight = targetHeight;
	        this.type = type;
	        this.quality = quality;
	        this.applicationContext = applicationContext;
	    }
	 
	    public void run() 
	    {
			// The status event is the only result the caller gets. A failed load, resize or save
			// all report the same error, with no reason attached.
			if (ImageUtils.resizeBitmapFile(bitmap, file, targetWidth, targetHeight, type, quality, applicationContext))
				context.dispatchStatusEventAsync("RESIZE_IMAGE_COMPLETE", bitmap+"|"+file);
			else
	        	context.dispatchStatusEventAsync("RESIZE_IMAGE_ERROR", bitmap+"|"+file);
		}
	}
}
