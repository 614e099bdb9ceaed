/*
 * A download listener tied to one MessageEntity. When its file download completes, it passes the
 * task and that message to an overridable hook.
 */
package com.zaldemex.im.imservice.services;

import com.zaldemex.im.imservice.model.MessageEntity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

public class MessageDownloadListener extends FileDownloadSampleListener {

    private MessageEntity messageEntity;

    public MessageDownloadListener(MessageEntity messageEntity) {
        this.messageEntity = messageEntity;
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        // Bridges the library's one-argument completion callback to the two-argument hook, adding
        // the message stored at construction.
        completed(task, messageEntity);
    }

    // Hook for subclasses: called with the message the finished download belongs to.
    protected void completed(BaseDownloadTask task, MessageEntity messageEntity) {
    }
}
