/*
 * Holds the game's resources in static fields that every screen shares and that outlive any single
 * Screen. The Pixmap and Sound fields start as null until LoadingScreen fills them, so a screen
 * that uses one must run after loading. The tank sprite lists exist from class load but are empty
 * until filled.
 */
package com.badlogic.androidgames.tank1990;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.androidgames.framework.Pixmap;
import com.badlogic.androidgames.framework.Sound;

/**
 * Every image, sound and map the game uses, in the order LoadingScreen fills them.
 */
public class Assets {
	/**
	 * The draw methods in AndroidGraphics cast every Pixmap to AndroidPixmap, so each image stored
	 * in these fields must be one when drawn.
	 */
	public static Pixmap messenger;
	public static Pixmap stageScreen;
	public static Pixmap background;
	public static Pixmap background2;
	public static Pixmap background3;
	public static Pixmap logo;
	public static Pixmap lockedLevel;
	public static Pixmap tankHalo;
	public static Pixmap mainMenu;
	public static Pixmap playfield;
	public static Pixmap pauseMenu;
	public static Pixmap statisticScreen;
	public static Pixmap scoreBackground;
	public static Pixmap optionsBackground;
	public static Pixmap highScoreScreen;
	/**
	 * AboutScreen draws this at (0, 0) with no source region, so the image's own size decides how
	 * much of the framebuffer it covers.
	 */
	public static Pixmap aboutScreen;
	public static Pixmap okScreen;

	public static Pixmap soundOnIcon;
	public static Pixmap soundOffIcon;
	public static Pixmap spawnFlash;
	public static Pixmap shieldFlash;
	public static Pixmap brickA;
	public static Pixmap brickB;
	public static Pixmap grass;
	public static Pixmap sand;
	public static Pixmap stone;
	public static Pixmap waterA;
	public static Pixmap waterB;
	public static Pixmap btnSave;
	public static Pixmap leftButton;
	public static Pixmap next;
	public static Pixmap home;
	public static Pixmap btnPause;
	public static Pixmap connectButton;
	public static Pixmap hostButtons;
	public static Pixmap baseTile;
	public static Pixmap fireButtonPressed;
	public static Pixmap buttonHighlights;
	public static Pixmap btnProVersionClicked;
	public static Pixmap saveButtonPressed;
	public static Pixmap resetButton;
	public static Pixmap arrowsPressed;
	public static Pixmap aboutButtonPressed;

	public static Pixmap fireButton;
	public static Pixmap dpadMedium;
	public static Pixmap dpadLarge;
	public static Pixmap dpadSmall;
	public static Pixmap checkMark;
	public static Pixmap newHighScore;
	public static Pixmap levelDialog;
	public static Pixmap modeDialog;
	public static Pixmap choiceButtons;
	public static Pixmap fireButtonLarge;
	public static Pixmap fireButtonLargePressed;
	public static Pixmap playMenu;
	public static Pixmap tab1Page1;
	public static Pixmap tab1Page2;
	public static Pixmap tab2Page1;
	public static Pixmap tab2Page2;
	public static Pixmap tab3Page1;
	public static Pixmap tab3Page2;
	public static Pixmap tab3Page3;
	public static Pixmap tab3Page4;
	public static Pixmap tab4Page;
	public static Pixmap tab5Page1;
	public static Pixmap tab5Page2;
	public static Pixmap tab6Page;
	public static Pixmap arrowButtons;
	public static Pixmap discoverableButton;
	public static Pixmap discoverableButtonPressed;
	public static Pixmap connectButtonPressed;
	public static Pixmap hostButtonPressed;
	public static Pixmap shareScreen;
	public static Pixmap shareBackground;
	public static Pixmap shareButtonsPressed;
	public static Pixmap leaderboardButton;
	public static Pixmap moreGamesButton;

	/**
	 * Unlike the Pixmap fields, these lists are created here, so they are non-null, though empty,
	 * before loading. Entries are reached by index, and the meaning of each index is set by the
	 * code that fills and reads the lists.
	 */
	public static List<Pixmap> playerTanks1 = new ArrayList<Pixmap>();
	public static List<Pixmap> playerTanks2 = new ArrayList<Pixmap>();
	public static List<Pixmap> enemySprites0 = new ArrayList<Pixmap>();
	public static List<Pixmap> enemySprites1 = new ArrayList<Pixmap>();
	public static List<Pixmap> enemySprites2 = new ArrayList<Pixmap>();
	public static List<Pixmap> enemySprites3 = new ArrayList<Pixmap>();
	public static List<Pixmap> enemySprites4 = new ArrayList<Pixmap>();

	/**
	 * Like every Pixmap field, this stays null until assigned.
	 */
	public static Pixmap gameOverBanner;
	public static Pixmap messageBackground;
	public static Pixmap bulletUp;
	public static Pixmap bulletDown;
	public static Pixmap bulletRight;
	public static Pixmap bulletLeft;
	public static Pixmap bulletHit;
	public static Pixmap bigExplosion;
	public static Pixmap levelSelectBackground;

	public static Pixmap digits;
	public static Pixmap numbers;
	public static Pixmap scoreNumbers;
	public static Pixmap difficultyLabels;
	public static Pixmap pointsImage;
	public static Pixmap stageFlag;
	public static Pixmap hudTopIcon;
	public static Pixmap hudLivesIcon;
	public static Pixmap livesPanel;
	public static Pixmap enemyIcon;
	public static Pixmap bonusImage4;
	public static Pixmap bonusImage3;
	public static Pixmap bonusImage1;
	public static Pixmap bonusImage6;
	public static Pixmap bonusImage0;
	public static Pixmap bonusImage2;
	public static Pixmap bonusImage5;
	public static Pixmap bonusImage7;
	public static Pixmap p1WinArrow;
	public static Pixmap p2WinArrow;

	public static Pixmap editorButtonsPressed;
	public static Pixmap editorBackground;
	public static Pixmap paletteButton;
	public static Pixmap editorGrid;
	public static Pixmap backButtonPressed;
	public static Pixmap confirmDialog;

	public static Pixmap mapListButtonsPressed;
	public static Pixmap mapListBackground;
	public static Pixmap miniBrick;
	public static Pixmap miniStone;
	public static Pixmap miniSand;
	public static Pixmap miniGrass;
	public static Pixmap miniWater;
	public static Pixmap miniBase;
	public static Pixmap zoomedGrid;
	public static Pixmap zoomButton;
	public static Pixmap zoomButtonPressed;
	public static Pixmap scrollArrows;
	public static Pixmap scrollArrowsPressed;
	public static Pixmap zoomedBrick;
	public static Pixmap zoomedStone;
	public static Pixmap sandBig;
	public static Pixmap grassBig;
	public static Pixmap waterBig;
	public static Pixmap zoomedBase;
	public static Pixmap customLevelSelectBackground;
	public static Pixmap customStageScreen;
	public static Pixmap hostMenu;

	/**
	 * Each Sound is played through AndroidAudio's shared SoundPool, so at most 20 of these sounds
	 * can play at the same moment, counting every effect.
	 */
	public static Sound clickSound;
	public static Sound stageStartSound;
	public static Sound fireSound;
	public static Sound wallHitSound;
	public static Sound hitSound;
	public static Sound explosionSound;
	public static Sound bigExplosionSound;
	public static Sound idleSound;
	public static Sound moveSound;
	public static Sound pauseSound;
	public static Sound bonusAppearSound;
	public static Sound tickSound;
	public static Sound slideSound;
	public static Sound bonusPickupSound;
	public static Sound soundExtraLife;
	public static Sound bonusSound;

	// map1.map to map150.map, map1.map in slot 0; LoadingScreen allocates the array
	public static String[] levels;
	// The saved custom maps. SaveManager.loadMap replaces the list on every call, so read this
	// field each time instead of keeping a reference to the list.
	public static List<String> savedMaps;
}
