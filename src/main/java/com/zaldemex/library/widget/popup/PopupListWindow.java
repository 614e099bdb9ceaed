/*
 * Shows a drop-down popup with a vertical list of clickable text rows under a small triangle
 * pointer; rows can have icons, dividers and rounded corners. The nested Builder collects settings
 * and turns either a string array or a menu XML resource into PopupItem objects. It lays them out
 * in a LinearLayout, measures it and sizes the window to fit. Builder.show() builds the window,
 * shows it below the anchor view and then dims what lies behind it; the dimming has to come after
 * showing because setDimAmount edits the live window's layout parameters. A row click dismisses
 * the window the Builder built last and reports the row's index.
 */
package com.zaldemex.library.widget.popup;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.MenuRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldemex.library.R;
import com.zaldemex.library.helper.DrawableHelper;
import com.zaldemex.library.util.DensityUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PopupListWindow extends PopupWindow {

    /**
     * Used by setDimAmount to push changed layout parameters to the window that is already
     * attached.
     */
    private final WindowManager windowManager;

    /**
     * Focusable plus outside-touchable lets taps outside the window and the back key dismiss it.
     * The empty BitmapDrawable gives the window a non-null background, which older platform
     * versions need for that dismissal, and it also sends getContainer down its background branch.
     */
    public PopupListWindow(Context context) {
        super(context);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Walks up from the content view to the view the window is attached with. With a background
     * set, that is two parents up on Android M and later and one parent up before. Without one, it
     * is one parent up on M and later and the content view itself before. Any exception along the
     * way, such as no content view yet or a parent that is not a View, yields null.
     */
    public View getContainer() {
        View result = null;
        try {
            if (getBackground() == null) {
                result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (View) getContentView().getParent() : getContentView();
            } else {
                result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (View) getContentView().getParent().getParent() : (View) getContentView().getParent();
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * @param dimAmount [0.0, 1.0]
     */
    public void setDimAmount(float dimAmount) {

        // must call after popup show
        if (!isShowing()) {
            throw new RuntimeException("should call after method show() or in onShowEnd()");
        }
        // The container is the window's root view, so its layout params are the popup window's own
        // WindowManager.LayoutParams; if it cannot be found, the call does nothing.
        View container = getContainer();
        if (container != null) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            // FLAG_DIM_BEHIND switches dimming on, and dimAmount alone has no effect without it;
            // updateViewLayout applies both to the window already on screen.
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = dimAmount;
            windowManager.updateViewLayout(container, p);
        }
    }

    /**
     * Collects settings; nothing is created until build() or show().
     */
    public static class Builder {
        /**
         * Holds the window from the latest build(). Row click handlers read this field when
         * clicked, so they dismiss whichever window this Builder built last.
         */
        private PopupListWindow popup;
        private Context context;
        /**
         * -1 means no menu resource was set.
         */
        @MenuRes
        private int menuRes = -1;
        @DrawableRes
        private int[] iconIds;
        private String[] items;
        private boolean roundedCorners;
        private boolean showDivider;
        /**
         * No setter changes this, so show() always dims the background.
         */
        private boolean dimBackground = true;
        private OnItemClickListener listener;
        /**
         * Minimum width of every row, from dp2px(140). The window can still grow wider to fit a
         * longer title.
         */
        private int width = DensityUtil.dp2px(140.0F);
        /**
         * 0, the default here, means PopupWindow plays no show or dismiss animation.
         */
        private int animationStyle;
        /**
         * Only show() uses the anchor; build() ignores it.
         */
        private View anchorView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A non-empty array takes precedence over setMenuRes in build().
         */
        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        /**
         * Icons are paired with the string items by index: extra ids are ignored, and items past
         * the end of the array get no icon. Items loaded from a menu resource do not use these
         * ids.
         */
        public Builder setIconIds(int[] iconIds) {
            this.iconIds = iconIds;
            return this;
        }

        public Builder setMenuRes(@MenuRes int menuRes) {
            this.menuRes = menuRes;
            return this;
        }

        public Builder setAnimationStyle(int style) {
            this.animationStyle = style;
            return this;
        }

        public Builder setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
            return this;
        }

        public Builder setRoundedCorners(boolean roundedCorners) {
            this.roundedCorners = roundedCorners;
            return this;
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a fresh window and stores it in popup before laying out the rows.
         */
        public PopupListWindow build() {
            popup = new PopupListWindow(context);
            List<PopupItem> items = new ArrayList<>();

            // Items come from the string array if it is non-empty, otherwise from the menu
            // resource if one was set. With neither, the list is empty and the window holds only
            // the triangle.
            if (this.items == null || this.items.length <= 0) {
                if (menuRes != -1) {
                    items = loadMenuItems(menuRes);
                }
            } else {
                for (int i = 0; i < this.items.length; i++) {
                    String title = this.items[i];
                    PopupItem item = new PopupItem();
                    item.setTitle(title);
                    // For example, items {"A","B","C"} with a one-element iconIds gives A that
                    // icon, while B and C keep -1 and show none.
                    if (iconIds != null && i < iconIds.length) {
                        item.setIconRes(iconIds[i]);
                    }
                    items.add(item);
                }
            }

            LinearLayout contentView = createContentView(width, items);
            contentView.setContentDescription("description");
            // Measuring with UNSPECIFIED specs gives the layout's natural size. That size becomes
            // the window's exact width and height, so the popup neither clips nor pads its
            // content.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();

            // 更新窗口height
            popup.setContentView(contentView);
            popup.setWidth(w);
            popup.setHeight(h);
            popup.setAnimationStyle(animationStyle);
            return popup;
        }

        /**
         * 全部设置完之后调用
         */
        public void show() {
            // showAsDropDown places the window below the anchor with no offset. Dimming must
            // follow it, because setDimAmount throws unless the window is showing.
            PopupListWindow pop = build();
            pop.showAsDropDown(anchorView, 0, 0);
            if (dimBackground) {
                pop.setDimAmount(0.6f);
            }
        }

        /**
         * getLayout opens any compiled XML resource, a menu file included, as a pull parser. Parse
         * and IO failures both surface as InflateException, and the parser is closed on every
         * path.
         */
        private List<PopupItem> loadMenuItems(@MenuRes int menuRes) {
            ArrayList<PopupItem> items = new ArrayList<>();
            XmlResourceParser parser = null;
            try {
                parser = context.getResources().getLayout(menuRes);

                // The AttributeSet follows the parser, so it always describes the tag the parser
                // is on at that moment; parseMenu relies on this when it reads an item's
                // attributes.
                AttributeSet attrs = Xml.asAttributeSet(parser);

                parseMenu(parser, attrs, items);
            } catch (XmlPullParserException e) {
                throw new InflateException("Error inflating menu XML", e);
            } catch (IOException e) {
                throw new InflateException("Error inflating menu XML", e);
            } finally {
                if (parser != null) {
                    parser.close();
                }
            }
            return items;
        }

        /**
         * Builds an outer vertical layout with the triangle pointer above an inner vertical layout
         * of rows, and returns the outer one.
         */
        private LinearLayout createContentView(int width, List<PopupItem> items) {
            LinearLayout container = new LinearLayout(context);
            container.setBackground(new BitmapDrawable(context.getResources(), (Bitmap) null));
            container.setOrientation(LinearLayout.VERTICAL);
            // The right padding from dp2px(8) plus the triangle's right margin from dp2px(12)
            // together set how far in from the popup's right edge the triangle's right edge sits.
            container.setPadding(0, 0, DensityUtil.dp2px(8.0F), 0);
            int w = DensityUtil.dp2px(15.0F);
            int h = DensityUtil.dp2px(9.0F);
            int marginEnd = DensityUtil.dp2px(12.0F);
            View triangle = new View(context);
            triangle.setBackgroundResource(R.drawable.pop_triangle);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
            param.gravity = Gravity.END;
            param.rightMargin = marginEnd;
            container.addView(triangle, param);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);

            int vPadding = DensityUtil.dp2px(12.0F);
            int hPadding = DensityUtil.dp2px(16.0F);
            int size = items.size();
            for (int i = 0; i < size; i++) {
                // Copied into a final local so each click handler reports its own row index.
                final int position = i;
                PopupItem item = items.get(i);

                // 创建view
                TextView textView = new TextView(context);
                textView.setClickable(true);
                textView.setPadding(hPadding, vPadding, hPadding, vPadding);
                textView.setMinWidth(width);
                textView.setGravity(Gravity.START | Gravity.CENTER);
                textView.setTextSize(15);
                textView.setTextColor(Color.BLACK);
                textView.setText(item.getTitle());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal happens before the listener runs, so the listener finds the
                        // popup already closed.
                        if (popup != null) {
                            popup.dismiss();
                        }
                        if (listener != null) {
                            listener.onItemClick(v, position);
                        }
                    }
                });
                // With rounded corners, the first and last rows get selectors shaped for the top
                // and bottom corners. A single row is both, but the i == 0 test comes first, so it
                // gets only the top one.
                if (roundedCorners) {
                    if (i == 0) {
                        textView.setBackgroundResource(R.drawable.bg_popup_item_top_selector);
                    } else if (i == size - 1) {
                        textView.setBackgroundResource(R.drawable.bg_popup_item_bottom_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.selector_item);
                    }
                } else {
                    textView.setBackgroundResource(R.drawable.selector_item);
                }

                // paddingLeft ends up as the x offset where the title text starts; it is used
                // below to indent the divider so the line starts under the text.
                int paddingLeft = textView.getPaddingLeft();
                if (item.getIconRes() != -1) {
                    Drawable drawable = ContextCompat.getDrawable(context, item.getIconRes());
                    // setCompoundDrawables draws with the drawable's current bounds, so they are
                    // set to its intrinsic size first; with empty bounds the icon would not show.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    textView.setCompoundDrawablePadding(DensityUtil.dp2px(12.0F));
                    textView.setCompoundDrawables(drawable, null, null, null);
                    // For example, an icon 48 px wide, 48 px of left padding and 36 px of drawable
                    // padding give 132 px.
                    paddingLeft = drawable.getIntrinsicWidth() + textView.getPaddingLeft() + textView.getCompoundDrawablePadding();
                }
                content.addView(textView);
                // Dividers go only between rows, never after the last one, and are dp2px(1) tall.
                if (showDivider && i != size - 1) {
                    View line = new View(context);
                    line.setBackgroundColor(ContextCompat.getColor(context, R.color.black5));
                    LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(1.0F));
                    lineParam.leftMargin = paddingLeft;
                    content.addView(line, lineParam);
                }
            }
            // The rows are measured first so the background drawable can be made at their exact
            // natural size. The radius is dp2px(8) with rounded corners and 0 otherwise.
            content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int contentWidth = content.getMeasuredWidth();
            int contentHeight = content.getMeasuredHeight();
            int radius = roundedCorners ? DensityUtil.dp2px(8.0F) : 0;
            content.setBackground(DrawableHelper.createRoundRectDrawable(context.getResources(), contentWidth, contentHeight, radius, ContextCompat.getColor(context, R.color.white)));
            LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(content, contentParam);
            return container;
        }

        /**
         * Reads the title and icon of the item tag the parser is on. A missing title becomes the
         * text "null" through String.valueOf, and a missing icon leaves iconRes at -1. The
         * TypedArray is recycled before returning because it is a pooled resource.
         */
        private PopupItem parseItem(AttributeSet attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuItem);
            CharSequence title = a.getText(R.styleable.MenuItem_title);
            int iconRes = a.getResourceId(R.styleable.MenuItem_icon, -1);
            PopupItem item = new PopupItem();
            item.setTitle(String.valueOf(title));
            if (iconRes != -1) {
                item.setIconRes(iconRes);
            }
            a.recycle();
            return item;
        }

        /**
         * Fills the given list with one PopupItem per item tag, in document order, and returns
         * that same list.
         */
        private List<PopupItem> parseMenu(XmlPullParser parser, AttributeSet attrs, List<PopupItem> items) throws XmlPullParserException, IOException {
            int eventType = parser.getEventType();
            String tagName;
            boolean lookingForEndOfUnknownTag = false;
            String unknownTagName = null;

            // This loop will skip to the menu start tag
            do {
                // Skips to the first start tag, which must be menu; any other root tag throws. If
                // the document has no start tag at all, this loop exits at END_DOCUMENT and the
                // next loop throws.
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if (tagName.equals("menu")) {
                        // Go to next item
                        eventType = parser.next();
                        break;
                    }
                    throw new RuntimeException("Expecting menu, got " + tagName);
                }
                eventType = parser.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);

            boolean reachedEndOfMenu = false;
            while (!reachedEndOfMenu) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Inside an unknown tag, nested start tags, item tags included, are
                        // stepped over without being read.
                        if (lookingForEndOfUnknownTag) {
                            // Go to next tag
                            eventType = parser.next();
                            break;
                        }

                        tagName = parser.getName();
                        // A group adds no item of its own; the items inside it go into the same
                        // flat list.
                        if (tagName.equals("group")) {
                            eventType = parser.next();
                        } else if (tagName.equals("item")) {
                            PopupItem item = parseItem(attrs);
                            items.add(item);
                            // Go to next tag
                            eventType = parser.next();
                        } else if (tagName.equals("menu")) {
                            // Go to next tag
                            eventType = parser.next();
                        } else {
                            // Any other tag, with everything nested in it, is skipped until an end
                            // tag with the same name appears.
                            lookingForEndOfUnknownTag = true;
                            unknownTagName = tagName;
                            // Go to next tag
                            eventType = parser.next();
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        // An end tag closes the skipped region only when its name matches the
                        // unknown tag; closing group and item tags need no work.
                        if (lookingForEndOfUnknownTag && tagName.equals(unknownTagName)) {
                            lookingForEndOfUnknownTag = false;
                            unknownTagName = null;
                        } else if (tagName.equals("group")) {
                        } else if (tagName.equals("item")) {
                        } else if (tagName.equals("menu")) {
                            // A closing menu tag stops the loop.
                            reachedEndOfMenu = true;
                        }
                        eventType = parser.next();
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        // Reaching the end of the document before a closing menu tag means the XML
                        // is malformed.
                        throw new RuntimeException("Unexpected end of document");

                    // Text, comments and other events carry nothing this parser needs.
                    default:
                        // Go to next tag
                        eventType = parser.next();
                        break;
                }
            }
            return items;
        }

        public interface OnItemClickListener {
            /**
             * position is the row's index among the items, counting from 0; dividers and the
             * triangle are not counted.
             */
            void onItemClick(View view, int position);
        }
    }
}
