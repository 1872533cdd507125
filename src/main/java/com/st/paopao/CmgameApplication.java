/*
 * Loads the native library when the process starts, logging instead of failing if it cannot be
 * loaded.
 */
package com.st.paopao;

import android.app.Application;
import android.util.Log;

public class CmgameApplication extends Application {

	@Override
	public void onCreate() {
		try {
		    System.loadLibrary("megjb");  		
		} catch(Exception | UnsatisfiedLinkError e) {
		    Log.w("Exception", e.getMessage());
		}
	}
}
