/*
 * Plain data holder for the leaderboard's header row. Its constructor tags it
 * LEADING_BOARD_HEADER, which tells it apart from participant rows tagged LEADING_BOARD, and its
 * setters fill the three fields.
 */
package com.jalralor.showcase.gaming;

import com.jalralor.showcase.obj.root.ObjectId;
import com.jalralor.showcase.obj.root.RootObject;

/**
 * Leaderboard header row: game start and end (epoch seconds) and whether the game has started.
 */
public class LeadingBoardHeader extends RootObject {

    /**
     * All three fields stay 0 or false until a setter fills them.
     */
    long gameStartTime;
    long gameEndTime;
    boolean gameStarted;

    public LeadingBoardHeader() {
        this.objectId = ObjectId.LEADING_BOARD_HEADER;
    }

    public long getGameStartTime() {
        return gameStartTime;
    }

    public void setGameStartTime(long gameStartTime) {
        this.gameStartTime = gameStartTime;
    }

    public long getGameEndTime() {
        return gameEndTime;
    }

    public void setGameEndTime(long gameEndTime) {
        this.gameEndTime = gameEndTime;
    }

    public boolean isGameStarted() {
        return gameStarted;
    }

    public void setGameStarted(boolean gameStarted) {
        this.gameStarted = gameStarted;
    }
}
