package com.calletro.dailydesign.utils;

/**
 * 跳转界面传递值key
 */
public interface WanFuExtras {
	/**************************************************************************/
	/****************************** 用户 ************************************/
	/**************************************************************************/
	/** 注册类别 */
	String EXTRA_REGISTER_TYPE = "EXTRA_REGISTER_TYPE";

	/** 微信支付结果 */
	String EXTRA_WEXIN_PAY_RESULT = "extra_wexin_pay_type";

	/** 编辑资料类型(昵称/签名) */
	String EXTRA_EDIT_TYPE = "extra_edit_type";
	/** 编辑昵称返回值 */
	String EXTRA_EDIT_VALUE = "extra_edit_value";
	/** viewpager当前index */
	String EXTRA_VIEWPAGER_INDEX = "extra_viewpager_index";
	/** 通用数据Model */
	String EXTRA_BEAN = "extra_bean";
	/**
	 * 提现金额
	 */
	String EXTRA_WITHDRAW_MONEY = "extra_withdraw_money";
	/**
	 * 兑换比例
	 */
	String EXTRA_EXCHANGE_RATIO = "extra_exchange_ratio";
	/**
	 * 每日兑换额度
	 */
	String EXTRA_EXCHANGE_LIMIT = "extra_exchange_limit";
	/**
	 * 充值结果
	 */
	String EXTRA_RECHARGE_RESULT = "extra_recharge_result";


}
