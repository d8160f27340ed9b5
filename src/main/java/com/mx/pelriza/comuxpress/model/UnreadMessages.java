/*
 * Wraps a single boxed count of unread messages, which stays null rather than zero until it is
 * set.
 */
package com.mx.pelriza.comuxpress.model;

public class UnreadMessages {

    private Integer messageCount;

    public Integer getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(Integer messageCount) {
        this.messageCount = messageCount;
    }
}
