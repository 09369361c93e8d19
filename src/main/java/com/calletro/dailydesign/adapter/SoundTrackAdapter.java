/*
 * Binds each VideoRechargeConfig to item_sound_track through BaseQuickAdapter's convert.
 */
package com.calletro.dailydesign.adapter;

import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.VideoRechargeConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Cells of the video (sound track) offers: name and price.
 */
public class SoundTrackAdapter extends BaseQuickAdapter<VideoRechargeConfig, BaseViewHolder> {

    public SoundTrackAdapter() {
        super(R.layout.item_sound_track);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoRechargeConfig item) {
        // The price is prefixed with "¥" by concatenation, so 9.9 shows "¥9.9".
        helper.setText(R.id.tv_sound_track_name, item.getName())
                .setText(R.id.tv_sound_track_price, "¥" + item.getPrice());
    }
}
