/*
 * Shows a titled, swipeable full-screen gallery. onCreate reads the title and a list of image
 * paths from the intent and hands the list to a pager adapter. The adapter creates one zoomable
 * PhotoView per page, loads its image with Picasso from the server base URL plus the path, and
 * removes the view when the pager drops the page.
 */
package fr.ellarel.android.ellarel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.helper.DialogHelper;
import fr.ellarel.android.ellarel.ws.ClientEllarel;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewerActivity extends EllarelActivity {

    public static String INTENT_TITLE = "title";
    public static String INTENT_IMAGES = "images";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        Intent intent = getIntent();
        setTitle(intent.getStringExtra(INTENT_TITLE));
        final ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        // The pager gets one page for each entry of the images extra.
        pager.setAdapter(new ImagePagerAdapter(intent.getStringArrayListExtra(INTENT_IMAGES)));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private List<String> images;

        public ImagePagerAdapter(List<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so the pager matches them by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final PhotoView imageView = new PhotoView(ImageViewerActivity.this);
            final ImageViewerActivity self = ImageViewerActivity.this;
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Entries are appended to ClientEllarel.baseUrl, so they must be paths relative to
            // that base.
            Picasso.with(self)
                .load(ClientEllarel.baseUrl + images.get(position))
                .into(imageView, new Callback() {

                    // Once the image is loaded, the PhotoView attacher is updated so that zoom and
                    // fit are computed for the new drawable.
                    @Override
                    public void onSuccess() {
                        ((PhotoViewAttacher) imageView.getIPhotoViewImplementation()).update();
                    }

                    @Override
                    public void onError() {
                        // A failed load shows the access error in a dialog titled with the club
                        // name.
                        DialogHelper.alertSimple(self, self.getCurrentClub().getName(),
                            self.getString(R.string.access_error_text));
                    }
                });

            // The view has to be added to the container here, because the pager keeps only the
            // returned object.
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }
}
