/*
 * Static helpers for downloading files and for loading, scaling and saving Android bitmaps.
 * resizeBitmapFile chains the helpers: it loads a bitmap from a path or an app asset, scales it to
 * fit a box and writes it back as JPEG or PNG. Failures are returned as null or false rather than
 * thrown, except in downloadAndSaveFile.
 */
package com.velvaren.nativeExtensions.aneimageutils.functions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtils 
{
	/* Downloads a file from a given url and saves it to file. */
	public static void downloadAndSaveFile(String url, String file) throws Exception 
	{
		  URL u = new URL(url);
		  // Data is copied through a 2048-byte buffer, and read returns -1 at end of stream.
		  // try-with-resources closes both streams even when a read or write fails.
		  byte[] buffer = new byte[2048];
		  int length;

		  try (InputStream is = u.openStream(); FileOutputStream fos = new FileOutputStream(file))
		  {
		    while ((length = is.read(buffer))!=-1) {
		      fos.write(buffer, 0, length);
		    }
		  }
	}
	
	public static Bitmap getBitmapFromFile(String bmp)
	{
		return getBitmapFromFile(bmp, null);
	}
	
	public static Bitmap getBitmapFromFile(String bmp, Context context)
	{
		Bitmap bitmap = null;
		
		BitmapFactory.Options bmf = new BitmapFactory.Options();
		// The pixels are fully decoded at their stored size, with no density scaling, as 32-bit
		// ARGB.
		bmf.inJustDecodeBounds = false;
		bmf.inDither = false;
		bmf.inScaled = false;
		bmf.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
	    // "app:/img/a.png" opens the asset "img/a.png" (substring(5) drops the prefix). Without a
	    // Context, the same string is tried as a plain file path.
	    if ((bmp.startsWith("app:/")) && (context != null))
	    {
	    	try (InputStream in = context.getAssets().open(bmp.substring(5)))
	    	{
	    		bitmap = BitmapFactory.decodeStream(in, null, bmf);
	    	}
	       catch (Exception e)
	       {}
	    }
	    else
	    {
	    	// A missing file or an undecodable one leaves the result null.
	    	if ((new File(bmp)).exists()) 
	    		bitmap = BitmapFactory.decodeFile(bmp, bmf);	
	    }
	    
	    return bitmap;
	}
	
	public static Bitmap getBitmapFromUrl(String url)
	{
		Bitmap bmp = null;
		
		try (InputStream in = new URL(url).openStream())
		{
		    bmp = BitmapFactory.decodeStream(in);
		} 
		catch (Exception e) 
		{
		    e.printStackTrace();
		}
	    
	    return bmp;
	}
	
	public static Bitmap getResizedBitmap(Bitmap bitmap, int targetWidth, int targetHeight)
	{
		double rw = (double)targetWidth / bitmap.getWidth();
		double rh = (double)targetHeight / bitmap.getHeight();
		// The smaller ratio keeps the aspect ratio inside the box. For example, 400x200 into
		// 100x100 gives rw 0.25 and rh 0.5, so r is 0.25 and the result is 100x50. Math.max keeps
		// each side at least 1 pixel.
		double r = Math.min(rw, rh);
		
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int)(r * bitmap.getWidth())), Math.max(1, (int)(r * bitmap.getHeight())), true);
	}
	
	public static Boolean resizeBitmapFile(String bitmap, String file, int targetWidth, int targetHeight, int type, double quality, Context context)
	{
		Bitmap result = null;
		Boolean success = true;
		
		Bitmap scaledBmp = getBitmapFromFile(bitmap, context);
		
		if (scaledBmp != null)
		{
			result = getResizedBitmap(scaledBmp, targetWidth, targetHeight);
		}
		
		// The result is true only when loading, scaling and saving all succeed.
		if (result != null)
		{
			if (saveBitmap(result, file, type, quality) == false)
			{
				success = false;
			}
		}
		else
		{
			success = false;
		}
		
		return success;
	}
	
	public static Boolean saveBitmap(Bitmap bitmap, String file, int type, double quality)
	{
		FileOutputStream out = null;
		boolean compressed = false;
		
		try 
		{
		    out = new FileOutputStream(file);
		    Bitmap.CompressFormat c = Bitmap.CompressFormat.JPEG;
		    // type 0 selects JPEG; any other value selects PNG.
		    if (type != 0) c = Bitmap.CompressFormat.PNG;
		    
		    // A quality of 0 to 1 becomes 0 to 100, so 0.85 gives 85. PNG is lossless and ignores
		    // this value.
		    compressed = bitmap.compress(c, (int)(quality * 100.0), out);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
		    // Success is reported when the bitmap was written and the stream could be closed
		    try 
		    {
		        // out is still null when the file could not be opened. That case, or a failed
		        // close, falls through to return false.
		        if (out != null) 
		        {
		            out.close();
		            return compressed;
		        }
		    } 
		    catch (IOException e) 
		    {
		        e.printStackTrace();
		    }
		}
		
		return false;
	}
}
