/*
 * Gives Java code access to a native book rendering and DRM library, which loads when the class
 * initializes, and supplies that library with asset bytes, a device identifier and a storage path.
 * An instance keeps the Resources passed at construction and reads assets through them. The two
 * device methods instead reach the application singleton, so they depend on the application's
 * onCreate having run. Each native declaration is bound to a symbol in that library.
 */
package com.adobe.rmsdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Log;

import com.tallelor.android.DigiBooksApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NativeCalls {
	static {
		// Runs once, when the class is first used; if the library cannot be loaded, class
		// initialization fails and no method here can be called.
		System.loadLibrary("book2png");
	}

	private Resources _res;
	
	
	
	public NativeCalls( Resources res ) {
		_res = res;
	}
	

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, so a 2500-byte asset arrives as
	 * reads of 1024, 1024 and 452 bytes. On an IOException it logs the error and returns whatever
	 * was copied so far rather than null.
	 */
	private byte[] streamToBytes( InputStream in ) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		
		try {
			while( (len = in.read(buffer)) != -1 ) {
				out.write(buffer, 0, len);
			}
		
			in.close();
			out.close();
		} catch( IOException ioe ) {
			Log.e( "Book2png", "streamToBytes IOException: " + ioe );
		}
		
		return out.toByteArray();
	}
	
	
	/**
	 * Returns the whole asset as one byte array, or null when opening or reading throws an
	 * IOException; the finally block closes the stream on every path.
	 */
	public byte[] getAssetBytes( String assetName ) {
		AssetManager assets = _res.getAssets();
		InputStream in = null;
		byte[] bytes = null;
		
		try {
			in = assets.open( assetName );
		
			if( in != null ) {
				bytes = streamToBytes( in );
				Log.d( "Book2png", "getAssetBytes( " + assetName + " ) returned " + Integer.toString(bytes.length) + " bytes" );
			} else {
				Log.e( "Book2png", "Cannot locate asset: "+ assetName );
			}		
		} catch( IOException ioe )  {
			bytes = null;
			Log.e( "Book2png", "getAssetBytes IOException: " + ioe );
		} finally {
			if( in != null ) {
				try {
					in.close();
				} catch( IOException e ) { }
			}
		}
		
		return bytes;
	}
	
	public String getAndroidDeviceId() {
		Log.d("Book2png", "JNI.getAndroidDeviceId()");
		Context cx= DigiBooksApplication.getInstance().getApplicationContext();
	    String android_id = android.provider.Settings.Secure.getString(cx.getContentResolver(), 
                android.provider.Settings.Secure.ANDROID_ID);
	    // Settings can return null, so a fixed string is returned instead and callers always get a
	    // non-null id.
	    if (android_id==null)
	    	android_id="0000000000000000";
	    return android_id;
	}
	public String getAndroidApplicationPrivateStorage() {
		Log.d("Book2png", "JNI.getAndroidApplicationPrivateStorage()");
		Context cx= DigiBooksApplication.getInstance().getApplicationContext();
		String path=cx.getApplicationInfo().dataDir;
	    // Uses the data directory of the installed application; the fallback path is returned only
	    // when that directory is null.
	    if (path==null)
	    	path="/sdcard/.adobe-digital-editions/";
	    return path;
	}

	
	/**
	 * Native methods are resolved on their first call; a signature with no matching symbol in the
	 * loaded library throws UnsatisfiedLinkError.
	 */
	public native int renderPage( String bookPath, int pageNumber, int width, int height, int fontSize, int invert, int reset, Object bitmap, String bookmark, Object pageInfo );
	public native void drawHighlights();
	public native int getStartPageOfScreen();
	public native int getPageNumberForBookmark(String bookmark);
	public native int getPagesSize(int width, int height, String fontSize, String bookPath);

	public native int isLastPage();
	public native int getEndPageOfScreen();
	public native int isFirstPage();
	public native String findText(int pageNo,String term,String options,Object pageInfo);
	public native void getHighlightBoxes( int onscreenHighlightNumber, int startPage, int endPage, int screenWidth, Object pageInfo );
	public native int removeHighlights(int id);
	public native String getText(double x0,double y0,double x1,double y1);
	
	public native String  setBookmark();

	public native String getBookmarkPositionFromPoint(double pageX, double pageY);

	public native int highlightPoint(int screenx, int screeny, int radius); 
	public native int addHighlights(String[] highlightarray); //highlights string array		
	

	public native String getLinkAtHitPoint(int x, int y, Object pageInfo);
	public native String getHighlight(double clickX, double clickY);

	
	public native int activateDevice(String user, String password, String authProvider );
	public native int fulfillACSM(String acsmPath);
	public native int deactivateDevice();
	public native int isActivated();
	public native boolean canCopy();
	public native String getMeta(String bookPath, String name);
	public native String getTOC();
	
	public native void go(String[] params);
	
}
