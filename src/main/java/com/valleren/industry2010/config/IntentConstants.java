/*
 * Defines action strings that let parts of the app signal events such as login, logout,
 * registration, content edits, uploads and payments. Each one except ACTION_ALARM starts with the
 * com.valleren.action. prefix. The class only holds constants, so a sender and a receiver agree on
 * an event by using the same field.
 */
package com.valleren.industry2010.config;

public class IntentConstants {
	public static final String UPGRADE_ENTER_SUCCESS = "com.valleren.action.upgradeenterAction";//升级认证成功
	public static final String TYPE_SELECT_ACTION = "com.valleren.action.typeSelectAction";
	public static final String MY_REGISTER_SUCCESS_ACTION = "com.valleren.action.registerSuccessAction";// 注册成功通知
	public static final String MY_LOGIN_SUCCESS_ACTION = "com.valleren.action.loginSuccessAction";// 登陆成功通知
	public static final String MY_LOGOUT_SUCCESS_ACTION = "com.valleren.action.logOutSuccessAction";// 退登陆成功通知
	public static final String HIDE_MESSAGE = "com.valleren.action.hideMessageAction";
	public static final String SLIDING_CHECK_TAB = "com.valleren.action.slidingchecktabAction";
	/**
	 * Unlike its neighbours, this value ends with the upper-case field name rather than a
	 * camel-case word ending in Action.
	 */
	public static final String CHECK_MESSAGE_TAB = "com.valleren.action.CHECK_MESSAGE_TAB";
	public static final String MESSAGE_NOTI_CANCEL = "com.valleren.action.noticancelAction";
	public static final String MODIFY_BUYINFO_SUCCESS_ACTION = "com.valleren.action.modifybuysellAction";
	/**
	 * This value is the same string as CREATE_RECRUIT_SUCCESS_ACTION, so a receiver listening for
	 * either one gets both events. They cannot be told apart by the action alone.
	 */
	public static final String MODIFY_RECRUIT_SUCCESS_ACTION = "com.valleren.action.createrecruitAction";
	public static final String MODIFY_SELLINFO_SUCCESS_ACTION = "com.valleren.action.modifySellInfoAction";

	public static final String CREATE_RECRUIT_SUCCESS_ACTION = "com.valleren.action.createrecruitAction";
	public static final String CREATE_BUYINFO_SUCCESS_ACTION = "com.valleren.action.createbuysellAction";
	public static final String CREATE_SELLINFO_SUCCESS_ACTION = "com.valleren.action.createsellInfoAction";
	public static final String CHANGE_MESSAGE = "com.valleren.action.changeMessageAction";
	public static final String NEW_MESSAGE = "com.valleren.action.newmessageAction";
	public static final String SEND_COMMENT_SUCCESS_ACTION = "com.valleren.action.sendCommentAction";

	public static final String OPREAT_RESUME_SUCCESS_ACTION = "com.valleren.action.opreatResumeAction";
	public static final String FRAGMENT_CHANGE = "com.valleren.action.fragmentChange";
	public static final String NEWSCHANGE = "com.valleren.action.niewsChangeAction";
	public static final String SHOW_CATA_PRODUCT_OR_DEMEND_ACTION = "com.valleren.action.showCataProAction";
	public static final String IMAGE_UPLOAD_ACTION = "com.valleren.action.imageUploadAction";
	public static final String PAY_ORDER_SUCCESS_ACTION = "com.valleren.action.payOrderSuccessAction";
	public static final String HomePageInitsuccess = "com.valleren.action.HomePageInitsuccess";

	/**
	 * This is the only action here under the industry2010 prefix, so filters matching
	 * "com.valleren.action." will not catch it.
	 */
	public static final String ACTION_ALARM = "com.valleren.industry2010.action.alarm";// 滴滴时间提醒广播

	/**
	 * Both didi actions add a further didi segment after the shared prefix. Intent filters match
	 * actions by exact string, so a receiver must register each action separately.
	 */
	public static final String DIDI_LOCK = "com.valleren.action.didi.lock";
	public static final String DIDI_TIME = "com.valleren.action.didi.anysq";

	/**广播推送进入**/
	public static final String ENTER_TIME = "com.valleren.action.enterTime";
	/**
	 * This is the second action under the push-entry heading above ENTER_TIME.
	 */
	public static final String ENTER_PLACE = "com.valleren.action.enterPlace";
}
