/*
 * Shared constants; every request task in the app posts its JSON body to URL.
 */
package com.tortatro.smsapp;

public class APPUtility {

	final static String URL = "https://texthub.example/service_app.php";
	final static String APP_ID = "YOUR_APP_ID";
}
