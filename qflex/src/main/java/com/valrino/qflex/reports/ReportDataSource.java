/*
 * Contract for report sources that turn a company id plus either a raw query string or a typed
 * transfer object into a rendered report string.
 */
package com.valrino.qflex.reports;

import com.valrino.qflex.business.commands.reports.transferobjects.AbstractReportTO;
import com.valrino.qflex.business.delegates.QflexApplicationException;

public interface ReportDataSource<T extends AbstractReportTO> {

    String processRequest(long company_id, String params) throws QflexApplicationException;

    String processRequest(long company_id, T to) throws QflexApplicationException;
}
