/*
 * Stand-in for the game's native engine library (libcoreengine), which is not part of this
 * project. MainActivity only loads it; all the entry points stand in pandalib.c.
 */
