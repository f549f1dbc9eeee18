/*
 * Shows a set of image paths both as a grid sized from the screen width and as a ViewPager
 * slideshow with a "pic n/total" caption. The paths come from a bundle's "images" list or else
 * from a string split on ";|;". The constructor has to run addImageUrls first, because
 * setUpGridView and setUpViewPager both read items. The slideshow runs as a self-reposting chain:
 * runnable() creates a fresh Handler and a Runnable that advances one page every 5 seconds while
 * stopSliding is false. Touches and window attach and detach stop or restart that chain. The
 * layout is inflated into a separate tree that callers get through getView.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.adapters.GridViewAnswerAdapter;
import com.torraro.retail.adapters.ImageSlideAdapterQuestion;
import com.torraro.retail.fragment.question.DepthPageTransformer;
import com.torraro.retail.interfaces.PageSelectedListener;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.StringHelper;
import com.owner.torraro.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoAttachmentView extends View {
    @BindView(R.id.tv_tip)
    public TextView tvTip;
    @BindView(R.id.rlImgDetail)
    public RelativeLayout rlImgDetail;
    @BindView(R.id.imgDetail)
    public ImageView imgDetail;
    @BindView(R.id.imgDelete)
    public ImageView imgDelete;
    @BindView(R.id.img_name)
    TextView imgNameTxt;
    private List<String> lstImgPaths;
    /**
     * Number of image paths found by addImageUrls.
     */
    public int intNumImgs;

    @BindView(R.id.view_pager)
    public ViewPager mViewPager;
    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;


    @BindView(R.id.img_slideshow_layout)
    RelativeLayout slideShow;
    @BindView(R.id.grdAllImage)
    public GridView gridView;

    private List<String> items;
    /**
     * The activity is held weakly and read back at once for display metrics and the slideshow
     * adapter.
     */
    private WeakReference<Activity> mActivity;
    private DisplayMetrics metrics;
    private Context mContext;
    /**
     * runnable() replaces both animateViewPager and handler, so removeCallbacks only cancels the
     * chain posted on the current pair.
     */
    private Runnable animateViewPager;
    private Handler handler;
    private GridViewAnswerAdapter gridViewAnswerAdapter;
    PageSelectedListener listener;
    private ViewGroup view;

    @SuppressLint("InflateParams")
    public PhotoAttachmentView(final Activity mContext, String imgCams, Bundle bundle) {
        super(mContext);
        this.mContext = mContext;
        lstImgPaths = new ArrayList<>();
        // Inflated with no parent and not added to this View. The tree is only reachable through
        // getView.
        view = (ViewGroup) ((LayoutInflater) mContext
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_photo_attachment, null);

        // Binding has to happen before addImageUrls, which sets tvTip's visibility.
        ButterKnife.bind(this, view);
        mActivity = new WeakReference<>(mContext);
        metrics = mActivity.get().getResources().getDisplayMetrics();
        addImageUrls(bundle, imgCams);
        setUpGridView();
        setUpViewPager();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setUpViewPager() {
        // One listener instance is registered on both the indicator and the pager.
        PageChangeListener pageChange = new PageChangeListener();
        mIndicator.setOnPageChangeListener(pageChange);
        mViewPager.addOnPageChangeListener(pageChange);
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewPager.setAdapter(new ImageSlideAdapterQuestion(mActivity.get(), items));
        // The dot indicator is shown only when there is more than one image.
        if (items.size() > 1) {
            mIndicator.setVisibility(View.VISIBLE);
            mIndicator.setViewPager(mViewPager);
        } else mIndicator.setVisibility(View.GONE);
        imgNameTxt.setText("pic " + "1" + "/" + items.size());
        //Set vị trí của viewpager
        runnable(items.size());
        // The first automatic advance happens 5 seconds after setup.
        handler.postDelayed(animateViewPager, 5000);
        // The chain stops when the slideshow leaves the window, so it does not outlive its screen,
        // and starts again if the slideshow comes back.
        view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Existing callbacks are removed before posting so that a reattach does not start
                // a second chain. Sliding resumes only if a touch has not stopped it.
                handler.removeCallbacks(animateViewPager);
                if (!stopSliding) handler.postDelayed(animateViewPager, 5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(animateViewPager);
            }
        });
        // Returning false leaves the swipe gesture to the ViewPager itself.
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view

                v.getParent().requestDisallowInterceptTouchEvent(true);
                // MOVE stops auto-sliding once. UP drops the running chain, if any, and restarts it
                // with a fresh handler and runnable.
                // Returning false leaves the swipe itself to the ViewPager.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        if (handler != null) {
                            // The stopSliding check makes only the first MOVE of a drag remove the
                            // callbacks.
                            if (!stopSliding) {
                                stopSliding = true;
                                handler.removeCallbacks(animateViewPager);
                            }
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP: {

                        // The old callback is removed from the old handler before runnable()
                        // replaces both, so no orphaned chain keeps running.
                        if (items != null && items.size() != 0) {
                            stopSliding = false;
                            handler.removeCallbacks(animateViewPager);
                            runnable(items.size());
                            handler.postDelayed(animateViewPager, 5000);
                        }
                    }

                }

                return false;
            }

        });
        ViewCompat.setNestedScrollingEnabled(mViewPager, false);
    }

    // init gridview
    private void setUpGridView() {
        if (gridView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();

        // For more than two images the height is ceil(n/3) rows of 2/7 of the screen width each.
        // For example, a width of 1080 with 7 images gives 3 rows and 1080*3*2/7 = 925 pixels. Two
        // images use wrap_content, and a single image keeps the layout's height.
        if (items.size() > 2) {
            if (items.size() % 3 != 0)
                layoutParams.height = metrics.widthPixels * (items.size() / 3 + 1) * 2 / 7;
            else
                layoutParams.height = metrics.widthPixels * (items.size() / 3) * 2 / 7;
            gridView.setLayoutParams(layoutParams);
        } else if (items.size() == 2) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            gridView.setLayoutParams(layoutParams);
        }
        // The grid starts hidden and becomes visible only through imgDeleteClicked.
        gridView.setVisibility(View.GONE);
        gridView.requestLayout();
        gridView.refreshDrawableState();
        try {
            gridViewAnswerAdapter = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        gridViewAnswerAdapter = new GridViewAnswerAdapter(getContext(), items, items.size(), metrics, gridView);
        // One or two images get that many columns, and more images get three, which matches the
        // row count used for the height.
        if (items.size() == 1 || items.size() == 2) {
            gridView.setNumColumns(items.size());
        } else
            gridView.setNumColumns(3);
        gridView.setAdapter(gridViewAnswerAdapter);
        gridViewAnswerAdapter.notifyDataSetChanged();


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Opening an image replaces the grid with the detail view. A grid with one image
                // does nothing on click.
                if (items.size() > 1) {
                    gridView.setVisibility(View.GONE);
                    rlImgDetail.setVisibility(VISIBLE);
                    AppUtils.loadImageToImageView(mContext, imgDetail, items.get(position), false);
                }
            }
        });
        ViewCompat.setNestedScrollingEnabled(gridView, false);

    }

    //info img url
    private void addImageUrls(Bundle args, String imgCams) {
        // A non-empty "images" list in the bundle wins. Otherwise a non-blank imgCams string is
        // split. If neither applies, lstImgPaths stays the empty list set in the constructor.
        if (args != null && args.getStringArrayList("images") != null && args.getStringArrayList("images").size() > 0) {
            lstImgPaths = args.getStringArrayList("images");
        } else {
            if (imgCams != null && imgCams.trim().length() > 0)
                lstImgPaths = StringHelper.convertStringToListByStringTokenizer(imgCams, ";|;");
        }

        // The tip is shown unless the bundle sets hideTextTip to true, and a null bundle shows it.
        if (args != null && args.getBoolean("hideTextTip")) {
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.VISIBLE);
        }

        LinkedHashMap<String, String> test = new LinkedHashMap<>();
        int num = lstImgPaths.size();
        items = new ArrayList<>();


        for (int i = 0; i < num; i++) {
            test.put("Pic " + Integer.toString(i + 1), lstImgPaths.get(i));
            items.add(lstImgPaths.get(i));
        }

        intNumImgs = num;
    }

    /**
     * Closes the detail view and shows the grid again.
     */
    @OnClick(R.id.imgDelete)
    public void imgDeleteClicked() {
        rlImgDetail.setVisibility(View.GONE);
        gridView.setVisibility(VISIBLE);
    }

    //handle view pager auto sliding
    boolean stopSliding = false;

    /**
     * On the last page it jumps to page 0 without animation, and on any other page it
     * smooth-scrolls forward. With size 3 the order runs 0, 1, 2, 0. It reposts only while
     * stopSliding is false, so setting that flag ends the chain at its next tick.
     */
    public void runnable(final int size) {
        handler = new Handler();
        animateViewPager = () -> {
            if (!stopSliding) {
                if (mViewPager.getCurrentItem() == size - 1) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.animate();
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                }
                handler.postDelayed(animateViewPager, 5000);
            }
        };
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The caption follows every scroll callback's position, so it changes while a swipe is
            // still in progress.
            if (items != null)
                imgNameTxt.setText("pic " + (position + 1) + "/" + items.size());
        }

        @Override
        public void onPageSelected(int position) {
            // Forwards the selected page to the listener set through setPageSelectedListener, if
            // there is one.
            if (listener != null)
                listener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }


    }

    public void setPageSelectedListener(PageSelectedListener listener) {
        this.listener = listener;

    }

    /**
     * The inflated layout that callers add to their screen.
     */
    public View getView() {
        return view;
    }
}
