/*
 * Declares callbacks for recording clicks on news items, issue units and magazine brands, each
 * tagged with a page name.
 */
package com.norbetra.mzplus.analytics;

public interface IAnalyticsEvent {

    void onNewsClickEvent(String newsId, String newsTitle, String columnId, String columnTitle, String pageName);

    void onIssueUnitClickEvent(String issueId, String unitId, String issueTitle, String pageName);

    void onMagazineBrandClickEvent(String brandId, String brandName, String pageName);
}
