package com.jalralor.showcase.dbdownload;

/**
 * Outcome of ContainerAppAsyncTask: the show listing, or an error message.
 */
public class ContainerAppResponse extends EventListResponse {
}
