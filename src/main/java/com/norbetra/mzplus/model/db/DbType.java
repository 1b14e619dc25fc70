/*
 * Declares a marker annotation with no members, retention or target settings.
 */
package com.norbetra.mzplus.model.db;

public @interface DbType {
}
