/*
 * View callbacks for onBingdingCardSucc, which receives a URL, and onBingdingCarFail, which
 * receives a response description.
 */
package com.lorbelix.bike.interfaces;

public interface IBingDingCityCardView extends IView {
    void onBingdingCardSucc(String url);
    void onBingdingCarFail(String rspDesc);

}
