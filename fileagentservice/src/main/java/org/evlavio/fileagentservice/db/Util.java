package org.evlavio.fileagentservice.db;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;

/**
 * Helpers shared by FileAgentService and FASManager: the timestamp of log lines and of stored
 * FASBeans, and the listing of the whole database.
 */
public class Util {

    /** The current date and time, for instance "2024-05-01 13:45:09". */
    public static String generateTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Prints the header, then every stored object of either kind. A plain Object as the query
     * prototype matches everything in the file, as in FASManager.cleanDB.
     */
    public static void retrieveAll(ObjectContainer db, String header) {
        System.out.println(header);
        ObjectSet result = db.get(new Object());
        while (result.hasNext()) {
            System.out.println(result.next().toString());
        }
    }
}
