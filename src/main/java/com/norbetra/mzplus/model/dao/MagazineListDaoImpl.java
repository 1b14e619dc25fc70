/*
 * Declares a class with no members; it does not implement MagazineListDao.
 */
package com.norbetra.mzplus.model.dao;

public class MagazineListDaoImpl {
}
