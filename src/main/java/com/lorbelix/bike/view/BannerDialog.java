/*
 * Shows the same paged banner layout as ActivitiesPopupWindow, but as a full-screen
 * DialogFragment. The pages are built from Constants.bannerItems as soon as the dialog is created.
 * onAttach supplies the context and image loader, onCreateDialog inflates and sizes the window,
 * and initView wires the pager to the dots and then fills the banner. Images are loaded with Glide
 * from a server URL built from each item's small picture. A tap opens WebViewActivity2 only when
 * the tagged URL starts with "http".
 */
package com.lorbelix.bike.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.lorbelix.bike.R;
import com.lorbelix.bike.adapter.ImageAdapter;
import com.lorbelix.bike.modelold.AppData;
import com.lorbelix.bike.module.WebViewActivity2;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.ImageLoader;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.StringUtils;

import java.util.ArrayList;

public class BannerDialog extends DialogFragment {
    private LayoutInflater inflater;
    private RadioGroup group;
    private ViewPager viewPager;
    private Context mContext;
    private ImageLoader imageLoader;

    /**
     * The empty constructor lets the fragment framework re-create the dialog; mContext is then set
     * in onAttach.
     */
    public BannerDialog() {
    }

    public BannerDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Runs before onCreateDialog, so mContext and imageLoader are ready when setBannerItems uses
     * them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog cannot be dismissed by a touch outside it; the close view is the way out.
        // Zeroing the decor padding and setting both window dimensions to MATCH_PARENT makes the
        // dialog fill the screen.
        Dialog dialog = new Dialog(getContext(), R.style.IosDialogStyle);
        inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.pop_activities, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        initView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp;
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }


    private void initView(View view) {
        group = (RadioGroup) view.findViewById(R.id.activities_group);
        viewPager = (ViewPager) view.findViewById(R.id.activities_viewPager);
        view.findViewById(R.id.ble_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Keeps the checked dot in step with the page. This depends on setBannerItems adding one
        // dot per page at the same index.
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
        // Called here, at the end of initView, so the pages exist before the dialog is returned
        // and shown.
        setBannerItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Clears and rebuilds the dots and pages from Constants.bannerItems, logging each item's
     * fields. The first dot is checked only when at least one item exists; an empty list leaves an
     * empty pager.
     */
    public void setBannerItems() {
        ArrayList<View> views = new ArrayList<>();
        group.removeAllViews();
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(25, 25);
        params.setMargins(30, 0, 0, 0);
        for (AppData.BannerItem item : Constants.bannerItems) {
            Logs.d("BannerDialog", "BigPicture:" + item.getBigPicture() + " HtmlUrl:" + item.getHtmlUrl() +
                    " SmallPic:" + item.getSmallPicicture() + " Type:" + item.getAddType());
            View page = inflater.inflate(R.layout.item_img, null);
            ImageView imageView = (ImageView) page.findViewById(R.id.item_img_imageView);

            // The image path is the item's small picture appended to a fixed service prefix and
            // passed through Constants.getServerUrl. Unlike the popup version, this does not hide
            // a loading tip.
            Glide.with(mContext).load(Constants.getServerUrl("http://api.example:7994/BikeAppService" + item.getSmallPicicture())).into(imageView);
            imageView.setTag(item.getHtmlUrl());
            imageView.setOnClickListener(onClickListener);
            RadioButton dot = (RadioButton) inflater.inflate(R.layout.item_radio, null);
            views.add(page);
            group.addView(dot, params);
        }
        if (group.getChildCount() > 0) {
            group.check(group.getChildAt(0).getId());
        }
        viewPager.setAdapter(new ImageAdapter(views));
    }

    /**
     * Uses the ImageLoader path with the big picture and shows the bitmap only when the reported
     * uri matches. setBannerItems here uses Glide instead.
     */
    public void loadImage(final View tip, final ImageView imageView, AppData.BannerItem item) {
        final AppData.BannerItem bannerItem = item;
        Logs.d("BannerDialog", bannerItem.getBigPicture());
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
     * Two checks happen before launching: a blank tag returns, and so does a tag not starting with
     * "http". Since the check is a prefix match, "https" URLs also pass.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String htmlUrl = (String) v.getTag();
            if (StringUtils.isBlank(htmlUrl)) {
                return;
            }
            if (!htmlUrl.startsWith("http")) {
                return;
            }
            Intent intent = new Intent(mContext, WebViewActivity2.class);
            intent.putExtra("url", htmlUrl);
            mContext.startActivity(intent);
        }
    };
}
