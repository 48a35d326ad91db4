/*
 * Greets the user by first name, optionally shows a circular profile photo, and starts the
 * tutorial when the start button is pressed. The name and photo URL come from the USER_NAME and
 * USER_PHOTO intent extras.
 */
package com.alvalix.connectcom.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.util.ConnectActivity;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.squareup.picasso.Picasso;

public class StartTourActivity extends ConnectActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button in the action bar acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes on any request code or result, so returning from the tutorial also closes this
        // screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_start_tour);

        Bundle extras = getIntent().getExtras();
        String userName = "";
        String photoUrl = "";
        if (extras != null) {
            // Only the text before the first space is kept; for example, "First Last" becomes
            // "First".
            userName = extras.getString("USER_NAME").split(" ")[0];
            if(extras.getString("USER_PHOTO") != null)
                photoUrl = extras.getString("USER_PHOTO");
            else
                photoUrl = "";
        }

        TextView textView1 = (TextView) findViewById(R.id.name_textview_1);
        TextView textView2 = (TextView) findViewById(R.id.name_textview_2);

        // A first name longer than 30 characters goes to the second text view on its own line. A
        // shorter one is joined as the greeting, a space, the name and "!" in the first view.
        if (userName.length() > 30) {
            textView1.setText(getResources().getText(R.string.hello));
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(userName + "!");
        }
        else {
            textView1.setText(getResources().getText(R.string.hello) + " " + userName + "!");
        }

        // An empty URL means the photo extra was missing, so no image is loaded and the view keeps
        // its layout default.
        if (!photoUrl.isEmpty()) {
            Picasso.with(this)
                    .load(PicassoImageUtils.getSizedUrl(photoUrl, PicassoImageUtils.ImageSize.EXTRA_LARGE))
                    .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                    .into((ImageView) findViewById(R.id.profile_photo_imageview));
        }

        final StartTourActivity activity = this;
        findViewById(R.id.start_tour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is not checked in onActivityResult; any result finishes this
                // activity.
                startActivityForResult(new Intent(activity, TutorialCirclesDefault.class), 1);
            }
        });
    }
}
