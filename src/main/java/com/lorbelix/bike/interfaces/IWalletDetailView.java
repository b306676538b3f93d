/*
 * Wallet detail callbacks: a list of TradeItem entries with a type string on success, or a failure
 * description.
 */
package com.lorbelix.bike.interfaces;

import com.lorbelix.bike.model.TradeItem;

import java.util.ArrayList;

public interface IWalletDetailView extends IView {
    void loadList(ArrayList<TradeItem> list, String type);
    void loadFailed(String rspDesc);
}
