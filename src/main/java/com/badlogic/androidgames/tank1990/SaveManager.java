/*
 * Persists sound and control preferences, per-difficulty progress, a single in-progress game and
 * user-made maps through FileIO, in the files ".tank1990", ".savetank" and ".mymaptank1990". Each
 * number is written with encodeValue as a 100-digit block and read back with parseValue from fixed
 * 100-character slices, so every loader must slice blocks in exactly the order its saver writes
 * them. Settings live in public static fields, and maps live in Assets.savedMaps, which loadMap
 * fills and the map-editing methods change before rewriting the whole map file. Most methods
 * swallow I/O errors; saveGame reports them as false and loadGame as null.
 */
package com.badlogic.androidgames.tank1990;

import com.badlogic.androidgames.framework.FileIO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Random;

public class SaveManager {

    public static boolean enabled = false;
    public static boolean soundOn = true;
    public static boolean musicOn = true;
    public static boolean engineSoundOn = true;
    public static boolean vibrationOn = true;
    /**
     * Indexed by difficulty 0 to 2; updateHighScore and updateRating throw
     * ArrayIndexOutOfBoundsException for any other index.
     */
    public static int[] highScores = new int[3];
    public static int[] ratings = new int[3];
    public static int easyLevelReached = 1;
    public static int normalLevelReached = 1;
    public static int hardLevelReached = 1;
    public static int difficulty = 0;
    public static String version = "3.3";
    public static int controlSize = 1;
    /**
     * Set only by loadMap, from the size of Assets.savedMaps; the map-editing methods change the
     * list without updating this count.
     */
    public static int mapCount = 0;
    /**
     * Upper bound on readLine calls in loadMap, so at most 60 maps are loaded even if the file
     * holds more.
     */
    public static int maxMapLines = 60;

    // Reads the ten digits stored at fixed positions of a 100-digit block; -1 if it cannot be parsed
    private static int parseValue(String encoded) {
        // Any failure, such as a null or too-short string or a number that cannot be parsed, falls
        // through to the catch and gives -1, which callers treat as "use default".
        int result = -1;
        try {
            String s = "";
            // Subtracting 0x30 turns a digit character into its value 0 to 9, which is appended as
            // text; e.g. '7' gives 7, so the ten digits rebuild a string like "0000000042".
            s += (encoded.charAt(5) - 0x30);
            s += (encoded.charAt(8) - 0x30);
            s += (encoded.charAt(16) - 0x30);
            s += (encoded.charAt(20) - 0x30);
            s += (encoded.charAt(32) - 0x30);
            s += (encoded.charAt(48) - 0x30);
            s += (encoded.charAt(56) - 0x30);
            s += (encoded.charAt(68) - 0x30);
            s += (encoded.charAt(76) - 0x30);
            s += (encoded.charAt(91) - 0x30);
            // Ten digits can exceed Integer.MAX_VALUE, as in "9999999999"; parseInt then throws
            // and the result is -1.
            result = Integer.parseInt(s);
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    // Hides the zero-padded ten-digit value among random digits in a 100-digit block
    private static String encodeValue(int value) {
        Random random = new Random();
        // Left-padding to ten characters puts the last digit at index 91; e.g. 42 becomes
        // "0000000042", so positions 76 and 91 hold 4 and 2 and the other eight chosen positions
        // hold 0.
        String digits = value + "";
        int length = digits.length();
        for (int i = 0; i < 10 - length; i++) {
            digits = "0" + digits;
        }
        String block = "";
        int digitIndex = 0;
        for (int i = 0; i < 100; i++) {
            // These ten positions must match the indexes parseValue reads; the other 90 positions
            // get random digits, so the same value encodes differently on each save.
            if (i == 5 || i == 8 || i == 16 || i == 20 || i == 32 || i == 48 || i == 56 || i == 68 || i == 76 || i == 91) {
                block += (digits.charAt(digitIndex) - 0x30);
                digitIndex += 1;
            } else {
                block += random.nextInt(10);
            }
        }
        return block;
    }

    public static void updateHighScore(int difficulty, int score) {
        // Only raises the stored best, so a lower score never overwrites it.
        if (highScores[difficulty] < score) {
            highScores[difficulty] = score;
        }
    }

    public static void loadSettings(FileIO fileIO) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(fileIO.readFile(".tank1990")));
            // Boolean.parseBoolean returns false for null, so a file with fewer lines turns the
            // flags off instead of throwing.
            soundOn = Boolean.parseBoolean(in.readLine());
            musicOn = Boolean.parseBoolean(in.readLine());
            engineSoundOn = Boolean.parseBoolean(in.readLine());
            vibrationOn = Boolean.parseBoolean(in.readLine());
            String currentLine = in.readLine();
            // A null line makes substring throw, which skips all remaining fields and leaves them
            // at their earlier values; each slice holds 99 characters, enough for the highest
            // index 91.
            easyLevelReached = parseValue(currentLine.substring(0 * 100, 1 * 100 - 1));
            if (easyLevelReached == -1) {
                easyLevelReached = 1;
            }
            // Settings blocks follow the write order in saveSettings: level, difficulty, three high
            // scores, high level, difficulty, player level, three ratings.
            difficulty = parseValue(currentLine.substring(1 * 100, 2 * 100 - 1));
            if (difficulty == -1) {
                difficulty = 0;
            }
            for (int i = 0; i < 3; i++) {
                // The end (i + 2) * 100 + 99 gives the same 99-character slice as the other form;
                // blocks 2 to 4 are the scores for difficulties 0 to 2.
                highScores[i] = parseValue(currentLine.substring((i + 2) * 100, (i + 2) * 100 + 99));
                if (highScores[i] == -1) {
                    highScores[i] = 0;
                }
            }
            // Blocks 5 and 6 hold the normal and hard level reached, block 7 the control size, and
            // blocks 8 to 10 the ratings, an 1100-character line in all.
            normalLevelReached = parseValue(currentLine.substring(5 * 100, 6 * 100 - 1));
            if (normalLevelReached == -1) {
                normalLevelReached = 1;
            }
            hardLevelReached = parseValue(currentLine.substring(6 * 100, 7 * 100 - 1));
            if (hardLevelReached == -1) {
                hardLevelReached = 1;
            }
            controlSize = parseValue(currentLine.substring(7 * 100, 8 * 100 - 1));
            if (controlSize == -1) {
                controlSize = 1;
            }
            for (int i = 0; i < 3; i++) {
                ratings[i] = parseValue(currentLine.substring((i + 8) * 100, (i + 8) * 100 + 99));
                if (ratings[i] == -1) {
                    ratings[i] = 0;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
            }
        }
    }

    public static void removeMapLine(FileIO fileIO, int lineNumber) {
        // The list changes first, so an index out of range throws before the file is opened; the
        // file is then rewritten from the whole list.
        Assets.savedMaps.remove(lineNumber);
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(fileIO.writeFile(".mymaptank1990")));
            for (int i = 0; i < Assets.savedMaps.size(); i++) {
                // Newlines go only between entries, so the file has no trailing newline and
                // loadMap does not meet an empty final line.
                if (i != 0) {
                    out.write("\n");
                }
                out.write(Assets.savedMaps.get(i));
            }
            out.close();
        } catch (IOException e) {
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }

    public static void setMapLine(FileIO fileIO, int lineNumber, String newLine) {
        // Replaces the entry in memory, then rewrites every map the same way removeMapLine does.
        Assets.savedMaps.set(lineNumber, newLine);
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(fileIO.writeFile(".mymaptank1990")));
            for (int i = 0; i < Assets.savedMaps.size(); i++) {
                if (i != 0) {
                    out.write("\n");
                }
                out.write(Assets.savedMaps.get(i));
            }
            out.close();
        } catch (IOException e) {
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }

    public static void saveMapWithExtra(FileIO fileIO, String extraLine) {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(fileIO.writeFile(".mymaptank1990")));
            // Writes the existing maps with a newline after each and then the new line, but
            // Assets.savedMaps and mapCount are not updated; the new map shows up in memory after
            // the next loadMap.
            for (int i = 0; i < Assets.savedMaps.size(); i++) {
                out.write(Assets.savedMaps.get(i));
                out.write("\n");
            }
            out.write(extraLine);
            out.close();
        } catch (IOException e) {
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns true only when every write and the close succeed; any IOException returns false.
     */
    public static boolean saveGame(FileIO fileIO, GameWorld gw) {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(fileIO.writeFile(".savetank")));
            // Save line layout: level, difficulty, score, lives, tier, then four kill counts,
            // each a 100-digit block, 900 chars in all.
            out.write(encodeValue(gw.level));
            out.write(encodeValue(gw.difficulty));
            out.write(encodeValue(gw.score));
            out.write(encodeValue(gw.player.lives));
            out.write(encodeValue(gw.player.tier));
            for (int i = 0; i < 4; i++) {
                out.write(encodeValue(gw.kills[i]));
            }
            out.write("\n");
            // The two flags go on separate lines after the block line, matching the three readLine
            // calls in loadGame.
            out.write(Boolean.toString(gw.player.canCross));
            out.write("\n");
            out.write(Boolean.toString(gw.levelComplete));
            out.write("\n");
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }

    public static void updateRating(int difficulty, int score) {
        // Like updateHighScore, the rating for a difficulty only ever rises.
        if (ratings[difficulty] < score) {
            ratings[difficulty] = score;
        }
    }

    public static void saveSettings(FileIO fileIO) {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(fileIO.writeFile(".tank1990")));
            out.write(Boolean.toString(soundOn));
            out.write("\n");
            out.write(Boolean.toString(musicOn));
            out.write("\n");
            out.write(Boolean.toString(engineSoundOn));
            out.write("\n");
            out.write(Boolean.toString(vibrationOn));
            out.write("\n");
            out.write(encodeValue(easyLevelReached));
            out.write(encodeValue(difficulty));
            for (int i = 0; i < 3; i++) {
                out.write(encodeValue(highScores[i]));
            }
            out.write(encodeValue(normalLevelReached));
            out.write(encodeValue(hardLevelReached));
            // The order here sets which 100-character slice loadSettings reads for each field;
            // inserting or moving a write shifts every later block.
            out.write(encodeValue(controlSize));
            for (int i = 0; i < 3; i++) {
                out.write(encodeValue(ratings[i]));
            }
            out.write("\n");
        } catch (IOException e) {
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }

    public static GameWorld loadGame(FileIO fileIO) {
        BufferedReader in = null;
        GameWorld gw;
        try {
            in = new BufferedReader(new InputStreamReader(fileIO.readFile(".savetank")));
            String s = in.readLine();
            // A slice that cannot be parsed gives -1, and unlike loadSettings there is no default
            // here, so -1 is stored in the field directly.
            int level = parseValue(s.substring(0 * 100, 1 * 100 - 1));
            // The world is built from the saved level first, and the saved fields are then written
            // over whatever the constructor set.
            gw = new GameWorld(level);
            gw.difficulty = parseValue(s.substring(1 * 100, 2 * 100 - 1));
            gw.score = parseValue(s.substring(2 * 100, 3 * 100 - 1));
            gw.player.lives = parseValue(s.substring(3 * 100, 4 * 100 - 1));
            gw.player.tier = parseValue(s.substring(4 * 100, 5 * 100 - 1));
            for (int i = 0; i < 4; i++) {
                gw.kills[i] = parseValue(s.substring((i + 5) * 100, (i + 5) * 100 + 99));
            }
            // The flags follow the 900-character block line; a missing line parses as false.
            gw.player.canCross = Boolean.parseBoolean(in.readLine());
            gw.levelComplete = Boolean.parseBoolean(in.readLine());
            in.close();
        } catch (Exception e) {
            // A missing file or a missing first line, which makes substring throw on null, gives
            // null, so callers must check for it.
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
        }
        return gw;
    }

    /**
     * The difficulty selects which field may rise: 0 easyLevelReached, 1 normalLevelReached, 2
     * hardLevelReached; other values do nothing and values never decrease.
     */
    public static void updateMaxProgress(int level, int difficulty) {
        // Values outside 0 to 2 fall through every branch and change nothing.
        if (difficulty == 0) {
            if (level > easyLevelReached) {
                easyLevelReached = level;
            }
        } else if (difficulty == 1) {
            if (level > normalLevelReached) {
                normalLevelReached = level;
            }
        } else if (difficulty == 2) {
            if (level > hardLevelReached) {
                hardLevelReached = level;
            }
        }
    }

    public static void loadMap(FileIO fileIO) {
        BufferedReader in = null;
        // The list and count are reset before reading, so a missing or unreadable file leaves an
        // empty list and mapCount 0.
        Assets.savedMaps = new ArrayList<String>();
        mapCount = 0;
        try {
            in = new BufferedReader(new InputStreamReader(fileIO.readFile(".mymaptank1990")));
            int i = 0;
            while (true) {
                String line = in.readLine();
                // Blank lines are never stored; the first blank or null line also ends the loop
                // below, so maps after a blank line are not loaded.
                if (line != null && !line.trim().equals("")) {
                    Assets.savedMaps.add(line);
                }
                i += 1;
                if ((i == maxMapLines) || (line == null || line.trim().equals(""))) {
                    break;
                }
            }
            in.close();
        } catch (Exception e) {
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e2) {
            }
        }
        // Runs after the finally block, so the count matches whatever was read even when reading
        // failed partway.
        mapCount = Assets.savedMaps.size();
    }

    public static void clearSave(FileIO fileIO) {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(fileIO.writeFile(".savetank")));
            // Writes no content to the save file; when writeFile starts the file empty, the next
            // loadGame reads a null first line and returns null.
            out.write("");
            out.close();
        } catch (IOException e) {
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }
}
