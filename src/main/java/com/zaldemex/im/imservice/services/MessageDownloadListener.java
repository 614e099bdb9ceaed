package com.zaldemex.im.imservice.services;

import com.zaldemex.im.imservice.model.MessageEntity;
import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.m;

public class MessageDownloadListener extends m {

    private MessageEntity messageEntity;

    public MessageDownloadListener(MessageEntity messageEntity) {
        this.messageEntity = messageEntity;
    }

    /**
     * Forwards to the overload below with the message given at construction; a null message is
     * forwarded as is.
     */
    @Override
    protected void completed(a_2 task) {
        completed(task, messageEntity);
    }

    // Hook for subclasses: called with the message the finished download belongs to.
    protected void completed(a_2 task, MessageEntity messageEntity) {
    }
}
