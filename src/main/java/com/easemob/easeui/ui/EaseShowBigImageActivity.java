package com.easemob.easeui.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.galbeto.fauna.util.GlideUtil;

/**
 * A picture of a chat, full size: the local file given as "uri", or else the picture at
 * "imageUrl". A tap closes it.
 */
public class EaseShowBigImageActivity extends EaseBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_show_big_image);
        ImageView image = (ImageView) findViewById(R.id.image);
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri != null) {
            image.setImageURI(uri);
        } else {
            GlideUtil.getInstance().loadImage(this, getIntent().getStringExtra("imageUrl"), image, MessageHelper.bigImageOptions());
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
