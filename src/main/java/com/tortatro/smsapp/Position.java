/*
 * Pairs a list position with a checked flag.
 */
package com.tortatro.smsapp;

public class Position {

	
	int position;
	boolean ischeckedflag;
	Position(int position, boolean flag) {
		this.position = position;
		this.ischeckedflag = flag;
	}
		

}
