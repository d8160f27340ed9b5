/*
 * Shows one sample reference image in a zoomable view. It picks the image from the
 * array_sample_image resource array using the "index_image" extra, which PaidActivity passes when
 * its sample button is tapped. Help and the tutorial are turned off for this screen.
 */
package com.mx.pelriza.comuxpress.activity.payments;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.utils.ZoomableImageView;

public class ImageReferenceActivity extends BaseDrawerActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_image_reference);
		
		Bundle extras = getIntent().getExtras();
		ZoomableImageView image = (ZoomableImageView) findViewById(R.id.zoomableimg);
        TypedArray arrayImages = getResources().obtainTypedArray(R.array.array_sample_image);
		// The launching intent must carry extras. If the "index_image" key is missing, getInt
		// returns 0, which selects the first array entry.
		int index = extras.getInt("index_image");
        BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		// If the array entry at this index holds no resource ID, R.drawable.gobierno is decoded
		// instead.
		Bitmap temp = BitmapFactory.decodeResource(getResources(), arrayImages.getResourceId(index, R.drawable.gobierno), options);
		image.setImageBitmap(temp);

        // Released only after the resource ID has been read, so the array must not be touched
        // after this point.
        arrayImages.recycle();
	}

	@Override
	public ConfigBaseDrawer getHelpConfig() {
		ConfigBaseDrawer config = new ConfigBaseDrawer();
		config.setShowHelp(false);
		config.setShowTutorial(false);
		return config;
	}
}
