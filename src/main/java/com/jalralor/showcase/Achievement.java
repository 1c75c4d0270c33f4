/*
 * Plain data holder for one achievement record: a code, the linked activity id, allowance and
 * point values, totals, a record count and a completion time. Nothing is computed or validated
 * here; callers fill every field through the setters.
 */
package com.jalralor.showcase;

import com.jalralor.showcase.obj.root.RootObject;

public class Achievement extends RootObject{

	String code;
	int activityId;
	int allowance;
	int point;
	int totalPoints;
	int recordCount;
	/**
	 * Kept as unparsed text; no date format is enforced here.
	 */
	String completionTime;


	public Achievement() {
		// Inherited RootObject type tag, distinct from the values set by AchievedListItem and
		// AchievementsHeader.
		this.objectId = 897;
	}

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public int getAllowance() {
		return allowance;
	}

	public void setAllowance(int allowance) {
		this.allowance = allowance;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCompletionTime() {
		return completionTime;
	}

	public void setCompletionTime(String completionTime) {
		this.completionTime = completionTime;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}


}
