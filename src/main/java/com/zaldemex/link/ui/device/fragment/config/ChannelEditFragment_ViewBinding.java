/*
 * Binds the views of a channel-editing fragment's layout into that fragment's fields, routes their
 * clicks to it, and undoes all of it on unbind. The constructor fills the target's fields from the
 * inflated source view. Ten views are required, and a missing one throws. Twenty-seven
 * channel-setting rows are looked up optionally, so a layout that holds only some of them still
 * binds. Each clickable view gets a debouncing listener that forwards to one of six click handlers
 * on the target, chosen by the row's group. The same views are remembered in private fields so
 * unbind can detach those listeners; unbind may run only once, after which this object holds no
 * references.
 */
package com.zaldemex.link.ui.device.fragment.config;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.zaldemex.library.widget.view.ItemView;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;

public class ChannelEditFragment_ViewBinding<T extends ChannelEditFragment> implements Unbinder {
    /**
     * The fragment being bound. The constructor sets it and unbind clears it, so a null here means
     * the bindings were already released and another unbind throws.
     */
    protected T target;

    /**
     * Each view field from here down keeps one clickable view so unbind can remove its listener.
     * The anonymous listeners capture the target, so a view still holding one keeps the fragment
     * reachable. The first three are always set once the constructor completes; the other
     * twenty-seven are set only when their view exists in the inflated layout.
     */
    private View viewItemChannelName;

    private View viewItemChannelType;

    private View viewBtnClear;

    /**
     * The seven fields from here through viewDigitalDirectTimeSlot hold rows whose clicks go to
     * onDigitalDirectLayoutClick.
     */
    private View viewDigitalDirectSelectContact;

    private View viewDigitalDirectSelectReceiveGroup;

    private View viewDigitalDirectChannelNumber;

    private View viewDigitalDirectChannelColorCode;

    private View viewDigitalDirectTransmitPermission;

    private View viewDigitalDirectTdma;

    private View viewDigitalDirectTimeSlot;

    /**
     * The seven fields from here through viewDigitalRelaySlotTime hold rows whose clicks go to
     * onDigitalRelayLayoutClick.
     */
    private View viewDigitalRelaySelectContact;

    private View viewDigitalRelaySelectReceiveGroup;

    private View viewDigitalRelayReceiveChannelNumber;

    private View viewDigitalRelayTransmitChannelNumber;

    private View viewDigitalRelayChannelColorCode;

    private View viewDigitalRelayTransmitPermission;

    private View viewDigitalRelaySlotTime;

    /**
     * The five fields from here through viewSimuDirectTransmitPermission hold rows whose clicks go
     * to onSimuDirectLayoutClick.
     */
    private View viewSimuDirectChannelNumber;

    private View viewSimuDirectReceiveSub;

    private View viewSimuDirectTransmitSub;

    private View viewSimuDirectNarrowBand;

    private View viewSimuDirectTransmitPermission;

    /**
     * The six fields from here through viewSimuRelayTransmitPermission hold rows whose clicks go
     * to onSimuRelayLayoutClick.
     */
    private View viewSimuRelayReceiveChannelNumber;

    private View viewSimuRelayTransmitChannelNumber;

    private View viewSimuRelayReceiveSub;

    private View viewSimuRelayTransmitSub;

    private View viewSimuRelayNarrowBand;

    private View viewSimuRelayTransmitPermission;

    /**
     * The last two fields hold the public-net rows, whose clicks go to onPublicNetLayoutClick.
     */
    private View viewPublicNetChatGroup;

    private View viewPublicNetOpenVoiceDevice;

    /**
     * Must run on the main thread because it looks up views and attaches listeners to them. source
     * is the inflated root that is searched, and target receives every field. The lookups do not
     * depend on one another. A required lookup that fails throws partway through, and any fields
     * assigned before it stay assigned on the target.
     */
    @UiThread
    public ChannelEditFragment_ViewBinding(final T target, View source) {
        this.target = target;
        
        // The title-bar views are required: findRequiredViewAsType throws an IllegalStateException
        // naming the field when the id is absent from source. The quoted text is used only in that
        // error message. None of these six views gets a listener here.
        target.mTvLeft = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'mTvLeft'",TextView.class);
        
        target.mIbLeft = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ib_left, "field 'mIbLeft'", QMUIAlphaImageButton.class);
        
        target.mTvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'",TextView.class);
        
        target.mTvRight = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'",TextView.class);
        
        target.mIbRight = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ib_right, "field 'mIbRight'", QMUIAlphaImageButton.class);
        
        target.mTitleBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        View view;
        // Clickable required views are looked up and cast in two steps. This lets the lookup
        // failure message name both the field and the click method the view would have served.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.item_channel_name, "field 'mItemChannelName' and method 'onFragmentClick'");
        // castView checks the widget type under the same field name. A layout whose id points at a
        // widget that is not an ItemView therefore fails with a message naming mItemChannelName
        // rather than a bare cast error.
        target.mItemChannelName = butterknife.internal.Utils.castView(view, R.id.item_channel_name, "field 'mItemChannelName'", ItemView.class);
        // Stored so unbind can detach the listener attached just below.
        viewItemChannelName = view;
        // DebouncingOnClickListener drops a click that follows another too closely and hands
        // accepted clicks to doClick. A quick double tap therefore reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Channel name, channel type and the clear button all share this handler, so the
                // view passed in is the only thing that tells them apart.
                target.onFragmentClick(v);
            }
        });
        View view1;
        // Same two-step required lookup as the channel name row, with its own stored view for
        // unbind.
        view1 = butterknife.internal.Utils.findRequiredView(source, R.id.item_channel_type, "field 'mItemChannelType' and method 'onFragmentClick'");
        target.mItemChannelType = butterknife.internal.Utils.castView(view1, R.id.item_channel_type, "field 'mItemChannelType'", ItemView.class);
        viewItemChannelType = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFragmentClick(v);
            }
        });
        // The container is required but not clickable. It gets no stored view field, and unbind
        // only nulls the target field for it.
        target.mLlContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'",LinearLayout.class);
        View view2;
        // The clear button is bound like the two rows above, but it is cast to Button rather than
        // ItemView.
        view2 = butterknife.internal.Utils.findRequiredView(source, R.id.btn_clear, "field 'mBtnClear' and method 'onFragmentClick'");
        target.mBtnClear = butterknife.internal.Utils.castView(view2, R.id.btn_clear, "field 'mBtnClear'", Button.class);
        viewBtnClear = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFragmentClick(v);
            }
        });
        View view3;
        // Every lookup from here on is optional. findViewById returns null when the id is absent
        // from this layout, so a layout carrying only some channel-mode rows still binds without
        // throwing.
        view3 = source.findViewById(R.id.digital_direct_select_contact);
        target.digitalDirectSelectContact = butterknife.internal.Utils.castView(view3, R.id.digital_direct_select_contact, "field 'digitalDirectSelectContact'",ItemView.class);
        // The stored view and the listener are set only when the view was found. A missing row
        // leaves its stored view field null, and unbind checks for that before detaching.
        if (view3 != null) {
            viewDigitalDirectSelectContact = view3;
            view3.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // All seven digital-direct rows, from select contact through time slot, route
                    // here.
                    target.onDigitalDirectLayoutClick(v);
                }
            });
        }
        View view4;
        view4 = source.findViewById(R.id.digital_direct_select_receive_group);
        target.digitalDirectSelectReceiveGroup = butterknife.internal.Utils.castView(view4, R.id.digital_direct_select_receive_group, "field 'digitalDirectSelectReceiveGroup'",ItemView.class);
        if (view4 != null) {
            viewDigitalDirectSelectReceiveGroup = view4;
            view4.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onDigitalDirectLayoutClick(v);
                }
            });
        }
        View view5;
        view5 = source.findViewById(R.id.digital_direct_channel_number);
        target.digitalDirectChannelNumber = butterknife.internal.Utils.castView(view5, R.id.digital_direct_channel_number, "field 'digitalDirectChannelNumber'",ItemView.class);
        if (view5 != null) {
            viewDigitalDirectChannelNumber = view5;
            view5.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onDigitalDirectLayoutClick(v);
                }
            });
        }
        View view6;
        view6 = source.findViewById(R.id.digital_direct_channel_color_code);
        target.digitalDirectChannelColorCode = butterknife.internal.Utils.castView(view6, R.id.digital_direct_channel_color_code, "field 'digitalDirectChannelColorCode'",ItemView.class);
        if (view6 != null) {
            viewDigitalDirectChannelColorCode = view6;
            view6.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onDigitalDirectLayoutClick(v);
                }
            });
        }
        View view7;
        view7 = source.findViewById(R.id.digital_direct_transmit_permission);
        target.digitalDirectTransmitPermission = butterknife.internal.Utils.castView(view7, R.id.digital_direct_transmit_permission, "field 'digitalDirectTransmitPermission'",ItemView.class);
        if (view7 != null) {
            viewDigitalDirectTransmitPermission = view7;
            view7.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onDigitalDirectLayoutClick(v);
                }
            });
        }
        View view8;
        view8 = source.findViewById(R.id.digital_direct_tdma);
        target.digitalDirectTdma = butterknife.internal.Utils.castView(view8, R.id.digital_direct_tdma, "field 'digitalDirectTdma'",ItemView.class);
        if (view8 != null) {
            viewDigitalDirectTdma = view8;
            view8.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onDigitalDirectLayoutClick(v);
                }
            });
        }
        View view9;
        view9 = source.findViewById(R.id.digital_direct_time_slot);
        target.digitalDirectTimeSlot = butterknife.internal.Utils.castView(view9, R.id.digital_direct_time_slot, "field 'digitalDirectTimeSlot'",ItemView.class);
        if (view9 != null) {
            viewDigitalDirectTimeSlot = view9;
            view9.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onDigitalDirectLayoutClick(v);
                }
            });
        }
        View view10;
        view10 = source.findViewById(R.id.digital_relay_select_contact);
        target.digitalRelaySelectContact = butterknife.internal.Utils.castView(view10, R.id.digital_relay_select_contact, "field 'digitalRelaySelectContact'",ItemView.class);
        if (view10 != null) {
            viewDigitalRelaySelectContact = view10;
            view10.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // The seven digital-relay rows route to their own handler; otherwise the
                    // pattern matches the direct rows above.
                    target.onDigitalRelayLayoutClick(v);
                }
            });
        }
        View view11;
        view11 = source.findViewById(R.id.digital_relay_select_receive_group);
        target.digitalRelaySelectReceiveGroup = butterknife.internal.Utils.castView(view11, R.id.digital_relay_select_receive_group, "field 'digitalRelaySelectReceiveGroup'",ItemView.class);
        if (view11 != null) {
            viewDigitalRelaySelectReceiveGroup = view11;
            view11.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onDigitalRelayLayoutClick(v);
                }
            });
        }
        View view12;
        view12 = source.findViewById(R.id.digital_relay_receive_channel_number);
        target.digitalRelayReceiveChannelNumber = butterknife.internal.Utils.castView(view12, R.id.digital_relay_receive_channel_number, "field 'digitalRelayReceiveChannelNumber'",ItemView.class);
        if (view12 != null) {
            viewDigitalRelayReceiveChannelNumber = view12;
            view12.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onDigitalRelayLayoutClick(v);
                }
            });
        }
        View view13;
        view13 = source.findViewById(R.id.digital_relay_transmit_channel_number);
        target.digitalRelayTransmitChannelNumber = butterknife.internal.Utils.castView(view13, R.id.digital_relay_transmit_channel_number, "field 'digitalRelayTransmitChannelNumber'",ItemView.class);
        if (view13 != null) {
            viewDigitalRelayTransmitChannelNumber = view13;
            view13.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onDigitalRelayLayoutClick(v);
                }
            });
        }
        View view14;
        view14 = source.findViewById(R.id.digital_relay_channel_color_code);
        target.digitalRelayChannelColorCode = butterknife.internal.Utils.castView(view14, R.id.digital_relay_channel_color_code, "field 'digitalRelayChannelColorCode'",ItemView.class);
        if (view14 != null) {
            viewDigitalRelayChannelColorCode = view14;
            view14.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onDigitalRelayLayoutClick(v);
                }
            });
        }
        View view15;
        view15 = source.findViewById(R.id.digital_relay_transmit_permission);
        target.digitalRelayTransmitPermission = butterknife.internal.Utils.castView(view15, R.id.digital_relay_transmit_permission, "field 'digitalRelayTransmitPermission'",ItemView.class);
        if (view15 != null) {
            viewDigitalRelayTransmitPermission = view15;
            view15.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onDigitalRelayLayoutClick(v);
                }
            });
        }
        View view16;
        view16 = source.findViewById(R.id.digital_relay_slot_time);
        target.digitalRelaySlotTime = butterknife.internal.Utils.castView(view16, R.id.digital_relay_slot_time, "field 'digitalRelaySlotTime'",ItemView.class);
        if (view16 != null) {
            viewDigitalRelaySlotTime = view16;
            view16.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onDigitalRelayLayoutClick(v);
                }
            });
        }
        View view17;
        view17 = source.findViewById(R.id.simu_direct_channel_number);
        target.simuDirectChannelNumber = butterknife.internal.Utils.castView(view17, R.id.simu_direct_channel_number, "field 'simuDirectChannelNumber'",ItemView.class);
        if (view17 != null) {
            viewSimuDirectChannelNumber = view17;
            view17.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // The five simu-direct rows, from channel number through transmit permission,
                    // route here.
                    target.onSimuDirectLayoutClick(v);
                }
            });
        }
        View view18;
        view18 = source.findViewById(R.id.simu_direct_receive_sub);
        target.simuDirectReceiveSub = butterknife.internal.Utils.castView(view18, R.id.simu_direct_receive_sub, "field 'simuDirectReceiveSub'",ItemView.class);
        if (view18 != null) {
            viewSimuDirectReceiveSub = view18;
            view18.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onSimuDirectLayoutClick(v);
                }
            });
        }
        View view19;
        view19 = source.findViewById(R.id.simu_direct_transmit_sub);
        target.simuDirectTransmitSub = butterknife.internal.Utils.castView(view19, R.id.simu_direct_transmit_sub, "field 'simuDirectTransmitSub'",ItemView.class);
        if (view19 != null) {
            viewSimuDirectTransmitSub = view19;
            view19.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onSimuDirectLayoutClick(v);
                }
            });
        }
        View view20;
        view20 = source.findViewById(R.id.simu_direct_narrow_band);
        target.simuDirectNarrowBand = butterknife.internal.Utils.castView(view20, R.id.simu_direct_narrow_band, "field 'simuDirectNarrowBand'",ItemView.class);
        if (view20 != null) {
            viewSimuDirectNarrowBand = view20;
            view20.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onSimuDirectLayoutClick(v);
                }
            });
        }
        View view21;
        view21 = source.findViewById(R.id.simu_direct_transmit_permission);
        target.simuDirectTransmitPermission = butterknife.internal.Utils.castView(view21, R.id.simu_direct_transmit_permission, "field 'simuDirectTransmitPermission'",ItemView.class);
        if (view21 != null) {
            viewSimuDirectTransmitPermission = view21;
            view21.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onSimuDirectLayoutClick(v);
                }
            });
        }
        View view22;
        view22 = source.findViewById(R.id.simu_relay_receive_channel_number);
        target.simuRelayReceiveChannelNumber = butterknife.internal.Utils.castView(view22, R.id.simu_relay_receive_channel_number, "field 'simuRelayReceiveChannelNumber'",ItemView.class);
        if (view22 != null) {
            viewSimuRelayReceiveChannelNumber = view22;
            view22.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // The six simu-relay rows route here; unlike the simu-direct group, this group
                    // has separate receive and transmit channel number rows.
                    target.onSimuRelayLayoutClick(v);
                }
            });
        }
        View view23;
        view23 = source.findViewById(R.id.simu_relay_transmit_channel_number);
        target.simuRelayTransmitChannelNumber = butterknife.internal.Utils.castView(view23, R.id.simu_relay_transmit_channel_number, "field 'simuRelayTransmitChannelNumber'",ItemView.class);
        if (view23 != null) {
            viewSimuRelayTransmitChannelNumber = view23;
            view23.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onSimuRelayLayoutClick(v);
                }
            });
        }
        View view24;
        view24 = source.findViewById(R.id.simu_relay_receive_sub);
        target.simuRelayReceiveSub = butterknife.internal.Utils.castView(view24, R.id.simu_relay_receive_sub, "field 'simuRelayReceiveSub'",ItemView.class);
        if (view24 != null) {
            viewSimuRelayReceiveSub = view24;
            view24.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onSimuRelayLayoutClick(v);
                }
            });
        }
        View view25;
        view25 = source.findViewById(R.id.simu_relay_transmit_sub);
        target.simuRelayTransmitSub = butterknife.internal.Utils.castView(view25, R.id.simu_relay_transmit_sub, "field 'simuRelayTransmitSub'",ItemView.class);
        if (view25 != null) {
            viewSimuRelayTransmitSub = view25;
            view25.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onSimuRelayLayoutClick(v);
                }
            });
        }
        View view26;
        view26 = source.findViewById(R.id.simu_relay_narrow_band);
        target.simuRelayNarrowBand = butterknife.internal.Utils.castView(view26, R.id.simu_relay_narrow_band, "field 'simuRelayNarrowBand'",ItemView.class);
        if (view26 != null) {
            viewSimuRelayNarrowBand = view26;
            view26.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onSimuRelayLayoutClick(v);
                }
            });
        }
        View view27;
        view27 = source.findViewById(R.id.simu_relay_transmit_permission);
        target.simuRelayTransmitPermission = butterknife.internal.Utils.castView(view27, R.id.simu_relay_transmit_permission, "field 'simuRelayTransmitPermission'",ItemView.class);
        if (view27 != null) {
            viewSimuRelayTransmitPermission = view27;
            view27.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onSimuRelayLayoutClick(v);
                }
            });
        }
        View view28;
        view28 = source.findViewById(R.id.public_net_chat_group);
        target.publicNetChatGroup = butterknife.internal.Utils.castView(view28, R.id.public_net_chat_group, "field 'publicNetChatGroup'",ItemView.class);
        if (view28 != null) {
            viewPublicNetChatGroup = view28;
            view28.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // Both public-net rows route here, the last of the six handler groups.
                    target.onPublicNetLayoutClick(v);
                }
            });
        }
        View view29;
        view29 = source.findViewById(R.id.public_net_open_voice_device);
        target.publicNetOpenVoiceDevice = butterknife.internal.Utils.castView(view29, R.id.public_net_open_voice_device, "field 'publicNetOpenVoiceDevice'",ItemView.class);
        if (view29 != null) {
            viewPublicNetOpenVoiceDevice = view29;
            view29.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onPublicNetLayoutClick(v);
                }
            });
        }
    }



    /**
     * Releases everything the constructor set up. The order is fragment fields first, then
     * listeners and stored views, then the target itself.
     */
    @Override
    public void unbind() {
        // Copied to a local so the null check and every assignment below use one reference.
        T target = this.target;
        // Any call after a completed unbind fails here, because the last step of this method
        // clears target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // All thirty-seven bound fields on the fragment are nulled, including optional ones that
        // may already be null, so the fragment stops holding the bound views.
        target.mTvLeft = null;
        target.mIbLeft = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mIbRight = null;
        target.mTitleBar = null;
        target.mItemChannelName = null;
        target.mItemChannelType = null;
        target.mLlContainer = null;
        target.mBtnClear = null;
        target.digitalDirectSelectContact = null;
        target.digitalDirectSelectReceiveGroup = null;
        target.digitalDirectChannelNumber = null;
        target.digitalDirectChannelColorCode = null;
        target.digitalDirectTransmitPermission = null;
        target.digitalDirectTdma = null;
        target.digitalDirectTimeSlot = null;
        target.digitalRelaySelectContact = null;
        target.digitalRelaySelectReceiveGroup = null;
        target.digitalRelayReceiveChannelNumber = null;
        target.digitalRelayTransmitChannelNumber = null;
        target.digitalRelayChannelColorCode = null;
        target.digitalRelayTransmitPermission = null;
        target.digitalRelaySlotTime = null;
        target.simuDirectChannelNumber = null;
        target.simuDirectReceiveSub = null;
        target.simuDirectTransmitSub = null;
        target.simuDirectNarrowBand = null;
        target.simuDirectTransmitPermission = null;
        target.simuRelayReceiveChannelNumber = null;
        target.simuRelayTransmitChannelNumber = null;
        target.simuRelayReceiveSub = null;
        target.simuRelayTransmitSub = null;
        target.simuRelayNarrowBand = null;
        target.simuRelayTransmitPermission = null;
        target.publicNetChatGroup = null;
        target.publicNetOpenVoiceDevice = null;

        // A completed constructor always stored these three required clickable views, so they are
        // detached without a null check.
        viewItemChannelName.setOnClickListener(null);
        viewItemChannelName = null;
        viewItemChannelType.setOnClickListener(null);
        viewItemChannelType = null;
        viewBtnClear.setOnClickListener(null);
        viewBtnClear = null;
        // Each optional row is detached only if the constructor found it, then cleared so this
        // object keeps no view.
        if (viewDigitalDirectSelectContact != null) {
            viewDigitalDirectSelectContact.setOnClickListener(null);
            viewDigitalDirectSelectContact = null;
        }
        if (viewDigitalDirectSelectReceiveGroup != null) {
            viewDigitalDirectSelectReceiveGroup.setOnClickListener(null);
            viewDigitalDirectSelectReceiveGroup = null;
        }
        if (viewDigitalDirectChannelNumber != null) {
            viewDigitalDirectChannelNumber.setOnClickListener(null);
            viewDigitalDirectChannelNumber = null;
        }
        if (viewDigitalDirectChannelColorCode != null) {
            viewDigitalDirectChannelColorCode.setOnClickListener(null);
            viewDigitalDirectChannelColorCode = null;
        }
        if (viewDigitalDirectTransmitPermission != null) {
            viewDigitalDirectTransmitPermission.setOnClickListener(null);
            viewDigitalDirectTransmitPermission = null;
        }
        if (viewDigitalDirectTdma != null) {
            viewDigitalDirectTdma.setOnClickListener(null);
            viewDigitalDirectTdma = null;
        }
        if (viewDigitalDirectTimeSlot != null) {
            viewDigitalDirectTimeSlot.setOnClickListener(null);
            viewDigitalDirectTimeSlot = null;
        }
        if (viewDigitalRelaySelectContact != null) {
            viewDigitalRelaySelectContact.setOnClickListener(null);
            viewDigitalRelaySelectContact = null;
        }
        if (viewDigitalRelaySelectReceiveGroup != null) {
            viewDigitalRelaySelectReceiveGroup.setOnClickListener(null);
            viewDigitalRelaySelectReceiveGroup = null;
        }
        if (viewDigitalRelayReceiveChannelNumber != null) {
            viewDigitalRelayReceiveChannelNumber.setOnClickListener(null);
            viewDigitalRelayReceiveChannelNumber = null;
        }
        if (viewDigitalRelayTransmitChannelNumber != null) {
            viewDigitalRelayTransmitChannelNumber.setOnClickListener(null);
            viewDigitalRelayTransmitChannelNumber = null;
        }
        if (viewDigitalRelayChannelColorCode != null) {
            viewDigitalRelayChannelColorCode.setOnClickListener(null);
            viewDigitalRelayChannelColorCode = null;
        }
        if (viewDigitalRelayTransmitPermission != null) {
            viewDigitalRelayTransmitPermission.setOnClickListener(null);
            viewDigitalRelayTransmitPermission = null;
        }
        if (viewDigitalRelaySlotTime != null) {
            viewDigitalRelaySlotTime.setOnClickListener(null);
            viewDigitalRelaySlotTime = null;
        }
        if (viewSimuDirectChannelNumber != null) {
            viewSimuDirectChannelNumber.setOnClickListener(null);
            viewSimuDirectChannelNumber = null;
        }
        if (viewSimuDirectReceiveSub != null) {
            viewSimuDirectReceiveSub.setOnClickListener(null);
            viewSimuDirectReceiveSub = null;
        }
        if (viewSimuDirectTransmitSub != null) {
            viewSimuDirectTransmitSub.setOnClickListener(null);
            viewSimuDirectTransmitSub = null;
        }
        if (viewSimuDirectNarrowBand != null) {
            viewSimuDirectNarrowBand.setOnClickListener(null);
            viewSimuDirectNarrowBand = null;
        }
        if (viewSimuDirectTransmitPermission != null) {
            viewSimuDirectTransmitPermission.setOnClickListener(null);
            viewSimuDirectTransmitPermission = null;
        }
        if (viewSimuRelayReceiveChannelNumber != null) {
            viewSimuRelayReceiveChannelNumber.setOnClickListener(null);
            viewSimuRelayReceiveChannelNumber = null;
        }
        if (viewSimuRelayTransmitChannelNumber != null) {
            viewSimuRelayTransmitChannelNumber.setOnClickListener(null);
            viewSimuRelayTransmitChannelNumber = null;
        }
        if (viewSimuRelayReceiveSub != null) {
            viewSimuRelayReceiveSub.setOnClickListener(null);
            viewSimuRelayReceiveSub = null;
        }
        if (viewSimuRelayTransmitSub != null) {
            viewSimuRelayTransmitSub.setOnClickListener(null);
            viewSimuRelayTransmitSub = null;
        }
        if (viewSimuRelayNarrowBand != null) {
            viewSimuRelayNarrowBand.setOnClickListener(null);
            viewSimuRelayNarrowBand = null;
        }
        if (viewSimuRelayTransmitPermission != null) {
            viewSimuRelayTransmitPermission.setOnClickListener(null);
            viewSimuRelayTransmitPermission = null;
        }
        if (viewPublicNetChatGroup != null) {
            viewPublicNetChatGroup.setOnClickListener(null);
            viewPublicNetChatGroup = null;
        }
        // The last optional row. After it, every stored view field is null, whichever rows the
        // layout had.
        if (viewPublicNetOpenVoiceDevice != null) {
            viewPublicNetOpenVoiceDevice.setOnClickListener(null);
            viewPublicNetOpenVoiceDevice = null;
        }

        // Cleared last, after all other fields, so the check at the top rejects any later call.
        this.target = null;
    }
}
