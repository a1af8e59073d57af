/*
 * A mutable holder for one message body, filled by setBody and read by adapters.
 */
package com.tortatro.smsapp;

/**
 * One text read from the phone's SMS store.
 */
public class SMSData {

	private String body;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
