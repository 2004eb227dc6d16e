package com.badlogic.androidgames.tank1990;

/**
 * A record of type, blinkFrames, posX and posY. toString turns it into a digit string.
 */
public class Score {
	public float timer = 0;

	public int type;
	public int blinkFrames = 0;

	public double posX;
	public double posY;
	
	public Score(int type, double posX, double posY){
		this.type = type;
		this.posX = posX;
		this.posY = posY;
	}
	
	public Score(int type, int blinkFrames, double posX, double posY){
		this.type = type;
		this.blinkFrames = blinkFrames;
		this.posX = posX;
		this.posY = posY;
	}
	
	@Override
	public String toString(){
		// type and blinkFrames are joined without a separator. Type 1 and blinkFrames 0 give "10".
		String string = "";
		
		string += type;
		string += blinkFrames;
		
		// value is a double, so its text always has a decimal part. For example, 12 becomes
		// "12.0", which is padded to "012.0". Text longer than 5 characters gets no padding and is
		// not cut.
		String valueString = "" + posX;
		
		int zeroCount = 5 - valueString.length();
		for(int i = 0; i < zeroCount; i++){
			string += "0";
		}
		string += valueString;
		
		String extraString = "" + posY;
		// A negative extra is written as "0", which is padded to "00000".
		if(posY < 0){
			extraString = "0";
		}
		
		zeroCount = 5 - extraString.length();
		for(int i = 0; i < zeroCount; i++){
			string += "0";
		}
		string += extraString;
		
		return string;
	}
}
