/*
 * Starts an image download for ActionScript without blocking the call. It reads the source URL and
 * the destination path, copies the bytes on a new thread, and returns null at once. The outcome
 * arrives later as a DOWNLOAD_COMPLETE or DOWNLOAD_ERROR status event.
 */
package com.velvaren.nativeExtensions.aneimageutils.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class DownloadImage implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		String url = null;
		String file = null;
					
		try 
        {
        	url = args[0].getAsString();
        	file = args[1].getAsString();
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        	// If either argument cannot be read, the call returns before any thread starts, so no
        	// status event is ever sent.
        	return null;
        } 

        MyThread myThread = new MyThread(context, url, file);
        // One new thread per call, so several downloads can run in parallel to different files.
        new Thread(myThread).start();
        
        return null;
    }
	
	private class MyThread implements Runnable 
	{
		private FREContext context = null;
		private String url = null;
		private String file = null;
		
		public MyThread(FREContext context, String url, String file) 
		{
	        this.context = context;
	        this.url = url;
	        this.file = file;
	    }
	 
	    public void run() 
	    {
	        try
	        {
	        	ImageUtils.downloadAndSaveFile(url, file);
	        }
	        catch (Exception e) 
	        {
				e.printStackTrace();
	        	// The payload is the URL and the file joined by '|', so listeners can tell
	        	// concurrent downloads apart.
	        	context.dispatchStatusEventAsync("DOWNLOAD_ERROR", url+"|"+file);
				return;
			} 

	        context.dispatchStatusEventAsync("DOWNLOAD_COMPLETE", url+"|"+file);
		}
	}
}
