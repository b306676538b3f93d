/*
 * Shows a full-screen popup that pages through promotional images, with one radio-button dot per
 * page that tracks the current page. A caller fills it with either setBannerItems, which reads the
 * shared Constants.bannerItems list, or setActive, which takes a list of ActiveItem. Each call
 * rebuilds both the pages and the dots, so a page at index i always has its dot at child index i.
 * Images load asynchronously through ImageLoader, and tapping an image opens WebViewActivity2 with
 * the URL stored in the image's tag.
 */
package com.lorbelix.bike.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorbelix.bike.R;
import com.lorbelix.bike.adapter.ImageAdapter;
import com.lorbelix.bike.model.ActiveInfo;
import com.lorbelix.bike.modelold.AppData;
import com.lorbelix.bike.module.WebViewActivity2;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.ImageLoader;
import com.lorbelix.bike.util.StringUtils;

import java.util.ArrayList;

public class ActivitiesPopupWindow extends PopupWindow {

    private final String TAG = "ActivitiesPopupWindow";

    private Context context;
    private LayoutInflater inflater;
    private RadioGroup group;
    /**
     * Created once in the constructor and shared by both loadImage overloads, so every page in
     * this popup loads through the same loader.
     */
    private ImageLoader imageLoader;

    private ViewPager viewPager;

    /**
     * The layout is inflated with a null parent and handed to init, which must run before
     * setBannerItems or setActive because those methods use group and viewPager.
     */
    public ActivitiesPopupWindow(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(context);
        inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.pop_activities, null);
        init(inflate);
    }

    public void init(View view) {
        setContentView(view);
        setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A non-null background together with outside-touchable lets a touch outside the content
        // dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        group = (RadioGroup) view.findViewById(R.id.activities_group);
        viewPager = (ViewPager) view.findViewById(R.id.activities_viewPager);
        view.findViewById(R.id.ble_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // This listener moves the selected dot to follow the page. It relies on the group having a
        // child at every page index, which setBannerItems and setActive ensure by adding exactly
        // one dot per page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                View childAt = group.getChildAt(position);
                group.check(childAt.getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Loads the banner's big picture. The same string is passed both as the source and as the key,
     * and the callback applies the bitmap only when the reported uri equals that picture. On a
     * match, the tip view is set to INVISIBLE, which hides it but keeps its space, and the image
     * is shown.
     */
    public void loadImage(final View tip, final ImageView imageView, AppData.BannerItem item) {
        final AppData.BannerItem bannerItem = item;
        imageLoader.loadImage(bannerItem.getBigPicture(), bannerItem.getBigPicture(), new ImageLoader.OnImageLoadListener() {
            @Override
            public void onImageLoad(String uri, Bitmap bitmap) {
                if (uri.equals(bannerItem.getBigPicture())) {
                    tip.setVisibility(View.INVISIBLE);
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Same flow as the banner overload, but it uses the item's small picture instead of the big
     * one.
     */
    public void loadImage(final View tip, final ImageView imageView, ActiveInfo.ActiveItem item) {
        final ActiveInfo.ActiveItem activeItem = item;
        imageLoader.loadImage(activeItem.getSmallPicicture(), activeItem.getSmallPicicture(), new ImageLoader.OnImageLoadListener() {
            @Override
            public void onImageLoad(String uri, Bitmap bitmap) {
                if (uri.equals(activeItem.getSmallPicicture())) {
                    tip.setVisibility(View.INVISIBLE);
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Rebuilds pages and dots from Constants.bannerItems. The group is cleared first so repeated
     * calls do not pile up dots. With an empty list no dot is checked and the pager gets an empty
     * adapter. With three items, the result is three pages and three dots, and dot 0 is checked.
     */
    public void setBannerItems() {
        ArrayList<View> views = new ArrayList<>();
        group.removeAllViews();
        // Each dot is 25 by 25 with a 30 left margin, in pixels, since RadioGroup.LayoutParams
        // takes raw sizes.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(25, 25);
        params.setMargins(30, 0, 0, 0);
        for (AppData.BannerItem item : Constants.bannerItems) {
            View page = inflater.inflate(R.layout.item_img, null);
            ImageView imageView = (ImageView) page.findViewById(R.id.item_img_imageView);
            loadImage(page.findViewById(R.id.item_img_tip), imageView, item);
            imageView.setOnClickListener(onClickListener);
            views.add(page);
            // The tag is set after the click listener here, which is fine because the listener
            // reads the tag only when a click happens.
            imageView.setTag(item.getHtmlUrl());
            RadioButton dot = (RadioButton) inflater.inflate(R.layout.item_radio, null);
            group.addView(dot, params);
        }
        if ( group.getChildCount() > 0 ) {
            group.check(group.getChildAt(0).getId());
        }
        viewPager.setAdapter(new ImageAdapter(views));
    }

    /**
     * Does the same rebuild as setBannerItems, but from the given list, and it loads each item's
     * small picture.
     */
    public void setActive(ArrayList<ActiveInfo.ActiveItem> items) {
        ArrayList<View> views = new ArrayList<>();
        group.removeAllViews();
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(25, 25);
        params.setMargins(30, 0, 0, 0);
        for (ActiveInfo.ActiveItem item : items) {
            View page = inflater.inflate(R.layout.item_img, null);
            ImageView imageView = (ImageView) page.findViewById(R.id.item_img_imageView);
            loadImage(page.findViewById(R.id.item_img_tip), imageView, item);
            imageView.setTag(item.getHtmlUrl());
            imageView.setOnClickListener(onClickListener);
            views.add(page);
            RadioButton dot = (RadioButton) inflater.inflate(R.layout.item_radio, null);
            group.addView(dot, params);
        }
        if ( group.getChildCount() > 0 ) {
            group.check(group.getChildAt(0).getId());
        }
        viewPager.setAdapter(new ImageAdapter(views));
    }

    /**
     * Shared by every page image. A blank or missing tag does nothing; otherwise the tag's URL is
     * passed to WebViewActivity2 under the extra "url".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String htmlUrl = (String) view.getTag();
            if ( StringUtils.isBlank(htmlUrl) ) {
                return;
            }
            Intent intent = new Intent(context, WebViewActivity2.class);
            intent.putExtra("url", htmlUrl);
            context.startActivity(intent);
        }
    };
}
