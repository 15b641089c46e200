/*
 * Each report method wraps a lambda in a ReportCommand and runs it through the inherited run, so a
 * CommandException becomes a QflexApplicationException with the report's error number and the
 * requested id. The lambda loads the reported object within the delegate's company and passes it
 * through found. It then fills the caller's transfer object in place with statistics between its
 * start and end times, and that same object is returned.
 */
package com.valrino.qflex.business.delegates;

import static com.valrino.qflex.business.commands.reports.ReportCommand.found;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.commands.reports.ReportCommand;
import com.valrino.qflex.business.commands.reports.transferobjects.ApplicationReportByTimeTO;
import com.valrino.qflex.business.commands.reports.transferobjects.DetailedChannelReportTO;
import com.valrino.qflex.business.commands.reports.transferobjects.DetailedQueueReportTO;
import com.valrino.qflex.business.commands.reports.transferobjects.QmanagerReportByTimeTO;
import com.valrino.qflex.business.commands.reports.transferobjects.QmanagersReportByTimeTO;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Application;
import com.valrino.qflex.data.Channel;
import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.data.Queue;
import com.valrino.qflex.scheduling.MailReportSchedulerService;
import com.valrino.qflex.statistics.data.QmanagersStatsSummaryBean;
import com.valrino.qflex.statistics.data.QmanagersStatsSummaryManagerBean;
import com.valrino.qflex.statistics.service.QmanagerStatisticsService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Fills the report transfer objects of a company with the reported object, its statistics in the
 * report's window and their summaries, each as one command run for one user.
 */
public class ReportDelegate extends AbstractDelegate {

    /**
     * Set once at construction; every lookup and statistics query of this delegate is limited to
     * this company.
     */
    private final long companyId;

    /**
     * The data sources hand on their mail report scheduler; a report gathered now schedules no
     * mail.
     */
    public ReportDelegate(long companyId, MailReportSchedulerService mailReportSchedulerService, QflexUser user) {
        super(user);
        this.companyId = companyId;
    }

    /** The application of the company and the sums of its queues. */
    public ApplicationReportByTimeTO processApplicationReportByTime(ApplicationReportByTimeTO to) throws QflexApplicationException {
        // Date-time reports fail with error 861, the others with 864.
        run(new ReportCommand(() -> {
            // The application is fetched within the company, so an id from another company finds
            // nothing; the found application's own id then keys the summary query.
            Application app = found(DaoFactory.getApplicationDao().findCompanyApplication(companyId, to.getApplication_id()), "application", to.getApplication_id());
            to.setApplication(app).setStatisticsSummary(DaoFactory.getApplicationStatisticsService()
                    .findApplicationsStatsSummaryByDatetime(companyId, new Long[] {app.getApplication_id()}, to.getStartTime(), to.getEndTime()));
        }), to.isDateTimeReport() ? 861 : 864, to.getApplication_id());
        // The caller's object comes back, filled in place by the command.
        return to;
    }

    /** The samples of the application's queues. */
    public ApplicationReportByTimeTO processDetailedApplicationReport(ApplicationReportByTimeTO to) throws QflexApplicationException {
        // Date-time reports fail with error 862, the others with 865.
        run(new ReportCommand(() -> {
            // The looked-up application is not kept; the call is there so found checks it before
            // the samples are read by the requested id.
            found(DaoFactory.getApplicationDao().findCompanyApplication(companyId, to.getApplication_id()), "application", to.getApplication_id());
            to.setSampledStatistics(DaoFactory.getApplicationStatisticsService()
                    .findApplicationStats(companyId, to.getApplication_id(), to.getStartTime(), to.getEndTime()));
        }), to.isDateTimeReport() ? 862 : 865, to.getApplication_id());
        return to;
    }

    public DetailedChannelReportTO processDetailedChannelReport(DetailedChannelReportTO to) throws QflexApplicationException {
        run(new ReportCommand(() -> {
            // The samples are keyed by the loaded channel's id, and the transfer object's setters
            // chain, each returning the object.
            Channel channel = found(DaoFactory.getChannelDao().findCompanyChannel(companyId, to.getChannelId()), "channel", to.getChannelId());
            to.setChannel(channel).setSampledStatistics(statistics()
                    .findChannelStats(companyId, channel.getChannel_id(), to.getStartTime(), to.getEndTime()));
        }), 850, to.getChannelId());
        return to;
    }

    /** The queue of the company, its samples and the idle periods of its queue manager. */
    public DetailedQueueReportTO processDetailedQueueReport(DetailedQueueReportTO to) throws QflexApplicationException {
        run(new ReportCommand(() -> {
            Queue queue = found(DaoFactory.getQueueDao().findCompanyQueue(companyId, to.getQueue_id()), "queue", to.getQueue_id());
            // Idle periods are those of the queue's own queue manager, read over the same window
            // as the samples.
            to.setQueue(queue)
                    .setSampledStatistics(statistics().findQueueStats(companyId, queue.getQueue_id(), to.getStartTime(), to.getEndTime()))
                    .setIdleness(statistics().findIdlenessByQmDuring(companyId, queue.getQmanager_id(), to.getStartTime(), to.getEndTime()));
        }), 840, to.getQueue_id());
        return to;
    }

    /**
     * The queue manager of the company, the samples of its queues summed by time, and its idle periods. Without
     * queue ids, or with -1 among them, every queue counts.
     */
    public QmanagerReportByTimeTO processQmanagerReportByTime(QmanagerReportByTimeTO to) throws QflexApplicationException {
        run(new ReportCommand(() -> {
            Qmanager qm = found(DaoFactory.getQmanagerDao().findCompanyQmanager(companyId, to.getQmanager_id()), "queue manager", to.getQmanager_id());
            // Null or any -1 means all queues and is passed on as null: {3, -1} becomes null,
            // while {3, 4} stays as it is. contains(-1L) compares boxed Longs, so -1L rather than
            // -1 is needed.
            Long[] queueIds = to.getQueue_ids() == null || Arrays.asList(to.getQueue_ids()).contains(-1L) ? null : to.getQueue_ids();
            to.setQmanager(qm)
                    .setSampledStatistics(statistics().findQmanagerStats(companyId, qm.getQmanager_id(), queueIds, to.getStartTime(), to.getEndTime()))
                    .setIdleness(statistics().findIdlenessByQmDuring(companyId, qm.getQmanager_id(), to.getStartTime(), to.getEndTime()));
        }), 870, to.getQmanager_id());
        return to;
    }

    /** The messages in and out of each queue manager of the company; none for one without samples. */
    public QmanagersReportByTimeTO processQmanagersReportByTime(QmanagersReportByTimeTO to) throws QflexApplicationException {
        // Fails with error 880 naming the company, since this report covers all of its queue
        // managers.
        run(new ReportCommand(() -> {
            // Sums are indexed by queue manager id; Collectors.toMap throws IllegalStateException
            // if two summaries share an id.
            Map<Long, QmanagersStatsSummaryBean> sums = statistics().findQmanagersStatsSummary(companyId, to.getStartTime(), to.getEndTime())
                    .stream().collect(Collectors.toMap(QmanagersStatsSummaryBean::getQmanagerId, b -> b));
            // The list follows the company's queue managers, not the sums: one without sums gets a
            // new bean holding only its id, and each bean is named by its alias, or by its name
            // when the alias is null (alias null, name QM1 gives QM1).
            List<QmanagersStatsSummaryBean> beans = DaoFactory.getQmanagerDao().findQmanagersByCompany(companyId).stream()
                    .map(qm -> sums.getOrDefault(qm.getQmanager_id(), new QmanagersStatsSummaryBean().setQmanagerId(qm.getQmanager_id()))
                            .setQmanagerName(qm.getQmanager_alias() == null ? qm.getQmanager_nm() : qm.getQmanager_alias()))
                    .collect(Collectors.toList());
            // The summary manager gets the whole list in that order.
            to.setStatisticsSummary(new QmanagersStatsSummaryManagerBean().setBeans(beans));
        }), 880, companyId);
        return to;
    }

    private static QmanagerStatisticsService statistics() {
        // Fetched from DaoFactory on each call rather than held in a field.
        return DaoFactory.getQmanagerStatisticsService();
    }
}
