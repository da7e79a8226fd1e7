package com.solvotro.gamecore;

/**
 * Values set once in MainActivity.onCreate and handed to the native game.
 */
public class GlobalValues {
    public static int WindowWidth;
    public static int WindowHeight;
    public static String DataPathRoot;
}
