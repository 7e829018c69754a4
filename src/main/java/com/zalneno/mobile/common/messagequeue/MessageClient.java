/*
 * Both calls carry the whole Command, so a client reads its data and exception type from it.
 */
package com.zalneno.mobile.common.messagequeue;

/**
 * 消息接收方：类型与命令类型相同时收到消息，
 * 返回 MessageManager.COMMAND_SUCESS 则不再传给其他接收方。
 */
public interface MessageClient {
	int getClientType();

	int postMessage(Command command);

	int revocationMessage(Command command);
}
