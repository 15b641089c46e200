package com.valrino.qflex.data;

import com.valrino.qflex.data.enums.YesNoTypeEnum;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.valrino.api.mb.ibm.enums.SubscriptionTypeEnum;

/**
 * A statistics subscription on a broker, an execution group or a flow, chosen by the subscription
 * type and the id of that object. The broker and the subscription object are set by the commands
 * that resolve them and are not columns.
 */
@Data
public class WmbiStatsSubscription {

	public static final int STOPPED_STATUS = 0;
	public static final int STARTED_STATUS = 1;

	public static final String TABLE_NAME = "wmbi_stats_subscriptions";
	private Long wmbi_stats_subscription_id;
	private Long wmbi_broker_id;
	/** Code of a SubscriptionTypeEnum. */
	private Integer subscription_tp;
	private Long subscription_object_id;
	/** Code of a YesNoTypeEnum: "Y" also collects node and terminal statistics. */
	private String node_level;
	/** Code of a YesNoTypeEnum: "Y" also collects thread statistics. */
	private String thread_level;
	private Integer status;
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private WmbiBroker broker;
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private Object subscriptionObject;

	public SubscriptionTypeEnum getSubscriptionType() {
		return subscription_tp == null ? null : SubscriptionTypeEnum.getEnum(subscription_tp);
	}

	public YesNoTypeEnum getNodeLevel() {
		return node_level == null ? null : YesNoTypeEnum.getEnum(node_level);
	}

	public YesNoTypeEnum getThreadLevel() {
		return thread_level == null ? null : YesNoTypeEnum.getEnum(thread_level);
	}
}
