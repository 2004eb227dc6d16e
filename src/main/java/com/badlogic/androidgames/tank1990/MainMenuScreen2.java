/*
 * Shows the game's main menu: an intro slides the logo and menu up from below, after which touches
 * drive two menu states, the main list plus a store button and a play submenu. update reads
 * back-key and touch events and draws button highlights straight onto the frame, while present
 * repaints the whole menu only when menuDrawState is 0, so a highlight stays until something asks
 * for a repaint. Both methods share menuState, menuDrawState, introActive and the notice flags.
 * Touches are ignored until the intro has finished, and pause writes the settings through
 * SaveManager.
 */
package com.badlogic.androidgames.tank1990;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.KeyEvent;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.TouchEvent;

import java.util.List;
import static android.view.KeyEvent.KEYCODE_BACK;

public class MainMenuScreen2 extends Screen
{
/**
 * noticeTime and showingNotice drive the "not available" notice, which stays up about 0.8
 * seconds before the menu is redrawn over it.
 */
float noticeTime = 0;
boolean showingNotice = false;
/**
 * Mirrors noticeTime/showingNotice for the "Coming soon" text; both notice paths in update clear
 * it, so the two messages are never up together.
 */
float comingSoonTime = 0;
boolean showingComingSoon = false;
// 0: menu needs redrawing, 1: menu drawn
// prevents menu from being drawn every frame
int menuDrawState = 1;
/**
 * Stays true until the intro slide ends; update drops every touch event while it is set.
 */
boolean introActive = true;
// 0: show main menu, 1: show play menu
int menuState = 0;
/**
 * Vertical offset of the logo and menu during the intro. It starts at 310, so both begin below
 * their final place, and falls by 10 per step; at 0 they sit exactly where the static layout puts
 * them (logo at y 30, menu at y 115).
 */
int introY = 310;
/**
 * Frame time gathered since the last intro step; a step is taken once it passes 0.01 s and it is
 * then reset, so at most one 10-pixel step happens per frame.
 */
float introTime = 0;
public MainMenuScreen2(GameHost game)
{
    super(game);
    game.hideOverlay();
}
/**
 * Strict comparisons exclude the box edges: for x = 140 and width = 200, only touch.x from 141 to
 * 338 counts, and the same holds vertically.
 */
private boolean isInside(TouchEvent touch, int x, int y, int width, int height)
{
    if(touch.x > x && touch.x < x + width - 1 && touch.y > y && touch.y < y + height - 1)
        return true;
    else
        return false;
}
@Override
public void pause()
{
    // Settings are written whenever the screen pauses, so toggles made elsewhere survive the app
    // leaving the foreground.
    SaveManager.saveSettings(game.getFileIO());
}
@Override
public void update(float deltaTime)
{
    // The graphics are fetched here because update itself draws the highlight strips onto the
    // current frame.
    Graphics g = game.getGraphics();
    // get touch events
    List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
    // handle back button
    List<KeyEvent> keyEvents = game.getInput().getKeyEvents();
    int len = keyEvents.size();
    for(int i = 0; i < len; i++)
    {
        KeyEvent event = keyEvents.get(i);
        // Only key events of type 1 are acted on; a back press in the play menu returns to the
        // main list, and in the main list it only clicks.
        if(event.type == 1)
        {
            if(event.keyCode == KEYCODE_BACK)
            {
                if(SaveManager.soundOn)
                    Assets.clickSound.play(1.0F);
                if(menuState == 1)
                {
                    menuState = 0;
                    menuDrawState = 0;
                    game.setMainMenuVisible(true);
                }
                // Returning here also skips all touch events of this frame once back was handled.
                return;
            }
        }
    }
    
    // if in the initial animation, don't process touch events
    if(introActive)
        return;
        
    // len is reused for the touch list; each touch first draws the highlight for the button under
    // it, then, if its type is 1, triggers that button.
    len = touchEvents.size();
    // touches on first menu
    if(menuState == 0)
    {
        for(int i = 0; i < len; i++)
        {
            TouchEvent currentTouchEvent = touchEvents.get(i);
            // highlighting
            if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 115, 200, 30))
            {
                    // The five buttons are 200 wide, centred, and stacked 30 px apart from y 115;
                    // the sheet row equals the button y minus 115 (145 gives 30), and the strips
                    // come from x 200 of the sheet, beside the plain menu that present copies from
                    // x 0.
                    g.drawPixmap(Assets.mainMenu, g.getWidth() / 2 - 100, 115, 200, 0, 200, 30);
            }
            else if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 145, 200, 30))
            {
                    g.drawPixmap(Assets.mainMenu, g.getWidth() / 2 - 100, 145, 200, 30, 200, 30);
            }
            else if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 175, 200, 30))
            {
                    g.drawPixmap(Assets.mainMenu, g.getWidth() / 2 - 100, 175, 200, 60, 200, 30);
            }
            else if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 205, 200, 30))
            {
                    g.drawPixmap(Assets.mainMenu, g.getWidth() / 2 - 100, 205, 200, 90, 200, 30);
            }
            else if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 235, 200, 30))
            {
                    g.drawPixmap(Assets.mainMenu, g.getWidth() / 2 - 100, 235, 200, 120, 200, 30);
            }
            else if(isInside(currentTouchEvent, 390, 295, 85, 35))
            {
                // The pressed look of the store button is taken from x 100 of its sheet, while
                // present and the intro draw the idle look from x 0.
                g.drawPixmap(Assets.moreGamesButton, 390, 295, 100, 0, 101, 31);
            }
            else
            {
                // redraw the menu in the next frame
                menuDrawState = 0;
            }
            // Any type-1 event forces a repaint, so a highlight drawn for a press is cleared on
            // the next frame even when the touch ends on a button; the block below then acts on
            // it.
            if(currentTouchEvent.type == 1)
            {
                // redraw the menu in the next frame
                menuDrawState = 0;
            }
            if(currentTouchEvent.type == 1)
            {
                if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 115, 200, 30))
                {
                    // Switching to the play menu needs no redraw flag here, since the check above
                    // has already set menuDrawState to 0.
                    menuState = 1;
                    game.hideOverlay();
                    game.setMainMenuVisible(false);
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    return;
                }
                if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 145, 200, 30))
                {
                        // level editor
                        if(SaveManager.soundOn)
                            Assets.clickSound.play(1.0F);
                        if(SaveManager.vibrationOn)
                            game.vibrate(50);
                        game.setScreen(new LevelEditorScreen(game, null, 0), false, false);
                        return;
                }
                if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 175, 200, 30))
                {
                        if(SaveManager.soundOn)
                            Assets.clickSound.play(1.0F);
                        if(SaveManager.vibrationOn)
                            game.vibrate(50);
                        game.setScreen(new ScoreScreen(game), false, false);
                        return;
                }
                if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 205, 200, 30))
                {
                        if(SaveManager.soundOn)
                            Assets.clickSound.play(1.0F);
                        if(SaveManager.vibrationOn)
                            game.vibrate(50);
                        game.setScreen(new OptionsScreen(game), false, false);
                        return;
                }
                if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 235, 200, 30))
                {
                        if(SaveManager.soundOn)
                            Assets.clickSound.play(1.0F);
                        if(SaveManager.vibrationOn)
                            game.vibrate(50);
                        game.setScreen(new StageSelectScreen(game), false, false);
                        return;
                }
                if(isInside(currentTouchEvent, 390, 295, 85, 35))
                {
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    // Builds a store search URI and hands it to the host as an ACTION_VIEW intent,
                    // which opens outside the game.
                    final String marketPrefix = "market://search?q=";
                    String url = marketPrefix + "exampledev";
                    Intent launchNewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    game.startActivity(launchNewIntent);
                    return;
                }
            }
        }
    }
    // play menu
    else if(menuState == 1)
    {
        // Same highlight, repaint and action pattern as the main list, using the play-menu sheet;
        // the first button's hit box is 40 tall starting at y 105.
        for(int i = 0; i < len; i++)
        {
            TouchEvent currentTouchEvent = touchEvents.get(i);
            // highlighting
            if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 105, 200, 40))
            {
                    g.drawPixmap(Assets.playMenu, g.getWidth() / 2 - 100, 115, 200, 0, 200, 30);
            }
            else if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 145, 200, 30))
            {
                    g.drawPixmap(Assets.playMenu, g.getWidth() / 2 - 100, 145, 200, 30, 200, 30);
            }
            else if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 175, 200, 30))
            {
                    g.drawPixmap(Assets.playMenu, g.getWidth() / 2 - 100, 175, 200, 60, 200, 30);
            }
            else if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 205, 200, 30))
            {
                    g.drawPixmap(Assets.playMenu, g.getWidth() / 2 - 100, 205, 200, 90, 200, 30);
            }
            else
            {
                // redraw the menu in the next frame
                menuDrawState = 0;
            }
            if(currentTouchEvent.type == 1)
            {
                // redraw the menu in the next frame
                menuDrawState = 0;
            }

            if(currentTouchEvent.type == 1)
            {
                if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 105, 200, 40))
                {
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    game.setScreen(new LevelSelectScreen2(game, false), false, false);
                    return;
                }
                else if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 145, 200, 30))
                {
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    // loadGame returns null when there is no saved game; then the "not available"
                    // notice is shown instead of starting a stage.
                    GameWorld savedWorld = SaveManager.loadGame(game.getFileIO());
                    if(savedWorld != null)
                    {
                        // enter loaded game
                        StageIntroScreen stageIntro = new StageIntroScreen(game, savedWorld.level, savedWorld, false);
                        stageIntro.groupIndex = 4;
                        game.setScreen(stageIntro, false, false);
                    }
                    else
                    {
                        noticeTime = 0;
                        showingNotice = true;
                        comingSoonTime = 0;
                        showingComingSoon = false;
                    }
                    return;
                }
                else if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 175, 200, 30))
                {
                        if(SaveManager.soundOn)
                            Assets.clickSound.play(1.0F);
                        if(SaveManager.vibrationOn)
                            game.vibrate(50);
                        // Unlike the other transitions in this class, this one passes true as the
                        // last setScreen argument.
                        game.setScreen(new MainMenuScreen(game), false, true);
                        return;
                }
                else if(isInside(currentTouchEvent, g.getWidth() / 2 - 100, 205, 200, 30))
                {
                        if(SaveManager.soundOn)
                            Assets.clickSound.play(1.0F);
                        if(SaveManager.vibrationOn)
                            game.vibrate(50);
                        // Custom-map level selection opens only when at least one saved map
                        // exists; with zero maps the notice appears.
                        if(Assets.savedMaps.size() > 0)
                            game.setScreen(new LevelSelectScreen2(game, true), false, false);
                        else
                        {
                            // nothing to play: show the notice
                            noticeTime = 0;
                            showingNotice = true;
                            comingSoonTime = 0;
                            showingComingSoon = false;
                        }
                        return;
                }
                else
                {
                    // go back to main menu
                    menuState = 0;
                    // A type-1 touch outside every play button closes the submenu; menuDrawState
                    // was already set to 0 above, so present repaints the main list next frame.
                    game.hideOverlay();
                    game.setMainMenuVisible(true);
                }
            }
        }
    }

}
@Override
public void resume()
{

}
@Override
public void present(float deltaTime)
{
    Graphics g = game.getGraphics();

    // During the intro the full scene is repainted every frame at the current introY offset.
    if(introActive)
    {
        introTime += deltaTime;
        
        // present background and logo
        g.drawPixmap(Assets.background, 0, 0);
        g.drawPixmap(Assets.logo, g.getWidth() / 2 - 223, introY + 30);

        g.drawPixmap(Assets.mainMenu, g.getWidth() / 2 - 100, introY + 115, 0, 0, 200, 170);

        if(introTime > 0.01f)
        {
            introY -= 10;
            // After 32 steps introY becomes -10, but this frame was drawn with introY at 0, which
            // matches the static layout. Because menuDrawState starts at 1, that frame stays on
            // screen without a repaint, and the store button and title are added once here.
            if(introY < 0)
            {
                introActive = false;
                g.drawPixmap(Assets.moreGamesButton, 390, 295, 0, 0, 101, 31);
                g.drawText("Tank 1990 - HD", 440, 295, -65536, 10);
            }
            introTime = 0;
        }
    }
    // draw the first menu
    if(menuState == 0)
    {
        // Repaints only on request, so the highlights update draws stay visible until a release or
        // a miss resets the flag.
        if(menuDrawState == 0)
        {
            // draw background and logo
            g.drawPixmap(Assets.background, 0, 0);
            g.drawPixmap(Assets.logo, g.getWidth() / 2 - 223, 30);

            g.drawPixmap(Assets.mainMenu, g.getWidth() / 2 - 100, 115, 0, 0, 200, 170);
            g.drawPixmap(Assets.moreGamesButton, 390, 295, 0, 0, 101, 31);
            g.drawText("Tank 1990 - HD", 440, 295, -65536, 10);
            menuDrawState = 1;
        }
    }
    // draw the newgame / continue menu
    else if(menuState == 1)
    {
        if(menuDrawState == 0)
        {
            // draw background and logo
            g.drawPixmap(Assets.background, 0, 0);
            g.drawPixmap(Assets.logo, g.getWidth() / 2 - 223, 30);

            g.drawPixmap(Assets.mainMenu, g.getWidth() / 2 - 100, 115, 0, 0, 200, 170);
            // The play menu is layered over the main list: main sheet, then the message
            // background, then the play sheet in the same place.
            g.drawPixmap(Assets.messageBackground, 0, 0);
            
            g.drawPixmap(Assets.playMenu, g.getWidth() / 2 - 100, 115, 0, 0, 200, 170);
            menuDrawState = 1;
        }
    }
    // The notice is drawn every frame while it is active; since no menu repaint happens in
    // between, it stays until the loop below paints the menu over it.
    if(showingNotice)
    {
        noticeTime += deltaTime;

        g.drawPixmap(Assets.messenger, 143, 260, 0, 0, 195, 16);
        
        // The loop body resets noticeTime to 0, so it runs at most once per frame, like an if.
        while(noticeTime > 0.8f)
        {
            // draw background and logo
            g.drawPixmap(Assets.background, 0, 0);
            g.drawPixmap(Assets.logo, g.getWidth() / 2 - 223, 30);

            g.drawPixmap(Assets.mainMenu, g.getWidth() / 2 - 100, 115, 0, 0, 200, 170);
            if(menuState == 1)
            {
                g.drawPixmap(Assets.messageBackground, 0, 0);
                g.drawPixmap(Assets.playMenu, g.getWidth() / 2 - 100, 115, 0, 0, 200, 170);
            }
            noticeTime = 0;
            showingNotice = false;
        }
    }
    if(showingComingSoon)
    {
        comingSoonTime += deltaTime;

        g.drawText("Coming soon", 240, 290, -65536, 20);

        while(comingSoonTime > 0.8f)
        {
            // draw background and logo
            g.drawPixmap(Assets.background, 0, 0);
            g.drawPixmap(Assets.logo, g.getWidth() / 2 - 223, 30);

            g.drawPixmap(Assets.mainMenu, g.getWidth() / 2 - 100, 115, 0, 0, 200, 170);
            if(menuState == 1)
            {
            g.drawPixmap(Assets.messageBackground, 0, 0);
            g.drawPixmap(Assets.playMenu, g.getWidth() / 2 - 100, 115, 0, 0, 200, 170);
            }
            comingSoonTime = 0;
            showingComingSoon = false;
        }
    }
}


@Override
public void dispose()
{

}


}
