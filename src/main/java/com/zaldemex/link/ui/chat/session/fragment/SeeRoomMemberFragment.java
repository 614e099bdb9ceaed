/*
 * Declares a title bar, a search field, a result list and a no-result layout as package-private
 * fields with no logic, so a binding class in the same package can assign them directly.
 */
package com.zaldemex.link.ui.chat.session.fragment;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldemex.library.widget.view.ClearEditText;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;

/**
 * The views SeeRoomMemberFragment_ViewBinding binds; no screen shows it.
 */
public class SeeRoomMemberFragment extends Fragment {
    QMUIAlphaImageButton mIbLeft;
    TextView mTvTitle;
    FrameLayout mTitleBar;
    ClearEditText mSearchEditText;
    RecyclerViewEmptySupport mRvSearchList;
    LinearLayout mLlNoSearchResult;
}
