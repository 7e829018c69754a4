package com.zalneno.mobile.common.analysis.dao;

import android.content.Context;
import android.os.Environment;

import com.zalneno.mobile.common.analysis.objects.MyMessage;
import com.zalneno.mobile.common.analysis.utils.MaasConstants;
import com.zalneno.mobile.common.analysis.utils.NetworkUitlity;

import java.io.File;
import java.io.FileInputStream;

/**
 * get content from file to send to server,
 * only used for send the log file.
 *
 */
public class GetInfoFromFile extends Thread {

    /**
     * Static, so each new instance replaces the context that every instance reads in run().
     */
    public static Context context;

    public GetInfoFromFile(Context context) {
        GetInfoFromFile.context = context;
    }
    @Override
    public void run() {
        try {
            // get file from local.
            File fileLog = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"  + context.getPackageName() + "/log");

            // With no log file, nothing is sent and nothing is deleted.
            if (fileLog.exists()) {
                FileInputStream fis = new FileInputStream(fileLog);

                // get content from file.
                StringBuffer sb = new StringBuffer();

                byte[] buffer = new byte[4096];
                int len = 0;
                try {
                    while ((len = fis.read(buffer)) != -1) {
                        sb.append(new String(buffer, 0, len));
                    }
                } finally {
                    fis.close();
                }

                // send content to server.
                MyMessage myMessage = NetworkUitlity.post(MaasConstants.preUrl,
                        MaasConstants.TYPE_LOG, sb.toString());

                // destroy file if send information successfully.
                if (myMessage.isFlag()) {
                    // The log is removed only when the server reports success, so a failed post
                    // keeps it for a later run.
                    fileLog.delete();
                }

            }
        } catch (Exception e) {
            // Read or network failures are only printed; the log file stays.
            e.printStackTrace();
        }
    }

}
