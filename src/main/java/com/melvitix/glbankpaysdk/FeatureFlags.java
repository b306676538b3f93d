/*
 * Holds a single compile-time boolean switch, fixed at true here.
 */
package com.melvitix.glbankpaysdk;

public final class FeatureFlags {
	
	public static final boolean ENABLED = true;
}
