package com.garrolin.appread.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.garrolin.appread.R;
import com.garrolin.appread.component.seekbar.FontSeekBar;
import com.garrolin.appread.component.seekbar.LightSeekBar;
import com.garrolin.appread.component.seekbar.ParaSeekBar;
import com.garrolin.appread.component.seekbar.StyleSeekBar;
import com.garrolin.appread.component.seekbar.VoiceSeekBar;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.reading.PageStyle;
import com.garrolin.appread.ui.adapter.ReadAdapter;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.appread.ui.presenter.ReadingPresenter;
import com.garrolin.libbase.base.activity.BasePresenterActivity;

/**
 * Reading screen, opened through the ARouter path "/read/read"; other modules reach it by that
 * path string, so renaming the path breaks every caller that navigates here.
 */
@Route(path = "/read/read")
public class ReadingActivity extends BasePresenterActivity<ReadingPresenter> implements ReadingContract.IView {
    @BindView(R.id.rl_scroll)
    RelativeLayout rlScroll;
    @BindView(R.id.ll_rest_content)
    LinearLayout llRestContent;

    @BindView(R.id.tv_rest_title)
    TextView tvRestTitle;
    @BindView(R.id.tv_rest_desc)
    TextView tvRestDesc;

    @BindView(R.id.tv_rest_ad)
    TextView tvRestAd;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;

    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    @BindView(R.id.pb_font)
    FontSeekBar pbFont;

    @BindView(6456)
    StyleSeekBar pbChapter;

    @BindView(R.id.pb_light)
    LightSeekBar pbLight;

    @BindView(R.id.pb_para)
    ParaSeekBar pbPara;

    @BindView(R.id.pb_listen)
    VoiceSeekBar pbListen;

    @BindView(R.id.iv_chapter_pre)
    ImageView ivChapterPre;

    @BindView(R.id.iv_chapter_next)
    ImageView ivChapterNext;

    @BindView(R.id.ll_light)
    LinearLayout llLight;

    @BindView(6314)
    LinearLayout llMore;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_shelf)
    TextView tvShelf;

    @BindView(R.id.tv_follow)
    TextView tvFollow;

    @BindView(R.id.iv_more_select)
    ImageView ivMoreSelect;

    @BindView(R.id.tv_more)
    TextView tvMore;

    @BindView(R.id.ll_listen)
    LinearLayout llListen;

    @BindView(R.id.iv_listen)
    ImageView ivListen;

    @BindView(R.id.ll_page)
    LinearLayout llPage;

    @BindView(6894)
    TextView tvPage;

    @BindView(R.id.iv_recycler)
    ImageView ivRecycler;

    @BindView(R.id.tv_page_select)
    TextView tvPageSelect;

    @BindView(R.id.iv_page_select)
    ImageView ivPageSelect;

    @BindView(R.id.iv_option)
    ImageView ivOption;

    @BindView(R.id.iv_reward)
    ImageView ivReward;

    @BindView(R.id.iv_recommend)
    ImageView ivRecommend;

    @BindView(R.id.iv_download)
    ImageView ivDownload;

    @BindView(R.id.tv_segment)
    TextView tvSegment;

    @BindView(R.id.tv_segment_select)
    TextView tvSegmentSelect;

    @BindView(R.id.iv_segment_select)
    ImageView ivSegmentSelect;

    @BindView(R.id.ll_segment)
    LinearLayout llSegment;

    @BindView(R.id.tv_voice)
    TextView tvVoice;

    @BindView(R.id.tv_voice_select)
    TextView tvVoiceSelect;

    @BindView(R.id.iv_voice_select)
    ImageView ivVoiceSelect;

    @BindView(R.id.ll_voice)
    LinearLayout llVoice;

    @BindView(R.id.tv_emotion)
    TextView tvEmotion;

    @BindView(R.id.tv_emotion_select)
    TextView tvEmotionSelect;

    @BindView(R.id.iv_emotion_select)
    ImageView ivEmotionSelect;

    @BindView(R.id.ll_emotion)
    LinearLayout llEmotion;

    @BindView(R.id.tv_catalog)
    TextView tvCatalog;

    @BindView(R.id.iv_catalog)
    ImageView ivCatalog;

    @BindView(R.id.tv_progress)
    TextView tvProgress;

    @BindView(R.id.iv_progress)
    ImageView ivProgress;

    @BindView(R.id.tv_light)
    TextView tvLight;

    @BindView(R.id.iv_light)
    ImageView ivLight;

    @BindView(R.id.tv_setting)
    TextView tvSetting;

    @BindView(R.id.iv_setting)
    ImageView ivSetting;

    @BindView(R.id.tv_tip)
    TextView tvTip;

    @BindView(R.id.ll_count)
    RelativeLayout llCount;
    @BindView(R.id.tv_count)
    TextView tvCount;

    @BindView(R.id.iv_listen_count)
    ImageView ivListenCount;
    @BindView(R.id.tv_auto_next)
    TextView tvAutoNext;
    @BindView(R.id.iv_auto_next)
    ImageView ivAutoNext;
    @BindView(R.id.tv_auto_new)
    TextView tvAutoNew;
    @BindView(R.id.iv_auto_new)
    ImageView ivAutoNew;
    @BindView(R.id.tv_scroll_chapter)
    TextView tvScrollChapter;

    /**
     * Set elsewhere once the adapter is on the page list; applyPageStyle only refreshes the list
     * while this is true.
     */
    private boolean adapterAttached;
    private ReadAdapter readAdapter;
    /**
     * Holds a color resource id, not a resolved ARGB value. It stays 0 until applyPageStyle first
     * runs, so nothing may pass it to a resource lookup before then.
     */
    private int defaultNavColor = 0;

    // Applies the given page style to the toolbars, icons, seek bars, rest panel and system bars.
    public void applyPageStyle(PageStyle pageStyle) {
        // The mode is read before any view changes and decides the system bar colors at the end of
        // this method. pageStyle must not be null: the getter on the next line would throw before
        // anything is styled.
        int mode = ReadConfigManager.getInstance().getMode();
        // Kept as a resource id because the bar and window calls below take resource ids. It has
        // to be assigned before those calls, which read the field rather than the parameter.
        defaultNavColor = pageStyle.getToolColor();
        rlTop.setBackgroundColor(ContextCompat.getColor(this, pageStyle.getToolColor()));
        llLight.setBackgroundColor(ContextCompat.getColor(this, pageStyle.getToolColor()));
        llBottom.setBackgroundColor(ContextCompat.getColor(this, pageStyle.getToolColor()));
        llListen.setBackgroundColor(ContextCompat.getColor(this, pageStyle.getToolColor()));
        rlScroll.setBackgroundColor(ContextCompat.getColor(this, pageStyle.getBgColor()));
        ivBack.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivListen.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivReward.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivRecommend.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivDownload.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivOption.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));

        tvScrollChapter.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvPageSelect.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvAutoNext.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvAutoNew.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvPage.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvPageSelect.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvSegment.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvVoice.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvEmotion.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvSegmentSelect.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvVoiceSelect.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvTip.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvEmotionSelect.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvMore.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvCatalog.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvProgress.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvLight.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvSetting.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivCatalog.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivProgress.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivLight.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivSetting.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        pbFont.setColor(pageStyle);
        pbChapter.setColor(pageStyle);
        pbLight.setColor(pageStyle);
        pbPara.setColor(pageStyle);
        pbListen.setColor(pageStyle);
        // The background color resource is passed as an image resource; the platform loads a color
        // resource as a solid drawable, so the image fills with the page color.
        ivRecycler.setImageResource(pageStyle.getBgColor());
        // Rows are redrawn only when the adapter is attached and has data. Otherwise there is
        // nothing to repaint, and items bound later read the current style anyway.
        if (adapterAttached && readAdapter != null && !readAdapter.getData().isEmpty()) {
            readAdapter.notifyDataSetChanged();
        }

        // Day defaults for the rest panel are written first, before the switch, and only BG_NIGHT
        // overrides them. This clears a night panel left by a previous call, so these lines must
        // stay ahead of the switch.
        llRestContent.setBackgroundResource(R.drawable.bg_white_8_day);
        tvRestTitle.setTextColor(ContextCompat.getColor(this, R.color.text_title));
        tvRestDesc.setTextColor(ContextCompat.getColor(this, R.color.text_777));
        tvRestAd.setBackgroundResource(R.drawable.bg_style_gradient_18_day);
        tvRestAd.setTextColor(ContextCompat.getColor(this, R.color.text_white));

        // Cleared on every call and set to true only in the BG_NIGHT branch, so leaving night mode
        // needs no extra step. For a style with no case below, the flag stays false and the panel
        // stays in day colors. The shelf, arrows, selectors and count views then keep whatever the
        // previous style set.
        ReadConfigManager.getInstance().setNightMode(false);
        switch (pageStyle) {
            // Each branch sets the same group of views: shelf, chapter arrows, follow button, auto
            // switches, option pills, their arrows and the listen count. Adding a style means
            // filling every one of them, or views carry over the look of the previous style.
            case BG_WHITE:
                tvShelf.setBackgroundResource(R.drawable.bg_read_add_shelf_white);
                ivChapterPre.setImageResource(R.drawable.read_arrow_pre_white);
                ivChapterNext.setImageResource(R.drawable.read_arrow_next_white);
                tvFollow.setTextColor(ContextCompat.getColorStateList(this, R.color.read_follow_text_white_selector));
                tvFollow.setBackgroundResource(R.drawable.read_button_follow_selector_white);
                ivAutoNext.setImageResource(R.drawable.read_switch_white_selector);
                ivAutoNew.setImageResource(R.drawable.read_switch_white_selector);
                llPage.setBackgroundResource(R.drawable.read_subscribe_button_white_20);
                llSegment.setBackgroundResource(R.drawable.read_subscribe_button_white_20);
                llVoice.setBackgroundResource(R.drawable.read_subscribe_button_white_20);
                llEmotion.setBackgroundResource(R.drawable.read_subscribe_button_white_20);
                llMore.setBackgroundResource(R.drawable.read_subscribe_button_white_20);
                // The white and night styles use the shared icon_arrow drawables; green and yellow
                // use the read_subscribe_arrow set.
                ivSegmentSelect.setImageResource(R.drawable.icon_arrow_white);
                ivVoiceSelect.setImageResource(R.drawable.icon_arrow_white);
                ivEmotionSelect.setImageResource(R.drawable.icon_arrow_white);
                ivPageSelect.setImageResource(R.drawable.icon_arrow_white);
                ivMoreSelect.setImageResource(R.drawable.icon_arrow_white);
                llCount.setBackgroundResource(R.drawable.read_speaker_white);
                tvCount.setTextColor(ContextCompat.getColorStateList(this, R.color.read_speaker_white));
                ivListenCount.setColorFilter(ContextCompat.getColor(this, R.color.read_color_progress_white));
                break;
            case BG_GREEN:
                tvShelf.setBackgroundResource(R.drawable.bg_read_add_shelf_green);
                ivChapterPre.setImageResource(R.drawable.read_arrow_pre_green);
                ivChapterNext.setImageResource(R.drawable.read_arrow_next_green);
                tvFollow.setTextColor(ContextCompat.getColorStateList(this, R.color.read_follow_text_green_selector));
                tvFollow.setBackgroundResource(R.drawable.read_button_follow_selector_green);
                ivAutoNext.setImageResource(R.drawable.read_switch_green_selector);
                ivAutoNew.setImageResource(R.drawable.read_switch_green_selector);
                llPage.setBackgroundResource(R.drawable.read_subscribe_button_green_20);
                llSegment.setBackgroundResource(R.drawable.read_subscribe_button_green_20);
                llVoice.setBackgroundResource(R.drawable.read_subscribe_button_green_20);
                llEmotion.setBackgroundResource(R.drawable.read_subscribe_button_green_20);
                llMore.setBackgroundResource(R.drawable.read_subscribe_button_green_20);
                ivSegmentSelect.setImageResource(R.drawable.read_subscribe_arrow_green);
                ivVoiceSelect.setImageResource(R.drawable.read_subscribe_arrow_green);
                ivEmotionSelect.setImageResource(R.drawable.read_subscribe_arrow_green);
                ivPageSelect.setImageResource(R.drawable.read_subscribe_arrow_green);
                ivMoreSelect.setImageResource(R.drawable.read_subscribe_arrow_green);
                llCount.setBackgroundResource(R.drawable.read_speaker_green);
                tvCount.setTextColor(ContextCompat.getColorStateList(this, R.color.read_speaker_green));
                ivListenCount.setColorFilter(ContextCompat.getColor(this, R.color.read_color_progress_green));
                break;
            case BG_YELLOW:
                tvShelf.setBackgroundResource(R.drawable.bg_read_add_shelf_yellow);
                ivChapterPre.setImageResource(R.drawable.read_arrow_pre_yellow);
                ivChapterNext.setImageResource(R.drawable.read_arrow_next_yellow);
                tvFollow.setTextColor(ContextCompat.getColorStateList(this, R.color.read_follow_text_yellow_selector));
                tvFollow.setBackgroundResource(R.drawable.read_button_follow_selector_yellow);
                ivAutoNext.setImageResource(R.drawable.read_switch_yellow_selector);
                ivAutoNew.setImageResource(R.drawable.read_switch_yellow_selector);
                llPage.setBackgroundResource(R.drawable.read_subscribe_button_yellow_20);
                llSegment.setBackgroundResource(R.drawable.read_subscribe_button_yellow_20);
                llVoice.setBackgroundResource(R.drawable.read_subscribe_button_yellow_20);
                llEmotion.setBackgroundResource(R.drawable.read_subscribe_button_yellow_20);
                llMore.setBackgroundResource(R.drawable.read_subscribe_button_yellow_20);
                ivSegmentSelect.setImageResource(R.drawable.read_subscribe_arrow_yellow);
                ivVoiceSelect.setImageResource(R.drawable.read_subscribe_arrow_yellow);
                ivEmotionSelect.setImageResource(R.drawable.read_subscribe_arrow_yellow);
                ivPageSelect.setImageResource(R.drawable.read_subscribe_arrow_yellow);
                ivMoreSelect.setImageResource(R.drawable.read_subscribe_arrow_yellow);
                llCount.setBackgroundResource(R.drawable.read_speaker_yellow);
                tvCount.setTextColor(ContextCompat.getColorStateList(this, R.color.read_speaker_yellow));
                ivListenCount.setColorFilter(ContextCompat.getColor(this, R.color.read_color_progress_yellow));
                break;
            case BG_NIGHT:
                tvShelf.setBackgroundResource(R.drawable.bg_read_add_shelf_night);
                ivChapterPre.setImageResource(R.drawable.read_arrow_pre_night);
                ivChapterNext.setImageResource(R.drawable.read_arrow_next_night);
                tvFollow.setTextColor(ContextCompat.getColorStateList(this, R.color.read_follow_text_night_selector));
                tvFollow.setBackgroundResource(R.drawable.read_button_follow_selector_night);
                ivAutoNext.setImageResource(R.drawable.read_switch_night_selector);
                ivAutoNew.setImageResource(R.drawable.read_switch_night_selector);
                llPage.setBackgroundResource(R.drawable.read_subscribe_button_night_20);
                llSegment.setBackgroundResource(R.drawable.read_subscribe_button_night_20);
                llVoice.setBackgroundResource(R.drawable.read_subscribe_button_night_20);
                llEmotion.setBackgroundResource(R.drawable.read_subscribe_button_night_20);
                llMore.setBackgroundResource(R.drawable.read_subscribe_button_night_20);
                ivSegmentSelect.setImageResource(R.drawable.icon_arrow_night);
                ivVoiceSelect.setImageResource(R.drawable.icon_arrow_night);
                ivEmotionSelect.setImageResource(R.drawable.icon_arrow_night);
                ivPageSelect.setImageResource(R.drawable.icon_arrow_night);
                ivMoreSelect.setImageResource(R.drawable.icon_arrow_night);

                // Apart from BG_NIGHT, no branch changes the night flag or the rest panel, so the
                // defaults written before the switch apply to every other style.
                ReadConfigManager.getInstance().setNightMode(true);
                llRestContent.setBackgroundResource(R.drawable.bg_white_8_night);
                tvRestTitle.setTextColor(ContextCompat.getColor(this, R.color.text_title_night));
                tvRestDesc.setTextColor(ContextCompat.getColor(this, R.color.text_888));
                tvRestAd.setBackgroundResource(R.drawable.bg_style_gradient_18_night);
                tvRestAd.setTextColor(ContextCompat.getColor(this, R.color.text_style_white_night));
                llCount.setBackgroundResource(R.drawable.read_speaker_night);
                tvCount.setTextColor(ContextCompat.getColorStateList(this, R.color.read_speaker_night));
                ivListenCount.setColorFilter(ContextCompat.getColor(this, R.color.read_color_progress_night));
                break;
        }
        // Dark status bar icons are used for every style except BG_NIGHT, so icons stay readable
        // on the lighter toolbars. Mode 2 paints both bars black. Mode 1 gives only the status bar
        // the toolbar color and keeps the navigation bar black. Any other mode gives both bars the
        // toolbar color.
        if (mode == 2) {
            ImmersionBar.with(this)
                    .statusBarColor(R.color.black)
                    .statusBarDarkFont(pageStyle != PageStyle.BG_NIGHT)
                    .navigationBarColor(R.color.black)
                    .init();
        } else if (mode == 1) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(pageStyle != PageStyle.BG_NIGHT)
                    .statusBarColor(defaultNavColor)
                    .navigationBarColor(R.color.black)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .statusBarDarkFont(pageStyle != PageStyle.BG_NIGHT)
                    .statusBarColor(defaultNavColor)
                    .navigationBarColor(defaultNavColor)
                    .init();
        }
        // The window background gets the same toolbar color resource, so any area not covered by
        // the content matches the bars instead of showing the theme default.
        getWindow().setBackgroundDrawableResource(defaultNavColor);
    }

}
