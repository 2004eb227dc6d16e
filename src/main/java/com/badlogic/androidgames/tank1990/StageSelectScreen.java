package com.badlogic.androidgames.tank1990;

import java.util.List;

import com.badlogic.androidgames.framework.c;
import com.badlogic.androidgames.framework.d;
import com.badlogic.androidgames.framework.g;
import com.badlogic.androidgames.framework.h;
import com.badlogic.androidgames.framework.i;
import com.badlogic.androidgames.framework.l;

/**
 * Tabbed help screen. state picks the tab (1 to 6), and the option fields pick the page inside
 * tabs 1, 2 and 5.
 */
public class StageSelectScreen extends l {

	int state = 1;
	
	int animFrame = 0;
	float animTimer = 0;

	int option1 = 1;
	int option2 = 1;

	int stage = 1;
	
	int option3 = 1;
	
	/**
	 * 0 means no arrow is drawn pressed, 1 means the right arrow and 2 means the left arrow. It is
	 * set on every touch and cleared on touch up.
	 */
	int arrowSide = 0;
	
	int tankFrame = 0;
	float tankFrameTimer = 0;
	
	int flagFrame = 0;
	float flagFrameTimer = 0;
	
	public StageSelectScreen(c game) {
		super(game);
		
		a.l();
	}

	@Override
	public void a() {

	}

	@Override
	public void a(float deltaTime) {

		List<h> touchEvents = a.a().b();
		List<g> keyEvents = a.a().a();
		
		int len = keyEvents.size();
		for (int i = 0; i < len; i++) {
			g event = keyEvents.get(i);
			// back key released
			if (event.a == 1 && event.b == 4) {
				if(SaveManager.soundOn) {
					Assets.clickSound.a(1);
				}
				a.a(new MainMenuScreen2(a),
						true, false);
				return;
			}
		}

		len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			h event = touchEvents.get(i);
			
			// Lights the right arrow only on tabs that have a next page. Tabs 4 and 6 have no
			// right-arrow action, so they never show it pressed.
			if(event.b > 420 && event.c > 270){
				if(state != 4 && state != 6){
					arrowSide = 1;
				}
			}else if(event.b < 50 && event.c > 270){
				arrowSide = 2;
			}else{
				arrowSide = 0;
			}
			
			// touch down on the tab row
			if (event.a == 0) {
				if(event.b > 0 && event.b < 65 && event.c > 0 && event.c < 34){
					if(SaveManager.soundOn) {
						Assets.clickSound.a(1);
					}
					if (SaveManager.hintsOn) {
						a.a(50);
					}
					
					state = 1;
					animFrame = 0;
					animTimer = 0;
					return;
				}if(event.b > 65 && event.b < 130 && event.c > 0 && event.c < 34){
					if(SaveManager.soundOn) {
						Assets.clickSound.a(1);
					}
					if (SaveManager.hintsOn) {
						a.a(50);
					}

					state = 2;
					animFrame = 0;
					animTimer = 0;
					
					option2 = 1;
					return;
				}if(event.b > 130 && event.b < 195 && event.c > 0 && event.c < 34){
					if(SaveManager.soundOn) {
						Assets.clickSound.a(1);
					}
					if (SaveManager.hintsOn) {
						a.a(50);
					}

					// Entering tab 3 restarts its demo at stage 1 with all timers cleared, so it
					// always plays from the start.
					state = 3;
					stage = 1;
					animFrame = 0;
					animTimer = 0;
					
					tankFrameTimer = 0;
					tankFrame = 0;
					
					flagFrameTimer = 0;
					flagFrame = 0;
					return;
				}if(event.b > 195 && event.b < 290 && event.c > 0 && event.c < 34){
					if(SaveManager.soundOn) {
						Assets.clickSound.a(1);
					}
					if (SaveManager.hintsOn) {
						a.a(50);
					}

					state = 4;
					return;
				}if(event.b > 290 && event.b < 385 && event.c > 0 && event.c < 34){
					if(SaveManager.soundOn) {
						Assets.clickSound.a(1);
					}
					if (SaveManager.hintsOn) {
						a.a(50);
					}

					state = 5;
					return;
				}if(event.b > 385 && event.b < 480 && event.c > 0 && event.c < 34){
					if(SaveManager.soundOn) {
						Assets.clickSound.a(1);
					}
					if (SaveManager.hintsOn) {
						a.a(50);
					}

					state = 6;
					return;
				}
			}
			
			// touch up on the arrow buttons
			if (event.a == 1) {
				// Cleared before the hit tests, so the pressed arrow disappears even when the
				// release lands elsewhere.
				arrowSide = 0;
				
				// The left arrow leaves this screen from every tab, in the same way as the back
				// key.
				if(event.b < 50 && event.c > 270){
					if(SaveManager.soundOn) {
						Assets.clickSound.a(1);
					}
					if (SaveManager.hintsOn) {
						a.a(50);
					}
					a.a(new MainMenuScreen2(a),
							true, false);
					return;
				}
				
				
				if(state == 1){
					if(event.b > 420 && event.c > 270){
						if(SaveManager.soundOn) {
							Assets.clickSound.a(1);
						}
						if (SaveManager.hintsOn) {
							a.a(50);
						}

						if(option1 == 1){
							option1 = 2;
						}else{
							option1 = 1;
						}
						return;
					}
				}else if(state == 2){
					if(event.b > 420 && event.c > 270){
						if(SaveManager.soundOn) {
							Assets.clickSound.a(1);
						}
						if (SaveManager.hintsOn) {
							a.a(50);
						}

						if(option2 == 1){
							option2 = 2;
						}else{
							option2 = 1;
						}
						return;
					}
				}else if(state == 3){
					if(event.b > 420 && event.c > 270){
						if(SaveManager.soundOn) {
							Assets.clickSound.a(1);
						}
						if (SaveManager.hintsOn) {
							a.a(50);
						}

						// The frame counters are reset before the stage changes. Otherwise the
						// next demo would start part-way, for example with stage 2's flagFrame
						// already past 7, which shows the explosion at once.
						tankFrameTimer = 0;
						tankFrame = 0;
						
						flagFrameTimer = 0;
						flagFrame = 0;
						
						// Cycles 1, 2, 3, 4, then back to 1.
						if(stage == 4){
							stage = 1;
						}else{
							stage++;
						}
						return;
					}
				}else if(state == 5){
					if(event.b > 420 && event.c > 270){
						if(SaveManager.soundOn) {
							Assets.clickSound.a(1);
						}
						if (SaveManager.hintsOn) {
							a.a(50);
						}

						if(option3 == 1){
							option3 = 2;
						}else{
							option3 = 1;
						}
						return;
					}
				}
			}

		}
	}

	@Override
	public void b() {

	}

	@Override
	public void b(float deltaTime) {
		d graphics = a.c();
		
		if(state == 1){
			if(option1 == 1){
				animTimer += deltaTime;
				// Toggles animFrame between 0 and 1. With the 24-pixel source offset, this
				// alternates the two sprite columns on row 72.
				if(animTimer > 0.07f){
					if(animFrame == 0){
						animFrame = 1;
					}else{
						animFrame = 0;
					}
					animTimer = 0;
				}
				
				graphics.a(Assets.tab1Page1, 0, 0);
				graphics.a(Assets.playerTanks1.get(0), 133, 83, animFrame*24, 72, 25, 25);
				graphics.a(Assets.playerTanks1.get(1), 133, 172, animFrame*24, 72, 25, 25);
				graphics.a(Assets.playerTanks1.get(2), 133, 262, animFrame*24, 72, 25, 25);
				
				graphics.a(Assets.playerTanks2.get(0), 214, 83, animFrame*24, 72, 25, 25);
				graphics.a(Assets.playerTanks2.get(1), 214, 172, animFrame*24, 72, 25, 25);
				graphics.a(Assets.playerTanks2.get(2), 214, 262, animFrame*24, 72, 25, 25);
			}else{
				graphics.a(Assets.tab1Page2, 0, 0);
			}
		}else if(state == 2){
			animTimer += deltaTime;
			if(animTimer > 0.06f){
				if(animFrame == 0){
					animFrame = 1;
				}else{
					animFrame = 0;
				}
				animTimer = 0;
			}
			
			if(option2 == 1){
				graphics.a(Assets.tab2Page1, 0, 0);
			}else{
				graphics.a(Assets.tab2Page2, 0, 0);
			}
			
			// Four columns, each 52 pixels apart (28 + 24). The x values are 100, 152, 204 and
			// 256. On animFrame 0 every column shows sprite 0; on animFrame 1 each column shows
			// its own sprite i.
			for(int i = 0; i < 4; i++){
				if(option2 == 1){
					if(animFrame == 0){
						graphics.a(Assets.enemyTanks1.get(0), 100+i*28+i*24, 69, animFrame*24, 72, 25, 25);
						graphics.a(Assets.enemyTanks2.get(0), 100+i*28+i*24, 164, animFrame*24, 72, 25, 25);
						graphics.a(Assets.enemyTanks3.get(0), 100+i*28+i*24, 258, animFrame*24, 72, 25, 25);
					}else{
						graphics.a(Assets.enemyTanks1.get(i), 100+i*28+i*24, 69, animFrame*24, 72, 25, 25);
						graphics.a(Assets.enemyTanks2.get(i), 100+i*28+i*24, 164, animFrame*24, 72, 25, 25);
						graphics.a(Assets.enemyTanks3.get(i), 100+i*28+i*24, 258, animFrame*24, 72, 25, 25);
					}
				}else{
					if(animFrame == 0){
						graphics.a(Assets.enemyTanks4.get(0), 100+i*28+i*24, 69, animFrame*24, 72, 25, 25);
						graphics.a(Assets.enemyTanks5.get(0), 100+i*28+i*24, 164, animFrame*24, 72, 25, 25);
					}else{
						graphics.a(Assets.enemyTanks4.get(i), 100+i*28+i*24, 69, animFrame*24, 72, 25, 25);
						graphics.a(Assets.enemyTanks5.get(i), 100+i*28+i*24, 164, animFrame*24, 72, 25, 25);
					}
				}
			}
		}else if(state == 3){
			// tankFrame cycles 0, 1, 2 every 0.1 s. The captions below are drawn only when it is
			// not 0, so they blink: on for two ticks, off for one.
			tankFrameTimer += deltaTime;
			if(tankFrameTimer > 0.1f){
				if(tankFrame == 2){
					tankFrame = 0;
				}else{
					tankFrame++;
				}
				tankFrameTimer = 0;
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
			
			// These stay null if stage is outside 1 to 4.
			i r1 = null;
			i r2 = null;
			
			if(stage == 1){
				graphics.a(Assets.tab3Page1, 0, 0);
				r1 = Assets.captionLeft1;
				r2 = Assets.captionRight1;
			}else if(stage == 2){
				graphics.a(Assets.tab3Page2, 0, 0);
				r1 = Assets.captionLeft2;
				r2 = Assets.captionRight2;
			}else if(stage == 3){
				graphics.a(Assets.tab3Page3, 0, 0);
				r1 = Assets.captionLeft3;
				r2 = Assets.captionRight3;
			}else if(stage == 4){
				graphics.a(Assets.tab3Page4, 0, 0);
				r1 = Assets.captionLeft4;
				r2 = Assets.captionRight4;
			}
			
			graphics.a(Assets.playerTanks1.get(0), 14, 140, animFrame*24, 72, 25, 25);
			graphics.a(Assets.enemyTanks2.get(0), 14, 254, animFrame*24, 72, 25, 25);
			
			if(stage == 1){
				graphics.a(Assets.playerTanks1.get(0), 147, 122, animFrame*24, 72, 25, 25);
				graphics.a(Assets.enemyTanks2.get(0), 147, 234, animFrame*24, 72, 25, 25);
				
				graphics.a(Assets.tankMarkers, 145, 120, 0, 0, 29, 29);
				graphics.a(Assets.tankMarkers, 145, 232, 7*8, 0, 29, 29);
			}else if(stage == 2){
				// In stage 2, flagFrame runs 0 to 12. From frame 7 on, the right-hand tanks are
				// replaced by explosion frames 0 to 5 at 48-pixel steps. For example, flagFrame 9
				// reads source x 96.
				flagFrameTimer += deltaTime;
				if(flagFrameTimer > 0.1f){
					if(flagFrame == 12){
						flagFrame = 0;
					}else{
						flagFrame++;
					}
					flagFrameTimer = 0;
				}
				
				graphics.a(Assets.enemyTanks2.get(0), 147, 122, 1*24, 72, 25, 25);
				if(animFrame == 1){
					graphics.a(Assets.playerTanks1.get(0), 147, 234, 1*24, 72, 25, 25);
				}

				// The left player tank is drawn only on animFrame 1, so it flickers. The right
				// pair stays until the explosion starts.
				if(flagFrame < 7){
					graphics.a(Assets.enemyTanks2.get(0), 362, 122, animFrame*24, 72, 25, 25);
					graphics.a(Assets.playerTanks1.get(0), 362, 234, animFrame*24, 72, 25, 25);
				}else{
					graphics.a(Assets.explosion, 350, 110, (flagFrame-7)*48, 0, 49, 49);
					graphics.a(Assets.explosion, 350, 222, (flagFrame-7)*48, 0, 49, 49);
				}
			}else if(stage == 3){
				// In stage 3, flagFrame runs 0 to 70 at 0.05 s, which is about 3.5 s per cycle.
				// The right player tank switches sprite at 23 and again at 46.
				flagFrameTimer += deltaTime;
				if(flagFrameTimer > 0.05f){
					if(flagFrame == 70){
						flagFrame = 0;
					}else{
						flagFrame++;
					}
					flagFrameTimer = 0;
				}
				
				graphics.a(Assets.playerTanks1.get(0), 147, 122, animFrame*24, 72, 25, 25);
				graphics.a(Assets.tankOverlay, 147, 122, animFrame*24, 0, 25, 25);
				
				if(flagFrame < 23){
					graphics.a(Assets.playerTanks1.get(0), 362, 122, animFrame*24, 72, 25, 25);
				}else if(flagFrame < 46){
					graphics.a(Assets.playerTanks1.get(1), 362, 122, animFrame*24, 72, 25, 25);
				}else{
					graphics.a(Assets.playerTanks1.get(2), 362, 122, animFrame*24, 72, 25, 25);
				}
				
				// From frame 30, the enemy sprite swaps to sprite 3 on odd frames, so it flashes
				// until the cycle wraps.
				if(flagFrame >= 30 && flagFrame % 2 != 0){
					graphics.a(Assets.enemyTanks2.get(3), 147, 234, animFrame*24, 72, 25, 25);
					graphics.a(Assets.enemyTanks2.get(3), 362, 234, animFrame*24, 72, 25, 25);
				}else{
					graphics.a(Assets.enemyTanks2.get(0), 147, 234, animFrame*24, 72, 25, 25);
					graphics.a(Assets.enemyTanks2.get(0), 362, 234, animFrame*24, 72, 25, 25);
				}				
			}else if(stage == 4){
				// In stage 4, flagFrame runs 0 to 9 at 0.2 s. It doubles as the digit shown at x
				// 380, because each digit cell is 16 pixels wide.
				flagFrameTimer += deltaTime;
				if(flagFrameTimer > 0.2f){
					if(flagFrame == 9){
						flagFrame = 0;
					}else{
						flagFrame++;
					}
					flagFrameTimer = 0;
				}
				
				// Both sprite swaps happen from frame 5 to frame 9, which is the second half of
				// the cycle.
				if(flagFrame < 5){
					graphics.a(Assets.playerTanks1.get(0), 147, 122, animFrame*24, 72, 25, 25);
				}else{
					graphics.a(Assets.playerTanks1.get(2), 147, 122, animFrame*24, 72, 25, 25);
				}
				
				if(flagFrame < 5){
					graphics.a(Assets.enemyTanks2.get(0), 147, 234, animFrame*24, 72, 25, 25);
					graphics.a(Assets.enemyTanks2.get(0), 362, 234, animFrame*24, 72, 25, 25);
				}else{
					if(animFrame == 0){
						graphics.a(Assets.enemyTanks5.get(0), 147, 234, animFrame*24, 72, 25, 25);
						graphics.a(Assets.enemyTanks2.get(0), 362, 234, animFrame*24, 72, 25, 25);
					}else{
						graphics.a(Assets.enemyTanks5.get(3), 147, 234, animFrame*24, 72, 25, 25);
						graphics.a(Assets.enemyTanks2.get(2), 362, 234, animFrame*24, 72, 25, 25);
					}
				}
				
				graphics.a(Assets.digits, 380, 126, flagFrame*16, 0, 17, 17);
			}
			
			if(tankFrame != 0){
				graphics.a(r1, 147, 62);
				graphics.a(r2, 356, 62);
			}
		}else if(state == 4){
			graphics.a(Assets.tab4Page, 0, 0);
		}else if(state == 5){
			if(option3 == 1){
				graphics.a(Assets.tab5Page1, 0, 0);
			}else{
				graphics.a(Assets.tab5Page2, 0, 0);

			}
		}else if(state == 6){
			graphics.a(Assets.tab6Page, 0, 0);
		}

		// The pressed overlay covers only one arrow. The source x 0 or 55 picks which half of the
		// image is used.
		graphics.a(Assets.arrowButtons, 10, 270);
		if(arrowSide == 1){
			graphics.a(Assets.arrowButtonsPressed, 420, 270, 0, 0, 56, 51);
		}else if(arrowSide == 2){
			graphics.a(Assets.arrowButtonsPressed, 10, 270, 55, 0, 56, 51);
		}
	}

	@Override
	public void c() {

	}

}
