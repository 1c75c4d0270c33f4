/*
 * Holds the end time that a leaderboard countdown row counts down to; the constructor tags the row
 * with its ObjectId so it can be told apart from other row objects.
 */
package com.jalralor.showcase.gaming;

import com.jalralor.showcase.obj.root.ObjectId;
import com.jalralor.showcase.obj.root.RootObject;

/**
 * Leaderboard row counting down to the game end (epoch seconds).
 */
public class GamingEndCountdown extends RootObject {

    long gameEndTime;

    public GamingEndCountdown() {
        this.objectId = ObjectId.GAMING_END_COUNTDOWN;
    }

    public long getGameEndTime() {
        return gameEndTime;
    }

    public void setGameEndTime(long gameEndTime) {
        this.gameEndTime = gameEndTime;
    }
}
