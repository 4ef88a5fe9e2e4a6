package com.brimemex.fatigue.open;

/**
 * Stand-in for a callback of the fatigue SDK (the maker's anti-addiction SDK, absent).
 */
public interface IRoleCheckCallback {
    void continueGame();

    void fobidGame();
}
