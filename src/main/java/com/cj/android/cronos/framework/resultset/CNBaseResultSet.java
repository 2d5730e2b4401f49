/*
 * Empty marker interface for result set types; it declares no methods.
 */
package com.cj.android.cronos.framework.resultset;

public interface CNBaseResultSet {

}
