// Stand-in for the Facebook Android SDK class com.facebook.android.AsyncFacebookRunner: no one is
// signed in here, so every request answers the listener's onFacebookError.
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public AsyncFacebookRunner(Facebook fb) {
	}

	public void request(String graphPath, RequestListener listener) {
		// Errs at once on the caller's thread; the SDK runs the query on a worker thread.
		listener.onFacebookError(new FacebookError("An active access token must be used to query information about the current user."), null);
	}

	public static interface RequestListener {
		public void onComplete(String response, Object state);

		public void onIOException(IOException e, Object state);

		public void onFileNotFoundException(FileNotFoundException e, Object state);

		public void onMalformedURLException(MalformedURLException e, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}
}
