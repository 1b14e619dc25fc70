/*
 * Declares an interface with no methods, so it places no requirements on implementers.
 */
package com.norbetra.mzplus.model.dao;

public interface HotSpotDao {
}
