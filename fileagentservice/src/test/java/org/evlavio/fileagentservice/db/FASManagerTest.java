/*
 * Drives the FASManager singleton directly against its database file. Each test registers FASBean
 * records or adds UserSpaceConv conventions, then checks queries and deletes. A null field in a
 * key means any, and keys that are not a listed pattern are refused with an exception. Each test
 * starts from an empty store through cleanDB, and the class leaves the store empty afterwards. The
 * last test closes the database and expects a newly built FASManager to make the same instance
 * answer again with the records that were written before the close.
 */
package org.evlavio.fileagentservice.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

public class FASManagerTest {
    private FASManager manager;

    @Before
    public void emptyDatabase() {
        manager = FASManager.getInstance();
        manager.cleanDB();
    }

    @AfterClass
    public static void leaveDatabaseEmpty() {
        FASManager.getInstance().cleanDB();
    }

    /** A query key: only the given fields are set, the others are null, which means any. */
    private static FASBean key(String username, String host, String port) {
        // Any field not set here stays null, which the manager reads as any.
        FASBean fb = new FASBean();
        fb.setUsername(username);
        fb.setHost(host);
        fb.setPort(port);
        return fb;
    }

    /** A full record, as a client registers it. */
    private static FASBean bean(String username, String host, String timestamp) {
        // Every record gets port 2811, so a port-only key would match all of them; the test at 277
        // relies on that.
        FASBean fb = key(username, host, "2811");
        fb.setProtocol("gridftp");
        fb.setCommCertDN("/CN=Shared");
        fb.setTimestamp(timestamp);
        return fb;
    }

    private static UserSpaceConv conv(String host, String port, String attr, String defaultLoc) {
        UserSpaceConv usc = new UserSpaceConv();
        usc.setHost(host);
        usc.setPort(port);
        usc.setAttr(attr);
        usc.setDefaultLoc(defaultLoc);
        return usc;
    }

    private static String users(FASBean[] beans) {
        // Names appear in the order the manager returns them, separated by single spaces; an empty
        // array gives "".
        String names = "";
        for (FASBean fb : beans) {
            names = names.concat(fb.getUsername() + "@" + fb.getHost() + " ");
        }
        return names.trim();
    }

    @Test
    public void hostQueriesTreatNullAsAnyAndRefuseUnlistedPatterns() throws Exception {
        manager.registerDataSpace(bean("alice", "h1", null));
        manager.registerDataSpace(bean("alice", "h2", "2020-01-01 00:00:00"));
        // Two users end up on h1 and alice is on two hosts, so host, user and both together each
        // select a different set.
        manager.registerDataSpace(bean("bob", "h1", null));

        // The order is the order of registration: alice@h1 was stored before bob@h1.
        assertEquals("alice@h1 bob@h1", users(manager.getHostInfo(key(null, "h1", null))));
        assertEquals("alice@h1", users(manager.getHostInfo(key("alice", "h1", null))));
        assertEquals("alice@h1 alice@h2 bob@h1", users(manager.getHostInfo(key(null, null, null))));
        // a timestamp given with the record is kept
        assertEquals("2020-01-01 00:00:00", manager.getHostInfo(key("alice", "h2", null))[0].getTimestamp());

        try {
            // Every record has this port, yet the key is refused, so refusal depends on which
            // fields are set and not on whether anything would match.
            manager.getHostInfo(key(null, null, "2811"));
            fail("port alone is not a listed pattern");
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("Illegal Query context"));
        }
    }

    @Test
    public void deletingByHostRemovesEveryUserOnThatHostOnly() throws Exception {
        manager.registerDataSpace(bean("alice", "h1", null));
        manager.registerDataSpace(bean("alice", "h2", null));
        manager.registerDataSpace(bean("bob", "h1", null));

        // Only host is set, so each user on h1 goes and alice on h2 stays.
        manager.deleteHostInfo(key(null, "h1", null));

        assertEquals("alice@h2", users(manager.getHostInfo(key(null, null, null))));
    }

    @Test
    public void conventionsNeedEveryFieldToBeStoredOrRemoved() throws Exception {
        manager.addUserSpaceConvention(conv("h1", "22", "nfs", "/data"));
        // Same host and attribute as the first convention but a different port, so host with
        // attribute matches both while host with port matches one.
        manager.addUserSpaceConvention(conv("h1", "23", "nfs", "/other"));
        try {
            manager.addUserSpaceConvention(conv("h1", "22", null, "/missing"));
            fail("a convention with a field missing must not be taken as stored");
        } catch (Exception e) {
            assertEquals("All of the items must be filled", e.getMessage());
        }

        assertEquals(2, manager.getUserSpaceConvention(conv("h1", null, "nfs", null)).length);
        UserSpaceConv[] onPort = manager.getUserSpaceConvention(conv("h1", "22", null, null));
        assertEquals(1, onPort.length);
        assertEquals("/data", onPort[0].getDefaultLoc());
        try {
            manager.getUserSpaceConvention(conv("h1", null, null, null));
            fail("host alone is not a listed pattern");
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("Illegal Query context"));
        }

        try {
            manager.deleteUserSpaceConvention(conv("h1", "22", "nfs", null));
            fail("a partial key must not remove conventions");
        } catch (Exception e) {
            // This message has a capital C in Context, unlike the query path's "Illegal Query
            // context", so the two assertions are not the same.
            assertTrue(e.getMessage().startsWith("Illegal Query Context"));
        }
        // The refused partial delete left the convention on port 22 in place.
        assertEquals(1, manager.getUserSpaceConvention(conv("h1", "22", null, null)).length);

        // Every field matches the first convention, so only that one goes and the one on port 23
        // stays.
        manager.deleteUserSpaceConvention(conv("h1", "22", "nfs", "/data"));
        assertEquals(0, manager.getUserSpaceConvention(conv("h1", "22", null, null)).length);
        assertEquals(1, manager.getUserSpaceConvention(conv("h1", null, "nfs", null)).length);
    }

    @Test
    public void cleanDBEmptiesBothKindsAndCloseDBKeepsTheFile() throws Exception {
        manager.addUserSpaceConvention(conv("h1", "22", "nfs", "/data"));
        manager.registerDataSpace(bean("alice", "h1", null));
        manager.closeDB();
        try {
            // After closeDB any query is expected to throw; the catch accepts any exception.
            manager.getHostInfo(key("alice", "h1", null));
            fail("a closed database must not answer");
        } catch (Exception e) {
            // closed
        }

        // The new object is thrown away. The test expects building it to reopen the file, so the
        // existing manager reference answers again.
        new FASManager();
        // Both records written before closeDB are read back, one of each kind.
        assertEquals(1, manager.getHostInfo(key("alice", "h1", null)).length);
        assertEquals(1, manager.getUserSpaceConvention(conv("h1", "22", null, null)).length);

        manager.cleanDB();
        // cleanDB removes records of both kinds, so each query returns an empty array rather than
        // throwing.
        assertEquals(0, manager.getHostInfo(key("alice", "h1", null)).length);
        assertEquals(0, manager.getUserSpaceConvention(conv("h1", "22", null, null)).length);
    }
}
