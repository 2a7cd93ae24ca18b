/*
 * Pages a gallery of feed photos full screen, one zoomable image per page, loading each through
 * Picasso. instantiateItem inflates a page, picks a remote image size from the screen density and
 * adds the page to the container. The page view itself is the key returned to the pager, which
 * isViewFromObject and destroyItem rely on.
 */
package com.peltavio.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.FeedPhotoGallery;
import com.peltavio.customview.TouchImageView;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * This custom adapter is for showing images in full screen. 
 *
 */
public class Viewpager_Image_FullScreen_Adapter extends PagerAdapter{
	
	private final MainActivity mActivity;

	private final LayoutInflater inflater;
	
	private ArrayList<FeedPhotoGallery> mPhotoGallery;
	
	public Viewpager_Image_FullScreen_Adapter(Activity act , ArrayList<FeedPhotoGallery>arr){
		this.mActivity = (MainActivity) act;		
		this.mPhotoGallery = arr;
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// An empty gallery still reports one page, so the pager shows a single placeholder. For
		// example, size 0 gives count 1, and position 0 then fails the size check below and gets
		// an empty path.
		return (mPhotoGallery.size() <= 0) ? 1 : mPhotoGallery.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
		
        View itemView = inflater.inflate(R.layout.peltavio_viewpager_full_screen_photo, container, false);
       
        TouchImageView imgDisplay = (TouchImageView) itemView.findViewById(R.id.viewpagerImageView);
        
        String mImagePath =  (position < mPhotoGallery.size()) ? mPhotoGallery.get(position).getPhotoURL() : "";
        
        Picasso local = Picasso.with(mActivity);
        
        if(AppUtils.stringNotEmpty(mImagePath)){
        	
        	// Low, medium and high density screens request the 320x320 folder, extra-high gets
        	// 480x480, extra-extra-high gets 720x720, and any other density falls back to 480x480.
        	// For example, a 480 dpi screen loads the 720x720 image.
        	switch(mActivity.getResources().getDisplayMetrics().densityDpi){
        	
        	case DisplayMetrics.DENSITY_LOW : mImagePath = "https://www.school-portal.example/photolibrary/"+"320x320/"+mImagePath;
    			break;
        	case DisplayMetrics.DENSITY_MEDIUM : mImagePath = "https://www.school-portal.example/photolibrary/"+"320x320/"+mImagePath;
				break;	
			case DisplayMetrics.DENSITY_HIGH : mImagePath = "https://www.school-portal.example/photolibrary/"+"320x320/"+mImagePath;
				break;
			case DisplayMetrics.DENSITY_XHIGH : mImagePath = "https://www.school-portal.example/photolibrary/"+"480x480/"+mImagePath;
				break;
			case DisplayMetrics.DENSITY_XXHIGH : mImagePath = "https://www.school-portal.example/photolibrary/"+"720x720/"+mImagePath;
				break;
			default :mImagePath = "https://www.school-portal.example/photolibrary/"+"480x480/"+mImagePath;
				break;
        	
        	}
        	
        	// The placeholder shows while the image loads and stays in its place if the download
        	// fails.
        	local.load(mImagePath)
			.placeholder(R.drawable.peltavio_placeholder)
			.error(R.drawable.peltavio_placeholder)
			.into(imgDisplay);
        	
        }else{
        	
        	local.load(R.drawable.peltavio_placeholder).into(imgDisplay);
        }
        
        container.addView(itemView);
        return itemView;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is cast to LinearLayout, so the root of the inflated layout must be one.
        container.removeView((LinearLayout) object);
    }
	
	
	
	

}
