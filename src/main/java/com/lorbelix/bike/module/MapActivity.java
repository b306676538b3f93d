/*
 * An activity with no behavior beyond what BaseActivity provides.
 */
package com.lorbelix.bike.module;

public class MapActivity extends BaseActivity {
}
