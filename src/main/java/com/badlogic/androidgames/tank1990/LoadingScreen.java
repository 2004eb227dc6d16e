package com.badlogic.androidgames.tank1990;

import java.io.IOException;

import com.badlogic.androidgames.framework.FileIO;
import com.badlogic.androidgames.tank1990.Game;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.Pixmap;
import com.badlogic.androidgames.framework.PixmapFormat;
import com.badlogic.androidgames.framework.Screen;

/**
 * Loads every image, sound and map into the static Assets fields in one update call, then hands
 * control to MainMenuScreen2. The screen draws nothing, so the device shows no progress while
 * loading runs.
 */
public class LoadingScreen extends Screen {

	public LoadingScreen(Game game) {
		super(game);
	}

	@Override
	public void update(float deltaTime) {
		Graphics graphics = game.getGraphics();
		FileIO fileIO = game.getFileIO();
		
		Assets.messenger = graphics.newPixmap("messenger.png", PixmapFormat.ARGB4444);
		Assets.stage = graphics.newPixmap("stage.png", PixmapFormat.ARGB4444);
		// Full-screen backgrounds with no transparency use RGB565. Images that need an alpha
		// channel use ARGB4444. Changing an image's format to RGB565 drops its transparency.
		Assets.background = graphics.newPixmap("background.png", PixmapFormat.RGB565);
		Assets.background2 = graphics.newPixmap("background_2.png", PixmapFormat.RGB565);
		Assets.background3 = graphics.newPixmap("background_3.png", PixmapFormat.RGB565);
		Assets.logo = graphics.newPixmap("logo.png", PixmapFormat.ARGB4444);
		Assets.lock = graphics.newPixmap("lock.png", PixmapFormat.ARGB4444);
		Assets.ship = graphics.newPixmap("ship.png", PixmapFormat.ARGB4444);
		Assets.mainMenu = graphics.newPixmap("mainmenu.png", PixmapFormat.ARGB4444);
		Assets.gameScreen = graphics.newPixmap("gamescreen.png", PixmapFormat.RGB565);
		Assets.pauseScreen = graphics.newPixmap("pausescreen.png", PixmapFormat.ARGB4444);
		Assets.statisticScreen = graphics.newPixmap("statisticscreen.png", PixmapFormat.RGB565);
		Assets.statisticMultiScreen = graphics.newPixmap("statisticmultiscreen.png", PixmapFormat.RGB565);
		Assets.settingScreen = graphics.newPixmap("settingscreen.png", PixmapFormat.RGB565);
		Assets.highScoreScreen = graphics.newPixmap("highscorescreen.png", PixmapFormat.RGB565);
		Assets.aboutScreen = graphics.newPixmap("aboutscreen.png", PixmapFormat.RGB565);
		Assets.okScreen = graphics.newPixmap("okscreen.png", PixmapFormat.RGB565);

		Assets.soundOnImage = graphics.newPixmap("sound_on.png", PixmapFormat.ARGB4444);
		Assets.soundOffImage = graphics.newPixmap("sound_off.png", PixmapFormat.ARGB4444);
		Assets.appear = graphics.newPixmap("appear.png", PixmapFormat.ARGB4444);
		Assets.protect = graphics.newPixmap("protect.png", PixmapFormat.ARGB4444);
		Assets.brick1 = graphics.newPixmap("brick1.png", PixmapFormat.ARGB4444);
		Assets.brick2 = graphics.newPixmap("brick2.png", PixmapFormat.ARGB4444);
		Assets.grass = graphics.newPixmap("grass.png", PixmapFormat.ARGB4444);
		Assets.sand = graphics.newPixmap("sand.png", PixmapFormat.ARGB4444);
		Assets.stone = graphics.newPixmap("stone.png", PixmapFormat.ARGB4444);
		Assets.water1 = graphics.newPixmap("water1.png", PixmapFormat.ARGB4444);
		Assets.water2 = graphics.newPixmap("water2.png", PixmapFormat.ARGB4444);
		Assets.btnSave = graphics.newPixmap("btn_save.png", PixmapFormat.ARGB4444);
		Assets.back = graphics.newPixmap("back.png", PixmapFormat.ARGB4444);
		Assets.next = graphics.newPixmap("next.png", PixmapFormat.ARGB4444);
		Assets.home = graphics.newPixmap("home.png", PixmapFormat.ARGB4444);
		Assets.btnPause = graphics.newPixmap("btn_pause.png", PixmapFormat.ARGB4444);
		Assets.btnBluetooth = graphics.newPixmap("btn_bluetooth.png", PixmapFormat.ARGB4444);
		Assets.multiStart = graphics.newPixmap("multi_start.png", PixmapFormat.ARGB4444);
		Assets.boss = graphics.newPixmap("boss.png", PixmapFormat.ARGB4444);
		Assets.buttonFireClick = graphics.newPixmap("buttonfire_click.png", PixmapFormat.ARGB4444);
		Assets.btnNbClicked = graphics.newPixmap("btn_nb_clicked.png", PixmapFormat.ARGB4444);
		Assets.btnProVersionClicked = graphics.newPixmap(
				"btn_proversion_clicked.png", PixmapFormat.ARGB4444);
		Assets.btnSaveClicked = graphics.newPixmap("btn_save_clicked.png",
				PixmapFormat.ARGB4444);
		Assets.btnResetClicked = graphics.newPixmap(
				"btn_reset_clicked.png", PixmapFormat.ARGB4444);
		Assets.btnSstClicked = graphics.newPixmap("btn_sst_clicked.png",
				PixmapFormat.ARGB4444);
		Assets.btnAboutClicked = graphics.newPixmap(
				"btn_about_clicked.png", PixmapFormat.ARGB4444);

		Assets.buttonFire = graphics.newPixmap("buttonfire.png", PixmapFormat.ARGB4444);
		Assets.navigate = graphics.newPixmap("navigate.png", PixmapFormat.ARGB4444);
		Assets.navigateB = graphics.newPixmap("navigate_b.png", PixmapFormat.ARGB4444);
		Assets.navigateS = graphics.newPixmap("navigate_s.png", PixmapFormat.ARGB4444);
		Assets.checked = graphics.newPixmap("checked.png", PixmapFormat.ARGB4444);
		Assets.newHighScore = graphics.newPixmap("new_hscore.png", PixmapFormat.ARGB4444);
		Assets.selectLevel = graphics.newPixmap("select_level.png", PixmapFormat.ARGB4444);
		Assets.selectSize = graphics.newPixmap("select_size.png", PixmapFormat.ARGB4444);
		Assets.lvlCtlClicked = graphics.newPixmap("lvl_ctl_clicked.png", PixmapFormat.ARGB4444);
		Assets.fireB = graphics.newPixmap("fire_b.png", PixmapFormat.ARGB4444);
		Assets.firedB = graphics.newPixmap("fired_b.png", PixmapFormat.ARGB4444);
		Assets.menuStart = graphics.newPixmap("menustart.png", PixmapFormat.ARGB4444);
		Assets.help11 = graphics.newPixmap("help_1_1.png", PixmapFormat.ARGB4444);
		Assets.help12 = graphics.newPixmap("help_1_2.png", PixmapFormat.ARGB4444);
		Assets.help21 = graphics.newPixmap("help_2_1.png", PixmapFormat.ARGB4444);
		Assets.help22 = graphics.newPixmap("help_2_2.png", PixmapFormat.ARGB4444);
		Assets.help31 = graphics.newPixmap("help_3_1.png", PixmapFormat.ARGB4444);
		Assets.help32 = graphics.newPixmap("help_3_2.png", PixmapFormat.ARGB4444);
		Assets.help33 = graphics.newPixmap("help_3_3.png", PixmapFormat.ARGB4444);
		Assets.help34 = graphics.newPixmap("help_3_4.png", PixmapFormat.ARGB4444);
		Assets.help4 = graphics.newPixmap("help_4.png", PixmapFormat.ARGB4444);
		Assets.help51 = graphics.newPixmap("help_5_1.png", PixmapFormat.ARGB4444);
		Assets.help52 = graphics.newPixmap("help_5_2.png", PixmapFormat.ARGB4444);
		Assets.help6 = graphics.newPixmap("help_6.png", PixmapFormat.ARGB4444);
		Assets.homeHelp = graphics.newPixmap("home_help.png", PixmapFormat.ARGB4444);
		Assets.visible = graphics.newPixmap("visiable.png", PixmapFormat.ARGB4444);
		Assets.visibleClick = graphics.newPixmap("visiable_click.png", PixmapFormat.ARGB4444);
		Assets.bluetooth1 = graphics.newPixmap("bluetooth1.png", PixmapFormat.ARGB4444);
		Assets.bluetooth2 = graphics.newPixmap("bluetooth2.png", PixmapFormat.ARGB4444);
		// Unlike nearly everything else here, these two screens and btnLdb are decoded as
		// ARGB8888. That format uses twice the memory per pixel of ARGB4444 or RGB565 and keeps
		// full colour depth.
		Assets.shareScreen = graphics.newPixmap("sharescreen.png", PixmapFormat.ARGB8888);
		Assets.getMapScreen = graphics.newPixmap("get_map_screen.png", PixmapFormat.ARGB8888);
		Assets.btnShare = graphics.newPixmap("btn_share.png", PixmapFormat.ARGB4444);
		Assets.btnLdb = graphics.newPixmap("btn_ldb.png", PixmapFormat.ARGB8888);
		Assets.btnMore = graphics.newPixmap("btn_more.png", PixmapFormat.ARGB4444);

		// The tank and enemy frames are appended to lists, not assigned. Running this method a
		// second time would add duplicate frames after the existing ones unless the lists are
		// cleared first, which would shift any index-based frame lookup. Each player tank list
		// gets 3 frames (indices 0 to 2) and each enemy list gets 4 (indices 0 to 3). Code that
		// picks frames by index must stay within these counts.
		for (int i = 0; i < 3; i++) {
			// File names are built from the index, so the loop reads tank_T1_0.png, tank_T1_1.png
			// and tank_T1_2.png. Adding a frame means adding the file and raising the loop bound
			// together.
			Pixmap pixmap = graphics.newPixmap("tank_T1_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.tankT1s.add(pixmap);
		}
		for (int i = 0; i < 3; i++) {
			Pixmap pixmap = graphics.newPixmap("tank_T2_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.tankT2s.add(pixmap);
		}
		for (int i = 0; i < 4; i++) {
			Pixmap pixmap = graphics.newPixmap("enemy_1_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.enemy1s.add(pixmap);
		}
		for (int i = 0; i < 4; i++) {
			Pixmap pixmap = graphics.newPixmap("enemy_2_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.enemy2s.add(pixmap);
		}
		for (int i = 0; i < 4; i++) {
			Pixmap pixmap = graphics.newPixmap("enemy_3_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.enemy3s.add(pixmap);
		}
		for (int i = 0; i < 4; i++) {
			Pixmap pixmap = graphics.newPixmap("enemy_4_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.enemy4s.add(pixmap);
		}
		for (int i = 0; i < 4; i++) {
			Pixmap pixmap = graphics.newPixmap("enemy_5_" + i + ".png", PixmapFormat.ARGB4444);
			Assets.enemy5s.add(pixmap);
		}

		Assets.gameOver = graphics.newPixmap("gameover.png", PixmapFormat.ARGB4444);
		Assets.black = graphics.newPixmap("black.png", PixmapFormat.ARGB4444);
		Assets.bulletU = graphics.newPixmap("bullet_u.png", PixmapFormat.ARGB4444);
		Assets.bulletD = graphics.newPixmap("bullet_d.png", PixmapFormat.ARGB4444);
		Assets.bulletR = graphics.newPixmap("bullet_r.png", PixmapFormat.ARGB4444);
		Assets.bulletL = graphics.newPixmap("bullet_l.png", PixmapFormat.ARGB4444);
		Assets.buzzAs2 = graphics.newPixmap("buzz_as2.png", PixmapFormat.ARGB4444);
		Assets.buzzTb = graphics.newPixmap("buzz_tb.png", PixmapFormat.ARGB4444);
		Assets.choiceMapScreen = graphics.newPixmap("choicemapscreen.png", PixmapFormat.ARGB4444);

		Assets.numberBlack = graphics.newPixmap("number_black.png", PixmapFormat.ARGB4444);
		Assets.numberWhite = graphics.newPixmap("number_white.png", PixmapFormat.ARGB4444);
		Assets.numberYellow = graphics.newPixmap("number_yellow.png", PixmapFormat.ARGB4444);
		Assets.levelGame = graphics.newPixmap("level_game.png", PixmapFormat.ARGB4444);
		Assets.scoreAll = graphics.newPixmap("score_all.png", PixmapFormat.ARGB4444);
		Assets.mapLevel = graphics.newPixmap("maplevel.png", PixmapFormat.ARGB4444);
		Assets.ip = graphics.newPixmap("ip.png", PixmapFormat.ARGB4444);
		Assets.life = graphics.newPixmap("life.png", PixmapFormat.ARGB4444);
		Assets.lifeMulti = graphics.newPixmap("life_multi.png", PixmapFormat.ARGB4444);
		Assets.enemy = graphics.newPixmap("enemy.png", PixmapFormat.ARGB4444);
		Assets.bonusBomb = graphics.newPixmap("bonus_bomb.png", PixmapFormat.ARGB4444);
		Assets.bonusClock = graphics.newPixmap("bonus_clock.png", PixmapFormat.ARGB4444);
		Assets.bonusHelmet = graphics.newPixmap("bonus_helmet.png", PixmapFormat.ARGB4444);
		Assets.bonusPistol = graphics.newPixmap("bonus_pistol.png", PixmapFormat.ARGB4444);
		Assets.bonusShip = graphics.newPixmap("bonus_ship.png", PixmapFormat.ARGB4444);
		Assets.bonusSpade = graphics.newPixmap("bonus_spade.png", PixmapFormat.ARGB4444);
		Assets.bonusStar = graphics.newPixmap("bonus_star.png", PixmapFormat.ARGB4444);
		Assets.bonusTank = graphics.newPixmap("bonus_tank.png", PixmapFormat.ARGB4444);
		Assets.bonusScore1 = graphics.newPixmap("bonus_score1.png", PixmapFormat.ARGB4444);
		Assets.bonusScore2 = graphics.newPixmap("bonus_score2.png", PixmapFormat.ARGB4444);

		Assets.conClick = graphics.newPixmap("con_click.png", PixmapFormat.ARGB4444);
		Assets.constructionScreen = graphics.newPixmap("construction_screen.png",
				PixmapFormat.ARGB4444);
		Assets.assetClick = graphics.newPixmap("asset_click.png", PixmapFormat.ARGB4444);
		Assets.caro = graphics.newPixmap("caro.png", PixmapFormat.ARGB4444);
		Assets.conBack = graphics.newPixmap("conback.png", PixmapFormat.ARGB4444);
		Assets.areYouSure = graphics.newPixmap("areyousure.png", PixmapFormat.ARGB4444);

		Assets.openClick = graphics.newPixmap("open_click.png", PixmapFormat.ARGB4444);
		Assets.openMap = graphics.newPixmap("open_map.png", PixmapFormat.ARGB4444);
		Assets.brickMini = graphics.newPixmap("brick_mini.png", PixmapFormat.ARGB4444);
		Assets.stoneMini = graphics.newPixmap("stone_mini.png", PixmapFormat.ARGB4444);
		Assets.sandMini = graphics.newPixmap("sand_mini.png", PixmapFormat.ARGB4444);
		Assets.grassMini = graphics.newPixmap("grass_mini.png", PixmapFormat.ARGB4444);
		Assets.waterMini = graphics.newPixmap("water_mini.png", PixmapFormat.ARGB4444);
		Assets.bossMini = graphics.newPixmap("boss_mini.png", PixmapFormat.ARGB4444);
		Assets.caroZoom = graphics.newPixmap("caro_zoom.png", PixmapFormat.ARGB4444);
		Assets.zoom = graphics.newPixmap("zoom.png", PixmapFormat.ARGB4444);
		Assets.zoomClick = graphics.newPixmap("zoom_click.png", PixmapFormat.ARGB4444);
		Assets.zoomMove = graphics.newPixmap("zoom_move.png", PixmapFormat.ARGB4444);
		Assets.zoomMoveClick = graphics.newPixmap("zoom_move_click.png", PixmapFormat.ARGB4444);
		Assets.brickBig = graphics.newPixmap("brick_big.png", PixmapFormat.ARGB4444);
		Assets.stoneBig = graphics.newPixmap("stone_big.png", PixmapFormat.ARGB4444);
		Assets.sandBig = graphics.newPixmap("sand_big.png", PixmapFormat.ARGB4444);
		Assets.grassBig = graphics.newPixmap("grass_big.png", PixmapFormat.ARGB4444);
		Assets.waterBig = graphics.newPixmap("water_big.png", PixmapFormat.ARGB4444);
		Assets.bossBig = graphics.newPixmap("boss_big.png", PixmapFormat.ARGB4444);
		Assets.choiceMapScreen2 = graphics.newPixmap("choicemapscreen2.png",
				PixmapFormat.ARGB4444);
		Assets.stage2 = graphics.newPixmap("stage2.png", PixmapFormat.ARGB4444);
		Assets.menuMulti = graphics.newPixmap("menumulti.png", PixmapFormat.ARGB4444);
		

		Assets.clickSound = game.getAudio().newSound("click.ogg");
		Assets.startGameSound = game.getAudio().newSound("startgame.ogg");
		Assets.shotSound = game.getAudio().newSound("shot.ogg");
		Assets.buzzBrickSound = game.getAudio().newSound("buzz_brick.ogg");
		Assets.buzzSteelSound = game.getAudio().newSound("buzz_steel.ogg");
		Assets.buzzEnemySound = game.getAudio().newSound("buzz_enemy.ogg");
		Assets.buzzBossSound = game.getAudio().newSound("buzz_boss.ogg");
		// Music is loaded through newSound like the short effects, so it is handled the same way
		// as every other clip.
		Assets.gameMusic = game.getAudio().newSound("game.mp3");
		Assets.moveSound = game.getAudio().newSound("move.mp3");
		Assets.pauseSound = game.getAudio().newSound("pause.ogg");
		Assets.showBonusSound = game.getAudio().newSound("show_bonus.ogg");
		Assets.statisticSound = game.getAudio().newSound("statistic.ogg");
		Assets.slipperySound = game.getAudio().newSound("slippery.wav");
		Assets.eatBonusSound = game.getAudio().newSound("eat_bonus.ogg");
		Assets.lifeSound = game.getAudio().newSound("life.wav");
		Assets.plus1000Sound = game.getAudio().newSound("1000plus.wav");

		// Level layouts are read as text, one file per map
		try {

			// The array is fixed at 150 entries and filled from map1.map through map150.map, so
			// slot i holds the file numbered i + 1. Adding maps means raising both the array size
			// and the loop bound.
			Assets.maps = new String[150];
			for (int i = 0; i < 150; i++) {

				// A single try surrounds the whole loop. If one file is missing, readString
				// throws, the remaining slots stay null and loading still continues. Anything that
				// reads Assets.maps must then cope with null entries from that point on.
				Assets.maps[i] = fileIO.readString("map" + (i + 1) + ".map");
			}
		} catch (IOException e) {
			// The exception is only printed and loading continues. A missing map does not stop the
			// game from reaching the main menu.
			e.printStackTrace();
		}

		// Settings are loaded before the sound check below. SaveManager.soundOn holds the saved
		// preference only after this call, so moving it later could make the jingle ignore the
		// user's choice.
		SaveManager.loadSettings(game.getFileIO());
		// The map is loaded after Assets.maps is filled, keeping this order in case the load
		// depends on the built-in maps.
		SaveManager.loadMap(game.getFileIO());
		if (SaveManager.soundOn) {
			// The start jingle plays at full volume, and only when the saved settings allow sound.
			Assets.startGameSound.play(1.0f);
		}

		// Switching screens must come last, after every asset field has been filled, because the
		// menu and later screens read those fields directly. The meaning of the two boolean flags
		// is set by Game.setScreen.
		game.setScreen(new MainMenuScreen2(game), true, false);
	}

	@Override
	public void present(float deltaTime) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
