/*
 * Trip view callbacks: a failure description, a TripInfoOld result, and monthly carbon and calorie
 * figures as doubles.
 */
package com.lorbelix.bike.interfaces;

import com.lorbelix.bike.modelold.TripInfoOld;

public interface ITripView extends IView {
    void loadFail(String rspDesc);

    void loadList(TripInfoOld tripInfoOld);
    void loadMonthData(double carbon, double calories);
}
