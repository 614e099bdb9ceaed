/*
 * Android input filter that caps a field at maxLength units. Units are characters when no charset
 * is given, or encoded bytes when one is. filter first totals the part of the existing text that
 * the edit keeps, then admits new characters until the cap is crossed. Any character that
 * StringUtils.isValidChar rejects blocks the whole edit.
 */
package com.zaldemex.link.ui.account;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.zaldemex.library.util.StringUtils;

import java.nio.charset.Charset;

public class LengthLimitInputFilter implements InputFilter {
    /**
     * These are offered to callers for the three-argument constructor; the filter only uses
     * whatever charset it was given.
     */
    public static final Charset GB2312_CHARSET = Charset.forName("GB2312");
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    private int maxLength;

    private Charset charset;
    private InputLimitListener listener;
    public LengthLimitInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public LengthLimitInputFilter(int maxLength, InputLimitListener listener) {
        this.maxLength = maxLength;
        this.listener = listener;
    }

    public LengthLimitInputFilter(int maxLength, Charset charset, InputLimitListener listener) {
        this.maxLength = maxLength;
        this.charset = charset;
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = 0;
        int pos = 0;

        // Measure the existing text first, rejecting input if it holds an invalid character. The
        // range being replaced (dstart to dend) does not count.
        while (keep <= maxLength && pos < dest.length()) {
            String c = String.valueOf(dest.charAt(pos++));
            // pos was already incremented, so this skips the indexes from dstart to dend minus
            // one, which is the span the edit replaces.
            if (pos > dstart && pos <= dend) {
                continue;
            }
            if (StringUtils.isValidChar(c)) {
                keep += byteLength(c);
            } else {
                if (listener != null) {
                    listener.onInvalidChar();
                }
                return "";
            }
        }

        // If dest alone exceeds maxLength, the new text is refused.
        if (keep > maxLength) {
            return "";
        }

        // Accept as much of the new text as still fits
        pos = 0;
        while (keep <= maxLength && pos < source.length()) {
            String c = String.valueOf(source.charAt(pos++));
            if (StringUtils.isValidChar(c)) {
                keep += byteLength(c);
            } else {
                if (listener != null) {
                    listener.onInvalidChar();
                }
                return "";
            }
        }

        if (keep > maxLength) {
            // The loop stops right after the character that crossed the limit, so dropping only
            // that one brings the total back within maxLength.
            pos--;
            if (listener != null) {
                listener.onLimitReached();
            }
        }

        return source.subSequence(0, pos);
    }

    private int byteLength(String s) {
        // Empty input counts as 0; with a charset a multi-byte character uses more of the limit.
        return TextUtils.isEmpty(s) ? 0 : (charset == null) ? s.length() : s.getBytes(getCharset()).length;
    }


    private Charset getCharset() {
        return charset;
    }

    public interface InputLimitListener {
        void onLimitReached();
        /**
         * The default does nothing, so listeners only have to handle the limit case.
         */
        default void onInvalidChar() {
        }
    }
}
