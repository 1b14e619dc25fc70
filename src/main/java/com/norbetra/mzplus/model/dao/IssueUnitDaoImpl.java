/*
 * Declares a class with no members; it does not implement IssueUnitDao.
 */
package com.norbetra.mzplus.model.dao;

public class IssueUnitDaoImpl {
}
