/*
 * Keeps a static registry of MessageClients and delivers Commands to them in registration order,
 * stopping at the first client that returns COMMAND_SUCESS. postMessage goes only to clients whose
 * type equals the command type, while revocationMessage goes to every client. Both iterate over a
 * copy of the list, so clients can register or remove themselves during delivery.
 */
package com.zalneno.mobile.common.messagequeue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
	public static final int COMMAND_CONTINUE = 0;
	public static final int COMMAND_SUCESS = 1;
	private static List<MessageClient> clientList = new ArrayList<MessageClient>();

	/**
	 * Returns the live list, not a copy, so callers bypass the class lock.
	 */
	public static List<MessageClient> getClientList() {
		return clientList;
	}

	public synchronized static void registerClient(MessageClient client) {
		Log.i("MessageManager ", Thread.currentThread().getName()
				+ " registerClient");
		// A client already present, judged by equals, is not added again.
		if (!clientList.contains(client)) {
			clientList.add(client);
		}
	}

	public synchronized static void removeClient(MessageClient client) {
		if (clientList != null && clientList.contains(client)) {
			clientList.remove(client);
		}

	}

	public static void postMessage(Command command) {
		try {
			// Delivery runs while the class lock is held, so registration waits until every client
			// has been tried; revocationMessage copies under the lock but delivers outside it.
			synchronized (MessageManager.class) {
				List<MessageClient> temClientList = new ArrayList<MessageClient>(
						clientList);
				for (MessageClient c : temClientList) {

					if ((c != null)
							&& (c.getClientType() == command.getCommandType())) {

						// COMMAND_CONTINUE or any other value passes the command on to the next
						// matching client.
						if (c.postMessage(command) == COMMAND_SUCESS) {
							break;
						}
					}

				}
			}
		} catch (Exception e) {
			// An exception from any client ends delivery to the remaining clients and is only
			// logged.
			Log.e("MessageManager.postMessage", e.toString());
			e.printStackTrace();
		}

	}

	public static void revocationMessage(Command command) {
		try {
			List<MessageClient> temClientList;
			synchronized (MessageManager.class) {
				temClientList = new ArrayList<MessageClient>(clientList);
			}
			for (MessageClient c : temClientList) {

				if (c != null) {
					if (c.revocationMessage(command) == COMMAND_SUCESS) {
						break;
					}
				}

			}

		} catch (Exception e) {
			Log.e("MessageManager.revocationMessage", e.toString());
		}

	}
}
