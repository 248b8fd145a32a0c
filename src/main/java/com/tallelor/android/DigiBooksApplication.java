/*
 * Holds process-wide state for the application: the singleton set in onCreate, three Jersey
 * clients, a cached background bitmap and a Facebook object that is built on first use. A static
 * initializer prepares Jersey for Android before any instance exists, so the clients are ready as
 * soon as the class loads. onCreate then records the instance and relaxes the main thread's
 * StrictMode policy. getBackground decodes the user's chosen image when it is needed and falls
 * back to a bundled drawable.
 */
package com.tallelor.android;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;

import com.tallelor.android.activities.TabControllerActivity;
import com.tallelor.biblos.R;
import com.tallelor.cloud.client.AndroidServiceIteratorProvider;
import com.tallelor.hub.media.HubMediaTypeProvider;
import com.facebook.android.Facebook;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.core.impl.provider.header.MediaTypeProvider;
import com.sun.jersey.core.spi.factory.AbstractRuntimeDelegate;
import com.sun.jersey.spi.HeaderDelegateProvider;
import com.sun.jersey.spi.service.ServiceFinder;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Set;

import javax.ws.rs.ext.RuntimeDelegate;

public class DigiBooksApplication extends Application {
	/**
	 * Assigned in onCreate; getInstance returns null until then.
	 */
	public static DigiBooksApplication instance = null;
	public static Client client = null;
	public static Client secureCloudClient = null;
	public static Client cloudClient = null;
	private static Bitmap background;
	
	private static Facebook facebook = null;

	static {
		androidInit();
	}

	
	public static DigiBooksApplication getInstance(){
		return instance;
	}
	
	public static Facebook getFacebook(){
		// Created on the first call and reused afterwards; the check is not synchronized.
		if (facebook == null)
			facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		return facebook;
	}
	
	public static Activity getMainActivity(){
		return TabControllerActivity.getInstance();
	}
	
	public Bitmap getBackground() {
		// Reloads only when the change flag is set and a URI exists. The cached bitmap is dropped
		// first, so a failed decode leaves it null and the default image below is used instead.
		if (Settings.backgroundUriChanged && Settings.backgroundUri != null){			
			Settings.backgroundUriChanged = false;
			background = null;
			Bitmap back = null;

			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Decodes at a quarter of each side, so a 2000x1600 image becomes 500x400. RGB_565
				// stores two bytes per pixel, which makes that about 400 KB.
				opt.inSampleSize = 4;
				
				opt.inPurgeable = true;
				opt.inInputShareable = true;

				opt.inPreferredConfig = Bitmap.Config.RGB_565;

				InputStream in = getContentResolver().openInputStream(
						Settings.backgroundUri);
				back = BitmapFactory.decodeStream(in, null, opt);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (back != null)
				background = back;
		}
		
		// Also covers a change flag set with a null URI, which resets the background to the
		// bundled image.
		if (background == null || Settings.backgroundUriChanged) {
			Settings.backgroundUriChanged = false;
			background = BitmapFactory.decodeResource(getResources(), R.drawable.libraryback);
		}

		return background;
	}

	public String getVersion(){
		String s = null;
		try {
			ComponentName comp = new ComponentName(this, this.getClass());
			// Reads the versionName of the app's own package; null is returned if the lookup
			// throws.
			PackageInfo pinfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			s = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return s;
	}
	@Override
	public void onCreate(){
		super.onCreate();
		instance = this;

		// allow any operation on the main thread
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy); 
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The Handler is created on the main thread here, so the posted task applies the
			// permissive policy to that thread again, ahead of other queued messages.
			new Handler().postAtFrontOfQueue(new Runnable() {
				public void run() {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			        StrictMode.setThreadPolicy(policy); 	
				}
			});
		}
	}
	
	@SuppressWarnings("unchecked")
	private static void androidInit() {
		try {
			ServiceFinder.ServiceIteratorProvider sip = new AndroidServiceIteratorProvider<>();
			ServiceFinder.setIteratorProvider(sip);


			RuntimeDelegate rd = RuntimeDelegate.getInstance();	            
			    // Reads the private "hps" set of the runtime delegate by reflection, empties it
			    // and leaves MediaTypeProvider as the only header delegate provider.
			    Field f = AbstractRuntimeDelegate.class.getDeclaredField("hps");
			    f.setAccessible(true);
			    Set<HeaderDelegateProvider> hps = (Set<HeaderDelegateProvider>) f.get(rd);
			    hps.clear();
			    hps.add(new MediaTypeProvider());			    

			ClientConfig cfg = new DefaultClientConfig();
			// All three clients share one config, so each is built with HubMediaTypeProvider
			// registered.
			cfg.getClasses().add(HubMediaTypeProvider.class);
			client = Client.create(cfg);
			cloudClient = Client.create(cfg);
			secureCloudClient = Client.create(cfg);
		} catch (Exception e) {
			// Wrapping the exception in a RuntimeException makes a failure here abort class
			// initialization, so the class cannot be used at all.
			throw new RuntimeException(e);
		}
	}	

}
