/*
 * Summary holder for an achievements view: rank, score, total and completed achievement counts,
 * and the list of AchievedListItem entries. It computes nothing; the completed count and the list
 * are stored separately.
 */
package com.jalralor.showcase;

import com.jalralor.showcase.obj.root.RootObject;

import java.util.ArrayList;
import java.util.List;

public class AchievementsHeader extends RootObject {

	int rank;
	int score;
	int achievements;
	int achievementsCompeleted;
	/**
	 * Starts as an empty list, so the getter returns null only after a caller passes null to the
	 * setter.
	 */
	List<AchievedListItem> compeletedAchievement = new ArrayList<>();



	public AchievementsHeader() {
		this.objectId = 899;
	}

	public List<AchievedListItem> getAchievedListItem() {
		return compeletedAchievement;
	}

	/**
	 * Stores the given list itself, so later changes to the caller's list show through here.
	 */
	public void setAchievedListItem(List<AchievedListItem> compeletedAchievement) {
		this.compeletedAchievement = compeletedAchievement;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRank() {
		return rank;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	public int getAchievementCompleted() {
		return achievementsCompeleted;
	}

	public void setAchievementCompleted(int achievementCompeleted) {
		this.achievementsCompeleted = achievementCompeleted;
	}

	public int getAchievement() {
		return achievements;
	}

	public void setAchievement(int achievements) {
		this.achievements = achievements;
	}



}
