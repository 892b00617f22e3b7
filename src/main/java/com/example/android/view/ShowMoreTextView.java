/*
 * Collapsible text view that shortens its text to a character count or a line count and appends
 * "..." plus a clickable show-more label. Tapping the label restores the full text followed by a
 * clickable show-less label, and tapping that collapses the text again. mainText keeps the full
 * text, isCollapse records the current state, and isCharEnable picks the truncation mode.
 * Truncation runs in a one-shot global layout listener because line counts and line ends are known
 * only after layout. Nothing is shortened until setShowingChar or setShowingLine is called.
 */
package com.example.android.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ShowMoreTextView extends AppCompatTextView {

    public static final String TAG = ShowMoreTextView.class.getName();
    public int showingLine = 1;
    public int showingChar;
    public String showMore = "Show more";
    public String showLess = "Show less";
    public String dotdot = "...";
    /**
     * Extra characters trimmed in line mode, beyond the suffix length, when cutting the visible
     * lines.
     */
    public int MAGIC_NUMBER = 5;
    /**
     * Makes sure the full text is captured from the first layout pass only, because later passes
     * see text that is already truncated.
     */
    public boolean isAlreadySet;
    public boolean isCharEnable;
    public int showMoreTextColor = Color.RED;
    public int showLessTextColor = Color.RED;
    public String mainText;
    public boolean isCollapse = true;

    public ShowMoreTextView(Context context) {
        super(context);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addShowLessText(String showLess) {
        this.showLess = showLess;
    }

    public void addShowMoreText(String showMore) {
        this.showMore = showMore;
    }

    private void addShowMore() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                String text = getText().toString();

                // If the text is non-empty but has no layout lines yet, the method returns without
                // removing the listener, so it runs again on the next layout pass.
                if (!((text.isEmpty() || getLineCount() > 0))) {
                    return;
                }
                if (!isAlreadySet) {
                    mainText = getText().toString();
                    isAlreadySet = true;
                }
                if (isCharEnable) {
                    int cutTo = (showingChar - (dotdot.length() + showMore.length()));
                    if (showingChar > text.length()) {

                        cutTo = showingChar - showMore.length();
                    }
                    // In character mode the suffix is always added, even to text shorter than
                    // showingChar. For example, with showingChar 10, "Hello wonderful world"
                    // becomes "Hello wond...Show more".
                    text = text.substring(0, Math.min(showingChar, text.length()))
                            + dotdot
                            + showMore;
                    isCollapse = true;

                    setText(text);
                    Log.d(TAG, "Text: " + text);
                    setShowMoreColoringAndClickable();
                } else {
                    // In line mode the text is changed only when the layout has more lines than
                    // showingLine.
                    if (showingLine < getLineCount()) {
                        String lineText = "";
                        int startTo = 0;
                        int endTo = 0;
                        // Concatenates the first showingLine lines of the text, using the layout's
                        // line end offsets.
                        for (int i = 0; i < showingLine; i++) {
                            endTo = getLayout().getLineEnd(i);
                            lineText += text.substring(startTo, endTo);
                            startTo = endTo;
                        }
                        // Removes room for the suffix plus MAGIC_NUMBER. A 40-character lineText
                        // keeps 40 - (3 + 9 + 5) = 23 characters, then the 12-character suffix is
                        // added. Math.max stops the end index from going negative.
                        String t = lineText.substring(0, Math.max(0, lineText.length() - (dotdot.length() + showMore.length() + MAGIC_NUMBER)));
                        Log.d(TAG, "Text: " + t);
                        Log.d(TAG, "Text: " + lineText);
                        t += dotdot + showMore;
                        isCollapse = true;
                        setText(t);
                        setShowMoreColoringAndClickable();

                    }
                }
                // Removing the listener makes it one-shot, and every call to addShowMore registers
                // a new one.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
    }

    /**
     * Assumes the current text ends with dotdot plus showMore, because both spans cover exactly
     * that many trailing characters, the dots included.
     */
    private void setShowMoreColoringAndClickable() {
        SpannableString spannableString = new SpannableString(getText());
        Log.d(TAG, "Text: " + getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@Nullable View view) {
                // Lifts the line limit so the full text restored below is not clipped.
                setMaxLines(Integer.MAX_VALUE);
                setText(mainText);
                isCollapse = false;
                showLessButton();
                Log.d(TAG, "Item clicked: " + mainText);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };

        spannableString.setSpan(clickableSpan, getText().length() - (dotdot.length() + showMore.length()), getText().length(), 0);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(showMoreTextColor);
        spannableString.setSpan(foregroundColorSpan, getText().length() - (dotdot.length() + showMore.length()), getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps to the ClickableSpan.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Captures the text set in the layout file as the full text.
        mainText = getText().toString();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Appends dotdot and showLess to whatever text is currently shown; callers set the full text
     * first.
     */
    private void showLessButton() {
        String shrinkString = getText() + dotdot + showLess;
        SpannableString spannableString = new SpannableString(shrinkString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@Nullable View view) {
                // Brings back the line limit and registers a new layout listener, which truncates
                // again on the next pass.
                setMaxLines(showingLine);
                addShowMore();
                Log.d(TAG, "Item clicked: ");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };

        spannableString.setSpan(clickableSpan, shrinkString.length() - (dotdot.length() + showLess.length()), shrinkString.length(), 0);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(showLessTextColor);
        spannableString.setSpan(foregroundColorSpan, shrinkString.length() - (dotdot.length() + showLess.length()), shrinkString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    public void setShowLessTextColor(int showLessTextColor) {
        this.showLessTextColor = showLessTextColor;
    }

    public void setShowMoreColor(int showMoreTextColor) {
        this.showMoreTextColor = showMoreTextColor;
    }

    /**
     * Only zero is rejected, with a printed stack trace, and the previous value is kept. When the
     * view is expanded, the full text is shown again with the show-less label instead of being
     * collapsed.
     */
    public void setShowingChar(int showingChar) {
        if (showingChar != 0) {
            isCharEnable = true;
            this.showingChar = showingChar;
            if (isCollapse) {

                addShowMore();
            } else {
                setMaxLines(Integer.MAX_VALUE);
                setText(mainText);
                showLessButton();
            }
        } else {
            try {
                throw new Exception("Character length cannot be 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setShowingLine(int showingLine) {
        if (showingLine != 0) {
            isCharEnable = false;
            this.showingLine = showingLine;
            // Applies the line limit first; the expanded branch below lifts it again straight
            // away.
            setMaxLines(this.showingLine);
            if (isCollapse) {
                addShowMore();
            } else {
                setMaxLines(Integer.MAX_VALUE);
                setText(mainText);
                showLessButton();
            }
        } else {
            try {
                throw new Exception("Line Number cannot be 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
