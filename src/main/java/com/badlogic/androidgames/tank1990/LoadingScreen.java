/*
 * Loads the images, sounds and built-in level texts the game uses into static fields of Assets. It
 * then restores saved settings and a saved map through SaveManager, and hands control to
 * MainMenuScreen2. All of this runs synchronously inside one update call, and present draws
 * nothing, so no progress is shown meanwhile. Because the results live in Assets rather than in
 * this screen, they stay available after the switch. Order matters near the end: level texts are
 * read before SaveManager runs, settings are restored before the sound flag is checked, and the
 * screen switch comes last.
 */
package com.badlogic.androidgames.tank1990;

import java.io.IOException;

import com.badlogic.androidgames.framework.FileIO;
import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.Pixmap;
import com.badlogic.androidgames.framework.PixmapFormat;
import com.badlogic.androidgames.framework.Screen;

/**
 * Screen with no fields of its own whose only work is in update; the other lifecycle methods are
 * empty, and graphics, file and audio access all go through the inherited game reference.
 */
public class LoadingScreen extends Screen {

	/**
	 * Passes the host up to Screen, which exposes it as game for the loading done in update.
	 */
	public LoadingScreen(GameHost game) {
		super(game);
	}

	@Override
	public void update(float deltaTime) {
		Graphics graphics = game.getGraphics();
		FileIO fileIO = game.getFileIO();
		
		// ARGB4444 stores 4 bits for each of alpha, red, green and blue, 16 bits per pixel, and is
		// used for images that need transparency.
		Assets.messenger = graphics.newPixmap("messenger.png", PixmapFormat.ARGB4444);
		Assets.stageScreen = graphics.newPixmap("stage.png", PixmapFormat.ARGB4444);
		// RGB565 has no alpha channel, so full-screen backgrounds loaded this way are opaque; it
		// still costs 16 bits per pixel, the same as ARGB4444.
		Assets.background = graphics.newPixmap("background.png", PixmapFormat.RGB565);
		Assets.background2 = graphics.newPixmap("background_2.png", PixmapFormat.RGB565);
		Assets.background3 = graphics.newPixmap("background_3.png", PixmapFormat.RGB565);
		Assets.logo = graphics.newPixmap("logo.png", PixmapFormat.ARGB4444);
		Assets.lockedLevel = graphics.newPixmap("lock.png", PixmapFormat.ARGB4444);
		// Field names and file names often differ, e.g. tankHalo comes from ship.png and baseTile
		// from boss.png, so search by file name when replacing artwork.
		Assets.tankHalo = graphics.newPixmap("ship.png", PixmapFormat.ARGB4444);
		Assets.mainMenu = graphics.newPixmap("mainmenu.png", PixmapFormat.ARGB4444);
		Assets.playfield = graphics.newPixmap("gamescreen.png", PixmapFormat.RGB565);
		Assets.pauseMenu = graphics.newPixmap("pausescreen.png", PixmapFormat.ARGB4444);
		Assets.statisticScreen = graphics.newPixmap("statisticscreen.png", PixmapFormat.RGB565);
		Assets.scoreBackground = graphics.newPixmap("statisticmultiscreen.png", PixmapFormat.RGB565);
		Assets.optionsBackground = graphics.newPixmap("settingscreen.png", PixmapFormat.RGB565);
		Assets.highScoreScreen = graphics.newPixmap("highscorescreen.png", PixmapFormat.RGB565);
		Assets.aboutScreen = graphics.newPixmap("aboutscreen.png", PixmapFormat.RGB565);
		Assets.okScreen = graphics.newPixmap("okscreen.png", PixmapFormat.RGB565);

		Assets.soundOnIcon = graphics.newPixmap("sound_on.png", PixmapFormat.ARGB4444);
		Assets.soundOffIcon = graphics.newPixmap("sound_off.png", PixmapFormat.ARGB4444);
		Assets.spawnFlash = graphics.newPixmap("appear.png", PixmapFormat.ARGB4444);
		Assets.shieldFlash = graphics.newPixmap("protect.png", PixmapFormat.ARGB4444);
		Assets.brickA = graphics.newPixmap("brick1.png", PixmapFormat.ARGB4444);
		Assets.brickB = graphics.newPixmap("brick2.png", PixmapFormat.ARGB4444);
		Assets.grass = graphics.newPixmap("grass.png", PixmapFormat.ARGB4444);
		Assets.sand = graphics.newPixmap("sand.png", PixmapFormat.ARGB4444);
		Assets.stone = graphics.newPixmap("stone.png", PixmapFormat.ARGB4444);
		Assets.waterA = graphics.newPixmap("water1.png", PixmapFormat.ARGB4444);
		Assets.waterB = graphics.newPixmap("water2.png", PixmapFormat.ARGB4444);
		Assets.btnSave = graphics.newPixmap("btn_save.png", PixmapFormat.ARGB4444);
		Assets.leftButton = graphics.newPixmap("back.png", PixmapFormat.ARGB4444);
		Assets.next = graphics.newPixmap("next.png", PixmapFormat.ARGB4444);
		Assets.home = graphics.newPixmap("home.png", PixmapFormat.ARGB4444);
		Assets.btnPause = graphics.newPixmap("btn_pause.png", PixmapFormat.ARGB4444);
		Assets.connectButton = graphics.newPixmap("btn_bluetooth.png", PixmapFormat.ARGB4444);
		Assets.hostButtons = graphics.newPixmap("multi_start.png", PixmapFormat.ARGB4444);
		Assets.baseTile = graphics.newPixmap("boss.png", PixmapFormat.ARGB4444);
		Assets.fireButtonPressed = graphics.newPixmap("buttonfire_click.png", PixmapFormat.ARGB4444);
		Assets.buttonHighlights = graphics.newPixmap("btn_nb_clicked.png", PixmapFormat.ARGB4444);
		Assets.btnProVersionClicked = graphics.newPixmap(
				"btn_proversion_clicked.png", PixmapFormat.ARGB4444);
		Assets.saveButtonPressed = graphics.newPixmap("btn_save_clicked.png",
				PixmapFormat.ARGB4444);
		Assets.resetButton = graphics.newPixmap(
				"btn_reset_clicked.png", PixmapFormat.ARGB4444);
		Assets.arrowsPressed = graphics.newPixmap("btn_sst_clicked.png",
				PixmapFormat.ARGB4444);
		Assets.aboutButtonPressed = graphics.newPixmap(
				"btn_about_clicked.png", PixmapFormat.ARGB4444);

		Assets.fireButton = graphics.newPixmap("buttonfire.png", PixmapFormat.ARGB4444);
		Assets.dpadMedium = graphics.newPixmap("navigate.png", PixmapFormat.ARGB4444);
		Assets.dpadLarge = graphics.newPixmap("navigate_b.png", PixmapFormat.ARGB4444);
		Assets.dpadSmall = graphics.newPixmap("navigate_s.png", PixmapFormat.ARGB4444);
		Assets.checkMark = graphics.newPixmap("checked.png", PixmapFormat.ARGB4444);
		Assets.newHighScore = graphics.newPixmap("new_hscore.png", PixmapFormat.ARGB4444);
		Assets.levelDialog = graphics.newPixmap("select_level.png", PixmapFormat.ARGB4444);
		Assets.modeDialog = graphics.newPixmap("select_size.png", PixmapFormat.ARGB4444);
		Assets.choiceButtons = graphics.newPixmap("lvl_ctl_clicked.png", PixmapFormat.ARGB4444);
		Assets.fireButtonLarge = graphics.newPixmap("fire_b.png", PixmapFormat.ARGB4444);
		Assets.fireButtonLargePressed = graphics.newPixmap("fired_b.png", PixmapFormat.ARGB4444);
		Assets.playMenu = graphics.newPixmap("menustart.png", PixmapFormat.ARGB4444);
		Assets.tab1Page1 = graphics.newPixmap("help_1_1.png", PixmapFormat.ARGB4444);
		Assets.tab1Page2 = graphics.newPixmap("help_1_2.png", PixmapFormat.ARGB4444);
		Assets.tab2Page1 = graphics.newPixmap("help_2_1.png", PixmapFormat.ARGB4444);
		Assets.tab2Page2 = graphics.newPixmap("help_2_2.png", PixmapFormat.ARGB4444);
		Assets.tab3Page1 = graphics.newPixmap("help_3_1.png", PixmapFormat.ARGB4444);
		Assets.tab3Page2 = graphics.newPixmap("help_3_2.png", PixmapFormat.ARGB4444);
		Assets.tab3Page3 = graphics.newPixmap("help_3_3.png", PixmapFormat.ARGB4444);
		Assets.tab3Page4 = graphics.newPixmap("help_3_4.png", PixmapFormat.ARGB4444);
		Assets.tab4Page = graphics.newPixmap("help_4.png", PixmapFormat.ARGB4444);
		Assets.tab5Page1 = graphics.newPixmap("help_5_1.png", PixmapFormat.ARGB4444);
		Assets.tab5Page2 = graphics.newPixmap("help_5_2.png", PixmapFormat.ARGB4444);
		Assets.tab6Page = graphics.newPixmap("help_6.png", PixmapFormat.ARGB4444);
		Assets.arrowButtons = graphics.newPixmap("home_help.png", PixmapFormat.ARGB4444);
		Assets.discoverableButton = graphics.newPixmap("visiable.png", PixmapFormat.ARGB4444);
		Assets.discoverableButtonPressed = graphics.newPixmap("visiable_click.png", PixmapFormat.ARGB4444);
		Assets.connectButtonPressed = graphics.newPixmap("bluetooth1.png", PixmapFormat.ARGB4444);
		Assets.hostButtonPressed = graphics.newPixmap("bluetooth2.png", PixmapFormat.ARGB4444);
		// ARGB8888 keeps 8 bits per channel, 32 bits per pixel, twice the memory of the 16-bit
		// formats; only these two share images and the leaderboard button at 106 use it.
		Assets.shareScreen = graphics.newPixmap("sharescreen.png", PixmapFormat.ARGB8888);
		Assets.shareBackground = graphics.newPixmap("get_map_screen.png", PixmapFormat.ARGB8888);
		Assets.shareButtonsPressed = graphics.newPixmap("btn_share.png", PixmapFormat.ARGB4444);
		Assets.leaderboardButton = graphics.newPixmap("btn_ldb.png", PixmapFormat.ARGB8888);
		Assets.moreGamesButton = graphics.newPixmap("btn_more.png", PixmapFormat.ARGB4444);

		// add appends, so each frame's list index equals the loop counter only if the list starts
		// empty: frame 0 comes from tank_T1_0.png and frame 2 from tank_T1_2.png.
		for (int i = 0; i < 3; i++) {
			Pixmap pixmap = graphics.newPixmap("tank_T1_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.playerTanks1.add(pixmap);
		}
		// Second player's tank uses the same three-frame layout with the T2 prefix.
		for (int i = 0; i < 3; i++) {
			Pixmap pixmap = graphics.newPixmap("tank_T2_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.playerTanks2.add(pixmap);
		}
		// Enemy file numbers start at 1 but list names start at 0: enemy_1_*.png fills
		// enemySprites0 and enemy_5_*.png fills enemySprites4, four frames each at indices 0 to 3.
		for (int i = 0; i < 4; i++) {
			Pixmap pixmap = graphics.newPixmap("enemy_1_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.enemySprites0.add(pixmap);
		}
		for (int i = 0; i < 4; i++) {
			Pixmap pixmap = graphics.newPixmap("enemy_2_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.enemySprites1.add(pixmap);
		}
		for (int i = 0; i < 4; i++) {
			Pixmap pixmap = graphics.newPixmap("enemy_3_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.enemySprites2.add(pixmap);
		}
		for (int i = 0; i < 4; i++) {
			Pixmap pixmap = graphics.newPixmap("enemy_4_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.enemySprites3.add(pixmap);
		}
		for (int i = 0; i < 4; i++) {
			Pixmap pixmap = graphics.newPixmap("enemy_5_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.enemySprites4.add(pixmap);
		}

		Assets.gameOverBanner = graphics.newPixmap("gameover.png", PixmapFormat.ARGB4444);
		Assets.messageBackground = graphics.newPixmap("black.png", PixmapFormat.ARGB4444);
		Assets.bulletUp = graphics.newPixmap("bullet_u.png", PixmapFormat.ARGB4444);
		Assets.bulletDown = graphics.newPixmap("bullet_d.png", PixmapFormat.ARGB4444);
		Assets.bulletRight = graphics.newPixmap("bullet_r.png", PixmapFormat.ARGB4444);
		Assets.bulletLeft = graphics.newPixmap("bullet_l.png", PixmapFormat.ARGB4444);
		Assets.bulletHit = graphics.newPixmap("buzz_as2.png", PixmapFormat.ARGB4444);
		Assets.bigExplosion = graphics.newPixmap("buzz_tb.png", PixmapFormat.ARGB4444);
		Assets.levelSelectBackground = graphics.newPixmap("choicemapscreen.png", PixmapFormat.ARGB4444);

		// The three digit images differ only in colour: number_black goes to digits, number_white
		// to numbers and number_yellow to scoreNumbers.
		Assets.digits = graphics.newPixmap("number_black.png", PixmapFormat.ARGB4444);
		Assets.numbers = graphics.newPixmap("number_white.png", PixmapFormat.ARGB4444);
		Assets.scoreNumbers = graphics.newPixmap("number_yellow.png", PixmapFormat.ARGB4444);
		Assets.difficultyLabels = graphics.newPixmap("level_game.png", PixmapFormat.ARGB4444);
		Assets.pointsImage = graphics.newPixmap("score_all.png", PixmapFormat.ARGB4444);
		Assets.stageFlag = graphics.newPixmap("maplevel.png", PixmapFormat.ARGB4444);
		Assets.hudTopIcon = graphics.newPixmap("ip.png", PixmapFormat.ARGB4444);
		Assets.hudLivesIcon = graphics.newPixmap("life.png", PixmapFormat.ARGB4444);
		Assets.livesPanel = graphics.newPixmap("life_multi.png", PixmapFormat.ARGB4444);
		Assets.enemyIcon = graphics.newPixmap("enemy.png", PixmapFormat.ARGB4444);
		// The bonusImage suffixes do not follow the load order: ship is 0, helmet 1, spade 2,
		// clock 3, bomb 4, star 5, pistol 6 and tank 7, and code that picks a bonus image by
		// number depends on this pairing.
		Assets.bonusImage4 = graphics.newPixmap("bonus_bomb.png", PixmapFormat.ARGB4444);
		Assets.bonusImage3 = graphics.newPixmap("bonus_clock.png", PixmapFormat.ARGB4444);
		Assets.bonusImage1 = graphics.newPixmap("bonus_helmet.png", PixmapFormat.ARGB4444);
		Assets.bonusImage6 = graphics.newPixmap("bonus_pistol.png", PixmapFormat.ARGB4444);
		Assets.bonusImage0 = graphics.newPixmap("bonus_ship.png", PixmapFormat.ARGB4444);
		Assets.bonusImage2 = graphics.newPixmap("bonus_spade.png", PixmapFormat.ARGB4444);
		Assets.bonusImage5 = graphics.newPixmap("bonus_star.png", PixmapFormat.ARGB4444);
		Assets.bonusImage7 = graphics.newPixmap("bonus_tank.png", PixmapFormat.ARGB4444);
		Assets.p1WinArrow = graphics.newPixmap("bonus_score1.png", PixmapFormat.ARGB4444);
		Assets.p2WinArrow = graphics.newPixmap("bonus_score2.png", PixmapFormat.ARGB4444);

		Assets.editorButtonsPressed = graphics.newPixmap("con_click.png", PixmapFormat.ARGB4444);
		Assets.editorBackground = graphics.newPixmap("construction_screen.png",
				PixmapFormat.ARGB4444);
		Assets.paletteButton = graphics.newPixmap("asset_click.png", PixmapFormat.ARGB4444);
		Assets.editorGrid = graphics.newPixmap("caro.png", PixmapFormat.ARGB4444);
		Assets.backButtonPressed = graphics.newPixmap("conback.png", PixmapFormat.ARGB4444);
		Assets.confirmDialog = graphics.newPixmap("areyousure.png", PixmapFormat.ARGB4444);

		// Terrain appears here in two sizes for the map list and zoomed editor: brick, stone,
		// sand, grass, water and base each have a mini image and a big image.
		Assets.mapListButtonsPressed = graphics.newPixmap("open_click.png", PixmapFormat.ARGB4444);
		Assets.mapListBackground = graphics.newPixmap("open_map.png", PixmapFormat.ARGB4444);
		Assets.miniBrick = graphics.newPixmap("brick_mini.png", PixmapFormat.ARGB4444);
		Assets.miniStone = graphics.newPixmap("stone_mini.png", PixmapFormat.ARGB4444);
		Assets.miniSand = graphics.newPixmap("sand_mini.png", PixmapFormat.ARGB4444);
		Assets.miniGrass = graphics.newPixmap("grass_mini.png", PixmapFormat.ARGB4444);
		Assets.miniWater = graphics.newPixmap("water_mini.png", PixmapFormat.ARGB4444);
		Assets.miniBase = graphics.newPixmap("boss_mini.png", PixmapFormat.ARGB4444);
		Assets.zoomedGrid = graphics.newPixmap("caro_zoom.png", PixmapFormat.ARGB4444);
		Assets.zoomButton = graphics.newPixmap("zoom.png", PixmapFormat.ARGB4444);
		Assets.zoomButtonPressed = graphics.newPixmap("zoom_click.png", PixmapFormat.ARGB4444);
		Assets.scrollArrows = graphics.newPixmap("zoom_move.png", PixmapFormat.ARGB4444);
		Assets.scrollArrowsPressed = graphics.newPixmap("zoom_move_click.png", PixmapFormat.ARGB4444);
		Assets.zoomedBrick = graphics.newPixmap("brick_big.png", PixmapFormat.ARGB4444);
		Assets.zoomedStone = graphics.newPixmap("stone_big.png", PixmapFormat.ARGB4444);
		Assets.sandBig = graphics.newPixmap("sand_big.png", PixmapFormat.ARGB4444);
		Assets.grassBig = graphics.newPixmap("grass_big.png", PixmapFormat.ARGB4444);
		Assets.waterBig = graphics.newPixmap("water_big.png", PixmapFormat.ARGB4444);
		Assets.zoomedBase = graphics.newPixmap("boss_big.png", PixmapFormat.ARGB4444);
		Assets.customLevelSelectBackground = graphics.newPixmap("choicemapscreen2.png",
				PixmapFormat.ARGB4444);
		Assets.customStageScreen = graphics.newPixmap("stage2.png", PixmapFormat.ARGB4444);
		Assets.hostMenu = graphics.newPixmap("menumulti.png", PixmapFormat.ARGB4444);
		

		// Every clip, including the .mp3 and .wav files, goes through newSound, the same path as
		// short effects; game.getAudio() is fetched again for each call.
		Assets.clickSound = game.getAudio().newSound("click.ogg");
		Assets.stageStartSound = game.getAudio().newSound("startgame.ogg");
		Assets.fireSound = game.getAudio().newSound("shot.ogg");
		Assets.wallHitSound = game.getAudio().newSound("buzz_brick.ogg");
		Assets.hitSound = game.getAudio().newSound("buzz_steel.ogg");
		Assets.explosionSound = game.getAudio().newSound("buzz_enemy.ogg");
		Assets.bigExplosionSound = game.getAudio().newSound("buzz_boss.ogg");
		Assets.idleSound = game.getAudio().newSound("game.mp3");
		Assets.moveSound = game.getAudio().newSound("move.mp3");
		Assets.pauseSound = game.getAudio().newSound("pause.ogg");
		Assets.bonusAppearSound = game.getAudio().newSound("show_bonus.ogg");
		Assets.tickSound = game.getAudio().newSound("statistic.ogg");
		Assets.slideSound = game.getAudio().newSound("slippery.wav");
		Assets.bonusPickupSound = game.getAudio().newSound("eat_bonus.ogg");
		Assets.soundExtraLife = game.getAudio().newSound("life.wav");
		Assets.bonusSound = game.getAudio().newSound("1000plus.wav");

		// Level layouts are read as text, one file per map
		try {

			// The array is allocated before the first read, so Assets.levels itself is non-null
			// even if every read fails. Slot i holds the text of map(i+1).map, e.g. slot 0 reads
			// map1.map and slot 149 reads map150.map.
			Assets.levels = new String[150];
			for (int i = 0; i < 150; i++) {

				// A single try surrounds the whole loop. If one file is missing, readString
				// throws, the remaining slots stay null and loading still continues. Anything that
				// reads Assets.levels must then cope with null entries from that point on.
				Assets.levels[i] = fileIO.readString("map" + (i + 1) + ".map");
			}
		} catch (IOException e) {
			// Only the stack trace is printed; no message reaches the player and the main menu
			// still opens.
			e.printStackTrace();
		}

		// loadSettings runs before the soundOn check below, so the flag read there reflects
		// whatever this call restores.
		SaveManager.loadSettings(game.getFileIO());
		// The map is loaded after Assets.levels is filled, keeping this order in case the load
		// depends on the built-in maps.
		SaveManager.loadMap(game.getFileIO());
		// stageStartSound is the only clip played during loading, and only when sound is enabled.
		if (SaveManager.soundOn) {
			Assets.stageStartSound.play(1.0f);
		}

		// The switch comes last, after every Assets field and the SaveManager state are set, so
		// MainMenuScreen2 is constructed only once loading has finished.
		game.setScreen(new MainMenuScreen2(game), true, false);
	}

	/**
	 * Draws nothing, so this screen puts no image on screen while loading.
	 */
	@Override
	public void present(float deltaTime) {
	}

	/**
	 * Nothing to save, since all loading is done inside update.
	 */
	@Override
	public void pause() {
	}

	/**
	 * Nothing to restore; the Assets fields keep the loaded resources.
	 */
	@Override
	public void resume() {
	}

	/**
	 * Releases nothing: the pixmaps and sounds belong to Assets, not to this screen, and the
	 * screens that follow still need them.
	 */
	@Override
	public void dispose() {
	}
}
