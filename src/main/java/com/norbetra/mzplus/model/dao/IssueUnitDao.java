/*
 * Declares IssueUnit storage calls: insert returning a long, queries by type or mnId, and three
 * int-returning deletes.
 */
package com.norbetra.mzplus.model.dao;

import com.norbetra.mzplus.model.bean.IssueUnit;

import java.util.List;

public interface IssueUnitDao {

    long insert(IssueUnit issueUnit);

    List<IssueUnit> queryIssueUnitByType(int type);

    List<IssueUnit> queryIssueByMnId(String mnId);

    int deleteIssueByMnId(String mnId, int type);

    int deleteIssueUnitByType(int type);

    int deleteAll();
}
