/*
 * Runs one stage of a two-device tank game. gameMode 1 is the host: it simulates the world through
 * GameWorld2.update and sends a state string every frame. gameMode 2 is the client: it sends only
 * its pad direction and fire presses, and it redraws everything from the host's state strings.
 * update and present both branch on the shared state field (Running, Paused, GameOver). Each
 * update step reads the connection status, the latest received message, key events and touches.
 * Message prefixes route the work: "1" carries input or state, "20" pauses, and "o" or "v" carry
 * the summary from buildSummaryString. Several render helpers also advance animation timers and
 * world fields, so present must run every frame for spawns, shields, explosions and the base to
 * progress.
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

public class GameScreen extends Screen {
	
	/**
	 * update and present test this field with separate ifs rather than else-ifs. A switch made
	 * inside updateRunning (to Paused, say) therefore lets updateMenu run in the same frame.
	 */
	GameState state = GameState.Running;
	GameWorld2 world;
	/**
	 * padX, padY, padWidth and padHeight are the pad rectangle in screen pixels. padBottom is the
	 * constant of the second diagonal x + y = padBottom that getZone tests against.
	 */
	int stageNumber, padX = 0, padY = 0;
	int padBottom = 0, padWidth = 0, padHeight = 0, buttonSize  = 0, buttonMargin = 0;
	/**
	 * gameMode 1 means host and 2 means client. moveDirection is player one's pad direction, where
	 * 0 means none and 1-4 are getZone zones, and it is passed to world.update. On the host,
	 * moveDirection2 comes from the client's messages; on the client it comes from its own pad and
	 * is sent out each frame.
	 */
	int gameMode, moveDirection = 0, moveDirection2 = 0;
	float gameOverTimer = 0.0f;
	/**
	 * The pad zone under the finger, or 0 after release or a touch elsewhere. renderRunning also
	 * uses it to pick the highlighted pad frame.
	 */
	int touchedZone = 0;
	/**
	 * Recomputed from the connection status at the start of each update step. While false, the
	 * host stops sending and the client leaves for the main menu.
	 */
	boolean netConnected = true;
	/**
	 * How long the pad has been held, for player one (host) and player two (client). While it is
	 * below .1 s a press only turns the tank instead of moving it.
	 */
	float holdTimer = 0.0f, holdTimer2 = 0.0f;
	String lastMessage = "";
	
	/**
	 * These timers pace looping sounds in renderRunning: the idle sound about every .93 s, and the
	 * move sound about every .165 s while the local player is moving.
	 */
	float idleSoundTimer = 0.0f, moveSoundTimer = 0.0f;
	
	/**
	 * pulseTimer sets when enemy sprite sets swap, every .05 s. toggleTimer flips blinkOn every .5
	 * s, and drawTile uses blinkOn to alternate the two water frames.
	 */
	float pulseTimer = 0.0f, toggleTimer = 0.0f;
	Boolean blinkOn = true;
	/**
	 * Set when the fire button is pressed and cleared by renderRunning right after it draws the
	 * pressed sprite, so the pressed look lasts one rendered frame per press.
	 */
	boolean firePressed = false;
	/**
	 * Y position of the game-over banner. It starts at 320 and renderGameOver lowers it by 4 per
	 * frame until it reaches 144, which takes (320 - 144) / 4 = 44 frames. updateGameOver waits
	 * for 144 before leaving the screen.
	 */
	int panelY = 320;
	
	/**
	 * While world.playerFrozen is set, these blink the player tanks: each time flickerTimer passes
	 * .05 s, flickerOn is flipped.
	 */
	float flickerTimer = 0.0f;
	boolean flickerOn = false;
	
	/**
	 * Tread frame 0 or 1 shared by all enemy tanks; it is flipped every .15 s unless enemies are
	 * frozen. It picks the sprite column animFrame*24.
	 */
	int animFrame = 0;
	float frameTimer = 0.0f;
	
	/**
	 * When set, the map comes from levelData instead of Assets.levels, and buildSummaryString
	 * reports SaveManager.ratings instead of high scores.
	 */
	boolean customLevel;
	String levelData;
	
	/**
	 * Sets up the pad size, builds a new GameWorld2, loads the map into it, and in host mode
	 * carries over progress from oldWorld. It then sends "100" and sets the enemy count for the
	 * difficulty. The overlay is shown because the screen starts in Running.
	 */
	public GameScreen(GameHost game, int gameMode, int stageNumber, GameWorld2 oldWorld, int difficulty, boolean customLevel, String levelString) {
		super(game);
		this.customLevel = customLevel;
		this.levelData = levelString;
		
		// Control sizes 0-2 choose the pad size. With any other value every pad field stays 0, so
		// no touch lands in the pad.
		if(SaveManager.controlSize == 0) {
			// For every size, padY + padHeight equals padBottom (209 + 111, 188 + 132 and 165 +
			// 155 all give 320). The pad therefore always sits in the bottom-left corner, and
			// getZone's diagonals cross at its centre.
			padX = 0; padY = 209; padBottom = 320; padWidth = 111; padHeight = 111; buttonSize = 50; buttonMargin = 30;
		} else if(SaveManager.controlSize == 1){
			padX = 0; padY = 188; padBottom = 320; padWidth = 132; padHeight = 132; buttonSize = 50; buttonMargin = 30;
		} else if(SaveManager.controlSize == 2){
			padX = 0; padY = 165; padBottom = 320; padWidth = 155; padHeight = 155; buttonSize = 65; buttonMargin = 15;
		}
		
		this.gameMode = gameMode;
		// The world has to exist before loadLevel, because loadLevel writes world.map, world.base
		// and the tile lists.
		world = new GameWorld2(stageNumber);
		
		if(!customLevel) {
			// stageNumber counts from 1, so stage 1 reads Assets.levels[0].
			loadLevel(Assets.levels[stageNumber-1]);
		} else {
			loadLevel(levelData);
		}
		
		world.difficulty = difficulty;
		this.stageNumber = stageNumber;
		
		// Only the host copies scores, lives, tier and canCross from the previous stage's world.
		// The client does not need them, because its player fields are replaced by the host's
		// state strings.
		if(oldWorld != null && this.gameMode == 1) {
			world.scoreP1 = oldWorld.scoreP1;
			world.scoreP2 = oldWorld.scoreP2;
			
			world.playerTanks[0].lives = oldWorld.playerTanks[0].lives;
			world.playerTanks[0].tier = oldWorld.playerTanks[0].tier;
			world.playerTanks[0].canCross = oldWorld.playerTanks[0].canCross;
			
			world.playerTanks[1].lives = oldWorld.playerTanks[1].lives;
			world.playerTanks[1].tier = oldWorld.playerTanks[1].tier;
			world.playerTanks[1].canCross = oldWorld.playerTanks[1].canCross;
		}
		
		// On the host, any message starting with '1' is read as client input, so "100" arrives
		// there as direction 0 with no fire. On the client it has length 3, which is not above 5,
		// so it is not parsed as a state string.
		game.sendData("100");
		// Any difficulty other than 1 or 2 keeps the enemy count GameWorld2 set.
		if(world.difficulty == 1) {
			 world.enemiesRemaining = 25;
		} else if(world.difficulty == 2) {
			 world.enemiesRemaining = 30;
		}
		
		game.showOverlay();
	}
	
	// Splits the direction pad into four triangles along its diagonals
	private int getZone(int x, int y) {
		// Above the line y = x + padY the touch falls in zone 1 or 4, below it in 2 or 3. The
		// test x + y > padBottom then picks the side of the other diagonal. On the small pad
		// (padY 209, padBottom 320), a touch at (50, 300) gives 50 - 300 + 209 = -41 and 50 +
		// 300 = 350 > 320, so it is zone 3.
		if(x-y+padY >= 0) {
			if(x+y > padBottom) {
				return 4;				
			} else {
				return 1; 
			}
		} else {
			if(x+y > padBottom) {
				return 3;				
			} else {
				return 2; 
			}
		}
	} 
	// Brings a dead player back by taking a life from the teammate
	private void reviveFromTeammate(int player) {
		// Called only once the dead player has 0 lives and is exploding. Revival moves one life
		// across: with the teammate on 3, the revived player gets 1 and the teammate drops to 2. A
		// teammate with 0 lives cannot revive anyone.
		if(player == 0) {			
			if(world.playerTanks[1].lives > 0) {
				world.playerTanks[0].lives = 1;
				world.respawnPlayer(0);
				world.playerTanks[1].lives--;
				
				if(SaveManager.soundOn) {
					Assets.soundExtraLife.play(1);
				}
				
			}
		} else {
			if(world.playerTanks[0].lives > 0) {
				world.playerTanks[1].lives = 1;
				world.respawnPlayer(1);
				world.playerTanks[0].lives--;
				
				// Player two plays on the client device, so no sound is played here. The code
				// travels out with the next state string instead.
				world.soundEvent = 2;
			}
		}
	}
	/**
	 * Draws one tile on a 12-pixel grid offset by (108, 4); tile (2, 3), for example, lands at
	 * (132, 40). Brick type 1 is drawn as four 6-pixel quarters in a checkerboard of brickA and
	 * brickB. Types 11-14 draw two of those quarters and types 21-24 draw one. Types not listed
	 * here, such as 0, draw nothing.
	 */
	private void drawTile(Tile t) {
		Graphics g = game.getGraphics();
		if(t.type == 1) {
			g.drawPixmap(Assets.brickA, t.x*12 + 108, t.y*12 + 4);
			g.drawPixmap(Assets.brickB, t.x*12 + 108+6, t.y*12 + 4);
			g.drawPixmap(Assets.brickB, t.x*12 + 108, t.y*12 + 4+6);
			g.drawPixmap(Assets.brickA, t.x*12 + 108+6, t.y*12 + 4+6);			
		} else if(t.type == 2) {
			g.drawPixmap(Assets.grass, t.x*12 + 108, t.y*12 + 4);
		} else if(t.type == 3) {			
			if(blinkOn == true) {
				g.drawPixmap(Assets.waterA, t.x*12 + 108, t.y*12 + 4);
			} else {
				g.drawPixmap(Assets.waterB, t.x*12 + 108, t.y*12 + 4);
			}
		} else if(t.type == 4) {
			g.drawPixmap(Assets.sand, t.x*12 + 108, t.y*12 + 4);
		} else if(t.type == 5) {
			g.drawPixmap(Assets.stone, t.x*12 + 108, t.y*12 + 4);
		} else if(t.type == 8 && t.equals(world.base)) {
			g.drawPixmap(Assets.baseTile, t.x*12 + 108, t.y*12 + 4, 24, 0, 24, 24);
		} else if(t.type == 9 && t.equals(world.base)) {
			g.drawPixmap(Assets.baseTile, t.x*12 + 108, t.y*12 + 4, 0, 0, 24, 24);
		} 
		else if(t.type == 11) {
			g.drawPixmap(Assets.brickA, t.x*12 + 108, t.y*12 + 4);
			g.drawPixmap(Assets.brickB, t.x*12 + 108 + 6, t.y*12 + 4);
		}
		else if(t.type == 12) {
			g.drawPixmap(Assets.brickA, t.x*12 + 108, t.y*12 + 4);
			g.drawPixmap(Assets.brickB, t.x*12 + 108, t.y*12 + 4 + 6);
		}
		else if(t.type == 13) {
			g.drawPixmap(Assets.brickB, t.x*12 + 108 , t.y*12 + 4 + 6);
			g.drawPixmap(Assets.brickA, t.x*12 + 108 + 6, t.y*12 + 4 + 6);
		}
		else if(t.type == 14) {
			g.drawPixmap(Assets.brickB, t.x*12 + 108 + 6, t.y*12 + 4);
			g.drawPixmap(Assets.brickA, t.x*12 + 108 + 6, t.y*12 + 4 + 6);
		}
		else if(t.type == 21) {
			g.drawPixmap(Assets.brickA, t.x*12 + 108, t.y*12 + 4);
		}
		else if(t.type == 22) {
			g.drawPixmap(Assets.brickB, t.x*12 + 108 + 6, t.y*12 + 4);
		}
		else if(t.type == 23) {
			g.drawPixmap(Assets.brickB, t.x*12 + 108, t.y*12 + 4 + 6);
		}
		else if(t.type == 24) {
			g.drawPixmap(Assets.brickA, t.x*12 + 108 + 6, t.y*12 + 4 + 6);
		}
	}
	/**
	 * Routes a received message by game mode and then by the type the caller chose. On the host,
	 * type 1 is the client's input; on the client, type 1 is the full state string and type 3 is
	 * the summary. Any exception from a short or malformed message is caught, and the fields
	 * already set from that message are kept.
	 */
	private void handleMessage(String msg, int type) {
		switch (gameMode) {
			case 1:
				switch(type) {
					case 1: //Player movement message
						try {
							// Characters become digits by subtracting 48, the code of '0'. For
							// example, "131" gives direction 3 and fire 1.
							int direction = msg.charAt(1)-48;
							int fire = msg.charAt(2)-48;
							
							if(!world.playerFrozen) {
								if(direction == 5) {
									// Directions 5-8 are the client's short taps (touchedZone +
									// 4). They only turn player two. Directions 1-4 are passed on
									// as moveDirection2, which drives player two in world.update.
									world.playerTanks[1].direction = 1;
								} else if(direction == 6) {
									world.playerTanks[1].direction = 2;
								} else if(direction == 7) {
									world.playerTanks[1].direction = 3;
								} else if(direction == 8) {
									world.playerTanks[1].direction = 4;
								} else {
									moveDirection2 = direction;
								}
							}
							
							// The fire rule matches player one's fire button. A tier-0 tank may
							// have one bullet, in slot 0; higher tiers may use either of two
							// slots. Each new bullet starts at the tank's position with speed .75
							// and the tank's tier.
							if(fire == 1) {
								PlayerTank p2 = world.playerTanks[1];
								
								if(p2 != null && p2.spawnState == 0 && p2.explosionStage == 0) {
									if(p2.tier == 0 && world.playerBullets2[0] == null) {
										world.playerBullets2[0] = new EnemySpawn(p2.posX, p2.posY, p2.direction, .75f, p2.tier);
									} else if(p2.tier != 0) {
										for(int i=0; i<2; i++) {
											if(world.playerBullets2[i] == null) {
												world.playerBullets2[i] = new EnemySpawn(p2.posX, p2.posY, p2.direction, .75f, p2.tier);
												break;
											}
										}
									}
								}
								
								// Pressing fire while out of lives and exploding asks the teammate
								// for a life.
								if(p2!=null && p2.lives == 0 && p2.explosionStage!= 0) {
									reviveFromTeammate(1);
								}
							}
						} catch(Exception e) {
							
						}
						break;
					default: break;
				}
				break;
			case 2:
				switch(type) {
					case 1: // Client game state message
						// A second character of 'f' marks a full state string. It must be read in
						// exactly the order buildStateString writes it: bricks, steel, 4 enemies,
						// 2 players, 8 bullets, bonus, base type, base explosion stage, sound
						// code, enemy count, moveDirection2, frozen flag. The tile loops use this
						// side's array lengths, so both devices must have loaded the same map.
						if(msg.charAt(1) == 'f') {
							try
							{
								int index = 2;
								for(int i=0; i<world.brickTiles.length; i++) {
									// Each brick type takes two digits, so type 7 arrives as "07"
									// and type 21 as "21". Each steel type takes one digit.
									world.brickTiles[i].type = Integer.parseInt(msg.substring(index, index+2));
									index+=2;
								}
								
								for(int i=0; i<world.steelTiles.length; i++) {
									world.steelTiles[i].type = Integer.parseInt(msg.substring(index, index+1));
									index += 1;
								}
								
								// Each enemy is either 'n' or a fixed-width record: seven single
								// digits followed by x and y as five-character decimal strings,
								// which makes 17 characters.
								for(int i=0; i<4; i++) {
									if(msg.charAt(index) != 'n') {
										int tier = msg.charAt(index++)-48;
										int direction = msg.charAt(index++)-48;
										int spriteIndex = msg.charAt(index++)-48;
										boolean random = false;
										if(msg.charAt(index++) == '1') {
											random = true;
										}
										int variant = msg.charAt(index++)-48;
										int spawnState = msg.charAt(index++)-48;
										int expired = msg.charAt(index++)-48;
										double x = Double.parseDouble(msg.substring(index, index+5));
										index+=5;
										double y = Double.parseDouble(msg.substring(index, index+5));
										index+=5;
										
										// Once an enemy is exploding and already exists here, only
										// its stage is updated. That keeps its local
										// explosionSoundPlayed flag and timers from being reset by
										// every message.
										if(expired != 0 && world.enemyTanks[i] != null) {
											world.enemyTanks[i].explosionStage = expired;
										} else {
											world.enemyTanks[i] = new TankData(direction, tier, spriteIndex, x, y, spawnState, expired, random);
											if(random == true)
												world.enemyTanks[i].haloFrame = variant;
										}
									} else {
										index++;
										world.enemyTanks[i] = null;
									}
								}
								
								// Each player is either 'u' or eight single characters followed by
								// five-character x and y, which makes 18 characters.
								for(int i=0; i<2; i++) {
									
									if(msg.charAt(index) != 'u') {
										
										int currentTier;
										if(world.playerTanks[i] == null) {
											currentTier = 0;
										} else {
											currentTier = world.playerTanks[i].tier;
										}
										
										int tier = msg.charAt(index)-48;
										index++;
										int direction = msg.charAt(index)-48;
										index++;
										int spawnState = msg.charAt(index)-48;
										index++;
										int shieldActive = msg.charAt(index)-48;
										index++;
										int explosionStage = msg.charAt(index)-48;
										index++;
										int frame = msg.charAt(index)-48;
										index++;
										int lives = msg.charAt(index)-48;
										index++;
										
										boolean canCross = false;
										if(msg.charAt(index) == '1') {
											canCross = true;
										}
										index++;
										
										double x = Double.parseDouble(msg.substring(index, index+5));										
										index+=5;
										double y = Double.parseDouble(msg.substring(index, index+5));
										index+=5;
										
										// While a player is exploding, the existing tank object is
										// kept, so its timers and flags such as explosionSoundPlayed survive
										// between messages.
										if(explosionStage != 0 && world.playerTanks[i] != null) {
											world.playerTanks[i].explosionStage = explosionStage;
										} else {
											world.playerTanks[i] = new PlayerTank(x, y);
											
											// Values above 3 keep the tank's current tier
											if(tier > 3) {
												tier = currentTier;
											}
											world.playerTanks[i].init(tier, direction, spawnState, shieldActive, explosionStage, canCross, frame);
										}
										world.playerTanks[i].lives = lives;
																				
									} else {
										world.playerTanks[i] = null;
										index++;
									}
								}
								
								// Each of the 8 bullets is either 'b' or direction, enabled flag
								// and state followed by five-character x and y, which makes 13
								// characters.
								for(int i=0; i<8; i++) {
									if(msg.charAt(index) != 'b') {
										
										int direction = msg.charAt(index)-48;
										index++;
										
										boolean enabled = false;
										if(msg.charAt(index) == '1') {
											enabled = true;
										}
										index++;
										int state = msg.charAt(index)-48;
										index++;
										
										double x = Double.parseDouble(msg.substring(index, index+5));
										index+=5;
										double y = Double.parseDouble(msg.substring(index, index+5));
										index+=5;
										
										world.remoteBullets[i] = new EnemySpawn(x, y, direction, enabled, state);
										
									} else {
										index++;
										world.remoteBullets[i] = null;
									}
								}
								
								// The bonus is either 'i' or type and frame count followed by
								// five-character x and y.
								if(msg.charAt(index) != 'i') {
									int bonusType = msg.charAt(index)-48;
									index++;
									int framesLeft = msg.charAt(index)-48;
									index++;
									
									double x = Double.parseDouble(msg.substring(index, index+5));
									index+=5;
									double y = Double.parseDouble(msg.substring(index, index+5));
									index+=5;
									
									world.bonus = new Score(bonusType, framesLeft, x, y);
									
								} else {
									index++;
									world.bonus = null;
								}
								
								// The base type sets which base sprite drawTile shows, 8 or 9.
								world.base.type = msg.charAt(index) - 48;
								index++;
								
								world.baseDestroyed = msg.charAt(index)-48;
								index++;
								
								// These codes come from world.soundEvent on the sending side.
								if(msg.charAt(index) == '1' && SaveManager.soundOn) {
									Assets.bonusPickupSound.play(1);
								} else if(msg.charAt(index) == '2' && SaveManager.soundOn) {
									Assets.soundExtraLife.play(1);
								} else if(msg.charAt(index) == '3' && SaveManager.soundOn) {
									Assets.bonusAppearSound.play(1);
								}
								
								index++;
								// Two digits, so "07" gives 7 enemies left.
								world.enemiesRemaining = Integer.parseInt(msg.substring(index, index+2));
								index+=2;
								
								// renderRunning uses this value on the client to pace the move
								// sound for player two.
								world.moveDirection2 = msg.charAt(index)-48;
								index++;
								
								if(msg.charAt(index) == '1') {
									world.playerFrozen = true;
								} else {
									world.playerFrozen = false;
								}
								index++;
								
							}
							catch(Exception e)
							{
								
							}
						}
						break;
					case 3: // Game over or stage cleared message
						try
						{
							int digits;
							// This layout is produced by buildSummaryString. After the difficulty digit
							// and the cleared flag, each number is one length digit followed by
							// that many digits. For example, a score of 1500 arrives as "41500". A
							// length digit caps each value at nine digits.
							world.difficulty = msg.charAt(1)-48;
							// The cleared flag is '1' for a stage win; any other character means a
							// loss.
							if(msg.charAt(2) - 48 == 1) {
								world.stageCleared = true;
							} else {
								world.stageCleared = false;
							}
							
							digits = msg.charAt(3)-48;
							
							// Reads the high score that buildSummaryString places first.
							world.highScore = Integer.parseInt(msg.substring(4, 3+digits+1));
							
							// With "41500" starting at index 3, digits is 4, the high score is
							// substring(4, 8) = 1500, and nextIndex becomes 8, where player one's
							// score's length digit sits.
							int nextIndex = 3+digits+1;
							
							digits = msg.charAt(nextIndex) - 48;
							world.scoreP1 = Integer.parseInt(msg.substring(nextIndex+1, nextIndex+digits+1));
							
							nextIndex+=digits+1;
							digits = msg.charAt(nextIndex) - 48;
							world.scoreP2 = Integer.parseInt(msg.substring(nextIndex+1, nextIndex+digits+1));
							
							// Each step first skips past the previous value (its length digit plus
							// its digits) before reading the next length digit. Four kill counts
							// follow for player one, then four for player two.
							for(int i=0; i<4; i++) {
								nextIndex+=digits+1;
								digits = msg.charAt(nextIndex) - 48;
								world.killsP1[i] = Integer.parseInt(msg.substring(nextIndex+1, nextIndex+digits+1));									
							}
							
							for(int i=0; i<4; i++) {
								nextIndex+=digits+1;
								digits = msg.charAt(nextIndex) - 48;
								world.killsP2[i] = Integer.parseInt(msg.substring(nextIndex+1, nextIndex+digits+1));
							}
						}
						catch(Exception e)
						{
							
						}
						break;
					default: break;
				}
				break;
			default: break;
		}
	}
	/**
	 * Handles the paused state on both devices. The game resumes on a five-character message
	 * starting with '1', on the back key, or on the resume button, and a local resume sends
	 * "10000" to the other side. A client that receives a summary while paused still ends the
	 * stage.
	 */
	private void updateMenu(List touchEvents) {
		try
		{
			int touchCount = touchEvents.size();
			
			List events = game.getInput().getKeyEvents();
			String status = game.getConnectionStatus();
			String msg = game.getReceivedMessage();
			
			// The link counts as up unless the status is null or equals "Connecting..." or "Not
			// Connect", ignoring case.
			if(status != null && status != ""  && !status.equalsIgnoreCase("Connecting...") && !status.equalsIgnoreCase("Not Connect")) {
				netConnected = true;
			} else {
				netConnected = false;
			}
			
			if(netConnected && msg != null && msg!= "") {
				if(gameMode == 2) { // On the client the game can end while paused
					
					if(msg.charAt(0) == 'o') {
						handleMessage(msg, 3);
						game.hideOverlay();
						state = GameState.GameOver;
					} else if(msg.charAt(0) == 'v') {
						handleMessage(msg, 3);
						game.setScreen(new BattleScreen(game, stageNumber, world, gameMode, customLevel), false, true);
					}
				}
			
				// Client movement messages are 3 characters and state strings are much longer, so
				// a length of 5 singles out the "10000" resume message.
				if(msg.charAt(0)-48 == 1 && msg.length() == 5) {
					state = GameState.Running;
					game.showOverlay();
					if(SaveManager.soundOn)	Assets.clickSound.play(1);			
					return;
				}
			} else if(!netConnected) {
				// The host stops the link but stays on this screen. The client cannot play without
				// the host, so it returns to the main menu.
				game.stopBluetooth();
				if(gameMode == 2) {
					game.setScreen(new MainMenuScreen2(game), true, false);
					return;
				}
			}
			
			int keyCount = events.size();
			for(int x=0; x<keyCount; x++) {
				KeyEvent event = (KeyEvent)events.get(x);
				if(event.type == 1) {			
					if(event.keyCode == KEYCODE_BACK) { // back key
						if(SaveManager.soundOn) Assets.clickSound.play(1);
						state = GameState.Running;
						game.showOverlay();
						if(netConnected) {
							// "10000" is sent once through sendData and four more times through
							// sendMessage. Any one copy arriving is enough for the other side to
							// resume.
							game.sendData("10000");
							for(int i=0; i<4; i++) {						
								sendMessage("10000");
							}
						}
						return;
					}
				}
			}
			
			for(int i=0; i<touchCount; i++) {
				TouchEvent touch = (TouchEvent)touchEvents.get(i);
				
				if(touch.type == 1) {
					// The paused-menu buttons form a row 161-210 pixels down, laid out right to
					// left in 52-pixel steps from x 267. The sound icon sits at 268-316 to match
					// renderPaused, main menu at 216-266, and resume at 164-214.
					if(touch.y > 160 && touch.y<= 210) {
						
						if(touch.x > 267 && touch.x <= 317) {
							// The click sound plays only when sound has just been switched on.
							SaveManager.soundOn = !SaveManager.soundOn;
							if(SaveManager.soundOn)	Assets.clickSound.play(1);
							if(SaveManager.vibrationOn) game.vibrate(50);
						}
						
						if(touch.x > 267-52 && touch.x < 267) {
							// Back to Menu Here	  
							if(SaveManager.soundOn) Assets.clickSound.play(1);
							if(SaveManager.vibrationOn) game.vibrate(50);
							game.stopBluetooth();
							game.setScreen(new MainMenuScreen2(game), true, false);
							return;
						}
						
						if(touch.x > 267-2*52 && touch.x < 267-52) {
							if(SaveManager.soundOn) Assets.clickSound.play(1);
							if(SaveManager.vibrationOn) game.vibrate(50);
							state = GameState.Running;
							game.showOverlay();
							if(netConnected) {
								game.sendData("10000");
								for(int j=0; j<4; j++) {
									sendMessage("10000");
								}
							}
							return;
						}
					}
				}
			}
	}
		catch(Exception e)
		{
			
		}
	}
	/**
	 * One host or client frame, in this order: connection check, incoming message (pause, input,
	 * state or summary), back key, touches for this mode, world.update on the host, game-over and
	 * stage-cleared checks, and finally the host's state string. Each early return skips
	 * everything after it for this frame.
	 */
	private void updateRunning(List touchEvents, float deltaTime) {
		
		try
		{
			// 1. All touch input is handled here:
			List events = game.getInput().getKeyEvents();
			String status = game.getConnectionStatus();
			String msg = game.getReceivedMessage();
			
			if(status != null && status != "" && !status.equalsIgnoreCase("Connecting...") && !status.equalsIgnoreCase("Not Connect")) {
				netConnected = true;
			} else {
				netConnected = false;
			}
			
			if(netConnected && msg != null && msg != "") { 
				// "20..." is the "200" the other side sends when it pauses. Both devices then show
				// the paused menu.
				if((msg.charAt(0)-48) == 2 && msg.charAt(1)-48 == 0) { // The other side paused
					state = GameState.Paused;
					game.hideOverlay();
					
					if(SaveManager.soundOn) Assets.pauseSound.play(1);
					return;
				}
				
				// The host reads every message starting with '1' as client input, and that
				// includes "100" and "10000". Both give direction 0 and no fire.
				if(gameMode == 1) {
					if(msg.charAt(0) == '1') {
						handleMessage(msg, 1);
					}
				} else {
					// The length check stops the five-character resume message from being parsed
					// as a state string.
					if(msg.charAt(0) == '1' && msg.length()>5) {
						handleMessage(msg, 1);
					} else {
						if(msg.charAt(0) == 'o') {
							handleMessage(msg, 3);
							state = GameState.GameOver;
							game.hideOverlay();
							return;
						} else if(msg.charAt(0) == 'v'){
							handleMessage(msg, 3);
							game.setScreen(new BattleScreen(game, stageNumber, world, gameMode, customLevel), false, true);
							return;
						}
					}
				}
			} else if(!netConnected) {
				game.stopBluetooth();
				if(gameMode == 2) {
					game.setScreen(new MainMenuScreen2(game), true, false);
					return;
				}
			}
			
			int keyCount = events.size();
			for(int x=0; x<keyCount; x++) {
				KeyEvent event = (KeyEvent)events.get(x);
				if(event.type == 1) {
					if(event.keyCode == KEYCODE_BACK) { // back key
						if(SaveManager.soundOn) Assets.pauseSound.play(1);
						state = GameState.Paused;
						game.hideOverlay();
						if(netConnected) {
							game.sendData("200");
							for(int i=0; i<4; i++) {						
								sendMessage("200");
							}
						}
						return;
					}
				}
			}


			int touchCount = touchEvents.size();
			Graphics g = game.getGraphics();
			if(this.gameMode == 1) {
					for(int x=0; x<touchCount; x++) {
						TouchEvent event = (TouchEvent)touchEvents.get(x);
						
						// Before the player-specific handling, this step keeps touchedZone
						// current. It is set by any touch on the pad, cleared by a release there
						// (type 1), and cleared by a touch outside both the pad and the fire
						// button.
						if(this.isTouchInRect(event, padX, padY, padWidth, padHeight)) {
							touchedZone = getZone(event.x, event.y);
							if(event.type == 1) {
								touchedZone = 0;
							}	
						} else if(!this.isTouchInRect(event, g.getWidth()-5-buttonSize, g.getHeight()-buttonMargin-buttonSize, buttonSize+10, buttonSize+10)){
							touchedZone = 0;
						}

						if(world.playerTanks[0] != null && world.playerTanks[0].spawnState == 0) {
							if(world.playerTanks[0].explosionStage == 0 && isTouchInRect(event, padX, padY, padWidth, padHeight)) {
								touchedZone = getZone(event.x, event.y);
								if(event.type == 0) {
									if(SaveManager.vibrationOn) game.vibrate(50);
								}
								
								// Early in a hold the press only turns the tank and adds to
								// holdTimer. Here holdTimer grows once per pad event, and after
								// the loop it grows once per frame while it is below .05. Once it
								// reaches .1, the zone becomes moveDirection and the tank moves.
								if(holdTimer < .1f && !world.playerFrozen) {
									moveDirection = touchedZone;
									
									// A short tap only turns the tank
									if(moveDirection == 1) {
										world.playerTanks[0].direction = 1;
									} else if(moveDirection == 2) {
										world.playerTanks[0].direction = 2;
									} else if(moveDirection == 3) {
										world.playerTanks[0].direction = 3;
									} else if(moveDirection == 4) {
										world.playerTanks[0].direction = 4;
									}
									
									moveDirection = 0;
									holdTimer += deltaTime;	
								} else {
									moveDirection = touchedZone;
								}
								
								// A release ends the hold, so the next press starts again with a
								// turn-only phase.
								if(event.type == 1) {
									touchedZone = 0;
									moveDirection = 0;
									holdTimer = 0;
								}
							} else if(isTouchInRect(event, g.getWidth()-5-buttonSize, g.getHeight()-buttonMargin-buttonSize, buttonSize+10, buttonSize+10)) {
								if(event.type == 0) {
									PlayerTank player = world.playerTanks[0];
									
									if(SaveManager.vibrationOn) game.vibrate(50);
									firePressed = true;
									if(player != null && player.spawnState == 0 && player.explosionStage == 0) {
										if(player.tier == 0 && world.playerBullets1[0] == null) {
											world.playerBullets1[0] = new EnemySpawn(player.posX, player.posY, player.direction, .75f, player.tier);
											if(SaveManager.soundOn)	Assets.fireSound.play(1);
										} else if(player.tier != 0) {
											for(int i=0; i<2; i++) {
												if(world.playerBullets1[i] == null) {
													world.playerBullets1[i] = new EnemySpawn(player.posX, player.posY, player.direction, .75f, player.tier);
													if(SaveManager.soundOn)	Assets.fireSound.play(1);
													break;
												}
											}
										}
									}
									
									if(player!=null && player.lives == 0 && player.explosionStage!= 0) {
										reviveFromTeammate(0);
									}
								}				
							}else {
								moveDirection = 0;
								holdTimer = 0;
							}
						} else {
							moveDirection = 0;
							holdTimer = 0;
						}
						
						// The pause button is the 50x50 area at (0, 24). isTouchInRect is strict,
						// so x must be 1-49.
						if(isTouchInRect(event, 0, 80-56, 50, 50)){
							if(event.type == 0) {
								if(SaveManager.soundOn) Assets.pauseSound.play(1);
								if(SaveManager.vibrationOn) game.vibrate(50);
								state = GameState.Paused;
								game.hideOverlay();
								if(netConnected) {
									game.sendData("200");
									for(int i=0; i<4; i++) {						
										sendMessage("200");
									}
								}
								return;
							}
						}
					}
				
				if(world.playerFrozen) {
					moveDirection = 0;
					moveDirection2 = 0;
				}
				
				// If no hold is in progress (0), or the pad has been held at least .05 s, the
				// movement follows the touched zone. In between, only the timer advances, so a
				// quick tap that turned the tank does not also move it.
				if(holdTimer == 0 || holdTimer >= .05f) {
					moveDirection = touchedZone;	
				} else {
					holdTimer += deltaTime;
				}
			} else {
				
				// The client only predicts whether the host will accept a shot, using the same
				// tier rule against player two's bullet slots, in order to play the fire sound at
				// once. The bullet itself arrives in the next state string.
				boolean clientFiring = false;
				for(int x=0; x<touchCount; x++) {
					
					TouchEvent event = (TouchEvent)touchEvents.get(x);
					
					if(this.isTouchInRect(event, padX, padY, padWidth, padHeight)) {
						touchedZone = getZone(event.x, event.y);
						if(event.type == 1) {
							touchedZone = 0;
						}	
					} else if(!this.isTouchInRect(event, g.getWidth()-5-buttonSize, g.getHeight()-buttonMargin-buttonSize, buttonSize+10, buttonSize+10)){
						touchedZone = 0;
					}
					
					if(isTouchInRect(event, padX, padY, padWidth, padHeight)) {
						touchedZone = getZone(event.x, event.y);
						if(event.type == 0) {
 							if(SaveManager.vibrationOn) game.vibrate(50);
						}
						
						if(holdTimer < .1f && !world.playerFrozen) {							
							// For a quick press this sends touchedZone + 4, which the host reads
							// as turn-only.
							moveDirection2 = touchedZone+4;
							
							holdTimer2 += deltaTime;	
						} else {
							moveDirection2 = touchedZone;
						}
						
						if(event.type == 1) {
							touchedZone = 0;
							moveDirection2 = 0;
							holdTimer2 = 0;
						}
					} else if(isTouchInRect(event, g.getWidth()-5-buttonSize, g.getHeight()-buttonMargin-buttonSize, buttonSize+10, buttonSize+10)) {
						if(event.type == 0) {
							if(SaveManager.vibrationOn) game.vibrate(50);
							firePressed = true;
							PlayerTank player = world.playerTanks[1];
							if(player != null && player.tier == 0 && player.explosionStage == 0 && world.remoteBullets[6] == null) {
								if(SaveManager.soundOn)	Assets.fireSound.play(1);
							} else if(player != null && player.tier != 0 && player.explosionStage == 0 && (world.remoteBullets[6] == null || world.remoteBullets[7] == null)) {
								if(SaveManager.soundOn)	Assets.fireSound.play(1);
							}
							clientFiring = true;
						}
						
					} else {
						moveDirection2 = 0;
						holdTimer2 = 0;
					}
					
					if(isTouchInRect(event, 0, 80-56, 50, 50)){
						if(event.type == 0 ){
							if(SaveManager.soundOn) Assets.pauseSound.play(1);	
							if(SaveManager.vibrationOn) game.vibrate(50);
							state = GameState.Paused;
							game.hideOverlay();
							if(netConnected) {
								game.sendData("200");
								for(int i=0; i<4; i++) {						
									sendMessage("200");
								}
							}
							return;
						}
					}						
				}
				
				// While holdTimer2 is between 0 and .05, the turn-only code from the loop is kept
				// and sent. Otherwise the plain zone is sent.
				if(holdTimer2 == 0 || holdTimer2 >= .05f) {
					moveDirection2 = touchedZone;
				} else {
					holdTimer2 += deltaTime;
				}
				
				// Three characters: the leading "1", then the direction, then 1 if fire was
				// pressed this frame. The host checks the leading "1"; here moveDirection2 is
				// always a single digit.
				sendMessage("1"+moveDirection2+(clientFiring?1:0));
			}
			// 2. Check miscellaneous events like death:

			if(this.gameMode == 1) {
				// Only the host simulates. The client's world changes only through handleMessage
				// and the drawing helpers.
				world.update(deltaTime, moveDirection, moveDirection2);
			}
			
			// On the host, gameOver is set by updateExplosions when the base explosion ends.
			// stageCleared is cleared so that the stage-cleared branch below cannot also fire.
			if(world.gameOver) {
				game.hideOverlay(); 
				state = GameState.GameOver;
				world.stageCleared = false;
				gameOverTimer = 0;
			}
			
			// After the stage is cleared, the host waits over 2 seconds of frames. It then sends
			// the "v" summary ten times so the client can also switch, and opens BattleScreen with
			// this world.
			if(world.stageCleared && this.gameMode == 1) {
				gameOverTimer+=deltaTime;
				if(gameOverTimer>2) {
					gameOverTimer = 0;
					if(netConnected) {
						String ms = buildSummaryString("v");
						
						int i=0;
						while(i<10) {
							sendMessage(ms);
							i++;
						}						
					}
					game.setScreen(new BattleScreen(game, stageNumber, world, this.gameMode, customLevel), false, true);
					return;
				}
			}
			
			// The full state goes out every frame, so a lost message is replaced by the next one.
			if(this.gameMode == 1 && netConnected) {
				sendMessage(buildStateString());				
			}

		}
		catch(Exception e)
		{
			
		}
	}
	/**
	 * All four comparisons are strict, so a touch exactly on an edge counts as outside.
	 */
	private boolean isTouchInRect(TouchEvent touchEvent, int x, int y, int width, int height) {
		
		if(touchEvent.x > x && touchEvent.x < x + width
				&& touchEvent.y > y && touchEvent.y < y + height) {	
			return true;
		} else {
			return false;
		}		
	}
	private void sendMessage(String msg) {
		game.sendMessage(msg);
	}
	/**
	 * While in game over, the host sends the "o" summary every frame, and a dropped link sends the
	 * client to the menu. The screen changes once the banner has reached 144 and renderGameOver
	 * has added more than 2 s to gameOverTimer: 44 frames of sliding, then 2 seconds. Because
	 * gameOverTimer is zeroed inside it, the loop body runs at most once.
	 */
	private void updateGameOver(List touchEvents, float deltaTime) {
		try
		{
			String status = game.getConnectionStatus();
			
			if(status != null && status != "" && !status.equalsIgnoreCase("Connecting...") && !status.equalsIgnoreCase("Not Connect")) {
				netConnected = true;
			} else {
				netConnected = false;
			}
			
			if(!netConnected) {
				game.stopBluetooth();
				if(gameMode == 2) {
					game.setScreen(new MainMenuScreen2(game), true, false);
					return;
				}
			}
			
			if(gameMode == 1 && netConnected) {
				sendMessage(buildSummaryString("o"));
			}
			
			
			while(gameOverTimer>2 && panelY == 144) {
				gameOverTimer = 0;
				
				game.setScreen(new BattleScreen(game, stageNumber, world, this.gameMode, customLevel), false, true);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	/**
	 * Builds the summary that handleMessage type 3 reads. It holds the prefix, the difficulty
	 * digit and the cleared flag, followed by eleven numbers, each written as its length digit and
	 * then its digits. For prefix "o", difficulty 1, not cleared, best 20000, scores 1500 and 0,
	 * it starts "o105200004150010" and then has eight kill fields.
	 */
	private String buildSummaryString(String prefix) {
		String score = "";
		// A custom level reports the stored rating for this difficulty instead of the high score.
		if(!customLevel) {
			score = ""+SaveManager.highScores[world.difficulty];
		} else {
			score = ""+SaveManager.ratings[world.difficulty];
		}
		
		String p1 = ""+world.scoreP1;
		String p2 = ""+world.scoreP2;
		String ms = prefix+world.difficulty;
		
		if(world.stageCleared) {
			ms += "1";
		} else {
			ms += "0";
		}
		
		ms += score.length()+score;
		ms += p1.length()+p1;
		ms += p2.length()+p2;
		
		for(int i=0; i<4; i++) {
			String p1Kill = ""+world.killsP1[i];
			ms += p1Kill.length()+p1Kill;
		}
		
		for(int i=0; i<4; i++) {
			String p2Kill = ""+world.killsP2[i];
			ms += p2Kill.length()+p2Kill;
		}
		return ms;
	}
	/**
	 * Draws the running frame: background, playfield, difficulty label, the world, the fire button
	 * and the pad. It also advances the sound timers and the water blink.
	 */
	private void renderRunning(float deltaTime) {
		Graphics g = game.getGraphics();
		g.drawPixmap(Assets.background, 0, 0);
		g.drawPixmap(Assets.playfield, 0, 24);
		this.drawStatusBar();
		
		idleSoundTimer+=deltaTime;
		if(SaveManager.soundOn && SaveManager.musicOn)
			while(idleSoundTimer>.93f) {
				idleSoundTimer = 0;
				Assets.idleSound.play(1);
		}
		
		// The move sound follows the local player: world.moveDirection1 on the host and
		// world.moveDirection2 on the client.
		if(gameMode==1) {
			if(world.moveDirection1 != 0) {
				moveSoundTimer+=deltaTime;
				if(SaveManager.soundOn && SaveManager.engineSoundOn)
					while(moveSoundTimer>.165f) {
						moveSoundTimer = 0;
						Assets.moveSound.play(1);
					}
			} else {
				moveSoundTimer=0;
			}
		} else {
			if(world.moveDirection2 != 0) {
				moveSoundTimer+=deltaTime;
				if(SaveManager.soundOn && SaveManager.engineSoundOn)
					while(moveSoundTimer>.165f) {
						moveSoundTimer = 0;
						Assets.moveSound.play(1);
					}
			} else {
				moveSoundTimer=0;
			}
		}
		
		toggleTimer += deltaTime;

		while(toggleTimer > .5f) {
			blinkOn = !blinkOn;
			toggleTimer = 0.0f;
		}
			
		// The host's renderWorld also advances spawns, explosions, respawns and the base. The
		// client's drawGame only draws what the last state string set.
		if(this.gameMode == 1) {
			renderWorld(deltaTime);
		} else {
			drawGame(deltaTime);
		}
		
		if(SaveManager.controlSize==2) {
			g.drawPixmap(Assets.fireButtonLarge, g.getWidth() -5 -65, g.getHeight()-5-80);
		} else {
			g.drawPixmap(Assets.fireButton, g.getWidth() -5 -50, g.getHeight()-5-75);
		}
		
		// The pad sprite strip holds one frame per zone, with zone 0 unpressed. For the small pad,
		// zone 2 is read from source x 240.
		if(touchedZone != 0) {
			if(SaveManager.controlSize==0)
				g.drawPixmap(Assets.dpadSmall, 0-3, 201, touchedZone*120, 0, 121, 126);
			else if(SaveManager.controlSize==1)
				g.drawPixmap(Assets.dpadMedium, 0-3, 180, touchedZone*144, 0, 144+1, 150+1);
			else if(SaveManager.controlSize==2)
				g.drawPixmap(Assets.dpadLarge, 0-3, 157, touchedZone*168, 0, 168+1, 175+1);
		} else {
			if(SaveManager.controlSize==0)
				g.drawPixmap(Assets.dpadSmall, 0-3, 201, 0, 0, 120, 125);
			else if(SaveManager.controlSize==1)
				g.drawPixmap(Assets.dpadMedium, 0-3, 180, 0, 0, 144, 150);
			else if(SaveManager.controlSize==2)
				g.drawPixmap(Assets.dpadLarge, 0-3, 157, 0, 0, 168, 175);
		}

		if(firePressed) {
			if(SaveManager.controlSize==2) {
				g.drawPixmap(Assets.fireButtonLargePressed, g.getWidth() -6 -70, g.getHeight()-5-85);
			} else {
				g.drawPixmap(Assets.fireButtonPressed, g.getWidth() -4 -55, g.getHeight()-5-80);
			}
			firePressed = false;
		}
	}
	private void renderPaused() {
		Graphics g = game.getGraphics();
		g.drawPixmap(Assets.pauseMenu, 0, 0);
		
		if(SaveManager.soundOn)
			g.drawPixmap(Assets.soundOnIcon, 267, 160);
		else {
			g.drawPixmap(Assets.soundOffIcon, 267, 160);
		}
	}
	/**
	 * Drawn like the running frame with the pad unpressed. In host mode renderWorld keeps running,
	 * so explosions continue under the banner.
	 */
	private void renderGameOver(float deltaTime) {
		Graphics g = game.getGraphics();
		g.drawPixmap(Assets.background, 0, 0);
		g.drawPixmap(Assets.playfield, 0, 24);
		this.drawStatusBar();
		if(gameMode==1) {
			renderWorld(deltaTime);
		} else {
			drawGame(deltaTime);
		}
		
		if(SaveManager.controlSize==2) {
			g.drawPixmap(Assets.fireButtonLarge, g.getWidth() -5 -65, g.getHeight()-5-80);
		} else {
			g.drawPixmap(Assets.fireButton, g.getWidth() -5 -50, g.getHeight()-5-75);
		}
		
		if(SaveManager.controlSize==0)
			g.drawPixmap(Assets.dpadSmall, 0-3, 201, 0, 0, 120, 125);
		else if(SaveManager.controlSize==1)
			g.drawPixmap(Assets.dpadMedium, 0-3, 180, 0, 0, 144, 150);
		else if(SaveManager.controlSize==2)
			g.drawPixmap(Assets.dpadLarge, 0-3, 157, 0, 0, 168, 175);
		
		
		// The banner moves a fixed 4 pixels per frame regardless of deltaTime. gameOverTimer
		// starts counting only once the banner stops.
		if(panelY>144) {
			panelY-=4;
		} else {
			gameOverTimer+=deltaTime;
		}
		g.drawPixmap(Assets.gameOverBanner, 232, panelY);	
	}
	/**
	 * Slots 0-1 are player one's bullets and 2-3 are player two's. A hit bullet draws the hit
	 * sprite offset by -12 pixels and is then set to null, which frees the slot for the next shot.
	 * Hit sounds play only for player one's bullets on the host.
	 */
	private void drawBullets() {
		
		// Player Bullets
		Graphics g = this.game.getGraphics();
		EnemySpawn bullet;
		for(int i=0; i<4; i++) {
			if(i<2) {
				bullet = world.playerBullets1[i];
			} else {
				bullet = world.playerBullets2[i-2];
			}
			
			if(bullet != null) {
				switch (bullet.direction) {
					case 1:
						if(!bullet.hit) g.drawPixmap(Assets.bulletUp, 106+(int)(bullet.posX*12), 4+(int)(bullet.posY*12));
						break;
					case 2:
						if(!bullet.hit) g.drawPixmap(Assets.bulletLeft, 108+(int)(bullet.posX*12), 2+(int)(bullet.posY*12));
						break;
					case 3:
						if(!bullet.hit) g.drawPixmap(Assets.bulletDown, 106+(int)(bullet.posX*12), 4+(int)(bullet.posY*12));
						break;
					case 4:
						if(!bullet.hit) g.drawPixmap(Assets.bulletRight, 108+(int)(bullet.posX*12), 2+(int)(bullet.posY*12));
						break;
				}
				
				// A hit bullet with hitKind 8 is neither drawn nor removed here.
				if(bullet.hit && bullet.hitKind != 8) {
					g.drawPixmap(Assets.bulletHit, 96+(int)(bullet.posX*12), -8+(int)(bullet.posY*12));
					if(SaveManager.soundOn && i<2 && gameMode==1) {
						if(bullet.hitKind==1) {
							Assets.hitSound.play(1);
						} else if(bullet.hitKind==2) {
							Assets.wallHitSound.play(1);
						}
					}
					if(i<2) {
						world.playerBullets1[i] = null;
					} else {
						world.playerBullets2[i-2] = null;
					}
				} 
			}
		}
		// Enemy Bullets
		for(int i=0; i<4; i++) { // 4 is the number of enemy players
			if(world.enemyBullets[i] !=  null) {
				switch (world.enemyBullets[i].direction) {
					case 1:
						if(!world.enemyBullets[i].hit) g.drawPixmap(Assets.bulletUp, 106+(int)(world.enemyBullets[i].posX*12), 4+(int)(world.enemyBullets[i].posY*12));
						break;
					case 2:
						if(!world.enemyBullets[i].hit) g.drawPixmap(Assets.bulletLeft, 108+(int)(world.enemyBullets[i].posX*12), 2+(int)(world.enemyBullets[i].posY*12));
						break;
					case 3:
						if(!world.enemyBullets[i].hit) g.drawPixmap(Assets.bulletDown, 106+(int)(world.enemyBullets[i].posX*12), 4+(int)(world.enemyBullets[i].posY*12));
						break;
					case 4:
						if(!world.enemyBullets[i].hit) g.drawPixmap(Assets.bulletRight, 108+(int)(world.enemyBullets[i].posX*12), 2+(int)(world.enemyBullets[i].posY*12));
						break;
				}
				
				if(world.enemyBullets[i].hit && world.enemyBullets[i].hitKind != 8) {
					g.drawPixmap(Assets.bulletHit, 96+(int)(world.enemyBullets[i].posX*12), -8+(int)(world.enemyBullets[i].posY*12));
					// Among enemy bullets, only hitKind 5 plays the hit sound.
					if(SaveManager.soundOn && world.enemyBullets[i].hitKind==5) {
						Assets.hitSound.play(1);
					}
					world.enemyBullets[i] = null;
				} 
			}
		}
		
	}
	/**
	 * Draw order sets the layering. Tiles come first, then enemies, then players (which also draw
	 * shield flashes and bullets), halos and the enemy counter. Forest tiles are drawn over the
	 * tanks, followed by explosions, bonus and HUD.
	 */
	private void renderWorld(float deltaTime) {
		Graphics g = this.game.getGraphics();
		Tile tile = null;
		for(int i=0; i<26; i++) { // 26 is the boundary for tiles...
			for(int j=0; j<26; j++) {
				tile = world.map[i][j];
				drawTile(tile);
			}
		}
		
		// Enemy Tanks
		drawEnemyTanks(deltaTime);
		
		// Player Tanks
		if(!world.playerFrozen) {
			drawPlayerTanks(deltaTime);
		} else {
			if(flickerOn) {
				drawPlayerTanks(deltaTime);
			}
			
			flickerTimer += deltaTime;
			
			while(flickerTimer > .05f) {
				flickerTimer = 0.0f;
				flickerOn = !flickerOn;
			}
		}
		
		drawShields();
		
		drawEnemyCount();
				
		// These tiles are drawn over the tanks
		for(int i=0; i<world.forestTiles.length; i++) {
			tile = world.forestTiles[i];
			g.drawPixmap(Assets.grass, tile.x*12 + 108, tile.y*12 + 4);
		}

		updateExplosions(deltaTime);
		drawBonus(deltaTime);
		
		drawStageNumber();
		
		drawPlayerLives();
	}
	/**
	 * Draws the halo sprite around any tank with canCross. Player i uses halo frame i, and enemies
	 * use their own haloFrame.
	 */
	private void drawShields() {
		Graphics g = game.getGraphics();
		PlayerTank p;
		for(int i=0; i<2; i++) {
			p = world.playerTanks[i];
			
			if(p!=null && p.canCross) {
				
				g.drawPixmap(Assets.tankHalo, 108+(int)(p.posX*12)-2, 4+(int)(p.posY*12)-2, i*28, 0, 28+1, 28+1);
			}
		}
		
		for(int i=0; i<4; i++) {
			TankData data = world.enemyTanks[i];
			
			if(data!=null && data.canCross) {
				g.drawPixmap(Assets.tankHalo, 108+(int)(data.posX*12)-2, 4+(int)(data.posY*12)-2, data.haloFrame*28, 0, 28+1, 28+1);
			}
		}
	}
	/**
	 * Host-side player drawing, which also runs each tank's animation. Treads flip every .15 s
	 * while that player is moving. The spawn flash cycles through states 1, 2, 3 every .1 s, and
	 * after two full cycles (six steps, about .6 s) spawnState becomes 0 and the tank appears.
	 */
	private void drawPlayerTanks(float deltaTime) {
		Graphics g = game.getGraphics();
		PlayerTank p;
		int currentDirection;
		for(int i=0; i<2; i++) {
			p = world.playerTanks[i];
			
			if(i==0) {
				currentDirection = this.world.moveDirection1;
			} else {
				currentDirection = this.world.moveDirection2;
			}
			
			if(p != null) {
				if(p.explosionStage == 0) {
					if(currentDirection != 0) {
						p.trackTimer += deltaTime;

						while(p.trackTimer > .15f) {
							p.trackTimer = 0.0f;
							
							if(p.frame == 1) {
								p.frame = 0;
							} else {
								p.frame = 1;
							}
						}
					}
					if(p.spawnState != 0){
						
						p.animTimer += deltaTime;
						
						g.drawPixmap(Assets.spawnFlash, 108+(int)(p.posX*12), 4+(int)(p.posY*12), (p.spawnState-1)*24, 0, 24+1, 24+1);
						
						while(p.animTimer > .1f) {
							p.animTimer = 0.0f;
							
							if(p.spawnState == 3) {
								p.spawnState = 1;
								p.effectFrame++;
							} else {	
								p.spawnState++;	
							}
							
							if(p.effectFrame == 2) {
								p.spawnState = 0;
								p.effectFrame = 0;
							}
						}
					} else {
						Pixmap playerSet;
						if(i == 0)
						 	playerSet = Assets.playerTanks1.get(p.tier);
						else
							playerSet = Assets.playerTanks2.get(p.tier);
						
						// Each row of the sprite sheet is one direction: 1 at y 0, 3 at 24, 2 at
						// 48 and 4 at 72. Columns are the tread frame.
						if(p.direction == 1) {
							g.drawPixmap(playerSet, 108+(int)(p.posX*12), 4+(int)(p.posY*12), p.frame*24, 0, 24, 24);
						} else if(p.direction == 3) {
							g.drawPixmap(playerSet, 108+(int)(p.posX*12), 4+(int)(p.posY*12), p.frame*24, 24, 24, 24);
						} else if(p.direction == 2) {
							g.drawPixmap(playerSet, 108+(int)(p.posX*12), 4+(int)(p.posY*12), p.frame*24, 48, 24, 24);
						} else if(p.direction == 4) {
							g.drawPixmap(playerSet, 108+(int)(p.posX*12), 4+(int)(p.posY*12), p.frame*24, 72, 24, 24);
						}
					}
				}
			}
			world.playerTanks[i] = p;
		}
		drawPlayerBonusTimers(deltaTime);
		drawBullets();
	}
	/**
	 * Draws one icon per remaining enemy in three 16-pixel columns from x 426. Icon 3 gets col 0,
	 * which becomes col 3 in the row above, so icons 1-3 fill row 0 and icon 4 starts row 1.
	 * Twenty enemies use seven rows.
	 */
	private void drawEnemyCount() {
		int count = world.enemiesRemaining;
		
		Graphics g = game.getGraphics();
		
		for(int i=1; i<=count; i++) {
			int row = i/3;
			int col = i%3;
			
			if(col == 0) {
				col = 3;
				row--;
			}
			
			g.drawPixmap(Assets.enemyIcon, 426+(col-1)*16, 4+16*row);
		}
	}
	/**
	 * Host-side enemy drawing. It advances the shared tread frame (unless enemies are frozen) and
	 * each enemy's spawn flash, using the same two-cycle sequence as the players.
	 */
	private void drawEnemyTanks(float deltaTime) {
		Graphics g = this.game.getGraphics();
		TankData data;
		
		double dX = 0, dY = 0;
		pulseTimer += deltaTime;
		if(!world.enemiesFrozen) {
			frameTimer += deltaTime;
			
			while(frameTimer > .15f) {
				frameTimer = 0.0f;
				
				if(animFrame == 0) {
					animFrame = 1;
				} else {
					animFrame = 0;
				}
			}
		}
		
		for(int i=0; i<4; i++) {// Only 4 enemies would enter at a time.
			data = world.enemyTanks[i];
			
			if(data != null) {
				
				if(data.spawnState != 0) {
					g.drawPixmap(Assets.spawnFlash, 108+(int)(data.posX*12), 4+(int)(data.posY*12), (data.spawnState-1)*24, 0, 24+1, 24+1);
					
					data.frameTimer += deltaTime;

					while(data.frameTimer > .1f) {
						data.frameTimer = 0.0f;
						
						if(data.spawnState == 3) {
							data.spawnState = 1;
							data.spawnCycles++;
						} else {	
							data.spawnState++;	
						}
						
						if(data.spawnCycles == 2) {
							data.spawnState = 0;
							data.spawnCycles = 0;
						}
					}
				} else if(data.explosionStage == 0) {
					// Clears leftover spawn counters so that frameTimer starts from 0 when
					// updateExplosions later uses it to time the explosion.
					if(data.spawnCycles != 0 || data.frameTimer !=0) {
						data.spawnCycles = 0;
						data.frameTimer = 0;					
					}
					
					Pixmap enemy = null;
					dX = data.posX;
					dY = data.posY;
					
					if(data.tier == 0)
						enemy = Assets.enemySprites0.get(data.spriteIndex);
					else if(data.tier == 1)
						enemy = Assets.enemySprites1.get(data.spriteIndex);
					else if(data.tier == 2)
						enemy = Assets.enemySprites2.get(data.spriteIndex);
					else if(data.tier == 3)
						enemy = Assets.enemySprites3.get(data.spriteIndex);
					else if(data.tier == 4)
						enemy = Assets.enemySprites4.get(data.spriteIndex);
								
					if(data.direction == 1) {
						g.drawPixmap(enemy, 108+(int)(dX*12), 4+(int)(dY*12), animFrame*24, 0, 24, 24);
					} else if(data.direction == 3) {
						g.drawPixmap(enemy, 108+(int)(dX*12), 4+(int)(dY*12), animFrame*24, 24, 24, 24);
					} else if(data.direction == 2) {
						g.drawPixmap(enemy, 108+(int)(dX*12), 4+(int)(dY*12), animFrame*24, 48, 24, 24);
					} else if(data.direction == 4) {
						g.drawPixmap(enemy, 108+(int)(dX*12), 4+(int)(dY*12), animFrame*24, 72, 24, 24);
					}
					// Every visible enemy switches between sprite set 0 and its armour set on the
					// same frame, because pulseTimer is reset only after the loop.
					if(pulseTimer>.05f) {						
						if(data.spriteIndex == 0) {
							data.spriteIndex = data.armour;
						} else {
							data.spriteIndex = 0;
						}
					}
				}
			}
		}
		
		if(pulseTimer > .05f) {
			pulseTimer = 0.0f;
		}
	}
	/**
	 * The digits sprite is a strip of 16-pixel glyphs, so 3 lives reads source x 48.
	 */
	private void drawPlayerLives() {
		Graphics g = game.getGraphics();
		
		g.drawPixmap(Assets.livesPanel, 8+5, 84+5);
		if(world.playerTanks[0] != null) {
			g.drawPixmap(Assets.digits, 24+5, 100+5, world.playerTanks[0].lives*16, 0, 16, 16);
		}
		if(world.playerTanks[1] != null) {
			g.drawPixmap(Assets.digits, 74+5, 100+5, world.playerTanks[1].lives*16, 0, 16, 16);
		}
	}
	/**
	 * While a shield is active and the tank is not spawning, the flash alternates frames 0 and 1
	 * every .05 s. The shield ends when shieldTimer passes the tank's shieldDuration.
	 */
	private void drawPlayerBonusTimers(float deltaTime) {
		Graphics g = this.game.getGraphics();
		PlayerTank p;
		for(int i=0; i<2; i++) {
			p = world.playerTanks[i];
			if(p!=null && p.explosionStage == 0) {
				if(p.shieldActive !=0) {	
					if(p.spawnState == 0) {
						
						g.drawPixmap(Assets.shieldFlash, 108+(int)(p.posX*12), 4+(int)(p.posY*12), p.effectFrame*24, 0, 24+1, 24+1);
						p.animTimer += deltaTime;
						p.shieldTimer += deltaTime;
						
						while(p.animTimer > .05f) {
							p.animTimer= 0.0f;
							if(p.effectFrame == 1) {
								p.effectFrame = 0;
							} else {
								p.effectFrame++;
							}
						}
						
						while(p.shieldTimer > p.shieldDuration) {
							p.shieldTimer = 0.0f;
							p.shieldActive = 0;
							p.effectFrame = 0;
						}
						world.playerTanks[i] = p;
					}
				}
			}
		}
	}
	/**
	 * A one-digit stage is shown with a leading zero, so stage 7 reads "07". Three digits start
	 * one glyph further left, at x 54.
	 */
	private void drawStageNumber() {
		Graphics g = game.getGraphics();
		
		g.drawPixmap(Assets.stageFlag, 70, 0+24+4);
		
		String s = ""+this.stageNumber;
		if(s.length() == 1) {
			g.drawPixmap(Assets.digits, 70, 60, 0, 0, 16, 16);
			g.drawPixmap(Assets.digits, 70+16, 60, (s.charAt(0)-48)*16, 0, 16, 16);
		} else if(s.length() == 2) {
			g.drawPixmap(Assets.digits, 70, 60, (s.charAt(0)-48)*16, 0, 16, 16);
			g.drawPixmap(Assets.digits, 70+16, 60, (s.charAt(1)-48)*16, 0, 16, 16);
		} else if(s.length() == 3) {
			g.drawPixmap(Assets.digits, 70-16, 60, (s.charAt(0)-48)*16, 0, 16, 16);
			g.drawPixmap(Assets.digits, 70, 60, (s.charAt(1)-48)*16, 0, 16, 16);
			g.drawPixmap(Assets.digits, 70+16, 60, (s.charAt(2)-48)*16, 0, 16, 16);
		}
	}
	/**
	 * Every .3 s the bonus is given three visible frames, so it blinks. The points popup
	 * disappears once its timer passes .1 s.
	 */
	private void drawBonus(float deltaTime) {
		Graphics g = this.game.getGraphics();
		
		Score bonus = this.world.bonus;
		
		if(bonus != null) {
			bonus.timer += deltaTime;
			
			while(bonus.timer > .3f) {
				bonus.timer = 0.0f;
				bonus.blinkFrames = 3;
			}
			
			if(bonus.blinkFrames > 0) {
				Pixmap bonusImage = null;
				
				if(bonus.type==0) {
					bonusImage = Assets.bonusImage0;
				} else if(bonus.type==1) {
					bonusImage = Assets.bonusImage1;
				} else if(bonus.type==2) {
					bonusImage = Assets.bonusImage2;
				} else if(bonus.type==3) {
					bonusImage = Assets.bonusImage3;
				} else if(bonus.type==4) {
					bonusImage = Assets.bonusImage4;
				} else if(bonus.type==5) {
					bonusImage = Assets.bonusImage5;
				} else if(bonus.type==6) {
					bonusImage = Assets.bonusImage6;
				} else if(bonus.type==7) {
					bonusImage = Assets.bonusImage7;
				}
				
				g.drawPixmap(bonusImage, (int)(bonus.posX*12)+108, (int)(bonus.posY*12)+4);
				bonus.blinkFrames--;
				
			}
		}
		
		if(this.world.pointsPopup != null) {
			g.drawPixmap(Assets.pointsImage, 108+(int)(world.pointsPopup.posX*12), 4+(int)(world.pointsPopup.posY*12), 96, 0, 24, 24);
			
			world.pointsPopup.timer += deltaTime;
			
			if(world.pointsPopup.timer > .1f) {
				world.pointsPopup = null;
			}
		}
	}
	/**
	 * The difficulty labels are 97-pixel-wide strips, indexed by world.difficulty.
	 */
	private void drawStatusBar() {
		Graphics g = game.getGraphics();
		g.drawPixmap(Assets.difficultyLabels, 6, 4, world.difficulty*97, 0, 97, 16);				
	}
	/**
	 * Host-side explosion stepper, one stage per .03 s. A player shows stages 1-6; stage 7 is
	 * blank and then triggers respawnPlayer. An enemy shows explosion frames for stages 1-5 and
	 * its points image for 6-8, and is then removed. The base shows 1-6, and after 7 the base
	 * stage returns to 0 and world.gameOver is set.
	 */
	private void updateExplosions(float deltaTime) {
		Graphics g = game.getGraphics();
		PlayerTank p;
		for(int i=0; i<2; i++) {
			p = world.playerTanks[i];
			if(p != null && p.explosionStage != 0) {
				if(i==0 && p.explosionStage == 1 && SaveManager.vibrationOn) {
					game.vibrate(300);
				}
				
				if(p.explosionStage != 7) {
					g.drawPixmap(Assets.bigExplosion, 96+(int)(p.posX*12), -8+(int)(p.posY*12), (p.explosionStage - 1)*48, 0, 48, 48);
				}
				world.playerTanks[i].explosionTimer += deltaTime;
				
				while(p.explosionTimer > .03f) {
					world.playerTanks[i].explosionTimer = 0.0f;
					
					if(p.explosionStage == 7) {
						world.respawnPlayer(i);
					} else {
						world.playerTanks[i].explosionStage++;
					}
				}
			}
		}
		TankData enemy;
		for(int i=0; i<4; i++) {
			enemy = world.enemyTanks[i];
			
			if(enemy!=null && enemy.explosionStage != 0) {
				if(enemy.explosionStage < 6) {
					g.drawPixmap(Assets.bigExplosion, 96+(int)(enemy.posX*12), -8+(int)(enemy.posY*12), (enemy.explosionStage - 1)*48, 0, 48, 48);
				} else {
					g.drawPixmap(Assets.pointsImage, 108+(int)(enemy.posX*12), 4+(int)(enemy.posY*12), enemy.tier*24, 0, 24, 24);
				}
				
				enemy.frameTimer += deltaTime;
				while(enemy.frameTimer > .03f) {
					enemy.frameTimer = 0.0f;
					if(enemy.explosionStage == 8) {
						world.enemyTanks[i] = null;
					} else {						
						enemy.explosionStage++;
					}
				}				
			}
		}
		
		if(world.baseDestroyed != 0) {
			if(SaveManager.vibrationOn) {
				game.vibrate(300);
			}
			if(world.baseDestroyed != 7) {
				g.drawPixmap(Assets.bigExplosion, 108-12+world.base.x*12, -8+world.base.y*12, (world.baseDestroyed-1)*48, 0, 48, 48);
			}
			
			world.baseExplosionTimer +=deltaTime;
			
			while(world.baseExplosionTimer > .03f) {
				world.baseExplosionTimer = 0.0f;
				
				if(world.baseDestroyed == 7) {
					world.baseDestroyed = 0;
					world.gameOver = true;
					
					// The return skips the rest of this frame once gameOver is set. updateRunning
					// checks it on the next update.
					return;
				} else {		
					world.baseDestroyed++;
				}
			}
		}
	}
	/**
	 * Builds the host's full state string in the exact order the client's handleMessage type 1
	 * reads it. Every field is fixed-width or a one-character marker for an empty slot, so the
	 * client can read it without separators.
	 */
	private String buildStateString() {
		String msg = "";
		int tileType = 0;
		
		// Adding the int 1 to "f" gives "1f", which matches the client's checks for a first
		// character of '1' and a second of 'f'.
		msg += 1+"f";
		
		for(int i=0; i<world.brickTiles.length; i++) {
			tileType = world.brickTiles[i].type;
			
			// Brick types are padded to two digits, and the enemy count below is padded the same
			// way. Steel types are written as they are and read back as one digit.
			if(tileType < 10) {
				msg += "0"+tileType;
			} else {
				msg += tileType;
			}
		}
		
		for(int i=0; i<world.steelTiles.length; i++) {
			tileType = world.steelTiles[i].type;
			msg += tileType;
		}
		
		for(int i=0; i<4; i++) {
			if(world.enemyTanks[i] == null) {
				msg += "n";
			} else {
				msg += world.enemyTanks[i].toString();
			}
		}
		
		for(int i=0; i<2; i++) {
			if(world.playerTanks[i] == null) {
				msg += "u";
			} else {
				msg += world.playerTanks[i].toString();
			}
		}
		
		// Enemy bullets fill the first four of eight bullet slots, then player one's two, then
		// player two's two. The receiver stores them in remoteBullets in that order, so indices 6
		// and 7 there are player two's bullets.
		for(int i=0; i<4; i++) {
			if(world.enemyBullets[i] == null) {
				msg += "b";
			} else {
				msg += world.enemyBullets[i].toString();
			}
		}
		
		for(int i=0; i<2; i++) {
			if(world.playerBullets1[i] == null) {
				msg += "b";
			} else {
				msg += world.playerBullets1[i].toString();
			}
		}
		
		for(int i=0; i<2; i++) {
			if(world.playerBullets2[i] == null) {
				msg += "b";
			} else {
				msg += world.playerBullets2[i].toString();
			}
		}
		
		if(world.bonus==null) {
			msg += "i";
		} else {
			msg += world.bonus.toString();
		}
		
		if(world.base==null) {
			msg += "0";
		} else {
			msg += world.base.type;
		}
		
		msg += world.baseDestroyed;
		
		// The event code is sent once and then cleared. The receiver reads 1, 2 or 3 here as a
		// sound to play, and 2 is set by reviveFromTeammate(1) when player two is revived.
		if(world.soundEvent != 0) {
			msg += world.soundEvent;
			world.soundEvent = 0;
		} else {
			msg += "0";
		}
		
		if(world.enemiesRemaining < 10) {
			msg += "0"+world.enemiesRemaining;
		} else {
			msg += world.enemiesRemaining;
		}
		
		msg += world.moveDirection2;
		if(world.playerFrozen) {
			msg += "1";
		} else {
			msg += "0";
		}
		
		return msg;
	}
	/**
	 * Client-side drawing from received state. It advances no game state except blink and flicker
	 * timers and the played-once sound flags. Explosion frames, spawn states and tank frames all
	 * come from the host.
	 */
	private void drawGame(float deltaTime) {
		try
		{
			for(int i=0; i<world.waterTiles.length; i++) {
				drawTile(world.waterTiles[i]);
			}
			for(int i=0; i<world.iceTiles.length; i++) {
				drawTile(world.iceTiles[i]);
			}
			
			Pixmap enemy;
			for(int i=0; i<world.brickTiles.length; i++) {
				drawTile(world.brickTiles[i]);
			}
			
			for(int i=0; i<world.steelTiles.length; i++) {
				drawTile(world.steelTiles[i]);
			}
			drawTile(world.base);
			
			TankData data;
			Graphics g = this.game.getGraphics();
			for(int i=0; i<4; i++) {		
				data = world.enemyTanks[i];
				
				if(data != null && data.explosionStage == 0) {
					if(data.spawnState == 0) {
						
						enemy = null;
						double dX = data.posX;
						double dY = data.posY;
						
						if(data.tier == 0)
							enemy = Assets.enemySprites0.get(data.spriteIndex);
						else if(data.tier == 1)
							enemy = Assets.enemySprites1.get(data.spriteIndex);
						else if(data.tier == 2)
							enemy = Assets.enemySprites2.get(data.spriteIndex);
						else if(data.tier == 3)
							enemy = Assets.enemySprites3.get(data.spriteIndex);
						else if(data.tier == 4)
							enemy = Assets.enemySprites4.get(data.spriteIndex);
									
						if(data.direction == 1) {
							g.drawPixmap(enemy, 108+(int)(dX*12), 4+(int)(dY*12), animFrame*24, 0, 24, 24);
						} else if(data.direction == 3) {
							g.drawPixmap(enemy, 108+(int)(dX*12), 4+(int)(dY*12), animFrame*24, 24, 24, 24);
						} else if(data.direction == 2) {
							g.drawPixmap(enemy, 108+(int)(dX*12), 4+(int)(dY*12), animFrame*24, 48, 24, 24);
						} else if(data.direction == 4) {
							g.drawPixmap(enemy, 108+(int)(dX*12), 4+(int)(dY*12), animFrame*24, 72, 24, 24);
						}
					} else {
						g.drawPixmap(Assets.spawnFlash, 108+(int)(data.posX*12), 4+(int)(data.posY*12), (data.spawnState-1)*24, 0, 24+1, 24+1);

					}
				}
			}
			
			if(!world.playerFrozen) {
				drawIdlePlayerTanks(deltaTime);
			} else {
				if(flickerOn) {
					drawIdlePlayerTanks(deltaTime);
				}
				
				flickerTimer += deltaTime;
				
				while(flickerTimer > .05f) {
					flickerTimer = 0.0f;
					flickerOn = !flickerOn;
				}
			}
			
			EnemySpawn bullet;
			
			for(int i=0; i<8; i++) {
				bullet = world.remoteBullets[i];
				if(bullet != null) {
					if(!bullet.hit) {
						switch (bullet.direction) {
						case 1: g.drawPixmap(Assets.bulletUp, 106+(int)(bullet.posX*12), 4+(int)(bullet.posY*12));
								break;
						case 2: g.drawPixmap(Assets.bulletLeft, 108+(int)(bullet.posX*12), 2+(int)(bullet.posY*12));
								break;
						case 3: g.drawPixmap(Assets.bulletDown, 106+(int)(bullet.posX*12), 4+(int)(bullet.posY*12));
								break;
						case 4: g.drawPixmap(Assets.bulletRight, 108+(int)(bullet.posX*12), 2+(int)(bullet.posY*12));
								break;
						}
					} else {
						g.drawPixmap(Assets.bulletHit, 96+(int)(bullet.posX*12), -8+(int)(bullet.posY*12));
						
						// Slots 6 and 7 are player two's bullets, so only the client player's own
						// hits make a sound.
						if(SaveManager.soundOn && i>5) {
							if(bullet.hitKind==1 || bullet.hitKind==5) {
								Assets.hitSound.play(1);
							} else if(bullet.hitKind==2) {
								Assets.wallHitSound.play(1);
							}
						}
					}
				}
			
			}
			drawShields();
			
			PlayerTank p;
			for(int i=0; i<2; i++) {
				p = world.playerTanks[i];
				
				if(p != null && p.explosionStage == 0 && p.shieldActive != 0) {
									
					if(p.spawnState == 0) {
						g.drawPixmap(Assets.shieldFlash, 108+(int)(p.posX*12), 4+(int)(p.posY*12), p.effectFrame*24, 0, 24+1, 24+1);
					}
				}
			}
			drawStageNumber();
			drawStatusBar();

			drawPlayerLives();	
			drawEnemyCount();
			
			for(int i=0; i<world.forestTiles.length; i++) {
				g.drawPixmap(Assets.grass, 108+world.forestTiles[i].x*12, 4+world.forestTiles[i].y*12);
			}
	
			for(int i=0; i<4; i++) { // 4 is count of enemy players possible in one screen			
				data = world.enemyTanks[i];
				
				
				if(data != null && data.explosionStage != 0) {
					// explosionSoundPlayed is a played-once flag, so the explosion sound fires
					// once per enemy.
					if(!data.explosionSoundPlayed) {
						if(SaveManager.soundOn) Assets.explosionSound.play(1);
						world.enemyTanks[i].explosionSoundPlayed = true;
					}
					if( data.explosionStage < 6) {
						g.drawPixmap(Assets.bigExplosion, 96+(int)(data.posX*12), -8+(int)(data.posY*12), (data.explosionStage - 1)*48, 0, 48, 48);
					} else {
						g.drawPixmap(Assets.pointsImage, 108+(int)(data.posX*12), 4+(int)(data.posY*12), data.tier*24, 0, 24, 24);
					}
				}
			}
			
			for(int i=0; i<2; i++) {
				p = world.playerTanks[i];
				
				if(p != null && p.explosionStage != 0) {
					// explosionSoundPlayed makes the explosion sound and the feedback call run once per
					// explosion.
					if(!p.explosionSoundPlayed) {
						if(SaveManager.vibrationOn && i==1) {
							game.vibrate(300);
						}
						if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
						world.playerTanks[i].explosionSoundPlayed = true;
					} 
					
					if(p.explosionStage < 7) {						
						g.drawPixmap(Assets.bigExplosion, 96+(int)(p.posX*12), -8+(int)(p.posY*12), (p.explosionStage - 1)*48, 0, 48, 48);
					}
				}
			}
				
			if(world.baseDestroyed != 0) {
				// baseFlashed makes the base's sound and vibration happen once per destruction,
				// while the frames keep coming from the host.
				if(!world.baseFlashed) {
					if(SaveManager.vibrationOn) {
						game.vibrate(300);
					}
					if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
					world.baseFlashed = true;
				} 
				if(world.baseDestroyed != 7) {
					g.drawPixmap(Assets.bigExplosion, 108-12+world.base.x*12, -8+world.base.y*12, (world.baseDestroyed-1)*48, 0, 48, 48);
				}
			}
			
			Score bonus = this.world.bonus;
			if(bonus != null && bonus.blinkFrames > 0) {
				Pixmap bonusImage = null;
				
				if(bonus.type==0) {
					bonusImage = Assets.bonusImage0;
				} else if(bonus.type==1) {
					bonusImage = Assets.bonusImage1;
				} else if(bonus.type==2) {
					bonusImage = Assets.bonusImage2;
				} else if(bonus.type==3) {
					bonusImage = Assets.bonusImage3;
				} else if(bonus.type==4) {
					bonusImage = Assets.bonusImage4;
				} else if(bonus.type==5) {
					bonusImage = Assets.bonusImage5;
				} else if(bonus.type==6) {
					bonusImage = Assets.bonusImage6;
				} else if(bonus.type==7) {
					bonusImage = Assets.bonusImage7;
				}
				
				g.drawPixmap(bonusImage, 108+(int)(bonus.posX*12), 4+(int)(bonus.posY*12));
			}
		}
		catch(Exception e) {
			
		}
	}
	/**
	 * Draws players without advancing their tread or spawn animation, because on the client those
	 * values arrive from the host.
	 */
	private void drawIdlePlayerTanks(float deltaTime) {
		Graphics g = game.getGraphics();
		
		PlayerTank p;
		for(int i=0; i<2; i++) {
			p = world.playerTanks[i];
			
			if(p != null && p.explosionStage == 0) {
				if(p.spawnState == 0) {
					Pixmap playerSet;
					if(i == 0)
					 	playerSet = Assets.playerTanks1.get(p.tier);
					else
						playerSet = Assets.playerTanks2.get(p.tier);
						
					if(p.direction == 1) {
						g.drawPixmap(playerSet, 108+(int)(p.posX*12), 4+(int)(p.posY*12), p.frame*24, 0, 24, 24);
					} else if(p.direction == 3) {
						g.drawPixmap(playerSet, 108+(int)(p.posX*12), 4+(int)(p.posY*12), p.frame*24, 24, 24, 24);
					} else if(p.direction == 2) {
						g.drawPixmap(playerSet, 108+(int)(p.posX*12), 4+(int)(p.posY*12), p.frame*24, 48, 24, 24);
					} else if(p.direction == 4) {
						g.drawPixmap(playerSet, 108+(int)(p.posX*12), 4+(int)(p.posY*12), p.frame*24, 72, 24, 24);
					}
				} else {
					g.drawPixmap(Assets.spawnFlash, 108+(int)(p.posX*12), 4+(int)(p.posY*12), (p.spawnState-1)*24, 0, 24+1, 24+1);
				}
			}
		}
	}
	/**
	 * Reads 676 digit characters row by row: character i*26 + j becomes row i, column j, stored as
	 * Tile(j, i, type), so x is the column. Each character must be a decimal digit, or parseInt
	 * throws. A first pass counts each type to size the lists, and a second pass fills them in the
	 * same order.
	 */
	public void loadLevel(String data) {
		Tile[][] board = new Tile[26][26];
		int iTileCount = 0, bTileCount = 0, wTileCount = 0, fTileCount = 0, pTileCount = 0;
		
		int index = 0;
		for(int i=0; i<26; i++) {
			for(int j=0; j<26; j++) {
				board[i][j] = new Tile(j, i, Integer.parseInt("" + data.charAt(index++))); 
				Tile t = board[i][j];
				// The first type-9 tile in reading order, the top-left cell of the base, becomes
				// world.base. A map without one leaves base null, and the neighbour lookups below
				// then fail.
				if(t.type == 9 && world.base == null) {
					world.base = t;
				}
				this.drawTile(t);
				if(t.type == 1) {
					fTileCount++;
				}
				else if(t.type == 2) {
					bTileCount++;
				}
				else if(t.type == 3) {
					iTileCount++;
				}
				else if(t.type == 4) {
					wTileCount++;
				}
				else if(t.type == 5) {
					pTileCount++;
				}
			}
		}
		world.map = board;
		world.waterTiles = new Tile[iTileCount];
		world.forestTiles = new Tile[bTileCount];
		world.iceTiles = new Tile[wTileCount];
		// The brick list has 20 slots beyond the type-1 tiles counted.
		world.brickTiles = new Tile[fTileCount+20];
		world.steelTiles = new Tile[pTileCount];
		int ic = 0, bc = 0, wc = 0, fc = 0, pc = 0;
		
		for(int i=0; i<26; i++) {
			for(int j=0; j<26; j++) {
				Tile tile = world.map[i][j];
				
				if(tile.type == 1)
					world.brickTiles[fc++] = tile;
				else if(tile.type == 2)
					world.forestTiles[bc++] = tile;
				else if(tile.type == 3)
					world.waterTiles[ic++] = tile;
				else if(tile.type == 4)
					world.iceTiles[wc++] = tile;
				else if(tile.type == 5)
					world.steelTiles[pc++] = tile;
			}
		}
		
		// The 20 extra slots hold the tiles around the base
		int x = world.base.x, y = world.base.y;
		world.brickTiles[fc] = board[y-1][x-1];
		world.brickTiles[fc+1] = board[y-1][x];
		world.brickTiles[fc+2] = board[y-1][x+1];
		world.brickTiles[fc+3] = board[y-1][x+2];
		world.brickTiles[fc+4] = board[y][x-1];
		world.brickTiles[fc+5] = board[y][x+2];
		world.brickTiles[fc+6] = board[y+1][x-1];
		world.brickTiles[fc+7] = board[y+1][x+2];
		
		world.brickTiles[fc+8] = board[y-2][x-2];
		world.brickTiles[fc+9] = board[y-1][x-2];
		world.brickTiles[fc+10] = board[y][x-2];
		world.brickTiles[fc+11] = board[y+1][x-2];
		world.brickTiles[fc+12] = board[y-2][x-1];
		world.brickTiles[fc+13] = board[y-2][x];
		world.brickTiles[fc+14] = board[y-2][x+1];
		world.brickTiles[fc+15] = board[y-2][x+2];
		world.brickTiles[fc+16] = board[y-2][x+3];
		world.brickTiles[fc+17] = board[y-1][x+3];
		world.brickTiles[fc+18] = board[y][x+3];
		world.brickTiles[fc+19] = board[y+1][x+3];
	}

	/**
	 * A running game becomes paused when the app pauses, and settings are saved only in the paused
	 * state. Nothing is sent to the other device here.
	 */
	@Override
	public void pause() {
		if(state == GameState.Running)
			state = GameState.Paused;
		
		if(state == GameState.Paused)
			SaveManager.saveSettings(game.getFileIO());
	}
	/**
	 * The three ifs run in sequence, so a state change made by one handler lets the next handler
	 * run in the same frame.
	 */
	@Override
	public void update(float deltaTime) {
		List touchEvents = game.getInput().getTouchEvents();
		
		if(state == GameState.Running)
			updateRunning(touchEvents, deltaTime);
		if(state == GameState.Paused)
			updateMenu(touchEvents);
		if(state == GameState.GameOver)
			updateGameOver(touchEvents, deltaTime);		
	}

	/**
	 * Rendering follows state after update has run. A switch to GameOver during update is
	 * therefore drawn with the banner in the same frame.
	 */
	@Override
	public void present(float deltaTime) {
		if(state == GameState.Running)
			renderRunning(deltaTime);
		if(state == GameState.Paused) {
			renderPaused();
		}			
		if(state == GameState.GameOver)
			renderGameOver(deltaTime);

	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
