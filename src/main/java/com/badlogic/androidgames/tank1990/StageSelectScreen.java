/*
 * Shows a six-tab help screen of still pages and small animated demos of tanks, enemies and
 * bonuses. update turns key and touch events into changes of tab, of the page within a tab, and of
 * arrowSide. present reads those fields, advances the animation timers by deltaTime, draws the
 * current tab, then draws the arrow buttons over it. The timers live in fields, so they advance
 * only while present runs, and update resets them when a tab or stage changes. The left arrow or
 * the back key returns to MainMenuScreen2; the right arrow turns pages on tabs 1, 2, 3 and 5.
 */
package com.badlogic.androidgames.tank1990;

import java.util.List;

import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.KeyEvent;
import com.badlogic.androidgames.framework.TouchEvent;
import com.badlogic.androidgames.framework.Pixmap;
import com.badlogic.androidgames.framework.Screen;
import static android.view.KeyEvent.KEYCODE_BACK;

public class StageSelectScreen extends Screen {

	/**
	 * Holds 1 to 6, set by a touch down on the top row, and picks both the page drawn and what the
	 * right arrow does.
	 */
	int tab = 1;
	
	/**
	 * Toggles between 0 and 1. Sprites read source x animFrame*24 at source y 72, so it picks one
	 * of two columns 24 pixels apart. Each timer is set back to 0 rather than reduced, so every
	 * toggle waits at least its threshold and any leftover time is dropped.
	 */
	int animFrame = 0;
	float animTimer = 0;

	/**
	 * tab1Page, tab2Page and tab5Page flip between 1 and 2. Only tab2Page goes back to 1 when its
	 * tab is selected again.
	 */
	int tab1Page = 1;
	int tab2Page = 1;

	/**
	 * Cycles 1, 2, 3, 4, then 1 again, and picks which bonus demo tab 3 shows.
	 */
	int tab3Page = 1;
	
	int tab5Page = 1;
	
	/**
	 * 1 while a touch is on the right arrow, 2 on the left, 0 otherwise; present draws the
	 * highlight from it.
	 */
	int arrowSide = 0;
	
	int captionFrame = 0;
	float captionFrameTimer = 0;
	
	/**
	 * Its range and tick length depend on tab3Page, so it is reset whenever the stage changes.
	 */
	int demoFrame = 0;
	float demoFrameTimer = 0;
	
	public StageSelectScreen(GameHost game) {
		super(game);
		
		game.showOverlay();
	}

	@Override
	public void pause() {

	}

	@Override
	public void update(float deltaTime) {

		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		List<KeyEvent> keyEvents = game.getInput().getKeyEvents();
		
		int len = keyEvents.size();
		for (int i = 0; i < len; i++) {
			KeyEvent event = keyEvents.get(i);
			// back key released
			if (event.type == 1 && event.keyCode == KEYCODE_BACK) {
				if(SaveManager.soundOn) {
					Assets.clickSound.play(1);
				}
				game.setScreen(new MainMenuScreen2(game),
						true, false);
				return;
			}
		}

		len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			TouchEvent event = touchEvents.get(i);
			
			// On tabs 4 and 6, a touch in the right arrow area leaves arrowSide as it was, because
			// neither branch sets it there; those tabs have no page to turn.
			if(event.x > 420 && event.y > 270){
				if(tab != 4 && tab != 6){
					arrowSide = 1;
				}
			}else if(event.x < 50 && event.y > 270){
				arrowSide = 2;
			}else{
				arrowSide = 0;
			}
			
			// touch down on the tab row
			if (event.type == 0) {
				// Tab hit boxes use strict bounds on y 0 to 34. Tabs 1 to 3 are 65 pixels wide and
				// tabs 4 to 6 are 95, so a touch exactly on x 65, 130, 195, 290 or 385 selects
				// nothing. Each hit returns, which drops the rest of the frame's events.
				if(event.x > 0 && event.x < 65 && event.y > 0 && event.y < 34){
					if(SaveManager.soundOn) {
						Assets.clickSound.play(1);
					}
					if (SaveManager.vibrationOn) {
						game.vibrate(50);
					}
					
					tab = 1;
					animFrame = 0;
					animTimer = 0;
					return;
				}if(event.x > 65 && event.x < 130 && event.y > 0 && event.y < 34){
					if(SaveManager.soundOn) {
						Assets.clickSound.play(1);
					}
					if (SaveManager.vibrationOn) {
						game.vibrate(50);
					}

					// Selecting tab 2 always starts at page 1, while selecting tab 1 keeps
					// whichever page was last shown.
					tab = 2;
					animFrame = 0;
					animTimer = 0;
					
					tab2Page = 1;
					return;
				}if(event.x > 130 && event.x < 195 && event.y > 0 && event.y < 34){
					if(SaveManager.soundOn) {
						Assets.clickSound.play(1);
					}
					if (SaveManager.vibrationOn) {
						game.vibrate(50);
					}

					// Selecting tab 3 restarts at stage 1 with every counter cleared, so its demo
					// begins from its first frame.
					tab = 3;
					tab3Page = 1;
					animFrame = 0;
					animTimer = 0;
					
					captionFrameTimer = 0;
					captionFrame = 0;
					
					demoFrameTimer = 0;
					demoFrame = 0;
					return;
				}if(event.x > 195 && event.x < 290 && event.y > 0 && event.y < 34){
					if(SaveManager.soundOn) {
						Assets.clickSound.play(1);
					}
					if (SaveManager.vibrationOn) {
						game.vibrate(50);
					}

					// Tabs 4 to 6 leave the animation fields alone, because present draws only
					// still images for them.
					tab = 4;
					return;
				}if(event.x > 290 && event.x < 385 && event.y > 0 && event.y < 34){
					if(SaveManager.soundOn) {
						Assets.clickSound.play(1);
					}
					if (SaveManager.vibrationOn) {
						game.vibrate(50);
					}

					tab = 5;
					return;
				}if(event.x > 385 && event.x < 480 && event.y > 0 && event.y < 34){
					if(SaveManager.soundOn) {
						Assets.clickSound.play(1);
					}
					if (SaveManager.vibrationOn) {
						game.vibrate(50);
					}

					tab = 6;
					return;
				}
			}
			
			// touch up on the arrow buttons
			if (event.type == 1) {
				// On release arrowSide is cleared before any action. The left arrow returns to the
				// main menu on every tab.
				arrowSide = 0;
				
				if(event.x < 50 && event.y > 270){
					if(SaveManager.soundOn) {
						Assets.clickSound.play(1);
					}
					if (SaveManager.vibrationOn) {
						game.vibrate(50);
					}
					game.setScreen(new MainMenuScreen2(game),
							true, false);
					return;
				}
				
				
				if(tab == 1){
					if(event.x > 420 && event.y > 270){
						if(SaveManager.soundOn) {
							Assets.clickSound.play(1);
						}
						if (SaveManager.vibrationOn) {
							game.vibrate(50);
						}

						// Page 1 becomes 2 and any other value becomes 1.
						if(tab1Page == 1){
							tab1Page = 2;
						}else{
							tab1Page = 1;
						}
						return;
					}
				}else if(tab == 2){
					if(event.x > 420 && event.y > 270){
						if(SaveManager.soundOn) {
							Assets.clickSound.play(1);
						}
						if (SaveManager.vibrationOn) {
							game.vibrate(50);
						}

						if(tab2Page == 1){
							tab2Page = 2;
						}else{
							tab2Page = 1;
						}
						return;
					}
				}else if(tab == 3){
					if(event.x > 420 && event.y > 270){
						if(SaveManager.soundOn) {
							Assets.clickSound.play(1);
						}
						if (SaveManager.vibrationOn) {
							game.vibrate(50);
						}

						// The frame counters are reset before the stage changes. Otherwise the
						// next demo would start part-way, for example with stage 2's demoFrame
						// already past 7, which shows the explosion at once.
						captionFrameTimer = 0;
						captionFrame = 0;
						
						demoFrameTimer = 0;
						demoFrame = 0;
						
						// Stage 4 wraps back to 1; any other stage moves on by one.
						if(tab3Page == 4){
							tab3Page = 1;
						}else{
							tab3Page++;
						}
						return;
					}
				}else if(tab == 5){
					if(event.x > 420 && event.y > 270){
						if(SaveManager.soundOn) {
							Assets.clickSound.play(1);
						}
						if (SaveManager.vibrationOn) {
							game.vibrate(50);
						}

						if(tab5Page == 1){
							tab5Page = 2;
						}else{
							tab5Page = 1;
						}
						return;
					}
				}
			}

		}
	}

	@Override
	public void resume() {

	}

	@Override
	public void present(float deltaTime) {
		Graphics graphics = game.getGraphics();
		
		if(tab == 1){
			if(tab1Page == 1){
				// The tanks animate only on page 1. Page 2 is a still image, and animTimer does
				// not advance while it shows.
				animTimer += deltaTime;
				if(animTimer > 0.07f){
					if(animFrame == 0){
						animFrame = 1;
					}else{
						animFrame = 0;
					}
					animTimer = 0;
				}
				
				graphics.drawPixmap(Assets.tab1Page1, 0, 0);
				graphics.drawPixmap(Assets.playerTanks1.get(0), 133, 83, animFrame*24, 72, 25, 25);
				graphics.drawPixmap(Assets.playerTanks1.get(1), 133, 172, animFrame*24, 72, 25, 25);
				graphics.drawPixmap(Assets.playerTanks1.get(2), 133, 262, animFrame*24, 72, 25, 25);
				
				graphics.drawPixmap(Assets.playerTanks2.get(0), 214, 83, animFrame*24, 72, 25, 25);
				graphics.drawPixmap(Assets.playerTanks2.get(1), 214, 172, animFrame*24, 72, 25, 25);
				graphics.drawPixmap(Assets.playerTanks2.get(2), 214, 262, animFrame*24, 72, 25, 25);
			}else{
				graphics.drawPixmap(Assets.tab1Page2, 0, 0);
			}
		}else if(tab == 2){
			animTimer += deltaTime;
			if(animTimer > 0.06f){
				if(animFrame == 0){
					animFrame = 1;
				}else{
					animFrame = 0;
				}
				animTimer = 0;
			}
			
			if(tab2Page == 1){
				graphics.drawPixmap(Assets.tab2Page1, 0, 0);
			}else{
				graphics.drawPixmap(Assets.tab2Page2, 0, 0);
			}
			
			// Four columns sit at x 100 + i*52, so column 3 lands at 256. While animFrame is 0
			// every column draws sprite 0, and while it is 1 each column draws its own sprite i,
			// so the columns flash between the base tank and their own variant.
			for(int i = 0; i < 4; i++){
				if(tab2Page == 1){
					if(animFrame == 0){
						graphics.drawPixmap(Assets.enemySprites0.get(0), 100+i*28+i*24, 69, animFrame*24, 72, 25, 25);
						graphics.drawPixmap(Assets.enemySprites1.get(0), 100+i*28+i*24, 164, animFrame*24, 72, 25, 25);
						graphics.drawPixmap(Assets.enemySprites2.get(0), 100+i*28+i*24, 258, animFrame*24, 72, 25, 25);
					}else{
						graphics.drawPixmap(Assets.enemySprites0.get(i), 100+i*28+i*24, 69, animFrame*24, 72, 25, 25);
						graphics.drawPixmap(Assets.enemySprites1.get(i), 100+i*28+i*24, 164, animFrame*24, 72, 25, 25);
						graphics.drawPixmap(Assets.enemySprites2.get(i), 100+i*28+i*24, 258, animFrame*24, 72, 25, 25);
					}
				}else{
					if(animFrame == 0){
						graphics.drawPixmap(Assets.enemySprites3.get(0), 100+i*28+i*24, 69, animFrame*24, 72, 25, 25);
						graphics.drawPixmap(Assets.enemySprites4.get(0), 100+i*28+i*24, 164, animFrame*24, 72, 25, 25);
					}else{
						graphics.drawPixmap(Assets.enemySprites3.get(i), 100+i*28+i*24, 69, animFrame*24, 72, 25, 25);
						graphics.drawPixmap(Assets.enemySprites4.get(i), 100+i*28+i*24, 164, animFrame*24, 72, 25, 25);
					}
				}
			}
		}else if(tab == 3){
			// captionFrame cycles 0, 1, 2 every 0.1 s. The captions below are drawn only when it is
			// not 0, so they blink: on for two ticks, off for one.
			captionFrameTimer += deltaTime;
			if(captionFrameTimer > 0.1f){
				if(captionFrame == 2){
					captionFrame = 0;
				}else{
					captionFrame++;
				}
				captionFrameTimer = 0;
			}
			
			animTimer += deltaTime;
			if(animTimer > 0.05f){
				if(animFrame == 0){
					animFrame = 1;
				}else{
					animFrame = 0;
				}
				animTimer = 0;
			}
			
			// The captions are chosen together with the background. tab3Page only ever holds 1 to
			// 4, so both are set before the blinking draw below uses them.
			Pixmap leftCaption = null;
			Pixmap rightCaption = null;
			
			if(tab3Page == 1){
				graphics.drawPixmap(Assets.tab3Page1, 0, 0);
				leftCaption = Assets.bonusImage0;
				rightCaption = Assets.bonusImage2;
			}else if(tab3Page == 2){
				graphics.drawPixmap(Assets.tab3Page2, 0, 0);
				leftCaption = Assets.bonusImage3;
				rightCaption = Assets.bonusImage4;
			}else if(tab3Page == 3){
				graphics.drawPixmap(Assets.tab3Page3, 0, 0);
				leftCaption = Assets.bonusImage1;
				rightCaption = Assets.bonusImage5;
			}else if(tab3Page == 4){
				graphics.drawPixmap(Assets.tab3Page4, 0, 0);
				leftCaption = Assets.bonusImage6;
				rightCaption = Assets.bonusImage7;
			}
			
			// The tank and enemy at x 14 are drawn on every stage.
			graphics.drawPixmap(Assets.playerTanks1.get(0), 14, 140, animFrame*24, 72, 25, 25);
			graphics.drawPixmap(Assets.enemySprites1.get(0), 14, 254, animFrame*24, 72, 25, 25);
			
			if(tab3Page == 1){
				graphics.drawPixmap(Assets.playerTanks1.get(0), 147, 122, animFrame*24, 72, 25, 25);
				graphics.drawPixmap(Assets.enemySprites1.get(0), 147, 234, animFrame*24, 72, 25, 25);
				
				graphics.drawPixmap(Assets.tankHalo, 145, 120, 0, 0, 29, 29);
				graphics.drawPixmap(Assets.tankHalo, 145, 232, 7*8, 0, 29, 29);
			}else if(tab3Page == 2){
				// In stage 2, demoFrame runs 0 to 12. From frame 7 on, the right-hand tanks are
				// replaced by explosion frames 0 to 5 at 48-pixel steps. For example, demoFrame 9
				// reads source x 96.
				demoFrameTimer += deltaTime;
				if(demoFrameTimer > 0.1f){
					if(demoFrame == 12){
						demoFrame = 0;
					}else{
						demoFrame++;
					}
					demoFrameTimer = 0;
				}
				
				// The left enemy is held on column 1. The left player tank is drawn only while
				// animFrame is 1, so it blinks at the 0.05 s rate.
				graphics.drawPixmap(Assets.enemySprites1.get(0), 147, 122, 1*24, 72, 25, 25);
				if(animFrame == 1){
					graphics.drawPixmap(Assets.playerTanks1.get(0), 147, 234, 1*24, 72, 25, 25);
				}

				if(demoFrame < 7){
					graphics.drawPixmap(Assets.enemySprites1.get(0), 362, 122, animFrame*24, 72, 25, 25);
					graphics.drawPixmap(Assets.playerTanks1.get(0), 362, 234, animFrame*24, 72, 25, 25);
				}else{
					graphics.drawPixmap(Assets.bigExplosion, 350, 110, (demoFrame-7)*48, 0, 49, 49);
					graphics.drawPixmap(Assets.bigExplosion, 350, 222, (demoFrame-7)*48, 0, 49, 49);
				}
			}else if(tab3Page == 3){
				// In stage 3, demoFrame runs 0 to 70 at 0.05 s, which is about 3.5 s per cycle.
				// The right player tank switches sprite at 23 and again at 46.
				demoFrameTimer += deltaTime;
				if(demoFrameTimer > 0.05f){
					if(demoFrame == 70){
						demoFrame = 0;
					}else{
						demoFrame++;
					}
					demoFrameTimer = 0;
				}
				
				graphics.drawPixmap(Assets.playerTanks1.get(0), 147, 122, animFrame*24, 72, 25, 25);
				// The flash is drawn over the same tank with the same column, but from source y 0.
				graphics.drawPixmap(Assets.shieldFlash, 147, 122, animFrame*24, 0, 25, 25);
				
				if(demoFrame < 23){
					graphics.drawPixmap(Assets.playerTanks1.get(0), 362, 122, animFrame*24, 72, 25, 25);
				}else if(demoFrame < 46){
					graphics.drawPixmap(Assets.playerTanks1.get(1), 362, 122, animFrame*24, 72, 25, 25);
				}else{
					graphics.drawPixmap(Assets.playerTanks1.get(2), 362, 122, animFrame*24, 72, 25, 25);
				}
				
				// From demoFrame 30 on, odd frames swap both enemies to sprite 3. They flash every
				// 0.05 s until the cycle wraps after 70.
				if(demoFrame >= 30 && demoFrame % 2 != 0){
					graphics.drawPixmap(Assets.enemySprites1.get(3), 147, 234, animFrame*24, 72, 25, 25);
					graphics.drawPixmap(Assets.enemySprites1.get(3), 362, 234, animFrame*24, 72, 25, 25);
				}else{
					graphics.drawPixmap(Assets.enemySprites1.get(0), 147, 234, animFrame*24, 72, 25, 25);
					graphics.drawPixmap(Assets.enemySprites1.get(0), 362, 234, animFrame*24, 72, 25, 25);
				}				
			}else if(tab3Page == 4){
				// In stage 4, demoFrame runs 0 to 9 at 0.2 s. It doubles as the digit shown at x
				// 380, because each digit cell is 16 pixels wide.
				demoFrameTimer += deltaTime;
				if(demoFrameTimer > 0.2f){
					if(demoFrame == 9){
						demoFrame = 0;
					}else{
						demoFrame++;
					}
					demoFrameTimer = 0;
				}
				
				// For demoFrame 0 to 4 the tank uses sprite 0 and both enemies are plain. From 5
				// to 9 the tank uses sprite 2, and the enemies switch with animFrame: the left
				// between enemySprites4 sprites 0 and 3, the right between enemySprites1 sprites 0
				// and 2.
				if(demoFrame < 5){
					graphics.drawPixmap(Assets.playerTanks1.get(0), 147, 122, animFrame*24, 72, 25, 25);
				}else{
					graphics.drawPixmap(Assets.playerTanks1.get(2), 147, 122, animFrame*24, 72, 25, 25);
				}
				
				if(demoFrame < 5){
					graphics.drawPixmap(Assets.enemySprites1.get(0), 147, 234, animFrame*24, 72, 25, 25);
					graphics.drawPixmap(Assets.enemySprites1.get(0), 362, 234, animFrame*24, 72, 25, 25);
				}else{
					if(animFrame == 0){
						graphics.drawPixmap(Assets.enemySprites4.get(0), 147, 234, animFrame*24, 72, 25, 25);
						graphics.drawPixmap(Assets.enemySprites1.get(0), 362, 234, animFrame*24, 72, 25, 25);
					}else{
						graphics.drawPixmap(Assets.enemySprites4.get(3), 147, 234, animFrame*24, 72, 25, 25);
						graphics.drawPixmap(Assets.enemySprites1.get(2), 362, 234, animFrame*24, 72, 25, 25);
					}
				}
				
				graphics.drawPixmap(Assets.digits, 380, 126, demoFrame*16, 0, 17, 17);
			}
			
			if(captionFrame != 0){
				graphics.drawPixmap(leftCaption, 147, 62);
				graphics.drawPixmap(rightCaption, 356, 62);
			}
		}else if(tab == 4){
			// Tabs 4 and 6 each have one still page, and tab 5 shows the page set in tab5Page.
			graphics.drawPixmap(Assets.tab4Page, 0, 0);
		}else if(tab == 5){
			if(tab5Page == 1){
				graphics.drawPixmap(Assets.tab5Page1, 0, 0);
			}else{
				graphics.drawPixmap(Assets.tab5Page2, 0, 0);

			}
		}else if(tab == 6){
			graphics.drawPixmap(Assets.tab6Page, 0, 0);
		}

		// The arrow buttons are drawn last on every tab so that they sit over the page. The 56 by
		// 51 highlight comes from source x 0 for the right arrow at x 420 and from source x 55 for
		// the left arrow at x 10.
		graphics.drawPixmap(Assets.arrowButtons, 10, 270);
		if(arrowSide == 1){
			graphics.drawPixmap(Assets.buttonHighlights, 420, 270, 0, 0, 56, 51);
		}else if(arrowSide == 2){
			graphics.drawPixmap(Assets.buttonHighlights, 10, 270, 55, 0, 56, 51);
		}
	}

	@Override
	public void dispose() {

	}

}
