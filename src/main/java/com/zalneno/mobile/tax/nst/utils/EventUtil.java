/*
 * Forwards a business event to MaasAgent only when its id matches an entry of
 * NstApp.loggedBizOperationIdentifiers, the operations enabled for statistics.
 */
package com.zalneno.mobile.tax.nst.utils;

import android.content.Context;

import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.analysis.objects.EventInfo;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.model.OperationIdentifierResult;

/**
 * <pre>
 * 事件统计工具类
 * </pre>
 * 
 * 
 */
public class EventUtil {

    /**
     * <pre>
     * 业务事件统计，无统计参数。<br>
     * 必须检测该事件是否为开启统计的业务事件。
     * </pre>
     * 
     * @param context
     * @param eventId
     */
    public static void postEvent(Context context, String eventId) {
        // Passing a null EventInfo makes the overload below use the parameterless
        // MaasAgent.onEvent.
        EventUtil.postEvent(context, eventId, null);
    }

    /**
     * <pre>
     * 业务事件统计，如果ei不为null，则带有统计参数。<br>
     * 必须检测该事件是否为开启统计的业务事件。
     * </pre>
     * 
     * @param context
     * @param eventId
     * @param ei
     */
    public static void postEvent(Context context, String eventId, EventInfo ei) {
        // A null list posts nothing, and an unlisted id is dropped. The loop does not stop at a
        // match, so an id listed twice is posted twice.
        if (NstApp.loggedBizOperationIdentifiers != null) {
            for (OperationIdentifierResult.OperationIdentifier item : NstApp.loggedBizOperationIdentifiers) {
                if (item.getOperation_identifier().equals(eventId)) {
                    if (ei != null) {
                        MaasAgent.onEvent(context, eventId, ei);
                    } else {
                        MaasAgent.onEvent(context, eventId);
                    }
                }

            }
        }

    }
}
