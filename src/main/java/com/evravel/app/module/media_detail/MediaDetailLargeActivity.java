package com.evravel.app.module.media_detail;

/**
 * The detail screen for the layout types other than the mini one; it shows the media the same way.
 */
public class MediaDetailLargeActivity extends MediaDetailMiniActivity {
}
