package com.evravel.app.bean;

/**
 * The row of a list shown when a page failed to load; tapping it retries.
 */
public class NetErrorBean {
}
