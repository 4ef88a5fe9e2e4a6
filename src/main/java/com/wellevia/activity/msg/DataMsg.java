/*
 * Base for bodies that carry a payload; MsgUtils fills DataStr by reflection.
 */
package com.wellevia.activity.msg;

/**
 * 以字符串形式保存消息的数据内容
 */
public class DataMsg {

	public String DataStr;
}
