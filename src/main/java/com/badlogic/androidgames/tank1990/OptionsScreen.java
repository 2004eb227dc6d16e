/*
 * Lets the player edit sound, engine sound, music and vibration toggles, a difficulty and a
 * control mode, and reset progress. The constructor copies the values from SaveManager into
 * fields, touches change only those copies, and the save button writes them back and persists
 * them. optionsState selects the active layer: 0 is the options page, 1 the reset confirmation, 2
 * and 3 the difficulty and mode dialogs, and 4 and 5 timed "Resetting..." and "Saving..."
 * messages. update changes the state and hover highlight, and present draws them and also finishes
 * the timed states: it runs the reset or returns to the main menu once messageTimer runs out.
 */
package com.badlogic.androidgames.tank1990;

import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.KeyEvent;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.TouchEvent;

import java.util.List;
import static android.view.KeyEvent.KEYCODE_BACK;

public class OptionsScreen extends Screen
{

/**
 * Working copies of the settings; changes reach SaveManager only through saveSettings, so leaving
 * with back discards them.
 */
boolean soundEnabled;
boolean engineSoundEnabled;
boolean musicEnabled;
boolean vibrationEnabled;
int selectedDifficulty;
int selectedMode;
int optionsState = 0;
/**
 * Seconds left for the state 4 or 5 message; it is set to 2 on entry and counted down in present.
 */
float messageTimer = 0;
// stores the button the cursor is hovering on
// 0: no area, 1: reset, 2: back, 3: save, 4: game screen,
// 5: level choice, 6: mode choice
int hoverArea = 0;
public OptionsScreen(GameHost game)
{
    super(game);
    loadSettings();

    game.showOverlay();
    game.refreshOverlay();
}

/**
 * Copies the current SaveManager values into the working fields; it is called at construction and
 * again after a reset, so the check marks show the new defaults.
 */
private void loadSettings()
{
    soundEnabled = SaveManager.soundOn;
    engineSoundEnabled = SaveManager.engineSoundOn;
    musicEnabled = SaveManager.musicOn;
    vibrationEnabled = SaveManager.vibrationOn;
    // selectedDifficulty is kept in SaveManager.difficulty and selectedMode in SaveManager.controlSize;
    // saveSettings() writes them back to the same fields.
    selectedDifficulty = SaveManager.difficulty;
    selectedMode = SaveManager.controlSize;
}

/**
 * The only path from the working fields to SaveManager; it assigns every field, then persists
 * through the file IO.
 */
private void saveSettings()
{
    SaveManager.soundOn = soundEnabled;
    SaveManager.musicOn = musicEnabled;
    SaveManager.engineSoundOn = engineSoundEnabled;
    SaveManager.vibrationOn = vibrationEnabled;
    SaveManager.difficulty = selectedDifficulty;
    SaveManager.controlSize = selectedMode;
    SaveManager.saveSettings(game.getFileIO());
}

/**
 * Restores defaults directly in SaveManager: zeroed three-entry high-score and rating arrays, all
 * toggles on, each difficulty back to level 1, difficulty 0 and control size 1. It then clears the
 * saved game, writes the settings and reads them back. The working fields are left untouched, so
 * the caller must run loadSettings afterwards.
 */
private void resetSettings()
{
    SaveManager.highScores = new int[3];
    SaveManager.ratings = new int[3];
    SaveManager.soundOn = true;
    SaveManager.musicOn = true;
    SaveManager.engineSoundOn = true;
    SaveManager.vibrationOn = true;
    SaveManager.easyLevelReached = 1;
    SaveManager.normalLevelReached = 1;
    SaveManager.hardLevelReached = 1;
    SaveManager.difficulty = 0;
    SaveManager.controlSize = 1;

    SaveManager.clearSave(game.getFileIO());
    SaveManager.saveSettings(game.getFileIO());
    SaveManager.loadSettings(game.getFileIO());
}

@Override
public void pause()
{

}

@Override
public void update(float deltaTime)
{
    List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
    List<KeyEvent> keyEvents = game.getInput().getKeyEvents();

    // handle back button
    int len = keyEvents.size();
    for(int i = 0; i < len; i++)
    {
        KeyEvent event = keyEvents.get(i);
        if(event.type == 1)
        {
            if(event.keyCode == KEYCODE_BACK)
            {
                // Back is ignored while a timed message is up so that its action still completes;
                // continue lets later key events in the list be checked.
                if(optionsState == 4 || optionsState == 5)
                    continue;
                if(SaveManager.soundOn)
                    Assets.clickSound.play(1.0F);
                // From the options page, back leaves for the main menu without saving; from any
                // dialog it closes the dialog and shows the overlay again.
                if(optionsState == 0)
                    game.setScreen(new MainMenuScreen2(game), true, false);
                else
                {
                    optionsState = 0;
                    game.showOverlay();
                }
                return;
            }
        }
    }

    len = touchEvents.size();
    for(int i = 0; i < len; i++)
    {
        TouchEvent currentTouchEvent = touchEvents.get(i);
        // Hover regions are tested in order and the first match wins: a touch at (400, 300) misses
        // reset (x not below 355) and back (x not below 92) and hits save, so hoverArea becomes 3.
        if(optionsState == 0)
        {
            if(currentTouchEvent.x > 130 && currentTouchEvent.x < 355
                    && currentTouchEvent.y > 230 && currentTouchEvent.y < 265)
                hoverArea = 1;
            else if(currentTouchEvent.x < 92 && currentTouchEvent.y > 265)
                hoverArea = 2;
            else if(currentTouchEvent.x > 360 && currentTouchEvent.y > 265)
                hoverArea = 3;
            else if(currentTouchEvent.x > 190 && currentTouchEvent.x < 290
                    && currentTouchEvent.y > 280 && currentTouchEvent.y < 308)
                hoverArea = 4;
            else if(currentTouchEvent.x > 39 && currentTouchEvent.x < 179
                    && currentTouchEvent.y > 182 && currentTouchEvent.y < 210)
                hoverArea = 5;
            else if(currentTouchEvent.x > 277 && currentTouchEvent.x < 417
                    && currentTouchEvent.y > 182 && currentTouchEvent.y < 210)
                hoverArea = 6;
            else
                hoverArea = 0;

            if(currentTouchEvent.type == 1)
            {
                // Cleared on release so the pressed look goes away. The left toggle column spans x
                // 16–204 and the right one x 229–464; the upper row is y 56–104 and the lower row
                // y 114–162.
                hoverArea = 0;
                // check if touch is on the left check boxes
                if(currentTouchEvent.x > 15 && currentTouchEvent.x < 205)
                {
                    if(currentTouchEvent.y > 55 && currentTouchEvent.y < 105)
                    {
                        // sound enable / disable
                        soundEnabled = !soundEnabled;
                        // The click and vibration follow the stored SaveManager values, not the
                        // pending toggle, so switching sound off here still clicks until it is
                        // saved.
                        if(SaveManager.soundOn)
                            Assets.clickSound.play(1.0F);
                        if(SaveManager.vibrationOn)
                            game.vibrate(50);
                        return;
                    }
                    else if(currentTouchEvent.y > 113 && currentTouchEvent.y < 163)
                    {
                        // toggle vibration
                        vibrationEnabled = !vibrationEnabled;
                        if(SaveManager.soundOn)
                            Assets.clickSound.play(1.0F);
                        if(SaveManager.vibrationOn)
                            game.vibrate(50);
                        return;
                    }
                }
                else if(currentTouchEvent.x > 228 && currentTouchEvent.x < 465)
                {
                    // With sound disabled, the engine and music touches are not consumed and fall
                    // through to the button checks below, none of which covers this band, so
                    // nothing happens.
                    if(currentTouchEvent.y > 55 && currentTouchEvent.y < 105)
                    {
                        // toggle the engine sound, only while sound is enabled
                        if(soundEnabled)
                        {
                            engineSoundEnabled = !engineSoundEnabled;
                            if(SaveManager.soundOn)
                                Assets.clickSound.play(1.0F);
                            if(SaveManager.vibrationOn)
                                game.vibrate(50);
                            return;
                        }
                    }
                    else if(currentTouchEvent.y > 113 && currentTouchEvent.y < 163)
                    {
                        // toggle music, only while sound is enabled
                        if(soundEnabled)
                        {
                            musicEnabled = !musicEnabled;
                            if(SaveManager.soundOn)
                                Assets.clickSound.play(1.0F);
                            if(SaveManager.vibrationOn)
                                game.vibrate(50);
                            return;
                        }
                    }
                }
                // Each dialog state hides the overlay while it is open; returning to state 0 shows
                // it again.
                if(currentTouchEvent.x > 130 && currentTouchEvent.x < 355
                    && currentTouchEvent.y > 230 && currentTouchEvent.y < 265)
                {
                    optionsState = 1;
                    game.hideOverlay();
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    return;
                }
                else if(currentTouchEvent.x > 39 && currentTouchEvent.x < 179
                    && currentTouchEvent.y > 182 && currentTouchEvent.y < 210)
                {
                    optionsState = 2;
                    game.hideOverlay();
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    return;
                }
                else if(currentTouchEvent.x > 277 && currentTouchEvent.x < 417
                    && currentTouchEvent.y > 182 && currentTouchEvent.y < 210)
                {
                    optionsState = 3;
                    game.hideOverlay();
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    return;
                }
                else if(currentTouchEvent.x > 190 && currentTouchEvent.x < 290
                    && currentTouchEvent.y > 280 && currentTouchEvent.y < 308)
                {
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    game.setScreen(new AboutScreen(game), false, false);
                    return;
                }
                else if(currentTouchEvent.x < 92 && currentTouchEvent.y > 265)
                {
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);

                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    game.setScreen(new MainMenuScreen2(game), true, false);
                    return;
                }
                else if(currentTouchEvent.x > 360 && currentTouchEvent.y > 265)
                {
                    // save
                    saveSettings();
                    // State 5 shows "Saving..." for 2 s, after which present switches to the main
                    // menu.
                    optionsState = 5;
                    game.hideOverlay();
                    messageTimer = 2;
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    return;
                }
            }
        }
        else if(optionsState == 1)
        {
            if(currentTouchEvent.type == 1)
            {
                // Only the yes and no boxes react; releases elsewhere keep the confirmation open.
                if(currentTouchEvent.x > 140 && currentTouchEvent.x < 235
                        && currentTouchEvent.y > 160 && currentTouchEvent.y < 210)
                {
                    // yes reset
                    optionsState = 4;
                    // The reset itself is deferred to present and happens when this 2-second
                    // message ends.
                    messageTimer = 2;
                    game.hideOverlay();
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    return;
                }
                else if(currentTouchEvent.x > 247 && currentTouchEvent.x < 342
                        && currentTouchEvent.y > 160 && currentTouchEvent.y < 210)
                {
                    // no reset
                    optionsState = 0;
                    game.showOverlay();
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    return;
                }
            }
        }
        else if(optionsState == 2)
        {
            if(currentTouchEvent.type == 1)
            {
                // Three side-by-side option boxes; the pick stays in the working field until
                // saved, and a release outside them closes the dialog but keeps the pick.
                if(currentTouchEvent.x > 5 && currentTouchEvent.x < 140
                        && currentTouchEvent.y > 135 && currentTouchEvent.y < 185)
                {
                    selectedDifficulty = 0;
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    return;
                }
                else if(currentTouchEvent.x > 150 && currentTouchEvent.x < 325
                        && currentTouchEvent.y > 135 && currentTouchEvent.y < 185)
                {
                    selectedDifficulty = 1;
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    return;
                }
                else if(currentTouchEvent.x > 335 && currentTouchEvent.x < 470
                        && currentTouchEvent.y > 135 && currentTouchEvent.y < 185)
                {
                    selectedDifficulty = 2;
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    return;
                }
                else
                {
                    // back
                    game.showOverlay();
                    optionsState = 0;
                }
            }
        }
        else if(optionsState == 3)
        {
            if(currentTouchEvent.type == 1)
            {
                if(currentTouchEvent.x > 5 && currentTouchEvent.x < 155
                        && currentTouchEvent.y > 135 && currentTouchEvent.y < 185)
                {
                    selectedMode = 0;
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    return;
                }
                else if(currentTouchEvent.x > 165 && currentTouchEvent.x < 333
                        && currentTouchEvent.y > 135 && currentTouchEvent.y < 185)
                {
                    selectedMode = 1;
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    return;
                }
                else if(currentTouchEvent.x > 335 && currentTouchEvent.x < 470
                        && currentTouchEvent.y > 135 && currentTouchEvent.y < 185)
                {
                    selectedMode = 2;
                    if(SaveManager.soundOn)
                        Assets.clickSound.play(1.0F);
                    if(SaveManager.vibrationOn)
                        game.vibrate(50);
                    return;
                }
                else
                {
                    // back
                    game.showOverlay();
                    optionsState = 0;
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
    // The whole page is repainted every frame, so check marks and highlights always match the
    // current fields.
    g.drawPixmap(Assets.optionsBackground, 0, 0);

    // present check boxes
    if(soundEnabled)
        g.drawPixmap(Assets.checkMark, 152, 54);
    // The checkbox positions match the touch bands in update: x 152 for the left column, 418 for
    // the right, and y 54 or 112 for the two rows.
    if(vibrationEnabled)
        g.drawPixmap(Assets.checkMark, 152, 112);
    if(engineSoundEnabled)
        g.drawPixmap(Assets.checkMark, 418, 54);
    if(musicEnabled)
        g.drawPixmap(Assets.checkMark, 418, 112);

    // draw buttons if mouse is on them
    if(hoverArea == 1)
        g.drawPixmap(Assets.resetButton, 135, 240);
    else if(hoverArea == 2)
        g.drawPixmap(Assets.arrowsPressed, 9, 268, 68, 0, 69, 53);
    else if(hoverArea == 3)
        g.drawPixmap(Assets.saveButtonPressed, 368, 282);
    else if(hoverArea == 4)
        g.drawPixmap(Assets.aboutButtonPressed, 202, 287);
    else if(hoverArea == 5)
        g.drawPixmap(Assets.choiceButtons, 66, 186, 0, 0, 84, 21);
    else if(hoverArea == 6)
        g.drawPixmap(Assets.choiceButtons, 279, 186, 86, 0, 135, 21);

    // Dialogs and messages are drawn last, over the page and any hover highlight.
    if(optionsState == 1)
    {
        // present confirmation dialog
        g.drawPixmap(Assets.confirmDialog, 0, 0);
    }
    else if(optionsState == 2)
    {
        g.drawPixmap(Assets.levelDialog, 0, 0);
        // Marks the current difficulty; a value outside 0–2 draws no mark.
        if(selectedDifficulty == 0)
        {
            g.drawPixmap(Assets.checkMark, 88, 135);
        }
        else if(selectedDifficulty == 1)
        {
            g.drawPixmap(Assets.checkMark, 271, 135);
        }
        else if(selectedDifficulty == 2)
        {
            g.drawPixmap(Assets.checkMark, 418, 135);
        }
    }
    else if(optionsState == 3)
    {
        g.drawPixmap(Assets.modeDialog, 0, 0);
        if(selectedMode == 0)
        {
            g.drawPixmap(Assets.checkMark, 109, 135);
        }
        else if(selectedMode == 1)
        {
            g.drawPixmap(Assets.checkMark, 282, 135);
        }
        else if(selectedMode == 2)
        {
            g.drawPixmap(Assets.checkMark, 418, 135);
        }
    }
    // resetting message is shown until the timer runs out
    else if(optionsState == 4)
    {
        g.drawPixmap(Assets.messageBackground, 0, 0);
        g.drawText("Resetting...", 240, 160, -1, 30);
        // Countdown by frame time: starting at 2 with deltaTime 1/60, it reaches 0 after about 120
        // frames.
        messageTimer -= deltaTime;
        if(messageTimer <= 0)
        {
            // The reset is followed by loadSettings so the working fields, and thus the check
            // marks, show the defaults.
            resetSettings();
            loadSettings();
            messageTimer = 0;
            optionsState = 0;
            game.showOverlay();
        }
    }
    else if(optionsState == 5)
    {
        g.drawPixmap(Assets.messageBackground, 0, 0);
        g.drawText("Saving...", 240, 160, -1, 30);
        messageTimer -= deltaTime;
        if(messageTimer <= 0)
        {
            messageTimer = 0;
            optionsState = 0;
            // Leaves only after the saving message has shown for its full time, since update
            // ignores back in this state.
            game.setScreen(new MainMenuScreen2(game), true, false);
        }
    }
}


@Override
public void dispose()
{

}

}
