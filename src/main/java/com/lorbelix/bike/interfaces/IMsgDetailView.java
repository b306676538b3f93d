/*
 * Message view callbacks. Both loadList and addList take a list of MessageItem entries together
 * with its integer message type, and the other two methods signal that a refresh has started or
 * finished.
 */
package com.lorbelix.bike.interfaces;

import com.lorbelix.bike.model.MessageItem;

import java.util.ArrayList;

public interface IMsgDetailView extends IView {
    /**
     * @param msgType 消息类型
     */
    public void loadList(ArrayList<MessageItem> list, int msgType);
    public void startRefresh();
    public void finishRefresh();

    public void addList(ArrayList<MessageItem> list, int msgType);
}
