/*
 * Empty marker interface for data parser types; it declares no methods.
 */
package com.cj.android.cronos.framework.parser;

public interface CNBaseDataParser {
}
