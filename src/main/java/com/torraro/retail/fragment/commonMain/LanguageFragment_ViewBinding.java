/*
 * Wires a LanguageFragment to its inflated layout: the constructor looks up ten TextViews by
 * resource id and stores them in the fragment's fields, then finds ten language rows and gives
 * each a debouncing click listener that calls the fragment's matching handler. The row views are
 * kept in this object's own fields so unbind() can detach their listeners later. The constructor
 * must run first, then unbind() once; a second unbind() throws because target has already been
 * cleared.
 */
package com.torraro.retail.fragment.commonMain;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class LanguageFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind() sets it to null, and that null is what marks the bindings
   * as already cleared.
   */
  private LanguageFragment target;

  /**
   * Each of these fields holds one clickable row, which is not stored on the fragment, so that
   * unbind() can still reach it to remove its listener.
   */
  private View view7f0800f1;

  private View view7f080103;

  private View view7f080104;

  private View view7f080108;

  private View view7f08011a;

  private View view7f08011d;

  private View view7f080121;

  private View view7f08014f;

  private View view7f080155;

  private View view7f080159;

  public LanguageFragment_ViewBinding(final LanguageFragment target, View source) {
    this.target = target;

    // A required view missing from source makes the Utils lookup throw with the quoted field or
    // method name in the message, so binding fails at once instead of leaving a null field behind.
    target.tv_english = Utils.findRequiredViewAsType(source, R.id.tv_english, "field 'tv_english'", TextView.class);
    target.tv_thai = Utils.findRequiredViewAsType(source, R.id.tv_thai, "field 'tv_thai'", TextView.class);
    target.tv_vietnam = Utils.findRequiredViewAsType(source, R.id.tv_vietnam, "field 'tv_vietnam'", TextView.class);
    target.tv_chinese = Utils.findRequiredViewAsType(source, R.id.tv_chinese, "field 'tv_chinese'", TextView.class);
    target.tv_taiwan = Utils.findRequiredViewAsType(source, R.id.tv_taiwan, "field 'tv_taiwan'", TextView.class);
    target.tv_indonesian_language = Utils.findRequiredViewAsType(source, R.id.tv_indonesian_language, "field 'tv_indonesian_language'", TextView.class);
    target.tv_malaysian_language = Utils.findRequiredViewAsType(source, R.id.tv_malaysian_language, "field 'tv_malaysian_language'", TextView.class);
    target.tv_tagalog = Utils.findRequiredViewAsType(source, R.id.tv_tagalog, "field 'tv_tagalog'", TextView.class);
    target.tv_myanmar = Utils.findRequiredViewAsType(source, R.id.tv_myanmar, "field 'tv_myanmar'", TextView.class);
    target.tv_japanese = Utils.findRequiredViewAsType(source, R.id.tv_japanese, "field 'tv_japanese'", TextView.class);
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // on a row calls llEnglishClick once, not twice.
    view7f080108 = Utils.findRequiredView(source, R.id.ll_english, "method 'llEnglishClick'");
    view7f080108.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llEnglishClick();
      }
    });
    view7f080155 = Utils.findRequiredView(source, R.id.ll_thai, "method 'llThaiClick'");
    view7f080155.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llThaiClick();
      }
    });
    view7f080159 = Utils.findRequiredView(source, R.id.ll_vietnam, "method 'llVietNamClick'");
    view7f080159.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llVietNamClick();
      }
    });
    // The Malaysian row calls llMalayClick and the Indonesian row further down calls llIndoClick;
    // the handler names differ from the view ids, so search by handler name when tracing a row.
    view7f08011a = Utils.findRequiredView(source, R.id.ll_malaysian_language, "method 'llMalayClick'");
    view7f08011a.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llMalayClick();
      }
    });
    view7f080104 = Utils.findRequiredView(source, R.id.ll_chinese, "method 'llChineseClick'");
    view7f080104.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llChineseClick();
      }
    });
    view7f080121 = Utils.findRequiredView(source, R.id.ll_taiwan, "method 'llTaiwanClick'");
    view7f080121.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llTaiwanClick();
      }
    });
    view7f08014f = Utils.findRequiredView(source, R.id.ll_tagalog, "method 'llTagalogClick'");
    view7f08014f.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llTagalogClick();
      }
    });
    view7f08011d = Utils.findRequiredView(source, R.id.ll_indonesian_language, "method 'llIndoClick'");
    view7f08011d.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llIndoClick();
      }
    });
    view7f080103 = Utils.findRequiredView(source, R.id.ll_myanmar, "method 'llMyanmarClick'");
    view7f080103.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llMyanmarClick();
      }
    });
    // The Japanese row uses the id ll_japanese_language, unlike the shorter ll_ ids of the other
    // rows, and calls llJapaneseClick.
    view7f0800f1 = Utils.findRequiredView(source, R.id.ll_japanese_language, "method 'llJapaneseClick'");
    view7f0800f1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llJapaneseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared so the lines below can still null the
    // fragment's view fields.
    LanguageFragment target = this.target;
    // Guards against a second unbind(), which would otherwise null fields that a later binding may
    // already have set again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's references lets the view tree be collected after the fragment's view
    // is destroyed.
    target.tv_english = null;
    target.tv_thai = null;
    target.tv_vietnam = null;
    target.tv_chinese = null;
    target.tv_taiwan = null;
    target.tv_indonesian_language = null;
    target.tv_malaysian_language = null;
    target.tv_tagalog = null;
    target.tv_myanmar = null;
    target.tv_japanese = null;

    // Each listener is removed before its row reference is dropped, so the row no longer holds a
    // listener that captures the fragment.
    view7f080108.setOnClickListener(null);
    view7f080108 = null;
    view7f080155.setOnClickListener(null);
    view7f080155 = null;
    view7f080159.setOnClickListener(null);
    view7f080159 = null;
    view7f08011a.setOnClickListener(null);
    view7f08011a = null;
    view7f080104.setOnClickListener(null);
    view7f080104 = null;
    view7f080121.setOnClickListener(null);
    view7f080121 = null;
    view7f08014f.setOnClickListener(null);
    view7f08014f = null;
    view7f08011d.setOnClickListener(null);
    view7f08011d = null;
    view7f080103.setOnClickListener(null);
    view7f080103 = null;
    view7f0800f1.setOnClickListener(null);
    view7f0800f1 = null;
  }
}
