/*
 * Builds styled text for TextViews with SpannableStringBuilder. One method joins five string
 * resources into an agreement sentence. The service and privacy pieces are theme-coloured and
 * tappable, and each opens an in-app web page through WebViewPageManager. Another method sizes a
 * money amount so the prefix and the fractional part share one text size and the integer part uses
 * another. A private helper appends a theme-coloured fragment when a builder is not empty.
 */
package com.company.xiaojiuwo.manager;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.company.xiaojiuwo.R;
import com.company.xiaojiuwo.views.NoLineCllikcSpan;

/**
 * SpannableString管理类
 *
 */
public class SpannableStringManager {

    /**
     * 显示服务协议
     */
    public static void showAgreement(Context context, TextView detailTv) {
        // Spans are attached to each piece while it stands alone, covering 0 to its length.
        // Appending the pieces to total later copies those spans with shifted offsets, so no
        // positions in the joined text have to be worked out.
        SpannableStringBuilder begin = new SpannableStringBuilder(
                context.getResources().getString(R.string.agreement_begin));
        SpannableStringBuilder service = new SpannableStringBuilder();
        service.append(context.getResources().getString(R.string.agreement_service));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text added next to this piece from taking on its click
        // handler or colour.
        service.setSpan(new NoLineCllikcSpan() {
            @Override
            public void onClick(View widget) {
                WebViewPageManager.INSTANCE.startWebViewPage(context, "服务协议", "https://mall.example/h5/mine/agreement.html");
            }
        }, 0, service.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        service.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.color_app_theme)), 0,
                service.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder and = new SpannableStringBuilder(
                context.getResources().getString(R.string.agreement_and));
        SpannableStringBuilder privacy = new SpannableStringBuilder();
        privacy.append(context.getResources().getString(R.string.agreement_privacy));
        privacy.setSpan(new NoLineCllikcSpan() {
            @Override
            public void onClick(View widget) {
                WebViewPageManager.INSTANCE.startWebViewPage(context, "隐私政策", "https://mall.example/h5/mine/policy.html");
            }
        }, 0, privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.color_app_theme)), 0,
                privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder end = new SpannableStringBuilder(
                context.getResources().getString(R.string.agreement_end));
        SpannableStringBuilder total = new SpannableStringBuilder();
        total.append(begin);
        total.append(service);
        total.append(and);
        total.append(privacy);
        total.append(end);
        detailTv.setText(total);
        // LinkMovementMethod routes taps on the text to its clickable spans, and without it the
        // onClick handlers above would not fire. The transparent highlight keeps a tapped link
        // from flashing a highlight colour.
        detailTv.setMovementMethod(LinkMovementMethod.getInstance());
        detailTv.setHighlightColor(
                context.getResources().getColor(R.color.transparent));
    }

    /**
     * 非空时追加一个主题色的空片段
     */
    private static void insertPoint(Context context, SpannableStringBuilder spannableStringBuilder) {
        if (!TextUtils.isEmpty(spannableStringBuilder)) {
            SpannableStringBuilder point = new SpannableStringBuilder("");
            point.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.color_app_theme)), 0,
                    point.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(point);
        }
    }

    /**
     * 显示格式化'金额'
     * @param detailTv 显示控件
     * @param startTxt 开头显示（金额的前面）
     * @param txt 内容（数字）
     * @param numberSpan 整数部分字体大小
     * @param txtSpan 开头文案及小数部分字体大小
     */
    public static void showAmountFormat(Context context, TextView detailTv, String startTxt, String txt, int numberSpan, int txtSpan) {
        // When the view or the amount is null, nothing is set.
        if (detailTv != null && txt != null) {
            SpannableStringBuilder price = new SpannableStringBuilder(startTxt);
            // Passing true makes the size a dip value rather than a pixel value.
            price.setSpan(new AbsoluteSizeSpan(txtSpan, true), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // count is the length of the fractional tail, dot included, taken from the piece after
            // the last dot. For "12.50" the parts are "12" and "50", so count = 2 + 1 = 3. The
            // integer span then covers "12" (0..2) and the smaller span covers ".50" (2..5). For
            // "100" there is one part, so count is 0, the whole number gets numberSpan and the
            // second span is empty.
            String[] counts = txt.split("\\.");
            int count;
            if (counts.length >= 2) {
                count = counts[counts.length - 1].length() + 1;
            } else {
                count = 0;
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(txt);
            spannableStringBuilder.setSpan(
                    new AbsoluteSizeSpan(numberSpan, true), 0, txt.length() - count,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(
                    new AbsoluteSizeSpan(txtSpan, true), txt.length() - count,
                    txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder spanableInfo = new SpannableStringBuilder();
            spanableInfo.append(price);
            spanableInfo.append(spannableStringBuilder);
            detailTv.setText(spanableInfo);
            detailTv.setMovementMethod(LinkMovementMethod.getInstance());
            detailTv.setHighlightColor(
                    context.getResources().getColor(R.color.transparent));
        }
    }

}
