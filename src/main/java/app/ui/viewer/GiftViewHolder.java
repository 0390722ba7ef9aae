/*
 * Binds one gift item to a RecyclerView row, filling the code button, date, name, description,
 * first preview image, image count and note, and hiding optional views whose data is missing.
 * Clicks on the code button and on the whole row are routed by the item's type to a clipboard
 * copy, a share, a web page or the gift detail screen. The type is matched case-insensitively
 * against StringDecryptor.decrypt results. Both listeners are set in bind and read this.bean at
 * click time.
 */
package app.ui.viewer;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.imageload.ImageLoader;
import app.nordanix.NordaNixInfo;
import app.core.base.tracking.IntentHelper;
import app.core.base.tracking.ShareHelper;
import app.core.base.tracking.TimeFormatter;
import app.analytics.AnalyticsEvents;
import app.resources.ids.StringDecryptor;
import app.client.core.base.holder.BaseViewHolder;
import app.download.store.DownloadStore;
import app.web.WebFragment;
import app.ui.gift.GiftDetailFragment;

public class GiftViewHolder extends BaseViewHolder<NordaNixInfo> {

    private View itemView;

    public GiftViewHolder(
            View itemView,
            RecyclerView.Adapter adapter
    ) {
        super(itemView, adapter);
        this.itemView = itemView;
    }

    private void onCopyClick(View v) {
        // Default-type items copy their code; all other types dispatch on nordanixType below.
        if (bean.isDefaultType()) {
            // When isLimitReached() returns true, the code is copied, a keyed event carrying the
            // code is logged and the store's count is incremented; when it returns false, only a
            // simple event is logged and the search dialog opens.
            if (DownloadStore.getInstance().isLimitReached()) {

                IntentHelper.copyTextToClipboard(context, this.bean.nordaNixCardCode, true);
                AnalyticsEvents.recordKeyedEvent(
                        StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
                        StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
                        this.bean.nordaNixCardCode);
                DownloadStore.getInstance().incrementCount();
            } else {
                AnalyticsEvents.recordSimpleEvent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
                        StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                App.showGotoSearchDialog(context);
            }
        } else {
            // The first matching type wins; a type that matches none of the three strings makes
            // the click do nothing.
            if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(this.bean.nordanixType)) {
                ShareHelper.shareUrl(context, this.bean.nordaNixCardCode);
            } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(this.bean.nordanixType)) {
                WebFragment.start(context, this.bean.nordaNixCardCode);
            } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(this.bean.nordanixType)) {
                GiftDetailFragment.start(context, this.bean.id);
            }
        }
    }

    private void onItemClick(View v) {
        // An empty or null type opens the detail screen, as do two named types; a type matching
        // none of the four strings is ignored.
        if (TextUtils.isEmpty(bean.nordanixType) ||
                StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(bean.nordanixType) ||
                StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(bean.nordanixType)) {
            GiftDetailFragment.start(context, this.bean.id);
        } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(bean.nordanixType)) {
            ShareHelper.shareUrl(context, this.bean.nordaNixCardCode);
        } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(bean.nordanixType)) {
            WebFragment.start(context, this.bean.nordaNixCardCode);
        }
    }

    @Override
    public void bind(
            NordaNixInfo info,
            int position
    ) {
        // Everything below reads this.bean rather than info, so it relies on super.bind having
        // stored the item.
        super.bind(info, position);
        //领取码
        TextView copyTv = itemView.findViewById(R.id.fragment_gift_item_copy);
        if (copyTv != null) {
            // The button reads as copy-code for default-type items and as review otherwise,
            // matching the branch onCopyClick takes.
            copyTv.setText(this.bean.isDefaultType() ? R.string.text_copy_code : R.string.text_review);
            copyTv.setOnClickListener(v -> onCopyClick(v));
        }

        TextView dateTv = itemView.findViewById(R.id.fragment_gift_item_date);
        if (dateTv != null) {
            String date = TimeFormatter.formatSmartTime(this.bean.updateTimeMillis);
            dateTv.setText(date);
        }
        TextView nameTv = itemView.findViewById(R.id.fragment_gift_item_reward);
        // This view is dereferenced without a null check, so every layout bound by this holder
        // must contain it.
        nameTv.setText(this.bean.nordaNixName);

        TextView descTv = itemView.findViewById(R.id.fragment_gift_item_desc);
        if (descTv != null) {
            if (!TextUtils.isEmpty(this.bean.nordaNixDescription)) {
                descTv.setText(this.bean.nordaNixDescription);
                descTv.setVisibility(View.VISIBLE);
            } else {
                descTv.setVisibility(View.GONE);
            }
        }
        //礼包图
        boolean hasImg = false;
        ImageView rewardImg = itemView.findViewById(R.id.fragment_gift_item_img);
        if (rewardImg != null) {
            // hasImg becomes true only when the image view exists and staticPics is non-empty; the
            // count and note below depend on it, so without the image view they stay hidden even
            // if pictures exist.
            if (this.bean.staticPics != null && this.bean.staticPics.size() > 0) {
                hasImg = true;
                String imgUrl = this.bean.staticPics.get(0).previewImageUrl;
                ImageLoader.displayImage(imgUrl, rewardImg, ImageLoader.getRoundedOptions(R.drawable.shape_white_round_10, 10));
                rewardImg.setVisibility(View.VISIBLE);
            } else {
                rewardImg.setVisibility(View.GONE);
            }
        }
        //礼包图个数
        TextView rewardImgNum = itemView.findViewById(R.id.fragment_gift_item_img_num);
        if (rewardImgNum != null) {
            if (hasImg) {
                // For example, three pictures show the first preview and pass 3 into text_img_num.
                rewardImgNum.setText(getString(R.string.text_img_num, this.bean.staticPics.size()));
                rewardImgNum.setVisibility(View.VISIBLE);
            } else {
                rewardImgNum.setVisibility(View.GONE);
            }
        }
        //礼包图备注
        TextView rewardImgTag = itemView.findViewById(R.id.fragment_gift_item_img_label);
        if (rewardImgTag != null) {
            // The note needs both non-empty text and a shown image.
            if (TextUtils.isEmpty(this.bean.nordaNixNote) || !hasImg) {
                rewardImgTag.setVisibility(View.GONE);
            } else {
                rewardImgTag.setText(this.bean.nordaNixNote);
                rewardImgTag.setVisibility(View.VISIBLE);
            }
        }

        itemView.setOnClickListener(v -> onItemClick(v));
    }
}
