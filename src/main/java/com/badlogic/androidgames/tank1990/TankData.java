package com.badlogic.androidgames.tank1990;

import java.util.Random;

/**
 * State of one enemy tank: direction, tier, armour and position, serialised by toString.
 */
public class TankData
{
	public int direction;
	public int tier;
	public int armour;
	public int spriteIndex;
	public double speed = .25;
	public float offsetX = 0;
	public float frameTimer = 0;
	public int spawnCycles = 0;
	public double posX;
	public double posY;
	public boolean canCross = false;
	public int explosionStage = 0;
	public int spawnState = 1;
	public int haloFrame;
	public boolean explosionSoundPlayed = false;
	
	public TankData(int direction, int tier, int armour, double speed, double startX, double startY)
	{
		this.direction = direction;
		this.tier = tier;
		this.armour = armour;
		this.spriteIndex = this.armour;
		this.speed = speed;
		// The speed argument is always overridden: tier 1 gets 0.5, all others 0.25.
		if(this.tier == 1)
			this.speed = .5;
		else
			this.speed = .25;
		this.haloFrame = 9;
		this.posX = startX;
		this.posY = startY;
	}
	
	public TankData(int direction, int tier, int spriteIndex, double startX, double startY, int spawnState, int explosionStage, boolean canCross)
	{
		this.direction = direction;
		this.tier = tier;
		this.armour = spriteIndex;
		this.spriteIndex = spriteIndex;
		this.haloFrame = 9;
		this.posX = startX;
		this.posY = startY;
		this.spawnState = spawnState;
		this.explosionStage = explosionStage;
		this.canCross = canCross;
		if(this.tier == 1)
			this.speed = .5;
		else
			this.speed = .25;
	}
	
	/**
	 * Returns 1 while armour is left and 2 once it goes below zero, setting explosionStage as well.
	 */
	public int tick()
	{
		int state = 1;
		
		armour--;
		
		if(armour < 0)
		{
			explosionStage = 1;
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
			canCross = true;
			
			haloFrame = random.nextInt(3);
			
			break;
		case 5:
			armour = 3;
			break;
		case 6:
			// Raises the tier to 4 at most once, and steps direction through the range 1 to 4.
			if(tier < 4)
			{
				tier = 4;
				armour = 3;
				speed = .25;
				direction++;
				
				if(direction > 4)
					direction = 1;
			}
			break;
		case 7:
			// Armour already set to 3 by event 5 or 6 is left as is.
			if(armour != 3)
				armour = 2;
			break;
		}
	}
	
	@Override
	public String toString()
	{
		// The fields are joined without separators, so the format depends on each field having a
		// fixed width; tier, direction and spriteIndex are single digits only if their values are.
		String enemyString = tier + "" + direction + spriteIndex;
		
		if(canCross)
			enemyString += "1";
		else
			enemyString += "0";
		
		enemyString += haloFrame;
		enemyString += spawnState;
		enemyString += explosionStage;
		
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
