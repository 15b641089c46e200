/*
 * Loads one Spring application context from the classpath and hands out its beans through static
 * getters. The context starts on the first call that touches Holder. Every getter except
 * getTransactionManager and getBeansOfType goes through get, which asks the bean for its object;
 * the DAOs shown answer with themselves. close ends that single context for the rest of the run.
 */
package com.valrino.qflex.business.daos;

import com.valrino.qflex.scheduling.AlertSchedulerService;
import com.valrino.qflex.scheduling.MessagePurgerSchedulerService;
import com.valrino.qflex.scheduling.WmbiTopologyDiscoverySchedulerService;
import com.valrino.qflex.statistics.service.AlertService;
import com.valrino.qflex.statistics.service.ApplicationStatisticsService;
import com.valrino.qflex.statistics.service.QmanagerStatisticsService;
import com.valrino.qflex.statistics.service.StatisticsMaintenanceService;
import com.valrino.qflex.statistics.service.WmbiStatisticsService;
import com.valrino.wbi.business.commands.stats.listeners.MqListenerBuilder;
import com.valrino.wbi.business.commands.stats.listeners.MqttListenerBuilder;
import com.valrino.wbi.business.daos.BrokerDAO;
import com.valrino.wbi.business.daos.ExecGroupDAO;
import com.valrino.wbi.business.daos.FlowDAO;
import com.valrino.wbi.business.daos.NodeDAO;
import com.valrino.wbi.business.daos.SnapshotDAO;
import com.valrino.wbi.business.daos.StatsSubscriptionDAO;
import com.valrino.wbi.business.daos.TerminalDAO;

import java.util.Collection;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * Hands out the DAOs and services that the Spring context spring/qflex-dao-context.xml defines.
 */
public final class DaoFactory {

    private static final String CONTEXT = "spring/qflex-dao-context.xml";

    /**
     * Class initialisation of Holder runs once, under the JVM's class-init lock, so the context is
     * built lazily on first use and only once even when threads race. If building it throws, later
     * uses of Holder get NoClassDefFoundError.
     */
    private static class Holder {
        static final ConfigurableApplicationContext CONTEXT_INSTANCE = new ClassPathXmlApplicationContext(CONTEXT);
    }

    private DaoFactory() {
    }

    /**
     * Each bean must implement ObjectFactory, or the cast here throws ClassCastException. A wrong
     * T shows up as a ClassCastException at the caller's assignment, and an unknown name throws
     * Spring's NoSuchBeanDefinitionException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T get(String beanName) {
        return ((ObjectFactory<T>) Holder.CONTEXT_INSTANCE.getBean(beanName)).getObject();
    }

    /** Closes the context, so the destroy methods of its beans run (the scheduler stops). */
    public static void close() {
        Holder.CONTEXT_INSTANCE.close();
    }

    public static DataSourceTransactionManager getTransactionManager() {
        // Fetched by name and checked against the type, without the ObjectFactory step that get
        // uses.
        return Holder.CONTEXT_INSTANCE.getBean("transactionManager", DataSourceTransactionManager.class);
    }

    /** Every bean of the type, e.g. the scheduler services that start with the application. */
    public static <T> Collection<T> getBeansOfType(Class<T> type) {
        // Goes straight to the context rather than through get, so the beans come back as
        // registered, without any ObjectFactory unwrapping.
        return Holder.CONTEXT_INSTANCE.getBeansOfType(type).values();
    }

    public static CompanyDAO getCompanyDao() {
        // Each name here must match a bean id in the context XML, and a mismatch only fails at the
        // first call.
        return get("companyDao");
    }

    public static PrincipalDAO getPrincipalDao() {
        return get("principalDao");
    }

    public static QflexPropertyDAO getQflexPropertyDao() {
        return get("qflexPropertyDao");
    }

    public static PollingPolicyDAO getPollingPolicyDao() {
        return get("pollingPolicyDao");
    }

    public static QueueDAO getQueueDao() {
        return get("queueDao");
    }

    public static AlertSchedulerService getAlertSchedulerService() {
        return get("alertSchedulerService");
    }

    public static MessagePurgerSchedulerService getMessagePurgerSchedulerService() {
        return get("messagePurgerSchedulerService");
    }

    public static QmanagerDAO getQmanagerDao() {
        return get("qmanagerDao");
    }

    public static ChannelDAO getChannelDao() {
        return get("channelDao");
    }

    public static ApplicationDAO getApplicationDao() {
        return get("applicationDao");
    }

    public static AlertService getAlertService() {
        return get("alertService");
    }

    public static BrokerDAO getBrokerDao() {
        return get("brokerDao");
    }

    public static ExecGroupDAO getExecGroupDao() {
        return get("execGroupDao");
    }

    public static FlowDAO getFlowDao() {
        return get("flowDao");
    }

    public static NodeDAO getNodeDao() {
        return get("nodeDao");
    }

    public static SnapshotDAO getSnapshotDao() {
        return get("snapshotDao");
    }

    public static StatsSubscriptionDAO getStatsSubscriptionDao() {
        return get("statsSubscriptionDao");
    }

    public static TerminalDAO getTerminalDao() {
        return get("terminalDao");
    }

    public static WmbiStatisticsService getStatisticsService() {
        return get("statisticsService");
    }

    public static QmanagerStatisticsService getQmanagerStatisticsService() {
        return get("qmanagerStatisticsService");
    }

    public static ApplicationStatisticsService getApplicationStatisticsService() {
        return get("applicationStatisticsService");
    }

    public static MqttListenerBuilder getMqttListenerBuilder() {
        return get("mqttListenerBuilder");
    }

    public static MqListenerBuilder getMqListenerBuilder() {
        return get("mqListenerBuilder");
    }

    public static StatisticsMaintenanceService getStatisticsMaintenanceService() {
        return get("statisticsMaintenanceService");
    }

    public static ReportDAO getReportDao() {
        return get("reportDao");
    }

    public static WmbiTopologyDiscoverySchedulerService getWmbiTopologyDiscoverySchedulerService() {
        return get("wmbiTopologyDiscoverySchedulerService");
    }
}
