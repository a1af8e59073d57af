package com.tortatro.smsapp;

public class Position {

	
	int position;
	boolean ischeckedflag;
	Position(int name, boolean flag) {
		this.position = name;
		this.ischeckedflag = flag;
	}
		

}
