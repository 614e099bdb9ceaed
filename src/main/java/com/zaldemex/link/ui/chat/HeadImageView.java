/*
 * Rounded avatar view that loads a message sender's picture with Glide. loadBuddyAvatar accepts
 * any object and ignores anything that is not a MessageEntity. For a MessageEntity it parses the
 * sender id as an int, looks up the contact, and loads the avatar only when it is an http or https
 * URL. In every other case the view's current image is left unchanged.
 */
package com.zaldemex.link.ui.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaldemex.im.DB.entity.UserEntity;
import com.zaldemex.im.imservice.manager.IMContactManager;
import com.zaldemex.im.imservice.model.MessageEntity;
import com.zaldemex.library.widget.view.QMUIRadiusImageView;
import com.zaldemex.link.R;

public class HeadImageView extends QMUIRadiusImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据messageEntity 从cache获取用户头像显示需要
     */
    public void loadBuddyAvatar(Object messageEntity) {
        if(messageEntity instanceof MessageEntity){
            MessageEntity entity = (MessageEntity)messageEntity;
            // Throws NumberFormatException if getFromId is not a decimal integer, for example an
            // empty string.
            int peerId = Integer.parseInt(entity.getFromId());
            UserEntity userEntity = IMContactManager.instance().findContact(peerId);
            if (userEntity != null) {
                String avatar = userEntity.getAvatar();
                // A null avatar, a non-URL value or an unknown contact loads nothing, so whatever
                // the view showed before stays.
                if (avatar != null && (avatar.startsWith("http://") || avatar.startsWith("https://"))) {
                    // The same default head drawable is used while loading and when the load
                    // fails.
                    RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.my_head_default).error(R.drawable.my_head_default);
                    Glide.with(this).load(avatar).apply(requestOptions).into(this);
                }
            }
        }
    }
}
