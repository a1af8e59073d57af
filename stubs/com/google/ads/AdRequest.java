// Stand-in for the Google AdMob SDK class com.google.ads.AdRequest.
package com.google.ads;

public class AdRequest {

	public AdRequest() {
	}
}
