/*
 * Shows the images of the current directory in a swipeable pager and lets the user pick or unpick
 * each one up to a maximum. requestUserInfo loads the image list and the intent extras, then fills
 * the pager. onPageSelected keeps currentPosition, the title and the pick icon in step with the
 * visible page. Tapping choose_img runs registerLoginReceiver, which flips the current image's
 * isPicked and updates selectedPaths, selectedCount and the finish button. Tapping finish returns
 * selectedPaths as the result under "pick_data".
 */
package com.galbeto.tauna.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbeto.tauna.R;
import com.galbeto.tauna.adapter.SelectPhotosViewPagerAdapter;
import com.galbeto.tauna.api.entity.SingleImageInfo;
import com.galbeto.tauna.base.BaseActivity;
import com.galbeto.tauna.config.Constants;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.util.ActivityUtilKt;
import com.galbeto.tauna.util.DoduoCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览大图
 */
public class SelectPhotosLargeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Shows the 1-based position over the total, such as "3/12".
     */
    @BindView(com.easemob.chat.R.id.title_text)
    TextView titleText;
    @BindView(R.id.finish_btn)
    Button finishBtn;
    @BindView(R.id.view_pager)
    public ViewPager viewPager;
    @BindView(R.id.choose_img)
    ImageView chooseImg;
    private SelectPhotosViewPagerAdapter pagerAdapter;
    /**
     * Taken from the intent, 9 when absent.
     */
    private int maxSelectCount;
    /**
     * Index into imageInfos and into the pager.
     */
    private int currentPosition;
    /**
     * Paths picked so far, sent back under "pick_data" on finish.
     */
    private ArrayList<String> selectedPaths;
    // number of images that may still be picked
    private int selectedCount;
    /**
     * Picks change isPicked on these SingleImageInfo objects in place, and the pager adapter is
     * given the same objects.
     */
    private List<SingleImageInfo> imageInfos;
    /**
     * Set to true only in the finish branch and returned as "isFinish".
     */
    private boolean finished = false;

    /**
     * Returns false instead of throwing when the list is empty or index is at or past its end.
     */
    private boolean isImagePicked(int index) {
        boolean picked = false;
        if (DoduoCommonUtil.requireInstance().isListNotEmpty(imageInfos)) {
            if (imageInfos.size() > index) {
                picked = imageInfos.get(index).isPicked;
            }
        }
        return picked;
    }

    /**
     * No bounds check; callers pass currentPosition.
     */
    private String getImagePath(int index) {
        return imageInfos.get(index).path;
    }

    private void toggleImagePicked(int index) {
        imageInfos.get(index).isPicked = !imageInfos.get(index).isPicked;
    }

    /**
     * Enables finish only if something is already picked. With max 9 and selectedCount 7, the
     * label is formatted with (2, 9). Otherwise the button keeps its layout state.
     */
    private void initView() {
        if (selectedCount < maxSelectCount) {
            finishBtn.setEnabled(true);
            finishBtn.setText(String.format(getString(R.string.choose_pic_finish_with_num), (maxSelectCount - selectedCount), maxSelectCount));
        }
    }

    /**
     * Flips first, then reads the new state. If the image became picked but selectedCount is 0 or
     * less, it flips back and shows the limit message. Example with max 9: selectedCount 9 → pick
     * → 8, which equals 9 − 1, so finish is enabled and labelled (1, 9). Unpicking back to 9
     * disables it and shows plain "complete".
     */
    private void registerLoginReceiver() {
        toggleImagePicked(currentPosition);
        if (isImagePicked(currentPosition)) {
            if (selectedCount <= 0) {
                toggleImagePicked(currentPosition);
                showShortMessage(String.format(getString(R.string.choose_pic_num_out_of_index), maxSelectCount));
                return;
            }
            selectedPaths.add(getImagePath(currentPosition));
            selectedCount--;
            chooseImg.setBackgroundResource(R.drawable.image_choose);
            if (selectedCount == maxSelectCount - 1) {
                finishBtn.setEnabled(true);
            }
            finishBtn.setText(String.format(getString(R.string.choose_pic_finish_with_num), (maxSelectCount - selectedCount), maxSelectCount));
        } else {
            // List.remove(Object) removes the first equal path string.
            selectedPaths.remove(getImagePath(currentPosition));
            selectedCount++;
            chooseImg.setBackgroundResource(R.drawable.image_not_chose);
            if (selectedCount == maxSelectCount) {
                finishBtn.setEnabled(false);
                finishBtn.setText(getString(R.string.complete));
            } else {
                finishBtn.setText(String.format(getString(R.string.choose_pic_finish_with_num), (maxSelectCount - selectedCount), maxSelectCount));
            }
        }
    }

    /**
     * Total image count, used as the title's denominator.
     */
    private int initLoginReceiver() {
        return imageInfos.size();
    }

    /**
     * Must run after binding because it writes to the title, the icon and the pager.
     */
    private void requestUserInfo() {
        imageInfos = SharedPreferencesManager.getInstance().getCurrentDirectoryImageList();
        if (imageInfos == null) imageInfos = new ArrayList<>();
        // Unchecked cast; an extra of another Serializable type throws ClassCastException here.
        selectedPaths = (ArrayList<String>) getIntent().getSerializableExtra(Constants.instance.getSelectedPathsKey());
        if (selectedPaths == null) selectedPaths = new ArrayList<>();
        currentPosition = getIntent().getIntExtra(Constants.instance.getCurrentPositionKey(), 0);
        // Defaults to 0 when absent, which leaves no picks available: the first pick is reverted
        // with the limit message.
        selectedCount = getIntent().getIntExtra(Constants.instance.getSelectCountKey(), 0);
        maxSelectCount = getIntent().getIntExtra(Constants.instance.getMaxSelectCountKey(), 9);
        // currentPosition 0 of 12 images gives "1/12"; a null image list shows "1/0".
        titleText.setText((currentPosition + 1) + "/" + initLoginReceiver());
        if (isImagePicked(currentPosition)) {
            chooseImg.setBackgroundResource(R.drawable.image_choose);
        } else {
            chooseImg.setBackgroundResource(R.drawable.image_not_chose);
        }
        pagerAdapter = new SelectPhotosViewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        if (pagerAdapter.getImages() != null) pagerAdapter.getImages().clear();
        // The adapter receives the same SingleImageInfo objects, and notifyDataSetChanged makes
        // the pager redraw after the fill.
        pagerAdapter.getImages().addAll(imageInfos);
        pagerAdapter.notifyDataSetChanged();
        // Removed again in onDestroy.
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * back_img leaves without calling setResult, so the caller gets no "pick_data".
     */
    @OnClick({R.id.back_img, R.id.choose_img, R.id.finish_btn})
    void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                ActivityUtilKt.popViewSimple(this, true);
                break;
            case R.id.choose_img:
                registerLoginReceiver();
                break;
            case R.id.finish_btn:
                // Returns the picked paths and isFinish = true with RESULT_OK.
                Intent intent = new Intent();
                finished = true;
                intent.putExtra("pick_data", selectedPaths);
                intent.putExtra("isFinish", finished);
                setResult(Activity.RESULT_OK, intent);
                ActivityUtilKt.popViewSimple(this, true);
                break;
        }
    }

    @Override
    protected void initData() {
        // Views must be bound before requestUserInfo uses them, and initView needs the counts that
        // requestUserInfo loads.
        ButterKnife.bind(this);
        requestUserInfo();
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.select_photos_large_activity;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs popViewSimple after the default back handling, as the back_img tap does.
        ActivityUtilKt.popViewSimple(this, true);
    }

    @Override
    protected void onLogin() {

    }

    @Override
    protected void onLogout() {
    }

    @Override
    protected void onDestroy() {
        viewPager.removeOnPageChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Sets the icon from the new page's pick state, then updates currentPosition before the title
     * reads it.
     */
    @Override
    public void onPageSelected(int position) {
        if (isImagePicked(position)) {
            chooseImg.setBackgroundResource(R.drawable.image_choose);
        } else {
            chooseImg.setBackgroundResource(R.drawable.image_not_chose);
        }
        currentPosition = position;
        titleText.setText((currentPosition + 1) + "/" + initLoginReceiver());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
