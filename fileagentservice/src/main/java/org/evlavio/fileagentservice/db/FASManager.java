/*
 * Keeps FASBean and UserSpaceConv records in one db4o file container, which is opened once and
 * shared through a static field by the single instance that getInstance creates. The add methods
 * store records. The get and delete methods check which of the argument's fields are null, pick a
 * native-query predicate that compares exactly the non-null fields with equals, and then copy or
 * delete what it yields. A null/non-null combination that no branch lists throws instead of
 * querying. The constructor's global configuration must run before the file opens, and closeDB
 * ends the shared container for every caller.
 */
package org.evlavio.fileagentservice.db;

import com.db4o.Db4o;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.query.Predicate;

public class FASManager {
    /**
     * Static, so every reference obtained from getInstance works on this same container; only the
     * constructor assigns it.
     */
    private static ObjectContainer db;
    private static FASManager fasManager = null;
    private static int depth = 3;

    protected FASManager() {
    	// These configure calls must come before openFile, because db4o copies its global
    	// configuration into a container when it opens. Cascade on update makes storing an
    	// already-known FASBean also store the objects it references, such as its logicalUserSpace
    	// array, and cascade on delete removes those referenced objects along with it.
    	Db4o.configure().objectClass("org.evlavio.fileagentservice.db.FASBean").cascadeOnUpdate(true);
    	Db4o.configure().objectClass("org.evlavio.fileagentservice.db.FASBean").cascadeOnDelete(true);
    	Db4o.configure().objectClass("org.evlavio.fileagentservice.db.AccessAttribute").cascadeOnDelete(true);
    	// Fixed absolute path; db4o creates the file when it does not exist and otherwise reopens
    	// the objects already stored in it.
    	db = Db4o.openFile("/home/fasuser/db.db4o");
    }

    /**
     * The manager, and with it the database file, is created on the first call only; every later
     * call returns that same instance, including after closeDB.
     */
    public static FASManager getInstance() {
        if (fasManager == null) {
            fasManager = new FASManager();
        }
        return fasManager;
    }

    /**
     * Stores the convention only when host, port, attr and defaultLoc are all set, and otherwise
     * throws. The whole database is printed afterwards whether or not anything was stored.
     */
    public void addUserSpaceConvention(UserSpaceConv usc) throws Exception {
        try {
            // A null in any of the four fields is rejected before set, so each convention stored
            // through here has all four fields and can be compared on any of them with equals.
            if (usc.getHost() == null || usc.getPort() == null
                    || usc.getAttr() == null || usc.getDefaultLoc() == null) {
                throw new Exception("All of the items must be filled");
            }
            // db4o set inserts a new object, or updates it when this container already holds that
            // same instance, so adding one object twice does not create a second record.
            db.set(usc);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            Util.retrieveAll(db,
                    "[FASManager:addUserSpaceConvention] Current Status of DB");
        }
    }

    /**
     * Chooses a query by which of the template's four fields are null and returns the matching
     * conventions as an array. The accepted combinations are: host, port and attr; host and attr;
     * host and port; host, port and defaultLoc. For example, host "h", port null, attr "a" and
     * defaultLoc null select the second block and return every convention with host "h" and attr
     * "a" on any port, while filling all four fields matches no block and throws.
     */
    public UserSpaceConv[] getUserSpaceConvention(UserSpaceConv usc)
            throws Exception {
        System.out
                .println("[FASManager:getUserSpaceConvention] got in getUserSpaceConvention()");
        // Copied into final locals so that the anonymous Predicate classes below can capture them.
        final String host = usc.getHost();
        final String port = usc.getPort();
        final String attr = usc.getAttr();
        final String defaultLoc = usc.getDefaultLoc();
        ObjectSet result = null;

        // Each condition fixes every field as null or non-null, so for a given template at most
        // one of these blocks runs and result is assigned at most once.
        if (host != null && port != null && attr != null && defaultLoc == null) {
            result = db.query(new Predicate<UserSpaceConv>() {
                public boolean match(UserSpaceConv uscObj) {
                    return uscObj.getHost().equals(host)
                            && uscObj.getPort().equals(port)
                            && uscObj.getAttr().equals(attr);
                }
            });
        }
        // Host and attr without port: matches conventions with that host and attribute on any
        // port.
        if (host != null && port == null && attr != null && defaultLoc == null) {
            result = db.query(new Predicate<UserSpaceConv>() {
                public boolean match(UserSpaceConv uscObj) {
                    return uscObj.getHost().equals(host)
                            && uscObj.getAttr().equals(attr);
                }
            });
        }
        // Host and port only: returns every convention on that host and port, whatever its attr.
        if (host != null && port != null && attr == null && defaultLoc == null) {
            result = db.query(new Predicate<UserSpaceConv>() {
                public boolean match(UserSpaceConv uscObj) {
                    return uscObj.getHost().equals(host)
                            && uscObj.getPort().equals(port);
                }
            });
        }
        // Here attr must be null while defaultLoc is set; conventions are looked up by host, port
        // and default location.
        if (host != null && port != null && attr == null && defaultLoc != null) {
            result = db.query(new Predicate<UserSpaceConv>() {
                public boolean match(UserSpaceConv uscObj) {
                    return uscObj.getHost().equals(host)
                            && uscObj.getPort().equals(port)
                            && uscObj.getDefaultLoc().equals(defaultLoc);
                }
            });
        }

        // A null result means no combination matched. An accepted combination with no matching
        // records gives an empty array, not an exception.
        if (result != null) {
            // reset rewinds the set so that next starts at the first match; the loop then calls
            // next exactly size times and fills the array in the order db4o yields.
            result.reset();
            UserSpaceConv[] returnVal = new UserSpaceConv[result.size()];
            for (int i = 0; i < result.size(); i++) {
                returnVal[i] = (UserSpaceConv) result.next();
                System.out.println(returnVal[i].toString());
            }
            System.out
                    .println("[FASManager:geUserSpaceConvention] Count of results from FASManager: "
                            + returnVal.length);
            return returnVal;
        } else
            throw new Exception(
                    "Illegal Query context. Please try different query parameters.");

    }

    /**
     * Deletes every stored convention equal to the template on all four fields, so duplicates are
     * all removed; when none match, nothing happens and no error is raised. A template with any
     * null field throws without touching the database.
     */
    public void deleteUserSpaceConvention(UserSpaceConv usc) throws Exception {
        System.out
                .println("[FASManager:deleteUserSpaceConvention] got in deleteUserSpaceConvention()");
        final String host = usc.getHost();
        final String port = usc.getPort();
        final String attr = usc.getAttr();
        final String defaultLoc = usc.getDefaultLoc();

        if (host != null && port != null && attr != null && defaultLoc != null) {
            ObjectSet result = db.query(new Predicate<UserSpaceConv>() {
                public boolean match(UserSpaceConv uscObj) {
                    return uscObj.getHost().equals(host)
                            && uscObj.getPort().equals(port)
                            && uscObj.getAttr().equals(attr)
                            && uscObj.getDefaultLoc().equals(defaultLoc);
                }
            });
            result.reset();
            while (result.hasNext()) {
                db.delete(result.next());
            }
        } else {
            throw new Exception(
                    "Illegal Query Context. You MUST specify all of the items to remove convention.");
        }

    }

    /**
     * Stores the bean. Any exception from stamping or storing is printed and swallowed, so the
     * caller is not told that nothing was saved, and the container is still passed to
     * Util.retrieveAll afterwards.
     */
    public void registerDataSpace(FASBean fb) {
        try {
            // A caller-supplied non-empty timestamp is kept; otherwise the caller's own bean is
            // given a generated one, which stays visible to the caller after return.
            if (fb.getTimestamp() == null || fb.getTimestamp().equals("")) {
                fb.setTimestamp(Util.generateTimestamp());
            }

            db.set(fb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Util.retrieveAll(db, "[FASManager:registerDataSpace] Current status of DB");
    }

    /**
     * Looks up beans by whichever of username, host, port, protocol and commCertDN the template
     * sets; each block accepts one null/non-null pattern and compares exactly the fields that are
     * set. timestamp and logicalUserSpace play no part in matching. For example, host "h" alone
     * returns every bean on host "h", all five null returns every stored bean, and username with
     * port but nothing else matches no block and throws.
     */
    public FASBean[] getHostInfo(FASBean fb) throws Exception {
        System.out.println("[FASManager:getHostInfo] got in getHostInfo()");
        final String username = fb.getUsername();
        final String port = fb.getPort();
        final String host = fb.getHost();
        final String commCertDN = fb.getCommCertDN();
        final String protocol = fb.getProtocol();
        ObjectSet result = null;

        // These are independent ifs rather than else-ifs, so every condition is evaluated on each
        // call; since each one tests all five fields, only blocks with the template's exact
        // pattern run a query.
        if (username != null && host != null && port != null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getPort().equals(port)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getUsername().equals(username)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        // Username left out: matches beans with that host, port, protocol and certificate DN, for
        // any user.
        if (username == null && host != null && port != null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getPort().equals(port)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        // Host and port both null: the user, protocol and certificate DN alone select beans across
        // every host and port.
        if (username != null && host == null && port == null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getProtocol().equals(protocol)
                            && fbObj.getUsername().equals(username)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        if (username != null && host == null && port != null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getPort().equals(port)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getUsername().equals(username)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        if (username != null && host != null && port == null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getUsername().equals(username)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        if (username != null && host != null && port != null
                && protocol == null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getPort().equals(port)
                            && fbObj.getUsername().equals(username)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        if (username != null && host != null && port != null
                && protocol != null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getPort().equals(port)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getUsername().equals(username);
                }
            });
        }
        if (username != null && host != null && port == null
                && protocol == null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getUsername().equals(username);
                }
            });
        }
        if (username != null && host != null && port != null
                && protocol == null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getUsername().equals(username)
                            && fbObj.getPort().equals(port);
                }
            });
        }
        // Host alone returns every bean registered on that host.
        if (username == null && host != null && port == null
                && protocol == null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host);
                }
            });
        }
        if (username == null && host != null && port != null
                && protocol == null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getPort().equals(port)
                            && fbObj.getHost().equals(host);
                }
            });
        }
        if (username == null && host == null && port != null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getPort().equals(port)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        if (username == null && host == null && port == null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getProtocol().equals(protocol)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }

        // Certificate DN alone returns every bean carrying that DN.
        if (username == null && host == null && port == null
                && protocol == null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        // Match-all predicate: an empty template returns every stored FASBean.
        if (username == null && host == null && port == null
                && protocol == null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return true;
                }
            });
        }

        if (username != null && host == null && port == null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getUsername().equals(username)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }

        if (username != null && host == null && port == null
                && protocol == null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getUsername().equals(username)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }

        // Username alone returns all of that user's beans on every host.
        if (username != null && host == null && port == null
                && protocol == null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getUsername().equals(username);
                }
            });
        }
        
        if (username == null && host == null && port == null
                && protocol == null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        System.out.println("[FASManager:getHostInfo] got result from DB");
        // result is null only when no block matched; a matched pattern with no records returns an
        // empty array.
        if (result != null) {
            result.reset();
            FASBean[] returnVal = new FASBean[result.size()];
            for (int i = 0; i < result.size(); i++) {
                returnVal[i] = (FASBean) result.next();
                System.out.println(returnVal[i].toString());
            }
            System.out
                    .println("[FASManager:getHostInfo] Count of results from FASManager: "
                            + returnVal.length);
            return returnVal;
        } else
            throw new Exception(
                    "Illegal Query context. Please try different query parameters.");
    }

    /**
     * Deletes every bean matching the template, using the same null/non-null patterns and
     * predicates as getHostInfo, so any template that getHostInfo accepts deletes exactly the
     * beans it would return. Because FASBean cascades on delete, each bean's referenced objects
     * are removed with it.
     */
    public void deleteHostInfo(FASBean fb) throws Exception {
        final String username = fb.getUsername();
        final String port = fb.getPort();
        final String host = fb.getHost();
        final String commCertDN = fb.getCommCertDN();
        final String protocol = fb.getProtocol();
        ObjectSet result = null;

        if (username != null && host != null && port != null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getPort().equals(port)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getUsername().equals(username)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        if (username == null && host != null && port != null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getPort().equals(port)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        if (username != null && host == null && port == null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getProtocol().equals(protocol)
                            && fbObj.getUsername().equals(username)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        if (username != null && host == null && port != null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getPort().equals(port)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getUsername().equals(username)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        if (username != null && host != null && port == null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getUsername().equals(username)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        if (username != null && host != null && port != null
                && protocol == null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getPort().equals(port)
                            && fbObj.getUsername().equals(username)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        if (username != null && host != null && port != null
                && protocol != null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getPort().equals(port)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getUsername().equals(username);
                }
            });
        }
        if (username == null && host != null && port == null
                && protocol == null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host);
                }
            });
        }
        if (username == null && host != null && port != null
                && protocol == null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getPort().equals(port)
                            && fbObj.getHost().equals(host);
                }
            });
        }
        if (username != null && host != null && port == null
                && protocol == null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getUsername().equals(username);
                }
            });
        }
        if (username != null && host != null && port != null
                && protocol == null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getHost().equals(host)
                            && fbObj.getUsername().equals(username)
                            && fbObj.getPort().equals(port);
                }
            });
        }
        if (username == null && host == null && port != null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getPort().equals(port)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        if (username == null && host == null && port == null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getProtocol().equals(protocol)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }

        if (username == null && host == null && port == null
                && protocol == null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        // With all five fields null this matches every bean, so an empty template deletes every
        // stored FASBean.
        if (username == null && host == null && port == null
                && protocol == null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return true;
                }
            });
        }

        if (username != null && host == null && port == null
                && protocol != null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getUsername().equals(username)
                            && fbObj.getProtocol().equals(protocol)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }

        if (username != null && host == null && port == null
                && protocol == null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getUsername().equals(username)
                            && fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }

        if (username != null && host == null && port == null
                && protocol == null && commCertDN == null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getUsername().equals(username);
                }
            });
        }
        
        if (username == null && host == null && port == null
                && protocol == null && commCertDN != null) {
            result = db.query(new Predicate<FASBean>() {
                public boolean match(FASBean fbObj) {
                    return fbObj.getCommCertDN().equals(commCertDN);
                }
            });
        }
        // Checked before any delete, so an unsupported pattern leaves the database unchanged.
        if (result == null)
            throw new Exception(
                    "Illegal Query context. Please try different query parameters.");
        result.reset();
        while (result.hasNext()) {
            db.delete(result.next());
        }
    }

    /**
     * Closes the shared container. Because getInstance never recreates the instance, no other
     * method of this manager should be called afterwards in the same process.
     */
    public void closeDB() {
        db.close();
    }

    /**
     * Queries by example with a bare Object template, which db4o matches against every stored
     * object of any class, and deletes each one, so conventions and beans are all cleared.
     */
    public void cleanDB() {
        ObjectSet result = db.get(new Object());
        while(result.hasNext()){
        	Object obj = result.next();
            db.delete(obj);
            
        }
    }
    public static void main(String[] args) {

    }    
}
