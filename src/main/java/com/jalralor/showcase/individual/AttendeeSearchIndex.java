package com.jalralor.showcase.individual;

import com.jalralor.showcase.obj.individual.Attendee;

/**
 * Prefix search over attendees' names and company names (see IndividualSearchIndex).
 */
public class AttendeeSearchIndex extends IndividualSearchIndex<Attendee> {
}
