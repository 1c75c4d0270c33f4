/*
 * Plain data holder for one entry of a completed-achievement list, carried inside
 * AchievementsHeader. It only stores the values given to its setters and tags itself with a fixed
 * object id.
 */
package com.jalralor.showcase;

import com.jalralor.showcase.obj.root.RootObject;

public class AchievedListItem extends RootObject {


	String name;
	int activityId;
	int activityPoint;
	int allowence;
	int allowenceHit;


	public AchievedListItem() {
		// Inherited RootObject type tag; each of the three data classes here sets its own distinct
		// value.
		this.objectId = 898;

	}

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public int getActivityPoint() {
		return activityPoint;
	}

	public void setActivityPoint(int activityPoint) {
		this.activityPoint = activityPoint;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAllowence() {
		return allowence;
	}

	public void setAllowence(int allowence) {
		this.allowence = allowence;
	}

	public int getAllowenceHit() {
		return allowenceHit;
	}

	public void setAllowenceHit(int allowenceHit) {
		this.allowenceHit = allowenceHit;
	}

}
