package com.evravel.app.bean;

/**
 * The trailing row of a list while more pages may follow.
 */
public class LoadingBean {
}
