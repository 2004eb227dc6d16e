package com.badlogic.androidgames.tank1990;

import java.util.Random;

/**
 * State of one enemy spawn entry: type, tier, countdown timer and position, serialised by
 * toString.
 */
public class TankData
{
	public int type;
	public int tier;
	public int timer;
	public int initialTimer;
	public double speed = .25;
	public float offsetX = 0;
	public float offsetY = 0;
	public int frame = 0;
	public double posX;
	public double posY;
	public boolean randomized = false;
	public int expired = 0;
	public int stock = 1;
	public int variant;
	public boolean visible = false;
	
	public TankData(int type, int tier, int timer, double speed, double startX, double startY)
	{
		this.type = type;
		this.tier = tier;
		this.timer = timer;
		this.initialTimer = this.timer;
		this.speed = speed;
		// The speed argument is always overridden: tier 1 gets 0.5, all others 0.25.
		if(this.tier == 1)
			this.speed = .5;
		else
			this.speed = .25;
		this.variant = 9;
		this.posX = startX;
		this.posY = startY;
	}
	
	public TankData(int type, int tier, int initialTimer, double startX, double startY, int stock, int expired, boolean randomized)
	{
		this.type = type;
		this.tier = tier;
		this.timer = initialTimer;
		this.initialTimer = initialTimer;
		this.variant = 9;
		this.posX = startX;
		this.posY = startY;
		this.stock = stock;
		this.expired = expired;
		this.randomized = randomized;
		if(this.tier == 1)
			this.speed = .5;
		else
			this.speed = .25;
	}
	
	/**
	 * Returns 1 while the countdown runs and 2 once it goes below zero, setting expired as well.
	 */
	public int tick()
	{
		int state = 1;
		
		timer--;
		
		if(timer < 0)
		{
			expired = 1;
			state = 2;
		}
		
		return state;
	}
	
	public void applyEvent(int event)
	{
		switch(event)
		{
		case 0:
			Random random = new Random();
			randomized = true;
			
			variant = random.nextInt(3);
			
			break;
		case 5:
			timer = 3;
			break;
		case 6:
			// Raises the tier to 4 at most once, and steps type through the range 1 to 4.
			if(tier < 4)
			{
				tier = 4;
				timer = 3;
				speed = .25;
				type++;
				
				if(type > 4)
					type = 1;
			}
			break;
		case 7:
			// A timer already set to 3 by event 5 or 6 is left as is.
			if(timer != 3)
				timer = 2;
			break;
		}
	}
	
	@Override
	public String toString()
	{
		// The fields are joined without separators, so the format depends on each field having a
		// fixed width; tier, type and timer are single digits only if their values are.
		String enemyString = tier + "" + type + initialTimer;
		
		if(randomized)
			enemyString += "1";
		else
			enemyString += "0";
		
		enemyString += variant;
		enemyString += stock;
		enemyString += expired;
		
		String posXString = posX + "";
		
		// The condition is re-evaluated as the pad loop runs, but posXString does not change, so
		// it pads to 5 characters: "12.0" becomes "012.0". Longer strings are not cut.
		for(int i = 0; i < 5 - posXString.length(); i++)
		{
			enemyString += "0";
		}
		
		enemyString += posXString;
		
		String posYString = posY + "";
		
		for(int i = 0; i < 5 - posYString.length(); i++)
		{
			enemyString += "0";
		}
		
		enemyString += posYString;
		
		return enemyString;
	}
}
