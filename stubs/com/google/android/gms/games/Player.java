package com.google.android.gms.games;

/**
 * Stand-in for Google Play Games (play-services-games is not served here): a player.
 */
public interface Player {
    String getPlayerId();
}
