package com.peltavio.adminApproval.FeedApproval.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.peltavio.R;
import com.peltavio.customview.TouchImageView;
import com.peltavio.util.AppUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows one image full screen, zoomable with two fingers. Extras: "imageUrl" (a complete address)
 * and "fromFeedList", true when opened from a post's file list: the close button then only
 * closes this screen.
 */
public class ImageFullScreenView extends AppCompatActivity {

    private TouchImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_screen_view);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }
        mImageView = (TouchImageView) findViewById(R.id.fullScreenImageView);
        ImageView closeIV = (ImageView) findViewById(R.id.closeIV);
        boolean fromFeedList = getIntent().getBooleanExtra("fromFeedList", false);
        // Only the feed list opens this screen without an action bar of its own to go back with.
        closeIV.setVisibility(fromFeedList ? View.VISIBLE : View.GONE);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String imageUrl = getIntent().getStringExtra("imageUrl");
        if (AppUtils.stringNotEmpty(imageUrl)) {
            Picasso.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.peltavio_placeholder)
                    .error(R.drawable.peltavio_placeholder)
                    .into(mImageView);
        } else {
            mImageView.setImageResource(R.drawable.peltavio_placeholder);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
