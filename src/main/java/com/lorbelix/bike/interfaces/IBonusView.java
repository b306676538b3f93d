/*
 * View callbacks carrying an openid string, a FetchJudge result, a fetch success signal and a
 * code-sending type string.
 */
package com.lorbelix.bike.interfaces;

import com.lorbelix.bike.modelold.FetchJudge;

public interface IBonusView extends IView {
    void onOpenid(String openid);
    void onFetchJudge(FetchJudge fetchJudge);
    void onFetchSucc();
    void sendCode(String type);
}
