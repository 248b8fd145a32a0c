package org.lorvovex.cosmotebookslite.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.adobe.rmsdk.NativeCalls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.lorvovex.cosmotebookslite.entities.PageInfo;

/**
 * Every method forwards to one NativeCalls instance, so all calls on an RMSDKActions object share
 * that native state.
 */
public class RMSDKActions {

	private NativeCalls _nc;
	/**
	 * Set by getpagessize when the page count is below 1. While set, setBookmark returns an empty
	 * string.
	 */
	private boolean ERROR;
	
	public RMSDKActions(Resources res) {
		Log.d("RMSDKActions", "RMSDKActions");
		/* Initialize native calls*/
		_nc=new NativeCalls(res);
	}
	
	/****
	* isActivated function is use to check activation status of device.
	*@returns: if device is activated method will return true. Otherwise false.
	****/
	public boolean isActivated() {	
		Log.d("RMSDKActions", "RMSDKActions.isActivated");
		int res = _nc.isActivated();
		// The native layer reports activation as 1. Any other value counts as not activated.
		return res == 1;
	}
	
	/******
	* activateDevice requires three parameters and returns activation status.
	*@param username: adobeId
	*@param password: adobe account password
	*@param authProvider : name of the auth service provider.
	*@returns activation status reported by the native layer
	**********/	
	public int activateDevice(String username, String password, String authProvider){
		Log.d("RMSDKActions", "RMSDKActions.activateDevice."+authProvider);					
		return _nc.activateDevice(username, password, authProvider);
	}
	
	/******
	* fulfillACSM requires the local path of the acsm file as parameter
	*@params acsmPath: acsm file path
	*@returns: fulfillment status reported by the native layer.
	****/	
	public int fulfillACSM(String acsmPath) {
		Log.d("RMSDKActions", "RMSDKActions.fulfillACSM.acsmPath="+acsmPath);	
		return _nc.fulfillACSM(acsmPath);
	}
	
	/**
	 * pageNumbers needs at least two slots: index 0 gets the first page on screen and index 1 the
	 * last.
	 */
	public void getpagesOnScreen(int[] pageNumbers) {
		Log.d("RMSDKActions", "RMSDKActions.getpagesOnScreen");			
		pageNumbers[0] = _nc.getStartPageOfScreen();
		pageNumbers[1] = _nc.getEndPageOfScreen();	
	}
	
	/*****
	* Download pdf file from server and saves it in local directory.
	*@params fName : is the server path for the pdf(pdf file url)
	*@params saveName : is the local name of the pdf file.
	*@returns : length of downloaded file in bytes, or -1 on error.
	****/
	public int downloadPDF(String fName, String saveName){
		Log.d("RMSDKActions", "RMSDKActions.downloadPDF");			
		try{
			URL url = new URL(fName);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			/*Connect to server to download file*/
			urlConnection.connect();
			// The directory is not created here. If it is missing, FileOutputStream throws and the
			// method returns -1.
			File Directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Digital Editions" + "/");
			
			File file = new File(Directory, saveName);
			/*Save the downloaded file*/
			FileOutputStream fileOutput = new FileOutputStream(file);
			//Stream used for reading the data from the internet 
			InputStream inputStream = urlConnection.getInputStream();
			//Read bytes in chunks
			byte[] buffer = new byte[1024];
			int bufferLength = 0; //used to store a temporary size of the buffer
			int numRead = 0;
			// read returns -1 at end of stream, which ends the loop. Reads of 1024, 1024 and 300
			// bytes give numRead 2348.
			while ((bufferLength = inputStream.read(buffer)) > 0){
				fileOutput.write(buffer, 0, bufferLength);
				numRead += bufferLength;
			}
			//Close file
			fileOutput.close();
			inputStream.close();
			urlConnection.disconnect();
			return numRead;
		}catch (MalformedURLException e){
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		}
		// A malformed URL or any I/O failure ends here, and the file may be left incomplete.
		return -1;
	}
	
	/*****
	* renderPage function will render the page based on parameters.
	*@params bookURL : e-book file path.
	*@params page : page number to be rendered.
	*@params width : width of rendering screen
	*@params height : heigh of rendering screen
	*@params fontSize : fontsize on rendering screen
	*@params invert : data for invert
	*@params reset : reset flag passed to the renderer.
	*@params bmp : object of bitmap to render.
	*@params PageInfo : pageinfo object.
	*@returns rendered bitmap.
	****/
	public Bitmap renderPage(String bookURL, int page, int width, int height, int fontSize, int invert, int reset, Bitmap bmp, PageInfo PageInfo){
		Log.d("RMSDKActions", "RMSDKActions.renderPage");
		// "NONE" in the bookmark slot goes with an explicit page number. The bitmap is filled in
		// place and the same object returned.
		_nc.renderPage(bookURL, page, width, height, fontSize, invert, reset, bmp, "NONE",PageInfo);
		return bmp;		
	}	
	
	public Bitmap renderPage(String bookURL, String bookmark, int width, int height, int fontSize, int invert, int reset, Bitmap bmp, PageInfo PageInfo){
		Log.d("RMSDKActions", "RMSDKActions.renderPage.bookmark");
		// Passes page 0 and a real bookmark, so the position comes from the bookmark.
		_nc.renderPage(bookURL, 0, width, height, fontSize, invert, reset, bmp, bookmark, PageInfo);
		return bmp;		
	}	
	
	public int highlightPoint(int xPos, int yPos, int reset) {
		Log.d("RMSDKActions", "RMSDKActions.highlightPoint");	
		return _nc.highlightPoint(xPos, yPos, reset);	
	}
	
	public void getHighlightBoxes(int hSpanX,int hspanY,int tSpanX,int tspanY, PageInfo Info) {
		Log.d("RMSDKActions", "RMSDKActions.getHighlightBoxes");
		_nc.getHighlightBoxes(hSpanX, hspanY, tSpanX, tspanY, Info);
	}
	
	/*****
	* setBookmark function will set the bookmark.
	*@returns a string to be used as an bookmark
	****/
	public String setBookmark() {
		Log.d("RMSDKActions", "RMSDKActions.setBookmark");	
		// Skips the native call while the last page count failed.
		if(ERROR)
				return "";				
		return _nc.setBookmark();
	}
	
	/*****
	* getPageNumberForBookmark will return the page number of bookmark
	*@params Bookmark bookmark to search
	*@returns the page number of given bookmark
	****/
	public int getPageNumberForBookmark(String Bookmark) {
		Log.d("RMSDKActions", "RMSDKActions.getPageNumberForBookmark");
		return _nc.getPageNumberForBookmark(Bookmark);
	}
	
	public String findText(int dir, String text, String fPos, PageInfo Info) {
		String p = _nc.findText(dir, text, fPos, Info);
		// Logs the query and its result after the search.
		Log.d("RMSDKActions", "RMSDKActions.findText("+dir+","+text+","+fPos+")="+p);
		return p;
	}
	
	public String getLinkAtHitPoint(int x, int y, PageInfo Info) {
		Log.d("RMSDKActions", "RMSDKActions.getLinkAtHitPoint");					
		return _nc.getLinkAtHitPoint(x, y, Info);
	}
	
	/******
	* getTOC function returns table of content for a particular eBook
	*@returns string containing the TOC.
	****/	
	public String getTOC() {
		Log.d("RMSDKActions", "RMSDKActions.getTOC");
		return _nc.getTOC();	
	}	
	
	/*****
	* Returns the documents meta data by passing 
	*@params filename e-Book file path
	*@params metaData DC Meta data field name.
	*@returns string containing the specified Metadata, or null if an argument is null
	*******/
	public String getMeta(String filename, String metaData) {
		Log.d("RMSDKActions", "RMSDKActions.getMeta");
		// A null argument returns null without reaching the native layer.
		return (filename == null || metaData == null ) ? null : _nc.getMeta(filename, metaData);		
	}
	
	/*******
	* getCover function returns the cover page bitmap that can be disposed on a view
	*@param height the height of the view
	*@param width the width of the view
	*@param filename location of the file
	*@returns Bitmap contain the cover page of the specified book
	********/	
	public Bitmap getCover(int height,int width,String filename) {
		try {
			Log.d("RMSDKActions", "RMSDKActions.getCover");
			// createBitmap throws for a width or height of 0 or less; the catch below turns that
			// into null.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The cover is page 0 at font size 12 with the reset flag 1. A native result of -1
			// means rendering failed.
			int errorCode = _nc.renderPage(filename, 0, width, height, 12, 0, 1, bitmap, "NONE",new PageInfo());
			
			if (-1 == errorCode)
				return null;
			
			return bitmap;
		}catch(Exception e) {
			Log.e("RMSDKActions", "RMSDKActions.ERROR"+ e.toString());
			return null;
		}
	}
		
	/*****
	* Get the number of pages in ebook.
	*@params filename e-Book file path
	*@returns Number of pages
	****/
	public int getpagessize(int width, int height, String fontSize, String filename) {
		Log.d("RMSDKActions", "RMSDKActions.getpagessize");			
		int pages = _nc.getPagesSize(width, height, fontSize, filename);
		// A count of 0 or less sets ERROR; a later count of 1 or more clears it.
		ERROR = pages < 1;
		return pages;
	}
	
	/*****
	* canCopy function will return true if copy is allowed for rendered book.
	*@returns true or false
	****/
	public boolean canCopy() {
		Log.d("RMSDKActions", "RMSDKActions.canCopy");	
		return _nc.canCopy();
	}
	
	public String getText(double fromPointX, double fromPointY, double toPointX,double toPointY) {
		Log.d("RMSDKActions", "RMSDKActions.getText");
		return _nc.getText(fromPointX, fromPointY, toPointX, toPointY);
	}
	
	public void addHighlights(String[] list) {
		Log.d("RMSDKActions", "RMSDKActions.addHighlights");
		_nc.addHighlights(list);
	}
	
	public void drawHighlights() {
		Log.d("RMSDKActions", "RMSDKActions.drawHighlights");
		_nc.drawHighlights();
	}
	
	/**
	 * Get the highlight ranges which user pointed on the click point.
	 * Converting the point into the range.
	 * @param pointX
	 * @param pointY
	 * @return the highlight at the given point
	 */
	public String getHighlight(double pointX,double pointY) {
		Log.d("RMSDKActions", "RMSDKActions.getHighlight");
		return _nc.getHighlight(pointX, pointY);
	}
	
	/**
	 * To get bookmark position on the click point
	 * @param pointX
	 * @param pointY
	 * @return the bookmark at the given point
	 */
	public String getBookmarkPositionFromPoint(double pointX,double pointY) {
		Log.d("RMSDKActions", "RMSDKActions.getBookmarkPositionFromPoint("+pointX+", "+pointY+")");
		String bm = _nc.getBookmarkPositionFromPoint(pointX, pointY);
		Log.d("RMSDKActions", "RMSDKActions.getBookmarkPositionFromPoint.bookmark="+bm);
		return bm;
	}
	
	public int isFirstPage() {
		Log.d("RMSDKActions", "RMSDKActions.isFirstPage");
		return _nc.isFirstPage();
	}
	
	public int isLastPage() {
		Log.d("RMSDKActions", "RMSDKActions.isLastPage");
		return _nc.isLastPage();
	}
	
	/*
	 * inputs id of the highlight to be deleted
	 */
	public int removeHighlights(int id){
		Log.d("RMSDKActions", "RMSDKActions.removeHighlights");
		return _nc.removeHighlights(id);
	}
	
	public int removeAllHighlights(){
		Log.d("RMSDKActions", "RMSDKActions.removeAllHighlights");
		// Passes -1 instead of a highlight id so that every highlight is removed.
		return _nc.removeHighlights(-1);
	}
	
	public int deactivateDevice(){
		Log.d("RMSDKActions", "RMSDKActions.deactivateDevice");
		return _nc.deactivateDevice();
	}	
}
