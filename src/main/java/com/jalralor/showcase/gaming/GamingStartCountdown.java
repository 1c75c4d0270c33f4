/*
 * Holds the start time that a leaderboard countdown row counts down to; the constructor tags the
 * row with its own ObjectId so it can be told apart from other row objects.
 */
package com.jalralor.showcase.gaming;

import com.jalralor.showcase.obj.root.ObjectId;
import com.jalralor.showcase.obj.root.RootObject;

/**
 * Leaderboard row counting down to the game start (epoch seconds).
 */
public class GamingStartCountdown extends RootObject {

    long gameStartTime;

    public GamingStartCountdown() {
        this.objectId = ObjectId.GAMING_START_COUNTDOWN;
    }

    public long getGameStartTime() {
        return gameStartTime;
    }

    public void setGameStartTime(long gameStartTime) {
        this.gameStartTime = gameStartTime;
    }
}
