/*
 * Turns a chapter's text into pages that fit the view, tracks which chapter and page are being
 * read, and draws a page with its header, footer, highlight and comment badges. Text enters
 * through the chapter objects, the chapter cache, or loadChapter. paginate lays it out and caches
 * the pages in ReadCacheManager under the chapter id plus a key built from the layout settings.
 * open and show make a list current, and next and prev move pagePos or open a neighbouring
 * chapter. Listeners hear of every change and are asked to fetch missing text. Nothing is laid out
 * until prepareDisplay gives a size; until then open only records its target in pendingTarget.
 */
package com.garrolin.appread.component.reading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.reading.Line;
import com.garrolin.appread.server.entity.reading.PageStyle;
import com.garrolin.appread.server.entity.reading.SegmentClick;
import com.garrolin.appread.server.entity.reading.SegmentMode;
import com.garrolin.appread.server.entity.reading.SegmentNum;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.libservice.helper.manager.ChapterCacheManager;
import com.garrolin.libservice.helper.manager.ReadCacheManager;
import com.garrolin.libservice.helper.manager.ReadRecordManager;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.read.ReadRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Lays a chapter's text out into pages, keeps the page being read and draws pages. */
public class PageLoader {
  /**
   * drawPage uses status to choose between the loading and the error text when there is no page.
   * LOADING also blocks next and prev.
   */
  private static final int LOADING = 0, FINISH = 1, ERROR = 2;
  /**
   * These are page targets for show. KEEP keeps the current pagePos. LAST is clamped to the final
   * page by the Math.min in show.
   */
  private static final int KEEP = -1, LAST = Integer.MAX_VALUE;
  /**
   * Both arrays are indexed by a configuration setting (0 to 4) and multiplied by the text size in
   * pixels. For example, a 54 px text with line spacing index 1 gets a gap of round(18.9) = 19 px.
   */
  private static final float[] LINE_FACTORS = {0.2f, 0.35f, 0.5f, 0.7f, 0.9f};
  private static final float[] PARA_FACTORS = {0.3f, 0.6f, 0.9f, 1.2f, 1.5f};
  /**
   * Prefixed to every body paragraph. Its length is subtracted again when line offsets are stored,
   * so offsets count from the paragraph's own start.
   */
  private static final String INDENT = "\u3000\u3000";
  /**
   * breakLine pulls these marks onto the end of the current line, even past the width limit, so no
   * line begins with one.
   */
  private static final String CLOSING = "，。！？；：、”’）》」…,.!?;:)";

  private final Context context;
  private final PageView pageView;
  private final String bookId;
  private final DisplayMetrics metrics;
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Comment counts are kept by chapter id so that pages laid out later still get them in paginate.
   */
  private final Map<Integer, ArrayList<SegmentNum>> segments = new HashMap<>();
  private List<Chapter> chapterList = new ArrayList<>();
  private boolean catalogueLoaded, firstLoaded, autoSubscribe;
  private Chapter chapter;
  private ArrayList<TxtPage> pages = new ArrayList<>();
  /**
   * pendingTarget is the page target waiting for a size or for text. restoreParagraph is the saved
   * paragraph to land on, or -1 for none, and the next show consumes it. reportedChapterId
   * prevents onChapterChange repeating for the same chapter.
   */
  private int pagePos, status = LOADING, pendingTarget, restoreParagraph = -1, reportedChapterId = -1;
  /**
   * All are pixels derived in readSettings, except textSp (sp) and the view size. A width of 0
   * means prepareDisplay has not run yet.
   */
  private int width, height, textSp, textSize, titleSize, lineGap, paraGap, marginH, marginTop, marginBottom, badgeWidth;
  private PageStyle style;
  private SegmentMode segmentMode;
  /**
   * Battery level in percent. It scales the width of the battery fill in the footer.
   */
  private int battery = 100;
  private String bookName;
  private NovelDetail detail;
  private OnChapterChangeListener chapterListener;
  private OnPageChangeListener pageListener;

  public interface OnChapterChangeListener {
    /** The chapter being read changed (or got its pages); index is the page shown. */
    void onChapterChange(Chapter chapter, int index);

    /** Turned past the last chapter of the book. */
    void onLastChapter();

    /** The chapter to show has no text yet: fetch it and hand it to loadChapter. */
    void requestChapters(Chapter chapter, boolean newMessage, boolean newDataCome);

    void preloadNext(Chapter next, int currentChapterNumber);

    void preloadPrev(Chapter prev, int currentChapterNumber);

    /** The last page of a chapter is shown and the chapter after it follows. */
    void onNextChapter(Chapter next, int currentChapterNumber);

    void onCategoryFinish(List<Chapter> chapters);

    void onFirstChapterLoaded();
  }

  public interface OnPageChangeListener {
    void onPageChange(int pos, Chapter chapter, TxtPage page);

    void onPageCountChange(int count);

    void onPageListChanged(List<TxtPage> pages, int chapterSort, String chapterName, int index);

    void onPageDraw(int pos, Chapter chapter, TxtPage page);

    void onPageContent(String content);
  }

  /** view may be null: the loader then only lays out and draws pages it is given. */
  public PageLoader(Context context, PageView view, String bookId, Chapter chapter) {
    this.context = context;
    this.pageView = view;
    this.bookId = bookId;
    this.chapter = chapter;
    metrics = context.getResources().getDisplayMetrics();
    if (chapter != null) chapterList.add(chapter);
    // The saved paragraph is used only when the record points at this same chapter.
    ReadRecord record = bookId == null ? null : ReadRecordManager.getInstance().getRecord(bookId);
    if (record != null && chapter != null && record.getChapterId() == chapter.getChapterId()) {
      restoreParagraph = record.getCommentIndex();
    }
    // textSp must be set before readSettings, which derives every text and gap size from it.
    textSp = ReadConfigManager.getInstance().getTextSize();
    readSettings();
    tipPaint.setTextSize(sp(12));
    titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
  }

  private int dp(float v) {
    return Math.round(v * metrics.density);
  }

  /**
   * Uses scaledDensity, so text follows the user's font scale, while dp follows the screen density
   * only.
   */
  private int sp(float v) {
    return Math.round(v * metrics.scaledDensity);
  }

  private void readSettings() {
    ReadConfigManager config = ReadConfigManager.getInstance();
    segmentMode = config.getSegmentMode();
    textSize = sp(textSp);
    titleSize = textSize + sp(4);
    // For example, textSp 18 at scaledDensity 3 gives textSize 54 and titleSize 66. The two
    // settings must index within the five factors.
    lineGap = Math.round(textSize * LINE_FACTORS[config.getLineSpacing()]);
    paraGap = Math.round(textSize * PARA_FACTORS[config.getPagePara()]);
    // The side margin widens by 3 dp per paragraph-spacing step: 24 dp at index 0, 36 dp at index
    // 4.
    marginH = dp(24 + 3 * config.getPagePara());
    // The top margin leaves room for the notch height above the header.
    marginTop = dp(40) + config.getNotchHeight();
    marginBottom = dp(32);
    // Only the RIGHT mode reserves a badge column. layout narrows every line by this width.
    badgeWidth = segmentMode == SegmentMode.RIGHT ? dp(24) : 0;
    textPaint.setTextSize(textSize);
    titlePaint.setTextSize(titleSize);
    applyStyle(config.getPageStyle());
  }

  private void applyStyle(PageStyle style) {
    this.style = style;
    int font = ContextCompat.getColor(context, style.getFontColor());
    textPaint.setColor(font);
    titlePaint.setColor(font);
    // Keeps the font colour's RGB and replaces its alpha with 0x99, so tips appear fainter than
    // the text.
    tipPaint.setColor(font & 0x00FFFFFF | 0x99000000);
  }

  private String layoutKey() {
    // Every value that changes line breaks is in the key, so a size or setting change never reuses
    // pages laid out for the old one. Colours are absent because they do not affect layout.
    return textSize + "/" + lineGap + "/" + paraGap + "/" + marginH + "/" + badgeWidth + "/" + width + "x" + height;
  }

  // ---- layout ----

  private String contentOf(Chapter c) {
    // Text on the chapter object wins. A locked chapter never falls back to the cache and returns
    // what it holds, even null.
    if (c.getContent() != null || c.isLock()) return c.getContent();
    return bookId == null ? null : ChapterCacheManager.getInstance().getContent(bookId, c);
  }

  /**
   * The chapter's pages for the current size and settings: a locked chapter gets one page (type 1)
   * with the start of what text it has; a chapter without text yet gets none.
   */
  public ArrayList<TxtPage> paginate(Chapter c) {
    // Without a size nothing can be laid out, and an empty list tells callers to wait.
    if (width == 0 || c == null) return new ArrayList<>();
    String key = layoutKey();
    ArrayList<TxtPage> list = ReadCacheManager.getInstance().getPages(c.getChapterId(), key);
    // Cached pages are reused only if they were built from this very Chapter object. A new object
    // with the same id, as loadChapter stores, is laid out again.
    if (list == null || list.get(0).getChapter() != c) {
      String content = contentOf(c);
      // An unlocked chapter without text yields no pages, which callers take as "fetch it". A
      // locked one still gets a title page.
      if (content == null && !c.isLock()) return new ArrayList<>();
      list = layout(c, content);
      ReadCacheManager.getInstance().putPages(c.getChapterId(), key, list);
    }
    // Applied on every call, so counts set after the pages were cached still reach them.
    ArrayList<SegmentNum> segs = segments.get(c.getChapterId());
    if (segs != null) {
      for (TxtPage page : list) page.setSegments(segs);
    }
    return list;
  }

  /**
   * Each page's lines carry a top offset within the text area, the paragraph index (-1 for the
   * title) and the offset within the paragraph.
   */
  private ArrayList<TxtPage> layout(Chapter c, String content) {
    int type = c.isLock() ? 1 : 0;
    // For example, width 1080 with marginH 72 and no badge column leaves 936 px per line.
    float maxWidth = width - 2 * marginH - badgeWidth;
    float maxHeight = height - marginTop - marginBottom;
    ArrayList<TxtPage> list = new ArrayList<>();
    TxtPage page = new TxtPage(c, type);
    float y = 0;
    List<String> paragraphs = new ArrayList<>();
    // Paragraph 0 is the title. Body paragraphs get index i - 1, so the first body paragraph is 0
    // and title lines carry -1.
    paragraphs.add(c.getChapterName() == null ? "" : c.getChapterName().trim());
    if (content != null) {
      for (String p : content.split("\n")) {
        // Strips ASCII whitespace and ideographic spaces at both ends. Blank paragraphs are
        // dropped so they take no index.
        p = p.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
        if (!p.isEmpty()) paragraphs.add(p);
      }
    }
    for (int i = 0; i < paragraphs.size(); i++) {
      boolean title = i == 0;
      int size = title ? titleSize : textSize;
      String text = title ? paragraphs.get(i) : INDENT + paragraphs.get(i);
      int start = 0;
      while (start < text.length()) {
        int end = breakLine(text, start, maxWidth, size);
        // Breaks to a new page when the line's bottom would pass maxHeight, but never leaves a
        // page empty. For example, with maxHeight 1000 and size 50, a line at y 980 moves to the
        // next page.
        if (y + size > maxHeight && !page.getLines().isEmpty()) {
          list.add(page);
          // A locked chapter keeps only its first page as a preview.
          if (type == 1) return list;
          page = new TxtPage(c, type);
          y = 0;
        }
        // Maps the offset back to the un-indented paragraph. A body line starting at text offset
        // 30 stores 28, and the first line stores 0.
        int paraStart = title ? start : Math.max(0, start - INDENT.length());
        // The last argument marks the paragraph's final line, which is where a comment badge is
        // drawn.
        page.getLines().add(new Line(text.substring(start, end), i - 1, paraStart, y,
            widthOf(text, start, end, size), title, end == text.length()));
        y += size + lineGap;
        start = end;
      }
      // Adds the gap between paragraphs on top of the lineGap already added after the last line.
      // The title is followed by a gap of its own size.
      y += title ? titleSize : paraGap;
    }
    list.add(page);
    return list;
  }

  /** Full-width characters take the text size, others half of it; closing marks never start a line. */
  private static float charWidth(char ch, int size) {
    return ch < 0x1100 ? size / 2f : size;
  }

  /**
   * Uses the same estimate as breakLine, so measured widths match the line breaks, though not the
   * Paint's real glyph widths.
   */
  private static float widthOf(String text, int start, int end, int size) {
    float w = 0;
    for (int i = start; i < end; i++) w += charWidth(text.charAt(i), size);
    return w;
  }

  /**
   * Greedy line breaking: it takes characters while the running width stays within maxWidth.
   */
  private static int breakLine(String text, int start, float maxWidth, int size) {
    float w = 0;
    int i = start;
    while (i < text.length() && w + charWidth(text.charAt(i), size) <= maxWidth) {
      w += charWidth(text.charAt(i), size);
      i++;
    }
    // At least one character is always taken so the loop in layout advances even when maxWidth is
    // narrower than a glyph. Trailing closing marks are then absorbed, so a 10-character full line
    // of size 48 followed by a comma becomes 11 characters and 528 px.
    if (i == start) i++;
    while (i < text.length() && CLOSING.indexOf(text.charAt(i)) >= 0) i++;
    return i;
  }

  // ---- opening and turning ----

  private Chapter chapterBySort(int sort) {
    // Fast path for a catalogue indexed by sort number (sort n at position n). Otherwise it scans
    // the list, and returns null when the chapter is not there, as for neighbours before the
    // catalogue arrives.
    if (sort >= 0 && sort < chapterList.size() && chapterList.get(sort).getSortNum() == sort) {
      return chapterList.get(sort);
    }
    for (Chapter c : chapterList) {
      if (c.getSortNum() == sort) return c;
    }
    return null;
  }

  /**
   * Opens a chapter at a page target. notify forces onChapterChange even for a chapter already
   * reported.
   */
  private void open(Chapter c, int target, boolean notify) {
    chapter = c;
    // The chapter and target are recorded before the size check, so prepareDisplay can open it
    // later at the same target.
    pendingTarget = target;
    if (width == 0) return;
    ArrayList<TxtPage> list = paginate(c);
    // No text yet: the empty list leaves getCurrentPage null, the LOADING status blocks turning,
    // and the loading text is drawn.
    if (list.isEmpty()) {
      pages = list;
      pagePos = 0;
      status = LOADING;
      render();
      // a chapter named by its sort number alone waits for the catalogue to give its id
      if (chapterListener != null && c.getChapterId() != 0) chapterListener.requestChapters(c, false, false);
      return;
    }
    show(list, target, notify);
    // a locked chapter is asked for again: it may be bought by now, and its answer brings the subscribe view
    if (c.isLock() && chapterListener != null) chapterListener.requestChapters(c, false, false);
  }

  /**
   * Makes a laid-out list current, chooses the page, then reports and preloads.
   */
  private void show(ArrayList<TxtPage> list, int target, boolean notify) {
    pages = list;
    status = FINISH;
    // Clamps into the list. With 5 pages, LAST and 7 both become 4, and KEEP reuses pagePos.
    pagePos = Math.max(0, Math.min(target == KEEP ? pagePos : target, pages.size() - 1));
    // A saved paragraph overrides the target only when the chosen page lacks it. The jump goes to
    // the page holding the paragraph's first line, since pageOf with start 0 matches only that
    // line.
    if (restoreParagraph >= 0 && !holds(pages.get(pagePos), restoreParagraph)) pagePos = pageOf(restoreParagraph, 0);
    // Consumed by this show, so later opens follow their own targets.
    restoreParagraph = -1;
    if (!firstLoaded) {
      firstLoaded = true;
      if (chapterListener != null) chapterListener.onFirstChapterLoaded();
    }
    // Reports on explicit notify or on a change of chapter, so reopening the same chapter does not
    // report it again.
    if (chapterListener != null && (notify || reportedChapterId != chapter.getChapterId())) {
      reportedChapterId = chapter.getChapterId();
      chapterListener.onChapterChange(chapter, pagePos);
    }
    pagesChanged();
    preloadNeighbours();
  }

  private void pagesChanged() {
    if (pageListener != null) {
      pageListener.onPageListChanged(pages, chapter.getSortNum(), chapter.getChapterName(), pagePos);
      pageListener.onPageCountChange(pages.size());
    }
    pageChanged();
  }

  private void pageChanged() {
    TxtPage page = getCurrentPage();
    if (page != null && pageView != null) {
      // The first body paragraph on the page, or -1 on a title-only page, becomes the saved
      // reading position.
      int first = -1;
      for (Line line : page.getLines()) {
        if (line.getCommentIndex() >= 0) {
          first = line.getCommentIndex();
          break;
        }
      }
      // Saved only when a page view exists, so a loader that only draws pages for a list never
      // overwrites the record.
      ReadRecordManager.getInstance().saveRecord(new ReadRecord(Integer.parseInt(bookId), chapter.getChapterId(), first));
      pageView.onPageShown(page);
    }
    if (pageListener != null) {
      pageListener.onPageChange(pagePos, chapter, page);
      if (page != null) {
        StringBuilder sb = new StringBuilder();
        for (Line line : page.getLines()) sb.append(line.getText());
        pageListener.onPageContent(sb.toString());
      }
    }
    render();
    // Each time the last page of a chapter is shown and the next chapter is known, onNextChapter
    // fires again.
    Chapter next = chapter == null ? null : chapterBySort(chapter.getSortNum() + 1);
    if (page != null && pagePos == pages.size() - 1 && next != null && chapterListener != null) {
      chapterListener.onNextChapter(next, chapter.getSortNum());
    }
  }

  /** Redraws the page and tells the page listener it was drawn. */
  void render() {
    if (pageView != null) pageView.invalidate();
    if (pageListener != null && chapter != null) pageListener.onPageDraw(pagePos, chapter, getCurrentPage());
  }

  private void preloadNeighbours() {
    // Waits for the catalogue. The neighbours asked for are those with no text on the object or in
    // the cache.
    if (!catalogueLoaded || chapterListener == null) return;
    int sort = chapter.getSortNum();
    Chapter next = chapterBySort(sort + 1);
    if (next != null && contentOf(next) == null) chapterListener.preloadNext(next, sort);
    Chapter prev = chapterBySort(sort - 1);
    if (prev != null && contentOf(prev) == null) chapterListener.preloadPrev(prev, sort);
  }

  /** The last page holding the paragraph's text at offset start; 0 when no page holds it. */
  private int pageOf(int paragraph, int start) {
    int found = 0;
    for (int i = 0; i < pages.size(); i++) {
      for (Line line : pages.get(i).getLines()) {
        // A line counts when it belongs to the paragraph and starts at or before the offset. The
        // last such page holds the offset. For example, offset 120 finds the page whose line
        // covers offset 120 after a re-layout.
        if (line.getCommentIndex() == paragraph && line.getStart() <= start) found = i;
      }
    }
    return found;
  }

  /** Lays the current chapter out again after a setting changed, staying at the same text. */
  private void relayout() {
    // The first body line is captured before readSettings changes the sizes, and serves as the
    // anchor to return to.
    TxtPage page = getCurrentPage();
    Line first = null;
    if (page != null) {
      for (Line line : page.getLines()) {
        if (line.getCommentIndex() >= 0) {
          first = line;
          break;
        }
      }
    }
    // A page that starts with the title is reopened at page 0 rather than by paragraph.
    boolean titlePage = page != null && !page.getLines().isEmpty() && page.getLines().get(0).isTitle();
    readSettings();
    if (chapter == null || width == 0) return;
    ArrayList<TxtPage> list = paginate(chapter);
    // Getting the shown list back means the layout did not change, so a redraw is enough. An empty
    // result keeps the old pages.
    if (list == pages || list.isEmpty()) {
      render();
      return;
    }
    pages = list;
    status = FINISH;
    // Goes to the page now holding the anchor line's start offset.
    pagePos = first == null || titlePage ? 0 : pageOf(first.getCommentIndex(), first.getStart());
    pagesChanged();
  }

  boolean next() {
    // No turn happens while text is pending.
    if (status == LOADING) return false;
    if (pagePos < pages.size() - 1) {
      pagePos++;
      pageChanged();
      return true;
    }
    // Past the last page, the next chapter opens at its first page.
    Chapter next = chapterBySort(chapter.getSortNum() + 1);
    if (next == null) {
      // The end is reported only once the catalogue is known. Before that, a missing neighbour may
      // simply be unlisted.
      if (catalogueLoaded && chapterListener != null) chapterListener.onLastChapter();
      return false;
    }
    open(next, 0, false);
    return true;
  }

  boolean prev() {
    if (status == LOADING) return false;
    if (pagePos > 0) {
      pagePos--;
      pageChanged();
      return true;
    }
    Chapter prev = chapterBySort(chapter.getSortNum() - 1);
    if (prev == null) return false;
    // Opens the previous chapter at its last page so reading continues backwards.
    open(prev, LAST, false);
    return true;
  }

  private static boolean holds(TxtPage page, int paragraph) {
    for (Line line : page.getLines()) {
      if (line.getCommentIndex() == paragraph) return true;
    }
    return false;
  }

  /** Shows the page that holds the paragraph unless the current page holds some of it. */
  void showParagraph(int paragraph) {
    TxtPage page = getCurrentPage();
    // Stays put when the current page already shows part of the paragraph. Otherwise it goes to
    // the first page holding it.
    if (page == null || holds(page, paragraph)) return;
    for (int i = 0; i < pages.size(); i++) {
      if (holds(pages.get(i), paragraph)) {
        pagePos = i;
        pageChanged();
        return;
      }
    }
  }

  /** The size pages are laid out for: the page view's, or a list item's for drawing only. */
  public void prepareDisplay(int w, int h) {
    // The first sized call opens the chapter waiting since construction or open, using
    // pendingTarget. Later calls re-lay it out for the new size.
    boolean first = width == 0;
    width = w;
    height = h;
    // A loader without a page view only records the size for paginate and drawPage.
    if (pageView == null) return;
    if (first && chapter != null) {
      open(chapter, pendingTarget, false);
    } else {
      relayout();
    }
  }

  // ---- drawing ----

  /** Draws the current page with background, header and footer; highlight: paragraph to mark or -1. */
  void draw(Canvas canvas, int highlight) {
    TxtPage page = getCurrentPage();
    drawPage(canvas, page, pagePos, pages.size(), highlight);
  }

  /**
   * Draws into a canvas of the laid-out size. page may be null, which draws the loading or error
   * placeholder; pos and count feed the page number.
   */
  void drawPage(Canvas canvas, TxtPage page, int pos, int count, int highlight) {
    canvas.drawColor(ContextCompat.getColor(context, style.getBgColor()));
    int top = ReadConfigManager.getInstance().getNotchHeight();
    boolean titlePage = page != null && !page.getLines().isEmpty() && page.getLines().get(0).isTitle();
    // A page that starts with the title shows the book name in the header when it is set. Other
    // pages show the chapter name.
    String header = titlePage && bookName != null ? bookName : chapter == null ? "" : chapter.getChapterName();
    canvas.drawText(header == null ? "" : header, marginH, top + dp(26), tipPaint);
    // Footer baseline 12 dp above the bottom edge, shared by the battery, clock and page number.
    float base = height - dp(12);
    markPaint.setColor(tipPaint.getColor());
    markPaint.setStyle(Paint.Style.STROKE);
    // The battery outline is 20 by 9 dp. The fill below spans up to 16 dp scaled by level, so 50
    // gives 8 dp.
    canvas.drawRect(marginH, base - dp(9), marginH + dp(20), base, markPaint);
    markPaint.setStyle(Paint.Style.FILL);
    canvas.drawRect(marginH + dp(2), base - dp(7), marginH + dp(2) + dp(16) * battery / 100f, base - dp(2), markPaint);
    canvas.drawText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()), marginH + dp(26), base, tipPaint);
    if (page == null) {
      String text = status == ERROR ? "加载失败" : "正在加载…";
      // Centred by the estimated width. ERROR shows the failure text, and anything else the
      // loading text.
      canvas.drawText(text, (width - widthOf(text, 0, text.length(), textSize)) / 2, height / 2f, textPaint);
      return;
    }
    // Drawn as position over count, right-aligned with the estimated width, for example "3/12".
    String num = (pos + 1) + "/" + count;
    canvas.drawText(num, width - marginH - widthOf(num, 0, num.length(), sp(12)), base, tipPaint);
    drawContent(canvas, page, marginTop, highlight);
    // Locked pages get a hint at the bottom. Auto-buy takes precedence, then member books, then
    // the plain paid notice.
    if (page.getType() == 1) {
      String hint = autoSubscribe ? "已开启自动购买，正在为您购买本章" : detail != null && detail.isMember()
          ? "本章为会员畅读章节" : "本章为付费章节，订阅后继续阅读";
      canvas.drawText(hint, marginH, height - marginBottom - dp(8), tipPaint);
    }
  }

  /** Draws the page's lines from the given top, with the listen highlight and comment badges. */
  public void drawContent(Canvas canvas, TxtPage page, float top, int highlight) {
    markPaint.setStyle(Paint.Style.FILL);
    for (Line line : page.getLines()) {
      int size = line.isTitle() ? titleSize : textSize;
      if (highlight >= 0 && line.getCommentIndex() == highlight) {
        // The highlight uses the button colour with alpha 0x66, covering half a line gap above and
        // below the line.
        markPaint.setColor(ContextCompat.getColor(context, style.getButtonColor()) & 0x00FFFFFF | 0x66000000);
        canvas.drawRect(marginH - dp(4), top + line.getTop() - lineGap / 2f, width - marginH + dp(4),
            top + line.getTop() + size + lineGap / 2f, markPaint);
      }
      // The baseline is placed at 0.88 of the size below the line's top.
      canvas.drawText(line.getText(), marginH, top + line.getTop() + size * 0.88f, line.isTitle() ? titlePaint : textPaint);
      SegmentNum seg = segmentOf(page, line);
      if (seg != null) {
        RectF r = badgeRect(line, top);
        markPaint.setColor(ContextCompat.getColor(context, style.getButtonColor()));
        canvas.drawRoundRect(r, r.height() / 2, r.height() / 2, markPaint);
        // Counts above 99 show "99+", and zero shows "+" to invite a first comment.
        String n = seg.getTotal() > 99 ? "99+" : seg.getTotal() > 0 ? String.valueOf(seg.getTotal()) : "+";
        canvas.drawText(n, r.left + dp(4), r.bottom - dp(3), tipPaint);
      }
    }
  }

  /** Height the page's lines take, for a page shown in a list. */
  public int getContentHeight(TxtPage page) {
    List<Line> lines = page.getLines();
    if (lines.isEmpty()) return 0;
    Line last = lines.get(lines.size() - 1);
    // The last line's top plus its height plus one paragraph gap.
    return Math.round(last.getTop() + (last.isTitle() ? titleSize : textSize) + paraGap);
  }

  private SegmentNum segmentOf(TxtPage page, Line line) {
    // No badge in HIDE mode or on any line but a paragraph's last. Pages without counts show none.
    if (segmentMode == SegmentMode.HIDE || !line.isParagraphEnd() || page.getSegments() == null) return null;
    for (SegmentNum s : page.getSegments()) {
      if (s.getParagraphIndex() == line.getCommentIndex()) return s;
    }
    return null;
  }

  private RectF badgeRect(Line line, float top) {
    // In RIGHT mode the badge sits in the reserved column. Otherwise it follows the line's text.
    float left = segmentMode == SegmentMode.RIGHT ? width - marginH - badgeWidth + dp(4) : marginH + line.getWidth() + dp(4);
    // The 20 by 16 dp badge is centred on the middle of the line.
    float y = top + line.getTop() + textSize / 2f;
    return new RectF(left, y - dp(8), left + dp(20), y + dp(8));
  }

  /** The comment badge under (x, y) of a page drawn from top, or null. */
  public SegmentClick segmentAt(TxtPage page, float top, float x, float y) {
    if (page == null) return null;
    for (Line line : page.getLines()) {
      SegmentNum seg = segmentOf(page, line);
      if (seg == null) continue;
      RectF r = badgeRect(line, top);
      // The touch area grows by 6 dp on every side of the badge.
      r.inset(-dp(6), -dp(6));
      if (r.contains(x, y)) {
        StringBuilder sb = new StringBuilder();
        // For a page in the current list, the paragraph's text is gathered across all its pages,
        // so a paragraph split over two pages is sent whole. A page from elsewhere uses only
        // itself.
        for (TxtPage p : pages.contains(page) ? pages : Collections.singletonList(page)) {
          for (Line l : p.getLines()) if (l.getCommentIndex() == line.getCommentIndex()) sb.append(l.getText());
        }
        // The leading indent is stripped from the gathered text before it is passed on.
        return new SegmentClick(seg.getParagraphId(), line.getCommentIndex(), seg.getTotal(),
            sb.toString().replaceFirst("^[\u3000 ]+", ""), page.getChapter_id());
      }
    }
    return null;
  }

  /**
   * For the page view: the current page drawn from the top margin.
   */
  SegmentClick segmentAt(float x, float y) {
    return segmentAt(getCurrentPage(), marginTop, x, y);
  }

  // ---- members the reader calls ----

  public void updateBattery(int level) {
    battery = level;
    if (pageView != null) pageView.invalidate();
  }

  public void updateTime() {
    if (pageView != null) pageView.invalidate();
  }

  /** Redraws the current page, laying it out again if the comment marks' place changed. */
  public void refreshPage() {
    relayout();
  }

  public void setPageStyle(PageStyle style) {
    applyStyle(style);
    render();
  }

  /** Lays the current chapter out again with the settings as they are now. */
  public void refreshChapter() {
    relayout();
  }

  /** Fetches the chapter's text again (its cache was dropped). */
  public void reloadChapter(int sortNum, boolean newMessage, boolean newDataCome) {
    Chapter c = chapterBySort(sortNum);
    if (c == null) c = chapter;
    // Text and cached layouts are dropped so the fetched text is laid out afresh.
    c.setContent(null);
    ReadCacheManager.getInstance().remove(c.getChapterId());
    chapter = c;
    pages = new ArrayList<>();
    // KEEP makes the reopened chapter land on the same page index.
    pendingTarget = KEEP;
    status = LOADING;
    render();
    if (chapterListener != null) chapterListener.requestChapters(c, newMessage, newDataCome);
  }

  public void openChapter(int sortNum, boolean keepPage) {
    Chapter c = chapterBySort(sortNum);
    // Falls back to the current chapter when the sort number is unknown.
    if (c == null) c = chapter;
    open(c, keepAt(c, keepPage), false);
  }

  /** The page target that keeps the place last read in the chapter (in either reading mode). */
  private int keepAt(Chapter c, boolean keepPage) {
    // A reading record for this chapter also sets the paragraph to restore.
    if (!keepPage) return 0;
    ReadRecord record = ReadRecordManager.getInstance().getRecord(bookId);
    if (record != null && record.getChapterId() == c.getChapterId()) restoreParagraph = record.getCommentIndex();
    // KEEP applies only when reopening the chapter already shown. Another chapter starts at page 0
    // unless the restored paragraph moves it.
    return c == chapter ? KEEP : 0;
  }

  /** Shows the chapter as it is; without text it shows the load error (showError) or fetches it. */
  public void openChapter(boolean keepPage, Chapter c, boolean showError) {
    // With showError and a size, a chapter without text shows the error state instead of
    // requesting it. Without a size, it is deferred like any open.
    if (showError && width != 0) {
      ArrayList<TxtPage> list = paginate(c);
      chapter = c;
      if (!list.isEmpty()) {
        show(list, keepAt(c, keepPage), false);
        return;
      }
      pages = list;
      status = ERROR;
      render();
      return;
    }
    open(c, keepAt(c, keepPage), false);
  }

  public TxtPage getCurrentPage() {
    // Null while the page list is empty, during loading or after an error.
    return pagePos < pages.size() ? pages.get(pagePos) : null;
  }

  public ArrayList<TxtPage> getPageList() {
    return pages;
  }

  public void skipToChapter(int sortNum, boolean keepPage) {
    skipToChapter(sortNum, keepPage, false);
  }

  /** notify: report the chapter change even when it is the chapter already shown. */
  public void skipToChapter(int sortNum, boolean keepPage, boolean notify) {
    Chapter c = chapterBySort(sortNum);
    if (c != null) open(c, keepAt(c, keepPage), notify);
  }

  /** toFirstPage: open the previous chapter at its start rather than at its last page. */
  public void skipPreChapter(boolean toFirstPage) {
    Chapter c = chapterBySort(chapter.getSortNum() - 1);
    if (c != null) open(c, toFirstPage ? 0 : LAST, false);
  }

  public void skipNextChapter() {
    Chapter c = chapterBySort(chapter.getSortNum() + 1);
    if (c != null) {
      open(c, 0, false);
    } else if (catalogueLoaded && chapterListener != null) {
      chapterListener.onLastChapter();
    }
  }

  /** Font size in sp. */
  public void setTextSize(int size) {
    textSp = size;
    relayout();
  }

  public void refreshPageMode() {
    if (pageView != null) pageView.setPageMode(ReadConfigManager.getInstance().getPageMode());
  }

  /** Margins and paragraph spacing changed. */
  public void refreshLayout() {
    relayout();
  }

  /** Every reading setting may have changed. */
  public void refreshSetting() {
    textSp = ReadConfigManager.getInstance().getTextSize();
    refreshPageMode();
    relayout();
  }

  /** The chapter scroll reading is in; no page is shown for it here. */
  public void setCurrentChapter(Chapter c) {
    chapter = c;
    // Lays the chapter out without reporting, drawing or saving a record.
    pages = paginate(c);
    pagePos = 0;
  }

  public void setNovelDetail(NovelDetail detail) {
    this.detail = detail;
  }

  public void setBookName(String name) {
    bookName = name;
  }

  public void setChapterList(List<Chapter> list) {
    chapterList = list;
    catalogueLoaded = true;
    if (chapterListener != null) chapterListener.onCategoryFinish(list);
    // Neighbours are preloaded now only if pages are already shown. Otherwise show does it.
    if (status == FINISH) preloadNeighbours();
    // A chapter opened by sort number alone (id 0) takes its catalogue entry. It is opened again
    // once that entry has a real id.
    Chapter known = chapter == null || chapter.getChapterId() != 0 ? null : chapterBySort(chapter.getSortNum());
    if (known != null && known.getChapterId() != 0) open(known, pendingTarget, false);
  }

  public void setAutoSubscribe(boolean on) {
    autoSubscribe = on;
    render();
  }

  /**
   * A chapter's text arrived: the chapter being shown opens (isLast: at its last page; append: at
   * the page it was at), another one is laid out for the turn to it.
   */
  public void loadChapter(boolean isLast, Chapter c, boolean append) {
    for (int i = 0; i < chapterList.size(); i++) {
      // Later lookups then return the object carrying this text.
      if (chapterList.get(i).getChapterId() == c.getChapterId()) chapterList.set(i, c);
    }
    // The text is kept in the chapter cache so contentOf finds it later.
    ChapterCacheManager.getInstance().save(bookId, c);
    // Text for another chapter is only laid out, so its pages are cached for the turn to it.
    if (chapter != null && chapter.getChapterId() != c.getChapterId()) {
      paginate(c);
      return;
    }
    chapter = c;
    // Without a size, prepareDisplay opens the chapter later.
    if (width == 0) return;
    ArrayList<TxtPage> list = paginate(c);
    // Text arrived but produced no pages, so the error state is drawn.
    if (list.isEmpty()) {
      status = ERROR;
      render();
      return;
    }
    // The target priority is isLast, then append (KEEP), then the target waiting since open.
    // notify is true so the arrival is always reported.
    show(list, isLast ? LAST : append ? KEEP : pendingTarget, true);
  }

  /** Drops every laid-out page. */
  public void resetContent() {
    ReadCacheManager.getInstance().clear();
    pages = new ArrayList<>();
    // pagePos is left as it was. getCurrentPage returns null until pages exist again.
    status = LOADING;
  }

  public void setSegments(int chapterId, ArrayList<SegmentNum> segs) {
    segments.put(chapterId, segs);
    // Pages already laid out for that chapter get the counts now. Others pick them up in paginate.
    for (TxtPage page : pages) {
      if (page.getChapter_id() == chapterId) page.setSegments(segs);
    }
  }

  /** The next chapter's text arrived (in the chapter list or the cache): lay it out for the turn. */
  public void preloadNextChapter(int bookId, int isFee, int isBuy, int version) {
    preload(chapter.getSortNum() + 1, version);
  }

  public void preloadPrevChapter(int bookId, int isFee, int isBuy, int version) {
    preload(chapter.getSortNum() - 1, version);
  }

  private void preload(int sort, int version) {
    Chapter c = chapterBySort(sort);
    // Lays out only when the chapter's version equals the given one.
    if (c != null && c.getVersion() == version) paginate(c);
  }

  public void setOnChapterChangeListener(OnChapterChangeListener l) {
    chapterListener = l;
  }

  public void setOnPageChangeListener(OnPageChangeListener l) {
    pageListener = l;
  }
}
