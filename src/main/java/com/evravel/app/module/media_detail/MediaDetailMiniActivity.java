package com.evravel.app.module.media_detail;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evravel.app.module.media_detail.model.MediaDetailResult;

/**
 * The media detail screen: shows the media of the MediaDetailResult given under "arg_argument".
 */
public class MediaDetailMiniActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a MediaDetailResult with its detail and media under "arg_argument"; the title
        // is read from it straight away.
        MediaDetailResult result = (MediaDetailResult) getIntent().getSerializableExtra("arg_argument");
        setTitle(result.getDetail().getMedia().getTitle());
    }
}
