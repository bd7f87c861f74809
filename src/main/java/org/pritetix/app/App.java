package org.pritetix.app;

import android.app.Application;

/**
 * The application: it creates the shared objects that AppUtil hands out.
 */
public class App extends Application {

	Broadcaster broadcaster;

	@Override
	public void onCreate() {
		super.onCreate();
		broadcaster = new Broadcaster(this);
	}

}
