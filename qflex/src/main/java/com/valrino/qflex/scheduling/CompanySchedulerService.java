/*
 * Loads one company's jobs; called for each company at startup.
 */
package com.valrino.qflex.scheduling;

public interface CompanySchedulerService {
    void loadCompanyJobs(long companyId);
}
