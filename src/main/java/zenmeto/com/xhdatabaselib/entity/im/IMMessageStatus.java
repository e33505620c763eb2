/*
 * Message send and receive states, with a lenient lookup from a stored state name.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import com.orhanobut.logger.Logger;

import java.io.Serializable;

/**
 * 发送成功、发送中、发送失败
 *
 */
public enum IMMessageStatus implements Serializable{

	created,
	send_success,
	send_fail,
	send_going,
	send_draft,//草稿
	receive_success,
	receive_going,
	receive_fail,
	withdrawed;


	/**
	 * Returns null after logging a warning when value is null or matches no constant name exactly,
	 * since valueOf throws in both cases.
	 */
	public static IMMessageStatus as(String value){
		try{
			return IMMessageStatus.valueOf(value);
		}catch (Exception e){
			Logger.w(IMMessageStatus.class.getSimpleName(), e.getMessage(), e);
			return null;
		}
	}
}
