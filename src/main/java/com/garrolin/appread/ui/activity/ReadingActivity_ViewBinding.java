/*
 * Connects ReadingActivity's view fields and click handling to a layout, and undoes both, as a
 * ButterKnife Unbinder. The constructor looks up every view under source, casts it to the field's
 * type and stores it on the target. It then attaches one shared click listener, which forwards to
 * target.onClick, to each id in CLICK_IDS. unbind must be called exactly once; afterwards the
 * target holds no views, and the views hold no listener.
 */
package com.garrolin.appread.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrolin.appread.R;
import com.garrolin.appread.component.reading.PageView;
import com.garrolin.appread.component.seekbar.FontSeekBar;
import com.garrolin.appread.component.seekbar.LightSeekBar;
import com.garrolin.appread.component.seekbar.ParaSeekBar;
import com.garrolin.appread.component.seekbar.StyleSeekBar;
import com.garrolin.appread.component.seekbar.VoiceSeekBar;
import com.garrolin.libbase.widget.recycler.MyRecyclerView;
import com.garrolin.libservice.component.wife.LuckyFloating;

public class ReadingActivity_ViewBinding implements Unbinder {
  /**
   * Every id here gets the forwarding listener, so the activity's onClick must handle each listed
   * id. A new clickable view needs its id added here and its case added there.
   */
  private static final int[] CLICK_IDS = {
      R.id.ll_listen, R.id.ll_auto_next, R.id.ll_auto_new, R.id.ll_segment,
      R.id.ll_page, R.id.ll_setting_more, R.id.iv_listen_last, R.id.iv_listen_next,
      R.id.iv_listen_play, R.id.iv_listen, R.id.ll_close, R.id.iv_catalog,
      R.id.tv_catalog, R.id.iv_progress, R.id.tv_progress, R.id.iv_light,
      R.id.tv_light, R.id.iv_setting, R.id.tv_setting, R.id.iv_chapter_pre,
      R.id.iv_chapter_next, R.id.iv_back, R.id.iv_option, R.id.iv_recommend,
      R.id.iv_reward, R.id.iv_download, R.id.tv_follow, R.id.tv_shelf,
      R.id.ll_rest, R.id.tv_rest_ad, R.id.ll_count, R.id.ll_emotion,
      R.id.ll_voice
  };

  /**
   * Cleared by unbind, which also uses it as the marker that unbinding has already happened.
   */
  private ReadingActivity target;

  /**
   * Sized from CLICK_IDS, so slot i always holds the view for CLICK_IDS[i]; unbind uses the array
   * to detach each listener.
   */
  private final View[] clickViews = new View[CLICK_IDS.length];

  /**
   * Must run on the main thread before the activity touches any bound field. A missing id, or a
   * view of another class, makes the lookup throw, so layout and field types must agree.
   */
  @UiThread
  public ReadingActivity_ViewBinding(final ReadingActivity target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts the view to the given class. The description
    // string appears only in the exception message when that fails, naming the field.
    target.pbPara = Utils.findRequiredViewAsType(source, R.id.pb_para, "field 'pbPara'", ParaSeekBar.class);
    // viewFloating is a LuckyFloating from the libservice component package; binding only stores
    // the reference.
    target.viewFloating = Utils.findRequiredViewAsType(source, R.id.view_floating, "field 'viewFloating'", LuckyFloating.class);
    // ivBack, like several fields below, is also in CLICK_IDS, so it gets both the field reference
    // and the listener, through two separate lookups of the same id.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
    target.ivRecycler = Utils.findRequiredViewAsType(source, R.id.iv_recycler, "field 'ivRecycler'", ImageView.class);
    target.ivReward = Utils.findRequiredViewAsType(source, R.id.iv_reward, "field 'ivReward'", ImageView.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.llEmotion = Utils.findRequiredViewAsType(source, R.id.ll_emotion, "field 'llEmotion'", LinearLayout.class);
    target.tvChapter = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapter'", TextView.class);
    target.ivChapterPre = Utils.findRequiredViewAsType(source, R.id.iv_chapter_pre, "field 'ivChapterPre'", ImageView.class);
    target.ivChapterNext = Utils.findRequiredViewAsType(source, R.id.iv_chapter_next, "field 'ivChapterNext'", ImageView.class);
    // Each seek bar is bound as its own class: StyleSeekBar here, and FontSeekBar, LightSeekBar,
    // ParaSeekBar and VoiceSeekBar elsewhere. Changing one in the layout means changing the type
    // here too.
    target.pbChapter = Utils.findRequiredViewAsType(source, R.id.pb_chapter, "field 'pbChapter'", StyleSeekBar.class);
    target.pbFont = Utils.findRequiredViewAsType(source, R.id.pb_font, "field 'pbFont'", FontSeekBar.class);
    target.llChapter = Utils.findRequiredViewAsType(source, R.id.ll_chapter, "field 'llChapter'", LinearLayout.class);
    target.ivCatalog = Utils.findRequiredViewAsType(source, R.id.iv_catalog, "field 'ivCatalog'", ImageView.class);
    target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", TextView.class);
    target.ivListen = Utils.findRequiredViewAsType(source, R.id.iv_listen, "field 'ivListen'", ImageView.class);
    target.tvVoice = Utils.findRequiredViewAsType(source, R.id.tv_voice, "field 'tvVoice'", TextView.class);
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'ivDownload'", ImageView.class);
    target.ivOption = Utils.findRequiredViewAsType(source, R.id.iv_option, "field 'ivOption'", ImageView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.rlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBg'", RelativeLayout.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.rlRecycler = Utils.findRequiredViewAsType(source, R.id.rl_recycler, "field 'rlRecycler'", RelativeLayout.class);
    target.pbLight = Utils.findRequiredViewAsType(source, R.id.pb_light, "field 'pbLight'", LightSeekBar.class);
    target.ivLight = Utils.findRequiredViewAsType(source, R.id.iv_light, "field 'ivLight'", ImageView.class);
    // rvColors, like rvList below, must be a MyRecyclerView in the layout for the cast to succeed.
    target.rvColors = Utils.findRequiredViewAsType(source, R.id.rv_colors, "field 'rvColors'", MyRecyclerView.class);
    target.ivSegmentSelect = Utils.findRequiredViewAsType(source, R.id.iv_segment_select, "field 'ivSegmentSelect'", ImageView.class);
    target.tvSegmentSelect = Utils.findRequiredViewAsType(source, R.id.tv_segment_select, "field 'tvSegmentSelect'", TextView.class);
    target.tvSegment = Utils.findRequiredViewAsType(source, R.id.tv_segment, "field 'tvSegment'", TextView.class);
    // llSegment is both a field and a click id, as are llEmotion, llVoice, llPage, llListen and
    // llRest.
    target.llSegment = Utils.findRequiredViewAsType(source, R.id.ll_segment, "field 'llSegment'", LinearLayout.class);
    target.ivVoiceSelect = Utils.findRequiredViewAsType(source, R.id.iv_voice_select, "field 'ivVoiceSelect'", ImageView.class);
    target.tvVoiceSelect = Utils.findRequiredViewAsType(source, R.id.tv_voice_select, "field 'tvVoiceSelect'", TextView.class);
    target.llVoice = Utils.findRequiredViewAsType(source, R.id.ll_voice, "field 'llVoice'", LinearLayout.class);
    target.ivMoreSelect = Utils.findRequiredViewAsType(source, R.id.iv_more_select, "field 'ivMoreSelect'", ImageView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    // llMore is bound to ll_setting_more, not to an ll_more id; the same view is also in
    // CLICK_IDS.
    target.llMore = Utils.findRequiredViewAsType(source, R.id.ll_setting_more, "field 'llMore'", LinearLayout.class);
    target.ivAutoNext = Utils.findRequiredViewAsType(source, R.id.iv_auto_next, "field 'ivAutoNext'", ImageView.class);
    target.tvAutoNext = Utils.findRequiredViewAsType(source, R.id.tv_auto_next, "field 'tvAutoNext'", TextView.class);
    target.ivAutoNew = Utils.findRequiredViewAsType(source, R.id.iv_auto_new, "field 'ivAutoNew'", ImageView.class);
    target.tvAutoNew = Utils.findRequiredViewAsType(source, R.id.tv_auto_new, "field 'tvAutoNew'", TextView.class);
    target.ivPageSelect = Utils.findRequiredViewAsType(source, R.id.iv_page_select, "field 'ivPageSelect'", ImageView.class);
    target.tvPageSelect = Utils.findRequiredViewAsType(source, R.id.tv_page_select, "field 'tvPageSelect'", TextView.class);
    target.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
    target.llPage = Utils.findRequiredViewAsType(source, R.id.ll_page, "field 'llPage'", LinearLayout.class);
    target.ivEmotionSelect = Utils.findRequiredViewAsType(source, R.id.iv_emotion_select, "field 'ivEmotionSelect'", ImageView.class);
    target.tvEmotionSelect = Utils.findRequiredViewAsType(source, R.id.tv_emotion_select, "field 'tvEmotionSelect'", TextView.class);
    target.tvEmotion = Utils.findRequiredViewAsType(source, R.id.tv_emotion, "field 'tvEmotion'", TextView.class);
    target.rlScroll = Utils.findRequiredViewAsType(source, R.id.rl_scroll, "field 'rlScroll'", RelativeLayout.class);
    // rlScrollContent is cast to LinearLayout despite its prefix, so the layout's view must be a
    // LinearLayout.
    target.rlScrollContent = Utils.findRequiredViewAsType(source, R.id.rl_scroll_content, "field 'rlScrollContent'", LinearLayout.class);
    target.tvScrollChapter = Utils.findRequiredViewAsType(source, R.id.tv_scroll_chapter, "field 'tvScrollChapter'", TextView.class);
    target.tvScrollTime = Utils.findRequiredViewAsType(source, R.id.tv_scroll_time, "field 'tvScrollTime'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    // llSetting is ll_setting and gets no listener; the clickable settings row is ll_setting_more,
    // held as llMore.
    target.llSetting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
    target.tvLight = Utils.findRequiredViewAsType(source, R.id.tv_light, "field 'tvLight'", TextView.class);
    target.llLight = Utils.findRequiredViewAsType(source, R.id.ll_light, "field 'llLight'", LinearLayout.class);
    target.ivProgress = Utils.findRequiredViewAsType(source, R.id.iv_progress, "field 'ivProgress'", ImageView.class);
    target.llListen = Utils.findRequiredViewAsType(source, R.id.ll_listen, "field 'llListen'", LinearLayout.class);
    target.pbListen = Utils.findRequiredViewAsType(source, R.id.pb_listen, "field 'pbListen'", VoiceSeekBar.class);
    target.ivListenCount = Utils.findRequiredViewAsType(source, R.id.iv_listen_count, "field 'ivListenCount'", ImageView.class);
    // llCount is cast to RelativeLayout, and ll_count is also a click id.
    target.llCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'llCount'", RelativeLayout.class);
    target.ivListenClose = Utils.findRequiredViewAsType(source, R.id.iv_listen_close, "field 'ivListenClose'", ImageView.class);
    target.tvListenClose = Utils.findRequiredViewAsType(source, R.id.tv_listen_close, "field 'tvListenClose'", TextView.class);
    target.ivListenLast = Utils.findRequiredViewAsType(source, R.id.iv_listen_last, "field 'ivListenLast'", ImageView.class);
    target.ivListenPlay = Utils.findRequiredViewAsType(source, R.id.iv_listen_play, "field 'ivListenPlay'", ImageView.class);
    target.ivListenNext = Utils.findRequiredViewAsType(source, R.id.iv_listen_next, "field 'ivListenNext'", ImageView.class);
    // mPageView must be a PageView, or a subclass of it, in the layout for the cast to succeed.
    target.mPageView = Utils.findRequiredViewAsType(source, R.id.page_view, "field 'mPageView'", PageView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", MyRecyclerView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.rlPlat = Utils.findRequiredViewAsType(source, R.id.rl_plat, "field 'rlPlat'", RelativeLayout.class);
    // llSubscribe is bound but not listed in CLICK_IDS, so it gets no listener from this binding.
    target.llSubscribe = Utils.findRequiredViewAsType(source, R.id.ll_subscribe, "field 'llSubscribe'", LinearLayout.class);
    target.llRest = Utils.findRequiredViewAsType(source, R.id.ll_rest, "field 'llRest'", LinearLayout.class);
    target.llRestContent = Utils.findRequiredViewAsType(source, R.id.ll_rest_content, "field 'llRestContent'", LinearLayout.class);
    target.tvRestTitle = Utils.findRequiredViewAsType(source, R.id.tv_rest_title, "field 'tvRestTitle'", TextView.class);
    target.tvRestAd = Utils.findRequiredViewAsType(source, R.id.tv_rest_ad, "field 'tvRestAd'", TextView.class);
    target.tvRestDesc = Utils.findRequiredViewAsType(source, R.id.tv_rest_desc, "field 'tvRestDesc'", TextView.class);
    target.tvShelf = Utils.findRequiredViewAsType(source, R.id.tv_shelf, "field 'tvShelf'", TextView.class);

    // One listener serves all the click ids. As a DebouncingOnClickListener, it drops a click that
    // arrives before the main thread has handled the previous one, so a double tap does not call
    // onClick twice.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view through unchanged, so the activity's onClick tells the ids apart
        // from that view.
        target.onClick(p0);
      }
    };
    for (int i = 0; i < CLICK_IDS.length; i++) {
      // findRequiredView throws when an id from CLICK_IDS is absent, so every listed id must exist
      // in the layout.
      clickViews[i] = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
      clickViews[i].setOnClickListener(listener);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadingActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so a repeated unbind fails fast and this object stops keeping the activity
    // reachable.
    this.target = null;

    // Nulling every field lets the views be collected while the activity lives on. Any field added
    // to the constructor needs a matching line here.
    target.pbPara = null;
    target.viewFloating = null;
    target.ivBack = null;
    target.ivRecommend = null;
    target.ivRecycler = null;
    target.ivReward = null;
    target.tvFollow = null;
    target.rlTop = null;
    target.llEmotion = null;
    target.tvChapter = null;
    target.ivChapterPre = null;
    target.ivChapterNext = null;
    target.pbChapter = null;
    target.pbFont = null;
    target.llChapter = null;
    target.ivCatalog = null;
    target.tvCatalog = null;
    target.ivListen = null;
    target.tvVoice = null;
    target.ivDownload = null;
    target.ivOption = null;
    target.llBottom = null;
    target.rlBg = null;
    target.rlRight = null;
    target.rlRecycler = null;
    target.pbLight = null;
    target.ivLight = null;
    target.rvColors = null;
    target.ivSegmentSelect = null;
    target.tvSegmentSelect = null;
    target.tvSegment = null;
    target.llSegment = null;
    target.ivVoiceSelect = null;
    target.tvVoiceSelect = null;
    target.llVoice = null;
    target.ivMoreSelect = null;
    target.tvMore = null;
    target.llMore = null;
    target.ivAutoNext = null;
    target.tvAutoNext = null;
    target.ivAutoNew = null;
    target.tvAutoNew = null;
    target.ivPageSelect = null;
    target.tvPageSelect = null;
    target.tvPage = null;
    target.llPage = null;
    target.ivEmotionSelect = null;
    target.tvEmotionSelect = null;
    target.tvEmotion = null;
    target.rlScroll = null;
    target.rlScrollContent = null;
    target.tvScrollChapter = null;
    target.tvScrollTime = null;
    target.tvProgress = null;
    target.ivSetting = null;
    target.tvSetting = null;
    target.llSetting = null;
    target.tvLight = null;
    target.llLight = null;
    target.ivProgress = null;
    target.llListen = null;
    target.pbListen = null;
    target.ivListenCount = null;
    target.llCount = null;
    target.ivListenClose = null;
    target.tvListenClose = null;
    target.ivListenLast = null;
    target.ivListenPlay = null;
    target.ivListenNext = null;
    target.mPageView = null;
    target.rvList = null;
    target.tvCount = null;
    target.tvTip = null;
    target.rlPlat = null;
    target.llSubscribe = null;
    target.llRest = null;
    target.llRestContent = null;
    target.tvRestTitle = null;
    target.tvRestAd = null;
    target.tvRestDesc = null;
    target.tvShelf = null;

    // Detaching each listener removes the views' path back to the activity through the listener,
    // and the array slots are cleared as well.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
