package com.tortatro.smsapp;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

/**
 * A single static call that posts a JSON body, with method register_device and the registration
 * id, to the service through a fresh HTTP client. Only a 200 answer marks the id as registered
 * through GCMRegistrar and returns true; any other status or any exception returns false. The call
 * blocks until the answer arrives, so Android callers must keep it off the main thread.
 */
public final class ServerUtilities {

	private static final String SERVER_URL = "https://messages.example/service_app.php";

	/**
	 * Sends the push registration id to the service; true when the service answered 200.
	 */
	public static boolean register(Context context, String regId) {
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(SERVER_URL);
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("method", "register_device");
			jObject.put("regId", regId);
			request.setEntity(new StringEntity(jObject.toString()));
			HttpResponse response = client.execute(request);
			EntityUtils.consume(response.getEntity());
			if (response.getStatusLine().getStatusCode() == 200) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
