/*
 * Full-screen image pager. start puts an image list and a start position into an Intent aimed at
 * BaseActivity, and requestPresenterData reads them back from the fragment arguments. setupViews
 * binds the adapter to the pictures list, and requestPresenterData fills that same list and jumps
 * to the start page. requestPresenterData therefore relies on setupViews having run first.
 * loadData then refreshes the counter and the adapter. Each page change rewrites the index text.
 */
package app.ui.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.nordanix.NordaNixImage;
import app.resources.ids.StringDecryptor;
import app.ui.base.fragment.LoadingToolbarFragment;
import ui.nav.ActivityNavigator;
import app.ui.viewer.PhotoPagerAdapter;

public class PictureFragment extends LoadingToolbarFragment implements ViewPager.OnPageChangeListener, PhotoPagerAdapter.PagerCallback {

    private ViewPager viewPager;
    private TextView indexText;
    private PhotoPagerAdapter pictureAdapter;

    /**
     * The adapter holds this same list. Filling it later and notifying the adapter shows the
     * images without building a new adapter.
     */
    private List<NordaNixImage> pictures = new ArrayList<>();
    private int currentPosition;

    @Override
    public void onClose() {
        finishActivitySafely();
    }

    @Override
    public void loadData() {
        super.loadData();
        updateIndex(currentPosition);
        pictureAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture;
    }

    @Override
    public String getPageName() {
        return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public void requestPresenterData() {
        super.requestPresenterData();
        Bundle args = getArguments();
        // The list comes back as a Serializable because start stores an ArrayList, so the cast is
        // unchecked. A missing list leaves pictures empty.
        @SuppressWarnings("unchecked")
        List<NordaNixImage> list = (List<NordaNixImage>) args.getSerializable(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        if (list != null) {
            pictures.addAll(list);
        }
        // The start position defaults to 0 when no position was supplied.
        currentPosition = args.getInt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void setupViews(LayoutInflater inflater, View rootView) {
        super.setupViews(inflater, rootView);
        viewPager = rootView.findViewById(R.id.layout_viewpager);
        indexText = rootView.findViewById(R.id.fragment_picture_index);
        pictureAdapter = new PhotoPagerAdapter(hostActivity, pictures, this);
        viewPager.setAdapter(pictureAdapter);
        viewPager.setOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        updateIndex(position);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onPhotoTap() {

    }


    @Override
    public void onLongPress(int position) {

    }

    /**
     * The position is saved so that loadData redraws the same index. The format gets a one-based
     * position and the total: position 2 of 5 images passes 3 and 5.
     */
    private void updateIndex(int position) {
        currentPosition = position;
        indexText.setText(String.format(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), position + 1, pictures.size()));
    }

    /**
     * The images parameter is an ArrayList so it can go through putExtra as a Serializable. The
     * extras are stored under decrypted keys.
     */
    public static void start(Context context, ArrayList<NordaNixImage> images, int position) {
        Intent intent = new Intent();
        intent.setClass(context, BaseActivity.class);
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), images);
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), position);
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false);
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0);
        ActivityNavigator.startActivity(context, PictureFragment.class, intent);
    }
}
