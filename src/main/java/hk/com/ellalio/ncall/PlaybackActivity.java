/*
 * Reads the "uri" and "type" extras from the starting intent, then either makes the VideoView
 * visible and starts playing that URI, or leaves it untouched and has Glide load the same URI into
 * the ImageView, scaled with fitCenter.
 */
package hk.com.ellalio.ncall;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import hk.com.ellalio.ncall.core.BaseActivity;

/**
 * Shows one file of the device: the "uri" extra as an image, or plays it when "type" is "video".
 */
public class PlaybackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);

        String strUri = getIntent().getStringExtra("uri");
        // Calling equals on the literal means a missing "type" extra (null) cannot throw; any
        // value other than "video", including none, takes the image branch.
        if ("video".equals(getIntent().getStringExtra("type"))) {
            VideoView videoView = (VideoView) findViewById(R.id.videoPlayback);
            // The VideoView is made visible only in this branch, so image files never show it.
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(strUri));
            videoView.start();
        } else {
            ImageView imageView = (ImageView) findViewById(R.id.imgPlayback);
            Glide.with(this).load(strUri).fitCenter().into(imageView);
        }
    }
}
