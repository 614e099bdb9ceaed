/*
 * Builds bottom-anchored dialogs: BottomDialog itself only reshapes its window, while its nested
 * builders assemble what goes inside. ListBuilder collects text rows, inflates a list layout and
 * caps the list height when the rows would be too tall. It binds rows through an inner adapter
 * whose clicks may dismiss the dialog and then report the row's value. MessageBuilder plugs into
 * BottomDialogBuilder, which adds the title, content and buttons in turn, and supplies only a
 * message block between the title and the buttons.
 */
package com.zaldemex.library.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldemex.library.R;
import com.zaldemex.library.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog extends Dialog {

    /**
     * Routes to the two-argument constructor with R.style.BaseDialog, the same theme
     * BottomDialogBuilder.create() passes explicitly.
     */
    public BottomDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    public BottomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup runs in onCreate, so it applies on first show no matter which builder made
        // the dialog.
        setupWindow();
    }

    /**
     * Stretches the window to the full screen width, pins it to the bottom edge, dims what lies
     * behind by 0.6 and sets the enter and exit animation style; if getWindow() returns null
     * nothing is changed.
     */
    private void setupWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setDimAmount(0.6f);
            // Width is changed on the attributes object and written back with setAttributes,
            // because the window only picks up new layout parameters that way.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialog_bottom_anim);
        }
    }

    /**
     * Fluent builder for a list of text rows; setters only store values, and nothing is inflated
     * until create(), which also keeps the new dialog so row clicks can dismiss it and pass it to
     * the listener.
     */
    public static class ListBuilder {
        private Context context;

        /**
         * Stays null unless setTitle runs; hasTitle() treats null and empty alike, so an empty
         * string resource hides both the title and its divider line.
         */
        private String title = null;
        private TextView titleView;
        private BaseAdapter adapter;
        private ListView listView;
        /**
         * Only Gravity.LEFT and Gravity.CENTER change anything: LEFT left-aligns the title and
         * shows each row's leading space, CENTER centres the title and hides the space, and other
         * values leave the layout's own settings.
         */
        private int gravity = Gravity.LEFT;
        private int titleColor;
        /**
         * Resolved colour int where 0 means "keep the row layout's colour", so a colour that
         * resolves to 0 (fully transparent) is treated as unset.
         */
        private int itemTextColor;

        private BottomDialog dialog;
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;
        /**
         * When true a row click dismisses the dialog before the item listener runs.
         */
        protected boolean autoDismiss = true;

        private List<ListItem> items;
        private ItemClickListener itemClickListener;
        private DialogInterface.OnDismissListener dismissListener;


        public ListBuilder(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        /**
         * The text doubles as the value, so the listener gets back the displayed string; rows keep
         * insertion order and duplicates become separate rows.
         */
        public ListBuilder addItem(String text) {
            ListItem item = new ListItem(text, text);
            items.add(item);
            return this;
        }


        /**
         * Resolves the string resource immediately with the builder's context.
         */
        public ListBuilder setTitle(@StringRes int titleId) {
            this.title = context.getResources().getString(titleId);
            return this;
        }

        /**
         * Resolves the colour resource now; the int is applied later, when rows are inflated.
         */
        public ListBuilder setItemTextColor(@ColorRes int color) {
            this.itemTextColor = ContextCompat.getColor(context, color);
            return this;
        }

        public ListBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ListBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public boolean hasTitle() {
            return title != null && title.length() != 0;
        }

        /**
         * Null until create() has inflated the layout; each create() replaces it with the new
         * dialog's view.
         */
        public TextView getTitleView() {
            return titleView;
        }

        /**
         * Cancel flags are applied before the content is set; the content is full width and wraps
         * its height, so the dialog grows with the list up to the height cap.
         */
        public BottomDialog create() {
            dialog = new BottomDialog(context);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            View v = createView();
            dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            return dialog;
        }

        /**
         * The layout from getLayoutRes() must provide views with ids title, line and listview;
         * titleView is assigned before exceedsMaxHeight() runs, because that check only counts the
         * title row when titleView is non-null.
         */
        private View createView() {

            View view = View.inflate(context, getLayoutRes(), null);

            titleView = view.findViewById(R.id.title);
            View line = view.findViewById(R.id.line);

            listView = view.findViewById(R.id.listview);

            if (hasTitle()) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                if (titleColor != 0) {
                    titleView.setTextColor(titleColor);
                }
                if (gravity == Gravity.LEFT) {
                    titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                if (gravity == Gravity.CENTER) {
                    titleView.setGravity(Gravity.CENTER);
                }
            } else {
                titleView.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            // Too-tall content gets a fixed list height of getMaxListHeight() and scrolls; the
            // list then carries its own rounded background and padding (bottom only under a title,
            // top and bottom without one), because the rows switch to the plain selector in that
            // case.
            if (exceedsMaxHeight()) {
                listView.getLayoutParams().height = getMaxListHeight();
                if (hasTitle()) {
                    listView.setPadding(0, 0, 0, DensityUtil.dp2px(8.0F));
                    listView.setBackgroundResource(R.drawable.dialog_bottom_bg);
                } else {
                    listView.setPadding(0, DensityUtil.dp2px(8.0F), 0, DensityUtil.dp2px(8.0F));
                    listView.setBackgroundResource(R.drawable.dialog_bg);
                }
            }
            adapter = new ListAdapter();
            listView.setAdapter(adapter);
            return view;
        }

        /**
         * Estimates the content as 56dp per row plus one 56dp row for a title and compares it with
         * the cap. If 56dp is 168px and the screen is 1080px wide, the cap is 540px: three rows
         * without a title give 504px and fit, while three rows plus a title give 672px and exceed
         * it.
         */
        private boolean exceedsMaxHeight() {
            int itemSum = DensityUtil.dp2px(56.0F) * items.size();
            if (titleView != null && !TextUtils.isEmpty(title)) {
                itemSum += DensityUtil.dp2px(56.0F);
            }
            if (itemSum > getMaxListHeight()) {
                return true;
            } else {
                return false;
            }

        }

        /**
         * Half of DensityUtil.getScreenWidth(), truncated to int; protected so a subclass can
         * change the cap that both exceedsMaxHeight() and createView() use.
         */
        protected int getMaxListHeight() {
            return (int) (DensityUtil.getScreenWidth() * 0.5);
        }

        /**
         * A replacement layout must keep the title, line and listview ids that createView() looks
         * up.
         */
        protected int getLayoutRes() {
            return R.layout.bottom_dialog_list;
        }

        public ListBuilder setOnItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        /**
         * addItem() sets only text and value, so icon stays null and the adapter hides the icon
         * view for these rows.
         */
        private static class ListItem {
            Drawable icon = null;
            String text;
            String value = "";
            boolean selected = false;
            boolean enabled = false;

            public ListItem(String text, String value) {
                this.text = text;
                this.value = value;
            }
        }

        public interface ItemClickListener {
            /**
             * Receives the dialog, the clicked row view, the row's position in insertion order and
             * the item's value string.
             */
            void onItemClick(BottomDialog dialog, View view, int position, String value);
        }

        /**
         * Reads the builder's items list and flags directly rather than copying them.
         */
        private class ListAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public ListItem getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final ListItem item = getItem(position);
                ViewHolder holder;
                // A row is inflated and its holder filled only when no recycled view is offered;
                // gravity and item colour are applied only then, which is enough because all rows
                // of one adapter share them.
                if (convertView == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_list_item, parent, false);
                    holder = new ViewHolder();
                    holder.root = convertView.findViewById(R.id.bottom_dialog_list_item);
                    holder.iconView = convertView.findViewById(R.id.bottom_dialog_list_item_img);
                    holder.titleView = convertView.findViewById(R.id.bottom_dialog_list_item_title);

                    View space = convertView.findViewById(R.id.space);
                    if (gravity == Gravity.LEFT) {
                        space.setVisibility(View.VISIBLE);
                    } else if (gravity == Gravity.CENTER) {
                        space.setVisibility(View.GONE);
                    }
                    if (itemTextColor != 0) {
                        holder.titleView.setTextColor(itemTextColor);
                    }

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The last row gets the bottom-rounded selector unless the list is capped, where
                // the list's own background supplies the corners. The first row gets the
                // top-rounded selector only with no title and no cap. A single row is both first
                // and last, so it takes the last-row branch and gets the bottom-rounded or plain
                // selector, never the top one.
                if (position == getCount() - 1) {
                    if (exceedsMaxHeight()) {
                        holder.root.setBackgroundResource(R.drawable.dialog_item_selector);
                    } else {
                        holder.root.setBackgroundResource(R.drawable.dialog_item_bottom_selector);
                    }
                } else if (position == 0) {
                    if (hasTitle()) {
                        holder.root.setBackgroundResource(R.drawable.dialog_item_selector);
                    } else {
                        if (exceedsMaxHeight()) {
                            holder.root.setBackgroundResource(R.drawable.dialog_item_selector);
                        } else {
                            holder.root.setBackgroundResource(R.drawable.dialog_item_top_selector);
                        }
                    }
                } else {
                    holder.root.setBackgroundResource(R.drawable.dialog_item_selector);
                }

                if (item.icon != null) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageDrawable(item.icon);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }

                holder.titleView.setText(item.text);

                // Set on every bind because a recycled view shows a different position and item
                // each time. With autoDismiss on, dismissal happens before the callback, so the
                // callback gets a dialog that is already being dismissed.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (autoDismiss) {
                            dialog.dismiss();
                        }
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(dialog, v, position, item.value);
                        }
                    }
                });
                return convertView;
            }

            private class ViewHolder {
                ImageView iconView;
                TextView titleView;
                View root;

            }
        }
    }


    /**
     * Message-only body for BottomDialogBuilder; it keeps its own reference to the context
     * alongside the base class's field.
     */
    public static class MessageBuilder extends BottomDialogBuilder<MessageBuilder> {
        private CharSequence message;
        private Context context;

        public MessageBuilder(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void addContent(BottomDialog dialog, ViewGroup container) {
            // Adds nothing when the message is null or empty, leaving only the title and buttons.
            // With a title the text sits on plain white below the title's rounded top; without one
            // it takes the rounded top background itself and a top padding of 32dp instead of
            // 18dp.
            if (hasMessage()) {
                TextView textView = new TextView(this.context);
                textView.setText(message);
                textView.setLineSpacing(0.0F, 1.2F);
                textView.setTextColor(ContextCompat.getColor(context, R.color.black80));
                // sp2px already yields pixels, so the size is passed in PX units.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(15.0F));
                if (hasTitle()) {
                    textView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    textView.setBackgroundResource(R.drawable.dialog_top_bg);
                }
                int l = DensityUtil.dp2px(28.0F);
                int t = DensityUtil.dp2px(18.0F);
                int r = DensityUtil.dp2px(16.0F);
                int b = DensityUtil.dp2px(32.0F);
                textView.setPadding(l, hasTitle() ? t : DensityUtil.dp2px(32.0F), r, b);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.addView(textView, lp);
            }
        }

        private boolean hasMessage() {
            return message != null && message.length() != 0;
        }

        @Override
        protected boolean hasTitle() {
            return title != null && title.length() != 0;
        }

        public MessageBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }
    }

}
