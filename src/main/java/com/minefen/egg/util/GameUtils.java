/*
 * Shared constants for the egg game: integer codes that callers switch on for menu items, music
 * state, end type and difficulty; the text of dialogs and buttons; and the keys used for intent
 * extras, shared preferences and score JSON. The difficulty values are also stored preference
 * values and switch cases on the end screen, so changing one changes both what is saved and how a
 * game is scored.
 */
package com.minefen.egg.util;

public class GameUtils {
	
	/**
	 * Menu codes are all distinct, running from 0 to 8 with MENU_CHANGE_NAME declared at the end
	 * of the class; a switch over them relies on each value staying unique.
	 */
	public static final int MAIN_MENU = 0;
	
	public static final int MENU_MUSIC = 3;
	public static final int MENU_HELP = 6;
	public static final int MENU_ABOUT = 8;
	public static final int MENU_BACK = 7;
	public static final int MENU_QUIT = 5;
	public static final int MENU_SCORE_LOOK = 2;
	public static final int MENU_SET_DIFFICULTY = 1;
	
	public static final int MUSIC_ON = 1;
	public static final int MUSIC_OFF = 0;
	
	public static final String ABOUT_MESSAGE = "Example Games Studio";
	public static final String ABOUT_DIALOG_TITLE = "About";
	public static final String HELP_MESSAGE = " Touch the screen to control the jumping eggs. The basket moves in different ways with changing speed. Use prediction, be patient, and wait for the best timing. It's raining stars! Go for more of them!";
	public static final String HELP_DIALOG_TITLE = "Help";
	public static final String QUIT_GAME_TITLE = "Quit?         ";
	public static final String INPUT_DIALOG_TITLE = "Please Enter Your Name";
	public static final String SCORE_DIALOG_TITLE = "Please Select";
	public static final String HIGHEST_DIFFICULT_MESSAGE = "Has already the highest difficult";
	
	public static final int QUIT_DIRECT = 1;
	
	public static final String PLAY_BUTTON = "PLAY";
	public static final String PLAYER_BUTTON = "PLAYER";
	public static final String OPTION_BUTTON = "OPTION";
	public static final String HIGHSCORE_BUTTON = "HIGH SCORE";
	public static final String DIFFICULTY_BUTTON = "DIFFICULTY";
	public static final String HELP_BUTTON = "HELP";
	public static final String QUIT_BUTTON = "QUIT";
	public static final String BACK_BUTTON = "BACK";
	public static final String SUBMIT = "SUBMIT";
	public static final String REPLAY = "RETRY";
	public static final String NEXT = "NEXT";
	/**
	 * Packed ARGB color with full alpha, used for the score text and for pressed button labels on
	 * the end screen.
	 */
	public static final int COLOR_ORANGE = 0xFFFF8000;
	public static final int EGG_LIFE = 5;
	/**
	 * End types that GameEndView reads from the intent extra keyed by GAME_END_TYPE; a missing
	 * extra reads as 0 and so shows the game-over screen.
	 */
	public static final int GAME_OVER = 0;
	public static final int GAME_VICTORY = 1;
	public static final String GAME_END_TYPE =  "";
	/**
	 * Intent extra keys under which GameEndView reads the finished game's score, remaining lives
	 * and difficulty.
	 */
	public static final String SCORE = "score";
	public static final String LIFE = "life";
	public static final String DIFFICULTY = "difficulty";
	public static final int DIFFICULTY_SUB = 1;
	public static final int SCORE_SUB = 2;
	public static final String USER_NAME = "userName";
	public static final String DEFAULT_USER_NAME = "default";
	public static final String SCORE_JSON_STRING = "scoreJsonStr";
	public static final String JSON_TEST = "{\"scoreArray\":[{\"userName\":\"player\",\"score\":2},{\"userName\":\"samplehdddddname\",\"score\":2},{\"userName\":\"Hhahami\",\"score\":2},{\"userName\":\"Hhahami\",\"score\":2},{\"userName\":\"hami\",\"score\":2},{\"userName\":\"Hhahmi\",\"score\":2},{\"userName\":\"Hhahami\",\"score\":2},{\"userName\":\"Hami\",\"score\":2},{\"userName\":\"Hhaami\",\"score\":2},{\"userName\":\"Hhami\",\"score\":2}]}";
	
	public static final String SCORE_ARRAY = "scoreArray";
	/**
	 * Empty score list in the same shape as JSON_TEST: an object whose SCORE_ARRAY member holds
	 * entries with userName and score fields.
	 */
	public static final String SCORE_DEFAULT_STR = "{\"scoreArray\":[]}";
	public static final String SCORE_TYPE = "score_type";
	public static final int SCORE_LOCAL = 0;
	public static final int SCORE_REMOTE = 1;
	public static final String SORRY = "Sorry, there is no score";
	public static final String MENU_HARD = "HARD";
	public static final String MENU_SIMPLE ="EASY";
	public static final String MENU_MIDDLE ="NORMAL";
	public static final String MENU_NIGHTMARE = "GOD-LIKE";
	
	/**
	 * Difficulty levels, each half the one before. The end screen maps them to score multipliers
	 * 1, 1.2, 1.5 and 2, and its NEXT button steps through them in this order. SIMPLE is the
	 * default when no level is stored.
	 */
	public static final int SIMPLE = 160;
	public static final int MIDDLE = 80;
	public static final int HARD = 40;
	public static final int NIGHTMARE = 20;
	
	/**
	 * Name of the private shared preferences file; the end screen keeps the current level in it
	 * under GAME_DIFFICULTY.
	 */
	public static final String EGG_PREF = "eggSharedPreferences";
	public static final String GAME_DIFFICULTY = "gameDifficulty";
	public static final String MUSIC_STATE = "voiceState";
	public static final int SCREEN_WIDTH = 320;
	public static final String TO_SERVICE = "toEggMusicService";
	public static final String SERVICE_COMMAND = "command";
	public static final int MENU_CHANGE_NAME = 4;
	
}
