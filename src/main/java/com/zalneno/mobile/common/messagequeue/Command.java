/*
 * Plain holder handed to MessageClient methods, which pick commands by comparing commandType with
 * getClientType. exceptionType starts at -1, so a Command that nobody marks reads as error-free.
 * commandData is untyped, and the receiver casts it.
 */
package com.zalneno.mobile.common.messagequeue;

/**
 * 消息实体：命令标识、类型、数据及异常类型(-1无 1协议 2超时 3IO 4报文格式)
 */
public class Command {
	private int commandId;
	private int commandType;
	private Object commandData;
	private int exceptionType = -1;

	public int getCommandId() {
		return commandId;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	public Object getCommandData() {
		return commandData;
	}

	public void setCommandData(Object commandData) {
		this.commandData = commandData;
	}

	public int getExceptionType() {
		return exceptionType;
	}

	public void setExceptionType(int exceptionType) {
		this.exceptionType = exceptionType;
	}
}
