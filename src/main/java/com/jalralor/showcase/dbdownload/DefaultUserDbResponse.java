package com.jalralor.showcase.dbdownload;

/**
 * Outcome of DefaultUserDbAsyncTask: the client's shows, or an error message.
 */
public class DefaultUserDbResponse extends EventListResponse {
}
