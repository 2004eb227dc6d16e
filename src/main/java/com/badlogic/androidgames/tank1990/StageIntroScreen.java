/*
 * Shows the end-of-stage tally, stores the run's score, and then slides into the intro for the
 * next stage. The constructor updates the best score (campaign) or rating (custom levels) for the
 * difficulty. present() counts up kills group by group and draws the buttons when counting ends.
 * update() matches touches against those buttons. Pressing next sets levelDone, which makes
 * present() draw the closing banner; its timer sets advancePending, and update() then opens
 * GameScreen2 for level + 1 with the same GameWorld, so the two methods talk only through these
 * fields.
 */
package com.badlogic.androidgames.tank1990;

import java.util.List;

import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.TouchEvent;
import com.badlogic.androidgames.framework.Screen;

public class StageIntroScreen extends Screen
{
	int difficulty;
	GameWorld stage;
	/**
	 * Switches present() from the tally to the banner slide, and disables every button in
	 * update().
	 */
	boolean levelDone = false;
	boolean advancePending = false;
	/**
	 * messageTimer and messageVisible show the save result message for about 0.8 seconds.
	 */
	float messageTimer = 0;
	boolean messageVisible = false;
	boolean saveSucceeded = false;
	int selectedButton = 0;
	float elapsed = 0;
	float introTimer = 0;
	float blinkTimer = 0;
	/**
	 * Running count shown for the group being tallied; it restarts at 0 for each group.
	 */
	int tankInGroup = 0;
	/**
	 * Groups 0 to 3 are still being counted; 4 means counting is done and the buttons are live.
	 */
	int groupIndex = 0;
	int previousBest;
	/**
	 * Set when a tally step or the slide needs a sound, and cleared when that sound plays on a
	 * later frame.
	 */
	boolean soundPending = false;
	/**
	 * slideY falls from 320 and slideHeight grows from 0, by 5 per frame, until slideY reaches
	 * 160: that takes 32 frames and leaves slideHeight at 160.
	 */
	int slideY = 320;
	int slideHeight = 0;
	int level;
	boolean customLevels;
	
	public StageIntroScreen(GameHost game, int level, GameWorld stage, boolean customLevels)
	{
		super(game);
		
		this.customLevels = customLevels;
		
		this.level = level;
		this.stage = stage;
		this.difficulty = stage.difficulty;
		
		if(!this.customLevels)
		{
			// previousBest keeps the stored best before it is updated, so the blink check below
			// compares this run's score against the previous record.
			previousBest = SaveManager.highScores[stage.difficulty];
			
			SaveManager.updateHighScore(stage.difficulty, stage.score);
			
			// Only a completed stage unlocks the next level; custom levels never record progress.
			if(stage.levelComplete)
				SaveManager.updateMaxProgress(level + 1, difficulty);
		}else
		{
			previousBest = SaveManager.ratings[stage.difficulty];
			
			SaveManager.updateRating(stage.difficulty, stage.score);
		}
		
		game.showOverlay();
	}
	
	@Override
	public void update(float deltaTime)
	{
		Graphics g = game.getGraphics();
		
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		game.getInput().getKeyEvents();
		
		int len = touchEvents.size();
		for(int i = 0; i < len; i++)
		{
			TouchEvent touchEvent = touchEvents.get(i);
			
			// Hit areas: next is the bottom-right corner, the menu is a 50-pixel strip at the
			// screen centre, and save is the bottom-left 100 pixels. Each area is highlighted only
			// while its button is active.
			if(touchEvent.x > 410 && touchEvent.y > 268)
			{
				if(stage.levelComplete && !levelDone && groupIndex == 4)
					selectedButton = 1;
			}else if(touchEvent.x > g.getWidth() / 2  - 25 && touchEvent.x < g.getWidth() / 2 + 25 && touchEvent.y > 268)
			{
				if(groupIndex == 4 && !levelDone)
					selectedButton = 2;
			}else if(touchEvent.x > 0 && touchEvent.x < 100 && touchEvent.y > 268)
			{
				if(groupIndex == 4 && !levelDone && stage.levelComplete)
					selectedButton = 3;
			}else
				selectedButton = 0;
			
			// touch released
			if(touchEvent.type == 1)
			{
				selectedButton = 0;
				
				if(touchEvent.x > 410 && touchEvent.y > 268 && stage.levelComplete && !levelDone
						&& groupIndex == 4)
				{
					if(!customLevels)
					{
						// When a next level exists the slide is started instead of switching
						// screens; past the last level the player goes to AboutScreen.
						if(level + 1 <= Assets.levels.length)
						{
							if(SaveManager.soundOn)
								Assets.clickSound.play(1);
							if(SaveManager.vibrationOn)
								game.vibrate(50);
							
							levelDone = true;
							// Calls game.hideOverlay() once when levelDone turns true, together with the slide.
							game.hideOverlay();
							return;
						}else
						{
							if(SaveManager.soundOn)
								Assets.clickSound.play(1);
							if(SaveManager.vibrationOn)
								game.vibrate(50);
							
							game.setScreen(new AboutScreen(game), false, false);
							return;
						}
					}else
					{
						// Custom levels are limited by the number of saved maps, not by the
						// campaign level list.
						if(level + 1 <= Assets.savedMaps.size())
						{
							if(SaveManager.soundOn)
								Assets.clickSound.play(1);
							if(SaveManager.vibrationOn)
								game.vibrate(50);
							
							levelDone = true;
							game.hideOverlay();
							return;
						}else
						{
							if(SaveManager.soundOn)
								Assets.clickSound.play(1);
							if(SaveManager.vibrationOn)
								game.vibrate(50);
							
							game.setScreen(new AboutScreen(game), false, false);
							return;
						}
					}
				}else if(touchEvent.x > g.getWidth() / 2  - 25 && touchEvent.x < g.getWidth() / 2 + 25
						&& touchEvent.y > 268 && groupIndex == 4 && !levelDone)
				{
					if(SaveManager.soundOn)
						Assets.clickSound.play(1);
					if(SaveManager.vibrationOn)
						game.vibrate(50);
					
					game.setScreen(new MainMenuScreen2(game), true, false);
					return;
				}else if(!customLevels && touchEvent.x > 0 && touchEvent.x < 100 && touchEvent.y > 268
						&& groupIndex == 4 && !levelDone && stage.levelComplete)
				{
					if(SaveManager.soundOn)
						Assets.clickSound.play(1);
					if(SaveManager.vibrationOn)
						game.vibrate(50);
					
					// The result picks which message present() shows.
					saveSucceeded = SaveManager.saveGame(game.getFileIO(), stage);
					
					messageTimer = 0;
					messageVisible = true;
					return;
				}
			}
		}
		
		// Set by the intro timer in present(), so the switch to the next stage happens on the update
		// after the level number has been shown for about two seconds.
		if(advancePending)
		{
			game.setScreen(new GameScreen2(game, level + 1, stage, null, 0, customLevels), false, false);
		}
	}
	
	@Override
	public void present(float deltaTime)
	{
		Graphics g = game.getGraphics();
		
		if(!levelDone)
		{
			g.drawPixmap(Assets.statisticScreen, 0, 0);
			
			drawBestScore();
			drawLevel();
			drawScore();
			
			elapsed += deltaTime;
			// Finished groups show their final counts; group i scores 100 * (i + 1) per tank. For
			// example, 3 kills in group 2 draws 3 at x 390 and 900 at x 292.
			for(int i = 0; i < groupIndex; i++)
			{
				if(i == 0)
				{
					drawNumber(stage.kills[i], 166, 139);
					drawNumber(stage.kills[i] * 100, 68, 139);
				}else if(i == 1)
				{
					drawNumber(stage.kills[i], 166, 187);
					drawNumber(stage.kills[i] * 200, 68, 187);
				}else if(i == 2)
				{
					drawNumber(stage.kills[i], 390, 139);
					drawNumber(stage.kills[i] * 300, 292, 139);
				}else if(i == 3)
				{
					drawNumber(stage.kills[i], 390, 187);
					drawNumber(stage.kills[i] * 400, 292, 187);
				}
			}
			if(groupIndex == 0)
			{
				drawNumber(tankInGroup, 166, 139);
				drawNumber(tankInGroup * 100, 68, 139);
			}else if(groupIndex == 1)
			{
				drawNumber(tankInGroup, 166, 187);
				drawNumber(tankInGroup * 200, 68, 187);
			}else if(groupIndex == 2)
			{
				drawNumber(tankInGroup, 390, 139);
				drawNumber(tankInGroup * 300, 292, 139);
			}else if(groupIndex == 3)
			{
				drawNumber(tankInGroup, 390, 187);
				drawNumber(tankInGroup * 400, 292, 187);
			}else if(groupIndex == 4)
			{
				// Total kills, shown once all four groups have been counted.
				int total = stage.kills[0] + stage.kills[1] + stage.kills[2] + stage.kills[3];
				drawNumber(total, 166, 233);
				
				g.drawPixmap(Assets.leftButton, g.getWidth() / 2 - 25, 268);
				
				if(stage.levelComplete)
				{
					g.drawPixmap(Assets.next, 410, 272);
					
					// The save button is drawn only when a next campaign level exists.
					if(!customLevels && level + 1 <= Assets.levels.length)
						g.drawPixmap(Assets.btnSave, 0, 275);
				}
				
				if(selectedButton == 1)
				{
					g.drawPixmap(Assets.buttonHighlights, 410, 268, 0, 0, 56, 51);
				}else if(selectedButton == 2)
				{
					g.drawPixmap(Assets.buttonHighlights, g.getWidth() / 2 - 25, 268, 55, 0, 51, 51);
				}else if(selectedButton == 3 && !customLevels)
				{
					g.drawPixmap(Assets.saveButtonPressed, 4, 284);
				}
			}
			
			// The tick is flagged in one frame and played on the next, so each counting step gives
			// one tick.
			if(soundPending && SaveManager.soundOn)
			{
				Assets.tickSound.play(1);
				soundPending = false;
			}
			// Because elapsed is reset to 0, this runs at most once per frame. Each step adds one
			// tank, or moves on once the count equals kills, so a group with 3 kills takes 4
			// steps, about 0.6 seconds.
			while(elapsed > .15f)
			{
				elapsed = 0;
				
				if(groupIndex < 4)
				{
					if(tankInGroup == stage.kills[groupIndex])
					{
						tankInGroup = 0;
						groupIndex++;
					}else
					{
						tankInGroup++;
						soundPending = true;
					}
				}
			}
			
			// previousBest is the record from before the constructor updated it. The badge is
			// drawn from 0.2 s to 0.4 s of each 0.4-second cycle, which makes it blink.
			if(previousBest < stage.score)
			{
				blinkTimer += deltaTime;
				
				if(blinkTimer > .2f)
				{
					g.drawPixmap(Assets.newHighScore, 94, 15);
				}
				
				if(blinkTimer > .4f)
				{
					blinkTimer = 0;
				}
			}
			
			// Each difficulty label is a 97-pixel column of the strip, chosen by difficulty.
			g.drawPixmap(Assets.difficultyLabels, 26, 48, difficulty * 97, 0, 97, 16);
			
			if(messageVisible)
			{
				messageTimer += deltaTime;
				
				if(saveSucceeded)
				{
					g.drawPixmap(Assets.messenger, 200, 148, 354, 0, 80, 16);
				}else
				{
					g.drawPixmap(Assets.messenger, 160, 148, 195, 0, 160, 16);
				}
				
				while(messageTimer > .8f)
				{
					messageTimer = 0;
					messageVisible = false;
				}
			}
		}else
		{
			g.drawPixmap(Assets.background, 0, 0);
			
			if(slideY > 160)
			{
				// Staying true for every slide frame makes the start sound play once, on the first
				// frame after the slide stops.
				soundPending = true;
				
				slideY -= 5;
				slideHeight += 5;
				// The first draw grows the top strip downward from 0, and the second draws the
				// same rows of stageScreen, starting at slideY. At the end they cover rows 0 to
				// 160 and 160 to 320.
				g.drawPixmap(Assets.stageScreen, 0, 0, 0, 0, 480, slideHeight);
				g.drawPixmap(Assets.stageScreen, 0, slideY, 0, slideY, 480, slideHeight);
			}else
			{
				if(soundPending && SaveManager.soundOn)
				{
					Assets.stageStartSound.play(1);
					soundPending = false;
				}
				
				g.drawPixmap(Assets.stageScreen, 0, 0);
				drawLevelNumber(level + 1);
				
				introTimer += deltaTime;
				// After two seconds on the full banner, update() is told to start the next stage.
				while(introTimer > 2)
				{
					introTimer = 0;
					advancePending = true;
				}
			}
		}
	}
	
	@Override
	public void pause()
	{
		// Settings are written on pause, so changes survive the app being stopped.
		SaveManager.saveSettings(game.getFileIO());
	}
	
	@Override
	public void resume()
	{
		
	}
	
	@Override
	public void dispose()
	{
		
	}
	
	/**
	 * Takes each digit's 16-pixel column from the digits strip. A single digit gets column 0 drawn
	 * before it, so 7 draws two glyphs: column 0, then column 7. Three digits start 16 pixels
	 * further left, and longer numbers draw nothing.
	 */
	private void drawLevelNumber(int number)
	{
		Graphics g = game.getGraphics();
		
		String numString = number + "";
		
		if(numString.length() == 1)
		{
			g.drawPixmap(Assets.digits, 273, 148, 0, 0, 16, 16);
			g.drawPixmap(Assets.digits, 289, 148, (numString.charAt(0) - '0') * 16, 0, 16, 16);
		}else if(numString.length() == 2)
		{
			g.drawPixmap(Assets.digits, 273, 148, (numString.charAt(0) - '0') * 16, 0, 16, 16);
			g.drawPixmap(Assets.digits, 289, 148, (numString.charAt(1) - '0') * 16, 0, 16, 16);
		}else if(numString.length() == 3)
		{
			g.drawPixmap(Assets.digits, 257, 148, (numString.charAt(0) - '0') * 16, 0, 16, 16);
			g.drawPixmap(Assets.digits, 273, 148, (numString.charAt(1) - '0') * 16, 0, 16, 16);
			g.drawPixmap(Assets.digits, 289, 148, (numString.charAt(2) - '0') * 16, 0, 16, 16);
		}
	}
	
	/**
	 * Right-aligned: the last digit is drawn at x and each earlier digit 16 pixels further left.
	 * For example, 1200 at x 68 puts its digits at 20, 36, 52 and 68.
	 */
	private void drawNumber(int number, int x, int y)
	{
		Graphics g = game.getGraphics();
		
		String numString = number + "";
		
		int digitsDrawn = 0;
		
		for(int i = numString.length() - 1; i >= 0; i--)
		{
			g.drawPixmap(Assets.numbers, x - digitsDrawn * 16, y, (numString.charAt(i) - '0') * 16, 0, 16, 16);
			digitsDrawn++;
		}
	}
	
	/**
	 * Left-aligned from x 289. It reads the stored value after the constructor's update, so it can
	 * already include this run.
	 */
	private void drawBestScore()
	{
		Graphics g = game.getGraphics();
		
		String numString;
		
		if(!customLevels)
		{
			numString = SaveManager.highScores[difficulty] + "";
		}else
		{
			numString = SaveManager.ratings[difficulty] + "";
		}
		
		for(int i = 0; i < numString.length(); i++)
		{
			g.drawPixmap(Assets.scoreNumbers, 289 + 16 * i, 16, (numString.charAt(i) - '0') * 16, 0, 16, 16);
		}
	}
	
	/**
	 * Shows the level just played; the banner shows level + 1.
	 */
	private void drawLevel()
	{
		Graphics g = game.getGraphics();
		
		String numString = level + "";
		
		for(int i = 0; i < numString.length(); i++)
		{
			g.drawPixmap(Assets.numbers, 289 + 16 * i, 48, (numString.charAt(i) - '0') * 16, 0, 16, 16);
		}
	}
	
	/**
	 * Draws this run's score left-aligned from x 178, one 16-pixel glyph per digit.
	 */
	private void drawScore()
	{
		Graphics g = game.getGraphics();
		
		String numString = stage.score + "";
		for(int i = 0; i < numString.length(); i++)
		{
			g.drawPixmap(Assets.scoreNumbers, 178 + 16 * i, 92, (numString.charAt(i) - '0') * 16, 0, 16, 16);
		}
	}
}
