package com.badlogic.androidgames.tank1990;

/**
 * A record of type, subType, value and extra. toString turns it into a digit string.
 */
public class Score {
	public float timer = 0;

	public int type;
	public int subType = 0;

	public double value;
	public double extra;
	
	public Score(int type, double value, double extra){
		this.type = type;
		this.value = value;
		this.extra = extra;
	}
	
	public Score(int type, int subType, double value, double extra){
		this.type = type;
		this.subType = subType;
		this.value = value;
		this.extra = extra;
	}
	
	@Override
	public String toString(){
		// type and subType are joined without a separator. Type 1 and subType 0 give "10".
		String string = "";
		
		string += type;
		string += subType;
		
		// value is a double, so its text always has a decimal part. For example, 12 becomes
		// "12.0", which is padded to "012.0". Text longer than 5 characters gets no padding and is
		// not cut.
		String valueString = "" + value;
		
		int zeroCount = 5 - valueString.length();
		for(int i = 0; i < zeroCount; i++){
			string += "0";
		}
		string += valueString;
		
		String extraString = "" + extra;
		// A negative extra is written as "0", which is padded to "00000".
		if(extra < 0){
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
