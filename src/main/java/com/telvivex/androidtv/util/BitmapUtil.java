/*
 * Turns two kinds of input into Bitmaps: a raw resource id, decoded with 32-bit ARGB pixels, and a
 * camera preview frame, converted through an in-memory JPEG. Both return whatever BitmapFactory
 * decodes, and the camera path returns null when conversion throws.
 */
package com.telvivex.androidtv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	public static Bitmap readBitMap(Context context, int resId){     
	      BitmapFactory.Options opt = new BitmapFactory.Options();     
	      opt.inPreferredConfig = Bitmap.Config.ARGB_8888;     
	      // These two flags ask the platform to let the pixel memory be reclaimed and decoded
	      // again from the input.
	      opt.inPurgeable = true;     
	      opt.inInputShareable = true;          
	      //获取资源图片     
	      InputStream is = context.getResources().openRawResource(resId);     
	      Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
	      try {
	    	  // Closed only after decoding, because decodeStream reads from it.
	    	  is.close();
	      } catch (IOException e) {
	    	  e.printStackTrace();
	      }
	      return bitmap;
	} 
	
	public static Bitmap readCameraStreamMap(byte[] data,Camera camera){
		Bitmap bitmap=null;
		// The frame must match the camera's current preview size; in NV21 a 640x480 preview is
		// 640*480*3/2 = 460800 bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();//获取当前的预览尺寸  
		ByteArrayOutputStream bos = null;  
        YuvImage yuvimage = null;  
        try{  
            yuvimage = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);  
            if (yuvimage != null){  
                bos = new ByteArrayOutputStream();  
                // Compresses the whole frame at JPEG quality 80 of 100, then decodes those bytes
                // back, because BitmapFactory cannot read NV21 data directly.
                yuvimage.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, bos);  
                byte[] rawImage = bos.toByteArray();  
                bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);  
            }  
        } catch (Exception e) {
        	// The error is logged, and the method returns the bitmap, which is still null.
        	Log.e("Sys","Error:"+e.getMessage());
        }  
        finally {  
            try{
            	 if (bos != null) {
            		 bos.close(); 
            	 }
            }catch(IOException e){
            	e.printStackTrace();
            }
         
        }  
		return bitmap;
	}
}
